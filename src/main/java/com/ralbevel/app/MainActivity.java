package com.ralbevel.app;

import android.os.Bundle;

import com.getcapacitor.BridgeActivity;

// Starts the Capacitor bridge with the app's own plugins registered.
public class MainActivity extends BridgeActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        registerPlugin(QuitPlugin.class);
        registerPlugin(StatusOverlapPlugin.class);
        super.onCreate(savedInstanceState);
    }
}
