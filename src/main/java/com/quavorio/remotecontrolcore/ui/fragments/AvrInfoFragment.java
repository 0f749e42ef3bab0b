/*
 * Shows a device's playback and format details in a vertical list and fills that list from the
 * device's replies. When the view is created, the device model picks one of three field sets and a
 * matching batch of queries, which are sent through controller. Replies come back as
 * msgDataReceived messages, and each reply's command byte selects the list field to update. An
 * audio-format reply also sends a follow-up decode-mode or processing-mode query. A play-status
 * reply sets playbackStatus, which later elapsed-time replies read. Models outside the three
 * groups get no adapter and send no queries.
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
import com.quavorio.remotecontrolcore.ResourceIds;
import com.quavorio.remotecontrolcore.model.AudioFormat;
import com.quavorio.remotecontrolcore.model.CalcState;
import com.quavorio.remotecontrolcore.model.DeviceModel;
import com.quavorio.remotecontrolcore.model.InputSource;
import com.quavorio.remotecontrolcore.model.OnOffState;
import com.quavorio.remotecontrolcore.model.PlaybackState;
import com.quavorio.remotecontrolcore.model.ProcessingMode;
import com.quavorio.remotecontrolcore.model.SampleRate;
import com.quavorio.remotecontrolcore.model.SoundMode;
import com.quavorio.remotecontrolcore.protocol.CommandBuilder;
import com.quavorio.remotecontrolcore.ui.adapter.DeviceInfoAdapter;
import com.quavorio.remotecontrolcore.util.Logger;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class AvrInfoFragment extends RemoteFragment{
	public static final String TAG = "n";

	private RecyclerView recyclerView;
	private RecyclerView.LayoutManager layoutManager;
	private DeviceInfoAdapter adapter;
	
	/**
	 * Last playback state taken from an ARG_PLAY_STATUS reply, and -1 until the first such reply
	 * arrives. Elapsed-time replies read it to decide whether to blank the time.
	 */
	private int playbackStatus = -1;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(ResourceIds.LayoutResources.fragment_info, container, false);
		setupRecycler(view);
		return view;
	}

	/**
	 * The device model decides two things at once: which field list the adapter shows and which
	 * queries go out. In each branch the adapter is attached before the queries are written, so it
	 * is in place before any reply can be handled in dispatchMessage.
	 */
	private void setupRecycler(View view) {
		recyclerView = (RecyclerView) view.findViewById(ResourceIds.IdResources.info_recycler_view);
		layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
		recyclerView.setLayoutManager(layoutManager);
		
		// These five AVR models use the format fields. The CDS27, CDS50 and UDP411 group uses
		// track fields, and the Solo models use detailed fields. Any other model matches no
		// branch, so adapter stays null.
		if(getDeviceModel()==DeviceModel.AVR390 || getDeviceModel()==DeviceModel.AVR380
				|| getDeviceModel()==DeviceModel.AVR450_750|| getDeviceModel()==DeviceModel.AVR10
				|| getDeviceModel()==DeviceModel.AVR20_40){
			adapter = new DeviceInfoAdapter(getActivity(), RemoteControlConstants.formatInfoFields);
			recyclerView.setAdapter(adapter);
			setupAvrRequests();
		}else if(getDeviceModel()==DeviceModel.CDS27 || getDeviceModel()==DeviceModel.CDS50
				|| getDeviceModel()==DeviceModel.UDP411){
			adapter = new DeviceInfoAdapter(getActivity(), RemoteControlConstants.trackInfoFields);
			recyclerView.setAdapter(adapter);
			setupCdsRequests();
		}else if(getDeviceModel()==DeviceModel.SOLO_MUSIC || getDeviceModel()==DeviceModel.SOLO_MOVIE){
			adapter = new DeviceInfoAdapter(getActivity(), RemoteControlConstants.detailedInfoFields);
			recyclerView.setAdapter(adapter);
			setupSoloRequests();
		}

	}

	/**
	 * Initial queries for Solo models. Their replies arrive as msgDataReceived and are handled in
	 * dispatchMessage.
	 */
	private void setupSoloRequests() {
		controller.write(CommandBuilder.cmdQuerySource());
		controller.write(CommandBuilder.cmdQueryAudioFormat());
		controller.write(CommandBuilder.cmdQuerySampleRate());
		controller.write(CommandBuilder.cmdQueryPlayStatus());
		controller.write(CommandBuilder.cmdQueryElapsedTime());
		controller.write(CommandBuilder.cmdQueryTrack());
	}

	/**
	 * The settings command goes out first. After it come play status, then elapsed time, then
	 * track. If the replies come back in that same order, an elapsed-time reply already sees the
	 * current play status.
	 */
	private void setupCdsRequests() {
		controller.write(CommandBuilder.cmdSettings());
		controller.write(CommandBuilder.cmdQueryPlayStatus());
		controller.write(CommandBuilder.cmdQueryElapsedTime());
		controller.write(CommandBuilder.cmdQueryTrack());
	}
	
	/**
	 * This batch sends no decode-mode or processing-mode query. That query is chosen and sent only
	 * after the audio-format reply reports its channel layout.
	 */
	private void setupAvrRequests(){
		controller.write(CommandBuilder.cmdQueryAudioFormat());
		controller.write(CommandBuilder.cmdQuerySource());
		controller.write(CommandBuilder.cmdQuerySampleRate());
		controller.write(CommandBuilder.cmdQueryRoomEq());
		controller.write(CommandBuilder.cmdQueryStereoDirect());
	}

	@Override
	protected void dispatchMessage(Message msg) {
		super.dispatchMessage(msg);

		// reply frame received from the device
		if(msg.what == RemoteControlConstants.msgDataReceived){
			// Each reply frame carries its command code at index 2, and the payload values start
			// at index 5. Each branch compares that code with the first byte of an ARG constant
			// from CommandBuilder.
			byte[] data = (byte[]) msg.obj;
			byte cmdCode = data[2];
			if(cmdCode==CommandBuilder.ARG_DECODE_MODE[0]){
				adapter.setStatus(RemoteControlConstants.PlaybackField.DECODE_MODE, SoundMode.nameForCode(data[5]));
			}else if(cmdCode==CommandBuilder.ARG_PROCESSING_MODE[0]){
				adapter.setStatus(RemoteControlConstants.PlaybackField.DECODE_MODE, ProcessingMode.nameForCode(data[5]));
			}else if(cmdCode==CommandBuilder.ARG_SOURCE[0]){
				adapter.setStatus(RemoteControlConstants.PlaybackField.SOURCE, InputSource.nameForCode(data[5]));
			}else if(cmdCode==CommandBuilder.ARG_AUDIO_FORMAT[0]){
				// The format name comes from data[5] and the layout code from data[6]. For every
				// format except Dolby Atmos and DTS:X, the layout is appended after a space. For
				// example, a format name "PCM" with layout byte 0x15 becomes "PCM 5.1".
				String audioFormat = AudioFormat.nameForCode(data[5]);
				String channelLayout = channelLayoutName(data[6]);
				if(audioFormat!="Dolby Atmos"
						&& audioFormat!="DTS:X") audioFormat = audioFormat+" "+channelLayout;
				adapter.setStatus(RemoteControlConstants.PlaybackField.FORMAT,audioFormat);
				// The layout also picks the follow-up query: "2.0" sends cmdQueryDecodeMode, and any other
				// result, including "Unknown", sends cmdQueryProcessingMode.
				if("2.0".equals(channelLayout)){
					controller.write(CommandBuilder.cmdQueryDecodeMode());
				}else{
					controller.write(CommandBuilder.cmdQueryProcessingMode());
				}
			}else if(cmdCode==CommandBuilder.ARG_SAMPLE_RATE[0]){
				adapter.setStatus(RemoteControlConstants.PlaybackField.SAMPLE_RATE, SampleRate.nameForCode(data[5]));
			}else if(cmdCode==CommandBuilder.ARG_ROOM_EQ[0]){
				adapter.setStatus(RemoteControlConstants.PlaybackField.ROOM_EQ, CalcState.nameForCode(data[5]));
			}else if(cmdCode==CommandBuilder.ARG_STEREO_DIRECT[0]){
				adapter.setStatus(RemoteControlConstants.PlaybackField.STEREO_DIRECT, OnOffState.nameForCode(data[5]));
			}else if(cmdCode==CommandBuilder.ARG_PROCESSING_MODE[0]){
				adapter.setStatus(RemoteControlConstants.PlaybackField.DECODE_MODE, ProcessingMode.nameForCode(data[5]));
			}else if(cmdCode==CommandBuilder.ARG_PLAY_STATUS[0]){
				// The state code sits at index 6 of the frame, one byte later than most other
				// replies. The stopped, other-state and resume-stop codes are all rewritten to 0
				// before the name lookup.
				playbackStatus = (int)data[6];
				if(playbackStatus==PlaybackState.STOPPED.getCode() 
						|| 
					playbackStatus==PlaybackState.OTHER_STATE.getCode()
						||
						playbackStatus==PlaybackState.RESUME_STOP.getCode()
						
						){
					playbackStatus = 0;
				}
				// The name lookup and the STATUS field both use the rewritten value. That same
				// value is also kept for later elapsed-time replies.
				String status = PlaybackState.nameForCode((int)playbackStatus);
				adapter.setStatus(RemoteControlConstants.PlaybackField.STATUS,status);
				
				if(playbackStatus==PlaybackState.STOPPED.getCode() 
						|| 
						playbackStatus==PlaybackState.OTHER_STATE.getCode()
						||
						playbackStatus==PlaybackState.RESUME_STOP.getCode()
						){
					adapter.setStatus(RemoteControlConstants.PlaybackField.ELAPSED_TIME, "---");
				}
				
			}else if(cmdCode==CommandBuilder.ARG_ELAPSED_TIME[0]){
				// The three payload bytes hold hours, minutes and seconds. For example, bytes 1, 2
				// and 3 give (3600 + 120 + 3) × 1000 = 3723000 ms, which formats as "01:02:03".
				int hours = (int)data[5];
				int minutes = (int)data[6];
				int seconds = (int)data[7];
				
				SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
				// The formatter uses GMT so that a millisecond count measured from the epoch
				// prints as a plain duration. With the local time zone, the zone offset would be
				// added to the hours.
				formatter.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
				
				int elapsedMs = (hours*3600+minutes*60+seconds) * 1000;
				String time = formatter.format(elapsedMs);
				
				// This decision uses the state kept from the most recent play-status reply, not
				// anything in the current frame. If that state is a stopped code, the time is
				// shown as "---" instead of the formatted value.
				if(playbackStatus == PlaybackState.STOPPED.getCode() 
						|| 
						playbackStatus == PlaybackState.OTHER_STATE.getCode()
						||
						playbackStatus == PlaybackState.RESUME_STOP.getCode()
						){
					adapter.setStatus(RemoteControlConstants.PlaybackField.ELAPSED_TIME, "---");
				}else{
					adapter.setStatus(RemoteControlConstants.PlaybackField.ELAPSED_TIME, time);
				}
			}else if(cmdCode==CommandBuilder.ARG_TRACK[0]){
				Logger.log("test track", "test track");
				Logger.log("test track", data);
				// The track number comes from data[5]. The chapter is the sum of the bytes at
				// index 6 and index 7. A positive chapter replaces the track number, so track 3
				// with chapter bytes 0 and 2 shows TRACK "2" and CHAPTER "2".
				int track = (int)data[5];
				int chapterLow = (int)data[6];
				int chapterHi = (int)data[7];
				int chapter = chapterHi+chapterLow;
				if(chapter>0){
					track = chapter;
				}
				adapter.setStatus(RemoteControlConstants.PlaybackField.TRACK, track+"");
				adapter.setStatus(RemoteControlConstants.PlaybackField.CHAPTER, chapter+"");
			}
		
		}
	}

	/**
	 * Turns the layout byte of an audio-format reply into a channel label, and several codes can
	 * share one label. Code 0x21 gives "Undetected", and any byte not listed falls through to
	 * "Unknown".
	 */
	private String channelLayoutName(byte value) {
		switch (value) {
		case (byte) 0x00:
		case (byte) 0x01:
			return "1.0";
		case (byte) 0x08:
		case (byte) 0x03:
			return "3.0";
		case (byte) 0x09:
		case (byte) 0x04:
			return "4.0";
		case (byte) 0x0A:
		case (byte) 0x05:
			return "5.0";
		case (byte) 0x06:
		case (byte) 0x07:
		case (byte) 0x0B:
			return "6.0";
		case (byte) 0x0C:
		case (byte) 0x0D:
			return "7.0";
		case (byte) 0x12:
		case (byte) 0x1E:
		case (byte) 0x1F:
			return "2.1";
		case (byte) 0x13:
		case (byte) 0x18:
			return "3.1";
		case (byte) 0x14:
		case (byte) 0x19:
			return "4.1";
		case (byte) 0x15:
		case (byte) 0x1A:
			return "5.1";
		case (byte) 0x16:
		case (byte) 0x17:
		case (byte) 0x1B:
			return "6.1";
		case (byte) 0x10:
		case (byte) 0x11:
			return "1.1";
		case (byte) 0x1C:
		case (byte) 0x1D:
			return "7.1";
		case (byte) 0x21:
			return "Undetected";
		case (byte) 0x02:
		case (byte) 0x0E:
		case (byte) 0x0F:
			return "2.0";
		}
		return "Unknown";
	}
	
}
