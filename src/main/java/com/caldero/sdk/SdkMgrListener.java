/*
 * Receives each JSON message SdkMgr sends to Unity, on the UI thread.
 */
package com.caldero.sdk;

public interface SdkMgrListener {
    int onCallBack(String message);
}
