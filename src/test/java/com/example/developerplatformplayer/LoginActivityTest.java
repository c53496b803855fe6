/*
 * Drives LoginActivity under Robolectric. The first test seeds a saved address and checks the
 * field shows it. It then enters a new address and taps login, expecting the address saved back,
 * copied into Util and PlatformUtil, and MainActivity started with the flag extra. The second test
 * taps the blank area before and after showing the keyboard and expects the keyboard hidden
 * afterwards.
 */
package com.example.developerplatformplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.neusoft.saca.emm.platform.developer.PlatformUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void loginSavesAddressSetsBothPartsAndOpensMainScreen() {
        // Committed before the activity is built, so its startup reads this value.
        RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE)
                .edit().putString("url", "10.0.0.1").commit();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText address = (EditText) login.findViewById(R.id.login_accounts);
        assertEquals("10.0.0.1", address.getText().toString());

        address.setText("127.0.0.1");
        login.findViewById(R.id.login_btn).performClick();

        // Read back from the same config preferences the test seeded, so the new address replaced
        // the old one.
        assertEquals("127.0.0.1", login.getSharedPreferences("config", Context.MODE_PRIVATE).getString("url", null));
        assertEquals("127.0.0.1", Util.getServer_ip());
        assertEquals("127.0.0.1", PlatformUtil.getIp());
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("jump from login", next.getStringExtra("flag"));
    }

    @Test
    public void tapOnBlankSpaceHidesKeyboard() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // nothing focused yet: the tap leaves the screen as it is
        login.findViewById(R.id.space).performClick();
        EditText address = (EditText) login.findViewById(R.id.login_accounts);
        address.requestFocus();
        // The focus is also set on the shadow, so the activity reports the field as its current
        // focus.
        shadowOf(login).setCurrentFocus(address);
        InputMethodManager imm = (InputMethodManager) login.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(address, 0);
        // The keyboard is checked as shown before the tap, so the false below proves the tap hid
        // it.
        assertTrue(shadowOf(imm).isSoftInputVisible());

        login.findViewById(R.id.space).performClick();

        assertFalse(shadowOf(imm).isSoftInputVisible());
    }
}
