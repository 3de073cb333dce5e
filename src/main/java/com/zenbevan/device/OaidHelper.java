/*
 * Reads the requested device ids from OaidService, making one call for each kind whose flag is
 * set, and passes them to the AppIdsUpdater given at construction as one JSON string. Keys are
 * added only for the kinds asked for, and the answer comes synchronously on the caller's thread.
 */
package com.zenbevan.device;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

import msaoaidsec.OaidService;

/**
 * Asks the device's OAID service for the ids and hands them on as JSON, e.g. {"OAID":"…"}.
 */
public class OaidHelper {

    public interface AppIdsUpdater {
        void onIdsValid(String ids);
    }

    private final AppIdsUpdater appIdsUpdater;

    public OaidHelper(AppIdsUpdater appIdsUpdater) {
        this.appIdsUpdater = appIdsUpdater;
    }

    public void getDeviceIds(Context context, boolean isGetOAID, boolean isGetVAID, boolean isGetAAID) {
        JSONObject ids = new JSONObject();
        if (isGetOAID) ids.put("OAID", OaidService.getId(context, "OAID"));
        if (isGetVAID) ids.put("VAID", OaidService.getId(context, "VAID"));
        if (isGetAAID) ids.put("AAID", OaidService.getId(context, "AAID"));
        // The updater is called even when no kind was asked for; it then receives {}.
        appIdsUpdater.onIdsValid(ids.toJSONString());
    }
}
