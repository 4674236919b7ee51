/*
 * Converts between text and a percent-escaped form. escape keeps letters and digits and writes
 * every other character as %xx or %uxxxx in lowercase hex; unescape reverses this.
 */
package com.galvetor.Json;

public class EscapeUnescape
{
  public static synchronized String escape(String src)
  {
    int i;
    StringBuffer tmp = new StringBuffer();
    tmp.ensureCapacity(src.length() * 6);
    for (i = 0; i < src.length(); i++) {
      char j = src.charAt(i);
      // isLowerCase and isUpperCase also accept non-ASCII letters, which pass through raw; a space
      // (32) becomes "%20", a newline (10) "%0a".
      if ((Character.isDigit(j)) || (Character.isLowerCase(j)) || (Character.isUpperCase(j)))
        tmp.append(j);
      else if (j < 256) {
        tmp.append("%");
        if (j < 16)
          tmp.append("0");
        tmp.append(Integer.toString(j, 16));
      } else {
        tmp.append("%u");
        // %u needs four hex digits for unescape
        if (j < 0x1000)
          tmp.append("0");
        // Example: 0x100 becomes "%u0100", 0x4e2d becomes "%u4e2d".
        tmp.append(Integer.toString(j, 16));
      }
    }
    return tmp.toString(); }

  public static synchronized String unescape(String src)
  {
    StringBuffer tmp = new StringBuffer();
    tmp.ensureCapacity(src.length());
    int lastPos = 0; int pos = 0;
    // Each pass either decodes one escape at lastPos or copies the plain run up to the next '%';
    // "a%20b" gives "a", then a space, then "b".
    while (lastPos < src.length()) {
      pos = src.indexOf("%", lastPos);
      if (pos == lastPos) {
        // A '%' followed by too few characters or by non-hex digits throws from charAt, substring
        // or parseInt.
        if (src.charAt(pos + 1) == 'u') {
          char ch = (char)Integer.parseInt(src.substring(pos + 2, pos + 6), 16);
          tmp.append(ch);
          lastPos = pos + 6;
        } else {
          char ch = (char)Integer.parseInt(src.substring(pos + 1, pos + 3), 16);
          tmp.append(ch);
          lastPos = pos + 3;
        }
      }
      else {
        if (pos == -1) {
          tmp.append(src.substring(lastPos));
          lastPos = src.length();
          continue;
        }
        tmp.append(src.substring(lastPos, pos));
        lastPos = pos;
      }

    }

    return tmp.toString();
  }
}
