// Stand-in for the Facebook SDK's logger (renamed logging.SdkLogger): writes to the Android log.
package logging

import android.util.Log

import core.LoggingBehavior

object SdkLogger {
    fun log(behavior: LoggingBehavior, tag: String, message: String) {
        // Always logs here; the SDK logs only behaviors enabled in its settings.
        Log.w(tag, "$behavior: $message")
    }
}
