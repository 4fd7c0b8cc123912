/*
 * Applies a block to a fresh IdentityNetwork, then sets the strategy's default expiration from its
 * result or clears it when null.
 */
package cache

class ExpirationBuilder(private val strategy: ExpirationStrategy) {
    fun configure(block: IdentityNetwork.()->Unit){
        val identityEvaluation=IdentityNetwork()
        identityEvaluation.block()
        val id=identityEvaluation.expiration
        if(id!=null){
            strategy.setDefaultExpiration(id)
        }else{
            strategy.clearDefaultExpiration()
        }
    }
}
