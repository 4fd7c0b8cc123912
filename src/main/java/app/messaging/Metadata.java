/*
 * Empty abstract base type with no members, used for request metadata.
 */
package app.messaging;

public abstract class Metadata {
}
