package com.cosmosxy.xshare.platform;

/**
 * Stand-in for the share SDK (see stubs/sdk/com/cosmosxy/xshare/api/XShareSDK.java).
 */
public interface InitListener {
    void onSuccess();

    void onFailed(Throwable t);
}
