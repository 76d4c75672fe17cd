package com.umeng.message.push;

public final class R {
    private R() {
    }

    public static final class id {
        public static final int notification_bar_image = 0x7f0801c0;
        public static final int u_push_notification_banner_image = 0x7f080394;
        public static final int u_push_notification_content = 0x7f080395;
        public static final int u_push_notification_icon = 0x7f080396;
        public static final int u_push_notification_title = 0x7f080397;
        public static final int u_push_notification_top = 0x7f080398;

        private id() {
        }
    }

    public static final class layout {
        public static final int upush_bar_image_notification = 0x7f0b011e;
        public static final int upush_notification_banner = 0x7f0b011f;

        private layout() {
        }
    }

    public static final class drawable {
        public static final int umeng_union_close = 0x7f07015a;
        public static final int umeng_union_mark = 0x7f07015b;

        private drawable() {
        }
    }

    public static final class style {
        public static final int UPushNotifyActivity = 0x7f1001ad;

        private style() {
        }
    }

    public static final class string {
        public static final int app_name = 0x7f0f002a;

        private string() {
        }
    }

}
