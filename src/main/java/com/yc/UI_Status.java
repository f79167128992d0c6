/*
 * Shows the character attribute screen and lets the player spend free attribute points on four
 * rows. doKey turns a touch (KeyStat) into a key code through pointer rectangles. A shared key
 * switch then moves between layer 0, which switches pages through InterfaceSwitch, and layer 1,
 * where one of four attribute rows is picked and a point is spent. drawUI takes every position
 * from uiSTStatus2 frame anchors via Fin_getFrame, draws the player values and, in layer 1,
 * scrolls the selected row's description from PointInfo. MoveStr and MoveTime hold that scroll
 * state and are reset whenever the row or layer changes.
 */
package com.yc;

import sevn.android.api.lcdui.Graphics;

/**
 * 人物属性界面
 *
 */
public class UI_Status extends GameUI {
	/**
	 * MoveStr is how many pixels the description has scrolled up; MoveTime is a frame counter that
	 * drawUI uses to alternate pause and scroll phases.
	 */
	short MoveStr = 0, MoveTime = 0; // 字滚动控制
	/**
	 * Starts as one empty line so it is never null; drawUI replaces it with the wrapped
	 * description of the selected row.
	 */
	String[] StatusInfo = { "" };
	protected String[] PointInfo;

	/**
	 * 创建游戏界面
	 */
	@SuppressWarnings("static-access")
	public UI_Status(Games gm) {
		super(gm);
		disp = gm.disp;
		// One description per attribute row, split on newlines from game text entry 17; drawUI
		// indexes it with nGoodsSelY (0 to 3), so the entry needs at least four lines.
		this.PointInfo = disp.splitString(disp.strGameData[17], '\n');
	}

	void doKey(int keyCode, int repeatCount, int KeyStat) {
		boolean selecter;
		// While StatusGuide is set, touch handling is skipped and the keyCode argument is used
		// unchanged.
		if (!game.player.StatusGuide) {
			selecter = false;
			disp.ClearPointerRect();
			if (KeyStat != 0) {
				game.disp.playSound(44);
				// KeyStat packs the touch point as x in the high 16 bits and y in the low 16 bits,
				// e.g. 0x00C80064 gives x = 200, y = 100.
				int x = KeyStat >> 16, y = KeyStat & 0x0000ffff;
				disp.clearPointer();
				short rep[];
				rep = disp.Fin_getFrame(null, disp.uiSTStatus2,
						MainDisp.decWidth / 2, MainDisp.decHeight / 2,
						nDrawClass, 0);
				short x1 = rep[0];
				short y1 = rep[1];
				rep = disp.Fin_getFrame(null, disp.uiSTStatus2,
						MainDisp.decWidth / 2, MainDisp.decHeight / 2,
						nDrawClass, 1);
				// Two 63x63 hot spots ending just above the frame 0 and frame 1 anchors; the first
				// yields -6 (confirm) and the second yields 4 (back).
				disp.setPointerRect(0, x1, rep[1] - 63, 63, 63, -6);
				disp.setPointerRect(1, rep[0] + MainDisp.decWidth - 63,
						rep[1] - 63, 63, 63, 4);
				// From here keyCode comes from the touch point rather than from the key argument.
				keyCode = disp.PointerArea(x, y);
				PointBar(x, y); // 滚动条
				if (nUILayer != 0) {
					// 点中的属性行，多行重叠时取最后一行
					int hit = -1;
					// Row i is anchored at frame 13+i; its hit box runs from 88 px left to 22 px
					// right of the anchor and from 2 px above to 22 px below it.
					for (int i = 0; i < 4; i++) {
						rep = disp.Fin_getFrame(null, disp.uiSTStatus2,
								MainDisp.decWidth / 2, MainDisp.decHeight / 2,
								nDrawClass, 13 + i);
						if (x <= rep[0] + 22 && x >= rep[0] - 88
								&& y <= rep[1] + 22 && y >= rep[1] - 2) {
							hit = i;
						}
					}
					if (hit != -1) {
						MoveStr = MoveTime = 0;
						// Tapping the row that is already selected becomes confirm (12), so a
						// second tap on the same row spends a point.
						if (hit == nGoodsSelY) {
							keyCode = 12;
						}
						nGoodsSelY = (short) hit;
						selecter = true;
					}
					if (!selecter) {
						rep = disp.Fin_getFrame(null, disp.uiSTStatus2,
								MainDisp.decWidth / 2, MainDisp.decHeight / 2,
								nDrawClass, 31);
						// When no row is hit, an 80x24 box around the frame 31 anchor yields code
						// 7.
						disp.setPointerRect(2, rep[0] - 10, rep[1] - 12, 80,
								24, 7);
						keyCode = disp.PointerArea(x, y);
					}

				} else {
					// In layer 0 everything below the top 50 px yields -6, so any tap there enters
					// layer 1 through the confirm case.
					disp.setPointerRect(2, 0, 50, MainDisp.decWidth,
							MainDisp.decHeight - 50, -6);
					keyCode = disp.PointerArea(x, y);
				}
			}
		}
		switch (keyCode) {
		case -6: // 确认
		case 12:
		case 23:
			if (nUILayer == 0) {
				MoveStr = MoveTime = 0;
				nUILayer = 1;
			} else {
				// Points are spent only while nStatusPoint is above zero. Each row raises its base
				// value, counts the point in nAddStatusPoint and takes one from nStatusPoint.
				if (game.player.nStatusPoint > 0) {
					switch (nGoodsSelY) {
					case 0: // 力
						game.player.nShortData[7]++;
						game.player.nAddStatusPoint[0]++;
						game.player.nStatusPoint--;
						break;
					case 1: // 敏
						game.player.nShortData[8]++;
						game.player.nAddStatusPoint[1]++;
						game.player.nStatusPoint--;
						break;
					case 2: // 体
						game.player.nShortData[9]++;
						game.player.nAddStatusPoint[2]++;
						game.player.nStatusPoint--;
						// 体 also adds 10 to nIntData[1], the value drawUI shows after the slash of
						// nIntData[0] and as 生命.
						game.player.nIntData[1] += 10;
						break;
					case 3: // 智
						game.player.nShortData[24]++;
						game.player.nAddStatusPoint[3]++;
						game.player.nStatusPoint--;
						// 智 also adds 10 to nShortData[6], the value drawUI shows after the slash
						// of nShortData[4] and as 魔法.
						game.player.nShortData[6] += 10;
						break;
					}
				}
			}
			disp.clearKey();
			break;
		case 4: // 返回
			// Back in layer 1 returns to layer 0 and resets the row to 0. In layer 0 it closes the
			// UI and returns before nDrawClass and bUpdate are touched.
			if (nUILayer == 1) {
				MoveStr = MoveTime = 0;
				nUILayer = 0;
				nGoodsSelY = 0;
				disp.clearKey();
			} else {
				MoveStr = MoveTime = 0;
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
				// In layer 0, codes 22, 21, 11 and 13 switch pages, while 20 and 15 enter the row
				// list.
				if (keyCode == 22 || keyCode == 21 || keyCode == 11
						|| keyCode == 13)
					InterfaceSwitch(keyCode, nDrawClass);
				if (keyCode == 20 || keyCode == 15) {
					MoveStr = MoveTime = 0;
					nUILayer = 1;
				}
			} else {
				MoveStr = MoveTime = 0;
				// runLRUD steps the selection among the 4 rows.
				nGoodsSelY = (byte) MainDisp.runLRUD(nGoodsSelY, 4, keyCode, 2);
			}
			disp.clearKey();
			break;
		}
		// Each call that does not close the UI leaves nDrawClass at 0 and sets bit 0 of bUpdate to
		// request a redraw; drawUI clears bUpdate.
		nDrawClass = 0;
		game.bUpdate |= 0x1;
	}

	@Override
	void drawUI(Graphics g, int additional) {
		disp.drawFrame(g, -10, -5, MainDisp.decWidth + 20,
				MainDisp.decHeight + 10, 0xffe9bd, 16, 16, 1, 5, 3);
		disp.drawUI(g, disp.uiSTRole2, MainDisp.decWidth / 2,
				MainDisp.decHeight / 2, 4, 0, null); // 人物资料
		drawRole(g, nDrawClass, 0); // 角色
		short[] rep = disp.Fin_getFrame(null, disp.uiSTStatus2, MainDisp.decWidth / 2,
				MainDisp.decHeight / 2, nDrawClass, 2);
		short SX = rep[0];
		short SY = rep[1];
		rep = disp.Fin_getFrame(null, disp.uiSTStatus2, MainDisp.decWidth / 2,
				MainDisp.decHeight / 2, nDrawClass, 3);
		rep = disp.Fin_getFrame(null, disp.uiSTStatus2, MainDisp.decWidth / 2,
				MainDisp.decHeight / 2, nDrawClass, 4);
		drawAttribute(g, rep[0] + 0, rep[1] - 5 - 10, game.player.nShortData[25]
				+ "", 47, 21);
		rep = disp.Fin_getFrame(null, disp.uiSTStatus2, MainDisp.decWidth / 2,
				MainDisp.decHeight / 2, nDrawClass, 7);
		// Experience percent uses integer division, e.g. 450 of 1000 shows 45%.
		drawAttribute(
				g,
				rep[0] + 0,
				rep[1] - 5,
				game.player.nLevelExp[0] * 100 / game.player.nLevelExp[1]
						+ "%", 6, 7);
		rep = disp.Fin_getFrame(null, disp.uiSTStatus2, MainDisp.decWidth / 2,
				MainDisp.decHeight / 2, nDrawClass, 5);
		drawAttribute(g, rep[0] + 0, rep[1] - 5, game.player.nIntData[0] + "/"
				+ game.player.nIntData[1], 6, 7);
		rep = disp.Fin_getFrame(null, disp.uiSTStatus2, MainDisp.decWidth / 2,
				MainDisp.decHeight / 2, nDrawClass, 6);
		drawAttribute(g, rep[0] + 0, rep[1] - 5, game.player.nShortData[4]
				+ "/" + game.player.nShortData[6], 6, 7);
		for (int i = 0; i < 4; i++) {
			rep = disp.Fin_getFrame(null, disp.uiSTStatus2,
					MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass,
					8 + i);
		}
		if (nUILayer == 1) {
			rep = disp.Fin_getFrame(null, disp.uiSTStatus2,
					MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass,
					8 + nGoodsSelY);
		}
		rep = disp.Fin_getFrame(null, disp.uiSTStatus2, MainDisp.decWidth / 2,
				MainDisp.decHeight / 2, nDrawClass, 13 + nGoodsSelY);
		// The selection arrow sits 60 px left of and 8 px above the anchor of the selected row
		// (frame 13+nGoodsSelY), and is drawn only in layer 1.
		int ArrowX = rep[0] - 60;
		int ArrowY = rep[1] - 8;
		if (ArrowX != -1 && ArrowY != -1 && nUILayer == 1) {
			disp.drawUI(g, disp.uiSTStatus2, ArrowX, ArrowY, 27, 0, null);
		}
		rep = disp.Fin_getFrame(null, disp.uiSTStatus2, MainDisp.decWidth / 2,
				MainDisp.decHeight / 2, nDrawClass, 8);
		// Each base attribute draws its icon 50 px left of and 5 px above its anchor (frames 8 to
		// 11), with its value at the anchor.
		disp.drawUI(g, disp.uiSTRole, rep[0] + 0 - 50, rep[1] + 0 - 5, 16, 4,
				null);
		drawAttribute(g, rep[0] + 0, rep[1] + 0, game.player.nShortData[7] + "",
				10, 9);
		rep = disp.Fin_getFrame(null, disp.uiSTStatus2, MainDisp.decWidth / 2,
				MainDisp.decHeight / 2, nDrawClass, 9);
		disp.drawUI(g, disp.uiSTRole, rep[0] + 0 - 50, rep[1] + 0 - 5, 16, 5,
				null);
		drawAttribute(g, rep[0] + 0, rep[1] + 0, game.player.nShortData[8] + "",
				10, 9);
		rep = disp.Fin_getFrame(null, disp.uiSTStatus2, MainDisp.decWidth / 2,
				MainDisp.decHeight / 2, nDrawClass, 10);
		disp.drawUI(g, disp.uiSTRole, rep[0] + 0 - 50, rep[1] + 0 - 5, 16, 6,
				null);
		drawAttribute(g, rep[0] + 0, rep[1] + 0, game.player.nShortData[9] + "",
				10, 9);
		rep = disp.Fin_getFrame(null, disp.uiSTStatus2, MainDisp.decWidth / 2,
				MainDisp.decHeight / 2, nDrawClass, 11);
		disp.drawUI(g, disp.uiSTRole, rep[0] + 0 - 50, rep[1] + 0 - 5, 16, 7,
				null);
		drawAttribute(g, rep[0] + 0, rep[1] + 0, game.player.nShortData[24]
				+ "", 10, 9);
		rep = disp.Fin_getFrame(null, disp.uiSTStatus2, MainDisp.decWidth / 2,
				MainDisp.decHeight / 2, nDrawClass, 17);
		drawAttribute(g, rep[0] - 8, rep[1] - 5, game.CalculationFormula(0,
				game.player) + "", 6, 7); // 攻击
		rep = disp.Fin_getFrame(null, disp.uiSTStatus2, MainDisp.decWidth / 2,
				MainDisp.decHeight / 2, nDrawClass, 18);
		drawAttribute(g, rep[0] - 8, rep[1] - 5, game.CalculationFormula(1,
				game.player) + "", 6, 7); // 防御
		rep = disp.Fin_getFrame(null, disp.uiSTStatus2, MainDisp.decWidth / 2,
				MainDisp.decHeight / 2, nDrawClass, 19);
		drawAttribute(g, rep[0] - 8, rep[1] - 5, game.player.nIntData[1] + "",
				6, 7); // 生命
		rep = disp.Fin_getFrame(null, disp.uiSTStatus2, MainDisp.decWidth / 2,
				MainDisp.decHeight / 2, nDrawClass, 20);
		drawAttribute(g, rep[0] - 8, rep[1] - 5, game.player.nShortData[6] + "",
				6, 7); // 魔法
		rep = disp.Fin_getFrame(null, disp.uiSTStatus2, MainDisp.decWidth / 2,
				MainDisp.decHeight / 2, nDrawClass, 21);
		drawAttribute(g, rep[0] - 8, rep[1] - 5,
				game.CalculationFormula(2, game.player) + "%", 6, 7); // 会心
		rep = disp.Fin_getFrame(null, disp.uiSTStatus2, MainDisp.decWidth / 2,
				MainDisp.decHeight / 2, nDrawClass, 22);
		// Critical damage is always shown as a fixed 85%.
		drawAttribute(g, rep[0] - 8, rep[1] - 5, 85 + "%", 6, 7); // 会心伤害
		rep = disp.Fin_getFrame(null, disp.uiSTStatus2, MainDisp.decWidth / 2,
				MainDisp.decHeight / 2, nDrawClass, 23);
		drawAttribute(g, rep[0] - 8, rep[1] - 5, game.CalculationFormula(3,
				game.player) + "%", 6, 7); // 抗会心
		rep = disp.Fin_getFrame(null, disp.uiSTStatus2, MainDisp.decWidth / 2,
				MainDisp.decHeight / 2, nDrawClass, 24);
		drawAttribute(g, rep[0] - 8, rep[1] - 5, game.CalculationFormula(4,
				game.player) + "%", 6, 7); // 物理抵抗
		rep = disp.Fin_getFrame(null, disp.uiSTStatus2, MainDisp.decWidth / 2,
				MainDisp.decHeight / 2, nDrawClass, 25);
		drawAttribute(g, rep[0] - 8, rep[1] - 5, game.CalculationFormula(5,
				game.player) + "%", 6, 7); // 魔法抵抗
		rep = disp.Fin_getFrame(null, disp.uiSTStatus2, MainDisp.decWidth / 2,
				MainDisp.decHeight / 2, nDrawClass, 26);
		drawAttribute(g, rep[0] - 8, rep[1] - 5, game.CalculationFormula(6,
				game.player) + "%", 6, 7); // 移动速度
		rep = disp.Fin_getFrame(null, disp.uiSTStatus2, MainDisp.decWidth / 2,
				MainDisp.decHeight / 2, nDrawClass, 27);
		drawAttribute(g, rep[0] - 8, rep[1] - 5, game.CalculationFormula(7,
				game.player) + "%", 6, 7); // 攻击速度
		rep = disp.Fin_getFrame(null, disp.uiSTStatus2, MainDisp.decWidth / 2,
				MainDisp.decHeight / 2, nDrawClass, 28);
		drawAttribute(g, rep[0] - 8, rep[1] - 5, game.CalculationFormula(8,
				game.player) + "%", 6, 7); // 经验加成
		rep = disp.Fin_getFrame(null, disp.uiSTStatus2, MainDisp.decWidth / 2,
				MainDisp.decHeight / 2, nDrawClass, 12);
		rep = disp.Fin_getFrame(null, disp.uiSTStatus2, MainDisp.decWidth / 2,
				MainDisp.decHeight / 2, nDrawClass, 29); // 文本框
		short X = rep[0];
		short Y = rep[1];
		short[] rep1;
		rep1 = disp.Fin_getFrame(null, disp.uiSTStatus2, MainDisp.decWidth / 2,
				MainDisp.decHeight / 2, nDrawClass, 30); // 文本框
		// Clips drawing to the text box between the frame 29 and frame 30 anchors, inset 2 px
		// horizontally and 3 px vertically.
		g.setClip(X + 2, Y + 3, rep1[0] - X - 4, rep1[1] - Y - 6);
		if (nUILayer == 1) {
			// Wraps the selected row's description to the box width minus 20 px.
			StatusInfo = disp.splitString(PointInfo[nGoodsSelY], rep1[0] - X
					- 20, false, 0, true);
			int H = rep1[1] - Y;
			// Centres two lines in the box, e.g. a 60 px box with nLineH 20 gives (60 - 40) / 2 +
			// 2 = 12.
			int LY = (rep1[1] - Y - disp.nLineH * 2) / 2 + 2;
			for (int i = 0; i < H && i < StatusInfo.length; i++) {
				MainDisp.drawDString(StatusInfo[i], X + 10, Y + LY - MoveStr, g,
						0, 0xffffff, 0x14);
				LY += disp.nLineH;
			}
			// Scrolls only when the text has more than two lines and nSelDetailed is 0. With
			// nLineH 20, frames 1 to 20 pause and frames 21 to 40 move MoveStr 1 px each, one line
			// per cycle. Once MoveStr passes (length - 2) * nLineH, the text restarts at the top.
			if (StatusInfo.length > 2 && this.nSelDetailed == 0) {
				MoveTime++;
				if (MoveTime > disp.nLineH) {
					if (MoveTime <= disp.nLineH * 2)
						MoveStr++;
					else
						MoveTime = 0;
				}
				if (MoveStr > (StatusInfo.length - 2) * disp.nLineH) {
					MoveTime = 0;
					MoveStr = 0;
				}
			}
		}
		disp.drawUI(g, disp.uiSTStatus2, MainDisp.decWidth / 2,
				MainDisp.decHeight / 2, 26, 0, null); // 人物资料
		game.bUpdate = 0;
	}

}
