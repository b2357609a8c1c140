/*
 * Handles the server reply to a delete-collection request. It parses the XML and reads the root's
 * message attribute, but only logs it, so this callback changes nothing on screen.
 */
package com.eltavo.slowlife.ui;

import com.eltavo.slowlife.util.HttpPostTask;
import com.eltavo.slowlife.util.LogUtil;

import java.io.StringReader;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

class DeleteCollectCallback implements HttpPostTask.Callback {
	final MyBaseActivity activity;
	DeleteCollectCallback(MyBaseActivity activity) {
		this.activity=activity;
	}
	@Override
	public void onResult(String result) {
		if (result != null) {
			try {
				SAXReader reader = new SAXReader();
				// 不解析外部实体
				reader.setEntityResolver(new EntityResolver() {
					@Override
					public InputSource resolveEntity(String publicId, String systemId) {
						// Any external entity the document names is read as empty text instead of
						// being loaded.
						return new InputSource(new StringReader(""));
					}
				});
				Document document = reader.read(new StringReader(result));
				Element root = document.getRootElement();

				// A root without a message attribute logs as error; a parse failure only prints
				// its stack trace.
				String msg = root.attributeValue("message", "error"); // 返回成功还是失败

				LogUtil.log("msg:" + msg);
			} catch (DocumentException e) {
				e.printStackTrace();
			}
		} else {
			LogUtil.log("deleteCollect  result is null");
		}
	}
}
