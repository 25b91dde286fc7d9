/*
 * Builds the header shown above a pulling list. It inflates its layout into itself, starts the
 * loading animation and keeps three label texts for the pull, release and refreshing states. The
 * owning view calls the show methods to swap the label, and the setters only store new texts for
 * the next show. setTheme switches colors, background and animation between theme 6 and every
 * other value. resetPullLabel retries on the main thread through ShowPullLabelTask when touching
 * the views throws.
 */
package com.tallatix.android.view.browser.customControls;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.util.AndroidRuntimeException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallatix.android.R;
import com.tallatix.android.ui.view.TDMainActivity;

public class PullToRefreshHeadLayout extends FrameLayout {

    static final int DEFAULT_HEIGHT = 150;
    final ImageView loadingImage;
    /**
     * 显示"下拉刷新"文案的文本控件
     */
    public final TextView labelView;
    public final TextView updateTimeView;
    private View separatorView;
    /**
     * Captured at construction so setTheme can restore the original time colors for any theme
     * other than 6.
     */
    private final ColorStateList updateTimeDefaultColors;
    private String releaseLabel;
    private String refreshingLabel;
    String pullLabel;
    /**
     * Replaced by setTheme whenever the image background changes, so it always refers to the
     * drawable on screen.
     */
    private AnimationDrawable animation;
    public PullToRefreshHeadLayout(final Context context, final int mode, final String releaseLabel, final String pullLabel, final String refreshingLabel) {
        super(context);

        LayoutInflater inflater = LayoutInflater.from(context);
        // Passing this as root attaches the inflated layout to this FrameLayout, and the view
        // returned is this layout.
        ViewGroup headerContainer = (ViewGroup) inflater.inflate(R.layout.pull_to_refresh_header, this);
        separatorView = headerContainer.findViewById(R.id.header_sep_line);
        labelView = (TextView) headerContainer.findViewById(R.id.pull_to_refresh_text);
        updateTimeView = (TextView) headerContainer.findViewById(R.id.pull_to_refresh_update_time);
        updateTimeDefaultColors = updateTimeView.getTextColors();
        loadingImage = (ImageView) headerContainer.findViewById(R.id.pull_to_refresh_image);
        // The image background must be an AnimationDrawable; it is started at once so it runs
        // while the header is visible.
        animation = (AnimationDrawable) loadingImage.getBackground();
        animation.start();
        this.releaseLabel = releaseLabel;
        this.pullLabel = pullLabel;
        this.refreshingLabel = refreshingLabel;
        //移除“最后更新：”文案
        updateTimeView.setVisibility(View.GONE);
        setBackgroundResource(R.color.book_order_color_btntext);
    }

    public void resetPullLabel(){
    	// Android throws an AndroidRuntimeException subclass when views are touched off the UI
    	// thread; the catch then posts the same call through TDMainActivity.instance's
    	// runOnUiThread.
    	try{
	        labelView.setText(pullLabel);
	        loadingImage.setVisibility(View.VISIBLE);
    	}catch(android.util.AndroidRuntimeException e){
    		try{
    			TDMainActivity.instance.runOnUiThread(new ShowPullLabelTask(this));	
    		}catch(Exception e2){
    			// A failed retry, for example when TDMainActivity.instance is null, is only
    			// printed; the label stays as it was.
    			e2.printStackTrace();
    		}
    	}

    }

    public void showReleaseLabel() {
        labelView.setText(releaseLabel);

    }

    /**
     * Set the last update time text
     */
    public void setRefreshTime(String text) {
        //将“最后更新：”文案去掉，再清空为空时自动隐藏“最后更新”区域
        if( text == null)
            updateTimeView.setVisibility(View.GONE);
        else {
            updateTimeView.setVisibility(View.VISIBLE);
            updateTimeView.setText("最后更新："+ text);
        }



    }


    /** 设置"下拉刷新"文案*/
    public void setPullLabel(String text) {
        // Stored only; labelView changes on the next showPullLabel or resetPullLabel call.
        pullLabel = text;
    }

    public void showRefreshingLabel() {
        labelView.setText(refreshingLabel);
    }

    /** 设置"载入中"文案*/
    public void setRefreshingLabel(String text) {
        refreshingLabel = text;
    }

    /** 设置"释放立即加载"文案*/
    public void setReleaseLabel(String releaseLabel) {
        this.releaseLabel = releaseLabel;
    }

    public void showPullLabel() {
        labelView.setText(pullLabel);
    }

    /**
     * 设置文案字体颜色
     * @param color
     */
    public void setTextColor(int color) {
        labelView.setTextColor(color);
    }

    /**
     * 设置颜色主题
     * @param theme
     */
    public void setTheme(int theme) {
        // Theme 6 selects the night colors and animation; any other value falls to the light set
        // below.
        if(6 == theme){
            updateTimeView.setTextColor(Color.parseColor("#726663"));
			setTextColor(Color.parseColor("#6E4940"));
			loadingImage.setBackgroundResource(R.drawable.anim_pulltorefresh_loading_animal_night);
			// Fetched again because setBackgroundResource replaced the drawable, so the old
			// animation is no longer on screen.
			animation = (AnimationDrawable) loadingImage.getBackground();
			animation.start();
			separatorView.setBackgroundColor(getResources().getColor(R.color.comment_detail_sep_night_background));

            setBackgroundResource(R.color.comment_background_night);
        }else{
            updateTimeView.setTextColor(updateTimeDefaultColors);
			setTextColor(Color.parseColor("#A56C5A"));
			loadingImage.setBackgroundResource(R.drawable.anim_pulltorefresh_loading_animal);
			animation = (AnimationDrawable) loadingImage.getBackground();
			animation.start();
			separatorView.setBackgroundColor(getResources().getColor(R.color.comment_detail_sep_light_background));
            setBackgroundResource(R.color.comment_background_light);
		}
    }

    /** Shows the pull label again from the main thread. */
    static final class ShowPullLabelTask implements Runnable {
        /**
         * The header to update; run calls resetPullLabel on it, which now runs on the main thread.
         */
        final PullToRefreshHeadLayout layout;

        ShowPullLabelTask(PullToRefreshHeadLayout layout) {
            this.layout = layout;
        }

        public void run() {
            layout.resetPullLabel();
        }
    }
}
