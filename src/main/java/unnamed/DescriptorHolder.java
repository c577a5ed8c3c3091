/*
 * A SourceBase12 subtype that only holds one Descriptor, fixed at construction.
 */
package unnamed;

public final class DescriptorHolder extends SourceBase12 {
    public final Descriptor descriptor;

    public DescriptorHolder(Descriptor descriptor) {
        this.descriptor = descriptor;
    }
}
