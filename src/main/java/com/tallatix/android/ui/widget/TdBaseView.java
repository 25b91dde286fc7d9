/*
 * Base for compound views built by subclasses. The constructor calls initView, which is expected
 * to set mRoot, then adds that root to fill this layout, and finally calls initData.
 */
package com.tallatix.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public abstract class TdBaseView extends LinearLayout {
    public static ChangeQuickRedirect changeQuickRedirect;

    protected Context mContext;
    /**
     * 自定义view的根布局,添加时宽高均为父控件
     */
    protected View mRoot;
    /**
     * One instance shared by every root this class adds.
     */
    protected static final ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);


    public TdBaseView(Context context) {
        this(context, null);
    }


    public TdBaseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TdBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        // Runs from the superclass constructor, so subclass fields with initializers are not yet
        // assigned while initView and initData execute.
        initView();
        if (mRoot != null) {
            mRoot.setLayoutParams(params);
            addView(mRoot);
        }
        initData();
    }

    /**
     * 布局初始化
     */
    public abstract void initView();

    /**
     * 数据初始化
     */
    public abstract void initData();

    public View findView(int id) {
        PatchProxyResult patch = PatchProxy.proxy(new Object[]{new Integer(id)}, this, changeQuickRedirect, false, 8845, new Class[]{Integer.TYPE}, View.class);
        if (patch.isSupported) {
            return (View) patch.result;
        }
        // Searches only under mRoot; calling it when initView left mRoot null throws a
        // NullPointerException.
        return mRoot.findViewById(id);
    }
}
