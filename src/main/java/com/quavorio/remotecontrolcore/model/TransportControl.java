package com.quavorio.remotecontrolcore.model;

/**
 * Holds a command to control the transport
 * 
 */
public class TransportControl {
    /**
     * The constructor and setter both accept null, so readers of getCommand must handle a null
     * command.
     */
    private TransportCommand command = null;

    /**
     * Constructor
     * 
     * @param command
     */
    public TransportControl(TransportCommand command) {
        this.command = command;
    }

    public TransportCommand getCommand() {
        return command;
    }

    public void setCommand(TransportCommand command) {
        this.command = command;
    }
}
