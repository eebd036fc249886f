/*
 * Sends HTTP-style requests over plain sockets and returns the raw reply as a TransferResponse.
 * Each public send call takes the lock and stores the request in a shared field. One of the send
 * methods then runs connect, writes the request line, a table string and the body, reads the
 * status line and then every remaining byte up to readLimit, and disconnects in a finally block.
 * connect picks a direct or proxied socket from the request's proxy and the client-level proxy
 * settings. Registered listeners get a connect event, progress events while sending and receiving,
 * and a disconnect event after each attempt.
 */
package com.elrorio.inet.http;

import com.elrorio.inet.common.core.shared.FlowState;
import com.elrorio.inet.mime2.MimeMessage;
import com.elrorio.inet.net.SocketConnector;
import com.elrorio.inet.net.UrlParser;
import com.elrorio.util.Checker;
import com.elrorio.util.IoUtils;
import com.elrorio.util.LineReader;
import com.elrorio.util.NotNull;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.Serializable;
import java.net.Socket;
import java.util.Enumeration;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Only the non-transient settings survive serialization: timeout, debug flag, buffer sizes, read
 * limit, proxy settings, last request and lock. Listeners, logStream, the socket and its streams
 * come back null, because deserialization does not run the constructor.
 */
public class TransferClient
    implements Serializable {

    /**
     * Refuses to build an instance when the Checker reports invalid, throwing its message as a
     * RuntimeException. Otherwise it installs the defaults: 1024-byte buffers, no practical read
     * limit, proxy port 1080, the default proxy domain, standard output for logging and a fresh
     * lock.
     */
    public TransferClient() {
        Checker checker = new Checker();
        if (!checker.isValid()) {
            throw new RuntimeException(checker.getMessage());
        } else {
            listeners = new CopyOnWriteArraySet<InetListener>();
            logStream = System.out;
            writeBufferSize = 1024;
            readBufferSize = 1024;
            // This is Long.MAX_VALUE, so reads stop only at end of stream unless setReadLimit
            // lowers it.
            readLimit = 0x7fffffffffffffffL;
            proxyPort = 1080;
            proxyDomain = defaultProxyDomain;
            lock = new ReentrantLock();
            return;
        }
    }

    public int getTimeout() {
        return timeout;
    }

    /**
     * Negative values are rejected. The value is passed to SocketConnector and, only when
     * positive, also becomes the socket read timeout in connect.
     */
    public void setTimeout(int value) {
        NotNull.checkNotLessThan(value, 0L, strings[7]);
        timeout = value;
    }

    public boolean getDebugEnabled() {
        return debugEnabled;
    }

    public void setDebugEnabled(boolean value) {
        debugEnabled = value;
    }

    public PrintStream getLogStream() {
        return logStream;
    }

    public void setLogStream(PrintStream value) {
        NotNull.check(value);
        logStream = value;
    }

    public int getWriteBufferSize() {
        return writeBufferSize;
    }

    /**
     * Must be positive. It sizes the chunks sendData writes and the file buffer in uploadFile, so
     * it also sets how often upload progress events fire.
     */
    public void setWriteBufferSize(int value) {
        NotNull.checkGreaterThan(value, 0L, strings[10]);
        writeBufferSize = value;
    }

    public int getReadBufferSize() {
        return readBufferSize;
    }

    /**
     * Must be positive. The receive buffer is min(readBufferSize, readLimit) bytes, so with the
     * default 1024 and no limit each read takes at most 1024 bytes.
     */
    public void setReadBufferSize(int value) {
        NotNull.checkGreaterThan(value, 0L, strings[1]);
        readBufferSize = value;
    }

    public long getReadLimit() {
        return readLimit;
    }

    /**
     * Not validated. The limit is checked before each read, so the collected response can exceed
     * it by up to one buffer less a byte: with limit 1500 and buffer 1024, reads of 1024 and 1024
     * give 2048 bytes. A limit of zero still sends the request but reads nothing past the status
     * line. A negative limit makes the buffer size negative, and the array allocation throws,
     * which the send methods wrap.
     */
    public void setReadLimit(long value) {
        readLimit = value;
    }

    /**
     * Used only when proxyHost is set. connect passes these, with the proxy domain, to
     * SocketConnector.createProxySocket.
     */
    public void setProxyCredentials(String proxyUser1, String proxyPassword1) {
        proxyUser = proxyUser1;
        proxyPassword = proxyPassword1;
    }

    /**
     * A null host turns the client-level proxy off; connect checks only proxyHost, not the port.
     */
    public void setProxy(String proxyHost1, int proxyPort1) {
        proxyHost = proxyHost1;
        proxyPort = proxyPort1;
    }

    public void setProxyDomain(String newProxyDomain) {
        proxyDomain = newProxyDomain;
    }

    /**
     * Restores only the proxy settings to their constructor defaults. Timeout, buffer sizes, read
     * limit, debug flag and listeners stay as they are.
     */
    public void reset() {
        proxyUser = null;
        proxyPassword = null;
        proxyHost = null;
        proxyPort = 1080;
        proxyDomain = defaultProxyDomain;
    }

    /**
     * The copy-on-write set ignores a listener already present. The fire methods iterate a
     * snapshot, so a listener may add or remove listeners from inside a callback.
     */
    public void addListener(InetListener listener) {
        NotNull.check(listener);
        listeners.add(listener);
    }

    public void removeListener(InetListener listener) {
        listeners.remove(listener);
    }

    /**
     * The lock keeps request and the socket fields owned by one call at a time. A TransferRequest
     * without a file takes the plain sendData path.
     */
    public TransferResponse sendRequest(TransferRequest request) throws WrappedInetException {
        NotNull.check(request);
        lock.lock();
        try {
            this.request = request;
            return uploadFile(request);
        }
        finally {
            lock.unlock();
        }
    }

    /**
     * Chooses the send path by comparing the request method, case-sensitively, with entries 13, 11
     * and 12 of the string table. With HttpRequest.flags at zero, a match on 13 or no match at all
     * uses sendCommandWithResult, 11 uses sendData and 12 uses sendCommand. A null method makes
     * the equals call throw before any socket is opened.
     */
    public TransferResponse execute(HttpRequest request)
        throws WrappedInetException {
        int i = HttpRequest.flags;
        NotNull.check(request);
        lock.lock();
        try {
            this.request = request;
            boolean methodMatches = request.getMethod().equals(strings[13]);
            if (i == 0) {
                if (methodMatches) {
                    return sendCommandWithResult();
                }
                methodMatches = request.getMethod().equals(strings[11]);
            }
            if (i == 0) {
                if (methodMatches) {
                    return sendData();
                }
                methodMatches = request.getMethod().equals(strings[12]);
            }
            if (methodMatches) {
                return sendCommand();
            }
            return sendCommandWithResult();
        }
        finally {
            lock.unlock();
        }
    }

    /**
     * The reentrant lock lets the nested execute call take it again on the same thread. The file
     * is opened only after the request succeeded, so a failed request neither creates nor
     * truncates it. The whole content is written in one call, and any exception, from the network
     * or the file, leaves as a WrappedInetException.
     */
    public TransferResponse executeToFile(HttpRequest request, File file)
        throws WrappedInetException {
        OutputStream fileOutputStream = null;
        lock.lock();
        try {
            TransferResponse transferResponse = execute(request);
            fileOutputStream = new FileOutputStream(file);
            fileOutputStream.write(transferResponse.getContent());
            return transferResponse;
        }
        catch (Exception exception) {
            throw WrappedInetException.wrap(exception);
        }
        finally {
            lock.unlock();
            IoUtils.closeQuietly(fileOutputStream);
        }
    }

    /**
     * Must run after request is set, since it reads the URL and proxy from it and fireConnected
     * reads the URL. The streams are stored before fireConnected, so listeners are told only once
     * they can be used.
     */
    protected void connect()
        throws IOException {
        int i = HttpRequest.flags;
        UrlParser urlParser = new UrlParser(request.getUrl());
        String host = urlParser.getHost();
        int port = urlParser.getPort();
        // A port of -1 from UrlParser is replaced by 80.
        if (i == 0 && port == -1) {
            port = 80;
        }
        // When the request names a proxy, the socket goes to that proxy's host and port, and the
        // URL's host and port are not used for it.
        String requestProxyHost = request.getProxyHost();
        if (i == 0 && requestProxyHost == null) {
            // No proxy on the request: connect to the target host, through the client proxy if set
            if (proxyHost == null) {
                socket = SocketConnector.createSocket(host, port, timeout);
            } else {
                socket = SocketConnector.createProxySocket(host, port, timeout, proxyHost, proxyPort, proxyUser, proxyPassword, proxyDomain);
            }
        } else if (i == 0) {
            // Connect to the request's proxy, through the client proxy if set
            if (proxyHost == null) {
                socket = SocketConnector.createSocket(request.getProxyHost(), request.getProxyPort(), timeout);
            } else {
                socket = SocketConnector.createProxySocket(request.getProxyHost(), request.getProxyPort(), timeout, proxyHost, proxyPort, proxyUser, proxyPassword, proxyDomain);
            }
        } else {
            if (requestProxyHost == null) {
                socket = SocketConnector.createSocket(request.getProxyHost(), request.getProxyPort(), timeout);
            }
            socket = SocketConnector.createProxySocket(request.getProxyHost(), request.getProxyPort(), timeout, proxyHost, proxyPort, proxyUser, proxyPassword, proxyDomain);
        }
        if (i == 0) {
            // Only a positive timeout becomes the read timeout; zero leaves the socket's own
            // setting.
            if (timeout > 0) {
                socket.setSoTimeout(timeout);
            }
            output = socket.getOutputStream();
        }
        input = socket.getInputStream();
        fireConnected();
    }

    /**
     * Runs from the finally block of every send method, so listeners see a disconnect event even
     * after a failed send. Closing the socket also closes the stored input and output streams.
     */
    protected void disconnect() {
        IoUtils.closeQuietly(socket);
        fireDisconnected();
    }

    /**
     * Streams a file upload without holding the file in memory. The request body holds a marker
     * (table entry 9) where the file's bytes belong, and the bytes before the marker, the file,
     * then the bytes after it are written in that order. The file is taken from the first part
     * whose getFile() is not null.
     */
    protected TransferResponse uploadFile(TransferRequest request)
        throws WrappedInetException {
        int i = HttpRequest.flags;
        if (!request.hasFile()) {
            return sendData();
        }
        try {
            connect();

            // The request line goes out before the parts are searched, so a request with no file
            // part fails after the socket has already received it.
            String line = request.buildRequestUri() + strings[0];
            output.write(line.getBytes());
            File file = null;
            Enumeration enumeration = request.getParts();
            while (enumeration.hasMoreElements()) {
                MimeMessage message = (MimeMessage) enumeration.nextElement();
                File messageFile = message.getFile();
                if (i == 0) {
                    if (messageFile == null) {
                        continue;
                    }
                    messageFile = message.getFile();
                }
                file = messageFile;
                break;
            }
            // Table entry 8 is the message used when no part has a file.
            if (file == null) {
                throw new WrappedInetException(strings[8]);
            }

            // The body is decoded and re-encoded with the platform default charset, so the split
            // bytes match the body only where that charset maps them both ways.
            byte body[] = request.getBody();
            String stringBody = new String(body);
            // A body of "AB", the marker, then "CD" sends "AB", the file, then "CD". If the marker
            // is absent, indexOf gives -1 and substring throws, and the catch below wraps that.
            String stringBeforeFile = stringBody.substring(0, stringBody.indexOf(strings[9]));
            String stringAfterFile = stringBody.substring(stringBeforeFile.length() + strings[9].length());
            byte bytesBeforeFile[] = stringBeforeFile.getBytes();
            output.write(bytesBeforeFile, 0, bytesBeforeFile.length);
            fireProgress(bytesBeforeFile.length, 1);

            // Progress for the prefix and the file is cumulative, but the suffix reports only its
            // own length. A 100-byte prefix, a 2500-byte file and a 1024-byte buffer report 100,
            // 1124, 2148, 2600, then the suffix length.
            int bytesSent = bytesBeforeFile.length;
            FileInputStream fileInputStream = new FileInputStream(file);
            byte readBuffer[] = new byte[writeBufferSize];

            while (true) {
                int bytesRead = fileInputStream.read(readBuffer, 0, readBuffer.length);
                if (bytesRead == -1) {
                    fileInputStream.close();
                    output.flush();

                    byte bytesAfterFile[] = stringAfterFile.getBytes();
                    output.write(bytesAfterFile, 0, bytesAfterFile.length);
                    fireProgress(bytesAfterFile.length, 1);
                    break;
                }
                output.write(readBuffer, 0, bytesRead);
                bytesSent += bytesRead;
                fireProgress(bytesSent, 1);
                if (i != 0) {
                    break;
                }
            }

            // Everything the stream yields after the status line is kept as raw bytes with no
            // header parsing. Reading goes on until end of stream, a read timeout, or readLimit.
            ByteArrayOutputStream responseBuffer = new ByteArrayOutputStream();
            LineReader responseReader = new LineReader(input);
            String responseStatusLine = responseReader.readLine();
            log(strings[4]);
            log(responseStatusLine);

            // The cast stays within int range whenever readLimit is not negative, because the
            // minimum is at most readBufferSize; with readLimit 100 the buffer is 100 bytes.
            int maxBytes = (int) (Math.min(readBufferSize, readLimit));
            byte temp[] = new byte[maxBytes];
            long totalRead = 0L;
            int quantity;
            while (totalRead < readLimit && (quantity = input.read(temp)) != -1) {
                responseBuffer.write(temp, 0, quantity);
                totalRead += quantity;
                fireProgress(totalRead, 0);
                if (i != 0) {
                    break;
                }
            }
            byte responseContent[] = responseBuffer.toByteArray();
            log(strings[3]);
            log(new String(responseContent));
            TransferResponse responseObject = new TransferResponse(responseContent);
            // A null status line gives code -1 and text null.
            responseObject.setResponseCode(parseResponseCode(responseStatusLine));
            responseObject.setResponseText(parseResponseText(responseStatusLine));
            log(strings[6]);
            return responseObject;
        }
        catch (Exception exception) {
            // Only this path prints the stack trace, to standard error, regardless of
            // debugEnabled. The message and cause are kept in the thrown WrappedInetException.
            exception.printStackTrace();
            throw new WrappedInetException(exception.getMessage(), exception);
        }
        finally {
            disconnect();
        }
    }

    /**
     * Sends the whole in-memory body in writeBufferSize chunks, reporting cumulative bytes after
     * each, then reads the reply as uploadFile does but logs more steps. An empty body writes only
     * the request line and fires no upload progress.
     */
    protected TransferResponse sendData()
        throws WrappedInetException {
        int i = HttpRequest.flags;
        try {
            connect();
            String headerLine = request.buildRequestUri() + strings[0];
            output.write(headerLine.getBytes());
            byte temp[] = request.getBody();
            int length = temp.length;
            int offset = 0;
            // With HttpRequest.flags at zero, a 2500-byte body and 1024-byte chunks write 1024,
            // 1024 and then 452 bytes, reporting 1024, 2048 and 2500.
            while (offset < length) {
                int remainingData = length - offset;
                int chunkSize = writeBufferSize;
                if (i == 0) {
                    if (remainingData >= chunkSize) {
                        output.write(temp, offset, writeBufferSize);
                        offset += writeBufferSize;
                        fireProgress(offset, 1);
                        if (i == 0) {
                            continue;
                        }
                        FlowState.enabled = !FlowState.enabled;
                    }
                    // This is the last, shorter chunk. The two assignments below make the next sum
                    // equal length, which ends the loop.
                    output.write(temp, offset, length - offset);
                    remainingData = offset;
                    chunkSize = length - offset;
                }
                offset = remainingData + chunkSize;
                fireProgress(offset, 1);
                if (i != 0) {
                    break;
                }
            }

            output.flush();

            ByteArrayOutputStream responseBuffer = new ByteArrayOutputStream();
            LineReader responseReader = new LineReader(input);
            String responseStatusLine = responseReader.readLine();
            log(strings[4]);
            log(responseStatusLine);

            byte tmp[] = new byte[(int) (Math.min(readBufferSize, readLimit))];
            long bytesRead = 0L;
            int quantity;
            while (bytesRead < readLimit && (quantity = input.read(tmp)) != -1) {
                responseBuffer.write(tmp, 0, quantity);
                bytesRead += quantity;
                fireProgress(bytesRead, 0);
                if (i != 0) {
                    break;
                }
            }

            byte responseBytes[] = responseBuffer.toByteArray();
            log(strings[3]);
            log(new String(responseBytes));
            TransferResponse response = new TransferResponse(responseBytes);
            log(strings[5]);
            int responseCode = parseResponseCode(responseStatusLine);
            response.setResponseCode(responseCode);
            log(strings[2]);
            String responseText = parseResponseText(responseStatusLine);
            response.setResponseText(responseText);
            log(strings[6]);
            return response;
        }
        catch (Exception exception) {
            throw new WrappedInetException(exception.getMessage(), exception);
        }
        finally {
            disconnect();
        }
    }

    /**
     * Writes the request line, table entry 0 and the body in three writes with one flush, and
     * fires no upload progress events; only the request line is logged. Any failure, including a
     * malformed status line, becomes a WrappedInetException, and the socket is closed before it
     * propagates.
     */
    protected TransferResponse sendCommand()
        throws WrappedInetException {
        int i = HttpRequest.flags;
        TransferResponse transferResponse;
        try {
            connect();
            String request1 = request.buildRequestUri();
            log(request1);
            output.write(request1.getBytes());
            output.write(strings[0].getBytes());
            byte body[] = request.getBody();
            output.write(body);
            output.flush();

            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            LineReader lineReader = new LineReader(input);
            String statusLine = lineReader.readLine();

            int bufferSize = (int) (Math.min(readBufferSize, readLimit));
            byte readBuffer[] = new byte[bufferSize];
            long totalRead = 0L;
            int bytesRead;
            while (totalRead < readLimit && (bytesRead = input.read(readBuffer)) != -1) {
                byteArrayOutputStream.write(readBuffer, 0, bytesRead);
                totalRead += bytesRead;
                fireProgress(totalRead, 0);
                if (i != 0) {
                    break;
                }
            }

            transferResponse = new TransferResponse(byteArrayOutputStream.toByteArray());
            int responseCode = parseResponseCode(statusLine);
            transferResponse.setResponseCode(responseCode);
            transferResponse.setResponseText(parseResponseText(statusLine));
        }
        catch (Exception exception) {
            throw new WrappedInetException(exception.getMessage(), exception);
        }
        finally {
            disconnect();
        }
        return transferResponse;
    }

    protected TransferResponse sendCommandWithResult()
        throws WrappedInetException {
        int i = HttpRequest.flags;
        TransferResponse transferResponse = null;
        try {
            connect();
            // This local shadows the request field, so the field is reached as this.request in
            // this method.
            String request = this.request.buildRequestUri();
            log(request);
            output.write(request.getBytes());
            output.write(strings[0].getBytes());
            byte body[] = this.request.getBody();
            output.write(body);
            output.flush();

            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

            LineReader lineReader = new LineReader(input);
            String statusLine = lineReader.readLine();

            int size = (int) (Math.min(readBufferSize, readLimit));
            byte readBuffer[] = new byte[size];
            long totalRead = 0L;
            int bytesRead;
            while (totalRead < readLimit && (bytesRead = input.read(readBuffer)) != -1) {
                byteArrayOutputStream.write(readBuffer, 0, bytesRead);
                totalRead += bytesRead;
                fireProgress(totalRead, 0);
                if (i != 0) {
                    break;
                }
            }
            transferResponse = new TransferResponse(byteArrayOutputStream.toByteArray());
            int responseCode = parseResponseCode(statusLine);
            transferResponse.setResponseCode(responseCode);
            transferResponse.setResponseText(parseResponseText(statusLine));
        }
        catch (Exception exception) {
            throw new WrappedInetException(exception.getMessage(), exception);
        }
        finally {
            disconnect();
        }
        if (FlowState.enabled) {
            i++;
            HttpRequest.flags = i;
        }
        return transferResponse;
    }

    /**
     * Takes the second space-separated token as the code: "HTTP/1.1 404 Not Found" gives 404. Null
     * gives -1. A one-token line throws NoSuchElementException, and a non-numeric code throws
     * NumberFormatException. Every caller parses inside its try block, so these become
     * WrappedInetException.
     */
    protected int parseResponseCode(String responseLine) {
        int responseCode = -1;
        if (responseLine != null) {
            StringTokenizer tokenizer = new StringTokenizer(responseLine, " ");
            tokenizer.nextToken();
            responseCode = Integer.parseInt(tokenizer.nextToken());
        }
        return responseCode;
    }

    /**
     * Returns everything after the code, trimmed: "HTTP/1.1 404 Not Found" gives "Not Found". Null
     * input, or a line ending right after the code, gives null instead of throwing.
     */
    protected String parseResponseText(String responseLine) {
        if (responseLine == null) {
            return null;
        }
        try {
            StringTokenizer tokenizer = new StringTokenizer(responseLine, " ");
            tokenizer.nextToken();    // the version
            tokenizer.nextToken();    // the status code
            // An empty delimiter set makes the rest of the line, spaces included, one token; trim
            // removes its leading space.
            return tokenizer.nextToken("").trim();
        }
        catch (Exception exception) {
            return null;
        }
    }

    /**
     * With HttpRequest.flags at zero, messages print only when debugging is enabled.
     */
    protected void log(String message) {
        if (HttpRequest.flags == 0 && !debugEnabled) {
            return;
        }
        logStream.println(message);
    }

    /**
     * Each listener gets the same event object, built from the current request's URL.
     */
    protected void fireConnected() {
        int i = HttpRequest.flags;
        ConnectionEvent evt = new ConnectionEvent(this, request.getUrl());
        for (InetListener listener : listeners) {
            listener.onStatus(evt);
            if (i != 0)
                break;
        }
    }

    /**
     * Progress goes out as an ErrorEvent through onError. In this class, type 1 marks bytes sent
     * and type 0 bytes received. bytesTransferred is a running total except for the uploadFile
     * suffix.
     */
    protected void fireProgress(long bytesTransferred, int type) {
        int i = HttpRequest.flags;
        ErrorEvent evt = new ErrorEvent(this, request.getUrl(), bytesTransferred, type);
        for (InetListener listener : listeners) {
            listener.onError(evt);
            if (i != 0)
                break;
        }
    }

    /**
     * The disconnect notice goes out as a DataEvent through onData.
     */
    protected void fireDisconnected() {
        int i = HttpRequest.flags;
        DataEvent evt = new DataEvent(this, request.getUrl());
        for (InetListener listener : listeners) {
            listener.onData(evt);
            if (i != 0)
                break;
        }
    }

    /**
     * Used in milliseconds as the socket read timeout; zero means no read timeout is set.
     */
    protected int timeout;
    protected transient Set<InetListener> listeners;
    /**
     * Set under the lock by each public send call and read by connect and the fire methods. It
     * stays set after the call returns.
     */
    protected HttpRequest request;
    /**
     * Replaced by each connect and closed by disconnect, so none of these is usable outside a send
     * call.
     */
    protected transient Socket socket;
    protected transient InputStream input;
    protected transient OutputStream output;
    protected boolean debugEnabled;
    protected transient PrintStream logStream;
    protected int writeBufferSize;
    protected int readBufferSize;
    /**
     * Upper bound checked before each response read; see setReadLimit for how far a response can
     * exceed it.
     */
    protected long readLimit;
    protected String proxyHost;
    protected int proxyPort;
    protected String proxyUser;
    protected String proxyPassword;
    protected String proxyDomain;
    protected static final int defaultBufferSize = 1024;
    protected static final int defaultPort = 1080;
    protected static final long noLimit = 0x7fffffffffffffffL;
    protected static final String defaultProxyDomain;
    protected static final String initialToken;
    protected static final byte lineTerminator[] = {
        13, 10
    };
    /**
     * Serializes the public send calls, because they share request, socket and streams. Being
     * reentrant, it lets executeToFile call execute while holding it.
     */
    protected final Lock lock;
    /**
     * Filled once by the static initializer. Entries are used by index for the text after the
     * request line, log lines, error messages, method names and the upload marker.
     */
    private static final String strings[];

    // Decodes the obfuscated string table
    static {
        // Sixteen values come from the same per-character transform, where each character is XORed
        // with a key picked by its position modulo 5. The first two results go to initialToken and
        // defaultProxyDomain, and the other fourteen fill the table by index.
        String values[] = new String[14];
        char chars[] = "".toCharArray();
        int length = chars.length;
        for (int index = 0; length > index; index++) {
            int ch = chars[index];
            int position = index % 5;
            ch ^= position == 0 ? 63 : position == 1 ? 81 : position == 2 ? 60 : position == 3 ? 97 : 60;
            chars[index] = (char) ch;
        }
        initialToken = (new String(chars)).intern();
        chars = "".toCharArray();
        length = chars.length;
        for (int index = 0; length > index; index++) {
            int ch = chars[index];
            int position = index % 5;
            ch ^= position == 0 ? 63 : position == 1 ? 81 : position == 2 ? 60 : position == 3 ? 97 : 60;
            chars[index] = (char) ch;
        }
        defaultProxyDomain = (new String(chars)).intern();
        chars = "".toCharArray();
        length = chars.length;
        for (int index = 0; length > index; index++) {
            int ch = chars[index];
            int position = index % 5;
            ch ^= position == 0 ? 63 : position == 1 ? 81 : position == 2 ? 60 : position == 3 ? 97 : 60;
            chars[index] = (char) ch;
        }
        values[0] = (new String(chars)).intern();
        chars = "".toCharArray();
        length = chars.length;
        for (int index = 0; length > index; index++) {
            int ch = chars[index];
            int position = index % 5;
            ch ^= position == 0 ? 63 : position == 1 ? 81 : position == 2 ? 60 : position == 3 ? 97 : 60;
            chars[index] = (char) ch;
        }
        values[1] = (new String(chars)).intern();
        chars = "".toCharArray();
        length = chars.length;
        for (int index = 0; length > index; index++) {
            int ch = chars[index];
            int position = index % 5;
            ch ^= position == 0 ? 63 : position == 1 ? 81 : position == 2 ? 60 : position == 3 ? 97 : 60;
            chars[index] = (char) ch;
        }
        values[2] = (new String(chars)).intern();
        chars = "".toCharArray();
        length = chars.length;
        for (int index = 0; length > index; index++) {
            int ch = chars[index];
            int position = index % 5;
            ch ^= position == 0 ? 63 : position == 1 ? 81 : position == 2 ? 60 : position == 3 ? 97 : 60;
            chars[index] = (char) ch;
        }
        values[3] = (new String(chars)).intern();
        chars = "".toCharArray();
        length = chars.length;
        for (int index = 0; length > index; index++) {
            int ch = chars[index];
            int position = index % 5;
            ch ^= position == 0 ? 63 : position == 1 ? 81 : position == 2 ? 60 : position == 3 ? 97 : 60;
            chars[index] = (char) ch;
        }
        values[4] = (new String(chars)).intern();
        chars = "".toCharArray();
        length = chars.length;
        for (int index = 0; length > index; index++) {
            int ch = chars[index];
            int position = index % 5;
            ch ^= position == 0 ? 63 : position == 1 ? 81 : position == 2 ? 60 : position == 3 ? 97 : 60;
            chars[index] = (char) ch;
        }
        values[5] = (new String(chars)).intern();
        chars = "".toCharArray();
        length = chars.length;
        for (int index = 0; length > index; index++) {
            int ch = chars[index];
            int position = index % 5;
            ch ^= position == 0 ? 63 : position == 1 ? 81 : position == 2 ? 60 : position == 3 ? 97 : 60;
            chars[index] = (char) ch;
        }
        values[6] = (new String(chars)).intern();
        chars = "".toCharArray();
        length = chars.length;
        for (int index = 0; length > index; index++) {
            int ch = chars[index];
            int position = index % 5;
            ch ^= position == 0 ? 63 : position == 1 ? 81 : position == 2 ? 60 : position == 3 ? 97 : 60;
            chars[index] = (char) ch;
        }
        values[7] = (new String(chars)).intern();
        chars = "".toCharArray();
        length = chars.length;
        for (int index = 0; length > index; index++) {
            int ch = chars[index];
            int position = index % 5;
            ch ^= position == 0 ? 63 : position == 1 ? 81 : position == 2 ? 60 : position == 3 ? 97 : 60;
            chars[index] = (char) ch;
        }
        values[8] = (new String(chars)).intern();
        chars = "".toCharArray();
        length = chars.length;
        for (int index = 0; length > index; index++) {
            int ch = chars[index];
            int position = index % 5;
            ch ^= position == 0 ? 63 : position == 1 ? 81 : position == 2 ? 60 : position == 3 ? 97 : 60;
            chars[index] = (char) ch;
        }
        values[9] = (new String(chars)).intern();
        chars = "".toCharArray();
        length = chars.length;
        for (int index = 0; length > index; index++) {
            int ch = chars[index];
            int position = index % 5;
            ch ^= position == 0 ? 63 : position == 1 ? 81 : position == 2 ? 60 : position == 3 ? 97 : 60;
            chars[index] = (char) ch;
        }
        values[10] = (new String(chars)).intern();
        chars = "".toCharArray();
        length = chars.length;
        for (int index = 0; length > index; index++) {
            int ch = chars[index];
            int position = index % 5;
            ch ^= position == 0 ? 63 : position == 1 ? 81 : position == 2 ? 60 : position == 3 ? 97 : 60;
            chars[index] = (char) ch;
        }
        values[11] = (new String(chars)).intern();
        chars = "".toCharArray();
        length = chars.length;
        for (int index = 0; length > index; index++) {
            int ch = chars[index];
            int position = index % 5;
            ch ^= position == 0 ? 63 : position == 1 ? 81 : position == 2 ? 60 : position == 3 ? 97 : 60;
            chars[index] = (char) ch;
        }
        values[12] = (new String(chars)).intern();
        chars = "".toCharArray();
        length = chars.length;
        for (int index = 0; length > index; index++) {
            int ch = chars[index];
            int position = index % 5;
            ch ^= position == 0 ? 63 : position == 1 ? 81 : position == 2 ? 60 : position == 3 ? 97 : 60;
            chars[index] = (char) ch;
        }
        values[13] = (new String(chars)).intern();
        // The table is published only after every entry is set, and static initialization finishes
        // before any constructor reads defaultProxyDomain.
        strings = values;
    }
}
