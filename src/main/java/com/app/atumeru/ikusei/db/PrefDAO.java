/*
 * Typed getters and setters over the preferences and editor supplied by the base class, with one
 * key constant per setting. Each getter returns its own default when the key is missing: 1 for the
 * pico count, true for the notify, sound and review switches, and 20 for the volume. Two settings
 * are stored once per number by appending the number to the key prefix, so GetPico for number 3
 * lives under "GetPico3".
 */
package com.app.atumeru.ikusei.db;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static accessors over the preferences from vc.oz.lib.PrefDAO. Every setter uses commit(), which writes
 * synchronously and blocks the caller until stored.
 */
public class PrefDAO extends vc.oz.lib.PrefDAO{

    private static final String BOOT_COUNT = "BootCount";

    public static int getBootCount(Context context) {
        return getSettings(context).getInt(BOOT_COUNT,0);
    }

    public static void setBootCount(Context context, int b) {
        SharedPreferences.Editor e = getEditor(context);
        e.putInt(BOOT_COUNT,b);
        e.commit();
    }
    
    private static final String PICO_COUNT = "PicoCount";

    public static int getPicoCount(Context context) {
        // Starts at 1 rather than 0 until a value is stored.
        return getSettings(context).getInt(PICO_COUNT,1);
    }

    public static void setPicoCount(Context context, int b) {
        SharedPreferences.Editor e = getEditor(context);
        e.putInt(PICO_COUNT,b);
        e.commit();
    }
    
    private static final String GET_PICO = "GetPico";
    
    public static int getGetPico(Context context, int no) {
        
        SharedPreferences s = getSettings(context);
        
        // The key is the prefix plus the decimal number; a number never counted reads as 0.
        return s.getInt(GET_PICO + no,0);
    }

    /**
     * Increments rather than sets. It reads the current count through getGetPico and writes it
     * back plus one, so a count of 2 under "GetPico3" becomes 3.
     */
    public static void setGetPico(Context context, int no) {
        SharedPreferences.Editor e = getEditor(context);
        
        int old_num = getGetPico(context, no);
        
        e.putInt(GET_PICO + no,old_num+1);
        e.commit();
    }
    
    private static final String NEW_PICO = "NewPico";

    public static int getNewPico(Context context, int no) {
        return getSettings(context).getInt(NEW_PICO + no,0);
    }

    /**
     * Acts as a flag. It writes 1 whatever the earlier value was, and the getter's 0 means the
     * flag was never set for that number.
     */
    public static void setNewPico(Context context, int no) {
        SharedPreferences.Editor e = getEditor(context);
        e.putInt(NEW_PICO + no,1);
        e.commit();
    }
    
    private static final String NOTIFY_SWITCH = "NotifySwitch";

    public static boolean getNotify(Context context) {
        // Notifications count as on until set otherwise.
        return getSettings(context).getBoolean(NOTIFY_SWITCH,true);
    }

    public static void setNotify(Context context, boolean switch_on) {
        SharedPreferences.Editor e = getEditor(context);
        e.putBoolean(NOTIFY_SWITCH,switch_on);
        e.commit();
    }

    private static final String HOME_TIME = "HomeTime";

    public static long getHomeTime(Context context) {
        // Returns 0 until setHomeTime has stored a value.
        return getSettings(context).getLong(HOME_TIME,0);
    }

    public static void setHomeTime(Context context, long b) {
        SharedPreferences.Editor e = getEditor(context);
        e.putLong(HOME_TIME,b);
        e.commit();
    }

    private static final String SOUND_VOLUME = "SoundVolume";

    public static float getSoundVolume(Context context) {
        // The default of 20 comes back as the float 20.0.
        return getSettings(context).getFloat(SOUND_VOLUME,20);
    }

    public static void setSoundVolume(Context context, int b) {
        SharedPreferences.Editor e = getEditor(context);
        // The int is widened to a float, so setSoundVolume(ctx, 15) makes getSoundVolume return
        // 15.0.
        e.putFloat(SOUND_VOLUME,b);
        e.commit();
    }

    private static final String SOUND_ENABLED = "SoundEnabled";

    public static boolean getSoundEnabled(Context context) {
        // Sound checks this before playing an effect or starting a player; it defaults to true.
        return getSettings(context).getBoolean(SOUND_ENABLED, true);
    }

    public static void setSoundEnabled(Context context, boolean soundEnabled) {
        SharedPreferences.Editor e = getEditor(context);
        e.putBoolean(SOUND_ENABLED, soundEnabled);
        e.commit();
    }

    private static final String ASK_REVIEW = "AskReview";

    public static boolean getAskReview(Context context) {
        // Defaults to true until setAskReview(false) is stored.
        return getSettings(context).getBoolean(ASK_REVIEW, true);
    }

    public static void setAskReview(Context context, boolean askReview) {
        SharedPreferences.Editor e = getEditor(context);
        e.putBoolean(ASK_REVIEW, askReview);
        e.commit();
    }
    
}
