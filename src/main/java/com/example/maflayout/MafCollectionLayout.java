/*
 * A grid container that lays item tiles out in a fixed number of columns, with each cell an equal
 * share of the screen width. The context-only constructor works out the cell width and sets the
 * column count. addView then gives each tile that width. The index-based methods reach children in
 * the order they were added.
 */
package com.example.maflayout;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.GridLayout;

import com.example.developerplatformplayer.Util;

@SuppressLint("NewApi")
public class MafCollectionLayout extends GridLayout implements MafLayoutProduct {
	int rowElementCount=4;
	int elementWidth;
	public MafCollectionLayout(Context context) {
		super(context);
		int width=Util.getScreenWidth((Activity)context);
		// The screen width is split evenly with integer division, so a 1080-pixel screen with four
		// columns gives 1080/4 = 270 pixels per cell, and any remainder is dropped.
		elementWidth=width/rowElementCount;
		this.setColumnCount(rowElementCount);
	}
	
	public MafCollectionLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The call to addView(v, gridparams) at the end goes to the ViewGroup overload that takes
	 * layout params, not back into this method, because its argument types differ.
	 */
	@Override
	public void addView(MafItemView v){
		LayoutParams gridparams=new LayoutParams();
		gridparams.width=elementWidth;
		android.view.ViewGroup.LayoutParams lp=new android.view.ViewGroup.LayoutParams(elementWidth,LayoutParams.WRAP_CONTENT);
		v.setLayoutParams(lp);		
		// FILL gravity stretches the tile across its grid cell both horizontally and vertically.
		gridparams.setGravity(Gravity.FILL);
		this.addView(v, gridparams);
		
	}
	

	@Override
	public void unReadView(int index) {
		MafItemView item=(MafItemView)this.getChildAt(index);
		item.setUnread(true);
	}

	@Override
	public void removeViewByIndex(int index) {
		this.removeViewAt(index);
		
	}

	@Override
	public View getView(int index) {
		
		return this.getChildAt(index);
	}
}
