/*
 * A sliding on/off switch drawn from two background bitmaps and a thumb bitmap. onTouchEvent
 * records the finger's x in currentX and sets isSliping while dragging, and onDraw uses that state
 * to pick the background and place the thumb inside it. On release the switch snaps to the half
 * the finger ended in, updates isOn and notifies a registered listener only if the state flipped.
 */
package com.mm.android.direct.commonmodule.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.playmodule.R;

@SuppressLint("ClickableViewAccessibility")
public class SlipButton extends View{

    /** 是否打开 */
    private boolean isOn = false;
    /** 是否在滑动 */
    private boolean isSliping = false;
    /** 点击在X轴的位置 */
    private float currentX;
    /** 按下时X轴的位置 */
    private float downX;
    /** 关的位置 */
    private Rect btn_Off;
    /** 开的位置 */
    private Rect btn_On;
    /** 有状态改变时，是否去通知 */
    private boolean isChgLsnOn = false;
    /** 通知 */
    private OnChangedListener changedListener;

    private Bitmap bg_on;
    private Bitmap bg_off;
    private Bitmap slip_btn;

    public SlipButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init(){
        bg_on = BitmapFactory.decodeResource(getResources(),R.drawable.tab_left_normal);
        bg_off = BitmapFactory.decodeResource(getResources(),R.drawable.tab_left_pressed);
        slip_btn = BitmapFactory.decodeResource(getResources(), com.mm.android.direct.cspsslite.R.drawable.thumb);

        // btn_On sits at the left edge and btn_Off at the right edge of the background, so the on
        // state parks the thumb at btn_Off.left; for a 100-wide background and a 40-wide thumb
        // that is x 60.
        btn_On = new Rect(0, 0, slip_btn.getWidth(), slip_btn.getHeight());
        btn_Off = new Rect(bg_off.getWidth() - slip_btn.getWidth(), 0,
                bg_off.getWidth(), slip_btn.getHeight());
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        LogHelper.d("as", "widthMeasureSpec: " + widthMeasureSpec + " heightMeasureSpec: " + heightMeasureSpec, null);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The measured size is always the on-background's pixel size, whatever the parent's specs
        // allow.
        setMeasuredDimension(this.bg_on.getWidth(), this.bg_on.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Matrix matrix = new Matrix();
        Paint paint = new Paint();
        float x = 0;
        // This background follows the finger and only shows while sliding; otherwise the isOn
        // branch below draws over it.
        if(currentX < (bg_on.getWidth() / 2.0f)){
            // 画出关闭时的背景
            canvas.drawBitmap(bg_off, matrix, paint);
        }else{
            // 画出打开时的背景
            canvas.drawBitmap(bg_on, matrix, paint);
        }

        // The thumb is centred on the finger. Past the right edge the centre is pinned to that
        // edge, and the clamp below keeps the thumb inside. With a 100-wide background and a
        // 40-wide thumb, a finger at 70 gives x 50, and one at 120 gives 80, which is clamped to
        // 60.
        if(isSliping){
            // 是否是在滑动状态,
            if(currentX >= bg_on.getWidth()){
                x = bg_on.getWidth() - (slip_btn.getWidth() / 2);
            }else{
                // 减去滑块宽度的一半
                x = currentX - (slip_btn.getWidth() / 2);
            }
        }else{
            if(isOn){
                x = btn_Off.left;
                // 画出打开时的背景
                canvas.drawBitmap(bg_on, matrix, paint);
            }else{
                x = btn_On.left;
                canvas.drawBitmap(bg_off, matrix, paint);
            }
        }


        if(x < 0){
            x = 0;
        }else if(x > bg_on.getWidth() - slip_btn.getWidth()){
            x = bg_on.getWidth() - slip_btn.getWidth();
        }

        canvas.drawBitmap(slip_btn, x, 0, paint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        LogHelper.d("as", "w: " + w + " h: " + h +"oldw: " + oldw + "oldh: " + oldh, null);
        super.onSizeChanged(w, h, oldw, oldh);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isSliping = true;
                downX = event.getX();
                currentX=downX;
                LogHelper.d("as", "down", null);
                break;
            case MotionEvent.ACTION_MOVE:
                currentX = event.getX();
                invalidate();
                LogHelper.d("as", "move", null);
                break;
            case MotionEvent.ACTION_UP:
                isSliping = false;
                boolean lastChoose = isOn;
                // The release point decides the new state: at or past half the background width
                // means on. currentX is reset to the resting spot so the next draw does not reuse
                // the drag position.
                if(event.getX() >= (bg_on.getWidth() / 2.0f)){
                    currentX = btn_Off.left;
                    isOn = true;
                }else{
                    currentX = btn_On.left;
                    isOn = false;
                }

                // The callback runs only after a listener was set and only when the state flipped,
                // so a release that leaves the switch unchanged stays silent.
                if(isChgLsnOn && (lastChoose!=isOn)){
                    changedListener.OnChanged(isOn);
                }
                invalidate();
                LogHelper.d("as", "up", null);
                break;
            case MotionEvent.ACTION_CANCEL:
                isSliping = false;
                // A cancelled gesture keeps isOn and returns the thumb to its resting spot.
                currentX = isOn ? btn_Off.left : btn_On.left;
                invalidate();
                break;
            case MotionEvent.ACTION_OUTSIDE:
                LogHelper.d("as", "1", null);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                LogHelper.d("as", "2", null);
                break;
            default:
                break;
        }

        // Returning true for every action, including down, keeps this view receiving the rest of
        // the gesture.
        return true;
    }


    public void setOnChangedListener(OnChangedListener l) {
        isChgLsnOn = true;
        changedListener = l;
    }

    @Override
    public void setSelected(boolean selected) {
        // This sets the state from code without calling the listener or moving currentX, because
        // the non-sliding branch of onDraw places the thumb from isOn alone.
        this.isOn = selected;
        invalidate();
    }

    public interface OnChangedListener {
        void OnChanged(boolean paramBoolean);
    }
}
