/*
 * Builds a popup menu of localized action items whose set of entries and enabled state depend on
 * an extended switch and on per-item settings read from AppContext. The four-argument constructor
 * stores those settings in the boolean fields. It then calls buildItems, which creates the items
 * with this menu and the config and adds them in a fixed order. refreshTexts later relabels the
 * same items from the same key table. The apply methods combine each stored setting with a state
 * passed in by the caller, and actionPerformed hands an event to its source's refresh method.
 */
package com.elrorio.ftpapplet;

import com.elrorio.ftpapplet.items.TextMenuItem;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPopupMenu;

public class ActionPopupMenu extends JPopupMenu implements ActionListener {
    private AppContext config;
    private LocalizedStrings bundle;
    private ActionTask firstItem;
    /**
     * Each ...Enabled field is a ceiling for its item: while controlFlag is 0, the matching apply
     * method can switch the item on only if this field is true. The setters change only the field,
     * so their effect shows at the next apply call, not at once.
     */
    private boolean firstEnabled = true;
    protected CopyMenuItem secondItem;
    private boolean secondEnabled = true;

    private ConditionalActionButton thirdItem;
    private boolean thirdEnabled = true;

    /**
     * No setter or config read changes this field, so the fourth item's ceiling stays true.
     */
    private SelectableTask fourthItem;
    private boolean fourthEnabled = true;

    private ModeToggleAction fifthItem;
    private boolean fifthEnabled = true;

    private RetryAction sixthItem;
    private boolean sixthEnabled = true;

    private StopButton seventhItem;
    private boolean seventhEnabled = true;

    private TextMenuItem eighthItem;
    private boolean eighthEnabled = true;

    /**
     * Chooses the set of items in buildItems and refreshTexts, and is passed on to the first five
     * items' constructors.
     */
    private boolean extended = false;

    /**
     * Menu text keys, indexed so that 3 labels the first item, 4 the second, 7 the third, 1 the
     * fourth, 6 the fifth, 0 the sixth, 2 the seventh and 5 the eighth; buildItems and
     * refreshTexts use the same indexes.
     */
    private static final String strings[];

    /**
     * Stores the bundle and config but creates no items, so every item field stays null; the apply
     * methods, setFirstItemText and refreshTexts need a menu made by the four-argument
     * constructor.
     */
    public ActionPopupMenu(String label, LocalizedStrings bundle, AppContext config) {
        super(label);
        this.bundle = bundle;
        this.config = config;
    }

    public ActionPopupMenu(String label, LocalizedStrings bundle, AppContext config, boolean extended) {
        super(label);
        // Read once here; buildItems reads controlFlag again on its own.
        boolean flag = AppContext.controlFlag != 0;
        this.bundle = bundle;
        this.config = config;
        this.extended = extended;
        // With controlFlag 0 and extended set, the first three items follow the extended settings
        // and the fifth and seventh share one extended setting. The method returns right after
        // building, so sixthEnabled and eighthEnabled keep their default true.
        if (!flag) {
            if (extended) {
                thirdEnabled = config.isExtendedThirdItemEnabled();
                firstEnabled = config.isExtendedFirstItemEnabled();
                secondEnabled = config.isExtendedSecondItemEnabled();
                seventhEnabled = fifthEnabled = config.isExtendedFifthItemEnabled();
                if (!flag) {
                    buildItems();
                    return;
                }
            }
            // Plain menu with controlFlag 0: the first three items follow the plain settings, then
            // control falls through to the shared setting below.
            thirdEnabled = config.isThirdItemEnabled();
            firstEnabled = config.isFirstItemEnabled();
            secondEnabled = config.isSecondItemEnabled();
        }
        // One plain setting drives the fifth, sixth and eighth items; with controlFlag nonzero
        // this is the only setting read, and the first three keep true.
        boolean enabled = config.isFifthItemEnabled();
        fifthEnabled = enabled;
        eighthEnabled = enabled;
        sixthEnabled = enabled;
        buildItems();
    }

    public void setFifthEnabled(boolean fifthEnabled) {
        this.fifthEnabled = fifthEnabled;
    }

    public void setSeventhEnabled(boolean seventhEnabled) {
        this.seventhEnabled = seventhEnabled;
    }

    public void setSixthEnabled(boolean sixthEnabled) {
        this.sixthEnabled = sixthEnabled;
    }

    public void setEighthEnabled(boolean eighthEnabled) {
        this.eighthEnabled = eighthEnabled;
    }

    /**
     * Changes the first item's label directly; a later refreshTexts call replaces it with the
     * localized text for strings[3].
     */
    public void setFirstItemText(String text) {
        firstItem.setText(text);
    }

    /**
     * Creates the first five items and adds them in menu order. Each item's initial state is its
     * stored setting, so the constructor must set those fields before calling this.
     */
    private void buildItems() {
        boolean flag = AppContext.controlFlag != 0;
        firstItem = new ActionTask(this, config, bundle.getString(strings[3]), extended);
        firstItem.setEnabled(firstEnabled);
        secondItem = new CopyMenuItem(this, config, bundle.getString(strings[4]), extended);
        secondItem.setEnabled(secondEnabled);
        thirdItem = new ConditionalActionButton(this, config, bundle.getString(strings[7]), extended);
        thirdItem.setEnabled(thirdEnabled);
        fourthItem = new SelectableTask(this, config, bundle.getString(strings[1]), extended);
        fourthItem.setEnabled(fourthEnabled);
        fifthItem = new ModeToggleAction(this, config, bundle.getString(strings[6]), extended);
        fifthItem.setEnabled(fifthEnabled);
        add(firstItem);
        add(secondItem);
        add(thirdItem);
        add(fourthItem);
        add(fifthItem);

        // With controlFlag 0, the extended menu adds only the seventh item and returns, leaving
        // sixthItem and eighthItem null, for six entries. The plain menu adds the sixth and then
        // the eighth item, for seven entries.
        if (!flag) {
            if (extended) {
                seventhItem = new StopButton(this, config, bundle.getString(strings[2]));
                seventhItem.setEnabled(seventhEnabled);
                add(seventhItem);
                if (!flag)
                    return;
            }
            sixthItem = new RetryAction(this, config, bundle.getString(strings[0]));
            sixthItem.setEnabled(sixthEnabled);
            add(sixthItem);

            eighthItem = new TextMenuItem(this, config, bundle.getString(strings[5]));
            eighthItem.setEnabled(eighthEnabled);
        }
        add(eighthItem);
    }

    /**
     * Casts the source to Refreshable and asks it to refresh; a source of any other type throws
     * ClassCastException.
     */
    public void actionPerformed(ActionEvent event) {
        ((Refreshable) event.getSource()).refresh();
    }

    /**
     * With controlFlag 0, the item is on only when both its stored setting and flag are true. For
     * example, stored true with flag false gives off, and stored false with flag true also gives
     * off. With controlFlag nonzero, flag is ignored and the stored setting alone applies. Every
     * apply method below follows this rule for its own item.
     */
    public void applyFirstEnabled(boolean flag) {
        firstItem.setEnabled(AppContext.controlFlag == 0 ? (firstEnabled ? flag : false) : firstEnabled);
    }

    public void applyFourthEnabled(boolean flag) {
        fourthItem.setEnabled(AppContext.controlFlag == 0 ? (fourthEnabled ? flag : false) : fourthEnabled);
    }

    public void applyThirdEnabled(boolean flag) {
        thirdItem.setEnabled(AppContext.controlFlag == 0 ? (thirdEnabled ? flag : false) : thirdEnabled);
    }

    public void applySecondEnabled(boolean flag) {
        secondItem.setEnabled(AppContext.controlFlag == 0 ? (secondEnabled ? flag : false) : secondEnabled);
    }

    public void applyFifthEnabled(boolean flag) {
        fifthItem.setEnabled(AppContext.controlFlag == 0 ? (fifthEnabled ? flag : false) : fifthEnabled);
    }

    /**
     * sixthItem is built only for a plain menu and seventhItem only for an extended one, so these
     * calls must match the variant the menu was built as.
     */
    public void applySixthEnabled(boolean flag) {
        sixthItem.setEnabled(AppContext.controlFlag == 0 ? (sixthEnabled ? flag : false) : sixthEnabled);
    }

    public void applySeventhEnabled(boolean flag) {
        seventhItem.setEnabled(AppContext.controlFlag == 0 ? (seventhEnabled ? flag : false) : seventhEnabled);
    }

    public void applyEighthEnabled(boolean flag) {
        eighthItem.setEnabled(AppContext.controlFlag == 0 ? (eighthEnabled ? flag : false) : eighthEnabled);
    }

    /**
     * Relabels through config.localize rather than the bundle used at build time, and takes the
     * same branches as buildItems, so it only touches items that variant created.
     */
    protected void refreshTexts() {
        boolean flag = AppContext.controlFlag != 0;
        firstItem.setText(config.localize(strings[3]));
        secondItem.setText(config.localize(strings[4]));
        thirdItem.setText(config.localize(strings[7]));
        fourthItem.setText(config.localize(strings[1]));
        fifthItem.setText(config.localize(strings[6]));
        if (!flag) {
            if (extended) {
                seventhItem.setText(config.localize(strings[2]));
                if (!flag)
                    return;
            }
            sixthItem.setText(config.localize(strings[0]));
        }
        eighthItem.setText(config.localize(strings[5]));
    }

    // Decodes the string table with a repeating five-character XOR key.
    static {


        String as[] = new String[8];
        char[] ac = "".toCharArray();
        int j;
        int i = j = ac.length;
        char[] ac2 = ac;
        for (int k = 0; i > k; k++) {
            char[] ac1 = ac2;
            int l = k;
            char c = ac1[l];
            char c1;
            switch (k % 5) {
                case 0:
                    c1 = 'g';
                    break;

                case 1:
                    c1 = '?';
                    break;

                case 2:
                    c1 = 'c';
                    break;

                case 3:
                    c1 = '"';
                    break;

                default:
                    c1 = '#';
                    break;
            }
            ac1[l] = (char) (c ^ c1);
        }

        as[0] = "popup.retry";
        char ac3[];
        int i1 = (ac3 = "".toCharArray()).length;
        i = j = i1;
        char[] ac4 = ac3;
        for (int j1 = 0; i1 > j1; j1++) {
            char[] ac6 = ac4;
            int l1 = j1;
            char c2 = ac6[l1];
            char c4;
            switch (j1 % 5) {
                case 0:
                    c4 = 'g';
                    break;

                case 1:
                    c4 = '?';
                    break;

                case 2:
                    c4 = 'c';
                    break;

                case 3:
                    c4 = '"';
                    break;

                default:
                    c4 = '#';
                    break;
            }
            ac6[l1] = (char) (c2 ^ c4);
        }

        as[1] = "popup.cancel";
        char ac5[];
        int k1 = (ac5 = "".toCharArray()).length;
        i1 = j = k1;
        char ac7[] = ac5;
        for (int i2 = 0; k1 > i2; i2++) {
            char[] ac9 = ac7;
            int j2 = i2;
            char c5 = ac9[j2];
            char c7;
            switch (i2 % 5) {
                case 0:
                    c7 = 'g';
                    break;

                case 1:
                    c7 = '?';
                    break;

                case 2:
                    c7 = 'c';
                    break;

                case 3:
                    c7 = '"';
                    break;

                default:
                    c7 = '#';
                    break;
            }
            ac9[j2] = (char) (c5 ^ c7);
        }

        as[2] = "popup.disconnect";
        char ac8[];
        int l2 = (ac8 = "".toCharArray()).length;
        k1 = j = l2;
        char ac10[] = ac8;
        for (int k2 = 0; l2 > k2; k2++) {
            char[] ac12 = ac10;
            int i3 = k2;
            char c8 = ac12[i3];
            char c10;
            switch (k2 % 5) {
                case 0:
                    c10 = 'g';
                    break;

                case 1:
                    c10 = '?';
                    break;

                case 2:
                    c10 = 'c';
                    break;

                case 3:
                    c10 = '"';
                    break;

                default:
                    c10 = '#';
                    break;
            }
            ac12[i3] = (char) (c8 ^ c10);
        }

        as[3] = "popup.transfer";
        char ac11[];
        int j3 = (ac11 = "".toCharArray()).length;
        l2 = j = j3;
        char ac13[] = ac11;
        for (int k3 = 0; j3 > k3; k3++) {
            char[] ac15 = ac13;
            int l3 = k3;
            char c11 = ac15[l3];
            char c13;
            switch (k3 % 5) {
                case 0:
                    c13 = 'g';
                    break;

                case 1:
                    c13 = '?';
                    break;

                case 2:
                    c13 = 'c';
                    break;

                case 3:
                    c13 = '"';
                    break;

                default:
                    c13 = '#';
                    break;
            }
            ac15[l3] = (char) (c11 ^ c13);
        }

        as[4] = "popup.copy";
        char ac14[];
        int i4 = (ac14 = "".toCharArray()).length;
        j3 = j = i4;
        char ac16[] = ac14;
        for (int j4 = 0; i4 > j4; j4++) {
            char[] ac18 = ac16;
            int k4 = j4;
            char c14 = ac18[k4];
            char c16;
            switch (j4 % 5) {
                case 0:
                    c16 = 'g';
                    break;

                case 1:
                    c16 = '?';
                    break;

                case 2:
                    c16 = 'c';
                    break;

                case 3:
                    c16 = '"';
                    break;

                default:
                    c16 = '#';
                    break;
            }
            ac18[k4] = (char) (c14 ^ c16);
        }

        as[5] = "popup.refresh";
        char ac17[];
        int l4 = (ac17 = "".toCharArray()).length;
        i4 = j = l4;
        char ac19[] = ac17;
        for (int i5 = 0; l4 > i5; i5++) {
            char[] ac21 = ac19;
            int j5 = i5;
            char c17 = ac21[j5];
            char c19;
            switch (i5 % 5) {
                case 0:
                    c19 = 'g';
                    break;

                case 1:
                    c19 = '?';
                    break;

                case 2:
                    c19 = 'c';
                    break;

                case 3:
                    c19 = '"';
                    break;

                default:
                    c19 = '#';
                    break;
            }
            ac21[j5] = (char) (c17 ^ c19);
        }

        as[6] = "popup.mode";
        char ac20[];
        int k5 = (ac20 = "".toCharArray()).length;
        l4 = j = k5;
        char ac22[] = ac20;
        for (int l5 = 0; k5 > l5; l5++) {
            char[] ac24 = ac22;
            int i6 = l5;
            char c20 = ac24[i6];
            char c22;
            switch (l5 % 5) {
                case 0:
                    c22 = 'g';
                    break;

                case 1:
                    c22 = '?';
                    break;

                case 2:
                    c22 = 'c';
                    break;

                case 3:
                    c22 = '"';
                    break;

                default:
                    c22 = '#';
                    break;
            }
            ac24[i6] = (char) (c20 ^ c22);
        }

        as[7] = "popup.rename";
        // Publishes the finished table; nothing in this class writes to it afterwards.
        strings = as;
    }
}
