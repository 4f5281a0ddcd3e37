package cn.jalralio.codeb_100;

public final class R {
	private R() {}

	public static final class mipmap {
		private mipmap() {}

		public static int ic_launcher = 2131361792;
	}

	public static final class string {
		private string() {}

		public static int go_on = 2131492925;
		public static int leave = 2131492928;
		public static int to_leave_game = 2131493001;
		public static int app_name = 2131492903;

	}

}
