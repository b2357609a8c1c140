package com.eltavo.slowlife.ui;

import android.support.v4.view.ViewPager;

import com.eltavo.slowlife.adapter.NovelAdapter;
import com.eltavo.slowlife.adapter.SentenceListAdapter;

class HomePageChangeListener implements ViewPager.OnPageChangeListener {
    HomePageChangeListener(Home home) {
        this.home = home;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // The duration is reported for the tab being left before currentTab changes. Swapping
        // these steps would charge the time to the new tab.
        this.home.reportPageDuration(Home.currentTab);
        Home.currentTab = position;
        this.home.recordStartTime(Home.currentTab);
        this.home.slideIndicator(position);
        com.eltavo.slowlife.adapter.MusicAdapter musicAdapter;
        if(position == 0) {
            // A tab that already has data rebuilds its adapter from that list. An empty or null
            // list triggers a fresh load of page 0 with refresh set.
            if(this.home.sentenceFragment.getList() != null && this.home.sentenceFragment.getList().size() != 0) {
                SentenceListAdapter sentenceAdapter = this.home.sentenceFragment.getAdapter();
                sentenceAdapter.clearData();
                sentenceAdapter.addData(this.home.sentenceFragment.getList());
                sentenceAdapter.notifyDataSetChanged();
            } else {
                this.home.sentenceFragment.refresh = true;
                this.home.sentenceFragment.loadData(0);
            }
        } else if(position == 1) {
            if(this.home.novelFragment.getList() != null && this.home.novelFragment.getList().size() != 0) {
                NovelAdapter novelAdapter = this.home.novelFragment.getAdapter();
                novelAdapter.clearData();
                novelAdapter.addData(this.home.novelFragment.getList());
                novelAdapter.notifyDataSetChanged();
            } else {
                this.home.novelFragment.refresh = true;
                this.home.novelFragment.loadData(0);
            }
        } else if(position == 2) {
            if(this.home.musicFragment.getList() != null && this.home.musicFragment.getList().size() != 0) {
                musicAdapter = this.home.musicFragment.getAdapter();
                musicAdapter.clearData();
                musicAdapter.addData(this.home.musicFragment.getList());
                musicAdapter.notifyDataSetChanged();
            } else {
                this.home.musicFragment.refresh = true;
                this.home.musicFragment.loadData(0);
            }
        }

    }

    final Home home;
}
