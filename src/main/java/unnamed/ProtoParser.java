/*
 * Parser whose parsePartialFrom passes both arguments to a new ParsedMessage and returns it, so
 * any parse error comes from that constructor.
 */
package unnamed;

import com.explorestack.protobuf.InvalidProtocolBufferException;

public final class ProtoParser extends ProtoParserBase{
    @Override
    public final Object parsePartialFrom(com.explorestack.protobuf.h input, com.explorestack.protobuf.t2 extensions) throws InvalidProtocolBufferException {
        return new ParsedMessage(input, extensions);
    }
}
