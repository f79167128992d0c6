package com.yc;

/**
 * 代替 J2ME 的 MIDlet，持有唯一的 MainDisp。
 */
public class MainMIDlet {
	public static MainDisp disp;
	/** 是否有"更多游戏"菜单项(6 个按钮，菜单文字 strGameData[0])；否则 5 个按钮，文字 strGameData[11] */
	public static boolean MoreGame = false;
}
