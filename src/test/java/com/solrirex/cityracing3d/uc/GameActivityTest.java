/*
 * Drives GameActivity under Robolectric and checks its lifecycle against SDK classes that only
 * record what they receive. The tests cover the view tree and storage folder set up on start, UC
 * SDK initialisation, the toast-and-finish path when storage is not mounted, vibration stopped on
 * stop, SDK exit on destroy, back-key handling that depends on engine flag 27, the pay callback,
 * and the static copy helper. The SDK singleton and the flag table are static, so the tests read
 * their recorded values back, and the flag test restores its flag afterwards.
 */
package com.solrirex.cityracing3d.uc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.uc.gamesdk.sa.UCGameSdk;
import cn.uc.gamesdk.sa.iface.open.UCCallbackListener;
import cn.uc.paysdk.SDKCore;
import cn.uc.paysdk.face.commons.Response;
import cn.uc.paysdk.face.commons.SDKCallbackListener;
import cn.uc.paysdk.face.commons.SDKError;

import com.welsatec.util.GameView;
import com.welsatec.util.g;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

    /**
     * Storage is mounted before building because setup runs create, start and resume in a row.
     */
    private static ActivityController<GameActivity> start() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        return Robolectric.buildActivity(GameActivity.class).setup();
    }

    @Test
    public void startShowsGameViewAndInitialisesUcSdk() {
        GameActivity activity = start().get();

        ViewGroup content = activity.findViewById(android.R.id.content);
        RelativeLayout layout = (RelativeLayout) content.getChildAt(0);
        assertTrue(layout.getChildAt(0) instanceof GameView);
        // The app-specific files folder under external storage is expected to exist once start-up
        // completes.
        assertTrue(new File(Environment.getExternalStorageDirectory(),
                "Android/data/" + activity.getPackageName() + "/files").isDirectory());
        UCGameSdk sdk = UCGameSdk.defaultSdk();
        assertSame(activity, sdk.getInitActivity());
        // The init parameters must ask for debug mode, and the listeners are looked up by the type
        // key they were stored under: 0 for the game listener and 1 for the pay listener.
        assertTrue(sdk.getInitParams().getBoolean("debug_mode"));
        assertTrue(sdk.getCallback(0) instanceof UCCallbackListener);
        assertTrue(sdk.getCallback(1) instanceof SDKCallbackListener);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void unreadableStorageToastsAndFinishes() {
        // A removed card makes storage unreadable, which should stop start-up.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        // An activity that finishes in onCreate is not started; the platform goes on to destroy it.
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).create();
        GameActivity activity = controller.get();

        // The toast text is compared with the app's own string resource.
        assertEquals(activity.getString(R.string.app_read_storage_fail), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        controller.destroy();
    }

    @Test
    public void stopCancelsVibrationAndDestroyExitsPaySdk() {
        ActivityController<GameActivity> controller = start();
        GameActivity activity = controller.get();
        Vibrator vibrator = activity.getSystemService(Vibrator.class);

        controller.pause().resume();
        // A 60 s vibration would still be running at stop unless the activity cancels it.
        vibrator.vibrate(60000);
        controller.pause().stop();
        assertFalse(shadowOf(vibrator).isVibrating());
        controller.destroy();
        // Destroy is expected to call exitSDK with this activity, which SDKCore records.
        assertSame(activity, SDKCore.getExitedFrom());
    }

    @Test
    public void backKeyIsSwallowedOnlyWhileEngineFlag27IsSet() {
        GameActivity activity = start().get();
        KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);

        // While flag 27 is set, back is expected to be swallowed.
        g.set(27, true);
        try {
            // onKeyDown reports the key as not handled, yet the full press must still leave the
            // activity open.
            assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_BACK, down));
            activity.dispatchKeyEvent(down);
            activity.dispatchKeyEvent(up);
            assertFalse(activity.isFinishing());
        } finally {
            // The flag set is static and would carry into later tests in the same JVM, so it is
            // cleared even when an assertion fails.
            g.set(27, false);
        }
        // With the flag clear, a full down and up back press finishes the activity.
        activity.dispatchKeyEvent(down);
        activity.dispatchKeyEvent(up);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void payCallbackMarksOrdersAndSurvivesBadOnes() {
        start();
        SDKCallbackListener pay = (SDKCallbackListener) UCGameSdk.defaultSdk().getCallback(1);

        // A type-101 response with every order field must be marked with the message "00".
        Response order = new Response(101, "{\"CP_ORDER_ID\":\"1\",\"TRADE_ID\":\"2\",\"PAY_MONEY\":\"6.00\","
                + "\"PAY_TYPE\":\"103\",\"ORDER_STATUS\":\"S\",\"ORDER_FINISH_TIME\":\"20261215\",\"PRO_NAME\":\"coins\"}");
        pay.onSuccessful(0, order);
        assertEquals("00", order.getMessage());

        // An order missing most fields is still marked "00" and must not throw.
        Response missingField = new Response(101, "{\"CP_ORDER_ID\":\"1\"}");
        pay.onSuccessful(0, missingField);
        assertEquals("00", missingField.getMessage());

        // Type 100 with null data is not treated as an order, so its message stays unset.
        Response notAnOrder = new Response(100, null);
        pay.onSuccessful(0, notAnOrder);
        assertNull(notAnOrder.getMessage());

        // An error callback only has to return without throwing.
        pay.onErrorResponse(new SDKError("cancelled"));
    }

    @Test
    public void copyMovesWholeStreamAndSkipsNullStreams() throws IOException {
        // (byte) i wraps, so 300 gives 44 and the pattern repeats every 256 bytes; 3000 bytes
        // makes copy loop over several reads if its buffer is smaller.
        byte[] data = new byte[3000];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) i;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A null input writes nothing, and a null output must not throw.
        GameActivity.copy(null, out);
        assertEquals(0, out.size());
        GameActivity.copy(new ByteArrayInputStream(data), null);

        GameActivity.copy(new ByteArrayInputStream(data), out);
        assertArrayEquals(data, out.toByteArray());
    }
}
