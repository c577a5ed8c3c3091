/*
 * Fills a ValueStore from a protobuf Struct, replacing everything stored before.
 */
package app.config;

import app.proto.StructConverter;

import com.explorestack.protobuf.Struct;

public class StructValueStore extends ValueStore {
    public void load(Struct struct) {
        setAll(StructConverter.toMap(struct));
    }
}
