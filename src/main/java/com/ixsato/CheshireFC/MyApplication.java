/*
 * Application subclass set up at process start. It records itself and its application context in
 * static fields for global access, registers MyLifecycleHandler for activity lifecycle callbacks,
 * and initialises the shared image loader with the default configuration. Other classes use these
 * statics directly; for example, MainActivity clears the loader's caches.
 */
package com.ixsato.CheshireFC;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class MyApplication extends Application {

    /**
     * Null until onCreate obtains and initialises it.
     */
    public static ImageLoader imageLoader;
    public static MyApplication mInstance;
    private static Context mContext;
    public static boolean isAppRunnning = false;
    private Activity mCurrentActivity = null;

    public static synchronized MyApplication getInstance() {
        return mInstance;
    }



    public static Context getAppContext() {
        return mContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        mInstance = this;
        registerActivityLifecycleCallbacks(new MyLifecycleHandler());
        mContext = getApplicationContext();
        ImageLoaderConfiguration config = ImageLoaderConfiguration
                .createDefault(this);
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(config);
    }
    public Activity getCurrentActivity(){
        return mCurrentActivity;
    }

    public void setCurrentActivity(Activity mCurrentActivity){
        this.mCurrentActivity = mCurrentActivity;
    }

}
