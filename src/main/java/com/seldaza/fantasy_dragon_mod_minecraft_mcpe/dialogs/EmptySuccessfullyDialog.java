package com.seldaza.fantasy_dragon_mod_minecraft_mcpe.dialogs;

import com.seldaza.fantasy_dragon_mod_minecraft_mcpe.R;

/**
 * Success message without the rate prompt, for users who chose Never.
 */
public class EmptySuccessfullyDialog extends MessageDialog {
    /**
     * A public no-argument constructor lets the fragment manager recreate this dialog.
     */
    public EmptySuccessfullyDialog() {
        super(R.string.download_successful);
    }
}
