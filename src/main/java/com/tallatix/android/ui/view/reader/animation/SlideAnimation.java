/*
 * Animates a Canvas page turn in which a drag slides the current page sideways with its neighbour
 * beside it, and a tap cross-fades the current page into the neighbour. The touch handlers set
 * offsetX, shouldFinish and isTurningPage. Each onFrameUpdate call then starts a worker thread
 * that steps the scroller, updates offsetX or alpha and asks the listener to redraw. drawFrame
 * paints from those fields. onFlipCancel stops the loop early without a result; otherwise the
 * worker calls listener.onFlipComplete with true after a turn and false after a snap-back.
 */
package com.tallatix.android.ui.view.reader.animation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import javax.microedition.khronos.opengles.GL10;

public class SlideAnimation extends PageAnimation {

    private float offsetX = 0;

    private float downX = 0;

    /**
     * Release distance, a tenth of the width, below which the page returns to rest.
     */
    private float threshold = 0;

    private int duration = 200;

    private int alpha = 0;

    private Paint paint = new Paint();

    /**
     * True after a tap, choosing the cross-fade instead of the slide in onFrameUpdate and
     * drawFrame.
     */
    private boolean isTurningPage = false;

    public SlideAnimation(int width, int height){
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
        this.threshold = width/10.0F;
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
        // The redraw shows the current page alone, since running and dragging are both cleared.
        listener.onFrameUpdate();
    }

    @Override
    public void onTouchMove(float x, float y){
        dragging = true;
        offsetX = (x-downX);
        // Forward accepts only leftward movement and backward only rightward; movement the other
        // way pins the offset at 0.
        if(forward){
            if(offsetX > 0)offsetX = 0;
        }else{
            if(offsetX < 0)offsetX = 0;
        }
        // Redraws on every move, so the page follows the finger.
        listener.onFrameUpdate();
    }

    @Override
    public void onTouchUp(float x, float y){
        // The worker loops only while running is true, so it is set first.
        running = true;
        if(dragging){
            //拖动结束
            isTurningPage = false;
            // At width 1080, |offsetX| 60 is below 108 and snaps back, while 400 completes the
            // turn.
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
        Runnable mainLoopRunnable = new Runnable() {
            public void run() {
                try {
                    if (isTurningPage) {

                        //点击翻页
                        scroller.finish();
                        // Ramps alpha from 0 to 255 over the duration.
                        scroller.start(0, 255, duration);

                        while (running && scroller.tick()) {
                            alpha = (int) scroller.getValueA();
                            listener.onFrameUpdate();
                            Thread.sleep(1);
                        }
                        scroller.finish();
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
                        // A result goes out only if running survived the loop, that is,
                        // onFlipCancel was not called meanwhile.
                        if(running){
                            running = false;
                            listener.onFlipComplete(false);
                        }

                    } else {

                        //翻页拖动结束滑动
                        int dest;
                        // Completing slides one full width away: to -width forward, +width
                        // backward.
                        if(forward){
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
                // Current fades out as the neighbour fades in: at alpha 200, current is drawn at
                // 55 and the neighbour at 200.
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
            // The next page follows one width to the right: width 1080 and offsetX -500 draw
            // current at -500 and next at 580.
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
