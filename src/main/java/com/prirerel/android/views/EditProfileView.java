/*
 * Lets the logged-in user edit their profile fields and photo inside the main activity, and saves
 * them to the backend. The constructor inflates the layout, fills the fields from the activity's
 * login user, and wires the click handler, which routes to update, cancel or the photo menu.
 * Taking or choosing a photo starts an activity for a result; the chosen path comes back through
 * setProfilePhoto, which uploads it to S3 and, on completion, writes the public URL into the
 * shared login user. A later update sends that URL with the edited fields, so the upload must
 * finish before Update is pressed for the new picture to be saved.
 */
package com.prirerel.android.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.mobile.client.AWSMobileClient;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.CannedAccessControlList;
import com.prirerel.android.R;
import com.prirerel.android.http.BonAPI;
import com.prirerel.android.http.VolleyCallback;
import com.prirerel.android.main.MainActivity;
import com.prirerel.android.model.PeopleInfo;
import com.prirerel.android.util.Utils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Edit Profile View
 *
 */
public class EditProfileView extends SectView implements View.OnClickListener{

    /**
     * Used both as the log tag and as the request tag passed to image loads and the update call.
     */
    public static final String EDIT_PROFILE_TAG = "EditProfileView";
    /** Variables **/
    MainActivity m_Activity;

    /** Controls **/
    Button m_btnUpdate, m_btnCancel;
    EditText m_edtFirstName, m_edtLastName, m_edtEmail, m_edtPhone, m_edtLocation, m_edtDescription;
    TextView m_tvUserName, m_tvFirstNameError, m_tvLastNameError, m_tvEmailError, m_tvPhoneError, m_tvLocationError, m_tvDescriptionError;
    ImageView m_ivPhoto;
    ProgressBar m_pbProgress;

    /**
     * Order matters: the layout must be inflated before initControls looks up its children, and
     * listeners can only be set once those fields are assigned.
     */
    public EditProfileView(MainActivity activity) {
        super(activity);
        m_Activity = activity;

        inflate(activity, R.layout.view_profile_edit_profile, this);
        initControls(activity);
        setEventListener();
    }

    /**
     * init controls
     */
    private void initControls(Context context) {
        // Every field below comes from the inflated layout; a missing id yields null and a later
        // NullPointerException.
        m_btnUpdate = (Button) findViewById(R.id.btnUpdate);
        m_btnCancel = (Button) findViewById(R.id.btnCancel);

        m_edtFirstName = (EditText) findViewById(R.id.edtFirstName);
        m_edtLastName = (EditText) findViewById(R.id.edtLastName);
        m_edtEmail = (EditText) findViewById(R.id.edtEmail);
        m_edtPhone = (EditText) findViewById(R.id.edtPhone);
        m_edtLocation = (EditText) findViewById(R.id.edtLocation);
        m_edtDescription = (EditText) findViewById(R.id.edtDescription);

        m_tvUserName = (TextView) findViewById(R.id.tvUserName);
        m_tvFirstNameError = (TextView) findViewById(R.id.tvFirstNameError);
        m_tvLastNameError = (TextView) findViewById(R.id.tvLastNameError);
        m_tvEmailError = (TextView) findViewById(R.id.tvEmailError);
        m_tvPhoneError = (TextView) findViewById(R.id.tvPhoneError);
        m_tvLocationError = (TextView) findViewById(R.id.tvLocationError);
        m_tvDescriptionError = (TextView) findViewById(R.id.tvDescriptionError);

        m_ivPhoto = (ImageView) findViewById(R.id.ivPhoto);
        m_pbProgress = (ProgressBar) findViewById(R.id.pbProgress);

        // The fields start with the values held by the activity's shared login user, so unsaved
        // edits never touch that object.
        PeopleInfo userInfo = m_Activity.getLoginUser();
        m_tvUserName.setText(userInfo.userId);
        m_edtFirstName.setText(userInfo.firstName);
        m_edtLastName.setText(userInfo.lastName);
        m_edtEmail.setText(userInfo.email);
        m_edtPhone.setText(userInfo.phone);
        m_edtLocation.setText(userInfo.location);
        m_edtDescription.setText(userInfo.bio);

        // A null or empty picture URL falls back to the bundled user icon instead of starting a
        // network load.
        if (userInfo.profilePicture != null && !userInfo.profilePicture.isEmpty()) {
            Utils.setNetworkImage(m_ivPhoto, userInfo.profilePicture,
                    R.drawable.user_icon, Utils.SHAPE_CIRCLE, EDIT_PROFILE_TAG);
        } else
            m_ivPhoto.setImageResource(R.drawable.user_icon);
    }

    /**
     * set event listeners
     */
    private void setEventListener() {
        m_btnUpdate.setOnClickListener(this);
        m_btnCancel.setOnClickListener(this);
        m_ivPhoto.setOnClickListener(this);
    }

    /**
     * onClick event handler
     *
     * @param view
     */
    @Override
    public void onClick(View view) {
        // Only the three controls registered in setEventListener reach here; other ids fall
        // through and do nothing.
        switch (view.getId()) {
            case R.id.btnUpdate:
                onUpdate();
                break;
            case R.id.btnCancel:
                onCancel();
                break;
            case R.id.ivPhoto:
                onPhoto();
                break;
        }
    }

    /**
     * photoPath must name a local file, since uploadToAWS wraps it in a File for the transfer.
     */
    public void setProfilePhoto(String photoPath) {
        //Upload the chosen photo as the new profile picture
        uploadToAWS(photoPath);
    }

    private void onPhoto() {
        final android.app.AlertDialog.Builder alertDialog = new android.app.AlertDialog.Builder(m_Activity);
        // The order of these adds fixes the indexes handled below: 0 is take photo, 1 is gallery,
        // 2 is cancel.
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(m_Activity, R.layout.item_dialog);
        arrayAdapter.add(m_Activity.getString(R.string.take_photo));
        arrayAdapter.add(m_Activity.getString(R.string.choose_from_gallery));
        arrayAdapter.add(m_Activity.getString(R.string.cancel));

        alertDialog.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        onTakePhoto(dialog);
                        break;
                    case 1:
                        onChooseFromGallery(dialog);
                        break;
                    case 2:
                        dialog.dismiss();
                        break;
                }
            }
        });
        // The dialog is created first so its list view exists and can be styled before showing.
        android.app.AlertDialog alert = alertDialog.create();
        ListView listView = alert.getListView();
        listView.setOverscrollFooter(new ColorDrawable(Color.TRANSPARENT));
        listView.setDivider( new ColorDrawable(Color.DKGRAY)); // set color
        listView.setDividerHeight( 1); // set height
        alert.show();
    }

    /**
     * Take photo on Camera
     *
     * @param dialog
     */
    private void onTakePhoto(DialogInterface dialog) {
        // The dialog is dismissed first so it is not left open when the camera activity returns.
        dialog.dismiss();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        m_Activity.startActivityForResult(intent, MainActivity.CAMERA_REQUEST_CODE);
    }

    /**
     * Choose a photo on Gallery
     *
     * @param dialog
     */
    private void onChooseFromGallery(DialogInterface dialog) {
        dialog.dismiss();
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // The result comes back to the activity under request code 2, separate from the camera
        // request code.
        m_Activity.startActivityForResult(Intent.createChooser(intent, m_Activity.getString(R.string.select_photo)),
                2);
    }

    /**
     * Update user information
     */
    private void onUpdate() {
        // The spinner is hidden again in both callbacks, whatever the outcome.
        m_pbProgress.setVisibility(VISIBLE);

        // Only the description has its double quotes escaped, e.g. She said "hi" becomes She said
        // \"hi\"; the other fields are sent as typed.
        String  userDescription = m_edtDescription.getText().toString().replace("\"", "\\\"");
        final PeopleInfo userInfo = m_Activity.getLoginUser();
        // The picture sent is whatever the login user currently holds, which an upload updates
        // only once its transfer completes.
        BonAPI.updateUserDetails(userInfo.userId, userInfo.accessToken,
                Utils.convertEmojiTo(m_edtFirstName.getText().toString()),
                Utils.convertEmojiTo(m_edtLastName.getText().toString()),
                m_edtEmail.getText().toString(),m_edtPhone.getText().toString(),
                userDescription,
                m_edtLocation.getText().toString(), userInfo.profilePicture, new VolleyCallback() {
                    @Override
                    public void onSuccess(String result) {
                        m_pbProgress.setVisibility(GONE);
                        Log.i(EDIT_PROFILE_TAG, result);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            JSONObject status = jsonObject.getJSONObject("status");
                            String responseStatus = status.getString("responseStatus");
                            // The status is compared as the string "200", so a numeric or other
                            // value counts as failure and shows the toast.
                            if (responseStatus.equals("200")) {
                                //Update user information
                                PeopleInfo userInfo = m_Activity.getLoginUser();
                                // The shared login user is updated only after the server accepts,
                                // reading the fields again; the bio keeps the unescaped text.
                                userInfo.firstName = Utils.convertEmojiFrom(m_edtFirstName.getText().toString());
                                userInfo.lastName = Utils.convertEmojiFrom(m_edtLastName.getText().toString());
                                userInfo.email = m_edtEmail.getText().toString();
                                userInfo.phone = m_edtPhone.getText().toString();
                                userInfo.location = m_edtLocation.getText().toString();
                                userInfo.bio = m_edtDescription.getText().toString();
                                // Closing the view here means a successful save leaves the screen,
                                // while a failure keeps it open with the edits intact.
                                m_Activity.removeEditProfileView();
                            } else
                                Toast.makeText(m_Activity, m_Activity.getString(R.string.fail_update_profile),
                                        Toast.LENGTH_LONG).show();
                        } catch (JSONException e) {
                            // Malformed JSON or a missing status object lands here: the spinner is
                            // already hidden but no message is shown.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Object result) {
                        m_pbProgress.setVisibility(GONE);
                        Toast.makeText(m_Activity, m_Activity.getString(R.string.fail_update_profile), Toast.LENGTH_LONG).show();
                    }
                }, EDIT_PROFILE_TAG);
    }

    /**
     * Cancel update information
     */
    private void onCancel() {
        // Nothing is written back, so edits are discarded and the login user keeps its earlier
        // values.
        m_Activity.removeEditProfileView();
    }

    public void uploadToAWS(String photoPath) {
        PeopleInfo userInfo = m_Activity.getLoginUser();
        // The key repeats the user id as folder and file name, e.g. id u1 gives u1/u1.png, so each
        // upload for a user goes to the same object.
        final String key = userInfo.userId + "/" + userInfo.userId + ".png";
        AWSMobileClient.getInstance().initialize(m_Activity).execute();
        ClientConfiguration clientConfiguration = new ClientConfiguration();
        // Both timeouts are in milliseconds, so 300000 is five minutes; failed requests are
        // retried up to ten times.
        clientConfiguration.setConnectionTimeout(300000);
        clientConfiguration.setSocketTimeout(300000);
        clientConfiguration.setMaxErrorRetry(10);
        AmazonS3Client s3Client = new AmazonS3Client(AWSMobileClient.getInstance().getCredentialsProvider(), clientConfiguration);

        TransferUtility transferUtility = TransferUtility.builder().context(m_Activity)
                .awsConfiguration(AWSMobileClient.getInstance().getConfiguration())
                .s3Client(s3Client).build();
        // The file is uploaded with public-read access so the plain URL built on completion can be
        // loaded without credentials.
        TransferObserver uploadObserver = transferUtility.upload("com.bon2.userdatastore", key, new File(photoPath), CannedAccessControlList.PublicRead);

// Attach a listener to the observer to get state update and progress notifications
        uploadObserver.setTransferListener(new TransferListener() {
            @Override
            public void onStateChanged(int id, TransferState state) {
                // Only the completed state acts; failed or cancelled transfers leave the picture
                // and the login user unchanged.
                if (TransferState.COMPLETED == state) {
                    PeopleInfo userInfo = m_Activity.getLoginUser();

                    // The public URL is formed from a fixed bucket address plus the key, and
                    // stored on the shared login user for the next update call.
                    userInfo.profilePicture = "https://s3-us-west-1.amazonaws.com/com.bon2.userdatastore/" + key;
                    if (userInfo.profilePicture != null && !userInfo.profilePicture.isEmpty()) {
                        Utils.setNetworkImage(m_ivPhoto, userInfo.profilePicture,
                                R.drawable.user_icon, Utils.SHAPE_CIRCLE, EDIT_PROFILE_TAG);
                    }
                }
            }

            @Override
            public void onProgressChanged(int id, long current, long total) {
                // Float division gives the percentage, e.g. 512 of 2048 bytes is 25.0, cast to 25;
                // a total of 0 with current 0 gives NaN, which the int cast turns into 0.
                double progress = ((float) current / (float) total) * 100;
                int progressPercentage = (int) progress;
                Log.i("YourActivity", "ID:" + id + " bytesCurrent: " + current
                        + " bytesTotal: " + total + " " + progressPercentage + "%");
            }

            @Override
            public void onError(int id, Exception ex) {
                // Errors are only printed; the user sees no message and the old picture stays.
                ex.printStackTrace();
            }
        });

        uploadObserver.getState();

        // These values are read right after the upload is started, so they show the state at that
        // moment, not the final counts.
        Log.i("YourActivity", "Bytes Transferred: " + uploadObserver.getBytesTransferred());
        Log.i("YourActivity", "Bytes Total: " + uploadObserver.getBytesTotal());
    }
}
