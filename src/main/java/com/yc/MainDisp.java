/*
 * Runs the game's screen state machine: run() loads the resource index tables and UI sets, then
 * loops at least 50 ms per pass. Each pass calls updateKeyStates to turn key and touch input into
 * actions for the current nStatus, updateWorld to apply the transitions those actions request, and
 * update to ask for a repaint, while paint draws the screen for the same nStatus. Graphics come
 * from packed tables read once in the constructor: frames (nFramePos) list placed pieces, and
 * pieces (nDrawPos) address regions of images (drawImg). resetDib reference-counts images and
 * frames so they sit in memory only while some UI set or map uses them. The class also loads maps
 * and data tables, plays music through nplayer, and writes arrays in the same
 * short-length-prefixed format that loadData reads.
 */
package com.yc;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.util.Log;

import cn.cmgame.billing.api.GameInterface;

import com.obvator.thor4.GameActivity;
import com.obvator.thor4.GameThread;
import com.obvator.thor4.YD.R;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import sevn.android.api.lcdui.Font;
import sevn.android.api.lcdui.Graphics;
import sevn.android.api.lcdui.Image;
import sevn.android.api.media.Manager;
import sevn.android.api.media.Player;
import sevn.android.api.media.VolumeControl;

/**
 * The input and notify methods only record state in fields, except that a key or touch while
 * paused resumes at once through Fin_turnStatus; the loop in run() reads that state on its next
 * pass.
 */
public class MainDisp implements Runnable {

    /**
     * Element-type codes shared by loadData and writeData; each picks how the items of one
     * short-length-prefixed array are read or written.
     */
    static final byte DT_BYTE = 3;

    static final byte DT_INT = 1;

    static final byte DT_SHORT = 2;

    static final byte DT_STRING = 0;

    public static final int FULL_ALPHA = 255;

    static final byte IDS_ABOUT = 12;

    static final byte IDS_CMD = 5;

    static final byte IDS_HELP = 3;

    static final byte IDS_INFO = 4;

    static final byte IDS_JJC = 13;

    static final byte IDS_LEVEL = 16;

    static final byte IDS_LOAD = 6;

    static final byte IDS_MAP = 7;

    static final byte IDS_MENUR = 1;

    static final byte IDS_MENUS = 0;

    static final byte IDS_MENUS2 = 11;

    static final byte IDS_PLAYERINFO = 14;

    static final byte IDS_POINTINFO = 17;

    static final byte IDS_TASK = 18;

    static final byte IDS_SAVEMAP = 10;

    static final byte IDS_SMS = 11;

    static final byte IDS_STRING = 8;

    static final byte IDS_STUDIO = 2;

    static final byte IDS_TIPS = 9;

    /**
     * Logical key codes checked by runLRUD, getMenu and the run* handlers; keyPressed maps raw
     * codes onto these through keyTable before storing them.
     */
    static final int KEY_CLEAR = -8;

    public static final int KEY_DOWN_ARROW = 20;

    public static final int KEY_LEFT_ARROW = 21;

    static final int KEY_MENU = -9;

    public static final int KEY_NUM0 = 7;

    public static final int KEY_NUM1 = 8;

    public static final int KEY_NUM2 = 9;

    public static final int KEY_NUM3 = 10;

    public static final int KEY_NUM4 = 11;

    public static final int KEY_NUM5 = 12;

    public static final int KEY_NUM6 = 13;

    public static final int KEY_NUM7 = 14;

    public static final int KEY_NUM8 = 15;

    public static final int KEY_NUM9 = 16;

    /**
     * No device sends this code: keyPressed and pointerPressed store it while nStatus is STPause
     * so that Fin_turnStatus treats the input as a resume.
     */
    public static final int KEY_PAUSE = 100;

    public static final int KEY_POUND = 18;

    public static final int KEY_RIGHT_ARROW = 22;

    public static final int KEY_SOFTKEY1 = -6;

    public static final int KEY_SOFTKEY2 = 4;

    public static final int KEY_SOFTKEY3 = 23;

    public static final int KEY_STAR = 17;

    public static final int KEY_UP_ARROW = 19;

    static final byte MCANCEL = 2;

    static final byte MCLOSE = 4;

    static final byte MOK = 1;

    static final byte MUPDATE = 8;

    /**
     * Status value for the start menu. Screen states sit in the 100+ range, apart from the M* menu
     * indices that nStatus also takes (MOption, MHelp, MAbout, MSelectPlayer).
     */
    public static final byte STMenu = 100;

    /**
     * Design resolution read from the device block of the resource index; layout, clipping and
     * touch rectangles all use these units.
     */
    public static short decHeight;

    public static short decWidth;

    /**
     * Reference count per frame record; resetDib loads a frame's ints while its count is positive
     * and drops them once it is zero or below.
     */
    private static byte[] nFramCount;

    /**
     * Current screen. paint, updateKeyStates and updateWorld all switch on it, so a new screen
     * needs a case in each of them to be drawn, driven and left.
     */
    public static byte nStatus;

    /**
     * Ratio of real screen size to design size, set once in run(); e.g. a 1280-pixel-wide screen
     * over an 800-wide design gives 1.6.
     */
    public static float px;

    public static float py;

    public static int screenHeight;

    public static int screenWidth;

    public static final int screen_320 = 320;

    public static final int screen_480 = 480;

    public static final int screen_800 = 800;

    public static final int screen_854 = 854;

    public static final int screen_middle = 600;

    static boolean sound_show;

    public static int lastSaveID = -1;

    /**
     * Compared with screen_middle in updateWorld; values below it shrink the joystick and attack
     * ranges.
     */
    public static int screen_device = screen_854;

    static byte decID = 0;

    protected static Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

    /**
     * While true, the loop in run() still polls input but skips updateWorld and repainting and
     * sleeps 50 ms per pass; hideNotify sets it, Fin_turnStatus and showNotify clear it.
     */
    public static boolean bSleepThread = false;

    /**
     * When still false at the first confirm on the cover screen, updateWorld writes default
     * auto-drink, mini-map and warehouse settings and saves them.
     */
    public static boolean bFirstReadInfo = false;

    /**
     * When true, paint shows only exitImg or lastImg, chosen by num, instead of the status screen.
     */
    static boolean link_show = false;

    public static boolean isDragged = false;
    public static boolean isDraggedOld = false;
    public static boolean isDragged_Up_Stop = false;

    /**
     * Offscreen image that Fin_GrayArray creates on each call and drops as soon as its pixels are
     * read.
     */
    Image EffectBuffer;

    /**
     * One description per selectable character, split by line from strGameData[14]; the selection
     * screen indexes it by nOffsetX1.
     */
    public String[] PlayerInfo;

    public int RectH;

    public int RectW;

    public int RectX;

    public int RectY;

    public int RectY2;

    /**
     * Save manager, created for a single save or load step and set back to null when that step
     * ends; paint checks it for null before drawing.
     */
    protected RMSMg Rms;

    protected int[] aera;

    protected int alpha;

    private int arms;

    Bitmap bitmap;

    public Bitmap cover1;

    public Games game;

    Graphics gg;

    /**
     * True while a start-menu button's press animation runs; drawMenu clears it when the countdown
     * ends.
     */
    private boolean isGo;

    /**
     * Stays true after a button tap until getMenu has turned the finished press into a selection.
     */
    private boolean isGo2;

    public Image logo1;

    public Image logo2;

    public Image logo3;

    Player mplayer;

    public short nEndPointX;

    protected byte nInfoSelect;

    protected byte nInfoType;

    /**
     * Loading percentage: paint shows the loading screen only while it is above 0 and bLoadShow is
     * set, and -1 hides it; resLoadUI, resetDib and resLoadMap move it.
     */
    public byte nLoadPecent;

    int nMap;

    /**
     * Scroll bound set by runLoop and runSelectPlayer; pointerMessage scrolls down only while
     * nOffset + 1 is below it.
     */
    public int nMaxH;

    /**
     * Menu layout stored by getMenu so that drawStatus can redraw the same menu during paint.
     */
    private byte nMenuLine;

    private int nMenuX;

    private int nMenuY;

    /**
     * General cursor of the active screen: menu item on STMenu, scroll line in help, about and
     * character text, and starting sound level on the cover screen.
     */
    public int nOffset;

    /**
     * In MOption these hold volume, the two AutoDrink thresholds divided by 10, and the mini-map
     * flag. In MSelectPlayer nOffsetX1 is the chosen character and nOffsetX2 an action code (1 new
     * game, 2 back, 3 load) that updateWorld reads.
     */
    public int nOffsetX1;

    public int nOffsetX2;

    public int nOffsetX3;

    public int nOffsetX4;

    /**
     * Selected row in MOption, or selected save slot in MSelectPlayer.
     */
    public int nOffsetY;

    /**
     * Status restored when an option, help, about, selection or save screen closes.
     */
    public byte nOldStatus;

    /**
     * Last touch position in design coordinates, or -1 when no touch is pending; getPointer
     * consumes it.
     */
    public short nPointX;

    public short nPointY;

    public byte nPreDialogStatus;

    /**
     * Status saved by hideNotify and restored by Fin_turnStatus when the game resumes from
     * STPause.
     */
    public byte nSaveMainStatus;

    /**
     * Games status to re-enter after a save is loaded; updateWorld passes it to getSetStatus when
     * it is non-zero.
     */
    public byte nSaveStatus;

    public short nStartPointX;

    public short nStartPointY;

    /**
     * Wrapped lines built once from strGameData[12] at the first cover-screen confirm, after which
     * the source string is set to null.
     */
    private String[] strAbout;

    /**
     * Wrapped help lines built from strGameData[3] at the first cover-screen confirm; the source
     * string is then nulled, so this array is the only copy.
     */
    private String[] strHelp;

    protected String[] strOpt;

    public String[] strSendFail;

    public String[] strSendOk;

    public String[] strSending;

    private Thread thread;

    /**
     * Paint counter for the cover screen; the prompt image is skipped on every 20th paint, which
     * makes it blink.
     */
    private int 任意键继续计数器;

    /**
     * Index of the start-menu button whose press animation is running; getMenu turns it into
     * nOffset once the animation ends.
     */
    private int 记录跳转;

    /**
     * Asset names. The index in strResource holds byte offsets into the other .bin files, and each
     * loader skips to one of those offsets before reading.
     */
    private String strResource = "res.png";

    private String strUIResource = "resUI.bin";

    private String strDataSets = "resDataSets.bin";

    private String strFiles = "resFiles.bin";

    private String strImg = "resimg.png";

    private String resFrame = "resFrame.bin";

    /**
     * Gates the loading screen in paint; run() clears it during the logo countdown so no
     * percentage shows there.
     */
    private boolean bLoadShow = true;

    /**
     * When false, image loading neither advances nor shows nLoadPecent; replaceUI clears it around
     * its reload.
     */
    public boolean bDrawLoad = true;

    private Vector[] vctUI = new Vector[4];
    /**
     * Passed as bAuto when updateWorld places the joystick and attack button, so their piece
     * positions are shifted by half the screen.
     */
    public boolean isAuto_Screen = true;

    /**
     * Pairs of raw and mapped key codes from the device block; keyPressed replaces the first
     * matching raw code with its partner.
     */
    public byte[] keyTable = null;

    /**
     * Key currently held, already mapped through keyTable; 0 when none is held.
     */
    private int nKey = 0;

    /**
     * -1 after a fresh press and 0 after a press that replaced another key; getKey reports the key
     * while this is not positive.
     */
    private byte nPressed = 0;

    /**
     * Frames counted down after a release; keyReleased sets 8 and getKey sets 16 when it clears
     * the key.
     */
    private byte nReleased = 0;

    /**
     * Set to -1 by keyReleased; the next getKey sees it and clears the held key.
     */
    public int nStop = 0;

    /**
     * Frame counter advanced once per pass of the loop in run(); animation frames are picked from
     * it.
     */
    public int nTimer = 0;

    /**
     * Text line height, the font height plus 2 px of spacing; scroll ranges divide screen space by
     * it.
     */
    protected byte nLineH = (byte) (font.getHeight() + 2);

    /**
     * Each ui* vector holds one UI set from resLoadUI: [0] image ids, [1] frame sequence, [2]
     * frame ids.
     */
    public Vector uiMenu = new Vector();

    protected Vector uiImg = new Vector();

    /**
     * Ends the loop in run() when set.
     */
    private boolean bStopThread = false;

    //State
    private final byte STLogo = 0,
            STStart = 1;

    public final byte STRun = 101,
            STPause = 102,
            STRms = 103,
            STLoading = 104,
            STDialogue = 105,
            STLink = 106,
            STMusic = 107,
            STAnimation = 108,
            STHiScore = 109, // 高分榜
            STUpLoadScore = 110, // 上传成绩画面
            STTengxunLink = 111;

    //Menu
    public final byte MNewGame = 0,
            MLoadGame = 1,
            MOption = 2,
            MHelp = 3,
            MAbout = 4,
            MMoreGame = 5,
            MQuit = 6,
            MSelectPlayer = 20;

    public boolean ShopOpen = true;

    /**
     * Music may play only while this is true. playSound does nothing while it is false, so code
     * that must stop the music sets it to true around playSound(-1, ...).
     */
    protected boolean bSound = GameInterface.isMusicEnabled();

    /**
     * Volume step 0 to 4; playSound maps 1 to 4 onto levels 20, 40, 60 and 80 and leaves the
     * player's level alone for 0.
     */
    protected byte soundLevel = 3;

    /**
     * Draws whatever menu getMenu registered last; strMenu is set to null when the game starts,
     * which ends this drawing.
     */
    private void drawStatus(Graphics graphics) {
        if (strMenu != null) {
            drawMenu(graphics, strMenu, nMenuX, nMenuY, nMenuLine, nTimer);
        }
    }

    /**
     * Passed to Rms.runkey. False means the save screen was opened for loading, and only then does
     * a result of 1 start the game.
     */
    protected boolean RmsSave = false;

    /**
     * Volume restored when leaving the STLink screen; 0 keeps the sound off.
     */
    protected int savedSoundLevel = 0;

    /**
     * 0 draws the cover behind the start menu, 1 draws a black screen; run() sets 1 after the logo
     * countdown and the first cover confirm sets 0.
     */
    private byte startCover = 0;

    private String[] strMenu = null;

    protected Vector uiSTStatus = new Vector();

    protected Vector uiSTStatus2 = new Vector();

    protected Vector uiSTRole = new Vector();

    protected Vector uiSTRole2 = new Vector();

    protected Vector uiNumValue = new Vector();

    protected Vector uiBigNumValue = new Vector();

    protected Vector uiStartMenu = new Vector();

    protected Vector uiStartMenuA = new Vector();

    protected Vector uiLoading = new Vector();

    protected Vector uiTitle = new Vector();

    protected Vector uiAnimation = new Vector();

    protected Vector uiSelectPlayer1 = new Vector();

    protected Vector uiSelectPlayer2 = new Vector();

    protected Vector uiSelectPlayer3 = new Vector();

    protected Vector uiSelectPlayer4 = new Vector();

    /**
     * Data tables filled by resLoadData: [0] field names, [1] field tags, then a string array and
     * an int array for each record; vecGetSetData reads and writes single fields.
     */
    protected Vector nSkillData = new Vector();

    protected Vector nCharacterData = new Vector();

    protected Vector nAttackData = new Vector();

    protected Vector nFurnishmentData = new Vector();

    protected Vector nCompountData = new Vector();

    protected Vector nItemData = new Vector();

    protected Vector nPotionsData = new Vector();

    protected Vector nTaskData = new Vector();

    protected Vector nPetData = new Vector();

    /**
     * Spinner counter for the loading screen, wrapped back to 0 once it passes 1000.
     */
    public int nLoadingTime = 0;

    /**
     * Paints of the opening animation so far; the frame shown is this value / 3, and
     * updateKeyStates ends the animation at nAnimationLength * 3 - 1.
     */
    public int nAnimationTime = 0;

    public int nAnimationLength = 0;

    /**
     * Slot 0 holds the background-music player; playSound(int) addresses the other slots as sound
     * id minus 20.
     */
    Player[] nplayer = new Player[26];

    /**
     * Track of the last started music; playSound compares it to skip reloading the same track, and
     * Fin_turnStatus replays it on resume.
     */
    byte nSoundIndex = -1;

    /**
     * Loop count of the last started music, replayed together with nSoundIndex on resume.
     */
    byte nSoundCount = -1;

    protected byte revive = 0;

    protected byte nSMSData[] = new byte[2];

    protected byte nSMSEver[] = new byte[8];

    protected byte nSMSSendNum[] = new byte[12];

    /**
     * Index of the tip line shown on the loading screen; resLoadMap picks it with game.getRand(6).
     */
    protected byte TipsNum = 0;

    /**
     * When false, Fin_turnStatus sets bStopThread, which ends the loop in run().
     */
    boolean Bversion = true;

    boolean BIsLoading = false;

    int nLogoTime = 0;

    /**
     * Set by input handlers when a screen's action is confirmed; updateWorld performs the
     * transition and clears it, so input and state changes happen in separate steps of one frame.
     */
    boolean PressKey = false;

    /**
     * True from the end of the setup in run() until the first cover-screen confirm, which builds
     * the wrapped help, about and message texts.
     */
    boolean initGame = false;

    boolean initLoading = false;

    boolean isInfoTalk = false;

    int iReturn = 0;

    /**
     * Each guide script in updateKeyStates fires step k when its timer equals k times this value,
     * e.g. step 3 fires at frame 30.
     */
    private short nBasicOperateTime = 10;//新手教程的步骤间隔帧数

    public final byte TypeWeapon = 1,
            TypeHead = 2,
            TypeArmor = 3,
            TypeBoots = 4,
            TypeShield = 5,
            TypeRing = 6,
            TypeNecklace = 7,
            TypeWinds = 8,
            TypeHp = 9,
            TypeMp = 10,
            TypeJewel = 11,  // 宝石
            TypeFm = 12,   // 附魔物品
            TypeJinglian = 13,   // 精炼
            TypeFudai = 14,
            TypeHuiCheng = 15,
            TypePet = 16,
            TypeSucai = 17,
            TypeHun = 18;

    public final byte IconMoney = 52,
            IconHun = 53;

    public boolean bShowTouchArea = false; // 点击区域

    public String[] SelectPlayerInfo = new String[] {""};

    public int SelectPlayerType = 0;

    /**
     * Bit position used by notImage: a frame entry whose bits from here upward are all ones is
     * treated as not naming an image.
     */
    int imageBit = 24;

    /**
     * Per-button countdown, in paints, of the start-menu press animation; getMenu adds 5 on a tap
     * and drawMenu counts it down.
     */
    private int[] 点击计时 = new int[6];

    public boolean isMovingFlag = false;

    /**
     * Top edge of the character description box on the selection screen; the constructor resets it
     * to half the design height plus 20.
     */
    public int deltaY = 180;

    // 各地图对应的背景音乐编号
    public byte[] sound = {
            1, 1, 1, 2, 2, 2, 3, 3, 4, 4,
            1, 1, 1, 1, 1, 1, 1, 1, 1,
            2, 2, 2, 2, 2, 2, 2, 2, 2, 2,
            3, 3, 3, 3, 3, 3, 3, 3, 3, 3,
            5, 5, 5, 5, 5,
            6, 6, 6, 6,
            0, 6, -1, -1, 7, 0, -1, -1,
            10, 8, 4, 9, 9, 9, 9, 6, 6, 8, 6, 6, 6, 9, 7, 7, 9, 7, 8};

    /**
     * Image shown while link_show is set: 0 for exitImg, 1 for lastImg.
     */
    int num = 0;

    Image exitImg = null;

    Image lastImg = null;

    /**
     * While true, hideNotify does not pause the game; showNotify clears it.
     */
    public boolean sms_canvas = false;

    /**
     * Pixels of this colour or of ntestAlp are rewritten as ntestAlp by Fin_LightArray and
     * Fin_BatLightArray instead of having their alpha changed.
     */
    public int ntestRGB = 0xFFFF00FF;                       // 背包 测试切除分隔数据色

    public int ntestAlp = 1677215;                        // 背包 测试切除分隔数据色

    /**
     * When true, paint draws STRun through Fin_GrayArray instead of drawing the game directly.
     */
    boolean GrayScreen = false;

    /**
     * 1 while a finger is down and 0 after release; getPointer keeps a touch pending across frames
     * only while this is 1.
     */
    public short nPoint = 0;

    /**
     * Packed x << 16 | y pointer that updateKeyStates received this frame.
     */
    public int currentPoint = 0;

    public int firstPoint = 0;

    public int lastPoint = 0;

    public int oldPoint = 0;

    public short nEndPointY = 0;

    public boolean resetPoint = false;

    /**
     * Touch targets: each row holds x1, y1, x2, y2 and a key code. A row with key code 0 is
     * inactive, and PointerArea returns the code of the first active row containing the point.
     */
    public int[][] pointerRect = new int[19][5];

    /**
     * Offset tables from the resource index, by their use here: [1] data sets, [2] raw files, [3]
     * image count by length, [4] UI sets, [5] maps by length, [6] frame records.
     */
    private int[][] nResPos;

    /**
     * Loaded images by image id; an entry is null while its count in nImgCount is zero or below.
     */
    protected Image[] drawImg;

    /**
     * Reference count per image id; resetDib loads the image while the count is positive and drops
     * it at zero or below.
     */
    private byte[] nImgCount;

    /**
     * Text tables from the index, each with lines separated by '\n'; getString and getSubString
     * read them.
     */
    protected String[] strGameData;

    protected int[] nGameData;

    /**
     * Int table read through getArea, which returns 0 for indexes outside it.
     */
    protected int[] nArea;

    protected short[] nUIRplcmt;

    /**
     * Two ints per piece. The first packs the image id in bits 22-31 and the source x and y in two
     * 11-bit fields biased by 1024; the second packs the draw type in bits 24-31 and width and
     * height in two 12-bit fields.
     */
    private int[] nDrawPos;

    /**
     * Per-frame arrays of (position, piece) int pairs, the position packing x in bits 10-19 and y
     * in bits 0-9, each biased by 512; a packed x of 530 means +18. An entry stays null until
     * resetDib loads it, and an odd length carries one trailing value read by getKeyFrameData.
     */
    protected int[][] nFramePos;

    /**
     * One int per object class; releaseNoUseClass treats a class whose bits 4-9 equal 1 as a
     * character.
     */
    protected int[] nObjSpeed;

    /**
     * Per object class, per action, the sequence of frame ids.
     */
    protected short[][][] nObjPos;

    /**
     * Swap groups: row i lists alternative image ids. drawImg replaces the selected character's
     * base column with the column in huanImageIndex[i] when that index is above 0.
     */
    public short huanImageId[][];

    public short huanImageIndex[];

    /**
     * Cover image drawn behind the menu and option screens; reloaded when returning to the menu
     * and nulled when the game starts.
     */
    public Image cover;

    public Image cover3;

    public MainDisp() {
        // Reads the resource index in one fixed order: offset tables, text and int tables, pieces,
        // object classes, optional device block and swap groups. Any exception is swallowed,
        // leaving the fields after the failing read unset.
        try {
            // 读取资源索引表
            InputStream Stream = GameActivity.getInstance().getAssets().open(strResource);
            DataInputStream inputStream = new DataInputStream(Stream);
            // The top byte of head is the number of offset tables, and bit 23 flags the device
            // block read near the end; e.g. head 0x07800000 gives 7 tables with the device block.
            int head = inputStream.readInt();
            // 是否带有屏幕尺寸与按键映射数据
            boolean hasDecInfo = (head >> 23 & 1) != 0;
            nResPos = new int[head >> 24][];
            for (int i = 0; i < nResPos.length; i++) {
                nResPos[i] = (int[]) loadData(inputStream, 0, DT_INT);
            }
            // Image count is the length of offset table 3, and every count starts at 0, so no
            // image is loaded yet.
            drawImg = new Image[nResPos[3].length];
            nImgCount = new byte[drawImg.length];
            for (int i = 0; i < nImgCount.length; i++) {
                nImgCount[i] = 0;
            }
            // One string in the stream is read and dropped to reach the text tables.
            inputStream.readUTF();
            strGameData = (String[]) loadData(inputStream, 0, DT_STRING);
            nGameData = (int[]) loadData(inputStream, 0, DT_INT);
            nArea = (int[]) loadData(inputStream, 0, DT_INT);
            nUIRplcmt = (short[]) loadData(inputStream, 0, DT_SHORT);
            for (int i = 0; i < vctUI.length; i++) {
                vctUI[i] = new Vector();
            }
            // The piece count is read as a short and doubled because each piece takes two ints;
            // loadData then reads that many ints with no further length prefix.
            nDrawPos = new int[inputStream.readShort() << 1];
            nDrawPos = (int[]) loadData(inputStream, nDrawPos.length, DT_INT);
            // Frame records are not read here; only their count comes from offset table 6, so
            // resetDib can fill nFramePos on demand.
            int frameCount = nResPos[6].length;
            nFramePos = new int[frameCount][];
            nFramCount = new byte[frameCount];
            int objCount = inputStream.readShort();
            // A count of zero or below gets 256 added, so a stored 0 means 256 classes.
            if (objCount <= 0) {
                objCount += 256;
            }
            nObjSpeed = new int[objCount];
            nObjPos = new short[objCount][][];
            for (int i = 0; i < objCount; i++) {
                nObjSpeed[i] = inputStream.readInt();
                byte actionCount = inputStream.readByte();
                nObjPos[i] = new short[actionCount][];
                for (int j = 0; j < actionCount; j++) {
                    nObjPos[i][j] = (short[]) loadData(inputStream, 0, DT_SHORT);
                }
            }
            // The device block sets the design size and, when keyCount is positive, keyCount pairs
            // of raw and mapped key codes.
            if (hasDecInfo) {
                decID = inputStream.readByte();
                decWidth = inputStream.readShort();
                decHeight = inputStream.readShort();
                byte keyCount = inputStream.readByte();
                if (keyCount > 0) {
                    keyTable = (byte[]) loadData(inputStream, keyCount << 1, DT_BYTE);
                }
            }
            // Each swap group is a short length followed by that many image ids; huanImageIndex
            // starts at 0 in every group.
            short huanCount = inputStream.readShort();
            if (huanCount > 0) {
                huanImageId = new short[huanCount][];
                huanImageIndex = new short[huanCount];
                for (int i = 0; i < huanCount; i++) {
                    short length = inputStream.readShort();
                    huanImageId[i] = new short[length];
                    for (int j = 0; j < length; j++) {
                        huanImageId[i][j] = inputStream.readShort();
                    }
                }
            }
            inputStream.close();
            // Depends on decHeight, so it stays here after the device block; e.g. a 480-high
            // design gives 260.
            deltaY = decHeight / 2 + 20;
            try {
                cover = Image.createImage("/cover.png");
                cover3 = null;
                cover3 = Image.createImage("/cover3.png");
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Loads data set 0 into a new vector that is not kept.
            resLoadData(0, new Vector());
        } catch (Exception e) {
        }
    }

    public static void renderAlphaRect(Graphics g, int x, int y, int width,
                                       int height, int color, int alpha) {
    }

    /**
     * Moves a list cursor for one key. Flag bit 2 enables up/down (also 8/2), bit 1 left/right
     * (also 6/4), and bit 4 wraps at the ends; otherwise the cursor stops at 0 and max_data - 1.
     * E.g. data 2, max_data 3, down with flag 6 wraps to 0; with flag 2 it stays at 2.
     */
    static int runLRUD(int data, int max_data, int input, int flag) {
        if (input == KEY_DOWN_ARROW || input == KEY_NUM8) {
            if ((flag & 2) != 0) {
                if (data + 1 < max_data) {
                    data++;
                } else if ((flag & 4) != 0) {
                    data = 0;
                }
            }
        }
        if (input == KEY_UP_ARROW || input == KEY_NUM2) {
            if ((flag & 2) != 0) {
                if (data > 0) {
                    data--;
                } else if ((flag & 4) != 0) {
                    data = max_data - 1;
                }
            }
        }
        if (input == KEY_RIGHT_ARROW || input == KEY_NUM6) {
            if ((flag & 1) != 0) {
                if (data + 1 < max_data) {
                    data++;
                } else if ((flag & 4) != 0) {
                    data = 0;
                }
            }
        }
        if (input == KEY_LEFT_ARROW || input == KEY_NUM4) {
            if ((flag & 1) != 0) {
                if (data > 0) {
                    data--;
                } else if ((flag & 4) != 0) {
                    data = max_data - 1;
                }
            }
        }

        return data;
    }

    /**
     * Same keys and flags as runLRUD, but moves by groupSize: down and right add groupSize
     * whenever data + 1 < max_data, and up and left subtract it only while data >= groupSize. E.g.
     * data 1, groupSize 3, up with wrap jumps to max_data - 1.
     */
    static int runLRUD(int data, int max_data, int input, int flag, int groupSize) {
        if (input == KEY_DOWN_ARROW || input == KEY_NUM8) {
            if ((flag & 2) != 0) {
                if (data + 1 < max_data) {
                    data += groupSize;
                } else if ((flag & 4) != 0) {
                    data = 0;
                }
            }
        }
        if (input == KEY_UP_ARROW || input == KEY_NUM2) {
            if ((flag & 2) != 0) {
                if (data > groupSize - 1) {
                    data -= groupSize;
                } else if ((flag & 4) != 0) {
                    data = max_data - 1;
                }
            }
        }
        if (input == KEY_RIGHT_ARROW || input == KEY_NUM6) {
            if ((flag & 1) != 0) {
                if (data + 1 < max_data) {
                    data += groupSize;
                } else if ((flag & 4) != 0) {
                    data = 0;
                }
            }
        }
        if (input == KEY_LEFT_ARROW || input == KEY_NUM4) {
            if ((flag & 1) != 0) {
                if (data > groupSize - 1) {
                    data -= groupSize;
                } else if ((flag & 4) != 0) {
                    data = max_data - 1;
                }
            }
        }
        return data;
    }

    /**
     * Splits on every breakChar, keeping empty pieces: "a\nb\n" gives ["a", "b", ""], and a string
     * without the character gives a one-element array.
     */
    static String[] splitString(String strData, char breakChar) {
        int nPos;

        String strPrint;

        Vector vStrPrint = new Vector();

        String str1 = strData;

        while ((nPos = str1.indexOf(breakChar)) >= 0) {
            strPrint = str1.substring(0, nPos);
            vStrPrint.addElement(strPrint);
            str1 = str1.substring(nPos + 1);
        }
        vStrPrint.addElement(str1);

        String[] str = new String[vStrPrint.size()];

        for (int i = 0; i < vStrPrint.size(); i++) {
            str[i] = (String) vStrPrint.elementAt(i);
        }

        vStrPrint.removeAllElements();

        return str;
    }

    // 自动存档
    public void AutoSave() {
        // Writes the game into slot decSel + 1 unless the current map forbids saving. On success
        // the slot name is set from StrWords[decSel + 82] and settings are saved; the outcome is
        // recorded in autoSaveOk or autoSaveFail for the game to act on.
        if (cannotSave()) {
            return;
        } else {
            this.Rms = new RMSMg(this.game);
            if (!this.Rms.saveGame(game.decSel + 1)) {
                game.autoSaveFail = true;
                this.Rms = null;
            } else {
                RMSMg.nStrSave[this.game.decSel] = this.game.StrWords[this.game.decSel + 82];// 命名
                this.Rms.saveSetting();
                this.Rms = null;
                game.autoSaveOk = true;
            }
        }
    }

    /**
     * Deactivates every touch target by zeroing its key code; coordinates are left as they were,
     * but PointerArea skips rows with code 0.
     */
    void ClearPointerRect() {
        for (int i = 0; i < pointerRect.length; ++i) {
            pointerRect[i][4] = 0;
        }
    }

    // 按帧中各图块的位置逐字绘制字符串
    void Fin_GetXY(Graphics g, Vector vctData, int x, int y, int nTimer, String str, short aera[]) {
        // Draws str one character per piece of the frame picked by nTimer, each character placed
        // at its piece's offset and shifted left by half the string width plus 7; characters
        // beyond the piece count are not drawn.
        if (vctData.size() < 2) {
            return;
        }

        short[] arr = (short[]) vctData.elementAt(1);

        int[] nFrame = {arr[nTimer % arr.length]};

        int[] iFrame = nFramePos[nFrame[0]];

        int nCnt = iFrame.length / 2;

        if (nCnt <= 0) {
            return;
        }

        for (int i = 0; i < nCnt && i < str.length(); i++) {
            int img = iFrame[i * 2 + 1];
            // Offsets are biased by 512, e.g. a 10-bit field of 500 places the character 12 px
            // left of x.
            int imgx = (iFrame[i * 2] >> 10 & 0x3FF) - 512;
            int imgy = (iFrame[i * 2] & 0x3FF) - 512;

            img <<= 1;
            int w = nDrawPos[img + 1] >> 12 & 0xFFF;
            // The piece's draw type picks the glyph frame passed to drawString: 3, 4 and 5 give
            // 11, 12 and 13, any other type gives 7.
            if ((nDrawPos[img] >> 24 & 0xff) == 3) {
                drawString(g, x + imgx - str.length() * w / 2 - 7, y + imgy, "" + str.charAt(i), false, aera, 11, w);
            } else if ((nDrawPos[img] >> 24 & 0xff) == 4) {
                drawString(g, x + imgx - str.length() * w / 2 - 7, y + imgy, "" + str.charAt(i), false, aera, 12, w);
            } else if ((nDrawPos[img] >> 24 & 0xff) == 5) {
                drawString(g, x + imgx - str.length() * w / 2 - 7, y + imgy, "" + str.charAt(i), false, aera, 13, w);
            } else
                drawString(g, x + imgx - str.length() * w / 2 - 7, y + imgy, "" + str.charAt(i), false, aera, 7, w);

        }
    }

    /**
     * Renders a full game frame offscreen, converts it to gray and blits the result, so the gray
     * screen always shows the current game state. bUpdate bit 1 is set first so game.draw redraws
     * everything into the new buffer.
     */
    public void Fin_GrayArray(Graphics g) {
        // 灰色滤波
        EffectBuffer = Image.createImage(decWidth, decHeight);
        gg = EffectBuffer.getGraphics();
        game.bUpdate |= 1;
        game.draw(gg);
        int w = EffectBuffer.getWidth(), h = EffectBuffer.getHeight();
        int[] array = new int[w * h];
        EffectBuffer.getRGB(array, 0, w, 0, 0, w, h);
        EffectBuffer = null;
        int alpha, red, green, blue, gray, rgb;
        for (int i = 0; i < array.length; i++) {
            rgb = array[i];
            alpha = (rgb & 0xFF000000) >> 24;
            red = (rgb & 0x00FF0000) >> 16;
            green = (rgb & 0x0000FF00) >> 8;

            blue = rgb & 0x000000FF;
            // Weighted gray from 3 parts red, 6 green and 1 blue; e.g. r 200, g 100, b 50 gives
            // (600 + 600 + 50) / 10 = 125.
            gray = ((red * 3) + (green * 6) + blue) / 10;
            // Pure white becomes fully transparent whatever its alpha, so white areas of the frame
            // do not cover the screen.
            if ((rgb & 0x00ffffff) == 0x00ffffff) {
                array[i] = 0x00ffffff;
                continue;
            }
            array[i] = (alpha << 24) + (gray << 16) + (gray << 8) + gray;
        }
        g.drawRGB(array, 0, decWidth, 0, 0, decWidth, decHeight, true);
    }

    // 把非分隔色的像素设为指定透明度
    public Image Fin_LightArray(Image img, int nAlp) {
        // Returns a copy of img in which each pixel not equal to ntestRGB or ntestAlp gets alpha
        // nAlp, and pixels of those two colours become ntestAlp.
        int w = img.getWidth(), h = img.getHeight();
        int[] array = new int[w * h];
        try {
            img.getRGB(array, 0, w, 0, 0, w, h);
            // nAlp of -1 means full alpha; it also takes the key colours from the first two
            // pixels, but only for a key colour that is currently 0, which the initial values are
            // not.
            if (nAlp == -1) {
                if (ntestAlp == 0) {
                    ntestAlp = array[0];
                }
                if (ntestRGB == 0) {
                    ntestRGB = array[1];
                }
                nAlp = FULL_ALPHA;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        for (int i = 0; i < array.length; ++i) {
            if (array[i] == ntestRGB || array[i] == ntestAlp) {
                array[i] = ntestAlp;
            } else {
                array[i] &= 0x00FFFFFF;
                array[i] |= nAlp << 24;
            }
        }
        return Image.createRGBImage(array, w, h, true);
    }

    // 图片开头len个像素为颜色表，按颜色表给对应像素设置不同透明度
    private Image Fin_BatLightArray(Image image, int len, int[] cycl) {
        // Uses the first len pixels of image as a colour table and makes them ntestAlp. Each other
        // pixel matching table entry j gets alpha cycl[j], and unmatched pixels keep their alpha.
        // cycl must have at least len entries.
        int w = image.getWidth(), h = image.getHeight();
        int[] array = new int[w * h];
        int[] colortransparent =  null;
        try {
            image.getRGB(array, 0, w, 0, 0, w, h);
            colortransparent = new int[len];
            for (int i = 0; i < colortransparent.length; i++) {
                colortransparent[i] = array[i];
                array[i] = ntestAlp;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        for (int i = 0; i < array.length; i++) {
            if (array[i] == ntestRGB || array[i] == ntestAlp) {
                array[i] = ntestAlp;
            } else {
                for (int j = 0; j < colortransparent.length; j++) {
                    if(array[i]==colortransparent[j]){
                        array[i] &= 0x00FFFFFF;
                        array[i] |= cycl[j] << 24;
                        break;
                    }
                }
            }
        }

        return Image.createRGBImage(array, w, h, true);
    }

    /**
     * Outlined text: four copies in borderClr offset by one pixel left, right, up and down, then
     * the text in textClr on top.
     */
    static void draw5DString(String strData, int x, int y, Graphics g, int textClr, int borderClr, int pose) {
        g.setColor(borderClr);
        g.drawString(strData, x + 1, y, pose);
        g.drawString(strData, x - 1, y, pose);
        g.drawString(strData, x, y + 1, pose);
        g.drawString(strData, x, y - 1, pose);
        g.setColor(textClr);
        g.drawString(strData, x, y, pose);
    }

    /**
     * Shadowed text: borderClr one pixel down and right of the text, with a fixed anchor value of
     * 20.
     */
    static void drawDString(String strData, int x, int y, Graphics g, int textClr, int borderClr) {
        g.setColor(borderClr);
        g.drawString(strData, x + 1, y + 1, 20);
        g.setColor(textClr);
        g.drawString(strData, x, y, 20);
    }

    /**
     * Variant with a caller-chosen anchor whose shadow sits one pixel above the text instead of
     * below.
     */
    static void drawDString(String strData, int x, int y, Graphics g, int textClr, int borderClr, int pose) {
        g.setColor(borderClr);
        g.drawString(strData, x, y - 1, pose);

        g.setColor(textClr);
        g.drawString(strData, x, y, pose);
    }

    /**
     * rect holds x1, y1, x2, y2 and both edges count as inside, so {0, 0, 0, 0} still contains the
     * point (0, 0).
     */
    static boolean isInRect(int[] rect, int x, int y) {
        return (x >= rect[0] && x <= rect[2]) && (y >= rect[1] && y <= rect[3]);
    }

    /**
     * Writes the intersection of the two rectangles into rect2 and returns whether it has positive
     * area. rect2 changes even when false is returned, and the y bounds are only updated once the
     * x bounds overlap.
     */
    static boolean isUnionRect(short[] rect1, short[] rect2) {
        rect2[0] = (short) Math.max(rect1[0], rect2[0]);
        rect2[2] = (short) Math.min(rect1[2], rect2[2]);
        if (rect2[2] > rect2[0]) {
            rect2[1] = (short) Math.max(rect1[1], rect2[1]);
            rect2[3] = (short) Math.min(rect1[3], rect2[3]);
            if (rect2[3] > rect2[1]) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when the bits from imageBit up are all ones; with imageBit 24 that means the top byte
     * is 0xFF.
     */
    private boolean notImage(int val) {
        return (val >> imageBit & (1 << 32 - imageBit) - 1) == (1 << 32 - imageBit) - 1;
    }

    protected void Fin_LoadData() {
        // Loads each in-game UI set and data table only while its vector is still empty, so
        // calling this again after a map change reloads only what Fin_freeData released.
        if (uiSTStatus.size() == 0) {
            resLoadUI(5, uiSTStatus, false);
        }
        if (uiSTStatus2.size() == 0) {
            resLoadUI(16, uiSTStatus2, false);
        }
        if (uiSTRole.size() == 0) {
            resLoadUI(3, uiSTRole, false);
        }
        if (uiNumValue.size() == 0) {
            resLoadUI(7, uiNumValue, false);
        }
        if (uiBigNumValue.size() == 0) {
            resLoadUI(8, uiBigNumValue, false);
        }
        if (uiTitle.size() == 0) {
            resLoadUI(10, uiTitle, false);
        }
        if (uiSTRole2.size() == 0) {
            resLoadUI(15, uiSTRole2, false);
        }
        if (nSkillData.size() == 0) {
            resLoadData(0, nSkillData);
        }
        if (nCharacterData.size() == 0) {
            resLoadData(1, nCharacterData);
        }
        if (nAttackData.size() == 0) {
            resLoadData(2, nAttackData);
        }
        if (nFurnishmentData.size() == 0) {
            resLoadData(3, nFurnishmentData);
        }
        if (nCompountData.size() == 0) {
            resLoadData(4, nCompountData);
        }
        if (nItemData.size() == 0) {
            resLoadData(5, nItemData);
        }
        if (nPotionsData.size() == 0) {
            resLoadData(6, nPotionsData);
        }
        if (nTaskData.size() == 0) {
            resLoadData(7, nTaskData);
        }
        if (nPetData.size() == 0) {
            resLoadData(8, nPetData);
        }
    }

    void Fin_LoadMusic(int idx) {
        // Music ids up to 20 go to slot 0 as resource R.raw.a0 + idx; larger ids go to slot idx -
        // 20 as R.raw.a921 + idx - 21, e.g. idx 23 fills slot 3. Failures are swallowed and leave
        // the slot unchanged.
        try {
            // 按raw资源编号创建播放器
            if (idx > 20) {
                nplayer[idx - 20] = Manager.createPlayer(R.raw.a921 + idx - 21);
            } else {
                nplayer[0] = Manager.createPlayer(R.raw.a0 + idx);
            }
        } catch (Exception e) {
        }
    }

    protected void Fin_freeData() {
        // Passes 0 to freeUI, which only lowers reference counts; images and frames are really
        // dropped by the next resetDib pass with bit 2 set, such as resLoadUI(..., true).
        freeUI(uiSTStatus, 0);
        freeUI(uiSTStatus2, 0);
        freeUI(uiSTRole, 0);
        freeUI(uiSTRole2, 0);
        freeUI(uiNumValue, 0);
        freeUI(uiBigNumValue, 0);
        freeUI(uiTitle, 0);
        for (int i = 0; i < vctUI.length; i++) {
            freeUI(vctUI[i], 0);
        }
        nSkillData.removeAllElements();
        nCharacterData.removeAllElements();
        nAttackData.removeAllElements();
        nFurnishmentData.removeAllElements();
        nCompountData.removeAllElements();
        nPotionsData.removeAllElements();
        nItemData.removeAllElements();
        nTaskData.removeAllElements();
        nPetData.removeAllElements();
    }

    short[] Fin_getFrame(short[] nArry, Vector vctData, int x, int y, int nTimer, int arryIndex) {
        // Position of one piece without the half-screen shift.
        return Fin_getFrame_Auto(nArry, vctData, x, y, nTimer, arryIndex, false);
    }

    // 得到帧中指定图块（或全部图块）的宽高
    short[] Fin_getFrameWH(short[] nArry, Vector vctData, int x, int y, int nTimer, int arryIndex) {
        // Size of one piece of the frame nArry[nTimer % length], as {width, height}. With
        // arryIndex < 0 each piece is measured in turn into the same rect, so the size returned is
        // that of the last piece.
        short[] rect = new short[4];
        if (nArry == null) {
            if (vctData.size() < 2) {
                return null;
            }
            nArry = (short[]) vctData.elementAt(1);
        }
        int[] nFrame = {nArry[nTimer % nArry.length]};
        int[] iFrame = nFramePos[nFrame[0]];
        int nCnt = iFrame.length / 2;
        if (nCnt <= 0 || arryIndex > nCnt - 1) {
            return null;
        }
        for (int i = 0; i < nCnt; i++) {
            if (arryIndex < 0 || i == arryIndex) {
                int img = iFrame[i * 2 + 1];
                getItemRect(x + ((iFrame[i * 2] >> 10 & 0x3FF) - 512), y + ((iFrame[i * 2] & 0x3FF) - 512), img,
                        rect);
            }
        }
        return new short[] {(short) (rect[2] - rect[0]), (short) (rect[3] - rect[1])};
    }

    // 得到帧中第arryIndex个图块的坐标，bAuto时按半屏偏移
    public short[] Fin_getFrame_Auto(short[] nArry, Vector vctData, int x, int y, int nTimer, int arryIndex,
            boolean bAuto) {
        // Position of piece arryIndex in the frame picked by nTimer, or null when the piece does
        // not exist. With bAuto each coordinate moves by half the screen toward the other side;
        // e.g. with decWidth 800, x 700 becomes 300, x 100 becomes 500, and x 400 stays.
        if (nArry == null) {
            if (vctData.size() < 2) {
                return null;
            }
            nArry = (short[]) vctData.elementAt(1);
        }
        int[] nFrame = {nArry[nTimer % nArry.length]};
        int[] iFrame = nFramePos[nFrame[0]];
        int nCnt = iFrame.length / 2;
        if (nCnt <= 0 || arryIndex > nCnt - 1) {
            return null;
        }
        int imgx = (iFrame[arryIndex * 2] >> 10 & 0x3FF) - 512;
        int imgy = (iFrame[arryIndex * 2] & 0x3FF) - 512;
        int posX = x + imgx;
        int posY = y + imgy;
        if (bAuto) {
            if (posX > decWidth >> 1) {
                posX -= decWidth >> 1;
            } else if (posX < decWidth >> 1) {
                posX += decWidth >> 1;
            }
            if (posY > decHeight >> 1) {
                posY -= decHeight >> 1;
            } else if (posY < decHeight >> 1) {
                posY += decHeight >> 1;
            }
        }
        return new short[] {(short) posX, (short) posY};
    }

    /**
     * Leaves the pause screen when nKey is KEY_PAUSE: restores the saved status, wakes the loop,
     * replays the last music, rebuilds the buffered map and restarts the player timer, then clears
     * input so the resuming key or touch does nothing else.
     */
    void Fin_turnStatus(int nKey) {
        clearPointer();
        ClearPointerRect();
        if (!Bversion) {
            bStopThread = true;
        }
        if (nKey == KEY_PAUSE) {
            System.gc();
            nStatus = nSaveMainStatus;
            bSleepThread = false;
            playSound(nSoundIndex, nSoundCount);
            if (game != null) {
                if (this.game.bufferMap != null) {
                    this.game.bufferMap.init();
                    this.game.bufferMap.cntShow = true;
                }

                if (game.player != null) {
                    game.player.GetsetGameTimer(false);
                }
                // Bit 2 of bUpdate is set so the game redraws after resuming.
                game.bUpdate |= 2;
            }
        }
        clearKey();
        clearPointer();
    }

    /**
     * Returns the key code of the first active touch target containing (x, y), or 0; targets are
     * checked in row order, so a lower row wins where targets overlap.
     */
    public int PointerArea(int x, int y) {
        int index = 0;
        int rect[] = new int[4];
        for (int i = 0; i < pointerRect.length; ++i) {
            if (pointerRect[i][4] == 0) {
                continue;
            }
            rect[0] = pointerRect[i][0];
            rect[1] = pointerRect[i][1];
            rect[2] = pointerRect[i][2];
            rect[3] = pointerRect[i][3];
            if (isInRect(rect, x, y)) {
                index = pointerRect[i][4];
                break;
            }
        }
        return index;
    }

    /**
     * Maps on which flying is refused. The list matches cannotSave's except that it also has 52
     * and lacks 40, 45 and 47.
     */
    public boolean cannotFly() {
        return (this.game.TollGate == 2 || this.game.TollGate == 5 || this.game.TollGate == 7 || this.game.TollGate == 9 || this.game.TollGate == 12 || this.game.TollGate == 15 || this.game.TollGate == 16
                || this.game.TollGate == 17 || this.game.TollGate == 18 || this.game.TollGate == 21 || this.game.TollGate == 24
                || this.game.TollGate == 27 || this.game.TollGate == 28 || this.game.TollGate == 31 || this.game.TollGate == 33
                || this.game.TollGate == 34 || this.game.TollGate == 38 || this.game.TollGate == 43 || this.game.TollGate == 48 || this.game.TollGate == 49 || this.game.TollGate == 52);
    }

    /**
     * Maps on which saving is refused, checked by AutoSave and by the in-game save command.
     */
    public boolean cannotSave() {
        return (this.game.TollGate == 2 || this.game.TollGate == 5 || this.game.TollGate == 7 || this.game.TollGate == 9 || this.game.TollGate == 12 || this.game.TollGate == 15 || this.game.TollGate == 16
                || this.game.TollGate == 17 || this.game.TollGate == 18 || this.game.TollGate == 21 || this.game.TollGate == 24
                || this.game.TollGate == 27 || this.game.TollGate == 28 || this.game.TollGate == 31 || this.game.TollGate == 33
                || this.game.TollGate == 34 || this.game.TollGate == 38 || this.game.TollGate == 40 || this.game.TollGate == 43
                || this.game.TollGate == 45 || this.game.TollGate == 47 || this.game.TollGate == 48 || this.game.TollGate == 49);
    }

    /**
     * Drops any held key and pending release, so the same key is not seen again by the next
     * getKey.
     */
    public void clearKey() {
        nStop = 0;
        nKey = 0;
        nPressed = 0;
        nReleased = 0;
    }

    /**
     * Marks no touch pending: getPointer ignores positions below 0.
     */
    public void clearPointer() {
        nPointX = -1;
        nPointY = -1;
        nPoint = 0;
        currentPoint = 0;
    }

    /**
     * Runs menu command `command`. lastsel 0 is the start-menu path used by updateWorld, and
     * lastsel 1 is the in-game path. Returns true only when an in-game quit succeeds.
     */
    public boolean doSelect(int command, int lastsel) {
        switch (command) {
        case MNewGame: // 新游戏
            if (lastsel == 0) {
                // Opens the save-slot list: SelectPlayerType 0 shows slots, and the cursors reset
                // so the first slot and character are selected.
                nOldStatus = nStatus;
                nStatus = MSelectPlayer;
                this.Rms = new RMSMg(this.game);
                SelectPlayerType = 0;
                nOffset = 0;
                nOffsetX1 = 0;
                nOffsetX2 = 0;
                nOffsetY = 0;
            } else if (lastsel == 1) {// 存储游戏   存储进度
                // In-game save: refused on maps listed by cannotSave, otherwise written to slot
                // decSel + 1 and named from StrWords[decSel + 82].
                if (cannotSave()) {
                    Dialog.getInstance(game).alert("该地图不能保存", null, 2);
                    return false;
                }

                this.Rms = new RMSMg(this.game);
                if (!this.Rms.saveGame(game.decSel + 1)) {
                    Dialog.getInstance(game).alert(this.getString(4, 5), null, 2);
                    return false;
                }

                RMSMg.nStrSave[this.game.decSel] = this.game.StrWords[this.game.decSel + 82];// 命名
                this.Rms.saveSetting();
                this.Rms = null;
                Dialog.getInstance(game).alert(this.getSubString(this.strGameData[4], 4), null, 2);
            }
            break;
        case MLoadGame:
            // In-game load opens the save screen; RmsSave false tells updateWorld to start the
            // game when the load result is 1.
            if (lastsel == 1) {
                this.Rms = new RMSMg(this.game);
                this.nOldStatus = nStatus;
                nStatus = STRms;
                this.RmsSave = false;
            }
            break;
        case MOption:
            // Copies the current settings into the option cursors; AutoDrink is stored in steps of
            // 10, e.g. 50 becomes 5.
            nOldStatus = nStatus;
            nStatus = MOption;
            nOffsetY = 0;
            nOffsetX1 = soundLevel;
            nOffsetX2 = game.AutoDrink[0] / 10;
            nOffsetX3 = game.AutoDrink[1] / 10;
            nOffsetX4 = game.miniMapSize;
            break;
        case MHelp:  // 帮助
            if (lastsel != 0 && lastsel != 1) {
                break;
            } else {
                nOldStatus = nStatus;
                nStatus = MHelp;
                nOffset = 0;
                break;
            }
        case MAbout:
            // From the start menu this saves settings and asks GameInterface to confirm exit; the
            // app exits only in the confirm callback.
            if (lastsel == 0) {
                Rms = new RMSMg(game);
                Rms.saveSetting();
                Rms = null;
                GameInterface.exit(GameActivity.mContext,new GameInterface.GameExitCallback(){

                    @Override
                    public void onConfirmExit() {
                        GameActivity.getInstance().exit();
                    }

                    @Override
                    public void onCancelExit() {

                    }
                });
            } else if (lastsel == 1) {
                // In-game quit: reloads the menu and selection UI sets with uiImg last and bKeep
                // true, so its purge pass also loads everything just counted.
                if (game.quitGame()) {
                    GameUI.nDrawClass = -1;
                    this.game.TollGate = -1;
                    resLoadUI(4, uiStartMenuA, false);
                    resLoadUI(11, uiSelectPlayer1, false);
                    resLoadUI(12, uiSelectPlayer2, false);
                    resLoadUI(13, uiSelectPlayer3, false);
                    resLoadUI(14, uiSelectPlayer4, false);
                    resLoadUI(1, uiImg, true);
                    try {
                        this.cover = Image.createImage("/cover.png");
                        this.cover3 = null;
                        this.cover3 = Image.createImage("/cover3.png");
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                    nStatus = STMenu;
                    nOffset = 0;
                    playSound(0, -1);
                    GamesData.FlyCrossMap = false;
                    return true;
                }
            }

            break;
        case MMoreGame:
            // With MoreGame set this opens the more-games page; otherwise it saves settings and
            // exits on the UI thread without asking.
            if (MainMIDlet.MoreGame) {
                GameInterface.viewMoreGames(GameActivity.getInstance());
            } else {
                Rms = new RMSMg(game);
                Rms.saveSetting();
                Rms = null;
                GameActivity.getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        GameActivity.getInstance().exit();
                    }
                });
            }
            break;

        case MQuit:
            // Saves settings before the exit prompt so they survive if the user confirms.
            Rms = new RMSMg(game);
            Rms.saveSetting();
            Rms = null;
            GameInterface.exit(GameActivity.mContext,new GameInterface.GameExitCallback(){

                @Override
                public void onConfirmExit() {
                    GameActivity.getInstance().exit();
                }

                @Override
                public void onCancelExit() {

                }
            });

            break;
        }
        return false;
    }

    /**
     * Mode 0 fills the inner rectangle, inset 2 px, with color. Mode 1 tiles pieces from uiMenu
     * frame `frame % length`, clipping the tiles that cross the right or bottom edge. When align
     * >= 0, edge pieces 4 to 7 are laid every image_x / image_y pixels and corner pieces 0 to 3 on
     * top.
     */
    protected void drawFrame(Graphics g, int x, int y, int width, int height, int color, int image_x, int image_y, int mode, int frame, int align) {
        switch (mode) {
        case 0:
            g.setColor(color);
            g.fillRect(x + 2, y + 2, width - 4, height - 4);
            break;

        case 1:
            short nArry[] = (short[]) uiMenu.elementAt(1);
            int index = frame % nArry.length;
            int nFrame[] = {nArry[index]};
            int[] iFrame = nFramePos[nFrame[0]];

            if (iFrame.length <= 0) {
                return;
            }

            int nPos = iFrame[1] << 1;

            int nWidth = nDrawPos[nPos + 1] >> 12 & 0xFFF;
            if (index > 8) {
                nWidth -= 2;
            }

            int nHeight = nDrawPos[nPos + 1] & 0xFFF;

            // Rounds up, e.g. width 50 with 16-wide tiles gives 3 + (2 + 15) / 16 = 4 columns.
            int size_w = width / nWidth + (width % nWidth + (nWidth - 1)) / nWidth;
            int size_h = height / nHeight + (height % nHeight + (nHeight - 1)) / nHeight;

            for (int y1 = 0; y1 < size_h; y1++) {
                for (int x1 = 0; x1 < size_w; x1++) {
                    // A tile reaching past the edge is drawn clipped to the frame's rectangle; in
                    // frames above 8 it is pinned 24 px from the right edge.
                    if ((y1 + 1) * nHeight > height
                            || (x1 + 1) * nWidth > width) {
                        if (index > 8) {
                            drawUI(g, this.uiMenu, x + width - 24, y + y1
                                    * nHeight, index, 0, new short[] {
                                    (short) (x1 * nWidth + x),
                                    (short) (y1 * nHeight + y),
                                    (short) (x + width), (short) (y + height)});
                        } else {
                            drawUI(g, uiMenu, x + x1 * nWidth, y + y1 * nHeight,
                                    index, 0, new short[] {
                                    (short) (x1 * nWidth + x),
                                    (short) (y1 * nHeight + y),
                                    (short) (x + width), (short) (y + height)});
                        }
                        continue;
                    }

                    // Frames above 8 use piece 1 for every column after the first, and stop after
                    // one column when the box is 24 px wide or less.
                    if (index > 8 && x1 != 0) {
                        drawUI(g, uiMenu, x + x1 * nWidth, y + y1 * nHeight, index, 1, null);
                    } else {
                        drawUI(g, uiMenu, x + x1 * nWidth, y + y1 * nHeight, index, 0, null);
                        if (width <= 24 && index > 8) {
                            break;
                        }
                    }
                }
            }
            break;
        }

        if (align < 0) {
            return;
        }
        for (int i = image_x; i < width - image_x; i += image_x) {
            drawUI(g, uiMenu, x + i, y, align, 4, null);
            drawUI(g, uiMenu, x + i, y + height, align, 6, null);
        }
        for (int i = image_y; i < height - image_y; i += image_y) {
            drawUI(g, uiMenu, x, y + i, align, 5, null);
            drawUI(g, uiMenu, x + width, y + i, align, 7, null);
        }
        drawUI(g, uiMenu, x, y, align, 0, null);
        drawUI(g, uiMenu, x + width, y, align, 1, null);
        drawUI(g, uiMenu, x + width, y + height, align, 2, null);
        drawUI(g, uiMenu, x, y + height, align, 3, null);
    }

    void drawFrame(Graphics g, short nArry[], int x, int y, int frameNo, int arryIndex, short[] aera) {
        // Draws piece arryIndex, or every piece when it is negative, of frame nArry[frameNo %
        // length]; with an area, aera[2] and aera[3] replace the screen size as the drawImg
        // bounds.
        int nFrame[] = {nArry[frameNo % nArry.length]};
        int nCnt = nFramePos[nFrame[0]].length / 2;
        for (int i = 0; i < nCnt; i++) {
            if (arryIndex < 0 || i == arryIndex) {
                int img = nFramePos[nFrame[0]][i * 2 + 1];
                int imgx = (nFramePos[nFrame[0]][i * 2] >> 10 & 0x3FF) - 512;
                int imgy = (nFramePos[nFrame[0]][i * 2] & 0x3FF) - 512;

                int s_w = decWidth, s_h = decHeight;
                if (aera != null) {
                    s_w = aera[2];
                    s_h = aera[3];
                }
                drawImg(g, img, x + imgx, y + imgy, aera, 0, s_w, s_h);
            }
        }
    }

    /**
     * Draws piece nIndex centred at (x, y): picks the image (after any character swap), cuts the
     * source region from nDrawPos, clips it to aera and to width × height, and draws it with the
     * transform for its type. The clip is reset to the full design screen afterwards.
     */
    void drawImg(Graphics g, int nIndex, int x, int y, short[] aera, int xx, int width, int height) {
        int nPos = nIndex << 1;

        int imgId = nDrawPos[nPos] >> 22 & 0x3FF;
        // An empty weapon slot (nFurnishment[0][0] == 0) hides the image in the first swap group's
        // first column.
        if (game.player != null && game.player.nFurnishment != null && game.player.nFurnishment[0][0] == 0) {//武器未装备时不画武器图
            if (huanImageId[0][0] == imgId) {
                return;
            }
        }

        if (huanImageId != null) {
            int nFpaser = 0;
            for (int i = 0; i < huanImageId.length; i++) {
                // The base column compared is 0 for character 0, 8 (group 0) or 12 (other groups)
                // for character 1, and 16 or 24 for character 2, the same columns freeImg
                // restores.
                switch (game.SelectPlayer) {
                case 0:
                    nFpaser = 0;
                    break;
                case 1:
                    nFpaser = (i == 0 ? 8 : 12);
                    break;
                case 2:
                    nFpaser = (i == 0 ? 16 : 24);
                    break;
                default:
                    break;
                }

                if (huanImageIndex[i] > 0 && huanImageId[i][nFpaser] == imgId) {
                    imgId = huanImageId[i][huanImageIndex[i]];
                }
            }
        }
        Image image = this.drawImg[imgId];

        int imgX = (nDrawPos[nPos] >> 11 & 0x7ff) - 1024 + xx;
        int imgY = (nDrawPos[nPos] & 0x7ff) - 1024;

        int type = nDrawPos[nPos + 1] >> 24 & 0xFF;
        int w = nDrawPos[nPos + 1] >> 12 & 0xFFF;
        int h = nDrawPos[nPos + 1] & 0xFFF;
        int w2 = w, h2 = h;

        if (image == null) {
            return;
        }

        // These types swap width and height on screen, so the centring and clipping below use the
        // swapped size.
        if (type == 1 || type == 3 || type == 6 || type == 7) {
            w2 = h;
            h2 = w;
        }

        x = x - (w2 >> 1);
        y = y - (h2 >> 1);

        int x_s = x, y_s = y, x_e = w2 + x_s, y_e = h2 + y_s;
        // Area clipping: the piece is skipped when its intersection with aera is empty, otherwise
        // its visible bounds shrink to aera.
        if (aera != null) {
            if ((short) Math.min(x_e, aera[2]) <= (short) Math.max(x_s, aera[0])) {
                return;
            }
            if ((short) Math.min(y_e, aera[3]) <= (short) Math.max(y_s, aera[1])) {
                return;
            }

            if (x_s < aera[0]) {
                x_s = aera[0];
            }
            if (y_s < aera[1]) {
                y_s = aera[1];
            }
            if (x_e > aera[2]) {
                x_e = aera[2];
            }
            if (y_e > aera[3]) {
                y_e = aera[3];
            }
        }

        if ((x_e <= x_s) || (y_e <= y_s) || x_s >= width || y_s >= height || x_e <= 0 || y_e <= 0) {
            return;
        }

        // A negative source offset trims the region and moves the destination instead; e.g. source
        // x -4 drops 4 px of width and draws 4 px further right.
        if (imgX < 0) {
            w += imgX;
            x -= imgX;
            imgX = 0;
        }
        if (imgY < 0) {
            h += imgY;
            y -= imgY;
            imgY = 0;
        }

        // The region is cut to the image so drawRegion never reads past its edges.
        if (imgX + w > image.getWidth()) {
            w = image.getWidth() - imgX;
        }
        if (imgY + h > image.getHeight()) {
            h = image.getHeight() - imgY;
        }

        g.setClip(x_s, y_s, x_e - x_s, y_e - y_s);

        switch (type) {
        case 0:
            g.drawRegion(image, imgX, imgY, w, h, 0, x, y, 20);
            break;

        case 1:
            // Types 1 and 3 replace the area clip with the whole width × height before drawing.
            g.setClip(0,0, width,height);
            g.drawRegion(image, imgX, imgY, w, h, 6, x, y, 20);
            break;

        case 2:
            g.drawRegion(image, imgX, imgY, w, h, 3, x, y, 20);
            break;

        case 3:
            g.setClip(0,0, width,height);
            g.drawRegion(image, imgX, imgY, w, h, 5, x, y, 20);
            break;

        case 4:
            g.drawRegion(image, imgX, imgY, w, h, 2, x, y, 20);
            break;

        case 5:
            g.drawRegion(image, imgX, imgY, w, h, 1, x, y, 20);
            break;

        case 6:
            g.drawRegion(image, imgX, imgY, w, h, 7, x, y, 20);
            break;

        case 7:
            g.drawRegion(image, imgX, imgY, w, h, 4, x, y, 20);
            break;

        }
        g.setClip(0, 0, decWidth, decHeight);

    }

    /**
     * Draws the start-menu buttons (pieces of uiStartMenuA frame 0, except piece 1) whenever the
     * status is not STRun; strArry, x and y only feed the layout values computed first.
     */
    protected void drawMenu(Graphics graphics, String strArry[], int x, int y, int lineNum, int count) {
        int w = getMaxWidth(strArry, new int[strArry.length]) + 16;
        int h = 27 * (lineNum > 0 ? lineNum : strArry.length);

        if (x < 0) {
            x = (decWidth - w) >> 1;
        }
        if (y < 0) {
            y = (decHeight - h) >> 1;
        }
        if (nStatus != STRun) {
            int len = 5;
            if (MainMIDlet.MoreGame) {
                len = 6;
            }
            for (int i = 0; i < len ; i++) {
                if(i != 1){//索引1的菜单项不绘制
                    // A tapped button is drawn 5 px lower while its countdown runs. When the
                    // countdown reaches 0, isGo is cleared and updateKeyStates runs at once, so
                    // getMenu acts on the tap inside this paint.
                    if(点击计时[i] > 0){
                        点击计时[i]--;
                        if(点击计时[i] == 0){
                            isGo = false;
                            updateKeyStates();
                            drawUI(graphics, uiStartMenuA, decWidth / 2, decHeight / 2, 0, i, null);
                        }else{
                            drawUI(graphics, uiStartMenuA, decWidth / 2,  decHeight / 2 + 5 , 0, i, null);
                        }
                    }else{
                        drawUI(graphics, uiStartMenuA, decWidth / 2, decHeight / 2, 0, i, null);
                    }

                }
            }

        }

    }

    void drawMusic(Graphics g, int y) {
        // Clears the whole design screen to black; other screens draw on top of it.
        g.setColor(0);
        g.fillRect(0, 0, decWidth, decHeight);
    }

    /**
     * Draws digits and a few symbols as pieces of uiSTRole frame nArry, advancing nIndex px per
     * character. Any character whose code minus '0' lands in 0..17 draws that piece, e.g. '5'
     * gives 5 and 'A' gives 17. '@' and '%' map to 10, '-', '/' and ':' to 11, '*' and '+' to 12,
     * and '$' only advances.
     */
    protected void drawString(Graphics g, int x, int y, String str, boolean center, short[] aera, int nArry, int nIndex) {
        if (center) {
            // Centring moves x left by half the total advance, e.g. 4 characters at 10 px move it
            // 20 px.
            x -= str.length() * nIndex / 2;
        }
        for (int i = 0; i < str.length(); i++) {
            int ch = str.charAt(i) - 0x30;
            switch (str.charAt(i)) {
            case '-':
                ch = 11;
                break;
            case '/':
                ch = 11;
                break;
            case ':':
                ch = 11;
                break;
            case '@':
                ch = 10;
                break;
            case '%':
                ch = 10;
                break;
            case '*':
                ch = 12;
                break;
            case '+':
                ch = 12;
                break;
            case '$':
                ch = 18;
                break;
            }
            if (ch >= 0 && ch <= 17) {
                drawUI(g, uiSTRole, x, y, nArry, ch, aera);
                x += nIndex;
            } else {
                x += nIndex;

            }
        }

    }

    void drawUI(Graphics g, Vector vctData, int x, int y, int nArry, int arryIndex, short[] aera) {
        // Does nothing for a UI set with fewer than two elements, which is the state after freeUI.
        if (vctData.size() < 2) {
            return;
        }
        short[] arr = (short[]) vctData.elementAt(1);
        drawFrame(g, arr, x, y, nArry, arryIndex, aera);
    }

    /**
     * Replaces %d (d from 0 to 9) with strArry[d] when it exists and is not null, and %c with c
     * for any other character, so "%%" gives "%". strInfo must not end in a lone '%', because the
     * next charAt would be out of range.
     */
    String format(String strInfo, String strArry[]) {
        String s = "";
        for (int i = 0; i < strInfo.length(); i++) {
            char c = strInfo.charAt(i);
            if (c == '%') {
                i++;
                c = strInfo.charAt(i);
                if (c >= 48 && c <= 57) {
                    int tablePoints = c - 48;
                    if (tablePoints < strArry.length
                            && strArry[tablePoints] != null) {
                        s += strArry[tablePoints];
                    }
                } else {
                    s += c;
                }
            } else {
                s += c;
            }
        }
        return s;
    }

    void freeImg() {
        // Returns each swap group to the base column of the selected character, e.g. character 1
        // uses column 8 for group 0 and 12 for groups 1 to 3.
        if (this.game.SelectPlayer == 0) {
            this.replaceUI(0, 0);
            this.replaceUI(1, 0);
            this.replaceUI(2, 0);
            this.replaceUI(3, 0);
        } else if (this.game.SelectPlayer == 1) {
            this.replaceUI(0, 8);
            this.replaceUI(1, 12);
            this.replaceUI(2, 12);
            this.replaceUI(3, 12);
        } else if (this.game.SelectPlayer == 2) {
            this.replaceUI(0, 16);
            this.replaceUI(1, 24);
            this.replaceUI(2, 24);
            this.replaceUI(3, 24);
        }
    }

    void freeMap(Games games) {
        // Clears the map's object lists and lowers the map's image and frame counts; nothing is
        // unloaded until the next resetDib pass with bit 2.
        games.drawObjs.removeAllElements();
        games.buildings.removeAllElements();
        games.npcs.removeAllElements();
        this.resetDib(games.dibInfo, games.frameInfo, 0, false);
        games.dibInfo = null;
        games.frameInfo = null;
        games.strName = null;
        games.mapInfo = null;
        games.nMask = null;
        games.mapItem = null;
        games.strItemInfo = null;
        games.nItemInfo = null;
        games.nMapData = null;
    }

    void freeUI(Vector vctData, int params) {
        // UI set layout is [0] image ids, [1] frame sequence, [2] frame ids. params goes to
        // resetDib as t, so 0 only lowers counts and 2 also unloads whatever drops to zero.
        if (vctData.size() > 0) {
            resetDib((short[]) vctData.elementAt(0),
                    (short[]) vctData.elementAt(2), params, false);
        }
        vctData.removeAllElements();
    }

    public int getArea(int idx) {
        // Returns 0 for an index outside the table.
        return idx >= 0 && idx < nArea.length ? nArea[idx] : 0;
    }

    // 计算帧中图块（arryIndex<0时为全部）的外接矩形
    void getFrameRect(int x, int y, int nFrame, short nRect[], int arryIndex) {
        // Writes into nRect the box enclosing piece arryIndex, or every piece when it is negative:
        // the first matching piece fills nRect directly and later ones only widen it. With no
        // matching piece nRect is left unchanged.
        boolean empty = false;
        short rect[] = new short[4];
        int nCnt = nFramePos[nFrame].length / 2;
        if (nCnt <= 0) {
            return;
        }

        for (int i = 0; i < nCnt; i++) {
            if (arryIndex >= 0 && i != arryIndex) {
                continue;
            }

            int img = nFramePos[nFrame][i * 2 + 1];
            int imgx = (nFramePos[nFrame][i * 2] >> 10 & 0x3FF) - 512;
            int imgy = (nFramePos[nFrame][i * 2] & 0x3FF) - 512;

            if (!empty) {
                getItemRect(x + imgx, y + imgy, img, nRect);
                empty = true;
            } else {
                getItemRect(x + imgx, y + imgy, img, rect);
                if (nRect[0] > rect[0]) {
                    nRect[0] = rect[0];
                }
                if (nRect[1] > rect[1]) {
                    nRect[1] = rect[1];
                }
                if (nRect[2] < rect[2]) {
                    nRect[2] = rect[2];
                }
                if (nRect[3] < rect[3]) {
                    nRect[3] = rect[3];
                }
            }
        }

    }

    // 通过DrawPos 以中心坐标计算图块Rect
    void getItemRect(int x, int y, int nIndex, short rect[]) {
        // Box of piece nIndex centred on (x, y); e.g. a 30 × 20 piece at (100, 50) gives 85, 40,
        // 115, 60.
        int nPos = nIndex << 1;
        int w = nDrawPos[nPos + 1] >> 12 & 0xFFF;
        int h = nDrawPos[nPos + 1] & 0xFFF;
        rect[0] = (short) (x - (w >> 1));
        rect[1] = (short) (y - (h >> 1));
        rect[2] = (short) (rect[0] + w);
        rect[3] = (short) (rect[1] + h);
    }

    void getItemRect(int x, int y, Vector vctData, int nTimer, short nRect[]) {
        // Box around the whole frame nTimer selects from the set's sequence.
        if (vctData.size() < 2) {
            return;
        }
        short arr[] = (short[]) vctData.elementAt(1);
        getFrameRect(x, y, arr[nTimer % arr.length], nRect, -1);
    }

    // 得到按下的KEY，松开后清空
    public int getKey() {
        // Returns the held key on every call while it stays held, so handlers call clearKey after
        // acting to avoid repeats. The release flag is checked after key is taken, so a quick tap
        // is still returned once before nKey is cleared.
        int key = 0;
        if (nReleased > 0) {
            nReleased--;
        }
        if (nPressed > 0) {
            nPressed--;
        } else if (nKey != 0) {
            key = nKey;
            if (nPressed < 0) {
                nPressed = 0;
            }
        }
        if (nStop != 0) {
            nStop = 0;
            nKey = 0;
            nPressed = 0;
            nReleased = 16;
        }
        return key;
    }

    // 帧数据为奇数长度时返回末尾的附加数据，否则返回-1
    public int getKeyFrameData(int nFrame) {
        // An odd-length frame record carries one value after its piece pairs; e.g. a length of 7
        // means three pieces and that value.
        int last = nFramePos[nFrame][nFramePos[nFrame].length - 1];
        return nFramePos[nFrame].length % 2 == 0 ? -1 : last;
    }

    // 得到字符串显示宽度（忽略&和|控制符）
    int getMaxWidth(String str) {
        // Width of the text as drawn: '&', '|' and the character right after '&' add nothing, e.g.
        // "a&bc" measures only "a" and "c".
        if (str == null) {
            return 0;
        }
        int len = 0;
        for (int i = 0; i < str.length(); i++) {
            if (str.charAt(i) == '&' || str.charAt(i) == '|'
                    || i > 0 && str.charAt(i - 1) == '&') {
                continue;
            }
            len += font.stringWidth("" + str.charAt(i));
        }
        return len;
    }

    // 返回strArry 中最大宽度,并把每个宽度保存到nWidth中
    int getMaxWidth(String strArry[], int nWidth[]) {
        // Expects at least one string; nWidth, when given, must have the same length as strArry.
        if (strArry == null) {
            return 0;
        }
        int len = font.stringWidth(strArry[0]);
        if (nWidth != null) {
            nWidth[0] = len;
        }
        for (int i = 1; i < strArry.length; i++) {
            int len2 = font.stringWidth(strArry[i]);
            if (nWidth != null) {
                nWidth[i] = len2;
            }
            if (len < len2) {
                len = len2;
            }
        }
        return len;
    }

    /**
     * Registers the menu for drawStatus and handles its input. A tap on a button only starts its
     * press animation and returns 0; when drawMenu ends the animation it calls back here with isGo
     * false, and the remembered button becomes nOffset with PressKey set, which updateWorld turns
     * into doSelect.
     */
    int getMenu(String str[], int nCount, int x, int y, boolean up_down,
                int key, int pointer) {
        nCount = nCount > str.length ? str.length : nCount;
        strMenu = str;
        nMenuLine = (byte) nCount;
        nMenuX = x;
        nMenuY = y;
        if (nStatus == STMenu) {
            ClearPointerRect();
        }
        // Forces a non-zero pointer, so the deferred selection below runs even without a new
        // touch.
        if (!this.isGo && this.isGo2) {
            pointer = 1;
        }

        if (pointer != 0) {
            int ii = -1;
            int x2 = pointer >> 16;
            int y2 = pointer & 0xFFFF;
            int len = 5;
            if (MainMIDlet.MoreGame) {
                len = 6;
            }
            for (int j = 0; j < len; j++) {
                short rect[] = Fin_getFrame(null, this.uiStartMenuA, decWidth / 2, decHeight / 2, 0, j);
                int nWidth = 100;
                int nHeight = 20;
                // Hit box of ±100 by ±20 px around each button centre, e.g. a button at (400, 300)
                // takes x 300 to 500 and y 280 to 320.
                if (x2 <= rect[0] + nWidth && x2 >= rect[0] - nWidth && y2 <= rect[1] + nHeight && y2 >= rect[1] - nHeight) {
                    // 点中菜单按钮，先播放按下动画，动画结束后再执行
                    点击计时[j] += 5;
                    this.isGo = true;
                    this.isGo2 = true;
                    this.记录跳转 = j;
                    clearKey();
                    clearPointer();

                    ClearPointerRect();
                    return 0;
                }
            }

            if(!this.isGo && this.isGo2){
                this.isGo2 = false;
                ii = this.记录跳转;
            }
            if (ii != -1 && !this.isGo) {
                nOffset = (short) ii;
                PressKey = true;
            }
            key = PointerArea(x2, y2);
        }
        // Keys move the cursor with wrap (up/down with flag 6 or left/right with flag 5), and the
        // confirm keys set PressKey.
        if (key != 0) {
            if (up_down) {
                nOffset = runLRUD(nOffset, strMenu.length, key, 6);
            } else {
                nOffset = runLRUD(nOffset, strMenu.length, key, 5);
            }
            switch (key) {
            case KEY_SOFTKEY1:
            case KEY_NUM5:
            case KEY_SOFTKEY3:
                PressKey = true;
                break;

            }
            clearKey();
            clearPointer();
            ClearPointerRect();
        }
        return nOffset;
    }

    // 处理屏幕点按：左下角、右下角转为软键
    protected int getPointer() {
        // Converts a pending touch to a packed x << 16 | y value, except in the bottom corners (60
        // px wide, 40 px high, or 35 on STLink), which press SOFTKEY1 on the left and SOFTKEY2 on
        // the right. On STRun and MSelectPlayer the corner boxes collapse to the point (0, 0).
        int p = 0;

        if (nPointX >= 0) {
            int x = 0;
            int y = 0;
            int orgx = 0;
            int orgy = 0;
            if (nStatus == STRun || nStatus == MSelectPlayer) {
                y = 0;
                x = 0;
                orgx = 0;
                orgy = 0;
            } else if (nStatus == STLink) {
                y = decHeight - 35;
                x = 60;
                orgx = 0;
                orgy = decHeight;

            } else {
                y = decHeight - 40;
                x = 60;
                orgx = 0;
                orgy = decHeight;
            }
            if (isInRect(new int[] {orgx, y, x, orgy}, nPointX, nPointY)) {
                keyPressed(KEY_SOFTKEY1);
                clearPointer();
            } else {
                int s = 0;
                int ss = 0;
                int ee = 0;
                int eee = 0;
                if (nStatus == STRun || nStatus == MSelectPlayer) {
                    s = 0;
                    ss = 0;
                    ee = 0;
                    eee = 0;
                } else if (nStatus == STLink) {
                    s = decWidth - 60;
                    ss = decHeight - 35;
                    ee = decWidth;
                    eee = decHeight;
                } else {
                    s = decWidth - 60;
                    ss = decHeight - 40;
                    ee = decWidth;
                    eee = decHeight;
                }
                if (isInRect(new int[] {s, ss, ee, eee}, nPointX, nPointY)) {
                    keyPressed(KEY_SOFTKEY2);
                    clearPointer();
                } else {
                    // e.g. a touch at (300, 200) gives 300 * 65536 + 200 = 19661000; coordinates
                    // must be 0 to 65535 for the halves to stay apart.
                    p = nPointX << 16 | nPointY;
                    // After the finger is lifted the touch is reported once and then cleared;
                    // while it is held it is reported on every frame.
                    if (nPoint <= 0)
                    {
                        clearPointer();
                    }
                }
            }
        }
        return p;
    }

    int getPointerNum(int x, int y, int rowNum, int columnNum, int orgx, int orgy, int x_interval, int y_interval, int xx, int yy) {
        // Finds the grid cell holding (x, y) and returns row * columnNum + column, or -1. Edges
        // are inclusive, so a point on a border belongs to the earlier cell; e.g. in runOption's 4
        // × 1 grid from y 160 with 45-px rows, y 230 gives row 1.
        int rect[] = new int[4];
        for (int i = 0; i < rowNum; i++) { // 行数
            for (int j = 0; j < columnNum; j++) {// 列数
                rect[0] = orgx + xx + j * x_interval;
                rect[1] = orgy + yy + i * y_interval;
                rect[2] = rect[0] + x_interval;
                rect[3] = rect[1] + y_interval;
                if (isInRect(rect, x, y)) {
                    return i * columnNum + j;
                }
            }
        }
        return -1;
    }

    // 从strGameData中读取字符串，line>=0时取其中一行
    String getString(int table, int line) {
        // Returns null for a table index out of range, the whole table for a negative line, or one
        // line of it.
        return table >= 0 && table < strGameData.length ? (line < 0 ? strGameData[table]
                : getSubString(strGameData[table], line))
                : null;
    }

    // 取按换行分隔的第line行
    String getSubString(String strInfo, int line) {
        do {
            if (strInfo.length() <= 0) {
                break;
            }
            int nPos = strInfo.indexOf('\n');
            String strLine;
            if (nPos < 0) {
                strLine = strInfo;
                strInfo = "";
            } else {
                strLine = strInfo.substring(0, nPos);
                strInfo = strInfo.substring(nPos + 1);
            }
            if (line <= 0) {
                strInfo = strLine;
                break;
            }
            line--;
        } while (true);
        return strInfo;
    }

    public int getUIImageId(Vector vctData, int nArry, int arryIndex) {
        // -1 when the set has no frame sequence or no piece is asked for.
        return vctData.size() < 2 || arryIndex == -1 ? -1
                : getUIImageId((short[]) vctData.elementAt(1), nArry,
                arryIndex);
    }

    public int getUIImageId(short nArry[], int nFrame, int arryIndex) {
        // Looks up entry arryIndex of frame nArry[nFrame], takes bits 20-31 as a piece index and
        // returns that piece's image id, or -1 when notImage marks the entry.
        int[] nAry = {nArry[nFrame]};

        return notImage(nFramePos[nAry[0]][arryIndex])
                ? -1
                : nDrawPos[(nFramePos[nAry[0]][arryIndex] >> 20 & 0xFFF) << 1] >> 22 & 0x3FF;
    }

    public void hideNotify() {
        // Pauses unless the billing screen is showing: stops the player timer and the music, saves
        // the status (but not STPause itself, so a second hide keeps the original) and puts the
        // loop to sleep.
        if (!sms_canvas) {
            if (game != null && game.player != null) {
                game.player.GetsetGameTimer(true);
            }
            this.playSound(-1, 0);
            if (nStatus != STPause) {
                nSaveMainStatus = nStatus;
            }
            nStatus = STPause;
            bSleepThread = true;
        }
    }

    public void keyPressed(int key) {
        // keyTable holds raw and mapped codes in pairs; the first pair whose raw code matches
        // replaces the key.
        if (keyTable != null) {
            for (int i = 0; i < keyTable.length; i += 2) {
                if (key == keyTable[i]) {
                    key = keyTable[i + 1];
                    break;
                }
            }
        }

        // A press of the held key changes nothing; a different key replaces it and clears any
        // pending release.
        if (this.nKey != key) {
            if (this.nKey == 0 && nReleased <= 0) {
                nPressed = -1;
            } else {
                nPressed = 0;
            }
            this.nKey = key;
            nStop = 0;
        }

        // While paused any key resumes the game immediately, as KEY_PAUSE.
        if (nStatus == STPause) {
            nKey = KEY_PAUSE;
            Fin_turnStatus(nKey);
        }
    }

    public void keyReleased(int i) {
        // Only the release of the held key counts; releasing some other key is ignored.
        if (nKey != 0 && nKey == i) {
            nStop = -1;
            if (nReleased <= 0) {
                nReleased = 8;
            }
        }
    }

    protected Object loadData(DataInputStream inputStream, int nLength,
                              int type) throws Exception {
        Object vctData = null;
        // nLength <= 0 means the array carries its own short length prefix; a stored length of
        // zero or below gives null, matching writeData's 0 for null.
        if (nLength <= 0) {
            nLength = inputStream.readShort();
        }
        if (nLength <= 0) {
            return null;
        }

        switch (type) {
        case DT_STRING:
            String strArry1[] = new String[nLength];
            for (int i = 0; i < nLength; i++) {
                strArry1[i] = inputStream.readUTF();
            }
            vctData = strArry1;
            break;

        case DT_INT:
            int iGameData[] = new int[nLength];
            vctData = iGameData;
            for (int i = 0; i < nLength; i++) {
                iGameData[i] = inputStream.readInt();
            }
            break;

        case DT_SHORT:
            short sData[] = new short[nLength];
            vctData = sData;
            for (int i = 0; i < nLength; i++) {
                sData[i] = inputStream.readShort();
            }
            break;

        case DT_BYTE:
            byte bData[] = new byte[nLength];
            vctData = bData;
            inputStream.read(bData);
            break;
        }
        return vctData;
    }

    public void paint(Graphics graphics) {
        // Draws either the link image or the screen for nStatus, then the loading screen or an
        // open dialog on top; any exception ends the paint silently.
        try {
            graphics.setFont(font);

            if (link_show) {
                switch (num) {
                case 0:
                    if (exitImg != null) {
                        graphics.drawImage(exitImg, 0, 0, 0);
                    }
                    break;

                case 1:
                    if (lastImg != null) {
                        graphics.drawImage(lastImg, 0, 0, 0);
                    }
                    break;

                default:
                    break;
                }
            } else {
                switch (nStatus) {
                case STStart:
                case STMenu: // 游戏开始进行菜单项选择
                    if (uiImg.size() > 0) {
                        switch (startCover) {
                        case 0:
                            if (nStatus == STMenu) {
                                graphics.setColor(0);
                                graphics.fillRect(0, 0, decWidth, decHeight);
                                graphics.drawImage(cover,decWidth>>1, decHeight>>1, 3);
                            }
                            break;
                        case 1:
                            graphics.setColor(0);
                            graphics.fillRect(0, 0, decWidth, decHeight);
                            break;
                        }

                    }
                    if (nStatus == STMenu) {
                        drawStatus(graphics);
                    }
                    break;

                // Option screen: volume bar, the two auto-drink percentages (a fixed word when 0),
                // and the mini-map on/off text at fixed design rows 162, 205, 250 and 295.
                case MOption: {
                    if (cover != null) {
                        graphics.drawImage(cover, decWidth >> 1, decHeight >> 1, 3);
                    }
                    drawFrame(graphics, -10, -5, decWidth + 20, decHeight + 10, 0, 16, 16, 1, 5, 0);
                    drawUI(graphics, uiMenu, decWidth / 2, decHeight / 2, 22, -1, null);
                    if (nOffsetX1 == 0) {
                        drawUI(graphics, uiMenu, decWidth / 2 + 68, 162, 15, 2, null);
                    } else {
                        // 音量条按等级裁剪显示
                        short[] aera = {(short) (decWidth / 2 + 68 - 9), (short) 159,
                                (short) (decWidth / 2 + 68 - 9 + 4 + (nOffsetX1 - 1) * 5), (short) 179};
                        drawUI(graphics, uiMenu, decWidth / 2 + 68, 162, 15, 0, null);
                        drawUI(graphics, uiMenu, decWidth / 2 + 68, 162, 15, 1, aera);
                    }
                    String strHp = (int) game.AutoDrink[0] + "%";
                    if (game.AutoDrink[0] == 0) {
                        strHp = "无";
                    }
                    drawDString(strHp, decWidth / 2 + 68 - font.stringWidth(strHp) / 2, 205, graphics, 16777215, 0, 20);
                    String strMp = (int) game.AutoDrink[1] + "%";
                    if (game.AutoDrink[1] == 0) {
                        strMp = "无";
                    }
                    drawDString(strMp, decWidth / 2 + 68 - font.stringWidth(strMp) / 2, 250, graphics, 16777215, 0,
                            20);
                    String strMap;
                    if (nOffsetX4 == 0) {
                        strMap = "关";
                    } else {
                        strMap = "开";
                    }
                    drawDString(strMap, decWidth / 2 + 68 - font.stringWidth(strMap) / 2, 295, graphics, 16777215, 0,
                            20);
                    break;
                }

                case MHelp:
                    if (cover != null) {
                        graphics.drawImage(cover, decWidth >> 1, decHeight >> 1, 3);
                    }
                    drawFrame(graphics, -10, -5, decWidth + 20, decHeight + 10, 0, 16, 16, 1, 5, 0);
                    drawUI(graphics, uiMenu, decWidth / 2, decHeight / 2, 23, -1, null);
                    Dialog.getInstance(game)
                            .drawMessage(graphics, 275, 140, 250, 200, strHelp, nOffset, null, 0, 16777215, true);
                    break;

                case MAbout:
                    Dialog.getInstance(game)
                            .drawMessage(graphics, 10, 4, decWidth - 10, decHeight - 25, strAbout, nOffset, null,
                            16777215, 0, true);
                    drawUI(graphics, uiMenu, decWidth / 2, decHeight / 2, 25, -1, null);
                    break;

                case MSelectPlayer:
                    graphics.drawImage(cover, decWidth >> 1, decHeight >> 1, 3);
                    drawFrame(graphics, -10, -5, decWidth + 20, decHeight + 10, 0, 16, 16, 1, 5, 0);
                    // SelectPlayerType 1 shows the character picked by nOffsetX1 with its scrolled
                    // description; type 0 shows the save slots.
                    if (SelectPlayerType == 1) {
                        if (nOffsetX1 == 0) {
                            drawUI(graphics, uiSelectPlayer1, decWidth / 2, decHeight / 2, nTimer / 3, -1, null);
                        }
                        if (nOffsetX1 == 1) {
                            drawUI(graphics, uiSelectPlayer2, decWidth / 2, decHeight / 2, nTimer / 3, -1, null);
                        }
                        if (nOffsetX1 == 2) {
                            drawUI(graphics, uiSelectPlayer3, decWidth / 2, decHeight / 2, nTimer / 3, -1, null);
                        }
                        SelectPlayerInfo = splitString(PlayerInfo[nOffsetX1], decWidth - 160, false, 0, true);
                        Dialog.getInstance(game).drawMessage(graphics, 80, deltaY, decWidth - 160, decHeight - deltaY - 3 * nLineH, SelectPlayerInfo, nOffset, null, 0, 16777215, true);
                        drawUI(graphics, uiMenu, decWidth / 2, decHeight / 2, 25, -1, null);
                        break;
                    }
                    if (SelectPlayerType == 0) {
                        drawDString("选择存档开始游戏",
                                decWidth / 2 - font.stringWidth("选择存档开始游戏") / 2, 20,
                                graphics, 16777215, 0);
                        if (Rms != null) {
                            Rms.drawRMS(graphics, nOffsetY);
                        }
                        drawUI(graphics, uiMenu, decWidth / 2, decHeight / 2, 25, 0, null);
                    }
                    break;

                case STRun:
                    if (!GrayScreen) {
                        game.draw(graphics);
                        // Title banner: each frame is shown for 3 paints and the banner closes
                        // after all of them, e.g. 8 frames take 24 paints.
                        if (game.showTitle) {
                            drawUI(graphics, uiTitle, decWidth / 2, decHeight / 2, game.showTitleIndex / 3, -1,
                                    null);
                            drawUI(graphics, uiSTRole, decWidth / 2, 200, 1, 3, null);
                            draw5DString(Const.nTitleName[game.showTitleName], decWidth / 2,
                                    (30 - font.getHeight()) / 2 + 200, graphics, 16777215, 0, 17);
                            game.showTitleIndex++;
                            if (game.showTitleIndex == ((short[]) uiTitle.elementAt(1)).length * 3) {
                                game.showTitleIndex = 0;
                                game.showTitle = false;
                            }
                        }
                    } else {
                        Fin_GrayArray(graphics);
                    }
                    if (game.isMenuHide() && strMenu == null) {
                        break;
                    }
                    drawStatus(graphics);
                    break;

                case STPause:
                    drawMusic(graphics, (decHeight - nLineH * 2) / 2);
                    // Returns early, so neither the loading screen nor a dialog covers the pause
                    // image.
                    graphics.drawImage(cover3,decWidth>>1, decHeight>>1, 3);
                    return;

                case STRms:
                    if(cover!=null) {
                        graphics.drawImage(cover, decWidth >> 1, decHeight >> 1, 3);
                    }
                    drawFrame(graphics, -10,-5,decWidth+20,decHeight+10,0,16,16,1,5,0);
                    if (Rms != null) {
                        Rms.draw(graphics);
                    }
                    break;

                case STAnimation: // 开场动画
                    drawMusic(graphics, 0);
                    nAnimationTime++;
                    int kk = nAnimationTime / 3;

                    drawUI(graphics, uiAnimation, decWidth / 2, decHeight / 2, kk, -1, null);

                    // Fade values for two ranges of animation frames: 30-32 give 33, 66, 99, 33-34
                    // give 66, 33, and 152-154 give 33, 66, 99.
                    if ((kk >= 30 && kk <= 34) || (kk >= 152 && kk <= 154)) {
                        if (kk <= 32) {
                            alpha = 33 * (kk - 29);
                        } else if (kk <= 37) {
                            alpha = 33 * (35 - kk);
                        } else {
                            alpha = 33 * (kk - 151);
                        }
                    }

                    GameUI.drawCommand(graphics, "", "跳过", 10, decHeight - 4,
                            0xffffff);

                    break;

                case STMusic: // 封面，等待用户按键
                    graphics.setColor(0);
                    graphics.fillRect(0,0,decWidth,decHeight);
                    graphics.drawImage(cover,decWidth >> 1, decHeight>>1, 3);
                    任意键继续计数器++;
                    // The prompt is hidden on every 20th paint, which makes it blink.
                    if (任意键继续计数器 % 20 != 0) {// 闪烁提示
                        graphics.drawImage(cover3,decWidth >> 1, 435, 3);
                    }
                    break;

                default:
                    break;
                }// switch (nStatus)

                // The loading screen covers the status screen in black and shows the percentage,
                // and during a map load also a spinner, the map name, a level hint (hidden when
                // the line is "0") and one tip.
                if (nLoadPecent > 0 && bLoadShow) {
                    // 加载画面
                    drawMusic(graphics, 0);
                    int Y = decHeight / 4;
                    graphics.setColor(0x00ffffff);
                    graphics.drawString(nLoadPecent + "%", decWidth - 50, decHeight - 30, 0);
                    if (game != null && game.TollGate >= 0) {
                        nLoadingTime++;
                        if (nLoadingTime > 1000) {
                            nLoadingTime = 0;
                        }
                        // Spinner frame advances every 2 paints through 32 frames.
                        int strLength = nLoadingTime / 2 % 32;
                        drawUI(graphics, uiLoading, decWidth / 2, decHeight - 20, strLength, -1, null);

                        //地图名称
                        String strInfo = getSubString(strGameData[7], game.TollGate);
                        int infoWidth = font.stringWidth(strInfo);
                        int x = (decWidth - infoWidth) >> 1;
                        graphics.setColor(0x00ffffff);
                        graphics.drawString(strInfo, x + 2, Y - font.getHeight() / 2, 20);

                        //对此地区的等级建议
                        String levelStr = getSubString(strGameData[16], game.TollGate);
                        if (!levelStr.equals("0")) {
                            String padd = "建议等级 " + levelStr + " 级";
                            int wToLevel = font.stringWidth(padd);
                            x = (decWidth - wToLevel) >> 1;
                            graphics.setColor(0x00ffffff);
                            graphics.drawString(padd, x + 2, Y - font.getHeight()/2 + 30, 20);
                        }

                        //小贴士
                        String[] strLoading = splitString(getSubString(strGameData[9], TipsNum), decWidth -40,false, 0, true);
                        graphics.setColor(0x00ffffff);
                        drawDString("小贴士:", decWidth / 2 - font.stringWidth("小贴士:") / 2,decHeight / 2 - 15, graphics, 0x00ffffff, 0);
                        // Tips that wrap to more than one line go through the dialog box; a single
                        // line is centred directly.
                        if (strLoading.length > 1) {
                            Dialog.getInstance(game).drawMessage(graphics, 20, decHeight / 2 + 10, decWidth - 40, 150, strLoading, 0, null, 16777215, 0, false);
                        } else {
                            drawDString(getSubString(strGameData[9], TipsNum), decWidth / 2- font.stringWidth(getSubString(strGameData[9], TipsNum)) / 2, decHeight / 2 + 10, graphics, 0x00ffffff, 0);
                        }
                    }
                } else if (Dialog.strInfo != null) {
                    Dialog.getInstance(game).draw(graphics);
                }
            }
        } catch (Exception e) {
        }
    }

    void playSound(int sound) {
        // Plays sound effect `sound` from slot sound - 20 once, unless it is already in state 400;
        // sound must be above 20 and its slot filled by Fin_LoadMusic.
        try {
            if (bSound && nplayer[sound - 20].getState() != 400) {
                nplayer[sound - 20].setLoopCount(1);
                nplayer[sound - 20].realize();
                VolumeControl v = nplayer[sound - 20]
                        .getControl("VolumeControl");
                if (v != null) {
                    switch (soundLevel) {
                    case 1:
                        v.setLevel(20);
                        break;
                    case 2:
                        v.setLevel(40);
                        break;
                    case 3:
                        v.setLevel(60);
                        break;
                    case 4:
                        v.setLevel(80);
                        break;
                    }
                }
                nplayer[sound - 20].prefetch();
                nplayer[sound - 20].start();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Music on slot 0: -1 stops and frees it, and another id loads it unless that track is already
     * loaded. A player in state 400 only gets its volume updated; otherwise the track and loop
     * count are recorded for resume and playback starts. Nothing happens while bSound is false.
     */
    public void playSound(int sound, int cycle) {
        try {
            if (bSound) {
                if (sound == -1) {
                    if (nplayer[0] != null) {
                        nplayer[0].stop();
                        nplayer[0].close();
                        nplayer[0] = null;
                    }
                } else {
                    if (nplayer[0] == null) {
                        this.Fin_LoadMusic(sound);
                    } else {
                        if (nSoundIndex != sound) {
                            nplayer[0].deallocate();
                            nplayer[0].close();
                            nplayer[0] = null;
                            this.Fin_LoadMusic(sound);
                        }
                    }

                    if (nplayer[0].getState() == 400) {
                        VolumeControl c = nplayer[0].getControl("VolumeControl");
                        if (c != null) {
                            switch (soundLevel) {
                            case 1:
                                c.setLevel(20);
                                break;
                            case 2:
                                c.setLevel(40);
                                break;
                            case 3:
                                c.setLevel(60);
                                break;
                            case 4:
                                c.setLevel(80);
                                break;
                            }
                        }
                    } else {
                        nSoundIndex = (byte) sound;
                        nSoundCount = (byte) cycle;
                        nplayer[0].setLoopCount(cycle);
                        nplayer[0].realize();
                        VolumeControl v = nplayer[0]
                                .getControl("VolumeControl");
                        if (v != null) {
                            switch (soundLevel) {
                            case 1:
                                v.setLevel(20);
                                break;

                            case 2:
                                v.setLevel(40);
                                break;

                            case 3:
                                v.setLevel(60);
                                break;

                            case 4:
                                v.setLevel(80);
                                break;
                            }
                        }
                        nplayer[0].start();
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    public void pointerDragged(float x, float y) {
        // Moves the pending touch only while a finger is down, so a drag after release cannot
        // revive a consumed touch.
        if (nPoint <= 0) {
            Log.d("dragged", "nPoint=0");
        } else {
            nPointX = (short) x;
            nPointY = (short) y;
        }

    }

    /**
     * Small arrow zones at the bottom centre scroll up or down by a synthetic press and release,
     * and only while scrolling that way is possible.
     */
    void pointerMessage(int xx, int yy) {
        int orgx = decWidth / 2;
        if (nOffset > 0) {
            if (isInRect(new int[] {orgx - 8, decHeight - 8, orgx - 1, decHeight}, xx, yy)) {
                keyPressed(KEY_UP_ARROW);
                keyReleased(KEY_UP_ARROW);
            }
        }

        if (nOffset + 1 < nMaxH) {
            if (isInRect(new int[] {orgx + 1, decHeight - 16, orgx + 8, decHeight}, xx, yy)) {
                keyPressed(KEY_DOWN_ARROW);
                keyReleased(KEY_DOWN_ARROW);
            }
        }
    }

    public void pointerPressed(float x, float y) {
        // Records the touch and marks a finger down; while paused a touch inside the screen
        // resumes the game.
        nPointX = (short) x;
        nPointY = (short) y;
        nPoint = 1;
        if (nStatus == STPause) {
            if (isInRect(new int[] {0, 0, decWidth, decHeight}, nPointX, nPointY)) {
                nKey = KEY_PAUSE;
            }
            Fin_turnStatus(nKey);
        }
    }

    public void pointerReleased(float x, float y) {
        // Only lifts the finger; the position stays pending until getPointer reports it once.
        Log.d("released", "nPoint=0");
        nPoint = 0;
    }

    /**
     * Rebuilds game.dibInfo so that character classes keep only the images of the selected
     * character. Entries set to -1 are skipped by the later counting, so those images are not
     * loaded; other classes keep all their images.
     */
    public void releaseNoUseClass() {
        try {
            if (game.dibInfo != null) {
                short keep[] = new short[game.dibInfo.length];
                if (0 != 0) {
                    for (int i = 0; i < keep.length; ++i) {
                        keep[i] = -1;
                    }
                } else {
                    // keep starts as a copy, so entries not touched below stay as they are.
                    keep = game.dibInfo.clone();
                }
                for (int i = 0; i < game.nObjItem[1].length; ++i) {
                    short index = game.nObjItem[1][i];
                    // 角色类对象：只保留当前所选角色的图片
                    if ((nObjSpeed[index] >> 4 & 0x3f) == 1) {

                        for (int j = 0; j < nObjPos[index].length; ++j) {
                            for (int k = 0; k < nObjPos[index][j].length; ++k) {
                                for (int l = 0; l < nFramePos[nObjPos[index][j][k]].length; ++l) {
                                    int imgId = getUIImageId(nObjPos[index][j], k,l);
                                    for (int n = 0; n < game.dibInfo.length; ++n) {
                                        if (imgId == game.dibInfo[n]) {
                                            if (0 != 0) {
                                                keep[n] = game.dibInfo[n];
                                            } else {
                                                keep[n] = -1;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        index = game.nObjItem[1][game.SelectPlayer];

                        for (int j = 0; j < nObjPos[index].length; ++j) {
                            for (int k = 0; k < nObjPos[index][j].length; ++k) {
                                for (int l = 0; l < nFramePos[nObjPos[index][j][k]].length; ++l) {
                                    int imgId = getUIImageId(nObjPos[index][j], k,
                                            l);

                                    for (int n = 0; n < game.dibInfo.length; ++n) {
                                        if (imgId == game.dibInfo[n]) {
                                            keep[n] = game.dibInfo[n];
                                        }
                                    }
                                }
                            }
                        }
                    } else if ((nObjSpeed[index] >> 4 & 0x3f) != 1) {
                        for (int j = 0; j < nObjPos[index].length; ++j) {
                            for (int k = 0; k < nObjPos[index][j].length; ++k) {
                                for (int l = 0; l < nFramePos[nObjPos[index][j][k]].length; ++l) {
                                    int imgId = getUIImageId(nObjPos[index][j], k,
                                            l);
                                    for (int n = 0; n < game.dibInfo.length; ++n) {
                                        if (imgId == game.dibInfo[n]) {
                                            keep[n] = game.dibInfo[n];
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                game.dibInfo = keep;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void replaceUI(int i, int ii) {
        // Moves swap group i from its current column to column ii: the old image's count drops,
        // the new one's rises, and a purge pass loads or unloads them. bDrawLoad is cleared around
        // the pass, so no loading percentage shows.
        if (huanImageId != null) {
            short x = huanImageId[i][huanImageIndex[i]];
            short y = huanImageId[i][ii];
            nImgCount[x] -= 1;
            nImgCount[y] += 1;
            huanImageIndex[i] = (short) ii;
            bDrawLoad = false;
            resetDib(null, null, 2, false);
            bDrawLoad = true;
        }
    }

    boolean resLoadData(int n, Vector vctData) {
        // Reads data set n from the data-set file: a field count, a record count, default names
        // and tags, then fixed-size string and int arrays per record. Record k ends up at 2 + 2k
        // and 3 + 2k, the layout vecGetSetData expects. Read errors leave a partial vector, and
        // the method always returns true.
        vctData.removeAllElements();

        InputStream Stream = null;
        try {
            Stream = GameActivity.getInstance().getAssets().open(strDataSets);
        } catch (IOException e) {
            e.printStackTrace();
        }
        DataInputStream inputStream = new DataInputStream(Stream);

        try {
            inputStream.skip(nResPos[1][n]);
            short length = inputStream.readShort();
            short length2 = inputStream.readShort();
            String strArry1[] = (String[]) loadData(inputStream, length, DT_STRING);
            int iGameData[] = (int[]) loadData(inputStream, length, DT_INT);
            vctData.addElement(strArry1);
            vctData.addElement(iGameData);

            short strLength = inputStream.readShort();
            short intLength = inputStream.readShort();
            for (int i = 0; i < length2; i++) {
                String strArry2[] = new String[strLength];
                for (int j = 0; j < strLength; j++) {
                    strArry2[j] = inputStream.readUTF();
                }
                vctData.addElement(strArry2);

                iGameData = new int[intLength];
                for (int j = 0; j < iGameData.length; j++) {
                    iGameData[j] = inputStream.readInt();
                }
                vctData.addElement(iGameData);
            }
        } catch (Exception ex) {
        }

        try {
            inputStream.close();
        } catch (Exception ex) {
        }

        return true;
    }

    boolean resLoadMap(int nTollGate, Games games, boolean bKeep) {
        // Loads map nTollGate into games, replacing the previous map. Returns false only for a map
        // index outside offset table 5; read errors are swallowed and the fields read so far are
        // kept.
        nMap = nTollGate;

        freeMap(games);

        boolean bRet = true;

        nLoadPecent = -1;

        if (nResPos[5] == null
                || nMap < 0 || nMap >= nResPos[5].length) {
            return false;
        }

        String strFileName = "resmap" + nMap + ".bin";

        // Any status except STLogo shows the loading screen from 10% and picks a random tip.
        if (nStatus >= 1) {
            TipsNum = (byte) game.getRand(6);
            nLoadPecent = 10;// 先显示10%
        }
        InputStream Stream = null;
        try {
            Stream = GameActivity.getInstance().getAssets().open(strFileName);
        } catch (IOException e) {
            e.printStackTrace();
        }
        DataInputStream inputStream = new DataInputStream(Stream);
        try {
            games.strName = inputStream.readUTF();

            games.dibInfo = (short[]) loadData(inputStream, 0, DT_SHORT);

            games.frameInfo = (short[]) loadData(inputStream, 0, DT_SHORT);

            String strArry1[] = (String[]) loadData(inputStream, 0, DT_STRING);

            int iGameData[] = (int[]) loadData(inputStream, 0, DT_INT);

            // The fixed 12-byte header that the size formulas below read.
            games.mapInfo = new byte[12];

            inputStream.read(games.mapInfo);

            games.nMask = (int[]) loadData(inputStream, 5, DT_INT);

            int length = inputStream.readShort();
            if (length > 0) {
                // Map items are stored as pairs of shorts, so the stored count is doubled.
                games.mapItem = (short[]) loadData(inputStream, length * 2, DT_SHORT);
            }

            for (int i = 0; i < 2; i++) {
                length = inputStream.readShort();

                games.nObjItem[i] = new short[length];

                for (int j = 0; j < length; j++) {
                    games.nObjItem[i][j] = inputStream.readShort();
                }
            }

            length = inputStream.readShort();

            // Row 0 of the item tables holds the strings and ints read earlier; the following rows
            // come from the file.
            games.strItemInfo = new String[length + 1][];
            games.nItemInfo = new int[length + 1][];

            games.strItemInfo[0] = strArry1;
            games.nItemInfo[0] = iGameData;
            for (int i = 0; i < length; i++) {
                games.strItemInfo[i + 1] = (String[]) loadData(inputStream, 0, DT_STRING);
                games.nItemInfo[i + 1] = (int[]) loadData(inputStream, 0, DT_INT);
            }

            short nCountW = inputStream.readByte();
            short nCountH = inputStream.readByte();
            // Tile counts are unsigned bytes, e.g. a stored -56 means 200.
            if (nCountW < 0) {
            	nCountW += 256;
			}
            if (nCountH < 0) {
            	nCountH += 256;
			}

            games.nMapData = new int[nCountH][];

            for (int i = 0; i < nCountH; i++) {
                games.nMapData[i] = (int[]) loadData(inputStream, nCountW, DT_INT);
            }

            // Sizes derived from header bytes 6 to 9 and the tile counts, stored with the counts
            // themselves in nWorkData[8..11].
            games.nWorkData[8] = (short) (games.mapInfo[6] * nCountW + games.mapInfo[9] * nCountH);
            games.nWorkData[9] = (short) (games.mapInfo[8] * nCountH + games.mapInfo[7] * nCountW);
            games.nWorkData[10] = nCountW;
            games.nWorkData[11] = nCountH;
        } catch (Exception ex) {
        }

        try {
            inputStream.close();
            Fin_LoadData();
            // bKeep true gives t = 3, which counts the map's resources and loads them; false only
            // counts them.
            resetDib(games.dibInfo, games.frameInfo, bKeep ? 3 : 1, true);
            if (nLoadPecent != -1) {
                nLoadPecent = 100;
                nLoadPecent = -1;
            }
        } catch (Exception ex) {
        }

        return bRet;
    }

    byte[] resLoadRes(int n) {
        // Returns the bytes of raw file n from the files asset, whose record starts with a short
        // length; read errors are swallowed and give null or a partly filled array.
        byte[] data = null;

        InputStream Stream = null;
        try {
            Stream = GameActivity.getInstance().getAssets().open(strFiles);

        } catch (IOException e) {
            e.printStackTrace();
        }
        DataInputStream inputStream = new DataInputStream(Stream);
        try {
            inputStream.skip(nResPos[2][n]);
            data = new byte[inputStream.readShort()];
            inputStream.read(data);
        } catch (Exception ex) {
        }

        try {
            inputStream.close();
        } catch (Exception ex) {
        }

        return data;
    }

    void resLoadTri(boolean flag) {
        // For every map, reads just far enough through its file to find the item count, and sets
        // nNPCStatus[i] to that count plus one entries, all 1. The field order must match
        // resLoadMap's.
        if (nResPos[5] == null || !flag) {
            return;
        }

        for (int i = 0; i < nResPos[5].length; i++) {
            String strFileName = "resmap" + i + ".bin";

            InputStream Stream = null;
            try {
                Stream = GameActivity.getInstance().getAssets().open(strFileName);
            } catch (IOException e) {
                e.printStackTrace();
            }
            DataInputStream inputStream = new DataInputStream(Stream);

            try {
                inputStream.readUTF();
                loadData(inputStream, 0, DT_SHORT);
                loadData(inputStream, 0, DT_SHORT);
                loadData(inputStream, 0, DT_STRING);
                loadData(inputStream, 0, DT_INT);
                loadData(inputStream, 12, DT_BYTE);
                loadData(inputStream, 5, DT_INT);

                int length = inputStream.readShort();
                if (length > 0) {
                    loadData(inputStream, length * 2, DT_SHORT);
                }
                for (int j = 0; j < 2; j++) {
                    length = inputStream.readShort();
                    for (int k = 0; k < length; k++) {
                        inputStream.readShort();
                    }
                }

                length = inputStream.readShort();
                game.nNPCStatus[i] = new byte[length + 1];
                for (int j = 0; j < game.nNPCStatus[i].length; j++) {
                    game.nNPCStatus[i][j] = 1;
                }
            } catch (Exception ex) {
            }

            try {
                inputStream.close();
            } catch (Exception ex) {
            }
        }
    }

    boolean resLoadUI(int nTollGate, Vector vctData, boolean bKeep) {
        // Releases the set's old counts, reads three short arrays (image ids, frame ids, frame
        // sequence) and stores them as [images, sequence, frames]. bKeep true also loads the
        // resources; false only counts them for a later purge pass.
        freeUI(vctData, 0);

        InputStream Stream = null;
        try {
            Stream = GameActivity.getInstance().getAssets().open(strUIResource);
        } catch (IOException e) {
            e.printStackTrace();
        }
        DataInputStream inputStream = new DataInputStream(Stream);

        short sGameData1[] = null;
        short sGameData2[] = null;

        try {
            inputStream.skip(nResPos[4][nTollGate]);
            sGameData1 = (short[]) loadData(inputStream, 0, DT_SHORT);
            sGameData2 = (short[]) loadData(inputStream, 0, DT_SHORT);
            short sGameData3[] = (short[]) loadData(inputStream, 0, DT_SHORT);

            vctData.addElement(sGameData1);
            vctData.addElement(sGameData3);
            vctData.addElement(sGameData2);

        } catch (Exception ex) {
        }

        try {
            // Each UI set adds 5% while the total stays below 100, e.g. 90 becomes 95 but 95 stays
            // 95.
            if (nStatus >= 1 && bDrawLoad && nLoadPecent + 5 < 100) {
                nLoadPecent += 5;
            }
            inputStream.close();
            resetDib(sGameData1, sGameData2, bKeep ? 3 : 1, false);
        } catch (Exception ex) {
        }
        return true;
    }

    // dibInfo:图片编号，frameInfo:帧编号；t的位1为增加引用，位2为释放/加载资源
    void resetDib(short dibInfo[], short frameInfo[], int t, boolean isMap) {
        // Reference-counts images and frames: bit 1 of t raises the counts for the ids given,
        // otherwise it lowers them. Bit 2 then unloads what is at zero or below and loads what is
        // positive but missing. Map image ids are skipped in the first loop and counted from
        // game.dibInfo only during the bit-2 pass.
        if (!isMap && dibInfo != null) {
            for (int i = 0; i < dibInfo.length; ++i) {
                short v = dibInfo[i];
                if (v >= 0 && v < drawImg.length) {
                    if ((t & 1) != 0) {
                        nImgCount[v] = (byte) (nImgCount[v] + 1);
                    } else
                        nImgCount[v] = (byte) (nImgCount[v] - 1);
                }
            }
        }

        if (frameInfo != null) {
            for (int i = 0; i < frameInfo.length; ++i) {
                short v = frameInfo[i];
                if (v >= 0 && v < nFramePos.length) {
                    if ((t & 1) != 0) {
                        nFramCount[v] = (byte) (nFramCount[v] + 1);
                    } else
                        nFramCount[v] = (byte) (nFramCount[v] - 1);
                }
            }
        }

        if ((t & 2) == 2) {
            int load = 0;
            for (int i = 0; i < nFramCount.length; ++i) {
                if (nFramCount[i] <= 0) {
                    nFramePos[i] = null;
                } else if (nFramePos[i] == null) {
                    ++load;
                }
            }

            if (load > 0) {
                try {
                    int cnt = 0;
                    InputStream is = GameActivity.getInstance().getAssets().open(resFrame);

                    DataInputStream dis = new DataInputStream(is);
                    // Frame records are read in one forward pass: each needed record is parsed,
                    // which moves past it, and every other one is skipped by the gap to the next
                    // offset. This holds only if offsets ascend and each record is exactly that
                    // long.
                    dis.skipBytes(nResPos[6][0]);

                    for (int i = 0; i < nFramCount.length; ++i) {
                        if (nFramCount[i] > 0 && nFramePos[i] == null) {
                            nFramePos[i] = (int[]) loadData(dis, 0, DT_INT);
                            ++cnt;
                        } else if ((i + 1) < nFramCount.length) {
                            dis.skipBytes(nResPos[6][i + 1] - nResPos[6][i]);
                        }
                    }

                    dis.close();
                } catch (Exception e) {
                }
            }

            int size = 0;
            if (isMap) {
                // Map images are trimmed to the selected character before counting, so other
                // characters' images are never loaded.
                releaseNoUseClass();
                for (int i = 0; i < game.dibInfo.length; ++i) {
                    short v = game.dibInfo[i];
                    if (v >= 0 && v < drawImg.length) {
                        if ((t & 1) != 0) {
                            nImgCount[v] = (byte) (nImgCount[v] + 1);
                        } else
                            nImgCount[v] = (byte) (nImgCount[v] - 1);
                    }
                }

                for (int i = 0; i < nImgCount.length; ++i) {
                    if (nImgCount[i] <= 0) {
                        drawImg[i] = null;
                    } else if (drawImg[i] == null) {
                        ++size;
                    }
                }
            } else {
                for (int i = 0; i < nImgCount.length; ++i) {
                    if (nImgCount[i] <= 0) {
                        drawImg[i] = null;
                    } else if (drawImg[i] == null) {
                        ++size;
                    }

                }
            }

            if (size > 0) {
                try {
                    if (nStatus >= 1 && nLoadPecent <= 0 && bDrawLoad) {
                        nLoadPecent = 10;
                    }

                    int add = 0;
                    // Progress covers what is left of 100, e.g. starting at 10 with 9 images to
                    // load, the third image shows 10 + 90 * 3 / 9 = 40.
                    int percent = 100 - nLoadPecent;
                    for (int i = 0; i < nImgCount.length; ++i) {
                        if (nImgCount[i] > 0 && drawImg[i] == null) {
                            drawImg[i] = Image.createImage("/" + i
                                    + ".png");

                            ++add;
                            if (nStatus >= 1 && bDrawLoad) {
                                nLoadPecent = (byte) (100 - percent + percent * add / size);
                                // Each image triggers a repaint so the percentage can move.
                                update();
                            }

                            if(nLoadPecent%2==0) {
                                System.gc();
                            }
                        }
                    }

                    if (nLoadPecent >= 0 && bDrawLoad && !BIsLoading) {
                        nLoadPecent = -1;
                    }
                    nLoadPecent = -1;
                } catch (Exception e) {
                }
            }
        }
    }

    // 开场：加载界面资源后进入封面，然后进入主循环
    @Override
    public void run() {
        // Logo countdown of 5 passes: the fifth loads the menu frame set, sets STStart with a
        // black cover and leaves the loop, so only four repaints happen.
        bLoadShow = false;
        nTimer = 5;
        while (nTimer > 0) {
            nTimer--;
            nLogoTime++;
            if (nTimer <= 0) {
                resLoadUI(2, uiMenu, false);
                nStatus = STStart;
                startCover = 1;
                break;
            }
            update();
        }

        // Scale factors need the design size from the constructor.
        px = (float) screenWidth / decWidth;
        py = (float) screenHeight / decHeight;

        System.gc();

        bLoadShow = true;

        resLoadUI(0, uiAnimation, false);
        resLoadUI(1, uiImg, false);
        resLoadUI(9, uiLoading, false);
        resLoadUI(11, uiSelectPlayer1, false);
        resLoadUI(12, uiSelectPlayer2, false);
        resLoadUI(13, uiSelectPlayer3, false);
        resLoadUI(14, uiSelectPlayer4, false);
        // uiStartMenuA comes last with bKeep true, so its purge pass also loads the sets counted
        // above.
        resLoadUI(4, uiStartMenuA, true);
        clearKey();
        clearPointer();

        int nCount = 0;
        nStatus = STMusic;
        // The game gets one slot per map listed in offset table 5, or 0 when that table is
        // missing.
        game = new Games(this, nResPos[5] != null ? nResPos[5].length : nCount);
        Rms = new RMSMg(game);
        Rms.Fin_init();
        Rms.loadSetting();
        // The stored sound level seeds nOffset, which the cover screen adjusts and applies when
        // confirmed.
        this.nOffset = this.soundLevel;

        initGame = true;
        try {
            long time;
            long thistime = System.currentTimeMillis();

            // Main loop: input is polled even while asleep so a key can resume the game; otherwise
            // world update and repaint follow. Each pass sleeps up to 50 ms total, e.g. a 20 ms
            // pass sleeps 30 ms.
            while (!bStopThread) {
                this.updateKeyStates();
                if (bSleepThread) {
                    sleep(50);
                } else {
                    this.updateWorld();
                    this.update();
                }
                time = System.currentTimeMillis();
                if (time - thistime < 50) {
                    Thread.sleep(50 - (time - thistime));
                }
                thistime = System.currentTimeMillis();
                this.nTimer++;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void runLoop(int nCount, int key, int pointer) {
        // Scrolling text screen: fixed up and down arrows plus the two bottom corners as confirm
        // and back. Up/down scroll without wrap, and either corner sets PressKey so updateWorld
        // returns to nOldStatus.
        nMaxH = (short) nCount;
        setPointerRect(0, 320, 340, 40, 40, KEY_UP_ARROW);
        setPointerRect(1, 450, 340, 40, 40, KEY_DOWN_ARROW);
        setPointerRect(2, 0, decHeight - 80, 80, 80, KEY_SOFTKEY1);
        setPointerRect(3, decWidth - 80,  decHeight - 80, 80, 80,KEY_SOFTKEY2);

        if (pointer != 0) {
            key = PointerArea(pointer >> 16, pointer & 0xFFFF);
        }

        if (key != 0) {
            nOffset = runLRUD(nOffset, nCount, key, 2);
            switch (key) {
                case KEY_CLEAR: // 返回
                case KEY_SOFTKEY2:
                    PressKey = true;
                    clearKey();
                    clearPointer();
                    game.bUpdate = 127;
                    break;
                case KEY_SOFTKEY1:
                case KEY_NUM5:
                case KEY_SOFTKEY3:
                    PressKey = true;
                    clearKey();
                    clearPointer();
                    game.bUpdate = 127;
                    break;
            }
        }
    }

    public void runOption(int key, int pointer) {
        // Option screen input. A tap selects a row, then left and right arrow zones on that row
        // step its value, and a tap on the arrow position already steps it in the same frame.
        // Up/down move rows with wrap, and left/right change values with wrap.
        setPointerRect(0, 0, decHeight - 80, 80, 80, KEY_SOFTKEY1); // 确定

        if (pointer != 0) {
            int x = pointer >> 16;
            int y = pointer & 0xFFFF;
            int p = getPointerNum(x, y, 4, 1, decWidth / 2 - 110, 160, 220, 45,
                    0, 0);
            if (p != -1) {
                nOffsetY = (short) p;
            }
            setPointerRect(2, decWidth / 2, nOffsetY * 45 + 160, 60, 40,KEY_LEFT_ARROW);
            setPointerRect(3, decWidth / 2 + 75, nOffsetY * 45 + 160, 60, 40,  KEY_RIGHT_ARROW);
            key = PointerArea(x, y);

        }

        if (key != 0) {
            nOffsetY = runLRUD(nOffsetY, 4, key, 6);

            switch (nOffsetY) {
            case 0:
                nOffsetX1 = runLRUD(nOffsetX1, 5, key, 5);
                // Volume applies at once. Level 0 stops the music by enabling bSound just for the
                // stop call, and other levels restart the menu track or the current map's track
                // from sound.
                soundLevel = (byte) nOffsetX1;
                if (soundLevel > 0) {
                    savedSoundLevel = soundLevel;
                    bSound = true;
                    System.out.println("soundtrue1");
                    if (nOldStatus == STMenu) {
                        this.playSound(0, -1);
                    } else {
                        this.playSound(sound[this.game.TollGate], -1);
                    }
                } else {
                    savedSoundLevel = soundLevel;
                    bSound = true;
                    System.out.println("soundtrue2");
                    this.playSound(-1, -1);
                    bSound = false;
                }
                break;

            case 1:
                // Thresholds step by 10 from 0 to 90 with wrap, e.g. 90 then right gives 0.
                nOffsetX2 = runLRUD(nOffsetX2, 10, key, 5);
                this.game.AutoDrink[0] = (byte) (nOffsetX2 * 10);
                break;

            case 2:
                nOffsetX3 = runLRUD(nOffsetX3, 10, key, 5);
                this.game.AutoDrink[1] = (byte) (nOffsetX3 * 10);
                break;

            case 3:
                // The mini-map toggles between 0 and 1 and is rebuilt right away.
                nOffsetX4 = runLRUD(nOffsetX4, 2, key, 5);
                this.game.miniMapSize = (byte) nOffsetX4;
                this.game.initMiniMap();
                break;
            }
            clearKey();
            clearPointer();
            switch (key) {
            case KEY_CLEAR: // 返回
            case KEY_SOFTKEY2:
                PressKey = true;
                clearKey();
                clearPointer();
                game.bUpdate = 127;
                break;
            case KEY_SOFTKEY1:
            case KEY_NUM5:
            case KEY_SOFTKEY3:
                PressKey = true;

                clearKey();
                clearPointer();
                game.bUpdate = 127;
                break;
            }
        }
    }

    public void runSelectPlayer(int key, int pointer) {
        // Scroll range is the description lines plus 3 minus the lines that fit below deltaY,
        // never below 0; e.g. 20 lines with 13 fitting give 10.
        int nCount = SelectPlayerInfo.length + 3 - (decHeight - deltaY) / nLineH;
        if (nCount < 0) {
            nCount = 0;
        }
        nMaxH = (short) nCount;
        setPointerRect(1, 0, decHeight - 80, 80, 80, KEY_SOFTKEY1);
        setPointerRect(0, decWidth - 80,  decHeight - 80, 80, 80,KEY_SOFTKEY2);
        if (pointer != 0) {
            int x = pointer >> 16;
            int y = pointer & 0xFFFF;
            key = PointerArea(x, y);
            // The character arrows are set after key is resolved, so they take effect from the
            // next tap.
            if (SelectPlayerType == 1) {
                setPointerRect(1, 0, decHeight - 80, 80, 80, KEY_SOFTKEY1);
                setPointerRect(0, decWidth - 80,  decHeight - 80, 80, 80,KEY_SOFTKEY2);
                setPointerRect(2, 170, 100, 80, 50, KEY_NUM4);
                setPointerRect(3, 170, 210, 80, 50, KEY_NUM6);
            } else if (SelectPlayerType == 0) {
                setPointerRect(0, decWidth - 80,  decHeight - 80, 80, 80,KEY_SOFTKEY2);
                // Three slot columns 200 px wide from decWidth / 2 - 300; a tap on one selects it
                // and confirms at once.
                int p = getPointerNum(x, y, 1, 3, decWidth / 2 - 300, decHeight / 2 - 185,
                        200, 370, 0, 0);
                if (p != -1) {
                    nOffsetY = (short) p;
                    key = KEY_SOFTKEY1;
                    clearPointer();
                }
                for (int i = 0; i < 3; i++) {//删除存档按钮
                    // Each non-empty slot (name not StrWords[81]) has a delete button at piece i +
                    // 3 of uiMenu frame 20, hit within ±70 by ±21 px, and is cleared only after
                    // the user confirms.
                    if (RMSMg.nStrSave[i].equals(this.game.StrWords[81])) {
                        continue;
                    }

                    short[] aera = Fin_getFrame(null, uiMenu, decWidth / 2, decHeight / 2, 20, i + 3);
                    int w = 70;
                    int h = 21;
                    if (x <= aera[0] + w && x >= aera[0] - w && y <= aera[1] + h && y >= aera[1] - h) {
                        clearPointer();
                        if (Dialog.getInstance(game).ask("是否删除存档？", 0)) {
                            clearPointer();
                            RMSMg.nStrSave[i] = this.game.StrWords[81];
                            this.Rms.saveSetting();
                        }
                    }
                }
            }
        }
        if (key != 0) {
            if (SelectPlayerType == 1) {
                int ii = nOffsetX1;
                // Left and right change character with wrap over 3, and a change resets the
                // description scroll.
                nOffsetX1 = runLRUD(nOffsetX1, 3, key, 5);
                if (nOffsetX1 != ii) {
                    nOffset = 0;
                }

                clearKey();
                clearPointer();
                nOffset = runLRUD(nOffset, nCount, key, 2);
                switch (key) {
                case KEY_CLEAR: // 返回
                case KEY_SOFTKEY2:
                    PressKey = true;
                    SelectPlayerType = 0;

                    clearKey();
                    clearPointer();
                    ClearPointerRect();
                    game.bUpdate = 127;
                    break;
                case KEY_SOFTKEY1:
                case KEY_NUM5:
                case KEY_SOFTKEY3:
                    PressKey = true;
                    // nOffsetX2 1 tells updateWorld to start a new game with the chosen character.
                    nOffsetX2 = 1;

                    clearKey();
                    clearPointer();
                    ClearPointerRect();
                    game.bUpdate = 127;
                    break;

                }
            } else if (SelectPlayerType == 0) {
                nOffsetY = runLRUD(nOffsetY, 3, key, 2);
                clearKey();
                clearPointer();
                switch (key) {
                case KEY_CLEAR: // 返回
                case KEY_SOFTKEY2:
                    PressKey = true;
                    nOffsetX2 = 2;

                    clearKey();
                    clearPointer();
                    ClearPointerRect();
                    game.bUpdate = 127;
                    break;
                case KEY_SOFTKEY1:
                case KEY_NUM5:
                case KEY_SOFTKEY3:
                    PressKey = true;
                    // An occupied slot is loaded right away (nOffsetX2 3), while an empty one
                    // moves on to character choice.
                    if(!RMSMg.nStrSave[nOffsetY].equals(this.game.StrWords[81])) {
                        nOffsetX2 = 3;
                        BIsLoading = true;
                        if (!Rms.loadGame(nOffsetY + 1)) {
                            Rms.pass = 2;
                            Dialog.getInstance(game).alert(getSubString(strGameData[4], 2),null,2);
                        } else {

                            Rms.pass = 1;
                            Rms.loadWarehouse();
                            Rms.loadSetting();
                        }
                        BIsLoading = false;
                    }else{
                        SelectPlayerType = 1;
                    }
                    clearKey();
                    clearPointer();
                    ClearPointerRect();
                    game.bUpdate = 127;
                    break;

                }
            }
        }
    }

    /**
     * 按偏移量调整颜色各分量，并限制在0~255范围内
     */
    void setColor(Graphics g, int color, int bf) {
        // Shifts all three channels by bf and clamps each to 0..255; e.g. 0xF0A010 with bf 20
        // gives red 255, green 180, blue 36.
        int[] rgb = new int[3];
        for (int i = 0; i < 3; i++) {
            rgb[i] = color >> 8 * i & 0x00FF;
            rgb[i] += bf;
            rgb[i] = Math.min(255, Math.max(0, rgb[i]));
        }
        g.setColor(rgb[2], rgb[1], rgb[0]);
    }

    public void setPointer(short nPointX, short nPointY) {
        // Packs the position into currentPoint as x << 16 | y, the same format getPointer returns.
        this.nPointX = nPointX;
        this.nPointY = nPointY;
        currentPoint = this.nPointX << 16 | this.nPointY;
    }

    void setPointerRect(int idx, int x, int y, int w, int h,
                        int align) {
        // Stores the target as corners x, y and x + w, y + h; a key code of 0 leaves it inactive.
        pointerRect[idx][0] = x;
        pointerRect[idx][1] = y;
        pointerRect[idx][2] = x + w;
        pointerRect[idx][3] = y + h;
        pointerRect[idx][4] = align;
    }

    public void showNotify() {
        // Wakes the loop and requests a full redraw but keeps STPause; the game resumes on the
        // next key or touch.
        bSleepThread = false;
        sms_canvas = false;
        if (game != null) {
            game.bUpdate = 127;
        }
    }

    void sleep(int millis) {
        try {
            Thread.sleep(millis);
        } catch (Exception e) {
        }
    }

    String[] splitString(String strInfo, int len, boolean longShow,
                         int offset, boolean b) {
        // Wraps text to lines narrower than len px, breaking also at '\n' and at character code 36
        // ('$'). b true measures the whole line with the font; false adds character widths plus 2
        // for codes 1 to 125 and the font height for others. offset narrows only the first line,
        // and longShow excludes '&' control characters from the width.
        Vector vector = new Vector();
        int nLength = strInfo.length();
        String aString = "";
        int dif = 0;
        int maxLen = 0;
        for (int a = 0; a < nLength; a++) {
            if (strInfo.charAt(a) == '\n' || strInfo.charAt(a) == 36) {
                maxLen = 0;
                vector.addElement(aString);
                aString = "";
            } else {
                if (longShow
                        && (strInfo.charAt(a) == '&'
                        || strInfo.charAt(a) == '|'
                        || a > 0 && strInfo.charAt(a - 1) == '&')) {
                    dif += font.stringWidth(String.valueOf(strInfo.charAt(a)));
                }
                String tempRow = aString + strInfo.charAt(a);
                if (b) {
                    if (font.stringWidth(tempRow) - dif
                            + offset >= len) {
                        offset = 0;
                        dif = 0;
                        vector.addElement(aString);
                        aString = "" + strInfo.charAt(a);
                    } else {
                        aString = tempRow;
                    }
                } else {
                    int charWidth;
                    if (strInfo.charAt(a) > 0 && strInfo.charAt(a) < 126) {
                        charWidth = font.charWidth(strInfo.charAt(a)) + 2;
                    } else {
                        charWidth = font.getHeight();
                    }
                    maxLen += charWidth;
                    // e.g. len 100 with 12-px characters: the ninth character brings the sum to
                    // 108 and starts a new line, so 8 fit per line.
                    if (maxLen - dif + offset >= len) {
                        offset = 0;
                        maxLen = charWidth;
                        dif = 0;
                        vector.addElement(aString);
                        aString = "" + strInfo.charAt(a);
                    } else {
                        aString = tempRow;
                    }
                }
            }
        }

        // A forced break keeps an empty line, but nothing is added for an empty tail, so "" gives
        // no lines.
        if (aString.length() > 0) {
            vector.addElement(aString);
        }
        String strList[] = new String[vector.size()];

        for (int i = 0; i < vector.size(); i++) {
            strList[i] = (String) vector.elementAt(i);
        }
        vector.removeAllElements();

        return strList;
    }

    public void update() {
        // Only requests a repaint; the drawing is done in paint.
        GameThread.getInstance().repaint();
    }

    public void updateKeyStates() {
        // Reads one key and one pointer per frame and hands them to the handler for the current
        // status.
        int key = getKey();
        int pointer = this.getPointer();
        currentPoint = pointer;
        switch (nStatus) {

        case MOption:
            runOption(key, pointer);
            break;

        case MHelp:
            // Help scrolls over its lines plus 5 minus the lines fitting in 200 px, e.g. 30 lines
            // at 20 px give 25 steps.
            int nHelpCount = strHelp.length + 5 - 200 / nLineH;
            runLoop(nHelpCount < 0 ? 0 : nHelpCount, key, pointer);
            break;

        case MAbout:
            int nAboutCount = strAbout.length + 5 - decHeight / nLineH;
            runLoop(nAboutCount < 0 ? 0 : nAboutCount, key, pointer);
            break;

        case MSelectPlayer:
            runSelectPlayer(key, pointer);
            break;

        case STMenu:// 游戏开始进行菜单项选择
            // Menu names come from table 0 when MainMIDlet.MoreGame is set and table 11 otherwise;
            // the returned cursor goes back into nOffset.
            nOffset = this.getMenu(splitString(strGameData[MainMIDlet.MoreGame?0:11], '\n'), 3, -1, decHeight - nLineH * 3 - 10, false, key, pointer);
            // Outside a press animation leftover input is dropped every frame, so the menu acts
            // only on what getMenu saw this frame.
            if (!this.isGo) {
                clearKey();
                clearPointer();
            }
            break;

        case STRun:
            // 新手引导：按计时自动发送按键
            if (game.player.SkillGuide) {
                if (game.player.SkillGuideTime == nBasicOperateTime) {
                    Dialog.getInstance(game).alert("进入技能菜单", null, 2);
                    key = KEY_SOFTKEY1;
                } else if (game.player.SkillGuideTime == nBasicOperateTime * 2) {
                    Dialog.getInstance(game).alert("移动手指选择技能", null, 2);
                    key = KEY_SOFTKEY1;

                } else if (game.player.SkillGuideTime == nBasicOperateTime * 3) {
                    Dialog.getInstance(game).alert("确认键打开详细菜单，可以进行加点和设置快捷键", null, 2);
                    key = KEY_NUM8;
                } else if (game.player.SkillGuideTime == nBasicOperateTime * 4) {
                    key = KEY_SOFTKEY1;

                } else if (game.player.SkillGuideTime == nBasicOperateTime * 5) {
                    Dialog.getInstance(game).alert("快捷键设置完后可按屏幕下方对应的按键释放技能", null, 2);
                    key = KEY_SOFTKEY1;
                } else if (game.player.SkillGuideTime == nBasicOperateTime * 6) {
                    key = KEY_SOFTKEY2;
                } else if (game.player.SkillGuideTime == nBasicOperateTime * 7) {
                    key = KEY_SOFTKEY2;
                    game.player.SkillGuide = false;
                } else {
                    key = 0;
                }
                game.player.SkillGuideTime++;
            }
            if (game.player.CombineGuide) {
                if (game.player.CombineGuideTime == nBasicOperateTime) {
                    Dialog.getInstance(game).alert("进入合成菜单", null, 2);
                    key = KEY_SOFTKEY1;
                } else if (game.player.CombineGuideTime == nBasicOperateTime * 2) {
                    Dialog.getInstance(game).alert("移动光标选中想合成的装备", null, 2);
                    key = KEY_SOFTKEY1;
                } else if (game.player.CombineGuideTime == nBasicOperateTime * 3) {
                    Dialog.getInstance(game).alert("确认键打开详细菜单，选择合成", null, 2);
                    key = KEY_SOFTKEY1;

                } else if (game.player.CombineGuideTime == nBasicOperateTime * 4) {
                    key = KEY_SOFTKEY1;
                } else if (game.player.CombineGuideTime == nBasicOperateTime * 5) {
                    key = KEY_SOFTKEY2;
                } else if (game.player.CombineGuideTime == nBasicOperateTime * 6) {
                    key = KEY_SOFTKEY2;
                    game.player.CombineGuide = false;
                } else {
                    key = 0;
                }
                game.player.CombineGuideTime++;
            }

            if (game.player.EquipGuide) {
                if (game.player.EquipGuideTime == nBasicOperateTime) {
                    Dialog.getInstance(game).alert("进入物品菜单", null, 2);
                    key = KEY_SOFTKEY1;
                } else if (game.player.EquipGuideTime == nBasicOperateTime * 2) {
                    key = KEY_NUM8;
                } else if (game.player.EquipGuideTime == nBasicOperateTime * 3) {
                    Dialog.getInstance(game).alert("移动光标选中装备", null, 2);
                    key = KEY_SOFTKEY1;
                } else if (game.player.EquipGuideTime == nBasicOperateTime * 4) {
                    Dialog.getInstance(game).alert("确认键打开详细菜单，选择装备", null, 2);
                    key = KEY_SOFTKEY1;
                } else if (game.player.EquipGuideTime == nBasicOperateTime * 5) {
                    key = KEY_SOFTKEY2;
                } else if (game.player.EquipGuideTime == nBasicOperateTime * 6) {
                    key = KEY_SOFTKEY2;
                    game.player.EquipGuide = false;
                } else {
                    key = 0;
                }
                game.player.EquipGuideTime++;
            }
            if (game.player.FMGuide) {
                if (game.player.FMGuideTime == nBasicOperateTime) {
                    key = KEY_SOFTKEY1;
                } else if (game.player.FMGuideTime == nBasicOperateTime * 2) {
                    Dialog.getInstance(game).alert("进入物品菜单，选择武器", null, 2);
                    key = KEY_SOFTKEY1;
                } else if (game.player.FMGuideTime == nBasicOperateTime * 3) {
                    Dialog.getInstance(game).alert("确认键打开详细菜单，选择附魔", null, 2);
                    key = KEY_NUM8;
                } else if (game.player.FMGuideTime == nBasicOperateTime * 4) {
                    key = KEY_NUM8;
                } else if (game.player.FMGuideTime == nBasicOperateTime * 5) {
                    key = KEY_SOFTKEY1;
                } else if (game.player.FMGuideTime == nBasicOperateTime * 6) {
                    key = KEY_SOFTKEY1;
                } else if (game.player.FMGuideTime == nBasicOperateTime * 7) {
                    Dialog.getInstance(game).alert("选择卷轴，确认", null, 2);
                    key = KEY_SOFTKEY1;
                } else if (game.player.FMGuideTime == nBasicOperateTime * 8) {
                    key = KEY_SOFTKEY2;
                } else if (game.player.FMGuideTime == nBasicOperateTime * 9) {
                    key = KEY_SOFTKEY2;
                    game.player.FMGuide = false;
                } else {
                    key = 0;
                }
                game.player.FMGuideTime++;
            }
            if (game.player.JingLianGuide) {
                if (game.player.JingLianGuideTime == nBasicOperateTime) {
                    key = KEY_SOFTKEY1;
                } else if (game.player.JingLianGuideTime == nBasicOperateTime * 2) {
                    Dialog.getInstance(game).alert("进入物品菜单，选择某件装备", null, 2);
                    key = KEY_SOFTKEY1;
                } else if (game.player.JingLianGuideTime == nBasicOperateTime * 3) {
                    Dialog.getInstance(game).alert("确认键打开详细菜单，选择精炼", null, 2);
                    key = KEY_SOFTKEY1;
                } else if (game.player.JingLianGuideTime == nBasicOperateTime * 4) {
                    Dialog.getInstance(game).alert("选择精炼石，确认", null, 2);
                    key = KEY_SOFTKEY1;
                } else if (game.player.JingLianGuideTime == nBasicOperateTime * 5) {
                    key = KEY_SOFTKEY2;
                } else if (game.player.JingLianGuideTime == nBasicOperateTime * 6) {
                    key = KEY_SOFTKEY2;
                    game.player.JingLianGuide = false;
                } else {
                    key = 0;
                }
                game.player.JingLianGuideTime++;
            }
            if (game.player.StatusGuide) {
                if (game.player.StatusGuideTime == nBasicOperateTime) {
                    Dialog.getInstance(game).alert("进入属性菜单", null, 2);
                    key = KEY_SOFTKEY1;
                } else if (game.player.StatusGuideTime == nBasicOperateTime * 2) {
                    Dialog.getInstance(game).alert("可选中4属性，确认加点，菜单下方显示属性详细说明", null, 2);
                    key = KEY_SOFTKEY2;
                } else if (game.player.StatusGuideTime == nBasicOperateTime * 3) {
                    key = KEY_SOFTKEY2;
                    game.player.StatusGuide = false;
                } else {
                    key = 0;
                }
                game.player.StatusGuideTime++;
            }
            if (game.player.PetJJCGuide) {
                if (game.player.PetJJCGuideTime == nBasicOperateTime) {
                    Dialog.getInstance(game).alert("这里是可以挑战的怪物名字", null, 2);
                } else if (game.player.PetJJCGuideTime == nBasicOperateTime * 2) {
                    Dialog.getInstance(game).alert("这里是挑战需要的金钱", null, 2);
                } else if (game.player.PetJJCGuideTime == nBasicOperateTime * 3) {
                    Dialog.getInstance(game).alert("每次打赢都可以获得一定奖励", null, 2);
                } else if (game.player.PetJJCGuideTime == nBasicOperateTime * 4) {
                    Dialog.getInstance(game).alert("下面进入战斗界面，你可以等待战斗信息显示完毕或者按右软键直接跳过看结果", null, 2);
                    key = KEY_SOFTKEY1;
                    game.player.PetJJCGuide = false;
                } else {
                    key = 0;
                }
                game.player.PetJJCGuideTime++;
            }
            if (game.player.PetGuide) {
                if (game.player.PetGuideTime == nBasicOperateTime) {
                    Dialog.getInstance(game).alert("进入精灵菜单", null, 2);
                    key = KEY_SOFTKEY1;
                } else if (game.player.PetGuideTime == nBasicOperateTime * 2) {
                    Dialog.getInstance(game).alert("这里可以召唤或者解散精灵", null, 2);
                    key = KEY_SOFTKEY1;
                } else if (game.player.PetGuideTime == nBasicOperateTime * 3) {
                    key = KEY_NUM8;
                } else if (game.player.PetGuideTime == nBasicOperateTime * 4) {
                    Dialog.getInstance(game).alert("这里可选中精灵4属性，确认加点", null, 2);
                    key = KEY_NUM8;
                } else if (game.player.PetGuideTime == nBasicOperateTime * 5) {
                    key = KEY_NUM8;
                } else if (game.player.PetGuideTime == nBasicOperateTime * 6) {
                    key = KEY_NUM8;
                } else if (game.player.PetGuideTime == nBasicOperateTime * 7) {
                    key = KEY_NUM8;
                } else if (game.player.PetGuideTime == nBasicOperateTime * 8) {
                    Dialog.getInstance(game).alert("这里可以使用精灵果实，增加精灵属性", null, 2);
                    key = KEY_SOFTKEY2;
                } else if (game.player.PetGuideTime == nBasicOperateTime * 9) {
                    key = KEY_SOFTKEY2;
                    game.player.PetGuide = false;
                } else {
                    key = 0;
                }
                game.player.PetGuideTime++;
            }

            // game.run returns true when the player leaves to the main menu: all map and in-game
            // resources are released and the menu sets are reloaded, with uiImg last and bKeep
            // true so its purge pass loads everything counted.
            if (game.run(key, pointer)) {
                // 退出到主菜单
                nStatus = STMenu;
                GrayScreen = false;
                freeImg();
                freeMap(game);
                if (this.game.bufferMap != null) {
                    this.game.bufferMap = null;
                }
                if (this.game.miniMapBuffer1 != null) {
                    this.game.miniMapBuffer1 = null;
                }
                if (this.game.miniMapBuffer2 != null) {
                    this.game.miniMapBuffer2 = null;
                }
                Dialog.getInstance(game).freeDialog();
                game.player = null;
                for (int i = 0; i < game.gamesData.magics.size(); i++) {
                    Magic tempMagic = (Magic) game.gamesData.magics.elementAt(i);
                    tempMagic.nPos[3] = -1;
                }
                Fin_freeData();

                GameUI.nDrawClass = -1;
                this.game.TollGate = -1;
                this.playSound(0, -1);
                resLoadUI(4, uiStartMenuA, false);
                resLoadUI(11, uiSelectPlayer1, false);
                resLoadUI(12, uiSelectPlayer2, false);
                resLoadUI(13, uiSelectPlayer3, false);
                resLoadUI(14, uiSelectPlayer4, false);
                resLoadUI(1, uiImg, true);
                try {
                    this.cover = Image.createImage("/cover.png");
                    this.cover3 = null;
                    this.cover3 = Image.createImage("/cover3.png");
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
                break;
            }
            // nKey != 0 requires a physically held key, so keys injected by the guide scripts
            // reach game.run but not these two menu shortcuts.
            if (key != 0 && !game.isMenuHide()) {
                switch (key) {
                case KEY_MENU: // 菜单
                case KEY_SOFTKEY1:
                    if (nKey != 0) {
                        game.getSetStatus(0, Games.GS_NPCSTATUS, true);
                        game.nother.removeAllElements();
                        game.nother.trimToSize();

                        this.nSaveStatus = Games.GS_RUN;
                        game.player.GetsetGameTimer(true);
                    }
                    clearKey();
                    clearPointer();
                    break;
                case KEY_SOFTKEY2: // 商城
                    // With the shop closed this only shows a notice; otherwise it opens the shop
                    // screen and remembers GS_RUN as the status to return to.
                    if (nKey != 0 && !this.ShopOpen) {
                        Dialog.getInstance(game).alert("游戏商城尚未开放。", null, 2);
                    } else
                    if (nKey != 0) {
                        UI_SMS.returnStatus = 1;
                        game.getSetStatus(0, Games.GS_NPCSMS, true);
                        game.nother.removeAllElements();
                        game.nother.trimToSize();

                        this.nSaveStatus = Games.GS_RUN;
                        game.player.GetsetGameTimer(true);
                    }
                    clearKey();
                    clearPointer();
                    break;
                }
            }
            break;

        case STPause:
            try {
                this.cover3 = null;
                this.cover3 = Image.createImage("/cover3.png");
            } catch (IOException e) {
                e.printStackTrace();
            }
            break;

        case STRms:
            // The save screen handles its own input; RmsSave tells it whether it is saving or
            // loading.
            Rms.runkey(RmsSave, key, pointer);
            break;

        case STLink:
            switch (num) {
            // Link screen: music is stopped by enabling bSound around the stop call. SOFTKEY1
            // moves to the last image and SOFTKEY2 goes back to the menu, restoring sound from
            // savedSoundLevel.
            case 0:
                bSound = true;
                System.out.println("soundtrue3");
                playSound(-1, -1);
                bSound = false;
                if (key == KEY_SOFTKEY1) {
                    try {
                        lastImg = Image
                                .createImage("/logo/last.png");
                    } catch (IOException e) {
                    }
                    exitImg = null;
                    System.gc();
                    num = 1;
                    clearKey();
                    clearPointer();
                }
                if (key == KEY_SOFTKEY2) {
                    link_show = false;
                    exitImg = null;
                    System.gc();
                    clearKey();
                    clearPointer();
                    if (this.savedSoundLevel > 0) {
                        this.bSound = true;
                        System.out.println("soundtrue4");
                        this.soundLevel = (byte) this.savedSoundLevel;
                        this.playSound(0, -1);
                    }else{
                        this.bSound = false;
                    }
                    nStatus = STMenu;
                }
                break;
            case 1:
                // On the last image either soft key exits the app, SOFTKEY1 after opening the
                // more-games page.
                if (key == KEY_SOFTKEY1) {
                    try {
                        GameInterface.viewMoreGames(GameActivity.getInstance());
                    } catch (Exception ex) {
                    }
                    GameActivity.getInstance().exit();
                    clearKey();
                    clearPointer();
                }
                if (key == KEY_SOFTKEY2) {
                    GameActivity.getInstance().exit();
                    clearKey();
                    clearPointer();
                }
                break;
            }
            break;

        case STMusic:
            // 点击屏幕任意位置继续
            setPointerRect(2, 0, 0, decWidth, decHeight, KEY_SOFTKEY1);
            if (pointer != 0) {
                key = PointerArea(pointer >> 16, pointer & 0xFFFF);
            }
            if (key != 0) {
                nOffset = runLRUD(nOffset, 5, key, 5);
                clearKey();
                clearPointer();
                switch (key) {
                case KEY_SOFTKEY1:
                case KEY_NUM5:
                case KEY_SOFTKEY3:
                    PressKey = true;
                    clearKey();
                    clearPointer();
                    break;
                }
            }
            break;

        case STAnimation:// 开场动画
            // The animation ends by itself on its last paint or early on SOFTKEY2.
            if (nAnimationTime == nAnimationLength * 3 - 1) {
                PressKey = true;
                clearKey();
                clearPointer();
            }
            switch (key) {
            case KEY_SOFTKEY2: // 跳过
                PressKey = true;
                clearKey();
                clearPointer();
                break;
            }
            break;

        default:
            break;

        }// switch (nStatus)
    }

    public void updateWorld() {
        // Applies the transition that input requested through PressKey, then places the on-screen
        // joystick once its UI set is loaded.
        switch (nStatus) {
        case MOption:
            if (PressKey) {
                nStatus = nOldStatus;
                // Returning puts the menu cursor back on the item that opened the screen: 2
                // options, 3 help, 4 about.
                nOffset = 2;
                PressKey = false;
            }
            break;
        case MHelp:
            if (PressKey) {
                nStatus = nOldStatus;
                nOffset = 3;
                PressKey = false;
            }
            break;
        case MAbout:
            if (PressKey) {
                nStatus = nOldStatus;
                nOffset = 4;
                PressKey = false;
            }
            break;
        case MSelectPlayer:
            if (PressKey) {
                // Load result 1 enters the game: menu sets are released with counts only, and the
                // last freeUI passes 2 so a single purge pass drops them all. nSaveStatus then
                // restores the saved screen.
                if (nOffsetX2 == 3) {
                    // 读取存档后进入游戏
                    PressKey = false;
                    nStatus = nOldStatus;
                    Log.e("nStatus", "" + (int) nStatus);
                    if (nOldStatus == STMenu) {
                        nOffset = 0;
                    }
                    byte result = Rms.getResult();
                    if (result == 1) {
                        freeUI(uiImg, 0);
                        freeUI(uiSelectPlayer1, 0);
                        freeUI(uiSelectPlayer2, 0);
                        freeUI(uiSelectPlayer3, 0);
                        freeUI(uiSelectPlayer4, 0);
                        freeUI(uiStartMenuA, 2);
                        cover = null;
                        strMenu = null;
                        System.gc();
                        nStatus = STRun;
                        if (nSaveStatus != 0) {
                            game.getSetStatus(0, nSaveStatus, true);
                            GameUI.nDrawClass = -1;
                            GameUI.nUIOldStatus = 0;
                            GameUI.nUILayer = 0;
                            game.nother.removeAllElements();
                            game.inUI = false;
                            clearKey();
                            clearPointer();
                            if (game.player != null) {
                                game.player.GetsetGameTimer(false);
                            }
                        }
                    }
                    Rms = null;
                } else if (nOffsetX2 == 1) {
                    // 选择角色开始新游戏
                    Rms = null;
                    freeUI(uiImg, 0);
                    freeUI(uiStartMenuA, 0);
                    freeUI(uiSelectPlayer1, 2);
                    freeUI(uiSelectPlayer2, 2);
                    freeUI(uiSelectPlayer3, 2);
                    freeUI(uiSelectPlayer4, 2);
                    cover = null;
                    strMenu = null;
                    System.gc();
                    game.SelectPlayer = nOffsetX1;
                    game.decSel = nOffsetY;
                    if (game.newGame()) {
                        Rms = new RMSMg(game);
                        Rms.loadWarehouse();
                        Rms.loadSetting();
                        Rms = null;
                        nStatus = STRun;
                    }
                } else if (nOffsetX2 == 2) {
                    Rms = null;
                    nStatus = nOldStatus;
                    nOffset = 0;
                }
                PressKey = false;
            }
            break;
        case STMenu:
            if (PressKey) {
                doSelect(nOffset, 0);
                PressKey = false;
            }
            break;
        case STRms:
            if (PressKey) {
                PressKey = false;
                nStatus = nOldStatus;
                if (nOldStatus == STMenu) {
                    nOffset = 1;
                }
                // A load result of 1 starts the game in the same way as loading from the selection
                // screen.
                if (!RmsSave && Rms.getResult() == 1) {
                    freeUI(uiImg, 0);
                    freeUI(uiSelectPlayer1, 0);
                    freeUI(uiSelectPlayer2, 0);
                    freeUI(uiSelectPlayer3, 0);
                    freeUI(uiSelectPlayer4, 0);
                    freeUI(uiStartMenuA, 2);
                    cover = null;
                    strMenu = null;
                    System.gc();
                    nStatus = STRun;
                    if (nSaveStatus != 0) {
                        game.getSetStatus(0, nSaveStatus, true);
                        GameUI.nDrawClass = -1;
                        GameUI.nUIOldStatus = 0;
                        GameUI.nUILayer = 0;
                        game.nother.removeAllElements();
                        clearKey();
                        clearPointer();
                        if (game.player != null) {
                            game.player.GetsetGameTimer(false);
                        }
                    }
                }
                Rms = null;
            }
            break;
        case STMusic:
            if (PressKey) {
                // First confirm only: defaults on a first run, then the wrapped help, about and
                // message texts; the source tables are nulled afterwards.
                if (initGame) {
                    if (!bFirstReadInfo) {
                        // 首次运行写入默认设置
                        game.AutoDrink[0] = 50;
                        game.AutoDrink[1] = 50;
                        game.miniMapSize = 1;
                        game.initMiniMap();
                        game.WareHouseLineNumber = 1;
                        game.WareHouseBuyNum = 0;
                        bFirstReadInfo = true;
                        Rms.saveSetting();
                    }
                    Rms = null;
                    startCover = 0;
                    strHelp = splitString(strGameData[3], 250, false, 0, true);
                    strAbout = splitString(strGameData[12], decWidth - 20, false, 0, true);
                    PlayerInfo = splitString(strGameData[14], '\n');
                    strSending = splitString("正在发送短信，请勿退出和切出游戏，请勿手动回复短信，否则将无法购买该功能，请耐心等待在游戏中完成所有付费操作。",
                            decWidth - 20, false, 0, true);
                    strSendFail = splitString("用户您好！此手机帐号暂时无法完成通信账户支付，请稍后再试或使用其他支付方式购买，感谢您的支持！详情请咨询4006125880，按任意键继续",
                            decWidth - 20, false, 0, true);
                    strGameData[3] = null;
                    strGameData[12] = null;
                }
                // The cover's cursor becomes the sound level only when sound is enabled; otherwise
                // the level stays 0.
                if (!bSound) {
                    soundLevel = 0;
                    savedSoundLevel = 0;
                } else {
                    System.out.println("soundtrue5");
                    soundLevel = (byte) nOffset;
                    savedSoundLevel = nOffset;
                    playSound(0, -1);
                }
                // An animation of one frame or less is skipped straight to the menu, and its set
                // is released with a purge pass.
                nAnimationLength = ((short[]) uiAnimation.elementAt(1)).length;
                if (nAnimationLength <= 1) {
                    nStatus = STMenu;
                    freeUI(uiAnimation, 2);
                } else {
                    nStatus = STAnimation;
                }
                if (!initGame) {
                    nOffset = 107;
                } else {
                    nOffset = 0;
                }
                PressKey = false;
                initGame = false;
            }
            break;
        case STAnimation:
            if (PressKey) {
                PressKey = false;
                nStatus = STMenu;
                freeUI(uiAnimation, 2);
            }
            break;
        default:
            break;
        }
        // 初始化摇杆与攻击按钮位置
        if (GameThread.instance.摇盘原点位置 == null && game != null && uiSTRole2.size() > 0) {
            if (!GameThread.instance.RandomPoint) {
                short[] pos = Fin_getFrame_Auto(null, uiSTRole2, decWidth / 2, decHeight / 2, 0, Games.方向键中心位置, isAuto_Screen);
                GameThread.instance.摇盘原点位置 = new Point(pos[0], pos[1]);
                GameThread.instance.摇杆点位置 = new Point(GameThread.instance.摇盘原点位置.x,
                        GameThread.instance.摇盘原点位置.y);
                Games.DrawYPPoint = new Point(GameThread.instance.摇杆点位置.x,
                        GameThread.instance.摇杆点位置.y);
            }
            short[] pos = Fin_getFrame_Auto(null, uiSTRole2, decWidth / 2, decHeight / 2, 0, Games.攻击键位置, isAuto_Screen);
            GameThread.instance.攻击原点位置 = new Point(pos[0], pos[1]);
            // Screens below screen_middle get smaller joystick and attack radii and matching
            // margins.
            if (screen_device < screen_middle) {
                GameThread.instance.摇杆活动范围半径 = 60;
                GameThread.instance.攻击活动范围半径 = 35;
                GameThread.instance.leftW = GameThread.instance.摇杆活动范围半径;
                GameThread.instance.topH = 150;
                GameThread.instance.bottomH = GameThread.instance.摇杆活动范围半径;
            }
        }
    }

    int vecGetSetData(Vector vctTemp, int aId, int nId, int new_vaule, String[] strData, boolean see) {
        // Gets or sets field nId of record aId in a resLoadData vector. The tag in element 1 packs
        // a type in bits 0-7 (0 means string), an array index in 8-15, a shift in 16-23 and a bit
        // width in 24-31. Out-of-range ids return 0, and writes and string access return 0.
        int pos = aId * 2 + 2;
        if (pos + 1 >= vctTemp.size()) {
            return 0;
        }
        int nData[] = (int[]) vctTemp.elementAt(1);
        if (nId >= nData.length) {
            return 0;
        }
        int tag = nData[nId];
        int i = tag >> 8 & 0xFF;
        int shift = tag >> 16 & 0xFF;
        int bit = tag >> 24 & 0xFF;
        // String fields: see true writes strData[0] into the record, and false copies the record's
        // string into strData[0].
        if ((tag & 0xFF) == 0) {
            if (strData != null) {
                if (see) {
                    String sData[] = (String[]) vctTemp.elementAt(pos + 0);
                    sData[i] = strData[0];
                } else {
                    String sData[] = (String[]) vctTemp.elementAt(pos + 0);
                    strData[0] = sData[i];
                }
            }
            return 0;
        }

        int data[] = (int[]) vctTemp.elementAt(pos + 1);

        // Reading: e.g. tag 0x04080301 with data[3] 0x1234 gives (0x1234 >> 8) & 15 = 2; a width
        // of 32 or more returns the whole shifted int.
        if (!see) {
            int res = data[i] >> shift;

            if (bit < 32) {
                res &= (1 << bit) - 1;
            }
            return res;
        }

        // Writing 9 with the same tag clears bits 8-11 and sets them to 9, so 0x1234 becomes
        // 0x1934.
        if (bit >= 32) {
            data[i] = new_vaule;
        } else {
            int mask = (1 << bit) - 1;
            data[i] &= ~(mask << shift);
            data[i] |= (new_vaule & mask) << shift;
        }
        return 0;
    }

    // type: 0-String[] 1-int[] 2-short[] 3-byte[]
    protected void writeData(DataOutputStream outputStream, Object data, int type) throws Exception {
        // Writes the array in the format loadData reads: a short length, then the items. null is
        // written as length 0, which loadData reads back as null. Lengths above 32767 do not fit
        // the short prefix.
        if (data != null) {
            switch (type) {
            case DT_STRING: {
                String[] strTemp = (String[]) data;
                outputStream.writeShort(strTemp.length);
                for (int i = 0; i < strTemp.length; i++) {
                    outputStream.writeUTF(strTemp[i]);
                }
                break;
            }
            case DT_INT: {
                int nData[] = (int[]) data;
                outputStream.writeShort(nData.length);
                for (int i = 0; i < nData.length; i++) {
                    outputStream.writeInt(nData[i]);
                }
                break;
            }
            case DT_SHORT: {
                short sData[] = (short[]) data;
                outputStream.writeShort(sData.length);
                for (int i = 0; i < sData.length; i++) {
                    outputStream.writeShort(sData[i]);
                }
                break;
            }
            case DT_BYTE: {
                byte bData[] = (byte[]) data;
                outputStream.writeShort(bData.length);
                outputStream.write(bData);
                break;
            }
            }
        } else {
            outputStream.writeShort(0);
        }
    }
}
