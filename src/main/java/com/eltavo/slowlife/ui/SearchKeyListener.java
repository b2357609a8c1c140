/*
 * Starts a search when Enter is pressed in the search box: a non-empty input becomes the keyword,
 * the page resets to 0, the progress bar starts, page 0 is requested and the soft keyboard is
 * hidden.
 */
package com.eltavo.slowlife.ui;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class SearchKeyListener implements View.OnKeyListener {
    final SearchActivity activity;

    SearchKeyListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the key-down event acts, so one press searches once; key-up falls through and
        // returns false.
        if (keyCode == KeyEvent.KEYCODE_ENTER
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            // 按下enter
            if (!activity.searchInput.getText().toString().equals("")) {
                // 如果输入框不为空，则隐藏输入法键盘，加载搜索结果
                activity.keyword = activity.searchInput.getText().toString();
                activity.curPage = 0;// 设置成0，当成第一页
                activity.progressBar.startProgress();
                activity.loadPage(activity.curPage);
                // 隐藏键盘
                InputMethodManager imm = (InputMethodManager) activity
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(activity.searchInput.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
            // Enter down is consumed even when the box is empty, and then nothing else happens.
            return true;
        }
        return false;
    }
}
