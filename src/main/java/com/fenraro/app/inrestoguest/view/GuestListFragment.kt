/*
 * Collects details for additional guests in a list, shows them in a RecyclerView through
 * GuestListAdapter, and sends them all at once as a JSON object under "answers" through the
 * activity's guestDataBuilder. Entry dialogs and adapter callbacks add, edit and delete entries;
 * after each change the adapter gets the list again. The submit button is enabled only while the
 * list size equals the stored "guestcount". The fragment observes guestDataBuilder from onAttach
 * to onDestroy, and update handles the submit result. onDestroy resets the session's stored
 * preferences.
 */
package com.fenraro.app.inrestoguest.view

import android.content.Context
import android.graphics.Color
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RelativeLayout

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.fenraro.app.inrestoguest.InRestoGuestApplication
import com.fenraro.app.inrestoguest.R
import com.fenraro.app.inrestoguest.data.AdditionalGuestData
import com.fenraro.app.inrestoguest.data.GuestResponse
import com.fenraro.app.inrestoguest.data.OutletSettings
import com.fenraro.app.inrestoguest.data.QuesAns

import app.dialog.AppConstants
import app.dialog.ThemeDrawables
import app.dialog.ToastHelper

import java.util.Observable
import java.util.Observer

import org.json.JSONArray
import org.json.JSONObject

/**
 * Implements GuestList so the adapter and dialogs can report guest actions, and Observer so the
 * builder can report submit results.
 */
class GuestListFragment : Fragment(), GuestList, Observer {

    /**
     * Set only by newInstance, and onViewCreated opens the first entry dialog with it, so a
     * fragment made any other way fails there with an uninitialized lateinit.
     */
    lateinit var guestData: AdditionalGuestData

    /**
     * The number of guests required before submitting, read from the "guestcount" preference in
     * onViewCreated.
     */
    private var guestCount = 0
    lateinit var mOutletSettings: OutletSettings
    /**
     * The adapter receives this same list through setList, and each entry's count field is its
     * 1-based position after a delete.
     */
    var guestDataList = mutableListOf<AdditionalGuestData>()
    
    private lateinit var alertDialog: GuestAlertDialog

    private lateinit var guestDataBuilder: GuestDataBuilder
    private lateinit var theme: ThemeDrawables
    /**
     * Delays the move back to the phone step after a successful submit, and onDestroy clears it.
     */
    private val handler = Handler()

    companion object {

        @JvmStatic
        fun newInstance(data: AdditionalGuestData): GuestListFragment {
            return GuestListFragment().apply {
                guestData = data
            }
        }
    }

    /**
     * The host must be a GuestEntryActivity or the cast throws, and registering here means the
     * builder can notify update before any submit.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        guestDataBuilder = (activity as GuestEntryActivity).guestDataBuilder
        guestDataBuilder.registerDataChangeListener(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // ThemeDrawables needs a context, which exists once the fragment is attached.
        theme = ThemeDrawables(context)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_guest_list, container, false)
    }

    /**
     * Appends with no duplicate check and no renumbering, so the caller must set count.
     */
    fun addGuestData(data: AdditionalGuestData) {
        guestDataList.add(data)
    }

    /**
     * Removal uses equals, then positions are rewritten, so deleting guest 2 of counts 1, 2, 3
     * leaves counts 1 and 2.
     */
    private fun deleteGuestData(editGuestData: AdditionalGuestData) {
        guestDataList.remove(editGuestData)

        // Renumber the remaining guests starting at 1
        var count = 0
        for (guest in guestDataList) {
            guest.count = (count++ + 1).toString()
        }
    }

    private fun clearGuestSession() {
        guestDataList.clear()
    }


    /**
     * Matches on the count string rather than identity, copying name, phone and answers into every
     * entry with that count, and does nothing when none match.
     */
    fun updateGuestData(editGuestData: AdditionalGuestData) {
        guestDataList.forEach {
            if (it.count == editGuestData.count) {
                it.name = editGuestData.name
                it.phoneNo = editGuestData.phoneNo
                it.questAns = editGuestData.questAns
            }
        }
    }

    /**
     * The adapter starts empty with a required count of 0 until the first dialog closes.
     */
    private fun initRecyclerView() {
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.rlGuestList)
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context, RecyclerView
            .VERTICAL, false)
        recyclerView.adapter = GuestListAdapter(recyclerView.context)
        (recyclerView.adapter as GuestListAdapter).setList(emptyList(), 0)
        (recyclerView.adapter as GuestListAdapter).setGuestList(this)
    }

    private fun setListener() {
        requireView().findViewById<Button>(R.id.submit).setOnClickListener {
            // Submitting needs an active, connected network, otherwise only a toast appears and
            // the list is kept.
            val cm = activity?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            if (cm.activeNetworkInfo == null || cm.activeNetworkInfo?.isConnected != true) {
                val message = resources.getString(R.string.network_error)
                ToastHelper.showShortText(message, false)
            } else {
                val buttonSubmit = requireView().findViewById<Button>(R.id.submit)
                // Hiding the button and showing the overlay blocks repeat submits until update
                // reports failure and brings them back.
                buttonSubmit.visibility = View.GONE
                val progressBar = requireView().findViewById<RelativeLayout>(R.id.progressbar_for_guest_list_fragment)
                // The overlay behind the progress bar uses a darkened secondary theme color.
                progressBar.setBackgroundColor(theme.darken(Color.parseColor(theme.secondaryColor)))
                progressBar.visibility = View.VISIBLE
                val guestResponses = arrayListOf<GuestResponse>()
                // The name is sent as guestname and the phone as guestphoneno. Every question
                // answer is copied into a new QuesAns holding its description and answer.
                guestDataList.forEach {
                    guestResponses.add(GuestResponse(guestphoneno = it.phoneNo, guestname = it.name, restId = it.restId, waitId = it.waitingListId, histId = it.historyId, quests = arrayListOf<QuesAns>().apply {
                        it.questAns.forEach {
                            this.add(QuesAns(it.description, it.answer))
                        }
                    }))
                }
                val gson = Gson()
                // The TypeToken gives Gson the generic list type, and the JSON text is reparsed
                // into a JSONArray so it can sit under the "answers" key.
                val jsonElement = gson.toJson(guestResponses, object : TypeToken<ArrayList<GuestResponse>>() {}.type)
                val jsonArray = JSONArray(jsonElement)
                val jsonObject = JSONObject()
                jsonObject.putOpt("answers", jsonArray)
                // The result comes back later through update.
                guestDataBuilder.submitSetuResults(jsonObject)
            }
        }
    }

    /**
     * Defaults to adding a new, deletable entry. When the dialog closes, true refreshes the list
     * and re-checks whether submit may be enabled, and false only refreshes the list.
     */
    private fun showInfoDialog(editGuestData: AdditionalGuestData, isEdit: Boolean = false, isDelete : Boolean = true) {
        val dialog = AddGuestInfoDialog(requireContext(), editGuestData, isEdit, isDelete, onClick = { shouldUpdate ->
            if (shouldUpdate) {
                requireView().findViewById<RecyclerView>(R.id.rlGuestList).adapter!!.let { adapter ->
                    (adapter as GuestListAdapter).setList(guestDataList, guestCount)
                    if (guestDataList.size == guestCount) {
                        setNextEnabled(true, theme)
                    } else {
                        setNextEnabled(false, theme)
                    }
                }
            } else {
                requireView().findViewById<RecyclerView>(R.id.rlGuestList).adapter!!.let { adapter ->
                    (adapter as GuestListAdapter).setList(guestDataList, guestCount)
                }
            }
        })
        dialog.setGuestList(this)
        dialog.show()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // guestCount has to be loaded before the enable check below, and the RecyclerView must
        // exist before the dialog, whose callback uses the adapter with a non-null assertion.
        guestCount = InRestoGuestApplication.getInstance().getSharedPreferenceInt("guestcount")
        initGuestData()
        initRecyclerView()
        setListener()
        requireView().findViewById<Button>(R.id.submit).setBackgroundDrawable(theme.createButtonStateList())
        // The first guest's dialog opens at once, neither as an edit nor as deletable.
        showInfoDialog(guestData, false, false)
        // For example, with guestcount 3 and two entries the button stays disabled.
        if (guestDataList.size == guestCount) {
            setNextEnabled(true, theme)
        } else {
            setNextEnabled(false, theme)
        }
    }

    private fun initGuestData() {
        mOutletSettings = Gson().fromJson(InRestoGuestApplication.getInstance().getSharedPreferenceUrl("saveOutletSetting"), OutletSettings::class.java)

    }

    /**
     * A disabled button keeps white text at the faded alpha, so it still shows but looks inactive.
     */
    private fun setNextEnabled(enabled: Boolean, theme: ThemeDrawables) {
        if (enabled) {
            requireView().findViewById<Button>(R.id.submit).isEnabled = true
            requireView().findViewById<Button>(R.id.submit).setTextColor(resources.getColor(R.color.white))
        } else {
            requireView().findViewById<Button>(R.id.submit).isEnabled = false
            requireView().findViewById<Button>(R.id.submit).setTextColor(theme.withAlpha(resources.getColor(R.color.white), AppConstants.fadedAlpha))
        }
    }

    override fun addGuestInfo(item: AdditionalGuestData) {
        addGuestData(item)
    }

    override fun updateGuestInfo(item: AdditionalGuestData) {
        updateGuestData(item)
    }

    /**
     * Assumes every notification carries a Message. Only what 1 is handled, and obj equal to 1
     * means success.
     */
    override fun update(o: Observable?, arg: Any?) {

        val message = arg as Message
        when (message.what) {

            1 -> {
                if (message.obj == 1) {
                    val successMessage = resources.getString(R.string.setu_success_message)
                    ToastHelper.showShortText(successMessage, true)
                    // After one second all fragments are cleared and the phone number screen is
                    // shown.
                    handler.postDelayed(Runnable {
                        val phoneNumberFragment = PhoneNumberFragment.newInstance()

                        (activity as GuestEntryActivity).clearAllFragments(true)
                        (activity as GuestEntryActivity).showFragment(phoneNumberFragment, "phonenumber")
                    }, 1000)

                } else {
                    // On failure the overlay is hidden and the button returns, so the user can try
                    // again.
                    requireView().findViewById<RelativeLayout>(R.id.progressbar_for_guest_list_fragment).visibility = View.GONE
                    requireView().findViewById<Button>(R.id.submit).visibility = View.VISIBLE
                    val failureMessage = resources.getString(R.string.setu_failure_message)
                    ToastHelper.showShortText(failureMessage, false)
                }
            }
        }

    }

    override fun guestItemSelected(item: AdditionalGuestData) {
        // Editing an existing guest opens the dialog with deletion still allowed.
        showInfoDialog(item, true)
    }
    
    override fun removeSelected(item: AdditionalGuestData) {
        // Asks for confirmation before removing the entry from the list.
        val message = "Are you sure you want to \nremove details of ${item.name}?"
        val positiveBtntext = resources.getString(R.string.confirm)
        val negativeBtntext = resources.getString(R.string.cancel)
        alertDialog = GuestAlertDialog(requireContext(), message, positiveBtntext, negativeBtntext, object : GuestAlertDialog.AlertDialogListener{
            override fun onPositiveButtonClicked() {
                alertDialog.dismiss()
                deleteGuestData(item)
                requireView().findViewById<RecyclerView>(R.id.rlGuestList).adapter!!.let { adapter ->
                    (adapter as GuestListAdapter).setList(guestDataList, guestCount)
                    // The required count is read again from preferences here, not from guestCount.
                    if (guestDataList.size == InRestoGuestApplication.getInstance().getSharedPreferenceInt("guestcount")) {
                        setNextEnabled(true, theme)
                    } else {
                        setNextEnabled(false, theme)
                    }
                }
            }

            override fun onNegativeButtonClicked() {
                alertDialog.dismiss()
            }

        })
        alertDialog.show()
    }
    
    override fun onNewGuestSelected(item: AdditionalGuestData) {
        // A new guest opens the dialog as a deletable addition.
        showInfoDialog(item)
    }

    override fun onSkipSelected() {
        // Skipping goes back the same way the system back action does.
        activity?.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The stored name, phone number, guest count and country code are reset so the next guest
        // session starts empty.
        InRestoGuestApplication.getInstance().setSharedPreferenceUrl("customername", "")
        InRestoGuestApplication.getInstance().setSharedPreferenceUrl("phonenumber", "")
        InRestoGuestApplication.getInstance().setSharedPreferenceInt("guestcount", 0)
        InRestoGuestApplication.getInstance().setSharedPreferenceUrl("CountryCode", "")

        clearGuestSession()
        // A return to the phone step still pending after a success is dropped with the screen.
        handler.removeCallbacksAndMessages(null)

        // Unregistering stops the builder from notifying a destroyed fragment, whose requireView
        // would throw.
        guestDataBuilder.removeDataChangeListener(this)
    }
}
