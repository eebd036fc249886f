/*
 * Transfer event carrying one path and its source object. accept hands the event to a visitor, and
 * toString prints a constant built once at class load, followed by the path.
 */
package com.elrorio.inet.transfer;

public class NameEvent extends AbstractTransferEvent {

    private final static String strings = decode("");
    private String path;

    public NameEvent(Object aSource, String aPath) {
        super(aSource);
        this.path = aPath;
    }

    // XOR-decodes an obfuscated string constant
    private static String decode(String value) {
        char[] chars = value.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The key cycles by character index with period five, so characters 0 and 5 use the
            // same key; the result is interned.
            switch (i % 5) {
                case 0:
                    key = 62;
                    break;
                case 1:
                    key = 51;
                    break;
                case 2:
                    key = 57;
                    break;
                case 3:
                    key = 17;
                    break;
                default:
                    key = 12;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public String getPath() {
        return path;
    }

    @Override
    public void accept(EventVisitor visitor) {
        // A null visitor is ignored instead of raising an exception.
        if (visitor != null) {
            visitor.onEvent(this);
        }
    }

    public String toString() {
        return strings + path;
    }


}
