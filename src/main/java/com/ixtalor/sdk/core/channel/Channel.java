/*
 * Immutable holder of a channel's promote id, promote account and version. The no-argument
 * constructor fills all three with empty strings, and the channel id is the promote id.
 */
package com.ixtalor.sdk.core.channel;

/**
 * 渠道信息：推广ID（渠道ID）、推广账号、版本
 */
public class Channel {

    private final String promoteId;
    private final String promoteAccount;
    private final String version;

    public Channel() {
        this("", "", "");
    }

    public Channel(String promoteId, String promoteAccount, String version) {
        this.promoteId = promoteId;
        this.promoteAccount = promoteAccount;
        this.version = version;
    }

    /**
     * 渠道ID即推广ID
     */
    public String getChannelId() {
        return promoteId;
    }

    @Override
    public String toString() {
        // Only toString exposes the account and version.
        return "Channel{promoteId='" + promoteId + "', promoteAccount='" + promoteAccount
                + "', version='" + version + "'}";
    }
}
