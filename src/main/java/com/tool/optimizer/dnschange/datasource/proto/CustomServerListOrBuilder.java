package com.tool.optimizer.dnschange.datasource.proto;

import com.google.protobuf.MessageLiteOrBuilder;

import java.util.List;

/** Read access to the stored list of custom servers. */
public interface CustomServerListOrBuilder extends MessageLiteOrBuilder {
    List<CustomServer> getServersList();

    /**
     * Throws for an index outside 0 until getServersCount().
     */
    CustomServer getServers(int index);

    int getServersCount();
}
