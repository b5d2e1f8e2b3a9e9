// Stand-in for com.amazonaws.mobile.client.AWSMobileClient of the AWS SDK for Android
// (com.amazonaws:aws-android-sdk-mobile-client), which can't be had here. It signs in nowhere
// (Cognito can't be reached): initialize(context).execute() only makes the configuration that
// getConfiguration() returns (null before that), and the credentials provider gives no credentials.
package com.amazonaws.mobile.client;

import android.content.Context;

import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.mobile.config.AWSConfiguration;

public class AWSMobileClient implements AWSCredentialsProvider {
    private static AWSMobileClient s_Instance = null;

    private AWSConfiguration m_Configuration = null;

    public class InitializeBuilder {
        private final Context m_Context;

        private InitializeBuilder(Context context) {
            m_Context = context;
        }

        public void execute() {
            m_Configuration = new AWSConfiguration(m_Context);
        }
    }

    private AWSMobileClient() {
    }

    public static synchronized AWSMobileClient getInstance() {
        if (s_Instance == null)
            s_Instance = new AWSMobileClient();
        return s_Instance;
    }

    public InitializeBuilder initialize(Context context) {
        return new InitializeBuilder(context);
    }

    public AWSCredentialsProvider getCredentialsProvider() {
        return this;
    }

    public AWSConfiguration getConfiguration() {
        return m_Configuration;
    }
}
