/*
 * Starts an activity from any Context, including a service, copying the given extras. NEW_TASK is
 * always set because a non-activity context has no task to start into.
 */
package com.solnenor.caller.id.mobile.phone.number.location.locator.live.track.tracker.callblocker.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class ClickActionHelper {
	public static void startActivity(Class activityClass, Bundle data, Context context) {
			// A null bundle counts as not fromContacts, so it takes the CLEAR_TOP path.
			Boolean fromContacts = data != null && data.getBoolean("fromContacts");
			if(fromContacts) {
				Intent activity = new Intent(context, activityClass);
				activity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				if (data != null) activity.putExtras(data);
				context.startActivity(activity);
			}
			else{
				Intent activity = new Intent(context, activityClass);
				// CLEAR_TOP closes the activities above an existing instance of the target instead
				// of stacking another copy.
				activity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				if (data != null) activity.putExtras(data);
				context.startActivity(activity);
			}
	}
}
