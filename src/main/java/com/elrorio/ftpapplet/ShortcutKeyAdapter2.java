/*
 * Maps two keys for the owning ColumnConfig: releasing Delete runs the app context's delete only
 * when canDelete allows it, and pressing Enter starts a new RefreshTask built from this adapter.
 */
package com.elrorio.ftpapplet;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class ShortcutKeyAdapter2 extends KeyAdapter
{
    final ColumnConfig owner; 

    ShortcutKeyAdapter2(ColumnConfig owner)
    {
        super();
        this.owner = owner;
    }

    @Override
    public void keyReleased(KeyEvent evt)
    {
        switch(evt.getKeyCode())
        {
            case KeyEvent.VK_DELETE:
                if (!ColumnConfig.getAppContext(owner).canDelete())
                    return;
                ColumnConfig.getAppContext(owner).delete();
                break;
        }
    }

    @Override
    public void keyPressed(KeyEvent evt)
    {
        switch(evt.getKeyCode())
        {
            case KeyEvent.VK_ENTER:
                new RefreshTask(this).execute();
                break;
        }
    }
}
