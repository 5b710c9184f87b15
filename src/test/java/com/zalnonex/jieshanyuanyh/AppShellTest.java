/*
 * Drives the app under Robolectric through the AppLauncher helpers and checks what follows a
 * launch: which permissions are requested, how allowing or denying them ends, the splash countdown
 * and ad, the splash fetch to a local HTTP server, and push calls sent over the CC bus. Time is
 * controlled with an RxJava TestScheduler that tick advances, with the main looper idled after
 * each step. The splash store is static, so setUp empties it before each test and tearDown
 * restores RxJava and stops the server. Tests that fetch or show an ad start a server on
 * localhost:18089, where the stored URLs point.
 */
package com.zalnonex.jieshanyuanyh;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.billy.cc.core.component.CC;
import com.jalralio.webxview.XViewFragment;
import com.sun.net.httpserver.HttpServer;
import com.tencent.smtt.sdk.QbSdk;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.json.JSONException;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import static com.zalnonex.jieshanyuanyh.AppLauncher.answerPermissions;
import static com.zalnonex.jieshanyuanyh.AppLauncher.idleUntil;
import static com.zalnonex.jieshanyuanyh.AppLauncher.lastScript;
import static com.zalnonex.jieshanyuanyh.AppLauncher.launch;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppShellTest {
    /**
     * The permissions MainActivity requests on launch, in the order assertArrayEquals expects.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
    /**
     * Replaces RxJava's computation scheduler in setUp, so its timers only fire when tick advances
     * this clock.
     */
    private final TestScheduler clock = new TestScheduler();
    /**
     * Set only by serve; it stays null in tests that need no server.
     */
    private HttpServer adServer;

    @Before
    public void setUp() throws Exception {
        // Every computation-scheduler lookup now gets the same TestScheduler, so one second of
        // countdown is exactly one tick(1) and no real time passes.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        // The splash record outlives an app: forget what an earlier test stored.
        SplashSpInfo.getInstance().clear();
        // Also sets the static mSplashInfo field to null, so no instance held from an earlier test
        // carries into this one.
        Field instance = SplashSpInfo.class.getDeclaredField("mSplashInfo");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @After
    public void tearDown() {
        // Undoes the scheduler handler so later tests in the same JVM get RxJava's normal
        // schedulers.
        RxJavaPlugins.reset();
        // stop(0) frees port 18089 at once, so the next test that calls serve can bind it again.
        if (adServer != null) {
            adServer.stop(0);
        }
    }

    @Test
    public void launchStartsTheAppAndAsksForPermissions() throws Exception {
        MainActivity activity = launch().get();
        assertTrue("X5 is started by the webxview AppLifecyclesImpl", QbSdk.getIsInitX5Environment());
        // Only the request from the launch is checked; launch denied these permissions first, as
        // on a fresh install.
        assertArrayEquals(PERMISSIONS, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void permissionAnswersDecideWhatFollows() throws Exception {
        // With a rationale due, a denial shows a dialog instead of ending the activity.
        for (String permission : PERMISSIONS) {
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        }
        MainActivity denied = launch().get();
        Object firstRequest = shadowOf(denied).getLastRequestedPermission();
        // The first denial brings up the dialog; its OK button must send a new request object, not
        // leave the old one.
        answerPermissions(denied, false);
        tap(AlertDialog.BUTTON_POSITIVE);
        assertNotSame("OK asks again", firstRequest, shadowOf(denied).getLastRequestedPermission());
        answerPermissions(denied, false);
        tap(AlertDialog.BUTTON_NEGATIVE);
        assertTrue("cancel finishes", denied.isFinishing());

        // With no rationale, the user refused for good, so one denial finishes the activity
        // without a dialog.
        for (String permission : PERMISSIONS) {
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(permission, false);
        }
        MainActivity deniedForGood = launch().get();
        answerPermissions(deniedForGood, false);
        assertTrue(deniedForGood.isFinishing());

        MainActivity granted = launch().get();
        answerPermissions(granted, true);
        assertTrue(granted.getTopFragment() instanceof XViewFragment);
    }

    @Test
    public void splashCountsDownTheStoredTime() throws Exception {
        // Worked countdown: stored time 4 gives "广告 4" at second 0, "广告 1" after 3 more seconds,
        // and after the 4th second the splash is GONE.
        SplashSpInfo.getInstance().setSplashTime(4).setSplashLink("http://localhost:18089/landing").setSplashImageUrl("http://localhost:18089/ad.png");
        ActivityController<MainActivity> controller = launch();
        MainActivity activity = controller.get();
        answerPermissions(activity, true);
        TextView skip = activity.findViewById(R.id.tv_skip);
        View splash = activity.findViewById(R.id.webxview_splash_layout);
        // tick(0) runs what is due at time zero without moving the clock, so the first label
        // appears.
        tick(0);
        assertEquals(View.VISIBLE, skip.getVisibility());
        assertEquals("广告 4", skip.getText().toString());
        tick(3);
        assertEquals("广告 1", skip.getText().toString());
        assertEquals(View.VISIBLE, splash.getVisibility());
        tick(1);
        assertEquals(View.GONE, splash.getVisibility());

        // The same controller delivers the intent to the running activity; the label still reading
        // 0 shows the countdown was not restarted.
        controller.newIntent(activity.getIntent());
        assertEquals("a new intent starts no second countdown", "广告 0", skip.getText().toString());
    }

    @Test
    public void nextAdIsFetchedAfterTheCountdown() throws Exception {
        BlockingQueue<String> posts = new LinkedBlockingQueue<>();
        // An array, so the lambda given to serve can read a reply that the test swaps between the
        // two runs.
        String[] answer = {"{\"code\":200,\"data\":{\"splashId\":7,\"splashTime\":6,\"splashLink\":\"http://localhost/ad\",\"splashImageUrl\":\"\"}}"};
        serve("/splash", () -> answer[0].getBytes(StandardCharsets.UTF_8), posts);

        // Ten ticks outlast the default 5-second countdown, after which the app posts to /splash.
        runSplash();
        String post = posts.poll(5, TimeUnit.SECONDS);
        // The first post reports splashId=-1 because setUp emptied the store.
        assertTrue(post, post.contains("applicationId=com.zalnonex.jieshanyuanyh") && post.contains("splashId=-1")
                && post.contains("splashImageWidth=") && post.contains("screenImageHeight=") && post.contains("manufacturer="));
        // The reply is handled asynchronously, so the test idles the main looper until id 7 is
        // stored or 5 s pass.
        assertTrue(idleUntil(() -> SplashSpInfo.getInstance().getSplashId() == 7, 5000));

        // An empty body makes serve send length -1, a response with no body at all.
        answer[0] = "";
        runSplash();
        // The second run posts the id stored by the first.
        assertTrue(posts.poll(5, TimeUnit.SECONDS).contains("splashId=7"));
        assertTrue("an empty answer clears the store", idleUntil(() -> SplashSpInfo.getInstance().getSplashId() == -1, 5000));
    }

    @Test
    public void storedAdShowsAndOpensItsLinkOnce() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // An 8×8 PNG is enough for the ImageView to get a drawable.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
        serve("/ad.png", png::toByteArray, new LinkedBlockingQueue<>());
        SplashSpInfo.getInstance().setSplashTime(3).setSplashLink("http://localhost:18089/landing").setSplashImageUrl("http://localhost:18089/ad.png");
        MainActivity activity = launch().get();
        answerPermissions(activity, true);
        ImageView ad = activity.findViewById(R.id.webxview_splash_ad);
        // The image is fetched over HTTP from serve, so the test polls instead of asserting at
        // once.
        assertTrue("the ad image loads", idleUntil(() -> ad.getDrawable() != null, 5000));

        // Drops starts from the launch, so only those from the taps below are seen.
        shadowOf(activity).clearNextStartedActivities();
        // Two taps in a row: only the first may start an activity.
        ad.performClick();
        ad.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://localhost:18089/landing", opened.getDataString());
        assertNull("a second tap opens nothing", shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void pushOpensMainActivityAndReachesThePage() throws Exception {
        ActivityController<MainActivity> controller = launch();
        MainActivity activity = controller.get();
        answerPermissions(activity, true);
        // Marks the home page as finished before the push arrives.
        AppLauncher.pageFinished(activity);
        // Clears earlier starts so the next started activity is the one the push opens.
        shadowOf(activity).clearNextStartedActivities();

        // The params a push sends: its data, its type and the name of the JavaScript callback.
        Map<String, Object> params = new HashMap<>();
        params.put("pushData", new HashMap<>(Map.of("newsId", "42")));
        params.put("pushType", 1);
        params.put("callback", "onPush");
        // call() is synchronous; success means ComponentMain knew OpenMainActivity.
        assertTrue(CC.obtainBuilder("ComponentMain").setActionName("OpenMainActivity").setParams(params).build().call().isSuccess());
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        // Hands the opened intent to the activity already running, where its params become a
        // script.
        controller.newIntent(opened);
        String script = lastScript(activity);
        // Worked result: callback onPush with pushType 1 and pushData {"newsId":"42"} must yield a
        // script starting "onPush({" with those fields and the 推送点击 text.
        assertTrue(script, script.startsWith("onPush({") && script.contains("推送点击") && script.contains("\"pushType\":1")
                && script.contains("\"pushData\":{\"newsId\":\"42\"}"));

        assertTrue(CC.obtainBuilder("ComponentMain").setActionName("OpenMainApp").build().call().isSuccess());
        // This start is read from the application's shadow, not the activity's.
        Intent main = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("OpenMainApp opens the app", MainActivity.class.getName(), main.getComponent().getClassName());
    }

    @Test
    public void testFragmentShowsItsLayout() throws Exception {
        MainActivity activity = launch().get();
        TestFragment fragment = TestFragment.newInstance();
        // Loads the fragment straight into main_container without answering the permission prompt.
        activity.loadRootFragment(R.id.main_container, fragment);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(fragment, activity.getTopFragment());
        assertEquals(R.id.main_fragment_test, fragment.getView().getId());
    }

    @Test
    public void splashRules() throws Exception {
        SplashSpInfo info = SplashSpInfo.getInstance();
        // A new store reads 5 s; setting 1 reads back 3, the lowest time kept.
        assertEquals("5 s by default", 5, info.getSplashTime());
        assertEquals("under 3 is kept as 3", 3, info.setSplashTime(1).getSplashTime());
        // A link alone is not an ad; isAdvertising turns true once an image URL is set.
        assertFalse(info.setSplashLink("http://localhost/ad").isAdvertising());
        assertTrue(info.setSplashImageUrl("http://localhost/ad.png").isAdvertising());

        Context context = RuntimeEnvironment.getApplication();
        MainPresenter presenter = new MainPresenter();
        // Three answers in turn: id 7 is stored, id 5 is older and ignored, id 9 has code 500 and
        // is ignored.
        presenter.saveSplash(context, "{\"code\":200,\"data\":{\"splashId\":7,\"splashTime\":6}}");
        presenter.saveSplash(context, "{\"code\":200,\"data\":{\"splashId\":5,\"splashTime\":4}}");
        presenter.saveSplash(context, "{\"code\":500,\"data\":{\"splashId\":9,\"splashTime\":8}}");
        assertEquals("only a newer id in a code-200 answer is stored", 7, info.getSplashId());
        assertEquals(6, info.getSplashTime());
        assertThrows("data that is no object is a JSON error", JSONException.class, () -> presenter.saveSplash(context, "{\"code\":200,\"data\":\"none\"}"));
    }

    /**
     * Clicks a button of the dialog shown last, then runs what the click posted on the main
     * thread.
     */
    private static void tap(int dialogButton) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(dialogButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Advances RxJava time, then runs the main-thread work the timers posted.
     */
    private void tick(int seconds) {
        clock.advanceTimeBy(seconds, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A full launch with permissions allowed and the splash counted past 10 s.
     */
    private void runSplash() throws Exception {
        answerPermissions(launch().get(), true);
        tick(10);
    }

    /**
     * A supplier of the reply body that may throw; serve answers 500 when it does.
     */
    private interface Body {
        byte[] get() throws Exception;
    }

    /**
     * The ad server on this machine that splash_url and the stored ad point at.
     */
    private void serve(String path, Body body, BlockingQueue<String> requests) throws Exception {
        // Fixed port 18089, matching the URLs in the tests; backlog 0 leaves the system default.
        adServer = HttpServer.create(new InetSocketAddress("localhost", 18089), 0);
        adServer.createContext(path, exchange -> {
            // Each request body is queued before the reply, so the test can poll for what the app
            // posted.
            requests.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            try {
                byte[] bytes = body.get();
                // HttpServer reads length -1 as no body and 0 as chunked, so an empty reply is
                // sent as -1.
                exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
                exchange.getResponseBody().write(bytes);
            } catch (Exception e) {
                // Headers were not yet sent when body.get throws, so a 500 with no body can still
                // go out.
                exchange.sendResponseHeaders(500, -1);
            }
            // Closing the exchange ends the response; without it the client would wait for more.
            exchange.close();
        });
        adServer.start();
    }
}
