/*
 * Persists the app's settings, counters and string lists in the default SharedPreferences through
 * static helpers that any screen can call with a Context. Each getter returns a fixed default when
 * its key is absent. Each setter writes through one shared Editor and commits right away, so the
 * call blocks until the value reaches storage. Lists are stored as comma-joined strings: integer
 * flag arrays go through setReadTrue and getReadTrue, and string lists go under the RIREKI and
 * OKINI keys. setOpenCount reads a flag list back by its tag to decide whether to bump the open
 * counter.
 */
package vc.oz.lib;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;

public class PrefDAO {
    private final static String HI_SCORE_MONEY = "HiScoreMoney";
    private final static String HI_SCORE_DISH = "HiScoreDish";

    private final static String ASK_REVIEW = "AskReview";

    private final static String BOOT_COUNT = "BootCount";
    private final static String OPEN_COUNT = "open_count";

    private final static String RIREKI = "rireki";
    private final static String RIREKI_CHUI = "rireki_chui";

    private final static String OKINI = "okiniiri";

    private final static String FIRST_PLAY = "FirstPlay";

    /**
     * Cached by the first call for the life of the process, so the Context passed to later calls
     * only matters while this is still null.
     */
    protected static android.content.SharedPreferences mSettings = null;
    /**
     * One Editor is shared by every setter, and each setter commits right after its put, so no
     * edit is left pending between calls.
     */
    protected static android.content.SharedPreferences.Editor mEditor = null;

    protected static android.content.SharedPreferences getSettings(Context context) {
        if (mSettings == null) {
            mSettings = PreferenceManager.getDefaultSharedPreferences(context);
        }
        return mSettings;
    }

    protected static android.content.SharedPreferences.Editor getEditor(Context context) {
        if (mEditor == null)
            mEditor = getSettings(context).edit();
        return mEditor;
    }

    /**
     * 起動回数
     * @return 起動回数
     */
    public static int getBootCount(Context context) {
        // Returns 0 until setBootCount has stored a value; nothing here increments it, so the
        // caller reads, adds and writes back.
        return getSettings(context).getInt(BOOT_COUNT, 0);
    }

    public static void setBootCount(Context context,int value){
        android.content.SharedPreferences.Editor editor = getEditor(context);
        editor.putInt(BOOT_COUNT, value);
        editor.commit();
    }

    /*
     * レビュー依頼
     */
    public static boolean getAskReview(Context context) {
        return getSettings(context).getBoolean(ASK_REVIEW,false);
    }

    /**
     * Stores true; setAskReviewFalse is the only way back to false, and an absent key reads as
     * false.
     */
    public static void setAskReview(Context context) {
        android.content.SharedPreferences.Editor editor = getEditor(context);
        editor.putBoolean(ASK_REVIEW,true);
        editor.commit();
    }

    public static void setAskReviewFalse(Context context) {
        android.content.SharedPreferences.Editor editor = getEditor(context);
        editor.putBoolean(ASK_REVIEW,false);
        editor.commit();
    }

    /**
     * Parses the comma list written by setReadTrue. Only "0" and "1" overwrite a slot; anything
     * else leaves array[i] as it was, as do slots past the end of a shorter list (an unset tag
     * splits into a single empty entry).
     */
    public static void getReadTrue(Context context,String tag,int[] array) {
        String str = getSettings(context).getString(tag,"");
        String[] j = str.split(",",0);
        for(int i = 0; i<array.length && i<j.length; i++) {
            if(j[i].equals("0")) {
                array[i] = 0;
            } else if(j[i].equals("1")) {
                array[i] = 1;
            }
        }
    }
    /**
     * Writes the array as decimal values joined by commas with no trailing comma, e.g. {1,0,1}
     * becomes "1,0,1", which is the format getReadTrue and setOpenCount parse. Any int is written
     * as-is, but getReadTrue only restores 0 and 1. An empty array stores "".
     */
    public static void setReadTrue(Context context, String tag,int[] array) {
        android.content.SharedPreferences.Editor editor = getEditor(context);
        String arrayStr= "";
        for(int i = 0; i< array.length; i++){
            arrayStr += String.valueOf(array[i]);
            if(i < array.length - 1){
                arrayStr += ",";
            }
        }
        editor.putString(tag,arrayStr);
        editor.commit();
    }
    /*
     * シェアする(true)・しない
     */
    public static boolean getShare(Context context) {
        // The key is a literal here rather than a constant, so any other code reading it must use
        // the same spelling.
        return getSettings(context).getBoolean("share",false);
    }

    public static void setShare(Context context) {
        android.content.SharedPreferences.Editor editor = getEditor(context);
        editor.putBoolean("share",true);
        editor.commit();
    }
    public static void setShareFalse(Context context) {
        android.content.SharedPreferences.Editor editor = getEditor(context);
        editor.putBoolean("share",false);
        editor.commit();
    }
    /*
     * 履歴「注意」
     */
    public static boolean getRirekiChui(Context context) {
        return getSettings(context).getBoolean(RIREKI_CHUI,false);
    }

    public static void setRirekiChui(Context context) {
        android.content.SharedPreferences.Editor editor = getEditor(context);
        editor.putBoolean(RIREKI_CHUI,true);
        editor.commit();
    }

    public static void setRirekiChuiFalse(Context context) {
        android.content.SharedPreferences.Editor editor = getEditor(context);
        editor.putBoolean(RIREKI_CHUI,false);
        editor.commit();
    }

    // 履歴

    public static ArrayList<String> getRireki(Context context) {
        // An unset key reads as the empty string, and split would turn that into one empty entry,
        // so the isEmpty check below returns an empty list instead.
        String rireki = getSettings(context).getString(RIREKI,"");
        String[] rirekiArray = rireki.split(",",0);
        ArrayList<String> rirekiArrayList = new ArrayList<String>();

        if(!rireki.isEmpty()) {
            for (int i = 0; i < rirekiArray.length; i++) {
                rirekiArrayList.add(rirekiArray[i]);
            }
            return rirekiArrayList;
        }
        return rirekiArrayList;
    }

    /**
     * Entries are joined with bare commas and nothing escapes them, so an entry containing a comma
     * comes back from getRireki as several entries. A list holding only an empty string is stored
     * as "" and reads back as an empty list.
     */
    public static void setRireki(Context context, ArrayList<String> rirekiArrayList) {
        String rirekiList = "";

        for (int i = 0; i < rirekiArrayList.size(); i++) {
            if (i == 0) {
                rirekiList = rirekiArrayList.get(i);

            } else {
                rirekiList = rirekiList + "," + rirekiArrayList.get(i);
            }
        }

        android.content.SharedPreferences.Editor editor = getEditor(context);
        editor.putString(RIREKI, rirekiList);
        editor.commit();
    }

    /* おきにいり */
    public static ArrayList<String> getOkiniiri(Context context) {
        // Parsed like getRireki: an absent or empty value gives an empty list rather than one
        // empty entry.
        String okiniiri = getSettings(context).getString(OKINI,"");
        String[] okiniiriArray = okiniiri.split(",",0);
        ArrayList<String> okiniiriArrayList = new ArrayList<String>();

        if(!okiniiri.isEmpty()) {
            for (int i = 0; i < okiniiriArray.length; i++) {
                okiniiriArrayList.add(okiniiriArray[i]);
            }
            return okiniiriArrayList;
        }
        return okiniiriArrayList;
    }

    /**
     * Joined like setRireki, under the same rule that entries must not contain commas if they are
     * to read back intact.
     */
    public static void setOkiniiri(Context context, ArrayList<String> okiniiriArrayList) {
        String okiniiriList = "";

        for (int i = 0; i < okiniiriArrayList.size(); i++) {
            if (i == 0) {
                okiniiriList = okiniiriArrayList.get(i);

            } else {
                okiniiriList = okiniiriList + "," + okiniiriArrayList.get(i);
            }
        }

        android.content.SharedPreferences.Editor editor = getEditor(context);
        editor.putString(OKINI, okiniiriList);
        editor.commit();
    }
    /*
     * 初回プレイかどうか
     */
    public static boolean getFirstPlay(Context context) {
        // Defaults to true, so a fresh install counts as a first play until setFirstPlay(false) is
        // stored.
        return getSettings(context).getBoolean(FIRST_PLAY,true);
    }

    public static void setFirstPlay(Context context,boolean value) {
        android.content.SharedPreferences.Editor editor = getEditor(context);
        editor.putBoolean(FIRST_PLAY, value);
        editor.commit();
    }

    /**
     * 開いた数
     * @return 開いた回数
     */
    public static int getOpenCount(Context context) {
        return getSettings(context).getInt(OPEN_COUNT, 0);
    }

    /*
     * 指定位置がまだ未読("0")なら開いた数を1増やす
     */
    public static void setOpenCount(Context context,String tag,int position) {
        android.content.SharedPreferences sp = getSettings(context);

        // Reads the flag list that setReadTrue stored under the same tag. position must lie inside
        // that list: an unset tag splits into a single empty entry, so only position 0 is then in
        // range, and it does not count.
        String str = sp.getString(tag,"");
        String[] readString = str.split(",",0);
        // Only a slot still holding "0" counts, so further calls for a slot already stored as "1"
        // leave the count unchanged.
        if(readString[position].equals("0")) {
            int openCount = sp.getInt(OPEN_COUNT, 0);
            openCount = openCount + 1;
            android.content.SharedPreferences.Editor editor = getEditor(context);
            editor.putInt(OPEN_COUNT, openCount);
            editor.commit();
        }
    }
}
