package com.jalvovio.android.apprating;

public final class R {
    private R() {}

    public static final class id {
        private id() {}
        public static int ratingBar = 0x7f0a046f;
        public static int textView = 0x7f0a04e5;
    }

    public static final class layout {
        private layout() {}
        public static int app_rating_activity = 0x7f0d0026;
    }
}
