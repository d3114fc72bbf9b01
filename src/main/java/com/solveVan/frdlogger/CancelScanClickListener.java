/*
 * Click handler that asks the device list activity to run doDiscovery, then hides the clicked view
 * with GONE.
 */
package com.solveVan.frdlogger;

import android.view.View;

final class CancelScanClickListener implements View.OnClickListener {
	final DeviceListActivity activity;
	
	CancelScanClickListener(DeviceListActivity activity){
		this.activity = activity;
	}
    @Override
    public final void onClick(View v) {
        activity.doDiscovery();
        v.setVisibility(View.GONE);
    }
}
