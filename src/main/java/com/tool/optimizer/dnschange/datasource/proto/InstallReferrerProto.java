package com.tool.optimizer.dnschange.datasource.proto;

import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

import com.google.protobuf.Parser;

/**
 * Install referrer fields: source, medium, campaign, content and term.
 */
@SuppressWarnings("unused")
public final class InstallReferrerProto extends GeneratedMessageLite<InstallReferrerProto, InstallReferrerProto.InstallReferrerProtoBuilder> implements InstallReferrerProtoOrBuilder {

    private InstallReferrerProto() {
    }

    /**
     * Builder for {@link com.tool.optimizer.dnschange.datasource.proto.InstallReferrerProto}.
     */
    public static final class InstallReferrerProtoBuilder
            extends GeneratedMessageLite.Builder<InstallReferrerProto, InstallReferrerProto.InstallReferrerProtoBuilder> {

        public InstallReferrerProtoBuilder() {
            super(InstallReferrerProto.defaultInstance());
        }
    }

    public static final int SOURCE_FIELD_NUMBER = 1;
    private String source_ = "";

    public String getSource() {
        return source_;
    }

    public com.google.protobuf.ByteString
    getSourceBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(source_);
    }
    private void setSource(
            String value) {
        value.getClass();

        source_ = value;
    }

    private void clearSource() {

        source_ = getDefaultInstance().getSource();
    }

    private void setSourceBytes(
            com.google.protobuf.ByteString value) {
        com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
        source_ = value.toStringUtf8();
    }

    public static final int MEDIUM_FIELD_NUMBER = 2;
    private String medium_ = "";

    public String getMedium() {
        return medium_;
    }

    public com.google.protobuf.ByteString
    getMediumBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(medium_);
    }
    private void setMedium(
            String value) {
        value.getClass();

        medium_ = value;
    }

    private void clearMedium() {

        medium_ = getDefaultInstance().getMedium();
    }

    private void setMediumBytes(
            com.google.protobuf.ByteString value) {
        com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
        medium_ = value.toStringUtf8();
    }

    public static final int CAMPAIGN_FIELD_NUMBER = 3;
    private String campaign_ = "";

    public String getCampaign() {
        return campaign_;
    }

    public com.google.protobuf.ByteString
    getCampaignBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(campaign_);
    }
    private void setCampaign(
            String value) {
        value.getClass();

        campaign_ = value;
    }

    private void clearCampaign() {

        campaign_ = getDefaultInstance().getCampaign();
    }

    private void setCampaignBytes(
            com.google.protobuf.ByteString value) {
        com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
        campaign_ = value.toStringUtf8();
    }

    public static final int CONTENT_FIELD_NUMBER = 4;
    private String content_ = "";

    public String getContent() {
        return content_;
    }

    public com.google.protobuf.ByteString
    getContentBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(content_);
    }
    private void setContent(
            String value) {
        value.getClass();

        content_ = value;
    }

    private void clearContent() {

        content_ = getDefaultInstance().getContent();
    }

    private void setContentBytes(
            com.google.protobuf.ByteString value) {
        com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
        content_ = value.toStringUtf8();
    }

    public static final int TERM_FIELD_NUMBER = 5;
    private String term_ = "";

    public String getTerm() {
        return term_;
    }

    public com.google.protobuf.ByteString
    getTermBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(term_);
    }
    private void setTerm(
            String value) {
        value.getClass();

        term_ = value;
    }

    private void clearTerm() {

        term_ = getDefaultInstance().getTerm();
    }

    private void setTermBytes(
            com.google.protobuf.ByteString value) {
        com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
        term_ = value.toStringUtf8();
    }

    public static InstallReferrerProto.InstallReferrerProtoBuilder newBuilder() {
        return (InstallReferrerProto.InstallReferrerProtoBuilder) DEFAULT_INSTANCE.createBuilder();
    }
    public static InstallReferrerProto.InstallReferrerProtoBuilder newBuilder(InstallReferrerProto prototype) {
        return (InstallReferrerProto.InstallReferrerProtoBuilder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static InstallReferrerProto parseDelimitedFrom(InputStream input) throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static InstallReferrerProto parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static InstallReferrerProto parseFrom(com.google.protobuf.ByteString data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static InstallReferrerProto parseFrom(com.google.protobuf.ByteString data,
                                                 ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static InstallReferrerProto parseFrom(com.google.protobuf.CodedInputStream input) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static InstallReferrerProto parseFrom(com.google.protobuf.CodedInputStream input,
                                                 ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static InstallReferrerProto parseFrom(InputStream input) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static InstallReferrerProto parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static InstallReferrerProto parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static InstallReferrerProto parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static InstallReferrerProto parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static InstallReferrerProto parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    private static final InstallReferrerProto DEFAULT_INSTANCE;
    static {
        DEFAULT_INSTANCE = new InstallReferrerProto();
        GeneratedMessageLite.registerDefaultInstance(
                InstallReferrerProto.class, DEFAULT_INSTANCE);
    }

    public static InstallReferrerProto getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static InstallReferrerProto defaultInstance() {
        return DEFAULT_INSTANCE;
    }

    @SuppressWarnings({"unchecked", "fallthrough"})
    @Override
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new InstallReferrerProto();

            case NEW_BUILDER:
                return new InstallReferrerProto.InstallReferrerProtoBuilder();

            case BUILD_MESSAGE_INFO: {
                Object[] objects = new Object[] {
                        "source_",
                        "medium_",
                        "campaign_",
                        "content_",
                        "term_",
                };
                String info =
                        "\u0000\u0005\u0000\u0000\u0001\u0005\u0005\u0000\u0000\u0000"
                                + "\u0001\u0208\u0002\u0208\u0003\u0208\u0004\u0208\u0005\u0208";
                return newMessageInfo(DEFAULT_INSTANCE, info, objects);
            }
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;

            case GET_PARSER: {
                Parser<InstallReferrerProto> parser = PARSER;
                if (parser == null) {
                    synchronized (InstallReferrerProto.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser =
                                    new GeneratedMessageLite.DefaultInstanceBasedParser<InstallReferrerProto>(
                                            DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            }
            case GET_MEMOIZED_IS_INITIALIZED:
                return (byte) 1;

            case SET_MEMOIZED_IS_INITIALIZED:
                return null;
        }
        throw new UnsupportedOperationException();
    }

    private static volatile Parser<InstallReferrerProto> PARSER;

    public static Parser<InstallReferrerProto> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}
