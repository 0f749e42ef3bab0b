/*
 * Gives callers the shared Connection, which is always the TimerPoller singleton.
 */
package com.quavorio.remotecontrolcore.protocol;

public class CommandHub {

    public static Connection getCommandHub() {
        return TimerPoller.getInstance();
    }
}
