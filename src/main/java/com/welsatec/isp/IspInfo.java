/*
 * The single IspData is created when IspInfo loads and is shared through a static field.
 */
package com.welsatec.isp;

/**
 * Holds the app's one IspData, whose app id the game screen reads when it initialises the UC SDK.
 */
public class IspInfo {
	public static IspData mIspData = new IspData();
}
