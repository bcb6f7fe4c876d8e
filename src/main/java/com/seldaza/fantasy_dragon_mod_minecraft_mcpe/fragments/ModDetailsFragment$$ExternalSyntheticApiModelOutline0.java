/*
 * Declares an empty final class with no fields or methods.
 */
package com.seldaza.fantasy_dragon_mod_minecraft_mcpe.fragments;

public final class ModDetailsFragment$$ExternalSyntheticApiModelOutline0 {
}
