/*
 * Shows the device call log as a sticky-header list, one row per group of calls, in either the
 * MYNUMBER or the plus-number mode taken from the fragment arguments. initLoader builds
 * CallLogAdapter and starts loader 1123, whose results arrive in onLoadFinished. A non-zero count
 * in the result's first element restarts the loader for another pass, and reloadData clears the
 * list and restarts it from scratch. Rows resolve names and photos from system contacts or from
 * the ContactsDao opened in onStart. An edit mode lets the user check groups and delete their
 * calls; the per-call check flags are shared by row check boxes, item taps, the select-all box and
 * deletion.
 */
package com.sk.vas.np.ui;

import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.CallLog;
import android.provider.ContactsContract.CommonDataKinds;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.util.Base64;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindDrawable;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.sk.vas.np.ActivityResultHolder;
import com.sk.vas.np.R;
import com.sk.vas.np.query.ContactSmsQuery;
import com.sk.vas.np.calllog.CallLogFragment;
import com.sk.vas.np.calllog.CallLogLoader;
import com.sk.vas.np.contacts.ContactLoader;
import com.sk.vas.np.contacts.ImageLoader;
import com.sk.vas.np.storage.model.CallLogBean;
import com.sk.vas.np.storage.model.ContactInfo;
import com.sk.vas.np.database.ContactsDao;
import com.sk.vas.np.prefs.NumberType;
import com.sk.vas.np.util.BitmapUtils;
import com.sk.vas.np.util.DeviceUtil;
import com.sk.vas.np.util.KoreanTextUtil;
import com.sk.vas.np.util.LogUtil;
import com.sk.vas.np.widget.HeadersListView;
import com.sk.vas.np.widget.ItemClickListener;
import com.sk.vas.np.widget.StickyHeaderAdapter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

public class FragmentCallLogs extends CallLogFragment implements
		LoaderManager.LoaderCallbacks<Pair<Integer, List<List<CallLogBean>>>>,
		ActivityMain.MainFragmentListener {
	
	/**
	 * Static, so it outlives fragment instances; onActivityResult overwrites it on every result
	 * and onResume only logs it.
	 */
	private static ActivityResultHolder activityResult;

	@BindView(R.id.list) HeadersListView hlv;
	@BindView(R.id.v_list_empty) RelativeLayout v_list_empty;
	@BindView(R.id.btn_edit) TextView btn_edit;
	@BindView(R.id.v_edit_options) LinearLayout v_edit_options;
	@BindView(R.id.check_all) CheckBox check_all;


	/**
	 * Opened in onStart only in PLUSNUMBER mode; every branch that runs when listMode is not
	 * MYNUMBER, in row binding and in item taps, reads it, so those paths depend on that mode.
	 */
	private ContactsDao plusDb;
	/**
	 * Last scroll state reported by the adapter's scroll listener; the edit, cancel and delete
	 * buttons do nothing unless it is SCROLL_STATE_IDLE, and rows skip their animations while it
	 * is not.
	 */
	private int scrollState = 0;
	private FragmentCallLogs.CallLogAdapter adapter;
	private NumberType listMode = NumberType.MYNUMBER;
	private boolean editMode;
	/**
	 * Time of the last reloadData call, shared by all instances; it is only used to log how long
	 * ago the previous reload happened.
	 */
	private static long lastUpdateTime = 0;

	/**
	 * Handles a tap on a group row: in edit mode it flips the check flag of every call in the
	 * group, otherwise it resolves the number to a contact id and opens the detail screen with
	 * request code 3003. Any exception is printed and swallowed.
	 */
	private ItemClickListener itemClickListener = new ItemClickListener() {
		@Override
		public void onItemClick(View v, int position, long id) {
			try {
				List<CallLogBean> item = adapter.getGroups().get(position);
				LogUtil.debug(logTag, "item : " + item.toString());

				if (editMode) {
					for (CallLogBean bean : item)
						bean.check = !bean.check;
					adapter.notifyDataSetChanged();

					// Keeps the select-all box in step with the rows. Clearing checkAllListening
					// before unchecking makes onCheckedChangedAll ignore that one change instead
					// of unchecking every group.
					if (adapter.isAllChecked()) {
						check_all.setChecked(true);
					} else {
						if (check_all.isChecked()) {
							checkAllListening = false;
							check_all.setChecked(false);
						}
					}

				} else {
					// Stays 0 when no contact is found; the detail screen still receives the raw
					// number.
					Long contactId = 0L;
					if (listMode == NumberType.MYNUMBER) {
						ContactInfo contactInfo = ContactSmsQuery.getContactByNumber(getContext(), item.get(0).number);
						if (contactInfo != null) {
							contactId = contactInfo.id;
						}
					} else {
						LogUtil.verbose(logTag, "search num : " + item.get(0).number.replaceAll("\\*281", ""));
						// Plus mode first searches ContactsDao for the number with every "*281"
						// removed, taking cursor column 1 as the contact id; failing that, it asks
						// the system contacts with the plus prefix toggled by KoreanTextUtil.
						Cursor contactCursor = plusDb.searchByPhoneNumber(item.get(0).number.replaceAll("\\*281", ""));
						if (contactCursor.getCount() > 0) {
							contactId = (long) contactCursor.getInt(1);
						} else {
							ContactInfo contactInfo = ContactSmsQuery.getContactByNumber(getContext(), KoreanTextUtil.togglePlusPrefix(item.get(0).number));
							if (contactInfo != null) contactId = contactInfo.id;
						}
						contactCursor.close();
					}


					// The request is started on the hosting activity, so its result is delivered
					// to the activity's onActivityResult.
					getActivity().startActivityForResult(ActivityDetail.createIntent(getContext(), listMode, contactId, item.get(0).number, true), 3003);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	
	/**
	 * A long press opens the options dialog with request code 3004 for the whole group. It passes
	 * the first call's id and number, every call id in the group, and how many calls to that
	 * number fall within the last month.
	 */
	private AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
			try {
				List<CallLogBean> item = adapter.getGroups().get(position);
				LogUtil.debug(logTag, "item : " + item.toString());

				long ids[] = new long[item.size()];
				for (int i = 0; i < item.size(); i++) {
					ids[i] = item.get(i).id;
				}
				
				int recentNum = adapter.countRecentCalls(item.get(0).number);
				
				getActivity().startActivityForResult(DialogCallLogOptions.createIntent(getContext(), listMode, item.get(0).id, recentNum, item.get(0).number, false, ids), 3004);

			} catch (Exception e) {
				e.printStackTrace();
			}
			// Returning true consumes the long press, so the list does not also treat it as a tap,
			// even when opening the dialog threw.
			return true;
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_calllogs, container, false);
		ButterKnife.bind(this, v);

		// getArguments() must not be null here. The mode extra is used only when it is a
		// NumberType; otherwise listMode keeps its MYNUMBER default.
		Bundle args = getArguments();
		Object modeObj = args.get("com.sk.vas.np.extra.SWITCHMODE_MODE");
		if (modeObj instanceof NumberType)
			this.listMode = (NumberType) modeObj;

		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The progress indicator turned on here is turned off in onLoadFinished.
		ActivityMain.instance.setProgress(true);
		initLoader();
	}

	@Override
	public void onStart() {
		super.onStart();

		if (listMode == NumberType.PLUSNUMBER) {
			plusDb = new ContactsDao(getContext());
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		LogUtil.debug(logTag, "activityResultData : " + activityResult);
		try {
			// reloadOnChange is cleared before placing a call and before deleting. The next
			// onResume then skips one reload and re-arms the flag, so later resumes reload again.
			if (reloadOnChange)
				reloadData();
			else
				reloadOnChange = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtil.debug(logTag, "requestCode : " + requestCode + ", " + resultCode + ", data : " + data);
		
		// A new holder replaces the previous one on every result; nothing here acts on the request
		// code.
		activityResult = new ActivityResultHolder();
		activityResult.requestCode = requestCode;
		activityResult.resultCode = resultCode;
		activityResult.data = data;
	}

	/**
	 * Must run after the views are bound and before any method that dereferences adapter; the
	 * adapter also serves as the scroll listener that keeps scrollState current.
	 */
	private void initLoader() {
		adapter = new CallLogAdapter();
		hlv.setAreHeadersSticky(true);
		hlv.setAdapter(adapter);
		hlv.setOnScrollListener(adapter);
		hlv.setOnItemClickListener(itemClickListener);
		hlv.setOnItemLongClickListener(itemLongClickListener);

		LogUtil.info(logTag, "#### initLoader() ####");
		Bundle args = new Bundle();
		// Loader id 1123 and the "plus" flag match those that onLoadFinished and reloadData pass
		// to restartLoader, so every call targets the same loader.
		args.putBoolean("plus", listMode == NumberType.PLUSNUMBER);
		getLoaderManager().initLoader(1123, args, this);
	}

	/**
	 * Applies the select-all box to every call flag. When checkAllListening is false, one change
	 * is ignored and the flag is re-armed; the tap handlers use this to uncheck the box without
	 * clearing the rows.
	 */
	@OnCheckedChanged(R.id.check_all) void onCheckedChangedAll(boolean isChecked) {

		if (checkAllListening) {
			adapter.setAllChecked(isChecked);
			adapter.notifyDataSetChanged();
		} else {
			checkAllListening = true;
		}
	}

	@OnClick(R.id.btn_edit) void onClickEdit() {
		// The button is disabled for one second as a debounce, even when the scroll check below
		// then returns early.
		getBaseActivity().findViewById(R.id.btn_edit).setClickable(false);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				getBaseActivity().findViewById(R.id.btn_edit).setClickable(true);
			}
		}, 1000);

		if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) return;

		Animation outAnim = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_right);
		outAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				Animation inAnim = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_right);
				v_edit_options.startAnimation(inAnim);
				v_edit_options.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
		// The edit button slides out to the right; only when that animation ends do the edit
		// options slide in.
		btn_edit.startAnimation(outAnim);
		btn_edit.setVisibility(View.GONE);

		Animation checkAnim = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_left);
		check_all.startAnimation(checkAnim);
		check_all.setVisibility(View.VISIBLE);
		// If the box was checked, this fires onCheckedChangedAll and clears all flags; the
		// setAllChecked(false) below covers the case where it was already unchecked.
		check_all.setChecked(false);

		// Rows read editMode in getView, so the notify starts each visible row's slide into the
		// edit layout.
		editMode = true;
		adapter.setAllChecked(false);
		adapter.notifyDataSetChanged();

	}

	@OnClick(R.id.btn_cancel_edit) void OnClickCancelEdit() {

		getBaseActivity().findViewById(R.id.btn_cancel_edit).setClickable(false);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				getBaseActivity().findViewById(R.id.btn_cancel_edit).setClickable(true);
			}
		}, 1000);
		// Same one-second debounce and idle-scroll check as onClickEdit; onClickDelete also calls
		// this method directly.
		if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) return;

		Animation outAnim = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_right);
		outAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				Animation inAnim = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_right);
				btn_edit.startAnimation(inAnim);
				btn_edit.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
		v_edit_options.startAnimation(outAnim);
		v_edit_options.setVisibility(View.GONE);

		Animation checkAnim = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_left);
		check_all.startAnimation(checkAnim);
		check_all.setVisibility(View.GONE);

		// Check flags are left as they are; onClickEdit clears them on the next entry.
		editMode = false;
		adapter.notifyDataSetChanged();

	}

	@OnClick(R.id.btn_delete) void onClickDelete()  {
		getBaseActivity().findViewById(R.id.btn_delete).setClickable(false);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				getBaseActivity().findViewById(R.id.btn_delete).setClickable(true);
			}
		}, 1000);

		if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) return;
		// Counts checked calls rather than groups, and skips calls with a null number.
		int checked_count = adapter.countChecked();
		LogUtil.debug(logTag, "checked_count : " + checked_count);

		if (checked_count == 0) {
			DeviceUtil.showShortToast(getContext(), getString(R.string.calllogs_alert_delete));
		} else {
			// Cleared so that the next onResume skips one reload.
			reloadOnChange = false;
			try {
				int deleteCount = 0;
				// groups is a CopyOnWriteArrayList, so this loop walks a snapshot and removeGroup
				// inside it does not disturb the iteration.
				for (List<CallLogBean> callLogDetailBeans: adapter.getGroups()) {
					LogUtil.debug(logTag, "callLogDetailBeans.size : " + callLogDetailBeans.size());
					// A group's selection is read from its first call, since taps and the row
					// check box set every call in a group together.
					if (callLogDetailBeans.get(0).check) {
						int deleteItemCount = 0;
						for (CallLogBean bean : callLogDetailBeans) {
							int res = ContactSmsQuery.deleteCallLogById(getContext(), bean.id);
							LogUtil.debug(logTag, "PhoneBookManager.deleteCallLog : " + bean.id + "  result " + res);
							// Only calls that the provider reports as deleted are removed through
							// CallLogLoader.removeCallLogBean.
							if (res > 0) {
								CallLogLoader.removeCallLogBean(bean);
							}
							deleteItemCount += res;
							deleteCount += res;
						}

						// The group leaves the adapter only if the delete counts add up to its
						// size; for example, a 3-call group where 2 rows were deleted stays in the
						// adapter unchanged.
						if (deleteItemCount == callLogDetailBeans.size()) {
							// + 비었으면 그룹 제거
							adapter.removeGroup(callLogDetailBeans);
							adapter.notifyDataSetChanged();
						}
					}
				}

				// The success toast and the empty-view update happen only when at least one row
				// was deleted.
				if (deleteCount > 0) {
					DeviceUtil.showLongToast(getContext(), getString(R.string.calllogs_alert_delete_suc));
					v_list_empty.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
				}
			} catch (Exception e) {
				LogUtil.logThrowable(e);
			}
			// Leaves edit mode whether or not the deletion threw.
			OnClickCancelEdit();
		}
	}

	@Override
	public Loader<Pair<Integer, List<List<CallLogBean>>>> onCreateLoader(int id, Bundle args) {
		LogUtil.info(logTag, "+++ onCreateLoader() called! +++" + " id : " + id + ", b : "  + args);
		return new CallLogLoader(getActivity(), args);
	}

	@Override
	public void onLoadFinished(Loader<Pair<Integer, List<List<CallLogBean>>>> loader, Pair<Integer, List<List<CallLogBean>>> data) {
		LogUtil.info(logTag, "+++ onLoadFinished() called! +++");
		// Progress is hidden before the null checks, so an empty or discarded result also ends the
		// indicator.
		ActivityMain.instance.setProgress(false);

		if (data == null) {
			return;
		}
		if (data.first == null || data.second == null) {
			return;
		}
		if (adapter == null) {
			return;
		}
		
		LogUtil.debug(logTag, "onLoadFinished fetched size : " + data.second.size());
		LogUtil.debug(logTag, "adapter.getCount() : " + adapter.getCount());
		LogUtil.debug(logTag, "data.first : " + data.first);
		LogUtil.debug(logTag, "data.second.size() : " + data.second.size());

		// An empty batch leaves the current groups in place; a non-empty one replaces them all, so
		// the list shows the last non-empty batch.
		if (data.second.size() > 0) {
			adapter.replaceGroups(data.second);
			adapter.notifyDataSetChanged();
		}

		//조회 결과가 0개일 경우 리스트 결과를 보여주는 부분
		//루져호출에서 넘어온 fetchResult 값오 판전한다.
		if (data.first == 0) {
			// A first value of 0 ends loading, and only then is the empty view updated; it is
			// shown when the adapter holds no groups.
			v_list_empty.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
		} else {
			// A non-zero first value asks for another pass: the same loader is restarted, and
			// onLoadFinished runs again with its next result. If restartLoader throws
			// IllegalStateException, the chain ends here.
			LogUtil.debug(logTag, "do more load !!!!");
			try{
				Bundle args = new Bundle();
				args.putBoolean("plus", listMode == NumberType.PLUSNUMBER);
				getLoaderManager().restartLoader(1123, args, this);
			} catch(IllegalStateException e){
				LogUtil.error(logTag, e.toString());
				return;
			}
		}
	}

	@Override
	public void onLoaderReset(Loader<Pair<Integer, List<List<CallLogBean>>>> loader) {
		LogUtil.info(logTag, "+++ onLoadReset() called! +++");
		if (adapter == null) {
			return;
		}
		// Drops the groups without notifying; the list redraws on its next data change.
		adapter.clearGroups();
	}

	@Override
	protected void reloadData() {
		LogUtil.debug(logTag, "---------------- onCallLogsUpdated -----------------");
		long cur_time = System.currentTimeMillis();
		LogUtil.debug(logTag, "(current_time - receive_sms_buffer_time)" + (cur_time - lastUpdateTime));
		LogUtil.debug(logTag, "isAdded()" + isAdded());
		LogUtil.debug(logTag, "activity "  + getActivity());
		LogUtil.debug(logTag, "adapter " + adapter);
		// There is nothing to reload until initLoader has built the adapter.
		if (adapter == null) return;
		// Progress is shown and hidden within this call; onLoadFinished hides it again when the
		// restarted loader delivers.
		ActivityMain.instance.setProgress(true);
		FragmentActivity act = getActivity();
		if (isAdded() && act != null) {
			if (act != null && adapter != null) {
				// Groups are cleared and the list is notified before the restart, so old rows are
				// not shown while the new load runs.
				adapter.clearGroups();
				adapter.notifyDataSetChanged();

				CallLogLoader.resetQueryState();
				Bundle args = new Bundle();
				args.putBoolean("plus", listMode == NumberType.PLUSNUMBER);
				getLoaderManager().restartLoader(1123, args, this);

				ContactLoader.invalidate();
				com.sk.vas.np.calllog2.CallLogLoader.resetCache();
			}
		}

		ActivityMain.instance.setProgress(false);
		lastUpdateTime = cur_time;
	}

	///////////////////////////////////////////////////////////////////////////////////////////
	// Adapter
	///////////////////////////////////////////////////////////////////////////////////////////

	private class CallLogAdapter extends BaseAdapter implements AbsListView.OnScrollListener, StickyHeaderAdapter{

		/**
		 * Next midnight. It is computed for the first header and again once that midnight has
		 * passed.
		 */
		private Calendar mMidnight;
		/**
		 * Each inner list is one row; its first CallLogBean supplies the number, time, call type,
		 * header date and check state shown for the whole row.
		 */
		private List<List<CallLogBean>> groups = new CopyOnWriteArrayList<>();
		/**
		 * Korean-locale AM/PM marker followed by 12-hour time, used for each row's time text.
		 */
		private SimpleDateFormat timeFormat = new SimpleDateFormat("a hh:mm", Locale.KOREAN);
		private SimpleDateFormat dateFormat;
		private ImageLoader photoLoader;

		public CallLogAdapter() {
			// The header date pattern comes from a string resource; the adapter and its photo
			// loader use the fragment's resources and activity, so they must be built while the
			// fragment is attached.
			dateFormat = new SimpleDateFormat(getText(R.string.list_item_default_header_date_format).toString(), Locale.KOREAN);
			initPhotoLoader();
		}

		public List<List<CallLogBean>> getGroups() {
			return groups;
		}

		public void removeGroup(List<CallLogBean> group) {
			groups.remove(group);
		}

		public void replaceGroups(List<List<CallLogBean>> groups) {
			clearGroups();
			this.groups.addAll(groups);
		}

		public void clearGroups() {
			groups.clear();
		}

		@Override
		public int getCount() {
			return groups.size();
		}

		@Override
		public Object getItem(int position) {
			return groups.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Rows are recycled through the ViewHolder stored as the view's tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(getBaseActivity()).inflate(R.layout.list_item_default_logs, parent, false);
				ViewHolder holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			}

			ViewHolder holder = (ViewHolder) convertView.getTag();

			/////////////////////////////////////////////////////////////////////////////////////////
			// 수정 모드/기본 모드에 따른 UI
			int animDuration = 300;
			// While the list scrolls, mode changes snap into place with zero duration instead of
			// animating recycled rows.
			if (scrollState != SCROLL_STATE_IDLE) {
				animDuration = 0;
			}

			if (editMode) {
				// The check box alpha serves as the row's current mode: 0 means the normal layout
				// and 1 the edit layout. A row already in the right mode, or one mid-fade with an
				// alpha between 0 and 1, is not animated again.
				if (holder.check.getAlpha() == 0.0f) {
					holder.default_logs_v.animate().translationX(0).setDuration(animDuration);
					holder.check.animate().alpha(1).setDuration(animDuration);
					holder.check.setEnabled(true);
					// 30dp in pixels from the system display density; for example, a density of
					// 3.0 gives 90 px. In edit mode the call area shifts right by that amount, and
					// the call button fades out and is disabled.
					float dp30 = Resources.getSystem().getDisplayMetrics().density * 30;
					holder.v_call.animate().translationX(dp30).setDuration(animDuration);
					holder.btn_call.animate().alpha(0).setDuration(animDuration);
					holder.btn_call.setEnabled(false);
				}
			} else {
				if (holder.check.getAlpha() == 1.0f) {
					// Normal mode shifts the row content 30dp left and fades the check box after
					// half the duration, which is 150 ms when animating.
					float dp30 = Resources.getSystem().getDisplayMetrics().density * 30 * -1;
					holder.default_logs_v.animate().translationX(dp30).setDuration(animDuration);
					holder.check.animate().alpha(0).setDuration(animDuration).setStartDelay(animDuration / 2);
					holder.check.setEnabled(false);
					holder.v_call.animate().translationX(0).setDuration(animDuration);
					holder.btn_call.animate().alpha(1).setDuration(animDuration);
					holder.btn_call.setEnabled(true);
				}
			}
			/////////////////////////////////////////////////////////////////////////////////////////

			final List<CallLogBean> items = groups.get(position);

			/////////////////////////////////////////////////////////////////////////////////////////
			// 연락처 검색 및 프로필 이미지 로딩
			if (listMode == NumberType.MYNUMBER) {
				// MYNUMBER rows look up the first call's number in system contacts. A match shows
				// the display name, phone type label and photo; otherwise the row shows the
				// formatted number, the anonymous label and the default avatar.
				ContactInfo contactInfo = ContactSmsQuery.getContactByNumber(getContext(), items.get(0).number);
				if (contactInfo != null) {
					LogUtil.verbose(logTag, "### find suc : " + contactInfo.displayName);
					// A group of more than one call gets its size appended; for example, a 3-call
					// group reads Name(3).
					holder.tv_name.setText(contactInfo.displayName + (items.size() > 1 ? "(" + items.size() + ")" : ""));
					holder.tv_message.setText(callTypeLabel(contactInfo.type));
					photoLoader.loadImage(contactInfo.id, holder.iv_profile);
				} else {
					holder.tv_name.setText(KoreanTextUtil.formatPhoneNumber(items.get(0).number) + (items.size() > 1 ? "(" + items.size() + ")" : ""));
					holder.tv_message.setText(getString(R.string.call_type_anonymous));
					holder.iv_profile.setImageDrawable(holder.ic_profile_small);
				}
			} else {
				// Plus mode searches ContactsDao for the number with every "*281" removed; columns
				// 2, 3 and 4 of a match give the name, a Base64 profile image and the phone type.
				String search_num = items.get(0).number.replaceAll("\\*281", "");
				Cursor contactCursor = plusDb.searchByPhoneNumber(search_num);
				if (contactCursor.getCount() > 0) {
					holder.tv_name.setText(contactCursor.getString(2) + (items.size() > 1 ? "(" + items.size() + ")" : ""));
					holder.tv_message.setText(callTypeLabel(contactCursor.getInt(4)));

					String profileData = contactCursor.getString(3);
					// A non-empty profile string is decoded and drawn circle-cropped by Glide with
					// the small profile placeholder; otherwise any pending Glide load on the view
					// is cleared. Clearing first keeps an earlier load for a recycled row from
					// landing here.
					if (!"".equals(profileData)) {
						com.bumptech.glide.Glide.clear(holder.iv_profile);
						com.bumptech.glide.Glide
								.with(getContext())
								.load(Base64.decode(profileData, Base64.NO_WRAP))
								.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
								.placeholder(R.drawable.ic_profile_small)
								.bitmapTransform(new com.bumptech.glide.load.Transformation[]{new jp.wasabeef.glide.transformations.CropCircleTransformation(com.bumptech.glide.Glide.get(getContext()).getBitmapPool())})
								.into(holder.iv_profile);

					} else {
						com.bumptech.glide.Glide.clear(holder.iv_profile);
					}
				} else {
					LogUtil.verbose(logTag, "### searchnum : " + KoreanTextUtil.togglePlusPrefix(items.get(0).number));
					// Without a database match, the number with its plus prefix toggled is tried
					// in system contacts.
					ContactInfo contactInfo = ContactSmsQuery.getContactByNumber(getContext(), KoreanTextUtil.togglePlusPrefix(items.get(0).number));
					if (contactInfo != null) {
						LogUtil.verbose(logTag, "### find suc : " + contactInfo.displayName);
						holder.tv_name.setText(contactInfo.displayName + (items.size() > 1 ? "(" + items.size() + ")" : ""));
						holder.tv_message.setText(callTypeLabel(contactInfo.type));
						photoLoader.loadImage(contactInfo.id, holder.iv_profile);
					} else {
						holder.tv_name.setText(KoreanTextUtil.formatPhoneNumber(search_num) + (items.size() > 1 ? "(" + items.size() + ")" : ""));
						holder.tv_message.setText(getString(R.string.call_type_anonymous));
						holder.iv_profile.setImageDrawable(holder.ic_profile_small);
					}

					// A stripped number starting with "-" has its name replaced by the not-number
					// label, whatever was set above.
					if (search_num.startsWith("-")) {
						holder.tv_name.setText(getString(R.string.call_type_not_number));
					}
				}
				contactCursor.close();
			}
			/////////////////////////////////////////////////////////////////////////////////////////

			holder.tv_time.setText(timeFormat.format(items.get(0).date));

			// The type of the group's first call picks the icon.
			switch (items.get(0).type) {
				case CallLog.Calls.INCOMING_TYPE:
					holder.iv_calltype.setImageDrawable(holder.ic_call_incomming);
					break;
				case CallLog.Calls.OUTGOING_TYPE:
					holder.iv_calltype.setImageDrawable(holder.ic_call_outgoing);
					break;
				case CallLog.Calls.MISSED_TYPE:
					holder.iv_calltype.setImageDrawable(holder.ic_call_missed);
					break;
				case CallLog.Calls.VOICEMAIL_TYPE:
					holder.iv_calltype.setImageDrawable(holder.ic_call_voicemail);
					break;
				case CallLog.Calls.REJECTED_TYPE:
					holder.iv_calltype.setImageDrawable(holder.ic_call_rejected);
					break;
				case CallLog.Calls.BLOCKED_TYPE:
					holder.iv_calltype.setImageDrawable(holder.ic_call_blocked);
					break;
				default:
					// Values 1000 to 1002 show the HD voice icon and 2000 to 2002 the video icon.
					// Any other value sets no icon, so the row keeps the icon its recycled view
					// last showed.
					switch (items.get(0).type) {
						case 1000:
							holder.iv_calltype.setImageDrawable(holder.ic_call_hd_voicecall);
							break;
						case 1001:
							holder.iv_calltype.setImageDrawable(holder.ic_call_hd_voicecall);
							break;
						case 1002:
							holder.iv_calltype.setImageDrawable(holder.ic_call_hd_voicecall);
							break;
					}
					switch (items.get(0).type) {
						case 2000:
							holder.iv_calltype.setImageDrawable(holder.ic_call_videocall);
							break;
						case 2001:
							holder.iv_calltype.setImageDrawable(holder.ic_call_videocall);
							break;
						case 2002:
							holder.iv_calltype.setImageDrawable(holder.ic_call_videocall);
							break;
					}
					break;
			}

			if (listMode == NumberType.MYNUMBER) {
				holder.btn_call.setImageResource(R.drawable.ic_list_voice_call_my);
			} else {
				holder.btn_call.setImageResource(R.drawable.ic_list_voice_call_plus);
			}
			holder.btn_call.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Clearing reloadOnChange before leaving for the call skips the reload on
					// return. ACTION_CALL needs the CALL_PHONE permission; if starting it throws,
					// the number is offered in the dialer instead.
					reloadOnChange = false;
					try {
						Intent intent = new Intent(Intent.ACTION_CALL,
								Uri.parse("tel:" + DeviceUtil.encodeNumber(listMode, items.get(0).number)));
						startActivity(intent);
					} catch (Exception e) {
						Intent intent = new Intent(Intent.ACTION_DIAL,
								Uri.parse("tel:" + DeviceUtil.encodeNumber(listMode, items.get(0).number)));
						startActivity(intent);
					}
				}
			});

			// The listener for this row's items is set before setChecked, so that call and later
			// taps write only to this group's calls, not to the group the recycled view showed
			// before.
			holder.check.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					for (CallLogBean bean : items) {
						bean.check = isChecked;
					}
				}
			});
			holder.check.setChecked(items.get(0).check);
			holder.check.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// After a tap on the box, syncs the select-all box the same way as the item
					// tap handler.
					if (adapter.isAllChecked()) {
						check_all.setChecked(true);
					} else {
						if (check_all.isChecked()) {
							checkAllListening = false;
							check_all.setChecked(false);
						}
					}
				}
			});

			return convertView;
		}

		/**
		 * Sets the flag of every call in every group; the caller must notify the adapter.
		 */
		private void setAllChecked(boolean value) {
			if (groups != null) {
				for (List<CallLogBean> beanList : groups) {
					for (int i = 0; i < beanList.size(); i++) {
						beanList.get(i).check = value;
					}
				}
			}
		}

		/**
		 * Counts individual calls, so a checked 3-call group adds 3.
		 */
		private int countChecked() {
			int count = 0;
			if (groups != null) {
				for (List<CallLogBean> beanList : groups) {
					for (int i = 0; i < beanList.size(); i++) {
						if (beanList.get(i).check == true && beanList.get(i).number != null)
							count++;
					}
				}
			}
			return count;
		}

		/** 현재 리스트가 전체선택상태인지 확인한다. */
		private boolean isAllChecked() {
			// Starts true, so an empty list counts as all checked. The break only ends the current
			// group, and the result stays false once any unchecked call is seen.
			boolean result = true;
			if (groups != null) {
				for (List<CallLogBean> beanList : groups) {
					for (int i = 0; i < beanList.size(); i++) {
						if (beanList.get(i).check == false) {
							LogUtil.verbose(logTag, "##### uncheck " + beanList.get(i).name + " | " + beanList.get(i).number);
							result = false;
							break;
						}
					}
				}
			}
			return result;
		}

		/**
		 * Counts calls in all groups whose number equals the argument exactly and whose date
		 * passes isWithinLastMonth.
		 */
		private int countRecentCalls(String number) {
			int count = 0;
			if (groups != null) {
				for (List<CallLogBean> beanList : groups) {
					for (int i = 0; i < beanList.size(); i++) {
						if (beanList.get(i).number.equals(number) && isWithinLastMonth(beanList.get(i).date)) {
							count++;
						}
					}
				}
			}
			return count;
		}
		
		private boolean isWithinLastMonth(long time) {
			Calendar lastMonth = Calendar.getInstance();
			lastMonth.setTimeInMillis(System.currentTimeMillis());
			lastMonth.add(Calendar.MONTH, -1);
			
			// Whole days from one month before now to the call time, truncated toward zero. For
			// example, in a 30-day month a call 10 days ago gives 20 (true) and one 35 days ago
			// gives -5 (false). A call up to just under a day before the cutoff still gives 0 and
			// counts.
			long diff = (time - lastMonth.getTimeInMillis()) / 1000 / 86400;
			if (diff >= 0 && diff <= 30) return true;
			else  return false;
		}

		@Override
		public long getHeaderId(int position) {
			long time = groups.get(position).get(0).date;
			// The next midnight is cached and recomputed on first use and whenever the current
			// time reaches it, so headers move on by a day after midnight once rows are rebuilt.
			if (mMidnight == null || System.currentTimeMillis() >= mMidnight.getTimeInMillis()) {
				mMidnight = Calendar.getInstance();
				// Setting hour 24 on the lenient Calendar rolls it over to 00:00 of the following
				// day.
				mMidnight.set(Calendar.HOUR_OF_DAY, 24);
				mMidnight.set(Calendar.MINUTE, 0);
				mMidnight.set(Calendar.SECOND, 0);
				mMidnight.set(Calendar.MILLISECOND, 0);
			}
			// Whole days between the call and the next midnight. For example, with the next
			// midnight at 24:00 today, a call at 10:00 today is 14 h back and gives 0, and one at
			// 10:00 yesterday is 38 h back and gives 1. Calls on the same day share an id and
			// therefore a header.
			return (mMidnight.getTime().getTime() - time) / DateUtils.DAY_IN_MILLIS;
		}


		@Override
		public View getHeaderView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getBaseActivity()).inflate(R.layout.list_item_header, parent, false);
				HeaderHolder holder = new HeaderHolder(convertView);
				convertView.setTag(holder);
			}

			HeaderHolder holder = (HeaderHolder) convertView.getTag();

			CharSequence headerText =
					dateFormat.format(new Date(groups.get(position).get(0).date));
			// Days 0, 1 and 2 use the today, yesterday and two-days-ago labels; older headers keep
			// the formatted date.
			long daysAgo = getHeaderId(position);
			if (daysAgo == 0) headerText = getText(R.string.list_item_default_calllogs_today).toString();
			else if (daysAgo == 1) headerText = getText(R.string.list_item_default_calllogs_yesterday).toString();
			else if (daysAgo == 2) headerText = getText(R.string.list_item_default_calllogs_2yesterday).toString();

			if (listMode == NumberType.MYNUMBER)
				holder.tv_header_title.setTextColor(DeviceUtil.getColorCompat(getContext(), R.color.colorAccentMy));
			else
				holder.tv_header_title.setTextColor(DeviceUtil.getColorCompat(getContext(), R.color.colorAccentPlus));
			holder.tv_header_title.setText(headerText);

			return convertView;
		}

		///////////////////////////////////
		// Scroll
		///////////////////////////////////
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Stores the state on the fragment, where the edit buttons and getView read it.
			FragmentCallLogs.this.scrollState = scrollState;

			// Photo decoding pauses during a fling and resumes on any other state.
			if (scrollState == SCROLL_STATE_FLING) {
				photoLoader.setPauseWork(true);
			} else {
				photoLoader.setPauseWork(false);
			}
		}

		@Override
		public void onScroll(AbsListView view, int i, int i1, int i2) {

		}

		private void initPhotoLoader() {
			photoLoader = new ImageLoader(getContext(), (int) getResources().getDimension(R.dimen.default_list_item_contact_photo_diameter_large)) {
				@Override
				protected Bitmap processBitmap(Object data) {
					// Returns no bitmap once the fragment is detached or has no activity, since
					// loading needs its context.
					if (this == null || FragmentCallLogs.this.getBaseActivity() == null || !isAdded()) {
						return null;
					}
					// data is the contact id passed to loadImage; the photo is loaded at the
					// loader's image size and cropped to a circle, and a missing photo yields
					// null.
					final Bitmap b = ContactSmsQuery.loadContactPhoto(getContext(), (long) data, getImageSize());
					return b != null ? BitmapUtils.toCircle(b) : b;
				}
			};
			photoLoader.setPlaceholder(R.drawable.ic_profile_small);
			photoLoader.setImageCache(getBaseActivity().getSupportFragmentManager(), 0.1f);
		}

	}



	/**
	 * Binds the row views and call icons through ButterKnife when a row is inflated; the adapter
	 * keeps it in the row's tag.
	 */
	static class ViewHolder extends RecyclerView.ViewHolder  {
		@BindView(R.id.default_logs_v) LinearLayout default_logs_v;
		@BindView(R.id.check) CheckBox check;
		@BindView(R.id.iv_profile) ImageView iv_profile;
		@BindView(R.id.tv_name) TextView tv_name;
		@BindView(R.id.iv_calltype) ImageView iv_calltype;
		@BindView(R.id.tv_message) TextView tv_message;
		@BindView(R.id.v_call) LinearLayout v_call;
		@BindView(R.id.tv_time) TextView tv_time;
		@BindView(R.id.btn_call) ImageView btn_call;

		@BindDrawable(R.drawable.ic_call_made) Drawable ic_call_made;
		@BindDrawable(R.drawable.ic_call_received) Drawable ic_call_received;
		@BindDrawable(R.drawable.ic_call_incoming) Drawable ic_call_incomming;
		@BindDrawable(R.drawable.ic_call_outgoing) Drawable ic_call_outgoing;
		@BindDrawable(R.drawable.ic_call_rejected) Drawable ic_call_rejected;
		@BindDrawable(R.drawable.ic_call_blocked) Drawable ic_call_blocked;
		@BindDrawable(R.drawable.ic_call_missed) Drawable ic_call_missed;
		@BindDrawable(R.drawable.ic_call_voicemail) Drawable ic_call_voicemail;
		@BindDrawable(R.drawable.ic_call_hd_voicecall) Drawable ic_call_hd_voicecall;
		@BindDrawable(R.drawable.ic_call_videocall) Drawable ic_call_videocall;
		@BindDrawable(R.drawable.ic_profile_small) Drawable ic_profile_small;

		ViewHolder(View view) {
			super(view);
			ButterKnife.bind(this, view);
		}
	}

	/**
	 * Holds the header title view, bound the same way and kept in the header view's tag.
	 */
	static class HeaderHolder {
		@BindView(R.id.tv_header_title) TextView tv_header_title;

		HeaderHolder(View view) {
			ButterKnife.bind(this, view);
		}
	}

	/**
	 * Maps a contact phone type to its label: home, mobile and work have their own strings, and
	 * every other value gets the other label.
	 */
	private String callTypeLabel(int type) {
		String label;
		switch (type) {
		case CommonDataKinds.Phone.TYPE_HOME:
			label = getString(R.string.call_type_home);
			break;
		case CommonDataKinds.Phone.TYPE_MOBILE:
			label = getString(R.string.call_type_phone);
			break;
		case CommonDataKinds.Phone.TYPE_WORK:
			label = getString(R.string.call_type_work);
			break;
		default:
			label = getString(R.string.call_type_other);
		}
		return label;
	}



	/**
	 * When false, onCheckedChangedAll ignores the next select-all change and sets the flag back to
	 * true.
	 */
	private boolean checkAllListening = true;
	@Override
	public void onTabSelected(ActivityMain activity) {
		// Selecting this tab hides the main activity's floating button.
		activity.setFloatingButtonVisible(false);
	}

	@Override
	public void onFloatingButtonClicked(ActivityMain activity) {

	}
}
