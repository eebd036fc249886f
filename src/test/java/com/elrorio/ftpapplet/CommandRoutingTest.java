package com.elrorio.ftpapplet;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.junit.jupiter.api.Test;

/** Every menu item, popup item and pane button reaches its AppContext handler. */
class CommandRoutingTest {

    final List<String> calls = new ArrayList<>();

    final AppContext context = new AppContext() {
        public void connect() { calls.add("connect"); }
        public void showBookmarks() { calls.add("showBookmarks"); }
        public void showSettings() { calls.add("showSettings"); }
        public void startLocal() { calls.add("startLocal"); }
        public void startRemote() { calls.add("startRemote"); }
        public void editLocal() { calls.add("editLocal"); }
        public void editRemote() { calls.add("editRemote"); }
        public void renameLocal() { calls.add("renameLocal"); }
        public void renameRemote() { calls.add("renameRemote"); }
        public void cancelLocal() { calls.add("cancelLocal"); }
        public void cancelRemote() { calls.add("cancelRemote"); }
        public void deleteLocal() { calls.add("deleteLocal"); }
        public void deleteRemote() { calls.add("deleteRemote"); }
        public void copy() { calls.add("copy"); }
        public void move() { calls.add("move"); }
        public void close() { calls.add("close"); }
        public void refresh() { calls.add("refresh"); }
        public void refreshTransfers() { calls.add("refreshTransfers"); }
        public void applyWithNewSession() { calls.add("applyWithNewSession"); }
        public void applyInCurrentSession() { calls.add("applyInCurrentSession"); }
        public void updateStateWithSelection() { calls.add("updateStateWithSelection"); }
        public void updateStateWithoutSelection() { calls.add("updateStateWithoutSelection"); }
        public void updateDisconnectState() { calls.add("updateDisconnectState"); }
    };

    final LocalizedStrings strings = new LocalizedStrings("com.elrorio.ftpapplet.messages", null);

    List<String> click(List<? extends AbstractButton> buttons) {
        calls.clear();
        for (AbstractButton b : buttons)
            b.doClick(0);
        return new ArrayList<>(calls);
    }

    @Test
    void menusPopupsAndButtonBarsReachTheirHandlers() {
        context.setLocalizedStrings(strings);
        MainMenuBar bar = new MainMenuBar(context, strings);
        JMenu file = bar.getMenu(0);
        assertEquals(List.of("connect", "showBookmarks"),
                click(List.of(file.getItem(0), file.getItem(1))));
        assertEquals(List.of("showSettings"), click(List.of(bar.getMenu(1).getItem(1))));

        assertEquals(List.of("startLocal", "copy", "updateStateWithoutSelection", "cancelLocal",
                "applyInCurrentSession", "refreshTransfers", "refresh"),
                click(items(new ActionPopupMenu("", strings, context, false))));
        assertEquals(List.of("startRemote", "copy", "updateStateWithSelection", "cancelRemote",
                "applyWithNewSession", "updateDisconnectState"),
                click(items(new ActionPopupMenu("", strings, context, true))));
        ActionPopupMenu disabled = new ActionPopupMenu("", strings, context, false);
        disabled.applyFirstEnabled(false);
        disabled.applyThirdEnabled(false);
        disabled.applyFourthEnabled(false);
        assertEquals(List.of("copy", "applyInCurrentSession", "refreshTransfers", "refresh"), click(items(disabled)));

        assertEquals(List.of("startLocal", "editLocal", "renameLocal", "cancelLocal", "deleteLocal", "copy",
                "refresh", "move", "close"), click(buttons(new Resources(true, context))));
        assertEquals(List.of("startRemote", "editRemote", "renameRemote", "cancelRemote", "deleteRemote", "copy",
                "refresh", "move", "close"), click(buttons(new Resources(false, context))));
    }

    static List<JMenuItem> items(ActionPopupMenu menu) {
        List<JMenuItem> items = new ArrayList<>();
        for (int i = 0; i < menu.getComponentCount(); i++)
            items.add((JMenuItem) menu.getComponent(i));
        return items;
    }

    static List<ActionButton> buttons(Resources bar) {
        List<ActionButton> buttons = new ArrayList<>();
        for (int i = 0; i < 9; i++)
            buttons.add(bar.getButton(i));
        return buttons;
    }
}
