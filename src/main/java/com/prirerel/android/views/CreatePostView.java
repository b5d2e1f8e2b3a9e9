/*
 * Lets the user compose a new post or edit an existing one (text, image or video), attach people
 * tags at points on the media, and submit it. The constructor binds the layout, wires listeners
 * and the media popup, and when a MediaInfo is given fills the form and loads that post's tags
 * from the server. The chosen file arrives through setPostPath, which checks it, builds the local
 * thumbnail and sets m_PostType and m_PostPath. Tags are placed by entering tag mode, tapping the
 * tag area and picking a search result; each tag is kept in m_TagList with pixel and percentage
 * positions. On submit, text posts go straight to the add request, while media posts upload the
 * thumbnail to S3, then the video for video posts, and only then call addUserMedia or
 * editUserMedia with the uploaded URLs.
 */
package com.prirerel.android.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.mobile.client.AWSMobileClient;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.CannedAccessControlList;
import com.prirerel.android.R;
import com.prirerel.android.adapter.TagDataAdapter;
import com.prirerel.android.http.AppController;
import com.prirerel.android.http.BonAPI;
import com.prirerel.android.http.VolleyCallback;
import com.prirerel.android.main.MainActivity;
import com.prirerel.android.model.MediaInfo;
import com.prirerel.android.model.TagDataInfo;
import com.prirerel.android.model.TagInfo;
import com.prirerel.android.util.Utils;
import com.daasuu.bl.BubbleLayout;
import com.daasuu.bl.BubblePopupHelper;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also serves as the click listener for its own buttons, and onClick routes each click by view id.
 */
public class CreatePostView extends SectView implements View.OnClickListener {
    /**
     * Used both as the log tag and as the request tag for Volley and Picasso, so releaseView can
     * cancel every pending request and image load started here in one call.
     */
    public static final String CREATE_POST_TAG = "CreatePostView";

    TextView tvTitle;
    ImageView ivClose;

    EditText edtPostTitle, edtPostDescription;
    RadioGroup rgSeePost;
    RadioButton btnOnlyMe, btnFollowers, btnEveryone;

    LinearLayout llTagEdit;
    AutoCompleteTextView edtTag;

    LinearLayout btnTag, btnAddMedia;
    Button btnCancel, btnCreatePost;

    LinearLayout llReturnToPost;
    LinearLayout llMain, llLeft, llRight;

    FrameLayout flTagArea;
    /**
     * Backs the autocomplete adapter; each search response replaces its contents, and onItemClick
     * reads the picked entry from it by position.
     */
    ArrayList<TagDataInfo> tagDataInfos = new ArrayList<>();
    TagDataAdapter tagDataAdapter;
    /**
     * Touch point inside flTagArea, recorded on ACTION_DOWN in tag mode and used when a suggestion
     * is picked to place the new tag.
     */
    float m_TagPosX, m_TagPosY;

    PopupWindow popupWindow;
    /**
     * Popup size in pixels, computed once in initPopup; showPopup needs both to place the popup
     * above and right-aligned to its anchor.
     */
    int popupWidth = 0, popupHeight = 0;
    /**
     * Local path of the media picked in this session; null means none was picked, and in edit mode
     * that means the post keeps its current server media.
     */
    String m_PostPath = null;
    /**
     * Server URLs of the uploaded media and thumbnail, filled in by the S3 completion callbacks
     * (or copied from mediaInfo when editing without new media) and sent with the add or edit
     * request.
     */
    String m_UploadPath = "";
    String m_UploadThumbnailPath = "";
    /**
     * Local image uploaded as the thumbnail; for an image post it is the picked image itself, for
     * a video post the JPEG frame written by setPostPath.
     */
    String m_PostThumbnailPath;
    /**
     * Holds "text-post", "image-post" or "video-post" (or the fileType of the edited post); it
     * decides whether tagging is allowed, which upload chain runs and how media length is
     * computed.
     */
    String m_PostType = "text-post";
    /**
     * Tags sent with the post; every tag view's remove button carries its TagInfo so the entry can
     * be dropped from this list.
     */
    ArrayList<TagInfo> m_TagList = new ArrayList<>();

    MainActivity m_Activity;
    /**
     * Non-null only when editing; it switches the submit button to onEditPost and supplies the
     * mediaId and existing values for editUserMedia.
     */
    MediaInfo mediaInfo;

    ImageView ivThumbnail;
    VideoView videoPreview;
    MediaController mediaController;

    /**
     * The order matters: controls must be bound before listeners and the popup use them, and
     * setPostInfo runs last because it writes into those controls.
     */
    public CreatePostView(MainActivity activity, View parentView, MediaInfo mediaInfo) {
        super(activity);
        m_Activity = activity;
        this.mediaInfo = mediaInfo;
        inflate(activity, R.layout.view_createpost, this);

        initControls();
        setEventListener();
        initPopup();
        // The same Utils.applyBlur call is repeated with ivThumbnail as source each time the
        // thumbnail changes.
        Utils.applyBlur(m_Activity, parentView, llRight);
        if(mediaInfo != null){
            setPostInfo();
        }
    }

    /**
     * Copies the edited post into the form; only non-empty title, description and thumbnail
     * overwrite the layout defaults, and only the three known privilege strings check a radio
     * button.
     */
    private void setPostInfo() {
        m_PostType = mediaInfo.fileType;
        if(!mediaInfo.thumbnail.isEmpty()){
            ivThumbnail.setVisibility(View.VISIBLE);
            Utils.setNetworkImage(ivThumbnail, mediaInfo.thumbnail, R.drawable.default_thumbnail, Utils.SHAPE_CROP, CREATE_POST_TAG);
        }
        if(!mediaInfo.title.isEmpty()){
            edtPostTitle.setText(mediaInfo.title);
        }
        if(!mediaInfo.description.isEmpty()){
            edtPostDescription.setText(mediaInfo.description);
        }
        if(mediaInfo.privilege.equals("private"))
            btnOnlyMe.setChecked(true);
        else if(mediaInfo.privilege.equals("followers"))
            btnFollowers.setChecked(true);
        else if(mediaInfo.privilege.equals("public"))
            btnEveryone.setChecked(true);
        // Only the label changes; the click is still routed to onEditPost because mediaInfo is
        // non-null.
        btnCreatePost.setText(R.string.edit_post);
        getVideoDetails(mediaInfo.mediaId);
    }

    /**
     * Fetches the post details and rebuilds its tags; an empty response is ignored and a missing
     * tag field becomes an empty string.
     */
    public void getVideoDetails(String postId){
        BonAPI.getVideoDetails(postId, null, new VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                Log.i(CREATE_POST_TAG, result);
                if(result.isEmpty())
                    return;
                try {
                    JSONObject object = new JSONObject(result);
                    JSONArray taglist = object.getJSONArray("tags");
                    // addTagInfo appends to m_TagList, so clearing first keeps a repeated fetch
                    // from duplicating tags; on a JSONException, tags parsed before the failing
                    // one stay.
                    m_TagList.clear();
                    for(int i = 0; i < taglist.length(); i++){
                        JSONObject json = taglist.getJSONObject(i);
                        TagInfo tagInfo = new TagInfo();
                        String id = json.has("id") ? json.getString("id") : "";
                        tagInfo.id = id;

                        // positions are stored as "x:<value>,y:<value>"
                        String pos = json.has("Position") ? json.getString("Position") : "";
                        if(!pos.isEmpty()){
                            // Example: "x:12.5,y:40" gives s1=1, s2=6, s3=8, so x is "12.5" and y
                            // is "40"; a value that is not a number leaves the default coordinate
                            // after the stack trace.
                            int s1 = pos.indexOf(":");
                            int s2 = pos.indexOf(",");
                            int s3 = pos.lastIndexOf(":");
                            String x = pos.substring(s1 + 1, s2);
                            String y = pos.substring(s3 + 1);
                            try {
                                tagInfo.Position.x = Float.parseFloat(x);
                                tagInfo.Position.y = Float.parseFloat(y);
                            }catch (NumberFormatException e){
                                e.printStackTrace();
                            }
                        }
                        String title = json.has("title") ? json.getString("title") : "";
                        tagInfo.title = title;

                        String type = json.has("type") ? json.getString("type") : "";
                        tagInfo.type = type;

                        // Same "x:..,y:.." format, but holding percentages of the shown thumbnail,
                        // which addTagInfo turns back into margins.
                        String abPos = json.has("absolutePosition") ? json.getString("absolutePosition") : "";
                        if(!abPos.isEmpty()){
                            int s1 = abPos.indexOf(":");
                            int s2 = abPos.indexOf(",");
                            int s3 = abPos.lastIndexOf(":");
                            String x = abPos.substring(s1 + 1, s2);
                            String y = abPos.substring(s3 + 1);
                            try {
                                tagInfo.absolutePosition.x = Float.parseFloat(x);
                                tagInfo.absolutePosition.y = Float.parseFloat(y);
                            }catch (NumberFormatException e){
                                e.printStackTrace();
                            }
                        }
                        String image = json.has("image") ? Utils.makeAvaiableUrl(json.getString("image")) : "";
                        tagInfo.image = image;
                        // Each parsed tag is drawn and added to m_TagList right away, in server
                        // order.
                        addTagInfo(tagInfo);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Object result) {
                Log.e(CREATE_POST_TAG, result.toString());
            }
        }, CREATE_POST_TAG);
    }

    /**
     * Draws a tag loaded from the server at its stored percentage position and records it in
     * m_TagList; it reads measured sizes and the thumbnail drawable, so it expects the view to be
     * laid out with a thumbnail set.
     */
    private void addTagInfo(TagInfo tagInfo){
        LayoutInflater inflater = (LayoutInflater)m_Activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View tagView = inflater.inflate(R.layout.item_tag, null);

        TextView tvTagName = (TextView)tagView.findViewById(R.id.tvTagName);
        ImageView ivTag = (ImageView) tagView.findViewById(R.id.ivTag);
        ImageView ivRemove = (ImageView)tagView.findViewById(R.id.ivRemove);
        // The clicked view is ivRemove, whose tag is set to this TagInfo below, so the same object
        // is removed from the list along with its view.
        ivRemove.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                flTagArea.removeView(tagView);
                TagInfo info = (TagInfo) view.getTag();
                if(info != null)
                    m_TagList.remove(info);
            }
        });
        String fullName = tagInfo.title;
        tvTagName.setText(fullName);

        int w_flTagArea = flTagArea.getMeasuredWidth();
        int h_flTagArea = flTagArea.getMeasuredHeight();

        // absolute positions are percentages of the thumbnail as shown, centered horizontally in the tag area
        Rect imageBounds = ivThumbnail.getDrawable().getBounds();
        float scale = (imageBounds.width() / (float)imageBounds.height());
        int w_thumnail = (int) (scale * h_flTagArea);
        int m_CenterPosX = (w_flTagArea - w_thumnail) / 2;
        // Continuing the example, an absolute position of (50, 25) gives topMargin 25*600/100=150
        // and leftMargin 50*1066/100+7=540.
        int topMargin = (int) (tagInfo.absolutePosition.y * h_flTagArea / 100.f);
        int leftMargin = (int) (tagInfo.absolutePosition.x * w_thumnail / 100.f) + m_CenterPosX;

        ivRemove.setTag(tagInfo);
        if(!tagInfo.image.isEmpty())
            Utils.setNetworkImage(ivTag, Utils.makeAvaiableUrl(tagInfo.image), R.drawable.user_icon, Utils.SHAPE_CIRCLE, CREATE_POST_TAG);
        m_TagList.add(tagInfo);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        lp.leftMargin = leftMargin;
        lp.topMargin = topMargin;
        flTagArea.addView(tagView, lp);
    }

    /**
     * Accepts a newly picked file path, or null to keep the current media; any non-null path first
     * discards every existing tag, even if the file is then rejected.
     */
    public void setPostPath(String path){
        videoPreview.setVisibility(View.GONE);
        if(path != null){
            m_TagList.clear();
            // Counts down so removing a child does not shift the ones still to visit; the child at
            // index 0 is kept.
            for (int nIndex = flTagArea.getChildCount()-1; nIndex > 0; nIndex--)
                flTagArea.removeViewAt(nIndex);
        }

        // No new file: the preview is only refreshed, and only when the post has media.
        if(path == null){
            if(m_PostType != "text-post")
                Utils.applyBlur(m_Activity, ivThumbnail, llRight);
        }else {
            // The extension check is case-sensitive on exactly these four endings; anything else,
            // such as ".jpeg", is handled as a video.
            if(path.endsWith(".png") || path.endsWith(".jpg") || path.endsWith(".PNG") || path.endsWith(".JPG")) {
                File file = new File(path);
                long fileLength = file.length();
                // Images above 10,000,000 bytes are refused with a message; m_PostPath and
                // m_PostType stay as they were.
                if(fileLength > 10000000L){
                    Utils.clearThumbnailsCacheDir(m_Activity);
                    Toast.makeText(m_Activity, m_Activity.getString(R.string.limit_post_photo), Toast.LENGTH_SHORT).show();
                    return;
                }
                m_PostType = "image-post";
                m_PostThumbnailPath = path;
                ivThumbnail.setVisibility(View.VISIBLE);
                ivThumbnail.setImageURI(Uri.fromFile(new File(m_PostThumbnailPath)));
                Utils.applyBlur(m_Activity, ivThumbnail, llRight);
            }else {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                // -1 marks an unreadable duration: a failed setDataSource or a missing duration
                // (Long.parseLong(null) throws NumberFormatException) leaves it, and the method
                // returns without message or state change.
                long duration = -1L;
                try {
                    retriever.setDataSource(m_Activity, Uri.fromFile(new File(path)));
                    String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    duration = Long.parseLong(time);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
                // Released in its own try so a failure here does not discard the duration already
                // read.
                try {
                    retriever.release();
                } catch (Exception e) { // throws IOException since API 29
                    e.printStackTrace();
                }
                if(duration < 0L)
                    return;
                // Duration is in milliseconds, so videos longer than 63 seconds are refused.
                if(duration > 63000L){
                    Toast.makeText(m_Activity, m_Activity.getString(R.string.limit_post_video), Toast.LENGTH_SHORT).show();
                    return;
                }
                m_PostType = "video-post";
                videoPreview.setVideoURI(Uri.fromFile(new File(path)));
                videoPreview.setVisibility(View.VISIBLE);
                videoPreview.seekTo(1);
                // If no frame can be made the JPEG step is skipped and m_PostThumbnailPath keeps
                // its previous value.
                Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND);
                if(bitmap != null){
                    String thumnailsCacheDir = String.valueOf(Utils.getThumbnailsCacheDir(m_Activity));
                    // Example: "/sdcard/DCIM/clip.mp4" becomes "<cacheDir>/clip.mp4" and then
                    // "<cacheDir>/clip.jpg", the file later uploaded as the thumbnail.
                    String thumbFile = thumnailsCacheDir + "/" + path.substring(path.lastIndexOf("/")+1);
                    String thumbFile_0 = thumbFile.substring(0, thumbFile.lastIndexOf("."));
                    thumbFile_0 += ".jpg";
                    File file = new File(thumbFile_0);
                    try {
                        FileOutputStream out = new FileOutputStream(file);
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    // Recycled only after compress has written the JPEG; the ImageView then loads
                    // the file, not this bitmap.
                    bitmap.recycle();
                    ivThumbnail.setVisibility(View.VISIBLE);
                    ivThumbnail.setImageURI(Uri.fromFile(file));
                    m_PostThumbnailPath = file.getAbsolutePath();
                }
                Utils.applyBlur(m_Activity, ivThumbnail, llRight);
            }
        }
        // Reached only when the file was accepted, so m_PostPath always names media that passed
        // the size or duration check.
        m_PostPath = path;
    }

    /**
     * Replaces the preview with a frame of the current video; getFrameAtTime reads its argument as
     * microseconds, and any failure to read a frame returns quietly.
     */
    private void setVideoThumbFile(int nSeconds){
        if (m_PostType != "video-post")
            return;

        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(m_PostPath);
            bitmap = retriever.getFrameAtTime(nSeconds);
        } catch (RuntimeException ex) {
        } finally {
            try {
                retriever.release();
            } catch (Exception ex) { // throws IOException since API 29
            }
        }
        if(bitmap == null)
            return;
        String thumbFile = Utils.getThumbnailsCacheDir(m_Activity) + "/" + m_PostPath.substring(m_PostPath.lastIndexOf("/")+1);
        String thumbFile_0 = thumbFile.substring(0, thumbFile.lastIndexOf("."));
        // The "_thumb.jpg" suffix keeps this file apart from the ".jpg" written by setPostPath;
        // m_PostThumbnailPath is not changed here.
        thumbFile_0 += "_thumb.jpg";
        File file = new File(thumbFile_0);
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        bitmap.recycle();
        ivThumbnail.setImageURI(Uri.fromFile(file));
        Utils.applyBlur(m_Activity, ivThumbnail, llRight);
    }

    private void initControls() {
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        ivThumbnail = (ImageView) findViewById(R.id.ivThumbnail);
        ivClose = (ImageView) findViewById(R.id.ivClose);

        edtPostTitle = (EditText) findViewById(R.id.edtPostTitle);
        edtPostDescription = (EditText) findViewById(R.id.edtPostDescription);
        rgSeePost = (RadioGroup) findViewById(R.id.rgSeePost);
        btnOnlyMe = (RadioButton) findViewById(R.id.btnOnlyMe);
        btnFollowers = (RadioButton) findViewById(R.id.btnFollowers);
        btnEveryone = (RadioButton) findViewById(R.id.btnEveryone);

        btnTag = (LinearLayout) findViewById(R.id.btnTag);
        llTagEdit = (LinearLayout) findViewById(R.id.llTagEdit);
        btnAddMedia = (LinearLayout) findViewById(R.id.btnAddMedia);
        btnCancel = (Button) findViewById(R.id.btnCancel);
        btnCreatePost = (Button) findViewById(R.id.btnCreatePost);

        llReturnToPost = (LinearLayout) findViewById(R.id.llReturnToPost);

        llMain = (LinearLayout) findViewById(R.id.llMain);
        llLeft = (LinearLayout) findViewById(R.id.llLeft);
        llRight = (LinearLayout) findViewById(R.id.llRight);
        videoPreview = (VideoView) findViewById(R.id.videoPreview);
        // The controller overlays the same area as the right panel and the tag area: hide is
        // ignored while playing and brings both back, and show is blocked while the tag editor is
        // open and hides both.
        mediaController = new MediaController(m_Activity){
            @Override
            public void hide() {
                if(videoPreview.isPlaying())
                    return;
                super.hide();
                llRight.setVisibility(View.VISIBLE);
                flTagArea.setVisibility(View.VISIBLE);
            }

            @Override
            public void show() {
                if(llTagEdit.getVisibility() == View.VISIBLE)
                    return;
                super.show();
                llRight.setVisibility(View.GONE);
                flTagArea.setVisibility(View.GONE);
            }
        };
        // Binds the controller to the video view in both directions so its buttons control
        // playback and the view shows it on touch.
        mediaController.setMediaPlayer(videoPreview);
        videoPreview.setMediaController(mediaController);

        flTagArea = (FrameLayout) findViewById(R.id.flTagArea);
        edtTag = (AutoCompleteTextView) findViewById(R.id.edtTag);
        tagDataAdapter = new TagDataAdapter(m_Activity, tagDataInfos);
        edtTag.setAdapter(tagDataAdapter);

        // Needs a logged-in user, because the greeting reads its userId.
        tvTitle.setText(m_Activity.getString(R.string.say_something) + " " + m_Activity.getLoginUser().userId + "!");

    }

    private void setEventListener() {
        btnTag.setOnClickListener(this);
        btnAddMedia.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        btnCreatePost.setOnClickListener(this);
        llReturnToPost.setOnClickListener(this);
        llLeft.setOnClickListener(this);
        ivClose.setOnClickListener(this);

        // Active only in tag mode (llMain hidden by onTag): a press opens the tag editor and
        // stores the press point; returning false leaves the event to other handlers.
        flTagArea.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if(motionEvent.getAction() == MotionEvent.ACTION_DOWN){
                    if(llMain.getVisibility() != View.GONE)
                        return false;
                    llReturnToPost.setVisibility(View.GONE);
                    llTagEdit.setVisibility(View.VISIBLE);
                    edtTag.requestFocus();
                    edtTag.setText("");
                    Utils.showKeyboard(m_Activity, edtTag);
                    m_TagPosX = motionEvent.getX();
                    m_TagPosY = motionEvent.getY();
                }
                return false;
            }
        });

        edtTag.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Searches only after the third character, and every further change sends another
                // request, whose result refills tagDataInfos.
                if(charSequence.length() > 2)
                    getTagsData(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) { }
        });

        edtTag.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Consumes Done so the IME action has no further effect; a tag is only created by
                // picking a suggestion.
                if(actionId == EditorInfo.IME_ACTION_DONE)
                    return true;
                return false;
            }
        });

        // Turns the picked person into a tag at the stored press point, the inverse of the mapping
        // in addTagInfo.
        edtTag.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                onCloseEdit();
                TagDataInfo tagDataInfo = tagDataInfos.get(i);
                LayoutInflater inflater = (LayoutInflater)m_Activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                final View tagView = inflater.inflate(R.layout.item_tag, null);

                TextView tvTagName = (TextView)tagView.findViewById(R.id.tvTagName);
                ImageView ivTag = (ImageView) tagView.findViewById(R.id.ivTag);
                ImageView ivRemove = (ImageView)tagView.findViewById(R.id.ivRemove);
                ivRemove.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        flTagArea.removeView(tagView);
                        TagInfo tagInfo = (TagInfo) view.getTag();
                        if(tagInfo != null)
                            m_TagList.remove(tagInfo);
                    }
                });
                String fullName = tagDataInfo.firstName + " " + tagDataInfo.lastName;
                tvTagName.setText(fullName);

                int w_flTagArea = flTagArea.getMeasuredWidth();
                int h_flTagArea = flTagArea.getMeasuredHeight();

                // Same thumbnail geometry as addTagInfo: full height of the tag area, centered
                // horizontally.
                Rect imageBounds = ivThumbnail.getDrawable().getBounds();
                float scale = (imageBounds.width() / (float)imageBounds.height());
                int w_thumnail = (int) (scale * h_flTagArea);
                int m_CenterPosX = (w_flTagArea - w_thumnail) / 2;

                TagInfo tagInfo = new TagInfo();
                tagInfo.id = tagDataInfo.userId;
                tagInfo.title = fullName;
                // Position is in pixels relative to the thumbnail's left edge; with the earlier
                // sizes a press at (540, 150) gives Position (533, 150) and absolutePosition
                // (533/1066*100, 150/600*100) = (50, 25).
                tagInfo.Position.x = m_TagPosX - m_CenterPosX;
                tagInfo.Position.y = m_TagPosY;
                tagInfo.type = tagDataInfo.type;
                tagInfo.absolutePosition.x = tagInfo.Position.x / w_thumnail * 100;
                tagInfo.absolutePosition.y = tagInfo.Position.y / h_flTagArea * 100;
                tagInfo.image = tagDataInfo.image;

                ivRemove.setTag(tagInfo);
                if(!tagDataInfo.image.isEmpty())
                    Utils.setNetworkImage(ivTag, Utils.makeAvaiableUrl(tagDataInfo.image), R.drawable.user_icon, Utils.SHAPE_CIRCLE, CREATE_POST_TAG);
                m_TagList.add(tagInfo);

                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );
                // The view itself goes at the raw press point, whereas server tags are placed from
                // their percentages.
                lp.leftMargin = (int) m_TagPosX;
                lp.topMargin = (int) m_TagPosY;
                flTagArea.addView(tagView, lp);
                edtTag.setText("");
            }
        });
    }

    /**
     * Requests "people" matches for the typed text and refills the suggestion list; an empty
     * response leaves the old suggestions in place.
     */
    private void getTagsData(String key){
        BonAPI.getTagsData("people", key, new VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                Log.i(CREATE_POST_TAG, result);
                if(result.isEmpty())
                    return;
                try {
                    JSONArray array = new JSONArray(result);
                    // Cleared only after the response parses as an array; the adapter is notified
                    // even when parsing stops partway, so it shows the entries read so far.
                    tagDataInfos.clear();
                    for(int i = 0; i < array.length(); i++){
                        JSONObject object = array.getJSONObject(i);
                        TagDataInfo tagDataInfo = new TagDataInfo();
                        // Names pass through Utils.convertEmojiFrom for display, the reverse of
                        // the Utils.convertEmojiTo used when submitting.
                        String firstname = object.has("firstName") ? Utils.convertEmojiFrom(object.getString("firstName")) : "";
                        tagDataInfo.firstName = firstname;
                        String lastname = object.has("lastName") ? Utils.convertEmojiFrom(object.getString("lastName")) : "";
                        tagDataInfo.lastName = lastname;
                        String userId = object.has("userId") ? object.getString("userId") : "";
                        tagDataInfo.userId = userId;
                        String image = object.has("image") ? object.getString("image") : "";
                        tagDataInfo.image = image;
                        String type = object.has("type") ? object.getString("type") : "";
                        tagDataInfo.type = type;
                        tagDataInfos.add(tagDataInfo);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                tagDataAdapter.notifyDataSetChanged();

            }
            @Override
            public void onError(Object result) {
                Log.e(CREATE_POST_TAG, result.toString());
            }
        }, CREATE_POST_TAG);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnAddMedia:
                showPopup(view);
                break;
            case R.id.btnCancel:
                Utils.clearThumbnailsCacheDir(m_Activity);
                m_Activity.removeCreatePostView();
                break;
            case R.id.btnCreatePost:
                // mediaInfo decides the mode: null creates a post, otherwise the shown post is
                // edited.
                if(mediaInfo == null)
                    onCreatePost();
                else
                    onEditPost();
                break;
            case R.id.btnTag:
                onTag();
                break;
            case R.id.ivClose:
                onCloseEdit();
                break;
            case R.id.llLeft:
                // Tapping the left panel shows playback controls only for a video post.
                if(m_PostType == "video-post")
                    mediaController.show();
                break;
            case R.id.llReturnToPost:
                onReturnPost();
                break;
        }
    }

    /**
     * Closes the tag editor but stays in tag mode, since llMain remains hidden.
     */
    private void onCloseEdit() {
        llTagEdit.setVisibility(View.GONE);
        llReturnToPost.setVisibility(View.VISIBLE);
        Utils.hideKeyboard(m_Activity, edtTag);
    }

    /**
     * Text posts have nothing to tag; otherwise the main form is hidden so touches on the tag area
     * start new tags.
     */
    private void onTag() {
        if(m_PostType.equals("text-post"))
            return;
        llMain.setVisibility(View.GONE);
        llReturnToPost.setVisibility(View.VISIBLE);
    }

    /**
     * A title is required; text posts are sent directly with empty upload URLs, media posts start
     * the thumbnail upload chain, and the view is closed right away without waiting for uploads or
     * the request.
     */
    private void onCreatePost() {
        if(edtPostTitle.getText().toString().isEmpty()){
            Toast.makeText(m_Activity, m_Activity.getString(R.string.input_post_title), Toast.LENGTH_LONG).show();
            return;
        }
        if(m_PostType.equals("text-post")){
            addUserMedia();
        }else {
            uploadThumbnailToAWS();
        }
        Toast.makeText(m_Activity, m_Activity.getString(R.string.post_submit), Toast.LENGTH_LONG).show();
        m_Activity.removeCreatePostView();
    }

    /**
     * Without new media the stored server URLs are reused and the edit is sent at once; with new
     * media the upload chain ends in editUserMedia because mediaInfo is set.
     */
    private void onEditPost() {
        if(edtPostTitle.getText().toString().isEmpty()){
            Toast.makeText(m_Activity, m_Activity.getString(R.string.input_post_title), Toast.LENGTH_LONG).show();
            return;
        }
        if(m_PostPath == null){
            m_UploadPath = mediaInfo.path;
            m_UploadThumbnailPath = mediaInfo.thumbnail;
            editUserMedia();
        }else {
            uploadThumbnailToAWS();
        }

        Toast.makeText(m_Activity, m_Activity.getString(R.string.post_submit), Toast.LENGTH_LONG).show();
        m_Activity.removeCreatePostView();
    }

    /**
     * Leaves tag mode and shows the form again, closing the tag editor if it was open.
     */
    private void onReturnPost() {
        llMain.setVisibility(View.VISIBLE);
        llReturnToPost.setVisibility(View.GONE);
        llTagEdit.setVisibility(View.GONE);
    }

    /**
     * Dismisses the popup and cancels the requests and image loads tagged with CREATE_POST_TAG.
     */
    @Override
    public void releaseView() {
        popupWindow.dismiss();
        AppController.getInstance().cancelPendingRequests(CREATE_POST_TAG);
        Picasso.get().cancelTag(CREATE_POST_TAG);
    }

    /**
     * Second step of the video chain, started only after the thumbnail upload completes, so both
     * URLs are set when the post request goes out.
     */
    public void uploadVideoToAWS(){
        String userId = m_Activity.getLoginUser().userId;
        // Object key is the user id plus the file name, e.g. "u42/clip.mp4".
        String path = userId + "/" + m_PostPath.substring(m_PostPath.lastIndexOf("/")+1);
        AWSMobileClient.getInstance().initialize(m_Activity).execute();
        ClientConfiguration clientConfiguration = new ClientConfiguration();
        // 5*60*1000 = 300000 ms for connect and socket timeouts, with up to 10 retries for a large
        // video.
        clientConfiguration.setConnectionTimeout(5*60*1000);
        clientConfiguration.setSocketTimeout(5*60*1000);
        clientConfiguration.setMaxErrorRetry(10);

        AmazonS3Client s3Client = new AmazonS3Client(AWSMobileClient.getInstance().getCredentialsProvider(), clientConfiguration);
        TransferUtility transferUtility = TransferUtility.builder()
                .context(m_Activity)
                .awsConfiguration(AWSMobileClient.getInstance().getConfiguration())
                .s3Client(s3Client)
                .build();
        final TransferObserver uploadObserver =
                transferUtility.upload(
                        "YOUR_S3_BUCKET",
                        path,
                        new java.io.File(m_PostPath),
                        CannedAccessControlList.PublicRead);

        uploadObserver.setTransferListener(new TransferListener() {

            @Override
            public void onStateChanged(int id, TransferState state) {
                // Only COMPLETED continues the chain; the post request is sent from here, after
                // the view has already been closed.
                if (TransferState.COMPLETED == state) {
                    m_UploadPath = "https://media.example/" + path;
                    if(mediaInfo == null)
                        addUserMedia();
                    else
                        editUserMedia();
                }
            }

            @Override
            public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                // Example: 2,500,000 of 10,000,000 bytes logs 25%.
                int percentage = (int) (bytesCurrent / (float)bytesTotal * 100);
                Log.i("YourActivity", "ID:" + id + " bytesCurrent: " + bytesCurrent
                        + " bytesTotal: " + bytesTotal + " " + percentage + "%");
            }

            @Override
            public void onError(int id, Exception ex) {
                // A failed upload ends the chain: only a message is shown and no post request is
                // sent.
                ex.printStackTrace();
                Toast.makeText(m_Activity, m_Activity.getString(R.string.upload_failed), Toast.LENGTH_LONG).show();
            }
        });
        uploadObserver.getState();
    }

    /**
     * First step of every media submit; for an image post the uploaded image is also the media, so
     * its URL fills both fields before the post request.
     */
    public void uploadThumbnailToAWS(){
        String userId = m_Activity.getLoginUser().userId;
        String path = userId + "/" + m_PostThumbnailPath.substring(m_PostThumbnailPath.lastIndexOf("/")+1);
        AWSMobileClient.getInstance().initialize(m_Activity).execute();
        ClientConfiguration clientConfiguration = new ClientConfiguration();
        clientConfiguration.setConnectionTimeout(5*60*1000);
        clientConfiguration.setSocketTimeout(5*60*1000);
        clientConfiguration.setMaxErrorRetry(10);

        AmazonS3Client s3Client = new AmazonS3Client(AWSMobileClient.getInstance().getCredentialsProvider(), clientConfiguration);
        TransferUtility transferUtility = TransferUtility.builder()
                .context(m_Activity)
                .awsConfiguration(AWSMobileClient.getInstance().getConfiguration())
                .s3Client(s3Client)
                .build();
        final TransferObserver uploadObserver =
                transferUtility.upload(
                        "YOUR_S3_BUCKET",
                        path,
                        new java.io.File(m_PostThumbnailPath),
                        CannedAccessControlList.PublicRead);

        uploadObserver.setTransferListener(new TransferListener() {

            @Override
            public void onStateChanged(int id, TransferState state) {
                if (TransferState.COMPLETED == state) {
                    m_UploadThumbnailPath = "https://media.example/" + path;
                    // Video posts continue with the video upload; image posts go straight to the
                    // add or edit request.
                    if(m_PostType.equals("video-post")){
                        uploadVideoToAWS();
                    }else {
                        m_UploadPath = m_UploadThumbnailPath;
                        if(mediaInfo == null)
                            addUserMedia();
                        else
                            editUserMedia();
                    }
                }
            }

            @Override
            public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                int percentage = (int) (bytesCurrent / (float)bytesTotal * 100);
                Log.i("YourActivity", "ID:" + id + " bytesCurrent: " + bytesCurrent
                        + " bytesTotal: " + bytesTotal + " " + percentage + "%");
            }

            @Override
            public void onError(int id, Exception ex) {
                ex.printStackTrace();
                Toast.makeText(m_Activity, m_Activity.getString(R.string.upload_failed), Toast.LENGTH_LONG).show();
            }
        });
        uploadObserver.getState();
    }

    /**
     * Sends the edited post; it runs after all uploads, so clearing the thumbnail cache first no
     * longer affects them.
     */
    private void editUserMedia(){
        Utils.clearThumbnailsCacheDir(m_Activity);
        // Stays empty when no privacy button is checked.
        String visibility = "";
        if(btnOnlyMe.isChecked())
            visibility = "private";
        else if(btnFollowers.isChecked())
            visibility = "followers";
        else if(btnEveryone.isChecked()){
            visibility = "public";
        }
        // Keeps the stored file name unless new media was picked in this session.
        String fileName = mediaInfo.fileName;
        if(m_PostPath != null)
            fileName = m_PostPath.substring(m_PostPath.lastIndexOf("/")+1);

        String tagnames = "";
        JSONObject tagsObject = new JSONObject();
        JSONArray tagsArray = new JSONArray();
        try {
            for (TagInfo tagInfo : m_TagList) {
                // Names are comma-terminated, e.g. "Ann Lee,Bob Ray,".
                tagnames += (tagInfo.title + ",");
                JSONObject tagJson = new JSONObject();
                tagJson.put("id", tagInfo.id);
                // Written in the "x:..,y:.." format that getVideoDetails parses back;
                // String.valueOf(533f) gives "x:533.0,...".
                String position = "x:" + String.valueOf(tagInfo.Position.x) + "," + "y:" + String.valueOf(tagInfo.Position.y);
                tagJson.put("Position", position);
                tagJson.put("title", tagInfo.title);
                tagJson.put("type", tagInfo.type);
                String absolutePos = "x:" + String.valueOf(tagInfo.absolutePosition.x) + "," + "y:" + String.valueOf(tagInfo.absolutePosition.y);
                tagJson.put("absolutePosition", absolutePos);
                tagJson.put("image", tagInfo.image);
                tagsArray.put(tagJson);
            }
            tagsObject.put("tags", tagsArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String tagsArrayJson = tagsObject.toString();

        // Keeps the stored length unless new media was picked; then a video's duration comes from
        // Utils.getVideoDuration and other media send "0".
        String mediaLength = String.valueOf(mediaInfo.mediaLength);
        if(m_PostPath != null){
            if(m_PostType.equals("video-post")){
                long time = Utils.getVideoDuration(m_Activity, m_PostPath);
                mediaLength = String.valueOf(time);
            }else {
                mediaLength = "0";
            }
        }

        BonAPI.editUserMedia(m_Activity.getLoginUser().userId, m_Activity.getLoginUser().accessToken, visibility, mediaInfo.mediaId, fileName, m_PostType, tagnames,
                Utils.convertEmojiTo(edtPostDescription.getText().toString()), m_UploadPath, "N", "N", m_UploadThumbnailPath, mediaLength,
                Utils.convertEmojiTo(edtPostTitle.getText().toString()), Utils.convertEmojiTo(edtPostTitle.getText().toString()), "1", "false", "12.991605", "77.710187",
                tagsArrayJson, new VolleyCallback() {
                    @Override
                    public void onSuccess(String result) {
                        Log.i(CREATE_POST_TAG, result);
                        try {
                            JSONObject object = new JSONObject(result);
                            JSONObject status = object.getJSONObject("status");
                            // Success is a "200" responseStatus inside "status"; any other status
                            // only logs its message, since the view is already closed and has no
                            // UI to report to.
                            if(status.getString("responseStatus").equals("200")) {
                                String dataStatus = object.getString("responseObj");
                                return;
                            }
                            String errorMsg = status.getString("message");
                            Log.e(CREATE_POST_TAG, errorMsg);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Object result) {
                        Log.e(CREATE_POST_TAG, result.toString());
                    }
                }, CREATE_POST_TAG);
    }

    /**
     * Sends a new post with the same visibility, tag and response handling as editUserMedia; text
     * posts send an empty file name and, like images, a media length of "0".
     */
    private void addUserMedia(){
        Utils.clearThumbnailsCacheDir(m_Activity);
        String visibility = "";
        if(btnOnlyMe.isChecked())
            visibility = "private";
        else if(btnFollowers.isChecked())
            visibility = "followers";
        else if(btnEveryone.isChecked()){
            visibility = "public";
        }
        String fileName = "";
        if(m_PostPath != null)
            fileName = m_PostPath.substring(m_PostPath.lastIndexOf("/")+1);
        String tagnames = "";
        JSONObject tagsObject = new JSONObject();
        JSONArray tagsArray = new JSONArray();
        try {
            for (TagInfo tagInfo : m_TagList) {
                tagnames += (tagInfo.title + ",");
                JSONObject tagJson = new JSONObject();
                tagJson.put("id", tagInfo.id);
                String position = "x:" + String.valueOf(tagInfo.Position.x) + "," + "y:" + String.valueOf(tagInfo.Position.y);
                tagJson.put("Position", position);
                tagJson.put("title", tagInfo.title);
                tagJson.put("type", tagInfo.type);
                String absolutePos = "x:" + String.valueOf(tagInfo.absolutePosition.x) + "," + "y:" + String.valueOf(tagInfo.absolutePosition.y);
                tagJson.put("absolutePosition", absolutePos);
                tagJson.put("image", tagInfo.image);
                tagsArray.put(tagJson);
            }
            tagsObject.put("tags", tagsArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String tagsArrayJson = tagsObject.toString();

        String mediaLength = "";
        if(m_PostType.equals("video-post")){
            long time = Utils.getVideoDuration(m_Activity, m_PostPath);
            mediaLength = String.valueOf(time);
        }else {
            mediaLength = "0";
        }
        BonAPI.addUserMedia(m_Activity.getLoginUser().userId, m_Activity.getLoginUser().accessToken, visibility, fileName, m_PostType, tagnames,
                Utils.convertEmojiTo(edtPostDescription.getText().toString()), m_UploadPath, "N", "N", m_UploadThumbnailPath, mediaLength,
                Utils.convertEmojiTo(edtPostTitle.getText().toString()), Utils.convertEmojiTo(edtPostTitle.getText().toString()), "1", "false", "12.991605", "77.710187",
                tagsArrayJson, new VolleyCallback() {
                        @Override
                        public void onSuccess(String result) {
                            Log.i(CREATE_POST_TAG, result);
                            try {
                                JSONObject object = new JSONObject(result);
                                JSONObject status = object.getJSONObject("status");
                                if(status.getString("responseStatus").equals("200")) {
                                    String dataStatus = object.getString("responseObj");
                                    return;
                                }
                                String errorMsg = status.getString("message");
                                Log.e(CREATE_POST_TAG, errorMsg);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Object result) {
                            Log.e(CREATE_POST_TAG, result.toString());
                        }
                    }, CREATE_POST_TAG);
    }

    /**
     * Builds the bubble popup once; each option dismisses it before starting its picker.
     */
    private void initPopup() {
        LayoutInflater inflater = LayoutInflater.from(m_Activity);
        BubbleLayout bubbleLayout = (BubbleLayout) inflater.inflate(R.layout.popup_createpost, null);
        popupWindow = BubblePopupHelper.create(m_Activity, bubbleLayout);
        popupWidth = m_Activity.getResources().getDimensionPixelSize(R.dimen.popup_width);
        // Height is three item images plus four paddings; e.g. 48px images and 8px padding give
        // 3*48+4*8 = 176.
        popupHeight = 3 * m_Activity.getResources().getDimensionPixelSize(R.dimen.item_img_size) + 4 * m_Activity.getResources().getDimensionPixelSize(R.dimen.xsmall_padding);
        LinearLayout llPhotos = (LinearLayout) bubbleLayout.findViewById(R.id.llPhotos);
        LinearLayout llVideos = (LinearLayout) bubbleLayout.findViewById(R.id.llVideos);
        LinearLayout llCamera = (LinearLayout) bubbleLayout.findViewById(R.id.llCamera);
        LinearLayout llCancel = (LinearLayout) bubbleLayout.findViewById(R.id.llCancel);
        llPhotos.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                popupWindow.dismiss();
                onPhotos();
            }
        });
        llVideos.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                popupWindow.dismiss();
                onVideos();
            }
        });
        llCamera.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                popupWindow.dismiss();
                onCamera();
            }
        });
        llCancel.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Places the popup with its right edge on the anchor's right edge and its bottom one anchor
     * height above the anchor's top; e.g. an anchor at (800,1500) of 200x100 with a 400x176 popup
     * goes to (600,1224).
     */
    private void showPopup(View view){
        int[] location = new int[2];
        view.getLocationInWindow(location);
        popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, location[0] + view.getWidth() - popupWidth, location[1] - view.getHeight() - popupHeight);
    }

    /**
     * The chooser offers image capture as its main intent and video capture as an extra entry, so
     * either can be picked; MainActivity gets the result under CAMERA_REQUEST_CODE.
     */
    private void onCamera(){
        popupWindow.dismiss();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Intent videoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        Intent chooserIntent = Intent.createChooser(intent, m_Activity.getString(R.string.camera));
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{videoIntent});
        m_Activity.startActivityForResult(chooserIntent, MainActivity.CAMERA_REQUEST_CODE);
    }

    /**
     * Photos and videos share GALLERY_REQUEST_CODE, so the result alone does not say which was
     * picked; setPostPath decides by the file extension.
     */
    private void onPhotos(){
        popupWindow.dismiss();
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        m_Activity.startActivityForResult(intent, MainActivity.GALLERY_REQUEST_CODE);
    }

    private void onVideos(){
        popupWindow.dismiss();
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        m_Activity.startActivityForResult(intent, MainActivity.GALLERY_REQUEST_CODE);
    }
}
