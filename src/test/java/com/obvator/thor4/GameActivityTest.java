package com.obvator.thor4;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;

import android.graphics.PixelFormat;

import com.yc.MainDisp;
import com.yc.MainMIDlet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSurfaceView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameActivityTest {
	@Test
	public void startsTheGameThread() throws InterruptedException {
		GameActivity activity = Play.start();
		// The game thread must drive the same MainDisp that MainMIDlet exposes.
		assertSame(activity.gameSurfaceView.gameThread.mc, MainMIDlet.disp);
		Play.waitTicks(10);
		// nStatus left the 0 that start() set, so the loop is advancing.
		assertNotEquals(0, MainDisp.nStatus);
		Play.stop();
	}

	@Test
	public void aSecondSurfaceSizeStillShowsTheGame() throws InterruptedException {
		GameActivity activity = Play.start();
		// The resize happens once the cover is up, so there is a screen to redraw.
		Play.waitUntil(() -> MainDisp.nStatus == MainMIDlet.disp.STMusic, 400);
		// 表面第二次改尺寸(如转屏)：画面照样画到新的屏幕上
		((ShadowSurfaceView.FakeSurfaceHolder) activity.gameSurfaceView.getHolder()).emitSurfaceChanged(PixelFormat.RGBA_8888, 400, 240);
		Play.waitTicks(10);
		// A fresh bitmap is all 0. A non-zero pixel at the centre of 400×240 means a frame reached
		// the new surface.
		assertNotEquals(0, Play.frame().getPixel(200, 120));
		Play.stop();
	}
}
