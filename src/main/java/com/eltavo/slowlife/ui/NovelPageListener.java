package com.eltavo.slowlife.ui;

import com.l.comm.listener.OnRefreshListener;
import com.eltavo.slowlife.util.ToastUtil;

class NovelPageListener implements OnRefreshListener {

    final NovelFragment fragment;

    NovelPageListener(NovelFragment fragment){
        this.fragment=fragment;
    }

    @Override
    public void onRefresh() {
        // loading means a request is in flight; NovelListCallback clears it, so both actions
        // are ignored until then.
        if (!fragment.loading) {
            fragment.curPage = 0;
            fragment.loading = true;
            fragment.loadPage(0);
            fragment.listView.setPullLoadEnable(true);
        }
    }

    @Override
    public void onLoadMore() {
        if (!fragment.loading) {
            // Pages are 0-based: with pageSize 3, curPage 2 is the last. A pageSize of -1 ends
            // paging at once.
            if (fragment.curPage + 1 >= fragment.pageSize) {
                fragment.listView.setPullLoadEnable(false);
                ToastUtil.showToast(NovelFragment.homeActivity, "已是最后一页数据了...");
            } else {
                fragment.loading = true;
                // curPage is set from the reply's index, so a failed load asks for the same page again.
                fragment.loadPage(fragment.curPage + 1);
            }
        }
    }
}
