/*
 * Draws a horizontal bar with rounded ends whose filled length shows the used share, (totalSize -
 * freeSize) / totalSize. setSize and setProgress store the sizes and call invalidate. setColor
 * rebuilds the three paints through initPaints but does not redraw by itself. onDraw recomputes
 * all geometry from the current size and padding on every pass and stores the cap rectangles in
 * fields, which drawLeftCap and drawRightCap then read, so those helpers work only after onDraw
 * has set them.
 */
package com.tv.plugin;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class SFProgessBar extends View{
	
	private int totalSize = 100;
	
	private int freeSize = 100;
	
	private Paint progressPaint;
	
	private Paint backgroundPaint;
	
	private Paint borderPaint;
	
	private int fillColor = 0xff24952f;	//填充颜色
	
	private int backgroundColor = 0xff000000;	//背景颜色
	
	private int strokeColor = 0x00000000;	//边框颜色
	
	/**
	 * Cap geometry, rebuilt in each onDraw: each end is two quarter-circles of radius height/6
	 * joined by a strip of that width.
	 */
	private RectF topLeftRect;
	private RectF leftRect;
	private RectF bottomLeftRect;
	
	private RectF topRightRect;
	private RectF rightRect;
	private RectF bottomRightRect;
	
	/**
	 * One sixth of the inner height; the middle body is inset by this much on each side so it
	 * meets the caps.
	 */
	private int cellSize;
	
	public SFProgessBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaints();
	}
	
	/**
	 * 设置ProgressBar总的空间
	 * @param totalSize
	 */
	public void setTotalSize(int totalSize){
		this.totalSize = totalSize;
	}
	
	/**
	 * 设置ProgressBar总的剩余空间
	 * @param freeSize
	 */
	public void setFreeSize(int freeSize){
		this.freeSize = freeSize;
	}
	
	/**
	 * 设置填充颜色，空白颜色，边框颜色
	 * @param fillColor
	 * @param backgroundColor
	 * @param strokeColor
	 */
	public void setColor(int fillColor, int backgroundColor, int strokeColor){
		this.fillColor = fillColor;
		this.backgroundColor = backgroundColor;
		this.strokeColor = strokeColor;
		initPaints();
	}
	
	/**
	 * 设置ProgressBar的剩余大小和总大小
	 * @param freeSize		//剩余大小
	 * @param totalSize		//总大小
	 */
	public void setSize(int freeSize, int totalSize){
		try {
			setFreeSize(freeSize);
			setTotalSize(totalSize);
			invalidate();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public SFProgessBar(Context context) {
	    this(context, null);
	    initPaints();
	}
	
	public SFProgessBar(Context context, AttributeSet attrs) {
	    this(context, attrs, 0);
	    initPaints();
	}
	
	/**
	 * 设置进度
	 * @param progress	已下载的百分比 ，输入范围 0-100
	 */
	public void setProgress(int progress){
		// Only values above 100 are clamped. Progress 30 becomes setSize(70, 100), which is 70
		// free of 100.
		if(progress > 100)
			progress = 100;
		setSize(100 - progress, 100);
	}
	
	private void initPaints() {
		progressPaint = new Paint();
		progressPaint.setAntiAlias(true);
		progressPaint.setColor(fillColor);
		progressPaint.setStyle(Paint.Style.FILL);
		
		backgroundPaint = new Paint();
		backgroundPaint.setAntiAlias(true);
		backgroundPaint.setColor(backgroundColor);
		backgroundPaint.setStyle(Paint.Style.FILL);
		
		borderPaint = new Paint();
		borderPaint.setAntiAlias(true);
		borderPaint.setColor(strokeColor);
		borderPaint.setStrokeWidth(1);
		borderPaint.setStyle(Paint.Style.STROKE);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	@SuppressLint("DrawAllocation")
	@Override
	public void onDraw(Canvas canvas) {
		try {
			int left = getPaddingLeft();
			int top = getPaddingTop();
			
			int availableWidth = getWidth() - getPaddingLeft() - getPaddingRight();
			int availableHeight = getHeight() - getPaddingTop() - getPaddingBottom();
			
			// With an inner height of 60 this is 10, the radius of every cap arc.
			cellSize = availableHeight/6;
			
			int fillSize = 0;
			// Used fraction times the width between the caps, in long arithmetic, so sizes in bytes
			// don't overflow. With width 400, height 60, total 100 and free 70: 30 * 380 / 100 =
			// 114. When free is 0 this stays 0, but the full-bar branch draws rect instead.
			if(totalSize > 0 && freeSize > 0)
				fillSize = (int) ((long) (totalSize - freeSize) * (availableWidth - availableHeight/3)/totalSize);
			
			// For height 60, the top square spans y 0 to 20 and the bottom one y 40 to 60, each
			// holding a radius-10 arc, while the strip covers x 0 to 10 and y 10 to 50 between
			// them.
			topLeftRect = new RectF(left, top, left + availableHeight/3, top + availableHeight/3);
			leftRect = new RectF(left, top + availableHeight*1/6, left + availableHeight/6, top + availableHeight*5/6);
			bottomLeftRect = new RectF(left, top + availableHeight*2/3, left + availableHeight/3, top + availableHeight);
			
			topRightRect = new RectF(getWidth() - getPaddingRight() - availableHeight/3, top, getWidth() - getPaddingRight(), top + availableHeight/3);
			rightRect = new RectF(getWidth() - getPaddingRight() - availableHeight*1/6, top + availableHeight*1/6, getWidth() - getPaddingRight(), top + availableHeight*5/6);
			bottomRightRect = new RectF(getWidth() - getPaddingRight() - availableHeight/3, top + availableHeight*2/3, getWidth() - getPaddingRight(), top + availableHeight);
			
			RectF rect = new RectF(left + cellSize, top, getWidth() - getPaddingRight() - cellSize, top + availableHeight);
			RectF fillRect = new RectF(left + cellSize, top, left + cellSize + fillSize, top + availableHeight);
			// One-pixel strips along the top and bottom of the fill, stroked with the border paint
			// to outline a partial fill.
			RectF fillRectTop = new RectF(left + cellSize, top, left + cellSize + fillSize, top + 1);
			RectF fillRectBottom = new RectF(left + cellSize, top + availableHeight - 1, left + cellSize + fillSize, top + availableHeight);
			
			// The full-width background goes down first so the progress drawing lands on top of
			// it.
			drawLeftCap(canvas, backgroundPaint, false);
			canvas.drawRect(rect, backgroundPaint);
			drawRightCap(canvas, backgroundPaint, false);
			
			// Nothing more is drawn when used space is zero or negative, so free >= total leaves
			// only the background.
			if((totalSize - freeSize) > 0){
				// This is equal only when freeSize is 0. The fill then uses rect and both caps,
				// because fillSize stays 0 in that case.
				if((totalSize - freeSize) == totalSize){//画完整的进度条
					drawLeftCap(canvas, progressPaint, false);
					drawLeftCap(canvas, borderPaint, true);
					canvas.drawRect(rect, progressPaint);
					drawRightCap(canvas, progressPaint, false);
					drawRightCap(canvas, borderPaint, true);
				}else{//画一半长度的进度条
					// A partial fill gets a left cap only, so its right edge is square.
					drawLeftCap(canvas, progressPaint, false);
					drawLeftCap(canvas, borderPaint, true);
					canvas.drawRect(fillRect, progressPaint);
					canvas.drawRect(fillRectTop, borderPaint);
					canvas.drawRect(fillRectBottom, borderPaint);
					
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Android angles run clockwise from three o'clock, so 180 sweep 90 is the upper-left quarter
	 * and 90 sweep 90 is the lower-left. A fill passes isBorder false and draws wedges through the
	 * centre plus the strip; a border draws only the bare arcs.
	 */
	private void drawLeftCap(Canvas canvas, Paint paint, boolean isBorder){
		canvas.drawArc(topLeftRect, 180, 90, !isBorder, paint);
		if(!isBorder)
			canvas.drawRect(leftRect, paint);
		canvas.drawArc(bottomLeftRect, 90, 90, !isBorder, paint);
	}
	
	/**
	 * Mirror of drawLeftCap: 270 sweep 90 is the upper-right quarter and 0 sweep 90 is the
	 * lower-right.
	 */
	private void drawRightCap(Canvas canvas, Paint paint, boolean isBorder){
		canvas.drawArc(topRightRect, 270, 90, !isBorder, paint);
		if(!isBorder)
			canvas.drawRect(rightRect, paint);
		canvas.drawArc(bottomRightRect, 0, 90, !isBorder, paint);
	}
}
