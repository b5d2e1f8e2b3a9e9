// Stand-in for com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility of the AWS SDK for
// Android (com.amazonaws:aws-android-sdk-s3), which can't be had here. It is NOT S3: an upload is
// stored on this machine as the file <root>/<bucket>/<key>, where root is the system property
// "s3.dir" (default ${java.io.tmpdir}/s3-standin). The copy runs on the main thread in steps of
// CHUNK_SIZE bytes posted to a Handler on the main Looper (under Robolectric: idle the main looper);
// the observer's listener hears IN_PROGRESS, the progress after each step, then COMPLETED; or, on
// an I/O error (e.g. no such source file), onError then FAILED. The file is written to
// <key>.part and renamed when complete, so a stored object is always whole.
package com.amazonaws.mobileconnectors.s3.transferutility;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amazonaws.mobile.config.AWSConfiguration;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.CannedAccessControlList;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TransferUtility {
    public static final String S3_DIR_PROPERTY = "s3.dir";
    private static final int CHUNK_SIZE = 256 * 1024;

    private static int s_NextId = 1;

    private final Handler m_Handler = new Handler(Looper.getMainLooper());

    public static class Builder {
        private Builder() {
        }

        public Builder context(Context context) {
            return this;
        }

        public Builder awsConfiguration(AWSConfiguration configuration) {
            return this;
        }

        public Builder s3Client(AmazonS3Client s3Client) {
            return this;
        }

        public TransferUtility build() {
            return new TransferUtility();
        }
    }

    private TransferUtility() {
    }

    public static Builder builder() {
        return new Builder();
    }

    public TransferObserver upload(String bucket, String key, File file, CannedAccessControlList cannedAcl) {
        File root = new File(System.getProperty(S3_DIR_PROPERTY,
                new File(System.getProperty("java.io.tmpdir"), "s3-standin").getPath()));
        TransferObserver observer = new TransferObserver(nextId(), file.length());
        m_Handler.post(new Upload(observer, file, new File(new File(root, bucket), key)));
        return observer;
    }

    private static synchronized int nextId() {
        return s_NextId++;
    }

    // one step of the copy each time it runs: open, then one chunk, then finish
    private class Upload implements Runnable {
        private final TransferObserver m_Observer;
        private final File m_Source;
        private final File m_Target;
        private final File m_Part;
        private final byte[] m_Buffer = new byte[CHUNK_SIZE];
        private InputStream m_In = null;
        private OutputStream m_Out = null;

        Upload(TransferObserver observer, File source, File target) {
            m_Observer = observer;
            m_Source = source;
            m_Target = target;
            m_Part = new File(target.getPath() + ".part");
        }

        @Override
        public void run() {
            try {
                if (m_In == null) {
                    m_Target.getParentFile().mkdirs();
                    m_In = new FileInputStream(m_Source);
                    m_Out = new FileOutputStream(m_Part);
                    m_Observer.setState(TransferState.IN_PROGRESS);
                    m_Handler.post(this);
                    return;
                }
                int n = m_In.read(m_Buffer);
                if (n == -1) {
                    m_In.close();
                    m_Out.close();
                    if (!m_Part.renameTo(m_Target))
                        throw new IOException("can't rename " + m_Part + " to " + m_Target);
                    m_Observer.setState(TransferState.COMPLETED);
                    return;
                }
                m_Out.write(m_Buffer, 0, n);
                m_Observer.setBytesTransferred(m_Observer.getBytesTransferred() + n);
                m_Handler.post(this);
            } catch (IOException e) {
                close();
                m_Part.delete();
                m_Observer.setError(e);
                m_Observer.setState(TransferState.FAILED);
            }
        }

        private void close() {
            try {
                if (m_In != null)
                    m_In.close();
            } catch (IOException e) {
                // the copy has failed already
            }
            try {
                if (m_Out != null)
                    m_Out.close();
            } catch (IOException e) {
                // the copy has failed already
            }
        }
    }
}
