/*
 * Runs the crafting screen: the player browses eight equipment categories, picks a recipe from a
 * paged list, sees its ingredients with owned/needed counts, and crafts it. doKey turns key or
 * packed pointer input into a keycode. That keycode drives a state machine over nUILayer (outside
 * or inside the panel), nUIStatus (category tabs or recipe list) and nSelDetailed (none, action
 * popup, detail text). combine checks the three requirement rows, then MadeArming consumes them,
 * may roll a rare flag, adds or equips the result and saves. drawUI renders the same state each
 * tick and rebuilds itemInfo, which doKey reads to bound detail scrolling.
 */
package com.yc;

import java.util.Vector;

import sevn.android.api.lcdui.Graphics;

public  class UI_Combining extends GameUI{
	/**
	 * Vertical offset subtracted from every y in the ingredient panel; doKey resets it to 0
	 * together with MoveTime whenever the selection, layer or category changes.
	 */
	short MoveStr=0;
	short MoveTime=0;
	/**
	 * Wrapped lines of the detail panel; drawUI rebuilds them on every frame while the panel is
	 * open, and doKey reads their count to limit nOffset.
	 */
	String[] itemInfo = {""};
	/**
	 * Subtracted from the line pitch between ingredient rows in drawUI.
	 */
	byte  offsetY=0;
	/**
	 * First visible line of itemInfo; doSelect resets it to 0 when the detail panel opens.
	 */
	int nOffset;//装备描述滚动条位移量
	public UI_Combining(Games game1){
		super(game1);
		disp = game1.disp;
		// Grid layout: [0] is the column count (1), [1] the visible rows per page (4), [2] the
		// cell pitch in pixels, used for both x and y in drawUI (65); the starting total is one
		// page, 1×4 = 4.
		nByteDataWH[0]=1;
		nByteDataWH[1]=4;
		nByteDataWH[2]=65;
		nGoodsTotal=(short)(nByteDataWH[0]*nByteDataWH[1]);
	}
	//开始合成
	void MadeArming(short[][] needItem,int Type,int level){
		// needItem holds three requirement rows: [0] kind (1 equipment, 2 goods id relative to
		// nGoodsOffset, 3 id used directly, 4 soul), [1] id, [2] amount, [3] table type, [4] icon;
		// kind 0 skips the row. Type2 becomes 1 when row 0's equipment is currently worn.
		int Type2=0;
	boolean isGoods=false;//是否有物品而非装备
	boolean  israre=false;
int succRate=0;//合成成功率
// Percent chance of marking the result rare: levels 1–3 give 60, 4 gives 10, 5 gives 5, 6 gives 1,
// and anything else, including the 0 that combine passes for non-equipment, leaves 0.
switch(level){//根据等级确定成功率
case 1: succRate=60 ;break;
case 2: succRate=60;break;
case 3: succRate=60;break;
case 4: succRate=10;break;
case 5: succRate=5;break;
case 6: succRate=1;break;
default:break;
}

// Bag entries store the raw id in [0]; when row 0's equipment is found here it is taken from the
// bag, and this takes precedence over a worn copy.
for(int i=0;i<game.player.nGoods.size();i++){//判断是否该送必须物品是否已存在
short temp2[]=(short[])game.player.nGoods.elementAt(i);
if(needItem[0][0]==1&&needItem[0][1]==temp2[0]){
			isGoods=true;
			break;
 }
}
// Worn slots store id+1 in [0], hence the subtraction; a match means the ingredient has to come
// off the player.
for(int i=0;i<8;i++){
if(needItem[0][0]==1&&needItem[0][1]==game.player.nFurnishment[i][0]-1){
Type2=1;
break;
}
}
// Kind 1 is handled only for row 0 with table type below 9.
for(int i=0;i<3;i++){
 if(needItem[i][0]==1){
 if(i==0&&needItem[i][3]<9){//角色装备
 	 if(isGoods){//物品
 	 	  for(int in=0;in<game.player.nGoods.size();in++){
					short temp2[]=(short[])game.player.nGoods.elementAt(in);
					if(needItem[0][0]==1&&needItem[0][1]==temp2[0]){
					// Passes the found bag entry's fields [1], [5]–[7], [4], [8] and [9] with the
					// negated amount, so needItem[0][2] pieces are subtracted.
					deleteItem(needItem[i][1],needItem[i][3],-needItem[i][2],temp2[1],temp2[5],temp2[6],temp2[7],temp2[4],temp2[8],temp2[9]);
	 		break;
	 	}
		}
	 }else if(Type2==1){//装备  脱掉装备,删除物品信息和装备
		 	// The crafted piece replaces the worn ingredient in the same slot: the old piece is
		 	// unequipped with flag -1, the display for slot types 1, 2, 3 and 5 is refreshed with
		 	// the new id, then the slot is rewritten and equipped again with flag 1.
		 	for(int i2=0;i2<8;i2++){
			 	if(needItem[0][1]==game.player.nFurnishment[i2][0]-1){//从装备栏找位置
			 	 offloadItem(game.player.nFurnishment[i2][0]-1,game.player.nFurnishment[i2][3],-1,game.player.nFurnishment[i2][1]);//脱掉装备
			 	 if(game.player.nFurnishment[i2][3]==1) disp.replaceUI(0, game.disp.vecGetSetData(game.disp.nFurnishmentData, nTempGoods[nGoodsSel][0], 15, 0, null, false)); 
			 	 else if(game.player.nFurnishment[i2][3]==2) disp.replaceUI(1, game.disp.vecGetSetData(game.disp.nFurnishmentData, nTempGoods[nGoodsSel][0], 15, 0, null, false)); 
			 	 else if(game.player.nFurnishment[i2][3]==3) disp.replaceUI(2, game.disp.vecGetSetData(game.disp.nFurnishmentData, nTempGoods[nGoodsSel][0], 15, 0, null, false));
			 	 else if(game.player.nFurnishment[i2][3]==5) disp.replaceUI(3, game.disp.vecGetSetData(game.disp.nFurnishmentData, nTempGoods[nGoodsSel][0], 15, 0, null, false)); 
			 	  // Type 1 results always pass slot 0 to changeItem; other types pass their slot
			 	  // type minus 1.
			 	  if(nTempGoods[nGoodsSel][3]==1) changeItem(game.player.nFurnishment[0],1,0,true);
			 	   else changeItem(game.player.nFurnishment[nTempGoods[nGoodsSel][3]-1],1,nTempGoods[nGoodsSel][3]-1,true);
			 	   
			 	     	// Slot record rebuilt from the recipe: id stored as id+1, [1] and [4]–[8]
			 	     	// zeroed, [2] set to 1, [3], [10] and [11] copied; nShortData[15+slot]
			 	     	// mirrors the stored id.
			 	     	game.player.nFurnishment[i2][0]=(short)(nTempGoods[nGoodsSel][0]+1);
				        game.player.nFurnishment[i2][1]=0;
				        game.player.nFurnishment[i2][2]=1;

				        game.player.nFurnishment[i2][3]=nTempGoods[nGoodsSel][3];
				        game.player.nFurnishment[i2][4]=0;
				        game.player.nFurnishment[i2][5]=0;
				        game.player.nFurnishment[i2][6]=0;
				        game.player.nFurnishment[i2][7]=0;
				        game.player.nFurnishment[i2][8]=0;
				        game.player.nFurnishment[i2][10]= nTempGoods[nGoodsSel][10];
				        game.player.nFurnishment[i2][11]= nTempGoods[nGoodsSel][11];
				        game.player.nShortData[15+i2]=game.player.nFurnishment[i2][0];
				        // Only slot 0 can turn rare here. On success field 6 of the equipment
				        // data, divided by 10, is added to nShortData[23] (47 adds 4). Field 8 is
				        // read as an 8-bit mask where each set bit adds 5 to the matching
				        // nEspecial entry; a mask of 5 (bits 0 and 2) raises nEspecial[0] and
				        // nEspecial[2].
				        if(i2==0&&game.getRand(100)<succRate){//足够幸运就赋予稀有
				        	israre=true;//做成稀有
				        	game.player.nFurnishment[i2][9]=1;
			          game.player.nShortData[23]+=(disp.vecGetSetData(disp.nFurnishmentData, game.player.nFurnishment[i2][0]-1, 6, 0, null, false))/10;
		int te=(short)disp.vecGetSetData(disp.nFurnishmentData, game.player.nFurnishment[i2][0]-1, 8, 0, null, false);
		if(te>0){
			int num=0;
			for(int index=0;index<8;index++){
				if(((te>>index)&1)==1){
					game.player.nEspecial[index]+=5;
					num++;
					}
				}
		}			         
			          }else{
			          	game.player.nFurnishment[i2][9]=0;
			           }
			           offloadItem(game.player.nFurnishment[i2][0]-1,game.player.nFurnishment[i2][3],1,game.player.nFurnishment[i2][1]);//穿上装备
				        break;
			 	}
			 } 	     
	 }
  }
 }else if(needItem[i][0]==2){
 // Kind 2 ids are relative to the goods block, so nGoodsOffset is added before deleting.
 short temp3=needItem[i][1];
			deleteItem(game.player.nGoodsOffset+temp3,needItem[i][3],-needItem[i][2],0, 0, 0, 0, 0, 0, 0);
		}else if(needItem[i][0]==3){
			deleteItem(needItem[i][1],needItem[i][3],-needItem[i][2],0, 0, 0, 0, 0, 0, 0);
		}else if(needItem[i][0] ==4){
			// Soul is spent directly; combine has already checked nSoul covers the amount.
			game.player.nSoul -= needItem[i][2];
		}
	}
		// The result goes to the bag unless the ingredient was worn and replaced in its slot; in
		// this path only type 1 results can roll rare.
		if(isGoods||Type2==0){
		if(nTempGoods[nGoodsSel][3]==1&&game.getRand(100)<succRate){	
		israre=true;
		nTempGoods[nGoodsSel][9]=1;
		}//如果足够幸运就赋予稀有品质
	addGoods(nTempGoods[nGoodsSel],1);
		}
	// Rebuilds the recipe list for the category so counts reflect the consumed items, then
	// autosaves before showing the result dialog.
	getSetTempGoods(3,Type);
		disp.AutoSave();
		Dialog.getInstance(game).alert((game.StrWords[88]+"获得"+getItemName(nGoodsSel, israre)+"X1"), null, 2);
		return ;
	}
	//检测应显示哪些按钮
	void checkButtonType(int own){
// Builds Button as the ascending list of indices whose ButtonType flag is 1; with a valid list
// selection, 7 (combine) and 10 (details) are switched on first. With only flags 7 and 10 set,
// Button is {7, 10}, so nGoodsSelY 0 means combine. Flags already set are not cleared here.
byte num=0;
if(nUIStatus==1&&nTempGoods!=null&&own<nTempGoods.length){
ButtonType[7]=1;
ButtonType[10]=1;
}
for(int i=0;i<ButtonType.length;i++){
if(ButtonType[i]==1){
				num++;//	更新按钮种类
			}
		}
		Button=new byte[num];
byte num2=0;
for(int i=0;i<ButtonType.length;i++){
if(ButtonType[i]==1){
	Button[num2]=(byte)i;
	num2++;
			}
		}
			
	}
	//合成物品
	void combine(){
		  // Equipment (type up to 8) is always allowed; any other result stops once the player
		  // holds 99 of that id. NeedItemAmount yields the same three-row table MadeArming
		  // consumes.
		  if(nTempGoods[nGoodsSel][3]<=8||game.player.nArrayGoods[nTempGoods[nGoodsSel][0]][2]<99){//非装备物品最多合成99个
 short[][] NeedItem=NeedItemAmount(nTempCombineGoodsID[nGoodsSel]);
			boolean isenough=true;
			
			// All three rows are checked before anything is consumed, so a shortfall in any row
			// leaves the inventory untouched.
			for(int i=0;i<3;i++){
									if(NeedItem[i][0]==1){
					if(game.ItemAmount(NeedItem[i][1],true,true)<NeedItem[i][2]) isenough=false;    
							}else if(NeedItem[i][0]==2){
								if(game.ItemAmount(game.player.nGoodsOffset+NeedItem[i][1], false, false) < NeedItem[i][2]) isenough=false;
							}else if(NeedItem[i][0]==3){
								if(game.ItemAmount(NeedItem[i][1], false, false) < NeedItem[i][2]) isenough=false;
							}else if(NeedItem[i][0]==4){
	  					        if(game.player.nSoul<NeedItem[i][2]) isenough=false;//物品不足
						}
			}
			if(isenough){
			// Equipment passes its quality field 13 as the rare level; everything else passes 0.
			MadeArming(NeedItem,nGoodsType,
								nTempGoods[nGoodsSel][3]<9?disp.vecGetSetData(disp.nFurnishmentData, nTempGoods[nGoodsSel][0], 13, 0, null, false): 0);
	 	return;
			}
			// On a shortfall the selection and its result text are kept so payForCombine can later
			// grant that item; when nSMSEver[6] is 1, Fin_SMSSend is called with code 9.
			Dialog.getInstance(game).alert( game.StrWords[87], null, 2);	
			selectIndex=nGoodsSel;
			combineGain=(game.StrWords[88]+"获得"+getItemName(selectIndex,nTempGoods[selectIndex][3]==1)+"X1");
			if(disp.nSMSEver[6]==1) game.Fin_SMSSend(9, "", 1, -1);
			return;
		  }
		  // Reached only when a non-equipment result is already at 99.
		  Dialog.getInstance(game).alert(game.StrWords[40], null, 2);
	}
	void doKey(int keycode,int StartX,int StartY) {
		// All input is ignored while either guide flag is set. The list is refreshed before
		// hit-testing so nGoodsTotal matches the current category.
		if(!game.player.CombineGuide&&!game.player.PetGuide){
		int xpoint = 0, ypoint = 0;
		disp.ClearPointerRect();
		getSetTempGoods(3,nGoodsType);
		nGoodsTotal=getTotalGoods(0,0);
	
		// A nonzero StartY is a pointer event with x in the high 16 bits and y in the low 16;
		// 0x0078012C gives x 120, y 300. Rect 0 maps to keycode 4 (back), rect 1 to -6 (confirm).
		if(StartY!=0){
			game.disp.playSound(44);
		xpoint=StartY>>16;
		ypoint= StartY&0x0000FFFF;
		disp.clearPointer();
		short rect[]=disp.Fin_getFrame(null, disp.uiSTStatus2, disp.decWidth/2, disp.decHeight/2, nDrawClass, 0);
		short temp1=rect[0];
		short temp2=rect[1];
		rect=disp.Fin_getFrame(null, disp.uiSTStatus2, disp.decWidth/2, disp.decHeight/2, nDrawClass, 1);
		disp.setPointerRect(0, temp1-20, temp2-20, 60, 60, 4);
		disp.setPointerRect(1, rect[0], rect[1]-63, 63, 63, -6);
		keycode=disp.PointerArea( xpoint,ypoint);
		PointBar(xpoint, ypoint);//判断底部列表副本是否被选中
		// Outside the panel, any tap below the top 50 pixels acts as confirm and enters the panel.
		if (nUILayer==0){	
			disp.setPointerRect(2, 0, 50, disp.decWidth,disp.decHeight-50, -6);
			keycode=disp.PointerArea( xpoint,ypoint);
		}else{
		if(nSelDetailed==0){//未选中
		   	  AddHp=AddMp=AddDef=AddAtk=AddCri=AddMiss=AddPojia=AddStun=AddFreeze=AddDot=AddXixue=0;
		   	  MoveStr=MoveTime=0;
			// With no control hit, the eight category tabs (frames 6–13) are tested with a 50×50
			// box centred on each; a hit switches to that category in tab mode.
			if(keycode==0){
		int WhichDK = 0;
		int[] tempXY = new int[4];
		for (int i = 0; i < 8; i++) {
			rect = disp.Fin_getFrame(null, disp.uiSTStatus2, disp.decWidth/2, disp.decHeight/2, nDrawClass, 6+i);
			tempXY[0] = rect[0]-25;
			tempXY[1] = rect[1]-25;
			tempXY[2] = rect[0]+25;
			tempXY[3] = rect[1]+25;
			if (MainDisp.isInRect(tempXY, xpoint, ypoint)){
				if(i==nGoodsType)	WhichDK = 12;
				nUIStatus=0;
				nGoodsType = (short)i;
				nGoodsSel=0;
				getSetTempGoods(3,nGoodsType);
				nGoodsTotal=getTotalGoods(0,0);
				WhichDK=1;
			}
		}
		// Otherwise the on-screen controls are mapped: rect 2 to 8 and rect 3 to 10 (previous and
		// next category), rect 4 to 7 (use), rects 5 and 6 to 9 and 15.
		if(WhichDK==0){
			rect = disp.Fin_getFrame(null, disp.uiSTStatus2, disp.decWidth/2, disp.decHeight/2, nDrawClass, 6);
			temp1=rect[0];
			temp2=rect[1];
			rect = disp.Fin_getFrame(null, disp.uiSTStatus2, disp.decWidth/2, disp.decHeight/2, nDrawClass, 13);
			disp.setPointerRect(2, temp1-75, temp2-25, 50, 50, 8);//问号
			disp.setPointerRect(3, rect[0]+25, rect[1]-25, 50, 50, 10);//叉
			rect = disp.Fin_getFrame(null, disp.uiSTStatus2, disp.decWidth/2, disp.decHeight/2, nDrawClass, 25);
			temp1=rect[0];
			temp2=rect[1];
			rect = disp.Fin_getFrame(null, disp.uiSTStatus2, disp.decWidth/2, disp.decHeight/2, nDrawClass, 26);
			disp.setPointerRect(4, rect[0], rect[1], 140, 50, 7);//使用
			rect = disp.Fin_getFrame(null, disp.uiSTStatus2, disp.decWidth/2, disp.decHeight/2, nDrawClass, 25);
			disp.setPointerRect(5, rect[0], rect[1]-70, 50, 50, 9);//左三角
			disp.setPointerRect(6, rect[0], rect[1]+20, 50, 50, 15);//右三角
			int keyNum=-1;
			rect = disp.Fin_getFrame(null, disp.uiSTStatus2, disp.decWidth/2, disp.decHeight/2, nDrawClass, 18);
			keycode=disp.PointerArea( xpoint, ypoint);
			if(keycode==0){
							// nRowLen is the ceiling of total/columns, capped at the rows per
							// page; max is the first index of the page holding nGoodsSel. With 7
							// entries, one column and nGoodsSel 5, nRowLen is 4 and max is 4, so a
							// tap on the second cell selects index 5.
							int nRowLen = (nGoodsTotal/nByteDataWH[0]) + ((nGoodsTotal%nByteDataWH[0]+(nByteDataWH[0]-1))/nByteDataWH[0]);	
							if(nRowLen>nByteDataWH[1]) nRowLen=nByteDataWH[1];
							int max=(nGoodsSel/(nRowLen*nByteDataWH[0]))*(nRowLen*nByteDataWH[0]);
							keyNum=disp.getPointerNum(xpoint,ypoint,nRowLen,nByteDataWH[0],rect[0]-25,rect[1]-5,240,nByteDataWH[2],0,  0);
							if(keyNum!=-1){
								if(max+keyNum<nGoodsTotal){
									// Tapping the entry that is already selected in list mode
									// becomes keycode 12, which the switch treats as confirm and
									// which opens the action popup.
									if((nGoodsSel==max+keyNum)&&nUIStatus==1)
									  keycode=12;
								nGoodsSel=(short)(max+keyNum);
								nUIStatus=1;
							}
					}
            }
       }
      }
     }else if(nSelDetailed==1){
     	  keycode=getButtomPointer(xpoint, ypoint);
	 }else if(nSelDetailed==2){
	 disp.clearPointer();
	// In the detail panel two small arrows below centre scroll (9 and 15) and the corner box
	// closes it (4).
	disp.setPointerRect(0, disp.decWidth/2-18, disp.decHeight/2+125-27, 21, 21, 9);
	disp.setPointerRect(1, disp.decWidth/2+2, disp.decHeight/2+125-27, 21, 21, 15);
     disp.setPointerRect(2, disp.decWidth/2+240/2-40, disp.decHeight/2+125-40, 40, 40, 4);
	 keycode=disp.PointerArea( xpoint,ypoint);
	 }
}
}
}
		   // Key and pointer input meet here; afterwards nDrawClass is forced to 3 and bit 0 of
		   // game.bUpdate requests a redraw.
		   switch (keycode) {
		   // Confirm enters the panel from outside, moves from tabs into the list, opens the
		   // action popup for a valid entry, or runs the chosen popup action.
		   case -6: case 12:case 23:
		   	  AddHp=AddMp=AddDef=AddAtk=AddCri=AddMiss=AddPojia=AddStun=AddFreeze=AddDot=AddXixue=0;
		   	 if(nUILayer==0){
		   	 MoveStr=MoveTime=0;
		   	 nUILayer=1;
		   	 getSetTempGoods(3,nGoodsType);
		   	 nGoodsTotal=getTotalGoods(0,0);
			}else{
			if (nSelDetailed==0){
		   	switch(nUIStatus){
		   	case 0:{
		   		nUIStatus=1;
		   		nDrawClass=3;
		   		nGoodsSel = 0;
		   	}break;
		   	case 1:{
			   		if(nTempGoods!=null&&nGoodsSel<nTempGoods.length){
		   		checkButtonType(nGoodsSel);//目前可执行的节目
				nSelDetailed=1;
		   	}
		   		}break;
		   	}
		   }else if(nSelDetailed==1){
		   	doSelect(nGoodsSelY);
		   	   AddHp=AddMp=AddDef=AddAtk=AddCri=AddMiss=AddPojia=AddStun=AddFreeze=AddDot=AddXixue=0;
	    }
		   }
		   	disp.clearKey();
		   break;
		   // Back steps out one level: inside the panel it returns to layer 0 with all selection
		   // reset, popup and detail panel just close, and at layer 0 the screen exits.
		   case 4:AddHp=AddMp=AddDef=AddAtk=AddCri=AddMiss=AddPojia=AddStun=AddFreeze=AddDot=AddXixue=0;
		   	if(nUILayer==1&&nSelDetailed==0){
		   	 MoveStr=MoveTime=0;
		   	 nUILayer=0;
		   	 nGoodsSelX=0;
	    	 nGoodsSelY=0;
	    	 nGoodsSel=0;
	    	 nGoodsType=0;
	    	 nUIStatus=0;
		   	 nGoodsTotal=(short)(nByteDataWH[0]*nByteDataWH[1]);
		   }else{
		   	switch(nSelDetailed){
		   		// Exiting returns at once, skipping the redraw request at the end.
		   		case 0:game.inUI=false; nGoodsSel=0; nGoodsType=0;ExitGameUI();return;
		   		case 1: nGoodsSelY=0;resetButton();	nSelDetailed=0;break;
		   		case 2: nSelDetailed=0;break;
		   	}
		   }
		   	disp.clearKey();
		    break;
		   	// Crafts straight away without the popup, and only from a valid list entry.
		   	case 7://使用
		   	if(nUILayer==1&&nUIStatus==1&&nSelDetailed==0&&nTempGoods!=null&&nGoodsSel<nTempGoods.length){
		   		combine();
		   	}
                   break;
		   case 8:AddHp=AddMp=AddDef=AddAtk=AddCri=AddMiss=AddPojia=AddStun=AddFreeze=AddDot=AddXixue=0;
		   	if(nUILayer==1&&nSelDetailed==0){
		   	 MoveStr=MoveTime=0;
			    // Categories wrap: previous from 0 goes to 7.
			    if(nGoodsType==0){ nGoodsType=7;//左
  			  }else{nGoodsType--;}
			    getSetTempGoods(3,nGoodsType);
		    	nGoodsTotal=getTotalGoods(0,0);
			    nGoodsSel=0;
			    disp.clearKey();
			  
		   	}break;
		   // Directional keys. At layer 0, keys 22, 21, 11 and 13 switch to another interface and
		   // 20 or 15 enters the panel.
		   case 9:case 11:case 13: case 15:case 20:case 21:
		   case 22:case 19:
		   	AddHp=AddMp=AddDef=AddAtk=AddCri=AddMiss=AddPojia=AddStun=AddFreeze=AddDot=AddXixue=0;
		   	if(nUILayer==0){
		   		if(keycode==22||keycode==21||keycode==11||keycode==13) InterfaceSwitch(keycode,nDrawClass);
		   		if(keycode ==20||keycode ==15){
		   	 MoveStr=MoveTime=0;
		   	 	 nUILayer=1;
		   	 getSetTempGoods(3,nGoodsType);
			   	 nGoodsTotal=getTotalGoods(0,0);
		   		}
			}else if(nSelDetailed==0){
					 MoveStr=MoveTime=0;
		   		switch(nUIStatus){
		   			case 0:{
		   				if(keycode ==20||keycode ==15){
		   					nUIStatus=1;
		   					nGoodsSel=0;
							  }else{	   				
		   				 nGoodsType = (short)MainDisp.runLRUD(nGoodsType,8, keycode, 5);
							  getSetTempGoods(3,nGoodsType);
		   				 nGoodsTotal=getTotalGoods(0,0);
		   			}}break;
		   			case 1:{
		   				// In the first row, 19 or 9 leaves the list for the category tabs; other
		   				// keys move through the grid with NextSel, bounded by the last index.
		   				if(nGoodsSel<nByteDataWH[0]&&(keycode == 19||keycode == 9)){
		   					 nUIStatus=0;
		   					 nGoodsSel=0;
		   					getSetTempGoods(3,nGoodsType);
		   					 nGoodsTotal=getTotalGoods(0,0);
		   				}else{
		   				int nRowLen = (nGoodsTotal/nByteDataWH[0]) + ((nGoodsTotal%nByteDataWH[0]+(nByteDataWH[0]-1))/nByteDataWH[0]);
		   		nGoodsSel = (short)NextSel(nGoodsSel,nRowLen,nByteDataWH[0], nGoodsTotal-1, keycode);
		   		}
		   	}break;
		   	}
	    }else if(nSelDetailed==1){
	     nGoodsSelY=(byte)MainDisp.runLRUD(nGoodsSelY,Button.length, keycode, 2);
    }else if(nSelDetailed==2){
    	// Lines that fit the 240-pixel panel; nLineH 20 gives 12, so 15 lines give runLRUD a range
    	// of 4 offsets. Scrolling happens only when the text overflows.
    	int num=240/disp.nLineH;
    	if(itemInfo.length>num) nOffset=MainDisp.runLRUD(nOffset, itemInfo.length-num+1, keycode, 2);
    }
    	disp.clearKey();
       break;
		 case 10: AddHp=AddMp=AddDef=AddAtk=AddCri=AddMiss=AddPojia=AddStun=AddFreeze=AddDot=AddXixue=0;
		   	if(nUILayer==1&&nSelDetailed==0){
		   	 MoveStr=MoveTime=0;
		   		// Next category wraps from 7 to 0.
		   		if(nGoodsType==7){ nGoodsType=0;//右
  			  }else{nGoodsType++;}
			    getSetTempGoods(3,nGoodsType);
			    nGoodsTotal=getTotalGoods(0,0);
			    nGoodsSel=0;
			    disp.clearKey();
		   	}break;
		  }
		nDrawClass=3;
		game.bUpdate |= 1;
	}
	void doSelect(int key){
		// Button[key] holds a flag index from checkButtonType: 7 crafts and closes the popup, 10
		// opens the detail panel scrolled to the top.
		switch(Button[key]){
			case 7://进入合成
			{	
				combine();//进入合成	
				nSelDetailed=0;
				nGoodsSelY=0;
				resetButton();break;
			}
			case 10:nOffset=0;nSelDetailed=2;nGoodsSelY=0;	resetButton();break;//详细资料
		 }
	}
	/**
	 * Draws each frame: background and role, the eight category icons, the current page of recipes
	 * coloured by quality, the ingredient panel, then the popup or detail overlay; it ends by
	 * clearing game.bUpdate.
	 */
	@Override
	void drawUI(Graphics dst,int no) {
			disp.drawFrame(dst, -10, -5, disp.decWidth+20, disp.decHeight+10, 0xFFE9BD, 16, 16, 1, 0x05, 0x03);//FrameX,FrameY,FrameW,FrameH
			disp.drawUI(dst,disp.uiSTRole2, disp.decWidth/2, disp.decHeight/2, 4, 0x00,null);
		drawRole(dst,nDrawClass,0);
		short rect[];
		int rectxpoint=-1;
		int rectypoint=-1;
		rect=disp.Fin_getFrame(null, disp.uiSTStatus2, disp.decWidth/2, disp.decHeight/2, nDrawClass, 2);
		short itemBox[] = { rect[0],  rect[1]};//物品名称面板
		rect=disp.Fin_getFrame(null, disp.uiSTStatus2, disp.decWidth/2, disp.decHeight/2, nDrawClass, 3);
		short combineTime[] = {  rect[0],  rect[1]};
		rect=disp.Fin_getFrame(null, disp.uiSTStatus2, disp.decWidth/2, disp.decHeight/2, nDrawClass, 4);
		short description[] = { rect[0],  rect[1]};
		rect=disp.Fin_getFrame(null, disp.uiSTStatus2, disp.decWidth/2, disp.decHeight/2, nDrawClass, 5);
		short list[] = {  rect[0],  rect[1]};
		drawCompare(dst,0x11);//面板比较
		// Tab icons use sprite 54+i; the selected tab's position is kept for the cursor, which is
		// drawn only in tab mode inside the panel.
		for(int i=0;i<8;i++){
		rect=disp.Fin_getFrame(null, disp.uiSTStatus2, disp.decWidth/2, disp.decHeight/2, nDrawClass, 6+i);
		if(i==0)disp.drawUI(dst,disp.uiSTRole, rect[0]-42, rect[1]-11, 5, 0x03,null);
		if(i==nGoodsType) { rectxpoint=rect[0]; rectypoint=rect[1]; }
		disp.drawUI(dst,disp.uiSTRole, rect[0]-7, rect[1]-7, 9, 54+i,null);	
		}
		if(rectxpoint!=-1&&rectypoint!=-1){
				if(nUIStatus==0&&nUILayer==1){
	disp.drawUI(dst,disp.uiSTRole2, rectxpoint, rectypoint, 3, 0,null);
	}
	}
		rect=disp.Fin_getFrame(null, disp.uiSTStatus2, disp.decWidth/2, disp.decHeight/2, nDrawClass, 18);
	 	 short tempX7=rect[0];
	 	 short tempY7=rect[1];
	 	 rect=disp.Fin_getFrame(null, disp.uiSTStatus2, disp.decWidth/2, disp.decHeight/2, nDrawClass, 19);
	 	 	 byte l=nByteDataWH[2];
	 	 	byte f=nByteDataWH[0];
		// Centres the grid between frames 18 and 19: the space left after (columns−1) and (rows−1)
		// pitches and a 16-pixel cell is halved; with one column ListX sits halfway across, minus
		// 2 pixels.
		int ListX=tempX7+(rect[0]-tempX7-(f-1)*l-16)/2-2;//确定每个标准按钮之间的间隔
		int ListY=tempY7+(rect[1]-tempY7-(nByteDataWH[1]-1)*l-16)/2;
		int nRowLen = (nGoodsTotal/nByteDataWH[0]) + ((nGoodsTotal%nByteDataWH[0]+(nByteDataWH[0]-1))/nByteDataWH[0]);	
		if(nRowLen>nByteDataWH[1]) nRowLen=nByteDataWH[1];
		int max=(nGoodsSel/(nRowLen*nByteDataWH[0]))*(nRowLen*nByteDataWH[0]);
		int ypoint=0;
		int xoint=ListX;
		ypoint+=ListY;
		int i=0;
		int k=max;
		for ( i = 0; i < nRowLen; i++) {
		for (int j = 0; j < nByteDataWH[0]; j++) {
		k=i*nByteDataWH[0]+j+max;
		int xoint2=xoint+l*j;
		// Quality field 13 picks the colour: 0 or 1 white, 2 green, 3 cyan, 4 purple, 5
		// orange-red, 6 red; other values keep the previous colour. The name is drawn before the
		// end check, so the first cell past nGoodsTotal also draws getItemName's result, which is
		// empty in list mode.
		String str =getItemName(k,false);
		int Data14=0;
		if(nUIStatus==0){
		Data14=0;
		}else if(nUIStatus==1&&nTempGoods!=null&&k<nTempGoods.length){
		if(nTempGoods[k][3]<16) Data14=disp.vecGetSetData(nTempGoods[k][3]<9?disp.nFurnishmentData:disp.nPotionsData, nTempGoods[k][0], 13, 0, null, false);
		}
		switch (Data14){
		case 0:case 1:dst.setColor( 0xFFFFFF);break;
		case 2: dst.setColor( 0x00FF00 );break;
		case 3: dst.setColor(0x39E7EF);break;
		case 4: dst.setColor(0xC100D8);break;
		case 5: dst.setColor(0xEE3E00);break;
		case 6: dst.setColor(0xFF0000);break;
		}
		dst.drawString(str, xoint2+108, ypoint-8, 17);
		if(k>=nGoodsTotal) break;
		else
		if(nTempGoods!=null&&k<nTempGoods.length){
				disp.drawUI(dst,disp.uiSTRole, xoint2+1, ypoint+1, 9, nTempGoods[k][10],null);
			}
		// The cursor sits 8 pixels inside the selected cell; both loops stop once k reaches
		// nGoodsTotal.
		if(k==nGoodsSel){
		rectxpoint=xoint2+8;
		rectypoint=ypoint+8;
								}	
						}
		if(k>=nGoodsTotal) break;
								ypoint+=l;
					}
		if(rectxpoint!=-1&&rectypoint!=-1){
		if(nUIStatus==1&&nUILayer==1){
	disp.drawUI(dst,disp.uiSTRole2, rectxpoint, rectypoint, 3, 0,null);
			}
		}
		 // Same quality colours for the heading, except that 0 and 1 draw black.
		 rect = disp.Fin_getFrame(null, disp.uiSTStatus2, disp.decWidth/2, disp.decHeight/2, nDrawClass, 4);
			String str=getItemName(nUIStatus==1?nGoodsSel:nGoodsType,false);
			 int Data14=0;
			if(nUIStatus==0) Data14=0;
			else if(nUIStatus==1&&nTempGoods!=null&&nGoodsSel<nTempGoods.length&&nTempGoods[nGoodsSel][3]<16) Data14=disp.vecGetSetData(nTempGoods[nGoodsSel][3]<9?disp.nFurnishmentData:disp.nPotionsData, nTempGoods[nGoodsSel][0], 13, 0, null, false);
			else Data14=0;
			switch(Data14){
			case 0:case 1:dst.setColor( 0);break;
			case 2: dst.setColor( 0x00FF00);break;
			case 3: dst.setColor(0x39E7EF);break;
			case 4: dst.setColor(0xC100D8);break;
			case 5: dst.setColor(0xEE3E00);break;
			case 6: dst.setColor(0xFF0000);break;
			}
    		if(nUILayer==1){
    			if(nUIStatus==0) dst.drawString(str, (list[0]-description[0])/2+description[0], description[1]+5, 17);
	    		if(nUIStatus==1&&nTempGoods!=null&&nGoodsSel<nTempGoods.length){
	    		// Ingredient panel, clipped between the description and list frames. Each row
	    		// shows icon [4], name and owned/needed; field [3] picks the counter: below 9
	    		// equipment, below 17 potions, 17 goods offset by nGoodsOffset, 18 and up soul.
	    		// Rows 1 and 2 appear only when their kind is nonzero.
	    		short[][] NeedItem=NeedItemAmount(nTempCombineGoodsID[nGoodsSel]);
	    		ypoint=(short)(description[1]+0);
	    		int ylen=ypoint+1+2;
	    		short[] CliprRect={(short) (description[0]+0+5),(short) (ypoint+0),(short) (list[0]-5),(short) (list[1]+0)};
	    		dst.setClip(description[0], ypoint+0, list[0]-description[0]+0,list[1]-ypoint+0);
	    		dst.drawString(str,description[0]+5,ylen-MoveStr,20);
	    		// Row pitch is nLineH−offsetY, with 20 extra before the first row; with
	    		// description y 100, nLineH 20 and offsetY 0, the name sits at 103 and the rows at
	    		// 143, 163 and 183.
	    		ylen+=disp.nLineH-offsetY;
    			ylen+=20;
						int icon1=NeedItem[0][4];
						disp.drawUI(dst,disp.uiSTRole, description[0]+21, ylen+1-MoveStr, 9,icon1,CliprRect);
						String Name1=getNeedItemName(NeedItem[0][3],NeedItem[0][1]);
						MainDisp.drawDString(Name1,(description[0]+21+20),(ylen-2-MoveStr),dst, 0x656565,0,20);
						int amount=0;
						if(NeedItem[0][3]<9)  amount=game.ItemAmount(NeedItem[0][1],true,true);							
						else if(NeedItem[0][3]<17)  amount=game.ItemAmount(NeedItem[0][1],false,false);
						else if(NeedItem[0][3]<18)  amount=game.ItemAmount(game.player.nGoodsOffset+NeedItem[0][1], false, false);
						else amount=game.player.nSoul;
						game.disp.drawString(dst,(description[0]+21+25+MainDisp.font.stringWidth(Name1)),(ylen+4-MoveStr), String.valueOf(amount)+"/"+NeedItem[0][2],false,CliprRect,14,7);
						if(NeedItem[1][0]!=0){
							ylen+=disp.nLineH-offsetY;
							icon1=NeedItem[1][4];
							disp.drawUI(dst,disp.uiSTRole, description[0]+21, ylen+1-MoveStr, 9, icon1,CliprRect);
							Name1=getNeedItemName(NeedItem[1][3],NeedItem[1][1]);
							MainDisp.drawDString(Name1,(description[0]+21+20),(ylen-2-MoveStr),dst,  0x656565,0,20);
								 amount=0;
							if(NeedItem[1][3]<9)  amount=game.ItemAmount(NeedItem[1][1],true,true);
							else if(NeedItem[1][3]<17)  amount=game.ItemAmount(NeedItem[1][1],false,false);
							else if(NeedItem[1][3]<18)  amount=game.ItemAmount(game.player.nGoodsOffset+NeedItem[1][1], false, false);
							else amount=game.player.nSoul;
							game.disp.drawString(dst,(description[0]+21+25+MainDisp.font.stringWidth(Name1)),(ylen+4-MoveStr), String.valueOf(amount)+"/"+NeedItem[1][2],false,CliprRect,14,7);
						}
						if(NeedItem[2][0]!=0){
							ylen+=disp.nLineH-offsetY;
							icon1=NeedItem[2][4];							
							disp.drawUI(dst,disp.uiSTRole, description[0]+21, ylen+1-MoveStr, 9,icon1,CliprRect);
							Name1=getNeedItemName(NeedItem[2][3],NeedItem[2][1]);
							MainDisp.drawDString(Name1,(description[0]+21+20),ylen-2-MoveStr, dst, 0x656565,0,20);
								 amount=0;
							if(NeedItem[2][3]<9)  amount=game.ItemAmount(NeedItem[2][1],true,true);							
							else if(NeedItem[2][3]<17)  amount=game.ItemAmount(NeedItem[2][1],false,false);	
								else if(NeedItem[2][3]<18)  amount=game.ItemAmount(game.player.nGoodsOffset+NeedItem[2][1], false, false);
								else amount=game.player.nSoul;					
							game.disp.drawString(dst,(description[0]+21+25+MainDisp.font.stringWidth(Name1)),ylen+4-MoveStr, String.valueOf(amount)+"/"+NeedItem[2][2],false,CliprRect,14,7);
							}					
							
					}							
			}
		// Restores the full-screen clip so the overlays are not cut.
		dst.setClip(0,0,disp.decWidth, disp.decHeight);
		
		if(nSelDetailed==1){
		// Popup height is 40 per button plus one more; two buttons give 120, centred vertically.
		int WH = (short)((short)(Button.length+1)*40);//长度
		int W = 160;//长度
		int H = MainDisp.decHeight/2;
			disp.drawFrame(dst, disp.decWidth/2-W/2-5, H-WH/2, W+10, WH, 0xE7DFB5, 16, 16, 1, 0x05, 0x03);//FrameX,FrameY,FrameW,FrameH
			drawButton(dst,disp.decWidth/2-W/2, disp.decHeight/2+WH/2,3);		
			disp.RectX=disp.decWidth/2-W/2;
			disp.RectY=(disp.decHeight/2-WH/2+0)+5;
			disp.RectW=W;
			disp.RectH=20;
			for(i=0;i<Button.length;i++){
			disp.drawUI(dst,disp.uiSTRole,disp.decWidth/2, (disp.decHeight/2-WH/2+0)+5+3+i*40, 22, Button[i], null);
				if(i==nGoodsSelY){
					int nTempAnima2FrameSel=game.nGameStatus[0];
					// Cursor bob: the offset cycles 1..3, advancing every two ticks of
					// nGameStatus[0]; 7 gives 3%3+1 = 1.
					nTempAnima2FrameSel = ((nTempAnima2FrameSel/2)%3 + 1 ) ;
					disp.drawUI(dst, disp.uiSTRole, disp.decWidth/2+6+nTempAnima2FrameSel, (disp.decHeight/2-WH/2+0)+5+i*40+nTempAnima2FrameSel+10, 5, 0x02, null);
				}
			}
		}
		if(nSelDetailed==2){
		int W = 240;//长度
		int WH = 250;
		int H = MainDisp.decHeight/2;
		disp.drawFrame(dst, disp.decWidth/2-W/2-5, H-WH/2, W+10, WH, 0xE7DFB5, 16, 16, 1, 0x05, 0x03);//FrameX,FrameY,FrameW,FrameH
		String linshi="";
		 // Weapons get an enchant line, from the worn slot 0 in tab mode or from type-1 recipes in
		 // list mode; id [4] is looked up at id + nFMOffset − 1 and its second '/' piece shown, or
		 // 无 when the id is 0.
		 if(nUIStatus==0&&nGoodsType==0||nUIStatus==1&&nTempGoods[nGoodsSel][3]==1){
			 String [] data= {""};
			 short item=(nUIStatus==0?game.player.nFurnishment[0][4]:nTempGoods[nGoodsSel][4]);
			 if(item>0){
				disp.vecGetSetData(disp.nPotionsData, (nUIStatus==0?game.player.nFurnishment[0][4]:nTempGoods[nGoodsSel][4])+game.player.nFMOffset-1, 0, 0, data, false);
				data[0]=game.disp.splitString( data[0], '/')[1];
				}else data[0]="无";
				linshi+=(""+"\n");	
				linshi+=("附魔："+data[0]);	
		 }
		 // Socket count comes from checkHole on the recipe id or, in tab mode, on the worn piece
		 // (nShortData stores id+1); each gem id in [5+i] is shown the same way using
		 // nBaoshiOffset.
		 byte nHole=checkHole(nUIStatus==1?nTempGoods[nGoodsSel][0]:(game.player.nShortData[15+nGoodsType]-1));
			if(nHole>0&&nUIStatus==0||nHole>0&&nUIStatus==1&&nTempGoods[nGoodsSel][3]<9){//镶嵌孔
				for(i=0;i<nHole;i++){	
				String[] data= {""};
				short item=(nUIStatus==0?game.player.nFurnishment[nGoodsType][i+5]:nTempGoods[nGoodsSel][i+5]);
				if(item>0){
				disp.vecGetSetData(disp.nPotionsData,(nUIStatus==0?game.player.nFurnishment[nGoodsType][i+5]:nTempGoods[nGoodsSel][i+5])+game.player.nBaoshiOffset-1, 0, 0, data, false);
				data[0]=game.disp.splitString( data[0], '/')[1];
				}else data[0]="无";
				linshi+=("\n"+"孔"+(i+1)+"："+data[0]);
										}
		 	}
		
		// The whole text is rewrapped to W−10 every frame into itemInfo; arrows show when scrolled
		// down or when lines remain below the visible num.
		linshi=(getItemName(nUIStatus==1?nGoodsSel:nGoodsType,false)+"：\n"+getItemInfo(nUIStatus==1?nGoodsSel:nGoodsType)+linshi);
		itemInfo = disp.splitString( linshi,W-10,false,0,true);
		Dialog.getInstance(game).drawMessage( dst,disp.decWidth/2-W/2+5,disp.decHeight/2-WH/2+5, W+10, WH-5, itemInfo, nOffset,null,  0xFFFFFF, 0,false);
		int num=240/disp.nLineH;
		if(nOffset>0) disp.drawUI(dst,disp.uiMenu, disp.decWidth/2-15, disp.decHeight/2+WH/2-15, 4, 0x02, null);
    	if(nOffset+num<itemInfo.length) disp.drawUI(dst,disp.uiMenu, disp.decWidth/2+5,disp.decHeight/2+WH/2-15, 4, 0x03,null);
    	drawButton(dst,disp.decWidth/2-W/2, disp.decHeight/2+WH/2,2);
	}
	disp.drawUI(dst, disp.uiSTStatus2, disp.decWidth/2, disp.decHeight/2, 26, -1, null);
	// Clears the redraw request that doKey sets.
	game.bUpdate = 0;
	}
	/**
	 * Returns the description piece (index 1 after splitting on '/') for a list entry, choosing
	 * the table by type: 17 and up goods (id minus nGoodsOffset), 9–16 potions, otherwise
	 * equipment. Tab mode or an out-of-range index returns "".
	 */
	String getItemInfo(int i){
		String[] linshi = {""};
		if(nUIStatus==1){
			if(nTempGoods!=null&&i<nTempGoods.length){
				if(nTempGoods[i][3]>=17) disp.vecGetSetData(disp.nItemData, nTempGoods[i][0]-game.player.nGoodsOffset, 0, 0, linshi, false);
				else if(nTempGoods[i][3]>=9)disp.vecGetSetData(disp.nPotionsData, nTempGoods[i][0], 0, 0, linshi, false);
				else disp.vecGetSetData(disp.nFurnishmentData, nTempGoods[i][0], 0, 0, linshi, false);
				linshi[0]=game.disp.splitString( linshi[0], '/')[1];
		 	}
		}
		return  linshi[0];
	}
	/**
	 * In tab mode it returns the category label and ignores i; in list mode it returns the name
	 * piece (index 0) from the same tables as getItemInfo, with the 卓越的 prefix for rare equipment.
	 * An out-of-range index or unknown category returns "".
	 */
	String getItemName(int i,boolean isRare){
		String[] linshi = {""};
		if(nUIStatus==0){
				switch(nGoodsType){
			case 0:linshi[0]="武器";break;
			case 1:linshi[0]="防具1";break;
			case 2:linshi[0]="防具2";break;
			case 3:linshi[0]="防具3";break;
			case 4:linshi[0]="防具4";break;
			case 5:linshi[0]="戒指";break;
			case 6:linshi[0]="项链";break;
			case 7:linshi[0]="翅膀";break;
			case 8:linshi[0]="道具";break;
		}
		}else if(nUIStatus==1){
			if(nTempGoods!=null&&i<nTempGoods.length){
			if(nTempGoods[i][3]>=17){
				disp.vecGetSetData(disp.nItemData, nTempGoods[i][0]-game.player.nGoodsOffset, 0, 0, linshi, false);
				linshi[0]=game.disp.splitString( linshi[0], '/')[0];
			}
			else if(nTempGoods[i][3]>=9){
				disp.vecGetSetData(disp.nPotionsData, nTempGoods[i][0], 0, 0, linshi, false);
				linshi[0]=game.disp.splitString( linshi[0], '/')[0];
			}
			 else {
			 	disp.vecGetSetData(disp.nFurnishmentData, nTempGoods[i][0], 0, 0, linshi, false);
			 	linshi[0]=game.disp.splitString( linshi[0], '/')[0];
			 	 if(isRare) linshi[0]="卓越的"+linshi[0];
			 }
		   }
		}
		return  linshi[0];
	}
	
	/**
	 * Same lookup keyed by a requirement's table type and raw id: ids are used as stored, with no
	 * nGoodsOffset subtraction, and a type of 18 or more gives the soul label.
	 */
	String getNeedItemName(int type,int id){
		String[] linshi = {""};
		if(type>=18){
		linshi[0]= "魂";
		}else if(type>=17){	
		disp.vecGetSetData(disp.nItemData, id, 0, 0, linshi, false);
		 linshi[0]=game.disp.splitString( linshi[0], '/')[0];
	 	 }
		else if(type>=9){
		disp.vecGetSetData(disp.nPotionsData, id, 0, 0, linshi, false);
		 linshi[0]=game.disp.splitString( linshi[0], '/')[0];
	 	 }else{
	 	 disp.vecGetSetData(disp.nFurnishmentData, id, 0, 0, linshi, false);
	 	linshi[0]=game.disp.splitString( linshi[0], '/')[0];
	 	 }
		 return  linshi[0];
	}
	
	/**
	 * Grants the item that combine's shortfall path recorded, without consuming any ingredient;
	 * type-1 results are always made rare here. It also sets game.combineOk and autosaves.
	 */
	public void payForCombine(){
		if(nTempGoods[selectIndex][3]==1){
		nTempGoods[selectIndex][9]=1;//可以添加稀有
		}
	 	addGoods(nTempGoods[selectIndex],1);
		getSetTempGoods(3,nGoodsType);
		game.combineOk=true;
		disp.AutoSave();
	}
}
