package com.tool.optimizer.dnschange.database.entities;

import com.optimizer.dnsManage.database.dnsmss.MultipleEntity;

import annotations.Column;
import annotations.NotNull;
import annotations.RowId;
import annotations.Table;

/**
 * One rule read from an imported file; DNSStatuteImport bounds an import's rules by their rowids.
 */
@Table(name = "DNSStatute")
public class DNSStatute extends MultipleEntity {

    /**
     * Maps SQLite's implicit rowid rather than a declared column.
     */
    @RowId
    @Column(name = "rowid")
    private long rowid;

    /**
     * A row without a host is rejected by the NotNull constraint.
     */
    @Column(name = "Host")
    @NotNull
    private String host;

    public DNSStatute() {
    }
}
