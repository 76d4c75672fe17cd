// Stand-in for Meiqia MQIntentBuilder: build() gives no real chat screen. It returns a chooser
// (Intent.ACTION_CHOOSER, title "在线客服") around an ACTION_VIEW intent for
// "meiqia:chat?appkey=<key from MQConfig.init>". No app handles that Uri, so on a device the
// chooser just says so instead of crashing, and a test sees the inner intent in EXTRA_INTENT.
package com.meiqia.meiqiasdk.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class MQIntentBuilder {

    public MQIntentBuilder(Context context) {
    }

    public Intent build() {
        String key = MQConfig.appKey == null ? "" : MQConfig.appKey;
        Intent chat = new Intent(Intent.ACTION_VIEW, Uri.parse("meiqia:chat?appkey=" + Uri.encode(key)));
        return Intent.createChooser(chat, "在线客服");
    }
}
