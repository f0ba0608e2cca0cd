/*
 * Callbacks through which an item view's description area is hidden, reset, shown or told of
 * selection.
 */
package unnamed;

import android.view.View;

public interface DescriptionStateListener {
    void hideDescription(View itemView);

    void resetDescription(View itemView);

    void onSelected(View itemView);

    void showDescription(View itemView);
}
