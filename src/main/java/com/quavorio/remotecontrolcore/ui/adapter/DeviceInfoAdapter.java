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
 * from RemoteControlConstants.connectionListener.
 */
public class DeviceInfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


	private Context context;
	private RemoteControlConstants.PlaybackField[] items;
	private LayoutInflater inflater;

	public DeviceInfoAdapter(Context context, RemoteControlConstants.PlaybackField[] items) {
		this.context = context;
		this.items = items;
		this.inflater = LayoutInflater.from(context);
	}

	public void setItems(RemoteControlConstants.PlaybackField[] items){
		this.items = items;
		notifyDataSetChanged();
	}

	/**
	 * Passes the value on to the listener and redraws every row so the new value shows. With no
	 * listener the value is dropped and nothing is redrawn. IP_ADDRESS has no setter and falls to
	 * the default case.
	 */
	public void setStatus(RemoteControlConstants.PlaybackField field, String status){
		if (RemoteControlConstants.connectionListener == null) return;
	    switch (field) {
	    	case SOURCE: RemoteControlConstants.connectionListener.setSource(status);break;
	    	case FORMAT:RemoteControlConstants.connectionListener.setFormat(status);break;
	    	case DECODE_MODE:RemoteControlConstants.connectionListener.setDecodeMode(status);break;
	    	case SAMPLE_RATE:RemoteControlConstants.connectionListener.setSampleRate(status);break;
		    case ROOM_EQ:RemoteControlConstants.connectionListener.setRoomEq(status);break;
		    case STEREO_DIRECT: RemoteControlConstants.connectionListener.setStereoDirect(status);break;
		    case STATUS:RemoteControlConstants.connectionListener.setStatus(status);break;
		    case ELAPSED_TIME: RemoteControlConstants.connectionListener.setElapsedTime(status);break;
		    case TRACK:RemoteControlConstants.connectionListener.setTrack(status);break;
		    case CHAPTER:RemoteControlConstants.connectionListener.setChapter(status);break;
		    case TITLE: RemoteControlConstants.connectionListener.setTitle(status);break;
		    default:break;
		}
	    // Redraws every row, even when the field had no setter.
	    notifyDataSetChanged();
	}

	/**
	 * A null or empty value shows "---" rather than a blank row.
	 */
	private void setTextOrDash(TextView view, String text){
		if (text == null || text.length() == 0){
			view.setText("---");
		} else {
			view.setText(text);
		}
	}

	/**
	 * ipText holds the value for every field, not only the IP address.
	 */
	class DeviceInfoViewHolder extends RecyclerView.ViewHolder {

		private TextView nameText;
		private TextView ipText;

		public DeviceInfoViewHolder(View view) {
			super(view);
			nameText = (TextView) view.findViewById(ResourceIds.IdResources.name);
			ipText = (TextView) view.findViewById(ResourceIds.IdResources.ip);
		}
	}

	@Override
	public int getItemCount() {
		// A null field array gives an empty list.
		return items == null ? 0 : items.length;
	}

	public DeviceInfoViewHolder createHolder(ViewGroup parent, int viewType){
		View view = inflater.inflate(ResourceIds.LayoutResources.layout_device_info_item, parent, false);
		return new DeviceInfoViewHolder(view);
	}

	public void bindItemView(DeviceInfoViewHolder holder, final int position){
			// Each bind reads the value from the listener again. Without a listener the value is
			// "", which setTextOrDash shows as "---".
			switch (items[position]){
			    case IP_ADDRESS:
					holder.nameText.setText(context.getString(ResourceIds.StringResources.ip_address));
					setTextOrDash(holder.ipText, (RemoteControlConstants.connectionListener != null ?
							RemoteControlConstants.connectionListener.getHost() : ""));break;
				case SOURCE:
					holder.nameText.setText(context.getString(ResourceIds.StringResources.source));
					setTextOrDash(holder.ipText, (RemoteControlConstants.connectionListener != null ? RemoteControlConstants.connectionListener.getSource() : ""));
					break;
				case FORMAT:
					holder.nameText.setText(context.getString(ResourceIds.StringResources.format));
					setTextOrDash(holder.ipText, (RemoteControlConstants.connectionListener != null ? RemoteControlConstants.connectionListener.getFormat() : ""));
					break;
				case DECODE_MODE:
					holder.nameText.setText(context.getString(ResourceIds.StringResources.decoce_mode));
					setTextOrDash(holder.ipText, (RemoteControlConstants.connectionListener != null ? RemoteControlConstants.connectionListener.getDecodeMode() : ""));
					break;
				case SAMPLE_RATE:
					holder.nameText.setText(context.getString(ResourceIds.StringResources.sample_rate));
					setTextOrDash(holder.ipText, (RemoteControlConstants.connectionListener != null ? RemoteControlConstants.connectionListener.getSampleRate() : ""));
					break;
				case ROOM_EQ:
					holder.nameText.setText(context.getString(ResourceIds.StringResources.room_eq));
					setTextOrDash(holder.ipText, (RemoteControlConstants.connectionListener != null ? RemoteControlConstants.connectionListener.getRoomEq() : ""));
					break;
				case STEREO_DIRECT:
					holder.nameText.setText(context.getString(ResourceIds.StringResources.stereo_direct));
					setTextOrDash(holder.ipText, (RemoteControlConstants.connectionListener != null ? RemoteControlConstants.connectionListener.getStereoDirect() : ""));
					break;
				case STATUS:
					holder.nameText.setText(context.getString(ResourceIds.StringResources.status));
					setTextOrDash(holder.ipText, (RemoteControlConstants.connectionListener != null ? RemoteControlConstants.connectionListener.getStatus() : ""));
					break;
				case ELAPSED_TIME:
					holder.nameText.setText(context.getString(ResourceIds.StringResources.elapsed_time));
					setTextOrDash(holder.ipText, (RemoteControlConstants.connectionListener != null ? RemoteControlConstants.connectionListener.getElapsedTime() : "") );
					break;
				case TRACK:
					holder.nameText.setText(context.getString(ResourceIds.StringResources.track));
					setTextOrDash(holder.ipText, (RemoteControlConstants.connectionListener != null ? RemoteControlConstants.connectionListener.getTrack() : ""));
					break;
				case CHAPTER:
					holder.nameText.setText(context.getString(ResourceIds.StringResources.chapter));
					setTextOrDash(holder.ipText, (RemoteControlConstants.connectionListener != null ? RemoteControlConstants.connectionListener.getChapter() : ""));
					break;
				case TITLE:
					holder.nameText.setText(context.getString(ResourceIds.StringResources.title));
					setTextOrDash(holder.ipText, (RemoteControlConstants.connectionListener != null ? RemoteControlConstants.connectionListener.getTitle() : ""));
					break;
				// Any field without a case gets an empty label and a dash.
				default:
					holder.nameText.setText("");
					setTextOrDash(holder.ipText, "---");
					break;
			}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createHolder(parent, viewType);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// The cast holds because onCreateViewHolder always builds a DeviceInfoViewHolder.
		bindItemView((DeviceInfoViewHolder) holder, position);
	}
}
