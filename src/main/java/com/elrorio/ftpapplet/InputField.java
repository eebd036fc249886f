/*
 * A transparent text field with a rounded border that holds a directory path, which is local or
 * remote depending on fileMode. fileMode decides which refresh registration the field gets with
 * the context. refresh pushes the field's trimmed text back to the context as the local directory
 * or the remote path. Text is stored with one leading space and is always read back trimmed. In
 * remote mode, Enter commits the path, which is first checked against an S3 transfer when one is
 * active and idle.
 */
package com.elrorio.ftpapplet;

import com.elrorio.filetransfer.FileTransferException;
import com.elrorio.filetransfer.S3FileTransfer;

import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;

import javax.swing.JTextField;

public class InputField extends JTextField implements Refreshable,
	FocusListener, KeyListener {

    protected AppContext context;
    /**
     * True means the field holds a remote path; the value is fixed at construction.
     */
    private boolean fileMode;

    public InputField(AppContext context, ActionListener listener,
    	boolean fileMode) {
       // Default width of 20 columns; the other constructor takes the width from the caller.
       super(20);
       this.context = context;
       this.fileMode = fileMode;

       addActionListener(listener);
       addKeyListener(this);
       addFocusListener(this);

       if (fileMode)
          context.addRemoteRefreshable(this);
       else
          context.addRefreshable(this);

       setBackground(context.getFieldBackground());
       setForeground(context.getFieldForeground());

       // Non-opaque, so the component does not paint its own rectangular background behind the
       // border.
       setOpaque(false);
       setBorder(new RoundRectBorder(this, null));
    }

    public InputField(AppContext context, ActionListener listener,
    	int theLength, boolean fileMode) {
       super(theLength);
       this.context = context;
       this.fileMode = fileMode;

       addActionListener(listener);
       addKeyListener(this);
       addFocusListener(this);

       if (fileMode) {
          context.addRemoteRefreshable(this);
       } else {
          context.addRefreshable(this);
       }

       setBackground(context.getFieldBackground());
       setForeground(context.getFieldForeground());

       setOpaque(false);
       setBorder(new RoundRectBorder(this, null));
    }

    /**
     * Uses the trimmed text: in local mode it becomes a File, and in remote mode it is passed on
     * as a string.
     */
    public void refresh() {
    	if (!this.fileMode) {
    		File newFile = new File(this.getText());
    		this.context.setLocalDirectory(newFile);
    	} else {
    		context.setRemoteDirectory(this.getText());
    	}
    }

    public void focusGained(FocusEvent e) {
    	// Selecting everything on focus lets typing replace the whole path.
    	selectAll();
    }

    public void focusLost(FocusEvent e) {
    	// select(0, 0) clears the selection so no highlight remains after focus leaves.
    	select(0, 0);
    }

    /** Whether the field takes typed paths (ToolbarButton switches it). */
    public boolean isActive() {
    	return isEditable();
    }

    public boolean isFileMode() {
    	return this.fileMode;
    }

    public void setText(String s) {
    	// Adds exactly one space, which getText trims away again: setText("/tmp") displays " /tmp"
    	// and getText returns "/tmp".
    	super.setText(" " + s); //$NON-NLS-1$
    }

    public String getText() {
    	// Trimming also removes any spaces the user typed at either end.
    	return super.getText().trim();
    }

    public void keyTyped(KeyEvent e) {}
    public void keyReleased(KeyEvent e) {}

    public void keyPressed(KeyEvent e) {
    	int keyCode = e.getKeyCode();

    	// Only Enter in a remote-mode field is handled; every other key, and every key in local
    	// mode, returns here.
    	if (keyCode != KeyEvent.VK_ENTER || !this.fileMode) {
    		return;
    	}

		String text = this.getText();

		// For an S3 transfer that is not busy, trySetDir checks the path. A rejected path is
		// replaced by the transfer's current directory, and updateDir then runs.
		if (this.context.getFileTransfer() instanceof S3FileTransfer) {
			S3FileTransfer s3f = (S3FileTransfer) this.context.getFileTransfer();
			if (!this.context.isBusy()) {
				try {
					if (!s3f.trySetDir(text)) {
						text = s3f.getDir();
					}
					s3f.updateDir();
				} catch(FileTransferException ftException) {
					// The failure is only printed; the typed or fallback text is still passed on
					// below.
					ftException.printStackTrace();
				}
			}
		}

		// Runs for every remote Enter. For non-S3 transfers, or while the context is busy, the
		// text is passed on unchecked.
		context.setRemoteDirectory(text);
    }
}
