/*
 * Runs the skill screen for the selected character: a ten-slot skill grid, a scrolling description
 * of the selected skill, and popups for the action menu, shortcut binding and the full
 * description. doKey turns a pointer press (x in the high 16 bits of pt, y in the low 16) into a
 * key code by hit-testing rectangles registered with the display, then one switch handles touch
 * and keys alike. The shared state is nUILayer (0 outside the grid, 1 inside) and nSelDetailed (0
 * no popup, 1 shortcut picker, 2 description, 3 action menu), plus the cursors nGoodsSel,
 * nGoodsSelY and nGoodsType. Skill rows are addressed as SelectPlayer * 10 + slot in
 * player.nSkill, where column 1 is the learned level and column 5 is 1 when unlocked. drawUI
 * renders everything from these fields.
 */
package com.yc;

import sevn.android.api.lcdui.Graphics;

public class UI_Skill extends GameUI {
   /**
    * First visible line of the full-description popup; doKey steps it with runLRUD and drawUI
    * passes it to drawMessage.
    */
   int nOffset;
   /**
    * Pixel amount the grid description is shifted upward; drawUI advances it, and every selection
    * change resets it to 0.
    */
   short MoveStr = 0;
   /**
    * Frame counter pacing MoveStr: after nLineH idle frames, MoveStr gains one pixel per frame for
    * nLineH frames, then the count restarts.
    */
   short MoveTime = 0;
   /**
    * Wrapped lines of the current description, rebuilt on every drawUI while nUILayer is 1; its
    * length sets where the auto-scroll wraps back.
    */
   String[] SkillInfo = new String[]{""};

   /**
    * Takes the display from the game and starts the cursor on slot 0.
    */
   public UI_Skill(Games g) {
      super(g);
      this.disp = g.disp;
      this.nGoodsSel = 0;
   }

   /**
    * Builds the action menu for skill row nSkill by flagging entries 1 and 10 in ButtonType, plus
    * 3 unless SkillType returns 1. The flagged indices are then packed in ascending order into
    * Button, so Button[n] is the id that doSelect switches on. With no other flags set, SkillType
    * 2 gives {1, 3, 10} and SkillType 1 gives {1, 10}. Flags are only ever set here, never
    * cleared.
    */
   void checkButtonType(int nSkill) {
      byte length = 0;
      this.ButtonType[1] = 1;
      if(this.game.gamesData.SkillType((byte)nSkill) != 1) {
         this.ButtonType[3] = 1;
      }

      this.ButtonType[10] = 1;

      // This first pass only counts the flags so Button can be sized exactly; the second pass
      // fills it in the same order.
      for(int i = 0; i < this.ButtonType.length; ++i) {
         if(this.ButtonType[i] == 1) {
            ++length;
         }
      }

      this.Button = new byte[length];
      length = 0;

      for(int i = 0; i < this.ButtonType.length; ++i) {
         if(this.ButtonType[i] == 1) {
            this.Button[length] = (byte)i;
            ++length;
         }
      }

   }

   /**
    * Handles one event. A nonzero pt means a touch, whose result replaces keyCode; tapping an item
    * that is already selected becomes 12 (confirm). While SkillGuide or PetGuide is set, touches
    * are ignored but the key switch still runs. Every path except leaving the screen ends by
    * setting nDrawClass to 2 and requesting a redraw.
    */
   void doKey(int keyCode, int repeatCount, int pt) {
      if(!this.game.player.SkillGuide && !this.game.player.PetGuide) {
         int x1;
         int y1;
         this.disp.ClearPointerRect();
         if(pt != 0) {
            this.game.disp.playSound(44);
            // For example pt 0x00C80064 gives x 200 and y 100.
            int x = pt >> 16;
            int y = pt & '\uffff';
            this.disp.clearPointer();
            // Frames 0 and 1 of the status template anchor two 63x63 boxes whose bottom edge sits
            // on the frame's y. The left box yields 4 (back) and the right box yields -6
            // (confirm).
            short[] xy = this.disp.Fin_getFrame(null, this.disp.uiSTStatus2, MainDisp.decWidth / 2, MainDisp.decHeight / 2, this.nDrawClass, 0);
            x1 = xy[0];
            y1 = xy[1];
            xy = this.disp.Fin_getFrame(null, this.disp.uiSTStatus2, MainDisp.decWidth / 2, MainDisp.decHeight / 2, this.nDrawClass, 1);
            this.disp.setPointerRect(0, x1, xy[1] - 63, 63, 63, 4);
            this.disp.setPointerRect(1, xy[0], xy[1] - 63, 63, 63, -6);
            keyCode = this.disp.PointerArea(x, y);
            this.PointBar(x, y);
            int sx;
            int sy;
            if(this.nUILayer == 0) {
               // Outside the grid, everything below a 50-pixel top band maps to -6, so a tap there
               // enters the grid. The query is repeated so this box counts together with the two
               // corner boxes.
               this.disp.setPointerRect(2, 0, 50, MainDisp.decWidth, MainDisp.decHeight - 50, -6);
               keyCode = this.disp.PointerArea(x, y);
            } else if(this.nSelDetailed == 0) {
               this.MoveStr = this.MoveTime = 0;
               boolean found = false;
               if(keyCode == 0) {
                  int[] rect = new int[4];

                  // Slots are tested only when no box matched. Each of frames 4 to 13 gets a 60x60
                  // square centred on it. The loop does not stop at the first hit.
                  for(int i = 0; i < 10; ++i) {
                     short[] frame = this.disp.Fin_getFrame(null, this.disp.uiSTStatus2, MainDisp.decWidth / 2, MainDisp.decHeight / 2, this.nDrawClass, 4 + i);
                     rect[0] = frame[0] - 30;
                     rect[1] = frame[1] - 30;
                     rect[2] = frame[0] + 30;
                     rect[3] = frame[1] + 30;
                     if(MainDisp.isInRect(rect, x, y)) {
                        if(i == this.nGoodsSel) {
                           keyCode = 12;
                        } else {
                           this.MoveStr = 0;
                        }

                        this.nGoodsSel = (short)i;
                        found = true;
                     }
                  }
               }

               // Replacing rectangle 2 with a box at frame 16 and querying again keeps the
               // corner-box hits and adds code 7, the point-reset prompt.
               if(!found) {
                  xy = this.disp.Fin_getFrame(null, this.disp.uiSTStatus2, MainDisp.decWidth / 2, MainDisp.decHeight / 2, this.nDrawClass, 16);
                  sx = xy[0];
                  sy = xy[1];
                  this.disp.setPointerRect(2, sx - 8, sy - 4, 80, 24, 7);
                  keyCode = this.disp.PointerArea(x, y);
               }
            } else {
               if(this.nSelDetailed == 3) {
                  keyCode = this.getButtomPointer(x, y);
               } else {
                  // sx and sy are the 55x40 cell size passed to getPointerNum for the five
                  // shortcut cells.
                  sx = 55;
                  sy = 40;
                  byte offx;
                  byte offy;
                  if(this.nSelDetailed == 1) {
                     short pointnum = 390;
                     // Origin of the first shortcut cell. For example, with decWidth 800 and
                     // pointnum 390, x1 is 400 - 195 + 65 = 270.
                     x1 = (short)(MainDisp.decWidth / 2 - pointnum / 2 + 65);
                     y1 = (short)(MainDisp.decHeight / 2 - 45 + 25);
                     this.disp.clearPointer();
                     offx = 40;
                     offy = 40;
                     // 40x40 boxes in the popup's bottom corners: the left one confirms (-6), the
                     // right one closes (4).
                     this.disp.setPointerRect(0, MainDisp.decWidth / 2 - pointnum / 2, MainDisp.decHeight / 2 + 45 - offy, offx, offy, -6);
                     this.disp.setPointerRect(1, MainDisp.decWidth / 2 + pointnum / 2 - offx, MainDisp.decHeight / 2 + 45 - offy, offx, offy, 4);
                     keyCode = this.disp.PointerArea(x, y);
                     // getPointerNum gives the index of the cell hit, or -1. Hitting the
                     // highlighted cell again counts as confirm.
                     int pointerNum = this.disp.getPointerNum(x, y, 1, 5, x1, y1 - 20, sx, sy, 0, 0);
                     if(pointerNum != -1) {
                        if(pointerNum == this.nGoodsType) {
                           keyCode = 12;
                        }

                        this.nGoodsType = (short)pointerNum;
                     }
                  } else if(this.nSelDetailed == 2) {
                     offx = 40;
                     offy = 40;
                     int size = 21;
                     this.disp.clearPointer();
                     // Two 21-pixel boxes just left and right of centre map to 9 and 15, which the
                     // scroll branch passes to runLRUD. The bottom-right box maps to 4 and closes
                     // the popup.
                     this.disp.setPointerRect(0, (MainDisp.decWidth >> 1) - 9 * 2, MainDisp.decHeight / 2 + 125 - 27, size, size, 9);
                     this.disp.setPointerRect(1, (MainDisp.decWidth >> 1) + 1 * 2, MainDisp.decHeight / 2 + 125 - 27, size, size, 15);
                     this.disp.setPointerRect(2, MainDisp.decWidth / 2 + 240 / 2 - offx, MainDisp.decHeight / 2 + 125 - offy, offx, offx, 4);
                     keyCode = this.disp.PointerArea(x, y);
                  }
               }
            }
         }
      }

      switch(keyCode) {
      // Back goes up one level: any popup returns to the grid, the grid returns to layer 0, and
      // layer 0 leaves the screen. Leaving returns at once, skipping the redraw bookkeeping at the
      // end.
      case 4:
         if(this.nUILayer == 1 && this.nSelDetailed == 0) {
            this.nUILayer = 0;
            this.MoveStr = this.MoveTime = 0;
            this.nGoodsSel = 0;
         } else {
            switch(this.nSelDetailed) {
            case 0:
               this.game.inUI = false;
               this.MoveStr = this.MoveTime = 0;
               this.nGoodsSel = 0;
               this.ExitGameUI();
               return;
            case 1:
               this.nGoodsType = 0;
               this.nSelDetailed = 0;
               break;
            case 2:
               this.nSelDetailed = 0;
               break;
            case 3:
               // Closing the action menu also resets its cursor and button flags.
               this.nGoodsSelY = 0;
               this.resetButton();
               this.nSelDetailed = 0;
            }
         }

         this.disp.clearKey();
         break;
      case 7:
         // Reset is offered only inside the grid with no popup open, and costs 10000 money after
         // the player confirms.
         if(this.nUILayer != 0 && this.nSelDetailed == 0) {
            boolean confirmed = Dialog.getInstance(this.game).ask("是否花费10000金重置技能点数？", 0);
            if(confirmed) {
               if(this.game.player.nMoney >= 10000) {
                  this.game.player.nMoney -= 10000;
                  // The refund adds up learned levels over every row of nSkill, for all characters
                  // and not only SelectPlayer, and returns them to nSkillValue.
                  int total = 0;

                  for(int i = 0; i < this.game.player.nSkill.length; ++i) {
                     total += this.game.player.nSkill[i][1];
                  }

                  this.game.player.nSkillValue += total;
                  // These undo the bonuses doSelect grants per level: 5 per level for rows 8, 18
                  // and 28 (nShortData 8, 24 and 7), and 100 per level for row 29 (nIntData[1]).
                  // For example, level 3 in row 8 removes 15 from nShortData[8].
                  if(this.game.player.nSkill[8][1] > 0) {
                     this.game.player.nShortData[8] -= 5 * this.game.player.nSkill[8][1];
                  }

                  if(this.game.player.nSkill[18][1] > 0) {
                     this.game.player.nShortData[24] -= 5 * this.game.player.nSkill[18][1];
                  }

                  if(this.game.player.nSkill[28][1] > 0) {
                     this.game.player.nShortData[7] -= 5 * this.game.player.nSkill[28][1];
                  }

                  if(this.game.player.nSkill[29][1] > 0) {
                     this.game.player.nIntData[1] -= 100 * this.game.player.nSkill[29][1];
                     // Keeps nIntData[0] no higher than the lowered nIntData[1].
                     if(this.game.player.nIntData[0] > this.game.player.nIntData[1]) {
                        this.game.player.nIntData[0] = this.game.player.nIntData[1];
                     }
                  }

                  // Levels are zeroed only after the refund sum, since the other order would
                  // refund nothing. All six shortcuts are then cleared, because no skill has a
                  // level left.
                  for(int i = 0; i < this.game.player.nSkill.length; ++i) {
                     this.game.player.nSkill[i][1] = 0;
                  }

                  for(int i = 0; i < 6; ++i) {
                     this.game.player.nShortcut[i] = -1;
                  }

                  Dialog.getInstance(this.game).alert("技能点已全部归还，请重新分配技能", null, 2);
               } else {
                  Dialog.getInstance(this.game).alert("金钱不足", null, 2);
               }
            }
         }

         this.disp.clearKey();
         break;
      case 9:
      case 11:
      case 13:
      case 15:
      case 19:
      case 20:
      case 21:
      case 22:
         // Outside the grid, 22, 21, 11 and 13 go to InterfaceSwitch, while 20 and 15 enter the
         // grid at slot 2.
         if(this.nUILayer == 0) {
            if(keyCode == 22 || keyCode == 21 || keyCode == 11 || keyCode == 13) {
               this.InterfaceSwitch(keyCode, this.nDrawClass);
            }

            if(keyCode == 20 || keyCode == 15) {
               this.MoveStr = this.MoveTime = 0;
               this.nUILayer = 1;
               this.nGoodsSel = 2;
            }
         } else if(this.nSelDetailed == 0) {
            // In the grid, column 6 of the skill data holds four slot indices. 20 or 15 takes the
            // first, 22 or 13 the second, 19 or 9 the third, and 21 or 11 the fourth. For example,
            // "0/3/7/1" with key 13 moves to slot 3. An empty entry leaves the selection
            // unchanged.
            this.MoveStr = this.MoveTime = 0;
            String[] data = new String[]{""};
            this.game.disp.vecGetSetData(this.disp.nSkillData, this.nGoodsSel, 6, 0, data, false);
            if(!data[0].equals("")) {
               // neighbouring skill indices: up / left / down / right
               String[] parts = MainDisp.splitString(data[0], '/');
               if(keyCode != 20 && keyCode != 15) {
                  if(keyCode != 22 && keyCode != 13) {
                     if(keyCode != 19 && keyCode != 9) {
                        this.nGoodsSel = (short)Integer.parseInt(parts[3]);
                     } else {
                        this.nGoodsSel = (short)Integer.parseInt(parts[2]);
                     }
                  } else {
                     this.nGoodsSel = (short)Integer.parseInt(parts[1]);
                  }
               } else {
                  this.nGoodsSel = (short)Integer.parseInt(parts[0]);
               }
            }
         } else {
            int visible;
            if(this.nSelDetailed == 1) {
               // The shortcut-picker cursor moves within 5 cells.
               this.nGoodsType = (byte)MainDisp.runLRUD(this.nGoodsType, 5, keyCode, 1);
            } else if(this.nSelDetailed == 2) {
               String[] data = new String[]{""};
               this.game.disp.vecGetSetData(this.disp.nSkillData, this.nGoodsSel + this.game.SelectPlayer * 10, 7, 0, data, false);
               String[] lines = this.disp.splitString(this.getSkillName(this.nGoodsSel) + "：\n" + data[0], 230, false, 0, true);
               // visible is how many lines fit in 240 pixels. With nLineH 20 that is 12 lines, so
               // 15 lines give offsets 0 to 3 and 12 or fewer lines do not scroll.
               visible = 240 / this.disp.nLineH;
               if(lines.length > visible) {
                  this.nOffset = MainDisp.runLRUD(this.nOffset, lines.length - visible + 1, keyCode, 2);
               }
            } else if(this.nSelDetailed == 3) {
               this.nGoodsSelY = (byte)MainDisp.runLRUD(this.nGoodsSelY, this.Button.length, keyCode, 2);
            }
         }

         // Falls through into the group of codes that do nothing, whose break ends the switch.
         this.disp.clearKey();
      case 5:
      case 6:
      case 8:
      case 10:
      case 14:
      case 16:
      case 17:
      case 18:
      default:
         break;
      case -6:
      case 12:
      case 23:
         // Confirm: outside the grid it enters at slot 2. In the grid it opens the action menu
         // only when the row is unlocked (column 5 is 1). In the picker it binds a shortcut, and
         // in the action menu it runs the highlighted entry.
         if(this.nUILayer == 0) {
            this.MoveStr = this.MoveTime = 0;
            this.nUILayer = 1;
            this.nGoodsSel = 2;
         } else if(this.nSelDetailed == 0) {
            if(this.game.player.nSkill[this.nGoodsSel + this.game.SelectPlayer * 10][5] == 1) {
               this.checkButtonType(this.nGoodsSel + this.game.SelectPlayer * 10);
               this.nSelDetailed = 3;
            } else {
               Dialog.getInstance(this.game).alert("该技能尚未开启", null, 2);
            }
         } else if(this.nSelDetailed == 1) {
            // Shortcuts store the full row index; for example SelectPlayer 1 with slot 4 stores
            // 14.
            this.game.player.nShortcut[this.nGoodsType] = (byte)(this.nGoodsSel + this.game.SelectPlayer * 10);

            // Removes the same row from every other shortcut slot, so a skill is bound to at most
            // one slot.
            for(int i = 0; i < 6; ++i) {
               if(i != this.nGoodsType && this.nGoodsSel + this.game.SelectPlayer * 10 == this.game.player.nShortcut[i]) {
                  this.game.player.nShortcut[i] = -1;
               }
            }

            this.nGoodsType = 0;
            this.nSelDetailed = 0;
         } else if(this.nSelDetailed == 3) {
            this.doSelect(this.nGoodsSelY);
         }

         this.disp.clearKey();
      }

      // Also reached after a touch that produced no code, so every remaining event forces
      // nDrawClass 2 and a redraw.
      this.nDrawClass = 2;
      this.game.bUpdate |= 1;
   }

   /**
    * Runs menu entry Button[nSelect]. Entry 1 learns a level, 3 opens the shortcut picker (only
    * when the skill has a level), and 10 opens the full description at offset 0. Each entry also
    * clears the menu's buttons.
    */
   void doSelect(int nSelect) {
      switch(this.Button[nSelect]) {
      case 1:
         boolean canLearn = true;
         String[] data = new String[]{""};
         this.disp.vecGetSetData(this.disp.nSkillData, this.nGoodsSel + this.game.SelectPlayer * 10, 10, 0, data, false);
         // Column 9 of the skill data is the maximum level, also shown as the denominator in the
         // grid.
         byte maxLevel = (byte)this.disp.vecGetSetData(this.game.disp.nSkillData, this.nGoodsSel + this.game.SelectPlayer * 10, 9, 0, null, false);
         // prerequisites: "skill/level" entries separated by '%'
         String[] conditions = MainDisp.splitString(data[0], '%');
         String[] parts = MainDisp.splitString(conditions[0], '/');
         // A prerequisite with row -1 is skipped; for example "3/5%-1/0" needs row 3 at level 5 or
         // more. At most the first three entries are checked.
         if(Integer.parseInt(parts[0]) != -1 && this.game.player.nSkill[Integer.parseInt(parts[0])][1] < Integer.parseInt(parts[1])) {
            canLearn = false;
         }

         if(conditions.length > 1) {
            parts = MainDisp.splitString(conditions[1], '/');
            if(Integer.parseInt(parts[0]) != -1 && this.game.player.nSkill[Integer.parseInt(parts[0])][1] < Integer.parseInt(parts[1])) {
               canLearn = false;
            }
         }

         if(conditions.length > 2) {
            parts = MainDisp.splitString(conditions[2], '/');
            if(Integer.parseInt(parts[0]) != -1 && this.game.player.nSkill[Integer.parseInt(parts[0])][1] < Integer.parseInt(parts[1])) {
               canLearn = false;
            }
         }

         if(canLearn) {
            // Learning needs a level below the maximum and at least one free point. It spends one
            // point and raises column 1 by one.
            if(this.game.player.nSkill[this.nGoodsSel + this.game.SelectPlayer * 10][1] < maxLevel) {
               if(this.game.player.nSkillValue >= 1) {
                  ++this.game.player.nSkill[this.nGoodsSel + this.game.SelectPlayer * 10][1];
                  --this.game.player.nSkillValue;
                  // Column 3 comes from data column 1, and columns 2 and 4 both come from data
                  // column 4. skill is the same row array, so both writes land in one row.
                  this.game.player.nSkill[this.nGoodsSel + this.game.SelectPlayer * 10][3] = (byte)this.disp.vecGetSetData(this.game.disp.nSkillData, this.nGoodsSel + this.game.SelectPlayer * 10, 1, 0, null, false);
                  byte value = (byte)this.game.disp.vecGetSetData(this.game.disp.nSkillData, this.nGoodsSel + this.game.SelectPlayer * 10, 4, 0, null, false);
                  byte[] skill = this.game.player.nSkill[this.nGoodsSel + this.game.SelectPlayer * 10];
                  this.game.player.nSkill[this.nGoodsSel + this.game.SelectPlayer * 10][2] = value;
                  skill[4] = value;
                  // These per-level stat bonuses are the ones the point reset in doKey subtracts.
                  if(this.nGoodsSel + this.game.SelectPlayer * 10 == 8) {
                     this.game.player.nShortData[8] += 5;
                  }

                  if(this.nGoodsSel + this.game.SelectPlayer * 10 == 18) {
                     this.game.player.nShortData[24] += 5;
                  }

                  if(this.nGoodsSel + this.game.SelectPlayer * 10 == 28) {
                     this.game.player.nShortData[7] += 5;
                  }

                  if(this.nGoodsSel + this.game.SelectPlayer * 10 == 29) {
                     this.game.player.nIntData[1] += 100;
                  }
               } else {
                  Dialog.getInstance(this.game).alert(this.game.StrWords[93] + 1, null, 2);
               }
            } else {
               Dialog.getInstance(this.game).alert(this.game.StrWords[94], null, 2);
            }
         } else {
            Dialog.getInstance(this.game).alert("需加满两个分支技能", null, 2);
         }

         // Whatever the outcome, the action menu closes.
         this.nSelDetailed = 0;
         this.resetButton();
         break;
      case 3:
         if(this.game.player.nSkill[this.nGoodsSel + this.game.SelectPlayer * 10][1] > 0) {
            this.nGoodsSelY = 0;
            this.nSelDetailed = 1;
         } else {
            Dialog.getInstance(this.game).alert(this.game.StrWords[96], null, 2);
         }

         this.resetButton();
         break;
      case 10:
         this.nOffset = 0;
         this.nGoodsSelY = 0;
         this.nSelDetailed = 2;
         this.resetButton();
      }

   }

   /**
    * Draws str with the display's drawString, using modify as its clip and fixed style arguments 6
    * and 7.
    */
   void drawAttribute(Graphics g, int x, int y, String str, short[] modify) {
      this.game.disp.drawString(g, x, y, str, false, modify, 6, 7);
   }

   @Override
   void drawUI(Graphics g, int type) {
      // Layers the background frame, role panel and character, then clips to the area between
      // frames 2 and 3 so that grid icons are cut at the panel edges.
      this.disp.drawFrame(g, -10, -5, MainDisp.decWidth + 20, MainDisp.decHeight + 10, 16771517, 16, 16, 1, 5, 3);
      this.disp.drawUI(g, this.disp.uiSTRole2, MainDisp.decWidth / 2, MainDisp.decHeight / 2, 4, 0, null);
      this.drawRole(g, this.nDrawClass, 0);
      short[] bx = this.disp.Fin_getFrame(null, this.disp.uiSTStatus2, MainDisp.decWidth / 2, MainDisp.decHeight / 2, this.nDrawClass, 2);
      short x1 = bx[0];
      short y1 = bx[1];
      bx = this.disp.Fin_getFrame(null, this.disp.uiSTStatus2, MainDisp.decWidth / 2, MainDisp.decHeight / 2, this.nDrawClass, 3);
      short x2 = bx[0];
      short y2 = bx[1];
      short offx = 0;
      short offy = 0;
      g.setClip(x1 + 4 + offx, y1 + 4 + offy, bx[0] - x1 - 7, bx[1] - y1 - 8 - offy);
      String[] tip = new String[]{""};
      // Position of the selected slot's frame, used later to place the highlight.
      bx = this.disp.Fin_getFrame(null, this.disp.uiSTStatus2, MainDisp.decWidth / 2, MainDisp.decHeight / 2, this.nDrawClass, 4 + this.nGoodsSel);
      short sx = bx[0];
      short sy = bx[1];
      bx = this.disp.Fin_getFrame(null, this.disp.uiSTStatus2, MainDisp.decWidth / 2, MainDisp.decHeight / 2, this.nDrawClass, 4);
      short oXx = (short)(bx[0] - MainDisp.decWidth / 2 + 45);
      short oXy = (short)(bx[1] - MainDisp.decHeight / 2 + 62);

      // For each of the ten slots: background icon 31, the row's own icon, overlay 32 while the
      // row is locked, and "level/max" text drawn 12 pixels left and 23 pixels up.
      for(int ps = 0; ps < 10; ++ps) {
         bx = this.disp.Fin_getFrame(null, this.disp.uiSTStatus2, MainDisp.decWidth / 2, MainDisp.decHeight / 2, this.nDrawClass, 4 + ps);
         short ix = bx[0];
         short iy = bx[1];
         short[] clip = new short[]{(short)(x1 + 4), (short)(y1 + 4 + offy), (short)(x2 - 3), (short)(y2 - 4)};
         this.disp.drawUI(g, this.disp.uiSTRole, ix, iy, 8, 31, clip);
         this.disp.drawUI(g, this.disp.uiSTRole, ix, iy, 8, ps + this.game.SelectPlayer * 10, clip);
         if(this.game.player.nSkill[this.game.SelectPlayer * 10 + ps][5] == 0) {
            this.disp.drawUI(g, this.disp.uiSTRole, ix, iy, 8, 32, clip);
         }

         ix -= 12;
         iy -= 23;
         this.drawAttribute(g, ix, iy, this.game.player.nSkill[this.game.SelectPlayer * 10 + ps][1] + "/" + this.disp.vecGetSetData(this.game.disp.nSkillData, ps + this.game.SelectPlayer * 10, 9, 0, null, false), clip);
      }

      bx = this.disp.Fin_getFrame(null, this.disp.uiSTStatus2, MainDisp.decWidth / 2, MainDisp.decHeight / 2, this.nDrawClass, 17);
      // Free skill points are drawn at frame 17.
      this.game.disp.drawString(g, bx[0], bx[1] + 3, "" + this.game.player.nSkillValue, false, null, 10, 9);
      if(this.nUILayer == 1) {
         bx = this.disp.Fin_getFrame(null, this.disp.uiSTStatus2, MainDisp.decWidth / 2, MainDisp.decHeight / 2, this.nDrawClass, 16);
         this.disp.drawUI(g, this.disp.uiSTRole, bx[0], bx[1], 16, 22, null);
         this.disp.drawUI(g, this.disp.uiSTRole, bx[0], bx[1], 16, 23, null);
      }

      bx = this.disp.Fin_getFrame(null, this.disp.uiSTStatus2, MainDisp.decWidth / 2, MainDisp.decHeight / 2, this.nDrawClass, 14);
      short sx1 = bx[0];
      short sy1 = bx[1];
      bx = this.disp.Fin_getFrame(null, this.disp.uiSTStatus2, MainDisp.decWidth / 2, MainDisp.decHeight / 2, this.nDrawClass, 15);
      g.setClip(0, 0, MainDisp.decWidth, MainDisp.decHeight);
      // Description text is name, separator and data column 7; a locked skill shows "????"
      // instead.
      String content = "" + this.getSkillName(this.nGoodsSel) + "：";
      this.game.disp.vecGetSetData(this.disp.nSkillData, this.nGoodsSel + this.game.SelectPlayer * 10, 7, 0, tip, false);
      content = content + tip[0];
      if(this.game.player.nSkill[this.nGoodsSel + this.game.SelectPlayer * 10][5] == 0) {
         content = "????";
      }

      short skillWidth = (short)MainDisp.font.stringWidth(content);
      if(this.nUILayer == 1) {
         // The wrap width is the gap between frames 14 and 15, less 10 pixels.
         this.SkillInfo = this.disp.splitString(content, bx[0] - sx1 - 10, false, 0, true);
         int areaHeight = bx[1] - sy1;
         // lineY starts so two lines sit centred in the box; subtracting MoveStr when drawing
         // makes the text rise.
         int lineY = (bx[1] - sy1 - this.disp.nLineH * 2) / 2 + 2;

         for(int i = 0; i < areaHeight && i < this.SkillInfo.length; ++i) {
            MainDisp.drawDString(this.SkillInfo[i], MainDisp.decWidth / 2 - (bx[0] - sx1) / 2 + 105 + 1, sy1 + lineY - this.MoveStr - 20, g, 6645093, 0, 20);
            lineY += this.disp.nLineH;
         }

         // scroll long descriptions line by line
         if(this.SkillInfo.length > 2 && this.nSelDetailed == 0) {
            // With nLineH 20, frames 1 to 20 pause, frames 21 to 40 each add one pixel, and frame
            // 41 resets the counter. Each cycle therefore moves exactly one line.
            ++this.MoveTime;
            if(this.MoveTime > this.disp.nLineH) {
               if(this.MoveTime <= this.disp.nLineH * 2) {
                  ++this.MoveStr;
               } else {
                  this.MoveTime = 0;
               }
            }

            // Once all but the last two lines have scrolled past, the text restarts from the top;
            // for example, 5 lines with nLineH 20 restart when MoveStr exceeds 60.
            if(this.MoveStr > (this.SkillInfo.length - 2) * this.disp.nLineH) {
               this.MoveTime = 0;
               this.MoveStr = 0;
            }
         }
      }

      // The selection highlight is drawn only inside the grid.
      if(sx != -1 && sy != -1 && this.nUILayer == 1) {
         this.disp.drawUI(g, this.disp.uiSTRole2, sx + 2, sy - 2, 3, 0, null);
      }

      g.setClip(0, 0, MainDisp.decWidth, MainDisp.decHeight);
      short boxW;
      // Shortcut picker: five cells 65 pixels apart. Each shows its bound skill's icon by row
      // index, and the highlight marks nGoodsType.
      if(this.nSelDetailed == 1) {
         boxW = 390;
         this.disp.drawFrame(g, MainDisp.decWidth / 2 - boxW / 2 - 5, MainDisp.decHeight / 2 - 45 - 30, boxW + 10, 115, 15196085, 16, 16, 1, 5, 3);

         for(int i = 0; i < 5; ++i) {
            int shortcutX = MainDisp.decWidth / 2 - boxW / 2 + 70 + i * 65;
            short shortcutY = (short)(MainDisp.decHeight / 2 - 45 + 25);
            this.disp.drawUI(g, this.disp.uiSTRole2, shortcutX, shortcutY, 3, 1, null);
            if(this.game.player.nShortcut[i] != -1) {
               this.game.disp.drawUI(g, this.game.disp.uiSTRole, shortcutX, shortcutY, 8, this.game.player.nShortcut[i], null);
            }

            if(i == this.nGoodsType) {
               this.disp.drawUI(g, this.disp.uiSTRole2, shortcutX - 2, shortcutY - 2, 3, 0, null);
            }
         }

         this.drawButton(g, MainDisp.decWidth / 2 - boxW / 2, MainDisp.decHeight / 2 + 45, 3);
      }

      short tw;
      // Description popup. The up arrow shows when nOffset is above 0 and the down arrow while
      // lines remain below. The visible count matches doKey, so the arrows follow the scroll
      // range.
      if(this.nSelDetailed == 2) {
         boxW = 240;
         this.disp.drawFrame(g, MainDisp.decWidth / 2 - boxW / 2 - 5, MainDisp.decHeight / 2 - 125, boxW + 10, 250, 15196085, 16, 16, 1, 5, 3);
         this.game.disp.vecGetSetData(this.disp.nSkillData, this.nGoodsSel + this.game.SelectPlayer * 10, 7, 0, tip, false);
         String[] lines = this.disp.splitString(this.getSkillName(this.nGoodsSel) + "：\n" + tip[0], boxW - 10, false, 0, true);
         Dialog.getInstance(this.game).drawMessage(g, MainDisp.decWidth / 2 - boxW / 2 + 5, MainDisp.decHeight / 2 - 125 + 5, boxW + 10, 245, lines, this.nOffset, null, 16777215, 0, false);
         tw = (short)(240 / this.disp.nLineH);
         if(this.nOffset > 0) {
            this.disp.drawUI(g, this.disp.uiMenu, MainDisp.decWidth / 2 - 15, MainDisp.decHeight / 2 + 125 - 15, 4, 2, null);
         }

         if(this.nOffset + tw < lines.length) {
            this.disp.drawUI(g, this.disp.uiMenu, MainDisp.decWidth / 2 + 15 - 10, MainDisp.decHeight / 2 + 125 - 15, 4, 3, null);
         }

         this.drawButton(g, MainDisp.decWidth / 2 - boxW / 2, MainDisp.decHeight / 2 + 125, 2);
      }

      // Action menu sized at (buttons + 1) * 40; for example 3 entries give a 160-pixel box. The
      // Rect fields are set to the first row's area, and entries follow at 40-pixel steps.
      if(this.nSelDetailed == 3) {
         tw = 160;
         byte th2 = 40;
         short boxH = (short)((this.Button.length + 1) * th2);
         this.disp.drawFrame(g, MainDisp.decWidth / 2 - tw / 2 - 5, MainDisp.decHeight / 2 - boxH / 2, tw + 10, boxH, 15196085, 16, 16, 1, 5, 3);
         this.drawButton(g, MainDisp.decWidth / 2 - tw / 2, MainDisp.decHeight / 2 + boxH / 2, 3);
         this.disp.RectX = MainDisp.decWidth / 2 - tw / 2;
         this.disp.RectY = MainDisp.decHeight / 2 - boxH / 2 + th2 + 5;
         this.disp.RectW = tw;
         this.disp.RectH = 20;

         for(int i = 0; i < this.Button.length; ++i) {
            this.disp.drawUI(g, this.disp.uiSTRole, MainDisp.decWidth / 2, MainDisp.decHeight / 2 - boxH / 2 + 5 + 3 + i * 40, 22, this.Button[i], null);
            if(i == this.nGoodsSelY) {
               // cursor wobble animation
               int wobble = this.game.nGameStatus[0] / 2 % 3 + 1;
               this.disp.drawUI(g, this.disp.uiSTRole, MainDisp.decWidth / 2 + 6 + wobble, MainDisp.decHeight / 2 - boxH / 2 + 5 + i * 40 + wobble + 10, 5, 2, null);
            }
         }
      }

      // Frame 26 is drawn last so it sits over everything, and the update flag is cleared after a
      // full draw.
      this.disp.drawUI(g, this.disp.uiSTStatus2, MainDisp.decWidth / 2, MainDisp.decHeight / 2, 26, -1, null);
      this.game.bUpdate = 0;
   }

   /**
    * Reads data column 0 for the current character's row; nID is a slot from 0 to 9, not a full
    * row index.
    */
   String getSkillName(int nID) {
      String[] strArr = new String[]{""};
      this.game.disp.vecGetSetData(this.disp.nSkillData, this.game.SelectPlayer * 10 + nID, 0, 0, strArr, false);
      return strArr[0];
   }
}
