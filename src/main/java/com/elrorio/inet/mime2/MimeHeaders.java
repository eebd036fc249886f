/*
 * Holds one MIME header line as a name, a value and, for Content-Type and Content-Disposition, a
 * list of semicolon-separated parameter fields. When built from strings, the value is encoded by
 * header kind: address lists encode only each personal name, three structured headers stay
 * verbatim, and any other value is encoded whole. When built from bytes, the raw header is
 * unfolded, split at the first colon and, for parameterised headers, tokenised on ';' into
 * HeaderField entries keyed by case-insensitive name. getValue decodes encoded words when read,
 * and toString rebuilds the "name: value; field" line and folds it at 75 characters unless folding
 * is off.
 */
package com.elrorio.inet.mime2;

import com.elrorio.inet.mime.TokenElement;
import com.elrorio.inet.mime.Tokenizer;
import com.elrorio.util.ByteBuilder;
import com.elrorio.util.ByteTokenizer;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

public class MimeHeaders implements HeaderHolder, Serializable {
    /**
     * Parameter delimiter used by parse to split a Content-Type or Content-Disposition value from
     * its fields.
     */
    private static final byte[] separators = {';'};
    protected String name;
    protected String value;
    /**
     * Each constructor chains to the three-argument one, which assigns a new Vector, so this is
     * non-null after construction.
     */
    private Vector fields = null;
    /**
     * When false, wrapLines returns toString output as one unbroken line.
     */
    private boolean folding = true;
    /**
     * Indexed constant table; entries 0 and 1 are both CRLF, entries 2 and 16 the ISO-8859-1
     * charset name.
     */
    private static final String[] STRINGS;

    static {
        String[] encoded = {
            "\r\n", "\r\n", "ISO-8859-1", "Content-Type", ", ", "From", " <", "To", "Content-Disposition", "Cc", "Content-Transfer-Encoding",
            "Bcc", "content-type", "content-disposition", "=?", "unsupported header charset", "ISO-8859-1", "malformed header: ",
            "unsupported charset: ", ": ", "; "
        };
        STRINGS = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            STRINGS[i] = encoded[i];
        }
    }

    // Decodes an entry of the XOR-obfuscated string table.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The key cycles through five values by position, so character i is XORed with the key
            // for i mod 5; applying the same XOR twice restores the input.
            switch (i % 5) {
                case 0:
                    key = 22;
                    break;
                case 1:
                    key = 9;
                    break;
                case 2:
                    key = 104;
                    break;
                case 3:
                    key = 78;
                    break;
                default:
                    key = 18;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning returns the canonical String instance, so equal results share one object.
        return new String(chars).intern();
    }

    public MimeHeaders() throws MimeException {
        // An empty name matches none of the special headers, so the empty value goes through the
        // general encode path.
        this("", "", STRINGS[2]);
    }

    public MimeHeaders(String name, String value) throws MimeException {
        this(name, value, STRINGS[2]);
    }

    public MimeHeaders(String name, String value, String charset) throws MimeException {
        this.name = name;
        this.value = value;
        this.fields = new Vector();
        try {
            this.value = this.encodeValue(name, value, charset);
        } catch (UnsupportedEncodingException unsupportedEncodingException) {
            // The checked encoding exception is rethrown as a MimeException that names the
            // rejected charset.
            throw new MimeException(STRINGS[18] + charset);
        }
    }

    public MimeHeaders(byte[] bytes) throws MimeException {
        // this() leaves an empty name and value that parseBytes then overwrites with the parsed
        // header.
        this();
        this.parseBytes(bytes);
    }

    private String encodeValue(String name, String value, String charset) throws UnsupportedEncodingException {
        // Content-Disposition, Content-Transfer-Encoding and Content-Type values are stored as
        // given, with names compared case-insensitively.
        if (name.equalsIgnoreCase(STRINGS[8])
                || name.equalsIgnoreCase(STRINGS[10])
                || name.equalsIgnoreCase(STRINGS[3])) {
            return value;
        }
        if (!name.equalsIgnoreCase(STRINGS[9])
                && !name.equalsIgnoreCase(STRINGS[11])
                && !name.equalsIgnoreCase(STRINGS[5])
                && !name.equalsIgnoreCase(STRINGS[7])) {
            // The offset is the length of the "Name: " prefix, so for "Subject" the encoder is
            // given 9.
            return this.encode(value, charset, name.length() + 2);
        }
        // Address-list headers: encode only the personal part of each entry
        Enumeration enumeration = new Tokenizer(value).getElements();
        StringBuffer stringBuffer = new StringBuffer();
        int count = 0;
        while (enumeration.hasMoreElements()) {
            count++;
            TokenElement tokenElement = (TokenElement) enumeration.nextElement();
            String personal = tokenElement.getPersonal();
            String address = tokenElement.getAddress();
            // A ", " goes before every entry except the first, so the entries come out
            // comma-separated.
            if (count != 1) {
                stringBuffer.append(STRINGS[4]);
            }
            if (personal == null || personal.trim().length() == 0) {
                stringBuffer.append(address);
            } else {
                StringBuffer entry = new StringBuffer();
                String trimmedPersonal = personal.trim();
                String trimmedAddress = address.trim();
                // Surrounding quotes stay outside the encoded text: a personal of "Ann" with
                // address a@x becomes a quote, the encoded Ann, a quote, then " <a@x>".
                if (trimmedPersonal.startsWith("\"") && trimmedPersonal.endsWith("\"")) {
                    entry.append("\"");
                    entry.append(this.encode(trimmedPersonal.substring(1, trimmedPersonal.length() - 1), charset, 0));
                    entry.append("\"");
                } else {
                    entry.append(this.encode(trimmedPersonal, charset, 0));
                }
                entry.append(STRINGS[6] + trimmedAddress + ">");
                stringBuffer.append(entry.toString());
            }
        }
        return stringBuffer.toString();
    }

    private String encode(String text, String charset, int offset) throws UnsupportedEncodingException {
        if (text == null) {
            text = "";
        }
        // A null text is encoded as the empty string rather than passed on.
        return EncodedWordCodec.encodeLimited(text, charset, offset);
    }

    protected void parseBytes(byte[] bytes) throws MimeException {
        ByteBuilder byteBuilder = new ByteBuilder(bytes);
        this.parse(byteBuilder);
    }

    protected void parse(ByteBuilder byteBuilder) throws MimeException {
        // Continuation lines are joined before the colon is searched for, so a folded value is
        // parsed as one line.
        ByteBuilder unfolded = new ByteBuilder(this.unfold(byteBuilder.toString()).getBytes());
        try {
            // Byte 58 is ':'; only the first colon splits, so any later colon stays in the value.
            int colon = unfolded.indexOf((byte) 58);
            ByteBuilder namePart = unfolded.slice(0, colon);
            ByteBuilder valuePart = unfolded.sliceFrom(colon + 1);
            // Exactly one space after the colon is dropped; further leading whitespace stays in
            // the value.
            if (valuePart.startsWith2(" ", STRINGS[16])) {
                valuePart = valuePart.sliceFrom(1);
            }
            this.name = namePart.asString(STRINGS[16]);
            // These names are matched by prefix, unlike getValue, which compares them for
            // equality.
            if (!this.name.toLowerCase().startsWith(STRINGS[13])
                    && !this.name.toLowerCase().startsWith(STRINGS[12])) {
                this.value = valuePart.asString(STRINGS[16]);
                return;
            }
            // Headers with parameters: first token is the value, the rest are fields
            ByteTokenizer tokenizer = new ByteTokenizer(valuePart, separators);
            this.value = tokenizer.nextToken().asString(STRINGS[16]);
            while (tokenizer.hasMoreElements()) {
                ByteBuilder token = tokenizer.nextToken();
                // A blank token, such as after a trailing ';', ends parsing of the parameters.
                if (token.toString().trim().length() == 0) {
                    break;
                }
                HeaderField headerField = new HeaderField();
                headerField.parse(token);
                this.putField(headerField);
            }
        } catch (UnsupportedEncodingException unsupportedEncodingException) {
            throw new MimeException(STRINGS[15]);
        } catch (Exception exception) {
            // Any other failure while slicing or parsing a field is wrapped with its cause as a
            // malformed header.
            throw new MimeException(STRINGS[17] + exception, exception);
        }
    }

    public String getName() {
        return this.name;
    }

    public String getQuotedValue() {
        String string = this.getValue();
        // Removal of the '"' characters is left to MimeMessage.stripChar.
        return MimeMessage.stripChar(string, '\"');
    }

    public String getValue() {
        // Parameterised header values are returned raw; other values are decoded only if they
        // contain "=?".
        if (this.name.toLowerCase().equals(STRINGS[13]) || this.name.toLowerCase().equals(STRINGS[12])) {
            return this.value;
        }
        if (this.value.indexOf(STRINGS[14]) == -1) {
            return this.value;
        }
        return EncodedWordCodec.decodeWords(this.value);
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void putField(HeaderField headerField) {
        // The loop does not break, so if several entries share the name, index ends on the last
        // one; that entry is replaced in place, keeping its position.
        int index = -1;
        for (int i = 0; i < this.fields.size(); i++) {
            HeaderField existing = (HeaderField) this.fields.elementAt(i);
            if (existing.name.toLowerCase().equals(headerField.name.toLowerCase())) {
                index = i;
            }
        }
        if (index != -1) {
            this.fields.set(index, headerField);
        } else {
            this.fields.add(headerField);
        }
    }

    public void putField(String name, String value) throws MimeException {
        this.putField(new HeaderField(name, value));
    }

    /**
     * Vector throws ArrayIndexOutOfBoundsException for an index outside the current size.
     */
    public void removeField(int index) {
        this.fields.removeElementAt(index);
    }

    /**
     * Returns the first field whose name matches case-insensitively, or null if none does.
     */
    public HeaderField getField(String name) {
        for (int i = 0; i < this.fields.size(); i++) {
            HeaderField headerField = (HeaderField) this.fields.elementAt(i);
            if (headerField.name.toLowerCase().equals(name.toLowerCase())) {
                return headerField;
            }
        }
        return null;
    }

    public Enumeration fields() {
        // The enumeration walks the live Vector, so putField or removeField calls during iteration
        // change what it sees.
        return this.fields.elements();
    }

    @Override
    public String toString() {
        StringBuffer stringBuffer = new StringBuffer(this.name);
        stringBuffer.append(STRINGS[19]);
        stringBuffer.append(this.value);
        for (int i = 0; i < this.fields.size(); i++) {
            stringBuffer.append(STRINGS[20]);
            stringBuffer.append(((HeaderField) this.fields.elementAt(i)).toString());
        }
        // Produces "name: value; f1; f2" before folding.
        return this.wrapLines(stringBuffer.toString());
    }

    protected String wrapLines(String text) {
        if (!this.folding) {
            return text;
        }
        int maxLength = 75;
        if (text.length() > maxLength) {
            StringBuffer stringBuffer = new StringBuffer();
            int written = 0;
            // The head up to and including the first colon is never broken; with no colon, start
            // is 0 and the head is empty.
            int start = text.indexOf(":") + 1;
            String segment = text.substring(0, start);
            String rest = text.substring(start);
            stringBuffer.append(segment);
            while (true) {
                // rest begins with the space after the colon, so a result of 0 means no break
                // point beyond that leading space within 75 characters.
                int space = rest.lastIndexOf(" ", maxLength);
                if (space <= 0) {
                    // No space to break at: cut the rest into fixed-length pieces
                    try {
                        while (true) {
                            // The first piece is shortened by the head length: for a 7-character
                            // head, the first cut takes 68 characters.
                            int cut = written == 0 ? maxLength - segment.length() : maxLength;
                            segment = rest.substring(0, cut);
                            rest = rest.substring(cut);
                            if (written == 0) {
                                written++;
                                stringBuffer.append(segment);
                            } else {
                                stringBuffer.append(" " + segment);
                            }
                            // The last piece of 75 characters or fewer goes on its own
                            // continuation line, led by a space.
                            if (rest.length() <= maxLength) {
                                break;
                            }
                            stringBuffer.append(STRINGS[1]);
                        }
                        stringBuffer.append(STRINGS[0] + " " + rest);
                    } catch (IndexOutOfBoundsException indexOutOfBoundsException) {
                        // If a cut runs past the end, the remainder is written as is, followed by
                        // CRLF.
                        stringBuffer.append(rest + STRINGS[1]);
                    }
                    break;
                }
                segment = rest.substring(0, space);
                // rest keeps the space it was split at, so the next line written after CRLF starts
                // with whitespace, as a folded continuation must.
                rest = rest.substring(space);
                if (written == 0) {
                    written++;
                    stringBuffer.append(segment);
                } else {
                    stringBuffer.append(" " + segment);
                }
                if (rest.length() > maxLength) {
                    stringBuffer.append(STRINGS[1]);
                    continue;
                }
                stringBuffer.append(STRINGS[0] + rest);
                break;
            }
            return stringBuffer.toString();
        }
        return text;
    }

    protected String unfold(String text) {
        StringBuffer stringBuffer = new StringBuffer();
        // The delimiter set is CR and LF as separate characters, so either one splits and empty
        // lines are dropped: "Subject: a\r\n b" becomes "Subject: a b".
        StringTokenizer stringTokenizer = new StringTokenizer(text, STRINGS[1]);
        boolean first = true;
        while (stringTokenizer.hasMoreElements()) {
            // Trimming removes the folding whitespace; a single space is put back between lines.
            String line = ((String) stringTokenizer.nextElement()).trim();
            if (first) {
                stringBuffer.append(line);
            } else {
                stringBuffer.append(" " + line);
            }
            first = false;
        }
        return stringBuffer.toString();
    }

    public boolean isFolding() {
        return this.folding;
    }

    public void setFolding(boolean folding) {
        this.folding = folding;
    }

    /**
     * Returns false for a null name or one made only of whitespace.
     */
    public boolean hasName() {
        if (this.name == null) {
            return false;
        }
        return this.name.trim().length() > 0;
    }
}
