/*
 * Four strings whose field names must match the JSON keys; an absent key leaves its field null,
 * and callers have to handle a missing name or URL.
 */
package com.dorreto.javabean;

/** One entry of Inspiration.json: a picture and its poster on Instagram. */
public class InspirelistEntity {
    private String imageUrl;
    private String profilePicUrl;
    private String fullName;
    private String userName;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getProfilePicUrl() {
        return profilePicUrl;
    }

    public void setProfilePicUrl(String profilePicUrl) {
        this.profilePicUrl = profilePicUrl;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
