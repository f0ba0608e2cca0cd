/*
 * Shows and hides the description_layout child of an item view, and every method does nothing when
 * that child is missing. Hiding and resetting both set it INVISIBLE, which keeps its layout space,
 * and selection has no effect.
 */
package unnamed;

import android.animation.ObjectAnimator;
import android.view.View;

import com.telnozo.creativelabsappz.R;

public class DefaultDescriptionStateListener implements DescriptionStateListener {
    @Override
    public void hideDescription(View itemView) {
        if (itemView.findViewById(R.id.description_layout) != null) {
            itemView.findViewById(R.id.description_layout).setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void resetDescription(View itemView) {
        if (itemView.findViewById(R.id.description_layout) != null) {
            itemView.findViewById(R.id.description_layout).setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onSelected(View itemView) {
    }

    @Override
    public void showDescription(View itemView) {
        final View descriptionLayout = itemView.findViewById(R.id.description_layout);
        if (descriptionLayout != null) {
            final float y = ViewUtils.getY(descriptionLayout);
            itemView.findViewById(R.id.description_layout).setVisibility(View.VISIBLE);
            // Animates the y property from one layout height below the position read beforehand
            // back up to it over 500 ms, so the layout slides up into place.
            ObjectAnimator.ofFloat(descriptionLayout, "y", new float[]{descriptionLayout.getHeight() + y, y})
                    .setDuration(500L)
                    .start();
        }
    }
}
