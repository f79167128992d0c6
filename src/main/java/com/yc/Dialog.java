/*
 * Runs a single shared dialog that blocks its caller: setInfo lays text out for one of eight
 * display types (nType 0-7), runs a type-specific phase (paging for 1, credits scrolling for 4 and
 * 5, a timed fade for 6, a timed animation for 7), then spins its own key and pointer loop calling
 * disp.update until a result is set. draw and byStepDrawMessage render whatever the static and
 * instance fields currently hold, so setInfo and nBystep must fill strInfo, B_strInfo, strOption
 * and the geometry fields before anything is drawn. On exit setInfo clears that shared state and
 * returns the result flag, with the chosen option index in bits 8 and up.
 */
package com.yc;

import android.util.Log;

import sevn.android.api.lcdui.Graphics;

public class Dialog {
   /**
    * Frame height in pixels for types 0-2; setInfo sets it, and nBystep uses it to size each page.
    */
   public static short nFrameHeight;
   public static String[] strInfo=null;  //要画的资讯以字符串数组的方式放置
   /**
    * Holds setInfo's nType (0-7) and selects the layout branch in draw and byStepDrawMessage.
    */
   public static byte nCharType = 0; //char 种类
   private short nInfoWidth; //画资讯的宽度像素
   public short nwidthb =0;
   private short nInfoHeight;  //资讯的高度像素 
   private short nInfoY; //资讯画出的y位置
   public static String[] strOption=null; //选项的字符串
   private byte nInfoType; //设定资讯的型态
   public static short[] idInfo=null; //装饰的ReourcesID
   private byte nInfoSelect=0; //在选则的时候用来计数
   private short nwidthc;
   
   /**
    * Fade level for type 6, written by Fin_setColor: positive while fading in, negative while
    * fading out; its sign picks the base colour in draw.
    */
   public static int nSetColor = 0;
   /**
    * Speaker name; an empty string means no name plate is drawn. setInfo resets it to empty on
    * every exit, so it must be set before each call.
    */
   public static String nName="";
   /**
    * Percent of the frame's open animation; byStepDrawMessage scales the frame by it, and text is
    * drawn only once it reaches 100.
    */
   public byte nDynamic;
    public short nGel;
    public short nGe;
    public byte imgHeadType;
    /**
     * Height of one option row: the display line height plus 5 pixels.
     */
    public int strOptionLineH;

   
   protected Games game;
   protected MainDisp disp;
   
  
   private Dialog(Games _game) {
	   game=_game;
	   disp = game.disp;
	   strOptionLineH = disp.nLineH + 5;
   }
   
   private static Dialog DiaInstance;
   /**
    * Lazily creates the one instance; _game is ignored on every call after the first.
    */
   public static Dialog getInstance(Games _game){
	   if(DiaInstance ==null)
		   DiaInstance = new Dialog(_game);
	   return DiaInstance;
   }
   /**
    * Bit flags combined into nInfoType: OK and CANCEL add buttons, CLOSE allows closing, and
    * UPDATE forces a full redraw after the dialog ends.
    */
   static final byte MOK=1;
   static final byte MCANCEL=2;
   static final byte MCLOSE=4;
   static final byte MUPDATE=8;
   
   /**
    * With T = (wordChangeTime+1)*1000 ms and e the elapsed time, nSetColor rises as 255*e/T while
    * e < T, is left unchanged between T and 2T, and falls as -255*(e-2T)/T after 2T. Example with
    * wordChangeTime 1: T = 2000, so e = 1000 gives 127 and e = 5000 gives -127.
    */
   void Fin_setColor(){
	   if(System.currentTimeMillis()-game.startTime<(game.wordChangeTime+1)*1000)
	   nSetColor =(int) (255*(System.currentTimeMillis()-game.startTime)/((game.wordChangeTime+1)*1000));
	   else if(System.currentTimeMillis()-game.startTime >(game.wordChangeTime+1)*2000)
		   nSetColor =-(int) (255*(System.currentTimeMillis()-game.startTime-(game.wordChangeTime+1)*2000)/((game.wordChangeTime+1)*1000));
   }
   
   /**
    * 8|MUPDATE equals MUPDATE alone, so no OK, CANCEL or CLOSE bit is set and any confirm or back
    * key closes it. isDialog stays set for type 1, which lets key 4 mark the dialog as skipped.
    */
   void alert(String s,short[] ids,int ntype){
	  if(ntype!=1)  game.isDialog=false;
      setInfo(s,8|MUPDATE,0,null,ids,ntype);
   }
   /**
    * True only when the result is exactly MOK; cancel or close gives false.
    */
   boolean ask(String str,int ntype){
	   game.isDialog=false;
      return setInfo(str,MOK|MCANCEL|MUPDATE,0,null,null,ntype)==1;
   }
   public static int nTempj=0;
   /**
    * Draws the frame for type 1 or 2, then up to numLine lines of B_strInfo starting at nTempj.
    * Each line is drawn one character at a time so that "&d" colour tags and "|" resets can change
    * colour in the middle of a line.
    */
   void byStepDrawMessage(Graphics g,int x,int y1,short[] ids,int numLine,int c){
	   int y= y1;
	   // The frame grows from this centre: x = cx - nDynamic*cx/100 and width =
	   // decWidth*nDynamic/100. With decWidth 250 and nDynamic 50, cx = 120, x = 60 and width =
	   // 125; at 100 the frame spans the full width from x 0.
	   int cx = (MainDisp.decWidth-10)/2;
		    switch(nCharType){
		     case  1:
		      if (ids != null) {
		       // imgHeadType 1 puts the portrait at x 0 and the name plate at the right edge; any
		       // other value mirrors both.
		       if(imgHeadType==1){
		    	  disp.drawFrame(g, ids, 0, MainDisp.decHeight - nFrameHeight-5,game.nGameStatus[0]/2, -1, null);
		       }else{
		          disp.drawFrame(g, ids,MainDisp.decWidth, MainDisp.decHeight - nFrameHeight-5,game.nGameStatus[0]/2, -1, null);
		       }
		      }
		      disp.drawFrame(g,
		        cx - nDynamic * cx / 100 + 0,
		        y + (nFrameHeight / 2 - nFrameHeight / 2 * nDynamic / 100),
		        (MainDisp.decWidth + 0) * nDynamic / 100,
		        (nFrameHeight+5) * nDynamic / 100, 0x130d0d,
		        12, 12, 1, 8, 0);
		      if(!nName.equals("")){
		      if(imgHeadType==1){
			        disp.drawUI(g, disp.uiSTRole, MainDisp.decWidth,  y - 4, 2, -1, null);
			        g.setColor(0xffffff);
					MainDisp.drawDString(nName,MainDisp.decWidth-99,  y - 23,g, 0xffffff, 0, Graphics.HCENTER|Graphics.TOP);     
		      }else{
		    	    disp.drawUI(g, disp.uiSTRole, 0, y - 4, 3, -1, null);
		  	        g.setColor(0xffffff);
					MainDisp.drawDString(nName, 99,  y - 23,g, 0xffffff, 0, Graphics.HCENTER|Graphics.TOP);
		       }
		      }
              break;
             case  2:
		      disp.drawFrame(g,
		        cx - nDynamic * cx / 100 + 0,
		        y + (nFrameHeight / 2 - nFrameHeight / 2 * nDynamic / 100),
		        (MainDisp.decWidth + 0) * nDynamic / 100,
		        (nFrameHeight+5) * nDynamic / 100, 0x130d0d,
		        12, 12, 1, 8, 0);
		      // This break leaves only the switch, so a null ids skips the name plate but the text
		      // below is still drawn.
		      if (ids == null) break;
		      if(!nName.equals("")){
		        disp.drawFrame(g, ids, MainDisp.decWidth / 2-MainDisp.font.stringWidth(nName)/2-10, y+3, 9, -1, null);
		        g.setColor(0xffffff);
				g.drawString(nName, MainDisp.decWidth / 2-MainDisp.font.stringWidth(nName)/2, y, 0);
				// The name takes one line, so the text starts one line lower.
				y = y+disp.nLineH; 
			   }
              break;
             default:break;
		    }
			    g.setClip(x,y1,MainDisp.decWidth, nInfoHeight);
			    // Draws at most numLine lines, starting from the first line of the current page.
			    int num = B_strInfo.length;
			    if(numLine<=num)
			    	num = numLine;
			    int st=nTempj;
			    if(st<0) st=0;
			    // the colour set by '&' carries over to the following lines
			    byte fontType= 0;

		     for(int i1 = 0;i1<num ;i1++){
		      int xx = 0;
		      int yy = i1*disp.nLineH;
		      // Stops at the end of the text or at a null entry.
		      if(i1+st>=B_strInfo.length || B_strInfo[(i1+st)%B_strInfo.length]==null)break;
	           
		      for(int k = 0;k<B_strInfo[(i1+st)%B_strInfo.length].length();k++){
	            if(B_strInfo[(i1+st)%B_strInfo.length].charAt(k)=='&'){
		    	// Expects exactly one digit after '&'. That digit becomes the colour for the rest
		    	// of the line and the lines after it: 1 is red, 2 is light blue, anything else
		    	// uses c.
		    	fontType= (byte) Integer.parseInt(B_strInfo[(i1+st)%B_strInfo.length].substring(k+1,k+2));
		      } else if(B_strInfo[(i1+st)%B_strInfo.length].charAt(k)=='|'){
		    	  fontType = 0;
		      }else if(k>0&&B_strInfo[(i1+st)%B_strInfo.length].charAt(k-1)=='&'){
		    	  // Skips the digit of a tag so it is not drawn.
		    	  continue;
		      }else if(k==0&&(i1+st)!=B_strInfo.length-1&&fontType!=0){
		    	  // Rewrites the stored line so it starts with the active tag, which keeps the
		    	  // colour when this line is drawn on later frames.
		    	  B_strInfo[(i1+st)%B_strInfo.length] = "&"+fontType+B_strInfo[(i1+st)%B_strInfo.length];
		      }
		      else{
		    	  switch(fontType){
		    	  case 1:g.setColor(0xff0000);break;
		    	  case 2:g.setColor(0x70F3FF);break;
		    	  default:
		    	  g.setColor(c);
		    	  break;
		    	  }
		    	  // Type 2 centres each line within nInfoWidth using its measured width; other
		    	  // types draw left-aligned and 2 pixels lower.
		    	  if(nCharType==2){
			          	g.drawString(String.valueOf(B_strInfo[(i1+st)%B_strInfo.length].charAt(k)), 1+x + xx+nInfoWidth/2-disp.getMaxWidth(B_strInfo[(i1+st)%B_strInfo.length])/2,	y+yy, 0);
			          }
			      	else{
					g.drawString(String.valueOf(B_strInfo[(i1+st)%B_strInfo.length].charAt(k)), 1+x + xx, y + yy+2, 0);
				     } 
				
			     
			      // Advances by the width of the character just drawn, because characters are
			      // placed one by one.
			      xx += MainDisp.font.stringWidth(""+B_strInfo[(i1+st)%B_strInfo.length].charAt(k));	
		      }
		     
		      }
		     }       
			    g.setClip(0,0,MainDisp.decWidth, MainDisp.decHeight);
	}  
   
   public static String[] B_strInfo = null; //要画的资讯以字符串数组的方式放置
   /**
    * Resets the page start and drops the paged text, so byStepDrawMessage draws nothing until
    * nBystep fills it again.
    */
   public void clearStepMessage(){
	   nTempj = 0;
	   nwidthc  = 0;
	   nwidthb = 0;
	   B_strInfo = null;
   }
   /**
    * Copies the lines into B_strInfo and carries colour tags across line ends. For type 1 it then
    * waits page by page for a key or tap before returning. strRead needs at least one entry
    * because index 0 is written before the copy.
    */
   void nBystep(String[] strRead,int outputH,boolean isNext,int outw,int y1,int type){
	   clearStepMessage();
	   disp.clearKey();
	   disp.clearPointer();
	   nInfoHeight = (short) (outputH);
	   nInfoWidth = (short) outw;
	   nInfoY =(short) y1;
	   B_strInfo = new String[strRead.length];
	   B_strInfo[0] = "";
	   for(int i=0;i<strRead.length;i++){
		   B_strInfo[i] = strRead[i];
	    }
	   
	   // carry an unclosed colour tag over to the next line
	   for(int i = 0;i<strRead.length;i++){
		      int type1=0;
		      int pos=0;
		      for(int j = 0;j<B_strInfo[i].length();j++){
		    	  if(B_strInfo[i].charAt(j)=='&') {
		    		  type1=1;
		    		  pos=j+1;
		    	  }
		    	  if(type1!=0&&B_strInfo[i].charAt(j)=='|') type1=0;
		      }
		      if(type1!=0&&i+1<strRead.length)
		      B_strInfo[i+1]="&"+B_strInfo[i].charAt(pos)+B_strInfo[i+1];
		      
	   }
	   // A page holds nFrameHeight/nLineH - 1 lines, which is 3 with type 1's four-line frame.
	   // With 7 lines, it waits at num 0 and again at num 3, then returns at 6; setInfo's main
	   // loop shows the last page.
	   if(type==1){
		   int num = 0;
		   while(num+nFrameHeight/disp.nLineH-1<strRead.length)
		   {
			   
			   // Keeps the screen animating until one of the listed keys or a tap arrives.
			   while(true){
				   if(disp.getKey() == -6||
				      disp.getKey() == 4||
				      disp.getKey() == 23||
				      disp.getKey() == 12||
				      disp.getPointer()!= 0)
					break;
				
				   disp.nTimer++;
				   game.nGameStatus[0]++;
				   game.bUpdate|=1;
				   
				   disp.update();
			   }
			   // Returns without clearing key 4, so setInfo keeps it and handles it as back or
			   // skip in its main loop.
			   if(disp.getKey() == 4){
			    return;
		       }
			   disp.clearKey();
			   disp.clearPointer();
			   num+=nFrameHeight/disp.nLineH-1;
			   // byStepDrawMessage reads nTempj as the first line of the page.
			   nTempj = num;
		   
		   }
	    }
	   disp.clearKey();
	   disp.clearPointer();
	   return;
	}
   /**
    * Returns the index of the chosen option, or -1 unless OK ended the dialog. Example: OK on the
    * third option gives 1 | (2<<8) = 0x201; the low byte is 1, so this returns 2. isByStep adds a
    * cancel button.
    */
   int select(String str,String[] str1,boolean isByStep){
	      game.isDialog =false;
	      int l= -1;
	      if(isByStep)
	          l= setInfo(str,MUPDATE|MOK|MCANCEL,0, str1,null,0);
	      else
	    	 l= setInfo(str,MUPDATE|MOK,0, str1,null,0);
	      if((l&0xff)!=1)
	       return  -1;
	      else return (l>>8);
	 }
	   void draw(Graphics g) {
		    // Centres the text area horizontally; y2 marks its bottom and limits how far options
		    // are drawn.
		    int x=(MainDisp.decWidth - nInfoWidth) / 2;
		    int y = nInfoY;
		    int y2= y+nInfoHeight;
		    int x3= MainDisp.decWidth-2;
		    switch(nCharType){
		    
		     case 0:
		     	// Pads the frame 13 pixels above the text, and option rows then start nLineH*3-20
		     	// lower; the tap test in setInfo uses the same offset.
		     	disp.drawFrame(g, 0, y - 13, MainDisp.decWidth, nFrameHeight + 26+4,
		         0x130d0d, 12, 12, 1, 8, 0);
				
			  	drawMessage(g, x, y - 5, nInfoWidth, nInfoHeight, strInfo, disp.nOffset , idInfo,0xffffff,0,true);
				y = y + disp.nLineH * 3 - 20;
				break;
		    case  1:
		    case  2:
		      // Text is drawn only once the frame is fully open and nBystep has built B_strInfo.
		      // Type 2 shows every line, type 1 shows three per page.
		      if(nDynamic>=100 && B_strInfo != null){
				if(nCharType==2)
				{
					byStepDrawMessage(g, x, y+5, idInfo,strInfo.length, 0xffffff);
			    }else{
				   byStepDrawMessage(g,x, y+4, idInfo, 3, 0xffffff);
			    }
		      }
		      x3=x3-5;
		      y2=y2+2;
              break;
		    case 3:
		    	disp.Rms.fontLine(g,MainDisp.decWidth/2-MainDisp.font.stringWidth(strInfo[0])/2-8,MainDisp.decHeight-MainDisp.decHeight/4,MainDisp.decWidth/2+MainDisp.font.stringWidth(strInfo[0])/2+8);
                // setInfo sets fontDyna to 0 when a type 3 dialog opens.
                if(disp.Rms.fontDyna==0){
                    g.setColor(0xffffff);
    		    g.drawString(strInfo[0], MainDisp.decWidth/2-MainDisp.font.stringWidth(strInfo[0])/2, MainDisp.decHeight-MainDisp.decHeight/4+100, 0);
                }
               break;
		     case 4:
		     {
		      // Credits: up to 30 lines start at the bottom edge and rise by MoveStr pixels, which
		      // grows by one on each draw. The clip keeps the bottom 25 pixels free for the skip
		      // command.
		      g.setColor(0); g.fillRect(0,0,MainDisp.decWidth,MainDisp.decHeight);
		      g.setClip(0,0,MainDisp.decWidth,MainDisp.decHeight-25);
		      int ry=MainDisp.decHeight;
		      for(int i=0;i<30 && i<strInfo.length;i++){
		    	  MainDisp.drawDString(strInfo[i],12,ry-MoveStr,g,0xffffff,0,Graphics.TOP|Graphics.LEFT);
		    	  ry=ry+disp.nLineH; 
		      }
		      MoveStr++;
		      break;
		     }
		     case 5:
		     {
		      // Same scrolling credits as type 4, but clipped to the lower half of the screen
		      // under an animated frame.
		      g.setColor(0); g.fillRect(0,0,MainDisp.decWidth,MainDisp.decHeight);
		      disp.drawFrame(g,disp.nObjPos[game.nObjItem[1][1]][0],MainDisp.decWidth/2,MainDisp.decHeight/2,game.nGameStatus[0]/2,-1,null);
		      int ry=MainDisp.decHeight;
		      g.setClip(0,MainDisp.decHeight/2,MainDisp.decWidth,MainDisp.decHeight/2-25);
		      for(int i=0;i<30 && i<strInfo.length;i++){
		    	  MainDisp.drawDString(strInfo[i],12,ry-MoveStr,g,0xffffff,0,Graphics.TOP|Graphics.LEFT);
		    	  ry=ry+disp.nLineH; 
		      }
		      MoveStr++;
		      break;
		     }
		     case  6:
		     g.setColor(0); g.fillRect(0,0,MainDisp.decWidth,MainDisp.decHeight);
		     if(nSetColor<0)
		     disp.setColor(g,0xffffff,nSetColor);
		     else disp.setColor(g,0,nSetColor);
		     for(int i=0;i<strInfo.length;i++)
		    	 g.drawString(strInfo[i],MainDisp.decWidth/2-MainDisp.font.stringWidth(strInfo[i])/2 ,MainDisp.decHeight/2-strInfo.length*disp.nLineH/2+disp.nLineH*i, 0);
		     // Puts y2 above any y, so the option loop below stops at once.
		     y2=-20;
		     break;
		     case 7:
		     g.setColor(0); g.fillRect(0,0,MainDisp.decWidth,MainDisp.decHeight); 
		     int gh=0;
		     // Picks the first object in nObjItem[1] whose speed bits 4-9 are all set (0x3f); if
		     // none matches, gh stays 0. Its frame then advances every 200 ms.
		     for(int v=0;v<game.nObjItem[1].length;v++){
		    	 short s= game.nObjItem[1][v];
		         int ss= game.disp.nObjSpeed[s];
		         ss=(ss>>4)&0x3f;
		         if(ss==0x3f){ gh=v;break;}
		     }
			 disp.drawFrame(g,disp.nObjPos[game.nObjItem[1][gh]][game.wordIndex],MainDisp.decWidth/2,MainDisp.decHeight/2,(int)(System.currentTimeMillis()-game.startTime)/200,-1,null);

		     break;
		    }
		    //画text
		    g.setClip(x,y,nInfoWidth, nInfoHeight);
		    //画选项
		    int xx=0;
		    
		    // Each option is centred; the selected row gets a white bar with blue text. Options
		    // stop once they reach y2, so rows below the box are not drawn.
		    if (strOption != null) {
		    	xx=x+nInfoWidth / 2;
		     for (int j = 0; j < strOption.length; j++) {
		        if(y>=y2) break;
		      int xxx=MainDisp.font.stringWidth(strOption[j])/2;
		      g.setColor(0xffffff);
		      if(j==nInfoSelect){ g.setColor(0xffffff);g.fillRect(0,y,MainDisp.decWidth,disp.nLineH-1);g.setColor(0x0000ff);}
			  g.drawString(strOption[j], xx-xxx, y, Graphics.TOP|Graphics.LEFT);
		      y = y + strOptionLineH;
		     }
		    }
		     g.setClip(0,0,MainDisp.decWidth, MainDisp.decHeight);
			 int countPos=0;
			  // With no button flags, types 0-2 show a bouncing arrow whose offset cycles 1, 2, 3
			  // as nGameStatus[0] advances. Type 1 draws it on the left with a skip command.
			  if((nInfoType&7)==0&&nCharType<3)
			  {
				  countPos=game.nGameStatus[0]/2%3+1;
				  if(nCharType==1)
				  {
					  disp.drawUI(g, disp.uiMenu, 15,y2-1 - 10-4+countPos, 10, 0, null);
					  disp.drawUI(g, disp.uiMenu, 15,y2-1 - 10-4+countPos, 10, 1, null);
					  GameUI.drawCommand(g, "", "跳过", (MainDisp.decWidth - nInfoWidth) / 2, MainDisp.decHeight-2,0xffffff);
				  }
				  else{
			         disp.drawUI(g, disp.uiMenu, x3-12,y2-1 - 10+countPos, 10, 0, null);
			         disp.drawUI(g, disp.uiMenu, x3-12,y2-1 - 10+countPos, 10, 1, null);
				  }
			  }
		    //绘制跳过
			  if(nCharType>=4 && nCharType<= 6){
		    	 GameUI.drawCommand(g, "", "跳过", 10, MainDisp.decHeight-2,0xffffff);
		      }
		    //画选否
		     if ((nInfoType & MCANCEL) ==MCANCEL) {
		    	 if(nCharType!=3)
		            if(strOption!=null)GameUI.drawCommand(g, "", "取消", (MainDisp.decWidth - nInfoWidth) / 2, disp.nLineH+ y-2,0xffffff);
		    	    else GameUI.drawCommand(g, "", "否", (MainDisp.decWidth - nInfoWidth) / 2, disp.nLineH+ y-2,0xffffff);
		     }
		    //画选是
		     if ((nInfoType & MOK)==MOK) {
		    	 if(nCharType!=3)
		    	 if(strOption!=null) GameUI.drawCommand(g, "确定", "", (MainDisp.decWidth - nInfoWidth) / 2, disp.nLineH+ y-2,0xffffff);
		    	 else GameUI.drawCommand(g, "是", "", (MainDisp.decWidth - nInfoWidth) / 2, disp.nLineH+ y-2,0xffffff);
		     }
		   }
		 
		   public  void freeDialog()
			{
				idInfo = null;
				strOption = null;
				strInfo = null;
				B_strInfo = null;
			}
		    /**
		     * Blocks until the dialog ends and returns MOK, MCANCEL or MCLOSE (types 4-7 return
		     * 1). With options, the selected index is ORed in at bits 8 and up. A positive
		     * timeCount closes it with MOK after that many loop passes, but only when MCLOSE is
		     * set or opt is 0.
		     */
		    int setInfo(String str,int opt,int timeCount, final String[] str1,short[] nTemp,int nType){
		      nCharType=(byte) nType;
		      nInfoWidth=(short) (MainDisp.decWidth-16);
			      idInfo=nTemp;
		      
			  nInfoType = (byte) opt;
	         // Each type sets its own margin and text height. Type 0 uses a fixed three lines;
	         // type 1 uses a four-line frame; type 2 adds a line for the name. Types 6 and 7 split
	         // only on '$'.
	         switch(nType){
	          case 0: 
	        	  nInfoWidth = (short) (MainDisp.decWidth-28);
		    	  strInfo = disp.splitString(str, nInfoWidth, true, 0, true );
		    	  nInfoHeight = (short) (disp.nLineH*3);	
		    	  nFrameHeight=nInfoHeight;
			      break;
	          case 1: 
	        	  nFrameHeight=(short) (disp.nLineH*4);
	        	  nInfoWidth = (short) (MainDisp.decWidth-36);
			      strInfo = disp.splitString(str, nInfoWidth, true, 0, true);
			      nInfoHeight=(short) Math.max(strInfo.length*disp.nLineH, nFrameHeight);
			      break;
	          case 2: 
	        	  nFrameHeight=(short) (disp.nLineH*3);
	        	  nInfoWidth = (short) (MainDisp.decWidth-32);
			      strInfo = disp.splitString(str, nInfoWidth, true, 0, true);
			    
			      if(nName.equals(""))
			      nInfoHeight = (short) (strInfo.length*disp.nLineH);
			      else
			      nInfoHeight = (short) (strInfo.length*disp.nLineH+disp.nLineH);
			      nFrameHeight=nInfoHeight;
			      idInfo=(short[]) disp.uiMenu.elementAt(1);
			      break;
	          case 3:
	        	  nInfoWidth = (short) (MainDisp.decWidth -16);
	        	  strInfo = disp.splitString(str, nInfoWidth, true, 0, true);
	        	  nInfoHeight = (short) (strInfo.length*disp.nLineH);
	    	      break;
	          case 4:case 5: 
	        	  nInfoWidth = (short) (MainDisp.decWidth-24);
			      strInfo = disp.splitString(str, nInfoWidth, true, 0, true);
			      nInfoHeight = (short) (strInfo.length*disp.nLineH);
			      break; 
	          case 6: 
		    	  strInfo = MainDisp.splitString(str,'$');
		    	 
	    	      break;
	          case 7: 
		    	  strInfo = MainDisp.splitString(str,'$');
	    	      break;
	         
	         }
	         game.nDrawMapName=true;
				game.nDrawGetGoods=true;
	         if((nInfoType&(MOK|MCANCEL|MCLOSE))!=0){
	        	 // Half a line of extra room when a button is shown.
	        	 nInfoHeight += disp.nLineH/2;
	         }
			  if (str1 != null) {
				  strOption=str1;
				  nInfoHeight += strOption.length*strOptionLineH;
				  nFrameHeight+=strOption.length*strOptionLineH;
			  }
			  if(nInfoHeight>MainDisp.decHeight-24){
				  disp.nMaxH = (nInfoHeight-MainDisp.decHeight+24)/disp.nLineH;
				  nInfoHeight =  (short) (MainDisp.decHeight-24);
				  if((nInfoType&(MOK|MCANCEL|MCLOSE))!=0)
					  disp.nMaxH +=2;  
			  }
			  else disp.nMaxH =0;
		    
		      int nResult = 0;
		      disp.nOffset = 0;
		      nInfoSelect=0;
		      
			  // Anchors the box 4 pixels above the bottom edge; with options it is centred
			  // vertically.
			  nInfoY =(short)  (MainDisp.decHeight -nInfoHeight-4);
			  if(str1!=null){
				
				  nInfoY=(short)  (MainDisp.decHeight/2-nInfoHeight/2);
			  }
		      switch(nType){
		      case 0: break;
		      case 1: 
		    	  nInfoY =(short) (MainDisp.decHeight -nFrameHeight-5);
		    	  
		    	  // The empty loop leaves nDynamic at exactly 100, so the frame is drawn fully
		    	  // open.
		    	  for(nDynamic=20;nDynamic<100;nDynamic+=20);
		    	 
				  nBystep(strInfo,nFrameHeight,false,nInfoWidth,nInfoY,nType);
			      break;
		      case 2: 
		    	  nInfoY =(short)  (MainDisp.decHeight/2-nInfoHeight/2);
		    	  for(nDynamic=20;nDynamic<100;nDynamic+=20);
		    	 
				  nBystep(strInfo,nInfoHeight,false,nInfoWidth,nInfoY,nType);
			      break;
		      case 3: 
		    	  nInfoY =(short)  (MainDisp.decHeight -MainDisp.decHeight/4);
		    	  disp.Rms.fontDyna = 0;
			      break;
		      case 4: 
		    	  // Runs until the last line has scrolled past the top. Each tap adds 8 pixels; a
		    	  // tap in the bottom-right 50x30 area (pointer packed as x<<16|y) skips and sets
		    	  // jumpDialog. MoveStr goes back to 0 so the next run starts at the bottom.
		    	  while(MoveStr<strInfo.length*disp.nLineH+MainDisp.decHeight){
		    		  int npt = disp.getPointer();
		    		  disp.getKey();
		    		  
		    		  disp.setPointerRect(0, MainDisp.decWidth-50, MainDisp.decHeight-30, 50, 30, 4);  
		    		  int xym = disp.PointerArea(npt>>16,npt&0xffff);		   
			     	  if(xym!=0|| npt!=0){
			     		if(xym==4){
			     			game.jumpDialog =true;
			     			nResult=1;
			     			break;
			     		}
			     		MoveStr += 8;
			     	  }
					  disp.update();
				  }
		    	  MoveStr=0;

			      break;
		      case 5: 
		    	  while(MoveStr<strInfo.length*disp.nLineH+MainDisp.decHeight/2){
		    		  int npt = disp.getPointer();
		    		  disp.getKey();
		    		  disp.setPointerRect(0, MainDisp.decWidth-50, MainDisp.decHeight-30, 50, 30, 4);  
		    		  int xym = disp.PointerArea(npt>>16,npt&0xffff);		   
			     	  if(xym!=0|| npt!=0){
			     		if(xym==4){
			     			game.jumpDialog =true;
			     			break;
			     			
			     		}
			     		MoveStr += 8;
			     	  }
					  disp.update();
				  }
		    	  MoveStr=0;
		    	  nResult=1;
		    	 break;
		      case 6: 
		    	  // Runs for 3T ms, calling Fin_setColor on each pass so the text fades in, holds
		    	  // and fades out; the skip area ends it early.
		    	  nSetColor = 0;
			      this.game.startTime = System.currentTimeMillis();
			      while(System.currentTimeMillis()-this.game.startTime<(this.game.wordChangeTime+1)*3000){
			  	     int npt = disp.getPointer();
			  		 disp.getKey();
			  		 disp.setPointerRect(0, MainDisp.decWidth-50, MainDisp.decHeight-30, 50, 30, 4);  
			  		 int xym = disp.PointerArea(npt>>16,npt&0xffff);
			  	   if(xym!=0|| npt!=0){
			  		   if(xym==4){
			  		  		game.jumpDialog =true;
			  		  	break;
			  		  	
			  		   }
			  	    }
			  	    Fin_setColor();
			  	    disp.update();
			  	   }
			      nResult=1;
			      nSetColor = 0;
			      break;
		      case 7: 
		    	  this.game.startTime = System.currentTimeMillis();
			      // Plays the animation for 3T ms without reading input.
			      while(System.currentTimeMillis()-this.game.startTime<(this.game.wordChangeTime+1)*3000){
			  	   disp.update();
			  		
			  	   }
			      nResult=1;
			      break;
		      }

			  int count = 0;

			  // Keeps a pending key 4, for example one left by nBystep, so the loop below can act
			  // on it.
			  if(disp.getKey()!=4)disp.clearKey();
			  disp.isMovingFlag = true;
			  while ((nResult == 0) && (nType != 4) ) {			    
			    int key = disp.getKey();
			    int pt = disp.getPointer();
			    Log.d("dialog", "clearPointer");
			    disp.clearPointer();
			    
			    if (pt != 0) {			    	
			    	int xp= pt>>16;
			    int yp=pt&0xffff; 
			    
			    int x = (MainDisp.decWidth - nInfoWidth) / 2;
			    int y = nInfoY;
			    int y2 = y + nInfoHeight-8;
			   
			    if (str1 != null) {
			    	x=x+nInfoWidth / 2;			    	
			    	y = y+(disp.nLineH * 3 - 20);
			    	// Uses the same option offset as draw. A tap on a row selects it; the 60-pixel
			    	// area under the last option acts as confirm key -6.
			    	int value = disp.getPointerNum(xp, yp, strOption.length, 1,0, y-5, MainDisp.decWidth,strOptionLineH,0,0);
			    	if(value!=-1)
				    	nInfoSelect = (byte)value;
					y=y+ strOption.length*(strOptionLineH);
					disp.setPointerRect(0, 0, y, 60, strOptionLineH, -6);
					key = disp.PointerArea(xp,yp);
			      }else{
			    	  disp.pointerMessage(xp, yp);
			    	  if((nInfoType&(MOK|MCANCEL|MCLOSE))==0)
			    	  {
			    		  // With no buttons, a tap anywhere closes types other than 1. For type 1
			    		  // the right half acts as key 4 and the left half as key -6.
			    		  if(nType!=1){
			    			  int ixy[] = new int[4];
			    			  ixy[2] = MainDisp.decWidth;
			    			  ixy[3] = MainDisp.decHeight;
			    			  if(MainDisp.isInRect(ixy,xp,yp))
							  nResult = MCLOSE;
			    		  }
			    		  else{	      
		    	          disp.setPointerRect(0, MainDisp.decWidth/2, 0, MainDisp.decWidth/2, MainDisp.decHeight, 4);
		    	          disp.setPointerRect(1, 0, 0, MainDisp.decWidth/2, MainDisp.decHeight, -6);  
	    				  key = disp.PointerArea(xp,yp);
			    	  }
			    	  }
			    	  int y3=y2-disp.nLineH-6;
					  y2=y2-2;

					  if((nInfoType&MCLOSE)==MCLOSE && MainDisp.isInRect(new int[] {MainDisp.decWidth-12,y3 , MainDisp.decWidth,y2 },xp,yp)) 
					  {
						  nResult=MCLOSE;
					  }
					  if((nInfoType&MCANCEL)==MCANCEL && MainDisp.isInRect(new int[] {MainDisp.decWidth-200,MainDisp.decHeight-200 , MainDisp.decWidth+0,MainDisp.decHeight },xp,yp)) 
					  {
						  nResult=MCANCEL;
					  }
					  // Cancel reacts to taps in the bottom-right 200x200 area. OK uses the
					  // bottom-left square and also needs isMovingFlag to be false, although it
					  // was set true before the loop.
					  if((nInfoType&MOK)==MOK && disp.isMovingFlag==false && MainDisp.isInRect(new int[] {0,MainDisp.decHeight-200 , 200,MainDisp.decHeight },xp,yp)) 
					  {
						  nResult=MOK;
					  }

			     }
			    }
			    if(key!=0){
			    if (str1 != null) {
				      // Moves the selection and scrolls nOffset when the selection nears the
				      // bottom of the visible rows. Without options, keys only scroll the text
				      // within nMaxH.
				      nInfoSelect = (byte) MainDisp.runLRUD(nInfoSelect, strOption.length, key, 6);
				      disp.clearKey();
				      if (disp.nMaxH > 0)
				        if (strOption.length - nInfoSelect > disp.nMaxH-disp.nOffset) disp.nOffset++;
				    }
			    	
			    else
			    {
			    	if(disp.nMaxH>0) disp.nOffset = MainDisp.runLRUD(disp.nOffset, disp.nMaxH, key, 2);
			    	
			    }
			    
				// The order matters: with no flags any of these keys gives MCLOSE; MCANCEL
				// overrides it on back keys; on confirm keys a set MCLOSE bit wins over MOK.
				switch (key) {
				case -8:
					if((nInfoType&(MOK|MCANCEL|MCLOSE))==0)
				      nResult=MCLOSE;
					if ((nInfoType&MCANCEL)==MCANCEL) {
				        nResult = MCANCEL;
				        break;
				    }
					if((nInfoType&MCLOSE)==MCLOSE)
					     nResult=MCLOSE;
					break;
				case -6:
				case 12:
				case 23:
					if((nInfoType&(MOK|MCANCEL|MCLOSE))==0)
				      nResult=MCLOSE;
					if ((nInfoType&MOK)==MOK) {
				        nResult = MOK;
				     }
					if((nInfoType&MCLOSE)==MCLOSE)
					        nResult=MCLOSE;
				    break;
				case 4:
					if(game.isDialog){
			    		  game.jumpDialog = true;
			    		  nResult = MOK;
			    		  break;
			    	 }
					 if((nInfoType&(MOK|MCANCEL|MCLOSE))==0)
				      nResult=MCLOSE;
					if ((nInfoType&MCANCEL)==MCANCEL) {
				        nResult = MCANCEL;
				        break;
				     }
					if((nInfoType&MCLOSE)==MCLOSE)
					        nResult=MCLOSE;
				    break;
				default: break;
				}
			  }
			  
			    // Each pass forces a redraw and advances the animation counters; count drives the
			    // timeCount auto-close.
			    game.bUpdate |= 1; 
			    game.nGameStatus[0]++;
			    disp.update();			    
			    count++;
			    disp.nTimer++;
			    if ((timeCount > 0) && (count > timeCount)) {
			      if (((nInfoType&MCLOSE)==MCLOSE) || nInfoType == 0)
			        nResult=MOK;
			    }
			  }
			 
			  disp.clearKey();
			  
			  idInfo = null;
			  if (strOption != null) {
					// The selection is packed into the result before the options are cleared.
					nResult |= (nInfoSelect<<8);
				}
			  // Clears the shared text so draw shows nothing stale after the dialog closes.
			  strInfo=null;
			  B_strInfo = null;
			  nName="";
			  strOption = null;
                  nSetColor=0;
			  if ((opt&MUPDATE)==MUPDATE) {
				    game.bUpdate=127;
				    disp.update();
			  }
			  return nResult;
			  
		    }
			  public static short MoveStr =0;
			  void drawMessage(Graphics g, int x, int y, int w, int h, String s[],  
			                       int o, short resid[], int c, int bc, boolean flag)
			   {
			     int offx = 0;
			    
			     if(resid!=null){
			    	 short[] nRet = new short[4];
			        disp.getFrameRect(0, 0, resid[0], nRet, -1);
			        disp.drawFrame(g, resid, x - nRet[0], y - nRet[1], disp.nTimer, -1, null);
			        offx += nRet[2] - nRet[0];
			    }
			     g.setClip(x,y,w,h);		    
			     int  m = h/disp.nLineH;
			     y+=1;
			     
			     int st=0;
			     for(int i=0;i<m;i++)
			    	 {
			    	  st =i+o;
			    	  if(st>=s.length) break;
			    	  MainDisp.drawDString(s[st],x+offx+1,y,g,c,bc,Graphics.TOP|Graphics.LEFT);
			    	  y+=disp.nLineH;
			    	 }			    
			     g.setClip(0,0,MainDisp.decWidth,MainDisp.decHeight);			 
			   }
			  
}
