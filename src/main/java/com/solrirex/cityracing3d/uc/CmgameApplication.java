/*
 * Application subclass that, when the process starts, registers itself with the UC pay SDK core
 * and then passes the creation event on to CKSDK.
 */
package com.solrirex.cityracing3d.uc;

import android.app.Application;

import cn.uc.paysdk.SDKCore;

import com.ck.sdk.CKSDK;

//在Application初始化SDK
public class CmgameApplication extends Application {

    private static String TAG = "CmgameApplication";
    @Override
    public void onCreate() {
        super.onCreate();

        /**
         * 在Application中onCreate中初始化SDK
         */
        SDKCore.registerEnvironment(this);
        CKSDK.getInstance().onAppCreate(this);

    }
}
