/*
 * Handles each reply to a novel search request, for both first loads and further pages. The
 * activity's spinner and list indicators are stopped first. A success reply then updates curPage
 * and pageSize, appends one CommonBean per root child to novelList, and refills novelAdapter from
 * the whole list. Afterwards paging is switched on, or a "no data" toast is shown.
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
 * 小说
 * 包含了上拉加载和下拉刷新的下载success的逻辑
 */
class SearchNovelResultCallback implements HttpPostTask.Callback {

    /**
     * Owns the spinner, the result list, the page fields, novelList and novelAdapter, all changed
     * here.
     */
    final SearchActivity activity;

    SearchNovelResultCallback(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(String result) {
        // The spinner, loading flag and list indicators are reset before parsing, so they end on
        // every path, including null and unparsable results.
        activity.progressBar.dismiss();
        activity.loading = false;
        activity.resultList.stopRefresh();
        activity.resultList.stopLoadMore();
        if (result != null) {
            try {
                // The whole response is logged before it is parsed.
                LogUtil.log("result:" + result);
                SAXReader reader = new SAXReader();
                // 不解析外部实体
                reader.setEntityResolver(new EntityResolver() {
                    @Override
                    public InputSource resolveEntity(String publicId, String systemId) {
                        return new InputSource(new StringReader(""));
                    }
                });
                // A malformed response throws DocumentException, which is only logged.
                Document document = reader.read(new StringReader(result));
                Element root = document.getRootElement();
                // A missing message attribute reads as "error"; any non-success reply changes no
                // list and falls through to the check below.
                String message = root.attributeValue("message", "error");
                LogUtil.log("msg:" + message);
                if (message.equals("success")) {
                    // index defaults to 0 and pagesize to -1. With -1 the paging listener treats
                    // the current page as the last.
                    activity.curPage = Integer.parseInt(root.attributeValue("index", "0"));
                    // A non-numeric index or pagesize throws NumberFormatException into the catch
                    // below; if only pagesize is bad, curPage has already changed.
                    activity.pageSize = Integer.parseInt(root.attributeValue("pagesize", "-1"));
                    // Results are appended to novelList across pages, and the adapter is refilled
                    // from the full list. A missing attribute becomes an empty string.
                    if (activity.novelList == null)
                        activity.novelList = new ArrayList<>();
                    // Every child of the root counts as one novel, whatever its element name.
                    List<Element> list = root.elements();
                    LogUtil.log("size:" + list.size());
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
                        // Attribute names are case-sensitive; e.g. "id" instead of "Id" leaves the
                        // id empty.
                        activity.novelList.add(bb);
                    }
                    // Refilling from the whole list keeps the adapter equal to novelList; e.g. a
                    // first page of 10 and a second of 10 leave 20 rows.
                    activity.novelAdapter.clearItems();
                    activity.novelAdapter.addItems(activity.novelList);
                    activity.novelAdapter.notifyDataSetChanged();
                }
            } catch (DocumentException | NumberFormatException e) {
                LogUtil.log(e.toString());
            }
        }
        // Paging is enabled whenever novelList holds anything. So a failed later page after
        // earlier results shows no toast, and a null result always shows it.
        if (result != null && activity.novelList != null
                && activity.novelList.size() != 0) {
            // Pull-up loading and pull-down refresh are switched on here, never off.
            activity.resultList.setPullLoadEnable(true);
            activity.resultList.setPullRefreshEnable(true);
        } else {
            // E.g. a success reply with no children on a first search leaves novelList empty, so
            // the toast shows and the pull flags stay as they were.
            ToastUtil.showToast(activity, "未加载到数据...");
        }
    }
}
