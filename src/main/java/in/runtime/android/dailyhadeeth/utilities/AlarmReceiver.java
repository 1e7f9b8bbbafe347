package in.runtime.android.dailyhadeeth.utilities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Called when an alarm goes off. Initiates downloading of Hadeeth.
 */
public class AlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// The static field is assigned before startService, so it is already set when the service
		// is started.
		HadeethDownloadService.context = context;
		Intent downloadIntent = new Intent(context, HadeethDownloadService.class);
		context.startService(downloadIntent);

	}

}
