/*
 * Shows the detail screen for one phone number or contact: a profile header with a blurred
 * background, an optional list of the contact's numbers, and a day-grouped list of call, SMS and
 * MMS records loaded by CallLogLoader. onCreate reads the intent extras and picks the theme;
 * onSetupContent then builds loaderArgs, resolves the contact in bindContactInfo, which may add a
 * number_list and fill phoneEntries, and setupListViews attaches the adapters and starts loader
 * 2123 once ready is true. Results reach CommLogAdapter through onLoadFinished and showEntries.
 * Edit mode shares editMode, the isEdit key in loaderArgs and each record's check field between
 * the adapter, the select-all box and onClickDelete; entering or leaving it restarts the loader.
 * MYNUMBER looks people up in the system contacts, PLUSNUMBER mainly in ContactsDao.
 */
package com.sk.vas.np.ui;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.CallLog;
import android.provider.ContactsContract.CommonDataKinds;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindDrawable;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ViewTarget;
import com.sk.vas.np.R;
import com.sk.vas.np.base.BaseActivity;
import com.sk.vas.np.database.ContactsDao;
import com.sk.vas.np.prefs.NumberType;
import com.sk.vas.np.query.ContactSmsQuery;
import com.sk.vas.np.calllog2.CallLogLoader;
import com.sk.vas.np.calllog2.CallLogObserverActivity;
import com.sk.vas.np.contacts.ImageLoader;
import com.sk.vas.np.storage.model.CallLogBean;
import com.sk.vas.np.storage.model.CommLogBase;
import com.sk.vas.np.storage.model.ContactBean;
import com.sk.vas.np.storage.model.ContactInfo;
import com.sk.vas.np.storage.model.MmsLogBean;
import com.sk.vas.np.storage.model.PhoneEntry;
import com.sk.vas.np.storage.model.SmsLogBean;
import com.sk.vas.np.util.BitmapUtils;
import com.sk.vas.np.util.DeviceUtil;
import com.sk.vas.np.util.KoreanTextUtil;
import com.sk.vas.np.util.LogUtil;
import com.sk.vas.np.widget.HeadersListView;
import com.sk.vas.np.widget.StickyHeaderAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import jp.wasabeef.glide.transformations.BlurTransformation;
import jp.wasabeef.glide.transformations.CropCircleTransformation;

/**
 * Acts as the callback for its own loader; ready and TAG are inherited members, and
 * refreshCallLogs overrides an inherited hook.
 */
public class ActivityDetail extends CallLogObserverActivity implements LoaderManager.LoaderCallbacks<List<CommLogBase>> {
	
	/**
	 * Read once from the intent in onCreate; it picks the theme, the accent colours, the lookup
	 * source and how numbers are encoded for call, SMS and share actions.
	 */
	private NumberType numberType;
	
	/**
	 * Contact id: a system contact id for MYNUMBER, a ContactsDao id for PLUSNUMBER. A missing
	 * extra reads back as 0.
	 */
	private Long plusId;
	private String number;
	/**
	 * False when the screen is opened for a known contact (lookups by plusId), true when opened
	 * for a bare number (lookups by number); it also decides which header areas are hidden.
	 */
	private boolean isFragmentCallLog;
	
	/**
	 * lv shows the contact's several numbers; hlv shows the records under sticky day headers.
	 */
	@BindView(R.id.lv) ListView lv;
	@BindView(R.id.hlv) HeadersListView hlv;
	@BindView(R.id.tv_contact_type) TextView tv_contact_type;
	@BindView(R.id.tv_contact_phone) TextView tv_contact_phone;
	
	@BindView(R.id.btn_edit) TextView btn_edit;
	@BindView(R.id.check_all) CheckBox check_all;
	
	@BindView(R.id.detail_checkbox_menu) CheckBox detail_checkbox_menu;
	
	@BindView(R.id.detail_v_menu) LinearLayout detail_v_menu;
	@BindView(R.id.contact_call) ImageButton contact_call;
	@BindView(R.id.contact_add) TextView contact_add;
	@BindView(R.id.contact_update) TextView contact_update;
	@BindView(R.id.contact_delete) TextView contact_delete;
	@BindView(R.id.menu_divider) View menu_divider;
	
	@BindView(R.id.user_image) ImageView user_image;
	@BindView(R.id.user_name) TextView user_name;
	@BindView(R.id.user_type) TextView user_type;
	@BindView(R.id.user_phone) TextView user_phone;
	
	@BindView(R.id.v_line) View v_line;
	@BindView(R.id.v_lv_line) View v_lv_line;
	@BindView(R.id.v_empty_line) View v_empty_line;
	@BindView(R.id.v_contact_line) View v_contact_line;
	
	@BindView(R.id.v_progress) RelativeLayout v_progress;
	@BindView(R.id.v_edit_empty) RelativeLayout v_edit_empty;
	@BindView(R.id.v_edit_options) LinearLayout v_edit_options;
	@BindView(R.id.v_list_empty) RelativeLayout v_list_empty;
	@BindView(R.id.v_profile) RelativeLayout v_profile;
	
	@BindView(R.id.v_profile_top) RelativeLayout v_profile_top;
	@BindView(R.id.v_profile_bottom) RelativeLayout v_profile_bottom;
	@BindView(R.id.v_profile_contact_bottom) RelativeLayout v_profile_contact_bottom;
	
	/**
	 * Header background used as the Glide placeholder and when no contact matches the number.
	 */
	@BindDrawable(R.drawable.bg_profile_default) Drawable bg_profile_default;
	
	private CommLogAdapter commLogAdapter;
	
	/**
	 * Built once in onSetupContent and reused by initLoader and refreshCallLogs, so keys written
	 * later, such as isEdit or number_list, apply at the next restart.
	 */
	private Bundle loaderArgs;
	
	/**
	 * The contact's numbers ordered mobile, home, work, then others; two or more entries switch on
	 * the multi-number list.
	 */
	private List<PhoneEntry> phoneEntries = new ArrayList<>();
	private ImageLoader imageLoader;
	
	private boolean editMode;
	/**
	 * When false, the next check_all change came from code, and onCheckBoxAll skips its check-all
	 * or clear-all pass once, then sets this back to true.
	 */
	private boolean checkAllListening = true;
	
	/**
	 * Most recent menu animation; onKeyDown asks whether it is still running.
	 */
	private AnimatorSet animatorSet;
	
	/**
	 * Edit actions return early while this is not 0, and rows then animate with zero duration.
	 */
	private int animationState = 0;
	
	/**
	 * Filled when the screen is opened by id for MYNUMBER; contactInfo is filled when it is opened
	 * by number. onClickContactDelete takes rawId from one of them depending on isFragmentCallLog.
	 */
	private ContactBean contactBean;
	
	ContactInfo contactInfo;
	
	/**
	 * Row taps act only in edit mode and only on call records; SMS and MMS rows are not toggled
	 * here. After flipping the check it syncs the select-all box: if every record is checked the
	 * box is ticked, otherwise it is unticked with checkAllListening lowered first, so
	 * onCheckBoxAll does not clear every other row's check.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Object item = commLogAdapter.getItem(position);
			if (item instanceof CallLogBean) {
				CallLogBean callLogBean = (CallLogBean) item;
				if (editMode) {
					callLogBean.check = !callLogBean.check;
					commLogAdapter.notifyDataSetChanged();
					if (commLogAdapter.isAllChecked()) {
						check_all.setChecked(true);
					} else {
						if (check_all.isChecked()) {
							checkAllListening = false;
							check_all.setChecked(false);
						}
					}
				}
			}
		}
	};
	
	@Override
	public void onLoadFinished(Loader<List<CommLogBase>> loader, List<CommLogBase> data) {
		showEntries(loader, data);
	}
	
	/**
	 * Empties the adapter's list when the loader's data is dropped.
	 */
	@Override
	public void onLoaderReset(Loader<List<CommLogBase>> loader) {
		LogUtil.info(TAG, "+++ onLoadReset() called! +++");
		commLogAdapter.setItems(null);
	}
	
	/**
	 * App-side contact store used for PLUSNUMBER; created in onCreate from the application
	 * context.
	 */
	private ContactsDao contactsDao;
	
	/**
	 * Packs the values that onCreate reads back under the same keys.
	 */
	public static Intent createIntent(Context context, NumberType numberType, Long plusId, String number, boolean isFragmentCallLog) {
		Intent intent = new Intent(context, ActivityDetail.class);
		intent.putExtra("com.sk.vas.np.extra.INTEGER_APPEAR_ANIM", 3);
		intent.putExtra("com.sk.vas.np.extra.SWITCHMODE_MODE", numberType);
		intent.putExtra("com.sk.vas.np.extra.LONG_ID", plusId);
		intent.putExtra("com.sk.vas.np.extra.STRING_NUMBER", number);
		intent.putExtra("com.sk.vas.np.extra.IS_FRAGMENT_CALLLOG", isFragmentCallLog);
		return intent;
	}
	
	/**
	 * Returns only the permissions still missing out of phone state and contacts, so the list is
	 * empty once both are granted; checkSelfPermission on Activity needs API 23.
	 */
	@Override
	@TargetApi(Build.VERSION_CODES.M)
	protected List<String> getRequiredPermissions() {
		List<String> required = new ArrayList<>();
		if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
			required.add(Manifest.permission.READ_PHONE_STATE);
		}
		if (checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
			required.add(Manifest.permission.READ_CONTACTS);
		}
		return required;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		contactsDao = new ContactsDao(getApplicationContext());
		
		numberType = (NumberType) getIntent().getSerializableExtra("com.sk.vas.np.extra.SWITCHMODE_MODE");
		
		// The theme has to be set before setContentView inflates the layout, or its attributes
		// would not reach the views.
		if (numberType == NumberType.MYNUMBER) {
			setTheme(R.style.AppTheme_NoActionBar_Translucent_Dim_MyNumber);
		} else {
			setTheme(R.style.AppTheme_NoActionBar_Translucent_Dim_PlusNumber);
		}
		
		plusId = getIntent().getLongExtra("com.sk.vas.np.extra.LONG_ID", 0);
		LogUtil.verbose(TAG, "### plus id : " + plusId);
		
		number = getIntent().getStringExtra("com.sk.vas.np.extra.STRING_NUMBER");
		
		isFragmentCallLog = getIntent().getBooleanExtra("com.sk.vas.np.extra.IS_FRAGMENT_CALLLOG", false);
		
		setContentView(R.layout.activity_detail);
	}
	
	/**
	 * Order matters here: loaderArgs must exist before bindContactInfo adds number_list to it,
	 * imageLoader must exist before bindContactInfo loads photos, and phoneEntries must be filled
	 * before setupListViews decides on the multi-number list and starts the loader.
	 */
	@Override
	protected void onSetupContent() {
		
		loaderArgs = new Bundle();
		loaderArgs.putBoolean("asc", false);
		loaderArgs.putBoolean("plus", numberType == NumberType.PLUSNUMBER);
		loaderArgs.putString("number", number);
		
		// thread_id is put into loaderArgs only when a message thread matches the number.
		String thread_id = ContactSmsQuery.getThreadIdByNumber(getApplicationContext(), number);
		if (null != thread_id) {
			loaderArgs.putLong("thread_id", Long.valueOf(thread_id));
		}
		
		LogUtil.debug(TAG, "number : " + number);
		LogUtil.debug(TAG, "thread_id : " + thread_id);
		
		if (numberType == NumberType.MYNUMBER) {
			v_line.setBackgroundResource(R.color.colorAccentMy);
			v_lv_line.setBackgroundResource(R.color.colorAccentMy);
			v_empty_line.setBackgroundResource(R.color.colorAccentMy);
			v_contact_line.setBackgroundResource(R.color.colorAccentMy);
		} else {
			v_line.setBackgroundResource(R.color.colorAccentPlus);
			v_lv_line.setBackgroundResource(R.color.colorAccentPlus);
			v_empty_line.setBackgroundResource(R.color.colorAccentPlus);
			v_contact_line.setBackgroundResource(R.color.colorAccentPlus);
		}
		
		// The menu starts hidden and transparent; onMenu animates alpha from 0, and onKeyDown
		// treats alpha 1 as open.
		detail_v_menu.setAlpha(0.0f);
		detail_v_menu.setVisibility(View.INVISIBLE);
		
		// Progress stays up until showEntries hides it when the first load finishes.
		setProgressVisible(true);
		
		setupImageLoader();
		
		bindContactInfo();
		
		setupListViews();
		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * 101 comes from onClickContactAdd and 102 from onClickContactUpdate; a successful add or
	 * update closes this screen with RESULT_OK, and any other result keeps it open.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		LogUtil.debug(TAG, "requestCode : " + requestCode + ", " + resultCode + ", data : " + data);
		
		if (requestCode == 101) {
			if (resultCode == Activity.RESULT_OK) {
				setResult(Activity.RESULT_OK);
				finish();
			}
		}
		
		if (requestCode == 102) {
			if (resultCode == Activity.RESULT_OK) {
				setResult(Activity.RESULT_OK);
				finish();
			}
		}
	}
	
	
	/**
	 * Fills the profile header in one of four ways: by plusId when not opened from the call log
	 * (system contact for MYNUMBER, ContactsDao for PLUSNUMBER), or by number when it is (system
	 * contact for MYNUMBER; ContactsDao first, then the system contact with the plus prefix
	 * toggled, for PLUSNUMBER). Any exception inside, including a failed query, closes the screen
	 * through finishActivity.
	 */
	private void bindContactInfo() {
		try {
			if (isFragmentCallLog == false) {
				v_line.setVisibility(View.GONE);
				v_empty_line.setVisibility(View.GONE);
				v_profile_bottom.setVisibility(View.GONE);
				if (numberType == NumberType.MYNUMBER) {
					contactBean = ContactSmsQuery.getContactById(getApplicationContext(), plusId);
					if (contactBean != null) {
						user_name.setText(KoreanTextUtil.truncate(contactBean.displayName, 50));
						
						imageLoader.loadImage(contactBean.id, user_image);
						setBackgroundUri(contactBean.photoUri);
						
						// Numbers are grouped mobile, home, work, then every other type, keeping
						// the contact's order inside each group: for phones [WORK a, MOBILE b,
						// OTHER c, MOBILE d] both listNumbers and phoneEntries become [b, d, a,
						// c]. listNumbers becomes the loader's number_list.
						List<String> listNumbers = new ArrayList<String>();
						phoneEntries = new ArrayList<>();
						
						List<PhoneEntry> phoneEntriesPhone = new ArrayList<>();
						List<PhoneEntry> phoneEntriesHome = new ArrayList<>();
						List<PhoneEntry> phoneEntriesWork = new ArrayList<>();
						List<PhoneEntry> phoneEntriesOther = new ArrayList<>();
						for (PhoneEntry entry : contactBean.phones) {
							if (entry.type == CommonDataKinds.Phone.TYPE_MOBILE) {
								LogUtil.verbose(TAG, "numver list : " + entry.type + " | " + entry.number);
								listNumbers.add(entry.number);
								phoneEntriesPhone.add(entry);
							}
						}
						for (PhoneEntry entry : phoneEntriesPhone) {
							phoneEntries.add(entry);
						}
						
						for (PhoneEntry entry : contactBean.phones) {
							if (entry.type == CommonDataKinds.Phone.TYPE_HOME) {
								LogUtil.verbose(TAG, "numver list : " + entry.type + " | " + entry.number);
								listNumbers.add(entry.number);
								phoneEntriesHome.add(entry);
							}
						}
						for (PhoneEntry entry : phoneEntriesHome) {
							phoneEntries.add(entry);
						}
						
						for (PhoneEntry entry : contactBean.phones) {
							if (entry.type == CommonDataKinds.Phone.TYPE_WORK) {
								LogUtil.verbose(TAG, "numver list : " + entry.type + " | " + entry.number);
								listNumbers.add(entry.number);
								phoneEntriesWork.add(entry);
							}
						}
						for (PhoneEntry entry : phoneEntriesWork) {
							phoneEntries.add(entry);
						}
						
						for (PhoneEntry entry : contactBean.phones) {
							if (entry.type != CommonDataKinds.Phone.TYPE_HOME && entry.type != CommonDataKinds.Phone.TYPE_MOBILE && entry.type != CommonDataKinds.Phone.TYPE_WORK) {
								LogUtil.verbose(TAG, "numver list : " + entry.type + " | " + entry.number);
								listNumbers.add(entry.number);
								phoneEntriesOther.add(entry);
							}
						}
						for (PhoneEntry entry : phoneEntriesOther) {
							phoneEntries.add(entry);
						}
						
						loaderArgs.putStringArray("number_list", listNumbers.toArray(new String[listNumbers.size()]));
						
						// With one number the inline type and number views are used instead of the
						// list; an empty phone list makes get(0) throw, which the outer catch
						// turns into finishActivity.
						if (phoneEntries.size() > 1) {
							lv.setVisibility(View.VISIBLE);
							v_lv_line.setVisibility(View.VISIBLE);
							v_contact_line.setVisibility(View.GONE);
							v_profile_contact_bottom.setVisibility(View.GONE);
						} else {
							lv.setVisibility(View.GONE);
							tv_contact_type.setText(getCallTypeLabel(phoneEntries.get(0).type));
							tv_contact_phone.setText(KoreanTextUtil.formatPhoneNumber(phoneEntries.get(0).number));
							contact_call.setImageResource(R.drawable.ic_list_voice_call_my);
						}
					} else {
						// The contact id no longer resolves, so the screen closes with
						// RESULT_CANCELED.
						finishActivity();
					}
				} else {
					// Columns read from c: 2 display name, 3 Base64 photo. Columns read from p: 0
					// phone type, 1 number.
					Cursor c = contactsDao.queryContact(plusId);
					if (c.getCount() > 0) {
						Cursor p = contactsDao.queryPhones(plusId);
						
						// Unlike the MYNUMBER branch, number_list is set only for two or more
						// numbers; a single number fills the inline views, and zero numbers leaves
						// them as they are.
						if (p.getCount() > 1) {
							lv.setVisibility(View.VISIBLE);
							
							List<String> listNumbers = new ArrayList<String>();
							
							phoneEntries = new ArrayList<>();
							
							List<PhoneEntry> entries = new ArrayList<>();
							// The do-while reads the current row before moving on, so the row the
							// cursor already points at is included.
							do {
								PhoneEntry entry = new PhoneEntry();
								entry.type = p.getInt(0);
								entry.number = p.getString(1);
								entries.add(entry);
							} while (p.moveToNext());
							for (PhoneEntry entry : entries) {
								if (entry.type == CommonDataKinds.Phone.TYPE_MOBILE) {
									listNumbers.add(entry.number);
									phoneEntries.add(entry);
								}
							}
							for (PhoneEntry entry : entries) {
								if (entry.type == CommonDataKinds.Phone.TYPE_HOME) {
									listNumbers.add(entry.number);
									phoneEntries.add(entry);
								}
							}
							for (PhoneEntry entry : entries) {
								if (entry.type == CommonDataKinds.Phone.TYPE_WORK) {
									listNumbers.add(entry.number);
									phoneEntries.add(entry);
								}
							}
							for (PhoneEntry entry : entries) {
								if (entry.type != CommonDataKinds.Phone.TYPE_HOME && entry.type != CommonDataKinds.Phone.TYPE_MOBILE && entry.type != CommonDataKinds.Phone.TYPE_WORK) {
									listNumbers.add(entry.number);
									phoneEntries.add(entry);
								}
							}
							
							
							loaderArgs.putStringArray("number_list", listNumbers.toArray(new String[listNumbers.size()]));
						} else if (p.getCount() > 0) {
							lv.setVisibility(View.GONE);
							tv_contact_type.setText(getCallTypeLabel(p.getInt(0)));
							tv_contact_phone.setText(KoreanTextUtil.formatPhoneNumber(p.getString(1)));
						}
						p.close();
						
						user_name.setText(KoreanTextUtil.truncate(c.getString(2), 50));
						
						// The photo is decoded twice, once for the round avatar and once for the
						// blurred header background; an empty string skips both.
						String photo = c.getString(3);
						if (!"".equals(photo)) {
							Glide
									.with(this).load(Base64.decode(photo, Base64.NO_WRAP))
									.dontAnimate()
									.placeholder(R.drawable.ic_profile_small)
									.bitmapTransform(new Transformation[]{new CropCircleTransformation(Glide.get(this).getBitmapPool())})
									.into(user_image);
							
							setBackgroundBytes(Base64.decode(photo, Base64.NO_WRAP));
						}
					}
					c.close();
					
				}
			} else {
				// Opened from the call log, so the contact-card bottom area is hidden and the
				// header shows name, formatted number and number type.
				v_contact_line.setVisibility(View.GONE);
				v_profile_contact_bottom.setVisibility(View.GONE);
				if (numberType == NumberType.MYNUMBER) {
					contactInfo = ContactSmsQuery.getContactByNumber(getApplicationContext(), number);
					if (contactInfo != null) {
						user_name.setText(KoreanTextUtil.truncate(contactInfo.displayName, 50));
						user_phone.setText(KoreanTextUtil.formatPhoneNumber(contactInfo.number));
						user_type.setText(getCallTypeLabel(contactInfo.type));
						
						imageLoader.loadImage(contactInfo.id, user_image);
						
						setBackgroundUri(contactInfo.photoUri);
					} else {
						// No contact matches this number, so Add replaces Update and Delete, the
						// default background is shown, and the formatted number stands in as the
						// name with the anonymous type label.
						menu_divider.setVisibility(View.GONE);
						contact_update.setVisibility(View.GONE);
						contact_delete.setVisibility(View.GONE);
						contact_add.setVisibility(View.VISIBLE);
						
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
							v_profile.setBackground(bg_profile_default);
						} else {
							v_profile.setBackgroundDrawable(bg_profile_default);
						}
						
						user_name.setText(KoreanTextUtil.formatPhoneNumber(number));
						user_phone.setText(KoreanTextUtil.formatPhoneNumber(number));
						user_type.setText(getString(R.string.call_type_anonymous));
					}
				} else {
					// The system lookup uses the number with its plus prefix toggled, while
					// ContactsDao is searched with every "*281" removed; a ContactsDao match wins
					// when both exist. Search columns used: 2 name, 3 photo, 4 type, 5 number.
					contactInfo = ContactSmsQuery.getContactByNumber(getApplicationContext(), KoreanTextUtil.togglePlusPrefix(number));
					String query = number.replaceAll("\\*281", "");
					Cursor c = contactsDao.searchByPhoneNumber(query);
					
					if (c.getCount() > 0) {
						user_name.setText(KoreanTextUtil.truncate(c.getString(2), 50));
						user_phone.setText(KoreanTextUtil.formatPhoneNumber(c.getString(5)));
						user_type.setText(getCallTypeLabel(c.getInt(4)));
						
						String photo = c.getString(3);
						if (!"".equals(photo)) {
							// Clears any earlier Glide request on user_image before starting this
							// one.
							Glide.clear(user_image);
							Glide.with(getApplicationContext()).load(Base64.decode(photo, Base64.NO_WRAP)).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.ic_profile_small).bitmapTransform(new Transformation[]{new CropCircleTransformation(Glide.get(getApplicationContext()).getBitmapPool())}).into(user_image);
							
							setBackgroundBytes(Base64.decode(photo, Base64.NO_WRAP));
						}
					} else {
						if (contactInfo != null) {
							user_name.setText(KoreanTextUtil.truncate(contactInfo.displayName, 50));
							// Shows the stripped query rather than contactInfo.number.
							user_phone.setText(KoreanTextUtil.formatPhoneNumber(query));
							user_type.setText(getCallTypeLabel(contactInfo.type));
							
							imageLoader.loadImage(contactInfo.id, user_image);
							
							setBackgroundUri(contactInfo.photoUri);
						} else {
							menu_divider.setVisibility(View.GONE);
							contact_update.setVisibility(View.GONE);
							contact_delete.setVisibility(View.GONE);
							contact_add.setVisibility(View.VISIBLE);
							
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
								v_profile.setBackground(bg_profile_default);
							} else {
								v_profile.setBackgroundDrawable(bg_profile_default);
							}
							
							user_name.setText(KoreanTextUtil.formatPhoneNumber(query));
							user_phone.setText(KoreanTextUtil.formatPhoneNumber(query));
							user_type.setText(getString(R.string.call_type_anonymous));
						}
					}
					c.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			finishActivity();
		}
	}
	
	/**
	 * Loads the photo URI blurred into v_profile's background, not into an ImageView, through a
	 * ViewTarget whose onResourceReady sets the drawable; memory and disk caching are both
	 * skipped, and bg_profile_default shows until the result is ready.
	 */
	private void setBackgroundUri(Uri uri) {
		Glide.with(this).load(uri)
				.skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)
				.placeholder(bg_profile_default)
				.bitmapTransform(new Transformation[]{new BlurTransformation(getApplicationContext(), Glide.get(getApplicationContext()).getBitmapPool())})
				.into(new ViewTarget<RelativeLayout, GlideDrawable>(v_profile) {
					@Override
					public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> transition) {
						RelativeLayout view = this.view;
						// setBackground exists only from API 16; older versions use
						// setBackgroundDrawable.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
							view.setBackground(resource);
						} else {
							view.setBackgroundDrawable(resource);
						}
					}
				});
	}
	
	/**
	 * Same blurred-background path for decoded photo bytes, but decoded at 100x72 and cached on
	 * disk in every form.
	 */
	private void setBackgroundBytes(byte[] bytes) {
		Glide.with(this).load(bytes)
				.override(100, 72)
				.diskCacheStrategy(DiskCacheStrategy.ALL)
				.placeholder(bg_profile_default)
				.bitmapTransform(new Transformation[]{new BlurTransformation(getApplicationContext(), Glide.get(getApplicationContext()).getBitmapPool())})
				.into(new ViewTarget<RelativeLayout, GlideDrawable>(v_profile) {
					@Override
					public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> transition) {
						RelativeLayout view = this.view;
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
							view.setBackground(resource);
						} else {
							view.setBackgroundDrawable(resource);
						}
					}
				});
	}
	
	/**
	 * The multi-number adapter is attached to lv only for two or more numbers. initLoader runs
	 * last, after hlv has commLogAdapter, so the first results have an adapter to go to.
	 */
	private void setupListViews() {
		
		commLogAdapter = new CommLogAdapter();
		
		MultiNumberAdapter multiNumberAdapter = new MultiNumberAdapter();
		
		hlv.setAreHeadersSticky(true);
		hlv.setAdapter(commLogAdapter);
		hlv.setOnItemClickListener(itemClickListener);
		
		if (phoneEntries.size() > 1) {
			lv.setAdapter(multiNumberAdapter);
			multiNumberAdapter.setEntries(phoneEntries);
		}
		
		initLoader();
	}
	
	/**
	 * Cancels with a slide-out-right exit; Back, the back button, failed lookups and exceptions in
	 * bindContactInfo all end here.
	 */
	private void finishActivity() {
		setResult(RESULT_CANCELED);
		finish();
		overridePendingTransition(0, R.anim.slide_out_right);
	}
	
	@Override
	public void onBackPressed() {
		finishActivity();
	}
	
	@OnClick(R.id.back)
	void onClickBack() {
		finishActivity();
	}
	
	/**
	 * ACTION_CALL can throw, for example a SecurityException without the call permission; the
	 * catch then opens the dialer with ACTION_DIAL and the same encoded number.
	 */
	@OnClick(R.id.btn_call)
	void onClickCall() {
		try {
			startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + DeviceUtil.encodeNumberList(numberType, number))));
		} catch (Exception e) {
			startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + DeviceUtil.encodeNumberList(numberType, number))));
		}
	}
	
	/**
	 * Same call path as onClickCall, from the contact card's button.
	 */
	@OnClick(R.id.contact_call)
	void onClickContactCall() {
		try {
			startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + DeviceUtil.encodeNumberList(numberType, number))));
		} catch (Exception e) {
			startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + DeviceUtil.encodeNumberList(numberType, number))));
		}
	}
	
	/**
	 * Opens a messaging app addressed to the encoded number through an sms: URI.
	 */
	@OnClick(R.id.btn_sms)
	void onClickSMS() {
		Intent myIntent = new Intent(Intent.ACTION_SENDTO);
		myIntent.setData(Uri.parse("sms:" + DeviceUtil.encodeNumberList(numberType, number)));
		startActivity(myIntent);
	}
	
	@OnClick(R.id.contact_sms)
	void onClickContactSMS() {
		Intent myIntent = new Intent(Intent.ACTION_SENDTO);
		myIntent.setData(Uri.parse("sms:" + DeviceUtil.encodeNumberList(numberType, number)));
		startActivity(myIntent);
	}
	
	/**
	 * The result arrives in onActivityResult under request code 101.
	 */
	@OnClick(R.id.contact_add)
	void onClickContactAdd() {
		startActivityForResult(ActivityContactAdd.createIntent(this, numberType, number), 101);
	}
	
	/**
	 * For PLUSNUMBER the ContactsDao record must still exist; otherwise a toast is shown and no
	 * update screen opens. The cursor is closed in both cases.
	 */
	@OnClick(R.id.contact_update)
	void onClickContactUpdate() {
		if (numberType == NumberType.PLUSNUMBER) {
			Cursor contactCursor = contactsDao.queryContact(plusId);
			if (contactCursor.getCount() == 0) {
				DeviceUtil.showLongToast(getApplicationContext(), getString(R.string.detail_plus_alert_plus_update_fail));
			} else {
				startActivityForResult(ActivityContactUpdate.newIntent(getApplicationContext(), numberType, plusId, number), 102);
			}
			contactCursor.close();
		} else {
			startActivityForResult(ActivityContactUpdate.newIntent(getApplicationContext(), numberType, plusId, number), 102);
		}
	}
	
	/**
	 * Runs for user taps and for onKeyDown(false). The pivot sits on the top edge under the menu
	 * checkbox's centre: with a 300 px menu and a 48 px checkbox, pivotX is 300 - 24 = 276, so the
	 * menu grows out of and shrinks into the checkbox. Opening makes the view visible before it
	 * scales up; closing hides it only when the animation ends, so it stays drawn while shrinking.
	 */
	@OnCheckedChanged(R.id.detail_checkbox_menu)
	void onMenu(boolean checked) {
		detail_v_menu.setPivotX(detail_v_menu.getWidth() - detail_checkbox_menu.getWidth() / 2);
		detail_v_menu.setPivotY(0.0f);
		
		animatorSet = new AnimatorSet();
		if (checked) {
			detail_v_menu.setVisibility(View.VISIBLE);
			ObjectAnimator scaleX = ObjectAnimator.ofFloat(detail_v_menu, "scaleX", 0.0f, 1.0f);
			ObjectAnimator scaleY = ObjectAnimator.ofFloat(detail_v_menu, "scaleY", 0.0f, 1.0f);
			ObjectAnimator alpha = ObjectAnimator.ofFloat(detail_v_menu, "alpha", 0.0f, 1.0f);
			
			animatorSet.playTogether(scaleX, scaleY, alpha);
		} else {
			ObjectAnimator scaleX = ObjectAnimator.ofFloat(detail_v_menu, "scaleX", 1.0f, 0.0f);
			ObjectAnimator scaleY = ObjectAnimator.ofFloat(detail_v_menu, "scaleY", 1.0f, 0.0f);
			ObjectAnimator alpha = ObjectAnimator.ofFloat(detail_v_menu, "alpha", 1.0f, 0.0f);
			
			animatorSet.playTogether(scaleX, scaleY, alpha);
			animatorSet.addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animation) {
				}
				
				@Override
				public void onAnimationRepeat(Animator animation) {
				}
				
				@Override
				public void onAnimationEnd(Animator animation) {
					detail_v_menu.setVisibility(View.INVISIBLE);
				}
				
				@Override
				public void onAnimationCancel(Animator animation) {
				}
			});
		}
		
		// Both directions run scale and alpha together for 150 ms.
		animatorSet.setDuration(150);
		animatorSet.start();
		
		// Keeps the checkbox in step when this is called from code rather than by a tap.
		detail_checkbox_menu.setChecked(checked);
	}
	
	/**
	 * MYNUMBER deletes the system raw contact, taken from contactBean when opened by id or from
	 * contactInfo when opened by number, and returns OK when at least one row was removed,
	 * otherwise CANCELED; the screen finishes in both cases. PLUSNUMBER deletes from ContactsDao
	 * only if plusId is still there; otherwise it shows a toast and the screen stays open.
	 */
	@OnClick(R.id.contact_delete)
	void onClickContactDelete() {
		if (numberType == NumberType.MYNUMBER) {
			ContactSmsQuery.contacts = true;
			ContactSmsQuery.findRawContactIdByNumber(getApplicationContext(), number);
			
			int raw_id;
			if (isFragmentCallLog == false) {
				raw_id = contactBean.rawId;
			} else {
				raw_id = contactInfo.rawId;
			}
			LogUtil.debug(TAG, "###cont id rawContactId : " + raw_id);
			
			int result = ContactSmsQuery.deleteContact(getApplicationContext(), raw_id);
			LogUtil.debug(TAG, "result : " + result);
			
			if (result > 0) {
				DeviceUtil.showLongToast(getApplicationContext(), getString(R.string.detail_alert_contact_delete_suc));
				setResult(Activity.RESULT_OK);
			} else {
				DeviceUtil.showLongToast(getApplicationContext(), getString(R.string.detail_plus_alert_delete_fail));
				setResult(Activity.RESULT_CANCELED);
			}
			finish();
		} else {
			// Click handlers run on the UI thread, so runOnUiThread runs the block right away.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (contactsDao.containsContact(plusId)) {
						if (contactsDao.deleteContact(plusId)) {
							DeviceUtil.showLongToast(getApplicationContext(), getString(R.string.detail_alert_contact_delete_suc));
							setResult(Activity.RESULT_OK);
						} else {
							DeviceUtil.showLongToast(getApplicationContext(), getString(R.string.detail_plus_alert_delete_fail));
							setResult(Activity.RESULT_CANCELED);
						}
						finish();
					} else {
						DeviceUtil.showLongToast(getApplicationContext(), "플러스 넘버에서 삭제할 수 없습니다.");
					}
				}
			});
		}
	}
	
	/**
	 * Sends the encoded number as plain text with ACTION_SEND.
	 */
	@OnClick(R.id.contact_share)
	void onClickContactShare() {
		Intent i = new Intent(Intent.ACTION_SEND);
		i.putExtra(Intent.EXTRA_TEXT, DeviceUtil.encodeNumberList(numberType, number));
		i.setType("text/plain");
		startActivity(i);
	}
	
	/**
	 * Back is consumed here in both branches, so super.onKeyDown only sees other keys. The menu
	 * counts as closed when its alpha is not 1 or an animation is running; then Back leaves the
	 * screen, otherwise it collapses the menu.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 메뉴 열린경우 메뉴 먼저 종료
			if ((animatorSet != null && animatorSet.isRunning()) || detail_v_menu.getAlpha() != 1) {
				onClickBack();
				return true;
			} else {
				onMenu(false);
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Enters edit mode: the edit button slides out, and the options bar slides in only after that
	 * animation ends; the select-all box slides in unticked, every record's check is cleared, and
	 * the loader restarts with isEdit true. showEntries hides the progress view when the reload
	 * finishes.
	 */
	@OnClick(R.id.btn_edit)
	void onClickEdit() {
		setProgressVisible(true);
		
		if (animationState != 0) return;
		
		Animation outAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_out_right);
		outAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				Animation inAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_right);
				v_edit_options.startAnimation(inAnim);
				v_edit_options.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			
			}
		});
		btn_edit.startAnimation(outAnim);
		btn_edit.setVisibility(View.GONE);
		
		Animation allAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_left);
		check_all.startAnimation(allAnim);
		check_all.setVisibility(View.VISIBLE);
		check_all.setChecked(false);
		
		editMode = true;
		commLogAdapter.setAllChecked(false);
		commLogAdapter.notifyDataSetChanged();
		
		loaderArgs.putBoolean("isEdit", true);
		refreshCallLogs();
	}
	
	/**
	 * Reverse of onClickEdit: the options slide out, then the edit button slides in; the
	 * select-all box slides out and the loader restarts with isEdit false. Record checks are not
	 * cleared here; onClickEdit clears them on the next entry.
	 */
	@OnClick(R.id.edit_cancel)
	void onClickEditCancel() {
		setProgressVisible(true);
		
		if (animationState != 0) return;
		
		Animation outAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_out_right);
		outAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				Animation inAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_right);
				btn_edit.startAnimation(inAnim);
				btn_edit.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			
			}
		});
		v_edit_options.startAnimation(outAnim);
		v_edit_options.setVisibility(View.GONE);
		
		Animation allAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_out_left);
		check_all.startAnimation(allAnim);
		check_all.setVisibility(View.GONE);
		
		editMode = false;
		commLogAdapter.notifyDataSetChanged();
		
		loaderArgs.putBoolean("isEdit", false);
		refreshCallLogs();
	}
	
	/**
	 * A change made by code while checkAllListening is false is swallowed once and sets the flag
	 * back; any other change checks or clears every record. Example: three rows checked, the user
	 * unticks one, the row handler lowers the flag and unticks check_all, and the other two stay
	 * checked.
	 */
	@OnCheckedChanged(R.id.check_all)
	void onCheckBoxAll(boolean checked) {
		if (checkAllListening) {
			commLogAdapter.setAllChecked(checked);
			commLogAdapter.notifyDataSetChanged();
		} else {
			checkAllListening = true;
		}
	}
	
	/**
	 * getCheckedCount counts checked records that have a number; with none, a toast asks for a
	 * selection. Only call records are deleted, each by its id, and checked SMS and MMS records
	 * are passed over. An exception stops the loop but still reaches onClickEditCancel, which
	 * leaves edit mode and reloads, so the list shows what remains.
	 */
	@OnClick(R.id.edit_delete)
	void onClickDelete() {
		if (animationState != 0) return;
		
		if (commLogAdapter.getCheckedCount() == 0) {
			DeviceUtil.showLongToast(getApplicationContext(), getString(R.string.detail_alert_delete));
		} else {
			try {
				// items is a CopyOnWriteArrayList, so the loop walks a snapshot even if setItems
				// replaces the contents meanwhile.
				List<CommLogBase> commLogbeans = commLogAdapter.getItems();
				LogUtil.debug(TAG, "commLogbeans : " + commLogbeans);
				for (CommLogBase bean : commLogbeans) {
					if (bean instanceof CallLogBean) {
						CallLogBean callLogBean = (CallLogBean) bean;
						if (callLogBean.check) {
							LogUtil.debug(TAG, "callLogBean : " + callLogBean);
							int deleted = ContactSmsQuery.deleteCallLogById(getApplicationContext(), callLogBean.id);
							if (deleted > 0) {
								CallLogLoader.isEntryFiltered(callLogBean);
							}
						}
					}
				}
			} catch (Exception e) {
				LogUtil.logThrowable(e);
			}
			
			onClickEditCancel();
		}
	}
	
	
	/**
	 * The thumbnail size comes from the small contact-photo diameter. processBitmap gets the
	 * contact id passed to loadImage, loads that contact's photo at getImageSize and crops it to a
	 * circle; it returns null once the activity is finishing or when no photo comes back.
	 */
	private void setupImageLoader() {
		int thumbSize = (int) getResources().getDimension(R.dimen.default_list_item_contact_photo_diameter_small);
		imageLoader = new ImageLoader(getApplicationContext(), thumbSize) {
			@Override
			protected Bitmap processBitmap(Object data) {
				if (this == null || isFinishing()) {
					return null;
				}
				
				Bitmap bitmap = ContactSmsQuery.loadContactPhoto(getApplicationContext(), (Long) data, getImageSize());
				
				if (bitmap != null) {
					bitmap = BitmapUtils.toCircle(bitmap);
				}
				
				return bitmap;
			}
		};
		imageLoader.setPlaceholder(R.drawable.ic_profile_small);
		imageLoader.setImageCache(getSupportFragmentManager(), 0.1f);
	}
	
	
	/**
	 * Starts loader 2123 with loaderArgs once ready is true; until then each attempt sleeps 100 ms
	 * on a new thread and calls initLoader again on the UI thread. initLoader keeps an existing
	 * loader with the same id, while refreshCallLogs uses restartLoader to get fresh data.
	 */
	private void initLoader() {
		LogUtil.info(TAG, "#### initLoader() ####");
		
		if (ready) {
			getSupportLoaderManager().initLoader(2123, loaderArgs, this);
		} else {
			// not ready yet: retry shortly on the UI thread
			new Thread(new Runnable() {
				@Override
				public void run() {
					SystemClock.sleep(100);
					if (ActivityDetail.this instanceof BaseActivity) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								initLoader();
							}
						});
					}
				}
			}).start();
		}
	}
	
	/**
	 * Each start or restart builds a new CallLogLoader from the Bundle it is given, which is
	 * loaderArgs.
	 */
	@Override
	public Loader<List<CommLogBase>> onCreateLoader(int id, Bundle b) {
		LogUtil.info(TAG, "+++ onCreateLoader() called! +++ id : " + id + ", b : " + b);
		return new CallLogLoader(this, b);
	}
	
	
	/**
	 * Feeds hlv: each row is a call, SMS or MMS record with an edit-mode checkbox, and sticky
	 * headers group rows by whole days before the end of the current day. Check state lives on
	 * each CommLogBase, so it outlives row recycling and is what onClickDelete reads.
	 */
	private class CommLogAdapter extends BaseAdapter implements StickyHeaderAdapter {
		
		private List<CommLogBase> items = new CopyOnWriteArrayList<>();
		
		/**
		 * Formats header dates older than two days, with a pattern from resources and the Korean
		 * locale.
		 */
		private SimpleDateFormat headerDateFormat = new SimpleDateFormat(getText(R.string.list_item_default_header_date_format).toString(), Locale.KOREAN);
		
		public CommLogAdapter() {
		}
		
		public List<CommLogBase> getItems() {
			return items;
		}
		
		/**
		 * Copies into the adapter's own list instead of keeping the caller's; null only empties
		 * it. Callers call notifyDataSetChanged themselves.
		 */
		public void setItems(List<CommLogBase> items) {
			this.items.clear();
			if (items == null) { // resets all.
				return;
			}
			
			for (CommLogBase item : items) {
				this.items.add(item);
			}
		}
		
		@Override
		public int getCount() {
			return items.size();
		}
		
		@Override
		public Object getItem(int position) {
			return items.get(position);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			if (convertView == null) {
				convertView = LayoutInflater.from(ActivityDetail.this).inflate(R.layout.list_item_detail_commlogs, parent, false);
				vh = new ViewHolder(convertView);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			
			// Row slides take 300 ms, or happen at once while animationState is not 0.
			int durationTime = 300;
			if (animationState != 0) {
				durationTime = 0;
			}
			
			// A slide starts only when the checkbox alpha is exactly 0 or 1, that is at rest in
			// the wrong state, so a rebind does not restart one already running. Leaving edit mode
			// shifts the row 30 dp left, for example -90 px at density 3.0, and fades the checkbox
			// after half the duration.
			if (editMode) {
				if (vh.check.getAlpha() == 0) {
					vh.default_logs_v.animate().translationX(0).setDuration(durationTime);
					vh.check.animate().alpha(1).setDuration(durationTime);
					vh.check.setEnabled(true);
				}
			} else {
				if (vh.check.getAlpha() == 1) {
					float dX = -1 * (Resources.getSystem().getDisplayMetrics().density * 30);
					vh.default_logs_v.animate().translationX(dX).setDuration(durationTime);
					vh.check.animate().alpha(0).setDuration(durationTime).setStartDelay(durationTime / 2);
					vh.check.setEnabled(false);
				}
			}
			
			SimpleDateFormat dateFormat = new SimpleDateFormat(getString(R.string.date_format), Locale.KOREAN);
			final CommLogBase item = items.get(position);
			if (item instanceof CallLogBean) {
				CallLogBean callLogBean = (CallLogBean) item;
				
				// The call type picks an icon and a label: -6, -3 and each platform CallLog type
				// have their own pair, 6501 and 6502 reuse the HD voice pair, and any other type
				// gets the generic call label with the icon left as it was.
				switch (callLogBean.type) {
					case -6:
						vh.iv_image.setImageDrawable(vh.ic_call_hd_voicecall);
						vh.tv_calltype.setText(getString(R.string.detail_call_hdvoicecall));
						break;
					
					case -3:
						vh.iv_image.setImageDrawable(vh.ic_call_videocall);
						vh.tv_calltype.setText(getString(R.string.detail_call_videocall));
						break;
					
					case CallLog.Calls.INCOMING_TYPE:
						vh.iv_image.setImageDrawable(vh.ic_call_incomming);
						vh.tv_calltype.setText(getString(R.string.detail_call_incoming));
						break;
					
					case CallLog.Calls.OUTGOING_TYPE:
						vh.iv_image.setImageDrawable(vh.ic_call_outgoing);
						vh.tv_calltype.setText(getString(R.string.detail_call_outgoing));
						break;
					
					case CallLog.Calls.MISSED_TYPE:
						vh.iv_image.setImageDrawable(vh.ic_call_missed);
						vh.tv_calltype.setText(getString(R.string.detail_call_missed));
						break;
					
					case CallLog.Calls.VOICEMAIL_TYPE:
						vh.iv_image.setImageDrawable(vh.ic_call_voicemail);
						vh.tv_calltype.setText(getString(R.string.detail_call_voicemail));
						break;
					
					case CallLog.Calls.REJECTED_TYPE:
						vh.iv_image.setImageDrawable(vh.ic_call_rejected);
						vh.tv_calltype.setText(getString(R.string.detail_call_rejected));
						break;
					
					case CallLog.Calls.BLOCKED_TYPE:
						vh.iv_image.setImageDrawable(vh.ic_call_blocked);
						vh.tv_calltype.setText(getString(R.string.detail_call_blocked));
						break;
					
					default:
						switch (callLogBean.type) {
							case 6501:
								vh.iv_image.setImageDrawable(vh.ic_call_hd_voicecall);
								vh.tv_calltype.setText(getString(R.string.detail_call_hdvoicecall));
								break;
							case 6502:
								vh.iv_image.setImageDrawable(vh.ic_call_hd_voicecall);
								vh.tv_calltype.setText(getString(R.string.detail_call_hdvoicecall));
								break;
							default:
								vh.tv_calltype.setText(getString(R.string.detail_call_call));
								break;
						}
						break;
				}
				
				// The type column shows the matching contact's number type: a system contact by
				// number, then for PLUSNUMBER the number with its plus prefix toggled, and finally
				// a ContactsDao search with "*281" removed; with no match it shows the anonymous
				// label. These queries run each time a row is bound.
				ContactInfo contactInfo = ContactSmsQuery.getContactByNumber(getApplicationContext(), callLogBean.number);
				
				if (contactInfo == null && numberType == NumberType.PLUSNUMBER) {
					contactInfo = ContactSmsQuery.getContactByNumber(getApplicationContext(), KoreanTextUtil.togglePlusPrefix(callLogBean.number));
				}
				
				if (contactInfo != null) {
					vh.tv_type.setText(getCallTypeLabel(contactInfo.type));
				} else {
					if (numberType == NumberType.MYNUMBER) {
						vh.tv_type.setText(getString(R.string.call_type_anonymous));
					} else {
						String query = callLogBean.number.replaceAll("\\*281", "");
						Cursor c = contactsDao.searchByPhoneNumber(query);
						if (c.getCount() > 0) {
							vh.tv_type.setText(getCallTypeLabel(c.getInt(4)));
						} else {
							vh.tv_type.setText(getString(R.string.call_type_anonymous));
						}
						c.close();
					}
				}
				
				// Durations are seconds shown as HH:MM:SS: 3725 s gives 3,725,000 ms, that is 1
				// hour with 125,000 ms left, so 2 minutes and 5 seconds, shown as 01:02:05. Both
				// positive branches format the same way; zero or less hides the time.
				if (callLogBean.duration > 3599) {
					long mills = callLogBean.duration * 1000;
					String time = String.format("%02d:%02d:%02d", mills / (1000 * 60 * 60), mills % (1000 * 60 * 60) / (1000 * 60), (mills % (1000 * 60)) / 1000);
					vh.tv_time.setText(time);
					vh.tv_time.setVisibility(View.VISIBLE);
				} else {
					if (callLogBean.duration > 0) {
						long mills = callLogBean.duration * 1000;
						String time = String.format("%02d:%02d:%02d", mills / (1000 * 60 * 60), mills % (1000 * 60 * 60) / (1000 * 60), (mills % (1000 * 60)) / 1000);
						vh.tv_time.setText(time);
						vh.tv_time.setVisibility(View.VISIBLE);
					} else {
						vh.tv_time.setVisibility(View.GONE);
					}
				}
			} else if (item instanceof SmsLogBean) {
				SmsLogBean smsLogBean = (SmsLogBean) item;
				if (smsLogBean.inbox) {
					vh.iv_image.setImageDrawable(vh.ic_call_message_incoming);
					vh.tv_calltype.setText(getString(R.string.detail_sms_incoming));
				} else {
					vh.iv_image.setImageDrawable(vh.ic_call_message_outgoing);
					vh.tv_calltype.setText(getString(R.string.detail_sms_outgoing));
				}
				vh.tv_type.setText(getString(R.string.detail_sms));
				vh.tv_time.setVisibility(View.GONE);
			} else if (item instanceof MmsLogBean) {
				MmsLogBean mmsLogBean = (MmsLogBean) item;
				if (mmsLogBean.inbox) {
					vh.iv_image.setImageDrawable(vh.ic_call_message_incoming);
					vh.tv_calltype.setText(getString(R.string.detail_sms_incoming));
				} else {
					vh.iv_image.setImageDrawable(vh.ic_call_message_outgoing);
					vh.tv_calltype.setText(getString(R.string.detail_sms_outgoing));
				}
				vh.tv_type.setText(getString(R.string.detail_mms));
				vh.tv_time.setVisibility(View.GONE);
			}
			// Every record type shows its date with the date_format pattern.
			vh.tv_date.setText(dateFormat.format(item.date));
			
			// The listener is replaced before setChecked, so the new one just writes this row's
			// own value back; a recycled row's old listener would otherwise copy this value into
			// the previous item.
			vh.check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					item.check = isChecked;
				}
			});
			vh.check.setChecked(item.check);
			// Only clicks sync the select-all box, the same way a row tap does; changes made by
			// code do not.
			vh.check.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (commLogAdapter.isAllChecked()) {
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
		
		public void setAllChecked(boolean checked) {
			if (items != null) {
				for (Object item : items) {
					if (item instanceof CommLogBase) {
						((CommLogBase) item).check = checked;
					}
				}
			}
		}
		
		/**
		 * Counts records whose check is set and that have a number; a record without a number is
		 * never counted, so it cannot on its own let onClickDelete go ahead.
		 */
		public int getCheckedCount() {
			int i = 0;
			
			if (items != null) {
				for (Object item : items) {
					if (item instanceof CommLogBase) {
						CommLogBase commLogBase = (CommLogBase) item;
						if (commLogBase.check && commLogBase.number != null) {
							i++;
						}
					}
				}
			}
			return i;
		}
		
		/**
		 * True when no record is unchecked, which includes an empty list.
		 */
		private boolean isAllChecked() {
			
			if (items != null) {
				for (Object item : items) {
					if (item instanceof CommLogBase) {
						CommLogBase commLogBase = (CommLogBase) item;
						if (!commLogBase.check) {
							return false;
						}
					}
				}
			}
			
			return true;
		}
		
		/**
		 * Ids are list positions.
		 */
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public boolean hasStableIds() {
			return true;
		}
		
		
		/**
		 * Set on the first header request to the coming midnight, the end of the current day, and
		 * kept from then on.
		 */
		private Calendar calendar;
		
		/**
		 * Whole days between that midnight and the record: a record at 10:00 today lies 14 h
		 * before it and gets 0, one from yesterday at 10:00 lies 38 h before it and gets 1.
		 * Records with the same id share a header.
		 */
		@Override
		public long getHeaderId(int position) {
			long millis = items.get(position).date;
			if (calendar == null) {
				calendar = Calendar.getInstance();
				calendar.set(Calendar.HOUR_OF_DAY, 24);
				calendar.set(Calendar.MINUTE, 00);
				calendar.set(Calendar.SECOND, 0);
				calendar.set(Calendar.MILLISECOND, 0);
			}
			return (calendar.getTime().getTime() - millis) / DateUtils.DAY_IN_MILLIS;
		}
		
		/**
		 * Uses the today, yesterday and two-days-ago labels for ids 0, 1 and 2 and the formatted
		 * date otherwise; the text colour follows numberType.
		 */
		@Override
		public View getHeaderView(int position, View convertView, ViewGroup parent) {
			final HeaderHolder headerHolder;
			if (convertView == null) {
				convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.list_item_header, parent, false);
				headerHolder = new HeaderHolder(convertView);
				convertView.setTag(headerHolder);
			} else {
				headerHolder = (HeaderHolder) convertView.getTag();
			}
			
			String headerValue = headerDateFormat.format(new Date(items.get(position).date));
			
			long diff = getHeaderId(position);
			
			if (diff == 0) {
				headerValue = getText(R.string.list_item_default_calllogs_today).toString();
			} else if (diff == 1) {
				headerValue = getText(R.string.list_item_default_calllogs_yesterday).toString();
			} else if (diff == 2) {
				headerValue = getText(R.string.list_item_default_calllogs_2yesterday).toString();
			}
			
			if (numberType == NumberType.MYNUMBER) {
				headerHolder.tv_header_title.setTextColor(DeviceUtil.getColorCompat(getApplicationContext(), R.color.colorAccentMy));
			} else {
				headerHolder.tv_header_title.setTextColor(DeviceUtil.getColorCompat(getApplicationContext(), R.color.colorAccentPlus));
			}
			headerHolder.tv_header_title.setText(headerValue);
			
			return convertView;
		}
	}
	
	/**
	 * Holder for a sticky header row, kept as its view's tag.
	 */
	static class HeaderHolder {
		@BindView(R.id.tv_header_title) TextView tv_header_title;
		
		HeaderHolder(View view) {
			ButterKnife.bind(this, view);
		}
	}
	
	/**
	 * Holder for one record row, kept as the convertView tag by CommLogAdapter; its drawables are
	 * the icons that getView picks from by record type.
	 */
	static class ViewHolder extends RecyclerView.ViewHolder {
		
		@BindView(R.id.detail_commlogs_v) LinearLayout default_logs_v;
		@BindView(R.id.detail_commlogs_item_iv_type) ImageView iv_image;
		@BindView(R.id.detail_commlogs_item_date) TextView tv_date;
		@BindView(R.id.detail_commlogs_item_call_type) TextView tv_calltype;
		@BindView(R.id.detail_commlogs_item_tpye) TextView tv_type;
		@BindView(R.id.detail_commlogs_item_time) TextView tv_time;
		@BindView(R.id.detail_commlogs_item_checkbox) CheckBox check;
		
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
		@BindDrawable(R.drawable.ic_call_message_incoming) Drawable ic_call_message_incoming;
		@BindDrawable(R.drawable.ic_call_message_outgoing) Drawable ic_call_message_outgoing;
		
		public ViewHolder(View view) {
			super(view);
			ButterKnife.bind(this, view);
		}
	}
	
	
	/**
	 * Lists the contact's numbers, each with call and SMS buttons. For PLUSNUMBER the number shown
	 * has "*281" removed, while the buttons use the entry's full number through encodeNumberList.
	 */
	private class MultiNumberAdapter extends BaseAdapter {
		
		private List<PhoneEntry> entries = new ArrayList<>();
		
		/**
		 * Copies the given entries into its own list; null just empties it.
		 */
		public void setEntries(List<PhoneEntry> entries) {
			this.entries.clear();
			if (entries == null) {
				return;
			}
			
			for (PhoneEntry entry : entries) {
				this.entries.add(entry);
			}
		}
		
		@Override
		public int getCount() {
			return entries.size();
		}
		
		@Override
		public Object getItem(int position) {
			return entries.get(position);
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
			ViewHolderMulti vh;
			if (convertView == null) {
				convertView = LayoutInflater.from(ActivityDetail.this).inflate(R.layout.list_item_multi_number, parent, false);
				vh = new ViewHolderMulti(convertView);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolderMulti) convertView.getTag();
			}
			
			if (numberType == NumberType.MYNUMBER) {
				vh.imgbtn_call.setImageResource(R.drawable.ic_list_voice_call_my);
			} else {
				vh.imgbtn_call.setImageResource(R.drawable.ic_list_voice_call_plus);
			}
			
			final PhoneEntry entry = entries.get(position);
			vh.tv_name.setText(getCallTypeLabel(entry.type));
			if (numberType == NumberType.MYNUMBER) {
				vh.tv_number.setText(KoreanTextUtil.formatPhoneNumber(entry.number));
			} else {
				vh.tv_number.setText(KoreanTextUtil.formatPhoneNumber(entry.number.replaceAll("\\*281", "")));
			}
			
			// Falls back to the dialer if ACTION_CALL throws, as onClickCall does.
			vh.imgbtn_call.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + DeviceUtil.encodeNumberList(numberType, entry.number)));
						startActivity(intent);
					} catch (Exception e1) {
						Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + DeviceUtil.encodeNumberList(numberType, entry.number)));
						startActivity(intent);
					}
				}
			});
			
			vh.imgbtn_sms.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Intent.ACTION_SENDTO);
					intent.setData(Uri.parse("sms:" + DeviceUtil.encodeNumberList(numberType, entry.number)));
					startActivity(intent);
				}
			});
			
			return convertView;
		}
	}
	
	
	/**
	 * Holder for one multi-number row, kept as its view's tag.
	 */
	static class ViewHolderMulti {
		@BindView(R.id.multi_item_name) TextView tv_name;
		@BindView(R.id.multi_item_number) TextView tv_number;
		@BindView(R.id.multi_call) ImageButton imgbtn_call;
		@BindView(R.id.multi_videocall) ImageButton imgbtn_video_call;
		@BindView(R.id.multi_sms) ImageButton imgbtn_sms;
		
		public ViewHolderMulti(View view) {
			ButterKnife.bind(this, view);
		}
	}
	
	
	/**
	 * Clears the loader cache and reloads the communication logs.
	 */
	@Override
	protected void refreshCallLogs() {
		LogUtil.debug(TAG, "---------------- onCommLogsUpdated ----------------- : ");
		
		if (this != null) {
			// restartLoader drops the current loader and builds one from loaderArgs as they are
			// now, so an isEdit value just written takes effect.
			CallLogLoader.resetCache();
			getSupportLoaderManager().restartLoader(2123, loaderArgs, this);
		}
	}
	
	/**
	 * Hides the progress view, copies the records into the adapter and picks the empty view: in
	 * edit mode only v_edit_empty can show, otherwise only v_list_empty; neither shows when there
	 * are records.
	 */
	public void showEntries(Loader<List<CommLogBase>> loader, List<CommLogBase> entries) {
		LogUtil.info(TAG, "+++ onLoadFinished() called! +++");
		LogUtil.debug(TAG, "fetched size : " + entries.size());
		LogUtil.debug(TAG, "data.toString() : " + entries.toString());
		
		setProgressVisible(false);
		
		commLogAdapter.setItems(entries);
		commLogAdapter.notifyDataSetChanged();
		
		if (editMode) {
			v_edit_empty.setVisibility(((entries == null || entries.size() == 0) ? View.VISIBLE : View.GONE));
		} else {
			v_edit_empty.setVisibility(View.GONE);
			v_list_empty.setVisibility(((entries == null || entries.size() == 0) ? View.VISIBLE : View.GONE));
		}
	}
	
	/**
	 * Maps ContactsContract phone types to labels; every other type, custom ones included, gets
	 * the other label.
	 */
	private String getCallTypeLabel(int type) {
		String label;
		switch (type) {
			case CommonDataKinds.Phone.TYPE_MOBILE:
				label = getString(R.string.call_type_phone);
				break;
			case CommonDataKinds.Phone.TYPE_HOME:
				label = getString(R.string.call_type_home);
				break;
			case CommonDataKinds.Phone.TYPE_WORK:
				label = getString(R.string.call_type_work);
				break;
			default:
				label = getString(R.string.call_type_other);
				break;
		}
		return label;
	}
	
	
	/**
	 * Does nothing while v_progress is not bound.
	 */
	protected void setProgressVisible(boolean isVisible) {
		if (v_progress != null) {
			v_progress.setVisibility(isVisible ? View.VISIBLE : View.GONE);
		}
	}
}
