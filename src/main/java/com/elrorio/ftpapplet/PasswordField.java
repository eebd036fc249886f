package com.elrorio.ftpapplet;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;

import javax.swing.JMenuItem;
import javax.swing.JPasswordField;
import javax.swing.JPopupMenu;

/**
 * A password field with a copy, paste and cut popup menu.
 */
public class PasswordField
  extends JPasswordField
  implements ClipboardOwner
{
  public PasswordField(AppContext context)
  {
    super(20);
    addMouseListener(new TextFieldPopupListener(this));
    popupMenu = new JPopupMenu();
    PasswordFieldActions actions = new PasswordFieldActions(this);
    copyItem = addItem(context.localize("edit.copy"), "copy", actions);
    pasteItem = addItem(context.localize("edit.paste"), "paste", actions);
    cutItem = addItem(context.localize("edit.cut"), "cut", actions);
  }

  private JMenuItem addItem(String text, String command, PasswordFieldActions actions)
  {
    JMenuItem item = new JMenuItem(text);
    item.setActionCommand(command);
    item.addActionListener(actions);
    popupMenu.add(item);
    return item;
  }

  /**
   * Returns the clipboard text, or null if it is missing or blank.
   */
  private String readClipboardText()
    throws Exception
  {
    Object obj = Toolkit.getDefaultToolkit().getSystemClipboard().getContents(null).getTransferData(DataFlavor.stringFlavor);
    if (obj == null || obj.toString().trim().length() == 0)
      return null;
    return obj.toString();
  }

  public void lostOwnership(Clipboard clipboard, Transferable transferable)
  {
  }

  private JPopupMenu popupMenu;
  private JMenuItem copyItem;
  private JMenuItem pasteItem;
  private JMenuItem cutItem;

  static String getClipboardText(PasswordField field)
    throws Exception
  {
    return field.readClipboardText();
  }

  static JMenuItem getPasteItem(PasswordField field)
  {
    return field.pasteItem;
  }

  static JMenuItem getCopyItem(PasswordField field)
  {
    return field.copyItem;
  }

  static JMenuItem getCutItem(PasswordField field)
  {
    return field.cutItem;
  }

  static JPopupMenu getPopupMenu(PasswordField field)
  {
    return field.popupMenu;
  }
}
