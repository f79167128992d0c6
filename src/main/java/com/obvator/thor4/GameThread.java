/*
 * Connects an Android drawing surface and touch input to a game engine that works at a fixed
 * logical size of 800x480. doStart must run before anything touches mc, and setSurfaceSize must
 * run before repaint, because only setSurfaceSize creates the offscreen bitmap and the
 * screen-to-game ratios BiliX and BiliY. run starts mc on its own thread and paints one frame: mc
 * draws into the offscreen bitmap, which the matrix then scales onto the surface.
 * onTouchEventMorePoint converts touches to game coordinates and tracks which of up to two
 * pointers owns the joystick, the attack button or a skill key. Touch bookkeeping is shared
 * through the static oldFirst/oldSecond points and the *_id fields.
 */
package com.obvator.thor4;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.VelocityTracker;

import com.yc.Dialog;
import com.yc.Games;
import com.yc.MainDisp;
import com.yc.MainMIDlet;
import com.yc.MathUtils;

import java.util.Vector;

import sevn.android.api.lcdui.Graphics;
import sevn.android.api.lcdui.My;

public class GameThread extends Thread {
	/**
	 * Set by the constructor, so getInstance returns the most recently constructed thread.
	 */
	public static GameThread instance = null;

	/** Handle to the surface manager object we interact with */
	private SurfaceHolder surfaceHolder;

	private int gameState;

	/*
	 * Public constants
	 */
	public static final int GS_READY = 0;
	
	public static int fps;

	/**
	 * Current height of the surface/canvas.
	 */
	private int mCanvasHeight = 1;
	/**
	 * Current width of the surface/canvas.
	 */
	private int mCanvasWidth = 1;
	private boolean running = false;
	private boolean isPaused = false;
	private Handler handler;

	public MainDisp mc = null;
	public MainMIDlet mm = null;
	private Context context;
	/**
	 * Logical game resolution. setSurfaceSize copies it into MainDisp.decWidth/decHeight and
	 * scales the bitmap from it to the real surface.
	 */
	private final int WidthGame = 800;
	private final int HeightGame = 480;
	int i;

	/**
	 * 构造函数
	 * 
	 * @param surfaceHolder
	 *            : 传入绘制用的SurfaceHolder
	 * @param context
	 *            : 传入上下文
	 * @param handler
	 *            : 传入消息传播对象
	 */
	public GameThread(SurfaceHolder surfaceHolder, Context context,
			Handler handler) {
		// 初始化成员变量
		this.surfaceHolder = surfaceHolder;
		this.context = context;
		this.handler = handler;
		instance = this;
	}

	Thread thread = null;
	private Canvas c = null;
	private Matrix matrix = new Matrix();
	Canvas canvas;
	Graphics g;
	Bitmap bitmap;
	/**
	 * Obtains the tracker lazily on the first event of a gesture. It is kept until
	 * releaseVelocityTracker, so every event up to ACTION_UP or ACTION_CANCEL feeds the same
	 * tracker. MaxSpeed is reset to 60 on every call.
	 */
	private void addVelocityTracker(MotionEvent event) {
		MaxSpeed =60 ;
		if (null != vTracker) {
			
		} else {
			vTracker = VelocityTracker.obtain(); 
		}
		vTracker.addMovement(event); //添加事件到velocitytracker类中
	}
	/**
	 * The incoming surface canvas is used only for the final blit. mc paints through g onto the
	 * offscreen canvas field, and the bitmap is then drawn scaled by the matrix. g is rebuilt
	 * lazily after setMatrix nulls it, so it always wraps the current bitmap.
	 */
	private void doDraw(Canvas canvas) {
		if (null == g) {
			g = new Graphics(this.canvas);
		}
		mc.paint(g);
		canvas.drawBitmap(bitmap, matrix, null);
	}
	public static float x = 1f;
	public static float y = 1f;
	/**
	 * Allocates a fresh decWidth x decHeight bitmap on every surface size change. The scale is
	 * stored in the static x and y, and the same scale goes into the matrix used by doDraw.
	 */
	private void setMatrix(float scaleX, float scaleY)
	{
		bitmap = Bitmap.createBitmap(MainDisp.decWidth, MainDisp.decHeight, Bitmap.Config.ARGB_8888);
		canvas = new Canvas(bitmap);
		g = null; // 下一帧的 Graphics 画到新画布上
		x = scaleX;
		y = scaleY;
		matrix.setScale(scaleX, scaleY);
	}
	void releaseVelocityTracker()
	{ if (vTracker!=null) {                 
		vTracker.clear();
		vTracker.recycle();// 不再需要时，通过recycle()回收对象
		vTracker = null;
	}
	}
	public static GameThread getInstance() {
		return instance;
	}

	public static Point oldFirst = new Point(-1, -1);
	public static Point oldSecond = new Point(-1, -1);

	/**
	 * //多点触控相关
	 * */
	public static int[] isPointerMove(Point firstPoint, Point secondPoint,
			int pointerID) {
		int[] isP = new int[2];
		// Until both reference points are set, a call only records a point and reports no
		// movement. The first call fills oldFirst; the next call fills oldSecond. After that, each
		// slot is flagged 1 and updated when its point changed. Example: oldFirst (10,10),
		// oldSecond (50,50), new points (12,10) and (50,50) give {1,0}.
		if (oldFirst.x == -1 || oldSecond.x == -1) {
			if (oldFirst.x == -1) {
				oldFirst = new Point(firstPoint);
			} else {
				oldSecond = new Point(secondPoint);
			}
		} else {
			if (oldFirst.x != firstPoint.x
					|| oldFirst.y != firstPoint.y) {
				isP[0] = 1;
				oldFirst = new Point(firstPoint);
			}

			if (oldSecond.x != secondPoint.x
					|| oldSecond.y != secondPoint.y) {
				isP[1] = 1;
				oldSecond = new Point(secondPoint);
			}
		}
		return isP;
	}

	/**
	 * Returns all touch ownership to "none" (-1) and snaps the knob back to the pad origin, or to
	 * (-1,-1) when no origin exists. In random-origin mode both draw points go to (-1,-1) so
	 * nothing is placed on screen.
	 */
	public void clearKey() {
		yaogan_id = -1;
		fire_id = -1;
		isUsedFirstID = false;
		isUsedSecondID = false;
		oldFirst = new Point(-1, -1);
		oldSecond = new Point(-1, -1);
		if (摇盘原点位置 == null) {
			摇杆点位置 = new Point(-1, -1);
		} else {
			摇杆点位置 = new Point(摇盘原点位置);
		}
		if (RandomPoint) {
			mc.game.DrawYGPoint = new Point(-1, -1);
			mc.game.DrawYPPoint = new Point(-1, -1);
		} else {
			mc.game.DrawYGPoint = new Point(摇杆点位置.x, 摇杆点位置.y);
			mc.game.DrawYPPoint = new Point(摇杆点位置.x, 摇杆点位置.y);
		}
		mc.game.player.P_yaogan_id = -1;
		mc.game.player.P_fire_id = -1;
		mc.game.player.P_other_id = -1;
	}

	public static Vector<My> vector = new Vector<My>();
	public static boolean isUp;
	public static boolean isDown;
	public static boolean isLeft;
	public static boolean isRight;
	public static boolean isMoving;
	public static float pointX;
	public static float pointY;

	Message msg;
	Bundle b;
	/**
	 * Simpler mapping that divides raw coordinates by MainDisp.px/py instead of using BiliX/BiliY.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		int count = event.getPointerCount();
		int index[] = new int[count];
		float pointX[] = new float[count];
		float pointY[] = new float[count];
		for (int i = 0; i < count; i++) {
			index[i] = event.getPointerId(i);
			pointX[i] = event.getX(i);
			pointY[i] = event.getY(i);
		}
		// getAction is compared unmasked, so pointer-down and pointer-up events for extra fingers
		// match none of these cases and are ignored.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			for (int i = 0; i < count; i++) {
				mc.pointerPressed(event.getX(i) / MainDisp.px, event.getY(i) / MainDisp.py);
			}
			isMoving = false;
			break;
		case MotionEvent.ACTION_UP:
			mc.pointerReleased(event.getX() / MainDisp.px, event.getY() / MainDisp.py);
			isMoving = false;
			break;
		case MotionEvent.ACTION_MOVE:
			int temp = 0;
			for (int i = 0; i < count; i++) {
				// While the game is running, a pointer for which player.isInUI returns 0 gets no
				// drag. If that holds for every pointer, a release is sent instead so the engine
				// does not keep a stale drag.
				if (MainDisp.nStatus == mc.STRun) {
					if (mc.game.getSetStatus(0, 0, false) == Games.GS_RUN) {
						if (mc.game.player.isInUI((int)(event.getX(i) / MainDisp.px), (int) (event.getY(i) / MainDisp.py)) == 0) {
							temp++;
							continue;
						}
					}

				}
				mc.pointerDragged(event.getX(i) / MainDisp.px, event.getY(i) / MainDisp.py);

			}
			if (temp == count) {
				mc.pointerReleased(event.getX() / MainDisp.px, event.getY() / MainDisp.py);
			}
			// Direction flags come from the first pointer's raw coordinates inside the bottom-left
			// 240x240 box. x>140 is right and x<75 is left. With decHeight 480, y>405 is down and
			// y<340 is up; the band between sets neither flag.
			if ((int) event.getX() < 240
					&& (int) event.getY() > MainDisp.decHeight - 240) {
				if ((int) event.getX() > 140) {

					isLeft = false;
					isRight = true;
				} else if ((int) event.getX() < 75) {
					isLeft = true;
					isRight = false;
				} else {
					isLeft = false;
					isRight = false;
				}
				if ((int) event.getY() > MainDisp.decHeight - 95 + 20) {
					isUp = false;
					isDown = true;

				} else if ((int) event.getY() < MainDisp.decHeight - 120 - 20) {
					isUp = true;
					isDown = false;
				} else {
					isUp = false;
					isDown = false;
				}
			}

			// These assign the static pointX/pointY fields, not the local arrays of the same name
			// declared above.
			this.pointX = event.getX();
			this.pointY = event.getY();
			if (this.pointX < 240
					&& this.pointY > MainDisp.decHeight - 240) {

				isMoving = true;
			} else {
				isMoving = false;
			}
			break;
		}
		return true;
	}

	/**
	 * The *_id fields hold the pointer index (0 or 1) that currently owns that control, or -1 when
	 * no finger holds it.
	 */
	public byte fire_id = -1; // 用来保存第一次攻击的点的ID
	public byte yaogan_id = -1; // 用来保存第一次移动摇杆的点的ID

	public byte other_id = -1;
	public Point 首次按下的点的位置;
	public Point 摇盘原点位置 = null; // 用来保存摇盘原点位置。
	public Point 攻击原点位置 = null;
	public Point 摇杆点位置 = null; // 用来保存摇杆按下去的位置。
	/**
	 * In fixed-origin mode, this value is subtracted from the distance to the pad origin before
	 * the 80 radius test. Any press whose getLength result is 180 or less therefore grabs the
	 * joystick.
	 */
	public byte 可以点击移动的范围半径 = 100;
	public short 摇杆活动范围半径 = 80; // 最多可以滑动的半径 超过这个半径就let its go。
	public short 攻击活动范围半径 = 50; // 攻击点范围
	public boolean RandomPoint = false; // 摇盘原点是否随按下位置而定

	final byte firstID = 0;
	final byte secondID = 1;
	boolean isUsedFirstID = false;
	boolean isUsedSecondID = false;

	/**
	 * leftW and bottomH copy the joystick radius (80) when the object is built, so later changes
	 * to that radius do not move these clamp bounds.
	 */
	public short leftW = 摇杆活动范围半径, topH = 150, bottomH = 摇杆活动范围半径; // 摇盘原点可以放置的范围边界

	/**
	 * Game-per-screen-pixel ratios set by setSurfaceSize. Example: a 1600x960 surface gives 0.5,
	 * so a touch at (1000,500) becomes (500,250).
	 */
	float BiliX = -1;
	float BiliY = -1;

	private VelocityTracker vTracker = null; 
	int MaxSpeed = 0;

	/**
	 * 多点触控处理：摇杆、攻击键和技能键，坐标先换算到游戏分辨率。
	 */
	public boolean onTouchEventMorePoint(MotionEvent event) {

		int x = (int) event.getX();
		int y = (int) event.getY();
		if (BiliX != 1 || BiliY != 1) {
			// Compound assignment casts back to int, truncating the scaled coordinate.
			x *= BiliX;
			y *= BiliY;
		}

		// Touches are handled as controls only while the game is in GS_RUN with no dialog text
		// shown. Every other touch falls through to the velocity-tracking path at the end.
		if (mc.game != null) {
			if (MainDisp.nStatus == mc.STRun) {
				if (mc.game.getSetStatus(0, 0, false) == Games.GS_RUN
						&& Dialog.strInfo == null) {
					int count = event.getPointerCount();
					int action = event.getAction();

					// ============================================================================
					// 手指的个数==1
					if (count == 1) {

						int x1 = (int) event.getX(0), y1 = (int) event.getY(0);
						if (BiliX != 1 || BiliY != 1) {
							x1 *= BiliX;
							y1 *= BiliY;
						}
						// For one finger, the controls are tried in a fixed priority: joystick
						// first, attack only if the joystick was not taken, and a skill key only
						// if neither was. mc.pointerPressed is sent regardless.
						switch (action) {
						case MotionEvent.ACTION_DOWN:
							short moveVectorXY; // 记录下 实际点 与 摇盘原点 的距离
							if (RandomPoint) { // 是随机的，就来个模拟操作进行设定原点位置。
								// A random origin is accepted only in the left half of the screen
								// and below topH. It is clamped inside the pad bounds. Example: a
								// press at (30,450) gives origin (80,400), while the knob stays at
								// the finger (30,450).
								if (x1 < (MainDisp.decWidth >> 1) && y1 > topH) {
									摇盘原点位置 = new Point(x1 < leftW ? leftW : x1,
											y1 > MainDisp.decHeight - bottomH ? MainDisp.decHeight - bottomH : y1);
									摇杆点位置 = new Point(x1, y1);
									mc.game.DrawYPPoint = new Point(摇盘原点位置.x,
											摇盘原点位置.y);
									moveVectorXY = (short) MathUtils.getLength(摇盘原点位置.x,
											摇盘原点位置.y, x1, y1);
								} else {
									摇盘原点位置 = new Point(-1, -1);
									摇杆点位置 = new Point(-1, -1);
									// 180 is always above the 80 radius, so a press outside the
									// accepted zone cannot grab the joystick.
									moveVectorXY = (short) (摇杆活动范围半径 + 100); // 保证超出摇杆活动范围
								}
							} else {// 不是随机的，需要记录差距是否在半径附近
								moveVectorXY = (short) (MathUtils
										.getLength(摇盘原点位置.x, 摇盘原点位置.y, x1,
												y1) - 可以点击移动的范围半径);

							}

							if (moveVectorXY <= 摇杆活动范围半径) {
								if (oldFirst.x == -1) {
									oldFirst = new Point(x1, y1);
								}
								if (yaogan_id == -1) {
									yaogan_id = 0;
									摇杆点位置 = new Point(x1, y1);
									mc.game.DrawYGPoint = new Point(摇杆点位置);
								} // 摇杆上次没有被点击过
							}

							if (yaogan_id == -1
									&& (short) MathUtils.getLength(攻击原点位置.x,
											攻击原点位置.y, x1, y1) < 攻击活动范围半径) {
								if (oldFirst.x == -1) {
									oldFirst = new Point(x1, y1);
								}
								if (fire_id == -1) {
									if (mc.game.OnlyMove == false)
										fire_id = 0;
								} // 攻击键上次没有被点击过
							}

							if (yaogan_id == -1 && fire_id == -1) {
								byte keyID = mc.game.player.getSkillPoint(x1,
										y1);
								if (keyID != 0) {
									if (oldFirst.x == -1) {
										oldFirst = new Point(x1, y1);
									}
									if (other_id == -1) {
										other_id = 0;
										mc.game.player.P_other_id = keyID;
									}
								}
							}
							mc.pointerPressed(x1, y1);
							break;
						case MotionEvent.ACTION_MOVE:
							// 移动后判断特殊情况，复位点位。

							mc.isMovingFlag = true;
							if (yaogan_id != -1) {
								if (fire_id != -1) {
									if (x1 >= (MainDisp.decWidth >> 1)
											|| !(y1 > topH))
									{
										yaogan_id = -1;
										mc.game.player.P_yaogan_id = -1;
										// 还原到 老地方。
										if (RandomPoint) {
											摇杆点位置 = new Point(-1, -1);
										} else
											摇杆点位置 = new Point(摇盘原点位置);
										mc.game.DrawYGPoint = new Point(
												摇杆点位置.x, 摇杆点位置.y);
										mc.game.DrawYPPoint = new Point(
												摇盘原点位置.x, 摇盘原点位置.y);
										System.out.println("出事了 yaogan_id"
												+ yaogan_id + "  fire_id=="
												+ fire_id);

										mc.pointerDragged(x1, y1);
										return false;
									} else {
										fire_id = -1;
										mc.game.player.P_fire_id = -1;
										System.out.println("出事了 yaogan_id"
												+ yaogan_id + "  fire_id=="
												+ fire_id);
										mc.setPointer((short) x1, (short) y1);
									}
								}
								yaoganMove((short) MathUtils.getLength(
										摇盘原点位置.x, 摇盘原点位置.y, x1, y1),
										yaogan_id, x1, y1);
								mc.pointerDragged(x1, y1);
								break;
							}

							// A finger holding only attack is forwarded as a drag. With no
							// joystick or attack owner, any skill ownership is cleared on move.
							if (fire_id != -1) {
								mc.pointerDragged(x1, y1);
								break;
							}

							other_id = -1;
							break;

						case MotionEvent.ACTION_UP: // 弹起
						case MotionEvent.ACTION_CANCEL:
							// Lifting the last finger clears all ownership and touch references.
							// pointerReleased(0,0) is sent, and the knob is returned to the
							// origin, which is itself reset to (-1,-1) in random-origin mode.
							mc.isMovingFlag = false;
							oldFirst = new Point(-1, -1);
							oldSecond = new Point(-1, -1);
							yaogan_id = -1;
							fire_id = -1;
							other_id = -1;
							isUsedFirstID = false;
							isUsedSecondID = false;

							mc.game.player.P_fire_id = -1;
							mc.game.player.P_yaogan_id = -1;
							mc.game.player.P_other_id = -1;
							mc.pointerReleased(0, 0);

							if (RandomPoint) {
								摇盘原点位置 = new Point(-1, -1);
							}

							摇杆点位置 = new Point(摇盘原点位置);
							mc.game.DrawYGPoint = new Point(摇杆点位置);

							break;
						default:
							break;
						}
					}
					// ============================================================================================================================
					else if (count == 2) {
						// 获取工作指针
						int x1 = (int) event.getX(0), y1 = (int) event.getY(0);
						if (BiliX != 1 || BiliY != 1) {
							x1 *= BiliX;
							y1 *= BiliY;
						}

						int x2 = (int) event.getX(1), y2 = (int) event.getY(1);
						if (BiliX != 1 || BiliY != 1) {
							x2 *= BiliX;
							y2 *= BiliY;
						}

						switch (action) {

						case MotionEvent.ACTION_MOVE:
							if (yaogan_id != -1) {
								// yaogan_id selects which finger drives the joystick, so the knob
								// follows its owner and not the other finger.
								int moveX = yaogan_id == 0 ? x1 : x2;
								int moveY = yaogan_id == 0 ? y1 : y2;

								yaoganMove((short) MathUtils.getLength(
										摇盘原点位置.x, 摇盘原点位置.y, moveX, moveY),
										yaogan_id, moveX, moveY);
									mc.pointerDragged(moveX, moveY);
							}

							if (fire_id != -1) {
								if (fire_id == 0) {
									mc.pointerDragged(x1, y1);
								} else {
									mc.pointerDragged(x2, y2);
								}
							}

							// A skill key is applied once through setPointer and its ownership is
							// dropped right away, so it does not repeat on later moves.
							if (other_id != -1) {
								if (other_id == 0) {
									mc.setPointer((short) x1, (short) y1);
								} else {
									mc.setPointer((short) x2, (short) y2);
								}
								other_id = -1;
								System.out.println("出事了 other_id" + other_id);
							}
							break;
						// Unmasked, this value matches only when the finger that went down has
						// index 0, so x1/y1 is the new finger. The checks follow the same
						// joystick, attack, skill order as a single press. The first one that
						// matches returns true.
						case MotionEvent.ACTION_POINTER_DOWN:

							if (yaogan_id == -1) {
								int moveVectorXY;
								if (RandomPoint) { // 是随机的
									if (x1 < (MainDisp.decWidth >> 1) && y1 > topH) {
										摇盘原点位置 = new Point(x1 < leftW ? leftW : x1,
												y1 > MainDisp.decHeight - bottomH ? MainDisp.decHeight - bottomH : y1);
										摇杆点位置 = new Point(x1, y1);
										mc.game.DrawYPPoint = new Point(摇盘原点位置.x,
												摇盘原点位置.y);
										moveVectorXY = MathUtils.getLength(摇盘原点位置.x,
												摇盘原点位置.y, x1, y1);
									} else {
										摇盘原点位置 = new Point(-1, -1);
										摇杆点位置 = new Point(-1, -1);
										moveVectorXY = 摇杆活动范围半径 + 100; // 保证超出摇杆活动范围
									}
								} else {// 不是随机的，需要记录差距是否在半径附近
									moveVectorXY = (short) (MathUtils.getLength(
											摇盘原点位置.x, 摇盘原点位置.y, x1, y1) - 可以点击移动的范围半径);

								}

								// 移动在摇杆 活动范围
								if (moveVectorXY <= 摇杆活动范围半径) {
									if (oldFirst.x == -1) {
										oldFirst = new Point(x1, y1);
									}
									yaogan_id = 0;
									mc.game.player.P_yaogan_id = yaogan_id;

									摇杆点位置 = new Point(x1, y1);
									mc.game.DrawYGPoint = new Point(摇杆点位置);
									mc.pointerPressed(x1, y1);
									return true;
								}
							}

							if (fire_id == -1
									&& mc.game.OnlyMove == false
									&& MathUtils.getLength(攻击原点位置.x, 攻击原点位置.y,
											x1, y1) <= 攻击活动范围半径) {
								if (oldFirst.x == -1) {
									oldFirst = new Point(x1, y1);
								}
								fire_id = 0;
								mc.game.player.P_fire_id = fire_id;
								mc.pointerPressed(x1, y1);
								return true;
							}

							if (other_id == -1) {
								byte keyID = mc.game.player
										.getSkillPoint(x1, y1);
								if (keyID != 0) {
									if (oldFirst.x == -1) {
										oldFirst = new Point(x1, y1);
									}
									other_id = 0;
									mc.game.player.P_other_id = keyID;
									mc.pointerPressed(x1, y1);
									return true;
								}
							}
							System.out.println("ID为0的第一个键作为一个瞎点按下去鸟");
							break;
						// Index 0 was lifted, so the remaining finger is index 1. That is why
						// attack or skill hand-off uses x2/y2 through setPointer.
						case MotionEvent.ACTION_POINTER_UP: // 弹起

							isUsedFirstID = false;


								oldFirst = new Point(-1, -1);
								if (yaogan_id == 0) {
									yaogan_id = -1;
									isUsedFirstID = false;

									mc.game.player.P_yaogan_id = yaogan_id;

									if (RandomPoint) {
										摇盘原点位置 = new Point(-1, -1);
									}
									摇杆点位置 = new Point(摇盘原点位置);
									mc.game.DrawYGPoint = new Point(摇杆点位置);
									return true;
								} else if (fire_id == 0) {
									fire_id = -1;
									mc.game.player.P_fire_id = fire_id;
									mc.setPointer((short) x2, (short) y2);
									return true;
								} else if (other_id == 0) { 
									other_id = -1;
									mc.game.player.P_other_id = other_id;
									mc.setPointer((short) x2, (short) y2);
									return true;
								}else { 
									System.out.println("是一个瞎点作为第一个点抬起来了"
											+ count + "yaogan_id ="
											+ yaogan_id + " fire_id=="
											+ fire_id);
								}
						
							break;
						// ACTION_POINTER_2_DOWN is the down event for pointer index 1, so the
						// tests run on x2/y2 and a match stores owner index 1.
						case MotionEvent.ACTION_POINTER_2_DOWN:

							isUsedFirstID = true;
							if (yaogan_id == -1) {
								int moveVectorXY;
								if (RandomPoint) { // 是随机的
									if (x2 < (MainDisp.decWidth >> 1) && y2 > topH) {
										摇盘原点位置 = new Point(x2 < leftW ? leftW : x2,
												y2 > MainDisp.decHeight - bottomH ? MainDisp.decHeight - bottomH : y2);
										摇杆点位置 = new Point(x2, y2);
										mc.game.DrawYPPoint = new Point(摇盘原点位置.x,
												摇盘原点位置.y);
										moveVectorXY = MathUtils.getLength(摇盘原点位置.x,
												摇盘原点位置.y, x2, y2);
									} else {
										摇盘原点位置 = new Point(-1, -1);
										摇杆点位置 = new Point(-1, -1);
										moveVectorXY = 摇杆活动范围半径 + 100; // 保证超出摇杆活动范围
									}
								} else {// 不是随机的，需要记录差距是否在半径附近
									moveVectorXY = (short) (MathUtils.getLength(
											摇盘原点位置.x, 摇盘原点位置.y, x2, y2) - 可以点击移动的范围半径);

								}

								// 移动在摇杆 活动范围
								if (moveVectorXY <= 摇杆活动范围半径) {
									if (oldSecond.x == -1) {
										oldSecond = new Point(x2, y2);
									}
									yaogan_id = 1;
									mc.game.player.P_yaogan_id = yaogan_id;

									摇杆点位置 = new Point(x2, y2);
									mc.game.DrawYGPoint = new Point(摇杆点位置);
									mc.pointerPressed(x2, y2);
									return true;
								}
							}

							if (fire_id == -1 && mc.game.OnlyMove == false) {
								if (MathUtils.getLength(攻击原点位置.x, 攻击原点位置.y,
										x2, y2) < 攻击活动范围半径) {
									if (oldSecond.x == -1) {
										oldSecond = new Point(x2, y2);
									}
									fire_id = 1;
									mc.game.player.P_fire_id = fire_id;
									mc.pointerPressed(x2, y2);
									return true;
								}
							}

							if (other_id == -1) {
								byte keyID = mc.game.player
										.getSkillPoint(x2, y2);
								if (keyID != 0) {
									if (oldSecond.x == -1) {
										oldSecond = new Point(x2, y2);
									}
									other_id = 1;
									mc.game.player.P_other_id = keyID;
									mc.pointerPressed(x2, y2);
									return true;
								}
							}
							break;

						// Index 1 was lifted, so any hand-off uses the remaining finger at x1/y1.
						case MotionEvent.ACTION_POINTER_2_UP:

							isUsedFirstID = false;
							oldSecond = new Point(-1, -1);

								if (yaogan_id == 1) { 
									yaogan_id = -1;
									isUsedSecondID = false;

									mc.game.player.P_yaogan_id = yaogan_id;

									if (RandomPoint) {
										摇盘原点位置 = new Point(-1, -1);
									}

									摇杆点位置 = new Point(摇盘原点位置);

									mc.game.DrawYGPoint = new Point(摇杆点位置);

									return true;
								}

								else if (fire_id == 1) {
									fire_id = -1;
									mc.game.player.P_fire_id = fire_id;
									mc.setPointer((short) x1, (short) y1);
									return true;
								} else if (other_id == 1) {
									other_id = -1;
									mc.game.player.P_other_id = other_id;
									mc.setPointer((short) x1, (short) y1);

									return true;

								}

							
							break;
						}
					}

					// Runs after every two-finger or single-finger event that did not return
					// early. It copies the knob position and both owner indexes to the game so
					// drawing and the player see the result of this event.
					if (mc != null) {
						if (mc.game != null) {
							if (摇杆点位置 != null) {
								mc.game.DrawYGPoint = new Point(摇杆点位置.x, 摇杆点位置.y);
								mc.game.player.P_yaogan_id = yaogan_id;
								mc.game.player.P_fire_id = fire_id;
							}

						}
					}

					return true;
				}

			}

		}
		// Fallback path for menus, dialogs and non-running states, which sends plain press, drag
		// and release calls plus a fling velocity for the player.
		addVelocityTracker(event); //添加事件到velocitytracker类中
		VelocityTracker tracker = vTracker;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mc.isMovingFlag = false;
			mc.pointerPressed(x, y);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mc.isMovingFlag = false;
			
			if (mc.game!=null&&mc.game.player!=null) {
				// The velocity is the one last computed on ACTION_MOVE, capped at 60 pixels per 40
				// ms, so the byte cast keeps it in range. Example: -25.7 gives speed 25 and
				// direction -1. A gesture with no move leaves both at 0.
				mc.game.player.P_Drag_Speed_X = (byte) Math.abs((byte) tracker.getXVelocity());
				if ((byte) tracker.getXVelocity()>0) {
					mc.game.player.P_Drag_Dir_X = 1;
				}else if ((byte) tracker.getXVelocity()<0) {
					mc.game.player.P_Drag_Dir_X = -1;
				}else {
					mc.game.player.P_Drag_Dir_X = 0;
				}
				
				mc.game.player.P_Drag_Speed_Y= (byte) Math.abs((byte) tracker.getYVelocity());
				if ((byte) tracker.getYVelocity()>0) {
					mc.game.player.P_Drag_Dir_Y = 1;
				}else if ((byte) tracker.getYVelocity()<0) {
					mc.game.player.P_Drag_Dir_Y = -1;
				}else {
					mc.game.player.P_Drag_Dir_Y = 0;
				}
				
			}
			// The tracker is recycled here so the next gesture starts with a fresh one from
			// addVelocityTracker.
			releaseVelocityTracker();
			mc.pointerReleased(x, y);
			break;
		case MotionEvent.ACTION_MOVE:
			// A unit of 40 means pixels per 40 milliseconds, and MaxSpeed caps the magnitude.
			tracker.computeCurrentVelocity(40, MaxSpeed);
			mc.pointerDragged(x, y);

			break;
		}

		return true;
	}
	private static final int DELAY_TIME = 50;
	@Override
	public void run() {
		// Starts the engine's own thread with mc, then paints a single frame.
		logic();
		repaint();
	}
	public void pause() {
		synchronized (surfaceHolder) {
			isPaused = true;
			mc.hideNotify();
		}
	}

	public void repaint() {
		try {
			// The surface canvas is always posted back in finally when it was obtained, even if
			// drawing throws. Otherwise the surface would stay locked.
			c = surfaceHolder.lockCanvas();
			synchronized (surfaceHolder) {
				doDraw(c);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				surfaceHolder.unlockCanvasAndPost(c);
			}
		}
	}

	public Context getThreadContext() {
		return this.context;
	}

	public void saveState(Bundle outState) {
	}

	public void restoreState(Bundle savedState) {
	}

	public void doStart() {
		// Creates the engine objects and links the display into the midlet. mc is null until this
		// runs, and most methods here dereference it.
		mm = new MainMIDlet();
		mc = new MainDisp();

		mm.disp = mc; // assign disp
	}

	public void logic() {
		thread = new Thread(mc);
		thread.start();
	}

	public void setRunning(boolean run) {
		running = run;
	}

	public void setState(int state, CharSequence message) {
		synchronized (surfaceHolder) {

		}
	}

	public void setState(int state) {
		synchronized (surfaceHolder) {
			setState(state, null);
		}
	}

	public void setSurfaceSize(int width, int height) {
		// synchronized to make sure these all change atomically
		synchronized (surfaceHolder) {
			mCanvasWidth = width;
			mCanvasHeight = height;
			MainDisp.screenWidth = mCanvasWidth;
			MainDisp.screenHeight = mCanvasHeight;
			Log.i("GameThread screenWidth", MainDisp.screenWidth + "");
			Log.i("GameThread screenHeight", MainDisp.screenHeight + "");
			MainDisp.decWidth = WidthGame;
			MainDisp.decHeight = HeightGame;
			BiliX = (float) MainDisp.decWidth
					/ (float) MainDisp.screenWidth;
			BiliY = (float) MainDisp.decHeight
					/ (float) MainDisp.screenHeight;
			setMatrix((float) width / (float) WidthGame, (float) height
					/ (float) HeightGame);
			Log.e("scale", (float) width / (float) WidthGame + ","
					+ (float) height / (float) HeightGame);
		}
	}

	public void unpause() {
		synchronized (surfaceHolder) {
			isPaused = false;
			mc.showNotify();
		}
	}

	// 摇杆点跟随手指移动，超出活动半径时停在边界上
	public void yaoganMove(int moveLength, int yid, int x, int y) {
		// Within the 80 radius the knob follows the finger, updating the existing point in place.
		// Beyond it, the knob is replaced by the point MathUtils.getBorderPoint returns for a
		// radius of 65.
		if (moveLength <= 摇杆活动范围半径) {
			摇杆点位置.set(x, y);
		} else {
			摇杆点位置 = MathUtils.getBorderPoint(摇盘原点位置, new Point(x,
					y), 摇杆活动范围半径 - 15);
		}

	}
}
