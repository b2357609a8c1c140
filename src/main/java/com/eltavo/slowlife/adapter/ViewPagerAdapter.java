/*
 * Serves a FragmentPagerAdapter from a list handed in by setFragments; until then getCount reports
 * zero pages.
 */
package com.eltavo.slowlife.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class  ViewPagerAdapter extends FragmentPagerAdapter {
	ArrayList fragments;
	public ViewPagerAdapter(FragmentManager fm) {
		super(fm);
		
	}

	@Override
	public Fragment getItem(int position){
		
		// Each element must be a Fragment; the raw list is cast on every request.
		return (Fragment) fragments.get(position);
	
		
		
	}

	@Override
	public int getCount() {
		return fragments == null ? 0 : fragments.size();
	}

	public void setFragments(ArrayList fragments){
		this.fragments = fragments;
	}
}
