package com.yc;

import java.util.Vector;

/**
 * NPC 寻路：在地图格子上按 dirXY 的四个方向做广度优先搜索。
 * 阻挡规则与 Games.passAble / createMiniMap 相同：没有地面的格子，或有阻挡角的格子，都不能走。
 */
public class FindRound {
	private Games game;
	private int width, height;
	/** 静态阻挡(地图) */
	private boolean[][] block;
	/** 临时阻挡(人物所在格) */
	private boolean[][] temp;
	private short[][] from;
	/** 算出的路线：从起点后的第一格到终点，每格 short[]{x, y} */
	Vector<short[]> Result = new Vector<short[]>();

	public FindRound(Games game, short startX, short startY, short endX, short endY, short[][] dirXY, int width, int height) {
		this.game = game;
		this.width = width;
		this.height = height;
		block = new boolean[height][width];
		temp = new boolean[height][width];
	}

	void setMapInit(int[][] mapData) {
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int tile = ((mapData[y][x] >> game.mapInfo[1]) & game.nMask[0]) * 2;
				block[y][x] = tile < 2 || (game.mapItem[tile - 1] & 0xF) != 0;
			}
		}
	}

	void setMap(int x, int y) {
		if (inMap(x, y)) {
			temp[y][x] = true;
		}
	}

	void setClearMap(int x, int y) {
		if (inMap(x, y)) {
			temp[y][x] = false;
		}
	}

	private boolean inMap(int x, int y) {
		return x >= 0 && y >= 0 && x < width && y < height;
	}

	private boolean passable(int x, int y) {
		return inMap(x, y) && !block[y][x] && !temp[y][x];
	}

	/** 从 (sx,sy) 找到 (ex,ey) 的路；终点被挡时，走到离它最近的能到的格子 */
	void startInit(int sx, int sy, int ex, int ey, short[][] dirXY) {
		Result.removeAllElements();
		if (!inMap(sx, sy)) {
			return;
		}
		from = new short[height][width];
		for (int y = 0; y < height; y++) {
			java.util.Arrays.fill(from[y], (short) -1);
		}
		int[] queue = new int[width * height];
		int head = 0, tail = 0;
		queue[tail++] = sy * width + sx;
		from[sy][sx] = (short) (sy * width + sx);
		int best = queue[0];
		int bestDist = Math.abs(ex - sx) + Math.abs(ey - sy);
		while (head < tail && bestDist > 0) {
			int cur = queue[head++];
			int cx = cur % width, cy = cur / width;
			for (int d = 0; d < dirXY.length; d++) {
				int nx = cx + dirXY[d][0], ny = cy + dirXY[d][1];
				if (!passable(nx, ny) || from[ny][nx] >= 0) {
					continue;
				}
				from[ny][nx] = (short) cur;
				int dist = Math.abs(ex - nx) + Math.abs(ey - ny);
				if (dist < bestDist) {
					bestDist = dist;
					best = ny * width + nx;
				}
				queue[tail++] = ny * width + nx;
			}
		}
		for (int cur = best; cur != sy * width + sx; cur = from[cur / width][cur % width]) {
			Result.insertElementAt(new short[] {(short) (cur % width), (short) (cur / width)}, 0);
		}
	}

	void release(boolean all) {
		from = null;
		if (all) {
			block = null;
			temp = null;
		}
	}
}
