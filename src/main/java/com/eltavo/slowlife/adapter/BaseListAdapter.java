/*
 * Keeps list rows in one ArrayList that subclasses read directly, reports count, item and id from
 * it, and hands all view building to the abstract getItemView.
 */
package com.eltavo.slowlife.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter extends BaseAdapter{

	protected final List items;

	public BaseListAdapter() {
		items = new ArrayList();
	}

	public List getItems() {
		return items;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items == null ? null : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return items == null ? 0 : position;
	}

	public void addItems(List items) {
		this.items.addAll(items);
	}

	public void clearItems() {
		this.items.clear();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getItemView(position, convertView, parent);
	}
	
	public abstract View getItemView(int position, View convertView, ViewGroup parent);
}
