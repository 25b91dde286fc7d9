package com.tallatix.android.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's host here: starts the stand-in backend, lets Robolectric start the Application from the manifest,
 * starts the launcher activity and follows the activities it starts, then prints the screen's visible text and
 * saves a screenshot. With -Droute=/path (ARouter) or a link (scheme://...), and -Dextras=key=value,..., it
 * opens that route from the screen reached. Run it with the README's start command.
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
            View root = activity.getWindow().getDecorView();
            print(root);
            save(root, new File(System.getProperty("screenshot", "target/screen.png")));
        } finally {
            server.stop();
        }
    }

    /** Lets the main looper and the app's worker threads run, then goes on to each activity that was started. */
    private static Activity follow(Activity activity) throws Exception {
        for (int step = 0; step < 20; step++) {
            for (int i = 0; i < 30; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null) {
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            if (next == null || activityClass(next) == null) {
                return activity;
            }
            activity = Robolectric.buildActivity(activityClass(next), next).setup().get();
        }
        return activity;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        android.content.ComponentName component = intent.getComponent() != null ? intent.getComponent()
                : intent.resolveActivity(app.getPackageManager());
        return component == null ? null : (Class<? extends Activity>) Class.forName(component.getClassName());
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

    private static void save(View root, File file) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }
}
