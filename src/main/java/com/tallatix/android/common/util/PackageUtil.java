/*
 * Maps file extensions to a MIME type, a file category and an icon drawable name, using a table
 * read once from the raw resource mime_types into a shared static map. Lookups that need the table
 * first load it if the map is still null, then lowercase the extension given by
 * FileUtils.getExtension and look it up. A miss gives null, NONE, "-", "fso_default" or the
 * mime_unknown string, depending on the method. Pattern checks turn "*" wildcards into regular
 * expressions and match them against MIME strings. All methods except canDownload and the
 * constructors start by offering the call to PatchProxy.
 */
package com.tallatix.android.common.util;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.R;

import java.io.File;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

public final class PackageUtil {

	/**
	 * Log tag for unknown extensions in getDrawableName and for a failed table load.
	 */
	private static final String TAG = "MimeTypeHelper";

	public final static String WILDCARD_MIME_TYPE = "*/*";

	/**
	 * PatchProxy.proxy is checked at the start of each method. When a patch is installed here and
	 * reports isSupported, the method returns the patch's result instead of running its own body.
	 */
	public static ChangeQuickRedirect changeQuickRedirect;

	/**
	 * Names must match the first field of each table entry exactly, because loadMimeTypes resolves
	 * them with valueOf. getCategoryLabel also builds a string resource name from them.
	 */
	public enum FileCategory {
		NONE, SYSTEM, APP, BINARY, TEXT, DOCUMENT, EBOOK, MAIL, COMPRESS, EXEC, DATABASE, FONT, IMAGE, AUDIO, VIDEO, SECURITY;

		public static ChangeQuickRedirect changeQuickRedirect;
	}

	/**
	 * One parsed table entry. Instances are filled only by loadMimeTypes, which keys them by
	 * extension.
	 */
	private static class MimeTypeInfo {

		public static ChangeQuickRedirect changeQuickRedirect;

		public FileCategory category;
		public String drawable;
		public String mimeType;

		MimeTypeInfo() {
		}

		@Override
		public int hashCode() {
			PatchProxyResult proxyObject = PatchProxy.proxy(new Object[]{}, this,changeQuickRedirect, false, 1107, new Class[]{}, int.class);
			if(proxyObject.isSupported){
				return (int) proxyObject.result;
			}
			// Combines the same three fields that equals compares, with null counting as 0, so
			// equal entries hash equally.
			final int prime = 31;
			int result = 1;
			result = prime * result + ((category == null) ? 0 : category.hashCode());
			result = prime * result + ((drawable == null) ? 0 : drawable.hashCode());
			result = prime * result + ((mimeType == null) ? 0 : mimeType.hashCode());
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			PatchProxyResult proxyObject = PatchProxy.proxy(new Object[]{obj}, this,changeQuickRedirect, false, 1108, new Class[]{Object.class}, boolean.class);
			if(proxyObject.isSupported){
				return (boolean) proxyObject.result;
			}
			if (this == obj) {
				return true;
			}
			if (obj == null) {
				return false;
			}
			if (getClass() != obj.getClass()) {
				return false;
			}
			MimeTypeInfo other = (MimeTypeInfo) obj;
			// Enum constants are singletons, so reference comparison is enough for the category.
			if (category != other.category) {
				return false;
			}
			if (drawable == null) {
				if (other.drawable != null) {
					return false;
				}
			} else if (!drawable.equals(other.drawable)) {
				return false;
			}
			if (mimeType == null) {
				if (other.mimeType != null) {
					return false;
				}
			} else if (!mimeType.equals(other.mimeType)) {
				return false;
			}
			return true;
		}

		@Override
		public String toString() {
			PatchProxyResult proxyObject = PatchProxy.proxy(new Object[]{}, this,changeQuickRedirect, false, 1109, new Class[]{}, String.class);
			if(proxyObject.isSupported){
				return (String) proxyObject.result;
			}
			return "MimeTypeInfo [mCategory=" + category + ", mMimeType=" + mimeType + ", mDrawable=" + drawable + "]";
		}

	}

	/**
	 * Extension-to-entry table, null until loadMimeTypes succeeds. It is volatile, so a map
	 * assigned inside the lock is visible to callers that test it without locking.
	 */
	private static volatile Map<String, MimeTypeInfo> mimeTypes;

	private PackageUtil() {
	}

	public static final boolean isKnownMimeType(final Context context, final String filePath) {
		PatchProxyResult proxyObject = PatchProxy.proxy(new Object[]{context,filePath}, null,changeQuickRedirect, true, 1088, new Class[]{Context.class,String.class}, boolean.class);
		if(proxyObject.isSupported){
			return (boolean) proxyObject.result;
		}
		if (mimeTypes == null) {
			loadMimeTypes(context);
		}
		// A null argument is rejected only after the load, so this call may still fill the table.
		if (filePath == null) {
			return false;
		}
		for (final MimeTypeInfo mime : mimeTypes.values()) {
			final String regex = toMimeRegex(filePath);
			if (mime.mimeType.matches(regex)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Returns the drawable name stored for the extension. It falls back to "fso_default" when
	 * there is no extension, the extension is not in the table, or its drawable field is empty.
	 */
	public static final String getDrawableName(final Context context, final String drawableName) {
		PatchProxyResult proxyObject = PatchProxy.proxy(new Object[]{context,drawableName}, null,changeQuickRedirect, true, 1089, new Class[]{Context.class,String.class}, String.class);
		if(proxyObject.isSupported){
			return (String) proxyObject.result;
		}
		if (mimeTypes == null) {
			loadMimeTypes(context);
		}
		final String extension = FileUtils.getExtension(drawableName);
		if (extension != null) {

			// Because the extension is lowercased here, table keys are found only if they were
			// written in lowercase.
			final MimeTypeInfo mimeTypeInfo = mimeTypes.get(extension.toLowerCase(Locale.ROOT));
			if (mimeTypeInfo != null) {
				if (!TextUtils.isEmpty(mimeTypeInfo.drawable)) {
					return mimeTypeInfo.drawable;
				}
			} else {
				// Only unknown extensions are logged; a known extension with an empty drawable
				// falls through silently.
				Log.d(TAG, extension + ":" + drawableName);
			}
		}

		return "fso_default";
	}

	/**
	 * Returns null for a name with no extension or with an extension missing from the table.
	 */
	public static final String getMimeType(final Context context, final String filePath) {
		PatchProxyResult proxyObject = PatchProxy.proxy(new Object[]{context,filePath}, null,changeQuickRedirect, true, 1090, new Class[]{Context.class,String.class}, String.class);
		if(proxyObject.isSupported){
			return (String) proxyObject.result;
		}
		if (mimeTypes == null) {
			loadMimeTypes(context);
		}
		return findMimeType(filePath);
	}

	public static final String getMimeTypeOrUnknown(final Context context, final String filePath) {
		PatchProxyResult proxyObject = PatchProxy.proxy(new Object[]{context,filePath}, null,changeQuickRedirect, true, 1091, new Class[]{Context.class,String.class}, String.class);
		if(proxyObject.isSupported){
			return (String) proxyObject.result;
		}
		// The context must be non-null even when the table is already loaded, because its
		// resources are read first.
		final Resources res = context.getResources();
		if (mimeTypes == null) {
			loadMimeTypes(context);
		}
		String mimeType = findMimeType(filePath);
		if (mimeType != null) {
			return mimeType;
		}
		return res.getString(R.string.mime_unknown);
	}

	/**
	 * Assumes the table is loaded; every caller loads it before calling.
	 */
	private static final String findMimeType(final String filePath) {
		PatchProxyResult proxyObject = PatchProxy.proxy(new Object[]{filePath}, null,changeQuickRedirect, true, 1092, new Class[]{String.class}, String.class);
		if(proxyObject.isSupported){
			return (String) proxyObject.result;
		}
		final String extension = FileUtils.getExtension(filePath);
		if (extension == null) {
			return null;
		}
		final MimeTypeInfo mimeTypeInfo = mimeTypes.get(extension.toLowerCase(Locale.ROOT));
		if (mimeTypeInfo == null) {
			return null;
		}
		return mimeTypeInfo.mimeType;
	}

	/**
	 * Each check returns false for unknown names or names without an extension. In those cases
	 * getMimeType yields null and getCategoryByFileName yields NONE.
	 */
	public final static class MimeCategoryChecker {

		private static final String APK_MIME_TYPE = "application/vnd.android.package-archive";

		public static ChangeQuickRedirect changeQuickRedirect;

		public static boolean isApk(final Context context, String filePath) {
			PatchProxyResult proxyObject = PatchProxy.proxy(new Object[]{context,filePath}, null,changeQuickRedirect, true, 1101, new Class[]{Context.class,String.class}, boolean.class);
			if(proxyObject.isSupported){
				return (boolean) proxyObject.result;
			}
			String mimeType = getMimeType(context, filePath);
			// Calling equals on the constant means a null mimeType gives false instead of
			// throwing.
			return APK_MIME_TYPE.equals(mimeType);
		}

		public static boolean isImage(Context context, String filePath) {
			PatchProxyResult proxyObject = PatchProxy.proxy(new Object[]{context,filePath}, null,changeQuickRedirect, true, 1102, new Class[]{Context.class,String.class}, boolean.class);
			if(proxyObject.isSupported){
				return (boolean) proxyObject.result;
			}
			// compareTo(...) == 0 holds exactly when the category is IMAGE.
			return getCategoryByFileName(context, filePath).compareTo(FileCategory.IMAGE) == 0;
		}

		public static boolean isVideo(Context context, String filePath) {
			PatchProxyResult proxyObject = PatchProxy.proxy(new Object[]{context,filePath}, null,changeQuickRedirect, true, 1103, new Class[]{Context.class,String.class}, boolean.class);
			if(proxyObject.isSupported){
				return (boolean) proxyObject.result;
			}
			return getCategoryByFileName(context, filePath).compareTo(FileCategory.VIDEO) == 0;
		}

		public static boolean isCompressed(Context context, String filePath) {
			PatchProxyResult proxyObject = PatchProxy.proxy(new Object[]{context,filePath}, null,changeQuickRedirect, true, 1104, new Class[]{Context.class,String.class}, boolean.class);
			if(proxyObject.isSupported){
				return (boolean) proxyObject.result;
			}
			return getCategoryByFileName(context, filePath).compareTo(FileCategory.COMPRESS) == 0;
		}

	}

	/**
	 * The suffix test is case-sensitive, so "app.APK" returns false before any lookup. A name
	 * ending in ".apk" passes only if the table entry for its extension has category APP.
	 */
	public static boolean isApkFile(Context context, String filePath) {
		PatchProxyResult proxyObject = PatchProxy.proxy(new Object[]{context,filePath}, null,changeQuickRedirect, true, 1093, new Class[]{Context.class,String.class}, boolean.class);
		if(proxyObject.isSupported){
			return (boolean) proxyObject.result;
		}
		if (TextUtils.isEmpty(filePath) || !filePath.endsWith(".apk")) {
			return false;
		}

		if (mimeTypes == null) {
			loadMimeTypes(context);
		}

		final String extension = FileUtils.getExtension(filePath);
		if (extension == null) {
			return false;
		}

		final MimeTypeInfo mimeTypeInfo = mimeTypes.get(extension.toLowerCase(Locale.ROOT));
		if (mimeTypeInfo == null) {
			return false;
		}
		return mimeTypeInfo.category == FileCategory.APP;
	}

	public static final FileCategory getCategoryByExtension(final Context context, final String extension) {
		PatchProxyResult proxyObject = PatchProxy.proxy(new Object[]{context,extension}, null,changeQuickRedirect, true, 1094, new Class[]{Context.class,String.class}, FileCategory.class);
		if(proxyObject.isSupported){
			return (FileCategory) proxyObject.result;
		}
		// With no context and no table there is nothing to load from, so NONE is returned instead
		// of calling loadMimeTypes with null. Once the table is loaded, the context may be null.
		if (context == null && mimeTypes == null) {
			return FileCategory.NONE;
		}
		if (mimeTypes == null) {
			loadMimeTypes(context);
		}
		// A null extension gives NONE.
		if (extension != null) {

			final MimeTypeInfo mimeTypeInfo = mimeTypes.get(extension.toLowerCase(Locale.ROOT));
			if (mimeTypeInfo != null) {
				return mimeTypeInfo.category;
			}
		}

		return FileCategory.NONE;
	}

	public static final FileCategory getFileCategory(final Context context, final File file) {
		PatchProxyResult proxyObject = PatchProxy.proxy(new Object[]{context,file}, null,changeQuickRedirect, true, 1095, new Class[]{Context.class,File.class}, FileCategory.class);
		if(proxyObject.isSupported){
			return (FileCategory) proxyObject.result;
		}
		if (context == null && mimeTypes == null) {
			return FileCategory.NONE;
		}

		if (mimeTypes == null) {
			loadMimeTypes(context);
		}

		// Directories are NONE whatever their name, even one such as "photos.jpg".
		if (file.isDirectory()) {
			return FileCategory.NONE;
		}

		// Only the name decides the category; the file's content is never read.
		String extension = FileUtils.getExtension(file.getName());
		return getCategoryByExtension(context, extension);
	}

	public static final FileCategory getCategoryByFileName(final Context context, final String fileName) {
		PatchProxyResult proxyObject = PatchProxy.proxy(new Object[]{context,fileName}, null,changeQuickRedirect, true, 1096, new Class[]{Context.class,String.class}, FileCategory.class);
		if(proxyObject.isSupported){
			return (FileCategory) proxyObject.result;
		}
		if (context == null && mimeTypes == null) {
			return FileCategory.NONE;
		}
		if (mimeTypes == null) {
			loadMimeTypes(context);
		}
		String extension = FileUtils.getExtension(fileName);
		return getCategoryByExtension(context, extension);
	}

	public static final String getCategoryLabel(final Context context, final FileCategory category) {
		PatchProxyResult proxyObject = PatchProxy.proxy(new Object[]{context,category}, null,changeQuickRedirect, true, 1097, new Class[]{Context.class,FileCategory.class}, String.class);
		if(proxyObject.isSupported){
			return (String) proxyObject.result;
		}
		if (category == null || category.compareTo(FileCategory.NONE) == 0) {
			return "-";
		}
		try {
			// The resource name comes from the enum name, so IMAGE looks up category_image. A
			// missing resource gives id 0, getString then throws, and the catch returns "-". A
			// null context also ends in the catch.
			String resName = "category_" + category.toString().toLowerCase(Locale.ROOT);
			int id = context.getResources().getIdentifier(resName, "string", context.getPackageName());
			return context.getString(id);
		} catch (Throwable e) {
			return "-";
		}
	}

	public static final boolean matchesMimeType(final Context context, final String filename, final String pattern) {
		PatchProxyResult proxyObject = PatchProxy.proxy(new Object[]{context,filename,pattern}, null,changeQuickRedirect, true, 1098, new Class[]{Context.class,String.class,String.class}, boolean.class);
		if(proxyObject.isSupported){
			return (boolean) proxyObject.result;
		}
		String mimeType = getMimeType(context, filename);
		if (mimeType == null) {
			return false;
		} else {
			return mimeType.matches(toMimeRegex(pattern));
		}
	}

	public static void loadMimeTypes(final Context context) {
		synchronized (PackageUtil.class) {
			PatchProxyResult proxyObject = PatchProxy.proxy(new Object[]{context}, null,changeQuickRedirect, true, 1099, new Class[]{Context.class}, void.class);
			if(proxyObject.isSupported){
				return;
			}
			// Callers test mimeTypes without the lock, so two threads can both reach this point.
			// The second one finds the map set and returns without reloading.
			if (mimeTypes != null) {
				return;
			}

			try {
				final Properties props = new Properties();
				final InputStream is = context.getResources().openRawResource(R.raw.mime_types);
				try {
					props.load(is);
				} finally {
					is.close();
				}
				// The map is sized from the property count, since at most one entry is stored per
				// key.
				final Map<String, MimeTypeInfo> map = new HashMap<String, PackageUtil.MimeTypeInfo>(props.size());
				final Enumeration keys = props.keys();
				while (keys.hasMoreElements()) {
					try {
						final String type = (String) keys.nextElement();
						// Each value is read as CATEGORY|mime/type|drawable, split on "|", and
						// each field is trimmed.
						final String[] values = props.getProperty(type).split("\\|");

						MimeTypeInfo mimeType = new MimeTypeInfo();
						mimeType.category = FileCategory.valueOf(values[0].trim());
						mimeType.mimeType = values[1].trim();
						mimeType.drawable = values[2].trim();
						map.put(type, mimeType);
					} catch (final Exception e) {
						;
					}
				}
				// The map is built locally and published in one assignment, so readers never see a
				// half-filled table.
				mimeTypes = map;
			} catch (final Exception e) {
				// On failure the field stays null, so the next lookup that finds it null calls
				// loadMimeTypes again.
				Log.d(TAG, "Fail to load mime types raw file.", e);
			}
		}

	}

	// Turns a wildcard pattern such as "image/*" into a regular expression.
	private static String toMimeRegex(final String mimeType) {
		PatchProxyResult proxyObject = PatchProxy.proxy(new Object[]{mimeType}, null,changeQuickRedirect, true, 1100, new Class[]{String.class}, String.class);
		if(proxyObject.isSupported){
			return (String) proxyObject.result;
		}
		// Only "*" is rewritten; every other character keeps its regex meaning, so the "." in
		// "vnd.android" matches any character.
		return mimeType.replaceAll("\\*", ".\\*");
	}

	/** Files that the app downloads itself from a web page: installable packages. */
	public static boolean canDownload(Context context, String url) {
		if (url == null) return false;
		// Parsing keeps only the URI's path, so any query or fragment is not part of the name
		// checked. A URI with no path falls back to the whole string.
		String path = android.net.Uri.parse(url).getPath();
		// The comparison is case-sensitive and uses neither the loaded table nor the context.
		return "apk".equals(FileUtils.getExtension(path != null ? path : url));
	}
}
