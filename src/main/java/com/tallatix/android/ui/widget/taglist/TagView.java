/*
 * One tag chip: inflates layout_tag_view into this LinearLayout and shows a text plus an optional
 * icon. setTagType picks the icon, the border and text colors, and a 6dp rounded 0.5dp outline
 * from the type constants. Pressing the chip dims it to half opacity.
 */
package com.tallatix.android.ui.widget.taglist;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tallatix.android.R;
import com.tallatix.android.common.util.ConvertUtils;

/**
 * 搜索展示的 tag
 */

public class TagView extends LinearLayout {

    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * setTagType matches these values. TYPE_TAG and TYPE_PLAIN have no case of their own and fall
     * to the default branch.
     */
    public static final int TYPE_AUTHOR = 1;//作者
    public static final int TYPE_TAG = 2;
    public static final int TYPE_PLAIN = 3;
    public static final int TYPE_HIGHLIGHT = 4;//高亮
    public static final int TYPE_TIP = 5;//搜索提示

    /**
     * One drawable per view, changed in place on every setTagType call, so a recycled view takes
     * on its new colors.
     */
    private GradientDrawable background = new GradientDrawable();

    private TextView tagText;
    private ImageView iconView;

    public TagView(Context context) {
        this(context, null);
    }

    public TagView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews();
    }

    private void initViews() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9412, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Adds the layout's children to this view; the layout must contain views with the ids icon
        // and tag.
        inflate(getContext(), R.layout.layout_tag_view, this);

        iconView = (ImageView) findViewById(R.id.icon);
        tagText = (TextView) findViewById(R.id.tag);
    }

    @Override
    public void setPressed(boolean pressed) {
        if (PatchProxy.proxy(new Object[]{new Byte(pressed ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 9413, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        super.setPressed(pressed);
        // Half opacity while pressed, full opacity when released.
        setAlpha(pressed ? 0.5f : 1.0f);
    }

    public void setTagText(String text) {
        if (PatchProxy.proxy(new Object[]{text}, this, changeQuickRedirect, false, 9414, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        tagText.setText(text);
    }

    public void setTagType(int type) {
        if (PatchProxy.proxy(new Object[]{new Integer(type)}, this, changeQuickRedirect, false, 9415, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }

        // The defaults apply to every type except TYPE_HIGHLIGHT, including unknown values.
        int bgColor = R.color.tag_background_color;
        int textColor = R.color.tag_text_color;

        switch (type) {
            case TYPE_AUTHOR:   //作者
                // Each branch sets the icon's visibility explicitly, so a recycled view never
                // keeps an icon from its earlier type.
                iconView.setImageResource(R.drawable.icon_search_author);
                iconView.setVisibility(VISIBLE);
                break;

            case TYPE_HIGHLIGHT:    //高亮显示
                iconView.setVisibility(GONE);
                // Highlight uses one color for both the outline and the text.
                bgColor = R.color.tag_highlight_color;
                textColor = R.color.tag_highlight_color;
                break;

            case TYPE_TIP:   //搜索提示
                iconView.setImageResource(R.drawable.icon_search_tip);
                iconView.setVisibility(VISIBLE);
                break;

            default:
                iconView.setVisibility(GONE);
                break;
        }

        // Only a stroke and corner radius are set on the drawable, no fill; the outline is 0.5dp
        // wide and the corners 6dp.
        background.setStroke(ConvertUtils.dpToPxInt(0.5f), ContextCompat.getColor(getContext(), bgColor));
        background.setCornerRadius(ConvertUtils.dpToPxInt(6f));

        setBackground(background);

        tagText.setTextColor(ContextCompat.getColor(getContext(), textColor));
    }

}
