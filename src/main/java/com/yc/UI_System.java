/*
 * Shows the system menu of four entries and hands the chosen entry to disp.doSelect. The
 * constructor derives the row height (nByteDataWH[2]) and the visible row count (nByteDataWH[1])
 * from the height between frames 2 and 3. doKey maps touches and keys onto layer 0 or 1 and the
 * selection nGoodsSelY. drawUI uses the same row metrics to place the selection arrow.
 */
package com.yc;

import sevn.android.api.lcdui.Graphics;

/**
 * 系统界面
 *
 */
public class UI_System extends GameUI {

	/**
	 * 创建游戏界面
	 */
	public UI_System(Games gm) {
		super(gm);
		disp = gm.disp;
		// D is the list height minus 8. With D = 120, rows are 120 / 4 = 30 px and 4 fit. With D =
		// 80, 20 is raised to 26 and 80 / 26 = 3 rows fit.
		int D = getHeightOrWidth(nDrawClass, 2, nDrawClass, 3, true) - 8;
		nGoodsTotal = 4;
		nByteDataWH[2] = (byte) (D / nGoodsTotal);
		if (nByteDataWH[2] < 26)
			nByteDataWH[2] = 26;
		nByteDataWH[1] = (byte) (D / nByteDataWH[2]);
		if (nByteDataWH[1] > nGoodsTotal)
			nByteDataWH[1] = (byte) nGoodsTotal;
	}

	void doKey(int keyCode, int repeatCount, int KeyStat) {
		disp.clearPointer();
		disp.ClearPointerRect();
		if (KeyStat != 0) {
			game.disp.playSound(44);
			int x = KeyStat >> 16, y = KeyStat & 0xffff;
			short[] rep = null;
			rep = disp.Fin_getFrame(null, disp.uiSTStatus2,
					MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 0);
			short x1 = rep[0];
			short y1 = rep[1];
			rep = disp.Fin_getFrame(null, disp.uiSTStatus2,
					MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 1);
			// A 60x60 hot spot around the frame 0 anchor yields 4 (back); a 63x63 one above the
			// frame 1 anchor yields -6 (confirm).
			disp.setPointerRect(0, x1 - 20, y1 - 20, 60, 60, 4);
			disp.setPointerRect(1, rep[0], rep[1] - 63, 63, 63, -6);
			keyCode = disp.PointerArea(x, y);
			PointBar(x, y); // 滚动条
			if (nUILayer == 0) {
				disp.setPointerRect(2, 0, 50, MainDisp.decWidth,
						MainDisp.decHeight - 50, -6);
				keyCode = disp.PointerArea(x, y);
			} else {
				rep = disp.Fin_getFrame(null, disp.uiSTStatus2,
						MainDisp.decWidth / 2, MainDisp.decHeight / 2,
						nDrawClass, 2);
				// Maps the touch onto a one-column list 300 px wide, centred, starting 4 px below
				// frame 2, with nByteDataWH[1] rows of nByteDataWH[2] px. A second tap on the
				// selected entry becomes confirm.
				int pointerNum = disp.getPointerNum(x, y, nByteDataWH[1], 1,
						MainDisp.decWidth / 2 - 150, rep[1] + 4, 300,
						nByteDataWH[2], 0, 0);
				if (pointerNum != -1) {
					if (pointerNum == nGoodsSelY)
						keyCode = 12;
					nGoodsSelY = (short) pointerNum;
				}
			}
		}
		switch (keyCode) {
		case -6: // 确认
		case 12:
		case 23:
			if (nUILayer == 0) {
				nUILayer = 1;
			} else {
				disp.clearKey();
				// Entry 0 is passed as is and the others are shifted by one, so doSelect receives
				// 0, 2, 3 or 4; a true result closes the UI.
				boolean bDraw = disp.doSelect(
						nGoodsSelY == 0 ? nGoodsSelY : nGoodsSelY + 1, 1);
				if (bDraw) {
					ExitGameUI();
					return;
				}
			}
			disp.clearKey();
			break;

		case 4: // 返回
			if (nUILayer == 1) {
				nUILayer = 0;
				nGoodsSelY = 0;
				disp.clearKey();
			} else {
				game.inUI = false;
				ExitGameUI();
				return;
			}
			break;
		case 9: // 方向
		case 11:
		case 13:
		case 15:
		case 19:
		case 20:
		case 21:
		case 22:
			if (nUILayer == 0) {
				if (keyCode == 22 || keyCode == 21 || keyCode == 11
						|| keyCode == 13)
					InterfaceSwitch(keyCode, nDrawClass);
				if (keyCode == 20 || keyCode == 15) {
					nUILayer = 1;
				}
			} else {
				nGoodsSelY = (byte) MainDisp.runLRUD(nGoodsSelY, nGoodsTotal, keyCode, 6);
			}
			disp.clearKey();
			break;
		}
		nDrawClass = 6;
		game.bUpdate |= 0x1;
	}

	@Override
	void drawUI(Graphics g, int additional) {
		disp.drawFrame(g, -10, -5, MainDisp.decWidth + 20,
				MainDisp.decHeight + 10, 0xffe9bd, 16, 16, 1, 5, 3);
		disp.drawUI(g, disp.uiSTRole2, MainDisp.decWidth / 2,
				MainDisp.decHeight / 2, 4, 0, null); // 人物资料
		drawRole(g, nDrawClass, 0); // 角色

		short[] rep = disp.Fin_getFrame(null, disp.uiSTStatus2,
				MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 2);
		short X = rep[0];
		short Y = rep[1];
		rep = disp.Fin_getFrame(null, disp.uiSTStatus2, MainDisp.decWidth / 2,
				MainDisp.decHeight / 2, nDrawClass, 3);
		Y += 8;
		byte row = nByteDataWH[1];
		int ArrowX = -1;
		int ArrowY = -1;
		// LY is the first visible entry and keeps the selection on the last visible row, e.g. 3
		// rows with selection 3 gives LY = 1 and shows entries 1 to 3.
		int LY = nGoodsSelY - row + 1;
		if (LY < 0)
			LY = 0;
		short dY = nByteDataWH[2];
		for (int i = 0; i < row; i++) {
			if ((i + LY) % nGoodsTotal == nGoodsSelY) {
				ArrowX = MainDisp.decWidth / 2 + 25;
				ArrowY = Y + 10 + 2;
			}
			Y += dY;
		}
		if (ArrowX != -1 && ArrowY != -1 && nUILayer == 1) {
			// 箭头随帧数左右晃动
			int offset = game.nGameStatus[0] / 2 % 3 + 1;
			disp.drawUI(g, disp.uiSTRole, ArrowX + offset, ArrowY + offset, 5, 2, null);
		}
		disp.drawUI(g, disp.uiSTStatus2, MainDisp.decWidth / 2,
				MainDisp.decHeight / 2, 26, -1, null); // 人物资料
		game.bUpdate = 0;
	}

}
