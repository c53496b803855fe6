/*
 * A horizontal tab strip, 200 pixels tall with a white background, that holds at most five item
 * tiles sharing its width.
 */
package com.example.maflayout;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class MafTabLayout extends LinearLayout implements MafLayoutProduct {
	int tabCount=5;
	public MafTabLayout(Context context) {
		super(context);
		this.setOrientation(HORIZONTAL);
		// The attribute-set constructor skips this setup, so only the context-only constructor
		// sets the orientation, height and colour.
		android.view.ViewGroup.LayoutParams lp=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,200);
		this.setBackgroundColor(Color.WHITE);
		this.setLayoutParams(lp);
	}

	public MafTabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void addView(MafItemView v) {
		// Width WRAP_CONTENT with weight 1 lets each tab take an equal share of the leftover
		// width. Once five children exist, further tiles are dropped without notice.
		android.view.ViewGroup.LayoutParams lp=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.MATCH_PARENT,1);
		if (this.getChildCount()<tabCount){
			this.addView(v,lp);
		}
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
