/*
 * Drives a reader page turn on OpenGL with three page textures, either as a horizontal slide that
 * follows a drag or, after a release with no drag, as a crossfade. The touch callbacks record the
 * drag offset and on release start a ValueScroller. drawGl calls onFrameUpdate on each frame,
 * which advances the scroller and moves or fades the next and previous pages. When the run ends it
 * rotates the three page references, calls resetPages and reports to the listener. The flags
 * forward, dragging, running, animating and autoFlipping decide which branch each frame takes, and
 * onTouchDown clears them before each gesture.
 */
package com.tallatix.android.ui.view.reader.animation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import javax.microedition.khronos.opengles.GL10;

public class PageSlideAnimation extends PageAnimation {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Duration handed to every scroller start here, in milliseconds, because ValueScroller times
     * against System.currentTimeMillis.
     */
    public static long animationDuration = 20L;

    private int scrollOffset = 0;
    private float touchDownX = 0;
    /**
     * Minimum drag in pixels, a tenth of the width, for a release to slide on to the far edge
     * instead of back to zero; a 1080-pixel width gives 108.
     */
    private float flipThreshold = 0;
    /**
     * Rect of the current page; resetPages and onFlipComplete place the current page here.
     */
    private RectF activeRect = new RectF();
    /**
     * Rect of the next page, shifted horizontally by updateScrollPosition during a slide.
     */
    private RectF secondRect = new RectF();
    /**
     * Rect of the previous page, kept beside secondRect by updateScrollPosition.
     */
    private RectF thirdRect = new RectF();
    /**
     * Crossfade progress from 0 to 100, read from scroller value A.
     */
    private int progressPercent = 0;
    /**
     * True only while a crossfade started by a release without drag is running; drawGl and
     * onFrameUpdate branch on it.
     */
    private boolean autoFlipping = false;

    public PageSlideAnimation(int width, int height, PageTexture currPageTexture, PageTexture nextPageTexture,
            PageTexture prevPageTexture) {
        scroller = new ValueScroller();
        this.width = width;
        this.height = height;
        flipThreshold = width / 10f;
        this.currentPage = currPageTexture;
        this.nextPage = nextPageTexture;
        this.prevPage = prevPageTexture;
        resetPages();
    }

    private void resetPages() {
        // When a patch redirect handles this call, the method returns without running its body;
        // the same guard opens the other guarded methods.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6495, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The page spans 2 units from top to bottom and the width in proportion, so 1080 by 1920
        // gives a ratio of 0.5625 and left and right at -0.5625 and 0.5625.
        float ratio = (float) width / height;
        pageRect.top = 1;
        pageRect.bottom = -1;
        pageRect.left = -ratio;
        pageRect.right = ratio;
        activeRect.set(pageRect);
        // moves the current page's rect outside the visible area
        activeRect.top = 4;
        activeRect.bottom = 2;
        // The next and previous rects start over the visible page; a slide then shifts them
        // sideways.
        secondRect.set(pageRect);
        thirdRect.set(pageRect);
        // Each page gets setRect, then updateVertices, then updateBuffers, the same order used
        // everywhere here, so the new rect reaches the buffers that drawGl draws.
        currentPage.setRect(activeRect);
        currentPage.updateVertices();
        currentPage.updateBuffers();
        prevPage.setRect(pageRect);
        prevPage.updateVertices();
        prevPage.updateBuffers();
        nextPage.setRect(pageRect);
        nextPage.updateVertices();
        nextPage.updateBuffers();
    }

    @Override
    public void onSizeChanged(int width, int height) {
        if (PatchProxy.proxy(new Object[]{new Integer(width), new Integer(height)}, this, changeQuickRedirect, false, 6496, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        this.width = width;
        this.height = height;
        flipThreshold = width / 10;
        // Full alpha and no blending, so no crossfade state survives the resize.
        nextPage.alpha = 100;
        prevPage.alpha = 100;
        currentPage.alpha = 100;
        nextPage.blend = false;
        prevPage.blend = false;
        currentPage.blend = false;

        resetPages();

        if (currentPage != null) {
            // Reload runs after resetPages, when each page already has its rect for the new size.
            currentPage.reload();
        }
        if (nextPage != null) {
            nextPage.reload();
        }

        if (prevPage != null) {
            prevPage.reload();
        }
    }

    @Override
    public void onFlipComplete(boolean forward) {
        if (PatchProxy.proxy(new Object[]{new Byte(forward ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 6497, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        this.forward = forward;
        // A forward turn only lays the pages back on their rects; no references change.
        if (forward) {
            currentPage.setRect(activeRect);
            currentPage.updateVertices();
            currentPage.updateBuffers();

            prevPage.setRect(thirdRect);
            prevPage.updateVertices();
            prevPage.updateBuffers();

            nextPage.setRect(secondRect);
            nextPage.updateVertices();
            nextPage.updateBuffers();

        } else {

            if (autoFlipping) {
                // The two rotations together swap nextPage and prevPage and leave currentPage as
                // it was.
                PageTexture temp = currentPage;
                currentPage = nextPage;
                nextPage = prevPage;
                prevPage = temp;

                temp = currentPage;
                currentPage = prevPage;
                prevPage = temp;
            } else {
                // Current takes the previous page, previous takes the next page, and next takes
                // the old current page.
                PageTexture temp = currentPage;
                currentPage = prevPage;
                prevPage = nextPage;
                nextPage = temp;
            }

            prevPage.setRect(thirdRect);
            prevPage.updateVertices();
            prevPage.updateBuffers();

            nextPage.setRect(secondRect);
            nextPage.updateVertices();
            nextPage.updateBuffers();

            currentPage.setRect(activeRect);
            currentPage.updateVertices();
            currentPage.updateBuffers();
        }
    }

    @Override
    public void onTouchDown(float x, float y) {
        dragging = false;
        running = false;
        scrollOffset = 0;
        touchDownX = x;
        autoFlipping = false;
        progressPercent = 0;
        animating = false;
        nextPage.alpha = 100;
        prevPage.alpha = 100;
        currentPage.alpha = 100;
        nextPage.blend = false;
        prevPage.blend = false;
        currentPage.blend = false;
    }

    @Override
    public void onTouchMove(float x, float y) {
        // dragging is set true on each move, so onTouchUp takes the drag branch after any move.
        dragging = true;
        // Offset in pixels from the touch-down point; in a forward turn a drag from 500 to 380
        // gives -120, which is negated to 120, while a drag to the right is held at 0.
        scrollOffset = (int) (x - touchDownX);

        if (forward) {
            //scroll left
            if (scrollOffset > 0) {
                scrollOffset = 0;
            }
            scrollOffset = -scrollOffset;

        } else {
            //scroll right
            if (scrollOffset < 0) {
                scrollOffset = 0;
            }
        }

        // Capped at the width without the side margins, the farthest the page can slide.
        if (scrollOffset > width - margin.left - margin.right) {
            scrollOffset = (int) (width - margin.left - margin.right);
        }
    }

    @Override
    public void onTouchUp(float x, float y) {
        if (PatchProxy.proxy(new Object[]{new Float(x), new Float(y)}, this, changeQuickRedirect, false, 6498, new Class[]{Float.TYPE, Float.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        if (dragging) {
            // A positive offset means the drag moved the page the right way and the slide is
            // animated from where the finger left it.
            if (scrollOffset > 0) {
                dragging = false;
                running = true;
                animating = true;

                scroller.finish();

                // With threshold 108, an offset of 120 slides on to the far edge and 80 slides
                // back to 0; shouldFinish is false for the first and true for the second.
                if (scrollOffset >= flipThreshold) {
                    scroller.start(scrollOffset, width - (int) (margin.left + margin.right), (int) animationDuration);
                    shouldFinish = false;
                    //取消翻页
                } else {
                    scroller.start(scrollOffset, 0, (int) animationDuration);
                    shouldFinish = true;
                }
            } else {
                dragging = false;
                animating = false;
                running = false;
                progressPercent = 100;
                scroller.finish();
                autoFlipping = false;
                needsNotify = false;
                if (!forward) {
                    PageTexture temp = currentPage;
                    currentPage = nextPage;
                    nextPage = prevPage;
                    prevPage = temp;
                }
                nextPage.alpha = 100;
                prevPage.alpha = 100;
                currentPage.alpha = 100;
                nextPage.blend = false;
                prevPage.blend = false;
                currentPage.blend = false;
                resetPages();
                listener.onFlipCancel();
            }

        } else {

            // A release without any move starts the crossfade: onFlipComplete lays out the pages,
            // the previous page starts invisible, and the scroller counts 0 to 100 as percent.
            running = true;
            animating = true;
            autoFlipping = true;
            onFlipComplete(forward);
            nextPage.alpha = 100;
            prevPage.alpha = 0;
            currentPage.alpha = 100;
            nextPage.blend = true;
            prevPage.blend = true;
            currentPage.blend = true;

            scroller.finish();
            scroller.start(0, 100, (int) animationDuration);
        }

        // Asks the listener for a frame so drawGl, and with it onFrameUpdate, runs.
        listener.onFrameUpdate();
    }

    @Override
    public void onFlipCancel() {
        // Only stops the run; the next onFrameUpdate then ends whichever animation is active.
        running = false;
    }

    @Override
    public void onFrameUpdate() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6500, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Runs once per drawn frame through drawGl; nothing happens until a release sets
        // animating.
        if (animating) {

            if (autoFlipping) {
                if (running) {
                    needsNotify = false;
                    if (scroller.tick()) {
                        // At 40 percent the next page is drawn at alpha 60 and the previous page
                        // at alpha 40.
                        progressPercent = (int) scroller.getValueA();
                        nextPage.alpha = 100 - progressPercent;
                        prevPage.alpha = progressPercent;
                        nextPage.updateBuffers();
                        prevPage.updateBuffers();
                        listener.onFrameUpdate();
                    } else {
                        // tick returns false only on the call after the scroller finished, so the
                        // last frame is drawn at the end value first.
                        running = false;
                    }
                }

                if (!running) {
                    progressPercent = 100;
                    scroller.finish();
                    dragging = false;
                    animating = false;
                    autoFlipping = false;

                    PageTexture tmp;
                    // A forward fade makes the next page current; a backward fade swaps next and
                    // previous back.
                    if (forward) {
                        tmp = currentPage;
                        currentPage = nextPage;
                        nextPage = prevPage;
                        prevPage = tmp;
                    } else {
                        tmp = nextPage;
                        nextPage = prevPage;
                        prevPage = tmp;
                    }
                    nextPage.alpha = 100;
                    prevPage.alpha = 100;
                    currentPage.alpha = 100;
                    nextPage.blend = false;
                    prevPage.blend = false;
                    currentPage.blend = false;
                    resetPages();
                    listener.onFrameUpdate();
                    // needsNotify makes the next drawGl call listener.onFlipCancel once, after
                    // this frame has been drawn.
                    listener.onFlipComplete(true);
                    needsNotify = true;
                }

            } else {
                if (running) {
                    needsNotify = false;

                    if (scroller.tick()) {
                        scrollOffset = (int) scroller.getValueA();
                        updateScrollPosition();

                    } else {
                        running = false;
                    }
                }

                if (!running) {
                    scroller.finish();
                    dragging = false;
                    animating = false;

                    PageTexture tmp;
                    // Rotation happens for a backward slide that returned to zero and for a
                    // forward slide that reached the far edge.
                    if (shouldFinish && !forward) {
                        tmp = currentPage;
                        currentPage = nextPage;
                        nextPage = prevPage;
                        prevPage = tmp;

                    } else if (!shouldFinish && forward) {
                        tmp = currentPage;
                        currentPage = nextPage;
                        nextPage = prevPage;
                        prevPage = tmp;
                    }

                    resetPages();
                    // Reports true when the slide reached the far edge, since shouldFinish is
                    // false there.
                    listener.onFlipComplete(!shouldFinish);
                    listener.onFlipCancel();
                    needsNotify = false;
                }
            }
        }
    }

    private void updateScrollPosition() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6499, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Converts pixels into page units, where the height spans 2; with height 1920, an offset
        // of 480 and no right margin this gives 0.5.
        float offset = (scrollOffset + margin.right) * 2f / height;
        if (forward) {
            // Forward: the next page moves left by the offset.
            secondRect.left = pageRect.left - offset;
            secondRect.right = pageRect.right - offset;
            nextPage.setRect(secondRect);
            nextPage.updateVertices();
            nextPage.updateBuffers();
            thirdRect.left = secondRect.right;
            // right times 3 minus offset is one page width past secondRect.right, so the previous
            // page stays joined to the right of the next page.
            thirdRect.right = pageRect.right * 3 - offset;
            prevPage.setRect(thirdRect);
            prevPage.updateVertices();
            prevPage.updateBuffers();
        } else {

            // Backward: the next page sits one page width to the left of the previous page, and
            // both move right by the offset.
            secondRect.left = pageRect.left * 3 + offset;
            secondRect.right = pageRect.left + offset;
            nextPage.setRect(secondRect);
            nextPage.updateVertices();
            nextPage.updateBuffers();
            thirdRect.left = pageRect.left + offset;
            thirdRect.right = pageRect.right + offset;
            prevPage.setRect(thirdRect);
            prevPage.updateVertices();
            prevPage.updateBuffers();
        }
        listener.onFrameUpdate();
    }

    @Override
    public void drawGl(GL10 gl) {
        if (PatchProxy.proxy(new Object[]{gl}, this, changeQuickRedirect, false, 6501, new Class[]{GL10.class}, Void.TYPE).isSupported) {
            return;
        }
        // Advances the animation before drawing, so each frame shows the state of its own tick.
        onFrameUpdate();
        // During a crossfade only the previous and next pages are drawn, previous first, with
        // blending on so their alpha values mix.
        if (autoFlipping) {
            gl.glDisable(GL10.GL_DEPTH_TEST);
            gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
            gl.glEnable(GL10.GL_BLEND);
            gl.glEnable(GL10.GL_TEXTURE_2D);
            gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
            gl.glEnableClientState(GL10.GL_COLOR_ARRAY);

            if (prevPage != null) {
                prevPage.draw(gl);
            }
            if (nextPage != null) {
                nextPage.draw(gl);
            }

            gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
            gl.glDisable(GL10.GL_BLEND);
            gl.glDisable(GL10.GL_TEXTURE_2D);
            gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
            gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
        } else {
            // The current page is drawn too, though resetPages keeps its rect above the visible
            // range.
            if (currentPage != null) {
                currentPage.draw(gl);
            }
            if (prevPage != null) {
                prevPage.draw(gl);
            }
            if (nextPage != null) {
                nextPage.draw(gl);
            }
        }

        // Consumed here so listener.onFlipCancel runs after the final crossfade frame has been
        // drawn, and only once.
        if (needsNotify) {
            needsNotify = false;
            listener.onFlipCancel();
        }

    }

    @Override
    public void setBitmaps(Bitmap bitmap1, Bitmap bitmap2, Bitmap bitmap3) {
        if (PatchProxy.proxy(new Object[]{bitmap1, bitmap2, bitmap3}, this, changeQuickRedirect, false, 6502, new Class[]{Bitmap.class, Bitmap.class, Bitmap.class}, Void.TYPE).isSupported) {
            return;
        }

        // bitmap1 goes to the next page, bitmap2 to the current page and bitmap3 to the previous
        // page; a null bitmap leaves that page as it was.
        if (nextPage != null && bitmap1 != null) {
            nextPage.setBitmap(bitmap1);
            nextPage.setTextureRect((RectF) null);
        }
        if (currentPage != null && bitmap2 != null) {
            currentPage.setBitmap(bitmap2);
            currentPage.setTextureRect((RectF) null);
        }
        if (prevPage != null && bitmap3 != null) {
            prevPage.setBitmap(bitmap3);
            prevPage.setTextureRect((RectF) null);
        }
    }

    @Override
    public void drawFrame(Canvas canvas, Bitmap bitmap1, Bitmap bitmap2, Bitmap bitmap3) {

    }

    @Override
    public synchronized void release() {
        secondRect = null;
        thirdRect = null;
    }

}
