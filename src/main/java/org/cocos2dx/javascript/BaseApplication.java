/*
 * The app's Application. It keeps its own context so that the ad layer can reach it before any
 * activity is known.
 */
package org.cocos2dx.javascript;

import android.app.Application;
import android.content.Context;

public class BaseApplication extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
    }

    public static Context getContext() {
        return context;
    }
}
