/*
 * Shows a string as a long or short Android Toast on the given context.
 */
package com.zenbevan.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    public static void longToast(Context mContext, String str) {
        Toast.makeText(mContext, str, Toast.LENGTH_LONG).show();
    }

    public static void shortToast(Context mContext, String str) {
        Toast.makeText(mContext, str, Toast.LENGTH_SHORT).show();
    }

}
