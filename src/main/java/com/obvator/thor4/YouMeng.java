/*
 * Sends level progress, purchases, item use and a game-start event to the UMeng game analytics
 * agent. The level methods turn a zero-based index into a name one higher, and most methods also
 * print that name to standard output. The purchase, start and item methods pass
 * GameActivity.mContext to onEvent, so that static context must be set before they run. Each
 * purchase method reports to both pay and onEvent under the same name.
 */
package com.obvator.thor4;

import com.umeng.analytics.game.UMGameAgent;

public class YouMeng {
	public static final String UMENG_EVENT_STAGE_PASSED = "STAGE_PASSED";
	public static final String UMENG_EVENT_ITEM_PAY = "ITEM_PAY";
	public static final String UMENG_EVENT_RUN_ACTION = "RUN_ACTION";
	public static final String UMENG_EVENT_ACTIVATE = "ACTIVATE";

	public static final String UMENG_PARA_PAY_Money = "PAY_Money";
	public static final String UMENG_PARA_PAY_Box = "PAY_Box";
	public static final String UMENG_PARA_PAY_Full = "PAY_Full";
	public static final String UMENG_PARA_PAY_Hao = "PAY_Hao";
	public static final String UMENG_PARA_PAY_Life = "PAY_Life";
	public static final String UMENG_PARA_PAY_Update = "PAY_Update";
	public static final String UMENG_PARA_PAY_SuperWeapon = "PAY_SuperWeapon";
	public static final String UMENG_PARA_PAY_Top = "PAY_Top";
	public static final String UMENG_PARA_PAY_LEVEL = "PAY_LEVEL";
	public static final String UMENG_PARA_PAY_WeaponBox = "PAY_WeaponBox";
	public static final String UMENG_PARA_PAY_In = "PAY_In";
	public static final String UMENG_PARA_PAY_Flying = "PAY_Flying";

	/**
	 * Reports a finished level: index 0 is sent as "level1" and index 4 as "level5".
	 */
	public static void gameSuccess(int level) {
		UMGameAgent.finishLevel("level" + (level + 1));
		System.out.println("level" + (level + 1));
	}

	/**
	 * Uses the same naming as gameSuccess, reported as a failed level.
	 */
	public static void gameFail(int level) {
		UMGameAgent.failLevel("level" + (level + 1));
		System.out.println("level" + (level + 1));
	}

	/**
	 * Opens the level under the same one-higher name that gameSuccess and gameFail later close.
	 */
	public static void StartGame(int stage) {
		// 开始第x关
		UMGameAgent.startLevel("level" + (stage + 1));
		System.out.println("level" + (stage + 1));
	}

	/**
	 * Each pay method passes its own name and a first amount, here 2, with the remaining arguments
	 * fixed at 0, 0 and 5, and then counts an event of that same name.
	 */
	public static void payIn() {
		UMGameAgent.pay(2, "payIn", 0, 0, 5);
		UMGameAgent.onEvent(GameActivity.mContext, "payIn");
		System.out.println("payIn");
	}

	public static void payLife() {
		UMGameAgent.pay(2, "payLife", 0, 0, 5);
		UMGameAgent.onEvent(GameActivity.mContext, "payLife");
		System.out.println("payLife");
	}

	public static void payUpdate() {
		UMGameAgent.pay(2, "payUpdate", 0, 0, 5);
		UMGameAgent.onEvent(GameActivity.mContext, "payUpdate");
		System.out.println("payUpdate");
	}

	/**
	 * Uses 6 as the first pay amount, as paySuperWeapon does.
	 */
	public static void payTop() {
		UMGameAgent.pay(6, "payTop", 0, 0, 5);
		UMGameAgent.onEvent(GameActivity.mContext, "payTop");
		System.out.println("payTop");
	}

	public static void paySuperWeapon() {
		UMGameAgent.pay(6, "paySuperWeapon", 0, 0, 5);
		UMGameAgent.onEvent(GameActivity.mContext, "paySuperWeapon");
		System.out.println("paySuperWeapon");
	}

	public static void payFlying() {
		UMGameAgent.pay(2, "payFlying", 0, 0, 5);
		UMGameAgent.onEvent(GameActivity.mContext, "payFlying");
		System.out.println("payFlying");
	}

	public static void payWeaponBox() {
		UMGameAgent.pay(2, "payWeaponBox", 0, 0, 5);
		UMGameAgent.onEvent(GameActivity.mContext, "payWeaponBox");
		System.out.println("payWeaponBox");
	}

	public static void payFull() {
		UMGameAgent.pay(2, "payFull", 0, 0, 5);
		UMGameAgent.onEvent(GameActivity.mContext, "payFull");
		System.out.println("payFull");
	}

	public static void payMoney() {
		UMGameAgent.pay(2, "payMoney", 0, 0, 5);
		UMGameAgent.onEvent(GameActivity.mContext, "payMoney");
		System.out.println("payMoney");
	}

	public static void payBox() {
		UMGameAgent.pay(2, "payBox", 0, 0, 5);
		UMGameAgent.onEvent(GameActivity.mContext, "payBox");
		System.out.println("payBox");
	}

	/**
	 * Has the largest first amount in this class, 12.
	 */
	public static void payHao() {
		UMGameAgent.pay(12, "payHao", 0, 0, 5);
		UMGameAgent.onEvent(GameActivity.mContext, "payHao");
		System.out.println("payHao");
	}

	/**
	 * Is reported with a first pay amount of 4.
	 */
	public static void payLevel() {
		UMGameAgent.pay(4, "payLevel", 0, 0, 5);
		UMGameAgent.onEvent(GameActivity.mContext, "payLevel");
		System.out.println("payLevel");
	}

	/**
	 * 游戏开启事件 RUN_ACTION
	 */
	public static void 游戏开启() {
		// Sends the RUN_ACTION constant as the event name rather than the method's own name.
		UMGameAgent.onEvent(GameActivity.mContext, UMENG_EVENT_RUN_ACTION);
		System.out.println("游戏开启");
	}

	/**
	 * Forwards id, price and amount unchanged and reuses the item id as the event name, so each
	 * distinct item is counted as its own event; unlike the other methods, it prints nothing.
	 */
	public static void useTools(String itemId, int itemPrice, int amount) {
		UMGameAgent.use(itemId, itemPrice, amount);
		UMGameAgent.onEvent(GameActivity.mContext, itemId);
	}
}
