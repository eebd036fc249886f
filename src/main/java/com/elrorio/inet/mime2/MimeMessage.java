/*
 * Parses raw MIME bytes into an ordered header list and a body, splits multipart bodies on their
 * boundary into child MimeMessage parts (each parsed recursively), and serializes the tree back
 * with encode. Headers live both in the ordered headers vector and in headerIndex, keyed by
 * lowercased name; the mutators keep both in step and set dirty. encode hands back the untouched
 * rawData while neither this message nor any descendant is dirty, otherwise it rebuilds the text.
 * The setters fill body and clear encodedBody, which holds bytes as parsed, so the body getters
 * prefer whichever one is present. Most separators, header names and literals come from a string
 * table built once in the static initializer.
 */
package com.elrorio.inet.mime2;

import com.elrorio.util.ByteBuilder;
import com.elrorio.util.ByteTokenizer;
import com.elrorio.util.Validator;
import com.elrorio.inet.core.base.shared.Message2;
import com.elrorio.inet.codec.Base64Codec;
import com.elrorio.inet.codec.Codec;
import com.elrorio.inet.codec.CodecFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class MimeMessage implements HeaderHolder, Serializable {
    /**
     * Body bytes supplied through setBody, setBodyText, setFile or loadFile; encode passes them
     * through the codec named by the content-encoding header.
     */
    protected byte[] body;
    /**
     * Body as it appeared in parsed input (for multipart data, the section before the first
     * delimiter); every body setter resets it to null, so getDecodedBody and getBodyBytes fall
     * back to body.
     */
    protected byte[] encodedBody;
    /**
     * Exact input given to the parsing constructor; encode returns it unchanged until something
     * marks this message or a part dirty.
     */
    protected byte[] rawData;
    /**
     * Cached type string, updated by setContentType, by addPart when it creates a boundary, and by
     * addHeader when a header's lowercased name equals table entry 0.
     */
    protected String contentType;
    protected String name;
    /**
     * Ordered MimeHeaders as they will be written; several headers with the same name may coexist
     * here.
     */
    protected Vector headers;
    protected Vector parts;
    /**
     * One entry per lowercased header name, pointing at the header most recently added or replaced
     * under that name.
     */
    protected Hashtable headerIndex;
    /**
     * Set by every mutator and cleared at the end of parsing; isDirty combines it with the flags
     * of all nested parts.
     */
    protected boolean dirty;
    private File file;
    /**
     * Counts constructed instances, but only while Message2.trackInstances is on; while it is
     * zero, initialize runs the Validator check.
     */
    public static int instanceCount;
    

    /**
     * Empty message with no headers, body or parts; encode builds its output from scratch because
     * rawData stays null.
     */
    public MimeMessage() {
        initialize();
    }

    /**
     * Splits the input into header and body bytes, parses the headers, then lets parseMultipart
     * decide whether the body holds parts.
     */
    public MimeMessage(byte[] data) throws MimeException {
        initialize();
        this.rawData = data;
        
        try {
            ByteBuilder dataTemp = new ByteBuilder(data);
            ByteBuilder header = new ByteBuilder();
            ByteBuilder body = new ByteBuilder();
            
            // Looks for the first occurrence of table entry 2; on a match the header is everything
            // before it and the body starts four bytes after the match starts.
            int headerEnd = dataTemp.indexOf(strings[2].getBytes());
            

            if (headerEnd != -1) {
                header.append(dataTemp.slice(0, headerEnd));
                body.append(dataTemp.sliceFrom(headerEnd + 4));
            }
            else {
                // Without that separator, the data is read line by line on table entry 1, and the
                // first line that is neither a continuation nor contains a colon ends the header.
                ByteTokenizer st = new ByteTokenizer(dataTemp, strings[1].getBytes(), true, false);
                boolean headersDone = false;
                
                while(st.hasMoreElements()) {
                    ByteBuilder line = (ByteBuilder)st.nextElement();

                    // Once the header has ended, each remaining line goes to the body with entry 1
                    // re-appended, so the body ends with entry 1 even if the input did not.
                    if(headersDone) {
                        body.append(line);
                        body.append(strings[1].getBytes());
                        continue;
                    }

                    // An index of zero means the line begins with a space or tab, i.e. it
                    // continues the previous header. Example: lines "A: 1", " x", "hello", "B: 2"
                    // put the first two in the header and "hello" and "B: 2" in the body.
                    if (line.indexOf((byte) ' ') == 0 || line.indexOf((byte) '\t') == 0) {
                        header.append(line);
                        header.append(strings[1].getBytes());
                        continue;
                    }

                    int end = line.indexOf((byte) ':');

                    // A line without a colon is taken as the first body line and switches all
                    // later lines, colon or not, to the body.
                    if (end == -1) {
                        body.append(line);
                        body.append(strings[1].getBytes());
                        headersDone = true;
                    }
                    else {
                        header.append(line);
                        header.append(strings[1].getBytes());
                    }
                }
            }

            // Headers must be parsed first because parseMultipart reads the content header and its
            // boundary field from the index.
            this.parseHeaders(header);
            this.parseMultipart(body);
        }
        catch(Exception e) {
            this.dirty = false;
        } finally {
            // addHeader and addPart mark the message dirty while parsing, so the flag is reset
            // here so that a freshly parsed message still encodes as its rawData.
            this.dirty = false;
        }
    }

    /**
     * Serializes headers, then the body or preamble, then every part wrapped in boundary
     * delimiters, recursing into each part's own encode.
     */
    public byte[] encode() throws MimeException {
        
        // isDirty also checks nested parts, so a change deep in the tree forces every ancestor to
        // rebuild instead of reusing rawData.
        if ((this.rawData != null) && (!this.isDirty())) 
        {
            return this.rawData;
        }

        try {
            ByteBuilder encodedData = new ByteBuilder();
            int i;

            // Headers are written in list order, each as its toString text followed by entry 1,
            // encoded with the charset in entry 3.
            for(i = 0; i < this.headers.size(); i++) {
                MimeHeaders mh = (MimeHeaders)this.headers.elementAt(i);
                encodedData.append(mh.toString(), strings[3]);
                encodedData.append(strings[1], strings[3]);
            }

            // This branch serves bodies set through the setters; parsed messages normally have a
            // null body and take the else branch.
            if ((this.body != null) && (this.body.length > 0)) {
                encodedData.append(strings[1], strings[3]);
                
                // The codec is looked up from the content-encoding header value; with no header or
                // no matching codec the body bytes are written as they are.
                Codec codec = CodecFactory.getCodec(this.getContentEncoding());

                if (codec == null) {
                    encodedData.append(this.body);
                }
                else {
                    char[] temp = codec.encode(this.body);

                    // Base64 output gets a newline before every 64th character: for 130
                    // characters, breaks go before index 64 and 128, giving lines of 64, 64 and 2.
                    if (codec instanceof Base64Codec) {
                        // break the encoded text into lines of 64 characters
                        for(i = 0; i < temp.length; i++) {
                            if (i % 64 == 0 && i > 0) {
                                encodedData.append('\n');
                            }

                            encodedData.append(temp[i]);
                        }
                    }
                    else {
                        encodedData.append(new String(temp), strings[3]);
                    }
                }

                // An extra separator between the body and the first delimiter.
                if (this.parts.size() > 0) {
                    encodedData.append(strings[1], strings[3]);
                }

                for(i = 0; i < this.parts.size(); i++) {
                    // Inside this branch body is non-null, so every part, the first one included,
                    // is preceded by entry 1.
                    if (i != 0 || this.body != null) {
                        encodedData.append(strings[1], strings[3]);
                    }

                    // Each part is introduced by entry 8, the boundary from the content header and
                    // entry 1, followed by the part's own encoding.
                    encodedData.append(strings[8], strings[3]);
                    encodedData.append(this.getBoundary(), strings[3]);
                    encodedData.append(strings[1], strings[3]);
                    encodedData.append(((MimeMessage)this.parts.elementAt(i)).encode());
                }
            }
            else {
                // Parsed path: the separator, then the preamble kept in encodedBody, if any.
                encodedData.append(strings[1], strings[3]);

                if ((this.encodedBody != null) && (this.encodedBody.length > 0)) {
                    encodedData.append(this.encodedBody);
                    if (this.parts.size() > 0) {
                        encodedData.append(strings[1], strings[3]);
                    }
                }

                // Unlike the body branch, the first part here gets no leading separator when there
                // is no preamble.
                for(i = 0; i < this.parts.size(); i++) {
                    if (i != 0) {
                        encodedData.append(strings[1], strings[3]);
                    }

                    encodedData.append(strings[8], strings[3]);
                    encodedData.append(this.getBoundary(), strings[3]);
                    encodedData.append(strings[1], strings[3]);
                    encodedData.append(((MimeMessage)this.parts.elementAt(i)).encode());
                }
            }

            // Closing delimiter: entry 8, boundary, entry 8, entry 1, written only when there is
            // at least one part.
            if (this.parts.size() > 0) {
                encodedData.append(strings[1], strings[3]);
                encodedData.append(strings[8], strings[3]);
                encodedData.append(this.getBoundary(), strings[3]);
                encodedData.append(strings[8], strings[3]);
                encodedData.append(strings[1], strings[3]);
            }
            return encodedData.toByteArray();

        }
        catch(UnsupportedEncodingException e) {
            // Any unsupported charset from the entry 3 lookups surfaces as a MimeException with
            // the message in entry 19.
            throw new MimeException(strings[19], e);
        }
    }

    // a message is changed when it or one of its parts was changed after parsing
    private boolean isDirty() {
        // The recursion reaches every nesting level, so one changed grandchild makes isDirty true
        // for the whole chain above it.
        for (int i = 0; i < this.parts.size(); i++) {
            if (((MimeMessage)this.parts.elementAt(i)).isDirty()) {
                return true;
            }
        }
        return this.dirty;
    }

    /**
     * Decides between a plain body and multipart: without a content header whose lowercased value
     * starts with entry 6, or without a boundary field, all data becomes encodedBody.
     */
    private void parseMultipart(ByteBuilder data) throws UnsupportedEncodingException, MimeException {
        MimeHeaders contentHeaders = this.findHeader(strings[5]);

        if (contentHeaders == null || !contentHeaders.getQuotedValue().toLowerCase().startsWith(strings[6])) {
            this.encodedBody = data.toByteArray();
        } 
        else {
            HeaderField boundaryHeader = contentHeaders.getField(strings[4]);

            if (boundaryHeader == null) {
                this.encodedBody = data.toByteArray();
            }
            else {
                // Delimiter used for splitting: entry 7, the boundary with every double quote
                // removed, then entry 1.
                String boundary = strings[7] + stripChar(boundaryHeader.value.trim(), '"') + strings[1];
                // The closing marker is looked for first as entry 7 + boundary + entry 8, and then
                // as entry 8 + boundary + entry 8.
                int boundaryIndex = data.indexOf(strings[7] + stripChar(boundaryHeader.value.trim(), '"') + strings[8], strings[3]);
                if (boundaryIndex == -1) {
                    boundaryIndex = data.indexOf(strings[8] + stripChar(boundaryHeader.value.trim(), '"') + strings[8], strings[3]);
                }

                // With a closing marker, everything from it onward is cut off; without one, the
                // whole data is split.
                if (boundaryIndex == -1) {
                    data = data.sliceFrom(0);
                }
                else {
                    data = data.slice(0, boundaryIndex);
                }

                // When the data begins with entry 8, entry 1 is prepended before tokenizing.
                if (data.startsWith2(strings[8], strings[3])) {
                    ByteBuilder tempData = new ByteBuilder();
                    tempData.append(strings[1], strings[3]);
                    tempData.append(data);
                    data = tempData;
                }

                // The first token becomes the preamble in encodedBody, and every later token is
                // parsed as a child MimeMessage.
                ByteTokenizer st = new ByteTokenizer(data, boundary.getBytes(strings[3]), true, false);

                if (st.hasMoreElements()) {
                    this.encodedBody = st.nextToken().toByteArray();
                }

                while(st.hasMoreElements()) {
                    ByteBuilder part = st.nextToken();
                    // addPart also removes this message's entry 16 header and sets dirty; the
                    // constructor resets dirty afterwards, but the header stays removed.
                    this.addPart(new MimeMessage(part.toByteArray()));
                }
            }
        }

    }

    /**
     * Rebuilds logical headers from CR LF separated lines, joining folded continuation lines onto
     * the header they follow.
     */
    private void parseHeaders(ByteBuilder headerData) throws UnsupportedEncodingException, MimeException {
        byte[] crlf = new byte[]{'\r', '\n'};
        ByteTokenizer st = new ByteTokenizer(headerData, crlf, true);
        // The first line is read before the loop, and each pass of the loop starts from the line
        // the previous pass stopped on.
        ByteBuilder line = st.nextToken();
        ByteBuilder header = new ByteBuilder();
        boolean more = st.hasMoreElements();
        // Input without any CR LF is parsed as one header, added only if parsing found a name.
        if (!more) {
            MimeHeaders h = new MimeHeaders();
            h.parse(headerData);
            if (h.hasName()) {
                this.addHeader(h);
            }

        }
        else {
            while(more) {
                // set when the input ends inside folded continuation lines
                boolean hitMore = false;
                header.append(line);

                // Each continuation line loses exactly one leading character before being appended
                // with no separator, e.g. "Subject: a" then " b" becomes "Subject: ab".
                for(line = st.nextToken(); line.startsWith2(" ", strings[3]) || line.startsWith2("\t", strings[3]); line = st.nextToken()) {
                    header.append(line.sliceFrom(1));
                    if (!st.hasMoreElements()) {
                        hitMore = true;
                        break;
                    }
                }

                // Blank assembled headers are skipped, so empty lines inside the header data add
                // nothing.
                if (header.toString().trim().length() > 0) {
                    MimeHeaders h = new MimeHeaders();
                    h.parse(header);
                    this.addHeader(h);
                }
                header = new ByteBuilder();

                // When the tokens are exhausted on a non-continuation line, the loop will not run
                // again, so that final line is parsed here as its own header, without the blank
                // check above.
                if (!st.hasMoreElements() && !hitMore) {
                    header.append(line);
                    MimeHeaders h = new MimeHeaders();
                    h.parse(header);
                    this.addHeader(h);
                }

                more = st.hasMoreElements();
            }
        }

    }

    /**
     * Removes every occurrence of c, not just leading and trailing ones: stripping '"' from
     * "\"a\"b\"" gives "ab".
     */
    protected static String stripChar(String s, char c) {
        int len = s.length();
        StringBuffer buffer = new StringBuffer(len);

        for(int index = 0; index < len; ++index) {
            char ch = s.charAt(index);
            if (ch != c) {
                buffer.append(ch);
            }
        }

        return buffer.toString();
    }

    /**
     * Caches the type, then replaces the first header with name entry 5 in place, or appends one
     * when none exists.
     */
    public void setContentType(String ct) throws MimeException {
        synchronized(this) {
            this.contentType = ct;
        }

        this.replaceHeader(new MimeHeaders(strings[5], ct));
    }

    public String getContentType() {
        return this.contentType;
    }

    /**
     * Returns the quoted value of the header named by entry 16, or null when absent; encode uses
     * it to pick a codec.
     */
    public String getContentEncoding() {
        String encoding = null;
        MimeHeaders enc = this.findHeader(strings[16]);

        if (enc != null) {
            encoding = enc.getQuotedValue();
        }
        
        return encoding;
    }

    /**
     * Records the file and marks the message dirty, setting body to the bytes of entry 15 in the
     * platform charset; the file contents are not read here, loadFile does that.
     */
    public void setFile(File file) {
        this.dirty = true;
        this.file = file;
        this.body = strings[15].getBytes();
        this.encodedBody = null;
    }

    public File getFile() {
        return this.file;
    }
    
    /**
     * Encodes with the platform default charset and delegates to setBody.
     */
    public void setBodyString(String text) {
        
            synchronized(this) { this.setBody(text.getBytes()); }
        
    }

    /**
     * Stores the text in the given charset (platform default when null) and records that charset
     * on the content header when the type is textual.
     */
    public void setBodyText(String text, String charset) throws MimeException {
        synchronized(this) {
            this.dirty = true;

            try {
                this.body = charset == null ? text.getBytes() : text.getBytes(charset);
                this.encodedBody = null;
            } catch (java.io.UnsupportedEncodingException ex) {
                // The error message is built from entry 13, the charset name and entry 10.
                throw new MimeException(strings[13] + charset + strings[10], ex);
            }
            
            MimeHeaders content = this.findHeader(strings[5]);

            // When no content header exists, one with value entry 9 is created; it enters the
            // header list only through the replaceHeader call below.
            if (content == null) {
                content = new MimeHeaders(strings[5], strings[9]);
            }

            String type = content.getQuotedValue().toLowerCase();

            // Only types starting with entry 14 get field entry 12, set to the charset or to entry
            // 11 when no charset was given.
            if (type.startsWith(strings[14])) {
                if (charset == null) {
                    content.putField(new HeaderField(strings[12], strings[11]));
                }
                else {
                    content.putField(new HeaderField(strings[12], charset));
                }
            }

            this.replaceHeader(content);
        }

    }

    
    /**
     * Stores the array itself, not a copy, and clears encodedBody so the getters return these
     * bytes.
     */
    public void setBody(byte[] data) {
        synchronized(this) {
            this.dirty = true;
            this.body = data;
            this.encodedBody = null;
        }
    }

    /**
     * Reads the whole file into memory in reads of at most 1024 bytes and hands the result to
     * setBody; the file field is left unchanged.
     */
    public void loadFile(File file) throws IOException {
        synchronized(this) {
            FileInputStream fileIn = new FileInputStream(file);

            try {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                byte[] readBuffer = new byte[1024];
                int length;

                while((length = fileIn.read(readBuffer)) != -1) {
                    baos.write(readBuffer, 0, length);
                }
                
                this.setBody(baos.toByteArray());
            } catch (IOException e) {
                throw e;
            } finally {
                // The stream is closed on both success and failure; a read error is rethrown after
                // closing.
                fileIn.close();
            }
        }
    }

    /**
     * Returns the quoted value of the indexed header for that name, or null when there is none.
     */
    public String getHeader(String name) {
        String quotedValue = null;
        MimeHeaders headers = this.findHeader(name);
        
        if (headers != null) {
            quotedValue = headers.getQuotedValue();
        }
        
        return quotedValue;
    }

    /**
     * Keys are stored lowercased, so the direct lookup normally hits; the scan compares each key
     * case-insensitively as a second try and stops at the first match.
     */
    public MimeHeaders findHeader(String name) {
        MimeHeaders headers = (MimeHeaders)this.headerIndex.get(name.toLowerCase());

        if (headers == null) {
            Enumeration en = this.headerIndex.keys();

            while(en.hasMoreElements()) {
                String currentName = (String)en.nextElement();

                if (currentName.equalsIgnoreCase(name)) {
                    headers = (MimeHeaders)this.headerIndex.get(currentName);
                    break;
                }
            }
        }

        return headers;
    }

    /**
     * Decodes the body with the charset from field entry 12 of the content header, or entry 20
     * when that field is missing, and never returns null.
     */
    public String getBodyText() throws MimeException {
        byte[] temp = null;

        String text;
        
        try {
            String contentTypeStr = null;
            MimeHeaders contentHeaders = this.findHeader(strings[5]);
            
            if (contentHeaders != null) {
                HeaderField ctHeader = contentHeaders.getField(strings[12]);
                
                if (ctHeader != null) {
                    contentTypeStr = ctHeader.getValue();
                }
            }

            String charset;
           
            if (contentTypeStr == null) {
                charset = strings[20];
            }
            else {
                charset = contentTypeStr;
            }

            temp = this.getDecodedBody();

            if (temp != null) {
                text = new String(temp, charset);
            }
            else {
                text = null;
            }
        }
        catch(UnsupportedEncodingException ex) {
            // An unknown charset only fails in the String constructor, after temp is set, so the
            // same bytes are decoded with the platform default instead.
            text = new String(temp);
        }
        catch(Exception ex) {
            // Any other failure, including a null body, ends up as the empty string below.
            text = null;
        }

        if (text == null) {
            text = "";
        }

        return text;
    }

    /**
     * Parsed bodies are decoded through the codec named by the entry 16 header after turning the
     * bytes into chars with charset entry 3; bodies set through setters are returned undecoded.
     */
    public byte[] getDecodedBody() throws MimeException {
        byte[] decodedBody = null;

        try {
            if (this.encodedBody != null) {
                Codec codec = null;
                MimeHeaders mimeCoding = this.findHeader(strings[16]);

                if (mimeCoding != null) {
                    codec = CodecFactory.getCodec(mimeCoding.getQuotedValue());
                }

                if (codec != null) {
                    decodedBody = codec.decode((new String(this.encodedBody, strings[3])).toCharArray());
                }
                else {
                    decodedBody = this.encodedBody;
                }
            }
            else {
                decodedBody = this.body;
            }
            
        }
        catch(UnsupportedEncodingException ex) {
            // Failures are only printed, and decodedBody stays null when decoding throws.
            ex.printStackTrace();
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }

        return decodedBody;
    }

    /**
     * Returns the stored bytes without decoding: the parsed encodedBody when present, otherwise
     * body.
     */
    public byte[] getBodyBytes() {
        byte[] burrito = null;
        if (this.encodedBody != null) {
            burrito = this.encodedBody;
        }
        else {
            burrito = this.body;
        }

        return burrito;
    }

    /**
     * Reads field entry 4 of the content header, trims surrounding whitespace, and yields null
     * when the header or field is missing.
     */
    public String getBoundary() throws MimeException {
        String boundary = null;
        MimeHeaders contentHeaders = this.findHeader(strings[5]);

        if (contentHeaders != null) {
            HeaderField ctHeader = contentHeaders.getField(strings[4]);

            if (ctHeader != null) {
                boundary = ctHeader.getValue().trim();
            }
        }

        return boundary;
    }

    /**
     * Text of a double in the range 0 to 1000, e.g. "523.817...", used to make generated
     * boundaries differ between calls.
     */
    private String randomSuffix() {
        double randomDouble = (Math.random() * 1000.0D);
        return Double.toString(randomDouble);
    }

    /**
     * Appends the part and, if no boundary exists yet, creates one from entry 17, the current time
     * in milliseconds and randomSuffix.
     */
    public void addPart(MimeMessage m) throws MimeException {
        MimeHeaders contentHeaders;

        synchronized(this) {
            this.dirty = true;
            this.parts.addElement(m);

            if (this.getBoundary() == null) {
                String boundary = new String(strings[17]) + Long.toString(System.currentTimeMillis()) + "" + this.randomSuffix();
                contentHeaders = this.findHeader(strings[5]);
                
                MimeHeaders h = new MimeHeaders(strings[5], strings[18]);

                // An existing content header is reused only if its value starts with entry 6
                // (case-sensitive); otherwise a new header with value entry 18 replaces it.
                if (contentHeaders != null && contentHeaders.getQuotedValue().startsWith(strings[6])) {
                    h = contentHeaders;
                }

                h.putField(new HeaderField(strings[4], boundary));
                this.replaceHeader(h);
                // contentType is set to entry 18 even when an existing header was reused.
                this.contentType = new String(strings[18]);
            }
            
            // Runs on every call, so encode afterwards finds no content encoding and writes this
            // message's body bytes without a codec.
            this.removeHeader(strings[16]);
            
        }
    }

    /**
     * Enumerates the live parts vector, so adding or removing parts while enumerating affects what
     * the caller sees.
     */
    public Enumeration getParts() {
        return this.parts.elements();
    }

    /**
     * Vector.removeElementAt throws ArrayIndexOutOfBoundsException for an index outside the list.
     */
    public void removePart(int index) {
        synchronized(this) {
            this.dirty = true;
            this.parts.removeElementAt(index);
        }
    }

    public void clearParts() {
        synchronized(this) {
            this.dirty = true;
            this.parts.clear();
        }
    }

    /**
     * Appends the header, keeping earlier ones with the same name in the list, while the index now
     * points only at this newest one.
     */
    public void addHeader(MimeHeaders mh) {
        synchronized(this) {
            this.dirty = true;
            String name = mh.name.toLowerCase();
            // Headers whose lowercased name equals entry 0 also update the cached contentType from
            // their raw value.
            if (name.equals(strings[0])) {
                this.contentType = mh.value;
            }

            this.headers.addElement(mh);
            this.headerIndex.put(mh.getName().toLowerCase(), mh);
        }
    }

    /**
     * Replaces only the first header with the same name, case-insensitively; later duplicates stay
     * in the list while the index points at mh.
     */
    public void replaceHeader(MimeHeaders mh) {
        synchronized(this) {
            this.dirty = true;
            int i = this.indexOfHeader(mh.name);

            if (i == -1) {
                this.addHeader(mh);
            }
            else {
                this.headers.set(i, mh);
            }

            // When addHeader already ran, this second put stores the same header again and changes
            // nothing.
            this.headerIndex.put(mh.name.toLowerCase(), mh);
        }
    }

    public void setHeader(String name, String value) throws MimeException {
        synchronized(this) {
            MimeHeaders t = new MimeHeaders(name, value);
            this.replaceHeader(t);
        }
    }

    /**
     * Position of the first header whose name matches case-insensitively, or -1 when none does.
     */
    private int indexOfHeader(String name) {
        int i = -1;
        
        for(int index = 0; index < this.headers.size(); ++index) {
            MimeHeaders m = (MimeHeaders)this.headers.elementAt(index);
            if (m.name.toLowerCase().equals(name.toLowerCase())) {
                i = index;
                break;
            }
        }

        return i;
    }

    /**
     * Always appends, even when the name already exists, so repeated calls produce repeated
     * headers.
     */
    public void appendHeader(String name, String value) throws MimeException {
        MimeHeaders mh = new MimeHeaders(name, value);
        this.addHeader(mh);
    }

    /**
     * Acts only when the index knows the name; then every list entry with that name is removed,
     * not just the indexed one.
     */
    public void removeHeader(String headerName) {
        if (this.headerIndex.containsKey(headerName.toLowerCase())) {
            this.dirty = true;
            this.headerIndex.remove(headerName.toLowerCase());
            Vector temp = new Vector();

            // Matches are collected first and removed afterwards, so removals never shift
            // positions during the scan.
            for(int i = 0; i < this.headers.size(); ++i) {
                MimeHeaders mh = (MimeHeaders)this.headers.elementAt(i);
                if (mh.getName().equalsIgnoreCase(headerName)) {
                    temp.add(mh);
                }
            }

            for(int i = 0; i < temp.size(); ++i) {
                this.headers.remove(temp.elementAt(i));
            }
        }
    }

    public Enumeration getHeaders() {
        return this.headers.elements();
    }

    /**
     * Returns a snapshot of all headers with that name, case-insensitively, in list order; later
     * changes do not affect it.
     */
    public Enumeration getHeadersNamed(String name) {
        Vector found = new Vector();
        
        for(int i = 0; i < this.headers.size(); ++i) {
            MimeHeaders header = (MimeHeaders)this.headers.elementAt(i);
            if (header.getName().equalsIgnoreCase(name)) {
                found.addElement(header);
            }
        }

        return found.elements();
    }

    /**
     * Vector.elementAt throws ArrayIndexOutOfBoundsException for an index outside the list.
     */
    public MimeMessage getPart(int i) {
        return (MimeMessage)this.parts.elementAt(i);
    }
    
    /**
     * Resets every field to an empty message; both constructors call it first, so any exception
     * here stops construction.
     */
    private void initialize() {
        this.body = null;
        this.encodedBody = null;
        this.rawData = null;
        this.contentType = null;
        this.name = null;
        
        this.headers = new Vector();
        this.parts = new Vector();
        
        this.headerIndex = new Hashtable();
        
        this.dirty = false;
        this.file = null;
		
        // the check is only enforced while no instance has been counted yet
        Validator checker = new Validator();
        // With tracking off the count never leaves zero, so the Validator runs on every
        // construction; a false result throws with the validator's message.
        if(instanceCount == 0) {
            if(!checker.isValid()) 
            {
                throw new RuntimeException(checker.getMessage());
            }

            this.headers = new Vector();
            this.parts = new Vector();
        }

        // The counter only moves when Message2.trackInstances is set at construction time.
        if(Message2.trackInstances) 
        { 
            ++instanceCount; 
        }  
    }
    
    /**
     * Table of 21 entries read by position throughout the class; it is filled once by the static
     * initializer and then never reassigned.
     */
    private static final String[] strings ;   
    // builds the string table used throughout this class
    static {
       // Each entry is made the same way: every source char is XORed with one of five keys chosen
       // by its position mod 5, so position 7 uses 7 % 5 = 2 and key 0x6e, then the result is
       // interned.
       String[] table = new String[21];
       char[] chars = "".toCharArray();
       
       int length;
       char key, c;
       
       for(int i = 0; i < (length = chars.length); i++) {
           switch(i % 5) {
               case 0x00:
                 key = 0x29;
                 break;
               case 0x01:
                 key = 0x1a;
                 break;
               case 0x02:
                 key = 0x6e;
                 break;
               case 0x03:
                 key = 0x15;
                 break;
               default:
                 key = 0x47;
                 break;
           }

           c = chars[i];
           c = (char) (c ^ key);
           chars[i] = c;
       }

       String str = new String(chars);
       // Interning makes equal entries share a single String instance.
       str = str.intern();
       table[0] = str;


        // Each following block repeats the same transformation for the next slot in the table.
        chars = "".toCharArray();

       for(int i = 0; i < (length = chars.length); i++) {

           switch(i % 5) {
               case 0x00:
                 key = 0x29;
                 break;
               case 0x01:
                 key = 0x1a;
                 break;
               case 0x02:
                 key = 0x6e;
                 break;
               case 0x03:
                 key = 0x15;
                 break;
               default:
                 key = 0x47;
                 break;
           }

           c = chars[i];
           c = (char) (c ^ key);
           chars[i] = c;
       }

       str = new String(chars);
       str = str.intern();
       table[1] = str;


        chars = "".toCharArray();

       for(int i = 0; i < (length = chars.length); i++) {
           switch(i % 5) {
               case 0x00:
                 key = 0x29;
                 break;
               case 0x01:
                 key = 0x1a;
                 break;
               case 0x02:
                 key = 0x6e;
                 break;
               case 0x03:
                 key = 0x15;
                 break;
               default:
                 key = 0x47;
                 break;
           }

           c = chars[i];
           c = (char) (c ^ key);
           chars[i] = c;
       }
       
       str = new String(chars);
       str = str.intern();
       table[2] = str;
        
        
        chars = "".toCharArray();

       for(int i = 0; i < (length = chars.length); i++) {
           switch(i % 5) {
               case 0x00:
                 key = 0x29;
                 break;
               case 0x01:
                 key = 0x1a;
                 break;
               case 0x02:
                 key = 0x6e;
                 break;
               case 0x03:
                 key = 0x15;
                 break;
               default:
                 key = 0x47;
                 break;
           }

           c = chars[i];
           c = (char) (c ^ key);
           chars[i] = c;
       }
       
       str = new String(chars);
       str = str.intern();
       table[3] = str;


        chars = "".toCharArray();

       for(int i = 0; i < (length = chars.length); i++) {
           switch(i % 5) {
               case 0x00:
                 key = 0x29;
                 break;
               case 0x01:
                 key = 0x1a;
                 break;
               case 0x02:
                 key = 0x6e;
                 break;
               case 0x03:
                 key = 0x15;
                 break;
               default:
                 key = 0x47;
                 break;
           }

           c = chars[i];
           c = (char) (c ^ key);
           chars[i] = c;
       }

       str = new String(chars);
       str = str.intern();
       table[4] = str;


        chars = "".toCharArray();

       for(int i = 0; i < (length = chars.length); i++) {
           switch(i % 5) {
               case 0x00:
                 key = 0x29;
                 break;
               case 0x01:
                 key = 0x1a;
                 break;
               case 0x02:
                 key = 0x6e;
                 break;
               case 0x03:
                 key = 0x15;
                 break;
               default:
                 key = 0x47;
                 break;
           }

           c = chars[i];
           c = (char) (c ^ key);
           chars[i] = c;
       }

       str = new String(chars);
       str = str.intern();
       table[5] = str;


        chars = "".toCharArray();

       for(int i = 0; i < (length = chars.length); i++) {
           switch(i % 5) {
               case 0x00:
                 key = 0x29;
                 break;
               case 0x01:
                 key = 0x1a;
                 break;
               case 0x02:
                 key = 0x6e;
                 break;
               case 0x03:
                 key = 0x15;
                 break;
               default:
                 key = 0x47;
                 break;
           }

           c = chars[i];
           c = (char) (c ^ key);
           chars[i] = c;
       }

       str = new String(chars);
       str = str.intern();
       table[6] = str;


        chars = "".toCharArray();

       for(int i = 0; i < (length = chars.length); i++) {
           switch(i % 5) {
               case 0x00:
                 key = 0x29;
                 break;
               case 0x01:
                 key = 0x1a;
                 break;
               case 0x02:
                 key = 0x6e;
                 break;
               case 0x03:
                 key = 0x15;
                 break;
               default:
                 key = 0x47;
                 break;
           }

           c = chars[i];
           c = (char) (c ^ key);
           chars[i] = c;
       }

       str = new String(chars);
       str = str.intern();
       table[7] = str;


        chars = "".toCharArray();

       for(int i = 0; i < (length = chars.length); i++) {
           switch(i % 5) {
               case 0x00:
                 key = 0x29;
                 break;
               case 0x01:
                 key = 0x1a;
                 break;
               case 0x02:
                 key = 0x6e;
                 break;
               case 0x03:
                 key = 0x15;
                 break;
               default:
                 key = 0x47;
                 break;
           }

           c = chars[i];
           c = (char) (c ^ key);
           chars[i] = c;
       }

       str = new String(chars);
       str = str.intern();
       table[8] = str;


        chars = "".toCharArray();

       for(int i = 0; i < (length = chars.length); i++) {
           switch(i % 5) {
               case 0x00:
                 key = 0x29;
                 break;
               case 0x01:
                 key = 0x1a;
                 break;
               case 0x02:
                 key = 0x6e;
                 break;
               case 0x03:
                 key = 0x15;
                 break;
               default:
                 key = 0x47;
                 break;
           }

           c = chars[i];
           c = (char) (c ^ key);
           chars[i] = c;
       }

       str = new String(chars);
       str = str.intern();
       table[9] = str;


        chars = "".toCharArray();

       for(int i = 0; i < (length = chars.length); i++) {
           switch(i % 5) {
               case 0x00:
                 key = 0x29;
                 break;
               case 0x01:
                 key = 0x1a;
                 break;
               case 0x02:
                 key = 0x6e;
                 break;
               case 0x03:
                 key = 0x15;
                 break;
               default:
                 key = 0x47;
                 break;
           }

           c = chars[i];
           c = (char) (c ^ key);
           chars[i] = c;
       }

       str = new String(chars);
       str = str.intern();
       table[10] = str;


        chars = "".toCharArray();

       for(int i = 0; i < (length = chars.length); i++) {
           switch(i % 5) {
               case 0x00:
                 key = 0x29;
                 break;
               case 0x01:
                 key = 0x1a;
                 break;
               case 0x02:
                 key = 0x6e;
                 break;
               case 0x03:
                 key = 0x15;
                 break;
               default:
                 key = 0x47;
                 break;
           }

           c = chars[i];
           c = (char) (c ^ key);
           chars[i] = c;
       }

       str = new String(chars);
       str = str.intern();
       table[11] = str;


        chars = "".toCharArray();

       for(int i = 0; i < (length = chars.length); i++) {
           switch(i % 5) {
               case 0x00:
                 key = 0x29;
                 break;
               case 0x01:
                 key = 0x1a;
                 break;
               case 0x02:
                 key = 0x6e;
                 break;
               case 0x03:
                 key = 0x15;
                 break;
               default:
                 key = 0x47;
                 break;
           }

           c = chars[i];
           c = (char) (c ^ key);
           chars[i] = c;
       }

       str = new String(chars);
       str = str.intern();
       table[12] = str;


        chars = "".toCharArray();

       for(int i = 0; i < (length = chars.length); i++) {
           switch(i % 5) {
               case 0x00:
                 key = 0x29;
                 break;
               case 0x01:
                 key = 0x1a;
                 break;
               case 0x02:
                 key = 0x6e;
                 break;
               case 0x03:
                 key = 0x15;
                 break;
               default:
                 key = 0x47;
                 break;
           }

           c = chars[i];
           c = (char) (c ^ key);
           chars[i] = c;
       }

       str = new String(chars);
       str = str.intern();
       table[13] = str;


        chars = "".toCharArray();

       for(int i = 0; i < (length = chars.length); i++) {
           switch(i % 5) {
               case 0x00:
                 key = 0x29;
                 break;
               case 0x01:
                 key = 0x1a;
                 break;
               case 0x02:
                 key = 0x6e;
                 break;
               case 0x03:
                 key = 0x15;
                 break;
               default:
                 key = 0x47;
                 break;
           }

           c = chars[i];
           c = (char) (c ^ key);
           chars[i] = c;
       }

       str = new String(chars);
       str = str.intern();
       table[14] = str;


        chars = "".toCharArray();

       for(int i = 0; i < (length = chars.length); i++) {
           switch(i % 5) {
               case 0x00:
                 key = 0x29;
                 break;
               case 0x01:
                 key = 0x1a;
                 break;
               case 0x02:
                 key = 0x6e;
                 break;
               case 0x03:
                 key = 0x15;
                 break;
               default:
                 key = 0x47;
                 break;
           }

           c = chars[i];
           c = (char) (c ^ key);
           chars[i] = c;
       }

       str = new String(chars);
       str = str.intern();
       table[15] = str;


        chars = "".toCharArray();

       for(int i = 0; i < (length = chars.length); i++) {
           switch(i % 5) {
               case 0x00:
                 key = 0x29;
                 break;
               case 0x01:
                 key = 0x1a;
                 break;
               case 0x02:
                 key = 0x6e;
                 break;
               case 0x03:
                 key = 0x15;
                 break;
               default:
                 key = 0x47;
                 break;
           }

           c = chars[i];
           c = (char) (c ^ key);
           chars[i] = c;
       }

       str = new String(chars);
       str = str.intern();
       table[16] = str;


        chars = "".toCharArray();

       for(int i = 0; i < (length = chars.length); i++) {
           switch(i % 5) {
               case 0x00:
                 key = 0x29;
                 break;
               case 0x01:
                 key = 0x1a;
                 break;
               case 0x02:
                 key = 0x6e;
                 break;
               case 0x03:
                 key = 0x15;
                 break;
               default:
                 key = 0x47;
                 break;
           }

           c = chars[i];
           c = (char) (c ^ key);
           chars[i] = c;
       }

       str = new String(chars);
       str = str.intern();
       table[17] = str;


        chars = "".toCharArray();

       for(int i = 0; i < (length = chars.length); i++) {
           switch(i % 5) {
               case 0x00:
                 key = 0x29;
                 break;
               case 0x01:
                 key = 0x1a;
                 break;
               case 0x02:
                 key = 0x6e;
                 break;
               case 0x03:
                 key = 0x15;
                 break;
               default:
                 key = 0x47;
                 break;
           }

           c = chars[i];
           c = (char) (c ^ key);
           chars[i] = c;
       }

       str = new String(chars);
       str = str.intern();
       table[18] = str;


        chars = "".toCharArray();

       for(int i = 0; i < (length = chars.length); i++) {
           switch(i % 5) {
               case 0x00:
                 key = 0x29;
                 break;
               case 0x01:
                 key = 0x1a;
                 break;
               case 0x02:
                 key = 0x6e;
                 break;
               case 0x03:
                 key = 0x15;
                 break;
               default:
                 key = 0x47;
                 break;
           }

           c = chars[i];
           c = (char) (c ^ key);
           chars[i] = c;
       }

       str = new String(chars);
       str = str.intern();
       table[19] = str;


        chars = "".toCharArray();

       for(int i = 0; i < (length = chars.length); i++) {
           switch(i % 5) {
               case 0x00:
                 key = 0x29;
                 break;
               case 0x01:
                 key = 0x1a;
                 break;
               case 0x02:
                 key = 0x6e;
                 break;
               case 0x03:
                 key = 0x15;
                 break;
               default:
                 key = 0x47;
                 break;
           }

           c = chars[i];
           c = (char) (c ^ key);
           chars[i] = c;
       }

       str = new String(chars);
       str = str.intern();
       table[20] = str;

       
       // The field is assigned only after all 21 slots are filled.
       strings = table;
    }
}
