/*
 * Keeps a registry of clearable caches by key and clears them on a coroutine scope. Settings call
 * registerCache when created and onSet on each write. Subclasses decide in onSet whether to call
 * clearAfter, which launches a delayed job that clears the registered cache.
 */
package cache

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

abstract class CoroutineCache(val coroutineScope: CoroutineScope) {
    private val caches: MutableMap<String, ClearableCache> = mutableMapOf()
    private val jobs=mutableMapOf<String,Job>()

    // Clears the cache registered under key after the given delay; returns whether such a cache exists.
    fun clearAfter(key:String,millis:Long,cancelPrevious:Boolean=true):Boolean{
        // With cancelPrevious false, an older pending job keeps running, and jobs tracks only the
        // newest one.
        if(cancelPrevious){
            jobs[key]?.cancel()
        }
        jobs[key] = coroutineScope.launch {
            delay(millis)
            clearCache(key)
            jobs.remove(key)
        }
        return caches[key]!=null
    }

    abstract fun onSet(key:String,cache: ClearableCache,value:Any?)


    internal fun registerCache(key: String, cache: ClearableCache){
        caches[key]=cache
    }

    fun clearCache(key: String):Boolean{
        return caches[key]?.apply {
            clear()
        }!=null
    }
}
