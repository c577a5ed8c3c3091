/*
 * Single-method contract that turns a RawResult into an object of any type.
 */
package unnamed;

public interface ResultMapper {
    Object map(RawResult result);
}
