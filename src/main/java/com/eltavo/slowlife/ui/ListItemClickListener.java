/*
 * Reacts to a tap on a list row in MyBaseActivity screens. In editing mode the tap toggles the row
 * in selectedPositions and in the bean's checked flag, and it shows or hides a tinted overlay on
 * the row. Otherwise it marks the item as read and opens the details screen for its content type
 * with that one item.
 */
package com.eltavo.slowlife.ui;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;

import com.eltavo.slowlife.R;
import com.eltavo.slowlife.bean.CommonBean;
import com.eltavo.slowlife.util.LogUtil;

import java.util.ArrayList;

class ListItemClickListener implements AdapterView.OnItemClickListener {
	final MyBaseActivity activity;

	ListItemClickListener(MyBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) { // 条目点击事件
		ColorDrawable red = new ColorDrawable(0x5fff3030);
		ColorDrawable white = new ColorDrawable(0xb0ffffff);

		if (activity.editing) {
			
			// Row positions are one above the dataList and selectedPositions index. A slot above
			// zero means selected and unselecting writes -1, so any value at or below zero counts
			// as unselected.
			if(activity.selectedPositions[position-1]>0){
				activity.selectedPositions[position-1] = -1;
				activity.dataList.get(position-1).setChecked("0");
				String type = activity.dataList.get(position-1).getContentType();
				
				// The overlay to hide follows the title text for a single-kind list, or the item's
				// content type 1, 2 or 3 under the 全部 and 最新动态 titles; any other title or type
				// changes no view.
				if (activity.titleText.getText().equals("美图美文")) {
					view.findViewById(R.id.myitem_sentenceYinying)
							.setVisibility(View.GONE);
				}else if(activity.titleText.getText().equals("微型小说")){
					view.findViewById(R.id.myitem_novelYinying).setVisibility(
							View.GONE);
				}else if (activity.titleText.getText().equals("心灵音乐")) {
					view.findViewById(R.id.myitem_musicYinying).setVisibility(
							View.GONE);
				}else if(activity.titleText.getText().equals("全部")||activity.titleText.getText().equals("最新动态")){
					if(type.equals("1")){
						view.findViewById(R.id.myitem_sentenceYinying)
						.setVisibility(View.GONE);
					}else if(type.equals("2")){
						view.findViewById(R.id.myitem_novelYinying).setVisibility(
								View.GONE);
					}else if(type.equals("3")){
						view.findViewById(R.id.myitem_musicYinying).setVisibility(
								View.GONE);
					}
						
				}
			}else{
				LogUtil.log("Red:"+(position-1));
				// 第0项用100标记选中，避免与未选中的值混淆
				if((position-1) == 0){
					// Tapping position 4 stores 3, and tapping position 1 stores 100, so both pass
					// the above-zero test on the next tap.
					activity.selectedPositions[position-1] = 100;
				}else{
					activity.selectedPositions[position-1] = position-1;
				}
				activity.dataList.get(position-1).setChecked("1");
				String type = activity.dataList.get(position-1).getContentType();
				
				// The overlay is chosen the same way as in the unselect branch, but here it is
				// made visible and given the red drawable.
				if (activity.titleText.getText().equals("美图美文")) {
					view.findViewById(R.id.myitem_sentenceYinying)
							.setVisibility(View.VISIBLE);
					view.findViewById(R.id.myitem_sentenceYinying)
							.setBackgroundDrawable(red);
				}else if(activity.titleText.getText().equals("微型小说")){
					view.findViewById(R.id.myitem_novelYinying).setVisibility(
							View.VISIBLE);
					view.findViewById(R.id.myitem_novelYinying).setBackgroundDrawable(red);
				}else if (activity.titleText.getText().equals("心灵音乐")) {
					view.findViewById(R.id.myitem_musicYinying).setVisibility(
							View.VISIBLE);
					view.findViewById(R.id.myitem_musicYinying)
							.setBackgroundDrawable(red);
				}else if(activity.titleText.getText().equals("全部")||activity.titleText.getText().equals("最新动态")){
					if(type.equals("1")){
						view.findViewById(R.id.myitem_sentenceYinying)
						.setVisibility(View.VISIBLE);
						view.findViewById(R.id.myitem_sentenceYinying)
						.setBackgroundDrawable(red);
					}else if(type.equals("2")){
						view.findViewById(R.id.myitem_novelYinying).setVisibility(
								View.VISIBLE);
						view.findViewById(R.id.myitem_novelYinying).setBackgroundDrawable(red);
					}else if(type.equals("3")){
						view.findViewById(R.id.myitem_musicYinying).setVisibility(
								View.VISIBLE);
						view.findViewById(R.id.myitem_musicYinying).setBackgroundDrawable(red);
					}
				}
			}
		} else {
			// The unread flag is cleared on both the adapter's item and the dataList entry, so the
			// two agree whether or not they hold the same object.
			ArrayList<CommonBean> data = new ArrayList<CommonBean>();
			CommonBean bean = activity.dataList.get(position - 1);

			((CommonBean) activity.listAdapter.getItems().get(position - 1)).setNoread("0");
			activity.dataList.get(position - 1).setNoread("0");
			data.add(bean);
			// Types 1, 2 and 3 open the sentence, novel and music details, each with the one-item
			// list under its own extra key plus listType as in. Any other type opens nothing,
			// though the unread flag is already cleared.
			String type = bean.getContentType();

			if (type.equals("1")) {
				Intent intent = new Intent(activity.activity,
						Details_SentenceActivity.class);
				intent.putParcelableArrayListExtra("sentenceList", data);
				intent.putExtra("in", activity.listType);

				activity.startActivity(intent);
				// Only when listType is 2 is the adapter redrawn right after the unread flag is
				// cleared.
				if(activity.listType == 2)
					activity.listAdapter.notifyDataSetChanged();
			} else if (type.equals("2")) {
				Intent intent = new Intent(activity.activity,
						Details_NovelActivity.class);
				intent.putParcelableArrayListExtra("novelList", data);
				intent.putExtra("in", activity.listType);

				activity.startActivity(intent);
				if(activity.listType == 2)
					activity.listAdapter.notifyDataSetChanged();
			} else if (type.equals("3")) {
				Intent intent = new Intent(activity.activity,
						Details_MusicActivity.class);
				intent.putParcelableArrayListExtra("musicList", data);
				intent.putExtra("in", activity.listType);
				activity.startActivity(intent);
				if(activity.listType == 2)
					activity.listAdapter.notifyDataSetChanged();
			}
		}
	}
}
