/*
 * Presents an editable business profile for the logged-in user, pre-filled from the PeopleInfo
 * object that MainActivity returns from getLoginUser. Tapping Update validates the fields and
 * sends them through BonAPI.updateBusinessUser. On a "200" response the same shared PeopleInfo
 * object is changed in place and the activity is asked to remove this view. Tapping the photo
 * opens a camera-or-gallery dialog whose results go to MainActivity. setProfilePhoto uploads a
 * local image to S3 and, once the upload completes, stores the public URL in
 * businessProfilePicture, which the next update sends to the server.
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
import android.widget.Spinner;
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

public class BusinessEditView extends SectView implements View.OnClickListener{

    /**
     * Serves as the log tag, the network-image request tag and the BonAPI request tag, so every
     * request this view issues is grouped under one name.
     */
    public static final String UPDATE_BUSINESS_PROFILE_TAG = "UPDATE_BUSINESS_PROFILE";
    ProgressBar m_pbProgress;
    ImageView   m_ivProfilePic;
    TextView    m_tvbusiName;
    EditText    m_edtbusiPassword;
    EditText    m_edtbusiName;
    Spinner     m_spinCategory;
    EditText    m_edtbusiDescription;
    EditText    m_edtbusiAddress;
    EditText    m_edtbusiEmail;
    EditText    m_edtbusiPhone;
    EditText    m_edtbusiWebsite;
    EditText    m_edtbusiFacebook;
    EditText    m_edtbusiTwitter;
    EditText    m_edtbusiInstagram;
    EditText    m_edtbusiYoutube;

    TextView    m_tvBusiNameError;
    TextView    m_tvBusiDescError;
    TextView    m_tvBusiAddressError;
    TextView    m_tvBusiEmailError;
    TextView    m_tvBusiPhoneError;
    TextView    m_tvBusiWebsiteError;
    TextView    m_tvBusiFacebookError;
    TextView    m_tvBusiTwitterError;
    TextView    m_tvBusiInstagramError;
    TextView    m_tvBusiYoutubeError;
    Button      m_btnCancel;
    Button      m_btnUpdate;

    /**
     * Host activity that supplies the logged-in user, launches camera and gallery activities for
     * result, and removes this view when editing ends.
     */
    MainActivity m_Activity;

    /**
     * The order is required: inflate must attach the layout before initControls looks up children,
     * and setEventListener needs the fields that initControls assigns.
     */
    public BusinessEditView(MainActivity context) {
        super(context);
        m_Activity = context;

        inflate(context, R.layout.view_profile_edit_business, this);
        initControls(context);
        setEventListener();
    }

    /**
     * Binds every widget, then copies the current login user's values into them so the form opens
     * showing the stored profile.
     */
    private void initControls(Context context) {
        m_btnCancel = (Button) findViewById(R.id.btnCancel);
        m_btnUpdate = (Button)findViewById(R.id.btnUpdate);
        m_ivProfilePic = (ImageView)findViewById(R.id.ivPhoto);

        m_tvbusiName = (TextView)findViewById(R.id.tvBusinessUserName);
        m_edtbusiPassword = (EditText)findViewById(R.id.edtPassword);
        m_edtbusiName = (EditText)findViewById(R.id.edtBusinessName);
        m_spinCategory = (Spinner)findViewById(R.id.spinBusinessCategory);
        m_edtbusiDescription = (EditText)findViewById(R.id.edtBusinessDescription);
        m_edtbusiAddress = (EditText)findViewById(R.id.edtBusinessAddress);
        m_edtbusiEmail = (EditText)findViewById(R.id.edtBusinessEmail);
        m_edtbusiPhone = (EditText)findViewById(R.id.edtBusinessPhone);
        m_edtbusiWebsite = (EditText)findViewById(R.id.edtBusinessWebsite);
        m_edtbusiFacebook = (EditText)findViewById(R.id.edtBusinessFacebook);
        m_edtbusiTwitter = (EditText)findViewById(R.id.edtBusinessTwitter);
        m_edtbusiInstagram = (EditText)findViewById(R.id.edtBusinessInstagram);
        m_edtbusiYoutube = (EditText)findViewById(R.id.edtBusinessYoutube);

        m_tvBusiNameError = (TextView)findViewById(R.id.tvBusiNameError);
        m_tvBusiDescError = (TextView)findViewById(R.id.tvBusiDescError);
        m_tvBusiAddressError = (TextView)findViewById(R.id.tvBusiAddressError);
        m_tvBusiEmailError = (TextView)findViewById(R.id.tvBusiEmailError);
        m_tvBusiPhoneError = (TextView)findViewById(R.id.tvBusiPhoneError);
        m_tvBusiWebsiteError = (TextView)findViewById(R.id.tvBusiWebsiteError);
        m_tvBusiFacebookError = (TextView)findViewById(R.id.tvBusiFbError);
        m_tvBusiTwitterError = (TextView)findViewById(R.id.tvBusiTWError);
        m_tvBusiInstagramError = (TextView)findViewById(R.id.tvBusiINError);
        m_tvBusiYoutubeError = (TextView)findViewById(R.id.tvBusiYBError);
        m_pbProgress = (ProgressBar)findViewById(R.id.pbProgress);

        PeopleInfo loginUser = m_Activity.getLoginUser();

        m_tvbusiName.setText(loginUser.userId);
        m_edtbusiName.setText(loginUser.businessName);
        // Casts the spinner's adapter to ArrayAdapter and finds the position whose item equals the
        // stored category; this assumes the layout gives the spinner an ArrayAdapter.
        m_spinCategory.setSelection(((ArrayAdapter)m_spinCategory.getAdapter()).getPosition(loginUser.category));
        m_edtbusiDescription.setText(loginUser.businessBio);
        m_edtbusiAddress.setText(loginUser.businessAddress);
        m_edtbusiEmail.setText(loginUser.businessEmail);
        m_edtbusiPhone.setText(loginUser.businessPhone);
        m_edtbusiWebsite.setText(loginUser.businessWebsite);
        m_edtbusiFacebook.setText(loginUser.businessFacebook);
        m_edtbusiInstagram.setText(loginUser.businessInstagram);
        m_edtbusiTwitter.setText(loginUser.businessTwitter);
        m_edtbusiYoutube.setText(loginUser.businessYoutube);
        // A null or empty profilePicture shows the bundled user icon; otherwise the image is
        // loaded from the network as a circle, with the same icon as placeholder.
        if (loginUser.profilePicture == null || loginUser.profilePicture.isEmpty())
            m_ivProfilePic.setImageResource(R.drawable.user_icon);
        else
            Utils.setNetworkImage(m_ivProfilePic, loginUser.profilePicture, R.drawable.user_icon, Utils.SHAPE_CIRCLE, UPDATE_BUSINESS_PROFILE_TAG);

    }

    private void setEventListener() {
        m_ivProfilePic.setOnClickListener(this);
        m_btnCancel.setOnClickListener(this);
        m_btnUpdate.setOnClickListener(this);
    }

    /**
     * Dispatches on the clicked view's id; only the three views registered in setEventListener
     * reach here, and any other id is ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivPhoto:
                onPhoto();
                break;
            case R.id.btnCancel:
                onCancel();
                break;
            case R.id.btnUpdate:
                onUpdate();
                break;
        }

    }

    /**
     * Builds a three-item list dialog. The switch indexes 0, 1 and 2 follow the order of the add
     * calls, so reordering the items means updating the switch too.
     */
    private void onPhoto() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(m_Activity);
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(m_Activity, R.layout.item_dialog);
        arrayAdapter.add(m_Activity.getString(R.string.take_photo));
        arrayAdapter.add(m_Activity.getString(R.string.choose_from_gallery));
        arrayAdapter.add(m_Activity.getString(R.string.cancel));

        builder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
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

        AlertDialog dialog = builder.create();
        ListView listView = dialog.getListView();
        // ColorDrawable(0) is fully transparent, which hides the overscroll footer; the dividers
        // are drawn one pixel high in dark gray.
        listView.setOverscrollFooter(new ColorDrawable(0));
        listView.setDivider(new ColorDrawable(Color.DKGRAY));
        listView.setDividerHeight(1);

        dialog.show();
    }

    /**
     * Dismisses the chooser first, then starts the camera; the result goes to MainActivity's
     * activity-result handling under CAMERA_REQUEST_CODE, not to this view.
     */
    private void onTakePhoto(DialogInterface dialogInterface) {
        dialogInterface.dismiss();

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        m_Activity.startActivityForResult(intent, MainActivity.CAMERA_REQUEST_CODE);
    }

    private void onChooseFromGallery(DialogInterface dialogInterface) {
        dialogInterface.dismiss();

        Intent intent = new Intent();
// Show only images, no videos or anything else
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
// Always show the chooser (if there are multiple options available)
        m_Activity.startActivityForResult(Intent.createChooser(intent, m_Activity.getString(R.string.select_photo)), 2);
    }

    /**
     * Checks every field before deciding, so all error messages show at once. A passing field
     * clears its error text so that an old message does not linger. Address and phone are not
     * checked.
     */
    private void onUpdate() {

        // validation
        int flag = 0;
        // Flag becomes 1 on any failure and the request is sent only while it stays 0.
        if (m_edtbusiName.getText().toString().isEmpty()) {
            m_tvBusiNameError.setText(m_Activity.getString(R.string.first_name_empty));
            flag = 1;
        }
        else
            m_tvBusiNameError.setText("");

        if (m_edtbusiDescription.getText().toString().isEmpty()) {
            m_tvBusiDescError.setText(m_Activity.getString(R.string.last_name_empty));
            flag = 1;
        }
        else
            m_tvBusiDescError.setText("");

        // Delegates the email rule to Utils.isValidEmail; whether an empty email passes depends on
        // that method.
        if (!Utils.isValidEmail(m_edtbusiEmail.getText().toString())) {
            m_tvBusiEmailError.setText(m_Activity.getString(R.string.site_url_format_error));
            flag = 1;
        }
        else
            m_tvBusiEmailError.setText("");

        if (m_edtbusiWebsite.getText().toString().isEmpty() || !m_edtbusiWebsite.getText().toString().startsWith("http")) {
            m_tvBusiWebsiteError.setText(m_Activity.getString(R.string.site_url_format_error));
            flag = 1;
        }
        else
            m_tvBusiWebsiteError.setText("");

        // Social links are optional, and the negated OR raises an error only when the text is
        // non-empty and lacks the "http" prefix: "" passes and "fb.com/x" fails.
        if (!(m_edtbusiFacebook.getText().toString().isEmpty() || m_edtbusiFacebook.getText().toString().startsWith("http"))) {
            m_tvBusiFacebookError.setText(m_Activity.getString(R.string.site_url_format_error));
            flag = 1;
        }
        else
            m_tvBusiFacebookError.setText("");
        if (!(m_edtbusiTwitter.getText().toString().isEmpty() || m_edtbusiTwitter.getText().toString().startsWith("http"))) {
            m_tvBusiTwitterError.setText(m_Activity.getString(R.string.site_url_format_error));
            flag = 1;
        }
        else
            m_tvBusiTwitterError.setText("");
        if (!(m_edtbusiInstagram.getText().toString().isEmpty() || m_edtbusiInstagram.getText().toString().startsWith("http"))) {
            m_tvBusiInstagramError.setText(m_Activity.getString(R.string.site_url_format_error));
            flag = 1;
        }
        else
            m_tvBusiInstagramError.setText("");
        if (!(m_edtbusiYoutube.getText().toString().isEmpty() || m_edtbusiYoutube.getText().toString().startsWith("http"))) {
            m_tvBusiYoutubeError.setText(m_Activity.getString(R.string.site_url_format_error));
            flag = 1;
        }
        else
            m_tvBusiYoutubeError.setText("");

        // process when no error
        if (flag == 0) {
            // Shows the spinner while the request runs; onSuccess and onError each hide it again.
            m_pbProgress.setVisibility(VISIBLE);
            // Only the description has its double quotes backslash-escaped before sending, so say
            // "hi" is sent as say \"hi\". The unescaped text is what gets stored locally on
            // success.
            String strDesc = m_edtbusiDescription.getText().toString().replace("\"", "\\\"");
            final PeopleInfo userInfo = m_Activity.getLoginUser();

            // Sends userInfo.businessProfilePicture as it stands right now. If an S3 upload has
            // not finished yet, the previous picture URL goes to the server.
            BonAPI.updateBusinessUser(userInfo.userId, userInfo.accessToken, m_edtbusiName.getText().toString(),
                    m_spinCategory.getSelectedItem().toString(), strDesc, m_edtbusiAddress.getText().toString(),
                    m_edtbusiEmail.getText().toString(), m_edtbusiWebsite.getText().toString(),
                    m_edtbusiPhone.getText().toString(), m_edtbusiFacebook.getText().toString(),
                    m_edtbusiTwitter.getText().toString(), m_edtbusiInstagram.getText().toString(),
                    m_edtbusiYoutube.getText().toString(), userInfo.businessProfilePicture,
                    new VolleyCallback() {
                @Override
                public void onSuccess(String result) {
                    m_pbProgress.setVisibility(GONE);
                    Log.i(UPDATE_BUSINESS_PROFILE_TAG, result);

                    // The JSON body must hold a "status" object with a string "responseStatus"; if
                    // either is missing, a JSONException is printed and the view stays open with
                    // no toast.
                    try {
                        JSONObject reObj = new JSONObject(result);
                        JSONObject status = reObj.getJSONObject("status");
                        if (status.getString("responseStatus").equals("200")) {
                            // Rereads the widgets when the response arrives rather than reusing
                            // the values sent, then writes them into the shared login-user object
                            // other views read from.
                            userInfo.businessName = m_edtbusiName.getText().toString();
                            userInfo.category = m_spinCategory.getSelectedItem().toString();
                            userInfo.businessBio = m_edtbusiDescription.getText().toString();
                            userInfo.businessAddress = m_edtbusiAddress.getText().toString();
                            userInfo.businessEmail = m_edtbusiEmail.getText().toString();
                            userInfo.businessPhone = m_edtbusiPhone.getText().toString();
                            userInfo.businessWebsite = m_edtbusiWebsite.getText().toString();
                            userInfo.businessFacebook = m_edtbusiFacebook.getText().toString();
                            userInfo.businessTwitter = m_edtbusiTwitter.getText().toString();
                            userInfo.businessInstagram = m_edtbusiInstagram.getText().toString();
                            userInfo.businessYoutube = m_edtbusiYoutube.getText().toString();

                            // Leaves the edit screen only after the local copy has been updated,
                            // so whatever view is shown next sees the new values.
                            m_Activity.removeEditBusinessProfileView();
                        } else {
                            Toast.makeText(m_Activity, m_Activity.getString(R.string.fail_update_profile), Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onError(Object result) {
                    m_pbProgress.setVisibility(GONE);
                    Toast.makeText(m_Activity, m_Activity.getString(R.string.fail_update_profile), Toast.LENGTH_LONG).show();
                }
            }, UPDATE_BUSINESS_PROFILE_TAG);
        }
    }

	/**
	 * Entry point for a chosen photo's local file path; it only starts the upload, and the server
	 * profile changes only on a later update.
	 */
	public void setProfilePhoto(final String selectedPhotoPath) {
        uploadToAWS(selectedPhotoPath);
    }

	public void uploadToAWS(String selectedImagePath) {
		// Key is userId, a slash, then userId with ".png". For user "abc" that gives
		// "abc/abc.png", so every upload by one user reuses the same key.
		String strKey = m_Activity.getLoginUser().userId + "/" + m_Activity.getLoginUser().userId + ".png";

		// Initialises the shared AWSMobileClient on every upload, before its credentials provider
		// and configuration are read below.
		AWSMobileClient.getInstance().initialize( m_Activity ).execute();
		ClientConfiguration clientConfiguration = new ClientConfiguration();
		// Both timeouts are 300000 ms, which is five minutes, and the client retries a failed
		// request up to 10 times.
		clientConfiguration.setConnectionTimeout( 300000 );
		clientConfiguration.setSocketTimeout( 300000 );
		clientConfiguration.setMaxErrorRetry( 10 );

		AmazonS3Client s3 = new AmazonS3Client( AWSMobileClient.getInstance().getCredentialsProvider(), clientConfiguration );
		// Create object of TransferUtility to uplaod our files with file path, key and CannedAccessControlList

		TransferUtility transferUtility = TransferUtility.builder()
				.context( m_Activity )
				.awsConfiguration( AWSMobileClient.getInstance().getConfiguration() )
				.s3Client( s3 )
				.build();

		// The upload runs asynchronously. The PublicRead ACL makes the object fetchable by plain
		// URL without credentials, which the URL built on completion relies on.
		TransferObserver uploadObserver = transferUtility.upload( "com.example.userdatastore",
				strKey, new File( selectedImagePath ), CannedAccessControlList.PublicRead );

		uploadObserver.setTransferListener( new TransferListener() {

			@Override
			public void onStateChanged( int id, TransferState transferState ) {
				// Only the COMPLETED state updates the in-memory picture URL and redisplays the
				// photo; other states are ignored.
				if ( TransferState.COMPLETED == transferState ) {
					PeopleInfo user = m_Activity.getLoginUser();
                    // Builds the public URL from the fixed regional endpoint, the bucket name and
                    // strKey, so it must stay in step with the bucket passed to upload.
                    user.businessProfilePicture = "https://s3-us-west-1.amazonaws.com/com.example.userdatastore/" + strKey;
					if (user.businessProfilePicture != null && !user.businessProfilePicture.isEmpty())
						Utils.setNetworkImage(m_ivProfilePic, user.businessProfilePicture, R.drawable.user_icon, Utils.SHAPE_CIRCLE, UPDATE_BUSINESS_PROFILE_TAG);
				}
			}

			@Override
			public void onProgressChanged( int id, long bytesCurrent, long bytesTotal ) {
				// Converts to float before dividing so integer division does not give 0. For
				// example, 512 of 2048 bytes gives 25. When bytesTotal is 0, the result is NaN or
				// infinity and the cast yields 0 or Integer.MAX_VALUE.
				int percentDone = ( int ) ( ( ( float ) bytesCurrent / ( float ) bytesTotal ) * 100.0f );
				Log.i( "YourActivity", "ID:" + id + " bytesCurrent: " + bytesCurrent + " bytesTotal: " + bytesTotal + " " + percentDone + "%" );
			}

			@Override
			public void onError( int id, Exception ex ) {
				// Upload failures are only printed; businessProfilePicture keeps its previous
				// value.
				ex.printStackTrace();
			}

		} );

		if ( TransferState.COMPLETED == uploadObserver.getState() ) {
		}

		// Logged right after the upload is started, so these counts show the observer's state at
		// that moment, usually before any bytes have moved.
		Log.i( "YourActivity", "Bytes Transferred: " + uploadObserver.getBytesTransferred() );
		Log.i( "YourActivity", "Bytes Total: " + uploadObserver.getBytesTotal() );
	}

    /**
     * Discards edits because the login user is only changed on a successful update; a picture URL
     * already set by a completed upload stays in memory.
     */
    private void onCancel() {
        m_Activity.removeEditBusinessProfileView();
    }

}
