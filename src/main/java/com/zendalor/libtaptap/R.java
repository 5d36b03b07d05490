package com.zendalor.libtaptap;

public final class R {


    private R() {
    }


    public static final class id {

        public static int webView = 2131231667;


        private id() {
        }
    }

    public static final class layout {

        public static int webview = 2131362043;


        private layout() {
        }
    }
}
