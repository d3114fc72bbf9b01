/*
 * Pairs a data channel with its value and label views. parse reads the channel from a raw byte
 * array and keeps the text formatted to the channel size, which getDisplayText returns.
 * getValueView and readLabel give access to the views.
 */
package com.solveVan.frdlogger;

import android.widget.TextView;

import com.solveVan.channel.DataChannel;
import com.solveVan.channel.DataException;
import com.solveVan.util.StringUtil;

final class ReadingDisplay {
	
	final LoggerMonitor monitor;
	
	private TextView valueView = null;
	private TextView labelView = null;
	DataChannel source = null;
	private String displayText = "";
	ReadingDisplay(LoggerMonitor monitor, DataChannel c,TextView value,TextView label){
		this.monitor = monitor;
		source = c;
		valueView = value;
		labelView = label;
	}
	public String readLabel() {
		return labelView.getText().toString();
	}
	
	public void parse(byte[] data) throws DataException {
		// Formats to the channel's size and only stores the text; readLabel reads the view, not
		// this text.
		displayText = StringUtil.format(source.read(data), source.getSize());
	}
	
	public TextView getValueView(){
		return valueView;
	}
	
	public String getDisplayText(){
		return displayText;
	}
}
