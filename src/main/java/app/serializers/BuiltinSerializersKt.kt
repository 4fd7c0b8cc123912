/*
 * Hands out serializers for Kotlin built-in types, mostly as extensions on each type's companion,
 * so they read like Int.intSerializer(). The primitive, primitive-array, Unit, Uuid and Duration
 * accessors return shared objects. The map, list, map-entry, triple and polymorphic factories
 * build a new serializer around the serializers passed in. nullable adapts any serializer to null
 * values. The functions share no state and need no call order.
 */
package app.serializers

import kotlin.UByte
import kotlin.UByteArray
import kotlin.UInt
import kotlin.UIntArray
import kotlin.ULong
import kotlin.UShort
import kotlin.Unit
import kotlin.reflect.KClass
import kotlin.time.Duration
import kotlin.uuid.ExperimentalUuidApi
import kotlin.uuid.Uuid

import app.serialization.BaseSerializer

import app.builtins.HashMapSerializer
import app.builtins.IntSerializer
import app.builtins.ShortArraySerializer
import app.builtins.IntArraySerializer
import app.builtins.VoidSerializer
import app.builtins.UShortSerializer
import app.builtins.NullableSerializer
import app.builtins.UnitSerializer
import app.builtins.UuidSerializer
import app.builtins.PolymorphicSerializer
import app.builtins.LinkedHashMapSerializer
import app.builtins.NothingSerializer
import app.builtins.ShortSerializer
import app.builtins.StringSerializer
import app.builtins.CharArraySerializer
import app.builtins.LongSerializer
import app.builtins.MapEntrySerializer
import app.builtins.LongArraySerializer
import app.builtins.ByteArraySerializer
import app.builtins.FloatArraySerializer
import app.builtins.BooleanSerializer
import app.builtins.BooleanArraySerializer
import app.builtins.ByteSerializer
import app.builtins.DoubleArraySerializer
import app.builtins.ListSerializer
import app.builtins.UIntSerializer
import app.builtins.UByteArraySerializer
import app.builtins.ULongSerializer
import app.builtins.FloatSerializer
import app.builtins.EmptySerializer
import app.builtins.TripleSerializer
import app.builtins.CharSerializer
import app.builtins.DoubleSerializer
import app.builtins.DurationSerializer
import app.builtins.UIntArraySerializer
import app.builtins.UByteSerializer

/**
 * Declared on the Unit object itself, which has no companion. It returns a different object from
 * voidSerializer, although both are typed for Unit.
 */
public fun Unit.unitSerializer(): BaseSerializer<Unit> = UnitSerializer

public fun Boolean.Companion.booleanSerializer(): BaseSerializer<Boolean> = BooleanSerializer

public fun Byte.Companion.byteSerializer(): BaseSerializer<Byte> = ByteSerializer

public fun UByte.Companion.uByteSerializer(): BaseSerializer<UByte> = UByteSerializer

public fun Short.Companion.shortSerializer(): BaseSerializer<Short> = ShortSerializer

public fun UShort.Companion.uShortSerializer(): BaseSerializer<UShort> = UShortSerializer

public fun Int.Companion.intSerializer(): BaseSerializer<Int> = IntSerializer

public fun UInt.Companion.uIntSerializer(): BaseSerializer<UInt> = UIntSerializer

public fun Long.Companion.longSerializer(): BaseSerializer<Long> = LongSerializer

public fun ULong.Companion.uLongSerializer(): BaseSerializer<ULong> = ULongSerializer

public fun Float.Companion.floatSerializer(): BaseSerializer<Float> = FloatSerializer

public fun Double.Companion.doubleSerializer(): BaseSerializer<Double> = DoubleSerializer

public fun Char.Companion.charSerializer(): BaseSerializer<Char> = CharSerializer

public fun String.Companion.stringSerializer(): BaseSerializer<String> = StringSerializer

/**
 * The opt-in covers only this declaration; callers that name Uuid still need their own opt-in to
 * ExperimentalUuidApi.
 */
@OptIn(ExperimentalUuidApi::class)
public fun Uuid.Companion.uuidSerializer(): BaseSerializer<Uuid> = UuidSerializer

public fun Duration.Companion.durationSerializer(): BaseSerializer<Duration> = DurationSerializer

/**
 * Both this and emptySerializer are typed for Nothing, so no value exists for them to encode, yet
 * they return different objects.
 */
public fun nothingSerializer(): BaseSerializer<Nothing> = NothingSerializer

public fun emptySerializer(): BaseSerializer<Nothing> = EmptySerializer

/**
 * Reuses the receiver through an unchecked cast when its descriptor already reports isNullable.
 * Otherwise it wraps the receiver, so a serializer whose descriptor reports false becomes
 * NullableSerializer(receiver), and each such call makes a new wrapper.
 */
public fun <T : Any> BaseSerializer<T>.nullable(): BaseSerializer<T?> = if (descriptor.isNullable) this as BaseSerializer<T?> else NullableSerializer(this)

public fun voidSerializer(): BaseSerializer<Unit> = VoidSerializer

/* Triples */

public fun <A, B, C> tripleSerializer(
    aSerializer: BaseSerializer<A>,
    bSerializer: BaseSerializer<B>,
    cSerializer: BaseSerializer<C>
): BaseSerializer<Triple<A, B, C>> =
    TripleSerializer(aSerializer, bSerializer, cSerializer)

/* Primitive arrays serializers */

public fun booleanArraySerializer(): BaseSerializer<BooleanArray> = BooleanArraySerializer

/**
 * Each array accessor returns one shared object, so repeated calls give the same instance.
 */
public fun byteArraySerializer(): BaseSerializer<ByteArray> = ByteArraySerializer

public fun charArraySerializer(): BaseSerializer<CharArray> = CharArraySerializer

public fun shortArraySerializer(): BaseSerializer<ShortArray> = ShortArraySerializer

public fun intArraySerializer(): BaseSerializer<IntArray> = IntArraySerializer

public fun longArraySerializer(): BaseSerializer<LongArray> = LongArraySerializer

public fun floatArraySerializer(): BaseSerializer<FloatArray> = FloatArraySerializer

public fun doubleArraySerializer(): BaseSerializer<DoubleArray> = DoubleArraySerializer

/**
 * Among unsigned arrays, only UByteArray and UIntArray have accessors in this file.
 */
public fun uByteArraySerializer(): BaseSerializer<UByteArray> = UByteArraySerializer

public fun uIntArraySerializer(): BaseSerializer<UIntArray> = UIntArraySerializer

/**
 * From here on, each call creates a new serializer holding the given key and value serializers, or
 * element serializer.
 */
public fun <K, V> mapEntrySerializer(keySerializer: BaseSerializer<K>, valueSerializer: BaseSerializer<V>): BaseSerializer<Map.Entry<K, V>> =
    MapEntrySerializer(keySerializer, valueSerializer)

public fun <K, V> hashMapSerializer(keySerializer: BaseSerializer<K>, valueSerializer: BaseSerializer<V>): BaseSerializer<HashMap<K, V>> =
    HashMapSerializer(keySerializer, valueSerializer)

public fun <K, V> linkedHashMapSerializer(keySerializer: BaseSerializer<K>, valueSerializer: BaseSerializer<V>): BaseSerializer<LinkedHashMap<K, V>> =
    LinkedHashMapSerializer(keySerializer, valueSerializer)

public fun <E> listSerializer(elementSerializer: BaseSerializer<E>): BaseSerializer<List<E>> =
    ListSerializer(elementSerializer)

/**
 * Pairs the class with the serializer used for its instances. Nothing here checks that
 * elementSerializer matches kClass, so the caller must keep them in agreement.
 */
public fun <T : Any> polymorphicSerializer(
    kClass: KClass<T>,
    elementSerializer: BaseSerializer<T>
): BaseSerializer<T> =
    PolymorphicSerializer(kClass, elementSerializer)
