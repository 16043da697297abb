/*
 * Runs MainActivity under Robolectric and drives its plugins as the page would, by posting JSON to
 * the bridge's androidBridge interface and reading back the JavaScript it evaluates. The start
 * method builds the activity before each test, and call sends one message and waits for its reply.
 */
package com.ralbevel.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.InsetsSource;
import android.view.WindowInsets;
import android.webkit.WebView;

import com.getcapacitor.MessageHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xxhdpi")
public class MainActivityTest {
    private MainActivity activity;
    private WebView web;
    /**
     * Counter for callback ids; each call bumps it so its reply is told apart from earlier ones.
     */
    private int calls;

    @Before
    public void start() {
        PackageInfo webViewPackage = new PackageInfo();
        webViewPackage.packageName = "com.google.android.webview";
        webViewPackage.versionName = "120";
        // Set before the activity is built, because the bridge and its WebView are created during
        // setup.
        ShadowWebView.setCurrentWebViewPackage(webViewPackage);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        web = activity.getBridge().getWebView();
    }

    @Test
    public void startsTheBridgeWithThePlugins() {
        var bridge = activity.getBridge();
        assertNotNull(bridge.getPlugin("Quit"));
        assertNotNull(bridge.getPlugin("StatusOverlap"));
        assertEquals(bridge.getAppUrl(), shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void quitFinishesTheActivity() throws Exception {
        assertTrue(call("Quit", "quit").contains("\"success\":true"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void statusOverlapIsTheBarUnderItAndZeroBelowIt() throws Exception {
        int bar = WindowInsets.Type.statusBars();
        // Fakes a status bar 96 px tall across the top; at xxhdpi, density 3, that is 96 / 3 = 32
        // dp.
        web.getViewRootImpl().getInsetsController().getState()
            .getOrCreateSource(InsetsSource.createId(null, 0, bar), bar).setFrame(0, 0, 960, 96);
        web.requestApplyInsets();
        assertTrue(call("StatusOverlap", "get").contains("\"data\":{\"dp\":32}"));
        // Moving the view 150 px down puts its top below the 96 px bar, so the overlap becomes 0.
        web.setTranslationY(150);
        assertTrue(call("StatusOverlap", "get").contains("\"data\":{\"dp\":0}"));
    }

    // Calls a plugin as the web page does; returns the answer.
    private String call(String pluginId, String methodName) throws Exception {
        ((MessageHandler) shadowOf(web).getJavascriptInterface("androidBridge")).postMessage(
            "{\"callbackId\":" + ++calls + ",\"pluginId\":\"" + pluginId + "\",\"methodName\":\"" + methodName + "\"}"
        );
        String js = "";
        // Polls up to 200 times at 10 ms until the reply naming this callback id appears; on
        // timeout the last script is returned and the caller's assertion fails.
        for (int i = 0; i < 200 && !js.contains("\"callbackId\":\"" + calls); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            js = String.valueOf(shadowOf(web).getLastEvaluatedJavascript());
        }
        return js;
    }
}
