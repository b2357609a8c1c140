/*
 * Handles the server's XML reply to a feedback submission on SetingFankuiActivity. It first closes
 * loadingDialog, then parses the reply and shows a success toast only when the root's message
 * attribute is "success".
 */
package com.eltavo.slowlife.ui;

import com.eltavo.slowlife.util.HttpPostTask;
import com.eltavo.slowlife.util.LogUtil;
import com.eltavo.slowlife.util.ToastUtil;

import java.io.Reader;
import java.io.StringReader;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

class FeedbackResultCallback implements  HttpPostTask.Callback{

	final SetingFankuiActivity activity;
	
	FeedbackResultCallback(SetingFankuiActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onResult(String result) {
		if (activity.loadingDialog.isShowing()) {
            activity.loadingDialog.dismiss();
        }
		
        // A null reply, any other message, or malformed XML shows nothing to the user; only the
        // parse error is logged.
        if (result != null) {
            try {
                SAXReader saxReader = new SAXReader();
                // external entities are never resolved
                saxReader.setEntityResolver(new EntityResolver() {
                    @Override
                    public InputSource resolveEntity(String publicId, String systemId) {
                        return new InputSource(new StringReader(""));
                    }
                });
                Reader reader = new StringReader(result);
                Document document = saxReader.read(reader);
                Element rootElement = document.getRootElement();
                // A missing message attribute reads as "error", which skips the toast.
                String msg = rootElement.attributeValue("message", "error");
                LogUtil.log("msg:" + msg);

                if (msg.equals("success")) {
                    ToastUtil.showToast(activity.activity, "反馈成功！！！");
                }
            } catch (DocumentException e) {
                LogUtil.log(e.toString());
            }
        }
		
	}
}
