/*
 * An instance wrapper that writes each event to the info log under the EventTracker tag.
 */
package tracking

import android.util.Log

class EventTracker {
    fun track(event: String) = Log.i("EventTracker", event)
}
