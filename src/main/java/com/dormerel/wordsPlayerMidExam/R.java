package com.dormerel.wordsPlayerMidExam;

public final class R {
    public static final class attr {
    }
    public static final class color {
        public static final int black=0x7f040002;
        public static final int blue=0x7f040000;
        public static final int depblue=0x7f040006;
        public static final int depgreen=0x7f040007;
        public static final int item_selected=0x7f040009;
        public static final int lightgreen=0x7f040003;
        public static final int lightgrey=0x7f040008;
        public static final int orange=0x7f040005;
        public static final int red=0x7f040004;
        public static final int white=0x7f040001;
    }
    public static final class drawable {
        public static final int grid_item_footer_bg=0x7f020000;
        public static final int icon=0x7f020001;
        public static final int list_background=0x7f020002;
        public static final int list_divide_bg=0x7f020003;
        public static final int listview_bg_normal=0x7f020004;
        public static final int listview_bg_press=0x7f020005;
        public static final int main_background=0x7f020006;
        public static final int main_header_view_bg=0x7f020007;
        public static final int newwords_btn_normal=0x7f020008;
        public static final int newwords_btn_press=0x7f020009;
        public static final int newwords_title=0x7f02000a;
        public static final int player_list_bg=0x7f02000b;
        public static final int playerview_newwords_selector=0x7f02000c;
        public static final int show_view_bg01=0x7f02000d;
        public static final int show_view_bg02=0x7f02000e;
        public static final int show_view_bg03=0x7f02000f;
        public static final int show_view_bg04=0x7f020010;
        public static final int show_view_bg05=0x7f020011;
        public static final int show_view_bg06=0x7f020012;
        public static final int tag_icon01=0x7f020013;
        public static final int tag_icon02=0x7f020014;
        public static final int term01=0x7f020015;
        public static final int term02=0x7f020016;
        public static final int term03=0x7f020017;
        public static final int term04=0x7f020018;
        public static final int term05=0x7f020019;
        public static final int term06=0x7f02001a;
        public static final int term07=0x7f02001b;
        public static final int term08=0x7f02001c;
        public static final int term09=0x7f02001d;
        public static final int term10=0x7f02001e;
        public static final int term11=0x7f02001f;
        public static final int term12=0x7f020020;
        public static final int unit_view_title_bg01=0x7f020021;
        public static final int unit_view_title_bg02=0x7f020022;
        public static final int unit_view_title_bg03=0x7f020023;
        public static final int unit_view_title_bg04=0x7f020024;
        public static final int unit_view_title_bg05=0x7f020025;
        public static final int unit_view_title_bg06=0x7f020026;
        public static final int unit_view_title_bg07=0x7f020027;
        public static final int unit_view_title_bg08=0x7f020028;
        public static final int unit_view_title_bg09=0x7f020029;
        public static final int unit_view_title_bg10=0x7f02002a;
        public static final int unit_view_title_bg11=0x7f02002b;
        public static final int unit_view_title_bg12=0x7f02002c;
        public static final int wordsplayer_title=0x7f02002d;
    }
    public static final class id {
        public static final int RadioButton_start=0x7f060019;
        public static final int RadioButton_stop=0x7f06001a;
        public static final int RadioGroup_tag=0x7f060018;
        public static final int back=0x7f06000d;
        public static final int main_grid_item_book=0x7f060009;
        public static final int main_grid_item_footer=0x7f06000a;
        public static final int main_grid_view=0x7f060008;
        public static final int main_header=0x7f060007;
        public static final int newwords_layout=0x7f06000b;
        public static final int newwords_list=0x7f06000f;
        public static final int newwords_noword=0x7f06000e;
        public static final int newwords_title=0x7f06000c;
        public static final int pause=0x7f060014;
        public static final int player_list_item_paraphrase=0x7f060012;
        public static final int player_list_item_pronounce=0x7f060011;
        public static final int player_list_item_word=0x7f060010;
        public static final int player_view_layout=0x7f060013;
        public static final int player_view_list=0x7f060016;
        public static final int playerview_newwords=0x7f060015;
        public static final int text_show_radio_button01=0x7f060001;
        public static final int text_show_radio_button02=0x7f060002;
        public static final int text_show_radio_button03=0x7f060003;
        public static final int text_show_radio_button04=0x7f060004;
        public static final int text_show_radio_button05=0x7f060005;
        public static final int text_show_radio_button06=0x7f060006;
        public static final int text_show_view_radio_group=0x7f060000;
        public static final int time_help_tv=0x7f060017;
        public static final int unit_list_item_load=0x7f06001d;
        public static final int unit_list_item_play=0x7f06001e;
        public static final int unit_list_item_reload=0x7f06001b;
        public static final int unit_list_item_unit_text=0x7f06001c;
        public static final int unit_view_list=0x7f060021;
        public static final int unit_view_title=0x7f060020;
        public static final int unitview_layout=0x7f06001f;
    }
    public static final class layout {
        public static final int bg_choose_dialog=0x7f030000;
        public static final int main=0x7f030001;
        public static final int main_grid_item=0x7f030002;
        public static final int newwords_view=0x7f030003;
        public static final int player_list_item=0x7f030004;
        public static final int player_view=0x7f030005;
        public static final int set_tagdialog=0x7f030006;
        public static final int unit_list_item=0x7f030007;
        public static final int unit_view=0x7f030008;
    }
    public static final class string {
        public static final int about_us=0x7f050002;
        public static final int advice_tip=0x7f050003;
        public static final int app_name=0x7f050000;
        public static final int first_newwords_tip=0x7f050008;
        public static final int first_play_tip=0x7f050006;
        public static final int first_use_tip=0x7f050004;
        public static final int no_newwords_tip=0x7f050009;
        public static final int points_tip=0x7f050001;
        public static final int tagset_tip=0x7f05000a;
        public static final int update_play_tip=0x7f050007;
        public static final int update_tip=0x7f050005;
    }
}
