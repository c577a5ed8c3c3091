/*
 * Each call returns the provider currently held by DispatcherSet.instance.
 */
package unnamed

internal object DefaultProviderLambda : Function0<DataProvider> {
    override fun invoke(): DataProvider {
        return DispatcherSet.instance.provider
    }
}
