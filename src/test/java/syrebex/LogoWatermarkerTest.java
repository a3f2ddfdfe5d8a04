/*
 * Checks that LogoWatermarker.saveWatermarked draws a logo onto the bottom-right corner of a copy
 * of an image file, writes that copy to the source path with .logo appended, and leaves the source
 * file unchanged. NATIVE graphics mode makes PNG encoding, decoding and getPixel work on real
 * pixels.
 */
package syrebex;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LogoWatermarkerTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void logoGoesToTheBottomRightOfACopy() throws Exception {
		Bitmap photo = Bitmap.createBitmap(100, 80, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.WHITE);
		File file = folder.newFile("photo.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			photo.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Bitmap logo = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
		logo.eraseColor(Color.RED);

		String result = LogoWatermarker.saveWatermarked(file, logo);
		assertEquals(file.getPath() + ".logo", result);
		Bitmap marked = BitmapFactory.decodeFile(result);
		// In the 100 by 80 image, red at (95,75) and white at (89,75) put the 10-pixel logo's left
		// edge between x=90 and x=95, against the right border.
		assertEquals(Color.RED, marked.getPixel(95, 75));
		assertEquals(Color.WHITE, marked.getPixel(89, 75));
		assertEquals(Color.WHITE, marked.getPixel(5, 5));
		// The source file still decodes white at the logo's spot.
		assertEquals(Color.WHITE, BitmapFactory.decodeFile(file.getPath()).getPixel(95, 75));
	}
}
