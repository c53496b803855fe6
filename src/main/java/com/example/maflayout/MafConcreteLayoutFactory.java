/*
 * Builds an item container from a type string: "tab" yields a horizontal tab strip, "collection"
 * yields a grid, and any other string yields null.
 */
package com.example.maflayout;

import android.content.Context;

public class MafConcreteLayoutFactory implements MafLayoutFactory {
	Context mcontext;
	public MafConcreteLayoutFactory(Context context){
		mcontext=context;
	}

	@Override
	public MafLayoutProduct createLayout(String type) {
		return type.equals("tab")?new MafTabLayout(mcontext):
			type.equals("collection")?new MafCollectionLayout(mcontext):null;
	}

}
