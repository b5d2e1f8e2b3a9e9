/*
 * Serializable profile of a user, covering personal, artist, business, social-link, notification
 * and follow data in public fields. A copy constructor duplicates most of these into a new
 * instance. isArtist combines the bIsArtist flag with the artistId string to decide whether the
 * profile counts as an artist.
 */
package com.prirerel.android.model;

import java.io.Serializable;

public class PeopleInfo implements Serializable {
    public String name, firstName, lastName;
    //artist data
    public String artistUserId;
    public String artistId;
    public String artistName;
    public String artistDescription;


    public String nickName, bio, email, phone, accessToken, age;
    public String profilePicture, userType, location, category, description, tags, nationality, genre, uploader, privacySetting;
    public boolean sendCommentNotification, sendLikeNotification, sendFollowNotification, sendMessageNotification;
    public String userId, fbUrl, instagramUrl, pintrestUrl, youtubeUrl, bon2Url, twitterUrl;
    public String businessEmail, businessName, businessAddress, businessPhone, businessProfilePicture, businessBio;
    public String businessWebsite, businessFacebook, businessTwitter, businessInstagram, businessYoutube;
    public boolean bIsArtist, bFollowing;
    public String strName;
    public int resPhotoId;
    public String resPhotoIdStr;
    public boolean bFollow;
    public int followingCount, followerCount;
    public boolean isStationPartner;

    /**
     * The no-argument constructor leaves every field at its default (null strings, false flags and
     * zero counts) so callers can fill it in field by field.
     */
    public PeopleInfo() {}

    /**
     * Copies fields one by one; strings are shared references, which is harmless because strings
     * are immutable. strName, resPhotoId, resPhotoIdStr and bFollow are not copied and keep their
     * default values in the new object. Passing null throws NullPointerException at the first
     * read.
     */
    public PeopleInfo(PeopleInfo other) {
        this.name = other.name;
        this.firstName = other.firstName;
        this.lastName = other.lastName;
        //artist data
        this.artistUserId = other.artistUserId;
        this.artistId = other.artistId;
        this.artistName = other.artistName;
        this.artistDescription =  other.artistDescription ;

        this.nickName=   other.nickName  ;
        this.bio=   other.bio  ;
        this.email=   other.email  ;
        this.phone=   other.phone  ;
        this.accessToken=   other.accessToken  ;
        this.age=   other.age  ;
        this.profilePicture=   other.profilePicture  ;
        this.userType=   other.userType  ;
        this.location=   other.location  ;
        this.category=   other.category  ;
        this.description=   other.description  ;
        this.tags=   other.tags  ;
        this.nationality=   other.nationality  ;
        this.genre=   other.genre  ;
        this.uploader=   other.uploader  ;
        this.privacySetting =   other.privacySetting  ;
        this.sendCommentNotification =   other.sendCommentNotification  ;
        this.sendLikeNotification =   other.sendLikeNotification  ;
        this.sendFollowNotification =   other.sendFollowNotification  ;
        this.sendMessageNotification =   other.sendMessageNotification  ;
        this.userId=   other.userId  ;
        this.fbUrl=   other.fbUrl  ;
        this.instagramUrl=   other.instagramUrl  ;
        this.pintrestUrl=   other.pintrestUrl  ;
        this.youtubeUrl=   other.youtubeUrl  ;
        this.bon2Url=   other.bon2Url  ;
        this.twitterUrl=   other.twitterUrl  ;
        this.businessEmail=   other.businessEmail  ;
        this.businessName=   other.businessName  ;
        this.businessAddress=   other.businessAddress  ;
        this.businessPhone=   other.businessPhone  ;
        this.businessProfilePicture=   other.businessProfilePicture  ;
        this.businessBio=   other.businessBio  ;
        this.businessWebsite=   other.businessWebsite  ;
        this.businessFacebook=   other.businessFacebook  ;
        this.businessTwitter=   other.businessTwitter  ;
        this.businessInstagram=   other.businessInstagram  ;
        this.businessYoutube=   other.businessYoutube  ;
        this.bIsArtist=   other.bIsArtist  ;
        this.bFollowing=   other.bFollowing  ;
        this.followingCount=   other.followingCount  ;
        this.followerCount=   other.followerCount  ;
        this.isStationPartner=   other.isStationPartner  ;


    }


    /**
     * Returns true when bIsArtist is set or artistId holds a real value. The null check comes
     * first so the equals call cannot throw, and the literal text "null" is treated like a missing
     * id. For example, artistId "null" or "" with bIsArtist false gives false, while artistId "17"
     * gives true.
     */
    public boolean isArtist() {
        return bIsArtist || (artistId != null && !artistId.equals("null") && !artistId.isEmpty());
    }
}
