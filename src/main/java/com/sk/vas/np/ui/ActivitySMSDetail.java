/*
 * Shows the SMS and MMS history of one thread in a sticky-header list, under a title built from
 * the contact names or formatted numbers of its participants. onCreate reads the mode and number
 * extras, picks the theme, resolves the title, installs MessageAdapter and starts the loader.
 * onLoadFinished fills the adapter and restarts the loader until a load brings no change in count.
 * refreshLogs empties everything and reloads. The mode field drives the theme, the contact lookup
 * path, the bubble backgrounds, the outgoing profile picture and the number encoding used by the
 * call and message buttons.
 */
package com.sk.vas.np.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.FileProvider;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindDrawable;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.sk.vas.np.R;
import com.sk.vas.np.database.ContactsDao;
import com.sk.vas.np.prefs.NumberType;
import com.sk.vas.np.query.ContactSmsQuery;
import com.sk.vas.np.logs.MessageLogsLoader;
import com.sk.vas.np.logs.SmsObserverActivity;
import com.sk.vas.np.storage.model.CommLogBase;
import com.sk.vas.np.storage.model.ContactInfo;
import com.sk.vas.np.storage.model.MmsLogBean;
import com.sk.vas.np.storage.model.SmsLogBean;
import com.sk.vas.np.util.BitmapUtils;
import com.sk.vas.np.util.DeviceUtil;
import com.sk.vas.np.util.KoreanTextUtil;
import com.sk.vas.np.util.LogUtil;
import com.sk.vas.np.widget.HeadersListView;
import com.sk.vas.np.widget.StickyHeaderAdapter;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The list data comes from MessageLogsLoader through the support LoaderManager, and the class
 * receives the callbacks for that loader itself.
 */
public class ActivitySMSDetail extends SmsObserverActivity implements
		LoaderManager.LoaderCallbacks<List<CommLogBase>> {

	/**
	 * initLoader, onLoadFinished and refreshLogs must all use this one id, so they address the
	 * same loader.
	 */
	private static final int LOADER_MESSAGE_LOGS = 6123;

	/**
	 * Static, so the value is shared by every instance of this activity; within this class it is
	 * written only at the end of refreshLogs.
	 */
	private static long lastUpdateTime = 0;
	private NumberType mode;
	/**
	 * Raw number extra as received; it may hold several numbers joined by ';' and is reused
	 * unchanged for loading, calling and messaging.
	 */
	private String phoneNumber;

	@BindView(R.id.user_number) TextView user_number;
	@BindView(R.id.user_name) TextView user_name;
	@BindView(R.id.hlv) HeadersListView hlv;
	@BindView(R.id.v_progress) RelativeLayout v_progress;

	private MessageAdapter adapter;

	private ContactsDao dbHelper;

	/**
	 * Set in onCreate when the number extra splits into more than one part; onClickCall then
	 * refuses to place a call.
	 */
	private boolean hasMultipleNumbers = false;

	/**
	 * The extra keys here must match what onCreate and initLoader read. threadId must be greater
	 * than -1, or no messages are loaded.
	 */
	public static Intent newIntent(Context context, NumberType mode, long id, long threadId, String number) {
		Intent intent = new Intent(context, ActivitySMSDetail.class);
		intent.putExtra("com.sk.vas.np.extra.INTEGER_APPEAR_ANIM", 3);
		intent.putExtra("com.sk.vas.np.extra.SWITCHMODE_MODE", mode);
		intent.putExtra("com.sk.vas.np.extra.LONG_ID", id);
		intent.putExtra("com.sk.vas.np.extra.LONG_THREAD_ID", threadId);
		intent.putExtra("com.sk.vas.np.extra.STRING_NUMBER", number);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Any exception during setup, including a failed contact lookup, is printed and the
		// activity closes through exitWithAnimation instead of staying half built.
		try {
			mode = (NumberType) getIntent().getSerializableExtra("com.sk.vas.np.extra.SWITCHMODE_MODE");
			// setTheme must run before setContentView for the chosen theme to affect the inflated
			// views.
			if (mode == NumberType.MYNUMBER) {
				setTheme(R.style.AppTheme_NoActionBar_Translucent_Dim_MyNumber);
			} else {
				setTheme(R.style.AppTheme_NoActionBar_Translucent_Dim_PlusNumber);
			}

			setContentView(R.layout.activity_sms_detail);
			dbHelper = new ContactsDao(getApplicationContext());

			phoneNumber = getIntent().getStringExtra("com.sk.vas.np.extra.STRING_NUMBER");

			if (phoneNumber != null && !TextUtils.isEmpty(phoneNumber)) {
				// These two sender strings get the not-a-number label in both text fields, and no
				// contact lookup is done for them.
				if (phoneNumber.equals("Unknown") || phoneNumber.equals("unkn-own sender")) {
					user_name.setText(getString(R.string.call_type_not_number));
					user_number.setText(getString(R.string.call_type_not_number));
				} else {
					// A group thread's number arrives as a ';'-separated list; each part is
					// resolved on its own and the names are joined with ", ".
					String[] arrayNum = phoneNumber.split("\\;");
					String name = "";
					if (arrayNum.length > 1) {
						hasMultipleNumbers = true;
						// In MYNUMBER mode only the phone's contacts are searched; an unmatched
						// number shows in its formatted form.
						if (mode == NumberType.MYNUMBER) {
							for (String str : arrayNum) {
								ContactInfo contact = ContactSmsQuery.getContactByNumber(
										getApplicationContext(), str);
								if (contact == null) {
									if (name == "") {
										name = KoreanTextUtil.formatPhoneNumber(str);
									} else {
										name += ", " + KoreanTextUtil.formatPhoneNumber(str);
									}
								} else {
									if (name == "") {
										name = contact.displayName;
									} else {
										name += ", " + contact.displayName;
									}
								}
							}
						} else {
							// In any other mode each number loses its plus prefix and is first
							// looked up through ContactsDao, with column 2 of the cursor's current
							// row as the name. It then falls back to the phone's contacts, and
							// then to the formatted number.
							for (String str : arrayNum) {
								LogUtil.verbose(TAG, "### searchnum : " + KoreanTextUtil.removePlusPrefix(str));
								Cursor cursor = dbHelper.searchByPhoneNumber(KoreanTextUtil.removePlusPrefix(str));
								if (cursor.getCount() > 0) {
									if (name == "") {
										name = cursor.getString(2);
									} else {
										name += ", " + cursor.getString(2);
									}
								} else {
									ContactInfo contact = ContactSmsQuery.getContactByNumber(
											getApplicationContext(), KoreanTextUtil.removePlusPrefix(str));
									if (contact == null) {
										if (name == "") {
											name = KoreanTextUtil.formatPhoneNumber(KoreanTextUtil.removePlusPrefix(str));
										} else {
											name += ", " + KoreanTextUtil.formatPhoneNumber(KoreanTextUtil.removePlusPrefix(str));
										}
									} else {
										if (name == "") {
											name = contact.displayName;
										} else {
											name += ", " + contact.displayName;
										}
									}
								}
								// The cursor is closed on each pass, whichever branch produced the
								// name.
								cursor.close();
							}
						}

						// Names are cut at 20 characters and the part count is appended. Three
						// short names give "Kim, Lee, Park(3)", while a 26-character join becomes
						// its first 20 characters plus "...(3)".
						if (name.length() > 20) {
							name = name.substring(0, 20) + "..." + "(" + arrayNum.length + ")";
						} else {
							name = name + "(" + arrayNum.length + ")";
						}
					} else {
						// Single-number case with the same lookup order as the group loop, on the
						// whole phoneNumber; name is always empty here, so only the first
						// assignment of each branch takes effect.
						if (mode == NumberType.MYNUMBER) {
							ContactInfo contact = ContactSmsQuery.getContactByNumber(
									getApplicationContext(), phoneNumber);
							if (contact == null) {
								if (name == "") {
									name = KoreanTextUtil.formatPhoneNumber(phoneNumber);
								} else {
									name += ", " + KoreanTextUtil.formatPhoneNumber(phoneNumber);
								}
							} else {
								if (name == "") {
									name = contact.displayName;
								} else {
									name += ", " + contact.displayName;
								}
							}
						} else {
							Cursor cursor = dbHelper.searchByPhoneNumber(KoreanTextUtil.removePlusPrefix(phoneNumber));
							if (cursor.getCount() > 0) {
								if (name == "") {
									name = cursor.getString(2);
								} else {
									name += ", " + cursor.getString(2);
								}
							} else {
								ContactInfo contact = ContactSmsQuery.getContactByNumber(
										getApplicationContext(), KoreanTextUtil.removePlusPrefix(phoneNumber));
								if (contact == null) {
									if (name == "") {
										name = KoreanTextUtil.formatPhoneNumber(KoreanTextUtil.removePlusPrefix(phoneNumber));
									} else {
										name += ", " + KoreanTextUtil.formatPhoneNumber(KoreanTextUtil.removePlusPrefix(phoneNumber));
									}
								} else {
									if (name == "") {
										name = contact.displayName;
									} else {
										name += ", " + contact.displayName;
									}
								}
							}
							cursor.close();
						}
					}
					user_name.setText(name);

					String numberText = "";
					for (String str : arrayNum) {
						// Every "*281" is removed from each part before formatting, so the number
						// line never shows it, while phoneNumber itself keeps it for loading and
						// calling.
						str = str.replaceAll("\\*281", "");
						if ("".equals(numberText)) {
							numberText = KoreanTextUtil.formatPhoneNumber(str);
						} else {
							numberText += ", " + KoreanTextUtil.formatPhoneNumber(str);
						}
					}
					// Group numbers get the same treatment as names with a 30-character cap: over
					// 30 characters means the first 30 plus "..." and then "(count)".
					if (arrayNum.length > 1) {
						if (numberText.length() > 30) {
							numberText = numberText.substring(0, 30) + "..." + "(" + arrayNum.length + ")";
						} else {
							numberText = numberText + "(" + arrayNum.length + ")";
						}
					}
					user_number.setText(numberText);

					// The name is replaced by the "me" label only when the whole raw extra equals
					// the device number, so a group containing the device number keeps its joined
					// names.
					String myNumber = DeviceUtil.getPhoneNumber(getApplicationContext());
					if (phoneNumber.equals(myNumber)) {
						user_name.setText(getString(R.string.title_me));
					}
				}
			} else {
				user_name.setText(getString(R.string.call_type_not_number));
				user_number.setText(getString(R.string.call_type_not_number));
			}

			adapter = new MessageAdapter();
			hlv.setAreHeadersSticky(true);
			hlv.setAdapter(adapter);

			// The progress view stays up until the first onLoadFinished hides it.
			setProgressVisible(true);

			initLoader();
		} catch (Exception e) {
			e.printStackTrace();

			exitWithAnimation();
		}
	}

	/**
	 * finish() comes first; overridePendingTransition then plays no enter animation and slides
	 * this screen out to the right.
	 */
	private void exitWithAnimation() {
		finish();
		overridePendingTransition(0, R.anim.slide_out_right);
	}

	@Override
	public void onBackPressed() {
		exitWithAnimation();
	}

	@OnClick(R.id.iv_back)
	void onClickBack() {
		exitWithAnimation();
	}

	@OnClick(R.id.iv_call)
	void onClickCall() {
		// A group thread has no single number to dial, so a toast is shown instead.
		if (hasMultipleNumbers) {
			DeviceUtil.showLongToast(getApplicationContext(),
					getString(R.string.option_alert_invalid_number));
			return;
		}

		if (!TextUtils.isEmpty(phoneNumber)) {
			try {
				startActivity(new Intent(
						Intent.ACTION_CALL,
						Uri.parse("tel:" + DeviceUtil.encodeNumberList(mode, phoneNumber))));
			} catch (Exception e) {
				// 전화걸기가 안될 경우 최소한 다이얼 뷰라도 열리게 한다.
				startActivity(new Intent(
						Intent.ACTION_DIAL,
						Uri.parse("tel:" + DeviceUtil.encodeNumberList(mode, phoneNumber))));
			}
		}
	}

	@OnClick(R.id.iv_message)
	void onClickSendSMS() {
		// The SMS app is opened on the number as encoded by DeviceUtil.encodeNumberList for the
		// current mode, the same encoding the call button uses.
		if (!TextUtils.isEmpty(phoneNumber)) {
			// Open SMS app with destination number.
			Intent i = new Intent(Intent.ACTION_SENDTO);
			i.setData(Uri.parse("sms:" + DeviceUtil.encodeNumberList(mode, phoneNumber)));
			startActivity(i);
		}
	}



	private void initLoader() {
		LogUtil.info(TAG, "#### initLoader() ####");
		// A thread id of -1, the default when the extra is missing, starts no loader at all. The
		// bundle keys built here are built again in onLoadFinished and refreshLogs and must stay
		// identical in all three.
		if (getIntent().getLongExtra("com.sk.vas.np.extra.LONG_THREAD_ID", -1) > -1) {
			Bundle b = new Bundle();
			b.putBoolean("plus", mode == NumberType.PLUSNUMBER);
			b.putBoolean("asc", true);
			b.putString("number", phoneNumber);
			b.putLong("thread_id", getIntent().getLongExtra("com.sk.vas.np.extra.LONG_THREAD_ID", -1));
			getSupportLoaderManager().initLoader(LOADER_MESSAGE_LOGS, b, this);
		}
	}

	@Override
	public Loader<List<CommLogBase>> onCreateLoader(int id, Bundle b) {
		LogUtil.info(TAG, "+++ onCreateLoader() called! +++ id : " + id + ", b : " + b);
		return new MessageLogsLoader(this, b);
	}

	@Override
	public void onLoadFinished(Loader<List<CommLogBase>> loader, List<CommLogBase> data) {
		LogUtil.info(TAG, "+++ onLoadFinished() called! +++");

		setProgressVisible(false);
		LogUtil.debug(TAG, "onLoadFinished fetched size : " + data.size());
		LogUtil.debug(TAG, "adapter.getCount() : " + adapter.getCount());
		LogUtil.debug(TAG, "data : " + data.toString());
		// Only sizes are compared. A load whose count equals the adapter's is treated as
		// unchanged, is not applied and ends the cycle. Otherwise the list is replaced and the
		// loader restarted: with an empty adapter and a load of 40, the 40 rows are shown and the
		// loader restarted, and when the next load also returns 40 the cycle stops.
		if (adapter.getCount() == data.size()) {
			return;
		}

		adapter.setMessages(data);
		adapter.notifyDataSetChanged();
		// Jumps to the last row of the newly applied data.
		hlv.setSelection(data.size() - 1);

		LogUtil.debug(TAG, "do more load !!!!");
		// restartLoader can throw IllegalStateException, for example when the activity's state is
		// already saved; it is logged so the rows just shown remain.
		try {
			Bundle b = new Bundle();
			b.putBoolean("plus", mode == NumberType.PLUSNUMBER);
			b.putBoolean("asc", true);
			b.putString("number", phoneNumber);
			b.putLong("thread_id", getIntent().getLongExtra("com.sk.vas.np.extra.LONG_THREAD_ID", -1));
			getSupportLoaderManager().restartLoader(LOADER_MESSAGE_LOGS, b, this);
		} catch (IllegalStateException e) {
			LogUtil.error(TAG, e.toString());
		}
	}

	@Override
	public void onLoaderReset(Loader<List<CommLogBase>> loader) {
		LogUtil.info(TAG, "+++ onLoadReset() called! +++");
		// Empties the adapter when the loader's data is released.
		adapter.clearMessages();
	}

	/**
	 * Clears the list first so the adapter count is 0; the next non-empty load then differs in
	 * size and is applied by onLoadFinished. MessageLogsLoader.resetCache runs before the restart.
	 */
	@Override
	protected void refreshLogs() {
		LogUtil.debug(TAG, "---------------- onSMSLogsUpdated -----------------");
		long startTimestamp = System.currentTimeMillis();

		setProgressVisible(true);
		adapter.clearMessages();
		adapter.notifyDataSetChanged();
		MessageLogsLoader.resetCache();
		Bundle b = new Bundle();
		b.putBoolean("plus", mode == NumberType.PLUSNUMBER);
		b.putBoolean("asc", true);
		b.putString("number", phoneNumber);
		b.putLong("thread_id", getIntent().getLongExtra("com.sk.vas.np.extra.LONG_THREAD_ID", -1));
		getSupportLoaderManager().restartLoader(LOADER_MESSAGE_LOGS, b, this);
		// Records the time the refresh started, not when it finished.
		lastUpdateTime = startTimestamp;
	}

	/**
	 * One row layout holds both an incoming and an outgoing bubble; getView makes exactly one of
	 * them visible per message.
	 */
	static class ViewHolder {

		public ViewHolder(View v) {
			ButterKnife.bind(this, v);
		}

		@BindView(R.id.v_item_inbox) LinearLayout v_item_inbox;
		@BindView(R.id.iv_profile_inbox) ImageView iv_profile_inbox;
		@BindView(R.id.tv_body_inbox) TextView tv_body_inbox;
		@BindView(R.id.tv_time_arrived) TextView tv_time_arrived;
		@BindView(R.id.iv_attached_inbox) ImageView iv_attached_inbox;

		@BindView(R.id.v_item_outbox) LinearLayout v_item_outbox;
		@BindView(R.id.iv_profile_outbox) ImageView iv_profile_outbox;
		@BindView(R.id.tv_body_outbox) TextView tv_body_outbox;
		@BindView(R.id.tv_time_send) TextView tv_time_send;
		@BindView(R.id.iv_attached_outbox) ImageView iv_attached_outbox;
		@BindDrawable(R.drawable.ic_profile_small) Drawable ic_profile_small;
	}

	/**
	 * Holds the title of a date header row; bound through ButterKnife like ViewHolder.
	 */
	static class HeaderHolder {
		@BindView(R.id.tv_header_title) TextView tv_header_title;

		HeaderHolder(View v) {
			ButterKnife.bind(this, v);
		}
	}

	/**
	 * Keeps the rows in a CopyOnWriteArrayList and serves both the message rows and their date
	 * headers. Rows on the same calendar day share a header id.
	 */
	public class MessageAdapter extends BaseAdapter implements StickyHeaderAdapter {
		private List<CommLogBase> messages = new CopyOnWriteArrayList<>();
		/**
		 * Used only for headers more than two days back; the newer ones get the today, yesterday
		 * and day-before labels.
		 */
		private SimpleDateFormat dateFormat = new SimpleDateFormat(getText(
				R.string.list_item_default_header_date_format).toString(), Locale.KOREAN);
		private com.sk.vas.np.contacts.ImageLoader contactPhotoLoader;
		private com.sk.vas.np.logs.ImageLoader attachmentLoader;
		/**
		 * Created on the first getHeaderId call and then reused, so the midnight boundary is fixed
		 * for the adapter's life.
		 */
		private Calendar calendar;

		public MessageAdapter() {
			setupContactPhotoLoader();
			setupAttachmentLoader();
		}

		/**
		 * Replaces the contents rather than appending; between the clear and the addAll the count
		 * is briefly 0.
		 */
		public void setMessages(List<CommLogBase> messages) {
			clearMessages();
			this.messages.addAll(messages);
		}

		public void clearMessages() {
			messages.clear();
		}

		@Override
		public int getCount() {
			return messages.size();
		}

		@Override
		public Object getItem(int position) {
			return getMessage(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public CommLogBase getMessage(int position) {
			return messages.get(position);
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		/**
		 * Recycled rows carry their ViewHolder in the tag. Every branch sets the visibility of
		 * both bubble containers, so a reused row never shows the previous message's direction.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(getApplicationContext()).inflate(
						R.layout.list_item_detail_sms, parent, false);
				holder = new ViewHolder(convertView);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Mode-based default background for the incoming bubble; the SMS incoming path and an
			// MMS incoming message with text override it with message_received.
			if (mode == NumberType.MYNUMBER) {
				holder.tv_body_inbox.setBackgroundResource(R.drawable.message_sent_my);
			} else {
				holder.tv_body_inbox.setBackgroundResource(R.drawable.message_sent_plus);
			}

			// The row timestamp uses the sms_date_format string with a Korean locale.
			SimpleDateFormat format = new SimpleDateFormat(
					getString(R.string.sms_date_format), Locale.KOREAN);
			CommLogBase commLog = getMessage(position);

			// The contact is looked up for every bound row; its id feeds the incoming profile
			// photo.
			ContactInfo contact = ContactSmsQuery.getContactByNumber(getApplicationContext(),
					commLog.number);

			if (commLog instanceof SmsLogBean) { // sms
				SmsLogBean message = (SmsLogBean) commLog;
				// SMS rows have no attachment, so both attachment images are hidden on reuse.
				holder.iv_attached_inbox.setVisibility(View.GONE);
				holder.iv_attached_outbox.setVisibility(View.GONE);
				if (message.inbox) {
					holder.v_item_inbox.setVisibility(View.VISIBLE);
					holder.v_item_outbox.setVisibility(View.GONE);

					holder.tv_body_inbox.setVisibility(View.VISIBLE);
					holder.tv_body_inbox.setText(message.body);
					holder.tv_body_inbox.setBackgroundResource(R.drawable.message_received);
					holder.tv_time_arrived.setText(format.format(message.date));
					if (contact != null) {
						contactPhotoLoader.loadImage(contact.id, holder.iv_profile_inbox);
					}
				} else {
					holder.v_item_inbox.setVisibility(View.GONE);
					holder.v_item_outbox.setVisibility(View.VISIBLE);

					holder.tv_body_outbox.setVisibility(View.VISIBLE);
					holder.tv_body_outbox.setText(message.body);
					if (mode == NumberType.MYNUMBER) {
						holder.tv_body_outbox.setBackgroundResource(R.drawable.message_sent_my);
					} else {
						holder.tv_body_outbox.setBackgroundResource(R.drawable.message_sent_plus);
					}
					holder.tv_time_send.setText(format.format(message.date));

					// The outgoing avatar is this app's own profile file for the current mode,
					// loaded through FileProvider with memory and disk caching off. Each bind
					// reads the file again, so a replaced picture appears at the next bind. It is
					// cropped to a circle, with ic_profile_small shown while loading.
					Glide.with(ActivitySMSDetail.this)
							.load(getProfileUri(getProfileFileName()))
							.skipMemoryCache(true)
							.diskCacheStrategy(DiskCacheStrategy.NONE)
							.placeholder(R.drawable.ic_profile_small)
							.bitmapTransform(new jp.wasabeef.glide.transformations.CropCircleTransformation(Glide.get(getApplicationContext()).getBitmapPool())).into(holder.iv_profile_outbox);
				}
			} else if (commLog instanceof MmsLogBean) { // mms
				MmsLogBean message = (MmsLogBean) commLog;
				if (message.inbox) {
					holder.v_item_inbox.setVisibility(View.VISIBLE);
					holder.v_item_outbox.setVisibility(View.GONE);

					holder.iv_attached_inbox.setVisibility(View.VISIBLE);

					// MMS text is fetched per bind by message id; with no text the bubble is
					// hidden and only the attachment image shows.
					String text = ContactSmsQuery.getMmsText(getApplicationContext(), message.id);
					if (TextUtils.isEmpty(text)) {
						holder.tv_body_inbox.setVisibility(View.GONE);
					} else {
						holder.tv_body_inbox.setVisibility(View.VISIBLE);
						holder.tv_body_inbox.setText(text);
						holder.tv_body_inbox.setBackgroundResource(R.drawable.message_received);
					}
					holder.tv_time_arrived.setText(format.format(message.date));
					if (contact != null) {
						contactPhotoLoader.loadImage(contact.id, holder.iv_profile_inbox);
					}

					// The attachment thumbnail is keyed by the MMS id, which
					// setupAttachmentLoader's processBitmap turns back into a bitmap.
					attachmentLoader.loadImage(message.id, holder.iv_attached_inbox);
				} else {
					holder.v_item_inbox.setVisibility(View.GONE);
					holder.v_item_outbox.setVisibility(View.VISIBLE);

					holder.iv_attached_outbox.setVisibility(View.VISIBLE);

					String text = ContactSmsQuery.getMmsText(getApplicationContext(), message.id);
					if (TextUtils.isEmpty(text)) {
						holder.tv_body_outbox.setVisibility(View.GONE);
					} else {
						holder.tv_body_outbox.setVisibility(View.VISIBLE);
						holder.tv_body_outbox.setText(text);
						if (mode == NumberType.MYNUMBER) {
							holder.tv_body_outbox.setBackgroundResource(R.drawable.message_sent_my);
						} else {
							holder.tv_body_outbox.setBackgroundResource(R.drawable.message_sent_plus);
						}
					}
					holder.tv_time_send.setText(format.format(message.date));

					//프로필 이미지 셋팅
					Glide.with(ActivitySMSDetail.this)
							.load(getProfileUri(getProfileFileName()))
							.skipMemoryCache(true)
							.diskCacheStrategy(DiskCacheStrategy.NONE)
							.placeholder(R.drawable.ic_profile_small)
							.bitmapTransform(new jp.wasabeef.glide.transformations.CropCircleTransformation(Glide.get(getApplicationContext()).getBitmapPool()))
							.into(holder.iv_profile_outbox);

					attachmentLoader.loadImage(message.id, holder.iv_attached_outbox);
				}
			}

			return convertView;
		}

		private Uri getProfileUri(String fileName) {
			// FileProvider.getUriForFile throws IllegalArgumentException unless this authority is
			// declared and its path configuration covers images/profile under the files directory.
			return FileProvider.getUriForFile(getApplicationContext(), "com.sk.vas.np.fileprovider",
					getProfileFile(fileName));
		}

		private String getProfileFileName() {
			if (mode == NumberType.MYNUMBER) {
				return "my_profile.jpg";
			} else {
				return "plus_profile.jpg";
			}
		}

		private File getProfileFile(String fileName) {
			// The folder is created on demand; if the file itself is absent, Glide shows the
			// placeholder.
			File profileFolder = new File(getApplicationContext().getFilesDir(), "images/profile/");
			if (!profileFolder.exists()) {
				profileFolder.mkdirs();
			}
			return new File(profileFolder, fileName);
		}

		@Override
		public long getHeaderId(int position) {
			long timestamp = messages.get(position).date.longValue();
			if (calendar == null) {
				calendar = Calendar.getInstance();
				// Hour 24 on a lenient Calendar, the default from getInstance, rolls over to 00:00
				// of the next day, so this is the coming midnight.
				calendar.set(Calendar.HOUR_OF_DAY, 24);
				calendar.set(Calendar.MINUTE, 0);
				calendar.set(Calendar.SECOND, 0);
				calendar.set(Calendar.MILLISECOND, 0);
			}

			// Whole days before that midnight, truncated. A message at 10:00 today is 14 hours
			// before it and gives 0; 10:00 yesterday is 38 hours and gives 1; 10:00 two days ago
			// is 62 hours and gives 2.
			return (calendar.getTime().getTime() - timestamp) / DateUtils.DAY_IN_MILLIS;
		}

		@Override
		public View getHeaderView(int position, View convertView, ViewGroup parent) {
			HeaderHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(getApplicationContext()).inflate(
						R.layout.list_item_header_sms, parent, false);

				holder = new HeaderHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (HeaderHolder) convertView.getTag();
			}

			String text = dateFormat.format(new Date(messages.get(position).date.longValue()));
			long headerId = getHeaderId(position);
			// Ids 0, 1 and 2 replace the formatted date with the today, yesterday and
			// day-before-yesterday labels; larger ids keep the date.
			if (headerId == 0) {
				text = getText(R.string.list_item_default_calllogs_today).toString();
			} else if (headerId == 1) {
				text = getText(R.string.list_item_default_calllogs_yesterday).toString();
			} else if (headerId == 2) {
				text = getText(R.string.list_item_default_calllogs_2yesterday).toString();
			}

			holder.tv_header_title.setText(text);
			return convertView;
		}

		/**
		 * Both loaders size their images from the same small contact-photo dimension.
		 */
		private void setupContactPhotoLoader() {
			final int photoSize = (int) getResources().getDimension(
					R.dimen.default_list_item_contact_photo_diameter_small);
			contactPhotoLoader = new com.sk.vas.np.contacts.ImageLoader(getApplicationContext(),
					photoSize) {

				@Override
				protected Bitmap processBitmap(Object data) {
					// While the activity is finishing or recreating for a configuration change, no
					// photo is read and null is returned.
					if (isFinishing() || isChangingConfigurations()) {
						return null;
					}
					// The data object is the contact id passed to loadImage in getView, so it must
					// be a Long.
					final long contactId = (Long) data;
					final Bitmap contactPhoto = ContactSmsQuery.loadContactPhoto(
							getApplicationContext(), contactId, getImageSize());
					// A found photo is returned as a circle; a missing one stays null.
					return contactPhoto != null ? BitmapUtils.toCircle(contactPhoto)
							: contactPhoto;
				}
			};
			contactPhotoLoader.setPlaceholder(R.drawable.ic_profile_small);
			contactPhotoLoader.setImageCache(getSupportFragmentManager(), 0.1f);
		}

		private void setupAttachmentLoader() {
			final int photoSize = (int) getResources().getDimension(
					R.dimen.default_list_item_contact_photo_diameter_small);
			attachmentLoader = new com.sk.vas.np.logs.ImageLoader(getApplicationContext(), photoSize) {

				@Override
				protected Bitmap processBitmap(Object data) {
					if (isFinishing() || isChangingConfigurations()) {
						return null;
					}
					final long mmsId = (Long) data;
					final Bitmap mmsImage = ContactSmsQuery.getMmsImage(getApplicationContext(), mmsId);
					// The corner radius is 8dp in pixels: densityDpi / 160 * 8, so 480 dpi gives
					// 24 px and 160 dpi gives 8 px.
					return mmsImage != null ? BitmapUtils.getRoundedBitmap(mmsImage,
							getResources().getDisplayMetrics().densityDpi / 160f * 8) : mmsImage;
				}
			};
			// A transparent image is shown while an attachment loads.
			attachmentLoader.setLoadingImage(R.drawable.transparent);
			attachmentLoader.initCache(getSupportFragmentManager(), 0.1f);
		}
	}

	protected void setProgressVisible(boolean visible) {
		// The null check covers calls made before the views are bound.
		if (v_progress != null) {
			v_progress.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	@TargetApi(Build.VERSION_CODES.M)
	protected List<String> getRequiredPermissions() {
		return null;
	}
}
