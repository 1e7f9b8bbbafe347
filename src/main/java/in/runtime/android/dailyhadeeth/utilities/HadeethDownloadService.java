/*
 * Runs as a background IntentService that, at most once per calendar day, fetches a hadith not yet
 * stored locally, saves it as today's hadith and posts a notification. onHandleIntent compares the
 * stored last-download date with today. It then asks PullContent for the server count, a random
 * record and the keyword version, and hands the results to Utils and DatabaseHelper for storage.
 * When every server record is already local, it picks a random stored record instead. On network
 * failure it reschedules itself through HadeethMainActivity, using a per-day attempt counter kept
 * by Utils.
 */
package in.runtime.android.dailyhadeeth.utilities;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import in.runtime.android.dailyhadeeth.ui.activities.HadeethMainActivity;

import java.util.Date;

public class HadeethDownloadService extends IntentService {


public static final String NOTIF_TEXT = "Click to see today's beautiful hadith";
public static final String NOTIF_TITLE = "Today's hadith is ready";
/**
 * Static and shared by every instance; only the one-argument constructor sets it, and every
 * storage and network call in onHandleIntent reads it.
 */
public static Context context;
public static final String CUSTOM_SCHEDULE = "CUSTOM_SCHEDULE";
public static final String DEFAULT_SCHEDULE = "DEFAULT_SCHEDULE";

/**
 * Chooses the reschedule path after a failed download: DEFAULT_SCHEDULE selects the default one,
 * while any other value or null selects the custom one.
 */
public static String whoStartedMe;

/**
 * The worker thread is named after the string given to super; this constructor leaves the static
 * context as it was.
 */
public HadeethDownloadService() {
	super("DownloadService");
}

public HadeethDownloadService(Context appContext) {
	super("DownloadService");
	context = appContext;
}

@Override
protected void onHandleIntent(Intent intent) {


	// Null when the date file is missing or unreadable, and then the whole method does nothing.
	Date lastDownloadDate = Utils.getLastDownloadDate(context);
	Date currentDate = new Date();

	if (lastDownloadDate != null) {

		// compareDates looks only at calendar days, so a later run on the same day stops here. For
		// example, a last download yesterday at 23:59 against today at 00:01 gives -1 and
		// proceeds.
		if (Utils.compareDates(lastDownloadDate, currentDate) < 0) {
			// Slot 0 carries either a hadith ID or one of the PullContent status strings, and the
			// branches below dispatch on it.
			String[] hadeethDetails = new String[6];

			Integer totalHadeethOnServer = PullContent.getTotalHadeethOnServer(context);
			int localCount = Utils.getLocalCount(context);


			// A null total means the count request failed or could not be parsed, and this is
			// handled the same as no network.
			if (totalHadeethOnServer != null) {


				// For example, 120 local against 150 on the server means unseen records exist, so
				// pullHadeeth is repeated while it keeps returning an ID that is already stored.
				if (localCount < totalHadeethOnServer) {


					do {
						hadeethDetails =  PullContent.pullHadeeth(context);
					} while ((hadeethDetails[0] != PullContent.NETWORK_NOT_AVAILABLE) && (Utils.alreadyDownloaded(hadeethDetails[0], context) == true)) ;

				} else {
					hadeethDetails[0] = PullContent.ALL_DOWNLOADED;
				}

			} else {
				hadeethDetails[0] = PullContent.NETWORK_NOT_AVAILABLE;
			}

			//keywords pull

			//first check version
			Float latestKeywordsVersion = PullContent.pullKeywordsVersion(context);
			// Falls back to 1 when nothing was saved, so a server version of 1.0 or lower never
			// triggers a keyword download.
			Float currentKeywordsVersion = Utils.getKeywordsVersion(context);

			if (latestKeywordsVersion != null) {
				if (latestKeywordsVersion > currentKeywordsVersion) {
					//pull new keywords
					String keywords = PullContent.pullKeyWords(context);

					// pullKeyWords returns null when its request throws; both null and the status
					// string skip saving.
					if (keywords != null && keywords.equals(PullContent.NETWORK_NOT_AVAILABLE) == false) {
						Utils.saveKeywords(keywords, context);
						//then save new version, so a failed pull is tried again next time
						Utils.saveKeywordsVersion(latestKeywordsVersion, context);
					}

				}

			}


			//If internet is available save the fetched Hadeeth
			if (hadeethDetails[0] != null) {

				if (hadeethDetails[0].equals(PullContent.NETWORK_NOT_AVAILABLE) == false) {

					if (hadeethDetails[0].equals(PullContent.ALL_DOWNLOADED)) {
						//select a record from local db and set it as today's hadith
						DatabaseHelper databaseHelper = DatabaseHelper.getInstance(context);
						String[] hadeethDetail = databaseHelper.getRandomHadeethDetails();
						// An empty array means there was nothing stored to pick, so no
						// notification is posted. This branch does not update the last-download
						// date.
						if (hadeethDetail.length > 0) {
							databaseHelper.copyHadeeth(hadeethDetail[4]);
							showNotification();
						}

					} else {
						// The full record is inserted first, then copied to today's slot by its
						// ID, and only then is today stamped, so later runs on the same day stop
						// at the date check.
						Utils.saveHadeeth(hadeethDetails, context);
						Utils.saveTodaysHadeeth(hadeethDetails[0], context);
						Utils.saveCurrentDate(context);
						showNotification();
					}


				} else {

					// The counter resets to 0 when its stored date is not today, so at most five
					// retries (attempts 0 to 4) are scheduled per day.
					int attempt = Utils.getAttemptCount(context);

					//number of attempts to download hadeeth if failed
					if (attempt <= 4) {
						// The activity is created directly only to reach its reschedule helpers;
						// each helper receives the attempt number before it is incremented.
						HadeethMainActivity hadeethMainActivity = new HadeethMainActivity();

						if (whoStartedMe != null) {
							if (whoStartedMe.equals(DEFAULT_SCHEDULE)) {
								hadeethMainActivity.startDefaultServiceAgain(context, attempt);
							} else {
								hadeethMainActivity.startCustomServiceAgain(context, attempt);
							}
						} else {
							hadeethMainActivity.startCustomServiceAgain(context, attempt);
						}
						attempt++;

						Utils.saveAttemptCount(attempt, context);
						stopSelf();
					}

				}
			}


		}

	}

}


@Override
public IBinder onBind(Intent intent) {
	// Binding is not offered; the service is only started.
	return null;
}

@Override
public void onCreate() {
	super.onCreate();

}

@Override
public void onDestroy() {
	super.onDestroy();
}

@Override
public int onStartCommand(Intent intent, int flags, int startId) {
	return super.onStartCommand(intent, flags, startId);
}

@Override
public void onStart(Intent intent, int startId) {
	super.onStart(intent, startId);
}


/**
 * The notification opens HadeethMainActivity on top of its parent back stack, clears itself when
 * tapped, and uses the default sound, vibration and lights.
 */
private void showNotification() {
	NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);

	mBuilder.setSmallIcon(android.R.drawable.ic_menu_info_details);
	mBuilder.setContentTitle(NOTIF_TITLE);
	mBuilder.setContentText(NOTIF_TEXT);


	// Creates an Intent for the Activity
	Intent notifyIntent =
			new Intent(this, HadeethMainActivity.class);

	// Creates the PendingIntent
	TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);

	// Adds the back stack for the Intent (but not the Intent itself)
	stackBuilder.addParentStack(HadeethMainActivity.class);

	// Adds the Intent that starts the Activity to the top of the stack
	stackBuilder.addNextIntent(notifyIntent);
	// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across runs and updates it
	// instead of creating another.
	PendingIntent resultPendingIntent =
			stackBuilder.getPendingIntent(
					0,
					PendingIntent.FLAG_UPDATE_CURRENT
			);


	mBuilder.setContentIntent(resultPendingIntent);

	mBuilder.setAutoCancel(true);

	Notification notification = mBuilder.build();


	// The flags are OR-ed into the built Notification, so any defaults the builder already set are
	// kept.
	notification.defaults |= Notification.DEFAULT_SOUND;
	notification.defaults |= Notification.DEFAULT_VIBRATE;
	notification.defaults |= Notification.DEFAULT_LIGHTS;


	// With a fixed ID, each new notification replaces the previous one instead of stacking.
	int NOTIFICATION_ID = 10;
	NotificationManager notificationManager = (NotificationManager)
			getSystemService(Context.NOTIFICATION_SERVICE);

	notificationManager.notify(NOTIFICATION_ID, notification);
}


}
