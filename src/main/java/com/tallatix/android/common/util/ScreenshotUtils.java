/*
 * Captures either the whole activity window or a single view into a bitmap, writes it as a PNG
 * file, and can add that file to the device's image gallery. captureToFile is the entry point for
 * saving. It records the activity in a static field, prepares an empty target file, then calls
 * captureScreen or captureView and passes the bitmap to saveBitmap. captureScreen reads that
 * static activity, so it relies on captureToFile having set it first. The gallery path inserts the
 * file through MediaStore, then constructs a MediaFileScanner with a file path.
 */
package com.tallatix.android.common.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.ui.theme.dialog.ProgressMessageDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ScreenshotUtils {

	private static ProgressMessageDialog mediaScanner;

	/**
	 * Set by each captureToFile call and read by captureScreen, so captureScreen works on the
	 * activity from the most recent captureToFile.
	 */
	private static Activity currentActivity;

	public static ChangeQuickRedirect changeQuickRedirect;

	public static Bitmap captureScreen() {
		PatchProxyResult proxyObject = PatchProxy.proxy(new Object[]{}, null,changeQuickRedirect, true, 1132, new Class[]{}, Bitmap.class);
		if(proxyObject.isSupported){
			return (Bitmap) proxyObject.result;
		}
		Bitmap bm = null;
		// The decor view's drawing cache covers the whole window, including the status bar area.
		View cv = currentActivity.getWindow().getDecorView();
		cv.setDrawingCacheEnabled(true);
		cv.buildDrawingCache();
		bm = cv.getDrawingCache();
		Rect frame = new Rect();
		currentActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		// The top of the visible frame is taken as the status bar height and cut off. On a
		// 1080x1920 display with frame.top 72, the result is 1080 wide and 1848 high, starting at
		// y=72.
		int statusBarHeight = frame.top;
		bm = Bitmap.createBitmap(bm, 0, statusBarHeight, currentActivity.getWindowManager().getDefaultDisplay()
		.getWidth(), currentActivity.getWindowManager().getDefaultDisplay().getHeight()
		- statusBarHeight);
		// The cache is released only after the crop has been taken from it.
		cv.destroyDrawingCache();

		return bm;

	}

	public static Bitmap captureView(View view) {
		PatchProxyResult proxyObject = PatchProxy.proxy(new Object[]{view}, null,changeQuickRedirect, true, 1133, new Class[]{View.class}, Bitmap.class);
		if(proxyObject.isSupported){
			return (Bitmap) proxyObject.result;
		}

		// The view must already be laid out, because a zero width or height makes createBitmap
		// throw. RGB_565 has no alpha channel, so any transparency is lost.
		Bitmap bm = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bm);
		view.draw(canvas);
		return bm;

	}

	private static File saveBitmap(Bitmap bm, File file) {
		PatchProxyResult proxyObject = PatchProxy.proxy(new Object[]{bm,file}, null,changeQuickRedirect, true, 1134, new Class[]{Bitmap.class,File.class}, File.class);
		if(proxyObject.isSupported){
			return (File) proxyObject.result;
		}
		try {
			FileOutputStream fos = new FileOutputStream(file);
			try {
				// PNG is lossless, so the quality value 100 has no effect.
				bm.compress(Bitmap.CompressFormat.PNG, 100, fos);
				fos.flush();
			} finally {
				fos.close();
			}
		} catch (FileNotFoundException e) {
			return null;
		} catch (IOException e) {
			return null;
		}
		return file;
	}

	public static File captureWindowToFile(Activity activity, String filePath) {
		PatchProxyResult proxyObject = PatchProxy.proxy(new Object[]{activity,filePath}, null,changeQuickRedirect, true, 1135, new Class[]{Activity.class,String.class}, File.class);
		if(proxyObject.isSupported){
			return (File) proxyObject.result;
		}
		return captureToFile(activity, filePath, null);
	}

	public static File captureToFile(Activity activity, String filePath, View view) {
		PatchProxyResult proxyObject = PatchProxy.proxy(new Object[]{activity,filePath,view}, null,changeQuickRedirect, true, 1136, new Class[]{Activity.class,String.class,View.class}, File.class);
		if(proxyObject.isSupported){
			return (File) proxyObject.result;
		}
		// The activity is stored before the path check, so even a call that returns null early
		// changes which activity captureScreen uses.
		ScreenshotUtils.currentActivity = activity;
		if (TextUtils.isEmpty(filePath)) {
			return null;
		}
		File file = new File(filePath);
		// getParentFile() is null for a bare file name, so filePath must include a directory.
		if (!file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}
		// An existing file is deleted and recreated so the PNG goes into a fresh empty file. If
		// creation fails, nothing is captured.
		if (file.exists()) {

			file.delete();
		}
		try {
			file.createNewFile();
		} catch (IOException e) {
			return null;
		}

		// A null view means the whole window, cropped below the status bar.
		if (null == view) {
			return saveBitmap(captureScreen(), file);
		}

		return saveBitmap(captureView(view), file);
	}

	/**
	 * Class-level synchronization serializes gallery inserts. The method returns true whenever no
	 * exception is thrown, whether or not MediaStore returned a URI.
	 */
	public synchronized static boolean insertImageToGallery(Activity activity, File file) {
		PatchProxyResult proxyObject = PatchProxy.proxy(new Object[]{activity,file}, null,changeQuickRedirect, true, 1137, new Class[]{Activity.class,File.class}, boolean.class);
		if(proxyObject.isSupported){
			return (boolean) proxyObject.result;
		}
		try {
			String openUri = MediaStore.Images.Media.insertImage(activity.getContentResolver(), file
					.getPath(), "tadu", "webworkdebug_screen_shot");
			// insertImage returns the new entry's URI as a string, or null. When it is null the
			// original file path is passed to the scanner; otherwise the path is looked up from
			// that URI.
			if (TextUtils.isEmpty(openUri)) {
				new MediaFileScanner(activity, file.getPath(), "image/jpeg");
			} else {
				String path = getFilePathFromUri(activity, Uri.parse(openUri));
				new MediaFileScanner(activity, path, "image/jpeg");
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * A null cursor raises IllegalArgumentException, which insertImageToGallery catches and turns
	 * into false. The path is read only when the result has exactly one row; any other count gives
	 * null.
	 */
	private static String getFilePathFromUri(Context context, Uri uri) {
		PatchProxyResult proxyObject = PatchProxy.proxy(new Object[]{context,uri}, null,changeQuickRedirect, true, 1138, new Class[]{Context.class,Uri.class}, String.class);
		if(proxyObject.isSupported){
			return (String) proxyObject.result;
		}
		if (uri == null) {
			return null;
		}

		String returnString = null;
		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = resolver.query(uri, null, null, null, null);
		if (cursor == null) {
			throw new IllegalArgumentException("Query on " + uri + " returns null result.");
		}
		try {
			if ((cursor.getCount() != 1) || !cursor.moveToFirst()) {
				return returnString;
			}

			String column = MediaStore.MediaColumns.DATA;

			// getColumnIndexOrThrow throws if the provider's result has no DATA column.
			returnString = cursor.getString(cursor.getColumnIndexOrThrow(column));
		} finally {
			cursor.close();
		}

		return returnString;
	}

	/**
	 * Overload that writes to a file, unlike captureView(View), which only returns a bitmap.
	 */
	public static File captureView(Activity activity, String filePath, View view) {
		return captureToFile(activity, filePath, view);
	}

	/**
	 * Alias for insertImageToGallery, with the same locking and the same return rule.
	 */
	public static boolean saveToGallery(Activity activity, File file) {
		return insertImageToGallery(activity, file);
	}
}
