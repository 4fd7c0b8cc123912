package com.tool.optimizer.dnschange.datasource.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

import com.google.protobuf.Parser;

public final class CustomServer extends GeneratedMessageLite<CustomServer,
        CustomServer.Builder> implements CustomServerOrBuilder {
    private static final CustomServer DEFAULT_INSTANCE;
    public static final int NAME_FIELD_NUMBER = 1;
    public static final int SHORTNAME_FIELD_NUMBER = 2;
    public static final int DNS1_FIELD_NUMBER = 3;
    public static final int DNS2_FIELD_NUMBER = 4;
    public static final int DNS1V6_FIELD_NUMBER = 5;
    public static final int DNS2V6_FIELD_NUMBER = 6;
    public static final int DESCRIPTION_FIELD_NUMBER = 7;
    public static final int CUSTOMENTRY_FIELD_NUMBER = 8;
    public static final int SERVERID_FIELD_NUMBER = 9;
    public static final int ISENCRYPTION_FIELD_NUMBER = 10;
    public static final int HTTPADDRESS_FIELD_NUMBER = 11;
    public static final int ISRECOMMEND_FIELD_NUMBER = 12;
    private static volatile Parser<CustomServer> PARSER;

    static {
        CustomServer list = new CustomServer();
        DEFAULT_INSTANCE = list;
        GeneratedMessageLite.registerDefaultInstance(CustomServer.class, list);
    }

    private boolean customEntry_;
    private boolean isEncryption_;
    private boolean isRecommend_;
    private String name_ = "";
    private String shortName_ = "";
    private String dns1_ = "";
    private String dns2_ = "";
    private String dns1V6_ = "";
    private String dns2V6_ = "";
    private String description_ = "";
    private String serverId_ = "";
    private String httpAddress_ = "";

    private CustomServer() {
    }

    public static void assignCustomEntry(CustomServer list, boolean b) {
        list.setCustomEntry(b);
    }

    public static void assignDescription(CustomServer list, String s) {
        list.setDescription(s);
    }

    public static void assignDns1(CustomServer list, String s) {
        list.setDns1(s);
    }

    public static void assignDns1V6(CustomServer list, String s) {
        list.setDns1V6(s);
    }

    public static void assignDns2(CustomServer list, String s) {
        list.setDns2(s);
    }

    public static void assignDns2V6(CustomServer list, String s) {
        list.setDns2V6(s);
    }

    public static void assignHttpAddress(CustomServer list, String s) {
        list.setHttpAddress(s);
    }

    public static void assignIsEncryption(CustomServer list, boolean b) {
        list.setIsEncryption(b);
    }

    public static void assignIsRecommend(CustomServer list, boolean b) {
        list.setIsRecommend(b);
    }

    public static void assignName(CustomServer list, String s) {
        list.setName(s);
    }

    public static void assignServerId(CustomServer list, String s) {
        list.setServerId(s);
    }

    public static void assignShortName(CustomServer list, String s) {
        list.setShortName(s);
    }

    private void clearCustomEntry() {
        customEntry_ = false;
    }

    private void clearDescription() {
        description_ = getDefaultInstance().getDescription();
    }

    private void clearDns1() {
        dns1_ = getDefaultInstance().getDns1();
    }

    private void clearDns1V6() {
        dns1V6_ = getDefaultInstance().getDns1V6();
    }

    private void clearDns2() {
        dns2_ = getDefaultInstance().getDns2();
    }

    private void clearDns2V6() {
        dns2V6_ = getDefaultInstance().getDns2V6();
    }

    private void clearHttpAddress() {
        httpAddress_ = getDefaultInstance().getHttpAddress();
    }

    private void clearIsEncryption() {
        isEncryption_ = false;
    }

    private void clearIsRecommend() {
        isRecommend_ = false;
    }

    private void clearName() {
        name_ = getDefaultInstance().getName();
    }

    private void clearServerId() {
        serverId_ = getDefaultInstance().getServerId();
    }

    private void clearShortName() {
        shortName_ = getDefaultInstance().getShortName();
    }

    public static CustomServer getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static CustomServer defaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.createBuilder();
    }

    public static Builder newBuilder(CustomServer list) {
        return DEFAULT_INSTANCE.createBuilder(list);
    }

    public static CustomServer parseDelimitedFrom(InputStream inputStream) throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static CustomServer parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
    }

    public static CustomServer parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString);
    }

    public static CustomServer parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString, extensionRegistryLite);
    }

    public static CustomServer parseFrom(CodedInputStream codedInputStream) throws IOException {
        return parseFrom(DEFAULT_INSTANCE, codedInputStream);
    }

    public static CustomServer parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
        return parseFrom(DEFAULT_INSTANCE, codedInputStream, extensionRegistryLite);
    }

    public static CustomServer parseFrom(InputStream inputStream) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static CustomServer parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
    }

    public static CustomServer parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer);
    }

    public static CustomServer parseFrom(
            ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistryLite);
    }

    public static CustomServer parseFrom(byte[] bs) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bs);
    }

    public static CustomServer parseFrom(byte[] bs, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bs, extensionRegistryLite);
    }

    public static Parser<CustomServer> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    private void setCustomEntry(boolean z) {
        customEntry_ = z;
    }

    private void setDescription(String s) {
        s.getClass();
        description_ = s;
    }

    private void setDescriptionBytes(ByteString byteString) {
        checkByteStringIsUtf8(byteString);
        description_ = byteString.toStringUtf8();
    }

    private void setDns1(String s) {
        s.getClass();
        dns1_ = s;
    }

    private void setDns1Bytes(ByteString byteString) {
        checkByteStringIsUtf8(byteString);
        dns1_ = byteString.toStringUtf8();
    }

    private void setDns1V6(String s) {
        s.getClass();
        dns1V6_ = s;
    }

    private void setDns1V6Bytes(ByteString byteString) {
        checkByteStringIsUtf8(
                byteString);
        dns1V6_ =
                byteString.toStringUtf8();
    }

    private void setDns2(String s) {
        s.getClass();
        dns2_ = s;
    }

    private void setDns2Bytes(ByteString byteString) {
        checkByteStringIsUtf8(
                byteString);
        dns2_ =
                byteString.toStringUtf8();
    }

    private void setDns2V6(String s) {
        s.getClass();
        dns2V6_ = s;
    }

    private void setDns2V6Bytes(ByteString byteString) {
        checkByteStringIsUtf8(
                byteString);
        dns2V6_ =
                byteString.toStringUtf8();
    }

    private void setHttpAddress(String s) {
        s.getClass();
        httpAddress_ = s;
    }

    private void setHttpAddressBytes(ByteString byteString) {
        checkByteStringIsUtf8(
                byteString);
        httpAddress_ =
                byteString.toStringUtf8();
    }

    private void setIsEncryption(boolean z) {
        isEncryption_ = z;
    }

    private void setIsRecommend(boolean z) {
        isRecommend_ = z;
    }

    private void setName(String s) {
        s.getClass();
        name_ = s;
    }

    private void setNameBytes(ByteString byteString) {
        checkByteStringIsUtf8(byteString);
        name_ = byteString.toStringUtf8();
    }

    private void setServerId(String s) {
        s.getClass();
        serverId_ = s;
    }

    private void setServerIdBytes(ByteString byteString) {
        checkByteStringIsUtf8(
                byteString);
        serverId_ =
                byteString.toStringUtf8();
    }

    private void setShortName(String s) {
        s.getClass();
        shortName_ = s;
    }

    private void setShortNameBytes(ByteString byteString) {
        checkByteStringIsUtf8(
                byteString);
        shortName_ =
                byteString.toStringUtf8();
    }

    @Override
    public final Object dynamicMethod(MethodToInvoke methodToInvoke, Object arg0, Object arg1) {
        Parser<CustomServer> componentList;
        switch (methodToInvoke) {
            case NEW_MUTABLE_INSTANCE: {
                return new CustomServer();
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            case BUILD_MESSAGE_INFO: {
                Object[] objects = new Object[]{
                        "name_", "shortName_", "dns1_", "dns2_", "dns1V6_", "dns2V6_",
                        "description_", "customEntry_", "serverId_", "isEncryption_", "httpAddress_", "isRecommend_"};
                return newMessageInfo(DEFAULT_INSTANCE,
                        "\0\f\0\0\u0001\f\f\0\0\0\u0001\u0208\u0002\u0208\u0003\u0208\u0004\u0208\u0005\u0208\u0006\u0208\u0007\u0208\b\u0007\t\u0208\n\u0007\u000b\u0208\f\u0007",
                        objects);
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                Parser<CustomServer> componentList2 = PARSER;
                if (componentList2 == null) {
                    synchronized (CustomServer.class) {
                        componentList = PARSER;
                        if (componentList == null) {
                            componentList = new GeneratedMessageLite.DefaultInstanceBasedParser<CustomServer>(DEFAULT_INSTANCE);
                            PARSER =
                                    componentList;
                        }
                    }
                    return componentList;
                } else {
                    return componentList2;
                }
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

    public boolean getCustomEntry() {
        return customEntry_;
    }

    public String getDescription() {
        return description_;
    }

    public ByteString getDescriptionBytes() {
        return ByteString.copyFromUtf8(description_);
    }

    public String getDns1() {
        return dns1_;
    }

    public ByteString getDns1Bytes() {
        return ByteString.copyFromUtf8(dns1_);
    }

    public String getDns1V6() {
        return dns1V6_;
    }

    public ByteString getDns1V6Bytes() {
        return ByteString.copyFromUtf8(dns1V6_);
    }

    public String getDns2() {
        return dns2_;
    }

    public ByteString getDns2Bytes() {
        return ByteString.copyFromUtf8(dns2_);
    }

    public String getDns2V6() {
        return dns2V6_;
    }

    public ByteString getDns2V6Bytes() {
        return ByteString.copyFromUtf8(dns2V6_);
    }

    public String getHttpAddress() {
        return httpAddress_;
    }

    public ByteString getHttpAddressBytes() {
        return ByteString.copyFromUtf8(httpAddress_);
    }

    public boolean getIsEncryption() {
        return isEncryption_;
    }

    public boolean getIsRecommend() {
        return isRecommend_;
    }

    public String getName() {
        return name_;
    }

    public ByteString getNameBytes() {
        return ByteString.copyFromUtf8(name_);
    }

    public String getServerId() {
        return serverId_;
    }

    public ByteString getServerIdBytes() {
        return ByteString.copyFromUtf8(serverId_);
    }

    public String getShortName() {
        return shortName_;
    }

    public ByteString getShortNameBytes() {
        return ByteString.copyFromUtf8(shortName_);
    }

    public static final class Builder extends GeneratedMessageLite.Builder<CustomServer, Builder> {
        public Builder() {
            super(CustomServer.defaultInstance());
        }

        public Builder setCustomEntry(boolean z) {
            copyOnWrite();
            CustomServer.assignCustomEntry((CustomServer) instance, z);
            return this;
        }

        public Builder setDescription(String s) {
            copyOnWrite();
            CustomServer.assignDescription((CustomServer) instance, s);
            return this;
        }

        public Builder setDns1(String s) {
            copyOnWrite();
            CustomServer.assignDns1((CustomServer) instance, s);
            return this;
        }

        public Builder setDns1V6(String s) {
            copyOnWrite();
            CustomServer.assignDns1V6((CustomServer) instance, s);
            return this;
        }

        public Builder setDns2(String s) {
            copyOnWrite();
            CustomServer.assignDns2(
                    (CustomServer) instance, s);
            return this;
        }

        public Builder setDns2V6(String s) {
            copyOnWrite();
            CustomServer.assignDns2V6(
                    (CustomServer) instance, s);
            return this;
        }

        public Builder setHttpAddress(String s) {
            copyOnWrite();
            CustomServer.assignHttpAddress((CustomServer) instance, s);
            return this;
        }

        public Builder setIsEncryption(boolean z) {
            copyOnWrite();
            CustomServer.assignIsEncryption((CustomServer) instance, z);
            return this;
        }

        public Builder setIsRecommend(boolean z) {
            copyOnWrite();
            CustomServer.assignIsRecommend((CustomServer) instance, z);
            return this;
        }

        public Builder setName(String s) {
            copyOnWrite();
            CustomServer.assignName((CustomServer) instance, s);
            return this;
        }

        public Builder setServerId(String s) {
            copyOnWrite();
            CustomServer.assignServerId((CustomServer) instance, s);
            return this;
        }

        public Builder setShortName(String s) {
            copyOnWrite();
            CustomServer.assignShortName((CustomServer) instance, s);
            return this;
        }
    }
}
