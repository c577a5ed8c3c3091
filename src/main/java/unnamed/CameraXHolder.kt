package unnamed

/** The process-wide camera provider of the barcode screen (lifecycleProvider), made on first use. */
class CameraXHolder {
    val lifecycleProvider = CameraSession()

    companion object {
        @JvmStatic
        val instance = CameraXHolder()
    }
}
