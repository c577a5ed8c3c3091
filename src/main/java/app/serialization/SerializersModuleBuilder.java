/*
 * Declares three registrations keyed by a KClass: a decoder function, a serializer for a value
 * type, and a factory function.
 */
package app.serialization;

import kotlin.jvm.functions.Function1;
import kotlin.reflect.KClass;

import kotlinx.serialization.KSerializer;

public interface SerializersModuleBuilder {
  void registerDecoder(KClass type, Function1 decoder);

  void registerSerializer(KClass type, KClass valueType, KSerializer serializer);

  void registerFactory(KClass type, Function1 factory);
}
