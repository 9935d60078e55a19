/*
 * Reads bytes from a source, decodes UTF-8 sequences into code points and splits them into lines.
 * One pushed-back byte lets readLine look a single byte past a carriage return, and both read
 * methods hand that byte out before touching the source. The eof flag records when the source has
 * reported end of stream.
 */
package net.pritevio.games.towerdefense;

import java.io.IOException;
import java.io.InputStream;

public final class Utf8LineReader extends InputStream {

  private InputStream source;
  /**
   * Holds the byte saved by readLine for the next read, or -1 when nothing is saved.
   */
  private int pushedBack;
  private boolean eof;

  public Utf8LineReader(InputStream source) {
    this.pushedBack = -1;
    this.eof = false;
    this.source = source;
  }

  @Override
  public final int available() throws IOException {
    return this.source.available();
  }

  @Override
  public final void close() throws IOException {
    this.source.close();
  }

  @Override
  public final boolean markSupported() {
    return false;
  }

  @Override
  public final int read() throws IOException {
    int rv;
    if (pushedBack != -1) {
      rv = pushedBack;
      pushedBack = -1;
    } else {
      rv = source.read();
      if (rv == -1)
        eof = true;
    }
    return rv;
  }

  @Override
  public final int read(byte[] cbuf, int off, int len) throws IOException {
    if (pushedBack != -1 && len > 0) {
      cbuf[off] = (byte) pushedBack;
      pushedBack = -1;
      // Only end of stream from source sets eof.
      int n = source.read(cbuf, off + 1, len - 1);
      if (n == -1)
        eof = true;
      if (n == -1)
        return 1;
      return n + 1;
    }

    int result = source.read(cbuf, off, len);
    if (result == -1)
      eof = true;
    return result;
  }

  public final boolean isEof() {
    return eof;
  }

  public final int readCodePoint() throws IOException {
    int b1 = read();
    // Bytes below 0x80 pass straight through, and so does -1, so end of stream reaches readLine as
    // -1.
    if(b1 < 0x80)
      return b1;    // Short, fast case.
    int count;
    if ((b1 & 0xe0) == 0xc0) {
      // 2 bytes
      count = 1;
      b1 &= 0x1f;
    }
    else if ((b1 & 0xf0) == 0xe0) {
      // 3 bytes
      count = 2;
      b1 &= 0x0f;
    }
    else if ((b1 & 0xf8) == 0xf0) {
      // 4 bytes
      count = 3;
      b1 &= 0x07;
    }
    else {
      // Leading byte is invalid.
      return -2;
    }
    // Each continuation byte must have the form 10xxxxxx and adds its low 6 bits: C3 A9 gives
    // (0x03<<6)|0x29 = 0xE9; a bad or missing byte gives -2.
    while(count-- > 0) {
      b1 <<= 6;
      int b = read();
      if(b < 0) return -2;
      if ((b & 0xc0) != 0x80)
        return -2;
      b1 |= (b & 0x3f);
    }
    return b1;
  }
  
  /**
   * At end of stream this returns whatever was gathered, which may be empty, so callers check
   * isEof to stop.
   */
  public final String readLine() throws IOException {

    StringBuilder sb = new StringBuilder();
    for (;;) {
      int c = readCodePoint();
      switch (c) {

        // Invalid sequences are dropped and decoding resumes at the next byte.
        case -2:
          continue;

        // Line feed
        case 10:
        // 0x2028 is LINE SEPARATOR
        case 0x2028:
        // 0x2029 is PARAGRAPH SEPARATOR
        case 0x2029:
        // End of file
        case -1: {
          return sb.toString();
        }

        // Carriage return
        case 13: {
          // CR followed by LF counts as one line end; any other following byte is saved for the
          // next read.
          int next = read();
          if (next != 10) {
            pushedBack = next;
          }
          return sb.toString();
        }
        default:
          sb.appendCodePoint(c);
          break;
      }
      continue;
    }
  }
}
