package com.sc.lazada.app;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.jsbridge.WVCallMethodContext;
import android.taobao.windvane.jsbridge.WVJsBridge;
import android.webkit.JsPromptResult;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.Render;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeDispatcher;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.integration.RVAppLauncher;
import com.alibaba.triver.engine.TriverEngineImpl;
import com.alibaba.triver.extensions.AppLifecycleExtension;
import com.global.seller.center.globalui.nav.router.Navigator;
import com.framework.service.core.manager.ServiceManager;
import com.global.seller.center.middleware.core.app.AppContextHolder;
import com.global.seller.center.router.api.INavigatorService;
import com.taobao.qianniu.qap.container.h5.QAPUCWebView;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.bridge.WXBridgeManager;
import com.taobao.windmill.bundle.WMLActivity;

import internal.wml.core.rt.instance.AppInstanceImpl;
import shared.windmill.runtime.impl.weex.app.WeexAppContext;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (not a test): plays the host's part. Robolectric creates the Application from the manifest, then
 * this opens the LAUNCHER activity, or the route (through the app's routers), URL or activity class given as the first argument, lets the main
 * looper run, follows the screens the app starts, and writes what the last screen shows: view-tree.txt and screen.png
 * in the folder of the system property start.out (default target/start). The network answers come from the folder of
 * the system property gateway.dir. With start.login=EMAIL:PASSWORD it first signs in through the login screen (the
 * gateway answers the sign-in API); start.wait=MS lets each screen's clock run that long (delayed and background work).
 * With start.bridge=qap://Class:token/method?params (several: space-separated) the plugin page that opened calls its bridge as its script would
 * (an H5 page by a JS prompt, a JS page through its "qap" module, the token naming its callbacks; a mini app's page
 * through the web container, Class being the bridge module's name) and the answers are printed; a screen the call opens
 * is followed. A screen whose start throws (e.g. a native library that can't load here) prints the error and shows what
 * it built so far. start.extras={"key":value} adds extras to the first screen's intent ({"class":NAME,...}: that class's
 * serialized object with those fields). The device has a back and a front camera and OpenGL ES 2.0; with
 * start.pictures=DIR its photos (media store) are DIR's pictures, each subfolder an album; with start.videos=DIR its videos
 * are DIR's MP4 files (read as their headers say, see DeviceVideos); start.streams=URL... (space-separated)
 * are streams its player can play. Shown surface and texture views get their surfaces. A screen's or a bridge's permission request
 * is allowed as a user would; start.click=ID,ID... taps those views (by id name, android:NAME for the platform's, e.g. a
 * dialog's android:button1; the first one shown, ID#N the N-th, in the latest dialog while one shows; ID=TEXT types TEXT in that field
 * and presses the keyboard's action key; a list's row gets its item click) one after the other, each on the
 * screen then shown, following the screens the taps open (a tap not shown while start.bridge is still to be sent goes to the screen
 * the call opens); after a tap the screen runs start.wait, its display's frames (animations) coming as the clock goes. A screen that ends hands its result to the one beneath it
 * (the taps go on there); the screen written is the last one still open. With start.engineApp=APPID that engine app starts
 * on the first screen (a plain host screen unless start.target names one) through the engine's kernel, its start params
 * being the screen's extras; start.bridge=engine://Page:token/ACTION?params then sends its page's action by name;
 * start.embed=TYPE?{params} has its page make and show its element of that embed-view type (start.bridge=embed://TYPE:token/ACTION?data
 * sends it a message). With start.widget=URL a host's widget wrapper starts that widget app in a view of the first screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {DeviceVideos.Reader.class, DeviceVideos.Tracks.class, DeviceVideos.Player.class, DeviceVideos.Recorder.class,
        DeviceVideos.Muxer.class})
public class AppStart {

    // Runs the single "start" method through JUnit, so the Robolectric runner builds the app's
    // environment exactly as for a test.
    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        // as in the tests (pom.xml): a bound service is the real one the manifest declares
        System.setProperty("robolectric.bindRealServices", "true");
        if (args.length > 0) {
            // The first argument reaches start() only through this property, which firstIntent
            // reads.
            System.setProperty("start.target", args[0]);
        }
        Result result = new JUnitCore().run(Request.method(AppStart.class, "start"));
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        // Exit code 0 only when start() finished without failure; failures are printed first.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The fake devices are installed before any screen starts, so a screen that opens a camera
        // or player at creation finds them.
        device(app);
        // Tap ids are comma-separated, spaces around commas ignored. An unset property splits to
        // [""], which is removed next.
        java.util.Deque<String> clicks = new java.util.ArrayDeque<>(java.util.Arrays.asList(
                System.getProperty("start.click", "").split("\\s*,\\s*")));
        clicks.remove("");
        String login = System.getProperty("start.login", "");
        // Split at the first colon, so the password may contain colons and the email may not.
        if (login.contains(":")) {
            signIn(app, login.substring(0, login.indexOf(':')), login.substring(login.indexOf(':') + 1));
        }
        String engineApp = System.getProperty("start.engineApp", "");
        // an engine app starts on the given screen, else on a plain host screen, as the engine's kernel starts it
        String widget = System.getProperty("start.widget", "");
        // Without start.target: a widget needs a FragmentActivity (startWidget casts to it), an
        // engine app a plain Activity, and otherwise "" means the launcher activity.
        Intent intent = firstIntent(app, System.getProperty("start.target", !widget.isEmpty() ? androidx.fragment.app.FragmentActivity.class.getName()
                : engineApp.isEmpty() ? "" : Activity.class.getName()));
        // start.extras={"key":value,...}: extras of the first screen's intent (whole numbers as int, an object with "class" as that serialized object, the rest as text)
        for (java.util.Map.Entry<String, Object> extra : com.alibaba.fastjson.JSON.parseObject(System.getProperty("start.extras", "{}")).entrySet()) {
            // fastjson parses whole numbers within int range as Integer. Larger numbers, booleans
            // and other values fall through to text.
            if (extra.getValue() instanceof Integer) {
                intent.putExtra(extra.getKey(), (int) (Integer) extra.getValue());
            } else if (extra.getValue() instanceof com.alibaba.fastjson.JSONObject && ((com.alibaba.fastjson.JSONObject) extra.getValue()).containsKey("class")) {
                // a serialized object: {"class":NAME, its fields by name}
                com.alibaba.fastjson.JSONObject object = (com.alibaba.fastjson.JSONObject) extra.getValue();
                // The named class must exist and be Serializable, or the cast or Class.forName
                // fails and start() ends with that error.
                intent.putExtra(extra.getKey(), (java.io.Serializable) object.toJavaObject(Class.forName(object.getString("class"))));
            } else {
                intent.putExtra(extra.getKey(), String.valueOf(extra.getValue()));
            }
        }
        Activity activity = null;
        java.util.Deque<Activity> shown = new java.util.ArrayDeque<>();
        String bridge = System.getProperty("start.bridge", "");
        // At most 10 screens are followed, so screens that keep starting each other cannot loop
        // forever.
        for (int i = 0; intent != null && i < 10; i++) {
            System.out.println("start: " + intent);
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            // An intent with an explicit component is tried even if the manifest does not resolve
            // it; one with neither ends the walk.
            if (intent.getComponent() == null && info == null) {
                System.out.println("start: no activity declared for " + intent);
                break;
            }
            String name = intent.getComponent() != null ? intent.getComponent().getClassName() : info.activityInfo.name;
            Class<? extends Activity> screen;
            try {
                screen = Class.forName(name).asSubclass(Activity.class);
            } catch (ClassNotFoundException e) {
                System.out.println("start: " + name + " is not in the build");
                break;
            }
            org.robolectric.android.controller.ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, intent);
            try {
                // Throwable rather than Exception: errors such as a failed native library load
                // must not end the run.
                controller.setup();
            } catch (Throwable stopped) { // e.g. a native library that can't load here: what the screen built so far is shown
                System.out.println("start: " + name + " stopped in its start: " + stopped);
                stopped.printStackTrace(System.out);
                try {
                    // Makes the partly built screen visible so its views are laid out and drawn
                    // when written.
                    controller.visible();
                } catch (Throwable ignored) {
                }
            }
            activity = controller.get();
            shown.push(activity);
            // Engine app and widget start only on the first screen, never on the screens they
            // open.
            if (i == 0 && !engineApp.isEmpty()) {
                launchEngineApp(activity, engineApp);
                if (!System.getProperty("start.embed", "").isEmpty()) {
                    embed = embedView(activity, System.getProperty("start.embed"));
                }
            }
            if (i == 0 && !widget.isEmpty()) {
                startWidget((androidx.fragment.app.FragmentActivity) activity, widget);
            }
            // Each step sleeps 20 ms of real time and advances the clock 50 ms; e.g.
            // start.wait=1000 gives 20 steps, 400 ms real.
            for (long waited = 0; waited < Long.getLong("start.wait", 0L); waited += 50) {
                Thread.sleep(20); // background work (network threads) runs in real time
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            }
            shadowOf(Looper.getMainLooper()).idle();
            // Only when a surface is newly created does it wait again, giving players time to draw
            // on it.
            if (createSurfaces(activity.getWindow().getDecorView())) {
                waitAndIdle();
            }
            allowPermissions(app, activity);
            // A screen started during start-up is followed before any tap is made.
            intent = shadowOf(app).getNextStartedActivity();
            // Taps go on until one starts a screen; the rest are left for that screen.
            while (intent == null && !clicks.isEmpty()) {
                String click = clicks.poll();
                // Split at the first '=', so the typed text may itself contain '='.
                String typed = click.contains("=") ? click.substring(click.indexOf('=') + 1) : null;
                View view = shownView(activity, typed == null ? click : click.substring(0, click.indexOf('=')));
                // The tap goes back to the front of the queue and the taps stop, so the bridge
                // call runs first. With no bridge pending, the tap is only reported and dropped.
                if (view == null && !bridge.isEmpty()) { // a tap on the screen the bridge call opens
                    clicks.push(click);
                    break;
                }
                System.out.println("start: " + (typed == null ? "tap " : "type in ") + click + (view == null ? " (not on this screen)" : ""));
                if (view instanceof TextView && typed != null) { // typed, then the keyboard's action key
                    ((TextView) view).setText(typed);
                    ((TextView) view).onEditorAction(((TextView) view).getImeOptions() & android.view.inputmethod.EditorInfo.IME_MASK_ACTION);
                    waitAndIdle();
                } else if (view != null) {
                    // Climbing stops below an AdapterView, so a list row is not replaced by the
                    // list itself.
                    while (!view.isClickable() && view.getParent() instanceof View && !(view.getParent() instanceof android.widget.AdapterView)) {
                        view = (View) view.getParent(); // a touch goes to the clickable view under it
                    }
                    if (!view.isEnabled()) { // a finger on a disabled view does nothing
                        System.out.println("start: " + click + " is disabled");
                    } else if (!view.isClickable() && view.getParent() instanceof android.widget.AdapterView) { // a list's row: its item click
                        android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) view.getParent();
                        list.performItemClick(view, list.getPositionForView(view), list.getItemIdAtPosition(list.getPositionForView(view)));
                    } else {
                        view.performClick();
                    }
                    waitAndIdle();
                    allowPermissions(app, activity);
                }
                intent = shadowOf(app).getNextStartedActivity();
                // A screen that finished without opening another hands its result back; the
                // remaining taps go to the screen beneath.
                if (intent == null && activity.isFinishing() && shown.size() > 1) { // the taps go on on the screen beneath
                    activity = back(shown);
                }
            }
            // The bridge calls are sent once, on the first screen where taps ran out without
            // opening a screen. It is then cleared so later screens do not resend them.
            if (intent == null && !bridge.isEmpty()) {
                for (String call : bridge.split("\\s+")) {
                    callBridge(activity, call);
                    allowPermissions(app, activity); // the bridge's own permission request
                }
                bridge = "";
                intent = shadowOf(app).getNextStartedActivity();
            }
        }
        if (activity == null) {
            return;
        }
        // Screens that finished are popped, so the written screen is the topmost one still open.
        while (activity.isFinishing() && shown.size() > 1) {
            activity = back(shown);
        }
        File out = new File(System.getProperty("start.out", "target/start"));
        out.mkdirs();
        View root = activity.getWindow().getDecorView();
        StringBuilder tree = new StringBuilder(activity.getClass().getName()).append('\n');
        dump(root, "", tree);
        Files.write(new File(out, "view-tree.txt").toPath(), tree.toString().getBytes(StandardCharsets.UTF_8));
        // createBitmap refuses a zero width or height, which a screen that was never laid out has;
        // 1 × 1 is used instead.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream png = new FileOutputStream(new File(out, "screen.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) { // a dialog over the screen: its tree too, and its picture as dialog.png
            View shownDialog = dialog.getWindow().getDecorView();
            tree.append("dialog ").append(dialog.getClass().getName()).append('\n');
            dump(shownDialog, "", tree);
            // The file is written again so it holds the screen's tree followed by the dialog's.
            Files.write(new File(out, "view-tree.txt").toPath(), tree.toString().getBytes(StandardCharsets.UTF_8));
            Bitmap picture = Bitmap.createBitmap(Math.max(1, shownDialog.getWidth()), Math.max(1, shownDialog.getHeight()), Bitmap.Config.ARGB_8888);
            shownDialog.draw(new Canvas(picture));
            try (FileOutputStream png = new FileOutputStream(new File(out, "dialog.png"))) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, png);
            }
        }
        System.out.print(tree);
        System.out.println("start: wrote " + out + "/view-tree.txt and screen.png");
    }

    /** A screen that ended hands its result to the one beneath it, which is shown again. */
    private static Activity back(java.util.Deque<Activity> shown) throws InterruptedException {
        // The finished screen's own intent is passed, so its request code is the one the screen
        // beneath asked with.
        Activity ended = shown.pop();
        Activity activity = shown.peek();
        try {
            shadowOf(activity).receiveResult(ended.getIntent(), shadowOf(ended).getResultCode(), shadowOf(ended).getResultIntent());
        } catch (RuntimeException notForResult) {
            // started without asking for a result
        }
        waitAndIdle();
        return activity;
    }

    /** A phone's devices: a back and a front camera, OpenGL ES 2.0; the photos of start.pictures; the streams of start.streams (urls). */
    public static void device(Application app) {
        // The camera id equals the facing constant: back is 0, front is 1.
        for (int facing : new int[]{android.hardware.Camera.CameraInfo.CAMERA_FACING_BACK, android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT}) {
            android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
            info.facing = facing;
            // 90 degrees, as a portrait phone's sensor reports.
            info.orientation = 90;
            org.robolectric.shadows.ShadowCamera.addCameraInfo(facing, info);
        }
        android.content.pm.ConfigurationInfo gl = new android.content.pm.ConfigurationInfo();
        // The major version is in the upper 16 bits: 0x20000 is 2.0.
        gl.reqGlEsVersion = 0x20000;
        shadowOf((android.app.ActivityManager) app.getSystemService(android.content.Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gl);
        for (String stream : System.getProperty("start.streams", "").trim().split("\\s+")) {
            if (!stream.isEmpty()) { // a stream the player can open: one minute long, its first frame at once
                org.robolectric.shadows.ShadowMediaPlayer.MediaInfo media = new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(60000, 0);
                // The rendering-start info fires 1 ms in, so a player shows its first frame at
                // once.
                media.scheduleInfoAtOffset(1, android.media.MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
                org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(stream), media);
            }
        }
        String pictures = System.getProperty("start.pictures", "");
        String videos = System.getProperty("start.videos", "");
        // DevicePictures is installed only when at least one of the folders is given; a missing
        // one is passed as null.
        if (!pictures.isEmpty() || !videos.isEmpty()) {
            DevicePictures.install(pictures.isEmpty() ? null : new File(pictures), videos.isEmpty() ? null : new File(videos));
        }
    }

    // The last request answered. getLastRequestedPermission keeps returning it, so without this
    // each later call would answer it again.
    private static Object answered;

    /** Answers the screen's last permission request as a user tapping allow. */
    public static void allowPermissions(Application app, Activity activity) throws InterruptedException {
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Nothing requested, or already answered, leaves the screen as it is.
        if (request == null || request == answered) {
            return;
        }
        answered = request;
        org.robolectric.shadows.ActivityReflector lifecycle = org.robolectric.util.reflector.Reflector.reflector(org.robolectric.shadows.ActivityReflector.class, activity);
        lifecycle.performPause(); // the system's permission dialog over the screen pauses it, and it resumes after the answer
        // Robolectric may record the system's permission screen as a started activity. It is taken
        // off here so it is not followed as the next screen.
        Intent dialog = shadowOf(app).peekNextStartedActivity();
        if (dialog != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(dialog.getAction())) {
            shadowOf(app).getNextStartedActivity(); // the system's permission dialog, answered here
        }
        shadowOf(app).grantPermissions(request.requestedPermissions);
        // All zeros: 0 is PERMISSION_GRANTED, so every permission is reported allowed.
        int[] granted = new int[request.requestedPermissions.length];
        System.out.println("start: allowed " + java.util.Arrays.toString(request.requestedPermissions));
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        // as an engine app's host screen does, the answer also goes out as the local broadcast its embed views and bridges wait for
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("actionRequestPermissionsResult")
                .putExtra("requestCode", request.requestCode).putExtra("permissions", request.requestedPermissions).putExtra("grantResults", granted));
        // Pause, then answer, then resume: the same order a screen sees around the system dialog.
        lifecycle.performResume(true, "permission answered");
        waitAndIdle();
    }

    /** The first shown view of that id name (android:NAME for the platform's, e.g. a dialog's android:button1), with ID#N the Nth (list items share their ids), in the latest dialog while one shows. */
    private static View shownView(Activity activity, String idName) {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
        int hash = idName.indexOf('#');
        // Without "#N" the first match is taken; "item_title#3" takes the third.
        int[] nth = {hash < 0 ? 1 : Integer.parseInt(idName.substring(hash + 1))};
        idName = hash < 0 ? idName : idName.substring(0, hash);
        // "android:" is 8 characters; what follows is looked up among the platform's ids.
        int id = idName.startsWith("android:")
                ? activity.getResources().getIdentifier(idName.substring(8), "id", "android") : id(activity.getApplication(), idName);
        // getIdentifier returns 0 for an unknown name, and then the name is matched as a
        // TextView's exact text.
        String text = idName; // no such id name: the view showing that text (a view made in code has no id)
        return findShown(root, id != 0 ? view -> view.getId() == id
                : view -> view instanceof TextView && text.contentEquals(((TextView) view).getText()), nth);
    }

    // Depth-first in child order, skipping hidden views and their subtrees. nth is one shared
    // counter, so the N-th match is counted across the whole tree.
    private static View findShown(View view, java.util.function.Predicate<View> match, int[] nth) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // The counter is decremented only on a match, so it reaches 0 exactly at the N-th one.
        if (match.test(view) && --nth[0] == 0) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findShown(((ViewGroup) view).getChildAt(i), match, nth);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    // At least 500 ms of clock (10 steps, 200 ms real), or start.wait if longer, so taps and
    // answers have time to settle.
    private static void waitAndIdle() throws InterruptedException {
        org.robolectric.shadows.ShadowChoreographer.setPaused(true); // the display's frames (animations) come as the clock goes
        for (long waited = 0; waited < Math.max(500, Long.getLong("start.wait", 0L)); waited += 50) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        shadowOf(Looper.getMainLooper()).idle();
        // Frames go back to their normal timing after the wait.
        org.robolectric.shadows.ShadowChoreographer.setPaused(false);
    }

    /** Types the account into the login screen (opened by its route) and taps sign-in, as a user would. */
    private static void signIn(Application app, String email, String password) {
        // The login screen is reached by its route in this package, not through the launcher.
        Intent route = new Intent(Intent.ACTION_VIEW, Uri.parse("lazadaseller://com.sc.lazada/login")).setPackage(app.getPackageName());
        String name = app.getPackageManager().resolveActivity(route, 0).activityInfo.name;
        Activity login;
        try {
            login = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), route).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // the first country of the picker (its list comes from the gateway's countries answer)
        login.findViewById(id(app, "country_container")).performClick();
        ListView countries = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        if (countries != null && countries.getCount() > 0) {
            // The first country is picked only when the picker's list has rows.
            countries.performItemClick(countries.getChildAt(0), 0, countries.getItemIdAtPosition(0));
        }
        ((TextView) login.findViewById(id(app, "login_email_et"))).setText(email);
        ((TextView) login.findViewById(id(app, "login_password_et"))).setText(password);
        login.findViewById(id(app, "sign_in_btn")).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Screens started by the sign-in are dropped so the walk begins at the requested first
        // screen.
        shadowOf(app).clearNextStartedActivities();
        System.out.println("start: signed in as " + email + ": " + AppContextHolder.isLogin());
    }

    /** Starts the engine app through the engine's kernel on the screen, its start params being the screen's extras (start.extras). */
    private static void launchEngineApp(Activity screen, String appId) throws InterruptedException {
        // Set by either callback; the wait below ends as soon as it is set.
        String[] ended = new String[1];
        RVAppLauncher.launch(screen, appId, screen.getIntent().getExtras(), new RVAppLauncher.Callback() {
            @Override
            public void onStarted(TriverEngineImpl engine, Render render) {
                ended[0] = "started, first page " + render.getClass().getSimpleName() + " "
                        + (render.getView() instanceof android.webkit.WebView ? shadowOf((android.webkit.WebView) render.getView()).getLastLoadedUrl() : "");
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                ended[0] = "failed: " + errorCode + " " + errorMessage;
            }
        });
        // Up to 500 × 20 ms = 10 s of real time for the engine to report start or failure.
        for (int i = 0; i < 500 && ended[0] == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        waitAndIdle();
        System.out.println("start: engine app " + appId + " " + ended[0]);
    }

    /** The embed view that start.embed made on the engine app's page; start.bridge=embed://TYPE:token/ACTION?params sends it a message. */
    private static com.alibaba.ariver.integration.embedview.BaseEmbedView embed;

    /** start.embed=TYPE?{params}: the engine app's page makes its element of that type (a registered embed view) and shows it, as the page would. */
    private static com.alibaba.ariver.integration.embedview.BaseEmbedView embedView(Activity screen, String element) throws InterruptedException {
        // The type is the text before the first '?', or the whole text; e.g.
        // "camera?{\"width\":300}" gives type "camera" and params {"width":300}.
        String type = (element + "?").substring(0, element.indexOf('?') < 0 ? element.length() : element.indexOf('?'));
        com.alibaba.fastjson.JSONObject json = com.alibaba.fastjson.JSON.parseObject(type.equals(element) ? "{}" : element.substring(type.length() + 1));
        java.util.Map<String, String> params = new java.util.HashMap<>();
        json.forEach((key, value) -> params.put(key, String.valueOf(value)));
        // The element's id is its "id" param, else the type name; bridge callbacks print it.
        String id = params.containsKey("id") ? params.get("id") : type;
        com.alibaba.ariver.integration.embedview.BaseEmbedView view = com.alibaba.ariver.integration.embedview.BaseEmbedView.create(
                type, id, AppLifecycleExtension.getCurrentPage());
        if (view == null) {
            System.out.println("start: no embed view registered as " + type);
            return null;
        }
        // Width 480 and height 640 unless positive values are given in the params.
        int width = json.getIntValue("width") > 0 ? json.getIntValue("width") : 480;
        int height = json.getIntValue("height") > 0 ? json.getIntValue("height") : 640;
        view.onCreate(params);
        screen.addContentView(view.getView(width, height, id, null, params), new ViewGroup.LayoutParams(width, height));
        view.onReceivedRender(json, response -> System.out.println("start: render callback " + id + ": " + response.get())); // as the page's render answers
        waitAndIdle();
        // The embed view may ask for permissions when shown, such as a camera view; they are
        // allowed here.
        allowPermissions(screen.getApplication(), screen);
        System.out.println("start: embed view " + view.getClass().getSimpleName() + " shown as " + id + (view instanceof
                com.alibaba.triver.embed.camera.EmbedUniversalCameraView ? ", camera open: " + ((com.alibaba.triver.embed.camera.EmbedUniversalCameraView) view).cameraView.isCameraOpened() : ""));
        return view;
    }

    /** start.widget=URL: a host's widget wrapper starts that widget app in a view of the first screen, its start params being the screen's extras. */
    private static void startWidget(androidx.fragment.app.FragmentActivity screen, String url) throws InterruptedException {
        android.widget.FrameLayout host = new android.widget.FrameLayout(screen);
        // The wrapper renders into this host view, which replaces the screen's content.
        screen.setContentView(host);
        String[] answer = new String[1];
        com.alibaba.triver.cannal_engine.TRWidgetWrapper wrapper = new com.alibaba.triver.cannal_engine.TRWidgetWrapper(screen, host,
                state -> System.out.println("start: widget state " + state));
        wrapper.wrapRenderListener(new com.alibaba.triver.cannal_engine.TRWidgetWrapper.RenderListener() {
            public void onRenderSuccess(View view) {
                answer[0] = "rendered into " + view.getClass().getSimpleName();
            }

            public void onRenderError(widgeterror.WidgetError error, java.util.Map<String, String> bizExtras) {
                answer[0] = "failed: " + error.errorCode + " " + error.errorAction;
            }

            public void onCreateAppContext(com.alibaba.ariver.app.api.App app) {
            }

            public void onJSError(String jsError) {
                System.out.println("start: widget script error " + jsError);
            }

            public void onDebugConsoleLog(String msg) {
            }

            public void onDebugConsoleError(String msg) {
            }

            public void onWidgetInit(boolean isSuccess) {
            }
        });
        wrapper.initViewHelper();
        android.util.DisplayMetrics screenSize = screen.getResources().getDisplayMetrics();
        // The widget is sized from the screen's width in pixels; missing extras become an empty
        // bundle.
        wrapper.start(url, screenSize.widthPixels / 2, screenSize.widthPixels, screen.getIntent().getExtras() == null ? new android.os.Bundle() : screen.getIntent().getExtras());
        // Up to 250 × 20 ms = 5 s of real time for the render answer.
        for (int i = 0; i < 250 && answer[0] == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("start: widget " + answer[0]);
    }

    private static void callBridge(Activity page, String call) throws InterruptedException {
        // Weex module callbacks are printed under their callback id, so answers to the "qap"
        // module call below become visible.
        WXBridgeManager.getInstance().setJSReceiver(new WXBridgeManager.JSReceiver() {
            @Override
            public void onCallback(String instanceId, String callbackId, Object data, boolean keepAlive) {
                System.out.println("start: bridge callback " + callbackId + ": " + data);
            }

            @Override
            public void onEvent(String instanceId, String ref, String type, java.util.Map<String, Object> data) {
            }
        });
        QAPUCWebView web = find(page.getWindow().getDecorView(), QAPUCWebView.class);
        // The mini app's web view is looked for only when no QAP web view is shown.
        WVUCWebView miniAppPage = web == null ? find(page.getWindow().getDecorView(), WVUCWebView.class) : null;
        Page enginePage = AppLifecycleExtension.getCurrentPage();
        // The calls are tried in a fixed order: an embed message, the engine page in front, a mini
        // app web page (unless worker:), a page-engine runtime, a QAP H5 page's prompt, and last a
        // Weex page's "qap" module.
        if (call.startsWith("embed:") && embed != null) {
            // a message from the page to its embed view, answered through its callback
            Uri uri = Uri.parse(call);
            // ":" is appended so an authority without a token still gives index 1; "Cls" becomes
            // "Cls:", which gives the token "". The -1 limit keeps that empty part.
            String token = (uri.getAuthority() + ":").split(":", -1)[1];
            embed.onReceivedMessage(uri.getPath().substring(1), com.alibaba.fastjson.JSON.parseObject(uri.getEncodedQuery() == null ? "{}"
                    : Uri.decode(uri.getEncodedQuery())), response -> System.out.println("start: bridge callback " + token + ": " + response.get()));
        } else if (enginePage != null && enginePage.getPageContext() != null && enginePage.getPageContext().getActivity() == page) {
            // an engine app's page: its action (the method) by name through the engine's call entry, from the page in front
            Uri uri = Uri.parse(call);
            String token = (uri.getAuthority() + ":").split(":", -1)[1];
            boolean found = BridgeDispatcher.dispatch(uri.getPath().substring(1), com.alibaba.fastjson.JSON.parseObject(
                    uri.getEncodedQuery() == null ? "{}" : Uri.decode(uri.getEncodedQuery())), new ApiContext(page, enginePage),
                    response -> System.out.println("start: bridge callback " + token + ": " + response.get()));
            System.out.println("start: engine action " + uri.getPath().substring(1) + (found ? " sent" : ": no extension has it"));
        } else if (miniAppPage != null && !call.startsWith("worker:")) {
            // a mini app's page: the bridge module (Class) is called through the web container by name
            Uri uri = Uri.parse(call);
            String[] classAndToken = (uri.getAuthority() + ":").split(":", -1);
            WVCallMethodContext method = new WVCallMethodContext();
            method.objectName = classAndToken[0];
            method.methodName = uri.getPath().substring(1);
            method.params = uri.getEncodedQuery() == null ? "{}" : Uri.decode(uri.getEncodedQuery());
            method.webview = miniAppPage;
            final String token = classAndToken[1];
            WVJsBridge.getInstance().exCallMethod(miniAppPage.getEntryManager(), method,
                    result -> System.out.println("start: bridge callback " + token + ".fail: " + result),
                    result -> System.out.println("start: bridge callback " + token + ".success: " + result));
        } else if (page instanceof WMLActivity && ((WMLActivity) page).getRuntimeInstance() instanceof AppInstanceImpl) {
            // a page-engine mini app (or any mini app by worker://): its worker calls the bridge (Class.method) through the app's runtime
            AppInstanceImpl runtime = (AppInstanceImpl) ((WMLActivity) page).getRuntimeInstance();
            Uri uri = Uri.parse(call);
            // The worker's message count before the call, so only the answers to this call are
            // printed.
            int heard = runtime.worker.messages.size();
            runtime.dispatchInvokeBridge(uri.getAuthority().split(":")[0] + "." + uri.getPath().substring(1), WeexAppContext.WORKER,
                    uri.getEncodedQuery() == null ? "{}" : Uri.decode(uri.getEncodedQuery()));
            waitAndIdle();
            System.out.println("start: bridge answer to the worker: " + runtime.worker.messages.subList(heard, runtime.worker.messages.size()));
        } else if (web != null) {
            // The whole call string is the prompt message, as a QAP H5 page's script sends it.
            shadowOf(web).getWebChromeClient().onJsPrompt(web, web.getUrl(), call, "", new JsPromptResult(done ->
                    System.out.println("start: bridge prompt value: " + ((JsPromptResult) done).getStringResult())));
        } else {
            Uri uri = Uri.parse(call);
            String[] classAndToken = (uri.getAuthority() + ":").split(":", -1);
            String token = classAndToken[1];
            for (WXSDKInstance wx : WXSDKManager.getInstance().getAllInstances()) {
                // Only the Weex instance rendered on this screen gets the call.
                if (wx.getContext() == page && wx.getRootView() != null) {
                    System.out.println("start: bridge returned " + WXBridgeManager.getInstance().callModuleMethod(wx.getInstanceId(), "qap", "call",
                            java.util.Arrays.asList(classAndToken[0], uri.getPath().substring(1), Uri.decode(uri.getEncodedQuery()),
                                    token + ".success", token + ".fail", token + ".notify")));
                    break;
                }
            }
        }
        // Always 100 rounds, 2 s of real time, since answers from other threads cannot be awaited
        // directly.
        for (int i = 0; i < 100; i++) { // answers may come from other threads
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (web != null) {
            System.out.println("start: page script run: " + shadowOf(web).getLastEvaluatedJavascript());
        }
    }

    // Views already given a surface are remembered so they are not given another. Weak keys let
    // closed screens' views be collected.
    private static final java.util.Set<android.view.SurfaceView> surfaces = java.util.Collections.newSetFromMap(new java.util.WeakHashMap<>());
    private static final java.util.Set<android.view.TextureView> textures = java.util.Collections.newSetFromMap(new java.util.WeakHashMap<>());

    /** Creates the surfaces of the screen's shown surface and texture views, as the display does (players start drawing on them). */
    private static boolean createSurfaces(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        boolean created = false;
        // A texture view is recorded on first sight; its listener is called only if one is set
        // then.
        if (view instanceof android.view.TextureView && textures.add((android.view.TextureView) view)
                && ((android.view.TextureView) view).getSurfaceTextureListener() != null) {
            ((android.view.TextureView) view).getSurfaceTextureListener().onSurfaceTextureAvailable(
                    new android.graphics.SurfaceTexture(0), Math.max(1, view.getWidth()), Math.max(1, view.getHeight()));
            created = true;
        }
        // Each callback the surface view's holder registered is told the surface was created.
        if (view instanceof android.view.SurfaceView && surfaces.add((android.view.SurfaceView) view)) {
            android.view.SurfaceHolder holder = ((android.view.SurfaceView) view).getHolder();
            for (android.view.SurfaceHolder.Callback callback : shadowOf((android.view.SurfaceView) view).getFakeSurfaceHolder().getCallbacks()) {
                callback.surfaceCreated(holder);
            }
            created = true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            created |= createSurfaces(((ViewGroup) view).getChildAt(i));
        }
        return created;
    }

    // Depth-first, returning the first view of that type, the root included. Hidden views are
    // searched too.
    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static int id(Application app, String name) {
        return app.getResources().getIdentifier(name, "id", app.getPackageName());
    }

    /** The launcher activity, an activity class name, or a VIEW intent for a route or URL. */
    private static Intent firstIntent(Application app, String target) throws InterruptedException {
        // The first launcher activity of this package; null when the manifest declares none, which
        // ends the walk.
        if (target.isEmpty()) {
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
            for (ResolveInfo info : app.getPackageManager().queryIntentActivities(main, 0)) {
                return main.setComponent(new ComponentName(app, info.activityInfo.name));
            }
            return null;
        }
        // A dotted name whose last part starts with a capital is taken as a class, e.g.
        // "com.sc.lazada.MainActivity".
        if (target.matches("[\\w.$]+\\.[A-Z][\\w$]*")) {
            return new Intent().setClassName(app, target);
        }
        if (target.contains("://")) {
            Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(target)).setPackage(app.getPackageName());
            // A URL some screen declares for ACTION_VIEW is opened directly.
            if (app.getPackageManager().resolveActivity(view, 0) != null) {
                return view;
            }
            // a url no screen declares (web, qap://): the app's navigator hands it to the plugin container
            ServiceManager.getInstance().getService(INavigatorService.class).navigate(app, target);
            Intent next = null;
            // Up to 100 rounds (5 s of clock, 2 s real) for the navigator's asynchronous start;
            // null if nothing started.
            for (int i = 0; i < 100 && next == null; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                next = shadowOf(app).getNextStartedActivity();
            }
            return next;
        }
        // a route: the path router for @Route paths, else the app's navigator (scheme://host/route)
        if (ARouter.getInstance().findRoute(app, target) != null) {
            ARouter.getInstance().build(target).navigation(app);
        } else {
            Navigator.navigate(app, target, Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return shadowOf(app).getNextStartedActivity();
    }

    private static void dump(View view, String indent, StringBuilder out) {
        // Hidden views and everything under them are left out of the tree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        out.append(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                out.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException ignored) {
                out.append(" #").append(view.getId());
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" \"").append(((TextView) view).getText()).append('"');
        }
        out.append('\n');
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                dump(group.getChildAt(i), indent + "  ", out);
            }
        }
    }
}
