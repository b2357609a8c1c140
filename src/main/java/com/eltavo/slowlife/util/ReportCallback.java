/*
 * Handles the answer to the report post. It closes the report dialog if open, then shows the
 * success toast only when the body parses as XML whose root has message="success".
 */
package com.eltavo.slowlife.util;

import android.app.Activity;

import java.io.StringReader;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

class ReportCallback implements HttpPostTask.Callback {

	private final Activity context;
	final AppDialog dialog;
	
	ReportCallback(AppDialog dialog, Activity context) {
		this.dialog = dialog;
		this.context = context;
	}
	
	@Override
	public void onResult(String result) {
		// Closed first, so every outcome leaves the dialog shut.
		if(dialog.isShowing())
			dialog.dismiss();
		if(result == null) {
			ToastUtil.showToast(context, "举报失败....");
		} else {
			try {
				SAXReader reader = new SAXReader();
				//不加载外部实体
				reader.setEntityResolver(new EntityResolver() {
					@Override
					public InputSource resolveEntity(String publicId, String systemId) {
						// Every external entity resolves to empty input, so the parse reads only
						// the response body.
						return new InputSource(new StringReader(""));
					}
				});
				Document doc = reader.read(new StringReader(result));
				Element root = doc.getRootElement();
				// A root without a message attribute reads as "error" and gets the failure toast.
				if("success".equals(root.attributeValue("message", "error")))
					ToastUtil.showToast(context, "举报成功");
				else
					ToastUtil.showToast(context, "举报失败....");
				return;
			} catch (DocumentException e) {
				e.printStackTrace();
				ToastUtil.showToast(context, "举报失败....");
			}
		}		
	}
	
}
