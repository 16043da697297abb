package com.ralbevel.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.InsetsSource;
import android.view.ViewRootImpl;
import android.view.WindowInsets;
import android.webkit.WebView;

import com.getcapacitor.JSObject;
import com.getcapacitor.MessageHandler;

import java.lang.reflect.Method;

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
    private int calls;

    @Before
    public void start() {
        PackageInfo webViewPackage = new PackageInfo();
        webViewPackage.packageName = "com.google.android.webview";
        webViewPackage.versionName = "120";
        ShadowWebView.setCurrentWebViewPackage(webViewPackage);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        web = activity.getBridge().getWebView();
    }

    @Test
    public void startsTheBridgeWithThePlugins() {
        assertNotNull(activity.getBridge().getPlugin("Quit"));
        assertNotNull(activity.getBridge().getPlugin("StatusOverlap"));
        assertEquals(activity.getBridge().getAppUrl(), shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void quitFinishesTheActivity() throws Exception {
        assertTrue(call("Quit", "quit").getBool("success"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void statusOverlapIsTheBarUnderItAndZeroBelowIt() throws Exception {
        addStatusBar();
        assertEquals(32.0, call("StatusOverlap", "get").getJSObject("data").getDouble("dp"), 0);
        web.setTranslationY(150);
        assertEquals(0.0, call("StatusOverlap", "get").getJSObject("data").getDouble("dp"), 0);
    }

    // Calls the plugin as the web page does and returns the answer that the page gets.
    private JSObject call(String pluginId, String methodName) throws Exception {
        ((MessageHandler) shadowOf(web).getJavascriptInterface("androidBridge")).postMessage(
            "{\"callbackId\":" + ++calls + ",\"pluginId\":\"" + pluginId + "\",\"methodName\":\"" + methodName + "\"}"
        );
        String js = "";
        for (int i = 0; i < 200 && !js.contains("\"callbackId\":\"" + calls); i++) {
            Thread.sleep(10); // the plugin runs on Capacitor's own thread first
            shadowOf(Looper.getMainLooper()).idle();
            js = String.valueOf(shadowOf(web).getLastEvaluatedJavascript());
        }
        return new JSObject(js.substring(js.indexOf('(') + 1, js.lastIndexOf(')')));
    }

    // A status bar 96 px high, as the device would report it.
    private void addStatusBar() throws Exception {
        ViewRootImpl root = web.getViewRootImpl();
        int type = WindowInsets.Type.statusBars();
        root.getInsetsController().getState().getOrCreateSource(InsetsSource.createId(null, 0, type), type)
            .setFrame(0, 0, web.getRootView().getWidth(), 96);
        Method update = ViewRootImpl.class.getDeclaredMethod("getWindowInsets", boolean.class);
        update.setAccessible(true);
        update.invoke(root, true);
    }
}
