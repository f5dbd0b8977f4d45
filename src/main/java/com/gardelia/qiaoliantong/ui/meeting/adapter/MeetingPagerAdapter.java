/*
 * Feeds a meeting screen's pager with five fragments in a fixed order: dynamics, participants,
 * official group, notifications and meetings, and guests. All five are created once in the
 * constructor, each with its own Bundle carrying otherInfo under "other" and attendeesCount under
 * "attendees_count". getItem and getCount read from the stored list, so the page count is always
 * five.
 */
package com.gardelia.qiaoliantong.ui.meeting.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.gardelia.qiaoliantong.ui.meeting.fragment.ActivitiesOfficialGroupFragment;
import com.gardelia.qiaoliantong.ui.meeting.fragment.DynamicsFragment;
import com.gardelia.qiaoliantong.ui.meeting.fragment.MeetingGuestFragment;
import com.gardelia.qiaoliantong.ui.meeting.fragment.NotificationAndMeetingsFragment;
import com.gardelia.qiaoliantong.ui.meeting.fragment.ParticipantsFragment;

import java.util.ArrayList;
import java.util.List;

public class MeetingPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Built once and kept for the adapter's life; each index is the page position of its fragment.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private String otherInfo;
    private int attendeesCount;

    public MeetingPagerAdapter(FragmentManager fm, String otherInfo, int attendeesCount) {
        super(fm);
        this.otherInfo = otherInfo;
        this.attendeesCount = attendeesCount;
        // Runs after both fields are set, because createArguments copies them into every Bundle.
        createFragments();
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the stored instance rather than creating a new fragment on each call.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    private void createFragments() {
        DynamicsFragment dynamicsFragment = new DynamicsFragment();
        // Each fragment gets a fresh Bundle from createArguments, so no two fragments share one
        // arguments object.
        dynamicsFragment.setArguments(createArguments());
        ParticipantsFragment participantsFragment = new ParticipantsFragment();
        participantsFragment.setArguments(createArguments());
        ActivitiesOfficialGroupFragment officialGroupFragment = new ActivitiesOfficialGroupFragment();
        officialGroupFragment.setArguments(createArguments());
        NotificationAndMeetingsFragment attendeesFragment = new NotificationAndMeetingsFragment();
        attendeesFragment.setArguments(createArguments());
        MeetingGuestFragment meetingGuestFragment = new MeetingGuestFragment();
        meetingGuestFragment.setArguments(createArguments());

        // The order of these adds sets the page order: 0 dynamics, 1 participants, 2 official
        // group, 3 notifications and meetings, 4 guests.
        fragments.add(dynamicsFragment);
        fragments.add(participantsFragment);
        fragments.add(officialGroupFragment);
        fragments.add(attendeesFragment);
        fragments.add(meetingGuestFragment);
    }

    private Bundle createArguments() {
        // The values are the ones passed to the constructor; later changes to the fields would not
        // reach Bundles already created.
        Bundle bundle = new Bundle();
        bundle.putString("other", otherInfo);
        bundle.putInt("attendees_count", attendeesCount);
        return bundle;
    }
}
