/*
 * Shows a modal dialog asking for a name, plus an AWS region when S3 and region selection are both
 * enabled. It then asks AppContext to create a bucket or a folder with that name. With withRegion
 * true, the name goes to createBucket, or to createBucketInRegion when the region row exists; with
 * it false, the name goes to createFolder. Both constructors build the same GridBagLayout rows and
 * handle action and Enter key events through submitEvent.
 */
package com.elrorio.ftpapplet;

import com.amazonaws.services.s3.model.Region;

import com.elrorio.filetransfer.FileTransfer;

import java.awt.AWTEvent;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class CreateBucketDialog extends JDialog implements ActionListener, KeyListener {

    private AppContext context;

    private JLabel nameLabel;
    private JTextField nameField;
    private JPanel contentPanel;
    private ButtonPanel buttonPanel;

    private JPanel extraPanel;
    private JLabel regionLabel;
    private JComboBox regionCombo;
    /**
     * Chooses bucket creation over folder creation, and whether submitEvent first ensures a
     * connection.
     */
    private boolean withRegion;

    /**
     * One constraints object is reused for every add. GridBagLayout copies it on each add, so
     * later changes do not move components already placed.
     */
    private GridBagLayout layout = new GridBagLayout();
    private GridBagConstraints constraints = new GridBagConstraints();

    public CreateBucketDialog(AppContext context, boolean withRegion, JFrame parent, String title) {
        super(parent, title, true);

        this.context = context;
        this.withRegion = withRegion;

        
        context.registerDialog(this);
        this.setLayout(layout);
        nameLabel = new JLabel(context.getLocalizedString(labels[0]));
        nameLabel.setBackground(context.getBackgroundColor());
        // Fixes the label width at 130 pixels while keeping its natural height.
        nameLabel.setPreferredSize(new Dimension(130, nameLabel.getPreferredSize().height));
        nameLabel.setForeground(context.getForegroundColor());
        nameLabel.setHorizontalAlignment(JLabel.CENTER);
        int rowi = 0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        // Extra width is split 0.3 to the label column and 0.7 to the field column.
        constraints.weightx = 0.3D;
        constraints.gridx = 0;
        constraints.gridy = rowi;
        add(nameLabel, constraints);

        nameField = new JTextField(30); 
        nameField.addActionListener(this);  
        nameField.setBackground(context.getFieldBackground());
        nameField.setForeground(context.getFieldForeground());
        nameField.addKeyListener(new CreateBucketKeyListener(this));
        constraints.weightx = 0.7D;
        constraints.gridx = 1;
        // The post-increment places the field on row 0 beside the label and leaves rowi at 1 for
        // the next row.
        constraints.gridy = rowi++;
        add(nameField, constraints);
        
        // The region row exists only when both checks pass; otherwise regionCombo stays null and
        // submission falls back to createBucket. For example, with region selection enabled the
        // rows are 0 name, 1 region and 2 buttons; with it disabled they are 0 name and 1 buttons.
        if (context.isS3Enabled()) {
        	if (context.isRegionSelectionEnabled()) {
        		addRegionRow(rowi);
        		rowi++;
        	}
        }
        
        // The button panel gets the name field's preferred size and sits in column 1 below the
        // inputs.
        buttonPanel = new ButtonPanel(context, this, this, nameField.getPreferredSize(), false);
        constraints.weightx = 1.0D;
        constraints.gridx = 1;
        constraints.gridy = rowi;
        add(buttonPanel, constraints);

        getContentPane().setBackground(context.getBackgroundColor());
        pack();
        // Only a JFrame parent component is used for relative placement; anything else is centred
        // through AppContext.centerWindow.
        if(context.getParentComponent() instanceof JFrame) {
        	setLocationRelativeTo(context.getParentComponent());
        }
        else {
        	AppContext.centerWindow(this);
        }
        setResizable(false);
    }

    /**
     * Same as the first constructor, except that the caller supplies the label text. A 2-pixel top
     * inset is set before the name field is added and stays in force for every component added
     * after it.
     */
    public CreateBucketDialog(AppContext context, boolean withRegion, JFrame parent, String title, String label) {
        super(parent, title, true);

        this.context = context;
        this.withRegion = withRegion;

        
        context.registerDialog(this);
        this.setLayout(layout);
        nameLabel = new JLabel(label);
        nameLabel.setBackground(context.getBackgroundColor());
        nameLabel.setPreferredSize(new Dimension(130, nameLabel.getPreferredSize().height));
        nameLabel.setForeground(context.getForegroundColor());
        nameLabel.setHorizontalAlignment(JLabel.CENTER);
        int rowi = 0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 0.3D;
        constraints.gridx = 0;
        constraints.gridy = rowi;
        add(nameLabel, constraints);

        nameField = new JTextField(30); 
        nameField.addActionListener(this);  
        nameField.setBackground(context.getFieldBackground());
        nameField.setForeground(context.getFieldForeground());
        nameField.addKeyListener(new CreateBucketKeyListener(this));
        constraints.weightx = 0.7D;
        constraints.gridx = 1;
        constraints.gridy = rowi++;
        constraints.insets = new Insets(2,0,0,0);
        add(nameField, constraints);
        
        if (context.isS3Enabled()) {
        	if (context.isRegionSelectionEnabled()) {
        		addRegionRow(rowi);
        		rowi++;
        	}
        }
        
        buttonPanel = new ButtonPanel(context, this, this, nameField.getPreferredSize(), false);
        constraints.weightx = 1.0D;
        constraints.gridx = 1;
        constraints.gridy = rowi;
        add(buttonPanel, constraints);

        getContentPane().setBackground(context.getBackgroundColor());
        pack();
        if(context.getParentComponent() instanceof JFrame) {
        	setLocationRelativeTo(context.getParentComponent());
        }
        else {
        	AppContext.centerWindow(this);
        }
        setResizable(false);
    }
    
	private void addRegionRow(int rowi) {
		constraints.weightx = 0.3D;
		constraints.gridx = 0;
		constraints.gridy = rowi;
		
		regionLabel = new JLabel(context.getLocalizedString(labels[1]));
		regionLabel.setHorizontalAlignment(JLabel.CENTER);
		add(regionLabel, constraints);
		
		// Every AWS SDK Region constant is offered, shown by its enum name; submitEvent later
		// passes the selected name to RegionMapper.regionFor.
		Region[] regions = Region.values();
		String[] displayElts = new String[regions.length];
		for (int i = 0; i < regions.length; i++) {
			displayElts[i] = regions[i].name();
		}
		
		constraints.weightx = 0.7D;
		constraints.gridx = 1;
		constraints.gridy = rowi;
		regionCombo = new JComboBox(displayElts);
		add(regionCombo, constraints);
	}
	
	/**
	 * Localization keys for the name and region labels.
	 */
	private static final String[] labels = {
		"bucket.name",
		"bucket.region"
	};

	// Decodes a string stored in masked form.
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 40;
					break;
				case 1:
					key = 20;
					break;
				case 2:
					key = 49;
					break;
				case 3:
					key = 29;
					break;
				default:
					key = 12;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

    public void actionPerformed(ActionEvent ev) {
        submitEvent(ev);
    }

	private void submitEvent(AWTEvent ev) {
		if (this.withRegion) {
			// When creating a bucket, a missing connection is opened first; any exception from
			// connect is discarded and submission continues. This happens before the source is
			// checked, so it also runs for a KeyActionButton source.
			final FileTransfer ft = this.context.getFileTransfer();
			if (!ft.isConnected()) {
				try { this.context.connect(); } catch (Exception e) {}
			}
		}
		
		Object component = ev.getSource();
        String bucketName = nameField.getText();

        // InputFieldPanel and JTextField sources both close the dialog and submit the name; the
        // JTextField case comes from Enter in the name field through its action listener. A
        // KeyActionButton only closes the dialog, and any other source does nothing.
        if (component instanceof InputFieldPanel) {
        	if (this.withRegion) {
        		// dispose runs before the context call, so the dialog is already closed when the
        		// bucket or folder is created.
        		dispose();
        		if (regionCombo == null) {
        			context.createBucket(bucketName);
        		} else {
        			this.context.createBucketInRegion(bucketName, RegionMapper.regionFor(regionCombo.getSelectedItem().toString()));
        		}
        	}
        	else {
	        	dispose();
	            context.createFolder(bucketName);
        	}
        } else if (component instanceof KeyActionButton) {
            dispose();
        } else if (component instanceof JTextField) {
            if (this.withRegion) {
    			dispose();
    			if (regionCombo == null) {
    				this.context.createBucket(bucketName);
    			} else {
    				this.context.createBucketInRegion(bucketName, RegionMapper.regionFor(regionCombo.getSelectedItem().toString()));
    			}
            }
            else {
            	dispose();
            	this.context.createFolder(bucketName);
            }
        }
	}

    public void keyPressed(KeyEvent ev) { }

    /**
     * Enter on release submits through the same path as action events, and the event's source
     * decides the outcome.
     */
    public void keyReleased(KeyEvent ev) {
        if (ev.getKeyCode() == KeyEvent.VK_ENTER) {
            submitEvent(ev);
        }
    }

    public void keyTyped(KeyEvent ev) {}

	/**
	 * Gives package-level static access to the dialog's private fields.
	 */
	static JTextField getNameField(CreateBucketDialog dialog) {
		return dialog.nameField;
	}

	static ButtonPanel getButtonPanel(CreateBucketDialog dialog) {
		return dialog.buttonPanel;
	}

}
