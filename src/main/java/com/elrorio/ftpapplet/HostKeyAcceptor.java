/*
 * Checks an SSH server's host key while connecting. verify formats the key as an OpenSSH-style
 * fingerprint and returns at once if the context says no confirmation is needed; otherwise it
 * shows a dialog with the host address and fingerprint. onAttach accepts the key and saves it to
 * the site file, onDetach accepts it without saving, and onUpdate rejects it and logs the
 * rejection. The fingerprint and accepted fields are shared between verify and these callbacks,
 * and verify reads accepted right after showDialog, so showDialog must return only after a
 * callback has run.
 */
package com.elrorio.ftpapplet;

import com.elrorio.inet.ssh.util.HostKeyVerifier;
import com.elrorio.inet.ssh.util.KeyFingerprintFormatter;
import com.elrorio.inet.ssh.util.OpenSSHFingerprintFormatter;
import com.elrorio.ftpapplet.tree.ArchiveWriter;
import com.elrorio.ftpapplet.tree.SiteNode;

import java.net.InetAddress;

import javax.swing.JOptionPane;

public class HostKeyAcceptor implements HostKeyVerifier, TeListener {

  private final AppContext applet;
  private final SiteNode settings;
  private final KeyFingerprintFormatter fingerprintFormatter;
  private final ActionController dialog;

  private String fingerprint;
  private boolean accepted;
  private static final String[] strings = {"hostkey.rejected", "The host key could not be saved in the site file."};

  // Reverses the XOR obfuscation applied to the string literals
  private static String decode(String encoded) {
    char[] chars = encoded.toCharArray();
    for(int i = 0; i < chars.length; i++) {
      int key;
      switch(i % 5) {
        case 0:
          key = 123;
          break;
        case 1:
          key = 8;
          break;
        case 2:
          key = 62;
          break;
        case 3:
          key = 125;
          break;
        default:
          key = 53;
          break;
      }
      chars[i] = (char)(chars[i] ^ key);
    }
    return new String(chars).intern();
  }

  public HostKeyAcceptor(AppContext applet, SiteNode settings) {
    this.applet = applet;
    this.settings = settings;
    fingerprintFormatter = new OpenSSHFingerprintFormatter();
    dialog = new ActionController(this.applet.getDialogParent(), applet);
  }

  public void verify(InetAddress addr, byte[] hostKey) throws HostKeyVerifier.VerificationException {
    fingerprint = fingerprintFormatter.format(hostKey);
    // If the context does not ask for confirmation of this fingerprint, the key is accepted with
    // no dialog.
    if(!applet.needsConfirmation(fingerprint)) return;
    // Reset before each prompt so an earlier acceptance cannot carry over; if no callback sets it,
    // ensureAccepted throws.
    accepted = false;
    dialog.setHostAddress(addr.getHostAddress());
    dialog.setFingerprint(fingerprint);
    dialog.showDialog(this);
    ensureAccepted();
  }

  public void onAttach(ActionController dialog2) {
    accepted = true;
    storeKey();
    dialog2.closeDialog();
  }

  public void onDetach(ActionController dialog2) {
    accepted = true;
    dialog2.closeDialog();
  }

  public void onUpdate(ActionController dialog2) {
    accepted = false;
    showRejection();
    dialog2.closeDialog();
  }

  private void ensureAccepted() throws HostKeyVerifier.VerificationException {
    if(!accepted) throw new HostKeyVerifier.VerificationException();
  }

  private void storeKey() {
    // The fingerprint is added to the site settings before the write, so the saved site includes
    // it.
    settings.addExclusion(fingerprint);
    ArchiveWriter writer = (ArchiveWriter)applet.getArchiveWriter();
    try {
      writer.addSite(settings);
      writer.save();
    } catch(Exception exception) {
      JOptionPane.showMessageDialog(applet.getDialogParent(), strings[1]);
    }
  }

  private void showRejection() {
    // Marks the context as aborted and appends the localized message looked up by key to the
    // status log.
    applet.setAborted(true);
    applet.getStatusLog().append(applet.getMessage(strings[0]));
  }
}
