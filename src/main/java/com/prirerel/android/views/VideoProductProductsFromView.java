/*
 * Builds a player-screen section with two horizontal lists: videos featuring an artist or brand,
 * and more products from it. The constructor inflates the layout, wires each list to its adapter,
 * and starts one overview request. When that request succeeds, it resolves a display name, writes
 * both headers, and then fires two independent requests keyed on that name: one refills the
 * product list and the other the video list. The lists are given to the adapters once, and later
 * only cleared and refilled in place before each adapter is notified. All requests and image loads
 * share one tag, so releaseView can cancel them together.
 */
package com.prirerel.android.views;

import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prirerel.android.R;
import com.prirerel.android.adapter.RecyclerProductAdapter;
import com.prirerel.android.adapter.RecyclerVideoOverAdapter;
import com.prirerel.android.http.AppController;
import com.prirerel.android.http.BonAPI;
import com.prirerel.android.http.VolleyCallback;
import com.prirerel.android.main.VideoPlayerActivity;
import com.prirerel.android.model.MediaInfo;
import com.prirerel.android.model.PeopleInfo;
import com.prirerel.android.model.ProductInfo;
import com.prirerel.android.model.TileInfo;
import com.prirerel.android.util.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoProductProductsFromView extends SectView {

	/**
	 * constants
	 */
	private static final String VIDEO_PRODUCTSFROM_TAG = "VideoProductsFromView";

	/**
	 * variables
	 */
	ArrayList<MediaInfo> m_VideosInfos = new ArrayList<>();
	/**
	 * Backing list of the product adapter; both the overview call and getProfileTabs write into
	 * it, and the later response replaces earlier rows only when it is non-empty.
	 */
	ArrayList<ProductInfo> m_ProductsInfos = new ArrayList<>();

	/**
	 * controls
	 */
	TextView m_tvPostFeauturing;
	RecyclerView m_rvVideosView;
	RecyclerView m_rvProductsView;
	TextView m_tvMoreProducts;
	RecyclerView.Adapter m_VideosAdapter;
	RecyclerView.Adapter m_ProductsAdapter;
	/**
	 * Shown at the start of setVidoeProductsData and hidden by whichever of the two follow-up
	 * callbacks finishes first.
	 */
	ProgressBar m_pbProgress = null;

	/**
	 * variables
	 */
	VideoPlayerActivity m_Activity;
	/**
	 * Supplies artist_id, heading and asset_type, which choose the overview request and how its
	 * response is parsed.
	 */
	TileInfo m_TileInfo;

	/**
	 * Steps run in a fixed order: the layout must be inflated before initControls can find the
	 * views, and the adapters must exist before any response arrives and notifies them.
	 */
	public VideoProductProductsFromView(VideoPlayerActivity activity, TileInfo tileInfo) {
		super(activity);

		m_Activity = activity;
		m_TileInfo = tileInfo;

		inflate(activity, R.layout.view_video_product_productsfrom, this);

		initControls();
		setEventListener();

		// Starts the request chain right away, so the section begins loading as soon as it is
		// constructed.
		setVidoeProductsData();
	}

	@Override
	public void releaseView()
	{
		// Drops any of the three requests still queued under this tag, so their callbacks no
		// longer update this view.
		AppController.getInstance().cancelPendingRequests(VIDEO_PRODUCTSFROM_TAG);
		// Cancels Picasso loads carrying the same tag, including any the adapters start with the
		// tag they were given.
		Picasso.get().cancelTag(VIDEO_PRODUCTSFROM_TAG);
	}

	/**
	 * Sets up both lists the same way: fixed size, a horizontal layout manager, and an adapter
	 * that holds the shared list and the common tag.
	 */
	private void initControls() {

		m_rvVideosView = findViewById(R.id.rvPostFeaturing);
		// Tells the RecyclerView that its own size does not change with adapter content, so item
		// changes need not trigger a full relayout.
		m_rvVideosView.setHasFixedSize(true);
		RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(m_Activity, LinearLayoutManager.HORIZONTAL, false);
		m_rvVideosView.setLayoutManager(mLayoutManager);
		m_VideosAdapter = new RecyclerVideoOverAdapter(m_Activity, m_VideosInfos, VIDEO_PRODUCTSFROM_TAG);
		m_rvVideosView.setAdapter(m_VideosAdapter);

		m_rvProductsView = findViewById(R.id.rvMoreProducts);
		m_rvProductsView.setHasFixedSize(true);
		mLayoutManager = new LinearLayoutManager(m_Activity, LinearLayoutManager.HORIZONTAL, false);
		m_rvProductsView.setLayoutManager(mLayoutManager);
		// The product adapter also receives the uploader of the media now playing in the activity,
		// the same value getProfileTabs sends to the server.
		m_ProductsAdapter = new RecyclerProductAdapter(m_Activity, m_ProductsInfos, m_Activity.getMediaInfo().uploader, VIDEO_PRODUCTSFROM_TAG);
		m_rvProductsView.setAdapter(m_ProductsAdapter);

		m_tvPostFeauturing = findViewById(R.id.tvPostFeauturing);
		m_tvMoreProducts = findViewById(R.id.tvMoreProducts);

		m_pbProgress = findViewById(R.id.pbProgress);
	}

	private void setEventListener() {


	}

	/**
	 * Re-binds every product row from the current list without refetching anything.
	 */
	@Override
	public void loadWishlist() {
		m_ProductsAdapter.notifyDataSetChanged();
	}

	/**
	 * First request in the chain, made with the logged-in user's id and token. If the JSON fails
	 * to parse, the headers are not set and neither follow-up request runs.
	 */
	private void setVidoeProductsData() {

		// Stays visible until one of the follow-up requests returns; the error path of this call
		// does not touch it.
		m_pbProgress.setVisibility(View.VISIBLE);
		final PeopleInfo peopleInfo = m_Activity.getLoginUser();
		BonAPI.getArtistOverview(peopleInfo.userId, peopleInfo.accessToken, m_TileInfo.artist_id,
				m_TileInfo.heading, m_TileInfo.asset_type, new VolleyCallback() {
					@Override
					public void onSuccess(String result) {
						Log.i(VIDEO_PRODUCTSFROM_TAG, result);

						try {

							JSONArray jsonarray = new JSONArray(result);

							// Cleared before parsing so that a product-type response replaces
							// older rows. For other asset types the list simply stays empty here.
							m_ProductsInfos.clear();

							// The heading is the fallback name; it is kept when no element in the
							// response matches artist_id.
							String artistName = m_TileInfo.heading;

							// A "product" tile yields product rows. Any other asset type yields
							// people entries, which are used only to look up a name.
							if(m_TileInfo.asset_type.equals("product")){

								for(int i = 0;i < jsonarray.length();i++){

									JSONObject jsonobject = jsonarray.getJSONObject(i);

									ProductInfo productInfo = new ProductInfo();

									// Each field falls back to an empty string or false when its
									// key is absent. getString also returns non-string JSON values
									// in their text form.
									productInfo.productId = jsonobject.has("productId") ? jsonobject.getString("productId") : "";
									productInfo.productName = jsonobject.has("productName") ? Utils.makeAvaiableString(jsonobject.getString("productName"), true) : "";
									productInfo.productDescription = jsonobject.has("productDescription") ? Utils.makeAvaiableString(jsonobject.getString("productDescription"), true) : "";
									productInfo.brandName = jsonobject.has("brandName") ? jsonobject.getString("brandName") : "";
									productInfo.website = jsonobject.has("website") ? jsonobject.getString("website") : "";
									productInfo.picture = jsonobject.has("picture") ? Utils.makeAvaiableUrl(jsonobject.getString("picture")) : "";
									productInfo.thumbnail = jsonobject.has("thumbnail") ? Utils.makeAvaiableUrl(jsonobject.getString("thumbnail")) : "";
									productInfo.keywords = jsonobject.has("keywords") ? jsonobject.getString("keywords") : "";
									productInfo.description = jsonobject.has("description") ? jsonobject.getString("description") : "";
									productInfo.tags = jsonobject.has("tags") ? jsonobject.getString("tags") : "";
									productInfo.url = jsonobject.has("url") ? jsonobject.getString("url") : "";
									productInfo.category = jsonobject.has("category") ? jsonobject.getString("category") : "";
									productInfo.userId = jsonobject.has("userId") ? jsonobject.getString("userId") : "";
									productInfo.shopLink1 = jsonobject.has("shopLink1") ? jsonobject.getString("shopLink1") : "";
									productInfo.shopLink2 = jsonobject.has("shopLink2") ? jsonobject.getString("shopLink2") : "";
									productInfo.shopLink3 = jsonobject.has("shopLink3") ? jsonobject.getString("shopLink3") : "";
									productInfo.shopLink4 = jsonobject.has("shopLink4") ? jsonobject.getString("shopLink4") : "";
									productInfo.shopLink5 = jsonobject.has("shopLink5") ? jsonobject.getString("shopLink5") : "";
									// Only the exact string "Y" counts as true; any other value,
									// including "y" or a boolean true, gives false.
									productInfo.generalCategory = jsonobject.has("generalCategory") ? jsonobject.getString("generalCategory").equals("Y") : false;

									// Empty or malformed coordinates are skipped, and a parse
									// failure is only printed, so the field keeps its ProductInfo
									// default and the row is still added.
									if (jsonobject.has("latitude")) {
										if (!jsonobject.getString("latitude").isEmpty()) {
											try {
												productInfo.latitude = Float.parseFloat(jsonobject.getString("latitude"));
											}
											catch(NumberFormatException ecp)
											{
												ecp.printStackTrace();
											}
										}
									}

									if (jsonobject.has("longitude")) {
										if (!jsonobject.getString("longitude").isEmpty()) {
											try{
												productInfo.longitude = Float.parseFloat(jsonobject.getString("longitude"));
											}
											catch (NumberFormatException ecx)
											{
												ecx.printStackTrace();
											}
										}
									}

									if (jsonobject.has("distance")) {
										if (!jsonobject.getString("distance").isEmpty()) {
											try{
												productInfo.distance = Integer.parseInt(jsonobject.getString("distance"));
											}
											catch(NumberFormatException ecp)
											{
												ecp.printStackTrace();
											}
										}
									}

									// There is no break here, so the last product whose productId
									// equals artist_id decides the name. For example, artist_id
									// "p7" and a row {productId "p7", brandName "AcmeCo"} give
									// "AcmeCo" instead of the heading.
									if(m_TileInfo.artist_id.equals(productInfo.productId))
										artistName = productInfo.brandName;

									m_ProductsInfos.add(productInfo);
								}
							}else {

								for(int i = 0;i < jsonarray.length();i++) {
									JSONObject jsonobject = jsonarray.getJSONObject(i);

									// Shadows the outer logged-in peopleInfo inside this loop;
									// these objects are built only to read name and artistId and
									// are never stored.
									PeopleInfo peopleInfo = new PeopleInfo();

									peopleInfo.name = jsonobject.has("name") ? jsonobject.getString("name") : "";
									peopleInfo.artistId = jsonobject.has("artistId") ? jsonobject.getString("artistId") : "";
									peopleInfo.profilePicture = jsonobject.has("profilePicture") ? Utils.makeAvaiableUrl(jsonobject.getString("profilePicture")) : "";
									peopleInfo.description = jsonobject.has("description") ? Utils.makeAvaiableString(jsonobject.getString("description"), true) : "";
									peopleInfo.artistDescription = jsonobject.has("artistDescription") ? Utils.makeAvaiableString(jsonobject.getString("artistDescription"), true) : "";
									peopleInfo.firstName = jsonobject.has("firstName") ? Utils.convertEmojiFrom(jsonobject.getString("firstName")) : "";
									peopleInfo.lastName = jsonobject.has("lastName") ? Utils.convertEmojiFrom(jsonobject.getString("lastName")) : "";
									peopleInfo.nickName = jsonobject.has("nickName") ? jsonobject.getString("nickName") : "";
									peopleInfo.genre = jsonobject.has("genre") ? jsonobject.getString("genre") : "";
									peopleInfo.userId = jsonobject.has("userId") ? jsonobject.getString("userId") : "";
									// getBoolean accepts a JSON boolean or the strings "true" and
									// "false". Any other value throws JSONException, which ends
									// the whole parse and skips the headers and follow-up calls.
									peopleInfo.bIsArtist = jsonobject.has("is_artist") ? jsonobject.getBoolean("is_artist") : false;

									// Stops at the first person whose artistId matches and who has
									// a non-empty name; a matching entry with an empty name is
									// passed over.
									if (m_TileInfo.artist_id.equals(peopleInfo.artistId) && !peopleInfo.name.isEmpty()) {
										artistName = peopleInfo.name;
										break;
									}
								}
							}


							// Both headers combine a localized prefix with the resolved name, for
							// example the post_featuring string, a space, then "AcmeCo".
							m_tvPostFeauturing.setText(m_Activity.getString(R.string.post_featuring) + " " + artistName);
							m_tvMoreProducts.setText(m_Activity.getString(R.string.more_products) + " " + artistName);

							// The two follow-up requests are started back to back and may finish
							// in either order; each updates only its own list.
							getProfileTabs(artistName);

							get441ForKeywork(artistName);

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onError(Object result) {

						Log.e(VIDEO_PRODUCTSFROM_TAG, result.toString());
					}
				}, VIDEO_PRODUCTSFROM_TAG);
	}

	/**
	 * Fetches products for the current media's uploader, filtered by artistName. The first
	 * argument "5" and the two "true" flags are passed through as they stand.
	 */
	private void getProfileTabs(String artistName){

		final PeopleInfo peopleInfo = m_Activity.getLoginUser();
		BonAPI.getProfileTabs("5", m_Activity.getMediaInfo().uploader, "true", "true", artistName, peopleInfo.userId, peopleInfo.accessToken,
				new VolleyCallback() {
					@Override
					public void onSuccess(String result) {
						// Hides the spinner when this response arrives, even if the video request
						// is still pending.
						m_pbProgress.setVisibility(View.GONE);
						Log.i(VIDEO_PRODUCTSFROM_TAG, result);

						try {
							JSONArray jsonarray = new JSONArray(result);

							// An empty array leaves the rows from the overview call in place. For
							// example, three overview products plus a [] response still show three
							// products.
							if(jsonarray.length() > 0)
								m_ProductsInfos.clear();

							for(int i = 0;i < jsonarray.length();i++){

								JSONObject jsonobject = jsonarray.getJSONObject(i);

								ProductInfo productInfo = new ProductInfo();

								// Uses the same field mapping and defaults as the product branch
								// of the overview parser.
								productInfo.productId = jsonobject.has("productId") ? jsonobject.getString("productId") : "";
								productInfo.productName = jsonobject.has("productName") ? Utils.makeAvaiableString(jsonobject.getString("productName"), true) : "";
								productInfo.productDescription = jsonobject.has("productDescription") ? Utils.makeAvaiableString(jsonobject.getString("productDescription"), true) : "";
								productInfo.brandName = jsonobject.has("brandName") ? jsonobject.getString("brandName") : "";
								productInfo.website = jsonobject.has("website") ? jsonobject.getString("website") : "";
								productInfo.picture = jsonobject.has("picture") ? Utils.makeAvaiableUrl(jsonobject.getString("picture")) : "";
								productInfo.thumbnail = jsonobject.has("thumbnail") ? Utils.makeAvaiableUrl(jsonobject.getString("thumbnail")) : "";
								productInfo.keywords = jsonobject.has("keywords") ? jsonobject.getString("keywords") : "";
								productInfo.description = jsonobject.has("description") ? jsonobject.getString("description") : "";
								productInfo.tags = jsonobject.has("tags") ? jsonobject.getString("tags") : "";
								productInfo.url = jsonobject.has("url") ? jsonobject.getString("url") : "";
								productInfo.category = jsonobject.has("category") ? jsonobject.getString("category") : "";
								productInfo.userId = jsonobject.has("userId") ? jsonobject.getString("userId") : "";
								productInfo.shopLink1 = jsonobject.has("shopLink1") ? jsonobject.getString("shopLink1") : "";
								productInfo.shopLink2 = jsonobject.has("shopLink2") ? jsonobject.getString("shopLink2") : "";
								productInfo.shopLink3 = jsonobject.has("shopLink3") ? jsonobject.getString("shopLink3") : "";
								productInfo.shopLink4 = jsonobject.has("shopLink4") ? jsonobject.getString("shopLink4") : "";
								productInfo.shopLink5 = jsonobject.has("shopLink5") ? jsonobject.getString("shopLink5") : "";
								productInfo.generalCategory = jsonobject.has("generalCategory") ? jsonobject.getString("generalCategory").equals("Y") : false;

								if (jsonobject.has("latitude")) {
									if (!jsonobject.getString("latitude").isEmpty()) {
										try {
											productInfo.latitude = Float.parseFloat(jsonobject.getString("latitude"));
										}
										catch (NumberFormatException ecp)
										{
											ecp.printStackTrace();
										}
									}
								}

								if (jsonobject.has("longitude")) {
									if (!jsonobject.getString("longitude").isEmpty()) {
										try {
											productInfo.longitude = Float.parseFloat(jsonobject.getString("longitude"));
										}
										catch (NumberFormatException ecx)
										{
											ecx.printStackTrace();
										}
									}
								}

								if (jsonobject.has("distance")) {
									if (!jsonobject.getString("distance").isEmpty()) {
										try {
											productInfo.distance = Integer.parseInt(jsonobject.getString("distance"));
										}
										catch (NumberFormatException ecp)
										{
											ecp.printStackTrace();
										}
									}
								}

								// If a later element fails with JSONException, the rows already
								// added stay in the list, because the catch sits outside the loop.
								m_ProductsInfos.add(productInfo);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

						// Runs after the catch as well, so the adapter always redraws, including
						// overview rows that were not notified when they were added.
						m_ProductsAdapter.notifyDataSetChanged();
					}

					@Override
					public void onError(Object result) {
						// Also hides the spinner on failure, so an error here does not leave it
						// spinning.
						m_pbProgress.setVisibility(View.GONE);
						Log.e(VIDEO_PRODUCTSFROM_TAG, result.toString());
					}
				}, VIDEO_PRODUCTSFROM_TAG);

	}

	/**
	 * Looks up videos by artistName with a "true" flag. Each array element must hold a "media"
	 * object, otherwise getJSONObject throws and parsing stops.
	 */
	private void get441ForKeywork(String artistName){
		BonAPI.get441ForKeyword(artistName, "true",new VolleyCallback() {
			@Override
			public void onSuccess(String result) {
				// Hides the same spinner as getProfileTabs; the first of the two responses to
				// arrive hides it.
				m_pbProgress.setVisibility(View.GONE);
				Log.i(VIDEO_PRODUCTSFROM_TAG, result);

				try {
					JSONArray jsonarray = new JSONArray(result);

					// Unlike the product list, the video list is cleared on every response that
					// parses as an array, so an empty array empties the row.
					m_VideosInfos.clear();

					for (int i = 0; i < jsonarray.length(); i++) {

						// Each video's fields are read from the nested "media" object, not from
						// the array element itself.
						JSONObject jsonobject = jsonarray.getJSONObject(i).getJSONObject("media");

						MediaInfo mediaInfo = new MediaInfo();

						mediaInfo.mediaId = jsonobject.has("mediaId") ? jsonobject.getString("mediaId") : "";
						mediaInfo.fileName = jsonobject.has("fileName") ? jsonobject.getString("fileName") : "";
						mediaInfo.fileType = jsonobject.has("fileType") ? jsonobject.getString("fileType") : "";
						mediaInfo.uploader = jsonobject.has("uploader") ? jsonobject.getString("uploader") : "";
						mediaInfo.tags = jsonobject.has("tags") ? jsonobject.getString("tags") : "";
						mediaInfo.path = jsonobject.has("path") ? jsonobject.getString("path") : "";
						mediaInfo.isAd = jsonobject.has("isAd") ? jsonobject.getString("isAd").equals("Y") : false;
						mediaInfo.skipFlag = jsonobject.has("skipFlag") ? jsonobject.getString("skipFlag").equals("Y") : false;
						mediaInfo.privilege = jsonobject.has("privilege") ? jsonobject.getString("privilege") : "";
						mediaInfo.location = jsonobject.has("location") ? jsonobject.getString("location") : "";

						// Coordinates, mediaLength and rank follow the same rule as for products:
						// empty strings are skipped and bad numbers are printed and left at their
						// defaults.
						if(jsonobject.has("latitude")) {
							if(!jsonobject.getString("latitude").isEmpty()){
								try {
									mediaInfo.latitude = Float.parseFloat(jsonobject.getString("latitude"));
								}catch (NumberFormatException ecx){
									ecx.printStackTrace();
								}
							}
						}
						if(jsonobject.has("longitude")) {
							if(!jsonobject.getString("longitude").isEmpty()) {
								try {
									mediaInfo.longitude = Float.parseFloat(jsonobject.getString("longitude"));
								}catch (NumberFormatException ecx){
									ecx.printStackTrace();
								}
							}
						}

						if(jsonobject.has("mediaLength")) {
							if(!jsonobject.getString("mediaLength").isEmpty()) {
								try{
									mediaInfo.mediaLength = Long.parseLong(jsonobject.getString("mediaLength"));
								}catch (NumberFormatException ecx){
									ecx.printStackTrace();
								}
							}
						}

						if(jsonobject.has("rank")){
							if(!jsonobject.getString("rank").isEmpty()) {
								try{
									mediaInfo.rank = Integer.parseInt(jsonobject.getString("rank"));
								}catch (NumberFormatException ecx){
									ecx.printStackTrace();
								}
							}
						}

						mediaInfo.artist = jsonobject.has("artist") ? Utils.makeAvaiableString(jsonobject.getString("artist"), true) : "";
						mediaInfo.thumbnail = jsonobject.has("thumbnail") ? Utils.makeAvaiableUrl(jsonobject.getString("thumbnail")) : "";
						mediaInfo.description = jsonobject.has("description") ? Utils.makeAvaiableString(jsonobject.getString("description"), true) : "";
						mediaInfo.artistId = jsonobject.has("artistId") ? jsonobject.getString("artistId") : "";
						mediaInfo.albumId = jsonobject.has("albumId") ? jsonobject.getString("albumId") : "";
						mediaInfo.title = jsonobject.has("title") ? Utils.makeAvaiableString(jsonobject.getString("title"), true) : "";
						mediaInfo.songTitle = jsonobject.has("songTitle") ? Utils.makeAvaiableString(jsonobject.getString("songTitle"), true) : "";
						mediaInfo.edlFilePath = jsonobject.has("edlFilePath") ? jsonobject.getString("edlFilePath") : "";
						// This flag compares against "true", while isAd, skipFlag, isFeatured and
						// isScheduled compare against "Y".
						mediaInfo.isSkit = jsonobject.has("isSkit") ? jsonobject.getString("isSkit").equals("true") : false;
						mediaInfo.mediaDate = jsonobject.has("mediaDate") ? jsonobject.getString("mediaDate") : "";
						mediaInfo.stationList = jsonobject.has("stationList") ? jsonobject.getString("stationList") : "";
						mediaInfo.isFeatured = jsonobject.has("isFeatured") ? jsonobject.getString("isFeatured").equals("Y") : false;
						mediaInfo.projectName = jsonobject.has("projectName") ? jsonobject.getString("projectName") : "";
						mediaInfo.postType = jsonobject.has("postType") ? jsonobject.getString("postType") : "";
						mediaInfo.userId = jsonobject.has("userId") ? jsonobject.getString("userId") : "";
						mediaInfo.firstName = jsonobject.has("firstName") ? Utils.convertEmojiFrom(jsonobject.getString("firstName")) : "";
						mediaInfo.lastName = jsonobject.has("lastName") ? Utils.convertEmojiFrom(jsonobject.getString("lastName")) : "";
						mediaInfo.email = jsonobject.has("email") ? jsonobject.getString("email") : "";
						mediaInfo.profilePicture = jsonobject.has("profilePicture") ? Utils.makeAvaiableUrl(jsonobject.getString("profilePicture")) : "";
						mediaInfo.userType = jsonobject.has("userType") ? jsonobject.getString("userType") : "";
						// As with is_artist, a value other than a boolean or the text "true" or
						// "false" throws here and ends the loop early.
						mediaInfo.likeFlag = jsonobject.has("likeFlag") ? jsonobject.getBoolean("likeFlag") : false;
						mediaInfo.isScheduled = jsonobject.has("isScheduled") ? jsonobject.getString("isScheduled").equals("Y") : false;

						m_VideosInfos.add(mediaInfo);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

				// Called after the catch, so any videos parsed before an exception are still
				// shown.
				m_VideosAdapter.notifyDataSetChanged();
			}

			@Override
			public void onError(Object result) {

				m_pbProgress.setVisibility(View.GONE);
				Log.e(VIDEO_PRODUCTSFROM_TAG, result.toString());
			}
		}, VIDEO_PRODUCTSFROM_TAG);
	}

	/**
	 * Flips the like state of the matching video in this section's list and redraws that row.
	 */
	@Override
	public void updateLike(MediaInfo mediaInfo) {
		// The new value is the opposite of the argument's flag, not of the stored post's flag. A
		// passed flag of true stores false, even if the stored copy was already false.
		boolean likeFlag = !mediaInfo.likeFlag;

		for(MediaInfo post: m_VideosInfos){
			// Only the first video with an equal mediaId is updated; if the id is not in the list,
			// nothing changes and no redraw happens.
			if(post.mediaId.equals(mediaInfo.mediaId))
			{
				post.likeFlag = likeFlag;
				m_VideosAdapter.notifyDataSetChanged();
				break;
			}
		}
	}
}
