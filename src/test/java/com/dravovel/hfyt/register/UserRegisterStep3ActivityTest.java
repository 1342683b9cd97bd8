package com.dravovel.hfyt.register;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.dravovel.hfyt.AppState;
import com.dravovel.hfyt.R;
import com.dravovel.hfyt.ServerTestBase;
import com.dravovel.hfyt.constant.Constants;
import com.dravovel.hfyt.main1.MainActivity;
import com.google.gson.JsonObject;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job 78: the older registration's last steps: the profile (step 3), then nickname and password (step 4). */
public class UserRegisterStep3ActivityTest extends ServerTestBase {

	@Test
	public void theProfileAndPasswordRegisterTheUser() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserRegisterStep3Activity.class);
		intent.putExtra("phone", "13900001111");
		UserRegisterStep3Activity step3 = Robolectric.buildActivity(UserRegisterStep3Activity.class, intent).setup().get();
		((EditText) step3.findViewById(R.id.reg3_name)).setText("张小明同学");
		step3.findViewById(R.id.reg_woman).performClick();
		((EditText) step3.findViewById(R.id.reg3_addr)).setText("北京市朝阳区");
		step3.findViewById(R.id.reg_step3_but).performClick();

		intent = shadowOf(step3).getNextStartedActivity();
		final UserRegisterStep4Activity step4 = Robolectric.buildActivity(UserRegisterStep4Activity.class, intent).setup()
				.get();
		((EditText) step4.findViewById(R.id.reg4_name)).setText("小明");
		((EditText) step4.findViewById(R.id.reg4_password)).setText("secret88");
		step4.findViewById(R.id.reg_step4_but).performClick();
		assertEquals("昵称长度为6-16个字符", ShadowToast.getTextOfLatestToast());

		((EditText) step4.findViewById(R.id.reg4_name)).setText("小明爱听歌");
		step4.findViewById(R.id.reg_step4_but).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(step4).peekNextStartedActivity() != null;
			}
		});
		assertEquals(MainActivity.class.getName(), shadowOf(step4).getNextStartedActivity().getComponent().getClassName());
		assertEquals("13900001111", Constants.userMode.getPhone());
		JsonObject user = server.store().find("users", "phone", "13900001111");
		assertEquals("小明爱听歌", user.get("nickName").getAsString());
		assertEquals("1", user.get("sex").getAsString());
		assertEquals("北京市朝阳区", user.get("address").getAsString());
		AppState.reset(); // logged out again for the next tests in this process
	}
}
