/*
 * Lets a user attach merchant document pictures, upload each one to Qiniu storage, register it
 * with a backend, and then submit the merchant. Each picture slot is identified by an int. Slots
 * 1, 14 and 12 are grids backed by a list and a MerchantPictureAdapter; every other slot is a
 * single ImageView whose saved value lives in a photoPathSlot field. Adding a picture runs
 * showPickPictureDialog, PhotoPicker, onActivityResult, fetchQiniuToken, uploadToQiniu,
 * saveUploadedImage and onPictureUploaded, carrying the slot as the request code and through each
 * callback. Deleting runs deletePicture then clearPicture, while the shared uploadDialog and
 * uploadCancelled flag link the upload steps to a user cancel.
 */
package com.mall.fanxun.view.business.spos;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lzy.imagepicker.bean.ImageItem;
import com.mall.fanxun.R;
import com.mall.fanxun.entity.MerchantEntryUploadPicture;
import com.mall.fanxun.entity.ResultInfo;
import com.mall.fanxun.view.base.BaseAppCompatActivity;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.adapter.MerchantPictureAdapter;
import app.net.callback.StringRequestListener;
import dialog.AlertDialogBuilder;
import dialog.DialogUtils;
import dialog.PhotoPickDialog;
import app.image.ImageLoader;
import listener.OnItemClickListener;
import picker.PhotoPicker;
import app.net.request.HttpRequest;
import response.HttpResponse;
import app.util.ApiClient;
import app.util.FileUtils;
import util.LogUtils;
import util.ToastUtils;
import app.util.ValidateUtils;

import org.json.JSONObject;

/**
 * The screen holds eleven single-picture slots (4 to 11, 13, 16 and 17) plus three picture grids.
 * Each single slot and the submit button route to onClick below; the grids use their adapters'
 * listeners instead.
 */
public class SposEntryUploadPictureActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private TextView submitButton;

    /**
     * For every slot number N, photoSlotN shows the picture and opens the picker while slot N is
     * empty, and deleteSlotN removes the saved picture through deletePicture with slot N.
     */
    private ImageView photoSlot11;
    private ImageView deleteSlot11;
    private ImageView photoSlot4;
    private ImageView deleteSlot4;
    private ImageView photoSlot5;
    private ImageView deleteSlot5;
    private ImageView photoSlot13;
    private ImageView deleteSlot13;
    private ImageView photoSlot9;
    private ImageView deleteSlot9;
    private ImageView photoSlot10;
    private ImageView deleteSlot10;
    private ImageView photoSlot16;
    private ImageView deleteSlot16;
    private ImageView photoSlot17;
    private ImageView deleteSlot17;
    private ImageView photoSlot6;
    private ImageView deleteSlot6;
    private ImageView photoSlot8;
    private ImageView deleteSlot8;
    private ImageView photoSlot7;
    private ImageView deleteSlot7;

    /**
     * Section containers that updateSectionVisibility hides according to merchantType and
     * settleType; sectionTitle is only retitled for merchant types other than 2.
     */
    private LinearLayout licenseSlotLayout;
    private LinearLayout layoutSlot4Group;
    private LinearLayout layoutSlot5Group;
    private LinearLayout layoutSlot6Group;
    private LinearLayout layoutSlot7Group;
    private LinearLayout layoutSlot8Group;
    private LinearLayout layoutSlot11Group;
    private TextView sectionTitle;
    private RecyclerView licenseRecycler;
    private MerchantPictureAdapter licenseAdapter;
    /**
     * Grid rows for slot 1: uploaded rows followed by at most one trailing add placeholder, so the
     * list never holds more than three pictures.
     */
    private List<MerchantEntryUploadPicture> licensePictures;

    private RecyclerView contractRecycler;
    private MerchantPictureAdapter contractAdapter;
    private List<MerchantEntryUploadPicture> contractPictures;

    private RecyclerView permitRecycler;
    private MerchantPictureAdapter permitAdapter;
    /**
     * Grid rows for slot 12, capped at two pictures by onPictureUploaded, with a trailing
     * placeholder while below the cap.
     */
    private List<MerchantEntryUploadPicture> permitPictures;

    /**
     * Created on the first upload and reused for every later one.
     */
    private UploadManager uploadManager;
    /**
     * A single loading dialog spans all three upload steps (token, Qiniu put and backend save).
     * Every failure branch and the save callbacks dismiss it, so it must already exist before any
     * of those callbacks run.
     */
    private Dialog uploadDialog;
    /**
     * Set when the user cancels uploadDialog and polled by the Qiniu cancellation signal in
     * uploadToQiniu to abort a running put.
     */
    private boolean uploadCancelled = false;

    /**
     * Both values are read from the intent extras. Only merchantType 2 and settleType 1 get their
     * own branches in updateSectionVisibility; every other value falls into the else branches.
     */
    private int merchantType;
    private int settleType;

    /**
     * Sent as merchantStoeId when a picture is saved and on submit; it is "" when the extra is
     * absent.
     */
    private String merchantId;

    /**
     * Each field holds the value the save endpoint returned for that slot, not the local file
     * path, and "" means the slot is empty. onClick uses "" to decide whether tapping opens the
     * picker, and the stored value is sent as the id when deleting.
     */
    private String photoPathSlot11 = "";
    private String photoPathSlot4  = "";
    private String photoPathSlot5  = "";
    private String photoPathSlot13 = "";
    private String photoPathSlot9  = "";
    private String photoPathSlot10 = "";
    private String photoPathSlot16 = "";
    private String photoPathSlot17 = "";
    private String photoPathSlot6  = "";
    private String photoPathSlot8  = "";
    private String photoPathSlot7  = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_spos_upload_picture;
    }

    @Override
    protected void initParams() {
        // The launching intent must carry extras, because getExtras returns null otherwise and the
        // next line would then throw.
        Bundle bundle = getIntent().getExtras();
        merchantType = bundle.getInt("sposMerType");
        settleType = bundle.getInt("sposSettleType");
        merchantId = bundle.getString("merchantStoeId", "");

        LogUtils.log("sposMerType:" + merchantType);
        LogUtils.log("sposSettleType:" + settleType);
        LogUtils.log("merchantStoeId:" + merchantId);

        // This touches views, so initView must already have assigned them before initParams runs;
        // the grid setups below also need the recyclers from initView.
        updateSectionVisibility();

        // Each grid starts with one placeholder row and no pictures.
        setupLicensePictures();
        setupContractPictures();
        setupPermitPictures();
    }

    /**
     * Only the single-slot views and the submit button are registered here. Grid taps reach the
     * adapters' listeners set up in initParams.
     */
    @Override
    protected void initListener() {
        submitButton.setOnClickListener(this);

        photoSlot11.setOnClickListener(this);
        deleteSlot11.setOnClickListener(this);
        photoSlot4.setOnClickListener(this);
        deleteSlot4.setOnClickListener(this);
        photoSlot5.setOnClickListener(this);
        deleteSlot5.setOnClickListener(this);
        photoSlot13.setOnClickListener(this);
        deleteSlot13.setOnClickListener(this);
        photoSlot9.setOnClickListener(this);
        deleteSlot9.setOnClickListener(this);
        photoSlot10.setOnClickListener(this);
        deleteSlot10.setOnClickListener(this);
        photoSlot16.setOnClickListener(this);
        deleteSlot16.setOnClickListener(this);
        photoSlot17.setOnClickListener(this);
        deleteSlot17.setOnClickListener(this);
        photoSlot6.setOnClickListener(this);
        deleteSlot6.setOnClickListener(this);
        photoSlot8.setOnClickListener(this);
        deleteSlot8.setOnClickListener(this);
        photoSlot7.setOnClickListener(this);
        deleteSlot7.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        // A white status bar with black content, applied before the views are looked up.
        setStatusBar(ContextCompat.getColor(this, R.color.global_white),
                ContextCompat.getColor(this, R.color.global_black), true);
        setTitleBar("上传图片", true);

        submitButton = findViewById(R.id.btn_submit);

        photoSlot11 = findViewById(R.id.iv_photo_slot_11);
        deleteSlot11 = findViewById(R.id.iv_delete_slot_11);
        photoSlot4 = findViewById(R.id.iv_photo_slot_4);
        deleteSlot4 = findViewById(R.id.iv_delete_slot_4);
        photoSlot5 = findViewById(R.id.iv_photo_slot_5);
        deleteSlot5 = findViewById(R.id.iv_delete_slot_5);
        photoSlot13 = findViewById(R.id.iv_photo_slot_13);
        deleteSlot13 = findViewById(R.id.iv_delete_slot_13);
        photoSlot9 = findViewById(R.id.iv_photo_slot_9);
        deleteSlot9 = findViewById(R.id.iv_delete_slot_9);
        photoSlot10 = findViewById(R.id.iv_photo_slot_10);
        deleteSlot10 = findViewById(R.id.iv_delete_slot_10);
        photoSlot16 = findViewById(R.id.iv_photo_slot_16);
        deleteSlot16 = findViewById(R.id.iv_delete_slot_16);
        photoSlot17 = findViewById(R.id.iv_photo_slot_17);
        deleteSlot17 = findViewById(R.id.iv_delete_slot_17);
        photoSlot6 = findViewById(R.id.iv_photo_slot_6);
        deleteSlot6 = findViewById(R.id.iv_delete_slot_6);
        photoSlot8 = findViewById(R.id.iv_photo_slot_8);
        deleteSlot8 = findViewById(R.id.iv_delete_slot_8);
        photoSlot7 = findViewById(R.id.iv_photo_slot_7);
        deleteSlot7 = findViewById(R.id.iv_delete_slot_7);

        licenseSlotLayout = findViewById(R.id.license_slot_layout);
        layoutSlot6Group = findViewById(R.id.layout_slot_6_group);
        layoutSlot8Group = findViewById(R.id.layout_slot_8_group);
        layoutSlot7Group = findViewById(R.id.layout_slot_7_group);
        layoutSlot11Group = findViewById(R.id.layout_slot_11_group);
        layoutSlot5Group = findViewById(R.id.layout_slot_5_group);
        layoutSlot4Group = findViewById(R.id.layout_slot_4_group);
        sectionTitle = findViewById(R.id.tv_section_title);

        licenseRecycler = findViewById(R.id.license_recycler);
        // Each grid lays its rows out two per line. Nested scrolling is turned off so the grid
        // does not run its own nested scroll inside the page.
        licenseRecycler.setLayoutManager(new GridLayoutManager(this, 2));
        licenseRecycler.setNestedScrollingEnabled(false);

        contractRecycler = findViewById(R.id.contract_recycler);
        contractRecycler.setLayoutManager(new GridLayoutManager(this, 2));
        contractRecycler.setNestedScrollingEnabled(false);

        permitRecycler = findViewById(R.id.permit_recycler);
        permitRecycler.setLayoutManager(new GridLayoutManager(this, 2));
        permitRecycler.setNestedScrollingEnabled(false);
    }

    // 根据商户类型和结算类型隐藏不需要上传的图片区域
    private void updateSectionVisibility() {
        // Merchant type 2 with settle type 1 hides groups 6 and 11. Merchant type 2 with any other
        // settle type hides the license layout and groups 6, 8 and 7. Any other merchant type
        // retitles the section and hides groups 4, 7, 11 and 5.
        if (merchantType == 2) {
            if (settleType == 1) {
                layoutSlot6Group.setVisibility(View.GONE);
                layoutSlot11Group.setVisibility(View.GONE);
            } else {
                licenseSlotLayout.setVisibility(View.GONE);
                layoutSlot6Group.setVisibility(View.GONE);
                layoutSlot8Group.setVisibility(View.GONE);
                layoutSlot7Group.setVisibility(View.GONE);
            }
        } else {
            sectionTitle.setText("身份证信息上传");
            layoutSlot4Group.setVisibility(View.GONE);
            layoutSlot7Group.setVisibility(View.GONE);
            layoutSlot11Group.setVisibility(View.GONE);
            layoutSlot5Group.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the slot 1 grid with one add placeholder and wires its tap and delete callbacks to
     * the shared picker and delete flow.
     */
    private void setupLicensePictures() {
        licensePictures = new ArrayList<>();
        licensePictures.add(new MerchantEntryUploadPicture("添加营业执照图", "", "", false));

        licenseAdapter = new MerchantPictureAdapter(this, licensePictures);
        licenseRecycler.setAdapter(licenseAdapter);

        // Taps act only on rows whose isShowDel() is false. Uploaded rows are built with true as
        // their last argument and the placeholder with false, so only the placeholder opens the
        // picker.
        licenseAdapter.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                MerchantEntryUploadPicture picture = licensePictures.get(position);
                if (!picture.isShowDel()) {
                    showPickPictureDialog(1);
                }
            }
        });

        // The row's picId and list position go to deletePicture, and clearPicture later uses the
        // position to remove the right row.
        licenseAdapter.setOnPictureDeleteListener(new MerchantPictureAdapter.PictureDeleteListener() {

            @Override
            public void onDelete(int position) {
                MerchantEntryUploadPicture picture = licensePictures.get(position);
                deletePicture(1, picture.getPicId(), position);
            }
        });
    }

    /**
     * Same pattern as setupLicensePictures, using slot 14 for both picking and deleting.
     */
    private void setupContractPictures() {
        contractPictures = new ArrayList<>();
        contractPictures.add(new MerchantEntryUploadPicture("添加商户协议照", "", "", false));

        contractAdapter = new MerchantPictureAdapter(this, contractPictures);
        contractRecycler.setAdapter(contractAdapter);

        contractAdapter.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                MerchantEntryUploadPicture picture = contractPictures.get(position);
                if (!picture.isShowDel()) {
                    showPickPictureDialog(14);
                }
            }
        });

        contractAdapter.setOnPictureDeleteListener(new MerchantPictureAdapter.PictureDeleteListener() {

            @Override
            public void onDelete(int position) {
                MerchantEntryUploadPicture picture = contractPictures.get(position);
                deletePicture(14, picture.getPicId(), position);
            }
        });
    }

    /**
     * Same pattern again with slot 12, whose grid onPictureUploaded caps at two pictures.
     */
    private void setupPermitPictures() {
        permitPictures = new ArrayList<>();
        permitPictures.add(new MerchantEntryUploadPicture("开户许可证/印鉴卡", "", "", false));

        permitAdapter = new MerchantPictureAdapter(this, permitPictures);
        permitRecycler.setAdapter(permitAdapter);

        permitAdapter.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                MerchantEntryUploadPicture picture = permitPictures.get(position);
                if (!picture.isShowDel()) {
                    showPickPictureDialog(12);
                }
            }
        });

        permitAdapter.setOnPictureDeleteListener(new MerchantPictureAdapter.PictureDeleteListener() {

            @Override
            public void onDelete(int position) {
                MerchantEntryUploadPicture picture = permitPictures.get(position);
                deletePicture(12, picture.getPicId(), position);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results carrying PhotoPicker's item result code are handled; any other result code,
        // or a null intent, is ignored.
        if (resultCode == PhotoPicker.RESULT_CODE_ITEMS && data != null) {
            ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(PhotoPicker.EXTRA_RESULT_ITEMS);
            // An empty or missing selection starts no upload and shows no dialog.
            if (ValidateUtils.isListEmpty(images)) return;

            // Only the first selected image is uploaded, even if the picker returned several.
            ImageItem info = images.get(0);
            LogUtils.log("选择图片地址:" + info.path);
            // The request code is used as the slot number, because showPickPictureDialog passes
            // the slot as the last argument of PhotoPicker.open.
            fetchQiniuToken(requestCode, info.path);
        }
    }

    /**
     * First step of an upload: it asks the backend for a Qiniu upload token and, on success, hands
     * the slot and local path on to uploadToQiniu. The loading dialog opened in onStart stays
     * visible for the later steps.
     */
    private void fetchQiniuToken(int slot, String path) {
        String api = "http://192.168.1.151:9999/polystone/v2/qiniu/gettoken";
        ApiClient.getWithParams(this, "获取七牛token", api, null, new StringRequestListener() {

            @Override
            public void onSuccess(HttpResponse<String> response) {
                String result = response.body();
                LogUtils.log("获取七牛token返回结果：" + result);
                ResultInfo resultInfo = ApiClient.parseResponse(SposEntryUploadPictureActivity.this, result, false);
                // Both a rejected response here and a blank token below end the flow by closing
                // the dialog and showing the same toast.
                if (!resultInfo.isOK()) {
                    uploadDialog.dismiss();
                    ToastUtils.showShortToast(SposEntryUploadPictureActivity.this, "暂时无法上传");
                    return;
                }

                String qiniuToken = resultInfo.getData();
                if (ValidateUtils.isBlank(qiniuToken)) {
                    uploadDialog.dismiss();
                    ToastUtils.showShortToast(SposEntryUploadPictureActivity.this, "暂时无法上传");
                    return;
                }

                // The dialog is left open on purpose; saveUploadedImage dismisses it once the
                // backend save finishes.
                uploadToQiniu(slot, path, qiniuToken);
            }

            @Override
            public void onError(HttpResponse<String> response) {
                uploadDialog.dismiss();
                ToastUtils.showShortToast(SposEntryUploadPictureActivity.this, "暂时无法上传");
            }

            // This is the only place uploadDialog is shown, which is why the later upload
            // callbacks can dismiss it without showing it again.
            @Override
            public void onStart(HttpRequest<String, ? extends HttpRequest> request) {
                showUploadingDialog();
            }
        });
    }

    /**
     * Creates the dialog once, on first use, and shows it again on later uploads.
     */
    private void showUploadingDialog() {
        if (uploadDialog == null) {
            uploadDialog = DialogUtils.createLoadingDialog(this, "上传中...");
            // Being cancelable lets the back key fire onCancel, which raises the cancel flag that
            // the Qiniu put polls.
            uploadDialog.setCancelable(true);
            uploadDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    // ApiClient.init runs before the flag is set, and only the Qiniu step reads
                    // uploadCancelled.
                    ApiClient.init(SposEntryUploadPictureActivity.this);
                    uploadCancelled = true;
                }
            });
        }
        uploadDialog.show();
    }

    /**
     * Second step of an upload: it puts the local file to Qiniu under a time-based key and, on
     * success, passes the key Qiniu reports to saveUploadedImage.
     */
    private void uploadToQiniu(final int slot, final String path, String qiniuToken) {
        if (uploadManager == null) {
            uploadManager = new UploadManager(app.net.HttpFactory.uploadConfiguration());
        }

        // The key is the current local time as 14 digits, then a dot, then the file's extension.
        // For example, a path ending in .jpg gives a key of 14 digits followed by .jpg.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
        String newDateString = sdf.format(new Date());

        String fileExtension = FileUtils.getFileExtension(path);
        String key = newDateString + "." + fileExtension;

        uploadManager.put(path, key, qiniuToken, new UpCompletionHandler() {

            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                // The key stored by Qiniu is read back from the response JSON and is what gets
                // saved to the backend, rather than the key built above.
                if (info.isOK()) {
                    String photoKey = response.optString("key");
                    LogUtils.log("photoKey:" + photoKey);
                    saveUploadedImage(slot, path, photoKey);
                } else {
                    // A failed put, including one aborted by a cancel, closes the dialog and asks
                    // the user to retry.
                    uploadDialog.dismiss();
                    ToastUtils.showShortToast(SposEntryUploadPictureActivity.this, "上传失败，请重试");
                }
            }
        }, new UploadOptions(null, null, false, new UpProgressHandler() {

            @Override
            public void progress(String key, double percent) {
                LogUtils.log("进度：" + percent);
            }
        }, new UpCancellationSignal() {

            @Override
            public boolean isCancelled() {
                return uploadCancelled;
            }
        }));
    }

    /**
     * Final step of an upload: it registers the Qiniu key with the backend under this merchant,
     * using the slot number as the image type, and passes the value the backend returns on to
     * onPictureUploaded.
     */
    private void saveUploadedImage(final int slot, final String path, final String photoKey) {
        String api = "http://192.168.1.110:36742/merchant/resource/upload";
        Map<String, String> params = new HashMap<>();
        params.put("imgTyp", String.valueOf(slot));
        params.put("imgPath", photoKey);
        params.put("merchantStoeId", merchantId);
        ApiClient.postWithParams(this, "上传图片", api, params, new StringRequestListener() {

            @Override
            public void onSuccess(HttpResponse<String> response) {
                // The dialog is closed first, so it is gone on every success branch, including the
                // two failure returns below.
                uploadDialog.dismiss();

                String result = response.body();
                LogUtils.log("上传图片返回结果：" + result);

                ResultInfo resultInfo = ApiClient.parseResponse(SposEntryUploadPictureActivity.this, result, false);
                if (!resultInfo.isOK()) {
                    ToastUtils.showShortToast(SposEntryUploadPictureActivity.this, "上传失败，请重试");
                    return;
                }

                // The returned data value, not the Qiniu key, becomes the slot's stored value and
                // is later sent as the id when deleting.
                String data = resultInfo.getData();
                if (ValidateUtils.isBlank(data)) {
                    ToastUtils.showShortToast(SposEntryUploadPictureActivity.this, "上传失败，请重试");
                    return;
                }

                onPictureUploaded(slot, path, data);
            }

            @Override
            public void onError(HttpResponse<String> response) {
                uploadDialog.dismiss();
                ToastUtils.showShortToast(SposEntryUploadPictureActivity.this, "上传失败，请重试");
            }
        });
    }

    // 多图区域在达到上限时移除末尾的“添加”占位项
    private void onPictureUploaded(int slot, String path, String photoKey) {
        // Grids insert the new picture just before the trailing placeholder. For slot 1:
        // [placeholder] becomes [A, placeholder], then [A, B, placeholder], then [A, B, C,
        // placeholder], and at size 4 the placeholder at index 3 is dropped, leaving three
        // pictures and no add row.
        switch (slot) {
            case 1:
                licensePictures.add(licensePictures.size() - 1, new MerchantEntryUploadPicture("", path, photoKey, true));
                if (licensePictures.size() == 4) {
                    licensePictures.remove(3);
                }
                licenseAdapter.notifyDataSetChanged();
                break;
            case 14:
                contractPictures.add(contractPictures.size() - 1, new MerchantEntryUploadPicture("", path, photoKey, true));
                if (contractPictures.size() == 4) {
                    contractPictures.remove(3);
                }
                contractAdapter.notifyDataSetChanged();
                break;
            case 12:
                permitPictures.add(permitPictures.size() - 1, new MerchantEntryUploadPicture("", path, photoKey, true));
                // Slot 12 is capped at two pictures: [A, B, placeholder] has size 3, so index 2 is
                // dropped.
                if (permitPictures.size() == 3) {
                    permitPictures.remove(2);
                }
                permitAdapter.notifyDataSetChanged();
                break;

            // Single slots store the backend value for delete and submit checks, and preview the
            // picture from the local path, so nothing is downloaded for display.
            case 4:
                photoPathSlot4 = photoKey;
                ImageLoader.with(this).load(path).into(photoSlot4);
                break;
            case 5:
                photoPathSlot5 = photoKey;
                ImageLoader.with(this).load(path).into(photoSlot5);
                break;
            case 6:
                photoPathSlot6 = photoKey;
                ImageLoader.with(this).load(path).into(photoSlot6);
                break;
            case 8:
                photoPathSlot8 = photoKey;
                ImageLoader.with(this).load(path).into(photoSlot8);
                break;
            case 7:
                photoPathSlot7 = photoKey;
                ImageLoader.with(this).load(path).into(photoSlot7);
                break;
            case 11:
                photoPathSlot11 = photoKey;
                ImageLoader.with(this).load(path).into(photoSlot11);
                break;
            case 13:
                photoPathSlot13 = photoKey;
                ImageLoader.with(this).load(path).into(photoSlot13);
                break;
            case 9:
                photoPathSlot9 = photoKey;
                ImageLoader.with(this).load(path).into(photoSlot9);
                break;
            case 10:
                photoPathSlot10 = photoKey;
                ImageLoader.with(this).load(path).into(photoSlot10);
                break;
            case 16:
                photoPathSlot16 = photoKey;
                ImageLoader.with(this).load(path).into(photoSlot16);
                break;
            case 17:
                photoPathSlot17 = photoKey;
                ImageLoader.with(this).load(path).into(photoSlot17);
                break;
        }
    }

    /**
     * Asks the backend to delete a picture by id and, on an accepted response, updates the
     * matching grid or slot through clearPicture. The position only matters for the grids; single
     * slots pass 0.
     */
    private void deletePicture(final int slot, String picId, final int position) {
        String api = "http://192.168.1.110:36742/merchant/resource/delete";
        Map<String, String> params = new HashMap<>();
        params.put("id", picId);
        ApiClient.postWithParams(this, "删除图片", api, params, new StringRequestListener() {

            @Override
            public void onSuccess(HttpResponse<String> response) {
                // The base class loading dialog is used here rather than uploadDialog. Both
                // outcomes close it.
                dismissLoadingDialog();

                String result = response.body();
                LogUtils.log("删除图片返回结果：" + result);
                ResultInfo resultInfo = ApiClient.parseResponse(SposEntryUploadPictureActivity.this, result, false);
                // A rejected delete returns silently, leaving the picture on screen with no toast.
                if (!resultInfo.isOK()) {
                    return;
                }

                clearPicture(slot, position);
            }

            @Override
            public void onError(HttpResponse<String> response) {
                dismissLoadingDialog();
            }

            @Override
            public void onStart(HttpRequest<String, ? extends HttpRequest> request) {
                showLoadingDialog();
            }
        });
    }

    private void clearPicture(int slot, int position) {
        // For the slot 1 and 14 grids, the placeholder is appended again only when the removed row
        // was at index 2. For example, [A, B, C] with C deleted becomes [A, B, placeholder]. Slot
        // 12 does the same only for index 1.
        switch (slot) {
            case 1:
                licensePictures.remove(position);
                if (position == 2) {
                    licensePictures.add(new MerchantEntryUploadPicture("添加营业执照图", "", "", false));
                }
                licenseAdapter.notifyDataSetChanged();
                break;
            case 14:
                contractPictures.remove(position);
                if (position == 2) {
                    contractPictures.add(new MerchantEntryUploadPicture("添加商户协议照", "", "", false));
                }
                contractAdapter.notifyDataSetChanged();
                break;
            case 12:
                permitPictures.remove(position);
                if (position == 1) {
                    permitPictures.add(new MerchantEntryUploadPicture("开户许可证/印鉴卡", "", "", false));
                }
                permitAdapter.notifyDataSetChanged();
                break;

            // Single slots go back to "" and the dotted add image, so the next tap in onClick
            // opens the picker again.
            case 4:
                photoPathSlot4 = "";
                photoSlot4.setImageResource(R.drawable.ic_add_dotted);
                break;
            case 5:
                photoPathSlot5 = "";
                photoSlot5.setImageResource(R.drawable.ic_add_dotted);
                break;
            case 6:
                photoPathSlot6 = "";
                photoSlot6.setImageResource(R.drawable.ic_add_dotted);
                break;
            case 8:
                photoPathSlot8 = "";
                photoSlot8.setImageResource(R.drawable.ic_add_dotted);
                break;
            case 7:
                photoPathSlot7 = "";
                photoSlot7.setImageResource(R.drawable.ic_add_dotted);
                break;
            case 11:
                photoPathSlot11 = "";
                photoSlot11.setImageResource(R.drawable.ic_add_dotted);
                break;
            case 13:
                photoPathSlot13 = "";
                photoSlot13.setImageResource(R.drawable.ic_add_dotted);
                break;
            case 9:
                photoPathSlot9 = "";
                photoSlot9.setImageResource(R.drawable.ic_add_dotted);
                break;
            case 10:
                photoPathSlot10 = "";
                photoSlot10.setImageResource(R.drawable.ic_add_dotted);
                break;
            case 16:
                photoPathSlot16 = "";
                photoSlot16.setImageResource(R.drawable.ic_add_dotted);
                break;
            case 17:
                photoPathSlot17 = "";
                photoSlot17.setImageResource(R.drawable.ic_add_dotted);
                break;
        }
    }

    /**
     * Offers album or camera and opens PhotoPicker either way with the slot as the last argument,
     * which comes back as the request code in onActivityResult. The camera choice passes true as
     * the second argument and the album choice passes false.
     */
    private void showPickPictureDialog(final int slot) {
        PhotoPickDialog partDialog = new PhotoPickDialog(this, new PhotoPickDialog.PhotoPickDialogListener() {

            @Override
            public void onAlbumClick() {
                PhotoPicker.open(SposEntryUploadPictureActivity.this, false, false, false, slot);
            }

            @Override
            public void onCameraClick() {
                PhotoPicker.open(SposEntryUploadPictureActivity.this, true, false, false, slot);
            }
        });
        partDialog.show();
    }

    /**
     * 提交图片验证
     */
    private void submitForReview() {
        // The request sends only merchantStoeId; no picture fields are checked on this screen
        // before posting.
        String api = "http://192.168.1.110:36742/merchant/commit";

        Map<String, String> params = new HashMap<>();
        params.put("merchantStoeId", merchantId);

        ApiClient.postWithParams(this, "图片验证", api, params, new StringRequestListener() {

            @Override
            public void onSuccess(HttpResponse<String> response) {
                dismissLoadingDialog();
                String result = response.body();
                LogUtils.log("图片验证返回结果：" + result);

                ResultInfo resultInfo = ApiClient.parseResponse(SposEntryUploadPictureActivity.this, result, false);
                // A rejected response shows the server's error message, falling back to the
                // verification-failed text.
                if (!resultInfo.isOK()) {
                    ApiClient.showToast(SposEntryUploadPictureActivity.this, resultInfo.getErrorMsg(), "验证失败");
                    return;
                }

                // The alert cannot be dismissed by cancelling, so the screen closes only through
                // its button, which sets RESULT_OK for the caller before finishing.
                new AlertDialogBuilder(SposEntryUploadPictureActivity.this).setMessage("已提交审核", true).setPositiveButton("确定", new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        setResult(RESULT_OK);
                        finish();
                    }
                }).setCancelable(false).show();
            }

            @Override
            public void onError(HttpResponse<String> response) {
                dismissLoadingDialog();
                ToastUtils.showShortToast(SposEntryUploadPictureActivity.this, "验证失败");
            }

            @Override
            public void onStart(HttpRequest<String, ? extends HttpRequest> request) {
                showLoadingDialog();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Dispatches the submit button and every single-slot photo and delete view by id; grid
        // slots never reach this method.
        switch (view.getId()) {
            case R.id.btn_submit:
                submitForReview();
                break;

            // 营业执照图（槽位1）不在此处处理，由 licenseAdapter 的 OnItemClickListener 单独处理
            case R.id.iv_photo_slot_4:
                // A slot that already holds a value ignores taps, so replacing a picture requires
                // deleting it first.
                if ("".equals(photoPathSlot4)) showPickPictureDialog(4);
                break;
            case R.id.iv_delete_slot_4:
                // The stored backend value is sent as the delete id, and the position 0 is ignored
                // by clearPicture for single slots.
                deletePicture(4, photoPathSlot4, 0);
                break;

            case R.id.iv_photo_slot_5:
                if ("".equals(photoPathSlot5)) showPickPictureDialog(5);
                break;
            case R.id.iv_delete_slot_5:
                deletePicture(5, photoPathSlot5, 0);
                break;

            case R.id.iv_photo_slot_13:
                if ("".equals(photoPathSlot13)) showPickPictureDialog(13);
                break;
            case R.id.iv_delete_slot_13:
                deletePicture(13, photoPathSlot13, 0);
                break;

            case R.id.iv_photo_slot_6:
                if ("".equals(photoPathSlot6)) showPickPictureDialog(6);
                break;
            case R.id.iv_delete_slot_6:
                deletePicture(6, photoPathSlot6, 0);
                break;

            case R.id.iv_photo_slot_8:
                if ("".equals(photoPathSlot8)) showPickPictureDialog(8);
                break;
            case R.id.iv_delete_slot_8:
                deletePicture(8, photoPathSlot8, 0);
                break;

            case R.id.iv_photo_slot_7:
                if ("".equals(photoPathSlot7)) showPickPictureDialog(7);
                break;
            case R.id.iv_delete_slot_7:
                deletePicture(7, photoPathSlot7, 0);
                break;

            case R.id.iv_photo_slot_11:
                if ("".equals(photoPathSlot11)) showPickPictureDialog(11);
                break;
            case R.id.iv_delete_slot_11:
                deletePicture(11, photoPathSlot11, 0);
                break;

            case R.id.iv_photo_slot_9:
                if ("".equals(photoPathSlot9)) showPickPictureDialog(9);
                break;
            case R.id.iv_delete_slot_9:
                deletePicture(9, photoPathSlot9, 0);
                break;

            case R.id.iv_photo_slot_10:
                if ("".equals(photoPathSlot10)) showPickPictureDialog(10);
                break;
            case R.id.iv_delete_slot_10:
                deletePicture(10, photoPathSlot10, 0);
                break;

            case R.id.iv_photo_slot_16:
                if ("".equals(photoPathSlot16)) showPickPictureDialog(16);
                break;
            case R.id.iv_delete_slot_16:
                deletePicture(16, photoPathSlot16, 0);
                break;

            case R.id.iv_photo_slot_17:
                if ("".equals(photoPathSlot17)) showPickPictureDialog(17);
                break;
            case R.id.iv_delete_slot_17:
                deletePicture(17, photoPathSlot17, 0);
                break;
        }
    }
}
