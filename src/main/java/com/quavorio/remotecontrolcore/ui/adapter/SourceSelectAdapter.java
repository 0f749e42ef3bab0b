/*
 * Shows the input sources for one zone as a RecyclerView list. setup chooses the input array from
 * the connected model, or the debug flag, and the zone. The selected input is tracked by its
 * InputId code and drawn with a check mark and a cyan background. When clicks are enabled, tapping
 * a row writes that input's select command to the Connection and then marks it selected, which
 * scrolls to the row and redraws the list. enabled starts false, so setClickEnabled(true) has to
 * be called before taps do anything.
 */
package com.quavorio.remotecontrolcore.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.quavorio.remotecontrolcore.RemoteControlConstants;
import com.quavorio.remotecontrolcore.ResourceIds;
import com.quavorio.remotecontrolcore.model.DeviceModel;
import com.quavorio.remotecontrolcore.model.InputId;
import com.quavorio.remotecontrolcore.protocol.CommandBuilder;
import com.quavorio.remotecontrolcore.protocol.Connection;
import com.quavorio.remotecontrolcore.util.DeviceFilter;

public class SourceSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private Context context;
	/**
	 * Set only by the four-argument constructor; while it is null, setSelectedValue redraws rows
	 * but does not scroll.
	 */
	private RecyclerView recyclerView;
	private InputId[] items;
	private LayoutInflater inflater;
	/**
	 * An InputId code, not a row position; it stays 0 unless setup is in debug mode or
	 * setSelectedValue is called.
	 */
	private int selectedValue;
	/**
	 * Passed to most select commands; setup checks only for the values 1 and 2 when picking the
	 * AVR lists.
	 */
	private byte zone;
	private Connection sender;
	/**
	 * Defaults to false, so every tap is ignored until setClickEnabled(true).
	 */
	private boolean enabled;

	public SourceSelectAdapter(Context context, byte zone, Connection sender, RecyclerView recyclerView) {
		setup(context, zone, sender);
		this.recyclerView = recyclerView;
	}

	public SourceSelectAdapter(Context context, byte zone, Connection sender) {
		setup(context, zone, sender);
	}

	// Picks the input list for the connected model and the given zone.
	public void setup(final Context context, final byte zone, final Connection sender){
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.zone = zone;
		this.sender = sender;
		// The debug flag takes priority over the model, so debug mode always uses the solo input
		// list.
		if(RemoteControlConstants.debugEnabled || DeviceFilter.getConnectedModel() == DeviceModel.SOLO_MOVIE || DeviceFilter.getConnectedModel() ==
				DeviceModel.SOLO_MUSIC) {
			items = RemoteControlConstants.soloInputs;
			if (RemoteControlConstants.debugEnabled) {
				// In debug mode the audio return channel solo input starts out selected.
				selectedValue = InputId.AUDIO_RETURN_CHANNEL_SOLO.getCode();
			}
		} else if (DeviceFilter.getConnectedModel() == DeviceModel.AVR390){
			// For AVR models, zone 2 and zone 1 each get their own list; any other zone leaves
			// items as it was, which is null on first setup and gives an empty list.
			if (zone == 2){
				items = RemoteControlConstants.zone1Inputs;
			} else if (zone == 1){
				items = RemoteControlConstants.mainInputs;
			}
		} else if (DeviceFilter.getConnectedModel() == DeviceModel.AVR380){
			if (zone == 2){
				items = RemoteControlConstants.zone1UhdInputs;
			} else if (zone == 1){
				items = RemoteControlConstants.displayInputs;
			}
		} else if (DeviceFilter.getConnectedModel() == DeviceModel.AVR450_750){
			if (zone == 2){
				items = RemoteControlConstants.zone1BasicInputs;
			} else if (zone == 1){
				items = RemoteControlConstants.displayInputsAlt;
			}
		} else if (DeviceFilter.getConnectedModel() == DeviceModel.AVR20_40 || DeviceFilter.getConnectedModel() == DeviceModel.AVR10){
			if (zone == 2){
				items = RemoteControlConstants.zone1SatInputs;
			} else if (zone == 1){
				items = RemoteControlConstants.uhdInputs;
			}
		} else if (DeviceFilter.getConnectedModel() == DeviceModel.SA10 || DeviceFilter.getConnectedModel() == DeviceModel.SA20){
			// The SA models use one list whatever the zone is.
			items = RemoteControlConstants.sa1020Inputs;
		}else if (DeviceFilter.getConnectedModel() == DeviceModel.SA30){
			// If the model matches none of these branches, items is left unchanged.
			items = RemoteControlConstants.sa30Inputs;
		}
	}

	public void setClickEnabled(boolean enabled){
		this.enabled = enabled;
	}

	public void setItems(InputId[] items){
		// Only the array is replaced; the caller must trigger a redraw to show it.
		this.items = items;
	}

	public void setSelectedValue(int selectedValue){
		this.selectedValue = selectedValue;
		// Scrolling happens before the redraw so the list moves to the row that is about to be
		// marked.
		if (recyclerView != null) recyclerView.scrollToPosition(findSelectedIndex());
		notifyDataSetChanged();
	}

	/**
	 * Linear scan of codes that expects items to be set; it returns -1 when no row carries
	 * selectedValue.
	 */
	private int findSelectedIndex(){
		for (int i = 0; i < items.length; i++){
			if (items[i].getCode() == selectedValue){
				return i;
			}
		}
		return -1;
	}

	class SourceSelectViewHolder extends RecyclerView.ViewHolder {

		private TextView nameView;
		private ImageView checkView;

		public SourceSelectViewHolder(View view) {
			super(view);
			nameView = (TextView) view.findViewById(ResourceIds.IdResources.rc5_source_item_name);
			checkView = (ImageView) view.findViewById(ResourceIds.IdResources.rc5_source_item_check_mark);
		}
	}
	@Override
	public int getItemCount() {
		return items == null ? 0 : items.length;
	}

	public SourceSelectViewHolder createHolder(ViewGroup parent, int viewType){
		View view = inflater.inflate(ResourceIds.LayoutResources.layout_rc5_source_select_item, parent, false);
		return new SourceSelectViewHolder(view);
	}

	public void bindItemView(SourceSelectViewHolder holder, final int position){
			holder.nameView.setText(items[position].getLabel());
			// Selection is matched by code, so two rows with the same code would both show as
			// selected.
			if (items[position].getCode() == selectedValue){
				holder.checkView.setVisibility(View.VISIBLE);
				holder.itemView.setBackgroundColor(ContextCompat.getColor(context, ResourceIds.ColorResources.rc_colorCyan));
			} else {
				holder.checkView.setVisibility(View.GONE);
				holder.itemView.setBackgroundColor(ContextCompat.getColor(context, ResourceIds.ColorResources.colorTransparent));
			}
			// A new listener is attached on each bind and keeps the position from that bind, so it
			// always sends the input that was in that row when it was bound.
			holder.itemView.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					if(!enabled){
						return;
					}
					// The model is read when the row is tapped, not taken from setup.
					DeviceModel model = DeviceFilter.getConnectedModel();
					switch (items[position]){
						case AV:
							if (usesExtendedCommands(model)){
								sender.write(CommandBuilder.selectAv(zone));
							} else {
								sender.write(CommandBuilder.selectAv(zone));
							}
							break;
						case AV_SOLO:
							sender.write(CommandBuilder.selectAv(zone));
							break;
						case DISPLAY:
							if (usesExtendedCommands(model)){
								sender.write(CommandBuilder.cmdControl16_58());
							} else {
								sender.write(CommandBuilder.cmdControl16_58());
							}
							break;
						case AUX:
							if (usesExtendedCommands(model)){
								sender.write(CommandBuilder.selectAux(zone));
							} else {
								sender.write(CommandBuilder.selectAux(zone));
							}
							break;
						case AUX_SOLO:
							sender.write(CommandBuilder.selectAux(zone));
							break;
						case CD:
							if (usesExtendedCommands(model)){
								sender.write(CommandBuilder.selectCd(zone));
							} else {
								sender.write(CommandBuilder.selectCd(zone));
							}
							break;
						case BD:
							if (usesExtendedCommands(model)){
								sender.write(CommandBuilder.selectBd(zone));
							} else {
								sender.write(CommandBuilder.selectBd(zone));
							}
							break;
						case DAB:
							// On the solo models DAB sends a control command that takes no zone;
							// on other models it sends the zone-based DAB select.
							if (DeviceFilter.getConnectedModel() == DeviceModel.SOLO_MUSIC ||
									DeviceFilter.getConnectedModel() == DeviceModel.SOLO_MOVIE) {
								sender.write(CommandBuilder.cmdControl16_19());
							} else {
								sender.write(CommandBuilder.selectDab(zone));
							}
							break;
						case FM:
							if (DeviceFilter.getConnectedModel() == DeviceModel.SOLO_MUSIC ||
									DeviceFilter.getConnectedModel() == DeviceModel.SOLO_MOVIE) {
								sender.write(CommandBuilder.cmdControl16_18());
							} else {
								sender.write(CommandBuilder.selectFm(zone));
							}
							break;
						case GAME:
							if (usesExtendedCommands(model)){
								sender.write(CommandBuilder.selectGame(zone));
							} else {
								sender.write(CommandBuilder.selectGame(zone));
							}
							break;
						case GAME_SOLO:
							sender.write(CommandBuilder.selectGame(zone));
							break;
						case NET:
							if (usesExtendedCommands(model)){
								sender.write(CommandBuilder.selectNet(zone));
							} else {
								sender.write(CommandBuilder.selectNet(zone));
							}
							break;
						case PVR:
							if (usesExtendedCommands(model)){
								sender.write(CommandBuilder.selectPvr(zone));
							} else {
								sender.write(CommandBuilder.selectPvr(zone));
							}
							break;
						case PVR_SOLO:
							sender.write(CommandBuilder.selectPvr(zone));
							break;
						case SAT:
							// SAT on the solo models sends the same control command as SAT_SOLO
							// and SAT_SA1020.
							if (DeviceFilter.getConnectedModel() == DeviceModel.SOLO_MUSIC ||
									DeviceFilter.getConnectedModel() == DeviceModel.SOLO_MOVIE) {
								sender.write(CommandBuilder.cmdControl16_27());
							} else if (DeviceFilter.getConnectedModel() == DeviceModel.AVR390 ||
									DeviceFilter.getConnectedModel() == DeviceModel.AVR10 ||
									DeviceFilter.getConnectedModel() == DeviceModel.AVR20_40) {
								sender.write(CommandBuilder.selectSat(zone));
							} else {
								sender.write(CommandBuilder.selectSat(zone));
							}
							break;
						case SAT_SOLO:
							sender.write(CommandBuilder.cmdControl16_27());
							break;
						case STB:
							if (usesExtendedCommands(model)){
								sender.write(CommandBuilder.selectStb(zone));
							} else {
								sender.write(CommandBuilder.selectStb(zone));
							}
							break;
						case STB_SOLO:
							sender.write(CommandBuilder.selectStb(zone));
							break;
						case USB:
							if (usesExtendedCommands(model)){
								sender.write(CommandBuilder.selectUsb(zone));
							} else {
								sender.write(CommandBuilder.selectUsb(zone));
							}
							break;
						case VCR:
							if (usesExtendedCommands(model)){
								sender.write(CommandBuilder.selectVcr(zone));
							} else {
								sender.write(CommandBuilder.selectVcr(zone));
							}
							break;
						case UHD:
							sender.write(CommandBuilder.selectUhd(zone));
							break;
						case FOLLOW_ZONE_1:
							// Sends the UHD select with CommandBuilder.FLAG_2 in place of the
							// adapter's zone.
							sender.write(CommandBuilder.selectUhd(CommandBuilder.FLAG_2));
							break;
						case BT:
							sender.write(CommandBuilder.selectBt(zone));
							break;
						case BT_AVR:
							sender.write(CommandBuilder.selectBt(zone));
							break;
						case DISC:
							// DISC reuses the CD select for the current zone.
							sender.write(CommandBuilder.selectCd(zone));
							break;
						case MEDIA:
							sender.write(CommandBuilder.cmdControl16_92());
							break;
						case TV:
							// TV sends the same control command as DISPLAY.
							sender.write(CommandBuilder.cmdControl16_58());
							break;
						case LINE:
							sender.write(CommandBuilder.cmdControl16_102());
							break;
						case AUDIO_RETURN_CHANNEL:
							sender.write(CommandBuilder.cmdControl16_101());
							break;
						case AUDIO_RETURN_CHANNEL_SOLO:
							sender.write(CommandBuilder.cmdControl16_101());
							break;
						case PHONO:
							sender.write(CommandBuilder.cmdControl16_117());
							break;
						case AUX_SA1020:
							// The SA-series inputs each send a fixed control command and ignore
							// zone.
							sender.write(CommandBuilder.cmdControl16_99());
							break;
						case PVR_SA1020:
							sender.write(CommandBuilder.cmdControl16_96());
							break;
						case AV_SA1020:
							sender.write(CommandBuilder.cmdControl16_94());
							break;
						case STB_SA1020:
							sender.write(CommandBuilder.cmdControl16_100());
							break;
						case CD_SA1020:
							sender.write(CommandBuilder.cmdControl16_118());
							break;
						case BD_SA1020:
							sender.write(CommandBuilder.cmdControl16_98());
							break;
						case SAT_SA1020:
							sender.write(CommandBuilder.cmdControl16_27());
							break;
						case GAME_SA30:
							sender.write(CommandBuilder.cmdControl16_97());
							break;
						case NET_SA30:
							sender.write(CommandBuilder.cmdControl16_92());
							break;
					}

					// Runs after any send; an input with no case above sends nothing but is still
					// marked selected.
					setSelectedValue(items[position].getCode());
				}
			});
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createHolder(parent, viewType);
	}


	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindItemView((SourceSelectViewHolder) holder, position);
	}

	// Models that take the extended variant of the source select commands.
	private boolean usesExtendedCommands(DeviceModel model){
		// Returns true for the AVR390, AVR10, AVR20_40 and both solo models.
		return model == DeviceModel.AVR390 || model == DeviceModel.AVR10 || model ==
				DeviceModel.AVR20_40 || model == DeviceModel.SOLO_MOVIE || model ==
				DeviceModel.SOLO_MUSIC;
	}
}
