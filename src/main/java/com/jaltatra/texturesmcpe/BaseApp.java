/*
 * Runs the base application setup, then AppUtils.init and AppUtils.setUp with this object, and
 * assigns instance last, so instance is still null while those calls run.
 */
package com.jaltatra.texturesmcpe;

import util.AppUtils;

import app.BaseApplication;

public class BaseApp extends BaseApplication
{

    // shared instance, set in onCreate
    public static BaseApp instance;

    @Override
    public void onCreate() {
        super.onCreate();
        AppUtils.init(this);
        AppUtils.setUp();
        instance = this;
    }
}
