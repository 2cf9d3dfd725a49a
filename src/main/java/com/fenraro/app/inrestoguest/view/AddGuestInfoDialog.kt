package com.fenraro.app.inrestoguest.view

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import com.google.gson.Gson
import com.app.inreswait.admin.common.ParserKeys
import com.fenraro.app.inrestoguest.InRestoGuestApplication
import com.fenraro.app.inrestoguest.R
import com.fenraro.app.inrestoguest.data.AdditionalGuestData
import com.fenraro.app.inrestoguest.data.OutletSettings
import com.fenraro.app.inrestoguest.data.Questions

import app.dialog.AndroidUtils
import app.dialog.ThemeDrawables
import app.dialog.ToastHelper

/**
 * Dialog to enter or edit one guest's name, phone and an answer to each of the restaurant's health
 * questions. Save reports the guest to the GuestList (set with setGuestList before show) and then
 * calls onClick(true); close calls onClick(false). Close is shown only when isDelete is true.
 */
class AddGuestInfoDialog(
    context: Context,
    private val data: AdditionalGuestData,
    private val isEdit: Boolean,
    private val isDelete: Boolean,
    private val onClick: (Boolean) -> Unit
) : Dialog(context), View.OnClickListener {

    /**
     * Must be set before Save is tapped; saving with it unset throws, since it is lateinit.
     */
    private lateinit var mGuestList: GuestList
    private lateinit var mView: View
    private lateinit var questions: List<Questions>
    /**
     * One group per question, in the same order as questions, so saveGuest pairs group and
     * question by index.
     */
    private val answerGroups = mutableListOf<RadioGroup>()

    fun setGuestList(guestList: GuestList) {
        mGuestList = guestList
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.guest_info_save) {
            saveGuest()
        } else if (v?.id == R.id.guest_info_close) {
            AndroidUtils.hideKeyboard(mView, context)
            dismiss()
            onClick(false)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mView = LayoutInflater.from(context).inflate(R.layout.add_guest_info_dialog, null)
        // The no-title feature has to be requested before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Back and outside touches do nothing, so the dialog closes only through Save or close.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        super.setContentView(mView)

        val themeDrawables = ThemeDrawables(context)
        val isTablet = context.resources.getBoolean(R.bool.is_tablet)
        mView.findViewById<TextView>(R.id.guest_info_title).setBackgroundDrawable(themeDrawables.createSecondaryRoundDrawable(isTablet))
        mView.findViewById<LinearLayout>(R.id.guest_info_content).setBackgroundDrawable(themeDrawables.createRoundRectDrawable(isTablet))
        // The title is formatted with this guest's count.
        mView.findViewById<TextView>(R.id.guest_info_title).text = context.getString(R.string.guest_info_title, data.count)

        mView.findViewById<EditText>(R.id.guest_info_name).setText(data.name)
        mView.findViewById<EditText>(R.id.guest_info_phone).setText(data.phoneNo)

        // The questions are the restaurant's health questions from the stored outlet settings.
        questions = Gson().fromJson(InRestoGuestApplication.getInstance().getSharedPreferenceUrl("saveOutletSetting"), OutletSettings::class.java).healthQuests.questions
        // Runs only after questions is read, since addQuestions iterates it.
        addQuestions()

        val saveButton = mView.findViewById<Button>(R.id.guest_info_save)
        saveButton.setTextColor(Color.WHITE)
        saveButton.setBackgroundDrawable(themeDrawables.createButtonStateList())
        saveButton.setOnClickListener(this)
        val closeButton = mView.findViewById<Button>(R.id.guest_info_close)
        closeButton.visibility = if (isDelete) View.VISIBLE else View.GONE
        closeButton.setOnClickListener(this)
    }

    /**
     * One label and one group of option buttons per question; an earlier answer to the same
     * question is checked again.
     */
    private fun addQuestions() {
        val container = mView.findViewById<LinearLayout>(R.id.guest_info_questions)
        questions.forEach { question ->
            val label = TextView(context)
            label.text = question.description
            label.setTextColor(Color.parseColor("#212121"))
            label.textSize = 16f
            label.setPadding(0, AndroidUtils.dpToPx(context.resources, 12), 0, 0)
            container.addView(label)

            // Matched by description, not position; a saved answer that is no longer one of the
            // options leaves the group unchecked.
            val previousAnswer = data.questAns.firstOrNull { it.description == question.description }?.answer
            val group = RadioGroup(context)
            group.orientation = RadioGroup.HORIZONTAL
            question.options.forEach { option ->
                val button = RadioButton(context)
                // Each button needs its own id, so that check() and checkedRadioButtonId can tell
                // the buttons apart.
                button.id = View.generateViewId()
                button.text = option
                button.setTextColor(Color.parseColor("#212121"))
                group.addView(button)
                if (option == previousAnswer) {
                    group.check(button.id)
                }
            }
            container.addView(group)
            answerGroups.add(group)
        }
    }

    private fun saveGuest() {
        val name = mView.findViewById<EditText>(R.id.guest_info_name).text.toString().trim()
        // A name is needed, and an answer to every question that offers options.
        if (name.isEmpty() || answerGroups.any { it.childCount > 0 && it.checkedRadioButtonId == View.NO_ID }) {
            ToastHelper.showShortText(context.getString(R.string.guest_info_incomplete), false)
            return
        }

        // An edit fills a copy with the same count, so closing an edit leaves the listed guest
        // as it was; updateGuestInfo copies the new values over by count.
        val guest = if (isEdit) AdditionalGuestData(name).apply { count = data.count } else data.apply { this.name = name }
        guest.phoneNo = mView.findViewById<EditText>(R.id.guest_info_phone).text.toString().trim()
        guest.questAns = questions.mapIndexed { index, question ->
            val group = answerGroups[index]
            // A question with no options has no checked button, so its answer is an empty string.
            val answer = if (group.checkedRadioButtonId == View.NO_ID) "" else group.findViewById<RadioButton>(group.checkedRadioButtonId).text.toString()
            question.copy(answer = answer, isAnswered = true)
        }
        // The ids of the restaurant and of the walk-in just added, stored by the parsers; empty
        // when not stored.
        guest.restId = InRestoGuestApplication.getInstance().getSharedPreferenceItem(ParserKeys.guestIdKey) ?: ""
        guest.waitingListId = InRestoGuestApplication.getInstance().getSharedPreferenceUrl(ParserKeys.waitingListIdResultKey) ?: ""
        guest.historyId = InRestoGuestApplication.getInstance().getSharedPreferenceUrl(ParserKeys.historyIdResultKey) ?: ""

        // The list gets the guest before the dialog is dismissed, and onClick(true) runs last.
        if (isEdit) {
            mGuestList.updateGuestInfo(guest)
        } else {
            mGuestList.addGuestInfo(guest)
        }
        // Hides the keyboard while mView is still attached, before dismiss.
        AndroidUtils.hideKeyboard(mView, context)
        dismiss()
        onClick(true)
    }

    /**
     * Runs after super.show() so that size, gravity and dim replace the shown window's attributes;
     * the transparent background lets the rounded content show its corners.
     */
    override fun show() {
        super.show()
        val lp = WindowManager.LayoutParams()
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        lp.copyFrom(window?.attributes)
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        lp.gravity = Gravity.CENTER
        lp.dimAmount = 0.7f
        // Resize mode shrinks the window for the keyboard instead of letting it cover the fields.
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        window?.attributes = lp
    }
}
