/*
 * Shows the detail page of one series and the list of its media. The constructor binds the views
 * of the inflated layout and takes the logged-in user from the hosting activity. It then calls
 * initView, which attaches an empty adapter and requests the series' media, passing "1" and "100"
 * as the paging arguments. A reply with status "200" is parsed by Gson into genreDetailResponses
 * and given to the adapter. The play-all button reads that same list, so tapping it does nothing
 * until such a reply has been stored.
 */
package com.prirerel.android.views;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prirerel.android.R;
import com.prirerel.android.adapter.GenreItemAdapter;
import com.prirerel.android.http.BonAPI;
import com.prirerel.android.http.VolleyCallback;
import com.prirerel.android.main.BaseActivity;
import com.prirerel.android.main.MainActivityCLCK;
import com.prirerel.android.main.VideoPlayerActivity;
import com.prirerel.android.model.GenreDetailResponse;
import com.prirerel.android.model.MediaInfo;
import com.prirerel.android.model.PeopleInfo;
import com.prirerel.android.model.SeriesInfo;
import com.prirerel.android.util.DataResult;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GenreDetailView extends SectView {
    private SeriesInfo seriesInfo;
    private PeopleInfo userInfo;
    private ImageView genreImage, genreBackground;
    private AppCompatTextView description, cast, director, playALlGenres;
    private RecyclerView allGenres;
    private GenreItemAdapter genreItemAdapter;
    private ProgressBar genreDetailProgress;
    /**
     * Stays null until a reply with status "200" is parsed; both the load callback and the
     * play-all listener read it.
     */
    private ArrayList<GenreDetailResponse> genreDetailResponses;
    public GenreDetailView(Context context, SeriesInfo seriesInfo) {
        super(context);
        inflate(context, R.layout.view_genre_details, this);
        this.seriesInfo = seriesInfo;
        // The view must be created with a MainActivityCLCK context, or this cast throws
        // ClassCastException.
        MainActivityCLCK m_Activity = (MainActivityCLCK) context;
        userInfo = m_Activity.getLoginUser();
        genreImage = findViewById(R.id.genreImage);
        description = findViewById(R.id.genreDescription);
        cast = findViewById(R.id.genreCast);
        director = findViewById(R.id.genreDirector);
        genreBackground  = findViewById(R.id.genreBackground);
        playALlGenres = findViewById(R.id.playALlGenres);
        ImageView backButton = findViewById(R.id.genreBack);
        allGenres = findViewById(R.id.allGenres);
        genreDetailProgress = findViewById(R.id.genreDetailProgress);

        // The adapter starts empty so that initView can attach it to the RecyclerView before any
        // data arrives; onLoadItems fills it later.
        genreItemAdapter  = new GenreItemAdapter(new ArrayList<GenreDetailResponse>(), m_Activity, this);
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                m_Activity.onBackPressed();
            }
        });
        // This runs only after allGenres, genreItemAdapter and genreDetailProgress are assigned,
        // because initView uses all three.
        initView();
        playALlGenres.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                 // The list is null before a successful load and after a failed or non-200 reply,
                 // so a tap in those states does nothing.
                 if(genreDetailResponses != null && !genreDetailResponses.isEmpty()){
                     ArrayList<MediaInfo> mediaList = new ArrayList<>();
                     Intent intent = new Intent(m_Activity, VideoPlayerActivity.class);
                     intent.putExtra("user_info", m_Activity.getLoginUser());
                     // Only entries whose fileType is "video" are queued, in reply order. For
                     // example, three entries of which one is "audio" give a list of two.
                     for (GenreDetailResponse genreDetailResponse : genreDetailResponses){
                         if(genreDetailResponse.getMedia().fileType.equals("video")){
                             mediaList.add(genreDetailResponse.getMedia());
                         }
                     }
                     // The media list travels through the DataResult singleton rather than the
                     // intent, so it has to be stored before the activity starts.
                     DataResult.getInstance().setMediaData(mediaList);
                     m_Activity.startActivityForResult(intent, BaseActivity.VIDEO_REQUEST_CODE);

                 }
            }
        });
    }

    private void initView(){
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        allGenres.setLayoutManager(linearLayoutManager);
        allGenres.setAdapter(genreItemAdapter);
        genreDetailProgress.setVisibility(View.VISIBLE);
        // "RealityDetailView" is the same tag HomeView gives its per-series requests and passes to
        // cancelPendingRequests when it reloads, so this request is affected too.
        BonAPI.getSeriesMedia(seriesInfo.seriesId, userInfo.userId, userInfo.accessToken, "1", "100", new VolleyCallback() {
            @Override
            public void onSuccess(String response) {
                    // The header fields and the play-all button are set for any successful reply,
                    // even one whose status is not "200"; the button then stays inert.
                    playALlGenres.setVisibility(View.VISIBLE);
                    Picasso.get().load(seriesInfo.thumbnail).into(genreImage);
                    // The background URL is featuredImage with ".seriesbg.jpg" appended, so "a/b"
                    // becomes "a/b.seriesbg.jpg".
                    Picasso.get().load(seriesInfo.featuredImage + ".seriesbg.jpg").into(genreBackground);
                    description.setText(seriesInfo.description);
                    cast.setText(String.format("Cast: %s",seriesInfo.cast));
                    director.setText(String.format("Director: %s",seriesInfo.director));
                try {
                    JSONObject res_json = new JSONObject(response);
                    JSONObject resp_status = res_json.getJSONObject("status");
                    String code = resp_status.getString("responseStatus");
                    if (code.equals("200")) {
                        JSONArray mediaArray = res_json.getJSONArray("responseObj");
                        Type type = new TypeToken<List<GenreDetailResponse>>() {}.getType();
                        // String.valueOf yields the array's JSON text for Gson, and the result
                        // replaces any earlier list.
                        genreDetailResponses = new Gson().fromJson(String.valueOf(mediaArray), type);
                        genreItemAdapter.onLoadItems(genreDetailResponses);
                        genreDetailProgress.setVisibility(View.GONE);
                    } else {
                        genreDetailProgress.setVisibility(View.GONE);
                        Log.e("GENRE_DETAIL", resp_status.getString("message"));
                    }
                } catch (JSONException e1) {
                    // On malformed JSON only the spinner is hidden, and genreDetailResponses keeps
                    // its previous value.
                    genreDetailProgress.setVisibility(View.GONE);
                    e1.printStackTrace();
                }

            }

            @Override
            public void onError(Object error) {
               genreDetailProgress.setVisibility(View.GONE);
            }
        }, "RealityDetailView");
    }
}
