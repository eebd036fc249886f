/*
 * Transfer event recording an old path and a new path for a source object. Both constant parts of
 * its text are built once at class load, and accept dispatches the event to a visitor.
 */
package com.elrorio.inet.transfer;

public class PathEvent extends AbstractTransferEvent {

    private final static String[] strings = new String[]{decode(""), decode("")};
    private String oldPath;
    private String newPath;

    public PathEvent(Object source, String oldPath, String newPath) {
        super(source);
        this.oldPath = oldPath;
        this.newPath = newPath;
    }

    // XOR-decodes an obfuscated string constant
    private static String decode(String value) {
        char[] chars = value.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // This uses the same five-key cycle as the other events but with different key values,
            // so the helpers cannot be swapped for one another.
            switch (i % 5) {
                case 0:
                    key = 20;
                    break;
                case 1:
                    key = 55;
                    break;
                case 2:
                    key = 42;
                    break;
                case 3:
                    key = 92;
                    break;
                default:
                    key = 126;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public String getNewPath() {
        return newPath;
    }

    @Override
    public void accept(EventVisitor visitor) {
        // A null visitor is ignored.
        if (visitor != null) {
            visitor.onEvent(this);
        }
    }

    public String getOldPath() {
        return oldPath;
    }

    public String toString() {
        // The text is first constant, old path, second constant, new path; a null path prints as
        // null through string concatenation.
        return strings[0] + oldPath + strings[1] + newPath;
    }

}
