/*
 * Handles the server's XML reply to a music publish request. The progress dialog is closed and the
 * publish button listener restored first. A success message then shows the publish dialog and
 * finishes the activity, while a null reply, another message or a parse error shows a failure
 * toast.
 */
package com.eltavo.slowlife.ui;

import com.eltavo.slowlife.util.HttpPostTask;
import com.eltavo.slowlife.util.LogUtil;
import com.eltavo.slowlife.util.ToastUtil;
import com.eltavo.slowlife.view.PublishDialogHelper;

import java.io.StringReader;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

class PublishMusicSubmitCallback implements HttpPostTask.Callback {

    final PublishMusicActivity activity;

    PublishMusicSubmitCallback(PublishMusicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(String result) {
        activity.progressBar.dismiss();
        // Reattaching the activity as the click listener happens before any branch, so the button
        // can be used again after every outcome.
        activity.publishButton.setOnClickListener(activity);
        if (result == null) {
            ToastUtil.showToast(activity, "矮油，失败了...");
        } else {
            try {
                SAXReader reader = new SAXReader();
                // 不解析外部实体
                reader.setEntityResolver(new EntityResolver() {
                    @Override
                    public InputSource resolveEntity(String publicId, String systemId) {
                        // External entities and DTDs are read as empty text, so nothing beyond the
                        // reply string is loaded.
                        return new InputSource(new StringReader(""));
                    }
                });
                // A malformed response throws DocumentException, which shows the failure toast.
                Document document = reader.read(new StringReader(result));
                Element root = document.getRootElement();
                // A missing message attribute reads as "error", so only an explicit success
                // publishes.
                String message = root.attributeValue("message", "error");
                LogUtil.log("msg:" + message);
                if (message.equals("success")) {
                    PublishDialogHelper.show(activity);
                    activity.finish();
                } else {
                    ToastUtil.showToast(activity, "矮油，失败了...");
                }
            } catch (DocumentException e) {
                ToastUtil.showToast(activity, "矮油，失败了...");
                LogUtil.log(e.toString());
            }
        }
    }
}
