/*
 * Drives an OpenGL page turn by moving three page textures between a rectangle outside the page's
 * vertical range and rectangles that slide sideways. A drag shifts the neighbouring pages by the
 * finger offset through updateDragRects. On release, a scroller carries that offset either to the
 * full content width or back to zero. A tap instead cross-fades the two neighbours through their
 * alpha percentages. drawGl calls onFrameUpdate before drawing, so each rendered frame advances
 * the animation one tick. When an animation ends, the page references are rotated, resetRects
 * rebuilds every rectangle and the listener learns whether the flip completed.
 */
package com.tallatix.android.ui.view.reader.animation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

import javax.microedition.khronos.opengles.GL10;

/**
 * 翻页动画
 */
public class CurlAnimation extends PageAnimation {

    /**
     * Drag distance in pixels, measured in the turn direction: onTouchMove keeps it non-negative
     * and caps it at the content width.
     */
    private int dragOffset = 0;

    private float downX = 0;

    /**
     * Minimum release distance that completes a flip, a tenth of the width: 108 at 1080 pixels.
     */
    private float threshold = 0;

    /**
     * The current page rests on foldRect, while next and prev use leftRect and rightRect during
     * drags and taps.
     */
    private RectF foldRect = new RectF();
    private RectF leftRect = new RectF();
    private RectF rightRect = new RectF();
    /**
     * Drag releases use animDuration, and the tap cross-fade uses resetDuration.
     */
    protected long animDuration = 200;
    protected long resetDuration = AnimationConfig.FADE_DURATION;

    private int progress = 0;
    /**
     * Selects the cross-fade branch in onFrameUpdate and drawGl instead of the drag branch.
     */
    private boolean isTapFlip = false;

    public CurlAnimation(int width, int height, PageTexture current, PageTexture next, PageTexture prev) {
        super();

        scroller = new ValueScroller();

        this.width = width;
        this.height = height;

        threshold = width / 10.0F;

        this.currentPage = current;
        this.nextPage = next;
        this.prevPage = prev;

        resetRects();
    }

    private void resetRects() {
        // Height is normalised to 2 units, from 1 to -1, and width to 2*width/height units:
        // 1080x1920 gives left -0.5625 and right 0.5625.
        float whRatio = (float) width / height;
        // 设置pageRect的宽高比例
        pageRect.top = 1;
        pageRect.bottom = -1;
        pageRect.left = -whRatio;
        pageRect.right = whRatio;

        // foldRect keeps the page width but spans y from 2 to 4, outside pageRect's 1 to -1, so
        // the current page is moved off the page area.
        foldRect.set(pageRect);
        foldRect.top = 4;
        foldRect.bottom = 2;

        // Only top and bottom come from here; updateDragRects rewrites the left and right edges.
        leftRect.set(pageRect);
        rightRect.set(pageRect);
        // Every bounds change is followed by buildVertices and then update, as in the other places
        // below.
        currentPage.setBounds(foldRect);
        currentPage.buildVertices();
        currentPage.update();

        prevPage.setBounds(pageRect);
        prevPage.buildVertices();
        prevPage.update();

        nextPage.setBounds(pageRect);
        nextPage.buildVertices();
        nextPage.update();
    }

    @Override
    public void setBitmaps(Bitmap next, Bitmap cur, Bitmap prev) {
        // Bitmaps are matched by position: the first goes to nextPage and the third to prevPage. A
        // null bitmap leaves that texture unchanged.
        if (nextPage != null && next != null) {
            nextPage.setBitmap(next);
            nextPage.setTextureRect((RectF) null);
        }

        if (currentPage != null && cur != null) {
            currentPage.setBitmap(cur);
            currentPage.setTextureRect((RectF) null);
        }

        if (prevPage != null && prev != null) {
            prevPage.setBitmap(prev);
            prevPage.setTextureRect((RectF) null);
        }
    }

    @Override
    public void drawFrame(Canvas c, Bitmap next, Bitmap cur, Bitmap prev) {
    }

    @Override
    public void onSizeChanged(int width, int height) {
        // Recomputes the threshold, cancels any fade, rebuilds the rectangles for the new aspect
        // ratio and reloads each texture.
        this.width = width;
        this.height = height;
        this.threshold = width / 10.0F;

        nextPage.alphaPercent = 100;
        prevPage.alphaPercent = 100;
        currentPage.alphaPercent = 100;

        nextPage.fading = false;
        prevPage.fading = false;
        currentPage.fading = false;

        resetRects();

        if (currentPage != null) {
            currentPage.reloadTexture();
        }

        if (nextPage != null) {
            nextPage.reloadTexture();
        }

        if (prevPage != null) {
            prevPage.reloadTexture();
        }
    }

    @Override
    public void onFlipComplete(boolean forward) {
        // Swap Page
        this.forward = forward;
        if (forward) {

            // Tap layout: current on foldRect, prev on rightRect, next on leftRect.
            currentPage.setBounds(foldRect);
            currentPage.buildVertices();
            currentPage.update();

            prevPage.setBounds(rightRect);
            prevPage.buildVertices();
            prevPage.update();

            nextPage.setBounds(leftRect);
            nextPage.buildVertices();
            nextPage.update();

        } else {

            // Net effect swaps next and prev: (current, next, prev) = (c, n, p) becomes (n, p, c)
            // and then (c, p, n).
            if (isTapFlip) {
                PageTexture tmp = currentPage;
                currentPage = nextPage;
                nextPage = prevPage;
                prevPage = tmp;

                tmp = currentPage;
                currentPage = prevPage;
                prevPage = tmp;
            } else {
                // (c, n, p) becomes (p, c, n), so the former previous page becomes current.
                PageTexture tmp = currentPage;
                currentPage = prevPage;
                prevPage = nextPage;
                nextPage = tmp;
            }

            prevPage.setBounds(rightRect);
            prevPage.buildVertices();
            prevPage.update();

            nextPage.setBounds(leftRect);
            nextPage.buildVertices();
            nextPage.update();

            currentPage.setBounds(foldRect);
            currentPage.buildVertices();
            currentPage.update();
        }
    }

    @Override
    public void onTouchDown(float x, float y) {
        // Clears the phase flags and any fade left by an interrupted animation, so a new gesture
        // starts opaque at zero offset.
        dragging = false;
        running = false;
        dragOffset = 0;
        downX = x;
        isTapFlip = false;
        progress = 0;
        animating = false;
        nextPage.alphaPercent = 100;
        prevPage.alphaPercent = 100;
        currentPage.alphaPercent = 100;

        nextPage.fading = false;
        prevPage.fading = false;
        currentPage.fading = false;
    }

    @Override
    public void onTouchMove(float x, float y) {
        dragging = true;
        // Down at 800 and moved to 500 gives -300. Forward keeps it and negates it to 300;
        // backward clamps it to 0.
        dragOffset = (int) (x - downX);

        // pull to left
        if (forward) {
            if (dragOffset > 0) {
                dragOffset = 0;
            }

            dragOffset = -dragOffset;
        } // pull to right
        else if (dragOffset < 0) {
            dragOffset = 0;
        }

        if (dragOffset > width - margin.left - margin.right) {
            dragOffset = (int) (width - margin.left - margin.right);
        }

        updateDragRects();
    }

    @Override
    public void onTouchUp(float x, float y) {
        if (dragging) {
            if (dragOffset > 0) {
                dragging = false;
                running = true;
                animating = true;
                scroller.finish();
                // With a threshold of 108, a 300 release runs on to the content width with
                // shouldFinish false. A 50 release runs back to 0 with shouldFinish true.
                if (dragOffset >= threshold) {
                    scroller.start(dragOffset, width - (int) (margin.left + margin.right), (int) animDuration);
                    shouldFinish = false;
                } else {
                    scroller.start(dragOffset, 0, (int) animDuration);
                    shouldFinish = true;
                }
            } else {
                // A drag that never moved in the turn direction cancels at once: flags reset,
                // backward rotates the pages, the rectangles are rebuilt and onFlipCancel is sent.
                dragging = false;
                animating = false;
                running = false;
                progress = 100;
                scroller.finish();
                isTapFlip = false;
                needsNotify = false;

                if (!forward) {
                    PageTexture tmp = currentPage;
                    currentPage = nextPage;
                    nextPage = prevPage;
                    prevPage = tmp;
                }

                nextPage.alphaPercent = 100;
                prevPage.alphaPercent = 100;
                currentPage.alphaPercent = 100;
                nextPage.fading = false;
                prevPage.fading = false;
                currentPage.fading = false;
                resetRects();
                listener.onFlipCancel();
            }
        } else {
            // Tap: prev starts fully transparent and the scroller counts from 0 to 100 for the
            // fade applied in onFrameUpdate.
            running = true;
            animating = true;
            isTapFlip = true;
            onFlipComplete(forward);
            nextPage.alphaPercent = 100;
            prevPage.alphaPercent = 0;
            currentPage.alphaPercent = 100;
            nextPage.fading = true;
            prevPage.fading = true;
            currentPage.fading = true;
            scroller.finish();
            scroller.start(0, 100, (int) resetDuration);
        }

        // Every release requests a redraw, so drawGl runs and starts ticking the scroller.
        listener.onFrameUpdate();
    }

    private void updateDragRects() {
        // pageRect spans 2 units over height pixels, so this converts at 2/height units per pixel:
        // height 1920, dragOffset 300 and margin.right 0 give 0.3125.
        float percent = 2 * (float) (dragOffset + margin.right) / height;

        if (forward) {
            // update Left
            leftRect.left = pageRect.left - percent;
            leftRect.right = pageRect.right - percent;

            nextPage.setBounds(leftRect);
            nextPage.buildVertices();
            nextPage.update();

            // update right
            rightRect.left = leftRect.right;
            rightRect.right = 3 * pageRect.right - percent;

            prevPage.setBounds(rightRect);
            prevPage.buildVertices();
            prevPage.update();
        } else {
            // update Left
            leftRect.left = pageRect.left * 3 + percent;
            leftRect.right = pageRect.left + percent;

            nextPage.setBounds(leftRect);
            nextPage.buildVertices();
            nextPage.update();

            // update right
            rightRect.left = pageRect.left + percent;
            rightRect.right = pageRect.right + percent;

            prevPage.setBounds(rightRect);
            prevPage.buildVertices();
            prevPage.update();
        }

        listener.onFrameUpdate();
    }

    @Override
    public void onFlipCancel() {
        // Clears only running; while animating is still set, the next onFrameUpdate runs its
        // ending branch.
        running = false;
    }

    @Override
    public void onFrameUpdate() {
        if (animating) {
            if (isTapFlip) {
                if (running) {
                    needsNotify = false;
                    if (scroller.tick()) {
                        progress = (int) scroller.getValueA();
                        // At progress 40, next is drawn at 60 percent and prev at 40.
                        nextPage.alphaPercent = 100 - progress;
                        prevPage.alphaPercent = progress;
                        nextPage.update();
                        prevPage.update();
                        listener.onFrameUpdate();
                    } else {
                        running = false;
                    }
                }

                if (!running) {
                    progress = 100;
                    scroller.finish();
                    dragging = false;
                    animating = false;
                    isTapFlip = false;

                    // Forward makes the former next page current; backward swaps next and prev
                    // back after the exchange made in onFlipComplete.
                    if (forward) {
                        PageTexture tmp = currentPage;
                        currentPage = nextPage;
                        nextPage = prevPage;
                        prevPage = tmp;
                    } else {
                        PageTexture tmp = nextPage;
                        nextPage = prevPage;
                        prevPage = tmp;
                    }

                    nextPage.alphaPercent = 100;
                    prevPage.alphaPercent = 100;
                    currentPage.alphaPercent = 100;
                    nextPage.fading = false;
                    prevPage.fading = false;
                    currentPage.fading = false;
                    resetRects();

                    listener.onFrameUpdate();
                    listener.onFlipComplete(true);
                    // drawGl sends onFlipCancel once this frame has been drawn.
                    needsNotify = true;
                }

            } else {

                if (running) {
                    needsNotify = false;

                    if (scroller.tick()) {
                        // The scroller value becomes the drag offset, so the release continues the
                        // drag geometry.
                        dragOffset = (int) scroller.getValueA();
                        updateDragRects();
                    } else {
                        running = false;
                    }
                }

                if (!running) {
                    scroller.finish();
                    dragging = false;
                    animating = false;

                    // The former next page becomes current when a forward flip completes or a
                    // backward flip snaps back; other outcomes keep the references.
                    if (this.shouldFinish && !forward) {
                        PageTexture tmp = currentPage;
                        currentPage = nextPage;
                        nextPage = prevPage;
                        prevPage = tmp;
                    } else if (!this.shouldFinish && forward) {
                        PageTexture tmp = currentPage;
                        currentPage = nextPage;
                        nextPage = prevPage;
                        prevPage = tmp;
                    }

                    resetRects();
                    listener.onFlipComplete(!shouldFinish);
                    listener.onFlipCancel();
                    needsNotify = false;
                }
            }
        }
    }

    @Override
    public synchronized void release() {
        rightRect = leftRect = null;
    }

    @Override
    public void drawGl(GL10 gl) {
        // Steps the animation first, so the frame shows the state just computed.
        onFrameUpdate();

        if (isTapFlip) {
            // The cross-fade draws only prev and next with blending, texturing and client arrays
            // turned on, then turns them off again. The drag path draws all three pages with the
            // GL state already set.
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

        if (needsNotify) {
            needsNotify = false;
            listener.onFlipCancel();
        }
    }
}
