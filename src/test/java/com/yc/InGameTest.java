package com.yc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import com.obvator.thor4.Play;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import sevn.android.api.media.Player;

/** 新游戏进入新手村：HUD、行走、游戏菜单各页、存读档、自动喝药，都经由运行中的游戏 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InGameTest {
	private MainDisp disp;
	private Games game;

	/** 封面 -> 新游戏 -> 空存档 -> 克莱斯 -> 确认，等到地图上可以走动 */
	static Games newGame() {
		Play.start();
		MainDisp disp = MainMIDlet.disp;
		assertTrue(Play.waitUntil(() -> MainDisp.nStatus == disp.STMusic, 200));
		// Up to five tries, each waiting up to 40 ticks for the menu.
		for (int i = 0; i < 5 && MainDisp.nStatus != MainDisp.STMenu; i++) {
			Play.key(MainDisp.KEY_SOFTKEY3); // 封面刚出来时还在初始化，按键可能被清掉
			Play.waitUntil(() -> MainDisp.nStatus == MainDisp.STMenu, 40);
		}
		assertTrue(Play.waitUntil(() -> MainDisp.nStatus == MainDisp.STMenu, 40));
		tapUntil(400, 200, () -> MainDisp.nStatus == disp.MSelectPlayer);
		// The tap picks the empty slot, which leads to hero selection.
		Play.tap(400, 240);
		// SelectPlayerType 1 means the hero list is showing; back returns it to 0.
		assertTrue(Play.waitUntil(() -> disp.SelectPlayerType == 1, 20));
		// One step right selects hero 1, which newGameShowsTownWithHud checks.
		Play.key(MainDisp.KEY_RIGHT_ARROW);
		// The bottom-left tap confirms the hero.
		Play.tap(30, 460);
		assertTrue(Play.waitUntil(() -> disp.nLoadPecent > 0, 100));
		Play.waitTicks(2);
		assertEquals(Color.BLACK, Play.frame().getPixel(5, 5)); // 读取画面(黑底、地图名、小贴士)盖住选英雄画面
		// Loading may take up to 400 ticks, about 20 s.
		assertTrue(Play.waitUntil(() -> running(disp.game), 400));
		return disp.game;
	}

	/** 点按直到 done：点在菜单的按下动画和清除之间会被清掉，没反应就再点 */
	static void tapUntil(int x, int y, BooleanSupplier done) {
		// At most three taps. The final assert fails if none took effect.
		for (int i = 0; i < 3 && !done.getAsBoolean(); i++) {
			Play.tap(x, y);
			Play.waitUntil(done, 20);
		}
		assertTrue(done.getAsBoolean());
	}

	static boolean running(Games game) {
		// Walkable means STRun, a player exists, game status 4 and no dialog is open.
		return MainDisp.nStatus == game.disp.STRun && game.player != null && game.getSetStatus(0, 0, false) == 4
				&& Dialog.strInfo == null;
	}

	@Before
	public void enterTown() {
		game = newGame();
		disp = game.disp;
	}

	@After
	public void stop() throws InterruptedException {
		Play.stop();
	}

	private int x() {
		// nByteData[0] and [1] index the map as column and row; see nMapData[y()-1][x()] below.
		return game.player.nByteData[0];
	}

	private int y() {
		return game.player.nByteData[1];
	}

	@Test
	public void newGameShowsTownWithHud() {
		assertEquals(1, game.SelectPlayer);
		assertEquals(0, game.TollGate);
		assertFalse(game.player.nDrawUI);
		assertEquals(disp.sound[game.TollGate], disp.nSoundIndex); // 地图自己的背景音乐
		assertEquals(Player.STARTED, disp.nplayer[0].getState());
	}

	@Test
	public void walksWithArrowsDigitsAndJoystickUntilAWall() {
		XPlayer p = game.player;
		int x = p.nShortData[0], y = p.nShortData[1];
		Play.key(MainDisp.KEY_UP_ARROW);
		Play.key(MainDisp.KEY_UP_ARROW);
		Play.key(MainDisp.KEY_UP_ARROW);
		assertTrue(p.nShortData[1] < y);
		Play.key(MainDisp.KEY_NUM4);
		Play.key(MainDisp.KEY_NUM4);
		Play.key(MainDisp.KEY_NUM4);
		assertTrue(p.nShortData[0] < x);
		x = p.nShortData[0];
		Play.key(MainDisp.KEY_NUM6);
		Play.key(MainDisp.KEY_NUM6);
		assertTrue(p.nShortData[0] > x);
		y = p.nShortData[1];
		// The joystick sits near the bottom left, and dragging up from y=370 to y=280 pushes it
		// up.
		Play.drag(110, 370, 110, 280); // 摇杆向上
		assertTrue(p.nShortData[1] < y);
		y = p.nShortData[1];
		Play.drag(110, 370, 110, 280);
		assertEquals(y, p.nShortData[1]); // 上面是井：挡住
		// Value of the tile above, shifted and masked, times 2. A value of 3 checks mapItem[5]; a
		// value of 0 would give index -1 and throw.
		int tile = ((game.nMapData[y() - 1][x()] >> game.mapInfo[1]) & game.nMask[0]) * 2;
		assertTrue((game.mapItem[tile - 1] & 0xF) != 0);
		x = p.nShortData[0];
		Play.drag(110, 370, 190, 370); // 摇杆正右
		assertTrue(p.nShortData[0] > x);
	}

	@Test
	public void statusTabSpendsAnAttributePoint() {
		// nShortData[7] is the stat the status tab raises by one, paid with one nStatusPoint.
		int str = game.player.nShortData[7], points = game.player.nStatusPoint;
		openMenu(game);
		Play.key(MainDisp.KEY_DOWN_ARROW);
		Play.key(MainDisp.KEY_SOFTKEY3);
		assertTrue(Play.waitUntil(() -> game.player.nShortData[7] == str + 1, 10));
		assertEquals(points - 1, game.player.nStatusPoint);
	}

	static void openMenu(Games game) {
		Play.tap(30, 100); // HUD 的菜单按钮
		// Game status 6 is the open menu. The tabs are 7 goods, 8 skills, 10 tasks and 12 system.
		assertTrue(Play.waitUntil(() -> game.getSetStatus(0, 0, false) == 6, 20));
	}

	static boolean alert(String text) {
		// Dialog lines are joined before searching, so the text may span lines. The wait is up to
		// 20 ticks.
		return Play.waitUntil(() -> Dialog.strInfo != null && String.join("", Dialog.strInfo).contains(text), 20);
	}

	static void keys(int key, int n) {
		for (int i = 0; i < n; i++) {
			Play.key(key);
		}
	}

	/** 把接连出现的对话框都按掉 */
	static void closeDialogs() {
		// Up to ten dialogs are closed. It stops once none appears within 10 ticks.
		for (int i = 0; i < 10 && Play.waitUntil(() -> Dialog.strInfo != null, 10); i++) {
			Play.key(MainDisp.KEY_SOFTKEY1);
		}
	}

	/** 等到出现含 text 的提示框，按确定关掉它 */
	static void confirm(String text) {
		assertTrue(alert(text));
		// Up to five presses, each waiting up to 6 ticks for the dialog to close.
		for (int i = 0; i < 5 && Dialog.strInfo != null; i++) {
			Play.key(MainDisp.KEY_SOFTKEY1); // 文字逐行显示时按键会被清掉：没关上就再按
			Play.waitUntil(() -> Dialog.strInfo == null, 6);
		}
		assertTrue(Dialog.strInfo == null);
	}

	@Test
	public void goodsTabRefusesWrongClassAndEquips() {
		XPlayer p = game.player;
		openMenu(game);
		Play.key(MainDisp.KEY_RIGHT_ARROW);
		assertEquals(7, game.getSetStatus(0, 0, false));
		Play.key(MainDisp.KEY_DOWN_ARROW);
		Play.key(MainDisp.KEY_DOWN_ARROW);
		Play.key(MainDisp.KEY_SOFTKEY3);
		Play.key(MainDisp.KEY_SOFTKEY3); // 装备 盗贼的匕首
		confirm("当前职业不可装备");
		// Read after the refusal, so these are the values the refused item left unchanged.
		int weapon = p.nFurnishment[0][0], attack = game.CalculationFormula(0, p);
		Play.key(MainDisp.KEY_RIGHT_ARROW);
		Play.key(MainDisp.KEY_SOFTKEY3);
		Play.key(MainDisp.KEY_SOFTKEY3); // 装备 秘银法杖
		confirm("秘银法杖");
		assertTrue(p.nFurnishment[0][0] != weapon);
		assertTrue(game.CalculationFormula(0, p) > attack);
		assertTrue(disp.huanImageIndex[0] > 0); // 武器外形换了
	}

	@Test
	public void goodsTabUsesAPotionAndDiscards() {
		XPlayer p = game.player;
		openMenu(game);
		Play.key(MainDisp.KEY_RIGHT_ARROW);
		Play.key(MainDisp.KEY_DOWN_ARROW);
		Play.key(MainDisp.KEY_NUM1); // 上一类：其它(药剂)
		Play.key(MainDisp.KEY_DOWN_ARROW);
		// nIntData[0] is lowered to 20 so the potion has room to raise it.
		p.nIntData[0] = 20;
		int potions = p.nArrayGoods[0][2];
		Play.key(MainDisp.KEY_SOFTKEY3);
		Play.key(MainDisp.KEY_SOFTKEY3); // 使用 红药
		assertTrue(Play.waitUntil(() -> p.nIntData[0] > 20, 20));
		assertEquals(potions - 1, p.nArrayGoods[0][2]);
		Play.key(MainDisp.KEY_SOFTKEY3);
		Play.key(MainDisp.KEY_DOWN_ARROW);
		Play.key(MainDisp.KEY_DOWN_ARROW);
		Play.key(MainDisp.KEY_SOFTKEY3); // 废除
		confirm("丢弃");
		// Discarding removes the whole stack, not one potion.
		assertEquals(0, p.nArrayGoods[0][2]);
	}

	@Test
	public void skillTabLearnsAssignsRefusesAndResets() {
		XPlayer p = game.player;
		// Each hero owns ten skill slots; SelectPlayer 1 gives slots 10..19.
		int base = game.SelectPlayer * 10;
		openMenu(game);
		Play.tap(288, 28);
		assertEquals(8, game.getSetStatus(0, 0, false));
		assertEquals(Player.STARTED, disp.nplayer[44 - 20].getState()); // 点按的音效
		Play.key(MainDisp.KEY_DOWN_ARROW);
		Play.key(MainDisp.KEY_SOFTKEY3);
		Play.key(MainDisp.KEY_SOFTKEY3); // 技能 2：前置没加满
		confirm("需加满两个分支技能");
		assertEquals(0, p.nSkill[base + 2][1]);
		Play.key(MainDisp.KEY_LEFT_ARROW);
		Play.key(MainDisp.KEY_LEFT_ARROW);
		Play.key(MainDisp.KEY_SOFTKEY3);
		Play.key(MainDisp.KEY_SOFTKEY3); // 学习技能 0
		assertEquals(1, p.nSkill[base][1]);
		Play.key(MainDisp.KEY_SOFTKEY3);
		Play.key(MainDisp.KEY_DOWN_ARROW);
		Play.key(MainDisp.KEY_SOFTKEY3);
		Play.key(MainDisp.KEY_RIGHT_ARROW);
		Play.key(MainDisp.KEY_SOFTKEY3); // 设到第 2 个快捷键
		// The second shortcut now holds skill id base.
		assertEquals(base, p.nShortcut[1]);
		int money = p.nMoney, points = p.nSkillValue;
		Play.key(MainDisp.KEY_NUM0);
		confirm("重置技能点数");
		// A reset costs 10000 money, refunds the one learned point and clears the shortcut to -1.
		assertTrue(Play.waitUntil(() -> p.nMoney == money - 10000, 10));
		assertEquals(points + 1, p.nSkillValue);
		assertEquals(0, p.nSkill[base][1]);
		assertEquals(-1, p.nShortcut[1]);
	}

	@Test
	public void skillLearningStopsWhenPointsRunOut() {
		XPlayer p = game.player;
		int base = game.SelectPlayer * 10;
		openMenu(game);
		Play.tap(288, 28);
		Play.key(MainDisp.KEY_DOWN_ARROW);
		Play.key(MainDisp.KEY_LEFT_ARROW);
		Play.key(MainDisp.KEY_LEFT_ARROW);
		int points = p.nSkillValue;
		// Each pair of presses opens and confirms learning, so this spends every point on skill 0.
		for (int i = 0; i < points; i++) {
			Play.key(MainDisp.KEY_SOFTKEY3);
			Play.key(MainDisp.KEY_SOFTKEY3);
		}
		assertEquals(points, p.nSkill[base][1]);
		assertEquals(0, p.nSkillValue);
		Play.key(MainDisp.KEY_SOFTKEY3);
		Play.key(MainDisp.KEY_SOFTKEY3);
		// Once points are out, learning shows StrWords[93] and leaves the level as it was.
		assertTrue(alert(game.StrWords[93]));
		assertEquals(points, p.nSkill[base][1]);
	}

	/** 系统页：保存，返回主菜单，新游戏 -> 用过的存档位 = 读档；等到读好的游戏在跑 */
	static void saveQuitAndLoad(Games game) {
		XPlayer p = game.player;
		openMenu(game);
		Play.tap(736, 28);
		assertEquals(12, game.getSetStatus(0, 0, false));
		Play.key(MainDisp.KEY_DOWN_ARROW);
		Play.key(MainDisp.KEY_SOFTKEY3); // 保存
		confirm("成功");
		Play.key(MainDisp.KEY_DOWN_ARROW);
		Play.key(MainDisp.KEY_DOWN_ARROW);
		Play.key(MainDisp.KEY_DOWN_ARROW);
		Play.key(MainDisp.KEY_SOFTKEY3); // 返回主菜单？
		assertTrue(Play.waitUntil(() -> Dialog.strInfo != null, 10));
		Play.key(MainDisp.KEY_SOFTKEY3);
		assertTrue(Play.waitUntil(() -> MainDisp.nStatus == MainDisp.STMenu, 40));
		assertTrue(Play.waitUntil(() -> Play.frame().getPixel(310, 200) == 0xFF2E9E4F, 20)); // 读取画面退去，看得见“新游戏”
		tapUntil(400, 200, () -> MainDisp.nStatus == game.disp.MSelectPlayer);
		Play.tap(400, 240); // 用过的存档位 = 读档
		// A new player object tells the reloaded game apart from the old one.
		assertTrue(Play.waitUntil(() -> running(game.disp.game) && game.disp.game.player != p, 400));
	}

	@Test
	public void systemSavesAndTheSlotLoadsTheSameGame() {
		XPlayer p = game.player;
		Play.key(MainDisp.KEY_UP_ARROW);
		Play.key(MainDisp.KEY_UP_ARROW);
		// A count of 7 that no fresh game has checks that the save stored the goods.
		p.nArrayGoods[0][2] = 7;
		int x = p.nShortData[0], y = p.nShortData[1], money = p.nMoney, weapon = p.nFurnishment[0][0];
		saveQuitAndLoad(game);
		XPlayer q = disp.game.player;
		assertEquals(1, disp.game.SelectPlayer);
		assertEquals(0, disp.game.TollGate);
		assertEquals(x, q.nShortData[0]);
		assertEquals(y, q.nShortData[1]);
		assertEquals(money, q.nMoney);
		assertEquals(weapon, q.nFurnishment[0][0]);
		assertEquals(7, q.nArrayGoods[0][2]);
	}

	@Test
	public void systemOpensOptionsAndHelpAndReturnsToTheGame() {
		openMenu(game);
		Play.tap(736, 28);
		Play.key(MainDisp.KEY_DOWN_ARROW);
		Play.key(MainDisp.KEY_DOWN_ARROW);
		Play.key(MainDisp.KEY_SOFTKEY3);
		assertTrue(Play.waitUntil(() -> MainDisp.nStatus == disp.MOption, 20));
		Play.key(MainDisp.KEY_DOWN_ARROW);
		Play.key(MainDisp.KEY_LEFT_ARROW);
		// One step left from the default gives 40, the same value MenuTest expects.
		assertEquals(40, game.AutoDrink[0]);
		Play.tap(30, 460);
		assertTrue(Play.waitUntil(() -> MainDisp.nStatus == disp.STRun, 20));
	}

	@Test
	public void systemListWrapsFromItsLastRowToTheFirst() {
		openMenu(game);
		Play.tap(736, 28);
		assertTrue(Play.waitUntil(() -> game.getSetStatus(0, 0, false) == 12 && game.nother.size() > 0, 20));
		UI_System system = (UI_System) game.nother.elementAt(0);
		// At most 20 presses to reach row 3, so a stuck list fails instead of looping.
		for (int i = 0; i < 20 && system.nGoodsSelY < 3; i++) {
			Play.key(MainDisp.KEY_DOWN_ARROW); // 进入列表，往下到最后一行“返回主菜单”
		}
		Play.key(MainDisp.KEY_DOWN_ARROW);
		assertTrue(Play.waitUntil(() -> system.nGoodsSelY != 3, 10));
		assertEquals(0, system.nGoodsSelY); // 回到第一行“保存”
	}

	@Test
	public void taskListStartsAtTheFirstTaskAgainAfterBack() {
		for (int i = 0; i < 3; i++) {
			// Three tasks marked taken give the list three rows.
			game.nGameTask[i][0] = 1; // 接了三个任务
		}
		openMenu(game);
		Play.tap(512, 28);
		assertTrue(Play.waitUntil(() -> game.getSetStatus(0, 0, false) == 10, 20));
		UI_Task task = (UI_Task) game.nother.elementAt(0);
		keys(MainDisp.KEY_DOWN_ARROW, 3); // 进入列表，选中第三个
		assertEquals(2, task.nGoodsType);
		Play.tap(770, 460); // 返回第一层
		Play.key(MainDisp.KEY_DOWN_ARROW); // 再进入：选中第一个，画在最上面
		assertEquals(0, task.nGoodsType);
		assertEquals(0, task.nOffset);
	}

	@Test
	public void potionIsDrunkByItselfUnderTheThreshold() {
		XPlayer p = game.player;
		int potions = p.nArrayGoods[0][2] + p.nArrayGoods[1][2];
		// Set one below AutoDrink[0] percent of nIntData[1]. With 200 and 40 that is 79.
		p.nIntData[0] = p.nIntData[1] * game.AutoDrink[0] / 100 - 1;
		assertTrue(Play.waitUntil(() -> p.nIntData[0] > p.nIntData[1] / 2, 10));
		// Exactly one potion is used, of either of the two kinds.
		assertEquals(potions - 1, p.nArrayGoods[0][2] + p.nArrayGoods[1][2]);
	}

	/** 菜单 -> 物品页 -> 背包 */
	private void openBag() {
		openMenu(game);
		Play.key(MainDisp.KEY_RIGHT_ARROW);
		Play.key(MainDisp.KEY_DOWN_ARROW);
	}

	@Test
	public void bagRefinesInlaysAndEnchantsAWeapon() {
		// Refine level is read from [8], the first socket from [5] and the enchantment from [4].
		short[] dagger = (short[]) game.player.nGoods.elementAt(0); // 精钢匕首
		openBag();
		Play.key(MainDisp.KEY_DOWN_ARROW);
		Play.key(MainDisp.KEY_SOFTKEY3);
		Play.key(MainDisp.KEY_DOWN_ARROW); // 精炼
		Play.key(MainDisp.KEY_SOFTKEY3);
		Play.key(MainDisp.KEY_SOFTKEY3); // 用精炼石：+0 总是成功
		confirm("精炼成功");
		// Refining may bring up auto-save notices; each one is confirmed before going on.
		while (alert("自动保存")) {
			confirm("自动保存");
		}
		assertEquals(1, dagger[8]);
		Play.key(MainDisp.KEY_SOFTKEY3);
		Play.key(MainDisp.KEY_DOWN_ARROW);
		Play.key(MainDisp.KEY_DOWN_ARROW); // 镶嵌
		Play.key(MainDisp.KEY_SOFTKEY3);
		Play.key(MainDisp.KEY_SOFTKEY3);
		Play.key(MainDisp.KEY_SOFTKEY3); // 第一颗宝石嵌进第一个孔
		assertTrue(Play.waitUntil(() -> dagger[5] > 0, 20));
		Play.key(MainDisp.KEY_SOFTKEY3);
		Play.key(MainDisp.KEY_DOWN_ARROW);
		Play.key(MainDisp.KEY_DOWN_ARROW);
		Play.key(MainDisp.KEY_DOWN_ARROW); // 附魔
		Play.key(MainDisp.KEY_SOFTKEY3);
		Play.key(MainDisp.KEY_SOFTKEY3);
		Play.key(MainDisp.KEY_SOFTKEY3); // 烈焰附魔卷轴
		assertTrue(Play.waitUntil(() -> dagger[4] > 0, 20));
	}

	@Test
	public void luckyBagGivesAPrize() {
		XPlayer p = game.player;
		// Slot 34 holds the lucky bags this test opens.
		int bags = p.nArrayGoods[34][2];
		openBag();
		Play.key(MainDisp.KEY_LEFT_ARROW); // 其他
		Play.key(MainDisp.KEY_DOWN_ARROW);
		Play.key(MainDisp.KEY_DOWN_ARROW);
		Play.key(MainDisp.KEY_RIGHT_ARROW);
		Play.key(MainDisp.KEY_RIGHT_ARROW);
		Play.key(MainDisp.KEY_RIGHT_ARROW); // 福袋
		Play.key(MainDisp.KEY_SOFTKEY3);
		Play.key(MainDisp.KEY_SOFTKEY3); // 使用
		confirm("恭喜你获得了");
		assertEquals(bags - 1, p.nArrayGoods[34][2]);
	}
}
