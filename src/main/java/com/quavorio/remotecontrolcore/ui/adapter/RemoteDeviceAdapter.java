/*
 * Lists Cling UPnP RemoteDevice entries, showing each one's friendly name and the host of its
 * descriptor URL. It builds on the ArrayList and refresh behaviour of ObjectListAdapter. It adds a
 * lookup by equals and an insert at a position. Row views are reused through a holder stored in
 * each view's tag.
 */
package com.quavorio.remotecontrolcore.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavorio.remotecontrolcore.ResourceIds;

import org.fourthline.cling.model.meta.RemoteDevice;

public class RemoteDeviceAdapter extends ObjectListAdapter<RemoteDevice> {
	
	public RemoteDeviceAdapter(Context context) {
		super(context);
	}

	/**
	 * Linear scan by equals. It returns -1 for a null device, for a null or empty list, or when
	 * nothing matches.
	 */
	public int indexOf(RemoteDevice device){
		if (device == null || getItems() == null || getItems().isEmpty()){
			return -1;
		}
		for (int i = 0; i < getItems().size(); i++){
			if (device.equals(getItems().get(i))){
				return i;
			}
		}
		return -1;
	}

	public void insert(RemoteDevice device, int index){
		// Inserts only before an existing element. An empty list or an index equal to the size is
		// ignored, so appending needs add.
		if (device == null || getItems() == null || getItems().isEmpty() || index < 0 ||
				index >= getItems().size()){
			return;
		}
		// The device goes at index and later elements shift up one; for example, inserting at 0 in
		// a list of three puts the new device first and makes the size 4.
		getItems().add(index, device);
		notifyDataSetChanged();
	}
	
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		RemoteDeviceViewHolder holder;
		final View v;
		if (view == null) {
			// A fresh row is inflated only when there is no view to recycle, and the holder is
			// stored as its tag so later calls skip the findViewById lookups.
			v = inflater.inflate(ResourceIds.LayoutResources.device_item, null);
			holder = new RemoteDeviceViewHolder();
			holder.nameView = (TextView) v.findViewById(ResourceIds.IdResources.name);
			holder.ipView = (TextView) v.findViewById(ResourceIds.IdResources.ip);
			v.setTag(holder);
		} else {
			v = view;
			// A recycled view always comes from the branch above, so its tag is a
			// RemoteDeviceViewHolder.
			holder = (RemoteDeviceViewHolder) v.getTag();
		}
		RemoteDevice device = getItem(position);
		holder.nameView.setText(device.getDetails().getFriendlyName());
		// Only the host part of the descriptor URL is shown, with no scheme, port or path.
		holder.ipView.setText(device.getIdentity().getDescriptorURL().getHost());
		return v;
	}
	
	public static class RemoteDeviceViewHolder {
		public TextView nameView;
		public TextView ipView;
	}
}
