/*
 * Helpers for common bitmap jobs: turning a bitmap into a circular drawable with an optional ring,
 * saving bitmaps as JPEG to external storage, decoding image files with downsampling and EXIF
 * rotation, rendering drawables into bitmaps, and scaling. Every method first hands its arguments,
 * the shared static changeQuickRedirect field and its own index to PatchProxy, and returns the
 * proxy's result instead of running its body when isSupported is true. Beyond that field the class
 * keeps no state. toCircleDrawable and the one-argument drawableToBitmap delegate to their fuller
 * overloads. Both save methods check isExternalStorageMounted first, and loadScaledBitmap asks
 * getExifRotation for the angle to apply.
 */
package com.tallatix.android.common.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;

import androidx.annotation.ColorInt;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.common.application.ApplicationData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;

public class BitmapUtils {
    // Robust 热修复补丁入口
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 将图片制作成圆形图.
     *
     * @param bitmap 原图片
     * @return 圆形图
     */
    public static RoundedBitmapDrawable toCircleDrawable(Bitmap bitmap) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{bitmap}, null, changeQuickRedirect, true, 1313,
                new Class[]{Bitmap.class}, RoundedBitmapDrawable.class);
        // When no patch applies, isSupported is false and the normal body runs.
        if (result.isSupported) {
            return (RoundedBitmapDrawable) result.result;
        }
        // Border width 0 with color 0 makes the ring fully transparent, so only the circular crop
        // shows.
        return toCircleDrawableWithBorder(bitmap, 0, 0);
    }

    /**
     * The bitmap must not be null, because its size is read directly. The result is a square
     * bitmap that a circular drawable then clips.
     */
    public static RoundedBitmapDrawable toCircleDrawableWithBorder(Bitmap bitmap, int borderWidth, @ColorInt int color) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{bitmap, borderWidth, color}, null,
                changeQuickRedirect, true, 1314, new Class[]{Bitmap.class, int.class, int.class},
                RoundedBitmapDrawable.class);
        if (result.isSupported) {
            return (RoundedBitmapDrawable) result.result;
        }
        int oldWidth = bitmap.getWidth();
        int oldHeight = bitmap.getHeight();
        // Example: a 200x100 bitmap with border 4 gives 104, drawn at offset (-48, 2), so the
        // excess width is clipped and the image stays centered.
        int targetWidth = Math.min(oldWidth, oldHeight) + borderWidth;

        Bitmap desBitmap = Bitmap.createBitmap(targetWidth, targetWidth, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(desBitmap);
        //把原来的bitmap画到现在的bitmap
        canvas.drawBitmap(bitmap, (targetWidth - oldWidth) / 2f, (targetWidth - oldHeight) / 2f, null);
        // The stroke is centered on a circle of radius targetWidth/2, so half of the border width
        // falls outside the canvas and is clipped.
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);//空心，无填充
        paint.setStrokeWidth(borderWidth);//空心的边框粗细
        paint.setColor(color);//空心的边框颜色
        //画空心圆
        canvas.drawCircle(canvas.getWidth() / 2f, canvas.getWidth() / 2f, targetWidth / 2f, paint);
        // The application-wide Resources are used, so callers need no Context; setCircular then
        // clips to the circle inscribed in the square.
        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(ApplicationData.instance.getResources(), desBitmap);
        /*使BitmapDrawable处于图像中心*/
        drawable.setGravity(Gravity.CENTER);
        //设置图片为圆形
        drawable.setCircular(true);
        return drawable;
    }


    /**
     * 保存一个bitmap到本地(JPEG压缩)
     *
     * @param bitmap
     * @param pathname
     */
    public static void saveBitmap(Bitmap bitmap, String pathname, int quality) {
        if (PatchProxy.proxy(new Object[]{bitmap, pathname, quality}, null, changeQuickRedirect, true, 1315,
                new Class[]{Bitmap.class, String.class, int.class}, void.class).isSupported) {
            return;
        }
        // If storage is not mounted read-write, the method returns without writing, and the caller
        // is not told.
        if (!isExternalStorageMounted()) {
            return;
        }
        File file = new File(pathname);
        FileOutputStream fos = null;
        try {
            // Opening the stream creates or truncates the file, so a null bitmap or a failed
            // compress leaves an empty file behind.
            fos = new FileOutputStream(file);
            if (bitmap != null && bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos)) {
                fos.flush();
            }
        } catch (Exception e) {
            // Any exception deletes the partly written file before the stream is closed in
            // finally.
            file.delete();
            e.printStackTrace();
        } finally {
            try {
                fos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 将Bitmap存到指定目录,文件格式：*.JPEG
     * <p/>
     *
     * @param bitmap
     * @param path
     */
    public static void saveBitmapInDir(Bitmap bitmap, String path, String fileName, int quality) {
        if (PatchProxy.proxy(new Object[]{bitmap, path, fileName, quality}, null, changeQuickRedirect, true, 1316,
                new Class[]{Bitmap.class, String.class, String.class, int.class}, void.class).isSupported) {
            return;
        }
        //判断sdcard是否挂载
        if (!isExternalStorageMounted()) {
            return;
        }

        File dirFile = new File(path);
        if (!dirFile.exists()) {
            // mkdirs also creates missing parent directories; if it fails, creating or opening the
            // file throws, and the catch below handles it.
            dirFile.mkdirs();
        }

        // Path and name are joined directly, so path needs a trailing separator: "/x/pics/" plus
        // "a" gives "/x/pics/a.JPEG", while "/x/pics" gives "/x/picsa.JPEG".
        File file = new File(path + fileName + ".JPEG");
        FileOutputStream fos = null;
        try {
            file.createNewFile();
            fos = new FileOutputStream(file);
            if (bitmap != null && bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos)) {
                fos.flush();
            }
        } catch (Exception e) {
            file.delete();
            e.printStackTrace();
        } finally {
            try {
                fos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static Bitmap loadBitmap(String path) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{path}, null, changeQuickRedirect, true, 1317,
                new Class[]{String.class}, Bitmap.class);
        if (result.isSupported) {
            return (Bitmap) result.result;
        }
        // A null or empty path, a missing file, or a file that cannot be decoded all yield null.
        if (TextUtils.isEmpty(path)) {
            return null;
        }

        try {
            File file = new File(path);
            return file.exists() ? BitmapFactory.decodeFile(path) : null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * 缩放Bitmap，自动读取图片附带的Exif信息
     */
    public static final Bitmap loadScaledBitmap(String path, int width, int height) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{path, width, height}, null,
                changeQuickRedirect, true, 1318, new Class[]{String.class, int.class, int.class}, Bitmap.class);
        if (result.isSupported) {
            return (Bitmap) result.result;
        }
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // This first pass reads only the dimensions into outWidth/outHeight, without
            // allocating pixels.
            opts.inJustDecodeBounds = true;
            opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
            BitmapFactory.decodeFile(path, opts);
            int w = opts.outWidth;
            int h = opts.outHeight;
            float scaleX = (float) 0, scaleY = (float) 0;
            // Example: a 4000x3000 file for 1000x1000 gives scaleX 4 and scaleY 3, so the sample
            // size is 4 and the decoded image is 1000x750. If the image already fits, both stay 0,
            // and a sample size below 1 decodes at full size.
            if (w > width || h > height) {
                scaleX = (float) w / width;
                scaleY = (float) h / height;
            }

            opts.inJustDecodeBounds = false;
            // The cast truncates, for example 2.9 becomes 2, so the decoded image can still be
            // larger than width by height.
            opts.inSampleSize = (int) Math.max(scaleX, scaleY);

            // The rotation is applied after decoding; at 90 or 270 the result's width and height
            // swap.
            int degree = getExifRotation(path);
            Matrix matrix = new Matrix();
            matrix.postRotate(degree);
            Bitmap origin = BitmapFactory.decodeFile(path, opts);
            WeakReference<Bitmap> originRef = new WeakReference<Bitmap>(origin);
            // filter=true smooths the rotated pixels. An undecodable file leaves origin null, and
            // the exception that follows is caught below, returning null.
            Bitmap target = Bitmap.createBitmap(origin, 0, 0,
                    origin.getWidth(), origin.getHeight(),
                    matrix, true);
            return target != null ? target : null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Maps the EXIF orientation tag to clockwise degrees. A missing tag, mirrored orientations and
     * read errors all give 0.
     */
    private static int getExifRotation(String path) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{path}, null, changeQuickRedirect, true, 1319,
                new Class[]{String.class}, int.class);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static Bitmap drawableToBitmap(Drawable drawable, int width, int height) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{drawable, width, height}, null,
                changeQuickRedirect, true, 1320, new Class[]{Drawable.class, int.class, int.class}, Bitmap.class);
        if (result.isSupported) {
            return (Bitmap) result.result;
        }
        Bitmap bitmap;
        // -1 in either dimension means using the drawable's intrinsic size; drawables without one
        // report a value of 0 or less and get a 1x1 bitmap.
        if (width == -1 || height == -1) {
            if (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
                width = height = 1;
            } else {
                width = drawable.getIntrinsicWidth();
                height = drawable.getIntrinsicHeight();
            }
        }
        // Only a drawable reporting OPAQUE gets RGB_565, which has no alpha; all others, including
        // unknown opacity, get ARGB_4444.
        bitmap = Bitmap.createBitmap(width, height,
                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_4444
                        : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        // The bounds cover the whole canvas, so the drawable is stretched to width by height.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{drawable}, null, changeQuickRedirect, true, 1321,
                new Class[]{Drawable.class}, Bitmap.class);
        if (result.isSupported) {
            return (Bitmap) result.result;
        }
        // -1 for both dimensions selects the intrinsic-size path above.
        return drawableToBitmap(drawable, -1, -1);
    }

    public static Bitmap scaleBitmap(Bitmap origin, int newWidth, int newHeight) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{origin, newWidth, newHeight}, null,
                changeQuickRedirect, true, 1322, new Class[]{Bitmap.class, int.class, int.class}, Bitmap.class);
        if (result.isSupported) {
            return (Bitmap) result.result;
        }
        if (origin == null) {
            return null;
        }
        try {
            int height = origin.getHeight();
            int width = origin.getWidth();
            // The axes scale independently, so aspect ratio is not kept: 200x100 to 50x50 gives
            // 0.25 and 0.5.
            float scaleWidth = ((float) newWidth) / width;
            float scaleHeight = ((float) newHeight) / height;
            Matrix matrix = new Matrix();
            matrix.postScale(scaleWidth, scaleHeight);
            Bitmap newBM = Bitmap.createBitmap(origin, 0, 0, width, height, matrix, true);
            return newBM;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Check is the active external storage is mounted.
     */
    public static boolean isExternalStorageMounted() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 1323, new Class[0],
                boolean.class);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        String state = Environment.getExternalStorageState();
        // Only MEDIA_MOUNTED counts; read-only media returns false, so both save methods skip
        // writing.
        return state.equals(Environment.MEDIA_MOUNTED);
    }
}
