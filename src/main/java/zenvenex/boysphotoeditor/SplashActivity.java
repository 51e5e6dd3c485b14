/*
 * Serves as the app's start screen. The user picks a photo by camera or gallery, the cropper edits
 * it, and the cropped image is decoded into the shared static bitmap before the editor screen
 * opens. Camera, gallery and crop results all return through onActivityResult, keyed by request
 * codes 2000 and 1 and the cropper's own code, so each launch and its handler must use the same
 * number. The camera URI lives in a field and is saved across recreation, because a capture result
 * carries no image data of its own. Two interstitial ads load alongside: the AdMob one on create
 * and again after each close, and the Facebook one on every resume.
 */
package zenvenex.boysphotoeditor;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.theartofdev.edmodo.cropper.CropImage;

import java.io.IOException;

import unnamed.ActivityPermissions;
import unnamed.BaseActivity;
import unnamed.PermissionUtil;

public class SplashActivity extends BaseActivity implements View.OnClickListener {

    // Hooks
    private ImageView cameraImageView, galleryImageView;
    private TextView cameraTextView, galleryTextView;

    // Work Variables
    private Uri cameraImageUri, cropResultUri;
    /**
     * Static so the editor screen can read the cropped image without passing it through an Intent;
     * each successful crop replaces it.
     */
    public static Bitmap editImageBitmap;

    // Admob
    private InterstitialAd interstitialAd;

    // Facebook
    private com.facebook.ads.InterstitialAd facebookInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // The system may recreate this screen while the camera app is open.
        if (savedInstanceState != null) {
            // Restores the pending capture target under the key written in onSaveInstanceState, so
            // a result that arrives after recreation can still crop or delete that media entry.
            cameraImageUri = savedInstanceState.getParcelable("cameraImageUri");
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // If any one of the three permissions is missing, all three are requested; the screen
            // carries on without waiting for the answer.
            if (PermissionUtil.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED ||
                    PermissionUtil.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                    PermissionUtil.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                ActivityPermissions.requestPermissions(SplashActivity.this, new String[]{Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 10);
            }
        }

        initViews();

        // init Admob
        interstitialAd = createInterstitialAd();
        // loadInterstitialAd reads the interstitialAd field, so the ad must be created on the line
        // above first.
        loadInterstitialAd();
    }

    private void initViews() {

        cameraImageView = findViewById(R.id.ivCamera);
        cameraImageView.setOnClickListener(this);

        galleryImageView = findViewById(R.id.ivGallery);
        galleryImageView.setOnClickListener(this);

        cameraTextView = findViewById(R.id.txtCamera);
        cameraTextView.setOnClickListener(this);

        galleryTextView = findViewById(R.id.txtGallery);
        galleryTextView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each option's image and caption lead to the same action, so either one works as a tap
        // target.
        switch (v.getId()) {
            case R.id.ivCamera:
                openCamera();
                break;
            case R.id.txtCamera:
                openCamera();
                break;
            case R.id.ivGallery:
                openGallery();
                break;
            case R.id.txtGallery:
                openGallery();
                break;

            default:
                break;
        }
    }

    public void openCamera() {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, "ImageFromCamera");
        values.put(MediaStore.Images.Media.DESCRIPTION, "Image capture by camera");

        // Inserting an empty entry first gives the camera app a content URI to write into; that
        // URI is later cropped, or deleted if the capture is cancelled.
        cameraImageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
        cameraIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        // Code 2000 routes the result to the capture branch in onActivityResult.
        startActivityForResult(cameraIntent, 2000);
    }

    private void openGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        // Code 1 marks a gallery pick; the chooser lets the user select which app supplies the
        // image.
        startActivityForResult(Intent.createChooser(intent, "Select an Image"), 1);

        // Shows the AdMob ad only if it has already loaded; otherwise nothing is shown and no new
        // load starts here.
        showInterstitialAd();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick or crop does nothing. A cancelled capture removes its empty media entry.
        if (resultCode != RESULT_OK && requestCode == 2000 && cameraImageUri != null) {
            getContentResolver().delete(cameraImageUri, null, null);
        }
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // The picked image's URI comes from the returned Intent and goes straight to
                    // the cropper.
                    Uri imageUri = data.getData();
                    CropImage.activity(imageUri).start(SplashActivity.this);
                    break;

                case 2000:
                    // The capture is read from the field rather than from data, because
                    // EXTRA_OUTPUT made the camera write to that URI.
                    CropImage.activity(cameraImageUri).start(SplashActivity.this);
                    break;

                // result of the crop screen
                case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:
                    // The cropper returns the URI of the cropped file, and decoding it loads the
                    // whole image into memory for the editor.
                    cropResultUri = CropImage.getActivityResult(data).getUri();
                    try {
                        editImageBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), cropResultUri);

                        // The editor opens only after decoding succeeds; on an IOException the
                        // stack trace is printed and the user stays on this screen.
                        startActivity(new Intent(SplashActivity.this, EditImage.class));

                        // facebook ad
                        showFacebookAd();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;

                default:
                    break;
            }
        }
    }


    // Admob interstitial
    private InterstitialAd createInterstitialAd() {
        InterstitialAd interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdOpened() {

            }

            // load the next ad
            @Override
            public void onAdClosed() {
                loadInterstitialAd();
            }

        });
        return interstitialAd;
    }

    private void loadInterstitialAd() {
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    private void showInterstitialAd() {
        // The null and isLoaded checks turn this into a no-op when the ad is not ready, so a tap
        // never waits on an ad.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    // facebook interstitial
    private void loadFacebookAd() {
        // Each call replaces the previous ad object with a new one, so every resume starts a fresh
        // load, and every listener event is ignored.
        facebookInterstitialAd = new com.facebook.ads.InterstitialAd(SplashActivity.this, getResources().getString(R.string.fb_interstitial));
        facebookInterstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        facebookInterstitialAd.loadAd();
    }

    private void showFacebookAd() {
        // Shows the ad only if the object created at the last resume has finished loading;
        // otherwise nothing happens.
        if (facebookInterstitialAd != null && facebookInterstitialAd.isAdLoaded()) {
            facebookInterstitialAd.show();
        }
    }

    // Back opens the exit screen, which asks before the app closes.
    @Override
    public void onBackPressed() {
        // super is not called, so this screen is not finished and stays in the back stack beneath
        // the exit screen.
        startActivity(new Intent(SplashActivity.this, BackActivity.class));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The same key is read back in onCreate, so the capture target survives recreation while
        // the camera app is open.
        outState.putParcelable("cameraImageUri", cameraImageUri);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Because onResume also follows onCreate, the Facebook ad is requested on first start and
        // on every return to this screen, including after the cropper or editor closes.
        loadFacebookAd();
    }
}
