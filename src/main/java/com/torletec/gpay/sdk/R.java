package com.torletec.gpay.sdk;

public final class R {
    public static final class dimen {
        public static final int activity_horizontal_margin = 2131296269;
        public static final int activity_vertical_margin = 2131296270;
    }
    public static final class drawable {
        public static final int ic_launcher = 2130837701;
    }
    public static final class id {
        public static final int action_settings = 2131493486;
    }
    public static final class layout {
        public static final int activity_main = 2130903055;
    }
    public static final class menu {
        public static final int main = 2131558400;
    }
    public static final class string {
        public static final int action_settings = 2131427329;
        public static final int app_name = 2131427328;
        public static final int hello_world = 2131427330;
    }
    public static final class style {
        public static final int AppBaseTheme = 2131361797;
        public static final int AppTheme = 2131361798;
    }
}
