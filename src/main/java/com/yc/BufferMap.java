package com.yc;

import sevn.android.api.lcdui.Graphics;
import sevn.android.api.lcdui.Image;

/** * 简单的从缓存绘制地图的实现。 */ 
public class BufferMap
{
    private boolean   isChipModel = false;
	protected boolean cntShow;

	
	public int mapWidth, mapHeight;					//地图宽长

	private static int cameraL_Pre = 0, cameraT_Pre = 0; //上次背景画面定位坐标
	public static int cameraL = 0, cameraT = 0; //背景画面定位坐标
	public final int tile_H = 32;                 //图片块高
	public final int tile_W = 32;                 //图片块宽
	
	
	public static int shakeVerticalFrame = 0;	//地震动作帧
	public static int shakeVerticalOffset = 0;  //地震动作偏移
	
	
    //地图缓冲
    private Image mapBuffer = null;
    private Graphics gMapBuffer = null;
    //缓冲带下的尺寸
    private int mapBufferW = 0;
    private int mapBufferH = 0;
    private static boolean m_updateBg = true;
    private static int m_prevX0, m_prevX1, m_prevY0, m_prevY1, m_viewT = 0;
    
    short width = 0;
    short height = 0;
    
    private int saveMapID = -1;
    
	private Games game;
	
	protected byte  cntX, cntY;        //震屏的水平垂直偏移量
	protected short cntVibrate;		   //震屏次数
	protected byte  cntModel;          //震屏模式
	
	//上下黑幕、黑屏和白屏
	protected short  cntBlackVaule;    //上下黑幕的值
	protected boolean  cntBswitch;     //上下黑幕的开关
	protected boolean  cntBlackScreen; //黑幕是否展示
	protected byte  cntWScreen;        //白屏计数
    
    
    
	
	
	public BufferMap(Games game)
	{
		this.game = game;
		this.width = MainDisp.decWidth;
		this.height =  this.game.nWorkClip[3];
	}
	

    private void copyFromBuffer(Graphics g, int cx, int cy, int w, int h, int x,
            int y)
    {
        // The clip limits the draw to the target rectangle. The whole buffer is offset so that
        // buffer point (cx, cy) lands on screen point (x, y).
        g.setClip(x, y, w, h);
        g.drawImage(mapBuffer, x - cx, y - cy, 0);
    }

    
    /**
     * 根据缓存，绘制到主画布画面上.<br>
     * 参见drawMapBuffer()
     * @param g Graphics
     * @param cameraL int
     * @param cameraT int
     */
    
    private void drawMap(Graphics g, int cameraL, int cameraT)
    {
        int sc, sr, ec, er;
        sc = cameraL / tile_W;
        ec = width / tile_W + sc + 1;
        sr = cameraT / tile_H;
        er = height / tile_H + sr + 1;

        // On a full refresh, every visible tile is drawn and the tracked range is reset. The steps
        // below then see no movement.
        if (m_updateBg)
        {
            m_updateBg = false;
            drawMapBuffer(gMapBuffer, sc, sr, ec, er);

            //记录边界值
            m_prevX0 = sc;
            m_prevY0 = sr;
            m_prevX1 = ec;
            m_prevY1 = er;
        }

        //左右方向移动
        if (m_prevX0 != sc)
        {
            int s, e;
            if (m_prevX0 < sc)
            {
                s = (m_prevX1 + 1);
                e = ec;
            }
            else
            {
                s = sc;
                e = (m_prevX0 - 1);
            }

            drawMapBuffer(gMapBuffer, s, sr, e, er);

            m_prevX0 = sc;
            m_prevX1 = ec;
        }

        //上下方向移动
        if (m_prevY0 != sr)
        {
            int s, e;
            if (m_prevY0 < sr)
            {
                s = (m_prevY1 + 1);
                e = er;
            }
            else
            {
                s = sr;
                e = (m_prevY0 - 1);
            }

            drawMapBuffer(gMapBuffer, sc, s, ec, e);

            m_prevY0 = sr;
            m_prevY1 = er;
        }

        // Wrap the camera into the ring buffer. Example: width 240 gives a 288 px buffer, so
        // cameraL 100 yields sc 100 and ec 52. Since ec is not past sc, the view straddles the
        // buffer edge and is drawn in two strips.
        sc = cameraL % mapBufferW;
        sr = cameraT % mapBufferH;
        ec = (width + cameraL) % mapBufferW;
        er = (height + cameraT) % mapBufferH;

        // The buffer is always at least two tiles wider and taller than the view, so ec never
        // equals sc. When ec is 0, the split branch runs with a zero-wide second strip.
        if (ec > sc)
        { //横向
            if (er > sr)
            { //竖向
                copyFromBuffer(g, sc, sr, width, height, 0, m_viewT);
            } else
            {
                copyFromBuffer(g, sc, sr, width, (height - er), 0, m_viewT);
                copyFromBuffer(g, sc, 0, width, er, 0, (m_viewT + height - er));
            }
        }
        else
        { //横向
            if (er > sr)
            { //竖向
                copyFromBuffer(g, sc, sr, (width - ec), height, 0, m_viewT);
                copyFromBuffer(g, 0, sr, ec, height, (width - ec), m_viewT);
            }
            else
            { //横向和竖向
                copyFromBuffer(g, sc, sr, (width - ec), (height - er), 0,
                        m_viewT);

                copyFromBuffer(g, sc, 0, (width - ec), er, 0,
                        (m_viewT + height - er));

                copyFromBuffer(g, 0, sr, ec, (height - er), (width - ec),
                        m_viewT);

                copyFromBuffer(g, 0, 0, ec, er, (width - ec),
                        (m_viewT + height - er));
            }
        }
    }

    /**
     * 把格子内的图块数据，按照规则转化为像素坐标，并绘制到缓存画布上。<br>
     * 所给入的格子范围，<b>包含起始格，也包含结束格</b>。<br>
     * 坐标按缓存尺寸循环折回。
     * @param g Graphics
     * @param cpx int 开始列
     * @param cpy int 开始行
     * @param rpx int 结束列
     * @param rpy int 结束行
     */
	    private void drawMapBuffer(Graphics g, int cpx, int cpy, int rpx, int rpy)
	    {
	    	int startRow = cpy;		 //开始行数
	    	int rows = rpy;    		 //结束行数
	    	int startCol = cpx;	     //开始列数
	    	int cols = rpx;	         //结束列数
	    	
	        int x0, y0;
	        int imgW, imgH;
	        
	        if(startRow < 0)
	        	startRow = 0;
	        if(rows > game.nMapData.length-1)
	        	rows = game.nMapData.length-1;
	        if(startCol < 0)
	        	startCol = 0;
	        if(cols > game.nMapData[0].length-1)
	        	cols = game.nMapData[0].length - 1;
	        
	        int picID = 0;
            short dataTmp[] = new short[4];
            int nTile;

            imgW = mapBufferW;
            imgH = mapBufferH;
            dataTmp[2] = (short) imgW;
            dataTmp[3] = (short) imgH;
            // The start position comes from the absolute row and column taken modulo the buffer
            // size. A clamped start therefore still lands where drawMap expects it.
            y0 = ((startRow * tile_H) % imgH);
	        for(int row = startRow; row <= rows; row++)
	        {
	        	x0 = ((startCol * tile_W) % imgW);
	        	for(int col = startCol; col <= cols; col++)
	        	{
                    //地图块位置
                    picID = (game.nMapData[row][col] >> game.mapInfo[1]) & game.nMask[0];

                    // Tile images sit at even slots: picID 1 uses mapItem[0], picID 2 uses
                    // mapItem[2]. A picID of 0 or one past the table paints a black tile.
                    nTile = picID * 2;
                    if((nTile > 0)&&(nTile <= game.mapItem.length))
                    	game.disp.drawImg(g, game.mapItem[nTile - 2], (x0+tile_W/2), y0 + tile_H / 2, null,
                                0, imgW, imgH);
                    else
                    {
                    	
                    	g.setClip(x0, y0, tile_W, tile_H);
                    	g.setColor(0);
                    	g.fillRect(x0, y0, tile_W, tile_H);
                    }
                    
                    //物件位置
                    picID = (game.nMapData[row][col] >> game.mapInfo[2]) & game.nMask[1];
	                //类型为0x28的物件画在缓存的图块上
	                if(picID>0 && (game.disp.nObjSpeed[game.nObjItem[0][picID-1]] >> 4 & 0x3F)==0x28)
	                	game.disp.drawFrame(g, game.disp.nObjPos[game.nObjItem[0][picID-1]][0], x0+tile_W / 2, y0+tile_H / 2, 0, -1, dataTmp);
	                
	                x0 += tile_W;
	            	
	            	if(x0 >= imgW)
	            		x0 -= imgW;
	        	}
	        	y0 += tile_H;
	        	
	        	if(y0 >= imgH)
            		y0 -= imgH;
	        	
	        }
	    }
	    
	    
		/**
		 * 把地图偏移值逐步移向主角的目标位置
		 * @param player XObj
		 */
		public void PlayerCenter(XObj player)
		{
			// The offsets are saved before stepping, and compared to the target below. setCenter
			// therefore runs whenever the offset was not already on the player.
			short nTurnx = game.nTurn;
			short nTurny = game.nTurnY;
			int speed = player.nByteData[22] * 2;
			int half = speed / 2;
			//横向适配.
			if(player.nShortData[0] > game.nTurn)
			{
			    //检查当前偏移值，与主角面向之间的距离是否大于一定值。
			    if(player.nShortData[0] - game.nTurn > 8)
			    	game.nTurn += speed;
			    else
			    {
			        //如果最后偏移值与主角面向之间的空隙，比步长小，就直接过去.
				    if(half > player.nShortData[0] - game.nTurn)
				    {
				    	game.nTurn += (player.nShortData[0] - game.nTurn);
				    	
				    }
				    else	//如果步长小于主角面向之间的空隙，则移动步长
				    {
				    	game.nTurn += half;
				    }
			    }
			}
			else if(player.nShortData[0] < game.nTurn)
			{
			    //检查当前偏移值，与主角面向之间的距离是否大于一定值。
			    if(player.nShortData[0] - game.nTurn < -8)
			    	game.nTurn -= speed;
			    else
			    {
			        //如果最后偏移值与主角面向之间的空隙，比步长小，就直接过去.
				    if(half > game.nTurn - player.nShortData[0])
				    {
				    	game.nTurn -= (game.nTurn - player.nShortData[0]);
				        
				    }
				    else
				    {	//如果步长小于主角面向之间的空隙，则移动步长
				    	game.nTurn -= half;
				    }
			    }
			}
			//纵向适配.
			if(player.nShortData[1] > game.nTurnY)
			{
			    //检查当前偏移值，与主角面向之间的距离是否大于一定值。
			    if(player.nShortData[1] - game.nTurnY > 8)
			    	game.nTurnY += speed;
			    else
			    {
			        //如果最后偏移值与主角面向之间的空隙，比步长小，就直接过去.
				    if(half > player.nShortData[1] - game.nTurnY)
				    	game.nTurnY += (player.nShortData[1] - game.nTurnY);
				    else
				    {	//如果步长小于主角面向之间的空隙，则移动步长
				    	game.nTurnY += half;
				    }
			    }
			}
			else if(player.nShortData[1] < game.nTurnY)
			{
			    //检查当前偏移值，与主角面向之间的距离是否大于一定值。
			    if(player.nShortData[1] - game.nTurnY < -8)
			    	game.nTurnY -= speed;
			    else
			    {
			        //如果最后偏移值与主角面向之间的空隙，比步长小，就直接过去.
				    if(half > game.nTurnY - player.nShortData[1])
				    	game.nTurnY -= (game.nTurnY - player.nShortData[1]);
				    else
				    {	//如果步长小于主角面向之间的空隙，则移动步长
				    	game.nTurnY -= half;
				    }
			    }
			}
			if(nTurny != player.nShortData[1] || nTurnx != player.nShortData[0])
			{
				game.setCenter(game.nTurn, game.nTurnY, false, false);
				game.bUpdate |= 0x02;
			}
		}
	    
	    /**
	     * 画地图到画布上.
	     */
	    public void display(Graphics g)
	    {
	    		drawMap(g, cameraL, cameraT);
	    }
	
	    
	    /**
	     * 根据当前偏移值计算镜头位置，必要时创建地图缓冲，
	     * 再把地图从缓冲绘制到画布上。
	     */
	    public synchronized void drawBuffer(Graphics g)
	    {
	    	/*按当前偏移值设置镜头位置*/
            cameraL = -game.nWorkData[6];
            cameraT = -game.nWorkData[7];

            //地图缓冲不存在时新建
            if (mapBuffer == null)
            {
                // The size is fixed once: the visible tile count plus two, in each direction.
                // drawMap's range sc..ec holds exactly that many columns, so one refresh never
                // overwrites a tile still on screen.
                mapBufferW = (this.width / tile_W + 2) * tile_W;
                mapBufferH = (height / tile_H + 2) * tile_H;

                mapBuffer = Image.createImage(mapBufferW, mapBufferH);

                gMapBuffer = mapBuffer.getGraphics();
            }

            //判断是否需要清理
            if (m_updateBg)
            {
                int mapId = game.getSetStatus(2, 0, false);
                // The map size and camera are reloaded only when the map id changes. A plain
                // refresh keeps them.
                if (saveMapID != mapId)
                {
                    saveMapID = mapId;
                    mapWidth =  game.nWorkData[8];
                    mapHeight = game.nWorkData[9];
                    cameraL = -game.nWorkData[6];
                    cameraT = -game.nWorkData[7];
                }
                cameraL_Pre = cameraL;
                cameraT_Pre = cameraT;
            }
            //判断是否有变化
            if (cameraL_Pre != cameraL || cameraT_Pre != cameraT)
            {
                cameraL_Pre = cameraL;
                cameraT_Pre = cameraT;
            }
            //绘制地图到背景画面
            display(g);
            g.setClip(0,0,width,height);
	    }
	    
	    /**
	     * 绘制地图上所有的物件
	     * @param g Graphics
	     */
	    public void drawItem(Graphics g)
	    {
	    	if(game.nMapData == null)
	    		return;	//如果无地图数据，就无法绘制
	    	
	    	int nObjID=0, nByteObjID=0;
	    	int nPx=0, nPy=0, delta_x=0, delta_y=0;
	    	int hit_w = game.mapInfo[10] >> 1, hit_h   = game.mapInfo[11] >> 1;
	    	int drawRows, drawCols, startRow, startCol;
	    	//对象和特效的绘制索引在各格子间持续推进
	    	int objIndex = 0, magicIndex = 0, hitIndex = 0;
	    	
	    	int startDelX = 0, startDelY = 0;
	    	//列号限于玩家屏幕右边10格
	    	drawCols = game.nWorkData[4]+10;
			// drawCols is an inclusive bound, clamped to the last column. drawRows below is
			// exclusive, clamped to the row count.
			if(drawCols > game.nMapData[0].length-1)
				drawCols = game.nMapData[0].length-1;
			//计算下格子的偏移中心位置
			game.gridToPos(drawCols, game.nWorkData[3], game.nWorkData);
	    	startRow = game.nWorkData[3];
			startCol = game.nWorkData[2]-10;
			if(startCol < 0)
				startCol = 0;
			//行号要达成左下到右上的斜角计算。
			drawRows = game.nWorkData[5]+12;
			if(drawRows > game.nMapData.length)
				drawRows = game.nMapData.length;
	    	
	    	startDelX = game.nWorkData[0] + game.nWorkData[6];
	    	startDelY = game.nWorkData[1] + game.nWorkData[7];
	    	
	    	XObj obj;
	    	
	    	// Rows run front to back and columns run right to left, so nearer cells are drawn over
	    	// farther ones.
	    	for(int row=startRow; row<drawRows; row++)
	    	{
	    		delta_x = startDelX;
	    		delta_y = startDelY;
	    		
	    		for(int col=drawCols; col>=startCol; col--)
	    		{	//每小格格子加地图偏移值，就是该格子在主画布上的屏幕坐标值
	    			nPx = delta_x;
	    			nPy = delta_y;
	    			
    				boolean bd=false, bds=false;
	    	        
	    	        
	    	        //超出范围外的物件，不用绘制。
	    	        if((nPx+hit_w>game.nWorkClip[0]-240)&&(nPy+hit_h>game.nWorkClip[1])
	    	        &&(nPx-hit_w<game.nWorkClip[2]+240)&&(nPy-hit_h<game.nWorkClip[3]+288))
	    	        {
	    	        	bd = true;
	    	        	bds = true;
	    	        	//检查格子上的物件.
	                    nObjID = (game.nMapData[row][col] >> game.mapInfo[2])&game.nMask[1];
	                    // Object tiles are hidden while the black screen is on, and on even
	                    // white-screen counts, when runWhiteScreen covers the view.
	                    if(nObjID>0 && !cntBlackScreen && (cntWScreen==0||(cntWScreen%2==1)))
	                    {
	                    	nByteObjID = (game.disp.nObjSpeed[game.nObjItem[0][nObjID-1]] >> 4 & 0x3F);
		                  //类型为0x28的物件已画在地图缓存中.
	                    	if(nByteObjID != 0x28)
				    		{
		                    	game.disp.drawFrame(g, game.disp.nObjPos[game.nObjItem[0][nObjID-1]][0], nPx, nPy,
	                        		game.nGameStatus[0]/2, -1, game.nWorkClip);
		                    }
	                    }
	    	        }
	    	        
	    	        //按格子顺序绘制对象
	        		for(; objIndex<game.drawObjs.size(); objIndex++)
	        		{
	        			obj = (XObj)game.drawObjs.elementAt(objIndex);
	        			//对象在当前格子之后，则留到后面的格子绘制
	        			if(obj.nByteData[1] > row || (obj.nByteData[1] == row && obj.nByteData[0] < col))
	        				break;
	        			if(bd)
	        			{
	        				if(obj == game.player)
		    	        	{
	        					if(!game.player.nDraw)
	        					{
	        						obj.drawFuMo(g, game.nWorkClip);
	        						obj.draw(g, game.nWorkClip);
	        						obj.drawMagic(g, game.nWorkClip);
	        						obj.drawBiaoQing(g, game.nWorkClip);
	        						obj.drawJueXing(g, game.nWorkClip);
	        					}
		    	        	}
		    	        	else
		    	        	{
		    	        		obj.draw(g, game.nWorkClip);
		    	        		obj.drawMagic(g, game.nWorkClip);
		    	        		obj.drawBiaoQing(g, game.nWorkClip);
		    	        	}
	        			}
	        		}
	        		for(; magicIndex<game.gamesData.magics.size(); magicIndex++)
	        		{//绘制法术特效
	        			Magic magic = (Magic)game.gamesData.magics.elementAt(magicIndex);
	        			// A -1 marker is consumed and ends the effect drawing for this cell. The
	        			// next cell resumes after it.
	        			if(magic.nPos[3] == -1)
	        			{//跳过该特效并结束本格
	        				magicIndex++;
	        				break;
	        			}
	        			if(magic.nPos[1] > row || (magic.nPos[1] == row && magic.nPos[0] < col))
	        				break;
	        			if(bds)
	        				magic.draw(g, game.nWorkClip);
	        		}
	    	        
	    	        // A step one column left moves the screen point by -mapInfo[6] and
	    	        // +mapInfo[7]. A new row moves it by +mapInfo[9] and +mapInfo[8].
	    	        delta_x -= game.mapInfo[6];
		    		delta_y += game.mapInfo[7];
	    		}
	    		startDelX += game.mapInfo[9];
	    		startDelY += game.mapInfo[8];
	    	}
	    	
	    	
	    	//第二轮绘制受击效果.
	    	startDelX = game.nWorkData[0] + game.nWorkData[6];
	    	startDelY = game.nWorkData[1] + game.nWorkData[7];
	    	
	    	for(int row=startRow; row<drawRows; row++)
	    	{
	    		delta_x = startDelX;
	    		delta_y = startDelY;
	    		
	    		for(int col=drawCols; col>=startCol; col--)
	    		{	//每小格格子加地图偏移值，就是该格子在主画布上的屏幕坐标值
	    			nPx = delta_x;
	    			nPy = delta_y;
	    			
	    			boolean bhit=false;
	    	        //超出范围外的物件，不用绘制。
	    	        if((nPx+hit_w>game.nWorkClip[0]-144)&&(nPy+hit_h>game.nWorkClip[1])
	    	        &&(nPx-hit_w<game.nWorkClip[2]+144)&&(nPy-hit_h<game.nWorkClip[3]+192))
	    	        	bhit = true;
	    	        
	    	        
	    	        //按格子顺序绘制对象
	        		for(; hitIndex<game.drawObjs.size(); hitIndex++)
	        		{
	        			obj = (XObj)game.drawObjs.elementAt(hitIndex);
	        			//对象在当前格子之后，则留到后面的格子绘制
	        			if(obj.nByteData[1] > row || (obj.nByteData[1] == row && obj.nByteData[0] < col))
	        				break;
	        			if(bhit)
	        			{
	        				if(obj == game.player)
		    	        	{
		    	        		if(!game.player.nDraw)
		    	        			obj.drawHit(g, game.nWorkClip);
		    	        	}
		    	        	else
		    	        	{
		    	        		obj.drawHit(g, game.nWorkClip);
		    	        	}
	        			}
	        		}

	    	        
	    	        delta_x -= game.mapInfo[6];
		    		delta_y += game.mapInfo[7];
	    		}
	    		startDelX += game.mapInfo[9];
	    		startDelY += game.mapInfo[8];
	    	}
	    	
	    	//特定状态下主角在最上层再画一次.
	    	if(game.player.nByteData[10] != 11)
	    	{
	    		if(game.player.nByteData[10] == 12 && !game.player.nDraw)
	    		{
	    			game.player.drawFuMo(g, game.nWorkClip);
	    			game.player.draw(g, game.nWorkClip);
	    			game.player.drawJueXing(g, game.nWorkClip);
	    		}
	    	}
	    	else
	    	{
	    		game.player.drawFuMo(g, game.nWorkClip);
				game.player.draw(g, game.nWorkClip);
				game.player.drawJueXing(g, game.nWorkClip);
	    	}
	    	
	    	if(game.QTEButton > 0 || game.lastButton > 0)
	    	{
	    		int objid = 0;
	    		for(int i=0; i<game.nObjItem[1].length; i++)
	    		{
	    			nObjID = game.nObjItem[1][i];
	    			nByteObjID = (game.disp.nObjSpeed[nObjID] >> 4 & 0x3F);
	    			//取第一个类型为0x3E的按键提示物件
	    			if(nByteObjID == 0x3E)
	    			{
	    				objid = i;
	    				break;
	    			}
	    		}
	    		int qte = 0;
	    		if(game.QTEButton > 0)
	    			qte = game.QTEButton - 1;
	    		else
	    		{
	    			// lastButton 1 and 2 map to frames 0 and 1; 3 and above keep their own value.
	    			// Example: 3 maps to frame 3, so frame 2 is never used here.
	    			if(game.lastButton < 3)
	    				qte = game.lastButton -1;
	    			else
	    				qte = game.lastButton;
	    		}
	    		game.disp.drawFrame(g, game.disp.nObjPos[game.nObjItem[1][objid]][qte], MainDisp.decWidth/2, 80,
		    	            game.nGameStatus[0], -1, game.nWorkClip);
	    	}
	    }
	    
	    
	    
	    /**
	     * 地图初始化.<br>
	     * 置位m_updateBg，以便重绘整个地图缓存；
	     * 并清理黑幕、白屏和震屏的状态.
	     */
	    public void init()
	    {
	    	// m_updateBg is static, so this forces a full buffer redraw for every instance on the
	    	// next drawMap.
	    	m_updateBg = true;
	    	
	    	//清理黑屏
	    	cntBlackVaule = 0;		   //上下拉幕帘的值
			cntBswitch = false;    //上下幕帘的开关
			cntBlackScreen = false; //清除黑屏
	    	
			
			
			
			//清理震屏
			cntWScreen = 0;
			cntVibrate = 0;
			cntModel = 0;
			cntY = 0;
			cntX = 0;
	    }

	    
	    //画黑屏
	    boolean runBlackScreen(Graphics g)
	    {
	    	boolean bRet = false;
			if(cntBlackScreen)
			{//有黑幕
				g.setColor(0);
				g.fillRect(0, 0, width, height);
				bRet = true;
			}
	    	return bRet;
	    }

		//画上下拉幕帘效果
		void runPullBlackScreen(Graphics g)
		{
	    	if(cntBswitch)
	    	{
	    		//拉入幕帘
	    		if(cntBlackVaule < 40)
	    			cntBlackVaule += 4;
	    			
	    		g.setColor(0);
	    		g.fillRect(0, 0, width, cntBlackVaule);
	    		int temp = MainDisp.decHeight - cntBlackVaule;
	    		// The bottom bar is given the full screen height; anything past the bottom edge is
	    		// simply not shown.
	    		g.fillRect(0, temp, width, MainDisp.decHeight);
	    		
	    	}
	    	else if(cntBlackVaule > 0)
	    	{
	    		cntBlackVaule -= 4;
	    		g.setColor(0);
	    		g.fillRect(0, 0, width, cntBlackVaule);
	    		int temp = MainDisp.decHeight - cntBlackVaule;
	    		g.fillRect(0, temp, width, MainDisp.decHeight);
	    	}
	    		
		}
		
		
		protected void runVibrate(Graphics g)
		{
			// 画面震动
			if(this.cntVibrate <= 0)
				cntModel = 0x00;
			else
			{
				if(cntVibrate > 0)
					cntVibrate--;
				
				// Bit 0x01 of cntModel freezes the horizontal offset and bit 0x02 the vertical
				// one. A free axis jumps to -3, 0 or 3 each frame.
				if((cntModel&0x01) == 0x00)
					cntX = (byte)((game.getRand(3) - 1) * 3);
				if((cntModel&0x02) == 0x00)
					cntY = (byte)((game.getRand(3) - 1) * 3);
				// On the last shake frame both offsets return to 0 before translate, so the view
				// comes to rest.
				if(cntVibrate <= 0)
					cntX = cntY = 0x00;
				
				g.translate(cntX, cntY);
			}
		}
		
		
		
	    //画白屏
	    boolean runWhiteScreen(Graphics g)
	    {
	    	boolean bRet = false;
			if(cntWScreen > 0)
			{
				// White is drawn only on even counts, so the screen flashes as cntWScreen changes.
				// Nothing in this class changes the count.
				if(cntWScreen%2 == 0)
				{//遮白
					g.setColor(0xFFFFFF);
					g.fillRect(0, 0, width, height);
					bRet = true;
				}
			}
			return bRet;
	    }
}
