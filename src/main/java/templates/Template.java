/*
 * Abstract class with no members, usable only as a common supertype.
 */
package templates;

public abstract class Template {
}
