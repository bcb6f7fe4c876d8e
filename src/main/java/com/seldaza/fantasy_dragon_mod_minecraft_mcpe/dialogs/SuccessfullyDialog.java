/*
 * Shows the "saved successfully" prompt as a non-cancelable AlertDialog built from
 * dialog_successfully_saved with three buttons. Ok closes it and calls MainActivity.goToStore.
 * Never records a LocalStorage flag and closes it. Later only closes it.
 */
package com.seldaza.fantasy_dragon_mod_minecraft_mcpe.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.seldaza.fantasy_dragon_mod_minecraft_mcpe.MainActivity;
import com.seldaza.fantasy_dragon_mod_minecraft_mcpe.R;
import com.seldaza.fantasy_dragon_mod_minecraft_mcpe.utils.LocalStorage;

public class SuccessfullyDialog extends DialogFragment {

    private View view;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the same layout as onCreateDialog and stores it in view; the button listeners
        // are attached only to the copy built in onCreateDialog.
        view = inflater.inflate(R.layout.dialog_successfully_saved, container, false);

        return view;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Context context = getContext();
        // Without an attached context there is nothing to inflate from, so the base dialog is
        // returned without this layout or its buttons.
        if (context == null) return super.onCreateDialog(savedInstanceState);

        view = requireActivity().getLayoutInflater().inflate(R.layout.dialog_successfully_saved, null);
        view.findViewById(R.id.btnOk).setOnClickListener(v -> {
            dismiss();
            // Dismisses first, then reads the context at click time and hands it to
            // MainActivity.goToStore.
            MainActivity.goToStore(getContext());
        });

        view.findViewById(R.id.btnNever).setOnClickListener(v -> {
            // ModDetailsFragment checks LocalStorage.isShowRateDialogAgain before creating this
            // dialog and otherwise shows EmptySuccessfullyDialog.
            LocalStorage.setNeverShowRateDialogAgain(requireContext());
            dismiss();
        });

        // Later stores nothing, so the next check by ModDetailsFragment still leads to this
        // dialog.
        view.findViewById(R.id.btnLater).setOnClickListener(v -> dismiss());

        // Not cancelable, so the dialog closes only through one of the three buttons; the
        // fragment's own flag is the one it applies to the dialog.
        setCancelable(false);
        return new AlertDialog.Builder(context)
                .setCancelable(false)
                .setView(view).create();
    }
}
