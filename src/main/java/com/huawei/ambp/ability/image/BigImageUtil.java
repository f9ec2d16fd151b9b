/*
 * Decodes image files into bitmaps sized to a target box, and rescales bitmaps in small fixed
 * steps. getBigPic first reads only the image bounds, halves both sides until they fit the box,
 * decodes at that power-of-two sample in RGB_565, then hands the result to pictureEnlarge to grow
 * it back toward the box. getBitmapFromFile instead asks computeSampleSize for a rate that stops
 * before either side drops below the target. pictureEnlarge and pictureNarrow apply one uniform
 * factor, multiplied by 1.02 or 0.98 per step, until the next step would cross the display limit.
 */
package com.huawei.ambp.ability.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.huawei.ambp.ability.log.Logger;

import java.io.File;

public class BigImageUtil {
  private static final String TAG = "BigImageUtil";

  public static Bitmap getBigPic(String path, int desWidth, int desHeight) {

    Bitmap bitmap = null;
    try {
      // if path is empty directly return null
      if (path == null || path.trim().length() == 0) {
        return bitmap;
      }
      // if file not exists directly return null
      File file = new File(path);
      if (!file.exists()) {
        return bitmap;
      }
      BitmapFactory.Options options = new BitmapFactory.Options();
      // Bounds-only pass: no pixels are allocated, and only outWidth and outHeight are filled for
      // the sampling loop below.
      options.inJustDecodeBounds = true;
      BitmapFactory.decodeFile(path, options);

      int imgWidth = options.outWidth;
      int imgHeight = options.outHeight;
      int screenWidth = desWidth;
      int screenHeight = desHeight;

      int inSampleSize = 1;
      // Halves while either side is too big, e.g. 4000x3000 into 1080x1920: 2000x1500 (sample 2),
      // then 1000x750 (sample 4), and it stops because both sides now fit.
      while (imgWidth > screenWidth || imgHeight > screenHeight) {
        imgWidth >>= 1;
        imgHeight >>= 1;
        inSampleSize <<= 1;

      }

      options.inSampleSize = inSampleSize;
      // Two bytes per pixel with no alpha, half the memory of ARGB_8888.
      options.inPreferredConfig = Bitmap.Config.RGB_565;
      options.inJustDecodeBounds = false;
      bitmap = BitmapFactory.decodeFile(path, options);

      if (null != bitmap) {
        // Sampling only ever makes the image smaller than or equal to the box, so it is scaled
        // back up toward the box here.
        bitmap = BigImageUtil.pictureEnlarge(bitmap, screenWidth, screenHeight);
      }
    } catch (Exception e) {
      Logger.e(TAG, "Exception e = " + e);
    } catch (OutOfMemoryError e) {
      Logger.e(TAG, "error, OOM in getThumbnailToBitmap...");
    }

    return bitmap;
  }

  public static Bitmap getBitmapFromFile(String filePath, int destW, int destH) {
    Bitmap bitmap = null;
    // A null path gives null. A missing file is not checked here, unlike in getBigPic.
    if (filePath == null) {
      Logger.w(TAG, "[getBitmapFromFile]filePath is NULL!");
    } else {
      BitmapFactory.Options opt = new BitmapFactory.Options();

      opt.inJustDecodeBounds = true;
      BitmapFactory.decodeFile(filePath, opt);

      opt.inJustDecodeBounds = false;

      // The bounds pass must run before this line because outWidth and outHeight feed the rate.
      opt.inSampleSize = computeSampleSize(opt.outWidth, opt.outHeight, destW, destH);
      try {
        bitmap = BitmapFactory.decodeFile(filePath, opt);

      } catch (OutOfMemoryError e) {
        Logger.e(TAG, "[getBitmapFromFile]OutOfMemoryError!");
      }
    }

    return bitmap;
  }

  public static int computeSampleSize(int srcW, int srcH, int destW, int destH) {
    int nResult = 1;
    // 计算采样率
    if (destW > 0 && destH > 0) {
      int nPerW = srcW;
      int nPerH = srcH;
      // Both sides must exceed the target, and a halving that would drop either side below it is
      // discarded. For example, 4000x3000 into 1200x700: 2000x1500 gives rate 2, then 1000 < 1200
      // breaks, so the result is 2 and both sides stay at or above the target.
      while (nPerW > destW && nPerH > destH) {
        nPerW >>= 1;
        nPerH >>= 1;
        if (nPerW < destW || nPerH < destH) {
          break;
        }
        nResult <<= 1;
      }
    }

    return nResult;
  }

  /**
   * A smaller step fits more finely but costs more loop iterations.
   */
  private static final float ENLAGE_SCALE = 1.02f; // 每次放大图片多少的倍数
  private static final float DECLINE_SCALE = 0.98f; // 每次缩小图片多少的倍数

  public static Bitmap pictureEnlarge(Bitmap bmp, int displayWidth, int displayHeight) {
    int bmpWidth = bmp.getWidth(); // 获得图片宽高
    int bmpHeight = bmp.getHeight();

    // 取得想要缩放的matrix参数
    Matrix matrix = new Matrix();
    float scaleWidth = 1;
    float scaleHeight = 1;
    double scale = ENLAGE_SCALE;
    // Grows while the next step keeps both sides under the display. For example, 500x400 into
    // 1080x1920 stops after 38 steps at about 2.12, which gives about 1061x849. A bitmap already
    // as large as the display on either side keeps factor 1. Both factors are always equal, so the
    // aspect ratio is kept.
    while ((scaleWidth * scale * bmpWidth) < displayWidth
        && (scaleHeight * scale * bmpHeight) < displayHeight) {
      scaleWidth = (float) (scaleWidth * scale);
      scaleHeight = (float) (scaleHeight * scale);
    }
    matrix.postScale(scaleWidth, scaleHeight);
    // 得到新的图片
    @SuppressWarnings("static-access") Bitmap resizeBmp =
        bmp.createBitmap(bmp, 0, 0, bmpWidth, bmpHeight, matrix, true);
    return resizeBmp;
  }

  public static Bitmap pictureNarrow(Bitmap bmp, int displayWidth, int displayHeight) {
    int bmpWidth = bmp.getWidth(); // 获得图片宽高
    int bmpHeight = bmp.getHeight();

    // 取得想要缩放的matrix参数
    Matrix matrix = new Matrix();
    float scaleWidth = 1;
    float scaleHeight = 1;
    double scale = DECLINE_SCALE;
    // Shrinks while the next step would still leave either side over the limit. For example,
    // 1000x500 into 900x900 takes 5 steps: the factor is 0.98^5, about 0.904, giving a width of
    // about 904, because the sixth step would reach 886 and both sides would fit.
    while ((scaleWidth * scale * bmpWidth) > displayWidth
        || (scaleHeight * scale * bmpHeight) > displayHeight) {
      scaleWidth = (float) (scaleWidth * scale);
      scaleHeight = (float) (scaleHeight * scale);
    }
    matrix.postScale(scaleWidth, scaleHeight);
    // 得到新的图片
    @SuppressWarnings("static-access") Bitmap resizeBmp =
        bmp.createBitmap(bmp, 0, 0, bmpWidth, bmpHeight, matrix, true);
    return resizeBmp;
  }

}
