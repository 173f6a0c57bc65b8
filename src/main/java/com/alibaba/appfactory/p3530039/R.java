package com.alibaba.appfactory.p3530039;

public final class R {
    public static final class attr {
        public static final int border_color = 0x7f010001;
        public static final int border_width = 0x7f010000;
    }
    public static final class color {
        public static final int text_color_black                 = 0x7f050000;
        public static final int text_color_black_pressed         = 0x7f050001;
        public static final int text_color_black_selector        = 0x7f050004;
        public static final int text_color_orange                = 0x7f050002;
        public static final int text_color_orange_pressed        = 0x7f050003;
        public static final int text_color_orange_selector       = 0x7f050005;
    }
    public static final class drawable {
        public static final int dialog_background                = 0x7f020000;
        public static final int dialog_button_background_black   = 0x7f020001;
        public static final int dialog_button_background_orange  = 0x7f020002;
        public static final int ic_launcher                      = 0x7f020003;
        public static final int loading                          = 0x7f020004;
        public static final int progress_l_circle                = 0x7f020005;
        public static final int v5_aniu                          = 0x7f020006;
        public static final int v5_button2                       = 0x7f020007;
        public static final int v5_button2_press                 = 0x7f020008;
        public static final int v5_button2_selector              = 0x7f020009;
        public static final int v5_icon_public_close             = 0x7f02000a;
        public static final int v5_loading_l_circle              = 0x7f02000b;
        public static final int v5_no_net_load                   = 0x7f02000c;
        public static final int v5_no_net_set                    = 0x7f02000d;
    }
    public static final class id {
        public static final int error_textview                   = 0x7f070005;
        public static final int error_view                       = 0x7f070003;
        public static final int network_error_view               = 0x7f070004;
        public static final int progressbar                      = 0x7f070001;
        public static final int progressimg                      = 0x7f070002;
        public static final int v5_net_set                       = 0x7f070007;
        public static final int v5_no_net_try_txt                = 0x7f070006;
        public static final int webview                          = 0x7f070000;
    }
    public static final class layout {
        public static final int app_factory_webview              = 0x7f030000;
        public static final int common_no_net_layout             = 0x7f030001;
        public static final int dialog                           = 0x7f030002;
    }
    public static final class string {
        public static final int app_name                         = 0x7f040003;
        public static final int appId                            = 0x7f040000;
        public static final int defaultURL                       = 0x7f040002;
        public static final int memberId                         = 0x7f040001;
        public static final int network_abnormal_button_retry_connection = 0x7f040006;
        public static final int network_abnormal_button_set_networks = 0x7f040007;
        public static final int no_net_str                       = 0x7f040005;
        public static final int title_activity_main              = 0x7f040004;
    }
    public static final class style {
        public static final int AppBaseTheme                     = 0x7f060000;
        public static final int AppTheme                         = 0x7f060001;
        public static final int dialog                           = 0x7f060002;
        public static final int ProgressBar_l_circle             = 0x7f060003;
    }
    public static final class styleable {
        /** Attributes that can be used with a CircleImageView. */
        public static final int[] CircleImageView = {
            0x7f010000, 0x7f010001
        };
        /** Offset of {@link com.alibaba.appfactory.p3530039.R.attr#border_color} in {@link #CircleImageView}. */
        public static final int CircleImageView_border_color = 1;
        /** Offset of {@link com.alibaba.appfactory.p3530039.R.attr#border_width} in {@link #CircleImageView}. */
        public static final int CircleImageView_border_width = 0;
    }
}
