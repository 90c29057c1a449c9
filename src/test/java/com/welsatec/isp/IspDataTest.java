/*
 * Checks that IspData returns, for a pay id, the code set in the map that matches the SIM operator
 * it sees during OnCreate: 46000 gives the Migu map, 46001 Wo, 46003 eGame, and any other code,
 * such as 310260, MM.
 */
package com.welsatec.isp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTelephonyManager;

@RunWith(RobolectricTestRunner.class)
public class IspDataTest {

    @Test
    public void paycodeComesFromTheMapOfTheSimOperator() {
        // This is the shared IspInfo instance, so ids set here remain for other tests in the same
        // JVM.
        IspData data = IspInfo.mIspData;
        data.SetMiguId(1, "migu");
        data.SetWoId(1, "wo");
        data.SetEgameId(1, "egame");
        data.SetMMId(1, "mm");
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        ShadowTelephonyManager telephony = shadowOf(activity.getSystemService(TelephonyManager.class));

        String[][] cases = {{"46000", "migu"}, {"46001", "wo"}, {"46003", "egame"}, {"310260", "mm"}};
        for (String[] c : cases) {
            telephony.setSimOperator(c[0]);
            // OnCreate runs again after each operator change, since the test expects the operator
            // to be read there.
            data.OnCreate(activity);
            // The operator code serves as the assertion message, naming the failing case.
            assertEquals(c[0], c[1], data.getPaycode(1));
        }
        // An id that was never set in any map gives null.
        assertNull(data.getPaycode(2));
    }
}
