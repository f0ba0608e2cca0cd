/*
 * Defines an abstract page whose subclasses supply its view and say whether it may be dismissed.
 * It holds one listener at a time, and setVisible forwards visibility changes to it, doing nothing
 * while no listener is set.
 */
package unnamed;

import android.view.View;

/**
 * A page of a PageListAdapter. It tells its listener when it is shown or hidden.
 */
public abstract class Card {
    public interface CardListener {
        void onPrimaryItemChanged(Card card);

        void onPageVisibilityChanged(boolean visibility, Card page);
    }

    private CardListener cardListener;

    public abstract View getView();

    public abstract boolean isDismissible();

    public void setCardListener(CardListener cardListener) {
        this.cardListener = cardListener;
    }

    public void setVisible(boolean visible) {
        if (cardListener != null) {
            cardListener.onPageVisibilityChanged(visible, this);
        }
    }
}
