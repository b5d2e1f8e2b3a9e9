// Stand-in for com.amazonaws.services.s3.AmazonS3Client of the AWS SDK for Android
// (com.amazonaws:aws-android-sdk-s3), which can't be had here. It keeps nothing of what it is made
// with; the stand-in TransferUtility stores uploads on this machine (see TransferUtility.java).
package com.amazonaws.services.s3;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.AWSCredentialsProvider;

public class AmazonS3Client {
    public AmazonS3Client(AWSCredentialsProvider credentialsProvider, ClientConfiguration clientConfiguration) {
    }
}
