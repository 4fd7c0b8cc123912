package app.orm;

import com.optimizer.dnsManage.database.dnsmss.Entity;

import java.util.HashMap;
import java.util.Map;

import annotations.RowId;
import annotations.Table;

/** A test entity whose map holds entities by name. */
@Table(name = "MapHolder")
public class MapHolder extends Entity {
    @RowId
    public long id;
    public Map<String, MapValue> values = new HashMap<>();

    /** The entity that the map holds. */
    @Table(name = "MapValue")
    public static class MapValue extends Entity {
        @RowId
        public long id;
        public String code;
    }
}
