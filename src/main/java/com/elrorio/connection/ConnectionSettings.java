package com.elrorio.connection;

import com.elrorio.filetransfer.FtpTransfer;
import com.elrorio.filetransfer.FtpsImplicitTransfer;
import com.elrorio.filetransfer.FtpsTransfer;
import com.elrorio.filetransfer.SftpTransfer;
import com.elrorio.filetransfer.FileTransfer;
import com.elrorio.filetransfer.FileTransferException;
import com.elrorio.inet.a.a.b.ObfuscatorFlag;
import com.elrorio.inet.ssh.util.SshParameters;

import java.io.File;

public class ConnectionSettings {

	String hostname;
	String username;
	String password;
	String account;
	File keyFile = null;
	// used for ssh key file
	String keyPassphrase = null;

	// optional port config
	int port = -1;
	
	// proxy support
	String proxyHost = null;
	int proxyPort = 0;
	String proxyUser = null;
	String proxyPassword = null;
	String proxyType = null;

	// Transfer implementation
	FileTransfer transfer = null;

	/**
	 * Accessible Constants
	 */
	public static final int TYPE_FTP = 0;
	public static final int TYPE_FTPS_IMPLICIT = 1;
	public static final int TYPE_FTPS = 2;
	public static final int TYPE_SFTP = 3;
	public static final int TYPE_4 = 4;
	public static final int TYPE_5 = 5;
	public static final int TYPE_6 = 6;

	/*
	 * Connection Type
	 */
	int type = TYPE_FTP;

    private static final String[] protocolLabels = new String[] {
			"FTP".intern(),
			"SFTP".intern(),
			"FTPS Implicit".intern(),
			"FTPS".intern(),
			"NONE".intern()
	};

	public ConnectionSettings(String hostname, String username, String password) {
		this(hostname, username, password, "");
	}

	public ConnectionSettings(String hostname, String username, String password, String account) {
		this.hostname = hostname;
		this.username = username;
		this.password = password;
		this.account = account;
	}

	public ConnectionSettings(ConnectionSettings conn) {
		boolean flag = TransferException.flag;
		this.hostname = conn.getHostname();
		this.username = conn.username;
		this.password = conn.password;
		this.account = conn.account;
		if (!flag) {
			if (conn.keyFile != null) this.keyFile = new File(conn.keyFile.getAbsolutePath());
			this.keyPassphrase = conn.keyPassphrase;
			this.type = conn.type;
			this.port = conn.port;
			this.proxyType = conn.proxyType;
			this.proxyHost = conn.proxyHost;
			this.proxyPort = conn.proxyPort;
			this.proxyUser = conn.proxyUser;
			this.proxyPassword = conn.proxyPassword;
			this.transfer = conn.transfer;
		}
		if (flag) {
			ObfuscatorFlag.flag = !ObfuscatorFlag.flag;
		}
	}

	public ConnectionSettings(FileTransfer transfer) {
		this.transfer = transfer;
		hostname = transfer.getHostname();
		username = transfer.getUsername();
		port = transfer.getPort();
	}

	public void setKeyFile(File keyFile) {
		this.keyFile = keyFile;
	}

	public String getHostname() {
		return hostname;
	}

	public String getUsername() {
		return username;
	}

	public String getPassword() {
		return password;
	}

	public File getKeyFile() {
		return keyFile;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public int getType() {
		return type;
	}

	public String getTypeName() {
		switch (type) {
			case TYPE_4:
			case TYPE_5:
			case TYPE_6:
			case TYPE_FTP:
			default: return protocolLabels[0];
			case TYPE_SFTP: return protocolLabels[1];
			case TYPE_FTPS_IMPLICIT: return protocolLabels[2];
			case TYPE_FTPS: return protocolLabels[3];
		}
	}

	public void setType(int type) {
		this.type = type;
	}

	public FileTransfer openTransfer() throws FileTransferException {
		boolean flag = TransferException.flag;
		if (!flag) {
			if (this.transfer != null) {
				if (transfer.isConnected()) this.transfer.disconnect();
				return this.transfer;
			}
			switch (this.type) {
				case 1: this.transfer = new FtpsImplicitTransfer(this.getHostname(), this.getUsername(), this.getPassword()); break;
				case 2: this.transfer = new FtpsTransfer(this.getHostname(), this.getUsername(), this.getPassword()); break;
				case 3:
					SshParameters sshParams = null;
					if (this.keyFile == null) {
						sshParams = new SshParameters(this.getHostname(), this.getEffectivePort(), this.getUsername(), this.getPassword());
					} else {
						if (this.keyPassphrase != null) {
							sshParams = new SshParameters(this.getHostname(), this.getEffectivePort(), this.getUsername(), this.getPassword(), keyFile, this.keyPassphrase);
						} else {
							sshParams = new SshParameters(this.getHostname(), this.getEffectivePort(), this.getUsername(), this.getPassword(), keyFile, "");
						}
					}
					this.transfer = new SftpTransfer(sshParams);
					break;
				default: this.transfer = new FtpTransfer(this.getHostname(), this.getUsername(), this.getPassword()); break;
			}
			if (this.port != -1) this.transfer.setPort(this.port);
			if (this.proxyType != null) {
				if (!this.proxyType.equalsIgnoreCase(protocolLabels[4])) {
					if (this.proxyHost != null) {
						if (!this.proxyHost.trim().isEmpty()) {
							if (this.proxyPort != 0) {
								this.transfer.setProxyType(this.proxyType);
								this.transfer.setProxyHost(this.proxyHost, this.proxyPort);
								if (this.proxyUser != null) {
									if (!this.proxyUser.trim().isEmpty()) this.transfer.setProxyAuthentication(this.proxyUser, this.proxyPassword);
								}
							}
						}
					}
				}
			}
		} else {
			// with the flag set, a plain FTP transfer is created without port or proxy settings
			this.transfer = new FtpTransfer(this.getHostname(), this.getUsername(), this.getPassword());
		}
		return this.transfer;
	}

	public void setTransfer(FileTransfer transfer) {
		this.transfer = transfer;
	}

	public int getEffectivePort() {
		boolean flag = TransferException.flag;
		if (!flag) {
			switch (port) {
				case -1: {
					if (getType() == TYPE_FTP) return 21;
					if (getType() == TYPE_SFTP) return 22;
					if (getType() == TYPE_FTPS_IMPLICIT) return 990;
					if (getType() == TYPE_FTPS) return 21;
					return 21;
				}
			}
		}
		return this.port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public String getKeyPassphrase() {
		return keyPassphrase;
	}

	public void setKeyPassphrase(String keyPassphrase) {
		this.keyPassphrase = keyPassphrase;
	}

	public String getProxyHost() {
		return proxyHost;
	}

	public void setProxyHost(String proxyHost) {
		this.proxyHost = proxyHost;
	}

	public int getProxyPort() {
		return proxyPort;
	}

	public void setProxyPort(int proxyPort) {
		this.proxyPort = proxyPort;
	}

	public String getProxyUser() {
		return proxyUser;
	}

	public void setProxyUser(String proxyUser) {
		this.proxyUser = proxyUser;
	}

	public String getProxyPassword() {
		return proxyPassword;
	}

	public void setProxyPassword(String proxyPassword) {
		this.proxyPassword = proxyPassword;
	}

	public String getProxyType() {
		return proxyType;
	}

	public void setProxyType(String proxyType) {
		this.proxyType = proxyType;
	}

}
