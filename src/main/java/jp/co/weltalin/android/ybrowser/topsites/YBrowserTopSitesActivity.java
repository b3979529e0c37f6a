/*
 * Shows the top-sites screen as a panel over a tappable base area: a grid of sites from
 * TopSitesRepository and a cloud of pickup tags from PickupManager. Tapping a site opens its URL
 * and closes the screen. Tapping a tag opens a search for that tag, and tapping the pickup title
 * opens a ranking page. Each tap also sends a beacon through AppBadge. Tags arrive through one of
 * two callbacks: onLoaded delivers them, while onRequireFetch starts a fetchTags call whose
 * onFetched delivers them instead. A null or empty result hides both the pickup title and the
 * cloud. Stopping, pressing back or leaving the app all go through hideAndFinish, so the screen is
 * never kept in the background.
 */
package jp.co.weltalin.android.ybrowser.topsites;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.io.UnsupportedEncodingException;
import java.util.List;

import jp.co.weltalin.android.common.Logger;
import jp.co.weltalin.android.ybrowser.AdInitializer;
import jp.co.weltalin.android.ybrowser.AppBadge;
import jp.co.weltalin.android.ybrowser.R;
import jp.co.weltalin.android.ybrowser.YBrowserApplication;
import jp.co.weltalin.android.ybrowser.YBrowserBrowserMainActivity;
import jp.co.weltalin.android.ybrowser.pickup.PickupManager;
import jp.co.weltalin.android.ybrowser.pickup.PickupManager.PickupCallback;
import jp.co.weltalin.android.ybrowser.pickup.PickupManager.PickupListener;
import jp.co.weltalin.android.ybrowser.topsites.widget.YBrowserTagCloudLinkView;
import jp.co.weltalin.android.ybrowser.topsites.widget.YBrowserTagCloudLinkView.OnTagSelectListener;

public class YBrowserTopSitesActivity extends Activity implements OnItemClickListener {

	private LinearLayout contentsArea;
	private TopSitesAdapter adapter;
	private YBrowserTagCloudLinkView tagCloudView;
	private View pickupTitleArea;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, since Android rejects window feature requests once
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ybrowser_topsites);
		
		// Turns off the system transition, so the scale-and-fade animation started in onStart is
		// the only one seen.
		overridePendingTransition(0,0);
		AdInitializer.init(this, "YOUR_AD_SPACE_ID");
		AppBadge.sendBeacon("http://beacon.portal.example/smartphone/app/android/ybrowser/topsites/launch/RV=1/RU=aHR0cDovL2kueWltZy5qcC9pL3NwYWNlLmdpZg--");

		RelativeLayout baseArea = (RelativeLayout)findViewById(R.id.base_area);
		contentsArea = (LinearLayout)findViewById(R.id.contents_area);
		GridView grid = (GridView)findViewById(R.id.grid);
		pickupTitleArea = (View)findViewById(R.id.pickupTitleArea);
		pickupTitleArea.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AppBadge.sendBeacon("http://beacon.portal.example/smartphone/app/android/ybrowser/topsites/click/pickup/top/RV=1/RU=aHR0cDovL2kueWltZy5qcC9pL3NwYWNlLmdpZg--");
				openUrl("http://ranking.portal.example/rt_burst/");
			}
		});
		
		tagCloudView = (YBrowserTagCloudLinkView)findViewById(R.id.tagview);
		// The tag is turned into a full search URL by buildSearchUrl before it is opened.
		tagCloudView.setOnTagSelectListener(new OnTagSelectListener() {
			
			@Override
			public void onTagSelect(String tag, int position) {
				AppBadge.sendBeacon("http://beacon.portal.example/smartphone/app/android/ybrowser/topsites/click/pickup/search/RV=1/RU=aHR0cDovL2kueWltZy5qcC9pL3NwYWNlLmdpZg--");
				openUrl(buildSearchUrl(tag));
			}
		});
		
		// Taps outside the contents panel close the screen; the panel swallows its own taps in
		// onStart so they do not bubble up here.
		baseArea.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				hideAndFinish();
			}
		});
		
		grid.setOnItemClickListener(this);
		
		List<TopSiteItem> items = TopSitesRepository.getTopSites(this);
		adapter = new TopSitesAdapter(this, 0, items);
		grid.setAdapter(adapter);
		
		PickupManager manager = PickupManager.getInstance();
		// Both delivery paths treat a null or empty list the same way and hide the pickup section
		// instead of showing an empty cloud.
		manager.loadTags(new PickupListener() {
			
			@Override
			public void onLoaded(List<String> tags) {
				if(tags == null || tags.size() == 0) {
					pickupTitleArea.setVisibility(View.GONE);
					tagCloudView.setVisibility(View.GONE);
				}
				else {
					// layoutTags returns at once until the view's first global layout has run; in
					// that case the stored tags are drawn by the view's own layout listener.
					tagCloudView.setTags(tags);
					tagCloudView.layoutTags();
				}
			}
			
			@Override
			public void onRequireFetch() {
				PickupManager newManager = PickupManager.getInstance();
				newManager.fetchTags(YBrowserApplication.getAppContext(), new PickupCallback() {
					
					@Override
					public void onFetched(List<String> tags) {
						if(tags == null || tags.size() == 0) {
							pickupTitleArea.setVisibility(View.GONE);
							tagCloudView.setVisibility(View.GONE);
						}
						else {
							tagCloudView.setTags(tags);
							tagCloudView.layoutTags();
						}
					}
				});
			}
		});
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		AppBadge.onActivityStart(getApplicationContext());

		if(contentsArea != null) {
			contentsArea.setVisibility(View.VISIBLE);
			// consume clicks so they do not reach the base area, which closes the screen
			contentsArea.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
				}
			});
			
			// Together these fade the panel from transparent to opaque while growing it from 20%
			// to full size around its centre over 200 ms; fill-after keeps the final state.
			AlphaAnimation aAnim = new AlphaAnimation( 0, 1 );
			ScaleAnimation sAnim = new ScaleAnimation(0.2f, 1, 0.2f, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			AnimationSet set = new AnimationSet(true);
			set.setDuration(200);
			set.setFillAfter(true);
			set.addAnimation(aAnim);
			set.addAnimation(sAnim);
			contentsArea.startAnimation(set);
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		AppBadge.sendBeacon("http://beacon.portal.example/smartphone/app/android/ybrowser/topsites/click/RV=1/RU=aHR0cDovL2kueWltZy5qcC9pL3NwYWNlLmdpZg--");
		// A position at or beyond the adapter's count still sends the beacon but opens nothing and
		// keeps the screen open.
		if(adapter.getCount() > position) {
			openUrl(adapter.getItem(position).url);
			hideAndFinish();
		}
	}
	
	@Override
	protected void onStop() {
		// Finishing here, as on back and user-leave, means the screen is never returned to;
		// hideAndFinish may run more than once in one exit.
		hideAndFinish();
		super.onStop();
	}
	
	@Override
	public void onBackPressed() {
		hideAndFinish();
		super.onBackPressed();
	}
	
	@Override
	protected void onUserLeaveHint() {
		hideAndFinish();
		super.onUserLeaveHint();
	}
	
	/**
	 * Hides the panel before finishing; when contentsArea was never found, neither happens.
	 */
	private void hideAndFinish() {
		if(contentsArea != null) {
			contentsArea.setVisibility(View.GONE);
			finish();
		}
	}
	
	private void openUrl(String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// Limits the intent to this app's own activities; if none accepts the URL, the exception
		// is only logged and nothing opens.
		intent.setPackage(getPackageName());
		try { 
			startActivity(intent); 
		} 
		catch(ActivityNotFoundException e) { 
			Logger.log("invalid url : " + url);
		} 
	}
	
	private String buildSearchUrl(String keyword) {
		String searchUrl;
		try {
			// If the keyword cannot be encoded, the base search URL without a keyword is used
			// instead.
			searchUrl = YBrowserBrowserMainActivity.buildSearchUrl("http://search.portal.example/search?rkf=1&", keyword, "ybrowser_and_krank");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			searchUrl = "http://search.portal.example/search?rkf=1&";
		}
		return searchUrl;
	}
}
