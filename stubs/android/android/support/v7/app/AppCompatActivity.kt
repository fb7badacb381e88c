// Stand-in for the support library's AppCompatActivity (com.android.support:appcompat-v7, left out of the
// build: its resources clash with AndroidX's). Only uCrop 2.2.0's UCropActivity extends it; as jetifier
// would, it maps onto AndroidX's, so UCrop.getIntent can name the crop page and the page opens.
package android.support.v7.app

import android.support.v7.widget.Toolbar

open class AppCompatActivity : androidx.appcompat.app.AppCompatActivity() {
    // The crop page makes its layout's Toolbar the action bar, then hides the bar's title.
    fun setSupportActionBar(toolbar: Toolbar?) = super.setSupportActionBar(toolbar)

    @JvmName("getSupportActionBar")
    fun supportBar(): ActionBar? = supportActionBar?.let { ActionBar(it) }
}
