/*
 * Handles the server's XML reply to a comment-list request and rebuilds the comment list on the
 * owning BaseActivity. loadMode controls the pull-indicator and visibility handling for the values
 * 0, 1 and -1, the same values PullRefreshListener and CommentPostCallback pass to
 * requestComments. append decides whether new rows join dataList or replace it. On a "success"
 * root the callback reads the page attributes, turns each child element into a CommentBean, and
 * refills commentAdapter from dataList. It then decides which pull gestures the list allows; any
 * other reply ends in a failure toast.
 */
package com.eltavo.slowlife.ui;

import android.view.View;

import com.eltavo.slowlife.bean.CommentBean;
import com.eltavo.slowlife.util.HttpPostTask;
import com.eltavo.slowlife.util.LogUtil;
import com.eltavo.slowlife.util.ToastUtil;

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

class CommentLoadCallback implements HttpPostTask.Callback {

	final BaseActivity activity;

	private final int loadMode;
    /**
     * When true, rows are added to dataList and pageIndex advances; when false, dataList is
     * replaced by this page.
     */
    private final boolean append;

    CommentLoadCallback(BaseActivity activity, int loadMode, boolean append) {
    	this.activity = activity;
        this.loadMode = loadMode;
        this.append = append;
    }

    @Override
    public void onResult(String result) {
        // waitDialog is closed before any parsing, so it closes even for a null or malformed
        // reply.
        if (activity.waitDialog.isShowing()) {
            activity.waitDialog.dismiss();
        }
        // Modes 0 and 1 end with stopRefresh() and stopLoadMore() respectively, on every reply;
        // mode -1 calls neither.
        if (loadMode == 0) {
        	activity.commentList.stopRefresh();
        } else if (loadMode == 1) {
        	activity.commentList.stopLoadMore();
        }
        if (result == null) {
            ToastUtil.showToast(BaseActivity.activity, "未加载到数据...");
            return;
        }
        try {

            SAXReader saxReader = new SAXReader();
            // external entities are never resolved
            saxReader.setEntityResolver(new EntityResolver() {
                @Override
                public InputSource resolveEntity(String publicId, String systemId) {
                    return new InputSource(new StringReader(""));
                }
            });
            Reader reader = new StringReader(result);
            Document document = saxReader.read(reader);
            Element root = document.getRootElement();
            // A root without a message attribute reads as "error" and ends in the failure toast.
            String msg = root.attributeValue("message", "error");
            LogUtil.log("msg:" + msg);

            if (msg.equals("success")) {

                // index sets scrollPosition (default 0) and pagesize sets pageCount (default
                // -1). A non-numeric value throws NumberFormatException, which this catch does not
                // handle.
                activity.scrollPosition = Integer.parseInt(root.attributeValue(
                        "index", "0"));
                activity.pageCount = Integer.parseInt(root.attributeValue(
                        "pagesize", "-1"));
                // dataList is created on the first successful reply and then kept across pages.
                if (activity.dataList == null) {
                    activity.dataList = new ArrayList<CommentBean>();
                }

                List<CommentBean> clist = new ArrayList<CommentBean>();
                @SuppressWarnings("unchecked")
                List<Element> elements = root.elements();
                // Each child element of the root becomes one bean; a missing attribute gives an
                // empty string.
                for (Element element : elements) {
                	CommentBean bean = new CommentBean();
                    bean.setNickname(element.attributeValue("Nickname", ""));
                    bean.setAddTime(element.attributeValue("Addtime", ""));
                    bean.setContent(element.attributeValue("Content", ""));
                    bean.setLogoImgSrc(element.attributeValue("Logoimgsrc",
                            ""));
                    clist.add(bean);
                }
                // An empty page turns off load-more. It allows pull-to-refresh once more than 8
                // rows are already listed. Only for mode -1 is the list swapped for emptyView; in
                // modes 0 and 1 the rows already shown stay visible.
                if (clist.size() == 0) {
                	activity.commentList.setPullLoadEnable(false);
                    if (activity.dataList.size() > 8) {
                    	activity.commentList.setPullRefreshEnable(true);
                    }
                    if (clist.size() == 0 && loadMode == -1) {
                        activity.emptyView.setVisibility(View.VISIBLE);
                        activity.commentList.setVisibility(View.GONE);
                    }
                } else {
                	activity.emptyView.setVisibility(View.INVISIBLE);
                	activity.commentList
                            .setVisibility(View.VISIBLE);
                    // Example: an appended reply of 10 rows on 10 shown rows leaves 20 in dataList
                    // and raises pageIndex by 1. A non-appended reply replaces all rows with the
                    // new 10.
                    if (!append) {
                    	activity.dataList.clear();
                    	activity.dataList.addAll(clist);
                    } else {

                    	activity.dataList.addAll(clist);
                        activity.pageIndex = activity.pageIndex + 1;
                    }
                    // The adapter is emptied and refilled from all of dataList, not just the new
                    // page.
                    activity.commentAdapter.clearItems();

                    activity.commentAdapter.addItems(activity.dataList);
                    activity.commentAdapter.notifyDataSetChanged();

                    // Once pageIndex equals pageCount, load-more is switched off. Below that,
                    // it is switched on only when there are more than 8 rows in total or on this page.
                    if (activity.pageIndex == activity.pageCount) {
                    	activity.commentList.setPullLoadEnable(false);
                    } else if (activity.pageIndex < activity.pageCount
                            && activity.dataList.size() > 8) {
                    	activity.commentList.setPullLoadEnable(true);
                    } else if (activity.pageIndex < activity.pageCount
                            && clist.size() > 8) {
                    	activity.commentList.setPullLoadEnable(true);
                    }
                    LogUtil.log("plistview.getTop()-->>>:" + activity.commentList.getTop());
                    // Pull-to-refresh is allowed whenever the list's top is above 72 pixels.
                    // Otherwise only a mode -1 reply with at least 5 rows enables it, and every
                    // other case disables it.
                    if (activity.commentList.getTop() < 72) {
                    	activity.commentList
                                .setPullRefreshEnable(true);
                    } else {
                        if (loadMode == -1 && clist.size() >= 5) {
                        	activity.commentList
                                    .setPullRefreshEnable(true);
                        } else {
                        	activity.commentList
                                    .setPullRefreshEnable(false);
                        }
                    }
                    if(activity.commentEdit.getText() != null || activity.commentEdit.getText().length() != 0){
                    	activity.commentEdit.setText("");
                    }
                }
            } else {
                ToastUtil.showToast(BaseActivity.activity, "未加载到数据...");
            }
        } catch (DocumentException e) {
            // Malformed XML is told like a failed load; the dialog and the pull indicator have
            // already been stopped.
            LogUtil.log("DocumentException");
            e.printStackTrace();
            ToastUtil.showToast(BaseActivity.activity, "未加载到数据...");
        }
        

    }
}
