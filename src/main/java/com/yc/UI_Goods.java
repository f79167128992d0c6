/*
 * Runs the equipment and bag screen. doKey turns key codes, or a packed pointer position
 * translated into the same codes, into changes of shared selection state, and drawUI paints that
 * state every frame. The state is layered: nUILayer picks the overview or the inside view,
 * nUIStatus picks the equipped-slot row (player.nFurnishment, indexed by nGoodsType) or the bag
 * grid (nTempGoods, indexed by nGoodsSel), and nSelDetailed picks an overlay (action menu,
 * details, sockets, enchant, or a gem, scroll or refine-material list). Item operations change the
 * player's arrays, remove the consumed material through deleteItem, and then rebuild the temporary
 * lists with getSetTempGoods(2, nGoodsType). doKey requests a redraw through game.bUpdate, and
 * drawUI clears that request.
 */
package com.yc;

import sevn.android.api.lcdui.Graphics;

public class UI_Goods extends GameUI {

	/**
	 * Sets a bag grid of 5 columns by 2 rows with 67-pixel cells, so one page holds 10 entries;
	 * nGoodsTotal starts at that page size until getTotalGoods replaces it.
	 */
	public UI_Goods(Games g){
		super(g);
		disp = g.disp;
		nByteDataWH[2] = 67;
		nByteDataWH[1] = 2;
		nByteDataWH[0] = 5;
		nGoodsTotal = (short)(nByteDataWH[0]*nByteDataWH[1]);
	}
	
	/*消耗道具精炼成功几率*/
	protected short JingLianProbability[] = new short[]{
		10000,8500,7500,5000,3000,1500,300,100,1
	};
	
	/**
	 * Applies one refine attempt to the selected item, using the material at
	 * game.player.JingLian[nGoodsSelY]; select is column 2 of that material's nPotionsData row.
	 * When select is 2 the attempt always succeeds. Otherwise a roll from getRand(10000) must fall
	 * below JingLianProbability at the item's current level: level 3 needs a roll under 5000, and
	 * level 8 a roll under 1. doSelect opens refining only below level 9, which keeps the index
	 * inside the nine-entry table. The material is deleted whether the attempt succeeds or fails.
	 */
	public void JingLian(int goodsIndex, int select)
	{
		// state is 1 on success and 0 on failure, and it is added straight onto the refine level
		// in column 8, so a failure leaves the level unchanged.
		int state = 0;
		
		if(select == 2)
			state = 1;
		else
		{
			int value = game.getRand(10000);
			short level = 0;
			// In the slot row the level comes from the equipped slot; in the grid it comes from
			// the bag entry.
			if(nUIStatus == 0)
				level = game.player.nFurnishment[nGoodsType][8];
			else
				level = nTempGoods[goodsIndex][8];
			
			if(value < JingLianProbability[level])
				state = 1;	
		}
		
		if(nUIStatus == 0)
		{
			game.player.nFurnishment[nGoodsType][8] += state;
			if(nGoodsType == 0 && state == 1)
			{
				// For the weapon slot (type 0), a success adds column 13 of the item's furnishment
				// row, times 3, times the new level, to nShortData[23]. A column value of 4 raised
				// to level 2 adds 24. The row index subtracts 1 from column 0, matching the
				// one-based ids held by equipped slots.
				game.player.nShortData[23] += (disp.vecGetSetData(disp.nFurnishmentData, (game.player.nFurnishment[nGoodsType][0]-1), 13, 0, null, false))*3*game.player.nFurnishment[nGoodsType][8];
			}else if(state == 1)
			{
				// Other slots add the column-13 value once per success to nShortData[12], with no
				// level factor.
				game.player.nShortData[12] += (disp.vecGetSetData(disp.nFurnishmentData, (game.player.nFurnishment[nGoodsType][0]-1), 13, 0, null, false));
			}
		}
		else if(nUIStatus == 1)
		{
			// A bag item is refined in nTempGoods. The loop then writes the same increment into
			// the player's nGoods entry whose index equals nTempEquipGoodsID[goodsIndex]; at most
			// one entry matches.
			nTempGoods[goodsIndex][8] += state;
			for(int i=0;i<game.player.nGoods.size();i++)
				if(nTempEquipGoodsID[goodsIndex] == i)
					((short[])game.player.nGoods.elementAt(i))[8]+=state;
		}
		
		disp.AutoSave();
		
		// Shows a "refine failed" or "refine succeeded" dialog.
		if(state == 0)
			Dialog.getInstance(game).alert("精炼失败", null, 2);
		else
			Dialog.getInstance(game).alert("精炼成功", null, 2);
		
		/*删除材料*/
		deleteItem(nTempNoEquipGoods[game.player.JingLian[nGoodsSelY][2]][0], 
				nTempNoEquipGoods[game.player.JingLian[nGoodsSelY][2]][3], -1,
				nTempNoEquipGoods[game.player.JingLian[nGoodsSelY][2]][1],
				0,0,0,0,0,0);
		
		// The material row is found through the index saved in JingLian[nGoodsSelY][2], and the
		// deleteItem above runs before the temporary lists are rebuilt here. Rebuilding first
		// would leave that saved index pointing into a different array. The amount passed is -1,
		// where discard passes the negated stack size.
		getSetTempGoods(2, nGoodsType);
	}

	/*检查当前物品可操作性*/
	void checkButtonType(int nGoodsSel)
	{
		// Sets flags in ButtonType for each action allowed on the chosen entry, then compacts the
		// set flags into Button; doSelect later switches on Button[nGoodsSelY]. In the slot row
		// nGoodsSel is a slot index, and an occupied slot always gets details (10). In the grid it
		// is an index into nTempGoods.
		byte nCount = 0;

		if(nUIStatus == 0)
		{		
			/*该部位有装备*/
			if(game.player.nShortData[nGoodsSel+15] > 0)
			{
				// Slots 5, 6 and 7 cannot be refined, and only slot 0 can be enchanted. Socketing
				// needs checkHole to report at least one hole; the slot's one-based id is first
				// turned into a row index.
				ButtonType[10] = 1;
				
				if(nGoodsSel != 5 && nGoodsSel != 6 && nGoodsSel != 7)
					ButtonType[4] = 1;//精炼
				
				if(checkHole(game.player.nShortData[nGoodsSel+15]-1) > 0)
					ButtonType[5] = 1;//镶嵌
				
				if(nGoodsSel == 0)
					ButtonType[6] = 1;//附魔
			}
		}
		else if(nUIStatus == 1)
		{
			if(nTempGoods != null && nGoodsSel < nTempGoods.length)
			{
				ButtonType[10] = 1;
				
				// Column 3 is the item's type code. Types 14 and 15, and types 9 and 10, get
				// "use". Types below 9 are equippable, refinable when below 6, and enchantable
				// only when 1. Types 11 to 13 and 16 and up get no action beyond details and
				// discard.
				if(nTempGoods[nGoodsSel][3] == 15)
					ButtonType[2] = 1;
				else if(nTempGoods[nGoodsSel][3] == 14)
					ButtonType[2] = 1;
				else if(nTempGoods[nGoodsSel][3] < 11)
				{
					if(nTempGoods[nGoodsSel][3] >= 9)
					{
						ButtonType[2] = 1;//使用
					}
					else
					{
						ButtonType[0] = 1;//装备
						if(nTempGoods[nGoodsSel][3] < 6)
							ButtonType[4] = 1;//精炼
						
						if(checkHole(nTempGoods[nGoodsSel][0]) > 0)
							ButtonType[5] = 1;//镶嵌						
						
						if(nTempGoods[nGoodsSel][3] == 1)
							ButtonType[6] = 1;//附魔
					}
				}
				// Every bag entry can be discarded, whatever its type.
				ButtonType[11] = 1;//标为垃圾
			}
		}
		
		// Two passes: the first counts the set flags to size Button exactly, the second fills it
		// in ascending flag order. With flags 0, 4, 10 and 11 set, Button becomes {0, 4, 10, 11}.
		for(int i=0;i<ButtonType.length;i++)
			if(ButtonType[i] == 1)
				nCount++;
		
		Button = new byte[nCount];
		
		nCount = 0;
		for(int i=0;i<ButtonType.length;i++)
		{
			if(ButtonType[i] == 1)
			{
				Button[nCount] = (byte)i;
				nCount++;
			}
		}
	}
	
	/**
	 * First visible line or row for the details panel and for the gem, scroll and refine lists.
	 * All of these share it, so each one resets it to 0 when opened.
	 */
	int nOffset;
	/**
	 * Handles one input event. A non-zero pointerPos is hit-tested against rectangles for the
	 * current panel and converted into keypad codes, so the switch below serves both kinds of
	 * input. While any of the three guide flags is set, the pointer step is skipped, but key still
	 * reaches the switch. Most branches clear the Add* fields before changing the selection.
	 */
	void doKey(int key,int rep,int pointerPos){		
		
		if(!game.player.FMGuide && !game.player.EquipGuide && !game.player.JingLianGuide)
		{
			disp.ClearPointerRect();
			
			int p,q;

			// Rebuilds the temporary lists and the total on every event, so the bounds tested
			// below match the player's current goods.
			getSetTempGoods(2, nGoodsType);
			nGoodsTotal = getTotalGoods(0, 0);
			if(pointerPos != 0)
			{
				game.disp.playSound(44);
				
				// The pointer position packs x in the high 16 bits and y in the low 16; 0x00C80064
				// gives x 200 and y 100.
				p = pointerPos >> 16;
				q = pointerPos & 0x0000FFFF;
				
				disp.clearPointer();
				
				short nX,nY;
				short[] data;
				
				data = disp.Fin_getFrame(null, disp.uiSTStatus2, MainDisp.decWidth/2, MainDisp.decHeight/2, nDrawClass, 0);
				
				nX = data[0];
				nY = data[1];
				
				data = disp.Fin_getFrame(null, disp.uiSTStatus2, MainDisp.decWidth/2, MainDisp.decHeight/2, nDrawClass, 1);
				
				// Layout frames 0 and 1 anchor the back button (key 4) and the confirm button (key
				// -6), each a 63-pixel square above its anchor.
				disp.setPointerRect(0, nX, data[1]-63, 63, 63, 4);//返回按钮区域
				disp.setPointerRect(1, data[0], data[1]-63, 63, 63, -6);//确定按钮区域
				
				key = disp.PointerArea(p, q);
				
				PointBar(p, q);
				
				if(nUILayer == 0)
				{//大列表界面
					// On the overview layer, everything below the top 50 pixels counts as confirm,
					// which enters the inside layer.
					disp.setPointerRect(2, 0, 50, MainDisp.decWidth, MainDisp.decHeight-50, -6);
					key = disp.PointerArea(p, q);
				}
				else
				{//具体物品
					// With no overlay open, a tap first tests the nine 66-pixel slot squares
					// around frames 8 to 16. It then tests four rectangles mapped to keys 8, 10, 9
					// and 15, and finally the bag grid.
					if(nSelDetailed == 0)
					{
						AddXixue = 0;
						AddDot = 0;
						AddFreeze = 0;
						AddStun = 0;
						AddPojia = 0;
						AddMiss = 0;
						AddCri = 0;
						AddDef = 0;
						AddAtk = 0;
						AddMp = 0;
						AddHp = 0;
						MoveStr = 0;
						MoveTime = 0;
						
						boolean bGoodsClass = false;
						int[] pos = new int[4];
						// Slot and grid hits are tested only when neither the back nor the confirm
						// rectangle was hit.
						if(key == 0)
						{
							for(int i=0;i<9;i++)
							{
								data = disp.Fin_getFrame(null, disp.uiSTStatus2, MainDisp.decWidth/2, MainDisp.decHeight/2, nDrawClass, i+8);
								pos[0] = data[0]-33;
								pos[1] = data[1]-33;
								pos[2] = data[0]+33;
								pos[3] = data[1]+33;
								
								if(MainDisp.isInRect(pos, p, q))
								{
									// Tapping the slot that is already selected in the slot row
									// becomes confirm (12), so a second tap opens the action menu.
									if(i == nGoodsType && nUIStatus == 0)
										key = 12;
									
									nUIStatus = 0;
									nGoodsType = (short)i;
									bGoodsClass = true;
									nGoodsSel = 0;
									getSetTempGoods(2, nGoodsType);
									nGoodsTotal = getTotalGoods(0, 0);
								}
							}
							
							if(!bGoodsClass)
							{						
								data = disp.Fin_getFrame(null, disp.uiSTStatus2, MainDisp.decWidth/2, MainDisp.decHeight/2, nDrawClass, 14);
								short nEquipBuyX,nEquipBuyY,nEquipSaleX,nEquipSaleY;
								nEquipBuyX = data[0];
								nEquipBuyY = data[1];
								data = disp.Fin_getFrame(null, disp.uiSTStatus2, MainDisp.decWidth/2, MainDisp.decHeight/2, nDrawClass, 16);
								
								disp.setPointerRect(0, nEquipBuyX-66,nEquipBuyY-12, 72,44, 8);
								disp.setPointerRect(1, data[0]-4,data[1]-12,72,44, 10);
								
								data = disp.Fin_getFrame(null, disp.uiSTStatus2, MainDisp.decWidth/2, MainDisp.decHeight/2, nDrawClass, 21);
								nEquipSaleX = data[0];
								nEquipSaleY = data[1];
								data = disp.Fin_getFrame(null, disp.uiSTStatus2, MainDisp.decWidth/2, MainDisp.decHeight/2, nDrawClass, 20);
								disp.setPointerRect(2, data[0]-50, data[1], 50,120, 9);
								disp.setPointerRect(3, nEquipSaleX, nEquipSaleY-120, 50,120, 15);
								
								key = disp.PointerArea(p, q);
								
								if(key == 0)
								{
									short nTempLine = nByteDataWH[0];
									// The row count is the ceiling of nGoodsTotal/5, capped at the
									// 2 rows of one page: 12 goods give 2 + (2+4)/5 = 3 rows,
									// capped to 2. nTemp is the first index of the page holding
									// nGoodsSel, so nGoodsSel 13 on a 10-cell page gives 10.
									int nTempy = nGoodsTotal / nTempLine + ((nGoodsTotal % nTempLine + nTempLine - 1) / nTempLine);
									if(nTempy > nByteDataWH[1])
										nTempy = nByteDataWH[1];
									int nTemp =nGoodsSel / (nTempy * nTempLine) * (nTempy * nTempLine);
									
									// getPointerNum returns the tapped cell of the visible page,
									// or -1. Adding the page start gives an absolute index, which
									// is accepted only when below nGoodsTotal.
									int temp = disp.getPointerNum(p, q, nTempy, nTempLine, data[0]-1, data[1]-10, nByteDataWH[2], nByteDataWH[2], 0, 0);
									
									if(temp != -1 && (temp+nTemp) < nGoodsTotal)
									{						
										// A second tap on the selected grid cell becomes confirm.
										if((temp + nTemp) == nGoodsSel && nUIStatus == 1)
											key = 12;
										
										nGoodsSel = (short)(temp + nTemp);
										nUIStatus = 1;
									}
								}
							}
						}
					}
					else if(nSelDetailed == 1)
					{
						// In the action menu, getButtomPointer resolves the tap.
						key = getButtomPointer(p, q);
					}
					else if(nSelDetailed == 2)
					{
						disp.clearPointer();
						short nPanelWidth = 240;
						short nPanelHeight = 250;
						
						// The details panel is 240 by 250 pixels. Two 21-pixel arrows under its
						// centre give keys 9 and 15, and its bottom-right corner is back.
						disp.setPointerRect(0, (MainDisp.decWidth >> 1)-18, MainDisp.decHeight/2+nPanelHeight/2-27, 21, 21, 9);
						disp.setPointerRect(1, (MainDisp.decWidth >> 1)+2, MainDisp.decHeight/2+nPanelHeight/2-27, 21, 21, 15);
						disp.setPointerRect(2, MainDisp.decWidth/2+nPanelWidth/2-40, MainDisp.decHeight/2+nPanelHeight/2-40, 40, 40, 4);
						key = disp.PointerArea(p, q);
					}
					else if(nSelDetailed == 3)
					{
						disp.clearPointer();
						// The socket panel lays out its holes as one column of 35-pixel cells, as
						// many as checkHole reports. Tapping the selected hole confirms; any other
						// hole only moves nGoodsSelX.
						short nHole = checkHole(nUIStatus == 1?nTempGoods[nGoodsSel][0]:(game.player.nShortData[nGoodsType+15]-1));
						
						short nPanelWidth = 240;
						short nPanelHeight = 175;
						short pw = 35;
						short ph = 35;
						short nStartX = (short)(MainDisp.decWidth/2 - nPanelWidth/2 + 20 - 18);
						short nStartY = (short)(MainDisp.decHeight/2 - nPanelHeight/2 + 25 - 18);
						
						disp.setPointerRect(0, MainDisp.decWidth/2-nPanelWidth/2, MainDisp.decHeight/2+nPanelHeight/2-40, 40, 40, -6);
						disp.setPointerRect(1, MainDisp.decWidth/2+nPanelWidth/2-40, MainDisp.decHeight/2+nPanelHeight/2-40, 40, 40, 4);
						key = disp.PointerArea(p, q);
						
						int nTemp = disp.getPointerNum(p, q, nHole, 1, nStartX, nStartY, pw, ph, 0, 0);
						if(nTemp != -1)
						{
							if(nTemp == nGoodsSelX)
								key = 12;
							
							nGoodsSelX = (short)nTemp;
						}
					}
					else if(nSelDetailed == 4)
					{
						disp.clearPointer();
						
						short nPanelWidth = 240;
						short nPanelHeight = 105;
						short pw = 35;
						short ph = 35;
						short nStartX = (short)(MainDisp.decWidth/2 - nPanelWidth/2 + 20 - 18);
						short nStartY = (short)(MainDisp.decHeight/2 - nPanelHeight/2 + 25 - 18);
						
						disp.setPointerRect(0, MainDisp.decWidth/2-nPanelWidth/2, MainDisp.decHeight/2+nPanelHeight/2-40, 40, 40, -6);
						disp.setPointerRect(1, MainDisp.decWidth/2+nPanelWidth/2-40, MainDisp.decHeight/2+nPanelHeight/2-40, 40, 40, 4);
						// The enchant panel has a single slot whose rectangle gives key 23, which
						// the switch treats like confirm.
						disp.setPointerRect(2, nStartX, nStartY, pw, ph, 23);
						key = disp.PointerArea(p, q);
					}
					else if(nSelDetailed == 5 || nSelDetailed == 6 || nSelDetailed == 7)
					{
						disp.clearPointer();
						short nPanelHeight = 210;
						short nPanelWidth = 240;
						
						// The three material lists share this geometry: scroll arrows under the
						// centre, confirm at the lower-left corner and back at the lower-right.
						disp.setPointerRect(0, (MainDisp.decWidth >> 1)-18, MainDisp.decHeight/2+nPanelHeight/2-27, 21, 21, 9);
						disp.setPointerRect(1, (MainDisp.decWidth >> 1)+2, MainDisp.decHeight/2+nPanelHeight/2-27, 21, 21, 15);
						disp.setPointerRect(2, MainDisp.decWidth/2-nPanelWidth/2, MainDisp.decHeight/2+nPanelHeight/2-40, 40, 40, -6);
						disp.setPointerRect(3, MainDisp.decWidth/2+nPanelWidth/2-40, MainDisp.decHeight/2+nPanelHeight/2-40, 40, 40, 4);
						
						key = disp.PointerArea(p, q);
					}
				}
			}
		}
		
		// Keys 9, 11, 13, 15, 19, 20, 21 and 22 move the selection; what each does depends on the
		// layer and the open overlay.
		switch(key)
		{
		case 9:
		case 11:
		case 13:
		case 15:
		case 19:
		case 20:
		case 21:
		case 22:
			AddXixue = 0;
			AddDot = 0;
			AddFreeze = 0;
			AddStun = 0;
			AddPojia = 0;
			AddMiss = 0;
			AddCri = 0;
			AddDef = 0;
			AddAtk = 0;
			AddMp = 0;
			AddHp = 0;
			
			if(nUILayer == 0)
			{
				// On the overview, keys 22, 21, 11 and 13 go to InterfaceSwitch with nDrawClass,
				// while 20 and 15 enter the inside layer.
				if(key == 22 || key == 21 || key == 11 || key == 13)
					InterfaceSwitch(key, nDrawClass);
									
				if(key == 20 || key == 15)
				{/*进入界面*/
					MoveStr = 0;
					MoveTime = 0;
					nUILayer = 1;
					getSetTempGoods(2, nGoodsType);
					nGoodsTotal = getTotalGoods(0, 0);
				}				
			}
			else
			{				
				// Resetting MoveStr and MoveTime restarts the scrolling description for the new
				// selection.
				if(nSelDetailed == 0)
				{
					MoveStr = 0;
					MoveTime = 0;
					int nTemp;
					switch(nUIStatus)
					{
					case 0:
						// From the slot row, 20 or 15 drops into the bag grid at its first cell.
						// Other keys move among the 9 slots and rebuild the lists for the new slot
						// type.
						if(key == 20 || key == 15)
						{
							nUIStatus = 1;
							nGoodsSel = 0;
						}
						else
						{
							nGoodsType = (short)MainDisp.runLRUD(nGoodsType, 9, key, 5);
							getSetTempGoods(2, nGoodsType);
							nGoodsTotal = getTotalGoods(0, 0);
						}
						break;
					case 1:
						// On the top grid row (nGoodsSel below 5), 19 or 9 returns to the slot
						// row. Otherwise NextSel moves inside the grid, whose row count is the
						// ceiling of nGoodsTotal/5 and whose last valid index is nGoodsTotal-1.
						if(nGoodsSel < nByteDataWH[0] && (key == 19 || key == 9))
						{
							nUIStatus = 0;
							nGoodsSel = 0;
							getSetTempGoods(2, nGoodsType);
							nGoodsTotal = getTotalGoods(0, 0);
						}
						else
						{
							nTemp = nByteDataWH[0];
							int nTemp2 = nGoodsTotal / nTemp + ((nGoodsTotal % nTemp + nTemp - 1) / nTemp);
							nGoodsSel = (short)NextSel(nGoodsSel, nTemp2, nByteDataWH[0], nGoodsTotal - 1, key);
						}
						break;
					}
				}
				else if(nSelDetailed == 1)
				{
					nGoodsSelY = (byte)MainDisp.runLRUD(nGoodsSelY, Button.length, key, 2);
				}
				else if(nSelDetailed == 2)
				{
					// The details panel scrolls only when the wrapped text from the last drawUI
					// has more than 240/nLineH lines. With nLineH 20, 12 lines fit, so 15 lines
					// give runLRUD 4 positions.
					int ntempCount = 240 / disp.nLineH;
					if(itemInfo.length > ntempCount)
					{
						nOffset = MainDisp.runLRUD(nOffset, itemInfo.length-ntempCount+1, key, 2);
					}
				}
				else if(nSelDetailed == 3)
				{
					// Hole count is taken from the bag entry's id, or from the slot's one-based id
					// minus 1.
					short nHole = checkHole(nUIStatus == 1?nTempGoods[nGoodsSel][0]:(game.player.nShortData[nGoodsType+15]-1));
					
					nGoodsSelX = (byte)MainDisp.runLRUD(nGoodsSelX, nHole, key, 2);
				}
				else if(nSelDetailed == 5)
				{
					// The lists draw 4 rows. Once the selection passes row 2, nOffset becomes
					// nGoodsSelY-3, so the selected row sits at the bottom; selection 5 shows rows
					// 2 to 5.
					if(game.player.HadBaoShiNum > 0)
					{
						nGoodsSelY = (byte)MainDisp.runLRUD(nGoodsSelY, game.player.HadBaoShiNum, key, 2);
						if(nGoodsSelY > 2)
							nOffset = (short)(nGoodsSelY-3);
					}
				}
				else if(nSelDetailed == 6)
				{		
					if(game.player.HadJuanZhouNum > 0)
					{
						nGoodsSelY = (byte)MainDisp.runLRUD(nGoodsSelY, game.player.HadJuanZhouNum, key, 2);
						if(nGoodsSelY > 2)
							nOffset = (short)(nGoodsSelY-3);
					}
				}
				else if(nSelDetailed == 7)
				{		
					if(game.player.HadJingLianNum > 0)
					{
						nGoodsSelY = (byte)MainDisp.runLRUD(nGoodsSelY, game.player.HadJingLianNum, key, 2);
						if(nGoodsSelY > 2)
							nOffset = (short)(nGoodsSelY-3);
					}
				}
			}
			disp.clearKey();
			break;
		// Back (4).
		case 4:
			AddXixue = 0;
			AddDot = 0;
			AddFreeze = 0;
			AddStun = 0;
			AddPojia = 0;
			AddMiss = 0;
			AddCri = 0;
			AddDef = 0;
			AddAtk = 0;
			AddMp = 0;
			AddHp = 0;
		
			// Leaving the inside view resets every selection and drops nTempGoods, and nGoodsTotal
			// returns to the 10-cell page.
			if(nUILayer == 1 && nSelDetailed == 0)
			{
				MoveStr = 0;
				MoveTime = 0;
				nUILayer = 0;
				nGoodsSelX = 0;
				nGoodsSelY = 0;
				nGoodsSel = 0;
				nGoodsType = 0;
				nUIStatus = 0;
				nTempGoods = null;
				nGoodsTotal = (short)((nByteDataWH[0]*nByteDataWH[1]));
			}
			else
			{
				switch(nSelDetailed)
				{
				// The inside view with no overlay is handled above, so this case runs on the
				// overview and closes the screen. The early return skips the redraw request at the
				// end.
				case 0:
					game.inUI = false;
					nGoodsSel = 0;
					nGoodsType = 0;
					
					ExitGameUI();
					return;
				case 1:
					nGoodsSelY = 0;
					resetButton();
					nSelDetailed = 0;
					break;
				case 2:
					nSelDetailed = 0;
					break;
				case 3:
					nGoodsSelX = 0;
					nSelDetailed = 0;
					break;
				case 4:
					nSelDetailed = 0;
					break;
				// Backing out of a material list returns to the panel it came from: gems to
				// sockets (3) and scrolls to enchant (4). The refine list closes straight to no
				// overlay.
				case 5:
					nGoodsSelY = 0;
					nSelDetailed = 3;
					break;
				case 6:
					nGoodsSelY = 0;
					nSelDetailed = 4;
					break;
				case 7:
					nGoodsSelY = 0;
					nSelDetailed = 0;
					break;
				}
			}
			disp.clearKey();
			break;
		// 8 and 10 cycle the slot type through 0 to 8 with wraparound (8 from type 0 gives 8), but
		// only inside the view with no overlay. The grid restarts at its first cell, and the key
		// is cleared only in that case.
		case 8:
			AddXixue = 0;
			AddDot = 0;
			AddFreeze = 0;
			AddStun = 0;
			AddPojia = 0;
			AddMiss = 0;
			AddCri = 0;
			AddDef = 0;
			AddAtk = 0;
			AddMp = 0;
			AddHp = 0;
			
			if(nUILayer == 1)
			{
				if(nSelDetailed == 0)
				{
					MoveStr = 0;
					MoveTime = 0;
					if(nGoodsType == 0)
						nGoodsType = 8;
					else
						nGoodsType--;
					getSetTempGoods(2, nGoodsType);
					nGoodsTotal = getTotalGoods(0, 0);
					nGoodsSel = 0;
					
					disp.clearKey();
				}
			}
			break;
		case 10:
			AddXixue = 0;
			AddDot = 0;
			AddFreeze = 0;
			AddStun = 0;
			AddPojia = 0;
			AddMiss = 0;
			AddCri = 0;
			AddDef = 0;
			AddAtk = 0;
			AddMp = 0;
			AddHp = 0;
			
			if(nUILayer == 1)
			{
				if(nSelDetailed == 0)
				{
					MoveStr = 0;
					MoveTime = 0;
					if(nGoodsType == 8)
						nGoodsType = 0;
					else
						nGoodsType++;
					getSetTempGoods(2, nGoodsType);
					nGoodsTotal = getTotalGoods(0, 0);
					nGoodsSel = 0;
					
					disp.clearKey();
				}
			}
			break;		
		// -6, 12 and 23 confirm.
		case -6:
		case 12:
		case 23:
			AddXixue = 0;
			AddDot = 0;
			AddFreeze = 0;
			AddStun = 0;
			AddPojia = 0;
			AddMiss = 0;
			AddCri = 0;
			AddDef = 0;
			AddAtk = 0;
			AddMp = 0;
			AddHp = 0;
		
			if(nUILayer == 0)
			{	
				MoveStr = 0;
				MoveTime = 0;
				nUILayer = 1;
				getSetTempGoods(2, nGoodsType);
				nGoodsTotal = getTotalGoods(0, 0);
			}
			else
			{
				if(nSelDetailed == 0)
				{
					// In the slot row, only slots 0 to 7 that hold an item open the action menu;
					// slot 8 never does.
					if(nUIStatus == 0)
					{
						if(nGoodsType <= 7 && 
								game.player.nShortData[nGoodsType+15] > 0)
						{
							checkButtonType(nGoodsType);
							nSelDetailed = 1;
						}
					}
					if(nUIStatus == 1)
					{
						if(nTempGoods != null && nGoodsSel < nTempGoods.length)
						{
							checkButtonType(nGoodsSel);
							nSelDetailed = 1;
						}
					}
				}
				else if(nSelDetailed == 1)
				{/*-----------------------------------------------动作Menu*/
					// doSelect reads Button at nGoodsSelY and may open another overlay itself.
					doSelect(nGoodsSelY);
					AddXixue = 0;
					AddDot = 0;
					AddFreeze = 0;
					AddStun = 0;
					AddPojia = 0;
					AddMiss = 0;
					AddCri = 0;
					AddDef = 0;
					AddAtk = 0;
					AddMp = 0;
					AddHp = 0;
				}
				else if(nSelDetailed == 3)
				{
					// Confirm on a hole builds BaoShi from the gem entries (type 11) of
					// nTempNoEquipGoods. Each row keeps the id, the count from column 2, and the
					// index that setBaoShi later uses to delete the gem. The gem list opens even
					// when empty and then shows its no-materials text.
					nOffset = 0;
					game.player.HadBaoShiNum = getHadBaoShi();
					if(game.player.HadBaoShiNum > 0)
					{
						game.player.BaoShi = new short[game.player.HadBaoShiNum][3];
						short n = 0;
						for(int i=0;i<nTempNoEquipGoods.length;i++)
						{
							if(nTempNoEquipGoods[i][3] == 11)
							{
								game.player.BaoShi[n][0] = nTempNoEquipGoods[i][0];
								game.player.BaoShi[n][1] = nTempNoEquipGoods[i][2];
								game.player.BaoShi[n][2] = (short)i;
								n++;
							}
						}
					}
					nSelDetailed = 5;
				}
				else if(nSelDetailed == 4)
				{
					// Confirm in the enchant panel builds JuanZhou the same way from type-12
					// entries and opens the scroll list.
					nOffset = 0;
					game.player.HadJuanZhouNum = getHadJuanZhou();
					if(game.player.HadJuanZhouNum > 0)
					{
						game.player.JuanZhou = new short[game.player.HadJuanZhouNum][3];
						short n = 0;
						for(int i=0;i<nTempNoEquipGoods.length;i++)
						{
							if(nTempNoEquipGoods[i][3] == 12)
							{
								game.player.JuanZhou[n][0] = nTempNoEquipGoods[i][0];
								game.player.JuanZhou[n][1] = nTempNoEquipGoods[i][2];
								game.player.JuanZhou[n][2] = (short)i;
								n++;
							}
						}
					}
					nSelDetailed = 6;
				}
				else if(nSelDetailed == 5)
				{
					if(game.player.HadBaoShiNum > 0)
					{
						// The value written into the hole is column 2 of the gem's nPotionsData
						// row. nGoodsSelY is reset only after the call, because setBaoShi reads it
						// to find the gem to delete.
						setBaoShi(nGoodsSel,disp.vecGetSetData(disp.nPotionsData, game.player.BaoShi[nGoodsSelY][0], 2, 0,null,false));
						nGoodsSelX = 0;
						nGoodsSelY = 0;
						nSelDetailed = 0;
					}
				}
				else if(nSelDetailed == 6)
				{
					if(game.player.HadJuanZhouNum > 0)
					{
						// setFM likewise reads nGoodsSelY to find the scroll to delete, so the
						// reset must come after it.
						setFM(nGoodsSel, disp.vecGetSetData(disp.nPotionsData, game.player.JuanZhou[nGoodsSelY][0], 2, 0,null,false));
						nGoodsSelY = 0;
						nSelDetailed = 0;
					}
				}
				else if(nSelDetailed == 7)
				{
					if(game.player.HadJingLianNum > 0)
					{
						// JingLian also reads nGoodsSelY, both for the material row and for its
						// deletion.
						JingLian(nGoodsSel, disp.vecGetSetData(disp.nPotionsData, game.player.JingLian[nGoodsSelY][0], 2, 0,null,false));
						nGoodsSelY = 0;
						nSelDetailed = 0;
					}
				}
			}
			disp.clearKey();
			break;
		}
		
		// Bit 0 of bUpdate asks for a redraw, and drawUI sets bUpdate back to 0.
		nDrawClass = 1;
		game.bUpdate|=1; 
	}
	
	
	/**
	 * Carries out the action chosen in the action menu; index is the menu row, mapped through
	 * Button to a flag set by checkButtonType. Equip, use and discard act on
	 * nTempGoods[nGoodsSel], which fits checkButtonType granting them only in the grid.
	 */
	void doSelect(int index)
	{
		switch(Button[index])
		{
		case 0://装备
			// OccupationLimit decides whether the item may be equipped. The message name is field
			// 0 of the furnishment text split on '/', prefixed with "excellent" when column 9 is
			// set.
			if(OccupationLimit(nTempGoods[nGoodsSel][0]))
			{
				String[] info = new String[]{""};
				disp.vecGetSetData(game.disp.nFurnishmentData, nTempGoods[nGoodsSel][0], 0, 0, info,false);
				info[0] = MainDisp.splitString(info[0], '/')[0];
				
				if(nTempGoods[nGoodsSel][9] > 0)
				{
					info[0] = "卓越的"+info[0];
				}
				
				if(nTempGoods[nGoodsSel][3] == 1)
				{/*如果换的是武器*/
					// A weapon (type 1) goes in slot 0. offloadItem is called with -1 for the
					// outgoing weapon, replaceUI(0, column 15) updates the look, changeItem swaps
					// the two entries, and offloadItem is called with 1 for the weapon now in slot
					// 0.
					offloadItem((game.player.nFurnishment[0][0]-1), nTempGoods[nGoodsSel][3], -1, game.player.nFurnishment[0][1]);
					
					disp.replaceUI(0, game.disp.vecGetSetData(game.disp.nFurnishmentData, nTempGoods[nGoodsSel][0], 15, 0, null, false));
					changeItem(game.player.nFurnishment[0], 1, 0, false);
					changeItem(nTempGoods[nGoodsSel], 0, 0, false);
					offloadItem((game.player.nFurnishment[0][0]-1),game.player.nFurnishment[0][3], 1, game.player.nFurnishment[0][1]);
				}
				else
				{
					// Other types use slot type-1, so type 3 uses slot 2. Only types 2, 3 and 5
					// update a look through replaceUI.
					offloadItem(game.player.nFurnishment[nTempGoods[nGoodsSel][3]-1][0]-1, nTempGoods[nGoodsSel][3], -1, game.player.nFurnishment[nTempGoods[nGoodsSel][3]-1][1]);
					
					if(nTempGoods[nGoodsSel][3] == 2)
						disp.replaceUI(1, game.disp.vecGetSetData(game.disp.nFurnishmentData, nTempGoods[nGoodsSel][0], 15, 0, null, false));
					if(nTempGoods[nGoodsSel][3] == 3)
						disp.replaceUI(2, game.disp.vecGetSetData(game.disp.nFurnishmentData, nTempGoods[nGoodsSel][0], 15, 0, null, false));
					if(nTempGoods[nGoodsSel][3] == 5)
						disp.replaceUI(3, game.disp.vecGetSetData(game.disp.nFurnishmentData, nTempGoods[nGoodsSel][0], 15, 0, null, false));
					
					changeItem(game.player.nFurnishment[nTempGoods[nGoodsSel][3]-1], 1, nTempGoods[nGoodsSel][3]-1, false);
					
					// head keeps the incoming item's first four fields as they were before the
					// swap, and the final offloadItem uses those values.
					short[] head = new short[]{nTempGoods[nGoodsSel][0],nTempGoods[nGoodsSel][1],nTempGoods[nGoodsSel][2],nTempGoods[nGoodsSel][3]};				
					
					changeItem(nTempGoods[nGoodsSel], 0, nTempGoods[nGoodsSel][3]-1, false);
					
					offloadItem(head[0],head[3],1,head[1]);
				}				
				
				// StrWords[102] is placed before the item name.
				Dialog.getInstance(game).alert(game.StrWords[102]+info[0], null, 2);
			}
			else
				Dialog.getInstance(game).alert("当前职业不可装备", null, 2);
			MoveStr = 0;
			MoveTime = 0;
			nSelDetailed = 0;
			nGoodsSelY = 0;
			resetButton();
			break;
		case 2://使用
			// The item is deleted, one unit, only when usedItem reports success.
			if(game.player.usedItem(nTempGoods[nGoodsSel][0]))
				deleteItem(nTempGoods[nGoodsSel][0], nTempGoods[nGoodsSel][3], -1, nTempGoods[nGoodsSel][1],0,0,0,0,0,0);
			short pId = nTempGoods[nGoodsSel][2];
			getSetTempGoods(2, nGoodsType);
			nSelDetailed = 0;
			nGoodsSelY = 0;
			resetButton();
			break;
		case 4://精炼
			int nJingLianLv = 0;
			if(nUIStatus == 0)
				nJingLianLv = game.player.nFurnishment[nGoodsType][8];
			else
				nJingLianLv = nTempGoods[nGoodsSel][8];
			
			// Refining stops at level 9. Below that, getHadJingLian counts and lists the refine
			// materials (type 13) and the refine list opens.
			if(nJingLianLv == 9)
			{
				Dialog.getInstance(game).alert("精炼已达最高级", null, 2);
				break;
			}
			
			nOffset = 0;
			game.player.HadJingLianNum = getHadJingLian();
			nSelDetailed = 7;
			nGoodsSelY = 0;
			resetButton();
			break;
		case 5://镶嵌
			nSelDetailed = 3;
			nGoodsSelY = 0;
			resetButton();
			break;
		case 6://附魔
			nSelDetailed = 4;
			nGoodsSelY = 0;
			resetButton();
			break;
		case 10://详细
			nOffset = 0;
			nSelDetailed = 2;
			nGoodsSelY = 0;
			resetButton();
			break;
		case 11://废除
			// Discard first asks with StrWords[91]. It then passes the negated stack size from
			// column 2, together with columns 4 to 9 of the entry.
			if(Dialog.getInstance(game).ask(game.StrWords[91], 0))
			{
				deleteItem(nTempGoods[nGoodsSel][0], nTempGoods[nGoodsSel][3], -nTempGoods[nGoodsSel][2], nTempGoods[nGoodsSel][1],nTempGoods[nGoodsSel][4],
						nTempGoods[nGoodsSel][5], nTempGoods[nGoodsSel][6],nTempGoods[nGoodsSel][7],nTempGoods[nGoodsSel][8],nTempGoods[nGoodsSel][9]);
				getSetTempGoods(2, nGoodsType);			
				nSelDetailed = 0;
				nGoodsSelY = 0;
				resetButton();
			}
			break;
		}
	}

	/**
	 * Wrapped text lines set by drawUI and read by doKey for scroll limits, so scrolling uses the
	 * text of the last frame drawn.
	 */
	String[] itemInfo = new String[]{""};
	/**
	 * Pixel offset of the scrolling description in the info box; MoveTime is the frame counter
	 * that paces it.
	 */
	short MoveStr = 0;
	short MoveTime = 0;
	/**
	 * Paints the screen from the shared state in order: background and hero, the nine slots with
	 * the slot cursor, money, the bag page with counts and cursor, the scrollbar, and the info box
	 * with its scrolling text. It then draws at most one overlay chosen by nSelDetailed, and
	 * finally element 26 of uiSTStatus2.
	 */
	@Override
	void drawUI(Graphics g,int layer)
	{
		disp.drawFrame(g, -10, -5, MainDisp.decWidth+20, MainDisp.decHeight+10, 0xffe9bd, 16, 16, 1, 5, 3);
		disp.drawUI(g, disp.uiSTRole2, MainDisp.decWidth/2, MainDisp.decHeight/2, 4, 0, null);
		
		drawRole(g, nDrawClass, 0);
		
		short nX,nY,nX2,nY2;
		short[] pData;
		int nTemp = -1;
		int nTemp2 = -1;
			
		pData = disp.Fin_getFrame(null, disp.uiSTStatus2, MainDisp.decWidth/2, MainDisp.decHeight/2, nDrawClass, 2);
		nX = pData[0];
		nY = pData[1];

		disp.Fin_getFrame(null, disp.uiSTStatus2, MainDisp.decWidth/2, MainDisp.decHeight/2, nDrawClass, 3);
		
		pData = disp.Fin_getFrame(null, disp.uiSTStatus2, MainDisp.decWidth/2, MainDisp.decHeight/2, nDrawClass, 4);
		nX2 = pData[0];
		nY2 = pData[1];
		
		disp.Fin_getFrame(null, disp.uiSTStatus2, MainDisp.decWidth/2, MainDisp.decHeight/2, nDrawClass, 5);
		
		pData = disp.Fin_getFrame(null, disp.uiSTStatus2, MainDisp.decWidth/2, MainDisp.decHeight/2, nDrawClass, 6);
		nX = pData[0];
		nY = pData[1];
		
		disp.Fin_getFrame(null, disp.uiSTStatus2, MainDisp.decWidth/2, MainDisp.decHeight/2, nDrawClass, 7);
		
		/*主角动画位置*/
		pData = disp.Fin_getFrame(null, disp.uiSTStatus2, MainDisp.decWidth/2, MainDisp.decHeight/2, nDrawClass, 34);
		
		disp.drawFrame(g, game.player.nDrawPos[0], pData[0]+0, pData[1]+0, game.nGameStatus[0]/2, -1, game.nUiWorkClip);

		drawCompare(g, 17);
		for(int i=0;i<9;i++)
		{
			pData = disp.Fin_getFrame(null, disp.uiSTStatus2, MainDisp.decWidth/2, MainDisp.decHeight/2, nDrawClass, i+8);
			nX = pData[0];
			nY = pData[1];
			
			// Slots 6 and 8 get extra decorations; slot 8 always shows icon 50 and never an
			// equipped icon.
			if(i == 6)
				disp.drawUI(g, disp.uiSTRole, pData[0]-56, pData[1]-11, 5, 3, null);
			if(i == 8)
				disp.drawUI(g, disp.uiSTRole, pData[0]+36, pData[1]-11, 5, 4, null);
			
			if(i == nGoodsType)
			{
				nTemp = nX;
				nTemp2 = nY;
			}
			
			// An occupied slot shows column 10 of its nFurnishment row as its icon.
			if(game.player.nShortData[i+15] > 0)
			{
				if(i != 8)
					disp.drawUI(g, disp.uiSTRole, pData[0]-7, pData[1]-7, 9, game.player.nFurnishment[i][10], null);
			}
			
			if(i == 8)			
				disp.drawUI(g, disp.uiSTRole, pData[0]-7, pData[1]-7, 9, 50, null);
		}
		// The slot cursor appears only in the inside view while the slot row is active.
		if(nTemp != -1 && nTemp2 != -1 && nUIStatus == 0 && nUILayer == 1)
			disp.drawUI(g, disp.uiSTRole2, nTemp+2, nTemp2-2, 3, 0, null);
			
		/*钱*/
		pData = disp.Fin_getFrame(null, disp.uiSTStatus2, MainDisp.decWidth/2, MainDisp.decHeight/2, nDrawClass, 17);
		
		nX = pData[0];
		nY = pData[1];
		
		disp.drawUI(g, disp.uiSTRole, nX, nY, 9, 52, null);
		game.disp.drawString(g, nX+20, nY+2, ""+game.player.nMoney, false, null, 14, 7);

		/*显示区域*/
		pData = disp.Fin_getFrame(null, disp.uiSTStatus2, MainDisp.decWidth/2, MainDisp.decHeight/2, nDrawClass, 20);
		nX = pData[0];
		nY = pData[1];
		pData = disp.Fin_getFrame(null, disp.uiSTStatus2, MainDisp.decWidth/2, MainDisp.decHeight/2, nDrawClass, 21);
		
		int nTemp1 = nByteDataWH[2];
		int nTemp3 = nByteDataWH[0];
		// nTemp4 and nTemp5 centre the grid between frames 20 and 21: the free width, minus 4 cell
		// steps of 67 pixels and 33 more pixels, is halved, then 2 pixels come off horizontally.
		int nTemp4 = ((pData[0]-nX) - (nTemp3 - 1) * nTemp1 - 33) / 2 - 2;
		int nTemp5 = ((pData[1]-nY) - (nByteDataWH[1] - 1) * nTemp1 - 27) / 2;
		short nTempLine = nByteDataWH[0];
		// Same row ceiling and cap as in doKey. nTempStart is the first index of the page holding
		// nGoodsSel, so the grid pages in steps of 10.
		int nTempy = nGoodsTotal / nTempLine + ((nGoodsTotal % nTempLine + nTempLine - 1) / nTempLine);
		if(nTempy > nByteDataWH[1])
			nTempy = nByteDataWH[1];
		int nTempStart =nGoodsSel / (nTempy * nTempLine) * (nTempy * nTempLine);
		
		int ny = nY+nTemp5+0;
		int nIndex = 0;
		for(int i=0;i<nTempy;i++)
		{
			for(int j=0;j<nTempLine;j++)
			{
				nIndex = i*(nTempLine)+j+nTempStart;
				int nx = j*nTemp1+nX+nTemp4;
				// Cells at or past nGoodsTotal stop the loop; cells below it but past nTempGoods
				// are left without an icon.
				if(nIndex >= nGoodsTotal)
					break;
				if(nTempGoods != null && nIndex < nTempGoods.length)
				{
					disp.drawUI(g, disp.uiSTRole, nx+9,ny+9, 9, nTempGoods[nIndex][10], null);
					// Two-digit stack counts start 5 pixels further left so they stay inside the
					// cell.
					if(nTempGoods[nIndex][2] > 9)
						game.disp.drawString(g, nx+6+15, ny+7+15, ""+nTempGoods[nIndex][2], false, null, 14, 7);
					else
						game.disp.drawString(g, nx+11+15, ny+7+15, ""+nTempGoods[nIndex][2], false, null, 14, 7);
				}
				if(nIndex == nGoodsSel)
				{
					nTemp = nx+8;
					nTemp2 = ny+8;
				}
			}
			if(nIndex >= nGoodsTotal)
				break;
			
			ny+=nTemp1;
		}
		if(nTemp != -1 && nTemp2 != -1 && nUIStatus == 1 && nUILayer == 1)
			disp.drawUI(g, disp.uiSTRole2, nTemp+12, nTemp2+4, 3, 0, null);
		//滚动
		if(nGoodsTotal > nByteDataWH[0]*nByteDataWH[1])
		{
			// The scrollbar shows only when goods exceed one page. nTemp3 is the page count by
			// whole division, and the thumb sits at 0 on the first page, at 55 on the last, and at
			// 55/(pages-1) per page in between. With 30 goods there are 3 pages, and page 1 puts
			// the thumb at 27.
			nTemp3 = nGoodsTotal / ((nByteDataWH[0]*nByteDataWH[1]));
			nTemp4 = (nGoodsSel / (nTempy * nTempLine) == 0?0:(nGoodsSel / (nTempy * nTempLine) == (nTemp3-1)?55:(55/(nTemp3-1))*(nGoodsSel / (nTempy * nTempLine))));
			
			disp.drawUI(g, disp.uiSTStatus, pData[0]-2, pData[1]-102, 13,2, null);
			disp.drawUI(g, disp.uiSTStatus, pData[0]-2, pData[1]-102, 13,3, null);
			
			disp.drawUI(g, disp.uiSTStatus, pData[0]-2, pData[1]-102, 13,0, null);
			disp.drawUI(g, disp.uiSTStatus, pData[0]-2, pData[1]-102, 13,4, null);
			
			disp.drawUI(g, disp.uiSTStatus, pData[0]-2, pData[1]-102+nTemp4, 13,1, null);
		}		
		
		
		int nTemp6;
		
		pData = disp.Fin_getFrame(null, disp.uiSTStatus2, MainDisp.decWidth/2, MainDisp.decHeight/2, nDrawClass, 18);
		
		nX = pData[0];
		nY = pData[1];
		
		pData = disp.Fin_getFrame(null, disp.uiSTStatus2, MainDisp.decWidth/2, MainDisp.decHeight/2, nDrawClass, 19);

		disp.drawFrame(g, nX, nY, pData[0]-nX, pData[1]-nY, 0xffe9bd, 12, 12, 1, 5, 1);
		
		// Name and colour come from the slot in the slot row and from the bag entry in the grid.
		String name = getItemName(nUIStatus == 1?nGoodsSel:nGoodsType);
		int temp = 0;
		
		nTemp6 = 0;
		// Column 13 of the item's data row picks the name colour; values above 6 keep whatever
		// colour g last had.
		if(nUIStatus == 0)
		{
			if(game.player.nShortData[nGoodsType+15] > 0 && nGoodsType != 8)
				nTemp6 = (disp.vecGetSetData(disp.nFurnishmentData, (game.player.nShortData[nGoodsType+15]-1), 13, 0, null, false));
		}
		else if(nUIStatus == 1)
		{
			if(nTempGoods != null && nGoodsSel < nTempGoods.length)
			{
				// Bag types below 9 read nFurnishmentData and the rest read nPotionsData; types 16
				// and up stay at 0 and draw white.
				if(nTempGoods[nGoodsSel][3] < 16)
					nTemp6 = ((disp.vecGetSetData(nTempGoods[nGoodsSel][3]<9?disp.nFurnishmentData:disp.nPotionsData, nTempGoods[nGoodsSel][0], 13, 0, null, false)));
			}
		}
		switch(nTemp6)
		{
		case 0:
		case 1:
			g.setColor(0xffffff);
			break;
		case 2:
			g.setColor(0x00FF00);
			break;
		case 3:
			g.setColor(0x39e7ef);
			break;
		case 4:
			g.setColor(0xc100d8);
			break;
		case 5:
			g.setColor(0xee3e00);
			break;
		case 6:
			g.setColor(0xff0000);
			break;
		}
		
		if(nUILayer == 1)
		{
			/*物品名字*/
			g.drawString(name, (pData[0]-nX)/2+nX, nY+2+2, 17);
			
			if((nUIStatus == 0 && game.player.nShortData[nGoodsType+15] > 0 && nGoodsType != 8) || (nUIStatus == 1 && nTempGoods != null && nGoodsSel < nTempGoods.length))
			{
				
				name = "";
				// Only weapons (slot 0 or type 1) list an enchant. The stored id is relative, so
				// nFMOffset-1 is added to reach its nPotionsData row, whose field 1 is shown, or
				// "none" when the id is 0.
				if((nUIStatus == 0 && nGoodsType == 0) || (nUIStatus == 1 && nTempGoods[nGoodsSel][3] == 1))
				{
					int nTempFMId = 0;
					String[] sayStr = new String[]{""};
					if(nUIStatus == 0)
					{				
						nTempFMId = (game.player.nFurnishment[0][4]);
					}
					else
					{
						nTempFMId = (nTempGoods[nGoodsSel][4]);
					}
					
					if(nTempFMId > 0)
					{
						disp.vecGetSetData(disp.nPotionsData, (nTempFMId + game.player.nFMOffset-1), 0, 0, sayStr, false);
						sayStr[0] = MainDisp.splitString(sayStr[0], '/')[1];
					}
					else
						sayStr[0] = "无";
					
					name+="\n附魔："+sayStr[0];
				}

				// Each hole shows field 1 of its gem, whose id is relative to nBaoshiOffset; bag
				// items of type 9 and up list no holes.
				int nLength = checkHole(nUIStatus == 1?nTempGoods[nGoodsSel][0]:(game.player.nShortData[nGoodsType+15]-1));

				if(nLength > 0 && (nUIStatus == 0 || (nUIStatus == 1 && nTempGoods[nGoodsSel][3] < 9)))
				{
					for(int i=0;i<nLength;i++)
					{
						int nBaoShi;
						String[] sayStr = new String[]{""};
						if(nUIStatus == 0)
							nBaoShi = (game.player.nFurnishment[nGoodsType][i+5]);
						else
							nBaoShi = (nTempGoods[nGoodsSel][i+5]);
						
						if(nBaoShi > 0)
						{
							
							disp.vecGetSetData(disp.nPotionsData, (nBaoShi + game.player.nBaoshiOffset-1), 0, 0, sayStr, false);
							sayStr[0] = MainDisp.splitString(sayStr[0], '/')[1];
						}
						else
							sayStr[0] = "无";
						
						name+="\n孔"+(i+1)+"："+sayStr[0];
					}
				}
				
				//精炼
				if((nUIStatus == 0 && game.player.nFurnishment[nGoodsType][8] > 0) || (nUIStatus == 1 && nTempGoods[nGoodsSel][8] > 0))
				{
					// The refine bonus shown is column 13 times CountAdd(level) times 3 for
					// weapons, labelled attack, and column 13 times the level for anything else,
					// labelled defence. A column value of 4 at level 3 on armour reads +12
					// defence.
					name+="\n精炼:+";

					if(nUIStatus == 0)
					{
						int nssss = 0;
						nssss = (disp.vecGetSetData(disp.nFurnishmentData, (game.player.nShortData[nGoodsType+15]-1), 13, 0, null, false));				
						
						if(nGoodsType == 0)
							nssss*= (game.CountAdd(game.player.nFurnishment[nGoodsType][8]));
						else
							nssss*= (game.player.nFurnishment[nGoodsType][8]);
						
						name+=(nGoodsType == 0?nssss*3:nssss);
						name += (nGoodsType == 0?"攻击":"防御");
					}
					else if(nUIStatus == 1)
					{
						int nssss = 0;
						nssss = (disp.vecGetSetData(disp.nFurnishmentData, (nTempGoods[nGoodsSel][0]), 13, 0, null, false));				
						if(nTempGoods[nGoodsSel][3] == 1)
							nssss*= (game.CountAdd(nTempGoods[nGoodsSel][8]));
						else
							nssss*= (nTempGoods[nGoodsSel][8]);
						
						name+=(nTempGoods[nGoodsSel][3] == 1?nssss*3:nssss);
						name += (nTempGoods[nGoodsSel][3] == 1?"攻击":"防御");
					}

				}
				
				// The description plus these extra lines is wrapped to the box width less 20 and
				// kept in itemInfo for doKey.
				itemInfo = disp.splitString(getItemInfo(nUIStatus == 1?nGoodsSel:nGoodsType)+name,
						(pData[0]-nX)-20, false, 0,true);

				// Clips to about the lower half of the info box, so lines shifted by MoveStr
				// vanish at its edges.
				g.setClip(nX, (pData[1]-nY)/2+nY+3-20, (pData[0]-nX)+0, (pData[1]-nY)/2-6+20);
				int ntempCount = pData[1]-nY;
				int nSpace = ((pData[1]-nY)/2-disp.nLineH)/2;
				nSpace+=2;
				for(int i = 0; i < ntempCount && i<itemInfo.length; i++){
					MainDisp.drawDString(itemInfo[i], nX+10, (pData[1]+nY)/2+nSpace-MoveStr , g, 0xffffff, 0, 20);
					nSpace += disp.nLineH;
				}
				
				if(itemInfo.length > 1 && nSelDetailed == 0)
				{
					// MoveTime counts frames. From frame nLineH+1 to 2*nLineH, MoveStr rises one
					// pixel per frame, so the text advances one line and then pauses for about
					// nLineH frames. Once MoveStr passes the last line it returns to the top. This
					// runs only with no overlay and more than one line.
					MoveTime++;
					if(MoveTime > disp.nLineH)
					{
						if(MoveTime <= disp.nLineH*2)
						{
							MoveStr++;
						}
						else
							MoveTime = 0;
					}					
					
					if(MoveStr > (itemInfo.length-1)*disp.nLineH)
					{
						MoveTime = 0;
						MoveStr = 0;
					}
				}
				
			}
		}
		
		// Restores the full-screen clip before any overlay is drawn.
		g.setClip(0, 0, MainDisp.decWidth, MainDisp.decHeight);
		
		if(nSelDetailed == 1)
		{/*动作Menu*/
			short nPanelWidth = 160;
			// The action menu is 40 pixels per button plus one spare row. The hand's bob, temp = 1
			// + (nGameStatus[0]/2)%3, moves it 1 to 3 pixels.
			short nPanelHeight = (short)((Button.length+1)*40);
			int x = MainDisp.decWidth/2-nPanelWidth/2-5;
			int y = MainDisp.decHeight/2-nPanelHeight/2;
			disp.drawFrame(g, x, y, nPanelWidth+10, nPanelHeight, 0xe7dfb5, 16, 16, 1, 5, 3);
			
			drawButton(g, MainDisp.decWidth/2-nPanelWidth/2, MainDisp.decHeight/2+nPanelHeight/2, 3);
			
			disp.RectX = MainDisp.decWidth/2-nPanelWidth/2;
			disp.RectY = MainDisp.decHeight/2-nPanelHeight/2+5;
			disp.RectY2 = MainDisp.decHeight/2-nPanelHeight/2 + 10*8 + 5;
			disp.RectW = nPanelWidth;
			disp.RectH = 20;
			for(int i=0;i<Button.length;i++)
			{
				disp.drawUI(g, disp.uiSTRole, MainDisp.decWidth/2, MainDisp.decHeight/2-nPanelHeight/2+5+3+i*40, 22, Button[i], null);
				
				if(i == nGoodsSelY)
				{
					temp = 1+game.nGameStatus[0]/2%3;
					
					disp.drawUI(g, disp.uiSTRole, MainDisp.decWidth/2+6+temp,MainDisp.decHeight/2-nPanelHeight/2+5+i*40+temp+10, 5, 2, null);
				}
			}
		}
		
		// Builds the same name, description, enchant, hole and refine lines as the info box and
		// draws them with drawMessage, starting at line nOffset.
		if(nSelDetailed == 2)
		{/*物品详细描述*/
			short nPanelWidth = 240;
			short nPanelHeight = 250;
			int x = MainDisp.decWidth/2-nPanelWidth/2-5;
			int y = MainDisp.decHeight/2-nPanelHeight/2;
			disp.drawFrame(g, x, y, nPanelWidth+10, nPanelHeight, 0xe7dfb5, 16, 16, 1, 5, 3);
			
			int nLength;
			String sayStr2 = "";

			if((nUIStatus == 0 && nGoodsType == 0) || (nUIStatus == 1 && nTempGoods[nGoodsSel][3] == 1))
			{
				int nTempFMId = 0;
				String[] sayStr = new String[]{""};
				if(nUIStatus == 0)
				{				
					nTempFMId = (game.player.nFurnishment[0][4]);
				}
				else
				{
					nTempFMId = (nTempGoods[nGoodsSel][4]);
				}
				
				if(nTempFMId > 0)
				{
					disp.vecGetSetData(disp.nPotionsData, (nTempFMId + game.player.nFMOffset-1), 0, 0, sayStr, false);
					sayStr[0] = MainDisp.splitString(sayStr[0], '/')[1];
				}
				else
					sayStr[0] = "无";
				
				sayStr2+="\n附魔："+sayStr[0];
			}
			
			nLength = checkHole(nUIStatus == 1?nTempGoods[nGoodsSel][0]:(game.player.nShortData[nGoodsType+15]-1));
			if(nLength > 0 && (nUIStatus == 0 || (nUIStatus == 1 && nTempGoods[nGoodsSel][3] < 9)))
			{
				for(int i=0;i<nLength;i++)
				{
					int nBaoShi;
					String[] sayStr = new String[]{""};
					if(nUIStatus == 0)
						nBaoShi = (game.player.nFurnishment[nGoodsType][i+5]);
					else
						nBaoShi = (nTempGoods[nGoodsSel][i+5]);
					
					if(nBaoShi > 0)
					{
						disp.vecGetSetData(disp.nPotionsData, (nBaoShi + game.player.nBaoshiOffset-1), 0, 0, sayStr, false);
						sayStr[0] = MainDisp.splitString(sayStr[0], '/')[1];
					}
					else
						sayStr[0] = "无";
					
					sayStr2+="\n孔"+(i+1)+"："+sayStr[0];
				}
			}
			
			if((nUIStatus == 0 && game.player.nFurnishment[nGoodsType][8] > 0) || (nUIStatus == 1 && nTempGoods[nGoodsSel][8] > 0))
			{
				sayStr2+="\n精炼:+";
				if(nUIStatus == 0)
				{				
					nLength = (disp.vecGetSetData(disp.nFurnishmentData, (game.player.nShortData[nGoodsType+15]-1), 13, 0, null, false));
					
					if(nGoodsType == 0)
						nLength*= (game.CountAdd(game.player.nFurnishment[nGoodsType][8]));
					else
						nLength*= (game.player.nFurnishment[nGoodsType][8]);
					
					sayStr2+=(nGoodsType == 0?nLength*3:nLength);
					sayStr2 += (nGoodsType == 0?"攻击":"防御");
				}
				else
				{				
					nLength = (disp.vecGetSetData(disp.nFurnishmentData, (nTempGoods[nGoodsSel][0]), 13, 0, null, false));
					
					if(nTempGoods[nGoodsSel][3] == 1)
						nLength*= (game.CountAdd(nTempGoods[nGoodsSel][8]));
					else
						nLength*= (nTempGoods[nGoodsSel][8]);
					
					sayStr2+=(nTempGoods[nGoodsSel][3] == 1?nLength*3:nLength);
					sayStr2 += (nTempGoods[nGoodsSel][3] == 1?"攻击":"防御");
				}
			}
			
			
			itemInfo = disp.splitString(getItemName(nUIStatus == 1?nGoodsSel:nGoodsType)+"："+"\n"+getItemInfo(nUIStatus == 1?nGoodsSel:nGoodsType)+sayStr2, nPanelWidth-10,
					false, 0,true);
			
			Dialog.getInstance(game).drawMessage(g, 0+MainDisp.decWidth/2-nPanelWidth/2+5, MainDisp.decHeight/2-125+5, nPanelWidth+10,nPanelHeight-5, 
					itemInfo, nOffset, null, 0xffffff, 0, false);
			
			int nTempCount = 240/disp.nLineH;
			drawButton(g, MainDisp.decWidth/2-nPanelWidth/2, MainDisp.decHeight/2+125, 2);
		}
		
		
		
		
		if(nSelDetailed == 3)
		{/*镶嵌*/
			// One row per hole, 35 pixels apart: the gem icon from column 14 and name field 0, or
			// "none" for an empty hole. Field 1 of the gem in hole nGoodsSelX is shown below the
			// rows.
			byte nHole = checkHole(nUIStatus == 1?nTempGoods[nGoodsSel][0]:(game.player.nShortData[nGoodsType+15]-1));
			
			short nPanelWidth = 240;
			short nPanelHeight = 145+30;
			int x = MainDisp.decWidth/2-nPanelWidth/2-5;
			int y = MainDisp.decHeight/2-nPanelHeight/2;
			
			disp.drawFrame(g, x, y, nPanelWidth+10, nPanelHeight, 0xe7dfb5, 16, 16, 1, 5, 3);
			
			disp.drawUI(g, disp.uiMenu, MainDisp.decWidth/2, MainDisp.decHeight/2-nPanelHeight/2+10+105, 16, -1, null);
			
			for(int i=0;i<nHole;i++)
			{
				nX = (short)(MainDisp.decWidth/2 - nPanelWidth/2 + 25 - 5);
				nY = (short)(MainDisp.decHeight/2 - nPanelHeight/2 + 25 + i * 35);
				disp.drawUI(g, disp.uiSTRole, nX, nY, 8, 31, null);
				if((nUIStatus == 0?game.player.nFurnishment[nGoodsType][i+5]:nTempGoods[nGoodsSel][i+5]) > 0)
				{
					nTemp = (byte)(disp.vecGetSetData(disp.nPotionsData, (nUIStatus == 0?game.player.nFurnishment[nGoodsType][i+5]:nTempGoods[nGoodsSel][i+5])+game.player.nBaoshiOffset-1, 14, 0, null, false));
					disp.drawUI(g, disp.uiSTRole, nX-7, nY-7, 9, nTemp, null);
					
					String[] sayStr = new String[]{""};
					disp.vecGetSetData(disp.nPotionsData, (nUIStatus == 0?game.player.nFurnishment[nGoodsType][i+5]:nTempGoods[nGoodsSel][i+5])+game.player.nBaoshiOffset-1, 0, 0, sayStr, false);
					sayStr[0] = MainDisp.splitString(sayStr[0], '/')[0];
					MainDisp.drawDString(sayStr[0], nX+20, nY-9, g, 0xffffff, 0, 20);
				}
				else
				{
					MainDisp.drawDString("无", nX+20, nY-9, g, 0xffffff, 15, 20);
				}
				
				if((nUIStatus == 0?game.player.nFurnishment[nGoodsType][nGoodsSelX+5]:nTempGoods[nGoodsSel][nGoodsSelX+5]) > 0)
				{
					String[] sayStr = new String[]{""};
					disp.vecGetSetData(disp.nPotionsData, (nUIStatus == 0?game.player.nFurnishment[nGoodsType][nGoodsSelX+5]:nTempGoods[nGoodsSel][nGoodsSelX+5])+game.player.nBaoshiOffset-1, 0, 0, sayStr, false);
					sayStr[0] = MainDisp.splitString(sayStr[0], '/')[1];
					MainDisp.drawDString(sayStr[0], MainDisp.decWidth/2, MainDisp.decHeight/2 - nPanelHeight/2 + 25 + 105 - 9, g, 0xffffff, 0, 17);
				}
				
				
				if(i == nGoodsSelX)
				{
					nX = (short)(MainDisp.decWidth/2 - nPanelWidth/2 + 20);
					nY = (short)(MainDisp.decHeight/2 - nPanelHeight/2 + 25 + i * 35);
					temp = 1+game.nGameStatus[0]/2%3;
					disp.drawUI(g, disp.uiSTRole, nX+temp, nY+temp, 5, 2, null);
				}
			}
			
			drawButton(g, MainDisp.decWidth/2-nPanelWidth/2, MainDisp.decHeight/2+nPanelHeight/2, 3);
		}
		
		/*附魔界面*/
		if(nSelDetailed == 4)
		{
			short nPanelWidth = 240;
			short nPanelHeight = 105;
			int x = MainDisp.decWidth/2-nPanelWidth/2-5;
			int y = MainDisp.decHeight/2-nPanelHeight/2;
			
			disp.drawFrame(g, x, y, nPanelWidth+10, nPanelHeight, 0xe7dfb5, 16, 16, 1, 5, 3);
			
			disp.drawUI(g, disp.uiMenu, MainDisp.decWidth/2, MainDisp.decHeight/2-nPanelHeight/2+10+35, 16, -1, null);

			nX = (short)(MainDisp.decWidth/2 - nPanelWidth/2 + 25-5);
			nY = (short)(MainDisp.decHeight/2 - nPanelHeight/2 + 25);
			disp.drawUI(g, disp.uiSTRole, nX, nY, 8, 31, null);
			
			// Shows the weapon's single enchant slot: icon from column 14, field 0 beside it and
			// field 1 below.
			if((nUIStatus == 0?game.player.nFurnishment[0][4]:nTempGoods[nGoodsSel][4]) > 0)
			{
				nTemp = (byte)(disp.vecGetSetData(disp.nPotionsData, ((nUIStatus == 0?game.player.nFurnishment[0][4]:nTempGoods[nGoodsSel][4])
						+game.player.nFMOffset-1), 14, 0, null, false));
				disp.drawUI(g, disp.uiSTRole, nX-7, nY-7, 9, nTemp, null);
				
				String[] sayStr = new String[]{""};
				disp.vecGetSetData(disp.nPotionsData, ((nUIStatus == 0?game.player.nFurnishment[0][4]:nTempGoods[nGoodsSel][4])
						+game.player.nFMOffset-1), 0, 0, sayStr, false);
				sayStr[0] = MainDisp.splitString(sayStr[0], '/')[0];
				MainDisp.drawDString(sayStr[0], nX+20, nY-9, g, 0xffffff, 0, 20);

				disp.vecGetSetData(disp.nPotionsData, ((nUIStatus == 0?game.player.nFurnishment[0][4]:nTempGoods[nGoodsSel][4])
						+game.player.nFMOffset-1), 0, 0, sayStr, false);
				sayStr[0] = MainDisp.splitString(sayStr[0], '/')[1];
				MainDisp.drawDString(sayStr[0], MainDisp.decWidth/2, MainDisp.decHeight/2 - nPanelHeight/2 + 25 + 35 - 9, g, 0xffffff, 0, 17);
			}
			else
			{
				MainDisp.drawDString("无", nX+20, nY-9, g, 0xffffff, 0, 20);
			}
			
			temp = 1+game.nGameStatus[0]/2%3;
			
			disp.drawUI(g, disp.uiSTRole, nX+temp, nY+temp, 5, 2, null);
			
			drawButton(g, MainDisp.decWidth/2-nPanelWidth/2, MainDisp.decHeight/2+nPanelHeight/2, 3);
		}
		
		if(nSelDetailed == 5)
		{/*镶嵌选择*/
			short nPanelHeight = 210;
			short nPanelWidth = 240;
			int x = MainDisp.decWidth/2-nPanelWidth/2-5;
			int y = MainDisp.decHeight/2-nPanelHeight/2;
			disp.drawFrame(g, x, y, nPanelWidth+10, nPanelHeight, 0xe7dfb5, 16, 16, 1, 5, 3);
			// Draws up to 4 rows starting at nOffset, each with the gem name and count. The
			// selected row also shows its field 1 below the list and places the hand, and arrows
			// appear when a row exists above or below the selection.
			if(game.player.HadBaoShiNum != 0)
			{
				
				disp.drawUI(g, disp.uiMenu, MainDisp.decWidth/2, MainDisp.decHeight/2-nPanelHeight/2+8+140, 16, -1, null);
				for(int i=0;i<game.player.HadBaoShiNum;i++)
				{
					if(i <= 3)
					{
						nX = (short)(MainDisp.decWidth/2);
						nY = (short)(MainDisp.decHeight/2 - nPanelHeight/2 + 8 + i * 35);
						
						String[] data = new String[]{""};
						disp.vecGetSetData(disp.nPotionsData, game.player.BaoShi[i+nOffset][0], 0, 0, data, false);
						data[0] = MainDisp.splitString(data[0], '/')[0];
						MainDisp.drawDString(data[0]+ "   "+game.player.BaoShi[i+nOffset][1], nX, nY, g, 0xffffff, 0, 17);
						
						if(i+nOffset == nGoodsSelY)
						{
							data = new String[]{""};
							disp.vecGetSetData(disp.nPotionsData, game.player.BaoShi[i+nOffset][0], 0, 0, data, false);
							data[0] = MainDisp.splitString(data[0], '/')[1];
							MainDisp.drawDString(data[0], MainDisp.decWidth/2, MainDisp.decHeight/2 - nPanelHeight/2 + 8 + 140 + 10, g, 0xffffff, 0, 17);
							
							nTemp = MainDisp.decWidth/2-3-2;
							nTemp2 = nY+3+2;
						}
					}
				}
				
				if(nTemp != -1 && nTemp2 != -1 && nUILayer == 1)
				{
					temp = 1+game.nGameStatus[0]/2%3;
					disp.drawUI(g, disp.uiSTRole, nTemp+temp, nTemp2+temp, 5, 2, null);
				}
				
				if(game.player.HadBaoShiNum > 1)
				{
					if(nGoodsSelY > 0)
						disp.drawUI(g, disp.uiMenu, MainDisp.decWidth/2-15, MainDisp.decHeight/2+nPanelHeight/2-15, 4, 2, null);
					if((nGoodsSelY+1) < game.player.HadBaoShiNum)				
						disp.drawUI(g, disp.uiMenu, MainDisp.decWidth/2+5, MainDisp.decHeight/2+nPanelHeight/2-15, 4, 3, null);
				}
				
				drawButton(g, MainDisp.decWidth/2-nPanelWidth/2, MainDisp.decHeight/2+nPanelHeight/2, 3);					
			}
			else
			{
				MainDisp.drawDString("没有材料", MainDisp.decWidth/2, MainDisp.decHeight/2-MainDisp.font.getHeight()/2, g, 0xffffff, 0, 17);
				drawButton(g, MainDisp.decWidth/2-nPanelWidth/2, MainDisp.decHeight/2+nPanelHeight/2, 2);
			}
		}
		
		if(nSelDetailed == 6)
		{/*附魔选择*/
			short nPanelHeight = 210;
			short nPanelWidth = 240;
			int x = MainDisp.decWidth/2-nPanelWidth/2-5;
			int y = MainDisp.decHeight/2-nPanelHeight/2;
			disp.drawFrame(g, x, y, nPanelWidth+10, nPanelHeight, 0xe7dfb5, 16, 16, 1, 5, 3);
			
			disp.RectX = MainDisp.decWidth/2-nPanelWidth/2;
			disp.RectY = MainDisp.decHeight/2-nPanelHeight/2+4;
			disp.RectW = nPanelWidth;
			disp.RectH = disp.nLineH+4;
			
			// Scroll list, drawn the same way from JuanZhou.
			if(game.player.HadJuanZhouNum != 0)
			{
				disp.drawUI(g, disp.uiMenu, MainDisp.decWidth/2, MainDisp.decHeight/2-nPanelHeight/2+8+140, 16, -1, null);
				for(int i=0;i<game.player.HadJuanZhouNum;i++)
				{
					if(i <= 3)
					{
						nX = (short)(MainDisp.decWidth/2);
						nY = (short)(MainDisp.decHeight/2 - nPanelHeight/2 + 8 + i * 35);
						
						String[] data = new String[]{""};
						disp.vecGetSetData(disp.nPotionsData, game.player.JuanZhou[i+nOffset][0], 0, 0, data, false);
						data[0] = MainDisp.splitString(data[0], '/')[0];
						MainDisp.drawDString(data[0]+ "   "+game.player.JuanZhou[i+nOffset][1], nX, nY, g, 0xffffff, 0, 17);
						
						if(i+nOffset == nGoodsSelY)
						{
							data = new String[]{""};
							disp.vecGetSetData(disp.nPotionsData, game.player.JuanZhou[i+nOffset][0], 0, 0, data, false);
							data[0] = MainDisp.splitString(data[0], '/')[1];
							MainDisp.drawDString(data[0], MainDisp.decWidth/2, MainDisp.decHeight/2 - nPanelHeight/2 + 8 + 140 + 10, g, 0xffffff, 0, 17);
							
							nTemp = MainDisp.decWidth/2-3-2;
							nTemp2 = nY+3+2;
						}
					}
				}
				
				if(nTemp != -1 && nTemp2 != -1 && nUILayer == 1)
				{
					temp = 1+game.nGameStatus[0]/2%3;
					disp.drawUI(g, disp.uiSTRole, nTemp+temp, nTemp2+temp, 5, 2, null);
				}
				
				if(game.player.HadJuanZhouNum > 1)
				{
					if(nGoodsSelY > 0)
						disp.drawUI(g, disp.uiMenu, MainDisp.decWidth/2-15, MainDisp.decHeight/2+nPanelHeight/2-15, 4, 2, null);
					if((nGoodsSelY+1) < game.player.HadJuanZhouNum)				
						disp.drawUI(g, disp.uiMenu, MainDisp.decWidth/2+5, MainDisp.decHeight/2+nPanelHeight/2-15, 4, 3, null);
				}
				
				drawButton(g, MainDisp.decWidth/2-nPanelWidth/2, MainDisp.decHeight/2+nPanelHeight/2, 3);					
			}
			else
			{
				MainDisp.drawDString("没有材料", MainDisp.decWidth/2, MainDisp.decHeight/2-MainDisp.font.getHeight()/2, g, 0xffffff, 0, 17);
				drawButton(g, MainDisp.decWidth/2-nPanelWidth/2, MainDisp.decHeight/2+nPanelHeight/2, 2);
			}
		}
		
		if(nSelDetailed == 7)
		{/*精炼选择*/
			short nPanelHeight = 210;
			short nPanelWidth = 240;
			int x = MainDisp.decWidth/2-nPanelWidth/2-5;
			int y = MainDisp.decHeight/2-nPanelHeight/2;
			disp.drawFrame(g, x, y, nPanelWidth+10, nPanelHeight, 0xffe9bd, 16, 16, 1, 5, 3);
			
			disp.RectX = MainDisp.decWidth/2-nPanelWidth/2;
			disp.RectY = MainDisp.decHeight/2-nPanelHeight/2+4;
			disp.RectW = nPanelWidth;
			disp.RectH = disp.nLineH+4;
			
			// Refine-material list, drawn the same way from JingLian.
			if(game.player.HadJingLianNum != 0)
			{
				disp.drawUI(g, disp.uiMenu, MainDisp.decWidth/2, MainDisp.decHeight/2-nPanelHeight/2+8+140, 16, -1, null);
				for(int i=0;i<game.player.HadJingLianNum;i++)
				{
					if(i <= 3)
					{
						nX = (short)(MainDisp.decWidth/2);
						nY = (short)(MainDisp.decHeight/2 - nPanelHeight/2 + 8 + i * 35);
						
						String[] data = new String[]{""};
						disp.vecGetSetData(disp.nPotionsData, game.player.JingLian[i+nOffset][0], 0, 0, data, false);
						data[0] = MainDisp.splitString(data[0], '/')[0];
						MainDisp.drawDString(data[0]+ "   "+game.player.JingLian[i+nOffset][1], nX, nY, g, 0xffffff, 0, 17);
						
						if(i+nOffset == nGoodsSelY)
						{
							data = new String[]{""};
							disp.vecGetSetData(disp.nPotionsData, game.player.JingLian[i+nOffset][0], 0, 0, data, false);
							data[0] = MainDisp.splitString(data[0], '/')[1];
							MainDisp.drawDString(data[0], MainDisp.decWidth/2, MainDisp.decHeight/2 - nPanelHeight/2 + 8 + 140 + 10, g, 0xffffff, 0, 17);
							
							nTemp = MainDisp.decWidth/2-3-2;
							nTemp2 = nY+3+2;
						}
					}
				}
				
				if(nTemp != -1 && nTemp2 != -1 && nUILayer == 1)
				{
					temp = 1+game.nGameStatus[0]/2%3;
					disp.drawUI(g, disp.uiSTRole, nTemp+temp, nTemp2+temp, 5, 2, null);
				}
				
				if(game.player.HadJingLianNum > 1)
				{
					if(nGoodsSelY >= 1)
						disp.drawUI(g, disp.uiMenu, MainDisp.decWidth/2-15, MainDisp.decHeight/2+nPanelHeight/2-15, 4, 2, null);
					if((nGoodsSelY+1) < game.player.HadJingLianNum)				
						disp.drawUI(g, disp.uiMenu, MainDisp.decWidth/2+5, MainDisp.decHeight/2+nPanelHeight/2-15, 4, 3, null);
				}
				
				drawButton(g, MainDisp.decWidth/2-nPanelWidth/2, MainDisp.decHeight/2+nPanelHeight/2, 3);					
			}
			else
			{
				MainDisp.drawDString("没有材料", MainDisp.decWidth/2, MainDisp.decHeight/2-MainDisp.font.getHeight()/2, g, 0xffffff, 0, 17);
				drawButton(g, MainDisp.decWidth/2-nPanelWidth/2, MainDisp.decHeight/2+nPanelHeight/2, 2);
			}
		}
		
		disp.drawUI(g, disp.uiSTStatus2, MainDisp.decWidth/2, MainDisp.decHeight/2, 26,-1,null);
		// Clears the redraw request that doKey set.
		game.bUpdate = 0;	
	}

	
	/**
	 * Counts gem entries (type 11) in nTempNoEquipGoods, or returns 0 when the list is null; doKey
	 * builds the BaoShi rows itself.
	 */
	protected short getHadBaoShi()
	{
		short temp = 0;
		if(nTempNoEquipGoods == null)
		{
			temp = 0;
		}
		else
		{	
			for(int i=0;i<nTempNoEquipGoods.length;i++)
				if(nTempNoEquipGoods[i][3] == 11)
					temp++;
		}	
		return temp;
	}
	
	/**
	 * Counts refine materials (type 13). When there is at least one, it also rebuilds
	 * game.player.JingLian with the id, the count from column 2 and the index into
	 * nTempNoEquipGoods. With none, the existing JingLian array is left as it is.
	 */
	protected short getHadJingLian()
	{
		if(nTempNoEquipGoods == null)
		{
			return 0;
		}
		else
		{	
			short temp = 0;
			for(int i=0;i<nTempNoEquipGoods.length;i++)
				if(nTempNoEquipGoods[i][3] == 13)
					temp++;
			
			if(temp > 0)
			{
				game.player.JingLian = new short[temp][3];
				short n = 0;
				for(int i=0;i<nTempNoEquipGoods.length;i++)
				{
					if(nTempNoEquipGoods[i][3] == 13)
					{
						game.player.JingLian[n][0] = nTempNoEquipGoods[i][0];
						game.player.JingLian[n][1] = nTempNoEquipGoods[i][2];
						game.player.JingLian[n][2] = (short)i;
						n++;
					}
				}
			}
			
			return temp;
		}	
	}
	
	/**
	 * Counts scroll entries (type 12); doKey builds the JuanZhou rows itself.
	 */
	protected short getHadJuanZhou()
	{
		short temp = 0;
		if(nTempNoEquipGoods == null)
		{
			temp = 0;
		}
		else
		{	
			for(int i=0;i<nTempNoEquipGoods.length;i++)
				if(nTempNoEquipGoods[i][3] == 12)
					temp++;
		}	
		return temp;
	}

	/**
	 * Returns the description field of the item's text split on '/': field 1 normally, field 2
	 * when column 9 is set. In the grid, column 1 picks the table: 0 for furnishment, 1 for
	 * potions, 2 for nItemData with nGoodsOffset subtracted from the id. Slot 8, an empty slot, an
	 * out-of-range index or another column-1 value return the initial string unchanged.
	 */
	String getItemInfo(int index)
	{
		String[] data = new String[]{""};
		if(nUIStatus == 0)
		{
			if(game.player.nShortData[index+15] > 0 && index != 8)
			{
				if(game.player.nFurnishment[index][9] > 0)
				{
					disp.vecGetSetData(disp.nFurnishmentData, game.player.nShortData[index+15]-1, 0, 0, data,false);
					data[0] = MainDisp.splitString(data[0], '/')[2];
				}
				else
				{
					disp.vecGetSetData(disp.nFurnishmentData, game.player.nShortData[index+15]-1, 0, 0, data,false);
					data[0] = MainDisp.splitString(data[0], '/')[1];
				}
			}
		}
		else if(nUIStatus == 1)
		{
			if(nTempGoods != null && index < nTempGoods.length)
			{
				switch(nTempGoods[index][1])
				{
				case 0:
				{
					if(nTempGoods[index][9] > 0)
					{
						disp.vecGetSetData(disp.nFurnishmentData, nTempGoods[index][0], 0, 0, data,false);
						data[0] = MainDisp.splitString(data[0], '/')[2];
					}
					else
					{
						disp.vecGetSetData(disp.nFurnishmentData, nTempGoods[index][0], 0, 0, data,false);
						data[0] = MainDisp.splitString(data[0], '/')[1];
					}
				}
				break;
				case 1:
					disp.vecGetSetData(disp.nPotionsData, nTempGoods[index][0], 0, 0, data,false);
					data[0] = MainDisp.splitString(data[0], '/')[1];
					break;
				case 2:
					disp.vecGetSetData(disp.nItemData, nTempGoods[index][0]-game.player.nGoodsOffset, 0, 0, data,false);
					data[0] = MainDisp.splitString(data[0], '/')[1];
					break;
				}				
			}
		}
		
		return data[0];
	}
	
	/**
	 * Returns field 0 of the same text. Equipment gets "excellent" when column 9 is set, then a
	 * "+level" prefix from column 8, so level 3 reads "+3", then "excellent", then the name.
	 * Unlike getItemInfo, any column-1 value other than 1 and 2 reads the furnishment table.
	 */
	String getItemName(int index)
	{
		String[] data = new String[]{""};
		if(nUIStatus == 0)
		{
			if(game.player.nShortData[index+15] > 0 && index != 8)
			{
				disp.vecGetSetData(disp.nFurnishmentData, game.player.nShortData[index+15]-1, 0, 0, data,false);
				data[0] = MainDisp.splitString(data[0], '/')[0];
				
				if(game.player.nFurnishment[index][9] > 0)
					data[0] = "卓越的"+data[0];				
				if(game.player.nFurnishment[index][8] > 0)
					data[0] = "+"+game.player.nFurnishment[index][8]+data[0];
			}
		}
		else if(nUIStatus == 1)
		{
			if(nTempGoods != null && index < nTempGoods.length)
			{
				switch(nTempGoods[index][1])
				{
				default:
					disp.vecGetSetData(disp.nFurnishmentData, nTempGoods[index][0], 0, 0, data,false);
					data[0] = MainDisp.splitString(data[0], '/')[0];
					
					if(nTempGoods[index][9] > 0)
						data[0] = "卓越的"+data[0];				
					if(nTempGoods[index][8] > 0)
						data[0] = "+"+nTempGoods[index][8]+data[0];
					break;
				case 1:
					disp.vecGetSetData(disp.nPotionsData, nTempGoods[index][0], 0, 0, data,false);
					data[0] = MainDisp.splitString(data[0], '/')[0];
					break;
				case 2:
					disp.vecGetSetData(disp.nItemData, nTempGoods[index][0]-game.player.nGoodsOffset, 0, 0, data,false);
					data[0] = MainDisp.splitString(data[0], '/')[0];
					break;
				}				
			}
		}
		
		return data[0];
	}
	/*装载宝石*/
	public void setBaoShi(int nGoodsSel, int id)
	{
		// Puts id into hole nGoodsSelX; the nGoodsSel parameter shadows the field. For an equipped
		// slot, the old gem's stats come off first and the new gem's are added. Columns 3 to 5 of
		// the gem row go to nShortData[7] to [9], with column 5 also times 10 into nIntData[1].
		// Column 6 goes to nEspecial[0], column 7 to nShortData[24] with times 10 into
		// nShortData[6], and column 8 to nEspecial[4]. Rows are id + nBaoshiOffset - 1, so id 3
		// with offset 40 is row 42.
		if(nUIStatus == 0)
		{
			if(game.player.nFurnishment[nGoodsType][nGoodsSelX+5] > 0)
			{
				for(int i=0;i<6;i++)
				{
					short temp = (short)(game.disp.vecGetSetData(game.disp.nPotionsData, game.player.nFurnishment[nGoodsType][nGoodsSelX+5]+game.player.nBaoshiOffset-1, i+3, 0, null, false));
					if(temp != 0)
					{
						if(i < 3)
						{
							game.player.nShortData[i+7] -= temp;
							if(i == 2)
								game.player.nIntData[1] -= temp*10;
						}
						else
						{
							if(i == 3)
								game.player.nEspecial[0] -= temp;
							else if(i == 5)
								game.player.nEspecial[4] -= temp;
							else
							{
								game.player.nShortData[24] -= temp;
								game.player.nShortData[6] -= temp*10;
							}
						}
					}
				}
			}
			
			game.player.nFurnishment[nGoodsType][nGoodsSelX+5] = (short)id;
			
			for(int i=0;i<6;i++)
			{
				short temp = (short)(game.disp.vecGetSetData(game.disp.nPotionsData, game.player.nFurnishment[nGoodsType][nGoodsSelX+5]+game.player.nBaoshiOffset-1, i+3, 0, null, false));
				if(temp != 0)
				{
					if(i < 3)
					{
						game.player.nShortData[i+7] += temp;
						if(i == 2)
							game.player.nIntData[1] += temp*10;
					}
					else
					{
						if(i == 3)
							game.player.nEspecial[0] += temp;
						else if(i == 5)
							game.player.nEspecial[4] += temp;
						else
						{
							game.player.nShortData[24] += temp;
							game.player.nShortData[6] += temp*10;
						}
					}
				}
			}
		}
		else if(nUIStatus == 1)
		{
			// A bag item only stores the id in nTempGoods and in the matching nGoods entry; no
			// player stats change.
			nTempGoods[nGoodsSel][nGoodsSelX+5] = (short)id;
			for(int i=0;i<game.player.nGoods.size();i++)
				if(nTempEquipGoodsID[nGoodsSel] == i)
					((short[])game.player.nGoods.elementAt(i))[nGoodsSelX+5] = (short)id;
		}
		// The gem is removed through the index saved in BaoShi[nGoodsSelY][2], before
		// getSetTempGoods rebuilds that array.
		deleteItem(nTempNoEquipGoods[game.player.BaoShi[nGoodsSelY][2]][0], 
				nTempNoEquipGoods[game.player.BaoShi[nGoodsSelY][2]][3], -1,
				nTempNoEquipGoods[game.player.BaoShi[nGoodsSelY][2]][1],
				0,0,0,0,0,0);
		getSetTempGoods(2, nGoodsType);
	}

	/**
	 * Writes the enchant id into column 4: of slot 0 in the slot row, since only the weapon can be
	 * enchanted, or of the bag entry and its nGoods copy. Unlike setBaoShi it changes no player
	 * stats. It then deletes the scroll through JuanZhou[nGoodsSelY][2] and rebuilds the lists.
	 */
	public void setFM(int nGoodsSel, int id)
	{
		if(nUIStatus == 0)
		{
			game.player.nFurnishment[0][4] = (short)id;	
		}
		else if(nUIStatus == 1)
		{
			nTempGoods[nGoodsSel][4] = (short)id;
			for(int i=0;i<game.player.nGoods.size();i++)
				if(nTempEquipGoodsID[nGoodsSel] == i)
					((short[])game.player.nGoods.elementAt(i))[4] = (short)id;
		}
		
		deleteItem(nTempNoEquipGoods[game.player.JuanZhou[nGoodsSelY][2]][0], 
				nTempNoEquipGoods[game.player.JuanZhou[nGoodsSelY][2]][3], -1,
				nTempNoEquipGoods[game.player.JuanZhou[nGoodsSelY][2]][1],
				0,0,0,0,0,0);
		getSetTempGoods(2, nGoodsType);
	}
}
