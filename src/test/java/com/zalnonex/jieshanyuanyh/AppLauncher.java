package com.zalnonex.jieshanyuanyh;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.jalralio.webxview.R;
import com.tencent.smtt.sdk.WebView;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: does what the phone does for the app under Robolectric, its host here. It starts the Application
 * of the manifest and MainActivity as the launcher would, answers the permission prompt as a user tapping
 * Allow, lets the splash countdown run out and prints what the screen then shows. It asserts nothing; the tests
 * use its steps.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        MainActivity activity = launch().get();
        answerPermissions(activity, true);
        View splash = activity.findViewById(com.zalnonex.jieshanyuanyh.R.id.webxview_splash_layout);
        // The result is not checked: after ten seconds the screen is printed whether or not the
        // splash has gone.
        idleUntil(() -> splash.getVisibility() != View.VISIBLE, 10000);
        System.out.println("Screen of " + activity.getClass().getSimpleName() + ":");
        print(activity.getWindow().getDecorView(), "  ");
        System.out.println("Fragment on top: " + activity.getTopFragment());
        System.out.println("Web view loaded: " + webView(activity).getUrl());
    }

    /**
     * Starts MainActivity as the launcher does on a fresh install: the app holds none of its permissions yet.
     */
    public static ActivityController<MainActivity> launch() throws PackageManager.NameNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        PackageManager packageManager = app.getPackageManager();
        // Every permission the manifest requests is denied first, so the activity finds none
        // granted and must ask for them, as on a fresh install.
        shadowOf(app).denyPermissions(packageManager.getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        // The package's launch intent reaches MainActivity through its launcher entry; setup()
        // takes it through create, start, resume and visible.
        return Robolectric.buildActivity(MainActivity.class, packageManager.getLaunchIntentForPackage(app.getPackageName())).setup();
    }

    /**
     * Launches the app, allows its permissions and plays the engine finishing the home page.
     */
    public static MainActivity openHomePage() throws Exception {
        MainActivity activity = launch().get();
        answerPermissions(activity, true);
        pageFinished(activity);
        return activity;
    }

    /**
     * Plays the engine finishing the home page.
     */
    public static void pageFinished(MainActivity activity) {
        // The client the app installed is called directly, so no real page has to load.
        shadowOf(systemWebView(activity)).getWebViewClient()
                .onPageFinished(systemWebView(activity), activity.getString(R.string.webxview_www_url));
    }

    /**
     * Runs the main thread's tasks until the condition holds, for the time given at most.
     */
    public static boolean idleUntil(BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        // Between checks the sleep gives other threads, such as a network call or an image load,
        // time to post their results.
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // False means the time ran out first.
        return condition.getAsBoolean();
    }

    /**
     * Answers the last permission prompt as a user tapping Allow, or Deny: the system's answer reaches the
     * activity as the framework hands it over.
     */
    public static void answerPermissions(MainActivity activity, boolean allow) throws ReflectiveOperationException {
        // The activity must already have asked: with no request this is null and the next line
        // throws.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (allow) {
            // Granting before the answer arrives lets a permission check inside the callback see
            // the grant.
            shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        }
        Intent answer = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        // The non-public Activity method is the one the framework's result reaches, so the
        // activity and its fragments get their usual callbacks.
        Method dispatch = Activity.class.getDeclaredMethod("dispatchRequestPermissionsResult", int.class, Intent.class);
        dispatch.setAccessible(true);
        dispatch.invoke(activity, request.requestCode, answer);
        // This runs whatever the callback posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static WebView webView(MainActivity activity) {
        ViewGroup parent = activity.findViewById(R.id.webParent);
        // The web view is taken to be the first child of webParent.
        return (WebView) parent.getChildAt(0);
    }

    /**
     * The system web view that the tbs WebView falls back to here.
     */
    public static android.webkit.WebView systemWebView(MainActivity activity) {
        return (android.webkit.WebView) webView(activity).getView();
    }

    public static String lastScript(MainActivity activity) {
        // The script most recently passed to evaluateJavascript, or null if there was none.
        return shadowOf(systemWebView(activity)).getLastEvaluatedJavascript();
    }

    private static void print(View view, String indent) {
        // A view that is invisible or gone is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = view.getId() == View.NO_ID ? "" : " " + view.getResources().getResourceEntryName(view.getId());
        System.out.println(indent + view.getClass().getSimpleName() + id);
        // The web view's own children are not listed; the page is reported by its URL instead.
        if (view instanceof ViewGroup && !(view instanceof WebView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
