package com.mivorio.dev588515.app818946;

import android.app.Application;

/**
 * The application class named by the manifest. It keeps the running instance for code without a
 * Context of its own.
 */
public class MivorioApplication extends Application {

    private static MivorioApplication instance;

    public static MivorioApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
