/*
 * Holds a static user id and resets it to an empty string when the application starts.
 */
package com.eltavo.slowlife.ui;

import android.app.Application;

public class UserApplication extends Application {
	private static String userId="";
	
	public void onCreate(){
		super.onCreate();
		UserApplication.setUserId("");
	}
	public static void setUserId(String uid){
		userId = uid;
	} 

}
