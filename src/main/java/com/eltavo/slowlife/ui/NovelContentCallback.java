/*
 * Handles the server reply that carries a novel's text for Details_NovelFragment. It hides the
 * shared progress indicator and parses the XML. When the root's message is "success", it copies
 * each child element's Content attribute into the fragment's title and contentText, then shows the
 * text as HTML in contentView with br tags converted. A null reply or any other message shows a
 * toast, while a parse error is only logged.
 */
package com.eltavo.slowlife.ui;

import android.text.Html;

import com.eltavo.slowlife.util.HttpPostTask;
import com.eltavo.slowlife.util.LogUtil;
import com.eltavo.slowlife.util.StringUtils;
import com.eltavo.slowlife.util.ToastUtil;

import java.io.StringReader;
import java.util.Iterator;

import org.dom4j.DocumentException;
import org.dom4j.io.SAXReader;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

class NovelContentCallback implements HttpPostTask.Callback {
    NovelContentCallback(Details_NovelFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(String result) {
        // Progress is hidden first, so every path removes it, including the parse failure.
        BaseActivity.hideProgress();
        if(result == null) {
            ToastUtil.showToast(this.fragment.activity, "未加载到数据...");
        } else {
            try {
                SAXReader reader = new SAXReader();
                // external entities are never loaded
                reader.setEntityResolver(new EntityResolver() {
                    @Override
                    public InputSource resolveEntity(String publicId, String systemId) {
                        return new InputSource(new StringReader(""));
                    }
                });
                org.dom4j.Document document = reader.read(new StringReader(result));
                org.dom4j.Element root = document.getRootElement();
                // A missing message attribute defaults to "error", which leads to the toast
                // branch.
                String message = root.attributeValue("message", "error");
                LogUtil.log("msg:" + message);
                if(message.equals("success")) {
                    // The display step sits in the loop's update clause, so it runs after each
                    // child. With several children, contentView ends up showing the last Content;
                    // with none, the view is left untouched.
                    for(Iterator iterator = root.elements().iterator(); iterator.hasNext(); this.fragment.contentView.setText(Html.fromHtml(StringUtils.convertBrTags(this.fragment.title)))) {
                        org.dom4j.Element element = (org.dom4j.Element)iterator.next();
                        // A missing Content becomes the empty string. convertBrTags reads title,
                        // so title must be set here before the update clause displays it.
                        this.fragment.title = element.attributeValue("Content", "");
                        this.fragment.contentText = this.fragment.title;
                    }
                } else {
                    ToastUtil.showToast(this.fragment.activity, "未加载到数据...");
                }
            } catch (DocumentException e) {
                LogUtil.log("DocumentException");
                e.printStackTrace();
            }
        }

    }

    final Details_NovelFragment fragment;
}
