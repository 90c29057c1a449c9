/*
 * Runs the splash screen under Robolectric and checks which activity it hands off to. With no
 * carrier suffix, the test expects the splash image, a back press that is ignored, and
 * GameActivity started exactly 2000 ms after creation, with the splash then finishing. With the
 * suffix CMCC_ANDGAME, the test expects GameOpenActivity to start once a background load has
 * ended. Time moves only when the main looper is idled, so each test advances the clock by hand to
 * reach the hand-off.
 */
package com.ck.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.cmgame.billing.api.GameOpenActivity;
import cn.uc.paysdk.SDKCore;

import com.solrirex.cityracing3d.uc.CmgameApplication;
import com.solrirex.cityracing3d.uc.GameActivity;
import com.solrirex.cityracing3d.uc.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void launchShowsSplashThenOpensGameScreen() {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric builds the application class named in the manifest, and its start-up is
        // expected to have registered it with SDKCore.
        assertTrue(app instanceof CmgameApplication);
        assertSame(app, SDKCore.getEnvironment());

        // Read before setup so the wait below is counted from creation. For example, created = 100
        // makes the first idle reach 2099 with nothing started, and the extra 1 ms reaches 2100,
        // when the hand-off must appear.
        long created = SystemClock.uptimeMillis();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ImageView image = (ImageView) ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
        // The shadow drawable records the resource id it was made from, which identifies the
        // splash image.
        assertEquals(R.drawable.ck_splash, shadowOf(image.getDrawable()).getCreatedFromResId());
        // A back press during the splash must not close it.
        splash.onBackPressed();
        assertFalse(splash.isFinishing());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(created + 1999 - SystemClock.uptimeMillis()));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        Intent next = shadowOf(splash).getNextStartedActivity();
        System.out.println("Splash handed off to " + next.getComponent().getClassName());
        assertEquals(GameActivity.class.getName(), next.getComponent().getClassName());
        // After handing off, the splash finishes itself.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void andGameCarrierLoadsMegjbThenOpensGameOpenActivity() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // This edits the package info in place, so a later getApplicationInfo sees the new key; it
        // needs the manifest to supply a meta-data bundle already, since metaData would otherwise
        // be null here.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("CK_CARRIERS_SUBFIX", "CMCC_ANDGAME");
        // Runs start-up again so the code that reads the meta-data when the app starts sees the
        // suffix just put in.
        app.onCreate();

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The hand-off is posted from the thread that loads megjb, 500 ms after loading returns or
        // fails (pom.xml runs this test once more with megjb missing).
        Intent next = null;
        // The real sleep lets the loading thread run, and each 500 ms idle runs any delayed post
        // it made. The loop gives up after 500 rounds, about 5 s of real time; then next is still
        // null and the getComponent call below fails the test.
        for (int i = 0; i < 500 && next == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertEquals(GameOpenActivity.class.getName(), next.getComponent().getClassName());
    }
}
