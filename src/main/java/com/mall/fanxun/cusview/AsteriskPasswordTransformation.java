/*
 * Masks password text by showing an asterisk for every character: getTransformation wraps the
 * input in a MaskedCharSequence that keeps the real length but answers '*' from charAt, and
 * getInstance hands out one lazily created shared transformation.
 */
package com.mall.fanxun.cusview;

import android.text.method.PasswordTransformationMethod;
import android.view.View;

public class AsteriskPasswordTransformation extends PasswordTransformationMethod {
    private static AsteriskPasswordTransformation instance=null;

    @Override
    public CharSequence getTransformation(CharSequence source, View view) {
        return new MaskedCharSequence(source);
    }

    private class MaskedCharSequence implements CharSequence {
        private CharSequence source;

        public MaskedCharSequence(CharSequence source){
            this.source = source;
        }

        @Override
        public int length() {
            // Reporting the real length keeps cursor and selection offsets aligned with the
            // underlying text.
            return this.source.length();
        }

        @Override
        public CharSequence subSequence(int start, int end) {
            return this.source.subSequence(start, end);
        }

        @Override
        public char charAt(int index) {
            return '*';
        }

    }

    public static AsteriskPasswordTransformation getInstance(){
        if(instance==null){
            instance= new AsteriskPasswordTransformation();
        }
        return instance;
    }
}
