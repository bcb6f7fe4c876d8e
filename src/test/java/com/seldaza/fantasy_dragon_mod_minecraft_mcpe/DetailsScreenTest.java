/*
 * Plays the system's side of a mod download against the real details screen: the test sets each
 * recorded request's status, sizes and bytes, and completion reaches the screen either by the
 * screen's own polling or by a broadcast the test sends. Assertions read which of the three
 * download views shows, the dialogs, the started intents and the stored preferences. Each test
 * starts fresh and the enqueue override skips id 0, so a test's first download is id 1 and its
 * second is id 2.
 */
package com.seldaza.fantasy_dragon_mod_minecraft_mcpe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;

import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.navigation.fragment.NavHostFragment;

import com.seldaza.fantasy_dragon_mod_minecraft_mcpe.data.ModInfo;
import com.seldaza.fantasy_dragon_mod_minecraft_mcpe.data.source.ModsRepository;
import com.seldaza.fantasy_dragon_mod_minecraft_mcpe.utils.DownloadHelper;
import com.seldaza.fantasy_dragon_mod_minecraft_mcpe.utils.LocalStorage;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Map;

/**
 * The details screen's download, open, success and rate dialogs and interstitials. The test plays the
 * system's part: it moves downloads along and sends the completion broadcast.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DetailsScreenTest.DeviceDownloadManager.class)
public class DetailsScreenTest {
    private static final String FILE = "DragonMounts2_v3_5_6.mcaddon";

    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    private MainActivity activity;
    private DownloadManager downloadManager;

    @Before
    public void startApp() {
        activity = Screens.start();
        downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    @Test
    public void downloadShowsProgressAndPollFindsCompletion() {
        ModInfo mod = ModsRepository.getItems().get(0);
        Screens.openMod(activity, 0);
        tap(R.id.downloadContainer);

        // Id 1 exists because DeviceDownloadManager skips 0, and the same id must be the one saved
        // for the mod.
        DownloadManager.Request request = shadowOf(downloadManager).getRequest(1);
        assertEquals(mod.getUrl(), shadowOf(request).getUri().toString());
        assertTrue(shadowOf(request).getDestination().getPath().endsWith("/Download/" + FILE));
        assertEquals(1, LocalStorage.getIdForModInfo(activity, mod));
        assertShown(R.id.downloadingContainer);

        shadowOf(request).setStatus(DownloadManager.STATUS_RUNNING);
        shadowOf(request).setTotalSize(1024000);
        shadowOf(request).setBytesSoFar(512000);
        // 512000 of 1024000 bytes is half, so after a second of looper time the progress bar must
        // read 50.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(50, ((ProgressBar) activity.findViewById(R.id.progressBar)).getProgress());

        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        shadowOf(request).setBytesSoFar(1024000);
        // No broadcast is sent here, so the open button and the rate dialog must come from the
        // screen noticing success by itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertShown(R.id.btnOpen);
        assertTrue(isShowing(navigation(), "SuccessfullyDialog"));
    }

    @Test
    public void completionBroadcastShowsRateDialogUntilNeverThenTheEmptyOne() {
        download(0, 1);
        assertShown(R.id.btnOpen);
        Dialog rate = rateDialog();
        // SuccessfullyDialog is the rate prompt; Never must close it and keep it away from later
        // successes.
        rate.findViewById(R.id.btnNever).performClick();
        Screens.settle();
        assertFalse(rate.isShowing());

        back();
        // Mod 1 is this test's second request, so its id is 2, and after Never only the empty
        // success message shows.
        download(1, 2);
        assertTrue(isShowing(navigation(), "EmptySuccessfullyDialog"));
        assertFalse(isShowing(navigation(), "SuccessfullyDialog"));
    }

    @Test
    public void rateDialogOkOpensTheStoreAndLaterOnlyClosesIt() {
        download(0, 1);
        Dialog rate = rateDialog();
        rate.findViewById(R.id.btnOk).performClick();
        Screens.settle();
        assertFalse(rate.isShowing());
        assertEquals("market://details?id=" + activity.getPackageName(),
                shadowOf(activity).getNextStartedActivity().getDataString());

        back();
        download(1, 2);
        rate = rateDialog();
        rate.findViewById(R.id.btnLater).performClick();
        Screens.settle();
        assertFalse(rate.isShowing());
        // Later starts no activity and leaves the flag at its default true, so the prompt comes
        // back next time.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(LocalStorage.isShowRateDialogAgain(activity));
    }

    @Test
    public void reopenedModShowsTheStateOfItsOwnDownload() {
        Screens.openMod(activity, 6);
        // Mod 6's request is enqueued as id 1 and left pending.
        tap(R.id.downloadContainer);
        back();
        // The other "Dragon Expansion Addon" has another url, so another key and no download.
        Screens.openMod(activity, 31);
        assertShown(R.id.downloadContainer);
        back();

        Screens.openMod(activity, 6);
        // The state is read back through the id stored for mod 6.
        assertShown(R.id.downloadingContainer);
        back();
        request(1).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // A download that finished while its screen was closed shows the open button on reopening,
        // with no success dialog.
        Screens.openMod(activity, 6);
        assertShown(R.id.btnOpen);
        assertFalse(isShowing(navigation(), "SuccessfullyDialog"));
        back();
        // A failed status falls into the default branch of getDownloadingStatus, so the download
        // button shows again.
        request(1).setStatus(DownloadManager.STATUS_FAILED);
        Screens.openMod(activity, 6);
        assertShown(R.id.downloadContainer);
    }

    @Test
    public void downloadIdThatTheDownloadManagerNoLongerHasCountsAsNotDownloaded() {
        ModInfo mod = ModsRepository.getItems().get(0);
        // Id 7 was never enqueued, so the query has no row, moveToFirst fails and the state is
        // NotDownloaded.
        LocalStorage.saveDownloadId(activity, mod, 7);
        assertEquals(DownloadHelper.DownloadingState.NotDownloaded, DownloadHelper.getDownloadingStatus(activity, mod));
    }

    @Test
    public void openHandsTheFileToAnAppInAChooser() throws Exception {
        downloadedFileOfFirstMod();
        // The content uri expected from the FileProvider for the downloaded file under its
        // external_files root.
        Uri uri = Uri.parse("content://com.seldaza.fantasy_dragon_mod_minecraft_mcpe.fileprovider/external_files/Download/" + FILE);
        ResolveInfo minecraft = new ResolveInfo();
        minecraft.activityInfo = new ActivityInfo();
        minecraft.activityInfo.packageName = "com.mojang.minecraftpe";
        minecraft.activityInfo.name = "com.mojang.minecraftpe.MainActivity";
        // Registers a single app that accepts VIEW on exactly this uri, so the file has somewhere
        // to open.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, uri), minecraft);

        tap(R.id.btnOpen);
        // The VIEW intent sits inside a chooser and must grant read access to the content uri,
        // which the receiving app could not read otherwise.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(uri, view.getData());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void openWithoutAnAppShowsMinecraftNotInstalled() throws Exception {
        downloadedFileOfFirstMod();
        tap(R.id.btnOpen);
        // With no app registered for the uri, nothing starts, and the message goes into the
        // details fragment's child fragment manager, not the navigation host's.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(isShowing(details().getChildFragmentManager(), "MinecraftDontInstallDialog"));
    }

    @Test
    public void interstitialShowsOnEveryThirdOpenAndOnEachDownloadTap() {
        Screens.openMod(activity, 0);
        back();
        Screens.openMod(activity, 1);
        back();
        assertEquals(0, interstitials());
        Screens.openMod(activity, 2);
        assertEquals(1, interstitials());

        tap(R.id.downloadContainer);
        assertEquals(2, interstitials());

        back();
        // A negative stored count must still give an interstitial on the next open and reset the
        // count to 0.
        LocalStorage.setOpensWithoutAd(activity, -1);
        Screens.openMod(activity, 3);
        assertEquals(3, interstitials());
        assertEquals(0, LocalStorage.getOpensWithoutAd(activity));
    }

    /**
     * A finished download of the first mod whose Downloads folder lies under external storage, as on a
     * device.
     */
    private void downloadedFileOfFirstMod() throws Exception {
        // Points external storage and its public folders at the per-test temporary folder, then
        // empties FileProvider's static cache of path roots so that none computed from an earlier
        // test's folder is reused.
        ShadowEnvironment.setExternalStorageDirectory(storage.getRoot().toPath());
        ShadowEnvironment.setExternalStoragePublicDirectory(storage.getRoot().toPath());
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        download(0, 1);
        rateDialog().dismiss();
        Screens.settle();
    }

    /**
     * Opens the mod and downloads it; the system then reports the download complete.
     */
    private void download(int position, long downloadId) {
        Screens.openMod(activity, position);
        tap(R.id.downloadContainer);
        // The status is set before the broadcast so that a query made on receiving it already sees
        // success; the caller passes the id the tap enqueued.
        request(downloadId).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, downloadId));
        Screens.settle();
    }

    private ShadowDownloadManager.ShadowRequest request(long downloadId) {
        return shadowOf(shadowOf(downloadManager).getRequest(downloadId));
    }

    private Dialog rateDialog() {
        // The rate prompt is tagged SuccessfullyDialog in the navigation host's child fragment
        // manager, and this throws if it was never added.
        return ((DialogFragment) navigation().findFragmentByTag("SuccessfullyDialog")).getDialog();
    }

    private void tap(int id) {
        activity.findViewById(id).performClick();
        Screens.settle();
    }

    private void back() {
        tap(R.id.ivBackButton);
    }

    /**
     * Exactly one of download, downloading and open shows.
     */
    private void assertShown(int id) {
        // All three views are checked on each call, so two showing at once fails as well as the
        // wrong one showing.
        for (int state : new int[]{R.id.downloadContainer, R.id.downloadingContainer, R.id.btnOpen}) {
            assertEquals(state == id ? View.VISIBLE : View.GONE, activity.findViewById(state).getVisibility());
        }
    }

    private FragmentManager navigation() {
        return ((NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.navHostFragment))
                .getChildFragmentManager();
    }

    private Fragment details() {
        return navigation().getPrimaryNavigationFragment();
    }

    private static boolean isShowing(FragmentManager fragments, String tag) {
        DialogFragment dialog = (DialogFragment) fragments.findFragmentByTag(tag);
        // A fragment that was never added, has no dialog, or was dismissed reads as not showing.
        return dialog != null && dialog.getDialog() != null && dialog.getDialog().isShowing();
    }

    /**
     * The placeholder interstitials shown so far.
     */
    private static long interstitials() {
        // Counts framework AlertDialogs shown since the test began; MessageDialog builds the
        // AppCompat AlertDialog, which does not extend that class, so its messages are not
        // counted.
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog).count();
    }

    /**
     * The device's download manager: ids start at 1 (0 means a refused download to the app), a new
     * download is pending with an unknown size, and its query answers every column as a device does.
     */
    @Implements(DownloadManager.class)
    public static class DeviceDownloadManager extends ShadowDownloadManager {
        @Implementation
        @Override
        protected long enqueue(DownloadManager.Request request) {
            // A new request starts pending with size -1, as a device reports it before the size is
            // known.
            shadowOf(request).setStatus(DownloadManager.STATUS_PENDING);
            shadowOf(request).setTotalSize(-1);
            long id = super.enqueue(request);
            // The base shadow may return 0, which downloadFile also returns for a refused
            // download, so a 0 is thrown away and the next id is used.
            return id == 0 ? super.enqueue(request) : id;
        }

        @Implementation
        @Override
        protected Cursor query(DownloadManager.Query query) {
            String[] columns = {DownloadManager.COLUMN_STATUS, DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR,
                    DownloadManager.COLUMN_TOTAL_SIZE_BYTES};
            // Copies the status, bytes-so-far and total-size columns of each matched request into
            // a cursor the caller owns; the try block closes the base cursor.
            MatrixCursor rows = new MatrixCursor(columns);
            try (Cursor c = super.query(query)) {
                while (c.moveToNext()) {
                    rows.addRow(new Object[]{c.getInt(c.getColumnIndex(columns[0])),
                            c.getLong(c.getColumnIndex(columns[1])), c.getLong(c.getColumnIndex(columns[2]))});
                }
            }
            return rows;
        }
    }
}
