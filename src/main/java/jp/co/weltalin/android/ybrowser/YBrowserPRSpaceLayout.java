/*
 * A LinearLayout that shows one promotional campaign or, when none qualifies, a placeholder. The
 * two task callbacks either fetch the JSON config over the network, writing it to the
 * "pr_contents.json" cache file, or read that same file back. Both fill the shared campaigns list
 * in the background, and both then call showPr or hidePr on the result. showPr picks the first
 * campaign whose date window contains now, has a title and URL, and whose id differs from the last
 * closed one. showCampaign binds its title, close button, click beacon and icon, and the icon is
 * read from a hashed cache file and then revalidated with a conditional download.
 */
package jp.co.weltalin.android.ybrowser;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.weltalin.android.common.HashUtils;
import jp.co.weltalin.android.common.ImageDecoder;
import jp.co.weltalin.android.ybrowser.common.CacheFileStore;
import jp.co.weltalin.android.ybrowser.common.Downloader;
import jp.co.weltalin.android.ybrowser.common.FileUtils;
import jp.co.weltalin.android.ybrowser.common.StreamUtils;
import jp.co.weltalin.android.ybrowser.util.BackgroundTask;
import jp.co.weltalin.android.ybrowser.util.BackgroundTask.TaskCallback;

import org.apache.http.impl.cookie.DateUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * PRスペースをあらわすコンテナのViewクラス.
 */
public class YBrowserPRSpaceLayout extends LinearLayout {
	/**
	 * Created once in the static block and shared by every instance.
	 */
	private static Downloader downloader;
	static {
		downloader = new Downloader();
	}

	private CacheFileStore cacheStore;
	private List<Campaign> campaigns = new ArrayList<Campaign>();
	private RelativeLayout placeholderLayout;
	private RelativeLayout prContainer;
	private ImageView iconView;

	public YBrowserPRSpaceLayout(Context context) {
		super(context);
		initCacheStore(context);
	}

	public YBrowserPRSpaceLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initCacheStore(context);
	}

	public YBrowserPRSpaceLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initCacheStore(context);
	}

	private void initCacheStore(Context context) {
		// The fetched JSON is written to this store and read back from it under
		// "pr_contents.json".
		cacheStore = new CacheFileStore(context, "", "pr");
	}

	/**
	 * Both branches return the downloader's result, so null simply means no content arrived.
	 */
	private String fetchPrJson() {
		String url = "https://img.example/dl/ybrowser/info/pr.json";
		String response = downloader.fetchString(url);
		if (null == response) {
			return null;
		} else {
			return response;
		}
	}

	/**
	 * Returns false for an empty config array or any JSON error, and true otherwise, even if no
	 * entry held a "campaign" object. Entries without "campaign" are skipped, so list indexes need
	 * not match config positions: for the config [{x}, {campaign: A}], campaigns becomes [A] and A
	 * has index 0. A missing key aborts the parse after the list was cleared, leaving it partly
	 * filled.
	 */
	private boolean parseCampaigns(String jsonString) {
		try {
			JSONArray configArray = parseConfigArray(jsonString);
			if (configArray.length() == 0) {
				return false;
			}


			// The clear comes after the empty check, so an empty config keeps the previous
			// campaigns.
			campaigns.clear();
			for (int i = 0, length = configArray.length(); i < length; i++) {
				Campaign CampaignData = new Campaign();
				JSONObject jsonObject = configArray.getJSONObject(i).optJSONObject("campaign");
				if (jsonObject != null) {
					CampaignData.setId(AppBadge.toInt(jsonObject.getString("id"), -1));
					CampaignData.setStart(jsonObject.getString("start"));
					CampaignData.setEnd(jsonObject.getString("end"));
					CampaignData.setTitle(jsonObject.getString("title"));
					CampaignData.setIcon(jsonObject.getString("icon"));
					CampaignData.setTextColor(jsonObject.getString("textColor"));
					CampaignData.setBgColor(jsonObject.getString("bgColor"));
					CampaignData.setUrl(jsonObject.getString("url"));
					// Only the exact string "1" makes a campaign closable or marks it new.
					CampaignData.setClosable(Boolean.valueOf(TextUtils.equals(jsonObject.getString("close"), "1")));
					CampaignData.setNew(Boolean.valueOf(TextUtils.equals(jsonObject.getString("newIcon"), "1")));
					campaigns.add(CampaignData);
				}
			}
			return true;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	private static JSONArray parseConfigArray(String jsonString) throws JSONException {
		JSONObject object = new JSONObject(jsonString);
		// Throws JSONException when the text is not an object or has no "config" array, and
		// parseCampaigns catches it.
		return object.getJSONArray("config");
	}

	/**
	 * PRを表示する
	 */
	private void showPr() {
		// dataIDが-1の場合は表示範囲外
		int dataId = getDataIdInTime();
		boolean isShowing = isCampaignValid(dataId);

		if (dataId == -1 || !isShowing) {
			// 表示範囲外、またはタイトルかURLが空の場合
			hidePr();
		} else {
			Campaign tmpCampaign = campaigns.get(dataId);

			// This is the id stored when the user taps close. A campaign parsed with id -1 also
			// equals the -1 default given here.
			int number = YBrowserPreferenceManager.getInstance().getInt("pr_close_number", -1);
			int tmpPrID = tmpCampaign.getId();
			if (number == tmpPrID) {
				// 「閉じる」で除外
				hidePr();
			} else {
				showCampaign(dataId);
			}
		}
	}

	/**
	 * Guards both the -1 "not found" result and indexes beyond the list.
	 */
	private boolean isCampaignValid(final int dataId) {
		if (dataId < 0 || campaigns.size() <= dataId) {
			return false;
		}
		Campaign tmpCampaign = campaigns.get(dataId);
		if (TextUtils.isEmpty(tmpCampaign.getTitle())) {
			return false;
		}
		if (TextUtils.isEmpty(tmpCampaign.getUrl())) {
			return false;
		}

		return true;
	}

	/**
	 * Called only after isCampaignValid succeeds. Color.parseColor throws IllegalArgumentException
	 * when textColor is not a recognised color string.
	 */
	private void showCampaign(final int index) {
		final Campaign campaign = campaigns.get(index);
		placeholderLayout.setVisibility(GONE);
		prContainer.setVisibility(VISIBLE);

		// タイトル
		TextView titleItem = (TextView) findViewById(R.id.yb_pr_title);
		if (campaign.isNew()) {
			titleItem.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.yb_common_icn_sp_new, 0);
		} else {
			titleItem.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}
		findViewById(R.id.yb_pr_selecter_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The campaign id fills the %d, so each click beacon names its campaign before the
				// link opens.
				String badge = String.format("http://beacon.example/smartphone/app/android/ybrowser/pr/%d/link/RV=1/RU=aHR0cDovL2kueWltZy5qcC9pL3NwYWNlLmdpZg--", campaign.getId());
				AppBadge.sendBeacon(badge);

				String link = campaign.getUrl();
				openLink(link);
			}
		});
		titleItem.setText(campaign.getTitle());
		titleItem.setTextColor(Color.parseColor(campaign.getTextColor()));

		// 閉じるボタン
		ImageView closeView = (ImageView) findViewById(R.id.yb_pr_close);
		if (campaign.isClosable()) {
			closeView.setVisibility(VISIBLE);
			closeView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String badge = String.format("http://beacon.example/smartphone/app/android/ybrowser/pr/%d/close/RV=1/RU=aHR0cDovL2kueWltZy5qcC9pL3NwYWNlLmdpZg--", campaign.getId());
					AppBadge.sendBeacon(badge);

					// Only one closed id is kept. After closing id 5 and then id 7, the stored
					// value is 7 and campaign 5 can show again.
					YBrowserPreferenceManager.getInstance().putInt("pr_close_number", campaign.getId());
					hidePr();
				}
			});
		} else {
			closeView.setVisibility(GONE);
		}

		// アイコン
		loadIcon(campaign);
	}

	/**
	 * Both views are null-checked, so this can be called before they are bound.
	 */
	private void hidePr() {
		if (prContainer != null) {
			prContainer.setVisibility(GONE);
		}
		if (placeholderLayout != null) {
			placeholderLayout.setVisibility(VISIBLE);
		}
	}

	/**
	 * 開催期間中のデータIDを取得する.
	 * 開催期間中のデータが存在する場合は、一番最初のデータを表示する.
	 * @return 現在開催期間中のデータID.データが存在しない場合は-1を返す.
	 */
	private int getDataIdInTime() {
		int dataIdInTime = -1;

		// 開催期間内であるデータを取得
		Date startDate;
		Date endDate;
		int length = campaigns.size();
		Campaign campaign;
		for (int i=0; i < length; i++) {
			campaign = campaigns.get(i);
			startDate = DateFormats.parse(campaign.getStart());
			endDate = DateFormats.parse(campaign.getEnd());
			Date nowDate = new Date();
			if (startDate != null && endDate != null) {
				// Both comparisons are strict, so now must fall strictly after start and strictly
				// before end. An entry whose start or end parses to null is skipped. If entry 0
				// has ended and entries 1 and 2 are both current, the result is 1.
				if (nowDate.compareTo(endDate) < 0 &&  nowDate.compareTo(startDate) > 0) {
					dataIdInTime = i;
					break;
				}
			}

		}

		return dataIdInTime;
	}

	/**
	 * 引数からリンクを決定し、リンクを開く.
	 */
	private void openLink(final String link) {
		if (TextUtils.isEmpty(link)) {
			return;
		}

		// Requires this view to be hosted in YBrowserBrowserMainActivity; any other context makes
		// the cast throw. A URL is opened in the browser only when AppInstallChecker reports that
		// it launched nothing.
		YBrowserBrowserMainActivity activity = (YBrowserBrowserMainActivity) getContext();
		Context appContext = activity.getApplicationContext();
		if (!AppInstallChecker.launchAppIfNeeded(appContext, link)) {
			activity.openUrl(link);
		}
	}


	/**
	 * The background step first shows whatever the cache file holds, or hides the icon when there
	 * is none. It then downloads, with If-Modified-Since when a file exists. onPostExecute swaps
	 * in the fresh bitmap and prunes the other cached icons.
	 */
	private void loadIcon(final Campaign campaign) {
		BackgroundTask.runTask(new TaskCallback() {
			String iconPath;
			Bitmap icon;
			@Override
			public boolean doInBackground() {
				// アイコンURLのハッシュをキャッシュファイル名にする
				iconPath = getIconPath(campaign);
				Bitmap iconBitmap = null;
				File iconCacheFile = null;
				if (iconPath != null) {
					iconCacheFile = new File(iconPath);
					if (iconCacheFile.exists()) {
						iconBitmap = ImageDecoder.decodeFile(iconPath);
					}
				}

				final Bitmap cachedIconBitmap = iconBitmap;
				BackgroundTask.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						setIcon(cachedIconBitmap);
					}
				});

				// This is null only when getIconPath returned null, meaning an empty icon URL or a
				// hashing failure, so nothing is downloaded.
				if (iconCacheFile == null) {
					return false;
				} else {
					long iconCacheLastModified = iconCacheFile.lastModified();
					Map<String, String> iconHeader = null;
					// File.lastModified returns 0 for a missing file, so no header is sent and the
					// download is unconditional.
					if (iconCacheLastModified != 0) {
						String dateStr = DateUtils.formatDate(new Date(iconCacheLastModified),
							"EEE, d MMM yyyy HH:mm:ss 'GMT'");
						iconHeader = new HashMap<String, String>();
						iconHeader.put("If-Modified-Since", dateStr);
					}
					String iconUrl = campaign.getIcon();
					boolean success = downloader.downloadToFile(getContext(), iconUrl, iconPath, iconHeader);
					if (success) {
						// Reset so a failed decode does not leave an earlier bitmap for
						// onPostExecute.
						icon = null;
						if (new File(iconPath).exists()) {
							icon = ImageDecoder.decodeFile(iconPath);
						}
					}
					return success;
				}
			}
			@Override
			public void onPostExecute() {
				// icon stays null unless the download reported success and the file then existed
				// and decoded.
				if (icon != null) {
					setIcon(icon);
					deleteIconFile(iconPath);
				}
			}
		});
	}

	private void setIcon(Bitmap bitmap) {
		if (iconView == null) {
			iconView = (ImageView) findViewById(R.id.yb_pr_icon);
		}
		if (bitmap != null) {
			iconView.setImageBitmap(bitmap);
			iconView.setVisibility(VISIBLE);
		} else {
			iconView.setImageBitmap(null);
			iconView.setVisibility(GONE);
		}
	}

	private void deleteIconFile(final String path) {
		BackgroundTask.runInBackground(new Runnable() {
			@Override
			public void run() {
				final File iconFile = new File(path);
				final File iconFileDirectory = iconFile.getParentFile();
				if (iconFileDirectory != null) {
					// Removes every other file in the icon directory, so only the current
					// campaign's icon stays cached.
					FileUtils.deleteAllExcept(iconFileDirectory, new File[]{iconFile});
				}
			}
		});
	}


	/**
	 * アイコンのキャッシュファイルパスを取得する.
	 */
	private String getIconPath(Campaign campaign) {
		String prIcon = campaign.getIcon();
		try {
			if (!TextUtils.isEmpty(prIcon)) {
				// Naming the file by the hash of the icon URL maps the same URL to the same cache
				// file across runs.
				String fileName = HashUtils.hash(prIcon);
				return new CacheFileStore(getContext(), "", "pr/icon").getFilePath(fileName, true);
			}
		} catch (NoSuchAlgorithmException e) {
		}
		return null;
	}

	/**
	 * doInBackground always returns true, and the success field carries the parse result to
	 * onPostExecute. The raw response is cached before parsing, so even unparseable content is
	 * written to the file.
	 */
	private TaskCallback fetchTask = new TaskCallback() {
		public boolean success = false;
		public String json;

		@Override
		public boolean doInBackground() {
			json = fetchPrJson();
			if (json == null) {
				success = false;
			} else {
				ByteArrayInputStream stream = new ByteArrayInputStream(json.getBytes());
				cacheStore.write("pr_contents.json", true, stream);
				success = parseCampaigns(json);
			}
			return true;
		}

		@Override
		public void onPostExecute() {
				if (success) {
				showPr();
			} else {
				hidePr();
			}
		}
	};

	/**
	 * Reads the file that fetchTask writes and follows the same show-or-hide path.
	 */
	private TaskCallback cacheTask = new TaskCallback() {
		public boolean success = false;

		@Override
		public boolean doInBackground() {
			String json = StreamUtils.readString(cacheStore.openInputStream("pr_contents.json", true));
			success = parseCampaigns(json);
			return true;
		}


		@Override
		public void onPostExecute() {
			if (success) {
				showPr();
			} else {
				hidePr();
			}
		}
	};
}
