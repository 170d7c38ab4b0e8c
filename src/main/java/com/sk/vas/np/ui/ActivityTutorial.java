/*
 * A pager of text pages with a circle indicator; each page is a centred TextView built in code
 * from a string array. setContentView triggers initViews, which builds the adapter once the pager
 * is bound. Tapping a page moves forward, and a tap on the last page closes the screen.
 */
package com.sk.vas.np.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.sk.vas.np.R;
import com.sk.vas.np.base.BaseActivity;
import com.sk.vas.np.prefs.PrefStore;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.List;

/**
 * Shown once over the main screen: the pages of tutorial_pages with a page indicator. Opening it
 * marks the tutorial as seen.
 */
public class ActivityTutorial extends BaseActivity {

    @BindView(R.id.viewPager) ViewPager viewPager;
    @BindView(R.id.indicator) CirclePageIndicator indicator;

    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, ActivityTutorial.class);
        // The main screen has already checked the environment.
        intent.putExtra("com.sk.vas.np.extra.BOOLEAN_ENVIRONMENT_CHECK", false);
        return intent;
    }

    @Override
    protected List<String> getRequiredPermissions() {
        // No permissions are needed; with the environment check off, BaseActivity does not ask for
        // them anyway.
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);
        // Set when the screen opens, so leaving before the last page still counts as seen.
        PrefStore.setTutorial(getApplicationContext(), true);
    }

    @Override
    protected void initViews() {
        // Read once; the adapter's count and texts come from this array, so an empty array gives
        // no pages.
        final String[] pages = getResources().getStringArray(R.array.tutorial_pages);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself as its key, so identity is the
                // test.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                TextView page = new TextView(ActivityTutorial.this);
                page.setGravity(Gravity.CENTER);
                page.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                page.setText(pages[position]);
                // A tap goes to the next page; on the last page it closes the tutorial.
                page.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Example: with 3 pages, a tap on page 0 or 1 moves to page 1 or 2, and a
                        // tap on page 2 finishes.
                        if (position == pages.length - 1) finish();
                        else viewPager.setCurrentItem(position + 1);
                    }
                });
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes a view the pager no longer keeps; pages are rebuilt when they are
                // visited again.
                container.removeView((View) object);
            }
        });
        // Attached after setAdapter, since the indicator reads the page count from the pager's
        // adapter.
        indicator.setViewPager(viewPager);
    }
}
