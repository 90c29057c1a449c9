// Stand-in for the game engine's JNI bridge: it bridges nothing.
package com.welsatec.util;

import android.app.Activity;

import com.welsatec.game.CityRacing;

public class JniProxy {

    public JniProxy(Activity activity, CityRacing engine) {
    }
}
