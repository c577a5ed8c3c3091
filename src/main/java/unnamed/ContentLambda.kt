/*
 * Builds, during composition, a modifier chain that makes an element respond to clicks through
 * pointer gestures, semantics, key events, indication and focus, all driven by the captured
 * constructor values. invoke opens an outer composer group and, inside it, short groups that each
 * keep a remembered slot: a press state, a flag state and a parent modifier, created on the first
 * pass and reused afterwards. These states are shared: the press state goes to press tracking and
 * ExpandEffect, the flag state to ParentCheck and ParentScrollModifier. Every startGroup is
 * matched by an endGroup before invoke returns.
 */
package unnamed

import android.view.View
import kotlin.jvm.functions.Function3
import kotlin.jvm.internal.Lambda

/**
 * Holds the click settings as fields so invoke reads them on each composition; the 3 passed to
 * Lambda is the arity matching Function3.
 */
class ContentLambda(
    @JvmField val onClick: () -> Unit,
    @JvmField val enabled: Boolean,
    @JvmField val interactionSource: InteractionTracker,
    @JvmField val indication: IndicationSpec?,
    @JvmField val onClickLabel: String?,
    @JvmField val role: RoleSpec?

) : Lambda<UiModifier>(3), Function3<UiModifier, ComposeContext, Int, UiModifier> {
    override fun invoke(modifier: UiModifier, composer: ComposeContext, changed: Int): UiModifier {
        val policy = StatePolicy.EQUAL
        val composerImpl = composer as ComposeContextImpl
        composerImpl.startGroup(92076020)
        val onClick = this.onClick
        val onClickState = States.rememberUpdated(onClick, composerImpl)
        composerImpl.startGroup(-492369756)
        // cachedValue returns the EMPTY sentinel only on the first pass at this spot, so the state
        // holding null is made once and stored; later passes get the same object back, checked by
        // identity.
        var pressSlot = composerImpl.cachedValue()
        val empty = ComposeSlots.EMPTY
        if (pressSlot === empty) {
            pressSlot = States.mutableState(null, policy)
            composerImpl.updateCachedValue(pressSlot)
        }
        composerImpl.endGroup(false)
        val pressState = pressSlot as ValueState
        composerImpl.startGroup(1841981204)
        val enabled = this.enabled
        val source = this.interactionSource
        // Press tracking runs only while enabled, but its group is always opened and closed so the
        // group layout stays the same across passes.
        if (enabled) {
            PackedOffsets.trackPress(source, pressState, composerImpl, 48)
        }
        composerImpl.endGroup(false)
        val containerFlag = ContainerChecks.FLAG
        composerImpl.startGroup(-1990508712)
        // The current View is read from a composition local; the cast fails if that local holds
        // anything else.
        val view = composerImpl.read(AndroidLocals.VIEW) as View
        val viewTracker = ViewTracker(view, 0)
        composerImpl.endGroup(false)
        composerImpl.startGroup(-492369756)
        var scrollSlot = composerImpl.cachedValue()
        if (scrollSlot === empty) {
            scrollSlot = States.mutableState(true, policy)
            composerImpl.updateCachedValue(scrollSlot)
        }
        composerImpl.endGroup(false)
        val scrollState = scrollSlot as ValueState
        val parentCheckState = States.rememberUpdated(ParentCheck(4, scrollState, viewTracker), composerImpl)
        val enabledKey: Boolean = enabled
        val effect = ExpandEffect(this.enabled, this.interactionSource, pressState, parentCheckState, onClickState, null)
        val gestureDefaults = GestureDefaults.INSTANCE
        val inspector = ModifierUtils.NO_INSPECTOR
        val pointerLambda = PointerLambda(2, source, enabledKey, effect)
        // Built on an empty base and appended after the rest of the chain at the end of invoke.
        val gestureModifier = Composing.compose(EmptyModifier.INSTANCE, inspector, pointerLambda)
        composerImpl.startGroup(-492369756)
        var parentSlot = composerImpl.cachedValue()
        if (parentSlot === empty) {
            parentSlot = ParentScrollModifier(scrollState)
            composerImpl.updateCachedValue(parentSlot)
        }
        composerImpl.endGroup(false)
        val parentModifier = parentSlot as UiModifier
        val role = this.role
        val label = this.onClickLabel
        val semanticsModifier = Semantics.withSemantics(parentModifier, true, ClickSemantics(role, label, enabled, onClick))
        val keyLambda = KeyClickLambda(1, onClick, enabled)
        val keyDefaults = KeyEvents.INSTANCE
        val keyModifier = ModifierUtils.attach(semanticsModifier, inspector, KeyEventModifier(keyLambda))
        val indicationDefaults = IndicationDefaults.INSTANCE
        val indication = this.indication
        val indicationModifier = Composing.compose(keyModifier, inspector, IndicationLambda(2, indication, source))
        val focusModifier = Composing.compose(indicationModifier, inspector, FocusLambda(source, enabled, 2))
        val focusFlag = FocusDefaults.FLAG
        // Resulting order: parent modifier, semantics, key handling, indication, both focus
        // pieces, then the gesture modifier.
        val result = Composing.compose(focusModifier, inspector, FocusLambda(1, source, enabled)).combine(gestureModifier)
        // Closes the outer group opened before onClick was remembered.
        composerImpl.endGroup(false)
        return result
    }
}
