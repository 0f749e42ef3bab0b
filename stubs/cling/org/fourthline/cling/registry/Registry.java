// Stand-in for the cling library's type Registry, written for this project.
package org.fourthline.cling.registry;

import org.fourthline.cling.model.meta.RemoteDevice;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the listeners told about devices. This stand-in keeps no device list: each search
 * reports every device it finds as added, once per search, so a client that clears its list and
 * searches again gets every device again. Listeners are called on the caller's thread.
 */
public class Registry {

    private final List<DefaultRegistryListener> listeners = new CopyOnWriteArrayList<DefaultRegistryListener>();
    private volatile boolean shutdown;

    /**
     * Only devices found after this call reach the listener.
     */
    public void addListener(DefaultRegistryListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(DefaultRegistryListener listener) {
        listeners.remove(listener);
    }

    /**
     * Calls remoteDeviceAdded on every listener; nothing after shutdown.
     */
    public void addDevice(RemoteDevice device) {
        if (shutdown) {
            return;
        }
        for (DefaultRegistryListener listener : listeners) {
            listener.remoteDeviceAdded(this, device);
        }
    }

    /**
     * The listeners now registered, for those who report discovery steps themselves.
     */
    public Collection<DefaultRegistryListener> getListeners() {
        return Collections.unmodifiableList(listeners);
    }

    /**
     * Calls beforeShutdown and afterShutdown on every listener, then forgets them. Later calls do
     * nothing.
     */
    public void shutdown() {
        if (shutdown) {
            return;
        }
        shutdown = true;
        for (DefaultRegistryListener listener : listeners) {
            listener.beforeShutdown(this);
        }
        for (DefaultRegistryListener listener : listeners) {
            listener.afterShutdown();
        }
        listeners.clear();
    }
}
