package com.obvator.thor4;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;

import com.yc.MainDisp;
import com.yc.MainMIDlet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameActivityTest {
	@Test
	public void startsTheGameThread() throws InterruptedException {
		GameActivity activity = Play.start();
		assertSame(activity.gameSurfaceView.gameThread.mc, MainMIDlet.disp);
		Play.waitTicks(10);
		assertNotEquals(0, MainDisp.nStatus);
		Play.stop();
	}
}
