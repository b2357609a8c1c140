/*
 * Starts a music search when Enter is pressed in the search box. A non-empty keyword gets a fresh
 * adapter and cleared results before page 1 is requested, and the soft keyboard is hidden either
 * way.
 */
package com.eltavo.slowlife.ui;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.eltavo.slowlife.adapter.MusicListAdapter;

class MusicSearchKeyListener implements View.OnKeyListener {

    final PublishMusicActivity activity;

    MusicSearchKeyListener(PublishMusicActivity activity) {
        this.activity=activity;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean result = false;

        // if enter is pressed start searching
        if (keyCode == KeyEvent.KEYCODE_ENTER
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            activity.keyword = activity.searchEdit.getText().toString();
            if (!activity.keyword.equals("")) {
                // A new adapter replaces the old one so results from the previous keyword are not
                // mixed into the new list.
                activity.netSearchAdapter = new MusicListAdapter(activity);
                activity.resultListView.setAdapter(activity.netSearchAdapter);
                activity.searchResults = null;
                activity.searching = true;
                activity.searchMusic(1);
            }
            InputMethodManager im = (InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(activity.searchEdit.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
            result = true;
        }
        return result;
    }
}
