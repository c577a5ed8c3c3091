/*
 * Builds a serial descriptor in place. A fixed number of slots is allocated up front, and
 * addElement fills them in call order. The name-to-index map is built only when the last slot is
 * filled, so getElementIndex and serialNames report nothing until every element has been added.
 * Child and type parameter descriptors are resolved lazily from generatedSerializer, and a null
 * serializer yields empty results. Hashing uses the serial name and type parameter descriptors,
 * while equals also compares element names and kinds.
 */
package unnamed

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder.Companion.UNKNOWN_NAME

/**
 * A [SerialDescriptor] whose elements are registered one by one with [addElement].
 * Element descriptors and type parameters come from [generatedSerializer].
 */
open class GeneratedSerialDescriptor(
    final override val serialName: String,
    @JvmField val generatedSerializer: jy3<*>?,
    final override val elementsCount: Int
) : SerialDescriptor, DescriptorProvider {

    /**
     * Index of the most recently added element; starting at -1 makes the first addElement write
     * slot 0.
     */
    @JvmField
    var position: Int = -1
    /**
     * Slots not yet filled by addElement keep this placeholder name.
     */
    @JvmField
    val elementNames: Array<String> = Array(elementsCount) { "[UNINITIALIZED]" }
    @JvmField
    val elementAnnotations: Array<MutableList<Annotation>?> = arrayOfNulls<MutableList<Annotation>?>(elementsCount)
    @JvmField
    val elementOptional = BooleanArray(elementsCount)
    @JvmField
    var indexByName: Map<String, Int> = emptyMap()

    final override val serialNames: Set<String>
        get() = indexByName.keys

    override val kind: r70
        get() = ks7.l

    override fun getElementDescriptor(index: Int): SerialDescriptor {
        // With no generated serializer the child array is empty, so any index here throws.
        return childSerializers.value[index].descriptor
    }

    final override fun getElementAnnotations(index: Int): List<Annotation> {
        return elementAnnotations[index] ?: emptyList()
    }

    final override fun getElementName(index: Int): String = elementNames[index]

    /**
     * Returns UNKNOWN_NAME for unknown names, and for every name until the last element has been
     * added.
     */
    final override fun getElementIndex(name: String): Int = indexByName.getOrElse(name) { UNKNOWN_NAME }

    final override fun isElementOptional(index: Int): Boolean = elementOptional[index]

    fun addElement(name: String, isOptional: Boolean) {
        // The pre-increment fills slots in order; more than elementsCount calls run past the
        // arrays and throw.
        val index = ++position
        elementNames[index] = name
        elementOptional[index] = isOptional
        elementAnnotations[index] = null
        // Once the last element is added, the name lookup is built
        if (index == elementsCount - 1) {
            // If two elements share a name, the later index wins because put overwrites the
            // earlier entry.
            indexByName = HashMap<String, Int>().apply { elementNames.forEachIndexed { i, elem -> put(elem, i) } }
        }
    }

    final override val annotations: List<Annotation>
        get() = emptyList()

    @JvmField
    val childSerializers: Lazy<Array<KSerializer<*>>> =
        lazy(LazyThreadSafetyMode.PUBLICATION) { generatedSerializer?.childSerializers() ?: emptyArray() }
    @JvmField
    val typeParameterDescriptors: Lazy<Array<SerialDescriptor>?> =
        lazy(LazyThreadSafetyMode.PUBLICATION) { generatedSerializer?.typeParametersSerializers()?.map { it.descriptor }?.toTypedArray() }
    @JvmField
    val hashCodeValue: Lazy<Int> =
        lazy(LazyThreadSafetyMode.PUBLICATION) { 31 * serialName.hashCode() + typeParameterDescriptors.value.contentHashCode() }

    /**
     * Descriptors are equal when their [serialNames][serialName] are equal, their type parameter
     * descriptors are structurally equal and their elements have descriptors of the same names and kinds.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GeneratedSerialDescriptor) return false
        if (serialName != other.serialName) return false
        if (!typeParameterDescriptors.value.contentEquals(other.typeParameterDescriptors.value)) return false
        // Element descriptors are compared pairwise by serial name and kind only, which forces
        // child serializer resolution on both sides.
        return elementsCount == other.elementsCount
               && (0 until elementsCount).all { getElementDescriptor(it).serialName == other.getElementDescriptor(it).serialName &&
                                             getElementDescriptor(it).kind == other.getElementDescriptor(it).kind }
    }

    override fun hashCode(): Int = hashCodeValue.value

    override fun toString(): String = DescriptorUtils.describe(this)

}
