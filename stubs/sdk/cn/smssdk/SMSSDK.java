// Stand-in for the outside SMSSDK: no text message is sent. getVerificationCode makes a random
// code for the phone, keeps it and writes it to the log (tag "SMSSDK"); submitVerificationCode
// checks a code against the kept one. Both report to the registered EventHandlers right away.
package cn.smssdk;

import android.content.Context;
import android.util.Log;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;

public class SMSSDK {
	public static final int EVENT_GET_VERIFICATION_CODE = 2;
	public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;
	public static final int RESULT_COMPLETE = -1;
	public static final int RESULT_ERROR = 0;

	private static final String TAG = "SMSSDK";
	private static final ArrayList<EventHandler> handlers = new ArrayList<EventHandler>();
	private static final HashMap<String, String> codes = new HashMap<String, String>();
	private static final SecureRandom random = new SecureRandom();

	/**
	 * This is empty in this stub, whereas SMSSDK registers the app with the key and secret.
	 */
	public static void initSDK(Context context, String appKey, String appSecret) {
	}

	public static void registerEventHandler(EventHandler handler) {
		synchronized (handlers) {
			handlers.add(handler);
		}
	}

	public static void unregisterEventHandler(EventHandler handler) {
		synchronized (handlers) {
			handlers.remove(handler);
		}
	}

	public static void getVerificationCode(String country, String phone) {
		String code = String.format("%04d", random.nextInt(10000));
		synchronized (codes) {
			codes.put(phone, code);
		}
		Log.i(TAG, "verification code for +" + country + " " + phone + ": " + code);
		afterEvent(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, null);
	}

	public static void submitVerificationCode(String country, String phone, String code) {
		String kept;
		synchronized (codes) {
			kept = codes.get(phone);
		}
		if (kept != null && kept.equals(code)) {
			afterEvent(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_COMPLETE, null);
		} else {
			afterEvent(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_ERROR,
					new Throwable("verification code does not match for " + phone));
		}
	}

	/**
	 * Handlers run here on the caller's thread, whereas SMSSDK calls afterEvent on a background
	 * thread.
	 */
	private static void afterEvent(int event, int result, Object data) {
		ArrayList<EventHandler> list;
		synchronized (handlers) {
			list = new ArrayList<EventHandler>(handlers);
		}
		for (EventHandler handler : list) {
			handler.afterEvent(event, result, data);
		}
	}
}
