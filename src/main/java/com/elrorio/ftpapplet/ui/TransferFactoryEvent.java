/*
 * Event object that carries a TransferItem and exposes some of its values: getHost returns its
 * local path, getDirectory its remote path and getPort its direction.
 */
package com.elrorio.ftpapplet.ui;

import java.util.EventObject;

public class TransferFactoryEvent extends EventObject
{

    /**
     * Constructor for TransferFactoryEvent.
     *
     * @param source the source
     */
    protected TransferFactoryEvent(Object source, TransferItem factory)
    {
        // EventObject rejects a null source with IllegalArgumentException; the item itself is not
        // checked, so a null item fails only in the getters.
        super(source);
        this.factory = factory;
    }

    public TransferItem getFactory()
    {
        return factory;
    }

    public String getHost()
    {
        return factory.getLocalPath();
    }

    public String getDirectory()
    {
        return factory.getRemotePath();
    }

    public int getPort() {
        return factory.getDirection();
    }

    private TransferItem factory;
}
