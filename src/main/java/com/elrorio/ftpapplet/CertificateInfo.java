/*
 * Holds printable text copied from an X.509 certificate so two certificates can be compared field
 * by field. The certificate constructor fills every field from the certificate. The no-argument
 * constructor and the setters let a caller build an instance from stored strings, which matches
 * can then compare against one built from a live certificate.
 */
package com.elrorio.ftpapplet;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

import java.security.cert.X509Certificate;

public class CertificateInfo {
    private String publicKeyAlgorithm;
    private String publicKeyFormat;
    private String version;
    private String notAfter;
    private String notBefore;
    private String issuer;
    private String serialNumber;
    private String subject;

    public CertificateInfo() {}

    public CertificateInfo(X509Certificate cert) {
        populate(cert);
    }

    /**
     * Version and serial number become decimal strings; for example, a version 3 certificate gives
     * "3".
     */
    private void populate(X509Certificate cert) {
        publicKeyAlgorithm = cert.getPublicKey().getAlgorithm();
        publicKeyFormat = cert.getPublicKey().getFormat();
        version = Integer.toString(cert.getVersion());
        serialNumber = cert.getSerialNumber().toString();
        // Issuer and subject hold the distinguished-name text of the certificate's principals.
        issuer = cert.getIssuerDN().getName();
        subject = cert.getSubjectDN().getName();

        // Validity dates use datePattern in the JVM's default locale and time zone, so they carry
        // whole seconds only and depend on where this runs.
        DateFormat sdf = new SimpleDateFormat(datePattern, Locale.getDefault());
        notBefore = sdf.format(cert.getNotBefore());
        notAfter = sdf.format(cert.getNotAfter());
    }

    public String getNotAfter() {
        return notAfter;
    }

    public void setNotAfter(String notAfter) {
        this.notAfter = notAfter;
    }

    public String getNotBefore() {
        return notBefore;
    }

    public void setNotBefore(String notBefore) {
        this.notBefore = notBefore;
    }

    public String getIssuer() {
        return issuer;
    }

    public void setIssuer(String issuer) {
        this.issuer = issuer;
    }

    public String getPublicKeyAlgorithm() {
        return publicKeyAlgorithm;
    }

    public void setPublicKeyAlgorithm(String publicKeyAlgorithm) {
        this.publicKeyAlgorithm = publicKeyAlgorithm;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getPublicKeyFormat() {
        return publicKeyFormat;
    }

    public void setPublicKeyFormat(String publicKeyFormat) {
        this.publicKeyFormat = publicKeyFormat;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Compares all eight fields with String.equals. Every field of this instance must be non-null,
     * and so must the argument, since each is dereferenced. Because the dates are compared as
     * formatted text, two validity instants within the same second count as equal.
     */
    public boolean matches(CertificateInfo certificateInfo) {
        return publicKeyAlgorithm.equals(certificateInfo.publicKeyAlgorithm)
                && publicKeyFormat.equals(certificateInfo.publicKeyFormat)
                && notAfter.equals(certificateInfo.notAfter)
                && notBefore.equals(certificateInfo.notBefore)
                && issuer.equals(certificateInfo.issuer)
                && serialNumber.equals(certificateInfo.serialNumber)
                && subject.equals(certificateInfo.subject)
                && version.equals(certificateInfo.version);
    }
	
	/**
	 * This is a compile-time constant, so populate can use it even though it is declared further
	 * down.
	 */
	private static final String datePattern = "yyyy-MM-dd HH:mm:ss";

	// Decodes a string stored in masked form.
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 60;
					break;
				case 1:
					key = 69;
					break;
				case 2:
					key = 112;
					break;
				case 3:
					key = 104;
					break;
				default:
					key = 6;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
