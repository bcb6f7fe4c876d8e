// Stand-in for the ad network's interstitial, which is not rebuilt here: only what MainActivity
// calls. The "ad" is a placeholder dialog that the user closes.
package com.google.android.gms.ads;

import android.app.Activity;
import android.app.AlertDialog;

public class InterstitialAd {
    public void show(Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage("Ad")
                .setPositiveButton("Close", null)
                .show();
    }
}
