/*
 * Converts each signal-strength update into a level from 0 to 4, or -1 when the update is null,
 * and writes it to the owning receiver's signalLevel. GSM readings use the GSM strength alone.
 * Otherwise CDMA and EVDO each get the weaker of their two sub-levels, and the two results are
 * then merged.
 */
package com.fentenix.net;

import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;

/**
 * 信号强度监测，仅支持GSM和CDMA信号强度
 */
final class SignalStrengthListener extends PhoneStateListener {
	final NetworkStateReceiver receiver;

	SignalStrengthListener(NetworkStateReceiver receiver) {
		this.receiver = receiver;
	}

	@Override
	public final void onSignalStrengthsChanged(SignalStrength signalStrength) {
		int level = 0;
		if (signalStrength == null) {
			level = -1;
		} else if (signalStrength.isGsm()) {
			int strength = signalStrength.getGsmSignalStrength();
			// Android reports GSM strength 99 as unknown, so it lands in level 0 together with
			// readings up to 2.
			if (strength <= 2 || strength == 99) {
				level = 0;
			} else if (strength >= 12) {
				level = 4;
			} else if (strength >= 8) {
				level = 3;
			} else if (strength >= 5) {
				level = 2;
			} else {
				level = 1;
			}
		} else {
			int cdmaDbm = signalStrength.getCdmaDbm();
			int cdmaEcio = signalStrength.getCdmaEcio();
			int level1 = 0;
			if (cdmaDbm >= -75) {
				level1 = 4;
			} else if (cdmaDbm >= -85) {
				level1 = 3;
			} else if (cdmaDbm >= -95) {
				level1 = 2;
			} else if (cdmaDbm >= -100) {
				level1 = 1;
			}

			int level2 = 0;
			if (cdmaEcio >= -90) {
				level2 = 4;
			} else if (cdmaEcio >= -110) {
				level2 = 3;
			} else if (cdmaEcio >= -130) {
				level2 = 2;
			} else if (cdmaEcio >= -150) {
				level2 = 1;
			}

			// The CDMA level is the weaker of the dBm and Ec/Io levels; for example, -80 dBm gives
			// 3 and Ec/Io -120 gives 2, so the level is 2.
			level = (level1 < level2) ? level1 : level2;

			int evdoDbm = signalStrength.getEvdoDbm();
			int evdoSnr = signalStrength.getEvdoSnr();
			level1 = 0;
			if (evdoDbm >= -65) {
				level1 = 4;
			} else if (evdoDbm >= -75) {
				level1 = 3;
			} else if (evdoDbm >= -90) {
				level1 = 2;
			} else if (evdoDbm >= -105) {
				level1 = 1;
			}

			level2 = 0;
			if (evdoSnr >= 7) {
				level2 = 4;
			} else if (evdoSnr >= 5) {
				level2 = 3;
			} else if (evdoSnr >= 3) {
				level2 = 2;
			} else if (evdoSnr > 0) {
				level2 = 1;
			}
			level2 = level1 < level2 ? level1 : level2;
			// A nonzero EVDO level replaces the CDMA level when CDMA is 0 or EVDO is no higher;
			// for example, CDMA 3 and EVDO 2 yield 2, while CDMA 2 and EVDO 4 keep 2.
			if (level2 != 0) {
				level = (level == 0 || level2 <= level) ? level2 : level;
			}
		}
		receiver.signalLevel = level;
		super.onSignalStrengthsChanged(signalStrength);
	}
}
