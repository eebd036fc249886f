/*
 * Reads and writes a Properties object through a StreamSource, optionally passing the values of
 * selected keys through a StringCipher. write runs prepareForWrite and stores the result in the
 * standard Properties text format. read loads the stream and returns the result of prepareForRead.
 * With no cipher, both hooks return their argument unchanged. Otherwise they clone the properties,
 * filter the original's keys through a SetMembershipPredicate, and hand the clone to an encoding
 * or decoding visitor.
 */
package com.elrorio.stream;

import com.elrorio.collections.CollectionUtil;
import com.elrorio.collections.FilterIterator;
import com.elrorio.crypto.StringCipher;
import com.elrorio.util.ArgChecks;
import com.elrorio.util.CollectionUtils;
import com.elrorio.util.IoUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Properties;

public class PropertiesStore implements ReadWriteChannel<Properties> {

    protected final StreamSource source;
    /**
     * Key names given to the constructor, turned into a list by CollectionUtils.listOf.
     */
    protected final List<String> keys;
    /**
     * May be null; null makes both prepare hooks return their input as is.
     */
    protected final StringCipher transform;
    private static final String TO_STRING_PARTS[];

    public PropertiesStore(StreamSource source, StringCipher transform, String... keys) {
        ArgChecks.notNull(source);
        this.source = source;
        this.keys = CollectionUtils.listOf(keys);
        this.transform = transform;
    }

    /**
     * Passes null for the cipher and an empty varargs array for the keys.
     */
    public PropertiesStore(StreamSource source) { this(source, null); }

    public boolean writeAllowed() { return source.writeAllowed(); }

    public boolean readAllowed() { return source.readAllowed(); }

    public void write(Properties properties) throws IOException {
        properties = prepareForWrite(properties);
        OutputStream out = source.getOutputStream();
        // The stream is closed in the finally block whether or not store succeeds.
        try { properties.store(out, ""); }
        finally { IoUtils.closeQuietly(out); }
    }

    public Properties read() throws IOException {
        Properties properties = new Properties();
        InputStream in = source.getInputStream();
        try {
            // The loaded values pass through prepareForRead before the finally block closes the
            // input.
            properties.load(in);
            return prepareForRead(properties);
        } finally { IoUtils.closeQuietly(in); }
    }

    /**
     * Iteration runs over the original's keys while the visitor receives the copy, so the object
     * the caller passed in is not the one handed to the visitor.
     */
    protected Properties prepareForWrite(Properties properties) throws IOException {
        if(transform == null) return properties;
        Properties copy;
        // Clone failures are converted by IoUtils.asIOException so that callers only see
        // IOException.
        try { copy = (Properties) properties.clone(); } 
        catch(Exception e) { throw IoUtils.asIOException(e); }
        try {
            CollectionUtil.fill(
                FilterIterator.filter(properties.keySet().iterator(), new SetMembershipPredicate(this, null)),
                new PropertyEncodingVisitor(this, copy, null));
            return copy;
        } catch(Exception e) { throw IoUtils.asIOException(e); }
    }

    /**
     * Mirrors prepareForWrite, using the decoding visitor on a clone of the freshly loaded
     * properties.
     */
    protected Properties prepareForRead(Properties properties) throws IOException {
        if(transform == null) return properties;
        Properties copy;
        try { copy = (Properties) properties.clone(); }
        catch(Exception e) { throw IoUtils.asIOException(e); }
        try {
            CollectionUtil.fill(
                FilterIterator.filter(properties.keySet().iterator(), new SetMembershipPredicate(this, null)),
                new PropertyDecodingVisitor(this, copy, null));
            return copy;
        } catch(Exception e) { throw IoUtils.asIOException(e); }
    }

    public StreamSource getSource() { return source; }

    /**
     * Shows the source and the key list; fragment 1 comes before fragment 0.
     */
    public String toString() { return TO_STRING_PARTS[1] + source + TO_STRING_PARTS[0] + keys + ""; }

    static {
        // Builds two fragments, XOR-ing each character with a key that cycles every five
        // positions.
        String parts[] = new String[2];
        char text0[] = "".toCharArray();
        char decoded0[] = text0;
        int length0 = text0.length;
        for(int j = 0; length0 > j; j++) {
            char c = decoded0[j];
            char key0;
            switch(j % 5) {
            case 0: // '\0'
                key0 = '6';
                break;

            case 1: // '\001'
                key0 = '=';
                break;

            case 2: // '\002'
                key0 = 'b';
                break;

            case 3: // '\003'
                key0 = ')';
                break;

            default:
                key0 = '|';
                break;
            }
            decoded0[j] = (char)(c ^ key0);
        }

        parts[0] = (new String(decoded0)).intern();
        char text1[] = "".toCharArray();
        char decoded1[] = text1;
        int length1 = text1.length;
        for(int j = 0; length1 > j; j++) {
            char c = decoded1[j];
            char key1;
            switch(j % 5) {
            case 0: // '\0'
                key1 = '6';
                break;

            case 1: // '\001'
                key1 = '=';
                break;

            case 2: // '\002'
                key1 = 'b';
                break;

            case 3: // '\003'
                key1 = ')';
                break;

            default:
                key1 = '|';
                break;
            }
            decoded1[j] = (char)(c ^ key1);
        }

        parts[1] = (new String(decoded1)).intern();
        TO_STRING_PARTS = parts;
    }
}
