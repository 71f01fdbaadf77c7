package com.garsadex.sdk;

/**
 * 资源引用
 */
public final class R {

	private R() {

	}

	public static final class id {

		private id() {

		}

		public static final int back = 2131296475;

		public static final int randcode_imgError = 2131298174;

		public static final int iv_graphCode = 2131297353;
		public static final int fresh_randcode = 2131297030;

		public static final int rand_flayout = 2131298173;
		public static final int content_layout = 2131296732;
		public static final int tvNum = 2131298964;

		// toast
		public static final int toast_message = 2131298919;
		public static final int toast_cancel_layout = 2131298917;

		// check sdk
		public static final int check_code_progress = 2131296677;
		public static final int check_code_fail = 2131296675;
		public static final int check_code_fl = 2131296676;
	}

	public static final class drawable {

		private drawable() {

		}

		public static final int randcode_sdk_back = 2131231838;

		public static final int fresh_sdk_button = 2131231237;

		public static final int shape_sdk_circle_select = 2131232211;
		public static final int shape_sdk_check_fl = 2131232209;
		public static final int shape_sdk_check_fail = 2131232208;
		public static final int shape_sdk_check_runtime = 2131232210;

		// check sdk
		public static final int check_sdk_fail = 2131231046;

		// toast
		public static final int toast_bg = 2131232283;
		public static final int toast_cancel3x = 2131232284;
	}

	public static final class color {

		private color() {

		}

		public static final int bg_font_normal = 2131099718;

		public static final int blue = 2131099727;

		public static final int red = 2131100624;
		public static final int white = 2131100799;

		public static final int randcode_fail_title = 2131100580;
		public static final int randcode_progress = 2131100581;
		public static final int randcode_fail_confirm = 2131100578;
		public static final int randcode_fail_message = 2131100579;
		// toast
		public static final int toast_bg = 2131100744;

	}

	public static final class string {

		private string() {

		}

		public static final int ok = 2131756543;
		public static final int info = 2131756070;
		public static final int rand_code_title = 2131756999;
		public static final int rand_code_sub_title = 2131756998;
		public static final int rand_code_check_fail = 2131756995;
		public static final int rand_code_refresh_fali_message = 2131756997;
		public static final int rand_code_null_message = 2131756996;
		public static final int rand_code_cancel_message = 2131756994;

		// 绑定端点
		public static final int terminal_unbind_unspport = 2131757579;
		public static final int terminal_cancle_unbind_message = 2131757578;
	}

	public static final class layout {

		private layout() {

		}

		public static final int randcode_sdk_cricle_view = 2131493415;

		public static final int toast_layout = 2131493604;
		public static final int dialog_sdk_graph_check_sdp = 2131493084;
	}

	public static final class xml {

		private xml() {

		}

		public static final int garsadex_file_provider_paths = 2131951627;

	}
	
	public static final class style {

		private style() {

		}

		public static final int CornerDialog = 2131820782;
	}
}
