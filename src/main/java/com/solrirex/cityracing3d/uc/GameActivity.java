/*
 * Main game activity. On creation it checks external storage, then copies and loads the native
 * libraries bundled under assets/libs. It then builds the CityRacing game object with its JniProxy
 * and GameView, registers payment and init callbacks with the UC game SDK, and initializes that
 * SDK. Lifecycle events go to the GameView and to two analytics agents; vibration stops in onStop
 * and the pay SDK exits in onDestroy. If storage is unreadable, onCreate finishes the activity
 * before any of the later fields are set.
 */
package com.solrirex.cityracing3d.uc;

import android.app.ProgressDialog;
import android.app.Service;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.uc.gamesdk.sa.UCGameSdk;
import cn.uc.gamesdk.sa.activity.UCSdkActivity;
import cn.uc.gamesdk.sa.iface.open.UCCallbackListener;
import cn.uc.paysdk.SDKCore;
import cn.uc.paysdk.face.commons.Response;
import cn.uc.paysdk.face.commons.SDKCallbackListener;
import cn.uc.paysdk.face.commons.SDKError;

import com.chinaMobile.MobileAgent;
import com.welsatec.game.CityRacing;
import com.welsatec.isp.IspInfo;
import com.welsatec.util.GameView;
import com.welsatec.util.JniProxy;
import com.welsatec.util.g;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class GameActivity extends UCSdkActivity {
    
    private static String TAG = "GameActivity";
    
    /**
     * Created in onCreate after the native libraries are loaded; it receives the saved state and
     * the shared vibrator.
     */
    private CityRacing        mCityRacing = null;
    private GameView          mView = null;
    private Vibrator          mVibrator;
    private JniProxy          mJniProxy = null;
	private RelativeLayout mLayout;
    private ProgressDialog mProgressDialog=null;

    /**
     * 检测SD卡是否可以写入
     * @return
     */
    public boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }

    /**
     * 检测SD卡是否可以读取
     * @return
     */
    public boolean isExternalStorageReadable() {
        // Accepts both the mounted and the mounted-read-only states, so a read-only card still
        // passes.
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            return true;
        }
        return false;
    }

    @Override
    protected void onCreate(final Bundle icicle) {
        super.onCreate(icicle);
        
        // Only an unreadable card blocks startup; an unwritable one is just logged.
        boolean isStorageRight = true;
        if (!isExternalStorageWritable()) {
            Log.d(TAG, "External Storage can't Write");
        }
        if (!isExternalStorageReadable()) {
            Log.d(TAG, "External Storage can't read");
            isStorageRight = false;
        }

        // Makes sure the app's external files directory exists, e.g.
        // <storage>/Android/data/<package>/files/; this runs before the storage verdict, so it is
        // tried even when startup is then abandoned.
        _dirChecker(Environment.getExternalStorageDirectory().getPath()+"/Android/data/"+getPackageName()+"/files/");

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON );

        // Stops here with a toast; in this case InitLibs, the game objects and the view are never
        // created.
        if (!isStorageRight) {
        	Toast.makeText(this, R.string.app_read_storage_fail, Toast.LENGTH_LONG).show();
        	finish();
        	return;
        }

        // Loads the bundled .so files first, so they are already loaded when CityRacing and
        // JniProxy are constructed.
        InitLibs();

        mCityRacing = new CityRacing(this);
        mJniProxy = new JniProxy(this, mCityRacing);
        mCityRacing.OnCreate(icicle);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        // The view is built from the Application context and is the only child of the root layout.
        mView = new GameView(getApplication());

        mLayout = new RelativeLayout(this);
        mLayout.addView(mView);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(mLayout);
        // The same Vibrator is shared with the game object and cancelled in onStop.
        mVibrator = (Vibrator)getSystemService(Service.VIBRATOR_SERVICE);
        mCityRacing.SetVibrator(mVibrator);
        
		init();        
    }

    private void init(){
    	// Callback slot 1 receives payment results; only response type 101 carries order JSON,
    	// while type 100 and any other type are ignored.
    	UCGameSdk.defaultSdk().setCallback(1,
                //设置支付回调
                new SDKCallbackListener() {

                    @Override
                    public void onSuccessful(int code, Response response) {
                        switch (response.getType()) {
                            case 100:
                                break;
                            case 101:
                                final String data = response.getData();
                                response.setMessage("00");
                                //订单信息
                                try {
                                    JSONObject jsonObject = new JSONObject(data);
                                    String cpOrderId = jsonObject.getString("CP_ORDER_ID");
                                    String tradeId = jsonObject.getString("TRADE_ID");
                                    String payMoney = jsonObject.getString("PAY_MONEY");
                                    String payType = jsonObject.getString("PAY_TYPE");
                                    String orderStatus = jsonObject.getString("ORDER_STATUS");
                                    String orderFinishTime = jsonObject.getString("ORDER_FINISH_TIME");
                                    String proName = jsonObject.getString("PRO_NAME");
                                    String extInfo = jsonObject.optString("EXT_INFO");
                                    String attachInfo = jsonObject.optString("ATTACH_INFO");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                break;
                        }
                    }

                    @Override
                    public void onErrorResponse(SDKError error) {
                    	error.getMessage();
                    }
                });

        // Callback slot 0 receives init results; every code falls into the default branch and is
        // ignored.
        UCGameSdk.defaultSdk().setCallback(
                //设置初始化回调
                0, new UCCallbackListener<String>() {

                    @Override
                    public void callback(int code, String msg) {
                        switch (code) {
                            default:
                                break;
                        }

                    }
                });

        {
            // Any exception thrown while logging the app id or initializing the SDK is swallowed,
            // so onCreate still completes.
            try {
                Bundle bundle = new Bundle();
                bundle.putBoolean("debug_mode", true);
                // Reads the app id from the IspData instance held statically in IspInfo; it keeps
                // its default string until SetAppInfo is called.
                Log.e(TAG, "app id:" + IspInfo.mIspData.GetAppId());
                UCGameSdk.defaultSdk().init(GameActivity.this, bundle);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Creates the directory and any missing parents only when it is not already a directory; a
     * failure is logged, not thrown.
     */
    private void _dirChecker(String dir) {
        File f = new File(dir);
        if(!f.isDirectory()) if(!f.mkdirs())Log.d(TAG ,"create directory failed.");
    }

    /**
     * Passes the pause to Umeng analytics and to the GameView after the superclass has handled it.
     */
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        mView.onPause();
        
		// A failure in MobileAgent is printed and swallowed, so the rest of the lifecycle goes on.
		try {
			MobileAgent.onPause(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    /**
     * Mirrors onPause: the superclass first, then analytics, the view and MobileAgent.
     */
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        mView.onResume();        
		try {
			MobileAgent.onResume(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

    protected void onStop() {
        super.onStop();
        // Stops any vibration still running when the activity leaves the screen.
        mVibrator.cancel();
    }
    
   	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press of a key-down sequence is handled; repeats and every other key
		// return false.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {     
			// When g.b(27) returns true, the back press returns false without calling the
			// superclass, so its default back handling is skipped.
			if(g.b(27))
				return false;
			else{
				return super.onKeyDown(keyCode, event);
			}
		}
		return false;
	}
    
    protected void onDestroy() {
    	// The pay SDK is exited before the superclass tears the activity down.
    	SDKCore.exitSDK(this);
    	super.onDestroy();
    }

    private void InitLibs() {
        File fileDir = getFilesDir();
        // Derives a sibling of the files directory by text replacement, e.g. /data/data/pkg/files
        // becomes /data/data/pkg/libs/; every occurrence of "files" in the path is replaced, not
        // just the last segment.
        String libpath = fileDir.getAbsolutePath().replace("files", "libs/");
        File dir = new File(libpath);
        if(!dir.isDirectory()) if(!dir.mkdirs())Log.d(TAG ,"create directory failed.");
        AssetManager assetManager = getAssets();
        String[] libs = null;
        try {
            // Lists the names directly under assets/libs; the names are relative, so "libs/" is
            // added again when each one is opened.
            libs = assetManager.list("libs");
            Log.d(TAG ,"AssetManager list libs file count:" + libs.length);
        } catch (IOException e) {
            e.printStackTrace();
        }

        for(int i = 0; i < libs.length; i++) {
            Log.d(TAG ,"libs:" + libs[i]);
            // Any name that contains ".so" anywhere is treated as a library, e.g. libgame.so;
            // other assets are skipped.
            if(libs[i].contains(".so")) {
                String libFile = libpath + libs[i];
                Log.d(TAG ,"create FileOutputStream:" + libFile);
                FileOutputStream out = null;
                try {
                    // Overwrites any earlier copy, so the library is refreshed from the assets on
                    // every launch.
                    out = new FileOutputStream(libFile);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }

                InputStream in = null;
                try {
                    in = assetManager.open("libs/" + libs[i], AssetManager.ACCESS_STREAMING);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                try {
                    copy(in, out);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // Loads by absolute path from the copied file rather than through the system
                // library search path.
                System.load(libFile);
            }
        }
    }

    public static void copy(InputStream in, OutputStream out) throws IOException
    {
        // If either stream failed to open in InitLibs, it arrives here as null and nothing is
        // copied.
        if (in == null || out == null) {
            return;
        }
        // Copies in 1024-byte chunks until read reports end of stream, e.g. a 2500-byte file takes
        // reads of 1024, 1024 and 452 bytes.
        final byte[] buffer = new byte[1024];
        int size;
        while ((size = in.read(buffer)) > 0) {
            out.write(buffer, 0, size);
        }
        // Both streams are closed here, so callers must not reuse them after a successful copy.
        out.flush();
        out.close();
        in.close();
    }    

	protected static final String HANDLER_SDK_CALLBACK = null;
}
