/*
 * Base toolbar activity that, after the superclass onCreate, hands creation to MainActivityHelper
 * and hands back presses to it with a null second argument.
 */
package com.norbelia.total.activity.base

import android.os.Bundle

import v2.MainActivityHelper

open class AGMainMenuToolBarActivity : BaseToolBarActivity() {
    private val tag = "AGMainActivity"

    override fun onBackPressed() {
        MainActivityHelper.onBackPressed(this, null)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        MainActivityHelper.onCreate(this)
    }
}
