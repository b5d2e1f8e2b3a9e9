/*
 * Landscape main screen with a menu list on the left and one section view at a time in the frame
 * beside it. A menu click, a section's back click or a back press calls changeDetailPage, which
 * swaps the view in flSectArea. onChangeMainView can cover the page with any view in newLayout,
 * and onBackPressed removes that layer first. m_sectAreaView tracks the single section view so the
 * next switch can remove it.
 */
package com.prirerel.android.main;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.slidingpanelayout.widget.SlidingPaneLayout;

import com.prirerel.android.R;
import com.prirerel.android.adapter.MenuListAdapter;
import com.prirerel.android.model.MediaInfo;
import com.prirerel.android.model.MenuActionItem;
import com.prirerel.android.model.PeopleInfo;
import com.prirerel.android.model.SeriesInfo;
import com.prirerel.android.model.SeriesResponse;
import com.prirerel.android.views.ComedyView;
import com.prirerel.android.views.DramaView;
import com.prirerel.android.views.HomeView;
import com.prirerel.android.views.KidsView;
import com.prirerel.android.views.MusicVideoView;
import com.prirerel.android.views.MyBagView;
import com.prirerel.android.views.RealityView;
import com.prirerel.android.views.listener.BackPressedListener;

import java.util.ArrayList;

public class MainActivityCLCK extends BaseActivity implements AdapterView.OnItemClickListener {

	ListView m_MenuList;
	LinearLayout mainPage;
	FrameLayout newLayout;
	public ArrayList<PeopleInfo> m_PeopleInfos = new ArrayList<>();

	View m_sectAreaView;
	FrameLayout flSectArea;
	/**
	 * Despite its name, this returns the background ImageView, which changeDetailPage clears on
	 * every section switch.
	 */
	public ImageView getMainPageLinearLayout() {
		return mainBgImage;
	}
	ImageView mainBgImage;

	/**
	 * Public so code holding this activity can read or set them; nothing in this class assigns
	 * these responses.
	 */
	public SeriesResponse realitySeriesResponse;
	public SeriesResponse comedySeriesResponse;
	public SeriesResponse musicSeriesResponse;
	public SeriesResponse dramaSeriesResponse;

	public SeriesResponse kidsSeriesResponse;

	public ArrayList<SeriesInfo> clckSeriesInfos = new ArrayList<>();
	public MediaInfo recentEpisodeItem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before initControls, since every findViewById lookup there reads this layout.
		setContentView(R.layout.activity_main);

		initControls();

		setEventListener();

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		// Page 7 builds HomeView, so the home section shows on launch.
		changeDetailPage(7);
	}

	/**
	 * init controls from xml view
	 */
	private void initControls() {

		// m_LoginUser comes from BaseActivity and stays null if the intent has no "user_info"
		// extra.
		m_LoginUser = (PeopleInfo) getIntent().getSerializableExtra("user_info");

		m_MenuList = (ListView) findViewById(R.id.MenuList);
		mainPage = (LinearLayout) findViewById(R.id.mainPage);
		newLayout = (FrameLayout) findViewById(R.id.newLayout);
		flSectArea = (FrameLayout) findViewById(R.id.flSectArea);
		mainBgImage = (ImageView) findViewById(R.id.mainBgImage);
		m_pbProgress = (ProgressBar) findViewById(R.id.pbProgress);

		// The adapter gets every MenuActionItem constant, and the clicked row's position is handed
		// straight to changeDetailPage. For example, position 3 builds the drama view.
		m_MenuList.setAdapter(new MenuListAdapter(R.layout.item_menu, this, MenuActionItem.values()));
	}

	/**
	 * event handler listener
	 */
	private void setEventListener() {
		m_MenuList.setOnItemClickListener(this);
	}
	
	/**
	 * Hides the menu page and replaces whatever newLayout held with the given view. The page comes
	 * back only through onBackPressed.
	 */
	public void onChangeMainView(View view) {
		mainPage.setVisibility(View.GONE);
		newLayout.setVisibility(View.VISIBLE);
		if (newLayout != null) {
			newLayout.removeAllViews();
			newLayout.addView(view);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		view.setSelected(true);
		changeDetailPage(position);
	}

	/**
	 * show sect detail view by clicking left sect elements
	 * 
	 * @param page menu position of the section to show
	 */
	public void changeDetailPage(int page) {

		// The old view is removed first so flSectArea holds one child, which onBackPressed reads
		// as getChildAt(0).
		if (m_sectAreaView != null) {
			flSectArea.removeView(m_sectAreaView);
			m_sectAreaView = null;
		}

		// Resource id 0 clears the image, so no background from the previous section stays behind.
		mainBgImage.setImageResource(0);

		switch (page) {
		case 0:
			// Each section's back click returns to the home view through page 7.
			m_sectAreaView = new RealityView(this, "REALITY") {
				@Override
				public void onBackClick() {
					MainActivityCLCK.this.changeDetailPage(7);
				}
			};
			break;
		case 1:
			m_sectAreaView = new ComedyView(this, "COMEDY") {
				@Override
				public void onBackClick() {
					MainActivityCLCK.this.changeDetailPage(7);
				}
			};
			break;
		case 2:
			m_sectAreaView = new MusicVideoView(this, "MUSIC") {
				@Override
				public void onBackClick() {
					MainActivityCLCK.this.changeDetailPage(7);
				}
			};
			break;
		case 3:
			m_sectAreaView = new DramaView(this, "DRAMA") {
				@Override
				public void onBackClick() {
					MainActivityCLCK.this.changeDetailPage(7);
				}
			};
			break;
		case 4:
			m_sectAreaView = new MyBagView(this, "MY BAG") {
				@Override
				public void onBackClick() {
					MainActivityCLCK.this.changeDetailPage(7);
				}
			};
			break;
		case 5:
			m_sectAreaView = new KidsView(this, "Kids") {
				@Override
				public void onBackClick() {
					MainActivityCLCK.this.changeDetailPage(7);
				}
			};
			break;
		case 6:
			// falls through to the home view
		case 7:
			m_sectAreaView = new HomeView(this);
			break;
		}
		
		// A new animation is loaded on each switch and started before addView, so it plays as the
		// view is attached.
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.main_transition);
		anim.setStartOffset(0);
		m_sectAreaView.startAnimation(anim);
		flSectArea.addView(m_sectAreaView);
	}

	@Override
	public void onBackPressed() {

		// Back is handled in layers. First the newLayout overlay is closed and the menu page
		// returns. Next, a section view that implements BackPressedListener handles back itself.
		// Any other section view is replaced by home. The activity's default back runs only when
		// flSectArea has no child.
		if (newLayout.getVisibility() == View.VISIBLE) {
			newLayout.setVisibility(View.GONE);
			newLayout.removeAllViews();
			mainPage.setVisibility(View.VISIBLE);
		} else if (flSectArea != null && flSectArea.getChildCount() > 0) {
			if (flSectArea.getChildAt(0) instanceof BackPressedListener) {
				((BackPressedListener)flSectArea.getChildAt(0)).onBackPressed();
			} else {
				changeDetailPage(7);
			}
		} else {
			super.onBackPressed();
		}
	}

	/*****************************************************************************************/
	/********* Unused  ***********************************************************************/
	/*****************************************************************************************/
	SlidingPaneLayout.PanelSlideListener panelListener = new SlidingPaneLayout.PanelSlideListener() {
		public void onPanelSlide(View panel, float slideOffset) {
		}

		public void onPanelOpened(View panel) {
		}

		public void onPanelClosed(View panel) {
		}
	};
}
