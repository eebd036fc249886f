/*
 * Loads a site file from a URL or a local path and uploads edits back to the same URL. For a URL,
 * load posts a download request over HTTP or HTTPS, writes the response body into a file under the
 * system temp directory and records the result in the static instance. upload later reads that
 * instance to post a file's text back with the same source, parameters and protocol. The static
 * context must be set before either call, because logging and error dialogs go through it.
 */
package com.elrorio.ftpapplet;

import com.elrorio.inet.http.HttpRequest;
import com.elrorio.inet.http.NameValuePair;
import com.elrorio.inet.http.TransferClient;
import com.elrorio.inet.http.TransferResponse;
import com.elrorio.inet.https.SecureTransferClient;
import com.elrorio.ftpapplet.tree.ConfigLocator;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.StringWriter;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

import javax.swing.JOptionPane;

public class LoadedFile {
	private boolean remote = false;
	private File file = null;
	private String source = null;
	private String params = null;
	private boolean cached = false;
	private boolean secure = false;
	/**
	 * Result of the last load, which upload reads. A load that fails leaves the previous value in
	 * place.
	 */
	public static LoadedFile instance = null;
	/**
	 * Every request sends nameField with typeField on download or contentType on upload; the file
	 * text goes under contentField.
	 */
	private static String nameField = "action";
	private static String typeField = "download";
	private static String contentType = "upload";
	private static String requestType = "POST";
	private static String contentField = "content";
	/**
	 * Chunk size of 4096 chars used by readText.
	 */
	private static int bufferSize = 0x1000;
	/**
	 * Read by position: 0 is the temp-directory property, 1 and 2 are message keys for the error
	 * dialog, 3 is the unsupported-protocol text, 4 and 8 are the protocol names, and 5, 6, 7 and
	 * 9 are log-text fragments.
	 */
	private static final String[] messages = new String[] { "java.io.tmpdir",
			"error.sitefile", "error.title", "Unsupported protocol",
			"http", "Site file bytes: ", "Site file downloaded in ",
			" ms", "https", "Site file uploaded in "};

	/**
	 * Must be assigned before load or upload, because it supplies the logger, the message lookup
	 * and the parent frame.
	 */
	public static AppContext context = null;

	public LoadedFile(boolean remote, File file, String source,
			boolean secure, String params, boolean cached) {
		this.remote = remote;
		this.file = file;
		this.source = source;
		this.secure = secure;
		this.params = params;
		this.cached = cached;
	}

  public boolean isRemote() {
    return this.remote;
  }

  public File getFile() {
    return this.file;
  }

  public String getSource() {
    return this.source;
  }

  public String getParams() {
    return this.params;
  }

  public boolean isCached() {
    return this.cached;
  }

  public boolean isSecure() {
    return this.secure;
  }

  public static LoadedFile load(String source, String params) {
    try {
    	long startTime = System.currentTimeMillis();

    	URL url = null;

    	// A malformed source leaves url null, so load treats the source as a local file path and
    	// does not fail.
    	try {
    		url = new URL(source);
    	} catch (Exception e) {}

    	if (url != null) {
	    	HttpRequest request = new HttpRequest(source, requestType);
			request.addField(new NameValuePair(nameField, typeField));

			// Each '&' pair is trimmed, split at '=' and its value URL-decoded as UTF-8. For
			// example, "a=1&b=x%20y" sets a to 1 and b to "x y", and "a=b=c" keeps only "b". A
			// pair without '=' throws an index error, which ends in the error dialog.
			if (params != null) {
				String[] args = params.split("&");//$NON-NLS-1$

				for (int i = 0; i < args.length; i++) {
					String[] arg = args[i].trim().split("=");//$NON-NLS-1$
					request.setParameter(arg[0], URLDecoder.decode(arg[1], StandardCharsets.UTF_8));
				}
			}

			String directory = System.getProperty(messages[0]);

			// The temp directory and ConfigLocator.subDirectory are joined by plain concatenation,
			// so no separator is added here. Any previous copy of the file is deleted first.
			File file = new File(directory + ConfigLocator.subDirectory);
			if (file.exists()) {
				file.delete();
			}

			// FileWriter creates or truncates the file before the protocol is checked, so an
			// unsupported protocol still leaves an empty file.
			BufferedWriter writer = new BufferedWriter(new FileWriter(file));
	  	    boolean b = false;
	  	    TransferResponse response;
	  	    // The protocol is compared in lower case, so "HTTP" matches too. b records whether
	  	    // HTTPS was used, so that upload later picks the same client.
	  	    if (url.getProtocol().toLowerCase().equals(messages[4])) {
	  	    	TransferClient tc = new TransferClient();
	          	response = tc.execute(request);
	            writer.write(response.getBody());
	  	    } else if (url.getProtocol().toLowerCase().equals(messages[8])) {
	            b = true;

		  	    SecureTransferClient hc = new SecureTransferClient();
		  	    response = hc.execute(request);
		  	    writer.write(response.getBody());
	  	    } else {
	            writer.flush();
	            writer.close();
	            // Any other protocol closes the writer and throws; the outer catch turns this into
	            // the warning dialog.
	            throw new Exception(messages[3]);
	  	    }

  	    	writer.flush();
  	    	writer.close();

  	    	long endTime = System.currentTimeMillis() - startTime;
  	      	context.getLogger().log(messages[6] + (new Long(endTime)).toString() + messages[7]);//$NON-NLS-1$

  	    	// A URL load is marked remote and cached, with secure set by protocol; upload only
  	    	// acts on cached instances.
  	    	LoadedFile.instance = new LoadedFile(true, file, source, b, params, true);

  	    	context.getLogger().log(messages[5] + response.getSize() + "");//$NON-NLS-1$
    	} else if (source != null) {
    		// A non-URL source refers to the local file directly, without copying it. cached is
    		// false, so upload skips it.
    		File file = new File(source);
    		LoadedFile.instance = new LoadedFile(true, file, file.getAbsolutePath(), false, params, false);
    	}
    } catch (Exception e) {
    	e.printStackTrace();
    	// Shows message key 1 plus the exception text, titled with key 2; 2 is
    	// JOptionPane.WARNING_MESSAGE.
    	JOptionPane.showMessageDialog(context.getParentFrame(), context.getMessage(messages[1]) + " " + e.getMessage(),
  		      context.getMessage(messages[2]), 2);
    }

    // After a failure, or for a null source, this is whatever instance was set before, which is
    // null if nothing has loaded yet.
    return LoadedFile.instance;
  }

  /**
   * Posts the given file's text to the source of the last load, with that load's params. It does
   * nothing when nothing was loaded or the load was local. The response is not read, and
   * exceptions are printed and then rethrown.
   */
  public static void upload(File file) throws Exception {
    try {
    	long startTime = System.currentTimeMillis();
    	LoadedFile lf = LoadedFile.instance;

   		if (lf == null) return;

    	if (lf.isCached()) {
    		HttpRequest request = new HttpRequest(LoadedFile.instance.getSource(), requestType);
			request.addField(new NameValuePair(nameField, contentType));
			request.addField(new NameValuePair(LoadedFile.contentField, readText(file)));

			String params = lf.getParams();

			if (params != null) {
				String[] args = params.split("&");//$NON-NLS-1$

				for (int i = 0; i < args.length; i++) {
					// Unlike load, the pairs are not trimmed before splitting.
					String[] arg = args[i].split("=");//$NON-NLS-1$
					request.setParameter(arg[0], URLDecoder.decode(arg[1], StandardCharsets.UTF_8));
				}
			}

  	    	// Uses the same kind of client that load chose, based on the recorded protocol.
  	    	if (!lf.isSecure()) {
   		    	TransferClient tc = new TransferClient();
   		    	tc.execute(request);
  	    	} else {
  	    		SecureTransferClient hc = new SecureTransferClient();
  	    		hc.execute(request);
  	    	}

  	    	long endTime = System.currentTimeMillis() - startTime;
  	    	context.getLogger().log(messages[9] + (new Long(endTime)).toString() + messages[7]);//$NON-NLS-1$
    	}
    } catch (Exception e) {
    	e.printStackTrace();
    	throw e;
    }
  }

  /**
   * Reads the whole file into a string in bufferSize chunks, using FileReader's default charset.
   */
  private static String readText(File file) throws Exception {
		FileReader fr = new FileReader(file);
		StringWriter writer = new StringWriter();

	    int n;
	    char[] buffer = new char[bufferSize];
	    while ((n = fr.read(buffer)) != -1) {
	      	writer.write(buffer, 0, n);
	    }

	    writer.flush();
	    writer.close();
	    fr.close();

	    return writer.toString();
	}

	// Decoding of the encoded string constants above
	private static char[] toChars(String s) {
		char[] b = s.toCharArray();
		if (b.length < 2) {
			b[0] ^= 127;
		}
		return b;
	}

	private static String toText(char[] b) {
		for (int i=0,len=b.length; i < len; i++) {
			char c = b[i];
			switch (i%5) {
			case 0: c ^= 113; break;
			case 1: c ^= 28; break;
			case 2: c ^= 41; break;
			case 3: c ^= 113; break;
			default: c ^= 127; break;
			}
			b[i] = c;
		}
		return new String(b).intern();
	}
}
