/*
 * Handles pull gestures on the sentence fragment's list: refresh reloads page 0, and load-more
 * requests the next page until the last one is reached.
 */
package com.eltavo.slowlife.ui;

import com.l.comm.listener.OnRefreshListener;
import com.eltavo.slowlife.util.ToastUtil;

class SentenceFragmentPagingListener implements OnRefreshListener {

    final SentenceFragment fragment;

    SentenceFragmentPagingListener(SentenceFragment sentenceFragment) {
        fragment = sentenceFragment;
    }

    @Override
    public void onRefresh() {
        if (!fragment.loading) {
            // 如果未加载
            // 设置为第一页
            fragment.curPage = 0;
            // loading is set before the request, so a second gesture during it is ignored; the
            // load callback clears it.
            fragment.loading = true;
            fragment.loadPage(0);
            fragment.listView.setPullLoadEnable(true);
            fragment.adapter.setLastPosition(-1);
        }
    }

    @Override
    public void onLoadMore() {
        if (!fragment.loading) {
            if (fragment.curPage + 1 >= fragment.pageSize) {
                // No request is made on the last page, so the load-more animation is stopped here
                // rather than by the callback.
                fragment.listView.stopLoadMore();
                fragment.listView.setPullLoadEnable(false);
                ToastUtil.showToast(SentenceFragment.home, "已是最后一页数据了...");
            } else {
                fragment.loading = true;
                // curPage is set from the reply's index, so a failed load asks for the same page again.
                fragment.loadPage(fragment.curPage + 1);
            }
        }
    }
}
