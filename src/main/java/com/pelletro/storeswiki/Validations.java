/*
 * Checks that an EditText is non-empty, showing msg and returning "0" if empty, otherwise "1".
 */
package com.pelletro.storeswiki;

import android.app.Activity;
import android.widget.EditText;

public class Validations {
    public static String etxt_validation(Activity activity, EditText etxt, String msg) {
        String valid = "1";
        if (etxt.getText().toString().equalsIgnoreCase("")) {
            Message.showMessage(activity,msg);
            valid = "0";

        }

        return valid;
    }
}
