/*
 * Declares an abstract class with no fields, constructors or methods.
 */
package app.base4;

public abstract class Token {
}
