package sevn.android.api.lcdui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * J2ME 的 Graphics，画在 android.graphics.Canvas 上。
 * 锚点、变换、setClip(替换而非相交)、translate(累加)都按 J2ME 的规则。
 */
public class Graphics {
    /**
     * Anchor values are bit flags. A caller ORs one horizontal flag with one vertical flag, for
     * example TOP | LEFT = 20.
     */
    public static final int HCENTER = 1;
    public static final int VCENTER = 2;
    public static final int LEFT = 4;
    public static final int RIGHT = 8;
    public static final int TOP = 16;
    public static final int BOTTOM = 32;
    public static final int BASELINE = 64;

    // drawRegion 的 0..7 变换(J2ME Sprite)：x' = a*x + b*y + c*w + d*h, y' = e*x + f*y + g*w + k*h
    static final int[][] TRANS = {
        {1, 0, 0, 0, 0, 1, 0, 0},   // 0 NONE
        {1, 0, 0, 0, 0, -1, 0, 1},  // 1 MIRROR_ROT180
        {-1, 0, 1, 0, 0, 1, 0, 0},  // 2 MIRROR
        {-1, 0, 1, 0, 0, -1, 0, 1}, // 3 ROT180
        {0, 1, 0, 0, 1, 0, 0, 0},   // 4 MIRROR_ROT270
        {0, -1, 0, 1, 1, 0, 0, 0},  // 5 ROT90
        {0, 1, 0, 0, -1, 0, 1, 0},  // 6 ROT270
        {0, -1, 0, 1, -1, 0, 1, 0}, // 7 MIRROR_ROT90
    };

    /**
     * The canvas may be null. The constructor then skips the save, and every draw call would
     * throw.
     */
    private final Canvas canvas;
    private final Paint paint = new Paint();
    private final Matrix matrix = new Matrix();
    private final RectF rect = new RectF();
    private Font font = Font.getDefaultFont();
    private int tx, ty;
    private int clipSave;

    public Graphics(Canvas canvas) {
        this.canvas = canvas;
        paint.setColor(Color.BLACK);
        if (canvas != null) {
            // This records the save level that setClip returns to. That is how a new clip replaces
            // the old one instead of intersecting with it.
            clipSave = canvas.save();
        }
    }

    public void setColor(int rgb) {
        // J2ME colours are 0xRRGGBB. Forcing the alpha byte to FF keeps the colour opaque, so
        // 0x336699 becomes 0xFF336699 and any alpha bits passed in are lost.
        paint.setColor(0xFF000000 | rgb);
    }

    public void setColor(int r, int g, int b) {
        paint.setColor(Color.rgb(r, g, b));
    }

    public void setFont(Font f) {
        font = f == null ? Font.getDefaultFont() : f;
    }

    public void setClip(int x, int y, int w, int h) {
        // Restoring to the saved count drops the previous clip. Saving again lets the next setClip
        // do the same.
        canvas.restoreToCount(clipSave);
        clipSave = canvas.save();
        // The clip uses the translation in force at this call. A later translate does not move it.
        canvas.clipRect(x + tx, y + ty, x + tx + w, y + ty + h);
    }

    public void translate(int dx, int dy) {
        // Translation accumulates and is added at every draw call. The canvas matrix is never
        // touched.
        tx += dx;
        ty += dy;
    }

    public void fillRect(int x, int y, int w, int h) {
        // A zero or negative width or height draws nothing.
        if (w <= 0 || h <= 0) {
            return;
        }
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(x + tx, y + ty, x + tx + w, y + ty + h, paint);
    }

    public void drawRect(int x, int y, int w, int h) {
        // The outline covers w+1 by h+1 pixels, as in J2ME: drawRect(0, 0, 10, 5) puts its edges
        // at x=0 and x=10. A width of 0 still draws a one-pixel line.
        if (w < 0 || h < 0) {
            return;
        }
        fillRect(x, y, w + 1, 1);
        fillRect(x, y + h, w + 1, 1);
        fillRect(x, y, 1, h + 1);
        fillRect(x + w, y, 1, h + 1);
    }

    public void drawLine(int x1, int y1, int x2, int y2) {
        paint.setStyle(Paint.Style.STROKE);
        // Stroke width 0 is Android's hairline, one pixel wide at any scale.
        paint.setStrokeWidth(0);
        // The half-pixel offset centres the hairline on a pixel, so it does not straddle two
        // pixels.
        canvas.drawLine(x1 + tx + 0.5f, y1 + ty + 0.5f, x2 + tx + 0.5f, y2 + ty + 0.5f, paint);
    }

    public void drawRoundRect(int x, int y, int w, int h, int arcW, int arcH) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(0);
        rect.set(x + tx + 0.5f, y + ty + 0.5f, x + tx + w + 0.5f, y + ty + h + 0.5f);
        // J2ME passes arc diameters and Android takes corner radii, hence the halving.
        canvas.drawRoundRect(rect, arcW / 2f, arcH / 2f, paint);
    }

    public void fillArc(int x, int y, int w, int h, int startAngle, int arcAngle) {
        paint.setStyle(Paint.Style.FILL);
        rect.set(x + tx, y + ty, x + tx + w, y + ty + h);
        // J2ME angles run counter-clockwise from three o'clock and Android's run clockwise, so
        // both are negated. useCenter makes a pie slice.
        canvas.drawArc(rect, -startAngle, -arcAngle, true, paint);
    }

    public void drawString(String s, int x, int y, int anchor) {
        // An anchor of 0 means TOP | LEFT.
        if (anchor == 0) {
            anchor = TOP | LEFT;
        }
        paint.setStyle(Paint.Style.FILL);
        font.setupPaint(paint);
        int w = Math.round(paint.measureText(s));
        // HCENTER is checked before RIGHT, so it wins if both are set. For example, w=5 shifts x
        // left by 2.
        if ((anchor & HCENTER) != 0) {
            x -= w / 2;
        } else if ((anchor & RIGHT) != 0) {
            x -= w;
        }
        if ((anchor & TOP) != 0) {
            // drawText places y on the baseline. TOP moves it down by the baseline position, and
            // BASELINE or no vertical flag leaves y as given.
            y += font.getBaselinePosition();
        } else if ((anchor & BOTTOM) != 0) {
            // For BOTTOM the shift is baseline minus height, which moves the text up.
            y += font.getBaselinePosition() - font.getHeight();
        } else if ((anchor & VCENTER) != 0) {
            y += font.getBaselinePosition() - font.getHeight() / 2;
        }
        canvas.drawText(s, x + tx, y + ty, paint);
    }

    public void drawImage(Image img, int x, int y, int anchor) {
        if (img == null) {// 已释放的图(读取地图时选英雄画面的封面)：不画，后面的读取画面照画
            return;
        }
        Bitmap b = img.mBitmap;
        canvas.drawBitmap(b, anchorX(x, b.getWidth(), anchor) + tx, anchorY(y, b.getHeight(), anchor) + ty, null);
    }

    public void drawRegion(Image src, int xSrc, int ySrc, int w, int h, int transform, int xDest, int yDest, int anchor) {
        // The transform must be 0..7, or the array index throws.
        int[] t = TRANS[transform];
        // Transforms 4..7 swap the axes. A 30×20 region drawn with ROT90 covers 20×30 at the
        // destination.
        int w2 = transform >= 4 ? h : w;
        int h2 = transform >= 4 ? w : h;
        int x = anchorX(xDest, w2, anchor) + tx;
        int y = anchorY(yDest, h2, anchor) + ty;
        // The matrix maps a point inside the region to its spot inside the w2×h2 box. For MIRROR
        // x' = -x + w, so x=0 maps to w.
        matrix.setValues(new float[] {t[0], t[1], t[2] * w + t[3] * h, t[4], t[5], t[6] * w + t[7] * h, 0, 0, 1});
        // Applied first, this moves the region's top-left corner (xSrc, ySrc) to the origin.
        matrix.preTranslate(-xSrc, -ySrc);
        // Applied last, this moves the transformed region to the anchored destination.
        matrix.postTranslate(x, y);
        int save = canvas.save();
        // The clip keeps the rest of the source bitmap from showing. save/restore leave the
        // caller's clip as it was.
        canvas.clipRect(x, y, x + w2, y + h2);
        canvas.drawBitmap(src.mBitmap, matrix, null);
        canvas.restoreToCount(save);
    }

    public void drawRGB(int[] rgb, int offset, int scanlength, int x, int y, int w, int h, boolean processAlpha) {
        // Without processAlpha the pixels go into RGB_565, so alpha is dropped. The bitmap is
        // built per call and recycled right after drawing.
        Bitmap b = Bitmap.createBitmap(rgb, offset, scanlength, w, h,
                processAlpha ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        canvas.drawBitmap(b, x + tx, y + ty, null);
        b.recycle();
    }

    private static int anchorX(int x, int w, int anchor) {
        if ((anchor & HCENTER) != 0) {
            // HCENTER takes precedence over RIGHT. Integer halving rounds toward zero, so w=5
            // gives x-2.
            return x - w / 2;
        }
        return (anchor & RIGHT) != 0 ? x - w : x;
    }

    private static int anchorY(int y, int h, int anchor) {
        if ((anchor & VCENTER) != 0) {
            return y - h / 2;
        }
        return (anchor & BOTTOM) != 0 ? y - h : y;
    }
}
