/*
 * Stamps a logo bitmap onto the bottom-right corner of a photo file and saves the result as a PNG
 * next to it, with ".logo" added to the name. The single static method decodes, draws, writes and
 * then returns the path to use. If anything fails before the new path is assigned, it returns the
 * original photo path instead.
 */
package syrebex;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class LogoWatermarker {
  public static String saveWatermarked(File photoFile, Bitmap logoBmp) {
    String outputFilePath = photoFile.getAbsolutePath();
    InputStream inputStream = null;
    OutputStream outStream = null;
    try {
      BitmapFactory.Options ops = new BitmapFactory.Options();
      // A mutable decode lets the Canvas below draw straight into the photo's own pixels.
      ops.inMutable = true;
      inputStream = new FileInputStream(photoFile);
      Bitmap photo = BitmapFactory.decodeStream(inputStream, null, ops);
      if ((photo != null) && (logoBmp != null) && !photo.isRecycled() && !logoBmp.isRecycled()) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        if (photo.isMutable()) {
          Canvas canvas = new Canvas(photo);
          // The offsets align the logo's bottom-right corner with the photo's. For example, a
          // 1000x800 photo and a 200x100 logo draw the logo at (800, 700).
          canvas.drawBitmap(logoBmp, photo.getWidth() - logoBmp.getWidth(), photo.getHeight() - logoBmp.getHeight(), paint);
        }
      }
      if (outputFilePath != null) {
        File file = new File(photoFile.getAbsoluteFile() + ".logo");
        // Any earlier output is deleted first so no stale content survives.
        if (file.exists()) {
          file.delete();
        }
        file.createNewFile();
        outStream = new FileOutputStream(file);
        // PNG is lossless, so the quality value of 100 has no effect here.
        photo.compress(Bitmap.CompressFormat.PNG, 100, outStream);
        outputFilePath = file.getAbsolutePath();
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    } catch (Error err) {
      err.printStackTrace();
      // An Error, such as running out of memory on a large photo, also asks for a garbage
      // collection before the method returns.
      System.gc();
    } finally {
      if (outStream != null) {
        try {
          outStream.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
      if (inputStream != null) {
        try {
          inputStream.close();
        } catch (Exception e) {
        }
      }
    }
    return outputFilePath;
  }
}
