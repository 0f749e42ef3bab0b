/*
 * Keeps a map from device id to DeviceInfo and saves it as one Java-serialized HashMap in a file
 * under the app's files directory, behind a lazily built singleton. The public methods check their
 * arguments and hand the work to a thread pool. The worker methods lock the store, reload the file
 * into the shared map, apply the change and rewrite the whole file, so a load callback never sees
 * a half-applied change.
 */
package com.quavorio.remotecontrolcore;

import android.content.Context;

import com.quavorio.remotecontrolcore.model.DeviceInfo;
import com.quavorio.remotecontrolcore.util.FileUtil;
import com.quavorio.remotecontrolcore.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ConnectedDeviceStore {

    private static final String TAG = "ConnectedDeviceStore";

    private static final String CACHE_FILE_NAME = "remote_control_previously_connected_devices.txt";

    /**
     * 具体存储的对象
     */
    private Map<String, DeviceInfo> devices = new HashMap<>();
    /**
     * 文件存储路径
     */
    private String storageDir;

    private Context context;

    /**
     * Five threads serve addDevice, loadDevices and removeDevice, so tasks submitted back to back
     * can take the store lock in either order.
     */
    private ExecutorService pool = Executors.newFixedThreadPool(5);

    private ConnectedDeviceStore() {
        super();
    }

    private ConnectedDeviceStore(Context context) {
        initStorage(context);
    }

    private static volatile ConnectedDeviceStore instance;

    /**
     * Double-checked locking on a volatile field: only the first call builds the store, so the
     * context passed to any later call is ignored.
     */
    public static ConnectedDeviceStore getInstance(Context ctx) {
        if (instance == null) {
            synchronized (ConnectedDeviceStore.class) {
                if (instance == null) {
                    instance = new ConnectedDeviceStore(ctx);
                }
            }
        }
        return instance;
    }

    /**
     * 初始化数据
     */
    private synchronized void initStorage(Context context) {
        this.context = context;
        // The path ends with a slash, so every other method appends the file name directly.
        storageDir = context.getFilesDir().getAbsolutePath() + "/ARCAM_REMOTE_CONTROL/";
        File file = new File(storageDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        Logger.log(TAG, " file path: " + storageDir);
    }

    private synchronized DeviceInfo findDevice(String deviceId) {
        if (!FileUtil.fileExists(storageDir + CACHE_FILE_NAME)) {
            return null;
        }
        loadFile();
        return devices.get(deviceId);
    }

    /**
     * Returns false when reading throws, for example on an empty or corrupt file, and leaves the
     * current map untouched. A null object read also keeps the map but returns true.
     */
    private boolean loadFile() {
        boolean result = false;
        try (FileInputStream in = new FileInputStream(storageDir + CACHE_FILE_NAME)) {
            ObjectInputStream is = new ObjectInputStream(in);
            Object obj = is.readObject();
            HashMap hashMap = (HashMap) obj;
            if (hashMap != null) {
                devices = hashMap;
            }
            is.close();
            result = true;
        } catch (IOException | ClassNotFoundException e) {
            result = false;
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Writes the whole map over the file each time; a failed write is only printed, so memory and
     * disk can then differ.
     */
    private void saveFile() {
        try {
            ObjectOutputStream os = new ObjectOutputStream(new FileOutputStream(storageDir
                    + CACHE_FILE_NAME));
            os.writeObject(devices);
            os.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs without the store lock; only putDevice takes it. On the first add the file is created
     * with zero bytes, so putDevice's loadFile fails, the map stays as it is and the new entry is
     * then written out.
     */
    private void ensureFileAndStore(String deviceId, DeviceInfo deviceInfo) {
        if (deviceInfo == null) {
            return;
        }
        if (!FileUtil.fileExists(storageDir + CACHE_FILE_NAME)) {
            try {
                File cacheFile = new File(storageDir + CACHE_FILE_NAME);
                File parentFile = cacheFile.getParentFile();
                if (!parentFile.exists()) {
                    parentFile.mkdirs();
                }
                cacheFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        putDevice(deviceId, deviceInfo);
    }

    /**
     * Reloading and rewriting under one lock keeps an add and a remove on two pool threads from
     * overwriting each other's entry.
     */
    private synchronized void putDevice(String deviceId, DeviceInfo deviceInfo) {
        if (FileUtil.fileExists(storageDir + CACHE_FILE_NAME)) {
            loadFile();
        }
        devices.put(deviceId, deviceInfo);
        saveFile();
    }

    private synchronized void eraseDevice(String deviceId) {
        if (FileUtil.fileExists(storageDir + CACHE_FILE_NAME)) {
            loadFile();
        }
        devices.remove(deviceId);
        saveFile();
    }

    /**
     * Clears the map now, but deleteOnExit removes the file only when the VM exits.
     */
    private synchronized void wipeDevices() {
        devices.clear();
        if (FileUtil.fileExists(storageDir + CACHE_FILE_NAME)) {
            File file = new File(storageDir + CACHE_FILE_NAME);
            file.deleteOnExit();
        }
    }

    /**
     * The lock covers only queuing the task; the store is changed later on a pool thread.
     */
    public synchronized void addDevice(final String deviceId, final DeviceInfo deviceInfo) {
        if (deviceInfo == null || deviceId == null) {
            return;
        }
        //使用线程池管理
        pool.execute(new Runnable() {

            @Override
            public void run() {
                ensureFileAndStore(deviceId, deviceInfo);
            }
        });
    }

    /**
     * The callback runs on a pool thread, under the store's lock, so no write runs meanwhile.
     * onEmpty covers a missing or unreadable file as well as an empty map. onLoaded receives the
     * live map, not a copy.
     */
    public synchronized void loadDevices(final DevicesLoadCallback callback) {
        if (callback == null) {
            return;
        }
        //使用线程池管理
        pool.execute(new Runnable() {

            @Override
            public void run() {
                synchronized (ConnectedDeviceStore.this) {
                    if (loadFile()) {
                        if (devices.size() > 0) {
                            callback.onLoaded(devices);
                        } else {
                            callback.onEmpty();
                        }
                    } else {
                        callback.onEmpty();
                    }
                }
            }
        });
    }

    /**
     * Like addDevice, this only queues the work; eraseDevice rewrites the file even when the id
     * was absent.
     */
    public synchronized void removeDevice(final String deviceId) {
        if (deviceId == null) {
            return;
        }
        //使用线程池管理
        pool.execute(new Runnable() {

            @Override
            public void run() {
                eraseDevice(deviceId);
            }
        });
    }

    public interface DevicesLoadCallback {
        void onEmpty();

        void onLoaded(Map<String, DeviceInfo> devices);
    }

}
