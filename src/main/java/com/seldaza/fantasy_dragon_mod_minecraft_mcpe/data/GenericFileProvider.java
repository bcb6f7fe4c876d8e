/*
 * Extends FileProvider with no changes, reusing all of its behaviour.
 */
package com.seldaza.fantasy_dragon_mod_minecraft_mcpe.data;

import androidx.core.content.FileProvider;

public class GenericFileProvider extends FileProvider {
}
