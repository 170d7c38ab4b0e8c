/*
 * Shows one number mode's message conversations in a list with sticky day headers. onCreateView
 * takes the mode from the arguments. onActivityCreated builds the adapter and starts loader 5123.
 * handleLoadResult puts each delivered list into the adapter and restarts the loader while the
 * pair's first value is non-zero. getView resolves each row's name and photo from its number; in
 * plus mode it checks the local contacts database opened in onStart before device contacts. A tap
 * opens the detail screen, a long press opens an options dialog, and any activity result held in
 * the static holder makes onResume reload the list.
 */
package com.sk.vas.np.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Base64;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindDrawable;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.sk.vas.np.ActivityResultHolder;
import com.sk.vas.np.R;
import com.sk.vas.np.base.BaseActivity;
import com.sk.vas.np.database.ContactsDao;
import com.sk.vas.np.prefs.NumberType;
import com.sk.vas.np.query.ContactSmsQuery;
import com.sk.vas.np.contacts.ImageLoader;
import com.sk.vas.np.logs.ConversationLogsLoader;
import com.sk.vas.np.logs.LogsFragment;
import com.sk.vas.np.logs.MessageLogsLoader;
import com.sk.vas.np.storage.model.CommLogBase;
import com.sk.vas.np.storage.model.ContactInfo;
import com.sk.vas.np.storage.model.MmsLogBean;
import com.sk.vas.np.storage.model.SmsLogBean;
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

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class FragmentSMS extends LogsFragment implements LoaderManager.LoaderCallbacks<Pair<Integer, List<CommLogBase>>>, ActivityMain.MainFragmentListener {

	/**
	 * Set from the arguments in onCreateView. It decides the contact lookup order, icons, header
	 * colour, the loader's "plus" flag and how numbers are encoded for calls.
	 */
	private NumberType mode = NumberType.PLUSNUMBER;

	@BindView(R.id.hlv)
	HeadersListView hlv;

	@BindView(R.id.v_list_empty)
	RelativeLayout v_list_empty;

	private ConversationAdapter adapter;

	/**
	 * Static, so every instance shares it. refreshLogs stores the time of its last call here and
	 * only logs the gap since the previous call.
	 */
	private static long receiveSmsBufferTime;

	/**
	 * A new DAO is created in each onStart. getView queries it in plus mode and expects it to be
	 * set by then.
	 */
	private ContactsDao contactDb;

	private ItemClickListener itemClickListener = new ItemClickListener() {

		@Override
		public void onItemClick(View v, int position, long id) {
			// Opens the detail screen with the row's mode, id, thread id and number. Any
			// exception, such as a position outside the item list, is only printed.
			try {
				CommLogBase commLogBean = adapter.getItemAt(position);
				startActivity(ActivitySMSDetail.newIntent(getContext(), mode, commLogBean.id, commLogBean.thread_id, commLogBean.number));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	private AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int position, long id) {
			try {
				CommLogBase commLogBean = adapter.getItemAt(position);
				LogUtil.debug(logTag, "commLogBean : " + commLogBean);


				// The count of recent messages for this number and thread, using the plus-mode
				// flag, is passed on to the options dialog.
				int count = ContactSmsQuery.countRecentMessages(getContext(), mode == NumberType.PLUSNUMBER, commLogBean.number, commLogBean.thread_id);

				LogUtil.debug(logTag, " count : " + count);

				// An empty number is replaced by the "not a number" label; otherwise hyphens are
				// removed, so "12-34" becomes "1234".
				String number = TextUtils.isEmpty(commLogBean.number) ? getString(R.string.call_type_not_number) : commLogBean.number.replaceAll("-", "");
				// The dialog is started from the activity with request code 3005, so its result
				// goes to the activity's onActivityResult.
				getActivity().startActivityForResult(DialogCallLogOptions.createIntent(getContext(), mode, commLogBean.id, count, number, true, null), 3005);

			} catch (Exception e) {
				e.printStackTrace();
			}
			// Returning true consumes the long press, so no item click follows it.
			return true;
		}
	};

	/**
	 * Holds the conversation rows and supplies the day headers. It also listens to scrolling so
	 * photo loading pauses during flings.
	 */
	private class ConversationAdapter extends BaseAdapter implements StickyHeaderAdapter, AbsListView.OnScrollListener {
		/**
		 * Each mutation copies the backing array, so reads in getView and getHeaderId see a
		 * complete snapshot while replaceItems runs.
		 */
		private List<CommLogBase> items = new CopyOnWriteArrayList<CommLogBase>();

		private ImageLoader photoLoader;

		/**
		 * Used for header titles of items older than two days before the end of today.
		 */
		private SimpleDateFormat headerDateFormat = new SimpleDateFormat(getText(R.string.list_item_default_header_date_format).toString(), Locale.KOREAN);

		/**
		 * Midnight at the end of the day on which it is first needed. It is computed once and
		 * never reset, so day numbers stay anchored to that day.
		 */
		private Calendar todayBoundary;

		public ConversationAdapter() {
			initPhotoLoader();
		}

		/**
		 * Clears and refills the list without notifying; callers call notifyDataSetChanged
		 * themselves.
		 */
		public void replaceItems(List<CommLogBase> items) {
			clear();
			this.items.addAll(items);
		}

		public void clear() {
			this.items.clear();
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return getItemAt(position);
		}

		public CommLogBase getItemAt(int position) {
			return items.get(position);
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
			ViewHolder holder;
			if (convertView == null) {
				// The holder is stored in the row's tag so a recycled row skips inflation and
				// binding.
				convertView = LayoutInflater.from(getBaseActivity()).inflate(R.layout.list_item_default_logs, parent, false);
				holder = new ViewHolder(convertView);

				convertView.setTag(holder);
			} else
				holder = (ViewHolder) convertView.getTag();

			final CommLogBase item = getItemAt(position);

			if (item.number != null) {
				// Hyphens are stripped on the item itself, so the change stays in the list and the
				// call button below sees the stripped number.
				item.number = item.number.replaceAll("-", "");
			}

			// "a hh:mm" in the Korean locale gives a 12-hour time with the AM/PM marker first.
			SimpleDateFormat dateFmt = new SimpleDateFormat("a hh:mm", Locale.KOREAN);
			holder.tv_time.setText(dateFmt.format(item.date));

			// Group conversations hold several numbers joined by ';'. For example, "a;b" gives two
			// entries and the row is treated as a group.
			String numbers[] = item.number.split("\\;");
			String names = "";
			ContactInfo contactInfo = null;
			final Cursor cursor;
			// This fragment-wide flag is reset for each row. It only carries this row's group
			// state into the photo choice below.
			hasGroupedNumbers = false;
			if (numbers.length > 1) {
				hasGroupedNumbers = true;
				contactInfo = null;
				// In my-number mode each member is looked up only in device contacts. A member
				// without a match shows its formatted number.
				if (mode == NumberType.MYNUMBER) {
					for (String number : numbers) {
						ContactInfo contact = ContactSmsQuery.getContactByNumber(getContext(), number);

						if (contact == null) {
							// names starts as the same "" literal, so this identity check is true
							// until names is first reassigned.
							if (names == "") {
								names = KoreanTextUtil.formatPhoneNumber(number);
							} else {
								names += ", " + KoreanTextUtil.formatPhoneNumber(number);
							}
						} else {
							if (names == "") {
								names = contact.displayName;
							} else {
								names += ", " + contact.displayName;
							}
						}
					}
				} else {
					// In plus mode the local database is searched first with the plus prefix
					// removed, and column 2 is taken as the name. Device contacts come next, then
					// the formatted number. Each member's cursor is closed in turn.
					for (String number : numbers) {
						LogUtil.verbose(logTag, "### searchnum : " + KoreanTextUtil.removePlusPrefix(number));
						Cursor contactCursor = contactDb.searchByPhoneNumber(KoreanTextUtil.removePlusPrefix(number));
						if (contactCursor.getCount() > 0) {
							if (names == "") {
								names = contactCursor.getString(2);
							} else {
								names += ", " + contactCursor.getString(2);
							}
						} else {
							ContactInfo contact = ContactSmsQuery.getContactByNumber(getContext(), KoreanTextUtil.removePlusPrefix(number));
							if (contact == null) {
								if (names == "") {
									names = KoreanTextUtil.formatPhoneNumber(KoreanTextUtil.removePlusPrefix(number));
								} else {
									names += ", " + KoreanTextUtil.formatPhoneNumber(KoreanTextUtil.removePlusPrefix(number));
								}
							} else {
								if (names == "") {
									names = contact.displayName;
								} else {
									names += ", " + contact.displayName;
								}
							}
						}
						contactCursor.close();
					}
				}
				// Joined names longer than 14 characters are cut to 14 and get "..."; the member
				// count is appended in every case. For example, "A, B" with two numbers becomes
				// "A, B(2)", and a 20-character list of three becomes its first 14 characters plus
				// "...(3)".
				if (names.length() > 14) {
					names = names.substring(0, 14) + "...(" + numbers.length + ")";
				} else {
					names = names + "(" + numbers.length + ")";
				}
			} else {
				// A single number uses the same lookup order as a group. contactInfo is kept here
				// so a device contact's photo can be loaded below.
				if (mode == NumberType.MYNUMBER) {
					contactInfo = ContactSmsQuery.getContactByNumber(getContext(), item.number);
					if (contactInfo == null) {
						if (names == "") {
							names = KoreanTextUtil.formatPhoneNumber(item.number);
						} else {
							names += ", " + KoreanTextUtil.formatPhoneNumber(item.number);
						}
					} else {
						if (names == "") {
							names = contactInfo.displayName;
						} else {
							names += ", " + contactInfo.displayName;
						}
					}
				} else {
					// The cursor is closed after either branch, whether or not it matched.
					cursor = contactDb.searchByPhoneNumber(KoreanTextUtil.removePlusPrefix(item.number));

					if (cursor.getCount() > 0) {
						if (names == "") {
							names = cursor.getString(2);
						} else {
							names += ", " + cursor.getString(2);
						}
					} else {
						contactInfo = ContactSmsQuery.getContactByNumber(getContext(), KoreanTextUtil.removePlusPrefix(item.number));
						if (contactInfo == null) {
							if (names == "") {
								names = KoreanTextUtil.formatPhoneNumber(KoreanTextUtil.removePlusPrefix(item.number));
							} else {
								names += ", " + KoreanTextUtil.formatPhoneNumber(KoreanTextUtil.removePlusPrefix(item.number));
							}
						} else {
							if (names == "") {
								names = contactInfo.displayName;
							} else {
								names += ", " + contactInfo.displayName;
							}
						}
					}
					cursor.close();
				}
			}

			LogUtil.verbose(logTag, "### names : " + names);
			holder.tv_name.setText(names);

			// A number that is empty or starts with '-' gets the "not a number" label instead of a
			// resolved name.
			if (!TextUtils.isEmpty(item.number) && !item.number.startsWith("-")) {
				if (hasGroupedNumbers) {
					// Group rows always use the small profile icon.
					holder.iv_profile.setImageDrawable(holder.ic_profile_small);
				} else {
					if (contactInfo != null) {
						// The device contact's photo is loaded through photoLoader, keyed by
						// contact id.
						photoLoader.loadImage(contactInfo.id, holder.iv_profile);
					} else {
						if (mode == NumberType.MYNUMBER) {
							holder.iv_profile.setImageDrawable(holder.ic_profile_small);
						} else {
							// Every "*281" is removed from the number before the local database
							// lookup.
							String searchnum = item.number.replaceAll("\\*281", "");
							Cursor c = contactDb.searchByPhoneNumber(searchnum);
							if (c.getCount() > 0) {
								// A local match overrides the name set above with column 2. Column
								// 3 holds a Base64 profile image, which is empty when there is
								// none.
								holder.tv_name.setText(c.getString(2));
								String profileImg = c.getString(3);
								if (!"".equals(profileImg)) {
									// Clearing first cancels any load still pending on this
									// recycled view, so an older request cannot replace the new
									// image.
									Glide.clear(holder.iv_profile);
									byte[] bytes = Base64.decode(profileImg, Base64.NO_WRAP);
									// The decoded bytes are cropped to a circle, with the small
									// profile icon as placeholder while loading.
									Glide.with(getContext()).load(bytes).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.ic_profile_small).bitmapTransform(new Transformation[]{new CropCircleTransformation(Glide.get(getContext()).getBitmapPool())}).into(holder.iv_profile);
								} else {
									Glide.clear(holder.iv_profile);
									holder.iv_profile.setImageDrawable(holder.ic_profile_small);
								}
							} else {
								// A recycled row may still show another contact's photo.
								Glide.clear(holder.iv_profile);
								holder.iv_profile.setImageDrawable(holder.ic_profile_small);
							}
							c.close();
						}
					}

					// This runs only for single, non-empty numbers. When the number equals the
					// device's own number, the name becomes the "me" label.
					String myNumber = DeviceUtil.getPhoneNumber(getContext());
					if (item.number.equals(myNumber)) {
						holder.tv_name.setText(getString(R.string.title_me));
					}
				}
			} else {
				holder.tv_name.setText(getString(R.string.call_type_not_number));
			}

			// SMS rows show the body, and a body starting with the emergency title renames the
			// row. MMS rows show the subject, or the "no title" label when it is null.
			if (item instanceof SmsLogBean) {
				holder.tv_message.setText(((SmsLogBean) item).body);

				if (((SmsLogBean) item).body.startsWith(getString(R.string.emergency_title))) {
					holder.tv_name.setText(getString(R.string.emergency_message));
				}
			} else if (item instanceof MmsLogBean) {
				MmsLogBean mmsLogBean = (MmsLogBean) item;
				if (mmsLogBean.subject == null) {
					holder.tv_message.setText(getString(R.string.not_title));
				} else {
					holder.tv_message.setText(mmsLogBean.subject);
				}
			}

			// The call-type icon is hidden for every row in this list.
			holder.iv_calltype.setVisibility(View.GONE);

			if (mode == NumberType.MYNUMBER) {
				holder.btn_call.setImageResource(R.drawable.ic_list_voice_call_my);
			} else {
				holder.btn_call.setImageResource(R.drawable.ic_list_voice_call_plus);
			}
			// A new listener is set on each bind, so it always captures this row's current item.
			holder.btn_call.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Group rows cannot be called, and a number that encodes to empty for the mode
					// is refused. Otherwise ACTION_CALL is tried first; on any exception, such as
					// a missing call permission, ACTION_DIAL opens the dialer instead.
					if (item.number.split("\\;").length > 1) {
						DeviceUtil.showLongToast(getContext(), getString(R.string.option_alert_invalid_number));
					} else {
						if (TextUtils.isEmpty(DeviceUtil.encodeNumber(mode, item.number))) {
							DeviceUtil.showLongToast(getContext(), getString(R.string.option_alert_invalid_number));
						} else {
							try {
								Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + DeviceUtil.encodeNumber(mode, item.number)));
								startActivity(intent);
							} catch (Exception e) {
								Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + DeviceUtil.encodeNumber(mode, item.number)));
								startActivity(intent);
							}
						}
					}
				}
			});

			return convertView;
		}

		/**
		 * Counts whole days between the end of today and the item time; integer division
		 * truncates. For example, 10:00 today is 14 h away and gives 0; 23:00 yesterday is 25 h
		 * away and gives 1; 01:00 yesterday is 47 h away and still gives 1. Rows with equal ids
		 * share one header.
		 */
		@Override
		public long getHeaderId(int position) {
			long itemTime = items.get(position).date;

			if (todayBoundary == null) {
				todayBoundary = Calendar.getInstance();
				todayBoundary.set(Calendar.HOUR_OF_DAY, 24);
				todayBoundary.set(Calendar.MINUTE, 0);
				todayBoundary.set(Calendar.SECOND, 0);
				todayBoundary.set(Calendar.MILLISECOND, 0);
			}

			long diff = (todayBoundary.getTime().getTime() - itemTime) / DateUtils.DAY_IN_MILLIS;
			return diff;
		}

		@Override
		public View getHeaderView(int position, View convertView, ViewGroup parent) {
			HeaderHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(getBaseActivity()).inflate(R.layout.list_item_header, parent, false);
				holder = new HeaderHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (HeaderHolder) convertView.getTag();
			}
			// The formatted date is the default title. Header ids 0, 1 and 2 replace it with the
			// today, yesterday and two-days-ago labels.
			String title = headerDateFormat.format(new Date(items.get(position).date));

			long daysVal = getHeaderId(position);
			if (daysVal == 0) {
				title = getContext().getText(R.string.list_item_default_calllogs_today).toString();
			} else if (daysVal == 1) {
				title = getContext().getText(R.string.list_item_default_calllogs_yesterday).toString();
			} else if (daysVal == 2) {
				title = getContext().getText(R.string.list_item_default_calllogs_2yesterday).toString();
			}

			if (mode == NumberType.MYNUMBER) {
				holder.tv_header_title.setTextColor(DeviceUtil.getColorCompat(getContext(), R.color.colorAccentMy));
			} else {
				holder.tv_header_title.setTextColor(DeviceUtil.getColorCompat(getContext(), R.color.colorAccentPlus));
			}

			holder.tv_header_title.setText(title);
			return convertView;
		}

		private void initPhotoLoader() {
			// The photo size comes from the large contact-photo dimension. processBitmap returns
			// null once the fragment has no activity or is not added; otherwise it loads the
			// contact photo for the id passed to loadImage and crops it to a circle.
			photoLoader = new ImageLoader(getContext(), (int) getContext().getResources().getDimension(R.dimen.default_list_item_contact_photo_diameter_large)) {
				@Override
				protected Bitmap processBitmap(Object data) {
					if ( this == null || getBaseActivity() == null || !isAdded())
						return null;

					Bitmap bitmap = ContactSmsQuery.loadContactPhoto(getContext(), (long) data, getImageSize());
					if (bitmap != null) {
						bitmap = BitmapUtils.toCircle(bitmap);
					}
					return bitmap;
				}
			};
			photoLoader.setPlaceholder(R.drawable.ic_profile_small);
			// The image cache is set up through the activity's fragment manager with the fraction
			// 0.1.
			photoLoader.setImageCache(getBaseActivity().getSupportFragmentManager(), 0.1f);
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Photo work pauses while the list flings and resumes on every other scroll state.
			if (scrollState == SCROLL_STATE_FLING) {
				photoLoader.setPauseWork(true);
			} else {
				photoLoader.setPauseWork(false);
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		}
	}

	static class HeaderHolder {
		@BindView(R.id.tv_header_title)
		TextView tv_header_title;

		HeaderHolder(View view) {
			ButterKnife.bind(this, view);
		}
	}

	/**
	 * Only used as a tag on ListView rows; it is filled through ButterKnife.bind.
	 */
	static class ViewHolder extends RecyclerView.ViewHolder {
		@BindView(R.id.default_logs_v)
		LinearLayout default_logs_v;

		@BindView(R.id.iv_profile)
		ImageView iv_profile;

		@BindView(R.id.tv_name)
		TextView tv_name;

		@BindView(R.id.iv_calltype)
		ImageView iv_calltype;

		@BindView(R.id.tv_message)
		TextView tv_message;

		@BindView(R.id.tv_time)
		TextView tv_time;

		@BindView(R.id.check)
		CheckBox check;

		@BindView(R.id.btn_call)
		ImageView btn_call;

		@BindDrawable(R.drawable.ic_call_received)
		Drawable ic_call_made;

		@BindDrawable(R.drawable.ic_call_made)
		Drawable ic_call_received;

		@BindDrawable(R.drawable.ic_profile_small)
		Drawable ic_profile_small;

		public ViewHolder(View itemView) {
			super(itemView);
			ButterKnife.bind(this, itemView);
		}
	}
	/**
	 * Shared by all rows, but it only means something during a single getView call.
	 */
	private boolean hasGroupedNumbers = false;

	@Override
	public void onLoadFinished(Loader<Pair<Integer, List<CommLogBase>>> loader, Pair<Integer, List<CommLogBase>> data) {
		handleLoadResult(loader, data);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View vw = inflater.inflate(R.layout.fragment_sms, container, false);

		ButterKnife.bind(this, vw);

		// getArguments must not be null here. A missing or non-NumberType value keeps the
		// PLUSNUMBER default.
		Object mode = getArguments().get("com.sk.vas.np.extra.SWITCHMODE_MODE");

		if (mode instanceof NumberType) {
			this.mode = (NumberType) mode;
		}

		return vw;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The progress indicator stays on until handleLoadResult runs. initLoader relies on hlv,
		// which onCreateView binds.
		ActivityMain.instance.setProgress(true);
		initLoader();
	}

	@Override
	public void onStart() {
		super.onStart();

		contactDb = new ContactsDao(getContext());

		if (mode == NumberType.PLUSNUMBER) {
			LogUtil.debug(logTag, "R___________________________________________________________________________ realm");
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		LogUtil.debug(logTag, "activityResultData : " + activityResultData);

		try {
			// The holder is static, so a result recorded by any instance triggers a reload here;
			// clearing it afterwards limits the reload to once per result.
			if (activityResultData != null) {
				refreshLogs();

				activityResultData = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	private static ActivityResultHolder activityResultData;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtil.debug(logTag, "requestCode : " + requestCode + ", " + resultCode + ", data : " + data);
		// Only records the result; any request or result code leads to a reload on the next
		// onResume.
		activityResultData = new ActivityResultHolder();
		activityResultData.requestCode = requestCode;
		activityResultData.resultCode = resultCode;
		activityResultData.data = data;
	}

	@Override
	protected void refreshLogs() {
		LogUtil.debug(logTag, "---------------- onSMSLogsUpdated ----------------- ");
		long current_time = System.currentTimeMillis();
		LogUtil.debug(logTag, "(current_time - receive_sms_buffer_time)" + (current_time - receiveSmsBufferTime));
		LogUtil.debug(logTag, "isAdded()" + isAdded());
		LogUtil.debug(logTag, "activity " + getActivity());
		LogUtil.debug(logTag, "adapter " + adapter);
		// Before initLoader has run there is nothing to refresh.
		if (adapter == null)
			return;

		ActivityMain.instance.setProgress(true);
		Activity activity = getActivity();
		if (isAdded() && activity != null && adapter != null) {
			// The visible list is emptied at once, then both caches are reset before restartLoader
			// replaces the loader for id 5123.
			adapter.clear();
			adapter.notifyDataSetChanged();

			ConversationLogsLoader.resetCache();

			MessageLogsLoader.resetCache();

			Bundle bundle = new Bundle();
			bundle.putBoolean("plus", (mode == NumberType.PLUSNUMBER));
			getLoaderManager().restartLoader(5123, bundle, this);
		}

		// The timestamp is updated even when the fragment is not added and nothing was reloaded.
		receiveSmsBufferTime = current_time;
	}

	private void initLoader() {
		adapter = new ConversationAdapter();
		hlv.setAreHeadersSticky(true);
		hlv.setAdapter(adapter);
		// The adapter is also the scroll listener, which ties photo pausing to list flings.
		hlv.setOnScrollListener(adapter);
		hlv.setOnItemClickListener(itemClickListener);
		hlv.setOnItemLongClickListener(itemLongClickListener);

		// add footer
		View footerView = getBaseActivity().getLayoutInflater().inflate(R.layout.list_item_footer, null, false);
		// Added through the wrapper as not selectable, with no data object.
		hlv.getWrapper().addFooterView(footerView, null, false);


		LogUtil.info(logTag, "#### initLoader() ####");
		Bundle bundle = new Bundle();
		bundle.putBoolean("plus", (mode == NumberType.PLUSNUMBER));
		// initLoader reuses an existing loader with id 5123 if one is present, so recreating the
		// view does not start a fresh load.
		getLoaderManager().initLoader(5123, bundle, this);
	}

	@Override
	public Loader<Pair<Integer, List<CommLogBase>>> onCreateLoader(int loaderId, Bundle bundle) {
		LogUtil.info(logTag, "+++ onCreateLoader() called! +++ id : " + loaderId + ", b : " + bundle);

		// Every loader id gets a ConversationLogsLoader with the given bundle.
		return new ConversationLogsLoader(getActivity(), bundle);
	}

	public void handleLoadResult(Loader<Pair<Integer, List<CommLogBase>>> loader, Pair<Integer, List<CommLogBase>> data) {
		LogUtil.info(logTag, "+++ onLoadFinished() called! +++");

		// Progress is turned off before the early returns, so it is cleared even when the data is
		// ignored.
		ActivityMain.instance.setProgress(false);
		if (data == null)
			return;

		if (data.first == null || data.second == null)
			return;
			if (adapter == null) {
				return;
			}

		// An empty list leaves the current rows as they are instead of clearing them.
		if (data.second.size() > 0) {
			adapter.replaceItems(data.second);
			adapter.notifyDataSetChanged();
		}

		// A first value of 0 ends loading and shows the empty view only when no rows exist. Any
		// other value restarts loader 5123 for more data; for example, a pair of 1 and a list
		// replaces the rows and loads again at once.
		if (data.first == 0) {
			v_list_empty.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
		} else {
			LogUtil.debug(logTag, "do more load !!!!");
			try {
				Bundle bundle = new Bundle();
				bundle.putBoolean("plus", (mode == NumberType.PLUSNUMBER));
				getLoaderManager().restartLoader(5123, bundle, this);
			} catch (IllegalStateException e) {
				LogUtil.error(logTag, e.toString());
			}
		}
	}

	@Override
	public void onLoaderReset(Loader<Pair<Integer, List<CommLogBase>>> loader) {
		LogUtil.info(logTag, "+++ onLoadReset() called! +++");
		if (adapter == null) {
			return;
		}
		// Items are cleared without notifying the list.
		adapter.clear();
	}

	@Override
	public void onTabSelected(ActivityMain activity) {
		activity.setFloatingButtonVisible(true);
		activity.setFloatingButtonResource(R.drawable.ic_quickbtn_send_message);
	}

	@Override
	public void onFloatingButtonClicked(ActivityMain activity) {
		// My-number mode opens the system SMS compose screen with a bare "sms:" URI. Plus mode
		// starts ActivitySendSMSPlus; if that throws, it retries through the fragment's activity
		// or its base activity.
		if (mode == NumberType.MYNUMBER) {
			Intent intent = new Intent(Intent.ACTION_SENDTO);
			intent.setData(Uri.parse("sms:"));
			startActivity(intent);
		} else {
			try{
				getActivity().startActivity(ActivitySendSMSPlus.createIntent(getActivity()));
			}catch (Exception e){
				try{
					if(this.isAdded()){
						getActivity().startActivity(ActivitySendSMSPlus.createIntent(getActivity()));
					}else{
						getBaseActivity().startActivity(ActivitySendSMSPlus.createIntent(getActivity()));
					}
				}catch (Exception e2){
					Activity acti = getBaseActivity();
					if(acti instanceof BaseActivity){
						acti.startActivity(ActivitySendSMSPlus.createIntent(acti));
					}
				}
			}
		}
	}
}
