package annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** The value must match the referenced field of a row of the referenced entity (checked by triggers). */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ForeignKey {
    Class<?> referencedEntity();

    String referencedField();

    /**
     * Only an update action here; ManyToOne has both update and delete.
     */
    ForeignKeys.ForeignKeyAction onUpdate() default ForeignKeys.ForeignKeyAction.NO_ACTION;

    /**
     * By default the trigger checks only updates that change this column.
     */
    UpdateTrigger.TriggerEvent checkExecutionTime() default UpdateTrigger.TriggerEvent.ENTITY_VALUE_UPDATED;
}
