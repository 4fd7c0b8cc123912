/*
 * Maps a Date to the decimal text of its epoch milliseconds and back; null passes through both
 * ways.
 */
package com.optimizer.dnsManage.database.dnsmss.mySerializers;

import com.optimizer.dnsManage.database.dnsmss.Serializer;

import java.util.Date;

/**
 * Stores a Date as its milliseconds since the epoch.
 */
public class ShuJuSerializer extends Serializer<Date> {

    @Override
    public String serialize(Date value) {
        return value == null ? null : Long.toString(value.getTime());
    }

    @Override
    public Date deserialize(String stored) {
        // Text that is not a whole decimal number throws NumberFormatException.
        return stored == null ? null : new Date(Long.parseLong(stored));
    }
}
