/*
 * Runs the warehouse screen, where the player moves goods between the backpack and the warehouse.
 * The player first picks one of the two panels, then browses an 8-column grid of goods, opens a
 * popup of actions for the chosen slot, and either stores an item, takes one out or reads its
 * details. doKey turns key codes and packed pointer taps into changes of nSelDetailed (0 panel
 * choice, 1 backpack grid, 2 warehouse grid, 3 action popup, 4 detail dialog) and of the selection
 * indexes, then requests a redraw. drawUI paints the screen from that shared state and clears the
 * request. While a grid is active, drawUI also fills itemName, color, itemInfo and tempInfo, and
 * the popup and detail states reuse those values; this works because states 3 and 4 are only
 * entered from a grid with a valid selection. In each goods row, column 0 holds the id, column 1
 * the type, column 2 the count and column 10 the icon frame.
 */
package com.yc;

import sevn.android.api.lcdui.Graphics;

public class UI_WareHouse extends GameUI {

	/**
	 * Pointer-area code of the warehouse panel. Both panel codes are above 100, and doKey relies
	 * on that to tell a panel hit from any other area.
	 */
	private static final int WAREHOUSE_PICKOUT = 0x66;

	/**
	 * Pointer-area code of the backpack panel. It is also the starting value of nOldSelArea.
	 */
	private static final int WAREHOUSE_STORE = 0x65;

	protected RMSMg Rms;
	
	  /**
	   * MoveStr is the pixel offset subtracted from the info text's y position to scroll it
	   * upward. MoveTime counts frames to pace that scroll, and every navigation step resets both
	   * to 0.
	   */
	  short MoveStr = 0;

      short MoveTime = 0;
  	
  	/**
  	 * Number of text lines that fit in the info box. drawUI recomputes it each frame and compares
  	 * it against itemInfo.length to decide whether to auto-scroll.
  	 */
  	int showLine = 0;
  	  
  	/**
  	 * Wrapped description lines of the selected item. They are rebuilt every frame while a grid is
  	 * active and reused unchanged in the popup and detail states.
  	 */
  	String[] itemInfo = new String[] {""};					// 道具信息
  	
  	/**
  	 * Wrapped lines of the detail dialog. doKey uses their count to bound nOffset.
  	 */
  	String[] itemInfo2 = new String[] {""};	
  	
  	/**
  	 * Quality index 0..6 of the selected item, which drawUI maps to a name colour; 0 and 1 both
  	 * give white.
  	 */
  	int color;
  	
  	String itemName;
  	
  	byte itemNum;
  	
  	/**
  	 * Index of the first line shown in the detail dialog.
  	 */
  	int nOffset;
  	
  	/**
  	 * Last pointer area hit while choosing a panel. Comparing it with nOldSelArea turns a second
  	 * tap on the same panel into a confirm.
  	 */
  	private int nSelArea;
  	
  	String tempInfo;
  	
  	/**
  	 * Starts as the backpack code, so the very first tap on the backpack panel confirms at once,
  	 * while the first tap on the warehouse panel only selects it.
  	 */
  	private int nOldSelArea = WAREHOUSE_STORE;
  	
  /*
 * 类型
 * 0 装备
 * 1 宝石符石
 * 2 道具
 * 3 宠物
 */

public UI_WareHouse(Games game)
{
   super(game);
   
   disp = game.disp;
   
   // Cell pitch in pixels. drawUI spaces grid columns and rows by this value.
   nByteDataWH[2] = 60;
   
   // Rows visible per panel. drawUI caps its row count at this value, so each page holds
   // nByteDataWH[1] * nByteDataWH[0] slots (1 x 8 = 8).
   nByteDataWH[1] = 1;
   
   // 仓库每行物品数量
   nByteDataWH[0] = 8;
   
   nSelDetailed = 0;
   
   // Fills the grid arrays; doSelect repeats this same call after every move. nGoodsTotal is the
   // backpack slot count, and nWareHouseTotal is the warehouse capacity that doSelect checks
   // against before storing.
   getSetTempGoods(2,10);
   
   nGoodsTotal = getTotalGoods(0,1);
   
   nWareHouseTotal = getTotalGoods(0,2);
   
}
/**
 * Turns on action flags for the current grid: 8 (store) and 10 (details) in the backpack, or 9
 * (take out) and 10 in the warehouse, but only when nSel lies inside the matching array. It then
 * packs the indexes of every set flag, in ascending order, into Button, and doSelect switches on
 * those values. If only these flags are set, a backpack slot yields Button = {8, 10}.
 */
void checkButtonType(int nSel)
{
	byte nTempTotalType=0;
	if (nSelDetailed == 1 && nTempEquipGoods != null && nSel < nTempEquipGoods.length) {
	    ButtonType[8] = 1;
	   ButtonType[10]=1;
	   }
	   if (nSelDetailed == 2 && nTempWareHouse != null && nSel < nTempWareHouse.length) {
		    ButtonType[9] = 1;
		    ButtonType[10]=1;
		   }

		   
		   // The first pass only counts the set flags, so that Button can be allocated at the
		   // exact size; the second pass fills it.
		   for(int i=0;i<ButtonType.length;i++)
		   {
			   if(ButtonType[i]==1)
			   {
				   nTempTotalType++;
			   }
		   }
	

	   Button=new byte[nTempTotalType];
	   byte nTempCunt=0;
	   for(int i=0;i<ButtonType.length;i++)
	   {
		   if(ButtonType[i]==1)
		   {
			 Button[nTempCunt]=(byte) i;
			 nTempCunt++;
		   }
	   }
}


/**
 * Returns column 2 (the count) of row nSel from the pet list when nType is 3, or from the goods
 * list otherwise, narrowed to byte. An nSel outside the list matches no row and returns 0.
 */
byte checkItemNumInPack(int nSel,int nType)
{
	byte nNumTemp=0;
if(nType==3)
{	
	for(int i=0;i<game.player.nPetGoods.length;i++)
	{
		if(i == nSel)
		{
			nNumTemp=(byte) game.player.nPetGoods[i][2];
		}		
	}
	return  nNumTemp;
}else
{
	for(int i=0;i<game.player.nArrayGoods .length;i++)
	{
		if(i == nSel)
		{
			nNumTemp=(byte) game.player.nArrayGoods [i][2];
		}		
	}
	return  nNumTemp;
}
}

int pointerX=-1;
int pointerY=-1;

/**
 * Handles one input event. A nonzero pointerKeyPress is a tap that is first mapped to a key code
 * through pointer rectangles; then the shared switch acts on that code according to nSelDetailed.
 */
void doKey(int nKeyCode, final int keyRepeatValue, int pointerKeyPress) {

	disp.ClearPointerRect();
	short[] xy = null;
	if (pointerKeyPress != 0) {
		game.disp.playSound(1023 - 979);

		// The tap position is packed with x in the high 16 bits and y in the low 16 bits.
		int nPointX = pointerKeyPress >> 16;
		int nPointY = pointerKeyPress & 0xffff;
		disp.clearPointer();

		// Frame points from uiSTStatus2 give the layout corners. Indexes 0 and 1 place the back
		// and confirm hotspots, 2/3 the backpack panel, 4/5 the warehouse panel, and 6..9 the info
		// box.
		xy = disp.Fin_getFrame(null, disp.uiSTStatus2,
				MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 0);
		final short statusBoxLeft = xy[0];
		final short statusBoxTop = xy[1];
		xy = disp.Fin_getFrame(null, disp.uiSTStatus2,
				MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 1);
		// The last argument of setPointerRect is the code PointerArea returns for a tap inside
		// that rectangle. Here 4 means back and -6 means confirm.
		disp.setPointerRect(0, statusBoxLeft - 20, statusBoxTop - 20, 60,
				60, 4);

		disp.setPointerRect(1, xy[0], xy[1] - 63, 63, 63,
				-6);

		nKeyCode = disp.PointerArea(nPointX, nPointY);

		// The expand-warehouse hotspot (code 7) is registered after the first lookup. It is
		// therefore matched only by a later PointerArea call: the panel-choice or detail-dialog
		// lookup, or the fallback at the end.
		disp.setPointerRect(10, 410 + 170, 80, 80, 50, 7);
		
		if (nSelDetailed == 0) {
			xy = disp.Fin_getFrame(null, disp.uiSTStatus2,
					MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass,
					2);
			
			short player_left = xy[0];
			short player_top = xy[1];
			xy = disp.Fin_getFrame(null, disp.uiSTStatus2,
					MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass,
					3);
			
			disp.setPointerRect(2, player_left, player_top, xy[0]
					- player_left, xy[1] - player_top,
					WAREHOUSE_STORE);
			
			xy = disp.Fin_getFrame(null, disp.uiSTStatus2,
					MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass,
					4);
			
			short house_left = xy[0];
			short house_top = xy[1];
			xy = disp.Fin_getFrame(null, disp.uiSTStatus2,
					MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass,
					5);
			disp.setPointerRect(3, house_left, house_top, xy[0]
					- house_left, xy[1] - house_top,
					WAREHOUSE_PICKOUT);

			nKeyCode = disp.PointerArea(nPointX, nPointY);
			
			// Save the previous panel hit before overwriting nSelArea. Taps on other areas (codes
			// 100 or below) do not replace the remembered panel.
			if (nSelArea > 100) {
				nOldSelArea = nSelArea;
			}
			nSelArea = disp.PointerArea(nPointX, nPointY);
			// 再次点中同一区域视为确认
			if (nSelArea == nOldSelArea) {
				// Code 12 is one of the confirm codes in the switch below.
				nKeyCode = 12;
			}
			

			if (nSelArea == WAREHOUSE_STORE) {
				nGoodsSelX = 0;
			} else if (nSelArea == WAREHOUSE_PICKOUT) {
				nGoodsSelX = 1;
			}
			
		} else if (nSelDetailed == 1) {
			int tempMoveStr = 0;

			// getLatticePointer maps the tap onto a grid cell. The panel's +100 x shift and the
			// last argument (0 for backpack, 1 for warehouse) select which grid.
			nKeyCode = getLatticePointer(nPointX + 100, nPointY,
					MoveStr, 3, 0);

			tempMoveStr = getLatticePointer(nPointX + 100, nPointY,
					MoveStr, 4, 0);
			// A zero from the second lookup restarts the info-text scroll.
			if (tempMoveStr == 0) {
				MoveStr = 0;
				MoveTime = 0;
			}
			
			xy = disp.Fin_getFrame(null, disp.uiSTStatus2,
					MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass,
					2);
			
			final short player_left = xy[0];
			final short player_top = xy[1];
			xy = disp.Fin_getFrame(null, disp.uiSTStatus2,
					MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass,
					3);
			
			// Arrow hotspots sit just left and right of the panel, covering the page arrows drawUI
			// paints at sx1 - 45 and ex1 + 11. They map to codes 9 and 15, which the navigation
			// case treats as direction keys.
			disp.setPointerRect(2, player_left - 61, player_top + 33, 50,
					40, 9);
			disp.setPointerRect(3, xy[0] + 11, player_top + 33, 50,
					40, 15);
			
		} else if (nSelDetailed == 2) {
			int tempMoveStr = 0;

			nKeyCode = getLatticePointer(nPointX + 100, nPointY,
					MoveStr, 3, 1);

			tempMoveStr = getLatticePointer(nPointX + 100, nPointY,
					MoveStr, 4, 1);
			if (tempMoveStr == 0) {
				MoveStr = 0;
				MoveTime = 0;
			}

			xy = disp.Fin_getFrame(null, disp.uiSTStatus2,
					MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass,
					4);
			
			final short house_left = xy[0];
			
			final short house_top = xy[1];
			
			xy = disp.Fin_getFrame(null, disp.uiSTStatus2,
					MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass,
					5);
			disp.setPointerRect(2, house_left - 61, house_top + 33, 50,
					40, 9);
			disp.setPointerRect(3, xy[0] + 11, house_top + 33, 50,
					40, 15);
			
		} else if (nSelDetailed == 3) {
			
			// The action popup has its own hit test for its buttons.
			nKeyCode = getButtomPointer(nPointX, nPointY);
			
		} else if (nSelDetailed == 4) {
			
			disp.clearPointer();
			
			// These hotspots cover the detail dialog's scroll arrows (9 and 15) and a back hotspot
			// (4) at its lower right.
			disp.setPointerRect(0, MainDisp.decWidth / 2 - 18, MainDisp.decHeight / 2 + 125 - 27, 21, 21, 9);
			
			disp.setPointerRect(1,  MainDisp.decWidth / 2 + 2, MainDisp.decHeight / 2 + 125 - 27, 21, 21, 15);
			
			disp.setPointerRect(2, MainDisp.decWidth / 2 + 240 / 2 - 40,MainDisp.decHeight / 2 + 125 - 40, 40, 40, 4);
			nKeyCode = disp.PointerArea(nPointX, nPointY);
			
		}

		// If the state-specific lookup found nothing (0 or -50), retry against all rectangles
		// registered so far.
		if (nKeyCode == -50 || nKeyCode == 0) {
			nKeyCode = disp.PointerArea(nPointX, nPointY);
		}
	}
	switch (nKeyCode) {
	// Back steps out one level. From the panel choice it closes the screen and returns at once,
	// skipping the redraw request. From the popup or detail dialog it returns to the grid chosen
	// by nGoodsSelX.
	case 4:
		if (nSelDetailed == 0) {
			ExitGameUI();
			return;
		} else if (nSelDetailed == 1) {
			nSelDetailed = 0;
		} else if (nSelDetailed == 2) {
			nSelDetailed = 0;
		} else if (nSelDetailed == 3 || nSelDetailed == 4) {
			 nGoodsSelY= 0;
			resetButton();
			if (nGoodsSelX == 0)// 存入
			{
				nSelDetailed = 1;
			} else if (nGoodsSelX == 1)// 取出
			{
				nSelDetailed = 2;
			}
		}
		disp.clearKey();
		break;
	case 7:
		if (nSelDetailed <= 2) {
			// Buying a row costs NCiFang(2, WareHouseBuyNum) * 1000 gold. It is offered only in
			// states 0 to 2, and only after the dialog confirms.
			final int needMoney = NCiFang(2, game.WareHouseBuyNum - 0)
					* 1000;
			if (Dialog.getInstance(game).ask("是否花费" + needMoney + "金多开启一行仓库？",0)) {
				if (game.player.nMoney >= needMoney) {
					game.player.nMoney -= needMoney;
					game.WareHouseLineNumber++;
					game.WareHouseBuyNum++;
					
					// WareHouseBuyNum is capped at 3, so once it reaches 3 the price stays fixed,
					// while WareHouseLineNumber keeps growing with each purchase.
					if(game.WareHouseBuyNum>3)
					{
						game.WareHouseBuyNum=3;
					}
					// The capacity is recomputed so the new row shows at once, and the save runs
					// after the gold has been deducted.
					nWareHouseTotal = getTotalGoods(0,2);
					disp.AutoSave();
					Dialog.getInstance(game).alert("仓库已扩容", null,2);
				} else {
					Dialog.getInstance(game).alert("金钱不足", null,2);
				}
			}

		}
		disp.clearKey();
		break;
	case 9:
	case 11:
	case 13:
	case 15:
	case 19:
	case 20:
	case 21:
	case 22:
		switch (nSelDetailed) {
		case 0:
			
			// Panel choice: move between the 2 panels.
			nGoodsSelX = (byte) MainDisp.runLRUD(nGoodsSelX, 2, nKeyCode,
					6);
			break;
		case 1:
			 MoveStr = 0;
	         MoveTime = 0;
			 // Rows needed for all slots, rounded up. For 20 slots and 8 per row: 20/8 + (4+7)/8 =
			 // 2 + 1 = 3; for 16 slots: 2 + 7/8 = 2.
			 int  row    = nGoodsTotal /nByteDataWH[0] + ((nGoodsTotal %nByteDataWH[0] +       (nByteDataWH[0] - 1)) /nByteDataWH[0]);

			nGoodsSel = (short) NextSel(nGoodsSel, row,nByteDataWH[0] , nGoodsTotal - 1, nKeyCode);
			break;
		case 2:
			 MoveStr = 0;
	         MoveTime = 0;
			 int       row2    = nWareHouseTotal /nByteDataWH[0] + ((nWareHouseTotal %nByteDataWH[0] +       (nByteDataWH[0] - 1)) /nByteDataWH[0]);
			nGoodsSel2 = (short) NextSel(nGoodsSel2, row2,nByteDataWH[0] , nWareHouseTotal - 1, nKeyCode);
			break;
			
	        case 3:
				// The popup cursor moves over the Button.length entries built by checkButtonType.
				nGoodsSelY = (byte) MainDisp.runLRUD(nGoodsSelY, Button.length, nKeyCode, 2);
				break;
			case 4:
				// Scrolling is allowed only when the text has more lines than fit in 240 pixels.
				// The offset then gets itemInfo2.length - temp + 1 positions; for example, 15
				// lines at 12 per view give 4.
				int temp = 240 / disp.nLineH;
				
				if (itemInfo2.length > temp) {	
					nOffset = MainDisp.runLRUD(nOffset, itemInfo2.length - temp + 1, nKeyCode, 2);
				}
				break;
		}
		disp.clearKey();
		break;
		
	case -6:
	case 12:
	case 23:
		if (nSelDetailed == 0) {
			// nGoodsSelX is 0 for the backpack and 1 for the warehouse, so adding 1 enters grid
			// state 1 or 2.
			nSelDetailed = (byte) (nGoodsSelX + 1);
			MoveStr = 0;
	        MoveTime = 0;
		} else if (nSelDetailed == 1 && nTempEquipGoods != null && nGoodsSel < nTempEquipGoods.length) {
			// The popup opens only when the selected slot holds an item; otherwise confirm does
			// nothing.
			checkButtonType(nGoodsSel);
			nSelDetailed = 3;
		} else if (nSelDetailed == 2 && nTempWareHouse != null && nGoodsSel2 < nTempWareHouse.length) {
			checkButtonType(nGoodsSel2);
			nSelDetailed = 3;
		} else if (nSelDetailed == 3) {
			
			doSelect(nGoodsSelY);
		} 
		disp.clearKey();
		break;
	}
	// The remaining branches ask for a redraw of the warehouse layout. drawUI clears game.bUpdate
	// again.
	nDrawClass = 11;
	game.bUpdate |= 1;
}

/**
 * Runs the popup entry nSel by its action code, then resets the popup cursor and buttons. A store
 * or take-out action returns to the grid it came from, while details opens state 4.
 */
void doSelect(int nSel)
{
	switch(Button[nSel])
    {
    case 8:// 存放
    	// Storing needs a free warehouse slot, meaning fewer items than nWareHouseTotal. Otherwise
    	// an alert is shown and nothing moves.
    	if(game.player.nWareHouse.size()<nWareHouseTotal)
    	{
    		WareHouseSave(nTempEquipGoods[nGoodsSel], nGoodsSel);
        	getSetTempGoods(2,10);
        	MoveStr = 0;
        	MoveTime = 0;
    	}else
    	{
    		Dialog.getInstance(game).alert("仓库已满不能存放", null,2);
    	}
    	nSelDetailed = 1;
		nGoodsSelY = 0;
		resetButton();
        break;
    case 9:// 取出
    	
    	WareHouseLoad(nTempWareHouse[nGoodsSel2], nGoodsSel2);
    	getSetTempGoods(2,10);
    	// After a take-out the backpack total is recomputed, and the backpack selection is pulled
    	// back to the last valid index if it now lies past the end.
    	nGoodsTotal = getTotalGoods(0,1);
    	
    	if(nGoodsSel >= nGoodsTotal)
    	{
    		nGoodsSel = (short) (nGoodsTotal -1);
    	}
    	MoveStr = 0;
    	MoveTime = 0;
    nSelDetailed = 2;
	nGoodsSelY = 0;
	resetButton();
        break;
    case 10:// 详细信息
        	
	 // The detail dialog always opens scrolled to its first line.
	 nOffset = 0;
     nSelDetailed = 4;
	 nGoodsSelY = 0;
	 resetButton();
        break;

    }
    
}

/**
 * Paints the whole screen each frame: the backpack and warehouse grids, the pulsing panel frame,
 * the selected item's name and description, the cursor, the popup or detail dialog, and the
 * auto-scroll step. It reads only state set by doKey and doSelect, except for the text fields it
 * fills for later states.
 */
@Override
void drawUI(final Graphics graph, final int tick) {

	int item_Left = 0;
	int item_Top = 0;
	byte tempNbyteDataWH = nByteDataWH[2];
    byte nTemp=nByteDataWH[0];
    int lastColumn=nTemp-1;
	
	disp.drawFrame(graph,100, 50,MainDisp.decWidth - 100 * 2, MainDisp.decHeight - 50 * 2, 16771517, 16,
			16, 1, 5, 3);

	drawRole(graph,nDrawClass, 2);

	// 读点
	short[] xy = disp.Fin_getFrame(null, disp.uiSTStatus2,
			(MainDisp.decWidth / 2), (MainDisp.decHeight / 2), nDrawClass, 2);
	short sx1 = xy[0];
	short sy1 = xy[1];
	short[] xy2 = disp.Fin_getFrame(null, disp.uiSTStatus2,
			(MainDisp.decWidth / 2), (MainDisp.decHeight / 2), nDrawClass, 3);
	short ex1 = xy2[0];
	short ey1 = xy2[1];
	
	disp.drawFrame(graph, sx1, sy1, MainDisp.decWidth - sx1 * 2, ey1 - sy1, 16771517, 16, 16, 1, 5, 3);
	
	// Rows needed for the backpack slots, rounded up, then capped to the visible row count.
	int temp11 = nGoodsTotal / nTemp + (nGoodsTotal % nTemp + lastColumn) / nTemp;
    // temp22 and temp33 centre the grid inside the panel. With 8 columns at a 60 px pitch, the
    // horizontal margin is (panel width - 7*60 - 16) / 2.
    int temp22 = (ex1 - sx1 - lastColumn * tempNbyteDataWH - 16) / 2;
    int temp33 = (ey1 - sy1 - (nByteDataWH[1] - 1) * tempNbyteDataWH - 16) / 2;
   
	if (temp11 > nByteDataWH[1] )
	{
		temp11 = nByteDataWH[1] ;
	}
	// Start index of the page that holds the selection. With 8 slots per page and nGoodsSel 11,
	// the page starts at 8 and shows slots 8..15.
	int nTemp2= (nGoodsSel / (temp11 * nTemp)) * (temp11 * nTemp);
	int nPos = 0;
	int row;
	item_Top = sy1 + temp33;
	
	for(row = 0; row < temp11; row++)
	{
		for (int column = 0; column < nTemp; column++) {
			
			nPos = row * nTemp + column + nTemp2;
			item_Left = sx1 + column * tempNbyteDataWH + temp22;
			// 画框
			if (nPos >= nGoodsTotal)
				break;
			
			disp.drawUI(graph, disp.uiSTRole2, item_Left + 8, item_Top + 8, 3 , 1, null);
			
		if(nTempEquipGoods!=null&&nPos< nTempEquipGoods.length)	
		{

			disp.drawUI(graph, disp.uiSTRole, item_Left + 1, item_Top + 1,9, nTempEquipGoods[nPos][10], null);
			// Two-digit counts are drawn 5 px further left than one-digit counts, so both stay
			// centred in the cell.
			if(nTempEquipGoods[nPos][2]>9)
			{
				game.disp.drawString(graph, item_Left + 6, item_Top + 7,
						nTempEquipGoods[nPos][2] + "", false, null, 6, 5);
			}else
			{
				game.disp.drawString(graph, item_Left + 11, item_Top + 7,
						nTempEquipGoods[nPos][2] + "", false, null, 6, 5);
			}
			
		}
			
			// The cursor position is only recorded; the cursor itself is drawn after all panels so
			// that it lies on top.
			if (nPos == nGoodsSel && (nSelDetailed == 1)) {
				pointerX = item_Left + 8;
				pointerY = item_Top + 8;
			}
			
		}
		// The inner break only leaves the column loop, so the row loop checks the same condition
		// to stop too.
		if (nPos >= nGoodsTotal)
			break;
		item_Top += tempNbyteDataWH;
	}
	

	// A left page arrow shows when the selection is past the first page. A right arrow shows when
	// the page start is before the last page start, (total-1)/8*8; with 20 slots that start is 16,
	// so page 8 still shows the arrow.
	if ((nGoodsSel >= (temp11 * nTemp)) && (nSelDetailed == 1)) {
		disp.drawUI(graph, disp.uiMenu,sx1 - 45, sy1 + 33, 24, 1, null);
	}
	if ((nGoodsSel < ((nGoodsTotal - 1) / (temp11 * nTemp)) * (temp11 * nTemp))
			&& (nSelDetailed == 1)) {
		disp.drawUI(graph, disp.uiMenu, ex1 + 11, sy1 + 33, 24, 0, null);

	}

	// 仓库
	xy = disp.Fin_getFrame(null, disp.uiSTStatus2,
			MainDisp.decWidth / 2 , MainDisp.decHeight / 2, nDrawClass, 4);
	
	sx1=xy[0];
	sy1 = xy[1];
	xy2 = disp.Fin_getFrame(null, disp.uiSTStatus2,  MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 5);
	ex1 = xy2[0];
	ey1 = xy2[1];
	
	disp.drawFrame(graph, sx1, sy1, MainDisp.decWidth - sx1 * 2, ey1 - sy1, 16771517, 16, 16, 1,
			5, 3);
	// The warehouse grid repeats the backpack layout, using capacity nWareHouseTotal and selection
	// nGoodsSel2.
	int temp1 = nWareHouseTotal / nTemp + (nWareHouseTotal % nTemp + lastColumn) / nTemp;
    int temp2 = (ex1 - sx1 - lastColumn * tempNbyteDataWH - 16) / 2;
    int temp3 = (ey1 - sy1 - (nByteDataWH[1] + 0 - 1) * tempNbyteDataWH - 16) / 2;
   
	if (temp1 > (nByteDataWH[1] + 0))
	{
		temp1 = (nByteDataWH[1] + 0);
	}
	int  temp=(nGoodsSel2 / (temp1 * nTemp)) * (temp1 * nTemp);
	 nPos = 0;
	item_Top = sy1 + temp3;
	
 for( row =0; row < temp1&&row<temp1; row++)
	{
		for ( int column = 0; column < nTemp; column++)
		{
			nPos= row * nTemp + column + temp;
			item_Left = sx1 + column *tempNbyteDataWH + temp2;
			// 画框
			if (nPos >= nWareHouseTotal)
				break;
			
			disp.drawUI(graph, disp.uiSTRole2, item_Left + 8, item_Top + 8, 3, 1, null);
			
			if(nTempWareHouse!=null&&nPos< nTempWareHouse.length)	
			{

				disp.drawUI(graph, disp.uiSTRole, item_Left + 1, item_Top + 1,9, nTempWareHouse[nPos][10], null);
				if(nTempWareHouse[nPos][2]>9)
				{
					game.disp.drawString(graph, item_Left + 6, item_Top + 7,
							nTempWareHouse[nPos][2] + "", false, null, 6, 5);
				}else
				{
					game.disp.drawString(graph, item_Left + 11, item_Top + 7,
							nTempWareHouse[nPos][2] + "", false, null, 6, 5);
				}
				
			}
			
			if (nPos == nGoodsSel2 && (nSelDetailed == 2)) {
				pointerX = item_Left + 8;
				pointerY = item_Top + 8;
			}
			
		}
		if (nPos >= nWareHouseTotal)
			break;
		item_Top += tempNbyteDataWH;
	}
	
	if ((nGoodsSel2 >= (temp1 * nTemp)) && (nSelDetailed == 2)) {
		disp.drawUI(graph, disp.uiMenu,sx1 - 45, sy1 + 33, 24, 1, null);
	}

	if ((nGoodsSel2 < ((nWareHouseTotal - 1) / (temp1 * nTemp)) * (temp1 * nTemp))
			&& (nSelDetailed == 2)) {
		disp.drawUI(graph, disp.uiMenu, ex1 + 11, sy1 + 33, 24, 0, null);
	}

	// 矩形选取框
	if (nSelDetailed >= 0) {

		// The frame goes around the active panel, using frame points 2/3 for the backpack or 4/5
		// for the warehouse.
		xy = disp.Fin_getFrame(null, disp.uiSTStatus2,
				(MainDisp.decWidth / 2), (MainDisp.decHeight / 2), nDrawClass,
				2 + nGoodsSelX * 2);
		sx1 = xy[0];
		sy1 = xy[1];
		xy2 = disp.Fin_getFrame(null, disp.uiSTStatus2,
				(MainDisp.decWidth / 2), (MainDisp.decHeight / 2), nDrawClass,
				2 + nGoodsSelX * 2 + 1);
		ex1 = xy2[0];
		ey1 = xy2[1];

		graph.setColor(0x00FFFF00);
		// While choosing a panel the frame grows by 0, 1 or 2 px as nGameStatus[0] advances in
		// steps of 4, which makes it pulse. In any other state it stays still.
		int selectColor = ((game.nGameStatus[0] / 4) % 3);
		if (nSelDetailed > 0) {
			selectColor = 0;
		}
		graph.drawRect(sx1 + 1 - selectColor, sy1 + 1 - selectColor, ex1 - sx1 - 2 + selectColor * 2, ey1 - sy1 - 3 + selectColor * 2);
	}
	
	
	
	
	//道具信息
	xy = disp.Fin_getFrame(null, disp.uiSTStatus2,
			MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 8);
	
	int sx2 = xy[0];
	int sy2 = xy[1];
	xy2 = disp.Fin_getFrame(null, disp.uiSTStatus2,
			MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 9);
	
	int ex2 = xy2[0];
	int ey2 = xy2[1];
	xy = disp.Fin_getFrame(null, disp.uiSTStatus2,
			MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 6);
	int infoLeft = xy[0];
	int infoTop = xy[1];
	xy2 = disp.Fin_getFrame(null, disp.uiSTStatus2,
			MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 7);
	int infoRight = xy2[0];
	int infoBottom = xy2[1];

	// The title bar between frame points 8 and 9 holds the item name, and the text area below it
	// runs down to infoBottom.
	disp.drawFrame(graph,infoLeft, infoTop, MainDisp.decWidth - infoLeft * 2, infoBottom - infoTop, 16771517, 16, 16, 1, 5, 3);
	
		if(nSelDetailed==1)
		{
			
			//背包
			if (nTempEquipGoods != null && nGoodsSel < nTempEquipGoods.length) {
				itemName=getItemName(nGoodsSel,0);
				
				 color = 0;
				 
					// Quality comes from column 13 of the equipment or gem table for types 0 and
					// 1, and from column 4 of the pet table for type 3. Type 2 items keep quality
					// 0 (white).
					if (nTempEquipGoods[nGoodsSel][1] < 2) {// 装备 宝石
																	
						color = disp.vecGetSetData(
								nTempEquipGoods[nGoodsSel][1] == 0 ? disp.nFurnishmentData
										: disp.nPotionsData,
										nTempEquipGoods[nGoodsSel][0], 13, 0, null,false);
					}
					if (nTempEquipGoods[nGoodsSel][1] == 3) { // 宠物
						color = disp.vecGetSetData(
								disp.nPetData,
								nTempEquipGoods[nGoodsSel][0], 4, 0, null,false);
					}
					
					switch (color) {
					case 0:
					case 1:
						graph.setColor(0xFFFFFF);// 白色
						break;
					case 2:
						graph.setColor(0x00FF00);// 绿色
						break;
					case 3:
						graph.setColor(0x39E7EF);// 蓝色
						break;
					case 4:
						graph.setColor(0xC100D8);// 紫色
						break;
					case 5:
						graph.setColor(0xEE3E00);// 橙色
						break;
					case 6:
						graph.setColor(0xFF0000);// 红色
						break;
					}
					
				graph.drawString(itemName, MainDisp.decWidth / 2, sy2 +2, 17);
				
				
			}
			
			if (nTempEquipGoods != null && nGoodsSel < nTempEquipGoods.length) {
				
				graph.setColor(0);
				String strTemp="";
				String[] nStrClassArray=null;
				
				// 附魔
				if(nTempEquipGoods[nGoodsSel][3]==1)
				{
					nStrClassArray=new String[]{""};
					// For rows whose column 3 is 1, column 4 holds an enchant id. It is looked up
					// in the potion table after adding nFMOffset - 1, and a value of 0 shows "无".
					if(nTempEquipGoods[nGoodsSel][4]>0)
					{
						disp.vecGetSetData(disp.nPotionsData, nTempEquipGoods[nGoodsSel][4] +game.player.nFMOffset - 1, 0, 0, nStrClassArray, false);
						nStrClassArray[0]=game.disp.splitString(nStrClassArray[0], '/')[1];
					}else
					{
					  nStrClassArray[0]="无";
					}
					
					strTemp=strTemp+"\n附魔："+nStrClassArray[0];
				}
				
				// 镶嵌孔
				if(nTempEquipGoods[nGoodsSel][3]<9)
				{
					// checkHole gives the number of sockets. Their contents start at column 5, and
					// each id is shifted by nBaoshiOffset - 1 before the lookup.
					byte holeNum=checkHole(nTempEquipGoods[nGoodsSel][0]);
					
					if(holeNum>0)
					{
						for(int i=0;i<holeNum;i++)
						{
							nStrClassArray=new String[]{""};
							if(nTempEquipGoods[nGoodsSel][i+5]>0)
							{
								
								disp.vecGetSetData(disp.nPotionsData, nTempEquipGoods[nGoodsSel][i + 5] + game.player.nBaoshiOffset - 1, 0, 0, nStrClassArray, false);
								nStrClassArray[0]=game.disp.splitString(nStrClassArray[0], '/')[1];
							}else
							{
								 nStrClassArray[0]="无";
							}
							
							strTemp=strTemp+"\n孔"+(i+1)+"："+nStrClassArray[0];
						}
					}
				}
				
				
				
			// Column 8 is the refine level. The bonus is table column 13 times either
			// CountAdd(level) (when column 3 is 1) or the level itself. The first case is then
			// tripled and labelled attack, the second labelled defence; for example, 2 * level 3
			// gives "+6防御".
			if(nTempEquipGoods[nGoodsSel][8]>0)
			{
					int targetFunState=0;
					String strAdd="\n精炼:+";
					targetFunState= (disp.vecGetSetData(disp.nFurnishmentData, nTempEquipGoods[nGoodsSel][0], 13, 0, null, false)) * (nTempEquipGoods[nGoodsSel][3] == 1 ? (game.CountAdd(nTempEquipGoods[nGoodsSel][8])) : (nTempEquipGoods[nGoodsSel][8]));
					
					strAdd=strAdd+( nTempEquipGoods[nGoodsSel][3] == 1 ? targetFunState * 3 : targetFunState) + (nTempEquipGoods[nGoodsSel][3] == 1 ? "攻击" : "防御");
					
					strTemp=strTemp+strAdd;
			}
				
				// itemInfo holds the wrapped lines for the info box. tempInfo keeps the name and
				// the full unwrapped text for the detail dialog, which wraps it to its own width.
				itemInfo = disp.splitString(getItemInfo(nGoodsSel)+strTemp, infoRight - infoLeft - 40, false,0,true);
				tempInfo=getItemName(nGoodsSel,0)+"：\n"+getItemInfo(nGoodsSel)+strTemp;
				
				// The clip keeps scrolled lines inside the text area below the title bar.
				graph.setClip(MainDisp.decWidth / 2 - (infoRight - infoLeft) / 2 + 5, ey2 + 2, infoRight - infoLeft - 10, infoBottom - ey2 - 5);
                showLine=(infoBottom-ey2) / disp.nLineH;
                int nMaxLIne = infoBottom-infoTop ;
                int textHeight=infoBottom-ey2;
                int nTempFirstStringY = (textHeight - disp.nLineH * showLine) / 2;
                // nMaxLIne is a pixel height, so in practice itemInfo.length ends this loop.
                for (int i3 = 0; i3 < nMaxLIne && i3 < itemInfo.length; i3++) {
                    MainDisp.drawDString(itemInfo[i3], MainDisp.decWidth / 2 - (infoRight - infoLeft) / 2 + 20, ey2 + nTempFirstStringY - MoveStr,graph,  0xffffff, 0,  20);
                    nTempFirstStringY += disp.nLineH;
                }
				
				
			}
		
	}
		if (nSelDetailed == 2) {
	
			if (nTempWareHouse != null && nGoodsSel2 < nTempWareHouse.length) {
				itemName=getItemName(nGoodsSel2,0);
				
				 color = 0;
				 
					if (nTempWareHouse[nGoodsSel2][1] < 2) {// 装备 宝石
																	
						color = disp.vecGetSetData(
								nTempWareHouse[nGoodsSel2][1] == 0 ? disp.nFurnishmentData
										: disp.nPotionsData,
										nTempWareHouse[nGoodsSel2][0], 13, 0, null,false);
					}
					if (nTempWareHouse[nGoodsSel2][1] == 3) { // 宠物
						color = disp.vecGetSetData(
								disp.nPetData,
								nTempWareHouse[nGoodsSel2][0], 4, 0, null,false);
					}
					
					switch (color) {
					case 0:
					case 1:
						graph.setColor(0xFFFFFF);// 白色
						break;
					case 2:
						graph.setColor(0x00FF00);// 绿色
						break;
					case 3:
						graph.setColor(0x39E7EF);// 蓝色
						break;
					case 4:
						graph.setColor(0xC100D8);// 紫色
						break;
					case 5:
						graph.setColor(0xEE3E00);// 橙色
						break;
					case 6:
						graph.setColor(0xFF0000);// 红色
						break;
					}
				graph.drawString(itemName, MainDisp.decWidth / 2, sy2 + 2, 17);
			} 
			
			
			if (nTempWareHouse != null && nGoodsSel2 < nTempWareHouse.length) {
				
				graph.setColor(0);
				String strTemp="";
				String[] nStrClassArray=null;
				
				// 附魔
				if(nTempWareHouse[nGoodsSel2][3]==1)
				{
					nStrClassArray=new String[]{""};
					if(nTempWareHouse[nGoodsSel2][4]>0)
					{
						disp.vecGetSetData(disp.nPotionsData, nTempWareHouse[nGoodsSel2][4] +game.player.nFMOffset - 1, 0, 0, nStrClassArray, false);
						nStrClassArray[0]=game.disp.splitString(nStrClassArray[0], '/')[1];
					}else
					{
					  nStrClassArray[0]="无";
					}
					
					strTemp=strTemp+"\n附魔："+nStrClassArray[0];
				}
				
				// 镶嵌孔
				if(nTempWareHouse[nGoodsSel2][3]<9)
				{
					byte holeNum=checkHole(nTempWareHouse[nGoodsSel2][0]);
					
					if(holeNum>0)
					{
						for(int i=0;i<holeNum;i++)
						{
							nStrClassArray=new String[]{""};
							if(nTempWareHouse[nGoodsSel2][i+5]>0)
							{
								
								disp.vecGetSetData(disp.nPotionsData, nTempWareHouse[nGoodsSel2][i + 5] + game.player.nBaoshiOffset - 1, 0, 0, nStrClassArray, false);
								nStrClassArray[0]=game.disp.splitString(nStrClassArray[0], '/')[1];
							}else
							{
								 nStrClassArray[0]="无";
							}
							
							strTemp=strTemp+"\n孔"+(i+1)+"："+nStrClassArray[0];
						}
					}
				}
				
				
				
			if(nTempWareHouse[nGoodsSel2][8]>0)
			{
					int targetFunState=0;
					String strAdd="\n精炼:+";
					targetFunState= (disp.vecGetSetData(disp.nFurnishmentData, nTempWareHouse[nGoodsSel2][0], 13, 0, null, false)) * (nTempWareHouse[nGoodsSel2][3] == 1 ? (game.CountAdd(nTempWareHouse[nGoodsSel2][8])) : (nTempWareHouse[nGoodsSel2][8]));
					
					strAdd=strAdd+( nTempWareHouse[nGoodsSel2][3] == 1 ? targetFunState * 3 : targetFunState) + (nTempWareHouse[nGoodsSel2][3] == 1 ? "攻击" : "防御");
					
					strTemp=strTemp+strAdd;
			}
				
				itemInfo = disp.splitString(getItemInfo(nGoodsSel2)+strTemp, infoRight - infoLeft - 40, false,0,true);
				tempInfo=getItemName(nGoodsSel2,0)+"：\n"+getItemInfo(nGoodsSel2)+strTemp;
				
				graph.setClip(MainDisp.decWidth / 2 - (infoRight - infoLeft) / 2 + 5, ey2 + 2, infoRight - infoLeft - 10, infoBottom - ey2 - 5);
                showLine=(infoBottom-ey2) / disp.nLineH;
                int nMaxLIne = infoBottom-infoTop ;
                int textHeight=infoBottom-ey2;
                int nTempFirstStringY = (textHeight - disp.nLineH * showLine) / 2;
                for (int i3 = 0; i3 < nMaxLIne && i3 < itemInfo.length; i3++) {
                    MainDisp.drawDString(itemInfo[i3], MainDisp.decWidth / 2 - (infoRight - infoLeft) / 2 + 20, ey2 + nTempFirstStringY - MoveStr,graph,  0xffffff, 0,  20);
                    nTempFirstStringY += disp.nLineH;
                }
				
				
			}

		}
		
		// The popup and detail states draw no new item data: they redraw the name, colour and
		// lines left by the last grid frame.
		if(nSelDetailed>=3)
		{
			switch (color) {
			case 0:
			case 1:
				graph.setColor(0xFFFFFF);// 白色
				break;
			case 2:
				graph.setColor(0x00FF00);// 绿色
				break;
			case 3:
				graph.setColor(0x39E7EF);// 蓝色
				break;
			case 4:
				graph.setColor(0xC100D8);// 紫色
				break;
			case 5:
				graph.setColor(0xEE3E00);// 橙色
				break;
			case 6:
				graph.setColor(0xFF0000);// 红色
				break;
			}
			graph.drawString(itemName, MainDisp.decWidth / 2, sy2 + 2, 17);
			graph.setClip(MainDisp.decWidth / 2 - (infoRight - infoLeft) / 2 + 5, ey2 + 2, infoRight - infoLeft - 10, infoBottom - ey2 - 5);
            showLine=(infoBottom-ey2) / disp.nLineH;
            int nMaxLIne = infoBottom-infoTop ;
            int textHeight=infoBottom-ey2;
            int nTempFirstStringY = (textHeight - disp.nLineH * showLine) / 2;
            for (int i3 = 0; i3 < nMaxLIne && i3 < itemInfo.length; i3++) {
                MainDisp.drawDString(itemInfo[i3], MainDisp.decWidth / 2 - (infoRight - infoLeft) / 2 + 20, ey2 + nTempFirstStringY - MoveStr,graph,  0xffffff, 0,  20);
                nTempFirstStringY += disp.nLineH;
            }
			
		}

	// No cursor is shown while choosing a panel. In the other states the cursor stays at the last
	// position recorded by a grid.
	if (nSelDetailed == 0) {
		pointerX = -1;
		pointerY = -1;
	}
	
	if (pointerX != -1 && pointerY != -1) {
		disp.drawUI(graph, disp.uiSTRole2, pointerX, pointerY, 3, 0, null);
	}
	
	if(nSelDetailed == 3)
	{
		
        // The popup height allows 40 px per button plus one spare slot; with 2 buttons it is 120
        // px.
        short scHeight = (short) ((Button.length + 1) * 40);
        short scWidth = 160;
        
        disp.drawFrame(graph, MainDisp.decWidth / 2 - scWidth / 2 - 5, MainDisp.decHeight / 2 - scHeight / 2, scWidth + 10, scHeight, 15196085, 16, 16, 1, 5, 3);
        drawButton(graph, MainDisp.decWidth / 2 - scWidth / 2, MainDisp.decHeight / 2 + scHeight / 2, 3);
        
        // The popup's first row is published through disp.RectX..RectH.
        disp.RectX =MainDisp.decWidth / 2 - scWidth / 2;
		disp.RectY = MainDisp.decHeight / 2 - scHeight / 2+5;
		disp.RectW = scWidth;
		disp.RectH = 20;
		
        // 绘制选项
        for (int loop1 = 0; loop1 < Button.length; loop1++) {
            disp.drawUI(graph, disp.uiSTRole, MainDisp.decWidth / 2, MainDisp.decHeight / 2 - scHeight / 2 + 5 + 3 + loop1 * 40, 22, Button[loop1], null);
            if (loop1 == nGoodsSelY) {
                // The marker beside the selected option bobs 1 to 3 px as nGameStatus[0] advances.
                int nTempV = (game.nGameStatus[0] / 2) % 3 + 1;
                disp.drawUI(graph, disp.uiSTRole, MainDisp.decWidth / 2 + 6 + nTempV, MainDisp.decHeight / 2 - scHeight / 2 + 5 + loop1 * 40 + nTempV + 10, 5, 2, null);
            }
        }
	}
	
	if(nSelDetailed == 4)
	{
		short tempIW=240;
        short DlgX = (short) (MainDisp.decWidth / 2 - tempIW / 2 - 5);
        short DlgY = (short) (MainDisp.decHeight / 2 - 250 / 2);
      
        disp.drawFrame(graph, DlgX, DlgY, tempIW + 5 * 2, 250, 15196085, 16, 16, 1, 5, 3);
        // The text is re-wrapped every frame, and doKey uses the resulting itemInfo2 to bound
        // nOffset.
        itemInfo2 = disp.splitString(tempInfo,tempIW -10, false,0,true);
        Dialog.getInstance(game).drawMessage(graph, MainDisp.decWidth / 2 - tempIW / 2 + 5, MainDisp.decHeight / 2 - 250 / 2 + 5, tempIW + 5 * 2, 250 -  5, itemInfo2,nOffset, null, 0xFFFFFF, 0, false);
        
        int temp4 = 240 / disp.nLineH;
        
        if (nOffset > 0) {
			disp.drawUI(graph, disp.uiMenu, MainDisp.decWidth / 2 - 24 + 12 - 3, MainDisp.decHeight / 2 + 125 - 15, 4, 2, null);
		}
        
        // The up arrow shows when the view has scrolled past the first line. The down arrow shows
        // while lines remain beyond nOffset plus the 240/nLineH visible lines.
        if ((nOffset + temp4) < itemInfo2.length) {
			
			disp.drawUI(graph, disp.uiMenu, MainDisp.decWidth / 2 + 5, MainDisp.decHeight / 2 + 125 - 15, 4, 3, null);
		}
        
        drawButton(graph, MainDisp.decWidth / 2 - tempIW / 2, MainDisp.decHeight / 2 + 125, 2);
	}
	
	// Auto-scroll, in states 0 to 2 only, when the text is taller than the box.
	if (itemInfo.length > showLine)  {
        if (nSelDetailed <= 2) {
        	MoveTime++;
        	// Each cycle waits nLineH frames, then moves 1 px per frame for nLineH frames (exactly
        	// one line), then resets MoveTime on the next frame.
        	if (MoveTime > disp.nLineH) {
        		if (MoveTime <=disp.nLineH *  2) {
        			MoveStr++;
        		} else {
        			MoveTime = 0;
        		}
        	}
        	// After the last line has come into view, scrolling restarts from the top. For
        	// example, with 8 lines, 5 visible and nLineH 20, it wraps once MoveStr exceeds 60.
        	if (MoveStr > (itemInfo.length - showLine) * disp.nLineH) {
        		MoveTime = 0;
        		MoveStr = 0;
        	}
        }
	}
	
	// An overlay frame is drawn last, then the redraw request set by doKey is cleared.
	disp.drawUI(graph, disp.uiSTStatus2, MainDisp.decWidth / 2, MainDisp.decHeight / 2, 26, -1, null);
	game.bUpdate = 0;
}
/**
 * Returns the description of slot nPos in the active grid: the backpack in state 1, the warehouse
 * in state 2. In any other state, or for an out-of-range slot, it returns "". The description is
 * field 1 of the '/'-separated table record; for equipment whose column 9 is positive it is field
 * 2.
 */
String getItemInfo(int nPos)
{
	

	String value[] = {""};
	// The condition parses as (state test && array present) ? bounds check : false, so a null
	// array never reaches .length.
	if(nSelDetailed==1&&nTempEquipGoods!=null?nPos<nTempEquipGoods.length:false)
	{
		if(nTempEquipGoods[nPos][1]==3)
		{
			disp.vecGetSetData(disp.nPetData,
					nTempEquipGoods[nPos][0], 0, 0, value,false);
			value[0]=game.disp.splitString(
					value[0], '/')[1];
		}else if(nTempEquipGoods[nPos][1]==2)
		{
			// Type 2 goods are stored with nGoodsOffset added to their id, so it is subtracted to
			// get the item-table row.
			disp.vecGetSetData(disp.nItemData,
					nTempEquipGoods[nPos][0]-game.player.nGoodsOffset, 0, 0, value,false);
			value[0]=game.disp.splitString(
					value[0], '/')[1];
		}else if(nTempEquipGoods[nPos][1]==1)
		{
			disp.vecGetSetData(disp.nPotionsData,
					nTempEquipGoods[nPos][0], 0, 0, value,false);
			value[0]=game.disp.splitString(
					value[0], '/')[1];
		}else if(nTempEquipGoods[nPos][1]==0)
		{
			if(nTempEquipGoods[nPos][9]>0)
			{
				disp.vecGetSetData(disp.nFurnishmentData, nTempEquipGoods[nPos][0], 0, 0, value, false);
				value[0]=game.disp.splitString(value[0], '/')[2];
			}else
			{
				disp.vecGetSetData(disp.nFurnishmentData, nTempEquipGoods[nPos][0], 0, 0, value, false);
			    value[0]=game.disp.splitString(value[0], '/')[1];
			}
		}
	}
	
	if(nSelDetailed==2&&nTempWareHouse!=null?nPos<nTempWareHouse.length:false)
	{
		if(nTempWareHouse[nPos][1]==3)
		{
			disp.vecGetSetData(disp.nPetData,
					nTempWareHouse[nPos][0], 0, 0, value,false);
			value[0]=game.disp.splitString(
					value[0], '/')[1];
		}else if(nTempWareHouse[nPos][1]==2)
		{
			disp.vecGetSetData(disp.nItemData,
					nTempWareHouse[nPos][0]-game.player.nGoodsOffset, 0, 0, value,false);
			value[0]=game.disp.splitString(
					value[0], '/')[1];
		}else if(nTempWareHouse[nPos][1]==1)
		{
			disp.vecGetSetData(disp.nPotionsData,
					nTempWareHouse[nPos][0], 0, 0, value,false);
			value[0]=game.disp.splitString(
					value[0], '/')[1];
		}else if(nTempWareHouse[nPos][1]==0)
		{
			if(nTempWareHouse[nPos][9]>0)
			{
				disp.vecGetSetData(disp.nFurnishmentData, nTempWareHouse[nPos][0], 0, 0, value, false);
				value[0]=game.disp.splitString(value[0], '/')[2];
			}else
			{
				disp.vecGetSetData(disp.nFurnishmentData, nTempWareHouse[nPos][0], 0, 0, value, false);
			    value[0]=game.disp.splitString(value[0], '/')[1];
			}
		}
	}
	return value[0];
}
/**
 * Returns the display name, which is field 0 of the table record. nType 1 and 2 look nPos up
 * directly in the equipment or item table. Any other nType reads slot nPos of the active grid, in
 * the same way as getItemInfo.
 */
String getItemName(int nPos,int nType)
{
	String value[] = {""};
	if(nType==1)
	{
		disp.vecGetSetData(disp.nFurnishmentData, nPos, 0, 0, value, false);
		value[0] = game.disp.splitString(value[0], '/')[0];
	}
	else if(nType==2)
	{
		disp.vecGetSetData(disp.nItemData,nPos, 0, 0, value,false);
		value[0] = game.disp.splitString(value[0], '/')[0];
	}
	else
	{
	if(nSelDetailed==1&&nTempEquipGoods!=null?nPos<nTempEquipGoods.length:false)
	{
		if(nTempEquipGoods[nPos][1]==3)
		{
			disp.vecGetSetData(disp.nPetData,
					nTempEquipGoods[nPos][0], 0, 0, value,false);
			value[0]=game.disp.splitString(
					value[0], '/')[0];
		}else if(nTempEquipGoods[nPos][1]==2)
		{
			disp.vecGetSetData(disp.nItemData,
					nTempEquipGoods[nPos][0]-game.player.nGoodsOffset, 0, 0, value,false);
			value[0]=game.disp.splitString(
					value[0], '/')[0];
		}else if(nTempEquipGoods[nPos][1]==1)
		{
			disp.vecGetSetData(disp.nPotionsData,
					nTempEquipGoods[nPos][0], 0, 0, value,false);
			value[0]=game.disp.splitString(
					value[0], '/')[0];
		}else if(nTempEquipGoods[nPos][1]==0)
		{
			disp.vecGetSetData(disp.nFurnishmentData, nTempEquipGoods[nPos][0], 0, 0, value, false);
			value[0]=game.disp.splitString(value[0], '/')[0];
			// The excellent prefix is added first and the refine prefix second, so refine level 3
			// on an excellent item reads "+3卓越的<name>".
			if(nTempEquipGoods[nPos][9]>0)
			{
				value[0]="卓越的"+value[0];
			}
			if(nTempEquipGoods[nPos][8]>0)
			{
				value[0]="+"+(int)nTempEquipGoods[nPos][8]+value[0];
			}
		}
	}
	if(nSelDetailed==2&&nTempWareHouse!=null?nPos<nTempWareHouse.length:false)
	{
		if(nTempWareHouse[nPos][1]==3)
		{
			disp.vecGetSetData(disp.nPetData,
					nTempWareHouse[nPos][0], 0, 0, value,false);
			value[0]=game.disp.splitString(
					value[0], '/')[0];
		}else if(nTempWareHouse[nPos][1]==2)
		{
			disp.vecGetSetData(disp.nItemData,
					nTempWareHouse[nPos][0]-game.player.nGoodsOffset, 0, 0, value,false);
			value[0]=game.disp.splitString(
					value[0], '/')[0];
		}else if(nTempWareHouse[nPos][1]==1)
		{
			disp.vecGetSetData(disp.nPotionsData,
					nTempWareHouse[nPos][0], 0, 0, value,false);
			value[0]=game.disp.splitString(
					value[0], '/')[0];
		}else if(nTempWareHouse[nPos][1]==0)
		{
			disp.vecGetSetData(disp.nFurnishmentData, nTempWareHouse[nPos][0], 0, 0, value, false);
			value[0]=game.disp.splitString(value[0], '/')[0];
			if(nTempWareHouse[nPos][9]>0)
			{
				value[0]="卓越的"+value[0];
			}
			if(nTempWareHouse[nPos][8]>0)
			{
				value[0]="+"+(int)nTempWareHouse[nPos][8]+value[0];
			}
			
		}
	}
	}
	return value[0];
}
}
