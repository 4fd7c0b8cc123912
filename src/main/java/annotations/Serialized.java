package annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import com.optimizer.dnsManage.database.dnsmss.Serializer;

/** The value is stored as the text its serializer makes. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Serialized {
    /**
     * OUTER by default: the whole value goes through the serializer once.
     */
    Scope scope() default Scope.OUTER;

    Class<? extends Serializer> using();

    /**
     * INNER applies the serializer to each element instead.
     */
    enum Scope {
        /** The whole value is serialized into one column. */
        OUTER,
        /** Each element of a collection is serialized on its own. */
        INNER
    }
}
