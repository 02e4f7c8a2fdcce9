/*
 * Connects the app to Firebase analytics and to Firebase sign-in with a Google account, and
 * reports results through Callback.SendMessage. The constructor adds the object to MainActivity's
 * listener list, which is how OnActivityResult receives the Google sign-in result, and applies the
 * current GDPR consent. TrySignIn either reports an already cached user at once or starts the
 * Google sign-in activity with RC_SIGN_IN. OnActivityResult then turns the returned id token into
 * a Firebase credential and reports success or error under the message name onFirebaseSignIn.
 * SignOut drops the cached user, so the next TrySignIn shows the sign-in activity again.
 */
package com.zalsaren.btavshiddenobjects.googpremium;

import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;

import auth.AuthUser;
import auth.GoogleIdCredential;

import authimpl.AuthUserImpl;

import org.json.JSONObject;

public class FirebaseHelper implements MainActivity.IListener
{
    private static final String TAG         = "NE-FBA";
    /**
     * Links the activity started by TrySignIn to the branch in OnActivityResult; results with any
     * other request code are ignored here.
     */
    private static final int RC_SIGN_IN     = 7;

    /**
     * Created on the first handled sign-in result, so SignOut does nothing before that.
     */
    private FirebaseAuth           mFirebaseAuth;
    /**
     * Cached signed-in user; while it is non-null, TrySignIn reports the user without opening the
     * sign-in screen.
     */
    private AuthUser               mFirebaseUser;
    private GoogleSignInClient     mGoogleSignInClient;

    private FirebaseAnalytics mFirebaseAnalytics; //FA Service object

    public FirebaseHelper()
    {
        NELog.d(TAG, "onStart");

        MainActivity activity = MainActivity.getInstance();
        String sUDID = MainActivity.getUDID();

        // Joining mListeners is what routes activity results and stops to this object; finalize
        // removes it again.
        activity.mListeners.add(this);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
        // UDID как идентификатор пользователя в аналитике
        mFirebaseAnalytics.a.zzN(sUDID);
        SetGDPRAccept(Callback.IsGDPRAccept());
    }

    /**
     * The null check skips the call when the analytics instance was never obtained.
     */
    public void SetGDPRAccept(boolean accept)
    {
        // сбор аналитики включается/выключается согласием GDPR
        if (mFirebaseAnalytics != null)
            mFirebaseAnalytics.a.zzL(accept);
    }

    /**
     * Errors from sending are logged and swallowed, so callers never see an exception.
     */
    public void LogCustomEvent(String name, Bundle params)
    {
        try
        {
            mFirebaseAnalytics.a.zzy(name,params);
        }
        catch (Exception e)
        {
            NELog.e(TAG, "logCustomEvent: " + (e.getMessage() == null ? "failed!" : e.getMessage()));
        }
    }

    /**
     * Sends two events per purchase: a standard purchase event with currency, value, store,
     * transaction id and item id, then an IAP event with empty parameters. The float amount is
     * widened to double for the value parameter. Unlike DevToDevHelper, the item id is sent
     * without the sku prefix.
     */
    public void OnPurchased(Bundle InBundle)
    {
        try
        {
            String id = MainActivity.GetString(InBundle, "id");
            String transId = MainActivity.GetString(InBundle, "orderId");
            float amount = MainActivity.GetFloat(InBundle, "amount");
            String currency = MainActivity.GetString(InBundle, "currency");

            //--- send event purchase
            {
                Bundle params = new Bundle();

                params.putString(FirebaseAnalytics.Param.CURRENCY, currency);
                params.putDouble(FirebaseAnalytics.Param.VALUE, amount);
                params.putString(FirebaseAnalytics.Param.AFFILIATION, "GooglePlayMarket");
                params.putString(FirebaseAnalytics.Param.TRANSACTION_ID, transId);
                params.putString(FirebaseAnalytics.Param.ITEM_ID, id);
                mFirebaseAnalytics.a.zzy("purchase",params);
            }

            //--- send event iap
            {
                Bundle params = new Bundle();
                mFirebaseAnalytics.a.zzy("IAP",params);
            }
        }
        catch (Exception e)
        {
            NELog.e(TAG, "onPurchased: " + (e.getMessage() == null ? "failed!" : e.getMessage()));
        }
    }

    /**
     * Only RC_SIGN_IN results are handled. A failed Google result, an exception while building the
     * credential and a rejected credential each end in firebaseAuthWithGoogleError.
     */
    public void OnActivityResult(int requestCode, int resultCode, Intent data )
    {
        if (requestCode == RC_SIGN_IN)
        {
            try
            {
                Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
                try
                {
                    if (mFirebaseAuth == null)
                        mFirebaseAuth = FirebaseAuth.getInstance();

                    // getResult throws ApiException when the Google sign-in did not succeed, and
                    // the inner catch turns that into an error message.
                    GoogleSignInAccount account = task.getResult(ApiException.class);
                    NELog.d(TAG, "firebaseAuthWithGoogle:" + account.getId());
                    String sToken = account.getIdToken();

                    GoogleIdCredential credential = new GoogleIdCredential(sToken, null);

                    // The completion listener is tied to the main activity's lifecycle and runs
                    // later, so the success or error message goes out after OnActivityResult has
                    // returned.
                    mFirebaseAuth.a(credential).addOnCompleteListener(MainActivity.getInstance(), new OnCompleteListener()
                    {
                        @Override
                        public void onComplete(Task task)
                        {
                            if (task.isSuccessful())
                            {
                                NELog.d(TAG, "signInWithCredential:success");

                                // The user is cached before the report is sent, so the message can
                                // include the name, id and email.
                                mFirebaseUser = mFirebaseAuth.f;
                                firebaseAuthWithGoogleSendUserInfo();
                            }
                            else
                            {
                                // getException() is assumed non-null on failure.
                                NELog.e(TAG, "signInWithCredential:failure " + task.getException().toString());
                                firebaseAuthWithGoogleError();
                            }
                        }
                    });

                }
                catch (ApiException e)
                {
                    NELog.e(TAG, "Google sign in failed " + e.toString());
                    firebaseAuthWithGoogleError();
                }
            }
            catch (Exception e)
            {
                NELog.e(TAG, "onActivityResult:" + (e.getMessage() == null ? " failed!" : e.getMessage()));
                firebaseAuthWithGoogleError();
            }
        }
    }

    public void OnStop()
    {
    }

    /**
     * Clears the cached user only if Firebase auth was created; the Google sign-in client is kept
     * for the next TrySignIn.
     */
    public void SignOut()
    {
        if (mFirebaseAuth != null)
        {
            mFirebaseAuth.b();
            mFirebaseUser = null;
        }
    }

    public void TrySignIn()
    {
        if (mFirebaseUser != null)
            firebaseAuthWithGoogleSendUserInfo();
        else
        {
            // The Google client is built once, asking for the email and an id token for the web
            // client id in resources, and is reused by later attempts.
            if( mGoogleSignInClient == null )
            {
                MainActivity activity = MainActivity.getInstance();
                GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestIdToken(activity.getString(R.string.default_web_client_id))
                        .requestEmail()
                        .build();
                mGoogleSignInClient = GoogleSignIn.getClient(activity, gso);
            }

            Intent signInIntent = mGoogleSignInClient.getSignInIntent();
            // The result comes back to OnActivityResult through the listener registration made in
            // the constructor.
            MainActivity.getInstance().startActivityForResult(signInIntent, RC_SIGN_IN);
        }
    }

    /**
     * Reports source google with result error; failures to build or send the JSON are only logged.
     */
    public void firebaseAuthWithGoogleError()
    {
        try
        {
            JSONObject jsonData = new JSONObject();
            jsonData.put("source", "google");
            jsonData.put("result", "error");
            Callback.SendMessage("onFirebaseSignIn", jsonData);
        }
        catch (Exception e)
        {
            NELog.d(TAG, "TrySignIn firebaseAuthWithGoogleError: " + e.getMessage());
        }
    }

    /**
     * Reports result complete. Username, id and email are added only when a user is cached, so a
     * message without them can still be sent. The user is cast to AuthUserImpl to read userInfo;
     * any exception from that is caught and logged below.
     */
    public void firebaseAuthWithGoogleSendUserInfo()
    {
        try
        {
            JSONObject jsonData = new JSONObject();
            jsonData.put("source", "google");
            jsonData.put("result", "complete");

            if (mFirebaseUser != null)
            {
                jsonData.put("username", ((AuthUserImpl) mFirebaseUser).userInfo.displayName);
                jsonData.put("id", ((AuthUserImpl) mFirebaseUser).userInfo.uid);
                jsonData.put("email", ((AuthUserImpl) mFirebaseUser).userInfo.email);
            }
            Callback.SendMessage("onFirebaseSignIn", jsonData);
        }
        catch (Exception e)
        {
            NELog.e(TAG, "TrySignIn firebaseAuthWithGoogleSendUserInfo: " + e.getMessage());
        }
    }

    /**
     * Undoes the listener registration made in the constructor.
     */
    public void finalize()
    {
        MainActivity.getInstance().mListeners.remove(this);
    }
}
