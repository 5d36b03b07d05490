package com.zendalor.libGromore;

public final class R {


    private R() {
    }


    public static final class xml {

        public static int bd_file_paths = 2131755008;


        public static int gdt_file_path = 2131755009;


        public static int pangle_file_paths = 2131755011;


        private xml() {
        }
    }
}
