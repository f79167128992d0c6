/*
 * Emulates a fixed set of font faces, styles and sizes on top of one shared
 * android.graphics.Paint. A static block builds eight typefaces, four styles of the default family
 * and four of monospace. It also records which requested style bits each typeface lacks.
 * setupPaint picks a typeface from the font's bits and sets text size, fake bold and skew on the
 * shared Paint, and every width measurement goes through it. Height and baseline are computed once
 * per font when it is built.
 */
package sevn.android.api.lcdui;

import android.graphics.Paint;
import android.graphics.Typeface;

public class Font {

    public static int FACE_MONOSPACE = 0x20;
    public static int FACE_PROPORTIONAL = 0x40;
    public static int FACE_SYSTEM = 0x0;
    public static int FONT_INPUT_TEXT = 0x1;
    public static int FONT_STATIC_TEXT = 0x0;
    public static int SIZE_LARGE = 0x10;
    public static int SIZE_MEDIUM = 0x0;
    public static int SIZE_SMALL = 0x8;
    public static int STYLE_BOLD = 0x1;
    public static int STYLE_ITALIC = 0x2;
    public static int STYLE_PLAIN = 0x0;
    public static int STYLE_UNDERLINED = 0x4;
    /**
     * Indexed by size >> 3: SIZE_MEDIUM 0 gives 22, SIZE_SMALL 8 gives 18 and SIZE_LARGE 16 gives
     * 25.
     */
    private static float sTextSize[] = {22.0f, 18.0f, 25.0f};
    private static Typeface sTypeface[] = new Typeface[8];
    /**
     * For each typeface, the bold and italic bits that were requested but that the created
     * Typeface does not report; setupPaint fakes these.
     */
    private static byte sAlphaStyle[] = new byte[8];
    static Paint sPaint;
    private static Font sDefaultFont;
    private char mTempChars[];
    private byte mFace;
    private byte mStyle;
    private byte mSize;
    private byte mHeight;
    private byte mBaseline;


    static {
        String s = null;
        for (int i = 0; i < 8; i++) {
            // Once i reaches 4 the family switches to monospace and stays there, since s is never
            // reset. Indices 0-3 pass null and so get the default family.
            if ((i & 0x4) != 0)
                s = "monospace";
            sTypeface[i] = Typeface.create(s, i & 0x3);
            sAlphaStyle[i] = (byte) ((i & 0x3) & (~sTypeface[i].getStyle()));
        }
        sPaint = new Paint();
        sPaint.setAntiAlias(true);
        sDefaultFont = new Font(FACE_SYSTEM, STYLE_PLAIN, SIZE_MEDIUM);
    }

    /**
     * Height and baseline come from the shared paint, which is locked while it is reconfigured.
     * Ascent is negative, so ascent -20 and descent 5 give height 25 and baseline 20.
     */
    private Font(int face, int style, int size) {
    	mFace = (byte) face;
        mStyle = (byte) style;
        mSize = (byte) size;
        synchronized (sPaint) {
	        Paint paint = setupPaint();
	        int i = Math.round(paint.ascent());
	        mHeight = (byte) (Math.round(paint.descent()) - i);
	        mBaseline = (byte) -i;
        }
    }

    public static Font getDefaultFont() {
        return sDefaultFont;
    }

    /**
     * Ignores the specifier and always returns the default font.
     */
    public static Font getFont(int fontSpecifier) {
        return sDefaultFont;
    }

    /**
     * Throws IllegalArgumentException for an unknown face or size, or for any style bit other than
     * bold, italic and underlined. Plain system medium returns the shared default instance; every
     * other combination builds a new Font.
     */
    public static Font getFont(int face, int style, int size) {
        if ((face != FACE_SYSTEM && face != FACE_MONOSPACE && face != FACE_PROPORTIONAL) || (style & ~(STYLE_BOLD | STYLE_ITALIC | STYLE_UNDERLINED)) != 0//
                || (size != SIZE_MEDIUM && size != SIZE_SMALL && size != SIZE_LARGE))
            throw new java.lang.IllegalArgumentException();
        return face != FACE_SYSTEM || style != STYLE_PLAIN || size != SIZE_MEDIUM ? new Font(face, style, size)
                : sDefaultFont;
    }

    private Paint setupPaint() {
        return setupPaint(sPaint);
    }

    /**
     * Measures a single character by reusing a one-char buffer held per font instance.
     */
    public int charWidth(char ch) {
        if (mTempChars == null)
            mTempChars = new char[1];
        mTempChars[0] = ch;
        return charsWidth(mTempChars, 0, 1);
    }

    public int charsWidth(char[] chars, int offset, int count) {
        return Math.round(setupPaint(sPaint).measureText(chars, offset, count));
    }

    public int getBaselinePosition() {
        return mBaseline;
    }

    public int getFace() {
        return mFace;
    }

    public int getHeight() {
        return mHeight;
    }

    public int getSize() {
        return mSize;
    }

    public int getStyle() {
        return mStyle;
    }

    public boolean isBold() {
        return (mStyle & STYLE_BOLD) != 0;
    }

    public boolean isItalic() {
        return (mStyle & STYLE_ITALIC) != 0;
    }

    public boolean isPlain() {
        return mStyle == STYLE_PLAIN;
    }

    public boolean isUnderlined() {
        return (mStyle & STYLE_UNDERLINED) != 0;
    }

    Paint setupPaint(Paint paint) {
        // Builds an index 0-7 from the bold and italic bits plus bit 2 for monospace, since
        // FACE_MONOSPACE 0x20 shifted right by 3 is 4. FACE_PROPORTIONAL 0x40 has no 0x20 bit, so
        // it uses the default family. Example: bold italic monospace gives 1|2|4 = 7.
        int style = (mStyle & (STYLE_BOLD | STYLE_ITALIC)) | ((mFace & FACE_MONOSPACE) >> 3);
        int alphaStyle = sAlphaStyle[style];
        paint.setTypeface(sTypeface[style]);
        paint.setTextSize(sTextSize[mSize >> 3]);
        paint.setFakeBoldText((alphaStyle & STYLE_BOLD) != 0);
        // Skew is applied only when italic has to be faked.
        paint.setTextSkewX((alphaStyle & STYLE_ITALIC) == 0 ? 0 : -0.25f);
        paint.setStrokeWidth(0);
        return paint;
    }

    public int stringWidth(String str) {
        return substringWidth(str, 0, str.length());
    }

    /**
     * Sets up the shared paint for this font, measures, and rounds to whole pixels.
     */
    public int substringWidth(String str, int offset, int count) {
    	return Math.round(setupPaint(sPaint).measureText(str, offset, count));
    }
}
