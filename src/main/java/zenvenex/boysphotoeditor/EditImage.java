/*
 * Edits a photo taken from SplashActivity.editImageBitmap. The user can tint it with one of
 * seventeen filters, overlay crown and text stickers inside a frame, change a crown's opacity, and
 * save the frame as a JPEG. Crown and text stickers come back from SelectCrown and TextActivity as
 * activity results with codes 2 and 100, and their images are read from those classes' static
 * fields. Saving hides the sticker handles and panels, draws the frame into a bitmap, trims its
 * transparent border, writes the file and opens ShareActivity, then shows an interstitial ad if
 * one is loaded. The ad reloads after each close.
 */
package zenvenex.boysphotoeditor;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import zenvenex.boysphotoeditor.TextSticker.TextActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

import unnamed.ActivityPermissions;
import unnamed.AppConstants;
import unnamed.BaseActivity;
import unnamed.EffectFilters;
import unnamed.PermissionUtil;
import unnamed.Sticker;
import unnamed.StickerView;

public class EditImage extends BaseActivity implements View.OnClickListener {

    private ImageView photoView, crownButton, opacityButton, effectButton, textButton, backButton, saveButton;
    /**
     * Filter buttons, each showing its own filter as a preview and applying that filter to
     * photoView when clicked.
     */
    private ImageView effectNoneView, effect1View, effect2View, effect3View, effect4View, effect5View, effect6View, effect7View, effect8View,
            effect9View, effect10View, effect11View, effect12View, effect13View, effect14View, effect15View,
            effect16View;
    private FrameLayout photoFrame;
    private HorizontalScrollView effectScroll;
    private SeekBar opacitySeekBar;

    /**
     * Id of the most recently added sticker, a random non-negative int assigned in the two add
     * methods.
     */
    private int stickerId;
    private Integer crownResId;

    private InterstitialAd interstitialAd;

    /**
     * Absolute path of the last JPEG name chosen and the last captured bitmap, published through
     * static fields.
     */
    public static String savedImagePath;
    public static Bitmap savedBitmap;

    /**
     * Ids of every sticker added to photoFrame, crown and text alike; used to find stickers when
     * hiding their handles and to gate the opacity bar.
     */
    ArrayList<Integer> stickerIds = new ArrayList<>();

    /**
     * Holds only crown stickers, which the opacity bar searches; it is static and recreated in
     * onCreate.
     */
    public static ArrayList<StickerView> stickerViews;

    private StickerView currentSticker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_edit_image);

        initViews();

        // Shows the bitmap left in SplashActivity's static field; this screen has no other image
        // source.
        photoView.setImageBitmap(SplashActivity.editImageBitmap);

        // Reset on each creation so stickers from an earlier editor instance are not searched by
        // the opacity bar.
        stickerViews = new ArrayList<>();

        // The ad is created and its first request sent here, so it may be ready by the first save.
        interstitialAd = createAd();
        loadAdRequest();
    }

    private void initViews() {
        photoView = findViewById(R.id.boy_Photo);

        crownButton = findViewById(R.id.idCrown);
        crownButton.setOnClickListener(this);

        opacityButton = findViewById(R.id.idOpacity);
        opacityButton.setOnClickListener(this);

        effectButton = findViewById(R.id.idEffect);
        effectButton.setOnClickListener(this);

        textButton = findViewById(R.id.idText);
        textButton.setOnClickListener(this);

        backButton = findViewById(R.id.ed_Back);
        backButton.setOnClickListener(this);

        saveButton = findViewById(R.id.idSave);
        saveButton.setOnClickListener(this);

        photoFrame=findViewById(R.id.boy_Frm);
        photoFrame.setOnClickListener(this);

        effectScroll = findViewById(R.id.hlsvEffect);

        opacitySeekBar = findViewById(R.id.seekbarOpacity);
        opacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Changes only the sticker whose id equals AppConstants.selectedStickerId, which
                // addCrownSticker sets to the newest crown. Progress maps to alpha by dividing by
                // 255, so 255 is fully opaque and 128 gives about 0.50.
                for(int i=0; i<stickerViews.size(); i++){
                    if(stickerViews.get(i).getId()==AppConstants.selectedStickerId){
                        stickerViews.get(i).setAlpha(progress/255.0f);
                    }
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        effectNoneView = findViewById(R.id.ef_none);
        effectNoneView.setOnClickListener(this);
        effect1View = findViewById(R.id.ef_1);
        effect1View.setOnClickListener(this);
        effect2View = findViewById(R.id.ef_2);
        effect2View.setOnClickListener(this);
        effect3View = findViewById(R.id.ef_3);
        effect3View.setOnClickListener(this);
        effect4View = findViewById(R.id.ef_4);
        effect4View.setOnClickListener(this);
        effect5View = findViewById(R.id.ef_5);
        effect5View.setOnClickListener(this);
        effect6View = findViewById(R.id.ef_6);
        effect6View.setOnClickListener(this);
        effect7View = findViewById(R.id.ef_7);
        effect7View.setOnClickListener(this);
        effect8View = findViewById(R.id.ef_8);
        effect8View.setOnClickListener(this);
        effect9View = findViewById(R.id.ef_9);
        effect9View.setOnClickListener(this);
        effect10View = findViewById(R.id.ef_10);
        effect10View.setOnClickListener(this);
        effect11View = findViewById(R.id.ef_11);
        effect11View.setOnClickListener(this);
        effect12View = findViewById(R.id.ef_12);
        effect12View.setOnClickListener(this);
        effect13View = findViewById(R.id.ef_13);
        effect13View.setOnClickListener(this);

        effect14View = findViewById(R.id.ef_14);
        effect14View.setOnClickListener(this);
        effect15View = findViewById(R.id.ef_15);
        effect15View.setOnClickListener(this);

        effect16View = findViewById(R.id.ef_16);
        effect16View.setOnClickListener(this);


        // Each preview button gets the same filter it later applies to photoView, so it shows what
        // that choice will look like.
        EffectFilters.applyEffect0(effectNoneView);
        EffectFilters.applyEffect1(effect1View);
        EffectFilters.applyEffect2(effect2View);
        EffectFilters.applyEffect3(effect3View);
        EffectFilters.applyEffect4(effect4View);
        EffectFilters.applyEffect5(effect5View);
        EffectFilters.applyEffect6(effect6View);
        EffectFilters.applyEffect7(effect7View);
        EffectFilters.applyEffect8(effect8View);
        EffectFilters.applyEffect9(effect9View);
        EffectFilters.applyEffect10(effect10View);
        EffectFilters.applyEffect11(effect11View);
        EffectFilters.applyEffect12(effect12View);
        EffectFilters.applyEffect13(effect13View);

        EffectFilters.applyEffect14(effect14View);
        EffectFilters.applyEffect15(effect15View);
        EffectFilters.applyEffect16(effect16View);

    }

    @Override
    public void onClick(View v) {
            // The effect strip and the opacity bar are mutually exclusive: opening one hides the
            // other.
            switch (v.getId()) {

                case R.id.ed_Back:
                    finish();
                    break;

                case R.id.idSave:
                    // Sticker handles are hidden before the frame is drawn, so only the stickers
                    // themselves are captured; the panels are closed as well.
                    hideStickerControls();
                    effectScroll.setVisibility(View.GONE);
                    opacitySeekBar.setVisibility(View.GONE);

                    savedBitmap = captureView(photoFrame);
                    // ShareActivity starts only after a successful write, and the ad, if loaded,
                    // is then shown.
                    if (saveBitmap(savedBitmap)) {
                        startActivity(new Intent(this, ShareActivity.class));
                        showAd();
                    } else {
                        Toast.makeText(EditImage.this, "Image not saved", Toast.LENGTH_SHORT).show();
                    }
                    break;

                // A tap on the frame itself hides the handles of every sticker.
                case R.id.boy_Frm:
                    hideStickerControls();
                    break;

                case R.id.ef_none:
                    EffectFilters.applyEffect0(photoView);
                    break;
                case R.id.ef_1:
                    EffectFilters.applyEffect1(photoView);
                    break;
                case R.id.ef_2:
                    EffectFilters.applyEffect2(photoView);
                    break;
                case R.id.ef_3:
                    EffectFilters.applyEffect3(photoView);
                    break;
                case R.id.ef_4:
                    EffectFilters.applyEffect4(photoView);
                    break;
                case R.id.ef_5:
                    EffectFilters.applyEffect5(photoView);
                    break;
                case R.id.ef_6:
                    EffectFilters.applyEffect6(photoView);
                    break;
                case R.id.ef_7:
                    EffectFilters.applyEffect7(photoView);
                    break;
                case R.id.ef_8:
                    EffectFilters.applyEffect8(photoView);
                    break;
                case R.id.ef_9:
                    EffectFilters.applyEffect9(photoView);
                    break;
                case R.id.ef_10:
                    EffectFilters.applyEffect10(photoView);
                    break;
                case R.id.ef_11:
                    EffectFilters.applyEffect11(photoView);
                    break;
                case R.id.ef_12:
                    EffectFilters.applyEffect12(photoView);
                    break;
                case R.id.ef_13:
                    EffectFilters.applyEffect13(photoView);
                    break;

                case R.id.ef_14:
                    EffectFilters.applyEffect14(photoView);
                    break;

                case R.id.ef_15:
                    EffectFilters.applyEffect15(photoView);
                    break;

                case R.id.ef_16:
                    EffectFilters.applyEffect16(photoView);
                    break;
                // Handles and panels are closed before picking; the chosen crown arrives in
                // onActivityResult under code 2.
                case R.id.idCrown:
                    hideStickerControls();
                    effectScroll.setVisibility(View.GONE);
                    opacitySeekBar.setVisibility(View.GONE);
                    startActivityForResult(new Intent(EditImage.this, SelectCrown.class), 2);
                    break;
                case R.id.idText:
                    hideStickerControls();
                    effectScroll.setVisibility(View.GONE);
                    opacitySeekBar.setVisibility(View.GONE);
                    startActivityForResult(new Intent(EditImage.this, TextActivity.class), 100);
                    break;

                // Needs the static sticker count to be non-zero and this screen's stickerIds to be
                // non-empty; otherwise a toast asks for a sticker. Every branch breaks, so this
                // case never falls through into idEffect.
                case R.id.idOpacity:
                    if (AppConstants.stickerCount!=0) {
                        if (stickerIds.size()==0) {
                            Toast.makeText(EditImage.this, "Add Sticker First", Toast.LENGTH_SHORT).show();
                            break;
                        } else {
                            if (opacitySeekBar.getVisibility()==View.GONE) {
                                opacitySeekBar.setVisibility(View.VISIBLE);
                                effectScroll.setVisibility(View.GONE);
                            } else {
                                opacitySeekBar.setVisibility(View.GONE);
                            }
                            break;
                        }
                    } else{
                        Toast.makeText(EditImage.this, "Add Sticker First", Toast.LENGTH_SHORT).show();
                        break;
                    }

                case R.id.idEffect:
                    if (effectScroll.getVisibility()==View.GONE) {
                        effectScroll.setVisibility(View.VISIBLE);
                        opacitySeekBar.setVisibility(View.GONE);
                    } else {
                        effectScroll.setVisibility(View.GONE);
                    }
                    break;

            }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled pickers add nothing; codes 2 and 100 match the two startActivityForResult
        // calls.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 2: {
                    addCrownSticker();
                    break;
                }

                case 100: {
                    addTextSticker();
                    break;
                }
            }
        }
    }

    /**
     * Looks each id up inside photoFrame and skips any id that finds no view or finds a view that
     * is not a StickerView.
     */
    private void hideStickerControls() {
        for (int i = 0; i < stickerIds.size(); i++) {
            View view = photoFrame.findViewById(stickerIds.get(i));
            if (view instanceof StickerView) {
                ((StickerView) view).setControlItemsHidden(true);
            }
        }
    }

    /**
     * Shared by every sticker: a touch on any one of them hides the handles of all stickers.
     */
    private Sticker.Listener stickerListener = new Sticker.Listener() {
        @Override
        public void onStickerTouched() {
            hideStickerControls();
        }
    };

    /**
     * Adds the crown chosen in SelectCrown as a new sticker, makes it the opacity bar's target and
     * counts it. It reads SelectCrown.selectedCrownResId, so it runs only after SelectCrown
     * returns OK.
     */
    private void addCrownSticker() {

        currentSticker = new StickerView(this, stickerListener);

        crownResId = SelectCrown.selectedCrownResId;

        currentSticker.setImageResource(crownResId);

        stickerId = new Random().nextInt();
        // Random ids can be negative, and subtracting twice the value flips the sign: -7 - (-14) =
        // 7. Integer.MIN_VALUE times two wraps to 0 in int arithmetic, so that value is left
        // unchanged.
        if (stickerId < 0) {
            stickerId -= stickerId * 2;
        }

        currentSticker.setId(stickerId);

        stickerIds.add(stickerId);

        currentSticker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((StickerView) v).setControlItemsHidden(false);
            }
        });

        photoFrame.addView(currentSticker);

        stickerViews.add(currentSticker);

        AppConstants.selectedStickerId = stickerId;

        AppConstants.stickerCount++;

    }

    /**
     * Works like addCrownSticker but uses the bitmap TextActivity left in its static field. It
     * does not add to stickerViews, change selectedStickerId or raise stickerCount, so the opacity
     * bar's search does not match it.
     */
    private void addTextSticker() {

        currentSticker = new StickerView(this, stickerListener);

        Bitmap textBitmap = TextActivity.textBitmap;

        currentSticker.setImageBitmap(textBitmap);

        stickerId = new Random().nextInt();
        if (stickerId < 0) {
            stickerId -= stickerId * 2;
        }

        currentSticker.setId(stickerId);

        stickerIds.add(stickerId);

        currentSticker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ((StickerView) v).setControlItemsHidden(false);
            }
        });

        photoFrame.addView(currentSticker);

    }

    private Bitmap captureView(View view) {
        // The view must be laid out, since its current width and height set the bitmap size;
        // view.draw renders it and its children into the bitmap.
        Bitmap screenshot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(screenshot);
        view.draw(c);

        return cropBitmap(screenshot);
    }

    // crop bitmap so that transparent portion should have no effect
    Bitmap cropBitmap(Bitmap original) {
        // Scans every pixel for alpha above zero, then returns the sub-bitmap of their bounding
        // box, or null when every pixel is fully transparent. Example: visible pixels spanning x
        // 10 to 19 and y 5 to 8 give a 10 by 4 result.
        Bitmap result = original;
        int thresholdAlpha = 0;
        // Start values lie outside the image, so the first visible pixel sets all four bounds; if
        // no pixel is visible, right stays -1, below left.
        int left = original.getWidth(), right = -1, top = original.getHeight(), bottom = -1;
        for (int y = 0; y < original.getHeight(); y++) {
            for (int x = 0; x < original.getWidth(); x++) {
                // Alpha is the top byte of the ARGB int; the mask removes the sign bits the shift
                // carries down.
                int alpha = (original.getPixel(x, y) >> 24) & 0xFF;
                if (alpha > thresholdAlpha) {
                    if (x < left) {
                        left = x;
                    }
                    if (x > right) {
                        right = x;
                    }
                    if (y < top) {
                        top = y;
                    }
                    if (y > bottom) {
                        bottom = y;
                    }
                }
            }
        }
        if (right >= left && bottom >= top) {
            result = Bitmap.createBitmap(original, left, top, right - left + 1, bottom - top + 1);
        } else {
            // A null result reaches saveBitmap, where compress on it throws and the catch returns
            // false.
            return null;
        }
        return result;
    }

    /** Returns whether the JPEG was written. */
    private boolean saveBitmap(Bitmap bmp) {
        // Asks for write permission when it is denied, and saves nothing until it is granted.
        if(PermissionUtil.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)== PackageManager.PERMISSION_DENIED){
            // Permission request code 20. This call returns false meanwhile, so the caller shows
            // "Image not saved" while the prompt is up.
            ActivityPermissions.requestPermissions(EditImage.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 20);
            return false;
        }

        Log.v("TAG", "saveImageInCache is called");
        File sdcardDirectory = Environment.getExternalStorageDirectory();
        // An existing folder is left as is; if the folder cannot be made, opening the stream below
        // throws and the method returns false.
        File _directory=new File(sdcardDirectory.getAbsolutePath()+"/"+AppConstants.appFolderName);
        _directory.mkdirs();
        // The name follows yyyyMMdd_HHmmss, so two saves within one second use the same file name
        // and the second overwrites the first.
        String date = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String _tempFilename = date + ".jpeg";
        File _file = new File(_directory, _tempFilename);
        String _uriForTempFile = "file://" + sdcardDirectory.getAbsolutePath() + "/"+AppConstants.appFolderName+"/" + _tempFilename;

        // Set before writing, so it holds the new path even when the write then fails.
        savedImagePath=sdcardDirectory.getAbsolutePath()+"/"+AppConstants.appFolderName+"/"+_tempFilename;
        Log.e("_url",savedImagePath);
        Log.d("cache uri=", _uriForTempFile);
        // try-with-resources closes the stream on every path, including the early false return.
        try (OutputStream _mFileOutPutStream = new FileOutputStream(_file)) {
            // Quality 100 is the highest JPEG setting; a false return from compress counts as not
            // saved.
            if (!bmp.compress(Bitmap.CompressFormat.JPEG, 100, _mFileOutPutStream)) {
                return false;
            }
            _mFileOutPutStream.flush();
            // The media scan broadcast makes the new file appear in gallery apps.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(_file)));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void onBackPressed() {
        // super already finishes the activity, so the extra finish() call changes nothing further.
        super.onBackPressed();
        finish();
    }

    private InterstitialAd createAd() {
        InterstitialAd ad = new InterstitialAd(this);
        // The ad unit id comes from string resources.
        ad.setAdUnitId(getString(R.string.interstitial_full_screen));

        ad.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() { }

            @Override
            public void onAdOpened() { }

            @Override
            public void onAdClosed() {
                // Reloading on close means a later save can show a fresh ad.
                loadAdRequest();
            }
        });

        return ad;
    }

    private void loadAdRequest() {
        AdRequest request = new AdRequest.Builder().build();
        interstitialAd.loadAd(request);
    }

    private void showAd() {
        // Shows nothing while the ad is still loading or after it failed to load; the save flow
        // does not wait for it.
        if (interstitialAd!=null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }
}
