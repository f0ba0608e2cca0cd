/*
 * Shows the edit result on a screen built in code. It reads two static fields of EditImageActivity
 * once, in onCreate, so both must be set before this activity starts; later changes to them do not
 * refresh the screen.
 */
package com.telnozo.creativelabsappz.activities;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Shows the saved image, EditImageActivity.finalBitmap, above the path it was written to.
 */
public class SaveFinalImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        ImageView imageView = new ImageView(this);
        imageView.setImageBitmap(EditImageActivity.finalBitmap);
        // Height 0 with weight 1 gives the image whatever height the path text leaves, so a tall
        // bitmap cannot push the text off screen.
        layout.addView(imageView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        TextView pathView = new TextView(this);
        pathView.setText(EditImageActivity.savedImagePath);
        layout.addView(pathView);
        setContentView(layout);
    }
}
