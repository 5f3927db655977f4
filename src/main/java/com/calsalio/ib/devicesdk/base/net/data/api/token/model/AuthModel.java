/*
 * Holds one set of login credentials returned by the server: an access token and a refresh token,
 * each with an expiry string, plus a generic extra payload and three int counters. It has no logic
 * beyond getters and setters, so the server response or the caller decides every value. In Api,
 * login and refreshToken produce it, and refreshToken reads getRefreshToken from the copy that
 * TokenManager keeps. It implements Serializable, so it can be stored or passed as a whole.
 */
package com.calsalio.ib.devicesdk.base.net.data.api.token.model;

import java.io.Serializable;

public class AuthModel<T> implements Serializable{

    /**
     * Fixed so the serialized form keeps one identity; changing it makes deserializing earlier
     * instances throw InvalidClassException.
     */
    private static final long serialVersionUID = -2211776560597336445L;
    private String accessToken;
    /**
     * Expiry values stay as raw strings and nothing here parses or checks them.
     */
    private String accessTokenExpires;
    private String refreshToken;
    private String refreshTokenExpires;
    /**
     * T is unbounded, so serializing an instance succeeds only if the payload at runtime is itself
     * Serializable or null; otherwise it throws NotSerializableException.
     */
    private T extralData;
    /**
     * The int fields default to 0 until a setter or deserialization sets them.
     */
    private int loginCount;
    private int first;
    private int scanAppId;

    public int getFirst() {
        return first;
    }

    public void setFirst(int first) {
        this.first = first;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public int getLoginCount() {
        return loginCount;
    }

    public void setLoginCount(int loginCount) {
        this.loginCount = loginCount;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAccessTokenExpires() {
        return accessTokenExpires;
    }

    public void setAccessTokenExpires(String accessTokenExpires) {
        this.accessTokenExpires = accessTokenExpires;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public String getRefreshTokenExpires() {
        return refreshTokenExpires;
    }

    public void setRefreshTokenExpires(String refreshTokenExpires) {
        this.refreshTokenExpires = refreshTokenExpires;
    }


    public T getExtralData() {
        return extralData;
    }

    public void setExtralData(T extralData) {
        this.extralData = extralData;
    }

    public int getScanAppId() {
        return scanAppId;
    }

    public void setScanAppId(int scanAppId) {
        this.scanAppId = scanAppId;
    }

    @Override
    public String toString() {
        // Writes all eight fields, both token strings included.
        return "AuthModel{" +
                "accessToken='" + accessToken + '\'' +
                ", accessTokenExpires='" + accessTokenExpires + '\'' +
                ", refreshToken='" + refreshToken + '\'' +
                ", refreshTokenExpires='" + refreshTokenExpires + '\'' +
                ", extralData=" + extralData +
                ", loginCount=" + loginCount +
                ", first=" + first +
                ", scanAppId=" + scanAppId +
                '}';
    }
}
