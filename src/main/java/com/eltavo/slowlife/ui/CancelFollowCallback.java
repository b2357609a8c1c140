/*
 * Handles the server's reply to an unfollow request by reading the root message attribute of the
 * XML reply. "success" turns the button back to the green "关注" (follow) state and shows "已取消"
 * (cancelled). Any other message, including the "error" default, is shown to the user word for
 * word as a toast. The adapter is refreshed after either outcome, while a null reply or a parse
 * failure is only logged.
 */
package com.eltavo.slowlife.ui;

import com.eltavo.slowlife.view.MyButton;

import java.io.Reader;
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

 class CancelFollowCallback implements HttpPostTask.Callback {

    final MyFollowActivity activity;
    private final MyButton button;

    CancelFollowCallback(MyFollowActivity activity, MyButton button) {
        this.activity = activity;
        this.button = button;
    }

    @Override
    public void onResult(String data) {
        if (data != null) {
            SAXReader reader = new SAXReader();
            // 不解析外部实体
            reader.setEntityResolver(new EntityResolver() {
                @Override
                public InputSource resolveEntity(String publicId, String systemId) {
                    return new InputSource(new StringReader(""));
                }
            });
            Reader sr = new StringReader(data);
            Document document;
            String msg;
            try {
                document = reader.read(sr);
                Element root = document.getRootElement();
                msg = root.attributeValue("message", "error");
                LogUtil.log("msg:" + msg);
                if (msg.equals("success")) {
                    LogUtil.log("取消关注成功");
                    // Restoring the label "关注" makes the next tap in MyFollowClickListener call
                    // addFollow, and makes MyFollowItemClickListener refuse to select this row.
                    button.setTextColor(0xff79b1a4);
                    button.setText("关注");
                    ToastUtil.showToast(activity.followActivity, "已取消");
                } else {
                    LogUtil.log("取消关注失败");
                    ToastUtil.showToast(activity.followActivity, msg);
                }
                activity.followAdapter.notifyDataSetChanged();
            } catch (DocumentException e) {
                LogUtil.log("DocumentException");
                e.printStackTrace();
            }
        } else {
            LogUtil.log("取消关注失败");
        }
    }
}
