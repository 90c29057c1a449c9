/*
 * Holds per-app billing settings: an app id and key, plus four maps from a numeric channel id to a
 * pay code. OnCreate stores the SIM operator code, and getPaycode uses its prefix to pick which
 * map to read. OnCreate should therefore run before any lookup; until then the code is empty and
 * every lookup falls through to mmMap.
 */
package com.welsatec.isp;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.HashMap;
import java.util.Map;

public class IspData {
	protected String appid = "YOUR_APP_ID";
	protected String appkey = "YOUR_APP_KEY";
	protected String isp = "";
	protected String imsi = "";
	/**
	 * Keyed by channel id; 30 is only an initial capacity, and setting the same id twice keeps the
	 * last code.
	 */
	protected Map<Integer,String> mmMap = new HashMap<Integer,String>(30);
	protected Map<Integer,String> egameMap = new HashMap<Integer,String>(30);
	protected Map<Integer,String> woMap = new HashMap<Integer,String>(30);
	protected Map<Integer,String> miguMap = new HashMap<Integer,String>(30);
	
	public void SetAppInfo(String _appid, String app_key) {
		appid = _appid;
		appkey = app_key;
	}
	
	public void SetMMId(int numChannelId, String Id) {
		mmMap.put(numChannelId, Id);
	}
	
	public void SetEgameId(int numChannelId, String Id) {
		egameMap.put(numChannelId, Id);
	}
	
	public void SetWoId(int numChannelId, String Id) {
		woMap.put(numChannelId, Id);
	}

	public void SetMiguId(int numChannelId, String Id) {
		miguMap.put(numChannelId, Id);
	}
	
	public void SetIspInfo(String strIsp) {
		isp = strIsp;
	}
	
	/**
	 * Plain prefix matching on the operator code; an empty string matches none of these, and null
	 * would throw.
	 */
	public static boolean IsChinaMobile(String imsi) {
		return (imsi.startsWith("46000") || imsi.startsWith("46002")
				|| imsi.startsWith("46007") || imsi.startsWith("898600"));
	}
	
	public static boolean IsChinaUnicom(String imsi) {
		return (imsi.startsWith("46001") || imsi.startsWith("46006"));
	}
	
	public static boolean IsChinaTelecom(String imsi) {
		return (imsi.startsWith("46003") || imsi.startsWith("46005")
				|| imsi.startsWith("46008") || imsi.startsWith("46009")
				|| imsi.startsWith("46010") || imsi.startsWith("46011"));
	}
	
	public void OnCreate(Activity activity) {
		TelephonyManager telManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		// getSimOperator returns the SIM's numeric operator code, which is stored in the imsi
		// field and drives getPaycode.
		imsi = telManager.getSimOperator();
	}

	/**
	 * The checks run in order: IsChinaMobile reads miguMap (not mmMap), then IsChinaUnicom reads
	 * woMap, IsChinaTelecom reads egameMap, and anything else reads mmMap. For example, code
	 * "46001" with iap 5 returns woMap.get(5), and an id with no entry returns null.
	 */
	public String getPaycode(int iap){
		if(IspData.IsChinaMobile(imsi))
			return GetIapIdMigu(iap);
		else {
			if(IspData.IsChinaUnicom(imsi))
				return GetIapIdChinaUnicom(iap);
			else if (IspData.IsChinaTelecom(imsi))
				return GetIapIdChinaTelecom(iap);
			else {
				return GetIapIdMM(iap);
			}
		}
				
	}
	
	public String GetAppId() {
		return appid;
	}
	
	public String GetAppKey() {
		return appkey;
	}
	
	public String GetIapIdMM(int id) {
		return mmMap.get(id);
	}
	
	public String GetIapIdChinaTelecom(int id) {
		return egameMap.get(id);
	}

	public String GetIapIdChinaUnicom(int id) {
		return woMap.get(id);
	}
	
	public String GetIapIdMigu(int id) {
		return miguMap.get(id);
	}
	
	public String GetImsi() {
		return imsi;
	}
	
	public String GetIsp() {
		return isp;
	}

}
