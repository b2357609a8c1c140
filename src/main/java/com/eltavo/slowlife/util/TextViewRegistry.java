/*
 * Static fields through which any class can store and reach four TextView references; each stays
 * null until assigned.
 */
package com.eltavo.slowlife.util;

import android.widget.TextView;

public class TextViewRegistry {
	public static class TextViews {
		public static TextView qzoneText;
		public static TextView tencentWeiboText;
		public static TextView momentsText;
		public static TextView sinaText;
	}
}
