/*
 * Holds the state and behaviour of the player-controlled character: inventories, money and soul
 * counters, experience and level, skill shortcuts with their cooldowns, and guide flags. Each
 * frame doKey turns a key code, or a touch position resolved through doFireAndSkill, getMoveKey,
 * getSkillPoint or isInUI, into a facing direction, an attack combo step, a skill cast or a menu
 * action. Skill casts spend MP priced by TakeMP and start SkillTimer cooldowns, which drawUI
 * renders as arcs beside the HP, MP and experience bars. Gains and losses of every goods kind go
 * through addObj, whose messages queue in nGoodsWord via addWord for drawUI to show. Death runs
 * destory, which revives through restartWithoutMoney or ends the game via dead.
 */
package com.yc;

import android.graphics.Point;

import com.obvator.thor4.GameActivity;
import com.obvator.thor4.GameThread;

import java.util.Vector;

import sevn.android.api.lcdui.Graphics;

public class XPlayer extends XObj {
	protected short[][] BaoShi;
	protected byte CollCount;
	protected byte CollRandom;
	protected short CollRange;
	protected short HadBaoShiNum;
	protected short HadJingLianNum;
	protected short HadJuanZhouNum;
	protected short[][] JingLian;
	protected short[][] JuanZhou;
	protected RMSMg Rms;
	protected final byte nGoodsNum = 12;
	protected short[][] nGoodsOff;
	/**
	 * Goods rows: column 0 is the row id, 1 the category (1 potion, 2 item, as addObj writes
	 * them), 2 the count capped at 99, and 3 and 4 are copied from the matching data table.
	 */
	protected short[][] nArrayGoods;
	/**
	 * Pet goods rows with the same column layout as nArrayGoods; addObj writes category 3 here.
	 */
	protected short[][] nPetGoods;
	protected short[][] nFurnishment = new short[8][12];
	protected short nGoodsTotal = 32000;
	/**
	 * Items live at row nGoodsOffset + item id in nArrayGoods, while potions use their id
	 * directly, so potion ids must stay below this offset.
	 */
	protected short nGoodsOffset;
	protected short nGoodsOffset2;
	protected short nBaoshiOffset = 8;
	protected short nFMOffset = 35;
	protected short nCurrentTotal = 0;
	/**
	 * Index 0 is the current experience and index 1 the amount needed for the next level; addExp
	 * carries the surplus over on each level-up.
	 */
	protected int[] nLevelExp = { 0, 100 };
	/**
	 * Stored as pairs: a message string followed by an int[2] of {y position, colour}, so the
	 * message count is size() / 2.
	 */
	protected Vector nGoodsWord = new Vector();
	protected int nMoney = 0;
	protected int nSoul = 0;
	protected short nSkillValue = 0;
	protected short[] SkillValue = new short[5];
	protected int[] enemyUI = new int[5];
	/**
	 * Countdown that doKey lowers by one per call; while above zero drawUI prints drawName, and
	 * reaching zero clears game.nDrawHurtUI.
	 */
	protected byte nHurtUi = 0;
	protected short hurtBossTime = 600;
	protected byte hurtEnemyTime = 50;
	protected byte nAutoDir = -1;
	protected byte nRoleType = 0;
	protected byte nLatestVillage = 0;
	protected short nStatusPoint = 0;
	protected short[] nAddStatusPoint = new short[4];
	protected short nPetStatusPoint = 0;
	protected short[] nAddPetStatusPoint = new short[4];
	protected boolean nDraw = false;
	protected boolean nDrawUI = false;
	protected short Combo = 0;
	protected byte ComboTime = 0;
	/**
	 * At 10 the case-7 key only shows an alert; at other values flight is further gated by
	 * nSMSEver and FlyCrossMap in doKey.
	 */
	protected short TryFlyTime = 10;
	/**
	 * Remaining free uses of the case-18 effect; each use in doKey subtracts one.
	 */
	protected short TryShaTime = 3;
	protected boolean SkillGuide = false;
	protected short SkillGuideTime = 0;
	protected boolean EquipGuide = false;
	protected short EquipGuideTime = 0;
	protected boolean FMGuide = false;
	protected short FMGuideTime = 0;
	protected boolean StatusGuide = false;
	protected short StatusGuideTime = 0;
	protected boolean CombineGuide = false;
	protected short CombineGuideTime = 0;
	protected boolean JingLianGuide = false;
	protected short JingLianGuideTime = 0;
	protected boolean PetJJCGuide = false;
	protected short PetJJCGuideTime = 0;
	protected boolean PetGuide = false;
	protected short PetGuideTime = 0;

	protected byte drawJZXtime = 0;
	protected boolean resetPlayer = false;

	protected final short MaxLevel = 99;
	/**
	 * setVillage matches column 0 of each row against a map id, then sets column 3 to 1 and stores
	 * the row index in nLatestVillage.
	 */
	protected byte[][] Village = { { 1, 5, 28, 2 },
			{ 12, 18, 13, 0 } };
	protected byte petId = 0;
	protected boolean petDraw = false;
	protected boolean petZhaohuan = false;

	/**
	 * Joystick anchor returned by Fin_getFrame_Auto in drawUI when the joystick is not at a random
	 * point.
	 */
	short[] np = new short[2];

	/**
	 * The parent's display object is cached in the private disp field before init(true) runs.
	 */
	public XPlayer(Games parent) {
		super(parent);
		disp = parent.disp;
		init(true);
	}

	/**
	 * Sets both game-over flags on the shared game; destory calls it when a revive is declined.
	 */
	public static void dead() {
		game.gameOver = true;
		game.bOver = true;
	}

	/**
	 * Attacks are allowed unless status slot 2 currently reads 52; cases 12/23 and 18 of doKey
	 * check this.
	 */
	boolean AnswerAttack() {
		return game.getSetStatus(2, 0, false) != 52;
	}

	/**
	 * Type 0 tests money at 100 per unit (num 3 needs nMoney >= 300), types 1 and 2 query
	 * ItemAmount with different flags, and any other type looks up the item row shifted by
	 * nGoodsOffset.
	 */
	boolean CheckObj(int type, int id, int num) {
		switch (type) {
		case 0:
			return (game.player.nMoney >= 100 * num);
		case 1:
			return (game.ItemAmount(id, true, true) >= num);
		case 2:
			return (game.ItemAmount(id, false, false) >= num);
		default:
			return (game.ItemAmount(game.player.nGoodsOffset + id, false, false) >= num);
		}
	}

	/**
	 * Picks one random item whose nItemData field 4 matches CollRange and adds CollCount of it.
	 * The tens digits must agree; a ones digit of 0 in CollRange accepts any ones digit, otherwise
	 * the ones digits must agree too, so CollRange 30 matches 31 and 35 but CollRange 32 matches
	 * only 32.
	 */
	void Collection() {
		Vector v = new Vector();
		for (int i = 0; i <= this.disp.nItemData.size() / 2 - 2; i++) {
			int k = this.disp.vecGetSetData(this.disp.nItemData, i, 4, 0,
					null, false);
			if (k / 10 == this.CollRange / 10) {
				if (this.CollRange % 10 == 0) {
					v.addElement(""+i);
				} else {
					if (k % 10 == this.CollRange % 10) {
						v.addElement(""+i);
					}
				}
			}
		}
		// With no candidates nothing is added and no message is shown.
		if (v.size() > 0) {
			byte type = (byte) Integer.parseInt(v
					.elementAt((byte) game.getRand(v.size())).toString());
			addObj(type, 5, game.player.CollCount, true);
		}
	}


	void GetsetGameTimer(boolean YesOrNo) {
	}

	/**
	 * Action states 0, 1, 11, 12 and 69 accept a new direction; doKey ignores direction keys in
	 * all other states.
	 */
	boolean Response(byte value) {
		return (value == 0 || value == 1 || value == 11 || value == 12 || value == 69);
	}

	/**
	 * Top-left corners filled by isInUI for its eight touch rects (27 left and up of each centre);
	 * drawUI outlines them as 54 by 54 red boxes when bShowTouchArea is set.
	 */
	public static int[][] npTemp = new int[12][2];

	/**
	 * MP cost is the base from nSkillData field 3 plus 5 per skill level above 1, e.g. base 20 at
	 * level 3 costs 20 + 2 * 5 = 30.
	 */
	short TakeMP(int i) {
		short mp = (short) game.disp.vecGetSetData(game.disp.nSkillData, i, 3,
				0, null, false);
		return (short) ((nSkill[i][1] - 1) * 5 + mp);
	}

	/**
	 * Moves the player by twice nByteData[22] along facing nByteData[9]. Returns true to end the
	 * whirlwind when, for objType 1, the blocking object has no nDrawPos or its type-4 trigger
	 * fires and is queued; otherwise returns false. A pending stop forces speed 0 and action 12
	 * for this call.
	 */
	@Override
	boolean WhirlwindMove(int objType, byte action) {
		byte nOSpeed = (byte) (nByteData[22] * 2);
		if (stop) {
			nOSpeed = 0;
			setAction(nByteData[9], nByteData[11], 12);
			stop = false;
		}
		short[] temp = this.game.getNewPos(nShortData[0], nShortData[1],
				nOSpeed, nByteData[9]);
		short nx = temp[0];
		short ny = temp[1];
		// The two size arguments come from bits 16-23 and 24-31 of nObjSpeed.
		XObj tempObj = this.game.passAble(nx, ny, (this.nObjSpeed>>16)&0xff,
				(this.nObjSpeed>>24)&0xff, this, true, null, 3);
		if (tempObj != null && tempObj != this) {
			if (objType == 1) {
				// Only for objType 1 does an object without nDrawPos end the move; for other types
				// such an object is treated as not blocking.
				if (tempObj.nDrawPos == null) {
					return true;
				}
				if (tempObj.runTrigger(4, 0)) {
					GameShare share = new GameShare(tempObj.nByteData[8], 4,
							game.getSetNPCStatus(-1, tempObj.nByteData[8], 0,
									false), tempObj);
					this.game.triggerVector.addElement(share);
					// Queuing the trigger and switching to GS_TRIGGER hands control to the trigger
					// handler, with GS_RUN saved as the state to return to.
					game.disp.nSaveStatus = Games.GS_RUN;
					game.getSetStatus(0, Games.GS_TRIGGER, true);
					return true;
				}
			}
			if (tempObj.nDrawPos == null) {
				tempObj = null;
			}
		}
		if (action == 69) {
			short iRect = (byte) this.fillKeyFrameData(
					nByteData[7], nByteData[6], 1);
			// Bit 1 of the key-frame flags marks a frame that deals damage with the attack
			// rectangle.
			if (((iRect >> 1) & 1) == 1) {
				short[] tempRect = new short[4];
				tempRect[0] = (short) (this.nAttRect[0] + nShortData[0]);
				tempRect[1] = (short) (this.nAttRect[1] + nShortData[1]);
				tempRect[2] = (short) (this.nAttRect[2] + nShortData[0]);
				tempRect[3] = (short) (this.nAttRect[3] + nShortData[1]);
				// attSpeed below 2 attacks on every call; otherwise only when change is a multiple
				// of it, e.g. nByteData[75] = 3 and nFreq = 2 hit once every 6 values of change.
				int attSpeed = nByteData[75] * this.nFreq;
				if (attSpeed < 2 || this.change % attSpeed == 0) {
					RunAttack(tempRect, 66, attackType);
				}
			}
		}
		// Position and grid cell are committed only when nothing blocks the target point.
		if (tempObj == null) {
			nShortData[0] = nx;
			nShortData[1] = ny;
			short[] newpos = this.game.posToGrid(nShortData[0], nShortData[1],
					null, true);
			nByteData[0] = (byte) newpos[0];
			nByteData[1] = (byte) newpos[1];
			this.game.bUpdate |= 2;
		}
		return false;
	}

	/**
	 * Non-skill experience is doubled when GameActivity.isPayForLevel is set. Each pass of the
	 * loop subtracts the requirement, raises it by level squared plus 100 and levels up: at level
	 * 1 with 250 experience and need 100 it leaves 150 with need 201 at level 2, and stops. At
	 * level 99 experience is zeroed, which ends the loop.
	 */
	public void addExp(int addNum, boolean isSkill) {
		if (!isSkill) {
			if (GameActivity.isPayForLevel) {
				nLevelExp[0] += 2 * addNum;
			} else {
				nLevelExp[0] += addNum;
			}
		} else {
			nLevelExp[0] += addNum;
		}
		while (nLevelExp[0] >= nLevelExp[1]) {
				if (nShortData[25] < game.player.MaxLevel) {
					nLevelExp[0] = nLevelExp[0] - nLevelExp[1];
					nLevelExp[1] = nLevelExp[1] + nShortData[25]
					       					* nShortData[25] + 100;
					setLevel(nShortData[25] + 1, 1, 1, true);
					nByteData[47] = (byte) this.game.disp.nObjPos[this.game.nObjItem[0][1]][1].length;
					game.player.nSkillValue++;
					// Announces the new level, already raised by setLevel, between StrWords 99 and
					// 100.
					addWord(game.StrWords[99] + nShortData[25]
							+ game.StrWords[100]);
				} else {
					nLevelExp[0] = 0;
				}
		}
	}

	/**
	 * Dispatches on infotyp: 4 money (typeid is the amount), 5 items, 6 potions, 7 pet goods, 8
	 * soul, anything else furnishings kept in nGoods. Returns false only when GoodsCounter rejects
	 * the change; a count clamped at 99 still returns true. show controls whether a message is
	 * queued.
	 */
	boolean addObj(int typeid, int infotyp, int num, boolean show) {
		String[] str = new String[1];
		str[0] = "";
		if (infotyp == 4) {
			nMoney = nMoney + typeid;
			// Money is clamped at 99999999 after adding.
			if (nMoney > 99999999) {
				nMoney = 99999999;
			}
			if (typeid < 0) {
				if (show) {
					addWord("\u5931\u53bb" + game.StrWords[41] + (0 - typeid));
				}
			} else {
				if (show) {
					addWord("\u83b7\u5f97" + game.StrWords[41] + typeid);
				}
			}
			// Title checks 5 to 9 are re-evaluated after every money change.
			game.CheckTitleLevel(5, true);
			game.CheckTitleLevel(6, true);
			game.CheckTitleLevel(7, true);
			game.CheckTitleLevel(8, true);
			game.CheckTitleLevel(9, true);
		}
		else if (infotyp == 5) {
			// A count that would pass 99 is set to 99 with message StrWords[40], and the row's
			// other columns are left as they were, e.g. 95 plus 10 gives 99.
			if (nArrayGoods[game.player.nGoodsOffset + typeid][2] + num > 99) {
				nArrayGoods[game.player.nGoodsOffset + typeid][2] = 99;
				if (show) {
					addWord(game.StrWords[40]);
				}
			} else {
				// GoodsCounter receives the item's nItemData field 2; on refusal StrWords[39] is
				// shown and nothing in the row changes.
				if (!game.gamesData.GoodsCounter(game.player.nGoodsOffset
						+ typeid, this.disp.vecGetSetData(this.disp.nItemData,
						typeid, 2, 0, null, false), num, false)) {
					if (show) {
						addWord(game.StrWords[39]);
					}
					return false;
				}
				nArrayGoods[game.player.nGoodsOffset + typeid][0] = (short) (game.player.nGoodsOffset + typeid);
				nArrayGoods[game.player.nGoodsOffset + typeid][1] = (short) 2;
				nArrayGoods[game.player.nGoodsOffset + typeid][2] = (short) (nArrayGoods[game.player.nGoodsOffset + typeid][2] + num);
				nArrayGoods[game.player.nGoodsOffset + typeid][3] = (short) this.disp
						.vecGetSetData(this.disp.nItemData, typeid, 2, 0, null,
								false);
				nArrayGoods[game.player.nGoodsOffset + typeid][4] = (short) this.disp
						.vecGetSetData(this.disp.nItemData, typeid, 6, 0, null,
								false);
				this.disp.vecGetSetData(this.disp.nItemData, typeid, 0, 0, str,
						false);
				// Names are stored as slash-separated text and only the part before the first '/'
				// is displayed.
				str[0] = this.disp.splitString(str[0], '/')[0];

				if (num < 0) {
					if (show) {
						addWord("\u5931\u53bb" + str[0] + " X" + (0 - num));
					}
				} else {
					// Only gains feed task progress; losses do not reduce it.
					taskGood(typeid, num);
					if (show) {
						addWord("\u83b7\u5f97" + str[0] + " X" + num);
					}
				}
			}
		}
		else if (infotyp == 6) {
			// Potions index nArrayGoods by typeid with no offset.
			if (nArrayGoods[typeid][2] + num > 99) {
				nArrayGoods[typeid][2] = 99;
				if (show) {
					addWord(game.StrWords[40]);
				}
			} else {
				if (!game.gamesData.GoodsCounter(typeid,
						this.disp.vecGetSetData(this.disp.nPotionsData, typeid,
								1, 0, null, false), num, false)) {
					if (show) {
						addWord(game.StrWords[39]);
					}
					return false;
				}
				nArrayGoods[typeid][0] = (short) typeid;
				nArrayGoods[typeid][1] = (short) 1;
				nArrayGoods[typeid][2] = (short) (nArrayGoods[typeid][2] + num);
				nArrayGoods[typeid][3] = (short) this.disp.vecGetSetData(
						this.disp.nPotionsData, typeid, 1, 0, null, false);
				nArrayGoods[typeid][4] = (short) this.disp.vecGetSetData(
						this.disp.nPotionsData, typeid, 14, 0, null, false);
				this.disp.vecGetSetData(this.disp.nPotionsData, typeid, 0, 0, str,
						false);
				str[0] = this.disp.splitString(str[0], '/')[0];
				if (num < 0) {
					if (show) {
						addWord("\u5931\u53bb" + str[0] + " X" + (0 - num));
					}
				} else {
					if (show) {
						addWord("\u83b7\u5f97" + str[0] + " X" + num);
					}
				}
			}
		}
		else if (infotyp == 7) {
			// Pet goods skip the GoodsCounter check, so this branch never returns false.
			if (nPetGoods[typeid][2] + num > 99) {
				nPetGoods[typeid][2] = 99;
				if (show) {
					addWord(game.StrWords[40]);
				}
			} else {
				nPetGoods[typeid][0] = (short) typeid;
				nPetGoods[typeid][1] = (short) 3;
				nPetGoods[typeid][2] = (short) (nPetGoods[typeid][2] + num);
				nPetGoods[typeid][3] = (short) this.disp.vecGetSetData(
						this.disp.nPetData, typeid, 1, 0, null, false);
				nPetGoods[typeid][4] = (short) this.disp.vecGetSetData(
						this.disp.nPetData, typeid, 10, 0, null, false);
				this.disp
						.vecGetSetData(this.disp.nPetData, typeid, 0, 0, str,
								false);
				str[0] = this.disp.splitString(str[0], '/')[0];
				if (num < 0) {
					if (show) {
						addWord("\u5931\u53bb" + str[0] + " X" + (0 - num));
					}
				} else {
					if (show) {
						addWord("\u83b7\u5f97" + str[0] + " X" + num);
					}
				}
			}
		}
		else if (infotyp == 8) {
			// Soul uses typeid as the amount, is capped at 99999999 and re-evaluates title 19.
			this.nSoul += typeid;
			if (this.nSoul > 99999999) {
				this.nSoul = 99999999;
			}
			if (typeid < 0) {
				if (show) {
					addWord("\u5931\u53bb \u9b42" + (0 - typeid));
				}
			} else {
				if (show) {
					addWord("\u83b7\u5f97 \u9b42" + typeid);
				}
			}
			game.CheckTitleLevel(19, true);
		} else {
			// Furnishings pass a fixed 1 to GoodsCounter in place of a table value.
			if (!game.gamesData.GoodsCounter(typeid, 1, num, false)) {
				if (show) {
					addWord(game.StrWords[39]);
				}
				return false;
			}

			this.disp
					.vecGetSetData(this.disp.nFurnishmentData, typeid, 0, 0,
							str, false);
			str[0] = this.disp.splitString(str[0], '/')[0];

			if (num < 0) {
				// Removal deletes only the first record whose id and kind match, whatever num is;
				// records are created with 0 in slot 1, so only calls with infotyp 0 find them.
				for (int i = 0; i < nGoods.size(); i++) {
					short[] s = (short[]) nGoods.elementAt(i);
					if (typeid == s[0] && infotyp == s[1]) {
						nGoods.removeElementAt(i);
						break;
					}
				}
				if (show) {
					addWord("\u5931\u53bb" + str[0] + " X" + (0 - num));
				}
			} else {
				// Each gain appends one 12-slot record (id, 0, 1, data field 1, six zeros, data
				// fields 14 and 22) regardless of num.
				short[] npTemp = { (short) typeid, (short) 0, (short) 1,
						(short) this.disp
								.vecGetSetData(this.disp.nFurnishmentData,
										typeid, 1, 0, null, false), 0, 0, 0,
						0,
						0, 0,
						(short) this.disp
								.vecGetSetData(this.disp.nFurnishmentData,
										typeid, 14, 0, null, false),
						(short) this.disp.vecGetSetData(
								this.disp.nFurnishmentData, typeid, 22, 0,
								null, false) };
				nGoods.addElement(npTemp);
				if (show) {
					addWord("\u83b7\u5f97" + str[0] + " X" + num);
				}
			}
		}

		return true;
	}

	/**
	 * Clears nDrawGetGoods so drawUI shows the queue. Nothing is appended while the last queued
	 * message equals StrWords[39]. Each new message goes lower: its y is decHeight - 30 plus one
	 * line height per message already queued.
	 */
	void addWord(String word) {
		game.nDrawGetGoods = false;
		if (!(nGoodsWord.size() > 1 && game.StrWords[39]
				.equals(nGoodsWord.elementAt(nGoodsWord.size() - 2).toString()))) {

			int[] buf = new int[2];
			buf[0] = MainDisp.decHeight - 30 + (nGoodsWord.size() / 2) * disp.nLineH;
			buf[1] = 0xffffff;
			nGoodsWord.addElement(word);
			nGoodsWord.addElement(buf);
		}
	}


	/**
	 * Returns false for skills 0, 1, 10, 11, 20 and 21 and isJueXing for the rest; a true result
	 * halves the cooldown that doKey and drawUI use.
	 */
	boolean checkSkill(int i) {
		switch (i) {
		case 0:
			return false;
		case 1:
			return false;
		case 10:
			return false;
		case 11:
			return false;
		case 20:
			return false;
		case 21:
			return false;
		}
		return isJueXing;
	}

	/**
	 * Resets screen and skill-button state, then branches on isPayForGame: without it the player
	 * is revived at once; with it a remaining revive count is offered and spent, a refusal calls
	 * dead, and a zero count calls Fin_SMSSend(1, ...).
	 */
	@Override
	void destory() {
		game.ScreenCenter = true;
		disp.GrayScreen = false;
		game.SkillButtonTime = 0;
		game.lastButton = 0;
		game.QTEButton = 0;
		game.SkillNum = null;
		hitwudi = false;
		if (!GameActivity.isPayForGame) {
			Dialog.getInstance(game).alert("不当心挂了？现在试玩大优惠，免费送你原地复活。", null, 2);
			restartWithoutMoney();
		} else {
			if (disp.revive > 0) {
				if (Dialog.getInstance(game).ask("您还有" + disp.revive
						+ "次原地复活的机会，是否使用？", 0)) {
					disp.revive--;
					restartWithoutMoney();
				} else {
					dead();
				}
			} else {
				game.Fin_SMSSend(1, "", 1, -1);
			}
		}
	}

	/**
	 * Returns 12, the attack key, only when a pointer is down and a fire pointer is tracked; every
	 * other case gives 0, leaving doKey to read the joystick.
	 */
	int doFireAndSkill() {
		disp.ClearPointerRect();
		if (disp.currentPoint != 0) {
			if (P_fire_id != -1) {
				return 12;
			}
			if (P_yaogan_id != -1) {
				return 0;
			}
		}
		return 0;
	}

	/**
	 * Pointer ids are -1 when no pointer of that kind is tracked.
	 */
	public byte P_yaogan_id = -1;
	public byte P_fire_id = -1;
	public byte P_other_id = -1;

	public byte P_Drag_Speed_X=0;
	public byte P_Drag_Speed_Y=0;
	public byte P_Drag_Dir_X=0;
	public byte P_Drag_Dir_Y=0;

	/**
	 * Cooldown per shortcut slot, set to effective cooldown * 1000 / 50, e.g. 4 gives 80; drawUI
	 * turns it into the sweep of the cooldown arc.
	 */
	protected int[] SkillTimer = new int[6];

	/**
	 * Furnishing records appended and removed by addObj.
	 */
	protected Vector nGoods = new Vector();
	protected Vector nWareHouse = new Vector();


	/**
	 * Skill indices into nSkill for each slot, -1 for an empty slot; slots 0 to 4 map to keys 8,
	 * 10, 14, 16 and 17.
	 */
	protected byte[] nShortcut;
	protected boolean nActSwit;
	protected String drawBossName;
	protected String drawName;

	XObj obj;

	/**
	 * Handles one input step. A skill slot whose timer is 0 is marked ready by copying
	 * nSkill[..][2] into nSkill[..][4]; a cast needs [4] >= [2]. With no key and no pointer the
	 * player returns to idle, or action 12 when flying. Actions 8 and 5 ignore all input.
	 */
	@Override
	void doKey(int keyCode, boolean released, int pointer) {
		if (nHurtUi > 0) {
			nHurtUi--;
			if (nHurtUi <= 0) {
				game.nDrawHurtUI = false;
			}
		}
		for (int i = 0; i < 6; i++) {
			if (nShortcut[i] >= 0 && nSkill[nShortcut[i]][4] < nSkill[nShortcut[i]][2]
					&& SkillTimer[i] == 0) {
				nSkill[nShortcut[i]][4] = nSkill[nShortcut[i]][2];
			}
		}
		if (keyCode == 0 && pointer == 0) {
			game.bUpdate |= 1;
			if (released && nByteData[10] != 0 && nByteData[10] != 12) {
				if (GamesData.FlyCrossMap) {
					setAction(nByteData[9], nByteData[11], 12);
				} else {
					setAction(nByteData[9], nByteData[11], 0);
				}
			}
			// Action 11 sets stop so the next WhirlwindMove call halts.
			if (nByteData[10] == 11) {
				stop = true;
			}
		} else if (nByteData[10] != 8 && nByteData[10] != 5) {
			int dir = -1;
			int attack = 0;
			// Touch input: a fire pointer becomes key 12, else a joystick pointer without fire
			// becomes a direction key, and P_other_id overrides both once and is then cleared.
			if (pointer != 0) {
				keyCode = doFireAndSkill();
				if (keyCode == 0) {
					if (P_yaogan_id != -1 && P_fire_id == -1) {
						keyCode = getMoveKey(false);
					} else {
						keyCode = 0;
					}
					if (P_other_id != -1) {
						keyCode = P_other_id;
						P_other_id = -1;
					}
					// No key while walking (action 1) returns to idle, or to action 12 when
					// flying.
					if (keyCode == 0 && nByteData[10] == 1) {
						if (GamesData.FlyCrossMap) {
							setAction(nByteData[9], nByteData[11], 12);
						} else {
							setAction(nByteData[9], nByteData[11], 0);
						}
					}
				}
			}
			switch (keyCode) {
			// Opens GS_NPCSTATUS with GS_RUN saved as the state to return to, after emptying
			// game.nother.
			case -9:
			case -6:
				if (keyCode != 0) {
					game.getSetStatus(0, Games.GS_NPCSTATUS, true);
					game.nother.removeAllElements();
					game.nother.trimToSize();
					this.disp.nSaveStatus = Games.GS_RUN;
					game.player.GetsetGameTimer(true);
				}
				this.disp.clearKey();
				this.disp.clearPointer();
				break;
			// With ShopOpen false only an alert is shown; otherwise GS_NPCSMS opens with
			// UI_SMS.returnStatus set to 1.
			case 4:
				if (keyCode != 0 && !this.disp.ShopOpen) {
					Dialog.getInstance(game).alert(
							"\u6e38\u620f\u5546\u57ce\u5c1a\u672a\u5f00\u653e\u3002", null, 2);
				} else if (keyCode != 0) {
					UI_SMS.returnStatus = 1;
					game.getSetStatus(0, Games.GS_NPCSMS, true);
					game.nother.removeAllElements();
					game.nother.trimToSize();
					this.disp.nSaveStatus = Games.GS_RUN;
					game.player.GetsetGameTimer(true);
				}
				this.disp.clearKey();
				this.disp.clearPointer();
				break;
			// Flight starts when nSMSEver[7] is 1, or when FlyCrossMap is already set, or when
			// nSMSEver[6] is 0 and TryFlyTime is 0; TryFlyTime 10 always shows an alert.
			case 7:
				if (TryFlyTime == 10) {
					Dialog.getInstance(game).alert(
							"\u672a\u5f00\u542f\u98de\u884c\u5267\u60c5", null, 2);
				} else if (this.disp.nSMSEver[7] != 1) {
					if (!GamesData.FlyCrossMap
							&& (this.disp.nSMSEver[6] != 0 || TryFlyTime != 0)) {
						Dialog.getInstance(game).alert(
								"\u6ca1\u6709\u8d2d\u4e70\u98de\u884c\uff0c\u8bf7\u8fdb\u5165\u6e38\u620f\u5546\u57ce\u8fdb\u884c\u8d2d\u4e70",
								null, 2);
					} else {
						game.gamesData.FlyCrossMap(nByteData[9]);
					}
				} else {
					game.gamesData.FlyCrossMap(nByteData[9]);
				}
				game.bUpdate |= 1;
				this.disp.clearKey();
				this.disp.clearPointer();
				this.disp.ClearPointerRect();
				break;
			// Slot 0: a pending QTE or last-button press is forwarded to Fin_UsedSkill in modes 2
			// and 1. The cast needs a filled, ready slot, enough MP and Fin_UsedSkill mode 0
			// succeeding; it records the skill in nByteData[44], pays MP and starts the cooldown,
			// e.g. cooldown 6 halved by checkSkill gives (6 - 3) * 1000 / 50 = 60.
			case 8:
				if (game.QTEButton == 1) {
					game.gamesData.Fin_UsedSkill(this, game.SkillNum, nByteData[9], 1, 2);
				}
				if (game.lastButton == 1) {
					game.gamesData.Fin_UsedSkill(this, nSkill[nShortcut[0]], nByteData[9], 1, 1);
				}
				if (nShortcut[0] >= 0 && nSkill[nShortcut[0]][4] >= nSkill[nShortcut[0]][2]
						&& nShortData[4] >= TakeMP(nShortcut[0])
						&& game.gamesData.Fin_UsedSkill(this, nSkill[nShortcut[0]], nByteData[9], 1, 0)) {
					nByteData[44] = nShortcut[0];
					nShortData[4] -= TakeMP(nShortcut[0]);
					SkillTimer[0] = (nSkill[nShortcut[0]][2]
							- (checkSkill(nShortcut[0]) ? nSkill[nShortcut[0]][2] / 2 : 0)) * 1000 / 50;
					nSkill[nShortcut[0]][4] = 0;
				}
				game.bUpdate |= 1;
				this.disp.clearKey();
				// The pointer is kept while the joystick is held so movement continues after a
				// skill tap.
				if (P_yaogan_id == -1) {
					this.disp.clearPointer();
				}
				this.disp.ClearPointerRect();
				break;
			// Direction keys: 9/19 give dir 2, 11/21 dir 3, 13/22 dir 1, 15/20 dir 0; getDirKey
			// and move produce 9, 11, 13 and 15.
			case 9:
			case 19:
				if (Response(nByteData[10])) {
					dir = 2;
				}
				break;
			// Slot 1; same pattern as slot 0 with button id 2.
			case 10:
				if (game.QTEButton == 2) {
					game.gamesData.Fin_UsedSkill(this, game.SkillNum, nByteData[9], 2, 2);
				}
				if (game.lastButton == 2) {
					game.gamesData.Fin_UsedSkill(this, nSkill[nShortcut[1]], nByteData[9], 2, 1);
				}
				if (nShortcut[1] >= 0 && nSkill[nShortcut[1]][4] >= nSkill[nShortcut[1]][2]
						&& nShortData[4] >= TakeMP(nShortcut[1])
						&& game.gamesData.Fin_UsedSkill(this, nSkill[nShortcut[1]], nByteData[9], 2, 0)) {
					nByteData[44] = nShortcut[1];
					nShortData[4] -= TakeMP(nShortcut[1]);
					SkillTimer[1] = (nSkill[nShortcut[1]][2]
							- (checkSkill(nShortcut[1]) ? nSkill[nShortcut[1]][2] / 2 : 0)) * 1000 / 50;
					nSkill[nShortcut[1]][4] = 0;
				}
				game.bUpdate |= 1;
				this.disp.clearKey();
				if (P_yaogan_id == -1) {
					this.disp.clearPointer();
				}
				this.disp.ClearPointerRect();
				break;
			case 11:
			case 21:
				if (Response(nByteData[10])) {
					dir = 3;
				}
				break;
			// Probes one step ahead at nByteData[22]; an object there with nDrawPos and a type-7
			// trigger queues that trigger and skips the attack entirely.
			case 12:
			case 23: {
				short[] temp = game.getNewPos(nShortData[0], nShortData[1],
						nByteData[22], nByteData[9]);
				short nx = temp[0];
				short ny = temp[1];
				XObj tempObj = game.passAble(nx, ny, (this.nObjSpeed >> 16) & 0xff,
						(this.nObjSpeed >> 24) & 0xff, this, true, null, 3);
				if (tempObj != null && tempObj != this) {
					if (tempObj.nDrawPos != null && tempObj.runTrigger(7, 0)) {
						GameShare share = new GameShare(tempObj.nByteData[8], 7,
								game.getSetNPCStatus(-1, tempObj.nByteData[8], 0, false), tempObj);
						game.triggerVector.addElement(share);
						game.disp.nSaveStatus = Games.GS_RUN;
						game.getSetStatus(0, Games.GS_TRIGGER, true);
						break;
					}
				}
				if (game.QTEButton == 3) {
					game.gamesData.Fin_UsedSkill(this, game.SkillNum, nByteData[9], 0, 2);
				}
				if (AnswerAttack()) {
					attack = 1;
				}
				this.disp.ClearPointerRect();
				break;
			}
			case 13:
			case 22:
				if (Response(nByteData[10])) {
					dir = 1;
				}
				break;
			// Slot 2; same pattern as slot 0 with button id 3.
			case 14:
				if (game.QTEButton == 4) {
					game.gamesData.Fin_UsedSkill(this, game.SkillNum, nByteData[9], 3, 2);
				}
				if (game.lastButton == 3) {
					game.gamesData.Fin_UsedSkill(this, nSkill[nShortcut[2]], nByteData[9], 3, 1);
				}
				if (nShortcut[2] >= 0 && nSkill[nShortcut[2]][4] >= nSkill[nShortcut[2]][2]
						&& nShortData[4] >= TakeMP(nShortcut[2])
						&& game.gamesData.Fin_UsedSkill(this, nSkill[nShortcut[2]], nByteData[9], 3, 0)) {
					nByteData[44] = nShortcut[2];
					nShortData[4] -= TakeMP(nShortcut[2]);
					SkillTimer[2] = (nSkill[nShortcut[2]][2]
							- (checkSkill(nShortcut[2]) ? nSkill[nShortcut[2]][2] / 2 : 0)) * 1000 / 50;
					nSkill[nShortcut[2]][4] = 0;
				}
				game.bUpdate |= 1;
				this.disp.clearKey();
				if (P_yaogan_id == -1) {
					this.disp.clearPointer();
				}
				this.disp.ClearPointerRect();
				break;
			case 15:
			case 20:
				if (Response(nByteData[10])) {
					dir = 0;
				}
				break;
			// Slot 3; same pattern as slot 0 with button id 4.
			case 16:
				if (game.QTEButton == 5) {
					game.gamesData.Fin_UsedSkill(this, game.SkillNum, nByteData[9], 4, 2);
				}
				if (game.lastButton == 4) {
					game.gamesData.Fin_UsedSkill(this, nSkill[nShortcut[3]], nByteData[9], 4, 1);
				}
				if (nShortcut[3] >= 0 && nSkill[nShortcut[3]][4] >= nSkill[nShortcut[3]][2]
						&& nShortData[4] >= TakeMP(nShortcut[3])
						&& game.gamesData.Fin_UsedSkill(this, nSkill[nShortcut[3]], nByteData[9], 4, 0)) {
					nByteData[44] = nShortcut[3];
					nShortData[4] -= TakeMP(nShortcut[3]);
					SkillTimer[3] = (nSkill[nShortcut[3]][2]
							- (checkSkill(nShortcut[3]) ? nSkill[nShortcut[3]][2] / 2 : 0)) * 1000 / 50;
					nSkill[nShortcut[3]][4] = 0;
				}
				game.bUpdate |= 1;
				this.disp.clearKey();
				if (P_yaogan_id == -1) {
					this.disp.clearPointer();
				}
				this.disp.ClearPointerRect();
				break;
			// Slot 4; unlike the other slots it has no QTE branch.
			case 17:
				if (game.lastButton == 5) {
					game.gamesData.Fin_UsedSkill(this, nSkill[nShortcut[4]], nByteData[9], 5, 1);
				}
				if (nShortcut[4] >= 0 && nSkill[nShortcut[4]][4] >= nSkill[nShortcut[4]][2]
						&& nShortData[4] >= TakeMP(nShortcut[4])
						&& game.gamesData.Fin_UsedSkill(this, nSkill[nShortcut[4]], nByteData[9], 5, 0)) {
					nByteData[44] = nShortcut[4];
					nShortData[4] -= TakeMP(nShortcut[4]);
					SkillTimer[4] = (nSkill[nShortcut[4]][2]
							- (checkSkill(nShortcut[4]) ? nSkill[nShortcut[4]][2] / 2 : 0)) * 1000 / 50;
					nSkill[nShortcut[4]][4] = 0;
				}
				game.bUpdate |= 1;
				this.disp.clearKey();
				if (P_yaogan_id == -1) {
					this.disp.clearPointer();
				}
				this.disp.ClearPointerRect();
				break;
			// Free uses come from TryShaTime: each spends one and creates magic 46 at the screen
			// centre in world coordinates (minus nWorkData[6] and [7]) with sound 45. With none
			// left, nSMSEver[6] == 1 calls Fin_SMSSend(10, ...) and nSMSEver[6] == 0 shows an
			// alert.
			case 18:
				if (AnswerAttack()) {
					if (this.disp.nSMSEver[6] == 0 && TryShaTime <= 0) {
						Dialog.getInstance(game).alert(
								"\u514d\u8d39\u8bd5\u7528\u6b21\u6570\u5df2\u7528\u5b8c\uff0c\u8bf7\u8d2d\u4e70\u5267\u60c5\u6fc0\u6d3b\u6e38\u620f\u6240\u6709\u5173\u5361\u540e\u518d\u8d2d\u4e70\u4f7f\u7528",
								null, 2);
					}
					if (TryShaTime > 0) {
						TryShaTime--;
						if (TryShaTime < 0) {
							TryShaTime = 0;
						}
						gamedata.Fin_CreatMagic(MainDisp.decWidth / 2 - game.nWorkData[6],
								MainDisp.decHeight / 2 - game.nWorkData[7], 0, 46, 46, this);
						game.disp.playSound(45);
					} else if (this.disp.nSMSEver[6] == 1) {
						game.Fin_SMSSend(10, "", 1, -1);
					}
				}
				game.bUpdate |= 1;
				this.disp.clearKey();
				if (P_yaogan_id == -1) {
					this.disp.clearPointer();
				}
				this.disp.ClearPointerRect();
				break;
			// Saves into slot decSel + 1 unless the map forbids it. On success the slot label
			// becomes StrWords[decSel + 82] and settings are saved; a failed save shows
			// getString(4, 5) and the label is left unchanged.
			case 99:
				if (this.disp.cannotSave()) {
					Dialog.getInstance(game).alert(
							"\u8be5\u5730\u56fe\u4e0d\u80fd\u4fdd\u5b58", null, 2);
					break;
				}
				Rms = new RMSMg(game);
				if (!Rms.saveGame(game.decSel + 1)) {
					Dialog.getInstance(game).alert(this.disp.getString(4, 5), null, 2);
					break;
				}
				RMSMg.nStrSave[game.decSel] = game.StrWords[game.decSel + 82];
				Rms.saveSetting();
				Rms = null;
				Dialog.getInstance(game).alert(
						this.disp.getSubString(this.disp.strGameData[4], 4), null, 2);
				break;
			// rateGame is posted with runOnUiThread because Android view work must run on the main
			// thread.
			case 150:
				if (!GameActivity.hasRated) {
					GameActivity.getInstance().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							GameActivity.getInstance().rateGame();
						}
					});
				}
				this.disp.clearKey();
				this.disp.clearPointer();
				break;
			default:
				break;
			}
			// From idle or walk the combo counters reset and attack action 3 starts. During action
			// 3 the step advances once per nActSwit when the frame is within the last three, e.g.
			// frames 7 to 9 of 10. The step wraps after 3, or after 2 when SelectPlayer is 1.
			if (attack > 0) {
				switch (nByteData[10]) {
				case 0:
				case 1:
					nByteData[12] = 0;
					nByteData[42] = 0;
					setAction(nByteData[9], nByteData[11], 3);
					break;
				case 3:
					// advance the combo step near the end of the attack frames
					if (nByteData[6] > nDrawPos[nByteData[7]].length - 4) {
						if (nActSwit) {
							nByteData[12]++;
							nActSwit = false;
						}
						if (game.SelectPlayer != 1) {
							if (nByteData[12] > 3) {
								nByteData[12] = 0;
							}
						} else {
							if (nByteData[12] > 2) {
								nByteData[12] = 0;
							}
						}
					}
					break;
				default:
					break;
				}
				game.bUpdate |= 1;
			}
			// In action 69 speed becomes 5 and the player re-faces. A new facing turns in place
			// keeping the action; the same facing starts walking (1), or 11 when flying, from
			// frame 1 unless already moving.
			if (dir >= 0) {
				stop = false;
				if (nByteData[10] == 69) {
					nByteData[22] = 5;
					setAction(dir, dir, nByteData[10]);
					game.bUpdate |= 1;
				} else if (nByteData[9] != dir) {
					setAction(dir, dir, nByteData[10]);
				} else if (nByteData[10] != 1 && nByteData[10] != 11) {
					if (GamesData.FlyCrossMap) {
						setAction(dir, dir, 11);
					} else {
						setAction(dir, dir, 1);
					}
					nByteData[6] = 1;
					game.bUpdate |= 1;
				}
			}
		}
	}

	void drawAttribute(Graphics g, int x, int y, String str) {
		game.disp
				.drawString(g, x, y, str, false, null, 10, 10);
	}

	/**
	 * The HUD is drawn only while nDrawPos is set and nDrawUI is false. Bar widths scale to 110 px
	 * for HP and MP and 75 px for experience, e.g. HP 300 of 1200 clips the bar to 27 px.
	 */
	void drawUI(Graphics g) {
		if (nDrawPos != null && !nDrawUI) {
			if (this.disp.bShowTouchArea) {
				for (int i = 0; i < npTemp.length; i++) {
					g.setColor((255 << 16) + (0 << 8) + 0);
					g.drawRect(npTemp[i][0], npTemp[i][1], 54, 54);
				}
			}
			this.disp.drawUI(g, this.disp.uiSTRole2, 0, 0, 0, -1, null);
			this.disp.drawUI(g, this.disp.uiSTRole2, MainDisp.decWidth, 0, 0,
					-1, null);
			this.disp.drawUI(g, this.disp.uiSTRole2, MainDisp.decWidth,
					MainDisp.decHeight, 0, -1, null);
			this.disp.drawUI(g, this.disp.uiSTRole2, 0, MainDisp.decHeight, 0,
					-1, null);
			if (GameThread.instance.RandomPoint) {
				game.drawyaogan(g);
			} else {
				np = this.disp.Fin_getFrame_Auto(null, this.disp.uiSTRole2,
						MainDisp.decWidth / 2, MainDisp.decHeight / 2, 0, 29,
						this.disp.isAuto_Screen);
				game.drawyaogan(g, np[0], np[1]);
			}
			int clip = 0;
			short[] drawWork = this.disp.Fin_getFrame(null,
					this.disp.uiSTRole2, 0, 0, 0, 0);
			// A zero nIntData[1] would throw ArithmeticException, so max HP must stay positive;
			// the same holds for nShortData[6] and nLevelExp[1] below.
			clip = nIntData[0] * 110 / nIntData[1];
			short[] tempClip0 = { drawWork[0], drawWork[1],
					(short) (drawWork[0] + clip), (short) (drawWork[1] + 4) };
			this.disp.drawUI(g, this.disp.uiSTRole2, drawWork[0], drawWork[1],
					1, 0, tempClip0);
			drawWork = this.disp.Fin_getFrame(null, this.disp.uiSTRole2, 0, 0,
					0, 1);
			clip = nShortData[4] * 110 / nShortData[6];
			short[] tempClip1 = { drawWork[0], drawWork[1],
					(short) (drawWork[0] + clip), (short) (drawWork[1] + 4) };
			this.disp.drawUI(g, this.disp.uiSTRole2, drawWork[0], drawWork[1],
					1, 1, tempClip1);
			drawWork = this.disp.Fin_getFrame(null, this.disp.uiSTRole2, 0, 0,
					0, 2);
			clip = nLevelExp[0] * 75 / nLevelExp[1];
			short[] tempClip2 = { drawWork[0], drawWork[1],
					(short) (drawWork[0] + clip), (short) (drawWork[1] + 3) };
			this.disp.drawUI(g, this.disp.uiSTRole2, drawWork[0], drawWork[1],
					1, 2, tempClip2);
			short[] drawWork2 = this.disp.Fin_getFrame(null,
					this.disp.uiSTRole2, 0, 0, 0, 12);
			// The level number shifts left as it gains digits so it stays centred on the frame.
			if (game.player.nShortData[25] < 10) {
				drawAttribute(g, drawWork2[0] + 9, drawWork2[1], ""
						+ game.player.nShortData[25]);
			} else if (game.player.nShortData[25] < 100) {
				drawAttribute(g, drawWork2[0] + 4, drawWork2[1], ""
						+ game.player.nShortData[25]);
			} else {
				drawAttribute(g, drawWork2[0] - 1, drawWork2[1], ""
						+ game.player.nShortData[25]);
			}
			int miniX = MainDisp.decWidth - 65;
			int miniY = MainDisp.decHeight - 65;

			g.setColor(0x1BE200);

			// ClockTime counts 1200 per minute and 20 per second, e.g. 2650 shows 02:12 (2650 /
			// 1200 = 2, 250 / 20 = 12).
			if (game.drawClock) {
				if (game.ClockTime / 1200 < 10) {
					game.disp
							.drawString(g, MainDisp.decWidth - 88, 20, "0"
									+ game.ClockTime / 1200, false, null, 7, 19);
				} else {
					game.disp.drawString(g, MainDisp.decWidth - 88, 20, ""
							+ game.ClockTime / 1200, false, null, 7, 19);
				}
				game.disp.drawString(g, MainDisp.decWidth - 49, 20, ":", false,
						null, 7, 19);
				if ((game.ClockTime % 1200) / 20 < 10) {
					game.disp.drawString(g, MainDisp.decWidth - 75 + 35, 20,
							"0" + (game.ClockTime % 1200) / 20, false, null, 7, 19);
				} else {
					game.disp.drawString(g, MainDisp.decWidth - 75 + 35, 20,
							"" + (game.ClockTime % 1200) / 20, false, null, 7, 19);
				}
			}

			int hei = MainDisp.font.getHeight();
			int brokenX = MainDisp.decWidth -66 - 200;
			if (nHurtUi > 0) {
				g.setFont(MainDisp.font);
				// Java uses only the low five bits of an int shift distance, so >> -39 shifts by
				// 25 and gives 0 for any width below 33554432.
				MainDisp.drawDString(drawName, MainDisp.decWidth >> -39, 8, g,
						0xffffff, 0, 24);
			}
			// The combo count shifts 25 px further left for each extra digit.
			if (Combo > 0) {
				game.disp.drawString(g, MainDisp.decWidth - 220, hei + 20, "@", false, null, 7,
						13);
				if (Combo < 10) {
					game.disp.drawString(g, MainDisp.decWidth - 220 - 25, hei + 20, Combo
							+ "", false, null, 12, 25);
				} else if (Combo < 100) {
					game.disp.drawString(g, MainDisp.decWidth - 220 - 50, hei + 20, Combo
							+ "", false, null, 12, 25);
				} else if (Combo < 1000) {
					game.disp.drawString(g, MainDisp.decWidth - 220 - 75, hei + 20, Combo
							+ "", false, null, 12, 25);
				} else {
					game.disp.drawString(g, MainDisp.decWidth - 220 - 100, hei + 20, Combo
							+ "", false, null, 12, 25);
				}
			}


			// Each of the two quick slots shows the summed count of four consecutive goods rows
			// (0-3 and 4-7), e.g. 10 + 5 + 0 + 0 draws 15 at offset 6.
			for (int i = 0; i < 2; i++) {
				short[] drawWork3 = this.disp.Fin_getFrame(null,
						this.disp.uiSTRole2, MainDisp.decWidth,
						MainDisp.decHeight, 0, i + 9);
				this.disp.drawUI(g, this.disp.uiSTRole, drawWork3[0] - 6,
						drawWork3[1] - 6, 9, i + 50, null);
				short num=0;
					for(int k=0;k<4;k++){
						num +=nArrayGoods[i * 4 +k][2];
					}
					if(num>99){
						game.disp
						.drawString(g, drawWork3[0] + 2,
								drawWork3[1] + 0, num+"", false,
								null, 6, 7);
					}else{
						if(num>9){
							game.disp
							.drawString(g, drawWork3[0] + 6,
									drawWork3[1] + 0, num+"", false,
									null, 6, 7);
						}else{
							game.disp
							.drawString(g, drawWork3[0] + 10,
									drawWork3[1] + 0, num+"", false,
									null, 6, 7);
					}
				}
				
			}
			for (int sl = 0; sl < 5; sl++) {
				short[] drawWork4 = this.disp.Fin_getFrame(null,
						this.disp.uiSTRole2, MainDisp.decWidth,
						MainDisp.decHeight, 0, sl + 17);
				if (nShortcut[sl] >= 0) {
					game.disp.drawUI(g, game.disp.uiSTRole,
							drawWork4[0] + 0, drawWork4[1] + 1,
							8, nShortcut[sl] + 32, null);

					// A dim overlay marks a skill the current MP cannot pay for.
					if (nShortData[4] < TakeMP(nShortcut[sl])) {
						game.disp.drawUI(g, game.disp.uiSTRole2,
								drawWork4[0], drawWork4[1],  8, 62, null);
					}
					// Arc sweep is SkillTimer * 50 * 360 / (effective cooldown * 1000) degrees,
					// e.g. timer 40 with cooldown 4 sweeps 180; a full timer of 80 sweeps 360.
					if (nSkill[nShortcut[sl]][4] < nSkill[nShortcut[sl]][2]) {
						int p = (SkillTimer[sl] * 50 * 360 / ((nSkill[nShortcut[sl]][2] - (checkSkill(nShortcut[sl]) ? nSkill[nShortcut[sl]][2] / 2 : 0)) * 1000));
						g.setColor(0x1E1E1E);
						g.fillArc(drawWork4[0] - 15 - 4, drawWork4[1]
								- 16 - 4, 39,
								39, 95, p);
					}
				}
			}

			// The loop stops after index 0, so only the oldest queued message is drawn, and only
			// while its y is at most decHeight - 30.
			if (!game.nDrawGetGoods) {

				for (int i = 0; i < nGoodsWord.size() / 2; i++) {
					if (i == 0) {
						this.disp
								.drawUI(g, this.disp.uiSTRole, MainDisp.decWidth / 2, 290,
										1, 3, null);
					}
					if (i > 0) {
						break;
					}
					if (((int[]) nGoodsWord.elementAt(i * 2 + 1))[0] > MainDisp.decHeight - 30) {
						continue;
					} else {

						MainDisp.draw5DString(nGoodsWord
								.elementAt(i * 2).toString(), MainDisp.decWidth / 2, 290 + (30 - MainDisp.font.getHeight()) /2 , g, 16777215, 0, 17);

					}

				}
			}
			g.setClip(0, 0, MainDisp.decWidth, MainDisp.decHeight);
			g.setColor(0xffffff);
			String nowLevel = this.disp
			.getSubString(this.disp.strGameData[7], game.TollGate);
			g.drawString(nowLevel, 730- MainDisp.font.stringWidth(nowLevel)/2, 5, 0);
		}
	}

	/**
	 * Converts radians to whole degrees and folds them into 0 to 359 with the sign reversed: -90
	 * becomes 90 and +90 becomes 270.
	 */
	public short getAngleCouvert(float radian) {
		short temp = (short) Math.round(radian / Math.PI * 180);
		if (temp <= 0) {
			return (short) -temp;
		} else {
			return (short) (180 - temp + 180);
		}
	}

	/**
	 * 315 to 45 degrees gives 13, 45 to 135 gives 9, 135 to 225 gives 11 and 225 to 315 gives 15;
	 * angles outside 0 to 359 give -1.
	 */
	public byte getDirKey(int angle) {
		int moveKey = -1;
		if ((angle < 45 && angle >= 0) || (angle >= 315 && angle < 360)) {
			moveKey = 13;
		} else if (angle >= 45 && angle < 135) {
			moveKey = 9;
		} else if (angle >= 135 && angle < 225) {
			moveKey = 11;
		} else if (angle >= 225 && angle < 315) {
			moveKey = 15;
		}
		return (byte) moveKey;
	}
	
	/**
	 * Drag radius limit: 200 on devices with screen_device above 600, 120 otherwise.
	 */
	final short 摇杆范围 = (short)(MainDisp.screen_device>600?200:120);
	/**
	 * Returns -1 when no pointer is down, 0 for drags under 10 px, and 0 after clearing the
	 * pointer when clear0 is set and the drag exceeds 摇杆范围. Otherwise returns the direction key
	 * for the angle from DrawYPPoint to DrawYGPoint.
	 */
	public byte getMoveKey(boolean clear0) {
		byte move = 0;
		disp.ClearPointerRect();
		
		byte k = -1;
		if (disp.currentPoint != 0) {
			short cross = getAngleCouvert((float) MathUtils.getRadian(
					new Point(game.DrawYPPoint),
					new Point(game.DrawYGPoint)));
			int len = (int)MathUtils.getLength(game.DrawYPPoint.x, game.DrawYPPoint.y, game.DrawYGPoint.x, game.DrawYGPoint.y);

			k = getDirKey(cross);
			if(len < 10){
				return move;
			}
			if(clear0 && len > 摇杆范围){
				disp.clearPointer();
				return move;
			}
		}
		move = (byte) k;
		return move;
	}

	/**
	 * Registers skill rects one by one (frames 3 to 8, padded 5 px) and returns at the first hit,
	 * mapping areas 3-8 to keys 8, 10, 14, 16, 17 and 18. Misses fall back to four 8 px padded
	 * menu rects: 22 becomes 99 (save), 32 becomes -6, 23 becomes 4, and 7 is returned as is.
	 */
	public byte getSkillPoint(int pressx, int pressy) {
		byte skill = 0;
		disp.ClearPointerRect();
			int i = 0;
			for (i = 0; i < 6; i++) {
				short[] drawWork6 = disp.Fin_getFrame_Auto(null,
						disp.uiSTRole2, MainDisp.decWidth / 2,
						MainDisp.decHeight / 2, 0, i + 3,
						disp.isAuto_Screen);
				disp.setPointerRect(i,
						drawWork6[0] - game.iconW2 - 5,
						drawWork6[1] - game.iconW2 - 5, game.iconW + 5 * 2,
						game.iconW + 5 * 2, i + 3);
				skill = (byte) disp.PointerArea(pressx,
						pressy);
				switch (skill) {
				case 3:
					skill = 8;
					break;
				case 4:
					skill = 10;
					break;
				case 5:
					skill = 14;
					break;
				case 6:
					skill = 16;
					break;
				case 7:
					skill = 17;
					break;
				case 8:
					skill = 18;
					break;
				}
				if (skill != 0) {
					return skill;
				}
			}
			if (skill == 0) {
				disp.ClearPointerRect();
				short[] drawWork7 = disp.Fin_getFrame_Auto(null,
						disp.uiSTRole2, MainDisp.decWidth / 2,
						MainDisp.decHeight / 2, 0, 32,
						disp.isAuto_Screen);
				disp.setPointerRect(6, drawWork7[0] - game.iconW2 - 8,
						drawWork7[1] - game.iconW2 - 8, game.iconW + 16,
						game.iconW + 16, 32);
				short[] drawWork8 = disp.Fin_getFrame_Auto(null,
						disp.uiSTRole2, MainDisp.decWidth / 2,
						MainDisp.decHeight / 2, 0, 22,
						disp.isAuto_Screen);
				disp.setPointerRect(7, drawWork8[0] - game.iconW2 - 8,
						drawWork8[1] - game.iconW2 - 8, game.iconW + 16,
						game.iconW + 16, 22);
				short[] drawWork9 = disp.Fin_getFrame_Auto(null,
						disp.uiSTRole2, MainDisp.decWidth / 2,
						MainDisp.decHeight / 2, 0, 23,
						disp.isAuto_Screen);
				disp.setPointerRect(8, drawWork9[0] - game.iconW2 - 8,
						drawWork9[1] - game.iconW2 - 8, game.iconW + 16,
						game.iconW + 16, 23);
				short[] drawWork10 = disp.Fin_getFrame_Auto(null,
						disp.uiSTRole2, MainDisp.decWidth / 2,
						MainDisp.decHeight / 2, 0, 11,
						disp.isAuto_Screen);
				disp.setPointerRect(9, drawWork10[0] - game.iconW2 - 8,
						drawWork10[1] - game.iconW2 - 8, game.iconW + 16,
						game.iconW + 16, 7);
				skill = (byte) disp.PointerArea(pressx,
						pressy);
				if (skill == 22) {
					skill = 99;
					disp.clearPointer();
				} else if (skill == 32) {
					skill = -6;
					disp.clearPointer();

				} else if (skill == 23) {
					skill = 4;
					disp.clearPointer();
				}
				
			}
		return skill;
	}

	/**
	 * Registers eight touch rects, 64 px around frames 3, 4, 5, 6, 11, 7 and 8 and 128 px around
	 * frame 13, returning key 8, 10, 14, 16, 7, 17, 18 or 12. With no hit it falls back to
	 * joystick direction from move in fight mode.
	 */
	public int isInUI(int x, int y) {
		int[] longp = { 157, 287, 176, 306 };
		int x0 = x - this.game.nWorkData[6];
		int y0 = y - this.game.nWorkData[7];

		short[] drawWork11 = disp.Fin_getFrame(null, disp.uiSTRole2,
				MainDisp.decWidth, MainDisp.decHeight, 0, 3);
		npTemp[0][0] = drawWork11[0] - 27;
		npTemp[0][1] = drawWork11[1] - 27;
		disp.setPointerRect(0, drawWork11[0] - 32, drawWork11[1] - 32,
				64, 64, 8);

		short[] drawWork12 = disp.Fin_getFrame(null, disp.uiSTRole2,
				MainDisp.decWidth, MainDisp.decHeight, 0, 4);
		npTemp[1][0] = drawWork12[0] - 27;
		npTemp[1][1] = drawWork12[1] - 27;
		disp.setPointerRect(1, drawWork12[0] - 32, drawWork12[1] - 32,
				64, 64, 10);

		short[] drawWork13 = disp.Fin_getFrame(null, disp.uiSTRole2,
				MainDisp.decWidth, MainDisp.decHeight, 0, 5);
		npTemp[2][0] = drawWork13[0] - 27;
		npTemp[2][1] = drawWork13[1] - 27;
		disp.setPointerRect(2, drawWork13[0] - 32, drawWork13[1] - 32,
				64, 64, 14);

		short[] drawWork14 = disp.Fin_getFrame(null, disp.uiSTRole2,
				MainDisp.decWidth, MainDisp.decHeight, 0, 6);
		npTemp[3][0] = drawWork14[0] - 27;
		npTemp[3][1] = drawWork14[1] - 27;
		disp.setPointerRect(3, drawWork14[0] - 32, drawWork14[1] - 32,
				64, 64, 16);

		short[] drawWork15 = disp.Fin_getFrame(null, disp.uiSTRole2,
				MainDisp.decWidth, MainDisp.decHeight, 0, 11);
		npTemp[4][0] = drawWork15[0] - 27;
		npTemp[4][1] = drawWork15[1] - 27;
		disp.setPointerRect(4, drawWork15[0] - 32, drawWork15[1] - 32,
				64, 64, 7);

		short[] drawWork16 = disp.Fin_getFrame(null, disp.uiSTRole2,
				MainDisp.decWidth, MainDisp.decHeight, 0, 7);
		npTemp[5][0] = drawWork16[0] - 27;
		npTemp[5][1] = drawWork16[1] - 27;
		disp.setPointerRect(5, drawWork16[0] - 32, drawWork16[1] - 32,
				64, 64, 17);

		short[] drawWork17 = disp.Fin_getFrame(null, disp.uiSTRole2,
				MainDisp.decWidth, MainDisp.decHeight, 0, 8);
		npTemp[6][0] = drawWork17[0] - 27;
		npTemp[6][1] = drawWork17[1] - 27;
		disp.setPointerRect(6, drawWork17[0] - 32, drawWork17[1] - 32,
				64, 64, 18);

		short[] drawWork18 = disp.Fin_getFrame(null, disp.uiSTRole2,
				MainDisp.decWidth, MainDisp.decHeight, 0, 13);
		npTemp[7][0] = drawWork18[0] - 27;
		npTemp[7][1] = drawWork18[1] - 27;
		disp
				.setPointerRect(7, drawWork18[0] - 64,
						drawWork18[1] - 64, 128, 128, 12);

		int value = disp.PointerArea(x, y);
		if (value == 0) {
			value = move(x, y,true);
		}
		return value;
	}

	/**
	 * Measures the point against the frame-29 joystick anchor and returns a direction key inside a
	 * 150 px ring, or 0 outside it. The inner dead zone is 0 in fight mode and 40 otherwise.
	 */
	int move(int pointx, int pointy,boolean isFight) {
		int skey = 0;
		int MY_PointX, MY_PointY;
		int temp;
		double r;
		short[] drawWork20 = disp.Fin_getFrame(null, disp.uiSTRole2, 0,
				MainDisp.decHeight, 0, 29);
		
		// inner dead-zone radius is dropped while fighting
		if(isFight){
			temp = 0;
		}else{
			temp = 40;
		}
		MY_PointX = pointx - drawWork20[0];
		MY_PointY = pointy - drawWork20[1];
		// A zero x offset becomes 1 because the integer division below would throw
		// ArithmeticException.
		if (MY_PointX == 0)
		{
			MY_PointX = 1;
		}
		float looklen = 150;
		if (Math.pow(MY_PointX, 2) + Math.pow(MY_PointY, 2) < Math.pow(
				looklen, 2)
				&& Math.pow(MY_PointX, 2) + Math.pow(MY_PointY, 2) > Math
						.pow(temp, 2)) {
			// The quotient is integer division before atan, so (30, 20) gives 0 and key 13, while
			// (30, 40) gives 1, exactly π/4, and key 15.
			r = Math.atan(MY_PointY / MY_PointX);
			if (MY_PointX >= 0) {
				if (r < Math.PI / 4 && r > -Math.PI / 4) {
					skey = 13;
				} else {
					if (MY_PointY > 0) {
						skey = 15;
					} else {
						skey = 9;
					}
				}
			} else {
				if (r < Math.PI / 4 && r > -Math.PI / 4) {
					skey = 11;
				} else {
					if (MY_PointY > 0) {
						skey = 15;
					} else {
						skey = 9;
					}
				}
			}
		}
		return skey;
	}

	/**
	 * Same effect as a free case-18 use in doKey, without touching TryShaTime.
	 */
	public void payForGodAngry() {
		gamedata.Fin_CreatMagic(disp.decWidth / 2 - game.nWorkData[6],
				disp.decHeight / 2 - game.nWorkData[7], 0, 46, 46, this);
		game.disp.playSound(45);
	}

	/**
	 * Starts a fresh character. Skill levels and nEspecial are zeroed and level 1 is set for
	 * SelectPlayer. Slots 1-3 get SelectPlayer * 10 + 3, 4 and 5, e.g. 13, 14 and 15 for player 1.
	 * The experience need is 100, and 10 each of potions 0 and 4 are given silently.
	 */
	@Override
	void reset() {
		for (int i = 0; i < this.game.player.nSkill.length; i++) {
			this.game.player.nSkill[i][1] = 0;
		}
		for (int i = 0; i < nEspecial.length; i++) {
			nEspecial[i] = 0;
		}
		nShortData[12] = 0;
		nShortData[23] = 0;
		nShortcut = new byte[6];
		enemyUI = new int[5];
		nByteData[13] = 1;
		setLevel(1, game.SelectPlayer, 0, false);
		nCurrentTotal = 0;
		nShortcut[0] = (byte) -1;
		nShortcut[1] = (byte) (game.SelectPlayer * 10 + 3);
		nShortcut[2] = (byte) (game.SelectPlayer * 10 + 4);
		nShortcut[3] = (byte) (game.SelectPlayer * 10 + 5);
		nShortcut[4] = (byte) -1;
		nShortcut[5] = (byte) -1;

		nLatestVillage = 0;
		nLevelExp[0] = 0;
		nLevelExp[1] = 100;
		addObj(0, 6, 10, false);
		addObj(4, 6, 10, false);
	}

	/**
	 * Revives with full HP and MP and unHitTime 200, adds 10000 money capped at 99999999, saves
	 * settings and autosaves. nEspecial 8-13 and nByteData[43] are cleared, and the values in
	 * nByteData[31] and [32] are copied back into [75] and [22].
	 */
	public void restart() {
		disp.GrayScreen = false;
		setAction(nByteData[9], nByteData[11], 0);
		game.ScreenCenter = false;
		game.player.unHitTime = 200;
		disp.revive += 0;
		game.player.nMoney += 10000;
		if (game.player.nMoney > 99999999) {
			game.player.nMoney = 99999999;
		}
		Rms = new RMSMg( game);
		Rms.saveSetting();
		Rms = null;
		disp.AutoSave();
		nHurtNum.removeAllElements();
		for (int i = 0; i < 6; i++) {
			nEspecial[i + 8] = 0;
		}
		nByteData[43] = 0;
		nByteData[75] = nByteData[31];
		nByteData[22] = nByteData[32];
		nIntData[0] = nIntData[1];
		nShortData[4] = nShortData[6];
	}

	/**
	 * Same revive as restart without the money bonus or AutoSave; destory uses it.
	 */
	public void restartWithoutMoney() {
		disp.GrayScreen = false;
		setAction(nByteData[9], nByteData[11], 0);
		game.ScreenCenter = false;
		game.player.unHitTime = 200;
		Rms = new RMSMg( game);
		Rms.saveSetting();
		Rms = null;
		nHurtNum.removeAllElements();
		for (int i = 0; i < 6; i++) {
			nEspecial[i + 8] = 0;
		}
		nByteData[43] = 0;
		nByteData[75] = nByteData[31];
		nByteData[22] = nByteData[32];
		nIntData[0] = nIntData[1];
		nShortData[4] = nShortData[6];
	}

	/**
	 * Only the first row whose column 0 equals id is marked; an unknown id changes nothing.
	 */
	void setVillage(int id) {
		for (int i = 0; i < Village.length; i++) {
			if (id == Village[i][0]) {
				Village[i][3] = 1;
				nLatestVillage = (byte) i;
				break;
			}

		}
	}


	/**
	 * Sets level 40 with shortcuts 4 to 7 and an experience need of 10000000, and gives 10 of
	 * potion 0; skill levels and nEspecial are not reset here.
	 */
	void superReset() {
		nShortcut = new byte[6];
		enemyUI = new int[5];
		nByteData[13] = 1;
		setLevel(40, 2, 0, false);
		nShortData[12] = 0;
		nCurrentTotal = 0;
		nShortcut[0] = (byte) 4;
		nShortcut[1] = (byte) 5;
		nShortcut[2] = (byte) 6;
		nShortcut[3] = (byte) 7;
		nShortcut[4] = (byte) -1;
		nShortcut[5] = (byte) -1;

		nLatestVillage = 0;
		nLevelExp[0] = 0;
		nLevelExp[1] = 10000000;
		addObj(0, 6, 10, false);
	}




	/**
	 * Display object taken from the parent in the constructor and used for all data lookups and
	 * drawing here.
	 */
	private MainDisp disp;

	/**
	 * Acts on the potion's handle from nPotionsData field 1: 9 restores HP and 10 restores MP by
	 * field 3 times 10, capped at the maximum; 14 opens a grab bag; 15 transports. Returns false
	 * only when HP or MP is already full.
	 */
	boolean usedItem(int sel){
		int handle = disp.vecGetSetData(game.disp.nPotionsData, sel, 1, 0, null,
				false);
		if (handle == 9) {
			if (nIntData[0] == nIntData[1]) {
				Dialog.getInstance(game).alert("满血无法使用药剂", null, 2);
				return false;
			} else {
				int hpSupply = disp.vecGetSetData(game.disp.nPotionsData,
						sel, 3, 0, null, false) * 10;
				nIntData[0] += hpSupply;
				if (nIntData[0] > nIntData[1]) {
					nIntData[0] = nIntData[1];
				}
				game.useRedItemTime++;
			}
		} else if (handle == 10) {
			if (nShortData[4] == nShortData[6]) {
				Dialog.getInstance(game).alert("满蓝无法使用药剂", null, 2);
				return false;
			} else {
				int mpSupply = disp.vecGetSetData(game.disp.nPotionsData,
						sel, 3, 0, null, false) * 10;
				nShortData[4] += mpSupply;
				if (nShortData[4] > nShortData[6]) {
					nShortData[4] = nShortData[6];
				}
				game.useBlueItemTime++;
			}
		} else if (handle == 14) {
			Vector goodsname = new Vector();
			String[] name = new String[1];
			name[0] = "";
			// Each of three entries holds kind, id and chance at fields j*3+2, j*3+3 and j*3+4; a
			// roll from getRand(100) below the chance awards it, and kind 0 is skipped.
			for (int j = 0; j < 3; j++) {
				int idk = disp.vecGetSetData(game.disp.nPotionsData,
						sel, j * 3 + 2, 0, null, false);
				int idf = disp.vecGetSetData(game.disp.nPotionsData,
						sel, j * 3 + 4, 0, null, false);
				int percent = game.getRand(100);
				if (idk != 0 && percent < idf) {
					int id = disp.vecGetSetData(
							game.disp.nPotionsData, sel, j * 3 + 3, 0,
							null, false);
					int num = game.getRand(3) + 1;
					switch (idk) {
					case 1:
						addObj(id, 0, 1, false);
						game.disp.vecGetSetData(
								game.disp.nFurnishmentData, id, 0, 0, name,
								false);
						name[0] = disp.splitString(name[0], '/')[0];
						goodsname.addElement(name[0] + " X" + 1);
						break;
					case 2:
						// Kind 2 uses the same tens/ones matching as Collection with id as the
						// range and adds num of one random match.
						Vector v = new Vector();
						for (int i = 0; i <= this.disp.nItemData.size()/2 - 2; i++) {
							int k = this.disp.vecGetSetData(this.disp.nItemData, i,4, 0,null, false);
							if (k / 10 == id / 10) {
								if (id % 10 == 0) {
									v.addElement(""+i);
								} else {
									if (k % 10 == id % 10) {
										v.addElement(""+i);
									}
								}
							}
						}
						if (v.size() > 0) {
							byte type = (byte) Integer.parseInt(v.elementAt(
									(byte) game.getRand(v.size())).toString());
							addObj(type, 5, num, false);
							game.disp.vecGetSetData(game.disp.nItemData,
									type, 0, 0, name, false);
							name[0] = disp.splitString(name[0], '/')[0];
							goodsname.addElement(name[0] + " X" + num);
						}
						break;
					case 3:
						addObj(id, 6, num, false);
						game.disp.vecGetSetData(game.disp.nPotionsData,
								id, 0, 0, name, false);
						name[0] = disp.splitString(name[0], '/')[0];
						goodsname.addElement(name[0] + " X" + num);
						break;
					case 4:
						// Money varies by temp3 percent around id, e.g. id 500 gives 400 at temp3
						// -20 and 600 at +20; num 0 is ignored for money.
						int temp3 = game.getRand(41) - 20;
						addObj((id * temp3) / 100 + id, 4, 0, false);
						goodsname.addElement("\u91d1\u94b1" + ((id * temp3) / 100 + id));
						break;
					case 5:
						addObj(id, 7, num, false);
						game.disp.vecGetSetData(game.disp.nPetData, id,
								0, 0, name, false);
						name[0] = disp.splitString(name[0], '/')[0];
						goodsname.addElement(name[0] + " X" + num);
						break;
					}
				}
			}
			// Up to three awarded names are joined into one alert; an empty bag shows a different
			// alert.
			if (goodsname.size() > 0) {
				String strgood1 = goodsname.elementAt(0).toString();
				String strgood2 = (goodsname.size() > 1) ? ","
						+ goodsname.elementAt(1).toString() : "";
				String strgood3 = (goodsname.size() > 2) ? ","
						+ goodsname.elementAt(2).toString() : "";
				Dialog.getInstance(game).alert("恭喜你获得了" + strgood1
						+ strgood2 + strgood3, null, 2);
			} else {
				Dialog.getInstance(game).alert("福袋里什么都没，祝您好运", null, 2);
			}
		} else if (handle == 15) {
			// The UI layer is reset before Transport moves the player to the gate, x, y and facing
			// from fields 2 to 5.
			GameUI.nUILayer = 0;
			int gate = disp.vecGetSetData(game.disp.nPotionsData, sel,
					2, 0, null, false);
			int x = disp.vecGetSetData(game.disp.nPotionsData, sel, 3,
					0, null, false);
			int y = disp.vecGetSetData(game.disp.nPotionsData, sel, 4,
					0, null, false);
			int dir = disp.vecGetSetData(game.disp.nPotionsData, sel,
					5, 0, null, false);
			game.gameshare.Transport(gate, x, y, dir);
		}
		
		game.CheckTitleLevel(17, true);
		game.CheckTitleLevel(18, true);
		return true;
	}
	
	/**
	 * Task rows 11 to 15 with state 1 track item id in column 2. The first matching row adds num
	 * to column 4, and reaching column 3 sets state 2 and nTaskCount to 9 when it was 0.
	 */
	void taskGood(int id, int num) {
		for (int i = 0; i < 5; i++) {
			if (game.nGameTask[11 + i][0] == 1
					&& id == game.nGameTask[11 + i][2]) {
				game.nGameTask[11 + i][4] += num;
				if (game.nGameTask[11 + i][4] >= game.nGameTask[11 + i][3]) {
					game.nGameTask[11 + i][0] = 2;
					if (game.nTaskCount == 0) {
						game.nTaskCount = 9;
					}
				}
				break;
			}
		}
	}
	
}
