package annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Columns sharing a group name are unique together; the name uq_cnstrnt makes the column unique alone. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ColumnGroup {
    /**
     * Fields with equal names join one group; uq_cnstrnt is the one name that groups nothing.
     */
    String name();
}
