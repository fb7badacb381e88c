// Stand-in for XUpdate (relocated here as com.norbelia.total.xupdate; the library is not in the
// tree): only the members this code calls.
// A plain horizontal ProgressBar (the library draws the percentage in the bar).
package com.norbelia.total.xupdate.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class NumberProgressBar extends ProgressBar {
    public NumberProgressBar(Context context) {
        this(context, null);
    }

    public NumberProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }
}
