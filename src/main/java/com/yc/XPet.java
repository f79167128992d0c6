package com.yc;

/**
 * 玩家的宠物(精灵)。行为都在 XObj 与 GameShare.aiMove 的 47 号类型里。
 */
public class XPet extends XObj {
	public XPet(Games game) {
		super(game);
		init(true);
		game.player.petId = 47;// Games.loadMap 按 47 号类型从地图的 nObjItem[1] 里取精灵的图像
	}

	@Override
	void setData(int gridX, int gridY, short[][] nDrawPos, int nObjSpeed, int triggerId, int nDrawData) {
		super.setData(gridX, gridY, nDrawPos, nObjSpeed, triggerId, nDrawData);
		if (nIntData[1] == 0 && nDrawPos != null) {// 第一次有了图像：属性取自精灵的角色数据(14 号)
			nByteData[13] = 47;
			setLevel(1, 14, 0, false);
		}
	}

	@Override
	boolean run(int key, int keyState) {
		if (!game.drawObjs.contains(this)) {// 召唤出来的精灵也要画
			game.insert(this);
		}
		return super.run(key, keyState);
	}
}
