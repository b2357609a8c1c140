/*
 * Parses the XML reply of a notification request and logs the root's message attribute, falling
 * back to "error" when it is missing. Nothing is shown to the user. A null reply logs a fixed
 * line, and malformed XML only prints its stack trace.
 */
package com.eltavo.slowlife.ui;

import com.eltavo.slowlife.util.HttpPostTask;
import com.eltavo.slowlife.util.LogUtil;

import java.io.Reader;
import java.io.StringReader;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

class NotificationCallback implements HttpPostTask.Callback {

	final BaseActivity activity;

    NotificationCallback(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(String result) {
        // A null reply skips parsing entirely and writes a fixed log line instead.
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
                Element root = document.getRootElement();

                String msg = root.attributeValue("message", "error");
                 LogUtil.log("msg:" + msg);
            } catch (DocumentException e) {
                e.printStackTrace();
            }
        } else {
            LogUtil.log("NotificationServicer  result is null");
        }
    }
}
