// Stand-in for com.amazonaws.mobile.config.AWSConfiguration of the AWS SDK for Android
// (com.amazonaws:aws-android-sdk-core), which can't be had here. It reads no awsconfiguration.json:
// the stand-in's S3 is a folder on this machine (see TransferUtility.java) and needs no settings.
package com.amazonaws.mobile.config;

import android.content.Context;

public class AWSConfiguration {

    public AWSConfiguration(Context context) {
    }
}
