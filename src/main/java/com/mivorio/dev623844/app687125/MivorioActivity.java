package com.mivorio.dev623844.app687125;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of the app's screens: applies the theme and the activity option, and lets subclasses give
 * their content view, title and list of screens through the hooks below.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    /**
     * Applies a named option to an activity and tells whether it changed anything. The screens
     * pass "none", which leaves the activity as it is.
     */
    public static class ActivityHelper {
        public boolean apply(Activity activity, String option) {
            return false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme has to be set before the window is created in super.onCreate.
        setTheme(getThemeStyle());
        super.onCreate(savedInstanceState);
        applyActivityOption();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        refreshAds();
    }

    protected boolean isMainActivity() {
        return false;
    }

    /**
     * Class names, relative to the package, of the screens the dashboard lists.
     */
    public String[] getActivityClasses() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    protected String getActivityType() {
        return "";
    }

    protected String getActivityTitle() {
        return getString(R.string.app_name);
    }

    protected int getThemeStyle() {
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    protected boolean isDetailActivity() {
        return false;
    }

    protected boolean applyActivityOption() {
        return false;
    }

    protected void setupContentView() {
    }

    /**
     * Called when the screen comes back to the front; screens with ads load them again.
     */
    public void refreshAds() {
    }

    /**
     * Sets the content view and the title, and shows Up on every screen but the main one.
     */
    protected void setupViews() {
        setupContentView();
        setTitle(getActivityTitle());
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null && !isMainActivity()) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return OptionsMenuHandler.handleItemSelected(this, item) || super.onOptionsItemSelected(item);
    }
}
