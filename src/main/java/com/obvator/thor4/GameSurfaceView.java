package com.obvator.thor4;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * 游戏画面：持有 GameThread，表面尺寸确定后才启动它，触摸交给多点触控处理。
 */
public class GameSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
	public GameThread gameThread;

	public GameSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getHolder().addCallback(this);
		gameThread = new GameThread(getHolder(), context, new Handler());
		setFocusable(true);
	}

	public GameThread getThread() {
		return gameThread;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return gameThread.onTouchEventMorePoint(event);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		gameThread.setRunning(true);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		gameThread.setSurfaceSize(width, height);
		if (gameThread.getState() == Thread.State.NEW) {
			gameThread.start();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		gameThread.setRunning(false);
	}
}
