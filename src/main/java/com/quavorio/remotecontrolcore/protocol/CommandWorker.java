/*
 * Drives the SocketConnection receive loop and a periodic heartbeat on two Android HandlerThreads,
 * through one shared instance created when the class loads. startReceiving recreates both threads,
 * queues the receive task and starts the heartbeat. Each task reposts itself only while
 * NetworkUtil.isConnected() is true: the receive task at once, the heartbeat after
 * RemoteControlConstants.heartbeatIntervalMs. shutdownWorkers removes the pending tasks and quits
 * both threads.
 */
package com.quavorio.remotecontrolcore.protocol;

import android.os.Handler;
import android.os.HandlerThread;

import com.quavorio.remotecontrolcore.RemoteControlConstants;
import com.quavorio.remotecontrolcore.util.NetworkUtil;

public class CommandWorker extends SocketConnection {

    private static CommandWorker INSTANCE;

    private HandlerThread receiveThread = null;

    private HandlerThread heartBeatThread = null;

    private Handler receiveHandler = null;

    private Handler heartBeatHandler = null;

    static {
        INSTANCE = new CommandWorker();
    }

    private CommandWorker() {
    }

    public static CommandWorker getInstance() {
        return INSTANCE;
    }

    private void startThreads() {

        // Stopping first means a repeated startThreads call replaces the old threads instead of
        // leaving them running beside the new ones.
        stopThreads();

        receiveThread = new HandlerThread("receive-command");
        receiveThread.start();
        receiveHandler = new Handler(receiveThread.getLooper());

        heartBeatThread = new HandlerThread("heart-beat");
        heartBeatThread.start();
        heartBeatHandler = new Handler(heartBeatThread.getLooper());
    }

    private void stopThreads() {

        // Pending repeats of both tasks are removed before their loopers are quit.
        if(heartBeatHandler != null) {
            heartBeatHandler.removeCallbacks(heartBeatTask);
        }

        if(receiveHandler != null) {
            receiveHandler.removeCallbacks(receiveTask);
        }

        if(heartBeatThread != null) {
            heartBeatThread.quit();
            heartBeatThread = null;
        }

        if(receiveThread != null) {
            receiveThread.quit();
            receiveThread = null;
        }
    }

    @Override
    protected  void shutdownWorkers() {
        stopThreads();
    }

    @Override
    protected void startReceiving() {
        startThreads();
        // The receive task and the heartbeat run on separate threads, so a slow receiveOnce call
        // does not hold up the heartbeat.
        receiveHandler.post(receiveTask);
        scheduleHeartBeat();
    }

    private void scheduleHeartBeat() {
        if(heartBeatHandler != null) {
            heartBeatHandler.post(heartBeatTask);
        }
    }

    private Runnable heartBeatTask = new Runnable() {
        @Override
        public void run() {
            heartBeat();
            if(NetworkUtil.isConnected() && heartBeatHandler != null) {
                // After each heartBeat call the next run is scheduled one interval later, and the
                // repeats stop once the network is reported down.
                heartBeatHandler.postDelayed(heartBeatTask, RemoteControlConstants.heartbeatIntervalMs);
            }
        }
    };

    private Runnable receiveTask = new Runnable() {
        @Override
        public void run() {
            receiveOnce();
            if(NetworkUtil.isConnected() && receiveHandler != null) {
                // Posting again with no delay runs receiveOnce back to back on the receive thread
                // until the network is reported down.
                receiveHandler.post(receiveTask);
            }
        }
    };
}
