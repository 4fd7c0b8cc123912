/*
 * Gives read access, shared by the message and its builder, to five referrer text fields: source,
 * medium, campaign, content and term. Each is read as a String and as a ByteString of its UTF-8
 * bytes.
 */
package com.tool.optimizer.dnschange.datasource.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

/** Read access to the stored install referrer. */
public interface InstallReferrerProtoOrBuilder extends MessageLiteOrBuilder {
    String getSource();

    ByteString getSourceBytes();

    String getMedium();

    ByteString getMediumBytes();

    String getCampaign();

    ByteString getCampaignBytes();

    String getContent();

    ByteString getContentBytes();

    String getTerm();

    ByteString getTermBytes();
}
