/*
 * Handles the XML reply for one sentence page in SentenceFragment, for both the first load and
 * pull-up loads. It hides the home screen's progress, clears the loading flag and stops the list's
 * refresh and load-more first. On success, it sets curPage and pageSize and builds a temporary
 * list of beans from the child elements. Only if that list has items does it clear sentenceList
 * for page 0 and append the new items before refilling the adapter. A null reply, a non-success
 * message or a parse error shows a no-data toast.
 */
package com.eltavo.slowlife.ui;

import com.eltavo.slowlife.bean.CommonBean;
import com.eltavo.slowlife.adapter.SentenceListAdapter;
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

//第一次加载或者上拉加载
class SentenceFragmentLoadCallback implements HttpPostTask.Callback {

    /**
     * Handles one sentence page for SentenceFragment. Page 0 replaces the current list, and
     * any other value appends to it.
     */
    final SentenceFragment fragment;
    /**
     * The page this callback was made for; this value, not the index in the reply, decides whether
     * sentenceList is cleared.
     */
    private final int pageIndex;

    SentenceFragmentLoadCallback(SentenceFragment sentenceFragment, int pageIndex) {
        this.fragment = sentenceFragment;
        this.pageIndex = pageIndex;
    }

    @Override
    public void onResult(String result) {
        // SentenceFragment.home is a static reference that may be null, so the progress call is
        // guarded.
        if (SentenceFragment.home != null) {
            SentenceFragment.home.hideProgress();
        }
        fragment.loading = false;
        // listView may be null, so the stop calls are guarded.
        if (fragment.listView != null) {
            fragment.listView.stopRefresh();
            fragment.listView.stopLoadMore();
        }
        if (result == null) {
            ToastUtil.showToast(SentenceFragment.home, "未加载到数据...");
        } else {
            try {
                SAXReader reader = new SAXReader();
                // 不解析外部实体
                reader.setEntityResolver(new EntityResolver() {
                    @Override
                    public InputSource resolveEntity(String publicId, String systemId) {
                        return new InputSource(new StringReader(""));
                    }
                });
                // A malformed response throws DocumentException, which is logged and told with a toast.
                Document document = reader.read(new StringReader(result));
                Element root = document.getRootElement();
                String message = root.attributeValue("message", "error");
                // A root without a message attribute reads as "error" and leads to the toast.
                if (message.equals("success")) {
                    // 读取index的值，设置为当前页
                    fragment.curPage = Integer.parseInt(root.attributeValue("index", "0"));
                    // 读取pagesize的值，设置为最大页数
                    fragment.pageSize = Integer.parseInt(root.attributeValue("pagesize", "-1"));
                    // sentenceList is created on the first successful reply; a later page-0 reply
                    // reuses it after clearing.
                    if (fragment.sentenceList == null) fragment.sentenceList = new ArrayList<>();
                    List<Element> list = root.elements();
                    // Beans go into a temporary list first, so sentenceList is left alone until
                    // the page is known to hold items; missing attributes become empty strings.
                    List<CommonBean> tmpList = new ArrayList<>();
                    for (Element element : list) {
                        CommonBean bean = new CommonBean();
                        bean.setName(element.attributeValue("Name", ""));
                        bean.setId(element.attributeValue("Id", ""));
                        bean.setType(element.attributeValue("Type", ""));
                        bean.setContent(element.attributeValue("Content", ""));
                        bean.setNickname(element.attributeValue("Nickname", ""));
                        bean.setLogoImgSrc(element.attributeValue("Logoimgsrc", ""));
                        bean.setUserId(element.attributeValue("Userid", ""));
                        bean.setAddTime(element.attributeValue("Addtime", ""));
                        bean.setImgSrc(element.attributeValue("Imgsrc", ""));
                        bean.setAuthor(element.attributeValue("Author", ""));
                        bean.setCountRecommend(element.attributeValue("CountRecommend", ""));
                        bean.setCountCollect(element.attributeValue("CountCollect", ""));
                        bean.setAudit(element.attributeValue("Audit", ""));
                        tmpList.add(bean);
                    }
                    // The list is replaced or extended only when the page holds at least one item.
                    // So an empty page keeps the current items, even for page 0.
                    if (tmpList != null && tmpList.size() > 0) {
                        if (pageIndex == 0) {
                            fragment.sentenceList.clear();
                        }
                        fragment.sentenceList.addAll(tmpList);
                        // The adapter is created lazily with home as its context, so a reply can
                        // arrive before one exists.
                        if (fragment.adapter == null) {
                            fragment.adapter = new SentenceListAdapter(SentenceFragment.home);
                        }
                        // The adapter is cleared and refilled from the full list: with 20 stored
                        // sentences and a page-1 reply of 10, it shows 30.
                        fragment.adapter.clearItems();
                        fragment.adapter.addItems(fragment.sentenceList);
                        fragment.adapter.notifyDataSetChanged();
                    }
                } else {
                    ToastUtil.showToast(SentenceFragment.home, "未加载到数据...");
                }
            } catch (DocumentException e) {
                LogUtil.log(e.toString());
                ToastUtil.showToast(SentenceFragment.home, "未加载到数据...");
            }
        }
    }
}
