/*
 * Shows decoded text and makes each link that LinkFinder finds tappable. Tapping a link returns
 * its URL to the opener as a "url" extra with RESULT_OK and closes the screen. The text arrives in
 * the "text_data" extra that start sets. The back button closes the screen without a result.
 */
package jp.co.weltalin.android.ybrowser.qrreader.detail;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.a.d;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import jp.co.weltalin.android.ybrowser.AdInitializer;
import jp.co.weltalin.android.ybrowser.R;
import jp.co.weltalin.android.ybrowser.qrreader.link.LinkFinder;
import jp.co.weltalin.android.ybrowser.qrreader.link.LinkFinder.TextLink;
import jp.co.weltalin.android.ybrowser.ult.DetailUsageTracker;

public class QrDetailActivity extends d {

	private DetailUsageTracker tracker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qrdetail);

		findViewById(R.id.button_qrdetail_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				closeDetail();
			}
		});

		tracker = new DetailUsageTracker(this);
		tracker.sendView();

		AdInitializer.init(this, "YOUR_DETAIL_SPACE_ID");
		final String text = getIntent().getStringExtra("text_data");
		TextView view = (TextView) findViewById(R.id.textview_qrdetail_content);
		applyLinks(view, text);
	}

	private void applyLinks(TextView textView, final String text) {
		SpannableString spText = new SpannableString(text);
		List<TextLink> links = LinkFinder.findLinks(text);
		for (final TextLink link : links) {
			// Each span covers the link's start to end, and the click handler captures that link,
			// so each span returns its own url.
			spText.setSpan(new ClickableSpan() {
				@Override
				public void onClick(View widget) {
					returnUri(link.url);
				}
			}, link.start, link.end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		}

		textView.setText(spText);
		// Without LinkMovementMethod the TextView would not pass taps to the ClickableSpans, so
		// tapping a link would do nothing.
		textView.setMovementMethod(LinkMovementMethod.getInstance());
	}

	/**
	 * No result is set here, so the opener receives RESULT_CANCELED and ignores the return.
	 */
	private void closeDetail() {
		tracker.sendBackClick();
		finish();
	}

	private void returnUri(Uri uri) {
		Intent result = new Intent();
		result.putExtra("url", uri.toString());
		setResult(RESULT_OK, result);
		tracker.sendLinkClick();
		finish();
	}

	public static void start(Activity activity, String text, int requestCode) {
		Intent intent = new Intent(activity, QrDetailActivity.class);
		intent.putExtra("text_data", text);
		activity.startActivityForResult(intent, requestCode);
	}

}
