package com.example.developerplatformplayer;

public final class R {
    public static final class attr {
        public static final int title=0x7f010000;
    }
    public static final class color {
        public static final int actionbar_background_end=0x7f070000;
        public static final int actionbar_background_item_pressed_end=0x7f070001;
        public static final int actionbar_background_item_pressed_start=0x7f070002;
        public static final int actionbar_background_start=0x7f070003;
        public static final int actionbar_separator=0x7f070004;
        public static final int actionbar_title=0x7f070005;
        public static final int transparent_background=0x7f070006;
        public static final int white=0x7f070007;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f050000;
        public static final int actionbar_height=0x7f050001;
        public static final int actionbar_item_height=0x7f050002;
        public static final int actionbar_item_width=0x7f050003;
        public static final int activity_vertical_margin=0x7f050004;
    }
    public static final class drawable {
        public static final int actionbar_back_indicator=0x7f020000;
        public static final int actionbar_background=0x7f020001;
        public static final int actionbar_btn=0x7f020002;
        public static final int actionbar_btn_normal=0x7f020003;
        public static final int actionbar_btn_pressed=0x7f020004;
        public static final int avator_bg_light=0x7f020005;
        public static final int btn_disable=0x7f020006;
        public static final int circle_blue=0x7f020007;
        public static final int circle_grey=0x7f020008;
        public static final int clear_btn_selector=0x7f020009;
        public static final int default_app=0x7f02000a;
        public static final int default_icon=0x7f02000b;
        public static final int develop_item_bg=0x7f02000c;
        public static final int ic_action_next_item=0x7f02000d;
        public static final int ic_action_previous_item=0x7f02000e;
        public static final int ic_action_remove=0x7f02000f;
        public static final int ic_launcher=0x7f020010;
        public static final int ic_title_export_default=0x7f020011;
        public static final int ic_title_home_default=0x7f020012;
        public static final int ic_title_share_default=0x7f020013;
        public static final int icon=0x7f020014;
        public static final int loading_refresh_icon=0x7f020015;
        public static final int login_btn_bg=0x7f020016;
        public static final int login_button_nor=0x7f020017;
        public static final int login_button_pre=0x7f020018;
        public static final int login_editbox_bg=0x7f020019;
        public static final int mainpage_setting=0x7f02001a;
        public static final int msg_unread_remind=0x7f02001b;
        public static final int news_item_bg=0x7f02001c;
        public static final int no_photo=0x7f02001d;
        public static final int screen=0x7f02001e;
        public static final int splash=0x7f02001f;
    }
    public static final class id {
        public static final int account_clear_img=0x7f0a0009;
        public static final int action_settings=0x7f0a0020;
        public static final int actionbar=0x7f0a000d;
        public static final int actionbar_actions=0x7f0a0004;
        public static final int actionbar_actions_left=0x7f0a0002;
        public static final int actionbar_home=0x7f0a0001;
        public static final int actionbar_item=0x7f0a0005;
        public static final int actionbar_title=0x7f0a0003;
        public static final int button1=0x7f0a0018;
        public static final int button2=0x7f0a000c;
        public static final int container=0x7f0a000f;
        public static final int content=0x7f0a001c;
        public static final int develop_unread_count=0x7f0a0016;
        public static final int gallery=0x7f0a0010;
        public static final int image=0x7f0a001a;
        public static final int input=0x7f0a0007;
        public static final int item_icon=0x7f0a0014;
        public static final int item_title=0x7f0a0015;
        public static final int login_accounts=0x7f0a0008;
        public static final int login_accounts_tv=0x7f0a000a;
        public static final int login_btn=0x7f0a000b;
        public static final int nodelayout=0x7f0a0013;
        public static final int parent=0x7f0a000e;
        public static final int screen=0x7f0a0000;
        public static final int space=0x7f0a0006;
        public static final int splash_icon=0x7f0a0019;
        public static final int tabs=0x7f0a0011;
        public static final int test_image=0x7f0a001d;
        public static final int test_text=0x7f0a001e;
        public static final int test_unread_count=0x7f0a001f;
        public static final int text=0x7f0a001b;
        public static final int unread_count=0x7f0a0017;
        public static final int viewFlipper1=0x7f0a0012;
    }
    public static final class layout {
        public static final int actionbar=0x7f030000;
        public static final int actionbar_item=0x7f030001;
        public static final int activity_login=0x7f030002;
        public static final int activity_main=0x7f030003;
        public static final int activity_main_develop=0x7f030004;
        public static final int activity_main_develop_gallery=0x7f030005;
        public static final int activity_main_develop_tab=0x7f030006;
        public static final int activity_navigator=0x7f030007;
        public static final int activity_running=0x7f030008;
        public static final int gallery=0x7f030009;
        public static final int item=0x7f03000a;
        public static final int item_develop=0x7f03000b;
        public static final int myviewlayout=0x7f03000c;
        public static final int navigator_content=0x7f03000d;
        public static final int splash=0x7f03000e;
        public static final int tab_item=0x7f03000f;
        public static final int test_activity_main_develop_gallery=0x7f030010;
        public static final int test_activity_main_develop_tab=0x7f030011;
        public static final int test_tab_item=0x7f030012;
        public static final int waiting_page=0x7f030013;
    }
    public static final class menu {
        public static final int login=0x7f090000;
        public static final int main=0x7f090001;
        public static final int navigator=0x7f090002;
        public static final int running=0x7f090003;
    }
    public static final class string {
        public static final int action_settings=0x7f080000;
        public static final int activity_name=0x7f080001;
        public static final int app_name=0x7f080002;
        public static final int hello_world=0x7f080003;
        public static final int launcher_name=0x7f080004;
        public static final int title_activity_login=0x7f080005;
        public static final int title_activity_navigator=0x7f080006;
        public static final int title_activity_running=0x7f080007;
    }
    public static final class style {
        public static final int ActionBar=0x7f060001;
        public static final int ActionBarHomeItem=0x7f060002;
        public static final int ActionBarHomeLogo=0x7f060003;
        public static final int ActionBarItem=0x7f060004;
        public static final int ActionBarProgressBar=0x7f060005;
        public static final int AppBaseTheme=0x7f060000;
        public static final int AppStartLoadTranslucent=0x7f060006;
        public static final int AppTheme=0x7f060007;
        public static final int login_btn_text_style=0x7f060008;
    }
    public static final class styleable {
        public static final int[] ActionBar={ 0x7f010000 };
        public static final int ActionBar_title=0;
    }
    public static final class xml {
        public static final int config=0x7f040000;
    }
}
