/*
 * Keeps the game's fixed settings as compile-time constants: build switches, the Chinese interface
 * and billing text, and byte offsets that name slots inside per-entity data arrays read elsewhere.
 * Nothing here runs or holds changing state; other classes read the fields directly as Const.name.
 * Many strings are fragments that form one sentence only when an item name, price, count or level
 * is placed between them in a fixed order. Each group of byte offsets runs without gaps from zero,
 * so a record read through a group needs at least its highest offset plus one slots.
 */
package com.yc;

/**
 * Every member is public static final, so nothing here needs an instance; javac inlines the
 * primitive and String constants into each class that reads them, so changing a value means
 * rebuilding those classes as well.
 */
public class Const {
    /**
     * Like the other boolean switches, a compile-time constant: javac may drop code guarded by it
     * entirely, so flipping it changes which branches exist in the built program, not just which
     * ones run.
     */
    public static final boolean LogoShow = false;
    /**
     * Held as a short; arithmetic on it widens to int, so storing a result back into a short or
     * byte needs an explicit cast.
     */
    public static final short FRAME_TIME = 50;

    public static final boolean SMSMode = true;

    public static final boolean SHAMode = true;

    // --- 不同运营商的区别 --- //
    public static final boolean dianxinVersion = true; // 电信版本
    /**
     * Of the four carrier switches only the first is true as shipped; nothing in this class keeps
     * two from being true at the same time.
     */
    public static final boolean googleVersion = false; // Google版本
    public static final boolean amazonVersion = false; // Amazon版本
    public static final boolean tencentVersion = false; // 腾讯版本

    public static final String str_messageDialogTitle = "提示";
    public static final String str_messageDialogMessage1 = "购买";
    /**
     * Joined in order as Message2, item name, Message3, price, Message4, these pieces close each
     * full-width bracket they open; with a price of 2 the tail reads 】，费用为【2】元，不含通信费. The
     * second-step prompt starts with Message5 and ends with Message6, so the text between them
     * must supply the name, the same bridge as Message3, and the price.
     */
    public static final String str_messageDialogMessage2 = "尊敬的用户，您将需要在游戏点击两次确认完成一次扣费，之后会收到两条短信，请不要退出游戏回复短信。点击下一步即同意向10690000000001发送短信以确认购买示例科技圣剑神曲-英雄传说【";
    public static final String str_messageDialogMessage3 = "】，费用为【";
    public static final String str_messageDialogMessage4 = "】元，不含通信费，客服【010-55550100】";
    public static final String str_messageDialogMessage5 = "再次点击下一步即同意向10690000000002发送短信以确认购买示例科技圣剑神曲-英雄传说【";
    public static final String str_messageDialogMessage6 = "】元，不含通信费，客服【4000000000】";
    /**
     * Message7, a price and Message8 make one line: with 2 as the price it reads
     * 信息费2元（不含通信费），通过短信代收，是否确认购买？
     */
    public static final String str_messageDialogMessage7 = "信息费";
    public static final String str_messageDialogMessage8 = "元（不含通信费），通过短信代收，是否确认购买？";
    public static final String str_messageDialogMessage9 = "确定支付？";

    public static final String str_attack = "攻击";
    public static final String str_autoHp = "自动补血";
    public static final String str_autoMp = "自动补蓝";
    public static final String str_autoSave = "自动保存成功";
    public static final String str_boxlock = "宝箱已锁";
    public static final String str_cancel = "取消";
    public static final String str_challengeFail = "挑战失败，请继续努力";
    public static final String str_challengeSucess = "宠物挑战成功。";
    public static final String str_challengeFail2 = "宠物挑战失败";
    public static final String str_challengeSucess2 = "挑战成功，获得";
    public static final String str_challengeSucess3 = "挑战成功";
    public static final String str_chunGe = "不当心挂了？现在试玩大优惠，免费送你原地复活。";
    public static final String str_closeMusic1 = "按任意键继续";
    public static final String str_closeMusic2 = "关闭游戏音乐可以";
    public static final String str_closeMusic3 = "提高游戏运行速度";
    public static final String str_confirm = "确定";
    public static final String str_congratulationsGain = "恭喜你获得了";
    public static final String str_createDialog1 = "请稍后";
    /**
     * Progress text for the first and second of two billing messages; the first tells the player a
     * second one follows, so it fits only the two-send flow.
     */
    public static final String str_createDialog2 = "正在发送短信(这是第一条)，您将会收到外部短信，请不要切出游戏手动回复短信，请直接点击确认即可，稍后将发送第二条短信";
    public static final String str_createDialog3 = "正在发送短信(这是第二条)，您将会收到外部短信，请不要切出游戏手动回复短信，请直接点击确认即可完成付费。";
    public static final String str_defance = "防御";
    public static final String str_deleteRecord = "是否删除存档？";
    public static final String str_dosucess = "操作成功,请及时保存";
    public static final String str_exitMessage = "您确定要退出游戏吗？";
    public static final String str_exitTitle = "确认退出";
    public static final String str_fail = "失败";
    public static final String str_flyPlot = "未开启飞行剧情";
    public static final String str_functionOpen = "该功能尚未开启";
    public static final String str_gain = "获得";
    public static final String str_gainHun = "获得 魂";
    public static final String str_gameover = "游戏失败";
    public static final String str_hun = "魂";
    public static final String str_item = "道具";
    public static final String str_loadFail = "读取存档失败";
    public static final String str_lose = "失去";
    public static final String str_loseHun = "失去 魂";
    public static final String str_map = "小地图";
    public static final String str_mapsave = "该地图不能保存";
    public static final String str_maxMoney = "您的金币已经过多，无法购买。";
    public static final String str_maxlevel = "等级已经最高";
    public static final String str_money = "金钱";
    public static final String str_monsterDie = "怪物死亡";
    public static final String str_music = "音乐";
    public static final String str_no = "否";
    public static final String str_noTask = "无任务";
    public static final String str_nomaterial = "没有材料";
    public static final String str_nomoney = "金钱不足";
    public static final String str_notComplete = "未达成";
    public static final String str_null = "无";
    public static final String str_open = "开";
    public static final String str_petDie = "宠物死亡";
    public static final String str_petname = "艾莫斯";
    public static final String str_pressAnyKey = "点击屏幕继续游戏";
    public static final String str_return = "返回";
    /**
     * str_revive1, a count and str_revive2 form one question: with 3 left it reads
     * 您还有3次原地复活的机会，是否使用？
     */
    public static final String str_revive1 = "您还有";
    public static final String str_revive2 = "次原地复活的机会，是否使用？";
    public static final String str_save = "保存中...";
    public static final String str_savegame = "选择此存档进入游戏后，保存记录将覆盖原有存档";
    public static final String str_selectSave = "选择存档开始游戏";
    public static final String str_selectPlayer = "选择角色";
    public static final String str_shatimeover = "免费试用次数已用完，请购买剧情激活游戏所有关卡后再购买使用";
    public static final String str_skillNotOpen = "该技能尚未开启";
    public static final String str_skillRequirement = "需加满两个分支技能";
    public static final String str_sucess = "成功,请及时保存";
    public static final String str_close = "关";
    public static final String str_weapon = "武器";
    public static final String str_xidianOK = "属性点已全部归还，请重新分配属性";
    public static final String str_xidianSkillOK = "技能点已全部归还，请重新分配技能";
    /**
     * Wraps a cost supplied by the caller: 是否花费 + 500 + 金多开启一行仓库？ gives the expansion prompt, and
     * no price is stored here.
     */
    public static final String str_openWareHouse1 = "是否花费";
    public static final String str_openWareHouse2 = "金多开启一行仓库？";
    public static final String str_openWareHouseOK = "仓库已扩容";
    public static final String str_wareHouseFull = "仓库已满不能存放";
    public static final String str_occupationLimit = "当前职业不可装备";
    public static final String str_shopOpen = "游戏商城尚未开放。";
    public static final String str_jump = "跳过";
    public static final String str_yes = "是";
    public static final String str_zhuoyue = "卓越的";
    public static final String str_tips = "小贴士:";

    public static final String str_complete = "已达成";
    /**
     * The 10000 cost is written into these three texts; if the reset price is changed in game
     * logic, the strings must be edited to match or the prompt will state the old price.
     */
    public static final String str_xidianPoint = "是否花费10000金重置属性点数？";
    public static final String str_xidianPet = "是否花费10000金重置宠物属性点数？";
    public static final String str_xidianSkill = "是否花费10000金重置技能点数？";

    public static final String str_level = "等级";
    public static final String str_value = "价格";
    public static final String str_send = "发送";
    /**
     * Begins with an ASCII comma and no space, so it reads correctly only when appended directly
     * after another phrase, such as an item name.
     */
    public static final String str_cannotBuy = ",不能购买";

    public static final String str_buyFly = "已经购买飞行";
    public static final String str_gotoBuyFly = "没有购买飞行，请进入游戏商城进行购买";
    public static final String str_plot = "剧情未开启,该物品被封印";

    public static final String str_sendFail = "用户您好！此手机帐号暂时无法完成通信账户支付，请稍后再试或使用其他支付方式购买，感谢您的支持！详情请咨询4000000000，按任意键继续";

    public static final String str_messageSendFail = "计费短信发送失败";

    /**
     * str_recommendLevel1 ends and str_recommendLevel2 begins with a space, so a level of 30
     * placed between them reads 建议等级 30 级.
     */
    public static final String str_recommendLevel1 = "建议等级 ";
    public static final String str_recommendLevel2 = " 级";
    public static final String str_fullHp = "满血无法使用药剂";
    public static final String str_fullMp = "满蓝无法使用药剂";

    public static final String str_guide1 = "进入技能菜单";
    public static final String str_guide2 = "移动手指选择技能";
    public static final String str_guide3 = "确认键打开详细菜单，可以进行加点和设置快捷键";
    public static final String str_guide4 = "快捷键设置完后可按屏幕下方对应的按键释放技能";
    public static final String str_guide5 = "进入合成菜单";
    public static final String str_guide6 = "移动光标选中想合成的装备";
    public static final String str_guide7 = "确认键打开详细菜单，选择合成";
    public static final String str_guide8 = "进入物品菜单";
    public static final String str_guide9 = "移动光标选中装备";
    public static final String str_guide10 = "确认键打开详细菜单，选择装备";
    public static final String str_guide11 = "进入物品菜单，选择武器";
    public static final String str_guide12 = "确认键打开详细菜单，选择附魔";
    public static final String str_guide13 = "选择卷轴，确认";
    public static final String str_guide14 = "进入物品菜单，选择某件装备";
    public static final String str_guide15 = "确认键打开详细菜单，选择精炼";
    public static final String str_guide16 = "选择精炼石，确认";
    public static final String str_guide17 = "进入属性菜单";
    public static final String str_guide18 = "可选中4属性，确认加点，菜单下方显示属性详细说明";
    public static final String str_guide19 = "这里是可以挑战的怪物名字";
    public static final String str_guide20 = "这里是挑战需要的金钱";
    public static final String str_guide21 = "每次打赢都可以获得一定奖励";
    public static final String str_guide22 = "下面进入战斗界面，你可以等待战斗信息显示完毕或者按右软键直接跳过看结果";
    public static final String str_guide23 = "进入精灵菜单";
    public static final String str_guide24 = "这里可以召唤或者解散精灵";
    public static final String str_guide25 = "这里可选中精灵4属性，确认加点";
    public static final String str_guide26 = "这里可以使用精灵果实，增加精灵属性";

    /**
     * Starts with a newline, as do str_hole and str_fumo, so each appended detail begins a new
     * line of an item description; the trailing + lets a refine level of 3 show as 精炼:+3.
     */
    public static final String str_jinglian = "\n精炼:+";
    public static final String str_jinglianOK = "精炼成功";
    public static final String str_jinglianFail = "精炼失败";
    public static final String str_jinglianMax = "精炼已达最高级";

    public static final String str_talent = "天赋:";
    public static final String str_titlePoint = "成就点数：";

    public static final String str_hole = "\n孔";

    public static final String str_sending = "正在发送短信，请勿退出和切出游戏，请勿手动回复短信，否则将无法购买该功能，请耐心等待在游戏中完成所有付费操作。";

    public static final String str_fumo = "\n附魔：";

    public static final String str_applysend = "==申请发送==";

    public static final String str_nowsend = "正在发送";

    public static final String str_payFail = "计费短信发送失败，请重新发送";
    public static final String str_paySucess = "购买已成功，请及时保存";
    public static final String str_gotobuyDazhe = "请去游戏商城购买打折卡";
    public static final String str_buyDazhe = "已经购买打折卡";
    public static final String str_thankYou = "福袋里什么都没，祝您好运";

    /**
     * The 30,000 gold figure is part of the text, so a change to the amount granted must be
     * mirrored here by hand.
     */
    public static final String str_rateGame = "Please rate us, we will give you 30,000 gold, thanks.";

    public static final String str_buySucess = "成功购买";

    /**
     * payMessage1, a price and payMessage2 join as 点击确定将会发送一条2元短信,不含信息费。 for a price of 2;
     * payMessage1 opens with a full-width comma so it follows an item name.
     */
    public static final String str_payMessage1 = "，点击确定将会发送一条";
    public static final String str_payMessage2 = "元短信,不含信息费。";
    public static final String str_payMessage3 = "发送成功!已成功解锁!";
    public static final String str_payMessage4 = "已计过费，";
    public static final String str_payMessage5 = "已购买";

    // 总单位数
    public static final int nplayerNum = 26;

    /**
     * Three entries, so valid indexes are 0 to 2; final fixes only the array reference, and any
     * code can still overwrite an element.
     */
    public static final String[] PlayerName = { "温特", "克莱斯", "罗萨尔" };

    /**
     * Task offsets take 0 to 3, so a task record needs at least four slots.
     */
    public static final byte vg_taskData_id = 0;

    public static final byte vg_taskData_type = 1;

    public static final byte vg_taskData_needID = 2;

    public static final byte vg_taskData_num = 3;

    /**
     * str_sms1, an item name, str_sms2, a price and str_sms3 make the success notice; with
     * str_smsName3 and a price of 2 the middle reads 购买【飞行】成功，费用【2】元.
     */
    public static final String str_sms1 = "感谢您使用通信账户支付服务，购买【";

    public static final String str_sms2 = "】成功，费用【";

    public static final String str_sms3 = "】元，客服【010-55550100】，按任意键继续";

    /**
     * Thirteen descriptions numbered 1 to 13 in step with the str_smsName set below; a new billing
     * item needs an entry in both.
     */
    public static final String str_smsTitle1 = "激活游戏所有关卡";
    public static final String str_smsTitle2 = "角色死亡后原地复活，短时间无敌，赠送3次免费复活，一万金钱";
    public static final String str_smsTitle3 = "立即开启飞行功能，无视地形限制，躲避怪物，拾取宝箱";
    public static final String str_smsTitle4 = "立即获得20W金币。大量宝石和限量版英雄四件套套装。外形拉风，性能强悍。";
    public static final String str_smsTitle5 = "获得3万金币，首次点播赠送双倍金钱功能（怪物掉落），让你获取金钱更轻松";
    public static final String str_smsTitle6 = "立即与契约武器定下誓言，解除所有契约武器的封印，各种地图武器等你来拿";
    public static final String str_smsTitle7 = "立即获得开锁技能，开启所有高级宝箱锁";
    public static final String str_smsTitle8 = "立即连升5级，首次点播赠送双倍经验功能，人物大于94级点播时立即升级到上限99级";
    public static final String str_smsTitle9 = "顶级配置装备套装。这就是装备的极限，一旦拥有，别无所求。任你核弹爆发，我自纹丝不动。";
    public static final String str_smsTitle10 = "立即合成装备，武器必出卓越，打造您的神装人物";
    public static final String str_smsTitle11 = "神之怒，立即消灭屏幕内所有的敌人";
    public static final String str_smsTitle12 = "没有趁手兵刃怎可以，神器级武器大礼包。怪物立即石头变豆腐，神挡杀神，佛挡杀佛！";
    public static final String str_smsTitle13 = "没有趁手兵刃怎可以，神器级武器大礼包。怪物立即石头变豆腐，神挡杀神，佛挡杀佛！";

    /**
     * Opens with a full-width comma so it follows a title directly; the 2 yuan price and single
     * message count are fixed in the text, not taken from a variable.
     */
    public static final String str_smsContent1 = "，仅需信息费2元，需发送1条短信，2元/条(不含通信费)";

    /**
     * Assemble like the Message2 to Message6 prompts above, with name and price between the
     * bracket pairs, but their price endings omit the 不含通信费 clause that Message4 and Message6
     * carry.
     */
    public static final String str_smsContent2 = "尊敬的用户，点击下一步即同意向10690000000001发送短信以确认购买示例科技圣剑神曲-英雄传说【";
    public static final String str_smsContent3 = "】，费用为【";
    public static final String str_smsContent4 = "】元，客服【010-55550100】";
    public static final String str_smsContent5 = "再次点击下一步即同意向10690000000002发送短信以确认购买示例科技圣剑神曲-英雄传说【";
    public static final String str_smsContent6 = "】元，客服【4000000000】";

    public static final String str_smsName1 = "剧情";
    public static final String str_smsName2 = "原地复活";
    public static final String str_smsName3 = "飞行";
    public static final String str_smsName4 = "豪华大礼包";
    public static final String str_smsName5 = "购买金钱";
    public static final String str_smsName6 = "购买飞行";
    public static final String str_smsName7 = "英雄之触";
    public static final String str_smsName8 = "升级礼包";
    public static final String str_smsName9 = "顶级装备大礼包";
    public static final String str_smsName10 = "装备合成";
    public static final String str_smsName11 = "神之怒";
    public static final String str_smsName12 = "顶级武器大礼包";
    public static final String str_smsName13 = "顶级武器大礼包";

    // 怪模型索引
    public static final byte bd_gx = 0, bd_gy = 1, bd_gx0 = 2, bd_gy0 = 3, bd_nfreez = 4, bd_nlevel = 5,
            bd_nFrame = 6, bd_nStatus = 7, bd_nIDData = 8, bd_nDirect = 9;

    /**
     * The bd_ offsets run without gaps from 0 through 75 across these declarations, so a monster
     * record read with them needs at least 76 slots; a new offset should take 76, because reusing
     * a number makes two fields share a slot, and byte caps offsets at 127.
     */
    public static final byte bd_nAction = 10, bd_nKeep = 11, bd_atkNumber = 12, bd_objectID = 13,
            bd_downgoodsPro1 = 14, bd_downgoodsPro2 = 15, bd_downgoodsPro3 = 16, bd_downgoodsPro4 = 17,
            bd_downgoodsPro5 = 18, bd_downgoodsPro6 = 19, bd_downgoodsPro7 = 20, bd_downgoodsPro8 = 21;

    /**
     * bd_gx1 and bd_gy1 take 27 and 28, apart from bd_gx and bd_gy at 0 and 1 and bd_gx0 and
     * bd_gy0 at 2 and 3, so the three coordinate pairs are separate slots.
     */
    public static final byte bd_moveSpeed = 22, bd_monsterType = 23, bd_monsterAtkType = 24, bd_monsterLifeBar = 25,
            bd_monsterCanHitFly = 26, bd_gx1 = 27, bd_gy1 = 28;

    public static final byte bd_monsterAiAction = 29, bd_nfreez0 = 30, bd_actionFreq0 = 31;

    /**
     * Names ending in 0, such as bd_moveSpeed0 here and bd_monsterAtkType0 at 39, have slots of
     * their own apart from the unsuffixed bd_moveSpeed at 22 and bd_monsterAtkType at 24.
     */
    public static final byte bd_moveSpeed0 = 32, bd_moveTimeOut = 33, bd_timeOutGx = 34, bd_timeOutGy = 35,
            bd_teamNumber = 36, bd_selectID = 37, bd_aiBufferTime = 38, bd_monsterAtkType0 = 39, bd_moveAction = 40;

    public static final byte bd_whoAttack = 41, bd_continuousCasting = 42, bd_combatFrames = 43, bd_whichSkill = 44,
            bd_combatID = 45;

    public static final byte bd_dieFrame = 46, bd_levelUpFrame = 47, bd_missFrame = 48;

    /**
     * The six drop tables sit at 49 to 54 and the six drop counts at 55 to 60, so table k and
     * count k are always 6 apart: table 3 is 51 and count 3 is 57. The drop fields at 14 to 21
     * come in eight, not six.
     */
    public static final byte bd_downgoodsTable1 = 49, bd_downgoodsTable2 = 50, bd_downgoodsTable3 = 51,
            bd_downgoodsTable4 = 52, bd_downgoodsTable5 = 53, bd_downgoodsTable6 = 54;
    public static final byte bd_downgoodsNum1 = 55, bd_downgoodsNum2 = 56, bd_downgoodsNum3 = 57, bd_downgoodsNum4 = 58,
            bd_downgoodsNum5 = 59, bd_downgoodsNum6 = 60;

    /**
     * bd_actionID through bd_specialEffects take 61 to 66 in declaration order, followed by
     * bd_chargeDistance alone at 67.
     */
    public static final byte bd_actionID = 61, bd_actionDirection = 62, bd_damageRatio = 63, bd_mustbeHit = 64,
            bd_invincible = 65, bd_specialEffects = 66;

    public static final byte bd_chargeDistance = 67;

    /**
     * These eight offsets, 68 to 75, end the bd_ range; bd_actionFreq at 75 is the highest, set
     * apart from bd_actionFreq0 at 31.
     */
    public static final byte bd_isMagicSkill = 68, bd_magicSkillClassification = 69, bd_magicSkillType = 70,
            bd_magicSkillThroughWall = 71, bd_magicSkillDisappear = 72, bd_magicSkillMoveSpeed = 73, bd_view = 74,
            bd_actionFreq = 75;

    // 技能模型索引
    public static final byte sd_vit = 9, sd_str = 7, sd_agi = 8, sd_px = 0, sd_py = 1, sd_timer = 2, sd_hp = 3,
            sd_mp = 4, sd_maxhp = 5, sd_maxmp = 6, sd_def = 12, sd_dmg = 13, sd_exp = 14, sd_min_atk = 10,
            sd_max_atk = 11, sd_spi = 24, sd_weapon_atk = 23, sd_level = 25, sd_downgoods1 = 15, sd_downgoods2 = 16,
            sd_downgoods3 = 17, sd_downgoods4 = 18, sd_downgoods5 = 19, sd_downgoods6 = 20, sd_downgoods7 = 21,
            sd_downgoods8 = 22;

    // 怪状态数组索引
    public static final byte id_hp = 0, id_maxhp = 1, id_dmg = 2;

    /**
     * Seven equipment slot labels; the four armor labels differ only in their trailing digit.
     */
    public static final String str_wing = "翅膀", str_necklace = "项链", str_armor1 = "防具1", str_armor2 = "防具2",
            str_armor3 = "防具3", str_armor4 = "防具4", str_ring = "戒指";

    /**
     * Forty-eight title names paired by index with the 48 requirement texts in nTitleInfo: index 0
     * is the title earned by 杀死50个怪物. Adding or removing a title needs the same change at the same
     * index in both arrays, or names and requirements shift out of line.
     */
    public static final String[] nTitleName = { "小试身手", "怪物猎人", "精锐老兵", "杀戮大师", "战斗之神", "小商人", "大财主", "大陆富翁",
            "财力无双", "富甲天下", "初心者", "战士", "精英", "勇者", "英雄", "神", "明镜止水", "我爱番茄酱", "健康蓝莓汁", "吸魂人", "神器使者", "橡皮糖", "炼狱烧烤",
            "天生的傻瓜", "倡导和谐", "幽冥之星", "啊！大蜘蛛！", "有钱的女人", "你真不幸", "千年使者", "还是它", "夺来的灵魂", "吃掉的灵魂", "深穴的异变", "调教完毕",
            "死灭的一瞬", "又是你死神", "还是你死神", "危机解除", "奇妙冒险", "古代力量", "杀出重围", "归于平静", "乱碰乱撞", "王子你好", "老兄你猜", "隐藏终结者",
            "红莲之圣火" };
    /**
     * The money goals at indexes 5 to 9 and the level goals at 10 to 15 rise in order, matching
     * the title tiers in nTitleName at the same indexes.
     */
    public static final String[] nTitleInfo = { "杀死50个怪物", "杀死200个怪物", "杀死1000个怪物", "杀死3000个怪物", "杀死10000个怪物", "收集1千金币",
            "收集1万金币", "收集5万金币", "收集30万金币", "收集100万金币", "达到10级", "达到30级", "达到50级", "达到70级", "达到85级", "达到99级", "进入止水之境",
            "使用222瓶红色药水", "使用222瓶蓝色药水", "拥有99999魂", "获得一把天界武器", "击败黑暗史莱姆之王", "击败炎魔", "击败笨蛋雷萨斯尔", "击败里内", "击败幽冥史莱姆",
            "击败魔狼蛛", "击败大贵妇凯瑟琳", "击败邪剑士洛克", "击败卡萨尔丁", "击败黑暗史莱姆之王", "击败夺魂奇兵", "击败噬魂骑士", "击败最终形态的变异魔虫",
            "击败最终形态的大主教拉菲奥", "击败最强状态的穆萨雷诺", "击败罗德凯撒", "再次击败罗德凯撒", "完成第一章", "完成第二章", "完成第三章", "完成第四章",
            "完成全部章节", "完成了必要的暗号条件", "击败第一位隐藏首领", "击败第二位隐藏首领", "击败全部隐藏首领", "获得了隐藏大奖励" };

    /**
     * Character offsets run 0 to 29, so a character record needs at least 30 slots.
     */
    public static final byte vg_characterData_name = 0;
    public static final byte vg_characterData_type = 1;
    public static final byte vg_characterData_hp = 2;
    public static final byte vg_characterData_mp = 3;
    public static final byte vg_characterData_str = 4;
    public static final byte vg_characterData_agi = 5;
    public static final byte vg_characterData_vit = 6;
    public static final byte vg_characterData_spi = 7;
    public static final byte vg_characterData_atkMin = 8;
    public static final byte vg_characterData_atkMax = 9;
    public static final byte vg_characterData_def = 10;
    public static final byte vg_characterData_view = 11;
    public static final byte vg_characterData_atkFreq = 12;
    public static final byte vg_characterData_moveSpeed = 13;
    /**
     * The twelve drop offsets form four groups of three: downgoodsGK sits at 14 + 3×(G−1) + (K−1),
     * so downgoods32 is 14 + 6 + 1 = 21.
     */
    public static final byte vg_characterData_downgoods11 = 14;
    public static final byte vg_characterData_downgoods12 = 15;
    public static final byte vg_characterData_downgoods13 = 16;
    public static final byte vg_characterData_downgoods21 = 17;
    public static final byte vg_characterData_downgoods22 = 18;
    public static final byte vg_characterData_downgoods23 = 19;
    public static final byte vg_characterData_downgoods31 = 20;
    public static final byte vg_characterData_downgoods32 = 21;
    public static final byte vg_characterData_downgoods33 = 22;
    public static final byte vg_characterData_downgoods41 = 23;
    public static final byte vg_characterData_downgoods42 = 24;
    public static final byte vg_characterData_downgoods43 = 25;
    public static final byte vg_characterData_exp = 26;
    public static final byte vg_characterData_cri = 27;
    public static final byte vg_characterData_atkMode = 28;
    public static final byte vg_characterData_skill = 29;

    /**
     * The attack record has only its id offset, at 0.
     */
    public static final byte vg_attackData_id = 0;

    // 装备数据索引
    public static final byte vg_furnishmentData_name = 0;
    /**
     * Equipment offsets run 0 to 22; the suit fields take 16 to 20, and the hole and
     * occupation-limit fields take the last two slots, 21 and 22.
     */
    public static final byte vg_furnishmentData_type = 1;
    public static final byte vg_furnishmentData_statusID = 2;
    public static final byte vg_furnishmentData_status1 = 3;
    public static final byte vg_furnishmentData_status2 = 4;
    public static final byte vg_furnishmentData_status3 = 5;
    public static final byte vg_furnishmentData_atk = 6;
    public static final byte vg_furnishmentData_def = 7;
    public static final byte vg_furnishmentData_specialID = 8;
    public static final byte vg_furnishmentData_special1 = 9;
    public static final byte vg_furnishmentData_special2 = 10;
    public static final byte vg_furnishmentData_price = 11;
    public static final byte vg_furnishmentData_shop = 12;
    public static final byte vg_furnishmentData_itemLevel = 13;
    public static final byte vg_furnishmentData_icon = 14;
    public static final byte vg_furnishmentData_changeEquip = 15;
    public static final byte vg_furnishmentData_suitNum = 16;
    public static final byte vg_furnishmentData_suitID = 17;
    public static final byte vg_furnishmentData_suitStatusID = 18;
    public static final byte vg_furnishmentData_suitStatus1 = 19;
    public static final byte vg_furnishmentData_suitStatus2 = 20;
    public static final byte vg_furnishmentData_hole = 21;
    public static final byte vg_furnishmentData_occupationLimit = 22;

    // 药剂数据索引
    public static final byte vg_potionsData_name = 0;
    /**
     * Potion offsets run 0 to 14; each statusN sits at N+1, so status9 is at 10, just before price
     * at 11.
     */
    public static final byte vg_potionsData_type = 1;
    public static final byte vg_potionsData_status1 = 2;
    public static final byte vg_potionsData_status2 = 3;
    public static final byte vg_potionsData_status3 = 4;
    public static final byte vg_potionsData_status4 = 5;
    public static final byte vg_potionsData_status5 = 6;
    public static final byte vg_potionsData_status6 = 7;
    public static final byte vg_potionsData_status7 = 8;
    public static final byte vg_potionsData_status8 = 9;
    public static final byte vg_potionsData_status9 = 10;
    public static final byte vg_potionsData_price = 11;
    public static final byte vg_potionsData_shop = 12;
    public static final byte vg_potionsData_itemLevel = 13;
    public static final byte vg_potionsData_icon = 14;

    // 精灵数据索引
    public static final byte vg_petData_name = 0;
    /**
     * Pet offsets run 0 to 10; the four stat bonuses take 6 to 9 in the same str, agi, vit, spi
     * order as the character record's 4 to 7.
     */
    public static final byte vg_petData_type = 1;
    public static final byte vg_petData_price = 2;
    public static final byte vg_petData_shop = 3;
    public static final byte vg_petData_itemLevel = 4;
    public static final byte vg_petData_addLevel = 5;
    public static final byte vg_petData_addStr = 6;
    public static final byte vg_petData_addAgi = 7;
    public static final byte vg_petData_addVit = 8;
    public static final byte vg_petData_addSpi = 9;
    public static final byte vg_petData_icon = 10;

    // 道具数据
    public static final byte vg_itemData_name = 0;
    /**
     * Item offsets run 0 to 6, with id at 1 after the name rather than first as in the task
     * record.
     */
    public static final byte vg_itemData_id = 1;
    public static final byte vg_itemData_type = 2;
    public static final byte vg_itemData_price = 3;
    public static final byte vg_itemData_range = 4;
    public static final byte vg_itemData_shop = 5;
    public static final byte vg_itemData_icon = 6;

    // 技能显示数据
    public static final byte vg_skillData_name = 0;
    /**
     * Skill offsets run 0 to 10, so a skill record needs at least 11 slots.
     */
    public static final byte vg_skillData_type = 1;
    public static final byte vg_skillData_atk = 2;
    public static final byte vg_skillData_takeMp = 3;
    public static final byte vg_skillData_cd = 4;
    public static final byte vg_skillData_branch = 5;
    public static final byte vg_skillData_key = 6;
    public static final byte vg_skillData_detail = 7;
    public static final byte vg_skillData_open = 8;
    public static final byte vg_skillData_level = 9;
    public static final byte vg_skillData_lastSkill = 10;

    // 合成数据
    public static final byte vg_compountData_target1 = 0;
    /**
     * A combination record holds its three targets at 0 to 2.
     */
    public static final byte vg_compountData_target2 = 1;
    public static final byte vg_compountData_target3 = 2;

    /**
     * Ten offsets, 0 to 9, one per effect kind, so an array they index needs at least 10 slots;
     * cf_atk and cf_def take the first two.
     */
    public static final byte cf_atk = 0, cf_def = 1, cf_cri = 2, cf_miss = 3, cf_dot = 4, cf_pojia = 5, cf_stun = 6,
            cf_freeze = 7, cf_xixue = 8, cf_realAtk = 9;

    /**
     * Twelve menu labels at indexes 0 to 11; any code that picks a label by number depends on this
     * order, so new labels belong at the end.
     */
    public static final String[] ButtonName = { "装备", "加点", "使用", "快捷", "精炼", "镶嵌", "附魔", "合成", "存放", "取出", "说明", "丢弃" };
}
