/*
 * A three-argument function whose behaviour depends on kind, which is fixed by the constructor
 * used. Kind 0 appends through NumberAppender, then calls block with the host's content and value
 * and returns Unit. Kind 1 uses the second argument as a composer and reads density and lifecycle
 * owner from composition locals. It then remembers an OwnerState, registers an OwnerStateEffect
 * through NormColumns.effect and returns the state.
 */
package unnamed

// kind 0 forwards the call to [block]; kind 1 remembers an owner state and starts an effect keyed by [value]
class ComposeStateLambda : Function3<Any?, Any?, Any?, Any?> {
    @JvmField val kind: Int
    @JvmField val value: Any?
    @JvmField val block: Function2<Any?, Any?, Any?>

    /**
     * Both constructors take the same types, so argument order alone picks the kind: value first
     * gives 1, block first gives 0.
     */
    constructor(value: Any?, block: Function2<Any?, Any?, Any?>) {
        kind = 1
        this.value = value
        this.block = block
    }

    constructor(block: Function2<Any?, Any?, Any?>, value: Any?) {
        kind = 0
        this.block = block
        this.value = value
    }

    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        when (kind) {
            0 -> {
                val prefix = p1 as Host
                NumberAppender.append(prefix, p2 as Event, p3 as Ctx)
                block.invoke(prefix.content, value)
                return Unit
            }
            else -> {
                val columnScope = p2 as GroupComposer
                columnScope.startGroup(-906157935)
                val density = columnScope.consume(CompositionLocals.density) as DensityHolder
                val lifecycleOwner = columnScope.consume(CompositionLocals.lifecycleOwner) as LifecycleOwnerHolder
                columnScope.startGroup(1157296644)
                val changed = columnScope.changed(density)
                var state = columnScope.rememberedValue()
                // The state is rebuilt on first composition, when the slot holds the EMPTY
                // sentinel, or when density changed; otherwise the remembered instance is reused.
                if (changed || state === ComposerSentinel.EMPTY) {
                    state = OwnerState(lifecycleOwner, density)
                    columnScope.updateRememberedValue(state)
                }
                columnScope.endGroup(false)
                val ownerState = state as OwnerState
                NormColumns.effect(ownerState, value, OwnerStateEffect(ownerState, block, null, 0), columnScope)
                columnScope.endGroup(false)
                return ownerState
            }
        }
    }
}
