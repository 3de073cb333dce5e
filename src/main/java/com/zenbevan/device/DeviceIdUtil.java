package com.zenbevan.device;

import android.content.Context;
import android.provider.Settings;

import com.zenbevan.sp.SharedPreferencesHelper;
import com.zenbevan.utils.StringUtils;

public class DeviceIdUtil {

    /**
     * The OAID that MainApp stored; the device's ANDROID_ID when there is none.
     */
    public static String getDeviceId(Context context) {
        String oaid = (String) SharedPreferencesHelper.getInstance(context).getSharedPreference("OAID", "");
        if (StringUtils.isNotBlank(oaid)) {
            return oaid;
        }
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
