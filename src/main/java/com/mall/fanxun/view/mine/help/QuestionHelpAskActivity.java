/*
 * Lets a user write a question with a title, a description and attached images or video, upload
 * the attachments to Qiniu storage one at a time, and then post the question. Submitting runs a
 * chain of callbacks: fetchQiniuHost, then fetchQiniuToken, then startUpload, then uploadMedia
 * repeated once per file, then submitAnswer. Each step starts the next from its success callback,
 * and any failure dismisses the loading dialog and shows a toast. mediaList is shared by the
 * adapter, the picker result handler, the delete listener and the drag callback, and its last
 * entry is a type -1 "add" placeholder whenever fewer than four items are shown.
 */
package com.mall.fanxun.view.mine.help;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.MediaAdapter2;
import app.net.callback.StringRequestListener;
import app.util.ApiClient;
import util.JsonUtils;
import util.LogUtils;
import app.util.NetworkUtils;
import app.util.NumberFormatter;
import util.ToastUtils;
import app.util.ValidateUtils;
import app.util.FileUtils;
import com.mall.fanxun.R;
import com.mall.fanxun.entity.QuestionHelpMedia;
import com.mall.fanxun.entity.QuestionHelpMedialUploadParam;
import com.mall.fanxun.entity.ResultInfo;
import com.mall.fanxun.view.base.BaseAppCompatActivity;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import response.HttpResponse;
import app.net.request.HttpRequest;
import listener.OnItemClickListener;
import listener.OnItemLongClickListener;
import dialog.LoadingDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class QuestionHelpAskActivity extends BaseAppCompatActivity implements View.OnClickListener {

  /**
   * Items of type 0 are images, type -1 is the "add" placeholder, and any other type makes the
   * list hold only what the last picker returned.
   */
  private List<QuestionHelpMedia> mediaList;
  private TextView historyButton;
  private EditText titleEdit;
  private EditText contentEdit;
  private TextView countView;
  private TextView submitButton;
  private RecyclerView recyclerView;
  private RelativeLayout clearLayout;
  private MediaAdapter2 mediaAdapter;
  private UploadManager uploadManager;
  /**
   * Read by the Qiniu cancellation signal during an upload; set by cancelling the loading dialog
   * and reset by startUpload.
   */
  private boolean uploadCancelled = false;
  private LoadingDialog progressDialog;
  /**
   * Set by the long-click listener and read by MediaDragCallback.isLongPressDragEnabled, so a drag
   * is allowed or refused according to the last long-pressed item.
   */
  private boolean dragEnabled = false;

  @Override
  protected int getLayoutId() {
    return R.layout.activity_question_help_ask;
  }

  @Override
  protected void initParams() {

    // Needs recyclerView to exist already, because it attaches the adapter and the touch helper to
    // it.
    setupMediaList();
  }

  @Override
  protected void initListener() {

    historyButton.setOnClickListener(this);
    clearLayout.setOnClickListener(this);
    submitButton.setOnClickListener(this);
    contentEdit.addTextChangedListener(new TextWatcher() {
      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override public void afterTextChanged(Editable s) {
        // Shows the current length out of 500, for example 12 characters gives "12/500".
        countView.setText(String.valueOf(s.length() + "/500"));
      }
    });
    titleEdit.addTextChangedListener(new TextWatcher() {
      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      // The clear button is visible only while the title has text, so clearing the title also
      // hides it.
      @Override public void afterTextChanged(Editable s) {
        if (s.length() > 0) {
          clearLayout.setVisibility(View.VISIBLE);
        } else {
          clearLayout.setVisibility(View.GONE);
        }
      }
    });
  }

  @Override
  protected void initView() {

    setTitleBar("我要提问", true);
    historyButton = (TextView) findViewById(R.id.topic_published_text_tv);
    historyButton.setText("历史提问");
    contentEdit = (EditText) findViewById(R.id.content_edit);
    countView = (TextView) findViewById(R.id.location_tv);
    submitButton = (TextView) findViewById(R.id.submit_button);
    clearLayout = (RelativeLayout) findViewById(R.id.clear_layout);
    clearLayout.setVisibility(View.GONE);
    titleEdit = (EditText) findViewById(R.id.topic_et);
    // The special-character filter runs before the length limit, and titles are capped at 15
    // characters.
    titleEdit.setFilters(new InputFilter[] {specialCharFilter, new InputFilter.LengthFilter(15)});
    recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
    // Four columns, which matches the four-item limit that onActivityResult uses for the
    // placeholder.
    recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
    recyclerView.setNestedScrollingEnabled(false);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    super.onActivityResult(requestCode, resultCode, data);
    // 301 is the request code used when the placeholder opens the media picker.
    if (requestCode == 301 && resultCode == RESULT_OK) {
      if (data != null) {
        List<QuestionHelpMedia> list = (List<QuestionHelpMedia>) data.getSerializableExtra("mediaList");
        if (ValidateUtils.isListEmpty(list))
          return;
        // Images are added to the existing ones: the placeholder is removed, the new items are
        // appended and the placeholder comes back only if fewer than four items remain. For
        // example, 2 images plus the placeholder, with 1 image picked, gives 3 items and then the
        // placeholder as a fourth; with 2 images picked, 4 items and no placeholder.
        if (list.get(0).getType() == 0) {
          mediaList.remove(mediaList.size() - 1);
          mediaList.addAll(list);
          LogUtils.log("选择的图片\n" + list.toString());
          if (mediaList.size() < 4) {
            mediaList.add(new QuestionHelpMedia(-1, "", "", 0, false));
          }
          mediaAdapter.notifyDataSetChanged();
        } else {
          // Any other type replaces the whole list, so no placeholder is left after this pick.
          mediaList.clear();
          mediaList.addAll(list);
          mediaAdapter.notifyDataSetChanged();
        }
      }
    }
  }

  @Override
  public void onClick(View v) {

    switch (v.getId()) {
      case R.id.clear_layout:
        titleEdit.setText("");
        break;
      case R.id.topic_published_text_tv:
        startActivity(new Intent(this, QuestionHelpAskHistoryListActivity.class));
        break;
      case R.id.submit_button:
        // The checks run in order and stop at the first failure: both fields are non-blank, the
        // trimmed description has at least 15 characters, and at least one real attachment exists.
        if (ValidateUtils.isBlank(titleEdit.getText().toString().trim()) || ValidateUtils.isBlank(contentEdit.getText().toString().trim())) {
          ToastUtils.showShortToast(this, "请填写标题和详情描述");
          return;
        }

        if (contentEdit.getText().toString().trim().length() < 15) {
          ToastUtils.showShortToast(this, "详情描述不少于15字");
          return;
        }
        // If the first item is the placeholder, the list holds no real media, since the
        // placeholder always sits last.
        if (ValidateUtils.isListEmpty(mediaList) || mediaList.get(0).getType() == -1) {
          ToastUtils.showShortToast(this, "请上传相关的图片或视频");
          return;
        }

        NetworkUtils.hideSoftInput(this, getCurrentFocus());
        // Starts the submit chain; the loading dialog is shown from this request's progress
        // callback.
        fetchQiniuHost();
        break;
    }
  }

  /**
   * Returning an empty string drops the whole typed or pasted chunk, and returning null accepts it
   * unchanged.
   */
  private InputFilter emojiFilter = new InputFilter() {
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

      if (ValidateUtils.containsIllegalChar(source)) {
        ToastUtils.showShortToast(QuestionHelpAskActivity.this, "不支持表情符号");
        return "";
      } else {
        return null;
      }
    }
  };

  InputFilter specialCharFilter = new InputFilter() {

    // Matches any single character outside the allowed set of ASCII letters, digits, CJK
    // ideographs, the underscore, space and the punctuation listed here.
    Pattern pattern = Pattern.compile("[^a-zA-Z0-9\\u4E00-\\u9FA5_`~!@#$%^&*()+={}':;,\\\\.<>/?！￥…amp（）—【】‘；：”“’。，、？| ]");

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

      // If one disallowed character is found, the whole inserted source text is rejected, not just
      // that character.
      Matcher matcher = pattern.matcher(source);
      // 该字符是否包含特殊字符

      if (matcher.find()) {
        ToastUtils.showShortToast(QuestionHelpAskActivity.this, "不支持特殊符号");
        return "";
      } else {
        return null;
      }
    }
  };

  /**
   * Requests the storage host prefix from the config endpoint; the prefix is later joined with
   * each uploaded file key to build its resource URL.
   */
  private void fetchQiniuHost() {

    Map<String, String> map = new HashMap<>();
    map.put("key", "com.hmt.agent.qiniu.host");
    ApiClient.getWithParams(QuestionHelpAskActivity.this, "七牛域名", "http://api.helpdesk.example/polystone/public/h5/config", map,
      new StringRequestListener() {
        @Override
        public void onProgress(HttpRequest<String, ? extends HttpRequest> request) {

          // Creates the loading dialog on first use; every later step of the chain reuses and
          // dismisses this same dialog.
          showLoading();
        }

        @Override
        public void onSuccess(HttpResponse<String> response) {

          String json = response.body();
          LogUtils.logInfo("七牛域名返回结果：" + json);
          ResultInfo resultInfo = ApiClient.parseResponse(QuestionHelpAskActivity.this, json, false);
          if (resultInfo.isOK()) {
            String result = resultInfo.getData();
            if (ValidateUtils.isBlank(result)) {
              progressDialog.dismiss();
              ToastUtils.showShortToast(QuestionHelpAskActivity.this, "暂时无法提交");
            } else {
              // A non-blank host is carried forward as the prefix for the uploaded files' URLs.
              fetchQiniuToken(result);
            }
          } else {
            progressDialog.dismiss();
            ToastUtils.showShortToast(QuestionHelpAskActivity.this, "暂时无法提交");
          }
        }

        @Override
        public void onFailure(HttpResponse<String> response) {

          progressDialog.dismiss();
          ToastUtils.showShortToast(QuestionHelpAskActivity.this, "暂时无法提交");
        }
      });
  }

  /**
   * Fetches the upload token and, if it is non-blank, passes both host and token to startUpload;
   * this request does not show the dialog again.
   */
  private void fetchQiniuToken(final String QN_HOST) {

    ApiClient.getWithParams(this, "获取七牛token", "http://api.helpdesk.example/polystone/v2/qiniu/gettoken", null,
      new StringRequestListener() {
        @Override
        public void onSuccess(HttpResponse<String> response) {

          String json = response.body();
          LogUtils.log("获取七牛token返回结果：" + json);
          ResultInfo resultInfo = ApiClient.parseResponse(QuestionHelpAskActivity.this, json, false);
          if (resultInfo.isOK()) {
            String result = resultInfo.getData();
            if (ValidateUtils.isBlank(result)) {
              progressDialog.dismiss();
              ToastUtils.showShortToast(QuestionHelpAskActivity.this, "暂时无法提交");

            } else {
              startUpload(QN_HOST, result);
            }
          } else {
            progressDialog.dismiss();
            ToastUtils.showShortToast(QuestionHelpAskActivity.this, "暂时无法提交");
          }
        }

        @Override
        public void onFailure(HttpResponse<String> response) {

          progressDialog.dismiss();
          ToastUtils.showShortToast(QuestionHelpAskActivity.this, "暂时无法提交");
        }
      });
  }

  /**
   * Builds the list with just the placeholder and connects the adapter's click, long-click and
   * delete callbacks and the drag helper.
   */
  private void setupMediaList() {

    // type 为 -1 的是“添加”占位项，始终排在列表末尾
    mediaList = new ArrayList<>();
    mediaList.add(new QuestionHelpMedia(-1, "", "", 0, false));
    mediaAdapter = new MediaAdapter2(this, mediaList);
    recyclerView.setAdapter(mediaAdapter);

    ItemTouchHelper touchHelper = new ItemTouchHelper(new MediaDragCallback());
    touchHelper.attachToRecyclerView(recyclerView);

    mediaAdapter.setOnItemLongClickListener(new OnItemLongClickListener() {
      @Override
      public void onItemLongClick(View view, int position) {

        // Dragging needs at least three entries, and that count includes the placeholder, so two
        // real items plus the placeholder is the minimum.
        if (mediaList.size() >= 3) {
          QuestionHelpMedia media = mediaList.get(position);
          if (media.getType() == -1) {
            LogUtils.log("加号元素，无法拖动");
            dragEnabled = false;
          } else {
            dragEnabled = true;
          }
        } else {
          LogUtils.log("不够3个元素，无法拖动");
          dragEnabled = false;
        }
      }
    });
    mediaAdapter.setOnItemClickListener(new OnItemClickListener() {
      @Override
      public void onItemClick(View view, int position) {

        QuestionHelpMedia media = mediaList.get(position);

        // The placeholder opens the picker for a result; a real item opens a preview of that item.
        if (media.getType() == -1) {
          Intent intent = new Intent(QuestionHelpAskActivity.this, QuestionHelpMediaListActivity.class);
          intent.putExtra("selectedNum", mediaAdapter.getSelectedNum());
          startActivityForResult(intent, 301);
        } else {
          Intent intent = new Intent(QuestionHelpAskActivity.this, QuestionHelpMediaShowActivity.class);
          intent.putExtra("media", media);
          startActivity(intent);
        }
      }
    });
    mediaAdapter.setOnItemDeleteListener(new MediaAdapter2.OnItemDeleteListener() {
      @Override
      public void onDelete(int position) {

        QuestionHelpMedia media = mediaList.get(position);
        // Removing an image keeps the others and adds the placeholder back if it was missing, for
        // example when four images filled the list.
        if (media.getType() == 0) {
          mediaList.remove(position);
          boolean hasAddImage = false;
          for (QuestionHelpMedia rm : mediaList) {
            if (rm.getType() == -1) {
              hasAddImage = true;
              break;
            }
          }
          if (!hasAddImage) {
            mediaList.add(new QuestionHelpMedia(-1, "", "", 0, false));
          }
          mediaAdapter.notifyDataSetChanged();
        } else {
          // Removing a non-image item empties the list down to only the placeholder.
          mediaList.clear();
          mediaList.add(new QuestionHelpMedia(-1, "", "", 0, false));
          mediaAdapter.notifyDataSetChanged();
        }
      }
    });
  }

  /**
   * 递归调用，一次只同步一个
   */
  private void uploadMedia(final String QN_HOST, final String token, final List<QuestionHelpMedia> medias, final int index, final int total, final List<QuestionHelpMedialUploadParam> params) {

    LogUtils.log("开始上传第" + (index + 1) + "个文件--------------------------");
    // Always uploads the head of the list; index only numbers the file for logs and progress text,
    // and the head is removed after it uploads.
    final QuestionHelpMedia media = medias.get(0);
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.CHINA);
    // The storage key is the current time to the millisecond plus the file's extension, for
    // example "20240101120000123.jpg" for a jpg.
    String fileName = simpleDateFormat.format(new Date()) + "." + FileUtils.getFileExtension(media.getPath());
    LogUtils.log("重命名key:" + fileName);
    // put runs asynchronously, and the next file is started only from this completion handler, so
    // at most one upload runs at a time.
    uploadManager.put(media.getPath(), fileName, token,
      new UpCompletionHandler() {
        @Override
        public void complete(String key, ResponseInfo info, JSONObject res) {
          // The URL saved for submission is the host prefix plus the key returned by storage, not
          // the local file name.
          if (info.isOK()) {
            LogUtils.log("上传第" + (index + 1) + "个文件成功--------------------------");
            String backetUrl = res.optString("key");
            String resourceUrl = QN_HOST + backetUrl;
            LogUtils.log("resourceUrl:" + resourceUrl);
            params.add(new QuestionHelpMedialUploadParam(media.getType(), resourceUrl));
            // Once the list is empty, every file has uploaded, and the collected params are
            // submitted in the same order as the list.
            medias.remove(0);
            if (medias.size() > 0) {
              uploadMedia(QN_HOST, token, medias, index + 1, total, params);
            } else {
              LogUtils.log("文件全部上传完毕 ");
              LogUtils.log(params.toString());
              submitAnswer(params);
            }
          } else if (info.isCancelled()) {
            // A cancelled upload leaves the dialog alone, because it was dismissed when the user
            // cancelled it.
            LogUtils.log("用户取消上传...");
          } else {
            progressDialog.dismiss();
            ToastUtils.showShortToast(QuestionHelpAskActivity.this, "暂时无法提交");
          }
        }
      },
      new UploadOptions(null, null, false,
        new UpProgressHandler() {
          @Override
          public void progress(String key, double percent) {
            LogUtils.log("当前进度: " + percent);
            // The fraction is scaled to a percentage before formatting, so file 2 of 3 at 0.5
            // shows "正在上传(2/3)...50%".
            progressDialog.setMessage("正在上传(" + (index + 1) + "/" + total + ")..." + NumberFormatter.formatDecimal(percent * 100, 0) + "%");
          }
        }, new UpCancellationSignal() {
        @Override
        public boolean isCancelled() {
          // Qiniu polls this while uploading; once it returns true, the completion handler
          // receives a cancelled result.
          return uploadCancelled;
        }
      }
      )
    );
  }

  /**
   * Posts the trimmed title and description, read again from the fields at this moment, with the
   * uploaded resources as a JSON array.
   */
  private void submitAnswer(List<QuestionHelpMedialUploadParam> params) {

    Map<String, String> map = new HashMap<>();
    map.put("answerTitle", titleEdit.getText().toString().trim());
    map.put("answerDesc", contentEdit.getText().toString().trim());
    map.put("resources", JsonUtils.toJson(params));
    ApiClient.postWithParams(this, "创建提问", "http://api.helpdesk.example/polystone/fqa/answer/create", map,
      new StringRequestListener() {
        @Override
        public void onProgress(HttpRequest<String, ? extends HttpRequest> request) {

          progressDialog.setMessage("正在提交...");
        }

        @Override
        public void onSuccess(HttpResponse<String> response) {

          // The dialog is dismissed before the result is checked, so it closes on success and on a
          // server error alike.
          progressDialog.dismiss();
          String json = response.body();
          LogUtils.log("创建提问返回结果：" + json);
          ResultInfo resultInfo = ApiClient.parseResponse(QuestionHelpAskActivity.this, json, false);
          if (resultInfo.isOK()) {
            Intent intent = new Intent(QuestionHelpAskActivity.this, QuestionHelpAskSuccessActivity.class);
            startActivity(intent);
            finish();
          } else {
            ToastUtils.showShortToast(QuestionHelpAskActivity.this, "抱歉出错了，请重试");
          }
        }

        @Override
        public void onFailure(HttpResponse<String> response) {

          progressDialog.dismiss();
          ToastUtils.showShortToast(QuestionHelpAskActivity.this, "抱歉出错了，请重试");
        }
      });
  }

  private void showLoading() {

    // The dialog and its cancel listener are built once and kept for the life of the activity.
    if (progressDialog == null) {
      progressDialog = new LoadingDialog(this, 185, 90);
      progressDialog.setCancelable(true);
      progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {

          // Cancelling the dialog calls ApiClient.init and also raises the flag that stops the
          // Qiniu upload in progress.
          ApiClient.init(QuestionHelpAskActivity.this);
          uploadCancelled = true;
        }
      });
    }
    progressDialog.setMessage("加载中...");
    progressDialog.show();
  }

  private void startUpload(String QN_HOST, String token) {

    if (uploadManager == null) {
      uploadManager = new UploadManager(app.net.HttpFactory.uploadConfiguration());
    }
    // Resets the flag so that a cancel from an earlier attempt does not stop this one at once.
    uploadCancelled = false;
    // Copies the real items into a separate list, because uploadMedia removes entries as it goes
    // and mediaList must stay whole for display and retries.
    List<QuestionHelpMedia> tempList = new ArrayList<>();
    for (QuestionHelpMedia media : mediaList) {
      if (media.getType() != -1) {
        tempList.add(media);
      }
    }
    LogUtils.log("共需上传文件的数量：" + tempList.size());
    List<QuestionHelpMedialUploadParam> params = new ArrayList<>();
    // Starts at index 0 with the total fixed at the starting count; uploadMedia requires at least
    // one item, which the submit check makes sure of.
    uploadMedia(QN_HOST, token, tempList, 0, tempList.size(), params);
  }


  /**
   * Handles drag reordering of the media grid: dragging starts only when dragEnabled allows it,
   * and the placeholder cannot be a drop target.
   */
  private class MediaDragCallback extends ItemTouchHelper.Callback {

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {

      // Enlarges the lifted item to 110% over 90 ms; clearView plays the reverse when the item is
      // released.
      if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(viewHolder.itemView, "scaleX", 1.0f, 1.1f);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(viewHolder.itemView, "scaleY", 1.0f, 1.1f);
        animatorSet.setDuration(90);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.play(scaleXAnimator).with(scaleYAnimator);
        animatorSet.start();
      }
      super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {

      AnimatorSet animatorSet = new AnimatorSet();
      ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(viewHolder.itemView, "scaleX", 1.1f, 1.0f);
      ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(viewHolder.itemView, "scaleY", 1.1f, 1.0f);
      animatorSet.setDuration(90);
      animatorSet.setInterpolator(new DecelerateInterpolator());
      animatorSet.play(scaleXAnimator).with(scaleYAnimator);
      animatorSet.start();
      super.clearView(recyclerView, viewHolder);
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {

      // The grid allows dragging in all four directions; swipe flags are zero, so swiping is never
      // triggered.
      if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
        final int dragFlags = ItemTouchHelper.LEFT | ItemTouchHelper.UP | ItemTouchHelper.RIGHT | ItemTouchHelper.DOWN;
        final int swipeFlags = 0;
        return makeMovementFlags(dragFlags, swipeFlags);
      } else {
        final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        final int swipeFlags = 0;
        return makeMovementFlags(dragFlags, swipeFlags);
      }
    }

    @Override
    public boolean isLongPressDragEnabled() {

      LogUtils.log("canDrag:" + dragEnabled);
      // Long-press drag depends entirely on the flag set by the last long click.
      return dragEnabled;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {

      int fromPosition = source.getAdapterPosition();
      int toPosition = target.getAdapterPosition();
      // A drop onto the placeholder is reported as handled but moves nothing, so the placeholder
      // stays last.
      QuestionHelpMedia mediaInfo = mediaList.get(toPosition);
      if (mediaInfo.getType() == -1) {
        return true;
      }
      // Adjacent swaps move the item one step at a time and shift the others over. For example,
      // moving from 0 to 2 swaps (0,1) and then (1,2), so the first item ends at 2 and the next
      // two move left.
      if (fromPosition < toPosition) {
        for (int i = fromPosition; i < toPosition; i++) {
          Collections.swap(mediaList, i, i + 1);
        }
      } else {
        for (int i = fromPosition; i > toPosition; i--) {
          Collections.swap(mediaList, i, i - 1);
        }
      }
      // Tells the adapter about the move so that its positions match the reordered list.
      mediaAdapter.notifyItemMoved(fromPosition, toPosition);
      return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

    }
  }
}
