package com.seldaza.fantasy_dragon_mod_minecraft_mcpe.utils;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

import com.seldaza.fantasy_dragon_mod_minecraft_mcpe.data.ModInfo;

/**
 * Starts downloads with the system download manager and reads back their state.
 */
public class DownloadHelper {
    /**
     * A failed download maps to NotDownloaded, so the screen offers the download again.
     */
    public enum DownloadingState {NotDownloaded, Downloading, Downloaded}

    /**
     * Saves the url into the public Downloads folder under its last path segment and returns the
     * download id, or 0 when the download manager refused it.
     */
    public static long downloadFile(Context context, String url) {
        Uri uri = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(uri)
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        try {
            // A url ending in /DragonMounts2_v3_5_6.mcaddon is saved as
            // Download/DragonMounts2_v3_5_6.mcaddon.
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, uri.getLastPathSegment());
            return downloadManager(context).enqueue(request);
        } catch (IllegalStateException | SecurityException e) {
            // 0 is also what LocalStorage returns for a mod with no stored id, so a refused
            // download reads as NotDownloaded.
            return 0;
        }
    }

    /**
     * The state of the mod's stored download; a failed or unknown download counts as not
     * downloaded.
     */
    public static DownloadingState getDownloadingStatus(Context context, ModInfo modInfo) {
        long downloadId = LocalStorage.getIdForModInfo(context, modInfo);
        // 0 means no id was ever saved for this mod.
        if (downloadId == 0) return DownloadingState.NotDownloaded;

        try (Cursor c = downloadManager(context).query(new DownloadManager.Query().setFilterById(downloadId))) {
            // An id the download manager no longer knows gives no row.
            if (!c.moveToFirst()) return DownloadingState.NotDownloaded;
            switch (c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS))) {
                case DownloadManager.STATUS_SUCCESSFUL:
                    return DownloadingState.Downloaded;
                case DownloadManager.STATUS_PENDING:
                case DownloadManager.STATUS_RUNNING:
                case DownloadManager.STATUS_PAUSED:
                    return DownloadingState.Downloading;
                // STATUS_FAILED and any unknown status land here.
                default:
                    return DownloadingState.NotDownloaded;
            }
        }
    }

    private static DownloadManager downloadManager(Context context) {
        return (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
    }
}
