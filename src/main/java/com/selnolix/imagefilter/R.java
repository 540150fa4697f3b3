package com.selnolix.imagefilter;

public final class R {
    public static final class drawable {
        public static int huishu=0x7f0200a6;
        public static int huishu3=0x7f0200a7;
        public static int ic_launcher=0x7f0200c4;
        public static int icon=0x7f0200d7;
    }
    public static final class id {
    }
    public static final class layout {
        public static int main=0x7f03004e;
    }
    public static final class string {
        public static int app_name=0x7f080032;
        public static int hello=0x7f080031;
    }
    public static final class style {
        public static int AppBaseTheme=0x7f090000;
        public static int AppTheme=0x7f090001;
    }
}
