/*
 * Shows the achievement screen: six rows of Const.nTitleName, each marked achieved or not by
 * game.nTitle, plus the total achievement points. On layer 0, taps and left/right keys switch
 * interfaces; entering layer 1 lets the user move a cursor over every title and read its
 * Const.nTitleInfo description. doKey updates nUILayer and nGoodsSel, and drawUI reads them to
 * choose the visible window, cursor and arrows.
 */
package com.yc;

import sevn.android.api.lcdui.Graphics;

public class UI_Title extends GameUI {
	public UI_Title(Games game) {
		super(game);
		this.disp = game.disp;
	}

	/**
	 * Both are reset to 0 on every layer change and on exit.
	 */
	short MoveStr = 0;
	short MoveTime = 0;

	void doKey(int key, int key2, int touch) {
		disp.ClearPointerRect();
		if (touch != 0) {
			game.disp.playSound(44);
			int x = touch >> 16;// 原始坐标
			int y = touch & 0xFFFF;
			disp.clearPointer();

			short[] xy = this.disp.Fin_getFrame(null, disp.uiSTStatus2, MainDisp.decWidth / 2, MainDisp.decHeight / 2,
					nDrawClass, 0);
			short Main_x = xy[0];
			short Main_y = xy[1];
			xy = this.disp.Fin_getFrame(null, disp.uiSTStatus2, MainDisp.decWidth / 2, MainDisp.decHeight / 2,
					nDrawClass, 1);

			// Rect 0 maps to code 4 (back) and rect 1 to -6 (confirm).
			disp.setPointerRect(0, Main_x, Main_y, 63, 63, 4);

			disp.setPointerRect(1, xy[0], xy[1] - 63, 63, 63, -6);

			disp.PointerArea(x, y);

			// Unlike the task screen, PointBar is tried on every tap.
			PointBar(x, y);

			if (nUILayer == 0) {
				disp.setPointerRect(2, 0, 50, MainDisp.decWidth, MainDisp.decHeight - 50, -6);
				key = disp.PointerArea(x, y);
			} else {

				xy = this.disp.Fin_getFrame(null, disp.uiSTStatus2, MainDisp.decWidth / 2, MainDisp.decHeight / 2,
						nDrawClass, 3);
				// On layer 1, two 75 px squares give codes 9 and 15, one 200 px and one 23 px
				// above frame 3.
				disp.setPointerRect(3, (MainDisp.decWidth >> 1) - 25, xy[1] - 200, 75, 75, 9);
				disp.setPointerRect(4, (MainDisp.decWidth >> 1) - 25, xy[1] - 23, 75, 75, 15);

				key = disp.PointerArea(x, y);
			}
		}
		switch (key) {
		case -6:
		case 12:
		case 23:
			if (nUILayer == 0) {
				MoveStr = 0;
				MoveTime = 0;
				nUILayer = 1;
				nGoodsSel = 0;
			}
			disp.clearKey();
			break;
		case 4:
			if (nUILayer == 1) {
				MoveStr = 0;
				MoveTime = 0;
				nUILayer = 0;
				disp.clearKey();
			} else {
				game.inUI = false;
				MoveStr = 0;
				MoveTime = 0;
				nGoodsSel = 0;
				ExitGameUI();
				return;
			}

			break;
		case 9:
		case 11:
		case 13:
		case 15:
		case 19:
		case 20:
		case 21:
		case 22:
			if (nUILayer == 0) {
				if (key == 20 || key == 15) {
					MoveStr = 0;
					MoveTime = 0;
					nUILayer = 1;
					nGoodsSel = 0;
				}

				// Left/right codes switch to another interface only from layer 0.
				if (key == 22 || key == 21 || key == 11 || key == 13) {
					InterfaceSwitch(key, nDrawClass);
				}

			} else {
				// On layer 1 all direction codes move the cursor across the full title list.
				nGoodsSel = (byte) MainDisp.runLRUD(nGoodsSel, Const.nTitleName.length, key, 2);
			}
			disp.clearKey();
			break;
		}
		nDrawClass = 5;
		game.bUpdate |= 1;
	}

	@Override
	void drawUI(Graphics g, int y) {
		disp.drawFrame(g, -10, -5, MainDisp.decWidth + 20, MainDisp.decHeight + 10, 0xffe9bd, 0x10, 0x10, 1, 5, 3);

		disp.drawUI(g, disp.uiSTRole2, MainDisp.decWidth / 2, MainDisp.decHeight / 2, 4, 0, null);
		drawRole(g, nDrawClass, 0);

		short[] xy = this.disp.Fin_getFrame(null, disp.uiSTStatus2, MainDisp.decWidth / 2, MainDisp.decHeight / 2,
				nDrawClass, 2);
		short Main_xx = xy[0];
		short Main_yy = xy[1];

		xy = this.disp.Fin_getFrame(null, disp.uiSTStatus2, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass,
				3);
		short MainL_wx = xy[0];
		short MainL_wy = xy[1];
		// 选中项超过第六行时列表向下滚动
		int n = 0;
		// Once the cursor passes row 5, the window starts at nGoodsSel - 5; e.g. nGoodsSel 8 shows
		// titles 3..8 with the cursor on the last row.
		if (nGoodsSel >= 6) {
			n = nGoodsSel - 6 + 1;
		}
		for (int i = 0; i < 6; i++) {
			// Anchor 24 right-aligns the status text against the left panel's right edge; rows are
			// 22 px apart.
			MainDisp.drawDString(Const.nTitleName[i + n], Main_xx + 5, Main_yy + 20 + 0 + i * 22, g, 0x656565, 0, 20);
			MainDisp.drawDString(game.nTitle[i + n] == 1 ? "已达成" : "未达成", MainL_wx - 5, Main_yy + 20 + 0 + i * 22, g, 0x656565, 0, 24);
		}

		int xx = Main_xx + 25;
		// The cursor row stops at 5 when the list scrolls, matching the window above.
		int yy = Main_yy + 15 + (nGoodsSel >= 6 ? 5 : nGoodsSel) * 22;
		if (xx != -1 && yy != -1 && nUILayer == 1) {
			int iTime = 1;
			// The cursor bobs only when nSelDetailed is 0; otherwise it stays at offset 1.
			if (nSelDetailed == 0) {
				iTime = (game.nGameStatus[0] / 2) % 3 + 1;
			}
			disp.drawUI(g, disp.uiSTRole, xx + iTime + 100, yy + iTime + 5, 5, 2, null);
		}

		if (nGoodsSel >= 1) {
			disp.drawUI(g, disp.uiMenu, (MainDisp.decWidth >> 1) - 4, Main_yy - 11, 26, 1, null);
		}
		// The down arrow is shown unless the last title is selected.
		if (nGoodsSel != Const.nTitleName.length - 1) {
			disp.drawUI(g, disp.uiMenu, (MainDisp.decWidth >> 1) - 4, MainL_wy - 11, 26, 0, null);
		}

		xy = this.disp.Fin_getFrame(null, disp.uiSTStatus2, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass,
				4);
		short MainR_wx = xy[0];
		short MainR_wy = xy[1];

		xy = this.disp.Fin_getFrame(null, disp.uiSTStatus2, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass,
				5);
		short MainR_xx = xy[0];
		short MainR_yy = xy[1];

		MainDisp.drawDString("成就点数：" + (int) game.TitlePoint, MainR_wx + 5, MainR_yy - disp.nLineH, g, 0x656565, 0, 20);

		disp.drawUI(g, disp.uiMenu, MainDisp.decWidth / 2, MainR_wy, 17, -1, null);

		if (nUILayer == 1) {
			// The pixel height of the panel acts as a row cap; the loop also stops once the
			// wrapped lines run out.
			int aMaxRow = MainR_yy - MainR_wy;
			String strtitldea = Const.nTitleInfo[nGoodsSel];
			String[] str = disp.splitString(strtitldea, 200, false, 0, true);
			int n1 = MainR_wy + 5;
			for (int i = 0; i < aMaxRow; i++) {
				if (i >= str.length) {
					break;
				}
				MainDisp.drawDString(str[i], (MainR_xx - MainR_wx) / 2 + 5 + 151, n1, g, 0x656565, 0, 20);
				n1 += disp.nLineH;
			}
		}
		disp.drawUI(g, disp.uiSTStatus2, MainDisp.decWidth / 2, MainDisp.decHeight / 2, 26, 0, null);
		game.bUpdate = 0;
	}

}
