// Stand-in for androidx.activity's ActivityResultRegistryOwner and ActivityResultRegistry: an activity
// that owns a registry launching intents for results.
package androidx.activity.result

import android.content.Intent

interface ActivityResultRegistryOwner {
    val activityResultRegistry: ActivityResultRegistry
}

abstract class ActivityResultRegistry {
    /** Starts the intent; its result (result code, data) comes back to onResult. */
    abstract fun launch(requestCode: Int, intent: Intent, onResult: (Int, Intent?) -> Unit)
}
