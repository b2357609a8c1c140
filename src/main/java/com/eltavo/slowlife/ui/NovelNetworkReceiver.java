/*
 * Loads the first novel page when a broadcast arrives, but only if nothing has loaded yet, no
 * request is in flight and Home.currentTab is 1.
 */
package com.eltavo.slowlife.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class NovelNetworkReceiver extends BroadcastReceiver {
    final NovelFragment fragment;

    NovelNetworkReceiver(NovelFragment fragment){
        this.fragment=fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (fragment.novelList == null && !fragment.loading && Home.currentTab == 1) {
            fragment.loading = true;
            fragment.loadPage(0);
        }
    }
}
