package com.dalrilin.zhanjian2.resources;

public final class R {
    public static final class xml {
        private xml() {}
        public static final int filepaths = 2131623936;
    }
    private R() {}
}
