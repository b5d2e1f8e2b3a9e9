// Stand-in for com.amazonaws.auth.AWSCredentialsProvider of the AWS SDK for Android
// (com.amazonaws:aws-android-sdk-core), which can't be had here. Cognito can't be reached, so the
// stand-in gives no credentials: it is only the type that AWSMobileClient.getCredentialsProvider()
// returns and AmazonS3Client takes.
package com.amazonaws.auth;

public interface AWSCredentialsProvider {
}
