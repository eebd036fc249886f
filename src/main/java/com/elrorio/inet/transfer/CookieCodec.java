/*
 * Converts between a ParsedEntry and a one-line text form: key=value pairs, each ended by ';',
 * then one space and the entry name. format writes the known fields in a fixed order, then extra
 * attributes. parse splits at the first space, sends each pair to a setter by case-insensitive key
 * match, and stores unknown keys as attributes. Dates use two UTC SimpleDateFormat patterns, the
 * type uses CookieOption presets or key=value, and permissions use one letter per flag. There is
 * no instance state; keys, patterns and messages are static, set once in the static initializer.
 */
package com.elrorio.inet.transfer;

import com.elrorio.util.ArgChecks;
import com.elrorio.util.TextUtil;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

public final class CookieCodec {

    /**
     * These are the pair keys that format writes and parse matches without regard to case. Their
     * text is assigned in the static initializer.
     */
    private static final String SIZE_KEY;
    private static final String MODIFIED_KEY;
    private static final String CREATED_KEY;
    private static final String TYPE_KEY;
    private static final String LINK_TARGET_KEY;
    private static final String PERMISSIONS_KEY;
    private static final String OWNER_KEY;
    private static final String GROUP_KEY;
    private static final String RAW_LINE_KEY;
    /**
     * Each letter stands for one permission bit. encodeFlags emits them in this order, and
     * decodeFlags accepts the same letters in any order.
     */
    private static final char FLAG_A = 'a';
    private static final char FLAG_C = 'c';
    private static final char FLAG_D = 'd';
    private static final char FLAG_E = 'e';
    private static final char FLAG_F = 'f';
    private static final char FLAG_L = 'l';
    private static final char FLAG_M = 'm';
    private static final char FLAG_P = 'p';
    private static final char FLAG_R = 'r';
    private static final char FLAG_W = 'w';
    private static final char SPACE_CHAR = ' ';
    private static final char EQUALS_CHAR = '=';
    private static final String EMPTY = "";
    /**
     * These are SimpleDateFormat patterns. The seconds form is fourteen digits, and the millis
     * form adds a dot and three digits.
     */
    private static final String SECONDS_DATE_FORMAT;
    private static final String MILLIS_DATE_FORMAT;
    /**
     * Index 0 is used for a malformed pair, date or option, and index 1 for a line with no space
     * before the name.
     */
    private static final String[] MESSAGES;
    // MLSD times are UTC (RFC 3659)
    private static final TimeZone UTC = TimeZone.getTimeZone("UTC");

    /**
     * Each field is written only when it is non-null, always in the same order. For example, an
     * entry with only size 10 and name my file gives size=10; my file.
     */
    public String format(ParsedEntry entry) {
        ArgChecks.checkNotNull(entry);

        StringBuffer b = new StringBuffer();
        if (entry.getSize() != null)
            appendPair(SIZE_KEY, entry.getSize().toString(), b);

        if (entry.getModifiedDate() != null)
            appendPair(MODIFIED_KEY, formatDate(entry.getModifiedDate()), b);

        if (entry.getCreatedDate() != null)
            appendPair(CREATED_KEY, formatDate(entry.getCreatedDate()), b);

        if (entry.getType() != null) {
            CookieOption option = entry.getType();
            // A type whose key has length zero is written as its bare value; otherwise it is
            // written as key=value. That text becomes the type pair's value, so a line may hold
            // type=k=v, which parseOption splits again at the first '='.
            String prefix = option.getKey().length() > 0 ? (option.getKey() + EQUALS_CHAR) : EMPTY;
            String label = prefix + option.getValue();
            appendPair(TYPE_KEY, label, b);
        }
        if (entry.getLinkTarget() != null)
            appendPair(LINK_TARGET_KEY, entry.getLinkTarget(), b);
        if (entry.getPermissions() != null) {
            Permissions p = entry.getPermissions();
            // Permissions become a letter string; for example, owner read plus other execute gives
            // ar.
            appendPair(PERMISSIONS_KEY, encodeFlags(p), b);
        }
        if (entry.getOwner() != null)
            appendPair(OWNER_KEY, entry.getOwner(), b);
        if (entry.getGroup() != null)
            appendPair(GROUP_KEY, entry.getGroup(), b);
        if (entry.getRawLine() != null)
            appendPair(RAW_LINE_KEY, entry.getRawLine(), b);
        // Attributes come after the fixed keys, in the map's own iteration order.
        appendMap(entry.getAttributes(), b);

        // The name is appended as given after one space. parse takes back everything after the
        // first space as the name.
        b.append(SPACE_CHAR).append(entry.getName());

        return b.toString();
    }

    private void appendPair(String key, String value, StringBuffer b) {
        // Every pair ends with ';', including the last, so the name always follows ';' and a
        // space.
        b.append(key).append(EQUALS_CHAR).append(value).append(';');
    }

    /**
     * The raw map must hold String keys and values, because each one is cast. Entries whose value
     * is null are left out, so they never reach the output.
     */
    private void appendMap(Map map, StringBuffer b) {

        Set keys = map.keySet();
        for (Iterator i = keys.iterator(); i.hasNext();) {
            String key = (String) i.next();
            String value = ((String) map.get(key));
            if (value != null)
                appendPair(key, value, b);
        }
    }

    /**
     * For example, size=10; my file has its first space at index 8, giving the pair text size=10;
     * and the name my file. Spaces inside the name survive because only the first space splits the
     * line.
     */
    public ParsedEntry parse(String line) {
        ArgChecks.checkNotNull(line);

        // key=value pairs come before the first space, the entry name after it
        int split = line.indexOf(32);
        // split must be above 0. A line with no space gives -1 and one starting with a space gives
        // 0; both fail this check with MESSAGES[1].
        ArgChecks.checkGreater(split, 0L, MESSAGES[1]);
        String firstPart = line.substring(0, split);
        String secondPart = line.substring(split + 1);
        // The entry is created with its name before any pair is read, so the loop below only fills
        // optional fields.
        ParsedEntry entry = new ParsedEntry(secondPart);

        // TextUtil.split cuts the pair text at ';'. The do-while then walks the parts in order and
        // leaves through the explicit break once i reaches parts.length.
        String[] parts = TextUtil.split(firstPart, ";", false);

        int i = 0;
        do {
            if (i >= parts.length)
                break;

            String part = parts[i];
            int end = part.indexOf(EQUALS_CHAR);
            // A part without '=' fails with MESSAGES[0]. The key is everything before the first
            // '=', so a value may itself contain '='.
            ArgChecks.checkNotLess(end, 0L, MESSAGES[0]);
            String key = part.substring(0, end);
            String value = part.substring(end + 1);

            // Keys match without regard to case, so SIZE=10 sets the size too. new Long throws
            // NumberFormatException for a non-numeric size. Permission letters are lower-cased
            // before decoding, so upper-case letters count too.
            if (SIZE_KEY.equalsIgnoreCase(key))
                entry.setSize(new Long(value));
            else if (MODIFIED_KEY.equalsIgnoreCase(key))
                entry.setModifiedDate(parseDate(value));
            else if (CREATED_KEY.equalsIgnoreCase(key))
                entry.setCreatedDate(parseDate(value));
            else if (TYPE_KEY.equalsIgnoreCase(key))
                entry.setType(parseOption(value));
            else if (LINK_TARGET_KEY.equalsIgnoreCase(key))
                entry.setLinkTarget(value);
            else if (PERMISSIONS_KEY.equalsIgnoreCase(key))
                entry.setPermissions(decodeFlags(value.toLowerCase()));
            else if (OWNER_KEY.equalsIgnoreCase(key))
                entry.setOwner(value);
            else if (GROUP_KEY.equalsIgnoreCase(key))
                entry.setGroup(value);
            else if (RAW_LINE_KEY.equalsIgnoreCase(key))
                entry.setRawLine(value);
            else
                entry.putAttribute(key, value);
            i++;
        } while (true);

        return entry;
    }

    // whole seconds use the shorter pattern, anything else keeps the milliseconds
    private String formatDate(Date date) {
        // For example, getTime() of 1500 leaves 500 after % 1000 and selects the millis pattern,
        // while 2000 leaves 0 and selects the seconds pattern.
        DateFormat f = new SimpleDateFormat((date.getTime() % 1000L) != 0L ? MILLIS_DATE_FORMAT
            : SECONDS_DATE_FORMAT);
        // The zone is set on each new formatter, because SimpleDateFormat otherwise uses the JVM
        // default zone.
        f.setTimeZone(UTC);
        return f.format(date);
    }

    /**
     * The millis pattern is tried first and the seconds pattern only after a ParseException, so
     * both forms written by formatDate parse back. If neither matches, an IllegalArgumentException
     * with MESSAGES[0] is thrown. A fresh SimpleDateFormat is built on each call because its
     * instances hold mutable parse state.
     */
    private Date parseDate(String value) {
        Date date;
        try {
            SimpleDateFormat f = new SimpleDateFormat(MILLIS_DATE_FORMAT);
            f.setTimeZone(UTC);
            date = f.parse(value);
        }
        catch (ParseException e) {
            try {
                SimpleDateFormat f1 = new SimpleDateFormat(SECONDS_DATE_FORMAT);
                f1.setTimeZone(UTC);
                date = f1.parse(value);
            }
            catch (ParseException e1) {
                throw new IllegalArgumentException(MESSAGES[0]);
            }
        }
        return date;
    }

    private CookieOption parseOption(String value) {
        // Each preset's value is compared without regard to case, and a match returns the shared
        // preset instance rather than a new object.
        boolean flag = CookieOption.PRESET_FIRST.getValue().equalsIgnoreCase(value);
        if (flag)
            return CookieOption.PRESET_FIRST;
        flag = CookieOption.PRESET_SECOND.getValue().equalsIgnoreCase(value);
        if (flag)
            return CookieOption.PRESET_SECOND;
        flag = CookieOption.PRESET_THIRD.getValue().equalsIgnoreCase(value);
        if (flag)
            return CookieOption.PRESET_THIRD;
        flag = CookieOption.PRESET_FOURTH.getValue().equalsIgnoreCase(value);
        if (flag)
            return CookieOption.PRESET_FOURTH;
        // Any other text must contain '='. For example, x=y becomes a new CookieOption with key x
        // and value y, while text with no '=' fails with MESSAGES[0].
        int split = value.indexOf(EQUALS_CHAR);
        ArgChecks.checkNotLess(split, 0L, MESSAGES[0]);
        String key = value.substring(0, split);
        String v = value.substring(split + 1);
        return new CookieOption(key, v);
    }

    /**
     * The ten flags are read in a fixed order, so no letter repeats and set letters always appear
     * in the order a c d e f l m p r w.
     */
    private String encodeFlags(Permissions p) {
        StringBuffer b = new StringBuffer();
        boolean flag = p.getOwnerRead();
        if (flag)
            b.append(FLAG_A);
        if (p.getOwnerWrite())
            b.append(FLAG_C);
        if (p.getOwnerExecute())
            b.append(FLAG_D);
        if (p.getGroupRead())
            b.append(FLAG_E);
        if (p.getGroupWrite())
            b.append(FLAG_F);
        if (p.getGroupExecute())
            b.append(FLAG_L);
        if (p.getOtherRead())
            b.append(FLAG_M);
        if (p.getOtherWrite())
            b.append(FLAG_P);
        if (p.getOtherExecute())
            b.append(FLAG_R);
        if (p.getSticky())
            b.append(FLAG_W);
        return b.toString();
    }

    /**
     * Each character is tested against every letter. Unknown characters are skipped and repeats
     * set the same flag again, so adr and rda both give owner read, owner execute and other
     * execute.
     */
    private Permissions decodeFlags(String flags) {
        Permissions p = new Permissions();
        int i = 0;
        for (int length = flags.length(); i < length; i++) {
            char c = flags.charAt(i);
            if ('a' == c)
                p.setOwnerRead(true);
            if ('c' == c)
                p.setOwnerWrite(true);
            if ('d' == c)
                p.setOwnerExecute(true);
            if ('e' == c)
                p.setGroupRead(true);
            if ('f' == c)
                p.setGroupWrite(true);
            if ('l' == c)
                p.setGroupExecute(true);
            if ('m' == c)
                p.setOtherRead(true);
            if ('p' == c)
                p.setOtherWrite(true);
            if ('r' == c)
                p.setOtherExecute(true);
            if ('w' == c)
                p.setSticky(true);
        }

        return p;
    }

    static {
        // Each string is built by XOR-ing its characters with a key chosen by position, cycling
        // 91, 33, 122, 36 and 28, and is then interned. LINK_TARGET_KEY, RAW_LINE_KEY and both
        // MESSAGES entries take these results; the other keys and both date patterns are assigned
        // from literals.
        String[] a = new String[2];
        char[] work = "".toCharArray();
        int j;
        String str2;
        int i = (j = work.length);
        for (int k = 0; i > k; k++) {
            char c = work[k];
            switch (k % 5) {
            case 0:
                j = 91;
                break;

            case 1:
                j = 33;
                break;

            case 2:
                j = 122;
                break;

            case 3:
                j = 36;
                break;

            default:
                j = 28;
                break;
            }
            work[k] = (char) (c ^ j);
        }

        str2 = (new String(work)).intern();
        LINK_TARGET_KEY = str2;
        work = "".toCharArray();
        i = (j = work.length);
        for (int k = 0; i > k; k++) {
            char c = work[k];
            switch (k % 5) {
            case 0:
                j = 91;
                break;

            case 1:
                j = 33;
                break;

            case 2:
                j = 122;
                break;

            case 3:
                j = 36;
                break;

            default:
                j = 28;
                break;
            }
            work[k] = (char) (c ^ j);
        }

        str2 = (new String(work)).intern();
        CREATED_KEY = "create";
        work = "".toCharArray();
        i = (j = work.length);
        for (int k = 0; i > k; k++) {
            char c = work[k];
            switch (k % 5) {
            case 0:
                j = 91;
                break;

            case 1:
                j = 33;
                break;

            case 2:
                j = 122;
                break;

            case 3:
                j = 36;
                break;

            default:
                j = 28;
                break;
            }
            work[k] = (char) (c ^ j);
        }

        str2 = (new String(work)).intern();
        OWNER_KEY = "UNIX.owner";
        work = "".toCharArray();
        i = (j = work.length);
        for (int k = 0; i > k; k++) {
            char c = work[k];
            switch (k % 5) {
            case 0:
                j = 91;
                break;

            case 1:
                j = 33;
                break;

            case 2:
                j = 122;
                break;

            case 3:
                j = 36;
                break;

            default:
                j = 28;
                break;
            }
            work[k] = (char) (c ^ j);
        }

        str2 = (new String(work)).intern();
        RAW_LINE_KEY = str2;
        work = "".toCharArray();
        i = (j = work.length);
        for (int k = 0; i > k; k++) {
            char c = work[k];
            switch (k % 5) {
            case 0:
                j = 91;
                break;

            case 1:
                j = 33;
                break;

            case 2:
                j = 122;
                break;

            case 3:
                j = 36;
                break;

            default:
                j = 28;
                break;
            }
            work[k] = (char) (c ^ j);
        }

        str2 = (new String(work)).intern();
        MILLIS_DATE_FORMAT = "yyyyMMddHHmmss.SSS";
        work = "".toCharArray();
        i = (j = work.length);
        for (int k = 0; i > k; k++) {
            char c = work[k];
            switch (k % 5) {
            case 0:
                j = 91;
                break;

            case 1:
                j = 33;
                break;

            case 2:
                j = 122;
                break;

            case 3:
                j = 36;
                break;

            default:
                j = 28;
                break;
            }
            work[k] = (char) (c ^ j);
        }

        str2 = (new String(work)).intern();
        TYPE_KEY = "type";
        work = "".toCharArray();
        i = (j = work.length);
        for (int k = 0; i > k; k++) {
            char c = work[k];
            switch (k % 5) {
            case 0:
                j = 91;
                break;

            case 1:
                j = 33;
                break;

            case 2:
                j = 122;
                break;

            case 3:
                j = 36;
                break;

            default:
                j = 28;
                break;
            }
            work[k] = (char) (c ^ j);
        }

        str2 = (new String(work)).intern();
        SECONDS_DATE_FORMAT = "yyyyMMddHHmmss";
        work = "".toCharArray();
        i = (j = work.length);
        for (int k = 0; i > k; k++) {
            char c = work[k];
            switch (k % 5) {
            case 0:
                j = 91;
                break;

            case 1:
                j = 33;
                break;

            case 2:
                j = 122;
                break;

            case 3:
                j = 36;
                break;

            default:
                j = 28;
                break;
            }
            work[k] = (char) (c ^ j);
        }

        str2 = (new String(work)).intern();
        SIZE_KEY = "size";
        work = "".toCharArray();
        i = (j = work.length);
        for (int k = 0; i > k; k++) {
            char c = work[k];
            switch (k % 5) {
            case 0:
                j = 91;
                break;

            case 1:
                j = 33;
                break;

            case 2:
                j = 122;
                break;

            case 3:
                j = 36;
                break;

            default:
                j = 28;
                break;
            }
            work[k] = (char) (c ^ j);
        }

        str2 = (new String(work)).intern();
        GROUP_KEY = "UNIX.group";
        work = "".toCharArray();
        i = (j = work.length);
        for (int k = 0; i > k; k++) {
            char c = work[k];
            switch (k % 5) {
            case 0:
                j = 91;
                break;

            case 1:
                j = 33;
                break;

            case 2:
                j = 122;
                break;

            case 3:
                j = 36;
                break;

            default:
                j = 28;
                break;
            }
            work[k] = (char) (c ^ j);
        }

        str2 = (new String(work)).intern();
        PERMISSIONS_KEY = "perm";
        work = "".toCharArray();
        i = (j = work.length);
        for (int k = 0; i > k; k++) {
            char c = work[k];
            switch (k % 5) {
            case 0:
                j = 91;
                break;

            case 1:
                j = 33;
                break;

            case 2:
                j = 122;
                break;

            case 3:
                j = 36;
                break;

            default:
                j = 28;
                break;
            }
            work[k] = (char) (c ^ j);
        }

        str2 = (new String(work)).intern();
        MODIFIED_KEY = "modify";
        work = "".toCharArray();
        i = (j = work.length);
        for (int k = 0; i > k; k++) {
            char c = work[k];
            switch (k % 5) {
            case 0:
                j = 91;
                break;

            case 1:
                j = 33;
                break;

            case 2:
                j = 122;
                break;

            case 3:
                j = 36;
                break;

            default:
                j = 28;
                break;
            }
            work[k] = (char) (c ^ j);
        }

        str2 = (new String(work)).intern();
        a[0] = str2;
        work = "".toCharArray();
        i = (j = work.length);
        for (int k = 0; i > k; k++) {
            char c = work[k];
            switch (k % 5) {
            case 0:
                j = 91;
                break;

            case 1:
                j = 33;
                break;

            case 2:
                j = 122;
                break;

            case 3:
                j = 36;
                break;

            default:
                j = 28;
                break;
            }
            work[k] = (char) (c ^ j);
        }

        str2 = (new String(work)).intern();
        a[1] = str2;
        MESSAGES = a;
    }
}
