/*
 * Robolectric tests of the launcher and the shared pieces. The dashboard lists its one screen and
 * opens it on a tap. Share sends the app name, and Up closes a screen that is not the root.
 * InterstitialHelperBase runs a pending action at the moment each ActionTiming value names.
 * ColumnGridLayoutManager adjusts its span count to the recycler's width, and AspectRatioImageView
 * sizes itself from its image's 2:1 ratio under each fit mode. TimedInterstitial and
 * CountingAction let the interstitial test set timing and readiness per case and count how often
 * the action runs.
 */
package com.mivorio.dev623844.app687125;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    @Test
    public void launcherListsTheGalleryAndATapOpensIt() throws Exception {
        final Activity dashboard = StartApp.startLauncher();
        assertTrue(dashboard instanceof DashboardActivity);

        final RecyclerView recycler = dashboard.findViewById(R.id.recycler);
        // Expects a single entry whose label comes from the manifest.
        assertEquals(1, recycler.getChildCount());
        final View entry = recycler.getChildAt(0);
        assertEquals("Gallery", ((TextView) entry.findViewById(R.id.label)).getText().toString());
        // The banner stand-in sits in the ad strip.
        assertEquals(1, ((ViewGroup) dashboard.findViewById(R.id.contentAdLayout)).getChildCount());

        // The tap passes through ActivityLauncher and the interstitial helper. The assertion
        // expects the start to be recorded by the time performClick returns.
        entry.performClick();
        assertEquals(Gallery211179.class.getName(),
                shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void shareSendsTheAppNameAndUpClosesOtherScreens() {
        final MainActivity dashboard = Robolectric.setupActivity(MainActivity.class);
        // True means the activity handled the item. The started chooser carries the inner send
        // intent as EXTRA_INTENT, and "Photo Gallery" is the app_name text.
        assertTrue(shadowOf(dashboard).clickMenuItem(R.id.share));
        final Intent chooser = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        final Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Photo Gallery", send.getStringExtra(Intent.EXTRA_TEXT));

        final Gallery211179 gallery = Robolectric.setupActivity(Gallery211179.class);
        assertFalse(gallery.isFinishing());
        // Up is android.R.id.home, which OptionsMenuHandler handles by finishing the activity.
        assertTrue(gallery.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        assertTrue(gallery.isFinishing());
    }

    /** An interstitial whose timing and readiness each case sets. */
    private static final class TimedInterstitial extends InterstitialHelperBase {
        /**
         * Holds an ActionTiming value that each case sets before calling show.
         */
        int state;
        boolean ready;

        @Override protected int getState() { return state; }
        @Override protected boolean canShow() { return ready; }
        @Override protected boolean isLoading() { return false; }
        @Override protected boolean isReady() { return ready; }
        /**
         * Reports a successful show without showing anything, so only show, onActionDone and
         * onActionFailed decide when the action runs.
         */
        @Override protected boolean showInActivity(Activity activity) { return true; }
        @Override protected void load() { }
    }

    private static final class CountingAction implements Runnable {
        int runs;

        @Override
        public void run() {
            runs++;
        }
    }

    @Test
    public void interstitialRunsTheActionAsItsTimingSays() {
        final TimedInterstitial ad = new TimedInterstitial();
        CountingAction action = new CountingAction();

        // Before the show, and when no ad is ready, the action runs at once, and only once.
        ad.state = ActionTiming.RUN_BEFORE_SHOW;
        // False means no ad is to be shown; the count of 1 shows the action ran exactly once,
        // right away.
        assertFalse(ad.show(action));
        assertEquals(1, action.runs);
        ad.state = ActionTiming.RUN_ON_DONE;
        action = new CountingAction();
        // Even with RUN_ON_DONE, no ready ad means false and an immediate run.
        assertFalse(ad.show(action));
        assertEquals(1, action.runs);

        ad.ready = true;
        ad.state = ActionTiming.RUN_AFTER_SHOW;
        action = new CountingAction();
        // With an ad ready, true tells AdManager to call showInActivity, and RUN_AFTER_SHOW has
        // already run the action.
        assertTrue(ad.show(action));
        assertEquals(1, action.runs);

        // On done: a failure leaves the action pending, the end of the ad runs it.
        action = new CountingAction();
        // Only the return value is checked here: a ready ad keeps show returning true.
        assertTrue(ad.show(action));
        ad.state = ActionTiming.RUN_ON_DONE;
        action = new CountingAction();
        ad.show(action);
        ad.onActionFailed();
        assertEquals(0, action.runs);
        // The first onActionDone runs the pending action. The second finds none pending, so the
        // count stays at 1.
        ad.onActionDone();
        ad.onActionDone();
        assertEquals(1, action.runs);

        ad.state = ActionTiming.RUN_ON_DONE_OR_FAIL;
        action = new CountingAction();
        // Nothing runs at show time; under RUN_ON_DONE_OR_FAIL a failure alone is enough to run
        // the action.
        ad.show(action);
        assertEquals(0, action.runs);
        ad.onActionFailed();
        assertEquals(1, action.runs);
    }

    @Test
    @Config(qualifiers = "w1200dp-h800dp-large-land-mdpi")
    public void columnGridOnALargeScreenTakesTheCountNearestTheScreensColumnWidth() {
        final RecyclerView recycler = new RecyclerView(RuntimeEnvironment.getApplication());
        // 3 is the starting span count. At mdpi the 1200 dp screen is 1200 px wide, which sets the
        // column width used below.
        final ColumnGridLayoutManager manager = new ColumnGridLayoutManager(recycler.getContext(), 3);
        recycler.setLayoutManager(manager);

        // Columns of 1200 / 3 = 400 px: 1600 px hold 4 of them, 1000 px are nearest with 3.
        recycler.layout(0, 0, 1600, 800);
        // Called directly, since the span count is expected to be recomputed here from the
        // recycler's width that layout has just set.
        manager.onAttachedToWindow(recycler);
        assertEquals(4, manager.getSpanCount());
        // Reset to 3 so the second case does not start from the 4 chosen before.
        manager.setSpanCount(3);
        recycler.layout(0, 0, 1000, 800);
        manager.onAttachedToWindow(recycler);
        assertEquals(3, manager.getSpanCount());
    }

    /**
     * Gives the view the given fitMode and a 200 x 100 px bitmap (a 2:1 ratio), then measures it
     * with exact width and height specs.
     */
    private static AspectRatioImageView measured(String fitMode, int width, int height) {
        final AspectRatioImageView view = new AspectRatioImageView(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet().addAttribute(R.attr.fitMode, fitMode).build());
        view.setImageDrawable(new BitmapDrawable(view.getResources(),
                Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)));
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        return view;
    }

    @Test
    public void aspectRatioImageViewScalesItsImageToTheFitMode() {
        // The width is fixed, so the height follows the ratio: 300 / 2 = 150, even though the spec
        // gave only 50.
        AspectRatioImageView view = measured("width", 300, 50);
        assertEquals(300, view.getMeasuredWidth());
        assertEquals(150, view.getMeasuredHeight());
        // The height is fixed, so the width is 300 x 2 = 600, beyond the 50 px spec.
        view = measured("height", 50, 300);
        assertEquals(600, view.getMeasuredWidth());
        assertEquals(300, view.getMeasuredHeight());
        // With both modes, a 400 x 400 space fits the 2:1 image as 400 x 200, the largest size
        // inside both limits.
        view = measured("width|height", 400, 400);
        assertEquals(400, view.getMeasuredWidth());
        assertEquals(200, view.getMeasuredHeight());

        // A target ancestor caps the space: half of its 600 px width.
        final FrameLayout target = new FrameLayout(RuntimeEnvironment.getApplication());
        // Given R.id.recycler so that the view's targetViewId attribute can find it among its
        // ancestors.
        target.setId(R.id.recycler);
        target.setLayoutParams(new ViewGroup.LayoutParams(600, 600));
        view = new AspectRatioImageView(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet()
                .addAttribute(R.attr.fitMode, "width|height")
                .addAttribute(R.attr.targetViewId, "@id/recycler")
                .addAttribute(R.attr.widthRatio, "0.5")
                .build());
        view.setImageDrawable(new BitmapDrawable(view.getResources(),
                Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)));
        // Added before measuring so that the target ancestor exists when the view looks it up.
        target.addView(view);
        view.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        // 600 x 0.5 = 300 px wide, and 300 / 2 = 150 px high.
        assertEquals(300, view.getMeasuredWidth());
        assertEquals(150, view.getMeasuredHeight());
    }
}
