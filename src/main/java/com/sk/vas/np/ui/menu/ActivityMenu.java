/*
 * Drives the slide-down settings drawer for one number mode, either the device's own number or the
 * extra number. onCreate picks the theme and file names from the mode, loads cached profile images
 * and slides the drawer in. onPostCheckEnvironment either asks the server for the join status or
 * marks it unknown. Every status outcome ends in refreshAll, which redraws each row from the
 * shared joinState, serviceNumber and session flag. Row taps open sub-screens, profile results set
 * an intent flag that the next profile redraw reads once, and closing animates the drawer up
 * before calling finish().
 */
package com.sk.vas.np.ui.menu;

import android.Manifest;
import android.animation.Animator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.view.MotionEventCompat;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.ScriptIntrinsicBlur;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.BaseInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindInt;
import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.ViewTarget;
import com.sk.vas.np.IndicatorService;
import com.sk.vas.np.R;
import com.sk.vas.np.base.BaseActivity;
import com.sk.vas.np.prefs.JoinStatus;
import com.sk.vas.np.prefs.NumberType;
import com.sk.vas.np.prefs.PrefStore;
import com.sk.vas.np.prefs.ScreenInfo;
import com.sk.vas.np.net.IFS_NP_HANDLER_R_STATUS_REQ;
import com.sk.vas.np.net.IFS_NP_HANDLER_R_STATUS_RES;
import com.sk.vas.np.net.NetClient;
import com.sk.vas.np.net.NetResponse;
import com.sk.vas.np.net.NetSubscriber;
import com.sk.vas.np.ui.cert.fingerprint.FingerprintAuth;
import com.sk.vas.np.ui.cert.fingerprint.FingerprintCallback;
import com.sk.vas.np.ui.cert.fingerprint.FingerprintError;
import com.sk.vas.np.ui.contract.ActivityContractAd;
import com.sk.vas.np.ui.contract.ActivityContractBenefit;
import com.sk.vas.np.ui.contract.ActivityContractDetail;
import com.sk.vas.np.ui.contract.ActivityContractPolicy;
import com.sk.vas.np.ui.contract.ActivityOSS;
import com.sk.vas.np.util.BitmapUtils;
import com.sk.vas.np.util.DeviceUtil;
import com.sk.vas.np.util.KoreanTextUtil;
import com.sk.vas.np.util.LogUtil;
import com.sk.vas.np.util.RingtoneSettings;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ActivityMenu extends BaseActivity {
    /**
     * Request code for the profile editor; onActivityResult matches on it to run the profile-flag
     * branch.
     */
    private final int requestCodeProfile = 1000;
    /**
     * Request code whose RESULT_OK reply makes onActivityResult close the drawer through
     * onBackPressed.
     */
    private final int requestCodeExit = 1001;
    @BindView(R.id.iv_profile)
    ImageView iv_profile;
    @BindView(R.id.iv_profile_new)
    ImageView iv_profile_new;
    @BindView(R.id.iv_bg_profile_new)
    ImageView iv_bg_profile_new;
    @BindView(R.id.tv_service_type)
    TextView tv_service_type;
    @BindView(R.id.tv_service_number)
    TextView tv_service_number;
    @BindView(R.id.tv_profile_badge_on)
    TextView tv_profile_badge_on;
    @BindView(R.id.tv_profile_badge_off)
    TextView tv_profile_badge_off;
    @BindView(R.id.tv_service_state)
    TextView tv_service_state;
    @BindView(R.id.tv_ringtone)
    TextView tv_ringtone;
    @BindView(R.id.tv_ringtone_sub)
    TextView tv_ringtone_sub;
    @BindView(R.id.v_onoff)
    RelativeLayout v_onoff;
    @BindView(R.id.check_onoff_state)
    CheckBox check_onoff_state;
    @BindView(R.id.v_autoauth_onoff)
    RelativeLayout v_autoauth_onoff;
    @BindView(R.id.check_autoauth_onoff_state)
    CheckBox check_autoauth_onoff_state;
    @BindView(R.id.v_indicator_onoff)
    RelativeLayout v_indicator_onoff;
    @BindView(R.id.check_indicator_onoff_state)
    CheckBox check_indicator_onoff_state;
    @BindView(R.id.v_passwd_onoff)
    RelativeLayout v_passwd_onoff;
    @BindView(R.id.check_passwd_onoff_state)
    CheckBox check_passwd_onoff_state;
    @BindView(R.id.v_fingerprint_onoff)
    RelativeLayout v_fingerprint_onoff;
    @BindView(R.id.check_fingerprint_onoff_state)
    CheckBox check_fingerprint_onoff_state;
    @BindView(R.id.v_profile)
    RelativeLayout v_profile;
    @BindView(R.id.v_bg_dim)
    View v_bg_dim;
    @BindView(R.id.v_bg_profile)
    RelativeLayout v_bg_profile;
    @BindView(R.id.v_menu_drawer_thumb)
    View v_menu_drawer_thumb;
    @BindView(R.id.v_menu_drawer)
    RelativeLayout v_menu_drawer;
    @BindView(R.id.v_progress)
    View v_progress;
    @BindView(R.id.v_ringtone)
    RelativeLayout v_ringtone;
    @BindView(R.id.v_service_state)
    RelativeLayout v_service_state;
    @BindInt(R.integer.config_shortAnimTime)
    int config_shortAnimTime;
    @BindInt(R.integer.config_mediumAnimTime)
    int config_mediumAnimTime;
    @BindInt(R.integer.switch_slider_click_tolerance)
    int thumb_click_tolerance;
    /**
     * Field default only; onCreate overwrites it with the intent extra, which is null when the
     * extra is absent, and null then takes every non-MYNUMBER branch.
     */
    private NumberType serviceMode = NumberType.MYNUMBER;
    private String serviceNumber;
    /**
     * Drives most rows: JOIN_ON and JOIN_OFF enable the join-dependent rows, NOT_JOIN offers
     * joining, and UNNOWN leaves them disabled and shows the searching text.
     */
    private JoinStatus joinState = JoinStatus.UNNOWN;
    private String profileImageName;
    private String circleProfileImageName;
    private String bgProfileImageName;
    /**
     * Raw screen Y of the last ACTION_DOWN on the thumb; touchOffsetY is the thumb's Y minus this
     * value, so adding a later raw Y gives where the thumb would sit under the finger.
     */
    private float touchDownRawY;
    private float touchOffsetY;
    /**
     * Drawer Y positions from ACTION_MOVE, newest first at index 0; cleared on each ACTION_DOWN
     * and compared by onFling to get the drag direction.
     */
    private List<Float> dragHistory = new ArrayList<>();
    private float currentDragY;
    /**
     * Drawer and thumb Y from the first global layout. They stay null until then, and
     * setDrawerOpen and the duration helpers unbox them, so calling those earlier throws inside
     * their catch or the touch handler.
     */
    private Float initialDrawerY;
    private Float initialThumbY;

    /**
     * Builds the launch intent. The mode goes in as a Serializable that onCreate reads back.
     * plusNumberId is stored as an int under the STRING_PLUSNUMBER_ID key, and onClickOnOff reads
     * it back with getIntExtra.
     */
    public static Intent createIntent(Context context, NumberType serviceMode, String plusNumber,
                                      int plusNumberId) {
        Intent intent = new Intent(context, ActivityMenu.class);
        intent.putExtra("com.sk.vas.np.extra.INTEGER_APPEAR_ANIM", 0);
        intent.putExtra("com.sk.vas.np.extra.BOOLEAN_ENVIRONMENT_CHECK", false);
        intent.putExtra("com.sk.vas.np.extra.SWITCHMODE_MODE", serviceMode);
        intent.putExtra("com.sk.vas.np.extra.STRING_PLUSNUMBER", plusNumber);
        intent.putExtra("com.sk.vas.np.extra.STRING_PLUSNUMBER_ID", plusNumberId);
        return intent;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    protected List<String> getRequiredPermissions() {
        // Returns only the permissions not yet granted, so the list is empty when all four are
        // held; checkSelfPermission needs API 23, hence the TargetApi annotation.
        List<String> permissions = new ArrayList<String>();
        if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (checkSelfPermission(Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.USE_FINGERPRINT);
        }

        return permissions;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra yields null here, which selects the extra-number theme and the plus_
        // file names.
        serviceMode = (NumberType) getIntent().getSerializableExtra("com.sk.vas.np.extra.SWITCHMODE_MODE");
        // The theme must be set before setContentView so the inflated views pick up its styles.
        if (serviceMode == NumberType.MYNUMBER)
            setTheme(R.style.ActivityMenuTheme_MyNumber);
        else
            setTheme(R.style.ActivityMenuTheme_PlusNumber);
        setContentView(R.layout.activity_menu);
        // Shows the cached circle and blurred images straight away, before any server reply;
        // showDrawer then posts the slide-in to run after layout.
        loadProfileImages();
        showDrawer();
    }

    @Override
    protected void initViews() {
        initDrawerThumb();
    }

    @Override
    protected void onPostCheckEnvironment() {
        // The session check decides between a server round trip and a direct redraw with an
        // unknown status.
        LogUtil.info(TAG, "#### onPostCheckEnvironment() #### s =" + NetClient.isSessioned());

        try {
            // Environment Checking이 끝난 뒤 호출될 로직
            if (NetClient.isSessioned()) {
                // 세션 정상
                requestServiceStatus();
            } else {
                // 세션 만료
                joinState = JoinStatus.UNNOWN;
                refreshAll();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each step reads joinState, serviceNumber and the session flag. Callers set those first,
     * which is why every status callback ends here.
     */
    private void refreshAll() {
        try {
            // 핸들러 처리 완료 상태 (성공/실패)에 따라 화면 갱신
            invalidateProfile();
            invalidateOnOff();
            invalidateAutoAuth();
            invalidatePass();
            invalidateIndicator();
            invalidateRingtone();
            invalidateServiceState();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void requestServiceStatus() {
        // The spinner stays up until one of the terminal callbacks below hides it after
        // refreshAll.
        setProgressVisible(true);
        IFS_NP_HANDLER_R_STATUS_REQ.call(this, getApplicationContext(),
                new NetSubscriber() {
                    @Override
                    public void onResponse(Object response) {
                        handleStatusResponse((NetResponse) response);
                    }

                    @Override
                    public void onError(Object error) {
                        handleStatusError((NetResponse) error);
                    }

                    @Override
                    public void onException(Throwable error) {
                        // Transport and TLS failures are treated like an expired session: status
                        // unknown, rows redrawn, spinner hidden.
                        onSessionExpired();
                    }

                    @Override
                    public void onSSLException(Throwable error) {
                        onSessionExpired();
                    }

                    @Override
                    public void onSessionExpired() {
                        joinState = JoinStatus.UNNOWN;
                        // 이 handler로 끝입니다.
                        // 성공/실패 상태에 따라, 화면 갱신할 수 있도록 refreshAll()로 마무리.
                        refreshAll();
                        setProgressVisible(false);
                    }

                    // Reads the first record only. If the list is empty or null, the exception is
                    // swallowed before joinState is assigned, so the previous state and number
                    // stay and refreshAll redraws them.
                    public void handleStatusResponse(NetResponse response) {
                        IFS_NP_HANDLER_R_STATUS_RES res = (IFS_NP_HANDLER_R_STATUS_RES) response;
                        try {
                            serviceNumber = res.data.get(0).multino;
                            joinState = JoinStatus.JOIN_OFF;
                            // A flag of exactly 1 means JOIN_ON; any other value leaves JOIN_OFF.
                            // For example, a record with flag 0 yields JOIN_OFF and enables the
                            // on/off row unchecked.
                            if (res.data.get(0).receiveflag == 1) {
                                joinState = JoinStatus.JOIN_ON;
                            }
                        } catch (Exception e) {
                        }

                        // 이 handler로 끝입니다.
                        // 성공/실패 상태에 따라, 화면 갱신할 수 있도록 refreshAll()로 마무리.
                        refreshAll();
                        setProgressVisible(false);
                    }

                    public void handleStatusError(NetResponse response) {
                        IFS_NP_HANDLER_R_STATUS_RES res = (IFS_NP_HANDLER_R_STATUS_RES) response;
                        if (res.is("404") || res.is("4006") || res.is("1000")) {
                            // Joined when last asked: the service was left meanwhile, which the
                            // main screen reads from this screen's result.
                            if (joinState == JoinStatus.JOIN_ON || joinState == JoinStatus.JOIN_OFF)
                                setResult(RESULT_OK, new Intent().putExtra("com.sk.vas.np.extra.BOOLEAN_LEAVE_SERVICE", true));
                            // Any of the three listed codes counts as not joined. This enables the
                            // service-state row with the join label and lets a tap on the number
                            // start joining.
                            joinState = JoinStatus.NOT_JOIN;
                        } else {
                            // Any other error code leaves the status unknown, which disables the
                            // join-dependent rows and shows the searching text.
                            joinState = JoinStatus.UNNOWN;
                        }
                        // 이 handler로 끝입니다.
                        // 성공/실패 상태에 따라, 화면 갱신할 수 있도록 refreshAll()로 마무리.
                        refreshAll();
                        setProgressVisible(false);
                    }

                });
    }

    @OnClick
    void onClickClose() {
        LogUtil.info(TAG, "#### onClickClose() ####");
        // The close button goes through onBackPressed, so it closes with the same short animation
        // and finish() as the back key.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // super is not called. The activity ends only when the closing animation in setDrawerOpen
        // reaches onAnimationEnd.
        setDrawerOpen(false, config_shortAnimTime);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        LogUtil.debug(TAG, "requestCode : " + requestCode);
        LogUtil.debug(TAG, "resultCode : " + resultCode);
        if (requestCode == requestCodeProfile) {
            if (resultCode != RESULT_OK)
                return;

            // Only RESULT_OK reaches here, and the result intent is then read directly for its
            // select value.
            LogUtil.debug(TAG, "data : " + data.getIntExtra("select", 0));

            // The flag is written back with setIntent so the next invalidateProfile, which reads
            // getIntent(), sees it.
            Intent intent = getIntent();

            // Gallery, capture and default all set the same flag. invalidateProfile then swaps in
            // whatever is now in the profile file.
            switch (data.getIntExtra("select", 0)) {
                case 1:
                    // 갤러리
                    LogUtil.debug(TAG, "profile gallery.");
                    intent.putExtra("com.sk.vas.np.extra.BOOLEAN_NEWPROFILE", true);
                    setIntent(intent);
                    break;

                case 2:
                    // 촬영
                    LogUtil.debug(TAG, "profile captured.");
                    intent.putExtra("com.sk.vas.np.extra.BOOLEAN_NEWPROFILE", true);
                    setIntent(intent);
                    break;

                default:
                    // 기본
                    LogUtil.debug(TAG, "profile default.");
                    intent.putExtra("com.sk.vas.np.extra.BOOLEAN_NEWPROFILE", true);
                    setIntent(intent);
                    break;
            }
        } else if (requestCode == requestCodeExit) {
            if (resultCode != RESULT_OK)
                return;

            // A confirmed exit from the child closes this drawer as well.
            onBackPressed();
        }
    }


    /**
     * Walks the tree depth first, enabling or disabling every descendant. Each CheckBox relabels
     * itself on or off from its checked state. The group itself is toggled inside the loop, so a
     * group with no children keeps its own enabled state.
     */
    private void setChildrenEnabled(ViewGroup viewGroup, boolean isEnabled) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            viewGroup.setEnabled(isEnabled);
            View childView = viewGroup.getChildAt(i);
            childView.setEnabled(isEnabled);
            if (childView instanceof CheckBox) {
                ((CheckBox) childView).setText(((CheckBox) childView).isChecked() ? R.string.label_on : R.string.label_off);
            } else if (childView instanceof ViewGroup) {
                setChildrenEnabled((ViewGroup) childView, isEnabled);
            }
        }
    }

    /**
     * Both modes keep separate source, circle and background files in the same directory, so
     * switching modes never overwrites the other mode's images.
     */
    private void initProfileNames() {
        if (serviceMode == NumberType.MYNUMBER) {
            profileImageName = "my_profile.jpg";
            circleProfileImageName = "my_profile_circle.jpg";
            bgProfileImageName = "my_profile_bg.jpg";
        } else {
            profileImageName = "plus_profile.jpg";
            circleProfileImageName = "plus_profile_circle.jpg";
            bgProfileImageName = "plus_profile_bg.jpg";
        }
    }

    private void loadProfileImages() {
        try {
            initProfileNames();
            // Loads the saved circle file with a time-based signature, so Glide's cache never
            // reuses an older copy of the same path; the placeholder shows when the file does not
            // exist yet.
            Glide.with(ActivityMenu.this).load(getProfileUri(circleProfileImageName)).placeholder(R.drawable.ic_profile_default).dontAnimate().signature(new com.bumptech.glide.signature.StringSignature(String.valueOf(System.currentTimeMillis()))).centerCrop().bitmapTransform(new com.bumptech.glide.load.Transformation[]{new jp.wasabeef.glide.transformations.CropCircleTransformation(Glide.get(this).getBitmapPool())}).into(iv_profile);
            // The blurred background is loaded only if a saved one exists; otherwise the layout's
            // own background stays.
            if (getProfileFile(bgProfileImageName).exists()) {
                Glide.with(ActivityMenu.this).load(getProfileUri(bgProfileImageName)).centerCrop().placeholder(R.drawable.bg_profile).signature(new com.bumptech.glide.signature.StringSignature(String.valueOf(System.currentTimeMillis()))).bitmapTransform(new com.bumptech.glide.load.Transformation[]{new jp.wasabeef.glide.transformations.BlurTransformation(getApplicationContext(), Glide.get(this).getBitmapPool())}).into(new ViewTarget<RelativeLayout, com.bumptech.glide.load.resource.drawable.GlideDrawable>(v_bg_profile) {
                    @Override
                    public void onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable blurredBitmapDrawable, com.bumptech.glide.request.animation.GlideAnimation<? super com.bumptech.glide.load.resource.drawable.GlideDrawable> transition) {
                        // The drawable goes onto the layout background because a RelativeLayout
                        // has no image content; setBackground needs API 16, hence the older call
                        // below that.
                        RelativeLayout layout = this.view;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                            layout.setBackground(blurredBitmapDrawable);
                        else
                            layout.setBackgroundDrawable(blurredBitmapDrawable);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void invalidateProfile() {
        LogUtil.info(TAG, "#### invalidateProfile(" + serviceMode + ", " + joinState + ", " + serviceNumber + ") ####");
        try {
            // 프로파일 화면 처리(갱신)
            initProfileNames();
            // The flag is removed at once, so each profile change runs the swap only on the first
            // redraw after it.
            if (getIntent().getBooleanExtra("com.sk.vas.np.extra.BOOLEAN_NEWPROFILE", false)) {
                // 이전 화면에서 프로파일 변경한 경우에 이전 이미지와 미리 준비한 이미지의 교체 처리
                getIntent().removeExtra("com.sk.vas.np.extra.BOOLEAN_NEWPROFILE");
                // Both overlay views start fully transparent so the fade-ins below begin from
                // nothing over the current images.
                iv_profile_new.setAlpha(0);
                iv_bg_profile_new.setAlpha(0);

                // With no source file, the default icon and background are shown directly. The
                // loads below then have no file to read.
                if (!getProfileFile(profileImageName).exists()) {
                    // 기본 프로파일 이미지, 배경 넣기
                    Glide.with(ActivityMenu.this).load(R.drawable.ic_profile_default).asBitmap().into(iv_profile);
                    v_bg_profile.setBackgroundResource(R.drawable.bg_profile);
                }

                // 원형 프로파일 이미지 미리 띄우게끔 준비
                Glide.with(ActivityMenu.this).load(getProfileUri(profileImageName)).asBitmap().signature(new com.bumptech.glide.signature.StringSignature(String.valueOf(System.currentTimeMillis())))
                        .into(new com.bumptech.glide.request.target.BitmapImageViewTarget(iv_profile_new) {
                            @Override
                            protected void setResource(Bitmap resource) {
                                // Crops the largest centered square and draws it as a circle. For
                                // an 800x600 image, diameter 600 and x 100, y 0; the shader is
                                // shifted left by 100 so the middle 600 columns fill the circle of
                                // radius 300.
                                int diameter = Math.min(resource.getWidth(), resource.getHeight());
                                int x = (resource.getWidth() - diameter) / 2;
                                int y = (resource.getHeight() - diameter) / 2;

                                final Bitmap circleBitmap = Bitmap.createBitmap(diameter, diameter, Bitmap.Config.ARGB_8888);
                                Canvas canvas = new Canvas(circleBitmap);
                                Paint paint = new Paint();
                                BitmapShader shader = new BitmapShader(resource, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                                // The shader origin moves only when the image is not already
                                // square.
                                if (x != 0 || y != 0) {
                                    Matrix matrix = new Matrix();
                                    matrix.setTranslate(-x, -y);
                                    shader.setLocalMatrix(matrix);
                                }
                                paint.setShader(shader);
                                paint.setAntiAlias(true);

                                final float radius = (float) diameter / 2f;
                                canvas.drawCircle(radius, radius, radius, paint);

                                // 변경된 파일을 원형으로 가공하여 저장
                                BitmapUtils.saveBitmap(circleBitmap, getProfileFile(circleProfileImageName));

                                this.view.setImageBitmap(circleBitmap);
                                this.view.animate().alpha(1).setDuration(500).setListener(new Animator.AnimatorListener() {
                                    @Override
                                    public void onAnimationStart(Animator animator) {
                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animator) {
                                        // The overlay fades in for 500 ms; only then does the main
                                        // view take the same bitmap, so the old image is never
                                        // swapped abruptly.
                                        iv_profile.setImageBitmap(circleBitmap);
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animator) {
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animator) {
                                    }
                                }).start();
                            }
                        });

                // 블러처리된 배경 이미지 미리 띄우게끔 작업 (페이드인/아웃 효과 위해 이미지 이용)
                Glide.with(ActivityMenu.this).load(getProfileUri(profileImageName)).asBitmap().centerCrop().signature(new com.bumptech.glide.signature.StringSignature(String.valueOf(System.currentTimeMillis()))).into(new com.bumptech.glide.request.target.BitmapImageViewTarget(iv_bg_profile_new) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        // The RenderScript blur below allocates from this bitmap, so it is
                        // converted to ARGB_8888 first.
                        if (resource.getConfig() != Bitmap.Config.ARGB_8888) {
                            resource = resource.copy(Bitmap.Config.ARGB_8888, true);
                        }
                        // The blur works on this copy, drawn from the source at the origin, so it
                        // has the same size and config.
                        final Bitmap blurredBitmap = Bitmap.createBitmap(resource.getWidth(), resource.getHeight(), resource.getConfig() != null ? resource.getConfig() : Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(blurredBitmap);
                        canvas.drawBitmap(resource, 0, 0, null);

                        RenderScript rs = RenderScript.create(getApplicationContext());
                        Allocation input = Allocation.createFromBitmap(rs, blurredBitmap);
                        // The same allocation is both input and output: forEach writes the blurred
                        // pixels back into it and copyTo moves them into the bitmap.
                        ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, input.getElement());
                        script.setInput(input);
                        // RenderScript's intrinsic blur accepts radii up to 25.
                        script.setRadius(12);
                        script.forEach(input);
                        input.copyTo(blurredBitmap);
                        // The RenderScript context is destroyed after each blur because a new one
                        // is created on every call.
                        rs.destroy();

                        // 변경된 파일을 블러 가공하여 저장
                        BitmapUtils.saveBitmap(blurredBitmap, getProfileFile(bgProfileImageName));

                        this.view.setImageBitmap(blurredBitmap);
                        this.view.animate().alpha(1).setDuration(800).setListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animator) {
                            }

                            @Override
                            public void onAnimationEnd(Animator animator) {
                                // After the 800 ms fade, the blurred bitmap becomes the real
                                // background and the overlay is cleared, so later fades start from
                                // the new image.
                                BitmapDrawable bd = new BitmapDrawable(getResources(), blurredBitmap);
                                v_bg_profile.setBackgroundDrawable(bd);
                                iv_bg_profile_new.setImageBitmap(null);
                            }

                            @Override
                            public void onAnimationCancel(Animator animator) {
                            }

                            @Override
                            public void onAnimationRepeat(Animator animator) {
                            }
                        }).start();
                    }
                });
            }

            // Status 보여줌.
            tv_profile_badge_on.setVisibility(View.GONE);
            // Both badges start hidden; only a joined extra number turns one back on below.
            tv_profile_badge_off.setVisibility(View.GONE);
            if (serviceMode == NumberType.MYNUMBER) {
                tv_service_type.setText(R.string.label_my);
                // In own-number mode the device's number is shown, whatever the server status.
                tv_service_number.setText(KoreanTextUtil.formatPhoneNumber(DeviceUtil.getPhoneNumber(getApplicationContext())));
                tv_service_number.setBackgroundResource(R.drawable.transparent);
            } else {
                tv_service_type.setText(R.string.label_plus);
                if (joinState == JoinStatus.NOT_JOIN) {
                    tv_service_number.setText(R.string.not_join);
                    tv_service_number.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_normal));
                    // The rounded outline uses the extra-number style only with a live session,
                    // the state in which onClickServiceNumber starts the join flow.
                    if (NetClient.isSessioned())
                        tv_service_number.setBackgroundResource(R.drawable.bg_rect_stroke_rounded_plus);
                    else
                        tv_service_number.setBackgroundResource(R.drawable.bg_rect_stroke_rounded_normal);
                } else if (joinState == JoinStatus.UNNOWN) {
                    tv_service_number.setText(R.string.searching);
                    tv_service_number.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_normal));
                    tv_service_number.setBackgroundResource(R.drawable.bg_rect_stroke_rounded_normal);
                } else {
                    // Joined states show the formatted number in the large font and pick the badge
                    // from the on/off flag.
                    tv_service_number.setText(KoreanTextUtil.formatPhoneNumber(serviceNumber));
                    tv_service_number.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_large));
                    tv_service_number.setBackgroundResource(R.drawable.transparent);

                    if (joinState == JoinStatus.JOIN_ON) {
                        tv_profile_badge_on.setVisibility(View.VISIBLE);
                    } else if (joinState == JoinStatus.JOIN_OFF) {
                        tv_profile_badge_off.setVisibility(View.VISIBLE);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a file under the app's private files directory, creating images/profile/ on first
     * use; the mkdirs result is not checked.
     */
    private File getProfileFile(String fileName) {
        File imageStorage = new File(getApplicationContext().getFilesDir(), "images/profile/");
        if (!imageStorage.exists()) {
            imageStorage.mkdirs();
        }
        return new File(imageStorage, fileName);
    }

    private Uri getProfileUri(String fileName) {
        // FileProvider turns the private file into a content URI for Glide. The authority string
        // has to match the provider declared in the manifest.
        return FileProvider.getUriForFile(getApplicationContext(), "com.sk.vas.np.fileprovider", getProfileFile(fileName));
    }

    @OnClick
    void onClickProfile() {
        startActivityForResult(ActivityMenuProfile.createIntent(getApplicationContext(), serviceMode), requestCodeProfile);
    }

    @OnClick
    void onClickBadgeOn() {
        onClickOnOff();
    }

    @OnClick
    void onClickBadgeOff() {
        onClickOnOff();
    }

    @OnClick
    void onClickServiceNumber() {
        // The number only acts as a button with a live session in the not-joined state; in every
        // other state a tap does nothing.
        if (NetClient.isSessioned())
            if (joinState == JoinStatus.NOT_JOIN)
                goJoin();
    }

    private void invalidateOnOff() {
        LogUtil.info(TAG, "#### invalidateOnOff() ####");

        // The row can be tapped only with a session and a known joined state. For NOT_JOIN or
        // UNNOWN the checkbox keeps whatever state it had before.
        setChildrenEnabled(v_onoff, NetClient.isSessioned() && (joinState == JoinStatus.JOIN_ON || joinState == JoinStatus.JOIN_OFF));
        if (joinState == JoinStatus.JOIN_ON) {
            check_onoff_state.setChecked(true);
            check_onoff_state.setText(R.string.label_on);
        } else if (joinState == JoinStatus.JOIN_OFF) {
            check_onoff_state.setChecked(false);
            check_onoff_state.setText(R.string.label_off);
        }

        // Indicator start and stop follow from the join state on every redraw, not only when the
        // indicator row is tapped.
        applyIndicatorState();
    }

    private void applyIndicatorState() {
        // With the indicator preference on, JOIN_ON starts the service and JOIN_OFF stops it.
        // NOT_JOIN and UNNOWN leave it as it is, while the preference off always stops it.
        if (PrefStore.isEnableIndicator(getApplicationContext())) {
            if (joinState == JoinStatus.JOIN_ON) {
                IndicatorService.start(getApplicationContext());
            } else if (joinState == JoinStatus.JOIN_OFF) {
                IndicatorService.stop(getApplicationContext());
            }
        } else {
            IndicatorService.stop(getApplicationContext());
        }
    }

    @OnClick
    void onClickOnOff() {
        LogUtil.info(TAG, "#### onClickOnOff() ####");

        // The row is made unclickable for 500 ms so a quick double tap cannot open the sub-screen
        // twice; the other row handlers do the same.
        findViewById(R.id.v_onoff).setClickable(false);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                findViewById(R.id.v_onoff).setClickable(true);
            }
        }, 500L);

        // Read as an int, matching how createIntent stored it; 0 when the extra is absent.
        int plusNumberId = getIntent().getIntExtra("com.sk.vas.np.extra.STRING_PLUSNUMBER_ID", 0);
        startActivity(ActivityMenuOnOff.createIntent(getApplicationContext(),
                serviceMode, joinState, serviceNumber, plusNumberId));
    }

    private void invalidateAutoAuth() {
        LogUtil.info(TAG, "#### invalidateAutoAuth() ####");

        // Only enabled with a session and a joined state. The checkbox always mirrors the stored
        // auto-login preference, even while disabled.
        setChildrenEnabled(v_autoauth_onoff, NetClient.isSessioned() && (joinState == JoinStatus.JOIN_ON || joinState == JoinStatus.JOIN_OFF));

        if (PrefStore.isEnableAutoLogin(getApplicationContext())) {
            check_autoauth_onoff_state.setChecked(true);
            check_autoauth_onoff_state.setText(R.string.label_on);
        } else {
            check_autoauth_onoff_state.setChecked(false);
            check_autoauth_onoff_state.setText(R.string.label_off);
        }
    }

    @OnClick
    void onClickAutoAuth() {
        LogUtil.info(TAG, "#### onClickAuthAuth() ####");

        findViewById(R.id.v_autoauth_onoff).setClickable(false);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                findViewById(R.id.v_autoauth_onoff).setClickable(true);
            }
        }, 500L);

        startActivity(ActivityMenuOnOffAutoAuth.createIntent(getApplicationContext(),
                serviceMode));
    }

    private void invalidatePass() {
        LogUtil.info(TAG, "#### invalidatePass() ####");

        // The instance is only used to query the device here; the callbacks are empty, and
        // release() is called once the checks are done.
        FingerprintAuth digitus = FingerprintAuth.create(this, getString(R.string.app_name),
                0x45, new FingerprintCallback() {

                    @Override
                    public void onFingerprintStateChanged(boolean available) {
                    }

                    @Override
                    public void onRegistrationRequired(FingerprintAuth digitus) {
                    }

                    @Override
                    public void onAuthenticated(FingerprintAuth digitus) {
                    }

                    @Override
                    public void onAuthenticationError(FingerprintAuth digitus,
                                                      FingerprintError error, Exception e) {
                    }

                });

        LogUtil.debug(TAG, "digitus.isFingerprintRegistered() : " + digitus.isFingerprintRegistered());
        LogUtil.debug(TAG, "digitus.isFingerprintAuthAvailable() : " + digitus.isFingerprintAuthAvailable());
        // Fingerprint replaces the password row only when a fingerprint is both registered and
        // usable; otherwise the password row shows.
        if (digitus.isFingerprintRegistered() && digitus.isFingerprintAuthAvailable()) {
            invalidateFingerprint();
        } else {
            invalidatePasswd();
        }

        FingerprintAuth.release();
    }

    private void invalidatePasswd() {
        LogUtil.info(TAG, "#### invalidatePasswd() ####");

        // Exactly one of the password and fingerprint rows is visible at a time;
        // invalidateFingerprint sets the opposite pair.
        v_passwd_onoff.setVisibility(View.VISIBLE);
        v_fingerprint_onoff.setVisibility(View.GONE);

        // The password row needs a session and a joined state, while the fingerprint row below is
        // always enabled.
        setChildrenEnabled(v_passwd_onoff, NetClient.isSessioned() && (joinState == JoinStatus.JOIN_ON || joinState == JoinStatus.JOIN_OFF));
        if (PrefStore.isEnablePasswd(getApplicationContext())) {
            check_passwd_onoff_state.setChecked(true);
            check_passwd_onoff_state.setText(R.string.label_on);
        } else {
            check_passwd_onoff_state.setChecked(false);
            check_passwd_onoff_state.setText(R.string.label_off);
        }
    }

    @OnClick
    void onClickOnOffPasswd() {
        LogUtil.info(TAG, "#### onClickOnOffPasswd() ####");

        findViewById(R.id.v_passwd_onoff).setClickable(false);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                findViewById(R.id.v_passwd_onoff).setClickable(true);
            }
        }, 500L);

        startActivity(ActivityMenuOnOffPasswd.createIntent(getApplicationContext(),
                serviceMode));
    }

    private void invalidateFingerprint() {
        v_passwd_onoff.setVisibility(View.GONE);
        v_fingerprint_onoff.setVisibility(View.VISIBLE);

        // Enabled whatever the session or join state, unlike the password row; the checkbox
        // follows the stored fingerprint preference.
        setChildrenEnabled(v_fingerprint_onoff, true);
        if (PrefStore.isFingerPrint(getApplicationContext())) {
            check_fingerprint_onoff_state.setChecked(true);
            check_fingerprint_onoff_state.setText(R.string.label_on);
        } else {
            check_fingerprint_onoff_state.setChecked(false);
            check_fingerprint_onoff_state.setText(R.string.label_off);
        }
    }

    @OnClick
    void onClickOnOffFingerPrint() {
        LogUtil.info(TAG, "#### onClickOnOffFingerPrint() ####");

        findViewById(R.id.v_fingerprint_onoff).setClickable(false);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                findViewById(R.id.v_fingerprint_onoff).setClickable(true);
            }
        }, 500L);

        startActivity(ActivityMenuOnOffFingerPrint.createIntent(getApplicationContext(),
                serviceMode));
    }

    private void invalidateIndicator() {
        LogUtil.info(TAG, "#### invalidateIndicator() ####");

        // Unlike the other join-dependent rows, this one ignores the session flag, so a joined
        // state from a previous reply keeps it enabled.
        setChildrenEnabled(v_indicator_onoff, (joinState == JoinStatus.JOIN_ON || joinState == JoinStatus.JOIN_OFF));
        if (PrefStore.isEnableIndicator(getApplicationContext())) {
            check_indicator_onoff_state.setChecked(true);
            check_indicator_onoff_state.setText(R.string.label_on);
        } else {
            check_indicator_onoff_state.setChecked(false);
            check_indicator_onoff_state.setText(R.string.label_off);
        }
    }

    @OnClick
    void onClickIndicator() {
        LogUtil.info(TAG, "#### onClickIndicator() ####");
        findViewById(R.id.v_indicator_onoff).setClickable(false);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                findViewById(R.id.v_indicator_onoff).setClickable(true);
            }
        }, 500L);

        startActivity(ActivityMenuOnOffIndicator.createIntent(getApplicationContext(),
                serviceMode));
    }

    private void invalidateRingtone() {
        LogUtil.info(TAG, "#### invalidateRingtone() ####");

        // Own-number mode always shows the system default ringtone's title and keeps the row
        // enabled.
        if (serviceMode == NumberType.MYNUMBER) {
            setChildrenEnabled(v_ringtone, true);
            tv_ringtone.setText(R.string.label_ringtone_my);
            Ringtone rt = RingtoneManager.getRingtone(getApplicationContext(), Settings.System.DEFAULT_RINGTONE_URI);
            tv_ringtone_sub.setText(rt.getTitle(getApplicationContext()));
        } else {
            // The extra-number ringtone row follows the join state only, like the indicator row.
            setChildrenEnabled(v_ringtone, ((joinState == JoinStatus.JOIN_ON) || (joinState == JoinStatus.JOIN_OFF)));
            tv_ringtone.setText(R.string.label_ringtone_plus);

            String t = RingtoneSettings.getRingtoneTitle(
                    getApplicationContext(),
                    RingtoneSettings.getSavedRingtone(getApplicationContext()));
            // With no title for the saved choice, the default ringtone is resolved and the title
            // is read again; a second null is passed to setText as is.
            if (t == null) {
                RingtoneSettings.resolveRingtoneTitle(getApplicationContext(), Settings.System.DEFAULT_RINGTONE_URI);
                t = RingtoneSettings.getRingtoneTitle(
                        getApplicationContext(),
                        RingtoneSettings.getSavedRingtone(getApplicationContext()));
            }
            tv_ringtone_sub.setText(t);
        }
    }

    @OnClick
    void onClickRingtone() {
        LogUtil.info(TAG, "#### onClickRingtone() ####");
        findViewById(R.id.v_ringtone).setClickable(false);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                findViewById(R.id.v_ringtone).setClickable(true);
            }
        }, 500L);

        String plusNumber = getIntent().getStringExtra("com.sk.vas.np.extra.STRING_PLUSNUMBER");
        startActivity(ActivityMenuRingtone.createIntent(getApplicationContext(),
                serviceMode, plusNumber));
    }

    private void invalidateServiceState() {
        LogUtil.info(TAG, "#### invalidateServiceState() ####");

        // Enabled with a session when either a number is known in a joined state, which opens the
        // state screen, or the number is not joined, which opens joining.
        setChildrenEnabled(v_service_state, (NetClient.isSessioned()) && (((serviceNumber != null) && (joinState == JoinStatus.JOIN_ON || joinState == JoinStatus.JOIN_OFF)) || (joinState == JoinStatus.NOT_JOIN)));
        // For UNNOWN, and for a joined state with a null number, the label is not changed and
        // keeps its previous text.
        if ((serviceNumber != null) && ((joinState == JoinStatus.JOIN_OFF) || (joinState == JoinStatus.JOIN_ON))) {
            tv_service_state.setText(R.string.label_service_state);
        } else if (joinState == JoinStatus.NOT_JOIN) {
            tv_service_state.setText(R.string.label_service_state_join);
        }
    }

    @OnClick
    void onClickServiceState() {
        LogUtil.info(TAG, "#### onClickServiceState() ####");

        findViewById(R.id.v_service_state).setClickable(false);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                findViewById(R.id.v_service_state).setClickable(true);
            }
        }, 500L);

        // Same conditions as invalidateServiceState. The else pairs with the inner if, so joining
        // also requires a session.
        if (NetClient.isSessioned())
            if ((serviceNumber != null) && ((joinState == JoinStatus.JOIN_OFF) || (joinState == JoinStatus.JOIN_ON)))
                startActivity(ActivityMenuServiceState.createIntent(getApplicationContext(), serviceMode, serviceNumber));
            else if (joinState == JoinStatus.NOT_JOIN)
                goJoin();
    }

    private void goJoin() {
        LogUtil.info(TAG, "#### goJoin() ####");
        // Both the number tap and the service-state row lead here, and only in the not-joined
        // state.
        startActivity(ActivityMenuServiceJoin.createIntent(getApplicationContext(), serviceMode));
    }

    @OnClick
    void onClickHelp() {
        LogUtil.info(TAG, "#### onClickHelp() ####");
        findViewById(R.id.btn_menu_help).setClickable(false);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                findViewById(R.id.btn_menu_help).setClickable(true);
            }
        }, 500L);

        startActivity(ActivityMenuHelp_n.createIntent(getApplicationContext(), serviceMode));
    }

    @OnClick
    void onClickNotice() {
        LogUtil.info(TAG, "#### onClickNotice() ####");
        findViewById(R.id.btn_menu_notice).setClickable(false);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                findViewById(R.id.btn_menu_notice).setClickable(true);
            }
        }, 500L);

        startActivity(ActivityMenuNotice.createIntent(getApplicationContext(), serviceMode));
    }

    @OnClick
    void onClickVersion() {
        LogUtil.info(TAG, "#### onClickVersion() ####");
        findViewById(R.id.btn_menu_version).setClickable(false);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                findViewById(R.id.btn_menu_version).setClickable(true);
            }
        }, 500L);

        startActivity(ActivityMenuVersionInfo.createIntent(getApplicationContext(), serviceMode));
    }

    @OnClick
    void onClickContract() {
        LogUtil.info(TAG, "#### onClickContract() ####");
        findViewById(R.id.v_contract).setClickable(false);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                findViewById(R.id.v_contract).setClickable(true);
            }
        }, 500L);

        // The same third argument of 3 goes to each contract, policy and OSS screen below, and the
        // benefit and ad screens also get true.
        startActivity(ActivityContractDetail.createIntent(getApplicationContext(), serviceMode, 3));
    }

    @OnClick
    void onClickPolicy() {
        LogUtil.info(TAG, "#### onClickPolicy() ####");
        findViewById(R.id.v_policy).setClickable(false);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                findViewById(R.id.v_policy).setClickable(true);
            }
        }, 500L);

        startActivity(ActivityContractPolicy.createIntent(getApplicationContext(), serviceMode, 3));
    }

    @OnClick
    void onClickOSS() {
        LogUtil.info(TAG, "#### onClickOSS() ####");
        findViewById(R.id.v_oss).setClickable(false);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                findViewById(R.id.v_oss).setClickable(true);
            }
        }, 500L);

        startActivity(ActivityOSS.createIntent(getApplicationContext(), serviceMode,
                3));
    }

    @OnClick
    void onClickBenefit() {
        LogUtil.info(TAG, "#### onClickBenefit() ####");
        findViewById(R.id.v_benefit).setClickable(false);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                findViewById(R.id.v_benefit).setClickable(true);
            }
        }, 500L);

        startActivity(ActivityContractBenefit.createIntent(getApplicationContext(), serviceMode, 3, true));
    }

    @OnClick
    void onClickAd() {
        LogUtil.info(TAG, "#### onClickAd() ####");
        findViewById(R.id.v_ad).setClickable(false);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                findViewById(R.id.v_ad).setClickable(true);
            }
        }, 500L);

        startActivity(ActivityContractAd.createIntent(getApplicationContext(), serviceMode, 3, true));
    }

    private void showDrawer() {
        // Posted so it runs once the drawer has been laid out and has a real height.
        v_menu_drawer.post(new Runnable() {
            @Override
            public void run() {
                // Shifts the drawer up by its own height, out of view, before it becomes visible,
                // so the slide-in starts off screen.
                v_menu_drawer
                        .setTranslationY(v_menu_drawer.getY()
                                - v_menu_drawer.getHeight());
                v_menu_drawer.setVisibility(View.VISIBLE);
                // The dim starts transparent and is faded to 1 by setDrawerOpen(true) along with
                // the drawer.
                v_bg_dim.setAlpha(0);
                v_bg_dim.setVisibility(View.VISIBLE);

                setDrawerOpen(true, config_shortAnimTime);
            }
        });
    }

    private void initDrawerThumb() {
        LogUtil.info(TAG, "#### initDrawerThumb() ####");
        // Captures the drawer and thumb positions once, on the first layout pass, then removes
        // itself so later layouts do not move the reference points. The API 16 split picks the
        // removal method that exists.
        v_menu_drawer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (initialDrawerY == null) {
                    initialDrawerY = v_menu_drawer.getY();
                    LogUtil.debug(TAG, "initial_pos_drawer : " + initialDrawerY);
                }
                if (initialThumbY == null) {
                    initialThumbY = v_menu_drawer_thumb.getY();
                    LogUtil.debug(TAG, "initial_pos_thumb : " + initialThumbY);
                }

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    v_menu_drawer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    v_menu_drawer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
        // The detector sees each event first. A tap or a fling it handles returns true, and the
        // manual ACTION_UP logic is then skipped.
        final GestureDetectorCompat gestureDetector = new GestureDetectorCompat(getApplicationContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // A tap on the thumb closes with the medium duration, the only case in which
                // setDrawerOpen uses the accelerate-decelerate curve.
                setDrawerOpen(false, config_mediumAnimTime);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
                LogUtil.debug(TAG, "onFling(" + dragHistory + ", " + velocityY + ")");
                try {
                    // Compares the two newest drag positions: if the newest Y is smaller, the
                    // drawer was moving up and closes; otherwise it opens. With fewer than two
                    // positions the lookup throws, false is returned and ACTION_UP falls through
                    // to the midpoint rule.
                    if (dragHistory.get(0) < dragHistory.get(1)) {
                        // 닫기
                        setDrawerOpen(false, calculateOpenDuration());
                    } else {
                        // 열기
                        setDrawerOpen(true, calculateCloseDuration());
                    }
                    return true;
                } catch (Exception e) {
                    return false;
                }
            }
        });
        // Drags the drawer with the finger. On release it snaps open or closed, through the
        // gesture detector or the midpoint rule.
        v_menu_drawer_thumb.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float distance;

                if (gestureDetector.onTouchEvent(event)) {
                    return true;
                }

                switch (MotionEventCompat.getActionMasked(event)) {
                    case MotionEvent.ACTION_UP:
                        // A release in the lower half of the screen opens and the upper half
                        // closes. For a 1920-pixel screen, lifting at raw Y 1000 opens and at 900
                        // closes.
                        if (event.getRawY() > ScreenInfo.screenHeight / 2) {
                            LogUtil.debug(TAG, "set open");
                            setDrawerOpen(true, calculateCloseDuration());
                        } else {
                            LogUtil.debug(TAG, "set close");
                            setDrawerOpen(false, calculateOpenDuration());
                        }
                        break;
                    case MotionEvent.ACTION_DOWN:
                        touchDownRawY = event.getRawY();
                        // Stores how far the thumb's top is from the finger, so the thumb keeps
                        // the same grab point while moving.
                        touchOffsetY = v.getY() - touchDownRawY;
                        dragHistory.clear();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Drawer Y is the thumb's target Y minus the thumb's rest offset inside
                        // the drawer. With drawer rest Y 0, thumb rest Y 1200 and a thumb target
                        // of 950, the drawer moves to -250 and the dim becomes 950/1200, about
                        // 0.79.
                        currentDragY = event.getRawY() + touchOffsetY;

                        distance = currentDragY
                                - (initialThumbY - initialDrawerY);
                        float percentage;

                        percentage = currentDragY / initialThumbY;

                        // Positions at or below the open rest Y are skipped, so the drawer cannot
                        // be pulled past fully open; the position is still recorded for onFling.
                        if (distance < initialDrawerY) {
                            v_menu_drawer.animate().y(distance).setDuration(0).setListener(null).start();
                            v_bg_dim.setAlpha(percentage);
                        }

                        // Inserted at the front so index 0 is always the latest move.
                        dragHistory.add(0, distance);
                }
                return true;
            }
        });
    }

    private long calculateOpenDuration() {
        LogUtil.debug(TAG, "whole Distance : "
                + (initialDrawerY - initialThumbY));

        // Distance left to the closed target -initialThumbY. With drawer rest 0, thumb rest 1200
        // and drawer at -250, it is |0 - 1200 + 250| = 950.
        float distance = Math.abs(initialDrawerY - initialThumbY + (v_menu_drawer.getY() * -1));

        LogUtil.debug(TAG, "to Distance : " + distance);

        // Scales the short animation time by the fraction still to travel. With a short time of
        // 200 ms, 200 * 950 / 1200 gives about 158 ms; the division by a negative whole span is
        // undone by abs. The close path in this class passes this result.
        float duration = Math.abs(config_shortAnimTime
                * (distance / (initialDrawerY - initialThumbY)));

        LogUtil.debug(TAG, "duration : " + duration);

        return (long) duration;
    }

    private long calculateCloseDuration() {
        LogUtil.debug(TAG, "whole Distance : "
                + (initialDrawerY - initialThumbY));

        // Distance left to the open target initialDrawerY. Under the same example, a drawer at
        // -250 is 250 away, giving 200 * 250 / 1200, about 41 ms; the open path passes this
        // result.
        float distance = Math.abs(initialDrawerY + (v_menu_drawer.getY() * -1));

        LogUtil.debug(TAG, "to Distance : " + distance);

        float duration = Math.abs(config_shortAnimTime
                * (distance / (initialDrawerY - initialThumbY)));

        LogUtil.debug(TAG, "duration : " + duration);

        return (long) duration;
    }

    private void setDrawerOpen(final boolean open, final long duration) {
        LogUtil.debug(TAG, "setDrawerOpen(" + open + ")");

        try {
            // 애니메이션
            BaseInterpolator i = null;
            // The curve is chosen by value, so a computed duration that happens to equal the
            // medium time also gets the accelerate-decelerate curve.
            if (duration == config_mediumAnimTime) {
                i = new AccelerateDecelerateInterpolator();
            } else {
                i = new DecelerateInterpolator();
            }
            // Open goes back to the first-layout Y, and closed goes to minus the thumb's rest Y. A
            // null initial position throws on unboxing here, the catch swallows it, and the drawer
            // and dim do not animate.
            v_menu_drawer
                    .animate()
                    .y(open ? initialDrawerY : -initialThumbY)
                    .setDuration(duration)
                    .setInterpolator(i)
                    .setListener(new Animator.AnimatorListener() {

                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Only a completed close ends the activity, so back, the close button
                            // and upward gestures all finish through here.
                            if (!open) {
                                finish();
                            }
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }
                    }).start();
            // The dim fades with the drawer over the same duration: 1 when opening, 0 when
            // closing.
            v_bg_dim.animate().alpha(open ? 1 : 0).setDuration(duration);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shown when the status request starts, and hidden by whichever terminal callback ends it.
     */
    protected void setProgressVisible(boolean visible) {
        v_progress.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

}
