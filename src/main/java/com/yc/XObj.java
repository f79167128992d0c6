/*
 * Models one game object: the player, a pet, an enemy or a plain map item. Its state lives mostly
 * in the packed arrays nByteData, nShortData and nIntData, indexed by fixed positions. The
 * expected order is init(boolean) to size the arrays, setData to place the object on a grid cell
 * and bind its animation, setLevel to load stats from the character table, and then setAction plus
 * one run call per game tick. run advances the animation frame and dispatches on the action code
 * in nByteData[10]; attack frames call RunAttack, which resolves hits against every object in
 * game.drawObjs. The draw methods paint frames, effects and damage numbers, and saveGame and
 * loadGame write and read the fields in the same order.
 */
package com.yc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import sevn.android.api.lcdui.Graphics;

public class XObj {
	/**
	 * Action codes. setAction writes them into nByteData[10] and uses them to pick an animation
	 * index; run switches on them every tick. The values are not contiguous: 10 is absent, and 30
	 * and 54 to 94 sit apart from the 0 to 29 run.
	 */
	static final byte NPC_IDLE = 0;
	static final byte NPC_MOVE = 1;
	static final byte NPC_COLLECTION = 2;
	static final byte NPC_ATTACK = 3;
	static final byte NPC_FREEZ = 4;
	static final byte NPC_DEATH = 5;
	static final byte NPC_MAGIC = 6; // 远攻动作
	static final byte NPC_WARILY = 7;
	static final byte NPC_HURT = 8;
	static final byte NPC_PRAYER = 9;
	static final byte NPC_FLY = 11; // 飞行移动
	static final byte NPC_FLYIDLE = 12;// 飞行悬浮动作
	static final byte NPC_TONGYONG = 13;// 通用动作

	static final byte NPC_ZHAOHUAN = 75;// 召唤
	static final byte NPC_XIXUE = 76;// 吸血
	static final byte NPC_DIANSHI1 = 77;// 点石怪1
	static final byte NPC_DIANSHI2 = 78;// 点石怪2
	static final byte NPC_DIANSHI3 = 79;// 点石怪3
	static final byte NPC_DIANSHI4 = 80;// 点石怪4
	static final byte NPC_SANQIU = 81;
	static final byte NPC_HEZHIGUANG = 82;
	static final byte NPC_SHUNYI = 91;// 瞬移怪1
	static final byte NPC_SHUNYI2 = 92;// 瞬移怪2
	static final byte NPC_ZHUIHUN = 93;
	static final byte NPC_ZHADAN = 94;

	static final byte PET_FENGNU = 71;
	static final byte PET_LEIBAO = 72;// 雷爆
	static final byte PET_NEIHEBAO = 73;
	static final byte PET_FENGLINGFEIDAO = 74;

	static final byte NPC_HUIXUE = 30;// 回血

	static final byte PLAYER_DAOZEI1 = 14;// 盗贼动作1
	static final byte PLAYER_DAOZEI2 = 15;// 盗贼动作2
	static final byte PLAYER_DAOZEI3 = 16;// 盗贼动作3
	static final byte PLAYER_DAOZEI4 = 17;// 盗贼动作4
	static final byte PLAYER_DAOZEIDAZHAO = 18;// 盗贼大招
	static final byte PLAYER_FASHI1 = 19;// 法师动作1
	static final byte PLAYER_FASHI2 = 20;// 法师动作2
	static final byte PLAYER_FASHI3 = 21;// 法师动作3
	static final byte PLAYER_FASHI4 = 22;// 法师动作4
	static final byte PLAYER_FASHIDAZHAO = 23;// 法师大招
	static final byte PLAYER_ZHANSHI1 = 24;// 战士动作1
	static final byte PLAYER_ZHANSHI2 = 25;// 战士动作2
	static final byte PLAYER_ZHANSHI3 = 26;// 战士动作3
	static final byte PLAYER_ZHANSHI4 = 27;// 战士动作4
	static final byte PLAYER_ZHANSHIDAZHAO = 28;// 战士大招
	static final byte PLAYER_JUEXING = 29;// 觉醒动作

	static final byte PLAYER_JINSHEN1 = 54;
	static final byte PLAYER_JINSHEN2 = 55;
	static final byte PLAYER_JINSHEN3 = 56;

	static final byte PLAYER_FASHE1 = 57;// 发射通用技能
	static final byte PLAYER_FASHE2 = 58;
	static final byte PLAYER_FASHE3 = 59;

	static final byte PLAYER_CHONGCI1 = 60;// 冲刺通用技能
	static final byte PLAYER_CHONGCI2 = 61;
	static final byte PLAYER_CHONGCI3 = 62;

	static final byte PLAYER_FANWEI1 = 63;// 范围通用技能
	static final byte PLAYER_FANWEI2 = 64;
	static final byte PLAYER_FANWEI3 = 65;

	static final byte PLAYER_DAZHAO1 = 66;// 大招起手动作
	static final byte PLAYER_DAZHAO2 = 67;
	static final byte PLAYER_DAZHAO3 = 68;
	static final byte PLAYER_DAZHAO4 = 69;
	static final byte PLAYER_DAZHAO5 = 70;

	/**
	 * Static, so every XObj shares the Games instance passed to the most recent constructor call.
	 */
	protected static Games game;

	static int[] nAllTriggers = {273678753, 689963808, -1991245422};

	/**
	 * Holds short[] grid nodes. run case 1 walks toward firstElement() and removes a node once the
	 * object is within nByteData[22] pixels of it on both axes. reset empties the vector.
	 */
	protected Vector npcPath; // 寻路

	/**
	 * Index 0 is the current value that hits reduce, clamped at 0. Index 1 is its maximum, which
	 * reset and setLevel copy into index 0. Index 2 holds the damage of the latest hit, which
	 * RunAttack computes before subtracting it.
	 */
	protected int[] nIntData;
	/**
	 * Full objects get 26 entries and light ones get 3. Index 0 and 1 are the pixel position and
	 * index 2 is a countdown that calls reset when it reaches 0. Index 4 is refilled from 6, index
	 * 14 is the experience granted on death, index 24 is a percent that lowers status chances
	 * against this object, and index 25 is the level.
	 */
	protected short[] nShortData;
	/**
	 * Full objects get 76 entries and light ones 14, so the tests nByteData.length > 14 separate
	 * the two. Index 0/1 hold the grid cell, 2/3 the spawn cell, 6 the frame, 7 the animation
	 * index (-1 means hidden), 8 the trigger id, 9 the facing, 10 the action, 11 the auto
	 * direction, 12 the combo step and 13 the object kind (1 is the player). Index 22 is the move
	 * step, 25 the rank, and 75 the frame delay.
	 */
	protected byte[] nByteData;

	/**
	 * Filled by setLevel with one 18-byte row per attack listed for the character. saveGame writes
	 * a length byte before each row so loadGame can rebuild rows of any length.
	 */
	protected byte[][] nAttack;
	protected Vector nAttackMode;
	/**
	 * Each entry is an int[3] of {damage, frames left, multiplier}, where the multiplier is 10 for
	 * a normal hit and 20 for a critical. run counts the frames down and removes the entry at 0;
	 * drawHit paints the entries that are still alive.
	 */
	protected Vector nHurtNum;
	/**
	 * An optional overlay animation. When it is longer than the current animation, run uses its
	 * length as the frame count, so the action ends only after the overlay finishes.
	 */
	protected short[] nMagicPos;
	protected byte[] nAutoMove;

	/**
	 * Groups of four offsets (left, top, right, bottom) relative to the object's position.
	 * fillKeyFrameData zeroes the array and, for key frames that carry an attack area, replaces it
	 * with one group per rectangle.
	 */
	protected short[] nAttRect;
	/**
	 * Fourteen entries. Slots 0 to 7 collect bonuses from equipment and sets in setLevel;
	 * RunAttack tests 2, 3, 5 and 6 as status triggers. Slots 8 to 13 are status countdowns that
	 * run decrements every second tick. Slot 9 and slot 11 also stop doKey, and slot 13 drains 2%
	 * of the maximum every 60 ticks.
	 */
	protected short[] nEspecial;
	/**
	 * Signed offsets of the defence box around the grid point. fillKeyFrameData with type 2 loads
	 * them from the first frame, and hitObj uses them to test overlaps.
	 */
	protected byte[] nDefRect;
	/**
	 * A multiplier on the frame delay, nByteData[75] * nFreq. fillKeyFrameData sets it from the
	 * top four bits of each key frame, and setAction resets it to 1.
	 */
	protected byte nFreq;
	/**
	 * Width and height of the first frame's bounding rectangle, measured in setData. They place
	 * the life bar, the emote and the damage numbers above the object.
	 */
	protected short nObjW;
	protected short nObjH;
	/**
	 * Packed value. The low 4 bits are the frame delay used only for type 50, bits 4 to 9 are the
	 * object type that most branches test, and bits 16 to 23 and 24 to 31 are passed to
	 * game.passAble.
	 */
	protected int nObjSpeed;
	protected int nDrawData;
	/**
	 * One frame list per animation index, with the last entry returned by getHeader. A null value
	 * marks an object with no animation: it never advances frames, hitObj uses a map-sized box for
	 * it, and setAction keeps it hidden.
	 */
	protected short[][] nDrawPos;
	/**
	 * Rows are indexed by skill id. Column 1 is the level that RunAttack's damage formulas read,
	 * column 3 is the magic id used by action 6, and columns 0, 2 and 4 are filled in setLevel.
	 */
	protected byte[][] nSkill;
	protected boolean nObjData;
	protected boolean nKeepAction;
	protected short enemyID;
	protected String enemyName;
	protected byte Critical;
	/**
	 * Three cooldowns that run decrements every second tick down to 0. Actions 30, 75, 76, 78, 80
	 * and 82 set SkillCDTime when they end.
	 */
	protected short SkillCDTime;
	protected short SkillCDTime2;
	protected short SkillCDTime3;
	/**
	 * Counts replays of action 94. Starting from 0, the action plays three times: the count goes
	 * to 1, then 2, and on the third end the object returns to idle.
	 */
	protected byte luanWuNumber = 0;

	/**
	 * When this is set and game.ScreenCenter is true, a moving object of type above 1 recenters
	 * the map on itself through game.bufferMap.PlayerCenter.
	 */
	protected boolean center;

	/**
	 * The visibility result from the last isOnScreen call. Any change sets bit 0x2 of
	 * game.bUpdate.
	 */
	protected boolean bScreen;
	/**
	 * A tick counter that wraps at 126. A frame step happens when it is divisible by the frame
	 * delay, and the attack cases use the same test so hits land only on frame steps.
	 */
	protected byte change;

	/**
	 * Shared by all objects. It is set when any object's life reaches 0 and cleared when a death
	 * animation ends.
	 */
	public static boolean death = false;
	protected boolean stop;

	protected byte attackType = 0;
	/**
	 * Knockback kind, consumed by run case 8. Kind 1 moves 5 × 4 pixels, kind 2 moves 5 × 8, and
	 * kind 3 moves 16 pixels per frame step until the hurt action ends. Kind 3 and above also make
	 * setAction pick the alternate hurt animation.
	 */
	protected byte hitBack = 0;
	protected byte hitBackDir = 0;
	/**
	 * setAction sets this for knockback kind 3 and the end of the hurt action clears it. While it
	 * and kind 3 are both active, RunAttack leaves the target's action unchanged.
	 */
	protected boolean hitwudi = false; 

	/**
	 * While set, RunAttack skips targets whose nByteData[41] (the kind of their last attacker)
	 * equals this object's nByteData[13]. setAction clears both this flag and [41].
	 */
	protected boolean LongYaHit = false; // 龙牙双爆
	protected boolean LieHunHit = false; // 猎魂双爆

	/**
	 * biaoQingId is a 1-based row in the emote effect and 0 means none. biaoQingTime is the frame,
	 * which drawBiaoQing advances and then resets along with both ids after the last frame.
	 */
	protected byte savebiaoQingId = 0;
	protected byte biaoQingId = 0;
	protected byte biaoQingTime = 0;

	/**
	 * Attacks from objects whose type is not 1 hit anything only while game.player.unHitTime is 0
	 * or less.
	 */
	protected short unHitTime = 0;

	/**
	 * Counts magic spawns in actions 78 and 80. After 6 spawns the action stops looping, the
	 * counter returns to 0 and a cooldown starts.
	 */
	protected short DianshiNum = 0;

	/**
	 * Frames left to show this object's life bar or the boss bar. RunAttack sets it and run counts
	 * it down, turning off game.player.drawBossLife at 0 for rank 3.
	 */
	protected short beHurtTime = 0;

	protected boolean drawBossLife = false;

	/**
	 * RunAttack sets HitDelay with HitDelayTime 0 on the player-side attacker and the target. In
	 * run, a frame step decrements the time, and once it drops below 0 the flag clears. A time of
	 * N therefore holds the frame for N steps, while 0 clears at the next step without holding.
	 * Case 3 also skips its remaining rectangles while the flag is set.
	 */
	protected boolean HitDelay = false;		//是否硬直
	protected int HitDelayTime = 0;			//硬直时间

	/**
	 * Selects FlyIndex instead of 4 as the base of the walking animation in run case 1. Arriving
	 * at the end of the path clears it and switches to action 12.
	 */
	protected boolean isfly = false;		//是否飞行
	/**
	 * Awakening state. It adds 20% to every hit this object deals, and drawJueXing paints its
	 * effect. run case 29 starts it, and the two-tick bookkeeping in run ends it.
	 */
	protected boolean isJueXing = false;	//是否觉醒状态
	/**
	 * Two-tick steps until the next charge of the awakening cost. nJueXingTime is the total number
	 * of two-tick steps left.
	 */
	protected int nJueXingInterval=50;
	protected int nJueXingTime=0;
	protected int nJueXingMulti=1;

	/**
	 * Base animation index for actions 11 and 12, so the animation index is FlyIndex + direction:
	 * 20 to 23 with the default value.
	 */
	byte FlyIndex = 20;
	/**
	 * Row of the normal hit effect, picked at random in RunAttack for non-critical hits and read
	 * by drawHit when nByteData[45] is 0.
	 */
	byte hitNd = 0;

	/**
	 * Grid cells chosen by getPos. Modes 1 and 2 fill rows 0 to 2, and run case 75 spawns at row
	 * 0.
	 */
	byte[][] pos = new byte[5][2];
	short[][] pos2 = new short[3][2];

	protected GameShare gameshare;
	protected GamesData gamedata;

	/**
	 * Only the shared game link, the path vector, a 4-entry attack rectangle and a 4-byte defence
	 * box are set here. The data arrays stay null until init or loadGame, so init must run before
	 * setData, setLevel or run.
	 */
	public XObj(Games game) {
		XObj.game = game;
		gameshare = game.gameshare;
		gamedata = game.gamesData;
		this.npcPath = new Vector();
		this.nAttRect = (new short[4]);
		this.nDefRect = (new byte[4]);
		this.nFreq = 1;
	}

	/**
	 * Moves one step along the longer axis of the start-to-end segment, then puts the other
	 * coordinate on the line through both points, so the point stays on the line whatever curY or
	 * curX was. Example: start (0,0), end (10,5), current x 0, step 2 gives x 2 and y (500 + (-8 ×
	 * 100 × -5) / -10) / 100 = 1, so the result is (2,1). When start equals end the vertical
	 * branch runs and y grows by step while x stays at startX. Results are truncated to short.
	 */
	public static short[] CalculateXYBySh(final int startX,final int startY,final int endX,final int endY,final int curX,final int curY,final int step) {
		int x=0,y=0;
		// A tie in length goes to the vertical branch.
		if(Math.abs(endY-startY) < Math.abs(endX-startX)){
			x=curX+(endX < startX?-step:+step);
			if(startY!=endY){
				// The × 100 then / 100 keeps the integer division from truncating the slope before
				// it is applied; the final / 100 truncates toward zero.
				y=(endY * 100 + (x - endX) * 100 * (startY - endY) / (startX - endX)) / 100;
			}else{
				y=startY;
			}
		}else{
			y=curY+(endY < startY?-step:+step);
			if(startX!=endX){
				x=(y - endY) * 100 * (startX - endX) / (startY - endY) / 100 + endX;
			}else{
				x=startX;
			}
		}
		return new short[]{(short) x,(short) y};
	}

	//按长边推进，越过终点时归到终点
	public static short[] CalculateXYBySh(final int startX,final int startY,final int endX,final int endY,final int curX,final int curY,final int step,
			boolean clampToEnd) {
		int x=0,y=0;
		if(Math.abs(endY-startY) < Math.abs(endX-startX)){
			x=curX+(endX < startX?-step:+step);
			if(startY!=endY){
				y=(endY * 100 + (x - endX) * 100 * (startY - endY) / (startX - endX)) / 100;
			}else{
				y=startY;
			}
			
			// Clamping repeats the step of the first overload, then snaps to the end point once
			// the advanced coordinate passes it. Example: start (0,0), end (10,5), current x 9,
			// step 2 gives x 11, which is beyond 10, so the result becomes (10,5).
			if(endX<startX){
				if(x<endX){
					x=endX;
					y=endY;
				}
			}else{
				if(x>endX){
					x=endX;
					y=endY;
				}
			}
		}else{
			y=curY+(endY < startY?-step:+step);
			if(startX!=endX){
				x=(y - endY) * 100 * (startX - endX) / (startY - endY) / 100 + endX;
			}else{
				x=startX;
			}
			
			if(endY<startY){
				if(y<endY){
					x=endX;
					y=endY;
				}
			}else{
				if(y>endY){
					x=endX;
					y=endY;
				}
			}
		}
		return new short[]{(short) x,(short) y};
	}
	
	/**
	 * Hits unless the roll game.getRand(100) falls below game.CalculationFormula(3, target), so a
	 * larger formula result on the target means more misses.
	 */
	boolean AttackHitObj(final XObj target) {
		return game.getRand(100) >= game.CalculationFormula(3, target);
	}

	/**
	 * Returns 20 when the roll is below this object's formula 2, else 10. RunAttack multiplies
	 * damage by it and divides by 10, so 20 doubles the hit. It also clears the target's status
	 * slot 11 on every landed hit, before any later roll sets it again.
	 */
	short AttackProbability(final XObj target) {
		final short randInt = (short) ((game.getRand(100) < game.CalculationFormula(2, this)) ? 20 : 10);
		target.nEspecial[11] = 0;
		return randInt;
	}

	/**
	 * Checks every object in game.drawObjs against the given rectangle. Targets that are alive, of
	 * the other class from getObjClass, not in an exempt action and overlapping the rectangle get
	 * a hit or a dodge. A hit computes damage into nIntData[2], scales it by attackId, adds status
	 * effects, subtracts it from life, refreshes the enemy panel, queues a damage number and
	 * starts the hit effect. The type argument is not read here.
	 */
	void RunAttack(final short[] rect, final int attackId, final byte type) {
		final byte[] dirs = new byte[5];
		for (int i = 0; i < game.drawObjs.size(); ++i) {
			// Type 1 marks the player side. Its damage uses game.player's formulas and it ignores
			// game.player.unHitTime.
			int objType = this.nObjSpeed >> 4 & 0x3F;
			final XObj target = (XObj) game.drawObjs.elementAt(i);
			if (!target.isDead(true) && this.getObjClass() != target.getObjClass() && (objType == 1 || game.player.unHitTime <= 0)) {
				// Targets currently in actions 11, 12, 18, 23, 28, 30, 66, 69, 77 to 80, 82 or 91,
				// or in action 13 with nByteData[65] equal to 2, cannot be hit. With LongYaHit, a
				// target already struck by this attacker's kind is also skipped.
				if ((!this.LongYaHit || this.LongYaHit && target.nByteData[41] != this.nByteData[13]) && target.nByteData[10] != 11 && target.nByteData[10] != 12 && target.nByteData[10] != 77 && target.nByteData[10] != 78 && target.nByteData[10] != 79 && target.nByteData[10] != 80 && target.nByteData[10] != 82 && target.nByteData[10] != 91 && target.nByteData[10] != 18 && target.nByteData[10] != 23 && target.nByteData[10] != 28 && target.nByteData[10] != 30 && target.nByteData[10] != 66 && target.nByteData[10] != 69 && (target.nByteData[10] != 13 || target.nByteData[65] != 2) && target.hitObj(rect)) {
					// A nonzero nByteData[64] on the attacker skips the miss roll, so the hit
					// always lands.
					if(this.nByteData[64] != 0 || (this.nByteData[64] == 0 && AttackHitObj(target))){
						final short attackProbability = this.AttackProbability(target);
						if (objType == 1) {
							// Damage is formula 9 of the attacker minus formula 1 of the defender,
							// scaled by (100 − formula 5 of the attacker)%. For example, 120 − 50
							// × 80 / 100 = 80. The (short) cast keeps only the low 16 bits of
							// formula 9.
							int damage = (short) game.CalculationFormula(9, game.player);
							damage -= game.CalculationFormula(1, target) * (100 - game.CalculationFormula(5, game.player)) / 100;
							target.nIntData[2] = damage;
							if (target.nIntData[2] < 1) {
								target.nIntData[2] = 1;
							}
							// Column 4 of the equipped potion row adds that percent. For example,
							// 80 with 25 becomes 100.
							if (game.player.nFurnishment[0][4] > 0 && game.disp.vecGetSetData(game.disp.nPotionsData, game.player.nFurnishment[0][4] + game.player.nFMOffset - 1, 4, 0, null, false) > 0) {
								target.nIntData[2] += target.nIntData[2] * game.disp.vecGetSetData(game.disp.nPotionsData, game.player.nFurnishment[0][4] + game.player.nFMOffset - 1, 4, 0, null, false) / 100;
							}
							// Applies the 10 or 20 from AttackProbability, so 80 stays 80 or
							// becomes 160.
							target.nIntData[2] *= attackProbability;
							target.nIntData[2] /= 10;
						} else {
							int damage = (short) game.CalculationFormula(9, this);
							damage -= game.CalculationFormula(1, game.player) * (100 - game.CalculationFormula(5, this)) / 100;
							target.nIntData[2] = damage;
							if (target.nIntData[2] < 1) {
								target.nIntData[2] = 1;
							}
							target.nIntData[2] *= attackProbability;
							target.nIntData[2] /= 10;
						}
						// The basic attack. A player in animations 36 to 39 knocks back targets
						// that pass checkType2, and both sides get HitDelay unless the target is
						// in action 13 with nByteData[65] at 1 or above.
						if (attackId == 3) {
							if (objType == 1) {
								if (this.nByteData[7] >= 36 && this.nByteData[7] <= 39 && this.checkType2(target)) {
									target.hitBack = 3;
								}
								this.HitDelayTime = 0;
								this.HitDelay = true;
								if(target.nByteData[10] == 13 && target.nByteData[65] >= 1) {  //不硬直
								}else {
									target.HitDelayTime = 0;
									target.HitDelay = true;
								}
							}
						} else if (attackId == 13) {
							target.nIntData[2] *= this.nByteData[63];
							target.nIntData[2] /= 10;
							switch (this.nByteData[66]) {
							case 1: {
								target.hitBack = 3;
								break;
							}
							case 2: {
								if (game.getRand(100) < 30) {
									target.nEspecial[9] = 20;
									break;
								}
								break;
							}
							case 3: {
								if (game.getRand(100) < 30) {
									target.nEspecial[11] = 40;
									break;
								}
								break;
							}
							case 4: {
								if (game.getRand(100) < 30) {
									target.nEspecial[13] = 150;
								}
								break;
							}
							case 5: {
								if (game.getRand(100) < 30) {
									target.nEspecial[10] = 50;
									break;
								}
								break;
							}
							}
						} else if (attackId == 14) {
							// Each skill adds a base fraction plus a per-level step taken from its
							// nSkill row's level. At level 3 with 100 damage this gives 100 + 35 +
							// 100 × 2 × 0.08 = 151; the compound assignment casts the double back
							// to int.
							target.nIntData[2] += target.nIntData[2] * 0.35 + target.nIntData[2] * (this.nSkill[2][1] - 1) * 0.08;
						} else if (attackId == 15) {
							target.nIntData[2] += target.nIntData[2] * 0.6 + target.nIntData[2] * (this.nSkill[3][1] - 1) * 0.1;
						} else if (attackId == 16) {
							target.nIntData[2] += target.nIntData[2] * 0.5 + target.nIntData[2] * (this.nSkill[4][1] - 1) * 0.06;
							if (this.checkType2(target)) {
								target.hitBack = 3;
							}
						} else if (attackId == 17) {
							target.nIntData[2] += target.nIntData[2] * 1.0 + target.nIntData[2] * (this.nSkill[5][1] - 1) * 0.07;
							if (game.getRand(100) < this.nSkill[5][1] + 14) {
								target.nEspecial[10] = 30;
							}
						} else if (attackId == 18) {
							target.nIntData[2] += target.nIntData[2] * 2.5 + target.nIntData[2] * (this.nSkill[1][1] - 1) * 0.2;
							// Status chances are cut by the target's nShortData[24] percent. For
							// example, level 1 gives 30, and resistance 50 lowers that to 15.
							if (game.getRand(100) < (this.nSkill[1][1] + 29) * (100 - target.nShortData[24]) / 100) {
								target.nEspecial[9] = 20;
							}
						} else if (attackId == 19) {
							target.nIntData[2] += target.nIntData[2] * 1.0 + target.nIntData[2] * (this.nSkill[12][1] - 1) * 0.1;
						} else if (attackId == 20) {
							target.nIntData[2] += target.nIntData[2] * 0.8 + target.nIntData[2] * (this.nSkill[13][1] - 1) * 0.05;
							if (game.getRand(100) < (this.nSkill[13][1] + 14) * (100 - target.nShortData[24]) / 100) {
								target.nEspecial[11] = 40;
							}
						} else if (attackId == 21) {
							target.nIntData[2] += target.nIntData[2] * 0.55 + target.nIntData[2] * (this.nSkill[14][1] - 1) * 0.07;
							if (this.checkType2(target)) {
								target.hitBack = 3;
							}
						} else if (attackId == 22) {
							target.nIntData[2] += target.nIntData[2] * 1.65 + target.nIntData[2] * (this.nSkill[15][1] - 1) * 0.08;
						} else if (attackId == 23) {
							target.nIntData[2] += target.nIntData[2] * 3.0 + target.nIntData[2] * (this.nSkill[11][1] - 1) * 0.18;
							if (game.getRand(100) < this.nSkill[11][1] + 29) {
								target.nEspecial[10] = 30;
							}
						} else if (attackId == 24) {
							target.nIntData[2] += target.nIntData[2] * 0.75 + target.nIntData[2] * (this.nSkill[22][1] - 1) * 0.06;
						} else if (attackId == 25) {
							target.nIntData[2] += target.nIntData[2] * 1.5 + target.nIntData[2] * (this.nSkill[23][1] - 1) * 0.1;
						} else if (attackId == 26) {
							target.nIntData[2] += target.nIntData[2] * 1.0 + target.nIntData[2] * (this.nSkill[24][1] - 1) * 0.08;
							if (this.checkType2(target)) {
								target.hitBack = 3;
							}
						} else if (attackId == 27) {
							target.nIntData[2] += target.nIntData[2] * 0.5 + target.nIntData[2] * (this.nSkill[25][1] - 1) * 0.05;
							if (game.getRand(100) < (this.nSkill[25][1] * 3 + 12) * (100 - target.nShortData[24]) / 100) {
								target.nEspecial[9] = 20;
							}
						} else if (attackId == 28) {
							target.nIntData[2] += target.nIntData[2] * 2.75 + target.nIntData[2] * (this.nSkill[21][1] - 1) * 0.15;
							// Here the resistance is nShortData[9], subtracted in points instead
							// of as a percent.
							if (game.getRand(100) < this.nSkill[21][1] * 2 + 28 - target.nShortData[9]) {
								target.nEspecial[13] = 150;
							}
						} else if (attackId == 76) {
							// The attacker, not the target, regains 2% of its maximum on each
							// landed hit, capped at the maximum. The enemy panel shows the new
							// value.
							this.nIntData[0] += this.nIntData[1] * 2 / 100;
							if (this.nIntData[0] > this.nIntData[1]) {
								this.nIntData[0] = this.nIntData[1];
							}
							game.player.enemyUI[1] = this.nIntData[0];
						}
						// Applied after the skill multipliers, so awakening adds 20% of the
						// already scaled damage.
						if (isJueXing) {
							target.nIntData[2]+=target.nIntData[2]*0.2;
						}
						// Only player hits on targets whose rank is not 4 raise the combo.
						// ComboTime restarts at 30 on each such hit.
						if (objType == 1 && target.nByteData[25] != 4) {
							game.player.Combo++;
							game.player.ComboTime = 30;
						}
						// Life steal on the player's basic attack. Formula 8 gives the percent of
						// the damage dealt, the target's nShortData[24] percent reduces it, and
						// the result is at least 1 and capped at the player's maximum.
						if (objType == 1 && game.player.nEspecial[6] > 0 && attackId == 3) {  //吸血
							int heal = target.nIntData[2] * game.CalculationFormula(8, game.player) / 100;
							heal = (heal * (100 - target.nShortData[24]) / 100);
							if (heal < 1) {
								heal = 1;
							}
							game.player.nIntData[0] += heal;
							if (game.player.nIntData[0] > game.player.nIntData[1]) {
								game.player.nIntData[0] = game.player.nIntData[1];
							}
						}
						// The bounds apply after all multipliers, so a hit always deals 1 to
						// 99999999.
						if (target.nIntData[2] < 1) {
							target.nIntData[2] = 1;
						}
						if (target.nIntData[2] > 99999999) {
							target.nIntData[2] = 99999999;
						}
						if (target.nByteData[39] == 1) {
							target.nByteData[39] = 2;
						}
						// Targets in these actions keep their current action when hit and lose
						// status slots 9 and 11. Every other target is turned toward the attacker
						// and put into the hurt action.
						boolean noHurtAction = false;
						if (target.nByteData[10] == 29 || target.nByteData[10] == 57 || target.nByteData[10] == 60 || target.nByteData[10] == 14 || target.nByteData[10] == 15 || target.nByteData[10] == 16 || target.nByteData[10] == 17 || target.nByteData[10] == 19 || target.nByteData[10] == 20 || target.nByteData[10] == 21 || target.nByteData[10] == 22 || target.nByteData[10] == 24 || target.nByteData[10] == 25 || target.nByteData[10] == 26 || target.nByteData[10] == 27 || target.nByteData[10] == 63 || target.nByteData[10] == 75 || target.nByteData[10] == 76 || target.nByteData[10] == 81 || target.nByteData[10] == 92 || target.nByteData[10] == 93 || target.nByteData[10] == 94 || (target.nByteData[10] == 13 && target.nByteData[65] == 1) || (target.hitBack == 3 && target.hitwudi)) { //这些动作中被攻击 动作不变
							noHurtAction = true;
							target.nEspecial[9] = 0;
							target.nEspecial[11] = 0;
						}
						if (noHurtAction == false) {
							target.getAutoDir(dirs, this.nShortData[0], this.nShortData[1]);
							// dirs[4] faces the attacker, and the knockback direction is its
							// reverse. For example, 1 gives 3 and 3 gives 1.
							target.hitBackDir = (byte) ((dirs[4] % 4 + 2 > 3) ? (dirs[4] % 4 - 2) : (dirs[4] % 4 + 2));
							target.setAction(dirs[4], dirs[4], 8);
							// Each status roll needs the basic attack (attackId 3) together with
							// either an equipment slot, a learned skill or, for slots 11 and 13, a
							// player potion column. The chance is a formula of the attacker
							// reduced by the target's resistance.
							if ((this.nEspecial[2] > 0 || this.nSkill[7][1] > 0 || this.nSkill[17][1] > 0) && attackId == 3) {
								if (game.getRand(100) < game.CalculationFormula(6, this) * (100 - target.nShortData[24]) / 100) {
									target.nEspecial[9] = game.addEspe[2];
								}
							}
							if ((this.nEspecial[3] > 0 || this.nSkill[16][1] > 0 || (game.player.nFurnishment[0][4] > 0 && game.disp.vecGetSetData(game.disp.nPotionsData, game.player.nFurnishment[0][4] + game.player.nFMOffset - 1, 5, 0, null, false) > 0 && objType == 1)) && attackId == 3) {
								if (game.getRand(100) < game.CalculationFormula(7, this) * (100 - target.nShortData[24]) / 100) {
									target.nEspecial[11] = game.addEspe[0];
								}
							}
							if ((this.nEspecial[5] > 0 || (game.player.nFurnishment[0][4] > 0 && game.disp.vecGetSetData(game.disp.nPotionsData, game.player.nFurnishment[0][4] + game.player.nFMOffset - 1, 8, 0, null, false) > 0 && objType == 1) || this.nSkill[27][1] > 0) && attackId == 3) {
								if (game.getRand(100) < game.CalculationFormula(4, this) - target.nShortData[9]) {
									target.nEspecial[13] = 150;
								}
							}
							target.nByteData[42] = 0;
						}
						// Reaching 0 forces the hurt action even for targets that kept their
						// action, and run case 8 then turns it into death on its next pass.
						target.nIntData[0] -= target.nIntData[2];
						if (target.nIntData[0] <= 0) {
							target.nIntData[0] = 0;
							target.nByteData[42] = 0;
							target.setAction(dirs[4], dirs[4], 8); //死亡显示受攻击动作
						}
						// Targets whose nByteData[13] is above 1 update the enemy panel. Rank 2
						// shows a short-lived name and bar, rank 3 shows the boss bar, and every
						// such hit records level and kind.
						if (target.nByteData[13] > 1) {
							final String[] names = { "" };
							game.disp.vecGetSetData(game.disp.nCharacterData, target.enemyID, 0, 0, names, false);
							if (target.nByteData[25] == 2) {
								game.player.nHurtUi = game.player.hurtEnemyTime;
								target.beHurtTime = game.player.hurtEnemyTime;
								game.player.drawName = names[0];
							}
							if (target.nByteData[25] == 3) {
								target.beHurtTime = game.player.hurtBossTime;
								game.player.drawBossLife = true;
								game.player.enemyUI[0] = target.nIntData[1];
								game.player.enemyUI[1] = target.nIntData[0];
								game.player.drawBossName = names[0];
							}
							game.player.enemyUI[2] = target.nShortData[25];
							game.player.enemyUI[3] = target.nByteData[13];
							game.player.enemyUI[4] = target.nByteData[24];
						}
						// Stores the attacker's kind, which the LongYaHit test compares on later
						// hits.
						target.nByteData[41] = this.nByteData[13];
						if (target.nByteData[25] != 4) {
							final int[] hurtNum = new int[3];
							hurtNum[0] = target.nIntData[2];
							int showTime;
							if (attackProbability > 10) {
								// The number's lifetime is the frame count of the matching numeral
								// strip, so critical hits use the big numerals.
								showTime = ((short[]) game.disp.uiBigNumValue.elementAt(1)).length;
							} else {
								showTime = ((short[]) game.disp.uiNumValue.elementAt(1)).length;
							}
							hurtNum[1] = (short) showTime;
							hurtNum[2] = attackProbability;
							target.nHurtNum.addElement(hurtNum);
						}
						// A critical hit starts the longer effect in item 1 and sets
						// game.nCritical, which run clears a frame later when it shakes the
						// screen. A normal hit plays a random row of item 0.
						if (attackProbability > 10) {
							game.nCritical = true;
							target.nByteData[43] = (byte) game.disp.nObjPos[game.nObjItem[0][1]][0].length;
							target.nByteData[45] = 4;
						} else {
							target.nByteData[43] = (byte) game.disp.nObjPos[game.nObjItem[0][0]][0].length;
							target.nByteData[45] = 0;
							target.hitNd = (byte) game.getRand(4);
						}
					}else { //闪避
						// On a miss only the dodge effect countdown starts, and no damage, action
						// or UI change happens.
						target.nByteData[48] = (byte) game.disp.nObjPos[game.nObjItem[0][1]][2].length;
					}
				}
			}
		}
	}

	/**
	 * Always returns false in this class, so run case 11 never takes its early return.
	 */
	boolean WhirlwindMove(final int objType, final byte action) {
		return false;
	}

	/**
	 * False only for rank 3.
	 */
	public boolean checkType(final XObj obj) {
		return obj.nByteData[25] != 3;
	}

	/**
	 * False when nByteData[26] is 2. RunAttack checks it before every knockback, so such targets
	 * are never pushed.
	 */
	public boolean checkType2(final XObj obj) {
		return obj.nByteData[26] != 2;
	}

	/**
	 * An object with a trigger id first queues that trigger with type 2 and switches the game into
	 * the trigger status. The object then goes idle and is hidden. The hide must come after
	 * setAction, because setAction would otherwise rewrite nByteData[7] to the facing.
	 */
	void destory() {
		if (this.nByteData[8] > 0) {
			game.triggerVector.addElement(new GameShare(this.nByteData[8], 2, game.getSetNPCStatus(-1, this.nByteData[8], 0, false), this, true));
			game.disp.nSaveStatus = Games.GS_RUN;
			game.getSetStatus(0, Games.GS_TRIGGER, true);
		}
		this.setAction(this.nByteData[9], this.nByteData[11], 0);
		this.nByteData[7] = -1;
	}

	/**
	 * Empty here. run calls it only for the player (nByteData[13] equal to 1), outside
	 * game.bActivity, and with no status in slots 9 and 11.
	 */
	void doKey(final int key, final boolean redraw, final int keyState) {
	}

	void draw(final Graphics graphics, final short[] clip) {
		// The pet draws only while game.player.petDraw is set and game.player.nDraw is not. Hidden
		// objects, where nByteData[7] is negative, draw nothing.
		if (this != game.pet || (game.player.petDraw && !game.player.nDraw)) {
			if (this.nByteData[7] >= 0) {
				final int x = this.nShortData[0] + game.nWorkData[6];
				final int y = this.nShortData[1] + game.nWorkData[7];
				// The frame index is clamped to the animation's last frame, because nMagicPos can
				// keep nByteData[6] running past it.
				game.disp.drawFrame(graphics, this.nDrawPos[this.nByteData[7]], x, y, Math.min(this.nByteData[6], this.nDrawPos[this.nByteData[7]].length - 1), -1, clip);
				if (this.nByteData.length > 14) {
					if (this.nByteData[25] == 2) {
						if (this.beHurtTime > 0) {  //绘制怪物血条
							graphics.setColor(000000);
							graphics.drawRect(x - this.nObjW / 2, y - this.nObjH, this.nObjW, 4);
							graphics.setColor(0xFF0000);
							// The bar fill is (width − 1) × current / maximum. For example, a
							// width of 41 with 300 of 1200 gives 10 pixels.
							graphics.fillRect(x - this.nObjW / 2 + 1, y - this.nObjH + 1, (this.nObjW - 1) * this.nIntData[0] / this.nIntData[1], 3);
						}
					}
					if (this.nByteData[47] > 0) {
						// Countdown effects play forward because the frame is length − remaining:
						// a fresh countdown equal to the length shows frame 0.
						game.disp.drawFrame(graphics, game.disp.nObjPos[game.nObjItem[0][1]][1], x, y, game.disp.nObjPos[game.nObjItem[0][1]][1].length - this.nByteData[47], -1, clip);
					}
					if (this.nEspecial != null && this.nEspecial[9] > 0) {
						int effectIndex = 0;
						// Each status effect is found by scanning game.nObjItem[1] for the entry
						// whose type bits match a fixed code. Index 0 is used when none matches,
						// and game.nGameStatus[0] serves as the frame.
						for (int i = 0; i < game.nObjItem[1].length; ++i) {
							if ((game.disp.nObjSpeed[game.nObjItem[1][i]] >> 4 & 0x3F) == 0x36) {
								effectIndex = i;
								break;
							}
						}
						game.disp.drawFrame(graphics, game.disp.nObjPos[game.nObjItem[1][effectIndex]][0], x, y - this.nObjH, game.nGameStatus[0], -1, clip);
					}
					if (this.nEspecial != null && this.nEspecial[11] > 0) {
						int effectIndex = 0;
						for (int j = 0; j < game.nObjItem[1].length; ++j) {
							if ((game.disp.nObjSpeed[game.nObjItem[1][j]] >> 4 & 0x3F) == 0x3C) {
								effectIndex = j;
								break;
							}
						}
						game.disp.drawFrame(graphics, game.disp.nObjPos[game.nObjItem[1][effectIndex]][0], x, y, game.nGameStatus[0], -1, clip);
					}
					if (this.nEspecial != null && this.nEspecial[13] > 0) {
						int effectIndex = 0;
						for (int k = 0; k < game.nObjItem[1].length; ++k) {
							if ((game.disp.nObjSpeed[game.nObjItem[1][k]] >> 4 & 0x3F) == 0x3D) {// 中毒特效
								effectIndex = k;
								break;
							}
						}
						// Objects in the flying actions 11 and 12 draw this effect 50 pixels
						// higher.
						if (this.nByteData[10] == 11 || this.nByteData[10] == 12) {
							game.disp.drawFrame(graphics, game.disp.nObjPos[game.nObjItem[1][effectIndex]][0], x, y - 50, game.nGameStatus[0], -1, clip);
						} else {
							game.disp.drawFrame(graphics, game.disp.nObjPos[game.nObjItem[1][effectIndex]][0], x, y, game.nGameStatus[0], -1, clip);
						}
					}
					if (this.nByteData[48] > 0) {
						game.disp.drawFrame(graphics, game.disp.nObjPos[game.nObjItem[0][1]][2], x, y, game.disp.nObjPos[game.nObjItem[0][1]][2].length - this.nByteData[48], -1, clip);
					}
				}
			}
		}
	}

	/**
	 * Plays the emote row biaoQingId − 1 above the head, one frame per call, so the speed depends
	 * on how often the caller draws. After the last frame all three emote fields return to 0.
	 */
	void drawBiaoQing(final Graphics graphics, final short[] clip) {
		if (this.biaoQingId > 0) {
			int effectIndex = 0;
			for (int i = 0; i < game.nObjItem[1].length; ++i) {
				if ((game.disp.nObjSpeed[game.nObjItem[1][i]] >> 4 & 0x3F) == 0x34) {// 表情UI播放id(52)
					effectIndex = i;
					break;
				}
			}
			game.disp.drawFrame(graphics, game.disp.nObjPos[game.nObjItem[1][effectIndex]][this.biaoQingId - 1], this.nShortData[0] + game.nWorkData[6], this.nShortData[1] + game.nWorkData[7] - this.nObjH, this.biaoQingTime, -1, null);
			++this.biaoQingTime;
			if (this.biaoQingTime > game.disp.nObjPos[game.nObjItem[1][effectIndex]][this.biaoQingId - 1].length - 1) {
				this.biaoQingTime = 0;
				this.biaoQingId = 0;
				this.savebiaoQingId = 0;
			}
		}
	}

	void drawFuMo(final Graphics graphics, final short[] clip) {
	}

	/**
	 * Draws the hit effect and the queued damage numbers over the object. The effect frame is
	 * length − nByteData[43], so it plays forward while run counts [43] down. nByteData[45] picks
	 * the strip: 0 uses item 0 with row hitNd, 4 uses item 1 row 0, and 5 uses item 1 row 1.
	 */
	void drawHit(final Graphics graphics, final short[] clip) {
		if (this.nByteData[7] >= 0) {
			final int x = this.nShortData[0] + game.nWorkData[6];
			final int y = this.nShortData[1] + game.nWorkData[7];
			if (this.nByteData.length > 14) {
				if (this.nByteData[43] > 0 && this.nByteData[25] != 4) {
					int hitItem = 0;
					byte hitFrame = 0;
					if (this.nByteData[45] == 0) {
						hitFrame = this.hitNd;
					} else if (this.nByteData[45] == 4) {
						hitItem = 1;
					} else if (this.nByteData[45] == 5) {
						hitItem = 1;
						hitFrame = 1;
					}
					game.disp.drawFrame(graphics, game.disp.nObjPos[game.nObjItem[0][hitItem]][hitFrame], x, y - 5, game.disp.nObjPos[game.nObjItem[0][hitItem]][hitFrame].length - this.nByteData[43], -1, clip);
					// On the first frame of a critical effect on any object other than the player,
					// drawJZXtime is set to 10.
					if (hitItem == 1 && this != game.player && this.nByteData[43] == game.disp.nObjPos[game.nObjItem[0][1]][0].length) {
						game.player.drawJZXtime = 10;
					}
				}
				if (this.nHurtNum != null) {
					for (int i = 0; i < this.nHurtNum.size(); ++i) {
						final int[] hurtNum = (int[]) this.nHurtNum.elementAt(i);
						if (hurtNum[2] > 10) {
							game.disp.Fin_GetXY(graphics, game.disp.uiBigNumValue, x, y - this.nObjH / 2, ((short[]) game.disp.uiBigNumValue.elementAt(1)).length - hurtNum[1], String.valueOf(hurtNum[0]), clip);
						} else {
							game.disp.Fin_GetXY(graphics, game.disp.uiNumValue, x, y - this.nObjH / 2, ((short[]) game.disp.uiNumValue.elementAt(1)).length - hurtNum[1], String.valueOf(hurtNum[0]), clip);
						}
					}
				}
			}
		}
	}

	//觉醒
	public void drawJueXing(final Graphics graphics, final short[] clip) {
		// Only the player draws this. The effect is placed at game.player's position, uses row 1
		// while flying and row 0 when idle or moving, and advances at half the game tick rate.
		if (this.isJueXing && this.nByteData[13] == 1) {
			int effectIndex = 0;
			for (int i = 0; i < game.nObjItem[1].length; ++i) {
				if ((game.disp.nObjSpeed[game.nObjItem[1][i]] >> 4 & 0x3F) == 11) {
					effectIndex = i;
					break;
				}
			}
			int effectFrame = 0;
			if(this.nByteData[10]==NPC_IDLE||this.nByteData[10]==NPC_MOVE) {
				effectFrame=0;
			}else if(this.nByteData[10]==NPC_FLYIDLE||this.nByteData[10]==NPC_FLY) {
				effectFrame=1;
			}
			game.disp.drawFrame(graphics, game.disp.nObjPos[game.nObjItem[1][effectIndex]][effectFrame], game.player.nShortData[0] + game.nWorkData[6], game.player.nShortData[1] + game.nWorkData[7], game.nGameStatus[0]/2, -1, null);
		}
	}

	void drawMagic(final Graphics graphics, final short[] clip) {
		if (this.nMagicPos != null) {
			// The overlay is drawn at the top of the body plus half a grid cell. Its frame follows
			// nByteData[6], clamped to the overlay's own length.
			game.disp.drawFrame(graphics, this.nMagicPos, this.nShortData[0] + game.nWorkData[6], this.nShortData[1] + game.nWorkData[7] - this.nObjH + game.gridSize[1] / 2, Math.min(this.nByteData[6], this.nMagicPos.length - 1), -1, clip);
		}
	}

	/**
	 * Reads the packed key frame of one animation frame. type 0 reads the frame delay multiplier,
	 * type 1 the attack rectangles, and type 2 the defence box. The return value is 1, 2 or 4 for
	 * the part that was loaded, and 0 when there is no key frame or area, so callers test bit 1
	 * for attack data. nAttRect is zeroed on every call, so a frame without an attack area leaves
	 * no active rectangle.
	 */
	int fillKeyFrameData(final int action, final int frame, int type) {
		for (int i = 0; i < this.nAttRect.length; ++i) {
			this.nAttRect[i] = 0;
		}
		final int keyFrameData = game.disp.getKeyFrameData(this.nDrawPos[action][frame]);
		byte result = 0;
		if (keyFrameData != -1) {
			switch (type) {
			case 0: {
				this.nFreq = (byte) (keyFrameData >> 28 & 0xF);
				result = 1;
				break;
			}
			case 1: {
				// Bits 14 to 27 hold the area id, and 2047 is turned into -1 before the lookup.
				int attackAreaId = keyFrameData >> 14 & 0x3FFF;
				if (attackAreaId == 2047) {
					attackAreaId = -1;
				}
				int area = game.disp.getArea(attackAreaId);
				if (area != 0) {
					// The first word of each pair holds the rectangle count in its top 5 bits and
					// one corner, while the next word holds the other corner. Each 10-bit
					// coordinate is biased by 512, so 500 becomes −12. The reads walk the area ids
					// two at a time.
					final int rectCount = area >> 27 & 0x1F;
					this.nAttRect = new short[rectCount * 4];
					int offset = 1;
					for (int j = 0; j < rectCount; ++j) {
						this.nAttRect[j * 4 + 0] = (short) ((area >> 16 & 0x3FF) - 512);
						this.nAttRect[j * 4 + 1] = (short) ((area & 0x3FF) - 512);
						final int corner = game.disp.getArea(attackAreaId + offset++);
						this.nAttRect[j * 4 + 2] = (short) ((corner >> 16 & 0x3FF) - 512);
						this.nAttRect[j * 4 + 3] = (short) ((corner & 0x3FF) - 512);
						area = game.disp.getArea(attackAreaId + offset++);
					}
					result = 2;
					break;
				}
				break;
			}
			case 2: {
				int defenceAreaId = keyFrameData & 0x3FFF;
				if (defenceAreaId == 255) {
					defenceAreaId = -1;
				}
				final int area = game.disp.getArea(defenceAreaId);
				if (area != 0) {
					// The byte casts wrap, so each result equals the field minus 128. For example,
					// 200 gives 72 and 100 gives −28.
					this.nDefRect[0] = (byte) ((byte) (area >> 24 & 0xFF) - 128);
					this.nDefRect[1] = (byte) ((byte) (area >> 16 & 0xFF) - 128);
					this.nDefRect[2] = (byte) ((byte) (area >> 8 & 0xFF) - 128);
					this.nDefRect[3] = (byte) ((byte) (area & 0xFF) - 128);
					result = 4;
					break;
				}
				break;
			}
			}
		}
		return result;
	}

	/**
	 * Fills dirs with facing codes toward a point: 0 for +y, 1 for +x, 2 for −y, 3 for −x. dirs[0]
	 * is the dominant axis and dirs[3] its reverse, dirs[1] is the other axis and dirs[2] its
	 * reverse, and dirs[4] is the facing to use. A tie goes to the horizontal axis, and a zero
	 * offset counts as negative.
	 */
	void getAutoDir(final byte[] dirs, final int targetX, final int targetY) {
		// The offset is stretched tenfold so a target only a few pixels away still lands in a
		// different grid cell and yields a clear direction.
		final int farX = (targetX - this.nShortData[0]) * 10 + this.nShortData[0];
		final int farY = (targetY - this.nShortData[1]) * 10 + this.nShortData[1];
		final short[] posToGrid = game.posToGrid(farX, farY, null, true);
		final int dx = posToGrid[0] - this.nByteData[0];
		final int dy = posToGrid[1] - this.nByteData[1];
		if (Math.abs(dy) > Math.abs(dx)) {
			if (dy > 0) {
				dirs[0] = 0;
				dirs[4] = 0;
				dirs[3] = 2;
			} else {
				dirs[0] = 2;
				dirs[4] = 2;
				dirs[3] = 0;
			}
			if (dx > 0) {
				dirs[1] = 1;
				dirs[2] = 3;
				// With nByteData[23] equal to 3, a vertical facing is swapped for the horizontal
				// side in two cases: up with dx > 0 gives 1, and down with dx ≤ 0 gives 3.
				if (this.nByteData[23] == 2) {
					if (dirs[0] == 0) {
						;
					}
				} else if (this.nByteData[23] == 3 && dirs[0] == 2) {
					dirs[4] = 1;
				}
			} else {
				dirs[1] = 3;
				dirs[2] = 1;
				if (this.nByteData[23] == 2) {
					if (dirs[0] == 0) {
						;
					}
				} else if (this.nByteData[23] == 3 && dirs[0] == 0) {
					dirs[4] = 3;
				}
			}
		} else {
			if (dx > 0) {
				dirs[0] = 1;
				dirs[4] = 1;
				dirs[3] = 3;
			} else {
				dirs[0] = 3;
				dirs[4] = 3;
				dirs[3] = 1;
			}
			if (dy > 0) {
				dirs[1] = 0;
				dirs[2] = 2;
			} else {
				dirs[1] = 2;
				dirs[2] = 0;
			}
		}
	}

	short[] getHeader() {
		// The last frame list in nDrawPos, or null for objects without animation.
		return (this.nDrawPos == null) ? null : this.nDrawPos[this.nDrawPos.length - 1];
	}

	int getInsertY(final int mode) {
		if (mode < 2) {
			return this.nShortData[1];
		}
		// Modes 2 and above return row × 100 + 100 − column. For example, cell (3,5) gives 597, so
		// rows dominate and within a row a larger column gives a smaller key.
		return this.nByteData[1] * 100 + 100 - this.nByteData[0];
	}

	int getObjClass() {
		final int objType = this.nObjSpeed >> 4 & 0x3F;
		// Types 0 and 1 and types 45 and above fall in class 0, and types 2 to 44 in class 1.
		// RunAttack only hits objects of the other class.
		return (objType <= 1 || objType >= 45) ? 0 : 1;
	}

	/**
	 * Modes 1 and 2 pick three offsets that differ from each other and from (0,0), retrying until
	 * each is new, then add them to the cell found by dividing the pixel position by 16. Mode 1
	 * draws each axis from game.getRand(6) − 3. Mode 2 draws x from game.getRand(24) − 12 and y
	 * from game.getRand(10) + 8, so those points lie below the object.
	 */
	void getPos(final int mode) {
		final byte[][] offsets = new byte[3][2];
		int count = 0;
		while (count < 3) {
			if (mode == 1) {
				offsets[count][0] = (byte) (game.getRand(6) - 3);
				offsets[count][1] = (byte) (game.getRand(6) - 3);
			} else if (mode == 2) {
				offsets[count][0] = (byte) (game.getRand(24) - 12);
				offsets[count][1] = (byte) (game.getRand(10) + 8);
			}
			if (count == 0) {
				if (offsets[count][0] == 0 && offsets[count][1] == 0) {
					continue;
				}
				++count;
			} else if (count == 1) {
				if ((offsets[count][0] == 0 && offsets[count][1] == 0) || (offsets[count][0] == offsets[0][0] && offsets[count][1] == offsets[0][1])) {
					continue;
				}
				++count;
			} else {
				if (count != 2) {
					continue;
				}
				if ((offsets[count][0] == 0 && offsets[count][1] == 0) || (offsets[count][0] == offsets[0][0] && offsets[count][1] == offsets[0][1]) || (offsets[count][0] == offsets[1][0] && offsets[count][1] == offsets[1][1])) {
					continue;
				}
				++count;
			}
		}
		if (mode == 1) {
			for (int i = 0; i < 3; ++i) {
				this.pos[i][0] = (byte) (this.nShortData[0] / 16 + offsets[i][0]);
				this.pos[i][1] = (byte) (this.nShortData[1] / 16 + offsets[i][1]);
			}
		} else if (mode == 2) {
			for (int j = 0; j < 3; ++j) {
				this.pos[j][0] = (byte) (this.nShortData[0] / 16 + offsets[j][0]);
				this.pos[j][1] = (byte) (this.nShortData[1] / 16 + offsets[j][1]);
			}
		} else {
			for (int k = 3; k < 5; ++k) {
				this.pos[k][0] = (byte) (this.nShortData[0] / 16 + offsets[k - 3][0]);
				this.pos[k][1] = (byte) (this.nShortData[1] / 16 + offsets[k - 3][1]);
			}
		}
	}

	boolean hitObj(final short[] rect) {
		int left = this.nDefRect[0];
		int top = this.nDefRect[1];
		int right = this.nDefRect[2];
		int bottom = this.nDefRect[3];
		if (this.nDrawPos == null) {
			// Objects without animation get a box of half the map cell size plus 2 on each side.
			// For example, a cell width of 16 gives −10 to 10.
			left = -(2 + (game.mapInfo[10] >> 1));
			top = -(2 + (game.mapInfo[11] >> 1));
			right = 2 + (game.mapInfo[10] >> 1);
			bottom = 2 + (game.mapInfo[11] >> 1);
		} else if (this.isDead(false)) {
			return false;
		}
		final short[] posToGrid = game.posToGrid(this.nShortData[0], this.nShortData[1], null, false);
		return MainDisp.isUnionRect(rect, new short[] { (short) (posToGrid[0] + left), (short) (posToGrid[1] + top), (short) (posToGrid[0] + right), (short) (posToGrid[1] + bottom) });
	}

	void init(final boolean nObjData) {
		if (nObjData) {
			// Full objects get the larger arrays and the combat vectors that reset and RunAttack
			// need. Light objects get only 3 shorts and 14 bytes. Both start hidden with
			// nByteData[7] at -1.
			this.nIntData = new int[3];
			this.nSkill = new byte[45][6];
			this.nShortData = new short[26];
			this.nByteData = new byte[76];
			this.nAttackMode = new Vector();
			this.nHurtNum = new Vector();
			this.nEspecial = new short[14];
		} else {
			this.nShortData = new short[3];
			this.nByteData = new byte[14];
		}
		this.nByteData[7] = -1;
	}

	boolean isDead(final boolean checkType) {
		// checkType additionally treats objects of type 45 and above as dead, which RunAttack uses
		// to skip them.
		return this.nByteData[7] < 0 || this.nByteData[10] == 5 || (checkType && (this.nObjSpeed >> 4 & 0x3F) >= 45);
	}

	/**
	 * Tests whether the target lies in a zone measured from this object's facing, with reach =
	 * range × 24 and a tolerance of 12. Mode 1 is a 24-wide strip ahead, and mode 2 the same strip
	 * both ways. Mode 4 requires |dx| + |dy| ≤ 24, |dy| ≤ 24 and |dx| ≤ reach + 12, mode 5 a
	 * diamond of radius reach + 12, and any other mode returns false. Example: range 2 facing 1
	 * accepts dx from 0 to 60 with |dy| ≤ 12.
	 */
	boolean isOnRange(final XObj target, final int mode, final int range) {
		boolean inRange = false;
		final int dx = target.nShortData[0] - this.nShortData[0];
		final int dy = target.nShortData[1] - this.nShortData[1];
		final byte dir = this.nByteData[9];
		final int distance = range * 24;
		if (mode != 1) {
			if (mode != 2) {
				if (mode != 4) {
					if (mode != 5) {
						return inRange;
					}
					if (Math.abs(dx) + Math.abs(dy) > distance + 12) {
						return inRange;
					}
				} else if (Math.abs(dx) + Math.abs(dy) > 24 || Math.abs(dx) > distance + 12 || Math.abs(dy) > 24) {
					return inRange;
				}
			} else {
				switch (dir) {
				case 0:
				case 2: {
					if (dx >= -12 && dx <= 12 && dy >= -distance - 12 && dy <= distance + 12) {
						break;
					}
					return inRange;
				}
				case 1:
				case 3: {
					if (dy >= -12 && dy <= 12 && dx >= -distance - 12 && dx <= distance + 12) {
						break;
					}
					return inRange;
				}
				}
			}
		} else {
			switch (dir) {
			case 0: {
				if (dx >= -12 && dx <= 12 && dy >= 0 && dy <= distance + 12) {
					break;
				}
				return inRange;
			}
			case 1: {
				if (dy >= -12 && dy <= 12 && dx >= 0 && dx <= distance + 12) {
					break;
				}
				return inRange;
			}
			case 2: {
				if (dx >= -12 && dx <= 12 && dy <= 0 && dy >= -distance - 12) {
					break;
				}
				return inRange;
			}
			case 3: {
				if (dy >= -12 && dy <= 12 && dx <= 0 && dx >= -distance - 12) {
					break;
				}
				return inRange;
			}
			}
		}
		inRange = true;
		return inRange;
	}

	boolean isOnScreen(final short[] screenRect) {
		// Objects without animation are checked by grid cell against the work area with a one-cell
		// margin. Animated objects must be visible and have the current frame's rectangle overlap
		// the screen rectangle.
		boolean onScreen = this.nByteData[7] >= 0 || this.nDrawPos == null;
		if (onScreen) {
			if (this.nDrawPos == null) {
				if (this.nByteData[0] >= game.nWorkData[2] - 1 && this.nByteData[0] < game.nWorkData[4] + 1 && this.nByteData[1] >= game.nWorkData[3] - 1 && this.nByteData[1] < game.nWorkData[5] + 1) {
					onScreen = true;
				} else {
					onScreen = false;
				}
			} else {
				final short[] frameRect = new short[4];
				final int x = this.nShortData[0] + game.nWorkData[6];
				final int y = this.nShortData[1] + game.nWorkData[7];
				final short[] frames = this.nDrawPos[this.nByteData[7]];
				final int frame = Math.min(this.nByteData[6], frames.length - 1);
				game.disp.getFrameRect(x, y, frames[frame], frameRect, -1);
				onScreen = MainDisp.isUnionRect(screenRect, frameRect);
			}
		}
		if (this.bScreen != onScreen) {
			game.bUpdate |= 0x2;
			this.bScreen = onScreen;
		}
		return onScreen;
	}

	void loadGame(final DataInputStream dataInputStream) throws Exception {
		this.nObjData = dataInputStream.readBoolean();
		// init runs first to size nByteData, because read fills exactly its length: 76 bytes for a
		// full object and 14 for a light one. The order of the fields must match saveGame.
		this.init(this.nObjData);
		this.nIntData = (int[]) game.disp.loadData(dataInputStream, 0, MainDisp.DT_INT);
		this.nShortData = (short[]) game.disp.loadData(dataInputStream, 0, MainDisp.DT_SHORT);
		this.nMagicPos = (short[]) game.disp.loadData(dataInputStream, 0, MainDisp.DT_SHORT);
		dataInputStream.read(this.nByteData);
		this.nAttRect = (short[]) game.disp.loadData(dataInputStream, 0, MainDisp.DT_SHORT);
		dataInputStream.read(this.nDefRect);
		this.nObjH = dataInputStream.readShort();
		this.nObjW = dataInputStream.readShort();
		this.nDrawData = dataInputStream.readInt();
		this.nObjSpeed = dataInputStream.readInt();
		if (this.nByteData.length > 14) {
			this.enemyID = dataInputStream.readShort();
			this.nEspecial = (short[]) game.disp.loadData(dataInputStream, 0, MainDisp.DT_SHORT);
			final int skillCount = dataInputStream.readInt();
			this.nSkill = new byte[skillCount][6];
			for (int i = 0; i < skillCount; ++i) {
				dataInputStream.read(this.nSkill[i]);
			}
			final byte attackCount = dataInputStream.readByte();
			// A count of 0 leaves nAttack as it was, which matches saveGame writing 0 for a null
			// nAttack.
			if (attackCount != 0) {
				this.nAttack = new byte[attackCount][];
				for (int j = 0; j < attackCount; ++j) {
					this.nAttack[j] = new byte[dataInputStream.readByte()];
					dataInputStream.read(this.nAttack[j]);
				}
			}
			this.Critical = dataInputStream.readByte();
			this.SkillCDTime = dataInputStream.readShort();
			this.SkillCDTime2 = dataInputStream.readShort();
			this.SkillCDTime3 = dataInputStream.readShort();
		}
	}

	/**
	 * Moves the object distance pixels toward a facing only when game.passAble reports nothing
	 * there. The grid cell is updated together with the pixel position, so they stay in step.
	 */
	void offsetMove(final int distance, final int dir) {
		final short[] newPos = game.getNewPos(this.nShortData[0], this.nShortData[1], distance, dir);
		final short x = newPos[0];
		final short y = newPos[1];
		if (game.passAble(x, y, this.nObjSpeed >> 16 & 0xFF, this.nObjSpeed >> 24 & 0xFF, this, true, null, 3) == null) {
			this.nShortData[0] = x;
			this.nShortData[1] = y;
			final short[] posToGrid = game.posToGrid(this.nShortData[0], this.nShortData[1], null, true);
			this.nByteData[0] = (byte) posToGrid[0];
			this.nByteData[1] = (byte) posToGrid[1];
		}
	}

	/**
	 * Restores a full object: life and the nShortData[4] value return to their maxima, statuses 8
	 * to 13 clear, the frame delay and step return to their bases, and the object goes idle. It
	 * needs the vectors that init(true) creates.
	 */
	void reset() {
		this.nIntData[0] = this.nIntData[1];
		this.nShortData[4] = this.nShortData[6];
		this.center = false;
		this.npcPath.removeAllElements();
		this.nAttackMode.removeAllElements();
		this.nHurtNum.removeAllElements();
		for (int i = 0; i < 6; ++i) {
			this.nEspecial[i + 8] = 0;
		}
		this.nByteData[43] = 0;
		this.nByteData[75] = this.nByteData[31];
		this.nByteData[22] = this.nByteData[32];
		this.setAction(this.nByteData[9], this.nByteData[11], 0);
		game.bUpdate |= 0x2;
	}

	/**
	 * Advances the object by one tick. It steps the animation when the delay allows, runs the
	 * logic of the current action, calls doKey for the player, and counts nShortData[2] down to a
	 * reset. It returns true only when moving into another object stops the player or fires a
	 * trigger, or when WhirlwindMove succeeds. Case 1 also returns false early.
	 */
	boolean run(final int key, final int keyState) {
		final int objType = this.nObjSpeed >> 4 & 0x3F;
		boolean redraw = false;
		boolean actionEnd = false;
		if (this.nByteData[7] >= 0 && this.nDrawPos != null) {
			this.change = (byte) ((this.change + 1) % 126);
			// Type 50 uses the low 4 bits of nObjSpeed as its delay and skips the effect, status
			// and cooldown bookkeeping below. Every other type uses nByteData[75] × nFreq instead.
			int frameDelay = this.nObjSpeed & 0xF;
			if (objType != 50) {
				if (this.nByteData[43] > 0) {
					--this.nByteData[43];
					// One frame step after a critical hit starts its effect, the screen shake
					// begins and game.nCritical clears.
					if (this.nByteData[45] == 4 && this.nByteData[43] == game.disp.nObjPos[game.nObjItem[0][1]][0].length - 1) {
						game.bufferMap.cntVibrate = 3;
						game.bufferMap.cntModel = 0;
						game.nCritical = false;
					}
				}
				if (this.nByteData[47] > 0) {
					--this.nByteData[47];
				}
				if (this.nByteData[48] > 0) {
					--this.nByteData[48];
				}
				if (this.beHurtTime > 0) {
					--this.beHurtTime;
					if (this.beHurtTime == 0 && this.nByteData[25] == 3) {
						game.player.drawBossLife = false;
					}
				}
				// Status slot 13 drains 2% of the maximum every 60 game ticks. For example, a
				// maximum of 1000 loses 20 each time, and reaching 0 starts the death action
				// directly.
				if (game.nGameStatus[0] % 60 == 0 && this.nEspecial[13] > 0) {
					this.nIntData[0] -= this.nIntData[1] * 2 / 100;
					if (this.nIntData[0] <= 0) {
						this.nIntData[0] = 0;
						this.nByteData[46] = 7;
						XObj.death = true;
						this.setAction(this.nByteData[9], this.nByteData[11], 5);
					}
				}
				if (game.nGameStatus[0] % 2 == 0) {
					for (int i = 0; i < 6; ++i) {
						if (this.nEspecial[i + 8] > 0) {
							if (i == 0) {
								// Status slot 8 halves the frame delay and slot 10 halves the move
								// step. Slot 8 is handled first and restores the step, so the
								// halving by slot 10 still applies when both are active. When
								// either runs out, both values return to their bases.
								this.nByteData[75] = (byte) (this.nByteData[31] / 2);
								this.nByteData[22] = this.nByteData[32];
							} else if (i == 2) {
								this.nByteData[22] = (byte) (this.nByteData[32] / 2);
							}
							--this.nEspecial[i + 8];
							if (this.nEspecial[i + 8] <= 0 && (i == 0 || i == 2)) {
								this.nByteData[75] = this.nByteData[31];
								this.nByteData[22] = this.nByteData[32];
							}
						}
					}
					if (this.SkillCDTime > 0) {
						--this.SkillCDTime;
						if (this.SkillCDTime <= 0) {
							this.SkillCDTime = 0;
						}
					}
					if (this.SkillCDTime2 > 0) {
						--this.SkillCDTime2;
						if (this.SkillCDTime2 <= 0) {
							this.SkillCDTime2 = 0;
						}
					}
					if (this.SkillCDTime3 > 0) {
						--this.SkillCDTime3;
						if (this.SkillCDTime3 <= 0) {
							this.SkillCDTime3 = 0;
						}
					}
					if(this.isJueXing) {  //觉醒状态
						// Each two-tick step lowers both counters. Every 50 steps the cost in
						// column 3 of skill row 0 is taken from nShortData[4], and if it cannot be
						// paid the state ends. Example: a time of 320 pays at steps 50 through
						// 300, six charges, then ends at step 320.
						if(this.nJueXingInterval>0 && this.nJueXingTime>0) {
							--this.nJueXingInterval;
							--this.nJueXingTime;
							if(this.nJueXingTime<=0) {
								this.nJueXingInterval=0;
								this.nJueXingTime=0;
								this.isJueXing=false;
							}
							if(this.nJueXingInterval<=0 && this.nJueXingTime>0) {
								if(this.nShortData[4]>=game.disp.vecGetSetData(game.disp.nSkillData, 0, 3, 0, null, false)) {
									this.nJueXingInterval=50;
									this.nShortData[4]-= game.disp.vecGetSetData(game.disp.nSkillData, 0, 3, 0, null, false);
								}else {
									this.nJueXingInterval=0;
									this.nJueXingTime=0;
									this.isJueXing=false;
								}
							}
						}
					}
				}
				if (this.nHurtNum != null && this.nHurtNum.size() != 0) {
					for (int j = 0; j < this.nHurtNum.size(); ++j) {
						final int[] hurtNum = (int[]) this.nHurtNum.elementAt(j);
						if (hurtNum[1] > 0) {
							--hurtNum[1];
							if (hurtNum[1] <= 0) {
								// j-- keeps the loop on the entry that moved into the removed
								// slot.
								this.nHurtNum.removeElementAt(j--);
							}
						}
					}
				}
				frameDelay = this.nByteData[75] * this.nFreq;
			}
			// A delay below 2 steps every tick. Otherwise, for example, a delay of 3 with nFreq 2
			// steps every 6 ticks.
			if (frameDelay < 2 || this.change % frameDelay == 0) {
				this.change = 0;
				final byte action = this.nByteData[7];
				int frameCount = this.nDrawPos[action].length;
				// The frame count is the longer of the animation and the overlay.
				if (this.nMagicPos != null && frameCount < this.nMagicPos.length) {
					frameCount = this.nMagicPos.length;
				}
				if (this.nByteData[6] + 1 < frameCount) {
					if (this.HitDelayTime >= 0) {
						this.HitDelayTime--;
						if (this.HitDelayTime < 0) {
							this.HitDelayTime = 0;
							this.HitDelay = false;
						}
					}
					if (!this.HitDelay) {
						++this.nByteData[6];
						if (this.nMagicPos != null && this.nByteData[6] == this.nMagicPos.length * 2 / 3) {
						}
					}
				} else if (!game.inActivity) {
					this.nByteData[6] = 0;
					actionEnd = true;
				} else {
					this.nKeepAction = true;
				}
				// The key frame is read only while the frame is inside the animation, because the
				// overlay can run longer.
				if (this.nByteData[6] < this.nDrawPos[this.nByteData[7]].length) {
					this.fillKeyFrameData(this.nByteData[7], this.nByteData[6], 0);
				}
				redraw = true;
				game.bUpdate |= 0x1;
			}
		}
		switch (this.nByteData[10]) {
		case 0: {
			if (this.nByteData[4] > 0) {
				this.nByteData[4] -= 1;
			}
			// Idle and wary objects of type above 1 hand control to gameshare.aiMove each time
			// their animation ends.
			if (actionEnd && objType > 1) {
				this.gameshare.aiMove(this, 0, 0, objType);
			}
			if (actionEnd) {
				this.nKeepAction = true;
				break;
			}
			break;
		}
		case 1: {
			if (this.nDrawPos == null) {
				break;
			}
			byte moveFlag = 0;
			final byte[] dirs = new byte[5];
			final short[] targetPos = new short[2];
			boolean blocked = false;
			// With a path, the object heads for the first node and drops it once within one step
			// on both axes. Otherwise it faces the node and uses walking animation 4 + facing, or
			// FlyIndex + facing while flying. nByteData[11] becomes the animation index % 4, so 22
			// gives 2.
			if (this.npcPath != null && this.npcPath.size() > 0) {
				final short[] pathNode = (short[]) this.npcPath.firstElement();
				game.gridToPos(pathNode[0], pathNode[1], targetPos);
				if (Math.abs(this.nShortData[0] - targetPos[0]) <= this.nByteData[22] && Math.abs(this.nShortData[1] - targetPos[1]) <= this.nByteData[22]) {
					this.npcPath.removeElement(pathNode);
				} else {
					this.getAutoDir(dirs, targetPos[0], targetPos[1]);
					this.nByteData[9] = dirs[0];
					if (isfly) {
						this.nByteData[7]=(byte) (FlyIndex+ dirs[4]);
					}else {
						this.nByteData[7]=(byte) (4+ dirs[4]);
					}
					this.nByteData[11]=(byte) ((this.nByteData[7]) % 4);
					game.gameshare.MoveException(this);
				}
				// When the path empties, the player switches to idle, or to the flying idle action
				// after a flight. moveFlag 1 then tells the AI below that the move finished.
				if (this.npcPath.size() == 0) {
					if (objType == 1) {
						if(isfly) {  //到达后变回待机动作
							isfly=false;
							this.setAction(this.nByteData[9], this.nByteData[11], 12);
						}else {
							this.setAction(this.nByteData[9] % 4, this.nByteData[11], 0);
						}
					}
					moveFlag = 1;
					this.nByteData[40] = 0;
				}
			} else if (objType > 1) {
				// Objects without a path and of type above 1 walk toward the cell in nByteData[27]
				// and [28]. A -1 there means no goal: they idle, notify aiMove and leave run
				// early.
				if (this.nByteData[27] == -1 || this.nByteData[28] == -1) {
					moveFlag = 1;
					this.setAction(this.nByteData[9] % 4, this.nByteData[11], 0);
					this.gameshare.aiMove(this, 1, moveFlag, objType);
					game.bUpdate |= 0x2;
					return false;
				}
				game.gridToPos(this.nByteData[27], this.nByteData[28], targetPos);
				if (Math.abs(this.nShortData[0] - targetPos[0]) <= this.nByteData[22] && Math.abs(this.nShortData[1] - targetPos[1]) <= this.nByteData[22]) {
					if (objType > 1) {
						this.nByteData[27] = -1;
						this.nByteData[28] = -1;
						moveFlag = 1;
						this.nByteData[40] = 0;
					}
				} else {
					this.getAutoDir(dirs, targetPos[0], targetPos[1]);
					this.nByteData[9] = dirs[0];
					this.nByteData[7]=(byte) (4+ dirs[4]);
					this.nByteData[11]=(byte) ((this.nByteData[7]) % 4);
					game.gameshare.MoveException(this);
				}
			}
			// The next position is one step of nByteData[22] pixels along the facing in
			// nByteData[9].
			final short[] newPos = game.getNewPos(this.nShortData[0], this.nShortData[1], this.nByteData[22], this.nByteData[9]);
			final short newX = newPos[0];
			final short newY = newPos[1];
			XObj passAble = game.passAble(newX, newY, this.nObjSpeed >> 16 & 0xFF, this.nObjSpeed >> 24 & 0xFF, this, true, null, 3);
			// Another object blocks the way. An unanimated one stops the player outright. An
			// animated one with a type-4 trigger fires that trigger and stops the player, and one
			// without a trigger simply blocks. For other objects, an animated blocker is reported
			// to aiMove with flag 0x2, while an unanimated one is cleared below so they walk over
			// it.
			if (passAble != null && passAble != this) {
				if (objType == 1) {
					if (passAble.nDrawPos == null) {
						return true;
					}
					if (passAble.runTrigger(4, 0)) {
						final GameShare share = new GameShare(passAble.nByteData[8], 4, game.getSetNPCStatus(-1, passAble.nByteData[8], 0, false), passAble);
						game.triggerVector.addElement(share);
						game.disp.nSaveStatus = Games.GS_RUN;
						game.getSetStatus(0, Games.GS_TRIGGER, true);
						return true;
					}
				} else if (passAble.nDrawPos != null) {
					moveFlag |= 0x2;
					blocked = true;
					this.gameshare.aiMove(this, 1, moveFlag, objType);
				}
				if (passAble.nDrawPos == null) {
					passAble = null;
				}
			} else if (passAble != null) {
				if (objType > 1) {
					moveFlag |= 0x2;
					blocked = true;
					this.gameshare.aiMove(this, 1, moveFlag, objType);
				} else if (game.player.nAutoDir >= 0) {
					this.offsetMove(this.nByteData[22] / 2, game.player.nAutoDir);
					game.player.nAutoDir = -1;
				}
			}
			if (passAble == null) {
				this.nShortData[0] = newX;
				this.nShortData[1] = newY;
				final short[] posToGrid = game.posToGrid(this.nShortData[0], this.nShortData[1], null, true);
				this.nByteData[0] = (byte) posToGrid[0];
				this.nByteData[1] = (byte) posToGrid[1];
				game.bUpdate |= 0x2;
			}
			if (objType > 1) {
				if (this.center && game.ScreenCenter) {
					game.bufferMap.PlayerCenter(this);
				}
				// The AI gets a step callback on even frames only, and not at all when the block
				// above already called it.
				if (this.nByteData[6] % 2 == 0 && !blocked) {
					this.gameshare.aiMove(this, 1, moveFlag, objType);
				}
			}
			break;
		}
		case 2: {
			redraw = false;
			if (actionEnd) {
				// The end of the collection animation completes the pickup and hides
				// game.player.obj.
				game.player.Collection();
				game.player.obj.nByteData[7] = -1;
				this.setAction(this.nByteData[9], this.nByteData[11], 0);
			}
			break;
		}
		case 3: {
			redraw = false;
			// Attack frames after the first whose key frame carries rectangles test each one
			// shifted to the current position. Hits land only on frame steps and not while
			// HitDelay is set, so one rectangle that hits stops the rest of that frame.
			if (this.nByteData[6] != 0 && (this.fillKeyFrameData(this.nByteData[7], this.nByteData[6], 1) >> 1 & 0x1) == 0x1) {
				for (int i = 0; i < this.nAttRect.length / 4; ++i) {
					final short[] attackRect = { (short) (this.nAttRect[i * 4 + 0] + this.nShortData[0]), (short) (this.nAttRect[i * 4 + 1] + this.nShortData[1]), (short) (this.nAttRect[i * 4 + 2] + this.nShortData[0]), (short) (this.nAttRect[i * 4 + 3] + this.nShortData[1]) };
					final int delay = this.nByteData[75] * this.nFreq;
					if ((delay < 2 || this.change % delay == 0) && this.HitDelay == false) {
						this.RunAttack(attackRect, 3, this.attackType);
					}
				}
			}
			if (actionEnd) {
				if (objType > 1) {
					this.gameshare.aiMove(this, 3, 0, objType);
				} else if (this.nByteData[12] != 0 && !game.player.nActSwit) {
					this.setAction(this.nByteData[9], this.nByteData[11], 3);
				} else {
					this.setAction(this.nByteData[9], this.nByteData[11], 0);
				}
			}
			if (actionEnd) {
				this.nKeepAction = true;
				break;
			}
			break;
		}
		case 4: {
			if (actionEnd && objType > 1) {
				this.gameshare.aiMove(this, 4, 0, objType);
			}
			break;
		}
		case 5: {
			redraw = false;
			if (actionEnd) {
				// The end of the death animation clears statuses and the boss bar, then calls
				// destory. Outside game.bActivity, a dead object other than the player drops loot
				// and grants nShortData[14] experience. It also adds a kill and rechecks titles 0
				// to 4.
				if (this.nByteData[13] == 1) {
					this.nByteData[6] = 4;
				}
				XObj.death = false;
				this.nEspecial[9] = 0;
				this.nEspecial[11] = 0;
				this.nEspecial[13] = 0;
				this.beHurtTime = 0;
				if (this.nByteData[25] == 3) {
					game.player.drawBossLife = false;
				}
				this.destory();
				if (this.nByteData[13] != 1 && !game.bActivity) {
					this.gamedata.ObjDownGoods(this);
					game.player.addExp(this.nShortData[14], false);
					++game.killEnemy;
					game.CheckTitleLevel(0, true);
					game.CheckTitleLevel(1, true);
					game.CheckTitleLevel(2, true);
					game.CheckTitleLevel(3, true);
					game.CheckTitleLevel(4, true);
				}
			}
			if (actionEnd) {
				this.nKeepAction = true;
				break;
			}
			break;
		}
		case 6: {
			redraw = false;
			if (this.nByteData[6] == 2) {
				final int delay = this.nByteData[75] * this.nFreq;
				if (delay < 2 || this.change % delay == 0) {
					// Frame 2 spawns the magic from the skill row in nByteData[44], once per frame
					// step.
					this.gamedata.Fin_CreatMagic(this.nShortData[0], this.nShortData[1], this.nByteData[9], this.nSkill[this.nByteData[44]][3], this.nByteData[44], this);
				}
			}
			if (actionEnd) {
				// Action 9 follows while nByteData[42] is above 0 and lasts until [42] drops to 0.
				if (this.nByteData[42] > 0) {
					this.setAction(this.nByteData[9], this.nByteData[11], 9);
				} else {
					this.setAction(this.nByteData[9], this.nByteData[11], 0);
				}
				break;
			}
			break;
		}
		case 7: {
			if (this.nByteData[4] > 0) {
				this.nByteData[4] -= 1;
			}
			if (actionEnd && objType > 1) {
				this.gameshare.aiMove(this, 7, 0, objType);
			}
			break;
		}
		case 8: {
			redraw = false;
			if (this.nByteData[6] != 0) {
				final int delay = this.nByteData[75] * this.nFreq;
				if ((delay < 2 || this.change % delay == 0) && this.hitBack > 0) {
					// Kinds 1 and 2 move five times and then clear, so they push 20 or 40 pixels
					// in one frame step. Kind 3 moves 16 pixels on every frame step and stays set
					// until the action ends.
					switch (this.hitBack) {
					case 1: {
						for (int i = 0; i < 5; ++i) {
							this.offsetMove(4, this.hitBackDir);
						}
						this.hitBack = 0;
						break;
					}
					case 2: {
						for (int i = 0; i < 5; ++i) {
							this.offsetMove(8, this.hitBackDir);
						}
						this.hitBack = 0;
						break;
					}
					case 3: {
						this.offsetMove(16, this.hitBackDir);
						break;
					}
					}
				}
			}
			// Life at 0 is checked every tick, so a hit that empties it turns into death on this
			// object's next run.
			if (this.nIntData[0] <= 0) {
				this.nIntData[0] = 0;
				this.nByteData[46] = 7;
				XObj.death = true;
				this.setAction(this.nByteData[9], this.nByteData[11], 5);
			}
			if (actionEnd) {
				this.hitBack = 0;
				this.hitwudi = false;
				if (this.nIntData[0] <= 0) {
					this.nIntData[0] = 0;
					this.nByteData[46] = 7;
					XObj.death = true;
					this.setAction(this.nByteData[9], this.nByteData[11], 5);
				} else if (this.nEspecial[9] <= 0) {
					if (this.npcPath != null && this.npcPath.size() > 0) {
						this.setAction(this.nByteData[9], this.nByteData[11], 1);
					} else {
						this.setAction(this.nByteData[9], this.nByteData[11], 0);
					}
					if (objType > 1) {
						this.gameshare.aiMove(this, 8, 0, objType);
					}
				} else {
					this.setAction(this.nByteData[9], this.nByteData[11], 0);
				}
				this.nKeepAction = true;
				break;
			}
			break;
		}
		case 9: {
			redraw = false;
			if (actionEnd && this.nByteData[42] <= 0) {
				this.setAction(this.nByteData[9], this.nByteData[11], 0);
				break;
			}
			break;
		}
		case 11: {
			redraw = false;
			if (this.WhirlwindMove(objType, this.nByteData[10])) {
				return true;
			}
			break;
		}
		case 12: {// 悬浮待机动作
			redraw = false;
			break;
		}
		case 13: {
			redraw = false;
			if (this.nByteData[6] != 0 && (this.fillKeyFrameData(this.nByteData[7], this.nByteData[6], 1) >> 1 & 0x1) == 0x1) {
				// A positive nByteData[67] moves the attacker forward that many pixels before its
				// rectangles are tested. After the action, a positive [68] spawns magic [69],
				// placed at the player when [70] is 3.
				if (this.nByteData[67] > 0) {
					this.offsetMove(this.nByteData[67], this.nByteData[9]);
				}
				for (int i = 0; i < this.nAttRect.length / 4; ++i) {
					final short[] attackRect = { (short) (this.nAttRect[i * 4 + 0] + this.nShortData[0]), (short) (this.nAttRect[i * 4 + 1] + this.nShortData[1]), (short) (this.nAttRect[i * 4 + 2] + this.nShortData[0]), (short) (this.nAttRect[i * 4 + 3] + this.nShortData[1]) };
					final int delay = this.nByteData[75] * this.nFreq;
					if (delay < 2 || this.change % delay == 0) {
						this.RunAttack(attackRect, 13, this.attackType);
					}
				}
			}
			if (actionEnd) {
				if (this.nByteData[68] > 0) {
					this.gamedata.Fin_CreatMagic((this.nByteData[70] == 3) ? game.player.nShortData[0] : this.nShortData[0], (this.nByteData[70] == 3) ? game.player.nShortData[1] : this.nShortData[1], this.nByteData[9], this.nByteData[69], 39, this);
				}
				this.setAction(this.nByteData[9], this.nByteData[11], 0);
				break;
			}
			break;
		}
		case 14: {
			redraw = false;
			if (this.nByteData[6] != 0) {
				final int soundDelay = this.nByteData[75] * this.nFreq;
				if (soundDelay < 2 || this.change % soundDelay == 0) {
					// The sounds depend on game.SkillIndex and the frame, and play only on frame
					// steps.
					if (game.SkillIndex == 0 && this.nByteData[6] == 4) {
						game.disp.playSound(29);
					}
					if (game.SkillIndex == 0 && this.nByteData[6] == 8) {
						game.disp.playSound(30);
					}
				}
				if ((this.fillKeyFrameData(this.nByteData[7], this.nByteData[6], 1) >> 1 & 0x1) == 0x1) {
					for (int i = 0; i < this.nAttRect.length / 4; ++i) {
						final short[] attackRect = { (short) (this.nAttRect[i * 4 + 0] + this.nShortData[0]), (short) (this.nAttRect[i * 4 + 1] + this.nShortData[1]), (short) (this.nAttRect[i * 4 + 2] + this.nShortData[0]), (short) (this.nAttRect[i * 4 + 3] + this.nShortData[1]) };
						final int delay = this.nByteData[75] * this.nFreq;
						if (delay < 2 || this.change % delay == 0) {
							this.RunAttack(attackRect, 14, this.attackType);
						}
					}
				}
			}
			if (actionEnd) {
				this.setAction(this.nByteData[9], this.nByteData[11], 0);
				break;
			}
			break;
		}
		case 15: {
			redraw = false;
			if (this.nByteData[6] != 0 && (this.fillKeyFrameData(this.nByteData[7], this.nByteData[6], 1) >> 1 & 0x1) == 0x1) {
				for (int i = 0; i < this.nAttRect.length / 4; ++i) {
					final short[] attackRect = { (short) (this.nAttRect[i * 4 + 0] + this.nShortData[0]), (short) (this.nAttRect[i * 4 + 1] + this.nShortData[1]), (short) (this.nAttRect[i * 4 + 2] + this.nShortData[0]), (short) (this.nAttRect[i * 4 + 3] + this.nShortData[1]) };
					final int delay = this.nByteData[75] * this.nFreq;
					if (delay < 2 || this.change % delay == 0) {
						this.RunAttack(attackRect, 15, this.attackType);
					}
				}
			}
			if (actionEnd) {
				this.setAction(this.nByteData[9], this.nByteData[11], 0);
				break;
			}
			break;
		}
		case 16: {
			redraw = false;
			if (this.nByteData[6] != 0 && (this.fillKeyFrameData(this.nByteData[7], this.nByteData[6], 1) >> 1 & 0x1) == 0x1) {
				// Moves forward 10 pixels on each attack key frame before testing the rectangles,
				// so the hits follow the dash.
				this.offsetMove(10, this.nByteData[9]);
				for (int i = 0; i < this.nAttRect.length / 4; ++i) {
					final short[] attackRect = { (short) (this.nAttRect[i * 4 + 0] + this.nShortData[0]), (short) (this.nAttRect[i * 4 + 1] + this.nShortData[1]), (short) (this.nAttRect[i * 4 + 2] + this.nShortData[0]), (short) (this.nAttRect[i * 4 + 3] + this.nShortData[1]) };
					final int delay = this.nByteData[75] * this.nFreq;
					if (delay < 2 || this.change % delay == 0) {
						this.RunAttack(attackRect, 16, this.attackType);
					}
				}
			}
			if (actionEnd) {
				this.setAction(this.nByteData[9], this.nByteData[11], 0);
				break;
			}
			break;
		}
		case 17: {
			redraw = false;
			if (this.nByteData[6] != 0 && (this.fillKeyFrameData(this.nByteData[7], this.nByteData[6], 1) >> 1 & 0x1) == 0x1) {
				for (int i = 0; i < this.nAttRect.length / 4; ++i) {
					final short[] attackRect = { (short) (this.nAttRect[i * 4 + 0] + this.nShortData[0]), (short) (this.nAttRect[i * 4 + 1] + this.nShortData[1]), (short) (this.nAttRect[i * 4 + 2] + this.nShortData[0]), (short) (this.nAttRect[i * 4 + 3] + this.nShortData[1]) };
					final int delay = this.nByteData[75] * this.nFreq;
					if (delay < 2 || this.change % delay == 0) {
						this.RunAttack(attackRect, 17, this.attackType);
					}
				}
			}
			if (actionEnd) {
				this.setAction(this.nByteData[9], this.nByteData[11], 0);
				break;
			}
			break;
		}
		case 18: {
			redraw = false;
			if (this.nByteData[6] != 0 && (this.fillKeyFrameData(this.nByteData[7], this.nByteData[6], 1) >> 1 & 0x1) == 0x1) {
				for (int i = 0; i < this.nAttRect.length / 4; ++i) {
					final short[] attackRect = { (short) (this.nAttRect[i * 4 + 0] + this.nShortData[0]), (short) (this.nAttRect[i * 4 + 1] + this.nShortData[1]), (short) (this.nAttRect[i * 4 + 2] + this.nShortData[0]), (short) (this.nAttRect[i * 4 + 3] + this.nShortData[1]) };
					final int delay = this.nByteData[75] * this.nFreq;
					if (delay < 2 || this.change % delay == 0) {
						this.RunAttack(attackRect, 18, this.attackType);
					}
				}
			}
			if (actionEnd) {
				this.setAction(this.nByteData[9], this.nByteData[11], 0);
				break;
			}
			break;
		}
		case 19: {
			redraw = false;
			if (this.nByteData[6] != 0 && (this.fillKeyFrameData(this.nByteData[7], this.nByteData[6], 1) >> 1 & 0x1) == 0x1) {
				for (int i = 0; i < this.nAttRect.length / 4; ++i) {
					final short[] attackRect = { (short) (this.nAttRect[i * 4 + 0] + this.nShortData[0]), (short) (this.nAttRect[i * 4 + 1] + this.nShortData[1]), (short) (this.nAttRect[i * 4 + 2] + this.nShortData[0]), (short) (this.nAttRect[i * 4 + 3] + this.nShortData[1]) };
					final int delay = this.nByteData[75] * this.nFreq;
					if (delay < 2 || this.change % delay == 0) {
						this.RunAttack(attackRect, 19, this.attackType);
					}
				}
			}
			if (actionEnd) {
				this.setAction(this.nByteData[9], this.nByteData[11], 0);
				break;
			}
			break;
		}
		case 20: {
			redraw = false;
			if (this.nByteData[6] != 0 && (this.fillKeyFrameData(this.nByteData[7], this.nByteData[6], 1) >> 1 & 0x1) == 0x1) {
				for (int i = 0; i < this.nAttRect.length / 4; ++i) {
					final short[] attackRect = { (short) (this.nAttRect[i * 4 + 0] + this.nShortData[0]), (short) (this.nAttRect[i * 4 + 1] + this.nShortData[1]), (short) (this.nAttRect[i * 4 + 2] + this.nShortData[0]), (short) (this.nAttRect[i * 4 + 3] + this.nShortData[1]) };
					final int delay = this.nByteData[75] * this.nFreq;
					if (delay < 2 || this.change % delay == 0) {
						this.RunAttack(attackRect, 20, this.attackType);
					}
				}
			}
			if (actionEnd) {
				this.setAction(this.nByteData[9], this.nByteData[11], 0);
				break;
			}
			break;
		}
		case 21: {
			redraw = false;
			if (this.nByteData[6] != 0 && (this.fillKeyFrameData(this.nByteData[7], this.nByteData[6], 1) >> 1 & 0x1) == 0x1) {
				for (int i = 0; i < this.nAttRect.length / 4; ++i) {
					final short[] attackRect = { (short) (this.nAttRect[i * 4 + 0] + this.nShortData[0]), (short) (this.nAttRect[i * 4 + 1] + this.nShortData[1]), (short) (this.nAttRect[i * 4 + 2] + this.nShortData[0]), (short) (this.nAttRect[i * 4 + 3] + this.nShortData[1]) };
					final int delay = this.nByteData[75] * this.nFreq;
					if (delay < 2 || this.change % delay == 0) {
						this.RunAttack(attackRect, 21, this.attackType);
					}
				}
			}
			if (actionEnd) {
				this.setAction(this.nByteData[9], this.nByteData[11], 0);
				break;
			}
			break;
		}
		case 22: {
			redraw = false;
			if (this.nByteData[6] != 0 && (this.fillKeyFrameData(this.nByteData[7], this.nByteData[6], 1) >> 1 & 0x1) == 0x1) {
				for (int i = 0; i < this.nAttRect.length / 4; ++i) {
					final short[] attackRect = { (short) (this.nAttRect[i * 4 + 0] + this.nShortData[0]), (short) (this.nAttRect[i * 4 + 1] + this.nShortData[1]), (short) (this.nAttRect[i * 4 + 2] + this.nShortData[0]), (short) (this.nAttRect[i * 4 + 3] + this.nShortData[1]) };
					final int delay = this.nByteData[75] * this.nFreq;
					if (delay < 2 || this.change % delay == 0) {
						this.RunAttack(attackRect, 22, this.attackType);
					}
				}
			}
			if (actionEnd) {
				this.setAction(this.nByteData[9], this.nByteData[11], 0);
				break;
			}
			break;
		}
		case 23: {
			redraw = false;
			if (this.nByteData[6] != 0 && (this.fillKeyFrameData(this.nByteData[7], this.nByteData[6], 1) >> 1 & 0x1) == 0x1) {
				for (int i = 0; i < this.nAttRect.length / 4; ++i) {
					final short[] attackRect = { (short) (this.nAttRect[i * 4 + 0] + this.nShortData[0]), (short) (this.nAttRect[i * 4 + 1] + this.nShortData[1]), (short) (this.nAttRect[i * 4 + 2] + this.nShortData[0]), (short) (this.nAttRect[i * 4 + 3] + this.nShortData[1]) };
					final int delay = this.nByteData[75] * this.nFreq;
					if (delay < 2 || this.change % delay == 0) {
						this.RunAttack(attackRect, 23, this.attackType);
					}
				}
			}
			if (actionEnd) {
				this.setAction(this.nByteData[9], this.nByteData[11], 0);
				break;
			}
			break;
		}
		case 24: {
			redraw = false;
			if (this.nByteData[6] != 0 && (this.fillKeyFrameData(this.nByteData[7], this.nByteData[6], 1) >> 1 & 0x1) == 0x1) {
				for (int i = 0; i < this.nAttRect.length / 4; ++i) {
					final short[] attackRect = { (short) (this.nAttRect[i * 4 + 0] + this.nShortData[0]), (short) (this.nAttRect[i * 4 + 1] + this.nShortData[1]), (short) (this.nAttRect[i * 4 + 2] + this.nShortData[0]), (short) (this.nAttRect[i * 4 + 3] + this.nShortData[1]) };
					final int delay = this.nByteData[75] * this.nFreq;
					if (delay < 2 || this.change % delay == 0) {
						this.RunAttack(attackRect, 24, this.attackType);
					}
				}
			}
			if (actionEnd) {
				this.setAction(this.nByteData[9], this.nByteData[11], 0);
				break;
			}
			break;
		}
		case 25: {
			redraw = false;
			if (this.nByteData[6] != 0 && (this.fillKeyFrameData(this.nByteData[7], this.nByteData[6], 1) >> 1 & 0x1) == 0x1) {
				for (int i = 0; i < this.nAttRect.length / 4; ++i) {
					final short[] attackRect = { (short) (this.nAttRect[i * 4 + 0] + this.nShortData[0]), (short) (this.nAttRect[i * 4 + 1] + this.nShortData[1]), (short) (this.nAttRect[i * 4 + 2] + this.nShortData[0]), (short) (this.nAttRect[i * 4 + 3] + this.nShortData[1]) };
					final int delay = this.nByteData[75] * this.nFreq;
					if (delay < 2 || this.change % delay == 0) {
						this.RunAttack(attackRect, 25, this.attackType);
					}
				}
			}
			if (actionEnd) {
				this.setAction(this.nByteData[9], this.nByteData[11], 0);
				break;
			}
			break;
		}
		case 26: {
			redraw = false;
			if (this.nByteData[6] != 0 && (this.fillKeyFrameData(this.nByteData[7], this.nByteData[6], 1) >> 1 & 0x1) == 0x1) {
				for (int i = 0; i < this.nAttRect.length / 4; ++i) {
					final short[] attackRect = { (short) (this.nAttRect[i * 4 + 0] + this.nShortData[0]), (short) (this.nAttRect[i * 4 + 1] + this.nShortData[1]), (short) (this.nAttRect[i * 4 + 2] + this.nShortData[0]), (short) (this.nAttRect[i * 4 + 3] + this.nShortData[1]) };
					final int delay = this.nByteData[75] * this.nFreq;
					if (delay < 2 || this.change % delay == 0) {
						this.RunAttack(attackRect, 26, this.attackType);
					}
				}
			}
			if (actionEnd) {
				this.setAction(this.nByteData[9], this.nByteData[11], 0);
				break;
			}
			break;
		}
		case 27: {
			redraw = false;
			if (this.nByteData[6] != 0 && (this.fillKeyFrameData(this.nByteData[7], this.nByteData[6], 1) >> 1 & 0x1) == 0x1) {
				for (int i = 0; i < this.nAttRect.length / 4; ++i) {
					final short[] attackRect = { (short) (this.nAttRect[i * 4 + 0] + this.nShortData[0]), (short) (this.nAttRect[i * 4 + 1] + this.nShortData[1]), (short) (this.nAttRect[i * 4 + 2] + this.nShortData[0]), (short) (this.nAttRect[i * 4 + 3] + this.nShortData[1]) };
					final int delay = this.nByteData[75] * this.nFreq;
					if (delay < 2 || this.change % delay == 0) {
						this.RunAttack(attackRect, 27, this.attackType);
					}
				}
			}
			if (actionEnd) {
				this.setAction(this.nByteData[9], this.nByteData[11], 0);
				break;
			}
			break;
		}
		case 28: {
			redraw = false;
			if (this.nByteData[6] != 0 && (this.fillKeyFrameData(this.nByteData[7], this.nByteData[6], 1) >> 1 & 0x1) == 0x1) {
				for (int i = 0; i < this.nAttRect.length / 4; ++i) {
					final short[] attackRect = { (short) (this.nAttRect[i * 4 + 0] + this.nShortData[0]), (short) (this.nAttRect[i * 4 + 1] + this.nShortData[1]), (short) (this.nAttRect[i * 4 + 2] + this.nShortData[0]), (short) (this.nAttRect[i * 4 + 3] + this.nShortData[1]) };
					final int delay = this.nByteData[75] * this.nFreq;
					if (delay < 2 || this.change % delay == 0) {
						this.RunAttack(attackRect, 28, this.attackType);
					}
				}
			}
			if (actionEnd) {
				this.setAction(this.nByteData[9], this.nByteData[11], 0);
				break;
			}
			break;
		}
		// 觉醒状态
		case 29: {
			redraw = false;
			// Frame 1 starts awakening. Its length is 10 per level of the skill in row
			// SelectPlayer × 10 plus 300, so level 2 gives 320.
			if (this.nByteData[6] == 1) {
				final int delay = this.nByteData[75] * this.nFreq;
				if (delay < 2 || this.change % delay == 0) {
					this.isJueXing = true;
					this.nJueXingInterval=50;
					this.nJueXingTime=game.player.nSkill[game.SelectPlayer * 10][1] * 10+300;
				}
			}
			if (actionEnd) {
				this.setAction(this.nByteData[9], this.nByteData[11], 0);
				break;
			}
			break;
		}
		case 30: {
			redraw = false;
			if (actionEnd) {
				// Heals 25% of the maximum when the action ends, capped at the maximum. For
				// example, a maximum of 800 gains 200.
				this.nIntData[0] += this.nIntData[1] * 25 / 100;
				if (this.nIntData[0] > this.nIntData[1]) {
					this.nIntData[0] = this.nIntData[1];
				}
				game.player.enemyUI[1] = this.nIntData[0];
				this.SkillCDTime=300;
				this.setAction(this.nByteData[9], this.nByteData[11], 0);
				break;
			}
			break;
		}
		case 54: {
			redraw = false;
			if (this.nByteData[6] != 0 && (this.fillKeyFrameData(this.nByteData[7], this.nByteData[6], 1) >> 1 & 0x1) == 0x1) {
				for (int i = 0; i < this.nAttRect.length / 4; ++i) {
					final short[] attackRect = { (short) (this.nAttRect[i * 4 + 0] + this.nShortData[0]), (short) (this.nAttRect[i * 4 + 1] + this.nShortData[1]), (short) (this.nAttRect[i * 4 + 2] + this.nShortData[0]), (short) (this.nAttRect[i * 4 + 3] + this.nShortData[1]) };
					final int delay = this.nByteData[75] * this.nFreq;
					if (delay < 2 || this.change % delay == 0) {
						this.RunAttack(attackRect, 54, this.attackType);
					}
				}
			}
			if (actionEnd) {
				this.setAction(this.nByteData[9], this.nByteData[11], 0);
				break;
			}
			break;
		}
		case 57: {
			redraw = false;
			// Only game.SkillIndex 2 deals area hits. Index 0 spawns one magic at frame 4 and
			// index 1 spawns three.
			if (this.nByteData[6] != 0 && game.SkillIndex == 2 && (this.fillKeyFrameData(this.nByteData[7], this.nByteData[6], 1) >> 1 & 0x1) == 0x1) {
				for (int i = 0; i < this.nAttRect.length / 4; ++i) {
					final short[] attackRect = { (short) (this.nAttRect[i * 4 + 0] + this.nShortData[0]), (short) (this.nAttRect[i * 4 + 1] + this.nShortData[1]), (short) (this.nAttRect[i * 4 + 2] + this.nShortData[0]), (short) (this.nAttRect[i * 4 + 3] + this.nShortData[1]) };
					final int delay = this.nByteData[75] * this.nFreq;
					if (delay < 2 || this.change % delay == 0) {
						this.RunAttack(attackRect, 57, this.attackType);
					}
				}
			}
			if (this.nByteData[6] == 4 && game.SkillIndex == 0) {
				this.nByteData[44] = 14;
				final int delay = this.nByteData[75] * this.nFreq;
				if (delay < 2 || this.change % delay == 0) {
					this.gamedata.Fin_CreatMagic(this.nShortData[0], this.nShortData[1], this.nByteData[9], 12, 14, this);
				}
			} else if (this.nByteData[6] == 4 && game.SkillIndex == 1) {
				this.nByteData[44] = 14;
				final int delay = this.nByteData[75] * this.nFreq;
				if (delay < 2 || this.change % delay == 0) {
					this.gamedata.Fin_CreatMagic(this.nShortData[0], this.nShortData[1], this.nByteData[9], 12, 15, this);
					this.gamedata.Fin_CreatMagic(this.nShortData[0], this.nShortData[1], this.nByteData[9], 12, 16, this);
					this.gamedata.Fin_CreatMagic(this.nShortData[0], this.nShortData[1], this.nByteData[9], 12, 17, this);
				}
			}
			if (actionEnd) {
				this.setAction(this.nByteData[9], this.nByteData[11], 0);
				break;
			}
			break;
		}
		case 60: {
			redraw = false;
			if (this.nByteData[6] != 0 && (this.fillKeyFrameData(this.nByteData[7], this.nByteData[6], 1) >> 1 & 0x1) == 0x1) {
				this.offsetMove(10, this.nByteData[9]);
				for (int i = 0; i < this.nAttRect.length / 4; ++i) {
					final short[] attackRect = { (short) (this.nAttRect[i * 4 + 0] + this.nShortData[0]), (short) (this.nAttRect[i * 4 + 1] + this.nShortData[1]), (short) (this.nAttRect[i * 4 + 2] + this.nShortData[0]), (short) (this.nAttRect[i * 4 + 3] + this.nShortData[1]) };
					final int delay = this.nByteData[75] * this.nFreq;
					if (delay < 2 || this.change % delay == 0) {
						// The action code 60 matches none of RunAttack's attackId branches, so
						// only base damage and the shared effects apply. The same holds for 54,
						// 57, 63, 66, 82 and 92.
						this.RunAttack(attackRect, this.nByteData[10], this.attackType);
					}
				}
			}
			if (actionEnd) {
				this.setAction(this.nByteData[9], this.nByteData[11], 0);
				break;
			}
			break;
		}
		case 63: {
			redraw = false;
			if (this.nByteData[6] != 0 && (this.fillKeyFrameData(this.nByteData[7], this.nByteData[6], 1) >> 1 & 0x1) == 0x1) {
				for (int i = 0; i < this.nAttRect.length / 4; ++i) {
					final short[] attackRect = { (short) (this.nAttRect[i * 4 + 0] + this.nShortData[0]), (short) (this.nAttRect[i * 4 + 1] + this.nShortData[1]), (short) (this.nAttRect[i * 4 + 2] + this.nShortData[0]), (short) (this.nAttRect[i * 4 + 3] + this.nShortData[1]) };
					final int delay = this.nByteData[75] * this.nFreq;
					if (delay < 2 || this.change % delay == 0) {
						this.RunAttack(attackRect, 63, this.attackType);
					}
				}
			}
			if (actionEnd) {
				this.setAction(this.nByteData[9], this.nByteData[11], 0);
				break;
			}
			break;
		}
		case 66:
		case 69:
		case 70: {
			redraw = false;
			// Action 69 skips the rectangle tests.
			if (this.nByteData[6] != 0 && (this.fillKeyFrameData(this.nByteData[7], this.nByteData[6], 1) >> 1 & 0x1) == 0x1 && this.nByteData[10] != 69) {
				for (int i = 0; i < this.nAttRect.length / 4; ++i) {
					final short[] attackRect = { (short) (this.nAttRect[i * 4 + 0] + this.nShortData[0]), (short) (this.nAttRect[i * 4 + 1] + this.nShortData[1]), (short) (this.nAttRect[i * 4 + 2] + this.nShortData[0]), (short) (this.nAttRect[i * 4 + 3] + this.nShortData[1]) };
					final int delay = this.nByteData[75] * this.nFreq;
					if (delay < 2 || this.change % delay == 0) {
						this.RunAttack(attackRect, 66, this.attackType);
					}
				}
			}
			if (!actionEnd) {
				if (this.nByteData[10] == 69) {
					this.WhirlwindMove(objType, this.nByteData[10]);
				}
				break;
			}
			// With game.SkillIndex 2, action 69 repeats while nByteData[42] is at least 0,
			// counting it down, and at −1 it switches to 70. Example: [42] = 2 plays 69 twice
			// more, then 70, then idle.
			if (game.SkillIndex == 2 && this.nByteData[42] >= 0) {
				this.setAction(this.nByteData[9], this.nByteData[11], 69);
				--this.nByteData[42];
				if (this.nByteData[42] < 0) {
					this.setAction(this.nByteData[9], this.nByteData[11], 70);
				}
				break;
			}
			this.setAction(this.nByteData[9], this.nByteData[11], 0);
			break;
		}
		case 71: {
			redraw = false;
			if (actionEnd) {
				this.gamedata.Fin_CreatMagic(this.nShortData[0], this.nShortData[1], this.nByteData[9], 12, 14, this);
				this.setAction(this.nByteData[9], this.nByteData[11], 0);
				break;
			}
			break;
		}
		case 72: {
			redraw = false;
			if (actionEnd) {
				for (int i = 0; i < game.npcs.size(); ++i) {
					final XObj obj = (XObj) game.npcs.elementAt(i);
					// The magic falls on every live NPC within 12 grid cells in Manhattan distance
					// that is not in a flying action.
					final int distance = Math.abs(Math.abs(this.nByteData[0] - obj.nByteData[0]) + Math.abs(this.nByteData[1] - obj.nByteData[1]));
					if (obj.nByteData[10] != 11 && obj.nByteData[10] != 12 && distance < 12) {
						if (!obj.isDead(true)) {
							this.gamedata.Fin_CreatMagic(obj.nShortData[0], obj.nShortData[1], 0, 19, 33, this);
						}
					}
				}
				this.setAction(this.nByteData[9], this.nByteData[11], 0);
				break;
			}
			break;
		}
		case 73: {
			redraw = false;
			if (actionEnd) {
				for (int i = 0; i < game.npcs.size(); ++i) {
					final XObj obj = (XObj) game.npcs.elementAt(i);
					final int distance = Math.abs(Math.abs(this.nByteData[0] - obj.nByteData[0]) + Math.abs(this.nByteData[1] - obj.nByteData[1]));
					if (obj.nByteData[10] != 11 && obj.nByteData[10] != 12 && distance < 12) {
						if (!obj.isDead(true)) {
							this.gamedata.Fin_CreatMagic(obj.nShortData[0], obj.nShortData[1], 0, 20, 33, this);
						}
					}
				}
				this.setAction(this.nByteData[9], this.nByteData[11], 0);
				break;
			}
			break;
		}
		case 74: {
			redraw = false;
			if (actionEnd) {
				this.gamedata.Fin_CreatMagic(this.nShortData[0], this.nShortData[1], this.nByteData[9], 16, 14, this);
				this.setAction(this.nByteData[9], this.nByteData[11], 0);
				break;
			}
			break;
		}
		case 75: {
			redraw = false;
			// Frame 1 picks three cells around the object, and when the action ends an enemy is
			// created on the first of them.
			if (this.nByteData[6] == 1) {
				final int delay = this.nByteData[75] * this.nFreq;
				if (delay < 2 || this.change % delay == 0) {
					this.getPos(1);
				}
			}
			if (actionEnd) {
				this.SkillCDTime=300;
				game.gamesData.createEnemy(3, 6, 6, this.pos[0][0], this.pos[0][1], 57);
				this.setAction(this.nByteData[9], this.nByteData[11], 0);
				break;
			}
			break;
		}
		case 76: {
			redraw = false;
			if (this.nByteData[6] != 0 && (this.fillKeyFrameData(this.nByteData[7], this.nByteData[6], 1) >> 1 & 0x1) == 0x1) {
				for (int i = 0; i < this.nAttRect.length / 4; ++i) {
					final short[] attackRect = { (short) (this.nAttRect[i * 4 + 0] + this.nShortData[0]), (short) (this.nAttRect[i * 4 + 1] + this.nShortData[1]), (short) (this.nAttRect[i * 4 + 2] + this.nShortData[0]), (short) (this.nAttRect[i * 4 + 3] + this.nShortData[1]) };
					final int delay = this.nByteData[75] * this.nFreq;
					if (delay < 2 || this.change % delay == 0) {
						this.RunAttack(attackRect, 76, this.attackType);
					}
				}
			}
			if (actionEnd) {
				this.SkillCDTime=200;
				this.setAction(this.nByteData[9], this.nByteData[11], 0);
				break;
			}
			break;
		}
		case 77: {
			redraw = false;
			if (actionEnd) {
				this.setAction(this.nByteData[9], this.nByteData[11], 78);
				break;
			}
			break;
		}
		case 78: {
			redraw = false;
			// Only frame 2 spawns, once per play, at a random point around the player given by
			// game.getRand(120) − 60 on each axis. After six plays the loop ends with cooldown
			// 400; action 80 below uses 200.
			if (this.nByteData[6] > 1) {
				final int delay = this.nByteData[75] * this.nFreq;
				if ((delay < 2 || this.change % delay == 0) && this.nByteData[6] == 2) {
					this.gamedata.Fin_CreatMagic(game.player.nShortData[0] + game.getRand(120) - 60, game.player.nShortData[1] + game.getRand(120) - 60, 0, 19, 33, this);
					++this.DianshiNum;
				}
			}
			if (actionEnd) {
				if (this.DianshiNum >= 6) {
					this.DianshiNum = 0;
					this.SkillCDTime=400;
					this.setAction(this.nByteData[9], this.nByteData[11], 0);
					break;
				}
				this.setAction(this.nByteData[9], this.nByteData[11], 78);
				break;
			}
			break;
		}
		case 79: {
			redraw = false;
			if (actionEnd) {
				this.setAction(this.nByteData[9], this.nByteData[11], 80);
				break;
			}
			break;
		}
		case 80: {
			redraw = false;
			if (this.nByteData[6] > 1) {
				final int delay = this.nByteData[75] * this.nFreq;
				if ((delay < 2 || this.change % delay == 0) && this.nByteData[6] == 2) {
					this.gamedata.Fin_CreatMagic(game.player.nShortData[0] + game.getRand(120) - 60, game.player.nShortData[1] + game.getRand(120) - 60, 0, 19, 33, this);
					++this.DianshiNum;
				}
			}
			if (actionEnd) {
				if (this.DianshiNum >= 6) {
					this.DianshiNum = 0;
					this.SkillCDTime=200;
					this.setAction(this.nByteData[9], this.nByteData[11], 0);
					break;
				}
				this.setAction(this.nByteData[9], this.nByteData[11], 80);
				break;
			}
			break;
		}
		case 81: {
			redraw = false;
			if (actionEnd) {
				for (int i = 0; i < 3; ++i) {
					this.gamedata.Fin_CreatMagic(this.nShortData[0], this.nShortData[1], 0, 18, 21 + i, this);
				}
				this.setAction(this.nByteData[9], this.nByteData[11], 0);
				break;
			}
			break;
		}
		case 82: {
			redraw = false;
			if (this.nByteData[6] != 0 && (this.fillKeyFrameData(this.nByteData[7], this.nByteData[6], 1) >> 1 & 0x1) == 0x1) {
				for (int i = 0; i < this.nAttRect.length / 4; ++i) {
					final short[] attackRect = { (short) (this.nAttRect[i * 4 + 0] + this.nShortData[0]), (short) (this.nAttRect[i * 4 + 1] + this.nShortData[1]), (short) (this.nAttRect[i * 4 + 2] + this.nShortData[0]), (short) (this.nAttRect[i * 4 + 3] + this.nShortData[1]) };
					final int delay = this.nByteData[75] * this.nFreq;
					if (delay < 2 || this.change % delay == 0) {
						this.RunAttack(attackRect, 82, this.attackType);
					}
				}
			}
			if (actionEnd) {
				this.SkillCDTime=400;
				this.setAction(this.nByteData[9], this.nByteData[11], 0);
				break;
			}
			break;
		}
		case 91: {
			redraw = false;
			if (actionEnd) {
				// Jumps to one of four points 20 pixels from the player, then follows with action
				// 92.
				switch (game.getRand(4)) {
				case 0: {
					this.nShortData[0] = (short) (game.player.nShortData[0] - 20);
					this.nShortData[1] = game.player.nShortData[1];
					break;
				}
				case 1: {
					this.nShortData[0] = (short) (game.player.nShortData[0] + 20);
					this.nShortData[1] = game.player.nShortData[1];
					break;
				}
				case 2: {
					this.nShortData[0] = game.player.nShortData[0];
					this.nShortData[1] = (short) (game.player.nShortData[1] - 20);
					break;
				}
				case 3: {
					this.nShortData[0] = game.player.nShortData[0];
					this.nShortData[1] = (short) (game.player.nShortData[1] + 20);
					break;
				}
				}
				this.setAction(this.nByteData[9], this.nByteData[11], 92);
				break;
			}
			break;
		}
		case 92: {
			redraw = false;
			if (this.nByteData[6] != 0 && (this.fillKeyFrameData(this.nByteData[7], this.nByteData[6], 1) >> 1 & 0x1) == 0x1) {
				for (int i = 0; i < this.nAttRect.length / 4; ++i) {
					final short[] attackRect = { (short) (this.nAttRect[i * 4 + 0] + this.nShortData[0]), (short) (this.nAttRect[i * 4 + 1] + this.nShortData[1]), (short) (this.nAttRect[i * 4 + 2] + this.nShortData[0]), (short) (this.nAttRect[i * 4 + 3] + this.nShortData[1]) };
					final int delay = this.nByteData[75] * this.nFreq;
					if (delay < 2 || this.change % delay == 0) {
						this.RunAttack(attackRect, 92, this.attackType);
					}
				}
			}
			if (actionEnd) {
				this.setAction(this.nByteData[9], this.nByteData[11], 0);
				break;
			}
			break;
		}
		case 93: {
			redraw = false;
			if (actionEnd) {
				for (int i = 0; i < 3; ++i) {
					this.gamedata.Fin_CreatMagic(this.nShortData[0], this.nShortData[1], 0, this.nByteData[69], 11 + i, this);
				}
				this.setAction(this.nByteData[9], this.nByteData[11], 0);
				break;
			}
			break;
		}
		case 94: {
			redraw = false;
			if (actionEnd) {
				// Refreshes game.player.pos, then spawns three magic entries with ids 18 to 20.
				game.player.getPos(1);
				for (int i = 0; i < 3; ++i) {
					this.gamedata.Fin_CreatMagic(this.nShortData[0], this.nShortData[1], 0, 18, 18 + i, this);
				}
				if (this.luanWuNumber < 2) {
					++this.luanWuNumber;
					this.setAction(this.nByteData[9], this.nByteData[11], 94);
				} else {
					this.setAction(this.nByteData[9], this.nByteData[11], 0);
				}
			}
			break;
		}
		}
		if (this.nByteData[13] == 1 && !game.bActivity && this.nEspecial[9] <= 0 && this.nEspecial[11] <= 0) {
			this.doKey(key, redraw, keyState);
		}
		// When the nShortData[2] countdown expires, reset restores the object.
		if (this.nShortData[2] > 0) {
			--this.nShortData[2];
			if (this.nShortData[2] <= 0) {
				this.reset();
			}
		}
		return false;
	}

	/**
	 * Gets a trigger id and a type, builds a GameShare and asks gameshare.trigger whether it
	 * fired, which is the return value. It returns false without building anything when the id is
	 * 0 or less, or when an animated object has a type of 0 or less. The GameShare is queued and
	 * the game switched to trigger status whenever the item's trigger list exists and
	 * startTriggerId has not reached its end.
	 */
	boolean runTrigger(final int type) {
		boolean triggered = false;
		final int objType = this.nObjSpeed >> 4 & 0x3F;
		if (type >= 0) {
			if (objType <= 0 && this.nDrawPos != null || this.nByteData[8] <= 0) {
				return false;
			}
			final GameShare gameShare = new GameShare(this.nByteData[8], type, game.getSetNPCStatus(-1, this.nByteData[8], 0, false), this);
			triggered = game.gameshare.trigger(gameShare);
			if (gameShare != null && game.nItemInfo[this.nByteData[8]] != null && gameShare.startTriggerId != game.nItemInfo[this.nByteData[8]].length) {
				game.triggerVector.addElement(gameShare);
				game.disp.nSaveStatus = Games.GS_RUN;
				game.getSetStatus(0, Games.GS_TRIGGER, true);
			}
		}
		return triggered;
	}

	boolean runTrigger(final int type, final int mode) {
		// Only asks gameshare.isTrigger whether the item's trigger list matches type and the
		// current status. Nothing is queued.
		return ((this.nObjSpeed >> 4 & 0x3F) > 0 || this.nDrawPos == null) && this.nByteData[8] > 0
				? game.gameshare.isTrigger(game.nItemInfo[this.nByteData[8]], type, game.getSetNPCStatus(-1, this.nByteData[8], 0, false)) : false;
	}

	/**
	 * The field order here must match loadGame. Light objects stop after nObjSpeed.
	 */
	void saveGame(final DataOutputStream dataOutputStream) throws Exception {
		dataOutputStream.writeBoolean(this.nObjData);
		game.disp.writeData(dataOutputStream, this.nIntData, MainDisp.DT_INT);
		game.disp.writeData(dataOutputStream, this.nShortData, MainDisp.DT_SHORT);
		game.disp.writeData(dataOutputStream, this.nMagicPos, MainDisp.DT_SHORT);
		dataOutputStream.write(this.nByteData);
		game.disp.writeData(dataOutputStream, this.nAttRect, MainDisp.DT_SHORT);
		dataOutputStream.write(this.nDefRect);
		dataOutputStream.writeShort(this.nObjH);
		dataOutputStream.writeShort(this.nObjW);
		dataOutputStream.writeInt(this.nDrawData);
		dataOutputStream.writeInt(this.nObjSpeed);
		if (this.nByteData.length > 14) {
			dataOutputStream.writeShort(this.enemyID);
			game.disp.writeData(dataOutputStream, this.nEspecial, MainDisp.DT_SHORT);
			dataOutputStream.writeInt(this.nSkill.length);
			for (int i = 0; i < this.nSkill.length; ++i) {
				dataOutputStream.write(this.nSkill[i]);
			}
			if (this.nAttack == null) {
				dataOutputStream.writeByte(0);
			} else {
				dataOutputStream.writeByte(this.nAttack.length);
				for (int j = 0; j < this.nAttack.length; ++j) {
					dataOutputStream.writeByte(this.nAttack[j].length);
					dataOutputStream.write(this.nAttack[j]);
				}
			}
			dataOutputStream.writeByte(this.Critical);
			dataOutputStream.writeShort(this.SkillCDTime);
			dataOutputStream.writeShort(this.SkillCDTime2);
			dataOutputStream.writeShort(this.SkillCDTime3);
		}
	}

	/**
	 * Stores facing, action and auto direction, resets nFreq, and picks the animation index in
	 * nByteData[7]. Most actions also restart the frame at 0, but 11, 12 and 69 keep the current
	 * frame. Objects without animation stay hidden. Full objects also forget their last attacker
	 * and LongYaHit.
	 */
	void setAction(final int dir, final int nAutoDir, final int action) {
		this.nByteData[9] = (byte) dir;
		this.nByteData[10] = (byte) action;
		this.nByteData[11] = (byte) nAutoDir;
		if (this.nByteData.length > 14) {
			this.nByteData[41] = -1;
			this.LongYaHit = false;
		}
		this.nFreq = 1;
		if (this.nDrawPos == null) {
			this.nByteData[7] = -1;
		} else {
			switch (this.nByteData[10]) {
			case 0:
			case 7: {
				this.nByteData[12] = 0;
				this.nByteData[6] = 0;
				this.nByteData[7] = (byte) nAutoDir;
				break;
			}
			case 1: {
				this.nByteData[6] = 0;
				this.nByteData[7] = (byte) (this.nByteData[10] * 4 + nAutoDir);
				break;
			}
			case 2: {
				this.nByteData[6] = 0;
				this.nByteData[7] = (byte) (nAutoDir + 95);
				break;
			}
			case 3: {
				this.nByteData[6] = 0;
				if (this.nByteData[13] == 1) {
					game.player.nActSwit = true;
					// The player's attack animation is 24 + direction + combo step × 4. For
					// example, direction 2 with step 1 gives 30. Other objects use base 16.
					this.nByteData[7] = (byte) (nAutoDir + 24 + this.nByteData[12] * 4);
					// The sound depends on game.SelectPlayer and the combo step.
					switch (game.SelectPlayer) {
					case 0: {
						if (this.nByteData[12] == 0) {
							game.disp.playSound(28);
							break;
						}
						if (this.nByteData[12] == 1) {
							game.disp.playSound(29);
							break;
						}
						if (this.nByteData[12] == 2) {
							game.disp.playSound(30);
							break;
						}
						game.disp.playSound(31);
						break;
					}
					case 1: {
						if (this.nByteData[12] == 0) {
							game.disp.playSound(25);
							break;
						}
						if (this.nByteData[12] == 1) {
							game.disp.playSound(26);
							break;
						}
						game.disp.playSound(27);
						break;
					}
					case 2: {
						if (this.nByteData[12] == 0) {
							game.disp.playSound(21);
							break;
						}
						if (this.nByteData[12] == 1) {
							game.disp.playSound(22);
							break;
						}
						if (this.nByteData[12] == 2) {
							game.disp.playSound(23);
							break;
						}
						game.disp.playSound(24);
						break;
					}
					}
				} else {
					this.nByteData[7] = (byte) (nAutoDir + 16 + this.nByteData[12] * 4);
				}
				break;
			}
			case 5: {
				this.nByteData[6] = 0;
				if (this.nByteData[13] == 1) {
					this.nByteData[7] = (byte) (nAutoDir + 16);
					break;
				}
				this.nByteData[7] = (byte) (nAutoDir + 20);
				break;
			}
			case 6: {
				this.nByteData[6] = 0;
				if (this.nByteData[13] == 1) {
					this.nByteData[7] = (byte) (nAutoDir + 59);
					break;
				}
				this.nByteData[7] = (byte) (nAutoDir + 20);
				break;
			}
			case 8: {
				this.nByteData[6] = 0;
				// Knockback kind 3 and above selects the alternate hurt animation at base 12 and
				// turns on hitwudi.
				if (this.hitBack >= 3) {
					this.nByteData[7] = (byte) (nAutoDir + 12);
					this.hitwudi = true;
					break;
				}
				this.nByteData[7] = (byte) (nAutoDir + 8);
				break;
			}
			case 9: {
				this.nByteData[6] = 0;
				this.nByteData[7] = (byte) (nAutoDir + 12);
				break;
			}
			case 11: {
				this.nByteData[7] = (byte) (FlyIndex + nAutoDir);
				break;
			}
			case 12: {
				this.nByteData[7] = (byte) (FlyIndex + nAutoDir);
				break;
			}
			case 13: {
				this.nByteData[6] = 0;
				// A value of 1 in nByteData[62] uses the fixed animation in [61], and 4 adds the
				// direction to it. Any other value leaves nByteData[7] unchanged.
				if (this.nByteData[62] == 1) {
					this.nByteData[7] = this.nByteData[61];
					break;
				}
				if (this.nByteData[62] == 4) {
					this.nByteData[7] = (byte) (this.nByteData[61] + nAutoDir);
				}
				break;
			}
			case 14: {
				this.nByteData[6] = 0;
				this.nByteData[7] = (byte) (nAutoDir + 40);
				game.disp.playSound(28);
				break;
			}
			case 15: {
				this.nByteData[6] = 0;
				this.nByteData[7] = (byte) (nAutoDir + 44);
				game.disp.playSound(38);
				break;
			}
			case 16: {
				this.nByteData[6] = 0;
				this.nByteData[7] = (byte) (nAutoDir + 48);
				game.disp.playSound(34);
				break;
			}
			case 17: {
				this.nByteData[6] = 0;
				this.nByteData[7] = 52;
				game.disp.playSound(33);
				break;
			}
			case 18: {
				this.nByteData[6] = 0;
				this.nByteData[7] = (byte) (nAutoDir + 54);
				game.disp.playSound(39);
				break;
			}
			case 19: {
				this.nByteData[6] = 0;
				this.nByteData[7] = (byte) (nAutoDir + 36);
				game.disp.playSound(41);
				break;
			}
			case 20: {
				this.nByteData[6] = 0;
				this.nByteData[7] = 40;
				game.disp.playSound(36);
				break;
			}
			case 21: {
				this.nByteData[6] = 0;
				this.nByteData[7] = (byte) (nAutoDir + 41);
				game.disp.playSound(34);
				break;
			}
			case 22: {
				this.nByteData[6] = 0;
				this.nByteData[7] = 45;
				game.disp.playSound(40);
				break;
			}
			case 23: {
				this.nByteData[6] = 0;
				this.nByteData[7] = 47;
				game.disp.playSound(42);
				break;
			}
			case 24: {
				this.nByteData[6] = 0;
				this.nByteData[7] = (byte) (nAutoDir + 40);
				game.disp.playSound(34);
				break;
			}
			case 25: {
				this.nByteData[6] = 0;
				this.nByteData[7] = (byte) (nAutoDir + 44);
				game.disp.playSound(32);
				break;
			}
			case 26: {
				this.nByteData[6] = 0;
				this.nByteData[7] = (byte) (nAutoDir + 48);
				game.disp.playSound(35);
				break;
			}
			case 27: {
				this.nByteData[6] = 0;
				this.nByteData[7] = (byte) (nAutoDir + 52);
				game.disp.playSound(32);
				break;
			}
			case 28: {
				this.nByteData[6] = 0;
				this.nByteData[7] = 57;
				game.disp.playSound(43);
				break;
			}
			case 29: {
				this.nByteData[6] = 0;
				switch (game.SelectPlayer) {
				case 0: {
					this.nByteData[7] = 53;
					break;
				}
				case 1: {
					this.nByteData[7] = 46;
					break;
				}
				case 2: {
					this.nByteData[7] = 56;
					break;
				}
				}
				game.disp.playSound(37);
				break;
			}
			case 30:
			case 75:
			case 76:
			case 77:
			case 79:
			case 81:
			case 82:
			case 91:
			case 93:
			case 94: {
				this.nByteData[6] = 0;
				if (this.nByteData[62] == 1) {
					this.nByteData[7] = this.nByteData[61];
					break;
				}
				if (this.nByteData[62] == 4) {
					this.nByteData[7] = (byte) (this.nByteData[61] + nAutoDir);
				}
				break;
			}
			case 55: {
				this.nByteData[6] = 0;
				this.nByteData[7] = (byte) (nAutoDir + 36);
				break;
			}
			case 56: {
				this.nByteData[6] = 0;
				this.nByteData[7] = (byte) (nAutoDir + 40);
				break;
			}
			case 57: {
				this.nByteData[6] = 0;
				// Actions 57 to 62 shift their animation by four per game.SkillIndex.
				this.nByteData[7] = (byte) (nAutoDir + 52 + game.SkillIndex * 4);
				break;
			}
			case 58: {
				this.nByteData[6] = 0;
				this.nByteData[7] = (byte) (nAutoDir + 44 + game.SkillIndex * 4);
				break;
			}
			case 59: {
				this.nByteData[6] = 0;
				this.nByteData[7] = (byte) (nAutoDir + 44 + game.SkillIndex * 4);
				break;
			}
			case 60: {
				this.nByteData[6] = 0;
				this.nByteData[7] = (byte) (nAutoDir + 64 + game.SkillIndex * 4);
				break;
			}
			case 61: {
				this.nByteData[6] = 0;
				this.nByteData[7] = (byte) (nAutoDir + 56 + game.SkillIndex * 4);
				break;
			}
			case 62: {
				this.nByteData[6] = 0;
				this.nByteData[7] = (byte) (nAutoDir + 56 + game.SkillIndex * 4);
				break;
			}
			case 63: {
				this.nByteData[6] = 0;
				if (game.SkillIndex == 0) {
					this.nByteData[7] = (byte) (nAutoDir + 76);
					break;
				}
				if (game.SkillIndex == 1) {
					this.nByteData[7] = 80;
					break;
				}
				if (game.SkillIndex == 2) {
					this.nByteData[7] = 81;
				}
				break;
			}
			case 64: {
				this.nByteData[6] = 0;
				this.nByteData[7] = 72;
				break;
			}
			case 65: {
				this.nByteData[6] = 0;
				this.nByteData[7] = (byte) (game.SkillIndex + 73);
				break;
			}
			case 66: {
				this.nByteData[6] = 0;
				if (game.SkillIndex == 0) {
					this.nByteData[7] = (byte) (nAutoDir + 83);
					break;
				}
				if (game.SkillIndex == 1) {
					this.nByteData[7] = 87;
					break;
				}
				if (game.SkillIndex == 2) {
					this.nByteData[7] = 88;
					break;
				}
				this.nByteData[7] = 89;
				break;
			}
			case 67: {
				this.nByteData[6] = 0;
				this.nByteData[7] = 90;
				break;
			}
			case 68: {
				this.nByteData[6] = 0;
				this.nByteData[7] = 91;
				break;
			}
			case 69: {
				this.nByteData[7] = 89;
				break;
			}
			case 70: {
				this.nByteData[6] = 0;
				this.nByteData[7] = 90;
				break;
			}
			case 71:
			case 72:
			case 73:
			case 74: {
				this.nByteData[6] = 0;
				this.nByteData[7] = 8;
				break;
			}
			case 78: {
				this.nByteData[6] = 0;
				this.nByteData[7] = 38;
				break;
			}
			case 80: {
				this.nByteData[6] = 0;
				this.nByteData[7] = 26;
				break;
			}
			case 92: {
				this.nByteData[6] = 0;
				this.nByteData[7] = 22;
				break;
			}
			// Unlisted actions, such as 54, reuse the idle animation rule and clear the combo
			// step.
			default: {
				this.nByteData[12] = 0;
				this.nByteData[6] = 0;
				this.nByteData[7] = (byte) nAutoDir;
				break;
			}
			}
		}
	}

	/**
	 * Places the object on a grid cell, stores the same cell as its spawn in [2]/[3], and derives
	 * the pixel position with game.gridToPos. Full objects get no walking goal. With animations,
	 * it loads the defence box from frame 0 and measures the size from the first frame's
	 * rectangle; only the rectangle's size is kept, so passing the grid cell as its origin does
	 * not change the result. The object starts hidden.
	 */
	void setData(final int gridX, final int gridY, final short[][] nDrawPos, final int nObjSpeed, final int triggerId, final int nDrawData) {
		this.nByteData[0] = (this.nByteData[2] = (byte) gridX);
		this.nByteData[1] = (this.nByteData[3] = (byte) gridY);
		if (this.nByteData.length > 14) {
			this.nByteData[27] = -1;
			this.nByteData[28] = -1;
			this.nObjData = true;
		} else {
			this.nObjData = false;
		}
		this.bScreen = false;
		game.gridToPos(this.nByteData[2], this.nByteData[3], this.nShortData);
		this.nByteData[8] = (byte) triggerId;
		this.nByteData[7] = -1;
		this.nDrawData = -1;
		if (nDrawPos != null) {
			this.nObjSpeed = nObjSpeed;
			this.nDrawPos = nDrawPos;
			this.nDrawData = nDrawData;
			this.fillKeyFrameData(0, 0, 2);
			final short[] frameRect = new short[4];
			game.disp.getFrameRect(gridX, gridY, this.nDrawPos[0][0], frameRect, -1);
			this.nObjW = (short) (frameRect[2] - frameRect[0]);
			this.nObjH = (short) (frameRect[3] - frameRect[1]);
		}
		this.nShortData[2] = 0;
		this.nKeepAction = false;
		this.center = false;
		this.stop = false;
	}

	void setLevel(final int level, final int characterId, final int reserved, final boolean levelUp) {
		if (this.nDrawPos != null) {
			// Skips objects without animation and type 50. With levelUp false it loads everything
			// from character row characterId; with levelUp true it applies one level of growth.
			if ((this.nObjSpeed >> 4 & 0x3F) != 0x32) {
				this.nShortData[25] = (short) level;
				if (!levelUp) {
					// A level of 0 or less becomes the player's level plus game.getRand(5) − 1,
					// clamped to 1 to 99. For example, player level 20 with roll 0 gives 19.
					if (this.nShortData[25] <= 0) {
						this.nShortData[25] = game.player.nShortData[25];
						this.nShortData[25] += (short) (game.getRand(5) - 1);
						if (this.nShortData[25] < 1) {
							this.nShortData[25] = 1;
						} else {
							if (this.nShortData[25] > 99) {
								this.nShortData[25] = 99;
							}
						}
					}
					this.enemyID = (short) characterId;
					this.nByteData[74] = (byte) game.disp.vecGetSetData(game.disp.nCharacterData, characterId, 11, 0, null, false);
					// Index 31 and 32 keep the base frame delay and move step, which statuses
					// halve and reset restores.
					this.nByteData[75] = (byte) game.disp.vecGetSetData(game.disp.nCharacterData, characterId, 12, 0, null, false);
					this.nByteData[31] = this.nByteData[75];
					this.nByteData[22] = (byte) game.disp.vecGetSetData(game.disp.nCharacterData, characterId, 13, 0, null, false);
					this.nByteData[32] = this.nByteData[22];
					this.nByteData[30] = 0;
					if (this.nByteData[13] == 1) {
						for (int i = 0; i < 8; ++i) {
							// The player's eight equipment ids come from columns 14 to 21.
							// Negative values gain 256, so stored bytes read as 0 to 255.
							this.nShortData[i + 15] = (short) game.disp.vecGetSetData(game.disp.nCharacterData, characterId, i + 14, 0, null, false);
							if (this.nShortData[i + 15] < 0) {
								this.nShortData[i + 15] += 256;
							}
						}
					} else {
						this.nByteData[49] = 5;
						this.nByteData[14] = 50;
						this.nShortData[15] = (short) game.disp.vecGetSetData(game.disp.nCharacterData, characterId, 3, 0, null, false);
						for (int j = 0; j < 4; ++j) {
							// Non-player rows hold four triples from column 14. The first value
							// goes to nByteData[50+j], the second is read as unsigned into
							// nShortData[16+j], and the third goes to nByteData[15+j].
							final byte value0 = (byte) game.disp.vecGetSetData(game.disp.nCharacterData, characterId, j * 3 + 14, 0, null, false);
							short value1 = (byte) game.disp.vecGetSetData(game.disp.nCharacterData, characterId, j * 3 + 15, 0, null, false);
							if (value1 < 0) {
								value1 += 256;
							}
							final byte value2 = (byte) game.disp.vecGetSetData(game.disp.nCharacterData, characterId, j * 3 + 16, 0, null, false);
							this.nByteData[j + 50] = value0;
							this.nByteData[j + 15] = value2;
							this.nShortData[j + 16] = value1;
						}
					}
					// Splits a four-digit number into nByteData[23] to [26] from the thousands
					// down. For example, 1234 gives 1, 2, 3 and 4.
					short attributeDigits = (short) game.disp.vecGetSetData(game.disp.nCharacterData, characterId, 1, 0, null, false);
					int divisor = 1000;
					for (int k = 0; k < 4; ++k) {
						this.nByteData[k + 23] = (byte) (attributeDigits / divisor);
						attributeDigits -= this.nByteData[k + 23] * divisor;
						divisor /= 10;
					}
					this.nByteData[39] = this.nByteData[24];
					final String[] text = { "" };
					game.disp.vecGetSetData(game.disp.nCharacterData, characterId, 28, 0, text, false);
					// The attack text is '%'-separated: a '/'-list of attack ids, then four
					// '/'-lists with one value per attack. Each id's own '%' record supplies 14
					// more fields, so row l holds [0] and [5..17] from the record and [1..4] from
					// the columns.
					if (!text[0].equals("")) {
						String[] attackFields = MainDisp.splitString(text[0], '%');
						final String[] attackIds = MainDisp.splitString(attackFields[0], '/');
						final String[] attackCol1 = MainDisp.splitString(attackFields[1], '/');
						final String[] attackCol2 = MainDisp.splitString(attackFields[2], '/');
						final String[] attackCol3 = MainDisp.splitString(attackFields[3], '/');
						final String[] attackCol4 = MainDisp.splitString(attackFields[4], '/');
						final String[] attackInfo = { "" };
						this.nAttack = new byte[attackIds.length][18];
						for (int l = 0; l < attackIds.length; ++l) {
							game.disp.vecGetSetData(game.disp.nAttackData, Integer.parseInt(attackIds[l]), 0, 0, attackInfo, false);
							attackFields = MainDisp.splitString(attackInfo[0], '%');
							this.nAttack[l][0] = (byte) Integer.parseInt(attackFields[0]);
							this.nAttack[l][1] = (byte) Integer.parseInt(attackCol1[l]);
							this.nAttack[l][2] = (byte) Integer.parseInt(attackCol2[l]);
							this.nAttack[l][3] = (byte) Integer.parseInt(attackCol3[l]);
							this.nAttack[l][4] = (byte) Integer.parseInt(attackCol4[l]);
							this.nAttack[l][5] = (byte) Integer.parseInt(attackFields[1]);
							this.nAttack[l][6] = (byte) Integer.parseInt(attackFields[2]);
							this.nAttack[l][7] = (byte) Integer.parseInt(attackFields[3]);
							this.nAttack[l][8] = (byte) Integer.parseInt(attackFields[4]);
							this.nAttack[l][9] = (byte) Integer.parseInt(attackFields[5]);
							this.nAttack[l][10] = (byte) Integer.parseInt(attackFields[6]);
							this.nAttack[l][11] = (byte) Integer.parseInt(attackFields[7]);
							this.nAttack[l][12] = (byte) Integer.parseInt(attackFields[8]);
							this.nAttack[l][13] = (byte) Integer.parseInt(attackFields[9]);
							this.nAttack[l][14] = (byte) Integer.parseInt(attackFields[10]);
							this.nAttack[l][15] = (byte) Integer.parseInt(attackFields[11]);
							this.nAttack[l][16] = (byte) Integer.parseInt(attackFields[12]);
							this.nAttack[l][17] = (byte) Integer.parseInt(attackFields[13]);
						}
					}
					text[0] = "";
					game.disp.vecGetSetData(game.disp.nCharacterData, characterId, 29, 0, text, false);
					if (!text[0].equals("")) {
						// Skill ids index nSkill rows directly, so every listed id must be below
						// the row count of 45 allocated in init.
						final String[] skillParts = MainDisp.splitString(text[0], '%');
						final String[] skillIds = MainDisp.splitString(skillParts[0], '/');
						final String[] skillLevels = MainDisp.splitString(skillParts[1], '/');
						for (int m = 0; m < skillIds.length; ++m) {
							final byte skillId = (byte) Integer.parseInt(skillIds[m]);
							this.nSkill[skillId][0] = this.gamedata.SkillType(skillId);
							this.nSkill[skillId][1] = (byte) Integer.parseInt(skillLevels[m]);
							this.nSkill[skillId][3] = (byte) game.disp.vecGetSetData(game.disp.nSkillData, skillId, 1, 0, null, false);
							final byte skillValue = (byte) game.disp.vecGetSetData(game.disp.nSkillData, skillId, 4, 0, null, false);
							this.nSkill[skillId][2] = skillValue;
							this.nSkill[skillId][4] = skillValue;
						}
					}
					// Stat 0 sets the maximum life from column 2. Stats 1 to 4 fill nShortData[6]
					// to [9] from columns 3 to 6.
					for (int stat = 0; stat < 5; ++stat) {
						if (stat == 0) {
							this.nIntData[1] = game.disp.vecGetSetData(game.disp.nCharacterData, characterId, stat + 2, 0, null, false);
						} else {
							this.nShortData[stat + 5] = (short) game.disp.vecGetSetData(game.disp.nCharacterData, characterId, stat + 2, 0, null, false);
						}
					}
					this.nShortData[24] = (short) game.disp.vecGetSetData(game.disp.nCharacterData, characterId, 7, 0, null, false);
					this.nShortData[10] = (short) game.disp.vecGetSetData(game.disp.nCharacterData, characterId, 8, 0, null, false);
					this.nShortData[12] = (short) game.disp.vecGetSetData(game.disp.nCharacterData, characterId, 10, 0, null, false);
					if (this.nByteData[13] == 1) {
						// Rebuilds game.player's nFurnishment rows from the equipped ids, with
						// most columns zeroed and columns 3, 10 and 11 copied from the item table.
						for (int slot = 0; slot < game.player.nFurnishment.length; ++slot) {
							game.player.nFurnishment[slot][0] = game.player.nShortData[slot + 15];
							game.player.nFurnishment[slot][1] = 0;
							game.player.nFurnishment[slot][2] = 1;
							game.player.nFurnishment[slot][3] = (short) game.disp.vecGetSetData(game.disp.nFurnishmentData, game.player.nShortData[slot + 15] - 1, 1, 0, null, false);
							game.player.nFurnishment[slot][4] = 0;
							game.player.nFurnishment[slot][5] = 0;
							game.player.nFurnishment[slot][6] = 0;
							game.player.nFurnishment[slot][7] = 0;
							game.player.nFurnishment[slot][8] = 0;
							game.player.nFurnishment[slot][9] = 0;
							game.player.nFurnishment[slot][10] = (short) game.disp.vecGetSetData(game.disp.nFurnishmentData, game.player.nShortData[slot + 15] - 1, 14, 0, null, false);
							game.player.nFurnishment[slot][11] = (short) game.disp.vecGetSetData(game.disp.nFurnishmentData, game.player.nShortData[slot + 15] - 1, 22, 0, null, false);
						}
						for (int slot = 0; slot < 8; ++slot) {
							if (this.nShortData[slot + 15] != 0) {
								final short attrMask = (short) game.disp.vecGetSetData(game.disp.nFurnishmentData, this.nShortData[slot + 15] - 1, 2, 0, null, false);
								final short statBonus = (short) game.disp.vecGetSetData(game.disp.nFurnishmentData, this.nShortData[slot + 15] - 1, 7, 0, null, false);
								this.nShortData[12] += statBonus;
								final short extraBonus = (short) game.disp.vecGetSetData(game.disp.nFurnishmentData, this.nShortData[slot + 15] - 1, 6, 0, null, false);
								this.nShortData[23] += extraBonus;
								byte attrIndex = 0;
								// Each set bit of the attribute mask takes the next consecutive
								// column from 3 onward and adds it to nShortData[5+bit]. Bit 0
								// also raises the maximum life. For example, mask 0b101 adds
								// column 3 to stat 5 and the maximum, and column 4 to stat 7.
								if (attrMask > 0) {
									for (int bit = 0; bit < 5; ++bit) {
										if ((attrMask >> bit & 0x1) == 0x1) {
											final short attrValue = (short) game.disp.vecGetSetData(game.disp.nFurnishmentData, this.nShortData[slot + 15] - 1, attrIndex + 3, 0, null, false);
											this.nShortData[bit + 5] += attrValue;
											if (bit == 0) {
												this.nIntData[1] += attrValue;
											}
											++attrIndex;
										}
									}
								}
								final short especialMask = (short) game.disp.vecGetSetData(game.disp.nFurnishmentData, this.nShortData[slot + 15] - 1, 8, 0, null, false);
								if (especialMask > 0) {
									byte especialIndex = 0;
									for (int bit = 0; bit < 8; ++bit) {
										if ((especialMask >> bit & 0x1) == 0x1) {
											final short especialValue = (short) game.disp.vecGetSetData(game.disp.nFurnishmentData, this.nShortData[slot + 15] - 1, especialIndex + 9, 0, null, false);
											this.nEspecial[bit] += especialValue;
											++especialIndex;
										}
									}
								}
							}
						}
						// 套装加成，每种套装只计算一次
						byte setId0 = 0;
						byte setId1 = 0;
						byte setId2 = 0;
						byte setId3 = 0;
						// Each set id counts once, and up to four distinct ids are tracked. When
						// at least the required number of pieces of a set are worn, every piece of
						// that set adds its set columns from 19 onward to nEspecial by mask bit.
						for (int slot = 0; slot < 8; ++slot) {
							final byte setId = (byte) game.disp.vecGetSetData(game.disp.nFurnishmentData, this.nShortData[slot + 15] - 1, 17, 0, null, false);
							final byte setRequired = (byte) game.disp.vecGetSetData(game.disp.nFurnishmentData, this.nShortData[slot + 15] - 1, 16, 0, null, false);
							if (setId > 0 && setId0 != setId && setId1 != setId && setId2 != setId && setId3 != setId) {
								if (setId0 == 0) {
									setId0 = setId;
								} else if (setId1 == 0) {
									setId1 = setId;
								} else if (setId2 == 0) {
									setId2 = setId;
								} else if (setId3 == 0) {
									setId3 = setId;
								}
								byte setCount = 0;
								for (int other = 0; other < 8; ++other) {
									if (game.disp.vecGetSetData(game.disp.nFurnishmentData, this.nShortData[other + 15] - 1, 17, 0, null, false) == setId) {
										++setCount;
									}
								}
								if (setCount >= setRequired) {
									for (int other = 0; other < 8; ++other) {
										if (game.disp.vecGetSetData(game.disp.nFurnishmentData, this.nShortData[other + 15] - 1, 17, 0, null, false) == setId) {
											final short setMask = (short) game.disp.vecGetSetData(game.disp.nFurnishmentData, this.nShortData[other + 15] - 1, 18, 0, null, false);
											if (setMask > 0) {
												byte setIndex = 0;
												for (int bit = 0; bit < 8; ++bit) {
													if ((setMask >> bit & 0x1) == 0x1) {
														final short setValue = (short) game.disp.vecGetSetData(game.disp.nFurnishmentData, this.nShortData[other + 15] - 1, setIndex + 19, 0, null, false);
														this.nEspecial[bit] += setValue;
														++setIndex;
													}
												}
											}
										}
									}
								}
							}
						}
					} else {
						this.nShortData[11] = (short) game.disp.vecGetSetData(game.disp.nCharacterData, characterId, 9, 0, null, false);
					}
					this.nShortData[14] = (short) game.disp.vecGetSetData(game.disp.nCharacterData, characterId, 26, 0, null, false);
					this.Critical = (byte) game.disp.vecGetSetData(game.disp.nCharacterData, characterId, 27, 0, null, false);
					// Life and nShortData[4] start full.
					this.nIntData[0] = this.nIntData[1];
					this.nShortData[4] = this.nShortData[6];
				} else {
					// Past level 99 the level is clamped and no growth happens. Otherwise titles
					// 10 to 15 are rechecked, the growth row for game.SelectPlayer raises the
					// maxima and refills them, and four player stats increase.
					if (this.nShortData[25] > 99) {
						this.nShortData[25] = 99;
					} else {
						game.CheckTitleLevel(10, true);
						game.CheckTitleLevel(11, true);
						game.CheckTitleLevel(12, true);
						game.CheckTitleLevel(13, true);
						game.CheckTitleLevel(14, true);
						game.CheckTitleLevel(15, true);
						this.nIntData[1] += game.PlayerUpdatePoint[game.SelectPlayer][4];
						this.nShortData[6] += game.PlayerUpdatePoint[game.SelectPlayer][5];
						this.nIntData[0] = this.nIntData[1];
						this.nShortData[4] = this.nShortData[6];
						game.player.nShortData[7] += game.PlayerUpdatePoint[game.SelectPlayer][0];
						game.player.nShortData[8] += game.PlayerUpdatePoint[game.SelectPlayer][1];
						game.player.nShortData[9] += game.PlayerUpdatePoint[game.SelectPlayer][2];
						game.player.nShortData[24] += game.PlayerUpdatePoint[game.SelectPlayer][3];
					}
				}
			}
		}
	}
}
