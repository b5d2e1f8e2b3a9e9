// Stand-in for com.amazonaws.mobileconnectors.s3.transferutility.TransferState of the AWS SDK for
// Android (com.amazonaws:aws-android-sdk-s3), which can't be had here; see TransferUtility.java.
package com.amazonaws.mobileconnectors.s3.transferutility;

public enum TransferState {
    WAITING,
    IN_PROGRESS,
    COMPLETED,
    FAILED
}
