/*
 * Declares an empty abstract class in the mapping package, without members.
 */
package app.mapping;

public abstract class AbstractMappingC {
}
