package kr.or.altalix;

public final class R {
    private R() {
    }

    public static final class anim {
        private anim() {
        }

        public static int fade_in = 0x7f01001c;
        public static int fade_out = 0x7f01001d;
        public static int hold = 0x7f01001f;
        public static int move_layout_left_in = 0x7f010020;
        public static int slide_in_left = 0x7f010021;
        public static int slide_in_right = 0x7f010022;
        public static int slide_out_left = 0x7f010023;
        public static int slide_out_right = 0x7f010024;
        public static int zoom_in = 0x7f010025;
        public static int zoom_out = 0x7f010026;
        public static int zoom_start = 0x7f010027;
    }

    public static final class array {
        private array() {
        }

        public static int gender_list = 0x7f030000;
        public static int home_list_menu = 0x7f030001;
        public static int mydoc_list_menu = 0x7f030002;
        public static int search_list_menu = 0x7f030003;
        public static int setting_list_menu = 0x7f030004;
        public static int soribook_list = 0x7f030005;
    }

    public static final class color {
        private color() {
        }

        public static int black = 0x7f060021;
        public static int blue = 0x7f060022;
        public static int btn_close_color = 0x7f060029;
        public static int btn_play_color = 0x7f06002a;
        public static int colorAccent = 0x7f060031;
        public static int colorBlack = 0x7f060032;
        public static int colorButtonRed = 0x7f060033;
        public static int colorDarkNavy = 0x7f060034;
        public static int colorEdittextGrey = 0x7f060035;
        public static int colorGrey = 0x7f060036;
        public static int colorPrimary = 0x7f060037;
        public static int colorPrimaryDark = 0x7f060038;
        public static int colorTopGrey = 0x7f060039;
        public static int colorWhite = 0x7f06003a;
        public static int gray_1 = 0x7f06005b;
        public static int gray_2 = 0x7f06005c;
        public static int gray_3 = 0x7f06005d;
        public static int gray_4 = 0x7f06005e;
        public static int gray_5 = 0x7f06005f;
        public static int gray_6 = 0x7f060060;
        public static int gray_7 = 0x7f060061;
        public static int gray_8 = 0x7f060062;
        public static int gray_9 = 0x7f060063;
        public static int green = 0x7f060064;
        public static int red = 0x7f060097;
        public static int select_sky = 0x7f06009e;
        public static int sky = 0x7f06009f;
        public static int transparent = 0x7f0600a8;
        public static int white = 0x7f0600a9;
        public static int yellow = 0x7f0600aa;
    }

    public static final class dimen {
        private dimen() {
        }

        public static int activity_horizontal_margin = 0x7f070051;
        public static int size_136px_45dp = 0x7f0700d6;
        public static int size_98px_32dp = 0x7f0700d7;
        public static int text_36px_12dp = 0x7f0700d8;
        public static int text_40px_13dp = 0x7f0700d9;
        public static int text_45px_15dp = 0x7f0700da;
        public static int text_48px_16dp = 0x7f0700db;
        public static int text_54px_18dp = 0x7f0700dc;
        public static int text_60px_20dp = 0x7f0700dd;
    }

    public static final class drawable {
        private drawable() {
        }

        public static int bar_loading = 0x7f080057;
        public static int bar_loading_ov = 0x7f080058;
        public static int black_selector_ok = 0x7f080059;
        public static int border_line_bottom = 0x7f08005a;
        public static int btn_close = 0x7f08005f;
        public static int btn_close_ov = 0x7f080060;
        public static int btn_close_s_no = 0x7f080061;
        public static int btn_close_s_ov = 0x7f080062;
        public static int btn_close_s_xml = 0x7f080063;
        public static int btn_close_xml = 0x7f080064;
        public static int btn_custom = 0x7f080065;
        public static int btn_custom_long = 0x7f080066;
        public static int btn_custom_long_ov = 0x7f080067;
        public static int btn_custom_long_xml = 0x7f080068;
        public static int btn_custom_ov = 0x7f080069;
        public static int btn_custom_s_no = 0x7f08006a;
        public static int btn_custom_s_ov = 0x7f08006b;
        public static int btn_custom_s_xml = 0x7f08006c;
        public static int btn_custom_xml = 0x7f08006d;
        public static int btn_drop = 0x7f08006e;
        public static int btn_menu_n = 0x7f08006f;
        public static int btn_menu_p = 0x7f080070;
        public static int btn_next_n = 0x7f080071;
        public static int btn_play = 0x7f080072;
        public static int btn_play_no = 0x7f080073;
        public static int btn_play_ov = 0x7f080074;
        public static int btn_play_xml = 0x7f080075;
        public static int btn_search = 0x7f08007a;
        public static int btn_search_ov = 0x7f08007b;
        public static int btn_selector_cancel = 0x7f08007c;
        public static int btn_selector_ok = 0x7f08007d;
        public static int btn_stop = 0x7f08007e;
        public static int btn_stop_no = 0x7f08007f;
        public static int btn_stop_ov = 0x7f080080;
        public static int btn_stop_xml = 0x7f080081;
        public static int btn_textview = 0x7f080082;
        public static int btn_tiny = 0x7f080083;
        public static int btn_tiny_no = 0x7f080084;
        public static int btn_tiny_ov = 0x7f080085;
        public static int btn_tiny_xml = 0x7f080086;
        public static int btn_voice = 0x7f080087;
        public static int btn_voice_ov = 0x7f080088;
        public static int button_bar = 0x7f080089;
        public static int check_selector_ok = 0x7f08008a;
        public static int chk_off = 0x7f08008b;
        public static int chk_on = 0x7f08008c;
        public static int custom_check_box = 0x7f0800a0;
        public static int custom_progress = 0x7f0800a1;
        public static int edit_selector_ok = 0x7f0800a8;
        public static int edittext = 0x7f0800a9;
        public static int form_list = 0x7f0800aa;
        public static int ic_camera_n = 0x7f0800ad;
        public static int ic_camera_p = 0x7f0800ae;
        public static int ic_pic_n = 0x7f0800b2;
        public static int ic_pic_p = 0x7f0800b3;
        public static int ico_foot1 = 0x7f0800b4;
        public static int ico_foot2 = 0x7f0800b5;
        public static int ico_foot3 = 0x7f0800b6;
        public static int ico_foot4 = 0x7f0800b7;
        public static int ico_foot5 = 0x7f0800b8;
        public static int icon_30sec = 0x7f0800b9;
        public static int icon_30sec_no = 0x7f0800ba;
        public static int icon_30sec_ov = 0x7f0800bb;
        public static int icon_arrow = 0x7f0800bc;
        public static int icon_back30sec = 0x7f0800bd;
        public static int icon_back30sec_no = 0x7f0800be;
        public static int icon_back30sec_ov = 0x7f0800bf;
        public static int icon_bookmark = 0x7f0800c0;
        public static int icon_bookmark_no = 0x7f0800c1;
        public static int icon_bookmark_ov = 0x7f0800c2;
        public static int icon_delete = 0x7f0800c3;
        public static int icon_delete_no = 0x7f0800c4;
        public static int icon_delete_ov = 0x7f0800c5;
        public static int icon_mic = 0x7f0800c6;
        public static int icon_play = 0x7f0800c7;
        public static int icon_play_no = 0x7f0800c8;
        public static int icon_play_ov = 0x7f0800c9;
        public static int icon_search = 0x7f0800ca;
        public static int icon_stop = 0x7f0800cb;
        public static int icon_stop_no = 0x7f0800cc;
        public static int icon_stop_ov = 0x7f0800cd;
        public static int icon_x1 = 0x7f0800ce;
        public static int icon_x1_no = 0x7f0800cf;
        public static int icon_x1_ov = 0x7f0800d0;
        public static int icon_x2 = 0x7f0800d1;
        public static int icon_x2_no = 0x7f0800d2;
        public static int icon_x2_ov = 0x7f0800d3;
        public static int imageview_black = 0x7f0800d4;
        public static int imageview_red = 0x7f0800d5;
        public static int intro = 0x7f0800d6;
        public static int list_item_bg_light = 0x7f0800d7;
        public static int searchview = 0x7f0800e7;
        public static int seekbar = 0x7f0800e8;
        public static int selector_nomal = 0x7f0800e9;
        public static int selector_nomal_2 = 0x7f0800ea;
        public static int sound_icon_30sec = 0x7f0800eb;
        public static int sound_icon_back30sec = 0x7f0800ec;
        public static int sound_icon_bookmark = 0x7f0800ed;
        public static int sound_icon_delete = 0x7f0800ee;
        public static int sound_icon_play = 0x7f0800ef;
        public static int sound_icon_stop = 0x7f0800f0;
        public static int sound_icon_x1 = 0x7f0800f1;
        public static int sound_icon_x2 = 0x7f0800f2;
        public static int spinner = 0x7f0800f3;
        public static int splash = 0x7f0800f4;
        public static int textview_pause = 0x7f0800f6;
        public static int textview_play = 0x7f0800f7;
    }

    public static final class id {
        private id() {
        }

        public static int activity_intro = 0x7f09003a;
        public static int btnCancel = 0x7f090047;
        public static int btnCheck = 0x7f090048;
        public static int btnClose = 0x7f090049;
        public static int btnDownLoad = 0x7f09004a;
        public static int btnLogin = 0x7f09004b;
        public static int btnLogout = 0x7f09004c;
        public static int btnNext = 0x7f09004d;
        public static int btnSave = 0x7f09004e;
        public static int btnSetting = 0x7f09004f;
        public static int btnSign = 0x7f090050;
        public static int btn_back_min = 0x7f090051;
        public static int btn_back_sec = 0x7f090052;
        public static int btn_bookmakr_delete = 0x7f090053;
        public static int btn_bookmark_end = 0x7f090054;
        public static int btn_bookmark_end_full = 0x7f090055;
        public static int btn_close = 0x7f090056;
        public static int btn_close_custom = 0x7f090057;
        public static int btn_front_min = 0x7f090058;
        public static int btn_front_sec = 0x7f090059;
        public static int btn_page_next = 0x7f09005a;
        public static int btn_page_prev = 0x7f09005b;
        public static int btn_play = 0x7f09005c;
        public static int btn_rate_fast = 0x7f09005d;
        public static int btn_rate_nomal = 0x7f09005e;
        public static int button1 = 0x7f09005f;
        public static int button2 = 0x7f090060;
        public static int button3 = 0x7f090061;
        public static int button4 = 0x7f090062;
        public static int button5 = 0x7f090063;
        public static int button6 = 0x7f090064;
        public static int button7 = 0x7f090065;
        public static int checkBox = 0x7f09006b;
        public static int checkBox1 = 0x7f09006c;
        public static int checkBox2 = 0x7f09006d;
        public static int container = 0x7f090074;
        public static int editAddress = 0x7f090086;
        public static int editBirth = 0x7f090087;
        public static int editEmail = 0x7f090088;
        public static int editId = 0x7f090089;
        public static int editIdNumber = 0x7f09008a;
        public static int editLevel = 0x7f09008b;
        public static int editMobile = 0x7f09008c;
        public static int editName = 0x7f09008d;
        public static int editPhone = 0x7f09008e;
        public static int editPwd = 0x7f09008f;
        public static int editPwdConfirm = 0x7f090090;
        public static int editSearch = 0x7f090091;
        public static int flAppInfo = 0x7f09009e;
        public static int flCall = 0x7f09009f;
        public static int icon_play = 0x7f0900ab;
        public static int imageMenu = 0x7f0900ae;
        public static int imageNext = 0x7f0900af;
        public static int imgSearch = 0x7f0900b0;
        public static int imgVoice = 0x7f0900b1;
        public static int lLayoutBottom = 0x7f0900b6;
        public static int lLayoutCamera = 0x7f0900b7;
        public static int lLayoutCheck1 = 0x7f0900b8;
        public static int lLayoutCheck2 = 0x7f0900b9;
        public static int lLayoutGallery = 0x7f0900ba;
        public static int lLayout_12 = 0x7f0900bb;
        public static int lLayout_14 = 0x7f0900bc;
        public static int lLayout_16 = 0x7f0900bd;
        public static int lLayout_18 = 0x7f0900be;
        public static int lLayout_20 = 0x7f0900bf;
        public static int lLayout_no = 0x7f0900c0;
        public static int lLayout_yes = 0x7f0900c1;
        public static int layout_bottom = 0x7f0900c4;
        public static int layout_top = 0x7f0900c5;
        public static int listView1 = 0x7f0900cb;
        public static int listView2 = 0x7f0900cc;
        public static int ll = 0x7f0900ce;
        public static int ll_1 = 0x7f0900cf;
        public static int ll_10 = 0x7f0900d0;
        public static int ll_10_1 = 0x7f0900d1;
        public static int ll_11 = 0x7f0900d2;
        public static int ll_12 = 0x7f0900d3;
        public static int ll_12_1 = 0x7f0900d4;
        public static int ll_2 = 0x7f0900d5;
        public static int ll_2_1 = 0x7f0900d6;
        public static int ll_3 = 0x7f0900d7;
        public static int ll_4 = 0x7f0900d8;
        public static int ll_4_1 = 0x7f0900d9;
        public static int ll_5 = 0x7f0900da;
        public static int ll_6 = 0x7f0900db;
        public static int ll_6_1 = 0x7f0900dc;
        public static int ll_7 = 0x7f0900dd;
        public static int ll_8 = 0x7f0900de;
        public static int ll_8_1 = 0x7f0900df;
        public static int ll_9 = 0x7f0900e0;
        public static int llayout = 0x7f0900e1;
        public static int progress = 0x7f0900fa;
        public static int radio12 = 0x7f0900fe;
        public static int radio14 = 0x7f0900ff;
        public static int radio16 = 0x7f090100;
        public static int radio18 = 0x7f090101;
        public static int radio20 = 0x7f090102;
        public static int radioNo = 0x7f090103;
        public static int radioYes = 0x7f090104;
        public static int root = 0x7f090108;
        public static int rv_txt = 0x7f090109;
        public static int scrollView = 0x7f090111;
        public static int seekbar = 0x7f09011d;
        public static int spinnerGender = 0x7f09012b;
        public static int spinner_file = 0x7f09012c;
        public static int tabs = 0x7f090139;
        public static int text_filename = 0x7f09014c;
        public static int text_head = 0x7f09014d;
        public static int text_page = 0x7f09014f;
        public static int text_play = 0x7f090150;
        public static int text_seek_finish = 0x7f090151;
        public static int text_seek_play = 0x7f090152;
        public static int text_spinner_select = 0x7f090153;
        public static int text_title = 0x7f090154;
        public static int toolbar = 0x7f09015c;
        public static int tv_test_ver = 0x7f090165;
        public static int txt_1 = 0x7f090166;
        public static int txt_10 = 0x7f090167;
        public static int txt_11 = 0x7f090168;
        public static int txt_12 = 0x7f090169;
        public static int txt_2 = 0x7f09016a;
        public static int txt_3 = 0x7f09016b;
        public static int txt_4 = 0x7f09016c;
        public static int txt_5 = 0x7f09016d;
        public static int txt_6 = 0x7f09016e;
        public static int txt_7 = 0x7f09016f;
        public static int txt_8 = 0x7f090170;
        public static int txt_9 = 0x7f090171;
        public static int txvBookName = 0x7f090172;
        public static int txvClose = 0x7f090173;
        public static int txvCount = 0x7f090174;
        public static int txvCurrent = 0x7f090175;
        public static int txvCurrentMileage = 0x7f090176;
        public static int txvDate = 0x7f090177;
        public static int txvDesc = 0x7f090178;
        public static int txvGoHome = 0x7f090179;
        public static int txvLast = 0x7f09017a;
        public static int txvMemberLevel = 0x7f09017b;
        public static int txvNext = 0x7f09017c;
        public static int txvNo = 0x7f09017d;
        public static int txvPage = 0x7f09017e;
        public static int txvPicResult = 0x7f09017f;
        public static int txvPolicy1 = 0x7f090180;
        public static int txvPolicy2 = 0x7f090181;
        public static int txvPrev = 0x7f090182;
        public static int txvRownum = 0x7f090183;
        public static int txvTempoFast = 0x7f090184;
        public static int txvTitle = 0x7f090185;
        public static int txvTitleSub = 0x7f090186;
        public static int txvTopInfo = 0x7f090187;
        public static int txvTotalMileage = 0x7f090188;
        public static int txvUser = 0x7f090189;
        public static int txvYes = 0x7f09018a;
        public static int view_cover = 0x7f090190;
        public static int webView = 0x7f090198;
        public static int webview = 0x7f090199;
    }

    public static final class layout {
        private layout() {
        }

        public static int activity_app_info = 0x7f0c001c;
        public static int activity_detail = 0x7f0c001d;
        public static int activity_login = 0x7f0c001e;
        public static int activity_main = 0x7f0c001f;
        public static int activity_main2 = 0x7f0c0020;
        public static int activity_search_result = 0x7f0c0021;
        public static int activity_sign_step1 = 0x7f0c0022;
        public static int activity_sign_step2 = 0x7f0c0023;
        public static int activity_sign_step3 = 0x7f0c0024;
        public static int activity_sign_step4 = 0x7f0c0025;
        public static int activity_soundbook = 0x7f0c0026;
        public static int activity_splash = 0x7f0c0027;
        public static int activity_view = 0x7f0c0028;
        public static int activity_web_view = 0x7f0c0029;
        public static int adapter_spinner = 0x7f0c002a;
        public static int fragment_allmenu = 0x7f0c003a;
        public static int fragment_detail = 0x7f0c003b;
        public static int fragment_home = 0x7f0c003c;
        public static int fragment_login_info = 0x7f0c003d;
        public static int fragment_mymenu = 0x7f0c003e;
        public static int fragment_mymenu_setting = 0x7f0c003f;
        public static int fragment_mymileage = 0x7f0c0040;
        public static int fragment_program_info = 0x7f0c0041;
        public static int fragment_radio_view = 0x7f0c0042;
        public static int fragment_request_book_detail = 0x7f0c0043;
        public static int fragment_tempo_view = 0x7f0c0044;
        public static int linearlayout_listview = 0x7f0c0045;
        public static int linearlayout_listview_item = 0x7f0c0046;
        public static int search_input_view = 0x7f0c004f;
        public static int tablelayout_list_month = 0x7f0c0054;
    }

    public static final class mipmap {

        private mipmap() {
        }

        public static int ic_launcher = 0x7f0d0000;
    }

    public static final class raw {

        private raw() {
        }

        public static int delete = 0x7f0e0000;
        public static int keypress = 0x7f0e0002;
        public static int tick = 0x7f0e0003;
    }

    public static final class string {
        private string() {
        }

        public static int add_file = 0x7f0f001b;
        public static int address = 0x7f0f001c;
        public static int agree = 0x7f0f001d;
        public static int all_menu = 0x7f0f001e;
        public static int app_finish = 0x7f0f0020;
        public static int app_info = 0x7f0f0021;
        public static int app_info_desc_1 = 0x7f0f0022;
        public static int app_info_desc_2 = 0x7f0f0023;
        public static int app_info_title_1 = 0x7f0f0024;
        public static int app_info_title_2 = 0x7f0f0025;
        public static int app_name = 0x7f0f0026;
        public static int back = 0x7f0f0028;
        public static int back_list = 0x7f0f0029;
        public static int back_login = 0x7f0f002a;
        public static int basic_speed = 0x7f0f002b;
        public static int basic_type = 0x7f0f002c;
        public static int best_book = 0x7f0f002d;
        public static int birth = 0x7f0f002e;
        public static int book_mark = 0x7f0f002f;
        public static int braille = 0x7f0f0031;
        public static int btn_search = 0x7f0f0032;
        public static int callcenter = 0x7f0f0033;
        public static int camera = 0x7f0f0034;
        public static int cancel = 0x7f0f0035;
        public static int check_agree = 0x7f0f0038;
        public static int check_duplicate = 0x7f0f0039;
        public static int check_sign_step2_idnumber = 0x7f0f003a;
        public static int check_sign_step2_idnumber_size = 0x7f0f003b;
        public static int check_sign_step2_name = 0x7f0f003c;
        public static int check_sign_step3_address = 0x7f0f003d;
        public static int check_sign_step3_id = 0x7f0f003e;
        public static int check_sign_step3_id_check = 0x7f0f003f;
        public static int check_sign_step3_id_check_success = 0x7f0f0040;
        public static int check_sign_step3_level = 0x7f0f0041;
        public static int check_sign_step3_name = 0x7f0f0042;
        public static int check_sign_step3_phone = 0x7f0f0043;
        public static int check_sign_step3_pwd = 0x7f0f0044;
        public static int check_sign_step3_pwd_confirm = 0x7f0f0045;
        public static int check_sign_step3_pwd_error = 0x7f0f0046;
        public static int complete = 0x7f0f0059;
        public static int content_description_back30 = 0x7f0f005a;
        public static int content_description_bookmark_delete = 0x7f0f005b;
        public static int content_description_bookmark_end = 0x7f0f005c;
        public static int content_description_close = 0x7f0f005d;
        public static int content_description_file_finish = 0x7f0f005e;
        public static int content_description_file_first = 0x7f0f005f;
        public static int content_description_file_page = 0x7f0f0060;
        public static int content_description_front30 = 0x7f0f0061;
        public static int content_description_head = 0x7f0f0062;
        public static int content_description_play = 0x7f0f0063;
        public static int content_description_rate_1 = 0x7f0f0064;
        public static int content_description_rate_2 = 0x7f0f0065;
        public static int content_description_seek_time1 = 0x7f0f0066;
        public static int content_description_seek_time2 = 0x7f0f0067;
        public static int content_description_speech_fail = 0x7f0f0068;
        public static int content_description_speech_start = 0x7f0f0069;
        public static int content_description_speech_success = 0x7f0f006a;
        public static int content_description_spinner_select = 0x7f0f006b;
        public static int content_description_stop = 0x7f0f006c;
        public static int content_description_title = 0x7f0f006d;
        public static int current_version = 0x7f0f006e;
        public static int dailypaper = 0x7f0f006f;
        public static int default_web_client_id = 0x7f0f0070;
        public static int detail_info = 0x7f0f0071;
        public static int dialog_bookmart_delete_message = 0x7f0f0072;
        public static int dialog_bookmart_delete_title = 0x7f0f0073;
        public static int dialog_bookmart_save_message = 0x7f0f0074;
        public static int dialog_bookmart_save_title = 0x7f0f0075;
        public static int download = 0x7f0f0076;
        public static int download_fail = 0x7f0f0077;
        public static int dtlsearch = 0x7f0f0078;
        public static int edittext_search = 0x7f0f0079;
        public static int email = 0x7f0f007a;
        public static int err_msg_bookmark_delete = 0x7f0f007b;
        public static int err_msg_bookmark_save = 0x7f0f007c;
        public static int err_msg_count_save = 0x7f0f007d;
        public static int error_draw_list = 0x7f0f007e;
        public static int error_http_req = 0x7f0f007f;
        public static int error_http_res = 0x7f0f0080;
        public static int error_json_error = 0x7f0f0081;
        public static int error_login = 0x7f0f0082;
        public static int fail_result = 0x7f0f0085;
        public static int fast_speed = 0x7f0f0086;
        public static int file_name_number = 0x7f0f0088;
        public static int firebase_database_url = 0x7f0f0089;
        public static int foward30sec = 0x7f0f008a;
        public static int foward5min = 0x7f0f008b;
        public static int gallery = 0x7f0f008c;
        public static int gcm_defaultSenderId = 0x7f0f008d;
        public static int go_home = 0x7f0f008e;
        public static int google_api_key = 0x7f0f008f;
        public static int google_app_id = 0x7f0f0090;
        public static int google_crash_reporting_api_key = 0x7f0f0091;
        public static int google_storage_bucket = 0x7f0f0092;
        public static int hello_app = 0x7f0f0093;
        public static int home = 0x7f0f0095;
        public static int id = 0x7f0f0096;
        public static int identity_number = 0x7f0f0097;
        public static int info = 0x7f0f0098;
        public static int input_identity = 0x7f0f0099;
        public static int input_name = 0x7f0f009a;
        public static int kdc_type = 0x7f0f009b;
        public static int last_version = 0x7f0f009c;
        public static int level = 0x7f0f009d;
        public static int like_category_setting_title = 0x7f0f009e;
        public static int like_category_title = 0x7f0f009f;
        public static int listen = 0x7f0f00a0;
        public static int login = 0x7f0f00a1;
        public static int login_desc = 0x7f0f00a2;
        public static int login_info = 0x7f0f00a3;
        public static int login_top_sub = 0x7f0f00a4;
        public static int logout = 0x7f0f00a5;
        public static int mobile = 0x7f0f00a6;
        public static int month1 = 0x7f0f00a7;
        public static int month10 = 0x7f0f00a8;
        public static int month11 = 0x7f0f00a9;
        public static int month12 = 0x7f0f00aa;
        public static int month2 = 0x7f0f00ab;
        public static int month3 = 0x7f0f00ac;
        public static int month4 = 0x7f0f00ad;
        public static int month5 = 0x7f0f00ae;
        public static int month6 = 0x7f0f00af;
        public static int month7 = 0x7f0f00b0;
        public static int month8 = 0x7f0f00b1;
        public static int month9 = 0x7f0f00b2;
        public static int msg_find_lesten = 0x7f0f00b3;
        public static int msg_waiting_fail = 0x7f0f00b4;
        public static int msg_waiting_play = 0x7f0f00b5;
        public static int mylib = 0x7f0f00b7;
        public static int mymenu = 0x7f0f00b8;
        public static int mymenu_seeting_tile_sub = 0x7f0f00b9;
        public static int mymenu_setting = 0x7f0f00ba;
        public static int mymenu_tile_sub = 0x7f0f00bb;
        public static int mymileage_desc = 0x7f0f00bc;
        public static int name = 0x7f0f00bd;
        public static int network_no = 0x7f0f00be;
        public static int network_title = 0x7f0f00bf;
        public static int network_yes = 0x7f0f00c0;
        public static int new_book = 0x7f0f00c1;
        public static int next_step = 0x7f0f00c2;
        public static int no_request_books = 0x7f0f00c3;
        public static int notice = 0x7f0f00c4;
        public static int notice_detail = 0x7f0f00c5;
        public static int notice_title = 0x7f0f00c6;
        public static int ok = 0x7f0f00c7;
        public static int online_class = 0x7f0f00c8;
        public static int password = 0x7f0f00c9;
        public static int password_confirm = 0x7f0f00ca;
        public static int pause = 0x7f0f00d0;
        public static int phone = 0x7f0f00d1;
        public static int pic_no = 0x7f0f00d2;
        public static int pic_result_ok = 0x7f0f00d3;
        public static int play = 0x7f0f00d4;
        public static int play_end_file = 0x7f0f00d5;
        public static int play_watch = 0x7f0f00d6;
        public static int policy = 0x7f0f00d7;
        public static int pre30sec = 0x7f0f00d8;
        public static int pre5min = 0x7f0f00d9;
        public static int program_desc = 0x7f0f00da;
        public static int program_info = 0x7f0f00db;
        public static int project_id = 0x7f0f00dc;
        public static int provision1 = 0x7f0f00dd;
        public static int provision1_go = 0x7f0f00de;
        public static int provision2 = 0x7f0f00df;
        public static int provision2_go = 0x7f0f00e0;
        public static int push_no = 0x7f0f00e1;
        public static int push_title = 0x7f0f00e2;
        public static int push_yes = 0x7f0f00e3;
        public static int recommand_book = 0x7f0f00e4;
        public static int request_book_title = 0x7f0f00e5;
        public static int save = 0x7f0f00e6;
        public static int screen_off_no = 0x7f0f00e7;
        public static int screen_off_yes = 0x7f0f00e8;
        public static int screen_title = 0x7f0f00e9;
        public static int search_no_word = 0x7f0f00eb;
        public static int search_result = 0x7f0f00ec;
        public static int search_result_play = 0x7f0f00ed;
        public static int search_result_title_sub = 0x7f0f00ee;
        public static int setting = 0x7f0f00ef;
        public static int setting_logout = 0x7f0f00f0;
        public static int sex = 0x7f0f00f1;
        public static int sign = 0x7f0f00f2;
        public static int sign_gender = 0x7f0f00f3;
        public static int sign_id = 0x7f0f00f4;
        public static int sign_regist_fail = 0x7f0f00f5;
        public static int sign_regist_success = 0x7f0f00f6;
        public static int sori_book = 0x7f0f00f7;
        public static int sori_braille = 0x7f0f00f8;
        public static int sori_magazine = 0x7f0f00f9;
        public static int sori_movie = 0x7f0f00fa;
        public static int step1 = 0x7f0f00fc;
        public static int step1sub1 = 0x7f0f00fd;
        public static int step1sub2 = 0x7f0f00fe;
        public static int step1title = 0x7f0f00ff;
        public static int step2 = 0x7f0f0100;
        public static int step2sub1 = 0x7f0f0101;
        public static int step2title = 0x7f0f0102;
        public static int step3 = 0x7f0f0103;
        public static int step3sub1 = 0x7f0f0104;
        public static int step3title = 0x7f0f0105;
        public static int step4 = 0x7f0f0106;
        public static int step4sub1 = 0x7f0f0107;
        public static int step4title = 0x7f0f0108;
        public static int success_msg_already_bis0013 = 0x7f0f0109;
        public static int success_msg_bis0013 = 0x7f0f010a;
        public static int success_msg_bookmark_delete = 0x7f0f010b;
        public static int success_msg_bookmark_save = 0x7f0f010c;
        public static int tempo_1_2 = 0x7f0f010d;
        public static int tempo_1_4 = 0x7f0f010e;
        public static int tempo_1_6 = 0x7f0f010f;
        public static int tempo_1_8 = 0x7f0f0110;
        public static int tempo_2_0 = 0x7f0f0111;
        public static int tempo_no = 0x7f0f0112;
        public static int tempo_title = 0x7f0f0113;
        public static int text_bookmark = 0x7f0f0114;
        public static int text_no = 0x7f0f0115;
        public static int text_soundbook_back30 = 0x7f0f0116;
        public static int text_soundbook_bookmark_delete = 0x7f0f0117;
        public static int text_soundbook_bookmark_end = 0x7f0f0118;
        public static int text_soundbook_close = 0x7f0f0119;
        public static int text_soundbook_front30 = 0x7f0f011a;
        public static int text_soundbook_next = 0x7f0f011b;
        public static int text_soundbook_perv = 0x7f0f011c;
        public static int text_soundbook_play = 0x7f0f011d;
        public static int text_soundbook_rate_1 = 0x7f0f011e;
        public static int text_soundbook_rate_2 = 0x7f0f011f;
        public static int text_soundbook_stop = 0x7f0f0120;
        public static int text_yes = 0x7f0f0121;
        public static int title = 0x7f0f0122;
        public static int txt_phone_permission = 0x7f0f0123;
        public static int update = 0x7f0f0124;
        public static int user = 0x7f0f0125;
        public static int voice_recode = 0x7f0f0126;
        public static int voice_search = 0x7f0f0127;
        public static int wait_regist = 0x7f0f0128;
        public static int wifi_only = 0x7f0f0129;
    }

    public static final class style {
        private style() {
        }

        public static int AppTheme = 0x7f100006;
        public static int MainTabLayout = 0x7f1000c7;
        public static int MainTabLayoutText = 0x7f1000c8;
        public static int SideMargin22dp = 0x7f1000e8;
        public static int SplashTheme = 0x7f1000e9;
        public static int TextViewTop = 0x7f100139;
        public static int TextViewTopInfo = 0x7f10013a;
        public static int TextViewTopSub = 0x7f10013b;
        public static int custom_loading = 0x7f1001fc;
        public static int menu_content_imageview = 0x7f1001fd;
        public static int menu_content_llayout = 0x7f1001fe;
        public static int menu_content_textview = 0x7f1001ff;
        public static int menu_title = 0x7f100200;
        public static int month_llayout = 0x7f100201;
        public static int soundbook_btn = 0x7f100202;
        public static int temp_llayout = 0x7f100203;
    }

    public static final class xml {
        private xml() {
        }

        public static int network_security_config = 0x7f120000;
        public static int new_config = 0x7f120001;
        public static int provider_paths = 0x7f120002;
    }
}
