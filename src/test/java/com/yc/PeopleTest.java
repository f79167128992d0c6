package com.yc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.obvator.thor4.Play;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import sevn.android.api.lcdui.Graphics;

/** 村里的人：对话和任务、商店、仓库 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PeopleTest {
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

	@Test
	public void talkAcceptProgressAndHandInAQuest() {
		InGameTest.keys(MainDisp.KEY_DOWN_ARROW, 7); // 面对村长(15,12)
		Play.key(MainDisp.KEY_SOFTKEY3);
		assertTrue(Play.waitUntil(() -> Dialog.strInfo != null, 20)); // 对话框
		for (int i = 0; i < 6 && game.nGameTask[0][0] == 0; i++) {
			Play.key(MainDisp.KEY_SOFTKEY3); // 两句话之后是接受任务界面
		}
		assertTrue(Play.waitUntil(() -> game.nGameTask[0][0] == 1, 20));
		assertTrue(Play.waitUntil(() -> InGameTest.running(game), 40));
		Play.key(MainDisp.KEY_SOFTKEY3); // 没杀就再问村长：问话不算进度
		InGameTest.confirm("消灭3只再来找我");
		assertTaskRow("消灭史莱姆：   0/3");
		InGameTest.keys(MainDisp.KEY_LEFT_ARROW, 9);
		InGameTest.keys(MainDisp.KEY_UP_ARROW, 18); // 传送阵 -> 森林
		assertTrue(Play.waitUntil(() -> game.TollGate == 1 && InGameTest.running(game), 400));
		for (int i = 0; i < 150 && game.nGameTask[0][0] == 1; i++) {
			Play.key(MainDisp.KEY_SOFTKEY3); // 史莱姆追过来，杀三只
		}
		assertEquals(2, game.nGameTask[0][0]);
		assertTaskRow("消灭史莱姆：   3/3");
		int money = p.nMoney;
		InGameTest.keys(MainDisp.KEY_LEFT_ARROW, 10); // 左边的传送阵回村
		assertTrue(Play.waitUntil(() -> game.TollGate == 0 && InGameTest.running(game), 400));
		InGameTest.keys(MainDisp.KEY_DOWN_ARROW, 7);
		Play.key(MainDisp.KEY_SOFTKEY3);
		InGameTest.closeDialogs();
		assertTrue(Play.waitUntil(() -> game.nGameTask[0][0] == 3, 40)); // 交了任务
		assertTrue(p.nMoney >= money + 1000);
	}

	/** 等对话或死亡脚本跑完，游戏菜单的任务页（下半边是任务要求和进度）显示 row，看完关掉菜单 */
	private void assertTaskRow(String row) {
		assertTrue(Play.waitUntil(() -> InGameTest.running(game), 40));
		InGameTest.openMenu(game);
		Play.tap(512, 28);
		assertTrue(Play.waitUntil(() -> game.getSetStatus(0, 0, false) == 10, 20));
		UI_Task task = (UI_Task) game.nother.elementAt(0);
		int shown = Math.min(task.nRollTotal, task.ItemStr.length);
		assertTrue(Arrays.asList(task.ItemStr).subList(0, shown).contains(row));
		Play.tap(770, 460);
		assertTrue(Play.waitUntil(() -> InGameTest.running(game), 20));
	}

	@Test
	public void shopBuysRefusesAndSells() {
		InGameTest.keys(MainDisp.KEY_DOWN_ARROW, 4);
		InGameTest.keys(MainDisp.KEY_LEFT_ARROW, 9);
		InGameTest.keys(MainDisp.KEY_DOWN_ARROW, 3); // 面对商人(13,12)
		for (int i = 0; i < 4 && game.getSetStatus(0, 0, false) != 17; i++) {
			Play.key(MainDisp.KEY_SOFTKEY3); // 对话一句，然后开店
		}
		assertTrue(Play.waitUntil(() -> game.getSetStatus(0, 0, false) == 17, 40));
		int money = p.nMoney, goods = p.nGoods.size();
		Play.key(MainDisp.KEY_SOFTKEY3); // 购买
		Play.key(MainDisp.KEY_SOFTKEY3); // 第一件 短匕 100 金
		InGameTest.confirm("成功购买");
		assertEquals(money - 100, p.nMoney);
		assertEquals(goods + 1, p.nGoods.size());
		InGameTest.keys(MainDisp.KEY_DOWN_ARROW, 2);
		InGameTest.keys(MainDisp.KEY_RIGHT_ARROW, 5); // 碎裂的力量宝石：最大数量买不起
		Play.key(MainDisp.KEY_SOFTKEY3);
		Play.key(MainDisp.KEY_LEFT_ARROW);
		Play.key(MainDisp.KEY_SOFTKEY3);
		InGameTest.confirm(game.StrWords[85]);
		assertEquals(money - 100, p.nMoney);
		Play.tap(740, 445); // 返回 -> 出售
		Play.key(MainDisp.KEY_DOWN_ARROW);
		Play.key(MainDisp.KEY_SOFTKEY3);
		Play.key(MainDisp.KEY_SOFTKEY3); // 卖掉第一件
		InGameTest.confirm(game.StrWords[86]);
		assertTrue(p.nMoney > money - 100);
		assertEquals(goods, p.nGoods.size());
	}

	private void walkToWarehouseKeeper() {
		InGameTest.keys(MainDisp.KEY_DOWN_ARROW, 4);
		InGameTest.keys(MainDisp.KEY_LEFT_ARROW, 17);
		InGameTest.keys(MainDisp.KEY_DOWN_ARROW, 3); // 面对仓库管理员(11,12)
		talkToWarehouseKeeper();
	}

	private void talkToWarehouseKeeper() {
		for (int i = 0; i < 8 && game.disp.game.getSetStatus(0, 0, false) != 18; i++) {
			Play.key(MainDisp.KEY_SOFTKEY3); // 对话一句，然后开仓库
		}
		assertTrue(Play.waitUntil(() -> game.disp.game.getSetStatus(0, 0, false) == 18, 40));
	}

	@Test
	public void warehouseStoresExpandsAndKeepsItemsAfterLoading() {
		walkToWarehouseKeeper();
		int goods = p.nGoods.size();
		Play.key(MainDisp.KEY_SOFTKEY3);
		Play.key(MainDisp.KEY_SOFTKEY3);
		Play.key(MainDisp.KEY_SOFTKEY3); // 存放第一件
		InGameTest.closeDialogs();
		Play.key(MainDisp.KEY_SOFTKEY3);
		Play.key(MainDisp.KEY_SOFTKEY3); // 再存一件
		InGameTest.closeDialogs();
		assertEquals(goods - 2, p.nGoods.size());
		int money = p.nMoney, lines = game.WareHouseLineNumber;
		Play.key(MainDisp.KEY_NUM0); // 扩容：“是否花费…金多开启一行仓库？” -> 是
		assertTrue(InGameTest.alert("多开启一行仓库"));
		Play.key(MainDisp.KEY_SOFTKEY1);
		assertTrue(Play.waitUntil(() -> game.WareHouseLineNumber == lines + 1, 20));
		assertTrue(p.nMoney <= money - 1000);
		InGameTest.closeDialogs();
		assertEquals(2, p.nWareHouse.size());
		Play.tap(740, 445);
		Play.tap(740, 445);
		InGameTest.saveQuitAndLoad(game);
		p = game.disp.game.player;
		assertEquals(goods - 2, p.nGoods.size());
		assertEquals(2, p.nWareHouse.size()); // 读档后仓库里还是两件
		talkToWarehouseKeeper(); // 读档后还站在仓库管理员面前
		Play.key(MainDisp.KEY_DOWN_ARROW); // 取出
		Play.key(MainDisp.KEY_SOFTKEY3);
		Play.key(MainDisp.KEY_SOFTKEY3);
		Play.key(MainDisp.KEY_SOFTKEY3);
		InGameTest.closeDialogs();
		assertEquals(goods - 1, p.nGoods.size());
		assertEquals(1, p.nWareHouse.size());
	}

	/** 按 key 直到 Games 进入 state，途中的对话框按掉 */
	private void pressUntilState(int key, int state) {
		for (int i = 0; i < 10 && game.getSetStatus(0, 0, false) != state; i++) {
			Play.key(Dialog.strInfo != null ? MainDisp.KEY_SOFTKEY1 : key);
		}
		assertTrue(Play.waitUntil(() -> game.getSetStatus(0, 0, false) == state, 20));
	}

	private void unlockPet() {
		InGameTest.keys(MainDisp.KEY_LEFT_ARROW, 13);
		InGameTest.keys(MainDisp.KEY_UP_ARROW, 8); // 面对精灵师(12,8)
		pressUntilState(MainDisp.KEY_SOFTKEY3, 14); // 开启精灵，给精灵道具，打开精灵界面
		assertTrue(p.petZhaohuan);
		assertTrue(p.nPetGoods[0][2] > 0);
	}

	/** 精灵界面的新手引导自己按键(召唤、看属性、退出)，这里只按掉它的提示 */
	private void followPetGuide() {
		for (int i = 0; i < 200 && p.PetGuide; i++) {
			if (Dialog.strInfo != null) {
				Play.key(MainDisp.KEY_SOFTKEY1);
			} else {
				Play.waitTicks(1);
			}
		}
		assertTrue(Play.waitUntil(() -> InGameTest.running(game), 40));
	}

	@Test
	public void petIsSummonedBesideTheHeroAndFollows() {
		unlockPet();
		followPetGuide();
		assertTrue(p.petDraw);
		XPet pet = game.pet;
		assertTrue(pet.nDrawPos != null); // 有了精灵的图像
		assertTrue(Math.abs(pet.nByteData[0] - p.nByteData[0]) + Math.abs(pet.nByteData[1] - p.nByteData[1]) <= 6);
		InGameTest.keys(MainDisp.KEY_DOWN_ARROW, 12);
		InGameTest.keys(MainDisp.KEY_RIGHT_ARROW, 30);
		Play.waitTicks(40);
		assertTrue(Math.abs(pet.nByteData[0] - p.nByteData[0]) + Math.abs(pet.nByteData[1] - p.nByteData[1]) <= 7);
	}

	@Test
	public void petArenaChallengeTakesTheFeeAndEndsWithAReward() {
		unlockPet();
		followPetGuide();
		InGameTest.keys(MainDisp.KEY_RIGHT_ARROW, 27);
		InGameTest.keys(MainDisp.KEY_UP_ARROW, 3); // 面对竞技场主持(18,8)
		pressUntilState(MainDisp.KEY_SOFTKEY3, 17); // 竞技场：对手列表
		int money = p.nMoney, potions = p.nArrayGoods[0][2];
		Play.tap(400, 230); // 点在列表上：选中的还是史莱姆
		Bitmap frame = Bitmap.createBitmap(Play.WIDTH, Play.HEIGHT, Bitmap.Config.ARGB_8888);
		((UI_Shopping) game.nother.elementAt(0)).drawUI(new Graphics(new Canvas(frame)), 0); // 对手不到 8 个：列表照样画完
		Play.key(MainDisp.KEY_SOFTKEY3); // 挑战史莱姆，报名费 100；战斗记录放完后出结果
		assertTrue(Play.waitUntil(() -> Dialog.strInfo != null, 400));
		assertEquals(money - 100, p.nMoney);
		assertTrue(InGameTest.alert("挑战成功，获得小生命药剂"));
		assertTrue(p.nArrayGoods[0][2] > potions);
	}

	@Test
	public void summonedPetKillsEnemiesWhileTheHeroStandsStill() {
		unlockPet();
		followPetGuide();
		p.nSkill[10][1] = 1; // 克莱斯会了火球术(技能 10)：精灵也就会放它的技能 0
		WorldTest.useForestScroll(game);
		int kills = game.killEnemy;
		assertTrue(Play.waitUntil(() -> game.killEnemy > kills, 400)); // 史莱姆追来，精灵的火球打死它
	}

	@Test
	public void petFireballsStillHitWhileTheRevivedHeroIsInvulnerable() {
		unlockPet();
		followPetGuide();
		WorldTest.useForestScroll(game);
		game.AutoDrink[0] = 0;
		p.nIntData[0] = 1; // 史莱姆追来，一击打死英雄；免费原地复活后英雄无敌一阵
		assertTrue(Play.waitUntil(() -> Dialog.strInfo != null, 600));
		InGameTest.confirm("免费送你原地复活");
		p.nSkill[10][1] = 1; // 这时才会火球术：精灵放火球，身边的史莱姆被打死
		int kills = game.killEnemy;
		Play.waitUntil(() -> game.killEnemy > kills || p.unHitTime == 0, 400);
		assertTrue(game.killEnemy > kills);
	}

	@Test
	public void innHealsAndSaves() {
		InGameTest.keys(MainDisp.KEY_DOWN_ARROW, 4);
		InGameTest.keys(MainDisp.KEY_RIGHT_ARROW, 17);
		InGameTest.keys(MainDisp.KEY_DOWN_ARROW, 3); // 面对旅店老板(19,12)
		p.nIntData[0] = p.nIntData[1] * 6 / 10;
		for (int i = 0; i < 3 && !InGameTest.alert("是否保存"); i++) {
			Play.key(MainDisp.KEY_SOFTKEY3); // 对话一句，然后问要不要保存
		}
		assertTrue(InGameTest.alert("是否保存"));
		assertEquals(p.nIntData[1], p.nIntData[0]);
		Play.key(MainDisp.KEY_SOFTKEY1);
		assertTrue(InGameTest.alert("保存成功"));
	}

	@Test
	public void gatheringGivesHerbs() {
		int before = WorldTest.stacked(p);
		InGameTest.keys(MainDisp.KEY_RIGHT_ARROW, 23); // 走到草药(21,10)前
		Play.key(MainDisp.KEY_SOFTKEY3); // 采集：动作做完得到草药 X3
		assertTrue(Play.waitUntil(() -> WorldTest.stacked(p) == before + 3, 100));
	}

	@Test
	public void petFruitRaisesItsStrengthAndTheWorldMapOpensFromThePetScreen() {
		unlockPet();
		followPetGuide();
		pressUntilState(MainDisp.KEY_SOFTKEY3, 14); // 再找精灵师：精灵界面，引导只走一次
		int str = game.pet.nShortData[7];
		Play.key(MainDisp.KEY_SOFTKEY3);
		InGameTest.keys(MainDisp.KEY_DOWN_ARROW, 5);
		Play.key(MainDisp.KEY_SOFTKEY3);
		Play.key(MainDisp.KEY_SOFTKEY3); // 使用 力量果实
		assertTrue(Play.waitUntil(() -> game.pet.nShortData[7] > str, 20));
		Play.tap(90, 70); // 回第一层
		Play.key(MainDisp.KEY_LEFT_ARROW);
		assertTrue(Play.waitUntil(() -> game.getSetStatus(0, 0, false) == 13, 20)); // 世界地图
		Play.waitTicks(2);
		assertEquals(7, GameUI.nDrawClass); // 画的是地图界面自己
	}

	@Test
	public void petAttributeResetTakesBackTheLifeAStaminaPointGave() {
		unlockPet();
		followPetGuide();
		pressUntilState(MainDisp.KEY_SOFTKEY3, 14);
		XPet pet = game.pet;
		int life = pet.nIntData[1], money = p.nMoney;
		p.nPetStatusPoint = 1; // 存档里的一点精灵属性点
		Play.key(MainDisp.KEY_SOFTKEY3);
		InGameTest.keys(MainDisp.KEY_DOWN_ARROW, 3);
		Play.key(MainDisp.KEY_SOFTKEY3); // 加在体力上
		assertEquals(life + 10, pet.nIntData[1]); // 一点体力 10 点生命，和精灵道具、人物加点一样
		Play.key(MainDisp.KEY_NUM0);
		InGameTest.confirm("重置宠物属性点数");
		assertTrue(Play.waitUntil(() -> p.nMoney == money - 10000, 10));
		assertEquals(1, p.nPetStatusPoint);
		assertEquals(life, pet.nIntData[1]);
	}
}
