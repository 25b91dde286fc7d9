/*
 * Holds serializable data about one file or folder in search results: path, name, title, directory
 * flag, display progress, MIME type and a selection flag, each with a getter and a setter.
 * Identity rests on the path alone: equals treats two instances as equal when their paths match,
 * and toString prints only the path. equals and toString first offer the call to PatchProxy and
 * return its result when the redirect handles it.
 */
package com.tallatix.android.ui.view.search.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.Serializable;

public class FileInfo implements Serializable {
	public static ChangeQuickRedirect changeQuickRedirect;

	/**
	 * A fixed serialization version id, so stored instances stay readable as long as the fields
	 * remain compatible.
	 */
	private static final long serialVersionUID = 4591698646088400729L;

	private String title;
	/** 文件路径 */
	private String filePath;

	/** 文件名称 */
	private String fileName;

	/** 是否文件夹 */
	private boolean directory;
	
	/** 显示进度 */
	private float progress;
	
	/** 文件类型 */
	private String mimeType;
	
	/** 是否选中 */
	private boolean selected = false;

	/**
	 * Selection starts as false on every new instance and changes through setSelected.
	 */
	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public boolean equals(Object obj) {
		PatchProxyResult result = PatchProxy.proxy(new Object[] { obj }, this, changeQuickRedirect, false, 7582, new Class[] { Object.class }, Boolean.TYPE);
		if (result.isSupported) {
			return ((Boolean) result.result).booleanValue();
		}
		// Only the path is compared, so a copy with a different name, progress or selection still
		// counts as equal, while null or a non-FileInfo gives false.
		if (null != obj && obj instanceof FileInfo) {
			FileInfo info = (FileInfo) obj;
			if (this.getFilePath().equals(info.getFilePath())) return true;
		}
		return false;
	}

	public String getFilePath() {
		return filePath;
	}
	
	@Override
	public String toString() {
		PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7583, new Class[0], String.class);
		if (result.isSupported) {
			return (String) result.result;
		}
		return "FileInfo [filePath=" + filePath + "]";
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public boolean isDirectory() {
		return directory;
	}

	public void setDirectory(boolean directory) {
		this.directory = directory;
	}

	public float getProgress() {
		return progress;
	}

	public void setProgress(float progress) {
		this.progress = progress;
	}

	public String getMimeType() {
		return mimeType;
	}

	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}
}
