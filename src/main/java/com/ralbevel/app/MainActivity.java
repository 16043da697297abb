/*
 * Starts the Capacitor web app with two native plugins exposed to its page.
 */
package com.ralbevel.app;

import android.os.Bundle;

import com.getcapacitor.BridgeActivity;

// Registers the app's plugins with Capacitor's bridge.
public class MainActivity extends BridgeActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        registerPlugin(QuitPlugin.class);
        registerPlugin(StatusOverlapPlugin.class);
        // Comes last so the bridge it builds includes both plugins.
        super.onCreate(savedInstanceState);
    }
}
