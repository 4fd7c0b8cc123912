/*
 * Empty abstract base type with no members, used only as a type.
 */
package app.messaging;

public abstract class Bound {
}
