/*
 * Binds the activity_settings_detail layout, a RelativeLayout root, to a back button, a
 * FrameLayout container, a title TextView and an androidx Toolbar. It shares the ids
 * button_settings_back, text_settings_title and toolbar_settings with SettingsActivityBinding;
 * inflate passes the tree to bind, which returns a complete binding or throws on the first missing
 * view.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import jp.co.weltalin.android.ybrowser.R;
import androidx.viewbinding.ViewBindings;

public final class SettingsDetailBinding {
    public final ImageButton buttonSettingsBack;
    /**
     * Required even though it may hold no children; bind checks only that a view with the id
     * container exists and is a FrameLayout.
     */
    public final FrameLayout container;
    private final RelativeLayout rootView;
    public final TextView textSettingsTitle;
    public final Toolbar toolbarSettings;

    private SettingsDetailBinding(RelativeLayout rootView, ImageButton buttonSettingsBack, FrameLayout container, TextView textSettingsTitle, Toolbar toolbarSettings) {
        this.rootView = rootView;
        this.buttonSettingsBack = buttonSettingsBack;
        this.container = container;
        this.textSettingsTitle = textSettingsTitle;
        this.toolbarSettings = toolbarSettings;
    }

    public RelativeLayout getRoot() {
        return this.rootView;
    }

    public static SettingsDetailBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static SettingsDetailBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_settings_detail, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Order is back button, container, title, toolbar; for example, a tree missing both title and
     * toolbar reports text_settings_title, since the toolbar lookup is never reached.
     */
    public static SettingsDetailBinding bind(View rootView) {
        int id = R.id.button_settings_back;
        ImageButton buttonSettingsBack = (ImageButton) ViewBindings.findChildViewById(rootView, id);
        if (buttonSettingsBack != null) {
            id = R.id.container;
            FrameLayout container = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (container != null) {
                id = R.id.text_settings_title;
                TextView textSettingsTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
                if (textSettingsTitle != null) {
                    id = R.id.toolbar_settings;
                    Toolbar toolbarSettings = (Toolbar) ViewBindings.findChildViewById(rootView, id);
                    if (toolbarSettings != null) {
                        // The root cast to RelativeLayout comes last, so a tree with every child
                        // but another root class throws ClassCastException here.
                        return new SettingsDetailBinding((RelativeLayout) rootView, buttonSettingsBack, container, textSettingsTitle, toolbarSettings);
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
