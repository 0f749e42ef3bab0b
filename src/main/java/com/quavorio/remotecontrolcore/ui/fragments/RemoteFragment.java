/*
 * Base for the remote-control screens. From onCreate to onDestroy it keeps a byte listener
 * registered with the CommandHub connection, and a Handler forwards each received array to the
 * dispatchMessage hook. The user-visible hint, resume, pause and hidden changes call the onShow
 * and onHide hooks and track controlActive. Subclasses add their clickable views with
 * registerControl, and enableControls or disableControls then dims or restores all of them at
 * once. It also gives subclasses the connected device model and the hosting TabbedActivity.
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
import com.quavorio.remotecontrolcore.model.DeviceModel;
import com.quavorio.remotecontrolcore.protocol.CommandHub;
import com.quavorio.remotecontrolcore.protocol.Connection;
import com.quavorio.remotecontrolcore.ui.activity.TabbedActivity;
import com.quavorio.remotecontrolcore.util.DeviceFilter;

import java.util.HashSet;
import java.util.Set;

public class RemoteFragment extends androidx.fragment.app.Fragment {
    /**
     * Assigned in onCreate, so subclass writes from onCreateView onward find it set.
     */
    protected Connection controller = null;
    protected boolean controlActive = false;
    protected boolean viewCreated = false;

    /**
     * A HashSet, so registering the same view twice keeps one entry. This class only adds views
     * and never removes them.
     */
    protected Set<View> controlViews = new HashSet<View>();

    /**
     * The no-argument Handler binds to the looper of the constructing thread, so dispatchMessage
     * runs there, whichever thread called onBytesReceived.
     */
    Handler messageHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            RemoteFragment.this.dispatchMessage(msg);
        }
    };

    private ByteArrayListener dataListener = new ByteArrayListener() {
        @Override
        public void onBytesReceived(byte[] rawBytes) {
            // Sends what = msgDataReceived and obj = the array as received. Subclasses compare
            // msg.what against that constant.
            messageHandler.sendMessage(
                    messageHandler.obtainMessage(RemoteControlConstants.msgDataReceived, rawBytes));
        }
    };


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pairs with the unregister in onDestroy().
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
        // Cleared in onDestroyView; setUserVisibleHint ignores hints while this is false.
        viewCreated = true;
        // please override this method
        return inflater.inflate(ResourceIds.LayoutResources.fragment_base, container, false);
    }

    /**
     * Empty hook, called on the handler's thread for each posted message.
     */
    protected void dispatchMessage(Message msg) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewCreated = false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!viewCreated) {
            return;
        }
        // Only transitions call a hook. A true hint while already active, or a false hint while
        // inactive, does nothing.
        if (getUserVisibleHint()) {
            if (!controlActive) {
                controlActive = true;
                onShow();
            }
        } else {
            if (controlActive) {
                controlActive = false;
                onHide();
            }
        }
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
    public void onResume() {
        super.onResume();
        // onShow runs on resume only when isAdded() is true and isHidden() is false.
        if (isAdded() && !isHidden()) {
            onShow();
            controlActive = true;
        }
    }
    @Override
    public void onPause() {
        // Calls onHide on pause if isVisible() is true or the fragment was active.
        if (isVisible() || controlActive) {
            onHide();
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
        // Every call runs a hook, even when controlActive already matches the new state.
        if (!hidden) {
            onShow();
            controlActive = true;
        } else {
            onHide();
            controlActive = false;
        }
    }

    protected DeviceModel getDeviceModel(){
        // Read again on each call, so callers see whatever model DeviceFilter reports at that
        // moment.
        return DeviceFilter.getConnectedModel();
    }

    protected TabbedActivity getRemoteActivity(){
        // Returns null when getActivity() is not a TabbedActivity.
        if(getActivity() instanceof TabbedActivity){
            return (TabbedActivity) getActivity();
        }else{
            return null;
        }
    }

    /**
     * Null views are skipped, so subclasses can pass findViewById results without checking them.
     */
    protected void registerControl(View view) {
        if (view == null) {
            return;
        }
        controlViews.add(view);
    }

    /**
     * Restores full opacity and clickability for each registered view; disableControls is the
     * reverse at half opacity.
     */
    protected void enableControls() {
        for (View control : controlViews) {
            if (control == null) {
                continue;
            }
            control.setAlpha(1f);
            control.setClickable(true);
        }
    }

    protected void disableControls() {
        for (View control : controlViews) {
            if (control == null) {
                continue;
            }
            control.setAlpha(0.5f);
            control.setClickable(false);
        }
    }

    protected void onShow() {
    }

    protected void onPrepare() {
    }

    protected void onTeardown() {
    }

    protected void onHide() {
    }

}
