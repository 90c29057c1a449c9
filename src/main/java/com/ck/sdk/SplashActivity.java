/*
 * Shows a full-screen splash image, then starts a follow-on activity chosen by the carrier suffix
 * that CKSDK reports, and finishes itself. appendAnimation picks the image and the target class
 * name, stores the name in activityName, and schedules the shared runnable on a main-looper
 * handler. The runnable calls startNextActivity, which resolves that name by reflection. For the
 * "CMCC_ANDGAME" suffix a native library is first loaded on a worker thread, and the launch
 * follows 500 ms after that. For any other suffix the launch comes after 2000 ms, or at once when
 * no splash drawable exists. The back key is swallowed, so the splash cannot be dismissed early.
 */
package com.ck.sdk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.ck.sdk.utils.CommonUtil;
import com.ck.sdk.utils.LogUtil;

public class SplashActivity extends Activity {
    private static final String TAG = SplashActivity.class.getSimpleName();

    private String activityName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // requestWindowFeature must run before any setContentView call, and that call happens
        // inside appendAnimation, so this order is required.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        appendAnimation();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    private void appendAnimation() {
        ImageView image = new ImageView(this);

        final Handler handler = new Handler(getMainLooper());

        // getIdentifier returns 0 when the package has no drawable named ck_splash, and every
        // later branch treats 0 as "no splash".
        int splash = getResources().getIdentifier("ck_splash", "drawable", getPackageName());

        // When splash is 0 the helper sets no content view, so the window stays blank until a
        // fallback image is applied or the next activity starts.
        setContentView(image, splash);

        if ("CMCC_ANDGAME".equals(CKSDK.getInstance().getCarriersSubfix())) {// 安游戏
            if (splash == 0) {
                int fallbackSplash = 0;
                if (CommonUtil.isLandscape(this)) {
                    fallbackSplash = getResources().getIdentifier("common_splash_lan", "drawable", getPackageName());
                } else {
                    fallbackSplash = getResources().getIdentifier("common_splash_por", "drawable", getPackageName());
                }
                setContentView(image, fallbackSplash);
            }

            activityName = "cn.cmgame.billing.api.GameOpenActivity";

            new Thread() {
                @Override
                public void run() {
                    // Loaded off the main thread; the handoff is posted to the main-looper
                    // handler 500 ms after loading returns or fails.
                    try {
                        LogUtil.iT(TAG, "System.loadLibrary(megjb)");
                        System.loadLibrary("megjb");
                    } catch (Throwable e) {
                        Log.e("CKSDK", "AndGameProxyApplication load megjb error", e);
                    }
                    handler.postDelayed(runnable, 500);
                }
            }.start();
        } else {
            activityName = "com.solrirex.cityracing3d.uc.GameActivity";

            if (splash == 0)
                handler.post(runnable);
            else
                handler.postDelayed(runnable, 2000);
        }

    }

    /**
     * Does nothing when splash is 0, so callers can pass a raw lookup result. FIT_XY stretches the
     * image to fill the view without keeping its aspect ratio.
     */
    private void setContentView(ImageView image, int splash) {
        if (splash != 0) {

            Drawable d = getResources().getDrawable(splash);
            image.setScaleType(ImageView.ScaleType.FIT_XY);
            image.setImageDrawable(d);
            setContentView(image);

        }
    }

    @Override
    public void onBackPressed() {
        // 屏蔽后退键
        return;
    }

    /**
     * The runnable reads activityName only when it runs, so the field must be set before the
     * runnable is posted, as both branches of appendAnimation do.
     */
    Runnable runnable = new Runnable() {

        @Override
        public void run() {

            startNextActivity();
        }
    };

    /**
     * finish runs only after startActivity returns, so if an exception occurs (for example, a
     * class name that cannot be resolved) it is printed and the splash activity stays open.
     */
    private void startNextActivity() {
        try {
            Class<?> cls = Class.forName(activityName);
            Intent intent = new Intent(SplashActivity.this, cls);
            startActivity(intent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
