/*
 * Animates a Canvas page turn by sliding the current page sideways with its neighbour beside it,
 * or, on a tap, by cross-fading the current page into the neighbour. Touch handlers record the
 * offset and choose the outcome. onFrameUpdate then starts a worker thread that steps the
 * scroller, writes offsetX or alpha and requests redraws, while drawFrame reads those fields to
 * paint. Clearing running through onFlipCancel stops the worker before it reports; otherwise it
 * ends with listener.onFlipComplete, true for a finished turn and false for a snap-back.
 */
package com.tallatix.android.ui.view.reader.animation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import javax.microedition.khronos.opengles.GL10;

public class ScrollAnimation extends PageAnimation {

    /**
     * Signed page shift in pixels; onTouchMove clamps it to at most 0 when going forward and at
     * least 0 when going backward.
     */
    private float offsetX = 0;

    private float downX = 0;

    private float threshold = 0;

    private int duration = 50;

    /**
     * Fade level from 0 to 255, written by the worker thread and read by drawFrame.
     */
    private int alpha = 0;

    private Paint paint = new Paint();

    private boolean isTurningPage = false;

    public ScrollAnimation(int width, int height){
        super();

        scroller = new ValueScroller();

        this.width = width;
        this.height = height;
        this.threshold = width/10.0F;
    }

    @Override
    public void setBitmaps(Bitmap prev, Bitmap current, Bitmap next){}

    @Override
    public void onSizeChanged(int width, int height){
        this.width = width;
        this.height = height;
        this.threshold = width/10;
    }

    @Override
    public void onFlipComplete(boolean forward){
        this.forward = forward;
    }

    @Override
    public void onTouchDown(float x, float y){
        dragging = false;
        running = false;
        isTurningPage = false;
        offsetX = 0;
        downX = x;
        // With running and dragging both false, this redraw paints the current page at rest.
        listener.onFrameUpdate();
    }

    @Override
    public void onTouchMove(float x, float y){
        // Mark the gesture as a drag so onTouchUp takes the drag-release branch.
        dragging = true;
        offsetX = (x-downX);
        if(forward){
            if(offsetX > 0)offsetX = 0;
        }else{
            if(offsetX < 0)offsetX = 0;
        }
    }

    @Override
    public void onTouchUp(float x, float y){
        // Set before the worker starts, because its loops run only while running is true.
        running = true;
        if(dragging){
            //拖动结束
            isTurningPage = false;
            // At width 1080 the threshold is 108: a release at -50 snaps back, and one at -300
            // completes.
            if(Math.abs(offsetX) < threshold){
                shouldFinish = true;
            }else{
                shouldFinish = false;
            }
            dragging = false;
            onFrameUpdate();
        }else{
            //点击翻页
            shouldFinish = false;
            isTurningPage = true;
            alpha = 0;
            paint.setAlpha(255-alpha);
            onFrameUpdate();
        }
    }

    @Override
    public void onFlipCancel(){
        running = false;
    }

    @Override
    public void onFrameUpdate(){
        // Each call starts its own thread, and listener callbacks made in it run on that thread.
        Runnable mainLoopRunnable = new Runnable() {
            public void run() {
                try {
                    if (isTurningPage) {

                        //点击翻页
                        scroller.finish();
                        scroller.start(0, 255, duration);

                        while (running && scroller.tick()) {
                            alpha = (int) scroller.getValueA();
                            listener.onFrameUpdate();
                            Thread.sleep(1);
                        }
                        scroller.finish();
                        // Reports only if onFlipCancel did not clear running during the loop.
                        if(running){
                            running = false;
                            listener.onFlipComplete(true);
                        }

                    } else if (shouldFinish) {

                        //翻页取消并回弹
                        scroller.finish();
                        scroller.start((int) offsetX, 0, duration);

                        while (running && scroller.tick()) {
                            scroller.tick();
                            offsetX = (float) scroller.getValueA();
                            listener.onFrameUpdate();
                            Thread.sleep(1);
                        }
                        scroller.finish();
                        if(running){
                            running = false;
                            listener.onFlipComplete(false);
                        }

                    } else {

                        //翻页拖动结束滑动
                        int dest;
                        if(forward){
                            // A finished turn moves the page one full width off screen: -width
                            // forward, +width backward.
                            dest = -width;
                        }else{
                            dest = width;
                        }
                        scroller.finish();
                        scroller.start((int) offsetX, dest, duration);

                        while (running && scroller.tick()) {
                            offsetX = (float) scroller.getValueA();
                            listener.onFrameUpdate();
                            Thread.sleep(1);
                        }
                        scroller.finish();

                        if(running){
                            running = false;
                            listener.onFlipComplete(true);
                        }
                    }
                } catch (Exception e) {
                    // An exception, including an interrupted sleep, ends the animation with no
                    // callback.
                    e.printStackTrace();
                }
            }
        };
        Thread thread = new Thread(mainLoopRunnable);
        thread.start();
    }

    @Override
    public void drawFrame(Canvas c, Bitmap prev, Bitmap current, Bitmap next){
        if(!running && !dragging){
            c.drawBitmap(current, 0,0,null);
            return;
        }
        if(isTurningPage){
            if(forward){
                // At alpha 100, current is drawn at 155 and the neighbour at 100.
                paint.setAlpha(255-alpha);
                c.drawBitmap(current, 0, 0, paint);
                paint.setAlpha(alpha);
                c.drawBitmap(next, 0, 0, paint);
            }else{
                paint.setAlpha(255 - alpha);
                c.drawBitmap(current, 0, 0, paint);
                paint.setAlpha(alpha);
                c.drawBitmap(prev, 0, 0, paint);
            }
            return;
        }
        float curdy = offsetX;
        if(forward){
            c.drawBitmap(current, curdy,0,null);
            // The neighbour is drawn one width beside the page: width 1080 and offsetX -300 put
            // current at -300 and next at 780.
            c.drawBitmap(next, curdy+width,0,null);
        }else{
            c.drawBitmap(current, curdy,0,null);
            c.drawBitmap(prev, curdy-width,0,null);
        }
    }

    @Override
    public void drawGl(GL10 gl){}

    @Override
    public void release(){}
}
