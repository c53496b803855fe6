/*
 * Common operations on an item container: add tiles, and mark, remove or fetch children by index.
 */
package com.example.maflayout;

import android.view.View;

public interface MafLayoutProduct {
	public void addView(MafItemView v);
	public void unReadView(int index);
	public void removeViewByIndex(int index);
	public View getView(int index);
	public void invalidate();
}
