/*
 * Handles the server's reply to publishing a hand-written post. The progress dialog is closed
 * first on every path. A "success" message in the XML reply shows the publish dialog and finishes
 * the activity. Any other message, a parse error or a null reply shows the same failure toast and
 * leaves the screen open.
 */
package com.eltavo.slowlife.ui;

import java.io.StringReader;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

import com.eltavo.slowlife.util.HttpPostTask;
import com.eltavo.slowlife.util.LogUtil;
import com.eltavo.slowlife.util.ToastUtil;
import com.eltavo.slowlife.view.PublishDialogHelper;

class PublishHandCallback implements HttpPostTask.Callback {

    final PublishHandActivity activity;

    PublishHandCallback(PublishHandActivity activity){
        this.activity=activity;
    }

    @Override
    public void onResult(String data) {
        // Closing the dialog before parsing means none of the branches below has to close it.
        activity.progressBar.dismiss();
        if (data != null) {
            SAXReader reader = new SAXReader();
            // 不解析外部实体
            reader.setEntityResolver(new EntityResolver() {
                @Override
                public InputSource resolveEntity(String publicId, String systemId) {
                    return new InputSource(new StringReader(""));
                }
            });
            Document document;
            String msg;
            try {
                document = reader.read(new StringReader(data));
                Element root = document.getRootElement();
                // A missing message attribute defaults to "error" and is handled as a failure.
                msg = root.attributeValue("message", "error");
                LogUtil.log("msg:" + msg);
                if (msg.equals("success")) {
                    PublishDialogHelper.show(activity);
                    activity.finish();
                } else {
                    ToastUtil.showToast(activity, "矮油，失败了...");
                }
            } catch (DocumentException e) {
                ToastUtil.showToast(activity, "矮油，失败了...");
                LogUtil.log(e.toString());
            }

        } else {
            ToastUtil.showToast(activity, "矮油，失败了...");
        }
    }
}
