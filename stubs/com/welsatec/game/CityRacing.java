// Stand-in for the game's native engine: it runs no game.
package com.welsatec.game;

import android.app.Activity;
import android.os.Bundle;
import android.os.Vibrator;

public class CityRacing {

    public CityRacing(Activity activity) {
    }

    public void OnCreate(Bundle icicle) {
    }

    public void SetVibrator(Vibrator vibrator) {
    }
}
