package org.fenmevex.ageteApiDemo;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int ic_launcher = 0x7f020000;
        public static final int org_fenmevex_moml_framework_dott = 0x7f020001;
        public static final int org_fenmevex_moml_framework_icon = 0x7f020002;
        public static final int org_fenmevex_moml_framework_popup_btn = 0x7f020003;
    }
    public static final class id {
        public static final int ADAPTER_INDEX = 0x7f040000;
    }
    public static final class layout {
        public static final int main = 0x7f030000;
    }
    public static final class string {
        public static final int app_name = 0x7f05001b;
        public static final int hello = 0x7f05001a;
        public static final int org_fenmevex_moml_framework_all_update = 0x7f050006;
        public static final int org_fenmevex_moml_framework_all_updating = 0x7f05000d;
        public static final int org_fenmevex_moml_framework_app_name = 0x7f050001;
        public static final int org_fenmevex_moml_framework_cancel = 0x7f050005;
        public static final int org_fenmevex_moml_framework_cancel_all_update = 0x7f05000e;
        public static final int org_fenmevex_moml_framework_complete_update = 0x7f05000f;
        public static final int org_fenmevex_moml_framework_hello = 0x7f050000;
        public static final int org_fenmevex_moml_framework_list_loading_msg = 0x7f050015;
        public static final int org_fenmevex_moml_framework_no = 0x7f050003;
        public static final int org_fenmevex_moml_framework_notice_all_update = 0x7f050008;
        public static final int org_fenmevex_moml_framework_notice_confirm_all_update = 0x7f050009;
        public static final int org_fenmevex_moml_framework_ok = 0x7f050004;
        public static final int org_fenmevex_moml_framework_percent_update = 0x7f050010;
        public static final int org_fenmevex_moml_framework_quit_msg = 0x7f050012;
        public static final int org_fenmevex_moml_framework_quit_no = 0x7f050014;
        public static final int org_fenmevex_moml_framework_quit_title = 0x7f050011;
        public static final int org_fenmevex_moml_framework_quit_yes = 0x7f050013;
        public static final int org_fenmevex_moml_framework_res_analyze = 0x7f05000a;
        public static final int org_fenmevex_moml_framework_res_setting = 0x7f05000c;
        public static final int org_fenmevex_moml_framework_res_updating = 0x7f05000b;
        public static final int org_fenmevex_moml_framework_title_confirm_all_update = 0x7f050007;
        public static final int org_fenmevex_moml_framework_webview_formresubmission_cancel = 0x7f050019;
        public static final int org_fenmevex_moml_framework_webview_formresubmission_msg = 0x7f050017;
        public static final int org_fenmevex_moml_framework_webview_formresubmission_ok = 0x7f050018;
        public static final int org_fenmevex_moml_framework_webview_formresubmission_title = 0x7f050016;
        public static final int org_fenmevex_moml_framework_yes = 0x7f050002;
    }
}
