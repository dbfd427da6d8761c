package com.pe.rupees;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.work.Configuration;

/**
 * No library manifests are merged, so WorkManager's start-up initializer is absent: it is
 * initialised on demand from this configuration.
 */
public class App extends Application implements Configuration.Provider {

    @NonNull
    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().build();
    }
}
