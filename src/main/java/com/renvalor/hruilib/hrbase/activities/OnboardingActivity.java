package com.renvalor.hruilib.hrbase.activities;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.renvalor.hruilib.R;
import com.renvalor.hruilib.hrbase.fragments.OnboardingFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Display a set of fragments like a walk through
 */
public abstract class OnboardingActivity extends HRBaseActivity implements OnboardingFragment.OnPageChangeRequestedListener {

    /**
     * The {@link ViewPager2} that will host the section contents.
     */
    private ViewPager2 fragmentPager;
    /**
     * Pages are cached in onboardingFragments and reused by index so the same instances back
     * isFirstPage and isLastPage.
     */
    private FragmentStateAdapter adapter;
    protected final List<OnboardingFragment> onboardingFragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_activity_onboarding);

        fragmentPager = (ViewPager2) findViewById(R.id.fragment_pager);
        adapter = new FragmentPagerAdapter();

        fragmentPager.setAdapter(adapter);
        fragmentPager.setUserInputEnabled(allowUserSwipe());
    }

    @Override
    public void onBackPressed() {
        // Back on the first page closes onboarding as cancelled; elsewhere it steps back one page.
        if (fragmentPager.getCurrentItem() == 0) {
            requestOnboardingClose(true);
        } else {
            previousPage();
        }
    }

    /**
     * Allow pages to easily access to one of the consecutive pages
     *
     * @implNote do not allow this method to be overridden by custom subclass
     */
    @Override
    public final boolean requestNextPage() {
        return nextPage();
    }

    @Override
    public final boolean requestPreviousPage() {
        return previousPage();
    }

    /**
     * Terminate onboarding before reaching the last or first page
     *
     * @param canceled true if the user canceled the request, false otherwise
     */
    @Override
    public void requestOnboardingClose(boolean canceled) {
        // Sets RESULT_CANCELED when canceled and RESULT_OK otherwise, then finishes.
        setResult((canceled) ? RESULT_CANCELED : RESULT_OK);
        finish();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isFirstPage(OnboardingFragment requestingPage) {
        // A fragment not in the list gives index -1, so it counts as the first page.
        return onboardingFragments.indexOf(requestingPage) <= 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isLastPage(OnboardingFragment requestingPage) {
        // Compares the cached index against getPagesCount, since the cache may hold fewer pages.
        return onboardingFragments.indexOf(requestingPage) >= getPagesCount() - 1;
    }

    /**
     * For implementators purposes allow to quick move to the next page
     */
    protected final boolean nextPage() {
        // Stops at the last adapter item and returns false so callers can tell nothing moved.
        if (fragmentPager.getCurrentItem() < adapter.getItemCount() - 1) {
            fragmentPager.setCurrentItem(fragmentPager.getCurrentItem() + 1, true);
            return true;
        }
        return false;
    }

    /**
     * For implementators purposes allow to quick move to the previous page
     */
    protected final boolean previousPage() {
        if (fragmentPager.getCurrentItem() > 0) {
            fragmentPager.setCurrentItem(fragmentPager.getCurrentItem() - 1, true);
            return true;
        }
        return false;
    }

    protected abstract int getPagesCount();

    protected abstract OnboardingFragment createOnboardingFragment(int pageIndex);

    protected void addFragment(OnboardingFragment fragment) {
        onboardingFragments.add(fragment);
    }

    protected boolean displayPageNumber() {
        return true;
    }

    private OnboardingFragment getPage(int index) {
        // Pages are created on demand; missing slots before index are padded with null so the
        // pager may ask for indexes in any order.
        if (onboardingFragments.size() > index && onboardingFragments.get(index) != null) {
            return onboardingFragments.get(index);
        } else {
            OnboardingFragment fragment = createOnboardingFragment(index);
            while (onboardingFragments.size() <= index) {
                onboardingFragments.add(null);
            }
            onboardingFragments.set(index, fragment);
            return fragment;
        }
    }

    protected boolean allowUserSwipe() {
        return true;
    }

    private class FragmentPagerAdapter extends FragmentStateAdapter {

        public FragmentPagerAdapter() {
            super(OnboardingActivity.this);
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            OnboardingFragment fragment = getPage(position);
            // The page-number flag is applied each time the adapter hands out a fragment,
            // including cached ones.
            fragment.setDisplayPageNumber(displayPageNumber());
            return fragment;
        }

        @Override
        public int getItemCount() {
            return getPagesCount();
        }
    }

}
