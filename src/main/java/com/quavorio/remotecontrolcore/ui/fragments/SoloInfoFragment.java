/*
 * Shows a scrolling list of playback and signal details for the connected device. onCreateView
 * binds a RecyclerView to a DeviceInfoAdapter over RemoteControlConstants.detailedInfoFields and
 * then writes six query frames. Replies arrive in dispatchMessage, which routes each frame on byte
 * 2, decodes byte 5 (and bytes 6 to 7 for some commands) through the model classes' nameForCode
 * lookups, and stores the text in the adapter under a PlaybackField. Two fields carry state
 * between frames: playbackStatus, taken from the play-status frame, controls whether elapsed time
 * is shown, and titleMode, taken from the settings frame, controls what the TITLE row shows.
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

/**
 * Fragment to display connected device info
 */
public class SoloInfoFragment extends RemoteFragment {

    public static final String TAG = "u";

    private RecyclerView infoRecycler;

    private DeviceInfoAdapter infoAdapter;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Stays −1 until a play-status frame arrives with a nonzero byte 5.
     */
    private int playbackStatus = -1;

    /**
     * Stays false until a settings frame arrives.
     */
    private boolean titleMode = false;
    private boolean autoRefresh = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceIds.LayoutResources.fragment_info, container, false);
        bindViews(view);
        // The adapter must exist before the queries go out, because their replies are written into
        // it. The queries are sent once per view creation.
        requestInfo();
        return view;
    }

    private void bindViews(View view) {
        infoRecycler = (RecyclerView) view.findViewById(ResourceIds.IdResources.info_recycler_view);

        // Vertical layout, not reversed, so the fields appear in the order of detailedInfoFields.
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false /* reverse layout */);
        infoRecycler.setLayoutManager(layoutManager);
        infoAdapter = new DeviceInfoAdapter(getActivity(), RemoteControlConstants.detailedInfoFields);
        infoRecycler.setAdapter(infoAdapter);
    }

    /**
     * Asks for audio format, decode mode, sample rate, room EQ, stereo/direct and source. Play
     * status, elapsed time, track and settings frames are handled in dispatchMessage but are not
     * requested here.
     */
    private void requestInfo() {
        controller.write(CommandBuilder.cmdQueryAudioFormat());
        controller.write(CommandBuilder.cmdQueryDecodeMode());
        controller.write(CommandBuilder.cmdQuerySampleRate());
        controller.write(CommandBuilder.cmdQueryRoomEq());
        controller.write(CommandBuilder.cmdQueryStereoDirect());
        controller.write(CommandBuilder.cmdQuerySource());
    }

    @Override
    protected void dispatchMessage(Message msg) {
        super.dispatchMessage(msg);
        if (msg.what == RemoteControlConstants.msgDataReceived) {
            byte[] readBuffer = (byte[]) msg.obj;
            byte cmdHigh = readBuffer[2];

            if (cmdHigh == CommandBuilder.ARG_SOURCE[0]) { // source
                String source = InputSource.nameForCode(readBuffer[5]);
                infoAdapter.setStatus(RemoteControlConstants.PlaybackField.SOURCE, source);
            } else if (cmdHigh == CommandBuilder.ARG_AUDIO_FORMAT[0]) { // audio format
                String format = AudioFormat.nameForCode(readBuffer[5]);
                // Byte 6 holds the channel layout, so a format byte followed by 0x15 shows as the
                // format name plus " 5.1".
                String channels = formatChannels(readBuffer[6]);
                infoAdapter.setStatus(RemoteControlConstants.PlaybackField.FORMAT, format + " " + channels);
            } else if (cmdHigh == CommandBuilder.ARG_DECODE_MODE[0]) { // mode
                String mode = SoundMode.nameForCode(readBuffer[5]);
                infoAdapter.setStatus(RemoteControlConstants.PlaybackField.DECODE_MODE, mode);
            } else if (cmdHigh == CommandBuilder.ARG_SAMPLE_RATE[0]) { // sample rate
                String rate = SampleRate.nameForCode(readBuffer[5]);
                infoAdapter.setStatus(RemoteControlConstants.PlaybackField.SAMPLE_RATE, rate);
            } else if (cmdHigh == CommandBuilder.ARG_ROOM_EQ[0]) { // room eq
                String calc = CalcState.nameForCode(readBuffer[5]);
                infoAdapter.setStatus(RemoteControlConstants.PlaybackField.ROOM_EQ, calc);
            } else if (cmdHigh == CommandBuilder.ARG_STEREO_DIRECT[0]) { // stereo/direct
                String state = OnOffState.nameForCode(readBuffer[5]);
                infoAdapter.setStatus(RemoteControlConstants.PlaybackField.STEREO_DIRECT, state);
            } else if (cmdHigh == CommandBuilder.ARG_PROCESSING_MODE[0]) { // processing mode
                // Processing mode is written to the same DECODE_MODE row as the decode mode frame,
                // so the row shows whichever of the two frames arrived last.
                String proc = ProcessingMode.nameForCode(readBuffer[5]);
                infoAdapter.setStatus(RemoteControlConstants.PlaybackField.DECODE_MODE, proc);
            } else if (cmdHigh == CommandBuilder.ARG_PLAY_STATUS[0]) { // play status
                // Byte 5 equal to 0 shows "Tray Open" and leaves playbackStatus as it was.
                // Otherwise byte 6 holds the playback state.
                if (readBuffer[5] == 0) {
                    infoAdapter.setStatus(RemoteControlConstants.PlaybackField.STATUS, "Tray Open");
                } else {
                    playbackStatus = readBuffer[6];
                    // Stopped, other-state and resume-stop codes are collapsed to 0 before the
                    // name lookup, so they all show the name that PlaybackState gives code 0.
                    if (playbackStatus == PlaybackState.STOPPED.getCode() ||
                            playbackStatus == PlaybackState.OTHER_STATE.getCode() ||
                            playbackStatus == PlaybackState.RESUME_STOP.getCode()) {
                        playbackStatus = 0;
                    }
                    String playText = PlaybackState.nameForCode(playbackStatus);
                    infoAdapter.setStatus(RemoteControlConstants.PlaybackField.STATUS, playText);
                    if (playbackStatus == PlaybackState.STOPPED.getCode() ||
                            playbackStatus == PlaybackState.OTHER_STATE.getCode() ||
                            playbackStatus == PlaybackState.RESUME_STOP.getCode()) {
                        infoAdapter.setStatus(RemoteControlConstants.PlaybackField.ELAPSED_TIME, "---");
                    }
                }
            } else if (cmdHigh == CommandBuilder.ARG_ELAPSED_TIME[0]) { // elapsed time
                // Bytes 5, 6 and 7 are hours, minutes and seconds, and any byte missing from a
                // short frame counts as 0. For example, 1, 2 and 3 give 3723 seconds, which is
                // 3,723,000 ms, formatted as "01:02:03".
                int hours = readBuffer.length < 6 ? 0 : readBuffer[5];
                int minutes = readBuffer.length < 7 ? 0 : readBuffer[6];
                int seconds = readBuffer.length < 8 ? 0 : readBuffer[7];
                SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
                // Formatting in GMT treats the milliseconds as a duration from the epoch, so the
                // local time zone does not shift the hours.
                formatter.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
                String hhmmss = formatter.format((hours * 3600 + minutes * 60 + seconds) * 1000);
                // The time is replaced by "---" when the last play state matches one of these
                // codes.
                if (playbackStatus == PlaybackState.STOPPED.getCode() ||
                        playbackStatus == PlaybackState.OTHER_STATE.getCode() ||
                        playbackStatus == PlaybackState.RESUME_STOP.getCode()) {
                    infoAdapter.setStatus(RemoteControlConstants.PlaybackField.ELAPSED_TIME, "---");
                } else {
                    infoAdapter.setStatus(RemoteControlConstants.PlaybackField.ELAPSED_TIME, hhmmss);
                }
            } else if(cmdHigh == CommandBuilder.ARG_TRACK[0]){//track
                Logger.log("test track", "test track");
                Logger.log("test track", readBuffer);
                byte title = readBuffer[5];
                // Bytes 6 and 7 are added together to give the chapter. If the sum is not
                // positive, the track falls back to the title byte, so title 3 with chapter bytes
                // 0 and 0 gives track 3.
                int chapter = readBuffer[7] + readBuffer[6];
                int track = chapter > 0 ? chapter : (int) title;

                // In title mode the TITLE row shows the raw title byte. Otherwise it shows the
                // derived track. CHAPTER always shows the sum.
                if(titleMode){
                    infoAdapter.setStatus(RemoteControlConstants.PlaybackField.TITLE, title + "");
                    infoAdapter.setStatus(RemoteControlConstants.PlaybackField.CHAPTER, chapter + "");
                }else {
                    infoAdapter.setStatus(RemoteControlConstants.PlaybackField.TITLE, track + "");
                    infoAdapter.setStatus(RemoteControlConstants.PlaybackField.CHAPTER, chapter + "");
                }
            } else if(cmdHigh == CommandBuilder.ARG_SETTINGS[0]){//settings
                // Byte 5 equal to 0 or 1 turns title mode on, and any other value turns it off.
                if(readBuffer[5] != 0x0 && readBuffer[5] != 0x1){
                    titleMode = false;
                }else{
                    titleMode = true;
                }
            }
        }
    }

    /**
     * Maps a channel-layout code to text. Codes 0x10 to 0x1F give the same main count as codes 0x0
     * to 0xF with ".1" in place of ".0" (0x5 gives "5.0" and 0x15 gives "5.1"). 0x21 gives
     * "Undetected", and any other code gives "Unknown".
     */
    private String formatChannels(byte data) {
        switch (data) {
            case 0x0:
            case 0x1:
                return "1.0";
            case 0x2:
            case 0xe:
            case 0xf:
                return "2.0";
            case 0x3:
            case 0x8:
                return "3.0";
            case 0x4:
            case 0x9:
                return "4.0";
            case 0x5:
            case 0xa:
                return "5.0";
            case 0x6:
            case 0x7:
            case 0xb:
                return "6.0";
            case 0xc:
            case 0xd:
                return "7.0";
            case 0x10:
            case 0x11:
                return "1.1";
            case 0x12:
            case 0x1e:
            case 0x1f:
                return "2.1";
            case 0x13:
            case 0x18:
                return "3.1";
            case 0x14:
            case 0x19:
                return "4.1";
            case 0x15:
            case 0x1a:
                return "5.1";
            case 0x16:
            case 0x17:
            case 0x1b:
                return "6.1";
            case 0x1c:
            case 0x1d:
                return "7.1";
            case 0x21:
                return "Undetected";
            default:
                return "Unknown";
        }
    }
}
