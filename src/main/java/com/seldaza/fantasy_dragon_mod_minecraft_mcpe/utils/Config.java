/*
 * Holds a single shared integer constant for other classes to read.
 */
package com.seldaza.fantasy_dragon_mod_minecraft_mcpe.utils;

public class Config {
    public final static int SHOWS_WITHOUT_AD_COUNT = 2;
}
