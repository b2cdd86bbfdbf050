package com.velberio.key.mineral3;

public final class R {
    public static final class anim {
        public static final int button_flicker=0x7f040000;
        public static final int cycle_7=0x7f040001;
        public static final int rotate_anti_clockwise=0x7f040002;
        public static final int rotate_clockwise=0x7f040003;
        public static final int shake=0x7f040004;
        public static final int slide_left=0x7f040005;
        public static final int slide_right=0x7f040006;
    }
    public static final class array {
        public static final int pref_num_of_question_for_quiz=0x7f070000;
    }
    public static final class attr {
    }
    public static final class color {
        public static final int black=0x7f080001;
        public static final int black_home_widget=0x7f080005;
        public static final int blue=0x7f080007;
        public static final int button_text=0x7f080011;
        public static final int gold=0x7f080006;
        public static final int gray=0x7f08000c;
        public static final int gray_darker=0x7f08000d;
        public static final int gray_lighter=0x7f08000b;
        public static final int green=0x7f080008;
        public static final int light_gray=0x7f080009;
        public static final int light_gray2=0x7f08000a;
        public static final int magic_flame=0x7f080010;
        public static final int my_store_bg=0x7f08000f;
        public static final int semi_black=0x7f080004;
        public static final int semi_white=0x7f080003;
        public static final int separator=0x7f08000e;
        public static final int transparent=0x7f080000;
        public static final int white=0x7f080002;
    }
    public static final class drawable {
        public static final int app_icon=0x7f020000;
        public static final int app_icon_small=0x7f020001;
        public static final int arrow_down=0x7f020002;
        public static final int arrow_up=0x7f020003;
        public static final int bg_answer_correct=0x7f020004;
        public static final int bg_answer_user_selected=0x7f020005;
        public static final int bg_black_selected=0x7f020006;
        public static final int bg_black_unselected=0x7f020007;
        public static final int bg_button_bar=0x7f020008;
        public static final int bg_content=0x7f020009;
        public static final int bg_green_selected=0x7f02000a;
        public static final int bg_main=0x7f02000b;
        public static final int bg_pressed=0x7f02000c;
        public static final int bg_white=0x7f02000d;
        public static final int black=0x7f02001c;
        public static final int blue=0x7f020019;
        public static final int core_bg_button_green=0x7f02000e;
        public static final int core_bg_pressed_selector=0x7f02000f;
        public static final int green=0x7f02001a;
        public static final int red=0x7f020018;
        public static final int row_arrow=0x7f020010;
        public static final int sad=0x7f020011;
        public static final int screen_background_black=0x7f02001d;
        public static final int smile=0x7f020012;
        public static final int tab_bg_selector=0x7f020013;
        public static final int tab_divider=0x7f020014;
        public static final int tab_text_selector=0x7f020015;
        public static final int tip=0x7f020016;
        public static final int title_icon=0x7f020017;
        public static final int translucent_background=0x7f02001e;
        public static final int translucent_background_darker=0x7f02001f;
        public static final int transparent_background=0x7f020020;
        public static final int yellow=0x7f02001b;
    }
    public static final class id {
        public static final int attr_detail_icon=0x7f0c0001;
        public static final int attr_detail_listview=0x7f0c0002;
        public static final int attr_detail_row_name_label=0x7f0c0003;
        public static final int attr_detail_row_value_label=0x7f0c0004;
        public static final int attr_detail_title_label=0x7f0c0000;
        public static final int attr_list_item=0x7f0c0005;
        public static final int attr_list_item_listview=0x7f0c0006;
        public static final int attr_list_row_desc_label=0x7f0c0007;
        public static final int attr_list_row_icon=0x7f0c0008;
        public static final int attr_list_row_remove_button=0x7f0c000a;
        public static final int attr_list_row_value_label=0x7f0c0009;
        public static final int core_title_label=0x7f0c000b;
        public static final int item_detail=0x7f0c000c;
        public static final int item_detail_icon=0x7f0c000d;
        public static final int item_detail_listview=0x7f0c000e;
        public static final int item_detail_row_name_label=0x7f0c000f;
        public static final int item_detail_row_value_label=0x7f0c0010;
        public static final int item_list_item=0x7f0c0011;
        public static final int item_list_item_listview=0x7f0c0012;
        public static final int item_list_row_attr_state_label=0x7f0c0015;
        public static final int item_list_row_data_layout=0x7f0c0013;
        public static final int item_list_row_desc_label=0x7f0c0014;
        public static final int key_attr_all_count_label=0x7f0c0017;
        public static final int key_attr_all_label=0x7f0c0018;
        public static final int key_attr_all_layout=0x7f0c0016;
        public static final int key_attr_all_listview=0x7f0c0022;
        public static final int key_attr_se_count_label=0x7f0c001a;
        public static final int key_attr_se_label=0x7f0c001b;
        public static final int key_attr_se_layout=0x7f0c0019;
        public static final int key_attr_se_listview=0x7f0c0023;
        public static final int key_item_all_count_label=0x7f0c001d;
        public static final int key_item_all_label=0x7f0c001e;
        public static final int key_item_all_layout=0x7f0c001c;
        public static final int key_item_all_listview=0x7f0c0024;
        public static final int key_item_se_count_label=0x7f0c0020;
        public static final int key_item_se_label=0x7f0c0021;
        public static final int key_item_se_layout=0x7f0c001f;
        public static final int key_item_se_listview=0x7f0c0025;
        public static final int main_about_button=0x7f0c002c;
        public static final int main_item_list_button=0x7f0c0026;
        public static final int main_key_button=0x7f0c0027;
        public static final int main_practice_question_button=0x7f0c0028;
        public static final int main_quiz_button=0x7f0c0029;
        public static final int main_quiz_history_button=0x7f0c002a;
        public static final int main_setting_button=0x7f0c002b;
        public static final int menu_key_help=0x7f0c003c;
        public static final int menu_key_restart=0x7f0c003b;
        public static final int menu_question_restart=0x7f0c003d;
        public static final int question=0x7f0c002d;
        public static final int question_answer_radio_group=0x7f0c0034;
        public static final int question_button_layout=0x7f0c002e;
        public static final int question_chronometer=0x7f0c0035;
        public static final int question_content_layout=0x7f0c0031;
        public static final int question_next_button=0x7f0c0030;
        public static final int question_prev_button=0x7f0c002f;
        public static final int question_question_type_label=0x7f0c0032;
        public static final int question_tip_icon=0x7f0c0036;
        public static final int quiz_list_listview=0x7f0c0037;
        public static final int quiz_list_row_date_label=0x7f0c0038;
        public static final int quiz_list_row_desc_label=0x7f0c0039;
        public static final int quiz_question_label=0x7f0c0033;
        public static final int view_image_webview=0x7f0c003a;
    }
    public static final class layout {
        public static final int attribute_detail=0x7f030000;
        public static final int attribute_detail_row=0x7f030001;
        public static final int attribute_list=0x7f030002;
        public static final int attribute_list_row=0x7f030003;
        public static final int core_custom_title=0x7f030004;
        public static final int item_detail=0x7f030005;
        public static final int item_detail_row=0x7f030006;
        public static final int item_list=0x7f030007;
        public static final int item_list_row=0x7f030008;
        public static final int key=0x7f030009;
        public static final int main=0x7f03000a;
        public static final int question=0x7f03000b;
        public static final int quiz_list=0x7f03000c;
        public static final int quiz_list_row=0x7f03000d;
        public static final int view_image=0x7f03000e;
    }
    public static final class menu {
        public static final int key=0x7f0b0000;
        public static final int question=0x7f0b0001;
    }
    public static final class raw {
        public static final int click=0x7f060000;
        public static final int correct=0x7f060001;
        public static final int wrong=0x7f060002;
    }
    public static final class string {
        public static final int about_message=0x7f09004b;
        public static final int accept=0x7f09000f;
        public static final int app_db_name=0x7f090001;
        public static final int app_free_version_attribute_id=0x7f090002;
        public static final int app_full_version_content=0x7f090053;
        public static final int app_full_version_title=0x7f090052;
        public static final int app_name=0x7f090003;
        public static final int app_name_setting=0x7f090004;
        public static final int app_type=0x7f090000;
        public static final int attr_list_row_select_value=0x7f090032;
        public static final int attr_select_enter_value=0x7f090049;
        public static final int attr_select_select_value=0x7f090048;
        public static final int attr_select_value_hint=0x7f09004a;
        public static final int attribute=0x7f090033;
        public static final int attributes=0x7f090034;
        public static final int backbutton_confirmation=0x7f090051;
        public static final int cancel=0x7f090005;
        public static final int close=0x7f090006;
        public static final int confirmation=0x7f090013;
        public static final int delete=0x7f09000b;
        public static final int delete_confirmation=0x7f090050;
        public static final int disclaimer=0x7f09004c;
        public static final int disclaimer_detail=0x7f09004d;
        public static final int error=0x7f090014;
        public static final int finish=0x7f090011;
        public static final int help=0x7f09004e;
        public static final int help_message=0x7f09004f;
        public static final int item=0x7f090035;
        public static final int items=0x7f090036;
        public static final int key_download_confirm_message=0x7f090047;
        public static final int loading=0x7f09000c;
        public static final int main_about=0x7f090043;
        public static final int main_item_list=0x7f09003d;
        public static final int main_key=0x7f09003e;
        public static final int main_practice_question=0x7f09003f;
        public static final int main_quiz=0x7f090040;
        public static final int main_quiz_review=0x7f090041;
        public static final int main_setting=0x7f090042;
        public static final int main_welcome_message=0x7f090045;
        public static final int main_welcome_title=0x7f090044;
        public static final int matched=0x7f090038;
        public static final int menu_key_reload_data=0x7f090020;
        public static final int menu_key_restart=0x7f090021;
        public static final int menu_question_restart=0x7f090022;
        public static final int menu_question_view_item=0x7f090023;
        public static final int no=0x7f09000a;
        public static final int ok=0x7f090008;
        public static final int pref_attr_is_all_summary=0x7f09002a;
        public static final int pref_attr_is_all_title=0x7f090029;
        public static final int pref_i_will_select=0x7f090027;
        public static final int pref_i_will_select_attr_summary=0x7f09002b;
        public static final int pref_i_will_select_item_summary=0x7f090028;
        public static final int pref_item_is_all_summary=0x7f090026;
        public static final int pref_item_is_all_title=0x7f090025;
        public static final int pref_question_category=0x7f090024;
        public static final int pref_quiz_num_of_question_summary=0x7f09002e;
        public static final int pref_quiz_num_of_question_title=0x7f09002d;
        public static final int pref_quiz_setup_category=0x7f09002c;
        public static final int pref_sound_category=0x7f09002f;
        public static final int pref_sound_summary=0x7f090031;
        public static final int pref_sound_title=0x7f090030;
        public static final int question=0x7f090039;
        public static final int question_are_you_ready=0x7f09003c;
        public static final int question_blank_item=0x7f09001a;
        public static final int question_blank_value=0x7f09001b;
        public static final int question_drill_down=0x7f09001d;
        public static final int question_false=0x7f09001f;
        public static final int question_next=0x7f09003b;
        public static final int question_prev=0x7f09003a;
        public static final int question_select_item=0x7f090018;
        public static final int question_select_value=0x7f090019;
        public static final int question_title_blank=0x7f090016;
        public static final int question_title_select=0x7f090015;
        public static final int question_title_truefalse=0x7f090017;
        public static final int question_true=0x7f09001e;
        public static final int question_truefalse=0x7f09001c;
        public static final int quiz=0x7f090012;
        public static final int quiz_list_row_description=0x7f090046;
        public static final int remove=0x7f09000e;
        public static final int retry=0x7f09000d;
        public static final int save=0x7f090007;
        public static final int selected=0x7f090037;
        public static final int start=0x7f090010;
        public static final int yes=0x7f090009;
    }
    public static final class style {
        public static final int TextAppearance_Theme_PlainText=0x7f0a0006;
        public static final int Theme=0x7f0a0000;
        public static final int Theme_Black=0x7f0a0002;
        public static final int Theme_PlainText=0x7f0a0001;
        public static final int Theme_Translucent=0x7f0a0003;
        public static final int Theme_Translucent_darker=0x7f0a0004;
        public static final int Theme_Transparent=0x7f0a0005;
        public static final int core_ButtonText=0x7f0a0007;
    }
    public static final class xml {
        public static final int preferences=0x7f050000;
    }
}
