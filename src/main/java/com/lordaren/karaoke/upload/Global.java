package com.lordaren.karaoke.upload;

import android.content.Context;

/** The application context the upload code works with, set once by init. */
public class Global {
    private static Context context;

    public static void init(Context ctx) {
        if (ctx != null) {
            context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        }
    }

    public static Context getApplicationContext() {
        return context;
    }

    public static Object getSystemService(String name) {
        return context == null ? null : context.getSystemService(name);
    }
}
