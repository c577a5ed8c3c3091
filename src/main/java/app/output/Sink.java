/*
 * Contract for an output that writes text and accepts a list, reporting a boolean.
 */
package app.output;

import java.util.List;

public interface Sink {
    void write(String text);

    boolean accept(List items);
}
