/*
 * Reads and writes a single private SharedPreferences file that holds three kinds of value: the
 * int count of opens since the last interstitial, the boolean that turns off the rate dialog, and
 * a long download id per mod, stored under the key its ModInfo generates. Each write uses apply(),
 * which updates the in-memory values at once and saves to disk in the background, so a read right
 * after a write already sees it.
 */
package com.seldaza.fantasy_dragon_mod_minecraft_mcpe.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.seldaza.fantasy_dragon_mod_minecraft_mcpe.data.ModInfo;

/**
 * The app's small settings: the opens since the last interstitial, the rate-dialog opt-out and the
 * download id of each mod, keyed by ModInfo.generateKey().
 */
public class LocalStorage {
    private static final String PREFERENCES = "local_storage";
    private static final String OPENS_WITHOUT_AD = "opens_without_ad";
    private static final String SHOW_RATE_DIALOG_AGAIN = "show_rate_dialog_again";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public static int getOpensWithoutAd(Context context) {
        return preferences(context).getInt(OPENS_WITHOUT_AD, 0);
    }

    public static void setOpensWithoutAd(Context context, int opens) {
        preferences(context).edit().putInt(OPENS_WITHOUT_AD, opens).apply();
    }

    public static void saveDownloadId(Context context, ModInfo modInfo, long downloadId) {
        preferences(context).edit().putLong(modInfo.generateKey(), downloadId).apply();
    }

    /**
     * 0 when no download was started for the mod.
     */
    public static long getIdForModInfo(Context context, ModInfo modInfo) {
        return preferences(context).getLong(modInfo.generateKey(), 0);
    }

    public static boolean isShowRateDialogAgain(Context context) {
        // Defaults to true when never written, and nothing here sets it back to true after
        // setNeverShowRateDialogAgain.
        return preferences(context).getBoolean(SHOW_RATE_DIALOG_AGAIN, true);
    }

    public static void setNeverShowRateDialogAgain(Context context) {
        preferences(context).edit().putBoolean(SHOW_RATE_DIALOG_AGAIN, false).apply();
    }
}
