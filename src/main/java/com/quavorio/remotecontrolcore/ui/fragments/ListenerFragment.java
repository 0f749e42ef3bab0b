package com.quavorio.remotecontrolcore.ui.fragments;

import com.quavorio.remotecontrolcore.listener.BooleanListener;

/**
 * Fragment with a listener that can be set. 
 */
public class ListenerFragment extends RemoteFragment {

    /**
     * Listener of this Fragment. 
     * Null for no listener
     */
    protected BooleanListener listener;

    /**
     * Set the listener for this Fragment. 
     * Can be null.
     * @param listener Listener to be set.
     */
    public void setListener(final BooleanListener listener) {
        // Replaces any earlier listener. Passing null clears it.
        this.listener = listener;
    }

    public BooleanListener getListener() {
        return listener;
    }
}
