/*
 * Builds the user adapter; its constructor starts UCSDK initialization with CKSDK's SDK params,
 * and exit is delegated to UCSDK. First, when CKAllSDKType.isMMAudit is false and a non-null
 * carrier suffix starts with "CMCC", it registers a host observer. Each time that observer is
 * notified, it refreshes CKAllPostHttp's cache for the suffix read at that moment. The activity
 * given here is the one UCSDK keeps for all later calls.
 */
package com.ck.sdk;

import android.app.Activity;

import com.ck.sdk.interfaces.ExitIAPListener;
import com.ck.sdk.util.CKAllPostHttp;
import com.ck.sdk.utils.LogUtil;
import com.ck.sdk.utils.MyHostObserver;
import com.ck.sdk.utils.MyHostObserverUtil;
import com.ck.sdk.utils.MyHostOvservalble;

public class UCUser extends CKUserAdapter {

    public UCUser(final Activity context) {
        LogUtil.iT("UCUser", "执行UCUser构造方法");


        String currCarriersSubfix = CKSDK.getInstance().getCarriersSubfix();

        if (!CKAllSDKType.isMMAudit(context) && currCarriersSubfix != null && currCarriersSubfix.startsWith("CMCC")) {
            MyHostObserverUtil.getInstance().getMyHostOvservalble().register(new MyHostObserver<String>() {
                @Override
                public void onUpdateCheckFinish(MyHostOvservalble<String> observable, String data) {
                    LogUtil.iT("UCUser", "网络请求切换");
                    CKAllPostHttp.refreshCache(context, CKSDK.getInstance().getCarriersSubfix());
                }
            });
        }

        LogUtil.iT("UCUser", "init UCSDK");
        UCSDK.getInstance().initSDK(context, CKSDK.getInstance().getSDKParams());
    }

    @Override
    public void exit(ExitIAPListener exitIAPListener) {
        UCSDK.getInstance().exit(exitIAPListener);
    }
}
