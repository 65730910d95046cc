/*
 * Application subclass whose onCreate only calls the superclass.
 */
package com.belroto.meb;

import android.app.Application;

public class  MyApplication extends Application {
	@Override
    public void onCreate() {
        super.onCreate();
    }
}
