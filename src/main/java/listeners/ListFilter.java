/*
 * Predicate contract: matches decides whether a whole list, of any element type, passes.
 */
package listeners;

import java.util.List;

public interface ListFilter {

    boolean matches(List<?> list);
}
