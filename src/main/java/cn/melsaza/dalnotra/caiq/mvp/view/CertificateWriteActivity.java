/*
 * Runs a three-step identity form. The info step collects a name, ID number and sex, the picture
 * step collects front and back ID photos from the camera or the gallery, and the complete step is
 * shown once the presenter reports success. Text watchers and the radio group set validity flags,
 * refreshButton enables a step's button only when all of that step's flags are true, and
 * refreshProgress switches which panel is visible. A photo goes through onChoosePhotoType, a
 * permission check, startCamera or startAlbum, onActivityResult and then refreshPic, which keeps
 * the bitmap, writes it to a fixed cache file and records its path; currentPhotoType, set when a
 * side is tapped, decides which side each result fills. Submission goes through a confirm dialog
 * whose callback passes the collected fields and both cache paths to
 * presenter.getCertificationWrite.
 */
package cn.melsaza.dalnotra.caiq.mvp.view;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import cn.melsaza.dalnotra.caiq.R;
import cn.melsaza.dalnotra.caiq.http.exception.ApiException;
import cn.melsaza.dalnotra.caiq.mvp.base.BaseActivity;
import cn.melsaza.dalnotra.caiq.mvp.contract.CertificationWriteContract;
import cn.melsaza.dalnotra.caiq.mvp.model.CertificationWriteModel;
import cn.melsaza.dalnotra.caiq.mvp.presenter.CertificationWritePresenter;
import cn.melsaza.dalnotra.caiq.utils.BitmapUtil;
import cn.melsaza.dalnotra.caiq.utils.DateUtils;
import cn.melsaza.dalnotra.caiq.utils.DoubleClickUtil;
import cn.melsaza.dalnotra.caiq.utils.ToastUtil;
import cn.melsaza.dalnotra.caiq.widget.CertificateConfirmDialog;
import cn.melsaza.dalnotra.caiq.widget.ChoosePhotoPopWindow;
import cn.melsaza.dalnotra.caiq.widget.GetPrissDialog;

import java.io.File;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Acts as its own click listener, photo-source listener and contract view, so onClick,
 * onChoosePhotoType, setCertificationSuccess and onError all call back into this same instance.
 */
public class CertificateWriteActivity extends BaseActivity<CertificationWriteContract.Presenter>
        implements View.OnClickListener, ChoosePhotoPopWindow.ClickChoosePhotoListener,
        CertificationWriteContract.View {

    /**
     * REQUEST_CODE_TAKE_PIC and REQUEST_CODE_ALBUM serve both as the type values compared in
     * onChoosePhotoType and as the request codes matched in onActivityResult; the permission codes
     * 101 and 102 differ from each other so onRequestPermissionsResult can tell which request
     * returned.
     */
    private int REQUEST_CODE_TAKE_PIC = 1;
    private int REQUEST_CODE_ALBUM = 2;
    private int REQUEST_CODE_PERMISSION_CAMERA = 101;
    private int REQUEST_CODE_PERMISSION_WRITE_EXTERNAL_STORAGE = 102;

    private ImageView ivBack;

    private TextView tvProgressInfo;
    private TextView tvProgressPic;
    private TextView tvProgressComplete;

    /**
     * refreshProgress selects labels, dots and lines as each step is reached; going back to step 0
     * unselects only the first line and the picture label and dot.
     */
    private ImageView ivDotInfo;
    private ImageView ivDotPic;
    private ImageView ivDotComplete;
    private View viewLine1;
    private View viewLine2;

    /**
     * Step 0 panel; its inputs drive isNameCorrect, isIdCorrect and isSexChoose.
     */
    private LinearLayout llInfo;
    private EditText etName;
    private EditText etID;
    private TextView tvIDError;
    private RadioGroup radioGroupSex;
    private RadioButton radioButtonMan;
    private RadioButton radioButtonWoman;
    private Button btnNext;

    /**
     * Step 1 panel; tapping rlIDFront or rlIDBack records the side in currentPhotoType before the
     * source picker opens, and btnCommit opens the confirm dialog.
     */
    private LinearLayout llPic;
    private RelativeLayout rlIDFront;
    private RelativeLayout rlIDBack;
    private ImageView ivIDFront;
    private ImageView ivIDBack;
    private ImageView ivFrontIcon;
    private ImageView ivBackIcon;
    private Button btnCommit;

    /**
     * Step 2 panel, made visible only from setCertificationSuccess.
     */
    private LinearLayout llComplete;

    //传递值
    private String assetCode;       //内容code
    private String assetType;       //类型
    private String assetName;       //展示的标题
    private String examCode;        //测试题卷code
    private String examName;        //测试题卷名称
    private String firstClassifiName;//节目类型(内容类型)
    /**
     * Stays 100 when the launching intent has no extras, since initData overwrites it and the
     * other passed fields only when a Bundle is present.
     */
    private int examScore = 100;    //题卷分数

    /**
     * Step 0 flags, recomputed on every text change or radio check; refreshButton(R.id.btn_next)
     * requires all three.
     */
    private boolean isIdCorrect;
    private boolean isNameCorrect;
    private boolean isSexChoose;

    /**
     * Set true by refreshPic for the matching side and not reset anywhere here, so retaking a
     * photo keeps Commit enabled.
     */
    private boolean isFontPicCorrect;
    private boolean isBackPicCorrect;

    /**
     * These hold the last valid values rather than the current text: the watchers assign
     * memberName and idCardCode only when the input passes its length check, so after a field is
     * shortened the old value stays while its flag turns false.
     */
    private String memberName;
    private String idCardCode;
    private int memberSex;      //性别(0、男；1、女)


    /**
     * Built on the first commit and reused after that; later commits refresh it through updateInfo
     * so it shows the current fields and bitmaps.
     */
    private CertificateConfirmDialog confirmDialog;

    /**
     * 拍摄或者拍摄后存放图片的图片地址
     */
    private Uri currentImgUri;

    /**
     * Paths sent with the submission; refreshPic sets them to the cache directory plus
     * front_image.jpeg or back_image.jpeg, the same names startCamera gives the camera output.
     */
    private String frontImagePath;
    private String backImagePath;

    /**
     * Kept for display and for the confirm dialog, and recycled in onDestroy.
     */
    private Bitmap frontImageBitmap;
    private Bitmap backImageBitmap;

    /**
     * Holds R.id.rl_front or R.id.rl_back; startCamera and refreshPic treat any value other than
     * rl_front, including the initial 0, as the back side.
     */
    private int currentPhotoType;//拍照或相册照片的类型

    private ChoosePhotoPopWindow choosePhotoPopWindow;
    /**
     * Created once; onRequestPermissionsResult passes 3 after a camera denial and 2 after an album
     * denial as its show type.
     */
    private GetPrissDialog mGetPrissDialog;//权限提示

    @Override
    protected int getLayoutId() {
        return R.layout.activity_certificate_write;
    }

    /**
     * initListener and initData dereference these fields, so this lookup has to have run before
     * either of them.
     */
    @Override
    protected void initView() {
        ivBack = (ImageView) findViewById(R.id.back_img);

        tvProgressInfo = (TextView) findViewById(R.id.tv_progress_info);
        tvProgressPic = (TextView) findViewById(R.id.tv_progress_pic);
        tvProgressComplete = (TextView) findViewById(R.id.tv_progress_complete);

        ivDotInfo = (ImageView) findViewById(R.id.iv_dot_info);
        ivDotPic = (ImageView) findViewById(R.id.iv_dot_pic);
        ivDotComplete = (ImageView) findViewById(R.id.iv_dot_complete);
        viewLine1 = findViewById(R.id.view_line1);
        viewLine2 = findViewById(R.id.view_line2);

        llInfo = (LinearLayout) findViewById(R.id.ll_info);
        etName = (EditText) findViewById(R.id.et_name);
        etID = (EditText) findViewById(R.id.et_id);
        tvIDError = (TextView) findViewById(R.id.tv_id_error);
        radioGroupSex = (RadioGroup) findViewById(R.id.radioGroup_sex);
        radioButtonMan = (RadioButton) findViewById(R.id.radioBtn_man);
        radioButtonWoman = (RadioButton) findViewById(R.id.radioBtn_woman);
        btnNext = (Button) findViewById(R.id.btn_next);

        llPic = (LinearLayout) findViewById(R.id.ll_pic);
        rlIDFront = (RelativeLayout) findViewById(R.id.rl_front);
        rlIDBack = (RelativeLayout) findViewById(R.id.rl_back);
        ivIDFront = (ImageView) findViewById(R.id.iv_front);
        ivIDBack = (ImageView) findViewById(R.id.iv_back);
        ivFrontIcon = (ImageView) findViewById(R.id.iv_front_icon);
        ivBackIcon = (ImageView) findViewById(R.id.iv_back_icon);
        btnCommit = (Button) findViewById(R.id.btn_commit);

        llComplete = (LinearLayout) findViewById(R.id.ll_complete);
    }

    @Override
    protected void initListener() {
        ivBack.setOnClickListener(this);

        // Restricts the name to letters and CJK ideographs; see typeFilter.
        etName.setFilters(new InputFilter[]{typeFilter});
        etName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only length is checked here, since the filter already limits content: a
                // two-character name sets the flag, one character clears it.
                if (s.toString().length() >= 2) {
                    memberName = s.toString();
                    isNameCorrect = true;
                } else {
                    isNameCorrect = false;
                }
                refreshButton(R.id.btn_next);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        etID.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only the length is checked: 15 or 18 characters pass, so a 17-character entry
                // fails while any 18-character entry passes.
                if (s.toString().length() == 15 || s.toString().length() == 18) {
                    idCardCode = s.toString();
                    isIdCorrect = true;
                } else {
                    isIdCorrect = false;
                }
                refreshButton(R.id.btn_next);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Any check counts as a choice; the value is read from the man button rather than
        // checkedId, so anything other than man being checked maps to 1.
        radioGroupSex.setOnCheckedChangeListener((group, checkedId) -> {
            isSexChoose = true;
            if (radioButtonMan.isChecked()) {
                memberSex = 0;
            } else {
                memberSex = 1;
            }
            refreshButton(R.id.btn_next);
        });

        btnNext.setOnClickListener(this);

        rlIDFront.setOnClickListener(this);
        rlIDBack.setOnClickListener(this);
        btnCommit.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Extras are optional; with a Bundle, missing keys fall back to the given defaults for
        // programType and the exam fields, while assetCode, assetType and assetName become null.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            assetCode = bundle.getString("assetCode");
            assetType = bundle.getString("assetType");
            assetName = bundle.getString("assetName");
            firstClassifiName = bundle.getString("programType", "教育");
            examCode = bundle.getString("examCode", "111");
            examName = bundle.getString("examName", "111试卷");
            examScore = bundle.getInt("examScore", 100);
        }

        // Starts on the info step with Next disabled, because all three flags start false.
        refreshProgress(0);
    }

    // 输入字母和汉字, 使用inputFilter去限制不可输入的字符
    private InputFilter typeFilter = (source, start, end, dest, dstart, dend) -> {
        // The filter sees only the inserted text, so a paste such as "ab1" is rejected whole by
        // returning "", while null keeps it. A deletion arrives as an empty source, which fails
        // the "+" match and gets "", the same replacement, so deleting still works.
        Pattern pattern = Pattern.compile("[a-zA-Z\u4e00-\u9fa5]+");
        Matcher matcher = pattern.matcher(source.toString());
        if (!matcher.matches()) {
            return "";
        }
        return null;
    };

    @Override
    public void setCertificationSuccess(String response) {
        // Commit was made unclickable when the request went out; restoring it here and in onError
        // allows another submission.
        btnCommit.setClickable(true);
        refreshProgress(2);
    }

    @Override
    public void onError(ApiException ex) {
        btnCommit.setClickable(true);

        // Stays on the picture step with all input kept, so the user can retry from the same
        // screen.
        ToastUtil.getInstance().showMiddleToast("提交失败，请稍后重试");
    }


    @Override
    public void onClick(View view) {
        // Taps that DoubleClickUtil reports as double clicks are ignored for every view handled
        // below.
        if (DoubleClickUtil.getInstance().isDoubleClick()) return;

        switch (view.getId()) {
            case R.id.back_img:
                CertificateWriteActivity.this.finish();
                break;

            case R.id.btn_next:
                // Reachable only while Next is enabled, meaning all three step 0 flags were true
                // at the last refresh.
                refreshProgress(1);
                break;

            case R.id.rl_front:
                // Records which side the coming camera or album result belongs to; startCamera and
                // refreshPic read it later.
                currentPhotoType = R.id.rl_front;
                showChoosePhotoPopwindow();
                break;

            case R.id.rl_back:
                currentPhotoType = R.id.rl_back;
                showChoosePhotoPopwindow();
                break;

            case R.id.btn_commit:
                showConfirmDialog();
                break;
        }
    }


    /**
     * loadType 0, 1 and 2 select the info, picture and complete panels, and any other value
     * changes nothing. Each branch hides the other two panels, and steps 0 and 1 re-evaluate their
     * button so it reflects flags kept from earlier visits.
     */
    private void refreshProgress(int loadType) {
        if (loadType == 0) {
            llInfo.setVisibility(View.VISIBLE);
            llPic.setVisibility(View.GONE);
            llComplete.setVisibility(View.GONE);

            tvProgressInfo.setSelected(true);
            ivDotInfo.setSelected(true);
            viewLine1.setSelected(false);
            tvProgressPic.setSelected(false);
            ivDotPic.setSelected(false);
            refreshButton(R.id.btn_next);
        } else if (loadType == 1) {
            llInfo.setVisibility(View.GONE);
            llPic.setVisibility(View.VISIBLE);
            llComplete.setVisibility(View.GONE);

            viewLine1.setSelected(true);
            tvProgressPic.setSelected(true);
            ivDotPic.setSelected(true);
            refreshButton(R.id.btn_commit);
        } else if (loadType == 2) {
            llInfo.setVisibility(View.GONE);
            llPic.setVisibility(View.GONE);
            llComplete.setVisibility(View.VISIBLE);

            viewLine2.setSelected(true);
            tvProgressComplete.setSelected(true);
            ivDotComplete.setSelected(true);
        }
    }

    /**
     * Enables the given step's button only when every flag of that step is true; any other id is
     * ignored.
     */
    private void refreshButton(int btnId) {
        if (btnId == R.id.btn_next) {
            if (isNameCorrect && isIdCorrect && isSexChoose) {
                btnNext.setEnabled(true);
            } else {
                btnNext.setEnabled(false);
            }
        } else if (btnId == R.id.btn_commit) {
            if (isFontPicCorrect && isBackPicCorrect) {
                btnCommit.setEnabled(true);
            } else {
                btnCommit.setEnabled(false);
            }
        }
    }

    /**
     * The listener reads memberName and the other fields when the user confirms, not when it is
     * attached, so it still sends current values on later commits that reuse the dialog.
     */
    private void showConfirmDialog() {
        if (confirmDialog == null) {
            confirmDialog = new CertificateConfirmDialog(this, memberName, memberSex, idCardCode, frontImageBitmap, backImageBitmap);
            confirmDialog.setListener(() -> {
                // Submit time comes from the device clock at the moment of confirmation.
                String submitTime = DateUtils.timeLongToTimeStr(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");

                presenter.getCertificationWrite(memberName, memberSex, idCardCode, assetCode, assetType, assetName,
                        firstClassifiName, examScore, examCode, examName, submitTime, frontImagePath, backImagePath);
                // Blocks further commit taps until setCertificationSuccess or onError makes the
                // button clickable again.
                btnCommit.setClickable(false);
                ToastUtil.getInstance().showMiddleToast("提交中,请稍后...");
            });
        } else {
            confirmDialog.updateInfo(memberName, memberSex, idCardCode, frontImageBitmap, backImageBitmap);
        }
        confirmDialog.show();
    }

    /**
     * 选择照片的方式选择器
     */
    private void showChoosePhotoPopwindow() {
        // Created once with this activity as listener, so the chosen source comes back to
        // onChoosePhotoType.
        if (choosePhotoPopWindow == null) {
            choosePhotoPopWindow = new ChoosePhotoPopWindow(this);
            choosePhotoPopWindow.setClippingEnabled(false);
            choosePhotoPopWindow.setListener(this);
        }
        // rlIDFront only supplies the window to attach to; the popup sits at the bottom whichever
        // side was tapped.
        choosePhotoPopWindow.showAtLocation(rlIDFront, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onChoosePhotoType(int type) {
        //启动相机程序
        if (type == REQUEST_CODE_TAKE_PIC) { //拍照
            // Runtime permissions apply from API 23; below that the camera starts directly. When
            // permission is missing, startCamera runs later from onRequestPermissionsResult if it
            // is granted.
            if (Build.VERSION.SDK_INT >= 23) {
                int checkCallPhonePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
                if (checkCallPhonePermission != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CODE_PERMISSION_CAMERA);
                } else {
                    startCamera();
                }
            } else {
                startCamera();
            }
        } else if (type == REQUEST_CODE_ALBUM) { //去相册选择
            if (Build.VERSION.SDK_INT >= 23) {
                // Permission is requested only when both storage permissions are denied; if either
                // one is granted the album opens directly.
                if (ContextCompat.checkSelfPermission(CertificateWriteActivity.this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED &&
                        ContextCompat.checkSelfPermission(CertificateWriteActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
                    ActivityCompat.requestPermissions(
                            CertificateWriteActivity.this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                            REQUEST_CODE_PERMISSION_WRITE_EXTERNAL_STORAGE);
                } else {
                    startAlbum();
                }
            } else {
                startAlbum();
            }
        }
    }

    private void startCamera() {
        // Each side has its own fixed file name, so a retake of one side reuses its path and a
        // front photo never lands in the back file.
        String fileName = "";
        if (currentPhotoType == R.id.rl_front) {
            fileName = "front_image.jpeg";
        } else {
            fileName = "back_image.jpeg";
        }
        //创建File对象用于存储拍照后的图片
        File outputImage = new File(getExternalCacheDir(), fileName);
        // Removes the previous photo for this side before a new capture; a failed delete is only
        // logged and the capture still goes ahead.
        try {
            if (outputImage.exists()) {
                outputImage.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (Build.VERSION.SDK_INT >= 24) {
            currentImgUri = FileProvider.getUriForFile(this, "cn.melsaza.dalnotra.caiq.fileProvider", outputImage);
        } else {
            currentImgUri = Uri.fromFile(outputImage);
        }
        Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        //指定图片输出地址
        takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, currentImgUri);
        // currentImgUri has to hold this Uri until onActivityResult, which reads the photo back
        // from it.
        startActivityForResult(takePhotoIntent, REQUEST_CODE_TAKE_PIC);
    }

    private void startAlbum() {
        // The picked image comes back as a Uri in the result Intent, handled by the album branch
        // of onActivityResult.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_CODE_ALBUM);
    }

    /**
     * 请求权限返回
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (REQUEST_CODE_PERMISSION_CAMERA == requestCode) {//拍照
            // An empty grantResults, as happens when the request is cancelled, counts as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startCamera();
            } else {
                showPermissionSettingsDialog(3);
            }
        } else if (REQUEST_CODE_PERMISSION_WRITE_EXTERNAL_STORAGE == requestCode) {//相册
            // Every requested permission must be granted; a single denial, such as read granted
            // and write denied, opens the settings dialog instead. If permissions is empty the
            // loop never runs and the album opens.
            boolean granted = true;
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] != getPackageManager().PERMISSION_GRANTED) {
                    granted = false;
                    break;
                }
            }
            if (granted) {
                startAlbum();
            } else {
                showPermissionSettingsDialog(2);
            }
        }
    }

    /**
     * 选择相机或者相册返回数据接口
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick leaves the previous image and flags unchanged.
        if (RESULT_OK != resultCode) return;
        if (requestCode == REQUEST_CODE_TAKE_PIC) {
            // With EXTRA_OUTPUT set, the camera writes to currentImgUri rather than returning
            // data, so the result is read back from that Uri. This decodes at half size, like
            // the album path.
            try (InputStream inputStream = getContentResolver().openInputStream(currentImgUri)) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Halves width and height: a 4000x3000 photo decodes to 2000x1500, a quarter of
                // the pixels.
                options.inSampleSize = 2;
                Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, options);
                refreshPic(bitmap);
            } catch (Exception | OutOfMemoryError resourceException) {
                resourceException.printStackTrace();
            }
        } else if (requestCode == REQUEST_CODE_ALBUM) {
            // Without a result Intent there is no Uri to read, so nothing changes.
            if (data == null) return;
            // 判断手机系统版本号
            if (Build.VERSION.SDK_INT >= 19) {
                //4.4及以上系统使用这个方法处理照片
                handleImageOnKitKat(data);
            } else {
                //4.4以下系统使用这个方法处理照片
                handleImageBeforeKitKat(data);
            }

        }
    }

    /**
     * 4.4及以上系统使用这个方法处理照片
     *
     * @param data
     */
    @TargetApi(19)
    private void handleImageOnKitKat(Intent data) {
        String imagePath = null;
        try {
            //得到uri，后面就是将uri转化成file的过程。
            Uri uri = data.getData();

            // Media document Uris become a MediaStore query by numeric id, download document Uris
            // a query on the public downloads Uri, and plain content or file Uris are queried or
            // read directly. Any other document authority leaves imagePath null, and displayImage
            // then shows the failure toast.
            if (DocumentsContract.isDocumentUri(this, uri)) {
                //如果是document类型的uri则通过doucument的id处理。
                String docId = DocumentsContract.getDocumentId(uri);
                if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                    //解析出数字格式id
                    String id = docId.split(":")[1];
                    String selection = MediaStore.Images.Media._ID + "=" + id;
                    imagePath = getImagePath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection);
                } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                    // Long.valueOf throws on a non-numeric id. The catch below then skips
                    // displayImage and shows the failure toast.
                    Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));
                    imagePath = getImagePath(contentUri, null);
                }
            } else if ("content".equalsIgnoreCase(uri.getScheme())) {
                //如果是content类型的uri则直接查询得到图片的真实路径
                imagePath = getImagePath(uri, null);
            } else if ("file".equalsIgnoreCase(uri.getScheme())) {
                //如果是file类型的uri，直接获取图片对应的路径
                imagePath = uri.getPath();
            }
            //根据图片的路径显示图片
            displayImage(imagePath);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.getInstance().showMiddleToast("获取相册图片失败");
        }
    }

    /**
     * 4.4以下系统使用这个方法处理照片
     *
     * @param data
     */
    private void handleImageBeforeKitKat(Intent data) {
        // Skips the document Uri handling and queries the returned Uri as is.
        Uri uri = data.getData();
        String imagePath = getImagePath(uri, null);
        displayImage(imagePath);
    }

    /**
     * Returns the DATA column of the first row, or null when the query throws, gives no cursor or
     * has no rows. A missing DATA column makes getColumnIndex return -1 and getString throw, which
     * is caught and also yields null; the cursor is closed whenever it was opened.
     */
    private String getImagePath(Uri uri, String selection) {
        String path = null;
        try {
            //通过Uri和selection来获取真实的图片路径
            Cursor cursor = getContentResolver().query(uri, null, selection, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        @SuppressLint("Range") String img_path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                        path = img_path;
                    }
                } finally {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return path;
    }

    /**
     * An empty path, a path with no file behind it and a file that does not decode all end in the
     * same failure toast, and only a decoded bitmap reaches refreshPic.
     */
    private void displayImage(String imagePath) {
        if (!TextUtils.isEmpty(imagePath)) {
            //设置bitmap参数
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = false;
            options.inSampleSize = 2; // 图片的宽高缩小为原来的二分之一

            Bitmap orcBitMap = null;

            //根据图片的路径转成bitmap并显示到界面上
            File imageFile = new File(imagePath);
            if (imageFile.exists()) {
                orcBitMap = BitmapFactory.decodeFile(imagePath, options);
            } else {
                ToastUtil.getInstance().showMiddleToast("获取相册图片失败");
            }
            if (orcBitMap != null) {
                refreshPic(orcBitMap);
            } else {
                ToastUtil.getInstance().showMiddleToast("获取相册图片失败");
            }
        } else {
            ToastUtil.getInstance().showMiddleToast("获取相册图片失败");
        }
    }

    /**
     * Stores the bitmap for the side in currentPhotoType, shows it and marks that side done, then
     * passes it to BitmapUtil.saveBitmapToFile with the side's cache path. That path is what the
     * presenter receives, so an album photo is sent from this cache file rather than from its
     * gallery location.
     */
    private void refreshPic(Bitmap bitmap) {
        String fileFromPath;
        if (currentPhotoType == R.id.rl_front) {
            frontImagePath = getExternalCacheDir() + "/front_image.jpeg";
            fileFromPath = frontImagePath;

            frontImageBitmap = bitmap;
            ivIDFront.setImageBitmap(frontImageBitmap);
            ivFrontIcon.setImageResource(R.drawable.icon_id_update);
            isFontPicCorrect = true;
        } else {
            backImagePath = getExternalCacheDir() + "/back_image.jpeg";
            fileFromPath = backImagePath;

            backImageBitmap = bitmap;
            ivIDBack.setImageBitmap(backImageBitmap);
            ivBackIcon.setImageResource(R.drawable.icon_id_update);
            isBackPicCorrect = true;
        }

        BitmapUtil.saveBitmapToFile(fileFromPath, bitmap);
        // Re-evaluates Commit, which turns on only once both sides have been set at least once.
        refreshButton(R.id.btn_commit);
    }

    /**
     * Built once with a listener that opens this app's system details page, where the permission
     * can be granted; only the show type changes between uses.
     */
    public void showPermissionSettingsDialog(int showType) {
        if (mGetPrissDialog == null) {
            mGetPrissDialog = new GetPrissDialog(this);
            mGetPrissDialog.setOnClickListenerProvider(() -> { //跳转到App管理界面
                Intent intent = new Intent();
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.setData(Uri.parse("package:" + getPackageName()));
                startActivity(intent);
            });
        }
        mGetPrissDialog.setShowType(showType);
        mGetPrissDialog.show();
    }

    @Override
    protected void initPresenter() {
        // The presenter reports results back through setCertificationSuccess and onError on this
        // activity.
        presenter = new CertificationWritePresenter(this, new CertificationWriteModel());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On the picture step, Back returns to the info step with its input kept instead of
        // leaving; on the other steps it falls through to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (llPic.getVisibility() == View.VISIBLE)) {
            refreshProgress(0);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Runs after super.onDestroy; the fields are set to null after recycling so nothing here
        // holds a recycled bitmap.
        if (frontImageBitmap != null) {
            frontImageBitmap.recycle();
            frontImageBitmap = null;
        }

        if (backImageBitmap != null) {
            backImageBitmap.recycle();
            backImageBitmap = null;
        }
    }
}
