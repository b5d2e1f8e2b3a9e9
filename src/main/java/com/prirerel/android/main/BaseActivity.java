/*
 * Keeps the state that several screens share for the logged-in user: the followed users and
 * artists, the wishlist, the profile views stacked in the flSectArea container, and background
 * music. Each change to a follow or wishlist entry first edits the local list, then calls BonAPI
 * with a VolleyCallback. Every reply is parsed the same way: it counts as a success only when
 * status.responseStatus equals "200", and otherwise status.message is logged. Section views are
 * told about changes by looping over the children of flSectArea, so every child there must be a
 * SectView. m_LoginUser must be set before any network method runs. A follow refresh runs in a
 * chain: loadFollowingUserList, then getFollowingArtistList, then initFollowings when bUpdate is
 * true.
 */
package com.prirerel.android.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prirerel.android.R;
import com.prirerel.android.adapter.ReportAdapter;
import com.prirerel.android.http.BonAPI;
import com.prirerel.android.http.VolleyCallback;
import com.prirerel.android.model.MediaInfo;
import com.prirerel.android.model.PeopleInfo;
import com.prirerel.android.model.PlaceInfo;
import com.prirerel.android.model.ProductInfo;
import com.prirerel.android.model.WishInfo;
import com.prirerel.android.util.Utils;
import com.prirerel.android.views.ProfileArtistView;
import com.prirerel.android.views.ProfilePlaceView;
import com.prirerel.android.views.ProfileProductView;
import com.prirerel.android.views.ProfileUserView;
import com.prirerel.android.views.SectView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses inherit the shared lists, the profile stack in flSectArea and the music player, and
 * can override getTag, reportMedia() and onProfileMessage as hooks.
 */
public class BaseActivity extends Activity {

	/**
	 * When an activity started with this code returns RESULT_OK, the wishlist and follow lists are
	 * reloaded and any returned media's like state is pushed to the section views.
	 */
	final static public int VIDEO_REQUEST_CODE	= 1;

	/**
	 * Only RESULT_OK results are handled. For VIDEO_REQUEST_CODE the media_info extra is read from
	 * data, so that result is expected to carry an Intent.
	 */
	protected void onActivityResult (int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == Activity.RESULT_OK) {
			switch(requestCode) {
				case VIDEO_REQUEST_CODE :
					getWishlist();
					// Passing true makes the chained artist fetch end with initFollowings, so
					// every section view reloads its follow state once both lists have arrived.
					loadFollowingUserList(true);
					MediaInfo mediaInfo = (MediaInfo)data.getSerializableExtra("media_info");
					if(mediaInfo != null)
						updateLike(mediaInfo);
					break;
			}
		}
	}
	
	/**
	 * Casts each child of flSectArea to SectView and hands it the returned media, so each view can
	 * update its own copy of the like state.
	 */
	private void updateLike(MediaInfo mediaInfo) {
		ViewGroup flSectArea = (ViewGroup)findViewById(R.id.flSectArea);
		int nCounts = flSectArea.getChildCount();
		for(int i = 0; i < nCounts; i ++) {
			SectView child = (SectView)flSectArea.getChildAt(i);
			child.updateLike(mediaInfo);
		}
	}

	/**
	 * Counts the section views currently stacked in flSectArea, including any profile views shown
	 * on top.
	 */
	protected int getSectViewCount() {
		ViewGroup flSectArea = (ViewGroup)findViewById(R.id.flSectArea);
		return flSectArea.getChildCount();
	}

	//////////// Login User ////////////
	PeopleInfo	m_LoginUser;
	/**
	 * Returns the stored field as is. getWishlist reads the user through this method, so
	 * m_LoginUser has to be assigned elsewhere first.
	 */
	public PeopleInfo getLoginUser() {
		return m_LoginUser;
	}

	/**
	 * Holds a copy of the profile being shown. The show methods set it before building the view,
	 * so the new view can read it through getOtherUser while it is being constructed.
	 */
	PeopleInfo m_OtherUser;
	public PeopleInfo getOtherUser() { return m_OtherUser; }
	public void setOtherUser(PeopleInfo user) { m_OtherUser = user; }

	/**
	 * Local caches of the people the login user follows. They are filled from the first page of
	 * server results (100 users, 50 artists) and edited at once by the add and delete follow
	 * methods.
	 */
	ArrayList<PeopleInfo>	m_FollowingUsers = new ArrayList<>();
	ArrayList<PeopleInfo>	m_FollowingArtists = new ArrayList<>();

	/**
	 * Media counts as an artist's media only when artistId is non-null, non-empty and not the
	 * literal text "null". For example, artistId "null" falls through to matching the uploader
	 * against the followed users.
	 */
	public boolean containInFollowing(MediaInfo mediaInfo) {
		// if artistId exists, find in following artist list
		boolean bArtistMedia = mediaInfo.artistId != null && !mediaInfo.artistId.equals("null") &&
				!mediaInfo.artistId.isEmpty();
		if(bArtistMedia) {
			for(PeopleInfo info : m_FollowingArtists) {
				if(info.artistId.equals(mediaInfo.artistId))
					return true;
			}
		}
		else {
			for (PeopleInfo info : m_FollowingUsers) {
				// The match ignores case, so an uploader "ABC" matches a followed userId "abc".
				if (info.userId.toLowerCase().equals(mediaInfo.uploader.toLowerCase()))
					return true;
			}
		}
		return false;
	}

	/////////// Wish List ///////////
	ArrayList<WishInfo> m_Wishlist = new ArrayList<>();

	public void reloadWishList() {
		getWishlist();
	}

	/**
	 * Exact, linear match on productId. Entries added in addProductToWishlist count at once, even
	 * before the server has replied.
	 */
	public boolean containInWishlist(String productId) {
		for(WishInfo info : m_Wishlist) {
			if(info.productId.equals(productId))
				return true;
		}
		return false;
	}

	/**
	 * Artists are matched by exact artistId. Other users are matched by userId with case ignored,
	 * the same rule used for media.
	 */
	public boolean containInFollowing(PeopleInfo info) {
		if(info.isArtist()) {
			for(PeopleInfo artistInfo : m_FollowingArtists) {
				if(artistInfo.artistId.equals(info.artistId))
					return true;
			}
		}
		else {
			for(PeopleInfo artistInfo : m_FollowingUsers) {
				if(artistInfo.userId.toLowerCase().equals(info.userId.toLowerCase()))
					return true;
			}
			return false;
		}
		return false;
	}
	
	///////////// profile views ////////////////
	public void showProfileUserView(PeopleInfo user, int nType) {
		// The new view is added on top of the existing children, so removeProfileView later pops
		// it as the topmost child.
		ViewGroup flSectArea = (ViewGroup)findViewById(R.id.flSectArea);
		// The copy is made before the ProfileUserView is constructed, because the view reads the
		// user back through getOtherUser.
		m_OtherUser = new PeopleInfo(user);
		ProfileUserView posView = new ProfileUserView(this, nType);
		flSectArea.addView(posView);
	}

	/**
	 * Looks only at the topmost child. A profile view lying under a non-profile view is left in
	 * place and false is returned. It returns true only when a view was actually released and
	 * removed.
	 */
	public boolean removeProfileView() {
		ViewGroup flSectArea = (ViewGroup)findViewById(R.id.flSectArea);
		int nChilds = flSectArea.getChildCount();
		if(nChilds > 0) {
			SectView lastView = (SectView)flSectArea.getChildAt(nChilds - 1);
			if((lastView instanceof ProfileUserView) || (lastView instanceof ProfilePlaceView)
					|| (lastView instanceof ProfileProductView) || (lastView instanceof ProfileArtistView)) {
				// releaseView runs while the view is still attached, before it is taken out of the
				// container.
				lastView.releaseView();
				flSectArea.removeView(lastView);
				return true;
			} else {
				return false;
			}
		}
      return false;
	}

	public void removeAllProfileView() {
		ViewGroup flSectArea = (ViewGroup)findViewById(R.id.flSectArea);
		int nChilds = flSectArea.getChildCount();
		// Walks the children backward so that removing one does not shift the indexes still to be
		// visited. For example, with children [A, P1, B, P2], index 3 (P2) is removed first, then
		// index 1 (P1).
		for(int i = nChilds - 1; i >= 0; i --) {
			SectView view = (SectView)flSectArea.getChildAt(i);
			if((view instanceof ProfileUserView) || (view instanceof ProfilePlaceView)
					|| (view instanceof ProfileProductView) || (view instanceof ProfileArtistView)) {
				view.releaseView();
				flSectArea.removeView(view);
			}
		}
	}

	public void showProfilePlaceView(PlaceInfo place) {
		ViewGroup flSectArea = (ViewGroup)findViewById(R.id.flSectArea);
		ProfilePlaceView posView = new ProfilePlaceView(this, place);
		flSectArea.addView(posView);
	}

	/**
	 * Empty hook that subclasses may override to act on a message request from a profile.
	 */
	public void onProfileMessage(String userId) {

	}

	public void showProfileProductView(ProductInfo productInfo, String type) {
		ViewGroup flSectArea = (ViewGroup)findViewById(R.id.flSectArea);
		ProfileProductView posView = new ProfileProductView(this, productInfo, type);
		flSectArea.addView(posView);
	}

	public void showProfileArtistView(PeopleInfo artist) {
		ViewGroup flSectArea = (ViewGroup)findViewById(R.id.flSectArea);
		m_OtherUser = new PeopleInfo(artist);
		ProfileArtistView posView = new ProfileArtistView(this);
		flSectArea.addView(posView);
	}

	/**
	 * A null user is ignored. Artists get the artist profile, and everyone else gets the user
	 * profile in GO_DEFAULT mode.
	 */
	public void showOtherProfile(PeopleInfo user) {
		if(user == null)
			return;

		if(user.isArtist()) {
			showProfileArtistView(user);

		} else {
			showProfileUserView(user, ProfileUserView.GO_DEFAULT);
		}
	}

	/**
	 * The default empty tag is used both as the log tag and as the request tag passed to BonAPI.
	 * Subclasses override it to tell their logs and requests apart.
	 */
	protected String getTag() { return ""; }

	/**
	 * Asks each section view to reload its follow state from the cached lists. It is reached
	 * through getFollowingArtistList when bUpdate is true.
	 */
	protected void initFollowings() {
		ViewGroup flSectArea = (ViewGroup)findViewById(R.id.flSectArea);
		int nCounts = flSectArea.getChildCount();
		for(int i = 0; i < nCounts; i ++) {
			SectView child = (SectView)flSectArea.getChildAt(i);
			child.loadFollowingInfos();
		}
	}

	/**
	 * Returns quietly when the current layout has no flSectArea, because addProductToWishlist and
	 * deleteWishListItem call this after editing the list.
	 */
	protected void loadWishlist() {
		ViewGroup flSectArea = (ViewGroup)findViewById(R.id.flSectArea);
		if(flSectArea == null)
			return;
		int nCounts = flSectArea.getChildCount();
		for(int i = 0; i < nCounts; i ++) {
			SectView child = (SectView)flSectArea.getChildAt(i);
			child.loadWishlist();
		}
	}

	/**
	 * Fetches only page 1 with a size of 100, so entries beyond the first 100 never reach
	 * m_Wishlist.
	 */
	protected void getWishlist() {
		m_LoginUser = getLoginUser();
		String nPage = "1";
		String nPageSize = "100";

		BonAPI.getWishList(m_LoginUser.userId, m_LoginUser.accessToken, nPage, nPageSize, new VolleyCallback() {
			@Override
			public void onSuccess(String result) {
				Log.i(getTag(), result);
				try {
					JSONObject jsonResult = new JSONObject(result);
					JSONObject status = jsonResult.getJSONObject("status");
					String nStatus = status.getString("responseStatus");

					// Success
					if (nStatus.equals("200")) {
						JSONArray responseObj = jsonResult.getJSONArray("responseObj");
						// The list is cleared only after a "200" status, so a failed or malformed
						// reply keeps the previous wishlist.
						m_Wishlist.clear();
						for(int i = 0; i < responseObj.length(); i ++) {
							JSONObject object = responseObj.getJSONObject(i);
							WishInfo wishInfo = new WishInfo();
							// Any missing key becomes an empty string, so later equals calls on
							// these fields never see null from this parser.
							wishInfo.wishlistId = object.has("wishlistId")? object.getString("wishlistId") : "";
							wishInfo.productId = object.has("productId") ? object.getString("productId") : "";
							wishInfo.productSource = object.has("productSource")? object.getString("productSource") :"";
							wishInfo.productStore = object.has("productStore")? object.getString("productStore") :"";
							wishInfo.productHandle = object.has("productHandle")? object.getString("productHandle") :"";
							wishInfo.productName = object.has("productName") ? Utils.makeAvaiableString(object.getString("productName"), true) : "";
							wishInfo.title = object.has("title") ? Utils.makeAvaiableString(object.getString("title"), true) : "";
							wishInfo.productImage = object.has("productImage") ? Utils.makeAvaiableUrl(object.getString("productImage")) : "";
							wishInfo.imageSrc = object.has("imageSrc") ? Utils.makeAvaiableUrl(object.getString("imageSrc")) : "";
							wishInfo.createdDate = object.has("createdDate") ? object.getString("createdDate") : "";
							wishInfo.userId = object.has("userId") ? object.getString("userId") : "";
							m_Wishlist.add(wishInfo);
						}
					}
					// Failed
					else {
						String errorMsg = status.getString("message");
						Log.e(getTag(), errorMsg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Object object) {
				// The shared progress bar is hidden on a network error, if one exists.
				if (m_pbProgress != null)
					m_pbProgress.setVisibility(View.GONE);
				Log.e(getTag(), object.toString());
			}
		}, getTag());
	}

	/**
	 * Returns at once if the product is already listed. Otherwise it adds a placeholder that has
	 * only productId, refreshes the views, and fills in wishlistId only after the server replies.
	 */
	public void addProductToWishlist(ProductInfo productInfo) {
		for(WishInfo info : m_Wishlist) {
			if(info.productId.equals(productInfo.productId))
				return;
		}
		final WishInfo wishInfo = new WishInfo();
		wishInfo.productId = productInfo.productId;
		m_Wishlist.add(wishInfo);
		loadWishlist();

		// Treats the product as a shopify product only when its id contains a letter and the text
		// "shopify". For example, "shopify-123" gives source "shopify" plus the seller and
		// referral link, while "12345" keeps source "bon2tv" with empty extras.
		boolean shopify = productInfo.productId.matches(".*[A-Za-z].*")
				&& productInfo.productId.contains("shopify");
		String sellerId = "";
		String source = "bon2tv";
		String referralLink = "";
		if(shopify) {
			source = "shopify";
			if (productInfo.userId != null)
				sellerId = productInfo.userId;
			if (productInfo.url != null)
				referralLink = productInfo.url;
		}
		// Add to wishlist
		BonAPI.addProductToWishList(getLoginUser().userId, getLoginUser().accessToken,
				productInfo.productId, source, sellerId, referralLink, new VolleyCallback() {
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject jsonResult = new JSONObject(result);
					JSONObject status = jsonResult.getJSONObject("status");
					String nStatus = status.getString("responseStatus");

					// Success
					if (nStatus.equals("200")) {
						// Fills in the placeholder added above. Until this runs, wishlistId stays
						// null, and deleteWishListItem returns early for that product.
						String wishId = jsonResult.getString("responseObj");
						wishInfo.wishlistId = wishId;
					}
					// Failed
					else {
						String errorMsg = status.getString("message");
						Log.e(getTag(), errorMsg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Object object) {
				Log.e(getTag(), object.toString());
			}
		}, getTag());
	}

	/**
	 * When the matching entry has no wishlistId yet, because its add request has not been
	 * answered, the method returns before touching the list or the server.
	 */
	public void deleteWishListItem(String productId) {
		String wishlistId = null;
		for(WishInfo info : m_Wishlist) {
			if(info.productId.equals(productId)) {
				wishlistId = info.wishlistId;
				if(wishlistId == null)
					return;
				// The break right after remove is needed, because continuing the for-each over a
				// modified ArrayList would throw ConcurrentModificationException.
				m_Wishlist.remove(info);
				break;
			}
		}
		loadWishlist();
		BonAPI.deleteWishListItem(m_LoginUser.userId, m_LoginUser.accessToken, wishlistId, new VolleyCallback() {
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject jsonResult = new JSONObject(result);
					JSONObject status = jsonResult.getJSONObject("status");
					String nStatus = status.getString("responseStatus");

					// Success
					if (nStatus.equals("200")) {
						jsonResult.getBoolean("responseObj");
					}
					// Failed
					else {
						String errorMsg = status.getString("message");
						Log.e(getTag(), errorMsg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Object object) {
				Log.e(getTag(), object.toString());
			}
		}, getTag());
	}

	/**
	 * Sends an unlike when likeFlag is set and a like otherwise. likeFlag itself is not changed
	 * here.
	 */
	public void likeMedia(MediaInfo mediaInfo) {
		if(mediaInfo.likeFlag)
			unlikeMedia(mediaInfo.mediaId);
		else
			likeMedia(mediaInfo.mediaId);
	}

	private void likeMedia(String mediaId) {
		PeopleInfo info = getLoginUser();
		// Like media
		BonAPI.likeMedia(info.userId, mediaId, info.accessToken, new VolleyCallback() {
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject jsonResult = new JSONObject(result);
					JSONObject status = jsonResult.getJSONObject("status");
					String nStatus = status.getString("responseStatus");

					// Success
					if (nStatus.equals("200")) {
						jsonResult.getBoolean("responseObj");
					}
					// Failed
					else {
						String errorMsg = status.getString("message");
						Log.e(getTag(), errorMsg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Object object) {
				Log.e(getTag(), object.toString());
			}
		}, getTag());
	}

	private void unlikeMedia(String mediaId) {
		PeopleInfo info = getLoginUser();
		// Unlike media
		BonAPI.unlikeMedia(info.userId, mediaId, info.accessToken, new VolleyCallback() {
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject jsonResult = new JSONObject(result);
					JSONObject status = jsonResult.getJSONObject("status");
					String nStatus = status.getString("responseStatus");

					// Success
					if (nStatus.equals("200")) {
						jsonResult.getBoolean("responseObj");
					}
					// Failed
					else {
						String errorMsg = status.getString("message");
						Log.e(getTag(), errorMsg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Object object) {
				Log.e(getTag(), object.toString());
			}
		}, getTag());
	}

	/**
	 * Loads page 1 of up to 100 followed users. On success it chains to the artist fetch, passing
	 * bUpdate along.
	 */
	public void loadFollowingUserList(final boolean bUpdate) {
		String nPage = "1";
		String nPageSize = "100";

		BonAPI.getFollowingUserList(m_LoginUser.userId, m_LoginUser.accessToken, "", nPage, nPageSize,
				new VolleyCallback() {
			@Override
			public void onSuccess(String result) {
				Log.i(getTag(), result);
				try {
					JSONObject jsonResult = new JSONObject(result);
					JSONObject status = jsonResult.getJSONObject("status");
					String nStatus = status.getString("responseStatus");

					// Success
					if (nStatus.equals("200")) {
						JSONObject responseObj = jsonResult.getJSONObject("responseObj");
						JSONArray followers = responseObj.getJSONArray("followers");
						// Cleared only on a "200" status, so a failed reply keeps the current
						// followed users.
						m_FollowingUsers.clear();
						for(int i = 0; i < followers.length(); i ++) {
							JSONObject object = followers.getJSONObject(i);

							PeopleInfo userInfo = new PeopleInfo();
							userInfo.firstName = object.has("firstName") ? Utils.convertEmojiFrom(object.getString("firstName")) : "";
							userInfo.lastName = object.has("lastName") ? Utils.convertEmojiFrom(object.getString("lastName")) : "";
							userInfo.bio = object.has("bio") ? object.getString("bio") : "";
							userInfo.userId = object.has("userId") ? object.getString("userId") : "";
							userInfo.phone = object.has("phone") ? object.getString("phone") : "";
							userInfo.email = object.has("email") ? object.getString("email") : "";
							userInfo.profilePicture = object.has("profilePicture") ? Utils.makeAvaiableUrl(object.getString("profilePicture")) : "";
							userInfo.userType = object.has("userType") ? object.getString("userType") : "";
							userInfo.location = object.has("location") ? object.getString("location") : "";
							userInfo.category = object.has("category") ? object.getString("category") : "";
							userInfo.artistUserId = object.has("artistUserId") ? object.getString("artistUserId") : "";
							userInfo.businessEmail = object.has("businessEmail") ? object.getString("businessEmail") : "";
							userInfo.businessName = object.has("businessName") ? object.getString("businessName") : "";
							userInfo.businessAddress = object.has("businessAddress") ? object.getString("businessAddress") : "";
							userInfo.businessPhone = object.has("businessPhone") ? object.getString("businessPhone") : "";
							userInfo.businessBio = object.has("businessBio") ? object.getString("businessBio") : "";
							userInfo.businessWebsite= object.has("businessWebsite") ? object.getString("businessWebsite") : "";
							userInfo.businessFacebook = object.has("businessFacebook") ? object.getString("businessFacebook") : "";
							userInfo.businessTwitter = object.has("businessTwitter") ? object.getString("businessTwitter") : "";
							userInfo.businessInstagram = object.has("businessInstagram") ? object.getString("businessInstagram") : "";
							userInfo.businessYoutube = object.has("businessYoutube") ? object.getString("businessYoutube") : "";
							// The notification flags are true only when the key exists and its
							// value is exactly "Y".
							userInfo.sendCommentNotification = object.has("sendCommentNotification") && object.getString("sendCommentNotification").equals("Y")? true : false;
							userInfo.sendFollowNotification = object.has("sendFollowNotification") && object.getString("sendFollowNotification").equals("Y")? true : false;
							userInfo.sendLikeNotification = object.has("sendLikeNotification") && object.getString("sendLikeNotification").equals("Y")? true : false;
							userInfo.sendMessageNotification = object.has("sendMessageNotification") && object.getString("sendMessageNotification").equals("Y")? true : false;
							userInfo.bFollowing = object.has("following") && object.getBoolean("following")? true : false;

							m_FollowingUsers.add(userInfo);
						}
						// Artists are fetched only after the user list succeeds. If the user
						// request fails, the artist cache is not refreshed.
						getFollowingArtistList(bUpdate);
					}
					// Failed
					else {
						String errorMsg = status.getString("message");
						Log.e(getTag(), errorMsg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Object object) {
				if (m_pbProgress != null)
					m_pbProgress.setVisibility(View.GONE);
				Log.e(getTag(), object.toString());
			}
		}, getTag());
	}

	/**
	 * Loads page 1 of up to 50 followed artists into m_FollowingArtists.
	 */
	private void getFollowingArtistList(final boolean bUpdate) {
		String nPage = "1";
		String nPageSize = "50";

		BonAPI.getFollowingArtistList(m_LoginUser.userId, m_LoginUser.accessToken, "", nPage, nPageSize,
				new VolleyCallback() {
					@Override
					public void onSuccess(String result) {
						// The progress bar is hidden as soon as any reply arrives, whatever its
						// status.
						if (m_pbProgress != null)
							m_pbProgress.setVisibility(View.GONE);
						Log.i(getTag() + " Artist ", result);
						try {
							JSONObject jsonResult = new JSONObject(result);
							JSONObject status = jsonResult.getJSONObject("status");
							String nStatus = status.getString("responseStatus");

							// Success
							if (nStatus.equals("200")) {
								JSONObject responseObj = jsonResult.getJSONObject("responseObj");
								JSONArray followers = responseObj.getJSONArray("followers");
								m_FollowingArtists.clear();
								for(int i = 0; i < followers.length(); i ++) {
									JSONObject object = followers.getJSONObject(i);

									PeopleInfo userInfo = new PeopleInfo();
									userInfo.artistId = object.has("artistId") ? object.getString("artistId") : "";
									userInfo.firstName = object.has("firstName") ? Utils.convertEmojiFrom(object.getString("firstName")) : "";
									userInfo.lastName = object.has("lastName") ? Utils.convertEmojiFrom(object.getString("lastName")) : "";
									userInfo.nickName = object.has("nickName") ? object.getString("nickName") : "";
									userInfo.profilePicture = object.has("profilePicture") ? Utils.makeAvaiableUrl(object.getString("profilePicture")) : "";
									userInfo.artistDescription = object.has("artistDescription") ? Utils.makeAvaiableString(object.getString("artistDescription"), true) : "";
									userInfo.tags = object.has("tags") ? object.getString("tags") : "";
									userInfo.nationality = object.has("nationality") ? object.getString("nationality") : "";
									userInfo.age = object.has("age") ? object.getString("age") : "";
									userInfo.genre = object.has("genre") ? object.getString("genre") : "";
									userInfo.fbUrl = object.has("fbUrl") ? object.getString("fbUrl") : "";
									userInfo.instagramUrl = object.has("instagramUrl") ? object.getString("instagramUrl") : "";
									userInfo.pintrestUrl = object.has("pintrestUrl") ? object.getString("pintrestUrl") : "";
									userInfo.youtubeUrl = object.has("youtubeUrl") ? object.getString("youtubeUrl") : "";
									userInfo.bon2Url = object.has("bon2Url") ? object.getString("bon2Url") : "";
									userInfo.uploader = object.has("uploader") ? object.getString("uploader") : "";
									userInfo.bFollowing = object.has("following") && object.getBoolean("following")? true: false;
									m_FollowingArtists.add(userInfo);
								}
							}
							// Failed
							else {
								String errorMsg = status.getString("message");
								Log.e(getTag(), errorMsg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// reload
						if(bUpdate) {
							initFollowings();
						}
					}

					@Override
					public void onError(Object object) {
						m_pbProgress.setVisibility(View.GONE);
						Log.e(getTag(), object.toString());
					}
				}, getTag());
	}

	/**
	 * Sends the unflag request and updates the view at once, without waiting for the server reply.
	 */
	public void disputeMedia(SectView view, MediaInfo mediaInfo) {
		unFlagMedia(mediaInfo.mediaId);
		view.unFlagMedia(mediaInfo);
	}

	/**
	 * Empty hook that reportMedia(SectView, MediaInfo) calls when no section view was given.
	 */
	protected void reportMedia() {

	}

	/**
	 * Shows a dialog listing the reasons from R.array.report. Tapping a reason closes the dialog,
	 * flags the media with that reason text, and then updates sectView or calls the hook.
	 */
	public void reportMedia(final SectView sectView, final MediaInfo mediaInfo) {
		LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View reportView = inflater.inflate(R.layout.dialog_report, null, false);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(reportView);
		final AlertDialog dialog = builder.create();

		final String[] reportArray = getResources().getStringArray(R.array.report);
		ListView lvReport = (ListView)reportView.findViewById(R.id.lvReport);
		TextView tvReportDesc = (TextView)reportView.findViewById(R.id.tvReportDesc);
		tvReportDesc.setText(getString(R.string.report_desc_prefix) + " "
				+ mediaInfo.uploader + " " + getString(R.string.report_desc_suffix));
		ReportAdapter adapter = new ReportAdapter(this, reportArray);
		lvReport.setAdapter(adapter);
		lvReport.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				dialog.dismiss();
				// The adapter was built from the same reportArray, so the tapped position i picks
				// the text shown on that row.
				flagMedia(mediaInfo.mediaId, reportArray[i]);
				if(sectView != null) {
					sectView.flagMedia(mediaInfo);
				}
				else
					reportMedia();
			}
		});
		dialog.show();
	}

	private void flagMedia(String mediaId, String reason) {
		// Flag Media
		BonAPI.flagMedia(m_LoginUser.userId, m_LoginUser.accessToken, mediaId, reason, new VolleyCallback() {
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject jsonResult = new JSONObject(result);
					JSONObject status = jsonResult.getJSONObject("status");
					String nStatus = status.getString("responseStatus");

					// Success
					if (nStatus.equals("200")) {
						jsonResult.getBoolean("responseObj");
					}
					// Failed
					else {
						String errorMsg = status.getString("message");
						Log.e(getTag(), errorMsg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Object object) {
				Log.e(getTag(), object.toString());
			}
		}, getTag());
	}

	private void unFlagMedia(String mediaId) {
		// Sends an empty reason, since an unflag needs none.
		BonAPI.unFlagMedia(m_LoginUser.userId, m_LoginUser.accessToken, mediaId, "", new VolleyCallback() {
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject jsonResult = new JSONObject(result);
					JSONObject status = jsonResult.getJSONObject("status");
					String nStatus = status.getString("responseStatus");

					// Success
					if (nStatus.equals("200")) {
						jsonResult.getString("responseObj");
					}
					// Failed
					else {
						String errorMsg = status.getString("message");
						Log.e(getTag(), errorMsg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Object object) {
				Log.e(getTag(), object.toString());
			}
		}, getTag());
	}

	/**
	 * Uses the same artist-or-uploader rule as containInFollowing(MediaInfo). m_sectAreaView is
	 * refreshed at once from the locally edited list.
	 */
	public void addFollowing(MediaInfo mediaInfo) {
		boolean bArtistMedia = mediaInfo.artistId != null && !mediaInfo.artistId.equals("null") &&
				!mediaInfo.artistId.isEmpty();
		if(bArtistMedia)
			addArtistFollowing(mediaInfo.artistId);
		else
			addUserFollowing(mediaInfo.uploader);
		if(m_sectAreaView != null)
			m_sectAreaView.loadFollowingInfos();
	}

	public void deleteFollowing(MediaInfo mediaInfo) {
		boolean bArtistMedia = mediaInfo.artistId != null && !mediaInfo.artistId.equals("null") &&
				!mediaInfo.artistId.isEmpty();
		if(bArtistMedia)
			deleteArtistFollowing(mediaInfo.artistId);
		else
			deleteUserFollowing(mediaInfo.uploader);
		if(m_sectAreaView != null)
			m_sectAreaView.loadFollowingInfos();
	}

	public void addFollowing(PeopleInfo user) {
		if(user.isArtist())
			addArtistFollowing(user.artistId);
		else
			addUserFollowing(user.userId);
		if(m_sectAreaView != null)
			m_sectAreaView.loadFollowingInfos();
	}

	public void deleteFollowing(PeopleInfo user) {
		if(user.isArtist())
			deleteArtistFollowing(user.artistId);
		else
			deleteUserFollowing(user.userId);
		if(m_sectAreaView != null)
			m_sectAreaView.loadFollowingInfos();
	}

	/**
	 * Adds a placeholder that has only artistId right away. It is replaced when
	 * loadFollowingUserList(false) clears and refills the caches after the server replies.
	 */
	private void addArtistFollowing(String artistId) {
		PeopleInfo user = new PeopleInfo();
		user.artistId = artistId;
		user.bIsArtist = true;
		m_FollowingArtists.add(user);

		BonAPI.addArtistFollowing(m_LoginUser.userId, m_LoginUser.accessToken, artistId, new VolleyCallback() {
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject jsonResult = new JSONObject(result);
					JSONObject status = jsonResult.getJSONObject("status");
					String nStatus = status.getString("responseStatus");

					// Success
					if (nStatus.equals("200")) {
						jsonResult.getBoolean("responseObj");
					}
					// Failed
					else {
						String errorMsg = status.getString("message");
						Log.e(getTag(), errorMsg);
					}
					// Reloads the caches with false, so section views are not told. This runs
					// after both a "200" and a failed status, but not after a JSONException or a
					// network error.
					loadFollowingUserList(false);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Object object) {
				Log.e(getTag(), object.toString());
			}
		}, getTag());
	}

	/**
	 * Removes only the first entry with this artistId; the break avoids
	 * ConcurrentModificationException. The server request is sent even when nothing matched.
	 */
	private void deleteArtistFollowing(String artistId) {
		for(PeopleInfo user : m_FollowingArtists) {
			if(user.artistId.equals(artistId)) {
				m_FollowingArtists.remove(user);
				break;
			}
		}
		BonAPI.deleteArtistFollowing(m_LoginUser.userId, m_LoginUser.accessToken, artistId, new VolleyCallback() {
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject jsonResult = new JSONObject(result);
					JSONObject status = jsonResult.getJSONObject("status");
					String nStatus = status.getString("responseStatus");

					// Success
					if (nStatus.equals("200")) {
						jsonResult.getBoolean("responseObj");
					}
					// Failed
					else {
						String errorMsg = status.getString("message");
						Log.e(getTag(), errorMsg);
					}
					loadFollowingUserList(false);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Object object) {
				Log.e(getTag(), object.toString());
			}
		}, getTag());
	}

	/**
	 * The uploader name is stored as userId, which is the field that containInFollowing compares.
	 */
	private void addUserFollowing(String uploader) {
		PeopleInfo user = new PeopleInfo();
		user.userId = uploader;
		user.bIsArtist = false;
		m_FollowingUsers.add(user);

		BonAPI.addUserFollowing(m_LoginUser.userId, m_LoginUser.accessToken, uploader, new VolleyCallback() {
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject jsonResult = new JSONObject(result);
					JSONObject status = jsonResult.getJSONObject("status");
					String nStatus = status.getString("responseStatus");

					// Success
					if (nStatus.equals("200")) {
						jsonResult.getBoolean("responseObj");
					}
					// Failed
					else {
						String errorMsg = status.getString("message");
						Log.e(getTag(), errorMsg);
					}
					loadFollowingUserList(false);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Object object) {
				Log.e(getTag(), object.toString());
			}
		}, getTag());
	}

	/**
	 * Matches userId exactly, with case, and removes only the first match before sending the
	 * request.
	 */
	private void deleteUserFollowing(String uploader) {
		for(PeopleInfo user : m_FollowingUsers) {
			if(user.userId.equals(uploader)) {
				m_FollowingUsers.remove(user);
				break;
			}
		}
		BonAPI.deleteUserFollowing(m_LoginUser.userId, m_LoginUser.accessToken, uploader, new VolleyCallback() {
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject jsonResult = new JSONObject(result);
					JSONObject status = jsonResult.getJSONObject("status");
					String nStatus = status.getString("responseStatus");

					// Success
					if (nStatus.equals("200")) {
						jsonResult.getBoolean("responseObj");
					}
					// Failed
					else {
						String errorMsg = status.getString("message");
						Log.e(getTag(), errorMsg);
					}
					loadFollowingUserList(false);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Object object) {
				Log.e(getTag(), object.toString());
			}
		}, getTag());
	}

	/**
	 * The map is returned by reference, so callers read and write the same instance that this
	 * activity holds.
	 */
	HashMap<String, String> downThumbnailHash = new HashMap<>();

	public HashMap<String, String> getDownThumbnailHash() {
		return downThumbnailHash;
	}

	/**
	 * When non-null, the add and delete follow methods tell this view to reload its follow state
	 * right away.
	 */
	SectView		m_sectAreaView;
	/**
	 * Set by PlayMusicTask, and null whenever no prepared player exists.
	 */
	public MediaPlayer musicPlayer;
	public String where = "";
	/**
	 * May be null; the callbacks check for null before hiding it, except in
	 * getFollowingArtistList's error path.
	 */
	public ProgressBar m_pbProgress;
	public boolean isVolumeOn = true;

	/**
	 * Acts only while a track is playing. Otherwise it returns false and leaves isVolumeOn
	 * unchanged.
	 */
	public boolean setVolumeOn() {
		if(musicPlayer != null && musicPlayer.isPlaying()) {
			isVolumeOn = true;
			musicPlayer.setVolume(1.0f, 1.0f);
			return true;
		}
		return false;
	}

	public boolean setVolumeOff() {
		if(musicPlayer != null && musicPlayer.isPlaying()) {
			isVolumeOn = false;
			musicPlayer.setVolume(0.0f, 0.0f);
			return true;
		}
		return false;
	}

	/**
	 * Toggles based on the label's current text. The label changes only when the setter succeeded,
	 * so tapping while nothing plays leaves it as it is.
	 */
	public void onVolume(TextView tvVolume) {
		if(tvVolume.getText().toString().equals(getString(R.string.on_upper))) {
			if(setVolumeOff()) {
				tvVolume.setText(getString(R.string.off_upper));
				isVolumeOn = false;
			}
		}
		else {
			if(setVolumeOn()) {
				tvVolume.setText(getString(R.string.on_upper));
				isVolumeOn = true;
			}
		}
	}

	public ArrayList<String> musicList = new ArrayList<>();
	public int playIndex = 0;
	/**
	 * Replaces musicList with the server's URLs, resets playIndex to 0 and starts playback. With
	 * an empty reply, playMusic returns without playing anything.
	 */
	public void getMusicList() {
		BonAPI.getBackgroundMusic(new VolleyCallback() {
			@Override
			public void onSuccess(String result) {
				try {
					JSONArray jsonArray = new JSONArray(result);
					musicList.clear();
					if(jsonArray.length() > 0) {
						for (int i = 0; i < jsonArray.length(); i++) {
							String music = jsonArray.getString(i);
							music = Utils.makeAvaiableUrl(music);
							musicList.add(music);
						}
					}
					playIndex = 0;
					playMusic();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Object object) {

			}
		},
		"VideoProductBuyDetailView");
	}

	/**
	 * Wraps an index that has run past the end. For example, with 3 tracks and playIndex 3,
	 * playback restarts at index 0.
	 */
	public void playMusic() {
		if(musicList.size() == 0)
			return;
		if(playIndex > musicList.size() - 1)
			playIndex = 0;
		PlayMusicTask playMusicTask = new PlayMusicTask();
		playMusicTask.execute();
	}

	/**
	 * Stops only a playing player, releases it, and nulls the field so the completion listener and
	 * the volume setters see that no player exists.
	 */
	public void releaseMusicPlayer() {
		if(musicPlayer != null) {
			if(musicPlayer.isPlaying())
				musicPlayer.stop();
			musicPlayer.release();
			musicPlayer = null;
		}
	}

	/**
	 * preparePlayer is true while a PlayMusicTask is preparing. needRelease is checked when that
	 * task finishes, to discard the player instead of starting it.
	 */
	boolean preparePlayer = false;
	boolean needRelease = false;

	/**
	 * Prepares the player off the UI thread in doInBackground, because prepare() blocks. Starting
	 * the player and setting its volume happen in onPostExecute on the UI thread.
	 */
	class PlayMusicTask extends AsyncTask<Void, Void, Void> {

		public PlayMusicTask() {
		}

		@Override
		protected void onPreExecute() {
			preparePlayer = true;
		}

		@Override
		protected Void doInBackground(Void... pVoid) {
			// Reads musicList and playIndex from the background thread. playMusic has already
			// checked that the index is in range.
			Uri pathUri = Uri.parse(musicList.get(playIndex));
			try {
				musicPlayer = new MediaPlayer();
				musicPlayer.setDataSource(BaseActivity.this, pathUri);
				musicPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				musicPlayer.prepare();
			} catch (IOException e) {
				e.printStackTrace();
				// After a failed setDataSource or prepare, the player is released and nulled so
				// that onPostExecute returns without starting it.
				musicPlayer.release();
				musicPlayer = null;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// If a release was requested while preparing, the new player is freed and never
			// started.
			if(needRelease) {
				releaseMusicPlayer();
				return;
			}
			preparePlayer = false;
			if(musicPlayer == null)
				return;
			musicPlayer.start();
			// The volume depends on what is on screen. With an empty section area, the player is
			// muted unless the where check picks the branch that follows isVolumeOn.
			ViewGroup flSectArea = (ViewGroup)findViewById(R.id.flSectArea);
			if(flSectArea != null && flSectArea.getChildCount() == 0) {
				if(where != "BuyNowActivity")
					musicPlayer.setVolume(0.0f, 0.0f);
				else {
					if (isVolumeOn)
						musicPlayer.setVolume(1.0f, 1.0f);
					else
						musicPlayer.setVolume(0.0f, 0.0f);
				}
				return;
			}
			else {
				if(flSectArea != null) {
					// Sound follows isVolumeOn only when the topmost view's tag is one of the
					// three video product views. Any other topmost view gets a muted player.
					SectView view = (SectView) flSectArea.getChildAt(flSectArea.getChildCount() - 1);
					if (view != null && (view.m_tag == "VideoProductBuyDetailView" || view.m_tag == "VideoProductAllView" ||
							view.m_tag == "VideoBrandsByDetailView")) {
						if (isVolumeOn)
							musicPlayer.setVolume(1.0f, 1.0f);
						else
							musicPlayer.setVolume(0.0f, 0.0f);
					} else {
						musicPlayer.setVolume(0.0f, 0.0f);
					}
				}
				else {
					if(isVolumeOn)
						musicPlayer.setVolume(1.0f, 1.0f);
					else
						musicPlayer.setVolume(0.0f, 0.0f);
				}
			}
			// When a track ends, the player is released and the next index played. playMusic wraps
			// back to 0 after the last track, so the list loops.
			musicPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mediaPlayer) {
					if (musicPlayer != null) {
						releaseMusicPlayer();
						playIndex++;
						playMusic();
					}
				}
			});
			// Skips a track that fails. Returning false reports the error as not handled, which
			// Android follows by calling the completion listener; that listener acts only while
			// musicPlayer is non-null.
			musicPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
					releaseMusicPlayer();
					playIndex++;
					playMusic();
					return false;
				}
			});
		}
	}

	/////////////// Category //////////////////
	public String m_category = "No Category";
	/**
	 * The search text shared across screens, read and written through the accessors below.
	 */
	public String m_searchKey = "";
	public String getCurrentCategory() { return m_category; }

	public void setCurrentCategory(String category) {
		if(category == "") category = "No Category";
		m_category = category;
	}

	public String getCurrentSearchKey() { return m_searchKey; }
	public void setCurrentSearchKey(String searchKey) {
		m_searchKey = searchKey;
	}

	public Boolean bIsFirst = true;
}
