/*
 * Shows a RecyclerView list of playback fields as label/value rows, where the items array sets
 * which rows appear and in what order. Row values are not kept in the adapter but in the shared
 * static RemoteControlConstants.connectedDevice entry. setStatus writes a value into that entry
 * and refreshes, and the next bind reads it back out. RecyclerView's onCreateViewHolder and
 * onBindViewHolder hand off to createHolder and bindItemView, and every row uses the same layout
 * and holder type.
 */
package com.quavorio.remotecontrolcore.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavorio.remotecontrolcore.RemoteControlConstants;
import com.quavorio.remotecontrolcore.ResourceIds;

/**
 * Shows one label/value row per playback field. Values are not stored here; each bind reads them
 * from RemoteControlConstants.connectedDevice.
 */
public class DeviceInfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


	/**
	 * Used only to resolve the label strings while binding.
	 */
	private Context context;
	/**
	 * One row per element in array order; a repeated field gives a repeated row showing the same
	 * value, and null gives no rows.
	 */
	private RemoteControlConstants.PlaybackField[] items;
	private LayoutInflater inflater;

	public DeviceInfoAdapter(Context context, RemoteControlConstants.PlaybackField[] items) {
		this.context = context;
		this.items = items;
		// Built once here and reused by every createHolder call.
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * Keeps the given array reference and redraws all rows; passing null empties the list.
	 */
	public void setItems(RemoteControlConstants.PlaybackField[] items){
		this.items = items;
		notifyDataSetChanged();
	}

	/**
	 * Passes the value on to the connected device's entry and redraws every row so the new value
	 * shows. With no connected device the value is dropped and nothing is redrawn. IP_ADDRESS has no setter and falls to
	 * the default case.
	 */
	public void setStatus(RemoteControlConstants.PlaybackField field, String status){
		// This return also skips notifyDataSetChanged, so rows on screen keep their old text.
		if (RemoteControlConstants.connectedDevice == null) return;
	    switch (field) {
	    	case SOURCE: RemoteControlConstants.connectedDevice.setSource(status);break;
	    	case FORMAT:RemoteControlConstants.connectedDevice.setFormat(status);break;
	    	case DECODE_MODE:RemoteControlConstants.connectedDevice.setDecodeMode(status);break;
	    	case SAMPLE_RATE:RemoteControlConstants.connectedDevice.setSampleRate(status);break;
		    case ROOM_EQ:RemoteControlConstants.connectedDevice.setRoomEq(status);break;
		    case STEREO_DIRECT: RemoteControlConstants.connectedDevice.setStereoDirect(status);break;
		    case STATUS:RemoteControlConstants.connectedDevice.setStatus(status);break;
		    case ELAPSED_TIME: RemoteControlConstants.connectedDevice.setElapsedTime(status);break;
		    case TRACK:RemoteControlConstants.connectedDevice.setTrack(status);break;
		    case CHAPTER:RemoteControlConstants.connectedDevice.setChapter(status);break;
		    case TITLE: RemoteControlConstants.connectedDevice.setTitle(status);break;
		    default:break;
		}
	    // Rows are tied to positions rather than fields, so the whole list is redrawn and the
	    // changed row rebinds with the new value.
	    notifyDataSetChanged();
	}

	/**
	 * Both null and "" become "---"; any other string, even a single space with length 1, is shown
	 * unchanged.
	 */
	private void setTextOrDash(TextView view, String text){
		if (text == null || text.length() == 0){
			view.setText("---");
		} else {
			view.setText(text);
		}
	}

	/**
	 * valueText holds the value of whichever field the row shows.
	 */
	class DeviceInfoViewHolder extends RecyclerView.ViewHolder {

		private TextView nameText;
		private TextView valueText;

		public DeviceInfoViewHolder(View view) {
			super(view);
			// Label view for the row's field name.
			nameText = (TextView) view.findViewById(ResourceIds.IdResources.name);
			// Every row finds its value view under the ip id, whichever field it shows.
			valueText = (TextView) view.findViewById(ResourceIds.IdResources.ip);
		}
	}

	@Override
	public int getItemCount() {
		// A null array counts as zero rows, so no bind runs against it.
		return items == null ? 0 : items.length;
	}

	/**
	 * Passing the parent gives the inflated row its layout params, and attachToRoot is false
	 * because RecyclerView attaches the view itself.
	 */
	public DeviceInfoViewHolder createHolder(ViewGroup parent, int viewType){
		View view = inflater.inflate(ResourceIds.LayoutResources.layout_device_info_item, parent, false);
		return new DeviceInfoViewHolder(view);
	}

	public void bindItemView(DeviceInfoViewHolder holder, final int position){
			// Each bind reads the value from the connected device again. Without one the value is
			// "", which setTextOrDash shows as "---".
			switch (items[position]){
			    // Of the listed fields, only IP_ADDRESS reads a value that setStatus never writes;
			    // it reads the host of the connected entry.
			    case IP_ADDRESS:
					holder.nameText.setText(context.getString(ResourceIds.StringResources.ip_address));
					setTextOrDash(holder.valueText, (RemoteControlConstants.connectedDevice != null ?
							RemoteControlConstants.connectedDevice.getHost() : ""));break;
				case SOURCE:
					holder.nameText.setText(context.getString(ResourceIds.StringResources.source));
					setTextOrDash(holder.valueText, (RemoteControlConstants.connectedDevice != null ? RemoteControlConstants.connectedDevice.getSource() : ""));
					break;
				case FORMAT:
					holder.nameText.setText(context.getString(ResourceIds.StringResources.format));
					setTextOrDash(holder.valueText, (RemoteControlConstants.connectedDevice != null ? RemoteControlConstants.connectedDevice.getFormat() : ""));
					break;
				case DECODE_MODE:
					holder.nameText.setText(context.getString(ResourceIds.StringResources.decoce_mode));
					setTextOrDash(holder.valueText, (RemoteControlConstants.connectedDevice != null ? RemoteControlConstants.connectedDevice.getDecodeMode() : ""));
					break;
				case SAMPLE_RATE:
					holder.nameText.setText(context.getString(ResourceIds.StringResources.sample_rate));
					setTextOrDash(holder.valueText, (RemoteControlConstants.connectedDevice != null ? RemoteControlConstants.connectedDevice.getSampleRate() : ""));
					break;
				case ROOM_EQ:
					holder.nameText.setText(context.getString(ResourceIds.StringResources.room_eq));
					setTextOrDash(holder.valueText, (RemoteControlConstants.connectedDevice != null ? RemoteControlConstants.connectedDevice.getRoomEq() : ""));
					break;
				case STEREO_DIRECT:
					holder.nameText.setText(context.getString(ResourceIds.StringResources.stereo_direct));
					setTextOrDash(holder.valueText, (RemoteControlConstants.connectedDevice != null ? RemoteControlConstants.connectedDevice.getStereoDirect() : ""));
					break;
				case STATUS:
					holder.nameText.setText(context.getString(ResourceIds.StringResources.status));
					setTextOrDash(holder.valueText, (RemoteControlConstants.connectedDevice != null ? RemoteControlConstants.connectedDevice.getStatus() : ""));
					break;
				case ELAPSED_TIME:
					holder.nameText.setText(context.getString(ResourceIds.StringResources.elapsed_time));
					setTextOrDash(holder.valueText, (RemoteControlConstants.connectedDevice != null ? RemoteControlConstants.connectedDevice.getElapsedTime() : "") );
					break;
				case TRACK:
					holder.nameText.setText(context.getString(ResourceIds.StringResources.track));
					setTextOrDash(holder.valueText, (RemoteControlConstants.connectedDevice != null ? RemoteControlConstants.connectedDevice.getTrack() : ""));
					break;
				case CHAPTER:
					holder.nameText.setText(context.getString(ResourceIds.StringResources.chapter));
					setTextOrDash(holder.valueText, (RemoteControlConstants.connectedDevice != null ? RemoteControlConstants.connectedDevice.getChapter() : ""));
					break;
				case TITLE:
					holder.nameText.setText(context.getString(ResourceIds.StringResources.title));
					setTextOrDash(holder.valueText, (RemoteControlConstants.connectedDevice != null ? RemoteControlConstants.connectedDevice.getTitle() : ""));
					break;
				// For a PlaybackField with no case above, the label is blank and the value shows
				// "---".
				default:
					holder.nameText.setText("");
					setTextOrDash(holder.valueText, "---");
					break;
			}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Always builds a DeviceInfoViewHolder, which is what makes the cast in onBindViewHolder
		// hold.
		return createHolder(parent, viewType);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// The position is used directly as an index into items, so it has to be below
		// items.length.
		bindItemView((DeviceInfoViewHolder) holder, position);
	}
}
