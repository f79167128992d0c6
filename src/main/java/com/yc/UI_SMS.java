/*
 * A shop screen whose rows each start an SMS payment, plus the handlers that grant each reward
 * once payment succeeds. The constructor sizes the visible list from the available height. doKey
 * turns a tap or key into a row in nGoodsSelY, and on confirm calls game.Fin_SMSSend with that
 * row's code. The payFor methods set a GameActivity flag, save and reload it, apply the reward,
 * then call AutoSave. disp.nSMSEver is shared between the fly check in doKey and payForFly.
 */
package com.yc;

import com.obvator.thor4.GameActivity;

import sevn.android.api.lcdui.Graphics;

//短信系统
public class UI_SMS extends GameUI {
	protected RMSMg Rms;
	
	public static int returnStatus = 0; //支付返回结果
	
	public UI_SMS(Games games) {
		super(games);
		disp = games.disp;
		int y = getHeightOrWidth(nDrawClass, 2, nDrawClass, 3, true);
		y = y - 8;
		nGoodsTotal = 5;
		// Rows are 50 high. For example, a height of 300 minus 8 gives 292, and 292 / 50 gives 5
		// visible rows, capped at nGoodsTotal.
		nByteDataWH[2] = 50;
		nByteDataWH[1] = (byte) (y / nByteDataWH[2]);
		if(nByteDataWH[1] > nGoodsTotal)
			nByteDataWH[1] = (byte) nGoodsTotal;
	}
	
	//////////////////////////////按键//////////////////////
	void doKey(int key, int keyA, int xy) {
		//清理
		disp.clearPointer();disp.ClearPointerRect();
		
		if (xy != 0) {
			// xy packs x into the high 16 bits and y into the low 16. For example, (100<<16)|200
			// yields x=100, y=200.
			int x = xy >> 16;
			int y = xy & 0xffff;
			disp.clearPointer();
			
			//[返回] [确定]
			short[] n = disp.Fin_getFrame(null, disp.uiSTStatus2, MainDisp.decWidth/2, MainDisp.decHeight/2, nDrawClass, 0);
			short a = n[0], b = n[1];
			n= disp.Fin_getFrame(null, disp.uiSTStatus2, MainDisp.decWidth/2, MainDisp.decHeight/2, nDrawClass, 1);
			// Two 63x63 touch areas sit 63 above their frame points. Their last values, 4 and -6,
			// match the exit and confirm cases of the switch below.
			disp.setPointerRect(0, a, n[1]-63, 63, 63, 4);
			disp.setPointerRect(1, n[0], n[1]-63, 63, 63, -6);
			key = disp.PointerArea(x, y);

			n= disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth/2, MainDisp.decHeight/2, nDrawClass, 2);
			int m = disp.getPointerNum(x, y, 3, 2, 110, 95, 295, 110, 0, 0);
			// A hit on a list row selects it and forces key 12, so one tap both selects and
			// confirms.
			if(m != -1){
				nGoodsSelY = (short) m;
				if (m == nGoodsSelY) { // 选中
					key = 12;
				}
			}
		}
		switch (key) {
		case 9:
		case 11:
		case 13:
		case 15:
		case 19:
		case 20:
		case 21:
		case 22:
			// Direction codes move the list selection, and the result is narrowed to a byte.
			nGoodsSelY = (byte)MainDisp.runLRUD(nGoodsSelY, 5, key, 6);
			disp.clearKey();
			break;
		
		case 4:
			ExitGameUI();
			return;
		case -6:
		case 23:
		case 12:
			switch (nGoodsSelY) {
			case 0:
				game.Fin_SMSSend(8,"",1,-1);
				break;
			case 1:
				// Gold is refused at 99999999, the same cap payForGold clamps to.
				if(game.player.nMoney>=99999999)
					Dialog.getInstance(game).alert("您的金币已经过多，无法购买。", null, 2);
				else
				game.Fin_SMSSend(4,"",1,-1);
				break;
			case 2:
				if(disp.nSMSEver[7]==1)
					Dialog.getInstance(game).alert("已经购买飞行", null, 2);
				else{
					// A TryFlyTime of 10 is treated as the flight story not yet opened.
					if(game.player.TryFlyTime==10)
						Dialog.getInstance(game).alert("未开启飞行剧情", null, 2);
					else
						game.Fin_SMSSend(2,"",1,-1);
				}
				break;
			case 3:
				// Levels above 99 fall through with no action and no message.
				if(game.player.nShortData[25]<99)
					game.Fin_SMSSend(3,"",1,-1);
				else
					if(game.player.nShortData[25]==99)
						Dialog.getInstance(game).alert("等级已经最高", null, 2);
				break;
			case 4:
				game.Fin_SMSSend(11,"",1,-1);
				break;
			case 5:
				game.Fin_SMSSend(12,"",1,-1);
				break;
			}
			
			
			disp.clearKey();
			disp.clearPointer();
			break;
		}
		// Whatever key arrives, bit 0 of bUpdate is set to request a redraw.
		nDrawClass = 9;
		game.bUpdate |= 1;
	}
	
	///////////////////////////////////画///////////////////
	@Override
	void drawUI(Graphics g, int x) {
		// 对话框背景开始
		disp.drawFrame(g, 0 - 10, 0 - 5, MainDisp.decWidth + 20, MainDisp.decHeight + 10, 0xffe9bd, 16, 16, 1, 5, 3);

		// 标题
		disp.drawUI(g, disp.uiSTStatus2, MainDisp.decWidth / 2, MainDisp.decHeight / 2, 28, -1, null);
		disp.drawUI(g, disp.uiSTStatus2, MainDisp.decWidth / 2, MainDisp.decHeight / 2, 26, -1, null);
		
		// Clearing bUpdate here means the next redraw waits for doKey to flag it again.
		game.bUpdate = 0;
	}
	
	//支付系统
	public void payForFly(){
		GameActivity.isPayForFly = true;
		GameActivity.savePay();
		GameActivity.loadPay();
		
		// The flag set here is what doKey's fly row checks. A short-lived RMSMg writes it to
		// settings.
		disp.nSMSEver[7] = 1;
		Rms = new RMSMg(game);
		Rms.saveSetting();
    	Rms = null;
		disp.AutoSave();
	}
	
	public void payForGold(){
		GameActivity.isPayForGold = true;
		GameActivity.savePay();
		GameActivity.loadPay();
		
		// Titles 5 to 9 are checked before the clamp. For example, 99990000 + 30000 = 100020000 is
		// only afterwards cut to 99999999.
		game.player.nMoney += 30000;
		game.CheckTitleLevel(5, true);
		game.CheckTitleLevel(6, true);
		game.CheckTitleLevel(7, true);
		game.CheckTitleLevel(8, true);
		game.CheckTitleLevel(9, true);

		if(game.player.nMoney > 99999999){
			game.player.nMoney = 99999999;
		}

		disp.AutoSave();
	}
	
	public void payForHalfPrice(){
		GameActivity.isPayForHalfPrice = true;
		GameActivity.savePay();
		GameActivity.loadPay();
		
		disp.nSMSEver[0] = 1;		
		Rms = new RMSMg(game);
		Rms.saveSetting();
    	Rms = null;
		disp.AutoSave();
	}
	
	public void payForLevel(){
		GameActivity.isPayForLevel = true;
		GameActivity.savePay();
		GameActivity.loadPay();
		
		// This adds the gap between nLevelExp[1] and nLevelExp[0] five times in a row.
		for (int i=0;i<5;i++)
		    game.player.addExp(game.player.nLevelExp[1] - game.player.nLevelExp[0], true);
		disp.AutoSave();
	}
	
	public void payForRMBSet(){
		// Unlike the flag-based handlers, this one sets no GameActivity flag and does not call
		// savePay.
		game.player.nMoney += 200000;
		
		for (int i = 0; i < 5; i++) {
			game.player.addObj(i + 28, 6, 5, true);	
		}
		
		// This local shadows the field and holds the base item id for the selected player. Any
		// other SelectPlayer leaves it 0.
		int nDrawClass = 0;
		switch (game.SelectPlayer) {
			case 0:
				nDrawClass = 294;
				break;
			case 1:
				nDrawClass = 298;
				break;
			case 2:
				nDrawClass = 290;
				break;
		}
		for (int i = 0; i < 4; i++)
		{
			// When addObj returns false, the item is dropped instead. Its record [id, x, y, 0, 1]
			// is added to downGoods at the player's grid cell offset by nGoodsXY[0]. For example,
			// player 1 receives ids 298 to 301.
			if (!game.player.addObj(nDrawClass + i, 0, 1, true)) {
				short[] addData = new short[5];
				short[] nXY = new short[2];
				int goodsX = game.player.nByteData[0]+game.gamesData.nGoodsXY[0][0];
				int goodsY = game.player.nByteData[1]+game.gamesData.nGoodsXY[0][1];
				
				addData[0] = (short) (nDrawClass + i);
				addData[3] = 0;addData[4] = 1;
				
				game.gridToPos(goodsX, goodsY, nXY);
				addData[1] = nXY[0];addData[2] = nXY[1];
				game.gamesData.downGoods.addElement(addData);
			};
		}
		disp.AutoSave();
	}
	
	public void payForRMB2Set(){
		// The same drop-on-failure pattern as payForRMBSet, with base ids 260, 264 or 256.
		int nDrawClass = 0;
		switch (game.SelectPlayer) {
			case 0:
				nDrawClass = 260;
				break;
			case 1:
				nDrawClass = 264;
				break;
			case 2:
				nDrawClass = 256;
				break;
		}
		
		for (int i = 0; i < 4; i++)
		{
			if (!game.player.addObj(nDrawClass + i, 0, 1, true)) {
				short[] addData = new short[5];
				short[] nXY = new short[2];
				int goodsX = game.player.nByteData[0]+game.gamesData.nGoodsXY[0][0];
				int goodsY = game.player.nByteData[1]+game.gamesData.nGoodsXY[0][1];
				
				addData[0] = (short) (nDrawClass + i);
				addData[3] = 0;addData[4] = 1;
				
				game.gridToPos(goodsX, goodsY, nXY);
				addData[1] = nXY[0];addData[2] = nXY[1];
				game.gamesData.downGoods.addElement(addData);
			};
		}
		disp.AutoSave();
	}
	
	public void payForRMB3Set(){
		int nDrawClass = 0;
		switch (game.SelectPlayer) {
			case 0:
				nDrawClass = 247;
				break;
			case 1:
				nDrawClass = 248;
				break;
			case 2:
				nDrawClass = 246;
				break;
		}
		
		// This loop runs once, granting a single item.
		for (int i = 0; i < 1; i++)
		{
			if (!game.player.addObj(nDrawClass + i, 0, 1, true)) {
				short[] addData = new short[5];
				short[] nXY = new short[2];
				int goodsX = game.player.nByteData[0]+game.gamesData.nGoodsXY[0][0];
				int goodsY = game.player.nByteData[1]+game.gamesData.nGoodsXY[0][1];
				
				addData[0] = (short) (nDrawClass + i);
				addData[3] = 0;addData[4] = 1;
				
				game.gridToPos(goodsX, goodsY, nXY);
				addData[1] = nXY[0];addData[2] = nXY[1];
				game.gamesData.downGoods.addElement(addData);
			};
		}
		disp.AutoSave();
	}
}
