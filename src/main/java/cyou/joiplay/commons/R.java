package cyou.joiplay.commons;

public final class R {
	private R() {
	}

	public static final class drawable {
		public static final int controller = 2131230854;
		public static final int four_star = 2131230861;
		public static final int keyboard = 2131230883;
		public static final int check_bold = 2131230853;
		public static final int pencil_outline = 2131230956;
		public static final int rounded_button_background = 2131230957;
		public static final int controller_off = 2131230855;
		public static final int action_back_circle = 2131230840;
		public static final int action_back_square = 2131230841;

		private drawable() {
		}
	}

	public static final class string {
		public static final int height_dp = 2131755076;
		public static final int speed_2x = 2131755204;
		public static final int knob_size_dp = 2131755082;
		public static final int width_dp = 2131755207;
		public static final int cheats = 2131755055;
		public static final int blue = 2131755038;
		public static final int corner_radius_dp = 2131755062;
		public static final int unmute = 2131755206;
		public static final int mute = 2131755184;
		public static final int speed_1x = 2131755203;
		public static final int fastforward = 2131755073;
		public static final int close_game = 2131755059;
		public static final int red = 2131755194;
		public static final int keycode = 2131755081;
		public static final int rotate = 2131755195;
		public static final int color = 2131755060;
		public static final int delete_button = 2131755063;
		public static final int shape = 2131755200;
		public static final int opacity_percent = 2131755186;
		public static final int close = 2131755058;
		public static final int green = 2131755075;
		public static final int dpad_mode = 2131755064;
		public static final int error = 2131755066;
		public static final int outer_size_dp = 2131755187;
		public static final int copy_button = 2131755061;

		private string() {
		}
	}

	public static final class array {
		public static final int key_array = 2130903040;

		private array() {
		}
	}
}
