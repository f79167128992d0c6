/*
 * Runs a shop screen and a pet challenge arena; nUIStatus picks the mode. Modes 0 and 1 are menus,
 * 2 buys and 3 sells from a paged item grid, 4 shows a grid with no confirm action, 5 lists
 * challenges and 6 replays a battle. doKey turns keys and touches into these actions, and drawUI
 * renders the current mode. A challenge is fought at once inside doKey: PetVsMonster writes every
 * hit through addWord into game.nWord. drawUI then reveals that log line by line and sets JJCend,
 * and the next doKey shows the result and any reward. In the grid modes, nSelDetailed 1 or 2 opens
 * a quantity popup over the grid, for buying or selling.
 */
package com.yc;

import java.util.Vector;

import sevn.android.api.lcdui.Graphics;

public class UI_Shopping extends GameUI {
	short MoveStr = 0; // 向下卷动提示
	short MoveTime = 0; // 向下卷动时间间隔/提示卷动时间
	int showLine = 0; // 描叙显示行数

	protected RMSMg Rms;

	/**
	 * Holds the wrapped description lines built in drawUI. Their count also decides whether the
	 * description auto-scrolls.
	 */
	String[] itemInfo = { "" }; // 道具描述
	String[] itemInfo2 = { "" };

	/**
	 * Upper bound for the quantity picker. When buying it is 99 minus the count already in the
	 * pack; when selling it is the count held.
	 */
	byte itemNum;
	int nOffset;
	/**
	 * Set by drawUI once the whole battle log has been revealed. The next doKey call clears it,
	 * shows the outcome and returns to the challenge list.
	 */
	boolean JJCend = false;

	/**
	 * In mode 5 the constructor parses disp.strGameData[13] into challenge rows, one per line, and
	 * caches each row's name and cost. Other modes leave JJC null, so mode 5 code must only run
	 * when the screen was opened in mode 5.
	 */
	public UI_Shopping(Games g) {
		super(g);
		disp = g.disp;

		nByteDataWH[2] = 60;// 边框
		nByteDataWH[1] = 3;// 行数
		nByteDataWH[0] = 8;// 列数

		nUIStatus = game.shoppingType;
		if (nUIStatus == 5) {
			JJC = disp.splitString(disp.strGameData[13], '\n');
			StateName = new String[JJC.length];
			StateCost = new short[JJC.length];
			for (int i = 0; i < JJC.length; i++) {
				StateName[i] = disp.splitString(JJC[i], '|')[0];
				StateCost[i] = (short) Integer.parseInt(disp
						.splitString(JJC[i], '|')[1]);
			}
		}
	}

	/**
	 * Each JJC row is '|'-separated: 0 is the name, 1 the cost, 2 to 8 the seven enemy stats, 9
	 * the reward type and 10 the reward ID. StateName and StateCost are parallel to JJC.
	 */
	String[] JJC, StateName;

	short[] StateCost;

	/**
	 * Pet stats are copied at the start of each challenge. PetSkill is a bit mask with one bit for
	 * each of four learned skills.
	 */
	int PetHp, PetAtk, PetDef, PetSpd, PetMiss, PetCri, PetSkill;

	/**
	 * Enemy stats are loaded from the challenge row. EnemySpd and EnemyMiss can rise during the
	 * fight.
	 */
	int EnemyHp, EnemyAtk, EnemyDef, EnemySpd, EnemyMiss, EnemyCri, EnemySkill;

	/**
	 * Starting HP values. They scale the HP bars and set the monster's half-HP trigger.
	 */
	int EnemyTotleHp, PetTotleHp;

	/**
	 * Makes the speed boost fire at most once per battle. It is reset before each challenge.
	 */
	boolean EnemySpeedUp;

	boolean EnemyMissUp;

	/**
	 * Pet death is checked first, so a result of 1 means loss and 2 means win. The same order is
	 * used by doKey to choose between failure and reward.
	 */
	public int BattleOver() {
		if (PetHp <= 0)
			return 1;
		else if (EnemyHp <= 0)
			return 2;
		else
			return 0;
	}

	/**
	 * Fights rounds until one side is down. The faster side strikes first, ties go to the pet, and
	 * a side more than twice as fast strikes twice. For example, PetSpd 25 against EnemySpd 10
	 * gives the pet two hits before the monster answers. EnemySpd can double mid-fight, so later
	 * rounds may swap order.
	 */
	public void PetVsMonster() {
		while (BattleOver() == 0) {
			if (PetSpd >= EnemySpd) {
				PetHitMonster();
				if (BattleOver() > 0)
					break;
				if (PetSpd > EnemySpd * 2) {
					PetHitMonster();
					if (BattleOver() > 0)
						break;
				}
				MonsterHitPet();
				if (BattleOver() > 0)
					break;
			} else {
				MonsterHitPet();
				if (BattleOver() > 0)
					break;
				if (EnemySpd > PetSpd * 2) {
					MonsterHitPet();
					if (BattleOver() > 0)
						break;
				}
				PetHitMonster();
				if (BattleOver() > 0)
					break;
			}
		}
	}

	// 宠物攻击：怪物按闪避率躲开；否则伤害 = 攻击 - 防御(至少 1)，每学会一个宠物技能加 10%，暴击加倍
	public void PetHitMonster() {
		// A random roll against EnemyMiss lets the monster dodge. A dodge is still logged so the
		// replay shows it.
		if (game.getRand(100) < EnemyMiss) {
			addWord("怪物闪避了宠物的攻击", PetHp, EnemyHp);
			return;
		}
		int hurt = Math.max(1, PetAtk - EnemyDef);
		// Each set skill bit adds 10% using integer math. Example: attack 50 against defence 30
		// gives 20; PetSkill 0b0101 has two bits, so 20 + 20*2/10 = 24, and a critical hit makes
		// it 48.
		hurt += hurt * Integer.bitCount(PetSkill) / 10;
		boolean cri = game.getRand(100) < PetCri;
		if (cri) {
			hurt *= 2;
		}
		// HP is clamped at 0, so the log and the HP bars never get a negative value.
		EnemyHp = Math.max(0, EnemyHp - hurt);
		addWord((cri ? "宠物暴击，怪物损失" : "宠物攻击，怪物损失") + hurt + "生命", PetHp, EnemyHp);
	}

	// 怪物攻击：生命低于一半时，怪物技能 1 加速、2 提高闪避，各发动一次
	public void MonsterHitPet() {
		// The trigger is strictly below half HP. With a total of 100, HP 49 triggers it and HP 50
		// does not. The boosts are applied before this attack's dodge roll.
		if (EnemyHp * 2 < EnemyTotleHp) {
			if ((EnemySkill & 1) != 0 && !EnemySpeedUp) {
				EnemySpeedUp = true;
				// The doubled speed only matters when PetVsMonster compares speeds at the start of
				// the next round.
				EnemySpd *= 2;
				addWord("怪物狂暴，速度提升", PetHp, EnemyHp);
			}
			if ((EnemySkill & 2) != 0 && !EnemyMissUp) {
				EnemyMissUp = true;
				EnemyMiss += 20;
				addWord("怪物身形变快，闪避提升", PetHp, EnemyHp);
			}
		}
		if (game.getRand(100) < PetMiss) {
			addWord("宠物闪避了怪物的攻击", PetHp, EnemyHp);
			return;
		}
		// Monster damage gets no skill bonus, only the minimum of 1 and the critical doubling.
		int hurt = Math.max(1, EnemyAtk - PetDef);
		boolean cri = game.getRand(100) < EnemyCri;
		if (cri) {
			hurt *= 2;
		}
		PetHp = Math.max(0, PetHp - hurt);
		addWord((cri ? "怪物暴击，宠物损失" : "怪物攻击，宠物损失") + hurt + "生命", PetHp, EnemyHp);
	}

	/**
	 * nGoodsSel still indexes the challenge row during mode 6, so fields 9 (type) and 10 (ID) come
	 * from the challenge just fought. num, from getRand(3) + 1, is the quantity for item, potion
	 * and pet rewards; furniture always gives one.
	 */
	public void BattleWinReward() {
		Vector vecGoods = new Vector();
		String[] strTemp = { "" };
		int Type = Integer.parseInt(disp
				.splitString(JJC[nGoodsSel], '|')[9]);
		int ID = Integer.parseInt(disp.splitString(JJC[nGoodsSel],
				'|')[10]);
		int num = game.getRand(3) + 1;
		switch (Type) {
		case 1:
			// 家具
			game.player.addObj(ID, 0, 1, false);
			disp.vecGetSetData(disp.nFurnishmentData, ID, 0, 0, strTemp, false);
			// 名
			strTemp[0] = disp.splitString(strTemp[0], '/')[0];
			vecGoods.addElement(strTemp[0] + " X1");
			break;
		case 2:
			// 道具
			Vector vecType = new Vector();
			// 遍历道具库，找出符合类型的 oNum
			for (int i = 0; i <= disp.nItemData.size() / 2 - 2; i += 1) {
				int tempNum = disp.vecGetSetData(disp.nItemData, i, 4, 0,
						null, false);
				// Matches item kinds by tens digit. An ID ending in 0 accepts any units digit,
				// otherwise the units must match too. Example: ID 20 takes kinds 20 to 29, while
				// ID 23 takes only 23.
				if (tempNum / 10 == ID / 10) {
					if (ID % 10 == 0) {
						vecType.addElement(i + "");
					} else {
						if (tempNum % 10 == ID % 10) {
							vecType.addElement(i + "");
						}
					}
				}
			}
			// If no item kind matches, nothing is added and the dialog shows only the success
			// text.
			if (vecType.size() > 0) {
				// 获取随机item
				byte item = (byte) Integer.parseInt(vecType.elementAt((byte) game
						.getRand(vecType.size())).toString());
				game.player.addObj(item, 5, num, false);
				disp.vecGetSetData(disp.nItemData, item, 0, 0, strTemp, false);
				// 名
				strTemp[0] = disp.splitString(strTemp[0], '/')[0];
				vecGoods.addElement(strTemp[0] + " X" + num);
			}
			break;
		case 3:
			game.player.addObj(ID, 6, num, false);
			disp.vecGetSetData(disp.nPotionsData, ID, 0, 0, strTemp, false);
			// 名
			strTemp[0] = disp.splitString(strTemp[0], '/')[0];
			vecGoods.addElement(strTemp[0] + " X" + num);
			break;
		case 4:
			// 金钱
			int math = game.getRand(41) - 20;
			game.player.addObj(ID * math / 100 + ID, 4, 0, false);
			vecGoods.addElement("金钱" + (ID * math / 100 + ID));
			break;
		case 5:
			// 宠物
			game.player.addObj(ID, 7, num, false);
			disp.vecGetSetData(disp.nPetData, ID, 0, 0, strTemp, false);
			// 名
			strTemp[0] = disp.splitString(strTemp[0], '/')[0];
			vecGoods.addElement(strTemp[0] + " X" + num);
			break;
		}
		// The dialog joins up to three reward names with commas.
		if (vecGoods.size() > 0) {
			String itemName1 = vecGoods.elementAt(0).toString();
			String itemName2 = "";
			String itemName3 = "";
			if (vecGoods.size() > 1) {
				itemName2 = "," + vecGoods.elementAt(1).toString();
			}
			if (vecGoods.size() > 2) {
				itemName3 = "," + vecGoods.elementAt(2).toString();
			}
			Dialog.getInstance(game).alert(
					"挑战成功，获得" + itemName1 + itemName2 + itemName3, null, 2);
		} else {
			Dialog.getInstance(game).alert("挑战成功", null, 2);
		}

	}

	// 计算玩家背包物品个数
	byte checkItemNumInPack(int id, int nType) {
		// Returns column 2 of row id from the pet table (type 3) or the general goods table, cast
		// to byte. An id outside the table returns 0.
		byte temp = 0;
		if (nType == 3) {
			for (int i = 0; i < game.player.nPetGoods.length; i++) {
				if (i == id) {
					temp = (byte) game.player.nPetGoods[i][2];
				}
			}
		} else {
			for (int i = 0; i < game.player.nArrayGoods.length; i++) {
				if (i == id) {
					temp = (byte) game.player.nArrayGoods[i][2];
				}
			}
		}
		return temp;
	}

	/**
	 * Handles one input step. Touch input is first mapped to an action code through pointer
	 * rectangles; the action code then drives a switch on nUIStatus. Most paths end by setting
	 * nDrawClass to 10 and asking for a redraw, but mode exits return early.
	 */
	void doKey(int sFire, int nClick, int nPoint) {		
		// 逻辑转换
		if (nUIStatus==6&&JJCend) {
			JJCend = false;
			// 挑战结束
			if (BattleOver() == 1) {
				Dialog.getInstance(game).alert("挑战失败，请继续努力", null, 2);
			} else {
				BattleWinReward();
			}
			nUIStatus = 5;
		}
		
		disp.ClearPointerRect();
		if (nPoint != 0) {
			disp.playSound(44);
			// The touch point is packed with x in the high 16 bits and y in the low 16.
			int x = nPoint >> 16, y = nPoint & 0x0ffff;
			disp.clearPointer();
			short lineX[] = disp.Fin_getFrame(null, disp.uiSTStatus2,
					MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass,
					0);
			short frameX = lineX[0];
			short lineY = lineX[1];
			lineX = disp.Fin_getFrame(null, disp.uiSTStatus2,
					MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass,
					1);
			// These general rectangles return 4, which is handled by the back branch, and -6,
			// which is handled by the confirm branch.
			disp.setPointerRect(0, frameX - 30, lineY - 30, 60, 80, 4);
			disp.setPointerRect(1, lineX[0], lineX[1] - 63, 63, 80, -6);
			sFire = disp.PointerArea(x, y);

			if (nUIStatus >= 2 && nUIStatus <= 4) {
				if (nSelDetailed == 0)// 普通情况
				{
					if (sFire == 0) {
						lineX = disp.Fin_getFrame(null, disp.uiSTStatus2,
								MainDisp.decWidth / 2, MainDisp.decHeight / 2,
								nDrawClass, 2);// 上下两条水平线的位置
						short x2 = lineX[0];
						short y2 = lineX[1];
						// 两个按钮
						lineX = disp.Fin_getFrame(null, disp.uiSTStatus2,
								MainDisp.decWidth / 2, MainDisp.decHeight / 2,
								nDrawClass, 3);// 下半部分容器的边框
						// Rectangles tagged 9 and 15 page the grid through the navigation branch;
						// tag 7 only clears the key.
						disp.setPointerRect(0, lineX[0] + 70 - 20,
								y2 + 50 - 20, 50, 50, 9);
						disp.setPointerRect(1, lineX[0] + 70 - 20, y2 + 150 - 20,
								50, 50, 15);
						disp.setPointerRect(2, x2 + 218 - 8, lineX[1] - 20, 80,
								24, 7);
						sFire = disp.PointerArea(x, y);

						lineX = disp.Fin_getFrame(null, disp.uiSTStatus2,
								MainDisp.decWidth / 2, MainDisp.decHeight / 2,
								nDrawClass, 2);// 上下两条水平线的位置
						byte totalColumn = nByteDataWH[0];
						// The row count rounds up. Example: 19 goods in 8 columns gives 19/8 = 2
						// plus (3+7)/8 = 1, so 3 rows. It is then capped at the 3 visible rows.
						int totalRow = (nGoodsTotal / totalColumn)// 非最后一行的行数
								+ (((nGoodsTotal % totalColumn + (totalColumn - 1)) / totalColumn)); // 最后一行的行数
						if (totalRow > nByteDataWH[1])
							totalRow = nByteDataWH[1];

						// nFirst is the first index of the page holding the selection. Example:
						// with 24 cells per page, selection 30 gives 24.
						int nFirst = nGoodsSel / (totalRow * totalColumn)
								* (totalRow * totalColumn);
						int pointerNum = disp.getPointerNum(x, y, totalRow, totalColumn,
								lineX[0] - 40, lineX[1] - 5, nByteDataWH[2],
								nByteDataWH[2], 0, 0);
						// Tapping the selected cell again confirms it with code 12. Tapping
						// another cell only moves the selection and restarts the description
						// scroll.
						if (pointerNum != -1 && pointerNum + nFirst < nGoodsTotal) {
							if (pointerNum + nFirst == nGoodsSel) {
								sFire = 12;
							} else {
								MoveStr = 0;
							}
							nGoodsSel = (short) (pointerNum + nFirst);
						}

					}
				} else if (nSelDetailed == 1 || nSelDetailed == 2) {
					// Popup touch areas: -6 confirms, 4 cancels, and 11 or 13 change the quantity.
					short w = 240;

					int x1 = MainDisp.decWidth / 2 - w / 2 + 25;
					int y1 = MainDisp.decHeight / 2 - 80 + 28;
					disp.setPointerRect(0, MainDisp.decWidth / 2 - w / 2,
							MainDisp.decHeight / 2 + 80 - 60, 80, 80, -6);
					disp.setPointerRect(1, MainDisp.decWidth / 2 + w / 2 - 60,
							MainDisp.decHeight / 2 + 80 - 60, 80, 80, 4);
					disp.setPointerRect(2, x1 + 71 - 40, y1 - 23, 60, 50, 11);
					disp.setPointerRect(3, x1 + 91 - 15, y1 - 23, 60, 50, 13);
					sFire = disp.PointerArea(x, y);
				}
			} else {
				disp.clearPointer();

				int w = 106;// 选择框的宽
				int h = 12;// 选择框的高
				short x0 = (short) ((MainDisp.decWidth - w) / 2);
				short y0 = (short) ((MainDisp.decHeight - 90 - h) / 2);
				disp.setPointerRect(0, x0, MainDisp.decHeight - y0 + 20 - 40,
						80, 80, -6);// 确定键
				disp.setPointerRect(1, MainDisp.decWidth - x0 - 60,
						MainDisp.decHeight - y0 + 20 - 40, 80, 80, 4);// 返回键
				sFire = disp.PointerArea(x, y);
				// 选择框
				int pointerNum = disp.getPointerNum(x, y, 3, 1, MainDisp.decWidth / 2
						- 50, y0 + 8, 100, 30, 0, 0);
				// List taps only move the selection in the two menus. The challenge list uses keys
				// only here.
				if (pointerNum != -1 && nUIStatus < 2) {
					if (pointerNum == nGoodsSel) {
						sFire = 12;
					}
					nGoodsSel = (short) pointerNum;
				}
				
			}

		}

		switch (sFire) {
		case 9:// 上
		case 11:// 左
		case 13:// 右
		case 15:// 下
		case 19:
		case 20:

		case 21:// 右
		case 22:// 左

			switch (nUIStatus) {

			case 0:
				// The first menu has three rows and the second has two.
				nGoodsSel = (byte) disp.runLRUD(nGoodsSel, 3, sFire, 2);
				break;
			case 1:
				nGoodsSel = (byte) disp.runLRUD(nGoodsSel, 2, sFire, 2);
				break;
			case 2:
			case 3:
			case 4:
				// 物品格子
				if (nSelDetailed == 0) {
					MoveStr = 0;
					MoveTime = 0;
					int rows = nGoodsTotal / nByteDataWH[0]
							+ (nGoodsTotal % nByteDataWH[0] + (nByteDataWH[0] - 1))
							/ nByteDataWH[0];// 格子行数
					// NextSel moves within the grid, using the rounded-up row count and the last
					// valid index.
					nGoodsSel = (short) NextSel(nGoodsSel, rows,
							nByteDataWH[0], nGoodsTotal - 1, sFire);
				} else if (nSelDetailed == 1) {
					// nGoodsSelX is zero-based, so the chosen quantity is nGoodsSelX + 1, limited
					// by itemNum.
					nGoodsSelX = (byte) disp.runLRUD(nGoodsSelX, itemNum, sFire,
							5);
				} else if (nSelDetailed == 2) {
					nGoodsSelX = (byte) disp.runLRUD(nGoodsSelX, itemNum, sFire,
							5);
				}
				break;
			case 5:
				nGoodsSel = (byte) disp
						.runLRUD(nGoodsSel, JJC.length, sFire, 2);
				break;
			}
			disp.clearKey();
			break;

		// 确定、攻击键
		case 23:
		case -6:
		case 12:
			switch (nUIStatus) {
			// 一级目录
			case 0:
				// Menu 0 opens buying (0) or selling (1), or closes the screen (2). The grid size
				// comes from the rebuilt nTempGoods list.
				switch (nGoodsSel) {
				case 0:
					nUIStatus = 2;
					nGoodsSel = 0;
					getSetTempGoods(1, 0);
					nGoodsTotal = (short) nTempGoods.length;
					break;
				case 1:
					nUIStatus = 3;
					nGoodsSel = 0;
					getSetTempGoods(2, 10);
					nGoodsTotal = getTotalGoods(0, 0);
					break;
				case 2:
					ExitGameUI();
					return;
				}
				break;
			case 1:
				switch (nGoodsSel) {
				case 0:
					nUIStatus = 4;
					nGoodsSel = 0;
					getSetTempGoods(3, 0);
					nGoodsTotal = (short) nTempGoods.length;
					break;
				case 1:
					ExitGameUI();
					return;
				}
				break;
			case 2:
				if (nSelDetailed == 0) {
					// The buying price is divided by disp.nSMSEver[0] + 1. Example: a price of 300
					// with nSMSEver[0] = 2 costs 100.
					int sellMONEY = (loadMoney(nTempGoods[nGoodsSel], 0) / 1)
							/ (disp.nSMSEver[0] + 1);// 买的钱
					// Rows with column 3 of 9 or more are stackable, so they open the quantity
					// popup instead of a direct purchase. A pack already holding 99 is refused.
					if (!(nTempGoods[nGoodsSel][3] < 9)) {
						// 物品/药品/宝石/皮肤
						itemNum = (byte) (99 - checkItemNumInPack(
								nTempGoods[nGoodsSel][0],
								nTempGoods[nGoodsSel][1]));
						if (itemNum == 0) {
							Dialog.getInstance(game).alert(
									game.StrWords[40] + ",不能购买", null, 2);
							break;
						}
						nSelDetailed = 1;
						break;
					} else {
						// Money is taken only if addGoods succeeds.
						if (game.player.nMoney >= sellMONEY) {
							if (addGoods(nTempGoods[nGoodsSel], 1)) {
								game.player.nMoney -= sellMONEY;
								Dialog.getInstance(game).alert(
										"成功购买" + getItemName(nGoodsSel, 0), null,
										2);
							}
						} else {
							Dialog.getInstance(game).alert(game.StrWords[85],
									null, 2);
						}
					}
				} else if (nSelDetailed == 1) {
					int sellMONEY = (loadMoney(nTempGoods[nGoodsSel], 0) / 1)
							/ (disp.nSMSEver[0] + 1);// 买的钱
					// The total cost is the unit price times the quantity. The popup closes only
					// on success or when money is short; it stays open if addGoods fails.
					if (game.player.nMoney >= sellMONEY * (nGoodsSelX + 1)) {
						if (addGoods(nTempGoods[nGoodsSel], (nGoodsSelX + 1))) {
							game.player.nMoney -= sellMONEY * (nGoodsSelX + 1);
							Dialog.getInstance(game).alert(
									"成功购买" + getItemName(nGoodsSel, 0), null, 2);
							nSelDetailed = 0;
							nGoodsSelX = 0;
						}
					} else {
						Dialog.getInstance(game).alert(game.StrWords[85], null,
								2);
						nSelDetailed = 0;
						nGoodsSelX = 0;
					}
				}
				break;
			case 3:
				if (nSelDetailed == 0) {
					if (nTempGoods != null && nGoodsSel < nTempGoods.length) {
						if (nTempGoods[nGoodsSel][3] < 9) {
							// Selling pays a tenth of the listed price. Example: 250 pays 25.
							// Money is capped at 99999999.
							int price = (loadMoney(nTempGoods[nGoodsSel], 0) / 1);
							game.player.nMoney += price / 10;
							if (game.player.nMoney > 99999999)
								game.player.nMoney = 99999999;
							// Title levels 5 to 9 are rechecked after every sale, in both single
							// and quantity selling.
							game.CheckTitleLevel(5, true);
							game.CheckTitleLevel(6, true);
							game.CheckTitleLevel(7, true);
							game.CheckTitleLevel(8, true);
							game.CheckTitleLevel(9, true);
							// Removes the exact row sold; -1 is the amount removed. Columns 1 and
							// 4 to 9 identify the specific copy.
							deleteItem(nTempGoods[nGoodsSel][0],
									nTempGoods[nGoodsSel][3], -1,
									nTempGoods[nGoodsSel][1],
									nTempGoods[nGoodsSel][4],
									nTempGoods[nGoodsSel][5],
									nTempGoods[nGoodsSel][6],
									nTempGoods[nGoodsSel][7],
									nTempGoods[nGoodsSel][8],
									nTempGoods[nGoodsSel][9]);
							Dialog.getInstance(game).alert(
									game.StrWords[86] + price / 10,
									null, 2);
							// Rebuilds the sell list so the grid no longer shows the sold item.
							getSetTempGoods(2, 10);
							MoveStr = 0;
							MoveTime = 0;
							// 道具、药品
						} else {
							// Stackable rows open the sell popup, limited to the count held.
							itemNum = checkItemNumInPack(
									nTempGoods[nGoodsSel][0],
									nTempGoods[nGoodsSel][1]);
							nSelDetailed = 2;// 开启多选项
						}
					}
				} else if (nSelDetailed == 2) {
					int price = (loadMoney(nTempGoods[nGoodsSel], 0) / 1);
					// Example: price 250 with quantity 3 pays 25*3 = 75.
					game.player.nMoney += (price / 10) * (nGoodsSelX + 1);
					if (game.player.nMoney > 99999999)
						game.player.nMoney = 99999999;
					game.CheckTitleLevel(5, true);
					game.CheckTitleLevel(6, true);
					game.CheckTitleLevel(7, true);
					game.CheckTitleLevel(8, true);
					game.CheckTitleLevel(9, true);
					deleteItem(nTempGoods[nGoodsSel][0],
							nTempGoods[nGoodsSel][3], -(nGoodsSelX + 1),
							nTempGoods[nGoodsSel][1],
							nTempGoods[nGoodsSel][4], nTempGoods[nGoodsSel][5],
							nTempGoods[nGoodsSel][6], nTempGoods[nGoodsSel][7],
							nTempGoods[nGoodsSel][8], nTempGoods[nGoodsSel][9]);
					Dialog.getInstance(game).alert(
							game.StrWords[86] + (price / 10)
									* (nGoodsSelX + 1), null, 2);
					getSetTempGoods(2, 10);
					MoveStr = 0;
					MoveTime = 0;
					nSelDetailed = 0;
					nGoodsSelX = 0;
				}
				break;
			// Mode 4 has no confirm action.
			case 4:
				break;
			case 5:
				// 扣钱
				short cost = StateCost[nGoodsSel];
				if (game.player.nMoney >= cost) {
					game.player.nMoney -= cost;
				} else {
					Dialog.getInstance(game).alert(game.StrWords[85], null, 2);
					break;
				}
				// Fields 2 to 8 of the row fill HP, attack, defence, speed, dodge, critical rate
				// and skill bits, in that order.
				int[] eInt = new int[7];
				for (int i = 0; i < 7; i++) {
					eInt[i] = Integer.parseInt(disp.splitString(
							JJC[nGoodsSel],
							'|')[i + 2]);
				}
				EnemyHp = eInt[0];
				EnemyTotleHp = EnemyHp;
				EnemyAtk = eInt[1];
				EnemyDef = eInt[2];
				EnemySpd = eInt[3];
				EnemyMiss = eInt[4];
				EnemyCri = eInt[5];
				EnemySkill = eInt[6];
				EnemySpeedUp = false;
				EnemyMissUp = false;
				PetHp = game.pet.nIntData[1];
				PetTotleHp = PetHp;
				PetAtk = game.CalculationFormula(0, game.pet);
				PetDef = game.CalculationFormula(1, game.pet);
				PetSpd = game.pet.nShortData[8];
				PetMiss = game.CalculationFormula(3, game.pet);
				PetCri = game.CalculationFormula(2, game.pet);
				PetSkill = 0;
				// Sets bit i when skill slot 10+i has a positive value in column 1. For example,
				// slots 10 and 12 learned give PetSkill 5.
				for (int i = 0; i < 4; i++) {
					if (game.player.nSkill[i + 10][1] > 0) {
						switch (i) {
						case 0:
							PetSkill += 1;
							break;
						case 1:
							PetSkill += 2;
							break;
						case 2:
							PetSkill += 4;
							break;
						case 3:
							PetSkill += 8;
							break;
						}
					}
				}
				// 清除旧战斗记录
				game.nWord.removeAllElements();
				JJCend = false;
				nUIStatus = 6;
				PetVsMonster();
				// The final two lines are added after the fight so the replay ends on the verdict.
				if (BattleOver() == 1) {
					addWord("宠物死亡", PetHp, EnemyHp);
					addWord("宠物挑战失败", PetHp, EnemyHp);
				} else {
					addWord("怪物死亡", PetHp, EnemyHp);
					addWord("宠物挑战成功。", PetHp, EnemyHp);
				}

				break;
			}
			game.disp.clearKey();
			break;
		case 4:

			// Back first closes an open quantity popup; only without one does it leave the current
			// mode.
			if (nSelDetailed == 1) {
				nSelDetailed = 0;
				nGoodsSelX = 0;
			} else if (nSelDetailed == 2) {
				nSelDetailed = 0;
				nGoodsSelX = 0;
			} else {
				switch (nUIStatus) {
				// 一级目录
				case 0:
				case 1:
				case 5:
					ExitGameUI();
					return;
				case 2:
				case 3:
					MoveStr = 0;
					MoveTime = 0;
					nUIStatus = 0;
					nGoodsSel = 0;
					nDrawClass = -1;
					game.bUpdate |= 1;
					disp.clearKey();
					return;
				case 6:
					// Skipping the replay adds 100000 to every entry's counter, so every line
					// passes the reveal test, and the result is shown at once.
					for (int i = 0; i < game.nWord.size() / 2; i++) {
						int[] tempInt = (int[]) game.nWord.elementAt(i * 2 + 1);
						tempInt[0] += 100000;
					}
					// 挑战结束
					if (BattleOver() == 1) {
						Dialog.getInstance(game).alert("挑战失败，请继续努力", null, 2);
					} else {
						BattleWinReward();
					}
					nUIStatus = 5;
					disp.clearKey();
					return;
				case 4:
					MoveStr = 0;
					MoveTime = 0;
					nUIStatus = 1;
					nGoodsSel = 0;
					nDrawClass = -1;
					game.bUpdate |= 1;
					disp.clearKey();
					return;
				}

			}
			disp.clearKey();
			break;
		case 7:
			game.disp.clearKey();
			break;
		}
		// Forces a full redraw after every action that did not return early.
		nDrawClass = 10;
		game.bUpdate |= 1;
	}

	/**
	 * Draws the current mode. Cursor positions found while drawing lists are kept in x1 and y1 and
	 * drawn at the end; the method also advances the description auto-scroll each frame and
	 * detects the end of a battle replay.
	 */
	@Override
	void drawUI(Graphics g, int nOx) {
		short x = 0, y = 0;
		int x1 = -1, y1 = -1;
		byte columnNum = nByteDataWH[2];
		byte totalColumn = nByteDataWH[0];
		switch (nUIStatus) {
		case 0:
		case 1:
			int screenNumTxt = 3;
			if (nUIStatus == 1) {
				screenNumTxt = 2;
			}
			x = (short) ((MainDisp.decWidth - 106) / 2);
			y = (short) ((MainDisp.decHeight - 30 * screenNumTxt - 12) / 2);
			// 背景框
			disp.drawFrame(g, x - 10, y, MainDisp.decWidth - x * 2 + 20,
					MainDisp.decHeight - y * 2 + 40, 16771517,
					16, 16, 1, 5,
					3);
			for (int i = 0; i < screenNumTxt; i++) {
				disp.drawUI(g, disp.uiSTRole, MainDisp.decWidth / 2, y + 8 + i
						* 30 + 5, 22, i + 12, null);

				// Records the selected row's cursor position for the jittering cursor drawn after
				// the switch.
				if (i == nGoodsSel) {
					x1 = MainDisp.decWidth / 2 + 8;
					y1 = y + 8 + i * 30 + 10;
				}
			}
			drawButton(g, x + 5, MainDisp.decHeight - y + 20, 3);
			break;
		case 2:
		case 3:
		case 4:
			// 背景框
			disp.drawFrame(g, 80, 50, MainDisp.decWidth - 160,
					MainDisp.decHeight - 100, 16771517,
					16, 16, 1, 5,
					3);
			drawRole(g, nDrawClass, 0);// 画NPC
			short lineX[] = disp.Fin_getFrame(null, disp.uiSTStatus2,
					MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 2);// 上下两条水平线的位置
			short x2 = lineX[0];
			short y2 = lineX[1];
			// 货物列表
			lineX = disp.Fin_getFrame(null, disp.uiSTStatus2,
					MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 3);// 下半部分容器的边框
			int totalRow = (nGoodsTotal / totalColumn)// 非最后一行的行数
					+ (((nGoodsTotal % totalColumn + (totalColumn - 1)) / totalColumn)); // 最后一行的行数
			// Centres the grid horizontally between the container edges, leaving the spare width
			// split on both sides.
			int colSpace = (lineX[0] - x2 - (totalColumn - 1) * columnNum - 16) / 2;
			int rowSpace = (lineX[1] - y2 - (nByteDataWH[1] - 1) * columnNum
					- 16) / 2 - 10;
			if (totalRow > nByteDataWH[1])
				totalRow = nByteDataWH[1];
			int nFirst = nGoodsSel / (totalRow * totalColumn)
					* (totalRow * totalColumn);
			int y3 = y2 + rowSpace;
			int k = 0;
			// Draws one page of cells, stopping at the last valid goods index.
			for (byte i = 0; i < totalRow; i++, y3 += columnNum) {
				int x3 = x2 + colSpace;
				for (int j = 0; j < totalColumn; j++, x3 += columnNum) {
					k = i * totalColumn + j + nFirst;
					if (k >= nGoodsTotal)
						break;
					disp.drawUI(g, disp.uiSTRole2, x3 + 8, y3 + 8, 3, 1, null);
					if (nTempGoods != null && k < nTempGoods.length) {
						disp.drawUI(g, disp.uiSTRole, x3 + 1, y3 + 1,
								9, nTempGoods[k][10], null);
						if (nUIStatus == 3) {
							// In sell mode the held count is drawn, and two-digit counts start 5
							// pixels further left.
							if (nTempGoods[k][2] > 9) {
								game.disp.drawString(g, x3 + 6, y3 + 7, ""
										+ nTempGoods[k][2], false, null, 6, 7);
							} else {
								game.disp.drawString(g, x3 + 11, y3 + 7, ""
										+ nTempGoods[k][2], false, null, 6, 7);
							}
						}
					}
					if (k == nGoodsSel) {
						x1 = x3 + 8;
						y1 = y3 + 8;
					}
				}
				if (k >= nGoodsTotal)
					break;
			}

			// The up arrow appears when not on the first page. The down arrow appears when before
			// the last page. Example: 30 goods at 24 per page puts the last page at (29)/24*24 =
			// 24, so selections below 24 show the down arrow.
			if (nGoodsSel >= totalRow * totalColumn)
				disp.drawUI(g, disp.uiMenu, lineX[0] + 70, y2 + 50, 24, 1,
						null);

			if (nGoodsSel < (nGoodsTotal - 1) / (totalRow * totalColumn)
					* (totalRow * totalColumn))
				disp.drawUI(g, disp.uiMenu, lineX[0] + 70, y2 + 150, 24, 0,
						null);

			// 买、卖物品金币提示
			if (nUIStatus == 2 || nUIStatus == 3 || nUIStatus == 4) {
				// 金币
				disp.drawUI(g, disp.uiSTRole, x2 + 11, lineX[1] - 20,
						9, 52, null);
				// 总价钱(买:透明 卖:金币)
				game.disp.drawString(g, x2 + 30, lineX[1] - 17,
						game.player.nMoney + "", false, null, 14, 7);
				if (nUIStatus == 2) {
					int moneyStrTrans = game.nGameStatus[0] / 2 % 15;
				}
			}
			// 标题
			lineX = disp.Fin_getFrame(null, disp.uiSTStatus2,
					MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 6);// 容器的边框
			short nameTop = lineX[1];
			// 货物描述
			lineX = disp.Fin_getFrame(null, disp.uiSTStatus2,
					MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 7);// 容器的边框
			short textTop = lineX[1];
			// 详细框
			lineX = disp.Fin_getFrame(null, disp.uiSTStatus2,
					MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 4);// 容器的边框
			short infoLeft = lineX[0];
			short infoTop = lineX[1];
			// 详细框
			lineX = disp.Fin_getFrame(null, disp.uiSTStatus2,
					MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 5);// 容器的边框
			short infoRight = lineX[0];
			short infoBottom = lineX[1];
			disp.drawFrame(g, infoLeft, infoTop, MainDisp.decWidth - infoLeft * 2, infoBottom - infoTop,
					16771517, 16, 16, 1,
					5, 3);
			// 道具描叙
			if (nTempGoods != null && nGoodsSel < nTempGoods.length) {
				String itemName = getItemName(nGoodsSel, 0);
				// 设定字色
				int Color = 0;
				// The name colour comes from field 13 for furniture and potions and field 4 for
				// pets. Other values leave the current colour unchanged.
				if (nTempGoods[nGoodsSel][1] < 2) {
					Color = disp.vecGetSetData(
							(nTempGoods[nGoodsSel][1] == 0 ? disp.nFurnishmentData
									: disp.nPotionsData), nTempGoods[nGoodsSel][0],
							13, 0, null, false);
				}
				if (nTempGoods[nGoodsSel][1] == 3) {// 宠物
					Color = disp.vecGetSetData(disp.nPetData,
							nTempGoods[nGoodsSel][0], 4, 0, null, false);
				}
				switch (Color) {
				case 0:
				case 1:
					g.setColor(16777215);
					break;
				case 2:
					g.setColor(65280);
					break;
				case 3:
					g.setColor(3794927);
					break;
				case 4:
					g.setColor(12648664);
					break;
				case 5:
					g.setColor(15613440);
					break;
				case 6:
					g.setColor(16711680);
					break;
				}
				g.drawString(itemName, MainDisp.decWidth / 2, nameTop + 2,
						Graphics.HCENTER | Graphics.TOP);
			}
			if (nUIStatus == 2 || nUIStatus == 3) {
				if (nTempGoods != null && nGoodsSel < nTempGoods.length) {
					g.setColor(0);
					// Uses the same price formulas as doKey, so the shown price matches what is
					// charged or paid.
					int price = loadMoney(nTempGoods[nGoodsSel], 0);
					if (nUIStatus == 2)
						price = price / (disp.nSMSEver[0] + 1);
					if (nUIStatus == 3)
						price = price / 10;
					String str = "";
					if (price != 1) {
						str = "价格" + price + "\n";
					} else {
						str = "价格" + price + "\n";
					}
					String Compact = "";
					// 附魔
					if (nTempGoods[nGoodsSel][3] == 1) {
						String[] req = { "" };
						if (nTempGoods[nGoodsSel][4] > 0) {
							disp.vecGetSetData(
									disp.nPotionsData,
									nTempGoods[nGoodsSel][4]
											+ game.player.nFMOffset - 1, 0, 0,
									req, false);
							req[0] = disp.splitString(req[0], '/')[1];
						} else {
							req[0] = "无";
						}
						Compact = Compact + "\n附魔：" + req[0];
					}
					if (nTempGoods[nGoodsSel][3] < 9) {
						// 计算孔数
						byte N = checkHole(nTempGoods[nGoodsSel][0]);
						if (N > 0) {
							for (byte i = 0; i < N; i++) {
								String[] req = { "" };
								if (nTempGoods[nGoodsSel][5 + i] > 0) {
									disp.vecGetSetData(
											disp.nPotionsData,
											nTempGoods[nGoodsSel][5 + i]
													+ game.player.nBaoshiOffset
													- 1, 0, 0, req, false);
									req[0] = disp.splitString(req[0], '/')[1];
								} else {
									req[0] = "无";
								}
								Compact = Compact + "\n孔" + (i + 1) + "：" + req[0];
							}
						}
					}

					// 显示精炼
					if (nTempGoods[nGoodsSel][8] > 0) {
						Compact = Compact + "\n精炼:+";
						int tmp;
						// The refine bonus is furniture field 13 times the refine level, or times
						// CountAdd(level) when column 3 is 1. Those rows show three times that
						// value as attack, and all others show it as defence.
						tmp = disp.vecGetSetData(disp.nFurnishmentData,
								nTempGoods[nGoodsSel][0], 13, 0, null, false)
								* (nTempGoods[nGoodsSel][3] == 1 ? game
										.CountAdd(nTempGoods[nGoodsSel][8])
										: nTempGoods[nGoodsSel][8]);
						Compact = Compact
								+ (tmp * (nTempGoods[nGoodsSel][3] == 1 ? 3
										: 1))
								+ (nTempGoods[nGoodsSel][3] == 1 ? "攻击"
										: "防御");
					}
					// Wraps price, description and extras to the panel width, clipped to the
					// description area.
					itemInfo = disp.splitString(str + getItemInfo(nGoodsSel)
							+ Compact, infoRight - infoLeft - 40, false, 0,
							true);
					g.setClip(MainDisp.decWidth / 2 - (infoRight - infoLeft) / 2 + 5,
							textTop + 2, infoRight - infoLeft - 10,
							infoBottom - textTop - 5);
					// showLine is how many whole lines fit. lineOffset starts at half the leftover
					// height so the text is vertically centred.
					showLine = (infoBottom - textTop) / disp.nLineH;
					int temp = infoBottom - infoTop;
					int tempStr = (infoBottom - textTop) - (disp.nLineH * showLine);
					int lineOffset = tempStr / 2;
					for (int i = 0; i < temp; ++i, lineOffset += disp.nLineH) {
						if (i >= itemInfo.length)
							break;
						// 描叙列表
						MainDisp.drawDString(itemInfo[i],
								MainDisp.decWidth / 2 - (infoRight - infoLeft) / 2 + 20,
								textTop + lineOffset - MoveStr, g,
								0xFFFFFF, 0, Graphics.LEFT | Graphics.TOP);
					}

				}
				// Auto-scroll when the text is longer than the panel. It pauses for nLineH frames,
				// then moves one pixel per frame for nLineH frames, which is one line, and
				// repeats. Once past (lines - showLine) * nLineH pixels it jumps back to the top.
				// It freezes while a popup is open.
				if (itemInfo.length > showLine) {
					if (nSelDetailed == 0) {
						MoveTime++;
						if (MoveTime > disp.nLineH) {
							if (MoveTime > disp.nLineH * 2) {
								MoveTime = 0;
							} else {
								MoveStr += 1;
							}
						}
						if (MoveStr > (itemInfo.length - showLine)
								* disp.nLineH) {
							MoveTime = 0;
							MoveStr = 0;
						}
					}
				}
				if (x1 != -1 && y1 != -1) {
					disp.drawUI(g, disp.uiSTRole2, x1, y1, 3, 0, null);
				}
			}
			// Buy quantity popup. trans cycles 1 to 3 so the arrows bob apart, and the total uses
			// the same buying price as doKey.
			if (nSelDetailed == 1) {
				int w = 160;// 选择框的宽
				disp.drawFrame(g, MainDisp.decWidth / 2 - w / 2 - 5,
						MainDisp.decHeight / 2 - 80, w + 10, 160,
						16771517, 16, 16, 1,
						5, 3);
				int x0 = MainDisp.decWidth / 2 - w / 2 + 25;
				int y0 = MainDisp.decHeight / 2 - 80 + 28;
				// 购买选择框
				disp.drawUI(g, disp.uiMenu, x0, y0, 4, 4, null);
				disp.drawUI(g, disp.uiSTRole, x0, y0 - 7, 9,
						nTempGoods[nGoodsSel][10], null);

				disp.drawUI(g, disp.uiSTRole, x0 + 38, y0 - 5,
						6, 13, null);
				int trans = game.nGameStatus[0] / 2 % 3 + 1;
				disp.drawUI(g, disp.uiMenu, x0 + 71 - trans, y0, 4, 0, null);
				disp.drawUI(g, disp.uiMenu, x0 + 91 + trans, y0, 4, 1, null);
				if (nGoodsSelX + 1 > 9) {
					game.disp.drawString(g, x0 + 74, y0 - 6, ""
							+ (nGoodsSelX + 1), false, null, 14, 7);
				} else {
					game.disp.drawString(g, x0 + 78, y0 - 6, ""
							+ (nGoodsSelX + 1), false, null, 14, 7);
				}
				// 总价格
				disp.drawUI(g, disp.uiSTRole, x0 + 5, y0 + 16,
						22, 15, null);

				int sellMONEY = (loadMoney(nTempGoods[nGoodsSel], 0) / 1)
						/ (disp.nSMSEver[0] + 1);// 买的钱
				game.disp.drawString(g, x0 + 7 + MainDisp.font.stringWidth("价格"),
						y0 + 20, "" + (nGoodsSelX + 1) * sellMONEY, false,
						null, 14, 7);
				// 金币
				disp.drawUI(g, disp.uiSTRole, x0 + 5, y0 + 41,
						22, 16, null);
				game.disp.drawString(g, x0 + 7 + MainDisp.font.stringWidth("金钱"),
						y0 + 45, "" + game.player.nMoney, false, null, 14, 7);

				// 背景边框
				drawButton(g, MainDisp.decWidth / 2 - w / 2,
						MainDisp.decHeight / 2 + 80, 3);
			}

			// Sell quantity popup. The total is a tenth of the price times the quantity, matching
			// doKey.
			if (nSelDetailed == 2) {
				int w = 160;// 选择框的宽
				disp.drawFrame(g, MainDisp.decWidth / 2 - w / 2 - 5,
						MainDisp.decHeight / 2 - 80, w + 10, 160,
						16771517, 16, 16, 1,
						5, 3);
				int x0 = MainDisp.decWidth / 2 - w / 2 + 25;
				int y0 = MainDisp.decHeight / 2 - 80 + 28;
				// 构造选择框
				disp.drawUI(g, disp.uiMenu, x0, y0, 4, 4, null);
				disp.drawUI(g, disp.uiSTRole, x0 - 7, y0 - 7,
						9, nTempGoods[nGoodsSel][10], null);
				disp.drawUI(g, disp.uiSTRole, x0 + 38, y0 - 5,
						6, 13, null);
				int trans = game.nGameStatus[0] / 2 % 3 + 1;
				disp.drawUI(g, disp.uiMenu, x0 + 71 - trans, y0, 4, 0, null);
				disp.drawUI(g, disp.uiMenu, x0 + 91 + trans, y0, 4, 1, null);
				if (nGoodsSelX + 1 > 9) {
					game.disp.drawString(g, x0 + 74, y0 - 6, ""
							+ (nGoodsSelX + 1), false, null, 14, 7);
				} else {
					game.disp.drawString(g, x0 + 78, y0 - 6, ""
							+ (nGoodsSelX + 1), false, null, 14, 7);
				}
				// 总价格
				disp.drawUI(g, disp.uiSTRole, x0 + 5, y0 + 16,
						22, 15, null);

				int sellMONEY = (loadMoney(nTempGoods[nGoodsSel], 0) / 10);// 卖的钱
				game.disp.drawString(g, x0 + 7 + MainDisp.font.stringWidth("价格"),
						y0 + 20, "" + sellMONEY * (nGoodsSelX + 1), false,
						null, 14, 7);
				// 金币
				disp.drawUI(g, disp.uiSTRole, x0 + 5, y0 + 41,
						22, 16, null);
				game.disp.drawString(g, x0 + 7 + MainDisp.font.stringWidth("金钱"),
						y0 + 45, "" + game.player.nMoney, false, null, 14, 7);

				// 背景边框
				drawButton(g, MainDisp.decWidth / 2 - w / 2,
						MainDisp.decHeight / 2 + 80, 3);
			}
			break;
		case 5:
			drawRole(g, nDrawClass, 1);// 画NPC
			lineX = disp.Fin_getFrame(null, disp.uiSTStatus2,
					MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 2);// 上下两条水平线的位置
			x2 = (short) (lineX[0] + 60);
			y2 = lineX[1];
			// 目录列表
			lineX = disp.Fin_getFrame(null, disp.uiSTStatus2,
					MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 5);// 容器的边框
			// Keeps eight rows visible and scrolls once the selection passes the eighth. Example:
			// selection 10 gives turn 3, rows 3 to 10, with the cursor on the last row.
			int turn = 0;
			if (nGoodsSel >= 8) {
				turn = nGoodsSel - 8 + 1;
			} else {
				turn = 0;
			}

			MainDisp.drawDString("金钱",
					x2 + 105, y2 + 2, g, 0xFFFFFF, 0,
					Graphics.LEFT | Graphics.TOP);

			for (int i = 0; i < 8 && i < JJC.length; i++) {// 画文字
				MainDisp.drawDString(StateName[i + turn], x2 + 10, y2 + 22
						+ i * 25, g, 0xFFFFFF, 0, Graphics.LEFT | Graphics.TOP);
				game.disp.drawString(g, x2 + 125, y2 + 27 + i * 25, StateCost[i
						+ turn] + "", false, null, 14, 7);
			}

			// 金币
			disp.drawUI(g, disp.uiSTRole, x2 + 98, y2 + 21 + 200,
					9, 52, null);
			// 总价钱(买:透明 卖:金币)
			game.disp.drawString(g, x2 + 115, y2 + 26 + 200, ""
					+ game.player.nMoney, false, null, 14, 7);
			x = (short) (x2 - 10);
			y = (short) (y2 + 31
					+ (nGoodsSel >= 8 ? 7 : nGoodsSel) * 25);
			disp.drawUI(g, disp.uiMenu, x, y,
					4, 1, null);
			// 描叙
			g.setColor(0XFFFF00);
			g.drawRoundRect(x2 + 5, y2 + 21 + (nGoodsSel >= 8 ? 7 : nGoodsSel)
					* 25, 165, disp.nLineH, 10, 10);

			if (nGoodsSel >= 1)
				disp.drawUI(g, disp.uiMenu, (MainDisp.decWidth >> 1) - 4,
						y2 + 8, 4, 2, null);
			if (nGoodsSel != (JJC.length - 1))
				disp.drawUI(g, disp.uiMenu, (MainDisp.decWidth >> 1) - 4,
						lineX[1] + 4 - 22, 4, 3, null);

			break;
		case 6:
			drawRole(g, nDrawClass, 1);// 画NPC
			short lineX1_[] = disp.Fin_getFrame(null, disp.uiSTStatus2,
					MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 2);// 上下两条水平线的位置
			short x2_ = (short) (lineX1_[0] + 60);
			short y2_ = lineX1_[1];
			// 显示两个人物的血量条
			lineX1_ = disp.Fin_getFrame(null, disp.uiSTStatus2,
					MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 5);
			int maxShort = PetTotleHp;
			int maxOpposite = EnemyTotleHp;
			// The counter in the second log element drives the replay. Entry i is shown once its
			// counter reaches i*10.
			int[] tempInt = (int[]) game.nWord.elementAt(1);

			int turn_2 = 0;
			// After five entries the window scrolls. Example: counter 73 gives 7 - 5 + 1 = 3,
			// starting the window at entry 3.
			if (tempInt[0] >= 50) {
				turn_2 = tempInt[0] / 10 - 5 + 1;
			} else {
				turn_2 = 0;
			}
			// Reaching the last full window, or revealing all entries of a short log, marks the
			// replay as finished for doKey.
			if (turn_2 >= game.nWord.size() / 2 - 5
					&& game.nWord.size() / 2 - 5 >= 0) {
				turn_2 = game.nWord.size() / 2 - 5;
				JJCend = true;
			}
			if (game.nWord.size() / 2 - 5 < 0
					&& (tempInt[0] / 10 + 1 >= game.nWord.size() / 2)) {
				turn_2 = 0;
				JJCend = true;
			}

			// Shows at most five entries. A log shorter than five stops at its own length.
			for (int i = 0; i < 5
					&& (5 <= game.nWord.size() / 2 || i != game.nWord.size() / 2); i++) {// 画文字
				int[] wordInt = (int[]) game.nWord.elementAt((i + turn_2)

				* 2 + 1);
				if (wordInt[0] >= (i + turn_2) * 10) {
					MainDisp.drawDString(game.nWord
							.elementAt((i + turn_2) * 2).toString(),

					MainDisp.decWidth / 2 - (lineX1_[0] - x2_) / 2 + 6,

					y2_ + 60 + i * 25, g,

					0xFFFFFF, 0, Graphics.LEFT | Graphics.TOP);
				}
			}

			// The HP bars use the values recorded with the latest revealed entry, capped at the
			// last entry.
			int TEMP = tempInt[0] / 10;
			if (TEMP >= game.nWord.size() / 2 - 1) {
				TEMP = game.nWord.size() / 2 - 1;
			}

			tempInt = (int[]) game.nWord.elementAt(TEMP * 2 + 1);
			int shortH = tempInt[1];
			int oppositeH = tempInt[2];

			MainDisp.drawDString(StateName[nGoodsSel], x2_ + 95, y2_ + 10, g,
					0xFFFFFF, 0, Graphics.LEFT | Graphics.TOP);

			// 画敌方的血量描叙
			disp.drawUI(g, disp.uiSTRole, x2_ + 10, y2_ + 12, 16, 2, null);
			// Each bar is 55 pixels wide at full HP. Example: 40 of 100 HP fills 22 pixels.
			int tempShortH = (oppositeH * 55) / maxOpposite;
			g.setColor(0);
			g.drawRect(x2_ + 27, y2_ + 17, 56, 4);
			g.setColor(0xff0000);
			g.fillRect(x2_ + 28, y2_ + 18, tempShortH, 3);

			// 画主角血量描叙
			MainDisp.drawDString("艾莫斯", x2_ + 10, lineX1_[1] - 30, g,
					0xFFFFFF, 0, Graphics.LEFT | Graphics.TOP);
			disp.drawUI(g, disp.uiSTRole, x2_ + 85, lineX1_[1] - 30, 16, 2,
					null);
			tempShortH = (shortH * 55) / maxShort;
			g.setColor(0);
			g.drawRect(x2_ + 102, lineX1_[1] - 23, 56, 4);
			g.setColor(0xff0000);
			g.fillRect(x2_ + 103, lineX1_[1] - 22, tempShortH, 3);

			break;
		case 7:
			drawRole(g, nDrawClass, 2);// 画NPC
			lineX = disp.Fin_getFrame(null, disp.uiSTStatus2,
					MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 2);// 上下两条水平线的位置
			x2 = lineX[0];
			y2 = lineX[1];
			lineX = disp.Fin_getFrame(null, disp.uiSTStatus2,
					MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 5);// 容器的边框

			break;
		}

		// The jittering cursor is only drawn for the two menus. Grid and popup cursors are drawn
		// in place above.
		if (x1 != -1 && y1 != -1 && nUIStatus < 2) {
			// 光标抖动偏移
			int trans = game.nGameStatus[0] / 2 % 3 + 1;
			disp.drawUI(g, disp.uiSTRole, x1 + trans, y1 + trans, 5, 2,
					null);
		}
		if (nUIStatus >= 2) {
			disp.Fin_getFrame(null, disp.uiSTStatus2,
					MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 1);// 容器的边框
			if (nUIStatus == 6) {
				disp.drawUI(g, disp.uiSTStatus2, MainDisp.decWidth / 2,
						MainDisp.decHeight / 2, 26, 0, null);
			} else {
				disp.drawUI(g, disp.uiSTStatus2, MainDisp.decWidth / 2,
						MainDisp.decHeight / 2, 26, -1, null);
			}
		}
		// Clears the redraw request now that the frame is drawn.
		game.bUpdate = 0;
	}

	/**
	 * 获取描述
	 * 
	 * @param nSelGoods
	 *            物品序号
	 * @return 描述
	 */
	String getItemInfo(int nSelGoods) {
		// Returns field 1 of the '/'-separated record for the row's category: 3 is pet, 2 is item
		// with nGoodsOffset removed, 1 is potion and 0 is furniture. Furniture with column 9 set
		// uses field 2 instead. Outside the grid modes, or past the list, it returns an empty
		// string.
		String[] get = { "" };
		if (nUIStatus == 2 || nUIStatus == 3 || nUIStatus == 4) {
			if (nTempGoods != null && nSelGoods < nTempGoods.length) {
				if (nTempGoods[nSelGoods][1] == 3) {
					disp.vecGetSetData(disp.nPetData,
							nTempGoods[nSelGoods][0], 0, 0, get, false);
					get[0] = disp.splitString(get[0], '/')[1];
				} else if (nTempGoods[nSelGoods][1] == 2) {
					disp.vecGetSetData(disp.nItemData, nTempGoods[nSelGoods][0]
							- game.player.nGoodsOffset, 0, 0, get, false);
					get[0] = disp.splitString(get[0], '/')[1];
				} else if (nTempGoods[nSelGoods][1] == 1) {
					disp.vecGetSetData(disp.nPotionsData,
							nTempGoods[nSelGoods][0], 0, 0, get, false);
					get[0] = disp.splitString(get[0], '/')[1];
				} else if (nTempGoods[nSelGoods][1] == 0) {
					if (nTempGoods[nSelGoods][9] > 0) {
						disp.vecGetSetData(disp.nFurnishmentData,
								nTempGoods[nSelGoods][0], 0, 0, get, false);
						get[0] = disp.splitString(get[0], '/')[2];
					} else {
						disp.vecGetSetData(disp.nFurnishmentData,
								nTempGoods[nSelGoods][0], 0, 0, get, false);
						get[0] = disp.splitString(get[0], '/')[1];
					}

				}
			}
		}

		return get[0];
	}

	/**
	 * 获取物品名字
	 * 
	 * @param nSelGoods
	 * @param nType
	 */
	String getItemName(int nSelGoods, int nType) {
		// nType 1 and 2 look up names directly by table index. The default reads the selected grid
		// row the same way as getItemInfo, but takes field 0.
		String[] get = { "" };
		switch (nType) {
		case 1:
			disp.vecGetSetData(disp.nFurnishmentData,
					nSelGoods, 0, 0, get, false);
			get[0] = disp.splitString(get[0], '/')[0];
			break;
		case 2:
			disp.vecGetSetData(disp.nItemData, nSelGoods, 0, 0,
					get, false);
			get[0] = disp.splitString(get[0], '/')[0];
			break;
		default:
			if (nUIStatus == 2 || nUIStatus == 3 || nUIStatus == 4) {
				if (nTempGoods != null && nSelGoods < nTempGoods.length) {
					if (nTempGoods[nSelGoods][1] == 3) {
						disp.vecGetSetData(disp.nPetData,
								nTempGoods[nSelGoods][0], 0, 0, get, false);
						get[0] = disp.splitString(get[0], '/')[0];
					} else if (nTempGoods[nSelGoods][1] == 2) {
						disp.vecGetSetData(
								disp.nItemData,
								nTempGoods[nSelGoods][0]
										- game.player.nGoodsOffset, 0, 0, get,
								false);
						get[0] = disp.splitString(get[0], '/')[0];
					} else if (nTempGoods[nSelGoods][1] == 1) {
						disp.vecGetSetData(disp.nPotionsData,
								nTempGoods[nSelGoods][0], 0, 0, get, false);
						get[0] = disp.splitString(get[0], '/')[0];
					} else if (nTempGoods[nSelGoods][1] == 0) {
						disp.vecGetSetData(disp.nFurnishmentData,
								nTempGoods[nSelGoods][0], 0, 0, get, false);
						get[0] = disp.splitString(get[0], '/')[0];
						// 卓越装备名改动
						if (nTempGoods[nSelGoods][9] > 0) {
							get[0] = "卓越的" + get[0];
						}
						// 强化装备名改动
						if (nTempGoods[nSelGoods][8] > 0) {
							get[0] = "+" + nTempGoods[nSelGoods][8] + get[0];
						}
					}

				}
			}
			break;
		}
		return get[0];
	}

}
