/*
 * Drives pull-to-refresh and load-more on the music search results, using the activity's searching
 * flag so that a gesture made while a search is running starts nothing.
 */
package com.eltavo.slowlife.ui;

import com.l.comm.listener.OnRefreshListener;
import com.eltavo.slowlife.util.ToastUtil;

class MusicPageListener implements OnRefreshListener {

    final PublishMusicActivity activity;

    MusicPageListener(PublishMusicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        if (!activity.searching) {
            if (activity.searchResults != null) {
                activity.searchResults.clear();
            }
            // Refresh restarts at page 1 and re-enables load-more, which onLoadMore turns off once
            // the last page is reached.
            activity.startPage = 1;
            activity.searching = true;
            activity.searchMusic(1);
            activity.resultListView.setPullLoadEnable(true);
        }
    }

    @Override
    public void onLoadMore() {
        if (!activity.searching) {
            // Pages are 1-based and pageCount is the last one: at startPage 3 with
            // pageCount 3, load-more stops.
            if (activity.startPage >= activity.pageCount) {
                activity.resultListView.setPullLoadEnable(false);
                ToastUtil.showToast(activity, "已是最后一页数据了...");
            } else {
                // searching is set before searchMusic is called, and this listener never clears
                // it, so later gestures are ignored until something else does.
                activity.searching = true;
                activity.startPage++;
                activity.searchMusic(activity.startPage);
            }
        }
    }
}
