package com.yc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.obvator.thor4.Play;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** 地图上的人和事：寻路、战斗 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WorldTest {
	private Games game;

	@Before
	public void enterTown() {
		game = InGameTest.newGame();
	}

	@After
	public void stop() throws InterruptedException {
		Play.stop();
	}

	private boolean blocked(int x, int y) {
		int tile = ((game.nMapData[y][x] >> game.mapInfo[1]) & game.nMask[0]) * 2;
		return tile < 2 || (game.mapItem[tile - 1] & 0xF) != 0;
	}

	private FindRound findRound() {
		FindRound f = new FindRound(game, (short) 0, (short) 0, (short) 0, (short) 0, Games.nDirXY,
				game.nMapData[0].length, game.nMapData.length);
		f.setMapInit(game.nMapData);
		return f;
	}

	/** 路线一格一格相连、不穿墙，返回终点 */
	private short[] checkPath(FindRound f, int sx, int sy) {
		int x = sx, y = sy;
		for (int i = 0; i < f.Result.size(); i++) {
			short[] c = (short[]) f.Result.elementAt(i);
			assertEquals(1, Math.abs(c[0] - x) + Math.abs(c[1] - y));
			assertFalse(blocked(c[0], c[1]));
			x = c[0];
			y = c[1];
		}
		return new short[] {(short) x, (short) y};
	}

	@Test
	public void findRoundGoesAroundTheWellAndStopsBesideAWall() {
		// 出生点(15,10)往上：井占着(14..16, 5..7)，井的上方(15,4)要绕路
		assertTrue(blocked(15, 7));
		assertFalse(blocked(15, 4));
		FindRound f = findRound();
		f.startInit(15, 10, 15, 4, Games.nDirXY);
		short[] end = checkPath(f, 15, 10);
		assertEquals(15, end[0]);
		assertEquals(4, end[1]);
		assertTrue(f.Result.size() > 6);

		// 终点是墙：走到它旁边能到的格子为止
		f.startInit(15, 10, 15, 7, Games.nDirXY);
		end = checkPath(f, 15, 10);
		assertEquals(1, Math.abs(end[0] - 15) + Math.abs(end[1] - 7));

		// 临时阻挡(有人站着)也绕开，清掉后恢复
		f.setMap(15, 9);
		f.startInit(15, 10, 15, 8, Games.nDirXY);
		for (int i = 0; i < f.Result.size(); i++) {
			short[] c = (short[]) f.Result.elementAt(i);
			assertFalse(c[0] == 15 && c[1] == 9);
		}
		f.setClearMap(15, 9);
		f.startInit(15, 10, 15, 8, Games.nDirXY);
		assertEquals(2, f.Result.size());
	}

	/** 小地图上格子(x,y)左上角的点 */
	private int miniMapPixel(int x, int y) {
		return game.miniMapBuffer1.getBitmap().getPixel(game.MapX + game.MapBili * x / 2, game.MapY + game.MapBili * y / 2);
	}

	@Test
	public void miniMapDrawsACellWithoutATileAsAWall() {
		// 井(15,7)是墙，(15,4)可以走；去掉(15,4)的地块(0)后它挡路，重建小地图时也画成墙
		assertFalse(miniMapPixel(15, 7) == miniMapPixel(15, 4));
		game.nMapData[4][15] &= ~(game.nMask[0] << game.mapInfo[1]);
		assertTrue(blocked(15, 4));
		game.createMiniMap();
		assertEquals(miniMapPixel(15, 7), miniMapPixel(15, 4));
	}

	private void enterForest() {
		InGameTest.keys(MainDisp.KEY_LEFT_ARROW, 9);
		InGameTest.keys(MainDisp.KEY_UP_ARROW, 13); // 走进井左边的传送阵
		assertTrue(Play.waitUntil(() -> game.TollGate == 1 && InGameTest.running(game), 400));
	}

	@Test
	public void fightKillsAnEnemyForLootAndALevel() {
		XPlayer p = game.player;
		enterForest();
		int level = p.nShortData[25], money = p.nMoney;
		assertEquals(6, game.showTitleName); // 开局的钱得了“大财主”
		game.killEnemy = 49; // 再杀一只就是“小试身手”
		XObj[] hurt = {null};
		for (int i = 0; i < 80 && p.nShortData[25] == level; i++) {
			Play.key(MainDisp.KEY_SOFTKEY3); // 原地攻击，史莱姆会追上来
			for (int j = 0; j < game.npcs.size(); j++) {
				XObj npc = (XObj) game.npcs.elementAt(j);
				if (npc.nIntData != null && npc.nIntData[0] < npc.nIntData[1]) {
					hurt[0] = npc;
				}
			}
		}
		assertTrue(hurt[0] != null); // 打中了
		assertTrue(p.nShortData[25] > level); // 杀死史莱姆，经验够升级
		assertTrue(Play.waitUntil(() -> p.nMoney > money, 100)); // 掉落的金币飞过来被拾取
		assertEquals(1, game.nTitle[0]);
		assertEquals(0, game.showTitleName); // 成就横幅
		assertTrue(Play.waitUntil(() -> InGameTest.running(game), 40));
		InGameTest.openMenu(game);
		Play.tap(624, 28); // 称号页
		assertTrue(Play.waitUntil(() -> game.getSetStatus(0, 0, false) == 11, 20));
		assertFalse(dark(520, 250, 780, 380));
		Play.key(MainDisp.KEY_SOFTKEY3); // 进入列表：选中的“小试身手”的说明画在下半边
		assertTrue(Play.waitUntil(() -> dark(520, 250, 780, 380), 10));
	}

	/** 当前画面的这块地方有深色的字 */
	private static boolean dark(int x0, int y0, int x1, int y1) {
		Bitmap frame = Play.frame();
		for (int y = y0; y < y1; y++) {
			for (int x = x0; x < x1; x++) {
				if (Color.red(frame.getPixel(x, y)) < 0x80) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	public void trialDeathRevivesForFreeAndTheAbyssEndsTheGame() {
		XPlayer p = game.player;
		enterForest();
		game.AutoDrink[0] = 0;
		p.nIntData[0] = 1; // 史莱姆追上来，一击就死
		assertTrue(Play.waitUntil(() -> Dialog.strInfo != null, 600));
		InGameTest.confirm("免费送你原地复活");
		assertEquals(p.nIntData[1], p.nIntData[0]);
		for (int i = 0; i < 40 && Dialog.strInfo == null; i++) {
			int y = p.nByteData[1];
			InGameTest.keys(MainDisp.KEY_DOWN_ARROW, 4); // 往下走到无底深渊(3,16)
			if (p.nByteData[1] == y && Dialog.strInfo == null) {
				Play.key(MainDisp.KEY_SOFTKEY3); // 史莱姆挡路：打它
			}
		}
		assertTrue(InGameTest.alert("要跳下去吗"));
		Play.key(MainDisp.KEY_SOFTKEY1);
		assertTrue(Play.waitUntil(() -> MainDisp.nStatus == MainDisp.STMenu, 100)); // 游戏结束，回到主菜单
	}

	@Test
	public void petArenaBattleEndsWithTheStrongerSideWinning() {
		UI_Shopping arena = new UI_Shopping(game);
		arena.PetHp = arena.PetTotleHp = 100;
		arena.PetAtk = 30;
		arena.PetDef = 5;
		arena.PetSpd = 10;
		arena.EnemyHp = arena.EnemyTotleHp = 100;
		arena.EnemyAtk = 10;
		arena.EnemyDef = 5;
		arena.EnemySpd = 5;
		arena.PetVsMonster(); // 宠物先手，每下 25；怪物每下 5
		assertEquals(2, arena.BattleOver());
		assertEquals(0, arena.EnemyHp);
		assertEquals(85, arena.PetHp);

		arena.PetHp = arena.PetTotleHp = 20;
		arena.EnemyHp = arena.EnemyTotleHp = 100;
		arena.EnemyAtk = 50; // 防御高过攻击时也至少打掉 1 点
		arena.PetAtk = 1;
		arena.PetVsMonster();
		assertEquals(1, arena.BattleOver());
		assertEquals(99, arena.EnemyHp);
	}

	/** 背包里可叠放物品的总数 */
	static int stacked(XPlayer p) {
		int n = 0;
		for (int i = 0; i < p.nArrayGoods.length; i++) {
			n += p.nArrayGoods[i][2];
		}
		return n;
	}

	/** 菜单 -> 合成页，选中第一个配方，按“合成” */
	static void combineFirstRecipe(Games game) {
		InGameTest.openMenu(game);
		Play.tap(400, 28);
		assertEquals(9, game.getSetStatus(0, 0, false));
		Play.key(MainDisp.KEY_SOFTKEY3);
		Play.key(MainDisp.KEY_SOFTKEY3);
		Play.key(MainDisp.KEY_SOFTKEY3);
		Play.key(MainDisp.KEY_SOFTKEY3);
	}

	@Test
	public void craftingConsumesMaterialsAndRefusesWhenTheyAreMissing() {
		XPlayer p = game.player;
		int goods = p.nGoods.size(), materials = stacked(p);
		MainDisp disp = game.disp; // 合成页(第3帧)的锚点4、5：选中配方的名称和材料画在这两点之间
		short[] description = disp.Fin_getFrame(null, disp.uiSTStatus2, MainDisp.decWidth / 2, MainDisp.decHeight / 2, 3, 4);
		short[] list = disp.Fin_getFrame(null, disp.uiSTStatus2, MainDisp.decWidth / 2, MainDisp.decHeight / 2, 3, 5);
		assertTrue(list[1] > description[1]);
		combineFirstRecipe(game); // 精钢匕首：3 铁矿石 + 2 兽皮
		InGameTest.confirm("合成成功");
		assertEquals(goods + 1, p.nGoods.size());
		assertEquals(materials - 5, stacked(p));
		while (Dialog.strInfo != null || InGameTest.alert("自动保存")) {
			InGameTest.confirm("");
		}
		Play.key(MainDisp.KEY_SOFTKEY3);
		Play.key(MainDisp.KEY_SOFTKEY3);
		InGameTest.confirm(game.StrWords[87]);
		assertEquals(goods + 1, p.nGoods.size());
	}

	@Test
	public void teleportScrollChangesTheMapToTheRainyForest() {
		assertEquals(0, game.WeatherType);
		useForestScroll(game);
		assertEquals(1, game.WeatherType); // 森林的读图脚本：下雨
		assertEquals(100, game.Weather.length);
	}

	/** 背包 -> 其他 -> 森林传送卷轴 -> 使用，等到森林里可以走动 */
	static void useForestScroll(Games game) {
		InGameTest.openMenu(game);
		Play.key(MainDisp.KEY_RIGHT_ARROW); // 物品页
		Play.key(MainDisp.KEY_DOWN_ARROW);
		Play.key(MainDisp.KEY_LEFT_ARROW); // 其他
		Play.key(MainDisp.KEY_DOWN_ARROW);
		Play.key(MainDisp.KEY_DOWN_ARROW);
		Play.key(MainDisp.KEY_DOWN_ARROW);
		Play.key(MainDisp.KEY_RIGHT_ARROW); // 森林传送卷轴
		Play.key(MainDisp.KEY_SOFTKEY3);
		Play.key(MainDisp.KEY_SOFTKEY3); // 使用
		assertTrue(Play.waitUntil(() -> game.TollGate == 1 && InGameTest.running(game), 400));
	}
}
