/*
 * Handles the server's reply to the login check. It parses the reply as XML and reads the root
 * element's message attribute. Depending on that value, it asks LoginActivity to register the
 * user, saves the user's id, nickname and icon URL and leaves the screen, or reports failure. It
 * reads and writes the activity's package-visible fields (loadingDialog, userName, userIcon,
 * userPrefs, fromWhere) directly, so these must be set before the reply arrives.
 */
package com.eltavo.slowlife.ui;

import android.content.Intent;

import com.eltavo.slowlife.config.AppConstants;
import com.eltavo.slowlife.util.HttpPostTask.Callback;
import com.eltavo.slowlife.util.LogUtil;
import com.eltavo.slowlife.util.ToastUtil;

import java.io.StringReader;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

class LoginResponseHandler implements  Callback{
	final LoginActivity activity;
	LoginResponseHandler(LoginActivity _activity){
		activity=_activity;
	}
	@Override
	public void onResult(String result) {
		// A null result is handled the same way as a failed registration: the loading dialog
		// closes and a failure toast is shown.
		if(result == null) {
   			activity.loadingDialog.dismiss();
   			ToastUtil.showToast(activity, "注册失败");
   			return;
   		}
		try {
			SAXReader reader = new SAXReader();  
			// external entities are never resolved
			reader.setEntityResolver(new EntityResolver() {
				@Override
				public InputSource resolveEntity(String publicId, String systemId) {
					return new InputSource(new StringReader(""));
				}
			});
			String msg;
			Document doc = reader.read(new StringReader(result)); 
			Element root = doc.getRootElement(); 
			// If the message attribute is missing it becomes "error", which ends the flow with a
			// toast like a null response.
			msg = root.attributeValue("message", "error");
			LogUtil.log("判断用户是否已注册：msg:" + msg);
			if(msg.equals("not match")){
				// The user is not yet known to the server, so registration starts with the same
				// name and icon, and the loading dialog stays open for that request.
				activity.registerUser("/user/register.action", activity.userName, activity.userIcon);
			}
			else if(msg.equals("success")) {
				// A missing userid attribute defaults to an empty string, and that empty string is
				// then saved as the user id.
				String id = root.attributeValue("userid", "");
				LogUtil.log("用户已存在" + "  id为：" + id);
				activity.userPrefs.putString(AppConstants.userIdKey, id);
				activity.userPrefs.putString(AppConstants.nickNameKey, activity.userName);
				activity.userPrefs.putString(AppConstants.iconUrlKey,activity.userIcon);
				// Home is opened only when fromWhere is not "Other", so fromWhere must not be null
				// here. CLEAR_TOP removes any activities above an existing Home.
				if(!activity.fromWhere.equals("Other")){
					Intent i = new Intent(activity, Home.class);
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					activity.startActivity(i);
	            }
				activity.finish();
				
			}
			else {
				activity.loadingDialog.dismiss();
				ToastUtil.showToast(activity, "注册失败");
			}
		} catch (DocumentException e) {
			LogUtil.log("DocumentException");
			e.printStackTrace();
			activity.loadingDialog.dismiss();
			ToastUtil.showToast(activity, "注册失败");
		}
	}

}
