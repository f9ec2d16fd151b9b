/*
 * Sends app-view, event, timing, transaction and exception hits to Google Analytics through one
 * Tracker built in the constructor, from an explicit key or from the GOOGLE_APPKEY manifest
 * meta-data. Every reporting method first passes checkStatistics, which needs both the inherited
 * statistics flag and a non-null analytics instance, so nothing is sent until
 * setStatisticsEnabled(true) has been called. Values set on the tracker, such as the user custom
 * dimensions, stay on it for later hits, while the screen name is set only around a single send.
 * An optional uncaught-exception handler reports crashes and then hands them to whichever default
 * handler was installed before it.
 */
package com.belravia.mobadapter;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.GAServiceManager;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.belravia.util.RichMobLogger;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;

public class GoogleTracker extends SimpleBelraVia {
	private Tracker tracker;

	private GoogleAnalytics analytics;

	private static final String DEFAULT_VALUE = "default";

	/**
	 * Reads the GOOGLE_APPKEY string from the application's manifest meta-data and returns null if
	 * it is absent; any exception, including one from a null metaData bundle, is logged and also
	 * yields null.
	 */
	private static String getAppkey(Context context) {
		String appKey = null;
		try {
			PackageManager pack = context.getPackageManager();
			ApplicationInfo ai = pack.getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			if (ai != null) {
				String value = ai.metaData.getString("GOOGLE_APPKEY");
				if (value != null) {
					appKey = value;
				} else {
					RichMobLogger
							.i("Could not read APPKEY meta-data from AndroidManifest.xml.");
				}
			}

		} catch (Exception e) {
			RichMobLogger
					.i("Could not read APPKEY meta-data from AndroidManifest.xml.");

		}

		return appKey;
	}

	public GoogleTracker(Context context) {
		super();
		analytics = GoogleAnalytics.getInstance(context);
		tracker = analytics.getTracker(getAppkey(context));
		// Set on the tracker itself, so it applies to every later hit.
		tracker.set("useSecure", "1");
		// Queued hits are dispatched every 15 seconds; this is set on the GAServiceManager
		// singleton, so it applies process-wide rather than to this tracker only.
		GAServiceManager.getInstance().setLocalDispatchPeriod(15);
	}

	public GoogleTracker(Context context, String appKey) {
		super();
		analytics = GoogleAnalytics.getInstance(context);
		// A null key falls back to the manifest meta-data, the same lookup the one-argument
		// constructor uses.
		if (appKey == null)
			appKey = getAppkey(context);
		tracker = analytics.getTracker(appKey);
		tracker.set("useSecure", "1");
		GAServiceManager.getInstance().setLocalDispatchPeriod(15);
	}

	@Override
	public void setLogEnabled(boolean logEnabled) {
		super.setLogEnabled(logEnabled);
		if (analytics != null) {
			if (logEnabled)
				analytics.getLogger().setLogLevel(
						com.google.analytics.tracking.android.Logger.LogLevel.VERBOSE);
			else
				analytics
						.getLogger()
						.setLogLevel(
								com.google.analytics.tracking.android.Logger.LogLevel.ERROR);
		}
	}

	/**
	 * Non-null while crash reporting is on through this object; read and written only under the
	 * lock in setCrashReportEnabled.
	 */
	GAErrorHandler errorHandler;

	@Override
	public void setCrashReportEnabled(Context context, boolean enabled) {
		// The lock keeps two concurrent calls from installing two handlers; enabling twice keeps
		// the first handler.
		synchronized (this) {
			if (enabled) {
				if (errorHandler == null) {
					errorHandler = new GAErrorHandler(context);
				}
			} else {
				if (errorHandler != null) {
					// Puts back the handler that was the default when this one was installed, then
					// drops the reference so a later enable builds a fresh one.
					errorHandler.resetErrorHandler();
					errorHandler = null;
				}
			}
		}

	}

	@Override
	public void onResume(Context context) {
		if (checkStatistics()) {
			// The fully qualified class name of the context, such as an activity, serves as the
			// screen name.
			String pageName = context.getClass().getName();
			// The screen name is set only for this send and cleared right after, so later events
			// and timings do not carry it.
			tracker.set("&cd", pageName);
			tracker.send(MapBuilder.createAppView().build());
			tracker.set("&cd", null);

		}

	}

	@Override
	public void onResume(Context context, String pageName) {
		if (checkStatistics()) {
			tracker.set("&cd", pageName);
			tracker.send(MapBuilder.createAppView().build());
			tracker.set("&cd", null);
		}

	}

	@Override
	public void tagEvent(Context context, String eventID) {
		if (checkStatistics()) {
			// The event ID becomes the category and the action is "default"; label and value stay
			// null.
			tracker.send(MapBuilder.createEvent(eventID, DEFAULT_VALUE, null,
					null).build());
		}

	}

	@Override
	public void tagEvent(Context context, String eventID,
			HashMap<String, String> kv) {
		if (checkStatistics()) {
			// A null map is reported like the plain event, with action "default".
			if (kv == null) {
				tagEvent(context, eventID);
				return;
			}

			// Only these three keys are read and other entries are ignored; for example
			// {GoogleEventAction=tap, GoogleEventValue=42} sends action tap, label default, value
			// 42.
			String action = kv.get("GoogleEventAction");
			String label = kv.get("GoogleEventLabel");
			String value = kv.get("GoogleEventValue");
			Long v = null;

			if (action == null)
				action = DEFAULT_VALUE;

			if (label == null)
				label = DEFAULT_VALUE;

			// a missing or non-numeric value leaves the event value unset
			if (label != null) {
				try {
					v = Long.parseLong(value);
				} catch (Exception e) {

				}
			}

			tracker.send(MapBuilder.createEvent(eventID, action, label, v)
					.build());
		}

	}

	@Override
	public void tagEvent(Context context, String eventId, int time) {
		if (checkStatistics()) {
			// The time goes unchanged into the timing interval, with the event ID as category and
			// name and label left null.
			tracker.send(MapBuilder.createTiming(eventId, (long) time, null,
					null).build());
		}
	}

	@Override
	public void tagEvent(Context context, String eventId,
			HashMap<String, String> kv, int time) {
		if (checkStatistics()) {
			// Sends two separate hits for the same ID, an event and then a timing.
			tagEvent(context, eventId, kv);
			tagEvent(context, eventId, time);
		}

	}

	@Override
	public void tagTransaction(String transId, String Affiliation,
			Double revenue, Double tax, Double shipping, String currencyCode) {
		if (checkStatistics()) {
			// The arguments go as they are into one transaction hit.
			tracker.send(MapBuilder.createTransaction(transId, Affiliation,
					revenue, tax, shipping, currencyCode).build());
		}
	}

	@Override
	public void tagTransactionItem(String transId, String itemName,
			String itemCode, String itemCategory, Double price, Long quantity,
			String currencyCode) {
		if (checkStatistics()) {
			tracker.send(MapBuilder.createItem(transId, itemName, itemCode,
					itemCategory, price, quantity, currencyCode).build());
		}
	}

	/**
	 * Crash reporter installed as the process-wide default uncaught-exception handler; it keeps
	 * the previous default so the usual crash handling still runs after the report.
	 */
	private class GAErrorHandler implements Thread.UncaughtExceptionHandler {

		private Thread.UncaughtExceptionHandler srcExceptionHandler;
		private Context context;

		public GAErrorHandler(Context context) {
			// Keeps the application context rather than the caller's, so the handler does not hold
			// on to an activity.
			this.context = context.getApplicationContext();
			srcExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}

		public void resetErrorHandler() {
			if (srcExceptionHandler != null)
				Thread.setDefaultUncaughtExceptionHandler(srcExceptionHandler);
		}

		@Override
		public void uncaughtException(Thread thread, Throwable ex) {
			// Reports first and delegates second, since the previous handler may end the process.
			handleErrorThrowable(ex);
			if (srcExceptionHandler != null) {
				srcExceptionHandler.uncaughtException(thread, ex);
			}
		}

		private void handleErrorThrowable(Throwable ex) {
			if (ex == null) {
				RichMobLogger.e("Exception is null in handleException");
				return;
			}
			String exceptionStr;

			if (context != null) {
				StringWriter stringWriter = new StringWriter();
				PrintWriter writer = new PrintWriter(stringWriter);

				// Writes the full trace and then each cause in turn into one string that becomes
				// the exception description.
				ex.printStackTrace(writer);

				Throwable cause = ex.getCause();

				while (cause != null) {
					cause.printStackTrace(writer);
					cause = cause.getCause();
				}

				exceptionStr = stringWriter.toString();
				writer.close();
			} else {
				RichMobLogger.e("context is null in handleException");
				return;
			}

			// Sent with the fatal flag set to true.
			tracker.send(MapBuilder.createException(exceptionStr, true).build());
		}
	}

	@Override
	protected boolean checkStatistics() {
		// Adds a null check on the analytics instance to the inherited statistics flag.
		return super.checkStatistics() && analytics != null;
	}

	@Override
	public void setUserId(String userId) {
		if (this.checkStatistics()) {
			// A null or empty ID is stored as "visitor"; either way the value sits in custom
			// dimension 1 and goes out with later hits.
			if (userId != null && userId.length() != 0) {
				this.tracker.set(Fields.customDimension(1), userId);
			} else {
				this.tracker.set(Fields.customDimension(1), "visitor");
			}
		}
	}

	@Override
	public void setUserPackageName(String userPackageName) {
		// A null or empty name is ignored, leaving any earlier value in custom dimension 2
		// unchanged.
		if (this.checkStatistics() && userPackageName != null && userPackageName.length() > 0) {
			this.tracker.set(Fields.customDimension(2), userPackageName);
		}
	}
}
