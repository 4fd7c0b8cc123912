/*
 * Converts RoutePortPair values to and from strings for a Serializer base, reading them with
 * RoutePortPair.parse and writing them with toString.
 */
package com.tool.optimizer.dnschange.database.serializers;

import com.optimizer.dnsManage.database.dnsmss.Serializer;
import com.tool.optimizer.dnschange.database.entities.RoutePortPair;

public class RoutePortSerializer extends Serializer<RoutePortPair> {
    @Override
    public String defaultValue() {
        return "";
    }

    @Override
    public RoutePortPair deserialize(String s) {
        return RoutePortPair.parse(s);
    }

    @Override
    public String serialize(RoutePortPair t) {
        // A null pair throws NullPointerException here.
        return t.toString();
    }
}
