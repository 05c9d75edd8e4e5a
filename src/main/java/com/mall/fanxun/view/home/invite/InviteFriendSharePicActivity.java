/*
 * Builds a shareable invite poster: the background image from the intent's data is shown, and a QR
 * code for the share link is placed over it at coordinates scaled from image pixels to the
 * on-screen container. After storage permission is granted, fetchShareUrl gets the link and
 * appends the agent phone. It then loads the background to learn its pixel size, waits for the
 * container's layout, and calls layoutQrCode, which sizes the QR view and calls generateQrCode.
 * Save and share both capture posterContainer as a bitmap and write it to a JPEG in the app files
 * directory. Saved files are announced to the gallery, while shared files are deleted once the
 * share helper reports an outcome. A separate text request fills the count label and, for the copy
 * button, opens a dialog that copies the chosen text.
 */
package com.mall.fanxun.view.home.invite;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mall.fanxun.R;
import com.mall.fanxun.entity.InviteFriendPic;
import com.mall.fanxun.entity.InviteFriendPicCode;
import com.mall.fanxun.entity.InviteFriendTxt;
import com.mall.fanxun.entity.ResultInfo;
import com.mall.fanxun.view.PicSingleActivity;
import com.mall.fanxun.view.base.BaseAppCompatActivity;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.adapter.InviteFriendTxtAdapter;
import dialog.DialogUtils;
import listener.OnItemClickListener;
import permission.PermissionCallback;
import permission.PermissionConstants;
import permission.PermissionRequester;
import qrcode.QrCodeUtils;
import app.share.WeChatShare;
import transform.CornerTransform;
import app.util.AgentNavigator;
import app.util.ApiClient;
import app.util.BitmapUtils;
import app.util.FileUtils;
import util.JsonUtils;
import util.LogUtils;
import app.util.NetworkUtils;
import util.ToastUtils;
import app.util.ValidateUtils;
import app.net.callback.StringRequestListener;
import response.HttpResponse;
import app.net.request.HttpRequest;

/**
 * @Description: 邀请好友分享图片详情页
 */
public class InviteFriendSharePicActivity extends BaseAppCompatActivity implements View.OnClickListener {
    // UI控件
    private LinearLayout saveButton;
    private TextView friendCountText;
    private LinearLayout copyTextButton;
    private TextView shareButton;
    private RelativeLayout posterContainer;
    private ImageView previewImage;
    private ImageView qrImage;
    private LinearLayout posterLayout;
    /**
     * Storage permission gate that must pass before the QR code is built; it is created in the
     * constructor, so it exists before any lifecycle method uses it.
     */
    private PermissionRequester storagePermission;
    // 处理数据
    private InviteFriendPic invitePic;
    // 处理二维码
    private File qrCodeFile;
    /**
     * Decoded from qrCodeFile after a successful encode; recycled in onDestroy.
     */
    private Bitmap qrBitmap;
    private WeChatShare shareHelper;
    // 海报截图
    private Bitmap posterBitmap;
    /**
     * Captured on the first preview tap and reused for every later preview, so later previews show
     * the poster as it looked at that first tap.
     */
    private Bitmap screenshotBitmap;

    public InviteFriendSharePicActivity() {
        storagePermission = new PermissionRequester(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_invite_friend_share_pic;
    }

    @Override
    protected void initParams() {
        // 依据数据显示文字
        invitePic = (InviteFriendPic) getIntent().getSerializableExtra("inviteFriendPic");
        // The intent must carry an "inviteFriendPic" extra; invitePic is dereferenced here and
        // again in the click handlers and in layoutQrCode.
        setTitleBar(invitePic.getName(), true);
        // 依据数据显示背景图
        storagePermission.request(PermissionConstants.STORAGE, new PermissionCallback() {
            @Override
            public void onResult(boolean allGranted, Map<String, Boolean> resultMap) {
                if (allGranted) {
                    fetchShareUrl();
                } else {
                    DialogUtils.showPermissionDenied(InviteFriendSharePicActivity.this, "存储");
                }
            }
        });
    }

    @Override
    protected void loadData() {
        // Fetches the share texts without a dialog, only to fill the count label.
        fetchShareText(false);
    }

    @Override
    protected void initListener() {
        saveButton.setOnClickListener(this);
        copyTextButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        previewImage.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        // 设置状态栏
        setStatusBar(androidx.core.content.ContextCompat.getColor(this, R.color.thick_red2), androidx.core.content.ContextCompat.getColor(this, R.color.white_color), true);
        // 视图初始化
        saveButton = (LinearLayout) findViewById(R.id.invite_friend_share_pic_save_btn);
        friendCountText = (TextView) findViewById(R.id.invite_friend_share_pic_friend_count_text);
        copyTextButton = (LinearLayout) findViewById(R.id.invite_friend_share_pic_copy_txt_btn);
        shareButton = (TextView) findViewById(R.id.invite_friend_share_pic_share_btn);
        posterContainer = (RelativeLayout) findViewById(R.id.invite_friend_share_pic_bg_layout);
        previewImage = (ImageView) findViewById(R.id.invite_friend_share_pic_preview_img);
        qrImage = (ImageView) findViewById(R.id.invite_friend_share_pic_qr_img);
        posterLayout = (LinearLayout) findViewById(R.id.invite_friend_share_pic_poster_layout);
        // Kept INVISIBLE (still taking space) until the background bitmap arrives in
        // fetchShareUrl.
        posterLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.invite_friend_share_pic_save_btn: // 保存图片
                // Visit type 1 is reported for saving; sharing a picture and copying a text both
                // report type 2.
                reportShareVisit(invitePic.getId(), 1);
                // The share type -1 is never read, because isShare is false.
                saveOrSharePoster(false, -1);
                break;
            case R.id.invite_friend_share_pic_copy_txt_btn: // 复制文案
                // Refetches the texts on every tap rather than caching them, so the dialog always
                // shows the server's current list.
                fetchShareText(true);
                break;
            case R.id.invite_friend_share_pic_share_btn: // 分享文案
                reportShareVisit(invitePic.getId(), 2);
                // Passes share type 0 through shareFile to the share helper.
                saveOrSharePoster(true, 0);
                break;
            case R.id.invite_friend_share_pic_preview_img: // 预览图片
                if (screenshotBitmap == null) {
                    screenshotBitmap = BitmapUtils.captureView(posterContainer);
                }
                Intent intent = new Intent(this, PicSingleActivity.class);
                // Shrinks the capture to a byte array of at most 512 * 1024 = 524288 bytes before
                // putting it in the intent, because intent extras travel through a size-limited
                // binder transaction.
                intent.putExtra("picBtm", BitmapUtils.compressBytesToMaxSize(screenshotBitmap, 512 * 1024, false));
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // qrCodeFile has a fixed name, so it is removed here rather than left for the next screen.
        if (qrCodeFile != null && qrCodeFile.exists()) {
            qrCodeFile.delete();
        }
        if (qrBitmap != null) {
            qrBitmap.recycle();
        }
        if (posterBitmap != null) {
            posterBitmap.recycle();
        }
        if (screenshotBitmap != null) {
            screenshotBitmap.recycle();
        }
        if (shareHelper != null) {
            // Unregisters the share helper that shareFile created, if it was ever created.
            shareHelper.unregister();
        }
    }

    /**
     * @Description 显示文案对话框
     * @param txtArray 文案列表
     */
    private void showTxtDialog(final List<InviteFriendTxt> txtArray) {
        // 获得视图
        final LayoutInflater inflater = getLayoutInflater();
        // Inflated with no parent because the view becomes the dialog's content.
        View layout = inflater.inflate(R.layout.dialog_invite_friend_txt, null);
        LinearLayout cancelBtn = (LinearLayout) layout.findViewById(R.id.invite_friend_txt_cancel_btn);
        RecyclerView txtRv = (RecyclerView) layout.findViewById(R.id.invite_friend_txt_rv);
        txtRv.setLayoutManager(new LinearLayoutManager(this));
        // 显示对话框
        final Dialog dialog = DialogUtils.createDialog(this, layout, 0, 0);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        InviteFriendTxtAdapter adapter = new InviteFriendTxtAdapter(this, txtArray);
        txtRv.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                // Dismisses first, then copies the chosen text to the clipboard and shows a toast.
                dialog.dismiss();
                // 复制文案
                InviteFriendTxt inviteFriendTxt = txtArray.get(position);
                NetworkUtils.copyToClipboard(InviteFriendSharePicActivity.this, inviteFriendTxt.getContent());
                ToastUtils.showCustomToast(InviteFriendSharePicActivity.this, "分享文案已复制，粘贴分享给好友吧");
                // 上报访客点击粘贴文案
                reportShareVisit(inviteFriendTxt.getId(), 2);
            }
        });
        dialog.show();
    }

    /**
     * @Description 分享图片文件
     * @param pictureFile 图片文件
     * @param shareType 分享方式
     */
    private void shareFile(File pictureFile, int shareType) {
        // If the written file is missing or unreadable, nothing happens and no toast is shown.
        if (pictureFile.exists() && pictureFile.canRead()) {
            if (shareHelper == null) {
                shareHelper = new WeChatShare(this);
            }
            // One helper is reused across shares, but its listener is replaced each time, so
            // callbacks always delete the file from the latest share; success, failure and cancel
            // all remove it.
            shareHelper.setListener(new WeChatShare.ShareListener() {
                @Override
                public void onSuccess(int shareType) {
                    ToastUtils.showShortToast(InviteFriendSharePicActivity.this, "分享成功");
                    deleteFile(pictureFile);
                }

                @Override
                public void onFail(int shareType) {
                    ToastUtils.showShortToast(InviteFriendSharePicActivity.this, "分享失败");
                    deleteFile(pictureFile);
                }

                @Override
                public void onCancel(int shareType) {
                    ToastUtils.showShortToast(InviteFriendSharePicActivity.this, "取消分享");
                    deleteFile(pictureFile);
                }
            });
            shareHelper.shareImage(pictureFile.getAbsolutePath(), shareType);
        }
    }

    /**
     * @Description 上报访客点击事件
     * @param id 主键编号
     * @param type 点击方式
     */
    private void reportShareVisit(String id, int type) {
        // 参数设置
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", id);
        // The type is sent as a decimal string, for example 1 becomes "1".
        params.put("type", String.valueOf(type));
        // 上报请求
        ApiClient.postWithParams(this, "点击事件收集", "http://api.shop.example/polystone/public/h5/invite/share/visit/count", params, new StringRequestListener() {
            @Override
            public void onSuccess(HttpResponse<String> response) {
                String result = response.body();
                LogUtils.logInfo("点击事件收集返回结果：" + result);
            }
        });
    }

    /**
     * @Description 生成二维码图片
     * @param qrCodeString 二维码内容
     */
    private void generateQrCode(String qrCodeString) {
        // 本地生成二维码
        qrCodeFile = new File(FileUtils.getAppFilesDir(this), "commission_qr.jpg");
        if (qrCodeFile.exists()) {
            qrCodeFile.delete();
        }
        // Encodes the share string into a 200 x 200 image written straight to the file path;
        // decoding back from that path is how the bitmap is obtained.
        boolean result = QrCodeUtils.encode(qrCodeString, 200, 200, null, qrCodeFile.getAbsolutePath());
        // If encoding fails, the QR view stays empty and no message is shown.
        if (result) {
            qrBitmap = BitmapFactory.decodeFile(qrCodeFile.getAbsolutePath());
            qrImage.setImageBitmap(qrBitmap);
        }
    }

    /**
     * @Description 保存或分享图片
     * @param isShare 是否分享
     * @param shareType 分享方式
     */
    private void saveOrSharePoster(boolean isShare, int shareType) {
        // 截屏
        posterBitmap = BitmapUtils.captureView(posterContainer);
        if (posterBitmap == null) {
            // A null capture ends the call with no toast.
            return;
        }
        // 写入文件中
        File pictureFile = new File(FileUtils.getAppFilesDir(this), BitmapUtils.createJpegFileName());
        try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(pictureFile))) {
            // Writes the capture as a JPEG at quality 90.
            posterBitmap.compress(Bitmap.CompressFormat.JPEG, 90, bos);
            // Flushed before sharing because the share helper reads the file by path while the
            // stream is still open inside the try block.
            bos.flush();
            if (isShare) {
                shareFile(pictureFile, shareType);
            } else {
                // Saved files stay in the app files directory and the gallery is asked to scan
                // them; unlike shared files, they are never deleted here.
                BitmapUtils.notifyGalleryScan(this, pictureFile);
                ToastUtils.showShortToast(this, "已保存到手机");
            }
        } catch (IOException ex) {
            // Covers failures while opening or writing the file; the toast depends on whether this
            // was a save or a share.
            ex.printStackTrace();
            if (isShare) {
                ToastUtils.showShortToast(this, "分享失败");
            } else {
                ToastUtils.showShortToast(this, "保存失败");
            }
        }
    }

    /**
     * @Description 删除图片文件
     * @param pictureFile 图片文件
     */
    private void deleteFile(File pictureFile) {
        if (pictureFile != null && pictureFile.exists()) {
            pictureFile.delete();
        }
    }

    /**
     * @Description 等待布局初始化成功
     * @param qrCodeString 二维码内容
     * @param picWidth 图片宽度
     * @param picHeight 图片高度
     */
    private void awaitLayout(final String qrCodeString, final int picWidth, final int picHeight) {
        // Layout may not have run yet when the background arrives, so the real container size is
        // read in the first global-layout pass.
        posterContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // 获得实际容器宽高
                int layoutHeight = posterContainer.getHeight();
                int layoutWidth = posterContainer.getWidth();
                LogUtils.log("背景宽高：" + layoutWidth + "x" + layoutHeight + " dp");
                // 移除布局监听器
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    // Below API 16 only the older removeGlobalOnLayoutListener name exists;
                    // removing the listener on its first call makes layoutQrCode run once.
                    posterContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    posterContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                // 进行二维码按钮布局
                layoutQrCode(qrCodeString, picWidth, picHeight, layoutWidth, layoutHeight);
            }
        });
    }

    /**
     * @Description 获取邀请好友文案
     * @param showTxtDialog 是否显示文案对话框
     */
    private void fetchShareText(final boolean showTxtDialog) {
        // 初始化请求
        ApiClient.getWithParams(this, "邀请好友文案", "http://api.shop.example/polystone/public/h5/invite/share/text", null, new StringRequestListener() {
            @Override
            public void onStart(HttpRequest<String, ? extends HttpRequest> request) {
                // The loading dialog appears only for the explicit copy action, not for the silent
                // load from loadData.
                if (showTxtDialog) {
                    showLoadingDialog();
                }
            }

            @Override
            public void onSuccess(HttpResponse<String> response) {
                // Dismissed on every success, including the silent load, before the body is
                // parsed.
                dismissLoadingDialog();
                String result = response.body();
                LogUtils.logInfo("邀请好友文案返回结果：" + result);
                // 结果解析
                ResultInfo resultInfo = ApiClient.parseResponse(InviteFriendSharePicActivity.this, result, false);
                // A non-OK result ends the call silently and leaves the count label unchanged.
                if (!resultInfo.isOK()) {
                    return;
                }
                // 对象转换与判断
                List<InviteFriendTxt> inviteFriendTxts = JsonUtils.parseArray(resultInfo.getData(), InviteFriendTxt[].class);
                // An empty or null list also leaves the label as it was and opens no dialog.
                if (ValidateUtils.isListEmpty(inviteFriendTxts)) {
                    return;
                }
                // 显示视图
                friendCountText.setText(String.valueOf(inviteFriendTxts.size()));
                // 显示对话框
                if (showTxtDialog) {
                    showTxtDialog(inviteFriendTxts);
                }
            }
        });
    }

    /**
     * @Description 获取分享地址
     */
    private void fetchShareUrl() {
        // 处理请求参数
        Map<String, String> params = new HashMap<String, String>();
        // Asks the config endpoint for the single value stored under this key.
        params.put("key", "polystone.share.url");
        // 初始化请求
        ApiClient.getWithParams(this, "邀请好友地址", "http://api.shop.example/polystone/public/h5/config", params, new StringRequestListener() {
            @Override
            public void onSuccess(HttpResponse<String> response) {
                String result = response.body();
                LogUtils.logInfo("邀请好友地址返回结果：" + result);
                // 结果解析
                ResultInfo resultInfo = ApiClient.parseResponse(InviteFriendSharePicActivity.this, result, false);
                if (!resultInfo.isOK()) {
                    return;
                }
                String shareUrl = resultInfo.getData();
                if (ValidateUtils.isBlank(shareUrl)) {
                    return;
                }
                // 生成二维码内容
                shareUrl = shareUrl + AgentNavigator.getAgentPhone(InviteFriendSharePicActivity.this);
                final String qrCodeString = shareUrl;
                InviteFriendPicCode picQrCode = invitePic.getContentDesc();
                // Without contentDesc there is no background or QR geometry, so the poster stays
                // hidden.
                if (picQrCode == null) {
                    LogUtils.log("后台未设置二维码背景或者坐标大小等参数");
                    return;
                }
                final String picUrl = picQrCode.getBgImg();
                // Loads the background once as a raw bitmap only to read its pixel size; the
                // visible preview is loaded again below with 5-radius rounded corners.
                app.image.ImageLoader.with(InviteFriendSharePicActivity.this).load(picUrl).asBitmap().into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
                    @Override
                    public void onLoadFailed(Exception ex, Drawable errorDrawable) {
                        LogUtils.log("加载背景图片失败");
                    }

                    @Override
                    public void onResourceReady(Bitmap picBitmap, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> transition) {
                        LogUtils.log("加载背景图片成功");
                        // The poster becomes visible before layoutQrCode places the QR view, so
                        // its container can be measured.
                        posterLayout.setVisibility(View.VISIBLE);
                        app.image.ImageLoader.with(InviteFriendSharePicActivity.this).load(picUrl).transform(new CornerTransform(InviteFriendSharePicActivity.this, 5)).into(previewImage);
                        int picWidth = picBitmap.getWidth();
                        int picHeight = picBitmap.getHeight();
                        LogUtils.log("图片宽高：" + picWidth + "x" + picHeight + " px");
                        // 等待布局初始化成功
                        awaitLayout(qrCodeString, picWidth, picHeight);
                    }
                });
            }
        });
    }

    /**
     * @Description 进行二维码布局
     * @param qrCodeString 二维码内容
     * @param picWidth 图片宽度
     * @param picHeight 图片高度
     * @param layoutWidth 容器宽度
     * @param layoutHeight 容器高度
     */
    private void layoutQrCode(String qrCodeString, int picWidth, int picHeight, int layoutWidth, int layoutHeight) {
        // 获取二维码坐标大小
        InviteFriendPicCode inviteFriendPicCode = invitePic.getContentDesc();
        double picX = inviteFriendPicCode.getWidth();
        double picY = inviteFriendPicCode.getHeight();
        double picSize = inviteFriendPicCode.getSize();
        // 计算实际坐标大小
        double realSize = (picSize / picWidth) * layoutWidth;
        // x scales by width, for example 100 / 750 * 375 = 50. y scales by height, for example
        // 1000 / 1334 * 667 = 500.
        double realX = (picX / picWidth) * layoutWidth;
        double realY = (picY / picHeight) * layoutHeight;
        LogUtils.log("实际边长：" + realSize + " , 实际x：" + realX + " , 实际y：" + realY);
        // 更新二维码按钮的布局参数
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) qrImage.getLayoutParams();
        layoutParams.width = (int) Math.round(realSize);
        layoutParams.height = (int) Math.round(realSize);
        layoutParams.leftMargin = (int) Math.round(realX);
        layoutParams.topMargin = (int) Math.round(realY);
        qrImage.setLayoutParams(layoutParams);
        // 生成二维码照片
        generateQrCode(qrCodeString);
    }
}
