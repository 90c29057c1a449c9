// Stand-in for the UC pay SDK core: it keeps the application it is registered with and the
// activity it last exited from; it takes no payment.
package cn.uc.paysdk;

import android.app.Activity;
import android.app.Application;

public class SDKCore {
    private static Application environment;
    private static Activity exitedFrom;

    public static void registerEnvironment(Application application) {
        environment = application;
    }

    public static void exitSDK(Activity activity) {
        exitedFrom = activity;
    }

    public static Application getEnvironment() {
        return environment;
    }

    public static Activity getExitedFrom() {
        return exitedFrom;
    }
}
