/*
 * Runs scripted events and NPC combat AI against the shared Games and MainDisp state. Event
 * scripts are int arrays in game.nItemInfo, and each entry packs a trigger code, a status filter,
 * a command and its operands into bit fields. trigger scans one array from a saved index and runs
 * each matching command. It stops early with runTriggerStatus set when a command needs a dialog,
 * animation or camera move to finish. aiMove keeps each NPC in a wander, patrol, alert or attack
 * mode stored in its nByteData, handing movement to moving, RoundObj or aiAutoMove and combat to
 * AttackMode, attacking and ExeAttackMode, while runDynamic, runMoveScreen, startMove and doAction
 * advance frames during scripted steps.
 */
package com.yc;

import com.obvator.thor4.GameActivity;
import com.obvator.thor4.GameThread;

import java.util.Vector;

/**
 * An instance has one of two roles. One built with a Games object does the work through its game
 * and disp fields. One built with trigger ids only carries the state of one pending event run and
 * is passed to trigger as cjSc; on those, game and disp stay null.
 */
public class GameShare {
	
	/**
	 * Trigger codes are matched against bits 28-31 of each event entry. trigger can overwrite a
	 * record's code with TRI_ASKYES or TRI_ASKNO mid-scan, so later entries carrying those codes
	 * form the branch that is taken.
	 */
	static final byte TRI_LOAD = 0;		//地图加载触发 				******
	static final byte TRI_CREATE = 1;	//对象创建触发 				******
	static final byte TRI_NONE = -1;	//复位
	static final byte TRI_CMD = 7;		//启用指令事件数据 				
	static final byte TRI_ON = 4;		//启动区域 					******
	static final byte TRI_DEATH = 2;	//对象死亡触发
	static final byte TRI_LEAVE = 3;	//离开区域 					******
	static final byte TRI_ATTACK = 6;	//受到攻击时触发
	static final byte TRI_NEAR = 5;		//接近时触发 					******
	static final byte TRI_TIMER = 8;	//定时触发，范围内触发，接近一定距离触发
	static final byte TRI_ASKYES = 9;	//点了是的触发
	static final byte TRI_ASKNO = 10;	//点了否的触发
	static final byte TRI_SELECT = 11;	//选择触发 					******
	static final byte TRI_DINGZHI0 = 12;	//定制，飞天
	static final byte TRI_DINGZHI1 = 13;	//定制，对话后
	static final byte TRI_DINGZHI2 = 14;	//定制，弹出头像后

	/**
	 * Object the event belongs to; when non-null, trigger writes each step's next status into its
	 * nShortData[2] instead of the global status slots.
	 */
	XObj obj;
	/**
	 * Row of game.nItemInfo that holds this event's entries.
	 */
	int triggerId;
	int triggerCode;
	/**
	 * Compared with bits 24-27 of each entry, where an entry status of 0 matches any value; the
	 * value 16 makes trigger drop the record at once.
	 */
	int triggerStatus;
	/**
	 * When set, changeRun refreshes triggerStatus from the object's NPC status once, before the
	 * first run.
	 */
	boolean changeTriggerStatus;
	
	/**
	 * Command codes come from bits 20-23 of an entry; the low 20 bits carry the operands.
	 */
	static final byte CMD_INFO = 0;	//显示，隐藏   1
	static final byte CMD_GOMAP = 1; 	//场景切换   1
	static final byte CMD_TIMER = 2;	//时间 2
	static final byte CMD_SET_GROUP = 3;  //对象分组 2
	static final byte CMD_SET_SHOPSMS = 4;	//设置商店短信
	static final byte CMD_SET_LEVEL = 5; //设置对象等级，状态机 2
	static final byte CMD_SET_OBJS = 6; //设置事件对象,放到场景 3
	static final byte CMD_SET_ATTR = 7; //设置对象属性  2
	static final byte CMD_DESTORY = 8;	//销毁对象 1
	static final byte CMD_SAVE = 9;
	static final byte CMD_SET_TASK = 10;	//任务 1
	static final byte CMD_ASK = 11;		//对话选择分支1
	static final byte CMD_SELECT = 12;	//选择分支1
	static final byte CMD_SET_POS = 13;	//设置对象位置 2 
	static final byte CMD_SET_DATA = 14; //设置对象数据 5
	
	/**
	 * Set by trigger when it pauses, naming the kind of wait: 8 for text, 5 for a selection, 1, 2
	 * or 3 for an ask outcome, and 6, 7, 9, 10, 11 or 12 for screen, camera, delay, action and
	 * task waits.
	 */
	int runTriggerStatus;
	/**
	 * Index of the next entry to scan; it moves past each finished entry and stays on an entry
	 * that paused the scan.
	 */
	int startTriggerId;
	/**
	 * Map id recorded by a CMD_GOMAP entry of type 0 and used by a later type 1 entry handled by
	 * the same worker instance.
	 */
	int iMap;
	boolean isRun;
	protected Games game;
	protected MainDisp disp;
	
	/**
	 * Created for a single save and set back to null right after.
	 */
	protected RMSMg Rms;
	
	/**
	 * Builds a trigger record whose status is not refreshed on its first run.
	 */
	public GameShare(int triggerId,int triggerCode,int triggerStatus,XObj obj){
		this(triggerId,triggerCode,triggerStatus,obj,false);
	}
	
	public GameShare(int triggerId,int triggerCode,int triggerStatus,XObj obj,boolean changeTriggerStatus){
		this.obj=obj;
		this.triggerId=triggerId;
		this.triggerCode=triggerCode;
		this.triggerStatus=triggerStatus;
		this.changeTriggerStatus=changeTriggerStatus;
	}
	
	/**
	 * disp is cached from the game, so the game must already hold its MainDisp.
	 */
	public GameShare(Games game){
		this.game=game;
		disp=game.disp;
	}

	//购买游戏
	public void payForGame(){
		GameActivity.isPayForGame=true;
		GameActivity.savePay();
		GameActivity.loadPay();
		disp.nSMSEver[6]=1;//标记在游戏中购买过游戏 
		Rms=new RMSMg(game);
		Rms.saveSetting();
		Rms=null;
		disp.AutoSave();
	}
	
	//百宝箱
	public void payForBox(){
		GameActivity.isPayForBox=true;
		GameActivity.savePay();
		GameActivity.loadPay();
		disp.nSMSEver[4]=1;//标记在游戏中购买过百宝箱
		Rms=new RMSMg(game);
		Rms.saveSetting();
		Rms=null;
		disp.AutoSave();
	}

	//出场武器库
	public void payForWeapon(){
		GameActivity.isPayForWeapon=true;
		GameActivity.savePay();
		GameActivity.loadPay();
		disp.nSMSEver[3]=1;//标记在游戏中购买过武器库
		Rms=new RMSMg(game);
		Rms.saveSetting();
		Rms=null;
		disp.AutoSave();
	}
	
	
	
	/**
	 * changeTriggerStatus runs before isRun is set because it only refreshes while isRun is still
	 * false; repeated calls therefore refresh at most once.
	 */
	public void changeRun(){
		changeTriggerStatus();
		isRun=true;
	}
	
	private void changeTriggerStatus(){
		if(changeTriggerStatus){
			if(!isRun){
				if(obj!=null){
					// Reads the status of the NPC whose id is in nByteData[8] through the static
					// MainMIDlet.disp.game reference, since this.game is null on trigger records.
					triggerStatus=MainMIDlet.disp.game.getSetNPCStatus(-1, obj.nByteData[8], 0, false);
				}
			}
		}
	}

	
	/**
	 * Reports whether any entry would fire for curTriggerCode under triggerStatus, but only for
	 * TRI_ON, TRI_CMD and TRI_CREATE; any other code returns false even on a match. Example: the
	 * entry 0x41000000 has code 4 (TRI_ON) and status 1, so it matches a TRI_ON query with status
	 * 1 but not with status 2. An entry whose status nibble is 0 would match both.
	 */
	boolean isTrigger(int[] vecItemId, int curTriggerCode, int triggerStatus)
	{
		if (vecItemId == null || triggerStatus>=16)
			return false;

		for (int i = 0; i < vecItemId.length; i++)
		{
			// Shifting and then masking keeps only the top nibble, so an entry with bit 31 set
			// still gives a code from 8 to 15 rather than a sign-extended value.
			if (((vecItemId[i] >> 28) & 0xf) == curTriggerCode)
				{
					int status = ((vecItemId[i] >> 24) & 0xf);
					if (status == 0 || status == triggerStatus)
					{
						//这里测试只有主动的检测操作
						boolean bCheck = false;
						switch (curTriggerCode)
						{
						case TRI_ON:
							bCheck = true;
							break;
						case TRI_CMD:
							bCheck = true;
							break;
						case TRI_CREATE:
							bCheck = true;
							break;
						}

						if (bCheck)
							return true;
					}
				}
		}
		return false;
	}
	
	
	
	/**
	 * Picks the attack row with the highest priority in nAttack[i][4] among those whose conditions
	 * hold this tick. It then uses a getRand(10) draw to decide between using that row and moving.
	 * Rows are considered only while the wait count nByteData[38] is at or below zero. The best
	 * score starts at 0, so a row with priority 0 or less is never chosen, and on equal priority
	 * the earlier row wins because the comparison is strict.
	 */
	void AttackMode(XObj obj, int flag, int dis)
	{
		int score = 0;
		int connect = -1;
		// moving sets nByteData[40] to 1 when the NPC starts a dodge or circling move; while it is
		// set, the NPC keeps moving and picks no attack.
		if (obj.nByteData[40] == 1)
			moving(obj, dis, 0);
		else
		{
			if (obj.nByteData[38] <= 0)
			{
				//取得技能最大分值
				for (int i = 0; i < obj.nAttack.length; i++)
				{
					//逐一判断技能随机概率
					//逐一取得技能共同条件,并排最大符合条件的
					switch (obj.nAttack[i][0])
					{

					// Type 1 needs the player within nAttack[i][1] grids. When nAttack[i][2] is
					// positive, it also needs the player aligned within 20 pixels on x or y. The
					// chance test uses <, so a chance of 30 passes for draws 0 to 29.
					case 1:
					{
						int rand = game.getRand(100);
						if (((obj.nAttack[i][2] == 0 && dis <= obj.nAttack[i][1])
								|| (obj.nAttack[i][2] > 0 && (Math.abs(obj.nShortData[0] - game.player.nShortData[0]) <= 20 || Math
										.abs(obj.nShortData[1]
												- game.player.nShortData[1]) <= 20) && dis <= obj.nAttack[i][1]))
								&& rand < obj.nAttack[i][3])
						{
							int value = obj.nAttack[i][4];
							if (value > score)
							{
								connect = i;
								score = value;
							}
						}
					}
						break;

					// Here the chance test uses <=, so a chance of 30 passes for draws 0 to 30,
					// and the skill cooldown SkillCDTime must also be 0.
					case 2:
					{
						int rand = game.getRand(100);
						if (dis <= obj.nAttack[i][1] && rand <= obj.nAttack[i][3] && obj.SkillCDTime == 0)
						{
							int value = obj.nAttack[i][4];
							if (value > score)
							{
								connect = i;
								score = value;
							}
						}
					}
						break;
					case 3:
					{
						// The health gate is the ratio of nIntData[0] to nIntData[1] as a whole
						// percentage. With 149 and 200 it gives 74 and passes; 150 and 200 give 75
						// and fail.
						int rand = game.getRand(100);
						if (dis <= obj.nAttack[i][1] && rand <= obj.nAttack[i][3] && obj.SkillCDTime == 0
								&& obj.nIntData[0] * 100 / obj.nIntData[1] < 75)
						{
							int value = obj.nAttack[i][4];
							if (value > score)
							{
								connect = i;
								score = value;
							}
						}
					}
						break;
					// Types 8 and 7 need that percentage below 50; type 8 uses < for the chance
					// and type 7 uses <=.
					case 8:
					{
						int rand = game.getRand(100);
						if (dis <= obj.nAttack[i][1] && obj.SkillCDTime == 0 && obj.nIntData[0] * 100 / obj.nIntData[1] < 50
								&& rand < obj.nAttack[i][3])
						{
							int value = obj.nAttack[i][4];
							if (value > score)
							{
								connect = i;
								score = value;
							}
						}
					}
						break;

					case 7:
					{
						int rand = game.getRand(100);
						if (dis <= obj.nAttack[i][1] && rand <= obj.nAttack[i][3] && obj.SkillCDTime == 0
								&& obj.nIntData[0] * 100 / obj.nIntData[1] < 50)
						{
							int value = obj.nAttack[i][4];
							if (value > score)
							{
								connect = i;
								score = value;
							}
						}
					}
						break;

					case 4:
					{
						int rand = game.getRand(100);
						if (dis <= obj.nAttack[i][1] && rand <= obj.nAttack[i][3] && obj.SkillCDTime == 0
								&& obj.nIntData[0] * 100 / obj.nIntData[1] < 75)
						{
							int value = obj.nAttack[i][4];
							if (value > score)
							{
								connect = i;
								score = value;
							}
						}
					}
						break;
					case 5:
					{
						int rand = game.getRand(100);
						if (dis <= obj.nAttack[i][1] && rand <= obj.nAttack[i][3] && obj.SkillCDTime == 0
								&& obj.nIntData[0] * 100 / obj.nIntData[1] < 75)
						{
							int value = obj.nAttack[i][4];
							if (value > score)
							{
								connect = i;
								score = value;
							}
						}
					}
						break;

					// Type 6 has no cooldown or health gate, only range and chance.
					case 6:
					{
						int rand = game.getRand(100);
						if (dis <= obj.nAttack[i][1] && rand <= obj.nAttack[i][3])
						{
							int value = obj.nAttack[i][4];
							if (value > score)
							{
								connect = i;
								score = value;
							}
						}
					}
						break;
					}
				}
			}

			//判断是否发招， 技能隐藏，发招，无技能移动
			score = 9;
			switch (flag)
			{
			// Flag 8 clears the dodge flag. An NPC with nByteData[25]==2 and nByteData[26]!=1 then
			// attacks on draws up to its distance when 2 grids or closer: at dis 1 only draws 0
			// and 1 attack, and farther away draws up to 7 do. With [26]==1 the threshold is 5.
			case 8:
				score = 9;
				obj.nByteData[40] = 0;
				if (obj.nByteData[25] == 2)
				{
					if (obj.nByteData[26] == 1)
					{
						score = 5;
					}
					else
					{
						if (dis <= 2)
						{
							score = dis;
						}
						else
						{
							score = 7;
						}
					}
				}

				break;

			// For other flags, that kind of NPC attacks on draws up to 3 at distance 1 or less and
			// up to 8 when farther; with [26]==1, or for other NPCs, the threshold stays 9.
			default:
				if (obj.nByteData[25] == 2)
				{
					if (obj.nByteData[26] == 1)
					{
						score = 9;
					}
					else
					{
						if (dis <= 1)
						{
							score = 3;
						}
						else
						{
							score = 8;
						}
					}
				}
				break;
			}
			if (connect >= 0)
			{
				int rand = game.getRand(10) ;//判断是否有能力攻击(暂是是靠概率)
				if (rand <= score)
				{
					attacking(obj, connect);
				}
				else
				{
					// Passing 1 as rand keeps moving from starting a circling move, so a declined
					// attack can only lead to a chase.
					moving(obj, dis, 1);
				}
			}
			else
			{
				//否则进入移动模式
				moving(obj, dis, 0);
			}
		}
	}
	
	/**
	 * Packs the chosen row into the 15-byte layout ExeAttackMode reads. Byte 0 is the type, byte 1
	 * the wait count from column 5, bytes 2-7 columns 6-11, byte 8 column 2, and bytes 9-14
	 * columns 12-17. The entry is queued, and the head of the queue runs at once.
	 */
	void attacking(XObj obj, int index)
	{
		byte[] buffer = new byte[15];
		buffer[0] = obj.nAttack[index][0];
		buffer[1] = obj.nAttack[index][5];
		buffer[2] = obj.nAttack[index][6];
		buffer[3] = obj.nAttack[index][7];
		buffer[4] = obj.nAttack[index][8];
		buffer[5] = obj.nAttack[index][9];
		buffer[6] = obj.nAttack[index][10];
		buffer[7] = obj.nAttack[index][11];
		buffer[8] = obj.nAttack[index][2];
		buffer[9] = obj.nAttack[index][12];
		buffer[10] = obj.nAttack[index][13];
		buffer[11] = obj.nAttack[index][14];
		buffer[12] = obj.nAttack[index][15];
		buffer[13] = obj.nAttack[index][16];
		buffer[14] = obj.nAttack[index][17];

		obj.nAttackMode.addElement(buffer);
		ExeAttackMode(obj);
	}
	
	/**
	 * Chooses a grid cell near the player. A random offset is pushed one or two more steps in a
	 * random diagonal direction. The axis picked by the direction code from getAutoDir is then
	 * forced to a fixed sign with a size of range plus a small random extra: code 0 makes j
	 * negative, 1 makes i negative, 2 makes j positive, and any other code makes i positive.
	 */
	void RoundObj(XObj obj, int range, boolean isRound)
	{
		// 先查找玩家周围的下一个可走的点
		byte i = 0;
		byte j = 0;
		i = (byte) (game.getRand(3) - 1);
		j = (byte) (game.getRand(3) - 1);
		if (game.getRand(2) == 1)
		{
			i += game.getRand(2) + 1;
			j += game.getRand(2) + 1;
		}
		else
		{
			i -= game.getRand(2) + 1;
			j -= game.getRand(2) + 1;
		}
		byte[] buffer = new byte[5];

		obj.getAutoDir(buffer, game.player.nShortData[0], game.player.nShortData[1]);
		if (buffer[0] == 0)
		{
			// Example with range 2 and code 0: if j came out as 1, it is replaced by
			// -(getRand(2)+2), so the cell lies at least two rows on the negative side of the
			// player.
			if (j >= 0)
				j = (byte) -(game.getRand(2) + range);
		}
		else if (buffer[0] == 1)
		{
			if (i >= 0)
				i = (byte) -(game.getRand(2) + range);
		}
		else if (buffer[0] == 2)
		{
			if (j <= 0)
				j = (byte) (game.getRand(2) + range);
		}
		else
		{
			if (i <= 0)
				i = (byte) (game.getRand(2) + range);
		}
		// i is a column and j a row relative to the player's cell; they are clamped against the
		// width of row 0 of nMapData and the number of rows.
		i += game.player.nByteData[0];
		j += game.player.nByteData[1];

		if (i < 0)
		{
			i = 0;
		}
		else if (i > game.nMapData[0].length - 1)
		{
			i = (byte) (game.nMapData[0].length - 1);
		}
		if (j < 0)
		{
			j = 0;
		}
		else if (j > game.nMapData.length - 1)
		{
			j = (byte) (game.nMapData.length - 1);
		}

		// With isRound the cell becomes the straight-line target in nByteData[27]/[28] and walking
		// state 1 is set; otherwise a path is searched to it.
		if (isRound)
		{
			obj.nByteData[27] = i;
			obj.nByteData[28] = j;
			if (obj.nByteData[10] != 1)
			{
				obj.nByteData[10] = 1;
			}
		}
		else
		{
			aiAutoMove(obj, i, j);
		}
	}
	
	void StandBackAI(XObj obj)
	{

	}
	
	/**
	 * Faces the object toward a grid cell and starts walking action 1, storing the getAutoDir
	 * direction plus 4 in nByteData[7]. Objects with nByteData[23]==4 are left untouched, the same
	 * guard that moving uses.
	 */
	void DirMove(XObj obj, short toX, short toY)
	{
		if (obj.nByteData[23] != 4)
		{
			byte[] dir = new byte[5];
			short[] toPos = new short[2];
			// 这里算路是后，NPC所面对的路线
			game.gridToPos(toX, toY, toPos);
			obj.getAutoDir(dir, toPos[0], toPos[1]);
			obj.setAction(dir[0], dir[4], 1);
			obj.nByteData[7] = (byte) (dir[4] + 4);
		}
	}
	
	
	/**
	 * Loads the new map with the screen hidden. It then centres the camera one grid ahead of the
	 * arrival cell in the player's facing direction nByteData[9]. The draw list is emptied so that
	 * it holds only the player, and bUpdate is set to 127.
	 */
	void Transport(int iMap, int gridX, int gridY, int iDir)
	{
		game.bHide = true;

		game.loadMap(iMap, gridX, gridY, iDir, false);

		short[] nTurnPoint = new short[2];
		game.gridToPos(gridX + Games.nDirXY[game.player.nByteData[9]][0], gridY
				+ Games.nDirXY[game.player.nByteData[9]][1], nTurnPoint);
		game.nTurn = nTurnPoint[0];
		game.nTurnY = nTurnPoint[1];
		game.setCenter(game.nTurn, game.nTurnY, false, false);
		game.drawObjs.removeAllElements();
		game.insert(game.player);
		game.bUpdate = 127;
	}
	
	/**
	 * Runs the oldest queued attack. It copies bytes 2-14 into nByteData[61]-[73], starts the
	 * action for the attack type turned toward the player, stores byte 1 as the wait count
	 * nByteData[38], and removes the entry. A null or empty queue does nothing, so aiMove can call
	 * this every tick.
	 */
	void ExeAttackMode(XObj obj)
	{
		if (obj.nAttackMode != null && obj.nAttackMode.size() > 0)
		{
			byte[] dir = new byte[5];
			byte[] v = (byte[]) obj.nAttackMode.firstElement();

			obj.nByteData[61] = v[2];
			obj.nByteData[62] = v[3];
			obj.nByteData[63] = v[4];
			obj.nByteData[64] = v[5];
			obj.nByteData[65] = v[6];
			obj.nByteData[66] = v[7];
			obj.nByteData[67] = v[8];
			obj.nByteData[68] = v[9];
			obj.nByteData[69] = v[10];
			obj.nByteData[70] = v[11];
			obj.nByteData[71] = v[12];
			obj.nByteData[72] = v[13];
			obj.nByteData[73] = v[14];
			// Type to action: 0 resets to action 0 in the current facing, 1→13, 2→75, 3→76, 4→77,
			// 5→79, 6→81, 7→82, 8→30. Any other type sets no action and no wait, but its entry is
			// still removed.
			switch (v[0])
			{
			case 0:
			{
				obj.setAction(obj.nByteData[9], obj.nByteData[11], 0);
				obj.nByteData[38] = v[1];
			}
				break;

			case 1:
			{
				obj.getAutoDir(dir, game.player.nShortData[0], game.player.nShortData[1]);
				obj.setAction(dir[4], dir[4], 13);
				obj.nByteData[38] = v[1];
			}
				break;

			case 2:
			{
				obj.getAutoDir(dir, game.player.nShortData[0], game.player.nShortData[1]);
				obj.setAction(dir[4], dir[4], 75);
				obj.nByteData[38] = v[1];
			}
				break;
			case 3:
			{
				obj.getAutoDir(dir, game.player.nShortData[0], game.player.nShortData[1]);
				obj.setAction(dir[4], dir[4], 76);
				obj.nByteData[38] = v[1];
			}
				break;
			case 4:
			{
				obj.getAutoDir(dir, game.player.nShortData[0], game.player.nShortData[1]);
				obj.setAction(dir[4], dir[4], 77);
				obj.nByteData[38] = v[1];
			}
				break;
			case 5:
			{
				obj.getAutoDir(dir, game.player.nShortData[0], game.player.nShortData[1]);
				obj.setAction(dir[4], dir[4], 79);
				obj.nByteData[38] = v[1];
			}
				break;
			case 6:
			{
				obj.getAutoDir(dir, game.player.nShortData[0], game.player.nShortData[1]);
				obj.setAction(dir[4], dir[4], 81);
				obj.nByteData[38] = v[1];
			}
				break;
			case 7:
			{
				obj.getAutoDir(dir, game.player.nShortData[0], game.player.nShortData[1]);
				obj.setAction(dir[4], dir[4], 82);
				obj.nByteData[38] = v[1];
			}
				break;

			case 8:
			{
				obj.getAutoDir(dir, game.player.nShortData[0], game.player.nShortData[1]);
				obj.setAction(dir[4], dir[4], 30);
				obj.nByteData[38] = v[1];
			}
				break;
			}
			obj.nAttackMode.removeElementAt(0);
		}
	}
	

	/**
	 * Counts calls in a row during which the grid cell stays the same in nByteData[33], comparing
	 * against the cell saved in [34]/[35] by the previous call. After 10 such calls the AI
	 * restarts and the counter is cleared. The saved cell is updated only after the comparison.
	 */
	void MoveException(XObj obj)
	{
		// 用于判断，寻到的路径在走，并没有改变xy坐标时，应该退出并重寻
		if (obj.nByteData[34] == obj.nByteData[0] && obj.nByteData[35] == obj.nByteData[1])
			obj.nByteData[33]++;
		else
			obj.nByteData[33] = 0;
		if (obj.nByteData[33] >= 10)
		{
			RestartAI(obj);
			obj.nByteData[40] = 0;
			obj.nByteData[33] = 0;
		}
		obj.nByteData[34] = obj.nByteData[0];
		obj.nByteData[35] = obj.nByteData[1];
	}
	
	/**
	 * Drops the current path and the straight-line target (-1 in nByteData[27]/[28]) so the new
	 * mode starts moving from scratch.
	 */
	void changeMode(XObj obj)
	{
		// 切换到其它机制
		obj.npcPath.removeAllElements();
		obj.nByteData[27] = -1;
		obj.nByteData[28] = -1;
	}
	
	
	/**
	 * Returns an NPC to its idle mode. It clears the wait count, queued attacks, path, target and
	 * dodge flag, and reloads nByteData[39] from [24]. Mode 1 in [29] is chosen when the NPC has
	 * an nAutoMove list and copies [31]/[32] into [75]/[22]. Otherwise mode 0 is chosen, using
	 * [31]+1 and [32]-1 unless [23] is 3.
	 */
	void RestartAI(XObj obj)
	{
		obj.nByteData[38] = 0;
		obj.nAttackMode.removeAllElements();
		obj.npcPath.removeAllElements();
		obj.nByteData[27] = -1;
		obj.nByteData[28] = -1;
		obj.nByteData[39] = obj.nByteData[24];
		obj.nByteData[40] = 0;
		// 根据NPC的类型重新规划行走区域
		if (obj.nAutoMove != null)
		{
			obj.nByteData[29] = 1;
			obj.nByteData[75] = obj.nByteData[31];
			obj.nByteData[22] = obj.nByteData[32];
		}
		else
		{
			obj.nByteData[29] = 0;
			if (obj.nByteData[23] != 3)
			{
				obj.nByteData[75] = (byte) (obj.nByteData[31] + 1);
				obj.nByteData[22] = (byte) (obj.nByteData[32] - 1);
			}
		}
		obj.setAction(obj.nByteData[11], obj.nByteData[11], 0);
	}
	
	/**
	 * Finds a path on the shared NpcFindRound grid to (x, y) and stores it as a new npcPath
	 * vector. During the search it blocks other actors' cells: the player's cell for an NPC, or
	 * every visible NPC's cell for the player. Exactly the same cells are cleared afterwards, so a
	 * change to one loop must be matched in the other. With no path the object stops in its
	 * current facing.
	 */
	void aiAutoMove(XObj obj, byte x, byte y)
	{
		if(game.NpcFindRound == null) return;
		if (obj != game.player)
		{
			// 初始化地图阻挡数据
			game.NpcFindRound.setMap(game.player.nByteData[0], game.player.nByteData[1]);
		}
		else
		{
			// 如果是玩家，那么，所有NPC对象都阻挡
			XObj temp;
			for (int i = 0; i < game.npcs.size(); i++)
			{
				temp = (XObj) (game.npcs.elementAt(i));
				if (temp.nDrawPos == null)
					continue;
				game.NpcFindRound.setMap(temp.nByteData[0], temp.nByteData[1]);
			}
		}
		game.NpcFindRound.startInit(obj.nByteData[0], obj.nByteData[1], x, y, Games.nDirXY);
		obj.npcPath = new Vector<>();
		// Result is copied element by element before release(false) is called on the finder.
		for (int i = 0; i < game.NpcFindRound.Result.size(); i++)
			obj.npcPath.addElement(game.NpcFindRound.Result.elementAt(i));
		game.NpcFindRound.release(false);
		if (obj != game.player)
		{
			game.NpcFindRound.setClearMap(game.player.nByteData[0], game.player.nByteData[1]);
		}
		else
		{
			// 如果是玩家，那么，所有NPC对象的阻挡解封
			XObj temp;
			for (int i = 0; i < game.npcs.size(); i++)
			{
				temp = (XObj) (game.npcs.elementAt(i));
				if (temp.nDrawPos == null)
					continue;
				game.NpcFindRound.setClearMap(temp.nByteData[0], temp.nByteData[1]);
			}
		}
		if (obj.npcPath.size() != 0)
		{
			// 这里算路是后，NPC所面对的路线
			DirMove(obj, ((short[]) obj.npcPath.firstElement())[0], ((short[]) obj.npcPath.firstElement())[1]);
		}
		else
			obj.setAction(obj.nByteData[9], obj.nByteData[11], 0);
	}
	
	// NPC的AI行为：巡逻、警戒、追击与攻击
	public void aiMove(XObj obj, int event, int flags, int type)
	{
		if (obj.nDrawPos == null || type == 50 || type == 49 || type == 48 || obj.nByteData[7] < 0)
			return;
		byte[] dir = new byte[5];
		switch (type)
		{
		case 0:
			obj.setAction(obj.nByteData[9], obj.nByteData[11], 0);
			break;

		case 47:
		{
			if (game.bActivity)
			{
				if ((flags & 1) != 0)
				{
					obj.nByteData[27] = -1;
					obj.nByteData[28] = -1;
					obj.npcPath.removeAllElements();
					obj.setAction(obj.nByteData[9], obj.nByteData[11], 0);
				}
				break;
			}
			// Distance is the sum of absolute grid differences: an NPC at (4,7) with the player at
			// (7,5) gets 3 + 2 = 5.
			int dis = Math.abs(Math.abs(obj.nByteData[0] - game.player.nByteData[0])
					+ Math.abs(obj.nByteData[1] - game.player.nByteData[1]));
			// Within 6 grids of the player, type 47 checks every living NPC other than itself
			// within 8 grids. For each one, if the player has the skill in slot 10 plus a
			// getRand(4) draw, it turns to it, plays action 71 plus the draw, makes it game.target
			// and waits 10 ticks. The last NPC handled this way keeps game.target.
			if (checkPosition(obj, 6))
			{
				if (obj.nByteData[38] > 0)
				{
					obj.nByteData[38]--;
					// During the wait, draws of 4 or more hold an idle pose; lower draws move
					// toward the player.
					if (game.getRand(10) >= 4)
					{
						obj.setAction(obj.nByteData[11], obj.nByteData[11], 0);
						break;
					}
					moving(obj, dis, 0);
					break;
				}
				boolean found = false;
				for (int i = 0; i < game.npcs.size(); i++)
				{
					XObj npc = (XObj) game.npcs.elementAt(i);
					int npcDis = Math.abs(Math.abs(obj.nByteData[0] - npc.nByteData[0])
							+ Math.abs(obj.nByteData[1] - npc.nByteData[1]));
					if (game.player.nByteData[10] != 11 && game.player.nByteData[10] != 12 && npcDis < 8
							&& npc != obj && !npc.isDead(true))
					{
						found = true;
						int skill = game.getRand(4);
						if (game.player.nSkill[skill + 10][1] > 0)
						{
							obj.getAutoDir(dir, npc.nShortData[0], npc.nShortData[1]);
							obj.setAction(dir[4], dir[4], skill + 71);
							game.target = npc;
							obj.nByteData[38] = 10;
						}
					}
				}
				// With no candidate, draws below 3 move toward the player; beyond 6 grids the NPC
				// always moves.
				if (!found && game.getRand(10) < 3)
				{
					moving(obj, dis, 0);
				}
				break;
			}
			moving(obj, dis, 0);
			break;
		}

		default:
			if (game.bActivity)
			{
				if ((flags & 1) != 0)
				{
					obj.nByteData[27] = -1;
					obj.nByteData[28] = -1;
					obj.npcPath.removeAllElements();
					obj.setAction(obj.nByteData[9], obj.nByteData[11], 0);
				}
				break;
			}
			// Other types act only while on screen and while nEspecial[9] and [11] are not
			// positive.
			if (obj.bScreen && obj.nEspecial[9] <= 0 && obj.nEspecial[11] <= 0)
			{
				int dis = Math.abs(Math.abs(obj.nByteData[0] - game.player.nByteData[0])
						+ Math.abs(obj.nByteData[1] - game.player.nByteData[1]));
				// 玩家处于特殊状态或无敌时视为距离很远
				if (game.player.nByteData[10] == 11 || game.player.nByteData[10] == 12 || game.player.unHitTime > 0)
				{
					dis = 500;
				}
				// During the wait left by the last attack, draws of 6 or more stand still;
				// otherwise the NPC moves only if the player is within sight range nByteData[74]
				// plus one.
				if (obj.nByteData[38] > 0)
				{
					obj.nByteData[38]--;
					if (game.getRand(10) >= 6)
					{
						obj.setAction(obj.nByteData[11], obj.nByteData[11], 0);
						break;
					}
					if (dis < obj.nByteData[74] + 1)
					{
						moving(obj, dis, 0);
					}
					break;
				}
				// Entering attack mode 3 needs dis < nByteData[74] and [39] >= 2, and dis equal to
				// [74] enters alert mode 2 instead. Example with [74] = 5: dis 4 attacks, and dis
				// 5 turns toward the player with action 4, loading the countdown [4] from [30].
				// dis 6 stays in the current mode.
				switch (obj.nByteData[29])
				{
				case 0:
					if (dis < obj.nByteData[74] && obj.nByteData[39] >= 2)
					{
						obj.nByteData[29] = 3;
						changeMode(obj);
						break;
					}
					if (dis < obj.nByteData[74] + 1 && obj.nByteData[39] >= 2)
					{
						obj.nByteData[29] = 2;
						obj.nByteData[4] = obj.nByteData[30];
						obj.getAutoDir(dir, game.player.nShortData[0], game.player.nShortData[1]);
						obj.setAction(dir[4], dir[4], 4);
						changeMode(obj);
						break;
					}
					// When the idle counter [4] has run out on event 0 or 7, the NPC picks a
					// random cell within [74] of its home ([2],[3]). Only the longer axis is kept,
					// so it walks in a straight line. A cell outside the map or on its last row or
					// column is dropped, and the NPC rests 5 plus getRand(5) ticks instead.
					if (obj.nByteData[4] < 1 && (event == 0 || event == 7))
					{
						if (obj.nByteData[23] != 3)
						{
							obj.nByteData[75] = (byte) (obj.nByteData[31] + 1);
							obj.nByteData[22] = (byte) (obj.nByteData[32] - 1);
						}
						obj.nByteData[27] = (byte) (game.getRand(obj.nByteData[74] * 2) + obj.nByteData[2]
								- obj.nByteData[74]);
						obj.nByteData[28] = (byte) (game.getRand(obj.nByteData[74] * 2) + obj.nByteData[3]
								- obj.nByteData[74]);
						if (obj.nByteData[27] >= 0 && obj.nByteData[27] < game.nMapData[0].length - 1
								&& obj.nByteData[28] >= 0 && obj.nByteData[28] < game.nMapData.length - 1)
						{
							if (Math.abs(obj.nByteData[27] - obj.nByteData[0])
									> Math.abs(obj.nByteData[28] - obj.nByteData[1]))
							{
								obj.nByteData[28] = obj.nByteData[1];
							}
							else
							{
								obj.nByteData[27] = obj.nByteData[0];
							}
							DirMove(obj, obj.nByteData[27], obj.nByteData[28]);
							break;
						}
						obj.nByteData[4] = (byte) (game.getRand(5) + 5);
						obj.setAction(obj.nByteData[9], obj.nByteData[11], 0);
						break;
					}
					// Otherwise on event 0 it sometimes turns: [11] rises by one, or rises one and
					// then drops two. Starting from 0 the second case gives -1, which wraps to 3,
					// and the facing used is the value mod 4.
					if (event == 0)
					{
						if (game.getRand(10) <= 2 && obj.nByteData[23] != 3)
						{
							obj.nByteData[11]++;
							if (game.getRand(10) >= 5)
							{
								obj.nByteData[11] -= 2;
								if (obj.nByteData[11] == -1)
								{
									obj.nByteData[11] = 3;
								}
							}
							obj.setAction(obj.nByteData[11] % 4, obj.nByteData[11] % 4, 7);
						}
						break;
					}
					// Event 1 with flag bit 0 or 1 set drops the target and rests 5 plus
					// getRand(10) ticks.
					if (event == 1 && (flags & 3) != 0)
					{
						obj.nByteData[27] = -1;
						obj.nByteData[28] = -1;
						obj.nByteData[4] = (byte) (game.getRand(10) + 5);
						obj.setAction(obj.nByteData[11], obj.nByteData[11], 0);
					}
					break;

				case 1:
					if (dis < obj.nByteData[74] && obj.nByteData[39] >= 2)
					{
						obj.nByteData[29] = 3;
						changeMode(obj);
						break;
					}
					if (dis < obj.nByteData[74] + 1 && obj.nByteData[39] >= 2)
					{
						obj.nByteData[29] = 2;
						obj.nByteData[4] = obj.nByteData[30];
						obj.getAutoDir(dir, game.player.nShortData[0], game.player.nShortData[1]);
						obj.setAction(dir[4], dir[4], 4);
						changeMode(obj);
						break;
					}
					if (obj.nByteData[4] < 1 && (event == 0 || event == 7))
					{
						// nAutoMove holds x,y pairs, so half its length is the number of points. A
						// non-zero group id in [36] copies the chosen index to every NPC with the
						// same id, this one included.
						if (obj.nAutoMove != null)
						{
							obj.nByteData[37] = (byte) game.getRand(obj.nAutoMove.length / 2);
							if (obj.nByteData[36] != 0)
							{
								// 同组的NPC使用相同的巡逻点
								for (int i = 0; i < game.npcs.size(); i++)
								{
									XObj npc = (XObj) game.npcs.elementAt(i);
									if (npc.nByteData[36] == obj.nByteData[36])
									{
										npc.nByteData[37] = obj.nByteData[37];
									}
								}
							}
							aiAutoMove(obj, obj.nAutoMove[obj.nByteData[37] * 2],
									obj.nAutoMove[obj.nByteData[37] * 2 + 1]);
						}
						break;
					}
					if (event == 0)
					{
						if (game.getRand(10) <= 2 && obj.nByteData[23] != 3)
						{
							obj.nByteData[11]++;
							if (game.getRand(10) >= 5)
							{
								obj.nByteData[11] -= 2;
								if (obj.nByteData[11] == -1)
								{
									obj.nByteData[11] = 3;
								}
							}
							obj.setAction(obj.nByteData[11] % 4, obj.nByteData[11] % 4, 7);
						}
						break;
					}
					if (event == 1 && (flags & 3) != 0)
					{
						obj.npcPath.removeAllElements();
						obj.nByteData[4] = (byte) (game.getRand(10) + 5);
						obj.setAction(obj.nByteData[9], obj.nByteData[11], 0);
					}
					break;

				// In alert mode, exactly at sight range the counter [4] ticks down and attack
				// starts once it goes below 0; leaving the range restarts the AI.
				case 2:
					obj.nByteData[75] = obj.nByteData[31];
					obj.nByteData[22] = obj.nByteData[32];
					if (dis < obj.nByteData[74])
					{
						obj.nByteData[29] = 3;
						changeMode(obj);
						break;
					}
					if (dis < obj.nByteData[74] + 1)
					{
						obj.nByteData[4]--;
						if (obj.nByteData[4] < 0)
						{
							obj.nByteData[29] = 3;
							changeMode(obj);
						}
						break;
					}
					RestartAI(obj);
					break;

				// The head of the attack queue runs first each tick. A new attack is chosen only
				// when the queue is empty, with event passed as AttackMode's flag, so event 8 uses
				// that method's separate threshold table.
				case 3:
					ExeAttackMode(obj);
					if (dis < obj.nByteData[74] + 1)
					{
						if ((flags & 3) != 0)
						{
							obj.nByteData[40] = 0;
						}
						if (obj.nAttackMode != null && obj.nAttackMode.size() == 0)
						{
							AttackMode(obj, event, dis);
						}
						break;
					}
					RestartAI(obj);
					break;

				default:
					break;
				}
			}
			break;
		}
	}
	
	/**
	 * Sets a straight-line target in nByteData[27]/[28] and walking state 1 in [10], except for
	 * objects with [23]==4. NPCs whose [25] is not 2 always head for the player's cell. Those with
	 * [25]==2 and [26]==2 may back off within 2 grids, circle when rand is 0, or chase from 2
	 * grids out. Others with [25]==2 decide only when they have no path, by circling or chasing.
	 * When no branch sets a target, the previous target stays and is trimmed again.
	 */
	void moving(XObj obj, int distance, int rand)
	{
		byte[] buffer = new byte[5];
		if (obj.nByteData[23] != 4)
		{
			if (obj.nByteData[25] == 2)
			{//如果是主动攻击类型的
				if (obj.nByteData[26] == 2)
				{//如果是能躲闪攻击的NPC
					if (obj.nByteData[40] == 0)
					{
						// Draws up to 8 at 2 grids or closer set the dodge flag [40]. It stays set
						// until RestartAI, MoveException or attack mode with flag bits 0-1 clears
						// it.
						if (distance <= 2 && game.getRand(10) <= 8)
						{
							obj.nByteData[40] = 1;
							StandBackAI(obj);
						}
						else
						{
							if (rand == 0 && game.getRand(10) < 3)
							{
								obj.nByteData[40] = 1;
								RoundObj(obj, 2, true);
							}
							else if (distance >= 2 && game.getRand(10) < 7)
							{
								obj.nByteData[27] = game.player.nByteData[0];
								obj.nByteData[28] = game.player.nByteData[1];
								// Facing and action 1 are set only when the NPC is not already
								// walking, so one in state 1 keeps its animation while its target
								// changes.
								if (obj.nByteData[10] != 1)
								{
									obj.getAutoDir(buffer, game.player.nShortData[0], game.player.nShortData[1]);
									obj.setAction(buffer[0], buffer[4], 1);
									obj.nByteData[7] = (byte) (buffer[4] + 4);
								}
							}
						}
					}
				}
				else
				{
					if (obj.npcPath.size() == 0)
					{
						if (obj.nByteData[40] == 0)
						{
							if (rand == 0 && game.getRand(10) < 2)
							{
								obj.nByteData[40] = 1;
								RoundObj(obj, 1, true);
							}
							else if (game.getRand(10) < 7)
							{
								obj.nByteData[27] = game.player.nByteData[0];
								obj.nByteData[28] = game.player.nByteData[1];
								if (obj.nByteData[10] != 1)
								{
									obj.getAutoDir(buffer, game.player.nShortData[0], game.player.nShortData[1]);
									obj.setAction(buffer[0], buffer[4], 1);
									obj.nByteData[7] = (byte) (buffer[4] + 4);
								}
							}
						}
					}
				}
			}
			else
			{
				obj.nByteData[27] = game.player.nByteData[0];
				obj.nByteData[28] = game.player.nByteData[1];
				if (obj.nByteData[10] != 1)
				{
					obj.getAutoDir(buffer, game.player.nShortData[0], game.player.nShortData[1]);
					obj.setAction(buffer[0], buffer[4], 1);
					obj.nByteData[7] = (byte) (buffer[4] + 4);
				}
			}

			// 只沿距离较大的轴移动
			if (Math.abs(obj.nByteData[27] - obj.nByteData[0]) > Math.abs(obj.nByteData[28] - obj.nByteData[1]))
			{
				obj.nByteData[28] = obj.nByteData[1];
			}
			else
			{
				obj.nByteData[27] = obj.nByteData[0];
			}

			if (obj.nByteData[10] != 1)
			{
				obj.nByteData[10] = 1;
			}
		}
	}
		
	/**
	 * Advances the scene one frame during scripted steps. It clears combo and hurt display and
	 * runs the player, and unless isMove it also runs the pet, NPCs and magic. The camera goes to
	 * nTurn/nTurnY when isCenter is true, and otherwise follows the player unless ScreenCenter is
	 * set. The draw list is rebuilt from the player and every NPC, and nGameStatus[0] is
	 * incremented.
	 */
	void runDynamic(boolean isCenter, boolean isMove)
	{
		game.player.Combo = 0;
		game.player.nHurtUi = 0;
		game.nDrawHurtUI = false;
		game.player.drawBossLife = false;
		game.player.run(0, 0);
		if (!isMove)
		{
			// The pet runs only when petDraw is set and the player's nDraw is false.
			if (game.player.petDraw)
			{
				if (!game.player.nDraw)
					game.pet.run(0, 0);
			}
			game.runNPC(0, 0);
			game.runMagic();
		}

		if (isCenter)
		{
			game.setCenter(game.nTurn, game.nTurnY, false, false);
		}
		else
		{
			if (game.ScreenCenter == false)
				game.bufferMap.PlayerCenter(game.player);
		}
		game.drawObjs.removeAllElements();
		game.insert(game.player);
		for (int i = 0; i < game.npcs.size(); i++)
		{
			game.insert((XObj) (game.npcs.elementAt(i)));
		}
		game.nGameStatus[0]++;
	}
	
	
	/**
	 * Moves the camera one step of speed pixels per axis toward (endX, endY). It returns false
	 * after moving, and true when neither axis has a full step left. An axis with less than a step
	 * left snaps to its end, but only in a frame where the other axis still moves. Example: from
	 * (100,50) to (110,52) at speed 4, x goes to 104 and y snaps to 52. From (108,52) both gaps
	 * are under 4, so the call returns true without moving.
	 */
	boolean runMoveScreen(short srcX, short srcY, short endX, short endY, int speed)
	{
		boolean flag = true;
		int x = 0;
		int y = 0;

		if (Math.abs(endX - srcX) > 0)
			x = ((endX - srcX) / Math.abs(endX - srcX)) * speed;
		if (Math.abs(endY - srcY) > 0)
			y = ((endY - srcY) / Math.abs(endY - srcY)) * speed;

		if ((Math.abs(srcX - endX) >= Math.abs(x) && x != 0) || (Math.abs(srcY - endY) >= Math.abs(y) && y != 0))
		{
			x = (Math.abs(srcX - endX) >= Math.abs(x)) ? (srcX + x) : endX;
			y = (Math.abs(srcY - endY) >= Math.abs(y)) ? (srcY + y) : endY;
			game.nTurn = (short) x;
			game.nTurnY = (short) y;
			runDynamic(true, true);
			flag = false;
		}
		return flag;

	}
	
	// 這裡應該判定用戶有没有停下來
	boolean startMove()
	{
		// Returns true only when the player and every visible NPC have no path and are not in
		// walking state 1. Otherwise it advances one frame with the camera following the player
		// and returns false, so callers poll it until movement ends.
		XObj obj;
		boolean flag = false;
		boolean isMove = false;
		for (int i = 0; i < game.npcs.size(); i++)
		{
			obj = (XObj) (game.npcs.elementAt(i));
			if (obj.nDrawPos == null)
				continue;

			if (obj.npcPath.size() != 0 || obj.nByteData[10] == 1)
			{
				isMove = true;
				break;
			}

		}
		if (game.player.npcPath.size() != 0 || game.player.nByteData[10] == 1)
		{
			isMove = true;
		}

		if (isMove)
			runDynamic(false, false);
		else
			flag = true;

		return flag;

	}
	
	/**
	 * True when the grid distance between obj and the player, the sum of absolute differences, is
	 * at most dis; with dis 6 an offset of (3,3) passes and (4,3) does not.
	 */
	boolean checkPosition(XObj obj, int dis)
	{
		// 检查目标跟指定点的距离
		if (Math.abs(Math.abs(obj.nByteData[0] - game.player.nByteData[0])
				+ Math.abs(obj.nByteData[1] - game.player.nByteData[1])) <= dis)
			return true;
		else
			return false;
	}
	
	// 剧情动作未完成时继续刷新，返回 false
	boolean doAction()
	{
		// && binds tighter than ||, so it waits while game.obj is still in game.action without
		// nKeepAction, or while bEnableMagic is false. CMD_SAVE op 2 clears bEnableMagic and this
		// method sets it back, so the first call after that command always renders one frame and
		// returns false.
		boolean done = true;
		if (game.obj.nByteData[10] == game.action && !game.obj.nKeepAction || !game.bEnableMagic)
		{
			game.bEnableMagic = true;
			// Goes through game.gameshare, so the frame runs on the game's shared instance rather
			// than necessarily on this one.
			game.gameshare.runDynamic(true, false);
			done = false;
		}
		return done;
	}

	
	/**
	 * Runs one event record, scanning game.nItemInfo[cjSc.triggerId] from startTriggerId. Each
	 * entry whose top nibble equals the record's current triggerCode and whose status nibble is 0
	 * or equals triggerStatus is executed. Commands that wait on the player or an animation set
	 * runTriggerStatus and leave with break scan. The record leaves triggerVector once every entry
	 * has been passed. Returns true when a TRI_ON entry ran or a map change happened.
	 */
	boolean trigger(GameShare cjSc)
	{
		
		// A missing event row or status 16 drops the record without running anything.
		if((game.nItemInfo[cjSc.triggerId])==null||cjSc.triggerStatus==16) {
			game.triggerVector.removeElement(cjSc);
			return false;
		}
		
		boolean flag = false;
		// 从以前断下的地方开始执行
		int i = cjSc.startTriggerId;
		scan:
		while (i < (game.nItemInfo[cjSc.triggerId]).length)
		{
			// break command skips the next-status write at the end of this block and goes to the
			// next entry. A plain break out of the command switch reaches that write, which
			// happens only for CMD_TIMER and for CMD_GOMAP types 2 and 3.
			command:
			{
				int[] item=game.nItemInfo[cjSc.triggerId];
				if (((item[i]>>28) & 0xf) != cjSc.triggerCode)
					break command;
				int status = ((item[i]>>24)&0xf);
				if ((status != 0) && (status != cjSc.triggerStatus))
					break command;

				// A TRI_ON entry first halts the player unless it has a path or is in state 2,
				// then clears key state in both disp and GameThread.
				if (cjSc.triggerCode == TRI_ON)
				{
					if (game.player.npcPath.size() == 0 && game.player.nByteData[10] != 2)
					{
						if (GamesData.FlyCrossMap)
						{
							game.player.setAction(game.player.nByteData[9], game.player.nByteData[11], 12);
						}
						else
						{
							game.player.nByteData[75] = game.player.nByteData[31];
							game.player.nByteData[22] = game.player.nByteData[32];
							game.player.setAction(game.player.nByteData[9], game.player.nByteData[11], 0);
						}
					}
					disp.clearKey();
					GameThread.instance.clearKey();
					flag = true;
				}

				switch ((item[i]>>20)&0xf)
				{
				case CMD_INFO:
				{
					// Fields come from bits 14-19, 10-13, 4-9 and 0-3: wordId 3, wordType 2,
					// changeTime 5 and wordIndex 1 pack as (3<<14)|(2<<10)|(5<<4)|1 = 51281 in the
					// low 20 bits.
					int wordId = (item[i] >> 14) & 0x3f;
					int wordType = (item[i] >> 10) & 0xf;
					int changeTime = (item[i] >> 4) & 0x3f;
					int wordIndex = item[i] & 0xf;
					game.wordId = wordId;
					game.wordType = wordType;
					game.wordCount = 0;
					game.wordChangeTime = changeTime;
					game.wordIndex = wordIndex;
					cjSc.runTriggerStatus = 8;
					break scan;
				}

				case CMD_GOMAP:
				{
					// type is in bits 18-19, gridX in bits 10-17, gridY in bits 2-9 and dir in
					// bits 0-1. For type 0 the gridX field carries a map id, which is kept in iMap
					// for a later type 1 entry.
					int type=(item[i]>>18)&3;
					int gridX=(item[i]>>10)&0xff;
					int gridY=(item[i]>>2)&0xff;
					int dir=item[i]&3;
					
					if (type == 0)
					{
						//记录跳转地址，等待其它方式触发
						iMap = gridX;
						break command;
					}
					if (type == 1)
					{
						Transport(iMap, gridX, gridY, dir);
						// Every pending record is dropped after the jump, cjSc included, and the
						// method returns before the end-of-scan removal check.
						game.triggerVector.removeAllElements();// 删除所有影响冲突数据
						return true;
					}
					break;
				}

				case CMD_TIMER:
					break;

				case CMD_SET_GROUP:
				{
					// mapId is in bits 12-19, npcId in bits 5-11 and the status in bits 0-4.
					int mapId = (item[i] >> 12) & 0xff;
					int npcId = (item[i] >> 5) & 0x7f;
					int npcStatus = item[i] & 0x1f;
					game.getSetNPCStatus(mapId, npcId, npcStatus, true);
					break command;
				}

				case CMD_SET_SHOPSMS:
				{
					int op = (item[i] >> 17) & 7;
					int value = (item[i] >> 10) & 0x7f;
					int sub = (item[i] >> 5) & 0x1f;
					// delta is the low 5 bits minus 15, so it runs from -15 to 16: a field of 18
					// gives +3 and a field of 0 gives -15.
					int delta = (item[i] & 0x1f) - 15;
					switch (op)
					{
					case 0:
						// 计时器
						if (sub == 1)
						{
							// value is 7 bits wide, so the clock can be set up to 127*600 = 76200.
							// sub 3 branches on whether any time is left.
							game.ClockTime = value * 600;
						}
						else if (sub == 2)
						{
							if (value == 0)
								game.drawClock = true;
							else if (value == 1)
								game.drawClock = false;
						}
						else if (sub == 3)
						{
							if (game.ClockTime > 0)
								cjSc.triggerCode = TRI_ASKYES;
							else
								cjSc.triggerCode = TRI_ASKNO;
						}
						else if (sub == 4)
						{
							game.ClockTime = 0;
						}
						break;

					case 1:
						// 商店
						if (sub == 7)
						{
							game.getSetStatus(0, Games.GS_NPCWAREHOUSE, true);
							game.nother.removeAllElements();
							game.nother.trimToSize();
							disp.nSaveStatus = Games.GS_RUN;
							break;
						}
						// Every sub other than 7 opens the shop with sub as shoppingType and value
						// as the sale area. Like the other screens opened here, nother is emptied
						// and nSaveStatus set to GS_RUN.
						game.getSetStatus(0, Games.GS_NPCSHOPPING, true);
						game.shoppingType = (byte) sub;
						game.nSaleArea = (byte) value;
						game.nother.removeAllElements();
						game.nother.trimToSize();
						disp.nSaveStatus = Games.GS_RUN;
						break;

					case 2:
						if (value != 0)
						{
							if (value == 1)
							{
								// value 1 continues the branch as TRI_ASKYES when the game was
								// bought earlier in play (nSMSEver[6]) or through GameActivity.
								// Otherwise Fin_SMSSend is called and the record keeps its current
								// code.
								if (disp.nSMSEver[6] > 0)
								{
									if (disp.nSMSEver[7] == 0)
									{
										GamesData.FlyCrossMap = false;
									}
									cjSc.triggerCode = TRI_ASKYES;
								}
								else if (!GameActivity.isPayForGame)
								{
									game.Fin_SMSSend(0, "", 2, 0);
								}
								else
								{
									if (disp.nSMSEver[7] == 0)
									{
										GamesData.FlyCrossMap = false;
									}
									cjSc.triggerCode = TRI_ASKYES;
								}
							}
							else if (value == 2)
							{
								// Values 2 and 3 gate the weapon store and the box. Without the
								// game unlock an alert is shown. With the specific unlock the
								// branch becomes TRI_ASKYES, and without it Fin_SMSSend is called
								// with 5 or 6.
								if (!GameActivity.isPayForGame)
								{
									Dialog.getInstance(game)
											.alert("\u5267\u60c5\u672a\u5f00\u542f,\u8be5\u7269\u54c1\u88ab\u5c01\u5370",
											null, 2);
								}
								else if (GameActivity.isPayForWeapon)
								{
									cjSc.triggerCode = TRI_ASKYES;
								}
								else if (!GameActivity.isPayForWeapon)
								{
									game.Fin_SMSSend(5, "", 1, -1);
								}
							}
							else if (value == 3)
							{
								if (!GameActivity.isPayForGame)
								{
									Dialog.getInstance(game)
											.alert("\u5267\u60c5\u672a\u5f00\u542f,\u8be5\u7269\u54c1\u88ab\u5c01\u5370",
											null, 2);
								}
								else
								{
									if (!GameActivity.isPayForBox)
									{
										Dialog.getInstance(game).alert("\u5b9d\u7bb1\u5df2\u9501", null, 2);
									}
									if (GameActivity.isPayForBox)
									{
										cjSc.triggerCode = TRI_ASKYES;
									}
									else
									{
										game.Fin_SMSSend(6, "", 1, -1);
									}
								}
							}
							else if (value == 4)
							{
								// Values 4 to 9 each set one guide flag on the player, open the
								// matching screen and call GetsetGameTimer(true).
								game.player.CombineGuide = true;
								game.getSetStatus(0, Games.GS_NPCCOMBINING, true);
								game.nother.removeAllElements();
								game.nother.trimToSize();
								disp.nSaveStatus = Games.GS_RUN;
								game.player.GetsetGameTimer(true);
							}
							else if (value == 5)
							{
								game.player.JingLianGuide = true;
								game.getSetStatus(0, Games.GS_NPCGOODS, true);
								game.nother.removeAllElements();
								game.nother.trimToSize();
								disp.nSaveStatus = Games.GS_RUN;
								game.player.GetsetGameTimer(true);
							}
							else if (value == 6)
							{
								game.player.SkillGuide = true;
								game.getSetStatus(0, Games.GS_NPCSKILL, true);
								game.nother.removeAllElements();
								game.nother.trimToSize();
								disp.nSaveStatus = Games.GS_RUN;
								game.player.GetsetGameTimer(true);
							}
							else if (value == 7)
							{
								game.player.EquipGuide = true;
								game.getSetStatus(0, Games.GS_NPCGOODS, true);
								game.nother.removeAllElements();
								game.nother.trimToSize();
								disp.nSaveStatus = Games.GS_RUN;
								game.player.GetsetGameTimer(true);
							}
							else if (value == 8)
							{
								game.player.FMGuide = true;
								game.getSetStatus(0, Games.GS_NPCGOODS, true);
								game.nother.removeAllElements();
								game.nother.trimToSize();
								disp.nSaveStatus = Games.GS_RUN;
								game.player.GetsetGameTimer(true);
							}
							else if (value == 9)
							{
								game.player.StatusGuide = true;
								game.getSetStatus(0, Games.GS_NPCSTATUS, true);
								game.nother.removeAllElements();
								game.nother.trimToSize();
								disp.nSaveStatus = Games.GS_RUN;
								game.player.GetsetGameTimer(true);
							}
							else if (value == 10)
							{
								game.player.TryFlyTime = 0;
							}
							else if (value == 11)
							{
								game.player.petZhaohuan = true;
							}
							else if (value == 12)
							{
								game.player.PetJJCGuide = true;
							}
							else if (value == 13)
							{
								// A minimap size of 0 is raised to 1 before initMiniMap.
								if (game.miniMapSize == 0)
								{
									game.miniMapSize = 1;
								}
								game.initMiniMap();
							}
							else if (value == 14)
							{
								game.player.addObj(0, 7, 1, false);
								game.player.addObj(1, 7, 1, false);
								game.getSetStatus(0, Games.GS_NPCPET, true);
								game.nother.removeAllElements();
								game.nother.trimToSize();
								disp.nSaveStatus = Games.GS_RUN;
								game.player.GetsetGameTimer(true);
								// 引导只走一次：PetGuideTime 不清零，再开引导会吃掉所有按键
								game.player.PetGuide = game.player.PetGuideTime == 0;
							}
							else if (value == 15)
							{
								disp.ShopOpen = true;
							}
						}
						break;

					case 3:
						if (value == 0)
						{
							game.player.resetPlayer = true;
						}
						else if (value == 1)
						{
							GamesData.FlyCrossMap = false;
						}
						break;

					case 4:
					{
						// Adds delta to the stored status of NPC sub on map value, wrapping as a
						// byte.
						byte npcStatus = (byte) (game.nNPCStatus[value][sub] + delta);
						game.nNPCStatus[value][sub] = npcStatus;
						break;
					}

					case 5:
						if (value == 0)
						{
							// value 0 sets WeiDu[sub-1] to delta and value 1 adds delta, so sub 1
							// addresses WeiDu[0].
							game.WeiDu[sub - 1] = (byte) delta;
						}
						else if (value == 1)
						{
							game.WeiDu[sub - 1] += delta;
						}
						break;

					case 6:
						// value 0 consumes the flag, giving TRI_ASKNO if an earlier test set
						// WeiDuJudge and TRI_ASKYES otherwise, then resets it. Values 1-31 only
						// ever set the flag, so several tests before one value 0 entry act as an
						// OR. Example: with WeiDu[2] = 4, value 3, sub 0 and delta 5 sets the flag
						// because 4 < 5.
						if (value == 0)
						{
							if (game.WeiDuJudge)
							{
								cjSc.triggerCode = TRI_ASKNO;
							}
							else
							{
								cjSc.triggerCode = TRI_ASKYES;
							}
							game.WeiDuJudge = false;
							break;
						}
						if (value >= 1 && value <= 31)
						{
							if (sub == 0)
							{
								if (game.WeiDu[value - 1] < delta)
								{
									game.WeiDuJudge = true;
								}
							}
							else if (sub == 1 && game.WeiDu[value - 1] >= delta)
							{
								game.WeiDuJudge = true;
							}
						}
						break;

					case 7:
						if (sub == 0)
						{
							// sub 0 refills nIntData[0] from nIntData[1] and nShortData[4] from
							// [6] before asking to save. The save goes to slot decSel+1, and its
							// label comes from StrWords[decSel+82].
							game.player.nIntData[0] = game.player.nIntData[1];
							game.player.nShortData[4] = game.player.nShortData[6];
							if (Dialog.getInstance(game).ask(disp.getString(4, 9), 0))
							{
								Rms = new RMSMg(game);
								if (!Rms.saveGame(game.decSel + 1))
								{
									Dialog.getInstance(game).alert(disp.getString(4, 5), null, 2);
								}
								else
								{
									RMSMg.nStrSave[game.decSel] = game.StrWords[game.decSel + 82];
									Rms.saveSetting();
									Rms = null;
									Dialog.getInstance(game).alert(disp.getSubString(disp.strGameData[4], 4), null, 2);
								}
							}
							break;
						}
						if (sub == 1)
						{
							game.CheckTitleLevel(value, true);
							break;
						}
						if (sub == 2)
						{
							if (game.TitlePoint < value)
							{
								cjSc.triggerCode = TRI_ASKNO;
								break;
							}
							cjSc.triggerCode = TRI_ASKYES;
							break;
						}
						if (sub == 3)
						{
							game.player.nSkill[value][5] = 1;
							break;
						}
						if (sub == 4)
						{
							// sub 4 turns the chosen player index into a status so that following
							// entries can filter on SelectPlayer+1, then pauses with 5 as
							// CMD_SELECT does.
							cjSc.triggerStatus = game.SelectPlayer + 1;
							game.getSetStatus(0, Games.GS_TRIGGER, true);
							cjSc.runTriggerStatus = 5;
							break scan;
						}
						break;

					default:
						break;
					}
					break command;
				}

				case CMD_SET_LEVEL:
					if (cjSc.obj != null)
					{
						// objId is in bits 14-19, the level in bit 13, characterId in bits 2-12
						// and the facing in bits 0-1; records without an object do nothing.
						int objId = (item[i] >> 14) & 0x3f;
						int level = (item[i] >> 13) & 1;
						int characterId = (item[i] >> 2) & 0x7ff;
						int dir = item[i] & 3;
						cjSc.obj.nByteData[13] = (byte) objId;
						cjSc.obj.setLevel(level, characterId, 0, false);
						cjSc.obj.setAction(dir, dir, 0);
					}
					break command;

				case CMD_SET_OBJS:
				{
					int type = (item[i] >> 18) & 3;
					int objId = (item[i] >> 10) & 0xff;
					// count is the low 10 bits minus 500, from -500 to 523, so a field of 510
					// gives 10. Type 0 uses kind 4 and replaces objId with count*10, so 510 gives
					// item 100 with count 10.
					int count = (item[i] & 0x3ff) - 500;
					int kind = 0;
					switch (type)
					{
					case 0:
						kind = 4;
						break;
					case 1:
						kind = 0;
						break;
					case 2:
						kind = 6;
						break;
					case 3:
						kind = 5;
						break;
					case 4:
						kind = 7;
						break;
					default:
						break;
					}
					if (type == 0)
					{
						objId = count * 10;
					}
					// 背包放不下时掉落在玩家身边
					if (!game.player.addObj(objId, kind, count, true))
					{
						// The dropped item is stored as id, pixel x, pixel y, kind and count, at
						// the player's cell offset by gamesData.nGoodsXY[0].
						short[] goods = new short[5];
						short[] pos = new short[2];
						int gridX = (short) game.player.nByteData[0] + game.gamesData.nGoodsXY[0][0];
						int gridY = (short) game.player.nByteData[1] + game.gamesData.nGoodsXY[0][1];
						goods[0] = (short) objId;
						goods[3] = (short) kind;
						goods[4] = (short) count;
						game.gridToPos(gridX, gridY, pos);
						goods[1] = pos[0];
						goods[2] = pos[1];
						game.gamesData.downGoods.addElement(goods);
					}
					break command;
				}

				case CMD_SET_ATTR:
				{
					int type = (item[i] >> 17) & 7;
					// value takes the low 17 bits, up to 131071. Type 0 adds experience, 1 skill
					// points and 2 status points.
					int value = item[i] & 0x1ffff;
					if (type == 0)
					{
						game.player.addExp(value, true);
					}
					else if (type == 1)
					{
						game.player.nSkillValue += value;
					}
					else if (type == 2)
					{
						game.player.nStatusPoint += value;
					}
					break command;
				}

				case CMD_DESTORY:
				{
					// Status 0 leaves the status table unchanged. On the current map every NPC
					// with id npcId gets nByteData[7] = -1, which makes aiMove skip it.
					int curMap = game.getSetStatus(2, 0, false);
					int mapId = (item[i] >> 12) & 0xff;
					int npcId = (item[i] >> 5) & 0x7f;
					int npcStatus = item[i] & 0x1f;
					if (game.nNPCStatus[mapId] != null)
					{
						if (npcStatus > 0)
						{
							game.nNPCStatus[mapId][npcId] = (byte) npcStatus;
						}
						if (mapId == curMap)
						{
							for (int j = 0; j < game.npcs.size(); j++)
							{
								XObj npc = (XObj) game.npcs.elementAt(j);
								if (npc.nByteData[8] == npcId)
								{
									npc.nByteData[7] = -1;
								}
							}
						}
					}
					break command;
				}

				case CMD_SAVE:
				{
					int op = (item[i] >> 17) & 7;
					int objId = (item[i] >> 12) & 0x1f;
					int high = (item[i] >> 6) & 0x3f;
					int low = item[i] & 0x3f;
					// objId 0 selects no object, 1 the player, and higher values the first visible
					// NPC whose nByteData[13] equals it; target stays null when nothing matches.
					XObj target = null;
					if (objId > 1)
					{
						for (int j = 0; j < game.npcs.size(); j++)
						{
							if (((XObj) game.npcs.elementAt(j)).nDrawPos != null
									&& ((XObj) game.npcs.elementAt(j)).nByteData[13] == objId)
							{
								target = (XObj) game.npcs.elementAt(j);
								break;
							}
						}
					}
					else if (objId == 1)
					{
						target = game.player;
					}
					switch (op)
					{
					// op 0 walks the target to grid (high, low) by pathfinding under bActivity; a
					// player in state 12 is also flagged isfly.
					case 0:
						if (target.nByteData[13] == 1 && target.nByteData[10] == 12)
						{
							game.player.isfly = true;
						}
						game.bActivity = true;
						game.gameshare.aiAutoMove(target, (byte) high, (byte) low);
						break;

					// op 1 gives the camera to an NPC when objId > 1 and pauses with 10.
					case 1:
						game.bActivity = true;
						if (objId > 1)
						{
							game.ScreenCenter = true;
							target.center = true;
						}
						cjSc.runTriggerStatus = 10;
						break scan;

					// op 2 plays action low facing high and pauses with 11. Clearing bEnableMagic
					// here makes doAction render at least one frame before it can report done.
					case 2:
						if (target != null)
						{
							game.bActivity = true;
							game.inActivity = true;
							target.nKeepAction = false;
							target.setAction(high, high, low);
							game.bEnableMagic = false;
							game.obj = target;
							game.action = low;
							cjSc.runTriggerStatus = 11;
							break scan;
						}
						break;

					case 3:
					{
						short[] pos = new short[2];
						game.gridToPos(high, low, pos);
						// op 3 creates magic objId at the pixel position of grid (high, low).
						game.gamesData.Fin_CreatMagic(pos[0], pos[1], 0, objId, 80, null);
						break;
					}

					// op 4 sets an action without waiting. Action 11 also sets FlyCrossMap, and an
					// object that ends up in state 5 gets nByteData[46] = 7 and sets the static
					// XObj.death.
					case 4:
						if (target != null)
						{
							target.setAction(high, high, low);
							if (low == 11)
							{
								GamesData.FlyCrossMap = true;
							}
							target.nKeepAction = false;
							if (target.nByteData[10] == 5)
							{
								target.nByteData[46] = 7;
								XObj.death = true;
							}
						}
						break;

					case 5:
						// op 5 groups screen effects by objId: 0 sets the vibration values, 1 the
						// black screen, and 2 the black-screen switch, pausing with 6. 3 sets a
						// delay of high*10 with low choosing isDynamic, pausing with 9. 4 sets the
						// grey screen, 5 moves the camera to a grid, pausing with 7, 6 sets
						// vibration to 30000 or 0, and 7 puts item low in equipment slot high.
						if (objId == 0)
						{
							game.bufferMap.cntVibrate = (byte) high;
							game.bufferMap.cntModel = (byte) low;
							break;
						}
						if (objId == 1)
						{
							if (high == 1)
							{
								game.bufferMap.cntBlackScreen = true;
							}
							else
							{
								game.bufferMap.cntBlackScreen = false;
							}
							break;
						}
						if (objId == 2)
						{
							if (high == 1)
							{
								game.player.nByteData[75] = game.player.nByteData[31];
								game.player.nDrawUI = true;
								game.bufferMap.cntBswitch = true;
								game.bufferMap.cntBlackVaule = 0;
								game.bufferMap.cntShow = false;
								cjSc.runTriggerStatus = 6;
								break scan;
							}
							game.player.nDrawUI = false;
							game.bufferMap.cntBswitch = false;
							cjSc.runTriggerStatus = 6;
							break scan;
						}
						if (objId == 3)
						{
							game.countTime = 0;
							// Example: high 5 gives delayTime 50.
							game.delayTime = high * 10;
							if (low == 1)
							{
								game.isDynamic = true;
							}
							else
							{
								game.isDynamic = false;
							}
							cjSc.runTriggerStatus = 9;
							break scan;
						}
						if (objId == 4)
						{
							if (high == 1)
							{
								disp.GrayScreen = true;
							}
							else
							{
								disp.GrayScreen = false;
							}
							break;
						}
						if (objId == 5)
						{
							short[] pos = new short[2];
							game.gridToPos(high, low, pos);
							game.nMoveX = pos[0];
							game.nMoveY = pos[1];
							game.bActivity = true;
							cjSc.runTriggerStatus = 7;
							break scan;
						}
						if (objId == 6)
						{
							if (high == 1)
							{
								game.bufferMap.cntVibrate = 30000;
							}
							else
							{
								game.bufferMap.cntVibrate = 0;
							}
							game.bufferMap.cntModel = (byte) low;
							break;
						}
						if (objId == 7)
						{
							game.player.nFurnishment[high][0] = (short) low;
							// Slot field 10 is read from column 14 of row low-1 of
							// nFurnishmentData.
							game.player.nFurnishment[high][10] = (short) disp.vecGetSetData(disp.nFurnishmentData,
									low - 1, 14, 0, null, false);
							game.player.nShortData[high + 15] = (short) low;
						}
						break;

					case 6:
						// op 6 with objId 0 sets the player's nDraw from high and nDrawUI from
						// low, where 1 means true. objId 1 ends the game, drops every pending
						// record and returns false.
						if (objId == 0)
						{
							if (high == 1)
							{
								game.player.nDraw = true;
							}
							else
							{
								game.player.nDraw = false;
							}
							if (low == 1)
							{
								game.player.nDrawUI = true;
							}
							else
							{
								game.player.nDrawUI = false;
							}
							break;
						}
						if (objId == 1)
						{
							game.bOver = true;
							game.triggerVector.removeAllElements();
							return false;
						}
						break;

					// op 7 with objId 0 plays sound high-1 with low-1. With objId 1 it starts
					// weather type high when a getRand(10) draw is below low. Types 1-3 get 100
					// particles, 4 gets five and 5 gets one. Any other type keeps the existing
					// array and rebuilds its particles with that type.
					case 7:
						if (objId == 0)
						{
							disp.playSound(high - 1, low - 1);
							break;
						}
						if (objId == 1)
						{
							int rand = game.getRand(10);
							if (high > 0 && rand < low)
							{
								game.WeatherType = (byte) high;
								switch (game.WeatherType)
								{
								case 1:
								case 2:
								case 3:
									game.Weather = new Weather[100];
									break;
								case 4:
									game.Weather = new Weather[5];
									break;
								case 5:
									game.Weather = new Weather[1];
									break;
								default:
									break;
								}
								for (int j = 0; j < game.Weather.length; j++)
								{
									game.Weather[j] = new Weather(16, 2, game, game.WeatherType);
								}
							}
						}
						break;

					default:
						break;
					}
					break command;
				}

				case CMD_SET_TASK:
				{
					// opcode is in bits 17-19, the task id in bits 10-16, state in bits 2-9 and
					// objType in bits 0-1.
					int opcode=(item[i]>>17)&0x7;
					int id=(item[i]>>10)&0x7f;
					int state=(item[i]>>2)&0xff;
					int objType=item[i]&3;
					
					addProgress:
					{
						switch (opcode)
						{
						case 1:
							// opcode 1 with state 1 opens the task screen for task id, adding a
							// UI_Task only when nother is empty, and pauses with 12; any other
							// state is written straight into the task.
							if (state == 1)
							{
								//任务写入模式，打开任务界面
								game.nTaskType = (byte) id;
								game.nTaskMap = -1;
								disp.nSaveStatus = Games.GS_TRIGGER;
								if (game.nother.size() == 0)
								{
									GameUI.nDrawClass = 4;
									GameUI.nUILayer = 1;
									UI_Task task = new UI_Task(game);
									game.nother.addElement(task);
								}
								game.saveTaskId = id;
								cjSc.runTriggerStatus = 12;
								break scan;
							}
							game.nGameTask[id][0] = (byte) state;
							break command;

						case 2:
							//判断任务状态
							if (state == 1)
							{
								// Asking for state 1 also accepts a task in state 2, so it answers
								// yes for both 1 and 2.
								if (game.nGameTask[id][0] != state && game.nGameTask[id][0] != 2)
								{
									cjSc.triggerCode = TRI_ASKNO;
								}
								else
								{
									cjSc.triggerCode = TRI_ASKYES;
								}
							}
							else
							{
								if (game.nGameTask[id][0] == state)
								{
									cjSc.triggerCode = TRI_ASKYES;
								}
								else
								{
									cjSc.triggerCode = TRI_ASKNO;
								}
							}
							break;

						case 3:
							// opcode 3 skips the expression step below and goes to the progress
							// step.
							break addProgress;

						case 4:
							//任务的物品检查
							if (game.nGameTask[id][1] != 1 && game.nGameTask[id][1] != 3)
							{
								if (game.nGameTask[id][4] >= game.nGameTask[id][3])
								{
									cjSc.triggerCode = TRI_ASKYES;
								}
								else
									cjSc.triggerCode = TRI_ASKNO;
							}
							else if (game.player.CheckObj(objType, state, game.nGameTask[id][3]))
							{
								cjSc.triggerCode = TRI_ASKYES;
							}
							else
								cjSc.triggerCode = TRI_ASKNO;
							break;

						case 5:
							break;

						default:
							game.gamesData.EventTask(cjSc.obj, opcode, id, state, objType);
							break command;
						}

						// 设置表情
						if (id == 1)
						{
							if (state > 0)
								game.player.biaoQingId = (byte) state;
							break command;
						}
						for (int j = 0; j < game.npcs.size(); j++)
						{
							XObj npc = (XObj) game.npcs.elementAt(j);
							if (npc.nDrawPos == null || npc.nByteData[8] != id)
								continue;
							if (state > 0)
								npc.biaoQingId = (byte) state;
							break;
						}
						break command;
					}

					// 增加任务进度
					if (game.nGameTask[id][0] != 1 && game.nGameTask[id][0] != 2)
						break command;
					game.nGameTask[id][4] += state;
					game.Fin_GameTask(id);
					break command;
				}

				case CMD_ASK:
				{
					// textId is in bits 17-19, objType in 15-16, objId in 7-14 and count in 0-6.
					// If count is non-zero and the player cannot cover it, the question is skipped
					// and the scan pauses with 3. Otherwise yes pauses with 1 and no with 2.
					int textId = (item[i] >> 17) & 7;
					int objType = (item[i] >> 15) & 3;
					int objId = (item[i] >> 7) & 0xff;
					int count = item[i] & 0x7f;
					if (count > 0 && !game.player.CheckObj(objType, objId, count))
					{
						game.getSetStatus(0, Games.GS_TRIGGER, true);
						cjSc.runTriggerStatus = 3;
						break scan;
					}
					if (Dialog.getInstance(game).ask(game.strItemInfo[cjSc.triggerId][textId], 0))
					{
						game.getSetStatus(0, Games.GS_TRIGGER, true);
						cjSc.runTriggerStatus = 1;
						break scan;
					}
					game.getSetStatus(0, Games.GS_TRIGGER, true);
					cjSc.runTriggerStatus = 2;
					break scan;
				}

				case CMD_SELECT:
				{
					// The text is split on newlines. With a single line no choice is offered and
					// triggerStatus stays unchanged, but the scan still pauses with 5.
					int textId = (item[i] >> 14) & 0x3f;
					int mode = (item[i] >> 8) & 0x3f;
					int lowByte = item[i] & 0xff;
					String[] s = MainDisp.splitString(game.strItemInfo[cjSc.triggerId][textId], '\n');
					// 第一行为标题，其余为选项
					if (s.length > 1)
					{
						String str = s[0];
						String[] b = new String[s.length - 1];
						for (int k = 0; k < b.length; k++)
							b[k] = s[k + 1];
						// The select result is shifted by one, so a result of 0 becomes status 1
						// rather than the wildcard 0. mode 0 passes false and any other mode true.
						cjSc.triggerStatus = (mode == 0
								? Dialog.getInstance(game).select(str, b, false)
								: Dialog.getInstance(game).select(str, b, true)) + 1;
					}
					game.getSetStatus(0, Games.GS_TRIGGER, true);
					cjSc.runTriggerStatus = 5;
					break scan;
				}

				case CMD_SET_POS:
				{
					// objId is in bits 16-19, op in bits 14-15, x in bits 7-13 and y in bits 0-6.
					// op 0 moves the player and ignores objId.
					int objId = (item[i] >> 16) & 0xf;
					int op = (item[i] >> 14) & 3;
					int x = (item[i] >> 7) & 0x7f;
					int y = item[i] & 0x7f;
					XObj target = null;
					if (objId > 1)
					{
						for (int j = 0; j < game.npcs.size(); j++)
						{
							if (((XObj) game.npcs.elementAt(j)).nDrawPos != null
									&& ((XObj) game.npcs.elementAt(j)).nByteData[13] == objId)
							{
								target = (XObj) game.npcs.elementAt(j);
								break;
							}
						}
					}
					else if (objId == 1)
					{
						target = game.player;
					}
					switch (op)
					{
					case 0:
						game.player.nByteData[0] = (byte) x;
						game.player.nByteData[1] = (byte) y;
						game.gridToPos(x, y, game.player.nShortData);
						break;

					case 1:
					{
						// op 1 creates a new NPC of type nObjItem[1][objId]. It is initialised
						// with true when it has position data and speed bits 4-9 differ from 50. y
						// becomes its nByteData[8] and x its nByteData[13], the value that objId
						// is matched against.
						XObj temp = new XObj(game);
						short objType = game.nObjItem[1][objId];
						int speed = disp.nObjSpeed[objType];
						short[][] objPos = disp.nObjPos[objType];
						if (objPos != null && ((speed >> 4) & 0x3f) != 50)
						{
							temp.init(true);
						}
						else
						{
							temp.init(false);
						}
						temp.setData(0, 0, objPos, speed, 0, objType);
						game.npcs.addElement(temp);
						temp.nByteData[8] = (byte) y;
						temp.nByteData[13] = (byte) x;
						break;
					}

					case 2:
						// op 2 moves the target together with its home cell in [2]/[3], so wander
						// mode centres on the new place.
						target.nByteData[0] = target.nByteData[2] = (byte) x;
						target.nByteData[1] = target.nByteData[3] = (byte) y;
						game.gridToPos(x, y, target.nShortData);
						break;

					case 3:
						// op 3 sets level 1 with character y and faces direction x.
						target.setLevel(1, y, 0, false);
						target.setAction(x, x, 0);
						break;

					default:
						break;
					}
					break command;
				}

				case CMD_SET_DATA:
				{
					// count is in bits 17-19, range in bits 5-16 and random in bits 0-4, and count
					// 0 becomes getRand(3)+1. The player turns toward the record's object, stores
					// it in player.obj and starts action 2.
					int count = (item[i] >> 17) & 7;
					int range = (item[i] >> 5) & 0xfff;
					int random = item[i] & 0x1f;
					byte[] dir = new byte[5];
					game.player.getAutoDir(dir, cjSc.obj.nShortData[0], cjSc.obj.nShortData[1]);
					if (count == 0)
					{
						game.player.CollCount = (byte) (game.getRand(3) + 1);
					}
					else
					{
						game.player.CollCount = (byte) count;
					}
					game.player.CollRange = (short) range;
					game.player.CollRandom = (byte) random;
					game.player.obj = cjSc.obj;
					game.player.setAction(dir[0], dir[0], 2);
					break command;
				}

				default:
					break command;
				}

				// 保存下一步的状态
				int next = item[i] & 0xfffff;
				if (cjSc.obj != null)
				{
					cjSc.obj.nShortData[2] = (short) next;
				}
				else if (game.nItemInfo[cjSc.triggerId] == game.nItemInfo[0])
				{
					game.getSetStatus(5, next, true);
				}
				else
				{
					game.getSetStatus(4, next, true);
				}
			}
			// startTriggerId advances with i, so a later call resumes after the last finished
			// entry.
			i++;
			cjSc.startTriggerId = i;
		}

		// 移除已触发条件完毕的项
		if (cjSc.startTriggerId == (game.nItemInfo[cjSc.triggerId]).length)
		{
			game.triggerVector.removeElement(cjSc);
		}
		return flag;
	}
	
	// 物品系统和剧情系统的接口触发
	public void triggerSystem(int triggerCode, boolean _nother)
	{
		int curStatus=game.getSetStatus(1, 0, false);
		if (_nother)
		{
			if (game.nItemInfo != null)
			{
				GameShare cjSc = new GameShare(0, triggerCode, curStatus, null);
				game.getSetStatus(0, Games.GS_TRIGGER, true);
				trigger(cjSc);
			}
		}
		else
		{
			// This replaces the whole event table on the game, not only row 0.
			game.nItemInfo=new int[1][];
			game.nItemInfo[0]=disp.nGameData;
			GameShare cjSc = new GameShare(0, triggerCode, curStatus, null);
			game.getSetStatus(0, Games.GS_TRIGGER, true);
			trigger(cjSc);
		}
	}
	
}
