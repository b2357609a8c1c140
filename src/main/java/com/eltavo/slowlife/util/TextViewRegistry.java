package com.eltavo.slowlife.util;

import android.widget.TextView;

public class TextViewRegistry {
	public static class TextViews {
		public static TextView firstText;
		public static TextView secondText;
		public static TextView thirdText;
		public static TextView fourthText;
	}
}
