/*
 * Shows one past help question and its answer, fetched by the answer id passed in the intent's
 * "historyId" extra, and lets the user attach a phone number to an answered question. initParams
 * reads the id and a default phone, initView binds views and hides the answer-only sections, and
 * loadData calls loadAskHistoryDetail. That method's success callback fills the texts, shows or
 * hides sections by answer status, and may replace the stored phone. The phone field is shared:
 * the dialog prefills from it and submitPhone overwrites it after a successful update. Clicks on
 * the page and on the dialog's three controls all go through the single onClick.
 */
package com.mall.fanxun.view.mine.help;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.MediaAdapter;
import app.net.callback.StringRequestListener;
import dialog.DialogUtils;
import app.net.request.HttpRequest;
import response.HttpResponse;
import app.util.AgentNavigator;
import app.util.ApiClient;
import app.util.DateUtil;
import util.JsonUtils;
import util.LogUtils;
import app.util.NetworkUtils;
import util.ToastUtils;
import app.util.ValidateUtils;

import com.mall.fanxun.R;
import com.mall.fanxun.entity.QuestionHelpAskHistoryDetail;
import com.mall.fanxun.entity.QuestionHelpAskHistoryMedia;
import com.mall.fanxun.entity.ResultInfo;
import com.mall.fanxun.view.PicPageActivity;
import com.mall.fanxun.view.base.BaseAppCompatActivity;
import com.zf.mediaplay.MediaPlayActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import listener.OnItemClickListener;

public class QuestionHelpAskHistoryDetailActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private RecyclerView recyclerView;

    /**
     * answerTipTxt is visible only while the question is unanswered; answerTimeTxt keeps its
     * layout text when the server sends no positive answer time.
     */
    private TextView titleTxt, descTxt, timeTxt, statusTxt, answerTimeTxt, answerContentTxt, answerTipTxt;
    //提交手机号
    private LinearLayout submitPhoneLay, uploadLay;
    //输入手机号
    private Dialog phoneDialog;
    private EditText phoneEdit;
    /**
     * answerId is sent unchanged in both requests; phone starts empty, is replaced by the agent
     * phone, then by the answer's own phone if the server has one, then by any newly submitted
     * number.
     */
    private String answerId, phone = "";

    @Override
    protected int getLayoutId() {
        return R.layout.mine_question_help_ask_history_detail_lay;
    }

    @Override
    protected void initParams() {
        // The key matches the extra put by QuestionHelpAskHistoryListActivity when a row is
        // tapped.
        answerId = getIntent().getStringExtra("historyId");

        // Only a default for the dialog; loadAskHistoryDetail overrides it when the answer carries
        // a non-empty phone.
        phone = AgentNavigator.getAgentPhone(this);
    }

    @Override
    protected void loadData() {
        loadAskHistoryDetail();
    }

    @Override
    protected void initListener() {
        submitPhoneLay.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        setStatusBar(ContextCompat.getColor(this, R.color.app_color_2), ContextCompat.getColor(this, R.color.app_color_17), true);
        setTitleBar("问题详情", true);

        titleTxt = findViewById(R.id.question_title_txt);
        descTxt = findViewById(R.id.question_desc_txt);
        timeTxt = findViewById(R.id.question_time_txt);
        statusTxt = findViewById(R.id.question_status_txt);
        answerTimeTxt = findViewById(R.id.answer_time_txt);
        answerContentTxt = findViewById(R.id.answer_desc_txt);
        answerTipTxt = findViewById(R.id.answer_desc_tip_txt);
        // The tip and both answer-only sections start hidden, so a failed or non-OK load never
        // exposes the phone button; the detail response decides which ones appear.
        answerTipTxt.setVisibility(View.GONE);
        submitPhoneLay = findViewById(R.id.submit_phone_lay);
        submitPhoneLay.setVisibility(View.GONE);
        uploadLay = findViewById(R.id.upload_lay);
        uploadLay.setVisibility(View.GONE);
        TextView forgetPhoneTip = findViewById(R.id.forget_phone_tip);
        forgetPhoneTip.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

        recyclerView = findViewById(R.id.rv);
        // Media thumbnails are laid out four per row; nested scrolling is off so the grid scrolls
        // with the enclosing page instead of on its own.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        recyclerView.setNestedScrollingEnabled(false);
    }

    /**
     * 加载提问历史详情
     */
    private void loadAskHistoryDetail() {
        Map<String, String> tMap = new HashMap<>();
        tMap.put("answerId", answerId);
        // Only onSuccess is overridden, so a network failure leaves the page in its initial state
        // with the answer sections hidden.
        ApiClient.getWithParams(this, "提问历史详情", "http://api.helpdesk.example/polystone/fqa/answer", tMap, new StringRequestListener() {
            @Override
            public void onSuccess(HttpResponse<String> response) {
                String result = response.body();
                LogUtils.log("提问历史详情返回结果：" + result);
                ResultInfo resultInfo = ApiClient.parseResponse(QuestionHelpAskHistoryDetailActivity.this, result, false);
                // A non-OK result stops here before any view is touched.
                if (!resultInfo.isOK()) {
                    return;
                }
                QuestionHelpAskHistoryDetail questionHelpAskHistoryDetails = JsonUtils.parseObject(resultInfo.getData(), QuestionHelpAskHistoryDetail.class);
                if (questionHelpAskHistoryDetails == null) {
                    return;
                }
                titleTxt.setText(questionHelpAskHistoryDetails.getAnswerTitle());
                descTxt.setText(questionHelpAskHistoryDetails.getAnswerDesc());
                timeTxt.setText(DateUtil.formatMinute(questionHelpAskHistoryDetails.getCreateTime()));
                // Only the value 1 counts as answered; any other value, such as 0, takes the
                // unanswered branch and hides the upload and phone sections.
                if (questionHelpAskHistoryDetails.getIsAnswer() == 1) {
                    statusTxt.setText("已回答");
                    statusTxt.setTextColor(ContextCompat.getColor(QuestionHelpAskHistoryDetailActivity.this, R.color.app_color_4));
                    uploadLay.setVisibility(View.VISIBLE);
                    submitPhoneLay.setVisibility(View.VISIBLE);
                    answerTipTxt.setVisibility(View.GONE);
                    answerContentTxt.setText(questionHelpAskHistoryDetails.getAnswerContent());

                    long answerTime = questionHelpAskHistoryDetails.getAnswerTime();
                    // Zero or negative means no answer time, so the text is left as it was rather
                    // than showing a formatted zero.
                    if (answerTime > 0) {
                        answerTimeTxt.setText(DateUtil.formatMinute(answerTime));
                    }
                } else {
                    statusTxt.setText("未回答");
                    statusTxt.setTextColor(ContextCompat.getColor(QuestionHelpAskHistoryDetailActivity.this, R.color.app_color_12));
                    uploadLay.setVisibility(View.GONE);
                    submitPhoneLay.setVisibility(View.GONE);
                    answerTipTxt.setVisibility(View.VISIBLE);
                }

                // An empty answer phone keeps the earlier default, so the dialog still prefills
                // the agent's number.
                if (!ValidateUtils.isEmpty(questionHelpAskHistoryDetails.getAnswerPhone())) {
                    phone = questionHelpAskHistoryDetails.getAnswerPhone();
                }

                //答案资源
                final List<QuestionHelpAskHistoryMedia> resources = questionHelpAskHistoryDetails.getResources();
                // A null or empty resource list leaves the grid without an adapter, so nothing is
                // shown there.
                if (!ValidateUtils.isEmptyList(resources)) {
                    MediaAdapter adapter = new MediaAdapter(QuestionHelpAskHistoryDetailActivity.this, resources);
                    recyclerView.setAdapter(adapter);
                    adapter.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            QuestionHelpAskHistoryMedia media = resources.get(position);
                            // Type 0 is an image; every other type is opened as a video with its
                            // single URL.
                            if (media.getResourceType() == 0) {
                                //图片
                                ArrayList<String> imageList = new ArrayList<>();
                                // The viewer receives only the image URLs, so the start index must
                                // count images only. Example: resources [image A, video B, image
                                // C], tap C (position 2) gives imageList [A, C] and index 1.
                                int index = 0;
                                for (QuestionHelpAskHistoryMedia history : resources) {
                                    if (history.getResourceType() != 0) {
                                        continue;
                                    }
                                    // Reference comparison finds the tapped entry even when two
                                    // images share the same URL.
                                    if (history == media) {
                                        index = imageList.size();
                                    }
                                    String url = history.getResourceUrl();
                                    imageList.add(url);
                                }

                                Intent show = new Intent(QuestionHelpAskHistoryDetailActivity.this, PicPageActivity.class);
                                show.putExtra("index", index);
                                show.putExtra("isDownload", false);
                                show.putExtra("picList", imageList);
                                startActivity(show);
                            } else {
                                //视频
                                Intent show = new Intent(QuestionHelpAskHistoryDetailActivity.this, MediaPlayActivity.class);
                                show.putExtra("url", media.getResourceUrl());
                                startActivity(show);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * 弹出提交手机号提示框
     */
    private void showSubmitPhoneDialog() {
        // The dialog is built once and reused; later calls only show it and refill the number.
        if (null == phoneDialog) {
            View lay = LayoutInflater.from(this).inflate(R.layout.dialog_question_help_answer_detail, null);
            phoneEdit = lay.findViewById(R.id.input_edit);
            TextView cancelTxt = lay.findViewById(R.id.cancel_txt);
            TextView okTxt = lay.findViewById(R.id.ok_txt);
            final RelativeLayout clearLayout = lay.findViewById(R.id.clear_lay);
            // The clear button starts hidden and is then shown or hidden by the text watcher
            // below.
            clearLayout.setVisibility(View.GONE);

            //取消
            cancelTxt.setOnClickListener(this);
            //提交
            okTxt.setOnClickListener(this);
            //清除
            clearLayout.setOnClickListener(this);

            // The dialog is sized to 80% of the screen width.
            phoneDialog = DialogUtils.createDialog(this, lay, 0, (int) (NetworkUtils.getDisplayMetrics(this).widthPixels * 0.8));
            // Not cancelable, so it closes only through the cancel button or a submit that passes
            // validation.
            phoneDialog.setCancelable(false);

            phoneEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    //文本改则之前调用
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    //文本改变时调用
                }

                @Override
                public void afterTextChanged(Editable s) {
                    //文本改变后调用
                    if (s.length() > 0) {
                        // The clear button shows only while the field holds at least one
                        // character.
                        clearLayout.setVisibility(View.VISIBLE);
                    } else {
                        clearLayout.setVisibility(View.GONE);
                    }
                }
            });
        }
        phoneDialog.show();
        // Refilled on every opening, so edits not submitted last time are replaced by the stored
        // phone; setText also fires the watcher, which sets the clear button's visibility.
        phoneEdit.setText(phone);
        // Puts the cursor after the prefilled number.
        phoneEdit.setSelection(phone.length());
    }

    /**
     * 提交手机号给答案
     */
    private void submitPhone(final String newPhone) {
        Map<String, String> map = new HashMap<>();
        map.put("answerId", answerId);
        map.put("answerPhone", newPhone);

        ApiClient.postWithParams(this, "提交手机号", "http://api.helpdesk.example/polystone/fqa/answer/update", map, new StringRequestListener() {
            @Override
            public void onStart(HttpRequest<String, ? extends HttpRequest> request) {
                // The loading dialog covers the request; both the failure and success callbacks
                // dismiss it.
                showLoadingDialog();
            }

            @Override
            public void onFailure(HttpResponse<String> response) {
                dismissLoadingDialog();
            }

            @Override
            public void onSuccess(HttpResponse<String> response) {
                dismissLoadingDialog();
                String result = response.body();
                LogUtils.log("提交手机号返回结果：" + result);
                ResultInfo resultInfo = ApiClient.parseResponse(QuestionHelpAskHistoryDetailActivity.this, result, false);
                // On a non-OK result phone is not updated, so reopening the dialog shows the
                // previous number.
                if (!resultInfo.isOK()) {
                    ToastUtils.show(QuestionHelpAskHistoryDetailActivity.this, "提交失败");
                    return;
                }
                // Stored only after the server accepts it, so the next dialog opening prefills the
                // submitted number.
                phone = newPhone;
                startActivity(new Intent(QuestionHelpAskHistoryDetailActivity.this, QuestionHelpAskHistoryDetailSubmitPhoneSuccessActivity.class));
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Page and dialog controls share this listener, so the cases cover both the phone section
        // and the dialog buttons.
        switch (v.getId()) {
            case R.id.submit_phone_lay:
                showSubmitPhoneDialog();
                break;
            case R.id.clear_lay:
                // Emptying the field triggers the watcher, which hides the clear button again.
                phoneEdit.setText("");
                break;
            case R.id.cancel_txt:
                phoneDialog.dismiss();
                break;
            case R.id.ok_txt:
                // Input is trimmed, then checked first for emptiness and then for phone format,
                // each failure showing its own toast and keeping the dialog open.
                String number = phoneEdit.getText().toString().trim();
                if (ValidateUtils.isEmpty(number)) {
                    ToastUtils.show(this, "请输入手机号");
                    return;
                }
                if (!ValidateUtils.isPhone(number)) {
                    ToastUtils.show(this, "请输入正确的手机号");
                    return;
                }
                // The dialog closes before the request, so a failed submit leaves it closed with
                // phone unchanged.
                phoneDialog.dismiss();
                submitPhone(number);
                break;
        }
    }

}
