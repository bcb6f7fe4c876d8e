/*
 * A dialog fragment that shows one string resource and a single OK button. Subclasses choose the
 * message by passing its resource id up through the package-private constructor, so only classes
 * in this package can extend it.
 */
package com.seldaza.fantasy_dragon_mod_minecraft_mcpe.dialogs;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.seldaza.fantasy_dragon_mod_minecraft_mcpe.R;

/**
 * A message with one button that closes it.
 */
public class MessageDialog extends DialogFragment {
    private final int message;

    MessageDialog(@StringRes int message) {
        this.message = message;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // OK calls dismiss(), which removes the fragment along with its dialog.
        return new AlertDialog.Builder(requireContext())
                .setMessage(message)
                .setPositiveButton(R.string.ok, (dialog, which) -> dismiss())
                .create();
    }
}
