/*
 * Declares an empty subclass whose behavior all comes from BaseWXPayActivity.
 */
package com.zennelor.videowallpaper.wxapi

import com.norbelia.total.activity.pay.BaseWXPayActivity

class WXPayEntryActivity : BaseWXPayActivity() {}
