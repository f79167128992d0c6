/*
 * Shows a scrollable map of 75 nodes and lets the player move a selection cursor between them.
 * nMapAddress places each node on a 40-pixel grid, nMapConnect lists the lines drawn between
 * nodes, and nMapMoveID gives each node's neighbour in four directions. doKey turns taps into key
 * codes, then switches between layer 0 and layer 1 (nUILayer), exits, or steps the selection
 * through moveXY and moveMap, which recentre dx and dy. drawUI draws the frames and calls drawMap
 * for links, nodes, the player's node, task markers and, in layer 1, the arrows. nUIStatus, copied
 * from game.nTaskMap, decides what confirm and back do.
 */
package com.yc;

import sevn.android.api.lcdui.Graphics;

public class UI_Map extends GameUI{

	/**
	 * Each row is {from, to, kind}: kind 1 is a horizontal link with from on the left, kind 0 a
	 * vertical link with from on top, kind 3 a diagonal rising right. Both ends are pulled in by
	 * nRectDistance2, so {62,61,1} runs from 62's centre plus 8 in x to 61's centre minus 8.
	 */
	protected byte[][] nMapConnect = {
			{62,61,1}, {62,59,0}, {59,60,1},{61,60,0},
			{44,43,1}, {43,42,0}, {42,41,1},{40,41,0},
			{46,45,0}, {45,35,0}, {35,33,1},{37,36,0}, {36,33,0},  {33,31,0},{32,31,1},
			                      {33,34,1},{38,34,0},{31,30,1},{30,29,0},{29,28,0} ,{40,39,1},{40,41,0},{31,39,0},
			{57,56,1}, {56,55,1},{54,55,0},{54,28,1},{28,27,1},
			{25,24,0}, {24,26,0},{26,27,0},{24,21,1},{27,47,1},
			{63,64,1}, {64,65,0},{65,66,1},{66,67,1},{68,67,0},{70,68,1},{71,70,0},{69,68,0}, 
			{21,20,1}, {20,19,1},{21,22,0},{22,23,1},{23,47,0}, 
			{15,17,0}, {15,14,1},{19,14,0},{14,16,1},{14,13,0} ,{16,18,0},{13,12,0},
			{47,48,0}, {52,48,1},{48,49,0},{50,49,1},{51,50,1},{50,8,0},{8,9,0},{9,10,1},{10,11,1},{11,12,1} ,{53,1,0},  
			{1,2,1},   {2,3,1},{4,3,0},{5,4,1},{6,5,0}, 
			{3,7,1},  {7, 	0,1},  	    
			{51,52,3},
	};
	/**
	 * Pixels per grid step; grid (5,10) lands 200 and 400 pixels from the dx/dy origin.
	 */
	protected byte nRectDistance = 40;
	protected byte nRectDistance2 = 8;
	
	/**
	 * Indexed by task number, giving the node where an active task's marker is drawn; drawMap
	 * reads one entry per game.nGameTask row, so it needs at least that many, and each value other
	 * than -1 must be a node index 0..74.
	 */
	protected short[] nMapTaskGuide2 = { //-1不显示
			0,   4,4,6,6,7,8,9,12,12,14,15,19,23,25,25,28,28,29,31,39,36,25,39,42,42,43,44,44,39,54,57,32,39,6,6,25,25,51,39,46,36,
		    65,65,66,70,70,71,73,73,74,10,9,11,11,18,26,25,27,28,31,32,45,
	};
	
	/**
	 * Extra pan added to every drawn position; nothing in this class changes it from 0.
	 */
	private int nMapOffsetX = 0;
	private int nMapOffsetY = 0;
	/**
	 * Row n lists the node reached from node n going south, east, north and west; an entry equal
	 * to n is a dead end, as node 46 going north or west.
	 */
	protected byte[][] nMapMoveID = {
//			南：0 东：1 北：2 西：3
			{0,9,28,7}, {1,2,53,1}, {2,3,5,1}, {3,7,4,2}, {3,8,56,5}, {2,4,6,53}, {5,51,57,6}, {7,0,55,3}, {9,8,50,4}, 
			{9,10,8,0}, {10,11,49,9}, {11,12,17,10}, {12,74,13,11}, {12,18,14,17}, {13,16,19,15}, {17,14,67,23}, {18,16,16,14}, {11,13,15,47}, {73,18,16,13}, 
			{14,19,19,20}, {23,19,66,21}, {22,20,65,24}, {52,23,21,26}, {47,15,20,22}, {26,21,25,30}, {24,65,63,34}, {27,22,24,29}, {51,47,26,28}, {0,27,29,54}, 
			{28,26,30,39}, {29,24,34,31}, {39,30,33,32}, {40,31,35,60}, {31,34,36,35}, {30,25,38,33}, {32,33,45,61}, {33,38,37,45}, {36,71,37,46}, {34,63,38,36}, 
			{54,29,31,40}, {41,39,32,43}, {56,54,40,42}, {57,41,43,58}, {42,40,60,44}, {58,43,59,44}, {35,36,46,45}, {45,37,46,46}, 
			{48,17,23,27}, {49,73,47,52}, {10,72,48,50}, {8,49,52,51},{51,50,27,6},{50,48,22,55},{1,5,58,53},{55,28,39,41},{7,52,54,56},{4,55,41,57},{6,56,42,57},
			{53,42,44,58},{44,60,62,59},{43,32,61,59},{60,35,61,62},{59,61,62,62},
			{25,64,63,38},{65,70,64,63},{21,66,64,25},{20,67,70,65},{15,67,68,66},{67,68,69,70},{68,69,69,71},{66,68,71,64},{70,69,71,37},
			{74,72,73,49},{72,73,18,48},{74,74,72,12},
	};
	
	/**
	 * Row n is {grid x, grid y, icon frame} for node n.
	 */
	protected short[][] nMapAddress = { 	
		{5,10,2}, {1,10,5}, {2,10,3}, {3,10,3}, {3,9,3}, {2,9,3}, {2,8,3}, {4,10,3}, 
		{7,9,2}, 
		{7,10,2}, {8,10,2}, {9,10,2}, {10,10,2}, 
		{10,06,05}, {10,05,05}, {9,05,05}, {11,05,05}, {9,06,05}, {11,06,05}, 
		{10,04,05}, {8,04,05}, {07,04,05}, {07,05,05}, {8,05,05}, {06,04,05}, {06,03,05}, {06,05,05}, 
		{06,06,02}, {05,06,02}, {05,05,04}, {05,04,04}, {04,04,04}, {03,04,04}, {04,03,04}, {05,03,04}, 
		{03,03,04}, {04,02,04}, {04,01,04}, {05,02,04}, 
		{04,05,07},{03,05,07},{03,06,07},{02,06,07},{02,05,07},{01,05,07},
		{03,02,04}, {03,01,04}, 
		{8,06,02}, {8,07,02}, {8,8,02}, {07,8,02}, {06,8,02}, 
		{07,07,05},{01,9,05},
		{04,06,4}, {04,07,4}, {03,07,4}, {02,07,4}, {01,06,7},
		{01,04,4},{02,04,2},{02,03,5},{01,03,7},
		{06,02,6},{07,02,6},{07,03,6},{8,03,6},{9,03,6},{9,02,6},{9,01,6},{8,02,6},{8,01,6},
		{11,8,4},{11,07,4},{11,10,2},
	};
	
	/**
	 * Node under the cursor; starts at the player's node and changes only in moveMap.
	 */
	protected byte nMapID;
	
	/**
	 * Origin that puts the selected node at screen centre: dx = decWidth/2 - gridX*40, so node 0
	 * at grid x 5 gives decWidth/2 - 200.
	 */
	short dx;
	short dy;
	public UI_Map(Games game) {
		super(game);
		disp = game.disp;
		dx =(short) ((MainDisp.decWidth/2 - nMapAddress[game.TollGate][0]*nRectDistance));
		dy =(short) (MainDisp.decHeight/2 - nMapAddress[game.TollGate][1]*nRectDistance);

		nMapID = game.TollGate;
		nUIStatus = game.nTaskMap;
	}

	void doKey(int nKeyCode,int nKeyType,int nKeyPoint) {
		
		// Taps are ignored while the pet guide shows; key codes still reach the switch below.
		if(!game.player.PetGuide){
			disp.ClearPointerRect();
			if(nKeyPoint!=0){
				// x comes packed in the high 16 bits, y in the low 16.
				int nPointX = nKeyPoint>>16;
				int nPointY = nKeyPoint&0xffff;
				disp.clearPointer();
				
				short[] st= disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth /2,  MainDisp.decHeight/2, nDrawClass, 0);
				short frame1_x = st[0];
				short frame1_y = st[1];
				st = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth /2,  MainDisp.decHeight/2, nDrawClass, 1);
				disp.setPointerRect(0, frame1_x, st[1]-40, 40, 40, 4);
				disp.setPointerRect(1, st[0]-50, frame1_y, 50, 50, -6);
				disp.PointerArea(nPointX, nPointY);
				if(nUIStatus ==-1){
					PointBar(nPointX, nPointY);
				}
				if(nUILayer==0){
					// In layer 0 the whole screen maps to -6, so a tap anywhere counts as confirm.
					disp.setPointerRect(2, 0, 0, MainDisp.decWidth, MainDisp.decHeight, -6);
					nKeyCode = disp.PointerArea(nPointX, nPointY);
				}
				else{
					st= disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth /2,  MainDisp.decHeight/2, nDrawClass, 0);
					short frame3_x = st[0];
					short frame3_y = st[1];
					st = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth /2,  MainDisp.decHeight/2, nDrawClass, 1);
					// distance cycles 1,2,3, two ticks per step (counter 7 gives 3%3+1 = 1); rects
					// 2 to 5 map to 11, 13, 9 and 15, codes moveXY reads as west, east, north and
					// south.
					int distance = (game.nGameStatus[0]/2)%3+1;
					disp.setPointerRect(2, frame3_x+10-distance, (st[1]+frame3_y)/2 -6, 21, 21, 11);
					disp.setPointerRect(3, st[0]-35+distance, (st[1]+frame3_y)/2 -6, 21, 21, 13);
					disp.setPointerRect(4, MainDisp.decWidth /2-12, frame3_y+40-distance, 21, 21, 9);
					disp.setPointerRect(5, MainDisp.decWidth /2-12, st[1]-40+distance, 21, 21, 15);
					nKeyCode = disp.PointerArea(nPointX, nPointY);
				}
			}
		}
		
		switch(nKeyCode){
		
		case -6:
		case 12:
		case 23:
			if(nUILayer==0){
				nUILayer = 1;
			}else{
				// Opened from the task map, confirm in layer 1 clears game.nTaskMap and closes,
				// and the return skips the redraw request below; otherwise it sets the NPC task
				// status and empties game.nother.
				if(nUIStatus !=-1){
					game.nTaskMap = -1;
					nUILayer = 0;
					ExitGameUI();
					return;
				}else{
					game.getSetStatus(0, Games.GS_NPCTASK, true);
					game.nother.removeAllElements();
					game.nother.trimToSize();
					game.inUI = true;
				}
			}
			disp.clearKey();
			break;
		// Back leaves layer 1 or, from layer 0, closes the map, but only when nUIStatus is -1;
		// otherwise it only clears the key.
		case 4:
			if(nUILayer==1){
				if(nUIStatus ==-1){
					nUILayer=0;
				}
			}else{
				if(nUIStatus ==-1){
					game.inUI = false;
					ExitGameUI();
					return;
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
			// In layer 0, codes 22, 21, 11 and 13 go to InterfaceSwitch, 20 and 15 enter layer 1,
			// and 19 and 9 do nothing; in layer 1 all eight step the selection.
			if(nUILayer==0){
				if(nKeyCode == 22 || nKeyCode == 21 || 
						nKeyCode == 11 || nKeyCode == 13){
					InterfaceSwitch(nKeyCode, nDrawClass);
				}
				if(nKeyCode == 20 || nKeyCode == 15){
					nUILayer = 1;

				}
				disp.clearKey();
			}
			else{
				moveXY(nKeyCode);
				disp.clearKey();
			}
			break;
		}
		// Requests a redraw after every key except on the paths that returned after ExitGameUI.
		nDrawClass = 7;
		game.bUpdate|=1;
	}

	void drawMap(Graphics g){
		
		short[] st = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth /2,  MainDisp.decHeight/2, nDrawClass, 2);
		short x=st[0],y = st[1];
		st = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth /2,  MainDisp.decHeight/2, nDrawClass, 3);

		// Frames 2 and 3 are the panel's corners; drawing is clipped 3 pixels inside them, and uiG
		// passes that box as {left, top, right, bottom}.
		g.setClip(x+3, y+3, st[0]-x-6, st[1]-y-6);
		short[] uiG = {(short)(x+3),(short)(y+3),(short)(st[0]-3),(short) (st[1]-3)};
		
		for(int i =0; i < nMapConnect.length; i++){
			g.setColor(0x9c9c9c);
			g.drawLine(dx+nMapOffsetX+nMapAddress[nMapConnect[i][0]][0]*nRectDistance+
					(nMapConnect[i][2]==0?0:nRectDistance2), 
			dy +nMapOffsetY+nMapAddress[nMapConnect[i][0]][1]*nRectDistance+
					(nMapConnect[i][2]==1?0:nMapConnect[i][2]==3?-nRectDistance2:nRectDistance2),
			
			dx +nMapOffsetX+nMapAddress[nMapConnect[i][1]][0]*nRectDistance-
					(nMapConnect[i][2]==0?0:nRectDistance2),
					dy + nMapOffsetY+nMapAddress[nMapConnect[i][1]][1]*nRectDistance-
							(nMapConnect[i][2]==1?0:nMapConnect[i][2]==3?-nRectDistance2:nRectDistance2));
		}
		
		//地图点
		for(int i = 0; i<=74; i++){
			// Draws nodes 0 to 74, each with its own icon frame.
			disp.drawUI(g,disp.uiSTRole, dx+nMapOffsetX+nMapAddress[i][0]*nRectDistance, 
					dy+nMapOffsetY+nMapAddress[i][1]*nRectDistance,15,nMapAddress[i][2],uiG);
			
		}
		drawPlayer(g,dx+nMapOffsetX,dy+nMapOffsetY,uiG);
		// Tasks with status 1 or 2 get a marker at their nMapTaskGuide2 node.
		for(int i = 0; i< game.nGameTask.length; i++){
			if((game.nGameTask[i][0] == 1 || game.nGameTask[i][0]==2)
					&&nMapTaskGuide2[i]!=-1){
				drawMisson(g, dx+nMapOffsetX+nMapAddress[nMapTaskGuide2[i]][0]*nRectDistance, 
						dy+nMapOffsetY+nMapAddress[nMapTaskGuide2[i]][1]*nRectDistance,uiG);
			}
		}
		if(nUILayer==1){
			short bx=st[0],by = st[1];
			
			// As nAnima steps 1 to 3, each arrow shifts outward, matching the hit areas in doKey.
			int nAnima = (game.nGameStatus[0]/2)%3 + 1;		
			disp.drawUI(g, disp.uiMenu, MainDisp.decWidth/2-4, by -8+nAnima, 4, 3, null);
			disp.drawUI(g, disp.uiMenu, MainDisp.decWidth/2-4, y +2-nAnima , 4, 2, null);
			disp.drawUI(g, disp.uiMenu, bx-10 + nAnima, (by + y)/2, 4, 1, null);
			disp.drawUI(g, disp.uiMenu, x + 11 - nAnima, (by + y)/2, 4, 0, null);
		}
	}
	
	void drawMisson(Graphics g,int x,int y,short[] uiG){
		disp.drawUI(g,disp.uiSTRole,x,y,15,1,uiG);
	}
	
	void drawPlayer(Graphics g,int startX,int startY,short[] uiG){
		disp.drawUI(g,disp.uiSTRole,startX+nMapAddress[game.TollGate][0]*nRectDistance,startY+nMapAddress[game.TollGate][1]*nRectDistance,15,0,uiG);
		int I = game.nGameStatus[0]/4%2;
		// The cursor sits at screen centre because dx and dy keep the selected node there.
		if(nUILayer==1)
			disp.drawUI(g,disp.uiMenu,MainDisp.decWidth/2,MainDisp.decHeight/2,13+I,-1,uiG);
    	g.setColor(0xffffff);
    	// The label is the nMapID-th substring of strGameData[7], centred 25 pixels above frame
    	// 1's y.
    	String str = disp.getSubString(disp.strGameData[7], this.nMapID);
	    short[] st = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth /2,  MainDisp.decHeight/2, nDrawClass, 1);
	    g.drawString(""+str, MainDisp.decWidth /2-MainDisp.font.stringWidth(str)/2, st[1] - 25, 20);
	    
	}

	@Override
	void drawUI(Graphics g,int nX) {
				
		disp.drawFrame(g, -10,-5, MainDisp.decWidth+20,MainDisp.decHeight+10, 0xffe9bd, 16, 16, 1, 5, 3);
		disp.drawUI(g, disp.uiSTRole2, MainDisp.decWidth /2, MainDisp.decHeight/2, 4,0,null);
		
		drawRole(g, nDrawClass, 0);
		
		short[] st = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth /2,  MainDisp.decHeight/2, nDrawClass, 2);
		short x=st[0],y = st[1];
		st = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth /2,  MainDisp.decHeight/2, nDrawClass, 3);
		
		// Width decWidth - 2x keeps the panel symmetric.
		disp.drawFrame(g, x, y, MainDisp.decWidth -x*2, st[1]-y, 0xffe9bd, 12, 12, 1, 5, 1);
		drawMap(g);
		
		// Button 1 when opened from the task map, 4 otherwise, at frame 1's x mirrored across the
		// screen.
		if(nUIStatus !=-1){
			st = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth /2,  MainDisp.decHeight/2, nDrawClass, 1);
			drawButton(g,MainDisp.decWidth-st[0],st[1],1);
		}
		else{
			st = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth /2,  MainDisp.decHeight/2, nDrawClass, 1);
			drawButton(g,MainDisp.decWidth -st[0],st[1],4);
		}
		game.bUpdate = 0;
	}

	
	void moveMap(int nMoveParam){
		// From node 0 going east (index 1) this selects node 9 at grid x 7, so dx becomes
		// decWidth/2 - 280.
		nMapID = nMapMoveID[nMapID][nMoveParam];
		dx = (short)((MainDisp.decWidth/2 - nMapAddress[nMapID][0]*nRectDistance));
	    dy = (short)(MainDisp.decHeight/2 - nMapAddress[nMapID][1]*nRectDistance);

	}
	
	/**
	 * Codes 20/15 are south (0), 19/9 north (2), 22/13 east (1), 21/11 west (3); each code matches
	 * one pair, so a call moves at most once.
	 */
	void moveXY(int nKey){
		if(nKey == 20 ||nKey == 15)
			moveMap(0);
		
		if(nKey == 19 ||nKey == 9)
			moveMap(2);
		
		if(nKey == 22 ||nKey == 13)
			moveMap(1);
		
		if(nKey == 21 ||nKey == 11)
			moveMap(3);
	}
	
}
