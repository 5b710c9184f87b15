package com.jalralio.webxview.x5web;

import android.content.Context;
import android.widget.ProgressBar;

/**
 * The thin progress bar over the web view while a page loads.
 */
public class MainCommonIndicator extends ProgressBar {
    public MainCommonIndicator(Context context) {
        super(context, null, android.R.attr.progressBarStyleHorizontal);
        // 100 matches the 0 to 100 range that onProgressChanged reports.
        setMax(100);
    }
}
