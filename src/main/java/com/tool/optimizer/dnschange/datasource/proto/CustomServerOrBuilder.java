/*
 * Gives read access to one stored custom server, implemented alike by the message and its builder.
 * It has nine text fields, each read as a String and as a ByteString of its UTF-8 bytes, and three
 * boolean flags: custom entry, encryption and recommend.
 */
package com.tool.optimizer.dnschange.datasource.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

/** Read access to one stored custom server (fields 1-12 of CustomServer). */
public interface CustomServerOrBuilder extends MessageLiteOrBuilder {
    String getName();

    ByteString getNameBytes();

    String getShortName();

    ByteString getShortNameBytes();

    String getDns1();

    ByteString getDns1Bytes();

    String getDns2();

    ByteString getDns2Bytes();

    String getDns1V6();

    ByteString getDns1V6Bytes();

    String getDns2V6();

    ByteString getDns2V6Bytes();

    String getDescription();

    ByteString getDescriptionBytes();

    boolean getCustomEntry();

    String getServerId();

    ByteString getServerIdBytes();

    boolean getIsEncryption();

    String getHttpAddress();

    ByteString getHttpAddressBytes();

    boolean getIsRecommend();
}
