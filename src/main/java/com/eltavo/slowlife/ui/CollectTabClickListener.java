/*
 * Handles a choice in the collection dropdown. The pressed button stores its tab number 0 to 3,
 * redraws the selection and closes the popup, then sets the header and reloads the first page.
 */
package com.eltavo.slowlife.ui;

import android.view.View;

import com.eltavo.slowlife.R;

class CollectTabClickListener implements View.OnClickListener {
	final MyCollectionActivity activity;
	CollectTabClickListener(MyCollectionActivity activity) {
		this.activity=activity;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.collect_dialog_all: {
				// The stored number is what CollectDialogShowListener passes to selectTab the next
				// time the popup opens.
				activity.selectedTab = 0;
				activity.selectTab(activity.selectedTab);
				activity.dismissPopup();

				//更改界面
				activity.setupHeader("全部","","/user/gac");
				//重新加载
				activity.loadFirstPage();

				break;
			}
			case R.id.collect_dialog_picword: {
				activity.selectedTab = 1;
				activity.selectTab(activity.selectedTab);
				activity.dismissPopup();

				// Each header call passes a title, a code (empty for all, 1 to 3 otherwise) and a
				// request path; the same title strings are what ListItemClickListener compares to
				// pick a row overlay.
				activity.setupHeader("美图美文","1","/picword/getcollentpage.action");
				activity.loadFirstPage();

				break;
			}
			case R.id.collect_dialog_novel: {
				activity.selectedTab = 2;
				activity.selectTab(activity.selectedTab);
				activity.dismissPopup();

				activity.setupHeader("微型小说","2","/mininovel/getcollentpage.action");
				activity.loadFirstPage();
				break;
			}
			case R.id.collect_dialog_music: {
				activity.selectedTab = 3;
				activity.selectTab(activity.selectedTab);
				activity.dismissPopup();

				activity.setupHeader("心灵音乐","3","/soulmusic/getcollentpage.action");
				activity.loadFirstPage();
				break;
			}
			default:
				break;
		}
	}
}
