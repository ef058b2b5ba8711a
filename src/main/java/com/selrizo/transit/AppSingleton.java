package com.selrizo.transit;

import android.content.Context;

/**
 * Holds the application context that TransitApp hands over at start, so classes without a
 * Context of their own can reach it.
 */
public class AppSingleton {
    private static AppSingleton INSTANCE;

    private Context applicationContext;

    private AppSingleton() {

    }

    public static synchronized AppSingleton getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new AppSingleton();
        }
        return INSTANCE;
    }

    public void initialize(Context context) {
        this.applicationContext = context.getApplicationContext();
    }

    public Context getApplicationContext() {
        return applicationContext;
    }
}
