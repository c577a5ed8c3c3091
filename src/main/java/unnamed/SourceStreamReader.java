/*
 * A Reader over a ByteSource that opens nothing until the first read. That read builds an
 * InputStreamReader from the source's stream, with a charset chosen by SourceCharsets.resolve from
 * the source and the given charset. close marks the reader closed and shuts whichever of the two
 * has been opened.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;

import kotlin.Unit;

public final class SourceStreamReader extends Reader {
   public final ByteSource source;
   public final Charset charset;
   public boolean closed;
   public InputStreamReader reader;

   public SourceStreamReader(ByteSource source, Charset charset) {
      super();
      this.source = source;
      this.charset = charset;
   }

   @Override
   public void close() throws IOException {
      this.closed = true;
      Unit unit;
      Reader currentReader = this.reader;
      if (currentReader != null) {
         currentReader.close();
         unit = Unit.INSTANCE;
      } else {
         unit = null;
      }

      // Without an open reader the source itself is closed
      if (unit == null) {
         this.source.close();
      }
   }

   @Override
   public int read(char[] cbuf, int off, int len) throws IOException {
      int count;
      if (!this.closed) {
         InputStreamReader current = this.reader;
         if (current == null) {
            // Built once and reused, so the charset is fixed by the first read.
            current = new InputStreamReader(this.source.inputStream(), SourceCharsets.resolve(this.source, this.charset));
            this.reader = current;
         }

         count = current.read(cbuf, off, len);
      } else {
         // Once closed, every read goes to IoFailures.fail with "Stream closed"; 0 is returned
         // only if that call comes back.
         IoFailures.fail("Stream closed");
         count = 0;
      }

      return count;
   }
}
