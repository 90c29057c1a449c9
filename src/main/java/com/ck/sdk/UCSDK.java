/*
 * Adapts the UC game SDK and the SDKCore pay API to CKSDK, covering initialization, payment, exit
 * and SDK events, all held in one lazily created singleton. initSDK reads the channel parameters,
 * loads goods tables unless GameType is 1, installs an activity callback, and registers the event
 * receiver before calling initSdk. pay then follows one of two paths. When GameType is not 1, it
 * looks the product up in a local goods table and calls UCGameSdk.pay through doPay. When GameType
 * is 1, it requests an order through GetOrderHttpAsyncTask and, once parseOrderInfo receives the
 * order, pays through SDKCore. Results reach CKSDK on the main thread, from either the receiver's
 * pay events or SDKCore's callback. The activity, the last PayParams and the exit listener are
 * shared fields that these callbacks read.
 */
package com.ck.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import cn.cmgame.billing.api.GameInterface;
import cn.uc.gamesdk.UCGameSdk;
import cn.uc.gamesdk.even.SDKEventReceiver;
import cn.uc.gamesdk.even.Subscribe;
import cn.uc.gamesdk.exception.AliLackActivityException;
import cn.uc.gamesdk.exception.AliNotInitException;
import cn.uc.gamesdk.open.GameParamInfo;
import cn.uc.gamesdk.open.UCOrientation;
import cn.uc.paysdk.SDKCore;
import cn.uc.paysdk.face.commons.Response;
import cn.uc.paysdk.face.commons.SDKCallbackListener;
import cn.uc.paysdk.face.commons.SDKError;

import com.ck.sdk.adapter.CKSDKAdapter;
import com.ck.sdk.bean.RequestBean;
import com.ck.sdk.database.CkEventTool;
import com.ck.sdk.interfaces.ExitIAPListener;
import com.ck.sdk.utils.CarriersUtil;
import com.ck.sdk.utils.CommonUtil;
import com.ck.sdk.utils.LogUtil;
import com.ck.sdk.utils.files.XMLParserUtil;
import com.ck.sdk.utils.net.RequestParamUtil;

import java.util.HashMap;
import java.util.Random;

public class UCSDK extends CKSDKAdapter {

    private static UCSDK instance = null;
    private static final String TAG = UCSDK.class.getSimpleName();

    private String appID;
    private String appKey;
    private String appName;
    private int gameId;

    /**
     * Only the value 1 is checked. 1 selects the order flow through SDKCore, and any other value
     * selects the goods-table flow through UCGameSdk.pay. It stays 0 when parseSDKParams receives
     * null params.
     */
    private int GameType;//来区分单机和网游

    /**
     * The activity passed to initSDK. Payment, SIM checks, exit and UI-thread posting all use it,
     * so initSDK must run before any of them.
     */
    private Activity mContext;

    /**
     * Set by each pay call and read later by doPay, parseOrderInfo and the success callbacks, so
     * the product a result reports is whichever product was passed to pay most recently.
     */
    private PayParams mParams;

    /**
     * Both tables map a product id to a field map whose pay code is read with
     * XMLParserUtil.PAYCODE; the second table holds the CMCC_ANDGAME goods.
     */
    private HashMap<String, HashMap<String, String>> goodsHashMap = new HashMap<>();
    private HashMap<String, HashMap<String, String>> goodsHashMapAndGame = new HashMap<>();


    public static UCSDK getInstance() {
        if (instance == null) {
            instance = new UCSDK();
        }

        return instance;
    }


    public void initSDK(Activity context, SDKParams params) {

        LogUtil.iT("CKSDK.getInstance().getCarriersSubfix()==", CKSDK.getInstance().getCarriersSubfix());

        mContext = context;
        parseSDKParams(params);
        // Only the goods-table flow needs these tables; with GameType 1 the pay code comes from
        // the order response instead.
        if (GameType != 1) {
            // For either CMCC suffix both tables are loaded, and payOffline chooses between them
            // at pay time.
            if (isChinaMobile()) {
                goodsHashMapAndGame = XMLParserUtil.loadCKPayGoods("CMCC_ANDGAME");
                goodsHashMap = XMLParserUtil.loadCKPayGoods("CMCC_MM");
            } else {
                goodsHashMap = XMLParserUtil.loadCKPayGoods(CKSDK.getInstance().getCarriersSubfix());
            }

        }

        // onDestroy in this callback unregisters the same receiver that initUCSdk registers just
        // below.
        setActivityCallback();

        initUCSdk();
    }

    private boolean isChinaMobile() {
        return CKSDK.getInstance().getCarriersSubfix().equals("CMCC_ANDGAME")
                ||
                CKSDK.getInstance().getCarriersSubfix().equals("CMCC_MM");

    }

    private void initUCSdk() {
        // Registered before initSdk so that the subscribed handlers, including onInitSucc, which
        // reports to CKSDK, are already in place when init runs.
        UCGameSdk.defaultSdk().registerSDKEventReceiver(this.receiver);


        GameParamInfo gpi = new GameParamInfo();
        gpi.setGameId(gameId);
        // Orientation is taken from the screen at init time.
        gpi.setOrientation(CommonUtil.isLandscape(mContext) ? UCOrientation.LANDSCAPE : UCOrientation.PORTRAIT);

        cn.uc.gamesdk.param.SDKParams sdkParams = new cn.uc.gamesdk.param.SDKParams();
        sdkParams.put("gameParams", gpi);
        // Uses the launching intent's data string, falls back to its "data" extra when that is
        // empty, and passes null when there is no intent.
        sdkParams.put("pullup_info", getPullupInfo(mContext.getIntent()));
        sdkParams.put("app_id", appID);
        sdkParams.put("app_key", appKey);
        try {
            UCGameSdk.defaultSdk().initSdk(mContext, sdkParams);
        } catch (AliLackActivityException e) {
            e.printStackTrace();
        }
    }

    private String getPullupInfo(Intent intent) {
        if (intent == null)
            return null;

        String pullupInfo = intent.getDataString();
        if (TextUtils.isEmpty(pullupInfo)) {
            pullupInfo = intent.getStringExtra("data");
        }
        return pullupInfo;
    }

    public void pay(Activity context, PayParams params) {
        mParams = params;
        if (GameType != 1) {
            payOffline(context, params);
        } else {

            // Chooses a payWay from the carrier suffix. For example, "CUCC_WO" gives 105, and any
            // suffix not listed keeps the starting value 103.
            int payWay = 103;
            if (CKSDK.getInstance().getCarriersSubfix().equals("CMCC_ANDGAME")) {

                payWay = 104;
            } else if (CKSDK.getInstance().getCarriersSubfix().equals("CMCC_MM")) {

                payWay = 103;
            } else if (CKSDK.getInstance().getCarriersSubfix().equals("CUCC_WO")) {
                payWay = 105;

            } else if (CKSDK.getInstance().getCarriersSubfix().equals("CTCC_EGAME")) {
                payWay = 101;
            }

            RequestBean bean = RequestParamUtil.getPayRequesBeanV1(null, payWay, mParams);
            new GetOrderHttpAsyncTask(context, bean).execute(bean);
        }

    }

    @Override
    public void parseOrderInfo(RequestBean data, HashMap<String, String> map) {
        // The map from the order response supplies orderId and payCode. payUc puts cp_order_id
        // only when orderId is not null, and pay_code only when payCode is not empty and a SIM is
        // ready.
        String orderId = map.get("orderId");
        String payCode = map.get("payCode");


        // Pays with the activity saved by initSDK and the PayParams saved by pay, not with the
        // request bean.
        payUc(mContext, mParams, payCode, orderId);
    }


    private void payOffline(Activity context, PayParams params) {

        LogUtil.iT("params.getProductId()", params.getProductId());

        // For CMCC_ANDGAME the lookup table is replaced by the CMCC_ANDGAME goods. The replacement
        // stays in goodsHashMap for all later calls.
        if (CKSDK.getInstance().getCarriersSubfix().equals("CMCC_ANDGAME")) {
            goodsHashMap = goodsHashMapAndGame;
        }
        LogUtil.iT("getGoodInfo", goodsHashMap.toString());
        HashMap<String, String> goodInfo = getGoodInfo(params.getProductId());
        // A product id missing from the table is reported through payFail, and no SDK call is
        // made.
        if (goodInfo == null) {
            payFail("该商品没有计费点配置数据");
        } else {
            String payCode = goodInfo.get(XMLParserUtil.PAYCODE);
            // The bill number is the current time in milliseconds plus a random 0–999, as a
            // decimal string; for example, 1000000 plus 42 gives "1000042".
            String billNumber = (System.currentTimeMillis() + new Random().nextInt(1000)) + "";

            doPay(payCode, billNumber);
        }

    }

    public void doPay(String payCode, String billNumber) {

        cn.uc.gamesdk.param.SDKParams sdkParams = new cn.uc.gamesdk.param.SDKParams();
        // pay_code is added only when a SIM is ready, so without one the request has no code. For
        // CMCC_MM the code gets appID as a prefix unless it already has it: with appID "300",
        // "001" becomes "300001" and "300001" stays as it is.
        if (getSimState()) {
            if (!TextUtils.isEmpty(payCode) && CKSDK.getInstance().getCarriersSubfix().equals("CMCC_MM")) {
                if (!payCode.startsWith(appID)) {
                    payCode = appID + payCode;
                }

            }

            sdkParams.put("pay_code", payCode);// 设置支付代码

        }


        // The price is treated as hundredths: 600 gives 6.0.
        float amount = mParams.getPrice() / 100f;

        LogUtil.iT("payCode", payCode);

        sdkParams.put("app_name", appName);
        sdkParams.put("product_name", mParams.getProductName());
        sdkParams.put("order_amount", amount);
        sdkParams.put("cp_order_id", billNumber);


        try {
            // Outcomes other than a thrown exception arrive later as receiver events 7 and 8.
            UCGameSdk.defaultSdk().pay(mContext, sdkParams);
        } catch (Exception e) {
            e.printStackTrace();
            log("charge failed - Exception: " + e.toString() + "\n");
            payFail(e.getMessage());
        }
    }

    /**
     * Builds the SDKCore intent extras, applying the same SIM and CMCC_MM prefix rules as doPay.
     * The amount is sent as a string, so a price of 600 becomes "6.0".
     */
    private void payUc(final Activity context, PayParams params, String payCode, String orderID) {
        try {
            Intent it = new Intent();
            it.putExtra("app_name", appName);// 指定应用名字

            float amount = params.getPrice() / 100f;
            it.putExtra("order_amount", amount + "");// 支付金额
            if (orderID != null)
                it.putExtra("cp_order_id", orderID);// 这个是 CP
            // 自己的订单号
            it.putExtra("product_name", params.getProductName());// 产品的名字

            LogUtil.iT("getProductName", params.getProductName());
            LogUtil.iT("AMOUNT", amount);

            if (getSimState()) {
                if (!TextUtils.isEmpty(payCode)) {

                    if (CKSDK.getInstance().getCarriersSubfix().equals("CMCC_MM")) {
                        if (!payCode.startsWith(appID)) {
                            payCode = appID + payCode;
                        }

                    }

                    LogUtil.iT("payCode", payCode);

                    it.putExtra("pay_code", payCode);// 设置支付代码

                }
            }

            try {
                // Needs a numeric product id. Otherwise NumberFormatException is caught just below,
                // SDKCore.pay is never called and the failure is reported.
                CkEventTool.setPayStart("141",
                        Long.parseLong(params.getProductId()), 1);

                SDKCore.pay(mContext, it, new SDKCallbackListener() {

                    @Override
                    public void onSuccessful(int status, Response response) {

                        LogUtil.iT("SDKCore.pay status", status + "");

                        LogUtil.iT("SDKCore.pay response.getMessage()",
                                response.getMessage() + "");

                        LogUtil.iT("SDKCore.pay.response.getType()", response
                                .getType() + "");

                        // Only type 101 records success and reports it to CKSDK; type 100 and any
                        // other type produce no result.
                        if (response.getType() == 100) {// 充值中心成功
                        } else if (response.getType() == 101) {// 安全控件成功
                            response.setMessage("00");// 表示安全控件成功

                            CkEventTool.setPaySuccess("141",
                                    Long.parseLong(mParams.getProductId()), 1);
                            paySuccess();
                        }
                    }

                    @Override
                    public void onErrorResponse(SDKError error) {
                        String errorMsg = error.getMessage();
                        LogUtil.iT("errorMsg", errorMsg);
                        LogUtil.iT("error.getCode()", error.getCode() + "");
                        if (TextUtils.isEmpty(errorMsg)) {
                        }
                        // Every error response is reported as a failure with the SDK's message,
                        // which may be empty.
                        payFail(error.getMessage());

                    }

                });
            } catch (Exception e) {
                e.printStackTrace();
                payFail(e.getMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
            payFail(e.getMessage());
        }
    }


    /**
     * Posted to the activity's UI thread. It reads mParams when it runs, so it reports the most
     * recent pay call's product.
     */
    private void paySuccess() {
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PayResult result = new PayResult();
                result.setProductID(mParams.getProductId());
                result.setProductName(mParams.getProductName());
                CKSDK.getInstance().onPayResult(result);
            }
        });
    }

    /**
     * Reports result code 11 with the message on the UI thread; msg is null when a caught
     * exception has no message.
     */
    private void payFail(final String msg) {
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CKSDK.getInstance().onResult(11, msg);
            }
        });
    }

    /**
     * True only for SIM_STATE_READY; an absent, locked or unknown SIM all give false.
     */
    public boolean getSimState() {
        boolean canInitPaySdk = false;

        TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        int simState = telephonyManager.getSimState();
        if (simState == TelephonyManager.SIM_STATE_READY) {
            canInitPaySdk = true;
        }

        return canInitPaySdk;
    }

    ExitIAPListener exitIAPListener;

    /**
     * The listener is stored first because the outcome arrives later, as receiver event 15 or 16,
     * which calls it. If either exception is thrown, it is only printed and the listener is not
     * called.
     */
    @Override
    public void exit(ExitIAPListener exitIAPListener) {

        this.exitIAPListener = exitIAPListener;
        try {
            UCGameSdk.defaultSdk().exit(mContext, null);
        } catch (AliLackActivityException e) {
            e.printStackTrace();
        } catch (AliNotInitException e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns null for an unknown id, and also for an id that is mapped to null.
     */
    private HashMap<String, String> getGoodInfo(String productID) {

        if (goodsHashMap.containsKey(productID)) {
            return goodsHashMap.get(productID);
        }

        return null;
    }


    /**
     * Main-looper handler behind runOnUiThread below, so receiver handlers can post their work to
     * the main thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * When params is null, every field keeps its default: strings null, gameId 0, and GameType 0,
     * which selects the goods-table flow.
     */
    private void parseSDKParams(SDKParams params) {
        if (null != params) {
            appID = params.getString("AppID");
            appKey = params.getString("AppKey");
            gameId = params.getInt("UCGameId");
            appName = params.getString("appName");

            GameType = params.getInt("GameType");

            LogUtil.iT(TAG, "UCGameId == " + gameId);
        }
    }


    private void setActivityCallback() {

        CKSDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {

            @Override
            public void onCreate() {
                super.onCreate();
            }


            @Override
            public void onStart() {
                super.onStart();

            }


            @Override
            public void onRestart() {
                super.onRestart();

            }


            @Override
            public void onResume() {
                super.onResume();
            }


            @Override
            public void onPause() {
                super.onPause();

            }


            @Override
            public void onStop() {
                super.onStop();
            }


            // The only override that adds behavior; the others just delegate to the adapter.
            @Override
            public void onDestroy() {
                super.onDestroy();
                UCGameSdk.defaultSdk().unregisterSDKEventReceiver(receiver);
            }


            @Override
            public void onNewIntent(Intent intent) {
                super.onNewIntent(intent);
            }
        });
    }


    private SDKEventReceiver receiver = new SDKEventReceiver() {


        // Event 15. Unlike the other handlers, it runs on the thread that delivers the event. For
        // CMCC_ANDGAME with a non-empty SIM number, it passes exit to GameInterface and forwards
        // that callback's confirm or cancel. In every other case it finishes at once.
        @Subscribe(event = 15)
        private void onExit(String desc) {
            log("ON_EXIT_SUCC");

            String carriersSubfix = CKSDK.getInstance().getCarriersSubfix();
            LogUtil.iT("UCSDK", carriersSubfix);
            if ("CMCC_ANDGAME".equals(carriersSubfix)) {

                //安游戏的SIM
                String simNumber = CarriersUtil.getSIMNumber(mContext);
                if (TextUtils.isEmpty(simNumber)) {
                    exitIAPListener.onFinish();
                } else {
                    GameInterface.exit(mContext, new GameInterface.GameExitCallback() {
                        @Override
                        public void onConfirmExit() {
                            LogUtil.iT("AndGameSDK", "onConfirmExit");
                            exitIAPListener.onFinish();
                        }

                        @Override
                        public void onCancelExit() {
                            LogUtil.iT("AndGameSDK", "onCancelExit");
                            exitIAPListener.onCancle();
                        }
                    });
                }

            } else {
                exitIAPListener.onFinish();
            }


        }

        // Event 16: forwards the cancel to the stored listener on the main thread.
        @Subscribe(event = 16)
        private void onExitCanceled(String desc) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    log("onExitCanceled");

                    exitIAPListener.onCancle();
                }
            });
        }


        // An empty sid is logged as an offline login and any other sid as a user login. CKSDK is
        // not notified in either case.
        @Subscribe(event = 4)
        private void onLoginSucc(final String sid) {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // 登录成功
                    if (TextUtils.isEmpty(sid)) {
                        log(">> 离线登录成功");
                    } else {
                        log(">> 用户登录成功");
                    }
                }
            });
        }


        @Subscribe(event = 5)
        private void onLoginFailed(String desc) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    log(">> 登录失败");
                }
            });
        }

        // Init success is forwarded to CKSDK; init failure (event 2, below) is only logged.
        @Subscribe(event = 1)
        private void onInitSucc() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    log(">> 初始化成功");
                    CKSDK.getInstance().onInitResult(new InitResult());
                }
            });
        }

        @Subscribe(event = 2)
        private void onInitFailed(String msg) {
            log(">> 初始化失败");
        }


        // Event 7 reports success through paySuccess. The lines after the post run on the calling
        // thread, independently of the posted runnable.
        @Subscribe(event = 7)
        private void onPaySucc(final Bundle data) {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    log(">> 支付成功");
                    log("此处为支付成功回调: callback data = " + data.getString("response"));

                    paySuccess();
                }
            });

            data.getString("response");
            data.putString("result", "00");

            log("pay succ" + data);

        }

        @Subscribe(event = 8)
        private void onPayFail(final String data) {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    log(">> 支付失败");

                    // The UCSDK.this qualifier is required: without it, the call would resolve to
                    // this receiver's own onPayFail(String) instead of the adapter's method.
                    UCSDK.this.onPayFail(">> 支付失败 == " + data);

                }
            });
        }


        // Privilege events: failure is ignored and success (event 20, below) is only logged.
        @Subscribe(event = 21)
        private void onExecutePrivilegeFailed(String msg) {

        }


        @Subscribe(event = 20)
        private void onExecutePrivilegeSucc(String data) {

            log(">> onExecutePrivilegeSucc data=" + data);
        }

    };

    /**
     * Always queues on the main looper, even when already on the main thread, so handlers run
     * after the current call returns.
     */
    private void runOnUiThread(Runnable runnable) {
        handler.post(runnable);
    }

    private void log(String msg) {

        LogUtil.iT(TAG, msg);
    }


}
