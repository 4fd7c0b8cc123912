package cache

class ExpirationStrategy:IndexIconStore{
   internal val expirations: MutableMap<String?, Long> = mutableMapOf()
   internal val patternExpirations=mutableMapOf<Regex,Long>()

   fun clearDefaultExpiration(){
       expirations.remove(null)
   }

   // Exact key first, then the first matching pattern, then the default stored under the null key.
   override fun getExpiration(key: String, value: Any?):Long?{
       // Patterns are tried in insertion order, so with two matches the earlier one wins; the null
       // key holds the default.
       return expirations[key]?:patternExpirations.filter { it.key.matches(key) }.values.firstOrNull()?:expirations[null]
    }


    fun setDefaultExpiration(value:Long){
        expirations[null]=value
    }
}
