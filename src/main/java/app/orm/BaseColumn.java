/*
 * Empty abstract type with no fields or methods, declaring no state or behavior.
 */
package app.orm;

public abstract class BaseColumn
{
}
