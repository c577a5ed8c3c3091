/*
 * A SourceBase13 subtype that only holds one ValueProvider, fixed at construction.
 */
package unnamed;

public final class ProviderHolder extends SourceBase13 {
    public final ValueProvider provider;

    public ProviderHolder(ValueProvider provider) {
        this.provider = provider;
    }
}
