/*
 * Handles the XML reply for a user search page in SearchActivity. It clears the loading state and
 * stops the list's animations first. On success, it sets curPage and pageSize and appends one map
 * per child element to userList before refilling userAdapter. Pull gestures are enabled only when
 * a reply arrived and userList holds items; otherwise a no-data toast shows.
 */
package com.eltavo.slowlife.ui;

import com.eltavo.slowlife.util.HttpPostTask;
import com.eltavo.slowlife.util.LogUtil;
import com.eltavo.slowlife.util.ToastUtil;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * 包含了上拉加载和下拉刷新的下载success的逻辑
 */
class SearchUserResultCallback implements HttpPostTask.Callback {

    final SearchActivity activity;

    SearchUserResultCallback(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(String result) {
        // These resets come before parsing, so every outcome ends the loading state.
        activity.progressBar.dismiss();
        activity.loading = false;
        activity.resultList.stopRefresh();
        activity.resultList.stopLoadMore();
        if (result != null) {
            try {
                SAXReader reader = new SAXReader();
                // 不解析外部实体
                reader.setEntityResolver(new EntityResolver() {
                    @Override
                    public InputSource resolveEntity(String publicId, String systemId) {
                        return new InputSource(new StringReader(""));
                    }
                });
                Document document = reader.read(new StringReader(result));
                Element root = document.getRootElement();
                String message = root.attributeValue("message", "error");
                LogUtil.log("msg:" + message);
                if (message.equals("success")) {
                    // A missing index reads as 0 and a missing pagesize as -1; a non-numeric value
                    // throws NumberFormatException, which is caught below.
                    activity.curPage = Integer.parseInt(root.attributeValue(
                            "index", "0"));
                    activity.pageSize = Integer.parseInt(root.attributeValue(
                            "pagesize", "-1"));
                    if (activity.userList == null) {
                        activity.userList = new ArrayList<Map<String, String>>();
                    }
                    List<Element> list = root.elements();
                    for (Element element : list) {
                        // Each user is a map with the keys userId, nickname and imgsrc, each an
                        // empty string when its attribute is absent.
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("userId", element.attributeValue("Userid", ""));
                        map.put("nickname",
                                element.attributeValue("Nickname", ""));
                        map.put("imgsrc", element.attributeValue("Imgsrc", ""));
                        activity.userList.add(map);
                    }
                    activity.userAdapter.clearItems();
                    activity.userAdapter.addItems(activity.userList);
                    activity.userAdapter.notifyDataSetChanged();
                }
            } catch (DocumentException | NumberFormatException e) {
                LogUtil.log(e.toString());
            }
        }
        // The check uses userList, so items from earlier pages keep pulling enabled even when this
        // reply failed.
        if (result != null && activity.userList != null
                && activity.userList.size() != 0) {
            activity.resultList.setPullLoadEnable(true);
            activity.resultList.setPullRefreshEnable(true);
        } else {
            ToastUtil.showToast(activity, "未加载到数据...");
        }
    }
}
