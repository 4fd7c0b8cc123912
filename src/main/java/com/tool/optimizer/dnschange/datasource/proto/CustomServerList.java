package com.tool.optimizer.dnschange.datasource.proto;

import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

import com.google.protobuf.Parser;

/**
 * List of custom servers.
 */
@SuppressWarnings("unused")
public final class CustomServerList extends GeneratedMessageLite<CustomServerList, CustomServerList.CustomServerListBuilder> implements CustomServerListOrBuilder {

    private CustomServerList() {
    }

    /**
     * Builder for {@link com.tool.optimizer.dnschange.datasource.proto.CustomServerList}.
     */
    public static final class CustomServerListBuilder
            extends GeneratedMessageLite.Builder<CustomServerList, CustomServerList.CustomServerListBuilder> {

        public CustomServerListBuilder() {
            super(CustomServerList.defaultInstance());
        }

        public CustomServerList.CustomServerListBuilder removeServer(int index) {
            copyOnWrite();

            CustomServerList.removeServerAt((CustomServerList) instance, index);

            return this;
        }

        public CustomServerList.CustomServerListBuilder setServer(int index, CustomServer value) {
            copyOnWrite();

            CustomServerList.setServerAt((CustomServerList) instance, index, value);

            return this;
        }

        public CustomServerList.CustomServerListBuilder addServer(CustomServer value) {
            copyOnWrite();

            CustomServerList.addServerTo((CustomServerList) instance, value);

            return this;
        }
    }

    public int getServersCount() {
        return servers_.size();
    }

    public CustomServer getServers(int index) {
        return (CustomServer) servers_.get(index);
    }

    public static final int SERVERS_FIELD_NUMBER = 1;
    private Internal.ProtobufList<CustomServer> servers_ = GeneratedMessageLite.emptyProtobufList();

    private void setServers(int index, CustomServer value) {
        value.getClass();

        ensureServersIsMutable();

        servers_.set(index, value);
    }

    private void ensureServersIsMutable() {
        Internal.ProtobufList<CustomServer> tmp = servers_;
        if (!tmp.isModifiable()) {
            servers_ =
                    GeneratedMessageLite.mutableCopy(tmp);
        }
    }

    private void addServers(int index, CustomServer value) {
        value.getClass();

        ensureServersIsMutable();

        servers_.add(index, value);
    }

    private void removeServers(int index) {
        ensureServersIsMutable();

        servers_.remove(index);
    }

    private void addServers(CustomServer value) {
        value.getClass();

        ensureServersIsMutable();

        servers_.add(value);
    }

    private void addAllServers(Iterable<? extends CustomServer> values) {
        ensureServersIsMutable();

        com.google.protobuf.AbstractMessageLite.addAll(values, servers_);
    }

    private void clearServers() {
        servers_ = GeneratedMessageLite.emptyProtobufList();
    }

    public static CustomServerList.CustomServerListBuilder newBuilder() {
        return (CustomServerList.CustomServerListBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    public static CustomServerList.CustomServerListBuilder newBuilder(CustomServerList prototype) {
        return (CustomServerList.CustomServerListBuilder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static CustomServerList parseDelimitedFrom(InputStream input) throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static CustomServerList parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static CustomServerList parseFrom(com.google.protobuf.ByteString data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static CustomServerList parseFrom(com.google.protobuf.ByteString data,
                                             ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static CustomServerList parseFrom(com.google.protobuf.CodedInputStream input) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static CustomServerList parseFrom(com.google.protobuf.CodedInputStream input,
                                             ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static CustomServerList parseFrom(InputStream input) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static CustomServerList parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static CustomServerList parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static CustomServerList parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static CustomServerList parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static CustomServerList parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    private static final CustomServerList DEFAULT_INSTANCE;

    static {
        DEFAULT_INSTANCE = new CustomServerList();
        GeneratedMessageLite.registerDefaultInstance(CustomServerList.class, DEFAULT_INSTANCE);
    }

    public static CustomServerList getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static CustomServerList defaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static void setServerAt(CustomServerList builder, int index, CustomServer value) {
        builder.setServers(index, value);
    }

    public static void addServerTo(CustomServerList builder, CustomServer value) {
        builder.addServers(value);
    }

    public static void removeServerAt(CustomServerList builder, int index) {
        builder.removeServers(index);
    }

    @SuppressWarnings({"unchecked", "fallthrough"})
    @Override
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method,
                                      Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new CustomServerList();
            }
            case NEW_BUILDER: {
                return new CustomServerList.CustomServerListBuilder();
            }
            case BUILD_MESSAGE_INFO: {
                Object[] objects = new Object[]{
                        "servers_",
                        CustomServer.class,
                };
                String info =
                        "\u0000\u0001\u0000\u0000\u0001\u0001\u0001\u0000\u0001\u0000\u0001\u001b";
                return newMessageInfo(DEFAULT_INSTANCE, info, objects);
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                Parser<CustomServerList> parser = PARSER;
                if (parser == null) {
                    synchronized (CustomServerList.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new GeneratedMessageLite.DefaultInstanceBasedParser<CustomServerList>(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            }
            case GET_MEMOIZED_IS_INITIALIZED: {
                return (byte) 1;
            }
            case SET_MEMOIZED_IS_INITIALIZED: {
                return null;
            }
        }
        throw new UnsupportedOperationException();
    }

    public List<CustomServer> getServersList() {
        return servers_;
    }

    public CustomServerOrBuilder getServersOrBuilder(
            int index) {
        return (CustomServerOrBuilder) servers_.get(index);
    }

    public List<? extends CustomServerOrBuilder>
    getServersOrBuilderList() {
        return servers_;
    }

    private static volatile Parser<CustomServerList> PARSER;

    public static Parser<CustomServerList> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}
