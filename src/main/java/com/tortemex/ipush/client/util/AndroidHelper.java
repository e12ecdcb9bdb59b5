/*
 * Static helpers for the push client that report device, app and network facts, check whether its
 * push service is running for this app, and post notifications. getDeviceID prefers the telephony
 * device id and otherwise falls back to a generated id kept in the same preferences file that
 * PushHelper reads and writes. Several methods accept a Context they do not use and just return
 * Build fields.
 */
package com.tortemex.ipush.client.util;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.UUID;

public class AndroidHelper {

    private final static String TAG = "AndroidHelper";

    public static String getDeviceID(Context ctx) {
        TelephonyManager mTM = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        String sn = mTM.getDeviceId();
        // A telephony id is accepted only if it is not one repeated character, is longer than 10
        // characters, is not the one listed value and does not contain "123456789". For example,
        // "1234567890" fails on length and "111111111111111" fails the regex.
        if (sn != null && !"".equals(sn)) {
            String duplicationRegex = "^(.)\\1*$";
            if (!sn.matches(duplicationRegex)// 1111111
                    && !(sn.length() <= 10)// 1234567
                    && !sn.equals("004999010640000")
                    && !sn.contains("123456789")) {
                return sn;
            }

        }

        // fall back to a generated id kept in preferences
        SharedPreferences prefer = ctx.getSharedPreferences("com.tortemex.ipush", Context.MODE_PRIVATE);
        sn = prefer.getString("PUSH_DEVICE_ID", "");
        // With nothing stored yet, builds "IP-" plus the first 12 characters of a random UUID, so
        // "1b4e28ba-2fa1-..." gives "IP-1b4e28ba-2fa". It commits the id so later fallbacks return
        // the same value.
        if ("".equals(sn)) {
            UUID uuid = UUID.randomUUID();
            sn = "IP-" + uuid.toString().substring(0, 12);
            SharedPreferences.Editor editor = prefer.edit();
            editor.putString("PUSH_DEVICE_ID", sn);
            editor.commit();
        }

        return sn;
    }

    public static int getSystemVersion(Context ctx) {
        return Build.VERSION.SDK_INT;
    }

    public static String getSystemVersionInfo(Context ctx) {
        return Build.VERSION.RELEASE;
    }

    public static String getModel(Context ctx) {
        return Build.MODEL;
    }

    public static String getBrand(Context ctx) {
        return Build.BRAND;
    }

    public static String getCurrentAppID(Context ctx) {
        return ctx.getPackageName();
    }

    public static String getCurrentVersion(Context ctx) {
        PackageManager packageManager = ctx.getPackageManager();
        PackageInfo packInfo;
        String s = "";
        // A failed lookup is swallowed and "" is returned.
        try {
            packInfo = packageManager.getPackageInfo(ctx.getPackageName(), 0);
            s = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }

        return s;
    }

    /**
     * check service is running
     *
     * @return boolean
     */
    public static boolean checkService(Context ctx) {
        boolean isServiceRunning = false;
        ActivityManager manager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for the whole running-service list. A match needs both the
        // PushService class name and this app's package, so the same service class running for
        // another package does not count.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if ("com.tortemex.ipush.client.service.PushService".equals(service.service.getClassName())) {
                if (ctx.getPackageName().equals(service.service.getPackageName())) {
                    isServiceRunning = true;
                    break;
                }
            }
        }

        Log.d(TAG, "checkService result : " + isServiceRunning);
        return isServiceRunning;
    }

    public static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isAvailable();
    }

    public static int getActiveNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();

        // Returns a ConnectivityManager type constant, or -1 when there is no active network or it
        // is not available.
        return info != null && info.isAvailable() ? info.getType() : -1;
    }

    /**
     * Posts through the deprecated Notification API with the app icon, an empty ticker, time 0,
     * default sound, vibration and lights, and removal when tapped. The tag is the package name,
     * so a later call with the same id replaces the earlier notification.
     */
    @SuppressWarnings("deprecation")
    public static void sendNotification(Context ctx, int id, String title, String content, PendingIntent pintent) {
        NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = new Notification(ctx.getApplicationInfo().icon, "", 0);
        n.setLatestEventInfo(ctx, title, content, pintent);
        n.defaults = Notification.DEFAULT_ALL;
        n.flags = Notification.FLAG_AUTO_CANCEL;
        nm.notify(getCurrentAppID(ctx), id, n);
    }
}
