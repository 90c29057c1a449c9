// Stand-in for China Mobile And-Game billing's opening screen: an empty Activity.
package cn.cmgame.billing.api;

import android.app.Activity;

public class GameOpenActivity extends Activity {
}
