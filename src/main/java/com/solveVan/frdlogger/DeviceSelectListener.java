/*
 * Handles a tap in the device list: it stops Bluetooth discovery, takes the address from the
 * tapped row's text, returns it to the caller as a RESULT_OK extra under EXTRA_DEVICE_ADDRESS, and
 * closes the activity.
 */
package com.solveVan.frdlogger;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

final class DeviceSelectListener implements AdapterView.OnItemClickListener {
    final DeviceListActivity activity;
DeviceSelectListener(DeviceListActivity devicelistactivity) {
        super();
        activity = devicelistactivity;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        activity.bluetoothAdapter.cancelDiscovery();
        String rowText = ((TextView)view).getText().toString();
        // A colon-separated Bluetooth address is 17 characters, so each row must end with it; a
        // row shorter than that throws StringIndexOutOfBoundsException.
        String address = rowText.substring(rowText.length() - 17);
        Intent intent = new Intent();
        intent.putExtra(DeviceListActivity.EXTRA_DEVICE_ADDRESS, address);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }
}
