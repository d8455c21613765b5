package com.priviro.admanage;

public final class R {
    private R() {}

    public static final class mipmap {
        private mipmap() {}

        public static int ic_launcher = 2131230720;
    }

    public static final class drawable {
        private drawable() {}

        public static int ic_launcher_foreground = 2130968583;
        public static int launch_background = 2130968584;
    }

    public static final class color {
        private color() {}

        public static int ic_launcher_background = 2130837508;
        public static int sky700 = 2130837512;
        public static int sky600 = 2130837511;
    }

    public static final class xml {
        private xml() {}

        public static int file_paths = 2131492864;
    }

    public static final class style {
        private style() {}

        public static int Theme_PriviRo = 2131361800;
    }

    public static final class string {
        private string() {}

        public static int app_name = 2131296258;
        public static int server_url = 2131296520;
        public static int server_url_hint = 2131296521;
        public static int login_title = 2131296434;
        public static int login_subtitle = 2131296433;
        public static int login_advanced = 2131296427;
        public static int login_username = 2131296435;
        public static int login_password = 2131296431;
        public static int login_submit = 2131296432;
        public static int login_failed = 2131296428;
        public static int login_input_username = 2131296430;
        public static int login_input_password = 2131296429;
        public static int nav_dashboard = 2131296445;
        public static int nav_reports = 2131296449;
        public static int nav_billboards = 2131296442;
        public static int nav_availability = 2131296441;
        public static int nav_customers = 2131296444;
        public static int nav_contracts = 2131296443;
        public static int nav_payments = 2131296448;
        public static int nav_salespersons = 2131296450;
        public static int nav_users = 2131296452;
        public static int nav_settings = 2131296451;
        public static int nav_my_contracts = 2131296446;
        public static int nav_my_reports = 2131296447;
        public static int menu_open = 2131296439;
        public static int logout = 2131296436;
        public static int logout_confirm = 2131296437;
        public static int cancel = 2131296311;
        public static int confirm = 2131296329;
        public static int ok = 2131296460;
        public static int loading = 2131296426;
        public static int retry = 2131296509;
        public static int no_data = 2131296456;
        public static int filter_from = 2131296419;
        public static int filter_to = 2131296420;
        public static int search = 2131296517;
        public static int refresh = 2131296487;
        public static int offline_cache = 2131296459;
        public static int session_expired = 2131296522;
        public static int back = 2131296268;
        public static int save = 2131296514;
        public static int save_success = 2131296515;
        public static int delete = 2131296397;
        public static int edit = 2131296414;
        public static int add = 2131296256;
        public static int close = 2131296313;
        public static int saving = 2131296516;
        public static int delete_success = 2131296398;
        public static int error = 2131296417;
        public static int network_error = 2131296454;
        public static int language = 2131296425;
        public static int lang_zh = 2131296424;
        public static int lang_en = 2131296423;
        public static int more = 2131296440;
        public static int stat_total_received = 2131296556;
        public static int stat_billboards = 2131296552;
        public static int stat_billboards_free = 2131296553;
        public static int stat_new_contracts_month = 2131296555;
        public static int stat_expiring_soon = 2131296554;
        public static int dash_expiring = 2131296360;
        public static int dash_recent = 2131296363;
        public static int dash_no_expiring = 2131296362;
        public static int dash_no_contracts = 2131296361;
        public static int rep_title = 2131296505;
        public static int rep_year = 2131296508;
        public static int rep_contracts = 2131296491;
        public static int rep_total_contracts = 2131296506;
        public static int rep_total_value = 2131296507;
        public static int rep_grand_total = 2131296498;
        public static int rep_all_received = 2131296489;
        public static int rep_all_balance = 2131296488;
        public static int rep_six_months = 2131296502;
        public static int rep_last_month = 2131296499;
        public static int rep_this_month = 2131296504;
        public static int rep_dimension = 2131296497;
        public static int rep_dim_month = 2131296495;
        public static int rep_dim_billboard = 2131296492;
        public static int rep_dim_city = 2131296493;
        public static int rep_dim_salesperson = 2131296496;
        public static int rep_dim_customer = 2131296494;
        public static int rep_commission = 2131296490;
        public static int rep_net_amount = 2131296500;
        public static int rep_tax = 2131296503;
        public static int rep_received = 2131296501;
        public static int cus_title = 2131296358;
        public static int cus_add = 2131296352;
        public static int cus_edit = 2131296356;
        public static int cus_industry = 2131296357;
        public static int cus_address = 2131296353;
        public static int cus_contracts = 2131296354;
        public static int cus_delete_confirm = 2131296355;
        public static int common_contact = 2131296320;
        public static int common_phone = 2131296325;
        public static int common_email = 2131296321;
        public static int common_notes = 2131296323;
        public static int common_search_hint = 2131296327;
        public static int sp_title = 2131296551;
        public static int sp_add = 2131296546;
        public static int sp_edit = 2131296549;
        public static int sp_commission = 2131296547;
        public static int sp_staff_no = 2131296550;
        public static int sp_delete_confirm = 2131296548;
        public static int common_name = 2131296322;
        public static int enabled = 2131296415;
        public static int disabled = 2131296400;
        public static int usr_title = 2131296603;
        public static int usr_add = 2131296595;
        public static int usr_edit = 2131296597;
        public static int usr_username = 2131296604;
        public static int usr_full_name = 2131296598;
        public static int usr_not_linked = 2131296600;
        public static int usr_linked_salesperson = 2131296599;
        public static int usr_password_new = 2131296602;
        public static int usr_password_keep = 2131296601;
        public static int usr_delete_confirm = 2131296596;
        public static int role_admin = 2131296510;
        public static int role_sales = 2131296512;
        public static int role_finance = 2131296511;
        public static int common_role = 2131296326;
        public static int common_actions = 2131296317;
        public static int set_title = 2131296544;
        public static int set_days_range = 2131296527;
        public static int set_reminder = 2131296530;
        public static int set_reminder_days = 2131296531;
        public static int set_reminder_desc = 2131296532;
        public static int set_smtp = 2131296535;
        public static int set_smtp_host = 2131296538;
        public static int set_smtp_port = 2131296540;
        public static int set_smtp_username = 2131296541;
        public static int set_smtp_password = 2131296539;
        public static int set_smtp_from = 2131296536;
        public static int set_smtp_from_name = 2131296537;
        public static int set_notify_email = 2131296529;
        public static int set_send_test = 2131296534;
        public static int set_test_to = 2131296543;
        public static int set_test_sent = 2131296542;
        public static int set_saved = 2131296533;

        public static int update_available_title = 2131296589;
        public static int update_message = 2131296592;
        public static int update_later = 2131296591;
        public static int update_now = 2131296593;
        public static int update_downloading = 2131296590;
        public static int update_permission_needed = 2131296594;

        public static int check_update = 2131296312;
        public static int up_to_date = 2131296588;

    public static int status_paid = 2131296565;
    public static int status_partial = 2131296566;
    public static int status_unpaid = 2131296569;
    public static int status_pending = 2131296567;
    public static int status_active = 2131296557;
    public static int status_cancelled = 2131296560;
    public static int status_completed = 2131296561;
    public static int status_available = 2131296558;
    public static int status_reserved = 2131296568;
    public static int status_occupied = 2131296564;
    public static int status_maintenance = 2131296563;
    public static int status_disabled = 2131296562;
    public static int photo_pick_title = 2131296484;
    public static int photo_from_camera = 2131296481;
    public static int photo_from_gallery = 2131296482;
    public static int photo_no_camera = 2131296483;
    public static int yes = 2131296605;
    public static int no = 2131296455;
    public static int common_status = 2131296328;
    public static int common_amount = 2131296318;
    public static int common_period = 2131296324;
    public static int common_code = 2131296319;
    public static int billboard = 2131296299;
    public static int customer = 2131296359;
    public static int salesperson = 2131296513;
    public static int end_date = 2131296416;
    public static int pay_title = 2131296478;
    public static int pay_invoice = 2131296469;
    public static int pay_planned = 2131296474;
    public static int pay_received = 2131296476;
    public static int pay_unpaid = 2131296480;
    public static int pay_overdue = 2131296472;
    public static int pay_total_received = 2131296479;
    public static int pay_receivable_balance = 2131296475;
    public static int pay_record = 2131296477;
    public static int pay_details = 2131296467;
    public static int pay_add = 2131296462;
    public static int pay_delete_confirm = 2131296466;
    public static int pay_amount_due = 2131296463;
    public static int pay_amount_paid = 2131296464;
    public static int pay_due_date = 2131296468;
    public static int pay_paid_date = 2131296473;
    public static int pay_method = 2131296470;
    public static int pay_balance = 2131296465;
    public static int pay_no_records = 2131296471;
    public static int ct_title = 2131296349;
    public static int ct_add = 2131296332;
    public static int ct_edit = 2131296336;
    public static int ct_delete_confirm = 2131296334;
    public static int ct_select_customer = 2131296344;
    public static int ct_select_billboard = 2131296343;
    public static int ct_select_salesperson = 2131296345;
    public static int ct_start = 2131296346;
    public static int ct_end = 2131296337;
    public static int ct_list_price = 2131296338;
    public static int ct_discount = 2131296335;
    public static int ct_net_amount = 2131296339;
    public static int ct_tax = 2131296347;
    public static int ct_tax_rate = 2131296348;
    public static int ct_total_incl_tax = 2131296350;
    public static int ct_payment_count = 2131296341;
    public static int ct_no_auto = 2131296340;
    public static int ct_upload_artwork = 2131296351;
    public static int ct_artwork = 2131296333;
    public static int ct_actual_photos = 2131296331;
    public static int ct_save_first = 2131296342;
    public static int contract_no = 2131296330;
    public static int bb_title = 2131296295;
    public static int bb_add = 2131296269;
    public static int bb_edit = 2131296275;
    public static int bb_width = 2131296298;
    public static int bb_height = 2131296279;
    public static int bb_area = 2131296270;
    public static int bb_size = 2131296294;
    public static int bb_material = 2131296284;
    public static int bb_lighting = 2131296280;
    public static int bb_lit_yes = 2131296282;
    public static int bb_lit_no = 2131296281;
    public static int bb_location = 2131296283;
    public static int bb_city = 2131296271;
    public static int bb_road = 2131296291;
    public static int bb_traffic = 2131296296;
    public static int bb_facing = 2131296278;
    public static int bb_photos = 2131296290;
    public static int bb_upload_photo = 2131296297;
    public static int bb_note = 2131296287;
    public static int bb_delete_confirm = 2131296272;
    public static int bb_delete_photo_confirm = 2131296273;
    public static int bb_save_first = 2131296292;
    public static int bb_photo_max = 2131296289;
    public static int bb_faces = 2131296277;
    public static int bb_panels = 2131296288;
    public static int bb_monthly_rate = 2131296286;
    public static int bb_monthly_price = 2131296285;
    public static int bb_face_light = 2131296276;
    public static int bb_single_face = 2131296293;
    public static int bb_double_face = 2131296274;
    public static int av_title = 2131296267;
    public static int av_min_width = 2131296264;
    public static int av_max_width = 2131296263;
    public static int av_city = 2131296259;
    public static int av_conclusion = 2131296260;
    public static int av_free = 2131296261;
    public static int av_occupied = 2131296266;
    public static int av_free_summary = 2131296262;
    public static int av_no_match = 2131296265;
    public static int doc_dialog_title = 2131296402;
    public static int doc_note = 2131296404;
    public static int doc_send_quotation = 2131296410;
    public static int doc_send_contract = 2131296409;
    public static int doc_quotation_pdf = 2131296406;
    public static int doc_contract_pdf = 2131296401;
    public static int doc_sent = 2131296411;
    public static int doc_open_failed = 2131296405;
    public static int doc_working = 2131296412;
    public static int doc_email_section = 2131296403;
    public static int doc_recipients = 2131296407;
    public static int doc_recipients_hint = 2131296408;
    public static int set_company = 2131296523;
    public static int set_company_name = 2131296524;
    public static int set_currency_code = 2131296525;
    public static int set_currency_symbol = 2131296526;
    public static int set_need_company = 2131296528;
    }



}
