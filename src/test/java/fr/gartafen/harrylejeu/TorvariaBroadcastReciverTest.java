package fr.gartafen.harrylejeu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.syberia.Torvaria.GooglePlayServiceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TorvariaBroadcastReciverTest {
	@Test
	public void registryAsksGooglesRegistrationServiceWithTheSenderId() {
		GooglePlayServiceManager.Instance().SENDER_ID = "sender-42";
		TorvariaBroadcastReciver.Regsitry();

		Intent request = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals("com.google.android.c2dm.intent.REGISTER", request.getAction());
		assertEquals("com.google.android.gsf", request.getPackage());
		assertEquals("sender-42", request.getStringExtra("sender"));
		assertNotNull(request.getParcelableExtra("app"));
	}
}
