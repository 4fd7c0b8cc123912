package annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** The field holds (or refers by value to) a row of another entity. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ManyToOne {
    Class<?> referencedEntity();

    String referencedField();

    /**
     * Consulted only when several rows hold the value.
     */
    ForeignKeys.PickMode strategyOnMultiple() default ForeignKeys.PickMode.FIRST;

    /**
     * Both actions default to NO ACTION.
     */
    ForeignKeys.ForeignKeyAction onDelete() default ForeignKeys.ForeignKeyAction.NO_ACTION;

    ForeignKeys.ForeignKeyAction onUpdate() default ForeignKeys.ForeignKeyAction.NO_ACTION;
}
