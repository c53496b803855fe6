/*
 * Shows a login screen with one text field for a server URL. On create it fills the field from the
 * private "config" preferences. Tapping the space area hides the soft keyboard. Tapping the login
 * button saves the text under "url", hands it to Util.setServer_ip and PlatformUtil.setIp, and
 * starts MainActivity with a "flag" extra.
 */
package com.example.developerplatformplayer;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.neusoft.saca.emm.platform.developer.PlatformUtil;

public class LoginActivity extends Activity implements
		android.view.View.OnClickListener {

	private EditText et;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		LinearLayout space = (LinearLayout) findViewById(R.id.space);

		space.setOnClickListener(this);

		Button loginBtn = (Button) findViewById(R.id.login_btn);
		loginBtn.setOnClickListener(this);

		et = (EditText) findViewById(R.id.login_accounts);
		SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
		// The empty default leaves the field blank until a URL has been saved once.
		et.setText(sp.getString("url", ""));
	}

	// 隐藏软键盘
	private void hideSoftKeyboard() {
		// The window's own token, so it works also when no view has focus.
		InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.space:
			hideSoftKeyboard();
			break;
		case R.id.login_btn:
			String url = et.getText().toString();
			SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
			// commit writes synchronously, so the value is stored before MainActivity starts; an
			// empty field is saved and passed on unchanged.
			sp.edit().putString("url", url).commit();
			
			Util.setServer_ip(url);
			PlatformUtil.setIp(url);
			
			Intent intent = new Intent(this, MainActivity.class);
			intent.putExtra("flag", "jump from login");
			startActivity(intent);
			break;
		default:
			break;
		}

	}
}
