package com.quavorio.remotecontrolcore.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.ag;

import com.quavorio.remotecontrolcore.ResourceIds;
import com.quavorio.remotecontrolcore.listener.ByteArrayListener;
import com.quavorio.remotecontrolcore.protocol.CommandHub;
import com.quavorio.remotecontrolcore.protocol.Connection;

/**
 * Registers with the command hub for its whole lifetime and passes each received byte array to
 * dispatchMessage on the handler's thread.
 */
public class BaseFragment extends androidx.j.a.c_2 {
    protected Connection controller = null;
    protected boolean controlActive = false;
    protected boolean viewCreated = false;

    /**
     * A Handler built without a Looper binds to the Looper of the thread that constructs the
     * fragment. dispatchMessage runs there, not on the listener's thread.
     */
    Handler messageHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            BaseFragment.this.dispatchMessage(msg);
        }
    };

    protected void dispatchMessage(Message msg) {

    }

    private ByteArrayListener dataListener = new ByteArrayListener() {
        @Override
        public void onBytesReceived(byte[] rawBytes) {
            // Posts the array with code 2025. Subclasses check this code in dispatchMessage.
            messageHandler.sendMessage(messageHandler.obtainMessage(2025,rawBytes));
        }
    };


    @Override
    public void b(@ag Bundle savedInstanceState) {
        super.b(savedInstanceState);
        // Every register here must stay paired with the unregister in X().
        controller = CommandHub.getCommandHub();
        controller.register(dataListener);
    }

    @Override
    public void X() {
        controller.unregister(dataListener);
        super.X();
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // viewCreated gates h() and is cleared again in k().
        viewCreated = true;
        // please override this method
        return inflater.inflate(ResourceIds.LayoutResources.fragment_base, container,false);
    }

    @Override
    public void i() {
        super.i();
    }

    @Override
    public void j() {
        super.j();
    }

    @Override
    public void k() {
        super.k();
        viewCreated = false;
    }

    @Override
    public void h(boolean isVisibleToUser) {
        super.h(isVisibleToUser);
        // Visibility changes that arrive before the view exists are ignored.
        if(!viewCreated){
            return;
        }
        if(R()){
            // controlActive keeps enableControls and disableControls from running twice for the
            // same state.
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
    public void V() {
        super.V();
        // Controls are enabled on resume only when H() is true and N() is false.
        if (H() && !N()) {
            enableControls();
            controlActive = true;
        }
    }

    @Override
    public void W() {
        // Disables the controls on pause if M() is true or they were active.
        if (M() || controlActive) {
            disableControls();
            controlActive = false;
        }
        super.W();
    }

    @Override
    public void d(@ag Bundle outState) {
        super.d(outState);
    }

    @Override
    public void a(Context context) {
        super.a(context);
    }

    @Override
    public void g() {
        super.g();
    }

    @Override
    public void a(View view, @ag Bundle savedInstanceState) {
        super.a(view, savedInstanceState);
    }

    @Override
    public void e(Bundle outState) {
        super.e(outState);
    }

    @Override
    public void d(boolean hidden) {
        super.d(hidden);
        // Unlike h(), this acts on every call, whatever the current controlActive value.
        if(!hidden){
            enableControls();
            controlActive = true;
        }else{
            disableControls();
            controlActive = false;
        }
    }

    protected void disableControls() {

    }

    protected void enableControls() {

    }


    public void onRefresh() {

    }

    protected void onReset() {

    }
}
