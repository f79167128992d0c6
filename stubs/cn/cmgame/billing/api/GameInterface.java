package cn.cmgame.billing.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * 替身(stand-in)：中国移动"和游戏"计费 SDK 的 GameInterface，只有游戏调用的成员。
 * 没有计费：doBilling 总是在主线程回调"未付费"；exit 立即在主线程确认退出。
 */
public class GameInterface {
	private static final String TAG = "GameInterface(stand-in)";
	/** 回调给游戏的结果码：支付失败(未付费) */
	private static final int RESULT_UNPAID = 2;
	private static final Handler main = new Handler(Looper.getMainLooper());

	public interface IPayCallback {
		void onResult(int resultCode, String billingIndex, Object obj);
	}

	public interface GameExitCallback {
		void onConfirmExit();

		void onCancelExit();
	}

	public static void initializeApp(Activity activity) {
		Log.i(TAG, "initializeApp " + activity.getClass().getName());
	}

	public static void doBilling(Context ctx, boolean useSms, boolean isRepeated, final String billingIndex,
			String cpParam, final IPayCallback cb) {
		Log.i(TAG, "doBilling " + billingIndex + " -> unpaid");
		main.post(new Runnable() {
			public void run() {
				cb.onResult(RESULT_UNPAID, billingIndex, null);
			}
		});
	}

	public static void exit(Context ctx, final GameExitCallback cb) {
		Log.i(TAG, "exit -> confirm");
		main.post(new Runnable() {
			public void run() {
				cb.onConfirmExit();
			}
		});
	}

	public static boolean isMusicEnabled() {
		return true;
	}

	public static void viewMoreGames(Context ctx) {
		Log.i(TAG, "viewMoreGames");
	}
}
