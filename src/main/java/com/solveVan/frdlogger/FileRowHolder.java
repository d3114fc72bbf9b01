/*
 * Caches one file row's views and list position, so the adapter and row listeners can use them
 * without repeated view lookups.
 */
package com.solveVan.frdlogger;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

// ViewHolder pattern
final class FileRowHolder {
	final FileListAdapter adapter;
    TextView nameView;
    TextView sizeView;
    ImageView uploadButton;
    int position;
    ProgressBar progressBar;
    
    FileRowHolder(FileListAdapter adapter){
        this.adapter = adapter;
   }
}
