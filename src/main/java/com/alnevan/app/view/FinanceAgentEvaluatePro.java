/*
 * Draws a ring whose arc shows a percentage, with the value as text in the middle, and animates
 * toward values given to setProgress. setProgress stores a one-decimal target and starts a
 * background thread. That thread moves the shared progress field by 0.1 every 10 ms and calls
 * postInvalidate, so onDraw repaints on the UI thread. Sizes and colors are fixed when the view is
 * built.
 */
package com.alnevan.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.alnevan.app.R;
import com.alnevan.app.utils.LogUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * 用圆代表完成度的好评点
 */
public class FinanceAgentEvaluatePro extends View {


	private int progressColor;
	private int bgColor;

	private float circleRadius;
	// 设置画笔宽度
	private float strokeWidth;

	private float textHeight;
	private float textWidth;

	/**
	 * Value currently drawn; the animation thread writes it and onDraw reads it.
	 */
	private double progress = 0.0;
	private int centerX;
	private int centerY;

	private Paint progressBgPaint;

	private Paint progressPaint;

	private Paint textPaint;

	private int maxProgress = 100;

	/**
	 * One-decimal value the animation moves toward; a later setProgress call can change it while a
	 * thread is already running, and the loop follows the new value.
	 */
	private double targetProgress;
	// 圆弧半径
	private float arcRadius;


	public FinanceAgentEvaluatePro(Context context, AttributeSet attrs) {
		super(context, attrs);
		initResources(context,attrs);
		// 初始化画笔
		initPaints();
	}
	// 20就是设置20dp，例如：dip2px(getContext(),20)就表示20dp  dp换算px
    public int dpToPx(Context context,float v){
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (v * scale + 0.5f);
	}
	private void initResources(Context context,AttributeSet attrs) {
		circleRadius = dpToPx(context,27);
		strokeWidth = dpToPx(context,4);
		bgColor = this.getResources().getColor(R.color.finance_agent_evaluate_r2);
		progressColor = this.getResources().getColor(R.color.finance_agent_evaluate_r);
		// Puts the stroke's inner edge on circleRadius. At density 2, a radius of 54 px plus half
		// of an 8 px stroke gives 58 px, so the ring covers 54 to 62 px.
		arcRadius=circleRadius+strokeWidth/2;
	}

	private void initPaints() {
		progressBgPaint = new Paint();
		// 设置抗锯齿
		progressBgPaint.setAntiAlias(true);
		// 设置画笔颜色
		progressBgPaint.setColor(bgColor);
		// 设置画笔风格 STROKE表示空心
		progressBgPaint.setStyle(Paint.Style.STROKE);
		progressBgPaint.setStrokeWidth(strokeWidth);

		// ----------------------------
		progressPaint = new Paint();
		progressPaint.setAntiAlias(true);
		progressPaint.setColor(progressColor);
		// 设置画笔风格 STROKE表示空心
		progressPaint.setStyle(Paint.Style.STROKE);
		progressPaint.setStrokeWidth(strokeWidth);

		// ---------------------
		textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setStyle(Paint.Style.FILL);
		textPaint.setColor(progressColor);
		textPaint.setTextSize(circleRadius / 2);


		Paint.FontMetrics fm = textPaint.getFontMetrics();
		textHeight = (int) Math.ceil(fm.descent - fm.ascent);
	}

	public static double formatOneDecimal(double f) {
		// Locale.US fixes the decimal separator to a dot so the text parses back as a Double;
		// 12.34 becomes "12.3", then 12.3.
		DecimalFormat format = new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.US));
		return new Double(format.format(f).toString());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// 用于定义的圆弧的形状和大小的界限
		centerX = this.getWidth() / 2;
		centerY = this.getHeight() / 2;
		if (progress >= 0 && progress <= 100) {
			// ----------------circle line---------------------------

			RectF oval = new RectF();
			// 设置位置
			oval.left = centerX - arcRadius;
			oval.top = centerY - arcRadius;
			// 设置宽高
			oval.right = centerX - arcRadius + arcRadius * 2;
			oval.bottom = centerY - arcRadius + arcRadius * 2;

			// The background ring is drawn first so the progress arc paints over it, starting at
			// -90 degrees (twelve o'clock) and sweeping 360 * progress / 100; 25 gives 90 degrees,
			// ending at three o'clock.
			canvas.drawArc(oval, 0, 360, false, progressBgPaint);

			// ---------------percent---------------------------

			canvas.drawArc(oval, -90, 360 * ((float) progress / maxProgress), false, progressPaint);
			// ---------------text---------------------------
			//baseline

			String text = progress + "%";
			LogUtils.e("finance",text);
			// The text is Double.toString of progress, so whole values keep a decimal, for example
			// "50.0%"; its measured width centers it horizontally.
			textWidth = textPaint.measureText(text, 0, text.length());

			canvas.drawText(text, centerX - textWidth / 2, centerY + textHeight
					/ 4, textPaint);

		}
	}

	/**
	 * 外部调用，设置进度值
	 *
	 * @param pro 目标进度
	 */
	public void setProgress(double pro) {
		if (pro > maxProgress || pro < 0) {
			return;
		}
		if (pro == progress) {
			return;
		}
		targetProgress = formatOneDecimal(pro);
		// The flag is set before the thread starts, so a second call during an animation only
		// changes the target.
		if(!animating) {
			animating=true;
			new Thread(new AnimRunnable()).start();
		}
	}
	volatile boolean animating=false;
	class AnimRunnable implements Runnable{

		@Override
		public void run() {
			animating=true;
			// Going from 0 to 50 takes 500 steps of at least 10 ms each, so about five seconds or
			// more.
			while (targetProgress!=progress) {

				if(targetProgress>progress)
					progress+=0.1;
				else
					progress-=0.1;
				// Rounding to one decimal after every 0.1 step stops repeated floating-point
				// additions from drifting off one-decimal values. The target is rounded the same
				// way in setProgress, so the loop above ends on it.
				progress=formatOneDecimal(progress);
				postInvalidate();
				try {
					Thread.sleep(10);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			animating=false;
		}

	}
}
