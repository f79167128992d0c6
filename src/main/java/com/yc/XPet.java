package com.yc;

/**
 * 玩家的宠物(精灵)。行为都在 XObj 与 GameShare.aiMove 的 47 号类型里。
 */
public class XPet extends XObj {
	public XPet(Games game) {
		super(game);
		init(true);
	}
}
