/*
 * Collects a picture from one of three sources and ends with a result. The gallery and camera
 * paths both end in onActivityResult, which loads the image, turns it upright by its EXIF angle,
 * scales it and writes it over the profile file of the mode. The default path deletes the profile
 * files instead of writing one. switchMode, set in onCreate, decides between the my and plus file
 * names on every path. The camera's temporary capture.jpg lives in the same folder and is deleted
 * after every handled result.
 */
package com.sk.vas.np.ui.menu;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.sk.vas.np.R;
import com.sk.vas.np.base.BaseActivity;
import com.sk.vas.np.prefs.NumberType;
import com.sk.vas.np.util.BitmapUtils;
import com.sk.vas.np.util.DeviceUtil;
import com.sk.vas.np.util.LogUtil;

import java.io.File;
import java.util.List;

/**
 * Profile photo screen. A gallery photo, a camera shot or the default image becomes the profile
 * of the mode: filesDir/images/profile/{my|plus}_profile.jpg (the file ActivityMenu shows). The
 * result carries the int extra "select": 1 gallery, 2 camera, 0 default.
 */
public class ActivityMenuProfile extends BaseActivity {
    /**
     * The request codes double as the select value of the result, which is why gallery is 1 and
     * camera 2.
     */
    private final int requestCodeGallery = 1;
    private final int requestCodeCamera = 2;
    /**
     * Put into the result when the default image is chosen.
     */
    private final int selectDefault = 0;

    @BindView(R.id.tv_title)
    TextView tv_title;

    /**
     * Overwritten in onCreate by the intent extra; getProfileName reads it for every file name.
     */
    private NumberType switchMode = NumberType.MYNUMBER;

    public static Intent createIntent(Context context, NumberType mode) {
        Intent intent = new Intent(context, ActivityMenuProfile.class);
        // Unlike the contract screens, this one asks for the environment check; its title is set
        // in onPostCheckEnvironment.
        intent.putExtra("com.sk.vas.np.extra.INTEGER_APPEAR_ANIM", 3);
        intent.putExtra("com.sk.vas.np.extra.BOOLEAN_ENVIRONMENT_CHECK", true);
        intent.putExtra("com.sk.vas.np.extra.SWITCHMODE_MODE", mode);
        return intent;
    }

    @Override
    protected List<String> getRequiredPermissions() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Anything other than MYNUMBER, a missing extra included, is the plus number, as in
        // ActivityMenu.
        switchMode = (NumberType) getIntent().getSerializableExtra("com.sk.vas.np.extra.SWITCHMODE_MODE");
        if (switchMode == NumberType.MYNUMBER) {
            setTheme(R.style.ActivityMenuTheme_MyNumber);
        } else {
            setTheme(R.style.ActivityMenuTheme_PlusNumber);
        }
        setContentView(R.layout.activity_menu_profile);
    }

    @Override
    protected void onPostCheckEnvironment() {
        LogUtil.info(TAG, "#### onPostCheckEnvironment() ####");
        tv_title.setText(R.string.title_menu_profile);
    }

    @OnClick(R.id.btn_close)
    void onClickClose() {
        closeActivity();
    }

    @Override
    public void onBackPressed() {
        closeActivity();
    }

    private void closeActivity() {
        finish();
        // Slides the screen out to the right instead of using the default exit animation.
        overridePendingTransition(0, R.anim.slide_out_right);
    }

    @OnClick(R.id.v_gallery)
    void onClickGallery() {
        LogUtil.info(TAG, "#### onClickGallery() ####");
        // ACTION_PICK on the external images returns the content URI of the picked row in data.
        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), requestCodeGallery);
    }

    @OnClick(R.id.v_camera)
    void onClickCamera() {
        LogUtil.info(TAG, "#### onClickCamera() ####");
        // The camera app writes into a temporary file of this app through the FileProvider.
        Uri output = FileProvider.getUriForFile(getApplicationContext(), "com.sk.vas.np.fileprovider", getProfileFile("capture.jpg"));
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        // The grant flags let the camera app write the shot to the provider URI.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(intent, requestCodeCamera);
    }

    @OnClick(R.id.v_default)
    void onClickDefault() {
        LogUtil.info(TAG, "#### onClickDefault() ####");
        // Without the files ActivityMenu falls back to its default image and background.
        getProfileFile(getProfileName("_profile.jpg")).delete();
        getProfileFile(getProfileName("_profile_circle.jpg")).delete();
        getProfileFile(getProfileName("_profile_bg.jpg")).delete();
        finishWithSelect(selectDefault);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks, failed shots and unrelated request codes return early, before the try,
        // so capture.jpg is not touched on these paths.
        if (resultCode != RESULT_OK || (requestCode != requestCodeGallery && requestCode != requestCodeCamera)) {
            return;
        }

        // Resolved before the try so the finally can delete the temporary shot on either path.
        // After a gallery pick the file is usually absent, and the delete simply returns false.
        File capture = getProfileFile("capture.jpg");
        try {
            // A gallery pick is read from the file of its image row, as the contact screens do.
            String path = requestCode == requestCodeGallery ? DeviceUtil.getRealPathFromUri(this, data.getData()) : capture.getPath();
            Bitmap photo = BitmapUtils.loadBitmap(getApplicationContext(), path);
            // The loop subtracts 90 per call to rotateBitmap, so an angle of 270 runs it three
            // times, 90 once and 0 never.
            for (int degrees = BitmapUtils.getExifOrientation(path); degrees > 0; degrees -= 90) {
                photo = BitmapUtils.rotateBitmap(photo);
            }
            // Rotation happens before scaling, so scaleBitmap receives the upright image.
            photo = BitmapUtils.scaleBitmap(photo, 500);
            // Only the _profile.jpg file of the mode is written here, overwriting any earlier one.
            BitmapUtils.saveBitmap(photo, getProfileFile(getProfileName("_profile.jpg")));
            // requestCode is 1 or 2 at this point, the same number that ends up in the select
            // extra.
            finishWithSelect(requestCode);
        } catch (Exception e) {
            // The profile stays as it was, and the screen stays open.
            LogUtil.error(TAG, e.toString());
        } finally {
            // Runs on success and failure alike, so a failed load does not leave the shot behind.
            capture.delete();
        }
    }

    private void finishWithSelect(int select) {
        Intent result = new Intent();
        result.putExtra("select", select);
        setResult(RESULT_OK, result);
        closeActivity();
    }

    private String getProfileName(String suffix) {
        // For example, the suffix _profile.jpg gives my_profile.jpg in MYNUMBER mode and
        // plus_profile.jpg otherwise.
        return (switchMode == NumberType.MYNUMBER ? "my" : "plus") + suffix;
    }

    private File getProfileFile(String fileName) {
        // Creates images/profile under the app's files directory on first use; every caller goes
        // through here, so the folder exists before any write or FileProvider lookup.
        File imageStorage = new File(getApplicationContext().getFilesDir(), "images/profile/");
        if (!imageStorage.exists()) {
            imageStorage.mkdirs();
        }
        return new File(imageStorage, fileName);
    }
}
