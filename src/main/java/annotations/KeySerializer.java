package annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import com.optimizer.dnsManage.database.dnsmss.Serializer;

/** Serializer of the keys of a Map column. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface KeySerializer {
    /**
     * Keys only; the values take ValueSerializer.
     */
    Class<? extends Serializer> usedSerializer();
}
