/*
 * Android CountDownTimer bound to one TextView, whose text at construction time is saved. Each
 * tick disables the view and shows the remaining seconds; onFinish restores the saved text and
 * enables it again. Counting starts only when start() is called.
 */
package com.meltatec.sdk.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 倒计时：计时中控件不可点击并显示剩余秒数，结束后恢复原文字并可再次点击
 */
public class CountDownTimerUtils extends CountDownTimer {

    private final TextView mTextView;
    private final CharSequence mOriginalText;

    public CountDownTimerUtils(TextView textView, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.mTextView = textView;
        this.mOriginalText = textView.getText();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        mTextView.setClickable(false);
        mTextView.setEnabled(false);
        // 向上取整，首个回调显示60s而不是59s
        mTextView.setText((millisUntilFinished + 999) / 1000 + "s");
    }

    @Override
    public void onFinish() {
        mTextView.setText(mOriginalText);
        mTextView.setEnabled(true);
        mTextView.setClickable(true);
    }
}
