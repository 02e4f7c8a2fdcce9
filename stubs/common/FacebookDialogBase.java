package common;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import core.CallbackManager;
import core.SdkCallback;
import core.SdkException;

/**
 * Stand-in for the Facebook SDK's dialog base (renamed common.FacebookDialogBase): a dialog shown from
 * an activity under its request code, whose result reaches the registered callback through the
 * callback manager. In Java, as its callers read modeHandlers both as nullable and as a list.
 */
public abstract class FacebookDialogBase<CONTENT, RESULT> {
    public interface ModeHandler<C> {
        boolean canShow(C content);

        AppCall createAppCall(C content);
    }

    public final Activity activity;
    public final int requestCode;
    public List<ModeHandler<CONTENT>> modeHandlers;
    private CallbackManager callbackManager;

    protected FacebookDialogBase(Activity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    public Activity getActivityContext() {
        return activity;
    }

    public CallbackManager getCallbackManager() {
        return callbackManager;
    }

    public List<ModeHandler<CONTENT>> createModeHandlers() {
        return new ArrayList<>();
    }

    public AppCall createBaseAppCall() {
        return new AppCall(requestCode, new Intent(activity, FacebookActivity.class));
    }

    /** A result reports its error if it has one, else success when OK, else cancel. */
    public void registerCallback(CallbackManager callbackManager, SdkCallback<RESULT> callback) {
        if (!(callbackManager instanceof CallbackManagerImpl))
            throw new SdkException("Unexpected CallbackManager, please use the provided Factory.");
        this.callbackManager = callbackManager;
        ((CallbackManagerImpl) callbackManager).getCallbacks().put(requestCode, (resultCode, data) -> {
            SdkException error = errorOf(data);
            if (error != null)
                callback.onError(error);
            else if (resultCode == Activity.RESULT_OK)
                callback.onSuccess(resultOf(data));
            else
                callback.onCancel();
            return true;
        });
    }

    protected SdkException errorOf(Intent data) {
        String message = data == null ? null : data.getStringExtra(FacebookActivity.ERROR);
        return message == null ? null : new SdkException(message);
    }

    protected abstract RESULT resultOf(Intent data);
}
