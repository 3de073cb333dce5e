/*
 * Robolectric tests of app start-up. They check that the application registers itself and the
 * WeChat api and stores the OAID, how onIdsValid treats replies without an OAID, DeviceIdUtil's
 * ANDROID_ID fallback, and ParamManager's reqPermission before and after a load from the local
 * server.
 */
package com.zenbevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.provider.Settings;

import com.zenbevan.device.DeviceIdUtil;
import com.zenbevan.task.ParamManager;

import org.junit.Test;

import msaoaidsec.OaidService;

public class AppStartTest extends AppTestBase {

    @Test
    public void startSetsUpTheAppAndStoresTheDevicesOaid() {
        assertSame(app, MainApp.getInstance());
        assertNotNull(MainApp.wxApi);
        String oaid = OaidService.getId(app, "OAID");
        // Start-up has already stored the id, so the preference matches the service before the
        // test acts.
        assertEquals(oaid, sp().getSharedPreference("OAID", ""));
        assertEquals(oaid, DeviceIdUtil.getDeviceId(app));
    }

    @Test
    public void idsWithoutAnOaidLeaveTheStoredOneAlone() {
        Object stored = sp().getSharedPreference("OAID", "");
        // An empty OAID, a missing key and unparsable text must all leave the stored value
        // unchanged.
        app.onIdsValid("{\"OAID\":\"\"}");
        app.onIdsValid("{}");
        app.onIdsValid("not json");
        assertEquals(stored, sp().getSharedPreference("OAID", ""));
        app.onIdsValid("{\"OAID\":\"oaid-2\"}");
        assertEquals("oaid-2", DeviceIdUtil.getDeviceId(app));
    }

    @Test
    public void withoutAnOaidTheDeviceIdIsAndroidId() {
        // An empty stored OAID counts as blank, so getDeviceId falls through to ANDROID_ID.
        sp().put("OAID", "");
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        assertEquals("a1b2c3", DeviceIdUtil.getDeviceId(app));
    }

    @Test
    public void loadedParamsAnswerReqPermission() throws Exception {
        ParamManager params = ParamManager.getInstance(app);
        // No params have been stored yet, so blank text gives false.
        assertFalse(params.getReqPermission());
        startServer();
        answers.put("/mogeapi/muyu-param/get", "{\"reqPermission\":true}");
        params.loadParam();
        // loadParam stores its result on the main thread, so the looper is idled until the flag
        // reads true, or the test fails after 5 s.
        idleUntil(5000, params::getReqPermission);
    }
}
