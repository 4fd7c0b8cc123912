/*
 * Empty abstract base type with no members of its own.
 */
package ads.mediation;

public abstract class BaseHelper {}
