/*
 * Represents one DNS lookup as a row of the DNSSeek table: the queried host, whether it was IPv6,
 * the time, and, once the outcome is known, whether it failed and the upstream answer. Only the
 * outcome fields have setters, so host, ipv6 and time are fixed when the object is built.
 */
package com.tool.optimizer.dnschange.database.entities;

import com.optimizer.dnsManage.database.dnsmss.MultipleEntity;

import annotations.Column;
import annotations.Indexed;
import annotations.NotNull;
import annotations.Table;

@Table(name = "DNSSeek")
public class DNSSeek extends MultipleEntity {

    /**
     * Host must not be null and is indexed for lookups by name.
     */
    @Column(name = "Host")
    @NotNull
    @Indexed
    private String host;

    @Column(name = "Ipv6")
    private boolean ipv6;

    /**
     * Time is indexed so rows can be searched or ordered by when the lookup happened.
     */
    @Column(name = "Time")
    @Indexed
    private long time;

    @Column(name = "failed")
    private boolean failed;

    @Column(name = "UpstreamAnswer")
    private String upstreamAnswer;

    /**
     * The no-argument constructor leaves every field at its default (null, false or 0).
     */
    public DNSSeek() {
    }

    /**
     * failed stays false and upstreamAnswer stays null until the setters are called.
     */
    public DNSSeek(String host, boolean ipv6, long time) {
        this.host = host;
        this.ipv6 = ipv6;
        this.time = time;
    }

    @Override
    public String toString() {
        return "DNSSeek{" +
                "host='" + host + '\'' +
                ", ipv6=" + ipv6 +
                ", time=" + time +
                ", failed=" + failed +
                ", upstreamAnswer='" + upstreamAnswer + '\'' +
                '}';
    }

    public String getHost() {
        return host;
    }

    public boolean isIpv6() {
        return ipv6;
    }

    public long getTime() {
        return time;
    }

    public String getUpstreamAnswer() {
        return upstreamAnswer;
    }

    public boolean isFailed() {
        return failed;
    }

    public void setFailed(boolean failed) {
        this.failed = failed;
    }

    public void setUpstreamAnswer(String upstreamAnswer) {
        this.upstreamAnswer = upstreamAnswer;
    }
}
