/*
 * Manages the Google Play Games connection: connecting, signing in and out, achievements, and the
 * current player's id and name. Each login state change is reported through Callback.SendMessage.
 * The constructor builds a GoogleApiClient with the Games API and adds itself to MainActivity's
 * listener list, so it receives OnActivityResult and OnStop. Two stored preferences decide whether
 * it connects at start: a cancelled sign-in writes AUTO_CONNECT_KEY and SignOut writes
 * USER_LOGOUT, while onConnected clears the first and SignIn clears the second. onConnectionFailed
 * tries the resolution dialog once, then a single reconnect, and otherwise shows an error.
 */
package com.zalsaren.btavshiddenobjects.googpremium;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.Player;

import org.json.JSONObject;

//--------------------------------------------------------------------------------

public class GPGSHelper implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, MainActivity.IListener
{
    //--------------------------------------------------------------------------------

    private static final String TAG = "NE-GAH";

    /**
     * Request code for the resolution and error dialogs; OnActivityResult handles only this code,
     * so the result of the achievements screen (1001) is not acted on.
     */
    private static final int REQUEST_SIGN_IN    = 9001;
    /**
     * Both preference keys act as flags: any non-empty stored value means set, and saving ""
     * clears them.
     */
    private static final String AUTO_CONNECT_KEY  = "googleAutoConnectDisabled";
    private static final String USER_LOGOUT       = "user_logout";

    private GoogleApiClient apiClient = null;

    private boolean isActive = false;
    /**
     * The first flag marks a failure whose resolution is in progress; the second marks that the
     * one reconnect retry has been started.
     */
    private boolean isResolvingConnectionFailure = false;
    private boolean isSecondResolvingConnection = false;

    //--------------------------------------------------------------------------------

    public GPGSHelper()
    {
        NELog.i(TAG, "onStart");

        MainActivity activity = MainActivity.getInstance();

        activity.mListeners.add(this);

        apiClient = new GoogleApiClient.Builder(activity)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(Games.API)
                .addScope(Games.SCOPE_GAMES)
                .build();

        // считываем данные о том, выключен ли автоматический вход у данного пользователя
        boolean isAutoConnectDisabled = !MainActivity.readPreferences(AUTO_CONNECT_KEY).isEmpty();
        boolean isUserLogout = !MainActivity.readPreferences(USER_LOGOUT).isEmpty();

        // вызываем метод connect() только в том случае, если google play сервис клиент еще не подключен,
        // автоматический вход не выключен и пользователь не выходил из аккаунта
        if (!apiClient.isConnected() && !isAutoConnectDisabled && !isUserLogout)
        {
            NELog.d(TAG, "connect");
            apiClient.connect();
        }
    }

    //--------------------------------------------------------------------------------

    public void finalize()
    {
        MainActivity.getInstance().mListeners.remove(this);
    }

    public void IncrementAchievement(String achievementID, int numSteps)
    {
        NELog.d(TAG, "incrementAchievement: " + achievementID + ", " + numSteps);
        // Calls are dropped silently while disconnected; numSteps of zero or less is ignored too,
        // so 0 sends nothing.
        if (apiClient.isConnected() && numSteps > 0)
            Games.Achievements.increment(apiClient, achievementID, numSteps);
    }

    public void UnlockAchievement(String achievementID)
    {
        NELog.d(TAG, "unlockAchievement: " + achievementID);
        if (apiClient.isConnected())
            Games.Achievements.unlock(apiClient, achievementID);
    }

    public void ShowAchievements()
    {
        NELog.i(TAG, "showAchievements");
        if (apiClient.isConnected())
        {
            MainActivity activity = MainActivity.getInstance();

            activity.startActivityForResult(Games.Achievements.getAchievementsIntent(apiClient), 1001);
        }
    }

    public String GetPlayerId()
    {
        NELog.d(TAG, "GetPlayerId");

        // When not connected, this returns "" rather than null, as GetPlayerName does.
        if (apiClient.isConnected())
        {
            Player player = Games.Players.getCurrentPlayer(apiClient);

            return player.getPlayerId();
        }
        else
            return "";
    }

    public String GetPlayerName()
    {
        NELog.d(TAG, "getPlayerName");

        if (apiClient.isConnected())
        {
            Player player = Games.Players.getCurrentPlayer(apiClient);

            return player.getDisplayName();
        }
        else
            return "";
    }

    public boolean IsConnected()
    {
        boolean bResult = apiClient.isConnected();
        NELog.d(TAG, "isConnected: " + bResult);
        return bResult;
    }

    //--------------------------------------------------------------------------------

    public void SignIn()
    {
        NELog.i(TAG, "signIn");

        // connect is skipped while a connection is up or in progress, but USER_LOGOUT is cleared
        // in every case, so the next start may connect automatically.
        if (!apiClient.isConnected() && !apiClient.isConnecting())
        {
            apiClient.connect();
            NELog.i(TAG, "signIn: OK");
        }

        MainActivity.savePreferences(USER_LOGOUT, "");
    }

    public void SignOut()
    {
        NELog.i(TAG, "signOut");

        // Sign-out, disconnect and the logged-false report happen only while connected;
        // USER_LOGOUT is written either way.
        if (apiClient.isConnected())
        {
            // The user is signed in.
            Games.signOut(apiClient);
            apiClient.disconnect();
            isActive = false;
            NELog.i(TAG, "signOut: OK");

            onGooglePlayLoggedStateChanged(false);
        }

        // Save it because we don't want the user to auto sign in.
        MainActivity.savePreferences(USER_LOGOUT, "true");
    }

    //--------------------------------------------------------------------------------

    @Override
    public void OnActivityResult(int requestCode, int response, Intent intent)
    {
        if (requestCode == REQUEST_SIGN_IN)
        {
            // Clearing the flag here lets a later failure start a new resolution.
            isResolvingConnectionFailure = false;

            if (response == Activity.RESULT_OK)
            {
                NELog.i(TAG, "onActivityResult: OK");
                // Connecting again after a successful resolution leads to onConnected or to
                // another onConnectionFailed.
                apiClient.connect();
            }
            else
            {
                NELog.i(TAG, "onActivityResult: FAIL");
                isActive = false;
                // A cancelled or failed resolution turns off connecting at start until a
                // successful connection clears the key.
                MainActivity.savePreferences(AUTO_CONNECT_KEY, "disabled");
            }
        }
    }

    @Override
    public void OnStop()
    {
        // Disconnecting on stop also reports logged false to the script side.
        if (apiClient.isConnected())
        {
            NELog.i(TAG, "onStop: disconnect");
            apiClient.disconnect();

            onGooglePlayLoggedStateChanged(false);
        }
    }

    //--------------------------------------------------------------------------------

    @Override
    public void onConnected(Bundle connectionHint)
    {
        NELog.i(TAG, "Connected");
        isActive = true;

        // A successful connection clears the disabled key, so the constructor connects at the next
        // start unless USER_LOGOUT is set.
        MainActivity.savePreferences(AUTO_CONNECT_KEY, "");

        onGooglePlayLoggedStateChanged(true);

        if (connectionHint != null)
            NELog.d(TAG, "Connected bundle:" + connectionHint.toString());
    }

    @Override
    public void onConnectionSuspended(int cause)
    {
        // Suspension is only logged; isActive and the reported login state are left as they were.
        NELog.i(TAG, "Connection suspended...");
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult)
    {
        NELog.d(TAG, "Connection failed");

        // While a resolution is in progress, a failure is ignored unless the reconnect retry was
        // started. In that case the error is shown and resolving ends.
        if (isResolvingConnectionFailure)
        {
            NELog.d(TAG, "Connection failed: already resolving");

            if (isSecondResolvingConnection)
            {
                // already resolving
                NELog.d(TAG, "second not resolvable");
                showError(connectionResult);
                // The error ends this resolution, so a later sign-in may resolve again.
                isResolvingConnectionFailure = false;
            }
            return;
        }
        isResolvingConnectionFailure = true;
        isSecondResolvingConnection = false;

        // Не стоит пытаться решить проблему дважды!
        NELog.d(TAG, "Connection failed: resolving");
        // When a resolution exists, the dialog starts and the method returns with the resolving
        // flag still set; OnActivityResult clears it.
        if (connectionResult.hasResolution())
        {
            try
            {
                NELog.d(TAG, "result.startResolutionForResult");
                connectionResult.startResolutionForResult(MainActivity.getInstance(), REQUEST_SIGN_IN);
                // Start a dialog to resolve the connection failure. The results will be delivered
                // to the onActivityResult() callback
                return;
            }
            catch (IntentSender.SendIntentException e)
            {
                // If the resolution intent cannot be sent, a single plain reconnect is tried
                // instead.
                NELog.d(TAG, "reconnect");
                apiClient.connect();
                // Set after connect(), so a failure reported during that call still has the flag
                // false and no error dialog is shown. The resolving flag stays set, so a failure of
                // the retry shows the error instead of resolving again.
                isSecondResolvingConnection = true;
                return;
            }
        }
        else
        {
            NELog.d(TAG, "not resolvable");
            showError(connectionResult);
        }

        // Reached only when no resolution existed: the error has been shown, and the state is
        // reset so the next failure is handled from scratch.
        isActive = false;
        isResolvingConnectionFailure = false;
        NELog.e(TAG, "Connection failed: cant resolve");
    }

    //--------------------------------------------------------------------------------

    private void showError(ConnectionResult result)
    {
        // getErrorDialog returns null for error codes it has no dialog for; a plain alert with the
        // generic sign-in error text is then shown.
        Dialog d = GooglePlayServicesUtil.getErrorDialog(result.getErrorCode(), MainActivity.getInstance(), REQUEST_SIGN_IN);

        if (d != null)
            d.show();
        else
            GPGSHelper.showAlert(MainActivity.getInstance(), MainActivity.getInstance().getString(R.string.signin_other_error));
    }

    public static void showAlert(Activity activity, String message)
    {
        // The neutral OK button has a null listener, so pressing it only dismisses the alert.
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setNeutralButton(android.R.string.ok, null)
                .create().show();
    }

    //--------------------------------------------------------------------------------

    public static void onGooglePlayLoggedStateChanged(boolean isLogged)
    {
        // Sends {"logged": true or false} as Event_GooglePlay_LoggedStateChanged. The method is
        // static so it needs no instance, and failures are only logged.
        try
        {
            JSONObject jsonData = new JSONObject();
            jsonData.put("logged", isLogged);
            Callback.SendMessage("Event_GooglePlay_LoggedStateChanged", jsonData);
        }
        catch (Exception e)
        {
            NELog.e(TAG, "OnGooglePlayLoggedStateChanged: " + (e.getMessage() == null ? "failed!" : e.getMessage()));
        }
    }
}
