/*
 * Singleton holding the font list and FileDownloader tasks for the font settings screen.
 * startDownloads reloads the stored fonts, keeps only completed ones, drops unfinished tasks, then
 * binds the downloader service with a listener that refreshes the activity's adapter. setFontList
 * and addFontModel add fonts keyed by the id FileDownloader derives from URL and path, then sort
 * the list. Status and progress queries go straight to FileDownloader by task id. fontModels
 * starts null, so it must be loaded through startDownloads before the list accessors are used;
 * only getCount and isLoaded check for this.
 */
package com.tallatix.android.common.download;

import android.text.TextUtils;
import android.util.SparseArray;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadConnectListener;
import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.liulishuo.filedownloader.FileDownloader;
import com.tallatix.android.common.database.ormlite.dao.SettingFontStore;
import com.tallatix.android.common.database.ormlite.table.SettingFontModel;
import com.tallatix.android.config.StoragePaths;
import com.tallatix.android.ui.view.setting.BookSettingFontActivity;
import com.tallatix.android.ui.view.setting.font.FontSettingAdapter.FontViewHolder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FontDownloadManager {

    /**
     * Download tasks keyed by their FileDownloader id.
     */
    private SparseArray<BaseDownloadTask> tasks = new SparseArray<>();
    private SettingFontStore fontStore = new SettingFontStore();
    private List<SettingFontModel> fontModels;
    private FileDownloadConnectListener downloadListener;

    /**
     * The holder class is initialized on the first getInstance call, which creates the single
     * instance.
     */
    private static final class FontDownloadManagerHolder{
        private static final FontDownloadManager INSTANCE = new FontDownloadManager();
    }

    public static FontDownloadManager getInstance(){
        return FontDownloadManagerHolder.INSTANCE;
    }

    private FontDownloadManager(){
    }

    // Keeps only fonts whose download has completed and drops unfinished tasks.
    private void refreshFonts(){
        List<SettingFontModel> fontModels = fontStore.getAllSettingFonts();
        List<SettingFontModel> tmp = new ArrayList<>();
        for (SettingFontModel model : fontModels) {
            if(isCompletedStatus(getTaskStatus(model))){
                // Completed fonts get 0, so sortFonts, which orders by this value ascending, puts
                // them ahead of fonts with higher values.
                model.setIsCharged(0);
                tmp.add(model);
            }
        }
        this.fontModels = tmp;
        // Walking from the end means removing an entry never shifts the indices still to be
        // visited.
        for (int index = tasks.size() - 1; index >= 0; index--) {
            int taskId = tasks.keyAt(index);
            int status = tasks.get(taskId).getStatus();
            if(!isCompletedStatus(status)){
                tasks.remove(taskId);
            }
        }
    }


    public void addTask(BaseDownloadTask task){
        tasks.put(task.getId(), task);
    }

    public void removeTask(int taskId){
        tasks.remove(taskId);
    }

    public void bindViewHolder(int taskId, FontViewHolder holder){
        BaseDownloadTask task = tasks.get(taskId);
        // Unknown task ids are ignored, so a holder is attached only to tasks already added.
        if(task == null){
            return;
        }
        // The holder becomes the task's tag, replacing any holder bound earlier.
        task.setTag(holder);
    }

    public void clearTasks(){
        tasks.clear();
    }

    private void registerListener(WeakReference<BookSettingFontActivity> activityRef) {
        // Removing the previous listener keeps at most one registered from this manager.
        if(downloadListener != null){
            FileDownloader.getImpl().removeServiceConnectListener(downloadListener);
        }
        downloadListener = new FileDownloadConnectListener() {
            @Override
            public void connected() {
                // The activity is held weakly and may already be gone; connect and disconnect both
                // just refresh its adapter.
                if(activityRef != null && activityRef.get() != null){
                    BookSettingFontActivity activity = activityRef.get();
                    activity.refreshAdapter();
                }
            }

            @Override
            public void disconnected() {
                if(activityRef != null && activityRef.get() != null){
                    BookSettingFontActivity activity = activityRef.get();
                    activity.refreshAdapter();
                }
            }
        };
        FileDownloader.getImpl().addServiceConnectListener(downloadListener);
    }

    private void unregisterListener(){
        FileDownloader.getImpl().removeServiceConnectListener(downloadListener);
        downloadListener = null;
    }

    public void startDownloads(WeakReference<BookSettingFontActivity> activityRef) {
        refreshFonts();
        // The listener is only replaced when the service is not yet connected; otherwise the
        // existing listener, and its activity reference, stay in place.
        if(!FileDownloader.getImpl().isServiceConnected()){
            FileDownloader.getImpl().bindService();
            registerListener(activityRef);
        }
    }

    public void release() {
        unregisterListener();
        clearTasks();
    }

    /**
     * Reports only whether the downloader service is connected, not whether any task is running.
     */
    public boolean isDownloading(){
        return FileDownloader.getImpl().isServiceConnected();
    }

    public SettingFontModel getFontModel(int position){
        return fontModels.get(position);
    }

    public SettingFontModel findFontByTaskId(int taskId){
        for (SettingFontModel fontModel : fontModels) {
            if(fontModel.getTaskId() == taskId){
                return fontModel;
            }
        }
        return null;
    }

    public int getTaskStatus(SettingFontModel model){
        return FileDownloader.getImpl().getStatus(model.getTaskId(), model.getPath());
    }

    // -3 is the downloader's completed status
    public boolean isCompletedStatus(int status){
        return status == -3;
    }

    public long getSoFar(int taskId){
        return FileDownloader.getImpl().getSoFar(taskId);
    }

    public long getTotal(int taskId){
        return FileDownloader.getImpl().getTotal(taskId);
    }

    public int getFontCount(){
        return fontModels.size();
    }

    public void sortFonts(){
        // Ascending by isCharged, then by font id; for (isCharged, id) pairs (0,5), (1,2), (0,3)
        // the order becomes (0,3), (0,5), (1,2).
        Collections.sort(fontModels, new Comparator<SettingFontModel>() {
            @Override
            public int compare(SettingFontModel firstModel, SettingFontModel secondModel) {
                if (firstModel.getIsCharged() > secondModel.getIsCharged()) {
                    return 1;
                } else if (firstModel.getIsCharged() == secondModel.getIsCharged()) {
                    // Then by font id.
                    if (firstModel.getFontId() > secondModel.getFontId()) {
                        return 1;
                    } else if (firstModel.getFontId() == secondModel.getFontId()) {
                        return 0;
                    }
                }
                return -1;
            }
        });
    }

    public void setFontList(List<SettingFontModel> fonts){
        // A null or empty list adds nothing but still re-sorts the current fonts.
        if(fonts != null && !fonts.isEmpty()){
            for (SettingFontModel font : fonts) {
                addFontModel(font);
            }
        }
        if(fontModels != null && !fontModels.isEmpty()){
            sortFonts();
        }
    }

    public SettingFontModel addFontModel(SettingFontModel model) {
        String url = model.getUrl();
        String path = getFontPath(url);
        // The path is stored on the model before validation, so it is set even when null is
        // returned.
        model.setPath(path);
        if(TextUtils.isEmpty(url) || TextUtils.isEmpty(path)){
            return null;
        }
        // The same URL and path always give the same id, so re-adding a font returns the existing
        // model instead of a duplicate.
        int taskId = FileDownloadUtils.generateId(url, path);
        SettingFontModel fontModel = findFontByTaskId(taskId);
        if(fontModel != null){
            return fontModel;
        }
        // A null result from the store means the font is not added to the list.
        fontModel = fontStore.prepareFontDownload(model);
        if(fontModel != null){
            fontModels.add(fontModel);
        }
        return fontModel;
    }

    private String getFontPath(String url){
        if(TextUtils.isEmpty(url)){
            return null;
        }
        // Path is the font directory plus a file name generated from the URL.
        return FileDownloadUtils.generateFilePath(StoragePaths.getFontDir(), FileDownloadUtils.generateFileName(url));
    }

    // Names under which callers reach the members above.
    public void bindHolder(int taskId, FontViewHolder holder) { bindViewHolder(taskId, holder); }
    /**
     * Returns 0 before the font list is loaded instead of touching a null list.
     */
    public int getCount() { return fontModels == null ? 0 : getFontCount(); }
    public SettingFontModel getModel(int position) { return getFontModel(position); }
    public long getSoFarBytes(int taskId) { return getSoFar(taskId); }
    public long getTotalBytes(int taskId) { return getTotal(taskId); }
    public int getStatus(SettingFontModel model) { return getTaskStatus(model); }
    public boolean isCompleted(int status) { return isCompletedStatus(status); }
    /** Whether the font list has been read. */
    public boolean isLoaded() { return fontModels != null; }
}
