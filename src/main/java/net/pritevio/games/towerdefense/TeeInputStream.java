/*
 * Input stream that forwards reads from a source and copies each byte actually read into a sink;
 * close closes only the source, so the sink stays open.
 */
package net.pritevio.games.towerdefense;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class TeeInputStream extends InputStream {

  private InputStream source;
  private OutputStream sink;

  public TeeInputStream(InputStream source, OutputStream sink) {
    this.source = source;
    this.sink = sink;
  }

  @Override
  public final void close() throws IOException {
    source.close();
  }
      
  @Override
  public final int read() throws IOException {
    int b = source.read();
    if (b != -1)
      sink.write(b);
    return b;
  }
      
  @Override
  public final int read(byte[] array, int start, int length) throws IOException {
    // Only the number of bytes actually read is copied; end of stream (-1) and zero-length reads
    // write nothing.
    int read = source.read(array, start, length);
    if (read > 0)
      sink.write(array, start, read);
    return read;
  }
}
