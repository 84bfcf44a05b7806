package com.qq.qcloud.qboss.model;

/**
 * One qboss ad of an app id (ad position) with the exposure counts gathered since it was last
 * sent: shows, clicks and closes. Two items are the same ad when app id and ad id match.
 */
public class QbossData {
    public int appId;
    public String adId;
    public int showCount;
    public int clickCount;
    public int shutCount;

    public QbossData() {
    }

    public QbossData(int appId, String adId) {
        this.appId = appId;
        this.adId = adId;
    }

    public void addShowCount(int count) {
        showCount += count;
    }

    public void addClickCount(int count) {
        clickCount += count;
    }

    public void addShutCount(int count) {
        shutCount += count;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof QbossData)) {
            return false;
        }
        QbossData other = (QbossData) o;
        return appId == other.appId && (adId == null ? other.adId == null : adId.equals(other.adId));
    }

    @Override
    public int hashCode() {
        return 31 * appId + (adId == null ? 0 : adId.hashCode());
    }
}
