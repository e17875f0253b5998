/*
 * Mutable settings record for one slot, read and written through plain getters and setters.
 * copyFrom and reset are its only multi-field operations. copyFrom goes through the setters, so
 * the null guards in setNetworkType, setRetry and setTiming, and the normalising getRemark, apply
 * to the copied values. reset copies a freshly built instance, which returns most fields to their
 * defaults.
 */
package app.model2;

import android.text.TextUtils;

public class SlotConfig {

    public enum ChannelType {
        MOBILE,
        MO_JG,
        WX;

        /**
         * Builds a new array on each call, in declaration order, so a caller may change it without
         * affecting others.
         */
        public static ChannelType[] all() {
            return new ChannelType[] { MOBILE, MO_JG, WX };
        }

    }

    public String packageName;
    public String token;
    public int priority;
    public String remark;
    public String tag;
    public String region;
    public String channel;
    public int retryCount;
    public int slotType;
    public String extraInfo;
    public String language;
    /**
     * Null until setNetworkType or copyFrom runs; neither of those ever leaves it null.
     */
    public ChannelType networkType;
    public long timestamp = 0;
    public String source;
    public String mediaUrl;
    public String coverUrl;
    public String host;
    public String url;
    public String description;
    public int duration;
    public String summary;
    public String sessionId;
    public int status;
    /**
     * Shared by reference after copyFrom, since setRetry stores the given object itself;
     * setMaxRetries on either config then changes both.
     */
    public RetryState retry = new RetryState();
    /**
     * Assigned by reference in copyFrom, the same way as retry.
     */
    public TimingInfo timing = new TimingInfo();

    public RetryState getRetry() {
        // When the field is null, this returns a new RetryState holding -1 values without storing
        // it.
        return retry == null ? new RetryState() : retry;
    }

    public void setNetworkType(ChannelType networkType) {
        this.networkType = networkType == null ? ChannelType.MOBILE : networkType;
    }

    /**
     * Null input is ignored. tag, language, mediaUrl and url are not copied, so they keep this
     * object's values. Example: a source with remark "NULL" and a null networkType yields remark
     * "" and MOBILE here.
     */
    public void copyFrom(SlotConfig config) {
        if (config == null) return;
        setRetryCount(config.retryCount);
        setToken(config.getAuthToken());
        setSessionId(config.getSessionId());
        setTimestamp(config.getTimestamp());
        setSource(config.getSource());
        setHost(config.getHost());
        setNetworkType(config.getNetworkType());
        setCoverUrl(config.getCoverUrl());
        setSlotType(config.slotType);
        setStatus(config.status);
        setSummary(config.summary);
        setPackageName(config.packageName);
        setRemark(config.getRemark());
        setNetworkType(config.networkType);
        setRegion(config.getRegion());
        setDuration(config.getDuration());
        setDescription(config.getDescription());
        setPriority(config.getPriority());
        setExtraInfo(config.getExtraInfo());
        setTiming(config.getTiming());
        setRetry(config.getRetry());
        setChannel(config.getChannel());
    }

    public void setRetry(RetryState retry) {
        if (retry == null) this.retry = new RetryState();
        else this.retry = retry;
    }

    public void setTiming(TimingInfo timing) {
        if (timing == null) this.timing = new TimingInfo();
        else this.timing = timing;
    }

    public TimingInfo getTiming() {
        return timing;
    }

    public boolean isPrimary() {
        // Any other slotType, including the default 0, gives false.
        return slotType == 1;
    }

    public boolean isSecondary() {
        // Reads status, not slotType; any other value gives false.
        return status == 1;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setMaxRetries(int maxRetries) {
        // Writes into the current RetryState, so retry must be non-null here. The change is seen
        // by every config that shares that object.
        this.retry.maxRetries = maxRetries;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setChannel(String channelName) {
        this.channel = channelName;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void setSlotType(int slotType) {
        this.slotType = slotType;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void reset() {
        // Afterwards numbers are 0 and strings are null, except remark, which is "". networkType
        // is MOBILE, retry and timing are fresh objects, and tag, language, mediaUrl and url are
        // kept.
        copyFrom(new SlotConfig());
    }

    public String getPackageName() {
        return packageName;
    }

    public String getToken() {
        return token;
    }

    public int getPriority() {
        return priority;
    }

    public String getRemark() {
        // Null, empty and the text "null" in any letter case all come back as "", so this getter
        // never returns null.
        return TextUtils.isEmpty(remark) || "null".equalsIgnoreCase(remark) ? "" : remark;
    }

    public int getMaxRetries() {
        // Unlike getRetry, this does not guard against a null retry.
        return retry.maxRetries;
    }

    public String getTag() {
        return tag;
    }

    public String getRegion() {
        return region;
    }

    public String getChannel() {
        return channel;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public int getSlotType() {
        return slotType;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public String getLanguage() {
        return language;
    }

    public ChannelType getNetworkType() {
        return networkType;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getSource() {
        return source;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getHost() {
        return host;
    }

    public String getDescription() {
        return description;
    }

    public int getDuration() {
        return duration;
    }

    public String getSummary() {
        return summary;
    }

    public String getAuthToken() {
        // Returns the same field as getToken; copyFrom reads the token through this getter.
        return token;
    }

    public String getSessionId() {
        return this.sessionId;
    }

    public String getUrl() {
        return url;
    }
}
