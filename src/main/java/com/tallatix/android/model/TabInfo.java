/*
 * Describes one tab: its id, title, icon links, view path, page link and refresh settings.
 * getTabUrl and getRealBookbarTabUrl turn a relative tabUrl into a full one by prepending an
 * address from AppUtils, and both write the result back into tabUrl. Methods that begin with a
 * PatchProxy call let the Robust hotfix proxy answer first. When it reports the call as supported,
 * its result is returned and the body is skipped.
 */
package com.tallatix.android.model;

import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.common.util.AppUtils;

import java.util.Locale;

/**
 * tab项的封装
 *
 */
public class  TabInfo  {

	/**
	 * Static hook that PatchProxy.proxy reads in each patchable method of this class.
	 */
	public static ChangeQuickRedirect changeQuickRedirect;
	


	/**
	 * id
	 */
	private Integer id;
	/**
	 * 标题
	 */
	private String title;
	/**
	 * 未选中图标
	 */
	private String iconUrl;
	/**
	 * 选中图标
	 */
	private String selectedIconUrl;
	/**
	 * 所在的view
	 */
	private String tabPath;
	/**
	 * Url 
	 */
	private String tabUrl;
    /**
     * 是否每次进去都刷新页面
     */
    private boolean isFlushPage;
    /**
     * 最后刷新时间
     */
    private String lastFlushTime;
	
	
	/**
	 * Leaves every field null or false; fill it with setters.
	 */
	public TabInfo(){
		
	}
	
	public TabInfo(Integer id, String title, String iconUrl, String selectedIconUrl, String tabPath, String tabUrl ,boolean isFlushPage ,String lastFlushTime) {
		this.id = id;
		this.title = title;
		this.iconUrl = iconUrl;
		this.selectedIconUrl = selectedIconUrl;
		this.tabPath = tabPath;
		this.tabUrl = tabUrl;
        this.isFlushPage = isFlushPage;
        this.lastFlushTime = lastFlushTime;
	}

	@Override
	public String toString() {
		// Prints each field as label:value between brackets; the isFlushPage label has no colon.
		PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 3759, new Class[]{}, String.class); if (patchProxyResult.isSupported) {
			return (String) patchProxyResult.result;
		}
		StringBuilder sb = new StringBuilder();
		sb.append("[");
		sb.append("id:"+this.id);
		sb.append("----title:"+this.title);
		sb.append("----iconUrl:"+this.iconUrl);
		sb.append("----selectedIconUrl:"+this.selectedIconUrl);
		sb.append("----tabPath:"+this.tabPath);
		sb.append("----tabUrl:"+this.tabUrl);
        sb.append("----isFlushPage"+this.isFlushPage);
        sb.append("----lastFlushTime:"+this.lastFlushTime);
		sb.append("]");
		return sb.toString();
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getSelectedIconUrl() {
		return selectedIconUrl;
	}

	public void setSelectedIconUrl(String selectedIconUrl) {
		this.selectedIconUrl = selectedIconUrl;
	}

	public String getTabPath() {
		return tabPath;
	}

	public void setTabPath(String tabPath) {
		this.tabPath = tabPath;
	}

	public String getTabUrl() {
		PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 3760, new Class[]{}, String.class); if (patchProxyResult.isSupported) {
			return (String) patchProxyResult.result;
		}
		if (tabUrl.trim().toLowerCase(
				Locale.getDefault()).contains("http://")
				|| tabUrl.trim().toLowerCase(Locale.getDefault())
						.contains("https://")) {
			try {
				if (!TextUtils.equals("http://api.example",
						AppUtils.getBaseUrl())) {
					tabUrl = tabUrl.replace("http://api.example",
							AppUtils.getBaseUrl());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// Relative path: base address plus tabUrl, so /tab becomes B/tab. Because the result
			// is stored back, a later call starts from the joined value.
			tabUrl = AppUtils.getBaseUrl() + tabUrl;
		}
		return tabUrl;
	}

	//取到书吧的完整地址
	public String getRealBookbarTabUrl() {
		PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 3761, new Class[]{}, String.class); if (patchProxyResult.isSupported) {
			return (String) patchProxyResult.result;
		}
		// Absolute links are kept as they are. Only a relative tabUrl gets the book bar address
		// prepended and stored back.
		if (tabUrl.trim().toLowerCase(Locale.getDefault()).contains("http://")
				|| tabUrl.trim().toLowerCase(Locale.getDefault()).contains("https://")) {

		} else {
			tabUrl = AppUtils.getBookBarAddress() + tabUrl;
		}
		return tabUrl;
	}

	public void setTabUrl(String tabUrl) {
		this.tabUrl = tabUrl;
	}

    public boolean isFlushPage() {
        return isFlushPage;
    }

    public void setFlushPage(boolean isFlushPage) {
        this.isFlushPage = isFlushPage;
    }

    public String getLastFlushTime() {
        return lastFlushTime;
    }

    public void setLastFlushTime(String lastFlushTime) {
        this.lastFlushTime = lastFlushTime;
    }

}
