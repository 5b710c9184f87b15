/*
 * Robolectric tests of the bridge between the loaded page and the app's components. The first test
 * follows the page's life: the home page loads, nothing is sent before onPageFinished, and then
 * the init, back presses and EventBus messages each become a script call. The second test feeds
 * JSON to JsBridge's callNativeXView and checks the answer script for sync, async, unknown,
 * malformed, permission-gated and other-origin calls.
 */
package com.jalralio.webxview;

import android.Manifest;
import android.os.Looper;

import com.zalnonex.jieshanyuanyh.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.simple.eventbus.EventBus;

import static com.zalnonex.jieshanyuanyh.AppLauncher.answerPermissions;
import static com.zalnonex.jieshanyuanyh.AppLauncher.lastScript;
import static com.zalnonex.jieshanyuanyh.AppLauncher.launch;
import static com.zalnonex.jieshanyuanyh.AppLauncher.openHomePage;
import static com.zalnonex.jieshanyuanyh.AppLauncher.pageFinished;
import static com.zalnonex.jieshanyuanyh.AppLauncher.systemWebView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebBridgeTest {

    @Test
    public void homePageLoadsAndHearsTheApp() throws Exception {
        MainActivity activity = launch().get();
        answerPermissions(activity, true);
        assertEquals("http://localhost:18090/index.html", shadowOf(systemWebView(activity)).getLastLoadedUrl());
        // A back press before the page has finished loading must send nothing.
        activity.onBackPressed();
        assertNull("nothing reaches the page before it has loaded", lastScript(activity));

        shadowOf(systemWebView(activity)).getWebViewClient().onPageFinished(systemWebView(activity), "http://localhost:18090/index.html");
        assertEquals("ComponentAppInitSuccess()", lastScript(activity));
        activity.onBackPressed();
        assertEquals("ComponentAppOnBack()", lastScript(activity));
        // A second onPageFinished does not repeat the init call, so the back message stays last.
        shadowOf(systemWebView(activity)).getWebViewClient().onPageFinished(systemWebView(activity), "http://localhost:18090/index.html");
        assertEquals("ComponentAppOnBack()", lastScript(activity));

        // An event under the eventXViewData tag calls the function named in its callback field,
        // with the whole object as the argument.
        EventBus.getDefault().post(new JSONObject("{\"callback\":\"showNews\",\"code\":0}"), "eventXViewData");
        assertEquals("showNews({\"callback\":\"showNews\",\"code\":0})", lastScript(activity));

        XViewFragment fragment = (XViewFragment) activity.getTopFragment();
        // Detaching and attaching rebuilds the fragment's view, and the new view's page gets the
        // init call again.
        activity.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
        pageFinished(activity);
        assertEquals("a new view's page is told again", "ComponentAppInitSuccess()", lastScript(activity));
    }

    @Test
    public void pageCallsReachComponents() throws Exception {
        MainActivity activity = openHomePage();
        JsBridge bridge = (JsBridge) shadowOf(systemWebView(activity)).getJavascriptInterface("xview");

        page(bridge, "{\"componentName\":\"ComponentMain\",\"action\":\"OpenMainApp\"}");
        assertEquals("ComponentMainOpenMainApp({\"success\":true,\"code\":0,\"errorMessage\":\"\",\"data\":{}})", lastScript(activity));

        page(bridge, "{\"componentName\":\"ComponentMain\",\"action\":\"Nothing\",\"isAsync\":true}");
        // Nothing answers an async call, so the previous script stays; its first 24 characters
        // spell ComponentMainOpenMainApp.
        assertEquals("an async call sends nothing back", "ComponentMainOpenMainApp", lastScript(activity).substring(0, 24));

        page(bridge, "{\"componentName\":\"ComponentNone\",\"action\":\"Open\"}");
        // An unknown component still gets a script named after the component and action, with
        // success false.
        assertTrue(lastScript(activity), lastScript(activity).startsWith("ComponentNoneOpen({\"success\":false"));

        page(bridge, "{\"componentName\":");
        // Unparsable input reaches ComponentAppException with the exception text as a quoted
        // string.
        assertTrue(lastScript(activity), lastScript(activity).startsWith("ComponentAppException(\"org.json.JSONException"));

        String withPermission = "{\"componentName\":\"ComponentMain\",\"action\":\"OpenMainApp\",\"permission\":[\"" + Manifest.permission.RECORD_AUDIO + "\"]}";
        page(bridge, withPermission);
        // A refusal sends the whole request to ComponentAppPermission; a grant runs the call,
        // whose answer arrives once the looper is idled.
        answerPermissions(activity, false);
        assertEquals("ComponentAppPermission(" + new JSONObject(withPermission) + ")", lastScript(activity));
        page(bridge, withPermission);
        answerPermissions(activity, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(lastScript(activity), lastScript(activity).startsWith("ComponentMainOpenMainApp({\"success\":true"));

        // Once the view shows a page from another origin, the bridge forwards nothing, and the
        // earlier script stays last.
        systemWebView(activity).loadUrl("http://localhost:18091/index.html");
        page(bridge, "{\"componentName\":\"ComponentNone\",\"action\":\"Other\"}");
        assertTrue("another origin reaches no component", lastScript(activity).startsWith("ComponentMainOpenMainApp"));
    }

    private static void page(JsBridge bridge, String json) {
        // Idling the main looper runs whatever the call queued before the asserts.
        bridge.callNativeXView(json);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
