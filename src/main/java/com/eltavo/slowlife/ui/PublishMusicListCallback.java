/*
 * Handles the server's XML reply to a music list search on the publish-music screen. Every outcome
 * clears the activity's searching flag, stops the list's refresh and load-more animations and
 * dismisses the loading dialog, so a new search can start. A success reply updates startPage and
 * pageCount from the root attributes, turns each child element into a CommonBean and appends them
 * to searchResults, which then refills netSearchAdapter. A null reply, a non-success message, an
 * empty page, or a parse or number error shows the same no-data toast instead.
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

class PublishMusicListCallback implements HttpPostTask.Callback {

    /**
     * The activity whose search state, list view, dialog and adapter this callback updates; it is
     * set once and used for every reply.
     */
    final PublishMusicActivity activity;

    PublishMusicListCallback(PublishMusicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(String result) {
        // A null result means the request produced no reply, so only the cleanup and the toast
        // run.
        if (result == null) {
            activity.searching = false;// 表示这次搜索结束，允许再次搜索
            activity.resultListView.stopRefresh();
            activity.resultListView.stopLoadMore();
            if (activity.loadingHelper.isShowing()) {
                activity.loadingHelper.dismiss();
            }
            ToastUtil.showToast(activity, "未加载到数据...");
            return;
        }
        try {
            SAXReader reader = new SAXReader();
            // 不解析外部实体
            reader.setEntityResolver(new EntityResolver() {
                @Override
                public InputSource resolveEntity(String publicId, String systemId) {
                    // Each external entity or DTD the reply refers to is read as empty text, so
                    // parsing never loads anything outside the reply string.
                    return new InputSource(new StringReader(""));
                }
            });
            Document document = reader.read(new StringReader(result));
            Element root = document.getRootElement();
            // A root without a message attribute reads as "error" and falls to the failure branch.
            String message = root.attributeValue("message", "error");
            LogUtil.log("msg:" + message);
            if (message.equals("success")) {
                // index defaults to 1 and pagesize to -1 when absent. An empty or non-numeric value
                // throws NumberFormatException, which ends in the catch below like a bad answer.
                activity.startPage = Integer.parseInt(root.attributeValue("index", "1"));   // 重设起始页
                activity.pageCount = Integer.parseInt(root.attributeValue("pagesize", "-1"));  // 更新总页数
                // Every child of the root counts as one song, whatever its tag name; a missing
                // attribute becomes an empty string.
                List<Element> list = root.elements();
                List<CommonBean> songs = new ArrayList<>();
                for (Element element : list) {
                    CommonBean song = new CommonBean();
                    song.setMusicname(element.attributeValue("Musicname", ""));
                    song.setAuthorname(element.attributeValue("Authorname", ""));
                    song.setMusicsrc(element.attributeValue("Musicsrc", ""));
                    songs.add(song);
                }
                if (songs.size() > 0) {
                    activity.searching = false;// 表示这次搜索结束，允许再次搜索
                    activity.resultListView.setPullLoadEnable(true);
                    activity.resultListView.setPullRefreshEnable(true);
                    activity.resultListView.stopRefresh();
                    activity.resultListView.stopLoadMore();
                    if (activity.loadingHelper.isShowing()) {
                        activity.loadingHelper.dismiss();
                    }
                    // Songs are appended, not replaced, and the adapter is cleared and refilled
                    // from the whole list. For example, 10 stored songs plus a page of 5 leave 15
                    // rows shown.
                    if (activity.searchResults == null) activity.searchResults = new ArrayList<>();
                    activity.searchResults.addAll(songs);
                    activity.netSearchAdapter.clearItems();
                    activity.netSearchAdapter.addItems(activity.searchResults);
                    activity.netSearchAdapter.notifyDataSetChanged();
                } else {
                    activity.searching = false;// 表示这次搜索结束，允许再次搜索
                    // An empty page turns off both pull gestures, so no further refresh or
                    // load-more starts from this result list.
                    activity.resultListView.setPullLoadEnable(false);
                    activity.resultListView.setPullRefreshEnable(false);
                    activity.resultListView.stopRefresh();
                    activity.resultListView.stopLoadMore();
                    if (activity.loadingHelper.isShowing()) {
                        activity.loadingHelper.dismiss();
                    }
                    ToastUtil.showToast(activity, "未加载到数据...");
                }
            } else {
                activity.searching = false;// 表示这次搜索结束，允许再次搜索
                if (activity.resultListView != null) {
                    activity.resultListView.stopRefresh();
                    activity.resultListView.stopLoadMore();
                }
                if (activity.loadingHelper.isShowing()) {
                    activity.loadingHelper.dismiss();
                }
                ToastUtil.showToast(activity, "未加载到数据...");
            }
        } catch (DocumentException | NumberFormatException e) {
            activity.searching = false;// 表示这次搜索结束，允许再次搜索
            activity.resultListView.stopRefresh();
            activity.resultListView.stopLoadMore();
            if (activity.loadingHelper.isShowing()) {
                activity.loadingHelper.dismiss();
            }
            ToastUtil.showToast(activity, "未加载到数据...");
            LogUtil.log(e.toString());
        }
    }
}
