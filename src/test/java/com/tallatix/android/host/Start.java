package com.tallatix.android.host;

import static com.tallatix.android.testing.Screens.find;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.tallatix.android.standin.StandInServer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app's host here: starts the stand-in backend, lets Robolectric start the Application from the manifest,
 * starts the launcher activity and follows the activities it starts, then prints the screen's visible text and
 * saves a screenshot. With -Droute=/path (ARouter) or a link (scheme://...), and -Dextras=key=value,..., it
 * opens that route from the screen reached; -Dtap=text,... taps, in order, the views showing those texts (in the
 * top dialog first), as a user would. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        StandInServer server = StandInServer.start(Integer.getInteger("standin.port", 8931));
        try {
            Application app = RuntimeEnvironment.getApplication();
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Activity activity = follow(Robolectric.buildActivity(activityClass(launch), launch).setup().get());
            for (String text : System.getProperty("tap", "").split(",")) {
                if (!text.isEmpty()) {
                    View view = find(topWindow(activity), text);
                    if (view == null) {
                        throw new AssertionError("Nothing to tap shows: " + text);
                    }
                    view.performClick();
                    activity = follow(activity);
                }
            }
            String route = System.getProperty("route", "");
            if (!route.isEmpty()) {
                Bundle extras = new Bundle();
                for (String pair : System.getProperty("extras", "").split(",")) {
                    if (pair.contains("=")) {
                        extras.putString(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
                    }
                }
                if (route.contains("://")) {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(route)).putExtras(extras));
                } else {
                    ARouter.getInstance().build(route).with(extras).navigation(activity);
                }
                activity = follow(activity);
            }
            System.out.println("Screen: " + activity.getClass().getName());
            print(activity.getWindow().getDecorView());
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing()) {
                    System.out.println("Dialog: " + dialog.getClass().getName());
                    print(dialog.getWindow().getDecorView());
                }
            }
            save(activity, new File(System.getProperty("screenshot", "target/screen.png")));
        } finally {
            server.stop();
        }
    }

    /**
     * Lets the main looper (its clock going on as a device's would) and the app's worker threads run, then goes on
     * to each activity that was started.
     */
    private static Activity follow(Activity activity) throws Exception {
        for (int step = 0; step < 20; step++) {
            for (int i = 0; i < 60; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(50);
            }
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null) {
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            if (next == null || activityClass(next) == null) {
                return activity;
            }
            ActivityController<? extends Activity> running = running(next, activity);
            if (running != null) {
                activity = running.newIntent(next).get();
            } else {
                STARTED.add(Robolectric.buildActivity(activityClass(next), next).setup());
                activity = STARTED.get(STARTED.size() - 1).get();
            }
        }
        return activity;
    }

    /** The activities followed, oldest first. */
    private static final List<ActivityController<? extends Activity>> STARTED = new ArrayList<>();

    /**
     * The running instance to which Android hands a start (onNewIntent) instead of starting the activity anew, as its
     * launch mode says: a singleTask (or singleInstance) activity's, clearing the activities above it, or a singleTop
     * activity's while it is on top.
     */
    private static ActivityController<? extends Activity> running(Intent next, Activity top) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        int mode = app.getPackageManager().getActivityInfo(new ComponentName(app, activityClass(next)), 0).launchMode;
        for (int i = STARTED.size() - 1; i >= 0; i--) {
            Activity activity = STARTED.get(i).get();
            if (activity.getClass() != activityClass(next) || activity.isFinishing()
                    || (mode == ActivityInfo.LAUNCH_SINGLE_TOP ? activity != top : mode == ActivityInfo.LAUNCH_MULTIPLE)) {
                continue;
            }
            while (STARTED.size() > i + 1) {
                STARTED.remove(STARTED.size() - 1).pause().stop().destroy();
            }
            return STARTED.get(i);
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        android.content.ComponentName component = intent.getComponent() != null ? intent.getComponent()
                : intent.resolveActivity(app.getPackageManager());
        return component == null ? null : (Class<? extends Activity>) Class.forName(component.getClassName());
    }

    private static View topWindow(Activity activity) {
        View top = activity.getWindow().getDecorView();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                top = dialog.getWindow().getDecorView();
            }
        }
        return top;
    }

    private static void print(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** Draws the activity's window, then each dialog shown over it, centred. */
    private static void save(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            View window = dialog.getWindow().getDecorView();
            if (dialog.isShowing() && window.getWidth() > 0) {
                canvas.drawColor(0x66000000);
                canvas.save();
                canvas.translate((root.getWidth() - window.getWidth()) / 2f, (root.getHeight() - window.getHeight()) / 2f);
                window.draw(canvas);
                canvas.restore();
            }
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }
}
