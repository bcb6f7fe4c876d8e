/*
 * Shows one mod, looked up by the id in ARG_ITEM_ID: its tags, image pager, title, star rating and
 * an HTML description fetched with Volley into a WebView. Download starts a DownloadManager
 * download through DownloadHelper, asking for write permission on Android 11 and lower. It saves
 * the id in LocalStorage and polls progress every second with a Handler runnable. A
 * download-complete receiver, registered in onResume and removed in onPause, also watches that id.
 * Both paths end in finishDownloading, which shows the Open button and a success dialog. Open
 * sends the saved file to an installer through a FileProvider URI.
 */
package com.seldaza.fantasy_dragon_mod_minecraft_mcpe.fragments;

import android.Manifest;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.seldaza.fantasy_dragon_mod_minecraft_mcpe.MainActivity;
import com.seldaza.fantasy_dragon_mod_minecraft_mcpe.R;
import com.seldaza.fantasy_dragon_mod_minecraft_mcpe.adapters.ImagePagerAdapter;
import com.seldaza.fantasy_dragon_mod_minecraft_mcpe.data.ModInfo;
import com.seldaza.fantasy_dragon_mod_minecraft_mcpe.data.source.ModsRepository;
import com.seldaza.fantasy_dragon_mod_minecraft_mcpe.dialogs.EmptySuccessfullyDialog;
import com.seldaza.fantasy_dragon_mod_minecraft_mcpe.dialogs.MinecraftDontInstallDialog;
import com.seldaza.fantasy_dragon_mod_minecraft_mcpe.dialogs.SuccessfullyDialog;
import com.seldaza.fantasy_dragon_mod_minecraft_mcpe.utils.Config;
import com.seldaza.fantasy_dragon_mod_minecraft_mcpe.utils.DownloadHelper;
import com.seldaza.fantasy_dragon_mod_minecraft_mcpe.utils.LocalStorage;

import java.io.File;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class ModDetailsFragment extends Fragment {
    /**
     * onCreate reads this key as a String; without arguments, or for an unknown id, modInfo stays
     * null and the view keeps its layout defaults.
     */
    public static final String ARG_ITEM_ID = "itemId";

    private static final int RC_WRITE_PERMISSIONS = 1000;
    private static final long UPDATE_PERIOD = 1000; // 1000MS
    private ModInfo modInfo;
    /**
     * Bound to the Looper of the thread that constructs the fragment; the polling runnable runs
     * there and updates views.
     */
    private Handler handler = new Handler();
    /**
     * Polling flag and task: the runnable reposts itself only while this field is non-null, so
     * setting it to null ends the loop after the current tick.
     */
    private Runnable handlerRunnable;
    WebView webView;
    ProgressBar progressBarWeb;
    private View view;

    public ModDetailsFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null)
            modInfo = ModsRepository.getItemById(getArguments().getString(ARG_ITEM_ID));

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_mod_details, container, false);
        setHasOptionsMenu(true);

        // With no mod, the bare layout is returned; openDownloadedFile, startDownloading, onResume
        // and the receiver each check modInfo before use.
        if (modInfo == null) return view;

        // The cast assumes the host is MainActivity and throws ClassCastException otherwise.
        final MainActivity activity = (MainActivity) requireActivity();

        TextView tvFirstTag = view.findViewById(R.id.tvFirstTag);
        TextView tvSecondTag = view.findViewById(R.id.tvSecondTag);

        tvFirstTag.setText(modInfo.getFirstTagText());
        tvSecondTag.setText(modInfo.getSecondTagText());

        final ViewPager viewPager = view.findViewById(R.id.viewPager);
        viewPager.setAdapter(new ImagePagerAdapter(getContext(), modInfo.getBigImages()));

        CircleIndicator circleIndicator = view.findViewById(R.id.circleIndicator);
        circleIndicator.setViewPager(viewPager);
        // One or zero images leave nothing to page between, so the dot indicator is hidden.
        circleIndicator.setVisibility(modInfo.getBigImages().length > 1 ? View.VISIBLE : View.GONE);

        ((TextView) view.findViewById(R.id.titleView)).setText(modInfo.getTitle());
        setRating(view.findViewById(R.id.ratingContainer), modInfo.getRating());

        progressBarWeb = view.findViewById(R.id.progressBarWeb);

        webView = view.findViewById(R.id.webView);
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.getSettings().setLoadWithOverviewMode(true);

        // progressBarWeb and webView must be assigned first, because the request and its callbacks
        // use both.
        getDescriptionFromDescriptionUrl();

        view.findViewById(R.id.downloadContainer)
                .setOnClickListener((v) -> {
                    // This ad is shown on every download tap, separately from the counter in
                    // showInterstitialAds.
                    activity.showInterstitialAd();
                    startDownloading();
                });

        view.findViewById(R.id.btnOpen).setOnClickListener(v -> openDownloadedFile());

        showInterstitialAds();

        // The back button belongs to the activity's toolbar; showDetailsToolbar makes it visible
        // in onStart.
        activity.findViewById(R.id.ivBackButton)
                .setOnClickListener((v) -> activity.onBackPressed());
        return view;
    }

    private void openDownloadedFile() {
        if (modInfo == null) return;

        // The file name is the URL's last path segment, e.g. ".../files/dragon.mcaddon" gives
        // "dragon.mcaddon"; the file is then looked for under that name in the public Downloads
        // folder.
        Uri uri = Uri.parse(modInfo.getUrl());
        String fileName = uri.getLastPathSegment();

        File file = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS
        ), fileName);

        // The authority must match the app's declared FileProvider, and getUriForFile throws
        // IllegalArgumentException for a file outside its configured paths.
        Uri fileUri = FileProvider.getUriForFile(requireContext(), "com.seldaza.fantasy_dragon_mod_minecraft_mcpe.fileprovider", file);

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(fileUri);
        // Lets the receiving app read the content URI without holding storage permission.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        Intent chooser = Intent.createChooser(intent, "Choose Minecraft to install file:");

        PackageManager mPackageManager = requireActivity().getPackageManager();
        // If no activity can handle the view intent, MinecraftDontInstallDialog is shown instead
        // of an empty chooser.
        List<ResolveInfo> mList = mPackageManager.queryIntentActivities(intent, PackageManager.MATCH_ALL);
        if (mList.size() > 0) {
            startActivity(chooser);
        } else {
            showDialogMainCraftDontFound();
        }
    }

    /**
     * Content URIs are asked of the ContentResolver; any other scheme maps its lowercased URL
     * extension through MimeTypeMap. Both lookups can return null for an unknown type.
     */
    private String getMimeType(Uri uri, Context context) {
        String mimeType;
        if (uri.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
            ContentResolver cr = context.getContentResolver();
            mimeType = cr.getType(uri);
        } else {
            String fileExtension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension.toLowerCase());
        }

        return mimeType;
    }


    @Override
    public void onStart() {
        // Swaps the burger button and search box for the back button and clears the title each
        // time the fragment becomes visible.
        showDetailsToolbar();
        super.onStart();
    }

    private void showDetailsToolbar() {
        hideElement(R.id.ivBurgerBtn);
        hideElement(R.id.etSearchContainer);
        showElement(R.id.ivBackButton);
        requireActivity().setTitle("");
    }

    private void hideElement(int elementId) {
        requireActivity().findViewById(elementId).setVisibility(View.GONE);
    }

    private void showElement(int elementId) {
        requireActivity().findViewById(elementId).setVisibility(View.VISIBLE);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.rate_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    private void setRating(ViewGroup container, int rating) {
        // Clearing first keeps repeated calls from stacking stars; a rating of 0 or less leaves
        // the container empty.
        container.removeAllViews();

        for (int i = 0; i < rating; i++) {
            View view = LayoutInflater.from(requireContext()).inflate(R.layout.item_rating_star, container, false);
            container.addView(view);
        }
    }

    private void showInterstitialAds() {
        MainActivity activity = (MainActivity) requireActivity();
        int opens = LocalStorage.getOpensWithoutAd(requireContext());

        // Counts opens up to the configured count, then shows an ad and resets. With a count of 3,
        // stored values 0, 1 and 2 become 1, 2 and 3, and the next open sees 3, shows the ad and
        // stores 0, so every fourth open shows one. A negative stored value also shows an ad and
        // resets.
        if (opens < Config.SHOWS_WITHOUT_AD_COUNT && opens >= 0) {
            LocalStorage.setOpensWithoutAd(requireContext(), ++opens);
        } else {
            activity.showInterstitialAd();
            LocalStorage.setOpensWithoutAd(requireContext(), 0);
        }
    }

    /**
     * EasyPermissions calls this method again after the user grants the permission under
     * RC_WRITE_PERMISSIONS; that works because onRequestPermissionsResult forwards results to it.
     */
    @AfterPermissionGranted(RC_WRITE_PERMISSIONS)
    private void startDownloading() {
        Context context = getContext();
        if (context == null) return;
        if (modInfo == null) return;

        // The write permission is requested only up to Android 11 (R); on newer versions the
        // download starts directly with the same steps.
        if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.R){
            if (EasyPermissions.hasPermissions(
                    context, Manifest.permission.WRITE_EXTERNAL_STORAGE
            )) {
                final long downloadId = DownloadHelper
                        .downloadFile(requireContext(), modInfo.getUrl());
                // An id of 0 is treated as a failed enqueue, so nothing is saved or polled.
                if (downloadId == 0) {
                    Toast.makeText(context, "Download error. Please try later", Toast.LENGTH_LONG).show();
                } else {
                    // Storing the id lets onResume and the receiver find this download again, even
                    // after the fragment is recreated.
                    LocalStorage.saveDownloadId(context, modInfo, downloadId);
                    // Reading the field rather than a captured reference lets the receiver or the
                    // progress check stop the loop by clearing it.
                    handlerRunnable = () -> {
                        updateDownloadProgress(downloadId);
                        if (handlerRunnable != null)
                            handler.postDelayed(handlerRunnable, UPDATE_PERIOD);
                    };
                    // The first poll runs at once, and later ones run every UPDATE_PERIOD.
                    handler.post(handlerRunnable);

                    updateState(DownloadHelper.DownloadingState.Downloading);
                }
            } else {
                EasyPermissions.requestPermissions(
                        this,
                        getString(R.string.rationale_write_permission),
                        RC_WRITE_PERMISSIONS,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                );
            }
        } else {
            final long downloadId = DownloadHelper
                    .downloadFile(requireContext(), modInfo.getUrl());
            if (downloadId == 0) {
                Toast.makeText(context, "Download error. Please try later", Toast.LENGTH_LONG).show();
            } else {
                LocalStorage.saveDownloadId(context, modInfo, downloadId);
                handlerRunnable = () -> {
                    updateDownloadProgress(downloadId);
                    if (handlerRunnable != null)
                        handler.postDelayed(handlerRunnable, UPDATE_PERIOD);
                };
                handler.post(handlerRunnable);

                updateState(DownloadHelper.DownloadingState.Downloading);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onPause removed the pending callback but kept the field, so an active poll resumes here.
        if (handlerRunnable != null)
            handler.post(handlerRunnable);
        else if (modInfo != null) {
            // With no active poll, the buttons are rebuilt from DownloadHelper's status, and
            // polling restarts from the stored id if the download is still running.
            DownloadHelper.DownloadingState state =
                    DownloadHelper.getDownloadingStatus(requireContext(), modInfo);
            updateState(state);

            if (state == DownloadHelper.DownloadingState.Downloading) {
                final long downloadID =
                        LocalStorage.getIdForModInfo(requireContext(), modInfo);

                // 0 means no id is stored for this mod, so there is nothing to poll.
                if (downloadID != 0) {
                    handlerRunnable = () -> {
                        updateDownloadProgress(downloadID);
                        if (handlerRunnable != null)
                            handler.postDelayed(handlerRunnable, UPDATE_PERIOD);
                    };
                    handler.post(handlerRunnable);
                }
            }
        }

        Context context = requireContext();
        // From Android 13 (Tiramisu) a receiver must declare whether it is exported; it is
        // exported here so that the system's download broadcast can reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE), Context.RECEIVER_EXPORTED);
        }else {
            // Each registration here is paired with the unregister in onPause.
            context.registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        }
    }

    private void showDialogMainCraftDontFound() {
        MinecraftDontInstallDialog dialog = new MinecraftDontInstallDialog();
        dialog.show(getChildFragmentManager(), "MinecraftDontInstallDialog");
    }

    private void showDialogSuccessfully() {
        // Showing a dialog after state is saved would throw IllegalStateException, so the dialog
        // is skipped then.
        if (getChildFragmentManager().isStateSaved()) return;

        // The rate dialog appears until LocalStorage reports otherwise, which SuccessfullyDialog's
        // Never button sets; after that, the plain success dialog is shown instead.
        if (LocalStorage.isShowRateDialogAgain(requireContext())) {
            SuccessfullyDialog dialog = new SuccessfullyDialog();
            dialog.show(getParentFragmentManager(), "SuccessfullyDialog");
        } else {
            showDialogEmptySuccessfully();
        }
    }

    private void showDialogEmptySuccessfully() {
        EmptySuccessfullyDialog dialog = new EmptySuccessfullyDialog();
        dialog.show(getParentFragmentManager(), "EmptySuccessfullyDialog");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops polling while paused but keeps handlerRunnable, so onResume can post it again.
        handler.removeCallbacks(handlerRunnable);
        requireContext().unregisterReceiver(receiver);
    }

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (!DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) return;
            // The receiver is registered with an action filter, but it checks the action anyway
            // and needs a mod to match against.
            if (modInfo == null) return;

            long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
            // Only the download stored for this mod counts; a missing extra or a stored id of 0
            // reads as 0 and is ignored.
            if (downloadId != LocalStorage.getIdForModInfo(context, modInfo) || downloadId == 0) {
                return;
            }

            DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadId);

            Cursor c = downloadManager.query(query);
            // A completed but unsuccessful download ends polling and shows the download button
            // again, so the user can retry.
            if (c.moveToFirst() && c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL) {
                finishDownloading();
            } else {
                updateState(DownloadHelper.DownloadingState.NotDownloaded);
            }
            // Polling stops whether the download succeeded or failed.
            handler.removeCallbacks(handlerRunnable);
            handlerRunnable = null;
            c.close();
        }
    };

    /**
     * Each state shows exactly one of the three views: download button, progress block or Open
     * button.
     */
    private void updateState(DownloadHelper.DownloadingState state) {
        View btnOpen = view.findViewById(R.id.btnOpen);
        View downloadingContainer = view
                .findViewById(R.id.downloadingContainer);
        View downloadContainer = view.findViewById(R.id.downloadContainer);

        switch (state) {
            case NotDownloaded:
                downloadContainer.setVisibility(View.VISIBLE);
                downloadingContainer.setVisibility(View.GONE);
                btnOpen.setVisibility(View.GONE);
                break;
            case Downloading:
                btnOpen.setVisibility(View.GONE);
                downloadContainer.setVisibility(View.GONE);
                downloadingContainer.setVisibility(View.VISIBLE);
                break;
            case Downloaded:
                btnOpen.setVisibility(View.VISIBLE);
                downloadContainer.setVisibility(View.GONE);
                downloadingContainer.setVisibility(View.GONE);
                break;
        }
    }

    private void setDownloadProgress(int progress) {
        ProgressBar downloadProgress = view.findViewById(R.id.progressBar);
        downloadProgress.setProgress(progress);
    }

    /**
     * Both the poller and the receiver can call this; only the first call, while the open button
     * is still hidden, shows the success dialog.
     */
    private void finishDownloading() {
        // Both the poller and the receiver can reach this; the visible Open button marks a
        // download that has already finished.
        if (view.findViewById(R.id.btnOpen).getVisibility() == View.VISIBLE) return;
        updateState(DownloadHelper.DownloadingState.Downloaded);
        // Forces the bar to full, whatever the last poll read.
        setDownloadProgress(100);
        showDialogSuccessfully();
    }

    private void getDescriptionFromDescriptionUrl() {
        progressBarWeb.setVisibility(View.VISIBLE);
        String url = modInfo.getDescriptionUrl();
        // A new queue is made for each call and stopped in either callback once its single request
        // finishes.
        RequestQueue queue = Volley.newRequestQueue(requireActivity());
        StringRequest postRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The style block is put before the fetched HTML, so its rules apply to
                        // the page; a null base URL is passed.
                        webView.loadDataWithBaseURL(null, myCustomStyleString + response, "text/html", "UTF-8", null);
                        progressBarWeb.setVisibility(View.GONE);
                        // The queue serves this one request, so its threads end with it.
                        queue.stop();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On error the spinner is hidden and the WebView keeps no description.
                        Log.i("TAG1234", "Error :" + error.toString());
                        progressBarWeb.setVisibility(View.GONE);
                        queue.stop();
                    }
                }
        );
        queue.add(postRequest);
    }

    /**
     * Reads the bytes so far, the total size and the status for one download id from
     * DownloadManager, then updates the bar and stops polling on success or at 100 percent.
     */
    private void updateDownloadProgress(long downloadId) {
        Context context = requireActivity().getApplicationContext();
        if (context == null) return;

        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);

        Cursor c = downloadManager.query(query);
        if (c.moveToFirst()) {
            int bytesDownloaded = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
            int bytesTotal = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));

            // On success, polling stops and finishDownloading runs, before the progress value
            // below is set.
            if (c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL) {
                handler.removeCallbacks(handlerRunnable);
                handlerRunnable = null;
                finishDownloading();
            }

            // The 100L multiplier makes the math long, so large files do not overflow int:
            // 1,500,000 of 3,000,000 bytes gives 150,000,000 / 3,000,000 = 50.
            int progress = (int) (bytesDownloaded * 100L / bytesTotal);
            // Reaching 100 percent stops polling even if the status is not yet successful; the
            // completion broadcast then finishes the download.
            if (progress >= 100) {
                handler.removeCallbacks(handlerRunnable);
                handlerRunnable = null;
            }
            setDownloadProgress(progress);
        }
        c.close();
    }

    /**
     * CSS put before the fetched description: a font from the app's resources, 15px left-aligned
     * text and images scaled to the view width. It also builds a checkbox accordion: the checkbox
     * is moved off-screen, and checking it through its label expands .content and rotates the
     * arrow marker 90 degrees.
     */
    private final String myCustomStyleString = "<style type=\"text/css\">" +
            "@font-face {font-family: FontView;" +
            "src: url(\"file:///android_res/font/mollen_regular.otf\")}" +
            "body,* {font-family: FontView;font-size: 15px;text-align: left;}" +
            "img {max-width: 100%;height: auto;border-radius: 3px;}" +
            "p {line-height: 20px;margin: 8px;margin-bottom: 1.2em;}" +
            ".spoilertag {padding-left: 10px;padding-right: 10px;padding-bottom: 2px;}" +
            ".accordion > input[type=\"checkbox\"] {position: absolute;left: -100vw;}" +
            ".accordion .content {overflow-y: hidden;height: 0;transition: height 0.3s ease;}" +
            ".accordion > input[type=\"checkbox\"]:checked ~ .content {height: auto;overflow: visible;}" +
            ".accordion label {display: block;}" +
            ".accordion {margin-bottom: 0.5em;border: 3px solid #000000;}" +
            ".accordion > input[type=\"checkbox\"]:checked ~ .content {padding: 1px;background: #ffffff;border-top: 0;}" +
            ".accordion .handle {margin: 0;}" +
            ".accordion label {color: #333;padding: 10px;font-size: 1.1em;background: #FF9F66;}" +
            ".accordion label:hover, .accordion label:focus {background: #FF9F66;}" +
            ".accordion .handle label:before {content: \"\u25b6\";display: inline-block;margin-right: 10px;vertical-align: middle;}" +
            ".accordion > input[type=\"checkbox\"]:checked ~ .handle label:before {transform: rotate(90deg);}" +
            "</style>";
}
