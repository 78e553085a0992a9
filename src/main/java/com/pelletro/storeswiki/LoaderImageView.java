/*
 * ImageView subclass that adds only the single-context constructor.
 */
package com.pelletro.storeswiki;

import android.content.Context;
import android.widget.ImageView;

public class LoaderImageView extends ImageView {

    public LoaderImageView(Context context) {
        super(context);
    }
}
