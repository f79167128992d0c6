package com.obvator.thor4;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.yc.Dialog;
import com.yc.GameUI;
import com.yc.MainDisp;
import com.yc.MainMIDlet;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * 启动器：在 Robolectric 里像 Android 一样启动 GameActivity，给 GameSurfaceView 一个 800×480 的表面，
 * 然后逐行执行 -Dplay=FILE 里的命令(key / tap / drag / wait / shot)，每条之后打印状态。
 * 测试用的是同一组方法。
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Play {
	/**
	 * TICK is milliseconds per game tick. WIDTH × HEIGHT is the surface given at start.
	 */
	public static final int WIDTH = 800, HEIGHT = 480, TICK = 50;
	public static GameActivity activity;

	/** 启动游戏：onCreate…onResume，然后像系统一样给出表面，调用 SurfaceHolder 的回调 */
	public static GameActivity start() {
		// 像刚装好的新进程：上一局的静态状态和存档都不留下
		MainDisp.nStatus = 0;
		Dialog.strInfo = null;
		// These static fields cannot be assigned directly here, so they are reset through
		// reflection.
		reset(Dialog.class, "DiaInstance", null);
		// The value must match the field type. A byte field needs a Byte, or Field.set throws.
		reset(GameUI.class, "nDrawClass", (byte) -1);
		GameUI.nUILayer = 0;
		GameUI.nUIStatus = 0;
		Context app = RuntimeEnvironment.getApplication();
		// listFiles returns null when the directory does not exist yet, and the loop handles that.
		File[] saves = new File(app.getFilesDir(), "rms").listFiles();
		for (int i = 0; saves != null && i < saves.length; i++) {
			saves[i].delete();
		}
		// commit is synchronous, so the preferences are empty before the activity starts.
		app.getSharedPreferences("data", Context.MODE_PRIVATE).edit().clear().commit();
		// 手机上由平台解码 raw 里的声音；这里告诉 MediaPlayer 每个声音长 1 秒，声音代码照常运行(听不到)
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// setup() runs onCreate, onStart and onResume.
		activity = Robolectric.buildActivity(GameActivity.class).setup().get();
		ShadowSurfaceView.FakeSurfaceHolder holder = (ShadowSurfaceView.FakeSurfaceHolder) activity.gameSurfaceView.getHolder();
		// surfaceCreated is delivered before the size change, as the platform orders them.
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		// In HostSurface this also creates the screen bitmap, so frame() works from here on.
		holder.emitSurfaceChanged(PixelFormat.RGBA_8888, WIDTH, HEIGHT);
		return activity;
	}

	private static void reset(Class<?> c, String field, Object value) {
		try {
			Field f = c.getDeclaredField(field);
			f.setAccessible(true);
			f.set(null, value);
		} catch (ReflectiveOperationException e) {
			// A missing field fails the start instead of leaving stale state behind.
			throw new IllegalStateException(e);
		}
	}

	/** 过 n 个游戏节拍(约 50 ms)，期间让主线程的消息(对话框、计费回调、runOnUiThread)执行 */
	public static void waitTicks(int n) {
		// The long cast keeps large n from overflowing. For example, n=10 waits about 500 ms.
		long end = System.currentTimeMillis() + (long) n * TICK;
		do {
			// Running queued main-looper messages is what lets dialogs and runOnUiThread work
			// happen. The loop runs at least once, even for n=0.
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				return;
			}
		} while (System.currentTimeMillis() < end);
		// A final pass runs messages posted near the end of the wait.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** 等到条件成立，最多 n 个节拍；返回条件最后的值 */
	public static boolean waitUntil(java.util.function.BooleanSupplier condition, int n) {
		// The condition is polled once per tick, so the wait is at most about n × 50 ms.
		for (int i = 0; i < n && !condition.getAsBoolean(); i++) {
			waitTicks(1);
		}
		return condition.getAsBoolean();
	}

	/** 停掉游戏主循环(MainDisp 的线程)，好让下一个测试重新开始 */
	public static void stop() throws InterruptedException {
		Thread loop = activity.gameSurfaceView.gameThread.thread;
		if (loop != null) {
			loop.stop(); // 对话框的循环不睡眠，interrupt 停不下它
			// The join is bounded, so a thread that will not die cannot hang the test run.
			loop.join(2000);
		}
	}

	/** 按下并松开一个键(经由 Activity)，再等两个节拍 */
	public static void key(int code) {
		// Down and up are sent back to back. The two ticks after them give the game loop time to
		// act on the key.
		activity.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
		activity.onKeyUp(code, new KeyEvent(KeyEvent.ACTION_UP, code));
		waitTicks(2);
	}

	private static void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// downTime equals eventTime, and metaState is 0.
		MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
		activity.gameSurfaceView.dispatchTouchEvent(e);
		e.recycle();
	}

	/** 点一下(按住一个节拍) */
	public static void tap(int x, int y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		waitTicks(1);
		touch(MotionEvent.ACTION_UP, x, y);
		waitTicks(2);
	}

	/** 从 (x1,y1) 拖到 (x2,y2)，十个节拍走完，松开前停一个节拍 */
	public static void drag(int x1, int y1, int x2, int y2) {
		touch(MotionEvent.ACTION_DOWN, x1, y1);
		for (int i = 1; i <= 10; i++) {
			waitTicks(1);
			// Each step moves a tenth of the way, and i=10 lands exactly on (x2, y2). From 370 to
			// 280 that is 9 pixels per step.
			touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 10f, y1 + (y2 - y1) * i / 10f);
		}
		waitTicks(1);
		touch(MotionEvent.ACTION_UP, x2, y2);
		waitTicks(2);
	}

	/** GameThread 最近画到屏幕上的 800×480 画面 */
	public static Bitmap frame() {
		// The copy is taken while holding the holder's monitor and is independent of later
		// drawing.
		synchronized (activity.gameSurfaceView.getHolder()) {
			// This throws if no surface size has been emitted yet.
			return HostSurface.screen.copy(Bitmap.Config.ARGB_8888, false);
		}
	}

	public static void shot(String file) throws IOException {
		OutputStream out = new FileOutputStream(file);
		try {
			// PNG is lossless, so the quality argument is ignored.
			frame().compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
	}

	/** 当前状态：MainDisp.nStatus，游戏中再加 Games 的状态 */
	public static String state() {
		MainDisp disp = MainMIDlet.disp;
		String s = "nStatus=" + MainDisp.nStatus;
		// The game status is added only once a player exists.
		if (disp != null && disp.game != null && disp.game.player != null) {
			s += " game=" + disp.game.getSetStatus(0, 0, false);
		}
		return s;
	}

	public static void run(String line) throws IOException {
		// A missing argument throws ArrayIndexOutOfBoundsException, and a non-number throws
		// NumberFormatException.
		String[] a = line.trim().split("\\s+");
		switch (a[0]) {
		case "key":
			key(Integer.parseInt(a[1]));
			break;
		case "tap":
			tap(Integer.parseInt(a[1]), Integer.parseInt(a[2]));
			break;
		case "drag":
			drag(Integer.parseInt(a[1]), Integer.parseInt(a[2]), Integer.parseInt(a[3]), Integer.parseInt(a[4]));
			break;
		case "wait":
			waitTicks(Integer.parseInt(a[1]));
			break;
		case "shot":
			shot(a[1]);
			break;
		default:
			throw new IllegalArgumentException("unknown command: " + line);
		}
	}

	@Test
	public void play() throws IOException {
		String file = System.getProperty("play");
		// Without -Dplay the test fails with the usage line.
		if (file == null) {
			throw new IllegalArgumentException("usage: mvn -q test -Dtest=Play -Dplay=FILE");
		}
		start();
		waitUntil(() -> MainDisp.nStatus == MainMIDlet.disp.STMusic, 400); // 会话从封面开始，慢的机器上也一样
		System.out.println("start " + state());
		BufferedReader in = new BufferedReader(new FileReader(file));
		for (String line; (line = in.readLine()) != null;) {
			// Blank lines and lines starting with # are skipped.
			if (line.trim().isEmpty() || line.trim().startsWith("#")) {
				continue;
			}
			run(line);
			System.out.println(line.trim() + "  ->  " + state());
		}
		in.close();
	}
}
