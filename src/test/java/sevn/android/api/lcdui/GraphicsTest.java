package sevn.android.api.lcdui;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GraphicsTest {
	private Bitmap bitmap;
	private Graphics g;

	@Before
	public void setUp() {
		bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		g = new Graphics(new Canvas(bitmap));
		g.setColor(0xFF0000);
	}

	private int at(int x, int y) {
		return bitmap.getPixel(x, y);
	}

	@Test
	public void imageAnchorsCentreAndCorner() {
		Image img = Image.createImage(10, 10);
		g.drawImage(img, 50, 50, 3);
		assertEquals(Color.WHITE, at(45, 45));
		assertEquals(Color.WHITE, at(54, 54));
		assertEquals(0, at(44, 44));
		assertEquals(0, at(55, 55));
		g.drawImage(img, 10, 10, 0);
		assertEquals(Color.WHITE, at(10, 10));
		assertEquals(0, at(9, 9));
	}

	@Test
	public void setClipReplacesAndTranslateAccumulates() {
		g.setClip(0, 0, 10, 10);
		g.setClip(20, 20, 10, 10);
		g.fillRect(0, 0, 100, 100);
		assertEquals(0, at(5, 5));
		assertEquals(Color.RED, at(25, 25));
		g.translate(30, 30);
		g.translate(10, 10);
		g.setClip(0, 0, 5, 5);
		g.setColor(0x0000FF);
		g.fillRect(-40, -40, 100, 100);
		assertEquals(Color.BLUE, at(40, 40));
		assertEquals(0, at(39, 39));
		assertEquals(0, at(45, 45));
	}

	@Test
	public void drawRectCoversOneMorePixel() {
		g.drawRect(60, 60, 0, 0);
		assertEquals(Color.RED, at(60, 60));
		assertEquals(0, at(61, 60));
		g.drawRect(70, 70, 4, 4);
		assertEquals(Color.RED, at(74, 74));
		assertEquals(0, at(72, 72));
	}

	@Test
	public void drawRegionFollowsSpriteTransforms() {
		Image img = Image.createRGBImage(new int[] {Color.RED, Color.BLUE}, 2, 1, true);
		g.drawRegion(img, 0, 0, 2, 1, 5, 10, 10, 20); // ROT90：左端转到上面
		assertEquals(Color.RED, at(10, 10));
		assertEquals(Color.BLUE, at(10, 11));
		g.drawRegion(img, 0, 0, 2, 1, 6, 20, 10, 20); // ROT270
		assertEquals(Color.BLUE, at(20, 10));
		assertEquals(Color.RED, at(20, 11));
		g.drawRegion(img, 0, 0, 2, 1, 2, 30, 10, 20); // MIRROR
		assertEquals(Color.BLUE, at(30, 10));
		assertEquals(Color.RED, at(31, 10));
		assertEquals(0, at(32, 10));
	}

	@Test
	public void imageCopiesAndRegionsStandAlone() {
		Image m = Image.createImage(2, 1);
		Graphics mg = m.getGraphics();
		mg.setColor(0xFF0000);
		mg.fillRect(0, 0, 1, 1);
		m.getGraphics(); // 再取 Graphics 不清掉已画的
		assertEquals(Color.RED, m.getBitmap().getPixel(0, 0));
		Image copy = Image.createImage(m); // 可变图的拷贝是不可变的快照
		mg.fillRect(0, 0, 2, 1);
		assertEquals(false, copy.isMutable());
		assertEquals(Color.WHITE, copy.getBitmap().getPixel(1, 0));
		Image rot = Image.createImage(copy, 0, 0, 2, 1, 5); // ROT90：左端转到上面
		assertEquals(1, rot.getWidth());
		assertEquals(Color.RED, rot.getBitmap().getPixel(0, 0));
		assertEquals(Color.WHITE, rot.getBitmap().getPixel(0, 1));
	}

	@Test
	public void italicAndUnderlinedFontsExist() {
		Font f = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_ITALIC | Font.STYLE_UNDERLINED, Font.SIZE_MEDIUM);
		assertEquals(true, f.isItalic() && f.isUnderlined());
	}

	@Test
	public void textTopAnchorHangsBelowY() {
		Font f = Font.getDefaultFont();
		g.drawString("田田", 0, 50, Graphics.TOP | Graphics.LEFT);
		int ink = 0, above = 0;
		for (int y = 0; y < 100; y++) {
			for (int x = 0; x < 100; x++) {
				if (at(x, y) != 0) {
					if (y < 50) above++;
					else if (y < 50 + f.getHeight()) ink++;
				}
			}
		}
		assertEquals(0, above);
		assertEquals(true, ink > 0);
	}
}
