/*
 * Holds an animation's alpha, easing, delay and start and end points, serializes them through the
 * shared built-in JSON parser component, and computes a structural hash once. writeToJSON hands
 * this object and the built-in parsing context to the parser. hash() adds the per-field hashes to
 * a base value and keeps the total in hashCache.
 */
package unnamed;

import com.yandex.div.data.Hashable;
import com.yandex.div.json.JSONSerializable;
import com.yandex.div.json.expressions.Expression;
import com.yandex.div.serialization.BuiltInParserKt;

import org.json.JSONObject;

public final class AnimationSpec implements JSONSerializable, Hashable {

    public final Expression alpha;
    public final EdgeInsets2 easing;
    public final Expression delay;
    public final AnimationPoint start;
    public final AnimationPoint end;
    /**
     * Null until the first hash() call stores the sum there; later calls return the stored value
     * without recomputing it.
     */
    public Integer hashCache;

    public AnimationSpec(
            Expression alpha,
            EdgeInsets2 easing,
            Expression delay,
            AnimationPoint start,
            AnimationPoint end
    ) {
        this.alpha = alpha;
        this.easing = easing;
        this.delay = delay;
        this.start = start;
        this.end = end;
    }


    @Override
    public JSONObject writeToJSON() {
        return ((AnimationSpecJsonParser) BuiltInParserKt.getBuiltInParserComponent().k7.getValue()).serialize(BuiltInParserKt.getBuiltInParsingContext(), this);
    }

    @Override
    public int hash() {
        Integer cache = this.hashCache;
        int result, fieldHash;
        if (cache != null) {
            result = cache;
        } else {
            // The sum starts from the hash of this class's Kotlin class object, and each field
            // then adds its own hash, or 0 when it is null. Expression fields use hashCode() and
            // the others use hash(). Plain int addition wraps silently on overflow.
            result = pu6.a.getOrCreateKotlinClass(AnimationSpec.class).hashCode();
            Expression alpha = this.alpha;
            if (alpha != null) fieldHash = alpha.hashCode(); else fieldHash = 0;
            result += fieldHash;
            EdgeInsets2 easing = this.easing;
            if (easing != null) fieldHash = easing.hash(); else fieldHash = 0;
            result += fieldHash;
            Expression delay = this.delay;
            if (delay != null) fieldHash = delay.hashCode(); else fieldHash = 0;
            result += fieldHash;
            AnimationPoint start = this.start;
            if (start != null) fieldHash = start.hash(); else fieldHash = 0;
            result += fieldHash;
            AnimationPoint end = this.end;
            if (end != null) fieldHash = end.hash(); else fieldHash = 0;
            result += fieldHash;
            this.hashCache = Integer.valueOf(result);
        }
        return result;
    }
}
