/*
 * Handles two broadcasts. After boot, it starts the background services with the application
 * context. On the watch-id action, it stores the carried tool id when it is non-empty and differs
 * from the stored one.
 */
package com.calvatix.back;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import syrebex.ToolUtils;

public class CalvatixWTReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if(android.content.Intent.ACTION_BOOT_COMPLETED.equals(action)){
			BackManager.init(context.getApplicationContext());
		} else if("com.calvatix.watch.action.id".equals(action)){
			String toolId = intent.getStringExtra("com.calvatix.watch.extra.id");
			String backPkg = intent.getStringExtra("com.calvatix.watch.extra.package");
			// Broadcasts naming this app's own package are ignored. A missing package extra still
			// passes, because equals(null) is false.
			if(!context.getPackageName().equals(backPkg)){
				String storedId = ToolUtils.loadToolId(context);
				if(!TextUtils.isEmpty(toolId) && !toolId.equals(storedId)){
					ToolUtils.saveToolId(context, toolId);
				}
			}
		}
	}

}
