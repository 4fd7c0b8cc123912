package app.model;

/**
 * Has no members; extending it adds no fields or methods.
 */
public abstract class AbstractModelA {
}
