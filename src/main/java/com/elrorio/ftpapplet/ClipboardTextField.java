/*
 * Extends a Swing text field with a popup menu holding copy, paste and cut items, and gives other
 * classes in the package access to its parts. The constructor builds the menu once. It labels each
 * item from the context's message bundle and tags it with an action command. One shared edit
 * listener and one mouse listener, both given this field, receive the events. Package-level static
 * accessors hand out the popup, the three items and the clipboard reader, so they are only
 * meaningful after the constructor has run. The clipboard-owner callback is empty, so losing
 * ownership changes nothing here.
 */
package com.elrorio.ftpapplet;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;

/**
 * A text field with a copy, paste and cut popup menu.
 */
public class ClipboardTextField
  extends JTextField
  implements ClipboardOwner
{  
  public ClipboardTextField(String s, AppContext a)
  {
    super(s);
    popupMenu = null;
    context = null;
    copyItem = null;
    pasteItem = null;
    cutItem = null;
    // Must come before the label lookups, since each one calls context.getMessages(); a null
    // context fails with a NullPointerException at the first item.
    context = a;
    addMouseListener(new TextAreaPopupListener(this,null));
    popupMenu = new JPopupMenu();
    // A single listener instance serves all three items, which differ only in the action command
    // set on each.
    EditActionListener editactionlistener = new EditActionListener(this,null);
    // The label uses message key strings[5] ("edit.copy") while the command is strings[2]
    // ("copy"). Key and command indices differ for every item, so both must change together if the
    // table is reordered.
    copyItem = new JMenuItem(context.getMessages().getString(strings[5]));
    copyItem.setActionCommand(strings[2]);
    copyItem.addActionListener(editactionlistener);
    popupMenu.add(copyItem);
    pasteItem = new JMenuItem(context.getMessages().getString(strings[4]));
    pasteItem.setActionCommand(strings[0]);
    pasteItem.addActionListener(editactionlistener);
    popupMenu.add(pasteItem);
    cutItem = new JMenuItem(context.getMessages().getString(strings[3]));
    cutItem.setActionCommand(strings[1]);
    cutItem.addActionListener(editactionlistener);
    popupMenu.add(cutItem);
  }

  /**
   * Returns the clipboard text, or null if it is missing or blank.
   */
  private String readClipboardText()
    throws Exception
  {
    // A requestor of null is passed to getContents. If the contents have no string flavor,
    // getTransferData throws UnsupportedFlavorException, which propagates through the throws
    // clause instead of producing null.
    Object obj = Toolkit.getDefaultToolkit().getSystemClipboard().getContents(null).getTransferData(DataFlavor.stringFlavor);
    if (obj == null)
      return null;
    String s = obj.toString();
    // Whitespace-only text counts as absent: "  \t" trims to length 0 and returns null, while " a
    // " is returned untrimmed.
    if (s.trim().length() == 0)
      return null;
    else
      return s;
  }

  /**
   * Required by ClipboardOwner; when another owner takes the clipboard, no state in this field
   * changes.
   */
  public void lostOwnership(Clipboard clipboard, Transferable transferable)
  {
  }

  private JPopupMenu popupMenu;
  private AppContext context;
  private JMenuItem copyItem;
  private JMenuItem pasteItem;
  private JMenuItem cutItem;

  /**
   * Gives package classes that hold only a field reference access to the private clipboard reader;
   * the exceptions from the read pass straight through.
   */
  static String getClipboardText(ClipboardTextField signtextfield)
    throws Exception
  {
    return signtextfield.readClipboardText();
  }

  static JMenuItem getPasteItem(ClipboardTextField signtextfield)
  {
    return signtextfield.pasteItem;
  }

  static JMenuItem getCopyItem(ClipboardTextField signtextfield)
  {
    return signtextfield.copyItem;
  }

  static JMenuItem getCutItem(ClipboardTextField signtextfield)
  {
    return signtextfield.cutItem;
  }

  static JPopupMenu getPopupMenu(ClipboardTextField signtextfield)
  {
    return signtextfield.popupMenu;
  }
  
  /**
   * Indexed by the constructor: entries 0 to 2 are the paste, cut and copy action commands, and
   * entries 3 to 5 are the cut, paste and copy message keys.
   */
  private static final String[] strings;

  static { String as[] = new String[6];
    char ac[] = "".toCharArray();
    for(int j = 0; j < ac.length; j++)
    {
      char c = ac[j];
      switch(j % 5)
      {
      case 0:
        c ^= 0x73;
        break;

      case 1:
        c ^= 0x18;
        break;

      case 2:
        c ^= 0x44;
        break;

      case 3:
        c ^= 0x3a;
        break;

      default:
        c ^= 0x3b;
        break;
      }
      ac[j] = c;
    }
    as[0] = "paste";
    ac = "".toCharArray();
    for(int k = 0; k < ac.length; k++)
    {
      char c1 = ac[k];
      switch(k % 5)
      {
      case 0:
        c1 ^= 0x73;
        break;

      case 1:
        c1 ^= 0x18;
        break;

      case 2:
        c1 ^= 0x44;
        break;

      case 3:
        c1 ^= 0x3a;
        break;

      default:
        c1 ^= 0x3b;
        break;
      }
      ac[k] = c1;
    }
    as[1] = "cut";
    ac = "".toCharArray();
    for(int l = 0; l < ac.length; l++)
    {
      char c2 = ac[l];
      switch(l % 5)
      {
      case 0:
        c2 ^= 0x73;
        break;

      case 1:
        c2 ^= 0x18;
        break;

      case 2:
        c2 ^= 0x44;
        break;

      case 3:
        c2 ^= 0x3a;
        break;

      default:
        c2 ^= 0x3b;
        break;
      }
      ac[l] = c2;
    }
    as[2] = "copy";
    ac = "".toCharArray();
    for(int i1 = 0; i1 < ac.length; i1++)
    {
      char c3 = ac[i1];
      switch(i1 % 5)
      {
      case 0:
        c3 ^= 0x73;
        break;

      case 1:
        c3 ^= 0x18;
        break;

      case 2:
        c3 ^= 0x44;
        break;

      case 3:
        c3 ^= 0x3a;
        break;

      default:
        c3 ^= 0x3b;
        break;
      }
      ac[i1] = c3;
    }
    as[3] = "edit.cut";
    ac = "".toCharArray();
    for(int j1 = 0; j1 < ac.length; j1++)
    {
      char c4 = ac[j1];
      switch(j1 % 5)
      {
      case 0:
        c4 ^= 0x73;
        break;

      case 1:
        c4 ^= 0x18;
        break;

      case 2:
        c4 ^= 0x44;
        break;

      case 3:
        c4 ^= 0x3a;
        break;

      default:
        c4 ^= 0x3b;
        break;
      }
      ac[j1] = c4;
    }
    as[4] = "edit.paste";
    ac = "".toCharArray();
    for(int k1 = 0; k1 < ac.length; k1++)
    {
      char c5 = ac[k1];
      switch(k1 % 5)
      {
      case 0:
        c5 ^= 0x73;
        break;

      case 1:
        c5 ^= 0x18;
        break;

      case 2:
        c5 ^= 0x44;
        break;

      case 3:
        c5 ^= 0x3a;
        break;

      default:
        c5 ^= 0x3b;
        break;
      }
      ac[k1] = c5;
    }
    as[5] = "edit.copy";
    strings = as; }
}
