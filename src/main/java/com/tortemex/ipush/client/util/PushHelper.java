/*
 * Persists the push client's settings and progress as separate keys in one preferences file:
 * heartbeat flag, debug switch, last message id, service state, notification switch, tags and last
 * seen app version. The debug switch decides which last-message-id key getLastMsgId and
 * setLastMsgId use, so it has to be set before those counters are read or written. checkFirstRun
 * compares the stored version with AndroidHelper.getCurrentVersion and updates it.
 */
package com.tortemex.ipush.client.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.tortemex.ipush.client.service.PushService;

import java.util.HashSet;
import java.util.Set;

/**
 * Static accessors over the "com.tortemex.ipush" preferences file, the same file that holds the
 * generated device id. Every setter uses commit, which blocks and returns whether the write
 * succeeded.
 */
public class PushHelper {

    /**
     * Get sharedPreferences HeartBeat interval flag
     *
     * @param ctx
     * @return
     */
    public static int getHeartBeatFlag(Context ctx) {
        SharedPreferences prefer = ctx.getSharedPreferences("com.tortemex.ipush", Context.MODE_PRIVATE);
        // Reads 0 until setHeartBeatFlag has stored a value.
        return prefer.getInt("HeartBeatFlag2", 0);
    }

    /**
     * Set sharedPreferences HeartBeat Interval Flag
     *
     * @param ctx  Context
     * @param flag Integer
     * @return boolean
     */
    public static boolean setHeartBeatFlag(Context ctx, int flag) {
        SharedPreferences prefer = ctx.getSharedPreferences("com.tortemex.ipush", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefer.edit();
        editor.putInt("HeartBeatFlag2", flag);
        return editor.commit();
    }

    public static boolean isDebugMode(Context ctx) {
        SharedPreferences prefer = ctx.getSharedPreferences("com.tortemex.ipush", Context.MODE_PRIVATE);
        // Debug mode is off unless setDebugMode(ctx, true) was stored.
        return prefer.getBoolean("DebugMode", false);
    }

    public static boolean setDebugMode(Context ctx, boolean flag) {
        SharedPreferences prefer = ctx.getSharedPreferences("com.tortemex.ipush", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefer.edit();
        editor.putBoolean("DebugMode", flag);
        return editor.commit();
    }

    public static long getLastMsgId(Context ctx) {
        SharedPreferences prefer = ctx.getSharedPreferences("com.tortemex.ipush", Context.MODE_PRIVATE);
        // Debug and normal runs keep separate counters. After setLastMsgId(ctx, 42L) in debug
        // mode, turning debug off makes this return the "lastMsgId2" value instead, or 0 if that
        // was never set.
        Boolean debugMode = isDebugMode(ctx);
        if (debugMode) {
            return prefer.getLong("Debug.lastMsgId2", 0);
        } else {
            return prefer.getLong("lastMsgId2", 0);
        }
    }

    /**
     * A null lastMsgId throws NullPointerException when it is unboxed for putLong.
     */
    public static boolean setLastMsgId(Context ctx, Long lastMsgId) {
        SharedPreferences prefer = ctx.getSharedPreferences("com.tortemex.ipush", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefer.edit();
        Boolean debugMode = isDebugMode(ctx);
        if (debugMode) {
            editor.putLong("Debug.lastMsgId2", lastMsgId);
        } else {
            editor.putLong("lastMsgId2", lastMsgId);
        }
        return editor.commit();
    }

    public static PushService.State getServiceStateFromSP(Context ctx) {
        SharedPreferences prefer = ctx.getSharedPreferences("com.tortemex.ipush", Context.MODE_PRIVATE);
        // -1 is passed on when no state has been stored, and State.getInstance decides which State
        // it maps to.
        int sid = prefer.getInt("ServiceState", -1);
        return PushService.State.getInstance(sid);
    }

    public static boolean setServiceStateToSP(Context ctx, PushService.State state) {
        SharedPreferences prefer = ctx.getSharedPreferences("com.tortemex.ipush", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefer.edit();
        // Stores the state's intValue(), which getServiceStateFromSP turns back through
        // State.getInstance. A null state throws here.
        editor.putInt("ServiceState", state.intValue());
        return editor.commit();
    }

    public static boolean setNotificationFlag(Context ctx, boolean flag) {
        SharedPreferences prefer = ctx.getSharedPreferences("com.tortemex.ipush", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefer.edit();
        editor.putBoolean("NotificationFlag", flag);
        return editor.commit();
    }

    public static boolean getNotificationFlag(Context ctx) {
        SharedPreferences prefer = ctx.getSharedPreferences("com.tortemex.ipush", Context.MODE_PRIVATE);
        // Notifications count as enabled unless setNotificationFlag(ctx, false) was stored.
        return prefer.getBoolean("NotificationFlag", true);
    }

    /**
     * Save push tags, joined with "|"
     *
     * @param tags String[]
     * @return boolean
     */
    public static boolean setTags(Context ctx, String[] tags) {
        boolean ret = false;
        StringBuffer tag_str = new StringBuffer("");
        // A null or empty array stores nothing and returns false, keeping any earlier tags. Tags
        // are joined in order, so {"a","b","c"} becomes "a|b|c". A leading empty tag leaves the
        // buffer empty, so {"", "b"} becomes "b".
        if (tags != null && tags.length > 0) {
            for (String tag : tags) {
                if (tag_str.length() == 0)
                    tag_str.append(tag);
                else
                    tag_str.append("|" + tag);
            }

            SharedPreferences prefer = ctx.getSharedPreferences("com.tortemex.ipush", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefer.edit();
            editor.putString("NotifactionTags2", tag_str.toString());
            ret = editor.commit();
        }
        return ret;
    }

    public static Set<String> getTags(Context ctx) {
        SharedPreferences prefer = ctx.getSharedPreferences("com.tortemex.ipush", Context.MODE_PRIVATE);
        // A HashSet loses order and drops duplicates, so a stored "a|b|a" yields {a, b}. A tag
        // that itself contained "|" comes back as two tags.
        Set<String> set = new HashSet<String>();
        String tag_str = prefer.getString("NotifactionTags2", "");
        // With nothing stored the set is empty (splitting "" would give one empty element).
        String[] tags = tag_str.split("\\|");
        if (tag_str.length() > 0) {
            for (String tag : tags)
                set.add(tag);
        }
        return set;
    }


    /**
     * Records the version string that checkFirstRun compares against.
     */
    private static boolean setFirstFlag(Context ctx, String version) {
        SharedPreferences prefer = ctx.getSharedPreferences("com.tortemex.ipush", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefer.edit();
        editor.putString("LastAppVersion2", version);
        return editor.commit();
    }

    /**
     * Returns true on the first call ever and on the first call after the version name changes,
     * saving the current version in both cases. For example, stored "1.0" with current "1.1"
     * returns true and stores "1.1", and the next call returns false. If getCurrentVersion yields
     * "", the stored value stays empty, so every call returns true.
     */
    public static boolean checkFirstRun(Context ctx) {
        boolean ret = true;
        SharedPreferences prefer = ctx.getSharedPreferences("com.tortemex.ipush", Context.MODE_PRIVATE);
        String lastAppVersion = prefer.getString("LastAppVersion2", "");
        String ver = AndroidHelper.getCurrentVersion(ctx);
        if ("".equals(lastAppVersion)) {
            setFirstFlag(ctx, ver);
        } else {
            if (ver.equals(lastAppVersion))
                ret = false;
            else
                setFirstFlag(ctx, ver);
        }
        return ret;
    }

}
