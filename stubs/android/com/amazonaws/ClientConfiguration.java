// Stand-in for com.amazonaws.ClientConfiguration of the AWS SDK for Android (com.amazonaws:aws-android-sdk-core),
// which can't be had here; see mobileconnectors/s3/transferutility/TransferUtility.java. It only keeps
// the settings: the stand-in's uploads are local copies, with no connection to time out or retry.
package com.amazonaws;

public class ClientConfiguration {
    private int m_ConnectionTimeout;
    private int m_SocketTimeout;
    private int m_MaxErrorRetry;

    public void setConnectionTimeout(int connectionTimeout) {
        m_ConnectionTimeout = connectionTimeout;
    }

    public void setSocketTimeout(int socketTimeout) {
        m_SocketTimeout = socketTimeout;
    }

    public void setMaxErrorRetry(int maxErrorRetry) {
        m_MaxErrorRetry = maxErrorRetry;
    }
}
