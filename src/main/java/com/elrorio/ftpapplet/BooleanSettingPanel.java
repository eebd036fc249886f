/*
 * Backs a boolean setting option whose starting state comes from the context's settings under a
 * masked key, and is true when no value is stored. Applying the option ignores the dialog
 * component it receives and calls the context's panel-setting hook.
 */
package com.elrorio.ftpapplet;

import javax.swing.JComponent;

public class BooleanSettingPanel extends SettingOption {

  private static final String settingKey = decode("");

  // Resource keys are stored XOR-masked.
  private static String decode(String text) {
    char[] chars = text.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 18;
          break;
        case 1:
          key = 125;
          break;
        case 2:
          key = 63;
          break;
        case 3:
          key = 20;
          break;
        default:
          key = 62;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }

  public BooleanSettingPanel(AppContext context) {
    super(context);
    boolean state = true;
    if ( this.context.getSetting(settingKey) != null ) {
        // Boolean.valueOf gives true only for "true" in any letter case, so a stored "yes" or "1"
        // yields false.
        state = Boolean.valueOf(context.getSetting(settingKey));
    }
    setState(state);
  }


  @Override
  protected void apply(JComponent dialogUI) {
    context.applyPanelSetting();
  }

}
