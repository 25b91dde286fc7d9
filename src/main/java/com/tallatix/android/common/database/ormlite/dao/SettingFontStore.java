/*
 * Lists font settings and registers a font for download in an ORMLite table from the shared
 * OrmDBHelper. prepareFontDownload derives a download task id from the font's url and path and
 * stores the model with it. Each method first offers its call to PatchProxy and returns that
 * result when it is marked supported.
 */
package com.tallatix.android.common.database.ormlite.dao;

import android.text.TextUtils;

import com.j256.ormlite.dao.Dao;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.common.database.ormlite.OrmDBHelper;
import com.tallatix.android.common.database.ormlite.table.SettingFontModel;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class SettingFontStore {
    public static ChangeQuickRedirect changeQuickRedirect;

    private OrmDBHelper helper;
    private Dao<SettingFontModel, Integer> settingFontDao;

    public SettingFontStore() {
        try {
            helper = OrmDBHelper.getInstance();
            settingFontDao = helper.getDao(SettingFontModel.class);
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
    }


    public List<SettingFontModel> getAllSettingFonts() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 601, new Class[]{}, List.class);
        if (proxyResult.isSupported)
            return (List<SettingFontModel>) proxyResult.result;

        List<SettingFontModel> mods = new ArrayList<>();
        try {
            // Sorted ascending by isCharged; on a query error the empty list created above is
            // returned.
            mods = settingFontDao.queryBuilder().orderBy("isCharged", true).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return mods;
    }

    public SettingFontModel prepareFontDownload(SettingFontModel model) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{model}, this, changeQuickRedirect, false, 602, new Class[]{SettingFontModel.class}, SettingFontModel.class);
        if (proxyResult.isSupported)
            return (SettingFontModel) proxyResult.result;

        String url = model.getUrl();
        String path = model.getPath();
        // TextUtils.isEmpty covers both null and empty, so a model lacking either value is neither
        // saved nor given a task id.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(path)) return null;
        // FileDownloader derives this id from url and path, so saving the same pair again gives
        // the same task id.
        int taskId = com.liulishuo.filedownloader.util.FileDownloadUtils.generateId(url, path);
        model.setPath(path);
        model.setTaskId(taskId);
        try {
            settingFontDao.createOrUpdate(model);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // The model is returned even when createOrUpdate failed, so a non-null result does not
        // prove it was stored.
        return model;
    }
}
