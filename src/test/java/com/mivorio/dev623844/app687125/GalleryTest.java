/*
 * Robolectric tests of the gallery index and the photo viewer. awaitImage polls the view and idles
 * the main looper until Glide's asynchronous load has put a drawable in place. viewerAt starts
 * Gallery211179_Content at a given index_position, and currentPage reads the view of the page
 * fragment at the pager's current item. The cases check three things: all four thumbnails load in
 * ARGB_8888 and a tap passes on the position; ImageLoadCallback fills a view only while its tag
 * still names that file; and the captions toggle reaches the live pages and survives recreation.
 */
package com.mivorio.dev623844.app687125;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    /** Lets Glide's loads finish: they decode on a background thread and end on the main one. */
    static void awaitImage(ImageView view) throws InterruptedException {
        // At most 200 polls of 25 ms, about five seconds. After that it returns even with no
        // drawable, and the caller's checks see the empty view.
        for (int i = 0; i < 200 && view.getDrawable() == null; i++) {
            Thread.sleep(25);
            // Idling runs the main-thread work queued so far, which includes posted load results.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static ActivityController<Gallery211179_Content> viewerAt(int position) {
        final Intent intent = new Intent(RuntimeEnvironment.getApplication(), Gallery211179_Content.class)
                .putExtra("index_position", position);
        return Robolectric.buildActivity(Gallery211179_Content.class, intent).setup();
    }

    static View currentPage(Gallery211179_Content viewer) {
        // Looks up the adapter's fragmentRefs at the current item and dereferences the result to
        // reach that fragment's view.
        return viewer.pagerAdapter.fragmentRefs.get(viewer.pager.getCurrentItem()).get().getView();
    }

    @Test
    public void indexShowsEveryThumbnailAndATapOpensTheViewerThere() throws Exception {
        final Gallery211179 index = Robolectric.setupActivity(Gallery211179.class);
        final RecyclerView recycler = index.findViewById(R.id.recycler);
        // Expects all four thumbnails to be laid out at once on Robolectric's default screen.
        assertEquals(4, recycler.getChildCount());
        for (int i = 0; i < 4; i++) {
            final ImageView thumbnail = recycler.getChildAt(i).findViewById(R.id.thumbnail);
            awaitImage(thumbnail);
            // GlideConfiguration asks for full colour; Glide's default would give RGB_565.
            assertEquals(Bitmap.Config.ARGB_8888, ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getConfig());
        }

        // The third cell, so the viewer should open at position 2.
        recycler.getChildAt(2).performClick();
        final Intent started = shadowOf(index).getNextStartedActivity();
        assertEquals(Gallery211179_Content.class.getName(), started.getComponent().getClassName());
        assertEquals(2, started.getIntExtra("index_position", -1));
    }

    @Test
    public void aLoadIsShownOnlyWhileItsViewStillWaitsForThatFile() {
        final BitmapDrawable drawable = new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(),
                Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        final ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        // The view waits for b.jpg. A load for a.jpg is dropped, while one for b.jpg is shown and
        // clears the tag.
        view.setTag("b.jpg");
        new ImageLoadCallback(view, "a.jpg").onBitmapLoaded(drawable);
        assertNull(view.getDrawable());
        new ImageLoadCallback(view, "b.jpg").onBitmapLoaded(drawable);
        assertSame(drawable, view.getDrawable());
        assertNull(view.getTag());
    }

    @Test
    public void viewerShowsThePhotoAndItsCaptionsToggleSurvivesRecreation() throws Exception {
        // Position 1 is the photo titled Green.
        final ActivityController<Gallery211179_Content> controller = viewerAt(1);
        Gallery211179_Content viewer = controller.get();
        assertEquals(1, viewer.pager.getCurrentItem());
        View page = currentPage(viewer);
        assertEquals("Green", ((TextView) page.findViewById(R.id.photo_title)).getText().toString());
        assertEquals("A plain green photo.", ((TextView) page.findViewById(R.id.photo_caption)).getText().toString());
        awaitImage(page.findViewById(R.id.photo));
        assertEquals(View.VISIBLE, page.findViewById(R.id.caption_panel).getVisibility());

        // The captions item hides the panel on the current page.
        shadowOf(viewer).clickMenuItem(R.id.captions);
        assertEquals(View.INVISIBLE, page.findViewById(R.id.caption_panel).getVisibility());
        // A live page beside the current one follows too.
        assertEquals(View.INVISIBLE, viewer.pagerAdapter.fragmentRefs.get(2).get().getView()
                .findViewById(R.id.caption_panel).getVisibility());

        // recreate rebuilds the activity. The idle lets the new pager restore its pages before
        // they are read, and the hidden state is expected to come back through each page's
        // arguments.
        viewer = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, viewer.pager.getCurrentItem());
        assertEquals(View.INVISIBLE, currentPage(viewer).findViewById(R.id.caption_panel).getVisibility());
        // A second toggle shows the panel again from the restored hidden state.
        shadowOf(viewer).clickMenuItem(R.id.captions);
        assertEquals(View.VISIBLE, currentPage(viewer).findViewById(R.id.caption_panel).getVisibility());
    }
}
