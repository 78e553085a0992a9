package com.pelletro.storeswiki;

import android.app.Activity;
import android.os.Bundle;

/**
 * About screen, opened from the start screen's menu.
 */
public class AboutUs extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen only shows activity_about_us. It has no behaviour of its own.
        setContentView(R.layout.activity_about_us);
    }
}
