/*
 * Moves and draws one element of a background effect chosen by a type code: types 1 to 3 are
 * falling dots or slanted lines, type 4 is a sprite scrolling left and type 5 is a sprite at the
 * right screen edge. The constructor seeds the element, run advances it and draw renders it, so
 * all three must get the same type. Types 4 and 5 read tables and work data from the shared Games
 * instance.
 */
package com.yc;

import java.util.Random;

import sevn.android.api.lcdui.Graphics;

public class Weather {
	public static Random random = new Random();
	/**
	 * 为true时向右移动，否则向左
	 */
	private boolean direc = true;
	/**
	 * This is the number of calls to run between moves for types 1 to 3; it must be at least 1,
	 * because currentFrame is incremented before the test and so never equals 0.
	 */
	private int nbFrameMax = 0;
	private int currentFrame = 0;
	int GAME_WIDTH = MainDisp.decWidth;
	int GAME_HEIGHT = MainDisp.decHeight;
	int XOFFSET = 0;
	int YOFFSET = 0;
	int XINIT = 0;
	int YINIT = 0;
	protected Games game;
	public int speed_param;
	
	private int x, speed, balance, moveX;
	private int y;

	public Weather(int speed_param, int nbFrameMax, Games game, int type) {
		this.game = game;
		switch(type) {
		case 1:
		case 2:
		case 3:
			this.nbFrameMax = nbFrameMax;
			this.speed_param = speed_param;
			// x spans twice the screen width and moveX shifts it left; with speed_param 8, speed
			// is 4 to 8 and balance and moveX are 18 to 26.
			x = getRandom(GAME_WIDTH * 2);
			speed = getRandom(this.speed_param / 2) + this.speed_param / 2;
			balance = getRandom(this.speed_param) + this.speed_param + 10;
			moveX = getRandom(this.speed_param) + this.speed_param + 10;
			y = -getRandom(GAME_HEIGHT + GAME_HEIGHT / 2) + GAME_HEIGHT;
			direc = false;
			break;
		case 4:
			x = getRandom(480);
			y = getRandom(480);
		}
	}

	/**
	 * Returns 0 to max inclusive: the remainder lies between -max and max and abs folds it into
	 * that range; a max of -1 divides by zero.
	 */
	public static int getRandom(int max) {
		return Math.abs(random.nextInt() % (max + 1));
	}

	public void draw(Graphics g, int type) {
		g.setClip(0, 0, GAME_WIDTH, GAME_HEIGHT);
		switch (type) {
		case 1:
			g.setColor(0xffffff);
			if (speed > speed_param / 2)
				g.fillRect(XOFFSET + x + moveX, YOFFSET + y, 2, 2);
			else
				g.fillRect(XOFFSET + x + moveX, YOFFSET + y, 1, 1);
			break;
		case 2:
			g.setColor(0xb9b9b5);
			g.drawLine(XOFFSET + x + moveX, YOFFSET + y, XOFFSET + x + moveX - 4, YOFFSET + y + 8);
			break;
		case 3:
			g.setColor(0x7b896c);
			g.drawLine(XOFFSET + x + moveX, YOFFSET + y, XOFFSET + x + moveX - 4, YOFFSET + y + 8);
			break;
		case 4:
			// Uses the first entry whose nObjSpeed bits 4 to 9 equal 31, falling back to entry 0
			// when none matches.
			int idx = 0;
			for(int j = 0; j < game.nObjItem[1].length; j++) {
				short o = game.nObjItem[1][j];
				if (((game.disp.nObjSpeed[o] >> 4) & 0x3f) == 31) {
					idx = j;
					break;
				}
			}
			game.disp.drawFrame(g, game.disp.nObjPos[game.nObjItem[1][idx]][0], x + game.nWorkData[6], y + game.nWorkData[7], game.nGameStatus[0], -1, game.nWorkClip);
			break;
		case 5:
			int idx1 = 0;
			for(int j = 0; j < game.nObjItem[1].length; j++) {
				short o = game.nObjItem[1][j];
				if (((game.disp.nObjSpeed[o] >> 4) & 0x3f) == 30) {
					idx1 = j;
					break;
				}
			}
			game.disp.drawFrame(g, game.disp.nObjPos[game.nObjItem[1][idx1]][0], MainDisp.decWidth, 0, game.nGameStatus[0], -1, game.nWorkClip);
			break;
		}
	}

	public void run(int type) {
		switch(type) {
		case 1:
		case 2:
		case 3:
			currentFrame++;
			if (currentFrame == nbFrameMax) {
				currentFrame = 0;
				y += speed;
				// Past the bottom, the particle respawns between -GAME_HEIGHT/2 and 0 with a fresh
				// speed and fresh offsets.
				if (y > GAME_HEIGHT - 3) {
					x = getRandom(GAME_WIDTH * 2);
					y = -getRandom(GAME_HEIGHT / 2);
					speed = getRandom(speed_param / 2) + speed_param / 2;
					balance = getRandom(speed_param) + speed_param + 10;
					moveX = getRandom(speed_param) + speed_param + 10;
					if (getRandom(1) == 0)
						direc = false;
					else
						direc = true;
					direc = false;
				}
				// The constructor and every respawn leave direc false, so each move drifts the
				// particle 8 px left.
				if (direc)
					moveX++;
				else
					moveX -= 8;
			}
			break;
		case 4:
			x--;
			if(x < -195) {
				// Scrolls 1 px per call and wraps past -195: with nWorkData[10] at 20 and
				// gridSize[0] at 24, x restarts between 480 and 580.
				x = game.nWorkData[10] * game.gridSize[0] + getRandom(100);
				y = getRandom(game.nWorkData[11] * game.gridSize[1]);
			}
			break;
		}

	}
}
