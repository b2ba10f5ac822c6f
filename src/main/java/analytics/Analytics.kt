/*
 * Writes each event string to the Android info log under the Analytics tag.
 */
package analytics

import android.util.Log

object Analytics {
    fun logEvent(event: String) = Log.i("Analytics", event)
}
