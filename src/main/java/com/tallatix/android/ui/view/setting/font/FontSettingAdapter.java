/*
 * Backs the font list: each row shows a font's thumbnail, size, price and a progress button, with
 * the data read by position from the FontDownloadManager singleton. Button taps go to
 * FontItemClickListener, which may open this adapter's price popup or data-usage dialog before
 * starting a FileDownloader task. The shared downloadListener then pushes that task's progress
 * into the row's FontViewHolder. The holder's state field is set by updateNotDownloaded,
 * updateDownloading and showCompleted, and the click listener reads it to choose between starting,
 * pausing and installing. selectedFontId, set by the owner, decides whether a finished row reads
 * as in use.
 */
package com.tallatix.android.ui.view.setting.font;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.R;
import com.tallatix.android.common.database.ormlite.table.SettingFontModel;
import com.tallatix.android.common.download.FontDownloadManager;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.component.log.core.Logger;
import com.tallatix.android.component.advert.order.StatisticsEvents;
import com.tallatix.android.service.DownloadFileServer;
import com.tallatix.android.ui.theme.dialog.FontSettingDialog;
import com.tallatix.android.ui.theme.dialog.MessageDialog;
import com.tallatix.android.ui.widget.ProgressButton;

import java.io.File;

/**
 * 字体下载列表 Adapter
 */
public class FontSettingAdapter extends BaseAdapter {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final String LABEL_DOWNLOAD = "下载";
    public static final String LABEL_USE = "使用";
    public static final String LABEL_IN_USE = "使用中";
    /**
     * The listener passes these codes to updateDownloading. The holder's state field also stores
     * the same three values, where 1 means not downloaded, 2 downloading and 3 completed.
     */
    private static final int STATUS_QUEUED = 1;
    private static final int STATUS_CONNECTED = 2;
    private static final int STATUS_DOWNLOADING = 3;
    private static final long SIZE_LIMIT = 5 * 1024 * 1024;
    static String logTag = "tadu:BookSettingFontAdapter";
    protected Context context;
    FontSelectListener selectListener;
    /**
     * One listener is shared by every task this adapter starts. Each callback finds its row
     * through getHolder and drops the event when that row now shows another font.
     */
    FileDownloadListener downloadListener = new FileDownloadSampleListener() {
        public static ChangeQuickRedirect changeQuickRedirect;

        // The holder is read from the task's tag. If its taskId no longer matches the task,
        // getView has rebound the row to another font, so null is returned and the caller skips
        // the UI update.
        private FontViewHolder getHolder(BaseDownloadTask targetTask) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{targetTask}, this, changeQuickRedirect, false, 7723,
                    new Class[]{BaseDownloadTask.class}, FontViewHolder.class);
            if (result.isSupported) {
                return (FontViewHolder) result.result;
            }
            FontViewHolder holder = (FontViewHolder) targetTask.getTag();
            if (holder.taskId != targetTask.getId()) {
                return null;
            }
            return holder;
        }

        @Override
        public void pending(BaseDownloadTask targetTask, int soFarBytes, int totalBytes) {
            if (PatchProxy.proxy(new Object[]{targetTask, new Integer(soFarBytes), new Integer(totalBytes)}, this,
                    changeQuickRedirect, false, 7724, new Class[]{BaseDownloadTask.class, Integer.TYPE, Integer.TYPE},
                    Void.TYPE).isSupported) {
                return;
            }
            super.pending(targetTask, soFarBytes, totalBytes);
            FontViewHolder holder = getHolder(targetTask);
            if (holder == null) {
                return;
            }
            // A queued task already puts the row into the downloading state, so a tap at this
            // point pauses it rather than starting it twice.
            holder.updateDownloading(STATUS_QUEUED, soFarBytes, totalBytes);
            Logger.log(logTag, "状态: 队列中");
        }

        @Override
        public void started(BaseDownloadTask targetTask) {
            if (PatchProxy.proxy(new Object[]{targetTask}, this, changeQuickRedirect, false, 7725,
                    new Class[]{BaseDownloadTask.class}, Void.TYPE).isSupported) {
                return;
            }
            super.started(targetTask);
            FontViewHolder holder = getHolder(targetTask);
            if (holder == null) {
                return;
            }
            // Only logged here: the row is already in the downloading state from pending.
            Logger.log(logTag, "状态: 开始下载");
        }

        @Override
        public void connected(BaseDownloadTask targetTask, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
            if (PatchProxy.proxy(new Object[]{targetTask, etag, new Byte(isContinue ? (byte) 1 : (byte) 0), new Integer(soFarBytes), new Integer(totalBytes)}, this, changeQuickRedirect, false, 7726, new Class[]{BaseDownloadTask.class, String.class, Boolean.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
                return;
            }
            super.connected(targetTask, etag, isContinue, soFarBytes, totalBytes);
            FontViewHolder holder = getHolder(targetTask);
            if (holder == null) {
                return;
            }
            holder.updateDownloading(STATUS_CONNECTED, soFarBytes, totalBytes);
            Logger.log(logTag, "状态: 已连接上");
        }

        @Override
        public void progress(BaseDownloadTask targetTask, int soFarBytes, int totalBytes) {
            if (PatchProxy.proxy(new Object[]{targetTask, new Integer(soFarBytes), new Integer(totalBytes)}, this, changeQuickRedirect, false, 7727, new Class[]{BaseDownloadTask.class, Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
                return;
            }
            super.progress(targetTask, soFarBytes, totalBytes);
            FontViewHolder holder = getHolder(targetTask);
            if (holder == null) {
                return;
            }
            // This runs up to 100 times per download, as set in startDownload. Each call refreshes
            // the percentage and keeps the row in the downloading state.
            holder.updateDownloading(STATUS_DOWNLOADING, soFarBytes, totalBytes);
        }

        @Override
        public void error(BaseDownloadTask targetTask, Throwable throwable) {
            if (PatchProxy.proxy(new Object[]{targetTask, throwable}, this, changeQuickRedirect, false, 7728, new Class[]{BaseDownloadTask.class, Throwable.class}, Void.TYPE).isSupported) {
                return;
            }
            super.error(targetTask, throwable);
            FontViewHolder holder = getHolder(targetTask);
            if (holder == null) {
                return;
            }
            boolean connectState = AppUtils.getNetworkInfo().isConnectToNetwork();
            // When offline, the partial download is kept and its byte counts are shown, so a later
            // tap can continue it. When online, resetDownload deletes the file and sofar is passed
            // as 0, so the button shows no progress.
            if (!connectState) {
                AppUtils.showToast("网络异常，请检查网络。", true);
            } else {
                AppUtils.showToast("下载失败，请重试。", true);
                resetDownload(holder);
            }
            holder.updateNotDownloaded(-1, connectState ? 0 : targetTask.getLargeFileSoFarBytes(), targetTask.getLargeFileTotalBytes());
            // The finished-with-error task is dropped from the manager in both cases; a retry
            // always creates a new task.
            FontDownloadManager.getInstance().removeTask(targetTask.getId());
        }

        @Override
        public void paused(BaseDownloadTask targetTask, int soFarBytes, int totalBytes) {
            if (PatchProxy.proxy(new Object[]{targetTask, new Integer(soFarBytes), new Integer(totalBytes)}, this, changeQuickRedirect, false, 7729, new Class[]{BaseDownloadTask.class, Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
                return;
            }
            super.paused(targetTask, soFarBytes, totalBytes);
            FontViewHolder holder = getHolder(targetTask);
            if (holder == null) {
                return;
            }
            // The partial progress stays on the button while state goes back to not downloaded.
            // The next tap therefore takes the start path, where status -2 restarts the download
            // without deleting the file.
            holder.updateNotDownloaded(-2, soFarBytes, totalBytes);
            Logger.log(logTag, "状态: 暂停");
            FontDownloadManager.getInstance().removeTask(targetTask.getId());
        }

        @Override
        public void completed(BaseDownloadTask task) {
            if (PatchProxy.proxy(new Object[]{task}, this, changeQuickRedirect, false, 7730, new Class[]{BaseDownloadTask.class}, Void.TYPE).isSupported) {
                return;
            }
            super.completed(task);
            Logger.log(logTag, "状态: 下载完成");
            FontViewHolder holder = getHolder(task);
            if (holder == null) {
                return;
            }
            SettingFontModel model = FontDownloadManager.getInstance().getModel(holder.position);
            // The row reads as in use only when this font matches selectedFontId; otherwise it
            // offers to use the font.
            holder.showCompleted(model.getFontId() == selectedFontId);
            FontDownloadManager.getInstance().removeTask(task.getId());
        }
    };
    /**
     * Stays -1 until setSelectedFontId is called, and only getView and the completed callback
     * compare against it.
     */
    private int selectedFontId = -1;
    /**
     * A single click listener serves every row; it finds the row through the holder tagged on the
     * button.
     */
    private View.OnClickListener itemClickListener = new FontItemClickListener(this);
    private LayoutInflater inflater;
    /**
     * Both dialogs are created on first use and reused afterwards, with their content and
     * callbacks replaced on every show.
     */
    private MessageDialog messageDialog;
    private FontSettingDialog popupWindow;

    public FontSettingAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7715,
                new Class[0], Integer.TYPE);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return FontDownloadManager.getInstance().getCount();
    }

    @Override
    public Object getItem(int position) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 7716, new Class[]{Integer.TYPE}, Object.class);
        if (result.isSupported) {
            return result.result;
        }
        return FontDownloadManager.getInstance().getModel(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setSelectedFontId(int fontId) {
        this.selectedFontId = fontId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object[] args = new Object[3];
        args[0] = new Integer(position);
        args[1] = convertView;
        args[2] = parent;
        boolean inUse = true;
        PatchProxyResult result = PatchProxy.proxy(args, this, changeQuickRedirect, false, 7717,
                new Class[]{Integer.TYPE, View.class, ViewGroup.class}, View.class);
        if (result.isSupported) {
            return (View) result.result;
        }
        FontViewHolder holder;
        // Recycled rows reuse their holder from the view tag, so every field below must be rebound
        // for the new position.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_setting_font, null);
            holder = new FontViewHolder(convertView);
            holder.actionButton.setOnClickListener(itemClickListener);
            convertView.setTag(holder);
        } else {
            holder = (FontViewHolder) convertView.getTag();
        }
        SettingFontModel model = FontDownloadManager.getInstance().getModel(position);
        int status = FontDownloadManager.getInstance().getStatus(model);
        Logger.log(logTag, model.getImage());
        final FontViewHolder targetHolder = holder;
        // The earlier image request is cancelled first, so a bitmap still loading for the font
        // this row showed before cannot land on it after reuse.
        if (holder.thumbnailTarget != null) {
            com.bumptech.glide.Glide.with(context).clear(holder.thumbnailTarget);
        }
        holder.thumbnailTarget = com.bumptech.glide.Glide.with(context) //
                .asBitmap() //
                .load(model.getImage()) //
                .into(new SimpleTarget() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onResourceReady(@NonNull Object resource, @Nullable Transition transition) {
                        setThumbnail((Bitmap) resource, transition);
                    }

                    public void setThumbnail(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        if (PatchProxy.proxy(new Object[]{resource, transition}, this, changeQuickRedirect, false, 7740, new Class[]{Bitmap.class, Transition.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        targetHolder.thumbnail.setImageBitmap(resource);
                    }
                });

        // Rebinding the task id here is what makes getHolder reject callbacks meant for the font
        // this recycled row used to show.
        holder.bindTask(model.getTaskId(), position);
        holder.actionButton.setTag(holder);
        if (FontDownloadManager.getInstance().isCompleted(status)) {
            holder.sizeText.setVisibility(View.INVISIBLE);
        } else {
            holder.sizeText.setVisibility(View.VISIBLE);
        }
        holder.sizeText.setText(model.getFileLengthString());
        updatePriceView(holder, model);
        // The manager is told which holder now shows this task id, replacing the mapping from the
        // row's previous font.
        FontDownloadManager.getInstance().bindHolder(holder.taskId, holder);
        holder.actionButton.setEnabled(true);

        // Until the manager has loaded, the button stays disabled and no progress is drawn.
        if (FontDownloadManager.getInstance().isLoaded()) {
            // 1: pending, 6: started, 2: connected
            if (!(status == STATUS_QUEUED ||
                    status == 6 ||
                    status == STATUS_CONNECTED)) {
                // For statuses other than 1, 6 and 2, the finished file is checked first, then
                // FileDownloader's temp file for a partial download. If neither exists, the row
                // shows as not downloaded with empty progress, whatever the status says.
                File file = new File(model.getPath());
                file = file.exists() ? file : new File(FileDownloadUtils.getTempPath(model.getPath()));
                if (!file.exists()) {
                    holder.updateNotDownloaded(status, 0, 0);
                } else if (FontDownloadManager.getInstance().isCompleted(status)) {
                    // inUse is always true here, so this shows the row as in use exactly when its
                    // font id equals selectedFontId.
                    holder.showCompleted(FontDownloadManager.getInstance().getModel(holder.position).getFontId() != this.selectedFontId ? false : inUse);
                } else if (status == STATUS_DOWNLOADING) {
                    holder.updateDownloading(status, FontDownloadManager.getInstance().getSoFarBytes(model.getTaskId()), FontDownloadManager.getInstance().getTotalBytes(model.getTaskId()));
                } else {
                    // Any remaining status, such as -2 paused or -1 error, keeps the stored byte
                    // progress but shows the download label.
                    holder.updateNotDownloaded(status, FontDownloadManager.getInstance().getSoFarBytes(model.getTaskId()), FontDownloadManager.getInstance().getTotalBytes(model.getTaskId()));
                }
            } else {
                // Statuses 1, 6 and 2 show as downloading even if nothing is on disk yet.
                holder.updateDownloading(status, FontDownloadManager.getInstance().getSoFarBytes(model.getTaskId()), FontDownloadManager.getInstance().getTotalBytes(model.getTaskId()));
            }
        } else {
            Logger.log(logTag, "状态: 加载中...");
            holder.actionButton.setEnabled(false);
        }
        return convertView;
    }

    /**
     * Deletes the file at the font's download path, re-enables the button and shows the row as not
     * downloaded with 0 progress. Callers are a failed online download, a failed install, and a
     * retry after status -1.
     */
    void resetDownload(FontViewHolder holder) {
        if (PatchProxy.proxy(new Object[]{holder}, this, changeQuickRedirect, false, 7718, new Class[]{FontViewHolder.class}, Void.TYPE).isSupported) {
            return;
        }
        new File(FontDownloadManager.getInstance().getModel(holder.position).getPath()).delete();
        holder.actionButton.setEnabled(true);
        holder.updateNotDownloaded(0, 0, 0);
    }

    /**
     * dialogType 1 comes from tapping a paid font, and 2 from PurchaseCallback when payment fails
     * with code 141. The callback is replaced on every call, so only the latest caller receives
     * the dialog's action.
     */
    public void showDownloadPopup(FontSettingDialog.ActionListener callback, int tadouDeadlineToBuy, int dialogType,
                           String traffic) {
        if (PatchProxy.proxy(new Object[]{callback, new Integer(tadouDeadlineToBuy), new Integer(dialogType), traffic}, this, changeQuickRedirect, false, 7719, new Class[]{FontSettingDialog.ActionListener.class, Integer.TYPE, Integer.TYPE, String.class}, Void.TYPE).isSupported) {
            return;
        }
        if (popupWindow == null) {
            popupWindow = new FontSettingDialog(context);
        }
        popupWindow.setMode(dialogType);
        popupWindow.showPriceTip(tadouDeadlineToBuy);
        popupWindow.setTrafficText(traffic);
        popupWindow.setCallback(callback);
        popupWindow.show();
        StatisticsEvents.reportEvent("reader_menu_type_changetype_download_popup");
    }

    void showCellularWarning(DownloadFileServer.FallbackCallback callback, String traffic) {
        if (PatchProxy.proxy(new Object[]{callback, traffic}, this, changeQuickRedirect, false, 7720, new Class[]{DownloadFileServer.FallbackCallback.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        // Network type 1 proceeds at once with no dialog. Any other type shows the message dialog
        // quoting the download size as traffic, and only its positive button calls onProceed.
        if (AppUtils.getNetworkInfo().getType() == 1) {
            callback.onProceed();
        } else {
            if (messageDialog == null) {
                messageDialog = new MessageDialog(context);
            }
            // Both button listeners are set again on every call, so they capture the current
            // callback rather than the one from an earlier row.
            messageDialog.setPositiveButton("继续下载", new View.OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onClick(View v) {
                    if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 7741, new Class[]{View.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    callback.onProceed();
                    messageDialog.dismiss();
                }
            });
            messageDialog.setNegativeButton("取消", new View.OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onClick(View v) {
                    if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 7742, new Class[]{View.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    messageDialog.dismiss();
                }
            });
            messageDialog.setTitleText("提示");
            messageDialog.setContentText("您当前数据网络流量，下载字体会消耗" + traffic + "流量，是否继续下载？");
            messageDialog.show();
        }
    }

    /**
     * Charge states 0 and 1 show no price, and 2 shows only the limited-free icon. State 3 shows
     * the sale price beside the full price struck through, for example 30 next to a struck 50, and
     * 4 shows only the full price. The tadou label appears only when a price is shown, and any
     * unknown state looks like state 0.
     */
    public void updatePriceView(FontViewHolder holder, SettingFontModel model) {
        if (PatchProxy.proxy(new Object[]{holder, model}, this, changeQuickRedirect, false, 7721, new Class[]{FontViewHolder.class, SettingFontModel.class}, Void.TYPE).isSupported) {
            return;
        }
        String priceStr = String.valueOf(model.getPrice());
        String saleStr = String.valueOf(model.getSale());
        switch (model.getIsCharged()) {
            case 0:
            case 1:
                holder.priceText.setText("");
                holder.salePriceText.setText("");
                holder.statusIcon.setVisibility(View.GONE);
                holder.tadouText.setVisibility(View.GONE);
                return;
            case 2:
                holder.priceText.setText("");
                holder.salePriceText.setText("");
                holder.statusIcon.setVisibility(View.VISIBLE);
                holder.statusIcon.setImageResource(R.drawable.setting_font_free_limit);
                holder.tadouText.setVisibility(View.GONE);
                return;
            case 3:
                holder.priceText.setText(saleStr);
                SpannableString salePriceSpan = new SpannableString(priceStr);
                salePriceSpan.setSpan(new StrikethroughSpan(), 0, priceStr.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.salePriceText.setText(salePriceSpan);
                holder.statusIcon.setVisibility(View.VISIBLE);
                holder.statusIcon.setImageResource(R.drawable.setting_font_sale);
                holder.tadouText.setVisibility(View.VISIBLE);
                return;
            case 4:
                holder.priceText.setText(priceStr);
                holder.salePriceText.setText("");
                holder.statusIcon.setVisibility(View.GONE);
                holder.tadouText.setVisibility(View.VISIBLE);
                return;
            default:
                holder.priceText.setText("");
                holder.salePriceText.setText("");
                holder.statusIcon.setVisibility(View.GONE);
                holder.tadouText.setVisibility(View.GONE);
                return;
        }
    }

    public void setSelectListener(FontSelectListener listener) {
        selectListener = listener;
    }

    /**
     * Only the price dialog is closed, and only if it was ever created; the data-usage dialog is
     * left alone.
     */
    public void dismissPopup() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7722, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (popupWindow != null) {
            popupWindow.dismissAll();
        }
    }

    /**
     * installFont calls onFontSelected with false and then onFontInstalled with the font's hashed
     * file name and display name.
     */
    public interface FontSelectListener {
        void onFontSelected(boolean selected, int fontId);

        void onFontInstalled(String hashFontName, String fontName);
    }

    /**
     * Holds a row's views plus its download bookkeeping. taskId and position are rebound in
     * getView, state records which of the three update methods ran last, and totalBytes with
     * progressRatio feed the pause cutoff in FontItemClickListener.
     */
    public static class FontViewHolder {
        public static ChangeQuickRedirect changeQuickRedirect;
        int taskId;
        int position;
        int state;
        float totalBytes;
        float progressRatio;
        /**
         * The image request is kept so getView can cancel it when the row is reused.
         */
        SimpleTarget thumbnailTarget;

        private View itemView;
        private TextView sizeText;
        private TextView priceText;
        private TextView salePriceText;
        private TextView tadouText;
        private ImageView statusIcon;
        private ImageView thumbnail;
        private ProgressButton actionButton;

        public FontViewHolder(View view) {
            itemView = view;
            bindViews();
        }

        private View findView(int id) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(id)}, this, changeQuickRedirect, false, 7743, new Class[]{Integer.TYPE}, View.class);
            if (result.isSupported) {
                return (View) result.result;
            }
            return itemView.findViewById(id);
        }

        public void bindTask(int taskId, int position) {
            this.taskId = taskId;
            this.position = position;
        }

        /**
         * Fills the button, labels it for use or as in use, and sets state to 3, so the next tap
         * installs the font.
         */
        public void showCompleted(boolean inUse) {
            if (PatchProxy.proxy(new Object[]{new Byte(inUse ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 7744, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
                return;
            }
            actionButton.setProgress(100);
            Logger.log(logTag, "状态: 下载完成");
            actionButton.setStateWithText(inUse, inUse ? LABEL_IN_USE : LABEL_USE);
            state = STATUS_DOWNLOADING;
        }

        /**
         * Sets state to 1, so the next tap starts a download. When either count is zero or less,
         * the button shows 0, but progressRatio and totalBytes keep their previous values.
         */
        public void updateNotDownloaded(int status, long sofar, long total) {
            if (PatchProxy.proxy(new Object[]{new Integer(status), new Long(sofar), new Long(total)}, this, changeQuickRedirect, false, 7745, new Class[]{Integer.TYPE, Long.TYPE, Long.TYPE}, Void.TYPE).isSupported) {
                return;
            }
            Logger.log(logTag, "updateNotDownloaded status:" + status + ",sofar:" + sofar + ",total:" + total);
            if (sofar <= 0 || total <= 0) {
                actionButton.setProgress(0);
            } else {
                // For example, 3,145,728 of 4,194,304 bytes gives 0.75, so the button shows 75.
                progressRatio = ((float) sofar) / ((float) total);
                totalBytes = total;
                actionButton.setProgress((int) (progressRatio * 100));
            }
            switch (status) {
                case -2:
                    Logger.log(logTag, "状态: 暂停");
                    break;
                case -1:
                    Logger.log(logTag, "状态: 出错");
                    break;
                default:
                    Logger.log(logTag, "状态: 未下载");
                    break;
            }
            actionButton.setText(FontSettingAdapter.LABEL_DOWNLOAD);
            state = STATUS_QUEUED;
        }

        /**
         * Unlike updateNotDownloaded, this always recomputes the ratio and sets the percentage
         * through setProgressPercent. The status argument only picks the log line, and state
         * becomes 2 for every status.
         */
        public void updateDownloading(int status, long sofar, long total) {
            if (PatchProxy.proxy(new Object[]{new Integer(status), new Long(sofar), new Long(total)}, this, changeQuickRedirect, false, 7746, new Class[]{Integer.TYPE, Long.TYPE, Long.TYPE}, Void.TYPE).isSupported) {
                return;
            }
            Logger.log(logTag, "updateDownloading status:" + status + ",sofar:" + sofar + ",total:" + total);
            // For example, 1,048,576 of 4,194,304 bytes gives 0.25, so the button shows 25.
            progressRatio = ((float) sofar) / ((float) total);
            totalBytes = total;
            actionButton.setProgressPercent((int) (progressRatio * 100));
            switch (status) {
                case STATUS_QUEUED:
                    Logger.log(logTag, "状态: 队列中");
                    break;
                case STATUS_CONNECTED:
                    Logger.log(logTag, "状态: 已连接上");
                    break;
                case STATUS_DOWNLOADING:
                    Logger.log(logTag, "状态: 下载中...");
                    break;
                case 6:
                    Logger.log(logTag, "状态: 开始下载");
                    break;
                default:
                    Logger.log(logTag, "状态: 正在下载");
                    break;
            }
            state = STATUS_CONNECTED;
        }

        /**
         * Runs once from the constructor, on a view inflated from item_setting_font, so later
         * updates only touch the cached views.
         */
        private void bindViews() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7747, new Class[0], Void.TYPE).isSupported) {
                return;
            }
            thumbnail = (ImageView) findView(R.id.task_image);
            sizeText = (TextView) findView(R.id.task_size);
            priceText = (TextView) findView(R.id.price);
            salePriceText = (TextView) findView(R.id.sale);
            tadouText = (TextView) findView(R.id.task_tadou);
            statusIcon = (ImageView) findView(R.id.status);
            actionButton = (ProgressButton) findView(R.id.task_action_btn);
        }
    }
}
