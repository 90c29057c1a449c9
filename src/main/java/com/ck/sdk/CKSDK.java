/*
 * Keeps one shared CKSDK whose carrier suffix is filled in only when onAppCreate is called with
 * the running Application, and hands that suffix out through getCarriersSubfix.
 */
package com.ck.sdk;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

/**
 * Singleton that holds the carrier suffix, read from the manifest meta-data CK_CARRIERS_SUBFIX
 * when the app starts. The splash picks its next activity by it.
 */
public class CKSDK {
    private static final String TAG = CKSDK.class.getSimpleName();

    private static CKSDK instance = null;

    /**
     * Stays null until onAppCreate runs; if the package lookup throws, it keeps whatever value it
     * had before.
     */
    private String carriersSubfix;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static CKSDK getInstance() {
        if (instance == null) {
            instance = new CKSDK();
        }
        return instance;
    }

    /**
     * Reads the carrier suffix; without the meta-data it is null.
     */
    public void onAppCreate(Application application) {
        try {
            Bundle metaData = application.getPackageManager().getApplicationInfo(
                    application.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // An application with no meta-data at all gives a null bundle here, so the check
            // avoids a NullPointerException; a bundle without the key also yields null from
            // getString.
            carriersSubfix = metaData == null ? null : metaData.getString("CK_CARRIERS_SUBFIX");
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "no package info", e);
        }
    }

    public String getCarriersSubfix() {
        return carriersSubfix;
    }
}
