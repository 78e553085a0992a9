/*
 * Stand-in for the support library's android.support.v7.widget.Toolbar, which no registry reachable
 * here serves. The framework's android.widget.Toolbar already has every member the app calls.
 */
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Unlike the support library's Toolbar, which extends ViewGroup, this stub is an
 * android.widget.Toolbar.
 */
public class Toolbar extends android.widget.Toolbar {

    public Toolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
