package com.l.comm.widget;

public final class R {
    public static final class attr {
        public static final int checkboxStyle = 0x7f010000;
        public static final int shadow_drawable = 0x7f010001;
        public static final int shadow_width = 0x7f010002;
        public static final int close_on_tapEnabled = 0x7f010003;
        public static final int stickTo = 0x7f010004;
        public static final int spbStyle = 0x7f010005;
        public static final int spb_color = 0x7f010006;
        public static final int spb_stroke_width = 0x7f010007;
        public static final int spb_stroke_separator_length = 0x7f010008;
        public static final int spb_sections_count = 0x7f010009;
        public static final int spb_speed = 0x7f01000a;
        public static final int spb_interpolator = 0x7f01000b;
        public static final int spb_reversed = 0x7f01000c;
        public static final int spb_mirror_mode = 0x7f01000d;
        public static final int spb_colors = 0x7f01000e;
    }
    public static final class layout {
        public static final int activity_test=0x7f030002;
    }
    public static final class color {
        public static final int spb_default_color = 2131230720;
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f020068;
        public static final int gray_drawable=0x7f020063;

        public static final int bottom = 0x7f020020;

        public static final int arrow_footer = 0x7f02001b;
        public static final int arrow_header = 0x7f02001c;
        public static final int trans_drawable = 0x7f02013b;
        public static final int btn_unpressed = 0x7f020028;
        public static final int btn_pressed = 0x7f020027;
        public static final int bubble_on = 0x7f02002a;
        public static final int bubble_off = 0x7f020029;
        public static final int mask = 0x7f020099;
        public static final int frame=0x7f020062;

        public static final int dots_normal = 2130837586;
        public static final int dots_pressed = 2130837587;
    }

    public static final class id {
        public static final int lprogressbar = 0x7f07001a;

        public static final int left = 0x7f070002;
        public static final int middle = 0x7f070003;
        public static final int mylv = 0x7f070019;
        public static final int right = 0x7f070001;
        public static final int auto = 0x7f070000;

        public static final int spb_interpolator_linear = 0x7f070005;
        public static final int spb_interpolator_accelerate = 0x7f070004;
        public static final int spb_interpolator_acceleratedecelerate = 0x7f070006;
        public static final int spb_interpolator_decelerate = 0x7f070007;
        public static final int action_settings=0x7f07014e;
    }


    public static final class style {
        public static final int AppBaseTheme=0x7f0c0000;
        public static final int AppTheme=0x7f0c0001;
        public static final int Theme_SmoothProgressBarDefaults = 0x7f0c0002;
        public static final int SmoothProgressBar = 0x7f0c0003;
    }

    public static final class styleable {
        public static final int[] CommWidget = {0x7f010000};
        public static final int CommWidget_checkboxStyle = 0;

        public static final int[] SlidingLayer = {
                R.attr.shadow_drawable, R.attr.shadow_width, R.attr.close_on_tapEnabled, R.attr.stickTo
        };
        public static final int SlidingLayer_shadow_drawable = 0;
        public static final int SlidingLayer_shadow_width = 1;
        public static final int SlidingLayer_close_on_tapEnabled = 2;
        public static final int SlidingLayer_stickTo = 3;

        public static final int[] SmoothProgressBar = {
                R.attr.spbStyle, R.attr.spb_color, R.attr.spb_stroke_width, R.attr.spb_stroke_separator_length, R.attr.spb_sections_count,
                R.attr.spb_speed, R.attr.spb_interpolator, R.attr.spb_reversed, R.attr.spb_mirror_mode, R.attr.spb_colors
        };
        public static final int SmoothProgressBar_spbStyle = 0;
        public static final int SmoothProgressBar_spb_color = 1;
        public static final int SmoothProgressBar_spb_stroke_width = 2;
        public static final int SmoothProgressBar_spb_stroke_separator_length = 3;
        public static final int SmoothProgressBar_spb_sections_count = 4;
        public static final int SmoothProgressBar_spb_speed = 5;
        public static final int SmoothProgressBar_spb_interpolator = 6;
        public static final int SmoothProgressBar_spb_reversed = 7;
        public static final int SmoothProgressBar_spb_mirror_mode = 8;
        public static final int SmoothProgressBar_spb_colors = 9;
    }

    public static final class integer {
        public static final int spb_default_sections_count=0x7f0a0000;
        public static final int spb_default_interpolator=0x7f0a0001;
    }

    public static final class menu {
        public static final int test=0x7f0d0007;
    }
    public static final class bool {
        public static final int spb_default_reversed=0x7f0b0000;
        public static final int spb_default_mirror_mode=0x7f0b0001;
    }
    public static final class string {
        public static final int app_name=0x7f060037;
        public static final int action_settings=0x7f060038;
        public static final int hello_world=0x7f060039;
        public static final int spb_default_speed=0x7f060036;
    }
    public static final class dimen {
        public static final int spb_default_stroke_separator_length=0x7f090000;
        public static final int spb_default_stroke_width=0x7f090001;
        public static final int activity_horizontal_margin=0x7f090002;
        public static final int activity_vertical_margin=0x7f090003;

    }
}
