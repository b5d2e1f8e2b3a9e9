// Stand-in for com.amazonaws.services.s3.model.CannedAccessControlList of the AWS SDK for Android
// (com.amazonaws:aws-android-sdk-s3), which can't be had here. The stand-in's store (a folder, see
// TransferUtility.java) keeps no access lists: the value is taken and not used.
package com.amazonaws.services.s3.model;

public enum CannedAccessControlList {
    PublicRead
}
