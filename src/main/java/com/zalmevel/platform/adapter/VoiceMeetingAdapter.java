/*
 * Lays out each grid cell in code as a vertical name line over a state line, with no layout XML,
 * and binds it from the member list it was given. The adapter keeps that list as the same
 * reference and does not copy it, so later changes show only after the caller notifies the
 * adapter. Each name is looked up through displayName, which falls back to the bare user id. A tap
 * calls the listener set by setItemClickListener with the position from the cell's last bind, and
 * does nothing when no listener is set.
 */
package com.zalmevel.platform.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talrilia.imkit.RongContext;
import com.zalmevel.platform.bean.MeetingMember;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.StringUtil;

import java.util.List;

/**
 * The grid of a voice meeting's members: each cell shows the member's name and state (waiting for
 * an answer, muted). A tap reports the cell's position.
 */
public class VoiceMeetingAdapter extends RecyclerView.Adapter<VoiceMeetingAdapter.Holder> {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private final Context context;
    private final List<MeetingMember> members;
    private OnItemClickListener itemClickListener;

    public VoiceMeetingAdapter(Context context, List<MeetingMember> members) {
        this.context = context;
        this.members = members;
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Converts the 8dp vertical padding to pixels: on a density of 2.0 the padding is 16 px
        // above and below.
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout cell = new LinearLayout(context);
        cell.setOrientation(LinearLayout.VERTICAL);
        cell.setGravity(Gravity.CENTER_HORIZONTAL);
        cell.setPadding(0, (int) (8 * density), 0, (int) (8 * density));
        // The cell is the RecyclerView's direct child, so it gets RecyclerView.LayoutParams;
        // MATCH_PARENT fills the width of its grid column.
        cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView name = new TextView(context);
        name.setTextColor(Color.WHITE);
        name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // Keeps a long name on one line, so cells in a row keep the same height.
        name.setSingleLine(true);
        cell.addView(name);
        TextView state = new TextView(context);
        state.setTextColor(Color.parseColor("#BBBBBB"));
        state.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        cell.addView(state);
        return new Holder(cell, name, state);
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        MeetingMember member = members.get(position);
        holder.name.setText(displayName(member.getuserId()));
        String state;
        // Type 1 gets the waiting-for-an-answer text, types 0 and 5 get the muted text, and any
        // other type gets an empty text.
        switch (member.gettype()) {
            case 1:
                state = "等待接听";
                break;
            case 0:
            case 5:
                state = "已静音";
                break;
            default:
                state = "";
                break;
        }
        holder.state.setText(state);
        // An empty state is set to GONE, so the cell shrinks to the name alone. Both branches set
        // the visibility because a recycled holder may still carry the last member's setting.
        holder.state.setVisibility(state.isEmpty() ? View.GONE : View.VISIBLE);
        // The listener is read when the cell is clicked, not when it is bound, so a listener set
        // after binding still gets the clicks.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items, so nothing is ever bound from it.
        return members == null ? 0 : members.size();
    }

    /** The member's name from the local contacts, else the user id. */
    private String displayName(String userId) {
        // A null or empty id yields an empty name and skips the lookup.
        if (StringUtil.isEmpty(userId)) {
            return "";
        }
        try {
            // Removes every "_pc" in the id, so "u1_pc" becomes "u1". The stripped id is also the
            // fallback name.
            String id = userId.replace("_pc", "");
            // The lookup key is the stripped id, a "|" and the stored "ryudid" value, which is
            // empty when unset, for example "u1|" followed by that value.
            String deviceId = id + "|" + RongContext.getInstance().sharedPreferences.getString("ryudid", "");
            String name = ActivityUtil.getUserNameByRYID(deviceId);
            // A name that still contains "|" is not used and the stripped id is shown instead.
            if (StringUtil.isNotEmpty(name) && !name.contains("|")) {
                return name;
            }
            return id;
        } catch (Exception e) {
            e.printStackTrace();
            // On any failure the id is returned unchanged, with "_pc" still in it.
            return userId;
        }
    }

    /**
     * Holds the two text lines made in onCreateViewHolder, so binding needs no view lookups.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView state;

        Holder(View itemView, TextView name, TextView state) {
            super(itemView);
            this.name = name;
            this.state = state;
        }
    }
}
