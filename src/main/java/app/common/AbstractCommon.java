/*
 * Declares an abstract class with no members, fields or methods.
 */
package app.common;

public abstract class AbstractCommon {
}
