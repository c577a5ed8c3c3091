/*
 * Exposes a java.util.regex Matcher as a Kotlin MatchResult over the given input. Values are read
 * from the matcher at call time, so advancing the matcher afterwards changes what getValue and
 * range return.
 */
package unnamed;

import java.util.List;
import java.util.regex.Matcher;

import kotlin.ranges.IntRange;
import kotlin.text.MatchResult;

public final class RegexMatchResult implements MatchResult {
    public final MatchCollection destructured;
    public MatchGroupList groupCollection;
    public final CharSequence input;
    public final Matcher matcher;

    public RegexMatchResult(Matcher matcher, CharSequence input) {
        CharSequence charSequence = input;
        this.matcher = matcher;
        this.input = charSequence;
        this.destructured = new MatchCollection(this);
    }

    public final List groups() {
        // The group list is built on the first request and reused by later calls.
        if (this.groupCollection == null) {
            this.groupCollection = new MatchGroupList(this);
        }
        MatchGroupList matchGroupList = this.groupCollection;
        return matchGroupList;
    }

    public final IntRange range() {
        Matcher matcher = this.matcher;
        int start = matcher.start();
        int end = matcher.end();
        // Built from matcher.start() and matcher.end() through MathUtils.of; both throw
        // IllegalStateException if the matcher holds no match.
        return MathUtils.of(start, end);
    }

    @Override
    public final String getValue() {
        String value = this.matcher.group();
        return value;
    }
}
