/*
 * Supplies a pager with pages from a list of Card objects, using each page's own View as the key
 * object the pager tracks. Adding or removing a card notifies the pager. The adapter registers
 * itself as each added card's listener and removes a dismissible card once that card reports
 * itself hidden.
 */
package unnamed;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class PageListAdapter extends PagerAdapter implements Card.CardListener {

    private ArrayList<Card> pages;
    private Context context;

    public PageListAdapter(Context context) {
        this.context = context;
        pages = new ArrayList<>();
    }


    /**
     * The listener is set before the card is stored; adding the same card twice makes it appear
     * twice.
     */
    public <T extends Card> void addPage(T page) {
        page.setCardListener(this);
        pages.add(page);
        notifyDataSetChanged();
    }

    public Card getPage(int position) {
        if (position < 0 || position >= pages.size())
            return null;

        return pages.get(position);
    }
    @Override
    public int getItemPosition(Object object) {
        // no page keeps a fixed position, so all pages are rebuilt on change
        return POSITION_NONE;
    }

    public <T extends Card> void removePage(T page) {
        if (pages.contains(page)) {
            pages.remove(page);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page's View itself as the key, so an identity comparison is
        // enough.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        final Card page = pages.get(position);
        final View view = page.getView();

        container.addView(view);

        return view;
    }

    @Override
    public void onPrimaryItemChanged(Card card) {

    }

    @Override
    public void onPageVisibilityChanged(boolean visibility, Card page) {
        // Only a dismissible card that becomes invisible is removed; the loop matches with equals,
        // just as the contains and remove calls in removePage do.
        if (page.isDismissible() && !visibility) {
            for (Card card : pages) {
                if (card.equals(page)) {
                    removePage(page);
                    return;
                }
            }
        }
    }

}
