/*
 * Lazily created singleton that hands download requests to a bound remote download service.
 * Requests made while no service is bound are queued, skipping task ids already waiting, and a
 * bind is requested. When the connection arrives, queued tasks are dispatched in order and
 * removed, stopping at the first failed dispatch. Each dispatch may register the task's callback,
 * then packs the task info into a Bundle and calls execute. A RemoteException drops the service
 * reference and requeues the task, so the next download call binds again.
 */
package com.tallatix.android.common.download;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.communication.retrofit.DownloadTaskInfo;
import com.tallatix.android.service.DownloadFileServer;

import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

public class DownloadServiceManager {

    private static DownloadServiceManager instance;
    private RemoteDownloadService service;
    private Queue<DownloadTask> taskQueue = new LinkedBlockingQueue<>();

    private DownloadServiceManager() {
    }

    public static DownloadServiceManager getInstance() {
        if(instance == null){
            synchronized (DownloadServiceManager.class){
                if(instance == null){
                    instance = new DownloadServiceManager();
                }
            }
        }
        return instance;
    }

    private void bindService() {
        DownloadFileServer.connectService(ApplicationData.instance, connection);
    }

    // Tasks wait here until the service is bound; a task id is queued only once.
    private void enqueueTask(DownloadTask task) {
        boolean isEnqueue = false;
        for (DownloadTask temp : taskQueue) {
            // Ids come from DownloadTask, which copies the task info's status, so two requests
            // whose infos share a status count as the same task here.
            if(temp.getTaskId() == task.getTaskId()){
                isEnqueue = true;
                break;
            }
        }
        if(!isEnqueue){
            taskQueue.add(task);
        }
    }

    public void download(String fileName) {
        DownloadTaskInfo downloadTaskInfo = new DownloadTaskInfo();
        downloadTaskInfo.setUrl(fileName);
        download(downloadTaskInfo);
    }

    public void download(DownloadTaskInfo downloadTaskInfo) {
        download(downloadTaskInfo, null);
    }

    public void download(DownloadTaskInfo downloadTaskInfo, DownloadCallback downloadCallback) {
        DownloadTask downloadTask = new DownloadTask(downloadTaskInfo, downloadCallback);
        // Every call made before the connection arrives requests another bind as well as queueing
        // its task.
        if(service == null){
            enqueueTask(downloadTask);
            bindService();
        }else {
            dispatchTask(downloadTask);
        }
    }

    /**
     * The callback is unregistered before disconnecting; if that call throws, the service stays
     * bound and referenced. Nothing happens when no service is bound.
     */
    public void unregister(DownloadCallback listener){
        if(service != null){
            try {
                service.unregisterCallback(listener);
                DownloadFileServer.disconnectService(ApplicationData.instance, connection);
                service = null;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    private void dispatchTask(DownloadTask task) {

        if(service != null) {
            try {
                if (task.getCallback() != null) {
                    // The info's status is passed as the registration flag, the same value
                    // DownloadTask uses as its id.
                    service.registerCallback(task.getCallback(), task.getTaskInfo().getStatus());
                }
                DownloadTaskInfo downloadTaskInfo = task.getTaskInfo();
                String fileUrl = downloadTaskInfo.getUrl();
                String notifyTitle = downloadTaskInfo.getTitle();
                String md5 = downloadTaskInfo.getMd5();
                int type = downloadTaskInfo.getThreadCount();
                String name = downloadTaskInfo.getFileName();
                Bundle bundle = new Bundle();
                bundle.putString("file_url_extra", fileUrl);
                // The URL is always sent, while name, title and md5 are left out of the Bundle
                // when null or empty, so the service sees the key as absent rather than empty.
                if (!TextUtils.isEmpty(name)) {
                    bundle.putString("file_name_extra", name);
                }
                if (!TextUtils.isEmpty(notifyTitle)) {
                    bundle.putString("notify_title_extra", notifyTitle);
                }
                if (!TextUtils.isEmpty(md5)) {
                    bundle.putString("file_md5_extra", md5);
                }
                bundle.putInt("actionType", downloadTaskInfo.getFlags());
                bundle.putBoolean("has_progress_callback_extra", downloadTaskInfo.isCompleted());
                // A fixed value, sent on every dispatch regardless of the task.
                bundle.putInt("dialog_type_extra", 104857602);
                bundle.putInt("download_type_extra", type);
                service.execute(bundle);
            } catch (RemoteException e) {
                e.printStackTrace();
                // Clearing the reference makes the next download call queue and rebind instead of
                // calling a dead binder. When dispatch runs from the connection loop, the task is
                // still queued, so enqueueTask finds its id and does not add it twice.
                service = null;
                enqueueTask(task);
            }
        }
    }

    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Returns the stub itself when the service lives in this process, otherwise a Binder
            // proxy.
            DownloadServiceManager.this.service = RemoteDownloadService.RemoteDownloadServiceStub.asInterface(service);
            if (taskQueue != null && !taskQueue.isEmpty()) {
                for (DownloadTask task : taskQueue) {
                    dispatchTask(task);
                    // A failed dispatch has cleared the service, so the remaining tasks stay
                    // queued for the next bind.
                    if (DownloadServiceManager.this.service == null) {
                        break;
                    }
                    // Removing while iterating works here because LinkedBlockingQueue iterators
                    // are weakly consistent and do not throw ConcurrentModificationException.
                    taskQueue.remove(task);
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Queued tasks are kept; they are sent only after a later download call rebinds.
            service = null;
        }
    };

    // Names under which callers reach the members above.
    public void startDownload(DownloadTaskInfo downloadTaskInfo) { download(downloadTaskInfo); }
}
