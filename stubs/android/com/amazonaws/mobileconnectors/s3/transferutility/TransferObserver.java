// Stand-in for com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver of the AWS SDK for
// Android (com.amazonaws:aws-android-sdk-s3), which can't be had here; see TransferUtility.java.
// It keeps the transfer's state and byte counts and tells its listener of each change.
package com.amazonaws.mobileconnectors.s3.transferutility;

public class TransferObserver {
    private final int m_Id;
    private final long m_BytesTotal;
    private TransferListener m_Listener = null;
    private TransferState m_State = TransferState.WAITING;
    private long m_BytesTransferred = 0;

    TransferObserver(int id, long bytesTotal) {
        m_Id = id;
        m_BytesTotal = bytesTotal;
    }

    public void setTransferListener(TransferListener listener) {
        m_Listener = listener;
    }

    public TransferState getState() {
        return m_State;
    }

    public long getBytesTransferred() {
        return m_BytesTransferred;
    }

    public long getBytesTotal() {
        return m_BytesTotal;
    }

    void setState(TransferState state) {
        m_State = state;
        // Listeners run on the caller's thread here; the AWS SDK posts them to the main thread.
        if (m_Listener != null)
            m_Listener.onStateChanged(m_Id, state);
    }

    void setBytesTransferred(long bytesTransferred) {
        m_BytesTransferred = bytesTransferred;
        if (m_Listener != null)
            m_Listener.onProgressChanged(m_Id, bytesTransferred, m_BytesTotal);
    }

    void setError(Exception ex) {
        if (m_Listener != null)
            m_Listener.onError(m_Id, ex);
    }
}
