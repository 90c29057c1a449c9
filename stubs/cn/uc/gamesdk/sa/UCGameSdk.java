// Stand-in for the UC standalone game SDK (not served by any registry): it keeps the callbacks and
// the init parameters that the game hands it, and talks to no UC service.
package cn.uc.gamesdk.sa;

import android.app.Activity;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class UCGameSdk {
    private static final UCGameSdk sdk = new UCGameSdk();

    private final Map<Integer, Object> callbacks = new HashMap<>();
    private Activity initActivity;
    private Bundle initParams;

    public static UCGameSdk defaultSdk() {
        return sdk;
    }

    /** Keeps the listener by its type, replacing an earlier one of that type. */
    public void setCallback(int type, Object listener) {
        callbacks.put(type, listener);
    }

    public void init(Activity activity, Bundle params) {
        initActivity = activity;
        initParams = params;
    }

    public Object getCallback(int type) {
        return callbacks.get(type);
    }

    public Activity getInitActivity() {
        return initActivity;
    }

    public Bundle getInitParams() {
        return initParams;
    }
}
