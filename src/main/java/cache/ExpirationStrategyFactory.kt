/*
 * Creates an ExpirationStrategy, lets the block configure it through an ExpirationBuilder, then
 * returns it.
 */
package cache

fun build(block:ExpirationBuilder.()->Unit):ExpirationStrategy{
    val strategy=ExpirationStrategy()
    val builder=ExpirationBuilder(strategy)
    block(builder)
    return strategy
}
