// Stand-in for the support library's ActionBar (appcompat-v7, left out of the build): what the
// AppCompatActivity stand-in returns as the bar, passing on to AndroidX's the one call uCrop 2.2.0 makes.
package android.support.v7.app

class ActionBar(private val bar: androidx.appcompat.app.ActionBar) {
    fun setDisplayShowTitleEnabled(showTitle: Boolean) = bar.setDisplayShowTitleEnabled(showTitle)
}
