/*
 * Draws the reader's pages with OpenGL and swaps them as the user turns pages. The constructor
 * builds three PageTexture objects. initPageTurner shares them with a curl or slide animation
 * chosen by the reader settings. onSurfaceChanged sizes the viewport and sets a projection that
 * keeps the width-to-height ratio, and it lays the book out again when the size changes. Each
 * frame onDrawFrame clears to the background color and lets the animation draw. The animation
 * listener rotates the previous, current and next page bitmaps after each finished turn and
 * reports chapter and page changes to the activity. Every method first asks PatchProxy whether a
 * hot patch handles the call, and returns early if so.
 */
package com.tallatix.android.ui.view.reader.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tallatix.android.common.util.ScreenUtils;
import com.tallatix.android.component.advert.order.StatisticsEvents;
import com.tallatix.android.model.ChapterInfo;
import com.tallatix.android.ui.view.reader.advert.PageInfo;
import com.tallatix.android.ui.view.reader.animation.AnimationListener;
import com.tallatix.android.ui.view.reader.animation.CurlAnimation;
import com.tallatix.android.ui.view.reader.animation.PageCurlAnimation;
import com.tallatix.android.ui.view.reader.animation.PageSlideAnimation;
import com.tallatix.android.ui.view.reader.animation.PageTexture;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class ReaderPageView extends BaseReaderPageView implements GLSurfaceView.Renderer {
    /**
     * Static hook that PatchProxy reads at the start of each method in this class; the anonymous
     * classes below each have their own.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Value passed to each page texture.
     */
    protected int textureSize = 20;
    /**
     * Page textures handed to the page turn animation.
     */
    protected PageTexture thirdTexture;
    /**
     * The three page textures are shared by every animation built in initPageTurner. Their texture
     * ids are deleted in onPause and onSurfaceChanged.
     */
    protected PageTexture secondTexture;
    protected PageTexture firstTexture;

    /**
     * Set in onSurfaceChanged and read by the texture cleanup that onPause queues; while it is
     * null, that cleanup deletes nothing.
     */
    private GL10 gl = null;
    /**
     * Set to true at the end of onSurfaceChanged, or by requestRedraw(true). While it is set,
     * onDrawFrame asks for one more frame before calling updatePageState.
     */
    private boolean redrawPending = false;
    /**
     * Counts only the surface changes that altered the page size. While it is zero, a layout
     * during state restore counts as the first layout.
     */
    private int surfaceChangeCount = 0;

    /**
     * Constructor for the class.
     */
    public ReaderPageView(Context context) {
        super(context);
        // setRenderer must run before setRenderMode, because GLSurfaceView creates its render
        // thread in setRenderer. With RENDERMODE_WHEN_DIRTY, frames are drawn only after
        // requestRender, so every redraw goes through requestRedraw.
        setRenderer(this);
        setRenderMode(RENDERMODE_WHEN_DIRTY);
        thirdTexture = new PageTexture(textureSize);
        secondTexture = new PageTexture(textureSize);
        firstTexture = new PageTexture(textureSize);
    }

    /**
     * Releases the page textures on the GL thread before pausing.
     */
    @Override
    public void onPause() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7393, new Class[0],
                Void.TYPE).isSupported) {
            return;
        }
        // Clearing the flag here stops the view from being treated as mid-animation while it is
        // paused.
        if (animating) {
            animating = false;
        }
        // GL calls must run on the GL thread that owns the context, so the texture deletion is
        // queued there with queueEvent. It is queued before super.onPause() pauses that thread.
        queueEvent(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public synchronized void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7399,
                        new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                // Any exception during deletion is printed and swallowed, so pausing always goes
                // on to super.onPause().
                try {
                    if (gl != null) {
                        if (firstTexture != null) {
                            gl.glDeleteTextures(1, firstTexture.getTextureIds(), 0);
                        }
                        if (secondTexture != null) {
                            gl.glDeleteTextures(1, secondTexture.getTextureIds(), 0);
                        }
                        if (thirdTexture != null) {
                            gl.glDeleteTextures(1, thirdTexture.getTextureIds(), 0);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        super.onPause();
    }

    /**
     * Sets up the page turn animator used.
     */
    @Override
    public void initPageTurner() {
        if (PatchProxy
                .proxy(new Object[0], this, changeQuickRedirect, false, 7394, new Class[0],
                        Void.TYPE).isSupported) {
            return;
        }
        // The previous animation is released before a new one is built, so a settings change does
        // not leave two animators holding the same textures.
        if (pageAnimation != null) {
            pageAnimation.release();
        }
        firstTexture.setBgColor(activity.getReaderSettings().getBgColor());
        secondTexture.setBgColor(activity.getReaderSettings().getBgColor());
        thirdTexture.setBgColor(activity.getReaderSettings().getBgColor());
        pageAnimation = null;
        // Flip model 0 gives PageCurlAnimation, 1 gives CurlAnimation and 3 gives
        // PageSlideAnimation; any other value falls back to PageCurlAnimation. The float page size
        // is truncated to int, so a width of 1080.7 becomes 1080.
        switch (activity.getReaderSettings().getFlipPageModel()) {
            case 0:
                pageAnimation = new PageCurlAnimation((int) activity.getPageLayout().width,
                        (int) activity.getPageLayout().height, firstTexture, secondTexture, thirdTexture);
                break;
            case 1:
                pageAnimation = new CurlAnimation((int) activity.getPageLayout().width,
                        (int) activity.getPageLayout().height, firstTexture, secondTexture, thirdTexture);
                break;
            case 3:
                pageAnimation = new PageSlideAnimation(
                        (int) activity.getPageLayout().width, (int) activity.getPageLayout().height,
                        firstTexture, secondTexture, thirdTexture);
                break;
            default:
                pageAnimation = new PageCurlAnimation((int) activity.getPageLayout().width,
                        (int) activity.getPageLayout().height, firstTexture, secondTexture, thirdTexture);
                break;
        }

        // Every slot starts with defaultBitmap, so the first frames have something to draw before
        // real pages are rendered.
        pageAnimation.setBitmaps(defaultBitmap, defaultBitmap, defaultBitmap);
        pageAnimation.setListener(new AnimationListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onRequestRender() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7400,
                        new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                try {
                    // A request from the animation always passes false, so it asks for exactly one
                    // frame and leaves no extra frame pending.
                    ReaderPageView.this.requestRedraw(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPageTurned(boolean z) {
                // 翻页后更新
                if (PatchProxy.proxy(new Object[]{new Byte(z ? (byte) 1 : (byte) 0)}, this,
                        changeQuickRedirect, false, 7401, new Class[]{Boolean.TYPE},
                        Void.TYPE).isSupported) {
                    return;
                }
                // A false argument means the turn did not complete, for example a cancelled drag;
                // in that case the bitmaps and page manager are left as they were.
                if (z) {
                    try {
                        int pageIndex = 0;
                        int chapterNum = 0;
                        int otherChapterNum = 0;
                        // Going forward, the three bitmaps rotate left: the old previous bitmap is
                        // reused as the canvas for the new next page, so no new bitmap is
                        // allocated for each turn.
                        if (flipToNext) {
                            Bitmap bitmap = previousPageBitmap;
                            previousPageBitmap = currentPageBitmap;
                            currentPageBitmap = nextPageBitmap;
                            nextPageBitmap = bitmap;
                            try {
                                activity.getPageManager().moveNext();
                                // The page manager is advanced first, so getNextPage returns the
                                // page after the new current one. If drawing throws, the next slot
                                // falls back to defaultBitmap.
                                nextPageBitmap = drawPage(activity.getPageManager().getNextPage(), nextPageBitmap);
                            } catch (Exception e) {
                                e.printStackTrace();
                                nextPageBitmap = null;
                            }
                            if (nextPageBitmap != null) {
                                // Only the slot for the following page gets a new bitmap here; the
                                // other two arguments are null.
                                pageAnimation.setBitmaps(null, nextPageBitmap, null);
                            } else {
                                pageAnimation.setBitmaps(null, defaultBitmap, null);
                            }

                            try {
                                PageInfo currentPage = activity.getPageManager().getCurrentPage();
                                if (currentPage != null) {
                                    ChapterInfo currentInfo = currentPage.getChapterInfo();
                                    pageIndex = currentPage.index;
                                    if (currentInfo != null) {
                                        chapterNum = currentInfo.getChapterNum();
                                        currentInfo.getChapterType();
                                    } else {
                                        chapterNum = 0;
                                    }
                                    // A chapter change is reported only when both the current and
                                    // the previous page have a nonzero chapter number and those
                                    // numbers differ. For example, previous page in chapter 3 and
                                    // current page in chapter 4 calls onChapterChanged, but
                                    // previous 4 and current 4 does not.
                                    if (chapterNum != 0) {
                                        PageInfo previousPage = activity.getPageManager().getPreviousPage();
                                        if (previousPage != null) {
                                            ChapterInfo previousInfo = previousPage.getChapterInfo();
                                            if (previousInfo != null) {
                                                otherChapterNum = previousInfo.getChapterNum();
                                            }
                                            if (!(chapterNum == 0 || otherChapterNum == 0 || chapterNum == otherChapterNum)) {
                                                activity.onChapterChanged();
                                            }
                                        }
                                    }
                                } else {
                                    pageIndex = 0;
                                    chapterNum = 0;
                                }
                                if (pageCallback != null) {
                                    pageCallback.callBack(null);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // Going backward is the mirror image: the bitmaps rotate right, the
                            // old next bitmap is reused to draw the new previous page, and only
                            // the third slot is updated.
                            Bitmap bitmap = nextPageBitmap;
                            nextPageBitmap = currentPageBitmap;
                            currentPageBitmap = previousPageBitmap;
                            previousPageBitmap = bitmap;
                            try {
                                activity.getPageManager().movePrevious();
                                previousPageBitmap = drawPage(activity.getPageManager().getPreviousPage(), previousPageBitmap);
                            } catch (Exception e) {
                                e.printStackTrace();
                                previousPageBitmap = null;
                            }
                            if (previousPageBitmap != null) {
                                pageAnimation.setBitmaps(null, null, previousPageBitmap);
                            } else {
                                pageAnimation.setBitmaps(null, null, defaultBitmap);
                            }
                            try {
                                PageInfo currentPage = activity.getPageManager().getCurrentPage();
                                if (currentPage != null) {
                                    ChapterInfo currentInfo = currentPage.getChapterInfo();
                                    pageIndex = currentPage.index;
                                    if (currentInfo != null) {
                                        chapterNum = currentInfo.getChapterNum();
                                        currentInfo.getChapterType();
                                    } else {
                                        chapterNum = 0;
                                    }
                                    // Here the current chapter is compared with the chapter of the
                                    // following page, since that is the page just left. A missing
                                    // or zero chapter number on that page suppresses the change.
                                    if (chapterNum != 0) {
                                        PageInfo nextPage = activity.getPageManager().getNextPage();
                                        if (nextPage != null) {
                                            ChapterInfo nextInfo = nextPage.getChapterInfo();
                                            if (nextInfo != null) {
                                                otherChapterNum = nextInfo.getChapterNum();
                                            }
                                            if (!(otherChapterNum == 0 || chapterNum == otherChapterNum)) {
                                                activity.onChapterChanged();
                                            }
                                        }
                                    }
                                } else {
                                    pageIndex = 0;
                                    chapterNum = 0;
                                }

                                if (pageCallback != null) {
                                    pageCallback.callBack(null);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // The turn is reported to statistics only when the page index differs from
                        // the last one seen (-1 means none yet) and auto paging is off. For
                        // example, landing on index 5 after index 5 sends no event.
                        if ((lastPageIndex == -1 || lastPageIndex != pageIndex) && !activity.isAutoPaging()) {
                            StatisticsEvents.reportEventDefault("reader_pageTurning");
                        }
                        lastPageIndex = pageIndex;
                        if (activity != null) {
                            // The second argument is true only when a chapter number was found for
                            // the current page.
                            activity.onPageChanged(chapterNum, chapterNum != 0);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onAnimationEnd() {
                animating = false;
            }
        });
    }

    /**
     * Requests redraw of the GL surface view.
     */
    @Override
    public void requestRedraw(boolean z) {
        // When PatchProxy does not take the call, the flag is stored and one frame is requested.
        // Passing true makes onDrawFrame follow that frame with one more.
        if (!PatchProxy.proxy(new Object[]{new Byte(z ? (byte) 1 : (byte) 0)}, this,
                changeQuickRedirect, false, 7395, new Class[]{Boolean.TYPE},
                Void.TYPE).isSupported) {
            redrawPending = z;
            requestRender();
        }
    }

    /**
     * Draws the current frame.
     */
    @Override
    public synchronized void onDrawFrame(GL10 gl2) {
        if (PatchProxy.proxy(new Object[]{gl2}, this, changeQuickRedirect, false, 7396,
                new Class[]{GL10.class}, Void.TYPE).isSupported) {
            return;
        }

        try {
            // The background color is an ARGB int; each channel is divided by 255 to get the 0 to
            // 1 range GL expects. For example, red 128 becomes about 0.502.
            int bgColor = activity.getReaderSettings().getBgColor();
            gl2.glClearColor(((float) Color.red(bgColor)) / 255.0f, ((float) Color
                    .green(bgColor)) / 255.0f, ((float) Color.blue(bgColor)) / 255.0f,
                    ((float) Color.alpha(bgColor)) / 255.0f); // 设置清屏颜色值
            gl2.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT); // 清屏并把缓存区设为预设的颜色值
            // The modelview matrix is reset every frame, so transforms left by the previous draw
            // do not build up.
            gl2.glLoadIdentity();
            if (pageAnimation != null) {
                pageAnimation.draw(gl2);
            }
            activity.onPageDrawn();

            // A pending flag costs exactly one extra frame: the flag is cleared, then
            // requestRedraw(false) asks for a frame that will not repeat. updatePageState runs
            // only on a frame with no pending redraw.
            if (redrawPending) {
                redrawPending = false;
                requestRedraw(false);
            } else {
                updatePageState();
            }
        } catch (NullPointerException e) {
            // 忽略本帧的绘制错误
        } catch (OutOfMemoryError e2) {
            // 忽略本帧的绘制错误
        }
    }

    /**
     * Viewport is reset.
     */
    @Override
    public synchronized void onSurfaceChanged(GL10 gl2, int width, int height) {
        if (PatchProxy.proxy(new Object[]{gl2, width, height}, this, changeQuickRedirect, false,
                7397, new Class[]{GL10.class, Integer.TYPE, Integer.TYPE},
                Void.TYPE).isSupported) {
            return;
        }
        // The size passed in by GLSurfaceView is replaced: width always becomes the screen width,
        // and height is replaced only when the page layout uses the screen height.
        width = ScreenUtils.getScreenWidth();
        if (activity.getPageLayout().useScreenHeight) {
            // For example, a screen height of 2000 with a bottomInset of 100 gives 1900. If the
            // status bar is hidden both in the reader view and in the settings, statusBarHeight is
            // added back (60 gives 1960), then capped at maxHeight when that is nonzero (1950
            // gives 1950).
            height = ScreenUtils.getScreenHeight(getContext()) - activity.getPageLayout().bottomInset;
            if (!(activity.getReaderView() == null || activity.getReaderView().isStatusBarVisible()
                    || activity.getReaderSettings().isStatebar())) {
                height += activity.getPageLayout().statusBarHeight;
                if (activity.getPageLayout().maxHeight != 0 && height > activity.getPageLayout().maxHeight) {
                    height = activity.getPageLayout().maxHeight;
                }
            }
        }
        gl = gl2;
        gl2.glViewport(0, 0, width, height); // 设置视图窗口
        // f is the aspect ratio. With a width of 1080 and a height of 1920, f is 0.5625, so x runs
        // from -0.5625 to 0.5625 while y runs from -1 to 1, and the page keeps its proportions
        // instead of stretching.
        float f = ((float) width) / ((float) height);
        gl2.glMatrixMode(GL10.GL_PROJECTION);
        gl2.glLoadIdentity();
        GLU.gluOrtho2D(gl2, -f, f, -1.0f, 1.0f);
        gl2.glMatrixMode(GL10.GL_MODELVIEW);
        gl2.glLoadIdentity();
        // Refreshing the reader view and rebuilding the page bitmaps touch views, so they are
        // posted to the UI thread rather than run here on the GL thread.
        activity.runOnUiThread(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7402,
                        new Class[0], Void.TYPE).isSupported) {
                    activity.getReaderView().refresh(true, false);
                    resetBitmaps();
                    refreshBitmaps();
                    updatePageState();
                }
            }
        });
        // The old texture ids are deleted on the GL thread here, and a null texture or id array is
        // skipped.
        try {
            if (!(firstTexture == null || firstTexture.getTextureIds() == null)) {
                gl2.glDeleteTextures(1, firstTexture.getTextureIds(), 0);
            }
            if (!(secondTexture == null || secondTexture.getTextureIds() == null)) {
                gl2.glDeleteTextures(1, secondTexture.getTextureIds(), 0);
            }
            if (!(thirdTexture == null || thirdTexture.getTextureIds() == null)) {
                gl2.glDeleteTextures(1, thirdTexture.getTextureIds(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 尺寸变化时重新排版
        boolean sizeChanged = defaultBitmap != null && (width != defaultBitmap.getWidth()
                || height != defaultBitmap.getHeight());
        // A relayout is needed when the new size differs from either defaultBitmap or the stored
        // page layout. The layout takes the new size before applyBookSetting reads it.
        if (sizeChanged || width != activity.getPageLayout().width || height != activity.getPageLayout().height) {
            activity.getPageLayout().width = (float) width;
            activity.getPageLayout().height = (float) height;
            boolean firstLayout;
            // Only the first size change while the activity restores state counts as the first
            // layout. That layout is applied even if relayout is skipped or locked, but loadPages
            // is not called.
            if (surfaceChangeCount == 0 && activity.isRestoringState()) {
                firstLayout = true;
            } else {
                firstLayout = false;
            }
            // Because && binds tighter than ||, this reads as: (skipRelayout unset and layout not
            // locked) or firstLayout.
            if (!skipRelayout && !activity.layoutLocked || firstLayout) {
                // Content is marked not ready before the layout is applied, so the view does not
                // use pages laid out for the old size.
                setContentReady(false);
                activity.getPageLayout().applyBookSetting(activity.getReaderSettings(), height, true);
                if (!firstLayout) {
                    try {
                        loadPages(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            surfaceChangeCount++;
        }
        if (pageAnimation != null) {
            // The animation is told the new size on every surface change, even when no relayout
            // happened.
            pageAnimation.onSizeChanged(width, height);
        }
        // skipRelayout suppresses only one surface change, because it is cleared here every time.
        skipRelayout = false;
        // This makes the first frame after a resize ask for a second frame, so content rebuilt on
        // the UI thread gets drawn.
        redrawPending = true;
    }

    /**
     * Sets up the initial GL state.
     */
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        if (!PatchProxy
                .proxy(new Object[]{gl, config}, this, changeQuickRedirect, false, 7398,
                        new Class[]{GL10.class, EGLConfig.class},
                        Void.TYPE).isSupported) {
            // Black is only the initial clear color; onDrawFrame replaces it with the reader
            // background on every frame.
            gl.glShadeModel(GL10.GL_SMOOTH); // 设置阴影平滑模式
            gl.glClearColor(0, 0, 0, 1); // 设置清屏颜色值
            gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_FASTEST);
            gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);
            gl.glHint(GL10.GL_LINE_SMOOTH_HINT, GL10.GL_NICEST);
            gl.glHint(GL10.GL_POLYGON_SMOOTH_HINT, GL10.GL_NICEST);
            gl.glEnable(GL10.GL_LINE_SMOOTH);
            // With depth testing and face culling off, overlapping page quads appear in the order
            // they are drawn, and faces that point away from the viewer are still drawn.
            gl.glDisable(GL10.GL_DEPTH_TEST);
            gl.glDisable(GL10.GL_CULL_FACE);
        }
    }
}
