/*
 * Feeds a RecyclerView from a list of AppItem entries. onCreateViewHolder inflates a row, and
 * AppHolder finds its icon and name views once. onBindViewHolder then fills them for the row's
 * position and sets a tap that sends an ACTION_VIEW intent for the entry's link. The adapter keeps
 * the caller's list reference, so later changes to it show only after the caller notifies the
 * adapter.
 */
package com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.birthdayvideomaker.birthdaylyricalvideomaker.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

/** The promoted apps with their icons; a tap opens the app's store page. */
public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.AppHolder> {
    private final Context context;
    private final ArrayList<AppItem> apps;

    public AppListAdapter(Context context, ArrayList<AppItem> apps) {
        this.context = context;
        this.apps = apps;
    }

    @Override
    public AppHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AppHolder(LayoutInflater.from(context).inflate(R.layout.item_app, parent, false));
    }

    @Override
    public void onBindViewHolder(AppHolder holder, int position) {
        AppItem app = apps.get(position);
        holder.name.setText(app.getName());
        // Glide ties the load to the ImageView, so a recycled row's new request replaces any
        // earlier one for that view.
        Glide.with(context).load(app.getIcon()).into(holder.icon);
        // NEW_TASK is added because the context may not be an Activity, and starting an activity
        // from such a context without this flag throws.
        holder.itemView.setOnClickListener(view -> context.startActivity(
                new Intent(Intent.ACTION_VIEW, Uri.parse(app.getLink())).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)));
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    static class AppHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;

        AppHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.app_icon);
            name = itemView.findViewById(R.id.app_name);
        }
    }
}
