/*
 * Value class that compares, hashes and prints four integer sampling settings. Its sampling
 * strategy is SamplingStrategy.Default for every instance.
 */
package unnamed

class SamplingConfig(
    val defaultColor: Int,
    val maxDimensionPx: Int,
    val minSampleStepPx: Int,
    val maxSampleStepPx: Int
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SamplingConfig) return false
        if (defaultColor != other.defaultColor || maxDimensionPx != other.maxDimensionPx ||
            minSampleStepPx != other.minSampleStepPx || maxSampleStepPx != other.maxSampleStepPx
        ) return false
        // The sampling strategy is always the shared default
        val strategy = SamplingStrategy.Default
        return strategy == strategy
    }

    /**
     * Starts from defaultColor's hash times 31, folds the other three fields in order through
     * Helpers.combineHash with 31, then adds the default strategy's hash.
     */
    override fun hashCode(): Int {
        var result = defaultColor.hashCode() * 31
        result = Helpers.combineHash(maxDimensionPx, result, 31)
        result = Helpers.combineHash(minSampleStepPx, result, 31)
        result = Helpers.combineHash(maxSampleStepPx, result, 31)
        return SamplingStrategy.Default.hashCode() + result
    }

    /**
     * The text is printed under the name Config and includes the fixed strategy.
     */
    override fun toString(): String {
        return "Config(defaultColor=$defaultColor, maxDimensionPx=$maxDimensionPx, minSampleStepPx=$minSampleStepPx, maxSampleStepPx=$maxSampleStepPx, samplingStrategy=${SamplingStrategy.Default})"
    }
}
