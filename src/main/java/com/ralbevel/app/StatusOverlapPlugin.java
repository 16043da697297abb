package com.ralbevel.app;

import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.getcapacitor.JSObject;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;

// Reports how many dp of the webview are covered by the status bar / display cutout.
// The top inset minus the webview's on-screen top gives the overlap:
//  - webview starts below the bar  -> 0
//  - webview starts under the bar  -> bar height
@CapacitorPlugin(name = "StatusOverlap")
public class StatusOverlapPlugin extends Plugin {
    @PluginMethod
    public void get(PluginCall call) {
        getActivity().runOnUiThread(() -> {
            View web = getBridge().getWebView();
            // Null when the webview is not attached to a window, so the overlap then reads as 0.
            WindowInsetsCompat insets = ViewCompat.getRootWindowInsets(web);
            // Only statusBars | displayCutout; navigation bar insets are left out.
            int safeTop = insets == null ? 0
                : insets.getInsets(
                    WindowInsetsCompat.Type.statusBars() | WindowInsetsCompat.Type.displayCutout()
                  ).top;
            int[] loc = new int[2];
            web.getLocationOnScreen(loc); // webview top, from the very top of the screen
            // Clamped so a webview starting below the bar yields 0, never a negative value.
            int overlapPx = Math.max(0, safeTop - loc[1]);
            float density = web.getResources().getDisplayMetrics().density;
            JSObject ret = new JSObject();
            // Converts pixels to dp as a float, so 96 px at density 3 gives 32.0.
            ret.put("dp", overlapPx / density);
            call.resolve(ret);
        });
    }
}
