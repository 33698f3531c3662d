/*
 * Tests SignalMonitor and the level rules applied by SignalStrengthListener. The first test runs a
 * real start, a connectivity broadcast and a telephony callback through Robolectric's shadows.
 * levelRules feeds fake signal strengths to a listener bound to a throwaway receiver and reads the
 * level it stores. strength builds those fakes from a GSM flag and up to four numbers.
 */
package com.fentenix.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SignalMonitorTest {

	// a signal strength as the phone reports it
	private static SignalStrength strength(final boolean gsm, final int... values) {
		return new SignalStrength() {
			@Override
			public boolean isGsm() {
				return gsm;
			}

			@Override
			public int getGsmSignalStrength() {
				return values[0];
			}

			@Override
			public int getCdmaDbm() {
				return values[0];
			}

			@Override
			public int getCdmaEcio() {
				return values[1];
			}

			@Override
			public int getEvdoDbm() {
				return values[2];
			}

			@Override
			public int getEvdoSnr() {
				return values[3];
			}
		};
	}

	private static int level(SignalStrength strength) {
		// Connectivity changes are ignored here; only the signalLevel field set by the listener
		// matters.
		NetworkStateReceiver receiver = new NetworkStateReceiver() {
			@Override
			public void onConnectivityChanged() {
			}
		};
		// Called directly, with no telephony involved, so the level is stored before this returns.
		new SignalStrengthListener(receiver).onSignalStrengthsChanged(strength);
		return receiver.signalLevel;
	}

	@Test
	public void connectivityChangeRefreshesAndListenerGivesLevel() {
		Context context = RuntimeEnvironment.getApplication();
		DeviceInfo.init(context);
		// Robolectric's default connectivity shadow reports a connected active network, so start
		// reads connected.
		SignalMonitor.start();
		assertTrue(SignalMonitor.isConnected());

		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		// The receiver only posts a refresh to the main looper, so the state changes once idle
		// drains it.
		context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(SignalMonitor.isConnected());

		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// The listener registered with TelephonyManager feeds SignalMonitor's receiver; GSM ASU 10
		// gives level 3.
		shadowOf(tm).getListener().onSignalStrengthsChanged(strength(true, 10));
		assertEquals(3, SignalMonitor.getSignalLevel());
	}

	@Test
	public void levelRules() {
		// No signal strength at all gives the unknown level -1.
		assertEquals(-1, level(null));
		// GSM: ASU 99 is unknown
		assertEquals(0, level(strength(true, 99)));
		assertEquals(0, level(strength(true, 2)));
		assertEquals(1, level(strength(true, 3)));
		assertEquals(2, level(strength(true, 5)));
		assertEquals(4, level(strength(true, 12)));
		// CDMA: the weaker of dBm and Ec/Io; no EVDO
		assertEquals(2, level(strength(false, -80, -120, -200, 0)));
		assertEquals(4, level(strength(false, -75, -90, -200, 0)));
		assertEquals(1, level(strength(false, -100, -90, -200, 0)));
		// EVDO: the weaker of dBm and SNR replaces a zero CDMA level, else the lower wins
		assertEquals(2, level(strength(false, -120, -200, -80, 8)));
		assertEquals(2, level(strength(false, -80, -100, -65, 3)));
		assertEquals(3, level(strength(false, -80, -100, -60, 8)));
	}
}
