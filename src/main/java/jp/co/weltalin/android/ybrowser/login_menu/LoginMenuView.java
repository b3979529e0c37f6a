/*
 * Builds a tappable login-menu item from XML attributes: it inflates the layout, sets the icon and
 * title from two required resource attributes, and keeps an optional destination URL for clicks. A
 * tap posts a load-URL event through EventBus when a destination exists, then always notifies the
 * finish listener whether it did.
 */
package jp.co.weltalin.android.ybrowser.login_menu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.co.weltalin.android.ybrowser.R;
import jp.co.weltalin.android.ybrowser.browser.event.WebViewEvent;

import org.greenrobot.eventbus.EventBus;

public class LoginMenuView extends RelativeLayout {

    /**
     * メニューがタップされた時に通知するリスナ
     */
    private OnFinishClickListener finishListener = new OnFinishClickListener() {
                // The default body does nothing, so taps work before setOnFinishClickListener is
                // called.
                @Override
                public void onFinishClick(View v, boolean isSuccess) {

                }
            };

    public LoginMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public LoginMenuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    /**
     * Viewの初期化
     *
     * @param context コンテキスト
     * @param attrs   AttributeSet
     */
    private void initView(Context context, AttributeSet attrs) {
        // inflate
        inflate(context, R.layout.loginmenu_view, this);

        // Attributes are read with a null namespace, so they must be written without a prefix in
        // the layout XML; the default -1 marks an attribute as absent.
        int imageId = attrs.getAttributeResourceValue(null, "icon_image", -1);
        int titleId = attrs.getAttributeResourceValue(null, "text", -1);
        // タップ時の遷移先
        final String destination = attrs.getAttributeValue(null, "destination");

        // Both icon_image and text are required, so a missing one makes inflation fail at once;
        // only destination may be omitted.
        if (imageId == -1 || titleId == -1) {
            throw new RuntimeException("icon_image と text は必ず指定してください");
        }

        // The item shows no count, so the count view from the inflated layout is hidden.
        findViewById(R.id.text_notification_count).setVisibility(GONE);

        ImageView image = (ImageView) findViewById(R.id.image_service_icon);
        image.setImageResource(imageId);
        TextView title = (TextView) findViewById(R.id.text_title);
        title.setText(titleId);

        View menu = findViewById(R.id.layout_menu_image);
        menu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: an item without destination posts no event and reports isSuccess false
                // to the listener.
                boolean isSuccess = destination != null;
                if (isSuccess) {
                    EventBus.getDefault().post(WebViewEvent.WebViewEventFactory.loadUrl(WebViewEvent.From.LOGIN_MENU, destination));
                }

                finishListener.onFinishClick(LoginMenuView.this, isSuccess);
            }
        });
    }

    public void setOnFinishClickListener(OnFinishClickListener listener) {
        // The click handler calls the listener without a null check, so passing null here makes
        // the next tap throw.
        this.finishListener = listener;
    }

    /**
     * メニューがタップされた時に通知するリスナです。
     */
    public interface OnFinishClickListener {
        /**
         * メニューをクリックした際に通知します。
         *
         * @param v LoginMenuView
         * @param isSuccess タップした項目にdestinationが指定されている場合は true
         */
        public void onFinishClick(View v, boolean isSuccess);
    }

}
