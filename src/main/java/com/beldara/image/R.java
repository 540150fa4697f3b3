package com.beldara.image;

public final class R {
    public static final class anim {
        public static int anim_down_in=0x7f040002;
        public static int anim_down_out=0x7f040003;
        public static int anim_show_in=0x7f040004;
        public static int anim_show_out=0x7f040005;
    }
    public static final class array {
        public static int specific_item=0x7f0a0000;
    }
    public static final class drawable {
        public static int a0=0x7f020000;
        public static int a1=0x7f020001;
        public static int btn_color=0x7f020020;
        public static int btn_contrast=0x7f020021;
        public static int btn_edit=0x7f020022;
        public static int btn_frame=0x7f020023;
        public static int btn_mainmenu_color_normal=0x7f020028;
        public static int btn_mainmenu_color_normal1=0x7f020029;
        public static int btn_mainmenu_color_press=0x7f02002a;
        public static int btn_mainmenu_color_press1=0x7f02002b;
        public static int btn_mainmenu_contrast_normal=0x7f02002c;
        public static int btn_mainmenu_contrast_press=0x7f02002d;
        public static int btn_mainmenu_edit_normal=0x7f02002e;
        public static int btn_mainmenu_edit_normal1=0x7f02002f;
        public static int btn_mainmenu_edit_press=0x7f020030;
        public static int btn_mainmenu_edit_press1=0x7f020031;
        public static int btn_mainmenu_frame_normal=0x7f020032;
        public static int btn_mainmenu_frame_normal1=0x7f020033;
        public static int btn_mainmenu_frame_press=0x7f020034;
        public static int btn_mainmenu_frame_press1=0x7f020035;
        public static int btn_mainmenu_mirro_normal1=0x7f020036;
        public static int btn_mainmenu_mirro_press1=0x7f020037;
        public static int btn_mirro=0x7f020038;
        public static int btn_rotate_horizontalrotate=0x7f020046;
        public static int btn_rotate_verticalrotate=0x7f020047;
        public static int btn_step_cancel=0x7f020048;
        public static int btn_step_save=0x7f020049;
        public static int btn_view_back_normal=0x7f020050;
        public static int btn_view_back_press=0x7f020051;
        public static int btn_view_ok_normal=0x7f020052;
        public static int btn_view_ok_press=0x7f020053;
        public static int camera_crop_height=0x7f020054;
        public static int camera_crop_width=0x7f020055;
        public static int cloudy=0x7f020057;
        public static int frame_around1=0x7f02008a;
        public static int frame_around1_bottom=0x7f02008b;
        public static int frame_around1_left=0x7f02008c;
        public static int frame_around1_left_bottom=0x7f02008d;
        public static int frame_around1_left_top=0x7f02008e;
        public static int frame_around1_right=0x7f02008f;
        public static int frame_around1_right_bottom=0x7f020090;
        public static int frame_around1_right_top=0x7f020091;
        public static int frame_around1_top=0x7f020092;
        public static int frame_around2=0x7f020093;
        public static int frame_around2_bottom=0x7f020094;
        public static int frame_around2_left=0x7f020095;
        public static int frame_around2_left_bottom=0x7f020096;
        public static int frame_around2_left_top=0x7f020097;
        public static int frame_around2_right=0x7f020098;
        public static int frame_around2_right_bottom=0x7f020099;
        public static int frame_around2_right_top=0x7f02009a;
        public static int frame_around2_top=0x7f02009b;
        public static int frame_big1=0x7f02009c;
        public static int frame_small1=0x7f02009d;
        public static int ic_launcher=0x7f0200c4;
        public static int ic_menu_crop=0x7f0200c7;
        public static int ic_menu_mapmode=0x7f0200c8;
        public static int ic_menu_rotate_left=0x7f0200c9;
        public static int ic_menu_rotate_right=0x7f0200ca;
        public static int icon=0x7f0200d7;
        public static int indicator_autocrop=0x7f0200de;
        public static int mm=0x7f020123;
        public static int old_remember=0x7f020129;
        public static int popup=0x7f020134;
        public static int popup_bottom_tip=0x7f020135;
        public static int qipao0=0x7f020137;
        public static int qipao1=0x7f020138;
        public static int qipao2=0x7f020139;
        public static int rainbow_overlay=0x7f020140;
    }
    public static final class id {
        public static int cancel=0x7f060151;
        public static int cancel_step=0x7f060159;
        public static int choose_img=0x7f06014d;
        public static int contrast=0x7f06020f;
        public static int crop_image=0x7f060060;
        public static int doodle=0x7f060156;
        public static int edit=0x7f06015a;
        public static int frame=0x7f060155;
        public static int frame_doodle=0x7f0601bf;
        public static int frame_doodle_img=0x7f060154;
        public static int handle_name=0x7f060158;
        public static int image=0x7f06014e;
        public static int lightness=0x7f06020e;
        public static int saturation=0x7f06020d;
        public static int save=0x7f060150;
        public static int save_all=0x7f06014f;
        public static int save_step=0x7f060157;
        public static int tone=0x7f06015b;
        public static int tone_img=0x7f06020c;
    }
    public static final class layout {
        public static int choose=0x7f03002a;
        public static int cropimage=0x7f03002b;
        public static int frame_doodle=0x7f030030;
        public static int image_main=0x7f030031;
        public static int main=0x7f03004e;
        public static int tone=0x7f030063;
    }
    public static final class string {
        public static int app_name=0x7f080032;
        public static int cancel=0x7f080026;
        public static int choose_img=0x7f080045;
        public static int contrast=0x7f08003e;
        public static int crop=0x7f080035;
        public static int doodle=0x7f080041;
        public static int edit=0x7f080033;
        public static int frame=0x7f080040;
        public static int frame_doodle=0x7f08003f;
        public static int handling=0x7f08004d;
        public static int lightness=0x7f08003d;
        public static int load_failure=0x7f080046;
        public static int multiface_crop_help=0x7f080043;
        public static int no_found=0x7f08004b;
        public static int resize=0x7f08003a;
        public static int resize_one_to_four=0x7f080049;
        public static int resize_one_to_three=0x7f080048;
        public static int resize_one_to_two=0x7f080047;
        public static int reverse_transform=0x7f080039;
        public static int rotate=0x7f080036;
        public static int rotate_left=0x7f080037;
        public static int rotate_right=0x7f080038;
        public static int running_face_detection=0x7f080042;
        public static int saturation=0x7f08003c;
        public static int save=0x7f080034;
        public static int save_bitmap=0x7f08004a;
        public static int saving_image=0x7f080044;
        public static int specific=0x7f08004c;
        public static int tone=0x7f08003b;
    }
    public static final class style {
        public static int AppBaseTheme=0x7f090000;
        public static int popup_in_out=0x7f090002;
        public static int popup_show_out=0x7f090003;
    }
}
