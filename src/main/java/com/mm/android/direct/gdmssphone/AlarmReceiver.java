/*
 * A broadcast receiver that logs the incoming "msg" extra and then sets an exact wake-up alarm
 * that broadcasts back to this same receiver. Once started, the receiver keeps re-arming itself
 * every ten seconds for as long as an alarm can be set.
 */
package com.mm.android.direct.gdmssphone;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

public class AlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context mcontext, Intent intent) {
		String msg = intent.getStringExtra("msg");
		Log.i("info2","AlarmReceiver,msg="+msg);
		// Schedule this receiver to be broadcast again in 10 seconds
		
		AlarmManager alarmManager = (AlarmManager) mcontext.getSystemService(Context.ALARM_SERVICE);
		
		if (alarmManager != null)
	    {
	        Intent i = new Intent("push_alarm");
	        i.setComponent(new ComponentName("com.mm.android.direct.gdmssphone", "com.mm.android.direct.gdmssphone.AlarmReceiver"));
	        i.putExtra("msg","alarm");
	        // Request code 0 and flags 0 make every call match the same PendingIntent. Each new
	        // alarm therefore replaces the pending one instead of stacking.
	        PendingIntent pendingIntent = PendingIntent.getBroadcast(
	        		mcontext.getApplicationContext(), 0,i,0);
	        // API 23 and up uses the variant that still fires while the device is idle. Below API
	        // 19 no alarm is set, so the cycle stops after this broadcast.
	        if (Build.VERSION.SDK_INT >= 23) 
	        {
	            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 1000* 10, pendingIntent);
	        } 
	        else if (Build.VERSION.SDK_INT >= 19) 
	        {
	            alarmManager.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 1000* 10, pendingIntent);
	        }
	    }
	}

}
