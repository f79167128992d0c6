package com.umeng.analytics.game;

import android.content.Context;
import android.util.Log;

/**
 * 替身(stand-in)：友盟游戏统计 SDK 的 UMGameAgent，只有游戏调用的成员；每次调用只写一行日志。
 */
public class UMGameAgent {
	private static final String TAG = "UMGameAgent(stand-in)";

	/**
	 * Every call here only writes a log line; the real Umeng SDK records sessions, events, levels
	 * and payments and uploads them, so nothing is counted or sent from this stub.
	 */
	public static void init(Context ctx) {
		Log.i(TAG, "init");
	}

	public static void onResume(Context ctx) {
		Log.i(TAG, "onResume");
	}

	public static void onPause(Context ctx) {
		Log.i(TAG, "onPause");
	}

	public static void onEvent(Context ctx, String eventId) {
		Log.i(TAG, "onEvent " + eventId);
	}

	public static void startLevel(String level) {
		Log.i(TAG, "startLevel " + level);
	}

	public static void finishLevel(String level) {
		Log.i(TAG, "finishLevel " + level);
	}

	public static void failLevel(String level) {
		Log.i(TAG, "failLevel " + level);
	}

	public static void pay(double money, String item, int number, double price, int source) {
		Log.i(TAG, "pay " + money + " " + item + " " + number + " " + price + " " + source);
	}

	public static void use(String item, int number, double price) {
		Log.i(TAG, "use " + item + " " + number + " " + price);
	}
}
