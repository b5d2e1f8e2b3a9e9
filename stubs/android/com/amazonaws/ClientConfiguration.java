// Stand-in for com.amazonaws.ClientConfiguration of the AWS SDK for Android (com.amazonaws:aws-android-sdk-core),
// which can't be had here; see mobileconnectors/s3/transferutility/TransferUtility.java. It keeps none of
// the settings: the stand-in's uploads are local copies, with no connection to time out or retry.
package com.amazonaws;

public class ClientConfiguration {
    public void setConnectionTimeout(int connectionTimeout) {
    }

    public void setSocketTimeout(int socketTimeout) {
    }

    public void setMaxErrorRetry(int maxErrorRetry) {
    }
}
