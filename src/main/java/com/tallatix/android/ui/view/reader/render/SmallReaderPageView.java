/*
 * Shows reader pages by drawing on its surface holder's canvas through a page-turn animation
 * chosen from the book setting; the GL renderer callbacks it registers do nothing. Three bitmaps
 * (previous, current, next) go to the animation on each frame. When a forward flip completes, they
 * are rotated on the main thread, the newly freed slot is redrawn from the page manager, a chapter
 * change is checked and a page-turn event is reported. A size change reloads content, and when
 * both dimensions differ it also recomputes the theme helper's geometry before reloading pages.
 */
package com.tallatix.android.ui.view.reader.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tallatix.android.component.advert.order.StatisticsEvents;
import com.tallatix.android.model.ChapterInfo;
import com.tallatix.android.ui.view.reader.advert.PageInfo;
import com.tallatix.android.ui.view.reader.animation.AnimationListener;
import com.tallatix.android.ui.view.reader.animation.BezierCurlAnimation;
import com.tallatix.android.ui.view.reader.animation.ScrollAnimation;
import com.tallatix.android.ui.view.reader.animation.SlideAnimation;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class SmallReaderPageView extends BaseReaderPageView implements GLSurfaceView.Renderer, SurfaceHolder.Callback {
    public static ChangeQuickRedirect changeQuickRedirect;

    private SurfaceHolder holder;

    /**
     * Registering as holder callback makes surfaceCreated draw the first frame; the GL renderer is
     * set to on-demand mode and its callbacks are empty.
     */
    public SmallReaderPageView(Context context) {
        super(context);
        holder = this.getHolder();
        holder.addCallback(this);
        this.setRenderer(this);
        this.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    }

    /**
     * 暂停
     */
    @Override
    public void onPause() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7384, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Clears the rendering flag so a paused view is not left marked as mid-render.
        if (rendering) {
            rendering = false;
        }
        super.onPause();
    }

    /**
     * 创建动画效果
     */
    @Override
    public void createPageRenderer() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7385, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Mode 0, and any value without a case such as 2, gives the curl animation; 1 gives slide
        // and 3 gives scroll. All are sized from the theme helper's screen size, so
        // applyBookSetting must have run first.
        pageRenderer = null;
        switch (activity.getBookSetting().getFlipPageModel()) {
            case 0://仿真翻页
                pageRenderer = new BezierCurlAnimation((int) activity.getThemeHelper().screenWidth, (int) activity.getThemeHelper().screenHeight, activity.getBookSetting().getBgColor());
                break;
            case 1://覆盖
                pageRenderer = new SlideAnimation((int) activity.getThemeHelper().screenWidth, (int) activity.getThemeHelper().screenHeight);
                break;
            case 3://上下滑动
                pageRenderer = new ScrollAnimation((int) activity.getThemeHelper().screenWidth, (int) activity.getThemeHelper().screenHeight);
                break;
            default:
                pageRenderer = new BezierCurlAnimation((int) activity.getThemeHelper().screenWidth, (int) activity.getThemeHelper().screenHeight, activity.getBookSetting().getBgColor());
                break;
        }
        // Each animation frame redraws through drawFrame; a cancelled flip changes nothing.
        pageRenderer.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationFrame() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7390, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                drawFrame(false);
            }

            @Override
            public void onFlipCancel() {
            }

            @Override
            public void onFlipComplete(final boolean forward) {
                if (PatchProxy.proxy(new Object[]{new Byte(forward ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 7391, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
                    return;
                }
                // The bitmap rotation and page-manager calls are posted to the main looper so they
                // run on the main thread.
                new Handler(activity.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7392, new Class[0], Void.TYPE).isSupported) {
                            return;
                        }
                        try {
                            PageInfo info;
                            int pageIndex = 0;
                            // Only forward completions rotate bitmaps and count as page turns;
                            // otherwise the handler just clears rendering and redraws.
                            if (forward) {
                                // With reverseDirection set, current moves to previous and next to
                                // current. If preparing or rendering the next page throws,
                                // nextBitmap is null.
                                if (reverseDirection) {
                                    // forward page: the old previous slot is redrawn as the new next page

                                    Bitmap temp = previousBitmap;
                                    previousBitmap = bitmapCurrent;
                                    bitmapCurrent = nextBitmap;
                                    nextBitmap = temp;

                                    try {
                                        activity.getPageManager().prepareNextPage();
                                        nextBitmap = renderPageBitmap(activity.getPageManager().getNextPage(), nextBitmap);
                                    } catch (Exception e) {
                                        nextBitmap = null;
                                    }

                                    // A chapter change is reported when the current and previous
                                    // pages both have nonzero chapter numbers that differ, e.g.
                                    // current 5 and previous 4; a zero or missing number on either
                                    // side reports nothing.
                                    try {
                                        info = activity.getPageManager().getCurrentPage();
                                        if (info != null) {
                                            ChapterInfo chapterInfo = info.getChapterInfo();
                                            pageIndex = info.lineStart;
                                            int chapterNum = 0;
                                            if (chapterInfo != null) {
                                                chapterNum = chapterInfo.getChapterNum();
                                            }
                                            if (chapterNum != 0) {
                                                info = activity.getPageManager().getPreviousPage();
                                                if (info != null) {
                                                    chapterInfo = info.getChapterInfo();
                                                    int tempChapterNum = 0;
                                                    if (chapterInfo != null) {
                                                        tempChapterNum = chapterInfo.getChapterNum();
                                                    }
                                                    if (tempChapterNum != 0 && chapterNum != tempChapterNum) {
                                                        activity.onChapterChanged();
                                                    }

                                                }
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    // The rotation runs the other way. The slot that held current
                                    // becomes next, and the old next slot is redrawn with the page
                                    // manager's previous page.
                                    @SuppressWarnings("UnusedAssignment")
                                    Bitmap temp = nextBitmap;
                                    nextBitmap = bitmapCurrent;
                                    bitmapCurrent = previousBitmap;
                                    previousBitmap = temp;

                                    try {
                                        activity.getPageManager().preparePreviousPage();
                                        previousBitmap = renderPageBitmap(activity.getPageManager().getPreviousPage(), previousBitmap);
                                    } catch (Exception e) {
                                        previousBitmap = null;
                                    }

                                    // Same chapter check as the other branch, but made against the
                                    // next page.
                                    ChapterInfo chapterInfo = null;
                                    int chapterNum = 0;
                                    int tempChapterNum = 0;
                                    try {
                                        info = activity.getPageManager().getCurrentPage();
                                        if (info != null) {
                                            pageIndex = info.lineStart;
                                            chapterInfo = info.getChapterInfo();
                                            if (chapterInfo != null) {
                                                chapterNum = chapterInfo.getChapterNum();
                                            }
                                            if (chapterNum != 0) {
                                                info = activity.getPageManager().getNextPage();
                                                if (info != null) {
                                                    chapterInfo = info.getChapterInfo();
                                                    if (chapterInfo != null) {
                                                        tempChapterNum = chapterInfo.getChapterNum();
                                                    }
                                                    if (tempChapterNum != 0 && chapterNum != tempChapterNum) {
                                                        activity.onChapterChanged();
                                                    }
                                                }
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                // The animation must get the rotated set before the redraw below.
                                pageRenderer.setBitmaps(previousBitmap,
                                        bitmapCurrent, nextBitmap);

                                // A turn is reported only when the current page's lineStart
                                // differs from the last one recorded (-1 means none yet) and auto
                                // reading is off. pageIndex stays 0 when the current page is
                                // missing or its lookup throws.
                                if (lastPageIndex == -1 || lastPageIndex != pageIndex) {
                                    if (!activity.isAutoReading()) {
                                        StatisticsEvents.reportEventDefault("reader_pageTurning");
                                    }
                                }
                                lastPageIndex = pageIndex;
                            }
                            // rendering is cleared here on success and also in the catch, so a
                            // failed rotation does not leave it set.
                            rendering = false;

                            drawFrame(false);
                            // pageCallback is notified with null after the redraw.
                            if (pageCallback != null) {
                                pageCallback.callBack(null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            rendering = false;
                        }
                    }
                });
            }
        });
    }

    /**
     * 渲染
     */
    @Override
    public void drawFrame(boolean capture) {
        // lockCanvas gives null while no surface is available, which skips drawing. The canvas is
        // posted in finally whenever it was locked. The overlay is refreshed after every call,
        // even when nothing was drawn.
        if (PatchProxy.proxy(new Object[]{new Byte(capture ? (byte) 1 : 0)}, this,
                changeQuickRedirect, false, 7386, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        Canvas c = null;
        try {
            try {
                c = holder.lockCanvas();
                if (c != null) {
                    drawPage(c);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } finally {
            if (c != null) {
                holder.unlockCanvasAndPost(c);
            }
        }

        refreshOverlay();
    }

    private void drawPage(Canvas c) {
        if (PatchProxy.proxy(new Object[]{c}, this, changeQuickRedirect, false, 7387, new Class[]{Canvas.class}, Void.TYPE).isSupported) {
            return;
        }
        try {
            // The animation draws from the three current bitmaps; with no animation and a null
            // fallbackBitmap, the canvas is posted as locked.
            if (pageRenderer != null) {
                pageRenderer.drawFrame(c, bitmapCurrent, previousBitmap,
                        nextBitmap);
            } else {//更新动画效果时 pageRenderer 为空
                if (fallbackBitmap != null) {
                    c.drawBitmap(fallbackBitmap, 0, 0, null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSizeChanged(int newWidth, int newHeight, int oldWidth, int oldHeight) {
        if (PatchProxy.proxy(new Object[]{new Integer(newWidth), new Integer(newHeight),
                new Integer(oldWidth), new Integer(oldHeight)}, this, changeQuickRedirect, false,
                7388, new Class[]{int.class, int.class, int.class, int.class}, Void.TYPE).isSupported) {
            return;
        }
        // Content is reloaded and touch state, overlay and layout are refreshed on every size
        // change, before the page bitmaps are rebuilt.
        super.onSizeChanged(newWidth, newHeight, oldWidth, oldHeight);
        activity.getPageLoader().reload(true, false);
        resetTouchState();
        refreshOverlay();
        updateLayout();

        // Both width and height must differ for the theme geometry to be recomputed; if only one
        // changes, the else branch resizes the animation and reloads pages with the old geometry.
        // The new size is stored first, but applyBookSettingDefault then sets screenWidth and
        // screenHeight again from its own screen measurement.
        if (newWidth != activity.getThemeHelper().screenWidth
                && newHeight != activity.getThemeHelper().screenHeight) {
            activity.getThemeHelper().screenWidth = (float) newWidth;
            activity.getThemeHelper().screenHeight = (float) newHeight;
            // Skipped while a size change is already in progress, before an animation exists, or
            // while a chapter is opening.
            if (!sizeChanging && pageRenderer != null && !activity.chapterOpening) {
                clearPages();
                activity.getThemeHelper().applyBookSettingDefault(activity.getBookSetting());
                pageRenderer.onSizeChanged(newWidth, newHeight);
                try {
                    loadPages(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (!sizeChanging && pageRenderer != null && !activity.chapterOpening) {
            pageRenderer.onSizeChanged(newWidth, newHeight);
            try {
                loadPages(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Cleared after every call so the next size change is handled.
        sizeChanging = false;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (PatchProxy.proxy(new Object[]{holder}, this, changeQuickRedirect,
                false, 7389, new Class[]{SurfaceHolder.class}, Void.TYPE).isSupported) {
            return;
        }
        // Draws as soon as the surface exists, so the page appears without waiting for a flip.
        drawFrame(false);
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {

    }

    /**
     * The GL callbacks are empty; all drawing goes through the holder's canvas in drawFrame.
     */
    @Override
    public synchronized void onSurfaceChanged(final GL10 gl, final int width, final int height) {
    }

    @Override
    public void onDrawFrame(GL10 gl) {
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    }
}
