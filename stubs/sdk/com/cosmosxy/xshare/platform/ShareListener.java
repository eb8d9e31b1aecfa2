package com.cosmosxy.xshare.platform;

/**
 * Stand-in for the share SDK: how a share ended, per platform.
 */
public interface ShareListener {
    void onCancel(int platform);

    void onComplete(int platform);

    void onError(int platform, Throwable t);
}
