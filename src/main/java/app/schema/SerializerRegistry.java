/*
 * Holds Serializer objects keyed by class. Each registry has its own map and can merge a static
 * global map beneath it, which createDefault turns on. The global map starts with a serializer for
 * Date.
 */
package app.schema;

import com.optimizer.dnsManage.database.dnsmss.Serializer;
import com.optimizer.dnsManage.database.dnsmss.mySerializers.ShuJuSerializer;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SerializerRegistry {

    public static final Map globalSerializers = new HashMap();
    public final Map serializers = new HashMap();
    public boolean includeGlobal = false;

    public void setIncludeGlobal(boolean includeGlobal) {
        this.includeGlobal = includeGlobal;
    }

    /**
     * Returns a new merged map. Own entries are copied last, so they override a global entry for
     * the same class.
     */
    public Map getSerializers() {
        Map map = new HashMap();
        if (this.includeGlobal) {
            Iterator iter = globalSerializers.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                map.put(entry.getKey(), entry.getValue());
            }
        }
        Iterator iter = serializers.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            map.put(entry.getKey(), entry.getValue());
        }
        return map;
    }

    public static SerializerRegistry createDefault() {
        SerializerRegistry serializerRegistry = new SerializerRegistry();
        serializerRegistry.setIncludeGlobal(true);
        return serializerRegistry;
    }

    public static void registerSerializer(Class class1, Serializer serializer, Map map) {
        // Replaces any serializer already stored for that class.
        map.put(class1, serializer);
    }

    static {
        registerSerializer(Date.class, new ShuJuSerializer(), globalSerializers);
    }


}
