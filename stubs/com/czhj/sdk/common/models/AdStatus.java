// Stand-in for the Sigmob ad SDK: the states of an ad object.
package com.czhj.sdk.common.models;

public enum AdStatus {
    AdStatusNone,
    AdStatusLoading,
    AdStatusReady,
    AdStatusPlaying
}
