/*
 * Makes the tapped row the single selected song: it clears every item's selected flag, sets the
 * flag on the tapped position, and refreshes the list so the radio icons redraw.
 */
package com.eltavo.slowlife.adapter;

import android.view.View;

import com.eltavo.slowlife.bean.CommonBean;

import java.util.List;

 class SongClickListener implements View.OnClickListener {
	 final MusicListAdapter adapter;
     private final int position;
	
	SongClickListener(MusicListAdapter adapter,int position){
		this.adapter=adapter;
		this.position=position;
	}
	@Override
	public void onClick(View v) {
		for (CommonBean music:(List<CommonBean>)adapter.items){
			music.setSelected(false);
		}
		((CommonBean)adapter.items.get(position)).setSelected(true);
		adapter.notifyDataSetChanged();
	}

}
