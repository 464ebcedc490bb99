/*
 * Holds the name of one SharedPreferences file and its keys for a first-run flag, the last link
 * and the last ad-click date.
 */
package com.normeza.taimur.share.ids.utils;

public class MyPreferencesKeys {

	public static final String MY_APP_NAME = "SHARE_IDSSS_APP"; // The SharedPreferenced file name 

	public static final String IS_FIRST_TIME = "isFirstTime"; 
	public static final String LAST_LINK = "SHARE_IDSSS_APP_LAST_LINK"; 
	public static final String LAST_DATE_AD_CLICKED = "SHARE_IDSSS_APP_LAST_DATE_AD"; 	
}
