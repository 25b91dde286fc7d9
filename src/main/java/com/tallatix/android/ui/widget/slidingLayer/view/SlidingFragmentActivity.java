/*
 * Routes the activity's content into a SlidingMenu created on first use, so content and menu views
 * both end up inside it. Every public method goes through getSlidingMenu, which installs the menu
 * as the window content the first time it is called.
 */
package com.tallatix.android.ui.widget.slidingLayer.view;

import android.view.View;
import android.view.ViewGroup;

import com.tallatix.android.ui.theme.daynight.DayNightNormalView;
import com.tallatix.android.ui.view.base.BaseActivity;
import com.tallatix.android.ui.widget.slidingLayer.SlidingMenu;

/** Activity whose content sits above a {@link SlidingMenu}; the menu is set with setBehindContentView. */
public class SlidingFragmentActivity extends BaseActivity {
    private SlidingMenu slidingMenu;

    public SlidingMenu getSlidingMenu() {
        // Created lazily, so the first call from any method here installs it; super.setContentView
        // is used because this class's own override would put the menu into itself.
        if (slidingMenu == null) {
            slidingMenu = new SlidingMenu(this);
            // The day/night view over the menu and the content, as BaseActivity.setContentView lays one over other screens.
            iDayNight = new DayNightNormalView(this);
            slidingMenu.addView((View) iDayNight);
            super.setContentView(slidingMenu, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return slidingMenu;
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        // The params are not used; the content always fills the menu's content container.
        getSlidingMenu().setContent(view);
    }

    public void setBehindContentView(int layoutResID) {
        // Inflated without a parent, so the root's layout size attributes are not applied; setMenu
        // sets the width and height instead.
        setBehindContentView(getLayoutInflater().inflate(layoutResID, null));
    }

    public void setBehindContentView(View view) {
        getSlidingMenu().setMenu(view);
    }

    public void setSlidingEnabled(boolean enabled) {
        getSlidingMenu().setSlidingEnabled(enabled);
    }

    public void toggle() {
        getSlidingMenu().toggle();
    }

    public void showMenu() {
        getSlidingMenu().showMenu();
    }

    public void showContent() {
        getSlidingMenu().showContent();
    }
}
