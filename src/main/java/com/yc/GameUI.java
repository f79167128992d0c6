/*
 * Shared base for the game's menu screens: it holds the selection cursors, the grid layout bytes
 * and the 12-short goods snapshots that drawing and key handling index into. It also provides
 * helpers that move items between the bag, the warehouse and the equipped slots and adjust the
 * player's stat arrays. getSetTempGoods rebuilds the snapshot arrays from the player's inventories
 * or from the shop tables, so it has to run again after any inventory change before cursors and
 * totals are trusted. compareItem fills the Add* fields with the difference a candidate item would
 * make, and drawCompare prints current values together with those differences. changeItem equips
 * by adding an item's bonuses and unequips by subtracting the same table columns, so the two
 * branches must stay symmetric.
 */
package com.yc;

import sevn.android.api.lcdui.Graphics;

public class GameUI {
	protected Games game;
	protected MainDisp disp;
	/**
	 * Static group index passed to Fin_getFrame by getLatticePointer to locate the grid panels;
	 * ExitGameUI resets it to -1.
	 */
	protected static byte nDrawClass = -1;
	/**
	 * Static, so it is shared by every screen; PointBar resets it to 0 whenever a tab is picked.
	 */
	public static byte nUILayer = 0;
	/**
	 * Static screen state shared by all instances; drawCompare only recomputes the stat comparison
	 * while it equals 1, and the constructor resets it to 0.
	 */
	public static byte nUIStatus = 0;
	protected static byte nUIOldStatus = 0;
	protected static String combineGain;
	/**
	 * Static snapshot of 12-short rows as built by getSetTempGoods: [0] id, [1] kind (0
	 * furnishment, 1 potion, 2 item, 3 pet), [2] count and [3] category, while [4] to [9] carry
	 * the per-item extras that deleteItem matches on and [10], [11] copy table columns.
	 */
	public static short[][] nTempGoods;
	/**
	 * Cursor into the bag grid (which 0 in getLatticePointer); nGoodsSel2 below is the warehouse
	 * grid cursor (which 1).
	 */
	protected short nGoodsSel = 0;
	protected short nGoodsSel2 = 0;
	protected short nGoodsSelX = 0;
	/**
	 * Row cursor of the vertical button list; getButtomPointer compares a tapped row against it to
	 * detect a repeat tap.
	 */
	protected short nGoodsSelY = 0;
	/**
	 * Item counts used by getLatticePointer to reject taps on cells past the last item of the bag
	 * and warehouse grids respectively.
	 */
	protected short nGoodsTotal = 0;
	protected short nWareHouseTotal = 0;
	protected byte nSelDetailed = 0;
	/**
	 * Grid layout bytes as getLatticePointer and getTotalGoods read them: [0] cells per row, [1]
	 * the most rows shown on one page, [2] the square cell size in pixels.
	 */
	protected byte[] nByteDataWH = new byte[3];
	protected String[] ItemStr = null;
	protected String[] ItemStrVaule = null;
	protected byte nRoll = 0;
	protected short nRollTotal = 0;
	protected byte nButtonLR = 0;
	/**
	 * Only its length is used here, as the number of rows hit-tested by getButtomPointer.
	 */
	protected byte[] Button;
	protected static short selectIndex;
	/**
	 * Codes registered for the two soft-key pointer rectangles in getButtomPointer, so a tap there
	 * comes back from PointerArea as one of these values.
	 */
	protected final static int UIKEY_SOFTKEY1 = -6;
	protected final static int UIKEY_SOFTKEY2 = 4;
	protected short nRollSel = 0;
	protected byte nButtonType = 0;
	/**
	 * Twelve button flags; resetButton zeroes every entry.
	 */
	protected byte[] ButtonType = new byte[12];
	/**
	 * The Add* fields are compareItem's outputs, each the signed change in one stat if the
	 * candidate item replaced what is worn; drawCompare reads them and they keep their last values
	 * until compareItem runs again.
	 */
	int AddXixue;
	int AddDot;
	int AddFreeze;
	int AddStun;
	int AddPojia;
	int AddMiss;
	int AddCri;
	int AddDef;
	int AddAtk;
	int AddMp;
	int AddHp;
	protected short nGoodsType = 0;
	/**
	 * Instance snapshots built alongside nTempGoods: bag-only rows, bag indices of the bag rows in
	 * nTempGoods, nGoodsOff indices for the combine list, all stackable rows, and warehouse rows.
	 */
	public short[][] nTempEquipGoods;
	public short[] nTempEquipGoodsID;
	public short[] nTempCombineGoodsID;
	public short[][] nTempNoEquipGoods;
	public short[][] nTempWareHouse;

	/**
	 * Caches game.disp so helpers can reach drawing and data tables directly; resetting the static
	 * status fields here means constructing any screen resets them for all screens.
	 */
	public GameUI(Games game) {
		this.game = game;
		disp = game.disp;
		nUIStatus = 0;
		nUIOldStatus = 0;
	}

	/**
	 * Resets the clip to the whole screen first so a clip left by earlier drawing cannot hide the
	 * labels; the left label is placed at x and the right one mirrored at decWidth - x, both
	 * raised 2 px above y, and a null label is skipped.
	 */
	static void drawCommand(Graphics g, String left, String right, int x,
			int y, int color) {
		g.setColor(color);
		g.setClip(0, 0, MainDisp.decWidth, MainDisp.decHeight);
		if (left != null) {
			g.drawString(left, x, y - 2, 36);
		}
		if (right != null) {
			g.drawString(right, MainDisp.decWidth - x, y - 2, 40);
		}
	}

	void doKey(int nKey, int nCode) {
		
	}

	void drawUI(Graphics g, int type) {

	}

	/**
	 * Moves the tab selection with runLRUD over 7 entries and switches to status next + 6, the
	 * same numbering PointBar uses, so tab 0 maps to status 6 and tab 6 to status 12.
	 */
	void InterfaceSwitch(int keyCode, int current) {
		byte next = (byte) MainDisp.runLRUD(current, 7, keyCode, 5);
		game.getSetStatus(0, next + 6, true);
		// Empties the shared nother vector and trims its capacity before entering the new screen;
		// inUI marks that a menu is active.
		game.nother.removeAllElements();
		game.nother.trimToSize();
		game.inUI = true;
	}

	/**
	 * Integer power by repeated multiplication: NCiFang(10, 3) multiplies 1 by 10 three times and
	 * returns 1000; a zero or negative exponent skips the loop and returns 1, and results beyond
	 * int range wrap silently.
	 */
	public int NCiFang(int base, int exponent) {
		int result = 1;
		if (exponent == 0) {
			result = 1;
		} else {
			for (int i = 0; i < exponent; i++) {
				result *= base;
			}
		}
		return result;
	}

	/**
	 * Hit-tests a tap against the 7 tab frames of uiSTStatus2 group 8; each frame point gets a box
	 * 110 px wide and 64 px high, so with a frame at (100, 200) a tap at (150, 180) is inside.
	 */
	public void PointBar(int x, int y) {
		int sel = -1;
		// The loop does not stop on a match, so where boxes overlap the highest matching tab index
		// wins.
		for (int i = 0; i < 7; i++) {
			short[] frame = disp.Fin_getFrame(null, disp.uiSTStatus2,
					MainDisp.decWidth / 2, MainDisp.decHeight / 2, 8, i);
			if (x <= frame[0] + 55 && x >= frame[0] - 55
					&& y <= frame[1] + 32 && y >= frame[1] - 32) {
				sel = i;
			}
		}
		// A tap outside every box leaves state untouched; otherwise it switches like
		// InterfaceSwitch and also returns the new screen to layer 0.
		if (sel != -1) {
			game.getSetStatus(0, sel + 6, true);
			game.nother.removeAllElements();
			game.nother.trimToSize();
			game.inUI = true;
			nUILayer = 0;
		}
	}

	/**
	 * Moves one warehouse row into the bag as a fresh 12-short array; goods must hold at least 12
	 * entries. Adding to nGoods before removing from nWareHouse is harmless because index refers
	 * to the warehouse vector, and AutoSave persists the move at once.
	 */
	void WareHouseLoad(short[] goods, short index) {
		short[] item = { goods[0], goods[1], goods[2], goods[3], goods[4],
				goods[5], goods[6], goods[7], goods[8], goods[9], goods[10],
				goods[11] };
		game.player.nGoods.addElement(item);
		game.player.nWareHouse.removeElementAt(index);
		disp.AutoSave();
	}

	/**
	 * Mirror of WareHouseLoad: the bag row at index is copied into the warehouse, then removed
	 * from nGoods, then saved.
	 */
	void WareHouseSave(short[] goods, short index) {
		short[] item = { goods[0], goods[1], goods[2], goods[3], goods[4],
				goods[5], goods[6], goods[7], goods[8], goods[9], goods[10],
				goods[11] };
		game.player.nWareHouse.addElement(item);
		game.player.nGoods.removeElementAt(index);
		disp.AutoSave();
	}

	/**
	 * Queues a text together with an int[] {0, x, y} as two consecutive elements of game.nWord, so
	 * each word occupies a pair of entries in that vector.
	 */
	void addWord(String word, int x, int y) {
		int[] pos = { 0, x, y };
		game.nWord.addElement(word);
		game.nWord.addElement(pos);
	}

	void drawAttribute(Graphics g, int x, int y, String text, int color,
			int align) {
		game.disp.drawString(g, x, y, text, false, null, color, align);
	}

	/**
	 * Rebuilds the pointer regions for a centred button list: two 40x40 soft-key squares near the
	 * bottom corners, then the rows. With 3 buttons clw is (3 + 1) * 40 = 160, so the rows start
	 * at decHeight / 2 - 80 and each is 160 px wide and 40 px tall.
	 */
	int getButtomPointer(int x, int y) {
		disp.clearPointer();
		short clw = (short) ((Button.length + 1) * 40);
		short cw = (short) (5 * 32);
		disp.setPointerRect(0, MainDisp.decWidth / 2 - cw / 2 - 10,
				MainDisp.decHeight / 2 + clw / 2 - 25, 40, 40, UIKEY_SOFTKEY1);
		disp.setPointerRect(1, MainDisp.decWidth / 2 + cw / 2 - 30,
				MainDisp.decHeight / 2 + clw / 2 - 25, 40, 40, UIKEY_SOFTKEY2);
		// nRs is the soft-key code when a soft-key square was tapped; the row test below can
		// replace it.
		int nRs = disp.PointerArea(x, y);
		int NN = disp.getPointerNum(x, y, Button.length, 1, MainDisp.decWidth
				/ 2 - cw / 2 - 5, MainDisp.decHeight / 2 - clw / 2, cw, 40, 0,
				0);
		// A tap on the row already under the cursor returns 12 so the caller can tell a repeat tap
		// from a first tap, which only moves the cursor and returns the soft-key result.
		if (NN != -1) {
			if (NN == nGoodsSelY) {
				nRs = 12;
			}

			nGoodsSelY = (short) NN;
		}
		return nRs;
	}

	/**
	 * Maps a tap to a cell of the bag grid (which 0, frames 2 and 3) or the warehouse grid (which
	 * 1, frames 4 and 5) and moves that grid's cursor. Any other which leaves the item count at 0,
	 * so no cell can be accepted.
	 */
	int getLatticePointer(int x, int y, int offect, int dir, int which) {
		int VX = -50;
		int VY = 0;
		int MX = 6;
		int MY = 8;
		int nX = 0;
		int nY = 0;
		short nS = 0;
		short nA = 0;
		switch (which) {
		case 0:
			nX = 2;
			nY = 3;
			nS = nGoodsSel;
			nA = nGoodsTotal;
			break;
		case 1:
			nX = 4;
			nY = 5;
			nS = nGoodsSel2;
			nA = nWareHouseTotal;
			break;
		}

		short[] frame = disp.Fin_getFrame(null, disp.uiSTStatus,
				MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, nX);

		short panel_x0;
		short panel_y0;
		panel_x0 = frame[0];
		panel_y0 = frame[1];

		short[] frame1 = disp.Fin_getFrame(null, disp.uiSTStatus,
				MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, nY);
		// hxW and hxE are the pixels left over after fitting whole cells into the panel width and
		// height; half of each is added below so the grid is centred inside the panel.
		int w = nByteDataWH[0];
		int hxW = (MainDisp.decWidth - panel_x0 * 2 - MX * 2 - 16)
				% nByteDataWH[2];
		int hxE = (frame1[1] - panel_y0 - MY) % nByteDataWH[2];
		int panel_x = panel_x0 - 3 + hxW / 2;
		int panel_y = panel_y0 + 4 + hxE / 2;
		// Row count is the ceiling of nA / w: with nA 13 and w 6 it is 2 + (1 + 5) / 6 = 3; it is
		// then capped at the rows one page can show.
		int Y = (nA / w) + (nA % w + w - 1) / w;

		if (Y > nByteDataWH[1]) {
			Y = nByteDataWH[1];
		}
		// z1 is the first index of the page holding the current selection: with Y 3, w 6 a page is
		// 18 cells, so nS 20 gives z1 18 and a tap on page cell 2 selects item 20.
		int z1 = (nS / (Y * w)) * Y * w;
		int NN = disp.getPointerNum(x, y, Y, w, panel_x,
				panel_y, nByteDataWH[2], nByteDataWH[2], 0, 0);
		// Taps on empty cells past the last item are ignored and leave both the cursor and VY
		// unchanged.
		if (NN != -1 && NN + z1 < nA) {
			// VX 12 flags a tap on the already selected cell when dir is 3; any other accepted tap
			// sets VY to mark that the cursor moved.
			if (NN + z1 == nS && dir == 3) {
				VX = 12;
			} else {
				VY = 1;
			}
			switch (which) {
			case 0:
				nGoodsSel = (short) (NN + z1);
				break;
			case 1:
				nGoodsSel2 = (short) (NN + z1);
				break;
			}

		}
		// Return value: for dir 3 it is 12 on a repeat tap and -50 otherwise; for dir 4 it is 0
		// after an accepted tap, else offect or -50 when offect is 0; every other dir gives -50.
		switch (dir) {
		case 3:
			if (VX != 12) {
				VX = -50;
			}
			break;
		case 4:
			if (VY != 0) {
				VX = 0;
			} else {
				if (offect != 0) {
					VX = offect;
				} else {
					VX = -50;
				}
			}
			break;
		default:
			VX = -50;
			break;
		}
		return VX;
	}

	/**
	 * Column 22 of the furnishment table is a bit mask checked at bit SelectPlayer: a mask of 5
	 * (binary 101) passes for SelectPlayer 0 and 2 and fails for 1.
	 */
	boolean OccupationLimit(int buy) {
		byte Occupation = (byte) game.disp.vecGetSetData(
				game.disp.nFurnishmentData, buy, 22, 0, null, false);
		byte hxw = (byte) (Occupation >> game.SelectPlayer & 1);
		return hxw == 1;
	}

	/**
	 * Returns the vertical (bHeight) or horizontal distance from the frame (nX, nY) to the frame
	 * (Y, X) in uiSTStatus, both placed at screen centre; the second frame's group and index come
	 * from Y and X in that order.
	 */
	short getHeightOrWidth(int nX, int nY, int Y, int X, boolean bHeight) {
		short[] frame = disp.Fin_getFrame(null, disp.uiSTStatus,
				MainDisp.decWidth / 2, MainDisp.decHeight / 2, nX, nY);
		short panel_x0 = frame[0];
		short panel_y0 = frame[1];

		short[] frame1 = disp.Fin_getFrame(null, disp.uiSTStatus,
				MainDisp.decWidth / 2, MainDisp.decHeight / 2, Y, X);

		short result;
		if (bHeight) {
			result = (short) (frame1[1] - panel_y0);
		} else {
			result = (short) (frame1[0] - panel_x0);
		}
		return result;
	}

	/**
	 * Frames below 9 come from uiSTStatus2 with no overlay; from 9 up uiSTStatus is used and an
	 * extra frame 14, 15 or 16 is drawn for Profession 0, 1 or 2, with no overlay for any other
	 * value.
	 */
	void drawRole(Graphics g, int Frame, int Profession) {
		if (Frame < 9) {
			disp.drawUI(g, disp.uiSTStatus2, MainDisp.decWidth / 2,
					MainDisp.decHeight / 2, Frame, -1, null);
		} else {
			disp.drawUI(g, disp.uiSTStatus, MainDisp.decWidth / 2,
					MainDisp.decHeight / 2, Frame, -1, null);
			if (Profession == 0) {
				disp.drawUI(g, disp.uiSTStatus, MainDisp.decWidth / 2,
						MainDisp.decHeight / 2, 14, -1, null);
			}
			if (Profession == 1) {
				disp.drawUI(g, disp.uiSTStatus, MainDisp.decWidth / 2,
						MainDisp.decHeight / 2, 15, -1, null);
			}
			if (Profession == 2) {
				disp.drawUI(g, disp.uiSTStatus, MainDisp.decWidth / 2,
						MainDisp.decHeight / 2, 16, -1, null);
			}
		}
	}

	/**
	 * Returns to the status saved in disp.nSaveStatus and clears the draw group, the old status,
	 * nother and all key and pointer state so the next screen starts clean; the player timer call
	 * is skipped when no player exists.
	 */
	void ExitGameUI() {
		game.getSetStatus(0, disp.nSaveStatus, true);
		nDrawClass = -1;
		nUIOldStatus = 0;
		game.nother.removeAllElements();
		disp.clearKey();
		disp.clearPointer();
		disp.ClearPointerRect();
		if (game.player != null) {
			game.player.GetsetGameTimer(false);
		}
	}

	/**
	 * Slot count to draw for a list: type 0 counts nTempGoods, 1 nTempEquipGoods, 2 nTempWareHouse
	 * (with WareHouseLineNumber rows per page instead of nByteDataWH[1]); a null list counts as 0
	 * and any other type gives 0.
	 */
	short getTotalGoods(int total, int type) {
		int count = 0;
		short width = 0;
		if (type == 0) {
			if (nTempGoods != null) {
				count = nTempGoods.length;
			}
			width = nByteDataWH[1];
		} else if (type == 1) {
			if (nTempEquipGoods != null) {
				count = nTempEquipGoods.length;
			}
			width = nByteDataWH[1];
		} else if (type == 2) {
			if (nTempWareHouse != null) {
				count = nTempWareHouse.length;
			}
			width = game.WareHouseLineNumber;
		}
		short sum = 0;
		// total 0 rounds up to whole pages of at least one page: with 6 columns and 4 rows a page
		// is 24, so 10 items give 24, 30 give 48 and 48 stay 48.
		if (total == 0) {
			if (count <= nByteDataWH[0] * width) {
				sum = (short) (nByteDataWH[0] * width);
			} else {
				if (count % (nByteDataWH[0] * width) == 0) {
					sum = (short) count;
				} else {
					sum = (short) (((count / (nByteDataWH[0] * width)) + 1) * (nByteDataWH[0] * width));
				}
			}
		} else if (total == 1) {
			// total 1 rounds up to whole rows: 13 items with 6 columns give 18; an empty list
			// returns the fixed value 7 rather than a multiple of the columns.
			if (count % nByteDataWH[0] == 0) {
				sum = (short) count;
				if (sum == 0) {
					sum = 7;
				}
			} else {
				sum = (short) (((count / (nByteDataWH[0])) + 1) * nByteDataWH[0]);
			}
		}
		return sum;
	}

	/**
	 * Type is a bit mask and several bits may be set: bit 1 draws uiSTRole frame 5 piece 0 at the
	 * left, bit 2 piece 1 mirrored from the right edge, bit 4 piece 5 above the left position.
	 */
	void drawButton(Graphics g, int X, int Y, int Type) {
		if ((Type & 1) != 0) {
			disp.drawUI(g, disp.uiSTRole, X + 1, Y - 19, 5, 0, null);
		}
		if ((Type & 2) != 0) {
			disp.drawUI(g, disp.uiSTRole, MainDisp.decWidth - X - 18, Y - 19, 5,
					1, null);
		}
		if ((Type & 4) != 0) {
			disp.drawUI(g, disp.uiSTRole, X + 10, Y - 50, 5, 5, null);
		}
	}

	void resetButton() {
		for (int i = 0; i < ButtonType.length; i++) {
			ButtonType[i] = 0;
		}
	}

	/**
	 * Moves a linear grid index by one key press: it splits selected into column nX = selected % w
	 * and row nY = selected / w, moves one of them with runLRUD, rebuilds the index and never
	 * returns more than total.
	 */
	int NextSel(int selected, int h, int w, int total, int keyCode) {
		// VX is total % w + 1; on the last grid row it is passed to runLRUD as the horizontal
		// range instead of w, so a short final row gets its own width.
		int VX = total % w + 1;
		int nX = selected % w;
		int nY = selected / w;
		int Y1;
		switch (keyCode) {
		// Keys 8 and 10 are handed to runLRUD as codes 21 and 22, so they move horizontally like
		// those keys; 11, 13, 21 and 22 pass their own code.
		case 8:
			Y1 = 21;
			if (nY + 1 < h) {
				nX = MainDisp.runLRUD(nX, w, Y1, 5);
			} else {
				nX = MainDisp.runLRUD(nX, VX, Y1, 5);
			}
			break;
		case 10:
			Y1 = 22;
			if (nY + 1 < h) {
				nX = MainDisp.runLRUD(nX, w, Y1, 5);
			} else {
				nX = MainDisp.runLRUD(nX, VX, Y1, 5);
			}
			break;
		// Vertical keys move the row within h rows; both branches make the same call, so the
		// column does not affect a vertical move.
		case 9:
		case 15:
		case 19:
		case 20:
			if (nX < VX) {
				nY = MainDisp.runLRUD(nY, h, keyCode, 2);
			} else {
				nY = MainDisp.runLRUD(nY, h, keyCode, 2);
			}
			break;
		case 11:
		case 13:
		case 21:
		case 22:
			if (nY + 1 < h) {
				nX = MainDisp.runLRUD(nX, w, keyCode, 5);
			} else {
				nX = MainDisp.runLRUD(nX, VX, keyCode, 5);
			}
			break;
		}
		// Example with w 6 and total 13: selected 13 is column 1, row 2; if a move produces index
		// 14 the result is clamped back to 13.
		int value = (nY * w + nX);
		if (value <= total) {
			return (nY * w + nX);
		} else {
			return total;
		}
	}

	/**
	 * Price lookup by kind in temp[1]: pets read column 2, items column 3 after removing
	 * nGoodsOffset (shop rows store item ids with that offset added), potions column 11, and
	 * furnishments column 11 at temp[0] + off; any other kind returns 0.
	 */
	int loadMoney(short[] temp, int off) {
		int long_Money = 0;
		if (temp[1] == 3) {
			long_Money = disp.vecGetSetData(game.disp.nPetData, temp[0],
					2, 0, null, false);
		} else if (temp[1] == 2) {
			long_Money = disp.vecGetSetData(game.disp.nItemData, temp[0]
					- game.player.nGoodsOffset, 3, 0, null, false);
		} else if (temp[1] == 1) {
			long_Money = disp.vecGetSetData(game.disp.nPotionsData,
					temp[0], 11, 0, null, false);
		} else if (temp[1] == 0) {
			long_Money = disp.vecGetSetData(game.disp.nFurnishmentData,
					temp[0] + off, 11, 0, null, false);
		}
		return long_Money;
	}

	/**
	 * twe 0 equips temp into slot row WH and twe 1 takes the slot row temp off again; equipping
	 * adds the bonuses below and unequipping subtracts the same table columns so repeated swaps
	 * leave the player's stats balanced.
	 */
	void changeItem(short[] temp, int twe, int WH, boolean warehold) {
		switch (twe) {
		case 0:
			// Slot rows and nShortData[WH + 15] store the table id plus 1, so 0 can mean an empty
			// slot; readers elsewhere subtract 1 before using it as a table row.
			game.player.nFurnishment[WH][0] = (short) (temp[0] + 1);
			game.player.nFurnishment[WH][1] = temp[1];
			game.player.nFurnishment[WH][2] = temp[2];
			game.player.nFurnishment[WH][3] = temp[3];
			game.player.nFurnishment[WH][4] = temp[4];
			game.player.nFurnishment[WH][5] = temp[5];
			game.player.nFurnishment[WH][6] = temp[6];
			game.player.nFurnishment[WH][7] = temp[7];
			game.player.nFurnishment[WH][8] = temp[8];
			game.player.nFurnishment[WH][9] = temp[9];
			game.player.nFurnishment[WH][10] = temp[10];
			game.player.nFurnishment[WH][11] = temp[11];
			game.player.nShortData[WH + 15] = (short) (temp[0] + 1);
			// Strengthen level temp[8]: category 1 adds column 13 times CountAdd(level) times 3 to
			// nShortData[23], any other category adds column 13 times the level to nShortData[12]
			// (column 13 of 4 at level 3 adds 12).
			if (temp[8] > 0) {
				if (temp[3] == 1)
					game.player.nShortData[23] += (short) (disp.vecGetSetData(
							disp.nFurnishmentData, temp[0], 13, 0, null,
							false)
							* game.CountAdd(temp[8])
							* 3);
				else
					game.player.nShortData[12] += (short) (disp.vecGetSetData(
							disp.nFurnishmentData, temp[0], 13, 0,
							null, false) * temp[8]);
			}
			// Refine flag temp[9] adds a tenth of column 6 to nShortData[23] and 5 to each
			// nEspecial entry whose bit is set in the column 8 mask, for example mask 6 adds 5 to
			// entries 1 and 2.
			if (temp[9] > 0) {
				game.player.nShortData[23] += (short) (disp.vecGetSetData(
						disp.nFurnishmentData, temp[0], 6, 0, null,
						false) / 10);
				short X = (short) disp.vecGetSetData(disp.nFurnishmentData,
						temp[0], 8, 0, null, false);
				if (X > 0) {
					byte bgh = 0;
					for (int i = 0; i < 8; i++) {
						byte hxw = (byte) (X >> i & 1);
						if (hxw == 1) {
							game.player.nEspecial[i] += 5;
							bgh++;
						}

					}
				}
			}
			// Gem ids are read from the slot row just written, so the copy into nFurnishment must
			// happen before this loop; column 21 gives how many hole positions, from index 5 on,
			// are examined.
			byte w = checkHole(temp[0]);
			if (w > 0) {
				for (int i = 0; i < w; i++) {
					short hxw_1 = game.player.nFurnishment[WH][i + 5];
					if (hxw_1 > 0) {
						for (int j = 0; j < 6; j++) {
							// Each gem is a potions row at nBaoshiOffset + gem - 1 whose columns 3
							// to 8 carry six values; j 0..2 go to nShortData[7..9], j 2 also adds
							// ten times to nIntData[1], j 3 and 5 go to nEspecial[0] and [4], j 4
							// to nShortData[24] plus ten times to nShortData[6].
							short hxw = (short) game.disp.vecGetSetData(
									game.disp.nPotionsData, game.player.nBaoshiOffset
											+ hxw_1 - 1, j + 3, 0, null,
									false);
							if (hxw != 0) {
								if (j < 3) {
									game.player.nShortData[j + 7] += hxw;
									if (j == 2) {
										game.player.nIntData[1] += hxw * 10;
									}
								} else {
									if (j == 3) {
										game.player.nEspecial[0] += hxw;
									} else {
										if (j == 5) {
											game.player.nEspecial[4] += hxw;
										} else {
											game.player.nShortData[24] += hxw;
											game.player.nShortData[6] += hxw * 10;
										}
									}
								}
							}
						}
					}
				}
			}
			// The equipped piece leaves the bag through deleteItem with a negative count, then the
			// snapshot for its category is rebuilt so cursors see the new bag.
			deleteItem(temp[0], temp[3], -temp[2], temp[1], temp[4], temp[5],
					temp[6], temp[7], temp[8], temp[9]);
			getSetTempGoods(2, temp[3] - 1);
			break;
		case 1:
			// temp here is a slot row holding id plus 1, so 1 is subtracted; an empty slot gives
			// -1 and the break exits before any stat is changed.
			short[] item = new short[12];
			item[0] = (short) (temp[0] - 1);
			item[1] = temp[1];
			item[2] = 1;
			item[3] = temp[3];
			item[4] = temp[4];
			item[5] = temp[5];
			item[6] = temp[6];
			item[7] = temp[7];
			item[8] = temp[8];
			item[9] = temp[9];
			item[10] = temp[10];
			item[11] = temp[11];
			if (item[0] < 0) {
				break;
			}
			// With warehold set the piece is not added back to the bag or the goods counter; the
			// stat subtraction below happens either way.
			if (!warehold) {
				game.player.nGoods.addElement(item);
				game.gamesData.GoodsCounter(item[0], item[3], item[2], true);
			}
			// Subtracts exactly what the equip branch added, using the stored id minus 1 as the
			// table row and the same gem mapping.
			if (temp[8] > 0) {
				if (temp[3] == 1)
					game.player.nShortData[23] -= (short) (disp.vecGetSetData(
							disp.nFurnishmentData, temp[0] - 1, 13, 0,
							null, false)
							* game.CountAdd(temp[8])
							* 3);
				else
					game.player.nShortData[12] -= (short) (disp.vecGetSetData(
							disp.nFurnishmentData, temp[0] - 1, 13, 0,
							null, false) * temp[8]);
			}
			if (temp[9] > 0) {
				game.player.nShortData[23] -= (short) (disp.vecGetSetData(
						disp.nFurnishmentData, temp[0] - 1, 6, 0, null,
						false) / 10);
				short X = (short) disp.vecGetSetData(disp.nFurnishmentData,
						temp[0] - 1, 8, 0, null, false);
				if (X > 0) {
					byte bgh = 0;
					for (int i = 0; i < 8; i++) {
						byte hxw = (byte) (X >> i & 1);
						if (hxw == 1) {
							game.player.nEspecial[i] -= 5;
							bgh++;
						}

					}
				}
			}
			byte w_1 = checkHole(temp[0] - 1);
			if (w_1 > 0) {
				for (int i = 0; i < w_1; i++) {
					short hxw_1 = game.player.nFurnishment[WH][i + 5];
					if (hxw_1 > 0) {
						for (int j = 0; j < 6; j++) {
							short hxw = (short) game.disp.vecGetSetData(
									game.disp.nPotionsData, game.player.nBaoshiOffset
											+ hxw_1 - 1, j + 3, 0, null,
									false);
							if (hxw != 0) {
								if (j < 3) {
									game.player.nShortData[j + 7] -= hxw;
									if (j == 2) {
										game.player.nIntData[1] -= hxw * 10;
									}
								} else {
									if (j == 3) {
										game.player.nEspecial[0] -= hxw;
									} else {
										if (j == 5) {
											game.player.nEspecial[4] -= hxw;
										} else {
											game.player.nShortData[24] -= hxw;
											game.player.nShortData[6] -= hxw * 10;
										}
									}
								}
							}
						}
					}
				}
			}
			break;
		}
	}

	/**
	 * Number of gem holes of a furnishment row, from column 21; the hole loops read that many
	 * entries starting at index 5.
	 */
	byte checkHole(int Sel) {
		return (byte) disp.vecGetSetData(disp.nFurnishmentData, Sel, 21,
				0, null, false);
	}

	/**
	 * Removes goods. Categories up to 8 are unique bag rows: the first row matching id and all six
	 * extra fields is removed and counted down by one, and count is ignored; when no row matches
	 * nothing changes.
	 */
	void deleteItem(int id, int category, int count, int kind, int enchant,
			int gem1, int gem2, int gem3, int strengthen, int refine) {
		if (category <= 8) {
			for (int i = 0; i < game.player.nGoods.size(); i++) {
				short[] goods = (short[]) game.player.nGoods.elementAt(i);
				if (goods[0] == id && goods[4] == enchant && goods[5] == gem1
						&& goods[6] == gem2 && goods[7] == gem3
						&& goods[8] == strengthen && goods[9] == refine) {
					game.gamesData.GoodsCounter(id, category, -1, false);
					game.player.nGoods.removeElementAt(i);
					return;
				}
			}
			return;
		}
		// Higher categories are stacks indexed by id; kind 3 uses the pet array and everything
		// else nArrayGoods, and count is added and the stack floored at 0, so a stack of 2 with
		// count -5 ends at 0.
		if (kind == 3) {
			// A removal on a stack that is already empty is skipped entirely, including the goods
			// counter update.
			if (count >= 0 || game.player.nPetGoods[id][2] > 0) {
				game.player.nPetGoods[id][2] += count;
				if (game.player.nPetGoods[id][2] <= 0) {
					game.player.nPetGoods[id][2] = 0;
				}
			}
		} else if (count >= 0 || game.player.nArrayGoods[id][2] > 0) {
			game.gamesData.GoodsCounter(id, category, count, false);
			game.player.nArrayGoods[id][2] += count;
			if (game.player.nArrayGoods[id][2] <= 0) {
				game.player.nArrayGoods[id][2] = 0;
			}
		}
	}

	/**
	 * Adds goods and reports success. Stackable goods (category above 8) write their row at index
	 * id and add tempGoods[2] times count; a stack pushed past 99 is set to 99, the StrWords[40]
	 * alert is shown and false is returned even though the stack grew.
	 */
	boolean addGoods(short[] tempGoods, int count) {
		boolean flag = false;
		if (tempGoods[3] > 8) {
			if (tempGoods[1] == 3) {
				game.player.nPetGoods[tempGoods[0]][0] = tempGoods[0];
				game.player.nPetGoods[tempGoods[0]][1] = tempGoods[1];
				game.player.nPetGoods[tempGoods[0]][2] = (short) (game.player.nPetGoods[tempGoods[0]][2] + tempGoods[2]
						* count);
				game.player.nPetGoods[tempGoods[0]][3] = tempGoods[3];
				game.player.nPetGoods[tempGoods[0]][4] = tempGoods[10];
				if (game.player.nPetGoods[tempGoods[0]][2] > 99) {
					game.player.nPetGoods[tempGoods[0]][2] = 99;
					Dialog.getInstance(game)
							.alert(game.StrWords[40],
									null, 2);
				} else {
					flag = true;
				}
			} else {
				// Non-pet stacks first pass a GoodsCounter check; when it fails nothing is stored,
				// the StrWords[39] alert is shown and the detail and column cursors are reset.
				if (game.gamesData.GoodsCounter(tempGoods[0], tempGoods[3], 1,
						false)) {
					game.player.nArrayGoods[tempGoods[0]][0] = tempGoods[0];
					game.player.nArrayGoods[tempGoods[0]][1] = tempGoods[1];
					game.player.nArrayGoods[tempGoods[0]][2] = (short) (game.player.nArrayGoods[tempGoods[0]][2] + tempGoods[2]
							* count);
					game.player.nArrayGoods[tempGoods[0]][3] = tempGoods[3];
					game.player.nArrayGoods[tempGoods[0]][4] = tempGoods[10];
					if (game.player.nArrayGoods[tempGoods[0]][2] > 99) {
						game.player.nArrayGoods[tempGoods[0]][2] = 99;
						Dialog.getInstance(game)
								.alert(game.StrWords[40],
										null, 2);
					} else {
						flag = true;
					}
				} else {
					Dialog.getInstance(game).alert(
							game.StrWords[39], null,
							2);
					nSelDetailed = 0;
					nGoodsSelX = 0;
				}
			}
		} else {
			// Categories up to 8 append one new bag row with count 1 after the same counter check;
			// the count argument is not used on this path.
			if (game.gamesData.GoodsCounter(tempGoods[0], 1, 1, false)) {
				short[] item = new short[12];
				item[0] = tempGoods[0];
				item[1] = tempGoods[1];
				item[2] = 1;
				item[3] = tempGoods[3];
				item[4] = tempGoods[4];
				item[5] = tempGoods[5];
				item[6] = tempGoods[6];
				item[7] = tempGoods[7];
				item[8] = tempGoods[8];
				item[9] = tempGoods[9];
				item[10] = tempGoods[10];
				item[11] = tempGoods[11];
				game.player.nGoods.addElement(item);
				flag = true;
			} else {
				Dialog.getInstance(game).alert(
						game.StrWords[39], null,
						2);
			}
		}
		return flag;
	}

	/**
	 * Applies every equipped item's set bonuses and then, when i is 0 or more, the bonuses of
	 * furnishment row i to the player, each multiplied by kXh, so the same call with opposite kXh
	 * values undoes itself.
	 */
	void offloadItem(int i, int type, int kXh, int KQ) {
		byte no1 = 0;
		byte no2 = 0;
		byte no3 = 0;
		byte no4 = 0;
		// Walks the 8 equipped slots nShortData[15..22]; column 17 gives the set id and column 16
		// how many pieces the set needs.
		for (int j = 0; j < 8; j++) {
			if (game.player.nShortData[j + 15] == 0) {
				continue;
			}
			byte Suit = (byte) game.disp.vecGetSetData(game.disp.nFurnishmentData,
					game.player.nShortData[j + 15] - 1, 17, 0, null, false);

			byte Sum = (byte) game.disp.vecGetSetData(game.disp.nFurnishmentData,
					game.player.nShortData[j + 15] - 1, 16, 0, null, false);

			// no1..no4 remember up to four set ids already handled, so a set is applied once even
			// when several of its pieces are worn.
			if (Suit <= 0 || no1 == Suit || no2 == Suit || no3 == Suit
					|| no4 == Suit) {
				continue;
			}

			if (no1 == 0) {
				no1 = Suit;
			} else if (no2 == 0) {
				no2 = Suit;
			} else if (no3 == 0) {
				no3 = Suit;
			} else if (no4 == 0) {
				no4 = Suit;
			}

			// Counts worn pieces of this set; with fewer than Sum the set gives nothing.
			byte size = 0;
			for (int k = 0; k < 8; k++) {
				if (game.player.nShortData[k + 15] == 0) {
					continue;
				}

				int KQ_ = game.disp.vecGetSetData(game.disp.nFurnishmentData,
						game.player.nShortData[k + 15] - 1, 17, 0, null, false);

				if (KQ_ == Suit) {
					size++;
				}
			}

			if (size < Sum) {
				continue;
			}
			for (int m = 0; m < 8; m++) {
				int MB_ = 0;
				if (game.player.nShortData[m + 15] == 0) {
					continue;
				} else {
					MB_ = game.disp.vecGetSetData(game.disp.nFurnishmentData,
							game.player.nShortData[m + 15] - 1, 17, 0, null,
							false);

					if (MB_ != Suit) {
						continue;
					}
				}

				short DM_ = (short) game.disp.vecGetSetData(game.disp.nFurnishmentData,
						game.player.nShortData[m + 15] - 1, 18, 0, null, false);

				// Column 18 is a bit mask and values are packed from column 19 in set-bit order:
				// mask 5 (bits 0 and 2) reads column 19 for nEspecial[0] and column 20 for
				// nEspecial[2]; this runs once for each worn piece of the set.
				if (DM_ > 0) {
					byte W_ = 0;
					for (int n = 0; n < 8; n++) {
						if (((DM_ >> n) & 1) == 1) {
							short SX_ = 0;

							SX_ = (short) game.disp.vecGetSetData(game.disp.nFurnishmentData,
									game.player.nShortData[m + 15] - 1, W_ + 19, 0, null, false);
							game.player.nEspecial[n] += SX_ * kXh;

							W_++;
						}
					}
				}
			}
		}

		if (i >= 0) {
			short W;

			// Base bonuses of row i: column 6 goes to nShortData[23] and column 7 to
			// nShortData[12].
			W = (short) game.disp.vecGetSetData(game.disp.nFurnishmentData, i, 6,
					0, null, false);

			game.player.nShortData[23] += W * kXh;

			W = (short) game.disp.vecGetSetData(game.disp.nFurnishmentData, i, 7,
					0, null, false);

			game.player.nShortData[12] += W * kXh;

			// Column 2 masks six stats packed from column 3; stat 5 feeds nShortData[24] plus ten
			// times into nShortData[6], the others nShortData[j + 5], and stats 0 and 4 also raise
			// nIntData[1] by once and ten times the value.
			byte DM = (byte) game.disp.vecGetSetData(game.disp.nFurnishmentData, i,
					2, 0, null, false);
			byte NM = 0;
			if (DM > 0) {
				for (int j = 0; j < 6; j++) {
					if (((DM >> j) & 1) == 1) {
						short SX_ = 0;
						SX_ = (short) game.disp.vecGetSetData(game.disp.nFurnishmentData,
								i, NM + 3, 0, null, false);

						if (j == 5) {
							game.player.nShortData[24] += SX_ * kXh;
							game.player.nShortData[6] += SX_ * kXh * 10;
						} else
							game.player.nShortData[j + 5] += SX_ * kXh;

						if (j == 0)
							game.player.nIntData[1] += SX_ * kXh;
						if (j == 4)
							game.player.nIntData[1] += SX_ * kXh * 10;
						NM++;
					}
				}
			}

			// Column 8 masks eight special values packed from column 9 into nEspecial, with the
			// same set-bit packing as the set bonuses.
			byte DM_ = (byte) game.disp.vecGetSetData(game.disp.nFurnishmentData, i,
					8, 0, null, false);
			if (DM_ > 0) {
				byte T_ = 0;
				for (int j = 0; j < 8; j++) {
					if (((DM_ >> j) & 1) == 1) {
						short SX_ = 0;
						SX_ = (short) game.disp.vecGetSetData(game.disp.nFurnishmentData,
								i, T_ + 9, 0, null, false);
						game.player.nEspecial[j] += SX_ * kXh;

						T_++;
					}
				}
			}
		}
	}

	/**
	 * Reads the three ingredients of recipe row Item from nCompountData as triples at columns 3-5,
	 * 6-8 and 9-11 (type, id, count); ingredient 1, for example, reads columns 6, 7 and 8.
	 */
	short[][] NeedItemAmount(int Item) {
		short[][] item = new short[3][6];
		for (int i = 0; i < item.length; i++) {
			byte type = (byte) disp.vecGetSetData(disp.nCompountData, Item,
					(i + 1) * 3, 0, null, false);
			short goodsID = (short) disp.vecGetSetData(disp.nCompountData, Item,
					(i + 1) * 3 + 1, 0, null, false);
			short goodsCount = (short) disp.vecGetSetData(disp.nCompountData,
					Item, (i + 1) * 3 + 2, 0, null, false);
			item[i][0] = type;
			// Type 0 leaves the ingredient row all zero; types 1 to 3 add three display columns
			// from the furnishment, item or potions table, and type 4 uses the fixed values 18 and
			// 53.
			if (item[i][0] != 0) {
				item[i][1] = goodsID;
				item[i][2] = goodsCount;
				if (item[i][0] == 1) {
					item[i][3] = (short) disp.vecGetSetData(
							disp.nFurnishmentData, item[i][1], 1, 0,
							null, false);
					item[i][4] = (short) disp.vecGetSetData(
							disp.nFurnishmentData, item[i][1], 14, 0,
							null, false);
					item[i][5] = (short) disp.vecGetSetData(
							disp.nFurnishmentData, item[i][1], 22, 0,
							null, false);
				} else if (item[i][0] == 2) {
					item[i][3] = (short) disp.vecGetSetData(disp.nItemData,
							item[i][1], 2, 0, null, false);
					item[i][4] = (short) disp.vecGetSetData(disp.nItemData,
							item[i][1], 6, 0, null, false);
					item[i][5] = 0;
				} else if (item[i][0] == 3) {
					item[i][3] = (short) disp.vecGetSetData(
							disp.nPotionsData, item[i][1], 1, 0, null, false);
					item[i][4] = (short) disp.vecGetSetData(
							disp.nPotionsData, item[i][1], 14, 0, null, false);
					item[i][5] = 0;
				} else if (item[i][0] == 4) {
					item[i][3] = 18;
					item[i][4] = 53;
					item[i][5] = 0;
				}
			}
		}
		return item;
	}

	void compareItem(short[] item) {
		// values without suffix belong to the given item, values with suffix 2 to the item now equipped in that slot
		short atk_ = 0;
		short atk2_ = 0;
		short def_ = 0;
		short def2_ = 0;
		short hp_ = 0;
		short hp2_ = 0;
		short mp_ = 0;
		short mp2_ = 0;
		short strength_ = 0;
		short strength2_ = 0;
		short intellect_ = 0;
		short intellect2_ = 0;
		short stamina_ = 0;
		short stamina2_ = 0;
		short spirit_ = 0;
		short spirit2_ = 0;
		short bao_ = 0;
		short bao2_ = 0;
		short shanshuo_ = 0;
		short shanshuo2_ = 0;
		short xuanyun_ = 0;
		short xuanyun2_ = 0;
		short dongjie_ = 0;
		short dongjie2_ = 0;
		short pojia_ = 0;
		short pojia2_ = 0;
		short zhongdu_ = 0;
		short zhongdu2_ = 0;
		short xixue_ = 0;
		short xixue2_ = 0;
		short Especial = 0;

		// Outputs are cleared up front so every Add* value reflects only this call.
		AddXixue = 0;
		AddDot = 0;
		AddFreeze = 0;
		AddStun = 0;
		AddPojia = 0;
		AddMiss = 0;
		AddCri = 0;
		AddDef = 0;
		AddAtk = 0;
		AddMp = 0;
		AddHp = 0;

		byte no1 = 0;
		byte no2 = 0;
		byte no3 = 0;
		byte no4 = 0;
		// First pass: set bonuses as they would be with the candidate worn, by substituting it for
		// whatever sits in slot item[3] - 1.
		for (int j = 0; j < 8; j++) {
			byte Suit;
			byte Sum;

			if (item[3] - 1 == j) {
				Suit = (byte) game.disp.vecGetSetData(game.disp.nFurnishmentData,
						item[0], 17, 0, null, false);

				Sum = (byte) game.disp.vecGetSetData(game.disp.nFurnishmentData,
						item[0], 16, 0, null, false);
			} else {
				if (game.player.nShortData[j + 15] == 0) {
					continue;
				}

				Suit = (byte) game.disp.vecGetSetData(game.disp.nFurnishmentData,
						game.player.nShortData[j + 15] - 1, 17, 0, null, false);

				Sum = (byte) game.disp.vecGetSetData(game.disp.nFurnishmentData,
						game.player.nShortData[j + 15] - 1, 16, 0, null, false);
			}

			// Same four-slot dedupe of set ids as offloadItem, so each set is scored once.
			if (Suit <= 0 || no1 == Suit || no2 == Suit || no3 == Suit
					|| no4 == Suit) {
				continue;
			}

			if (no1 == 0)
				no1 = Suit;
			else if (no2 == 0)
				no2 = Suit;
			else if (no3 == 0)
				no3 = Suit;
			else if (no4 == 0)
				no4 = Suit;
			// Piece count also substitutes the candidate, so swapping in a piece of another set
			// can drop a set below its required size.
			byte size = 0;
			for (int k = 0; k < 8; k++) {
				if (item[3] - 1 == k) {
					if (game.disp.vecGetSetData(
							game.disp.nFurnishmentData, item[0], 17, 0,
							null, false) == Suit) {
						size++;
					}
				} else {
					if (game.player.nShortData[k + 15] == 0) {
						continue;
					}

					if (game.disp.vecGetSetData( game.disp.nFurnishmentData, game.player.nShortData[k + 15] - 1, 17, 0, null, false) == Suit)
					{
						size++;
					}

				}
			}

			if (size < Sum) {
				continue;
			}
			for (int m = 0; m < 8; m++) {
				byte MB_ = 0;
				if (item[3] - 1 == m) {
					MB_ = (byte) game.disp.vecGetSetData(game.disp.nFurnishmentData, item[0], 17, 0, null, false);
				} else {
					if (game.player.nShortData[m + 15] == 0) {
						continue;
					} else {
						MB_ = (byte) game.disp.vecGetSetData(game.disp.nFurnishmentData, game.player.nShortData[m + 15] - 1, 17, 0, null, false);
					}
				}
				if (MB_ != Suit) {
					continue;
				}

				short DM_ = 0;
				if (item[3] - 1 == m) {
					DM_ = (short) game.disp.vecGetSetData(game.disp.nFurnishmentData, item[0], 18, 0, null, false);
				} else {
					if (game.player.nShortData[m + 15] == 0) {
						continue;
					} else {
						DM_ = (short) game.disp.vecGetSetData(game.disp.nFurnishmentData, game.player.nShortData[m + 15] - 1, 18, 0, null, false);
					}

				}

				// Packed set values as in offloadItem: the W_-th set bit of column 18 reads column
				// 19 + W_, and bits 0 to 6 feed the seven special totals.
				if (DM_ > 0) {
					byte W_ = 0;
					for (int n = 0; n < 8; n++) {
						if (((DM_ >> n) & 1) == 1) {
							short SX_ = 0;
							if (item[3] - 1 == m) {
								SX_ = (short) game.disp.vecGetSetData(game.disp.nFurnishmentData, item[0], W_ + 19, 0, null, false);
							} else {
								if (game.player.nShortData[m + 15] == 0) {
									continue;
								}
								SX_ = (short) game.disp.vecGetSetData(
										game.disp.nFurnishmentData,
										game.player.nShortData[m + 15] - 1, W_ + 19,
										0, null, false);
							}

							if (n == 0)
								bao_ += SX_;
							if (n == 1)
								shanshuo_ += SX_;
							if (n == 2)
								xuanyun_ += SX_;
							if (n == 3)
								dongjie_ += SX_;
							if (n == 4)
								pojia_ += SX_;
							if (n == 5)
								zhongdu_ += SX_;
							if (n == 6)
								xixue_ += SX_;
							W_++;
						}
					}
				}
			}
		}
		byte no21 = 0;
		byte no22 = 0;
		byte no23 = 0;
		byte no24 = 0;
		// Second pass: the same set bonuses for the equipment actually worn, into the 2_ totals.
		for (int j = 0; j < 8; j++) {
			if (game.player.nShortData[j + 15] == 0) {
				continue;
			}

			byte Suit = (byte) game.disp.vecGetSetData(game.disp.nFurnishmentData,
					game.player.nShortData[j + 15] - 1, 17, 0, null, false);

			byte Sum = (byte) game.disp.vecGetSetData(game.disp.nFurnishmentData,
					game.player.nShortData[j + 15] - 1, 16, 0, null, false);

			if (Suit <= 0 || no21 == Suit || no22 == Suit || no23 == Suit
					|| no24 == Suit) {
				continue;
			}

			if (no21 == 0)
				no21 = Suit;
			else if (no22 == 0)
				no22 = Suit;
			else if (no23 == 0)
				no23 = Suit;
			else if (no24 == 0)
				no24 = Suit;
			byte size = 0;
			for (int k = 0; k < 8; k++) {
				if (game.player.nShortData[k + 15] == 0) {
					continue;
				}

				int KQ_ = game.disp.vecGetSetData(game.disp.nFurnishmentData, game.player.nShortData[k + 15] - 1, 17, 0, null, false);
				if (KQ_ == Suit) {
					size++;
				}
			}

			if (size < Sum) {
				continue;
			}

			for (int m = 0; m < 8; m++) {
				if (game.player.nShortData[m + 15] == 0) {
					continue;
				}

				int MB_ = game.disp.vecGetSetData(
						game.disp.nFurnishmentData,
						game.player.nShortData[m + 15] - 1, 17, 0, null,
						false);

				if (MB_ != Suit) {
					continue;
				}

				short DM_ = (short) game.disp.vecGetSetData(
						game.disp.nFurnishmentData,
						game.player.nShortData[m + 15] - 1, 18, 0, null,
						false);

				if (DM_ > 0) {
					byte W_ = 0;
					for (int n = 0; n < 8; n++) {
						if (((DM_ >> n) & 1) == 1) {
							short SX_ = 0;

							SX_ = (short) game.disp.vecGetSetData(
									game.disp.nFurnishmentData,
									game.player.nShortData[m + 15] - 1, W_ + 19,
									0, null, false);

							if (n == 0)
								bao2_ += SX_;
							if (n == 1)
								shanshuo2_ += SX_;
							if (n == 2)
								xuanyun2_ += SX_;
							if (n == 3)
								dongjie2_ += SX_;
							if (n == 4)
								pojia2_ += SX_;
							if (n == 5)
								zhongdu2_ += SX_;
							if (n == 6)
								xixue2_ += SX_;

							W_++;
						}
					}
				}
			}
		}
		// Candidate base values: column 6 attack, column 7 defence, then the six packed stats from
		// the column 2 mask, where stat 4 also adds ten times to HP and stat 5 ten times to MP.
		atk_ += (short) game.disp.vecGetSetData(game.disp.nFurnishmentData,
				item[0], 6, 0, null, false);
		def_ += (short) game.disp.vecGetSetData(game.disp.nFurnishmentData,
				item[0], 7, 0, null, false);

		short W = (short) game.disp.vecGetSetData(game.disp.nFurnishmentData,
				item[0], 2, 0, null, false);
		byte currentW = 0;
		if (W > 0) {
			for (int i = 0; i < 6; i++) {
				if (((W >> i) & 1) == 1) {
					short SX_ = 0;
					SX_ = (short) game.disp.vecGetSetData(game.disp.nFurnishmentData,
							item[0], currentW + 3, 0, null, false);

					switch (i) {
					case 0:
						hp_ += SX_;
						break;
					case 1:
						mp_ += SX_;
						break;
					case 2:
						strength_ += SX_;
						break;
					case 3:
						intellect_ += SX_;
						break;
					case 4:
						stamina_ += SX_;
						hp_ += SX_ * 10;
						break;
					case 5:
						spirit_ += SX_;
						mp_ += SX_ * 10;
						break;
					}
					currentW++;
				}
			}
		}

		// Candidate special values from the column 8 mask, packed from column 9.
		short DM = (short) game.disp.vecGetSetData(game.disp.nFurnishmentData,
				item[0], 8, 0, null, false);
		if (DM > 0) {
			byte W2 = 0;
			for (int i = 0; i < 8; i++) {
				if (((DM >> i) & 1) == 1) {
					short SX = 0;
					SX = (short) game.disp.vecGetSetData(game.disp.nFurnishmentData,
							item[0], W2 + 9, 0, null, false);

					if (i == 0)
						bao_ += SX;
					if (i == 1)
						shanshuo_ += SX;
					if (i == 2)
						xuanyun_ += SX;
					if (i == 3)
						dongjie_ += SX;
					if (i == 4)
						pojia_ += SX;
					if (i == 5)
						zhongdu_ += SX;
					if (i == 6)
						xixue_ += SX;
					W2++;
				}
			}
		}
		// Enchant bonuses only count for category 1: the enchant potions row item[4] + nFMOffset -
		// 1 feeds column 7 to pojia, 5 to dongjie, 6 to bao, 9 to shanshuo and 8 to zhongdu, and
		// only positive values are taken.
		if (item[4] > 0)
			if (item[3] == 1) {
				if (game.disp.vecGetSetData(game.disp.nPotionsData, item[4]
						+ game.player.nFMOffset - 1, 7, 0, null, false) > 0) {
					Especial = (short) game.disp.vecGetSetData(
							game.disp.nPotionsData, item[4] + game.player.nFMOffset - 1,
							7, 0, null, false);
				}
			}
		pojia_ += Especial;
		Especial = 0;
		if (item[4] > 0)
			if (item[3] == 1) {
				if (game.disp.vecGetSetData(game.disp.nPotionsData, item[4]
						+ game.player.nFMOffset - 1, 5, 0, null, false) > 0) {
					Especial = (short) game.disp.vecGetSetData(
							game.disp.nPotionsData, item[4] + game.player.nFMOffset - 1,
							5, 0, null, false);
				}
			}
		dongjie_ += Especial;
		Especial = 0;
		if (item[4] > 0)
			if (item[3] == 1) {
				if (game.disp.vecGetSetData(game.disp.nPotionsData, item[4]
						+ game.player.nFMOffset - 1, 6, 0, null, false) > 0) {
					Especial = (short) game.disp.vecGetSetData(
							game.disp.nPotionsData, item[4] + game.player.nFMOffset - 1,
							6, 0, null, false);
				}
			}
		bao_ += Especial;
		Especial = 0;
		if (item[4] > 0)
			if (item[3] == 1) {
				if (game.disp.vecGetSetData(game.disp.nPotionsData, item[4]
						+ game.player.nFMOffset - 1, 9, 0, null, false) > 0) {
					Especial = (short) game.disp.vecGetSetData(
							game.disp.nPotionsData, item[4] + game.player.nFMOffset - 1,
							9, 0, null, false);
				}
			}
		shanshuo_ += Especial;
		Especial = 0;
		if (item[4] > 0)
			if (item[3] == 1) {
				if (game.disp.vecGetSetData(game.disp.nPotionsData, item[4]
						+ game.player.nFMOffset - 1, 8, 0, null, false) > 0) {
					Especial = (short) game.disp.vecGetSetData(
							game.disp.nPotionsData, item[4] + game.player.nFMOffset - 1,
							8, 0, null, false);
				}
			}
		zhongdu_ += Especial;
		// nShortData[item[3] + 14] holds the worn piece's id plus 1 for this slot; 0 means empty
		// and skips the worn side's base values.
		if (game.player.nShortData[item[3] + 14] - 1 >= 0) {
			atk2_ += (short) game.disp.vecGetSetData(game.disp.nFurnishmentData,
					game.player.nShortData[item[3] + 14] - 1, 6, 0, null,
					false);

			def2_ += (short) game.disp.vecGetSetData(game.disp.nFurnishmentData,
					game.player.nShortData[item[3] + 14] - 1, 7, 0, null,
					false);

			W = (short) game.disp.vecGetSetData(game.disp.nFurnishmentData,
					game.player.nShortData[item[3] + 14] - 1, 2, 0, null,
					false);

			currentW = 0;
			if (W > 0) {
				for (int i = 0; i < 6; i++) {
					if (((W >> i) & 1) == 1) {
						short SX_ = 0;

						SX_ = (short) game.disp.vecGetSetData(
								game.disp.nFurnishmentData,
								game.player.nShortData[item[3] + 14] - 1, currentW + 3,
								0, null, false);

						switch (i) {
						case 0:
							hp2_ += SX_;
							break;
						case 1:
							mp2_ += SX_;
							break;
						case 2:
							strength2_ += SX_;
							break;
						case 3:
							intellect2_ += SX_;
							break;
						case 4:
							stamina2_ += SX_;
							hp2_ += SX_ * 10;
							break;
						case 5:
							spirit2_ += SX_;
							mp2_ += SX_ * 10;
							break;
						}
						currentW++;
					}
				}
			}

			DM = (short) game.disp.vecGetSetData(game.disp.nFurnishmentData,
					game.player.nShortData[item[3] + 14] - 1, 8, 0, null,
					false);

			if (DM > 0) {
				byte W2 = 0;
				for (int i = 0; i < 8; i++) {
					if (((DM >> i) & 1) == 1) {
						short SX = 0;
						SX = (short) game.disp.vecGetSetData(
								game.disp.nFurnishmentData,
								game.player.nShortData[item[3] + 14] - 1, W2 + 9,
								0, null, false);

						if (i == 0)
							bao2_ += SX;
						if (i == 1)
							shanshuo2_ += SX;
						if (i == 2)
							xuanyun2_ += SX;
						if (i == 3)
							dongjie2_ += SX;
						if (i == 4)
							pojia2_ += SX;
						if (i == 5)
							zhongdu2_ += SX;
						if (i == 6)
							xixue2_ += SX;
						W2++;
					}
				}
			}
		}
		// The worn enchant is always read from slot row 0 and only for category 1, matching the
		// candidate-side rule.
		Especial = 0;
		if (game.player.nFurnishment[0][4] > 0)
			if (item[3] == 1) {
				if (game.disp.vecGetSetData(game.disp.nPotionsData,
						game.player.nFurnishment[0][4] + game.player.nFMOffset - 1, 7,
						0, null, false) > 0) {
					Especial = (short) game.disp.vecGetSetData(
							game.disp.nPotionsData, game.player.nFurnishment[0][4]
									+ game.player.nFMOffset - 1, 7, 0, null, false);
				}
			}
		pojia2_ += Especial;
		Especial = 0;
		if (game.player.nFurnishment[0][4] > 0)
			if (item[3] == 1) {
				if (game.disp.vecGetSetData(game.disp.nPotionsData,
						game.player.nFurnishment[0][4] + game.player.nFMOffset - 1, 5,
						0, null, false) > 0) {
					Especial = (short) game.disp.vecGetSetData(
							game.disp.nPotionsData, game.player.nFurnishment[0][4]
									+ game.player.nFMOffset - 1, 5, 0, null, false);
				}
			}
		dongjie2_ += Especial;
		Especial = 0;
		if (game.player.nFurnishment[0][4] > 0)
			if (item[3] == 1) {
				if (game.disp.vecGetSetData(game.disp.nPotionsData,
						game.player.nFurnishment[0][4] + game.player.nFMOffset - 1, 6,
						0, null, false) > 0) {
					Especial = (short) game.disp.vecGetSetData(
							game.disp.nPotionsData, game.player.nFurnishment[0][4]
									+ game.player.nFMOffset - 1, 6, 0, null, false);
				}
			}
		bao2_ += Especial;
		Especial = 0;
		if (game.player.nFurnishment[0][4] > 0)
			if (item[3] == 1) {
				if (game.disp.vecGetSetData(game.disp.nPotionsData,
						game.player.nFurnishment[0][4] + game.player.nFMOffset - 1, 9,
						0, null, false) > 0) {
					Especial = (short) game.disp.vecGetSetData(
							game.disp.nPotionsData, game.player.nFurnishment[0][4]
									+ game.player.nFMOffset - 1, 9, 0, null, false);
				}
			}
		shanshuo2_ += Especial;
		Especial = 0;
		if (game.player.nFurnishment[0][4] > 0)
			if (item[3] == 1) {
				if (game.disp.vecGetSetData(game.disp.nPotionsData,
						game.player.nFurnishment[0][4] + game.player.nFMOffset - 1, 8,
						0, null, false) > 0) {
					Especial = (short) game.disp.vecGetSetData(
							game.disp.nPotionsData, game.player.nFurnishment[0][4]
									+ game.player.nFMOffset - 1, 8, 0, null, false);
				}
			}
		zhongdu2_ += Especial;
		// Gems of the worn piece come from its slot row item[3] - 1; in this method j 0 is
		// strength, 1 intellect, 2 stamina plus ten HP each, 3 bao, 4 spirit plus ten MP each, 5
		// pojia.
		if (game.player.nShortData[item[3] + 14] - 1 >= 0) {
			byte w_1 = checkHole(game.player.nShortData[item[3] + 14] - 1);
			if (w_1 > 0) {
				for (int i = 0; i < w_1; i++) {
					short hxw_1 = game.player.nFurnishment[item[3] - 1][i + 5];
					if (hxw_1 > 0) {
						for (int j = 0; j < 6; j++) {
							short hxw = (short) game.disp.vecGetSetData(
									game.disp.nPotionsData, game.player.nBaoshiOffset
											+ hxw_1 - 1, j + 3, 0, null,
									false);
							if (hxw != 0) {
								switch (j) {
								case 0:
									strength2_ += hxw;
									break;
								case 1:
									intellect2_ += hxw;
									break;
								case 2:
									stamina2_ += hxw;
									hp2_ += hxw * 10;
									break;
								case 3:
									bao2_ += hxw;
									break;
								case 4:
									spirit2_ += hxw;
									mp2_ += hxw * 10;
									break;
								case 5:
									pojia2_ += hxw;
									break;
								}
							}
						}
					}
				}
			}
		}
		// Candidate gems use the same mapping from the candidate row's hole entries.
		byte w1 = checkHole(item[0]);
		if (w1 > 0) {
			for (int i = 0; i < w1; i++) {
				short hxw_1 = item[i + 5];
				if (hxw_1 > 0) {
					for (int j = 0; j < 6; j++) {
						short hxw = (short) game.disp.vecGetSetData(
								game.disp.nPotionsData, game.player.nBaoshiOffset
										+ hxw_1 - 1, j + 3, 0, null,
								false);
						if (hxw != 0) {
							switch (j) {
							case 0:
								strength_ += hxw;
								break;
							case 1:
								intellect_ += hxw;
								break;
							case 2:
								stamina_ += hxw;
								hp_ += hxw * 10;
								break;
							case 3:
								bao_ += hxw;
								break;
							case 4:
								spirit_ += hxw;
								mp_ += hxw * 10;
								break;
							case 5:
								pojia_ += hxw;
								break;
							}
						}
					}
				}
			}
		}
		// Strengthen: category 1 adds column 13 times CountAdd(level) times 3 to attack, others
		// column 13 times the level to defence, the same rule changeItem applies.
		if (item[8] > 0) {
			if (item[3] == 1)
				atk_ = (short) (atk_ + disp.vecGetSetData(disp.nFurnishmentData, item[0], 13, 0, null, false)
								* game.CountAdd(item[8]) * 3);
			else
				def_ += disp.vecGetSetData(disp.nFurnishmentData, item[0], 13, 0, null, false)
								* item[8];

		}
		// For the worn side, category 1 always reads nShortData[15] and slot row 0.
		if (game.player.nFurnishment[item[3] - 1][8] > 0) {
			if (item[3] == 1)
				atk2_ += disp.vecGetSetData(disp.nFurnishmentData,
						game.player.nShortData[15] - 1, 13, 0, null, false)
						* game.CountAdd(game.player.nFurnishment[0][8]) * 3;
			else
				def2_ += disp.vecGetSetData(disp.nFurnishmentData,
						game.player.nShortData[item[3] + 14] - 1, 13, 0,
						null, false) * game.player.nFurnishment[item[3] - 1][8];
		}
		// Refine adds a tenth of column 6 to attack and 5 to each special whose bit is set in
		// column 8, and only for category 1 here.
		if (item[9] > 0) {
			if (item[3] == 1) {
				atk_ += disp.vecGetSetData(disp.nFurnishmentData,
						item[0], 6, 0, null, false) / 10;
				short SS = (short) disp.vecGetSetData(disp.nFurnishmentData,
						item[0], 8, 0, null, false);
				if (SS > 0) {
					byte MM = 0;
					for (int k = 0; k < 8; k++) {
						byte KM = (byte) (SS >> k & 1);
						if (KM == 1) {
							if (k == 0)
								bao_ = (short) (bao_ + 5);
							if (k == 1)
								shanshuo_ = (short) (shanshuo_ + 5);
							if (k == 2)
								xuanyun_ = (short) (xuanyun_ + 5);
							if (k == 3)
								dongjie_ = (short) (dongjie_ + 5);
							if (k == 4)
								pojia_ = (short) (pojia_ + 5);
							if (k == 5)
								zhongdu_ = (short) (zhongdu_ + 5);
							if (k == 6)
								xixue_ = (short) (xixue_ + 5);

							MM++;
						}
					}
				}
			}
		}
		if (game.player.nFurnishment[item[3] - 1][9] > 0) {
			if (item[3] == 1) {
				atk2_ += disp.vecGetSetData(disp.nFurnishmentData,
						game.player.nShortData[15] - 1, 6, 0, null, false)
						/ 10;
				short SS = (short) game.disp.vecGetSetData(
						game.disp.nFurnishmentData, game.player.nShortData[15] - 1,
						8, 0, null, false);
				if (SS > 0) {
					byte MM = 0;
					for (int k = 0; k < 8; k++) {
						byte KM = (byte) (SS >> k & 1);
						if (KM == 1) {
							if (k == 0)
								bao2_ = (short) (bao2_ + 5);
							if (k == 1)
								shanshuo2_ = (short) (shanshuo2_ + 5);
							if (k == 2)
								xuanyun2_ = (short) (xuanyun2_ + 5);
							if (k == 3)
								dongjie2_ = (short) (dongjie2_ + 5);
							if (k == 4)
								pojia2_ = (short) (pojia2_ + 5);
							if (k == 5)
								zhongdu2_ = (short) (zhongdu2_ + 5);
							if (k == 6)
								xixue2_ = (short) (xixue2_ + 5);

							MM++;
						}
					}
				}
			}
		}
		AddHp = hp_ - hp2_;

		AddMp = mp_ - mp2_;

		// The stat that scales attack depends on SelectPlayer: 0 intellect, 1 spirit, 2 strength;
		// with no division the base value cancels out and only the difference remains.
		switch (game.SelectPlayer) {
		case 0:
			AddAtk = atk_ - atk2_ + (game.player.nShortData[8] + intellect_ - intellect2_) - game.player.nShortData[8];
			break;
		case 1:
			AddAtk = atk_ - atk2_ + (game.player.nShortData[24] + spirit_ - spirit2_) - game.player.nShortData[24];
			break;
		case 2:
			AddAtk = atk_ - atk2_ + (game.player.nShortData[7] + strength_ - strength2_) - game.player.nShortData[7];
			break;
		}

		// Divided terms do not cancel because of rounding: strength 11 with a +3 difference gives
		// 14 / 2 - 11 / 2 = 7 - 5 = 2, not 1; skill 19 level times 3 percent of spirit is rounded
		// the same way.
		AddDef = def_ - def2_ + (game.player.nShortData[7] + strength_ - strength2_) / 2
				- game.player.nShortData[7] / 2
				+ game.player.nSkill[19][1] * 3 * (game.player.nShortData[24] + spirit_ - spirit2_) / 100
				- game.player.nSkill[19][1] * 3 * game.player.nShortData[24] / 100;

		// Crit and dodge gain one point per 28 intellect: with intellect 27 and +1 the change is
		// 28 / 28 - 27 / 28 = 1.
		AddCri = bao_ - bao2_ + (game.player.nShortData[8] + intellect_ - intellect2_) / 28 - game.player.nShortData[8] / 28;
		AddMiss = shanshuo_ - shanshuo2_ + (game.player.nShortData[8] + intellect_ - intellect2_) / 28 - game.player.nShortData[8] / 28;
		AddPojia = pojia_ - pojia2_;

		AddStun = xuanyun_ - xuanyun2_;

		AddFreeze = dongjie_ - dongjie2_;

		AddDot = zhongdu_ - zhongdu2_;

		AddXixue = xixue_ - xixue2_;

	}

	void drawCompare(Graphics g, int index) {
		// Only an in-range selection in status 1 with category below 9 and allowed for the class
		// is compared; otherwise the Add* values from the last comparison are drawn.
		if (nUIStatus == 1 && nTempGoods != null && nGoodsSel < nTempGoods.length) {
			if (nTempGoods[nGoodsSel][3] < 9 && OccupationLimit(nTempGoods[nGoodsSel][0])) {
				compareItem(nTempGoods[nGoodsSel]);
			}
		}
		// color 17 marks a raised value, 18 a lowered one, 14 an unchanged one
		short[] frameHp = disp.Fin_getFrame(null, disp.uiSTStatus2,
				MainDisp.decWidth / 2, MainDisp.decHeight / 2, 0, index + 2);
		// Current HP and MP are clamped to their maxima before the maxima are drawn.
		if (game.player.nIntData[0] > game.player.nIntData[1]) {
			game.player.nIntData[0] = game.player.nIntData[1];
		}
		// Changed values print base plus difference with the "@" suffix; an unchanged value prints
		// the plain base.
		if (AddHp > 0) {
			game.disp.drawString(g, frameHp[0] - 8, frameHp[1] - 5,
					game.player.nIntData[1] + AddHp + "@", false, null, 17, 7);
		} else if (AddHp < 0) {
			game.disp.drawString(g, frameHp[0] - 8, frameHp[1] - 5,
					game.player.nIntData[1] + AddHp + "@", false, null, 18, 7);
		} else {
			game.disp.drawString(g, frameHp[0] - 8, frameHp[1] - 5,
					"" + game.player.nIntData[1], false, null, 14, 7);
		}

		short[] frameMp = disp.Fin_getFrame(null, disp.uiSTStatus2,
				MainDisp.decWidth / 2, MainDisp.decHeight / 2, 0, index + 3);
		if (game.player.nShortData[4] > game.player.nShortData[6]) {
			game.player.nShortData[4] = game.player.nShortData[6];
		}
		if (AddMp > 0) {
			game.disp.drawString(g, frameMp[0] - 8, frameMp[1] - 5,
					game.player.nShortData[6] + AddMp + "@", false, null, 17, 7);
		} else if (AddMp < 0) {
			game.disp.drawString(g, frameMp[0] - 8, frameMp[1] - 5,
					game.player.nShortData[6] + AddMp + "@", false, null, 18, 7);
		} else {
			game.disp.drawString(g, frameMp[0] - 8, frameMp[1] - 5,
					"" + game.player.nShortData[6], false, null, 14, 7);
		}

		// CalculationFormula ids as paired here: 0 attack, 1 defence, 2 crit, 3 dodge, 4 dot, 5
		// pojia, 6 stun, 7 freeze, 8 xixue.
		short[] frameAtk = disp.Fin_getFrame(null, disp.uiSTStatus2,
				MainDisp.decWidth / 2, MainDisp.decHeight / 2, 0, index);
		if (AddAtk > 0) {
			game.disp.drawString(g, frameAtk[0] - 8, frameAtk[1] - 5,
					game.CalculationFormula(0, game.player) + AddAtk + "@", false, null, 17, 7);
		} else if (AddAtk < 0) {
			game.disp.drawString(g, frameAtk[0] - 8, frameAtk[1] - 5,
					game.CalculationFormula(0, game.player) + AddAtk + "@", false, null, 18, 7);
		} else {
			game.disp.drawString(g, frameAtk[0] - 8, frameAtk[1] - 5,
					"" + game.CalculationFormula(0, game.player), false, null, 14, 7);
		}

		short[] frameDef = disp.Fin_getFrame(null, disp.uiSTStatus2,
				MainDisp.decWidth / 2, MainDisp.decHeight / 2, 0, index + 1);
		if (AddDef > 0) {
			game.disp.drawString(g, frameDef[0] - 8, frameDef[1] - 5,
					game.CalculationFormula(1, game.player) + AddDef + "@", false, null, 17, 7);
		} else if (AddDef < 0) {
			game.disp.drawString(g, frameDef[0] - 8, frameDef[1] - 5,
					game.CalculationFormula(1, game.player) + AddDef + "@", false, null, 18, 7);
		} else {
			game.disp.drawString(g, frameDef[0] - 8, frameDef[1] - 5,
					"" + game.CalculationFormula(1, game.player), false, null, 14, 7);
		}

		short[] frameMiss = disp.Fin_getFrame(null, disp.uiSTStatus2,
				MainDisp.decWidth / 2, MainDisp.decHeight / 2, 0, index + 6);
		if (AddMiss > 0) {
			// The difference is added to the formula value and cast to short; one of three strings
			// is drawn in colour 14 chosen by whether the value has three, two or one digits, then
			// the value itself at the same spot in the change colour.
			short value = (short) (game.CalculationFormula(3, game.player) + AddMiss);
			if (value / 100 > 0) {
				game.disp.drawString(g, frameMiss[0] - 8, frameMiss[1] - 5, "$$$%", false, null, 14, 7);
			} else if (value / 10 > 0) {
				game.disp.drawString(g, frameMiss[0] - 8, frameMiss[1] - 5, "$$%", false, null, 14, 7);
			} else {
				game.disp.drawString(g, frameMiss[0] - 8, frameMiss[1] - 5, "$%", false, null, 14, 7);
			}
			game.disp.drawString(g, frameMiss[0] - 8, frameMiss[1] - 5, value + "$@", false, null, 17, 7);
		} else if (AddMiss < 0) {
			short value = (short) (game.CalculationFormula(3, game.player) + AddMiss);
			if (value / 100 > 0) {
				game.disp.drawString(g, frameMiss[0] - 8, frameMiss[1] - 5, "$$$%", false, null, 14, 7);
			} else if (value / 10 > 0) {
				game.disp.drawString(g, frameMiss[0] - 8, frameMiss[1] - 5, "$$%", false, null, 14, 7);
			} else {
				game.disp.drawString(g, frameMiss[0] - 8, frameMiss[1] - 5, "$%", false, null, 14, 7);
			}
			game.disp.drawString(g, frameMiss[0] - 8, frameMiss[1] - 5, value + "$@", false, null, 18, 7);
		} else {
			game.disp.drawString(g, frameMiss[0] - 8, frameMiss[1] - 5,
					game.CalculationFormula(3, game.player) + "%", false, null, 14, 7);
		}

		// This frame always shows the fixed text "85%" and has no comparison.
		short[] frameFixed = disp.Fin_getFrame(null, disp.uiSTStatus2,
				MainDisp.decWidth / 2, MainDisp.decHeight / 2, 0, index + 5);
		game.disp.drawString(g, frameFixed[0] - 8, frameFixed[1] - 5, "85%", false, null, 14, 7);

		short[] frameXixue = disp.Fin_getFrame(null, disp.uiSTStatus2,
				MainDisp.decWidth / 2, MainDisp.decHeight / 2, 0, index + 11);
		if (AddXixue > 0) {
			short value = (short) (game.CalculationFormula(8, game.player) + AddXixue);
			if (value / 100 > 0) {
				game.disp.drawString(g, frameXixue[0] - 8, frameXixue[1] - 5, "$$$%", false, null, 14, 7);
			} else if (value / 10 > 0) {
				game.disp.drawString(g, frameXixue[0] - 8, frameXixue[1] - 5, "$$%", false, null, 14, 7);
			} else {
				game.disp.drawString(g, frameXixue[0] - 8, frameXixue[1] - 5, "$%", false, null, 14, 7);
			}
			game.disp.drawString(g, frameXixue[0] - 8, frameXixue[1] - 5, value + "$@", false, null, 17, 7);
		} else if (AddXixue < 0) {
			short value = (short) (game.CalculationFormula(8, game.player) + AddXixue);
			if (value / 100 > 0) {
				game.disp.drawString(g, frameXixue[0] - 8, frameXixue[1] - 5, "$$$%", false, null, 14, 7);
			} else if (value / 10 > 0) {
				game.disp.drawString(g, frameXixue[0] - 8, frameXixue[1] - 5, "$$%", false, null, 14, 7);
			} else {
				game.disp.drawString(g, frameXixue[0] - 8, frameXixue[1] - 5, "$%", false, null, 14, 7);
			}
			game.disp.drawString(g, frameXixue[0] - 8, frameXixue[1] - 5, value + "$@", false, null, 18, 7);
		} else {
			game.disp.drawString(g, frameXixue[0] - 8, frameXixue[1] - 5,
					game.CalculationFormula(8, game.player) + "%", false, null, 14, 7);
		}

		short[] frameCri = disp.Fin_getFrame(null, disp.uiSTStatus2,
				MainDisp.decWidth / 2, MainDisp.decHeight / 2, 0, index + 4);
		if (AddCri > 0) {
			short value = (short) (game.CalculationFormula(2, game.player) + AddCri);
			if (value / 100 > 0) {
				game.disp.drawString(g, frameCri[0] - 8, frameCri[1] - 5, "$$$%", false, null, 14, 7);
			} else if (value / 10 > 0) {
				game.disp.drawString(g, frameCri[0] - 8, frameCri[1] - 5, "$$%", false, null, 14, 7);
			} else {
				game.disp.drawString(g, frameCri[0] - 8, frameCri[1] - 5, "$%", false, null, 14, 7);
			}
			game.disp.drawString(g, frameCri[0] - 8, frameCri[1] - 5, value + "$@", false, null, 17, 7);
		} else if (AddCri < 0) {
			short value = (short) (game.CalculationFormula(2, game.player) + AddCri);
			if (value / 100 > 0) {
				game.disp.drawString(g, frameCri[0] - 8, frameCri[1] - 5, "$$$%", false, null, 14, 7);
			} else if (value / 10 > 0) {
				game.disp.drawString(g, frameCri[0] - 8, frameCri[1] - 5, "$$%", false, null, 14, 7);
			} else {
				game.disp.drawString(g, frameCri[0] - 8, frameCri[1] - 5, "$%", false, null, 14, 7);
			}
			game.disp.drawString(g, frameCri[0] - 8, frameCri[1] - 5, value + "$@", false, null, 18, 7);
		} else {
			game.disp.drawString(g, frameCri[0] - 8, frameCri[1] - 5,
					game.CalculationFormula(2, game.player) + "%", false, null, 14, 7);
		}

		short[] framePojia = disp.Fin_getFrame(null, disp.uiSTStatus2,
				MainDisp.decWidth / 2, MainDisp.decHeight / 2, 0, index + 8);
		if (AddPojia > 0) {
			short value = (short) (game.CalculationFormula(5, game.player) + AddPojia);
			if (value / 100 > 0) {
				game.disp.drawString(g, framePojia[0] - 8, framePojia[1] - 5, "$$$%", false, null, 14, 7);
			} else if (value / 10 > 0) {
				game.disp.drawString(g, framePojia[0] - 8, framePojia[1] - 5, "$$%", false, null, 14, 7);
			} else {
				game.disp.drawString(g, framePojia[0] - 8, framePojia[1] - 5, "$%", false, null, 14, 7);
			}
			game.disp.drawString(g, framePojia[0] - 8, framePojia[1] - 5, value + "$@", false, null, 17, 7);
		} else if (AddPojia < 0) {
			short value = (short) (game.CalculationFormula(5, game.player) + AddPojia);
			if (value / 100 > 0) {
				game.disp.drawString(g, framePojia[0] - 8, framePojia[1] - 5, "$$$%", false, null, 14, 7);
			} else if (value / 10 > 0) {
				game.disp.drawString(g, framePojia[0] - 8, framePojia[1] - 5, "$$%", false, null, 14, 7);
			} else {
				game.disp.drawString(g, framePojia[0] - 8, framePojia[1] - 5, "$%", false, null, 14, 7);
			}
			game.disp.drawString(g, framePojia[0] - 8, framePojia[1] - 5, value + "$@", false, null, 18, 7);
		} else {
			game.disp.drawString(g, framePojia[0] - 8, framePojia[1] - 5,
					game.CalculationFormula(5, game.player) + "%", false, null, 14, 7);
		}

		short[] frameStun = disp.Fin_getFrame(null, disp.uiSTStatus2,
				MainDisp.decWidth / 2, MainDisp.decHeight / 2, 0, index + 9);
		if (AddStun > 0) {
			short value = (short) (game.CalculationFormula(6, game.player) + AddStun);
			if (value / 100 > 0) {
				game.disp.drawString(g, frameStun[0] - 8, frameStun[1] - 5, "$$$%", false, null, 14, 7);
			} else if (value / 10 > 0) {
				game.disp.drawString(g, frameStun[0] - 8, frameStun[1] - 5, "$$%", false, null, 14, 7);
			} else {
				game.disp.drawString(g, frameStun[0] - 8, frameStun[1] - 5, "$%", false, null, 14, 7);
			}
			game.disp.drawString(g, frameStun[0] - 8, frameStun[1] - 5, value + "$@", false, null, 17, 7);
		} else if (AddStun < 0) {
			short value = (short) (game.CalculationFormula(6, game.player) + AddStun);
			if (value / 100 > 0) {
				game.disp.drawString(g, frameStun[0] - 8, frameStun[1] - 5, "$$$%", false, null, 14, 7);
			} else if (value / 10 > 0) {
				game.disp.drawString(g, frameStun[0] - 8, frameStun[1] - 5, "$$%", false, null, 14, 7);
			} else {
				game.disp.drawString(g, frameStun[0] - 8, frameStun[1] - 5, "$%", false, null, 14, 7);
			}
			game.disp.drawString(g, frameStun[0] - 8, frameStun[1] - 5, value + "$@", false, null, 18, 7);
		} else {
			game.disp.drawString(g, frameStun[0] - 8, frameStun[1] - 5,
					game.CalculationFormula(6, game.player) + "%", false, null, 14, 7);
		}

		short[] frameFreeze = disp.Fin_getFrame(null, disp.uiSTStatus2,
				MainDisp.decWidth / 2, MainDisp.decHeight / 2, 0, index + 10);
		if (AddFreeze > 0) {
			short value = (short) (game.CalculationFormula(7, game.player) + AddFreeze);
			if (value / 100 > 0) {
				game.disp.drawString(g, frameFreeze[0] - 8, frameFreeze[1] - 5, "$$$%", false, null, 14, 7);
			} else if (value / 10 > 0) {
				game.disp.drawString(g, frameFreeze[0] - 8, frameFreeze[1] - 5, "$$%", false, null, 14, 7);
			} else {
				game.disp.drawString(g, frameFreeze[0] - 8, frameFreeze[1] - 5, "$%", false, null, 14, 7);
			}
			game.disp.drawString(g, frameFreeze[0] - 8, frameFreeze[1] - 5, value + "$@", false, null, 17, 7);
		} else if (AddFreeze < 0) {
			short value = (short) (game.CalculationFormula(7, game.player) + AddFreeze);
			if (value / 100 > 0) {
				game.disp.drawString(g, frameFreeze[0] - 8, frameFreeze[1] - 5, "$$$%", false, null, 14, 7);
			} else if (value / 10 > 0) {
				game.disp.drawString(g, frameFreeze[0] - 8, frameFreeze[1] - 5, "$$%", false, null, 14, 7);
			} else {
				game.disp.drawString(g, frameFreeze[0] - 8, frameFreeze[1] - 5, "$%", false, null, 14, 7);
			}
			game.disp.drawString(g, frameFreeze[0] - 8, frameFreeze[1] - 5, value + "$@", false, null, 18, 7);
		} else {
			game.disp.drawString(g, frameFreeze[0] - 8, frameFreeze[1] - 5,
					game.CalculationFormula(7, game.player) + "%", false, null, 14, 7);
		}

		short[] frameDot = disp.Fin_getFrame(null, disp.uiSTStatus2,
				MainDisp.decWidth / 2, MainDisp.decHeight / 2, 0, index + 7);
		if (AddDot > 0) {
			short value = (short) (game.CalculationFormula(4, game.player) + AddDot);
			if (value / 100 > 0) {
				game.disp.drawString(g, frameDot[0] - 8, frameDot[1] - 5, "$$$%", false, null, 14, 7);
			} else if (value / 10 > 0) {
				game.disp.drawString(g, frameDot[0] - 8, frameDot[1] - 5, "$$%", false, null, 14, 7);
			} else {
				game.disp.drawString(g, frameDot[0] - 8, frameDot[1] - 5, "$%", false, null, 14, 7);
			}
			game.disp.drawString(g, frameDot[0] - 8, frameDot[1] - 5, value + "$@", false, null, 17, 7);
		} else if (AddDot < 0) {
			short value = (short) (game.CalculationFormula(4, game.player) + AddDot);
			if (value / 100 > 0) {
				game.disp.drawString(g, frameDot[0] - 8, frameDot[1] - 5, "$$$%", false, null, 14, 7);
			} else if (value / 10 > 0) {
				game.disp.drawString(g, frameDot[0] - 8, frameDot[1] - 5, "$$%", false, null, 14, 7);
			} else {
				game.disp.drawString(g, frameDot[0] - 8, frameDot[1] - 5, "$%", false, null, 14, 7);
			}
			game.disp.drawString(g, frameDot[0] - 8, frameDot[1] - 5, value + "$@", false, null, 18, 7);
		} else {
			game.disp.drawString(g, frameDot[0] - 8, frameDot[1] - 5,
					game.CalculationFormula(4, game.player) + "%", false, null, 14, 7);
		}
	}

	/**
	 * Rebuilds the snapshot arrays for one screen: Get 1 shop stock, 2 inventory by category, 3
	 * combinable goods, 4 pets. nTempGoods, nTempEquipGoods and nTempWareHouse are nulled first
	 * and stay null when nothing matches; the other snapshot arrays keep old contents unless
	 * rebuilt.
	 */
	void getSetTempGoods(int Get, int Item) {
		int size = 0;
		int size2 = 0;
		int size3 = 0;
		int size4 = 0;
		nTempGoods = null;
		nTempEquipGoods = null;
		nTempWareHouse = null;
		if (Get == 1) {
			// Counting and filling use the same loop bounds and filters, which keeps temp_Goods
			// equal to size at the end; a table row is stocked when its sale mask has the bit for
			// game.nSaleArea set.
			for (int i = 0; i <= game.disp.nFurnishmentData.size() / 2 - 2; i++) {
				if (((disp.vecGetSetData(disp.nFurnishmentData, i, 12,
						0, null, false) >> game.nSaleArea) & 1) == 1) {
					size++;
				}
			}
			for (int i = 0; i <= game.disp.nPotionsData.size() / 2 - 2; i++) {
				if (((disp.vecGetSetData(disp.nPotionsData, i, 12, 0,
						null, false) >> game.nSaleArea) & 1) == 1) {
					size++;
				}
			}
			for (int i = 0; i <= game.disp.nItemData.size() / 2 - 2; i++) {
				if (((disp.vecGetSetData(disp.nItemData, i, 5, 0, null, false) >> game.nSaleArea) & 1) == 1) {
					size++;
				}
			}
			for (int i = 0; i <= game.disp.nPetData.size() / 2 - 2; i++) {
				if (((disp.vecGetSetData(disp.nPetData, i, 3, 0, null,
						false) >> game.nSaleArea) & 1) == 1) {
					size++;
				}
			}
			if (size > 0) {
				int temp_Goods = 0;
				nTempGoods = new short[size][12];
				for (int i = 0; i <= game.disp.nFurnishmentData.size() / 2 - 2; i++) {
					if (((disp.vecGetSetData(disp.nFurnishmentData, i, 12,
							0, null, false) >> game.nSaleArea) & 1) == 1) {
						int buy = disp.vecGetSetData(
								disp.nFurnishmentData, i, 1, 0, null, false);
						nTempGoods[temp_Goods][0] = (short) i;
						nTempGoods[temp_Goods][1] = 0;
						nTempGoods[temp_Goods][2] = 1;
						nTempGoods[temp_Goods][3] = (short) buy;
						nTempGoods[temp_Goods][4] = 0;
						nTempGoods[temp_Goods][5] = 0;
						nTempGoods[temp_Goods][6] = 0;
						nTempGoods[temp_Goods][7] = 0;
						nTempGoods[temp_Goods][8] = 0;
						nTempGoods[temp_Goods][9] = 0;
						nTempGoods[temp_Goods][10] =(short) disp.vecGetSetData(disp.nFurnishmentData, i, 14, 0, null, false);
						nTempGoods[temp_Goods][11] =(short) disp.vecGetSetData(disp.nFurnishmentData, i, 22, 0, null, false);
						temp_Goods++;
					}
				}
				for (int i = 0; i <= game.disp.nPotionsData.size() / 2 - 2; i++) {
					if (((disp.vecGetSetData(disp.nPotionsData, i, 12, 0,
							null, false) >> game.nSaleArea) & 1) == 1) {
						int buy = disp.vecGetSetData(disp.nPotionsData,
								i, 1, 0, null, false);
						nTempGoods[temp_Goods][0] = (short) i;
						nTempGoods[temp_Goods][1] = 1;
						nTempGoods[temp_Goods][2] = 1;
						nTempGoods[temp_Goods][3] = (short) buy;
						nTempGoods[temp_Goods][4] = 0;
						nTempGoods[temp_Goods][5] = 0;
						nTempGoods[temp_Goods][6] = 0;
						nTempGoods[temp_Goods][7] = 0;
						nTempGoods[temp_Goods][8] = 0;
						nTempGoods[temp_Goods][9] = 0;
						nTempGoods[temp_Goods][10] =(short) disp.vecGetSetData(disp.nPotionsData, i, 14, 0, null, false);
						nTempGoods[temp_Goods][11] = 0;
						temp_Goods++;
					}
				}
				for (int i = 0; i <= game.disp.nItemData.size() / 2 - 2; i++) {
					if (((disp.vecGetSetData(disp.nItemData, i, 5, 0, null,
							false) >> game.nSaleArea) & 1) == 1) {
						int buy = disp.vecGetSetData(disp.nItemData,
								i, 2, 0, null, false);
						// Item rows store nGoodsOffset plus the table row as id, which loadMoney
						// removes again when looking up the price.
						nTempGoods[temp_Goods][0] =(short) (game.player.nGoodsOffset + i);
						nTempGoods[temp_Goods][1] = 2;
						nTempGoods[temp_Goods][2] = 1;
						nTempGoods[temp_Goods][3] = (short) buy;
						nTempGoods[temp_Goods][4] = 0;
						nTempGoods[temp_Goods][5] = 0;
						nTempGoods[temp_Goods][6] = 0;
						nTempGoods[temp_Goods][7] = 0;
						nTempGoods[temp_Goods][8] = 0;
						nTempGoods[temp_Goods][9] = 0;
						nTempGoods[temp_Goods][10] =(short) disp.vecGetSetData(disp.nItemData, i, 6, 0, null, false);
						nTempGoods[temp_Goods][11] = 0;
						temp_Goods++;
					}
				}
				for (int i = 0; i <= game.disp.nPetData.size() / 2 - 2; i++) {
					if (((disp.vecGetSetData(disp.nPetData, i, 3, 0, null, false) >> game.nSaleArea) & 1) == 1) {
						int buy = disp.vecGetSetData(disp.nPetData, i, 1,
								0, null, false);
						nTempGoods[temp_Goods][0] = (short) i;
						nTempGoods[temp_Goods][1] = 3;
						nTempGoods[temp_Goods][2] = 1;
						nTempGoods[temp_Goods][3] =(short) buy;
						nTempGoods[temp_Goods][4] = 0;
						nTempGoods[temp_Goods][5] = 0;
						nTempGoods[temp_Goods][6] = 0;
						nTempGoods[temp_Goods][7] = 0;
						nTempGoods[temp_Goods][8] = 0;
						nTempGoods[temp_Goods][9] = 0;
						nTempGoods[temp_Goods][10] =(short) disp.vecGetSetData(disp.nPetData, i, 10, 0, null, false);
						nTempGoods[temp_Goods][11] = 0;
						temp_Goods++;
					}
				}
			}
		} else if (Get == 2) {
			// Get 2: Item is a zero-based category, 10 means everything, and above 7 the
			// stackables are included; because && binds tighter than ||, Item 10 also takes bag
			// and warehouse rows with zero count.
			for (int i = 0; i < game.player.nArrayGoods.length; i++) {
				if (game.player.nArrayGoods[i][2] > 0) {
					size2++;
					if (Item > 7) {
						size++;
					}
				}
			}
			for (int i = 0; i < game.player.nGoods.size(); i++) {
				short[] goods = (short[]) game.player.nGoods.elementAt(i);
				if (goods[3] - 1 == Item && goods[2] > 0 || Item == 10) {
					size++;
					size4++;
				}
			}
			for (int i = 0; i < game.player.nPetGoods.length; i++) {
				if (game.player.nPetGoods[i][2] > 0 && Item == 10) {
					size++;
				}
			}
			for (int i = 0; i < game.player.nWareHouse.size(); i++) {
				short[] goods = (short[]) game.player.nWareHouse.elementAt(i);
				if (goods[3] - 1 == Item && goods[2] > 0 || Item == 10) {
					size3++;
				}
			}
			int temp_Goods = 0;
			if (size > 0) {
				// nTempGoods order is bag rows, then stackables when Item is above 7, then pets
				// when Item is 10; nTempEquipGoodsID maps only the bag rows back to nGoods
				// indices.
				nTempGoods = new short[size][12];
				nTempEquipGoodsID = new short[size];
				for (int i = 0; i < game.player.nGoods.size(); i++) {
					short[] goods = (short[]) game.player.nGoods.elementAt(i);
					if (goods[3] - 1 == Item && goods[2] > 0 || Item == 10) {
						nTempEquipGoodsID[temp_Goods] = (short) i;
						nTempGoods[temp_Goods][0] = goods[0];
						nTempGoods[temp_Goods][1] = goods[1];
						nTempGoods[temp_Goods][2] = goods[2];
						nTempGoods[temp_Goods][3] = goods[3];
						nTempGoods[temp_Goods][4] = goods[4];
						nTempGoods[temp_Goods][5] = goods[5];
						nTempGoods[temp_Goods][6] = goods[6];
						nTempGoods[temp_Goods][7] = goods[7];
						nTempGoods[temp_Goods][8] = goods[8];
						nTempGoods[temp_Goods][9] = goods[9];
						nTempGoods[temp_Goods][10] = goods[10];
						nTempGoods[temp_Goods][11] = goods[11];
						temp_Goods++;
					}
				}
				if (Item > 7) {
					for (int i = 0; i < game.player.nArrayGoods.length; i++) {
						if (game.player.nArrayGoods[i][2] > 0) {
							nTempGoods[temp_Goods][0] =(short) i;
							nTempGoods[temp_Goods][1] = game.player.nArrayGoods[i][1];
							nTempGoods[temp_Goods][2] = game.player.nArrayGoods[i][2];
							nTempGoods[temp_Goods][3] = game.player.nArrayGoods[i][3];
							nTempGoods[temp_Goods][4] = 0;
							nTempGoods[temp_Goods][5] = 0;
							nTempGoods[temp_Goods][6] = 0;
							nTempGoods[temp_Goods][7] = 0;
							nTempGoods[temp_Goods][8] = 0;
							nTempGoods[temp_Goods][9] = 0;
							nTempGoods[temp_Goods][10] = game.player.nArrayGoods[i][4];
							nTempGoods[temp_Goods][11] = 0;
							temp_Goods++;
						}
					}
				}
				if (Item == 10) {
					for (int i = 0; i < game.player.nPetGoods.length; i++) {
						if (game.player.nPetGoods[i][2] > 0) {
							nTempGoods[temp_Goods][0] =(short) i;
							nTempGoods[temp_Goods][1] = game.player.nPetGoods[i][1];
							nTempGoods[temp_Goods][2] = game.player.nPetGoods[i][2];
							nTempGoods[temp_Goods][3] = game.player.nPetGoods[i][3];
							nTempGoods[temp_Goods][4] = 0;
							nTempGoods[temp_Goods][5] = 0;
							nTempGoods[temp_Goods][6] = 0;
							nTempGoods[temp_Goods][7] = 0;
							nTempGoods[temp_Goods][8] = 0;
							nTempGoods[temp_Goods][9] = 0;
							nTempGoods[temp_Goods][10] = game.player.nPetGoods[i][4];
							nTempGoods[temp_Goods][11] = 0;
							temp_Goods++;
						}
					}
				}
			}
			// Every non-empty stackable is copied whatever Item is, and fields 4 to 9 and 11 are
			// zeroed as they have no per-item extras.
			if (size2 > 0) {
				int temp = 0;
				nTempNoEquipGoods = new short[size2][12];
				for (int i = 0; i < game.player.nArrayGoods.length; i++) {
					if (game.player.nArrayGoods[i][2] > 0) {
						nTempNoEquipGoods[temp][0] =(short) i;
						nTempNoEquipGoods[temp][1] = game.player.nArrayGoods[i][1];
						nTempNoEquipGoods[temp][2] = game.player.nArrayGoods[i][2];
						nTempNoEquipGoods[temp][3] = game.player.nArrayGoods[i][3];
						nTempNoEquipGoods[temp][4] = 0;
						nTempNoEquipGoods[temp][5] = 0;
						nTempNoEquipGoods[temp][6] = 0;
						nTempNoEquipGoods[temp][7] = 0;
						nTempNoEquipGoods[temp][8] = 0;
						nTempNoEquipGoods[temp][9] = 0;
						nTempNoEquipGoods[temp][10] = game.player.nArrayGoods[i][4];
						nTempNoEquipGoods[temp][11] = 0;
						temp++;
					}
				}
			}
			int temp12 = 0;
			if (size3 > 0) {
				nTempWareHouse = new short[size3][12];
				for (int i = 0; i < game.player.nWareHouse.size(); i++) {
					short[] goods = (short[]) game.player.nWareHouse
							.elementAt(i);
					if (goods[3] - 1 == Item && goods[2] > 0 || Item == 10) {
						nTempWareHouse[temp12][0] = goods[0];
						nTempWareHouse[temp12][1] = goods[1];
						nTempWareHouse[temp12][2] = goods[2];
						nTempWareHouse[temp12][3] = goods[3];
						nTempWareHouse[temp12][4] = goods[4];
						nTempWareHouse[temp12][5] = goods[5];
						nTempWareHouse[temp12][6] = goods[6];
						nTempWareHouse[temp12][7] = goods[7];
						nTempWareHouse[temp12][8] = goods[8];
						nTempWareHouse[temp12][9] = goods[9];
						nTempWareHouse[temp12][10] = goods[10];
						nTempWareHouse[temp12][11] = goods[11];
						temp12++;
					}
				}
			}
			if (size4 > 0) {
				int temp4 = 0;
				nTempEquipGoods = new short[size4][12];
				for (int i = 0; i < game.player.nGoods.size(); i++) {
					short[] goods = (short[]) game.player.nGoods.elementAt(i);
					if (goods[3] - 1 == Item && goods[2] > 0 || Item == 10) {
						nTempEquipGoods[temp4][0] = goods[0];
						nTempEquipGoods[temp4][1] = goods[1];
						nTempEquipGoods[temp4][2] = goods[2];
						nTempEquipGoods[temp4][3] = goods[3];
						nTempEquipGoods[temp4][4] = goods[4];
						nTempEquipGoods[temp4][5] = goods[5];
						nTempEquipGoods[temp4][6] = goods[6];
						nTempEquipGoods[temp4][7] = goods[7];
						nTempEquipGoods[temp4][8] = goods[8];
						nTempEquipGoods[temp4][9] = goods[9];
						nTempEquipGoods[temp4][10] = goods[10];
						nTempEquipGoods[temp4][11] = goods[11];
						temp4++;
					}
				}
			}
		} else if (Get == 3) {
			// Get 3: nGoodsOff rows with a nonzero first field are grouped by category: 1 or less
			// into group 0, 2 to 8 into category - 1, above 8 into group 8 (5 gives 4, 12 gives
			// 8).
			for (int i = 0; i < game.player.nGoodsOff.length; i++) {
				if (game.player.nGoodsOff[i][0] != 0) {
					int Type_Goods = 0;
					if (game.player.nGoodsOff[i][3] > 1) {
						if (game.player.nGoodsOff[i][3] > 8) {
							Type_Goods = 8;
						} else {
							Type_Goods = game.player.nGoodsOff[i][3] - 1;
						}
					}
					if (Type_Goods == Item) {
						size++;
					}
				}
			}

			int temp = 0;
			if (size > 0) {
				nTempGoods = new short[size][12];
				nTempCombineGoodsID = new short[size];
				for (int i = 0; i < game.player.nGoodsOff.length; i++) {
					if (game.player.nGoodsOff[i][0] != 0) {
						int Type_Goods = 0;
						if (game.player.nGoodsOff[i][3] > 1) {
							if (game.player.nGoodsOff[i][3] > 8) {
								Type_Goods = 8;
							} else {
								Type_Goods = game.player.nGoodsOff[i][3] - 1;
							}
						}
						if (Type_Goods == Item) {
							nTempCombineGoodsID[temp] =(short) i;
							// Categories below 9 become furnishment rows (kind 0), 9 to 15 potions
							// (kind 1), higher ones item rows whose id is read from item column 1
							// plus nGoodsOffset (kind 2); nTempCombineGoodsID keeps the nGoodsOff
							// index.
							if (game.player.nGoodsOff[i][3] < 9) {
								nTempGoods[temp][0] = game.player.nGoodsOff[i][1];
								nTempGoods[temp][1] = 0;
							} else if (game.player.nGoodsOff[i][3] < 16) {
								nTempGoods[temp][0] = game.player.nGoodsOff[i][1];
								nTempGoods[temp][1] = 1;
							} else {
								nTempGoods[temp][0] =(short) (disp
										.vecGetSetData(disp.nItemData,
												game.player.nGoodsOff[i][1], 1,
												0, null, false) + game.player.nGoodsOffset);
								nTempGoods[temp][1] = 2;
							}
							nTempGoods[temp][2] = 1;
							nTempGoods[temp][3] = game.player.nGoodsOff[i][3];
							nTempGoods[temp][4] = 0;
							nTempGoods[temp][5] = 0;
							nTempGoods[temp][6] = 0;
							nTempGoods[temp][7] = 0;
							nTempGoods[temp][8] = 0;
							nTempGoods[temp][9] = 0;
							nTempGoods[temp][10] = game.player.nGoodsOff[i][4];
							nTempGoods[temp][11] = game.player.nGoodsOff[i][5];
							temp++;
						}
					}
				}
			}
		} else if (Get == 4) {
			// Get 4 copies only the five pet fields; the rest of each new row stays 0 from array
			// creation.
			for (int i = 0; i < game.player.nPetGoods.length; i++) {
				if (game.player.nPetGoods[i][2] > 0) {
					size++;
				}
			}
			int temp_Goods = 0;
			if (size > 0) {
				nTempGoods = new short[size][12];
				for (int i = 0; i < game.player.nPetGoods.length; i++) {
					if (game.player.nPetGoods[i][2] > 0) {
						nTempGoods[temp_Goods][0] = game.player.nPetGoods[i][0];
						nTempGoods[temp_Goods][1] = game.player.nPetGoods[i][1];
						nTempGoods[temp_Goods][2] = game.player.nPetGoods[i][2];
						nTempGoods[temp_Goods][3] = game.player.nPetGoods[i][3];
						nTempGoods[temp_Goods][10] = game.player.nPetGoods[i][4];
						temp_Goods++;
					}
				}
			}
		}
	}

}
