/*
 * Draws an image or a video cover as a reader page element. draw and drawAt decode an image from a
 * zip entry, named by entryName inside the archive at sourcePath, on every call. They stretch it
 * into the element's bounds and recycle it at once. drawToSize first resolves sourcePath through
 * downloadMedia, then draws either an image file or a video's first frame with a play icon, scaled
 * to a given frame. onTouchEvent reads playIconRect, which only drawToSize sets, to choose between
 * launching the video activity and opening a photo browser dialog.
 */
package com.tallatix.android.ui.view.reader.advert;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.R;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.communication.retrofit.DownloadTaskInfo;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.common.util.BitmapUtils;
import com.tallatix.android.config.StoragePaths;
import com.tallatix.android.ui.view.reader.BookActivity;
import com.tallatix.android.ui.view.reader.TDVideoActivity;
import com.tallatix.android.ui.view.reader.widget.PhotoBrowserDialog;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class MediaElement extends PageElement {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Holds a decoded image only during one drawing call; draw, drawAt and drawToSize recycle and
     * clear it once they have drawn it.
     */
    private Bitmap bitmap = null;
    /**
     * drawToSize treats 1 as an image file and 2 as a video; any other value draws nothing there.
     */
    private int mediaType;
    /**
     * Name of the entry inside the zip at sourcePath; release sets it to null.
     */
    private String entryName = "";
    /**
     * Passed to DownloadTaskInfo as its md5 value when the local file is resolved.
     */
    private String fileName;
    /**
     * The frame fields hold the dialog geometry captured on the first tap, and drawToSize's target
     * size.
     */
    private float frameHeight;
    private float frameWidth;
    private float frameX;
    private float frameY;
    /**
     * Kept across taps and reused until the dialog's close callback clears it.
     */
    private PhotoBrowserDialog popup = null;
    /**
     * Set only by drawToSize after a video frame is drawn; whether it is null decides what a tap
     * does.
     */
    private Rect playIconRect;
    private String remoteUrl;
    /**
     * Appended to the books directory to form the download directory.
     */
    private String resourcePath;
    /**
     * Guards scale so its factor is applied at most once; copy carries the flag over.
     */
    boolean scaled = false;
    /**
     * Zip archive path for draw and drawAt. downloadMedia overwrites it with the local file path.
     */
    private String sourcePath = "";

    public String getRemoteUrl() {
        return this.remoteUrl;
    }

    public void setRemoteUrl(String remoteUrl) {
        this.remoteUrl = remoteUrl;
    }

    public String getFileName() {
        return this.fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setResourcePath(String resourcePath) {
        this.resourcePath = resourcePath;
    }

    public int getMediaType() {
        return this.mediaType;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    /**
     * Returns 0, the same value TextElement returns.
     */
    public int getType() {
        return 0;
    }

    /**
     * Nothing to do here; the bitmap is freed in release and after each drawing call.
     */
    public void onRecycle() {
    }

    public void draw(Canvas c, Paint paint) {
        // Nothing is drawn when a patch handles the call or when sourcePath is empty.
        if (!PatchProxy.proxy(new Object[]{c, paint}, this, changeQuickRedirect, false, 6645, new Class[]{Canvas.class, Paint.class}, Void.TYPE).isSupported && !TextUtils.isEmpty(this.sourcePath)) {
            InputStream in = null;
            ZipFile zip = null;
            // Because bitmap is cleared after every draw, this branch runs each time, and the zip
            // is opened and decoded again.
            if (this.bitmap == null) {
                try {
                    zip = new ZipFile(this.sourcePath);
                    in = zip.getInputStream(new ZipEntry(this.entryName));
                    // decodeStream returns null for data that is not an image; the default picture
                    // below then takes over.
                    this.bitmap = BitmapFactory.decodeStream(in);
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e3) {
                            e3.printStackTrace();
                        }
                    }
                } catch (Throwable th) {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e4) {
                            e4.printStackTrace();
                        }
                    }
                    throw th;
                } finally {
                    closeZip(zip);
                }
            }
            // Falls back to the default book picture when the archive, entry or decode failed.
            if (this.bitmap == null) {
                this.bitmap = BitmapFactory.decodeResource(ApplicationData.instance.getResources(), R.drawable.img_book_defult);
            }
            if (this.bitmap != null) {
                int sw = this.bitmap.getWidth();
                int sh = this.bitmap.getHeight();
                // The whole bitmap is stretched into the element bounds, without keeping its
                // aspect ratio. For example, a 300x200 image for an element at (10,20) sized
                // 150x100 lands in Rect(10,20,160,120).
                c.drawBitmap(this.bitmap, new Rect(0, 0, sw, sh), new Rect((int) getX(), (int) getY(), (int) (getX() + getWidth()), (int) (getY() + getHeight())), paint);
                // Recycled right after drawing, so the next draw reads the zip again.
                this.bitmap.recycle();
                this.bitmap = null;
            }
        }
    }

    public boolean onTouchEvent(MotionEvent event) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 6648, new Class[]{MotionEvent.class}, Boolean.TYPE);
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        // Only ACTION_UP is handled; every other action returns false, leaving the event
        // unconsumed.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // playIconRect is set only after a video cover has been drawn, so a hit inside it opens the video
            // player with sourcePath.
            if (this.playIconRect != null && this.playIconRect.contains((int) event.getX(), (int) event.getY())) {
                Intent intent = new Intent(BookActivity.getInstance(), TDVideoActivity.class);
                intent.putExtra("source", this.sourcePath);
                BookActivity.getInstance().startActivity(intent);
                return true;
            }
            // With no play icon drawn, a tap opens the image in a PhotoBrowserDialog built from
            // the zip path and entry.
            if (this.playIconRect == null) {
                try {
                    // Position and size are captured only when the dialog is first created; later
                    // taps reuse it with that geometry.
                    if (this.popup == null) {
                        this.frameX = getX();
                        this.frameY = getY();
                        this.frameWidth = getWidth();
                        this.frameHeight = getHeight();
                        this.popup = new PhotoBrowserDialog(BookActivity.getInstance(), this.sourcePath, this.entryName, this.frameX, this.frameY, this.frameWidth, this.frameHeight);
                    }
                    // The listener is set again on each tap. Clearing popup on close means the
                    // next tap builds a fresh dialog.
                    this.popup.setCallback(new PhotoBrowserDialog.OnCloseListener() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        public void onClose() {
                            if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6654, new Class[0], Void.TYPE).isSupported) {
                                MediaElement.this.popup = null;
                            }
                        }
                    });
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            }
        }
        return false;
    }

    public PageElement copy() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6649, new Class[0], PageElement.class);
        if (proxyResult.isSupported) {
            return (PageElement) proxyResult.result;
        }
        // sourcePath, remoteUrl-derived state, bitmap, playIconRect and position are not all copied;
        // sourcePath and position start at defaults, so the copy needs drawToSize or setSourcePath
        // before it shows anything.
        MediaElement ele = new MediaElement();
        ele.setStatus(getStatus());
        ele.setHeight(getHeight());
        ele.setWidth(getWidth());
        ele.setText(getText());
        ele.setEntryName(this.entryName);
        ele.scaled = this.scaled;
        ele.setMediaType(this.mediaType);
        ele.setRemoteUrl(this.remoteUrl);
        ele.setFileName(this.fileName);
        ele.setResourcePath(this.resourcePath);
        return ele;
    }

    public boolean hasText() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6650, new Class[0], Boolean.TYPE);
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        // True only for non-null, non-empty text; release sets text to null, which makes this
        // false.
        String txt = getText();
        if (txt == null || txt.length() <= 0) {
            return false;
        }
        return true;
    }

    public void setSourcePath(String path) {
        this.sourcePath = path;
    }

    public void setEntryName(String entryName) {
        this.entryName = entryName;
    }

    public String getEntryName() {
        return this.entryName;
    }

    /**
     * Same decode and stretch as draw, shifted by x and y. Unlike draw, it has no empty-path check
     * and no default picture: a failed open or decode leaves bitmap null, and nothing is drawn.
     */
    public void drawAt(Canvas c, Paint paint, float x, float y) {
        if (!PatchProxy.proxy(new Object[]{c, paint, new Float(x), new Float(y)}, this, changeQuickRedirect, false, 6646, new Class[]{Canvas.class, Paint.class, Float.TYPE, Float.TYPE}, Void.TYPE).isSupported) {
            InputStream in = null;
            ZipFile zip = null;
            if (this.bitmap == null) {
                try {
                    zip = new ZipFile(this.sourcePath);
                    in = zip.getInputStream(new ZipEntry(this.entryName));
                    this.bitmap = BitmapFactory.decodeStream(in);
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e3) {
                            e3.printStackTrace();
                        }
                    }
                } catch (Throwable th) {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e4) {
                            e4.printStackTrace();
                        }
                    }
                    throw th;
                } finally {
                    closeZip(zip);
                }
            }
            if (this.bitmap != null) {
                int sw = this.bitmap.getWidth();
                int sh = this.bitmap.getHeight();
                // For example, an element at (10,20) sized 150x100, drawn with offset (0,500),
                // fills Rect(10,520,160,620).
                c.drawBitmap(this.bitmap, new Rect(0, 0, sw, sh), new Rect((int) (getX() + x), (int) (getY() + y), (int) (getX() + getWidth() + x), (int) (getY() + getHeight() + y)), paint);
                this.bitmap.recycle();
                this.bitmap = null;
            }
        }
    }

    /**
     * Frees the bitmap, clears entryName and text. Skipped entirely when a patch handles the call.
     */
    public void release() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6651, new Class[0], Void.TYPE).isSupported) {
            if (this.bitmap != null) {
                this.bitmap.recycle();
                this.bitmap = null;
            }
            this.entryName = null;
            setText(null);
        }
    }

    public void scale(float w, float h) {
        if (!PatchProxy.proxy(new Object[]{new Float(w), new Float(h)}, this, changeQuickRedirect, false, 6652, new Class[]{Float.TYPE, Float.TYPE}, Void.TYPE).isSupported && !this.scaled) {
            this.scaled = true;
            // Uses the shorter side against a 480 base width. With w 1080 and h 1920, the factor
            // is 1080/480 = 2.25, so a 200x100 element becomes 450x225.
            float scaleX = w > h ? h : w;
            float ORIGIN_WIDTH = 480.0f;
            float bitmapScale = scaleX / ORIGIN_WIDTH;
            setWidth(getWidth() * bitmapScale);
            setHeight(getHeight() * bitmapScale);
        }
    }

    @SuppressLint({"NewApi"})
    public void drawToSize(Canvas c, float w, float h) {
        if (!PatchProxy.proxy(new Object[]{c, new Float(w), new Float(h)}, this, changeQuickRedirect, false, 6647, new Class[]{Canvas.class, Float.TYPE, Float.TYPE}, Void.TYPE).isSupported) {
            // The frame size is stored for the draw below; drawing starts at the canvas origin,
            // not at the element's x and y.
            this.frameWidth = w;
            this.frameHeight = h;
            // downloadMedia also sets sourcePath, so it must run before the switch reads it; when
            // it returns false, nothing is drawn.
            if (downloadMedia()) {
                switch (this.mediaType) {
                    case 1:
                        this.bitmap = BitmapUtils.loadBitmap(this.sourcePath);
                        int sw = this.bitmap.getWidth();
                        int sh = this.bitmap.getHeight();
                        c.drawBitmap(this.bitmap, new Rect(0, 0, sw, sh), new Rect(0, 0, (int) this.frameWidth, (int) this.frameHeight), new Paint());
                        break;
                    case 2:
                        // MediaMetadataRetriever exists only from API level 10 (GINGERBREAD_MR1),
                        // so on older devices a video draws nothing.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
                            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                            retriever.setDataSource(this.sourcePath);
                            // Takes the frame at time 0 microseconds as the cover.
                            this.bitmap = retriever.getFrameAtTime(0L);
                            try {
                                retriever.release();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // With no frame, neither the cover nor the play icon is drawn, and
                            // playIconRect keeps whatever value it had.
                            if (this.bitmap == null) {
                                break;
                            }
                            c.drawBitmap(this.bitmap, new Rect(0, 0, this.bitmap.getWidth(), this.bitmap.getHeight()), new Rect(0, 0, (int) this.frameWidth, (int) this.frameHeight), new Paint());
                            // Example for the rectangle built next: frame 1080x600, icon 120x120,
                            // and 33dp equal to 99 px. Left is (1080-120)/2 = 480, right is
                            // (1080+120)/2 = 600, top is 600-99-120 = 381, bottom is 501.
                            Bitmap bicon = BitmapFactory.decodeResource(ApplicationData.instance.getResources(), R.drawable.video_play);
                            // play icon centred horizontally, 33dp above the bottom edge
                            this.playIconRect = new Rect(((int) (this.frameWidth - ((float) bicon.getWidth()))) / 2, ((int) this.frameHeight) - AppUtils.dpToPx(33.0f) - bicon.getHeight(), ((int) (this.frameWidth + ((float) bicon.getWidth()))) / 2, ((int) this.frameHeight) - AppUtils.dpToPx(33.0f));
                            c.drawBitmap(bicon, new Rect(0, 0, bicon.getWidth(), bicon.getHeight()), this.playIconRect, new Paint());
                        }
                        break;
                }
            }
            // The frame or image is recycled after drawing; playIconRect stays set for later
            // touches.
            if (this.bitmap != null) {
                this.bitmap.recycle();
                this.bitmap = null;
            }
        }
    }

    /**
     * Returns false while BookActivity reports a speak request or when no remote URL is set.
     * Otherwise it builds a DownloadTaskInfo from the URL, fileName and directory, points
     * sourcePath at that task's save file, and returns what isFileValid reports.
     */
    public boolean downloadMedia() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6653, new Class[0], Boolean.TYPE);
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        // Returning here leaves sourcePath unchanged.
        if (BookActivity.getInstance().isSpeakRequested() || TextUtils.isEmpty(this.remoteUrl)) {
            return false;
        }
        DownloadTaskInfo task = new DownloadTaskInfo();
        task.setUrl(this.remoteUrl);
        task.setMd5(this.fileName);
        task.setDirectory(StoragePaths.getBooksDir() + this.resourcePath);
        // sourcePath is replaced even when the file turns out not to be valid.
        this.sourcePath = task.getSaveFile().getAbsolutePath();
        if (task.isFileValid()) {
            return true;
        }
        return false;
    }

    /**
     * Accepts null; a failing close is only logged.
     */
    private static void closeZip(ZipFile zip) {
        if (zip != null) {
            try {
                zip.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public boolean isRemoteUrlSet() {
        return !TextUtils.isEmpty(this.remoteUrl);
    }

    /** Book the media belongs to. */
    private String bookId;

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getBookId() {
        return this.bookId;
    }
}
