/*
 * Covers four library classes under Robolectric, with the application as context. It checks
 * AdsDatabaseHelper's store and readAll, CacheEntry.isExpired, PageListAdapter with cards whose
 * visibility changes, and DefaultDescriptionStateListener's slide and hide on a view laid out by
 * hand. Each test builds its objects directly, so no activity is needed.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.telnozo.creativelabsappz.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Collections;

/**
 * The ads data store, cache expiry, the card pager and the description
 * panel.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryPartsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * A Card with a fixed view and a fixed dismissible flag, so the pager's handling of both kinds
     * can be checked.
     */
    private static final class TestCard extends Card {
        private final View view;
        private final boolean dismissible;

        TestCard(Context context, boolean dismissible) {
            this.view = new View(context);
            this.dismissible = dismissible;
        }

        @Override
        public View getView() {
            return view;
        }

        @Override
        public boolean isDismissible() {
            return dismissible;
        }
    }

    @Test
    public void adsDataKeepsOnlyTheLastValueStored() {
        AdsDatabaseHelper helper = new AdsDatabaseHelper(context);
        helper.store("{\"ad\":1}");
        helper.store("{\"ad\":2}");
        // Two stores leave a single row holding the second value, so each store replaces what was
        // there before.
        assertEquals(Collections.singletonList("{\"ad\":2}"), helper.readAll());
    }

    @Test
    public void cacheEntryExpiresOnlyAfterItsExpiration() {
        CacheEntry entry = new CacheEntry(1000L, null, null, null, null, null, new LookupKey("k", 0), 1, 1);
        // The expiration is 1000; only a time strictly after it counts as expired, so 1000 itself
        // is still valid.
        assertFalse(entry.isExpired(999L));
        assertFalse(entry.isExpired(1000L));
        assertTrue(entry.isExpired(1001L));
    }

    @Test
    public void pagerHoldsCardsAndDropsADismissibleOneWhenHidden() {
        PageListAdapter adapter = new PageListAdapter(context);
        TestCard kept = new TestCard(context, false);
        TestCard dismissible = new TestCard(context, true);
        adapter.addPage(kept);
        adapter.addPage(dismissible);
        assertSame(dismissible, adapter.getPage(1));
        // Indexes out of range, above or below, return null instead of throwing.
        assertNull(adapter.getPage(2));
        assertNull(adapter.getPage(-1));

        FrameLayout container = new FrameLayout(context);
        // instantiateItem adds the card's own view to the container and returns an object the
        // adapter matches to that view.
        Object item = adapter.instantiateItem(container, 0);
        assertTrue(adapter.isViewFromObject(kept.getView(), item));
        assertSame(container, kept.getView().getParent());
        adapter.destroyItem(container, 0, item);
        // destroyItem takes the card's view out of the container again.
        assertEquals(0, container.getChildCount());

        kept.setVisible(false);
        dismissible.setVisible(true);
        // A card that is not dismissible still counts while hidden, so there are 2 pages.
        assertEquals(2, adapter.getCount());
        dismissible.setVisible(false);
        // Hiding the dismissible card drops it, leaving one page, and the kept card is page 0.
        assertEquals(1, adapter.getCount());
        assertSame(kept, adapter.getPage(0));
    }

    @Test
    public void descriptionSlidesUpWhenShownAndHidesOnHideAndReset() {
        FrameLayout item = new FrameLayout(context);
        View description = new View(context);
        description.setId(R.id.description_layout);
        description.setVisibility(View.INVISIBLE);
        item.addView(description);
        // Laying out by hand replaces measuring: the item is 200 high, and the description starts
        // at 100 and is 40 high.
        item.layout(0, 0, 100, 200);
        description.layout(0, 100, 100, 140);
        DefaultDescriptionStateListener listener = new DefaultDescriptionStateListener();

        listener.showDescription(item);
        assertEquals(View.VISIBLE, description.getVisibility());
        // The slide starts 40 below the description's place, at 140 = top 100 + height 40, and
        // rises to 100.
        assertEquals(140f, description.getY(), 0.01f);
        // 600 ms of looper time is enough for the slide to finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(100f, description.getY(), 0.01f);

        listener.hideDescription(item);
        assertEquals(View.INVISIBLE, description.getVisibility());
        description.setVisibility(View.VISIBLE);
        listener.resetDescription(item);
        // Reset hides the description just as hide does.
        assertEquals(View.INVISIBLE, description.getVisibility());

        View plain = new View(context);
        listener.showDescription(plain);
        listener.hideDescription(plain);
        // A view with no description child is left as it was by both show and hide.
        assertEquals(View.VISIBLE, plain.getVisibility());
    }
}
