/*
 * Handles the server's XML reply after a comment is posted. When the root's message is "success",
 * it asks BaseActivity for the list again with append false and load mode -1, so
 * CommentLoadCallback replaces the shown rows. A null reply or any other message gives a failure
 * toast.
 */
package com.eltavo.slowlife.ui;

import com.eltavo.slowlife.util.HttpPostTask;
import com.eltavo.slowlife.util.LogUtil;
import com.eltavo.slowlife.util.ToastUtil;

import java.io.Reader;
import java.io.StringReader;
import java.util.HashMap;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

class CommentPostCallback implements HttpPostTask.Callback {

	final BaseActivity activity;

    CommentPostCallback(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(String result) {
        if (result == null) {
            ToastUtil.showToast(BaseActivity.activity, "评论失败....");
        } else {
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
                if (msg.equals("success")) {
                    // Requests page 0 with append false, so the reloaded list starts over instead
                    // of adding to the current pages. It uses the same keys as
                    // PullRefreshListener.onRefresh.
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("rt", "x");
                    map.put("page", "0");
                    map.put("m", "10");
                    map.put("fatherid", activity.fatherId);
                    activity.requestComments(map, false, activity.commentUrl, -1);
                } else {
                    ToastUtil.showToast(BaseActivity.activity, "评论失败....");
                }
            } catch (DocumentException e) {
                // Malformed XML is only logged and printed; unlike a null reply, it shows no
                // toast.
                LogUtil.log("DocumentException");
                e.printStackTrace();
            }
        }
    }
}
