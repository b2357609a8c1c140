/*
 * Adds an int slot to a stock Button, which a list adapter can set while binding a row and a click
 * listener can read back.
 */
package com.eltavo.slowlife.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Button that remembers the list row it was bound to, so one click listener can serve every row.
 */
public class MyButton extends Button {

	/**
	 * Stays 0 until setPosition is called.
	 */
	private int position;

	public MyButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public int getPosition() {
		return position;
	}
}
