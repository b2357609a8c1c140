/*
 * Reacts to tab switches in Home's ViewPager. It closes the timing of the old tab, starts timing
 * for the new one and moves the indicator. For tabs 0, 1 and 2 it then refills the matching
 * fragment's adapter from the list that fragment already holds. When that list is null or empty,
 * it marks the fragment for refresh and loads page 0 instead. Any other position gets only the
 * timing and indicator steps.
 */
package com.eltavo.slowlife.ui;

import android.support.v4.view.ViewPager;

import com.eltavo.slowlife.adapter.MusicAdapter;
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
        // This report must come before currentTab is overwritten, because it is passed the old
        // tab. For example, moving from tab 1 to tab 2 reports tab 1, then starts the clock for
        // tab 2.
        this.home.reportPageDuration(Home.currentTab);
        Home.currentTab = position;
        this.home.recordStartTime(Home.currentTab);
        this.home.slideIndicator(position);
        if(position == 0) {
            // The adapter is cleared before the cached list is re-added, so selecting the tab
            // again does not duplicate its items.
            if(this.home.sentenceFragment.getSentenceList() != null && this.home.sentenceFragment.getSentenceList().size() != 0) {
                SentenceListAdapter sentenceAdapter = this.home.sentenceFragment.getAdapter();
                sentenceAdapter.clearItems();
                sentenceAdapter.addItems(this.home.sentenceFragment.getSentenceList());
                sentenceAdapter.notifyDataSetChanged();
            } else {
                // The refresh flag is raised before loadPage(0), so it is already set when that
                // load begins.
                this.home.sentenceFragment.refresh = true;
                this.home.sentenceFragment.loadPage(0);
            }
        } else if(position == 1) {
            if(this.home.novelFragment.getNovelList() != null && this.home.novelFragment.getNovelList().size() != 0) {
                NovelAdapter novelAdapter = this.home.novelFragment.getAdapter();
                novelAdapter.clearItems();
                novelAdapter.addItems(this.home.novelFragment.getNovelList());
                novelAdapter.notifyDataSetChanged();
            } else {
                this.home.novelFragment.refresh = true;
                this.home.novelFragment.loadPage(0);
            }
        } else if(position == 2) {
            if(this.home.musicFragment.getMusicList() != null && this.home.musicFragment.getMusicList().size() != 0) {
                MusicAdapter musicAdapter = this.home.musicFragment.getAdapter();
                musicAdapter.clearItems();
                musicAdapter.addItems(this.home.musicFragment.getMusicList());
                musicAdapter.notifyDataSetChanged();
            } else {
                this.home.musicFragment.refresh = true;
                this.home.musicFragment.loadPage(0);
            }
        }

    }

    final Home home;
}
