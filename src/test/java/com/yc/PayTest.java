package com.yc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obvator.thor4.GameActivity;
import com.obvator.thor4.Play;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** 付费点：每一次都经过计费替身(回答未付费)，payNext 照样发放(第一版的逻辑) */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PayTest {
	private Games game;
	private XPlayer p;

	@Before
	public void enterTown() {
		game = InGameTest.newGame();
		p = game.player;
	}

	@After
	public void stop() throws InterruptedException {
		Play.stop();
	}

	/** 计费后游戏停在暂停画面：按键继续，关掉“自动保存成功” */
	private void paid() {
		assertTrue(Play.waitUntil(() -> MainDisp.nStatus == game.disp.STPause, 40));
		Play.key(MainDisp.KEY_SOFTKEY3);
		assertTrue(Play.waitUntil(() -> MainDisp.nStatus == game.disp.STRun, 20));
		if (InGameTest.alert("自动保存成功")) {
			InGameTest.confirm("自动保存成功");
		}
	}

	/** 按 key 直到出现对话框(最多 n 次) */
	private void stepUntilDialog(int key, int n) {
		for (int i = 0; i < n && Dialog.strInfo == null; i++) {
			Play.key(key);
		}
		assertTrue(Play.waitUntil(() -> Dialog.strInfo != null, 20));
	}

	/** 向左走上石碑：守门人说明后是剧情激活的付费点 */
	private void buyStory() {
		assertFalse(GameActivity.isPayForGame);
		stepUntilDialog(MainDisp.KEY_LEFT_ARROW, 30);
		InGameTest.confirm("");
		paid();
		assertTrue(GameActivity.isPayForGame);
		assertEquals(1, game.disp.nSMSEver[6]);
	}

	@Test
	public void mallTilesGrantTheirPurchases() {
		Play.tap(770, 165);
		assertTrue(Play.waitUntil(() -> game.getSetStatus(0, 0, false) == 15, 20));
		int money = p.nMoney, goods = p.nGoods.size();
		Play.tap(257, 150); // 豪华礼包
		paid();
		assertEquals(money + 200000, p.nMoney);
		assertEquals(goods + 4, p.nGoods.size());
		Play.tap(552, 150); // 金币
		paid();
		assertEquals(money + 230000, p.nMoney);
		assertTrue(GameActivity.isPayForGold);
		Play.tap(257, 260); // 飞行：剧情没开启，不付费
		InGameTest.confirm("未开启飞行剧情");
		assertFalse(GameActivity.isPayForFly);
		int level = p.nShortData[25];
		Play.tap(552, 260); // 等级提升
		paid();
		assertEquals(level + 5, p.nShortData[25]);
		Play.tap(257, 370); // 顶级套装
		paid();
		assertEquals(goods + 8, p.nGoods.size());
		Play.tap(552, 370); // 顶级武器
		paid();
		assertEquals(goods + 9, p.nGoods.size());
		// 付费状态存在 SharedPreferences "data" 里
		assertTrue(GameActivity.getInstance().getSharedPreferences("data", 0).getBoolean("isPayForGold", false));
	}

	@Test
	public void storyGateLetsTheStoryGoOnAfterPaying() {
		buyStory();
		Play.key(MainDisp.KEY_RIGHT_ARROW);
		Play.key(MainDisp.KEY_RIGHT_ARROW);
		stepUntilDialog(MainDisp.KEY_LEFT_ARROW, 10); // 已购买：不再计费，剧情往下走
		InGameTest.closeDialogs();
		assertFalse(MainDisp.nStatus == game.disp.STPause);
		assertTrue(Play.waitUntil(() -> game.TollGate == 1, 200)); // 传送到迷雾森林
	}

	@Test
	public void weaponSealOpensAfterPaying() {
		buyStory();
		Play.key(MainDisp.KEY_UP_ARROW);
		Play.key(MainDisp.KEY_UP_ARROW); // 封印祭坛
		paid();
		assertTrue(GameActivity.isPayForWeapon);
		int goods = p.nGoods.size();
		stepUntilDialog(MainDisp.KEY_UP_ARROW, 3); // 再踏一次：契约武器到手
		InGameTest.closeDialogs();
		assertEquals(goods + 1, p.nGoods.size());
	}

	@Test
	public void lockedChestOpensAfterPaying() {
		buyStory();
		stepUntilDialog(MainDisp.KEY_DOWN_ARROW, 5);
		InGameTest.confirm("宝箱已锁");
		paid();
		assertTrue(GameActivity.isPayForBox);
		int money = p.nMoney;
		stepUntilDialog(MainDisp.KEY_DOWN_ARROW, 3);
		InGameTest.closeDialogs();
		assertTrue(Play.waitUntil(() -> p.nMoney == money + 10000, 40));
	}

	@Test
	public void paidReviveAfterDeathOnceTheStoryIsBought() {
		buyStory();
		Play.key(MainDisp.KEY_RIGHT_ARROW);
		Play.key(MainDisp.KEY_RIGHT_ARROW);
		stepUntilDialog(MainDisp.KEY_LEFT_ARROW, 10);
		InGameTest.closeDialogs(); // 传送到森林巨熊面前，被打死(快慢看暴击和自动喝药)
		int money = p.nMoney;
		assertTrue(Play.waitUntil(() -> MainDisp.nStatus == game.disp.STPause, 600));
		paid(); // 付费复活
		assertEquals(money + 10000, p.nMoney);
		assertEquals(p.nIntData[1], p.nIntData[0]);
	}

	@Test
	public void godsWrathIsPaidAfterThreeFreeUses() {
		buyStory();
		Play.key(MainDisp.KEY_RIGHT_ARROW);
		Play.key(MainDisp.KEY_RIGHT_ARROW);
		stepUntilDialog(MainDisp.KEY_LEFT_ARROW, 10);
		InGameTest.closeDialogs(); // 传送到森林巨熊面前
		assertTrue(Play.waitUntil(() -> game.TollGate == 1 && InGameTest.running(game), 200));
		List<XObj> onScreen = new ArrayList<>();
		for (int i = 0; i < game.npcs.size(); i++) {
			XObj o = (XObj) game.npcs.elementAt(i);
			if (o.bScreen && o.nIntData != null) {
				onScreen.add(o);
			}
		}
		assertFalse(onScreen.isEmpty());
		poundUntil(() -> p.TryShaTime == 2); // 免费的第一次：屏幕内的敌人全部消灭
		assertTrue(Play.waitUntil(() -> onScreen.stream().allMatch(o -> o.nIntData[0] == 0), 10));
		poundUntil(() -> p.TryShaTime == 0); // 还有两次免费
		assertEquals(0, p.TryShaTime);
		poundUntil(() -> MainDisp.nStatus == game.disp.STPause); // 第四次计费
		paid();
	}

	/** 按 # 直到 done：巨熊的死亡脚本跑着时、英雄不能出手时(AnswerAttack)按键被吞掉 */
	private static void poundUntil(BooleanSupplier done) {
		for (int i = 0; i < 6 && !done.getAsBoolean(); i++) {
			Play.key(MainDisp.KEY_POUND);
		}
	}

	@Test
	public void paidCraftingWhenMaterialsAreMissing() {
		buyStory();
		int goods = p.nGoods.size();
		WorldTest.combineFirstRecipe(game);
		InGameTest.confirm("合成成功");
		InGameTest.closeDialogs();
		Play.key(MainDisp.KEY_SOFTKEY3);
		Play.key(MainDisp.KEY_SOFTKEY3); // 材料用完了：已买剧情，提供付费合成
		InGameTest.confirm(game.StrWords[87]);
		paid();
		assertTrue(Play.waitUntil(() -> p.nGoods.size() == goods + 2, 20));
	}
}
