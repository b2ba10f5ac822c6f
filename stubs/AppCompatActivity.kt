// Stand-in for AppCompat's AppCompatActivity: the framework Activity, whose action bar is the support one.
package androidx.appcompat.app

open class AppCompatActivity : android.app.Activity() {
    val supportActionBar get() = actionBar
}
