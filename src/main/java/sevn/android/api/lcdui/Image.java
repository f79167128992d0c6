/*
 * Wraps an android.graphics.Bitmap as an image. It can create one blank, from an asset, from
 * encoded bytes, as a copy, as a transformed region or from a pixel array. The bitmap is fixed at
 * construction. Drawing onto it goes through getGraphics, which works only while the bitmap is
 * mutable, and size and pixel queries read the bitmap directly.
 */
package sevn.android.api.lcdui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.Log;

import com.obvator.thor4.GameActivity;

import java.io.IOException;
import java.io.InputStream;

public class Image {
    public final Bitmap mBitmap;

    private Image(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    /**
     * RGB_565 has no alpha channel, so blank images are opaque and filled white. createBitmap with
     * a size returns a mutable bitmap, so getGraphics works on the result.
     */
    public static Image createImage(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        bitmap.eraseColor(0xffffffff);//默认背景色为白色
        return new Image(bitmap);
    }

    public static Image createImage(InputStream stream) {
        return new Image(BitmapFactory.decodeStream(stream));
    }

    /**
     * Every slash is removed before the asset lookup, so a path like "/res/a.png" becomes
     * "resa.png" and does not keep its folder.
     */
    public static Image createImage(String s) throws IOException {
    	s = s.replace("/", "");
    	InputStream in = GameActivity.getInstance().getResources().getAssets().open(s);
    	Bitmap bitmap = BitmapFactory.decodeStream(in);
    	in.close();
    	return new Image(bitmap);
    }
    
    /**
     * The copy is requested immutable, so getGraphics on it throws.
     */
    public static Image createImage(Image image) {
        return new Image(image.mBitmap.copy(image.mBitmap.getConfig(), false));
    }

    public static Image createImage(Image image, int x, int y, int width, int height, int transform) {
        // Only entries 0, 1, 4 and 5 of this transform's row are used, forming the 2x2 linear part
        // of the matrix; both translation terms stay zero.
        int[] t = Graphics.TRANS[transform];// drawRegion 的变换，createBitmap 把结果移回 (0,0)
        Matrix m = new Matrix();
        m.setValues(new float[] {t[0], t[1], 0, t[4], t[5], 0, 0, 0, 1});
        return new Image(Bitmap.createBitmap(image.mBitmap, x, y, width, height, m, false));
    }

    public static Image createImage(byte[] imageData, int imageOffset, int imageLength) {
        return new Image(BitmapFactory.decodeByteArray(imageData, imageOffset, imageLength));
    }

    /**
     * With format true the data is decoded to RGB_565 without dithering, and its config, row
     * bytes, width and height are logged. With false it falls back to the plain byte decoder.
     */
    public static Image createImage(byte[] imageData, int imageOffset, int imageLength, boolean format) {
        Bitmap bitmap;
        Image ret;
        BitmapFactory.Options options;
        if (!format)
            ret = createImage(imageData, imageOffset, imageLength);
        else {
            options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inDither = false;
            bitmap = BitmapFactory.decodeByteArray(imageData, imageOffset, imageLength, options);
            Bitmap.Config config = bitmap.getConfig();
            int rowBytes = bitmap.getRowBytes();
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            Log.i("!!!", "config: " + config);
            Log.i("!!!", "rowBytes: " + rowBytes);
            Log.i("!!!", "width: " + width);
            Log.i("!!!", "height: " + height);
            ret = new Image(bitmap);
        }
        return ret;
    }

    /**
     * processAlpha picks ARGB_8888, which keeps the alpha of each int; otherwise RGB_565 is used
     * and alpha is dropped.
     */
    public static Image createRGBImage(int[] rgb, int width, int height, boolean processAlpha) {
        return new Image(Bitmap.createBitmap(rgb, width, height,
                processAlpha ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565));
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    /**
     * Throws IllegalStateException for an immutable bitmap. Each call wraps the bitmap in a new
     * Canvas and Graphics.
     */
    public Graphics getGraphics() {
        if (!mBitmap.isMutable())
            throw new IllegalStateException();
        return new Graphics(new Canvas(mBitmap));
    }

    public int getHeight() {
        return mBitmap.getHeight();
    }

    public void getRGB(int[] rgbData, int offset, int scanlength, int x, int y, int width, int height) {
        mBitmap.getPixels(rgbData, offset, scanlength, x, y, width, height);
    }

    public int getWidth() {
        return mBitmap.getWidth();
    }

    public boolean isMutable() {
        return mBitmap.isMutable();
    }
}
