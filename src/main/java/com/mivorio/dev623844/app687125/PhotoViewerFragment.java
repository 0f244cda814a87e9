/*
 * Builds one viewer page from its argument Bundle: the title and caption text, the caption panel's
 * visibility, and the photo from the shared Preferences loader. Before loading, the photo's tag is
 * set to the asset path, so a load that ends later lands only if the view still waits for that
 * file. A drawable that is returned at once is shown directly and the tag is cleared.
 * setCaptionVisible writes the flag back into the arguments first, so a page rebuilt from saved
 * state keeps it, and it touches the panel only while a view exists.
 */
package com.mivorio.dev623844.app687125;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the photo viewer: the photo, with its title and caption. A long press on the photo
 * opens the activity's context menu.
 */
public class PhotoViewerFragment extends Fragment {

    private static final String ARG_ASSET_PATH = "assetPath";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    /** Kept up to date, so that a page rebuilt from its saved state shows the same. */
    private static final String ARG_CAPTION_VISIBLE = "captionVisible";

    /**
     * Not kept in the arguments, so only instances built by newInstance start with it set.
     */
    private Preferences preferences;
    /**
     * Set in onCreateView and cleared in onDestroyView, so setCaptionVisible can tell a live page
     * from one whose view is gone.
     */
    private View captionPanel;

    public static PhotoViewerFragment newInstance(String assetPath, String title, String caption,
                                                  boolean captionVisible, Preferences preferences) {
        final Bundle args = new Bundle();
        args.putString(ARG_ASSET_PATH, assetPath);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        args.putBoolean(ARG_CAPTION_VISIBLE, captionVisible);
        final PhotoViewerFragment fragment = new PhotoViewerFragment();
        fragment.setArguments(args);
        fragment.preferences = preferences;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Bundle args = getArguments();
        final View view = inflater.inflate(R.layout.photo_viewer_page, container, false);
        ((TextView) view.findViewById(R.id.photo_title)).setText(args.getString(ARG_TITLE));
        ((TextView) view.findViewById(R.id.photo_caption)).setText(args.getString(ARG_CAPTION));
        captionPanel = view.findViewById(R.id.caption_panel);
        // INVISIBLE rather than GONE keeps the panel's space in the layout when the caption is
        // hidden.
        captionPanel.setVisibility(args.getBoolean(ARG_CAPTION_VISIBLE) ? View.VISIBLE : View.INVISIBLE);

        final ImageView photo = view.findViewById(R.id.photo);
        registerForContextMenu(photo);
        // A page restored by the pager after recreation was not handed the preferences.
        if (preferences == null) {
            preferences = Preferences.getInstance(inflater.getContext());
        }
        final String assetPath = args.getString(ARG_ASSET_PATH);
        // The tag names the file this view waits for. ImageLoadCallback compares against it, so a
        // late load for another file is ignored.
        photo.setTag(assetPath);
        final BitmapDrawable drawable = preferences.loadBitmap(assetPath, new ImageLoadCallback(photo, assetPath));
        if (drawable != null) {
            // A held drawable needs no callback, so it is shown here and the tag is cleared, just
            // as ImageLoadCallback does after a load.
            photo.setImageDrawable(drawable);
            photo.setTag(null);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        captionPanel = null;
    }

    /**
     * Shows or hides the title and caption, fading them when animate is true.
     */
    public void setCaptionVisible(boolean visible, boolean animate) {
        // Written before the null check, so the flag is kept even while the page has no view, and
        // onCreateView applies it when the view is rebuilt.
        getArguments().putBoolean(ARG_CAPTION_VISIBLE, visible);
        if (captionPanel == null) {
            return;
        }
        captionPanel.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        if (animate) {
            // Fades alpha from 0 to 1 when showing and from 1 to 0 when hiding, over the
            // platform's short animation time. The visibility itself is already set above.
            final Animation fade = visible ? new AlphaAnimation(0f, 1f) : new AlphaAnimation(1f, 0f);
            fade.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
            captionPanel.startAnimation(fade);
        }
    }
}
