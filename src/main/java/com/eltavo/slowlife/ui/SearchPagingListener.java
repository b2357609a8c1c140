/*
 * Handles pull gestures on the search result list: refresh reloads page 0, and load-more asks for
 * the next page until curPage reaches the last one.
 */
package com.eltavo.slowlife.ui;

import com.l.comm.listener.OnRefreshListener;
import com.eltavo.slowlife.util.ToastUtil;

class SearchPagingListener implements OnRefreshListener {
    final SearchActivity activity;

    SearchPagingListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        // Both gestures are ignored while a load is running.
        if (!activity.loading) {
            activity.curPage = 0;// 设置成0，当成第一页
            activity.loadPage(activity.curPage);
            activity.resultList.setPullLoadEnable(true);
        }
    }

    @Override
    public void onLoadMore() {
        if (!activity.loading) {
            // Pages are zero-based: with pageSize 3 and curPage 2, 3 >= 3, so load-more is turned
            // off and a last-page toast shows.
            if (activity.curPage + 1 >= activity.pageSize) {
                activity.resultList.setPullLoadEnable(false);
                ToastUtil.showToast(activity, "已是最后一页数据了...");
            } else {
                // curPage is set from the reply's index, so a failed load asks for the same page again.
                activity.loadPage(activity.curPage + 1);
            }
        }
    }
}
