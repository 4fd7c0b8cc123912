package com.optimizer.dnsManage.database.dnsmss;

import annotations.Table;

/**
 * Base of every persisted class. The table is named by {@link Table} on the class, or by the
 * class's simple name when it has none.
 */
public abstract class Entity {

    public static String tableNameOf(Class<?> entityClass) {
        Table table = entityClass.getAnnotation(Table.class);
        // Without @Table, renaming the class also renames its table.
        return table != null ? table.name() : entityClass.getSimpleName();
    }
}
