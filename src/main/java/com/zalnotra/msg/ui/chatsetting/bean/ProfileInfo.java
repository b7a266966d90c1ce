/*
 * Serializable record of a chat partner's profile as the settings screen shows it. The fragment
 * first creates one with only userId set and passes it to the presenter, then displays the profile
 * it gets back in refreshView. Fields are public and also reachable through plain getters and
 * setters, none of which validate.
 */
package com.zalnotra.msg.ui.chatsetting.bean;

import java.io.Serializable;

public class ProfileInfo implements Serializable {
    /**
     * Sets the block switch in refreshView.
     */
    public boolean blocked;
    /**
     * The settings screen overwrites this with the partner's account id both before the request
     * and after the reply.
     */
    public String userId;
    public String sessionId;

    public String profileIcon;
    public String profileName;
    public String profileCountry;
    public String profileMemberIcon;
    public String profileMemberContent;
    /**
     * Used as a drawable resource id for the country icon; values of 0 or less are skipped when
     * displayed.
     */
    public int profileFlag;

    public String getProfileCountry() {
        return profileCountry;
    }

    public int getProfileFlag() {
        return profileFlag;
    }

    public String getProfileIcon() {
        return profileIcon;
    }

    public String getProfileMemberContent() {
        return profileMemberContent;
    }

    public String getProfileMemberIcon() {
        return profileMemberIcon;
    }

    public String getProfileName() {
        return profileName;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isBlocked() {
        return blocked;
    }

    public void setBlocked(boolean blocked) {
        this.blocked = blocked;
    }

    public void setProfileCountry(String profileCountry) {
        this.profileCountry = profileCountry;
    }

    public void setProfileFlag(int profileFlag) {
        this.profileFlag = profileFlag;
    }

    public void setProfileIcon(String profileIcon) {
        this.profileIcon = profileIcon;
    }

    public void setProfileMemberContent(String profileMemberContent) {
        this.profileMemberContent = profileMemberContent;
    }

    public void setProfileMemberIcon(String profileMemberIcon) {
        this.profileMemberIcon = profileMemberIcon;
    }

    public void setProfileName(String profileName) {
        this.profileName = profileName;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

}
