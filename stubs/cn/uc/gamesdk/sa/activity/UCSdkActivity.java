// Stand-in for the UC standalone game SDK's base activity: a plain Activity.
package cn.uc.gamesdk.sa.activity;

import android.app.Activity;

public class UCSdkActivity extends Activity {
}
