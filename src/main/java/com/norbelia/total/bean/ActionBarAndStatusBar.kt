package com.norbelia.total.bean

/**
 * How an activity lays out its action bar and status bar.
 */
enum class ActionBarAndStatusBar {
    FullScreen,
    NoActionBar,
    WhiteActionBar,
    ActionMainBar,
    AppWhiteNoActionBar,
    AGAppBar,
    CommonBackBar,
    None
}
