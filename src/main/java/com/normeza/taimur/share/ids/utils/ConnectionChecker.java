/*
 * Reports whether any network whose type name is WIFI or MOBILE, in any letter case, is connected.
 * Networks of other types never count.
 */
package com.normeza.taimur.share.ids.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectionChecker {

    public static boolean checkNetworkConnection (Context context){

        ConnectivityManager connMgr = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo[] networkInfos = connMgr.getAllNetworkInfo();
        boolean hasWifi = false;
        boolean hasDataNet = false;

        for (NetworkInfo ni: networkInfos) {
            if(ni.getTypeName().equalsIgnoreCase("WIFI")) {
                if (ni.isConnected()) {
                    hasWifi = true;
                }
            }
            if(ni.getTypeName().equalsIgnoreCase("MOBILE")) {
                if (ni.isConnected()) {
                    hasDataNet = true;
                }
            }
        }

        // Wi-Fi and mobile data count alike, so either one being connected is enough.
        return hasWifi || hasDataNet;
    }
}
