/*
 * Parses XML from a file handle or a byte array with a new SAX parser on each call, feeding events
 * to the current HandlerSet and returning that handler's getResult. The handler is shared across
 * calls and can be replaced with setHandler.
 */
package net.pritevio.games.towerdefense;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

import com.badlogic.gdx.files.FileHandle;

public class XmlReader2 {

  private HandlerSet handler;

  public XmlReader2() {
    this.handler = new HandlerSet();
  }

  public final Object parseSource(FileHandle data) throws IOException {
    InputStream stream = data.read();

    try {
      return parseStream(stream);
    } catch (SAXException e) {
                // SAX errors are wrapped unchecked here while I/O errors propagate; parseBytes
                // does the reverse.
                throw new RuntimeException(e);
    } finally {
      // The file stream is closed whether parsing succeeds or fails.
      stream.close();
    }
  }

  public final Object parseBytes(byte [] bytes) throws SAXException {
    InputStream stream = new ByteArrayInputStream(bytes);
    try {
      return parseStream(stream);
    } catch (IOException e) {
                throw new RuntimeException(e);
    }
  }

  private Object parseStream(InputStream stream) throws IOException, SAXException {
    try {
      SAXParserFactory factory = SAXParserFactory.newInstance();
      SAXParser parser = factory.newSAXParser();
      parser.parse(stream, handler);
      
      return this.handler.getResult();
    } catch (ParserConfigurationException e) {
      // A parser configuration failure is wrapped in a RuntimeException.
      throw new RuntimeException(e);
    }
  }

  public final void setHandler(HandlerSet handler) {
    this.handler = handler;
  }
}
