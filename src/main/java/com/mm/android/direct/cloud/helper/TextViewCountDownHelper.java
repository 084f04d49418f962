/*
 * Runs a countdown on a TextView. Each tick blocks clicks and shows the whole seconds left in
 * white. When the timer ends, the refetch-code text, clickability and the blue colour come back;
 * the caller starts it with CountDownTimer's start().
 */
package com.mm.android.direct.cloud.helper;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.mm.android.direct.cspsslite.R;

/*
* TextView倒计时辅助器
* */
public class TextViewCountDownHelper extends CountDownTimer {
    /**
     * The view and context are held for the timer's whole life and used by every tick and by
     * onFinish.
     */
    private TextView mTextView;
    private Context mContext;

    //leftTime 倒计时时间
    //scaleTime 倒计时间间隔
    public TextViewCountDownHelper(Context context, TextView mTextView, long leftTime, long scaleTime) {
        //实例化对象时,就已声明了倒计时的总时间及间隔时间,单位:毫秒
        super(leftTime, scaleTime);
        this.mTextView = mTextView;
        this.mContext = context;
    }

    /*
    *  倒计时期间更新控件状态
    * */
    @Override
    public void onTick(long millisUntilFinished) {
        //倒计时期间,设为不可使用,避免用户频繁点击
        mTextView.setClickable(false);
        //文案展示"剩余(ms / 1000) 秒"
        mTextView.setText(appendStr(String.valueOf(millisUntilFinished / 1000), "s"));
        //文字颜色
        mTextView.setTextColor(mContext.getResources().getColor(R.color.white));

    }

    /**
     * 倒计时结束恢复默认状态
     */

    @Override
    public void onFinish() {
        //使用文案 "获取验证码",设定字符串资源
        mTextView.setText(mContext.getResources()
                .getString(com.mm.logic.R.string.user_verify_valid_code_refetch_valid_code));
        //该控件可重新使用
        mTextView.setClickable(true);
        //设定字体颜色
        mTextView.setTextColor(mContext.getResources().getColor(com.mm.android.playmodule.R.color.colour_btn_blue));
    }

    //字符串拼接
    public static String appendStr(String... str) {
        // Joins the parts in order with no separator; onTick passes 59400 / 1000 = 59 and "s",
        // giving "59s", since integer division drops the fraction.
        StringBuilder sbBuilder = new StringBuilder();
        for (String text : str) {
            sbBuilder.append(text);
        }
        return sbBuilder.toString();
    }
}
