/*
 * Stand-in for the loading-indicator library, which no registry here serves: a plain View (its
 * look comes from the layout) that hide() hides. Only the members the app calls.
 */
package com.wang.avi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AVLoadingIndicatorView extends View {

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
