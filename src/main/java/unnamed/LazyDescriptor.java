/*
 * Implements SerialDescriptor by forwarding each of its eight overridden members to a descriptor
 * produced by the given initializer. The initializer is not called in the constructor. It is
 * wrapped by LazyFactory.lazy, and its result is read through getValue on each forwarded call.
 */
package unnamed;

import java.util.List;

import kotlin.jvm.functions.Function0;

import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.descriptors.SerialKind;

public final class LazyDescriptor implements SerialDescriptor {
    public final ActionTemplate lazyDelegate;
    public LazyDescriptor(final Function0 initializer) {
        this.lazyDelegate = LazyFactory.lazy(initializer);
    }
    /**
     * Every override goes through this method, so the first descriptor query is what reaches the
     * initializer's result.
     */
    public final SerialDescriptor getDelegate() {
        return (SerialDescriptor)this.lazyDelegate.getValue();
    }
    @Override
    public final int getElementIndex(final String s) {
        return this.getDelegate().getElementIndex(s);
    }
    @Override
    public final SerialDescriptor getElementDescriptor(final int n) {
        return this.getDelegate().getElementDescriptor(n);
    }
    @Override
    public final int getElementsCount() {
        return this.getDelegate().getElementsCount();
    }
    @Override
    public final String getElementName(final int n) {
        return this.getDelegate().getElementName(n);
    }
    @Override
    public final List getElementAnnotations(final int n) {
        return this.getDelegate().getElementAnnotations(n);
    }
    @Override
    public final SerialKind getKind() {
        return this.getDelegate().getKind();
    }
    @Override
    public final String getSerialName() {
        return this.getDelegate().getSerialName();
    }
    @Override
    public final boolean isElementOptional(final int n) {
        return this.getDelegate().isElementOptional(n);
    }
}
