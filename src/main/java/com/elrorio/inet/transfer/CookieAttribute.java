/*
 * Carries a name, a value and a comment for a transfer event tied to a source object. accept hands
 * the event to an EventVisitor, and toString joins the three fields with the LABELS separators,
 * which the static initializer builds once when the class loads.
 */
package com.elrorio.inet.transfer;

public class CookieAttribute extends AbstractTransferEvent {

  private String name;
  private String value;
  private String comment;
  /**
   * These are the separators for toString: index 1 goes before the name, index 0 between name and
   * value, and index 2 between value and comment.
   */
  private static final String[] LABELS;

  static {
    // Each entry is built by XOR-ing every character with a key chosen by its position. The key
    // cycles through 99, 103, 68, 4 and 47, and the result is then interned.
    String[] a = new String[3];
    char[] work = "".toCharArray();
    int i;
    int j = i = work.length;
    for (int k = 0; j > k; k++) {
      char c = work[k];
      switch (k % 5) {
        case 0:
          i = 99;
          break;

        case 1:
          i = 103;
          break;

        case 2:
          i = 68;
          break;

        case 3:
          i = 4;
          break;

        default:
          i = 47;
          break;
      }
      work[k] = (char) (c ^ i);
    }

    String str2 = (new String(work)).intern();
    a[0] = str2;
    work = "".toCharArray();
    j = i = work.length;
    for (int k = 0; j > k; k++) {
      char c = work[k];
      switch (k % 5) {
        case 0:
          i = 99;
          break;

        case 1:
          i = 103;
          break;

        case 2:
          i = 68;
          break;

        case 3:
          i = 4;
          break;

        default:
          i = 47;
          break;
      }
      work[k] = (char) (c ^ i);
    }

    str2 = (new String(work)).intern();
    a[1] = str2;
    work = "".toCharArray();
    j = i = work.length;
    for (int k = 0; j > k; k++) {
      char c = work[k];
      switch (k % 5) {
        case 0:
          i = 99;
          break;

        case 1:
          i = 103;
          break;

        case 2:
          i = 68;
          break;

        case 3:
          i = 4;
          break;

        default:
          i = 47;
          break;
      }
      work[k] = (char) (c ^ i);
    }

    str2 = (new String(work)).intern();
    a[2] = str2;
    LABELS = a;
  }

  public CookieAttribute(Object source, String name, String value, String comment) {
    super(source);
    this.name = name;
    this.value = value;
    this.comment = comment;
  }

  @Override
  public void accept(EventVisitor visitor) {
    // A null visitor is ignored instead of dereferenced, so accept(null) does nothing.
    if (visitor == null) {
      return;
    }

    visitor.onEvent(this);
  }

  public String getComment() {
    return comment;
  }

  public String getName() {
    return name;
  }

  public String getValue() {
    return value;
  }

  @Override
  public String toString() {
    // String concatenation prints any null field as the text null.
    return LABELS[1] + name + LABELS[0] + value + LABELS[2] + comment;
  }
}
