package com.zenbevan.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class EncodeUtil {

    /**
     * UTF-8 Base64 without line breaks, so the result fits inside a quoted JS string.
     */
    public static String base64Encode(String str) {
        return Base64.encodeToString(str.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
