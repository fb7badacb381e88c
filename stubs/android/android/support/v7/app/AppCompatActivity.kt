// Stand-in for the support library's AppCompatActivity (com.android.support:appcompat-v7, left out of the
// build: its resources clash with AndroidX's). Only uCrop 2.2.0's UCropActivity extends it; as jetifier
// would, it maps onto AndroidX's, so UCrop.getIntent can name the crop page.
package android.support.v7.app

open class AppCompatActivity : androidx.appcompat.app.AppCompatActivity()
