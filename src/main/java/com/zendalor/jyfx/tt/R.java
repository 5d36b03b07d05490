package com.zendalor.jyfx.tt;

public final class R {
    private R() {
    }

    public static final class mipmap {
        public static int ic_launcher = 2131427328;

        private mipmap() {
        }
    }

    public static final class string {
        public static int app_name = 2131558439;

        private string() {
        }
    }
}
