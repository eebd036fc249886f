package com.elrorio.ftpapplet;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import java.security.cert.X509Certificate;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

import com.elrorio.ftpapplet.tree.SiteNode;

/**
 * The prompt for a server certificate that nobody trusts: its details in a
 * table (the selected row's value below it), and the choices accept once,
 * accept always (the site keeps the certificate) and refuse. The choice
 * becomes the trust state of the {@link AppContext}, which
 * {@link SslSessionHandler} hands to the connection.
 */
public class ActionPanel extends JDialog {

    /** The user's choice: a trust state of AppContext (1 accept always, 2 refuse, 3 accept once). */
    static final class Answer {
        private int state = 2;

        /** A one-time choice: 2 refuse, 3 accept once. */
        void select(int state) {
            this.state = state;
        }

        /** The lasting choice: 1 accept always. */
        void setMode(int state) {
            this.state = state;
        }
    }

    private final AppContext context;
    private final X509Certificate certificate;
    private final Answer answer = new Answer();
    private final JTable table;
    private final JTextArea valueField = new JTextArea(3, 40);

    public ActionPanel(AppContext context, X509Certificate certificate, FtpFrame frame) {
        super(frame, context.localize("certificate.title"), true);
        this.context = context;
        this.certificate = certificate;
        CertificateInfo info = new CertificateInfo(certificate);
        String[][] rows = {{context.localize("certificate.subject"), info.getSubject()},
                {context.localize("certificate.issuer"), info.getIssuer()},
                {context.localize("certificate.serial"), info.getSerialNumber()},
                {context.localize("certificate.notBefore"), info.getNotBefore()},
                {context.localize("certificate.notAfter"), info.getNotAfter()},
                {context.localize("certificate.version"), info.getVersion()},
                {context.localize("certificate.keyAlgorithm"), info.getPublicKeyAlgorithm()},
                {context.localize("certificate.keyFormat"), info.getPublicKeyFormat()}};
        table = new JTable(new DefaultTableModel(rows, new String[] {context.localize("certificate.field"),
                context.localize("certificate.value")}) {
            public boolean isCellEditable(int row, int column) {
                return false;
            }
        });
        table.setDefaultRenderer(Object.class, new TableCellLabelRenderer(this));
        table.setPreferredScrollableViewportSize(table.getPreferredSize());
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.getSelectionModel().addListSelectionListener(new TableSelectionSyncListener(this));
        valueField.setEditable(false);
        valueField.setLineWrap(true);
        JButton once = new JButton(context.localize("certificate.acceptOnce"));
        once.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                answer.select(3);
                update(ActionPanel.this);
            }
        });
        JButton always = new JButton(context.localize("certificate.acceptAlways"));
        always.addActionListener(new ReloadActionListener(this));
        JButton refuse = new JButton(context.localize("certificate.refuse"));
        refuse.addActionListener(new ButtonActionListener(this));
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(once);
        buttons.add(always);
        buttons.add(refuse);
        JPanel center = new JPanel(new BorderLayout(6, 6));
        center.add(new JScrollPane(table), BorderLayout.CENTER);
        center.add(new JScrollPane(valueField), BorderLayout.SOUTH);
        JPanel content = new JPanel(new BorderLayout(6, 6));
        content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        content.add(new JLabel(context.localize("certificate.untrusted")), BorderLayout.NORTH);
        content.add(center, BorderLayout.CENTER);
        content.add(buttons, BorderLayout.SOUTH);
        setContentPane(content);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        pack();
        table.setRowSelectionInterval(0, 0);
    }

    static Answer getModel(ActionPanel panel) {
        return panel.answer;
    }

    static Answer getView(ActionPanel panel) {
        return panel.answer;
    }

    static JTable getTable(ActionPanel panel) {
        return panel.table;
    }

    static JTextArea getValueField(ActionPanel panel) {
        return panel.valueField;
    }

    /** Hands the choice to the trust state of the program and closes. */
    static void update(ActionPanel panel) {
        AppContext.setTrustState(panel.context, panel.answer.state);
        panel.dispose();
    }

    /** Accept always: the site keeps the certificate, so that its next connections take it without asking. */
    static void reload(ActionPanel panel) {
        SiteNode site = panel.context.getSelectedSite();
        if (site != null) {
            site.setProxySettings(new CertificateInfo(panel.certificate));
            try {
                panel.context.getArchiveWriter().addSite(site);
                panel.context.getArchiveWriter().save();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        update(panel);
    }
}
