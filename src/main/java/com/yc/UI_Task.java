/*
 * Drives the quest screen, which either lists every task row whose first column is 1 or 2 or shows
 * one task chosen through game.nTaskType. The constructor measures the panels. init() then
 * collects the listed tasks into HadTask/HadTaskId and calls getTasks, which wraps the selected
 * task's requirement lines into ItemStr. doKey turns taps into key codes through pointer
 * rectangles and updates the selection fields. drawUI renders those fields: two task titles on the
 * left and the scrolled requirement text on the right. Confirming a single task writes 1 into its
 * status column and closes the screen.
 */
package com.yc;

import java.util.Vector;

import sevn.android.api.lcdui.Graphics;

public class UI_Task extends GameUI {
	/**
	 * Holds the first text line of each listed task; HadTaskId at the same index holds that task's
	 * row in game.nGameTask, which is also its strGameData index minus 18.
	 */
	protected String[] HadTask;
	protected byte[] HadTaskId;
	/**
	 * Index of the first task title shown; the left list draws only two titles, starting here.
	 */
	int nOffset;

	public UI_Task(Games game) {
		super(game);
		this.disp = game.disp;

		// Rows of requirement text that fit: the height between frames 4 and 5, less 8, divided by
		// line height; e.g. 200 px and nLineH 24 gives (200-8)/24 = 8 rows.
		nRollTotal = (short) ((getHeightOrWidth(nDrawClass, 4, nDrawClass, 5, true) - 8) / disp.nLineH);
		short[] xy1 = this.disp.Fin_getFrame(null, disp.uiSTStatus2, MainDisp.decWidth / 2, MainDisp.decHeight / 2,
				nDrawClass, 2);
		short Main_xx = xy1[0];
		short Main_yy = xy1[1];
		xy1 = this.disp.Fin_getFrame(null, disp.uiSTStatus2, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass,
				3);
		short MainL_wx = xy1[0];
		// Width from frame 2 to frame 3, passed to getTasks as the wrap width for requirement
		// lines.
		nRollSel = (short) (MainL_wx - Main_xx);
		// Counts tasks with the same status 1-or-2 filter init uses; nRoll bounds the stepping of
		// nGoodsType in doKey.
		for (int i = 0; i < game.nGameTask.length; i++) {
			if (game.nGameTask[i][0] == 1 || game.nGameTask[i][0] == 2) {
				nRoll++;
			}
		}
		// Runs after nRollSel is set, because init calls getTasks with it.
		this.init();
	}

	void doKey(int key, int key2, int touch) {
		// While PetGuide is set, taps are ignored, but a key that is passed in still reaches the
		// switch below.
		if (!game.player.PetGuide) {
			disp.ClearPointerRect();
			if (touch != 0) {
				game.disp.playSound(44);
				// A tap packs x into the upper 16 bits and y into the lower 16.
				int x = touch >> 16;// 原始坐标
				int y = touch & 0xFFFF;
				disp.clearPointer();

				short[] xy = this.disp.Fin_getFrame(null, disp.uiSTStatus2, MainDisp.decWidth / 2, MainDisp.decHeight / 2,
						nDrawClass, 0);
				short Main_x = xy[0];
				short Main_y = xy[1];
				xy = this.disp.Fin_getFrame(null, disp.uiSTStatus2, MainDisp.decWidth / 2, MainDisp.decHeight / 2,
						nDrawClass, 1);

				// Rect 0 around frame 0 maps to code 4 (back); rect 1 above frame 1 maps to -6
				// (confirm).
				disp.setPointerRect(0, Main_x - 20, Main_y - 20, 60, 60, 4);

				disp.setPointerRect(1, xy[0], xy[1] - 63, 63, 63, -6);

				disp.PointerArea(x, y);

				if (nUIStatus == -1) {
					PointBar(x, y);
				}

				if (nUILayer == 0) {
					// On layer 0, any tap below y = 50 counts as confirm.
					disp.setPointerRect(2, 0, 50, MainDisp.decWidth, MainDisp.decHeight - 50, -6);
					key = disp.PointerArea(x, y);
				} else {

					xy = this.disp.Fin_getFrame(null, disp.uiSTStatus2, MainDisp.decWidth / 2, MainDisp.decHeight / 2,
							nDrawClass, 3);
					// Layer 1 rects: 2 and 3 give codes 9/15 for stepping tasks, and 4 and 5 give
					// 11/13 for scrolling text. AI follows the same 1..3 cycle that drawUI uses to
					// animate the arrows.
					disp.setPointerRect(2, (MainDisp.decWidth >> 1) - 18, xy[1] - 27, 21, 21, 9);
					disp.setPointerRect(3, (MainDisp.decWidth >> 1) + 2, xy[1] - 27, 21, 21, 15);

					xy = this.disp.Fin_getFrame(null, disp.uiSTStatus2, MainDisp.decWidth / 2, MainDisp.decHeight / 2,
							nDrawClass, 5);
					int AI = ((game.nGameStatus[0] / 2) % 3) + 1;
					disp.setPointerRect(4, xy[0] - 75 + AI, xy[1] - 29, 21, 21, 11);
					disp.setPointerRect(5, xy[0] - 50 - AI, xy[1] - 29, 21, 21, 13);
					key = disp.PointerArea(x, y);
				}
			}
		}
		switch (key) {
		case -6:
		case 12:
		case 23:
			// Entering layer 1 selects the first task and loads its requirements.
			if (nUILayer == 0) {
				nGoodsType = 0;
				if (HadTask != null) {
					getTasks(HadTaskId[nGoodsType], nRollSel);
				}
				nUILayer = 1;
			} else {
				// Only in single-task mode does confirm act on layer 1: it marks the task's status
				// 1, clears nTaskType and leaves the screen.
				if (nUIStatus != -1) {
					game.nGameTask[nUIStatus][0] = 1;
					game.nTaskType = -1;
					nUILayer = 0;
					ExitGameUI();
					return;
				}
			}
			disp.clearKey();
			break;
		// Back from list layer 1 resets selection and scroll and returns to layer 0; back from
		// list layer 0 exits. In single-task mode back does nothing.
		case 4:
			if (nUILayer == 1) {
				if (nUIStatus == -1) {
					nUILayer = 0;
					nGoodsSel = 0;
					nGoodsSelY = 0;
					nGoodsType = 0;
					nOffset = 0;
				}
			} else {
				if (nUIStatus == -1) {
					game.inUI = false;
					nGoodsSel = 0;
					game.nTaskType = -1;
					ExitGameUI();
					return;
				}
			}
			disp.clearKey();
			break;
		case 9:
		case 15:
		case 19:
		case 20:
			// On layer 0 only codes 20 and 15 enter the task list.
			if (nUILayer == 0) {
				if (key == 20 || key == 15) {
					nGoodsType = 0;
					if (HadTask != null) {
						getTasks(HadTaskId[nGoodsType], nRollSel);
					}
					nUILayer = 1;
				}
			} else {
				if (nUIStatus == -1) {
					nGoodsSel = 0;
					if (HadTask != null) {
						// Steps the selected task within nRoll entries. Setting nOffset to one
						// less keeps the selection in the second visible slot; e.g. nGoodsType 3
						// gives nOffset 2, showing tasks 2 and 3.
						nGoodsType = (byte) MainDisp.runLRUD(nGoodsType, nRoll, key, 2);
					if(nGoodsType>0) {
						nOffset=(short)(nGoodsType-1);
					}
					getTasks(HadTaskId[nGoodsType], nRollSel);
					}
				}
			}
			disp.clearKey();
			break;
		case 11:
		case 13:
		case 21:
		case 22:
			if (nUILayer == 0) {
				if (key == 22 || key == 21 || key == 11 || key == 13) {
					InterfaceSwitch(key, nDrawClass);
				}
			} else {
				if (ItemStr != null) {
					// Scrolls the requirement text; the bound is the number of top-line positions,
					// e.g. 10 lines with 8 visible gives 3.
					nGoodsSel = (byte) MainDisp.runLRUD(nGoodsSel, ItemStr.length - nRollTotal + 1, key, 1, nRollTotal);
				}
			}
			disp.clearKey();
			break;
		}
		// Every key leaves the draw class at 4 and sets bit 1 of bUpdate to request a redraw.
		nDrawClass = 4;
		game.bUpdate |= 1;
	}

	@Override
	void drawUI(Graphics g, int y1) {
		disp.drawFrame(g, -10, -5, MainDisp.decWidth + 20, MainDisp.decHeight + 10, 0xffe9bd, 0x10, 0x10, 1, 5, 3);
		disp.drawUI(g, disp.uiSTRole2, MainDisp.decWidth / 2, MainDisp.decHeight / 2, 4, 0, null);
		drawRole(g, nDrawClass, 0);
		int xx = -1;
		int yy = -1;

		short[] xy1 = this.disp.Fin_getFrame(null, disp.uiSTStatus2, MainDisp.decWidth / 2, MainDisp.decHeight / 2,
				nDrawClass, 2);
		short Main_xx = xy1[0];
		short Main_yy = xy1[1];

		xy1 = this.disp.Fin_getFrame(null, disp.uiSTStatus2, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass,
				3);
		short MainL_wx = xy1[0];
		short MainL_wy = xy1[1];

		xy1 = this.disp.Fin_getFrame(null, disp.uiSTStatus2, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass,
				4);
		short MainR_wx = xy1[0];
		short MainR_wy = xy1[1];

		xy1 = this.disp.Fin_getFrame(null, disp.uiSTStatus2, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass,
				5);
		short MainR_xx = xy1[0];
		short MainR_yy = xy1[1];

		// nUIStatus -1 is list mode; any other value is the index of the single task being
		// offered.
		if (nUIStatus == -1) {
			if (HadTask != null) {

				for (int i = 0; i < HadTask.length; i++) {
					// Only two title slots are drawn, taken from nOffset onward.
					if (i <= 1) {
						disp.drawUI(g, disp.uiSTStatus2, Main_xx + 5 + 10, Main_yy + 4 + disp.nLineH * i + 9, 12, 0,
								null);
						MainDisp.drawDString(HadTask[i + nOffset], Main_xx + 28, Main_yy + 4 + disp.nLineH * i, g, 0x656565, 0, 20);
						// Records where the selected title sits so the cursor can be drawn there
						// on layer 1.
						if (i + nOffset == nGoodsType) {
							xx = MainDisp.decWidth / 2 - 50;
							yy = Main_yy + 4 + disp.nLineH * i + 8;
						}
					}
				}

				if (nUILayer == 1) {
					// The up arrow appears unless the first task is selected, and the down arrow
					// while later tasks exist.
					if (HadTask.length > 1) {
						if (nGoodsType > 0) {
							disp.drawUI(g, disp.uiMenu, (MainDisp.decWidth >> 1) - 15, MainL_wy - 11 - 3, 26, 1, null);
						}

						if (nGoodsType + 1 < HadTask.length) {
							disp.drawUI(g, disp.uiMenu, (MainDisp.decWidth >> 1) + 5, MainL_wy - 11 - 3, 26, 0, null);
						}
					}

				}
			} else {
				MainDisp.drawDString("无任务", (MainDisp.decWidth / 2 - MainDisp.font.stringWidth("无任务") / 2),
						Main_yy + 4 + (MainL_wy - Main_yy) / 2 - MainDisp.font.getHeight() / 2, g, 0x656565, 0, 20);
			}

			/// 右边的任务要求
			int row = disp.nLineH;
			// Draws up to nRollTotal wrapped lines starting at scroll position nGoodsSel.
			int aMaxRow = nRollTotal;
			int n1 = MainR_wy + 4;
			if (ItemStr != null) {
				for (int i = 0; i < aMaxRow; i++) {
					int n2 = i + nGoodsSel;
					if (n2 >= ItemStr.length) {
						break;
					}
					MainDisp.drawDString(ItemStr[n2], MainR_wx + 5, n1, g, 0x656565, 0, 20);
					n1 += row;
				}
			}

			if (nUILayer == 1) {

				if (xx != -1 && yy != -1) {
					// Cursor bobs by 0 or 1 px, changing every 4 frames of nGameStatus[0].
					int iTime = game.nGameStatus[0] / 4 % 2;
					disp.drawUI(g, disp.uiSTRole, xx + iTime + 100 + 50, yy + iTime, 5, 2, null);
				}

				int iTime = (game.nGameStatus[0] / 2) % 3 + 1;
				if (nGoodsSel > 0) {
					disp.drawUI(g, disp.uiMenu, MainR_xx - 24 - iTime, MainR_yy - 7, 26, 1, null);
				}
				if (ItemStr != null && nGoodsSel + aMaxRow < ItemStr.length) {
					disp.drawUI(g, disp.uiMenu, MainR_xx - 28 + iTime, MainR_yy - 7, 26, 0, null);
				}
			}

			disp.drawUI(g, disp.uiSTStatus2, MainDisp.decWidth / 2, MainDisp.decHeight / 2, 26, 0, null);
		} else {
			String[] str = MainDisp.splitString(disp.strGameData[nUIStatus + 18], '\n');
			MainDisp.drawDString(str[0], Main_xx + 5 + 10, Main_yy + 4 + 9, g, 0x656565, 0, 20);
			/// 右边的任务要求
			int row = disp.nLineH;
			int aMaxRow = nRollTotal;
			int n1 = MainR_wy + 4;
			if (ItemStr != null) {
				for (int i = 0; i < aMaxRow; i++) {
					int n2 = i + nGoodsSel;
					if (n2 >= ItemStr.length) {
						break;
					}
					MainDisp.drawDString(ItemStr[n2], MainR_wx + 5, n1, g, 0x656565, 0, 20);
					n1 += row;
				}
			}

			int iTime = (game.nGameStatus[0] / 2) % 3 + 1;
			if (nGoodsSel > 0) {
				disp.drawUI(g, disp.uiMenu, MainR_xx - 24 - 31 - iTime, MainR_yy - 7 - 10, 26, 1, null);
			}
			if (ItemStr != null && nGoodsSel + aMaxRow < ItemStr.length) {
				disp.drawUI(g, disp.uiMenu, MainR_xx - 28 - 22 + iTime, MainR_yy - 7 - 10, 26, 0, null);
			}

			disp.drawUI(g, disp.uiSTStatus2, MainDisp.decWidth / 2, MainDisp.decHeight / 2, 26, 1, null);
		}

		// Clearing bUpdate marks the frame as fully drawn.
		game.bUpdate = 0;
	}

	void getTasks(int type, int len) {
		Vector aTemp = new Vector();
		ItemStrVaule = MainDisp.splitString(disp.strGameData[type + 18], '\n');
		for (int x = 1; x < ItemStrVaule.length; x++) {
			if (x == 2 && game.nGameTask[type][1] != 0) {
				if (game.nGameTask[type][1] == 1) {
					ItemStrVaule[x] += "   " + Math.min(
							game.ItemAmount(game.nGameTask[type][2] + game.player.nGoodsOffset, false, false),
							game.nGameTask[type][3]) + "/" + game.nGameTask[type][3];
				} else if (game.nGameTask[type][1] == 3) {
					ItemStrVaule[x] += "   " + game.ItemAmount(game.nGameTask[type][2], true, true) + "/"
							+ game.nGameTask[type][3];
				} else {
					ItemStrVaule[x] += "   " + game.nGameTask[type][4] + "/" + game.nGameTask[type][3];
				}
			}
			// Each line is wrapped to width len, and all pieces are flattened in order into
			// ItemStr.
			String[] temp = game.disp.splitString(ItemStrVaule[x], len, false, 0, true);
			for (int i = 0; i < temp.length; i++) {
				aTemp.addElement(temp[i]);
			}
		}
		ItemStr = new String[aTemp.size()];
		for (int i = 0; i < aTemp.size(); i++) {
			ItemStr[i] = (String) aTemp.elementAt(i);
		}
		aTemp.removeAllElements();
	}

	void init() {
		// nTaskType -1 selects list mode; otherwise it names the single task to show.
		nUIStatus = game.nTaskType;
		if (nUIStatus == -1) {
			int n = 0;
			for (int i = 0; i < game.nGameTask.length; i++) {
				if (game.nGameTask[i][0] == 1 || game.nGameTask[i][0] == 2) {
					// nGoodsTotal ends as the highest matching task row, not the count.
					nGoodsTotal = (short) i;
					n++;
				}
			}
			if (n != 0) {
				HadTask = new String[n];
				HadTaskId = new byte[n];
				n = 0;
				for (int i = 0; i < game.nGameTask.length; i++) {
					if (game.nGameTask[i][0] == 1 || game.nGameTask[i][0] == 2) {
						HadTask[n] = MainDisp.splitString(disp.strGameData[i + 18], '\n')[0];
						HadTaskId[n] = (byte) i;
						n++;
					}
				}
				// Loads requirements for the current nGoodsType so the right panel is filled on
				// first draw.
				getTasks(HadTaskId[nGoodsType], nRollSel);
			} else {
				HadTask = null;
				HadTaskId = null;
			}
		} else {

			// Recomputes the same row count and wrap width as the constructor before loading the
			// single task.
			nRollTotal = (short) ((getHeightOrWidth(nDrawClass, 4, nDrawClass, 5, true) - 8) / disp.nLineH);

			short[] xy1 = this.disp.Fin_getFrame(null, disp.uiSTStatus2, MainDisp.decWidth / 2, MainDisp.decHeight / 2,
					nDrawClass, 2);
			short Main_xx = xy1[0];
			short Main_yy = xy1[1];

			xy1 = this.disp.Fin_getFrame(null, disp.uiSTStatus2, MainDisp.decWidth / 2, MainDisp.decHeight / 2,
					nDrawClass, 3);
			short MainL_wx = xy1[0];
			nRollSel = (short) (MainL_wx - Main_xx);
			getTasks(nUIStatus, nRollSel);
		}
	}
}
