/*
 * Handles the server's reply to a follow request from the follow screen. The reply is parsed as
 * XML and the root's message attribute decides the outcome. On success the tapped button turns
 * grey with the text "已关注" (followed), and the activity's follow adapter is then asked to redraw.
 * A null reply or unparsable XML is only logged, and the button is left unchanged.
 */
package com.eltavo.slowlife.ui;

import android.widget.Button;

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

 class AddFollowCallback implements HttpPostTask.Callback {

    final MyFollowActivity activity;
    private final Button button;

    AddFollowCallback(MyFollowActivity activity, Button button) {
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
                // A root without a message attribute yields "error", which matches neither branch
                // below, so only the adapter refresh runs.
                msg = root.attributeValue("message", "error");
                LogUtil.log("msg:" + msg);
                if (msg.equals("success")) {
                    ToastUtil.showToast(activity.followActivity, "关注成功");
                    // The label "已关注" is what MyFollowClickListener compares against, so the next
                    // tap on this button calls unfollowUser instead of addFollow.
                    button.setTextColor(0xff979797);
                    button.setText("已关注");

                }
                if (msg.equals("no repeat")) {
                    ToastUtil.showToast(activity.followActivity, "您已关注");
                }
                activity.followAdapter.notifyDataSetChanged();
            } catch (DocumentException e) {
                LogUtil.log("DocumentException");
                e.printStackTrace();
            }
        } else {
            LogUtil.log("添加关注失败");
        }
    }
}
