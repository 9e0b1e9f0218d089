package com.bravivia.home;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.bravivia.home.activity.BaseWebViewActivity;
import com.bravivia.home.activity.MainActivityNeo_;
import com.bravivia.home.request.BasicHttpRequest;
import com.bravivia.home.service.RedDotPollingService;
import com.bravivia.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.util.concurrent.Callable;

/**
 * Starts the backend stand-in for each test, points the app at it and grants the permissions the
 * start asks for; helpers wait for the app's background requests and follow the screens it opens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        // A fresh event bus: screens of earlier tests stay registered on the old one.
        java.lang.reflect.Field bus = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        // FileProvider keeps the storage roots it first read, and each test has other folders.
        java.lang.reflect.Field roots = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        server = StubServer.start();
        BasicHttpRequest.setRootHost(server.getRootHost());
        BasicHttpRequest.deleteCookie();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CALL_PHONE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        // The host runs the red-dot service that the main screen binds to.
        android.app.Application app = RuntimeEnvironment.getApplication();
        android.content.ComponentName dots = new android.content.ComponentName(app, RedDotPollingService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(dots,
                Robolectric.buildService(RedDotPollingService.class).create().get().onBind(new Intent()));
    }

    @After
    public void stopServer() throws Exception {
        // An answer that reaches the main thread after the test runs in the next test's start, before
        // Robolectric has its host again, and fails that test: let the app's work end here first. It must
        // look ended three times in a row, as a thread just handed work can still read as waiting.
        final int[] quiet = {0};
        Callable<Boolean> ended = () -> {
            quiet[0] = appWorking() ? 0 : quiet[0] + 1;
            return quiet[0] == 3;
        };
        waitFor("the app's background work to end", ended);
        // A task that sleeps before its request (the main screen's IM login sleeps 500 ms) reads as waiting
        // too: give sleepers a second to wake, then let their work end as well.
        long woken = System.currentTimeMillis() + 1000;
        while (appSleeping() && System.currentTimeMillis() < woken) Thread.sleep(20);
        quiet[0] = 0;
        waitFor("the app's background work to end", ended);
        server.stop();
    }

    private static boolean appSleeping() {
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            // Thread.sleep, or its sleep0
            if (stack.length > 0 && stack[0].getMethodName().startsWith("sleep") && ofTheApp(stack)) return true;
        }
        return false;
    }

    /** Whether the stack runs code of the app. */
    private static boolean ofTheApp(StackTraceElement[] stack) {
        for (StackTraceElement frame : stack) {
            if (frame.getClassName().startsWith("com.bravivia.home.")) return true;
        }
        return false;
    }

    /** Whether a thread of the app runs (one waiting doesn't) or the main thread has work queued. */
    protected static boolean appWorking() {
        for (java.util.Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
            if (t.getKey() != Thread.currentThread() && t.getKey().getState() == Thread.State.RUNNABLE && ofTheApp(t.getValue())) return true;
        }
        return !shadowOf(Looper.getMainLooper()).isIdle();
    }

    /** Runs the main looper until the condition holds (requests answer on other threads). */
    protected static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        assertTrue("timed out waiting for " + what, false);
    }

    /** A root host on this machine where nothing listens, so that each request fails on the network. */
    protected static String closedHost() throws Exception {
        try (java.net.ServerSocket port = new java.net.ServerSocket(0)) {
            return "http://localhost:" + port.getLocalPort();
        }
    }

    /** Waits until the activity starts another screen, and returns that intent. */
    protected static Intent waitForStarted(final Activity activity) throws Exception {
        final Intent[] started = new Intent[1];
        waitFor("a screen started from " + activity.getClass().getSimpleName(), new Callable<Boolean>() {
            @Override
            public Boolean call() {
                started[0] = shadowOf(activity).getNextStartedActivity();
                return started[0] != null;
            }
        });
        return started[0];
    }

    /** The first view under root (root itself included) of the type, or null. */
    protected static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    /** The list with the id under root that has an adapter (generated row layouts repeat ids), or null. */
    protected static ListView boundList(View root, int id) {
        if (root instanceof ListView && root.getId() == id && ((ListView) root).getAdapter() != null) return (ListView) root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            ListView found = boundList(((ViewGroup) root).getChildAt(i), id);
            if (found != null) return found;
        }
        return null;
    }

    /** The first text view under root (root itself included) showing exactly that text, or null. */
    protected static TextView findText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return (TextView) root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = findText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** Starts the app as the launcher does once permissions are granted, logs the user in and returns the main screen. */
    protected static MainActivityNeo_ openMain(String user) throws Exception {
        MainApplication.getInstance().init();
        return launch(StartAndLoginTest.logIn(user, "123456"));
    }

    /** What a page's link native://action.call/?action=..&param=.. does: hands the action to the web view's client. */
    protected static void act(WebView web, String action, String param) throws Exception {
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "native://action.call/?action=" + action + "&param=" + URLEncoder.encode(param, "UTF-8"));
    }

    /** Lets the web page of a web screen call the app, as its link navcodecall.call/?... does. */
    protected static void pageCalls(BaseWebViewActivity a, String query) {
        WebView w = a.getWebView();
        shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, "navcodecall.call/?" + query);
    }

    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T launch(Intent intent) throws Exception {
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        return controller.get();
    }

    /** Draws the screen as a person sees it into target/screens/NAME.png (the test runs with @GraphicsMode NATIVE). */
    protected static void draw(Activity screen, String name) throws Exception {
        draw(screen.getWindow().getDecorView(), name);
    }

    /** Draws a window (a dialog's or pop-up's root view) as draw(Activity, ..) does a screen. */
    protected static void draw(View root, String name) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        new File("target/screens").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/screens/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Asserts that each view is shown, has a size and lies wholly inside the screen's window. */
    protected static void assertOnScreen(Activity screen, View... views) {
        assertOnScreen(screen.getWindow().getDecorView(), views);
    }

    /** As above, inside the window whose root view is given (a dialog or pop-up). */
    protected static void assertOnScreen(View root, View... views) {
        for (View v : views) {
            int[] at = new int[2];
            v.getLocationInWindow(at);
            String name = v.getId() > 0 ? root.getResources().getResourceEntryName(v.getId()) : v.toString();
            assertTrue(name + " is not on screen at " + at[0] + "," + at[1] + " " + v.getWidth() + "x" + v.getHeight(),
                    v.isShown() && v.getWidth() > 0 && v.getHeight() > 0 && at[0] >= 0 && at[1] >= 0
                            && at[0] + v.getWidth() <= root.getWidth() && at[1] + v.getHeight() <= root.getHeight());
        }
    }
}
