package annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import annotation.Default;

/** The value used for NULL, written to the schema and/or used when reading. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface DefaultValue {
    /**
     * Given as text, also for numeric columns.
     */
    String defaultValue();

    /**
     * BOTH: written to the schema and used when reading.
     */
    Default.Mode direction() default Default.Mode.BOTH;
}
