/*
 * Animates an owner value chosen by caseIndex: 0 raises progress to 1 (duration 75), 1 and 2 raise
 * secondary and tertiary (225), others lower progress to 0 (150).
 */
package unnamed

suspend fun floatAnimation(owner: AnimationHost, caseIndex: Int){
    when(caseIndex){
        0 -> DataSink.animateTo(owner.progress, 1.0F, ViewFinder.animationSpec(75, AnimationCurves.standard, 2))
        1 -> DataSink.animateTo(owner.secondaryProgress, 1.0F, ViewFinder.animationSpec(225, StringUtils.curve, 2))
        2 -> DataSink.animateTo(owner.tertiaryProgress, 1.0F, ViewFinder.animationSpec(225, AnimationCurves.standard, 2))
        else -> DataSink.animateTo(owner.progress, 0.0F, ViewFinder.animationSpec(150, AnimationCurves.standard, 2))
    }
}
