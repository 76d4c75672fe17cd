// Stand-in for Meiqia MQConfig: init only. Chat is an outside service, so nothing is contacted:
// init keeps the app key and answers on the main thread, onSuccess with a client id made up here
// (onFailure when the key is empty).
package com.meiqia.meiqiasdk.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.meiqia.core.callback.OnInitCallback;

import java.util.UUID;

public final class MQConfig {

    static String appKey;

    private MQConfig() {
    }

    public static void init(Context context, final String appKey, final OnInitCallback callback) {
        MQConfig.appKey = appKey;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) return;
                if (appKey == null || appKey.isEmpty()) {
                    callback.onFailure(-1, "app key is empty");
                } else {
                    callback.onSuccess(UUID.randomUUID().toString());
                }
            }
        });
    }
}
