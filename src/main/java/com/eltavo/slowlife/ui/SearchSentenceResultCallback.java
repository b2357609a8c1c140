/*
 * Handles the XML reply for a sentence search page in SearchSentenceResultActivity, for both the
 * first load and later pull gestures. Every reply first closes the progress bar, clears the
 * loading flag and stops refresh and load-more. A success reply sets curPage and pageSize from the
 * root, fills sentenceList with one CommonBean per child and refills sentenceAdapter from the
 * whole list. A null reply or a non-success message shows a no-data toast, while parse and number
 * errors are only logged.
 */
package com.eltavo.slowlife.ui;

import com.eltavo.slowlife.bean.CommonBean;
import com.eltavo.slowlife.util.HttpPostTask;
import com.eltavo.slowlife.util.LogUtil;
import com.eltavo.slowlife.util.ToastUtil;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * 包含了上拉加载和下拉刷新
 */
class SearchSentenceResultCallback implements HttpPostTask.Callback {

    /**
     * The result screen whose paging fields, list and adapter this callback writes.
     */
    final SearchSentenceResultActivity activity;

    SearchSentenceResultCallback(SearchSentenceResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(String result) {
        // Running these before any check means a null, failed or malformed reply still ends the
        // loading state.
        activity.progressBar.dismiss();
        activity.loading = false;
        activity.listView.stopRefresh();
        activity.listView.stopLoadMore();
        if (result == null) {
            ToastUtil.showToast(activity, "未加载到数据...");
        } else {
            try {
                SAXReader reader = new SAXReader();
                // 不解析外部实体
                reader.setEntityResolver(new EntityResolver() {
                    @Override
                    public InputSource resolveEntity(String publicId, String systemId) {
                        // External entities and DTDs are read as empty text, so parsing stays
                        // within the reply string.
                        return new InputSource(new StringReader(""));
                    }
                });
                Document document = reader.read(new StringReader(result));
                Element root = document.getRootElement();
                String message = root.attributeValue("message", "error");
                LogUtil.log("msg:" + message);
                if (message.equals("success")) {
                    // An absent index reads as 0, which also triggers the page-0 clear below; an
                    // absent pagesize reads as -1, which makes the next load-more report the last
                    // page.
                    activity.curPage = Integer.parseInt(root.attributeValue("index", "0"));
                    activity.pageSize = Integer.parseInt(root.attributeValue("pagesize", "-1"));
                    // Sentences are appended across pages, and the adapter is refilled from the
                    // full list. The page-0 result replaces the shown items rather than extend them.
                    if (activity.sentenceList == null)
                        activity.sentenceList = new ArrayList<>();
                    if (activity.curPage == 0) activity.sentenceList.clear();
                    List<Element> list = root.elements();
                    // Each child element becomes one bean, whatever its tag; missing attributes
                    // are stored as empty strings.
                    for (Element element : list) {
                        CommonBean bb = new CommonBean();
                        bb.setName(element.attributeValue("Name", ""));
                        bb.setId(element.attributeValue("Id", ""));
                        bb.setType(element.attributeValue("Type", ""));
                        bb.setContent(element.attributeValue("Content", ""));
                        bb.setNickname(element.attributeValue("Nickname", ""));
                        bb.setLogoImgSrc(element.attributeValue("Logoimgsrc", ""));
                        bb.setUserId(element.attributeValue("Userid", ""));
                        bb.setAddTime(element.attributeValue("Addtime", ""));
                        bb.setImgSrc(element.attributeValue("Imgsrc", ""));
                        bb.setAuthor(element.attributeValue("Author", ""));
                        bb.setCountRecommend(element.attributeValue("CountRecommend", ""));
                        bb.setCountCollect(element.attributeValue("CountCollect", ""));
                        bb.setAudit(element.attributeValue("Audit", ""));
                        activity.sentenceList.add(bb);
                    }
                    activity.sentenceAdapter.clearItems();
                    activity.sentenceAdapter.addItems(activity.sentenceList);
                    activity.sentenceAdapter.notifyDataSetChanged();
                } else {
                    ToastUtil.showToast(activity, "未加载到数据...");
                }
            } catch (DocumentException | NumberFormatException e) {
                LogUtil.log(e.toString());
            }
        }
    }
}
