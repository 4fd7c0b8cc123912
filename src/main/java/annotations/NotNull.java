package annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** The column takes no NULL; conflictBehavior picks the ON CONFLICT clause. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface NotNull {
    /**
     * NONE adds no ON CONFLICT clause, which leaves SQLite's own default, ABORT.
     */
    OnConflict conflictBehavior() default OnConflict.NONE;

    /** The ON CONFLICT clause of the NOT NULL. */
    enum OnConflict {
        NONE, ROLLBACK, ABORT, FAIL, IGNORE, REPLACE
    }
}
