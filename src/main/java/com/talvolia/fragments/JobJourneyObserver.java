/*
 * Refreshes a JobJourneyFragment when the observed Journey changes. A non-null journey is sent to
 * the adapter as a one-item list and bound straight into the given view holder at position 0. Its
 * name and external id are written into two info item fragments, both are shown, and the
 * add-journey view is hidden. A null value leaves the screen as it was.
 */
package com.talvolia.fragments;

import androidx.lifecycle.Observer;

import app.journey2.Journey;
import app.journey3.JourneyAdapter;
import app.util.SpannableUtils;

import com.hach.fleet.R;

import java.util.ArrayList;

public final class JobJourneyObserver implements Observer {
    public final JourneyAdapter adapter;
    public final JobJourneyFragment fragment;
    public final JourneyAdapter.JourneyViewHolder holder;

    public JobJourneyObserver(JobJourneyFragment jobJourneyFragment, JourneyAdapter journeyAdapter, JourneyAdapter.JourneyViewHolder journeyViewHolder) {
        this.fragment = jobJourneyFragment;
        this.adapter = journeyAdapter;
        this.holder = journeyViewHolder;
    }

    @Override
    public final void onChanged(Object obj) {
        Journey journey = (Journey) obj;
        if (journey == null) {
            return;
        }
        ArrayList<Journey> arrayList = new ArrayList<>();
        arrayList.add(journey);
        this.adapter.submitList(arrayList);
        this.adapter.bindViewHolder(this.holder, 0);
        String str = journey.name;
        JobJourneyFragment jobJourneyFragment = this.fragment;
        // An empty or null name shows the NA string instead. The item is built with type _none_
        // and dark gray for both colors.
        this.fragment.nameFragment.updateArguments(jobJourneyFragment.getContext().getString(R.string.Name), SpannableUtils.isNullOrEmpty(str) ? jobJourneyFragment.getContext().getString(R.string.NA) : str, null, InfoItemFragment.InfoItemType._none_, R.color.dark_gray, R.color.dark_gray);
        // 0 is View.VISIBLE here, and the 8 used below is View.GONE.
        this.fragment.nameFragment.getView().setVisibility(0);
        String str2 = journey.extId;
        JobJourneyFragment jobJourneyFragment2 = this.fragment;
        this.fragment.externalIdFragment.updateArguments(jobJourneyFragment2.getContext().getString(R.string.external_id), SpannableUtils.isNullOrEmpty(str2) ? jobJourneyFragment2.getContext().getString(R.string.NA) : str2, null, InfoItemFragment.InfoItemType._none_, R.color.dark_gray, R.color.dark_gray);
        this.fragment.externalIdFragment.getView().setVisibility(0);
        this.fragment.addJourneyFragment.getView().setVisibility(8);
    }
}
