/*
 * Handles one page of the novel list fetched by NovelFragment. Before it looks at the reply, it
 * hides the home progress, clears the fragment's loading flag and stops the list's refresh and
 * load-more animations, so the list is usable again whatever the outcome. A "success" reply sets
 * curPage and pageSize from the root attributes and turns each child element into a CommonBean.
 * pageIndex 0 replaces the accumulated novelList, any other index appends to it, and the adapter
 * is refilled from the whole list.
 */
package com.eltavo.slowlife.ui;

import com.eltavo.slowlife.adapter.NovelAdapter;
import com.eltavo.slowlife.bean.CommonBean;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

import com.eltavo.slowlife.util.HttpPostTask;
import com.eltavo.slowlife.util.LogUtil;
import com.eltavo.slowlife.util.ToastUtil;

class NovelListCallback implements HttpPostTask.Callback {

    final NovelFragment fragment;
    private final int pageIndex;

    NovelListCallback(NovelFragment fragment, int pageIndex){
        this.fragment=fragment;
        this.pageIndex=pageIndex;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onResult(String data) {
        if (NovelFragment.homeActivity != null) {
            NovelFragment.homeActivity.hideProgress();
        }
        // Clearing loading here is what lets NovelPageListener and NovelNetworkReceiver start
        // another request.
        fragment.loading = false;
        if (fragment.listView != null) {
            fragment.listView.stopRefresh();
            fragment.listView.stopLoadMore();
        }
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
                Document document = reader.read(new StringReader(data));
                Element root = document.getRootElement();
                String msg = root.attributeValue("message", "error");
                if (msg.equals("success")) {
                    // index and pagesize feed NovelPageListener's last-page test: with index 2 and
                    // pagesize 3, 2 + 1 >= 3, so load-more stops. A missing pagesize gives -1,
                    // which makes that test true at once.
                    fragment.curPage = Integer.parseInt(root.attributeValue("index", "0"));
                    fragment.pageSize = Integer.parseInt(root.attributeValue("pagesize", "-1"));
                    // The list is created on the first successful reply, and NovelNetworkReceiver
                    // treats a null list as nothing loaded yet.
                    if (fragment.novelList == null) {
                        fragment.novelList = new ArrayList<CommonBean>();
                    }
                    List<Element> elements = root.elements();
                    List<CommonBean> list = new ArrayList<CommonBean>();
                    for (Element e : elements) {
                        CommonBean bean = new CommonBean();
                        bean.setName(e.attributeValue("Name", ""));
                        bean.setId(e.attributeValue("Id", ""));
                        bean.setType(e.attributeValue("Type", ""));
                        bean.setContent(e.attributeValue("Content", ""));
                        bean.setNickname(e.attributeValue("Nickname", ""));
                        bean.setLogoImgSrc(e.attributeValue("Logoimgsrc", ""));
                        bean.setUserId(e.attributeValue("Userid", ""));
                        bean.setAddTime(e.attributeValue("Addtime", ""));
                        bean.setImgSrc(e.attributeValue("Imgsrc", ""));
                        bean.setAuthor(e.attributeValue("Author", ""));
                        bean.setCountRecommend(e.attributeValue("CountRecommend", ""));
                        bean.setCountCollect(e.attributeValue("CountCollect", ""));
                        bean.setAudit(e.attributeValue("Audit", ""));
                        list.add(bean);
                    }
                    // An empty page leaves novelList and the adapter as they were, even on a
                    // refresh.
                    if (list.size() > 0) {
                        if (pageIndex == 0) {//下拉刷新
                            fragment.novelList.clear();
                        }

                        fragment.novelList.addAll(list);

                        if (fragment.adapter == null) {
                            // The adapter is built with the static homeActivity when the fragment
                            // has none yet.
                            fragment.adapter = new NovelAdapter(NovelFragment.homeActivity);
                        }
                        fragment.adapter.clearItems();
                        fragment.adapter.addItems(fragment.novelList);
                        fragment.adapter.notifyDataSetChanged();
                    }
                } else {
                    ToastUtil.showToast(NovelFragment.homeActivity, "未加载到数据...");
                }
            } catch (DocumentException | NumberFormatException e) {
                LogUtil.log(e.toString());
            }
        } else {
            ToastUtil.showToast(NovelFragment.homeActivity, "未加载到数据...");
        }
    }

}
