/*
 * Maps a region name to an S3 SDK Region. Five names held in a static table map to fixed
 * constants, and any other name is passed to Region.valueOf, which matches enum constant names.
 * The table is filled once in the static initializer, before regionFor can run.
 */
package com.elrorio.ftpapplet;

import com.amazonaws.services.s3.model.Region;

public class RegionMapper {
  /**
   * A null name throws NullPointerException at the first equals. Checks run in the order shown and
   * the first match wins. A name outside the table that is not a Region constant name makes
   * valueOf throw IllegalArgumentException.
   */
  public static Region regionFor(String name) {
    if (name.equals(strings[1])) {
      return Region.US_Standard;
    } else if (name.equals(strings[4])) {
      return Region.US_West;
    } else if (name.equals(strings[0])) {
      return Region.EU_Ireland;
    } else if (name.equals(strings[2])) {
      return Region.AP_Tokyo;
    } else if (name.equals(strings[3])) {
      return Region.AP_Singapore;
    } else {
      return Region.valueOf(name);
    }
  }
  /**
   * Lookup names, indexed as regionFor uses them: 0 Ireland, 1 US standard, 2 Tokyo, 3 Singapore,
   * 4 US west.
   */
  private static final String[] strings;

  static {
    String[] decoded = new String[5];
    char[] chars = "".toCharArray();
    // Each of the five blocks XORs every char of its array with one of five keys, chosen by
    // position mod 5, then stores the result as a string in its table slot.
    for (int charPosition = 0; charPosition < chars.length; ++charPosition) {
      char c = chars[charPosition];
      switch (charPosition % 5) {
      case 0:
        c ^= 118;
        break;
      case 1:
        c ^= 66;
        break;
      case 2:
        c ^= 10;
        break;
      case 3:
        c ^= 26;
        break;
      default:
        c ^= 48;
      }
      chars[charPosition] = c;
    }
    // intern() makes the stored entry the canonical instance for its contents, but regionFor
    // compares with equals, so lookups never depend on identity.
    decoded[0] = new String(chars).intern();
    chars = "".toCharArray();
    for (int charPosition = 0; charPosition < chars.length; ++charPosition) {
      char c = chars[charPosition];
      switch (charPosition % 5) {
      case 0:
        c ^= 118;
        break;
      case 1:
        c ^= 66;
        break;
      case 2:
        c ^= 10;
        break;
      case 3:
        c ^= 26;
        break;
      default:
        c ^= 48;
      }
      chars[charPosition] = c;
    }
    decoded[1] = new String(chars).intern();
    chars = "".toCharArray();
    for (int charPosition = 0; charPosition < chars.length; ++charPosition) {
      char c = chars[charPosition];
      switch (charPosition % 5) {
      case 0:
        c ^= 118;
        break;
      case 1:
        c ^= 66;
        break;
      case 2:
        c ^= 10;
        break;
      case 3:
        c ^= 26;
        break;
      default:
        c ^= 48;
      }
      chars[charPosition] = c;
    }
    decoded[2] = new String(chars).intern();
    chars = "".toCharArray();
    for (int charPosition = 0; charPosition < chars.length; ++charPosition) {
      char c = chars[charPosition];
      switch (charPosition % 5) {
      case 0:
        c ^= 118;
        break;
      case 1:
        c ^= 66;
        break;
      case 2:
        c ^= 10;
        break;
      case 3:
        c ^= 26;
        break;
      default:
        c ^= 48;
      }
      chars[charPosition] = c;
    }
    decoded[3] = new String(chars).intern();
    chars = "".toCharArray();
    for (int charPosition = 0; charPosition < chars.length; ++charPosition) {
      char c = chars[charPosition];
      switch (charPosition % 5) {
      case 0:
        c ^= 118;
        break;
      case 1:
        c ^= 66;
        break;
      case 2:
        c ^= 10;
        break;
      case 3:
        c ^= 26;
        break;
      default:
        c ^= 48;
      }
      chars[charPosition] = c;
    }
    decoded[4] = new String(chars).intern();
    strings = decoded;
  }
}
