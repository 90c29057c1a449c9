/*
 * Application-level hook that, when the proxy is created, registers the host application with
 * SDKCore and then checks whether it is running in the app's main process. The check compares the
 * package name with the name of the running process whose pid matches this one, and its boolean
 * result is only logged. The attach and configuration-change callbacks are empty.
 */
package com.ck.sdk;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import cn.uc.paysdk.SDKCore;

import com.ck.sdk.utils.LogUtil;

public class UCProxyApplication implements IApplicationListener {

	public UCProxyApplication() {
		super();
	}

	@Override
	public void onProxyCreate() {

		LogUtil.iT("UCProxyApplication", "被执行了application");

		SDKCore.registerEnvironment(CKSDK.getInstance().getApplication());
		// Throwable is caught so that a failure in the process lookup cannot propagate out of
		// onProxyCreate.
		try {
			isMainProcess();
		} catch (Throwable e) {
			Log.e("CKSDK", "AndGameProxyApplication load megjb error", e);
		}
	}

	@Override
	public void onProxyAttachBaseContext(Context base) {
	}

	@Override
	public void onProxyConfigurationChanged(Configuration newConfig) {
	}

	private boolean isMainProcess() {
		String curProcessName = getCurProcessName(CKSDK.getInstance().getApplication());
		String packageName = CKSDK.getInstance().getApplication().getPackageName();
		boolean ok = false;

		LogUtil.i("CKSDK", "AndGameProxyApplication.curProcessName == " + curProcessName);
		LogUtil.i("CKSDK", "AndGameProxyApplication.packageName == " + packageName);

		if (packageName.equals(curProcessName)) {
			LogUtil.i("CKSDK", "AndGameProxyApplication......主进程");
			ok = true;
		} else {
			LogUtil.i("CKSDK", "AndGameProxyApplication......不是主进程");
		}

		return ok;
	}

	private String getCurProcessName(Context context) {
		int pid = android.os.Process.myPid();
		ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Returns null when no entry matches this pid; in that case packageName.equals(null) is
		// false and the process is logged as not the main one.
		for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
			if (appProcess.pid == pid) {
				return appProcess.processName;
			}
		}
		return null;
	}
}
