// Stand-in for Umeng push UPushAliasCallback: the answer to PushAgent.setAlias.
package com.umeng.message.api;

public interface UPushAliasCallback {
    void onMessage(boolean isSuccess, String message);
}
