/*
 * Shows a list of media items one at a time, starting at the index passed in the intent, with the
 * list itself taken from the shared DataResult store. The user can step back and forth, like,
 * report, share, comment and view tags. Each move changes showPosition and calls loadGallery,
 * which empties the comment panel and fades the controls over to the item at that index. The
 * picture area keeps image views only for the current item and its two neighbours, each tagged
 * with its list index. Tags and comments arrive through BonAPI callbacks under GALLERY_TAG, tags
 * are cached per media id, and a like change is handed back to the caller in finish.
 */
package com.prirerel.android.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirerel.android.R;
import com.prirerel.android.adapter.CommentAdapter;
import com.prirerel.android.http.AppController;
import com.prirerel.android.http.BonAPI;
import com.prirerel.android.http.VolleyCallback;
import com.prirerel.android.model.CommentInfo;
import com.prirerel.android.model.MediaInfo;
import com.prirerel.android.model.PeopleInfo;
import com.prirerel.android.model.TagInfo;
import com.prirerel.android.util.DataResult;
import com.prirerel.android.util.Utils;
import com.squareup.picasso.Picasso;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends BaseActivity, which supplies m_LoginUser, m_pbProgress, getLoginUser, showOtherProfile,
 * the profile overlay helpers and VIDEO_REQUEST_CODE used below; every registered view click goes
 * through the single onClick switch.
 */
public class GalleryActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * Serves as the log tag and also as the request and image-load tag, so onDestroy can cancel
	 * everything this screen started with one call each.
	 */
	private static final String GALLERY_TAG = "GalleryActivity";
	
	RelativeLayout rlMain;
	FrameLayout flThumbnails, flTagArea;
	ImageView ivLove, ivReport, ivPrev, ivNext, ivComment, ivPicture, ivTags;
	ListView lvComments;
	CommentAdapter commentAdapter;
	
	TextView tvDescription, tvTitle, tvUploader;
	RelativeLayout rlComment;
	EditText edtComment;
	Button btnPost;
	ProgressBar pbProgress;
	
	TextView m_tvUploaderName;
	ImageView m_ivUploaderPic;
	TextView m_tvImageDescription;
	Button m_btnViewFullProfile;
	
	ImageView m_ivActions;
	
	LinearLayout m_llPhotoDetail;
	LinearLayout m_llActionDetail;
	TextView m_tvShare;
	TextView m_tvReport;
	
	public ArrayList<MediaInfo> videoQueue = new ArrayList<>();
	
	ArrayList<MediaInfo> galleryList = new ArrayList<>();
	ArrayList<CommentInfo> commentList = new ArrayList<>();
	/**
	 * Index into galleryList of the item on screen; loadGallery does nothing unless it lies within
	 * 0..size-1.
	 */
	int showPosition = 0;
	/**
	 * The item currently displayed, assigned only in setCurPostInfoToControls; it stays null until
	 * the first item is drawn and is reset to null by reloadGallery.
	 */
	MediaInfo mediaInfo = null;
	
	/**
	 * Used only to post the delayed removal of thumbnail views that have left the current
	 * neighbourhood.
	 */
	Handler handler = new Handler();
	
	/**
	 * Media id to parsed tags; only non-empty lists are stored, so an item without tags is fetched
	 * again every time it is shown.
	 */
	HashMap<String, ArrayList<TagInfo>> tagHash = new HashMap<>();
	
	/**
	 * Set once the like state has been toggled here or the video player returned OK; finish reads
	 * it to decide whether to return the item to the caller.
	 */
	boolean bLike = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The media list is taken from the DataResult singleton, while the login user and start
		// index come from intent extras; a missing play_pos starts at 0.
		galleryList = DataResult.getInstance().getMediaData();
		m_LoginUser = (PeopleInfo)getIntent().getSerializableExtra("user_info");
		showPosition = getIntent().getIntExtra("play_pos", 0);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gallery);
		
		// Views must be bound and listeners set before loadGallery, which writes into those views
		// straight away.
		initControls();
		setEventListener();
		
		loadGallery();
		
		loadFollowingUserList(true);
		
		
		// Any non-null "page" extra opens the comment panel at once, whatever its value.
		String page = getIntent().getStringExtra("page");
		if (page != null) {
			onComment();
		}
		
	}
	
	/**
	 * Switches this screen to a new list without recreating the activity, clearing the comments,
	 * the tag cache and the like flag so no state from the old list survives.
	 */
	public void reloadGallery(ArrayList<MediaInfo> _list, PeopleInfo _info, int _pos) {
		galleryList = _list;
		m_LoginUser = _info;
		showPosition = _pos;
		commentList.clear();
		tagHash.clear();
		
		mediaInfo = null;
		bLike = false;
		
		removeAllProfileView();
		if (rlComment.getVisibility() == View.VISIBLE) {
			ivComment.setImageResource(R.drawable.comment);
			rlComment.setVisibility(View.GONE);
		}
		
		// Nulling ivPicture makes setCurrentPostInfo skip the fade-out, and clearing the
		// thumbnails stops old index tags from matching positions in the new list.
		ivPicture = null;
		flThumbnails.removeAllViews();
		loadGallery();
	}
	
	@Override
	public void finish() {
		
		Intent data = new Intent();
		
		// When bLike is set, the current item's likeFlag is inverted before it is attached as
		// media_info; otherwise the result intent carries no extra. Only the item on screen at
		// exit is returned, and the result code is always RESULT_OK.
		if (bLike) {
			mediaInfo.likeFlag = !mediaInfo.likeFlag;
			data.putExtra("media_info", mediaInfo);
		}
		
		setResult(RESULT_OK, data);
		
		super.finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// On return from the video player, if the returned item's likeFlag matches the local one,
		// the local flag is inverted and the item is redrawn so the heart icon updates.
		if (requestCode == VIDEO_REQUEST_CODE && resultCode == RESULT_OK) {
			bLike = true;
			MediaInfo info = (MediaInfo)data.getSerializableExtra("media_info");
			if (info != null) {
				if (mediaInfo.likeFlag == info.likeFlag) {
					mediaInfo.likeFlag = !mediaInfo.likeFlag;
					loadGallery();
				}
			}
			
		}
	}
	
	@Override
	public void onBackPressed() {
		// Back first closes a profile overlay when removeProfileView reports one, then the comment
		// panel, and only then leaves the screen.
		if (removeProfileView())
			return;
		
		if (rlComment.getVisibility() == View.VISIBLE) {
			ivComment.setImageResource(R.drawable.comment);
			rlComment.setVisibility(View.GONE);
		}
		else
			super.onBackPressed();
	}
	
	@Override
	public void likeMedia(MediaInfo _info) {
		// Chooses the request from the flag as it stands: true sends unlike, false sends like.
		// onLove calls this before flipping the flag, so the flag still holds the state before the
		// tap.
		if (_info.likeFlag) {
			unlikeMedia(_info.mediaId);
		}
		else {
			likeMedia(_info.mediaId);
		}
	}
	
	/**
	 * The server reply is only logged when its status is not "200"; the like state that onLove
	 * already changed locally is not reverted.
	 */
	private void likeMedia(String _mediaId) {
		PeopleInfo loginUser = getLoginUser();
		BonAPI.likeMedia(loginUser.userId,  _mediaId, loginUser.accessToken, new VolleyCallback() {

			@Override
			public void onSuccess(String _json) {
				
				try {
					
					JSONObject responseData = new JSONObject(_json);
					JSONObject responseInfo = responseData.getJSONObject("status");
					
					if (responseInfo.getString("responseStatus").equals("200")) {
						boolean responseObj = responseData.getBoolean("responseObj");						
					} else {
						String responseMsg = responseInfo.getString("message");
						Log.e(GALLERY_TAG, responseMsg);
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}

			@Override
			public void onError(Object _error) {
				Log.e(GALLERY_TAG, _error.toString());
			}
			
		}, GALLERY_TAG);
	}
	
	/**
	 * Mirrors likeMedia with the unlike endpoint, and a failure likewise only writes a log line.
	 */
	private void unlikeMedia(String _mediaId) {
		PeopleInfo loginUser = getLoginUser();
		BonAPI.unlikeMedia(loginUser.userId,  _mediaId, loginUser.accessToken, new VolleyCallback() {

			@Override
			public void onSuccess(String _json) {

				try {
					
					JSONObject responseData = new JSONObject(_json);
					JSONObject responseInfo = responseData.getJSONObject("status");
					
					if (responseInfo.getString("responseStatus").equals("200")) {
						boolean responseObj = responseData.getBoolean("responseObj");						
					} else {
						String responseMsg = responseInfo.getString("message");
						Log.e(GALLERY_TAG, responseMsg);
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}

			@Override
			public void onError(Object _error) {
				Log.e(GALLERY_TAG, _error.toString());
			}
			
		}, GALLERY_TAG);
	}
	

	@Override
	protected void onDestroy() {
		// Cancels the Volley requests and Picasso loads started under GALLERY_TAG, so their
		// responses are not delivered after the activity is destroyed.
		super.onDestroy();
		
		AppController.getInstance().cancelPendingRequests(GALLERY_TAG);
		Picasso.get().cancelTag(GALLERY_TAG);
	}


	private void initControls() {
		rlMain = (RelativeLayout)findViewById(R.id.rlMain);
		flThumbnails = (FrameLayout)findViewById(R.id.flThumbnails);
		lvComments = (ListView)findViewById(R.id.lvComments);
		// The adapter is built on commentList itself, so the comment callbacks only refill that
		// list and call notifyDataSetChanged.
		commentAdapter = new CommentAdapter(this, commentList, GALLERY_TAG);
		lvComments.setAdapter(commentAdapter);
		
		ivPrev = (ImageView)findViewById(R.id.ivPrev);
		ivNext = (ImageView)findViewById(R.id.ivNext);
		ivLove = (ImageView)findViewById(R.id.ivLove);
		ivReport = (ImageView)findViewById(R.id.ivReport);
		
		tvDescription = (TextView)findViewById(R.id.tvDescription);
		flTagArea = (FrameLayout)findViewById(R.id.flTagArea);
		tvTitle = (TextView)findViewById(R.id.tvTitle);
		tvUploader = (TextView)findViewById(R.id.tvUploader);
		
		rlComment = (RelativeLayout)findViewById(R.id.rlComment);
		edtComment = (EditText)findViewById(R.id.edtComment);
		btnPost = (Button)findViewById(R.id.btnPost);
		ivComment = (ImageView)findViewById(R.id.ivComment);
		ivTags = (ImageView)findViewById(R.id.ivTags);
		
		pbProgress = (ProgressBar)findViewById(R.id.pbProgress);
		
		// m_pbProgress is inherited from BaseActivity and bound here to this layout's main
		// progress bar.
		m_pbProgress = (ProgressBar)findViewById(R.id.pbMainProgress);
		m_tvUploaderName = (TextView)findViewById(R.id.tvUploaderName);
		m_ivUploaderPic = (ImageView)findViewById(R.id.ivUploaderPic);
		m_tvImageDescription = (TextView)findViewById(R.id.tvImageDescription);
		m_btnViewFullProfile = (Button)findViewById(R.id.btnViewFullProfile);
		m_llPhotoDetail = (LinearLayout)findViewById(R.id.llPhotoDetail);
		m_llPhotoDetail.setVisibility(View.GONE);
		
		m_ivActions = (ImageView)findViewById(R.id.ivActions);
		m_llActionDetail = (LinearLayout)findViewById(R.id.llActionDetail);
		m_tvShare = (TextView)findViewById(R.id.tvShare);
		m_tvReport = (TextView)findViewById(R.id.tvReport);
	}
	
	private void setEventListener() {
		ivPrev.setOnClickListener(this);
		ivNext.setOnClickListener(this);
		
		ivLove.setOnClickListener(this);
		ivReport.setOnClickListener(this);
		btnPost.setOnClickListener(this);
		ivComment.setOnClickListener(this);
		
		tvUploader.setOnClickListener(this);
		
		rlMain.setOnClickListener(this);
		m_btnViewFullProfile.setOnClickListener(this);
		
		ivTags.setOnClickListener(this);
		
		m_ivActions.setOnClickListener(this);
		m_tvShare.setOnClickListener(this);
		m_tvReport.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// Dispatches on view id; the report icon and the action menu's report entry share one
		// handler, and an encoding exception from sharing is only printed.
		switch (view.getId()) {
		case R.id.ivPrev:
			onPrev();
			break;
		case R.id.ivNext:
			onNext();
			break;
		case R.id.ivLove:
			onLove();
			break;
		case R.id.ivReport:
		case R.id.tvReport:
			onViewReport();
			break;
		case R.id.tvShare:
			try {
				onViewShare();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			break;
		case R.id.btnPost:
			onPostComment();
			break;
		case R.id.ivComment:
			onComment();
			break;
		case R.id.tvUploader:
			onViewPicDeatil();
			break;
		case R.id.ivTags:
			onTags();
			break;
		case R.id.ivActions:
			onViewActionDetails();
			break;
		case R.id.btnViewFullProfile:
			onProfile();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Uses isShown, which also requires every ancestor to be visible, whereas the other toggles
	 * test the view's own visibility.
	 */
	private void onViewPicDeatil() {
		if (m_llPhotoDetail.isShown()) {
			m_llPhotoDetail.setVisibility(View.GONE);
		}
		else {
			m_llPhotoDetail.setVisibility(View.VISIBLE);
		}
	}
	
	private void onViewActionDetails() {
		if (m_llActionDetail.getVisibility() == View.VISIBLE) {
			m_llActionDetail.setVisibility(View.GONE);
		}
		else {
			m_llActionDetail.setVisibility(View.VISIBLE);
		}
	}
	
	private void onTags() {
		// setCurPostInfoToControls sets the tag area to INVISIBLE for each item, and that counts
		// as hidden here, so the first tap on a new item shows the tags.
		if (flTagArea.getVisibility() == View.VISIBLE) {
			flTagArea.setVisibility(View.GONE);
		}
		else {
			flTagArea.setVisibility(View.VISIBLE);
		}
	}
	
	private void onProfile() {
		// The profile request carries only the uploader value as userId; no other field of
		// PeopleInfo is filled.
		PeopleInfo info = new PeopleInfo();
		info.userId = mediaInfo.uploader;
		showOtherProfile(info);
	}
	
	private void onNext() {
		// At the last index nothing reloads (with 5 items, position 4 stays 4), but an open action
		// menu still closes.
		if (showPosition < galleryList.size() - 1) {
			showPosition++;
			loadGallery();
		}
		
		if (m_llActionDetail.getVisibility() == View.VISIBLE) {
			m_llActionDetail.setVisibility(View.GONE);
		}
	}
	
	private void onPrev() {
		// At index 0 nothing reloads, but an open action menu still closes.
		if (showPosition > 0) {
			showPosition--;
			loadGallery();
		}
		
		if (m_llActionDetail.getVisibility() == View.VISIBLE) {
			m_llActionDetail.setVisibility(View.GONE);
		}
	}
	
	private void onLove() {
		bLike = true;
		
		// The request is chosen before the local flip, and the heart icon then changes at once
		// without waiting for the server.
		likeMedia(mediaInfo);
		
		mediaInfo.likeFlag = !mediaInfo.likeFlag;
		
		if (mediaInfo.likeFlag)
			ivLove.setImageResource(R.drawable.love);
		else
			ivLove.setImageResource(R.drawable.love_blank);
	}
	
	private void onViewReport() {
		
		if (m_llActionDetail.getVisibility() == View.VISIBLE) {
			m_llActionDetail.setVisibility(View.GONE);
		}
		// Closes the action menu and passes the current item to BaseActivity's reportMedia with a
		// null first argument; the no-argument reportMedia below handles the list once the report
		// is done.
		reportMedia(null, mediaInfo);
	}
	
	private void onViewShare() throws UnsupportedEncodingException {
		
		if (m_llActionDetail.getVisibility() == View.VISIBLE) {
			m_llActionDetail.setVisibility(View.GONE);
		}
		
		Intent intent = new Intent(Intent.ACTION_SEND);
		if (mediaInfo.fileType.split("-")[0].equals("text")) {
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_TEXT, mediaInfo.description);
		}
		else {
			intent.setType(mediaInfo.fileType.split("-")[0] + "/*");
			
			intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(mediaInfo.path));		
		}
		
		startActivity(Intent.createChooser(intent, "Share " + mediaInfo.fileType.split("-")[0]));
	}
	
	@Override
	public void reportMedia() {
		// Removes the reported item, and the index tags on the thumbnail views go stale because
		// the positions shift. For 3 items at position 2, the list shrinks to 2 and position 1 is
		// shown; for 1 item at position 0, the position becomes -1 and the screen finishes.
		galleryList.remove(mediaInfo);
		ivPicture = null;
		flThumbnails.removeAllViews();
		if ( showPosition < galleryList.size() )
			loadGallery();
		
		else {
			showPosition--;
			if (showPosition < 0)
				finish();
			else
				loadGallery();
		}
	}
	
	public void getVideoDetails(final String _mediaId) {
		
		// Tags already cached are drawn by the caller from tagHash, so no request is sent for
		// them.
		if (tagHash.containsKey(_mediaId))
			return;
		
		BonAPI.getVideoDetails(_mediaId, null, new VolleyCallback() {

			@Override
			public void onSuccess(String _json) {
				
				Log.i(GALLERY_TAG, _json);
				
				// An empty body caches nothing, so the next display of this item asks again.
				if (_json.isEmpty()) {
					return;
				}
				try {
					JSONObject userObj = new JSONObject(_json);
					JSONArray tagArr = userObj.getJSONArray("tags");
					ArrayList<TagInfo> tagList = new ArrayList<>();
					
					for (int i = 0; i < tagArr.length(); i++) {
						JSONObject itemObj = tagArr.getJSONObject(i);
						
						TagInfo item = new TagInfo();
						
						item.id = itemObj.has("id") ? itemObj.getString("id") : "";
						
						String pos = itemObj.has("Position") ? itemObj.getString("Position") : "";
						if (!pos.isEmpty()) {
							// x is taken between the first ':' and the first ',', and y after the
							// last ':'. For "x:12.5,y:40" this gives x "12.5" and y "40". A part
							// that does not parse leaves that coordinate at its default.
							String x = pos.substring(pos.indexOf(":") + 1, pos.indexOf(","));
							String y = pos.substring(pos.lastIndexOf(":") + 1);
							try {
								item.Position.x = Float.parseFloat(x);
								item.Position.y = Float.parseFloat(y);
							} catch (NumberFormatException e) {
								e.printStackTrace();
							}
						}
						
						item.title = itemObj.has("title") ? itemObj.getString("title") : "";
						item.desciption = itemObj.has("description") ? itemObj.getString("description") : "";
						
						item.type = itemObj.has("type") ? itemObj.getString("type") : "";
						
						String abs = itemObj.has("absolutePosition") ? itemObj.getString("absolutePosition") : "";
						if (!abs.isEmpty()) {
							// Parsed the same way as Position; loadTagViews places tags with
							// absolutePosition, read as percentages of the picture.
							String x = abs.substring(abs.indexOf(":") + 1, abs.indexOf(","));
							String y = abs.substring(abs.lastIndexOf(":") + 1);
							try {
								item.absolutePosition.x = Float.parseFloat(x);
								item.absolutePosition.y = Float.parseFloat(y);
							} catch (NumberFormatException e) {
								e.printStackTrace();
							}
						}
						
						item.image = itemObj.has("image") ? Utils.makeAvaiableUrl(itemObj.getString("image")) : "";
						
						tagList.add(item);
					}
					
					// The tags are drawn only when they belong to the item now on screen, because
					// loadTagViews looks them up by mediaInfo.mediaId. If the user has moved on
					// before the reply arrives, the tags are only cached.
					if (tagList.size() > 0) {
						tagHash.put(_mediaId, tagList);
						
						loadTagViews();
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}	
				
			}

			@Override
			public void onError(Object _error) {
				Log.e(GALLERY_TAG, _error.toString());
			}
			
		}, GALLERY_TAG);
		
		
	}
	
	private void onComment() {
		// Opening the panel blurs rlMain behind it and fetches the comments afresh each time;
		// closing it only changes the icon and visibility.
		if (rlComment.getVisibility() == View.VISIBLE) {
			ivComment.setImageResource(R.drawable.comment);
			rlComment.setVisibility(View.GONE);
		}
		else {
			ivComment.setImageResource(R.drawable.comment_empty);
			rlComment.setVisibility(View.VISIBLE);
			
			Utils.applyBlur(this, rlMain, rlComment);
			
			getMediaComments();
		}
	}
	
	/**
	 * Emptying the list keeps the previous item's comments from showing when the panel next opens
	 * for another item.
	 */
	public void hideComment() {
		ivComment.setImageResource(R.drawable.comment);
		rlComment.setVisibility(View.GONE);
		
		commentList.clear();
		commentAdapter.notifyDataSetChanged();
	}
	
	private void getMediaComments() {
		// The spinner is hidden in both callbacks, and addMediaComment relies on this to clear its
		// own spinner after a successful post.
		pbProgress.setVisibility(View.VISIBLE);
		
		PeopleInfo loginUser = getLoginUser();
		BonAPI.getMediaComments(loginUser.userId, loginUser.accessToken, mediaInfo.mediaId, "1", "30", new VolleyCallback() {

			@Override
			public void onSuccess(String _json) {
				
				pbProgress.setVisibility(View.GONE);
				
				try {
					
					JSONObject responseData = new JSONObject(_json);
					JSONObject responseInfo = responseData.getJSONObject("status");
					
					if (responseInfo.getString("responseStatus").equals("200")) {
						JSONArray responseObj = responseData.getJSONArray("responseObj");
						
						// The list is cleared only when the status is "200", so on any other
						// status the comments shown before remain.
						commentList.clear();
						
						for (int i = 0; i < responseObj.length(); i++) {
							JSONObject jsonObj = responseObj.getJSONObject(i);
							CommentInfo item = new CommentInfo();
							
							item.mediaId = jsonObj.has("mediaId") ? jsonObj.getString("mediaId") : "";

							// Comment text is stored base64-encoded and decoded here; names go
							// through convertEmojiFrom and picture URLs through makeAvaiableUrl.
							item.comment = jsonObj.has("comment") ? Utils.convertFromBase64(jsonObj.getString("comment")) : "";
							item.userId = jsonObj.has("userId") ? jsonObj.getString("userId") : "";
							item.commentId = jsonObj.has("commentId") ? jsonObj.getString("commentId") : "";
							
							item.commentDate = jsonObj.has("commentDate") ? jsonObj.getString("commentDate") : "";
							item.tags = jsonObj.has("tags") ? jsonObj.getString("tags") : "";
							
							// An entry without a "user" object throws, which ends the loop;
							// comments parsed before it stay in the list.
							JSONObject userObj = jsonObj.getJSONObject("user");
							
							item.user.firstName = userObj.has("firstName") ? Utils.convertEmojiFrom(userObj.getString("firstName")) : "";
							item.user.lastName = userObj.has("lastName") ? Utils.convertEmojiFrom(userObj.getString("lastName")) : "";
							item.user.userId = userObj.has("userId") ? userObj.getString("userId") : "";
							item.user.email = userObj.has("email") ? userObj.getString("email") : "";
							item.user.phone = userObj.has("phone") ? userObj.getString("phone") : "";
							item.user.profilePicture = userObj.has("profilePicture") ? Utils.makeAvaiableUrl(userObj.getString("profilePicture")) : "";
							item.user.userType = userObj.has("userType") ? userObj.getString("userType") : "";
							item.user.location = userObj.has("location") ? userObj.getString("location") : "";
							item.user.userId = userObj.has("userId") ? userObj.getString("userId") : "";
							
							// These flags are true only for the exact string "Y"; a missing key
							// gives false.
							item.user.sendCommentNotification = userObj.has("sendCommentNotification") ? userObj.getString("sendCommentNotification").equals("Y") : false;
							item.user.sendFollowNotification = userObj.has("sendFollowNotification") ? userObj.getString("sendFollowNotification").equals("Y") : false;
							item.user.sendLikeNotification = userObj.has("sendLikeNotification") ? userObj.getString("sendLikeNotification").equals("Y") : false;
							item.user.sendMessageNotification = userObj.has("sendMessageNotification") ? userObj.getString("sendMessageNotification").equals("Y") : false;
							item.user.bFollowing = userObj.has("following") ? userObj.getBoolean("following") : false;
							
							item.user.bio = userObj.has("bio") ? userObj.getString("bio") : "";
							item.user.category = userObj.has("category") ? userObj.getString("category") : "";
							item.user.artistUserId = userObj.has("artistUserId") ? userObj.getString("artistUserId") : "";
							
							item.user.businessEmail = userObj.has("businessEmail") ? userObj.getString("businessEmail") : "";
							item.user.businessName = userObj.has("businessName") ? userObj.getString("businessName") : "";
							item.user.businessAddress = userObj.has("businessAddress") ? userObj.getString("businessAddress") : "";
							item.user.businessPhone = userObj.has("businessPhone") ? userObj.getString("businessPhone") : "";
							item.user.businessProfilePicture = userObj.has("businessProfilePicture") ? Utils.makeAvaiableUrl(userObj.getString("businessProfilePicture")) : "";
							item.user.businessBio = userObj.has("businessBio") ? userObj.getString("businessBio") : "";
							item.user.businessWebsite = userObj.has("businessWebsite") ? userObj.getString("businessWebsite") : "";
							
							item.user.businessFacebook = userObj.has("businessFacebook") ? userObj.getString("businessFacebook") : "";
							item.user.businessTwitter = userObj.has("businessTwitter") ? userObj.getString("businessTwitter") : "";
							item.user.businessInstagram = userObj.has("businessInstagram") ? userObj.getString("businessInstagram") : "";
							item.user.businessYoutube = userObj.has("businessYoutube") ? userObj.getString("businessYoutube") : "";
							
							item.user.isStationPartner = userObj.has("isStationPartner") ? userObj.getString("isStationPartner").equals("Y") : false;
							item.user.privacySetting = userObj.has("privacySetting") ? userObj.getString("privacySetting") : "";
							
							commentList.add(item);
						}
					} else {
						String responseMsg = responseInfo.getString("message");
						Log.e(GALLERY_TAG, responseMsg);
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				// Runs after the try block, so a partly parsed list is still shown.
				commentAdapter.notifyDataSetChanged();
			}

			@Override
			public void onError(Object _error) {
				pbProgress.setVisibility(View.GONE);
				Log.e(GALLERY_TAG, _error.toString());
			}
			
		}, GALLERY_TAG);
	}
	
	private void addMediaComment(String _cmt) {
		// The text arrives already base64-encoded from onPostComment.
		pbProgress.setVisibility(View.VISIBLE);
		
		PeopleInfo loginUser = getLoginUser();
		BonAPI.addMediaComment(loginUser.userId,  loginUser.accessToken, mediaInfo.mediaId, _cmt, "", new VolleyCallback() {

			@Override
			public void onSuccess(String _json) {
				// The input is cleared on any server reply, even when the status is not "200"; the
				// refetch that follows refreshes the list and hides the spinner.
				edtComment.setText("");
				try {
					
					JSONObject responseData = new JSONObject(_json);
					JSONObject responseInfo = responseData.getJSONObject("status");
					
					if (responseInfo.getString("responseStatus").equals("200")) {
						boolean responseObj = responseData.getBoolean("responseObj");						
					} else {
						String responseMsg = responseInfo.getString("message");
						Log.e(GALLERY_TAG, responseMsg);
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				getMediaComments();
			}

			@Override
			public void onError(Object _error) {
				// On a network error the typed text is kept, so the user can post it again.
				pbProgress.setVisibility(View.GONE);
				Log.e(GALLERY_TAG, _error.toString());
			}
			
		}, GALLERY_TAG);
	}
	
	private void deleteMediaComment(String _commentId) {
		pbProgress.setVisibility(View.VISIBLE);
		
		PeopleInfo loginUser = getLoginUser();
		BonAPI.deleteComment(loginUser.userId,  loginUser.accessToken, mediaInfo.mediaId, _commentId, "", new VolleyCallback() {

			@Override
			public void onSuccess(String _json) {
				try {
					
					JSONObject responseData = new JSONObject(_json);
					JSONObject responseInfo = responseData.getJSONObject("status");
					
					if (responseInfo.getString("responseStatus").equals("200")) {
						boolean responseObj = responseData.getBoolean("responseObj");
						
					} else {
						String responseMsg = responseInfo.getString("message");
						Log.e(GALLERY_TAG, responseMsg);
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				getMediaComments();
			}

			@Override
			public void onError(Object _error) {
				Log.e(GALLERY_TAG, _error.toString());
			}
			
		}, GALLERY_TAG);
	}
	
	private void onPostComment() {
		// Only an empty string is ignored; text made of spaces is encoded and posted.
		String comment = edtComment.getText().toString();
		
		if (comment.isEmpty())
			return;
		
		addMediaComment(Utils.convertToBase64(comment));
	}
	
	private void loadGallery() {
		// An empty list or an out-of-range index leaves the screen as it is, for example position
		// 0 with 0 items.
		if (!( showPosition >=0 && galleryList.size() - 1 >= showPosition)) {
			return;
		}
		
		// The comment panel is closed and emptied before the next item is drawn, so it never shows
		// another item's comments.
		hideComment();
		setCurrentPostInfo();
	}
	
	private void setCurrentPostInfo() {
		
		// When a picture is already on screen, the new data is written as the fade-out starts, and
		// the fade-in started on rlMain then replaces that fade-out. On the first display
		// ivPicture is null, so the fade-in runs on its own.
		Animation fadeOutAni = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out);
		fadeOutAni.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation arg0) {
				setCurPostInfoToControls();
				
				Animation aniFadeIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
				rlMain.startAnimation(aniFadeIn);
			}
			
			@Override
			public void onAnimationRepeat(Animation arg0) {}
			
			@Override
			public void onAnimationEnd(Animation arg0) {}
		});
		
		if (ivPicture != null) {
			rlMain.startAnimation(fadeOutAni);
		}
		else {
			setCurPostInfoToControls();
			
			Animation aniFadeIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
			rlMain.startAnimation(aniFadeIn);
		}
		
	}
	
	private void setCurPostInfoToControls() {
		
		// This is the only place mediaInfo changes, and later handlers all act on the item stored
		// here.
		mediaInfo = galleryList.get(showPosition);
		
		tvTitle.setText(mediaInfo.title);
		tvUploader.setText(mediaInfo.uploader);
		
		String firstName = mediaInfo.firstName != null ? mediaInfo.firstName : "";
		String lastName = mediaInfo.lastName != null ? mediaInfo.lastName : "";
		m_tvUploaderName.setText(firstName + " " + lastName);
		
		m_tvImageDescription.setText(mediaInfo.description);
		
		if (mediaInfo.profilePicture != null && !mediaInfo.profilePicture.isEmpty()) {
			Utils.setNetworkImage(m_ivUploaderPic, mediaInfo.profilePicture, R.drawable.user_icon, Utils.SHAPE_ROUNDED, GALLERY_TAG);
		}
		else {
			m_ivUploaderPic.setImageResource(R.drawable.user_icon);
		}
		
		if (mediaInfo.likeFlag)
			ivLove.setImageResource(R.drawable.love);
		else
			ivLove.setImageResource(R.drawable.love_blank);
		
		// The report icon is hidden for the user's own uploads; with a null uploader it keeps
		// whatever visibility the previous item left.
		if (mediaInfo.uploader != null) {
			if (mediaInfo.uploader.equals(getLoginUser().userId))
				ivReport.setVisibility(View.GONE);
			else
				ivReport.setVisibility(View.VISIBLE);
		}
		
		if (mediaInfo.fileType.equals("video-post") || mediaInfo.fileType.equals("video")) {
			findViewById(R.id.ivPlay).setVisibility(View.VISIBLE);
		}
		else {
			findViewById(R.id.ivPlay).setVisibility(View.GONE);
		}
		
		// The tag area is emptied and hidden for each item, and it is filled again from the cache
		// or from the network reply.
		flTagArea.setVisibility(View.INVISIBLE);
		flTagArea.removeAllViews();
		
		// A "text-post" shows its description in place of the picture, and no tags are loaded for
		// it.
		if (mediaInfo.fileType.equals("text-post")) {
			flThumbnails.setVisibility(View.GONE);
			tvDescription.setVisibility(View.VISIBLE);
			tvDescription.setText(mediaInfo.description);
		}
		else {
			flThumbnails.setVisibility(View.VISIBLE);
			tvDescription.setVisibility(View.GONE);
		
			setCurPicture();
			
			if (tagHash.containsKey(mediaInfo.mediaId)) {
				loadTagViews();
			}
			else {
				getVideoDetails(mediaInfo.mediaId);
			}
			
			if (mediaInfo.fileType.equals("video-post") || mediaInfo.fileType.equals("video")) {
				// Before opening the player, the shared DataResult media data is replaced with a
				// list holding only this item. galleryList keeps its own reference to the full
				// list.
				ivPicture.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						Intent intent = new Intent(GalleryActivity.this, VideoPlayerActivity.class);
						intent.putExtra("user_info", getLoginUser());
						intent.putExtra("from_gallery", true);
						
						ArrayList<MediaInfo> list = new ArrayList<>();
						list.add(mediaInfo);
						DataResult.getInstance().setMediaData(list);
						
						startActivityForResult(intent, VIDEO_REQUEST_CODE);
					}
				});
			}
		}
	}
	
	private void loadTagViews() {
		ArrayList<TagInfo> tags = tagHash.get(mediaInfo.mediaId);
		// Placement needs the loaded picture's size, so nothing is drawn until the current picture
		// has a drawable.
		if (tags == null || ivPicture.getDrawable() == null) return;
		
		FrameLayout.LayoutParams defParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		
		for (final TagInfo tagInfo : tags) {
		
			LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View item = inflater.inflate(R.layout.item_tag, null);
			
			LinearLayout llTagBody = (LinearLayout)item.findViewById(R.id.llTagBody);
			TextView tvTagName = (TextView)item.findViewById(R.id.tvTagName);
			TextView tvTagDescription = (TextView)item.findViewById(R.id.tvTagDescription);
			final ImageView ivTag = (ImageView)item.findViewById(R.id.ivTag);
			ImageView ivRemove = (ImageView)item.findViewById(R.id.ivRemove);
			
			tvTagName.setText(tagInfo.title);
			tvTagDescription.setText(tagInfo.desciption);
			
			if (tagInfo.image != null && !tagInfo.image.isEmpty()) {
				Utils.setNetworkImage(ivTag, tagInfo.image, R.drawable.user_icon, Utils.SHAPE_CIRCLE, GALLERY_TAG);
			}
			else {
				ivTag.setImageResource(R.drawable.user_icon);
			}
			
			ivTag.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					PeopleInfo info = new PeopleInfo();
					if (tagInfo.type.equals("artist")) {
						info.artistId = tagInfo.id;
						info.nickName = tagInfo.title;
					}
					else if (tagInfo.type.equals("user")) {
						info.userId = tagInfo.id;
					}
					
					showOtherProfile(info);
				}
			});
			
			// Tag positions are percentages of the picture, which is scaled to the
			// container height and centred horizontally.
			int tW = rlMain.getMeasuredWidth();
			int tH = rlMain.getMeasuredHeight();
			Rect bounds = ivPicture.getDrawable().getBounds();
			int pW = bounds.width();
			int pH = bounds.height();
			float pR = (float)pW / pH;
			// The width of the scaled picture comes from the container height times the picture's
			// aspect ratio, and half the leftover width is its left offset. With a 1080x1920
			// container and a 1000x2000 picture, newPW is 960 and the offset is 60, so a tag at
			// (50, 25) is placed at left 540, top 480. A picture wider than the container gives a
			// negative offset.
			int newPW = (int)(tH * pR);
			int width = tW - newPW;
			
			// width / 2 is integer division, so an odd leftover width loses half a pixel.
			float nTagX = (width / 2) + tagInfo.absolutePosition.x / 100f * newPW;
			float nTagY = tagInfo.absolutePosition.y / 100f * tH;
			
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(defParams);
			
			params.leftMargin = (int)nTagX;
			params.topMargin = (int)nTagY;
			
			flTagArea.addView(item, params);
			
		}
	}
	
	private void setCurPicture() {
		
		// Builds the window of indices to keep: the current one plus each neighbour that exists.
		// Position 0 in a list of 5 gives [0, 1], and position 4 gives [3, 4].
		ArrayList<Integer> idx_list = new ArrayList<>();
		
		int pre_pos = showPosition - 1;
		if (pre_pos >= 0 && galleryList.size() - 1 >= pre_pos) {
			idx_list.add(Integer.valueOf(pre_pos));
		}
		idx_list.add(Integer.valueOf(showPosition));
		int next_pos = showPosition + 1;
		if (next_pos >= 0 && galleryList.size()-1 >= next_pos) {
			idx_list.add(Integer.valueOf(next_pos));
		}
		
		for (int i = flThumbnails.getChildCount() - 1; i >= 0; i--) {
			final View childView = flThumbnails.getChildAt(i);
			if (childView.getTag() != null) {
				// Every indexed view is hidden first, and only the current one is shown again at
				// the end.
				childView.setVisibility(View.GONE);
				
				boolean existFlag = false;
				for (Integer pos : idx_list) {
					if (pos.intValue() == ((Integer)childView.getTag()).intValue()) {
						existFlag = true;
						break;
					}
				}
				
				if (!existFlag) {
					// Removal is posted for later, so this loop's child indices do not shift while
					// it runs, and the views are gone before the next navigation.
					handler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							flThumbnails.removeView(childView);
						}
					}, 100);
				}
			}
		}
		
		// Adds a view for each index in the window that has none yet, so neighbours start loading
		// before the user reaches them.
		for (int idx : idx_list) {
			boolean existFlag = false;
			for (int i = 0; i < flThumbnails.getChildCount(); i++) {
				View childView = flThumbnails.getChildAt(i);
				if (childView.getTag() != null && idx == (Integer)childView.getTag()) {
					existFlag = true;
					break;
				}
			}
			
			if (!existFlag) {
				addPictureView(idx);
			}
		}
		
		for (int i = 0; i < flThumbnails.getChildCount(); i++) {
			View childView = flThumbnails.getChildAt(i);
			if (childView.getTag() != null && showPosition == (Integer)childView.getTag()) {
				// ivPicture now points at the current item's view, and loadTagViews, the video
				// click handler and the fade logic all use it.
				ivPicture = (ImageView)childView;
				ivPicture.setVisibility(View.VISIBLE);
				break;
			}
		}
		
	}
	
	private void addPictureView(int _idx) {
		ImageView picView = new ImageView(this);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		
		// The Integer tag ties the view to its list position; setCurPicture matches views against
		// the window using it.
		picView.setTag(Integer.valueOf(_idx));
		picView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		
		// Stays invisible until setCurPicture makes it the current picture.
		picView.setVisibility(View.INVISIBLE);
		
		MediaInfo info = galleryList.get(_idx);
		
		// With an empty thumbnail the view gets no image, so loadTagViews returns early for this
		// item.
		if (!info.thumbnail.isEmpty())
			Utils.setNetworkImage(picView, info.thumbnail, R.drawable.default_thumbnail, Utils.SHAPE_FIT, GALLERY_TAG);
		
		// Inserting at index 0 places the new view beneath the existing children of the frame.
		flThumbnails.addView(picView, 0, params);
	}
}
