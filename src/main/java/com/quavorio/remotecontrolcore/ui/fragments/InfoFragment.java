/*
 * Shows playback details of the connected player in a list and keeps them current from device
 * replies. On creation it fills a RecyclerView with the track field set, then writes five queries
 * to the controller. Each reply reaches dispatchMessage, which picks a branch by the byte at index
 * 2 and reads its payload from index 5 on. A settings reply sets titleMode and may swap the field
 * set, and a status reply stores playStatus. Later elapsed-time and track replies read those two
 * fields to decide what to show.
 */
package com.quavorio.remotecontrolcore.ui.fragments;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavorio.remotecontrolcore.RemoteControlConstants;
import com.quavorio.remotecontrolcore.RemoteControlConstants.PlaybackField;
import com.quavorio.remotecontrolcore.ResourceIds.IdResources;
import com.quavorio.remotecontrolcore.ResourceIds.LayoutResources;
import com.quavorio.remotecontrolcore.model.DeviceModel;
import com.quavorio.remotecontrolcore.model.MediaType;
import com.quavorio.remotecontrolcore.model.PlaybackState;
import com.quavorio.remotecontrolcore.protocol.CommandBuilder;
import com.quavorio.remotecontrolcore.ui.adapter.DeviceInfoAdapter;
import com.quavorio.remotecontrolcore.util.Logger;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class InfoFragment extends RemoteFragment {
	public final static String TAG = InfoFragment.class.getSimpleName();
    
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private DeviceInfoAdapter adapter;
    /**
     * Set only by a settings reply: true when its preference byte is 0x00 or 0x01. Decides between
     * title/chapter and track output and, on UDP411, which field set the adapter shows.
     */
    private boolean titleMode = false;
    /**
     * Last play state from a status reply, -1 until one arrives; the three stop-like codes are
     * stored as 0.
     */
    private int playStatus = -1;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	View view = inflater.inflate(LayoutResources.fragment_info, container, false);
	setupRecyclerView(view);
	// Queries are sent once per view creation, so each recreated view asks the device again.
	requestInfoData();
	return view;
    }
    
    private void setupRecyclerView(View view) {
        recyclerView = view.findViewById(IdResources.info_recycler_view);
	layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
	recyclerView.setLayoutManager(layoutManager);
        // Starts with the track field set; a settings reply may replace it.
        adapter = new DeviceInfoAdapter(getContext(), RemoteControlConstants.trackInfoFields);
        recyclerView.setAdapter(adapter);
	}
    private void requestInfoData() {
    	// Settings is written first and play status before elapsed time, since the later replies
    	// are read against titleMode and playStatus.
    	controller.write(CommandBuilder.cmdSettings());
	    controller.write(CommandBuilder.cmdQuerySource());
	    controller.write(CommandBuilder.cmdQueryPlayStatus());
    	controller.write(CommandBuilder.cmdQueryElapsedTime());
	    controller.write(CommandBuilder.cmdQueryTrack());
    }
	@Override
    protected void dispatchMessage(Message msg) {
        super.dispatchMessage(msg);
        switch (msg.what) {
            case RemoteControlConstants.msgDataReceived: // command data received
                byte[] data = (byte[]) msg.obj;
                Logger.log(TAG, data);
                // Each branch matches the reply's command byte against the first byte of a query
                // argument.
                if (data[2] == CommandBuilder.ARG_SOURCE[0]) { // source
                	  Logger.log(TAG,"receive source:"+data[5]);
                    String source = MediaType.nameForCode(data[5]);
                    adapter.setStatus(PlaybackField.SOURCE, source);
                } else if (data[2] == CommandBuilder.ARG_PLAY_STATUS[0]) { // status
                    // A zero at index 5 is shown as tray open and leaves playStatus unchanged.
                    if (data[5] == 0) {
                    	adapter.setStatus(PlaybackField.STATUS, "Tray Open");
                    } else {
                        playStatus = data[6];
                        // Stopped, other-state and resume-stop collapse to code 0 before the name
                        // lookup, so all three show under one name.
                        if(playStatus == PlaybackState.STOPPED.getCode() || playStatus == PlaybackState.OTHER_STATE.getCode() || playStatus == PlaybackState.RESUME_STOP.getCode()) {
                            playStatus = 0;
                        }
                        String status = PlaybackState.nameForCode(playStatus);
                        adapter.setStatus(PlaybackField.STATUS, status);
                        if(playStatus == PlaybackState.STOPPED.getCode() || playStatus == PlaybackState.OTHER_STATE.getCode() || playStatus == PlaybackState.RESUME_STOP.getCode()) {
                        	adapter.setStatus(PlaybackField.ELAPSED_TIME, "---");
                    	}
                    }
                } else if (data[2] == CommandBuilder.ARG_ELAPSED_TIME[0]) { // elapsed time
		    			// Missing trailing bytes count as zero, so a short reply still formats.
		    			// Example: h=1, m=2, s=3 gives (3600+120+3)*1000 = 3723000 ms.
		    			byte h = data.length < 6 ? 0 : data[5];
    	       		 	byte m = data.length < 7 ? 0 : data[6];
    	      			byte s = data.length >= 8 ? data[7] : 0;
		    			Integer ms = ((h * 60 * 60) + (m * 60) + s) * 1000;
		    			SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
		    			// Formatting a millisecond count in GMT with no offset makes 3723000 print
		    			// as 01:02:03 rather than shifted by the local zone.
		    			formatter.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
		    			String time = formatter.format(ms);
		   			// Uses the playStatus stored by the most recent status reply, not anything in
		   			// this packet.
		   			if(playStatus == PlaybackState.STOPPED.getCode() || playStatus == PlaybackState.OTHER_STATE.getCode() || playStatus == PlaybackState.RESUME_STOP.getCode()) {
		   				adapter.setStatus(PlaybackField.ELAPSED_TIME, "---");
		   			} else{
		                adapter.setStatus(PlaybackField.ELAPSED_TIME, time);
		   			}
                } else if (data[2] == CommandBuilder.ARG_TRACK[0]) { // test track
                    Logger.log("test track", "test track");
                    Logger.log("test track", data);
                    byte ttln = data[5];
                    byte ttn = data[6];
                    byte tcn = data[7];
                    // Chapter is the sum of bytes 6 and 7; when positive it replaces byte 5 as the
                    // track number. Example: bytes 5..7 = 4, 0, 2 give chapter 2 and track 2; with
                    // 4, 0, 0 the track stays 4.
                    int chapter  = tcn + ttn;
			    		int track = ttln;
                    if(chapter > 0) {
				    track = chapter;
                    }
			    
			    // Title mode fills the title and chapter rows; otherwise only the track row is
			    // set.
			    if(titleMode) {
                        adapter.setStatus(PlaybackField.TITLE,""+ttln);
			            adapter.setStatus(PlaybackField.CHAPTER,""+chapter);
			    } else {
				        adapter.setStatus(PlaybackField.TRACK,""+track);
			    }
                } else if (data[2] == CommandBuilder.ARG_SETTINGS[0]) { // data setting
                    byte preference = data[5];
                    if(preference == 0x00 || preference == 0x01) {
                        titleMode = true;
                    } else {
                      titleMode = false;
                    }    
			    // The title field set is used only for UDP411; other models keep the track set
			    // even in title mode.
			    if(getDeviceModel() == DeviceModel.UDP411 && titleMode) {			    
			    	 adapter.setItems(RemoteControlConstants.titleInfoFields);
			    } else {
			    	 adapter.setItems(RemoteControlConstants.trackInfoFields);
			    }           	
                }
                break;
            default:
                break;
        }
    }	
	private String padTwoDigits(int i) {
        if (i < 10)
            return "0" + i;
        else
            return "" + i;
    }
}
