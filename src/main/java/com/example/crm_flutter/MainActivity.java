/*
 * Hooks the app's audio-metadata handler onto the Flutter engine's messenger under one channel
 * name, so that method calls the Dart side sends on that channel reach it.
 */
package com.example.crm_flutter;

import androidx.annotation.NonNull;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;

public class MainActivity extends FlutterActivity {
    /**
     * The Dart side must send on exactly this name, and the tests send to it directly.
     */
    static final String CHANNEL = "com.example.crm_flutter/audio_metadata";

    @Override
    public void configureFlutterEngine(@NonNull FlutterEngine flutterEngine) {
        super.configureFlutterEngine(flutterEngine);
        new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), CHANNEL)
                .setMethodCallHandler(new AudioMetadataHandler());
    }
}
