/*
 * Loads the list of followed users for the follow screen from an XML reply. On a "success" message
 * each child element of the root becomes a FollowBean. The activity's followList is then replaced
 * by a new list, and the adapter's items are swapped for it. Any other message, a parse failure or
 * a null reply keeps the old list and toasts that no data was loaded.
 */
package com.eltavo.slowlife.ui;

import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

import com.eltavo.slowlife.bean.FollowBean;
import com.eltavo.slowlife.util.HttpPostTask;
import com.eltavo.slowlife.util.LogUtil;
import com.eltavo.slowlife.util.ToastUtil;

class MyFollowLoadCallback implements HttpPostTask.Callback {
    final MyFollowActivity activity;

    MyFollowLoadCallback(MyFollowActivity activity) {
        this.activity = activity;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onResult(String data) {
        if (data != null) {
            try {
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
                document = reader.read(sr);
                Element root = document.getRootElement();
                // A missing message attribute defaults to "error" and leads to the no-data toast.
                String msg = root.attributeValue("message", "error");
                LogUtil.log("msg:" + msg);
                if (msg.equals("success")) {
                    // followList is replaced rather than appended to, so the row positions the
                    // click listeners use to index it line up with what the adapter is given.
                    activity.followList = new ArrayList<FollowBean>();
                    List<Element> elements = root.elements();
                    for (Element e : elements) {
                        FollowBean bean = new FollowBean();
                        // Each missing attribute becomes an empty string rather than null, so this
                        // loop never leaves a bean field null.
                        bean.setAddTime(e.attributeValue("Addtime", ""));
                        bean.setId(e.attributeValue("Id", ""));
                        bean.setLogoImgSrc(e.attributeValue("Logoimgsrc", ""));
                        bean.setNickname(e.attributeValue("Nickname", ""));
                        bean.setToUserId(e.attributeValue("Touserid", ""));
                        activity.followList.add(bean);
                    }
                    // Clearing before adding keeps the adapter from showing entries from an
                    // earlier load twice.
                    activity.followAdapter.clearItems();
                    activity.followAdapter.addItems(activity.followList);
                    activity.followAdapter.notifyDataSetChanged();
                } else {
                    ToastUtil.showToast(activity.followActivity, "未加载到数据...");
                }
            } catch (DocumentException e) {
                LogUtil.log("DocumentException");
                e.printStackTrace();
                ToastUtil.showToast(activity.followActivity, "未加载到数据...");
            }
        } else {
            ToastUtil.showToast(activity.followActivity, "未加载到数据");
        }
    }
}
