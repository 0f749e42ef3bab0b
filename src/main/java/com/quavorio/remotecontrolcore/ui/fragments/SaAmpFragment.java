/*
 * Amplifier remote screen. It builds the volume knob, the balance bar and the standby, mute and
 * inputs buttons, and sends query frames through controller. Reply frames come back as
 * msgDataReceived in dispatchMessage and update the views by command byte. processorSourceSelected
 * is set from source replies. lockControls, unlockControls, enableAllControls and exitStandby all
 * consult it, so volume and balance stay disabled while a processor input is active. Standby comes
 * from msgStandbyChanged messages and from the standby and mute buttons. The buttons toggle
 * locally, and later device replies can overwrite that state.
 */
package com.quavorio.remotecontrolcore.ui.fragments;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;

import com.quavorio.remotecontrolcore.RemoteControlConstants;
import com.quavorio.remotecontrolcore.ResourceIds;
import com.quavorio.remotecontrolcore.AppInfo;
import com.quavorio.remotecontrolcore.model.FlagState;
import com.quavorio.remotecontrolcore.model.InputId;
import com.quavorio.remotecontrolcore.model.MuteState;
import com.quavorio.remotecontrolcore.model.PowerState;
import com.quavorio.remotecontrolcore.protocol.CommandBuilder;
import com.quavorio.remotecontrolcore.standby.ControlPanel;
import com.quavorio.remotecontrolcore.ui.views.HarmanSeekBar;
import com.quavorio.remotecontrolcore.ui.views.RemoteControlOperatingImageView;
import com.quavorio.remotecontrolcore.ui.views.VolumeView;
import com.quavorio.remotecontrolcore.util.DeviceUtils;
import com.quavorio.remotecontrolcore.util.Logger;

public class SaAmpFragment extends ListenerFragment implements View.OnClickListener{
    public static final String TAG = "s";
    /**
     * Holds the byte from the last ARG_PROCESSOR_INPUT reply. It stays 0 until that reply arrives.
     */
    private byte currentSource = 0;

    private TextView volumeText;
    private VolumeView volumeView;
    private RemoteControlOperatingImageView standbyRemote;
    private RemoteControlOperatingImageView muteRemote;
    private RemoteControlOperatingImageView inputsRemote;
    private HarmanSeekBar balanceSeekBar;
    private View rootView;
    private View remoteLayout;
    /**
     * Created lazily on the first press of the inputs button and reused afterwards. Source replies
     * reach it only once it exists.
     */
    private RemotePopupFragment inputPopup;

    /**
     * True while the last source reply named a processor input. It starts false, so volume and
     * balance begin unlocked.
     */
    private boolean processorSourceSelected;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView =  inflater.inflate(ResourceIds.LayoutResources.layout_fragment_sa1020amp, container, false);
        remoteLayout = rootView.findViewById(ResourceIds.IdResources.remote_layout);
        volumeText = (TextView) rootView.findViewById(ResourceIds.IdResources.volume);
        volumeView = (VolumeView) rootView.findViewById(ResourceIds.IdResources.volume_view);
        standbyRemote = (RemoteControlOperatingImageView) rootView.findViewById(ResourceIds.IdResources.standby_remote);
         muteRemote = (RemoteControlOperatingImageView) rootView.findViewById(ResourceIds.IdResources.mute_remote);
         inputsRemote = (RemoteControlOperatingImageView) rootView.findViewById(ResourceIds.IdResources.inputs_remote);

        standbyRemote.setOnClickListener(this);
        muteRemote.setOnClickListener(this);
        inputsRemote.setOnClickListener(this);

        volumeView.setTextView(volumeText);
        volumeView.setLayout(remoteLayout);
        // Turning the knob and releasing it send the same volume frame, so the device follows the
        // knob while it turns.
        volumeView.setVolumeListener(new VolumeView.VolumeListener() {
            @Override
            public void onVolumeChanged(int volume) {
                controller.write(CommandBuilder.buildVolumeFrame(volume));
            }

            @Override
            public void onVolumeReleased(int volume) {
                controller.write(CommandBuilder.buildVolumeFrame(volume));
            }

            @Override
            public void onTouchOut() {

            }
        });

        balanceSeekBar = (HarmanSeekBar) rootView.findViewById(ResourceIds.IdResources.subwoofer);
        // Only onSeekStop sends a frame, so one drag produces a single balance frame carrying the
        // final value.
        balanceSeekBar.setOnSeekListener(new HarmanSeekBar.OnSeekListener() {
            @Override
            public void onSeekStart() {

            }

            @Override
            public void onSeekStop(double val) {
                controller.write(CommandBuilder.buildBalanceFrame(val));
            }

            @Override
            public void onSeekChanged(double val) {

            }
        });

        // These replies come back through msgDataReceived and update the views by command byte.
        controller.write(CommandBuilder.cmdQueryProcessorInput());
        controller.write(CommandBuilder.cmdQueryVolume());
        controller.write(CommandBuilder.cmdQueryBalance());
        controller.write(CommandBuilder.cmdQueryPower());
        controller.write(CommandBuilder.cmdQueryMute());
        controller.write(CommandBuilder.cmdQuerySource());

        // Only the mute and inputs buttons go to registerControl; the standby button is left out.
        registerControls();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    protected void dispatchMessage(Message msg) {
        super.dispatchMessage(msg);
        switch (msg.what){

            case RemoteControlConstants.msgDataReceived://reply frame received

                // Frames are read by fixed position: byte 1 is a filter, byte 2 is the command and
                // byte 5 is the value. A frame therefore needs at least six bytes.
                byte[] data = (byte[]) msg.obj;
                Logger.log(TAG, data);
                // Frames whose second byte is 2 are dropped before any view changes.
                if(data[1] == 2){
                    break;
                }
                //response data
                byte command = data[2];
                // Each command is matched against the first byte of the corresponding ARG_ array
                // from CommandBuilder.
                if(command == CommandBuilder.ARG_BALANCE[0]) {//balance
                    Logger.log(TAG, "balance receive data balance = " + data[5]);
                    // The byte widens to int with its sign kept. For example, 0xFE becomes -2
                    // before decodeSignedStep converts it for the seek bar.
                    int cValue = data[5];
                    double c = CommandBuilder.decodeSignedStep(cValue);
                    balanceSeekBar.setProgress(c);
                }else if(command == CommandBuilder.ARG_VOLUME[0]){//volume
                    Logger.log(TAG, "volume receive data volume = " + data[5]);
                    volumeView.setVolume(data[5]);
                }else if(command == CommandBuilder.ARG_POWER[0]){//power
                    Logger.log(TAG, "power receive data power = " + data[5]);
                    // Power codes other than POW_ON and STAND_BY change nothing.
                    if(data[5] == PowerState.POW_ON.getCode()){//pow on
                        notifyPowerOn();
                    }else if(data[5] == PowerState.STAND_BY.getCode()){//stand by
                        notifyStandby();
                    }
                }else if(command == CommandBuilder.ARG_MUTE[0]){//mute
                    Logger.log(TAG, "mute receive data mute = " + data[5]);
                    // Likewise, mute codes other than MUTE_ON and MUTE_OFF leave the button as it
                    // is.
                    if(data[5] == MuteState.MUTE_ON.getCode()){//mute on
                        muteRemote.setSelected(true);

                    }else if(data[5] == MuteState.MUTE_OFF.getCode()){
                        muteRemote.setSelected(false);
                    }
                }else if(command == CommandBuilder.ARG_SOURCE[0]){//source
                    Logger.log(TAG, "source receive data source = " + data[5]);


                    // When a processor input is selected, volume and balance stay locked until a
                    // non-processor source is reported.
                    if(isProcessorSource(data[5])){
                        processorSourceSelected = true;
                        // The lock is applied at once only while controlActive. Otherwise only the
                        // flag is recorded, and onShow applies the lock later.
                        if(controlActive)
                            lockControls();
                    }else{
                        // The flag is cleared before unlockControls runs, because that method
                        // re-enables volume and balance only when the flag is false.
                        processorSourceSelected = false;
                        unlockControls();
                    }

                    // The source is reduced modulo 16 before it reaches the popup. For example, 35
                    // becomes 3.
                    if(inputPopup != null)
                        inputPopup.setSelectedSource((data[5] % 16));
                }else if(command == CommandBuilder.ARG_PROCESSOR_INPUT[0]){//current Main Source
                    currentSource = data[5];
                }
                break;
            case RemoteControlConstants.msgStandbyChanged:
                // msg.obj must be a Boolean. True enters standby and false leaves it.
                if((boolean)msg.obj)
                    enterStandby();
                else
                    exitStandby();
                break;
        }
    }

    private void lockControls(){
        // FlagState(true) is posted on the default EventBus for its subscribers, and then volume
        // and balance are disabled.
        EventBus.getDefault().post(new FlagState(true));
        balanceSeekBar.setSeekable(false);
        volumeView.setRotatable(false);
    }

    private void unlockControls(){
        EventBus.getDefault().post(new FlagState(false));
        // FlagState(false) is still emitted, but volume and balance stay disabled while a
        // processor source remains selected.
        if(!processorSourceSelected) {
            balanceSeekBar.setSeekable(true);
            volumeView.setRotatable(true);
        }
    }

    /**
     * True only for the seven processor input codes listed. Every other code counts as a normal
     * source.
     */
    private boolean isProcessorSource(int inputID){
        return (inputID == InputId.AUX_SA1020_PROCESSOR.getCode() ||
                inputID == InputId.PVR_SA1020_PROCESSOR.getCode() ||
                inputID == InputId.AV_SA1020_PROCESSOR.getCode() ||
                inputID == InputId.STB_SA1020_PROCESSOR.getCode() ||
                inputID == InputId.CD_SA1020_PROCESSOR.getCode() ||
                inputID == InputId.BD_SA1020_PROCESSOR.getCode() ||
                inputID == InputId.SAT_SA1020_PROCESSOR.getCode());
    }

    /**
     * Phones switch the activity's standby panel. Tablets notify the listener, and nothing happens
     * if no listener is set.
     */
    private void notifyStandby(){
        if(!DeviceUtils.isTablet(AppInfo.getAppContext()))
            getRemoteActivity().showStandbyPanel();
        else {
            if (listener != null)
                listener.onBooleanReceived(true);
        }
    }

    /**
     * Counterpart of notifyStandby: phones hide the standby panel, and tablets pass false to the
     * listener when one is set.
     */
    private void notifyPowerOn() {
        if(!DeviceUtils.isTablet(AppInfo.getAppContext()))
            getRemoteActivity().hideStandbyPanel();
        else {
            if (listener != null)
                listener.onBooleanReceived(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onShow() {
        super.onShow();
        // This points ControlPanel at this fragment's messageHandler each time the fragment is
        // shown.
        ControlPanel.getInstance().setHandler(messageHandler);
        ControlPanel.getInstance().isShown();
        // Reapplies the lock from the stored flag, since source replies handled while
        // controlActive was false only set it.
        if(processorSourceSelected)
            lockControls();
        else
            unlockControls();
    }

    @Override
    protected void onHide() {
        super.onHide();
        // Hiding always posts FlagState(false). Volume and balance are re-enabled only if no
        // processor source is selected.
        unlockControls();
    }

    private void registerControls(){
        registerControl(muteRemote);
        registerControl(inputsRemote);

    }

    private void disableAllControls(){
        // Base-class controls are disabled, and so are the knob and the bar.
        disableControls();
        balanceSeekBar.setSeekable(false);
        volumeView.setRotatable(false);
    }

    private void enableAllControls(){
        enableControls();
        // Volume and balance are re-enabled only when no processor source is selected.
        if(!processorSourceSelected) {
            balanceSeekBar.setSeekable(true);
            volumeView.setRotatable(true);
        }
    }


    /**
     * msgStandbyChanged with true lands here. Controls are disabled and the standby button is
     * shown as selected.
     */
    private void enterStandby() {
        disableAllControls();
        standbyRemote.setSelected(true);
        volumeView.setRotatable(false);
        balanceSeekBar.setSeekable(false);
    }

    /**
     * Here controls return to usable, except volume and balance while a processor source is
     * selected.
     */
    private void exitStandby(){
        enableAllControls();
        standbyRemote.setSelected(false);

        if(!processorSourceSelected) {
            volumeView.setRotatable(true);
            balanceSeekBar.setSeekable(true);
        }else{
            volumeView.setRotatable(false);
            balanceSeekBar.setSeekable(false);
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == ResourceIds.IdResources.standby_remote){
            // The standby frame is sent first, and then the button toggles without waiting for a
            // reply. For example, if the button was not selected, it becomes selected, standbyOn
            // is true and notifyStandby runs.
            controller.write(CommandBuilder.cmdControl16_12());
            boolean standbyOn = false;
            if(!standbyRemote.isSelected()) {
                standbyRemote.setSelected(true);
                standbyOn = true;
            } else {
                standbyRemote.setSelected(false);
            }

            if(standbyOn)
                notifyStandby();
            else
                notifyPowerOn();
        }else if(v.getId() == ResourceIds.IdResources.mute_remote){
            // Muting also applies enterStandby and disables the other controls. Unmuting
            // restores them through exitStandby.
            controller.write(CommandBuilder.cmdControl16_13());

            // The toggle follows the button's own selected state. A later mute reply from the
            // device can overwrite it.
            if(muteRemote.isSelected()){
                muteRemote.setSelected(false);
                exitStandby();
            }else {
                muteRemote.setSelected(true);
                enterStandby();
                // The mute button is forced clickable and opaque after enterStandby so it can
                // be pressed again to unmute.
                standbyRemote.setSelected(false);
                muteRemote.setAlpha(1.0f);
                muteRemote.setClickable(true);
            }
        }else if(v.getId() == ResourceIds.IdResources.inputs_remote){
            showInputPopup();
        }


    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    private void showInputPopup() {
        // Arguments are built once from the inputs button's screen position at the first press.
        // Later presses reuse the same instance and the same anchor.
        if(inputPopup == null){
            inputPopup = new RemotePopupFragment();
            Bundle args = new Bundle();
            int[] anchorLocation = new int[2];
            inputsRemote.getLocationOnScreen(anchorLocation);
            Logger.log(TAG, "anhor view x:" + anchorLocation[0] + " y:" + anchorLocation[1] + " screen width:"+ DeviceUtils.getScreenWidth(getActivity()));
            args.putFloat(RemotePopupFragment.ANCHOR_X_ARG, anchorLocation[0]);
            args.putFloat(RemotePopupFragment.ANCHOR_Y_ARG, anchorLocation[1]);
            // The popup always receives zone number 1.
            args.putByte(RemotePopupFragment.ZONE_NUM_ARG, (byte) 1);
            // Tablets also store the RIGHT direction, as its enum ordinal, under "direction".
            // Phones leave that key unset.
            if(DeviceUtils.isTablet(AppInfo.getAppContext()))
                args.putInt("direction", RemotePopupFragment.Direction.RIGHT.ordinal());

            inputPopup.setArguments(args);
        }
        // A source query is sent on every open so that its reply can mark the current source in
        // the popup.
        controller.write(CommandBuilder.cmdQuerySource());
        inputPopup.show(getFragmentManager(), RemotePopupFragment.TAG);
    }

}
