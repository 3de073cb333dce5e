/* Stand-in for the device's OAID service (the vendor MSA SDK, whose native part is libmsaoaidsec),
 * which is not served and belongs to the device. It answers this device's ids: each kind (OAID,
 * VAID, AAID) a random id made once and kept in the device's own preferences file. */
package msaoaidsec;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class OaidService {

    public static synchronized String getId(Context context, String kind) {
        SharedPreferences ids = context.getSharedPreferences("msa_device_ids", Context.MODE_PRIVATE);
        String id = ids.getString(kind, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            ids.edit().putString(kind, id).apply();
        }
        return id;
    }
}
