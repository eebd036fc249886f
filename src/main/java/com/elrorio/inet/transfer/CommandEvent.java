package com.elrorio.inet.transfer;

/**
 * Fired when a command has been sent to the server.
 */
public class CommandEvent extends AbstractTransferEvent {

    private final String command;

    public CommandEvent(Object source, String command) {
        super(source);
        this.command = command;
    }

    public String getCommand() {
        return command;
    }

    @Override
    public void accept(EventVisitor visitor) {
        if (visitor != null) {
            visitor.onEvent(this);
        }
    }
}
