/*
 * Tracks one value-to-value transition as Compose snapshot state, so readers recompose when it
 * changes. The current value lives in parent.currentState, the target in valueState, and
 * segmentState holds the pair being animated between. Render and updateValue feed in new targets
 * from composition, and updateFrame advances the clock, the attached animations and the child
 * transitions on each frame. updateFrame commits the target to the parent once all of them have
 * finished. animateTo jumps to an explicit initial and target pair and sets isRunningState, and
 * while that flag is true Render and updateValue leave the target alone.
 */
package unnamed

import androidx.compose.runtime.ParcelableSnapshotMutableState

class TransitionState(
    val parent: GoogleFitActivityDao,
    val label: String
) {
    /**
     * The target starts equal to the parent's current value, so a new transition has nothing to
     * animate.
     */
    val valueState: ParcelableSnapshotMutableState<Any?> =
        StateFactory.mutableState(currentValue(), EqualityPolicy.STRUCTURAL)

    val segmentState: ParcelableSnapshotMutableState<UnitMarker> =
        StateFactory.mutableState(
            UnitMarker(currentValue(), currentValue()),
            EqualityPolicy.STRUCTURAL
        )

    val playTime: ParcelableSnapshotMutableState<Long> =
        StateFactory.mutableState(0L, EqualityPolicy.STRUCTURAL)

    /**
     * Long.MIN_VALUE means no frame has been handled since the last start or finish, so
     * updateFrame treats the next frame time as time zero.
     */
    val startTime: ParcelableSnapshotMutableState<Long> =
        StateFactory.mutableState(Long.MIN_VALUE, EqualityPolicy.STRUCTURAL)

    /**
     * Stays true until the first updateFrame. updateValue sets it again when a new target arrives
     * while no clock is running.
     */
    val isInitialFrame: ParcelableSnapshotMutableState<Boolean> =
        StateFactory.mutableState(true, EqualityPolicy.STRUCTURAL)

    val animations: StateList<Transition2> =
        StateFactory.mutableList()

    val children: StateList<TransitionState> =
        StateFactory.mutableList()

    val isRunningState: ParcelableSnapshotMutableState<Boolean> =
        StateFactory.mutableState(false, EqualityPolicy.STRUCTURAL)
    val effectHandle = DerivedState(TransitionCallback(this, 1))

    fun Render(targetValue: Any?, composer: ComposeScope, flags: Int) {
        val groupComposer = composer as GroupComposer

        groupComposer.startRestartGroup(-1493585151)

        // Example: flags 0 with targetValue and this both unchanged gives 2 or 16, which is 18.
        // Since 18 and 91 is 18, a skipping composer skips the whole body and only calls
        // skipToGroupEnd. If the caller already set bits in 14 or 112, its own bits are used and
        // changed is not asked.
        var flagsCopy =
            if (flags and 14 == 0) {
                groupComposer.changed(targetValue).let {
                    flags or if (it) 4 else 2
                }
            } else {
                flags
            }

        if (flags and 112 == 0) {
            groupComposer.changed(this).let {
                flagsCopy =
                    flagsCopy or if (it) 32 else 16
            }
        }

        if (!(flagsCopy and 91 == 18 && (groupComposer
                ).isSkipping())
        ) {
            if (!isRunning()) {
                updateValue(
                    targetValue,
                    groupComposer,
                    flagsCopy and 126
                )

                val current = targetValue

                // An effect is launched only when the target differs from the current value, a
                // clock is already running, or the first frame has not been handled yet.
                if (current != currentValue() ||
                    startTime.value !=
                    Long.MIN_VALUE ||
                    isInitialFrame.value
                ) {
                    groupComposer.startReplaceableGroup(1157296644)

                    val changedEffect = groupComposer.changed(this)

                    var effectInstance = groupComposer.rememberedValue()

                    // The remembered effect is rebuilt only when this transition changed or
                    // nothing was remembered yet, so later recompositions reuse it.
                    if (changedEffect || effectInstance === ComposerSlots.EMPTY) {
                        effectInstance = TransitionEffect(this, null)

                        groupComposer.updateRememberedValue(effectInstance)
                    }

                    groupComposer.endGroup(false)

                    Effects.launchedEffect(
                        groupComposer,
                        this,
                        effectInstance as Function2<Any?, Any?, Any?>
                    )
                }
            }
        } else {
            (groupComposer).skipToGroupEnd()
        }

        // A null scope means the group cannot be restarted. Otherwise recomposition calls back
        // with the same targetValue and the original flags, not the computed ones.
        val scope = groupComposer.endRestartGroup() ?: return

        scope.updateBlock = TransitionRestart(
            this,
            targetValue,
            flags,
            0
        )
    }

    fun updateFrame(frameTime: Long, scale: Float) {
        if (startTime.value == Long.MIN_VALUE) {
            // The first frame after a start becomes time zero and marks the parent as running.
            startTime.value = frameTime

            parent.runningState.value = true
        }

        isInitialFrame.value = false

        val elapsedTime = frameTime - startTime.value
        playTime.value = elapsedTime

        var allFinished = true

        animations.forEach { animation ->

            if (!animation.isFinished.value) {
                val currentPlayTime = playTime.value

                // Scale divides the elapsed time: playTime 500, offset 100 and scale 2 give an
                // animation time of 200. A scale of 0 jumps straight to the spec's duration, which
                // ends the animation on this frame.
                val animationTime =
                    if (scale == 0f) {
                        animation.spec().duration
                    } else {
                        ((currentPlayTime -
                                animation.playTimeOffset.value) / scale).toLong()
                    }

                animation.valueState.value =
                    animation.spec()
                        .valueAt(animationTime)

                animation.velocity =
                    animation.spec()
                        .velocityAt(animationTime)

                if (animationTime >= animation.spec().duration) {
                    animation.isFinished.value = true
                    animation.playTimeOffset.value = 0L
                }
            }

            if (!animation.isFinished.value) {
                allFinished = false
            }
        }

        children.forEach { child ->

            if (child.valueState.value !=
                child.currentValue()
            ) {
                // Children receive this transition's playTime as their frame time, so a child's
                // clock starts at the play time of the frame on which it is first advanced.
                child.updateFrame(
                    playTime.value,
                    scale
                )
            }

            // The check runs again after advancing, so a child that finished on this frame no
            // longer holds the parent back.
            if (child.valueState.value !=
                child.currentValue()
            ) {
                allFinished = false
            }
        }

        // Once everything has finished, the clock resets, the target becomes the parent's current
        // value and the parent stops running, so the next frame starts a new run.
        if (allFinished) {
            startTime.value =
                Long.MIN_VALUE

            parent.currentState.value =
                valueState.value

            playTime.value = 0L

            parent.runningState.value = false
        }
    }

    fun updateValue(
        targetValue: Any?,
        composer: ComposeScope,
        flags: Int
    ) {
        val groupComposer = composer as GroupComposer

        groupComposer.startRestartGroup(-583974681)

        val flagsCopy =
            if (flags and 14 == 0) {
                groupComposer.changed(targetValue).let {
                    flags or if (it) 4 else 2
                }
            } else {
                flags
            }

        val flagsFinal =
            if (flags and 112 == 0) {
                groupComposer.changed(this).let {
                    flagsCopy or if (it) 32 else 16
                }
            } else {
                flagsCopy
            }

        if (!(
                    flagsFinal and 91 == 18 && groupComposer.isSkipping()
                    )
        ) {
            if (!isRunning()) {
                val current = targetValue

                // Example: with valueState A and a new target B, the segment becomes A to B, the
                // parent's current value becomes A, and valueState becomes B. A target equal to
                // valueState changes nothing.
                if (valueState.value !=
                    current
                ) {
                    segmentState.value =
                        UnitMarker(
                            valueState.value,
                            current
                        )

                    parent.currentState.value =
                        valueState.value

                    valueState.value =
                        current

                    if (startTime.value ==
                        Long.MIN_VALUE
                    ) {
                        isInitialFrame.value = true
                    }

                    // Each animation is only flagged that its target moved; none is restarted
                    // here.
                    animations.forEach {
                        it.targetChanged.value = true
                    }
                }
            }
        } else {
            groupComposer.skipToGroupEnd()
        }

        val scope = groupComposer.endRestartGroup() ?: return

        scope.updateBlock = TransitionRestart(
            this,
            targetValue,
            flags,
            1
        )
    }

    fun isRunning(): Boolean {
        return isRunningState.value
    }

    fun getSegment(): UnitMarker {
        return segmentState.value
    }

    fun currentValue(): Any? {
        return parent.currentState.value
    }

    fun animateTo(
        initialState: Any?,
        targetState: Any?
    ) {
        // The clock and the parent's running flag are reset whether or not the states change, so
        // the next updateFrame restarts timing from zero.
        startTime.value =
            Long.MIN_VALUE

        parent.runningState.value = false

        // The new pair is written only when not already running or when either end differs;
        // otherwise the existing segment is kept.
        if (!isRunning() ||
            currentValue() != initialState ||
            valueState.value != targetState
        ) {
            parent.currentState.value =
                initialState

            valueState.value =
                targetState

            isRunningState.value = true

            segmentState.value =
                UnitMarker(
                    initialState,
                    targetState
                )
        }

        // Running children are re-sought to their own current and target values, not to this
        // transition's states.
        children.forEach { child ->
            if (child.isRunning()) {
                child.animateTo(
                    child.currentValue(),
                    child.valueState.value
                )
            }
        }

        // Every animation is reset to the value and velocity its spec gives at time 0.
        animations.forEach { animation ->
            val t =
                animation.spec().valueAt(0L)

            animation.valueState.value = t

            animation.velocity =
                animation.spec()
                    .velocityAt(0L)
        }
    }
}
