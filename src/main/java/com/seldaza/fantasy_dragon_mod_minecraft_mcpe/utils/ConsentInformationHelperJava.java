/*
 * Wraps Google's User Messaging Platform consent flow for an activity. The constructor reads the
 * consent state and builds debug settings that force the EEA geography and register this device's
 * hashed id as a test device. setupConsentInformation first requests a consent info update; when
 * that succeeds, it shows the form if one is required and then calls the listener. canRequestAds
 * reports the current consent state.
 */
package com.seldaza.fantasy_dragon_mod_minecraft_mcpe.utils;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;

import java.util.Locale;

public class ConsentInformationHelperJava {

    private final ConsentDebugSettings consentDebugSettings;
    private final ConsentRequestParameters params;
    private final Activity activity;
    private final Context context;
    private final ConsentInformation consentInformation;


    public ConsentInformationHelperJava(Activity activity, Context context) {
        this.activity = activity;
        this.context = context;
        consentInformation = UserMessagingPlatform.getConsentInformation(context);
        // This is built after the activity field is set, because getDeviceId reads the activity's
        // content resolver.
        consentDebugSettings = new ConsentDebugSettings.Builder(context)
                .setDebugGeography(ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA)
                .addTestDeviceHashedId(getDeviceId())
                .build();
        params = getParams();
    }

    public void setupConsentInformation(OnConsentFormDismissedListener listener) {
        // When the update request fails, the error is only logged and the listener is not called.
        consentInformation.requestConsentInfoUpdate(activity, params, () -> loadAndShowConsentForm(listener),
                (requestConsentError) -> Log.w("TAG", String.format("%s: %s",
                        requestConsentError.getErrorCode(), requestConsentError.getMessage())));
    }

    private void loadAndShowConsentForm(OnConsentFormDismissedListener listener) {
        // The callback also runs when no form was needed, with a null error. In that case empty
        // strings are logged and the listener is still called.
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity,
                (formError) -> {
                    Log.w("TAG", String.format("%s: %s",
                            formError != null ? formError.getErrorCode() : "",
                            formError != null ? formError.getMessage() : ""));
                    listener.onDismiss(consentInformation);
                });
    }

    private ConsentRequestParameters getParams() {
        return new ConsentRequestParameters
                .Builder()
                .setTagForUnderAgeOfConsent(false)
                .build();
    }

    private String getDeviceId() {
        // MD5.generate hashes the ANDROID_ID, and the result is upper-cased with Locale.ROOT so
        // the casing does not depend on the device language.
        String deviceId = MD5.generate(Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID))
                .toUpperCase(Locale.ROOT);
        Log.i("UserMessaging", "The device id generated is : " + deviceId);
        return deviceId;
    }

    public interface OnConsentFormDismissedListener {
        void onDismiss(ConsentInformation consentInformation);
    }

    public boolean canRequestAds() {
        return consentInformation.canRequestAds();
    }
}
