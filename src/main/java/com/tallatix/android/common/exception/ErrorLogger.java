/*
 * Appends timestamped error text to files under the app's error directory, gated by a single
 * static switch that starts off. logException turns an exception and its cause chain into text and
 * hands it to logError, which writes to err.txt; writeToFile can target any file name. While
 * disabled, every call returns true without touching disk, so a true result does not mean anything
 * was written.
 */
package com.tallatix.android.common.exception;

import android.util.Log;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.config.StoragePaths;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;

public class ErrorLogger {
	/**
	 * Set only through setEnabled; while false, every logging call returns without writing.
	 */
	private static boolean enabled = false;
	public static ChangeQuickRedirect changeQuickRedirect;

	public static void setEnabled(String value) {
		if (PatchProxy.isSupport(new Object[]{value}, null, changeQuickRedirect, true, 699, new Class[]{String.class}, Void.TYPE)) {
			PatchProxy.accessDispatchVoid(new Object[]{value}, null, changeQuickRedirect, true, 699, new Class[]{String.class}, Void.TYPE);
			return;
		}
		try {
			// parseBoolean is true only for "true", ignoring case; null or any other text disables
			// logging.
			enabled = Boolean.parseBoolean(value);
		} catch (Exception ignored) {
		}
	}

	public static boolean logException(Exception e) {
		if (PatchProxy.isSupport(new Object[]{e}, null, changeQuickRedirect, true, 700, new Class[]{Exception.class}, Boolean.TYPE)) {
			return ((Boolean) PatchProxy.accessDispatch(new Object[]{e}, null, changeQuickRedirect, true, 700, new Class[]{Exception.class}, Boolean.TYPE)).booleanValue();
		}
		if(enabled == false) {
			return true;
		}
		
		StringWriter s = new StringWriter();
		PrintWriter p = new PrintWriter(s);
		e.printStackTrace(p);
		// Each cause's trace is printed after the main one, walking getCause until it is null.
		for (Throwable t = e.getCause(); t != null; t = t.getCause()) {
			t.printStackTrace(p);
		}
		p.close();
		return logError(s.toString());
	}

	public static boolean logError(final String error) {
		if (PatchProxy.isSupport(new Object[]{error}, null, changeQuickRedirect, true, 701, new Class[]{String.class}, Boolean.TYPE)) {
			return ((Boolean) PatchProxy.accessDispatch(new Object[]{error}, null, changeQuickRedirect, true, 701, new Class[]{String.class}, Boolean.TYPE)).booleanValue();
		}
		return writeToFile("err.txt", error);
	}

	public static boolean writeToFile(final String fileName, final String error) {
		if (PatchProxy.isSupport(new Object[]{fileName, error}, null, changeQuickRedirect, true, 702, new Class[]{String.class, String.class}, Boolean.TYPE)) {
			return ((Boolean) PatchProxy.accessDispatch(new Object[]{fileName, error}, null, changeQuickRedirect, true, 702, new Class[]{String.class, String.class}, Boolean.TYPE)).booleanValue();
		}
		if(enabled == false) {
			return true;
		}		
		final String time = AppUtils.getCurrentDateTime();
		// Each entry is a newline, the timestamp, another newline, then the text.
		String errorStr = "\n" + time + "\n" + error;

		try {
			String filePath = StoragePaths.getErrorDir();
			File tempFile = new File(filePath);
			// The directory string is joined directly to fileName, so it must end with a
			// separator.
			File newFile = new File(filePath + fileName);
			if (!tempFile.exists()) {
				// mkdir creates only the last level; if a parent is missing the directory is not
				// created and the file steps below fail into the catch.
				tempFile.mkdir();
			}
			if (!newFile.exists()) {
				newFile.createNewFile();
			}
			// true opens in append mode, so earlier entries are kept.
			FileOutputStream fos = new FileOutputStream(newFile, true);
			try {
				fos.write(errorStr.getBytes());
			} finally {
				// The stream is closed even when write throws.
				fos.close();
			}
			return true;
		} catch (Exception e) {
			Log.e("TestFile", "Error on writeFilToSD.");
			e.printStackTrace();
			return false;
		}
	}
}
