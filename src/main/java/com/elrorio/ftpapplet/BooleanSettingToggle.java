/*
 * Backs a boolean setting option whose starting value is read from the context's settings, and is
 * true when the lookup returns null. Applying it ignores the dialog component and calls the
 * context's toggle-setting hook.
 */
package com.elrorio.ftpapplet;

import javax.swing.JComponent;

public class BooleanSettingToggle extends SettingOption {

  private static final String settingKey = decode("");

  // Resource keys are stored XOR-masked.
  private static String decode(String text) {
    // XOR with the same key twice restores a char, so this routine both masks and unmasks; keys
    // repeat every five chars, so index 7 uses the case for 7 % 5 = 2.
    char[] chars = text.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 124;
          break;
        case 1:
          key = 69;
          break;
        case 2:
          key = 50;
          break;
        case 3:
          key = 121;
          break;
        default:
          key = 101;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }

  public BooleanSettingToggle(AppContext context) {
    super(context);
    boolean value = true;
    if ( this.context.getSetting( settingKey ) != null ) {
        value = Boolean.valueOf( context.getSetting( settingKey ) );
    }
    setState(value);

  }

  @Override
  protected void apply(JComponent dialogUI) {
    context.applyToggleSetting();
  }

}
