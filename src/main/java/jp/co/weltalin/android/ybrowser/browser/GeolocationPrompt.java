/*
 * Shows an inline prompt asking whether a web origin may use geolocation, and passes the answer to
 * the WebView's GeolocationPermissions callback. showPrompt stores the origin and callback,
 * re-checks the retain box and shows the host. Deny hides the prompt and answers at once through
 * respond. Allow only hides it and posts GeolocationAllowedEvent on the default EventBus, so
 * something else must call respond.
 */
package jp.co.weltalin.android.ybrowser.browser;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;

import jp.co.weltalin.android.ybrowser.R;
import jp.co.weltalin.android.ybrowser.browser.event.GeolocationAllowedEvent;

public class GeolocationPrompt extends LinearLayout {
    private String origin;
    private GeolocationPermissions.Callback callback;

    private CheckBox retainCheckBox;
    private TextView messageView;

    public GeolocationPrompt(final Context context) {
        this(context, null);
    }

    public GeolocationPrompt(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GeolocationPrompt(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_geolocation_permissions_prompt, this);

        setOrientation(VERTICAL);
        setBackgroundColor(Color.TRANSPARENT);

        retainCheckBox = (CheckBox) findViewById(R.id.check_retain);
        messageView = (TextView) findViewById(R.id.message);

        findViewById(R.id.view_allow).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback is not invoked here; origin and callback stay stored until a
                // subscriber to the event calls respond.
                hide();
                EventBus.getDefault().post(new GeolocationAllowedEvent());
            }
        });

        findViewById(R.id.view_deny).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
                // Passing retain=false makes shouldRetain return the checkbox state.
                respond(false, false);
            }
        });
    }

    public void showPrompt(final String origin, final GeolocationPermissions.Callback callback) {
        this.origin = origin;
        this.callback = callback;

        // The box is re-checked on every prompt.
        retainCheckBox.setChecked(true);
        final String host = Uri.parse(origin).getHost();
        // Falls back to the full origin string when Uri.parse finds no host.
        setMessage(TextUtils.isEmpty(host) ? this.origin : host);

        setVisibility(VISIBLE);
    }

    private void setMessage(final String originHost) {
        messageView.setText(getResources().getString(R.string.geolocation_permissions_prompt_message, originHost));
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void respond(final boolean allow, final boolean retain) {
        // The callback is answered at most once per showPrompt, because clearing both fields makes
        // later calls do nothing. Calls made before any prompt also do nothing.
        if (origin != null && callback != null) {
            callback.invoke(origin, allow, shouldRetain(allow, retain));
            callback = null;
            origin = null;
        }
    }

    private boolean shouldRetain(final boolean allow, final boolean dialogCheckBox) {
        // Denying with retain=true forces false; every other case returns the checkbox. For
        // example, the deny button with the box left checked gives true, so the denial is
        // remembered.
        return (!allow && dialogCheckBox) ? false : retainCheckBox.isChecked();
    }
}
