/*
 * Contract for turning an open HTTP connection into a result object, letting IOException escape.
 */
package unnamed;

import java.io.IOException;
import java.net.HttpURLConnection;

public interface HttpResponseReader {
    Object readResponse(HttpURLConnection conn) throws IOException;
}
