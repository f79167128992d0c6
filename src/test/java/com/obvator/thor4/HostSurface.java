package com.obvator.thor4;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * 宿主的屏幕：Robolectric 的 SurfaceView 没有表面(lockCanvas 总是 null)，
 * 这里让它的 SurfaceHolder 画到一张位图上，就是手机的屏幕。
 * 在 robolectric.properties 里以 shadows= 注册。
 */
@Implements(SurfaceView.class)
public class HostSurface extends ShadowSurfaceView {
	/**
	 * This is static so Play.frame can read it. It is replaced on every size change and stays null
	 * until the first one, so lockCanvas then returns null.
	 */
	static Bitmap screen;

	private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
		private long shown;

		/** 和手机的屏幕一样每秒最多 60 帧：lockCanvas 等到下一帧 */
		@Override
		public Canvas lockCanvas() {
			// 1000/60 is 16 ms. If the last frame was shown 5 ms ago, this sleeps about 11 ms.
			long wait = shown + 1000 / 60 - System.currentTimeMillis();
			if (wait > 0) {
				try {
					Thread.sleep(wait);
				} catch (InterruptedException e) {
					// The interrupt flag is restored so the caller's loop can still see it.
					Thread.currentThread().interrupt();
				}
			}
			shown = System.currentTimeMillis();
			return screen == null ? null : new Canvas(screen);
		}

		@Override
		public void emitSurfaceChanged(int format, int width, int height) {
			// The bitmap is created before the callbacks run, so surfaceChanged already locks
			// canvases of the new size.
			screen = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			super.emitSurfaceChanged(format, width, height);
		}
	};

	@Implementation
	@Override
	protected SurfaceHolder getHolder() {
		return holder;
	}
}
