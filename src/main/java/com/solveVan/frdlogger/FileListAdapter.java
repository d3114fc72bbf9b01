package com.solveVan.frdlogger;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.Objects;

/**
 * Backs the list with the static FileManagerActivity.files array, read on every call, so every
 * position must stay a valid index into it.
 */
public final class FileListAdapter extends BaseAdapter implements Filterable {

	final FileManagerActivity activity;
	private LayoutInflater inflater;
	
	private FileManagerActivity context;
	
	public FileListAdapter(FileManagerActivity fileManagerActivity, FileManagerActivity context) {
		activity = fileManagerActivity;
		inflater = LayoutInflater.from(context);
		this.context = context;
	}
	
	@Override
	public final int getCount() {
		return FileManagerActivity.files.length;
	}

	@Override
	public final Filter getFilter() {
		// No filtering; callers must not expect a non-null Filter.
		return null;
	}

	@Override
	public final Object getItem(int position) {
		return FileManagerActivity.files[position];
	}

	@Override
	public final long getItemId(int position) {
		// Every row reports id 0, so rows cannot be told apart by id.
		return 0;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		
        // A ViewHolder keeps references to children views to avoid unneccessary calls
        // to findViewById() on each row.
        FileRowHolder holder;

        // When convertView is not null, we can reuse it directly, there is no need
        // to reinflate it. We only inflate a new View when the view supplied by ListView is null.
        if (convertView == null) {
            // Inflated with a null parent, so layout params on the row's root are not applied.
            convertView = inflater.inflate(R.layout.file_list_row, null);

            // Creates a ViewHolder and store references to the children views
            // we want to bind data to.
            holder = new FileRowHolder(this);
            holder.nameView = (TextView) convertView.findViewById(R.id.dspFileName);
            holder.sizeView = (TextView) convertView.findViewById(R.id.dspFileSize);
            holder.uploadButton = (ImageView) convertView.findViewById(R.id.btnUpload);
            holder.position = position;
            holder.progressBar = (ProgressBar)convertView.findViewById(R.id.progressBar);
    		// Listeners are attached only on first inflation and keep this holder; they read
    		// holder.position at click time, which is why position is rebound on every call.
    		convertView.setOnLongClickListener(new FileLongClickListener(activity, holder));
    		holder.uploadButton.setOnClickListener(new UploadClickListener(Objects.requireNonNull(context), holder));
            convertView.setTag(holder);
        } else {
            // Get the ViewHolder back to get fast access to the TextViews.
            holder = (FileRowHolder) convertView.getTag();
        }

        // Bind the data efficiently with the holder.
        
        int uploadStatus = FileManagerActivity.getUploadState(FileManagerActivity.files[position]);
        
        holder.nameView.setText(FileManagerActivity.files[position].getName());
        holder.sizeView.setText(FileManagerActivity.getSizeText(FileManagerActivity.files[position].length()));
        holder.uploadButton.setBackgroundResource(FileManagerActivity.getUploadIcon(FileManagerActivity.files[position]));
        
        // Only upload state 2 shows the progress bar; every other state hides it.
        int progressState = uploadStatus == 2 ? View.VISIBLE : View.INVISIBLE;
        holder.progressBar.setVisibility(progressState);
        holder.position = position;
        return convertView;
	}

}
