package com.yc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import com.obvator.thor4.GameActivity;
import com.obvator.thor4.Play;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import sevn.android.api.media.Player;

/** 从启动到封面、主菜单、选项、帮助、存档位、选英雄和退出：都经由运行中的游戏 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MenuTest {
	private GameActivity activity;
	private MainDisp disp;

	@Before
	public void startToMenu() {
		activity = Play.start();
		disp = MainMIDlet.disp;
		assertTrue(Play.waitUntil(() -> MainDisp.nStatus == disp.STMusic, 200));
		// Four ticks let the cover draw before its pixel is read.
		Play.waitTicks(4);
		assertNotEquals(Color.BLACK, Play.frame().getPixel(5, 5)); // 封面已画出
		for (int i = 0; i < 5 && MainDisp.nStatus != MainDisp.STMenu; i++) {
			Play.key(MainDisp.KEY_SOFTKEY3); // 封面刚出来时还在初始化，按键可能被清掉
			Play.waitUntil(() -> MainDisp.nStatus == MainDisp.STMenu, 40);
		}
		assertTrue(Play.waitUntil(() -> MainDisp.nStatus == MainDisp.STMenu, 40));
	}

	@After
	public void stop() throws InterruptedException {
		Play.stop();
	}

	@Test
	public void optionsChangeSoundAndAutoDrink() {
		// Main menu rows sit at y 200, 260, 320 and 380: new game, options, help and quit.
		Play.tap(400, 260);
		assertTrue(Play.waitUntil(() -> MainDisp.nStatus == disp.MOption, 20));
		int sound = disp.soundLevel;
		Play.key(MainDisp.KEY_RIGHT_ARROW);
		// Each right press raises the sound level by one.
		assertTrue(Play.waitUntil(() -> disp.soundLevel == sound + 1, 10));
		Play.key(MainDisp.KEY_DOWN_ARROW);
		Play.key(MainDisp.KEY_LEFT_ARROW);
		assertTrue(Play.waitUntil(() -> disp.game.AutoDrink[0] == 40, 10));
		Play.tap(30, 460);
		assertTrue(Play.waitUntil(() -> MainDisp.nStatus == MainDisp.STMenu, 20));
	}

	@Test
	public void menuMusicPlaysUntilTheSoundLevelIsZero() {
		assertEquals(Player.STARTED, disp.nplayer[0].getState());
		Play.tap(400, 260);
		assertTrue(Play.waitUntil(() -> MainDisp.nStatus == disp.MOption, 20));
		// At most six presses. The level must end at 0.
		for (int i = 0; i < 6 && disp.soundLevel > 0; i++) {
			Play.key(MainDisp.KEY_LEFT_ARROW);
		}
		assertEquals(0, disp.soundLevel);
		assertFalse(disp.bSound);
		assertNull(disp.nplayer[0]); // 音乐停下并释放
	}

	@Test
	public void helpShowsTextAndScrolls() {
		Play.tap(400, 320);
		assertTrue(Play.waitUntil(() -> MainDisp.nStatus == disp.MHelp, 20));
		Play.key(MainDisp.KEY_DOWN_ARROW);
		// One down press scrolls the help by one line.
		assertTrue(Play.waitUntil(() -> disp.nOffset == 1, 10));
		// (770, 460) is the back button at the bottom right.
		Play.tap(770, 460);
		assertTrue(Play.waitUntil(() -> MainDisp.nStatus == MainDisp.STMenu, 20));
	}

	@Test
	public void newGameEmptySlotLeadsToHeroesAndBack() {
		Play.tap(400, 200);
		assertTrue(Play.waitUntil(() -> MainDisp.nStatus == disp.MSelectPlayer, 20));
		Play.tap(400, 240);
		assertTrue(Play.waitUntil(() -> disp.SelectPlayerType == 1, 20));
		Play.key(MainDisp.KEY_RIGHT_ARROW);
		assertTrue(Play.waitUntil(() -> disp.nOffsetX1 == 1, 10));
		Play.key(MainDisp.KEY_LEFT_ARROW);
		Play.key(MainDisp.KEY_LEFT_ARROW);
		// From 1, two left presses go to 0 and then wrap to 2.
		assertTrue(Play.waitUntil(() -> disp.nOffsetX1 == 2, 10));
		Play.tap(770, 460);
		// The first back returns to the slots, and the second returns to the main menu.
		assertTrue(Play.waitUntil(() -> disp.SelectPlayerType == 0, 20));
		Play.tap(770, 460);
		assertTrue(Play.waitUntil(() -> MainDisp.nStatus == MainDisp.STMenu, 20));
	}

	@Test
	public void quitRunsTheExitPathToFinish() {
		Play.tap(400, 380);
		// The exit path must end with the activity finishing within 40 ticks.
		assertTrue(Play.waitUntil(() -> activity.isFinishing(), 40));
	}
}
