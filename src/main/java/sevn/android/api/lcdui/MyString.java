/*
 * Holds one text draw call, with its string, position, anchor, font, colour and optional clip, and
 * replays it when draw is handed a Graphics.
 */
package sevn.android.api.lcdui;

import android.graphics.Rect;

import com.obvator.thor4.GameThread;

public class MyString extends My {
	String str;
	int x, y, anchor;
	Font font;
	int color;
	boolean isClip;
	Rect clipRect;
	
	public MyString(String str, int x, int y, int anchor, Font font, int color, Rect clipRect, boolean isClip){
		this.str = str;
		this.x = x;
		this.y = y;
		this.anchor = anchor;
		this.font = font;
		this.color = color;
		this.isClip = isClip;
		this.clipRect = clipRect;
	}

	@Override
	public void draw(Graphics g) {
		g.setFont(font);
		g.setColor(color);
		// Clip edges are multiplied by GameThread.x horizontally and GameThread.y vertically, then
		// truncated; e.g. left 10 with x 1.5 gives 15. The text position is passed unscaled, and
		// the clip stays set on g after the call.
		if(isClip){
			g.setClip((int)(clipRect.left * GameThread.x), (int)(clipRect.top * GameThread.y), 
					(int)((clipRect.right - clipRect.left) * GameThread.x),
					(int)((clipRect.bottom - clipRect.top) * GameThread.y));
		}
		g.drawString(str, x, y, anchor);
	}

}
