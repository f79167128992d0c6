/*
 * Runs the pet status screen: it draws the pet and its stats, lets the player show or hide the
 * pet, spend status points on four attributes or refund them for 10000 money, and browse a paged
 * grid of pet items to use one or read its help text. doKey turns pointer taps into the same key
 * codes as hardware keys, and a single switch then changes the shared state. drawUI reads that
 * state on the next frame. The state is nUILayer (0 = idle, 1 = active), nUIStatus (0 = attribute
 * column, 1 = item grid) and nSelDetailed (0 = none, 1 = button popup, 2 = help text). Tap
 * rectangles in doKey are built from the same Fin_getFrame positions that drawUI draws at, so the
 * two must change together.
 */
package com.yc;

import sevn.android.api.lcdui.Graphics;

public class UI_Pet extends GameUI {
	/**
	 * First visible help-text line while nSelDetailed is 2; scrolled by direction keys and reset
	 * to 0 when help opens.
	 */
	int nOffset;
	/**
	 * Pixel offset for the auto-scrolling item description; cleared whenever the layer or
	 * selection changes so text restarts at the top.
	 */
	short MoveStr = 0; // 飞字
	/**
	 * Frame counter driving MoveStr; advances by 7 per drawn frame.
	 */
	short MoveTime = 0;
	/**
	 * Wrapped description lines, rebuilt on every draw; doKey reads its length to bound help
	 * scrolling, so it reflects the last frame drawn.
	 */
	String[] itemInfo = { "" };// 选中道具的信息

	public UI_Pet(Games g) {
		super(g);
		disp = g.disp;
		// Item grid is 4 columns by 2 rows with 35-pixel cells.
		nByteDataWH[0] = 4;
		nByteDataWH[1] = 2;
		nByteDataWH[2] = 35;

		// Starts as one full page (8 cells) so an empty grid still draws its slots.
		nGoodsTotal = (short) (nByteDataWH[0] * nByteDataWH[1]);
	}

	/**
	 * Builds Button as the ascending list of ButtonType indices set to 1, counting first so the
	 * array is sized exactly. In grid mode, for an index inside nTempGoods, it enables 2 (use) and
	 * 10 (help), the two ids doSelect handles. With only those set, Button = {2, 10}.
	 */
	void checkButtonType(int i) {
		int size = 0;
		if (nUIStatus == 1 && nTempGoods != null && i < nTempGoods.length) {
			ButtonType[2] = 1;
			ButtonType[10] = 1;
		}
		for (int j = 0; j < ButtonType.length; j++) {
			if (ButtonType[j] == 1) {
				size++;
			}
		}

		Button = new byte[size];
		for (int m = 0, n = 0; m < ButtonType.length; m++) {
			if (ButtonType[m] == 1) {
				Button[n] = (byte) m;
				n++;
			}
		}
	}

	/**
	 * pi packs a tap as x in the high 16 bits and y in the low 16; zero means no tap. Tap regions
	 * are mapped to key codes and then handled by the same switch as keys. Pointer handling is
	 * skipped while PetGuide is set.
	 */
	void doKey(int key, int ps, int pi) {
		int v = 0;
		if (!game.player.PetGuide) {
			disp.ClearPointerRect();
			// Reloads the item list on every call so nGoodsTotal matches the current inventory.
			getSetTempGoods(4, nGoodsType);

			nGoodsTotal = getTotalGoods(0, 0);

			if (pi != 0) {

				// Example: pi = (120 << 16) | 300 gives x = 120, y = 300.
				int x = pi >> 16;
				int y = pi & 0xffff;
				disp.clearPointer();
				short[] xy = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 0);

				short xx = xy[0];
				short yy = xy[1];
				xy = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 1);

				// Frames 0 and 1 give the corner positions; rect 0 maps to back (4) and rect 1 to
				// confirm (-6).
				disp.setPointerRect(0, xx, xy[1] - 40, 40, 40, 4);
				disp.setPointerRect(1, xy[0] - 50, yy, 50, 50, -6);
				key = disp.PointerArea(x, y);
				PointBar(x, y);
				if (nUILayer == 0) {// 点击任意位置
					// In the idle layer a full-screen region is mapped to confirm (-6), which
					// opens the panel.
					disp.setPointerRect(2, 0, 0, MainDisp.decWidth, MainDisp.decHeight, -6);
					key = disp.PointerArea(x, y);
				} else if (nSelDetailed == 0) {
					v = 0;
					if (key == 0) {
						int hit = -1;
						int i = 0;
						// Five 22x22 hot spots at frames 22–26: the visibility toggle and the four
						// plus markers. The last hit found wins.
						for (; i < 5; i++) {
							short[] xxyy = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, i + 22);
							if ((x <= xxyy[0] + 22 && x >= xxyy[0]) && (y <= xxyy[1] + 22 && y >= xxyy[1])) {
								hit = i;
							}
						}
						if (hit != -1) {

							// A second tap on the already highlighted attribute row becomes
							// confirm (12).
							if (hit == nGoodsSelY && nUIStatus == 0) {
								key = 12;
							}
							nGoodsSelY = (short) hit;
							nUIStatus = 0;
							nGoodsSel = 0;
							v = 1;

						}
						// No attribute hit, so try the reset button (frame 27, key 7) and then the
						// item grid.
						if (v == 0) {
							xy = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 27);
							disp.setPointerRect(2, xy[0] - 10, xy[1] - 12, 80, 24, 7);

							short[] goodsXY = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 6);
							key = disp.PointerArea(x, y);
							if (key == 0) {
								int column = nByteDataWH[0];// 几列
								// Rows = ceil(total / columns), capped at the page height.
								// Example: 10 items in 4 columns gives 2 + (2 + 3) / 4 = 3, capped
								// to 2.
								int row = (nGoodsTotal / column) + (((nGoodsTotal % column) + (column - 1)) / column);// 几行

								if (row > nByteDataWH[1]) {
									row = nByteDataWH[1];
								}
								// Index of the first item on the page holding the current
								// selection. With 8 per page and nGoodsSel 10, p = 8.
								int p = (nGoodsSel / (row * column)) * (row * column);
								v = disp.getPointerNum(x, y, row, column, goodsXY[0] - 30 + 38, goodsXY[1] - 2, nByteDataWH[2], nByteDataWH[2], 0, 0);
								if (v != -1) {
									// Taps on empty cells past the last item are ignored; a second
									// tap on the selected item confirms it.
									if (v + p < nGoodsTotal) {
										if ((v + p) == nGoodsSel && nUIStatus == 1) {
											key = 12;
										}
										nGoodsSel = (short) (v + p);
										nGoodsSelY = 0;
										nUIStatus = 1;
									}
								}
							}
						}
					}
				} else if (nSelDetailed == 1) {
					disp.clearPointer();
					short bh = (short) ((Button.length + 1) * 30);
					short bw = 160;
					disp.setPointerRect(0, MainDisp.decWidth / 2 - bw / 2, MainDisp.decHeight / 2 + bh / 2 - 40, 40, 40, -6);
					disp.setPointerRect(1, MainDisp.decWidth / 2 + bw / 2 - 40, MainDisp.decHeight / 2 + bh / 2 - 40, 40, 40, 4);
					key = disp.PointerArea(x, y);
					v = disp.getPointerNum(x, y, Button.length, 1, MainDisp.decWidth / 2 - bw / 2 - 5, MainDisp.decHeight / 2 - bh / 2, bw, 30, 0, 0);

					if (v != -1) {
						if (v == nGoodsSelY) {
							key = 12;
						}
						nGoodsSelY = (short) v;
					}
				} else if (nSelDetailed == 2) {
					disp.clearPointer();
					disp.setPointerRect(0, (MainDisp.decWidth >> 1) - 18, MainDisp.decHeight / 2 + 125 - 27, 21, 21, 9);
					disp.setPointerRect(1, (MainDisp.decWidth >> 1) + 2, MainDisp.decHeight / 2 + 125 - 27, 21, 21, 15);
					disp.setPointerRect(2, MainDisp.decWidth / 2 + 240 / 2 - 40, MainDisp.decHeight / 2 + 125 - 40, 40, 40, 4);

					key = disp.PointerArea(x, y);
				}
			}
		}
		// -6, 12 and 23 act as confirm, 7 resets points, 4 goes back, and the rest are directions.
		switch (key) {
		// 确定
		case -6:
		case 12:
		case 23:
			// Every confirm action is blocked until petZhaohuan is set.
			if (!game.player.petZhaohuan) {
				Dialog.getInstance(game).alert("该功能尚未开启", null, 2);
			} else if (nUILayer == 0) {// 打开道具界面
				MoveStr = 0;
				MoveTime = 0;
				nUILayer = 1;
				nGoodsSel = 0;
				getSetTempGoods(4, nGoodsType);
				nGoodsTotal = getTotalGoods(0, 0);
			} else if (nSelDetailed == 0) {
				if (nUIStatus == 0) {
					// Row 0 toggles pet display. When the pet is turned on it is put on the
					// player's grid cell, and gridToPos writes its pixel position into nShortData.
					if (nGoodsSelY == 0) {
						game.player.petDraw = !game.player.petDraw;
						if (game.player.petDraw) {
							game.pet.nByteData[0] = game.player.nByteData[0];
							game.pet.nByteData[1] = game.player.nByteData[1];
							game.gridToPos(game.pet.nByteData[0], game.pet.nByteData[1], game.pet.nShortData);
						}
					} else if (game.player.nPetStatusPoint > 0) {
						switch (nGoodsSelY) {
						case 1:// 力量
							game.pet.nShortData[7]++;
							game.player.nAddPetStatusPoint[0]++;
							game.player.nPetStatusPoint--;
							break;
						case 2:// 敏捷
							game.pet.nShortData[8]++;
							game.player.nAddPetStatusPoint[1]++;
							game.player.nPetStatusPoint--;
							break;
						case 3:// 体力
							game.pet.nShortData[9]++;
							game.player.nAddPetStatusPoint[2]++;
							game.player.nPetStatusPoint--;
							game.pet.nIntData[1] += 10;
							break;
						case 4:// 智力
							game.pet.nShortData[24]++;
							game.player.nAddPetStatusPoint[3]++;
							game.player.nPetStatusPoint--;
							break;
						}
					}
				}
				// Confirming an existing item opens the button popup; nGoodsSelY, which grid mode
				// leaves at 0, becomes the popup row.
				if (nUIStatus == 1 && nTempGoods != null && nGoodsSel < nTempGoods.length) {
					checkButtonType(nGoodsSel);
					nSelDetailed = 1;
				}
			} else if (nSelDetailed == 1) {
				doSelect(nGoodsSelY);
			}
			disp.clearKey();
			break;
		// Reset works only in the active layer with no popup open.
		case 7:// 重置属性点数
			if (nUILayer != 0 && nSelDetailed == 0) {
				if (Dialog.getInstance(game).ask("是否花费10000金重置宠物属性点数？", 0)) {
					if (game.player.nMoney >= 10000) {
						game.player.nMoney -= 10000;
						v = 0;
						// Subtracts each recorded addition from its stat and returns the sum as
						// free points. Example: {3,0,2,0} takes 3 from strength, 2 from stamina
						// and 20 from nIntData[1], and adds 5 points. Item bonuses are not
						// recorded, so they remain.
						for (int i = 0; i < game.player.nAddPetStatusPoint.length; i++) {
							switch (i) {
							case 0:// 力量
								game.pet.nShortData[7] -= game.player.nAddPetStatusPoint[i];
								break;
							case 1:// 敏捷
								game.pet.nShortData[8] -= game.player.nAddPetStatusPoint[i];
								break;
							case 2:// 体力
								game.pet.nShortData[9] -= game.player.nAddPetStatusPoint[i];
								game.pet.nIntData[1] -= game.player.nAddPetStatusPoint[i] * 10;
								break;
							case 3:// 智力
								game.pet.nShortData[24] -= game.player.nAddPetStatusPoint[i];
								break;
							}
							v += game.player.nAddPetStatusPoint[i];
						}
						game.player.nPetStatusPoint += v;
						for (int i = 0; i < game.player.nAddPetStatusPoint.length; i++) {// 把点数全部归零
							game.player.nAddPetStatusPoint[i] = 0;
						}
						Dialog.getInstance(game).alert("属性点已全部归还，请重新分配属性", null, 2);
					} else
						Dialog.getInstance(game).alert("金钱不足", null, 2);
				}
			}
			disp.clearKey();
			break;
		case 4:// 返回 关闭UI
			// Leaving the active layer clears all selection state and restores the 8-cell
			// placeholder total.
			if (nUILayer == 1 && nSelDetailed == 0) {
				MoveStr = 0;
				MoveTime = 0;
				nUILayer = 0;
				nGoodsSelX = 0;
				nGoodsSelY = 0;
				nGoodsSel = 0;
				nUIStatus = 0;
				nTempGoods = null;
				nGoodsTotal = (short) (nByteDataWH[0] * nByteDataWH[1]);
			} else {
				switch (nSelDetailed) {
				// Closing returns early, skipping the redraw request below.
				case 0:// 关闭界面
					game.inUI = false;
					nGoodsSel = 0;
					ExitGameUI();
					return;
				case 1:
					nGoodsSelY = 0;
					resetButton();
					nSelDetailed = 0;
					break;
				case 2:
					nSelDetailed = 0;
					break;
				}
			}
			disp.clearKey();
			break;
		/* 方向与切换按键 */
		case 9:
		case 11:
		case 13:
		case 15:
		case 19:
		case 20:
		case 21:
		case 22:
			// In the idle layer, 22, 21, 11 and 13 switch to another interface; 20 and 15 open the
			// panel just as confirm does.
			if (nUILayer == 0) {
				if (key == 22 || key == 21 || key == 11 || key == 13) {
					InterfaceSwitch(key, nDrawClass);
				}
				if (key == 20 || key == 15) {
					if (!game.player.petZhaohuan) {
						Dialog.getInstance(game).alert("该功能尚未开启", null, 2);
					} else {
						MoveStr = 0;
						MoveTime = 0;
						nUILayer = 1;
						nGoodsSel = 0;
						getSetTempGoods(4, nGoodsType);
						nGoodsTotal = getTotalGoods(0, 0);
					}
				}
			} else if (nSelDetailed == 0) {
				MoveStr = 0;
				MoveTime = 0;
				switch (nUIStatus) {
				case 0:
					// From the last attribute row (4), keys 20 or 15 move into the grid, keeping
					// nGoodsSel; otherwise the 5 rows cycle.
					if (nGoodsSelY == 4) {
						if (key == 20 || key == 15) {
							nUIStatus = 1;
							nGoodsSelY = 0;
							break;
						}
					}
					nGoodsSelY = (short) MainDisp.runLRUD(nGoodsSelY, 5, key, 2);
					break;
				case 1:
					// From the first grid row, keys 19 or 9 move back to attribute row 4.
					if (nGoodsSel < nByteDataWH[0]) {
						if (key == 19 || key == 9) {
							nUIStatus = 0;
							nGoodsSel = 0;
							nGoodsSelY = 4;
							break;
						}
					}
					// Row count here is not capped at the page height, so NextSel can move across
					// every page up to index total − 1.
					v = (nGoodsTotal / nByteDataWH[0]) + (((nGoodsTotal % nByteDataWH[0]) + (nByteDataWH[0] - 1)) / nByteDataWH[0]);
					nGoodsSel = (short) NextSel(nGoodsSel, v, nByteDataWH[0], nGoodsTotal - 1, key);
					break;
				}
			} else if (nSelDetailed == 1) {
				nGoodsSelY = (byte) MainDisp.runLRUD(nGoodsSelY, Button.length, key, 2);
			} else if (nSelDetailed == 2) {
				// Visible lines = 240 / nLineH; scrolling happens only when the text is longer.
				// Example: nLineH 20 gives 12 lines, and 15 lines allow offsets 0–3.
				v = 240 / disp.nLineH;
				if (itemInfo.length > v) {
					nOffset = MainDisp.runLRUD(nOffset, itemInfo.length - v + 1, key, 2);
				}
			}
			disp.clearKey();
			break;
		}
		// Every handled key except close resets nDrawClass to 8 and sets bit 1 of bUpdate to
		// request a redraw; drawUI clears it.
		nDrawClass = 8;
		game.bUpdate |= 1;
	}

	/**
	 * index is the popup row, and Button[index] gives the ButtonType id to act on.
	 */
	void doSelect(int index) {
		switch (Button[index]) {
		case 2:// 使用道具
			// Bonuses are applied while nGoodsSel still points at the item; afterwards the item is
			// removed and the list reloaded.
			usePetItem(nTempGoods[nGoodsSel][0]);
			deleteItem(nTempGoods[nGoodsSel][0], nTempGoods[nGoodsSel][3], -1, nTempGoods[nGoodsSel][1], 0, 0, 0, 0, 0, 0);
			getSetTempGoods(4, nGoodsType);
			nSelDetailed = 0;
			nGoodsSelY = 0;
			resetButton();
			break;
		// Opens help scrolled to the top.
		case 10:// 帮助信息
			nOffset = 0;
			nSelDetailed = 2;
			nGoodsSelY = 0;
			resetButton();
			break;
		}
	}

	@Override
	void drawUI(Graphics g, int DrawClass) {
		final int windowW = MainDisp.decWidth;
		final int windowH = MainDisp.decHeight;
		final int SearchW = windowW / 2;
		final int SearchH = windowH / 2;
		int x = 0;
		int y = 0;
		disp.drawFrame(g, -10, -5, windowW + 20, windowH + 10, 0xffe9bd, 16, 16, 1, 5, 3);
		disp.drawUI(g, disp.uiSTRole2, windowW / 2, windowH / 2, 4, 0, null);
		// 角色头像
		drawRole(g, nDrawClass, 0);
		// 角色属性数值
		short[] xy = disp.Fin_getFrame(null, disp.uiSTStatus, SearchW, SearchH, nDrawClass, 2);

		x = xy[0];
		y = xy[1];
		xy = disp.Fin_getFrame(null, disp.uiSTStatus, SearchW, SearchH, nDrawClass, 3);
		xy = disp.Fin_getFrame(null, disp.uiSTStatus, SearchW, SearchH, nDrawClass, 4);
		x = xy[0];
		y = xy[1];
		xy = disp.Fin_getFrame(null, disp.uiSTStatus, SearchW, SearchH, nDrawClass, 5);

		// 画出宠物
		xy = disp.Fin_getFrame(null, disp.uiSTStatus, SearchW, SearchH, nDrawClass, 29);
		// The pet sprite animates using nGameStatus[0] / 2 as its frame counter.
		disp.drawFrame(g, game.pet.nDrawPos[0], xy[0] + 0, xy[1] + 0, game.nGameStatus[0] / 2, -1, game.nUiWorkClip);

		for (int i = 0; i < 4; i++) {
			xy = disp.Fin_getFrame(null, disp.uiSTStatus, SearchW, SearchH, nDrawClass, i + 18);
			disp.drawUI(g, disp.uiSTRole, xy[0] - 5, xy[1] - 5, 16, 30, null);
		}
		// Highlights attribute row nGoodsSelY (1–4) through frame nGoodsSelY + 17, so row 1 uses
		// frame 18.
		if (nUILayer == 1 && nUIStatus == 0 && nGoodsSelY > 0) {
			xy = disp.Fin_getFrame(null, disp.uiSTStatus, SearchW, SearchH, nDrawClass, nGoodsSelY + 17);
			disp.drawUI(g, disp.uiSTRole, xy[0] - 5, xy[1] - 5, 16, 31, null);
		}

		// 等级
		xy = disp.Fin_getFrame(null, disp.uiSTStatus, SearchW, SearchH, nDrawClass, 12);
		disp.drawUI(g, disp.uiSTRole, xy[0], xy[1], 16, 0, null);
		// The level shown is game.player.nShortData[25], read from the player rather than the pet.
		drawAttribute(g, xy[0] + 55, xy[1] + 4, game.player.nShortData[25] + "", 6, 7);

		// 经验
		xy = disp.Fin_getFrame(null, disp.uiSTStatus, SearchW, SearchH, nDrawClass, 13);
		disp.drawUI(g, disp.uiSTRole, xy[0], xy[1], 16, 8, null);
		drawAttribute(g, xy[0] + 55, xy[1] + 4, game.CalculationFormula(0, game.pet) + "", 6, 7);
		// 攻击
		xy = disp.Fin_getFrame(null, disp.uiSTStatus, SearchW, SearchH, nDrawClass, 14);
		disp.drawUI(g, disp.uiSTRole, xy[0], xy[1], 16, 9, null);
		drawAttribute(g, xy[0] + 55, xy[1] + 4, game.CalculationFormula(1, game.pet) + "", 6, 7);
		// 防御
		xy = disp.Fin_getFrame(null, disp.uiSTStatus, SearchW, SearchH, nDrawClass, 15);
		disp.drawUI(g, disp.uiSTRole, xy[0], xy[1], 16, 10, null);
		drawAttribute(g, xy[0] + 55, xy[1] + 4, game.CalculationFormula(2, game.pet) + "%", 6, 7);
		// 命中
		xy = disp.Fin_getFrame(null, disp.uiSTStatus, SearchW, SearchH, nDrawClass, 16);

		disp.drawUI(g, disp.uiSTRole, xy[0], xy[1], 16, 11, null);
		drawAttribute(g, xy[0] + 55, xy[1] + 4, game.CalculationFormula(3, game.pet) + "%", 6, 7);

		// 力
		xy = disp.Fin_getFrame(null, disp.uiSTStatus, SearchW, SearchH, nDrawClass, 18);
		disp.drawUI(g, disp.uiSTRole, xy[0], xy[1], 16, 4, null);
		drawAttribute(g, xy[0] + 48, xy[1] + 3, game.pet.nShortData[7] + "", 10, 9);
		// 敏
		xy = disp.Fin_getFrame(null, disp.uiSTStatus, SearchW, SearchH, nDrawClass, 19);
		disp.drawUI(g, disp.uiSTRole, xy[0], xy[1], 16, 5, null);
		drawAttribute(g, xy[0] + 48, xy[1] + 3, game.pet.nShortData[8] + "", 10, 9);
		// 体
		xy = disp.Fin_getFrame(null, disp.uiSTStatus, SearchW, SearchH, nDrawClass, 20);
		disp.drawUI(g, disp.uiSTRole, xy[0], xy[1], 16, 6, null);
		drawAttribute(g, xy[0] + 48, xy[1] + 3, game.pet.nShortData[9] + "", 10, 9);
		// 智
		xy = disp.Fin_getFrame(null, disp.uiSTStatus, SearchW, SearchH, nDrawClass, 21);
		disp.drawUI(g, disp.uiSTRole, xy[0], xy[1], 16, 7, null);
		drawAttribute(g, xy[0] + 48, xy[1] + 3, game.pet.nShortData[24] + "", 10, 9);

		// 宠物显示状态
		xy = disp.Fin_getFrame(null, disp.uiSTStatus, SearchW, SearchH, nDrawClass, 22);
		g.setColor(0xffffff);
		if (!game.player.petDraw) {
			disp.drawUI(g, disp.uiSTRole, xy[0] - 15, xy[1], 16, 27, null);
		} else {
			disp.drawUI(g, disp.uiSTRole, xy[0] - 15, xy[1], 16, 28, null);
		}
		// 加点号
		for (int i = 0; i < 4; i++) {
			xy = disp.Fin_getFrame(null, disp.uiSTStatus, SearchW, SearchH, nDrawClass, i + 23);
			if (game.player.nPetStatusPoint > 0) {
				disp.drawUI(g, disp.uiSTRole, xy[0], xy[1], 16, 13, null);
			} else {
				disp.drawUI(g, disp.uiSTRole, xy[0], xy[1], 16, 14, null);
			}
		}
		// The reset button at frame 27, the area doKey maps to key 7, is drawn only in the active
		// layer.
		xy = disp.Fin_getFrame(null, disp.uiSTStatus, SearchW, SearchH, nDrawClass, 27);
		if (nUILayer == 1) {
			disp.drawUI(g, disp.uiSTRole, xy[0], xy[1], 16, 22, null);
			disp.drawUI(g, disp.uiSTRole, xy[0], xy[1], 16, 23, null);
		}

		// 剩余属性点数
		xy = disp.Fin_getFrame(null, disp.uiSTStatus, SearchW, SearchH, nDrawClass, 28);
		disp.drawUI(g, disp.uiSTRole, xy[0], xy[1], 16, 19, null);
		disp.drawUI(g, disp.uiSTRole, xy[0], xy[1], 16, 20, null);
		drawAttribute(g, xy[0] + 70, xy[1] + 3, game.player.nPetStatusPoint + "", 10, 9);

		// 可操作选项
		xy = disp.Fin_getFrame(null, disp.uiSTStatus, SearchW, SearchH, nDrawClass, nGoodsSelY + 22);
		int cursorX = xy[0];
		int cursorY = xy[1];
		// 调整箭头
		cursorX += 5;
		cursorY += 5;
		if (cursorX != -1 && cursorY != -1 && nUILayer == 1 && nUIStatus == 0) {
			// Adds a 1–3 pixel wobble that cycles every 6 game ticks.
			int v = game.nGameStatus[0] / 2 % 3 + 1;
			disp.drawUI(g, disp.uiSTRole, cursorX + v, cursorY + v, 5, 2, null);
		}

		// 道具范围
		xy = disp.Fin_getFrame(null, disp.uiSTStatus, SearchW, SearchH, nDrawClass, 6);
		x = xy[0];
		y = xy[1];

		short[] xy2 = disp.Fin_getFrame(null, disp.uiSTStatus, SearchW, SearchH, nDrawClass, 7);
		byte b = nByteDataWH[2];
		int wline = nByteDataWH[0];
		// Centers the grid between frames 6 and 7. Example: span 160, 4 columns, 35-pixel cells
		// gives (160 − 105 − 16) / 2 − 2 = 7.
		int xtable = (((xy2[0] - x) - (wline - 1) * b - 16) / 2) - 2;
		int ytable = ((xy2[1] - y) - (nByteDataWH[1] - 1) * b - 16) / 2;
		// Same row and page arithmetic as doKey, so tap cells line up with drawn cells.
		int row = (nGoodsTotal / wline) + (((nGoodsTotal % wline) + (wline - 1)) / wline);
		if (row > nByteDataWH[1]) {
			row = nByteDataWH[1];
		}
		int page = (nGoodsSel / (row * wline)) * (row * wline);
		y += ytable;
		y += 0;
		int k = 0;
		for (int j = 0; j < row; j++) {
			for (int i = 0; i < wline; i++) {
				k = j * wline + i + page;
				x = i * b + xy[0] + xtable;
				if (k >= nGoodsTotal) {
					break;
				}
				// 画道具格子
				disp.drawUI(g, disp.uiMenu, x + 8, y + 8, 4, 4, null);
				// Slots past nTempGoods are drawn empty. Field 10 is the icon and field 2 the
				// count; two-digit counts shift 5 pixels left.
				if (nTempGoods != null && k < nTempGoods.length) {
					// 画道具
					disp.drawUI(g, disp.uiSTRole, x + 1, y + 1, 9, nTempGoods[k][10], null);
					if (nTempGoods[k][2] > 9) {
						game.disp.drawString(g, x + 6, y + 7, nTempGoods[k][2] + "", false, null, 6, 7);
					} else {
						game.disp.drawString(g, x + 11, y + 7, nTempGoods[k][2] + "", false, null, 6, 7);
					}
				}
				// Remembers the selected cell so its cursor is drawn after the grid, on top.
				if (k == nGoodsSel) {
					cursorX = x + 8;
					cursorY = y + 8;
				}
			}
			if (k >= nGoodsTotal) {
				break;
			}
			y += b;
		}
		// 调整箭头
		if (cursorX != -1 && cursorY != -1 && nUILayer == 1 && nUIStatus == 1) {// 道具选择
			disp.drawUI(g, disp.uiMenu, cursorX, cursorY, 4, 5, null);
		}
		// 道具说明框
		xy = disp.Fin_getFrame(null, disp.uiSTStatus, SearchW, SearchH, nDrawClass, 8);
		x = xy[0];
		y = xy[1];
		xy = disp.Fin_getFrame(null, disp.uiSTStatus, SearchW, SearchH, nDrawClass, 9);
		disp.drawFrame(g, x, y, xy[0] - x, xy[1] - y, 0xffe9bd, 16, 16, 1, 5, 3);
		// Text colour follows field 4 of the item's nPetData record; values outside 0–6 leave the
		// colour unchanged.
		switch (nTempGoods != null && nGoodsSel < nTempGoods.length ? disp.vecGetSetData(disp.nPetData, nTempGoods[nGoodsSel][0], 4, 0, null, false) : 0) {
		case 0:
		case 1:
			g.setColor(0xffffff);
			break;
		case 2:
			g.setColor(0xff00);
			break;
		case 3:
			g.setColor(0x39e7ef);
			break;
		case 4:
			g.setColor(0xc100d8);
			break;
		case 5:
			g.setColor(0xee3e00);
			break;
		case 6:
			g.setColor(0xff0000);
			break;
		}
		if (nUILayer == 1 && nUIStatus == 1) {// 道具选择
			// 道具名称
			g.drawString(getItemName(nGoodsSel), (xy[0] - x) / 2 + x, y + 2, 17);
			// 道具说明内容
			itemInfo = disp.splitString(getItemInfo(nGoodsSel), xy[0] - x - 30, false, 0, true);
			// The clip starts below the name line so scrolled text disappears at the box edge.
			g.setClip(x + 0, y + disp.nLineH + 4, xy[0] - x + 0, xy[1] - y - disp.nLineH - 4);
			k = xy[1] - y;
			int lineY = 0;
			for (int i = 0; i < k && i < itemInfo.length; i++) {
				MainDisp.drawDString(itemInfo[i], x + 15 + 1, y + disp.nLineH + 4 + lineY - MoveStr, g, 0xffFFff, 0, 20);
				lineY += disp.nLineH;
			}
			// Auto-scroll: once MoveTime passes one line height, MoveStr grows 1 pixel per frame
			// until MoveTime passes eight line heights, then pauses. With nLineH 20 that is 20
			// pixels per 23-frame cycle; past the last line it returns to the top.
			if (itemInfo.length > 1 && nSelDetailed == 0) {
				MoveTime += 7;
				if (MoveTime > disp.nLineH) {
					if (MoveTime <= disp.nLineH * 8) {
						MoveStr++;
					} else {
						MoveTime = 0;
					}
				}
				if (MoveStr > (itemInfo.length - 1) * disp.nLineH) {
					MoveTime = 0;
					MoveStr = 0;
				}
			}
		}
		// Restores the full clip before drawing the overlays.
		g.setClip(0, 0, windowW, windowH);
		if (nSelDetailed == 1) {// 按钮界面
			short bh = (short) ((Button.length + 1) * 30);
			short bw = 160;
			disp.drawFrame(g, windowW / 2 - bw / 2 - 5, windowH / 2 - bh / 2, bw + 10, bh, 0xe7dfb5, 16, 16, 1, 5, 3);
			drawButton(g, windowW / 2 - bw / 2, windowH / 2 + bh / 2, 3);
			for (int i = 0; i < Button.length; i++) {
				// Each label is drawn from its ButtonType id used as a frame index.
				disp.drawUI(g, disp.uiSTRole, windowW / 2, windowH / 2 - bh / 2 + 5 + 3 + i * 30, 22, Button[i], null);
				if (i == nGoodsSelY) {
					cursorX = windowW / 2 + 6;
					cursorY = windowH / 2 - bh / 2 + 5 + i * 30 + 6;
				}
			}
			// 调整箭头
			if (cursorX != -1 && cursorY != -1 && nUILayer == 1) {
				int v = game.nGameStatus[0] / 2 % 3 + 1;
				disp.drawUI(g, disp.uiSTRole, cursorX + v, cursorY + v, 5, 2, null);
			}
		}
		if (nSelDetailed == 2) {// 帮助信息
			// 帮助信息边框
			short bw = 240;
			disp.drawFrame(g, windowW / 2 - bw / 2 - 5, windowH / 2 - 125, bw + 10, 250, 0xe7dfb5, 16, 16, 1, 5, 3);
			// Text is rebuilt every frame, and doKey reads itemInfo's length for the scroll limit.
			itemInfo = disp.splitString(getItemName(nGoodsSel) + "：\n" + getItemInfo(nGoodsSel), bw - 10, false, 0, true);
			Dialog.getInstance(game).drawMessage(g, windowW / 2 - bw / 2 + 5, windowH / 2 - 125 + 5, bw + 10, 245, itemInfo, nOffset, null, 0xffFFff, 0, false);
			int lines = 240 / disp.nLineH;
			// Arrows appear only when more text lies above or below the visible part.
			if (nOffset > 0)
				disp.drawUI(g, disp.uiMenu, windowW / 2 - 15, windowH / 2 + 125 - 15, 4, 2, null);
			if (nOffset + lines < itemInfo.length)
				disp.drawUI(g, disp.uiMenu, windowW / 2 + 5, windowH / 2 + 125 - 15, 4, 3, null);
			drawButton(g, windowW / 2 - bw / 2, windowH / 2 + 125, 2);
		}
		xy = disp.Fin_getFrame(null, disp.uiSTStatus, SearchW, SearchH, nDrawClass, 1);
		// The back button is placed at windowW − xy[0], mirroring the frame's x position.
		drawButton(g, windowW - xy[0], xy[1], 4);
		game.bUpdate = 0;
	}

	/**
	 * The record's field 0 holds the name and description separated by '/'; this returns the
	 * second piece, or an empty string when k is outside the list.
	 */
	String getItemInfo(int k) {
		String[] s = { "" };
		if (nTempGoods != null && k < nTempGoods.length) {
			disp.vecGetSetData(disp.nPetData, nTempGoods[k][0], 0, 0, s, false);
			s[0] = game.disp.splitString(s[0], '/')[1];
		}
		return s[0];
	}

	/**
	 * Returns the first '/'-separated piece of the record, or an empty string when k is outside
	 * the list.
	 */
	String getItemName(int k) {
		String[] s = { "" };
		if (nTempGoods != null && k < nTempGoods.length) {
			disp.vecGetSetData(disp.nPetData, nTempGoods[k][0], 0, 0, s, false);
			s[0] = game.disp.splitString(s[0], '/')[0];
		}
		return s[0];
	}

	/**
	 * Reads fields 5–9 of the selected item's record. Field 5 has no case and is ignored; fields
	 * 6–9 add to strength, agility, stamina (plus 10 per point to nIntData[1]) and intelligence.
	 * These are not recorded in nAddPetStatusPoint, so a reset keeps them.
	 */
	void usePetItem(int k) {// k:道具ID号
		for (int i = 0; i < 5; i++) {
			int b = disp.vecGetSetData(game.disp.nPetData, nTempGoods[nGoodsSel][0], i + 5, 0, null, false);
			if (b > 0) {
				switch (i) {
				case 1:// 力量
					game.pet.nShortData[7] += b;
					break;
				case 2:// 敏捷
					game.pet.nShortData[8] += b;
					break;
				case 3:// 体力
					game.pet.nShortData[9] += b;
					game.pet.nIntData[1] += b * 10;
					break;
				case 4:// 智力
					game.pet.nShortData[24] += b;
					break;
				}
			}
		}
	}
}
