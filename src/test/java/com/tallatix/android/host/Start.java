package com.tallatix.android.host;

import static com.tallatix.android.testing.Screens.find;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Process;
import android.os.storage.StorageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.tallatix.android.standin.StandInServer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.StorageVolumeBuilder;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The app's host here: starts the stand-in backend, lets Robolectric start the Application from the manifest,
 * starts the launcher activity and follows the activities it starts, then prints the screen's visible text and
 * saves a screenshot. With -Droute=/path (ARouter) or a link (scheme://...), and -Dextras=key=value,..., it
 * opens that route from the screen reached; -Dtap=text,... taps, in order, the views showing those texts (in the
 * top dialog first), as a user would. Run it with the README's start command. It does Android's part that Robolectric
 * leaves out (Services, Syncs, device): binding the app's own services, running its sync adapter and mounting the
 * device's storage; a test of these jobs takes the same part with
 * {@code @Config(shadows = {Start.Services.class, Start.Syncs.class})} and {@code Start.device()}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {Start.Services.class, Start.Syncs.class})
public class Start {

    @Test
    public void start() throws Exception {
        StandInServer server = StandInServer.start(Integer.getInteger("standin.port", 8931));
        try {
            device();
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
     * The device's storage, as a device has it (Robolectric reports the external storage removed and lists no storage
     * volume): the primary external storage, at a device's path (storage/emulated/0 in the run's temporary folder),
     * mounted and listed as the device's storage volume.
     */
    public static void device() {
        File storage = new File(Environment.getExternalStorageDirectory().getParentFile(), "storage/emulated/0");
        storage.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        StorageManager storageManager = (StorageManager) RuntimeEnvironment.getApplication().getSystemService(Context.STORAGE_SERVICE);
        shadowOf(storageManager).addStorageVolume(new StorageVolumeBuilder("primary", storage, "Internal shared storage",
                Process.myUserHandle(), Environment.MEDIA_MOUNTED).setIsPrimary(true).setIsEmulated(true).build());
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

    /**
     * Android's part in binding the app's own services (Robolectric hands bindService no binder): the first bind of a
     * service of the app, in whichever of its processes the manifest puts it (here all run in one), creates it and
     * binds it once; each connection gets that binder; when its last connection unbinds, the service is unbound and
     * destroyed.
     */
    @Implements(className = ShadowContextImpl.CLASS_NAME)
    public static class Services extends ShadowContextImpl {
        private static Application app;
        private static final Map<ComponentName, ServiceController<? extends Service>> RUNNING = new HashMap<>();
        private static final Map<ComponentName, IBinder> BINDERS = new HashMap<>();
        private static final Map<ServiceConnection, ComponentName> CONNECTED = new HashMap<>();

        @Implementation
        @Override
        protected boolean bindService(Intent intent, ServiceConnection connection, int flags) {
            ComponentName service = ownService(intent);
            if (service != null) {
                shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, service, binder(service, intent));
                CONNECTED.put(connection, service);
            }
            return super.bindService(intent, connection, flags);
        }

        @Implementation
        @Override
        protected void unbindService(ServiceConnection connection) {
            super.unbindService(connection);
            ComponentName service = CONNECTED.remove(connection);
            if (service != null && !CONNECTED.containsValue(service) && RUNNING.containsKey(service)) {
                BINDERS.remove(service);
                RUNNING.remove(service).unbind().destroy();
            }
        }

        /** The app's own service that the intent names (in whichever of the app's processes it runs: here one), or null. */
        static ComponentName ownService(Intent intent) {
            if (app != RuntimeEnvironment.getApplication()) {
                app = RuntimeEnvironment.getApplication();
                RUNNING.clear();
                BINDERS.clear();
                CONNECTED.clear();
            }
            ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
            ServiceInfo service = info == null ? null : info.serviceInfo;
            boolean own = service != null && app.getPackageName().equals(service.packageName);
            return own ? new ComponentName(service.packageName, service.name) : null;
        }

        /** The service's binder: on its first bind the service is created and its onBind answers. */
        @SuppressWarnings("unchecked")
        static IBinder binder(ComponentName service, Intent intent) {
            if (!BINDERS.containsKey(service)) {
                try {
                    Class<? extends Service> type = (Class<? extends Service>) Class.forName(service.getClassName());
                    ServiceController<? extends Service> controller = Robolectric.buildService(type, intent).create();
                    RUNNING.put(service, controller);
                    BINDERS.put(service, controller.get().onBind(intent));
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            }
            return BINDERS.get(service);
        }
    }

    /**
     * Android's sync framework (Robolectric runs none): an account set to sync automatically, and each requestSync,
     * gets a sync from the app's sync adapter, the service answering android.content.SyncAdapter, bound and started
     * as the system's SyncManager does.
     */
    @Implements(ContentResolver.class)
    public static class Syncs extends ShadowContentResolver {
        @Implementation
        protected static void requestSync(Account account, String authority, Bundle extras) {
            ShadowContentResolver.requestSync(account, authority, extras);
            sync(account, authority, extras);
        }

        @Implementation
        protected static void setSyncAutomatically(Account account, String authority, boolean sync) {
            ShadowContentResolver.setSyncAutomatically(account, authority, sync);
            if (sync) {
                sync(account, authority, new Bundle());
            }
        }

        private static void sync(Account account, String authority, Bundle extras) {
            new Handler(Looper.getMainLooper()).post(() -> {
                Intent intent = new Intent("android.content.SyncAdapter").setPackage(RuntimeEnvironment.getApplication().getPackageName());
                for (ResolveInfo info : RuntimeEnvironment.getApplication().getPackageManager().queryIntentServices(intent, 0)) {
                    ComponentName service = new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name);
                    if (Services.ownService(new Intent(intent).setComponent(service)) == null) {
                        continue;
                    }
                    try {
                        Class<?> adapterType = Class.forName("android.content.ISyncAdapter");
                        Object adapter = ReflectionHelpers.callStaticMethod(Class.forName("android.content.ISyncAdapter$Stub"), "asInterface",
                                ClassParameter.from(IBinder.class, Services.binder(service, new Intent(intent).setComponent(service))));
                        // the adapter takes the call from the system only
                        int caller = Binder.getCallingUid();
                        ShadowBinder.setCallingUid(Process.SYSTEM_UID);
                        try {
                            adapterType.getMethod("startSync", Class.forName("android.content.ISyncContext"), String.class, Account.class, Bundle.class)
                                    .invoke(adapter, null, authority, account, extras);
                        } finally {
                            ShadowBinder.setCallingUid(caller);
                        }
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException(e);
                    }
                }
            });
        }
    }
}
