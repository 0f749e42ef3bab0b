/*
 * Base for ListView adapters that keep their rows in an ArrayList and give subclasses a shared
 * inflater for getView. add, remove and clear change the list and then call notifyDataSetChanged,
 * but setItems only swaps the list reference.
 */
package com.quavorio.remotecontrolcore.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public abstract class ObjectListAdapter<T> extends BaseAdapter {

	protected Context context;
	protected LayoutInflater inflater;
	protected ArrayList<T> items = new ArrayList<>();

	public ObjectListAdapter(Context context) {
		this.context = context;
		// Taken from the system service so subclasses can inflate rows without fetching one
		// themselves.
		this.inflater = 
	            (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void add(T item){
		if (items != null){
			items.add(item);
			notifyDataSetChanged();
		}
	}

	public void remove(T item) {
		if (items != null) {
			// Removes the first element that is equal by equals; if none matches, the list is
			// unchanged but a refresh still happens.
			items.remove(item);
			notifyDataSetChanged();
		}
	}

	public void clear(){
		if (items != null){
			items.clear();
			notifyDataSetChanged();
		}
	}

	/**
	 * Keeps the given list itself and does not refresh. With null, add, remove and clear do
	 * nothing and the count is 0.
	 */
	public void setItems(ArrayList<T> items){
		this.items = items;
	}

	public ArrayList<T> getItems(){
		return items;
	}
	
	@Override
	public int getCount() {
		// A null list counts as 0 rows, so getItem is not reached through the count.
		return (items == null || items.isEmpty()) ? 0 : items.size();
	}

	@Override
	public T getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so an item's id changes when earlier items are inserted or
		// removed.
		return position;
	}

}
