/*
 * Collects a trade password of exactly six characters and returns it to the calling screen as the
 * "psw" extra with RESULT_OK. A text watcher keeps the confirm button enabled only at length six
 * and shows the clear button while any text is present. The eye button switches between masked and
 * plain text. The confirm button, the back button and the back key all close through
 * finishWithAnimation, so every exit plays the same animation. initListener registers listeners on
 * the fields that initView assigns, so it has to run after initView.
 */
package com.mall.fanxun.view.mine.withdraw;

import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mall.fanxun.R;
import com.mall.fanxun.view.base.BaseAppCompatActivity;

import app.util.ActivityUtil;
import app.util.NetworkUtils;

/**
 * 确认交易密码
 */
public class CheckTradePswActivity extends BaseAppCompatActivity implements View.OnClickListener {
    private EditText pswInput;
    private LinearLayout clearButton, eyeButton, backButton;
    private ImageView eyeIcon;
    /**
     * Starts false, so the first tap on the eye button switches to plain text and the open-eye
     * icon.
     */
    private boolean passwordVisible = false;
    private TextView confirmButton;

    /**
     * overridePendingTransition must follow finish: 0 means no enter animation, and top_remove is
     * used as the exit animation.
     */
    private void finishWithAnimation() {
        finish();
        overridePendingTransition(0, R.anim.top_remove);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_input_trade_psw;
    }

    @Override
    protected void initParams() {
        // 延迟弹出软键盘
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs once, 300 ms after initParams, and passes whichever view holds focus at
                // that moment.
                NetworkUtils.showSoftInput(CheckTradePswActivity.this, getCurrentFocus());
            }
        }, 300);
    }

    @Override
    protected void initListener() {
        backButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        eyeButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        pswInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // For example, "12345" shows the clear button and keeps confirm disabled. A sixth
                // character hides the keyboard and enables confirm. Any other length disables it
                // again.
                if (s.length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                    if (s.length() != 6) {
                        confirmButton.setEnabled(false);
                    } else {
                        NetworkUtils.hideSoftInput(CheckTradePswActivity.this, getCurrentFocus());
                        confirmButton.setEnabled(true);
                    }
                } else {
                    // Empty text, for example after the clear button is tapped, hides the clear
                    // button and disables confirm.
                    clearButton.setVisibility(View.GONE);
                    confirmButton.setEnabled(false);
                }
            }
        });
    }

    @Override
    protected void initView() {
        ActivityUtil.prepare(this);
        pswInput = findViewById(R.id.pswInput);
        clearButton = findViewById(R.id.clearButton);
        eyeButton = findViewById(R.id.eyeButton);
        eyeIcon = findViewById(R.id.eyeIcon);
        confirmButton = findViewById(R.id.confirmButton);
        backButton = findViewById(R.id.backButton);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.confirmButton:
                Intent intent = new Intent();
                // The caller reads this value from the result intent under the "psw" key.
                intent.putExtra("psw", pswInput.getText().toString().trim());
                setResult(RESULT_OK, intent);
                finishWithAnimation();
                break;
            case R.id.clearButton:
                pswInput.setText("");
                break;
            case R.id.eyeButton:
                passwordVisible = !passwordVisible;
                if (passwordVisible) {
                    eyeIcon.setBackgroundResource(R.mipmap.icon_eye_open);
                    pswInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    eyeIcon.setBackgroundResource(R.mipmap.icon_eye_close);
                    pswInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Changing the transformation method can move the cursor, so this puts it back at
                // the end of the text.
                pswInput.setSelection(pswInput.getText().toString().trim().length());
                break;
            case R.id.backButton:
                // Only this exit hides the keyboard first; the back key path in onKeyDown does
                // not.
                NetworkUtils.hideSoftInput(this, getCurrentFocus());
                finishWithAnimation();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key leaves with the same animation as the back button. Other keys get the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithAnimation();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
