package com.google.android.gms.games;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.Map;

/**
 * Stand-in for Google Play Games services' Games entry point (a sign-in service, not served here).
 * The player is the Google account on the device. Connecting needs the player signed in to the
 * game; else it fails with the sign-in screen as resolution, and a connect after that screen was
 * shown signs the player in. The sign-in and each player's achievements are kept on the device.
 */
public final class Games {
    public static final GoogleApiClient.Api API = Games::connect;
    public static final String SCOPE_GAMES = "https://www.googleapis.com/auth/games";

    private static final String ACCOUNT_TYPE = "com.google";
    private static final String SIGN_IN_ACTION = "com.google.android.gms.games.SIGN_IN";
    private static final String SHOW_ACHIEVEMENTS_ACTION = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";
    private static final String PLAYER = "player";
    private static final String SIGN_IN_SHOWN = "signInShown";

    private Games() {
    }

    public static final class Achievements {
        private Achievements() {
        }

        public static void unlock(GoogleApiClient client, String id) {
            achievements(client).edit().putBoolean(id + ".unlocked", true).apply();
        }

        public static void increment(GoogleApiClient client, String id, int numSteps) {
            SharedPreferences achievements = achievements(client);
            // Steps only add up here: no total caps them and reaching one does not unlock the
            // achievement, as the Play Games service does.
            achievements.edit().putInt(id + ".steps", achievements.getInt(id + ".steps", 0) + numSteps).apply();
        }

        /** The achievements screen, carrying the player's "<id>.unlocked" and "<id>.steps". */
        public static Intent getAchievementsIntent(GoogleApiClient client) {
            Intent intent = new Intent(SHOW_ACHIEVEMENTS_ACTION).setPackage(GooglePlayServicesUtil.GOOGLE_PLAY_SERVICES_PACKAGE);
            for (Map.Entry<String, ?> entry : achievements(client).getAll().entrySet()) {
                if (entry.getValue() instanceof Boolean)
                    intent.putExtra(entry.getKey(), (Boolean) entry.getValue());
                else
                    intent.putExtra(entry.getKey(), (Integer) entry.getValue());
            }
            return intent;
        }
    }

    public static final class Players {
        private Players() {
        }

        public static Player getCurrentPlayer(GoogleApiClient client) {
            return new Player(signedIn(client));
        }
    }

    /** Ends the player's sign-in to the game. */
    public static void signOut(GoogleApiClient client) {
        signedIn(client); // needs a connected client
        state(client.getContext()).edit().remove(PLAYER).apply();
    }

    private static ConnectionResult connect(Context context) {
        if (player(context) != null)
            return null;
        SharedPreferences state = state(context);
        if (state.getBoolean(SIGN_IN_SHOWN, false)) {
            state.edit().remove(SIGN_IN_SHOWN).apply();
            Account[] accounts = AccountManager.get(context).getAccountsByType(ACCOUNT_TYPE);
            if (accounts.length == 0)
                return new ConnectionResult(ConnectionResult.SIGN_IN_FAILED, null, null);
            state.edit().putString(PLAYER, accounts[0].name).apply();
            return null;
        }
        Intent signIn = new Intent(SIGN_IN_ACTION).setPackage(GooglePlayServicesUtil.GOOGLE_PLAY_SERVICES_PACKAGE);
        return new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED, signIn,
                () -> state.edit().putBoolean(SIGN_IN_SHOWN, true).apply());
    }

    /** The signed-in player's account while it is still on the device, else null. */
    private static Account player(Context context) {
        String name = state(context).getString(PLAYER, null);
        for (Account account : AccountManager.get(context).getAccountsByType(ACCOUNT_TYPE))
            if (account.name.equals(name))
                return account;
        return null;
    }

    private static Account signedIn(GoogleApiClient client) {
        if (!client.isConnected())
            throw new IllegalStateException("GoogleApiClient is not connected");
        return player(client.getContext());
    }

    private static SharedPreferences achievements(GoogleApiClient client) {
        return client.getContext().getSharedPreferences("games.achievements." + signedIn(client).name, Context.MODE_PRIVATE);
    }

    private static SharedPreferences state(Context context) {
        return context.getSharedPreferences("games", Context.MODE_PRIVATE);
    }
}
