package unnamed

/** Kind 2: the started camera system (cameraX) turned into the provider that binds use cases. */
class ProviderTransform(val kind: Int) : (Any?) -> CameraSession {
    override fun invoke(cameraX: Any?): CameraSession {
        val provider = CameraXHolder.instance.lifecycleProvider
        if (cameraX is CameraInstance) {
            provider.cameraInstance = cameraX
            provider.context = cameraX.context
        }
        return provider
    }
}
