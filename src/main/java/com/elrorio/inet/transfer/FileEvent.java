/*
 * An immutable event for one file, holding name, owner, group, a long size and a long modification
 * time. accept passes the event to a non-null visitor's onEvent. toString interleaves the four
 * label strings with field values in a fixed order. group is stored and returned by getGroup but
 * is left out of that text.
 */
package com.elrorio.inet.transfer;

public class FileEvent extends AbstractTransferEvent {

    /**
     * The labels are built once, when the class loads. toString uses them in the index order 3, 0,
     * 2, 1, not in declaration order.
     */
    private static final String[] labels = new String[] {
            decode(""),
            decode(""),
            decode(""),
            decode("")
    };

    // Reverses the XOR obfuscation applied to the string constants.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        // Each character is XORed with one of five keys, chosen by its index modulo 5, so the keys
        // repeat every five characters. The result is interned.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 32;
                    break;
                case 1:
                    key = 61;
                    break;
                case 2:
                    key = 80;
                    break;
                case 3:
                    key = 89;
                    break;
                default:
                    key = 15;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Values are stored exactly as passed, with no null or range checks.
     */
    public FileEvent(Object source, String name, String owner, String group, long size, long modifiedTime) {
        super(source);
        this.name = name;
        this.owner = owner;
        this.group = group;
        this.size = size;
        this.modifiedTime = modifiedTime;
    }

    public String getName() {
        return name;
    }

    public String getOwner() {
        return owner;
    }

    public String getGroup() {
        return group;
    }

    public long getSize() {
        return size;
    }

    public long getModifiedTime() {
        return modifiedTime;
    }

    @Override
    public void accept(EventVisitor visitor) {
        if (visitor == null) {
            return;
        } else {
            visitor.onEvent(this);
            return;
        }
    }

    @Override
    public String toString() {
        // size and modifiedTime are appended as decimal text, and a null name or owner appears as
        // "null".
        return (new StringBuilder()).append(labels[3]).append(name).append(labels[0]).append(size).append(labels[2]).append(modifiedTime).append(labels[1]).append(owner).toString();
    }

    private final String name;
    private final String owner;
    private final String group;
    private final long size;
    private final long modifiedTime;
}
