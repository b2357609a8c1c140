/*
 * On a broadcast, loads page 0 of the sentence fragment, but only while it has no list yet, no
 * load is running and Home.currentTab is 0; loading is set first so repeats are ignored.
 */
package com.eltavo.slowlife.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class SentenceFragmentReceiver extends BroadcastReceiver {

    final SentenceFragment fragment;

    SentenceFragmentReceiver(SentenceFragment sentenceFragment) {
        super();
        fragment = sentenceFragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (fragment.sentenceList == null && !fragment.loading && Home.currentTab == 0) {
            fragment.loading = true;
            fragment.loadPage(0);
        }
    }
}
