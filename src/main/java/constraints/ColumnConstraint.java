package constraints;

import app.constraint.Constraint;

/**
 * A constraint written after a column's type.
 */
public abstract class ColumnConstraint extends Constraint {
}
