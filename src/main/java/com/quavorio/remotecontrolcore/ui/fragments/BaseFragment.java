/*
 * Dialog fragment base that keeps a byte listener registered with the CommandHub connection from
 * onCreate to onDestroy. Each received array reaches the dispatchMessage hook through a Handler.
 * It also tracks whether its controls are active across the visibility hint, resume, pause and
 * hidden changes, calling the enableControls and disableControls hooks; the base versions of those
 * hooks do nothing. controlActive keeps setUserVisibleHint from repeating a transition, while
 * resume, pause and hidden changes set it directly.
 */
package com.quavorio.remotecontrolcore.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.quavorio.remotecontrolcore.RemoteControlConstants;
import com.quavorio.remotecontrolcore.ResourceIds;
import com.quavorio.remotecontrolcore.listener.ByteArrayListener;
import com.quavorio.remotecontrolcore.protocol.CommandHub;
import com.quavorio.remotecontrolcore.protocol.Connection;

public class BaseFragment extends androidx.fragment.app.DialogFragment {
    /**
     * Assigned in onCreate and null before it, so a subclass may write commands only after
     * super.onCreate() has run.
     */
    protected Connection controller = null;
    protected boolean controlActive = false;
    protected boolean viewCreated = false;

    /**
     * Built with the no-argument Handler constructor, so dispatchMessage runs on the looper of the
     * thread that constructed the fragment, whichever thread delivered the bytes.
     */
    Handler messageHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            BaseFragment.this.dispatchMessage(msg);
        }
    };

    /**
     * Empty hook; subclasses read msg.what and the byte array in msg.obj here.
     */
    protected void dispatchMessage(Message msg) {

    }

    private ByteArrayListener dataListener = new ByteArrayListener() {
        @Override
        public void onBytesReceived(byte[] rawBytes) {
            // Posts the array as msgDataReceived. Subclasses check this code in dispatchMessage.
            messageHandler.sendMessage(
                    messageHandler.obtainMessage(RemoteControlConstants.msgDataReceived, rawBytes));
        }
    };


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every register here must stay paired with the unregister in onDestroy().
        controller = CommandHub.getCommandHub();
        controller.register(dataListener);
    }

    @Override
    public void onDestroy() {
        controller.unregister(dataListener);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // viewCreated gates setUserVisibleHint() and is cleared again in onDestroyView().
        viewCreated = true;
        // please override this method
        return inflater.inflate(ResourceIds.LayoutResources.fragment_base, container,false);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewCreated = false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Hints that arrive before onCreateView or after onDestroyView only update the framework
        // hint and leave controlActive unchanged.
        if(!viewCreated){
            return;
        }
        // Acts only on a change of state. Two true hints in a row enable the controls once, and a
        // false hint while inactive does nothing.
        if(getUserVisibleHint()){
            if(!controlActive){
                controlActive = true;
                enableControls();
            }
        }else{
            if(controlActive){
                controlActive = false;
                disableControls();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Controls are enabled on resume only when isAdded() is true and isHidden() is false.
        if (isAdded() && !isHidden()) {
            enableControls();
            controlActive = true;
        }
    }

    @Override
    public void onPause() {
        // Disables the controls on pause if isVisible() is true or they were active.
        if (isVisible() || controlActive) {
            disableControls();
            controlActive = false;
        }
        super.onPause();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle outState) {
        super.onActivityCreated(outState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Unlike setUserVisibleHint(), this acts on every call, whatever the current controlActive value.
        if(!hidden){
            enableControls();
            controlActive = true;
        }else{
            disableControls();
            controlActive = false;
        }
    }

    /**
     * Empty in this class; subclasses supply the actual disabling here and the enabling below.
     */
    protected void disableControls() {

    }

    protected void enableControls() {

    }


    /**
     * Empty hooks; subclasses override onRefresh and onReset as needed.
     */
    public void onRefresh() {

    }

    protected void onReset() {

    }
}
