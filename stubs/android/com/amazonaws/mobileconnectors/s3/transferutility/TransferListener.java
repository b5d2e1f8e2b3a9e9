// Stand-in for com.amazonaws.mobileconnectors.s3.transferutility.TransferListener of the AWS SDK for
// Android (com.amazonaws:aws-android-sdk-s3), which can't be had here; see TransferUtility.java.
package com.amazonaws.mobileconnectors.s3.transferutility;

public interface TransferListener {
    void onStateChanged(int id, TransferState state);

    void onProgressChanged(int id, long bytesCurrent, long bytesTotal);

    void onError(int id, Exception ex);
}
