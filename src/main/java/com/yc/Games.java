/*
 * Runs one game session. It keeps the loaded map as bit-packed tile layers, along with the player,
 * pet, NPC and building objects and the task, title and status arrays, and advances them one tick
 * per run() call before draw() paints the result. newGame() builds the player, pet and helper
 * objects and clears progress. loadMap() then fills the map through disp.resLoadMap and rebuilds
 * the object lists, minimap and scroll buffer, so both must come before run() or draw(). run()
 * switches on the state byte held in getSetStatus slot 0 and treats triggerVector as a stack of
 * scripted steps, while nWorkData and the bUpdate flags are shared by nearly every method.
 */
package com.yc;

import android.graphics.Point;

import com.obvator.thor4.GameActivity;

import java.util.Random;
import java.util.Vector;

import sevn.android.api.lcdui.Graphics;
import sevn.android.api.lcdui.Image;

/**
 * Built with the owning MainDisp and the map count; the count fixes how many per-map NPC status
 * arrays nNPCStatus holds, so loadMap can only index map numbers below it.
 */
public class Games 
{
	public static final int ACTIVATION = 0;
	public static final int COMBINATION = 9;
	public static final int DISCOUNTCARD = 7;
	public static final byte EXP绘制位置 = 2;
	public static final int FLIGHT = 2;
	public static final int GODANGRY = 10;
	/**
	 * The GS_ codes are the game states kept in status slot 0 through getSetStatus; run()
	 * dispatches on them and isMenuHide() treats every state other than GS_RUN as menu-hidden.
	 */
	static final byte GS_FIGHTGUT = 16;
	static final byte GS_GOMAP = 1;
	static final byte GS_INFO = 5;
	static final byte GS_LOAD = 0;
	static final byte GS_LOADGAME = 3;
	static final byte GS_LOADMAP = 2;
	static final byte GS_NPCCOMBINING = 9;
	static final byte GS_NPCGOODS = 7;
	static final byte GS_NPCMAP = 13;
	static final byte GS_NPCPET = 14;
	static final byte GS_NPCSHOPPING = 17;
	static final byte GS_NPCSKILL = 8;
	static final byte GS_NPCSMS = 15;
	static final byte GS_NPCSTATUS = 6;
	static final byte GS_NPCSYSTEM = 12;
	static final byte GS_NPCTASK = 10;
	static final byte GS_NPCTITLE = 11;
	static final byte GS_NPCWAREHOUSE = 18;
	static final byte GS_QTE = 20;
	public static final byte GS_RUN = 4;
	static final byte GS_TRIGGER = 19;
	public static final byte HP绘制位置 = 0;
	public static final int LEVELUP = 3;
	public static final int MAPWEAPON = 5;
	public static final int MONEY = 4;
	public static final byte MP绘制位置 = 1;
	public static final int RESURRECTION = 1;
	public static final int RMBSET = 8;
	public static final int RMBSET2 = 11;
	public static final int RMBSET3 = 12;
	public static final int TREASUREBOX = 6;
	static final byte TRIGGER_多项选择 = 5;
	static final byte TRIGGER_定制触发1 = 3;
	static final byte TRIGGER_定制触发2 = 4;
	static final byte TRIGGER_对话 = 8;
	static final byte TRIGGER_延迟 = 9;
	static final byte TRIGGER_开始移动 = 10;
	static final byte TRIGGER_执行按键 = 15;
	static final byte TRIGGER_拉黑 = 6;
	static final byte TRIGGER_按键检测 = 14;
	static final byte TRIGGER_接任务 = 12;
	static final byte TRIGGER_接任务2 = 13;
	static final byte TRIGGER_播放动作 = 11;
	static final byte TRIGGER_普通 = 0;
	static final byte TRIGGER_移屏 = 7;
	static final byte TRIGGER_询问否定 = 2;
	static final byte TRIGGER_询问确定 = 1;
	/**
	 * Several of these byte constants (the skill, attack, wing, quick-save and shop ones) are
	 * frame indexes that getKey passes to disp.Fin_getFrame to place touch rectangles.
	 */
	public static final byte 快速保存位置 = 22;
	public static final byte 打开包裹位置 = 32;
	public static final byte 打开商店位置 = 23;
	public static final byte 技能NUM1位置 = 3;
	public static final byte 技能NUM3位置 = 4;
	public static final byte 技能NUM7位置 = 5;
	public static final byte 技能NUM9位置 = 6;
	public static final byte 技能NUMPound位置 = 8;
	public static final byte 技能NUMStar位置 = 7;
	public static final byte 攻击键位置 = 13;
	public static final byte 方向键中心位置 = 29;
	public static final byte 点击翅膀飞行位置 = 11;
	public static final byte 红药位置 = 9;
	public static final byte 蓝药位置 = 10;

	public static String nSmsPointFee;
	public static String sSmsPointName;
	/**
	 * Set by Fin_SMSSend to the command it was given; -1 before any send.
	 */
	public static int currentSmsPoint = -1;
	/**
	 * (-1, -1) marks the joystick as not shown: drawyaogan(Graphics) tests DrawYGPoint against -1,
	 * and loadMap and the dialogue step reset it to that value.
	 */
	public static Point DrawYPPoint = new Point(-1, -1);
	public static Point DrawYGPoint = new Point(-1, -1);

	/**
	 * Unit grid steps as (x, y) for directions 0..3: 0 is (0,1), 1 is (1,0), 2 is (0,-1), 3 is
	 * (-1,0); getNewPos scales them and FindRound receives the same table.
	 */
	static short[][] nDirXY = { { 0,1 }, { 1,0 }, { 0,-1 }, { -1,0 }};

	/**
	 * Map header as read here: [0] map type, [1]..[5] bit shifts of layers 0..4 inside each
	 * nMapData cell, [6]..[9] projection factors used by gridToPos, getNewPos and posToGrid, [10]
	 * and [11] tile width and height in pixels.
	 */
	protected byte [] mapInfo;
	/**
	 * Tiles as [row][column]; each int packs up to five layers, read with getLayerData and written
	 * with setLayerData.
	 */
	protected int[][] nMapData;
	/**
	 * Read at index tile*2-1, where tile is the doubled layer-0 value of a cell: bits 0..3 block
	 * the four quarters of the tile (15 blocks all of it), bits 4..9 and 10..15 hold turn offsets
	 * stored plus 31.
	 */
	protected short[] mapItem;
	protected short[] dibInfo;
	protected short[] frameInfo;
	/**
	 * Per-layer masks applied after the shift; a zero mask makes that layer read as 0 and refuse
	 * writes.
	 */
	protected int []  nMask;
	/**
	 * Its length plus one sizes the NPC status array created for a map on its first visit.
	 */
	protected int[][] nItemInfo;
	/**
	 * Dialogue text indexed [triggerId][wordId]; the dialogue step splits an entry on newlines.
	 */
	protected String[][] strItemInfo;
	public boolean isDynamic;
	
	public Image miniMapBuffer1;
	public Image miniMapBuffer2;
	int MapWidth;
	int MapHeight;
	int MapX;
	int MapY;
	int MapW;
	int MapH;
	/**
	 * Minimap pixels per two tiles, chosen in createMiniMap: 6 up to 40 tiles a side, 4 up to 80,
	 * 2 above that.
	 */
	int MapBili = 2;
	/**
	 * Extra marker scale: 1 when miniMapSize is 1, otherwise 2, set by initMiniMap.
	 */
	int MapBili2 = 1;
	int miniMapX;
	int miniMapY;
	Graphics miniMapgraphicsBuffer1;
	/**
	 * 0 hides the minimap; 1 draws the background image and the markers; any other value draws
	 * only the markers, at double scale.
	 */
	public int miniMapSize = 0;
	
	/**
	 * Shared scratch and view data: [0],[1] results of gridToPos and getNewPos, [2]..[5] visible
	 * tile range, [6],[7] camera offset, [8],[9] extents used to clamp the camera, [10],[11] map
	 * width and height in tiles.
	 */
	protected short[] nWorkData;
	/**
	 * Sprite id tables from map loading: [0] is looked up by layer-1 values, [1] by layer-2
	 * values, the selected hero and the pet.
	 */
	protected short[][] nObjItem;
	/**
	 * Screen clip as left, top, right, bottom; the camera is centred and clamped inside it.
	 */
	protected short[] nWorkClip;
	protected short[] nUiWorkClip;
	/**
	 * One status byte per map object, indexed by map number; null until the map is first loaded,
	 * then filled with 1.
	 */
	protected byte[][] nNPCStatus;
	
	/**
	 * Per task id: [0] state (1 active, 2 finished by Fin_GameTask), [1] kind, [2] item id to
	 * count, [3] required amount, [4] current amount.
	 */
	protected byte[][] nGameTask = new byte[70][5];
	/**
	 * [0] counts ticks, [1] holds four byte slots and [2] wider slots, both reached through
	 * getSetStatus; slot 0 is the game state and slot 2 the current map.
	 */
	protected int []   nGameStatus = new int[3];
	/**
	 * Stack of GameShare steps; the trigger state works on the last element and pushes sub-steps
	 * on top of it.
	 */
	protected Vector   triggerVector = new Vector();
	protected boolean  bActivity;
	protected boolean  ScreenCenter;
	public boolean  bNew=false;
	
	public XObj obj;
	protected XObj target;
	public int action;
	public short nTurn;
	public short nTurnY;
	public short nMoveX;
	public short nMoveY;
	protected boolean inActivity;
	/**
	 * delayTime is the length in ticks of a delay step and countTime the ticks already spent on
	 * it.
	 */
	public int  delayTime,countTime;
	
	public String[] StrWords;
	/**
	 * wordType selects how the dialogue step shows its text; wordId picks the strItemInfo entry
	 * and wordCount the current line of it.
	 */
	public int wordType;
	public int wordIndex,wordChangeTime,wordCount,wordId;
	/**
	 * Task whose progress the task and map panel steps recount.
	 */
	public int saveTaskId;
	
	protected MainDisp disp;

	public boolean bHide = false;
	public boolean bEnableMagic;

	/**
	 * Holds the open panel at index 0; run() creates it when the list is empty and draw() casts it
	 * by GameUI.nDrawClass, so the two must agree. ChangeTheMap empties it.
	 */
	Vector nother = new Vector();
	
	protected GameShare gameshare;
	protected GamesData gamesData;
	protected BufferMap bufferMap;
	public XPlayer player;
	protected XPet pet;
	protected int SelectPlayer = 0;

	protected byte QTEButton;
	protected byte QTEindex;
	protected byte[] QTEkey;
	protected byte QTEnum;
	protected short QTEtime;
	protected byte QTEtype;
	protected short SkillButtonTime;
	protected byte SkillIndex;
	protected byte[] SkillNum;
	protected byte lastButton;
	protected int decSel;
	protected byte nSaleArea;
	protected byte nTaskCount;
	protected byte shoppingType;
	protected short sendSmsNumber;

	/**
	 * Weather particle groups; null means no weather and is set on every map load.
	 */
	protected Weather[] Weather;
	protected byte WeatherType;
	
	protected byte nCGcurrent = 0,nCGFrame = 0,nCGFont = 0;
	
	protected byte[][] PlayerUpdatePoint = new byte[][] {
			new byte[] { 0, 3, 1, 1, 10, 10 },
			new byte[] { 1, 0, 1, 3, 10, 30 },
			new byte[] { 2, 0, 2, 1, 20, 10 } };
	protected short WareHouseLineNumber = 1;
	protected byte WareHouseBuyNum = 0;
	private Random rand = new Random();
	/**
	 * Current map number, set by loadMap; map 52 hides the minimap.
	 */
	protected byte TollGate = -1;
	public byte[] addEspe=new byte[]{40,15,20};
	protected byte nTaskType = -1;
	protected byte nTaskMap = -1;

	/**
	 * Collision cell size in pixels, set from the tile size when a map loads; passAble divides
	 * positions by it.
	 */
	protected byte[] gridSize={16,16};
	/**
	 * Bit 1 requests a redraw of the map layers and bit 2 a rebuild of the depth-sorted drawObjs;
	 * draw() resets it to 0 when no panel is open.
	 */
	protected byte bUpdate=0x7f;
	public boolean bOver=true;
	protected String strName;
	protected boolean showTitle;
	protected int showTitleIndex,showTitleName;
	protected long startTime;
	/**
	 * Text queues of string and int[] pairs: nMapWord for map names, nWord for other texts.
	 */
	protected Vector nWord = new Vector(),nMapWord = new Vector();
	protected boolean nDrawMapName=false;
	protected boolean nDrawGetGoods=false;

	protected boolean gameOver=false;
	protected boolean autoSaveOk=false;
	protected boolean autoSaveFail=false;
	protected boolean combineOk=false;
	public boolean OnlyMove=false;
	/**
	 * Icon size, 60 or 40 by screen class, and its half.
	 */
	final byte iconW;
	final byte iconW2;

	protected boolean nCritical;
	protected boolean nDrawHurtUI;
	protected short killEnemy;
	protected short useRedItemTime;
	protected short useBlueItemTime;
	protected byte [] OpenMap;
	protected byte [] LeiGuang;
	protected byte [] nTitle;
	/**
	 * Points granted per title id when CheckTitleLevel first awards that title.
	 */
	protected short[]nTitlePoint={100,200,500,1500,3000,100,200,500,1500,3000,100,200,500,1000,2000,4000,400,200,200,1000,100,100,100,200,400,800,100,200,400,800,200,100,400,800,2000,1200,1500,2000,100,200,400,400,800,400,1500,1500,3000,2000};
	protected short TitlePoint;
	protected boolean onlyOne=false;
	protected boolean jumpDialog=false;
	protected boolean isDialog=false;
	protected boolean inUI=false;
	protected boolean isKey=false;
	protected short[] RmsLevel = { -1, -1, -1};
	protected byte[] RmsMap = { -1, -1, -1};
	protected byte[] RmsHead = { -1, -1, -1};
	protected FindRound NpcFindRound;	
	protected final boolean support_weather = true;
	protected boolean dynamicMove = false;
	protected boolean dynamicStand = false;
	/**
	 * Percent thresholds for automatic potions, [0] for HP and [1] for MP; at 50 a potion is used
	 * once the value drops below half its maximum.
	 */
	protected byte[] AutoDrink = { 50, 50 };
	protected byte[] WeiDu = new byte[31];
	protected boolean WeiDuJudge = false;
	protected int ClockTime = 0;
	protected boolean drawClock = false;

	protected Vector buildings;
	protected Vector npcs;
	protected Vector drawObjs;

	/**
	 * Sets the screen-dependent icon width, full-screen clips and empty object lists, splits the
	 * message table strGameData[8] into StrWords and clears that slot, and seeds the random
	 * generator with the clock.
	 */
	public Games(MainDisp disp,int mapCount)
	{
		iconW = (byte) (MainDisp.screen_device > MainDisp.screen_middle ? 60 : 40);
		iconW2 = (byte) (iconW >> 1);
		this.disp = disp;
		nWorkData=new short[12];
		nObjItem=new short[2][];
		nWorkClip = new short[4];
		nWorkClip[0] = 0;
		nWorkClip[1] = 0;
		nWorkClip[2] = MainDisp.decWidth;
		nWorkClip[3] = MainDisp.decHeight;
		nUiWorkClip = new short[4];
		nUiWorkClip[0] = 0;
		nUiWorkClip[1] = 0;
		nUiWorkClip[2] = MainDisp.decWidth;
		nUiWorkClip[3] = MainDisp.decHeight;

		nNPCStatus = new byte[mapCount][];
		buildings=new Vector();
		npcs=new Vector();
		drawObjs=new Vector();
		StrWords=MainDisp.splitString(this.disp.strGameData[8], '\n');
		// The slot is dropped once split, leaving StrWords as the copy kept here.
		this.disp.strGameData[8]=null;

		rand.setSeed(System.currentTimeMillis());
		OpenMap=new byte[80];
		LeiGuang=new byte[4];
		nTitle=new byte[60];
	}

	/**
	 * Replaces each occurrence of oldStr from left to right, collecting the text before each match
	 * plus newStr and continuing in the rest. Example: ("a-b-c", "-", "+") finds index 1 twice in
	 * the shrinking rest and returns "a+b+c". When oldStr and newStr are the same reference, the
	 * input comes back unchanged.
	 */
	final static String replace(String str, String oldStr, String newStr) {
		String output = str;
		String leftStr = str;
		if (oldStr != newStr) {
			int posTag = str.indexOf(oldStr);
			String result = "";
			while (posTag >= 0) {
				String beforStr = leftStr.substring(0, posTag);
				result += beforStr + newStr;
				int nextPos = posTag + oldStr.length();
				if (nextPos >= str.length()) {
					leftStr = "";
					break;
				}
				leftStr = leftStr.substring(nextPos);
				posTag = leftStr.indexOf(oldStr);
			}
			return result + leftStr;
		}
		return output;
	}
	
	/**
	 * Returns a derived combat value chosen by type. Most cases add equipment specials from
	 * nEspecial, a skill level nSkill[n][1] and, for the player, a bonus read from the equipped
	 * potion row. Case 9 is a damage roll that also writes its bounds back into nShortData[10] and
	 * [11].
	 */
	public int CalculationFormula(int type, XObj obj) {
		int nResult = 0;
		switch (type) {
		case 0:
			// The hero's base [23] is joined by one stat chosen by SelectPlayer: index 8, 24 or 7
			// for heroes 0, 1 and 2. An object that is neither player nor pet gets 0.
			if (obj == player) {
				short value1 = 0;
				switch (SelectPlayer) {
				case 0:
					value1 = obj.nShortData[8];
					break;
				case 1:
					value1 = obj.nShortData[24];
					break;
				case 2:
					value1 = obj.nShortData[7];
					break;
				default:
					break;
				}
				nResult = obj.nShortData[23] + value1;
			} else if (obj == pet) {
				nResult = obj.nShortData[10] + obj.nShortData[7]
						* 2;
			}
			break;
		case 1:
			if (obj == player || obj == pet) {
				// Example: [12]=20, [7]=10, skill 19 at level 2 and [24]=50 give 20 + 5 + 300/100
				// = 28.
				nResult = obj.nShortData[12]
						+ (obj.nShortData[7] / 2)
						+ ((obj.nSkill[19][1] * 3) * obj.nShortData[24])/100;
			} else {
				nResult = obj.nShortData[12];
			}
			break;
		case 2:
			int xxdj = 0;
			// When potion slot nFurnishment[0][4] is set, column 6 of its potion row is added, and
			// a lookup at or below 0 counts as 0. Cases 3, 4, 5 and 7 do the same with columns 9,
			// 8, 7 and 5.
			if (obj == player && player.nFurnishment[0][4] > 0) {
				xxdj = disp.vecGetSetData(disp.nPotionsData,
						 player.nFurnishment[0][4]
								+ player.nFMOffset - 1, 6,
						0, null, false);
				if (xxdj <= 0)
					xxdj = 0;
			}
			nResult = obj.Critical + (obj.nShortData[8] / 28)
					+ obj.nEspecial[0] + obj.nSkill[6][1] + xxdj;
			break;
		case 3:
			int psgj = 0;
			if (obj == player && player.nFurnishment[0][4] > 0) {
				psgj = disp.vecGetSetData(disp.nPotionsData,
						 player.nFurnishment[0][4]
								+ player.nFMOffset - 1, 9,
						0, null, false);
				if (psgj <= 0)
					psgj = 0;
			}
			if (obj == player || obj == pet) {
				nResult = obj.nEspecial[1]
						+ obj.nSkill[9][1] + psgj + (obj.nShortData[8] / 28);
			} else {
				nResult = obj.nShortData[8];
			}
			break;
		case 4:
			int psbj = 0;
			if (obj == player && player.nFurnishment[0][4] > 0) {
				psbj = disp.vecGetSetData(disp.nPotionsData,
						 player.nFurnishment[0][4]
								+ player.nFMOffset - 1, 8,
						0, null, false);
				if (psbj <= 0)
					psbj = 0;
			}
			nResult = obj.nEspecial[5]
					+ obj.nSkill[27][1] + psbj;
			break;
		case 5:
			int fsmz = 0;
			if (obj == player && player.nFurnishment[0][4] > 0) {
				fsmz = disp.vecGetSetData(disp.nPotionsData,
						 player.nFurnishment[0][4]
								+ player.nFMOffset - 1, 7,
						0, null, false);
				if (fsmz <= 0)
					fsmz = 0;
			}
			nResult = (obj == player) ? obj.nEspecial[4]
					+ obj.nSkill[26][1] + fsmz : obj.nShortData[7];
			break;
		case 6:
			nResult =  obj.nEspecial[2]
					+ obj.nSkill[7][1]
					+ obj.nSkill[17][1];
			break;
		case 7:
			xxdj = 0;
			if (obj == player && player.nFurnishment[0][4] > 0) {
				xxdj = disp.vecGetSetData(disp.nPotionsData,
						 player.nFurnishment[0][4]
								+ player.nFMOffset - 1, 5,
						0, null, false);
				if (xxdj <= 0)
					xxdj = 0;
			}
			nResult =  obj.nEspecial[3]
					+ obj.nSkill[16][1] + xxdj;
			break;
		case 8:
			nResult = obj.nEspecial[6];
			break;
		case 9:
			if (obj == player) {
				short value2 = 0;
				switch (SelectPlayer) {
				case 0:
					value2 = obj.nShortData[8];
					break;
				case 1:
					value2 = obj.nShortData[24];
					break;
				case 2:
					value2 = obj.nShortData[7];
					break;
				default:
					break;
				}
				// Roll bounds: low is 90% of [23] plus the hero stat; high is [23] plus
				// [23]*[8]/14/[25] plus the same stat. Example: [23]=100, [8]=28, [25]=10, stat 5
				// gives low 95 and high 100+20+5 = 125.
				obj.nShortData[10] = (short) (obj.nShortData[23] * 9 / 10 + value2);
				obj.nShortData[11] = (short) (obj.nShortData[23] + obj.nShortData[23]
						* obj.nShortData[8] / 14 / obj.nShortData[25] + value2);
				// The short cast wraps when the high bound passes 32767; it is then pinned at
				// 32000.
				if (obj.nShortData[11] < 0) {
					obj.nShortData[11] = 32000;
				}
				
				// getRand(high-low+1) makes both bounds reachable: 95 plus 0..30 gives 95..125.
				nResult = obj.nShortData[10]
						+ getRand(obj.nShortData[11]
								- obj.nShortData[10] + 1);
			} else if (obj == pet) {
				// Pet damage is the base [10] + 2*[7] plus up to a tenth of it: [10]=40 and [7]=5
				// give 50 + getRand(5), so 50..54.
				nResult = obj.nShortData[10]
						+ obj.nShortData[7]
						* 2
						+ getRand((obj.nShortData[10]
								+ obj.nShortData[7] * 2 + 1) / 10);
			} else {
				nResult = obj.nShortData[10]
						+ getRand(obj.nShortData[11]
								- obj.nShortData[10] + 1);
			}
			break;
		default:
			break;
		}
		return nResult;
	}

	/**
	 * Clears per-map transient UI: the open panel, the hurt and boss displays, the camera lock and
	 * the task notice counter. loadMap calls it for every map except 136.
	 */
	void ChangeTheMap() {
		nother.removeAllElements();
		GameUI.nDrawClass = -1;
		player.nHurtUi = 0;
		nDrawHurtUI = false;
		player.drawBossLife = false;
		nCritical = false;
		ScreenCenter=false;
		bActivity=false;
		nTaskCount=0;
	}

	/**
	 * Awards title showTitleName once its counter meets the threshold of its case (kills, money,
	 * level in nShortData[25], potion uses or soul). Example: killEnemy at 250 with id 1 passes
	 * 200, so nTitle[1] becomes 1 and TitlePoint grows by nTitlePoint[1] = 200.
	 */
	void CheckTitleLevel(int showTitleName, boolean show) {
		boolean reached;
		switch (showTitleName) {
		case 0:
			reached = killEnemy >= 50;
			break;
		case 1:
			reached = killEnemy >= 200;
			break;
		case 2:
			reached = killEnemy >= 1000;
			break;
		case 3:
			reached = killEnemy >= 3000;
			break;
		case 4:
			reached = killEnemy >= 10000;
			break;
		case 5:
			reached = player.nMoney >= 1000;
			break;
		case 6:
			reached = player.nMoney >= 10000;
			break;
		case 7:
			reached = player.nMoney >= 50000;
			break;
		case 8:
			reached = player.nMoney >= 300000;
			break;
		case 9:
			reached = player.nMoney >= 1000000;
			break;
		case 10:
			reached = player.nShortData[25] >= 10;
			break;
		case 11:
			reached = player.nShortData[25] >= 30;
			break;
		case 12:
			reached = player.nShortData[25] >= 50;
			break;
		case 13:
			reached = player.nShortData[25] >= 70;
			break;
		case 14:
			reached = player.nShortData[25] >= 85;
			break;
		case 15:
			reached = player.nShortData[25] >= 99;
			break;
		case 17:
			reached = useRedItemTime >= 222;
			break;
		case 18:
			reached = useBlueItemTime >= 222;
			break;
		case 19:
			reached = player.nSoul >= 99999;
			break;
		default:
			// titles without a counter are granted right away
			reached = true;
			break;
		}
		// The nTitle flag lets each award happen once; show only controls the banner.
		if (reached && nTitle[showTitleName] == 0) {
			nTitle[showTitleName] = 1;
			if (show) {
				this.showTitleName = showTitleName;
				showTitle = true;
			}
			TitlePoint += nTitlePoint[showTitleName];
		}
	}

	/**
	 * Sum 1 + 2 + ... + Num, so 4 gives 10; zero or a negative value gives 0.
	 */
	int CountAdd(int Num) {
		int ret=0;
		if(Num>0){
			for(int i=0;i<Num;i++){
				ret+=i+1;
			}
			return ret;
		}else{
			return 0;
		}
	}

	/**
	 * Replaces the trigger interpreter and the data helper with fresh ones bound to this game and
	 * rewinds the CG counters; newGame calls it before building the player.
	 */
	void Fin_AllRest() {
		gameshare = new GameShare(this);
		gamesData = new GamesData(this);
		nCGcurrent = 0;
		nCGFont = 0;
		nCGFrame = 0;
	}

	/**
	 * Moves an active task (state 1) to finished (state 2) once its count [4] reaches the
	 * requirement [3]. nTaskCount is set to 9 only when it is 0, so a nonzero value stays as it
	 * was.
	 */
	void Fin_GameTask(int taskId) {
		if (nGameTask[taskId][0] == 1 && nGameTask[taskId][4] >= nGameTask[taskId][3]) {
			nGameTask[taskId][0] = 2;
			if (nTaskCount == 0) {
				nTaskCount = 9;
			}
		}
	}
	
	/**
	 * Records infoCmd in currentSmsPoint and calls disp.hideNotify, then posts the message dialog
	 * to the Android UI thread, since views may only be touched there; infoCmd is final so the
	 * Runnable can capture it.
	 */
	void Fin_SMSSend(final int infoCmd, String key, int point, int isPresent){
		currentSmsPoint = infoCmd;
		disp.hideNotify();
		GameActivity.getInstance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				GameActivity.getInstance().MessageDialog(infoCmd,false);
			}
		});
	}

	/**
	 * With inGoods, counts the bag entries whose first short is itemId; with countEquipped it also
	 * adds one if any of the eight equipment slots nShortData[15..22] holds itemId + 1. Without
	 * inGoods it reads the stack size nArrayGoods[itemId][2], cast to a byte. Example: two in the
	 * bag and one worn gives 3.
	 */
	byte ItemAmount(int itemId, boolean inGoods, boolean countEquipped) {
		byte amount = 0;
		if (inGoods) {
			for (int i = 0; i < player.nGoods.size(); i++) {
				if (itemId == ((short[]) player.nGoods.elementAt(i))[0]) {
					amount++;
				}
			}
			if (countEquipped) {
				for (int i = 0; i < 8; i++) {
					if (itemId == player.nShortData[i + 15] - 1) {
						return (byte) (amount + 1);
					}
				}
			}
			return amount;
		}
		amount = (byte) player.nArrayGoods[itemId][2];
		return amount;
	}
	
	/**
	 * Queues a map-name text as a pair: the string, then int[]{y, colour}. y starts at
	 * decHeight-30 and each pair already queued pushes it one nLineH lower, so with one pair
	 * present the new one starts at decHeight-30+nLineH. Nothing is queued when the latest queued
	 * text equals StrWords[39].
	 */
	void addWord(String word) {
		if(nMapWord.size()<=1 || !StrWords[39].equals(nMapWord.elementAt(nMapWord.size()-2).toString())){
			int []a=new int[2];
			a[0]=MainDisp.decHeight-30+nMapWord.size()/2*disp.nLineH;	
			a[1]=0xffffff;
			nMapWord.addElement(word);
			nMapWord.addElement(a);
		}
	}

	/**
	 * Returns a new image in which each pixel equal to rgb becomes fully transparent and every
	 * other pixel keeps its colour with the alpha replaced; -1 means opaque 255. With alpha 150, a
	 * pixel 0xFF123456 becomes 0x96123456.
	 */
	public Image changeImage(Image newImage, int alpha, int rgb) {
		int width = newImage.getWidth();
		int height = newImage.getHeight();
		int[] data = new int[width * height];
		newImage.getRGB(data, 0, width, 0, 0, width, height);

		if (alpha == -1) {
			alpha = 255;
		}

		for (int ii = 0; ii < data.length; ii++) {
			if (data[ii] != rgb) {
				data[ii] &= 0x00ffffff;
				data[ii] |= alpha << 24;
			} else {
				data[ii] = 0x00000000;
			}
		}

		return Image.createRGBImage(data, width, height, true);
	}
	
	/**
	 * Paints a collision map with one pixel per tile quarter into miniMapBuffer1, then makes it
	 * translucent. Example: a 30x30 map gives MapBili 6, so the image is 90x90 plus a 2-pixel
	 * border, centred on (decWidth-72, 93). Quarter pixels sit at offsets 0 or 1 inside each
	 * tile's MapBili/2 cell. The loop bounds MapHeight*2/MapBili and MapWidth*2/MapBili equal the
	 * tile counts because MapBili is even.
	 */
	protected void createMiniMap() {
		if(nMapData[0].length<=80 && nMapData.length<=80){
			if (nMapData[0].length<=40 && nMapData.length<=40) {
				MapBili=6;
			}else{
				MapBili=4;
			}
		}else{
			MapBili=2;
		}
		MapWidth = (nMapData[0].length * MapBili / 2);
		MapHeight = (nMapData.length * MapBili / 2);
		MapX = 1;
		MapY = 1;
		MapW = MapWidth;
		MapH = MapHeight;
		miniMapX=MainDisp.decWidth-MapWidth/2-72;
		miniMapY=93-MapHeight/2;
		miniMapBuffer1 = Image.createImage(MapW + 2, MapH + 2);
		miniMapgraphicsBuffer1 = miniMapBuffer1.getGraphics();
		miniMapgraphicsBuffer1.setColor(0);
		for (int a = 0; a < MapHeight*2/MapBili; a++) {
			for (int b = 0; b < MapWidth*2/MapBili; b++) {
				// A layer-0 value of 0 (temp below 2) is drawn as fully blocked, and tiles whose
				// four block bits are all clear are skipped.
				int temp=((nMapData[a][b] >> mapInfo[1]) & nMask[0])*2;
				if(temp>=2 && (mapItem[temp-1]&0xf)==0){
					continue;
				}
				// each of the four low bits blocks one quarter of the tile
				for (int i = 0; i < 4; i++) {
					if (temp < 2 || ((mapItem[temp-1] >> i) & 0x1) == 0x1) {
						switch (i) {
						case 0:
							// A rectangle of width and height 0 sets a single pixel.
							miniMapgraphicsBuffer1
									.drawRect(MapX + MapBili*b/2+ 0, MapY + MapBili*a/2+ 0, 0, 0);
							break;
						case 1:
							miniMapgraphicsBuffer1
									.drawRect(MapX + MapBili*b/2+ 1 + 0, MapY + MapBili*a/2+ 0, 0, 0);
							break;
						case 2:
							miniMapgraphicsBuffer1
									.drawRect(MapX + MapBili*b/2+ 1 + 0, MapY + MapBili*a/2 + 1 + 0, 0, 0);
							break;
						case 3:
							miniMapgraphicsBuffer1
									.drawRect(MapX + MapBili*b/2+ 0, MapY + MapBili*a/2 + 1 + 0, 0, 0);
							break;
						default:
							break;
						}
					}
				}
			}
		}

		// Buildings of kind 40 add their blocked quarters, chosen by which sides of nDefRect reach
		// past the object's tile origin.
		for (int i = 0; i < buildings.size(); i++) {
			XObj obj=(XObj)buildings.elementAt(i);
			// An object's kind is bits 4..9 of nObjSpeed; loadMap keeps kinds 40 and 50 in
			// buildings.
			int temp = (obj.nObjSpeed >> 4) & 63;
			
			if (temp == 40) {
				if (obj.nDefRect[0] < 0 && obj.nDefRect[1] < 0) {
					miniMapgraphicsBuffer1.drawRect(MapX + obj.nByteData[0] * MapBili/2 + 0, MapY + obj.nByteData[1] * MapBili/2 + 0, 0, 0);
				}
				if (obj.nDefRect[2] > 0 && obj.nDefRect[1] < 0) {
					miniMapgraphicsBuffer1.drawRect(MapX + obj.nByteData[0] * MapBili/2 + 1 + 0, MapY + obj.nByteData[1] * MapBili/2 + 0, 0, 0);
				}
				if (obj.nDefRect[2] > 0 && obj.nDefRect[3] > 0) {
					miniMapgraphicsBuffer1.drawRect(MapX + obj.nByteData[0] * MapBili/2 + 1 + 0, MapY + obj.nByteData[1] * MapBili/2 + 1 + 0, 0, 0);
				}
				if (obj.nDefRect[0] < 0 && obj.nDefRect[3] > 0) {
					miniMapgraphicsBuffer1.drawRect(MapX + obj.nByteData[0] * MapBili/2 + 0, MapY + obj.nByteData[1] * MapBili/2 + 1 + 0, 0, 0);
				}
			}
		}
		miniMapgraphicsBuffer1.drawRect(0, 0, MapW + 1, MapH + 1);
		// Pixels equal to disp.ntestRGB become transparent; all others, the black wall pixels and
		// the border included, get alpha 150.
		miniMapBuffer1 = changeImage(miniMapBuffer1,150, disp.ntestRGB);
		
		initMiniMap();
	}

	/**
	 * Paints a frame. Map layers, dropped goods, weather, HUD, minimap, map name and boss bar are
	 * drawn when a bUpdate bit asks for it, inUI is false and bufferMap exists. After that, either
	 * the open panel or the QTE prompt and black screen are drawn.
	 */
	void draw(Graphics g) {
		if(bHide){
			return ;
		}
		if ((bUpdate & (1|2)) != 0 && !inUI && bufferMap!=null) {
			g.setColor(0);
			g.fillRect(0, 0, MainDisp.decWidth, MainDisp.decHeight);
			bufferMap.runVibrate(g);
			// While a white or black screen effect runs, it takes the place of the map image.
			if(!bufferMap.runWhiteScreen(g) && !bufferMap.runBlackScreen(g)){
				bufferMap.drawBuffer(g);
			}
			for (int i = 0; i < gamesData.downGoods.size(); i++) {
				short[] goods = (short[]) gamesData.downGoods.elementAt(i);
				byte num;
				// Icon frame by goods type: types 4 and 8 use the fixed frames 52 and 53; 5, 6 and
				// 7 read the frame from the item, potion and pet tables; all others read it from
				// the furnishment table.
				if (goods[3] == 4) {
					num = 52;
				} else if (goods[3] == 5) {
					num = (byte) disp.vecGetSetData(disp.nItemData, goods[0], 6, 0,
							null, false);
				} else if (goods[3] == 6) {
					num = (byte) disp.vecGetSetData(disp.nPotionsData,
							goods[0], 14, 0, null, false);
				} else if (goods[3] == 7) {
					num = (byte) disp.vecGetSetData(disp.nPetData,
							goods[0], 10, 0, null, false);
				} else if (goods[3] == 8) {
					num = 53;
				} else {
					num = (byte) disp.vecGetSetData(disp.nFurnishmentData,
							goods[0], 14, 0, null, false);
				}
				
				// Goods positions are map pixels, shifted by the camera offset and by 8 to the
				// icon's corner.
				disp.drawUI(g, disp.uiSTRole, goods[1] + nWorkData[6]-8, goods[2] + nWorkData[7]-8, 9, num, nWorkClip);
			}
			bufferMap.drawItem(g);
			
			if (bufferMap.cntWScreen > 0) {
				bufferMap.cntWScreen--;
			}
			if (bufferMap.cntVibrate >0) {
				// While a vibration runs, the origin is moved by -cntX, -cntY for the layers drawn
				// after this point.
				g.translate(-bufferMap.cntX, -bufferMap.cntY);
			}
			
			drawWeather(g);
		
			player.drawUI(g);
			
			drawMiniMap(g);
			drawMapName(g);
			if(player.drawBossLife){
				g.setColor(0);
				g.drawRect(170, 60, MainDisp.decWidth - 340 - 1, 10);
				g.setColor(16711680);
				// The bar width scales with enemyUI[1] out of enemyUI[0]. Example: decWidth 800
				// gives half width 229, and 50 of 100 left gives 229*50/100*2 = 228 pixels.
				g.fillRect(171, 61, (MainDisp.decWidth - 342) / 2 * player.enemyUI[1] / player.enemyUI[0] * 2, 9);
				g.setFont(MainDisp.font);
				MainDisp.drawDString(player.drawBossName, MainDisp.decWidth / 2 - MainDisp.font.stringWidth(player.drawBossName) / 2, 59, g, 0xFFFFFF, 0, 36);	
			}
			bufferMap.runPullBlackScreen(g);
		}

		if(GameUI.nDrawClass != -1){
			if(nother!=null&&nother.size()!=0){
				inUI=false;
				// These cases must match the class run() puts into nother for each nDrawClass; a
				// mismatch throws ClassCastException.
				switch(GameUI.nDrawClass){
				case 0:
					((UI_Status)nother.elementAt(0)).drawUI(g,GameUI.nDrawClass);
					break;
				case 1:
					((UI_Goods)nother.elementAt(0)).drawUI(g,GameUI.nDrawClass);
					break;
				case 2:
					((UI_Skill)nother.elementAt(0)).drawUI(g,GameUI.nDrawClass);
					break;
				case 3:
					((UI_Combining)nother.elementAt(0)).drawUI(g,GameUI.nDrawClass);
					break;	
				case 4:
					((UI_Task)nother.elementAt(0)).drawUI(g,GameUI.nDrawClass);	
					break;
				case 5:
					((UI_Title)nother.elementAt(0)).drawUI(g,GameUI.nDrawClass);	
					break;
				case 6:
					((UI_System)nother.elementAt(0)).drawUI(g,GameUI.nDrawClass);
					break;
				case 7:
					((UI_Map)nother.elementAt(0)).drawUI(g,GameUI.nDrawClass);
					break;
				case 8:
					((UI_Pet)nother.elementAt(0)).drawUI(g,GameUI.nDrawClass);
					break;
				case 9:
					((UI_SMS)nother.elementAt(0)).drawUI(g,GameUI.nDrawClass);
					break;
				case 10:
					((UI_Shopping)nother.elementAt(0)).drawUI(g,GameUI.nDrawClass);
					break;
				case 11:		
					((UI_WareHouse)nother.elementAt(0)).drawUI(g,GameUI.nDrawClass);
					break;
				default:
					break;
				}
				
			}
		}else{
			if (getSetStatus(0, 0, false) == GS_QTE) {
				// Shows the digit key still expected, then a timer bar that is 79 pixels at
				// QTEtime 60 and 39 pixels at 30.
				disp.drawUI(g, disp.uiSTRole, MainDisp.decWidth/2, MainDisp.decHeight/2-80, 7, QTEkey[QTEindex]-'0', null);
				g.setColor(0xffffff);
				g.drawRect(MainDisp.decWidth/2-40, MainDisp.decHeight/2-60, 80, 5);
				g.setColor(0x00ff00);
				g.fillRect(MainDisp.decWidth/2-39, MainDisp.decHeight/2+1-60, QTEtime*79/60, 4);
			}
			if(bufferMap.cntBlackScreen){
				g.setColor(0);
				g.fillRect(0, 0, MainDisp.decWidth, MainDisp.decHeight);
			}
			// Reset only here, so flags raised while a panel is open stay set until it closes.
			bUpdate=0;
		}
	}
	
	/**
	 * Draws the banner and the first queued map-name text unless the HUD or nDrawMapName
	 * suppresses it; the text is held back while its y is still below decHeight-30.
	 */
	void drawMapName(Graphics g){
		if(!player.nDrawUI && !nDrawMapName){
			for (int i = 0; i < nMapWord.size()/2; i++) {
				if(i == 0){
					disp.drawUI(g, disp.uiSTRole, (MainDisp.decWidth >> 1),75, 1, 3, null);
				}
				if(i > 0){
					break;
				}
				if(((int[])nMapWord.elementAt(i*2+1))[0]>MainDisp.decHeight-30){
					continue;
				}
				
				MainDisp.draw5DString(nMapWord.elementAt(i*2).toString(), 
						MainDisp.decWidth >> 1, 
						(30-MainDisp.font.getHeight())/2+75, 
						g, 0xFFFFFF, 0x000000, 
						17);
			}
		}
	}
	
	/**
	 * Markers sit at tile * MapBili2 * MapBili/2 from the minimap origin, red for kind-50
	 * buildings and blue for the player. They grow to 4 pixels when MapBili is above 2 and
	 * MapBili2 is 2, and stay at 2 otherwise. Map 52 never shows the minimap.
	 */
	protected void drawMiniMap(Graphics g) {
		int bax=4;
		if(!player.nDrawUI && TollGate!=52 && miniMapSize!=0){
			if(miniMapSize==1){
				disp.drawUI(g, disp.uiSTRole2, MainDisp.decWidth, 0, 8, -1, null);
				g.drawImage(miniMapBuffer1, miniMapX , miniMapY , 0);
			}
		
			g.setColor(0xff0000);
			for (int i = 0; i < buildings.size(); i++) {
				XObj obj=(XObj)buildings.elementAt(i);
				int temp = (obj.nObjSpeed >> 4) & 63;
				if(temp==50){
					g.fillRect(miniMapX + MapX + obj.nByteData[0]
							* MapBili2 * MapBili/2,
							miniMapY + MapY + obj.nByteData[1]
									* MapBili2 * MapBili/2,
									MapBili>2 && MapBili2==2?bax:2, MapBili>2 && MapBili2==2?bax:2);
				}
			}
			g.setColor(0x0000ff);
			g.fillRect(miniMapX + MapX+ player.nByteData[0]
					* MapBili2 * MapBili/2, miniMapY + MapY
					+ player.nByteData[1] * MapBili2 * MapBili/2, MapBili>2 && MapBili2==2?bax:2, MapBili>2 && MapBili2==2?bax:2);
		}
	}
	
	void drawWeather(Graphics g) {
		// Weather is not drawn over a black screen.
		if(Weather!=null && !bufferMap.cntBlackScreen){
			for (int i = 0; i < Weather.length; i++) {
				Weather[i].draw(g, WeatherType);
			}	
		}	
	}
	
	/**
	 * Draws the joystick base at DrawYPPoint and the knob at DrawYGPoint, only when DrawYGPoint is
	 * set and player.P_yaogan_id is not -1.
	 */
	void drawyaogan(Graphics g){
		if (DrawYGPoint.x!=-1 && DrawYGPoint.y!=-1 && player.P_yaogan_id !=-1)
		{
			disp.drawUI(g, disp.uiSTRole, DrawYPPoint.x, DrawYPPoint.y, 1, 24, nWorkClip);
			disp.drawUI(g, disp.uiSTRole, DrawYGPoint.x, DrawYGPoint.y, 1,11, nWorkClip);
		}
	}
	
	/**
	 * Draws the idle joystick at (x, y) while player.P_yaogan_id is -1; otherwise draws the
	 * pressed frame at the knob position.
	 */
	void drawyaogan(Graphics g ,int x,int y){
		if (player.P_yaogan_id==-1)
		{
			disp.drawUI(g, disp.uiSTRole2, x, y, 2, 0, nWorkClip);
		}else
		{
			disp.drawUI(g, disp.uiSTRole2, DrawYGPoint.x, DrawYGPoint.y, 2,1, nWorkClip);
		}
	}

	/**
	 * Maps a touch to a key code; the argument packs x in the high 16 bits and y in the low 16.
	 * All fifteen touch rectangles are registered again on each call: skill, wing and attack
	 * buttons centred on their UI frames (64 or 128 pixels), four direction pads at fixed spots
	 * near the bottom left, quick save as code 99, and the two soft keys. When no rectangle
	 * matches, PointerArea gives 0 and player.move handles the point.
	 */
	public int getKey(int a) {
		int x = (a >> 16);
		int y = a & 0xffff;
		short[] workData;
		
		workData = disp.Fin_getFrame(null, disp.uiSTRole2, MainDisp.decWidth, MainDisp.decHeight, 0, 技能NUM1位置);
		disp.setPointerRect(0, workData[0]-32 , workData[1]-32, 64, 64, MainDisp.KEY_NUM1);
		workData = disp.Fin_getFrame(null, disp.uiSTRole2, MainDisp.decWidth, MainDisp.decHeight, 0, 技能NUM3位置);
		disp.setPointerRect(1, workData[0]-32 , workData[1]-32, 64, 64, MainDisp.KEY_NUM3);
		workData = disp.Fin_getFrame(null, disp.uiSTRole2, MainDisp.decWidth, MainDisp.decHeight, 0, 技能NUM7位置);
		disp.setPointerRect(2, workData[0]-32 , workData[1]-32, 64, 64, MainDisp.KEY_NUM7);
		workData = disp.Fin_getFrame(null, disp.uiSTRole2, MainDisp.decWidth, MainDisp.decHeight, 0, 技能NUM9位置);
		disp.setPointerRect(3, workData[0]-32 , workData[1]-32, 64, 64, MainDisp.KEY_NUM9);
		workData = disp.Fin_getFrame(null, disp.uiSTRole2, MainDisp.decWidth, MainDisp.decHeight, 0, 点击翅膀飞行位置);
		disp.setPointerRect(4, workData[0]-32 , workData[1]-32, 64, 64, MainDisp.KEY_NUM0);
		workData = disp.Fin_getFrame(null, disp.uiSTRole2, MainDisp.decWidth, MainDisp.decHeight, 0, 技能NUMStar位置);
		disp.setPointerRect(5, workData[0]-32, workData[1]-32, 64, 64, MainDisp.KEY_STAR);
		workData = disp.Fin_getFrame(null, disp.uiSTRole2, MainDisp.decWidth, MainDisp.decHeight, 0, 技能NUMPound位置);
		disp.setPointerRect(6, workData[0]-32 , workData[1]-32, 64, 64, MainDisp.KEY_POUND);
		workData = disp.Fin_getFrame(null, disp.uiSTRole2, MainDisp.decWidth, MainDisp.decHeight, 0, 攻击键位置);
		disp.setPointerRect(7, workData[0]-64 , workData[1]-64, 128, 128, MainDisp.KEY_NUM5);
		
		// Direction pads of 60x60: down at (60, h-60), right at (120, h-120), up at (60, h-178),
		// left at (0, h-120).
		disp.setPointerRect(8, 60, MainDisp.decHeight - 60, 60, 60, MainDisp.KEY_NUM8);
		disp.setPointerRect(9, 120, MainDisp.decHeight - 120, 60, 60, MainDisp.KEY_NUM6);
		disp.setPointerRect(10, 60, MainDisp.decHeight - 178, 60, 60, MainDisp.KEY_NUM2);
		disp.setPointerRect(11, 0, MainDisp.decHeight - 120, 60, 60, MainDisp.KEY_NUM4);
		workData = disp.Fin_getFrame(null, disp.uiSTRole2, 0, 0, 0, 快速保存位置);
		disp.setPointerRect(12, MainDisp.decHeight + workData[0]-20, workData[1]-40 , 60, 60, 99);
		disp.setPointerRect(13, 15, 15, 65, 65, MainDisp.KEY_SOFTKEY1);
		workData = disp.Fin_getFrame(null, disp.uiSTRole2, 0, 0, 0, 打开商店位置);
		disp.setPointerRect(14, workData[0]-30, workData[1]-50, 80, 80, MainDisp.KEY_SOFTKEY2);
		
		int key0=disp.PointerArea(x, y);
		
		if(key0==0){
			key0= player.move(x,y,false);
		}
		return key0;
	}

	/**
	 * Reads one layer of a cell by shifting by mapInfo[layer+1] and then masking. Example: shift 8
	 * and mask 0xFF on 0x00012345 give 0x23. A layer outside 0..4, a zero mask or a cell off the
	 * map gives 0.
	 */
	int getLayerData(int x, int y, int layer) {
		int value = 0;
		if (layer >= 0 && layer <= 4) {
			int mask = nMask[layer];
			if (mask != 0) {
				byte shift = mapInfo[layer + 1];
				if (x >= 0 && y >= 0 && y < nMapData.length && x < nMapData[y].length) {
					value = nMapData[y][x] >> shift & mask;
				}
			}
		}
		return value;
	}

	/**
	 * Moves distance steps along dir in grid axes and projects the step into pixels with
	 * mapInfo[6..9] over mapInfo[11]. With [6]=[8]=[11]=16 and [7]=[9]=0, dir 1 and distance 5
	 * give (x+5, y). The result is written into nWorkData, so a caller must copy it before the
	 * next call that writes that array.
	 */
	short[] getNewPos(int x, int y, int distance, int dir) {
		int stepX = distance * nDirXY[dir][0];
		int stepY = distance * nDirXY[dir][1];
		int offX = mapInfo[6] * stepX / mapInfo[11] + mapInfo[9] * stepY / mapInfo[11];
		int offY = mapInfo[8] * stepY / mapInfo[11] + -stepX * mapInfo[7] / mapInfo[11];
		nWorkData[0] = (short) (x + offX);
		nWorkData[1] = (short) (y + offY);
		return nWorkData;
	}

	/**
	 * Returns 0..range-1; a range of 0 or less returns 0.
	 */
	protected int getRand(int range) {
		int value = Math.abs(rand.nextInt());
		return range > 0 ? value % range : 0;
	}

	/**
	 * Reads or writes one object status byte of a map; a negative mapId means the current map from
	 * status slot 2. Returns 0 after a write, the stored byte after a read, and 7 when the map has
	 * no array yet or index lies outside it.
	 */
	byte getSetNPCStatus(int mapId, int index, int value, boolean set) {
		byte status = 7;
		int map = mapId < 0 ? getSetStatus(2, 0, false) : mapId;
		byte[] npcStatus = nNPCStatus[map];
		if (npcStatus != null && index >= 0 && index < npcStatus.length) {
			if (set) {
				npcStatus[index] = (byte) value;
				status = 0;
			} else {
				status = npcStatus[index];
			}
		}
		return status;
	}

	/**
	 * Packs small values into nGameStatus. Example: slot 2 with value 37 clears bits 16..23 of
	 * word 1 and ORs in 37<<16; reading slot 2 shifts right 16 and masks 0xFF. The value is not
	 * masked before the OR, so it must fit its slot or it spills into the slot above.
	 */
	public int getSetStatus(int slot, int value, boolean set) {
		int result = 0;
		if (set) {
			// slots below 4 are bytes of word 1, the others 16-bit parts of word 2
			if (slot < 4) {
				int shift = slot * 8;
				nGameStatus[1] &= ~(255 << shift);
				nGameStatus[1] |= value << shift;
			} else {
				int shift = slot * 16;
				nGameStatus[2] &= ~(65535 << shift);
				nGameStatus[2] |= value << shift;
			}
		} else {
			result = slot < 4 ? nGameStatus[1] >> slot * 8 & 0xff : nGameStatus[2] >> slot * 16 & 0xffff;
		}
		return result;
	}

	/**
	 * Converts grid coordinates to the pixel centre of that tile, writing into workData or, if
	 * that is null, into nWorkData; the y term mirrors the column through nWorkData[10]-gridX-1.
	 * Example: [6]=[8]=16, [7]=[9]=0 and 16-pixel tiles turn (3, 2) into (48+8, 32+8) = (56, 40).
	 * Type 5 maps add another half tile to x.
	 */
	short[] gridToPos(int gridX, int gridY, short[] workData) {
		if (workData == null) {
			workData = nWorkData;
		}
		workData[0] = (short) (mapInfo[6] * gridX + mapInfo[9] * gridY);
		workData[1] = (short) (mapInfo[8] * gridY + mapInfo[7]
				* (nWorkData[10] - gridX - 1));
		if (mapInfo[0] == 5) {
			if (gridY % 2 == 0) {
			}
			workData[0] += (mapInfo[10] >> 1);
		}
		workData[0] += (mapInfo[10] >> 1);
		workData[1] += (mapInfo[11] >> 1);
		return workData;
	}
	
	protected void initMiniMap() {
		if(miniMapSize!=0){
			if(miniMapSize==1){
				MapBili2=1;
			}else{
				MapBili2=2;
			}
		}
	}

	/**
	 * Starts a quick-time sequence of count keys. Each key is one of the characters '1', '3', '5',
	 * '7' or '9', since 49 is '1' in ASCII and 0..8 is added in steps of 2. The first key gets 60
	 * ticks, and pending input is cleared so an earlier press does not count.
	 */
	void initQTE(int count, int type) {
		QTEkey = new byte[count];
		QTEnum = (byte) count;
		QTEtype = (byte) type;
		QTEtime = 60;
		QTEindex = 0;
		for (int i = 0; i < count; i++) {
			QTEkey[i] = (byte) (getRand(5) * 2 + 49);
		}
		disp.clearKey();
	}

	/**
	 * Adds an object to drawObjs, which stays sorted ascending by getInsertY. Objects off screen
	 * or without sprite data are refused, and false is returned.
	 */
	public boolean insert(XObj obj) {
		boolean inserted;
		if (obj.isOnScreen(nWorkClip) && obj.nDrawPos != null) {
			if (drawObjs.size() == 0) {
				drawObjs.addElement(obj);
			} else {
				// binary search on the draw order
				int insertY = obj.getInsertY(mapInfo[0]);
				int low = 0;
				int high = drawObjs.size() - 1;
				int mid = (0 + high) / 2;
				// An insert Y at or below the first entry goes in front, and one at or past the
				// last goes to the end. Between them, a binary search narrows low and high until
				// they are adjacent and the object goes after low; an equal middle Y stops the
				// search and places it just after that entry.
				if (insertY <= ((XObj) drawObjs.elementAt(0)).getInsertY(mapInfo[0])) {
					drawObjs.insertElementAt(obj, 0);
				} else if (insertY < ((XObj) drawObjs.elementAt(high)).getInsertY(mapInfo[0])) {
					while (high - low > 1) {
						int midY = ((XObj) drawObjs.elementAt(mid)).getInsertY(mapInfo[0]);
						if (insertY == midY) {
							low = mid;
							break;
						}
						if (insertY > midY) {
							low = mid;
						} else {
							high = mid;
						}
						mid = (low + high) / 2;
					}
					drawObjs.insertElementAt(obj, low + 1);
				} else {
					drawObjs.insertElementAt(obj, high + 1);
				}
			}
			inserted = true;
		} else {
			inserted = false;
		}
		return inserted;
	}

	protected boolean isMenuHide() {
		return getSetStatus(0, 0, false) != GS_RUN;
	}
	
	/**
	 * Switches to mapNumber and places the player at pixel (posX, posY) facing direct; a negative
	 * posX keeps the current position and only swaps sprite data. With bSwitch set, the object
	 * lists of the current map are kept. When disp.resLoadMap fails it shows an alert, sets bOver
	 * and returns false; the rest reads mapInfo, nMapData, nMask and nObjItem as that call leaves
	 * them.
	 */
	public boolean loadMap(int mapNumber, int posX, int posY, int direct, boolean bSwitch) {
		player.P_yaogan_id = -1;
		DrawYGPoint = new Point(-1, -1);
		if (player.resetPlayer) {
			player.resetPlayer = false;
			player.reset();
		}
		disp.nLoadingTime = 0;
		player.nByteData[75] = player.nByteData[31];
		player.nByteData[22] = player.nByteData[32];
		player.drawJZXtime = 0;
		player.nGoodsWord.removeAllElements();
		nMapWord.removeAllElements();
		nWord.removeAllElements();
		TollGate=(byte)mapNumber;
		if (disp.cannotFly())
			GamesData.FlyCrossMap = false;

		Weather = null;
		WeatherType = 0;
		if (!disp.resLoadMap(mapNumber,this,true)) {
			Dialog.getInstance(this).alert(disp.format(disp.strGameData[10], new String[] { "" + mapNumber }),
					null, 0);
			bOver = true;
			return false;
		}
		System.gc();
		// Collision cell from tile width: types 2, 3 and 4 scale it by 24/44, 24/42 and 24/33, so
		// a 44-pixel tile of type 2 gives 24. Type 5 uses the width for both sides; other types
		// use width and height.
		switch (mapInfo[0]) {
		case 2:
			gridSize[0]= gridSize[1] =(byte) (mapInfo[10]*24/44);
			break;
		case 3:
			gridSize[0]= gridSize[1] =(byte) (mapInfo[10]*24/42);
			break;
		case 4:
			gridSize[0]= gridSize[1] =(byte) (mapInfo[10]*24/33);
			break;
		case 5:
			gridSize[0] = gridSize[1] = mapInfo[10];
			break;
		default:
			gridSize[0] = mapInfo[10];
			gridSize[1] = mapInfo[11];
			break;
		}

		// Slot 2 records the map for getSetNPCStatus; word 2 is then zeroed, clearing the wider
		// slots.
		getSetStatus(2, mapNumber, true);
		nGameStatus[2]=0;
		
		if (nObjItem[1].length > 0) {
			// The hero sprite comes from the layer-2 sprite table by SelectPlayer; action 12 is
			// used when arriving by a cross-map flight.
			short playerItem = nObjItem[1][SelectPlayer];
			if (posX >= 0) {
				player.setData(posX,posY, disp.nObjPos[playerItem], disp.nObjSpeed[playerItem], 0, playerItem);
				if (!GamesData.FlyCrossMap) {
					player.setAction(direct, direct, 0);
				} else {
					player.setAction(direct, direct, 12);
				}
			} else {
				player.nDrawPos = disp.nObjPos[playerItem];
				player.nObjSpeed = disp.nObjSpeed[playerItem];
			}
		}
		if (player.petId > 0) {
			pet.nByteData[40] = 0;
			// Finds the sprite entry whose kind equals petId; when none matches, entry 0 is used.
			int k = 0;
			for (int j = 0; j < nObjItem[1].length; j++) {
				short m = nObjItem[1][j];
				if (((disp.nObjSpeed[m] >> 4) & 63) == player.petId) {
					k = j;
					break;
				}
			}
			short n = nObjItem[1][k];
			int petSpeed = disp.nObjSpeed[n];
			short[][] pos = disp.nObjPos[n];
			if (posX >= 0) {
				pet.setData(posX,posY, pos, petSpeed, 0, n);
				pet.setAction(direct, direct, 0);
			} else {
				pet.nDrawPos = disp.nObjPos[n];
				pet.nObjSpeed = disp.nObjSpeed[n];
			}
		}
		if (!bSwitch) {
			buildings.removeAllElements();
			npcs.removeAllElements();
			// On a first visit every object status starts at 1 and the state becomes GS_LOADMAP,
			// which makes run() fire the map's setup triggers. Revisits use GS_GOMAP and keep the
			// stored statuses.
			if(nNPCStatus[mapNumber]==null){
				nNPCStatus[mapNumber] = new byte[nItemInfo.length + 1];
				for(int i=0;i< nNPCStatus[mapNumber].length; i++)
				{
					nNPCStatus[mapNumber][i]= 1;
				}
				getSetStatus(0, GS_LOADMAP, true);
			}else{
				getSetStatus(0, GS_GOMAP, true);
			}
			for (int i = 0; i < nMapData.length; i++) {
				for (int j = 0; j < nMapData[i].length; j++) {
					// Per cell: k from layer 1 picks a sprite from nObjItem[0], tmpn from layer 2
					// picks one from nObjItem[1], and m from layer 3 is passed to setData. A k
					// sprite overrides a tmpn sprite in the same cell.
					int k = ((nMapData[i][j] >> mapInfo[2]) & nMask[1]);
					int tmpn = ((nMapData[i][j] >> mapInfo[3]) & nMask[2]);
					int m = ((nMapData[i][j] >> mapInfo[4]) & nMask[3]);
					
					if (tmpn > 0 || m > 0 || k > 0) {
						int objSpeed = 0;
						short[][] pos = null;
						boolean movable = true;
						if(tmpn>0){
							tmpn = nObjItem[1][(tmpn - 1)];
							objSpeed = disp.nObjSpeed[tmpn];
							pos = disp.nObjPos[tmpn];
						}

						if (k > 0) {
							k = nObjItem[0][(k - 1)];
							objSpeed = disp.nObjSpeed[k];
							pos = disp.nObjPos[k];
						}

						// Objects with no sprite, or of kind 40 or 50, do not move.
						if (pos == null
								|| (((objSpeed >> 4) & 63) == 50)
								|| (((objSpeed >> 4) & 63) == 40)) {
							movable = false;
						}
						XObj nObj=new XObj(this);
						nObj.init(movable);
						nObj.setData(j, i, pos, objSpeed, m, tmpn);

						// Cells with a layer-1 sprite become buildings only for kinds 50 and 40
						// and are dropped otherwise; every cell without one, sprite-less cells
						// included, becomes an NPC.
						if (k > 0) {
							if (((objSpeed >> 4) & 63) == 50
									|| ((objSpeed >> 4) & 63) == 40) {
								nObj.nByteData[7] = 0;
								buildings.addElement(nObj);
							}
						} else {
							npcs.addElement(nObj);
						}
					}
				}
			}
		}

		createMiniMap();
		// Map 136 stops after the minimap, so the scroll buffer, dropped goods, magic pool, map
		// name and path finder keep what they had.
		if(mapNumber!=136) {
			if (bufferMap == null) {
				bufferMap = new BufferMap(this);
			}
			bufferMap.init();
			ChangeTheMap();
			player.setVillage(mapNumber);
			gamesData.downGoods.removeAllElements();
			// A fresh pool of ten Magic slots; runMagic runs those whose nPos[3] is not -1.
			gamesData.magics = new Vector(20);
			for (int i = 0; i < 10; i++) {
				gamesData.magics.addElement(new Magic(this));
			}

			nDrawMapName=false;
			addWord(disp.getSubString(disp.strGameData[7],mapNumber));	
			// OpenMap has 80 entries; higher map numbers are not marked as visited.
			if(mapNumber<OpenMap.length){
				OpenMap[mapNumber]=1;
			}
			
			NpcFindRound = new FindRound(this, (short)0, (short)0, (short) 0, (short) 0,
					nDirXY, nMapData[0].length,nMapData.length);
			NpcFindRound.setMapInit(nMapData);
		}
		return true;
	}
	
	/**
	 * Clears per-map statuses and status words, then sets GS_FIGHTGUT so the first run() queues
	 * the opening trigger. It rebuilds the helpers before the player and pet, sizes the inventory
	 * arrays from the data tables, and resets tasks, titles, counters and recipes. Returns true.
	 */
	boolean newGame() {
		for (int i = 0; i < nNPCStatus.length; i++) {
			nNPCStatus[i] = null;
		}
		for (int i = 0; i < nGameStatus.length; i++) {
			nGameStatus[i] = 0;
		}
		bOver = false;
		this.getSetStatus(0, GS_FIGHTGUT, true);	
		Fin_AllRest();
		player = new XPlayer(this);
		pet = new XPet(this);
		
		gameshare.triggerSystem(0,false);
		// Each table yields size()/2-1 rows here; nArrayGoods holds potions first and items after
		// them, with nGoodsOffset marking where items start.
		player.nPetGoods = new short[disp.nPetData.size() / 2 - 1][5];
		player.nArrayGoods= new short[disp.nPotionsData.size()/2-1+disp.nItemData.size()/2-1][5];
		player.nGoodsOffset=(short)(disp.nPotionsData.size()/2-1);
		player.nGoodsOffset2=(short)(disp.nFurnishmentData.size()/2-1);
		player.nGoodsOff=new short [disp.nCompountData.size()/2-1][6];
		// Sprite sheet offsets of the chosen hero: 0, 8 or 16 for the first index and 0, 12 or 24
		// for the other three.
		switch (SelectPlayer) {
		case 0:
			disp.huanImageIndex[0] = 0;
			disp.huanImageIndex[1] = 0;
			disp.huanImageIndex[2] = 0;
			disp.huanImageIndex[3] = 0;
			break;
		case 1:
			disp.huanImageIndex[0] = 8;
			disp.huanImageIndex[1] = 12;
			disp.huanImageIndex[2] = 12;
			disp.huanImageIndex[3] = 12;
			break;
		case 2:
			disp.huanImageIndex[0] = 16;
			disp.huanImageIndex[1] = 24;
			disp.huanImageIndex[2] = 24;
			disp.huanImageIndex[3] = 24;
			break;
		default:
			break;
		}
		player.reset();
		GameUI.nUILayer=0;
		// Each task row is copied from the nTaskData rows whose column 0 equals the task id, with
		// state and progress set to 0; an id with no matching row keeps state 0.
		for(int i=0; i < nGameTask.length; i++)
		{
			nGameTask[i][0]=0;
			for(int j=0;j<=disp.nTaskData.size()/2-2;j++)
			{
				if(disp.vecGetSetData(disp.nTaskData, j,0 , 0, null, false)==i)
				{
					nGameTask[i][0]=0;
					nGameTask[i][1]=(byte)disp.vecGetSetData(disp.nTaskData, j,1 , 0, null, false);
					nGameTask[i][2]=(byte)disp.vecGetSetData(disp.nTaskData, j,2 , 0, null, false);
					nGameTask[i][3]=(byte)disp.vecGetSetData(disp.nTaskData, j,3 , 0, null, false);
					nGameTask[i][4]=0;
				}
			}
		}
		
		// Preloads music entries 21..45.
		for (int i = 0; i < 25; i++) {
			disp.Fin_LoadMusic(i + 21);
		}
		for (int i = 0; i < disp.nSMSData.length; i++) {
			disp.nSMSData[i] = 0;
		}
		killEnemy=0;
		useRedItemTime=0;
		useBlueItemTime=0;
		for(int i=0;i<OpenMap.length;i++){
			OpenMap[i]=0;
		}
		for(int i=0;i<LeiGuang.length;i++){
			LeiGuang[i]=0;
		}
		for(int i=0;i<nTitle.length;i++){
			nTitle[i]=0;
		}
		TitlePoint=0;
		
		for(int i=0;i<player.nSkill.length;i++){
			player.nSkill[i][5]=(byte)disp.vecGetSetData(disp.nSkillData, i, 8, 0, null, false);
		}
		// Recipe rows: [0] output kind (1 furnishment, 2 item, 3 potion), [1] target id, [2]
		// count, then [3]..[5] copied from the matching table. A kind of 0 leaves the rest of the
		// row untouched.
		for(int i=0;i<player.nGoodsOff.length;i++){
			byte pId=(byte)disp.vecGetSetData(disp.nCompountData, i, 0, 0, null, false);
			short tId=(short)disp.vecGetSetData(disp.nCompountData, i, 1, 0, null, false);
			byte tNum=(byte)disp.vecGetSetData(disp.nCompountData, i, 2, 0, null, false);
			player.nGoodsOff[i][0]=pId;
			if(player.nGoodsOff[i][0]!=0){
				player.nGoodsOff[i][1]=tId;
				player.nGoodsOff[i][2]=tNum;
				
				if(player.nGoodsOff[i][0]==1){
					player.nGoodsOff[i][3]=(short)disp.vecGetSetData(disp.nFurnishmentData, player.nGoodsOff[i][1], 1, 0, null, false);
					player.nGoodsOff[i][4]=(short)disp.vecGetSetData(disp.nFurnishmentData, player.nGoodsOff[i][1], 14, 0, null, false);
					player.nGoodsOff[i][5]=(short)disp.vecGetSetData(disp.nFurnishmentData, player.nGoodsOff[i][1], 22, 0, null, false);
				}else if(player.nGoodsOff[i][0]==2){
					player.nGoodsOff[i][3]=(short)disp.vecGetSetData(disp.nItemData, player.nGoodsOff[i][1], 2, 0, null, false);
					player.nGoodsOff[i][4]=(short)disp.vecGetSetData(disp.nItemData, player.nGoodsOff[i][1], 6, 0, null, false);
					player.nGoodsOff[i][5]=0;	
				}else if(player.nGoodsOff[i][0]==3){
					player.nGoodsOff[i][3]=(short)disp.vecGetSetData(disp.nPotionsData, player.nGoodsOff[i][1], 1, 0, null, false);
					player.nGoodsOff[i][4]=(short)disp.vecGetSetData(disp.nPotionsData, player.nGoodsOff[i][1], 14, 0, null, false);
					player.nGoodsOff[i][5]=0;	
				}
			}
		}
		player.TryFlyTime=10;
		player.TryShaTime=3;
		player.petZhaohuan=false ;
		for(int i=0;i<WeiDu.length;i++){
			WeiDu[i]=0;
		}
		player.nDrawUI=true;
		showTitle=false;
		disp.resLoadTri(true);
		return true;
	}

	/**
	 * Tests whether a box at pixel (x, y) may stand there and returns null when it may. Otherwise
	 * it returns the blocker: obj itself for the map edge and walls; player for any object or
	 * building that blocks a non-player object; or the object that the player or a magic box
	 * touches. checkMask bit 1 enables object checks and bit 2 tile checks.
	 */
	XObj passAble(int x, int y, int stepX, int stepY, XObj obj, boolean checkTrigger, Magic magic, int checkMask) {
		byte left;
		byte top;
		byte right;
		byte bottom;
		if (magic != null) {
			left = magic.nDefRect[0];
			top = magic.nDefRect[1];
			right = magic.nDefRect[2];
			bottom = magic.nDefRect[3];
		} else if (obj == pet) {
			left = 0;
			top = 0;
			right = 0;
			bottom = 0;
		} else {
			left = obj.nDefRect[0];
			top = obj.nDefRect[1];
			right = obj.nDefRect[2];
			bottom = obj.nDefRect[3];
		}
		short[] rect = {(short) (x + left), (short) (y + top), (short) (x + right), (short) (y + bottom)};
		int gridX = x / gridSize[0];
		int gridY = y / gridSize[1];
		XObj hit;
		if (magic != null) {
			// Boxes reaching past any map edge are blocked; nWorkData[10] and [11] are the map
			// size in tiles.
			if (rect[0] < 0 || rect[1] < 0 || rect[2] >= nWorkData[10] * gridSize[0] || rect[3] >= nWorkData[11] * gridSize[1]) {
				return obj;
			}
			// nPos[12] equal to 1 hits drawn objects other than the player; any other value hits
			// only the player.
			if (magic.nPos[12] != 1 && player.hitObj(rect)) {
				return player;
			}
			if (magic.nPos[12] == 1) {
				for (int i = 0; i < drawObjs.size(); i++) {
					hit = (XObj) drawObjs.elementAt(i);
					if (hit.bScreen && hit != player && hit.hitObj(rect) && hit.nDrawPos != null) {
						return hit;
					}
				}
			}
		} else {
			if (rect[0] < 0 || rect[1] < 0 || rect[2] >= nWorkData[10] * gridSize[0] || rect[3] >= nWorkData[11] * gridSize[1]) {
				return obj;
			}
			if ((checkMask & 1) != 0) {
				// For a non-player object, the player, NPCs of kind 49 and all buildings block.
				if (obj != player) {
					if (player.hitObj(rect)) {
						return player;
					}
					for (int i = 0; i < npcs.size(); i++) {
						XObj npc = (XObj) npcs.elementAt(i);
						if ((npc.nObjSpeed >> 4 & 0x3f) == 49 && npc.hitObj(rect)) {
							return player;
						}
					}
					for (int i = 0; i < buildings.size(); i++) {
						if (((XObj) buildings.elementAt(i)).hitObj(rect)) {
							return player;
						}
					}
				}
				if (obj == player) {
					for (int i = 0; i < npcs.size(); i++) {
						hit = (XObj) npcs.elementAt(i);
						if (hit.bScreen && hit != player && hit.hitObj(rect)) {
							// Without checkTrigger, or for an NPC with sprite data, the NPC blocks
							// unless the player's state nByteData[10] is 11 or 12 and isKey is
							// false; those states pass through.
							if (!checkTrigger || hit.nDrawPos != null) {
								if ((obj.nByteData[10] != 11 && obj.nByteData[10] != 12) || isKey) {
									return hit;
								}
								return null;
							}
							// Sprite-less trigger objects block without firing while the state is
							// 2 or more and not 11, 12, 60 or 69. Otherwise a true runTrigger(4,
							// 0) pushes a type-4 step, saves GS_RUN as the state to return to and
							// switches to GS_TRIGGER.
							if (obj.nByteData[10] >= 2 && obj.nByteData[10] != 11 && obj.nByteData[10] != 12
									&& obj.nByteData[10] != 60 && obj.nByteData[10] != 69) {
								return hit;
							}
							obj.nByteData[42] = 0;
							if (hit.runTrigger(4, 0)) {
								GameShare share = new GameShare(hit.nByteData[8], 4,
										getSetNPCStatus(-1, hit.nByteData[8], 0, false), hit);
								triggerVector.addElement(share);
								disp.nSaveStatus = GS_RUN;
								getSetStatus(0, GS_TRIGGER, true);
								return hit;
							}
						}
					}
					for (int i = 0; i < buildings.size(); i++) {
						hit = (XObj) buildings.elementAt(i);
						if (hit.hitObj(rect)) {
							if (!checkTrigger || hit.nDrawPos != null) {
								if ((obj.nByteData[10] != 11 && obj.nByteData[10] != 12) || isKey
										|| (hit.nObjSpeed >> 4 & 0x3f) == 50) {
									return hit;
								}
								return null;
							}
							if (obj.nByteData[10] >= 2 && obj.nByteData[10] != 11 && obj.nByteData[10] != 12) {
								return hit;
							}
							obj.nByteData[42] = 0;
							if (hit.runTrigger(4, 0)) {
								GameShare share = new GameShare(hit.nByteData[8], 4,
										getSetNPCStatus(-1, hit.nByteData[8], 0, false), hit);
								triggerVector.addElement(share);
								disp.nSaveStatus = GS_RUN;
								getSetStatus(0, GS_TRIGGER, true);
								return hit;
							}
						}
					}
					// While moving, the player also picks up dropped goods within 7 pixels; i--
					// keeps the loop on the entry that slid into the removed place.
					for (int i = 0; i < gamesData.downGoods.size(); i++) {
						short[] goods = (short[]) gamesData.downGoods.elementAt(i);
						short[] goodsRect = {(short) (goods[1] - 7), (short) (goods[2] - 7), (short) (goods[1] + 7),
								(short) (goods[2] + 7)};
						if (player.hitObj(goodsRect) && obj.nByteData[10] != 11 && obj.nByteData[10] != 12
								&& player.addObj(goods[0], goods[3], goods[4], true)) {
							gamesData.downGoods.removeElementAt(i);
							i--;
						}
					}
				}
			}
		}
		if ((checkMask & 2) != 0) {
			if ((obj.nByteData[10] != 11 && obj.nByteData[10] != 12) || isKey) {
				// Kind-47 objects ignore tiles.
				if ((obj.nObjSpeed >> 4 & 0x3f) == 47) {
					return null;
				}
				byte halfW = (byte) (gridSize[0] >> 1);
				byte halfH = (byte) (gridSize[1] >> 1);
				// Picks the 2x2 tiles nearest the point: in the left or upper half of a tile the
				// previous tile is included, otherwise the next one. Example with 16-pixel cells:
				// x 40 lies at offset 0 in tile 2, so tiles 1 and 2 are tested; x 45 gives offset
				// 5 and tiles 2 and 3.
				int offX = x - (gridSize[0] * gridX + halfW);
				int offY = y - (gridSize[1] * gridY + halfH);
				int startCol = -1;
				int startRow = -1;
				int cellX = (gridX - 1) * gridSize[0];
				int cellY = (gridY - 1) * gridSize[1];
				if (offX > 0) {
					startCol = 0;
					cellX += gridSize[0];
				}
				if (offY > 0) {
					startRow = 0;
					cellY += gridSize[1];
				}
				// offsets of the four quarters of a tile
				byte[][] quarter = new byte[4][];
				quarter[0] = new byte[2];
				quarter[1] = new byte[]{halfW, 0};
				quarter[2] = new byte[]{halfW, halfH};
				quarter[3] = new byte[]{0, halfH};
				for (int row = 0; row < 2; row++) {
					for (int col = 0; col < 2; col++) {
						int tileX = gridX + startCol + col;
						if (tileX >= 0 && tileX < nWorkData[10]) {
							int tileY = gridY + startRow + row;
							if (tileY >= 0 && tileY < nWorkData[11]) {
								short[] cell = new short[4];
								cell[0] = (short) (gridSize[0] * col + cellX);
								cell[1] = (short) cellY;
								cell[2] = (short) (cell[0] + gridSize[0]);
								cell[3] = (short) (cell[1] + gridSize[1]);
								if (MainDisp.isUnionRect(rect, cell)) {
									int tile = (nMapData[tileY][tileX] >> mapInfo[1] & nMask[0]) * 2;
									// Tile 0 and tiles with all four bits set block the whole
									// cell.
									if (tile < 2) {
										return obj;
									}
									if ((mapItem[tile - 1] & 0xf) == 15) {
										return obj;
									}
									if ((mapItem[tile - 1] & 0xf) != 0) {
										for (int part = 0; part < 4; part++) {
											if ((mapItem[tile - 1] >> part & 1) != 0) {
												short[] block = new short[4];
												// Each blocked quarter is shrunk by 2 pixels on
												// every side before the overlap test.
												block[0] = (short) (gridSize[0] * col + cellX + quarter[part][0] + 2);
												block[1] = (short) (quarter[part][1] + cellY + 2);
												block[2] = (short) (block[0] + halfW - 4);
												block[3] = (short) (block[1] + halfH - 4);
												if (MainDisp.isUnionRect(rect, block)) {
													// For objects with nByteData[13] equal to 1 and no
													// magic, a wall can steer the player: the turn for
													// the parity of the current direction is added and
													// the result wrapped to 0..3. Example: direction 2
													// with turnEven stored as 33 gives (2+2)%4 = 0;
													// direction 0 with an offset of -1 gives -1, which
													// is set to 3.
													if (obj.nByteData[13] == 1 && magic == null) {
														int turnEven = (mapItem[tile - 1] >> 4 & 0x3f) - 31;
														int turnOdd = (mapItem[tile - 1] >> 10 & 0x3f) - 31;
														if (turnEven != 0 || turnOdd != 0) {
															if (obj.nByteData[9] % 2 == 0) {
																player.nAutoDir = (byte) ((obj.nByteData[9] + turnEven) % 4);
															} else {
																player.nAutoDir = (byte) ((obj.nByteData[9] + turnOdd) % 4);
															}
															if (player.nAutoDir < 0) {
																player.nAutoDir = 3;
															}
														}
													}
													return obj;
												}
											}
										}
									}
								}
							}
						}
					}
					cellY += gridSize[1];
				}
				return null;
			}
			return null;
		}
		return null;
	}

	/**
	 * Inverse of gridToPos, dividing by the determinant [7]*[9]+[6]*[8]. With [6]=[8]=16,
	 * [7]=[9]=0 and pixel (56, 40), it gives row 640/256 = 2 and column 896/256 = 3. With
	 * markOutside, a negative numerator yields -1 for that axis; without it, the numerators are
	 * scaled by gridSize before the division.
	 */
	short[] posToGrid(int x, int y, short[] out, boolean markOutside) {
		if (out == null) {
			out = nWorkData;
		}
		int row = mapInfo[7] * x + mapInfo[6] * y - nWorkData[10] * mapInfo[7] * mapInfo[6];
		if (!markOutside) {
			row *= gridSize[1];
		}
		if (row < 0 && markOutside) {
			out[1] = -1;
		} else {
			out[1] = (short) (row / (mapInfo[7] * mapInfo[9] + mapInfo[6] * mapInfo[8]));
		}
		if (mapInfo[0] == 5) {
			if (out[1] % 2 == 0) {
			}
			x -= mapInfo[10] >> 1;
		}
		int col = mapInfo[8] * x - mapInfo[9] * y + mapInfo[9] * mapInfo[7] * nWorkData[10];
		if (!markOutside) {
			col *= gridSize[0];
		}
		if (col < 0 && markOutside) {
			out[0] = -1;
		} else {
			out[0] = (short) (col / (mapInfo[6] * mapInfo[8] + mapInfo[9] * mapInfo[7]));
		}
		return out;
	}

	/**
	 * Asks for confirmation. On yes it frees images, map, buffers, dialog, player and loaded data
	 * and returns true; on no it changes nothing and returns false.
	 */
	boolean quitGame() {
		boolean quit = false;
		if (Dialog.getInstance(this).ask(disp.getString(6, -1), 0)) {
			disp.freeImg();
			disp.freeMap(this);
			if (bufferMap != null) {
				bufferMap = null;
			}
			if (miniMapBuffer1 != null) {
				miniMapBuffer1 = null;
			}
			if (miniMapBuffer2 != null) {
				miniMapBuffer2 = null;
			}
			Dialog.getInstance(this).freeDialog();
			player = null;
			disp.Fin_freeData();
			System.gc();
			quit = true;
		}
		return quit;
	}

	/**
	 * One game tick; returns true once bOver is set, false otherwise. Pending result alerts come
	 * first, then the state in slot 0 picks the work, and afterwards the draw list and floating
	 * texts are updated when bUpdate is set.
	 */
	boolean run(int key, int pointer) {
		boolean finished;
		if (bOver) {
			// The game-over alert is shown once and its flag cleared.
			if (gameOver) {
				Dialog.getInstance(this).alert("\u6e38\u620f\u5931\u8d25", null, 2);
				gameOver = false;
			}
			finished = true;
		} else {
			if (combineOk) {
				Dialog.getInstance(this).alert(GameUI.combineGain, null, 2);
				combineOk = false;
			}
			if (autoSaveOk) {
				Dialog.getInstance(this).alert("\u81ea\u52a8\u4fdd\u5b58\u6210\u529f", null, 2);
				autoSaveOk = false;
			}
			if (autoSaveFail) {
				Dialog.getInstance(this).alert(disp.getString(4, 5), null, 2);
				autoSaveFail = false;
			}
			nGameStatus[0]++;
			int status = getSetStatus(0, 0, false);
			if (bHide) {
				bHide = false;
				disp.clearKey();
			}
			// When the skill input window runs out, partial combo input is dropped.
			if (SkillButtonTime > 0) {
				SkillButtonTime--;
				if (SkillButtonTime <= 0) {
					SkillButtonTime = 0;
					lastButton = 0;
					QTEButton = 0;
					SkillNum = null;
				}
			}
			switch (status) {
			// A first visit runs the setup triggers and then falls into the arrival code. Both end
			// in GS_FIGHTGUT, which on the next tick queues trigger 1 and enters GS_TRIGGER.
			case GS_LOADMAP:
				gameshare.triggerSystem(0, true);
				gameshare.triggerSystem(0, false);
				// falls through
			case GS_GOMAP:
				gameshare.triggerSystem(1, true);
				for (int i = 0; i < npcs.size(); i++) {
					if (((XObj) npcs.elementAt(i)).nDrawPos != null) {
						((XObj) npcs.elementAt(i)).runTrigger(1);
					}
				}
				bUpdate |= 3;
				// falls through
			case GS_LOADGAME:
				getSetStatus(0, GS_FIGHTGUT, true);
				break;
			case GS_RUN:
				// A one-time bonus of 30000 money when the rating flag is set but not yet paid: it
				// re-checks the money titles, caps money at 99999999 and saves the paid flag.
				if (GameActivity.gameRated && !GameActivity.hasRated) {
					player.nMoney += 30000;
					CheckTitleLevel(5, true);
					CheckTitleLevel(6, true);
					CheckTitleLevel(7, true);
					CheckTitleLevel(8, true);
					CheckTitleLevel(9, true);
					if (player.nMoney > 99999999) {
						player.nMoney = 99999999;
					}
					GameActivity.hasRated = true;
					GameActivity.savePay();
				}
				for (int i = 0; i < 6; i++) {
					if (player.SkillTimer[i] > 0) {
						player.SkillTimer[i]--;
						if (player.SkillTimer[i] <= 0) {
							player.SkillTimer[i] = 0;
						}
					}
				}
				if (player.drawJZXtime > 0) {
					player.drawJZXtime--;
					if (player.drawJZXtime <= 0) {
						player.drawJZXtime = 0;
					}
				}
				if (player.ComboTime > 0) {
					player.ComboTime--;
					if (player.ComboTime <= 0) {
						player.ComboTime = 0;
						player.Combo = 0;
					}
				}
				if (player.unHitTime > 0) {
					player.unHitTime--;
					if (player.unHitTime <= 0) {
						player.unHitTime = 0;
					}
				}
				if (ClockTime > 0) {
					ClockTime--;
					if (ClockTime <= 0) {
						ClockTime = 0;
					}
				}
				runDownGoods();
				// automatic potion use below the configured HP percentage
				if (player.nIntData[0] < player.nIntData[1] * AutoDrink[0] / 100) {
					// HP at or below 0 starts the death action once; otherwise the first stocked
					// potion from index 3 down to 0 is used. Example: with max HP 1000 at 50%,
					// this triggers below 500.
					if (player.nIntData[0] <= 0 && !XPlayer.death) {
						player.nByteData[46] = 7;
						XPlayer.death = true;
						player.setAction(player.nByteData[9], player.nByteData[11], 5);
					} else if (!XPlayer.death) {
						if (player.nArrayGoods[3][2] > 0) {
							player.usedItem(3);
							gamesData.GoodsCounter(3, 8, -1, false);
							player.nArrayGoods[3][2]--;
						} else if (player.nArrayGoods[2][2] > 0) {
							player.usedItem(2);
							gamesData.GoodsCounter(2, 8, -1, false);
							player.nArrayGoods[2][2]--;
						} else if (player.nArrayGoods[1][2] > 0) {
							player.usedItem(1);
							gamesData.GoodsCounter(1, 8, -1, false);
							player.nArrayGoods[1][2]--;
						} else if (player.nArrayGoods[0][2] > 0) {
							player.usedItem(0);
							gamesData.GoodsCounter(0, 8, -1, false);
							player.nArrayGoods[0][2]--;
						}
					}
				}
				// automatic potion use below the configured MP percentage
				if (player.nShortData[4] < player.nShortData[6] * AutoDrink[1] / 100) {
					// MP potions use the same order, from index 7 down to 4.
					if (player.nArrayGoods[7][2] > 0) {
						player.usedItem(7);
						gamesData.GoodsCounter(7, 8, -1, false);
						player.nArrayGoods[7][2]--;
					} else if (player.nArrayGoods[6][2] > 0) {
						player.usedItem(6);
						gamesData.GoodsCounter(6, 8, -1, false);
						player.nArrayGoods[6][2]--;
					} else if (player.nArrayGoods[5][2] > 0) {
						player.usedItem(5);
						gamesData.GoodsCounter(5, 8, -1, false);
						player.nArrayGoods[5][2]--;
					} else if (player.nArrayGoods[4][2] > 0) {
						player.usedItem(4);
						gamesData.GoodsCounter(4, 8, -1, false);
						player.nArrayGoods[4][2]--;
					}
				}
				// When player.run returns true, run() returns false at once and skips the other
				// objects and the bUpdate work of this tick.
				if (!player.run(key, pointer)) {
					if (player.petDraw && !player.nDraw) {
						pet.run(key, pointer);
					}
					runNPC(key, 0);
					runMagic();
					if (Weather != null) {
						for (int i = 0; i < Weather.length; i++) {
							Weather[i].run(WeatherType);
						}
					}
					if (!ScreenCenter) {
						bufferMap.PlayerCenter(player);
					}
					break;
				}
				return false;
			case GS_INFO:
				return false;
			// Panel states create their panel on first entry and set nDrawClass so draw() casts
			// the same class, then pass the key on.
			case GS_NPCSTATUS:
				if (nother.size() == 0) {
					GameUI.nDrawClass = 0;
					nother.addElement(new UI_Status(this));
				}
				((UI_Status) nother.elementAt(0)).doKey(key, status, pointer);
				break;
			case GS_NPCGOODS:
				if (nother.size() == 0) {
					GameUI.nDrawClass = 1;
					nother.addElement(new UI_Goods(this));
				}
				((UI_Goods) nother.elementAt(0)).doKey(key, status, pointer);
				break;
			case GS_NPCSKILL:
				if (nother.size() == 0) {
					GameUI.nDrawClass = 2;
					nother.addElement(new UI_Skill(this));
				}
				((UI_Skill) nother.elementAt(0)).doKey(key, status, pointer);
				break;
			case GS_NPCCOMBINING:
				if (nother.size() == 0) {
					GameUI.nDrawClass = 3;
					nother.addElement(new UI_Combining(this));
				}
				((UI_Combining) nother.elementAt(0)).doKey(key, status, pointer);
				break;
			case GS_NPCTASK:
				if (nother.size() == 0) {
					GameUI.nDrawClass = 4;
					nother.addElement(new UI_Task(this));
				}
				((UI_Task) nother.elementAt(0)).doKey(key, status, pointer);
				break;
			case GS_NPCTITLE:
				if (nother.size() == 0) {
					GameUI.nDrawClass = 5;
					nother.addElement(new UI_Title(this));
				}
				((UI_Title) nother.elementAt(0)).doKey(key, status, pointer);
				break;
			case GS_NPCSYSTEM:
				if (nother.size() == 0) {
					GameUI.nDrawClass = 6;
					nother.addElement(new UI_System(this));
				}
				((UI_System) nother.elementAt(0)).doKey(key, status, pointer);
				break;
			case GS_NPCMAP:
				if (nother.size() == 0) {
					GameUI.nDrawClass = 7;
					nother.addElement(new UI_Map(this));
				}
				((UI_Map) nother.elementAt(0)).doKey(key, status, pointer);
				break;
			case GS_NPCPET:
				if (nother.size() == 0) {
					GameUI.nDrawClass = 8;
					nother.addElement(new UI_Pet(this));
				}
				((UI_Pet) nother.elementAt(0)).doKey(key, status, pointer);
				break;
			case GS_NPCSMS:
				if (nother.size() == 0) {
					GameUI.nDrawClass = 9;
					nother.addElement(new UI_SMS(this));
				}
				((UI_SMS) nother.elementAt(0)).doKey(key, status, pointer);
				break;
			// Queues trigger 1 with type 12 and the status of object 1, saving GS_RUN as the state
			// to return to.
			case GS_FIGHTGUT: {
				GameShare share = new GameShare(1, 12, getSetNPCStatus(-1, 1, 0, false), null);
				triggerVector.addElement(share);
				disp.nSaveStatus = GS_RUN;
				getSetStatus(0, GS_TRIGGER, true);
				break;
			}
			case GS_NPCSHOPPING:
				if (nother.size() == 0) {
					GameUI.nDrawClass = 10;
					nother.addElement(new UI_Shopping(this));
				}
				((UI_Shopping) nother.elementAt(0)).doKey(key, status, pointer);
				break;
			case GS_NPCWAREHOUSE:
				if (nother.size() == 0) {
					GameUI.nDrawClass = 11;
					nother.addElement(new UI_WareHouse(this));
				}
				((UI_WareHouse) nother.elementAt(0)).doKey(key, status, pointer);
				break;
			// Works the top step of the trigger stack; an empty stack restores the saved state
			// nSaveStatus. runTriggerStatus 0 lets gameshare interpret the step, and 1..5 push a
			// sub-step of type 9, 10, 13, 14 or 11. Higher values wait for an effect to finish
			// before advancing startTriggerId.
			case GS_TRIGGER: {
				GameShare share = null;
				if (triggerVector.size() > 0) {
					share = (GameShare) triggerVector.elementAt(triggerVector.size() - 1);
					share.changeRun();
				}
				if (share == null) {
					getSetStatus(0, disp.nSaveStatus, true);
					break;
				}
				switch (share.runTriggerStatus) {
				case 0:
					gameshare.trigger(share);
					break;
				case 1:
					triggerVector.addElement(new GameShare(share.triggerId, 9, share.triggerStatus, share.obj));
					share.runTriggerStatus = 0;
					share.startTriggerId++;
					break;
				case 2:
					triggerVector.addElement(new GameShare(share.triggerId, 10, share.triggerStatus, share.obj));
					share.runTriggerStatus = 0;
					share.startTriggerId++;
					break;
				case 3:
					triggerVector.addElement(new GameShare(share.triggerId, 13, share.triggerStatus, share.obj));
					share.runTriggerStatus = 0;
					share.startTriggerId++;
					break;
				case 4:
					triggerVector.addElement(new GameShare(share.triggerId, 14, share.triggerStatus, share.obj));
					share.runTriggerStatus = 0;
					share.startTriggerId++;
					break;
				case 5:
					triggerVector.addElement(new GameShare(share.triggerId, 11, share.triggerStatus, share.obj));
					share.runTriggerStatus = 0;
					share.startTriggerId++;
					break;
				case 6:
					bUpdate |= 1;
					// Fade wait: with cntBswitch set it waits for the black value to reach 40 and
					// cntShow to clear; otherwise it waits for the black value to drop to 0.
					if (bufferMap.cntBswitch) {
						if (bufferMap.cntBlackVaule >= 40 && !bufferMap.cntShow) {
							share.runTriggerStatus = 0;
							share.startTriggerId++;
						}
						break;
					}
					if (bufferMap.cntBlackVaule == 0) {
						share.runTriggerStatus = 0;
						share.startTriggerId++;
					}
					break;
				case 7:
					if (gameshare.runMoveScreen(nTurn, nTurnY, nMoveX, nMoveY, 8)) {
						bActivity = false;
						share.runTriggerStatus = 0;
						share.startTriggerId++;
					}
					break;
				// Dialogue step. A line may start with '@', one emotion digit, one head-type digit
				// and a two-digit head index, then '$' with a one- or two-digit speaker id, then a
				// name, ':' and the text. Example: @1205$03Guard:Halt gives emotion 1, head type
				// 2, head 5, speaker 3, name Guard and text Halt.
				case 8: {
					if (wordType != 7) {
						player.P_yaogan_id = -1;
						DrawYGPoint = new Point(-1, -1);
					}
					boolean screenMoved = false;
					String[] lines = null;
					int lineCount;
					if (wordType == 6) {
						lineCount = 1;
					} else {
						lines = MainDisp.splitString(strItemInfo[share.triggerId][wordId], '\n');
						lineCount = lines.length;
					}
					switch (wordType) {
					case 1:
					case 2: {
						// Type-1 lines are skipped when jumpDialog is set, and lines starting with
						// neither '@' nor '^' show nothing.
						if (jumpDialog && wordType == 1) {
							break;
						}
						short[] head = null;
						char tag = lines[wordCount].charAt(0);
						byte speaker = 0;
						int emotion = 0;
						if (tag != '@' && tag != '^') {
							break;
						}
						lines[wordCount] = lines[wordCount].substring(1);
						// '@' prefix: emotion digit, head type digit, two-digit head index
						if (tag == '@') {
							emotion = Integer.parseInt(lines[wordCount].substring(0, 1));
							lines[wordCount] = lines[wordCount].substring(1);
							int headType = Integer.parseInt(lines[wordCount].substring(0, 1));
							lines[wordCount] = lines[wordCount].substring(1);
							int headIndex = Integer.parseInt(lines[wordCount].substring(0, 2));
							Dialog.getInstance(this).imgHeadType = (byte) headType;
							lines[wordCount] = lines[wordCount].substring(2);
							if (headIndex > 0) {
								int headItem = 0;
								for (int i = 0; i < nObjItem[1].length; i++) {
									short item = nObjItem[1][i];
									if ((disp.nObjSpeed[item] >> 4 & 0x3f) == 51) {
										headItem = i;
										break;
									}
								}
								// Head index 88 takes the selected hero's frame from the first
								// kind-51 sprite; other indexes count from 1.
								head = headIndex == 88
										? disp.nObjPos[nObjItem[1][headItem]][SelectPlayer]
										: disp.nObjPos[nObjItem[1][headItem]][headIndex - 1];
							}
						}
						// '$' prefix: id of the speaking object
						if (lines[wordCount].charAt(0) == '$') {
							lines[wordCount] = lines[wordCount].substring(1);
							String number = lines[wordCount].substring(0, 2);
							// A two-digit id is tried first; when those characters do not parse,
							// one digit is used.
							try {
								speaker = (byte) Integer.parseInt(number);
								lines[wordCount] = lines[wordCount].substring(2);
							} catch (Exception e) {
								speaker = (byte) Integer.parseInt(lines[wordCount].substring(0, 1));
								lines[wordCount] = lines[wordCount].substring(1);
							}
							// Speakers 1 and 88 move the camera to the player; other ids move it
							// to each NPC whose nByteData[13] equals the id, and screenMoved
							// records the arrival.
							if (speaker != 1 && speaker != 88) {
								for (int i = 0; i < npcs.size(); i++) {
									XObj npc = (XObj) npcs.elementAt(i);
									if (speaker != 0 && npc.nByteData[13] == speaker) {
										if (gameshare.runMoveScreen(nTurn, nTurnY,
												npc.nShortData[0], npc.nShortData[1], 8)) {
											screenMoved = true;
										}
										if (emotion > 0) {
											npc.biaoQingId = (byte) emotion;
										}
									}
								}
							} else {
								if (gameshare.runMoveScreen(nTurn, nTurnY,
										player.nShortData[0], player.nShortData[1], 8)) {
									screenMoved = true;
								}
								if (emotion > 0) {
									player.biaoQingId = (byte) emotion;
								}
							}
						}
						int colon = 0;
						while (colon < lines[wordCount].length()) {
							if (lines[wordCount].charAt(colon) != ':') {
								colon++;
								continue;
							}
							Dialog.getInstance(this);
							Dialog.nName = lines[wordCount].substring(0, colon);
							lines[wordCount] = lines[wordCount].substring(colon + 1);
							// Speaker 88 shows the selected hero's name in place of the parsed
							// one.
							if (speaker == 88) {
								Dialog.getInstance(this);
								Dialog.nName = Const.PlayerName[SelectPlayer];
							}
							break;
						}
						isDialog = true;
						// Type 1 waits until the camera reaches the speaker before showing the
						// line and advancing wordCount.
						if (!screenMoved && wordType == 1) {
							break;
						}
						Dialog.getInstance(this).alert(lines[wordCount], head, wordType);
						break;
					}
					case 3:
						if (!jumpDialog) {
							Dialog.getInstance(this).alert(lines[wordCount], null, 4);
						}
						break;
					case 4:
						if (!jumpDialog) {
							Dialog.getInstance(this).alert(lines[wordCount], null, 5);
						}
						break;
					case 5:
						if (!jumpDialog) {
							Dialog.getInstance(this).alert(lines[wordCount], null, 6);
						}
						break;
					case 6:
						Dialog.getInstance(this).alert("1$2", null, 7);
						break;
					default:
						break;
					}
					if (screenMoved || wordType != 1 || jumpDialog) {
						wordCount++;
					}
					// After the last line the step ends and jumpDialog is cleared.
					if (wordCount >= lineCount) {
						jumpDialog = false;
						share.runTriggerStatus = 0;
						share.startTriggerId++;
					}
					break;
				}
				case 9:
					// Delay step: for delayTime ticks it keeps animations, magic and dropped goods
					// moving, then advances.
					if (countTime < delayTime) {
						countTime++;
						gameshare.runDynamic(true, true);
						if (isDynamic) {
							runMagic();
						}
						runDownGoods();
						break;
					}
					share.runTriggerStatus = 0;
					share.startTriggerId++;
					break;
				case 10:
					if (gameshare.startMove()) {
						for (int i = 0; i < npcs.size(); i++) {
							XObj npc = (XObj) npcs.elementAt(i);
							if (npc.nDrawPos != null) {
								npc.center = false;
							}
						}
						player.center = false;
						player.isfly = false;
						bUpdate |= 2;
						ScreenCenter = false;
						bActivity = false;
						share.runTriggerStatus = 0;
						share.startTriggerId++;
					}
					break;
				case 11:
					if (gameshare.doAction()) {
						inActivity = false;
						bActivity = false;
						this.obj.nKeepAction = false;
						share.runTriggerStatus = 0;
						share.startTriggerId++;
					}
					break;
				case 12:
					// While a task panel selection is pending, the UI_Task at nother[0] gets the
					// key every tick with a 100 ms pause, so that panel must be open. Afterwards
					// an active task's progress is recounted: kind 1 from stacked goods at
					// item+nGoodsOffset, kind 3 from bag and equipment, and other kinds reset to
					// 0.
					if (nTaskType != -1) {
						nGameStatus[0]++;
						((UI_Task) nother.elementAt(0)).doKey(key, GS_NPCTASK, pointer);
						disp.sleep(100);
						break;
					}
					if (nGameTask[saveTaskId][0] == 1) {
						if (nGameTask[saveTaskId][1] == 1) {
							nGameTask[saveTaskId][4] = ItemAmount(nGameTask[saveTaskId][2]
									+ player.nGoodsOffset, false, false);
							Fin_GameTask(saveTaskId);
						} else if (nGameTask[saveTaskId][1] == 3) {
							nGameTask[saveTaskId][4] = ItemAmount(nGameTask[saveTaskId][2], true, true);
							Fin_GameTask(saveTaskId);
						} else {
							nGameTask[saveTaskId][4] = 0;
						}
					}
					disp.nSaveStatus = GS_RUN;
					share.runTriggerStatus = 0;
					share.startTriggerId++;
					break;
				case 13:
					// Same as the task step, but driving the map panel.
					if (nTaskMap != -1) {
						nGameStatus[0]++;
						GameUI.nDrawClass = 7;
						((UI_Map) nother.elementAt(0)).doKey(key, GS_NPCMAP, pointer);
						disp.sleep(100);
						break;
					}
					if (nGameTask[saveTaskId][0] == 1) {
						if (nGameTask[saveTaskId][1] == 1) {
							nGameTask[saveTaskId][4] = ItemAmount(nGameTask[saveTaskId][2]
									+ player.nGoodsOffset, false, false);
							Fin_GameTask(saveTaskId);
						} else if (nGameTask[saveTaskId][1] == 3) {
							nGameTask[saveTaskId][4] = ItemAmount(nGameTask[saveTaskId][2], true, true);
							Fin_GameTask(saveTaskId);
						} else {
							nGameTask[saveTaskId][4] = 0;
						}
					}
					disp.nSaveStatus = GS_RUN;
					share.runTriggerStatus = 0;
					share.startTriggerId++;
					break;
				default:
					break;
				}
				break;
			}
			case GS_QTE:
				runMagic();
				// Only a result of 1 returns to GS_RUN and clears all pending input.
				if (runQTE(key, pointer) > 0) {
					getSetStatus(0, GS_RUN, true);
					disp.clearKey();
					disp.clearPointer();
					disp.ClearPointerRect();
				}
				break;
			default:
				break;
			}
			if (bUpdate != 0) {
				if ((bUpdate & 2) != 0) {
					// Rebuilds the depth order from scratch, inserting the player first and then
					// each NPC through insert's sort.
					drawObjs.removeAllElements();
					insert(player);
					for (int i = 0; i < npcs.size(); i++) {
						insert((XObj) npcs.elementAt(i));
					}
				}
				// floating texts rise and fade until they reach the top line
				int goodsTopY = MainDisp.decHeight - 30 - 50;
				for (int i = 0; i < player.nGoodsWord.size() / 2; i++) {
					bUpdate |= 1;
					int[] word = (int[]) player.nGoodsWord.elementAt(i * 2 + 1);
					if (word[0] > goodsTopY) {
						word[0] -= 2;
						if (word[0] < MainDisp.decHeight - 60) {
							// Example: decHeight 480 puts the top at 400, and y 404 gives
							// 4*255/30+140 = 174.
							word[1] = (word[0] - goodsTopY) * 255 / 30 + 140;
						}
					} else {
						player.nGoodsWord.removeElementAt(i * 2);
						player.nGoodsWord.removeElementAt(i * 2);
					}
				}
				int mapTopY = MainDisp.decHeight - 30 - 50;
				for (int i = 0; i < nMapWord.size() / 2; i++) {
					bUpdate |= 1;
					int[] word = (int[]) nMapWord.elementAt(i * 2 + 1);
					if (word[0] > mapTopY) {
						word[0] -= 2;
						if (word[0] < MainDisp.decHeight - 60) {
							word[1] = (word[0] - mapTopY) * 255 / 30 + 140;
						}
					} else {
						nMapWord.removeElementAt(i * 2);
						nMapWord.removeElementAt(i * 2);
					}
				}
				// These texts only have their first value counted up each tick.
				for (int i = 0; i < nWord.size() / 2; i++) {
					bUpdate |= 1;
					((int[]) nWord.elementAt(i * 2 + 1))[0]++;
				}
			}
			finished = false;
		}
		return finished;
	}

	/**
	 * Dropped goods slide 10 pixels per axis per tick toward the player while more than 9 pixels
	 * away, and are picked up when their 14x14 box touches the player and addObj accepts them.
	 * Example: goods at x 100 with the player at 130 move to 110; goods at 125 stay put on x.
	 */
	public void runDownGoods() {
		for (int i = 0; i < gamesData.downGoods.size(); i++) {
			short[] goods = (short[]) gamesData.downGoods.elementAt(i);
			short playerX = player.nShortData[0];
			short playerY = player.nShortData[1];
			// dropped goods drift towards the player
			if (goods[1] + 10 - 1 < playerX) {
				goods[1] += 10;
			} else if (goods[1] - 10 + 1 > playerX) {
				goods[1] -= 10;
			}
			if (goods[2] + 10 - 1 < playerY) {
				goods[2] += 10;
			} else if (goods[2] - 10 + 1 > playerY) {
				goods[2] -= 10;
			}
			short[] goodsRect = {(short) (goods[1] - 7), (short) (goods[2] - 7), (short) (goods[1] + 7), (short) (goods[2] + 7)};
			if (player.hitObj(goodsRect) && player.addObj(goods[0], goods[3], goods[4], true)) {
				gamesData.downGoods.removeElementAt(i);
				i--;
			}
		}
	}

	/**
	 * Runs each magic slot in use; nPos[3] equal to -1 marks a free slot.
	 */
	public void runMagic() {
		for (int i = 0; i < gamesData.magics.size(); i++) {
			if (((Magic) gamesData.magics.elementAt(i)).nPos[3] != -1) {
				((Magic) gamesData.magics.elementAt(i)).run();
			}
		}
	}

	/**
	 * Runs NPCs with sprite data in list order and stops at the first whose run returns true, so
	 * later NPCs skip this tick.
	 */
	public void runNPC(int key, int pointer) {
		for (int i = 0; i < npcs.size(); i++) {
			XObj npc = (XObj) npcs.elementAt(i);
			if (npc.nDrawPos != null && npc.run(key, pointer)) {
				break;
			}
		}
	}

	/**
	 * Checks one QTE input, turning a touch into a key through player.getSkillPoint. The expected
	 * key is KEY_NUM0 plus the digit of QTEkey[QTEindex]: a match advances and refills the timer
	 * to 60, and a match on the last key returns 1. A wrong key only clears input. The timer then
	 * drops by one; reaching 0 returns 2, otherwise it returns 0 and requests a redraw.
	 */
	int runQTE(int key, int pointer) {
		int result = 0;
		if (pointer != 0) {
			key = player.getSkillPoint(pointer >> 16, 0xffff & pointer);
		}
		if (key != 0) {
			if (key == MainDisp.KEY_NUM0 + QTEkey[QTEindex] - '0') {
				if (QTEindex >= QTEnum - 1) {
					return 1;
				}
				QTEindex++;
				QTEtime = 60;
			}
			disp.clearKey();
			disp.clearPointer();
			disp.ClearPointerRect();
		}
		QTEtime--;
		if (QTEtime <= 0) {
			QTEtime = 0;
			result = 2;
		} else {
			bUpdate |= 1;
		}
		return result;
	}

	/**
	 * Centres the camera on (x, y), given in grid or pixel units, clamping the offset nWorkData[6]
	 * between 0 and the extent nWorkData[8], and likewise for y. Example: clip 0..800 and extent
	 * 1600 with x 100 gives 300, clamped to 0; x 1500 gives -1100, clamped to 800-1600 = -800.
	 * Returns true and requests a redraw when the offset moved or force is set.
	 */
	boolean setCenter(int x, int y, boolean isGrid, boolean force) {
		boolean changed = false;
		if (isGrid) {
			gridToPos(x, y, nWorkData);
			x = nWorkData[0];
			y = nWorkData[1];
		}
		short oldX = nWorkData[6];
		short oldY = nWorkData[7];
		nWorkData[6] = (short) ((nWorkClip[2] + nWorkClip[0] >> 1) - x);
		if (nWorkData[6] > nWorkClip[0]) {
			nWorkData[6] = nWorkClip[0];
		}
		if (nWorkClip[2] - nWorkData[6] > nWorkData[8]) {
			nWorkData[6] = (short) (nWorkClip[2] - nWorkData[8]);
		}
		nWorkData[7] = (short) ((nWorkClip[3] + nWorkClip[1] >> 1) - y);
		if (nWorkData[7] > nWorkClip[1]) {
			nWorkData[7] = nWorkClip[1];
		}
		if (nWorkClip[3] - nWorkData[7] > nWorkData[9]) {
			nWorkData[7] = (short) (nWorkClip[3] - nWorkData[9]);
		}
		if (force || oldX != nWorkData[6] || oldY != nWorkData[7]) {
			// Types 0 and 1 draw only visible tiles: the first column is the floor of
			// -offset/width, the last is rounded up and clipped to the map. Example: offset -800
			// and width 16 give columns 50 up to (800+800+15)/16 = 100. Other types draw the whole
			// map.
			if (mapInfo[0] < 2) {
				nWorkData[2] = (short) ((nWorkClip[0] - nWorkData[6]) / mapInfo[10]);
				nWorkData[4] = (short) ((nWorkClip[2] - nWorkData[6] + mapInfo[10] - 1) / mapInfo[10]);
				nWorkData[3] = (short) ((nWorkClip[1] - nWorkData[7]) / mapInfo[11]);
				nWorkData[5] = (short) ((nWorkClip[3] - nWorkData[7] + mapInfo[11] - 1) / mapInfo[11]);
				if (nWorkData[2] < 0) {
					nWorkData[2] = 0;
				}
				if (nWorkData[3] < 0) {
					nWorkData[3] = 0;
				}
				if (nWorkData[5] > nWorkData[11]) {
					nWorkData[5] = nWorkData[11];
				}
				if (nWorkData[4] > nWorkData[10]) {
					nWorkData[4] = nWorkData[10];
				}
			} else {
				nWorkData[3] = 0;
				nWorkData[2] = 0;
				nWorkData[4] = nWorkData[10];
				nWorkData[5] = nWorkData[11];
			}
			bUpdate |= 1;
			changed = true;
		}
		return changed;
	}

	/**
	 * Writes one layer of a cell: it clears the masked bits at mapInfo[layer+1] and ORs in the
	 * masked value, so extra bits are dropped, and mask 0xFF with value 0x1FF stores 0xFF. Returns
	 * false when the layer, mask or cell is out of range.
	 */
	boolean setLayerData(int x, int y, int layer, int value) {
		boolean done = false;
		if (layer >= 0 && layer <= 4) {
			int mask = nMask[layer];
			if (mask != 0) {
				byte shift = mapInfo[layer + 1];
				if (x >= 0 && y >= 0 && y < nMapData.length && x < nMapData[y].length) {
					nMapData[y][x] &= ~(mask << shift);
					nMapData[y][x] |= (value & mask) << shift;
					done = true;
				}
			}
		}
		return done;
	}
}
