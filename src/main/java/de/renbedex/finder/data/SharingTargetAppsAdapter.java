/*
 * Feeds a list of ActivityInfo entries to a RecyclerView, inflating list_item rows as
 * ActivityViewHolder and binding each row to the entry at its position. It keeps the caller's list
 * object itself, so the item count follows that list's size.
 */
package de.renbedex.finder.data;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import de.renbedex.kompass.R;

import java.util.ArrayList;

public class SharingTargetAppsAdapter extends RecyclerView.Adapter<ActivityViewHolder> {
    private ArrayList<ActivityInfo> activities;
    Activity activity;

    public SharingTargetAppsAdapter(ArrayList<ActivityInfo> _activities, Activity _activity) {
        this.activities = _activities;
        activity =_activity;
    }

    @Override
    public ActivityViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the activity is passed
        // on so the row can read the share data.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item, parent, false);
        return new ActivityViewHolder(v, activity);
    }

    @Override
    public void onBindViewHolder(ActivityViewHolder holder, int position) {
        holder.bind(activities.get(position));
    }

    @Override
    public int getItemCount() {
        return activities.size();
    }
}
