/*
 * Abstract supplier; each subclass decides how provideSource obtains a Source3.
 */
package unnamed;

public abstract class SourceProvider {
   public abstract Source3 provideSource();
}
