// Stand-in for Umeng push PushAgent: only register and setAlias. Push is an outside service, so
// nothing is sent anywhere: register answers with a device token made up once per process and
// setAlias with success for a non-empty alias and type; both answer on the main thread.
package com.umeng.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.message.api.UPushAliasCallback;
import com.umeng.message.api.UPushRegisterCallback;

import java.util.UUID;

public class PushAgent {

    private static PushAgent instance;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final String deviceToken = UUID.randomUUID().toString().replace("-", "");

    private PushAgent() {
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public void register(final UPushRegisterCallback callback) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) callback.onSuccess(deviceToken);
            }
        });
    }

    /** Binds this device to the alias under the type; an empty alias or type fails. */
    public void setAlias(final String alias, final String type, final UPushAliasCallback callback) {
        final boolean ok = alias != null && !alias.isEmpty() && type != null && !type.isEmpty();
        main.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) callback.onMessage(ok, ok ? "" : "alias or type is empty");
            }
        });
    }
}
