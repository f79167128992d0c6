/*
 * Hosts the game's surface view and thread, and turns in-game purchase requests into billing
 * calls. A request id goes through sendMessage, which maps it to a PAY_ constant stored in
 * payIndex. doPay then passes the payCode and payRepeat entries at payIndex - 1 to
 * GameInterface.doBilling, whose callback runs payNext to grant the item through the game objects
 * and report it to analytics. A separate two-message SMS flow, keyed by indexx, records per item
 * in bSecondSMS whether the first message went out, and mirrors those flags and the purchase flags
 * to the private "data" preferences. The static helpers read instance, so they only work after
 * onCreate has set it.
 */
package com.obvator.thor4;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import cn.cmgame.billing.api.GameInterface;

import com.umeng.analytics.game.UMGameAgent;
import com.yc.GameShare;
import com.yc.Games;
import com.yc.MainMIDlet;
import com.yc.UI_Combining;
import com.yc.UI_SMS;
import com.yc.XPlayer;
import com.obvator.thor4.YD.R;

/**
 * Activity whose fields are mostly static, so purchase state is shared with game code that reaches
 * it through getInstance or the class itself.
 */
public class GameActivity extends Activity {

	protected Games game;
	public GameSurfaceView gameSurfaceView;
	private GameThread gameThread;
	/**
	 * Dialog ids for onCreateDialog and removeDialog; dismissPd picks between the two from the
	 * item's bSecondSMS flag.
	 */
	private static final int DIALOG_WAITING_FOR_FIRST_SMS = 0;
	private static final int DIALOG_WAITING_FOR_SECOND_SMS = 1;
	/**
	 * Per-item SMS state: true once the first message of a pair succeeded, so the next success
	 * completes the purchase. Valid indices are 0 to 10, and saveSms persists each entry under its
	 * own key.
	 */
	public static boolean[] bSecondSMS = new boolean[11];

	private static GameActivity instance = null;
	public static Context mContext = null;
	/**
	 * Item index the SMS receiver works on; the receiver resets it to -1 after a failed send.
	 */
	private static int indexx = -1;
	public int densityDpi = 0;
	public boolean isFinishing = false;
	public static boolean gameRated = false;
	public static boolean hasRated = false;
	public static boolean isPlayMusic = false;
	/**
	 * Purchase flags. savePay and loadPay store and restore Gold, Level, Game, Fly, Weapon, Box
	 * and HalfPrice, so isPayForAlive and isPayForCombine keep their in-memory values across a
	 * loadPay.
	 */
	public static boolean isPayForGold = false;
	public static boolean isPayForLevel = false;
	public static boolean isPayForGame = false;
	public static boolean isPayForFly = false;
	public static boolean isPayForWeapon = false;
	public static boolean isPayForBox = false;
	public static boolean isPayForHalfPrice = false;
	public static boolean isPayForAlive = false;
	public static boolean isPayForCombine = false;
	/**
	 * One of the PAY_ constants, 1 to 12, chosen by sendMessage; doPay and payNext both read it,
	 * so it must not change between billing and the callback.
	 */
	public static int payIndex;
	/** 用于记录是否向对方发送过短信 **/
	protected static boolean bFirstSMSSent = false;
	ProgressDialog pd;
	public static boolean hasPay = false;
	public static final boolean isYoumeng = true;
	
	/**
	 * Values 1 to 12 select the billing entry at value - 1. For example, PAY_Life (8) selects
	 * payCode[7] "008" and payRepeat[7] true.
	 */
	public static final int PAY_LEVEL   = 0x1;
	public static final int PAY_Money   = 0x2;
	public static final int PAY_Flying  = 0x3;
	public static final int PAY_Update  = 0x4;
	public static final int PAY_Top     = 0x5;
	public static final int PAY_SuperWeapon = 0x6;
	public static final int PAY_Hao     = 0x7;
	public static final int PAY_Life    = 0x8;
	public static final int PAY_Full    = 0x9;
	public static final int PAY_In      = 0xA;
	public static final int PAY_Box     = 0xB;
	public static final int PAY_WeaponBox = 0xC;
	
	public static boolean isSend = false;

	/**
	 * Indexed by payIndex - 1, so this and payRepeat must both hold exactly one entry per PAY_
	 * constant, twelve in all.
	 */
	private String[] payCode = { "001", "002", "003", "004", "005", "006", "007", "008", "009", "010", "011", "012" };
	/**
	 * Passed to doBilling next to the matching code; only the entry for PAY_LEVEL is false.
	 */
	private boolean[] payRepeat = {
		false, true, false, true, true, true, true, true, true, true, true, true
	};
	
	
	
	/**
	 * Returns the Activity that last ran onCreate, or null before any has.
	 */
	public static GameActivity getInstance() {
		return instance;
	}
	
	
	/**
	 * Requires payIndex in 1..12, otherwise the array lookups at payIndex - 1 go out of bounds.
	 * The billing callback runs payNext, which grants the item that payIndex still names.
	 */
	public void doPay() {
		// 调用短代支付
		GameInterface.doBilling(mContext, true, payRepeat[payIndex - 1], payCode[payIndex - 1], null, new GameInterface.IPayCallback() {
			@Override
			public void onResult(int resultCode, String billingIndex, Object obj) {
				// 处理短代支付的结果
				payNext();
			}
		});
	}


	//===============================================================================
	//
	//                              初始化
	//
	//=============================================================================== 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		gameSurfaceView = new GameSurfaceView(this, null);
		// Set before initializeApp and loadPay, because loadPay and the other static helpers read
		// instance.
		instance = this;
		mContext = this;
		if(isYoumeng) {
			UMGameAgent.init(this);
		}
		 // Screen density is kept in densityDpi for other code to read; it is only logged here.
		 DisplayMetrics dm = new DisplayMetrics();
		 getWindowManager().getDefaultDisplay().getMetrics(dm);
		 densityDpi = dm.densityDpi;
		 Log.i("densityDpi",densityDpi+"");
		
		GameInterface.initializeApp(GameActivity.this);
		
		setContentView(R.layout.main);
		gameSurfaceView = (GameSurfaceView) findViewById(R.id.gameview);

		gameThread = gameSurfaceView.getThread();

		// A fresh launch starts the thread. A recreated Activity instead restores the state that
		// onSaveInstanceState wrote through saveState.
		if (savedInstanceState == null) {
			gameThread.doStart();
			Log.w(this.getClass().getName(), "SIS is null");
		} else {
			gameThread.restoreState(savedInstanceState);
			Log.w(this.getClass().getName(), "SIS is nonnull");
		}
		
		// Each SMS send result arrives as a SENT_SMS_ACTION broadcast, and sendMessage below reads
		// its result code.
		registerReceiver(sendMessage, new IntentFilter("SENT_SMS_ACTION")); 
		loadPay();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = new Dialog(GameActivity.this);
		switch (id) {
		case DIALOG_WAITING_FOR_FIRST_SMS:

			pd  = ProgressDialog.show(GameActivity.this, "请稍后", "正在发送短信(这是第一条)，您将会收到外部短信，请不要切出游戏手动回复短信，请直接点击确认即可，稍后将发送第二条短信");
			pd.setOnDismissListener(new DialogInterface.OnDismissListener(){

				@Override
				public void onDismiss(DialogInterface dialog) {
					Log.d("onDismiss", "onDismiss: DIALOG_WAITING_FOR_FIRST_SMS");
					// Closing the first-message dialog, for example through removeDialog in
					// dismissPd, starts billing for the current indexx.
					GameActivity.this.MessageDialog(indexx, false);
				}

			});
			dialog = pd;
			break;

		case DIALOG_WAITING_FOR_SECOND_SMS:

			 pd = ProgressDialog.show(GameActivity.this, "请稍后", "正在发送短信(这是第二条)，您将会收到外部短信，请不要切出游戏手动回复短信，请直接点击确认即可完成付费。");
			dialog = pd;
			break;

		default:
			dialog = null;
			break;
		}
		return dialog;
	}

	// 每条短信发送完毕后通知游戏的代码
	private BroadcastReceiver sendMessage = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {// 处理短信发送结果
			// On RESULT_OK each item case follows the same two steps. The first success sets
			// bSecondSMS[indexx] to true and persists it. The second success grants the item or
			// sets hasPay, clears the flag and persists it again. For example, with indexx 2 the
			// first OK only flips the flag, and the second OK sets isPayForFly, runs savePay and
			// loadPay, and resets the flag to false.
			switch (getResultCode()) {// 获取返回值
			case Activity.RESULT_OK:
				switch (indexx) {
				case 0:
					if (!bSecondSMS[indexx]) {
						// dismissPd runs before the flag flips, so it removes the dialog for the
						// message that has just been sent.
						dismissPd(indexx);
						bSecondSMS[indexx] = true;
						Log.d("bSecondSMS", "bSecondSMS[" + indexx + "] = " + bSecondSMS[indexx]);
						saveSms(indexx);
						bFirstSMSSent = true;// 计费信息发送完毕
					} else if (bSecondSMS[indexx]) {
						dismissPd(indexx);
						hasPay = true;
						bSecondSMS[indexx] = false;
						Log.d("bSecondSMS", "bSecondSMS[" + indexx + "] = " + bSecondSMS[indexx]);
						saveSms(indexx);
					}
					break;
				case 1:
					if (!bSecondSMS[indexx]) {
						bSecondSMS[indexx] = true;
						Log.d("bSecondSMS", "bSecondSMS[" + indexx + "] = " + bSecondSMS[indexx]);
						saveSms(indexx);
						dismissPd(indexx);
						bFirstSMSSent = true;// 计费信息发送完毕
					} else if (bSecondSMS[indexx]) {
						dismissPd(indexx);
						hasPay = true;
						bSecondSMS[indexx] = false;
						Log.d("bSecondSMS", "bSecondSMS[" + indexx + "] = " + bSecondSMS[indexx]);
						saveSms(indexx);
					}
					break;
				case 2:// 飞机
					if (!bSecondSMS[indexx]) {
						dismissPd(indexx);
						bSecondSMS[indexx] = true;
						saveSms(indexx);
						bFirstSMSSent = true;// 计费信息发送完毕
					} else if (bSecondSMS[indexx]) {
						dismissPd(indexx);
						isPayForFly = true;
						savePay();
						loadPay();
						bSecondSMS[indexx] = false;
						saveSms(indexx);
					}
					break;
				case 3://买半价
					if (!bSecondSMS[indexx]) {
						dismissPd(indexx);
						bSecondSMS[indexx] = true;
						saveSms(indexx);
						bFirstSMSSent = true;// 计费信息发送完毕
					} else if (bSecondSMS[indexx]) {
						dismissPd(indexx);
						isPayForHalfPrice = true;
						savePay();
						loadPay();
						bSecondSMS[indexx] = false;
						saveSms(indexx);
					}
					break;
				case 4:
					if (!bSecondSMS[indexx]) {
						dismissPd(indexx);
						bSecondSMS[indexx] = true;
						saveSms(indexx);
						bFirstSMSSent = true;// 计费信息发送完毕
					} else if (bSecondSMS[indexx]) {
						dismissPd(indexx);
						hasPay = true;
						bSecondSMS[indexx] = false;
						saveSms(indexx);
					}
					break;
				case 5:
					if (!bSecondSMS[indexx]) {
						dismissPd(indexx);
						bSecondSMS[indexx] = true;
						saveSms(indexx);
						bFirstSMSSent = true;// 计费信息发送完毕
					} else if (bSecondSMS[indexx]) {
						dismissPd(indexx);
						isPayForBox = true;
						savePay();
						loadPay();
						bSecondSMS[indexx] = false;
						saveSms(indexx);
					}
					break;
				case 6:
					if (!bSecondSMS[indexx]) {// 这是第一次发
						dismissPd(indexx);
						bSecondSMS[indexx] = true;
						saveSms(indexx);
						bFirstSMSSent = true;// 计费信息发送完毕
					} else if (bSecondSMS[indexx]) {
						dismissPd(indexx);
						isPayForWeapon = true;
						savePay();
						loadPay();
						bSecondSMS[indexx] = false;
						saveSms(indexx);
					}
					break;
				case 7:
					if (!bSecondSMS[indexx]) {
						dismissPd(indexx);
						bSecondSMS[indexx] = true;
						saveSms(indexx);
						bFirstSMSSent = true;// 计费信息发送完毕
					} else if (bSecondSMS[indexx]) {
						dismissPd(indexx);
						isPayForGame = true;
						savePay();
						loadPay();
						bSecondSMS[indexx] = false;
						saveSms(indexx);
					}
					break;
				case 8://复活
					if (!bSecondSMS[indexx]) {
						Log.d("bSecondSMS",bSecondSMS[indexx]+"");
						dismissPd(indexx);
						bSecondSMS[indexx] = true;
						saveSms(indexx);
						bFirstSMSSent = true;// 计费信息发送完毕
					} else if (bSecondSMS[indexx]) {
						Log.d("bSecondSMS",bSecondSMS[indexx]+"");
						dismissPd(indexx);
						isPayForAlive = true;
						savePay();
						loadPay();
						bSecondSMS[indexx] = false;
						saveSms(indexx);
					}
					break;
				case 9:
					if (!bSecondSMS[indexx]) {
						dismissPd(indexx);
						bSecondSMS[indexx] = true;
						saveSms(indexx);
						bFirstSMSSent = true;// 计费信息发送完毕
					} else if (bSecondSMS[indexx]) {
						dismissPd(indexx);
						isPayForCombine = true;
						savePay();
						loadPay();
						bSecondSMS[indexx] = false;
						saveSms(indexx);
					}
					break;
				// An indexx outside 0..9 grants nothing; it only writes the purchase flags to
				// preferences and reads them back.
				default:
					savePay();
					loadPay();
					break;
				}
				break;
			// Any result other than RESULT_OK counts as a failure. It clears hasPay, shows a toast
			// and removes whichever progress dialog matches the item's current step.
			default:
				hasPay = false;
				Toast.makeText(instance, "计费短信发送失败", Toast.LENGTH_SHORT).show();
				// 如果发送失败，无论该条短信是第几条都先取消掉显示的进度条
				if (bSecondSMS[indexx]) {
					removeDialog(DIALOG_WAITING_FOR_SECOND_SMS);
				} else {
					removeDialog(DIALOG_WAITING_FOR_FIRST_SMS);
				}
				indexx = -1;// 将索引初始化
				break;
			}
			Log.d("onReceive", "pass one onReceive");
			boolean secondSmsPending = bSecondSMS[indexx];
		}

		
	};

	
    
    //===============================================================================
	//
	//                              工具
	//
	//=============================================================================== 
	public static void saveSms(int i) {
		SharedPreferences s = instance.getSharedPreferences("data", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = s.edit();
		editor.putBoolean("bSecondSMS" + i, bSecondSMS[i]);
		editor.commit();
	}

	/**
	 * A key that was never written reads as false, which means the item starts at its first
	 * message.
	 */
	public static void loadSms(int i) {
		SharedPreferences s = instance.getSharedPreferences("data", Context.MODE_PRIVATE);
		bSecondSMS[i] = s.getBoolean("bSecondSMS" + i, false);
	}

	/**
	 * Writes all seven purchase flags and hasRated in one editor commit, so they are stored
	 * together.
	 */
	public static void savePay() {
		SharedPreferences s = instance.getSharedPreferences("data", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = s.edit();
		editor.putBoolean("isPayForGame", isPayForGame);
		editor.putBoolean("isPayForFly", isPayForFly);
		editor.putBoolean("isPayForLevel", isPayForLevel);
		editor.putBoolean("isPayForGold", isPayForGold);
		editor.putBoolean("isPayForWeapon", isPayForWeapon);
		editor.putBoolean("isPayForBox", isPayForBox);
		editor.putBoolean("isPayForHalfPrice", isPayForHalfPrice);
		editor.putBoolean("hasRated", hasRated);
		editor.commit();
	}

	/**
	 * Overwrites the in-memory flags with the stored values, with false for any key that is
	 * missing; the receiver calls it right after savePay so both agree.
	 */
	public static void loadPay() {
		SharedPreferences s = instance.getSharedPreferences("data", Context.MODE_PRIVATE);
		isPayForGame = s.getBoolean("isPayForGame", false);
		isPayForFly = s.getBoolean("isPayForFly", false);
		isPayForLevel = s.getBoolean("isPayForLevel", false);
		isPayForGold = s.getBoolean("isPayForGold", false);
		isPayForWeapon = s.getBoolean("isPayForWeapon", false);
		isPayForBox = s.getBoolean("isPayForBox", false);
		isPayForHalfPrice = s.getBoolean("isPayForHalfPrice", false);
		hasRated = s.getBoolean("hasRated", false);
	}

	
	
	
	/**
	 * Posts -999 to myHandler so that teardown runs on the thread that owns the handler rather
	 * than inside the billing SDK's callback.
	 */
	public void exit() {
		sendMsg(-999);
	}

	
	//===============================================================================
	//
	//                          消息处理
	//
	//===============================================================================
	
	public void MessageDialog(int indexx, boolean isFirst) {
		sendMessage(indexx);
	}

	/**
	 * Maps a request id to a PAY_ constant and then bills it. For example, id 1 gives PAY_Life
	 * (8), so doPay sends code "008" with repeat true.
	 */
	public void sendMessage(int id) {
		switch (id) {
		case 0://关卡
			payIndex = PAY_LEVEL;
			break;
		case 1:
			payIndex = PAY_Life;
			break;
		case 2://飞机
			payIndex = PAY_Flying;
			break;
		case 3://武器升级
			payIndex = PAY_Update;
			break;
		case 4://金币
			payIndex = PAY_Money;
			break;
		case 5:
			payIndex = PAY_WeaponBox;
			break;
		case 6:
			payIndex = PAY_Box;
			break;
		case 8:
			payIndex = PAY_Hao;
			break;
		case 9:
			payIndex = PAY_In;
			break;
		case 10:
			payIndex = PAY_Full;
			break;
		case 11:
			payIndex = PAY_Top;
			break;
		case 12:
			payIndex = PAY_SuperWeapon;
			break;
		}

		doPay();
	}

	/**
	 * Grants the purchase named by payIndex through the game reached via instance,
	 * gameSurfaceView, gameThread, mc and game, so the game thread and its game object must
	 * already exist. With isYoumeng set, each grant is also reported through a YouMeng call.
	 */
	public void payNext() {
		// 成功后的处理
		switch (payIndex) {
		case PAY_LEVEL://关卡                                              
			new GameShare(GameActivity.getInstance().gameSurfaceView.gameThread.mc.game).payForGame();
			if(isYoumeng){
				YouMeng.payLevel();
			}
			break;
		case PAY_Money://获得金币
			new UI_SMS(GameActivity.getInstance().gameSurfaceView.gameThread.mc.game).payForGold();
			if(isYoumeng) {
				YouMeng.payMoney();
			}
			break;
		case PAY_Flying://买飞机
			new UI_SMS(GameActivity.getInstance().gameSurfaceView.gameThread.mc.game).payForFly();
			if(isYoumeng) {
				YouMeng.payFlying();
			}
			break;
		case PAY_Update://武器升级
			new UI_SMS(GameActivity.getInstance().gameSurfaceView.gameThread.mc.game).payForLevel();
			if(isYoumeng) {
				YouMeng.payUpdate();
			}
			break;
		case PAY_Top:
			new UI_SMS(GameActivity.getInstance().gameSurfaceView.gameThread.mc.game).payForRMB2Set();
			if(isYoumeng) {
				YouMeng.payHao();
			}
			break;
		case PAY_SuperWeapon:
			new UI_SMS(GameActivity.getInstance().gameSurfaceView.gameThread.mc.game).payForRMB3Set();
			if(isYoumeng) {
				YouMeng.paySuperWeapon();
			}
			break;
		case PAY_Hao:
			new UI_SMS(GameActivity.getInstance().gameSurfaceView.gameThread.mc.game).payForRMBSet();	
			if(isYoumeng) {
				YouMeng.payTop();
			}
			break;
		case PAY_Life://复活
			// Reviving calls restart on the current player instead of building a UI helper.
			GameActivity.getInstance().gameSurfaceView.gameThread.mc.game.player.restart();
			if(isYoumeng) {
				YouMeng.payLife();
			}
			break;
		case PAY_Full:
			GameActivity.getInstance().gameSurfaceView.gameThread.mc.game.player.payForGodAngry();
			if(isYoumeng) {
				YouMeng.payFull();
			}
			break;
		case PAY_In:
			new UI_Combining(GameActivity.getInstance().gameSurfaceView.gameThread.mc.game).payForCombine();
			if(isYoumeng) {
				YouMeng.payIn();
			}
			break;
		case PAY_Box:
			new GameShare(GameActivity.getInstance().gameSurfaceView.gameThread.mc.game).payForBox();
			if(isYoumeng) {
				YouMeng.payBox();
			}
			break;
		case PAY_WeaponBox:
			new GameShare(GameActivity.getInstance().gameSurfaceView.gameThread.mc.game).payForWeapon();
			if(isYoumeng) {
				YouMeng.payWeaponBox();
			}
			break;
		}
	}

	/**
	 * Handles the case where the purchase is not completed. For payIndex 8 (PAY_Life) it kills the
	 * player through XPlayer.dead, and the fall-through into default adds nothing.
	 */
	public void payLast() {
		switch (payIndex) {
			case 8:
				XPlayer.dead();
			default:
				break;
		}
	}

	/**
	 * Message ids are the handler's switch values; -999 is the only one with an action.
	 */
	public void sendMsg(int id) {
		Message msg = new Message();
		msg.what = id;
		myHandler.sendMessage(msg);
	}

	/**
	 * Created at field initialisation on the thread building the Activity, so handleMessage runs
	 * on that thread's looper. A -999 message calls onDestroy and then finish.
	 */
	public Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case -999:
				onDestroy();
				finish();
				break;
			}
			super.handleMessage(msg);
		}
	};

	

	/**
	 * Confirming only sets gameRated, and cancelling does nothing; any reward is left to code that
	 * reads gameRated.
	 */
	public void rateGame() {
		AlertDialog.Builder builder = new AlertDialog.Builder(GameActivity.getInstance());
		builder.setMessage("Please rate us, we will give you 30,000 gold, thanks.");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				gameRated = true;
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {}
		});
		builder.show();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	// If user tap back button
	// 监听按键事件 back：
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		// Back hides the game's notification and shows the billing SDK's exit prompt; only a
		// confirmed exit calls exit. Every other key goes to mc.keyPressed.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			gameThread.mc.hideNotify();
			GameInterface.exit(mContext,new GameInterface.GameExitCallback() {
				
				@Override
				public void onConfirmExit() {
					GameActivity.getInstance().exit();
				}
				
				@Override
				public void onCancelExit() {
				}
			});
		} else {
			gameThread.mc.keyPressed(keyCode);
		}
		return false;
	}
	
	@Override
    public boolean onKeyUp(int keyCode, KeyEvent msg) {
		// Releases go to the game for every key, back included, before the default handling runs.
		gameThread.mc.keyReleased(keyCode);
        return super.onKeyUp(keyCode, msg);
    }

	// 判断是否需要处理back键,如果需要返回false,否则返回true
	private boolean notSupportKeyCodeBack() {
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(isYoumeng) {
			UMGameAgent.onResume(this);
		}
		// Resumes the game thread that onPause paused; the thread comes from the view each time
		// rather than from the cached field.
		gameSurfaceView.getThread().unpause();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if(isYoumeng) {
			UMGameAgent.onPause(this);
		}
		//停止播放声音
        MainMIDlet.disp.playSound(-1,-1);
		gameSurfaceView.getThread().pause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Writes the thread state that onCreate passes to restoreState when the Activity is
		// recreated.
		gameThread.saveState(outState);
		Log.w(this.getClass().getName(), "SIS called");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.v(this.getClass().getName(), "onDestroy");

		// Asks the game loop to stop, and killProcess then ends the app's whole process.
		gameThread.setRunning(false);
		//这条语句 停止Android虚拟机
		android.os.Process.killProcess(android.os.Process.myPid());

		Log.i("exit", "ok");

		// Wait for the thread to exit
        boolean retry = true;
        // Keeps retrying join when it is interrupted, until the game thread has finished.
        while (retry) {
            try {
            	gameThread.join();
                retry = false;
            } catch (InterruptedException e) {
            }
        }
		gameThread = null;
	}

	/**
	 * Picks the dialog from the item's current flag: false removes the first-message dialog, and
	 * true removes the second.
	 */
	private void dismissPd(int indexx) {
		if (!bSecondSMS[indexx]) {
			removeDialog(DIALOG_WAITING_FOR_FIRST_SMS);
		} else if (bSecondSMS[indexx]) {
			removeDialog(DIALOG_WAITING_FOR_SECOND_SMS);
		}
	}

	public boolean platformRequest(String url) {
		boolean ret = true;
		if (url.startsWith("http://")) {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		} else if (url.startsWith("tel:")) {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_DIAL, uri);
			startActivity(intent);
		} else if (url.startsWith("market://")) { // market://details?id=apk包名  
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        } else {
			ret = false;
			Log.w("", "Not supported " + url);
		}
		return ret;
	}
}
