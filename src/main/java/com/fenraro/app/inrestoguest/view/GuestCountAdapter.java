/*
 * Backs the horizontal row of guest counts in GuestCountFragment and keeps at most one item
 * selected. The item at position p stands for p + 1 guests. A tap on an item's text moves the
 * selection, notifies the fragment through onListItemClicked, and stores the new count in the
 * GuestDataBuilder.
 */
package com.fenraro.app.inrestoguest.view;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenraro.app.inrestoguest.R;

import java.util.ArrayList;

import app.dialog.ThemeDrawables;

class GuestCountAdapter extends RecyclerView.Adapter<GuestCountAdapter.ViewHolder> implements View.OnClickListener {
    ThemeDrawables mTheme;
    private ArrayList<String> mDataset;
    private GuestCountFragment mUi;
    /**
     * -1 means nothing is selected; getGuestCount then returns 0.
     */
    private int selectedPos = -1;
    private GuestDataBuilder mGuestDataBuilder;

    public GuestCountAdapter( GuestCountFragment ui, ArrayList<String> myDataset, GuestDataBuilder guestDataBuilder, ThemeDrawables theme ) {
        mDataset = myDataset;
        this.mUi = ui;
        this.mGuestDataBuilder = guestDataBuilder;
        this.mTheme = theme;
    }

    public void clearSelection(){
        selectedPos = -1;
        notifyDataSetChanged();
    }

    /**
     * Turns the zero-based position into a count, e.g. position 4 gives 5 guests.
     */
    public int getGuestCount(){
        return(selectedPos + 1);

    }
    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    @Override
    public void onClick(View v) {
        ThemeDrawables theme = new ThemeDrawables(mUi.getContext());
        // The tag holds the position written in onBindViewHolder. The selection is changed before
        // the fragment is notified, so onListItemClicked reads the new count.
        setGuestCount((int)v.getTag(R.id.countView));
        mUi.onListItemClicked(theme);
        mGuestDataBuilder.setCount(selectedPos + 1);

    }

    /**
     * Rebinding only the old and the new row removes the previous highlight and draws the new one.
     */
    public void setGuestCount (int position){
        int oldPos = selectedPos;
        selectedPos = position;
        notifyItemChanged(oldPos);
        notifyItemChanged(selectedPos);
    }


    @Override
    public void onBindViewHolder(GuestCountAdapter.ViewHolder holder, final int position) {
        holder.mTextView.setText(mDataset.get(position));

        // The selected row swaps the colours: white background with darkened secondary-colour
        // text, while other rows use the reverse.
        if (selectedPos == position) {
            //Selected
            holder.mTextView.setTextColor(mTheme.darken(mTheme.parseSecondaryColorOrDefault()));
            holder.mLayout.setBackgroundColor(Color.parseColor("#ffffff"));
        }else{
            //Not selected
            holder.mTextView.setTextColor(Color.parseColor("#ffffff"));
            holder.mLayout.setBackgroundColor(mTheme.darken(mTheme.parseSecondaryColorOrDefault()));
        }

        // The tag is rewritten on every bind because holders are recycled for different positions.
        holder.mTextView.setTag(R.id.countView, position);
        holder.mTextView.setOnClickListener(this);

    }

    @Override
    public GuestCountAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                           int viewType) {
        RelativeLayout v = (RelativeLayout) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.guest_count_view, parent, false);
        return new GuestCountAdapter.ViewHolder(v);
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView mTextView;
        public RelativeLayout mLayout;

        public ViewHolder(RelativeLayout _v) {
            super(_v);
            mTextView = (TextView) _v.findViewById(R.id.countView);
            mLayout = (RelativeLayout) _v.findViewById(R.id.guestCountLayout);
        }

    }

}
