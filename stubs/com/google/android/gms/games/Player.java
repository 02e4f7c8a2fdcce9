package com.google.android.gms.games;

import android.accounts.Account;

/**
 * Stand-in for Google Play Games services' Player (not served here): the signed-in player, who is
 * the Google account on the device.
 */
public class Player {
    private final Account account;

    Player(Account account) {
        this.account = account;
    }

    public String getPlayerId() {
        return account.name;
    }

    /** The account name up to its '@'. */
    public String getDisplayName() {
        // Taken from the account name here; the service gives the player's own display name.
        int at = account.name.indexOf('@');
        return at < 0 ? account.name : account.name.substring(0, at);
    }
}
