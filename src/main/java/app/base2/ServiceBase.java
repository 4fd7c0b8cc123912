/*
 * An empty abstract base type with no members; it can only be used through subclasses.
 */
package app.base2;

public abstract class ServiceBase {

}
