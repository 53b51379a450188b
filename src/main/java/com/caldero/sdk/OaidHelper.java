/*
 * Looks up the device's OAID by calling MdidSdkHelper.InitSdk with itself as the
 * IIdentifierListener. The SDK answers through OnSupport, which passes the OAID on to the
 * AppIdsUpdater given to the constructor.
 */
package com.caldero.sdk;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

/**
 * Asks the MSA identifier SDK for the device's ids and hands the OAID to an AppIdsUpdater, or an
 * empty string when the device gives none.
 */
public class OaidHelper implements IIdentifierListener {
    private static final String TAG = "OaidHelper";

    public interface AppIdsUpdater {
        void OnIdsAvailable(@NonNull String ids);
    }

    private final AppIdsUpdater m_listener;

    public OaidHelper(AppIdsUpdater callback) {
        // The callback must not be null, because OnSupport calls it without a check.
        m_listener = callback;
    }

    // Starts the lookup and returns the SDK's result code
    public int CallFromReflect(Context cxt) {
        return MdidSdkHelper.InitSdk(cxt, true, this);
    }

    @Override
    public void OnSupport(boolean isSupport, IdSupplier supplier) {
        Log.d(TAG, "OnSupport: " + isSupport);
        String oaid = supplier == null ? null : supplier.getOAID();
        // A null supplier (no support) and a null OAID both become an empty string, so
        // OnIdsAvailable keeps its @NonNull contract and the receiver has to treat an empty string
        // as no id.
        m_listener.OnIdsAvailable(oaid == null ? "" : oaid);
    }
}
