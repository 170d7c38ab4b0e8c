/*
 * Shows help as an expandable list of question titles, each opening to exactly one answer text,
 * themed by the number mode from the launching intent. onCreate picks the theme and layout.
 * onPostCheckEnvironment then reads two parallel string-array resources and installs
 * HelpListAdapter, which reads the same arrays by group position. A group-expand listener keeps at
 * most one group open, and both the close button and the back key finish with a slide-out
 * animation.
 */
package com.sk.vas.np.ui.menu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.sk.vas.np.R;
import com.sk.vas.np.base.BaseActivity;
import com.sk.vas.np.prefs.NumberType;
import com.sk.vas.np.prefs.ScreenInfo;
import com.sk.vas.np.util.DeviceUtil;
import com.sk.vas.np.util.LogUtil;

import java.util.List;

public class ActivityMenuHelp extends BaseActivity {

	/**
	 * Overwritten in onCreate from the intent extra, and becomes null when that extra is absent.
	 */
	private NumberType mode = NumberType.MYNUMBER;

	/**
	 * ExpandableListView
	 */
	@BindView(R.id.elv) ExpandableListView elv;

    /**
     * 질문
     */
    private String[] titles;

    /**
     * Answer texts, indexed in parallel with titles. contents must be at least as long as titles,
     * or building the child row of a later group throws ArrayIndexOutOfBoundsException.
     */
    private String[] contents;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// SwitchMode 정보 저장
		mode = (NumberType) getIntent().getSerializableExtra("com.sk.vas.np.extra.SWITCHMODE_MODE");

		// Theme 설정
		if (mode == NumberType.MYNUMBER)
			setTheme(R.style.ActivityMenuTheme_MyNumber);
		else
			setTheme(R.style.ActivityMenuTheme_PlusNumber);

		// The theme is chosen before setContentView so the inflated layout picks it up. Any mode
		// other than MYNUMBER, including null, gets the PlusNumber theme.
		setContentView(R.layout.activity_menu_help);
	}

	/**
	 * #### 환경설정 진단 ####
	 * #### onPostCheckEnvironment() ####
	 */
	@Override
	protected void onPostCheckEnvironment() {
		LogUtil.info(TAG, "#### onPostCheckEnvironment() ####");
        // Loading here rather than in onCreate leaves the list empty until this hook runs, and it
        // needs elv to be bound already.
        loadContent();
	}

	@OnClick void onClickClose() {
		LogUtil.info(TAG, "#### onClickClose() ####");
		closeWithAnimation();
	}

	@Override public void onBackPressed() {
		closeWithAnimation();
	}

	/**
	 * 현재 액티비티를 종료한다.
	 */
	private void closeWithAnimation() {
		finish();

		// Called after finish(): enter animation 0 means none, and the closing screen slides out
		// to the right.
		overridePendingTransition(0, R.anim.slide_out_right);
	}

    /**
     * 콘텐츠를 불러온다.
     */
        private void loadContent() {
		LogUtil.info(TAG, "#### invalidate() ####");

		// title, content
		titles = getResources().getStringArray(R.array.help_title);
        // Both arrays are reloaded and a new adapter is set on each call, so repeated calls
        // replace the list rather than add to it.
        contents = getResources().getStringArray(R.array.help_content);

        // ExpandableListView
		elv.setAdapter(new HelpListAdapter());

		// If groupPosition is expanded, then all the other groups are collapsed
		elv.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener(){

			@Override public void onGroupExpand(int groupPosition) {

				// Collapses every other group index. With 5 titles, expanding group 2 collapses 0,
				// 1, 3 and 4, so only one answer is open at a time.
				for (int i = 0; i < titles.length; i++) {

					if (groupPosition != i)
						elv.collapseGroup(i);
				}
			}
		});
	}

	@Override
	protected List<String> getRequiredPermissions() {
		return null;
	}

    /**
     * Caches a group row's title and indicator views so that recycled rows skip the view lookups.
     */
    static class TitleHolder {

        @BindView(R.id.indicator) ImageView indicator;
        @BindView(R.id.title) TextView title;

        TitleHolder(View view) {
            ButterKnife.bind(this, view);
        }

        TextView getTitle() {
            return title;
        }
        ImageView getIndicator() {
            return indicator;
        }
    }

    static class InfoHolder {

        @BindView(R.id.info) TextView info;

        InfoHolder(View view) {
            ButterKnife.bind(this, view);
        }

        TextView getInfo() {
            return info;
        }
    }

    private class HelpListAdapter extends BaseExpandableListAdapter {

        private LayoutInflater inflater;

        HelpListAdapter() {
            inflater = LayoutInflater.from(ActivityMenuHelp.this);
        }

        @Override public int getGroupCount() {
            return titles.length;
        }
        @Override public int getChildrenCount(int groupPosition) {
            return 1;
        }

        @Override public Object getGroup(int groupPosition) {
            return getGroupTitle(groupPosition);
        }
        @Override public Object getChild(int groupPosition, int childPosition) {
            return getChildContent(groupPosition, childPosition);
        }

        @Override public long getGroupId(int groupPosition) {
            return groupPosition;
        }
        @Override public long getChildId(int groupPosition, int childPosition) {
            // The child id reuses the group position, which is unique only because each group
            // holds one child.
            return groupPosition;
        }

        /**
        * 그룹뷰 타이틀 텍스트
        */
        public String getGroupTitle(int groupPosition) {
            return titles[groupPosition];
        }

        @Override public boolean hasStableIds() {
            return false;
        }
        @Override public boolean isChildSelectable(int groupPosition, int childPosition) {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

            TitleHolder holder;

            // A null convertView means there is no row to recycle, so one is inflated and its
            // holder is stored in the tag. Otherwise the tag set here is read back.
            if (convertView == null) {

                convertView = inflater.inflate(R.layout.list_item_help_title, parent, false);

                holder = new TitleHolder(convertView);
                convertView.setTag(holder);
            }
            else {

                holder = (TitleHolder) convertView.getTag();
            }

            holder.getTitle().setText(titles[groupPosition]);
            // The indicator is set on every bind because a recycled row may still show the image
            // for the other state.
            if (isExpanded) {
                holder.getIndicator().setImageResource(R.drawable.ic_indicator_expanded);
            } else {
                holder.getIndicator().setImageResource(R.drawable.ic_indicator_collapsed);
            }

            DeviceUtil.setTypeface(holder.getTitle(), ScreenInfo.fontDefault);

            return convertView;
        }

        /**
        * 차일드뷰 콘텐츠 텍스트
        */
        public String getChildContent(int groupPosition, int childPosition) {
            // childPosition is ignored because each group has exactly one child.
            return contents[groupPosition];
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                View convertView, ViewGroup parent) {

            InfoHolder holder;

            if (convertView == null) {

                convertView = inflater.inflate(R.layout.list_item_help_info, parent, false);

                holder = new InfoHolder(convertView);
                convertView.setTag(holder);
            }
            else {

                holder = (InfoHolder) convertView.getTag();
            }

            // Reads contents directly by group position, the same way getChildContent does.
            holder.getInfo().setText(contents[groupPosition]);

            DeviceUtil.setTypeface(holder.getInfo(), ScreenInfo.fontDefault);

            return convertView;
        }
    }
}
