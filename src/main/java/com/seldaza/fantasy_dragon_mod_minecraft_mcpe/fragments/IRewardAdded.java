/*
 * Callback contract with a single method, onAddReward, taking no arguments.
 */
package com.seldaza.fantasy_dragon_mod_minecraft_mcpe.fragments;

public interface IRewardAdded {
    void onAddReward();
}
