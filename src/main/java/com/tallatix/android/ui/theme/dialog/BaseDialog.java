/*
 * Base for the app's dialogs. The constructors resolve the context to the top-level Activity and
 * give the window a transparent background. Both setContentView overloads pass the content through
 * wrapContentView, which nests it inside the dialog_root_view layout when that layout inflates. A
 * view stored with setCustomView before the dialog is created is installed in onCreate, after the
 * title bar is removed and before outside touches are disabled. Subclasses that call
 * super.onCreate first can still override those settings afterward.
 */
package com.tallatix.android.ui.theme.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.R;

import org.jetbrains.annotations.NotNull;

public class BaseDialog extends Dialog {
    /**
     * Hot-patch hook read by each PatchProxy.proxy call in this class. When a patch reports
     * isSupported, its result is used instead of running the method body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Content installed by onCreate. While it is null, onCreate sets no content and leaves that to
     * the caller.
     */
    private View mCustomView = null;

    public BaseDialog(Context context) {
        super(unwrapContext(context));
        //设置Window背景色为透明
        getWindow().setBackgroundDrawableResource(R.color.comm_transparent);
    }

    public BaseDialog(Context context, int theme) {
        super(unwrapContext(context), theme);
        //设置Window背景色为透明
        getWindow().setBackgroundDrawableResource(R.color.comm_transparent);
    }

    /**
     * Walks up through getParent while the Activity reports isChild(), so the dialog attaches to
     * the top-level Activity. A non-Activity context is returned as given.
     */
    private static Context unwrapContext(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 4220, new Class[]{Context.class}, Context.class);
        if (result.isSupported) {
            return (Context) result.result;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isChild()) {
                return (Activity) unwrapContext(activity.getParent());
            }
            return activity;
        }
        return context;
    }

    /**
     * 设置自定义视图
     *
     * @param mCustomView view
     */
    public void setCustomView(View mCustomView) {
        this.mCustomView = mCustomView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 4221, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        //顶行无标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (null != mCustomView) {
            setContentView(mCustomView);
        }
        //点击外部不消失
        this.setCanceledOnTouchOutside(false);
    }

    /**
     * 重写setContentView，将布局填充后再包一层根布局
     * 此为setContentView(contentResId)的入口
     *
     * @param layoutResID I:contentView的resID
     */
    @Override
    public void setContentView(int layoutResID) {
        if (PatchProxy.proxy(new Object[]{layoutResID}, this, changeQuickRedirect, false, 4222, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Inflating with a null parent and then calling the View overload keeps both overloads on
        // the same wrapping path.
        setContentView(View.inflate(getContext(), layoutResID, null));
    }

    /**
     * 重写setContentView，外面再包一层根布局
     * 此为setContentView(rootView)的入口
     *
     * @param view I: content，需要装入rootview的布局
     */
    @Override
    public void setContentView(@NotNull View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 4223, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        super.setContentView(wrapContentView(view));
    }

    /**
     * 包装一下View。
     * 默认外部为一个根布局
     *
     * @return View
     */
    public View wrapContentView(@NotNull View view) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 4224, new Class[]{View.class}, View.class);
        if (result.isSupported) {
            return (View) result.result;
        }
        try {
            // The root layout is cast to ViewGroup, and index 0 places the content before any
            // children the root already has. If inflation or the cast throws, the bare view is
            // returned, so the dialog still shows its content without the wrapper.
            View rootView = View.inflate(getContext(), R.layout.dialog_root_view, null);
            ((ViewGroup) rootView).addView(view, 0);
            return rootView;
        } catch (Exception e) {
            e.printStackTrace();
            return view;
        }

    }

}
