package com.ralbevel.app;

import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;

// Finishes the activity and removes its task from the Android recents screen.
@CapacitorPlugin(name = "Quit")
public class QuitPlugin extends Plugin {
    @PluginMethod
    public void quit(PluginCall call) {
        // The activity must be finished on the UI thread, and the call resolves without waiting
        // for it.
        getActivity().runOnUiThread(() -> getActivity().finishAndRemoveTask());
        call.resolve();
    }
}
