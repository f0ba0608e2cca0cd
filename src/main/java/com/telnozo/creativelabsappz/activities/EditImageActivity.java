/*
 * Runs a photo editing screen. The user picks a gallery image, which Glide loads into the first
 * photo view, then tints it with effects, changes its brightness through a color matrix, and adds
 * image stickers and text stickers on top. Saving takes a snapshot of the composed layout, trims
 * it, writes it as a JPEG and opens the next screen. Toolbar taps go through onClick, which shows
 * or hides the effect list, the sticker list and the brightness bar, and most of them require
 * imageSelected, which only loadSourceImage sets. The gallery, text, shayari and save actions show
 * an interstitial ad when one is loaded and continue in its onAdClosed callback, which also loads
 * a fresh ad; when no ad is ready they continue at once. Results leave through the static
 * finalBitmap and savedImagePath fields.
 */
package com.telnozo.creativelabsappz.activities;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.telnozo.creativelabsappz.R;
import com.telnozo.creativelabsappz.utility.HorizontalListView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import unnamed.BaseActivity;
import unnamed.EditStateListener;
import unnamed.EffectFilters;
import unnamed.FileUtils;
import unnamed.ImageSticker;
import unnamed.ImageTouchListener;
import unnamed.StickerAdapter;
import unnamed.StickerView;

/**
 * Serves as the click listener for every swatch and toolbar button wired in initViews and
 * initEffectButtons, and dispatches all of them by view id in onClick.
 */
public class EditImageActivity extends BaseActivity implements OnClickListener {
    /**
     * Preview swatches. initEffectButtons tints each one with the same EffectFilters call that
     * onClick later applies to both photo views when that swatch's id is tapped.
     */
    ImageView effect1;
    ImageView effect2;
    ImageView effect3;
    ImageView effect4;
    ImageView effect5;
    ImageView effect6;
    ImageView effect7;
    ImageView effect8;
    ImageView effect9;

    ImageView effect10;
    ImageView effect11;
    ImageView effect12;
    ImageView effect13;
    ImageView effect14;
    ImageView effect15;
    ImageView effect16;
    ImageView effect17;
    ImageView effect18;
    ImageView effect19;

    ImageView effect20;
    ImageView effect21;
    ImageView effect22;
    ImageView saveButton;
    ImageView effectOriginal;

    ImageView galleryButton;
    ImageView textButton;
    ImageView effectButton;
    ImageView brightnessButton;
    ImageView stickerButton;
    ImageView shayariButton;
    /**
     * Set by saveBitmapToStorage to the absolute path of the last JPEG it wrote. It is static, so
     * it outlives this activity instance and any class can read it.
     */
    public static String savedImagePath;

    /**
     * One instance shared by both photo views' ImageTouchListener, by onResume, by
     * CanvasTouchListener and by most toolbar actions. Each call turns off the edit handles on the
     * selected image sticker and the selected text sticker.
     */
    EditStateListener clearEditsListener = new ClearEditsListener();
    private String imagePath;
    /**
     * The decoded gallery image. loadSourceImage reads only its width and height, which it uses to
     * size photoView1.
     */
    private Bitmap sourceBitmap;
    private ImageView photoView1;
    private LinearLayout effectList;
    private ImageView photoView2;
    private SeekBar brightnessBar;
    /**
     * These three flags record whether the brightness bar, the sticker list and the effect list
     * were last toggled hidden. Only onClick changes them, and the other code paths that hide
     * these views leave the flags as they are.
     */
    private Boolean brightnessBarHidden = true;
    private Boolean stickerListHidden = true;
    private Boolean effectListHidden = true;
    ImageView frameView;
    Bundle extras;
    private int stickerResId;
    /**
     * The drawable that frameView draws over the photo. onCreate sets it before initViews reads
     * it.
     */
    private int frameResId;
    /**
     * Set when the gallery flow starts and cleared by loadSourceImage. loadSourceImage loads the
     * photo into photoView1 only while this is true.
     */
    boolean loadPending = false;
    boolean photoLoaded = false;
    boolean imageSaved = false;
    boolean textAdded = false;
    boolean pickPending=false;
    /**
     * Set to true when the gallery option is chosen and back to false on Cancel. The picker is
     * opened only while it is true.
     */
    boolean galleryRequested = false;
    /**
     * Gates the effect, sticker, brightness, text and save actions. loadSourceImage sets it to
     * true, and nothing in this class sets it back to false.
     */
    private Boolean imageSelected=false;

    private HorizontalListView stickerList;
    private RelativeLayout mainLayout;
    private StickerAdapter stickerAdapter;
    /**
     * The image sticker that currently shows its edit handles. It stays null until the first
     * sticker is added from the strip.
     */
    private ImageSticker selectedImageSticker;
    /**
     * The text sticker currently in edit mode. Text stickers are built from TextAddActivity
     * results in onActivityResult.
     */
    private StickerView selectedSticker;
    private FrameLayout stickerLayer;
    /**
     * A 4x5 color matrix stored row by row, starting as the identity. applyBrightness rewrites
     * indices 4, 9 and 14, which are the offsets of the red, green and blue rows, and leaves the
     * alpha row alone.
     */
    public float[] colorMatrix = {1.0f, 0, 0, 0, 0, 0, 1.0f, 0, 0, 0, 0, 0,
            1.0f, 0, 0, 0, 0, 0, 1.0f, 0};

    /**
     * The trimmed layout capture. It is assigned just before SaveFinalImageActivity starts, and
     * that screen gets the bitmap through this static field instead of an intent extra.
     */
    public static Bitmap finalBitmap;

    /**
     * Holds both image stickers and text stickers. New stickers are appended, onDelete removes
     * one, and onMoveToTop moves one to the end of the list.
     */
    private ArrayList<View> stickerViews;
    /**
     * Kept in the same order as the adapter's items, so a click position in the strip indexes
     * straight into this list.
     */
    ArrayList<Integer> stickerIds;
    /**
     * Each action that shows the ad installs its own AdListener first, so the last setAdListener
     * call before show decides what runs when the ad closes.
     */
    private InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editing_img);
        // The ad starts loading before the views are set up, so one may already be ready by the
        // first toolbar tap.
        loadInterstitialAd();
        extras = getIntent().getExtras();
        // This must be assigned before initViews runs, because initViews draws it into frameView.
        frameResId = R.mipmap.f1;
        initViews();

    }

    /**
     * Offers Gallery or Cancel. Gallery goes on to the picker, after the ad closes if an ad is
     * loaded, otherwise at once. Before Android M the picker opens without a runtime check. From M
     * on it opens only if READ_EXTERNAL_STORAGE is already granted; otherwise the permission is
     * requested with code 5.
     */
    private void showAddPhotoDialog() {
        final CharSequence[] options = {"Choose from Gallery", "Cancel"};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Add Photo!");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onClick(DialogInterface dialog, int item) {

                // The choice is matched by its label text, so these strings must stay equal to the
                // ones in options.
                if (options[item].equals("Choose from Gallery")) {
                    galleryRequested=true;
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                super.onAdClosed();
                                // An InterstitialAd shows only once, so a new instance is created
                                // and loaded for the next action.
                                loadInterstitialAd();
                                // Must be true before the picker result arrives, or
                                // loadSourceImage skips the Glide load.
                                loadPending=true;
                                if(galleryRequested) {
                                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                                        pickImageFromGallery();
                                    } else if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                                        pickImageFromGallery();

                                    } else if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                                        // Request code 5 is the read request's own;
                                        // onRequestPermissionsResult opens the gallery picker on
                                        // its grant.
                                        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 5);
                                    }
                                }

                            }
                        });
                        interstitialAd.show();
                    }else {
                        // The same steps as in onAdClosed, run at once because no ad is ready.
                        loadPending=true;
                        if(galleryRequested) {
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                                pickImageFromGallery();
                            } else if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                                pickImageFromGallery();

                            } else if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 5);
                            }
                        }
                    }



                } else if (options[item].equals("Cancel")) {
                    // Clears both flags so that nothing of the gallery flow stays pending after a
                    // cancel.
                    pickPending=false;
                    galleryRequested=false;
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back from the picker, the text editor or any other screen takes the edit handles
        // off every sticker.
        clearEditsListener.clearEdits();
    }

    /**
     * Binds the original swatch and the 22 effect swatches to this click listener, then tints each
     * swatch with its own filter. It also looks up stickerLayer, which has to be in place before
     * any sticker is added.
     */
    private void initEffectButtons() {
        stickerLayer = findViewById(R.id.fl_Sticker);
        effectOriginal = findViewById(R.id.ef_original);
        effectOriginal.setOnClickListener(this);
        effect1 = findViewById(R.id.ef1);
        effect1.setOnClickListener(this);
        effect2 = findViewById(R.id.ef2);
        effect2.setOnClickListener(this);
        effect3 = findViewById(R.id.ef3);
        effect3.setOnClickListener(this);
        effect4 = findViewById(R.id.ef4);
        effect4.setOnClickListener(this);
        effect5 = findViewById(R.id.ef5);
        effect5.setOnClickListener(this);
        effect6= findViewById(R.id.ef6);
        effect6.setOnClickListener(this);
        effect7= findViewById(R.id.ef7);
        effect7.setOnClickListener(this);
        effect8 = findViewById(R.id.ef8);
        effect8.setOnClickListener(this);
        effect9 = findViewById(R.id.ef9);
        effect9.setOnClickListener(this);
        effect10 = findViewById(R.id.ef10);
        effect10.setOnClickListener(this);

        effect11 = findViewById(R.id.ef11);
        effect11.setOnClickListener(this);
        effect12 = findViewById(R.id.ef12);
        effect12.setOnClickListener(this);
        effect13 = findViewById(R.id.ef13);
        effect13.setOnClickListener(this);
        effect14 = findViewById(R.id.ef14);
        effect14.setOnClickListener(this);
        effect15 = findViewById(R.id.ef15);
        effect15.setOnClickListener(this);
        effect16= findViewById(R.id.ef16);
        effect16.setOnClickListener(this);
        effect17= findViewById(R.id.ef17);
        effect17.setOnClickListener(this);
        effect18 = findViewById(R.id.ef18);
        effect18.setOnClickListener(this);
        effect19 = findViewById(R.id.ef19);
        effect19.setOnClickListener(this);
        effect20 = findViewById(R.id.ef20);
        effect20.setOnClickListener(this);

        effect21 = findViewById(R.id.ef21);
        effect21.setOnClickListener(this);
        effect22 = findViewById(R.id.ef22);
        effect22.setOnClickListener(this);

        // These are the same EffectFilters calls that onClick applies to the photos, so each
        // swatch looks like the effect it applies.
        EffectFilters.applyOriginal(effectOriginal);
        EffectFilters.applyEffect1(effect1);
        EffectFilters.applyEffect2(effect2);
        EffectFilters.applyEffect3(effect3);
        EffectFilters.applyEffect4(effect4);
        EffectFilters.applyEffect5(effect5);
        EffectFilters.applyEffect6(effect6);
        EffectFilters.applyEffect7(effect7);
        EffectFilters.applyEffect8(effect8);
        EffectFilters.applyEffect9(effect9);
        EffectFilters.applyEffect10(effect10);

        EffectFilters.applyEffect11(effect11);
        EffectFilters.applyEffect12(effect12);
        EffectFilters.applyEffect13(effect13);
        EffectFilters.applyEffect14(effect14);
        EffectFilters.applyEffect15(effect15);
        EffectFilters.applyEffect16(effect16);
        EffectFilters.applyEffect17(effect17);
        EffectFilters.applyEffect18(effect18);
        EffectFilters.applyEffect19(effect19);
        EffectFilters.applyEffect20(effect20);

        EffectFilters.applyEffect21(effect21);
        EffectFilters.applyEffect22(effect22);

    }
    /**
     * Each call replaces the ad object, dropping the previous one and its listener. Callers set a
     * listener after this and before show.
     */
    public void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(EditImageActivity.this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_id));
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Looks up and wires every view the activity uses. The handlers assume these fields are
     * non-null, so this runs once from onCreate, right after setContentView.
     */
    private void initViews() {

        // Must exist before any sticker callback or onActivityResult adds to it.
        stickerViews=new ArrayList<View>();
        effectList = findViewById(R.id.ll_effect_list);

        // The effect list starts INVISIBLE, which still takes layout space. Later hides use GONE,
        // which frees that space.
        effectList.setVisibility(View.INVISIBLE);

        galleryButton = findViewById(R.id.iv_gallery);
        galleryButton.setOnClickListener(this);
        effectButton = findViewById(R.id.iv_effect);
        effectButton.setOnClickListener(this);
        brightnessButton = findViewById(R.id.iv_brightness);
        brightnessButton.setOnClickListener(this);
        stickerButton = findViewById(R.id.iv_sticker);
        stickerButton.setOnClickListener(this);
        textButton = findViewById(R.id.iv_text);
        textButton.setOnClickListener(this);
        shayariButton = findViewById(R.id.iv_Sairi);
        shayariButton.setOnClickListener(this);

        initEffectButtons();

        mainLayout = findViewById(R.id.main_frm);
        // initStickers needs stickerLayer, which initEffectButtons has already set, to be ready
        // before the first click on a sticker.
        initStickers();
        photoView1 = findViewById(R.id.iv_img1);
        photoView2 = findViewById(R.id.iv_img2);
        // Both photo views get an ImageTouchListener built around the shared clearEditsListener.
        photoView1.setOnTouchListener(new ImageTouchListener(
                clearEditsListener));
        photoView2.setOnTouchListener(new ImageTouchListener(
                clearEditsListener));
        frameView = findViewById(R.id.iv_frm);
        frameView.setImageDrawable(getResources().getDrawable(frameResId));
        // Any touch on the frame hides all three tool panels and drops sticker selection.
        // Returning false leaves the touch unconsumed, so it can still reach other handlers.
        frameView.setOnTouchListener(new CanvasTouchListener());
        saveButton = findViewById(R.id.ivSave);
        saveButton.setOnClickListener(this);

        brightnessBar = findViewById(R.id.seek_brightness);

        // Starts GONE, which matches brightnessBarHidden being true at start.
        brightnessBar.setVisibility(View.GONE);

        brightnessBar
                .setOnSeekBarChangeListener(new BrightnessChangeListener());

    }

    private void initStickers() {
        // Has to run first, because the adapter below is built from stickerIds.
        loadStickerIds();
        stickerList = findViewById(R.id.grid_Sticker);
        stickerAdapter = new StickerAdapter(this, stickerIds);
        stickerList.setAdapter(stickerAdapter);
        stickerList.setOnItemClickListener(new StickerItemClickListener());
    }

    /**
     * On a tap in the strip, builds a new image sticker for the tapped drawable and links its
     * delete, select and move-to-top callbacks to stickerViews and stickerLayer. It then selects
     * the sticker and hides the strip.
     */
    class StickerItemClickListener implements OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            final ImageSticker sticker = new ImageSticker(EditImageActivity.this);
            // The position indexes stickerIds, which is in the same order the adapter was given.
            stickerResId = stickerIds.get(position);
            sticker.setImageResource(stickerResId);
            sticker.setOperationListener(new ImageSticker.OperationListener() {
                @Override
                public void onDelete() {
                    // Removes the sticker from both the list and the layer, so the two stay in
                    // step.
                    stickerViews.remove(sticker);
                    stickerLayer.removeView(sticker);
                }

                @Override
                public void onSelect(ImageSticker sticker) {
                    // Moves the edit handles from the current image sticker to the tapped one.
                    selectedImageSticker.setInEdit(false);
                    selectedImageSticker = sticker;
                    selectedImageSticker.setInEdit(true);
                }

                @Override
                public void onMoveToTop(ImageSticker sticker) {
                    // A sticker that is already last is already on top, so nothing moves.
                    // Otherwise, for [a, b, c] and b, remove(1) returns b and add appends it,
                    // giving [a, c, b].
                    int position = stickerViews.indexOf(sticker);
                    if (position==stickerViews.size()-1) {
                        return;
                    }
                    stickerViews.add(stickerViews.remove(position));
                }
            });
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);

            // addView below is passed its own full-size params, which replace these 200 by 200
            // ones, so the sticker fills stickerLayer.
            sticker.setLayoutParams(new FrameLayout.LayoutParams(200, 200, Gravity.CENTER));
            stickerLayer.addView(sticker, layoutParams);
            stickerViews.add(sticker);
            // Turns off the previously selected image sticker before this one enters edit mode.
            setSelectedImageSticker(sticker);
            stickerList.setVisibility(View.GONE);
        }

    }

    /**
     * Turns off the previous image sticker before this one takes edit mode, so only the new one
     * shows handles. The null check covers the first sticker.
     */
    private void setSelectedImageSticker(ImageSticker sticker) {
        if (selectedImageSticker != null) {
            selectedImageSticker.setInEdit(false);
        }
        selectedImageSticker = sticker;
        selectedImageSticker.setInEdit(true);
    }
    /**
     * Does the same as setSelectedImageSticker, but for text stickers, which use a separate
     * selection field.
     */
    private void setSelectedSticker(StickerView sticker) {
        if (selectedSticker != null) {
            selectedSticker.setInEdit(false);
        }
        selectedSticker = sticker;
        selectedSticker.setInEdit(true);
    }

    /**
     * Holds fifteen sticker drawables, s1 to s15. The order here is the order they appear in the
     * strip.
     */
    private void loadStickerIds() {
        stickerIds = new ArrayList<>();

        stickerIds.add(R.mipmap.s1);
        stickerIds.add(R.mipmap.s2);
        stickerIds.add(R.mipmap.s3);
        stickerIds.add(R.mipmap.s4);
        stickerIds.add(R.mipmap.s5);
        stickerIds.add(R.mipmap.s6);
        stickerIds.add(R.mipmap.s7);
        stickerIds.add(R.mipmap.s8);
        stickerIds.add(R.mipmap.s9);
        stickerIds.add(R.mipmap.s10);
        stickerIds.add(R.mipmap.s11);
        stickerIds.add(R.mipmap.s12);
        stickerIds.add(R.mipmap.s13);
        stickerIds.add(R.mipmap.s14);
        stickerIds.add(R.mipmap.s15);


    }


    /**
     * Dispatches by view id. Each effect case applies one filter to both photo views. The effect,
     * sticker and brightness cases toggle their panel and hide the others, but only once a photo
     * is selected; otherwise a toast asks for one.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ef_original:
                EffectFilters.applyOriginal(photoView1);
                EffectFilters.applyOriginal(photoView2);
                break;
            case R.id.ef1:
                EffectFilters.applyEffect1(photoView1);
                EffectFilters.applyEffect1(photoView2);
                break;
            case R.id.ef2:
                EffectFilters.applyEffect2(photoView1);
                EffectFilters.applyEffect2(photoView2);
                break;
            case R.id.ef3:
                EffectFilters.applyEffect3(photoView1);
                EffectFilters.applyEffect3(photoView2);
                break;
            case R.id.ef4:
                EffectFilters.applyEffect4(photoView1);
                EffectFilters.applyEffect4(photoView2);
                break;
            case R.id.ef5:
                EffectFilters.applyEffect5(photoView1);
                EffectFilters.applyEffect5(photoView2);
                break;
            case R.id.ef6:
                EffectFilters.applyEffect6(photoView1);
                EffectFilters.applyEffect6(photoView2);
                break;
            case R.id.ef7:
                EffectFilters.applyEffect7(photoView1);
                EffectFilters.applyEffect7(photoView2);
                break;
            case R.id.ef8:
                EffectFilters.applyEffect8(photoView1);
                EffectFilters.applyEffect8(photoView2);
                break;
            case R.id.ef9:
                EffectFilters.applyEffect9(photoView1);
                EffectFilters.applyEffect9(photoView2);
                break;
            case R.id.ef10:
                EffectFilters.applyEffect10(photoView1);
                EffectFilters.applyEffect10(photoView2);
                break;

            case R.id.ef11:
                EffectFilters.applyEffect11(photoView1);
                EffectFilters.applyEffect11(photoView2);
                break;
            case R.id.ef12:
                EffectFilters.applyEffect12(photoView1);
                EffectFilters.applyEffect12(photoView2);
                break;
            case R.id.ef13:
                EffectFilters.applyEffect13(photoView1);
                EffectFilters.applyEffect13(photoView2);
                break;
            case R.id.ef14:
                EffectFilters.applyEffect14(photoView1);
                EffectFilters.applyEffect14(photoView2);
                break;
            case R.id.ef15:
                EffectFilters.applyEffect15(photoView1);
                EffectFilters.applyEffect15(photoView2);
                break;
            case R.id.ef16:
                EffectFilters.applyEffect16(photoView1);
                EffectFilters.applyEffect16(photoView2);
                break;
            case R.id.ef17:
                EffectFilters.applyEffect17(photoView1);
                EffectFilters.applyEffect17(photoView2);
                break;
            case R.id.ef18:
                EffectFilters.applyEffect18(photoView1);
                EffectFilters.applyEffect18(photoView2);
                break;
            case R.id.ef19:
                EffectFilters.applyEffect19(photoView1);
                EffectFilters.applyEffect19(photoView2);
                break;
            case R.id.ef20:
                EffectFilters.applyEffect20(photoView1);
                EffectFilters.applyEffect20(photoView2);
                break;

            case R.id.ef21:
                EffectFilters.applyEffect21(photoView1);
                EffectFilters.applyEffect21(photoView2);
                break;
            case R.id.ef22:
                EffectFilters.applyEffect22(photoView1);
                EffectFilters.applyEffect22(photoView2);
                break;
            case R.id.iv_gallery:
                // Every tool action resets frameView to full opacity. It drops to 0.5 only after a
                // new photo loads.
                frameView.setAlpha(1f);
                showAddPhotoDialog();
                break;
            case R.id.iv_text:

                // With an ad loaded, the text editor opens only after the ad closes. Without one,
                // the same steps run at once. The result returns to onActivityResult with request
                // code 7.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            loadInterstitialAd();
                            frameView.setAlpha(1f);
                            if(imageSelected) {
                                // Sticker handles and all panels are cleared, and the sticker and
                                // effect flags set to hidden, before leaving for the text editor.
                                clearEditsListener.clearEdits();
                                stickerList.setVisibility(View.GONE);
                                brightnessBar.setVisibility(View.GONE);
                                effectList.setVisibility(View.GONE);
                                stickerListHidden = true;
                                effectListHidden = true;
                                Intent intent = new Intent(EditImageActivity.this, TextAddActivity.class);
                                startActivityForResult(intent, 7);
                            }else {
                                Toast.makeText(EditImageActivity.this, "Select Photo.......", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    interstitialAd.show();
                }else {
                    frameView.setAlpha(1f);
                    if(imageSelected) {
                        clearEditsListener.clearEdits();
                        stickerList.setVisibility(View.GONE);
                        brightnessBar.setVisibility(View.GONE);
                        effectList.setVisibility(View.GONE);
                        stickerListHidden = true;
                        effectListHidden = true;
                        Intent intent = new Intent(EditImageActivity.this, TextAddActivity.class);
                        startActivityForResult(intent, 7);
                    }else {
                        Toast.makeText(EditImageActivity.this, "Select Photo.......", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.iv_Sairi:

                // Opens ShayariActivity after the ad closes, or at once if no ad is loaded. This
                // action needs no selected photo and expects no result.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            loadInterstitialAd();
                            frameView.setAlpha(1f);
                            startActivity(new Intent(EditImageActivity.this,ShayariActivity.class));
                        }
                    });
                    interstitialAd.show();
                }else {
                    frameView.setAlpha(1f);
                    startActivity(new Intent(EditImageActivity.this,ShayariActivity.class));
                }

                break;
            case R.id.iv_effect:
                frameView.setAlpha(1f);
                if(imageSelected) {
                    clearEditsListener.clearEdits();
                    // The first tap shows the effect list and hides the sticker list. The next tap
                    // hides both and marks both flags hidden, so the following sticker or effect
                    // tap opens its panel.
                    if (effectListHidden) {
                        stickerList.setVisibility(View.GONE);
                        effectList.setVisibility(View.VISIBLE);
                        effectListHidden = false;
                    } else {
                        stickerList.setVisibility(View.GONE);
                        effectList.setVisibility(View.GONE);
                        stickerListHidden = true;
                        effectListHidden = true;
                    }
                    brightnessBar.setVisibility(View.GONE);
                }else {
                    Toast.makeText(EditImageActivity.this, "Select Photo.......", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.iv_sticker:
                frameView.setAlpha(1f);
                if(imageSelected) {
                    clearEditsListener.clearEdits();
                    // Mirrors the effect toggle: it shows the sticker strip in place of the effect
                    // list, or hides both.
                    if (stickerListHidden) {
                        stickerList.setVisibility(View.VISIBLE);
                        effectList.setVisibility(View.GONE);
                        stickerListHidden = false;
                    } else {
                        stickerList.setVisibility(View.GONE);
                        effectList.setVisibility(View.GONE);
                        stickerListHidden = true;
                        effectListHidden = true;
                    }
                    brightnessBar.setVisibility(View.GONE);
                }else {
                    Toast.makeText(EditImageActivity.this, "Select Photo.......", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.iv_brightness:
                frameView.setAlpha(1f);
                if(imageSelected) {
                    clearEditsListener.clearEdits();
                    // The bar is shown alone with the lists hidden, and the second tap hides it
                    // and resets all three flags.
                    if (brightnessBarHidden) {
                        brightnessBar.setVisibility(View.VISIBLE);
                        effectList.setVisibility(View.GONE);
                        stickerList.setVisibility(View.GONE);
                        brightnessBarHidden = false;
                    } else {
                        brightnessBar.setVisibility(View.GONE);
                        effectList.setVisibility(View.GONE);
                        stickerList.setVisibility(View.GONE);
                        brightnessBarHidden = true;
                        stickerListHidden = true;
                        effectListHidden = true;
                    }
                }else {
                    Toast.makeText(EditImageActivity.this, "Select Photo.......", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.ivSave:

                // Here the close callback only reloads the ad. The save steps below run right
                // after show, not after the ad closes.
                if (interstitialAd.isLoaded()) {
                   interstitialAd.setAdListener(new AdListener() {
                       @Override
                       public void onAdClosed() {
                           super.onAdClosed();
                           loadInterstitialAd();

                       }
                   });
                    interstitialAd.show();
                }
                frameView.setAlpha(1f);
                // Sticker handles and all three panels are cleared before saveAndOpenFinalImage
                // takes its capture.
                clearEditsListener.clearEdits();
                brightnessBar.setVisibility(View.GONE);
                stickerList.setVisibility(View.GONE);
                effectList.setVisibility(View.GONE);
                // Without a selected photo, nothing is captured or written.
                if (!imageSelected) {
                    Toast.makeText(EditImageActivity.this, "Image is not selected ", Toast.LENGTH_LONG).show();
                }else {
                    // Before Android M the save runs directly. From M on, WRITE_EXTERNAL_STORAGE
                    // must be granted first, or it is requested with code 6.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        saveAndOpenFinalImage();
                    } else if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        saveAndOpenFinalImage();

                    } else if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                        // Request code 6 is the write request's own; onRequestPermissionsResult
                        // saves on its grant.
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 6);

                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Captures the layout, writes it as a JPEG, and opens SaveFinalImageActivity, which reads the
     * static finalBitmap. When an ad is loaded, all three steps wait until it closes, and a new ad
     * is loaded before the capture.
     */
    private void saveAndOpenFinalImage() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    loadInterstitialAd();
                    finalBitmap=captureCanvas();
                    saveBitmapToStorage(finalBitmap);
                    startActivity(new Intent(EditImageActivity.this,SaveFinalImageActivity.class));

                }
            });
            interstitialAd.show();

        }else {
            finalBitmap=captureCanvas();
            saveBitmapToStorage(finalBitmap);
            startActivity(new Intent(EditImageActivity.this,SaveFinalImageActivity.class));

        }
    }

    // Captures the canvas and trims the transparent border around it
    private Bitmap captureCanvas() {
        // The drawing cache is enabled only around the read of the layout's drawn image, and it is
        // turned off again once the bitmap is made.
        mainLayout.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(mainLayout.getDrawingCache());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            bitmap.setConfig(Bitmap.Config.ARGB_8888);
        }
        mainLayout.setDrawingCacheEnabled(false);
        // left and top hold the smallest column and row that are not transparent. right and bottom
        // hold the count of columns and rows after the last ones that are not, width - 1 - i and
        // height - 1 - j, so the crop size is width - left - right.
        int top , bottom, left, right ;
        // All four bounds start at the full size, so the first non-transparent pixel lowers each
        // of them.
        bottom=top= bitmap.getHeight();
        left=right=bitmap.getWidth();
        // Reads every pixel with getPixel, column i by row j, so the cost grows with width times
        // height.
        for(int i = 0; i<bitmap.getWidth(); i++) {
            for(int j = 0; j<bitmap.getHeight(); j++) {

                // Compares the whole ARGB int with Color.TRANSPARENT, which is 0, so any pixel
                // that isn't exactly 0 counts as content.
                if(bitmap.getPixel(i,j) != Color.TRANSPARENT) {
                    if(i<left){
                        left=i;
                    }
                    if(bitmap.getWidth()-1-i<right){
                        right=bitmap.getWidth()-1-i;
                    }
                    if(j<top){
                        top=j;
                    }
                    if(bitmap.getHeight()-1-j<bottom){
                        bottom=bitmap.getHeight()-1-j;
                    }
                }
            }
        }
        Log.d("Trimed bitmap","left:"+left+" right:"+right+" top:"+top+" bottom:"+bottom);

        // For example, a 10x8 bitmap whose content lies in columns 2 to 6 and rows 1 to 5 gives
        // left 2, right 10-1-6 = 3, top 1 and bottom 8-1-5 = 2. That is a 5 by 5 crop starting at
        // (2, 1).
        return Bitmap.createBitmap(bitmap, left,  top, bitmap.getWidth()-left-right, bitmap.getHeight()-top-bottom);
    }


   /**
    * Writes bm as a quality-100 JPEG, named from the current time, into the FileUtils.FOLDER_NAME
    * folder under external storage. It records the path in savedImagePath, then asks the media
    * scanner to index the file.
    */
   private void saveBitmapToStorage(Bitmap bm)
   {
       Log.v("TAG", "saveImageInCache is called");
       File root= Environment.getExternalStorageDirectory();
       File folder = new File(root.getAbsolutePath()+"/"+ FileUtils.FOLDER_NAME);
       // Creates the folder and any missing parents. If it can't be made, opening the stream below
       // throws, and the catch handles it.
       folder.mkdirs();
       // The name has one-second precision, so two saves within the same second share one name,
       // and FileOutputStream overwrites the earlier file.
       String fileName = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".jpg";
       File file = new File(folder,fileName);
       file.renameTo(file);
       // This URI string is only logged. savedImagePath and pathArray carry the plain path.
       String fileUri = "file://" +       root.getAbsolutePath()+"/"+FileUtils.FOLDER_NAME+"/"+ fileName;
       savedImagePath=root.getAbsolutePath() +"/"+FileUtils.FOLDER_NAME+ "/"+fileName;
       Log.d("cache uri=", fileUri);
       String[] pathArray={savedImagePath};

       // try-with-resources closes the stream even when compress throws. Any exception is printed,
       // and the scan below still runs.
       try (OutputStream stream = new FileOutputStream(file)) {
           bm.compress(Bitmap.CompressFormat.JPEG, 100, stream);
           stream.flush();
       } catch (Exception exception) {
           exception.printStackTrace();
       }
       // The scan is requested once the JPEG is written.
       MediaScannerConnection.scanFile(this,
               pathArray,null,
               new MediaScanListener());

    }

    /**
     * Only logs the scanned path and its content URI, and no code here waits for it.
     */
    class MediaScanListener  implements    MediaScannerConnection.OnScanCompletedListener{
        @Override
        public void onScanCompleted(String path, Uri uri) {

            Log.i("ExternalStorage", "Scanned " + path + ":");
            Log.i("ExternalStorage", "-> uri=" + uri);
        }

    }

    /**
     * Opens the system picker over external images. The chosen URI comes back to onActivityResult
     * with request code 2.
     */
    private void pickImageFromGallery() {


        Intent intent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, 2);

    }

    /**
     * Only RESULT_OK results are handled, so a cancelled pick or text edit changes nothing. Code 2
     * loads the picked photo, and code 7 turns TextAddActivity.croppedBitmap into a new text
     * sticker.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 2:
                    Uri selectedImageUri = data.getData();
                    try {
                        // loadSourceImage reads the decoded bitmap's size.
                        sourceBitmap = MediaStore.Images.Media.getBitmap(
                                this.getContentResolver(), selectedImageUri);
                    } catch (IOException e) {
                        e.printStackTrace();
                        sourceBitmap = null;
                    }
                    // A photo that can't be decoded is not loaded; the one shown stays.
                    if (sourceBitmap == null) {
                        break;
                    }

                      // FileUtils.getPath resolves the content URI to a path string, and any
                      // "file:/" in it is removed before Glide loads it.
                      imagePath = FileUtils.getPath(this, selectedImageUri);
                        loadSourceImage(imagePath.replace("file:/",""));
                        // After a new photo, frameView drops to half opacity until the next tool
                        // tap sets it back to full.
                        frameView.setAlpha(0.5f);

                    break;
                case 7:

                    // The bitmap comes from a static field set by TextAddActivity, not from the
                    // result intent.
                    final StickerView sticker = new StickerView(this);
                    sticker.setBitmap(TextAddActivity.croppedBitmap);
                    FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT,Gravity.CENTER);
                    stickerLayer.addView(sticker, params);
                    stickerViews.add(sticker);
                    sticker.setInEdit(true);
                    // setSelectedSticker turns off the previously selected text sticker, then sets
                    // this one in edit mode again.
                    setSelectedSticker(sticker);
                    sticker.setOperationListener(new StickerView.OperationListener() {
                        @Override
                        public void onDelete() {
                            stickerViews.remove(sticker);
                            stickerLayer.removeView(sticker);

                        }

                        @Override
                        public void onSelect(StickerView sticker) {
                            selectedSticker.setInEdit(false);
                            selectedSticker = sticker;
                            selectedSticker.setInEdit(true);
                        }

                        @Override
                        public void onMoveToTop(StickerView sticker) {
                            // The same move-to-top rule as for image stickers: a sticker already
                            // last stays put, and any other is moved to the end.
                            int position = stickerViews.indexOf(sticker);
                            if (position==stickerViews.size()-1) {
                                return;
                            }
                            stickerViews.add(stickerViews.remove(position));
                        }
                    });
                    break;
            }
        }

    }


    /**
     * Loads the photo with Glide into photoView1 only while loadPending is set, then sizes
     * photoView1 to the decoded bitmap's pixel size. imageSelected becomes true either way.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    void loadSourceImage(String imagePath) {
        if (loadPending) {
            Glide.with(this).load(imagePath).centerCrop().into(photoView1);
           // Installs a new ImageTouchListener built on the same clearEditsListener after each
           // load.
           photoView1.setOnTouchListener(new ImageTouchListener(
                 clearEditsListener));

            photoLoaded = true;
            loadPending = false;
            // The layout params are changed in place. For example, a 3000x4000 decoded photo makes
            // photoView1 3000 by 4000 pixels, and centerCrop fills that box.
            photoView1.getLayoutParams().width =sourceBitmap.getWidth();
            photoView1.getLayoutParams().height =sourceBitmap.getHeight();
        }
            imageSelected=true;

    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Both runtime requests come back here, and the request code decides which action resumes.
        switch (requestCode) {
            case 5:
                // Code 5 is the read request: its grant opens the gallery picker. A denial stands
                // until the next Gallery tap asks again.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    pickImageFromGallery();

                }
                break;
            case 6:
                // Code 6 is the write request from Save: its grant goes on with the save.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    saveAndOpenFinalImage();

        }


    }

    /**
     * Sets the red, green and blue offsets to brightness - 255 and leaves each scale at 1. The
     * seek bar passes progress + 100, so progress 155 gives offset 0 and leaves colors unchanged,
     * while progress 0 gives -155 and darkens. The filter clamps each channel to 0 to 255.
     */
    private void applyBrightness(final ImageView imgView, int brightness) {
        colorMatrix[4] = brightness - 255;
        colorMatrix[9] = brightness - 255;
        colorMatrix[14] = brightness - 255;
        // The shared colorMatrix array is changed in place, so each call replaces the previous
        // brightness instead of adding to it.
        imgView.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
    }

    /**
     * Runs for every touch event on frameView, whether down, move or up.
     */
    class CanvasTouchListener implements OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            clearEditsListener.clearEdits();
            brightnessBar.setVisibility(View.GONE);
            stickerList.setVisibility(View.GONE);
            effectList.setVisibility(View.GONE);
            return false;
        }
    }

    /**
     * On every progress change, from the user or from code, it applies brightness to photoView1
     * only.
     */
    class BrightnessChangeListener implements OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
            applyBrightness(photoView1, progress + 100);
            // Shows the bar again on each change, so a progress change while the bar is hidden
            // makes it reappear.
            brightnessBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }

    }

    /**
     * Turns off edit mode on the selected image sticker and the selected text sticker. Either may
     * still be null before its first sticker exists. The selection fields are kept, so a later
     * select can turn them back on.
     */
    class ClearEditsListener implements EditStateListener {

        @Override
        public void clearEdits() {
            if (selectedImageSticker != null) {
                selectedImageSticker.setInEdit(false);
            }
            if (selectedSticker != null) {
                selectedSticker.setInEdit(false);
            }

        }

    }
}
