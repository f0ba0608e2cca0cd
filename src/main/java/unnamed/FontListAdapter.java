/*
 * Backs a list of fonts: each row is one asset font file name, getItem returns that name and the
 * id is the position.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * Shows a sample of each font file in the assets, drawn in that font.
 */
public class FontListAdapter extends BaseAdapter {
    private final Context context;
    private final String[] fontFiles;

    public FontListAdapter(Context context, String[] fontFiles) {
        this.context = context;
        this.fontFiles = fontFiles;
    }

    @Override
    public int getCount() {
        return fontFiles.length;
    }

    @Override
    public Object getItem(int position) {
        return fontFiles[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused only when it is a TextView. Every property is then set again,
        // so nothing from the row's previous font carries over.
        TextView view = (convertView instanceof TextView) ? (TextView) convertView : new TextView(context);
        view.setText("Abc");
        view.setTextSize(20);
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        // The typeface is loaded from the asset path on every getView call, and a name that is not
        // in the assets makes createFromAsset throw.
        view.setTypeface(Typeface.createFromAsset(context.getAssets(), fontFiles[position]));
        return view;
    }
}
