/*
 * Empty abstract type passed as a marker argument to constructors.
 */
package ads.mediation;

public abstract class ConstructorMarker {}
