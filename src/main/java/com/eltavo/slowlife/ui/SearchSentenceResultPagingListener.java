/*
 * Handles pull gestures on the sentence search results: refresh requests page 0 and re-enables
 * load-more, and load-more fetches the next page or, past the last one, turns itself off.
 */
package com.eltavo.slowlife.ui;

import com.l.comm.listener.OnRefreshListener;
import com.eltavo.slowlife.util.ToastUtil;

class SearchSentenceResultPagingListener implements OnRefreshListener {

    final SearchSentenceResultActivity activity;

    SearchSentenceResultPagingListener(SearchSentenceResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        // While a load is running, both gestures do nothing.
        if (!activity.loading) {
            activity.curPage = 0;// 设置成0，当成第一页
            activity.loadPage(0);
            activity.listView.setPullLoadEnable(true);
        }
    }

    @Override
    public void onLoadMore() {
        if (!activity.loading) {
            // With pageSize 4, curPage 3 gives 4 >= 4, the last page; a pageSize of -1 always
            // counts as last.
            if (activity.curPage + 1 >= activity.pageSize) {
                activity.listView.setPullLoadEnable(false);
                ToastUtil.showToast(activity, "已是最后一页数据了...");
            } else {
                // curPage is set from the reply's index, so a failed load asks for the same page again.
                activity.loadPage(activity.curPage + 1);
            }
        }
    }
}
