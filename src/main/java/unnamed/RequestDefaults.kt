/*
 * Bundles default request settings: four dispatchers, a transition factory, a precision, a bitmap
 * configuration, a hardware flag and three cache policies. All values come from shared singletons
 * or constants in init, so no argument affects an instance. Equality and hashing are written out
 * field by field.
 */
package unnamed

import android.graphics.Bitmap
import kotlinx.coroutines.CoroutineDispatcher

/**
 * A collection of default request parameters.
 */
class RequestDefaults {
    @JvmField
    val mainDispatcher: CoroutineDispatcher
    @JvmField
    val ioDispatcher: CoroutineDispatcher
    @JvmField
    val transformDispatcher: CoroutineDispatcher
    @JvmField
    val fetchDispatcher: CoroutineDispatcher
    @JvmField
    val transitionFactory: StateFactory
    @JvmField
    val precision: Int
    @JvmField
    val bitmapConfig: Bitmap.Config
    @JvmField
    val allowHardware: Boolean
    @JvmField
    val memoryCachePolicy: Int
    @JvmField
    val diskCachePolicy: Int
    @JvmField
    val networkCachePolicy: Int

    /**
     * Because nothing is passed in, any two instances hold the same values and compare equal, as
     * long as the singletons return the same objects.
     */
    init {
        @Suppress("UNUSED_VARIABLE")
        val defaultDispatcher = DispatcherSet.defaultDispatcher
        val main = AppComponents.instance.mainDispatcher
        val io = IoDispatcher.instance
        val config = BitmapConfigs.defaultConfig
        mainDispatcher = main
        ioDispatcher = io
        // The transform and fetch dispatchers reuse the IO dispatcher. These assignments must
        // follow ioDispatcher's, because each one reads the property set just before it.
        transformDispatcher = ioDispatcher
        fetchDispatcher = transformDispatcher
        transitionFactory = StateFactory.instance
        precision = 3
        bitmapConfig = config
        allowHardware = true
        memoryCachePolicy = 1
        diskCachePolicy = 1
        networkCachePolicy = 1
    }

    /**
     * Compares all eleven fields in declaration order and stops at the first difference.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RequestDefaults) return false

        if (mainDispatcher != other.mainDispatcher) return false
        if (ioDispatcher != other.ioDispatcher) return false
        if (transformDispatcher != other.transformDispatcher) return false
        if (fetchDispatcher != other.fetchDispatcher) return false
        if (transitionFactory != other.transitionFactory) return false
        if (precision != other.precision) return false
        if (bitmapConfig != other.bitmapConfig) return false
        if (allowHardware != other.allowHardware) return false
        if (memoryCachePolicy != other.memoryCachePolicy) return false
        if (diskCachePolicy != other.diskCachePolicy) return false
        return networkCachePolicy == other.networkCachePolicy
    }

    override fun hashCode(): Int {
        var result = mainDispatcher.hashCode() * 31
        result = (ioDispatcher.hashCode() + result) * 31
        result = (transformDispatcher.hashCode() + result) * 31
        result = (fetchDispatcher.hashCode() + result) * 31
        // The transition factory contributes the hash of its class rather than of the instance, so
        // every instance adds the same term here.
        result = (StateFactory::class.java.hashCode() + result) * 31
        result = EnumHashing.combine(precision, result, 31)
        result = BooleanHashing.combine(
            BooleanHashing.combine((bitmapConfig.hashCode() + result) * 31, 31, allowHardware),
            923521,
            false
        )
        result = EnumHashing.combine(memoryCachePolicy, result, 31)
        result = EnumHashing.combine(diskCachePolicy, result, 31)
        return EnumValues.hash(networkCachePolicy) + result
    }
}
