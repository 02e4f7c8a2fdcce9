/*
 * Wraps Google Sign-In for the activity: one lazily built client, silent and interactive sign-in,
 * sign-out, and delivery of the signed-in account as JSON through Callback.SendMessage under
 * "Event_GoogleSignIn_Internal", or null on failure. The constructor registers the helper with
 * MainActivity's listeners, so the activity's results reach OnActivityResult, which handles only
 * RC_SIGN_IN. mIsSignInRequested is set by SignIn and cleared when the interactive result arrives;
 * a silent sign-in that completes in between is not reported, so the caller gets one message. The
 * first GetClient call fixes the options and token kind for the object's lifetime.
 */
package com.zalsaren.btavshiddenobjects.googpremium;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import org.json.JSONObject;

public class GoogleSignInHelper implements MainActivity.IListener {

    private static final String TAG = "NE-GSH";
    /**
     * Request code passed to startActivityForResult and matched in OnActivityResult; any other
     * result with this code would be parsed as a sign-in result.
     */
    private static final int RC_SIGN_IN = 9001;

    private GoogleSignInClient mGoogleSignInClient;
    private boolean mIsSignInRequested = false;

    /**
     * Set once when the client is built and stays -1 if clientId was empty, in which case the JSON
     * carries no "token" key.
     */
    int token_usage = -1; // 1 - id_token, 2 - server_auth_code

    /**
     * Registering here means each instance receives every activity result until it is removed from
     * the list in finalize.
     */
    public GoogleSignInHelper() {
        NELog.d(TAG, "onStart");
        MainActivity.getInstance().mListeners.add(this);
    }

    /**
     * The client is built only on the first call, so later calls with a different clientId or
     * openid get the old options and token_usage; clientId must be non-null because isEmpty is
     * called on it.
     */
    private GoogleSignInClient GetClient(String clientId, boolean openid) {

        if (mGoogleSignInClient == null) {

            NELog.i(TAG, "Create client");

            GoogleSignInOptions.Builder b = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestEmail();

            // An empty clientId requests only the default profile and email, with neither an ID
            // token nor a server auth code.
            if(!clientId.isEmpty()) {
                if(openid) {
                    token_usage = 1;
                    b.requestIdToken(clientId);
                }
                else {
                    token_usage = 2;
                    b.requestServerAuthCode(clientId);
                }
            }

            GoogleSignInOptions gso = b.build();
            mGoogleSignInClient = GoogleSignIn.getClient(MainActivity.getInstance(), gso);
        }
        return mGoogleSignInClient;
    }

    public void SilentSignIn(String clientId, boolean openid)
    {
        NELog.i(TAG, "SilentSignIn");
        GoogleSignInClient client = GetClient(clientId, openid);

        Task<GoogleSignInAccount> task = client.silentSignIn();

        task.addOnCompleteListener(MainActivity.getInstance(), new OnCompleteListener<GoogleSignInAccount>() {
            @Override
            public void onComplete(Task<GoogleSignInAccount> task) {
                // An interactive sign-in in progress reports its result through OnActivityResult
                if (!mIsSignInRequested) {
                    handleSignInResult(task);
                }
            }
        });
    }

    public void SignIn(String clientId, boolean openid)
    {
        NELog.i(TAG, "SignIn");
        // Set before the intent is launched so that a silent sign-in finishing while the sign-in
        // screen is open does not send a second message.
        mIsSignInRequested = true;
        GoogleSignInClient client = GetClient(clientId, openid);

        Intent signInIntent = client.getSignInIntent();
        MainActivity.getInstance().startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    public void SignOut()
    {
        // Does nothing if neither sign-in method has built the client yet.
        if(mGoogleSignInClient != null) {
            NELog.i(TAG, "SignOut");
            mGoogleSignInClient.signOut();
        }
    }

    @Override
    public void OnActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RC_SIGN_IN) {

            NELog.i(TAG, "OnActivityResult");
            // Cleared before the result is parsed so later silent sign-ins report their results
            // again.
            mIsSignInRequested = false;

            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        }
    }

    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            // getResult throws ApiException when sign-in failed or was cancelled; the catch below
            // turns that into a null message.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);

            if(account == null) {
                NELog.e(TAG, "GoogleSignInAccount: null");
                Callback.SendMessage("Event_GoogleSignIn_Internal", null);
                return;
            }

            NELog.i(TAG, "GoogleSignInAccount:" + account.getId());

            JSONObject jaccount = new JSONObject();
            jaccount.put("id", account.getId());
            jaccount.put("email", account.getEmail());
            jaccount.put("name", account.getDisplayName());
            jaccount.put("givenName", account.getGivenName());
            jaccount.put("familyName", account.getFamilyName());

            Uri pu = account.getPhotoUrl();
            if(pu != null) jaccount.put("avatar", pu.toString());

            // Example: with openid true the client was built with token_usage 1, so "token" holds
            // the ID token; with openid false it holds the server auth code.
            if(token_usage == 1) {
                jaccount.put("token", account.getIdToken());
            }
            else if(token_usage == 2){
                jaccount.put("token", account.getServerAuthCode());
            }

            Callback.SendMessage("Event_GoogleSignIn_Internal", jaccount);
        } catch (Exception e) {
            // Catches ApiException and JSON errors alike, so the listener always gets a message,
            // null meaning failure.
            MainActivity.Catch(TAG, "handleSignInResult", e);
            Callback.SendMessage("Event_GoogleSignIn_Internal", null);
        }
    }

    @Override
    public void finalize() {
        MainActivity.getInstance().mListeners.remove(this);
    }

    @Override
    public void OnStop() {

    }
}
