/*
 * Runs one skill effect or projectile: setBullet arms it from an animation table and a skill type,
 * run advances it one tick, draw renders the current frame, and hits go through hurt into
 * OperationHurt, which changes the target's life and the on-screen feedback. All state lives in
 * packed arrays: nPos holds the animation row (index 3, where -1 means finished), frame (5),
 * direction (8), type (15), id (4), side (12) and hit tag (13). nPelsPos holds the pixel position
 * (0,1), travel limit (2), distance travelled (3), damage (4) and repeat count (5). setBullet must
 * run before run or draw, and release ends all use.
 */
package com.yc;

import sevn.android.api.lcdui.Graphics;

public class Magic
{
	private XObj owner;
	/**
	 * Byte slots for cell, step size, animation row, direction, type and flags. A value of -1 in
	 * slot 3 marks the effect as finished for run and draw.
	 */
	protected byte [] nPos;
	protected byte nFreq,change;
	protected short  [] nAttRect;
	protected byte  [] nDefRect;
	/**
	 * Pixel x and y, travel limit, distance travelled, damage and remaining repeats. A travel
	 * limit of 0 makes the effect stationary.
	 */
	protected short  [] nPelsPos;
	protected short [][] nMagic;
	/**
	 * Packed value: the low 4 bits are the frame delay, bits 10 to 15 the step, bits 16 to 23 the
	 * hit width and bits 24 to 31 the hit height.
	 */
	protected int nSpeed;
	protected boolean turn;
	/**
	 * Start and target points that the tracking flight paths in run follow.
	 */
	protected int origx,origy,targetx,targety;
	protected boolean bomb = false;
	/**
	 * Counts hits by piercing types 14 to 17. The effect ends once the count reaches setHitCount.
	 */
	protected int hitCount = 0;
	protected int setHitCount = 3;
	private Games game;

	public Magic(Games game)
	{
		this.game = game;
		nPos = new byte[16];
		// Starts inactive, so run and draw do nothing before setBullet is called.
		nPos[3] = -1;
		nFreq = 1;
		nAttRect = new short[4];
		nDefRect = new byte[4];
		nPelsPos =  new short[6];
	}

	void  setBullet(int x,int y,short[][] skillMagic,
			int speed,int id, int aby, int str, XObj ower,int idx)
	{
		nSpeed  = speed;
		nMagic  = skillMagic;
		owner   = ower;
		nPelsPos[3] = 0;
		nPelsPos[0] = (short)x;
		nPelsPos[1] = (short)y;
		// Bits 10 to 15 of speed set the per-tick step, e.g. speed 0x0C00 gives 3.
		nPos[2] = (byte)((nSpeed>>10)&0x3f);
		// aby is both the starting animation row and the direction. Several cases below reset the
		// row to 0 but keep the direction in slot 8.
		nPos[3] = nPos[8]=(byte)(aby);
		if(str == 80)
		{
			nPos[4] = (byte)str;
		}else
			nPos[4] = (byte)(id);
		nPos[15]= (byte)(str);
		nPos[5] = 0;
		nPos[6] = 0;
		nPos[9] = 1;
		nPos[7] = 0;
		nPos[11]= 0;
		nPos[12]= 0;
		change  = 0;
		nFreq   = 1;
		nDefRect[0] = 0;
		nDefRect[1] = 0;
		nDefRect[2] = 0;
		nDefRect[3] = 0;
		nPos[13] = (byte)idx;
		nPos[14] = 1;
		nPelsPos[4] = 0;
		// Loads the defence rectangle from row 0, frame 0, so skillMagic needs a row 0.
		fillKeyFrameData(0,0,2);
		// Marks the effect as side 1 when the owner is on side 1 or is the pet. run then skips
		// targets whose getState equals this side.
		if(owner != null && (owner.nByteData[13] == 1|| owner.nByteData[13] == game.player.petId))
			nPos[12] = 1;
		switch(nPos[15])
		{
		case 11:
		case 13:

			// Aims at where the player stands at launch, with a travel limit of 11720.
			nPelsPos[4] = (short)game.CalculationFormula(9,owner);
			nPelsPos[2] = 11720;
			nPos[7] = 0;
			origx = nPelsPos[0];
			origy = nPelsPos[1];
			targetx = game.player.nShortData[0];
			targety = game.player.nShortData[1];
			turn = false;
			nPos[2] = 18;
			nPos[11] = 1;
			break;
		case 12:
		case 14:

			nPelsPos[4] = (short)game.CalculationFormula(9,owner);
			nPelsPos[2] = 72;
			nPos[7] = 0;
			// Moves the spawn point to the owner's edge, e.g. a direction whose nDirXY entry is
			// {1,0} with a 32-pixel-wide owner adds 16 to x.
			nPelsPos[0] +=  Games.nDirXY[nPos[8]][0]*owner.nObjW/2;
			if(nPos[8] != 0)
				nPelsPos[1] +=  Games.nDirXY[nPos[8]][1]*owner.nObjH/2;
			nPos[3] = 0;
			nPos[11] = 1;

			break;
		case 15:
		case 16:
		case 17:

			nPelsPos[4] = (short)game.CalculationFormula(9,owner);
			nPelsPos[2] = 72;
			nPos[7] = 0;

			nPelsPos[0] +=  Games.nDirXY[nPos[8]][0]*owner.nObjW/2;

			if(nPos[8] != 0)
				nPelsPos[1] +=  Games.nDirXY[nPos[8]][1]*owner.nObjH/2;
			nPos[3] = 0;
			nPos[11] = 1;
			break;
		case 18:
		case 19:
		case 20:

			nPelsPos[4] = (short)game.CalculationFormula(9,owner);
			// A nonzero row makes this effect stationary (limit 0). Otherwise it flies up to 1720
			// pixels.
			if(nPos[3]!=0)
			{
				nPelsPos[2] = 0;
				bomb = false;
			}
			else
			{
				nPelsPos[2] = 1720;
				bomb = false;
			}
			nPos[7] = 0;
			origx = nPelsPos[0];
			origy = nPelsPos[1];
			// The target comes from the player's pos entry for this type (18 to 20 pick entries 0
			// to 2), scaled by 16.
			targetx = game.player.pos[nPos[15]-18][0]*16;
			targety = game.player.pos[nPos[15]-18][1]*16;
			nPos[11] = 1;
			break;
		case 21:
		case 22:
		case 23:

			nPelsPos[4] = (short)game.CalculationFormula(9,owner);
			nPelsPos[2] = 1720;
			nPos[7] = 0;
			origx = nPelsPos[0];
			origy = nPelsPos[1];
			// Fixed offsets: type 21 lands 100 pixels below the start, type 22 45 left and 45
			// down, type 23 45 right and 45 down.
			if(str == 21)
			{
				targetx = nPelsPos[0];
				targety = nPelsPos[1]+100;
			}
			else if(str == 22)
			{
				targetx = nPelsPos[0]-45;
				targety = nPelsPos[1]+45;
			}
			else if(str == 23)
			{
				targetx = nPelsPos[0]+45;
				targety = nPelsPos[1]+45;
			}
			nPos[2] = 18;
			nPos[11] = 1;
			break;
		case 33:

			nPelsPos[2] = 0;
			nPos[7] = 0;
			// Only id 33 keeps its row and sets 40 repeats. In run the count drops by one per
			// finished play, so the effect ends after 40 plays.
			if(nPos[4] != 33)
				nPos[3] = 0;
			nPos[11] = 0;
			if(nPos[4] == 33)
				nPelsPos[5] = 40;
			nPelsPos[4] = (short)game.CalculationFormula(9,owner);
			break;
		case 39:

			nPelsPos[4] = (short)game.CalculationFormula(9, owner);
			// The owner's mode byte 70 selects the range: mode 3 stays in place, mode 2 flies 120
			// pixels, and any other mode flies 1720.
			if(owner.nByteData[70] == 3)
				nPelsPos[2] = 0;
			else if(owner.nByteData[70] == 2)
				nPelsPos[2] = 120;
			else
				nPelsPos[2] = 1720;
			nPos[7] = 0;
			// Odd directions raise the spawn point by a third of the owner's height.
			if(nPos[8]%2!=0)
				nPelsPos[1] -= owner.nObjH/3;
			nPelsPos[0] +=  Games.nDirXY[nPos[8]][0]*owner.nObjW/2;
			if(nPos[8] != 0)
				nPelsPos[1] +=  Games.nDirXY[nPos[8]][1]*owner.nObjH/2;
			if(owner.nByteData[70] != 4 && owner.nByteData[70] != 6)
				nPos[3] = 0;
			// The owner's byte 73 supplies the step per tick.
			nPos[2] = owner.nByteData[73];


			if(owner.nByteData[70] == 2 || owner.nByteData[70] == 5 || owner.nByteData[70] == 6)
			{
				origx = nPelsPos[0];
				origy = nPelsPos[1];
				targetx = game.player.nShortData[0];
				targety = game.player.nShortData[1];
			}
			nPos[11] = 1;
			break;
		case 80:

			nPelsPos[2] = 0;
			nPos[7] = 0;
			// Clearing slot 14 turns off the attack-rectangle hit test in run for this type.
			nPos[14] = 0;
			break;
		case 46:

			nPelsPos[2] = 0;
			nPos[7] = 0;
			nPos[3] = 0;
			nPos[11] = 1;
			break;
		}
		// Stores the grid cell of the final spawn position.
		short dz[] = game.posToGrid(nPelsPos[0],nPelsPos[1],null,true);
		nPos[0] = (byte)dz[0];
		nPos[1] = (byte)dz[1];
	}


	/**
	 * Filters out immune targets, deals damage, then decides by type whether the effect survives
	 * the hit.
	 */
	void hurt(XObj obj, XObj player) {
		if(obj == null)
			return;
		// The player is immune while unHitTime is positive.
		if(game.player.unHitTime>0&& obj == game.player)
			return;
		// Targets in these action states take no damage unless the effect is type 46.
		if((obj.nByteData[10] == 11 ||obj.nByteData[10] == 12 ||obj.nByteData[10] == 77 ||
				obj.nByteData[10] == 78 || obj.nByteData[10] == 79 || obj.nByteData[10] == 80 ||
				obj.nByteData[10] == 82  ||obj.nByteData[10] == 91 || obj.nByteData[10] == 18 ||
				obj.nByteData[10] == 23 || obj.nByteData[10] == 28 || obj.nByteData[10] == 30||
				obj.nByteData[10] == 66 || obj.nByteData[10] == 69 ||
				(obj.nByteData[10]==13&&obj.nByteData[65]==2))
				&&nPos[15] != 46)
			return ;
		if(obj.LieHunHit)
			return;
		byte nDirValue[] = new byte[5];
		// Slot 4 of nDirValue gives the target's direction toward the owner, which OperationHurt
		// uses for the hit reaction.
		obj.getAutoDir(nDirValue,owner.nShortData[0],owner.nShortData[1]);
		switch(nPos[15]) {
		case 23:
		case 22:
		case 21:
		case 13:
		case 12:
		case 11:
			OperationHurt(obj,nDirValue[4],(short)0,player);
			// Single-hit types end on their first hit.
			nPos[3] = -1;
			break;
		case 17:
		case 16:
		case 15:
		case 14:
			OperationHurt(obj,nDirValue[4],(short)0,player);
			hitCount++;
			// Piercing types survive until setHitCount hits (3 unless changed). Between hits the
			// row is reset to 0.
			if(hitCount>=setHitCount) {
				nPos[3] = -1;
				hitCount = 0;
			}else {
				nPos[3] = 0;
			}
			break;
		case 33:
			OperationHurt(obj,nDirValue[4],(short)0,player);
			break;
		case 20:
		case 19:
		case 18:
		case 46:
			OperationHurt(obj,nDirValue[4],(short)0,player);
			break;
		case 39:
			OperationHurt(obj,nDirValue[4],(short)0,player);
			// Type 39 ends on a hit only when the attacker's byte 72 is 1.
			if(player.nByteData[72] == 1)
				nPos[3] = -1;
			break;
		case 80:
			// Type 80 only ends the effect and deals no damage.
			nPos[3] = -1;
			break;
		}
		if(obj.nDrawPos == null)return;
	}

	/**
	 * Computes damage and applies it to the target's life. It also sets the stagger, knockback,
	 * status effects, combo count and damage-number UI.
	 */
	void  OperationHurt(XObj obj,byte derc,short ext,XObj player)
	{
		byte [] items = new byte[5];

		obj.nByteData[41] = owner.nByteData[13];

		// A multiplier scaled by 10. The damage is multiplied by it and divided by 10 further
		// down.
		short crt = AttackProbability(obj,player);
		if(player != game.player)
		{
			if(player == game.pet){
				// Pet hits deal the raw damage, at least 1.
				obj.nIntData[2] =  nPelsPos[4];
				if(obj.nIntData[2] <1){
					obj.nIntData[2] = 1;
				}

			}else
			{

				// Other non-player attackers: damage minus the player's formula 1, scaled by (100
				// - the attacker's formula 5)/100. For example 100 - 40*75/100 = 70.
				obj.nIntData[2] =  nPelsPos[4] - game.CalculationFormula(1,game.player) * (100-game.CalculationFormula(5,player))/100;


				if(nPos[15] == 39){

					// Scales by the attacker's byte 63 in tenths, e.g. 15 gives 1.5 times the
					// damage.
					obj.nIntData[2] = obj.nIntData[2] *player.nByteData[63]/10;
					// The attacker's byte 66 picks a side effect. Case 1 always sets knockback.
					// The others apply a status timer when getRand(100) is below 30.
					switch(player.nByteData[66])
					{
					case 1:

						obj.hitBack = 3;
						break;
					case 2:
						//冰封
						if(game.getRand(100) < 30)
							obj.nEspecial[9] = 20;
						break;
					case 3:
						//眩晕
						if(game.getRand(100) < 30)
							obj.nEspecial[11] = 40;
						break;
					case 4:
						//石化
						if(game.getRand(100) < 30)
							obj.nEspecial[13] = 150;
						break;
					case 5:
						//致盲
						if(game.getRand(100) < 30)
							obj.nEspecial[10] = 50;
						break;
					}

				}
				if(nPos[15] == 33){
					obj.nIntData[2] = obj.nIntData[2] * player.nByteData[63]/10;
				}

				if(nPos[4] == 34)
				{
					obj.nIntData[2] = obj.nIntData[2] *player.nByteData[63]/10;
					obj.nEspecial[9] = 20;
				}
				if(obj.nIntData[2] <1)
				{
					obj.nIntData[2] = 1;
				}
			}

		}else
		{

			// Player hits: damage minus the target's formula 1, scaled by (100 - the player's
			// formula 5)/100.
			obj.nIntData[2] =  nPelsPos[4] - game.CalculationFormula(1,obj) * (100-game.CalculationFormula(5,game.player))/100;


			if(nPos[15] == 46)
			{
				// Type 46 deals damage equal to the target's nIntData[1].
				obj.nIntData[2] = obj.nIntData[1];
			}

			// Equipment in slot [0][4] with a positive potion value raises damage by that
			// percentage, e.g. 70 with 20 becomes 84.
			if(game.player.nFurnishment[0][4]>0 && game.disp.vecGetSetData(game.disp.nPotionsData,game.player.nFurnishment[0][4]+game.player.nFMOffset-1,4,0,null,false)>0){
				int pBack = game.disp.vecGetSetData(game.disp.nPotionsData,game.player.nFurnishment[0][4]+game.player.nFMOffset-1,4,0,null,false);
				obj.nIntData[2] += obj.nIntData[2]*pBack/100;
			}
		}
		obj.nIntData[2] = obj.nIntData[2]*crt/10;
		// Targets with byte 25 equal to 4 get no damage number and add nothing to the combo.
		if(obj.nByteData[25] != 4){
			// A crt above 10 shows the damage number in the large digit set. pp records that set's
			// table length.
			boolean bigNum = crt>10?true:false;
			short pp = bigNum?(short)((short [])game.disp.uiBigNumValue.elementAt(1)).length
					:(short)((short [])game.disp.uiNumValue.elementAt(1)).length;

			int [] hurtInfo = new int[]{obj.nIntData[2],pp,crt};
			obj.nHurtNum.addElement(hurtInfo);
		}
		if(obj.nByteData[10] == 11)
		{
			obj.nByteData[75] = obj.nByteData[31];
			obj.nByteData[22] = obj.nByteData[32];
		}
		if(obj != game.player && obj.nByteData[25] != 4)
		{
			game.player.Combo++;
			game.player.ComboTime = 30;
		}
		// 无硬直
		boolean state = false;
		// These target types never stagger, and their freeze (slot 9) and stun (slot 11) timers
		// are cleared.
		if(obj.nByteData[10] == 29 //无敌
				||obj.nByteData[10] == 57 ||obj.nByteData[10] == 60
				||obj.nByteData[10] == 14 //火陷阱
				||obj.nByteData[10] == 15 //隐形陷阱
				||obj.nByteData[10] == 16 //十字陷阱
				||obj.nByteData[10] == 17 //X型陷阱
				||obj.nByteData[10] == 19 //自爆人
				||obj.nByteData[10] == 20 //灯草自爆人
				||obj.nByteData[10] == 21 //炸弹
				||obj.nByteData[10] == 22 //三连炸弹
				||obj.nByteData[10] == 24 //筝刺陷阱
				||obj.nByteData[10] == 25 //筝刺陷阱
				||obj.nByteData[10] == 26 //石化雕像
				||obj.nByteData[10] == 27 //石化十字陷阱
				||obj.nByteData[10] == 63 ||obj.nByteData[10] == 75
				||obj.nByteData[10] == 76 ||obj.nByteData[10] == 81
				||obj.nByteData[10] == 92 ||obj.nByteData[10] == 93
				||obj.nByteData[10] == 94
				||(obj.nByteData[10]==13 && obj.nByteData[65]==1)
		){
			state = true;
			obj.nEspecial[9] = 0;
			obj.nEspecial[11] = 0;
		}
		if(!state)
		{
			obj.getAutoDir(items,player.nShortData[0],player.nShortData[1]);
			// Knocks back opposite to the direction toward the attacker, e.g. 1 becomes 3, 2
			// becomes 0 and 3 becomes 1.
			obj.hitBackDir = (byte)((items[4]%4+2)>3?items[4]%4-2:items[4]%4+2);
			obj.setAction(derc,derc,8);
			obj.nByteData[42] = 0;
		}
		// Caps one hit at 99999999.
		if(obj.nIntData[2]>99999999)
			obj.nIntData[2] = 99999999;
		if(obj.nByteData[39]==1){
			obj.nByteData[39] = 2;
		}
		obj.nIntData[0] -= obj.nIntData[2];
		// Clamps life at 0 and plays the hit action once more on the killing blow.
		if(obj.nIntData[0]<=0){
			obj.nIntData[0] = 0;
			obj.nByteData[42] = 0;
			obj.setAction(derc,derc,8);
		}

		// Critical hits set the global flag and use the longer effect sequence at index 1.
		if(crt>10){
			game.nCritical = true;
			obj.nByteData[43] = (byte)game.disp.nObjPos[game.nObjItem[0][1]][0].length;
			obj.nByteData[45] = 4;
		}else{
			obj.nByteData[43] = (byte)game.disp.nObjPos[game.nObjItem[0][0]][0].length;
			obj.nByteData[45] = 0;
			obj.hitNd = (byte)game.getRand(4);
		}
		// For targets with byte 13 above 1, fills the player's enemy UI. Type 2 shows a name with
		// a timer, and type 3 shows the boss bar with maximum and current life.
		if(obj.nByteData[13]>1){
			String [] name = new String[]{""};
			game.disp.vecGetSetData(game.disp.nCharacterData,obj.enemyID,0,0,name,false);

			if(obj.nByteData[25] == 2){
				game.player.nHurtUi = game.player.hurtEnemyTime;
				obj.beHurtTime = game.player.hurtEnemyTime;
				game.player.drawName = name[0];
			}
			if(obj.nByteData[25] == 3){
				obj.beHurtTime = game.player.hurtBossTime;
				game.player.drawBossLife = true;
				game.player.enemyUI[0] = obj.nIntData[1];
				game.player.enemyUI[1] = obj.nIntData[0];
				game.player.drawBossName = name[0];
			}
			game.player.enemyUI[2] = obj.nShortData[25];
			game.player.enemyUI[3] = obj.nByteData[13];
			game.player.enemyUI[4] = obj.nByteData[24];
		}
	}
	//攻击概率和闪避的计算 返回只是10倍的倍率
	short AttackProbability(XObj obj,XObj player){
		//闪避计算
		int rand;
		// Always returns 20, so every hit is doubled after the division by 10, and the target's
		// stun timer is cleared on each hit.
		rand = game.getRand(100);
		if(rand<game.CalculationFormula(2,player)){
		}
		obj.nEspecial[11] = 0;

		return 20;
	}

	void run()
	{
		// A finished effect drops its owner and sets update bit 2.
		if(nPos[3] == -1)
		{
			owner = null;
			game.bUpdate |=2;
			return;
		}
		boolean played = false;
		{
			if(nPos[3]>=0 && nMagic != null)
			{
				// The counter wraps at 126. A frame advances when the delay nFs is below 2, or
				// when the counter reaches a multiple of nFs*nFreq. For example, nFs 3 with nFreq
				// 2 advances every 6 ticks.
				change ++;
				change %= 126;
				int nFs = nSpeed&0xf;
				if(nFs<2||(change%(nFs*nFreq))==0)
				{
					change = 0;
					int len = nMagic[nPos[3]].length;
					// After the last frame the animation wraps to 0 and counts as one finished
					// play.
					if(nPos[5]+1<len)
						nPos[5] += 1;
					else{
						//播放结束后进行回收
						nPos[5] = 0;
						played= true;
					}
					// Reloads nFreq from the new key frame.
					fillKeyFrameData(nPos[3],nPos[5],0);
					game.bUpdate |=1;
				}
			}
		}
		// 如果不带运动属性 一次播放结束后直接进行回收 
		if(nPos[3] == nMagic.length-1&&nPos[7]==1)
		{
			if(played)
			{
				game.bUpdate |=2;
				nPos[3] = -1;
			}
			return;
		}

		// Stationary effects hit through attack rectangles instead of movement. A finished play
		// clears LieHunHit on every drawn object and uses up one repeat.
		if(nPelsPos[2] == 0){
			if(played){
				for(int i=0;i<game.drawObjs.size();i++)
					((XObj)game.drawObjs.elementAt(i)).LieHunHit = false;
				game.bUpdate |=2;
				if(nPelsPos[5]>0){
					nPelsPos[5] --;
					if(nPelsPos[5]<=0)
						nPelsPos[5] = 0;
				}
				if(nPelsPos[5] == 0){
					nPos[3] = -1;
				}

			}else{
				if(nPos[4] != 80&&nPos[14] == 1){
					// Bit 1 of the result means this frame carries attack rectangles, which are
					// offsets from the effect's position.
					int r = fillKeyFrameData(nPos[3],nPos[5],1);
					if((r>>1&1) == 1){
						for(int j=0;j<nAttRect.length/4;j++){
							short [] rect = new short[]{
									(short)(nAttRect[j*4+0]+nPelsPos[0]),
									(short)(nAttRect[j*4+1]+nPelsPos[1]),
									(short)(nAttRect[j*4+2]+nPelsPos[0]),
									(short)(nAttRect[j*4+3]+nPelsPos[1])};
							for(int i=0;i<game.drawObjs.size();i++){
								XObj obj = (XObj)game.drawObjs.elementAt(i);
								if(obj.bScreen){
									if(obj.isDead(true))
										continue;
									// Skips objects on the same side as this effect.
									if(getState(obj.nByteData[13]) == nPos[12])
										continue;
									// Skips objects already tagged with this effect's idx, so each
									// frame set hits an object only once. The tag is written right
									// after the hit.
									if(obj.nByteData[41]==nPos[13])
										continue;
									if(obj.hitObj(rect)){
										if(obj.nDrawPos != null){
											hurt(obj,owner);
											obj.nByteData[41] = nPos[13];
										}
									}
								}
							}
						}
					}
				}
			}
		}else{
			// A moving effect ends once its distance reaches the travel limit. Only the tracking
			// paths add to the distance.
			if(nPelsPos[3]>=nPelsPos[2])
			{
				nPos[3] = -1;
				return;
			}
			XObj obj = null;
			short [] dz = null;
			// Passed to passAble. Several types below use 1 instead of 3.
			int canpass = 3;
			switch(nPos[15])
			{
			case 15:
			case 14:
				canpass =1;
				// Nudges the effect by 1 pixel along its direction before the normal step.
				if(nPos[8] == 0)
					nPelsPos[1] ++;
				else if(nPos[8] == 1)
					nPelsPos[0] ++;
				else if(nPos[8] == 2)
					nPelsPos[1] --;
				else if(nPos[8] == 3)
					nPelsPos[0] --;
				dz = game.getNewPos(nPelsPos[0],nPelsPos[1],nPos[2],nPos[8]);
				break;
			case 16://6方向不穿透
				canpass =1;
				// Veers while moving: e.g. direction 0 moves 3 left and 1 down per tick. Type 17
				// mirrors this.
				if(nPos[8] == 0){
					nPelsPos[0] -= 3;
					nPelsPos[1] ++;
				}else if(nPos[8] == 1){
					nPelsPos[0]++;
					nPelsPos[1] += 3;
				}else if(nPos[8] == 2){
					nPelsPos[0]+=3;
					nPelsPos[1] --;
				}else if(nPos[8] == 3){
					nPelsPos[0]--;
					nPelsPos[1] -=3;
				}
				dz = game.getNewPos(nPelsPos[0],nPelsPos[1],nPos[2],nPos[8]);
				break;
			case 17:
				canpass =1;
				if(nPos[8] == 0){
					nPelsPos[0] += 3;
					nPelsPos[1] ++;
				}else if(nPos[8] == 1){
					nPelsPos[0]++;
					nPelsPos[1] -= 3;
				}else if(nPos[8] == 2){
					nPelsPos[0]-=3;
					nPelsPos[1] --;
				}else if(nPos[8] == 3){
					nPelsPos[0]--;
					nPelsPos[1] +=3;
				}
				dz = game.getNewPos(nPelsPos[0],nPelsPos[1],nPos[2],nPos[8]);
				break;
			case 39://弓箭自动追踪
				if(owner.nByteData[70] == 2 ){
					// Mode 2 re-aims at the player's current position each tick. Mode 5 keeps the
					// target fixed at launch. Mode 6 flies diagonally toward the target's quadrant
					// when both offsets exceed 40.
					dz = XPlayer.CalculateXYBySh(origx,origy,game.player.nShortData[0],game.player.nShortData[1],nPelsPos[0],nPelsPos[1],nPos[2]);
					nPelsPos[3] += nPos[2];
				}
				else if(owner.nByteData[70] == 5){
					dz = XPlayer.CalculateXYBySh(origx,origy,targetx,targety,nPelsPos[0],nPelsPos[1],nPos[2]);
					nPelsPos[3] += nPos[2];
				}
				else if(owner.nByteData[70] == 6 && Math.abs(origx-targetx)>40 && Math.abs(origy-targety)>40){
					if(targetx>origx ){
						if(targety > origy)
							dz = XPlayer.CalculateXYBySh(origx,origy,origx+5,origy+5,nPelsPos[0],nPelsPos[1],nPos[2]);
						else
							dz = XPlayer.CalculateXYBySh(origx,origy,origx+5,origy-5,nPelsPos[0],nPelsPos[1],nPos[2]);
					}else{
						if(targety > origy)
							dz = XPlayer.CalculateXYBySh(origx,origy,origx-5,origy+5,nPelsPos[0],nPelsPos[1],nPos[2]);
						else
							dz = XPlayer.CalculateXYBySh(origx,origy,origx-5,origy-5,nPelsPos[0],nPelsPos[1],nPos[2]);
					}
				}
				else
				{
					dz = game.getNewPos(
							nPelsPos[0],nPelsPos[1],nPos[2],nPos[8]);
				}
				if(owner.nByteData[71] == 1)
					canpass = 1;
				break;
			default:
				// 按跟踪轨迹飞行
				if(nPos[4] == 18)
				{
					// Id 18 follows the tracked path with 8 steps for type 21 and 6 otherwise, and
					// adds the step byte to the distance.
					int nShCount = nPos[15] == 21 ? 8 : 6;
					dz = XPlayer.CalculateXYBySh(origx,origy,targetx,targety,nPelsPos[0],nPelsPos[1],nShCount);
					nPelsPos[3] += nPos[2];
					canpass = 1;
				}
				else
					dz = game.getNewPos(nPelsPos[0],nPelsPos[1],nPos[2],nPos[8]);
				break;
			}

			short dx = dz[0];
			short dy = dz[1];
			// Checks the next point using the hit width and height packed into nSpeed.
			obj = game.passAble(dx,dy,
					nSpeed>>16&0xff,nSpeed>>24&0xff,owner,true,this,canpass);
			byte playerAction = game.player.nByteData[10];
			// The player cannot be hit in action states 11 or 12 or while invulnerable.
			if(obj == game.player && (playerAction==11
					||playerAction==12
					||game.player.unHitTime>0))
				obj = null;

			if(obj!=null && obj.isDead(true))
				obj = null;
			// Hitting another object deals damage. Running into the owner ends the effect.
			if(obj != null && obj != owner)
			{
				hurt(obj,owner);
			}
			else if(obj != null)
			{
				{
					nPos[3] = -1;
				}
			}
			// The effect moves, and its cell is updated, only when nothing blocked it this tick.
			if(obj == null)
			{
				nPelsPos[0]  = dx;
				nPelsPos[1]  = dy;
				short [] dan = game.posToGrid(nPelsPos[0],nPelsPos[1],null,true);
				nPos[0] = (byte)dan[0];
				nPos[1] = (byte)dan[1];
				game.bUpdate |=2;
			}
		}
	}

	boolean hitObj(short [] rect,int ox,int oy)
	{
		// The half-size comes from nSpeed, or from half the map's mapInfo entries plus 2 when
		// there is no animation. The result is a box around the grid position tested against rect.
		int w = (nSpeed>>16)&0xff;
		int h = (nSpeed>>24)&0xff;
		if(nMagic == null)
		{
			w = (game.mapInfo[10]>>1)+2;
			h = (game.mapInfo[11]>>1)+2;
		}
		short [] mRect = game.posToGrid(nPelsPos[0],nPelsPos[1],null,false);
		mRect = new short[]{(short)(mRect[0]-w),(short)(mRect[1]-h),(short)(mRect[0]+w),(short)(mRect[1]+h)};
		return MainDisp.isUnionRect(rect,mRect);
	}

	void draw(Graphics graphics, short [] tmpRect)
	{
		if(nPos[3]>=0)
		{
			// Adds the nWorkData offsets to the position, and clamps the frame so a stale index
			// stays inside the row.
			int x = nPelsPos[0]+game.nWorkData[6];
			int y = nPelsPos[1]+game.nWorkData[7];
			game.disp.drawFrame(graphics,nMagic[nPos[3]],x,y,Math.min(nPos[5], nMagic[nPos[3]].length-1),-1,tmpRect);

		}

	}

	/**
	 * Decodes frame j of row i. Type 0 reads the frame delay, type 1 the attack rectangles and
	 * type 2 the defence rectangle. The return value has bit 1, 2 or 4 set on success, and is 0
	 * when the frame has no data.
	 */
	int fillKeyFrameData(int i,int j, int type){

		// The previous frame's attack rectangles are cleared first, so a frame without them cannot
		// hit.
		for(int k=0;k<nAttRect.length;k++)
			nAttRect[k] =0;
		nFreq = 1;
		int result = game.disp.getKeyFrameData(nMagic[i][j]);
		if(result == -1)
			return 0;
		int r=0;
		switch(type){
		case 0:
			r=1;
			nFreq = (byte)((result>>28)&0xf);
			break;
		case 1:
			int jx = (result>>14)&0x3fff;
			if(jx == 0x7ff)
				jx = -1;
			//1 第一组攻击数据
			int jxJ = game.disp.getArea(jx);
			if(jxJ != 0){

				// The top 5 bits give the area count. Each area is read from two words, and each
				// coordinate is a 10-bit value minus 512, e.g. 532 gives 20.
				int area_count = (jxJ >> 27)&0x1f;
				nAttRect = new short[area_count*4];
				int aP = 1;
				for(int iggg=0;iggg<area_count;iggg++)
				{
					nAttRect[iggg*4+0] = (short)(((jxJ>>16)&0x3ff)-512);
					nAttRect[iggg*4+1] = (short)((jxJ&0x3ff)-512);
					jxJ = game.disp.getArea(jx+(aP++));
					nAttRect[iggg*4+2] = (short)(((jxJ>>16)&0x3ff)-512);
					nAttRect[iggg*4+3] = (short)((jxJ&0x3ff)-512);
					jxJ = game.disp.getArea(jx+(aP++));
				}
				r = 2;
			}
			break;
		case 2:

			int fs = result&0x3fff;
			if(fs == 0xff)
				fs = -1;
			int jh = game.disp.getArea(fs);
			if(jh != 0){
				r = 4;
				// Each byte is treated as unsigned minus 128, e.g. 0x94 gives 20.
				nDefRect[0] = (byte)(((byte)(jh >> 24&0xff))-128);
				nDefRect[1] = (byte)(((byte)(jh >> 16&0xff))-128);
				nDefRect[2] = (byte)(((byte)(jh >> 8 &0xff))-128);
				nDefRect[3] = (byte)(((byte)(jh &0xff))-128);
			}
			break;
		}
		return r;
	}

	void release()
	{
		// After release, run and draw must not be called, because both index nPos.
		owner = null;
		nPos = null;
		nPelsPos = null;
		nMagic = null;
	}

	byte getState(int t)
	{
		// Side 1 maps to 1 and every other value to 0, matching the values setBullet stores in
		// slot 12.
		switch(t)
		{
		case 1:
			return 1;
		}
		return 0;
	}
}
