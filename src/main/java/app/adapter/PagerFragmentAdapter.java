/*
 * Serves a list of PetPageFragment pages to a FragmentPagerAdapter and pushes value and badge
 * updates to each page; setFragments must run before the pager asks for a count or an item,
 * because the list starts out null.
 */
package app.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.item.ValueHolder;
import pet.PetPageFragment;

import java.util.ArrayList;

public class PagerFragmentAdapter extends androidx.fragment.app.FragmentPagerAdapter {
    ArrayList<PetPageFragment> fragments;

    public PagerFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    public void setFragments(ArrayList<PetPageFragment> fragments) {
        this.fragments = fragments;
    }

    /**
     * Each page is updated on its own, so an exception from one page is printed and the later
     * pages still get the update; with no list set nothing happens.
     */
    public void updateFragments(ValueHolder valueHolders, ValueHolder badgeHolders, boolean showAnim) {
        if (fragments != null) {
            for (PetPageFragment fragment : fragments) {
                try {
                    fragment.updatePets(valueHolders, badgeHolders, showAnim);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
