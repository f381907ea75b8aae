package cyou.joiplay.knine;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static final int ic_launcher_background = 2131230872;
        public static final int ic_launcher_foreground = 2131230873;

        private drawable() {
        }
    }

    public static final class id {
        public static final int info_text = 2131296453;

        private id() {
        }
    }

    public static final class layout {
        public static final int layout_logactivity = 2131492910;

        private layout() {
        }
    }

    public static final class string {
        public static final int app_name = 2131755036;

        private string() {
        }
    }

    public static final class mipmap {
        public static final int ic_launcher = 2131623936;
        public static final int ic_launcher_round = 2131623937;

        private mipmap() {
        }
    }

    public static final class color {
        public static final int black = 2131099681;
        public static final int purple_200 = 2131100420;
        public static final int purple_500 = 2131100421;
        public static final int purple_700 = 2131100422;
        public static final int teal_200 = 2131100435;
        public static final int teal_700 = 2131100436;
        public static final int white = 2131100439;

        private color() {
        }
    }

    public static final class style {
        public static final int Theme_JoiPlay = 2131821095;

        private style() {
        }
    }
}
