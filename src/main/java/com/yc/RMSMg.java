/*
 * Runs the three-slot save and load screen and stores game state in record stores: each slot has
 * its own store named strRec plus the slot number 1 to 3, settings and slot summaries go to strRec
 * itself, and the warehouse list goes to strWarehouse. runkey turns a key, or a packed pointer
 * position, into a slot choice in decSel. It then calls saveGame or loadGame for slot decSel+1 and
 * records the outcome in pass, which the caller reads through getResult. A successful save updates
 * the RmsLevel, RmsMap and RmsHead summaries and the nStrSave labels, then saveSetting writes
 * those and goes on to saveWarehouse; a successful load goes on to loadWarehouse. saveGame and
 * loadGame share one field order that must stay identical on both sides.
 */
package com.yc;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import sevn.android.api.lcdui.Graphics;
import sevn.android.api.rms.RecordStore;

public class RMSMg {
	/**
	 * Settings store name; each slot's store appends the slot number, so slot 2 is saved under
	 * strRec+2.
	 */
	protected String strRec="game";//rms的名字
	/**
	 * Warehouse contents live in their own store, shared by all three slots and rewritten whenever
	 * settings are saved.
	 */
	protected String strWarehouse="Warehouse";//仓库
	protected int NowRec=0;//记录当前的记录号
	protected MainDisp disp;
	protected Games game;	
	protected byte nDynamic;
	/**
	 * Per-slot labels. An entry equal to game.StrWords[81] marks the slot empty, and a successful
	 * save replaces it with StrWords[82+slot]. The array is static, so every instance shares the
	 * same three labels, and Fin_init or loadSetting must fill it before drawRMS compares the
	 * entries.
	 */
	protected static String nStrSave[]=new String[3];
	/**
	 * True while a save is being confirmed or written; every path out of the save branch sets it
	 * back to false.
	 */
	protected boolean inSaveState =false;
	/**
	 * Outcome read by the caller through getResult: 0 after back, 1 after a load attempt that
	 * leaves the menu, and 2 after a save attempt or after a failed load while nOldStatus is 100.
	 */
	protected byte pass=0;
	/**
	 * Slot hit by the previous pointer tap; a second tap on the same slot is turned into a
	 * confirm.
	 */
	private int sel;



		/**
		 * Slot box size in pixels, used both for the touch hit grid in runkey and for placing slot
		 * art and text in drawRMS.
		 */
		short dx=200;//选中框长
		short dy=370;//选中框宽 







//**********************************自定义变量区域
	protected byte fontDyna=0;
	/**
	 * Highlighted slot, 0 to 2; the store name uses decSel+1 and the summary arrays use decSel.
	 */
	protected int decSel=0;

	/**
	 * Keeps the game and copies its display reference here, so game.disp must already exist when
	 * this is built.
	 */
	public RMSMg(Games yc)
	{
		game=yc;
		disp=yc.disp;		
		

		fontDyna=0;
		decSel=0;
	
	}
	/**
	 * Marks all three slots empty; loadSetting can later overwrite the labels with stored ones.
	 */
	protected void Fin_init()
	{
		nStrSave[0]=game.StrWords[81];
		nStrSave[1]=game.StrWords[81];
		nStrSave[2]=game.StrWords[81];
	}
	/**
	 * Draws the slots first and then menu element 25 centred over them, so that element sits on
	 * top.
	 */
	protected void draw(Graphics g)
	{	
		short decWidth=MainDisp.decWidth;
		short decHeight=MainDisp.decHeight;
		drawRMS(g,decSel);
		disp.drawUI(g, disp.uiMenu,decWidth/2,decHeight/2, 25, -1, null);
	}

	//绘制三个存档位及已有存档的等级信息
	protected void drawRMS(Graphics g,int decIndex)
	{
		short decWidth=MainDisp.decWidth;
		short decHeight=MainDisp.decHeight;
		// With dx 200 and dy 370, the slot columns centre at x 190, 399 and 608 (100, 309 and 518
		// plus dx/2, minus 10). Slot 1's y terms use ss[1] = 50 and give the same 370 and 330 as
		// the other two slots.
		short[] ss={309,50};
		// Frames 0 to 2 of element 20 are drawn for every slot; filled slots add frames 3 to 5 and
		// a marker from element 21.
		disp.drawUI(g, disp.uiMenu,decWidth>>1,decHeight>>1, 20, 0, null);
		disp.drawUI(g, disp.uiMenu,decWidth>>1,decHeight>>1, 20, 1, null);
		disp.drawUI(g, disp.uiMenu,decWidth>>1,decHeight>>1, 20, 2, null);
		// A slot counts as filled when its label differs from StrWords[81].
		if(!nStrSave[0].equals(game.StrWords[81]))
		{
			disp.drawUI(g, disp.uiMenu,dx/2+100-10,dy+50-50, 21, -1, null);
			disp.drawUI(g, disp.uiMenu,decWidth>>1,decHeight>>1, 20, 3, null);
		}
		if(!nStrSave[1].equals(game.StrWords[81]))
		{
			disp.drawUI(g, disp.uiMenu,dx/2+ss[0]-10,ss[1]+dy-50, 21, -1, null);
			disp.drawUI(g, disp.uiMenu,decWidth>>1,decHeight>>1, 20, 4, null);
		}
		if(!nStrSave[2].equals(game.StrWords[81]))
		{
			disp.drawUI(g, disp.uiMenu,dx/2+518-10,dy+50-50, 21, -1, null);
			disp.drawUI(g, disp.uiMenu,decWidth>>1,decHeight>>1, 20, 5, null);
		}
		if(!nStrSave[0].equals(game.StrWords[81]))
		{
			String strLevel=""+(int)game.RmsLevel[0];
			// Map name is the piece of strGameData[7] that getSubString picks with the saved
			// RmsMap value.
			String strMap=disp.getSubString(disp.strGameData[7],game.RmsMap[0]);
			byte decHead=game.RmsHead[0];
			// Vertical gap that splits the box height around two text lines; with a 20-pixel font,
			// (370-40)/3 gives 110, so the portrait sits at y 160.
			int decOffY=(dy-MainDisp.font.getHeight()*2)/3;
			if(decIndex==0||decIndex==1||decIndex==2)
			{
				// Portrait frame is the character index saved in RmsHead; x 180 is 10 pixels left
				// of the slot marker.
				disp.drawUI(g, disp.uiMenu,dx/2+100-20,50+decOffY, 19, decHead, null);
				g.setColor(0xffffff);
				// Each text line is centred on x 190 by subtracting half its measured width. The
				// level line sits at y 330 and the map name one font height below it.
				g.drawString("\u7b49\u7ea7"+strLevel,dx/2+100-MainDisp.font.stringWidth("\u7b49\u7ea7"+strLevel)/2-10,dy+50-100+10,0);
				g.drawString(strMap,dx/2+100-MainDisp.font.stringWidth(strMap)/2-10,dy+50-100+10+MainDisp.font.getHeight(),0);
			}
		}
		if(!nStrSave[1].equals(game.StrWords[81]))
		{
			String strLevel=""+(int)game.RmsLevel[1];
			String strMap=disp.getSubString(disp.strGameData[7],game.RmsMap[1]);
			byte decHead=game.RmsHead[1];
			int decOffY=(dy-MainDisp.font.getHeight()*2)/3;
			if(decIndex==0||decIndex==1||decIndex==2)
			{
				// Same layout as slot 0, moved to column 399.
				disp.drawUI(g, disp.uiMenu,ss[0]+dx/2-20,50+decOffY, 19, decHead, null);
				g.setColor(0xffffff);
				g.drawString("\u7b49\u7ea7"+strLevel,ss[0]+dx/2-MainDisp.font.stringWidth("\u7b49\u7ea7"+strLevel)/2-10,ss[1]+dy-100+10,0);
				g.drawString(strMap,ss[0]+dx/2-MainDisp.font.stringWidth(strMap)/2-10,ss[1]+dy-100+10+MainDisp.font.getHeight(),0);
			}
		}
		if(!nStrSave[2].equals(game.StrWords[81]))
		{
			String strLevel=""+(int)game.RmsLevel[2];
			String strMap=disp.getSubString(disp.strGameData[7],game.RmsMap[2]);
			byte decHead=game.RmsHead[2];
			int decOffY=(dy-MainDisp.font.getHeight()*2)/3;
			if(decIndex==0||decIndex==1||decIndex==2)
			{
				// Same layout as slot 0, moved to column 608.
				disp.drawUI(g, disp.uiMenu,dx/2+518-20,50+decOffY, 19, decHead, null);
				g.setColor(0xffffff);
				g.drawString("\u7b49\u7ea7"+strLevel,dx/2+518-MainDisp.font.stringWidth("\u7b49\u7ea7"+strLevel)/2-10,dy+50-100+10,0);
				g.drawString(strMap,dx/2+518-MainDisp.font.stringWidth(strMap)/2-10,dy+50-100+10+MainDisp.font.getHeight(),0);
			}
		}
	}
//*******************************************************************************************自定义分屏绘制
	void fontLine(Graphics g,int decLine,int xDrawX,int yDrawY)
	{
	}

	/**
	 * Read by the caller after runkey to decide which screen comes next; see pass.
	 */
	byte getResult()
	{
		return pass;
	}
	
//*******************************************************************************************自定义按键响应函数
	void runkey(boolean decIsSave,int decKey,int decPointer)
	{
	 	int decNum=0;
	 	// A nonzero pointer value packs x in the high 16 bits and y in the low 16; for example, x
	 	// 300 and y 200 arrive as 19661000.
	 	if(decPointer!=0)
	 	{
	 		int deckey1=decPointer>>16;//横坐标
	 		int deckey2=decPointer&0xffff;//纵坐标
	 		// The area lookup can turn the touch into a key code, which the slot test below may
	 		// then override.
	 		decKey=disp.PointerArea(deckey1, deckey2);
	 		
	 		 // The hit grid starts one and a half box widths left of centre, so the three boxes,
	 		 // each dx wide, are centred; on an 800 by 480 screen, sx is 100 and sy is 55.
	 		 int sx=MainDisp.decWidth/2 - dx*3/2;
				 int sy=MainDisp.decHeight/2 -dy/2;
		 	 decNum=disp.getPointerNum(deckey1, deckey2,1,3,sx,sy,dx,dy,
					0,0);
		 	 // -1 means the touch missed every slot and leaves decSel unchanged.
		 	 if (decNum != -1) {
					decSel = (short)decNum;

				// A first tap only selects; tapping the same slot again acts as confirm key -6.
				if (sel == decSel) {
					decKey = -6;//如果选中,就默认为确定键
				}
				sel = decSel;
			}
		 	 disp.setPointerRect(0, 0,MainDisp.decHeight-80, 80, 80, 4);
			disp.setPointerRect(1,MainDisp.decWidth-80,MainDisp.decHeight-80, 80, 80, -6);
	 	}
	 	// Pointer rectangles and pointer state are cleared on every call, touch or key, before the
	 	// key is dispatched.
	 	disp.ClearPointerRect();//指针矩形有效数置0
		disp.clearPointer();
	 	
	 	
		// Keys 23, -6 and 12 confirm, 4 backs out, and 9, 15, 19 and 20 move the selection.
		switch (decKey) {
		case 23:
		case -6:
		case 12:
			 boolean bRt=false;
			 // Saving over a filled slot asks for confirmation first; an empty slot is written
			 // straight away.
			 if(decIsSave)
			 {
			 	if(!nStrSave[decSel].equals(game.StrWords[81]))
			 	{				 		
			 		inSaveState=true;
			 		// Declining leaves bRt false, so nothing is written and pass keeps its old
			 		// value.
			 		if (Dialog.getInstance(game).ask(disp.getString(4, 6),
						3)) {
			 			bRt = true;
			 		} 
			 		else 
			 		{
			 		inSaveState=false;
			 		}	
			 	}
			 	else
			 	{
					 bRt = true;
					 inSaveState=true;
			 	}
			 	
			 if(bRt) {			 
		        		 // Slot numbers in store names start at 1, hence decSel+1.
		        		 if(!saveGame(decSel+1))
		        		 {
		        			 inSaveState=false;
		        			Dialog
								.getInstance(game)
								.alert(disp.getString(4, 5), null, 3);
		        		 }
		        		 else
		        		 {
		        		 // Remembers the slot last written; loadGame sets the same value when it
		        		 // succeeds.
		        		 MainDisp.lastSaveID=decSel+1;
		        		 inSaveState=false;
		        		 
		        		 // The label must change before saveSetting, so the stored settings mark
		        		 // the slot filled together with the summaries saveGame has just put into
		        		 // RmsLevel, RmsMap and RmsHead.
		        		 nStrSave[decSel]=game.StrWords[82+decSel];		        		
		        		 saveSetting();
			        	Dialog.getInstance(game).alert(
						disp.getSubString(disp.strGameData[4], 4),
						null, 3);
		        		 }
		        		 // Both outcomes reset input, force a full redraw with bUpdate 127 and
		        		 // return the highlight to slot 0; pass 2 reports that a save was
		        		 // attempted.
		        		 game.disp.clearKey();
			 			disp.clearPointer();
			 			game.disp.PressKey=true;
			 			game.bUpdate=127;//重新屏幕刷新
			 			decSel=0;
		 				pass=2;
                   }
			 	 
			 }
			 else
			 {		
				 // Loading an empty slot only shows an alert and leaves pass unchanged.
				 if(!nStrSave[decSel].equals(game.StrWords[81]))
		        	{
		        		 // BIsLoading stays raised for the whole load and is lowered afterwards
		        		 // whatever the result.
		        		 disp.BIsLoading=true;
			 			if(!loadGame(decSel+1))
					     {
			 				// On failure, coming from state 100 keeps the player in the menus with
			 				// pass 2; from any other state the game is flagged over and pass 1 is
			 				// returned.
			 				if(disp.nOldStatus==100)
							{
								Dialog
										.getInstance(game)
										.alert(disp
												.getSubString(
														disp.strGameData[4],
														2), null, 3);
								pass = 2;
							}
							else
							{
								game.bOver = true;
								pass = 1;
							}
					    }
					     else
					    {
					    	 pass = 1;
					    	 // The warehouse is shared by all slots, so it is reloaded only after
					    	 // a slot loads successfully.
					    	 loadWarehouse();
					    }
					     			disp.BIsLoading=false;
						 			disp.clearKey();
						 			disp.clearPointer();
						 			game.disp.PressKey=true;
						 			game.bUpdate=127;//重新屏幕刷新
						 			decSel=0;
					     
		        	}
		        	else
		        	{
		        		Dialog
						.getInstance(game)
						.alert(disp.getSubString(disp.strGameData[4], 10),
								null, 3);
		        	}
			 }			 
				break;
		// Back: nothing is saved or loaded, and pass becomes 0.
		case 4:
			decSel=0;
			game.disp.clearKey();
			disp.clearPointer();
			game.disp.PressKey=true;
			game.bUpdate=127;//重新屏幕刷新		
			pass=0;		
			break;
		case 9:
		case 15:
		case 19:
		case 20:
			// runLRUD moves the highlight among the 3 slots according to the direction key.
			decSel=MainDisp.runLRUD(decSel, 3, decKey, 2);	
			game.disp.clearKey();
			disp.clearPointer();
			break;
		}
	}
	

	
	//保存rms
	boolean saveGame(int decRec)
	{
		// Frees memory before the whole game state is buffered in memory.
		System.gc();
    	boolean bl=false;
    	ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    	DataOutputStream dos = new DataOutputStream(buffer);
        try {
        	// The field order here is the slot format; loadGame reads the same fields in the same
        	// order, so any new field must be added at the same position on both sides.
        	dos.writeInt(game.SelectPlayer);
			dos.writeInt(game.decSel);//游戏控制数据
			
			game.disp.writeData(dos,game.nGameStatus,MainDisp.DT_INT);
			// Each NPC status row gets a one-byte length, with 0 standing for a null row. Lengths
			// are read back as signed bytes, so rows must stay under 128 bytes.
			for(int i=0;i<game.nNPCStatus.length;i++)
			{
				if(game.nNPCStatus[i]==null)
					dos.writeByte(0);
				else
				{
					dos.writeByte(game.nNPCStatus[i].length);
					dos.write(game.nNPCStatus[i]);
				}
			}
			
			// Task rows are written without their own length; loadGame reads every row back as
			// exactly 5 bytes.
			dos.writeByte(game.nGameTask.length);
			for(int i=0;i<game.nGameTask.length;i++)			
				dos.write(game.nGameTask[i]);
			
			
			
			// The player, each npc and each building write their own fields; each list's count
			// goes first as a short.
			game.player.saveGame(dos);			
			dos.writeShort((short)game.npcs.size());
			for (int i = 0; i < game.npcs.size(); i++) {
				((XObj)game.npcs.elementAt(i)).saveGame(dos);
			}
			
			dos.writeShort((short)game.buildings.size());
			for (int i = 0; i < game.buildings.size(); i++) {
				((XObj)game.buildings.elementAt(i)).saveGame(dos);
			}
			
			// Written with no length; loadGame reads exactly 6 bytes back.
			dos.write(game.player.nShortcut);//快捷挂接
			
			// loadGame uses rows 0, 1, 2 and 4 of this array to restore UI pieces, so it needs at
			// least five rows.
			dos.writeByte(game.player.nFurnishment.length);
			for(int i=0;i<game.player.nFurnishment.length;i++)
			{
				game.disp.writeData(dos, game.player.nFurnishment[i],MainDisp.DT_SHORT);
			}
			
			dos.writeShort((short)game.player.nGoods.size());
			for(int i=0;i<game.player.nGoods.size();i++)
			{
				game.disp.writeData(dos, game.player.nGoods.elementAt(i),MainDisp.DT_SHORT);
			}
			
			dos.writeShort((short)game.player.nArrayGoods.length);
			for(int i=0;i<game.player.nArrayGoods.length;i++)
			{
				game.disp.writeData(dos, game.player.nArrayGoods[i],MainDisp.DT_SHORT);
			}
			
			dos.writeShort((short)game.player.nPetGoods.length);
			for(int i=0;i<game.player.nPetGoods.length;i++)
			{
				game.disp.writeData(dos, game.player.nPetGoods[i],MainDisp.DT_SHORT);
			}
			dos.writeShort((short)game.player.nGoodsOff.length);
			for(int i=0;i<game.player.nGoodsOff.length;i++)
			{
				game.disp.writeData(dos, game.player.nGoodsOff[i],MainDisp.DT_SHORT);
			}
			
			dos.writeShort((short)game.player.nGoodsOffset);
			dos.writeShort((short)game.player.nGoodsOffset2);
			
			
						
			//存储升级数据
			game.disp.writeData(dos, game.player.nLevelExp,MainDisp.DT_INT);
			
			//保存属性剩余点数,技能剩余点数,加点情况
			dos.writeShort((short)game.player.nSkillValue);
			dos.writeShort((short)game.player.nStatusPoint);
			game.disp.writeData(dos, game.player.nAddStatusPoint,MainDisp.DT_SHORT);
			//存储宠物属性因素
			dos.writeShort((short)game.player.nPetStatusPoint);
			game.disp.writeData(dos, game.player.nAddPetStatusPoint,MainDisp.DT_SHORT);
			//保存地图开启数据
			dos.writeByte((byte)game.OpenMap.length);
			dos.write(game.OpenMap);
			//保存雷光数据
			dos.writeByte((byte)game.LeiGuang.length);
			dos.write(game.LeiGuang);
			
			//称号开启数据
			dos.writeByte((byte)game.nTitle.length);
			dos.write(game.nTitle);
			//保存称号积分
			dos.writeShort((short)game.TitlePoint);
			//杀死敌人数
			dos.writeShort((short)game.killEnemy);
			//体力药水使用次数
			dos.writeShort((short)game.useRedItemTime);
			//能量药水使用次数
			dos.writeShort((short)game.useBlueItemTime);
			
			//储存背包属性
			dos.writeShort((short)game.player.nGoodsTotal);
			dos.writeByte((byte)game.player.nCurrentTotal);
			
			//存储钱和经验值
			dos.writeInt(game.player.nMoney);
			dos.writeInt(game.player.nSoul);
			
			dos.writeByte((byte)game.player.nRoleType);

			dos.writeByte((byte)game.TollGate);//存储游戏进度
			//存储已经进入的村庄
			dos.writeByte((byte)game.player.Village.length);
			for(int i=0;i<game.player.Village.length;i++)
				dos.write(game.player.Village[i]);
			//存储最新的城镇的ID
			dos.writeByte((byte)game.player.nLatestVillage);
			
			// Stored one higher than nSoundIndex, and loadGame subtracts the 1 again when it plays
			// the sound, so an index of -1 is saved as 0.
			dos.writeByte((byte)(disp.nSoundIndex+1));
			dos.writeByte((byte)disp.nSoundCount);
			
			dos.writeByte((byte)disp.nSMSData.length);
			dos.write(disp.nSMSData);
			
			// Status value 0 is read out here and written back through getSetStatus(0, value,
			// true) after loading.
			dos.writeInt(game.getSetStatus(0,0,false));
			
			dos.writeByte((byte)disp.nSaveStatus);
			
			// 是否过山变身
			dos.writeBoolean(GamesData.FlyCrossMap);
			// 尝试飞行次数
			dos.writeShort((short)game.player.TryFlyTime);
			dos.writeShort((short)game.player.TryShaTime);
			// 维度
			dos.writeByte((byte)game.WeiDu.length);
			dos.write(game.WeiDu);
			// 钟表
			dos.writeInt(game.ClockTime);
			dos.writeBoolean(game.drawClock);
			dos.writeInt(game.miniMapSize);
			dos.writeInt(game.MapBili);
			dos.writeInt(game.MapBili2);

            // The store is deleted before it is reopened with create set, so the new buffer is
            // added to an empty store.
            RecordStore.deleteRecordStore(strRec+decRec);
        }catch(Exception ex){}
        
        try {
			dos.close();
			byte[] buf=buffer.toByteArray();
			RecordStore  rs= RecordStore.openRecordStore(strRec+decRec, true);
			rs.addRecord(buf,0,buf.length);
			rs.closeRecordStore();
			// The slot summaries are updated only after the record is added: player.nShortData[25]
			// is copied as the level shown, TollGate as the map and SelectPlayer as the portrait.
			game.RmsLevel[decRec-1]=game.player.nShortData[25];
			game.RmsMap[decRec-1]=game.TollGate;
			game.RmsHead[decRec-1]=(byte)game.SelectPlayer;
			bl=true;
		} catch(Exception ex) {	}
		// Any exception leaves bl false, and runkey then shows a failure alert.
		return bl;
    }
	
	boolean loadGame(int decRec)
	{
		System.gc();
		// Runs before the store is opened, whether or not a record is found.
		game.Fin_AllRest();
		boolean bl=false;
			try {
				game.bHide=true;
				RecordStore rs = RecordStore.openRecordStore(strRec+decRec,true);
				int id=1;
				// Scans record ids from 1 and uses only the first non-null record, whether it
				// parses or not; the break after it ends the scan.
				for( id = 1; id <rs.getNextRecordID(); id++ )
				{
						byte[] record = rs.getRecord( id );
						if(record == null)
						{
							continue;
						}
						ByteArrayInputStream byteinputstream = new ByteArrayInputStream(record, 0, record.length);
						DataInputStream datainputstream = new DataInputStream(byteinputstream);
						try {
							disp.freeImg();
							game.SelectPlayer=datainputstream.readInt();
							// Image indices follow the saved character: 0 sets all four to 0, 1
							// sets 8 then three times 12, 2 sets 16 then three times 24; any other
							// value keeps the previous indices.
							switch(game.SelectPlayer)
			    			{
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
			    			}
							
							game.decSel=datainputstream.readInt();//游戏控制数据
							
							game.nGameStatus=(int[])disp.loadData(datainputstream,0,MainDisp.DT_INT);
							
							// The number of rows read is the current length of nNPCStatus, not a
							// stored count, so that length must match the one used when saving.
							for(int i=0;i<game.nNPCStatus.length;i++)
							{
								byte decL=datainputstream.readByte();
								if(decL==0) game.nNPCStatus[i]=null;
								else
								{
									game.nNPCStatus[i]=new byte[decL];
									datainputstream.read(game.nNPCStatus[i]);	
								}
							}
							
							byte decKey=datainputstream.readByte();
							// Each task row is allocated 5 bytes, matching saveGame's rows, which
							// carry no length.
							game.nGameTask=new byte[decKey][5];
							for(int i=0;i<decKey;i++)
								datainputstream.read(game.nGameTask[i]);
							
							game.bOver=false;
							
							// player and pet are recreated before player.loadGame reads into the
							// new player.
							game.player = new XPlayer( game );
							game.pet = new XPet( game );
							game.player.loadGame(datainputstream);							
							// The map must load before npcs and buildings are read. If loadMap
							// returns false, the rest of the record stays unread and bl stays
							// false.
							if(game.loadMap(game.getSetStatus(2,0,false),-1,-1,0,true))
							{	
								short decL=datainputstream.readShort();
								for (int i = 0; i < decL; i++) 
								{
									// Each XObj is added first and then reads its own fields; a
									// non-negative nDrawData is an index into disp.nObjPos that
									// sets its draw position.
									XObj xObj = new XObj(game);
									game.npcs.addElement( xObj );
								 ((XObj)game.npcs.elementAt(i)).loadGame(datainputstream);
							 	if(((XObj)game.npcs.elementAt(i)).nDrawData>=0)
							 		((XObj)game.npcs.elementAt(i)).nDrawPos=disp.nObjPos[((XObj)game.npcs.elementAt(i)).nDrawData];
								}									
								decL=datainputstream.readShort();
								for (int i = 0; i < decL; i++) 
								{
									XObj xObj = new XObj(game);
									game.buildings.addElement( xObj );
								 ((XObj)game.buildings.elementAt(i)).loadGame(datainputstream);
							 	if(((XObj)game.buildings.elementAt(i)).nDrawData>=0)
							 		((XObj)game.buildings.elementAt(i)).nDrawPos=disp.nObjPos[((XObj)game.buildings.elementAt(i)).nDrawData];
								}
								
								game.player.nShortcut=new byte[6];
								datainputstream.read(game.player.nShortcut);
								
								
								
								decKey=datainputstream.readByte();
								// Rows are allocated with 12 entries, but each row is replaced by
								// the array loadData returns.
								game.player.nFurnishment=new short[decKey][12];								
								for(int i=0;i<game.player.nFurnishment.length;i++)
								{
									game.player.nFurnishment[i]=(short[])game.disp.loadData(datainputstream,0,MainDisp.DT_SHORT);
								}
								
								// Nonzero first entries in rows 0, 1, 2 and 4 are ids starting at
								// 1 into nFurnishmentData and replace UI slots 0 to 3; for
								// example, nFurnishment[4][0] = 7 restores UI slot 3 from entry 6.
								if(game.player.nFurnishment[0][0]!=0)
								{
									disp.replaceUI(0,game.disp.vecGetSetData(game.disp.nFurnishmentData, game.player.nFurnishment[0][0]-1,15,0,null, false));
								}
								
								if(game.player.nFurnishment[1][0]!=0)
								{
									disp.replaceUI(1,game.disp.vecGetSetData(game.disp.nFurnishmentData, game.player.nFurnishment[1][0]-1,15,0,null, false));
								}
								
								if(game.player.nFurnishment[2][0]!=0)
								{
									disp.replaceUI(2,game.disp.vecGetSetData(game.disp.nFurnishmentData, game.player.nFurnishment[2][0]-1,15,0,null, false));
								}
								if(game.player.nFurnishment[4][0]!=0)
								{
									disp.replaceUI(3,game.disp.vecGetSetData(game.disp.nFurnishmentData, game.player.nFurnishment[4][0]-1,15,0,null, false));
								}
								
								
								
								decL=datainputstream.readShort();
								// Vector capacity is the stored count, and each element is one
								// short array.
								game.player.nGoods=new Vector(decL);
								for(int i=0;i<decL;i++)
								{
									short[] decData=(short[])game.disp.loadData(datainputstream,0,MainDisp.DT_SHORT);
									game.player.nGoods.addElement(decData);
								}
								
								decL=datainputstream.readShort();
								game.player.nArrayGoods=new short[decL][5];
								for(int i=0;i<game.player.nArrayGoods.length;i++)
								{
									game.player.nArrayGoods[i]=(short[])game.disp.loadData(datainputstream,0,MainDisp.DT_SHORT);
								}
								
								decL=datainputstream.readShort();
								game.player.nPetGoods=new short[decL][5];
								for(int i=0;i<game.player.nPetGoods.length;i++)
								{
									game.player.nPetGoods[i]=(short[])game.disp.loadData(datainputstream,0,MainDisp.DT_SHORT);
								}
								decL=datainputstream.readShort();
								game.player.nGoodsOff=new short[decL][6];								
								for(int i=0;i<game.player.nGoodsOff.length;i++)
								{
									game.player.nGoodsOff[i]=(short[])game.disp.loadData(datainputstream,0,MainDisp.DT_SHORT);
								}
								
								game.player.nGoodsOffset=datainputstream.readShort();
								game.player.nGoodsOffset2=datainputstream.readShort();
								
								//存储升级数据
								game.player.nLevelExp=(int[])game.disp.loadData(datainputstream, 0, MainDisp.DT_INT);
								
								//保存属性剩余点数,技能剩余点数,加点情况
								game.player.nSkillValue=datainputstream.readShort();
								game.player.nStatusPoint=datainputstream.readShort();
								game.player.nAddStatusPoint=(short[])game.disp.loadData(datainputstream, 0, MainDisp.DT_SHORT);
								
								//存储宠物属性因素
								game.player.nPetStatusPoint=datainputstream.readShort();
								game.player.nAddPetStatusPoint=(short[])game.disp.loadData(datainputstream, 0, MainDisp.DT_SHORT);
								
								//保存地图开启数据
								decKey=datainputstream.readByte();
								game.OpenMap=new byte[decKey];
								datainputstream.read(game.OpenMap);
								
								//保存雷光数据
								decKey=datainputstream.readByte();
								game.LeiGuang=new byte[decKey];
								datainputstream.read(game.LeiGuang);
								
								decKey=datainputstream.readByte();
								game.nTitle=new byte[decKey];
								datainputstream.read(game.nTitle);
								
								game.TitlePoint=datainputstream.readShort();
								
								
								//杀死敌人数
								game.killEnemy=datainputstream.readShort();
								//体力药水使用次数
								game.useRedItemTime=datainputstream.readShort();
								//能量药水使用次数
								game.useBlueItemTime=datainputstream.readShort();
								
								
								//储存背包属性
								game.player.nGoodsTotal=datainputstream.readShort();
								game.player.nCurrentTotal=datainputstream.readByte();
								
								
								//存储钱
								game.player.nMoney=datainputstream.readInt();
								game.player.nSoul=datainputstream.readInt();
								//存储主角类型
								
								game.player.nRoleType=datainputstream.readByte();
								
								
								
								game.TollGate=datainputstream.readByte();//存储游戏进度
								// 加载已经进入的城镇ID
								decKey=datainputstream.readByte();
								game.player.Village=new byte[decKey][4];
								for(int i=0;i<game.player.Village.length;i++)
									datainputstream.read(game.player.Village[i]);
								game.player.nLatestVillage=datainputstream.readByte();
								
								disp.nSoundIndex=datainputstream.readByte();
								disp.nSoundCount=datainputstream.readByte();
								
								// Music ids 21 to 45, 25 in all, are loaded before the restored
								// sound is played.
								for(int i=0;i<25;i++)
									disp.Fin_LoadMusic(i+21);
								
								// Subtracts the 1 that saveGame added.
								disp.playSound(disp.nSoundIndex-1, disp.nSoundCount);
								
								
								
								disp.nSMSData=new byte[datainputstream.readByte()];
								datainputstream.read(disp.nSMSData);
								
								
								// Read here but applied only after the player has been placed,
								// below.
								int decAdd=datainputstream.readInt();
								//获取player坐标
								short[] nTemp = new short[ 2 ];
								// The camera target is the player's grid cell stepped once in the
								// facing direction nByteData[9], converted to pixels by gridToPos.
								game.gridToPos(game.player.nByteData[0] + 
										Games.nDirXY[game.player.nByteData[9]][ 0 ], 
										game.player.nByteData[1] + 
										Games.nDirXY[game.player.nByteData[9]][ 1 ], nTemp );
								game.nTurn = nTemp[ 0 ];
								game.nTurnY = nTemp[ 1 ];
		                    	game.setCenter(game.nTurn,game.nTurnY,false,true);
		                    	
		                    	// The draw list is rebuilt with the player and the npcs; buildings
		                    	// are not inserted here.
		                    	game.drawObjs.removeAllElements();
		                    	game.insert(game.player);
		                    	
		                    	for(int i=0;i<game.npcs.size();i++)
		        		    		game.insert((XObj)game.npcs.elementAt(i));
		                    	
		                    	// Writes back status value 0, as saved by getSetStatus(0,0,false).
		                    	game.getSetStatus(0,decAdd,true);
		                    	
		                    	disp.nSaveStatus=datainputstream.readByte();
		                    	
		                    	GamesData.FlyCrossMap=datainputstream.readBoolean();
							
		                    	// 尝试飞行的次数
		                    	game.player.TryFlyTime=datainputstream.readShort();
		                    	game.player.TryShaTime=datainputstream.readShort();
		                    	// 维度
		                    	game.WeiDu=new byte[datainputstream.readByte()];
		            			datainputstream.read(game.WeiDu);
		            			
		            			// 钟表
		            			game.ClockTime = datainputstream.readInt();
		            			game.drawClock = datainputstream.readBoolean();
		            			
		            			game.miniMapSize=datainputstream.readInt();
		            			game.MapBili=datainputstream.readInt();
		            			game.MapBili2=datainputstream.readInt();
							// Success is set only after the last field is read, and
							// MainDisp.lastSaveID then points at this slot.
							bl=true;
							MainDisp.lastSaveID=decRec;
							}
				    	
							
						} catch(Exception ex) {	}
						// The stream is closed even if parsing failed, and then the scan stops.
						datainputstream.close();
						//只读取第一条有效记录
						break;
					}
				rs.closeRecordStore();
			}	catch( Exception re ){	}
		return bl;
		}
	/**储存设置*/
	
	public boolean saveSetting()
	{
	   boolean bl=false;
	   ByteArrayOutputStream buffer = new ByteArrayOutputStream();
	    DataOutputStream dos = new DataOutputStream(buffer);
	    try {
	    	// Layout: three slot labels as UTF strings, then byte arrays with a length prefix,
	    	// then single values; loadSetting reads them in this same order.
	    	dos.writeUTF(nStrSave[0]);
	    	dos.writeUTF(nStrSave[1]);
	    	dos.writeUTF(nStrSave[2]);
	    	dos.writeByte((byte)disp.nSMSEver.length);
	    	dos.write(disp.nSMSEver);
	    	
	    	dos.writeByte((byte)disp.nSMSSendNum.length);
	    	dos.write(disp.nSMSSendNum);
	    	
	    	dos.writeShort((short)game.sendSmsNumber);
	    	
	    	// RmsLevel goes through writeData like the other short arrays, while RmsMap and
	    	// RmsHead each get a one-byte length.
	    	game.disp.writeData(dos, game.RmsLevel, MainDisp.DT_SHORT);
	    	
	    	dos.writeByte((byte)game.RmsMap.length);
	    	dos.write(game.RmsMap);
	    	
	    	dos.writeByte((byte)game.RmsHead.length);
	    	dos.write(game.RmsHead);
	    	
	    	dos.writeByte((byte)game.AutoDrink.length);
			dos.write(game.AutoDrink);
			
			dos.writeBoolean(MainDisp.bFirstReadInfo);
			dos.writeByte((byte)disp.revive);
			
			dos.writeShort((short)game.WareHouseLineNumber);
			dos.writeByte((byte)game.WareHouseBuyNum);
			
	    	// The old settings store is dropped, so the reopened store gets this buffer as its
	    	// first record.
	    	RecordStore.deleteRecordStore(strRec);
	    }catch(Exception ex){}
	    
	    try {
	        dos.close();
	        byte[] buf=buffer.toByteArray();
	        RecordStore  rs= RecordStore.openRecordStore(strRec, true);
	        rs.addRecord(buf,0,buf.length);
	        rs.closeRecordStore();
	        bl=true;
	        // The warehouse is saved only after the settings were written; its result is ignored,
	        // and bl reflects the settings alone.
	        saveWarehouse();
	    } catch(Exception ex) {  }	    
	    return bl;			
	}

	
	/**加载设置*/
	
	void loadSetting()
	{	
		try {
			// Every non-null record is parsed in id order, each overwriting the fields set from
			// the one before, so the last record read wins; a read error midway keeps the fields
			// already assigned.
			RecordStore rs = RecordStore.openRecordStore(strRec,true);
			int id=1;
				for (id = 1; id<rs.getNextRecordID(); id++) {
				
					byte[] record = rs.getRecord(id);
					if(record == null)
					{
						continue;
					}
					ByteArrayInputStream byteinputstream = new ByteArrayInputStream(
							record, 0, record.length);
					DataInputStream datainputstream = new DataInputStream(
							byteinputstream);
					try {
				    	nStrSave[0]=datainputstream.readUTF();
				    	nStrSave[1]=datainputstream.readUTF();
				    	nStrSave[2]=datainputstream.readUTF();
				    	
				    	disp.nSMSEver=new byte[datainputstream.readByte()];
				    	datainputstream.read(disp.nSMSEver);
				    	
				    	disp.nSMSSendNum=new byte[datainputstream.readByte()];
				    	datainputstream.read(disp.nSMSSendNum);
				    	
				    	game.sendSmsNumber=datainputstream.readShort();
				    	
				    	// loadData rebuilds the short array that writeData wrote in saveSetting.
				    	game.RmsLevel=(short[])game.disp.loadData(datainputstream, 0, MainDisp.DT_SHORT);
				    	
				    	game.RmsMap=new byte[datainputstream.readByte()];
				    	datainputstream.read(game.RmsMap);
				    	game.RmsHead=new byte[datainputstream.readByte()];
				    	datainputstream.read(game.RmsHead);
				    	
				    	game.AutoDrink=new byte[datainputstream.readByte()];
				    	datainputstream.read(game.AutoDrink);
						
						MainDisp.bFirstReadInfo=datainputstream.readBoolean();
						disp.revive=datainputstream.readByte();
						
						game.WareHouseLineNumber=datainputstream.readShort();
						game.WareHouseBuyNum=datainputstream.readByte();
				    	
					} catch (Exception ex) {
					}
					datainputstream.close();
					 
				}
				rs.closeRecordStore();
		} catch (Exception re) {
		}
	}
	
	boolean saveWarehouse()
	{
		boolean bl=false;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    	DataOutputStream dos = new DataOutputStream(buffer);
        try {
        	// Count as a short, then each item through writeData; this store is separate from the
        	// slot stores.
        	dos.writeShort((short)game.player.nWareHouse.size());
			for(int i=0;i<game.player.nWareHouse.size();i++)
			{
				game.disp.writeData(dos, game.player.nWareHouse.elementAt(i),MainDisp.DT_SHORT);
			}
        	
            RecordStore.deleteRecordStore(strWarehouse);
        }catch(Exception ex){}
        
        try {
			dos.close();
			byte[] buf=buffer.toByteArray();
			RecordStore  rs= RecordStore.openRecordStore(strWarehouse, true);
			rs.addRecord(buf,0,buf.length);
			rs.closeRecordStore();
			bl=true;
		} catch(Exception ex) {	}		
		// False means the store was not rewritten; saveSetting does not check it.
		return bl;		
	}
	
	void loadWarehouse()
	{
		try {
			// Replaces nWareHouse with a new Vector for each non-null record, so the last record
			// read decides the contents; an empty store keeps the current list.
			RecordStore rs = RecordStore.openRecordStore(strWarehouse,true);
			int id=1;
				for (id = 1; id<rs.getNextRecordID(); id++) {
				
					byte[] record = rs.getRecord(id);
					if(record == null)
					{
						continue;
					}
					ByteArrayInputStream byteinputstream = new ByteArrayInputStream(
							record, 0, record.length);
					DataInputStream datainputstream = new DataInputStream(
							byteinputstream);
					try {
						short decL=datainputstream.readShort();
						game.player.nWareHouse=new Vector(decL);
						for(int i=0;i<decL;i++)
						{							
							short[] decData=(short[])game.disp.loadData(datainputstream,0,MainDisp.DT_SHORT);
							game.player.nWareHouse.addElement(decData);
						}
					} catch (Exception ex) {
					}
					datainputstream.close();
					 
				}
				rs.closeRecordStore();
		} catch (Exception re) {
		}
		
	}
	
}
