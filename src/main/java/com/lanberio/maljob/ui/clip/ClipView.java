/*
 * Draws a crop frame: a translucent black overlay covering the whole view except a clear window
 * across the middle third of the height, with a 2-pixel white border around that window. The flag
 * set through setClip picks the window shape. True gives a wide window inset by a twentieth of the
 * width on each side. False gives a square whose side is a third of the height, centred
 * horizontally. onDraw reads the current width and height on every pass, so the frame follows the
 * view's size.
 */
package com.lanberio.maljob.ui.clip;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ClipView extends View {

	/**
	 * False by default, so the square window is drawn until setClip(true) is called.
	 */
	private boolean type=false;
	
	public ClipView(Context context) {
		super(context);
	}

	public ClipView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ClipView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width= this.getWidth();
        int height = this.getHeight();
        if(type){
        	setBgClipView(canvas,width,height);
        }else{
        	setPicClipView(canvas,width,height);
        }
	}
	
	/**
	 * Only stores the flag; the new shape appears the next time the view is drawn.
	 */
	public void setClip(boolean type){
		this.type=type;
	}
	
	
	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
	}

	//设置图片裁剪框
	private void setBgClipView(Canvas canvas,int width, int height){
	  // 0xaa000000 is black with alpha 0xaa, so the content below stays partly visible. The bands
	  // above and below span the full width, and the two side strips fill the middle third; for
	  // width 1080 the side strips are 0–54 and 1026–1080.
	  Paint mPaint=new Paint();
	  mPaint.setColor(0xaa000000);
	  canvas.drawRect(0, 0,width, height/3, mPaint);
	  canvas.drawRect(0, height/3,width/20, height* 2/3 , mPaint);
	  canvas.drawRect(width *19/20, height /3,width, height * 2/3, mPaint);
	  canvas.drawRect(0, height* 2 /3, width, height, mPaint);
	  Paint paintline=new Paint();
	  paintline.setColor(0xffffffff);
	  // Each border line is 2 px thick and sits just outside the window, so the clear area itself
	  // is not covered.
	  canvas.drawRect(width/20-2, height*1/3-2, width*19/20+2, height/3, paintline);
	  canvas.drawRect(width/20-2, height*1/3-2, width/20, height*2/3+2, paintline);
	  canvas.drawRect(width*19/20, height*1/3-2, width*19/20+2, height*2/3+2, paintline);
	  canvas.drawRect(width/20-2, height*2/3, width*19/20+2, height*2/3+2, paintline);
	}
	
	//设置图片裁剪框
	private void setPicClipView(Canvas canvas,int width, int height){
	  Paint mPaint=new Paint();
	  mPaint.setColor(0xaa000000);
	  canvas.drawRect(0, 0,width, height/3, mPaint);
	  // Integer division throughout: for 1080×1920 the window runs from x=(1080-640)/2=220 to
	  // (640+1080)/2=860 and from y=640 to 1280, a 640×640 square.
	  canvas.drawRect(0, height/3,(width-height/3)/2, height* 2/3 , mPaint);
	  canvas.drawRect((height/3+width)/2, height /3,width, height * 2/3, mPaint);
	  canvas.drawRect(0, height* 2 /3, width, height, mPaint);
	  Paint paintline=new Paint();
	  paintline.setColor(0xffffffff);
	  canvas.drawRect((width-height/3)/2-2, height /3-2, (height/3+width)/2+2, height /3, paintline);
	  canvas.drawRect((width-height/3)/2-2, height/3-2, (width-height/3)/2, height*2/3+2, paintline);
	  canvas.drawRect((height/3+width)/2, height/3-2,(height/3+width)/2+2, height*2/3+2, paintline);
	  canvas.drawRect((width-height/3)/2-2, height*2/3,(height/3+width)/2+2, height*2/3+2, paintline);
	}

}
