/*
 * Handles gameplay events for a Games instance: spawning enemies, dropping loot and collecting it
 * on landing, starting skills, counting carried goods, and creating, recycling and ordering Magic
 * bullets. Object templates are found by scanning game.nObjItem[1] for the first entry whose group
 * bits in disp.nObjSpeed match, with entry 0 used when none matches. Loot records wait in
 * downGoods between ObjDownGoods and FlyCrossMap. The constructor leaves magics unset, so it must
 * be assigned before Fin_CreatMagic or Fin_MagicInsert run.
 */
package com.yc;

import com.obvator.thor4.GameActivity;

import java.util.Vector;

public class GamesData {
	protected Vector downGoods=new Vector();
	/**
	 * Grid offsets added to the enemy's cell for the first to fifth drop: the cell itself, then
	 * its four neighbours.
	 */
	protected byte[][] nGoodsXY={{ 0, 0},{ 0, 1},{ 1, 0},{ 0,-1},{-1, 0}};

	protected Vector magics;
	protected Games game;
	/**
	 * Static flight flag shared by every instance; it is true while flying and flips at the end of
	 * each FlyCrossMap call that is not rejected.
	 */
	static boolean FlyCrossMap=false;
	protected MainDisp disp;
	public GamesData(Games game){
		this.game=game;
		disp=game.disp;
	}

	/**
	 * Only action 0 is handled. Kind 1 targets the player; any other kind targets each drawn npc
	 * whose nByteData[8] equals it. Bullet 5 clears nMagicPos, and other values select row bullet
	 * of the group-53 template.
	 */
	void EventTask(XObj npc,int action,int kind,int bullet,int dir){
		switch(action){
		case 0:
			if(kind==1){
				if(bullet==5){
					game.player.nMagicPos=null;
				}else{
					int n=0;
					for(int j=0,i;j<game.nObjItem[1].length;j++){
						i=game.nObjItem[1][j];
						 // Bits 4 to 9 of the speed word hold the group; for example, 0x350
						 // shifted right by 4 is 0x35, which is 53.
						 if((game.disp.nObjSpeed[i]>>4&0x03F)==53){
							 n=j;
							 break;
						 }
					}
					game.player.nMagicPos=game.disp.nObjPos[game.nObjItem[1][n]][bullet];
				}
			}else{
				for(int j=0;j<game.npcs.size();j++){
					XObj obj=(XObj)game.npcs.elementAt(j);
					if(obj.nDrawPos!=null&&obj.nByteData[8]==kind){
						if(bullet!=5){
							int n=0;
							for(int k=0,i;k<game.nObjItem[1].length;k++){
								i=game.nObjItem[1][k];
								 if((game.disp.nObjSpeed[i]>>4&0x03F)==53){
									 n=k;break;
								}
							}
							obj.nMagicPos=game.disp.nObjPos[game.nObjItem[1][n]][bullet];
						}else{
							obj.nMagicPos=null;
						}
					}
				}
			}
			break;
		}
	}

	/**
	 * Reuses the first finished Magic (nPos[3] below zero) before allocating a new one; either way
	 * the bullet is set from the group's template and inserted through Fin_MagicInsert.
	 */
	protected void Fin_CreatMagic(int magic,int dir,int start,int group,int bullDelay,XObj enemy){
		int id = 0;
		for (int i = 0; i < game.nObjItem[1].length; i++) {
			short a = game.nObjItem[1][i];
			if ((disp.nObjSpeed[a] >> 4 & 0x03F) == group) {
				id=i;
				break;
			}
		}
		boolean isNew=false;
		Magic oMagic=null;
		for(int i=0;i<magics.size();i++){
			oMagic=(Magic)magics.elementAt(i);
			if(oMagic.nPos[3]<0){
				// The old entry is removed before setBullet moves it, so reinsertion keeps the
				// list sorted.
				magics.removeElementAt(i);
				isNew=true;
				oMagic.setBullet(magic,dir,disp.nObjPos[game.nObjItem[1][id]],disp.nObjSpeed[game.nObjItem[1][id]],group,start,bullDelay,enemy,i);
				Fin_MagicInsert(oMagic,true);
				break;
			}
		}
		if(!isNew){
			oMagic=new Magic(game);
			oMagic.setBullet(magic,dir,disp.nObjPos[game.nObjItem[1][id]],disp.nObjSpeed[game.nObjItem[1][id]],group,start,bullDelay,enemy,magics.size()+1);
			Fin_MagicInsert(oMagic,true);
		}
	}
	/**
	 * Keeps magics sorted ascending by nPelsPos[1]. Returns false without inserting a finished
	 * bullet, or one whose nPos[11] is zero unless bAttack is set.
	 */
	public boolean Fin_MagicInsert(Magic newMagic,boolean bAttack){
		boolean bInsert=false;
		if(newMagic.nPos[11]==0&&!bAttack||newMagic.nPos[3]<0) return bInsert;
		if(magics.size()==0){
			magics.addElement(newMagic);
		}else{
			int key=newMagic.nPelsPos[1];int begin=0;
			int end=magics.size()-1;int middle=(begin+end)/2;
			if(key<=((Magic)magics.elementAt(begin)).nPelsPos[1]){
				magics.insertElementAt(newMagic,begin);
			}else if(key<((Magic)magics.elementAt(end)).nPelsPos[1]){
				// Keys at or below the first entry go to the front, and keys at or above the last
				// go to the end. Otherwise a binary search keeps begin's key at or below the new
				// key and end's key above it, then inserts after begin. For keys 10,20,30,40 and
				// key 25, begin ends at 1 and 25 goes to index 2.
				while(end-begin>1){
				  short code=((Magic)magics.elementAt(middle)).nPelsPos[1];
				  if(key==code){
					begin=middle;break;
				  }else if(key>code){
					 begin=middle;
				  }else if(key<code){
					 end=middle;
				  }
				  middle=(begin+end)/2;
				}
				magics.insertElementAt(newMagic,begin+1);
			}else{
				magics.insertElementAt(newMagic,end+1);
			}
		}
		bInsert=true;
		return bInsert;
	}
	/**
	 * Refuses when game.player cannot answer an attack or the given player's state nByteData[10]
	 * is not 0, 1, 4 or 7. Otherwise it stores quickGridY as SkillIndex, maps item code
	 * nItemData[3] to an action, and returns true even for unmapped codes.
	 */
	public boolean Fin_UsedSkill(XObj player,byte[] nItemData,byte dir,int quickGridX,int quickGridY){
		boolean bSkill=false;
		if(!game.player.AnswerAttack()) return bSkill;
		if(!(player.nByteData[10]==0||player.nByteData[10]==1
			 ||player.nByteData[10]==4||player.nByteData[10]==7))
			return bSkill;
		game.SkillIndex=(byte)quickGridY;
		switch(nItemData[3]){
        case 11:player.setAction(dir,dir,14);break;
        case 12:player.setAction(dir,dir,15);break;
        case 13:player.setAction(dir,dir,16);break;
        case 14:player.setAction(dir,dir,17);break;
        case 15:player.setAction(dir,dir,23);break;
        case 16:player.setAction(dir,dir,19);break;
        case 17:player.setAction(dir,dir,20);break;
        case 18:player.setAction(dir,dir,21);break;
        case 19:player.setAction(dir,dir,22);break;
        case 20:player.setAction(dir,dir,28);break;
        case 21:player.setAction(dir,dir,24);break;
		case 22:player.setAction(dir,dir,25);break;
		case 23:player.setAction(dir,dir,26);break;
        case 24:player.setAction(dir,dir,27);break;
        case 10:player.setAction(dir,dir,18);break;
        case 9:player.setAction(dir,dir,29);break;
        default:break;
        }
		bSkill=true;
		return bSkill;
	}
    public void FlyCrossMap(byte dir){
    	// Landing is allowed even on maps that forbid flying; only take-off is blocked there.
    	if(disp.cannotFly()&&!FlyCrossMap){
    		return;
    	}
    	if(!(game.player.nByteData[10]==0||game.player.nByteData[10]==1||
    			game.player.nByteData[10]==11||game.player.nByteData[10]==12)){
    		return;
    	}
    	if(game.player.nByteData[10]==6||game.player.nByteData[10]==9){
    			return;
    	}
    	game.player.nByteData[6]=0;
    	if(!FlyCrossMap){
			game.player.setAction(dir,dir,12);
    	}else{
    		short[] newPos=game.getNewPos(game.player.nShortData[0],game.player.nShortData[1], game.player.nByteData[22], game.player.nByteData[9]);
    		short positionX=newPos[0],positionY=newPos[1];
    		// isKey is raised only for this passAble call and cleared on both paths. A blocked
    		// landing returns before the flag flips, so the player stays airborne.
    		game.isKey=true;
    		if(game.passAble(positionX,positionY,(game.player.nObjSpeed>>16&0x0FF),(game.player.nObjSpeed>>24&0x0FF)
    				,game.player,true,null,3)!=null){
    			game.isKey=false;
    			return;
    		}
    		game.isKey=false;
    		game.player.nByteData[22]=game.player.nByteData[32];
    		game.player.setAction(dir,dir,0);
    		short[] xy;
    		// Each record is {value, pixel x, pixel y, kind, count}. A drop is collected when the
    		// player touches the 14-pixel box around it and addObj accepts it. i steps back after
    		// a removal so the next record is not skipped.
    		for(int i=0;i<downGoods.size();i++){
       		    xy=(short[])downGoods.elementAt(i);
       		    short[] nPos=new short[4];
                nPos[0]=(short)(xy[1]-7);
                nPos[1]=(short)(xy[2]-7);
                nPos[2]=(short)(xy[1]+7);
                nPos[3]=(short)(xy[2]+7);
                if(game.player.hitObj( nPos)){
                    if(game.player.addObj(xy[0],xy[3],xy[4],true)){
                    	downGoods.removeElementAt(i);
                    	i--;
                    }
                }
    		}
    	}
    	FlyCrossMap=!FlyCrossMap;
    }
	/**
	 * For numb above 8 the total changes only when a stack turns non-empty or empty; for example,
	 * stack 5 with amount -5 decrements it and amount -2 leaves it. Other items count on every
	 * call. Past nGoodsTotal the total is clamped and false is returned, unless val allows it.
	 */
	boolean GoodsCounter(int chain,int numb,int amount,boolean val){
		boolean isCounter=true;
		if(numb>8){
			if(amount>0){
				if(game.player.nArrayGoods[chain][2]<=0){
					game.player.nCurrentTotal++;
				}
			}else if(amount<0){
				if(game.player.nArrayGoods[chain][2]+amount<=0){
					game.player.nCurrentTotal--;
				}
			}
		}else{
			if(amount>0){
				game.player.nCurrentTotal++;
			}else{
				game.player.nCurrentTotal--;
			}
		}
		if(game.player.nCurrentTotal>game.player.nGoodsTotal&&!val){
			game.player.nCurrentTotal=game.player.nGoodsTotal;
			isCounter=false;
		}
		return isCounter;
	}
	/**
	 * Checks up to five loot slots: the type is in nByteData[49+i], the percent chance in
	 * nByteData[14+i] is tested against getRand(100), and the value is in nShortData[15+i].
	 */
	void ObjDownGoods(XObj enemy){
		int x,y,goodsDropCount=0;
		short[] xy=new short[2];
		for(int i=0;i<5&&goodsDropCount<5;i++){
			int Per=game.getRand(100);
			// Placement uses goodsDropCount rather than i, so skipped slots leave no gaps in the
			// spread.
			x=(short)enemy.nByteData[0]+nGoodsXY[goodsDropCount][0];
			y=(short)enemy.nByteData[1]+nGoodsXY[goodsDropCount][1];

			short[] nPos=new short[5];
			int num=1;
			switch(enemy.nByteData[i+49]){
			case 1:
				if(Per<enemy.nByteData[i+14]&&enemy.nShortData[i+15]>=0){
					nPos[3]=0;
					nPos[0]=enemy.nShortData[i+15];
				}else{continue;}break;
			case 2:
				if(Per<enemy.nByteData[i+14]&&enemy.nShortData[i+15]>=0){
					nPos[3]=5;
					num=game.getRand(3)+1;
					nPos[0]=enemy.nShortData[i+15];
				}else{continue;}break;
			case 3:
				if(Per<enemy.nByteData[i+14]&&enemy.nShortData[i+15]>=0){
					nPos[3]=6;
					num=game.getRand(3)+1;
					nPos[0]=enemy.nShortData[i+15];
				}else{continue;}break;
			case 4:
				if(Per<enemy.nByteData[i+14]&&enemy.nShortData[i+15]>=0){
					nPos[3]=7;
					num=game.getRand(3)+1;
					nPos[0]=enemy.nShortData[i+15];
				}else{continue;}break;
			case 5:
				if(Per<enemy.nByteData[i+14]&&enemy.nShortData[i+15]>0){
					nPos[3]=8;
					// The value varies by Rand percent: with value 200 and Rand -10, 200 + (200 *
					// -10) / 100 gives 180.
					int Rand=game.getRand(16*2-1)-15;
					nPos[0]=(short)(enemy.nShortData[i+15]+(enemy.nShortData[i+15]*Rand)/100);
				}else{continue;}break;
			case 9:continue;
			case 0:
				if(Per<enemy.nByteData[i+14]&&enemy.nShortData[i+15]>0){
					nPos[3]=4;
					int Rand=game.getRand(16*2-1)-15;
					// Type 0 becomes kind 4, and its varied value is doubled when
					// GameActivity.isPayForGold is set.
					if(GameActivity.isPayForGold){
						nPos[0]=(short)((enemy.nShortData[i+15]+(enemy.nShortData[i+15]*Rand)/100)*2);
					}else{
						nPos[0]=(short)(enemy.nShortData[i+15]+(enemy.nShortData[i+15]*Rand)/100);
					}
				}else{continue;}break;
			}
			goodsDropCount++;
			game.gridToPos(x,y,xy);
			nPos[1]=xy[0];nPos[2]=xy[1];nPos[4]=(byte)num;
			downGoods.addElement(nPos);
		}
	}

	byte SkillType(byte skilltype){
		byte type=0;
		switch(skilltype){
		case 6:case 7: case 8:case 9:case 16:
		case 17:case 18:case 19:case 26:case 27:
		case 28:case 29:type=1;break;
		}
		return type;
	}

	//生成一个敌人
	void createEnemy(int group,int king,int dir,int grid_X,int grid_Y,int level){
		// init(true) runs only when the group's template has position data. nByteData[8] stores
		// king, the value EventTask matches as kind.
		XObj oEnemy=new XObj(game);
		int id = 0;
		for (int i = 0; i < game.nObjItem[1].length; i++) {
			short a = game.nObjItem[1][i];
			if ((game.disp.nObjSpeed[a] >> 4 & 0x03F) == group) {
				id=i;
				break;
			}
		}
		short objID=game.nObjItem[1][id];
		int objSpeed=disp.nObjSpeed[objID];
		short[][] objData=disp.nObjPos[objID];
		if(objData==null) oEnemy.init(false);
		else oEnemy.init(true);
		oEnemy.setData(grid_X,grid_Y,objData,objSpeed,0,objID);
		game.npcs.addElement(oEnemy);
		oEnemy.nByteData[8]=(byte)king;
		oEnemy.nByteData[13]=(byte)dir;
		oEnemy.setLevel(1, level, 0,false);
		oEnemy.setAction(oEnemy.nByteData[11],oEnemy.nByteData[11],0);
		game.bUpdate|=3;
	}
}
