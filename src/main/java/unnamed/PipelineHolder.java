/*
 * Holds one LocationQueryArgs, built once from the two source providers and the delegate factory
 * passed to the constructor.
 */
package unnamed;

public final class PipelineHolder {
    public final LocationQueryArgs delegate;

    public PipelineHolder(SourceProvider2 backendProvider, SourceProvider2 listenerProvider, DelegateFactory delegateProvider) {
        this.delegate = new LocationQueryArgs(backendProvider, listenerProvider, delegateProvider);
    }
}
