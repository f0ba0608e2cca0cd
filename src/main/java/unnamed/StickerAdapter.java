/*
 * Backs a list with drawable resource ids: getItem returns the boxed id, and getItemId returns the
 * position. The list is kept by reference, so later changes to it show up on the next adapter
 * refresh.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Shows each sticker resource as an image; the item is the resource id.
 */
public class StickerAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<Integer> stickerIds;

    public StickerAdapter(Context context, ArrayList<Integer> stickerIds) {
        this.context = context;
        this.stickerIds = stickerIds;
    }

    @Override
    public int getCount() {
        return stickerIds.size();
    }

    @Override
    public Object getItem(int position) {
        return stickerIds.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled ImageView is reused and simply given the new resource. Padding is in pixels,
        // 8 on every side.
        ImageView view = (convertView instanceof ImageView) ? (ImageView) convertView : new ImageView(context);
        view.setPadding(8, 8, 8, 8);
        view.setImageResource(stickerIds.get(position));
        return view;
    }
}
