/*
 * Shows the user's current 超级码 as a QR image with its terminal number and activation state, and
 * lets the user request a new one or save the image to the photo album. Once storage permission is
 * granted, querySuperCode fetches the existing code, and requestSuperCode posts for a new one on a
 * button tap. Both handlers turn the response into one of three states through updateStatus. When
 * a link is present, they render it to a QR file and into qrBitmap, which saveToAlbum later writes
 * out. onDestroy deletes the QR file and recycles the bitmap.
 */
package com.mall.fanxun.view.business.payment.scode;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.net.callback.StringRequestListener;
import app.permission.PermissionListener;
import app.permission.Permissions;
import app.net.request.HttpRequest;
import response.HttpResponse;
import app.util.ApiClient;
import app.util.FileUtils;
import app.util.BitmapUtils;
import util.JsonUtils;
import util.LogUtils;
import util.ToastUtils;
import app.util.ValidateUtils;

import com.mall.fanxun.R;
import com.mall.fanxun.entity.ResultInfo;
import com.mall.fanxun.view.base.BaseAppCompatActivity;
import com.yanzhenjie.permission.AndPermission;

import qrcode.QrCodeUtils;

import dialog.DialogUtils;

import java.io.File;
import java.util.List;

import org.json.JSONObject;

public class ScodeActivity extends BaseAppCompatActivity implements View.OnClickListener {

    /**
     * Shows the terminal number of the current code; cleared to empty when no code exists.
     */
    private TextView terminalSnText;
    private TextView statusText;
    private TextView getCodeButton;
    private TextView regenerateButton;

    private ImageView qrImageView;

    private LinearLayout backLayout;
    private LinearLayout loadingLayout;

    /**
     * Last decoded QR image. It stays null until a link has been encoded successfully, and
     * saveToAlbum checks for that before saving.
     */
    private Bitmap qrBitmap;
    /**
     * Temporary QR file in the download directory. Each generateQrCode call replaces it, and
     * onDestroy deletes it.
     */
    private File qrFile;

    private TextView saveButton;
    private TextView saveHintButton;
    private TextView tipTitleText;
    private TextView tipDetailText;

    private LinearLayout activeLayout;

    /**
     * 更新二维码状态
     *
     * @param type -1 未获取，0 未激活，1 已激活
     */
    private void updateStatus(int type) {
        // Each state sets the status text, both tips, and the visibility of the get, save and
        // activated views, so no view from the previous state remains. Values other than -1, 0 and
        // 1 change nothing.
        switch (type) {
            case -1:
                statusText.setText("获取超级码");
                tipTitleText.setText("点击“获取超级码”");
                tipDetailText.setText("生成一张超级码，激活后可再次获取");
                getCodeButton.setVisibility(View.VISIBLE);
                saveButton.setVisibility(View.GONE);
                activeLayout.setVisibility(View.GONE);

                break;
            case 0:
                statusText.setText("二维码状态：未激活");
                tipTitleText.setText("恭喜您获得一张超级码");
                tipDetailText.setText("激活之后可以再次获取哦~");
                getCodeButton.setVisibility(View.GONE);
                saveButton.setVisibility(View.VISIBLE);
                activeLayout.setVisibility(View.GONE);
                break;
            case 1:
                statusText.setText("二维码状态：已激活");
                tipTitleText.setText("恭喜您成功发展一名商户");
                tipDetailText.setText("点击“获取新超级码”可再次获得一张超级码");
                getCodeButton.setVisibility(View.GONE);
                saveButton.setVisibility(View.GONE);
                activeLayout.setVisibility(View.VISIBLE);

                break;
        }
    }

    private void generateQrCode(String url) {
        // The fixed file name means each call replaces the previous image. Deleting the old file
        // first ensures the decode reads only this call's output.
        qrFile = new File(FileUtils.getDownloadDir(), "commission_qr.jpg");
        if (qrFile.exists()) {
            qrFile.delete();
        }
        // Encodes a 200x200 QR image into the file. If encoding reports failure, qrBitmap and the
        // image view keep whatever they held before.
        if (QrCodeUtils.encode(url, 200, 200, null,
                qrFile.getAbsolutePath())) {
            qrBitmap = BitmapFactory.decodeFile(qrFile.getAbsolutePath());
            qrImageView.setImageBitmap(qrBitmap);
        }
    }

    private void requestSuperCode() {
        // Posts with no parameters. The loading dialog covers the request and is dismissed in both
        // the success and the failure handler.
        ApiClient.postWithParams(this, "生成超级码", "https://api.shop.example/polystone/scode/code", null, new StringRequestListener() {
            @Override
            public void onProgress(HttpRequest<String, ? extends HttpRequest> request) {
                showLoadingDialog();
            }

            @Override
            public void onSuccess(HttpResponse<String> response) {
                dismissLoadingDialog();
                String result = response.getBody();
                LogUtils.logInfo("生成超级码返回结果：" + result);
                ResultInfo resultInfo = ApiClient.parseResponse(ScodeActivity.this, result, false);
                // On a non-OK result, the state and the image are left unchanged, and
                // ApiClient.showToast receives the server's error message together with a default
                // text.
                if (!resultInfo.isOK()) {
                    ApiClient.showToast(ScodeActivity.this, resultInfo.getErrorMsg(), "获取失败");
                    return;
                }
                JSONObject jsonObject = JsonUtils.toJsonObject(resultInfo.getData());
                // No data and a blank link both mean no code exists. Either gives state -1 with an
                // empty terminal number.
                if (jsonObject == null) {
                    updateStatus(-1);
                    terminalSnText.setText("");
                    return;
                }
                String link = jsonObject.optString("content", "");
                if (ValidateUtils.isBlank(link)) {
                    updateStatus(-1);
                    terminalSnText.setText("");
                } else {
                    // Only status 1 counts as activated. Any other value, including a missing
                    // field (default -1), shows as not activated; for example, status 2 gives
                    // state 0.
                    int status = jsonObject.optInt("status", -1);
                    if (status == 1) {
                        updateStatus(1);
                    } else {
                        updateStatus(0);
                    }
                    // The new-code response carries the terminal number as terminalSn.
                    String terminalSn = jsonObject.optString("terminalSn", "");
                    terminalSnText.setText(terminalSn);
                    generateQrCode(link);
                }
            }

            @Override
            public void onFailure(HttpResponse<String> response) {
                dismissLoadingDialog();
                ToastUtils.showShortToast(ScodeActivity.this, "获取失败");
            }
        });
    }

    private void querySuperCode() {
        // Only an OK result hides the loading layout that initView shows, so the layout stays up
        // until such a result arrives.
        ApiClient.getWithParams(this, "超级码信息", "https://api.shop.example/polystone/scode/code/get", null, new StringRequestListener() {
            @Override
            public void onSuccess(HttpResponse<String> response) {
                String result = response.getBody();
                LogUtils.logInfo("超级码信息返回结果：" + result);
                ResultInfo resultInfo = ApiClient.parseResponse(ScodeActivity.this, result, false);
                if (!resultInfo.isOK()) return;
                loadingLayout.setVisibility(View.GONE);

                JSONObject jsonObject = JsonUtils.toJsonObject(resultInfo.getData());
                if (jsonObject == null) {
                    updateStatus(-1);
                    terminalSnText.setText("");
                    return;
                }
                String link = jsonObject.optString("content", "");
                if (ValidateUtils.isBlank(link)) {
                    updateStatus(-1);
                    terminalSnText.setText("");
                } else {
                    int status = jsonObject.optInt("status", -1);
                    if (status == 1) {
                        updateStatus(1);
                    } else {
                        updateStatus(0);
                    }
                    // The lookup response carries the terminal number as terminalNo.
                    String terminalNo = jsonObject.optString("terminalNo", "");
                    terminalSnText.setText(terminalNo);
                    generateQrCode(link);
                }
            }
        });
    }

    /**
     * 保存到相册
     */
    private void saveToAlbum() {
        // qrBitmap is still null in state -1 or when permission was denied. In that case the user
        // is asked to take a screenshot instead.
        if (qrBitmap == null) {
            ToastUtils.showShortToast(this, "保存失败，请截图保存");
            return;
        }

        File file = BitmapUtils.saveToDcim(qrBitmap);
        // The written file is accepted only if it exists, is readable and is non-empty. After
        // that, a gallery scan makes it visible in the album.
        if (!file.exists() || !file.canRead() || file.length() <= 0) {
            ToastUtils.showShortToast(this, "保存失败，请截图保存");
            return;
        }

        BitmapUtils.notifyGalleryScan(this, file);
        ToastUtils.showShortToast(this, "已保存至系统相册");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_scode;
    }

    @Override
    protected void initParams() {
        // Storage permission, under request code 202, gates the screen. Only when it is granted is
        // the existing code queried; otherwise a denial dialog is shown and the loading layout
        // stays visible.
        AndPermission.with(this)
                .requestCode(202)
                .permissions(Permissions.storagePermissions)
                .target(new PermissionListener() {
                    @Override
                    public void onPermissionsGranted(int requestCode, List<String> permissionsGranted) {
                        if (requestCode == 202) {
                            querySuperCode();
                        }
                    }

                    @Override
                    public void onPermissionsDenied(int requestCode, List<String> permissionsDenied) {
                        if (requestCode == 202) {
                            DialogUtils.showPermissionDeniedDialog(ScodeActivity.this, "存储");
                        }
                    }
                })
                .start();
    }

    @Override
    protected void initListener() {
        backLayout.setOnClickListener(this);
        // getCodeButton and regenerateButton both request a new code, and saveButton and
        // saveHintButton both save the current image.
        getCodeButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        regenerateButton.setOnClickListener(this);
        saveHintButton.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        setStatusBar(ContextCompat.getColor(this, R.color.material_color_grey_600),
                ContextCompat.getColor(this, R.color.material_color_grey_700), true);
        qrImageView = (ImageView) findViewById(R.id.qrImageView);
        backLayout = (LinearLayout) findViewById(R.id.backLayout);
        statusText = (TextView) findViewById(R.id.statusText);
        tipTitleText = (TextView) findViewById(R.id.tipTitleText);
        tipDetailText = (TextView) findViewById(R.id.tipDetailText);
        terminalSnText = (TextView) findViewById(R.id.terminalSnText);
        getCodeButton = (TextView) findViewById(R.id.getCodeButton);
        saveButton = (TextView) findViewById(R.id.saveButton);
        regenerateButton = (TextView) findViewById(R.id.regenerateButton);
        saveHintButton = (TextView) findViewById(R.id.saveHintButton);
        activeLayout = (LinearLayout) findViewById(R.id.activeLayout);
        loadingLayout = (LinearLayout) findViewById(R.id.loadingLayout);

        // Stays visible until querySuperCode receives an OK result.
        loadingLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backLayout:
                finish();
                break;
            case R.id.getCodeButton:
                requestSuperCode();
                break;
            case R.id.regenerateButton:
                requestSuperCode();
                break;
            case R.id.saveButton:
                saveToAlbum();
                break;
            case R.id.saveHintButton:
                saveToAlbum();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Deletes the temporary QR file and recycles the bitmap, which is not used after this
        // point.
        if (qrFile != null && qrFile.exists()) {
            qrFile.delete();
        }

        if (qrBitmap != null) {
            qrBitmap.recycle();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
