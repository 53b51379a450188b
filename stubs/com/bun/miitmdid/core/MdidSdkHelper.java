// Stand-in for the MSA identifier SDK, which asks the phone maker's service for the OAID. This one
// reports the device's own Settings.Secure.ANDROID_ID as the OAID, and no support where it has none.
package com.bun.miitmdid.core;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

public class MdidSdkHelper {
    /** Returns 0 when the device has an id, 1 when it has none. */
    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        final String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(id)) {
            listener.OnSupport(false, null);
            return 1;
        }
        listener.OnSupport(true, new IdSupplier() {
            public String getOAID() {
                return id;
            }
        });
        return 0;
    }
}
