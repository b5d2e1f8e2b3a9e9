// Stand-in for com.google.firebase.iid.FirebaseInstanceId of Firebase Instance ID
// (com.google.firebase:firebase-iid), which can't be had here. It is NOT Firebase and registers
// nothing anywhere: getInstanceId() gives a completed Task (play-services-tasks) whose token is an
// id made once per install (a random UUID), kept in the application's private SharedPreferences
// ("firebase_iid_standin", key "token"). The application is the current one of the process
// (android.app.ActivityThread.currentApplication(), read by reflection: it is a hidden API).
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final String PREFS_NAME = "firebase_iid_standin";
    private static final String KEY_TOKEN = "token";

    private static final FirebaseInstanceId s_Instance = new FirebaseInstanceId();

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return s_Instance;
    }

    public Task<InstanceIdResult> getInstanceId() {
        SharedPreferences prefs = currentApplication().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String token = prefs.getString(KEY_TOKEN, null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_TOKEN, token).commit();
        }
        final String result = token;
        return Tasks.<InstanceIdResult>forResult(new InstanceIdResult() {
            @Override
            public String getToken() {
                return result;
            }
        });
    }

    private static Context currentApplication() {
        try {
            Object application = Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            if (application == null)
                throw new IllegalStateException("no application in this process yet");
            return (Context) application;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("can't find the current application", e);
        }
    }
}
