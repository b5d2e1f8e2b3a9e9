// Stand-in for com.amazonaws.services.s3.AmazonS3Client of the AWS SDK for Android
// (com.amazonaws:aws-android-sdk-s3), which can't be had here. It only keeps what it is made with;
// the stand-in TransferUtility stores uploads on this machine (see TransferUtility.java).
package com.amazonaws.services.s3;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.AWSCredentialsProvider;

public class AmazonS3Client {
    private final AWSCredentialsProvider m_CredentialsProvider;
    private final ClientConfiguration m_ClientConfiguration;

    public AmazonS3Client(AWSCredentialsProvider credentialsProvider, ClientConfiguration clientConfiguration) {
        m_CredentialsProvider = credentialsProvider;
        m_ClientConfiguration = clientConfiguration;
    }
}
