/*
 * A tappable tile that shows a label, an icon and an unread badge through child views looked up by
 * id, and opens a web page described by its JSON object when clicked. In a grid parent, a click
 * starts a CordovaApp activity. In a tab parent, it runs the page inside the host layout through a
 * LocalActivityManager and highlights the chosen tab. setJSONObject must be called before any
 * click, and setContentView before a tab click. Every successful click hides the unread badge and
 * stores the read state in shared preferences.
 */
package com.example.maflayout;

import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.neusoft.pdsrlzy.R;
import com.neusoft.saca.emm.platform.core.Core;
import com.neusoft.saca.emm.platform.developer.CordovaApp;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class  MafItemView extends RelativeLayout implements View.OnClickListener {
	Context mcontext;
	JSONObject jobj;
	/**
	 * The host layout and activity manager stay null until setContentView is called; they are used
	 * only when the parent is a tab strip.
	 */
	LinearLayout ll=null;
	LocalActivityManager manager=null;

	public MafItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mcontext = context;
		setOnClickListener(this);
		

	}

	public MafItemView(Context context) {
		super(context);
		mcontext = context;
		setOnClickListener(this);
		

	}

	public void setText(String text) {

		TextView tv=(TextView) this.findViewById(R.id.test_text);
		tv.setText(text);
	}
	public String getText() {

		TextView tv=(TextView) this.findViewById(R.id.test_text);
		return (String) tv.getText();
	}
	public void setIcon(int drawable_id) {

		ImageView iv=(ImageView) this.findViewById(R.id.test_image);
		android.view.ViewGroup.LayoutParams lp=iv.getLayoutParams();
		// Both setIcon and setImageDrawable force the image view to 200 by 200 pixels before
		// assigning the picture.
		lp.height=200;
		lp.width=200;
		iv.setLayoutParams(lp);
		iv.setImageResource(drawable_id);
	}
	public void setImageDrawable(Drawable drawable) {

		ImageView iv=(ImageView) this.findViewById(R.id.test_image);
		android.view.ViewGroup.LayoutParams lp=iv.getLayoutParams();
		lp.height=200;
		lp.width=200;
		iv.setLayoutParams(lp);
		iv.setImageDrawable(drawable);
	}

	public void setJSONObject(JSONObject jobj) {
		this.jobj = jobj;
		

	}
	public void setUnread(boolean flag){
		TextView tv=(TextView) this.findViewById(R.id.test_unread_count);
		if (flag){
			tv.setVisibility(View.VISIBLE);
		}
		else{
			tv.setVisibility(View.GONE);
		}
	}
	public void setContentView(LinearLayout ll,LocalActivityManager manager){
		this.ll=ll;
		this.manager=manager;
	}

	@Override
	public void onClick(View arg0) {
		try {
							
			Intent intent = new Intent(mcontext, CordovaApp.class);
			Bundle bundle = new Bundle();
			String path = null;
			try {
				// If the JSON lacks "mainPath", path stays null, the replace call below throws,
				// and the outer catch logs the error.
				path = jobj.getString("mainPath");

			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (!Core.widgetsPath.equals("file:///android_asset/www/")) {
				path = path.replace("file:///android_asset/www/",
						"file:///sdcard/widgets" + File.separator + "www"
								+ File.separator);
			}
							
			bundle.putString("url", path);
			intent.putExtras(bundle);
			CordovaApp.start = System.currentTimeMillis();
			// The branch is chosen by the exact class name of the parent, so a parent of any other
			// class, including a subclass, starts nothing.
			if (this.getParent().getClass().getName().equals(MafCollectionLayout.class.getName())){
				mcontext.startActivity(intent);
			}
			else if (this.getParent().getClass().getName().equals(MafTabLayout.class.getName())){
		        // The embedded activity is keyed by "JSONName". Its window's decor view replaces
		        // whatever the host layout held, so only one page is shown at a time.
		        Window child=manager.startActivity(jobj.getString("JSONName"), intent);
		        View childView=child.getDecorView();
				childView.setVisibility(View.VISIBLE);
				childView.setFocusableInTouchMode(true);
				((ViewGroup) childView).setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
				ll.removeAllViews();
				ll.addView(childView);
				LinearLayout parentLay=(LinearLayout)this.getParent();
				// Every sibling tab is reset to white first, then this tile is highlighted in
				// half-transparent grey, so only one tab looks selected.
				for (int i=0;i<parentLay.getChildCount();i++){
					parentLay.getChildAt(i).setBackgroundColor(Color.WHITE);
				}
				this.setBackgroundColor(Color.argb(128, 204, 204, 204));
			}
			TextView tv=(TextView) this.findViewById(R.id.test_unread_count);
			tv.setVisibility(View.GONE);
			SharedPreferences sharepreferences = mcontext.getSharedPreferences("unread",Context.MODE_PRIVATE);
			Editor editor = sharepreferences.edit();
			try {
				// The read flag is stored under the bundle id plus "#unread" in the private
				// "unread" preferences; commit writes it synchronously.
				editor.putBoolean(jobj.getString("JSONBundleId")+"#unread", false);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			editor.commit();
		} catch (Exception e) {
			// String.valueOf turns a null exception message into "null" before logging.
			Log.e("MafItemView", String.valueOf(e.getMessage()), e);
		}
	}
}
