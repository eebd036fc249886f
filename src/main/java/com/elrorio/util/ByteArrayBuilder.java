/*
 * Accumulates bytes in a growable array where count marks how many leading bytes are in use and
 * the array length is the capacity. Operations that can lengthen the content call ensureCapacity
 * first, then copy bytes in with System.arraycopy and move count. Searches, copies and decoding
 * look only at the first count bytes, but getData and byteAt reach the whole backing array.
 */
package com.elrorio.util;

import static java.lang.System.arraycopy;

public class ByteArrayBuilder {

    // region Fields

    private byte[] data;

    /**
     * Number of bytes in use; bytes at or past this index are unused or stale.
     */
    private int count;

    // endregion

    // region Constructors

    public ByteArrayBuilder(int initalCapacity) {
        data = new byte[initalCapacity];
        count = 0;
    }

    // endregion

    // region #getData

    public byte[] getData() {
        return data;
    }

    // endregion

    // region #getCount

    public int getCount() {
        return count;
    }

    // endregion

    // region #getCapacity

    public int getCapacity() {
        return data.length;
    }

    // endregion

    // region #setCount

    public void setCount(int count) {
        if (data.length < count) {
            // ensureCapacity wants room beyond count, hence the difference: with capacity 10,
            // count 4 and setCount(16), it asks for 12 with 6 free, so the array grows to (10 + 6)
            // * 1.5 = 24. The bytes between the old and new count keep whatever they held.
            ensureCapacity(count - this.count);
        }
        this.count = count;
    }

    // endregion

    // region #getFreeSpace

    public int getFreeSpace() {
        return data.length - count;
    }

    // endregion

    // region #ensureCapacity

    public void ensureCapacity(int desiredCapacity) {
        // The test is strictly greater, so an exact fit still grows: capacity 10, count 8 and a
        // request of 2 give a new array of 15.
        if (getFreeSpace() > desiredCapacity) {
            return;
        }
        // grows to one and a half times the required size
        byte[] tmp = new byte[(int) ((data.length + (desiredCapacity - getFreeSpace())) * 1.5)];
        // Only the used prefix is copied into the new array.
        arraycopy(data, 0, tmp, 0, count);
        data = tmp;
    }

    // endregion

    // region #append

    public void append(byte b) {
        ensureCapacity(1);
        data[count] = b;
        count++;
    }

    public void append(byte[] data, int offset, int len) {
        ensureCapacity(len);
        arraycopy(data, offset, this.data, count, len);
        count += len;
    }

    public void append(byte[] data) {
        append(data, 0, data.length);
    }

    // endregion

    // region #insert

    public void insert(int pos, byte[] srcData, int srcOffset, int len) {
        int oldDataLen = count - pos;
        int oldPos = pos + len;
        // This reduces to len, since pos + (count - pos) + len - count cancels down to len.
        int newLen = pos + oldDataLen + len - count;
        ensureCapacity(newLen);
        // The tail moves right before the source fills the gap, and arraycopy handles the overlap:
        // inserting XY at 1 into ABCD shifts BCD to index 3, giving AXYBCD.
        arraycopy(data, pos, data, oldPos, oldDataLen);
        arraycopy(srcData, srcOffset, data, pos, len);
        count += len;
    }

    // endregion

    // region #byteAt

    public byte byteAt(int index) {
        return data[index];
    }

    // endregion

    // region #setByteAt

    public void setByteAt(byte b, int index) {
        // An index at or past count appends instead, so the byte lands at position count, not at
        // index.
        if (index < count) {
            data[index] = b;
        } else {
            append(b);
        }
    }

    // endregion

    // region #overwrite

    public void overwrite(byte[] newBytes, int offset, int len, int startIndex) {
        // Only the part reaching past count needs new room.
        int extraCapacity = len - (count - startIndex);
        if (extraCapacity > 0) {
            ensureCapacity(extraCapacity);
        }
        arraycopy(newBytes, offset, data, startIndex, len);
        // Count is set to the end of the written span, so anything after it is cut off: ABCDEF
        // overwritten with XY at 1 becomes AXY.
        count = startIndex + len;
    }

    // endregion

    // region #startsWith

    public boolean startsWith(byte[] test) {
        if (getCount() < test.length) {
            return false;
        }
        for (int i = 0; i < test.length; i++) {
            if (test[i] != byteAt(i)) {
                return false;
            }
        }
        return true;
    }

    // endregion

    // region #endsWith

    public boolean endsWith(byte[] test) {
        if (getCount() < test.length) {
            return false;
        }
        for (int i = 0, j = getCount() - test.length; i < test.length; i++, j++) {
            if (test[i] != byteAt(j)) {
                return false;
            }
        }
        return true;
    }

    // endregion

    // region #indexOf

    public int indexOf(byte b) {
        for (int i = 0; i < count; i++) {
            if (b == data[i]) {
                return i;
            }
        }
        return -1;
    }

    // endregion

    // region #lastIndexOf

    public int lastIndexOf(byte b) {
        for (int i = count - 1; i >= 0; i--) {
            if (b == data[i]) {
                return i;
            }
        }
        return -1;
    }

    // endregion

    // region #setCountUnchecked

    public void setCountUnchecked(int count) {
        this.count = count;
    }

    // endregion

    // region #removeRange

    public void removeRange(int start, int end) {
        // Bytes from end onward slide down to start, and count shrinks by end - start. The bytes
        // past the new count keep their old values.
        arraycopy(data, end, data, start, count - end);
        count -= end - start;
    }

    // endregion

    // region #reverse

    public void reverse() {
        for (int i = 0, j = count - 1; i < j; i++, j--) {
            byte tmp = data[i];
            data[i] = data[j];
            data[j] = tmp;
        }
    }

    // endregion

    // region #clear

    public void clear() {
        // Only count resets; the array and its capacity are kept.
        count = 0;
    }

    // endregion

    // region #copyRange

    public byte[] copyRange(int start, int len) {
        byte[] copy = new byte[len];
        arraycopy(data, start, copy, 0, copy.length);
        return copy;
    }

    // endregion

    // region #toByteArray

    public byte[] toByteArray() {
        return copyRange(0, count);
    }

    // endregion

    // region #decodeRange

    public String decodeRange(int start, int len, String charEncoding) {
        return StringCodec.decode(data, start, len, charEncoding);
    }

    // endregion

    // region #decodeFrom

    public String decodeFrom(int start, String charEncoding) {
        return decodeRange(start, getCount() - start, charEncoding);
    }

    // endregion

    // region #decode

    public String decode(String charEncoding) {
        return decodeRange(0, getCount(), charEncoding);
    }

    // endregion
}
