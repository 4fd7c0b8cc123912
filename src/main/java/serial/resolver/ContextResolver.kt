package serial.resolver

import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.KSerializer
import kotlinx.serialization.modules.SerializersModule
import kotlin.reflect.KClass

/**
 * Base resolver contract for contextual serialization and polymorphism lookup.
 */
abstract class ContextResolver {
  /**
   * Registers all serializers and polymorphic type definitions from the provided source module.
   */
  abstract fun registerModule(module: SerializersModule)

  /**
   * Finds a serializer for a runtime value of [base] class, if available.
   */
  abstract fun findSerializer(base: KClass<*>, instance: Any): KSerializer<*>?

  /**
   * Returns a contextual serializer for [type], optionally parameterized by [typeArgs].
   */
  abstract fun getContextual(type: KClass<*>, typeArgs: List<KSerializer<*>> = emptyList()): KSerializer<*>?

  /**
   * Resolves the polymorphic type for [value] within base type [base].
   */
  abstract fun findPolymorphic(base: KClass<*>, value: String?): DeserializationStrategy<*>

  /**
   * Returns true if this resolver has no registered mappings.
   */
  abstract fun isEmpty(): Boolean
}
