/*
 * Maps each listed name to a fixed int identifier, one public static final int per name, with no
 * other state or behavior. The class is final and its only constructor is private, so it is never
 * instantiated or subclassed and is read purely through static field access. Names are listed in
 * ASCII order, capitals before lowercase, and the values climb along with that order. A name's
 * number is therefore tied to its place in the sorted list, not to any arithmetic on a
 * neighbouring name.
 */
package com.epson.pulsenseview;

/**
 * Final, so no subclass can add or shadow identifiers; every use goes through R$id.<name>
 * directly.
 */
public final class R$id {
    /**
     * Private and empty so that no instance can be created; an instance would carry nothing, since
     * every member is static.
     */
    private R$id() {}

    /**
     * Each field is a constant variable: static, final, of type int and set from a literal. Under
     * Java rules such a field is inlined into every class that reads it at compile time, so
     * changing a number here does not reach already-built callers until they are recompiled. Being
     * a compile-time constant is also what lets these names serve as case labels in a switch on an
     * int ID.
     */
    public static final int ImageViewFatBurningSliderLeft = 2131230723;
    public static final int ImageViewFatBurningSliderRight = 2131230724;
    public static final int Layout_MeterGraphApp_getCache = 2131230725;
    public static final int Layout_MeterGraphApp_getData = 2131230726;
    public static final int Layout_SleepSettingApp_loadData = 2131230727;
    public static final int Layout_SleepSettingApp_updateData = 2131230728;
    /**
     * Neighbouring names do not always hold neighbouring values. Layout_SleepSettingApp_updateData
     * is 2131230728 but RelativeLayout_STEP2 is 2131230730, one step further than +1, so no ID
     * here can be derived from another by adding an offset.
     */
    public static final int RelativeLayout_STEP2 = 2131230730;
    /**
     * ScrollView01 sits among the capitalised names because ASCII puts every uppercase letter
     * before any lowercase one. It is a separate ID from scrollView (2131231603) and scrollView1
     * (2131231604), and the three are not interchangeable.
     */
    public static final int ScrollView01 = 2131230733;
    /**
     * First lowercase name. It follows RelativeLayout_STEP2 and ScrollView01 because 'a' (97)
     * sorts after 'S' (83), and its value 2131230734 continues the rising sequence from
     * ScrollView01's 2131230733.
     */
    public static final int account = 2131230734;
    public static final int action0 = 2131230735;
    public static final int action_bar = 2131230737;
    public static final int action_bar_activity_content = 2131230738;
    public static final int action_bar_container = 2131230739;
    public static final int action_bar_root = 2131230740;
    public static final int action_bar_spinner = 2131230741;
    public static final int action_bar_subtitle = 2131230742;
    public static final int action_bar_title = 2131230743;
    public static final int action_container = 2131230744;
    public static final int action_context_bar = 2131230745;
    public static final int action_divider = 2131230746;
    public static final int action_forgot_password = 2131230747;
    public static final int action_image = 2131230748;
    public static final int action_mail = 2131230750;
    public static final int action_menu_divider = 2131230751;
    public static final int action_menu_presenter = 2131230752;
    public static final int action_mode_bar = 2131230753;
    public static final int action_mode_bar_stub = 2131230754;
    public static final int action_mode_close_button = 2131230755;
    public static final int action_settings = 2131230758;
    public static final int action_text = 2131230759;
    public static final int action_viewpager = 2131230760;
    public static final int actions = 2131230761;
    public static final int activity_chooser_view_content = 2131230762;
    public static final int activity_error_detail_web = 2131230763;
    public static final int activity_firmware_update_complete = 2131230764;
    public static final int activity_guidance = 2131230765;
    public static final int activity_license = 2131230766;
    public static final int activity_login_signup = 2131230767;
    public static final int activity_main = 2131230768;
    public static final int activity_profile_setting = 2131230769;
    public static final int activity_web_api_test = 2131230770;
    public static final int add = 2131230771;
    public static final int add_button = 2131230772;
    public static final int alertTitle = 2131230777;
    public static final int async = 2131230782;
    /**
     * backButton (2131230784) and back_button (2131230785) differ only in spelling style but are
     * distinct identifiers. A lookup using one will not find a view tagged with the other.
     */
    public static final int backButton = 2131230784;
    public static final int back_button = 2131230785;
    public static final int blocking = 2131230787;
    public static final int bottom = 2131230788;
    /**
     * buttoAddAdvice comes right before button1 because the two names share "butto" and the next
     * character 'A' (65) sorts before 'n' (110). Its value 2131230830 is accordingly one less than
     * button1's 2131230831.
     */
    public static final int buttoAddAdvice = 2131230830;
    public static final int button1 = 2131230831;
    public static final int button2 = 2131230832;
    public static final int buttonAdd = 2131230833;
    public static final int buttonAddDeviceExercise = 2131230834;
    public static final int buttonAddDevicePulse = 2131230835;
    public static final int buttonAddEventMarker = 2131230836;
    public static final int buttonAddExercise = 2131230837;
    public static final int buttonAddFat = 2131230838;
    public static final int buttonAddMeal = 2131230839;
    public static final int buttonAddSleep = 2131230840;
    public static final int buttonAddWeight = 2131230841;
    public static final int buttonAgree = 2131230842;
    public static final int buttonAlarmRepeatBack = 2131230843;
    public static final int buttonBleManagerTest = 2131230844;
    public static final int buttonCancel = 2131230845;
    public static final int buttonComplete = 2131230846;
    public static final int buttonDbTool = 2131230847;
    public static final int buttonDelExercise = 2131230848;
    public static final int buttonDelFat = 2131230849;
    public static final int buttonDelMeal = 2131230850;
    public static final int buttonDelSleep = 2131230851;
    public static final int buttonDelWeight = 2131230852;
    public static final int buttonDelete = 2131230853;
    public static final int buttonDone = 2131230854;
    public static final int buttonForgotPasseord = 2131230855;
    public static final int buttonGetAccount = 2131230856;
    public static final int buttonGetAlarmSetting = 2131230857;
    public static final int buttonGetBasicInfo = 2131230858;
    public static final int buttonGetCalculateGoal = 2131230859;
    public static final int buttonGetCalorieMatrix = 2131230860;
    public static final int buttonGetDeviceSetting = 2131230861;
    public static final int buttonGetEventMarker = 2131230862;
    public static final int buttonGetExercise = 2131230863;
    public static final int buttonGetFat = 2131230864;
    public static final int buttonGetFirmwareDownloadList = 2131230865;
    public static final int buttonGetGoal = 2131230866;
    public static final int buttonGetGraphData = 2131230867;
    public static final int buttonGetLocation = 2131230868;
    public static final int buttonGetMeal = 2131230869;
    public static final int buttonGetMealSummary = 2131230870;
    public static final int buttonGetPulse = 2131230871;
    public static final int buttonGetPulseSummary = 2131230872;
    public static final int buttonGetSleep = 2131230873;
    public static final int buttonGetSleepSummary = 2131230874;
    public static final int buttonGetWeight = 2131230875;
    public static final int buttonGuidanceActivityDebug = 2131230876;
    public static final int buttonGuide = 2131230877;
    public static final int buttonLanguageEtcBack = 2131230878;
    public static final int buttonLicenseFragment = 2131230879;
    public static final int buttonLogin = 2131230880;
    public static final int buttonLoginSignupActivityDebug = 2131230881;
    public static final int buttonMailBack = 2131230882;
    public static final int buttonMainActivityDebug = 2131230883;
    public static final int buttonMeterGraphApp_getCache = 2131230884;
    public static final int buttonMeterGraphApp_getData = 2131230885;
    public static final int buttonNews = 2131230886;
    public static final int buttonNotAgree = 2131230887;
    public static final int buttonOk = 2131230888;
    public static final int buttonPairingActivityDebug = 2131230889;
    public static final int buttonPanel = 2131230890;
    public static final int buttonRegister = 2131230891;
    public static final int buttonRequest = 2131230892;
    public static final int buttonSQLExecute = 2131230893;
    public static final int buttonServiceEnd = 2131230894;
    public static final int buttonServiceStart = 2131230895;
    public static final int buttonSetAccount = 2131230896;
    public static final int buttonSetAlarmSetting = 2131230897;
    public static final int buttonSetBasicInfo = 2131230898;
    public static final int buttonSetDeviceSetting = 2131230899;
    public static final int buttonSetEMail = 2131230900;
    public static final int buttonSetEventMarker = 2131230901;
    public static final int buttonSetExercise = 2131230902;
    public static final int buttonSetFat = 2131230903;
    public static final int buttonSetGoal = 2131230904;
    public static final int buttonSetMeal = 2131230905;
    public static final int buttonSetPassword = 2131230906;
    public static final int buttonSetSleep = 2131230907;
    public static final int buttonSetWeight = 2131230908;
    public static final int buttonSettingFragment = 2131230909;
    public static final int buttonSleepSettingApp_loadData = 2131230910;
    public static final int buttonSleepSettingApp_updateData = 2131230911;
    public static final int buttonSplashActivityDebug = 2131230912;
    /**
     * buttonSplashActivityDebug is 2131230912 and buttonTimer is 2131230914. Even within one
     * alphabetical run the numbering can step by more than one.
     */
    public static final int buttonTimer = 2131230914;
    public static final int buttonUnsentDataCount = 2131230915;
    public static final int buttonWebApiTest = 2131230916;
    public static final int button_account = 2131230917;
    public static final int button_activity_select = 2131230918;
    public static final int button_cooperation = 2131230919;
    public static final int button_count_reset = 2131230920;
    public static final int button_debug_db_cache_log_output = 2131230921;
    public static final int button_debug_delete_access_token = 2131230922;
    public static final int button_debug_delete_account = 2131230923;
    public static final int button_debug_delete_db_cache = 2131230924;
    public static final int button_debug_delete_refresh_token = 2131230925;
    public static final int button_debug_edit_httpmpdified_infomation_del_checked = 2131230926;
    public static final int button_debug_edit_httpmpdified_infomation_del_isbrowsed = 2131230927;
    public static final int button_debug_edit_httpmpdified_infomation_del_isbrowsed_not = 2131230928;
    public static final int button_debug_edit_httpmpdified_infomation_del_update = 2131230929;
    public static final int button_debug_edit_httpmpdified_infomation_lastchecked = 2131230930;
    public static final int button_debug_edit_httpmpdified_infomation_lastupdate = 2131230931;
    public static final int button_debug_error_count = 2131230932;
    public static final int button_debug_login = 2131230933;
    public static final int button_debug_send_reset_command = 2131230934;
    public static final int button_debug_show_error_alert = 2131230935;
    public static final int button_debug_summery_compare = 2131230936;
    public static final int button_device = 2131230937;
    public static final int button_environment = 2131230938;
    public static final int button_guidance_back = 2131230939;
    public static final int button_log_display = 2131230940;
    public static final int button_log_send_mail = 2131230941;
    public static final int button_logout = 2131230942;
    public static final int button_mail = 2131230943;
    public static final int button_pairing = 2131230944;
    public static final int button_profile = 2131230945;
    public static final int button_target = 2131230946;
    public static final int calorie_target = 2131230947;
    public static final int cancel = 2131230948;
    public static final int cancel_action = 2131230949;
    public static final int cancel_button = 2131230950;
    /**
     * checkBoxAlarmRepeatSettingItem (2131230954) and checkBoxLanguageSettingItem (2131230956) are
     * two apart, and checkbox (2131230957) follows because 'B' sorts before 'b'. Case differences
     * in names therefore give separate IDs.
     */
    public static final int checkBoxAlarmRepeatSettingItem = 2131230954;
    public static final int checkBoxLanguageSettingItem = 2131230956;
    public static final int checkbox = 2131230957;
    public static final int chronometer = 2131230959;
    public static final int close_button = 2131230962;
    public static final int com_facebook_body_frame = 2131230964;
    public static final int com_facebook_button_xout = 2131230965;
    public static final int com_facebook_login_activity_progress_bar = 2131230966;
    public static final int com_facebook_picker_activity_circle = 2131230967;
    public static final int com_facebook_picker_checkbox = 2131230968;
    public static final int com_facebook_picker_checkbox_stub = 2131230969;
    public static final int com_facebook_picker_divider = 2131230970;
    public static final int com_facebook_picker_done_button = 2131230971;
    public static final int com_facebook_picker_image = 2131230972;
    public static final int com_facebook_picker_list_section_header = 2131230973;
    public static final int com_facebook_picker_list_view = 2131230974;
    public static final int com_facebook_picker_profile_pic_stub = 2131230975;
    public static final int com_facebook_picker_row_activity_circle = 2131230976;
    public static final int com_facebook_picker_search_text = 2131230977;
    public static final int com_facebook_picker_title = 2131230978;
    public static final int com_facebook_picker_title_bar = 2131230979;
    public static final int com_facebook_picker_title_bar_stub = 2131230980;
    public static final int com_facebook_picker_top_bar = 2131230981;
    public static final int com_facebook_search_bar_view = 2131230982;
    public static final int com_facebook_tooltip_bubble_view_bottom_pointer = 2131230983;
    public static final int com_facebook_tooltip_bubble_view_text_body = 2131230984;
    public static final int com_facebook_tooltip_bubble_view_top_pointer = 2131230985;
    public static final int com_facebook_usersettingsfragment_login_button = 2131230986;
    public static final int com_facebook_usersettingsfragment_logo_image = 2131230987;
    public static final int com_facebook_usersettingsfragment_profile_name = 2131230988;
    public static final int complete_button = 2131230989;
    public static final int confirm_password = 2131230990;
    public static final int content = 2131230994;
    public static final int contentPanel = 2131230996;
    public static final int countdown_in_sec = 2131230997;
    public static final int current_password = 2131230998;
    public static final int custom = 2131230999;
    public static final int customPanel = 2131231000;
    public static final int customview_calorie_target = 2131231009;
    public static final int customview_calorie_target_reach = 2131231010;
    public static final int customview_exercise_target = 2131231011;
    public static final int customview_exercise_target_reach = 2131231012;
    public static final int customview_step_target = 2131231013;
    public static final int customview_step_target_reach = 2131231014;
    public static final int daytime = 2131231017;
    public static final int debug = 2131231018;
    public static final int debug_latlng = 2131231019;
    public static final int decor_content_parent = 2131231020;
    public static final int default_activity_button = 2131231021;
    public static final int delete_button = 2131231022;
    public static final int detail_input_base = 2131231023;
    public static final int detail_link = 2131231024;
    public static final int device_bar = 2131231025;
    public static final int device_list = 2131231026;
    public static final int device_name = 2131231027;
    public static final int device_ps500_a = 2131231028;
    public static final int device_ps500_b = 2131231029;
    public static final int device_ps500_bluetooth = 2131231030;
    public static final int device_ps500_c = 2131231031;
    public static final int device_ps500_display = 2131231032;
    public static final int dummy_0dip = 2131231042;
    public static final int editText1 = 2131231045;
    public static final int editText2 = 2131231046;
    public static final int editTextDbName = 2131231047;
    public static final int editTextLoginId = 2131231048;
    public static final int editTextMeterGraphApp_getCache = 2131231049;
    public static final int editTextMeterGraphApp_getData = 2131231050;
    public static final int editTextNickName = 2131231051;
    public static final int editTextPassword = 2131231052;
    public static final int editTextResult = 2131231053;
    public static final int editTextSQL = 2131231054;
    public static final int editTextVersion = 2131231055;
    public static final int edit_button = 2131231056;
    public static final int edit_mail_address = 2131231057;
    public static final int edit_query = 2131231058;
    public static final int end = 2131231071;
    public static final int end_padder = 2131231072;
    public static final int eprecision_register_text = 2131231073;
    public static final int eventMarker = 2131231074;
    public static final int event_back_button = 2131231075;
    public static final int event_marker_list = 2131231076;
    public static final int exercise_target_hour = 2131231077;
    public static final int exercise_target_minutes = 2131231078;
    public static final int expand_activities_button = 2131231079;
    public static final int expanded_menu = 2131231080;
    /**
     * The five feelingN_button IDs run consecutively from 2131231082 to 2131231086. feeling_button
     * (2131231087) comes after them, not before, because '_' (95) sorts after the digits (48 to
     * 57).
     */
    public static final int feeling1_button = 2131231082;
    public static final int feeling2_button = 2131231083;
    public static final int feeling3_button = 2131231084;
    public static final int feeling4_button = 2131231085;
    public static final int feeling5_button = 2131231086;
    public static final int feeling_button = 2131231087;
    public static final int feeling_image = 2131231088;
    public static final int feeling_menu = 2131231089;
    public static final int footer_bar = 2131231093;
    public static final int forever = 2131231094;
    public static final int fragment_alarm_detail_setting = 2131231095;
    public static final int fragment_alarm_edit_setting = 2131231096;
    public static final int fragment_alarm_setting = 2131231097;
    public static final int fragment_calendar_cell_date_icon_image_view = 2131231098;
    public static final int fragment_calendar_cell_date_text_view = 2131231099;
    public static final int fragment_calendar_cell_icon_image_view = 2131231100;
    public static final int fragment_calendar_cell_icon_text_view = 2131231101;
    public static final int fragment_calendar_grid_view = 2131231102;
    public static final int fragment_calendar_time_base = 2131231103;
    /**
     * The seven calendar labels happen to be consecutive, from label_1 = 2131231104 through
     * label_7 = 2131231110. Nothing in this class enforces that run; it holds only because no
     * other name sorts between them.
     */
    public static final int fragment_calendar_view_label_1 = 2131231104;
    public static final int fragment_calendar_view_label_2 = 2131231105;
    public static final int fragment_calendar_view_label_3 = 2131231106;
    public static final int fragment_calendar_view_label_4 = 2131231107;
    public static final int fragment_calendar_view_label_5 = 2131231108;
    public static final int fragment_calendar_view_label_6 = 2131231109;
    public static final int fragment_calendar_view_label_7 = 2131231110;
    public static final int fragment_debug_help_server = 2131231111;
    public static final int fragment_debug_help_url = 2131231112;
    public static final int fragment_debug_pfapi_server = 2131231113;
    public static final int fragment_debug_webapi_url = 2131231114;
    public static final int fragment_debug_webpf_url = 2131231115;
    public static final int fragment_dialog_add_window_time = 2131231116;
    public static final int fragment_dialog_add_window_time_value = 2131231117;
    /**
     * numberpicker_0 to numberpicker_2 are consecutive (2131231118, 2131231119, 2131231120). The
     * suffixes are single digits, so ASCII order and numeric order agree here.
     */
    public static final int fragment_dialog_datepicker_numberpicker_0 = 2131231118;
    public static final int fragment_dialog_datepicker_numberpicker_1 = 2131231119;
    public static final int fragment_dialog_datepicker_numberpicker_2 = 2131231120;
    public static final int fragment_dialog_fat = 2131231121;
    public static final int fragment_dialog_fat_float = 2131231122;
    public static final int fragment_dialog_fat_long = 2131231123;
    public static final int fragment_dialog_height = 2131231124;
    public static final int fragment_dialog_height_float = 2131231125;
    public static final int fragment_dialog_height_long = 2131231126;
    public static final int fragment_dialog_height_unit = 2131231127;
    public static final int fragment_dialog_input_amount_numberpicker = 2131231128;
    /**
     * The suffixes 1, 10, 100 and 1000 are each a prefix of the next, so they sort in that order
     * and take 2131231129 to 2131231132. fragment_dialog_input_carolie_unit then follows at
     * 2131231133.
     */
    public static final int fragment_dialog_input_carolie_numberpicker_1 = 2131231129;
    public static final int fragment_dialog_input_carolie_numberpicker_10 = 2131231130;
    public static final int fragment_dialog_input_carolie_numberpicker_100 = 2131231131;
    public static final int fragment_dialog_input_carolie_numberpicker_1000 = 2131231132;
    public static final int fragment_dialog_input_carolie_unit = 2131231133;
    public static final int fragment_dialog_input_item_delete_message = 2131231134;
    public static final int fragment_dialog_input_item_delete_title = 2131231135;
    public static final int fragment_dialog_input_type_numberpicker = 2131231136;
    public static final int fragment_dialog_step = 2131231137;
    /**
     * The step suffixes 1 through 10000 also sort by prefix length, so fragment_dialog_step_1 =
     * 2131231138 and fragment_dialog_step_10000 = 2131231142. The bare fragment_dialog_step
     * (2131231137) precedes them, since a shorter name that is a prefix sorts first.
     */
    public static final int fragment_dialog_step_1 = 2131231138;
    public static final int fragment_dialog_step_10 = 2131231139;
    public static final int fragment_dialog_step_100 = 2131231140;
    public static final int fragment_dialog_step_1000 = 2131231141;
    public static final int fragment_dialog_step_10000 = 2131231142;
    public static final int fragment_dialog_twitter_edittext_message = 2131231143;
    public static final int fragment_dialog_twitter_imageview_screenshot = 2131231144;
    public static final int fragment_dialog_twitter_layout_account = 2131231145;
    public static final int fragment_dialog_twitter_layout_location = 2131231146;
    public static final int fragment_dialog_twitter_select_account_layout = 2131231147;
    public static final int fragment_dialog_twitter_spinner_location = 2131231148;
    public static final int fragment_dialog_twitter_textview_account = 2131231149;
    public static final int fragment_dialog_twitter_textview_charcount = 2131231150;
    public static final int fragment_dialog_weight = 2131231151;
    public static final int fragment_dialog_weight_float = 2131231152;
    public static final int fragment_dialog_weight_long = 2131231153;
    public static final int fragment_dialog_weight_unit = 2131231154;
    public static final int fragment_dialog_zone = 2131231155;
    public static final int fragment_dialog_zone_value = 2131231156;
    public static final int fragment_event_marker = 2131231157;
    public static final int fragment_event_marker_progressbar = 2131231158;
    public static final int fragment_firmupdate_progressbar = 2131231159;
    public static final int fragment_guidance = 2131231160;
    public static final int fragment_guidance_header = 2131231161;
    public static final int fragment_hrtrend_navi_menu_button = 2131231162;
    public static final int fragment_hrtrend_navi_title = 2131231163;
    public static final int fragment_hrtrend_period_selector_view = 2131231164;
    public static final int fragment_hrtrend_progressbar = 2131231165;
    public static final int fragment_hrtrend_time_base_view = 2131231166;
    public static final int fragment_hrtrend_trend_graph = 2131231167;
    public static final int fragment_information = 2131231168;
    public static final int fragment_input = 2131231169;
    public static final int fragment_input_layout_body = 2131231170;
    public static final int fragment_input_layout_input_panel = 2131231171;
    public static final int fragment_input_meal_graph = 2131231172;
    public static final int fragment_input_meal_imageview_add = 2131231173;
    public static final int fragment_input_meal_listitem = 2131231174;
    public static final int fragment_input_meal_listrow_amount = 2131231175;
    public static final int fragment_input_meal_listrow_carolie_in = 2131231176;
    public static final int fragment_input_meal_listrow_check = 2131231177;
    public static final int fragment_input_meal_listrow_delete = 2131231178;
    public static final int fragment_input_meal_listrow_separator = 2131231179;
    public static final int fragment_input_meal_listrow_start_time = 2131231180;
    public static final int fragment_input_meal_listrow_type = 2131231181;
    public static final int fragment_input_meal_listview_editlist = 2131231182;
    public static final int fragment_input_meal_period_selector = 2131231183;
    public static final int fragment_input_meal_textw__debug_id = 2131231184;
    public static final int fragment_input_meal_time_base = 2131231185;
    public static final int fragment_input_panel_meal_amount = 2131231186;
    public static final int fragment_input_panel_meal_type = 2131231187;
    public static final int fragment_input_scrollview = 2131231188;
    public static final int fragment_input_sleep_graph = 2131231189;
    public static final int fragment_input_sleep_imageview_add = 2131231190;
    public static final int fragment_input_sleep_listitem = 2131231191;
    public static final int fragment_input_sleep_listrow_check = 2131231192;
    public static final int fragment_input_sleep_listrow_delete = 2131231193;
    public static final int fragment_input_sleep_listrow_separator = 2131231194;
    public static final int fragment_input_sleep_listrow_sleep = 2131231195;
    public static final int fragment_input_sleep_listrow_sleep_date = 2131231196;
    public static final int fragment_input_sleep_listrow_wakeup = 2131231197;
    public static final int fragment_input_sleep_listrow_wakeup_date = 2131231198;
    public static final int fragment_input_sleep_listview_editlist = 2131231199;
    public static final int fragment_input_sleep_period_selector = 2131231200;
    public static final int fragment_input_sleep_time_base = 2131231201;
    /**
     * button_next (2131231202) comes before button_prev (2131231203) because 'n' sorts before 'p'.
     * The pair's numeric order follows the names, not any on-screen order.
     */
    public static final int fragment_input_time_base_button_next = 2131231202;
    public static final int fragment_input_time_base_button_prev = 2131231203;
    public static final int fragment_input_time_base_textview_date_label = 2131231204;
    public static final int fragment_input_time_base_textview_today = 2131231205;
    public static final int fragment_input_weight_graph = 2131231206;
    public static final int fragment_input_weight_imageview_add = 2131231207;
    public static final int fragment_input_weight_listitem = 2131231208;
    public static final int fragment_input_weight_listrow_check = 2131231209;
    public static final int fragment_input_weight_listrow_date = 2131231210;
    public static final int fragment_input_weight_listrow_delete = 2131231211;
    public static final int fragment_input_weight_listrow_fat = 2131231212;
    public static final int fragment_input_weight_listrow_goal = 2131231213;
    public static final int fragment_input_weight_listrow_separator = 2131231214;
    public static final int fragment_input_weight_listrow_weight = 2131231215;
    public static final int fragment_input_weight_listrow_weight_unit = 2131231216;
    public static final int fragment_input_weight_listview_editlist = 2131231217;
    public static final int fragment_input_weight_period_selector = 2131231218;
    public static final int fragment_input_weight_time_base = 2131231219;
    public static final int fragment_language_etc_setting = 2131231220;
    public static final int fragment_license = 2131231221;
    public static final int fragment_login_signup = 2131231222;
    public static final int fragment_mail_setting = 2131231223;
    public static final int fragment_meter_graph = 2131231224;
    public static final int fragment_meter_graph_detaildata = 2131231225;
    public static final int fragment_meter_realtime_heart_rate_drawer = 2131231226;
    public static final int fragment_network_progressbar = 2131231227;
    public static final int fragment_pairing_success_framelayout = 2131231228;
    public static final int fragment_profile_setting = 2131231229;
    public static final int fragment_select_sns_textview_facebook = 2131231230;
    public static final int fragment_select_sns_textview_twitter = 2131231231;
    public static final int fragment_setting_base = 2131231232;
    public static final int fragment_setting_cooperation_webview = 2131231233;
    public static final int fragment_settings = 2131231234;
    public static final int fragment_splash = 2131231235;
    public static final int fragment_tutorial_button = 2131231236;
    public static final int fragment_tutorial_viewPager = 2131231237;
    public static final int fragment_twitter_select_account_list_item_button_delete = 2131231238;
    public static final int fragment_twitter_select_account_list_item_checkbox_check = 2131231239;
    public static final int fragment_twitter_select_account_list_item_imageview_image = 2131231240;
    public static final int fragment_twitter_select_account_list_item_textview_username = 2131231241;
    public static final int fragment_workout_log_heartrate_aerobic_zone_text_view = 2131231242;
    public static final int fragment_workout_log_heartrate_anaerobic_zone_text_view = 2131231243;
    public static final int fragment_workout_log_heartrate_average_text_view = 2131231244;
    public static final int fragment_workout_log_heartrate_berow_zone_text_view = 2131231245;
    public static final int fragment_workout_log_heartrate_calories_text_view = 2131231246;
    public static final int fragment_workout_log_heartrate_calories_unit_text_view = 2131231247;
    public static final int fragment_workout_log_heartrate_distance_text_view = 2131231248;
    public static final int fragment_workout_log_heartrate_distance_unit_text_view = 2131231249;
    public static final int fragment_workout_log_heartrate_fat_burning_zone_text_view = 2131231250;
    public static final int fragment_workout_log_heartrate_graph_expansion_image_button = 2131231251;
    public static final int fragment_workout_log_heartrate_graph_reduction_image_button = 2131231252;
    public static final int fragment_workout_log_heartrate_graph_zoom_button_linear_layout = 2131231253;
    public static final int fragment_workout_log_heartrate_graph_zoom_image_button = 2131231254;
    public static final int fragment_workout_log_heartrate_heartrate_graph_view = 2131231255;
    public static final int fragment_workout_log_heartrate_max_text_view = 2131231256;
    public static final int fragment_workout_log_heartrate_maximum_zone_text_view = 2131231257;
    public static final int fragment_workout_log_heartrate_measure_duration_text_view = 2131231258;
    public static final int fragment_workout_log_heartrate_steps_text_view = 2131231259;
    public static final int fragment_workout_log_heartrate_value_linear_layout = 2131231260;
    public static final int fragment_workout_log_heartrate_workout_type_image_button = 2131231261;
    public static final int fragment_workout_log_heartrate_zone_table_layout = 2131231262;
    public static final int fragment_workout_log_list_cell_bar_graph_view = 2131231263;
    public static final int fragment_workout_log_list_cell_calorie_text_view = 2131231264;
    public static final int fragment_workout_log_list_cell_calorie_unit_text_view = 2131231265;
    public static final int fragment_workout_log_list_cell_day_of_date_text_view = 2131231266;
    public static final int fragment_workout_log_list_cell_distance_text_view = 2131231267;
    public static final int fragment_workout_log_list_cell_distance_unit_text_view = 2131231268;
    public static final int fragment_workout_log_list_cell_icon_image_view = 2131231269;
    public static final int fragment_workout_log_list_cell_max_text_view = 2131231270;
    public static final int fragment_workout_log_list_cell_measure_duration_text_view = 2131231271;
    public static final int fragment_workout_log_list_cell_start_date_text_view = 2131231272;
    public static final int fragment_workout_log_list_cell_start_time_text_view = 2131231273;
    public static final int fragment_workout_log_list_cell_step_text_view = 2131231274;
    public static final int fragment_workout_log_list_cell_unit_text_view = 2131231275;
    public static final int fragment_workout_log_list_data_none_text_view = 2131231276;
    public static final int fragment_workout_log_list_list_view = 2131231277;
    public static final int fragment_workout_log_main_body_layout = 2131231278;
    public static final int fragment_workout_log_main_progressbar = 2131231279;
    public static final int fragment_workout_log_main_top_bar_layout = 2131231280;
    public static final int fragment_workout_log_navbar_arrow_left_button = 2131231281;
    public static final int fragment_workout_log_navbar_arrow_right_button = 2131231282;
    public static final int fragment_workout_log_navbar_left_button = 2131231283;
    public static final int fragment_workout_log_navbar_right_button = 2131231284;
    public static final int fragment_workout_log_navbar_title = 2131231285;
    public static final int fragment_wrist_band_setting = 2131231286;
    public static final int frameLayoutProfilePicture = 2131231287;
    public static final int frameLayoutProfilePictureDelete = 2131231288;
    public static final int frameLayout_meter_realtime_heart_rate_counter = 2131231289;
    public static final int goto_main = 2131231291;
    public static final int group_divider = 2131231292;
    public static final int guidance = 2131231294;
    public static final int guidanceAdviceMail = 2131231295;
    public static final int guidanceNotificationMail = 2131231296;
    /**
     * guidance_page_1 to guidance_page_6 span 2131231297 to 2131231302. guidance_pager
     * (2131231303) comes right after, since '_' (95) sorts before 'r' (114).
     */
    public static final int guidance_page_1 = 2131231297;
    public static final int guidance_page_2 = 2131231298;
    public static final int guidance_page_3 = 2131231299;
    public static final int guidance_page_4 = 2131231300;
    public static final int guidance_page_5 = 2131231301;
    public static final int guidance_page_6 = 2131231302;
    public static final int guidance_pager = 2131231303;
    /**
     * guidance_web_page (2131231304) has no suffix, so it sorts, and is numbered, just before
     * guidance_web_page_1 (2131231305). Its numbered siblings run up to guidance_web_page_6 at
     * 2131231310.
     */
    public static final int guidance_web_page = 2131231304;
    public static final int guidance_web_page_1 = 2131231305;
    public static final int guidance_web_page_2 = 2131231306;
    public static final int guidance_web_page_3 = 2131231307;
    public static final int guidance_web_page_4 = 2131231308;
    public static final int guidance_web_page_5 = 2131231309;
    public static final int guidance_web_page_6 = 2131231310;
    public static final int heartrate_popup_textview_bmp_unit = 2131231316;
    public static final int heartrate_popup_textview_bmp_value = 2131231317;
    public static final int heartrate_popup_textview_time = 2131231318;
    public static final int help_fragment = 2131231319;
    public static final int help_link = 2131231320;
    public static final int help_web = 2131231321;
    public static final int home = 2131231322;
    public static final int horizontal_rule = 2131231327;
    public static final int hrTrend = 2131231328;
    public static final int icon = 2131231331;
    public static final int icon_group = 2131231333;
    public static final int image = 2131231336;
    public static final int imageDescription = 2131231337;
    /**
     * Digit suffixes sort as text, not as numbers. imageView1 = 2131231338 and imageView11 =
     * 2131231339, so imageView2 = 2131231340 is imageView1 + 2, and imageView8 (2131231345)
     * directly follows imageView6 (2131231344).
     */
    public static final int imageView1 = 2131231338;
    public static final int imageView11 = 2131231339;
    public static final int imageView2 = 2131231340;
    public static final int imageView3 = 2131231341;
    public static final int imageView4 = 2131231342;
    public static final int imageView5 = 2131231343;
    public static final int imageView6 = 2131231344;
    public static final int imageView8 = 2131231345;
    public static final int imageViewBattery = 2131231346;
    public static final int imageViewBgLogo = 2131231347;
    public static final int imageViewBgPhoto = 2131231348;
    public static final int imageViewLine = 2131231349;
    public static final int imageViewProfilePicture = 2131231350;
    public static final int imageViewSettingSynchronizedTitle = 2131231351;
    public static final int imageView_account = 2131231352;
    public static final int imageView_environment = 2131231353;
    public static final int imageView_logout = 2131231354;
    public static final int imageView_mail = 2131231355;
    public static final int imageView_pairing = 2131231356;
    public static final int imageView_profile = 2131231357;
    public static final int imageView_target = 2131231358;
    public static final int image_base_firmupdate_new = 2131231359;
    public static final int image_base_information_menu = 2131231360;
    public static final int image_base_settings_menu = 2131231361;
    public static final int image_firmupdate = 2131231362;
    public static final int image_firmupdate_new = 2131231363;
    public static final int image_infomation_new = 2131231364;
    public static final int image_wristband = 2131231365;
    /**
     * immersive_mode_back_button is 2131231380 while image_wristband just before it is 2131231365.
     * Alphabetic adjacency can therefore hide a jump of fifteen values.
     */
    public static final int immersive_mode_back_button = 2131231380;
    public static final int immersive_mode_calender_button = 2131231381;
    public static final int info = 2131231382;
    public static final int italic = 2131231383;
    public static final int large = 2131231385;
    public static final int layout_calorie_target = 2131231386;
    public static final int layout_exercise_target = 2131231389;
    public static final int layout_step_target = 2131231392;
    public static final int left = 2131231393;
    public static final int line1 = 2131231396;
    public static final int line3 = 2131231397;
    public static final int linearLayout1 = 2131231398;
    public static final int linearLayoutNotifications = 2131231399;
    public static final int linearlayout_fragment_settings = 2131231400;
    public static final int link = 2131231401;
    public static final int link_bar = 2131231402;
    public static final int listMode = 2131231404;
    public static final int listViewAlarm = 2131231405;
    public static final int listViewAlarmRepeat = 2131231406;
    public static final int listViewButtons = 2131231407;
    public static final int listViewLanguage = 2131231408;
    public static final int list_item = 2131231411;
    public static final int login_button = 2131231412;
    public static final int mainapp_meter_graph_graph = 2131231417;
    public static final int mainapp_meter_graph_graph_and_progressbar_wrap = 2131231418;
    public static final int mainapp_meter_graph_graph_progressbar = 2131231419;
    public static final int mainform = 2131231420;
    public static final int map_area = 2131231422;
    public static final int map_none = 2131231423;
    public static final int map_none_text = 2131231424;
    public static final int media_actions = 2131231425;
    public static final int memo_button = 2131231426;
    public static final int memo_fragment = 2131231427;
    public static final int memo_icon = 2131231428;
    public static final int memo_text = 2131231429;
    public static final int message = 2131231438;
    public static final int meter = 2131231439;
    public static final int meter_arrow_left_button = 2131231440;
    public static final int meter_arrow_left_button_dark = 2131231441;
    public static final int meter_arrow_right_button = 2131231442;
    public static final int meter_arrow_right_button_dark = 2131231443;
    public static final int meter_graph_detaildata_and_graph_wrap = 2131231444;
    public static final int meter_graph_detaildata_calorie_active = 2131231445;
    public static final int meter_graph_detaildata_calorie_active_unit = 2131231446;
    public static final int meter_graph_detaildata_calorie_out_burn = 2131231447;
    public static final int meter_graph_detaildata_calorie_out_burn_unit = 2131231448;
    public static final int meter_graph_detaildata_calorie_resting = 2131231449;
    public static final int meter_graph_detaildata_calorie_resting_unit = 2131231450;
    public static final int meter_graph_detaildata_calorie_taken = 2131231451;
    public static final int meter_graph_detaildata_calorie_taken_unit = 2131231452;
    public static final int meter_graph_detaildata_exercise_above = 2131231453;
    public static final int meter_graph_detaildata_exercise_below = 2131231454;
    public static final int meter_graph_detaildata_exercise_detail_aerobic = 2131231455;
    public static final int meter_graph_detaildata_exercise_detail_below = 2131231456;
    public static final int meter_graph_detaildata_exercise_detail_fatburn = 2131231457;
    public static final int meter_graph_detaildata_exercise_detail_maximum = 2131231458;
    public static final int meter_graph_detaildata_exercise_detail_unaerobic = 2131231459;
    public static final int meter_graph_detaildata_exercise_zone = 2131231460;
    public static final int meter_graph_detaildata_sleep_quiet = 2131231461;
    public static final int meter_graph_detaildata_sleep_restless = 2131231462;
    public static final int meter_graph_detaildata_step_distance = 2131231463;
    public static final int meter_graph_detaildata_step_distance_unit = 2131231464;
    public static final int meter_graph_detaildata_stress_excite_time = 2131231465;
    public static final int meter_graph_detaildata_stress_excite_title = 2131231466;
    public static final int meter_graph_detaildata_stress_relax_time = 2131231467;
    public static final int meter_graph_detaildata_stress_relax_title = 2131231468;
    public static final int meter_graph_detaildata_wrap = 2131231469;
    public static final int meter_graph_error_debug_text = 2131231470;
    public static final int meter_graph_exercise_side_button = 2131231471;
    public static final int meter_graph_guide = 2131231472;
    public static final int meter_graph_guide_wrap = 2131231473;
    public static final int meter_graph_input_button = 2131231474;
    public static final int meter_graph_layout_body = 2131231475;
    public static final int meter_graph_operation_layer = 2131231476;
    public static final int meter_graph_period_selector = 2131231477;
    public static final int meter_graph_progressbar_base = 2131231478;
    public static final int meter_graph_reload_button_layout_base = 2131231479;
    public static final int meter_graph_reload_debug_text = 2131231480;
    public static final int meter_graph_show_meter_button = 2131231481;
    public static final int meter_graph_show_meter_cursor_image_view = 2131231482;
    public static final int meter_graph_show_meter_graph_button = 2131231483;
    public static final int meter_graph_show_meter_graph_cursor_image_view = 2131231484;
    public static final int meter_graph_show_real_time_hr_button = 2131231485;
    public static final int meter_graph_sns_button = 2131231486;
    public static final int meter_graph_top_bar_layout_base = 2131231487;
    public static final int meter_graph_wrap = 2131231488;
    public static final int meter_group = 2131231489;
    public static final int meter_navi_bar_progressbar = 2131231490;
    public static final int meter_navibar = 2131231491;
    public static final int meter_navibar_background = 2131231492;
    public static final int meter_navivar_title_text = 2131231493;
    public static final int meter_realtime_heart_rate = 2131231494;
    public static final int meter_realtime_heart_rate_background = 2131231495;
    public static final int meter_realtime_heart_rate_drawer = 2131231496;
    public static final int meter_realtime_heart_rate_drawer_liner = 2131231497;
    public static final int meter_realtime_heart_rate_heartrate_graph_view = 2131231498;
    public static final int multiply = 2131231503;
    public static final int nav_bar = 2131231504;
    public static final int nav_title = 2131231505;
    public static final int navbar = 2131231506;
    public static final int navbar_left_button = 2131231507;
    public static final int navbar_right_button = 2131231508;
    public static final int new_password = 2131231510;
    public static final int nextButton = 2131231511;
    public static final int next_date_button = 2131231512;
    public static final int nickname = 2131231513;
    public static final int none = 2131231514;
    public static final int normal = 2131231515;
    public static final int notification_background = 2131231516;
    public static final int notification_main_column = 2131231517;
    public static final int notification_main_column_container = 2131231518;
    public static final int number_picker_hour = 2131231520;
    public static final int number_picker_layout_tense_front = 2131231521;
    public static final int number_picker_layout_tense_rear = 2131231522;
    public static final int number_picker_minute = 2131231523;
    public static final int number_picker_tense_front = 2131231524;
    public static final int number_picker_tense_rear = 2131231525;
    public static final int ok = 2131231530;
    public static final int overlay_status = 2131231531;
    public static final int pageControl1 = 2131231532;
    public static final int pageControl2 = 2131231533;
    public static final int page_red_title = 2131231535;
    public static final int page_title = 2131231536;
    public static final int pairing = 2131231538;
    public static final int pairing_activation_check_number = 2131231539;
    public static final int pairing_fail_detail = 2131231540;
    public static final int parentPanel = 2131231541;
    public static final int picker_subtitle = 2131231547;
    public static final int postPhotoButton = 2131231548;
    public static final int prev_date_button = 2131231549;
    /**
     * progressBar (2131231550), progressBar1 (2131231551) and progressBarBattery (2131231552) are
     * three separate IDs. A shared prefix gives them nearby numbers but no shared meaning in the
     * code.
     */
    public static final int progressBar = 2131231550;
    public static final int progressBar1 = 2131231551;
    public static final int progressBarBattery = 2131231552;
    public static final int progress_circle = 2131231553;
    public static final int progress_circular = 2131231554;
    public static final int progress_horizontal = 2131231555;
    public static final int ps100_image = 2131231557;
    /**
     * ps500_1of2 (2131231558) comes before ps500_1of2_back_button (2131231559) because a name
     * sorts ahead of any longer name it prefixes.
     */
    public static final int ps500_1of2 = 2131231558;
    public static final int ps500_1of2_back_button = 2131231559;
    public static final int ps500_1of2_device = 2131231560;
    public static final int ps500_1of2_next_button = 2131231561;
    public static final int ps500_1of2_photo = 2131231562;
    public static final int ps500_1of3_back_button = 2131231563;
    public static final int ps500_1of3_device = 2131231564;
    public static final int ps500_1of3_next_button = 2131231565;
    public static final int ps500_2of2 = 2131231566;
    public static final int ps500_2of2_back_button = 2131231567;
    public static final int ps500_2of2_next_button = 2131231568;
    public static final int ps500_2of3_back_button = 2131231569;
    public static final int ps500_2of3_next_button = 2131231570;
    public static final int ps500_3of3_back_button = 2131231571;
    public static final int ps500_3of3_next_button = 2131231572;
    public static final int ps500_image = 2131231573;
    /**
     * The ps600 back and next pairs alternate by step, from 1of4_back = 2131231574 to 4of4_next =
     * 2131231581, because "back" sorts before "next" within each step.
     */
    public static final int ps600_1of4_back_button = 2131231574;
    public static final int ps600_1of4_next_button = 2131231575;
    public static final int ps600_2of4_back_button = 2131231576;
    public static final int ps600_2of4_next_button = 2131231577;
    public static final int ps600_3of4_back_button = 2131231578;
    public static final int ps600_3of4_next_button = 2131231579;
    public static final int ps600_4of4_back_button = 2131231580;
    public static final int ps600_4of4_next_button = 2131231581;
    public static final int ps_image = 2131231582;
    public static final int pulse = 2131231583;
    public static final int pulse_unit = 2131231584;
    public static final int radio = 2131231585;
    public static final int realtime_heart_rate_stop_watch_button = 2131231587;
    public static final int realtime_heart_rate_time_text = 2131231588;
    public static final int register_button = 2131231589;
    public static final int right = 2131231590;
    public static final int right_icon = 2131231592;
    public static final int right_side = 2131231593;
    public static final int rt_heartrate_average_text = 2131231594;
    public static final int rt_heartrate_average_unit_text = 2131231595;
    public static final int rt_heartrate_calorie_text = 2131231596;
    public static final int rt_heartrate_calorie_unit_text = 2131231597;
    public static final int screen = 2131231599;
    public static final int scrollIndicatorDown = 2131231601;
    public static final int scrollIndicatorUp = 2131231602;
    public static final int scrollView = 2131231603;
    public static final int scrollView1 = 2131231604;
    public static final int scrollView_settings = 2131231605;
    public static final int scroll_list = 2131231606;
    public static final int scroll_log = 2131231607;
    public static final int searchArea = 2131231609;
    public static final int search_badge = 2131231610;
    public static final int search_bar = 2131231611;
    public static final int search_button = 2131231612;
    public static final int search_close_btn = 2131231613;
    public static final int search_edit_frame = 2131231614;
    public static final int search_go_btn = 2131231615;
    public static final int search_mag_icon = 2131231616;
    public static final int search_plate = 2131231617;
    public static final int search_src_text = 2131231618;
    public static final int search_voice_btn = 2131231619;
    public static final int seekBarFatBurningSlider = 2131231620;
    public static final int select_dialog_listview = 2131231621;
    public static final int select_ps100 = 2131231622;
    public static final int select_ps500 = 2131231623;
    public static final int select_ps600 = 2131231624;
    public static final int sendmail = 2131231625;
    public static final int settings = 2131231626;
    public static final int settings_help_menu_button = 2131231627;
    public static final int settings_information_menu_button = 2131231628;
    public static final int share_button = 2131231629;
    public static final int shortcut = 2131231630;
    public static final int skip = 2131231635;
    public static final int skipArea = 2131231636;
    public static final int small = 2131231638;
    public static final int spacer = 2131231640;
    public static final int spinner_country = 2131231641;
    public static final int spinner_debug_show_error_offset = 2131231642;
    public static final int split_action_bar = 2131231643;
    public static final int src_atop = 2131231644;
    public static final int src_in = 2131231645;
    public static final int src_over = 2131231646;
    public static final int start = 2131231648;
    public static final int static_arrow_right = 2131231649;
    public static final int status_bar_latest_event_content = 2131231650;
    public static final int step = 2131231651;
    public static final int step_target = 2131231652;
    public static final int stop_button = 2131231653;
    public static final int subViewArea = 2131231654;
    public static final int submenuarrow = 2131231655;
    public static final int submit_area = 2131231656;
    public static final int switchAdviceMail = 2131231658;
    public static final int switchMail = 2131231659;
    public static final int switchNotificationMail = 2131231660;
    public static final int switchOnOff = 2131231661;
    public static final int switchPhone = 2131231662;
    public static final int switchSchedule = 2131231663;
    public static final int switchSleepEdit = 2131231664;
    public static final int switchTimeFormat = 2131231665;
    public static final int switchVibration = 2131231666;
    public static final int tabMode = 2131231667;
    public static final int tableLayoutAdviceMail = 2131231668;
    public static final int tableNewSettingMenu = 2131231669;
    /**
     * tableRow1 to tableRow4 take 2131231670 to 2131231673. tableRow400to500Space (2131231674)
     * sorts after "4", so tableRow5 is 2131231675, not tableRow4 + 1.
     */
    public static final int tableRow1 = 2131231670;
    public static final int tableRow2 = 2131231671;
    public static final int tableRow3 = 2131231672;
    public static final int tableRow4 = 2131231673;
    public static final int tableRow400to500Space = 2131231674;
    public static final int tableRow5 = 2131231675;
    public static final int tableRow500ToButtonSpace = 2131231676;
    /**
     * tableRowAdviceMail (2131231677) follows the digit-suffixed rows because 'A' (65) sorts after
     * every digit. Capitalised suffixes come after numbered ones within the tableRow family.
     */
    public static final int tableRowAdviceMail = 2131231677;
    public static final int tableRowAlarm = 2131231678;
    public static final int tableRowAlarmAddWindowTime = 2131231679;
    public static final int tableRowAlarmRepeat = 2131231680;
    public static final int tableRowAlarmTime = 2131231681;
    public static final int tableRowArriveAfterDepartDaytime = 2131231682;
    public static final int tableRowAwake = 2131231683;
    public static final int tableRowBirthday = 2131231684;
    public static final int tableRowCompaireResult = 2131231685;
    public static final int tableRowCountStartDate = 2131231686;
    public static final int tableRowCurrentFat = 2131231687;
    public static final int tableRowCurrentWeit = 2131231688;
    public static final int tableRowDateAlreadyExists = 2131231689;
    public static final int tableRowDebug = 2131231690;
    public static final int tableRowEmailAddress = 2131231691;
    public static final int tableRowEnpty = 2131231692;
    public static final int tableRowErrorLowTemparature = 2131231693;
    public static final int tableRowErrorOtherError = 2131231694;
    public static final int tableRowEtc = 2131231695;
    public static final int tableRowEventMarker = 2131231696;
    public static final int tableRowFatBurningSlider = 2131231697;
    public static final int tableRowFirmware = 2131231698;
    public static final int tableRowFirmwareSerial = 2131231699;
    public static final int tableRowFirmwareVersion = 2131231700;
    public static final int tableRowGender = 2131231701;
    public static final int tableRowGoalFat = 2131231702;
    public static final int tableRowGoalPeriod = 2131231703;
    public static final int tableRowGoalWeit = 2131231704;
    public static final int tableRowHRMeasureAndEstrangeError = 2131231705;
    public static final int tableRowHRTrend = 2131231706;
    public static final int tableRowHeartRateMaximum = 2131231707;
    public static final int tableRowHeight = 2131231708;
    public static final int tableRowHelp = 2131231709;
    public static final int tableRowInformation = 2131231710;
    public static final int tableRowInformationAbout = 2131231711;
    public static final int tableRowInformationLicense = 2131231712;
    public static final int tableRowInformationNews = 2131231713;
    public static final int tableRowInformationOpenLicense = 2131231714;
    public static final int tableRowInformationPrivacy = 2131231715;
    public static final int tableRowInformationZone = 2131231716;
    public static final int tableRowInternalFailedError = 2131231717;
    public static final int tableRowInternalServerError = 2131231718;
    public static final int tableRowInvalidDate = 2131231719;
    public static final int tableRowInvalidEndDate = 2131231720;
    public static final int tableRowInvalidStartDate = 2131231721;
    public static final int tableRowLanguage = 2131231722;
    public static final int tableRowLastUpdate = 2131231723;
    public static final int tableRowLed = 2131231724;
    public static final int tableRowLicense = 2131231725;
    public static final int tableRowMail = 2131231726;
    public static final int tableRowMeter = 2131231727;
    public static final int tableRowNetworkFailedError = 2131231728;
    public static final int tableRowNickName = 2131231729;
    public static final int tableRowNoticeTiming = 2131231730;
    public static final int tableRowNotificationMail = 2131231731;
    public static final int tableRowOnOff = 2131231732;
    public static final int tableRowParseError = 2131231733;
    public static final int tableRowPassword = 2131231734;
    public static final int tableRowPhone = 2131231735;
    public static final int tableRowPrivacy = 2131231736;
    public static final int tableRowResourceDuplicated = 2131231737;
    public static final int tableRowSchedule = 2131231738;
    public static final int tableRowServerailedError = 2131231739;
    public static final int tableRowSleep = 2131231740;
    public static final int tableRowSpace = 2131231741;
    public static final int tableRowStatus500 = 2131231742;
    public static final int tableRowStatusCode400 = 2131231743;
    public static final int tableRowStatusCode500 = 2131231744;
    public static final int tableRowSummeryandcache = 2131231745;
    public static final int tableRowTargetConsume = 2131231746;
    public static final int tableRowTargetFatBurning = 2131231747;
    public static final int tableRowTargetStep = 2131231748;
    public static final int tableRowTargetTake = 2131231749;
    public static final int tableRowTense = 2131231750;
    public static final int tableRowUnder500StatusSpace = 2131231751;
    public static final int tableRowUnderStatusCode500 = 2131231752;
    public static final int tableRowUnit = 2131231753;
    public static final int tableRowValidationError = 2131231754;
    public static final int tableRowVibration = 2131231755;
    public static final int tableRowWorkOutLog = 2131231756;
    /**
     * tableRow_account (2131231757) sorts after all the tableRowX names with a capital X, because
     * '_' (95) falls between the uppercase and lowercase letters in ASCII.
     */
    public static final int tableRow_account = 2131231757;
    public static final int tableRow_cooperation = 2131231758;
    public static final int tableRow_device = 2131231759;
    public static final int tableRow_environment = 2131231760;
    public static final int tableRow_logout = 2131231761;
    public static final int tableRow_mail = 2131231762;
    public static final int tableRow_pairing = 2131231763;
    public static final int tableRow_profile = 2131231764;
    public static final int tableRow_target = 2131231765;
    public static final int tag_transition_group = 2131231766;
    public static final int tag_unhandled_key_event_manager = 2131231767;
    public static final int tag_unhandled_key_listeners = 2131231768;
    public static final int target_date = 2131231769;
    public static final int target_reach_mask = 2131231770;
    public static final int tebleLayoutNews = 2131231771;
    public static final int text = 2131231773;
    public static final int text2 = 2131231774;
    public static final int text3 = 2131231775;
    public static final int textFirmwareArrow = 2131231776;
    public static final int textFirmwareLabel = 2131231777;
    public static final int textProgressArea = 2131231778;
    public static final int textSpacerNoButtons = 2131231779;
    public static final int textSpacerNoTitle = 2131231780;
    public static final int textTitle = 2131231781;
    public static final int textUnsentDataCount = 2131231782;
    public static final int textUnsentDataCountDate = 2131231783;
    public static final int textView = 2131231784;
    /**
     * textView1 is 2131231785 and textView14 is 2131231786, so textView2 is 2131231787.
     * textView400to500Space (2131231790) then sits between textView4 and textView5, just as it
     * does for tableRow.
     */
    public static final int textView1 = 2131231785;
    public static final int textView14 = 2131231786;
    public static final int textView2 = 2131231787;
    public static final int textView3 = 2131231788;
    public static final int textView4 = 2131231789;
    public static final int textView400to500Space = 2131231790;
    public static final int textView5 = 2131231791;
    public static final int textView500ToButtonSpace = 2131231792;
    public static final int textView6 = 2131231793;
    public static final int textView7 = 2131231794;
    public static final int textViewAccessToken = 2131231795;
    public static final int textViewAccessTokenFailure = 2131231796;
    public static final int textViewAlarm = 2131231797;
    public static final int textViewAlarmAddWindowTime = 2131231798;
    public static final int textViewAlarmEnable = 2131231799;
    public static final int textViewAlarmRepeat = 2131231800;
    public static final int textViewAlarmRepeatSettingItem = 2131231801;
    public static final int textViewAlarmTime = 2131231802;
    public static final int textViewArriveAfterDepartDaytime = 2131231803;
    public static final int textViewArriveAfterDepartDaytimeCount = 2131231804;
    public static final int textViewBattery = 2131231805;
    public static final int textViewBatteryValue = 2131231806;
    public static final int textViewBirthday = 2131231807;
    public static final int textViewBleEventCode = 2131231808;
    public static final int textViewCompaireDate = 2131231809;
    public static final int textViewCompaireResult = 2131231810;
    public static final int textViewCompaireResultDate = 2131231811;
    public static final int textViewCompaireResultText = 2131231812;
    public static final int textViewCountDate = 2131231813;
    public static final int textViewCountStartDate = 2131231814;
    public static final int textViewCurrentFat = 2131231815;
    public static final int textViewCurrentWeight = 2131231816;
    public static final int textViewDateAlreadyExists = 2131231817;
    public static final int textViewDateAlreadyExistsCount = 2131231818;
    public static final int textViewEnpty = 2131231819;
    public static final int textViewErrorLowTemparature = 2131231820;
    public static final int textViewErrorOtherError = 2131231821;
    public static final int textViewFatBurningZone = 2131231822;
    public static final int textViewFileName = 2131231823;
    public static final int textViewFirmwareSerial = 2131231824;
    public static final int textViewFirmwareSpace = 2131231825;
    public static final int textViewFirmwareVersion = 2131231826;
    public static final int textViewGender = 2131231827;
    public static final int textViewGoalFat = 2131231828;
    public static final int textViewGoalWeight = 2131231829;
    public static final int textViewHRMeasureAndEstrange = 2131231830;
    public static final int textViewHRMeasureAndEstrangeCount = 2131231831;
    public static final int textViewHeartRateMaximum = 2131231832;
    public static final int textViewHeight = 2131231833;
    public static final int textViewInfoationHelper = 2131231834;
    public static final int textViewInformationZone = 2131231835;
    public static final int textViewInternalFailed = 2131231836;
    public static final int textViewInternalFailedCount = 2131231837;
    public static final int textViewInternalServerError = 2131231838;
    public static final int textViewInternalServerErrorCount = 2131231839;
    public static final int textViewInvalidDate = 2131231840;
    public static final int textViewInvalidDateCount = 2131231841;
    public static final int textViewInvalidEndCount = 2131231842;
    public static final int textViewInvalidEndDate = 2131231843;
    public static final int textViewInvalidStartDate = 2131231844;
    public static final int textViewInvalidStartDateCount = 2131231845;
    public static final int textViewLanguage = 2131231846;
    public static final int textViewLanguageSettingItem = 2131231847;
    public static final int textViewLastUpdate = 2131231848;
    public static final int textViewLed = 2131231849;
    public static final int textViewListItem = 2131231850;
    public static final int textViewLoginId = 2131231851;
    public static final int textViewLoginIdCurrent = 2131231852;
    public static final int textViewNetworkFailed = 2131231853;
    public static final int textViewNetworkFailedCount = 2131231854;
    public static final int textViewNews = 2131231855;
    public static final int textViewNewsSpace = 2131231856;
    public static final int textViewNewsTitle = 2131231857;
    public static final int textViewNickName = 2131231858;
    public static final int textViewNickNameLabel = 2131231859;
    public static final int textViewNoticeTiming = 2131231860;
    public static final int textViewNotificationAccess = 2131231861;
    public static final int textViewNotificationLink = 2131231862;
    public static final int textViewOtherError = 2131231863;
    public static final int textViewOtherErrorCount = 2131231864;
    public static final int textViewParseError = 2131231865;
    public static final int textViewParseErrorCount = 2131231866;
    public static final int textViewPassword = 2131231867;
    public static final int textViewResourceDuplicated = 2131231868;
    public static final int textViewResourceDuplicatedCount = 2131231869;
    public static final int textViewServerailed = 2131231870;
    public static final int textViewServerailedCount = 2131231871;
    public static final int textViewSettingSynchronizedTitle = 2131231872;
    public static final int textViewSleep = 2131231873;
    public static final int textViewSleepEditAwake = 2131231874;
    public static final int textViewSleepEditSleep = 2131231875;
    public static final int textViewSpace = 2131231876;
    public static final int textViewStatusCode400 = 2131231877;
    public static final int textViewStatusCode500 = 2131231878;
    public static final int textViewStep1 = 2131231879;
    public static final int textViewStep2 = 2131231880;
    public static final int textViewStep3 = 2131231881;
    public static final int textViewTargetConsume = 2131231882;
    public static final int textViewTargetDistance = 2131231883;
    public static final int textViewTargetFatBurning = 2131231884;
    public static final int textViewTargetStep = 2131231885;
    public static final int textViewTargetTake = 2131231886;
    public static final int textViewTargetTerm = 2131231887;
    public static final int textViewTitle = 2131231888;
    public static final int textViewUnder500StatusSpace = 2131231889;
    public static final int textViewUnit = 2131231890;
    public static final int textViewValidationError = 2131231891;
    public static final int textViewValidationErrorCount = 2131231892;
    public static final int textView_account = 2131231893;
    public static final int textView_account_enpty = 2131231894;
    public static final int textView_activity_selecter = 2131231895;
    public static final int textView_cooperation = 2131231896;
    /**
     * The three textView_debug_edit_httpmpdified_infomation_N IDs are consecutive (2131231897 to
     * 2131231899). They share their spelled prefix with several button_debug_edit_ IDs above, but
     * the button and text families are separate ranges.
     */
    public static final int textView_debug_edit_httpmpdified_infomation_1 = 2131231897;
    public static final int textView_debug_edit_httpmpdified_infomation_2 = 2131231898;
    public static final int textView_debug_edit_httpmpdified_infomation_3 = 2131231899;
    public static final int textView_debug_httpmpdified_infomation_caution_statement = 2131231900;
    public static final int textView_debug_httpmpdified_infomation_lastupdate_original = 2131231901;
    public static final int textView_debug_lastupdate = 2131231902;
    public static final int textView_device = 2131231903;
    public static final int textView_environment = 2131231904;
    public static final int textView_environment_enpty = 2131231905;
    public static final int textView_error_count = 2131231906;
    public static final int textView_log_display = 2131231907;
    public static final int textView_logout = 2131231908;
    public static final int textView_logout_enpty = 2131231909;
    public static final int textView_mail = 2131231910;
    public static final int textView_mail_enpty = 2131231911;
    public static final int textView_menu_bar = 2131231912;
    public static final int textView_pairing = 2131231913;
    public static final int textView_pairing_enpty = 2131231914;
    public static final int textView_profile = 2131231915;
    public static final int textView_profile_enpty = 2131231916;
    public static final int textView_target = 2131231917;
    public static final int textView_target_enpty = 2131231918;
    public static final int text_firmware_new_features = 2131231920;
    public static final int text_log = 2131231927;
    public static final int text_navi_name_title = 2131231928;
    public static final int text_pairing_activation_select_firse_device = 2131231933;
    public static final int text_progress_name = 2131231934;
    public static final int text_progress_name_label = 2131231935;
    public static final int text_progress_state = 2131231936;
    public static final int text_space = 2131231937;
    public static final int text_version_from_to = 2131231938;
    public static final int textskip = 2131231939;
    public static final int textview_cal_unit = 2131231940;
    public static final int textview_exercise_unit_hour = 2131231941;
    public static final int textview_exercise_unit_minutes = 2131231942;
    public static final int textview_reached_calorie = 2131231943;
    public static final int textview_reached_exercise = 2131231944;
    public static final int textview_reached_step = 2131231945;
    public static final int textview_steps_unit = 2131231946;
    public static final int time = 2131231947;
    public static final int title = 2131231948;
    public static final int titleDividerNoCustom = 2131231949;
    public static final int title_template = 2131231950;
    public static final int top = 2131231952;
    public static final int topPanel = 2131231953;
    /**
     * uniform is 2131232012 while topPanel before it is 2131231953, a jump of 59. Near the end of
     * the list the numbers spread out again.
     */
    public static final int uniform = 2131232012;
    public static final int up = 2131232015;
    public static final int view_trend_graph_container = 2131232019;
    public static final int webView1 = 2131232023;
    public static final int webViewInformationLicense = 2131232024;
    public static final int webViewInformationOpenLicense = 2131232025;
    public static final int webViewInformationPrivacy = 2131232026;
    public static final int webViewLicenseLicense = 2131232027;
    public static final int webViewLicensePrivacy = 2131232028;
    public static final int workOutLog = 2131232033;
    /**
     * wrap_content is the last and largest value, 2131232034. It is 16251613 below
     * Integer.MAX_VALUE (2147483647), and every value here starts with 213123 or 213122, so each
     * is positive and none equals 0 or -1.
     */
    public static final int wrap_content = 2131232034;
}
