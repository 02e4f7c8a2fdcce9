package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Google Play services' Task: here every task is already complete, with a result or
 * with the exception it failed with. Listeners are called on the main thread, after the caller's
 * own code, as the real one does.
 */
public class Task<T> {
    private final T result;
    private final Exception exception;

    public Task(T result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public Task<T> addOnCompleteListener(Activity activity, OnCompleteListener<T> listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(this));
        return this;
    }

    public boolean isSuccessful() {
        return exception == null;
    }

    public Exception getException() {
        return exception;
    }

    /** The result; a failure of the given type is thrown as it is, any other wrapped. */
    public <X extends Throwable> T getResult(Class<X> type) throws X {
        if (type.isInstance(exception))
            throw type.cast(exception);
        // Other failures are wrapped in IllegalStateException here, where the real Task throws
        // RuntimeExecutionException.
        if (exception != null)
            throw new IllegalStateException(exception);
        return result;
    }
}
