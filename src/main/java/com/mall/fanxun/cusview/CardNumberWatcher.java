/*
 * Reformats an EditText's text into a card number with a space after every four digits, reporting
 * each text change and each formatted result to a CardNumberListener. The constructor registers
 * the watcher, so creating it attaches it. Per edit, beforeTextChanged records the old length and
 * space count, onTextChanged copies the new text into the shared buffer and decides whether to
 * format, and afterTextChanged strips and reinserts spaces, writes the text back and moves the
 * cursor.
 */
package com.mall.fanxun.cusview;

import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import app.util.ValidateUtils;

public class CardNumberWatcher implements TextWatcher {
    private EditText editText;
    private int maxLength=26;
    private int previousLength=0;  // beforeTextChanged 总长度
    /**
     * Still true while the setText in afterTextChanged fires the callbacks again, so the nested
     * onTextChanged clears it and the nested afterTextChanged does nothing, which ends the
     * recursion.
     */
    private boolean isFormatting = false;
    private int spaceCount = 0;
    private StringBuffer digits = new StringBuffer();
    private CardNumberListener listener;

    public CardNumberWatcher(EditText editText, int maxLength, CardNumberListener listener) {
        this.editText = editText;
        this.maxLength = maxLength;
        this.listener = listener;
        this.editText.addTextChangedListener(this);
    }

    public static void bind(EditText editText, CardNumberListener listener) {
        new CardNumberWatcher(editText, 26, listener);
    }

    private String stripSpaces(String input) {
        return TextUtils.isEmpty(input) ? "" : input.replace(" ", "");
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // beforeTextChanged 总长度
        previousLength = s.length();

        if (digits.length() > 0)
            digits.delete(0, digits.length());

        spaceCount = 0;
        // find the number of spaces
        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) == ' ') {
                spaceCount++;
            }
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if(null != listener){
            listener.onInput(s.toString());
        }

        int currentLength = s.length(); // onTextChanged 总长度
        digits.append(s.toString());
        // Only edits that change the length of text longer than three characters are formatted.
        if (currentLength != previousLength && currentLength > 3 && !isFormatting) {
            this.isFormatting = true;
        } else {
            this.isFormatting = false;
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (isFormatting) {

            int cursorPosition = editText.getSelectionEnd();
            int addedItem = 0;  // 新增的空格

            //去空格是为了格式化
            int index = 0;
            while (index < digits.length()) {
                if (digits.charAt(index) == ' ') {
                    digits.deleteCharAt(index);
                } else {
                    index++;
                }
            }

            // 每4位插入一个空格
            for (int i = 0; i < digits.length(); i++) {
                // Each group of four digits plus its space takes five characters, so spaces sit at
                // 4, 9, 14, 19 and 24; e.g. 123456789 becomes 1234 5678 9.
                if ((i == 4) || (i == 9) || (i == 14) || (i == 19) || (i == 24)) {
                    digits.insert(i, ' ');
                    addedItem += 1;
                }
            }

            int tempDif = addedItem - spaceCount;

            if (tempDif > 0) {
                // When more spaces now exist than before the edit, the cursor moves right by the
                // difference; typing a fifth digit after 1234 adds one space, so the cursor goes
                // from 5 to 6.
                cursorPosition += tempDif;
            }

            char[] tempChar = new char[digits.length()];
            digits.getChars(0, digits.length(), tempChar, 0);
            String str = digits.toString();//取出内容给str
            if (cursorPosition > str.length()) {
                cursorPosition = str.length();
            } else if (cursorPosition < 0) {
                cursorPosition = 0;
            }

            editText.setText(str);
            Editable editable = editText.getText();
            // maxLength only caps the cursor position here; it does not shorten the text.
            Selection.setSelection(editable, cursorPosition >= maxLength ? maxLength : cursorPosition);
            isFormatting = false;

            if(null != listener){
                listener.onFormatted(ValidateUtils.isValidBankCard(stripSpaces(editable.toString())),stripSpaces(editable.toString()));
            }
        }

    }

    public interface CardNumberListener {
        void onInput(String input);

        void onFormatted(boolean success,String cardNumber);
    }

}
