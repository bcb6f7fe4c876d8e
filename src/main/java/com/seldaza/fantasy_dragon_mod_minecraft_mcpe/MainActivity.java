package com.seldaza.fantasy_dragon_mod_minecraft_mcpe;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.navigation.Navigation;

import com.google.android.gms.ads.InterstitialAd;
import com.seldaza.fantasy_dragon_mod_minecraft_mcpe.utils.ConsentInformationHelperJava;

/**
 * Hosts the screens under one toolbar (burger, search field, back button) and the navigation graph,
 * gathers ad consent at start and shows the interstitials the screens ask for.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Created once in onCreate; showInterstitialAd reads it, so that method must not run before
     * onCreate.
     */
    private ConsentInformationHelperJava consentInformationHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setSupportActionBar(findViewById(R.id.toolbar));

        // The burger navigates to the help screen from whatever screen the nav host shows.
        findViewById(R.id.ivBurgerBtn).setOnClickListener(v ->
                Navigation.findNavController(this, R.id.navHostFragment).navigate(R.id.helpFragment));

        consentInformationHelper = new ConsentInformationHelperJava(this, this);
        // The callback is left empty because showInterstitialAd asks canRequestAds at each call
        // instead.
        consentInformationHelper.setupConsentInformation(consentInformation -> { });
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.action_rate) {
            goToStore(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows an interstitial once the consent allows ads.
     */
    public void showInterstitialAd() {
        // Until consent allows ads, a request is dropped, not queued for later.
        if (consentInformationHelper.canRequestAds()) {
            new InterstitialAd().show(this);
        }
    }

    /**
     * Opens this app's page in the store app, or in the browser when no store app is installed.
     */
    public static void goToStore(Context context) {
        String id = context.getPackageName();
        try {
            // The market scheme opens the store app. When no app handles it, startActivity throws
            // ActivityNotFoundException and the web page opens instead.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + id)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + id)));
        }
    }
}
