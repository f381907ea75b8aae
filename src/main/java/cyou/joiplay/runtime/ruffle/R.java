package cyou.joiplay.runtime.ruffle;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static final int background_button = 2131230844;
        public static final int ic_launcher_background = 2131230872;
        public static final int ic_launcher_foreground = 2131230873;

        private drawable() {
        }
    }

    public static final class id {
        public static final int launcher_close_button = 2131296461;
        public static final int launcher_hide_checkbox = 2131296462;
        public static final int launcher_hide_textview = 2131296463;
        public static final int launcher_icon_imageview = 2131296464;
        public static final int launcher_info_textview = 2131296465;
        public static final int launcher_license_textview = 2131296466;
        public static final int launcher_log_button = 2131296467;
        public static final int launcher_title_textview = 2131296468;
        public static final int launcher_version_textview = 2131296469;
        public static final int overlay_layout = 2131296570;
        public static final int progText = 2131296586;

        private id() {
        }
    }

    public static final class layout {
        public static final int rpgm_launcher = 2131492968;
        public static final int rpgm_permission = 2131492969;
        public static final int ruffle_overlay = 2131492970;

        private layout() {
        }
    }

    public static final class string {
        public static final int app_name = 2131755036;
        public static final int checking_config = 2131755056;
        public static final int close = 2131755058;
        public static final int dump_logs = 2131755065;
        public static final int error = 2131755066;
        public static final int error_message = 2131755069;
        public static final int got_no_data = 2131755074;
        public static final int hide_icon = 2131755078;
        public static final int manage_external_storage_permission_message = 2131755099;
        public static final int ok = 2131755185;
        public static final int permission = 2131755193;

        private string() {
        }
    }

    public static final class xml {
        public static final int locale_config = 2131951616;

        private xml() {
        }
    }

    public static final class mipmap {
        public static final int ic_launcher = 2131623936;
        public static final int ic_launcher_round = 2131623937;

        private mipmap() {
        }
    }

    public static final class color {
        public static final int colorAccent = 2131099696;
        public static final int colorOnPrimary = 2131099697;
        public static final int colorOnSecondary = 2131099698;
        public static final int colorPrimary = 2131099699;
        public static final int colorPrimaryDark = 2131099700;
        public static final int colorPrimaryTrans = 2131099701;
        public static final int colorPrimaryVariant = 2131099702;
        public static final int colorSecondary = 2131099703;
        public static final int colorSecondaryVariant = 2131099704;
        public static final int colorText = 2131099705;
        public static final int colorTextAccent = 2131099706;
        public static final int ic_launcher_background = 2131099755;

        private color() {
        }
    }
}
