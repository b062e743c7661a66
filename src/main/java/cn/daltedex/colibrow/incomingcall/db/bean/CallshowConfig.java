/*
 * A serializable record of a caller's display settings: phone number, nickname and avatar id, with
 * Gson names for their JSON keys, plus a local avatar resource id. Equality and hashing use only
 * the three strings, so two configs that differ only in localAvatarResId are equal.
 */
package cn.daltedex.colibrow.incomingcall.db.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CallshowConfig implements Serializable {
    @SerializedName("phone_number")
    private String phoneNumber;

    @SerializedName("nickname")
    private String nickname;

    @SerializedName("avatar_id")
    private String avatarId;

    /**
     * Has no SerializedName, so Gson, if used on this class, would map it under its field name.
     */
    private int localAvatarResId;

    public CallshowConfig(String phoneNumber, String nickname, String avatarId) {
        // Leaves localAvatarResId at 0.
        this(phoneNumber, nickname, avatarId, 0);
    }

    public CallshowConfig(String phoneNumber, String nickname, String avatarId, int localAvatarResId) {
        this.phoneNumber = phoneNumber;
        this.nickname = nickname;
        this.avatarId = avatarId;
        this.localAvatarResId = localAvatarResId;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatarId() {
        return avatarId;
    }

    public void setAvatarId(String avatarId) {
        this.avatarId = avatarId;
    }

    public int getLocalAvatarResId() {
        return localAvatarResId;
    }

    public void setLocalAvatarResId(int localAvatarResId) {
        this.localAvatarResId = localAvatarResId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires the exact same class, so a subclass instance is never equal to a
        // CallshowConfig.
        if (o == null || getClass() != o.getClass()) return false;

        final CallshowConfig that = (CallshowConfig) o;

        // Each field test is null-safe: two nulls match, and a null against a non-null value does
        // not.
        if (phoneNumber != null ? !phoneNumber.equals(that.phoneNumber) : that.phoneNumber != null)
            return false;
        if (nickname != null ? !nickname.equals(that.nickname) : that.nickname != null)
            return false;
        return avatarId != null ? avatarId.equals(that.avatarId) : that.avatarId == null;

    }

    @Override
    public int hashCode() {
        // Uses the same three fields as equals, which keeps equal objects' hashes equal; with all
        // three null the result is 0.
        int result = phoneNumber != null ? phoneNumber.hashCode() : 0;
        result = 31 * result + (nickname != null ? nickname.hashCode() : 0);
        result = 31 * result + (avatarId != null ? avatarId.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "CallshowConfig{" +
                "phoneNumber='" + phoneNumber + '\'' +
                ", nickname='" + nickname + '\'' +
                ", avatarId='" + avatarId + '\'' +
                ", localAvatarResId=" + localAvatarResId +
                '}';
    }
}
