/*
 * Records one import batch of DNSStatute rows in the DNSStatuteImport table. It stores the source
 * filename, the import time, and the first and last rowids that were inserted, and both rowids are
 * foreign keys to DNSStatute. toString presents this as a summary line.
 */
package com.tool.optimizer.dnschange.database.entities;

import com.optimizer.dnsManage.database.dnsmss.MultipleEntity;

import java.text.DateFormat;

import annotations.Column;
import annotations.ForeignKey;
import annotations.NotNull;
import annotations.Table;

@Table(name = "DNSStatuteImport")
public class DNSStatuteImport extends MultipleEntity {

    @Column(name = "Time")
    private long time;

    @ForeignKey(referencedEntity = DNSStatute.class, referencedField = "rowid")
    @Column(name = "FirstInsert")
    private long firstInsert;

    @ForeignKey(referencedEntity = DNSStatute.class, referencedField = "rowid")
    @Column(name = "LastInsert")
    private long lastInsert;

    public DNSStatuteImport() {
    }

    public DNSStatuteImport(String filename, long time, long firstInsert, long lastInsert) {
        this.filename = filename;
        this.time = time;
        this.firstInsert = firstInsert;
        this.lastInsert = lastInsert;
    }

    /**
     * One default-locale date-time formatter is shared by every instance.
     */
    private static final DateFormat TIME_FORMATTER = DateFormat.getDateTimeInstance();

    @Override
    public String toString() {
        // Passing the long time to format reads it as epoch milliseconds. The count is lastInsert
        // minus firstInsert, so rowids 100 and 150 show "50 total".
        return
                this.filename
                        + " (" + TIME_FORMATTER.format(this.time) + ", "
                        + (this.lastInsert - this.firstInsert) + " total)";
    }

    /**
     * Filename is mapped and required even though it is declared after the methods.
     */
    @Column(name = "Filename")
    @NotNull
    private String filename;
}
