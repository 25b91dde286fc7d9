/*
 * Guesses whether the system notification text is light by building a throwaway notification
 * titled DUMMY_TITLE, inflating its content view and reading the title's text colour. That colour
 * is compared with black by RGB distance; isLightBackground returns true when it is not near
 * black, and false on any exception. When android.R.id.title is missing, traverseViews walks the
 * inflated tree and the visitor stores the colour of the view showing the dummy title in the
 * static textColor.
 */
package com.tallatix.android.common.communication.retrofit;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class NotificationColorUtil {
    private static final double COLOR_DISTANCE_THRESHOLD = 180;
    private static String DUMMY_TITLE = "DUMMY_TITLE";
    /**
     * Written by the visitor and returned by detectTextColor; it keeps its previous value (0 at
     * first) when no view matches, and 0 counts as similar to black.
     */
    private static int textColor;
    public static ChangeQuickRedirect changeQuickRedirect;

    public static boolean isLightBackground(Context context) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 331, new Class[]{Context.class}, Boolean.TYPE);
        if (proxy.isSupported) {
            return (Boolean) proxy.result;
        }
        // White title text is about 441.7 from black, so the result is true; any exception, such
        // as a failed inflation, yields false.
        try {
            return !isSimilarColor(Color.BLACK, getBackgroundColor(context));
        } catch (Exception e) {
            return false;
        }
    }

    private static int getBackgroundColor(Context context) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 332, new Class[]{Context.class}, Integer.TYPE);
        if (proxy.isSupported) {
            return (Integer) proxy.result;
        }
        return detectTextColor(context);
    }

    private static int detectTextColor(Context context) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 333, new Class[]{Context.class}, Integer.TYPE);
        if (proxy.isSupported) {
            return (Integer) proxy.result;
        }
        // The dummy notification is never posted; it is only inflated into a detached FrameLayout.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setContentTitle(DUMMY_TITLE);
        ViewGroup layout = (ViewGroup) builder.build().contentView.apply(context, new FrameLayout(context));
        TextView titleView = (TextView) layout.findViewById(android.R.id.title);
        if (titleView != null) {
            return titleView.getCurrentTextColor();
        }
        // Fall back to the TextView showing the dummy title
        traverseViews(layout, new ViewVisitor() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void visit(View v) {
                if (!PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 336, new Class[]{View.class}, Void.TYPE).isSupported && (v instanceof TextView)) {
                    TextView t = (TextView) v;
                    if (NotificationColorUtil.DUMMY_TITLE.equals(t.getText().toString())) {
                        NotificationColorUtil.textColor = t.getCurrentTextColor();
                    }
                }
            }
        });
        return textColor;
    }

    private interface ViewVisitor {
        void visit(View view);
    }

    /**
     * Depth-first, visiting each view before its children; a null view or visitor ends that
     * branch.
     */
    private static void traverseViews(View v, ViewVisitor visitor) {
        if (!PatchProxy.proxy(new Object[]{v, visitor}, null, changeQuickRedirect, true, 334, new Class[]{View.class, ViewVisitor.class}, Void.TYPE).isSupported && v != null && visitor != null) {
            visitor.visit(v);
            if (v instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) v;
                int childCount = vg.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    traverseViews(vg.getChildAt(i), visitor);
                }
            }
        }
    }

    /**
     * Euclidean distance of the red, green and blue parts, with alpha not compared. A gray of 96
     * on each channel is about 166 from black, below 180, so similar; a gray of 128 is about 222,
     * not similar.
     */
    private static boolean isSimilarColor(int backgroundColor, int foregroundColor) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(backgroundColor), new Integer(foregroundColor)}, null, changeQuickRedirect, true, 335, new Class[]{Integer.TYPE, Integer.TYPE}, Boolean.TYPE);
        if (proxy.isSupported) {
            return (Boolean) proxy.result;
        }
        int b = backgroundColor | -16777216;
        int f = foregroundColor | -16777216;
        int red = Color.red(b) - Color.red(f);
        int green = Color.green(b) - Color.green(f);
        int blue = Color.blue(b) - Color.blue(f);
        return Math.sqrt((double) (red * red + green * green + blue * blue)) < 180.0d;
    }
}
