package com.seldaza.fantasy_dragon_mod_minecraft_mcpe.dialogs;

import com.seldaza.fantasy_dragon_mod_minecraft_mcpe.R;

/**
 * Shown when no installed app can open the downloaded file.
 */
public class MinecraftDontInstallDialog extends MessageDialog {
    /**
     * A public no-argument constructor lets the fragment manager recreate this dialog.
     */
    public MinecraftDontInstallDialog() {
        super(R.string.minecraft_not_installed);
    }
}
