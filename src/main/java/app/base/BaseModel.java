/*
 * Empty abstract base type with no members of its own.
 */
package app.base;

public abstract class BaseModel {}
