/*
 * Completes a registration request started from LoginActivity. On a "success" reply it reads the
 * new Userid from the item element and stores it in userPrefs, together with the activity's
 * userName and userIcon. It then opens Home unless fromWhere ends with "Other", and finishes the
 * activity. A null reply, a different message or unparsable XML each dismiss loadingDialog and
 * show a failure toast. The dialog is dismissed only on the failure paths; on success the activity
 * is finished instead.
 */
package com.eltavo.slowlife.ui;

import android.content.Intent;

import com.eltavo.slowlife.config.AppConstants;
import com.eltavo.slowlife.util.HttpPostTask;
import com.eltavo.slowlife.util.LogUtil;
import com.eltavo.slowlife.util.ToastUtil;

import java.io.StringReader;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

class RegisterCallback implements HttpPostTask.Callback {
    RegisterCallback(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(String result) {
        if(result == null) {
            this.activity.loadingDialog.dismiss();
            ToastUtil.showToast(this.activity, "注册失败");
        } else {
            try {
                SAXReader reader = new SAXReader();
                // external entities are never loaded
                reader.setEntityResolver(new EntityResolver() {
                    @Override
                    public InputSource resolveEntity(String publicId, String systemId) {
                        return new InputSource(new StringReader(""));
                    }
                });
                Document document = reader.read(new StringReader(result));
                Element root = document.getRootElement();
                // A missing message attribute defaults to "error" and takes the failure branch.
                String message = root.attributeValue("message", "error");
                LogUtil.log("用户注册：msg:" + message);
                // Only the first child named item is read; any later item elements are ignored.
                Element item = root.element("item");
                if(message.equals("success")) {
                    this.activity.registeredUserId = item.attributeValue("Userid", "");
                    LogUtil.log("注册的id:" + this.activity.registeredUserId);
                    // These values are written under the keys defined in AppConstants.
                    // SentenceFollowClickListener reads the same userIdKey back to find the user.
                    this.activity.userPrefs.putString(AppConstants.userIdKey, this.activity.registeredUserId);
                    this.activity.userPrefs.putString(AppConstants.nickNameKey, this.activity.userName);
                    this.activity.userPrefs.putString(AppConstants.iconUrlKey, this.activity.userIcon);
                    // A fromWhere ending in "Other" skips the Home launch, so finish() alone takes
                    // the user back down the activity stack.
                    if(!this.activity.fromWhere.endsWith("Other")) {
                        Intent intent = new Intent(this.activity, Home.class);
                        // An existing Home is brought
                        // forward, and the activities above it are removed.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        this.activity.startActivity(intent);
                    }

                    // finish() runs whether or not Home was started.
                    this.activity.finish();
                } else {
                    this.activity.loadingDialog.dismiss();
                    ToastUtil.showToast(this.activity, "注册失败");
                }
            } catch (DocumentException e) {
                LogUtil.log("DocumentException");
                e.printStackTrace();
                this.activity.loadingDialog.dismiss();
                ToastUtil.showToast(this.activity, "注册失败");
            }
        }

    }

    final LoginActivity activity;
}
