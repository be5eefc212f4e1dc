package com.priririx.changbiasleeppad;

import android.app.Application;

import common.Prefs;

/* The app start: hands Prefs the app context, so every store reads and writes the app's preferences. */
public final class SleepPadApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Prefs.INSTANCE.init(this);
    }
}
