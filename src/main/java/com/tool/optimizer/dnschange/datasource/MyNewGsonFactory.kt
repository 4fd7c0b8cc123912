/*
 * Supplies two lazily built, shared Gson instances, each created on its first request and reused
 * afterwards. getGson and requireGson return the one that deserializes primitive booleans through
 * BooleanTypeAdapter. getPlainGson returns a default Gson with no custom adapters.
 */
package com.tool.optimizer.dnschange.datasource

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

abstract class MyNewGsonFactory {

    companion object {

        private val plainGsonLazy = lazy { createPlainGson() }


        private val gsonLazy = lazy { createBooleanGson() }

        fun getGson(): Gson = gsonLazy.value

        fun requireGson(): Gson = getGson()

        fun getPlainGson(): Gson = plainGsonLazy.value


        private fun createBooleanGson(): Gson {
            // The adapter is registered only for the primitive boolean type, so it takes effect
            // where Gson resolves that type.
            return GsonBuilder()
                .registerTypeAdapter(Boolean::class.javaPrimitiveType, BooleanTypeAdapter())
                .create()
        }

        private fun createPlainGson() = Gson()
    }

    // Reads "true"/"false" strings and 1/0 numbers as booleans; anything else becomes null.
    class BooleanTypeAdapter : JsonDeserializer<Boolean> {
        override fun deserialize(
            json: JsonElement,
            typeOfT: Type,
            context: JsonDeserializationContext
        ): Boolean? {
            // A JSON number gives its text here, such as "1", which matches neither branch and so
            // reaches the integer check below; objects and arrays throw, leaving null.
            val string = try { json.asString } catch (e: Exception) { null }
            return when (string) {
                "false" -> false
                "true" -> true
                else -> {
                    // Example: the string "1" fails both string branches, then parses here as 1
                    // and yields true; the number 2 yields null.
                    val int = try { json.asInt } catch (e: Exception) { null }
                    when (int) {
                        0 -> false
                        1 -> true
                        else -> null
                    }
                }
            }
        }
    }
}
