/*
 * Shows or hides the bookshelf-sync badge icon, keeps its visibility in a shared-preference flag
 * and reads the logged-in user's name. hideBadge writes false to the flag and refreshBadge reads
 * it with a default of true, so the badge stays visible until it has been hidden once. Each static
 * method first lets an installed Robust patch replace it through PatchProxy, returning early when
 * isSupported is true.
 */
package com.tallatix.android.component.syncshelf.badge;

import android.view.View;
import android.widget.ImageView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.util.SharedPrefsHelper;
import com.tallatix.android.component.syncshelf.config.SyncConstants;

public class SyncBadgeHelper {
    /**
     * Holds the same text as SyncConstants.badgeVisibleKey, so hideBadge writes the very
     * preference that refreshBadge reads.
     */
    private static final String badgeKey = "isShowSyncBookShelfBadge";
    public static ChangeQuickRedirect changeQuickRedirect;


    public static void hideBadge(ImageView icSyncShedlf){
        if (PatchProxy.proxy(new Object[]{icSyncShedlf},null,changeQuickRedirect,true,3677,new Class[]{ImageView.class},Void.TYPE).isSupported){
            return;
        }
        // A null view, or one already hidden, leaves the stored flag untouched.
        if (icSyncShedlf != null && icSyncShedlf.getVisibility() == View.VISIBLE){
            icSyncShedlf.setVisibility(View.GONE);
            SharedPrefsHelper.INSTANCE.put(badgeKey,false);
        }
    }

    public static void refreshBadge(ImageView icSyncShedlf){
        if (PatchProxy.proxy(new Object[]{icSyncShedlf},null,changeQuickRedirect,true,3678,new Class[]{ImageView.class},Void.TYPE).isSupported){
            return;
        }

        if (icSyncShedlf != null){
            // 读取书架小红点是否要显示
            boolean isShowSyncBookShelfBadge = SharedPrefsHelper.INSTANCE.getBoolean(SyncConstants.badgeVisibleKey,true);
            icSyncShedlf.setVisibility(isShowSyncBookShelfBadge ? View.VISIBLE : View.GONE);
        }
    }

    public static String getLoginUsername() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 3679, new Class[0], String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        // Returns null when no user info is stored; getUserInfo is called twice, once to check and
        // once to read.
        return ApplicationData.INSTANCE.getDataManager().getUserInfo() != null ? ApplicationData.INSTANCE.getDataManager().getUserInfo().getUsername() : null;
    }
}
