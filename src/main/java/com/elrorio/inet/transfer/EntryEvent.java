/*
 * An immutable event describing one entry by name, owner, group and an int size, with toString
 * filling a format string from those values. Unlike EntriesEvent and FileEvent, accept does
 * nothing, so visitors never receive this event.
 */
package com.elrorio.inet.transfer;

public class EntryEvent extends AbstractTransferEvent {

    public EntryEvent(Object source, String name, String owner, String group, int size) {
        super(source);
        this.name = name;
        this.owner = owner;
        this.group = group;
        this.size = size;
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

    /**
     * The int size is only widened to long, so values above Integer.MAX_VALUE cannot be held,
     * because the constructor already takes an int.
     */
    public long getSize() {
        return (long)size;
    }

    @Override
    public void accept(EventVisitor visitor) {
    }

    @Override
    public String toString() {
        // The arguments go to the format in the order name, owner, group, size, with size boxed as
        // an Integer.
        return String.format(format, new Object[] {
            name, owner, group, Integer.valueOf(size)
        });
    }

    // Reverses the XOR obfuscation applied to the string constants.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        // Each character is XORed with a key chosen by its index modulo 5, so the keys repeat
        // every five characters; for example, index 7 uses the case 2 key. The result is interned,
        // so equal outputs share one instance.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 82;
                    break;
                case 1:
                    key = 74;
                    break;
                case 2:
                    key = 61;
                    break;
                case 3:
                    key = 82;
                    break;
                default:
                    key = 21;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    private static final String format = decode("");
    private final String name;
    private final String owner;
    private final String group;
    private final int size;

}
