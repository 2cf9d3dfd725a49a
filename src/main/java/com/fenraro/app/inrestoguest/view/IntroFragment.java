/*
 * First screen of the guest flow: it shows the logo, an add-walk-in button and a logout button
 * that opens a popup menu. It takes the GuestDataBuilder from its GuestEntryActivity host on
 * attach; the add button calls build(), which resets the guest data and shows the phone-number
 * screen, and any menu choice opens the host's PIN dialog in logout mode. Setup runs in
 * onViewCreated because it needs getView().
 */
package com.fenraro.app.inrestoguest.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;

import app.dialog.ThemeDrawables;

import com.fenraro.app.inrestoguest.R;

public class IntroFragment extends Fragment {

    private Button addWalkin;
    private GuestDataBuilder guestDataBuilder;

    private void initUI() {
        ThemeDrawables mThemeDrawables = new ThemeDrawables(getContext());
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.hide();
        // The button is looked up through the activity's view hierarchy, not this fragment's view.
        addWalkin = getActivity().findViewById(R.id.add_walkin);
        addWalkin.setTextColor(mThemeDrawables.resolveColor(mThemeDrawables.getThemeColor()));
        // The logo replaces the default image only when the builder exists and returns a bitmap.
        if (guestDataBuilder != null) {
            Bitmap logo = guestDataBuilder.getLogo();
            if (logo != null) {
                ((ImageView) getView().findViewById(R.id.logo)).setImageBitmap(logo);
            }
        }
    }

    private void initialiseListeners() {
        addWalkin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (guestDataBuilder != null) {
                    // Starts a fresh entry; nothing happens if the builder was not obtained on
                    // attach.
                    guestDataBuilder.build();

                }
            }
        });

        getView().findViewById(R.id.logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup reuses the activity's options menu resource and is anchored to the
                // logout button.
                PopupMenu menuPopHelper = new PopupMenu(getContext(), getView().findViewById(R.id.logout));
                menuPopHelper.inflate(R.menu.in_resto_guest_main);
                menuPopHelper.show();
                menuPopHelper.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        ((GuestEntryActivity) getActivity()).showPinDialog(true);
                        // Every menu item leads to the PIN dialog in logout mode; returning false
                        // reports the click as not consumed.
                        return false;
                    }
                });
            }
        });

    }

    public static IntroFragment newInstance() {
        IntroFragment fragment = new IntroFragment();
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires a GuestEntryActivity host; the builder is already set because the
        // transaction runs after the activity's onCreate has created it.
        guestDataBuilder = ((GuestEntryActivity) context).getGuestDataBuilder();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate( R.layout.logo_screen, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initUI();
        initialiseListeners();
    }




}
