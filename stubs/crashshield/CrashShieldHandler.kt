// Stand-in for the Facebook SDK's crash shield (renamed crashshield.CrashShieldHandler): an object
// whose call threw counts as crashing from then on.
package crashshield

import android.util.Log

import java.util.Collections
import java.util.WeakHashMap

object CrashShieldHandler {
    private val crashing = Collections.newSetFromMap(WeakHashMap<Any, Boolean>())

    fun isObjectCrashing(o: Any) = o in crashing

    fun handleThrowable(e: Throwable, o: Any) {
        crashing.add(o)
        Log.e("CrashShield", o.javaClass.name, e)
    }
}
