/*
 * Base screen for dashboard activities. On creation it hides the up button on root screens,
 * otherwise finds this screen's position in getActivityClasses. It then loads a content banner if
 * the subclass allows ads. The options menu adds an always-visible share action that starts a
 * share intent. Other items go to OptionsMenuHandler before the superclass.
 */
package com.mivorio.dev623844.app687125;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;

public abstract class DashboardActivity extends MivorioRecyclerActivity {

    private ImageView backgroundImage;

	int activityIndex = -1;
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (isRootScreen()) {
			ActionBar actionBar = this.getSupportActionBar();
			if (actionBar != null)
				actionBar.setDisplayHomeAsUpEnabled(false);
		}
		else {
			// Resolved once per instance by matching the full class name to the package name plus
			// each entry of getActivityClasses. Stays -1 when nothing matches, and root screens
			// never set it.
			if (activityIndex == -1) {
                String[] screenList = getActivityClasses();
				String className = this.getClass().getName();
				String packagePrefix = this.getPackageName() + '.';
				int newIndex = -1;
				for (int i = 0, len = screenList.length; i < len; ++i) {
					if (className.equals(packagePrefix + screenList[i])) {
						newIndex = i;
						break;
					}
				}
				activityIndex = newIndex;
			}
		}

        if (shouldShowAds()) {
            AdManager.loadBanner(this, findViewById(R.id.contentAdLayout), AdSettings.AdBannerSize.CONTENT);
        }
        // Runs on every creation, whether or not a banner was loaded.
        AdManager.onActivityCreated();
	}

    protected abstract boolean isRootScreen();
    protected abstract boolean shouldShowAds();

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        final MenuInflater inflater = getMenuInflater();
        if (inflater != null) {
            inflater.inflate(R.menu.dashboard_options_menu, menu);
        }

        // Added in code after the menu resource is inflated, and shown in the action bar when
        // possible.
        final MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
        if (shareItem != null) {

            shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

            shareItem.setIcon(R.drawable.ic_share_black_24dp);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the drawables and the reference so the image is not held past destruction.
        if (backgroundImage != null) {
            backgroundImage.setImageDrawable(null);
            backgroundImage.setBackgroundDrawable(null);
            backgroundImage = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int itemId = item.getItemId();
        if (itemId == R.id.share) {
            this.startActivity(ShareIntents.createShareIntent(this));
            return true;
        }

        // Share is checked first; only items the shared handler does not take reach the
        // superclass.
        if (OptionsMenuHandler.handleItemSelected(this, item)) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
}
