/*
 * After each write, schedules clearing after the strategy's delay for that key and value. A null
 * or negative delay schedules nothing.
 */
package cache

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope

open class ExpirationCache(private val strategy: IndexIconStore, coroutineScope: CoroutineScope=GlobalScope):
        CoroutineCache(coroutineScope){

    override fun onSet(key: String, cache: ClearableCache, value: Any?) {
        strategy.getExpiration(key,value)?.takeIf { it>=0L }?.let {
            clearAfter(key, it)
        }
    }
}
