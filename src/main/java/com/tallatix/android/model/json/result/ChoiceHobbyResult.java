/*
 * Holds three lists of YuTangNativeButtonModel labels and a bookbar domain string. The girl and
 * boy lists and the domain pass through their setters and getters unchanged. getGenreLabels first
 * offers the call to the Robust patch hook and builds its own result only when no patch handles
 * it.
 */
package com.tallatix.android.model.json.result;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.common.database.ormlite.table.YuTangNativeButtonModel;

import java.util.ArrayList;
import java.util.List;

public class ChoiceHobbyResult {
    /**
     * Null unless a patch is installed; only getGenreLabels checks it.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    // 标签域名
    private String bookbarDomain;
    // 女频
    private List<YuTangNativeButtonModel> girlLabels;
    // 男频
    private List<YuTangNativeButtonModel> boyLabels;
    // 流派
    private List<YuTangNativeButtonModel> genreLabels;

    public String getBookbarDomain() {
        return bookbarDomain;
    }

    public void setBookbarDomain(String bookbarDomain) {
        this.bookbarDomain = bookbarDomain;
    }

    public List<YuTangNativeButtonModel> getGirlLabels() {
        return girlLabels;
    }

    public void setGirlLabels(List<YuTangNativeButtonModel> girlLabels) {
        this.girlLabels = girlLabels;
    }

    public List<YuTangNativeButtonModel> getBoyLabels() {
        return boyLabels;
    }

    public void setBoyLabels(List<YuTangNativeButtonModel> boyLabels) {
        this.boyLabels = boyLabels;
    }

    public List<YuTangNativeButtonModel> getGenreLabels() {
        // When a patch claims the method, the patch's list is returned as is and nothing below
        // runs, so genreLabels is left untouched.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3858, new Class[0], List.class);
        if (result.isSupported) {
            return (List) result.result;
        }

        genreLabels = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            YuTangNativeButtonModel model = new YuTangNativeButtonModel();
            model.setId(i + "36");
            model.setType("0");
            model.setName("流派" + i);
            genreLabels.add(model);
        }
        return genreLabels;
    }

    public void setGenreLabels(List<YuTangNativeButtonModel> genreLabels) {
        this.genreLabels = genreLabels;
    }
}
