/*
 * GenAssets: writes every asset file the game reads (src/main/assets).
 *
 *   java tools/GenAssets.java [OUTDIR]        (default OUTDIR = src/main/assets)
 *
 * The loaders are MainDisp() (res.png), loadData, resLoadUI (resUI.bin),
 * resetDib (resFrame.bin, N.png), resLoadData (resDataSets.bin).
 *
 * Layout of this file:
 *   1. tables filled by the content section (images, pieces, frames, UI records, object types, ...)
 *   2. small builders (image, piece, frame, ui, objType, dataSet)
 *   3. content (one method per part of the game)
 *   4. writers (res.png, resUI.bin, resFrame.bin, resDataSets.bin, PNGs)
 * The output is deterministic: only lists in a fixed order, no time stamps, no hash ordering.
 * Art is placeholder: every image is one flat colour; pieces are sub-rectangles (0,0,w,h) of it.
 * Buttons are flat boxes of their own with their word on them, in DejaVu Sans Bold (Debian's fonts-dejavu-core).
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.FontFormatException;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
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
    static final List<String> imgShape = new ArrayList<>();   // image id -> null (flat), "font" (digits), "ring" (border), "word ..." (button)
    static final List<int[]> pieces = new ArrayList<>();      // nDrawPos: {img, srcX, srcY, w, h, transform}
    static final List<int[]> frames = new ArrayList<>();      // resFrame.bin records (already packed ints)
    static final int[][] uiSeq = new int[17][];               // resUI.bin: UI id -> frame sequence C
    static final List<Integer> objSpeed = new ArrayList<>();  // nObjSpeed
    static final List<int[][]> objActions = new ArrayList<>();// nObjPos[type][action] = frame ids
    static final List<Integer> area = new ArrayList<>();      // nArea
    static final String[] str = new String[18 + 3];           // strGameData; 18 + t = quest t
    static int[] gameScript;                                  // nGameData, the global script
    static final List<int[]> huan = new ArrayList<>();        // huanImageId rows
    static final byte[] keyTable = {};                          // no key remap
    static final byte[][] dataSets = new byte[9][];           // resDataSets.bin, set n
    static final List<MapDef> maps = new ArrayList<>();     // resmapN.bin, N = index (nResPos[5].length = size)

    // ------------------------------------------------------------------ 2. builders
    /** The flat-colour image N.png of colour rgb (one image per colour); it grows to fit its pieces. */
    static int image(int rgb) {
        // Only flat images are reused by colour; font, ring and button images are never returned
        // here, so a button's colour can also get a separate flat image.
        for (int i = 0; i < imgColor.size(); i++) {
            if (imgColor.get(i) == rgb && imgShape.get(i) == null) return i;
        }
        // A new flat image starts at 8 x 8 and only piece() enlarges it; ids follow call order, so
        // reordering image() calls renumbers every N.png.
        return newImage(rgb, null, 8, 8);
    }

    /**
     * The id is the list index, so imgColor, imgShape and imgSize must always grow together.
     */
    static int newImage(int rgb, String shape, int w, int h) {
        imgColor.add(rgb);
        imgShape.add(shape);
        imgSize.add(new int[] {w, h});
        return imgColor.size() - 1;
    }

    /**
     * The digit font (the only non-flat picture, so that numbers can be read on screenshots): glyphs
     * 0-9, 10 '%', 11 '-', 12 '+' in 8 x 12 cells of one image; returns the 13 pieces.
     */
    static int[] font(int rgb) {
        // One 8 x 12 cell per glyph, so the font image is 104 x 12 for 13 glyphs; it is sized here
        // because pieceAt() never enlarges an image.
        int img = newImage(rgb, "font", 8 * GLYPH.length, 12);
        int[] p = new int[GLYPH.length];
        // Unlike piece(), pieceAt() never shares: every call adds a new piece even when an
        // identical one exists.
        for (int g = 0; g < GLYPH.length; g++) p[g] = pieceAt(img, 8 * g, 0, 8, 12);
        return p;
    }

    /** 3 x 5 bitmaps, rows top to bottom, bit 2 = left column. */
    static final int[][] GLYPH = {
        {7, 5, 5, 5, 7}, {2, 6, 2, 2, 7}, {7, 1, 7, 4, 7}, {7, 1, 7, 1, 7}, {5, 5, 7, 1, 1}, {7, 4, 7, 1, 7},
        {7, 4, 7, 5, 7}, {7, 1, 1, 2, 2}, {7, 5, 7, 5, 7}, {7, 5, 7, 1, 7}, {5, 1, 2, 4, 5}, {1, 1, 2, 4, 4},
        {0, 2, 7, 2, 0}};   // glyph 11 is drawn for '-', '/' and ':'

    /** A hollow rectangle (transparent inside): cursors drawn over icons. */
    static int ring(int rgb, int w, int h) {
        return piece(newImage(rgb, "ring", w, h), w, h);
    }

    /** A button: a flat box w x h of its own with its word (or arrow) in the middle. */
    static int button(int rgb, String word, int w, int h) {
        // A button always takes a new image, so two buttons with the same word and colour are
        // still two images and two pieces.
        return piece(newImage(rgb, "word " + word, w, h), w, h);
    }

    static int pieceAt(int img, int sx, int sy, int w, int h) {
        int[] p = {img, sx, sy, w, h, 0};
        pieces.add(p);
        return pieces.size() - 1;
    }

    /** Piece = rectangle (0, 0, w, h) of image img, no transform. Identical pieces are shared. */
    static int piece(int img, int w, int h) {
        int[] p = {img, 0, 0, w, h, 0};
        for (int i = 0; i < pieces.size(); i++) {
            // A shared piece returns before the size update: the image already fits it.
            if (Arrays.equals(pieces.get(i), p)) return i;
        }
        int[] s = imgSize.get(img);
        // The image only grows: pieces 16 x 48 and 20 x 20 of one image make it 20 x 48.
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
        // Fields: freq in bits 28-31, attack area id in bits 14-27, defence area id in bits 0-13;
        // values must fit, so freq < 16 and each id < 16384.
        return addFrame(placed, (freq << 28) | (attackArea << 14) | defenceArea);
    }

    static int addFrame(int[][] placed, Integer key) {
        if (placed.length == 0) throw new IllegalArgumentException("empty frame");
        // Two ints per placed piece plus one key int, so a frame with key data has odd length and
        // the key is always the last int.
        int[] f = new int[placed.length * 2 + (key == null ? 0 : 1)];
        for (int i = 0; i < placed.length; i++) {
            int pc = placed[i][0], dx = placed[i][1], dy = placed[i][2];
            // Offsets are stored + 512 in 10 bits each, hence -512..511; the piece id must fit the
            // 12 bits from bit 20.
            check(dx >= -512 && dx < 512 && dy >= -512 && dy < 512 && pc < 0xFF0, "frame position");
            // Piece 5 centred at (0, -32) packs to (5 << 20) | (512 << 10) | 480 = 5767648.
            f[2 * i] = (pc << 20) | ((dx + 512) << 10) | (dy + 512);   // bits 20-31 = piece (getUIImageId)
            // The plain piece id in the odd slot is what main reads to collect each UI's images.
            f[2 * i + 1] = pc;
        }
        if (key != null) f[f.length - 1] = key;
        frames.add(f);
        return frames.size() - 1;
    }

    /** UI record id: C = frame sequence; A (images) and B (frames) are derived from it. */
    static void ui(int id, int... seq) {
        // Every id 0-16 must be set before main writes resUI.bin, which rejects a missing or empty
        // sequence; a later call replaces the whole sequence.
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
        // The type id is the list index; objList() takes types 0, 1, 2 as the heroes, so heroes()
        // must add the first three types.
        return objSpeed.size() - 1;
    }

    static int defenceArea(int l, int t, int r, int b) {
        // Each edge is stored + 128 in one byte, so edges run -128..127: (-14, -14, 14, 0) gives
        // the bytes 114, 114, 142, 128.
        area.add(((l + 128) << 24) | ((t + 128) << 16) | ((r + 128) << 8) | (b + 128));
        return area.size() - 1;
    }

    /** One attack rectangle (two ints). */
    static int attackArea(int x1, int y1, int x2, int y2) {
        // Bit 27 marks the first int of an attack rectangle; x is stored + 512 from bit 16, y +
        // 512 in the low 16 bits. The id returned is that of the first int.
        area.add((1 << 27) | ((x1 + 512) << 16) | (y1 + 512));
        area.add(((x2 + 512) << 16) | (y2 + 512));
        return area.size() - 2;
    }

    /**
     * Data set n. Column c of every row is a String (string slot) or an Integer (int slot);
     * the kinds come from the first row and every row must match. String slots and int slots are numbered
     * in column order; an int slot's tag takes the whole value.
     */
    static void dataSet(int n, String names, List<Object[]> rows) {
        // Column names are split on single spaces, so a name cannot hold a space.
        String[] nm = names.split(" ");
        check(!rows.isEmpty(), "data set " + n + " has no rows");
        Object[] first = rows.get(0);
        check(first.length == nm.length, "data set " + n + " column names");
        int s = 0, i = 0;
        int[] tags = new int[nm.length];
        for (int c = 0; c < nm.length; c++) {
            // A string slot's tag is its string index << 8 (low byte 0); an int slot's tag is 0xFF
            // | int index << 8 | 32 << 24. A first row ("a", 1, 2) gives tags 0, 0x200000FF,
            // 0x200001FF, one string slot and two int slots.
            tags[c] = first[c] instanceof String ? (s++ << 8) : (0xFF | (i++ << 8) | (32 << 24));
        }
        Bin b = new Bin();
        // Layout: column count, row count, names, tags, string count, int count, then the rows.
        b.s16(nm.length).s16(rows.size());
        for (String x : nm) b.utf(x);
        for (int t : tags) b.i32(t);
        b.s16(s).s16(i);
        for (Object[] r : rows) {
            check(r.length == nm.length, "data set " + n + " row width");
            for (int c = 0; c < r.length; c++) {
                // Every row is checked against the kinds of the first row; a column mixing String
                // and Integer would shift the slots of all later values.
                check(r[c] instanceof String == first[c] instanceof String, "data set " + n + " column kind");
                if (r[c] instanceof String x) b.utf(x);
            }
            // Within a row all strings come first, then all ints, each in column order.
            for (Object x : r) if (x instanceof Integer v) b.i32(v);
        }
        dataSets[n] = b.bytes();
    }

    /** A data-set row: values in column order (String or int). */
    static Object[] row(Object... v) {
        return v;
    }

    /** An item name column "Name/Description/Description2" (three non-empty parts). */
    static String item(String name, String desc, String desc2) {
        // '/' separates the three parts, so no part may contain it or be empty.
        check(!name.isEmpty() && !desc.isEmpty() && !desc2.isEmpty() && (name + desc + desc2).indexOf('/') < 0, "item text");
        return name + "/" + desc + "/" + desc2;
    }

    // Script ints: (code << 28) | (state << 24) | (cmd << 20) | args. Codes: 0 load, 1 create,
    // 2 death, 4 touch, 7 talk, 9 yes, 10 no, 11 menu choice, 12 after every map load.
    static int op(int code, int state, int cmd, int args) {
        // Each field must fit its 4 bits and args its 20; op(15, 0, 2, 0) is 0xF0200000, negative
        // as an int, where only the bits count.
        check(code < 16 && state < 16 && cmd < 16 && args >= 0 && args < (1 << 20), "script int");
        return (code << 28) | (state << 24) | (cmd << 20) | args;
    }

    /** CMD_INFO: show line list strItemInfo[j][wordId]; wordType 2 = dialog box. */
    static int info(int code, int state, int wordId, int wordType) {
        // wordId from bit 14, wordType in bits 10-13.
        return op(code, state, 0, (wordId << 14) | (wordType << 10));
    }

    /** CMD_GOMAP type 0: remember map id for the next teleport. */
    static int goMap(int code, int state, int map) {
        return op(code, state, 1, map << 10);
    }

    /** CMD_GOMAP type 1: teleport to the remembered map at cell (x, y) facing dir (0 down, 1 right, 2 up, 3 left). */
    static int teleport(int code, int state, int x, int y, int dir) {
        // Type bit 18, x in bits 10-17, y in bits 2-9, dir in bits 0-1, so cells run 0..255: (15,
        // 10) facing down gives (1 << 18) | (15 << 10) | (10 << 2) = 277544.
        return op(code, state, 1, (1 << 18) | (x << 10) | (y << 2) | dir);
    }

    /** CMD_SET_SHOPSMS op/value/sub/delta (delta stored + 15). */
    static int shopSms(int code, int state, int o, int value, int sub, int delta) {
        // delta + 15 takes the low 5 bits, so delta runs -15..16; sub takes bits 5-9, value bits
        // 10-16, o from bit 17.
        return op(code, state, 4, (o << 17) | (value << 10) | (sub << 5) | (delta + 15));
    }

    /** CMD_SET_OBJS: give type 0 money (count x 10), 1 equipment, 2 consumable, 3 item. */
    static int give(int code, int state, int type, int id, int count) {
        // count + 500 must stay below 1024 or it spills into id, so count runs up to 523; larger
        // sums of money are given in several calls of 500 (5000 gold each).
        return op(code, state, 6, (type << 18) | (id << 10) | (count + 500));
    }

    /** CMD_SET_ATTR: type 0 experience, 1 skill points, 2 attribute points. */
    static int attr(int code, int state, int type, int value) {
        // value takes the low 17 bits.
        return op(code, state, 7, (type << 17) | value);
    }

    /**
     * CMD_SAVE op/objId/high/low (op 6 objId 0: high 1 hides the player, low 1 hides the HUD; op 7 objId 0: music
     * high - 1, loop count low - 1, 0 = forever).
     */
    static int save(int code, int state, int o, int objId, int high, int low) {
        // objId takes bits 12-16 (0..31), high bits 6-11 and low bits 0-5 (0..63 each).
        return op(code, state, 9, (o << 17) | (objId << 12) | (high << 6) | low);
    }

    /** CMD_SET_GROUP: nNPCStatus[map][obj] = state (the state of trigger obj). */
    static int group(int code, int state, int map, int obj, int to) {
        // to takes 5 bits (0..31), obj 7 bits from bit 5, map from bit 12.
        return op(code, state, 3, (map << 12) | (obj << 5) | to);
    }

    /** CMD_SET_LEVEL: the object becomes objId (>= 2) with character record charId at level 1, facing dir. */
    static int level(int objId, int charId, int dir) {
        // Always code 1 state 0 (on create); bit 13 is always set (level 1); charId takes bits
        // 2-12.
        return op(1, 0, 5, (objId << 14) | (1 << 13) | (charId << 2) | dir);
    }

    /**
     * CMD_SET_TASK opcode/id/state (1 offer or set, 2 test -> code 9/10,
     * 3 add progress, 4 progress reached -> code 9/10).
     */
    static int task(int code, int state, int opcode, int id, int to) {
        // to is shifted by 2, so bits 0-1 are always 0.
        return op(code, state, 10, (opcode << 17) | (id << 10) | (to << 2));
    }

    /** CMD_SET_DATA: gather count items whose item column 4 matches range. */
    static int gather(int code, int state, int count, int range) {
        // range takes bits 5-16, count starts at bit 17, so count < 8.
        return op(code, state, 14, (count << 17) | (range << 5));
    }

    /** One map file resmapN.bin. Cell = tile | static object << 8 | NPC << 16 | trigger << 24. */
    static final class MapDef {
        final String name;
        final int w, h;
        final int[][] cells;
        final List<int[]> tiles = new ArrayList<>();          // tile type t (1-based) -> {piece, flags}
        int[] objItem0, objItem1;                              // nObjItem[0] (effects, layer 1), [1] (players, layer 2)
        String[] levelStrings = {"-"};                         // strItemInfo[0]
        int[] levelScript = {op(15, 0, 2, 0)};                 // nItemInfo[0]; default: no-op
        final List<String[]> trigStrings = new ArrayList<>();  // strItemInfo[1..L]
        final List<int[]> trigScripts = new ArrayList<>();     // nItemInfo[1..L]

        MapDef(String name, int w, int h) {
            this.name = name;
            this.w = w;
            this.h = h;
            // Cells are indexed [y][x]; a cell left 0 has no tile and main rejects it, so every
            // cell must be filled (checker() does this).
            cells = new int[h][w];
        }

        int tile(int piece, int flags) {
            tiles.add(new int[] {piece, flags});
            // Tile types are 1-based (the new list size), so 0 stays "no tile".
            return tiles.size();
        }

        void fill(int x0, int y0, int x1, int y1, int tile) {
            for (int y = y0; y <= y1; y++) {
                // Both corners are inclusive: fill(0, 0, 29, 0, t) sets 30 cells.
                for (int x = x0; x <= x1; x++) cells[y][x] = tile;
            }
        }

        /** Puts object list index obj (nObjItem[1], 0-based; -1 none) with trigger id j on cell (x, y). */
        void place(int x, int y, int obj, int j) {
            // Keeps the tile byte, clears the static object byte and replaces the NPC and trigger
            // bytes; obj -1 stores 0 (none), obj 0 stores 1.
            cells[y][x] = (cells[y][x] & 0xFF) | (obj + 1) << 16 | j << 24;
        }

        /** Trigger entry j (1-based) with its strings and script. */
        int trigger(String[] strings, int... script) {
            trigStrings.add(strings);
            trigScripts.add(script);
            // The 1-based trigger id that place() and group() expect.
            return trigStrings.size();
        }
    }

    static void check(boolean ok, String what) {
        if (!ok) throw new IllegalStateException(what);
    }

    // ------------------------------------------------------------------ 3. content
    // Colours (one image each). Distinct so that screenshots can be read.
    static int DUMMY, TILE, BORDER, DLG_TILE, PLATE, ARROW, CURSOR, GENERIC, HUD, WEAPON, WEAPON_GOLD;
    static int SPARK, EFFECT;                                   // effect object types
    static int SLIME, WOLF, BEAR, PET, HEADS, HERB;             // creature object types: enemies, pet, portraits, herb
    static final int[] MAGIC = new int[5];                      // magic of groups 12, 16, 19, 20 (the pet's skills), 46
    static final int[] NPC = new int[7];                        // 村长 商人 仓库管理员 铁匠 旅店老板 精灵师 竞技场主持
    static final String[] NPC_NAME = {"村长", "商人", "仓库管理员", "铁匠", "旅店老板", "精灵师", "竞技场主持"};
    static final int[] NPC_COLOR = {0xFF1493, 0xFF8C00, 0x8A2BE2, 0x5C4033, 0x00FA9A, 0x00BFFF, 0xC71585};
    static int[] HERO = new int[3];
    static final String[] HERO_NAME = {"温特", "克莱斯", "罗萨尔"};   // Const.PlayerName

    /**
     * The call order fixes every image, piece, frame and object type id; heroes() must make the
     * first object types, and paidContent() needs inGameUIs() and maps() done.
     */
    static void content() {
        DUMMY = image(0xFF00FF);        // 0: only in huanImageId (no piece uses it: nothing is hidden or swapped)
        TILE = image(0x3A2E4F);         // window background (uiMenu frame 5)
        BORDER = image(0xC8A040);       // window corners and edges (uiMenu frames 0-3)
        DLG_TILE = image(0x2A1A1A);     // dialog background (uiMenu frame 8)
        PLATE = image(0xDAA520);        // name plate, used-slot plate
        ARROW = image(0xF0F0F0);        // small arrows
        CURSOR = image(0xFFE040);       // cursors
        GENERIC = image(0x909090);      // frames the menu screens never draw
        HUD = image(0x607080);          // placeholder grid of the in-game UIs
        HERO[0] = image(0xD2691E);      // hero 0 orange
        HERO[1] = image(0x4169E1);      // hero 1 blue
        HERO[2] = image(0x2E8B57);      // hero 2 green
        WEAPON = image(0xA9A9B0);       // weapon on the hero (huanImageId[0][0])
        WEAPON_GOLD = image(0xFFC800);  // its look with a better weapon (huanImageId[0][1, 9, 17])
        heroes();
        effects();
        creatures();
        menuUIs();
        inGameUIs();
        strings();
        huanRows();
        dataSets();
        gameScript();
        maps();
        paidContent();
    }

    /**
     * Object types 0-2: the three heroes (type 1, 100 actions). Action a faces a % 4
     * (0 down, 1 right, 2 up, 3 left; a white mark on that side). Idle 1 frame, walk 4-7 2 frames (a bob),
     * attack 24-39 2 frames with the attack area from frame 1 on. The grey weapon piece uses image
     * WEAPON = huanImageId[0][0]: hidden without a weapon, swapped for the gold one by weapons with look 1/9/17.
     */
    static void heroes() {
        int def = defenceArea(-14, -14, 14, 0);             // feet box, read from action 0 frame 0
        int att = attackArea(-56, -72, 56, 24);             // around the hero, attack frames (index >= 1)
        int slash = piece(image(0xFFFFFF), 16, 48);
        int mark = piece(image(0xF5F5DC), 10, 10);
        int weapon = piece(WEAPON, 8, 44);
        piece(WEAPON_GOLD, 8, 44);                           // sizes the gold look like the weapon it replaces
        int[][] markAt = {{0, -12}, {16, -40}, {0, -58}, {-16, -40}};
        int[][] slashAt = {{0, 16}, {36, -32}, {0, -80}, {-36, -32}};
        for (int k = 0; k < 3; k++) {
            int body = piece(HERO[k], 40, 64);
            int[][] idle = new int[4][], walk = new int[4][], hit = new int[4][];
            for (int d = 0; d < 4; d++) {
                int[] m = markAt[d], sl = slashAt[d];
                // A piece's centre goes at its offset, so the 40 x 64 body at (0, -32) stands on
                // the origin, its feet inside the defence box rows -14..0.
                idle[d] = new int[] {keyFrame(0, 2047, def, at(body, 0, -32), at(weapon, 24, -36), at(mark, m[0], m[1]))};
                // Walk frame 0 reuses the idle frame; frame 1 lifts everything by 4 px.
                walk[d] = new int[] {idle[d][0], keyFrame(0, 2047, def, at(body, 0, -36), at(weapon, 24, -40),
                        at(mark, m[0], m[1] - 4))};
                // Only the second attack frame carries att; frame 0 is the idle frame with no
                // attack area (2047).
                hit[d] = new int[] {idle[d][0], keyFrame(0, att, def, at(body, 0, -32), at(weapon, sl[0], sl[1]),
                        at(slash, sl[0], sl[1]), at(mark, m[0], m[1]))};
            }
            int[][] actions = new int[100][];
            for (int a = 0; a < actions.length; a++) {
                int d = a % 4;
                // Action 27 is an attack facing left (27 % 4 = 3), action 5 a walk facing right;
                // every action outside 4-7 and 24-39 is idle.
                actions[a] = a >= 24 && a <= 39 ? hit[d] : a >= 4 && a <= 7 ? walk[d] : idle[d];
            }
            objType(1 << 4, actions);                        // bits 4-9: object type 1 = player
        }
    }

    /** Object types 3 (hit spark, 4 actions) and 4 (critical / level-up / dodge, 3 actions): nObjItem[0][0..1]. */
    static void effects() {
        int[] sparkColor = {0xFFFFA0, 0xFFD0A0, 0xFFA0A0, 0xFFFFFF};
        int[][] spark = new int[4][];
        for (int a = 0; a < 4; a++) {
            // Spark sizes 20, 24, 28, 32, one colour each.
            int p = piece(image(sparkColor[a]), 20 + 4 * a, 20 + 4 * a);
            spark[a] = new int[] {frame(at(p, 0, -32)), frame(at(p, 4, -36))};
        }
        SPARK = objType(0, spark);
        int[] effColor = {0xFF4500, 0x7FFF00, 0x00FFFF};     // critical, level-up, dodge
        int[][] eff = new int[3][];
        for (int a = 0; a < 3; a++) {
            int p = piece(image(effColor[a]), 48, 16);
            eff[a] = new int[] {frame(at(p, 0, -70)), frame(at(p, 0, -80)), frame(at(p, 0, -90))};
        }
        EFFECT = objType(0, eff);
    }

    /**
     * Creature object types: enemies (object type 10-12, 24 actions: idle 0-3,
     * walk 4-7, hurt 8-15, attack 16-19 with the attack area in frame 1, death 20-23), NPCs (type 48, the
     * same 24 actions without attacks), the gathering spot (48), the pet (47, 100 actions like a hero: pet
     * skills play action 8) and the dialog portraits (51: action k = portrait k + 1 of "@EHII", 0-2 heroes).
     */
    static void creatures() {
        SLIME = creature(0x00CED1, 36, 28, 10, 24, attackArea(-48, -64, 48, 24));
        WOLF = creature(0xB0B0FF, 44, 36, 11, 24, attackArea(-52, -72, 52, 28));
        BEAR = creature(0x4B2A0F, 64, 80, 13, 24, attackArea(-64, -100, 64, 32));   // not 11/12: effect groups
        for (int i = 0; i < NPC.length; i++) NPC[i] = creature(NPC_COLOR[i], 36, 60, 48, 24, -1);
        HERB = creature(0x66FF66, 28, 24, 48, 24, -1);
        PET = creature(0xFFB6C1, 28, 36, 47, 100, -1);
        // magic of the pet's skills (XObj actions 71-74): bullets 12 and 16, blasts 19 and 20 at the target;
        // one action, 8 px a step in the speed word; every frame has an attack area (blasts) and a body that
        // bullets hit with (Games.passAble)
        int[] groups = {12, 16, 19, 20};
        int blast = keyFrame(0, attackArea(-20, -20, 20, 20), defenceArea(-8, -8, 8, 8),
                at(piece(image(0xFF8C00), 16, 16), 0, 0));
        for (int g = 0; g < groups.length; g++) {
            // Group 12 gives (16 << 24) | (16 << 16) | (8 << 10) | (12 << 4) = 269492416.
            MAGIC[g] = objType((16 << 24) | (16 << 16) | (8 << 10) | (groups[g] << 4), new int[][] {{blast, blast, blast}});
        }
        // God's Wrath (group 46, key #): created at the screen's centre, standing; for its 12 frames its attack
        // area is the whole screen (Magic.hurt: the enemy loses all its HP)
        int wrath = keyFrame(0, attackArea(-W / 2, -H / 2, W / 2, H / 2), defenceArea(-8, -8, 8, 8),
                at(piece(image(0xFF8C00), 240, 240), 0, 0));
        MAGIC[4] = objType((16 << 24) | (16 << 16) | (46 << 4), new int[][] {times(12, wrath)});
        // Action k shows hero k for 0-2 and NPC k - 3 for 3-9, so NPC k's portrait is action k +
        // 3.
        int[][] heads = new int[3 + NPC.length][];
        for (int k = 0; k < heads.length; k++) {
            heads[k] = new int[] {frame(at(piece(k < 3 ? HERO[k] : image(NPC_COLOR[k - 3]), 72, 72), 48, -44))};
        }
        HEADS = objType(51 << 4, heads);
    }

    /** A flat-colour creature of object type t: body w x h, a facing mark; attack area att (or -1) in frame 1 of 16-19. */
    static int creature(int rgb, int w, int h, int t, int n, int att) {
        // The defence box spans the body's width and its bottom 14 px: w 36 gives (-18, -14, 18,
        // 0).
        int def = defenceArea(-w / 2, -14, w / 2, 0);
        int body = piece(image(rgb), w, h), hurt = piece(image(0xFF0000), w, h), dead = piece(image(0x404040), w, h / 2);
        int mark = piece(image(0xF5F5DC), 8, 8);
        // The mark sits on the faced side: low for down, near the top for up, at half height near
        // the edge for right and left.
        int[][] markAt = {{0, -h / 4}, {w / 2 - 4, -h / 2}, {0, -h + 4}, {-w / 2 + 4, -h / 2}};
        int[][] actions = new int[n][];
        for (int a = 0; a < n; a++) {
            int d = a % 4, mx = markAt[d][0], my = markAt[d][1];
            int idle = keyFrame(0, 2047, def, at(body, 0, -h / 2), at(mark, mx, my));
            if (a >= 4 && a <= 7) {
                actions[a] = new int[] {idle, keyFrame(0, 2047, def, at(body, 0, -h / 2 - 4), at(mark, mx, my - 4))};
            } else if (a >= 8 && a <= 15) {
                actions[a] = new int[] {keyFrame(0, 2047, def, at(hurt, 0, -h / 2)), idle};
            } else if (a >= 16 && a <= 19 && att >= 0) {
                // The white spot goes out three times the mark's x, so facing down or up it stays
                // on the centre line.
                actions[a] = new int[] {idle, keyFrame(0, att, def, at(body, 0, -h / 2), at(mark, mx * 2, my),
                        at(piece(image(0xFFFFFF), 12, 12), markAt[d][0] * 3, my)), idle};
            } else if (a >= 20 && a <= 23 && t != 47) {
                actions[a] = new int[] {keyFrame(0, 2047, def, at(hurt, 0, -h / 2)), keyFrame(0, 2047, def, at(dead, 0, -h / 4))};
            } else {
                actions[a] = new int[] {idle};
            }
        }
        return objType(t << 4, actions);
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
        int arrows = frame(at(button(0xF0F0F0, "◀", 16, 16), 0, 0), at(button(0xF0F0F0, "▶", 16, 16), 0, 0),
                at(button(0xF0F0F0, "▲", 16, 16), 0, 0), at(button(0xF0F0F0, "▼", 16, 16), 0, 0),
                at(piece(image(0xC8B890), 24, 24), 0, 0), at(ring(0xFFE040, 24, 24), 0, 0)); // item cell, its cursor
        int plate = frame(at(piece(PLATE, 120, 28), 60, 12));                        // 9 name plate
        int a10 = piece(ARROW, 16, 10);
        int twoArrows = frame(at(a10, 0, 0), at(a10, 0, 0));                          // 10
        int downUp = frame(at(button(0xF0F0F0, "▼", 16, 10), 0, 0), at(button(0xF0F0F0, "▲", 16, 10), 0, 0)); // 26
        int generic = frame(at(piece(GENERIC, 24, 24), 0, 0));
        // 15 volume bar, drawn at (468, 162); piece 1 is clipped to x 459 .. 463 + 5 (level - 1)
        int volume = frame(at(piece(image(0x404040), 30, 26), 0, 7),
                at(piece(image(0x7CFC00), 20, 20), 0, 7),
                at(piece(image(0x8B0000), 30, 26), 0, 7));
        // 19 save-slot portraits (piece = hero), drawn at (slot x - 20, ~160)
        int portraits = frame(at(piece(HERO[0], 96, 96), 20, 0), at(piece(HERO[1], 96, 96), 20, 0),
                at(piece(HERO[2], 96, 96), 20, 0));
        // 20 save slots: 0-2 the three columns (touch 3 x 200 x 370 from (100, 55)), 3-5 delete buttons
        int slot = piece(image(0x6B4E2E), 180, 350), del = button(0xB22222, "Delete", 140, 30);
        // Columns 200 apart: centres at screen x 200, 400, 600, delete buttons 165 below.
        int slots = frame(at(slot, -200, 0), at(slot, 0, 0), at(slot, 200, 0),
                at(del, -200, 165), at(del, 0, 165), at(del, 200, 165));
        int used = frame(at(piece(PLATE, 160, 30), 10, 0));                           // 21 used-slot plate
        int ok = button(0x32CD32, "OK", 70, 50), back = button(0xDC143C, "Back", 70, 50);
        int[] okAt = at(ok, -360, 210), backAt = at(back, 360, 210);                  // soft keys (40,450), (760,450)
        // 22 options: panel, 4 row labels (sound, auto HP, auto MP, minimap), < > per row, OK / back
        int[] rowColor = {0x9B59B6, 0xE74C3C, 0x3498DB, 0x27AE60};
        List<int[]> opt = new ArrayList<>();
        opt.add(at(piece(image(0x1E5050), 480, 250), 0, 10));
        // Left at 400 + 12 = 412 spans 402..422, inside x 400..460; right at 513 spans 503..523,
        // inside 475..535.
        int left = button(0xF0F0F0, "◀", 20, 26), right = button(0xF0F0F0, "▶", 20, 26);
        for (int r = 0; r < 4; r++) {
            int y = 170 + 45 * r - cy;                                                // rows at y 170, 215, 260, 305
            opt.add(at(piece(image(rowColor[r]), 100, 32), -70, y));
            opt.add(at(left, 12, y));                                                 // < in touch rect x 400..460
            opt.add(at(right, 113, y));                                               // > in touch rect x 475..535
        }
        opt.add(okAt);
        opt.add(backAt);
        int options = frame(opt.toArray(new int[0][]));
        // 23 help: panel behind the text box (275, 140, 250 x 200), scroll up/down at (340,360) / (470,360)
        int help = frame(at(piece(image(0xE7DFB5), 300, 260), 0, 20),
                at(button(0x8B5A2B, "▲", 36, 36), 340 - cx, 360 - cy),
                at(button(0x5A3A1B, "▼", 36, 36), 470 - cx, 360 - cy), okAt, backAt);
        int twoButtons = frame(at(button(0xDAA520, "Next", 60, 30), 0, 0), at(button(0xDAA520, "Prev", 60, 30), 0, 0)); // 24
        int softKeys = frame(backAt, okAt);                                           // 25: 0 back, 1 OK
        int[] menu = new int[27];
        // Entries not set below keep the generic frame; all 27 must exist since indices 0..26 are
        // requested.
        Arrays.fill(menu, generic);
        menu[0] = menu[1] = menu[2] = menu[3] = border;
        menu[4] = arrows;
        menu[5] = menu[6] = menu[7] = tile;
        menu[8] = dlgTile;
        menu[9] = plate;
        menu[10] = twoArrows;
        menu[26] = downUp;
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
        String[] btnWord = {"New game", "Load", "Options", "Help", "Quit", "More games"};
        // Centres relative to the screen centre: 200 - 240 = -40; Load at -160 - 240 = -400 is
        // above the top edge (-240), so off screen.
        int[] btnY = {200, -160, 260, 320, 380, 440};
        int[][] btn = new int[6][];
        for (int i = 0; i < 6; i++) btn[i] = at(button(btnColor[i], btnWord[i], 200, 40), 0, btnY[i] - cy);
        ui(4, frame(btn));

        // uiSelectPlayer1..3 (11-13): hero figure, "previous" (170,100,80,50) and "next" (170,210,80,50)
        // touch areas, and a panel (y 260..420) under the description text (deltaY = 260).
        int prev = button(0xFFFFFF, "Prev", 80, 50), next = button(0xC0C0C0, "Next", 80, 50);
        int descPanel = piece(image(0xE7DFB5), 660, 160);
        for (int k = 0; k < 3; k++) {
            // (210 - 400, 125 - 240) is the centre of (170, 100, 80, 50): 170 + 80 / 2 = 210, 100
            // + 50 / 2 = 125.
            ui(11 + k, frame(at(descPanel, 0, 100), at(piece(HERO[k], 160, 220), 80, -110),
                    at(prev, 210 - cx, 125 - cy), at(next, 210 - cx, 235 - cy)));
        }
    }

    /**
     * A UI frame whose first n pieces are invisible anchors (zero-size pieces: positions the code reads
     * with Fin_getFrame) followed by visible pieces. Anchors not given are spread on a grid (distinct,
     * increasing positions, as panels measure distances between pieces).
     */
    static final class Layout {
        final int[][] anchor;
        final List<int[]> visible = new ArrayList<>();

        Layout(int n) {
            anchor = new int[n][];
            // Ten anchors a row, 70 apart from x -330 and 60 apart from y -150: anchor 23 sits at
            // (-120, -30).
            for (int i = 0; i < n; i++) anchor[i] = new int[] {-330 + 70 * (i % 10), -150 + 60 * (i / 10)};
        }

        Layout at(int i, int x, int y) {
            // Overrides the grid position; the last at() for an index wins.
            anchor[i] = new int[] {x, y};
            return this;
        }

        Layout show(int piece, int x, int y) {
            visible.add(GenAssets.at(piece, x, y));
            return this;
        }

        int frame() {
            // A 0 x 0 piece leaves GENERIC's size as it is and is shared by every anchor.
            int zero = piece(GENERIC, 0, 0);
            List<int[]> all = new ArrayList<>();
            // Anchors come first so that piece i of the frame is anchor i; visible pieces follow
            // from index n on.
            for (int[] a : anchor) all.add(GenAssets.at(zero, a[0], a[1]));
            all.addAll(visible);
            return GenAssets.frame(all.toArray(new int[0][]));
        }
    }

    /** Screen position (x, y) relative to the screen centre (panels are drawn at (400, 240)). */
    static int cx(int x) {
        // cx(90) = -310, cy(100) = -140.
        return x - W / 2;
    }

    static int cy(int y) {
        return y - H / 2;
    }


    /**
     * In-game UIs, loaded with the first map: uiSTRole2 = HUD, uiSTRole = icons, fonts,
     * buttons, uiSTStatus2 = the in-game menu screens (frame = GameUI.nDrawClass), uiSTStatus = sizes.
     * Texts drawn by the code are real text; labels that were pictures are coloured boxes, buttons carry their word.
     */
    static void inGameUIs() {
        // Four separate images: font() never reuses one.
        int[] digits = font(0xFFFFFF), digitsUp = font(0x40FF40), digitsDown = font(0xFF4040), digitsDark = font(0x202020);
        int zero = piece(GENERIC, 0, 0);
        // A one-anchor frame that fills the unused slots.
        int z = frame(at(zero, 0, 0));

        // ---- uiSTRole (3): 23 frames
        int[] role = new int[48];                            // 48: the level on the status screen is font 47
        Arrays.fill(role, z);
        for (int f : new int[] {6, 7, 10, 11, 12, 13, 14, 47}) role[f] = digitFrame(digits);
        role[17] = digitFrame(digitsUp);                     // a raised value (equipment compare)
        role[18] = digitFrame(digitsDown);                   // a lowered value
        role[1] = frame(at(zero, 0, 0), at(zero, 0, 0), at(zero, 0, 0), at(piece(image(0x303030), 360, 30), 0, 0));
        int namePlate = piece(image(0x5A3A1B), 180, 26);     // 2, 3: the speaker's name plate (Dialog), right and left
        role[2] = frame(at(namePlate, -99, -9));
        role[3] = frame(at(namePlate, 99, -9));
        // frame 5: 0 OK and 1 back of the small panels (GameUI.drawButton: at their corners), 2 list cursor (right of
        // the centred word it points at), 3 4 arrows, 5 back of the map and pet screens (drawButton type 4)
        int panelBack = button(0xDC143C, "Back", 36, 20);
        role[5] = frame(at(button(0x32CD32, "OK", 36, 20), 18, 10), at(panelBack, 0, 10), at(button(0xFFE040, "◀", 16, 16), 56, 0),
                at(button(0xF0F0F0, "◀", 14, 22), 0, 0), at(button(0xF0F0F0, "▶", 14, 22), 0, 0), at(panelBack, 18, 10));
        // frame 8: skill icons (piece = skill id), 31 icon frame, 32 "locked" cover, 32 + id on the HUD
        int[] skillColor = {0xE07020, 0x5070F0, 0x30A060};
        List<int[]> sk = new ArrayList<>();
        for (int i = 0; i < 77; i++) {
            // Pieces 0-29 are skills 0-29, 30 is empty, 31 and 32 the icon frame and the cover,
            // 33-76 skills 1-44 (32 + id).
            int id = i < 32 ? i : i - 32;
            int p = i == 30 ? zero : i == 31 ? piece(image(0x202020), 52, 52) : i == 32 ? piece(image(0x4A4A4A), 44, 44)
                    : piece(image(skillShade(skillColor[Math.min(id / 10, 2)], id)), 40, 40);
            sk.add(at(p, 0, 0));
        }
        role[8] = frame(sk.toArray(new int[0][]));
        // frame 9: item icons (36 x 36), by kind; 54-61 the craft screen's equipment kinds (UI_Combining)
        List<int[]> ic = new ArrayList<>();
        // Icons 0-53, then the eight kind captions at 54-61.
        for (int i = 0; i < 54; i++) ic.add(at(piece(image(iconColor(i)), 36, 36), 0, 0));
        String[] kind = {"Weapon", "Helmet", "Armour", "Boots", "Shield", "Ring", "Necklace", "Wings"};
        for (String k : kind) ic.add(at(button(0x8B5A2B, k, 60, 30), 0, 0));
        role[9] = frame(ic.toArray(new int[0][]));
        // frame 15: the world map (UI_Map): 0 the hero's place, 1 a quest's place (drawn above it), 2-7 the places by kind
        List<int[]> wm = new ArrayList<>(List.of(at(piece(image(0xFF3030), 18, 18), 0, 0), at(piece(image(0xFFD700), 10, 10), 0, -16)));
        for (int rgb : new int[] {0xE0E0E0, 0x40A0FF, 0x60C060, 0xC08040, 0xA060C0, 0x40C0C0}) wm.add(at(piece(image(rgb), 12, 12), 0, 0));
        role[15] = frame(wm.toArray(new int[0][]));
        // frame 16: 4-7 attribute icons (STR, AGI, VIT, INT), 22-23 the reset button (skills, pet points); the pet
        // screen's + buttons (13 points left, 14 none) and its show-pet switch (27 off, 28 on); 2 the arena's HP label;
        // the pet screen's labels (0 level, 8-11 EXP, attack, defence, hit, 19-20 points left), its attribute rows
        // (30, 31 the chosen one)
        int[] attrColor = {0xD03030, 0x30B030, 0xE08020, 0x3060E0};
        int[][] misc = new int[32][];
        Arrays.fill(misc, at(zero, 0, 0));
        misc[2] = at(piece(image(0xB22222), 14, 12), 8, 7);            // left of the HP bar 17 right of it
        int petLabel = piece(image(0x6A5ACD), 30, 14);
        for (int i : new int[] {0, 8, 9, 10, 11}) misc[i] = at(petLabel, 22, 3);   // the value is 55 right
        misc[19] = misc[20] = at(piece(image(0x6A5ACD), 40, 14), 35, 3);          // the value is 70 right
        misc[30] = at(piece(image(0x6A5A4A), 62, 32), 40, 7);          // behind icon and value, drawn 5 up left
        misc[31] = at(piece(image(0xA08030), 62, 32), 40, 7);
        for (int i = 0; i < 4; i++) misc[4 + i] = at(piece(image(attrColor[i]), 24, 24), 20, 0);  // clear of the value left of it
        misc[13] = at(button(0x2E9E4F, "+", 22, 22), 11, 11);          // UI_Pet taps 22 x 22 from the anchor
        misc[14] = at(button(0x909090, "+", 22, 22), 11, 11);
        misc[22] = at(button(0xB0B0B0, "Reset", 70, 22), 30, 0);
        misc[27] = at(button(0x808080, "Off", 40, 22), 26, 11);          // drawn 15 left of the anchor
        misc[28] = at(button(0x2E9E4F, "On", 40, 22), 26, 11);
        role[16] = frame(misc);
        // frame 22: button captions, piece = button type (0 equip, 1 learn, 2 use, 3 shortcut, ... 10 details)
        int[] btnColor = {0x2E8B57, 0x4682B4, 0xCD5C5C, 0xDAA520, 0x8A2BE2, 0x20B2AA, 0xD2691E, 0x708090, 0xFF69B4,
            0x6B8E23, 0x87CEEB, 0xA0522D, 0x9ACD32, 0x4B0082, 0xF08080, 0x2F4F4F};
        String[] caption = {"Equip", "Learn", "Use", "Shortcut", "Refine", "Inlay", "Enchant", "Craft", "Store", "Take out",
            "Details", "Discard", "Buy", "Sell", "Leave"};                   // 15: the price label of the shop's count box
        List<int[]> bt = new ArrayList<>();
        for (int i = 0; i < btnColor.length; i++) {
            // Types 0-14 get a caption; 15 is a plain box (the price label).
            bt.add(at(i < caption.length ? button(btnColor[i], caption[i], 140, 30) : piece(image(btnColor[i]), 140, 30), 0, 12));
        }
        role[22] = frame(bt.toArray(new int[0][]));
        ui(3, role);

        // ---- uiSTRole2 (15): HUD. Frame 0 is drawn at the four corners: a piece at (dx, dy) shows at the
        // corner given by the signs (dx < 0: right, dy < 0: bottom); anchors 0-32.
        Layout hud = new Layout(33);
        // Distinct positive offsets put every unused anchor in the top-left corner; the named
        // anchors below overwrite their own.
        for (int i = 0; i < 33; i++) hud.at(i, 300 + i, 200 + i);    // unused anchors: invisible, top-left
        hud.at(0, 96, 12).at(1, 96, 24).at(2, 96, 36).at(12, 30, 58); // HP, MP, EXP bars (left end), level
        int[][] skillAt = {{-190, -45}, {-175, -125}, {-125, -185}, {-50, -200}, {-260, -45}};
        int slot = piece(image(0x202020), 52, 52);
        for (int i = 0; i < 5; i++) {
            // Both anchor sets of a skill slot get the same position.
            hud.at(3 + i, skillAt[i][0], skillAt[i][1]).at(17 + i, skillAt[i][0], skillAt[i][1]);
            hud.show(slot, skillAt[i][0], skillAt[i][1]);
        }
        int btn = piece(image(0x3C3C64), 48, 48);
        hud.at(8, -30, -270).show(button(0xB22222, "Wrath", 48, 48), -30, -270);    // God's wrath (#)
        hud.at(11, -95, -270).show(button(0x87CEFA, "Fly", 48, 48), -95, -270);      // wings (0)
        hud.at(9, -380, -30).at(10, -320, -30);                                       // HP / MP potions
        hud.show(piece(image(0x401010), 52, 40), -374, -24).show(piece(image(0x101040), 52, 40), -314, -24);
        hud.at(13, -80, -80).show(button(0xC04040, "Attack", 90, 90), -80, -80);     // attack
        hud.at(22, -95, 170).show(button(0x2E8B57, "Save", 48, 48), -95, 170);        // quick save
        hud.at(23, -30, 170).show(button(0xDAA520, "Mall", 48, 48), -30, 170);        // mall
        hud.at(32, 30, 100).show(button(0x6A5ACD, "Menu", 48, 48), 30, 100);          // menu (= soft key 1; not a house's brown)
        hud.at(29, 110, -110);                                                        // joystick centre
        // The backs are 116 wide centred at 151, spanning 93..209, around the 110 px bars drawn
        // from the anchor at 96.
        hud.show(piece(image(0x202020), 116, 8), 96 + 55, 14).show(piece(image(0x202020), 116, 8), 96 + 55, 26)
                .show(piece(image(0x202020), 80, 7), 96 + 38, 37);                   // bar backs
        hud.show(piece(image(0x505050), 64, 64), 40, 40);                             // portrait plate
        // Each bar is centred at half its width, so its left end is at the frame origin.
        int bars = frame(at(piece(image(0xE03030), 110, 4), 55, 2), at(piece(image(0x3070F0), 110, 4), 55, 2),
                at(piece(image(0xF0D020), 76, 3), 38, 1));
        int stick = frame(at(piece(image(0x606060), 140, 140), 0, 0), at(piece(image(0xA0A0A0), 56, 56), 0, 0));
        int cursor = frame(at(ring(0xFFFF00, 60, 60), 0, 0), at(piece(image(0x303030), 56, 56), 0, 0));
        int panel = frame(at(piece(image(0xEFE3C8), 780, 372), 0, 10));
        List<int[]> mini = new ArrayList<>();                                          // minimap backdrop at (800, 0)
        mini.add(at(piece(image(0x102030), 136, 88), -72, 93));
        // Pieces 1-61 are zero-size fillers, so the not-enough-MP box lands at piece 62.
        for (int i = 1; i < 62; i++) mini.add(at(zero, -1, 1));
        mini.add(at(piece(image(0x000060), 44, 44), 0, 0));                            // 62: not enough MP
        int[] r2 = new int[9];
        Arrays.fill(r2, z);
        r2[0] = hud.frame();
        r2[1] = bars;
        r2[2] = stick;
        r2[3] = cursor;
        r2[4] = panel;
        r2[8] = frame(mini.toArray(new int[0][]));
        ui(15, r2);

        // ---- uiSTStatus2 (16): menu screens, frame = nDrawClass; 26 tab bar, 27 attribute cursor
        int[] st2 = new int[28];
        int[] tabColor = {0xCD853F, 0x6B8E23, 0x4682B4, 0x8B4513, 0x9370DB, 0xDAA520, 0x708090};
        String[] tabWord = {"Status", "Items", "Skills", "Craft", "Quests", "Titles", "System"};
        int[] tab = new int[7];
        for (int i = 0; i < 7; i++) tab[i] = button(tabColor[i], tabWord[i], 104, 44);
        int tabHi = piece(image(0xFFFFFF), 112, 56), ok = button(0x32CD32, "OK", 60, 50), back = button(0xDC143C, "Back", 60, 50);
        for (int k = 0; k < st2.length; k++) {
            // Anchors 0-3 are set for every screen; the screen methods may overwrite them.
            Layout l = new Layout(40).at(0, 337, 200).at(1, -400, 240).at(2, -380, -170).at(3, 380, 170);
            if (k <= 6) {                                   // the tab bar with this screen's tab highlighted
                // Tab i is centred at (i - 3) * 112, screen x 64..736; the 112 x 56 highlight
                // surrounds the 104 x 44 tab of this screen.
                l.show(tabHi, (k - 3) * 112, cy(28)).show(ok, -370, 215).show(back, 370, 215);
                for (int i = 0; i < 7; i++) l.show(tab[i], (i - 3) * 112, cy(28));
            }
            switch (k) {
                case 0 -> statusScreen(l);
                case 1 -> goodsScreen(l);
                case 2 -> skillScreen(l);
                case 3 -> l.at(18, cx(40), cy(190)).at(19, cx(200), cy(420))       // recipe list (4 rows of 65) below the tabs,
                        .at(4, cx(430), cy(110)).at(5, cx(780), cy(235));   // the chosen recipe's needs right of it
                case 4 -> l.at(3, 380, -80).at(4, -380, -70).at(5, 380, 170);     // task list (2 rows) over its requirement
                case 5 -> l.at(3, 380, 20).at(4, -380, 30).at(5, 380, 170);       // title list (6 rows) over its description
                case 6 -> systemScreen(l);
                default -> { }
            }
            // Frames 7, 9-11 and 13-25 keep only these anchors; 8, 12, 26 and 27 are replaced
            // below.
            st2[k] = l.frame();
        }
        Layout tabAnchors = new Layout(40);
        for (int i = 0; i < 7; i++) tabAnchors.at(i, (i - 3) * 112, cy(28));
        st2[8] = tabAnchors.frame();                        // PointBar reads pieces 0-6 of frame 8 (tab hit boxes)
        st2[12] = frame(at(piece(image(0x9370DB), 10, 10), 0, 0));   // UI_Task: the bullet before each task
        st2[26] = new Layout(8).frame();                    // drawn over every screen: nothing (the tabs are in 0-6)
        st2[27] = frame(at(piece(CURSOR, 20, 20), 0, 0));
        ui(16, st2);

        // ---- uiSTStatus (5): pieces 2 and 3 give list heights (UI_System: 4 rows of 48), 4 and 5 the task requirement's
        // height (UI_Task); frame 13 scroll bar
        Layout sz = new Layout(30).at(2, -300, -100).at(3, 300, 100).at(4, -380, -70).at(5, 380, 170);
        int sizes = sz.frame();
        // 17 copies of the sizes frame; only frame 13 differs.
        int[] st = times(17, sizes);
        st[13] = frame(at(piece(image(0x808080), 8, 120), 0, 60), at(piece(image(0xFFFFFF), 8, 16), 0, 8),
                at(piece(image(0x505050), 8, 8), 0, -5), at(piece(image(0x505050), 8, 8), 0, 125),
                at(ring(0x404040, 10, 122), 0, 60));                                        // 2, 3 ends, 4 its rim
        ui(5, st);

        // ---- damage numbers (7, 8): 8 digit slots; title animation (10)
        List<int[]> num = new ArrayList<>();
        // Eight slots 10 apart, all showing glyph 0.
        for (int i = 0; i < 8; i++) num.add(at(digits[0], 10 * i, 0));
        int numbers = frame(num.toArray(new int[0][]));
        ui(7, numbers, numbers, numbers);
        ui(8, numbers, numbers, numbers);
        int bar = piece(image(0xFFD700), 300, 40);             // title banner: slides in, then holds (3 paints a frame)
        int[] title = times(20, frame(at(bar, 0, -100)));
        // Frames 0-4 step from -150 to -110, frames 5-19 hold at -100.
        for (int i = 0; i < 5; i++) title[i] = frame(at(bar, 0, -150 + 10 * i));
        ui(10, title);
    }

    /** A glyph-font frame: pieces 0-12 = glyphs 0-9, %, -, +. */
    static int digitFrame(int[] glyphs) {
        int[][] p = new int[glyphs.length][];
        for (int i = 0; i < glyphs.length; i++) p[i] = at(glyphs[i], 0, 0);
        return frame(p);
    }

    static int skillShade(int rgb, int id) {
        // k runs 0..63 in steps of 7: id 9 keeps 100 - 63 = 37 % of each channel.
        int k = id % 10 * 7;
        // The + 0x010101 for ids 30 and up keeps ids 30-39 apart from 20-29, which share
        // skillColor[2]; image() would otherwise give them the same image.
        return ((rgb >> 16 & 0xFF) * (100 - k) / 100 << 16) | ((rgb >> 8 & 0xFF) * (100 - k) / 100 << 8) | ((rgb & 0xFF) * (100 - k) / 100) | 0x010101 * (id / 30);
    }

    static int iconColor(int i) {
        if (i == ICON_HP) return 0xFF2020;
        if (i == ICON_MP) return 0x2040FF;
        if (i == 52) return 0xFFD700;
        if (i == 53) return 0xE0E0FF;
        if (i < ICON_GEM) return 0x8080A0 + 0x0C0000 * i;           // equipment
        if (i < ICON_STONE) return new int[] {0xFF6060, 0x60FF60, 0xFFA040, 0xFF60FF, 0x60A0FF, 0xC0C0C0}[i - ICON_GEM];  // gems
        if (i == ICON_STONE) return 0x9C9C9C;
        if (i == ICON_BAG) return 0xFF4080;
        if (i < ICON_TELEPORT) return 0xF0E0A0 - 0x001820 * (i - ICON_SCROLL);  // enchant scrolls
        if (i == ICON_TELEPORT) return 0x40E0D0;
        if (i < ICON_FRUIT) return 0x8B6914 + 0x101008 * (i - ICON_MATERIAL);  // materials
        return 0xA0D040 + 0x100000 * (i - ICON_FRUIT) % 0x400000;  // fruits and the rest
    }

    /** Status (nDrawClass 0): level, HP, MP, EXP; STR/AGI/VIT/INT rows (cursor frame 27); derived stats. */
    static void statusScreen(Layout l) {
        l.at(0, -400, 200);                                          // here piece 0 x = OK, piece 1 x + 800 = back
        int label = piece(image(0x6A5ACD), 20, 20), small = piece(image(0x8A8A8A), 14, 14);
        int[] rowY = {90, 135, 180, 225};
        l.at(4, cx(90), cy(100) + 15).at(5, cx(90), cy(135)).at(6, cx(90), cy(165)).at(7, cx(90), cy(195));
        for (int i = 0; i < 4; i++) l.show(label, cx(60), cy(new int[] {100, 135, 165, 195}[i]));
        for (int i = 0; i < 4; i++) {
            l.at(8 + i, cx(360), cy(rowY[i])).at(13 + i, cx(330), cy(rowY[i]) - 10);
        }
        for (int j = 0; j < 12; j++) {                               // 17 attack .. 28 experience bonus
            // j = 11 gives (700, 340).
            int x = 480 + 110 * (j % 3), y = 250 + 30 * (j / 3);
            l.at(17 + j, cx(x), cy(y)).show(small, cx(x - 24), cy(y - 5));
        }
        l.at(29, cx(80), cy(372)).at(30, cx(720), cy(414)).at(31, cx(600), cy(400));
        l.show(piece(image(0xD8C8A8), 640, 42), cx(400), cy(393));
        l.show(piece(image(0x505050), 60, 60), cx(130), cy(300));   // portrait
    }

    /** Goods (1): 9 slots 8-16 around the hero (34), bag grid 20-21 (5 x 2 of 67), text 18-19, money 17. */
    static void goodsScreen(Layout l) {
        int slotBox = piece(image(0xC8B890), 56, 56);
        int[][] slot = {{50, 110}, {210, 110}, {50, 180}, {210, 180}, {50, 250}, {210, 250}, {50, 320}, {130, 320}, {210, 320}};
        for (int i = 0; i < 9; i++) l.at(8 + i, cx(slot[i][0]), cy(slot[i][1])).show(slotBox, cx(slot[i][0]), cy(slot[i][1]));
        l.at(34, cx(130), cy(240));
        l.at(17, cx(290), cy(400));
        l.at(18, cx(270), cy(250)).at(19, cx(450), cy(395));
        l.at(20, cx(270), cy(75)).at(21, cx(640), cy(225));
        int cell = piece(image(0xC8B890), 60, 60);
        for (int r = 0; r < 2; r++) {
            // Cell centres at x 328 + 67c and y 125 + 67r: column 4, row 1 is at (596, 192).
            for (int c = 0; c < 5; c++) l.show(cell, cx(270 + 32 + 67 * c + 26), cy(75 + 28 + 67 * r + 22));
        }
        l.show(piece(image(0xD8C8A8), 320, 110), cx(620), cy(295));  // compare stats (Status anchors 19..28)
    }

    /** Skill (2): 10 skills 4-13 in 5 x 2, clip box 2-3, description 14-15, reset 16, points 17. */
    static void skillScreen(Layout l) {
        l.at(2, cx(20), cy(70)).at(3, cx(780), cy(330));
        for (int i = 0; i < 10; i++) l.at(4 + i, cx(160 + 120 * (i % 5)), cy(i < 5 ? 150 : 270));
        l.at(14, cx(80), cy(340)).at(15, cx(720), cy(410)).at(16, cx(600), cy(80)).at(17, cx(120), cy(80));
        l.show(piece(image(0xD8C8A8), 640, 70), cx(400), cy(375));
        l.show(piece(image(0x6A5ACD), 20, 20), cx(95), cy(82));     // skill points label
    }

    /** System (6): 4 rows (save, options, help, main menu) of 48 from piece 2; piece 0 = back corner. */
    static void systemScreen(Layout l) {
        l.at(0, 360, 200).at(2, cx(250), cy(120)).at(3, cx(550), cy(320));
        int[] c = {0x2E8B57, 0x4682B4, 0xDAA520, 0xB22222};
        String[] word = {"Save game", "Options", "Help", "Main menu"};
        // Row i starts at y 120 + 48i and its button's centre is 28 below: row 0 at 148.
        for (int i = 0; i < 4; i++) l.show(button(c[i], word[i], 300, 40), 0, cy(120 + 4 + 24 + 48 * i));
    }

    /** strGameData. "\n" separates lines; no empty lines in lists that are split. */
    static void strings() {
        // Every slot must hold a string for arrUtf; slots not set below stay empty.
        Arrays.fill(str, "");                                           // 1, 2, 5, 15: never read
        str[0] = lines("新游戏", "读取游戏", "游戏设置", "游戏帮助", "退出游戏", "更多游戏");   // MoreGame menu
        str[11] = lines("新游戏", "读取游戏", "游戏设置", "游戏帮助", "退出游戏");          // menu (5 buttons)
        // writeUTF takes at most 65535 bytes per string, and each CJK character takes 3 of them.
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
        str[7] = lines("新手村", "迷雾森林");                            // map names, line = map id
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
        str[13] = lines("史莱姆|100|200|20|10|5|5|5|0|3|0");           // pet arena: name|cost|hp|...|rewardType(3 potion)|rewardId
        str[14] = lines(                                                 // hero descriptions 0-2
                HERO_NAME[0] + "：身手敏捷的盗贼，攻击随敏捷成长，闪避和暴击出众，善于连击。",
                HERO_NAME[1] + "：年轻的法师，攻击随智力成长，能操纵冰与火的力量，远程魔法威力强大，但身体较为脆弱。",
                HERO_NAME[2] + "：王国骑士团的战士，攻击随力量成长，攻守兼备，是冲锋陷阵的先锋。");
        str[16] = lines("1", "3");                                       // suggested level, line = map id
        str[18] = lines("清除史莱姆", "村外的史莱姆越来越多了，去迷雾森林消灭3只史莱姆。", "消灭史莱姆：");   // quests 0-2
        str[19] = lines("采集草药", "村长需要草药调制药剂，采集3份草药交给他。", "草药：");
        str[20] = lines("拜访铁匠", "去村子东边找铁匠聊聊。", "拜访铁匠：");
        str[17] = lines("力量：提高攻击力。", "敏捷：提高暴击和闪避。",
                "体力：每点增加10点最大生命值。", "智力：每点增加10点最大法力值。");
    }

    /** StrWords = strGameData[8] lines; 103 lines, [81] empty slot != [82..84]. */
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
            "技能点", "空存档", "存档一", "存档二", "存档三", "金币不足", "出售获得金币", "合成材料不足", "合成成功，", "合成失败", // 80
            "确定要购买吗？", "确定要丢弃该物品吗？", "当前职业不可装备", "技能点数不足", "该技能已达最高等级", "学习技能", "尚未学会该技能", "快捷键", "重置", "恭喜你升到了", // 90
            "级！", "卸下", "已装备：",                                                                 // 100
        };
        check(w.length == 103, "StrWords count");
        return w;
    }

    /**
     * huanImageId: 4 rows (row 0 >= 24, rows 1-3 >= 36 entries). Row 0 (weapon look): every entry the grey
     * WEAPON image except 1, 9, 17 (the better weapons of heroes 0, 1, 2, equipment column 15) = gold.
     * Rows 1-3 (head, armour, ring): the unused image 0, so they change nothing.
     */
    static void huanRows() {
        for (int r = 0; r < 4; r++) {
            // 40 entries satisfy both minimum lengths (24 and 36).
            int[] row = new int[40];
            Arrays.fill(row, r == 0 ? WEAPON : DUMMY);
            if (r == 0) row[1] = row[9] = row[17] = WEAPON_GOLD;
            huan.add(row);
        }
    }

    // Icons = pieces of uiSTRole frame 9: 0-12 equipment, 13-18 gems by stat, 19 stones,
    // 20 lucky bag, 21-25 enchant scrolls, 26 teleport scroll, 27-31 materials, 32-35 pet fruits,
    // 50 HP potion, 51 MP potion, 52 money, 53 soul.
    static final int ICON_GEM = 13, ICON_STONE = 19, ICON_BAG = 20, ICON_SCROLL = 21, ICON_TELEPORT = 26,
            ICON_MATERIAL = 27, ICON_FRUIT = 32, ICON_HP = 50, ICON_MP = 51;
    // Consumable ids (bag slot = id): 0-3 HP, 4-7 MP (fixed by the code), gems from 8 (nBaoshiOffset),
    // enchant scrolls from 35 (nFMOffset).
    static final int GEM0 = 8, STONE = 32, STONE_SURE = 33, LUCKY_BAG = 34, SCROLL0 = 35, TELEPORT_TOWN = 40,
            TELEPORT_FIELD = 41;

    /** resDataSets.bin: the nine data sets; column names are only labels. */
    static void dataSets() {
        skills();
        characters();
        // 2 attacks (character column 28): 14 '%' ints type%f1..f13
        dataSet(2, "攻击", List.of(row("1%20%16%4%10%1%0%0%0%0%0%0%0%0"), row("1%30%16%4%15%1%0%1%0%0%0%0%0%0")));
        equipment();
        // 4 recipes: product kind/id/count, three ingredient triples (kind 1 equipment, 2 item, 3 potion, 4 soul)
        dataSet(4, "产物类型 产物 数量 材料1类型 材料1 数量1 材料2类型 材料2 数量2 材料3类型 材料3 数量3", List.of(
                row(1, 3, 1, 2, 0, 3, 2, 1, 2, 0, 0, 0),        // 精钢匕首 = 3 iron ore + 2 hide
                row(1, 4, 1, 2, 3, 3, 2, 4, 1, 0, 0, 0),        // 秘银法杖 = 3 wood + 1 crystal
                row(1, 5, 1, 2, 0, 4, 2, 1, 1, 0, 0, 0),        // 骑士长剑 = 4 iron ore + 1 hide
                row(3, 1, 2, 3, 0, 2, 2, 2, 1, 0, 0, 0),        // 2 medium HP = 2 small HP + 1 herb
                row(3, 5, 2, 3, 4, 2, 2, 2, 1, 0, 0, 0)));      // 2 medium MP = 2 small MP + 1 herb
        // 5 items (materials): name, own id, category 17, price, gather class, shop mask, icon
        String[][] mat = {{"铁矿石", "矿洞里开采的铁矿石。"}, {"兽皮", "野兽身上剥下的皮革。"},
                {"草药", "野外采集的草药，可以调制药剂。"}, {"木材", "坚硬的橡木。"}, {"魔晶", "蕴含魔力的晶石。"}};
        List<Object[]> items = new ArrayList<>();
        for (int i = 0; i < mat.length; i++) {
            // Own id i; price 20 + 10i; gather class 11 + i, so 草药 (i = 2) is class 13, the range
            // gather() uses.
            items.add(row(item(mat[i][0], mat[i][1], "合成材料"), i, 17, 20 + 10 * i, 10 + i + 1, 1, ICON_MATERIAL + i));
        }
        dataSet(5, "名称 编号 类别 价格 采集 商店 图标", items);
        consumables();
        // 7 quests: id, type (2 counter, 1 collect item c2; 0 shows no progress), target, count; texts strGameData[18 + id]
        dataSet(7, "任务 类型 目标 数量", List.of(row(0, 2, 0, 3), row(1, 1, 2, 3), row(2, 2, 0, 1)));
        // 8 pet items: name, category 16, price, shop mask, quality, stats c5..c9, icon
        String[][] fruit = {{"力量果实", "精灵食用后力量提升。"}, {"敏捷果实", "精灵食用后敏捷提升。"},
                {"体力果实", "精灵食用后体力提升。"}, {"智慧果实", "精灵食用后智力提升。"}};
        List<Object[]> pets = new ArrayList<>();
        for (int i = 0; i < fruit.length; i++) {
            int[] st = new int[5];
            // st[0] is the unused column, so fruit i raises stat i by 2.
            st[i + 1] = 2;
            pets.add(row(item(fruit[i][0], fruit[i][1], "精灵道具"), 16, 200, 1, 2, st[0], st[1], st[2], st[3], st[4],
                    ICON_FRUIT + i));
        }
        dataSet(8, "名称 类别 价格 商店 品质 无 力量 敏捷 体力 智力 图标", pets);
    }

    /**
     * 0 skills: 45 records, hero k uses 10k .. 10k+9 (ids 30-44: NPC / pet skills). Per hero:
     * 0-4 active (codes of the hero's actions, 4 = ultimate), 5 awakening (code 9), 6-9 passive (SkillType).
     * Screen layout 5 x 2 (uiSTStatus2 frame 2 pieces 4-13); neighbours "down/right/up/left" (UI_Skill.doKey).
     */
    static void skills() {
        String[][] names = {
            {"疾风刺", "影袭", "毒刃", "旋风斩", "暗影突袭", "觉醒", "闪避精通", "暴击精通", "敏捷强化", "致命一击"},
            {"火球术", "冰锥术", "雷击", "烈焰风暴", "末日审判", "觉醒", "冥想", "法力精通", "智力强化", "元素亲和"},
            {"重斩", "冲锋", "横扫", "战吼", "破军一击", "觉醒", "格挡精通", "武器精通", "力量强化", "钢铁之躯"}};
        String[] thief = {"向前方快速突刺。", "闪到敌人身后发动袭击。", "涂毒的利刃，使敌人中毒。", "旋转身体攻击四周的敌人。",
            "召唤暗影连续攻击前方所有敌人。", "觉醒后伤害提高，技能冷却减半，持续消耗法力。"};
        String[] magic = {"发射火球，灼烧敌人。", "射出冰锥，冰冻敌人。", "召唤落雷，麻痹敌人。", "召唤火焰风暴席卷四周。",
            "降下天火毁灭一切。", "觉醒后伤害提高，技能冷却减半，持续消耗法力。"};
        String[] war = {"全力劈砍前方的敌人。", "冲向前方，撞飞敌人。", "挥舞武器横扫面前的敌人。", "大吼一声震慑四周的敌人。",
            "聚集全身力量的毁灭一击。", "觉醒后伤害提高，技能冷却减半，持续消耗法力。"};
        String[][] active = {thief, magic, war};
        String[] passive = {"被动：提高闪避几率。", "被动：提高暴击几率。", "被动：永久增加属性。", "被动：提高最大生命或伤害。"};
        int[][] codes = {{11, 12, 13, 14, 10, 9}, {16, 17, 18, 19, 15, 9}, {21, 22, 23, 24, 20, 9}};
        List<Object[]> rows = new ArrayList<>();
        for (int k = 0; k < 3; k++) {
            for (int i = 0; i < 10; i++) {
                int b = 10 * k;
                // Neighbours down/right/up/left in the 5 x 2 grid, local indices 0-9, an edge
                // keeping its own index: skill 4 gives "9/4/4/3", skill 5 "5/6/0/5".
                String nb = (i < 5 ? i + 5 : i) + "/" + (i % 5 < 4 ? i + 1 : i) + "/" + (i >= 5 ? i - 5 : i) + "/"
                        + (i % 5 > 0 ? i - 1 : i);
                // Prerequisites are "id/level" pairs joined by '%' with global ids (10k + i),
                // "-1/0" for none: hero 1's skill 3 needs "11/1%12/1".
                String pre = switch (i) {
                    case 1, 2 -> b + "/1";
                    case 3 -> (b + 1) + "/1%" + (b + 2) + "/1";
                    case 4 -> (b + 3) + "/2";
                    case 7, 8 -> (b + 6) + "/1";
                    case 9 -> (b + 7) + "/2%" + (b + 8) + "/2";
                    default -> "-1/0";
                };
                boolean act = i < 6;
                int unlocked = i == 4 || i == 5 || i == 9 ? 0 : 1;   // ultimate, awakening, last passive: by story
                // Actives cost 8 + 4i mana, cool down 2 + i and reach level 5; passives have code
                // 0 and cap 3.
                rows.add(row(names[k][i], act ? codes[k][i] : 0, 0, act ? 8 + 4 * i : 0, act ? 2 + i : 0, 0, nb,
                        act ? active[k][i] : passive[i - 6], unlocked, act ? 5 : 3, pre));
            }
        }
        // Fifteen rows for ids 30-44, so the set has 45 records.
        for (int i = 30; i < 45; i++) rows.add(row("怪物技能" + (i - 29), 0, 0, 0, 3, 0, "0/0/0/0", "怪物和精灵使用的技能。", 0, 1, "-1/0"));
        dataSet(0, "名称 代码 无 法力 冷却 无 相邻 说明 开启 上限 前置", rows);
    }

    /**
     * 1 characters (30 columns): 0-2 the heroes (c14..21 = equipped equipment ids, 1-based), then the
     * NPCs and enemies: 3 村长, 4 商人, 5 仓库管理员, 6 铁匠, 7 史莱姆, 8 野狼, 9 森林巨熊 (boss).
     */
    static void characters() {
        List<Object[]> rows = new ArrayList<>();
        // name, c1 digits, HP, MP, STR, AGI, VIT, INT, attack, max attack, defence, sight, slowness, step, 8 equipment
        int[][] hero = {
            {120, 60, 8, 14, 10, 6, 12, 0, 4, 6, 1, 8, 1, 0, 0, 0, 0, 0, 0, 0},
            {90, 120, 6, 8, 8, 15, 10, 0, 3, 6, 1, 8, 2, 0, 0, 0, 0, 0, 0, 0},
            {160, 40, 14, 8, 12, 5, 14, 0, 6, 6, 1, 8, 3, 0, 0, 0, 0, 0, 0, 0}};
        // The hero arrays hold 20 values, so c22-c25 are 0.
        for (int k = 0; k < 3; k++) rows.add(character(HERO_NAME[k], 0, hero[k], 0, 5, "", ""));
        int[] npc = {100, 0, 5, 5, 5, 5, 5, 0, 5, 4, 1, 0, 9, 0, 0, 9, 0, 0, 9, 0, 0, 9, 0, 0};
        for (String n : new String[] {"村长", "商人", "仓库管理员", "铁匠"}) rows.add(character(n, 4000, npc, 0, 0, "", ""));
        // enemies: drops (type, id/amount, chance) x 4: money, item, potion, equipment; a slime's experience
        // (110) is enough for level 2 (addExp: 101)
        rows.add(character("史莱姆", 1220, new int[] {40, 5, 4, 4, 4, 2, 6, 8, 1, 7, 2, 4, 0, 20, 100, 2, 0, 50,
            3, 0, 30, 1, 0, 5}, 110, 5, "0%1%0%100%9", ""));
        rows.add(character("野狼", 1220, new int[] {70, 8, 8, 8, 6, 2, 10, 14, 2, 6, 1, 6, 0, 40, 100, 2, 1, 40,
            3, 4, 20, 1, 6, 5}, 150, 8, "0%1%0%100%9", ""));
        rows.add(character("森林巨熊", 1230, new int[] {600, 30, 20, 6, 20, 5, 60, 80, 8, 8, 2, 4, 0, 200, 100,
            2, 4, 60, 3, 2, 50, 1, 5, 30}, 400, 10, "0/1%1/2%0/0%100/50%9/9", ""));
        // 10-12 more NPCs, 13 the gathering spot (草药), 14 the pet (XPet.setLevel: its stats)
        for (int k = 4; k < NPC_NAME.length; k++) rows.add(character(NPC_NAME[k], 4000, npc, 0, 0, "", ""));
        rows.add(character("草药", 4000, npc, 0, 0, "", ""));
        rows.add(character("精灵", 1020, new int[] {200, 50, 10, 10, 10, 10, 10, 15, 3, 6, 1, 8}, 0, 5, "", ""));
        // Fourteen rows precede the pet: 3 heroes, 4 NPCs, 3 enemies, 3 more NPCs and the herb.
        check(rows.size() == PET_CHAR + 1, "character ids");
        dataSet(1, "名称 属性 生命 法力 力量 敏捷 体力 智力 攻击 最大攻击 防御 视野 慢速 步长 c14 c15 c16 c17 c18 c19 c20 c21"
                + " c22 c23 c24 c25 经验 暴击 攻击表 技能", rows);
    }

    /** One character row: c0 name, c1 digits, c2..c25 from v (24 values, missing = 0), c26 exp, c27 crit, c28, c29. */
    static Object[] character(String name, int digits, int[] v, int exp, int crit, String attacks, String skills) {
        Object[] r = new Object[30];
        r[0] = name;
        r[1] = digits;
        // A short v leaves the rest 0: the pet's 12 values fill c2-c13.
        for (int c = 2; c <= 25; c++) r[c] = c - 2 < v.length ? v[c - 2] : 0;
        r[26] = exp;
        r[27] = crit;
        r[28] = attacks;
        r[29] = skills;
        return r;
    }

    /**
     * 3 equipment (23 columns, record = id, equipped ids are id + 1): every slot type 1-8; weapons 0-2 are the
     * heroes' start weapons, 3-5 better ones (gold look: column 15 = 1 / 9 / 17); class mask bit k = hero k.
     */
    static void equipment() {
        List<Object[]> rows = new ArrayList<>();
        // name, desc, slot, attribute mask, 3 values, attack, defence, price, quality, look, holes, class mask
        Object[][] e = {
            {"短匕", "温特随身的短匕首。", 1, 0, 0, 0, 8, 0, 100, 1, 0, 1, 1},
            {"木杖", "克莱斯的见习法杖。", 1, 0, 0, 0, 8, 0, 100, 1, 8, 1, 2},
            {"铁剑", "罗萨尔的制式铁剑。", 1, 0, 0, 0, 10, 0, 100, 1, 16, 1, 4},
            {"精钢匕首", "精钢打造的锋利匕首。", 1, 8, 3, 0, 20, 0, 800, 3, 1, 2, 1},
            {"秘银法杖", "镶嵌秘银的法杖，蕴含魔力。", 1, 2, 30, 0, 20, 0, 800, 3, 9, 2, 2},
            {"骑士长剑", "王国骑士的佩剑。", 1, 4, 3, 0, 24, 0, 800, 3, 17, 2, 4},
            {"皮帽", "结实的皮帽。", 2, 0, 0, 0, 0, 3, 150, 1, 0, 1, 7},
            {"皮甲", "轻便的皮甲。", 3, 1, 30, 0, 0, 6, 300, 2, 0, 1, 7},
            {"布靴", "走起路来很轻快。", 4, 8, 2, 0, 0, 2, 150, 1, 0, 0, 7},
            {"木盾", "只有战士能使用的盾牌。", 5, 0, 0, 0, 0, 5, 200, 1, 0, 1, 4},
            {"铜戒指", "增加力量的戒指。", 6, 4, 2, 0, 0, 0, 300, 2, 0, 1, 7},
            {"护身符", "增加法力的项链。", 7, 2, 20, 0, 0, 0, 300, 2, 0, 1, 7},
            {"见习之翼", "冒险者的第一对翅膀。", 8, 0, 0, 0, 0, 1, 1000, 4, 0, 0, 7}};
        for (int i = 0; i < e.length; i++) {
            Object[] x = e[i];
            int mask = (Integer) x[3];
            int v1 = (Integer) x[4], att = (Integer) x[6], def = (Integer) x[7];
            // c3.. attribute values (one per mask bit, only one bit used here), c6 attack, c7 defence
            rows.add(row(item((String) x[0], (String) x[1], "卓越的" + x[0] + "，属性更加出众。"), x[2], mask, mask != 0 ? v1 : 0,
                    0, 0, att, def, 0, 0, 0, x[8], 1, x[9], i, x[10], 0, 0, 0, 0, 0, x[11], x[12]));
        }
        // Rows 0-12 exist here, so the padding starts at id 13.
        paidEquipment(rows);                                 // ids 13..301: the paid grants
        dataSet(3, "名称 部位 属性 值1 值2 值3 攻击 防御 特殊 特1 特2 价格 商店 品质 图标 外观 套数 套装 套属性 套1 套2 孔 职业", rows);
    }

    /** 6 consumables (15 columns): ids fixed by the code (see GEM0 .. TELEPORT_FIELD). */
    static void consumables() {
        List<Object[]> rows = new ArrayList<>();
        String[] size = {"小", "中", "大", "特级"};
        for (int i = 0; i < 8; i++) {
            boolean hp = i < 4;
            String n = size[i % 4] + (hp ? "生命药剂" : "法力药剂");
            // Amounts 5, 15, 40, 100 restore 50, 150, 400, 1000; prices 20, 80, 140, 200.
            int amount = new int[] {5, 15, 40, 100}[i % 4];          // x 10
            rows.add(potion(item(n, "恢复" + amount * 10 + "点" + (hp ? "生命" : "法力") + "。", "药剂"), hp ? 9 : 10, 0,
                    amount, new int[6], 20 + 60 * (i % 4), i % 4 + 1, hp ? ICON_HP : ICON_MP));
        }
        // gems 8-31: six stats (j: 0 STR, 1 AGI, 2 VIT, 3 critical, 4 INT, 5 armour piercing) x four grades;
        // column 2 = gem number (record = nBaoshiOffset + number - 1), stats in c3 + j
        String[] gem = {"力量", "敏捷", "体力", "暴击", "智慧", "破甲"};
        String[] grade = {"碎裂的", "普通的", "完美的", "璀璨的"};
        for (int j = 0; j < 6; j++) {
            for (int g = 0; g < 4; g++) {
                // The next record id: 8 for the first gem, so the number id - 7 runs 1..24.
                int id = rows.size();
                int[] st = new int[6];
                st[j] = g + 1;
                // st[0] goes into the amount column c3 and st[1..5] into c4..c8, so stat j lands
                // in c3 + j; GEM0 + 2 (record 10) is the grade-2 STR gem, STR + 3.
                rows.add(potion(item(grade[g] + gem[j] + "宝石", "镶嵌后" + gem[j] + "+" + (g + 1) + "。", gem[j] + "+" + (g + 1)),
                        11, id - GEM0 + 1, st[0], new int[] {st[1], st[2], st[3], st[4], st[5], 0}, 500 * (g + 1), g + 2,
                        ICON_GEM + j));
            }
        }
        rows.add(potion(item("精炼石", "精炼装备时使用，有几率失败。", "精炼石"), 13, 1, 0, new int[6], 300, 2, ICON_STONE));
        rows.add(potion(item("高级精炼石", "精炼必定成功。", "高级精炼石"), 13, 2, 0, new int[6], 3000, 5, ICON_STONE));
        // lucky bag: three (kind, id, chance %) triples in c2..c10: potion 1 (always: the bag is never empty), item
        // class 10 (materials), money 500
        rows.add(row(item("福袋", "打开后随机获得物品。", "福袋"), 14, 3, 1, 100, 2, 10, 60, 4, 500, 50, 100, 0, 3, ICON_BAG));
        // enchant scrolls 35-39: column 2 = enchant number (record = nFMOffset + number - 1); effects c4..c9
        String[] fm = {"烈焰", "雷霆", "鹰眼", "破甲", "剧毒"};
        for (int i = 0; i < fm.length; i++) {
            int id = rows.size();
            int[] eff = new int[6];
            eff[i] = 10;
            // Number id - 34 runs 1..5; scroll i puts 10 in effect i.
            rows.add(potion(item(fm[i] + "附魔卷轴", "为武器附加" + fm[i] + "之力。", fm[i]), 12, id - SCROLL0 + 1, 0, eff, 1000, 3,
                    ICON_SCROLL + i));
        }
        // teleport scrolls: column 2 map, 3 x, 4 y (in the effect slot 0), 5 dir
        rows.add(potion(item("回城卷轴", "传送回新手村。", "回城"), 15, 0, START_X, new int[] {START_Y, 0, 0, 0, 0, 0}, 100, 1,
                ICON_TELEPORT));
        rows.add(potion(item("森林传送卷轴", "传送到迷雾森林。", "传送"), 15, 1, FIELD_X, new int[] {FIELD_Y, 1, 0, 0, 0, 0}, 100, 1,
                ICON_TELEPORT));
        // Records 32-41 follow the 24 gems; the check fails if a record is added or dropped before
        // them.
        check(rows.size() == TELEPORT_FIELD + 1 && SCROLL0 == 35 && STONE == 32, "consumable ids");
        dataSet(6, "名称 类别 编号 数值 效果1 效果2 效果3 效果4 效果5 效果6 无 价格 商店 品质 图标", rows);
    }

    /** A consumable row: c1 category, c2 number, c3 amount, c4..c9 effects, c10 0, c11 price, c12 shop 1, c13, c14 icon. */
    static Object[] potion(String name, int cat, int num, int amount, int[] eff, int price, int quality, int icon) {
        return row(name, cat, num, amount, eff[0], eff[1], eff[2], eff[3], eff[4], eff[5], 0, price, 1, quality, icon);
    }

    static final int PET_CHAR = 14;                                           // character record of the pet
    static final int START_X = 15, START_Y = 10, FIELD_X = 3, FIELD_Y = 12;   // arrival cells of maps 0 and 1

    /**
     * nGameData, state 0: WeiDu[0] >= 1 ? code 10 (nothing) : code 9 = set WeiDu[0], show the
     * hero and the HUD, teleport to map 0. newGame runs it once and clears WeiDu, the first map load runs it
     * again; later first visits of other maps skip it. Nothing may follow the teleport (trigger returns there).
     */
    static void gameScript() {
        gameScript = new int[] {
            shopSms(0, 0, 6, 1, 1, 1),          // test WeiDu[0] >= 1
            shopSms(0, 0, 6, 0, 0, 0),          // set -> code 10, else code 9
            shopSms(9, 0, 5, 0, 1, 1),          // WeiDu[0] = 1
            save(9, 0, 6, 0, 0, 0),             // show the hero and the HUD
            goMap(9, 0, 0),
            teleport(9, 0, START_X, START_Y, 0),
        };
    }

    /** Tile pieces (32 x 32, BufferMap) and the two maps. Flags 15 = all four quarters blocked (a wall). */
    static void maps() {
        int[] town = {0xC2B280, 0xB5A46F, 0x505050, 0x8B4513, 0x1E90FF, 0x6B8E23};
        int[] field = {0x4F9A3A, 0x468C33, 0x1F4F1F, 0x7A7A70, 0xA0825A};
        MapDef m = new MapDef("新手村", 30, 20);
        int f1 = m.tile(tilePiece(town[0]), 0), f2 = m.tile(tilePiece(town[1]), 0), wall = m.tile(tilePiece(town[2]), 15),
                house = m.tile(tilePiece(town[3]), 15), water = m.tile(tilePiece(town[4]), 15), grass = m.tile(tilePiece(town[5]), 0);
        // Fills every cell before the walls, so no cell is left without a tile.
        checker(m, f1, f2);
        m.fill(0, 0, 29, 0, wall);
        m.fill(0, 19, 29, 19, wall);
        m.fill(0, 0, 0, 19, wall);
        m.fill(29, 0, 29, 19, wall);
        m.fill(3, 2, 8, 5, house);
        m.fill(21, 2, 26, 5, house);
        m.fill(3, 13, 8, 16, house);
        m.fill(14, 5, 16, 7, wall);                        // well, 3 cells above the start (15, 10)
        m.fill(20, 13, 26, 17, grass);
        m.fill(22, 14, 25, 16, water);
        // first visit (= new game): the start kit, money for a skill reset, skill and attribute points
        m.levelStrings = new String[] {"^村长:欢迎来到新手村，这些装备和药剂送给你。"};
        m.levelScript = new int[] {
            give(0, 0, 1, 3, 1), give(0, 0, 1, 4, 1), give(0, 0, 1, 5, 1), give(0, 0, 1, 6, 1), give(0, 0, 1, 7, 1),
            give(0, 0, 1, 8, 1), give(0, 0, 1, 9, 1), give(0, 0, 1, 10, 1), give(0, 0, 1, 11, 1), give(0, 0, 1, 12, 1),
            give(0, 0, 2, 1, 5), give(0, 0, 2, 5, 5), give(0, 0, 2, GEM0, 2), give(0, 0, 2, GEM0 + 12, 1),
            give(0, 0, 2, STONE, 2), give(0, 0, 2, STONE_SURE, 1), give(0, 0, 2, LUCKY_BAG, 1), give(0, 0, 2, SCROLL0, 1),
            give(0, 0, 2, TELEPORT_TOWN, 1), give(0, 0, 2, TELEPORT_FIELD, 2), give(0, 0, 3, 0, 3), give(0, 0, 3, 1, 2),
            give(0, 0, 0, 0, 500), give(0, 0, 0, 0, 500), give(0, 0, 0, 0, 500),
            attr(0, 0, 1, 3), attr(0, 0, 2, 5),
            save(1, 0, 7, 0, 2, 0),             // code 1 (every load of the map): its music MainDisp.sound[0] = 1
        };
        m.trigger(new String[] {"^告示牌:这里是新手村。"}, info(7, 0, 0, 2));   // 1: not placed
        townObjects(m);
        maps.add(m);

        m = new MapDef("迷雾森林", 40, 24);
        int g1 = m.tile(tilePiece(field[0]), 0), g2 = m.tile(tilePiece(field[1]), 0), tree = m.tile(tilePiece(field[2]), 15),
                rock = m.tile(tilePiece(field[3]), 15), path = m.tile(tilePiece(field[4]), 0);
        checker(m, g1, g2);
        m.fill(0, 0, 39, 1, tree);
        m.fill(0, 22, 39, 23, tree);
        m.fill(0, 0, 0, 23, tree);
        m.fill(39, 0, 39, 23, tree);
        m.fill(1, 11, 38, 13, path);
        for (int i = 0; i < 8; i++) {
            // Tree blocks reach row 5 + 2 * 2 = 9 at most and rocks start at row 16, so path rows
            // 11-13 stay open; i = 7 puts trees at x 33..34, rocks at 32..33.
            m.fill(5 + 4 * i, 4 + (i % 3) * 2, 6 + 4 * i, 5 + (i % 3) * 2, tree);
            m.fill(4 + 4 * i, 16 + (i % 2) * 2, 5 + 4 * i, 16 + (i % 2) * 2, rock);
        }
        m.levelScript = new int[] {save(1, 0, 7, 0, 2, 0)};   // code 1 (every load): music MainDisp.sound[1] = 1
        // 1: the sign (not placed); code 12 (after every load of this map) = rain, chance 10 in 10
        m.trigger(new String[] {"^路标:前方是迷雾森林深处。"}, info(7, 0, 0, 2), save(12, 0, 7, 1, 1, 10));
        // Made here so the two tiles join this map's tile list.
        fieldObjects(m, m.tile(tilePiece(0x9400D3), 0), m.tile(tilePiece(0x101010), 0));
        maps.add(m);
        for (MapDef d : maps) {
            d.objItem0 = new int[] {SPARK, EFFECT};
            d.objItem1 = objList();
        }
    }

    /** nObjItem[1] of every map: the heroes first, then the creature and magic types; layer-2 value = index + 1. */
    static int[] objList() {
        // 6 + 7 + 3 + 5 = 21 entries: 0-2 heroes, 3-5 enemies, 6-12 NPCs, 13 herb, 14 pet, 15
        // portraits, 16-20 magic.
        int[] l = new int[OBJ_NPC + NPC.length + 3 + MAGIC.length];
        // Types 0-2 are the heroes because heroes() makes the first three object types.
        l[0] = 0;
        l[1] = 1;
        l[2] = 2;
        l[OBJ_SLIME] = SLIME;
        l[OBJ_SLIME + 1] = WOLF;
        l[OBJ_SLIME + 2] = BEAR;
        for (int k = 0; k < NPC.length; k++) l[OBJ_NPC + k] = NPC[k];
        l[OBJ_HERB] = HERB;
        l[OBJ_HERB + 1] = PET;                                   // Games.loadMap finds the pet sprite by type 47
        l[OBJ_HERB + 2] = HEADS;                                 // dialog portraits (type 51)
        System.arraycopy(MAGIC, 0, l, OBJ_HERB + 3, MAGIC.length);
        return l;
    }

    static final int OBJ_SLIME = 3, OBJ_NPC = 6, OBJ_HERB = OBJ_NPC + 7;

    /**
     * A dialog line of NPC k (object id k + 2) for wordType 1: portrait heads action k + 3 ("@EHII": emotion 0,
     * head type 1 = portrait on the left, II = k + 4), "$SS" the speaker (the camera turns to it).
     */
    static String say(int k, String text) {
        // say(0, "x") gives "@0104$02村长:x": portrait 4, speaker object 2, the id level(2, ...)
        // gives 村长.
        return String.format("@01%02d$%02d%s:%s", k + 4, k + 2, NPC_NAME[k], text);
    }

    /**
     * Town objects around the start cell (15, 10): NPCs on row 12 (talk from row 11 facing down) and row 8
     * (talk from row 9 facing up), the herb at (21, 10), the portal to the forest at (13, 7).
     */
    static void townObjects(MapDef m) {
        int portal = m.tile(tilePiece(0x9400D3), 0);
        // 2 村长 (15, 12), right below the start: quest 0 offered (state 1), handed in when done (state 2 -> 3)
        int j = m.trigger(new String[] {
            lines(say(0, "村外的迷雾森林里史莱姆越来越多了。"), say(0, "勇士，能帮我消灭3只史莱姆吗？")),
            say(0, "史莱姆就在传送阵通往的迷雾森林里，消灭3只再来找我。"),
            lines(say(0, "干得好！这是给你的报酬。"), say(0, "村子的安宁多亏了你。")),
            say(0, "有空常来村里坐坐。")},
            level(2, 3, 0),
            info(7, 1, 0, 1), task(7, 1, 1, 0, 1), group(7, 1, 0, 2, 2),
            task(7, 2, 4, 0, 0),
            give(9, 2, 0, 0, 100), attr(9, 2, 0, 50), give(9, 2, 2, 1, 3), task(9, 2, 1, 0, 3), group(9, 2, 0, 2, 3),
            info(9, 2, 2, 1),
            info(10, 2, 1, 1),
            info(7, 3, 3, 1));
        m.place(15, 12, OBJ_NPC, j);
        // 3 商人 (13, 12): shop area 0 (every record has shop mask 1)
        j = m.trigger(new String[] {say(1, "欢迎光临，看看有什么需要的吧。")}, level(3, 4, 0), info(7, 0, 0, 1),
                shopSms(7, 0, 1, 0, 0, 0));
        m.place(13, 12, OBJ_NPC + 1, j);
        // 4 仓库管理员 (11, 12): warehouse
        j = m.trigger(new String[] {say(2, "贵重物品可以存放在我这里。")}, level(4, 5, 0), info(7, 0, 0, 1),
                shopSms(7, 0, 1, 0, 7, 0));
        m.place(11, 12, OBJ_NPC + 2, j);
        // 5 铁匠 (17, 12): crafting shop (shop type 1)
        j = m.trigger(new String[] {say(3, "带来材料，我帮你打造武器。")}, level(5, 6, 0), info(7, 0, 0, 1),
                shopSms(7, 0, 1, 0, 1, 0));
        m.place(17, 12, OBJ_NPC + 3, j);
        // 6 旅店老板 (19, 12): heal and offer to save
        j = m.trigger(new String[] {say(4, "住一晚吧，生命和法力都会完全恢复。")}, level(6, 10, 0), info(7, 0, 0, 1),
                shopSms(7, 0, 7, 0, 0, 0));
        m.place(19, 12, OBJ_NPC + 4, j);
        // 7 精灵师 (12, 8): unlocks the pet (op 2 value 11), gives pet items 0 and 1 and opens the pet screen (14)
        j = m.trigger(new String[] {lines(say(5, "这只小精灵愿意跟随你。"), say(5, "在精灵界面里可以召唤它一起战斗。"))},
                level(7, 11, 2), info(7, 0, 0, 1), shopSms(7, 0, 2, 11, 0, 0), shopSms(7, 0, 2, 14, 0, 0));
        m.place(12, 8, OBJ_NPC + 5, j);
        // 8 竞技场主持 (18, 8): pet arena (shop type 5, opponents strGameData[13])
        j = m.trigger(new String[] {say(6, "让你的精灵来竞技场挑战吧！")}, level(8, 12, 2), info(7, 0, 0, 1),
                shopSms(7, 0, 1, 0, 5, 0));
        m.place(18, 8, OBJ_NPC + 6, j);
        // 9 草药 (21, 10): gathering: 3 items of gather class 13 (草药)
        j = m.trigger(new String[] {"^草药:一丛草药。"}, level(9, 13, 0), gather(7, 0, 3, 13));
        m.place(21, 10, OBJ_HERB, j);
        // 10 the portal (13, 7), left of the well (column 15 stays free: walking up from the start meets the
        // well), an invisible trigger area on a violet tile: to the forest
        j = m.trigger(new String[] {"^传送阵:前往迷雾森林。"}, goMap(4, 0, 1), teleport(4, 0, FIELD_X, FIELD_Y, 1));
        m.place(13, 7, -1, j);
        // Replaces only the tile byte, keeping the trigger that place() wrote.
        m.cells[7][13] = (m.cells[7][13] & ~0xFF) | portal;
    }

    /**
     * Forest objects near the arrival cell (3, 12): three slimes (quest 0 counts their deaths), a wolf, the
     * bear (boss), the portal back to the town at (1, 12) and the abyss (game over) at (3, 16).
     */
    static void fieldObjects(MapDef m, int portal, int abyss) {
        // One entry serves all three slimes: each becomes object 2 with character 7, and each
        // death adds 1 to quest 0.
        int j = m.trigger(new String[] {"-"}, level(2, 7, 3), task(2, 0, 3, 0, 1));
        m.place(7, 11, OBJ_SLIME, j);
        m.place(7, 13, OBJ_SLIME, j);
        m.place(9, 12, OBJ_SLIME, j);
        j = m.trigger(new String[] {"-"}, level(3, 8, 3));
        m.place(16, 12, OBJ_SLIME + 1, j);
        j = m.trigger(new String[] {"-"}, level(4, 9, 3));
        m.place(26, 12, OBJ_SLIME + 2, j);
        j = m.trigger(new String[] {"^传送阵:返回新手村。"}, goMap(4, 0, 0), teleport(4, 0, START_X, START_Y, 0));
        m.place(1, 12, -1, j);
        // Same tile swap as in the town: the trigger byte stays.
        m.cells[12][1] = (m.cells[12][1] & ~0xFF) | portal;
        // the abyss: yes = game over (CMD_SAVE op 6 objId 1)
        j = m.trigger(new String[] {"这里是无底深渊，要跳下去吗？"}, op(4, 0, 11, 0), save(9, 0, 6, 1, 0, 0));
        m.place(3, 16, -1, j);
        m.cells[16][3] = (m.cells[16][3] & ~0xFF) | abyss;
    }

    // ------------------------------------------------------------------ paid features
    // The mall (UI_SMS, Games state 15) and the three payment gates on map 0 (CMD_SET_SHOPSMS op 2 value 1-3).
    // Purchases go Games.Fin_SMSSend -> GameActivity.sendMessage -> doPay -> payNext.
    static final int GATE_X = 9, GATE_Y = 10;                 // story gate, left of the row of the start cell
    static final int SEAL_X = 10, SEAL_Y = 9;                 // sealed contract weapon, above the cell where the gate stops the player
    static final int CHEST_X = 10, CHEST_Y = 11;              // locked chest, below it
    static final int CONTRACT_WEAPON = 249;                   // the weapon behind the seal (all classes)
    static final int BEAR_X = 23, BEAR_Y = 12;                // where the story continues: the forest, near the bear

    /**
     * Paid content: the mall screen (uiSTStatus2 frame 28, drawn by UI_SMS.drawUI with the empty frame 26)
     * and the story gate, the weapon seal and the chest near the town start. Runs after maps().
     */
    static void paidContent() {
        // ---- the mall: 6 tiles where UI_SMS.doKey hit-tests them (getPointerNum: 3 rows x 2 columns of
        // 295 x 110 from (110, 95), tile = row * 2 + column), back (key 4) bottom right, OK (-6) bottom left
        // (uiSTStatus2 frame 9 pieces 0 and 1). Tiles by colour: 0 豪华礼包 gold, 1 金币 orange, 2 飞行 sky blue,
        // 3 等级提升 green, 4 顶级套装 purple, 5 顶级武器 crimson; a white title bar on top.
        List<int[]> mall = new ArrayList<>();
        mall.add(at(piece(image(0x5A3A1A), 640, 360), cx(405), cy(260)));           // backdrop behind the tiles
        mall.add(at(piece(image(0xFFFFF0), 600, 40), cx(405), cy(55)));            // title bar (商城)
        int[] tileColor = {0xFFD700, 0xFFA500, 0x87CEEB, 0x7CFC00, 0x9932CC, 0xDC143C};
        String[] tileWord = {"Gift pack", "Gold", "Flight", "Level up", "Top armour", "Top weapon"};
        for (int t = 0; t < 6; t++) {
            // Tile t is centred in column t % 2, row t / 2 of the 295 x 110 grid (147 is half of
            // 295, rounded down): t 3 is at (552, 260).
            int x = 110 + 295 * (t % 2) + 147, y = 95 + 110 * (t / 2) + 55;
            mall.add(at(button(tileColor[t], tileWord[t], 280, 96), cx(x), cy(y)));
            mall.add(at(piece(image(0xFFFFFF), 60, 12), cx(x) - 100, cy(y) - 34)); // price plate
        }
        mall.add(at(button(0xDC143C, "Back", 60, 60), cx(768), cy(448)));         // back (返回)
        mall.add(at(button(0x32CD32, "OK", 60, 60), cx(31), cy(448)));            // OK (确定)
        // Copies frames 0-27 and adds 28; ui() then replaces the whole record, so inGameUIs() must
        // have run.
        int[] st2 = Arrays.copyOf(uiSeq[16], 29);
        st2[28] = frame(mall.toArray(new int[0][]));
        ui(16, st2);

        // ---- the three gates on map 0, reached from the start (15, 10) by walking left to (9, 10); each is
        // an invisible touch trigger (code 4) on a coloured floor tile, like the portal
        MapDef m = maps.get(0);
        // story gate (op 2 value 1): not bought -> PAY_LEVEL; bought -> code 9: the flight story starts
        // (op 2 value 10) and the story goes on in the forest next to the bear
        int j = m.trigger(new String[] {
            "^守门人:前方的剧情尚未激活，激活后才能继续冒险。",
            lines("^守门人:剧情已激活，前方的道路已经打开。", "^守门人:森林巨熊就在迷雾森林深处，去讨伐它吧！")},
            info(4, 0, 0, 2), shopSms(4, 0, 2, 1, 0, 0),
            info(9, 0, 1, 2), shopSms(9, 0, 2, 10, 0, 0), goMap(9, 0, 1), teleport(9, 0, BEAR_X, BEAR_Y, 1));
        m.place(GATE_X, GATE_Y, -1, j);
        m.cells[GATE_Y][GATE_X] = (m.cells[GATE_Y][GATE_X] & ~0xFF) | m.tile(tilePiece(0xB03060), 0);
        // sealed contract weapon (op 2 value 2): without the story "sealed"; with it, PAY_WeaponBox; then the
        // weapon once (state 1 -> 2)
        j = m.trigger(new String[] {"^封印祭坛:封印解除，你获得了契约之刃！", "^封印祭坛:祭坛上已经空了。"});
        int seal = j;
        // j is 1-based, the script list 0-based.
        m.trigScripts.set(j - 1, new int[] {
            shopSms(4, 0, 2, 2, 0, 0),
            give(9, 1, 1, CONTRACT_WEAPON, 1), info(9, 1, 0, 2), group(9, 1, 0, seal, 2),
            info(9, 2, 1, 2)});
        m.place(SEAL_X, SEAL_Y, -1, j);
        m.cells[SEAL_Y][SEAL_X] = (m.cells[SEAL_Y][SEAL_X] & ~0xFF) | m.tile(tilePiece(0xE0E0FF), 0);
        // locked chest (op 2 value 3): without the story "sealed"; with it "locked" + PAY_Box; then the loot
        // once: 10000 gold, 3 perfect STR gems, 2 sure refining stones
        j = m.trigger(new String[] {"^宝箱:宝箱打开了，获得10000金币、宝石和精炼石！", "^宝箱:宝箱已经空了。"});
        int chest = j;
        m.trigScripts.set(j - 1, new int[] {
            shopSms(4, 0, 2, 3, 0, 0),
            give(9, 1, 0, 0, 500), give(9, 1, 0, 0, 500), give(9, 1, 2, GEM0 + 2, 3), give(9, 1, 2, STONE_SURE, 2),
            info(9, 1, 0, 2), group(9, 1, 0, chest, 2),
            info(9, 2, 1, 2)});
        m.place(CHEST_X, CHEST_Y, -1, j);
        m.cells[CHEST_Y][CHEST_X] = (m.cells[CHEST_Y][CHEST_X] & ~0xFF) | m.tile(tilePiece(0x8B5A2B), 0);
    }

    /**
     * Equipment records for the paid grants (UI_SMS.payForRMB*Set: ids 246-248, 256-267, 290-301) and the
     * contract weapon 249. Ids in between are placeholders (shop mask 0: never sold). Class masks: bit 0 温特,
     * bit 1 克莱斯, bit 2 罗萨尔 (SelectPlayer 0, 1, 2).
     */
    static void paidEquipment(List<Object[]> rows) {
        // More rows before this point would shift the fixed ids 246-301.
        check(rows.size() <= 246, "equipment ids below 246");
        int[] slot = {2, 3, 4, 7};                               // a set: helmet, armour, boots, necklace
        String[] part = {"头盔", "铠甲", "战靴", "项链"};
        // Pads to 302 rows, ids 0-301.
        while (rows.size() < 302) {
            int id = rows.size();
            if (id >= 246 && id <= 248) {                        // top weapons: 246 罗萨尔, 247 温特, 248 克莱斯
                // 246 gives hero 2, 247 hero 0, 248 hero 1; look 1 + 8k is 1, 9 or 17, the gold
                // entries of huanImageId row 0.
                int k = new int[] {2, 0, 1}[id - 246];
                String n = new String[] {"圣剑·破晓", "圣刃·幽影", "圣杖·星辰"}[k];
                rows.add(paidEquip(n, "商城出售的顶级武器。", 1, 0, 0, 120, 0, 50000, 6, 0, 1 + 8 * k, 3, 1 << k));
            } else if (id == CONTRACT_WEAPON) {
                rows.add(paidEquip("契约之刃", "被封印在祭坛上的契约武器。", 1, 4, 10, 60, 0, 20000, 5, 0, 0, 2, 7));
            } else if (id >= 256 && id <= 267 || id >= 290) {    // class sets: 256 / 290 罗萨尔, 260 / 294 温特, 264 / 298 克莱斯
                boolean top = id <= 267;
                // Id 261: top set, g 1, i 1, k 0: 至尊影舞铠甲, slot 3, class mask 1.
                int g = (id - (top ? 256 : 290)) / 4, i = (id - (top ? 256 : 290)) % 4, k = new int[] {2, 0, 1}[g];
                String n = (top ? "至尊" : "豪华") + new String[] {"影舞", "星辉", "龙魂"}[k] + part[i];
                rows.add(paidEquip(n, (top ? "商城顶级套装。" : "豪华礼包套装。") + HERO_NAME[k] + "专用。", slot[i], 1,
                        top ? 80 : 40, 0, top ? 30 : 15, top ? 30000 : 10000, top ? 6 : 5, 6 + i, 0, 1, 1 << k));
            } else {
                // Filler rows keep shop 0, so they are never sold.
                rows.add(paidEquip("旧铁片" + id, "一块没有用处的旧铁片。", 2, 0, 0, 0, 1, 1, 1, 6, 0, 0, 7));
            }
        }
    }

    /** An equipment row like equipment(): c0 text, c1 slot, c2 mask + c3 value, c6 attack, c7 defence, c11 price, c12 shop 0. */
    static Object[] paidEquip(String name, String desc, int slot, int mask, int v1, int att, int def, int price, int quality,
            int icon, int look, int holes, int cls) {
        // Same 23 columns as equipment(), but shop 0.
        return row(item(name, desc, "卓越的" + name + "，属性更加出众。"), slot, mask, mask != 0 ? v1 : 0, 0, 0, att, def,
                0, 0, 0, price, 0, quality, icon, look, 0, 0, 0, 0, 0, holes, cls);
    }

    static int tilePiece(int rgb) {
        return piece(image(rgb), 32, 32);
    }

    static void checker(MapDef m, int a, int b) {
        for (int y = 0; y < m.h; y++) {
            // Parity of x + y alternates the two tiles.
            for (int x = 0; x < m.w; x++) m.cells[y][x] = (x + y) % 2 == 0 ? a : b;
        }
    }

    static String lines(String... l) {
        // A line holding '\n' would split into two lines when the text is split, and an empty line
        // would appear.
        for (String s : l) check(!s.isEmpty() && s.indexOf('\n') < 0, "empty line");
        return String.join("\n", l);
    }

    // ------------------------------------------------------------------ 4. writers
    /** Big-endian writer; arr* = MainDisp.loadData with a count (s16 n + n elements). */
    static final class Bin {
        final ByteArrayOutputStream buf = new ByteArrayOutputStream();
        final DataOutputStream out = new DataOutputStream(buf);

        /**
         * writeByte keeps the low 8 bits.
         */
        Bin s8(int v) { try { out.writeByte(v); } catch (IOException e) { throw new UncheckedIOException(e); } return this; }
        /**
         * Accepts -32768..65535, so both signed and unsigned 16-bit values pass; writeShort keeps
         * the low 16 bits.
         */
        Bin s16(int v) { check(v >= Short.MIN_VALUE && v <= 0xFFFF, "s16"); try { out.writeShort(v); } catch (IOException e) { throw new UncheckedIOException(e); } return this; }
        Bin i32(int v) { try { out.writeInt(v); } catch (IOException e) { throw new UncheckedIOException(e); } return this; }
        /**
         * writeUTF writes a 2-byte length and modified UTF-8, and throws for more than 65535
         * bytes.
         */
        Bin utf(String s) { try { out.writeUTF(s); } catch (IOException e) { throw new UncheckedIOException(e); } return this; }
        Bin raw(byte[] b) { try { out.write(b); } catch (IOException e) { throw new UncheckedIOException(e); } return this; }

        Bin arrInt(int... a) { s16(a.length); for (int v : a) i32(v); return this; }       // loadData type 1
        Bin arrShort(int... a) { s16(a.length); for (int v : a) s16(v); return this; }     // loadData type 2
        Bin arrUtf(String... a) { s16(a.length); for (String v : a) utf(v); return this; } // loadData type 0

        /**
         * Bytes written so far: the offset of the next record.
         */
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
            // The offset is taken before the record is written.
            frameOff[f] = fr.size();
            fr.arrInt(frames.get(f));
        }
        Files.write(dir.resolve("resFrame.bin"), fr.bytes());

        // resUI.bin: per UI id, A images, B frames, C sequence; nResPos[4] = offsets
        Bin ui = new Bin();
        int[] uiOff = new int[uiSeq.length];
        for (int id = 0; id < uiSeq.length; id++) {
            check(uiSeq[id] != null && uiSeq[id].length > 0, "UI " + id + " has no frames");
            // TreeSets keep images and frames sorted and distinct, so the output does not depend
            // on the order of the frames.
            TreeSet<Integer> a = new TreeSet<>(), b = new TreeSet<>();
            for (int f : uiSeq[id]) {
                b.add(f);
                int[] fi = frames.get(f);
                // Odd slots hold the piece id; the key int of a key frame is at an even index and
                // is never read here.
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

        // res.png: the resource index, not a picture
        int[][] resPos = {
            {0},                               // 0 unused
            dsOff,                             // 1 data-set offsets
            {0},                               // 2 resFiles.bin offsets (resLoadRes has no caller)
            new int[imgColor.size()],          // 3 length = number of images N.png
            uiOff,                             // 4 UI record offsets
            new int[maps.size()],              // 5 length = number of maps resmapN.bin
            frameOff,                          // 6 frame offsets
        };
        Bin res = new Bin();
        // Seven tables in the top byte; bit 23 announces the decInfo written further down.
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
            // Image in bits 22-31 (< 1024), srcX and srcY + 1024 in 11 bits each; then transform
            // from bit 24, w in bits 12-23, h in 0-11. A 40 x 64 piece of image 3 gives 14681088
            // and 163904.
            res.i32((p[0] << 22) | ((p[1] + 1024) << 11) | (p[2] + 1024));
            res.i32((p[5] << 24) | (p[3] << 12) | p[4]);
        }
        res.s16(objSpeed.size());
        for (int i = 0; i < objSpeed.size(); i++) {
            res.i32(objSpeed.get(i));
            int[][] acts = objActions.get(i);
            // The count is written as a signed byte.
            check(acts.length < 128, "action count");
            res.s8(acts.length);
            for (int[] act : acts) res.arrShort(act);
        }
        res.s8(0).s16(W).s16(H);                              // decID, decWidth, decHeight
        // An empty table writes a count of 0 and no bytes.
        res.s8(keyTable.length / 2).raw(keyTable);            // key pairs, no count
        res.s16(huan.size());
        for (int[] row : huan) res.arrShort(row);
        Files.write(dir.resolve("res.png"), res.bytes());

        // resmapN.bin: every map lists all frames and all images but the main menu's buttons
        // (uiStartMenuA): the game frees those on entering a map and loads them again on the way back to the menu
        TreeSet<Integer> images = new TreeSet<>();
        for (int i = 0; i < imgColor.size(); i++) images.add(i);
        int[] buttons = frames.get(uiSeq[4][0]);
        // Removes only the buttons' own images, since button() never shares an image.
        for (int k = 1; k < buttons.length; k += 2) images.remove(pieces.get(buttons[k])[0]);
        int[] mapImages = toArray(images), allFrames = new int[frames.size()];
        Arrays.setAll(allFrames, i -> i);
        for (int n = 0; n < maps.size(); n++) {
            MapDef d = maps.get(n);
            Bin b = new Bin();
            b.utf(d.name).arrShort(mapImages).arrShort(allFrames).arrUtf(d.levelStrings).arrInt(d.levelScript);
            b.raw(new byte[] {0, 0, 8, 16, 24, 0, 32, 0, 32, 0, 32, 32});   // mapInfo: orthogonal 32 x 32, layer shifts
            for (int v : new int[] {0xFF, 0xFF, 0xFF, 0x7F, 0}) b.i32(v);    // nMask, no count
            b.s16(d.tiles.size());
            for (int[] t : d.tiles) b.s16(t[0]).s16(t[1]);
            b.arrShort(d.objItem0).arrShort(d.objItem1);
            b.s16(d.trigStrings.size());
            for (int j = 0; j < d.trigStrings.size(); j++) b.arrUtf(d.trigStrings.get(j)).arrInt(d.trigScripts.get(j));
            // Width and height are one byte each.
            check(d.w > 0 && d.w < 256 && d.h > 0 && d.h < 256, "map size");
            b.s8(d.w).s8(d.h);
            for (int[] r : d.cells) {
                for (int c : r) {
                    // The tile byte must name a tile of this map, 1..tile count.
                    check((c & 0xFF) >= 1 && (c & 0xFF) <= d.tiles.size(), "map cell without a tile");
                    b.i32(c);
                }
            }
            Files.write(dir.resolve("resmap" + n + ".bin"), b.bytes());
        }

        // pictures
        for (int i = 0; i < imgColor.size(); i++) {
            png(dir.resolve(i + ".png"), imgSize.get(i)[0], imgSize.get(i)[1], imgColor.get(i), imgShape.get(i));
        }
        png(dir.resolve("cover.png"), W, H, 0x203860, null); // title picture, drawn centred
        png(dir.resolve("cover3.png"), 320, 40, 0xFFD700, "word Press any key"); // drawn at (400, 435)

        System.out.printf("%s: %d images, %d pieces, %d frames, %d object types%n",
                dir, imgColor.size(), pieces.size(), frames.size(), objSpeed.size());
    }

    static int[] toArray(TreeSet<Integer> s) {
        return s.stream().mapToInt(Integer::intValue).toArray();
    }

    static final String WORD_FONT = "/usr/share/fonts/truetype/dejavu/DejaVuSans-Bold.ttf";

    static void png(Path file, int w, int h, int rgb, String shape) throws IOException {
        boolean word = shape != null && shape.startsWith("word ");
        // Flat and word images are opaque RGB; ring and font images need alpha for their
        // transparent parts.
        BufferedImage img = new BufferedImage(w, h, shape == null || word ? BufferedImage.TYPE_INT_RGB : BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                boolean on = shape == null || word
                        || shape.equals("ring") && (x < 3 || y < 3 || x >= w - 3 || y >= h - 3)
                        || shape.equals("font") && x % 8 >= 1 && x % 8 < 7 && y >= 1 && y < 11
                                && (GLYPH[x / 8][(y - 1) / 2] >> (2 - (x % 8 - 1) / 2) & 1) == 1;
                // 0 is fully transparent in an ARGB image.
                img.setRGB(x, y, on ? 0xFF000000 | rgb : 0);
            }
        }
        if (word) drawWord(img, shape.substring(5), rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        Files.write(file, out.toByteArray());
    }

    /** The word centred on a button, as large as fits, black on light colours and white on dark ones; no anti-aliasing. */
    static void drawWord(BufferedImage img, String word, int rgb) throws IOException {
        Font font;
        try {
            // The font is read from disk for every word; a missing file ends the run with an
            // IOException.
            font = Font.createFont(Font.TRUETYPE_FONT, new File(WORD_FONT));
        } catch (FontFormatException e) {
            throw new IOException(WORD_FONT, e);
        }
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
        g.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_OFF);
        // A 30 px high button starts at 18 points, a 20 px high one at 15.
        int size = Math.min(img.getHeight() * 3 / 4, 18);
        FontMetrics m = g.getFontMetrics(font.deriveFont((float) size));
        // Shrinks a point at a time until the word fits w - 4 (2 px each side); it stops at 6 even
        // when the word is still wider.
        while (size > 6 && m.stringWidth(word) > img.getWidth() - 4) {
            m = g.getFontMetrics(font.deriveFont((float) --size));
        }
        // Luma weights 0.299, 0.587, 0.114: 0x32CD32 gives 140 (black text), 0xDC143C gives 84
        // (white).
        int light = (299 * (rgb >> 16 & 0xFF) + 587 * (rgb >> 8 & 0xFF) + 114 * (rgb & 0xFF)) / 1000;
        g.setColor(light >= 140 ? Color.BLACK : Color.WHITE);
        g.setFont(m.getFont());
        // The baseline centres the ascent + descent box vertically.
        g.drawString(word, (img.getWidth() - m.stringWidth(word)) / 2, (img.getHeight() - m.getAscent() - m.getDescent()) / 2 + m.getAscent());
        g.dispose();
    }
}
