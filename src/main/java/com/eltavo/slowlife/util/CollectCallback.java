package com.eltavo.slowlife.util;

import java.io.StringReader;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * Turns the XML reply to AttentionHelper.collect into a toast that reports success, a repeated
 * collect, or failure.
 */
final class CollectCallback implements HttpPostTask.Callback {

    final AttentionHelper owner;

    CollectCallback(AttentionHelper manager) {
        this.owner = manager;
    }

    @Override
    public void onResult(String result) {
        // No reply counts as failure, the same as XML that cannot be parsed.
        if (result == null) {
            ToastUtil.showToast(owner.context, "收藏失败");
            return;
        }
        try {
            SAXReader reader = new SAXReader();
            Document document = reader.read(new StringReader(result));
            Element collect = document.getRootElement();
            // Any other message value, including the "error" default for a missing attribute,
            // shows no toast at all.
            String success = collect.attributeValue("message", "error");
            if (success.equals("success")) {
                ToastUtil.showToast(owner.context, "收藏成功....");
            } else if(success.equals("repeat collect")) {
                ToastUtil.showToast(owner.context, "不能重复收藏");
            }
        } catch (DocumentException e) {
            e.printStackTrace();
            ToastUtil.showToast(owner.context, "收藏失败");
        }
    }
}
