/*
 * Lists the entered guests followed by one footer row, all bound from guest_list_item by switching
 * which parts are visible. setList stores a snapshot and the expected total, getItemCount adds one
 * for the footer, and onBindViewHolder shows the guest entry below the list size and the add and
 * skip parts at the end. Each tap is forwarded to the GuestList given to setGuestList, which must
 * be set before the first tap.
 */
package com.fenraro.app.inrestoguest.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.fenraro.app.inrestoguest.R
import com.fenraro.app.inrestoguest.data.AdditionalGuestData

import app.dialog.ThemeDrawables

/**
 * One row per entered guest (tap to edit, remove button), then a last row with "add guest" while
 * fewer than the expected count are entered, and skip.
 */
class GuestListAdapter(private val context: Context) : RecyclerView.Adapter<GuestListAdapter.GuestViewHolder>() {

    private var guests: List<AdditionalGuestData> = emptyList()
    /**
     * With 0, or any value not above the entered count, the add part stays hidden.
     */
    private var expectedCount = 0
    /**
     * A tap before setGuestList throws UninitializedPropertyAccessException.
     */
    private lateinit var mGuestList: GuestList
    private val theme = ThemeDrawables(context)

    class GuestViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val entry: LinearLayout = view.findViewById(R.id.guest_item_entry)
        val name: TextView = view.findViewById(R.id.guest_item_name)
        val phone: TextView = view.findViewById(R.id.guest_item_phone)
        val remove: Button = view.findViewById(R.id.guest_item_remove)
        val add: TextView = view.findViewById(R.id.guest_item_add)
        val skip: TextView = view.findViewById(R.id.guest_item_skip)
    }

    /**
     * Keeps a copy of the list, so the caller must call this again after each change.
     */
    fun setList(list: List<AdditionalGuestData>, expectedCount: Int) {
        guests = list.toList()
        this.expectedCount = expectedCount
        // Rebinds every row, the footer too, since its add label and visibility depend on both
        // values.
        notifyDataSetChanged()
    }

    fun setGuestList(guestList: GuestList) {
        mGuestList = guestList
    }

    /**
     * One footer row after the guests, so an empty list still shows one row.
     */
    override fun getItemCount(): Int = guests.size + 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GuestViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.guest_list_item, parent, false)
        return GuestViewHolder(view)
    }

    override fun onBindViewHolder(holder: GuestViewHolder, position: Int) {
        if (position < guests.size) {
            val item = guests[position]
            // Rows are recycled between both roles, so each branch sets the visibility of every
            // part.
            holder.entry.visibility = View.VISIBLE
            holder.add.visibility = View.GONE
            holder.skip.visibility = View.GONE
            holder.entry.setBackgroundDrawable(theme.createPressedStateDrawable())
            holder.name.text = item.name
            holder.phone.text = item.phoneNo
            // The listeners are set again on each bind, so a recycled row reports its current
            // item.
            holder.entry.setOnClickListener { mGuestList.guestItemSelected(item) }
            holder.remove.setOnClickListener { mGuestList.removeSelected(item) }
        } else {
            holder.entry.visibility = View.GONE
            holder.skip.visibility = View.VISIBLE
            holder.skip.setOnClickListener { mGuestList.onSkipSelected() }
            // E.g. expected 3 with 2 entered: add shows with count "3"; with 3 entered it is
            // hidden while skip stays.
            if (guests.size < expectedCount) {
                // The next guest is numbered after the ones already entered.
                val count = (guests.size + 1).toString()
                holder.add.visibility = View.VISIBLE
                holder.add.setBackgroundDrawable(theme.createPressedStateDrawable())
                holder.add.text = context.getString(R.string.guest_item_add, count)
                holder.add.setOnClickListener {
                    // The new guest, with an empty name and its count as text, is only handed to
                    // the GuestList here; the list shown does not change until setList is called
                    // again.
                    mGuestList.onNewGuestSelected(AdditionalGuestData("").apply { this.count = count })
                }
            } else {
                holder.add.visibility = View.GONE
            }
        }
    }
}
