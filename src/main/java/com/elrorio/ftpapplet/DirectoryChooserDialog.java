package com.elrorio.ftpapplet;

import cz.autel.dmi.HIGConstraints;
import cz.autel.dmi.HIGLayout;

import java.awt.AWTEvent;
import java.awt.Container;
import java.io.File;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeSelectionModel;

/**
 * This component represents a directory chooser dialog, which allows you to select
 * a directory on the local machine or on the remote machine.
 */
public class DirectoryChooserDialog extends JDialog {
  private AppContext owner;
  private JTree directoryTree;
  private ButtonPanel pathBar;
  private JLabel label;
  private ImageIcon icon;
  private boolean showLabel;

  private static final String titleKey = "images/folder.png";
  private static final String iconKey = "images/site.png";

  /**
   * This method creates an instance of the DirectoryChooser Dialog.
   * @param owner the parent app context.
   * @param showLabel (boolean) tell the dialog to list remote (true) or local (false) directories.
   * @param parent the parent JFrame.
   * @param title the title of the dialog.
   */
  public DirectoryChooserDialog(AppContext owner, boolean showLabel, JFrame parent, String title) {
    super(parent, title, true);
    this.owner = owner;
    this.showLabel = showLabel;
    buildContents();

    if (owner.getRootComponent() instanceof JFrame) {
      setLocationRelativeTo(owner.getRootComponent());
    } else {
      AppContext.centerWindow(this);
    }
  }

  /**
   * This method builds the contents of the dialog and accompanying listeners
   * for the dialog buttons.
   */
  private void buildContents() {

    Container content = getContentPane();
    setBackground(owner.getBackgroundColor());
    int[] cols = {11, 0, 11};
    int[] rows = {11, 0, 5, 0, 5, 0, 11};
    HIGLayout layout = new HIGLayout(cols, rows);
    HIGConstraints c = new HIGConstraints();
    content.setLayout(layout);

    if (showLabel) {
      label = new JLabel(owner.localize(stringTable[1]));

    } else {
      label = new JLabel(owner.localize(stringTable[2]));
    }

    label.setForeground(owner.getForegroundColor());
    ChooserActionListener listener = new ChooserActionListener(this);
    DisposeAdapter disposer = new DisposeAdapter(this);
    EnterKeyAdapter enterKeyAdapter = new EnterKeyAdapter(this);

    pathBar = new ButtonPanel(owner, listener, enterKeyAdapter);
    content.add(pathBar, c.rc(6, 2, ""));

    DefaultMutableTreeNode root = new DefaultMutableTreeNode();
    TreeItemNode treeItemNode;

    if (showLabel) {
      for (Enumeration e = owner.getRemoteDirectories(); e.hasMoreElements();) {
        treeItemNode = new TreeItemNode(this, e.nextElement().toString());
        root.add(treeItemNode);
      }

    } else {
      List list = Collections.list(owner.getLocalRoots());
      Collections.sort(list, new FileNameComparator(this));

      for (Iterator iter = list.iterator(); iter.hasNext();) {
        File f = (File) iter.next();
        treeItemNode = new TreeItemNode(this, f);
        treeItemNode.setRootEntry(true);
        root.add(treeItemNode);
      }

      String dir = System.getProperty(stringTable[0]);
      File dummy = new File(dir);
      treeItemNode = new TreeItemNode(this, dummy);
      root.add(treeItemNode);
    }

    SortedTreeModel model = new SortedTreeModel(root, new NodeNameComparator());
    directoryTree = new ScrollableTree(this, model);
    directoryTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
    directoryTree.setEditable(false);
    directoryTree.setRootVisible(false);

    if (showLabel) {
      icon = new ImageIcon(DirectoryChooserDialog.class.getResource(iconKey));

    } else {
      icon = new ImageIcon(DirectoryChooserDialog.class.getResource(titleKey));
    }

    TreeCellRenderer renderer = new FileTreeCellRenderer(this);
    directoryTree.setCellRenderer(renderer);

    content.add(label, c.rc(2, 2));
    JScrollPane scrollPane = new JScrollPane(directoryTree);
    content.add(scrollPane, c.rc(4, 2));

    pack();

    addWindowListener(disposer);
    directoryTree.addKeyListener(enterKeyAdapter);
    directoryTree.addMouseListener(new DoubleClickListener(this));
  }

  /**
   * Handles events from the dialog's input panel, its button and the tree:
   * the input panel and the tree open the selected directory, the button closes the dialog.
   * @param e the event.
   */
  public void onEvent(AWTEvent e) {
    Object actionSource = e.getSource();

    if (actionSource instanceof InputFieldPanel) {
      openSelectedDirectory();

    } else if (actionSource instanceof KeyActionButton) {
      dispose();

    } else if (actionSource instanceof JTree) {
      openSelectedDirectory();
    }
  }

  private void openSelectedDirectory() {
    dispose();
    DefaultMutableTreeNode node = (DefaultMutableTreeNode) directoryTree.getLastSelectedPathComponent();

    if (node == null) {
      return;
    }

    if (showLabel) {
      String tempDir = node.toString();

      if (owner.isAlternateClient()) {
        try {
          ((com.elrorio.filetransfer.S3FileTransfer) owner.getClient()).setDir(tempDir);
          owner.setRemoteState(false);
          owner.refreshRemoteView();
        } catch (Exception e) {
          e.printStackTrace();
        }
      } else {
        owner.changeRemoteDirectory(tempDir);
      }
    } else {
      File f = new File(node.toString());
      owner.setLocalDirectory(f);
    }
  }

  /**
   * Shows or hides the dialog and lays out the tree when it is shown.
   */
  @Override
  public void setVisible(boolean flag) {
    super.setVisible(flag);

    if (!flag) {
      return;
    }

    directoryTree.doLayout();
  }

  private static final String[] stringTable = {
      "user.home",
      "chooser.remote",
      "chooser.local"
  };
}
