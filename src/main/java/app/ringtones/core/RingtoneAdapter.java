/*
 * Binds the list of Ringtone objects to recycled rows and routes row taps back to AppMainActivity.
 * The adapter holds the list by reference, so any change to an item must be followed by a notify
 * call before its row redraws. Row clicks look up the current adapter position at tap time, so a
 * tap on a row that is no longer bound is dropped.
 */
package app.ringtones.core;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.model.Ringtone;
import app.ringtone.RingtoneManager2;
import pellalix.besttones.notificationsounds.AppMainActivity;
import pellalix.besttones.notificationsounds.R;
import pellalix.besttones.notificationsounds.RTDtlsActivity;

/**
 * The main list: one row a ringtone with its title, duration, selected state and play progress.
 * Tapping a row plays it; the row's details button opens that tone's details screen.
 */
public class RingtoneAdapter extends RecyclerView.Adapter<RingtoneAdapter.RowHolder> {
    public final AppMainActivity activity;
    /**
     * Shared with the caller, not copied here; changes made through either reference show up in
     * the rows.
     */
    public ArrayList<Ringtone> items;

    public RingtoneAdapter(AppMainActivity activity, ArrayList<Ringtone> items) {
        this.activity = activity;
        this.items = items;
    }

    /**
     * Stores the play position on the item and redraws only that row; index must be a valid
     * position in items, or get throws.
     */
    public void updateProgress(int index, int progress) {
        items.get(index).position = progress;
        notifyItemChanged(index);
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RowHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ringtone, parent, false));
    }

    @Override
    public void onBindViewHolder(RowHolder holder, int position) {
        Ringtone item = items.get(position);
        holder.title.setText(item.title);
        // Whole seconds go through RingtoneManager2.formatDuration, so a 125 s tone shows as "2
        // min 5 s".
        holder.duration.setText(RingtoneManager2.formatDuration(activity, item.getDurationSeconds()));
        // The playing or chosen tone is marked through the row view's selected state, not through
        // a separate view.
        holder.itemView.setSelected(item.selected);
        holder.progress.setProgress(item.position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class RowHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final TextView title;
        public final TextView duration;
        public final ProgressBar progress;

        public RowHolder(View view) {
            super(view);
            title = view.findViewById(R.id.tvTitle);
            duration = view.findViewById(R.id.tvDuration);
            progress = view.findViewById(R.id.pbProgress);
            view.setOnClickListener(this);
            view.findViewById(R.id.btnDetails).setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Read at click time rather than captured at bind time, so inserts and removals since
            // binding are taken into account; NO_POSITION means the row has no data behind it any
            // more.
            int row = getAdapterPosition();
            if (row == RecyclerView.NO_POSITION) {
                return;
            }
            // Both the row and its details button use this one listener, so the view id decides
            // between opening details and selecting the tone.
            if (view.getId() == R.id.btnDetails) {
                Intent intent = new Intent(activity, RTDtlsActivity.class);
                // putExtra only accepts a Ringtone that is Serializable or Parcelable; the details
                // screen reads it under the key "item".
                intent.putExtra("item", items.get(row));
                activity.startActivity(intent);
            } else {
                activity.selectRingtone(row);
            }
        }
    }
}
