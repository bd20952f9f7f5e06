package androidx.cardview;

public final class R {
    private R() {
        // no-op
    }

    public static final class attr {
        public static final int cardBackgroundColor = 2130968669;
        public static final int cardCornerRadius = 2130968670;
        public static final int cardElevation = 2130968671;
        public static final int cardMaxElevation = 2130968672;
        public static final int cardPreventCornerOverlap = 2130968673;
        public static final int cardUseCompatPadding = 2130968674;
        public static final int cardViewStyle = 2130968675;
        public static final int contentPadding = 2130968736;
        public static final int contentPaddingBottom = 2130968737;
        public static final int contentPaddingLeft = 2130968738;
        public static final int contentPaddingRight = 2130968739;
        public static final int contentPaddingTop = 2130968740;

        private attr() {}
    }

    public static final class color {
        /**
         * 构造函数
         **/
        private color() {}

        public static final int cardview_dark_background = 2131099690;
        public static final int cardview_light_background = 2131099691;
        public static final int cardview_shadow_end_color = 2131099692;
        public static final int cardview_shadow_start_color = 2131099693;

    }

    public static final class dimen {
        public static final int cardview_compat_inset_shadow = 2131165263;
        public static final int cardview_default_elevation = 2131165264;
        public static final int cardview_default_radius = 2131165265;

        private dimen() {}
    }

    public static final class style {
        public static final int Base_CardView = 2131755023;
        public static final int CardView = 2131755206;
        public static final int CardView_Dark = 2131755207;
        public static final int CardView_Light = 2131755208;

        private style() {}
    }

    public static final class styleable {
        public static final int[] CardView = { 0x0101013f, 0x01010140, 0x7f04005d, 0x7f04005e, 0x7f04005f,
                0x7f040060, 0x7f040061, 0x7f040062, 0x7f0400a0, 0x7f0400a1, 0x7f0400a2, 0x7f0400a3, 0x7f0400a4 };
        /**
         * 是否需要兼容
         **/
        public static final int CardView_cardUseCompatPadding = 7;
        /**
         * 边角弧度
         **/
        public static final int CardView_cardCornerRadius = 3;
        /**
         * 是否可以重叠
         **/
        public static final int CardView_cardPreventCornerOverlap = 6;
        public static final int CardView_android_minWidth = 0;
        /**
         * 背景颜色
         **/
        public static final int CardView_cardBackgroundColor = 2;
        /**
         * 最小高度
         **/
        public static final int CardView_android_minHeight = 1;
        /**
         * 内边距
         **/
        public static final int CardView_contentPadding = 8;
        // 左边内边距
        public static final int CardView_contentPaddingLeft = 10;
        // 上边内边距
        public static final int CardView_contentPaddingTop = 12;
        // 右边内边距
        public static final int CardView_contentPaddingRight = 11;
        // 底部内边距
        public static final int CardView_contentPaddingBottom = 9;
        // 最大海拔
        public static final int CardView_cardMaxElevation = 5;
        // 海拔
        public static final int CardView_cardElevation = 4;

        private styleable() {}
    }
}
