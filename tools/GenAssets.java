/*
 * GenAssets: writes every asset file the game reads (src/main/assets).
 *
 *   java tools/GenAssets.java [OUTDIR]        (default OUTDIR = src/main/assets)
 *
 * Part 1 = start-up, cover, main menu, options, help, save slots, hero choice.
 * Formats: the shared formats.md; the loaders are MainDisp() (res.png), loadData, resLoadUI (resUI.bin),
 * resetDib (resFrame.bin, N.png), resLoadData (resDataSets.bin).
 *
 * Layout of this file:
 *   1. tables filled by the content section (images, pieces, frames, UI records, object types, ...)
 *   2. small builders (image, piece, frame, ui, objType, dataSet)
 *   3. content (one method per part of the game; later parts add methods here)
 *   4. writers (res.png, resUI.bin, resFrame.bin, resDataSets.bin, PNGs)
 * The output is deterministic: only lists in a fixed order, no time stamps, no hash ordering.
 * Art is placeholder: every image is one flat colour; pieces are sub-rectangles (0,0,w,h) of it.
 */
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;
import javax.imageio.ImageIO;

public class GenAssets {
    static final int W = 800, H = 480;          // design screen (decInfo, GameThread.setSurfaceSize)

    // ------------------------------------------------------------------ 1. tables
    static final List<Integer> imgColor = new ArrayList<>();  // image id -> 0xRRGGBB
    static final List<int[]> imgSize = new ArrayList<>();     // image id -> {w, h}, grown to fit its pieces
    static final List<int[]> pieces = new ArrayList<>();      // nDrawPos: {img, srcX, srcY, w, h, transform}
    static final List<int[]> frames = new ArrayList<>();      // resFrame.bin records (already packed ints)
    static final int[][] uiSeq = new int[17][];               // resUI.bin: UI id -> frame sequence C
    static final List<Integer> objSpeed = new ArrayList<>();  // nObjSpeed
    static final List<int[][]> objActions = new ArrayList<>();// nObjPos[type][action] = frame ids
    static final List<Integer> area = new ArrayList<>();      // nArea
    static final String[] str = new String[18];               // strGameData (formats 11.1)
    static int[] gameScript = {0xF0200000};                   // nGameData; placeholder: code 15 CMD_TIMER (no-op)
    static final List<int[]> huan = new ArrayList<>();        // huanImageId rows
    static final byte[] keyTable = {};                          // no key remap
    static final byte[][] dataSets = new byte[9][];           // resDataSets.bin, set n (formats 3)
    static int mapCount = 1;                                  // nResPos[5].length (resmapN.bin come later)

    // ------------------------------------------------------------------ 2. builders
    /** The flat-colour image N.png of colour rgb (one image per colour); it grows to fit its pieces. */
    static int image(int rgb) {
        int old = imgColor.indexOf(rgb);
        if (old >= 0) return old;
        imgColor.add(rgb);
        imgSize.add(new int[] {8, 8});
        return imgColor.size() - 1;
    }

    /** Piece = rectangle (0, 0, w, h) of image img, no transform. Identical pieces are shared. */
    static int piece(int img, int w, int h) {
        int[] p = {img, 0, 0, w, h, 0};
        for (int i = 0; i < pieces.size(); i++) {
            if (Arrays.equals(pieces.get(i), p)) return i;
        }
        int[] s = imgSize.get(img);
        s[0] = Math.max(s[0], w);
        s[1] = Math.max(s[1], h);
        pieces.add(p);
        return pieces.size() - 1;
    }

    /** A piece placed in a frame with its centre at (dx, dy) from the frame origin. */
    static int[] at(int piece, int dx, int dy) {
        return new int[] {piece, dx, dy};
    }

    /** A frame of placed pieces (even length, no key data). */
    static int frame(int[]... placed) {
        return addFrame(placed, null);
    }

    /** A frame with key data: nFreq, attack-area id (2047 none), defence-area id (255 none). */
    static int keyFrame(int freq, int attackArea, int defenceArea, int[]... placed) {
        return addFrame(placed, (freq << 28) | (attackArea << 14) | defenceArea);
    }

    static int addFrame(int[][] placed, Integer key) {
        if (placed.length == 0) throw new IllegalArgumentException("empty frame");
        int[] f = new int[placed.length * 2 + (key == null ? 0 : 1)];
        for (int i = 0; i < placed.length; i++) {
            int pc = placed[i][0], dx = placed[i][1], dy = placed[i][2];
            check(dx >= -512 && dx < 512 && dy >= -512 && dy < 512 && pc < 0xFF0, "frame position");
            f[2 * i] = (pc << 20) | ((dx + 512) << 10) | (dy + 512);   // bits 20-31 = piece (getUIImageId)
            f[2 * i + 1] = pc;
        }
        if (key != null) f[f.length - 1] = key;
        frames.add(f);
        return frames.size() - 1;
    }

    /** UI record id: C = frame sequence; A (images) and B (frames) are derived from it. */
    static void ui(int id, int... seq) {
        uiSeq[id] = seq;
    }

    /** n copies of one frame (for UIs indexed by frame number). */
    static int[] times(int n, int frameId) {
        int[] a = new int[n];
        Arrays.fill(a, frameId);
        return a;
    }

    static int objType(int speed, int[][] actions) {
        objSpeed.add(speed);
        objActions.add(actions);
        return objSpeed.size() - 1;
    }

    static int defenceArea(int l, int t, int r, int b) {
        area.add(((l + 128) << 24) | ((t + 128) << 16) | ((r + 128) << 8) | (b + 128));
        return area.size() - 1;
    }

    /** One attack rectangle (two ints, formats 5.4). */
    static int attackArea(int x1, int y1, int x2, int y2) {
        area.add((1 << 27) | ((x1 + 512) << 16) | (y1 + 512));
        area.add(((x2 + 512) << 16) | (y2 + 512));
        return area.size() - 2;
    }

    /**
     * Data set n (formats 3): column tags in cols ("s" = string slot k, "i" = int slot k, in order),
     * records = {String[] strings, int[] ints}.
     */
    static void dataSet(int n, String[] names, String[] kinds, List<Object[]> records) {
        Bin b = new Bin();
        int s = 0, i = 0;
        int[] tags = new int[kinds.length];
        for (int c = 0; c < kinds.length; c++) {
            tags[c] = kinds[c].equals("s") ? (s++ << 8) : (0xFF | (i++ << 8) | (32 << 24));
        }
        b.s16(names.length).s16(records.size());
        for (String nm : names) b.utf(nm);
        for (int t : tags) b.i32(t);
        b.s16(s).s16(i);
        for (Object[] r : records) {
            String[] rs = (String[]) r[0];
            int[] ri = (int[]) r[1];
            check(rs.length == s && ri.length == i, "data set record width");
            for (String x : rs) b.utf(x);
            for (int x : ri) b.i32(x);
        }
        dataSets[n] = b.bytes();
    }

    static void check(boolean ok, String what) {
        if (!ok) throw new IllegalStateException(what);
    }

    // ------------------------------------------------------------------ 3. content
    // Colours (one image each). Distinct so that screenshots can be read.
    static int DUMMY, TILE, BORDER, DLG_TILE, PLATE, ARROW, CURSOR, GENERIC, HUD;
    static int[] HERO = new int[3];
    static final String[] HERO_NAME = {"温特", "克莱斯", "罗萨尔"};   // Const.PlayerName

    static void content() {
        DUMMY = image(0xFF00FF);        // 0: only in huanImageId (no piece uses it: nothing is hidden or swapped)
        TILE = image(0x3A2E4F);         // window background (uiMenu frame 5)
        BORDER = image(0xC8A040);       // window corners and edges (uiMenu frames 0-3)
        DLG_TILE = image(0x2A1A1A);     // dialog background (uiMenu frame 8)
        PLATE = image(0xDAA520);        // name plate, used-slot plate
        ARROW = image(0xF0F0F0);        // small arrows
        CURSOR = image(0xFFE040);       // cursors
        GENERIC = image(0x909090);      // frames the part-1 screens never draw
        HUD = image(0x607080);          // placeholder grid of the in-game UIs
        HERO[0] = image(0xD2691E);      // hero 0 orange
        HERO[1] = image(0x4169E1);      // hero 1 blue
        HERO[2] = image(0x2E8B57);      // hero 2 green
        heroes();
        menuUIs();
        inGameUIs();
        strings();
        huanRows();
        emptyDataSets();
    }

    /** Object types 0-2: the three heroes (type 1, 100 actions, formats 2.3 / 13.2). */
    static void heroes() {
        int def = defenceArea(-16, -16, 16, 0);             // feet box, read from action 0 frame 0
        int att = attackArea(-56, -72, 56, 24);             // around the hero, attack frames (index >= 1)
        int slash = piece(image(0xFFFFFF), 16, 48);
        for (int k = 0; k < 3; k++) {
            int body = piece(HERO[k], 40, 64);
            int idle = keyFrame(1, 2047, def, at(body, 0, -32));
            int hit = keyFrame(1, att, def, at(body, 0, -32), at(slash, 32, -32));
            int[][] actions = new int[100][];
            for (int a = 0; a < actions.length; a++) {
                // 24..39: player attack (24 + dir + 4 * combo): 2 frames, the attack area from frame 1 on
                actions[a] = a >= 24 && a <= 39 ? new int[] {idle, hit} : new int[] {idle};
            }
            objType(1 << 4, actions);                        // bits 4-9: object type 1 = player
        }
    }

    /** UI records read on the way from start-up to the hero choice (and uiMenu for dialogs). */
    static void menuUIs() {
        int cx = W / 2, cy = H / 2;                          // UIs are drawn at the screen centre

        // uiMenu (2), 27 entries in C (indices 0..26 are requested)
        int c = piece(BORDER, 12, 12), eh = piece(BORDER, 16, 4), ev = piece(BORDER, 4, 16);
        int border = frame(at(c, 0, 0), at(c, 0, 0), at(c, 0, 0), at(c, 0, 0),      // 0-3 corners TL TR BR BL
                at(eh, 0, 0), at(ev, 0, 0), at(eh, 0, 0), at(ev, 0, 0));            // 4-7 edges T L B R
        int tile = frame(at(piece(TILE, 32, 32), 16, 16));   // tiled by drawFrame mode 1 (first piece, w, h > 0)
        int dlgTile = frame(at(piece(DLG_TILE, 32, 32), 16, 16));
        int a16 = piece(ARROW, 16, 16), cur = piece(CURSOR, 24, 24);
        int arrows = frame(at(a16, 0, 0), at(a16, 0, 0), at(a16, 0, 0), at(a16, 0, 0), // left right up down
                at(cur, 0, 0), at(cur, 0, 0));                                       // cursors
        int plate = frame(at(piece(PLATE, 120, 28), 60, 12));                        // 9 name plate
        int a10 = piece(ARROW, 16, 10);
        int twoArrows = frame(at(a10, 0, 0), at(a10, 0, 0));                          // 10, 26
        int generic = frame(at(piece(GENERIC, 24, 24), 0, 0));
        // 15 volume bar, drawn at (468, 162); piece 1 is clipped to x 459 .. 463 + 5 (level - 1)
        int volume = frame(at(piece(image(0x404040), 30, 26), 0, 7),
                at(piece(image(0x7CFC00), 20, 20), 0, 7),
                at(piece(image(0x8B0000), 30, 26), 0, 7));
        // 19 save-slot portraits (piece = hero), drawn at (slot x - 20, ~160)
        int portraits = frame(at(piece(HERO[0], 96, 96), 20, 0), at(piece(HERO[1], 96, 96), 20, 0),
                at(piece(HERO[2], 96, 96), 20, 0));
        // 20 save slots: 0-2 the three columns (touch 3 x 200 x 370 from (100, 55)), 3-5 delete buttons
        int slot = piece(image(0x6B4E2E), 180, 350), del = piece(image(0xB22222), 140, 30);
        int slots = frame(at(slot, -200, 0), at(slot, 0, 0), at(slot, 200, 0),
                at(del, -200, 165), at(del, 0, 165), at(del, 200, 165));
        int used = frame(at(piece(PLATE, 160, 30), 10, 0));                           // 21 used-slot plate
        int ok = piece(image(0x32CD32), 70, 50), back = piece(image(0xDC143C), 70, 50);
        int[] okAt = at(ok, -360, 210), backAt = at(back, 360, 210);                  // soft keys (40,450), (760,450)
        // 22 options: panel, 4 row labels (sound, auto HP, auto MP, minimap), < > per row, OK / back
        int[] rowColor = {0x9B59B6, 0xE74C3C, 0x3498DB, 0x27AE60};
        List<int[]> opt = new ArrayList<>();
        opt.add(at(piece(image(0x1E5050), 480, 250), 0, 10));
        int al = piece(ARROW, 20, 26);
        for (int r = 0; r < 4; r++) {
            int y = 170 + 45 * r - cy;                                                // rows at y 170, 215, 260, 305
            opt.add(at(piece(image(rowColor[r]), 100, 32), -70, y));
            opt.add(at(al, 12, y));                                                   // < in touch rect x 400..460
            opt.add(at(al, 113, y));                                                  // > in touch rect x 475..535
        }
        opt.add(okAt);
        opt.add(backAt);
        int options = frame(opt.toArray(new int[0][]));
        // 23 help: panel behind the text box (275, 140, 250 x 200), scroll up/down at (340,360) / (470,360)
        int help = frame(at(piece(image(0xE7DFB5), 300, 260), 0, 20),
                at(piece(image(0x8B5A2B), 36, 36), 340 - cx, 360 - cy),
                at(piece(image(0x5A3A1B), 36, 36), 470 - cx, 360 - cy), okAt, backAt);
        int twoButtons = frame(at(piece(PLATE, 60, 30), 0, 0), at(piece(PLATE, 60, 30), 0, 0));  // 24
        int softKeys = frame(backAt, okAt);                                           // 25: 0 back, 1 OK
        int[] menu = new int[27];
        Arrays.fill(menu, generic);
        menu[0] = menu[1] = menu[2] = menu[3] = border;
        menu[4] = arrows;
        menu[5] = menu[6] = menu[7] = tile;
        menu[8] = dlgTile;
        menu[9] = plate;
        menu[10] = menu[26] = twoArrows;
        menu[15] = volume;
        menu[19] = portraits;
        menu[20] = slots;
        menu[21] = used;
        menu[22] = options;
        menu[23] = help;
        menu[24] = twoButtons;
        menu[25] = softKeys;
        ui(2, menu);

        ui(0, tile);          // uiAnimation: one frame => the intro is skipped
        ui(1, tile);          // uiImg: only "loaded" is tested (the menu then draws cover.png)
        ui(6, generic);       // never loaded
        ui(9, frame(at(piece(image(0xFFFFFF), 200, 8), 0, 0)));   // uiLoading, drawn at (400, 460)
        ui(14, generic);      // uiSelectPlayer4: loaded, never drawn

        // uiStartMenuA (4) frame 0: buttons 0 new game, 1 load (never drawn: off screen), 2 options,
        // 3 help, 4 quit, 5 more games (MoreGame only). Touch = +-100 x +-20 around each centre.
        int[] btnColor = {0x2E9E4F, 0x808080, 0x2F6FD0, 0xE0A020, 0xC83232, 0x9040C0};
        int[] btnY = {200, -160, 260, 320, 380, 440};
        int[][] btn = new int[6][];
        for (int i = 0; i < 6; i++) btn[i] = at(piece(image(btnColor[i]), 200, 40), 0, btnY[i] - cy);
        ui(4, frame(btn));

        // uiSelectPlayer1..3 (11-13): hero figure, "previous" (170,100,80,50) and "next" (170,210,80,50)
        // touch areas, and a panel (y 260..420) under the description text (deltaY = 260).
        int prev = piece(image(0xFFFFFF), 80, 50), next = piece(image(0xC0C0C0), 80, 50);
        int descPanel = piece(image(0xE7DFB5), 660, 160);
        for (int k = 0; k < 3; k++) {
            ui(11 + k, frame(at(descPanel, 0, 100), at(piece(HERO[k], 160, 220), 80, -110),
                    at(prev, 210 - cx, 125 - cy), at(next, 210 - cx, 235 - cy)));
        }
    }

    /**
     * In-game UIs (loaded with the first map): placeholder grids that satisfy the piece counts of
     * formats 4.2 (uiSTRole frame 8 needs 77 pieces, uiSTStatus2 35, uiSTRole2 33). Later parts lay them out.
     */
    static void inGameUIs() {
        int p = piece(HUD, 20, 20);
        int[][] g = new int[80][];
        for (int i = 0; i < g.length; i++) g[i] = at(p, -108 + 24 * (i % 10), -84 + 24 * (i / 10));
        int grid = frame(g);
        ui(3, times(23, grid));   // uiSTRole
        ui(5, times(17, grid));   // uiSTStatus
        ui(7, grid);              // uiNumValue
        ui(8, grid);              // uiBigNumValue
        ui(10, grid);             // uiTitle
        ui(15, grid);             // uiSTRole2
        ui(16, times(12, grid));  // uiSTStatus2
    }

    /** strGameData (formats 11). "\n" separates lines; no empty lines in lists that are split. */
    static void strings() {
        Arrays.fill(str, "");                                           // 1, 2, 5, 15: never read
        str[0] = lines("新游戏", "读取游戏", "游戏设置", "游戏帮助", "退出游戏", "更多游戏");   // MoreGame menu
        str[11] = lines("新游戏", "读取游戏", "游戏设置", "游戏帮助", "退出游戏");          // menu (5 buttons)
        str[3] = lines(                                                  // help (no '$': it breaks lines)
                "【游戏简介】",
                "魔王的军团再次降临大陆，圣剑的传人必须踏上征途，击败黑暗，守护家园。",
                "【基本操作】",
                "方向键或虚拟摇杆：移动角色。",
                "确定键或攻击按钮：普通攻击，面对人物时为对话。",
                "数字键1、3、7、9和星号键：释放快捷栏中的技能。",
                "井号键：神之怒。",
                "左软键：打开游戏菜单；右软键：返回或打开商城。",
                "【角色成长】",
                "击败怪物获得经验，升级后获得属性点和技能点。",
                "在人物属性界面分配属性点，在技能界面学习和升级技能。",
                "【装备与物品】",
                "装备可以精炼、镶嵌宝石和附魔，品质越高属性越强。",
                "生命和法力不足时会按设置自动使用药剂。",
                "【任务】",
                "与村民对话可以接受任务，完成后回去领取奖励。",
                "【存档】",
                "游戏共有三个存档位，在游戏菜单中可以随时保存进度。",
                "祝你游戏愉快！");
        str[4] = lines("正在保存……", "正在读取……", "读取存档失败", "存档已删除", "保存成功",
                "保存失败", "是否覆盖原有存档？", "是否读取该存档？", "存档不存在",
                "生命和法力已完全恢复，是否保存进度？", "该存档位为空");
        str[6] = "是否退出到主菜单？未保存的进度将会丢失。";
        str[7] = lines("新手村");                                        // map names, line = map id
        str[8] = lines(strWords());
        str[9] = lines(                                                  // loading tips 0-5
                "生命值过低时记得及时使用药剂。",
                "精炼装备有一定几率失败，精炼石会被消耗。",
                "技能需要先学习，再放入快捷栏才能使用。",
                "和村民对话可以获得任务和奖励。",
                "在设置中可以调整自动喝药的比例。",
                "击败强大的首领可以获得珍贵的装备。");
        str[10] = "地图%0加载失败";
        str[12] = lines("圣剑神曲——英雄传说", "版本 1.0", "感谢您的游玩！");
        str[13] = lines("史莱姆|100|200|20|10|5|5|5|0|0|1");           // pet arena: name|cost|hp|...|rewardId
        str[14] = lines(                                                 // hero descriptions 0-2
                HERO_NAME[0] + "：身手敏捷的盗贼，攻击随敏捷成长，闪避和暴击出众，善于连击。",
                HERO_NAME[1] + "：年轻的法师，攻击随智力成长，能操纵冰与火的力量，远程魔法威力强大，但身体较为脆弱。",
                HERO_NAME[2] + "：王国骑士团的战士，攻击随力量成长，攻守兼备，是冲锋陷阵的先锋。");
        str[16] = lines("1");                                            // suggested level, line = map id
        str[17] = lines("力量：提高攻击力。", "敏捷：提高暴击和闪避。",
                "体力：每点增加10点最大生命值。", "智力：每点增加10点最大法力值。");
    }

    /** StrWords = strGameData[8] lines (formats 11.2); 103 lines, [81] empty slot != [82..84]. */
    static String[] strWords() {
        String[] w = {
            "确定", "返回", "是", "否", "等级", "经验", "生命", "法力", "力量", "敏捷",                  // 0
            "体力", "智力", "攻击", "防御", "暴击", "闪避", "武器", "头盔", "铠甲", "靴子",              // 10
            "盾牌", "戒指", "项链", "翅膀", "其他", "药剂", "宝石", "卷轴", "材料", "任务",              // 20
            "技能", "背包", "装备", "使用", "丢弃", "详细", "精炼", "镶嵌", "附魔", "背包已满",          // 30
            "该物品数量已达上限", "金币", "灵魂", "购买", "出售", "离开", "仓库", "存放", "取出", "合成",  // 40
            "商店", "地图", "成就", "系统", "精灵", "商城", "保存游戏", "游戏设置", "游戏帮助", "返回主菜单", // 50
            "音效", "自动喝红", "自动喝蓝", "小地图", "开", "关", "无", "任务进行中", "任务已完成", "接受任务", // 60
            "获得", "失去", "最大生命", "最大法力", "移动速度", "攻击速度", "物理抗性", "魔法抗性", "经验加成", "属性点", // 70
            "技能点", "空存档", "存档一", "存档二", "存档三", "金币不足", "出售获得金币", "合成材料不足", "合成成功，获得", "合成失败", // 80
            "确定要购买吗？", "确定要丢弃该物品吗？", "当前职业不可装备", "技能点数不足", "该技能已达最高等级", "学习技能", "尚未学会该技能", "快捷键", "重置", "恭喜你升到了", // 90
            "级！", "卸下", "已装备：",                                                                 // 100
        };
        check(w.length == 103, "StrWords count");
        return w;
    }

    /** huanImageId: 4 rows (row 0 >= 24, rows 1-3 >= 36 entries), all = the unused image 0. */
    static void huanRows() {
        for (int r = 0; r < 4; r++) {
            int[] row = new int[40];
            Arrays.fill(row, DUMMY);
            huan.add(row);
        }
    }

    /** resDataSets.bin: 9 empty sets (one string column, no records); set 0 is read at start-up. */
    static void emptyDataSets() {
        for (int n = 0; n < 9; n++) dataSet(n, new String[] {"名称"}, new String[] {"s"}, List.of());
    }

    static String lines(String... l) {
        for (String s : l) check(!s.isEmpty() && s.indexOf('\n') < 0, "empty line");
        return String.join("\n", l);
    }

    // ------------------------------------------------------------------ 4. writers
    /** Big-endian writer; arr* = MainDisp.loadData with a count (s16 n + n elements). */
    static final class Bin {
        final ByteArrayOutputStream buf = new ByteArrayOutputStream();
        final DataOutputStream out = new DataOutputStream(buf);

        Bin s8(int v) { try { out.writeByte(v); } catch (IOException e) { throw new UncheckedIOException(e); } return this; }
        Bin s16(int v) { check(v >= Short.MIN_VALUE && v <= 0xFFFF, "s16"); try { out.writeShort(v); } catch (IOException e) { throw new UncheckedIOException(e); } return this; }
        Bin i32(int v) { try { out.writeInt(v); } catch (IOException e) { throw new UncheckedIOException(e); } return this; }
        Bin utf(String s) { try { out.writeUTF(s); } catch (IOException e) { throw new UncheckedIOException(e); } return this; }
        Bin raw(byte[] b) { try { out.write(b); } catch (IOException e) { throw new UncheckedIOException(e); } return this; }

        Bin arrInt(int... a) { s16(a.length); for (int v : a) i32(v); return this; }       // loadData type 1
        Bin arrShort(int... a) { s16(a.length); for (int v : a) s16(v); return this; }     // loadData type 2
        Bin arrUtf(String... a) { s16(a.length); for (String v : a) utf(v); return this; } // loadData type 0

        int size() { return out.size(); }
        byte[] bytes() { return buf.toByteArray(); }
    }

    public static void main(String[] args) throws IOException {
        Path dir = Path.of(args.length > 0 ? args[0] : "src/main/assets");
        Files.createDirectories(dir);
        content();

        // resFrame.bin: contiguous records s16 n + n ints; nResPos[6] = their offsets
        Bin fr = new Bin();
        int[] frameOff = new int[frames.size()];
        for (int f = 0; f < frames.size(); f++) {
            frameOff[f] = fr.size();
            fr.arrInt(frames.get(f));
        }
        Files.write(dir.resolve("resFrame.bin"), fr.bytes());

        // resUI.bin: per UI id, A images, B frames, C sequence; nResPos[4] = offsets
        Bin ui = new Bin();
        int[] uiOff = new int[uiSeq.length];
        for (int id = 0; id < uiSeq.length; id++) {
            check(uiSeq[id] != null && uiSeq[id].length > 0, "UI " + id + " has no frames");
            TreeSet<Integer> a = new TreeSet<>(), b = new TreeSet<>();
            for (int f : uiSeq[id]) {
                b.add(f);
                int[] fi = frames.get(f);
                for (int k = 1; k < fi.length; k += 2) a.add(pieces.get(fi[k])[0]);
            }
            uiOff[id] = ui.size();
            ui.arrShort(toArray(a)).arrShort(toArray(b)).arrShort(uiSeq[id]);
        }
        Files.write(dir.resolve("resUI.bin"), ui.bytes());

        // resDataSets.bin: nResPos[1] = offsets of the 9 sets
        Bin ds = new Bin();
        int[] dsOff = new int[dataSets.length];
        for (int n = 0; n < dataSets.length; n++) {
            dsOff[n] = ds.size();
            ds.raw(dataSets[n]);
        }
        Files.write(dir.resolve("resDataSets.bin"), ds.bytes());

        // res.png: the resource index (formats 2), not a picture
        int[][] resPos = {
            {0},                               // 0 unused
            dsOff,                             // 1 data-set offsets
            {0},                               // 2 resFiles.bin offsets (resLoadRes has no caller)
            new int[imgColor.size()],          // 3 length = number of images N.png
            uiOff,                             // 4 UI record offsets
            new int[mapCount],                 // 5 length = number of maps resmapN.bin
            frameOff,                          // 6 frame offsets
        };
        Bin res = new Bin();
        res.i32((resPos.length << 24) | (1 << 23));           // T tables, hasDecInfo
        for (int[] t : resPos) res.arrInt(t);
        res.utf("");                                          // read and ignored
        res.arrUtf(str);
        res.arrInt(gameScript);
        res.arrInt(area.stream().mapToInt(Integer::intValue).toArray());
        res.arrShort(0);                                      // nUIRplcmt, never used
        res.s16(pieces.size());                               // P, then 2P ints without count
        for (int[] p : pieces) {
            check(p[0] < 1024 && p[3] < 4096 && p[4] < 4096, "piece");
            res.i32((p[0] << 22) | ((p[1] + 1024) << 11) | (p[2] + 1024));
            res.i32((p[5] << 24) | (p[3] << 12) | p[4]);
        }
        res.s16(objSpeed.size());
        for (int i = 0; i < objSpeed.size(); i++) {
            res.i32(objSpeed.get(i));
            int[][] acts = objActions.get(i);
            check(acts.length < 128, "action count");
            res.s8(acts.length);
            for (int[] act : acts) res.arrShort(act);
        }
        res.s8(0).s16(W).s16(H);                              // decID, decWidth, decHeight
        res.s8(keyTable.length / 2).raw(keyTable);            // key pairs, no count
        res.s16(huan.size());
        for (int[] row : huan) res.arrShort(row);
        Files.write(dir.resolve("res.png"), res.bytes());

        // pictures
        for (int i = 0; i < imgColor.size(); i++) {
            png(dir.resolve(i + ".png"), imgSize.get(i)[0], imgSize.get(i)[1], imgColor.get(i));
        }
        png(dir.resolve("cover.png"), W, H, 0x203860);       // title picture, drawn centred
        png(dir.resolve("cover3.png"), 320, 40, 0xFFD700);   // "press any key", drawn at (400, 435)

        System.out.printf("%s: %d images, %d pieces, %d frames, %d object types%n",
                dir, imgColor.size(), pieces.size(), frames.size(), objSpeed.size());
    }

    static int[] toArray(TreeSet<Integer> s) {
        return s.stream().mapToInt(Integer::intValue).toArray();
    }

    static void png(Path file, int w, int h, int rgb) throws IOException {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) img.setRGB(x, y, rgb);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        Files.write(file, out.toByteArray());
    }
}
