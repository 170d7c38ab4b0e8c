/*
 * Runs a phone dialer screen that turns keypad presses into a formatted number and shows the best
 * matching contact under it. Every change to the input text strips dashes and the "*281" prefix
 * and restarts the contacts loader with id 4123, passing the query and a mode flag. When results
 * arrive, onContactsLoaded merges them and, in PLUSNUMBER mode only, adds contacts read from
 * ContactsDao, then sorts and filters them and shows the first one with its matching digits
 * highlighted and its photo. Call, video call and SMS buttons all build their number through
 * buildDialNumber. The NumberType read from the arguments decides the prefix, icons, colors and
 * data source, and contactDatabase is opened in onStart only in PLUSNUMBER mode, which is the only
 * mode that uses it.
 */
package com.sk.vas.np.ui;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.ContactsContract.CommonDataKinds;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.bumptech.glide.Glide;
import com.sk.vas.np.ActivityResultHolder;
import com.sk.vas.np.R;
import com.sk.vas.np.base.BaseFragment;
import com.sk.vas.np.query.ContactSmsQuery;
import com.sk.vas.np.calllog2.CallLogLoader;
import com.sk.vas.np.contacts.ContactLoader;
import com.sk.vas.np.contacts.ContactsLoader;
import com.sk.vas.np.contacts.ImageLoader;
import com.sk.vas.np.storage.model.ContactInfo;
import com.sk.vas.np.database.ContactsDao;
import com.sk.vas.np.prefs.NumberType;
import com.sk.vas.np.prefs.ScreenInfo;
import com.sk.vas.np.util.BitmapUtils;
import com.sk.vas.np.util.DeviceUtil;
import com.sk.vas.np.util.KoreanTextUtil;
import com.sk.vas.np.util.LogUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import me.grantland.widget.AutofitTextView;

public class FragmentDialer extends BaseFragment implements LoaderManager.LoaderCallbacks, ActivityMain.MainFragmentListener {
	/**
	 * Static, so a result recorded by onActivityResult is still there when onResume runs; onResume
	 * clears it after reading, so each result is applied once.
	 */
	private static ActivityResultHolder activityResult = null;

	private ContactsDao contactDatabase;
	/**
	 * Kept as MYNUMBER unless the arguments carry a NumberType.
	 */
	private NumberType numberType = NumberType.MYNUMBER;

	Cursor plusCursor;
	Cursor numberCursor;
	/**
	 * Cache of ContactsDao contacts for PLUSNUMBER mode, built on the first load and rebuilt only
	 * after requestReload.
	 */
	List<ContactInfo> contacts;

	/**
	 * Last query given to the loader, with dashes removed; onContactsLoaded filters by it and
	 * onResume passes it again when restarting loaders.
	 */
	private String searchQuery;
	private ImageLoader photoLoader;

	@BindView(R.id.tv_input) AutofitTextView tv_input;
	@BindView(R.id.btn_videocall) ImageButton btn_videocall;
	@BindView(R.id.btn_call) ImageButton btn_call;
	@BindView(R.id.v_serach_result) RelativeLayout v_serach_result;
	@BindView(R.id.tv_serach_result_name) TextView tv_serach_result_name;
	@BindView(R.id.tv_serach_result_type) TextView tv_serach_result_type;
	@BindView(R.id.tv_serach_result_number) TextView tv_serach_result_number;
	@BindView(R.id.iv_serach_result) ImageView iv_serach_result;
	@BindView(R.id.v_paste) RelativeLayout v_paste;
	@BindView(R.id.btn_serach_result_expand) ImageButton btn_serach_result_expand;

	@BindView(R.id.btn_0) RelativeLayout btn_0;
	@BindView(R.id.btn_1) RelativeLayout btn_1;
	@BindView(R.id.btn_2) RelativeLayout btn_2;
	@BindView(R.id.btn_3) RelativeLayout btn_3;
	@BindView(R.id.btn_4) RelativeLayout btn_4;
	@BindView(R.id.btn_5) RelativeLayout btn_5;
	@BindView(R.id.btn_6) RelativeLayout btn_6;
	@BindView(R.id.btn_7) RelativeLayout btn_7;
	@BindView(R.id.btn_8) RelativeLayout btn_8;
	@BindView(R.id.btn_9) RelativeLayout btn_9;

	private ClipboardManager clipboard;

	private TextWatcher inputWatcher = new TextWatcher() {

		// Compared with the trimmed text before stripping, so a repeated notification with
		// identical text returns early, while applyPlusPrefix turning "123" into "*281123" counts
		// as a change and searches again for the same stripped query.
		String lastText = "";

		@Override public void beforeTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override public void afterTextChanged(Editable s) {
			try {
				String text = s.toString().trim();
				// Any edit, including the one made by onPaste, hides the paste button.
				FragmentDialer.this.showPasteButton(false);

				if ( lastText.equals(text) ) {
					return;
				} else {
					lastText = text;
				}

				// Removes dashes and every "*281" so the query holds only the typed digits; for
				// example "*281010-1234" becomes "0101234".
				text = text.replaceAll("-", "");
				text = text.replaceAll("\\*281", "");

				searchContacts(text);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	};


	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_dialer, container, false);

		ButterKnife.bind(this, view);
		DeviceUtil.applyTypefaceRecursively((ViewGroup) view, ScreenInfo.robotoTypeface);

		// Any value that is not a NumberType, including an absent key, leaves the default mode.
		Object mode = getArguments().get("com.sk.vas.np.extra.SWITCHMODE_MODE");
		if ( mode instanceof NumberType ) {
			this.numberType = (NumberType) mode;
		}
		if ( this.numberType == NumberType.MYNUMBER ) {
			btn_call.setImageResource(R.drawable.ic_voice_call_my);
		} else {
			btn_call.setImageResource(R.drawable.ic_voice_call_plus);
		}

		tv_input.addTextChangedListener(inputWatcher);
		clipboard = (ClipboardManager) this.getContext().getSystemService(Context.CLIPBOARD_SERVICE);

		// Enabled according to DeviceUtil.isActivityAvailable for the same action that
		// onClickVideoCall launches.
		btn_videocall.setEnabled(DeviceUtil.isActivityAvailable(getContext(), "com.android.phone.videocall"));

		bindDialButtons();

		return view;
	}

	@Override public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Runs after the activity exists because the photo loader needs the context and the
		// fragment manager; onContactsLoaded uses photoLoader.
		initPhotoLoader();
	}

	@Override public void onStart() {
		super.onStart();
		// If the constructor throws, the exception is printed and contactDatabase keeps its
		// previous value.
		if ( this.numberType == NumberType.PLUSNUMBER ) {
			try {
				this.contactDatabase = new ContactsDao(this.getContext());
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		// Runs on every start; LoaderManager.initLoader reuses an existing loader with id 4123
		// rather than creating a new one.
		initLoader();
	}

	@Override public void onResume() {
		super.onResume();
		LogUtil.debug(logTag, "activityResultData : " + activityResult);
		try {
			if ( activityResult != null ) {
				// 3001 is the code onClickExpand uses for the contact picker; the picked number
				// fills the input and is searched.
				if ( activityResult.requestCode == 3001 ) {
					if ( activityResult.resultCode == Activity.RESULT_OK ) {
						tv_input.setText(activityResult.data.getStringExtra("selected_number"));
						searchContacts(activityResult.data.getStringExtra("selected_number"));
					}
				} else if ( activityResult.requestCode == 3003 ) {
				    // 주소가 등록되었다면...
					if ( activityResult.resultCode == Activity.RESULT_OK ) {
						// 3003 comes from onClickAdd; the contact, call log and SMS caches are
						// reset and ContactSmsQuery.queryContacts runs on a separate thread so the
						// UI thread is not blocked.
						ContactsLoader.notifyContentChanged();
						ContactLoader.invalidate();
						CallLogLoader.resetCache();

						new Thread(new Runnable() {
							@Override public void run() {
								ContactSmsQuery.queryContacts(getContext());
							}
						}).start();

						// The loaders keep the mode flag and the search, as searchContacts gives them.
						Bundle b = new Bundle();
						b.putString("search", this.searchQuery);
						b.putBoolean("plus", this.numberType == NumberType.PLUSNUMBER);
						getLoaderManager().restartLoader(3123, b, this);
						getLoaderManager().restartLoader(4123, b, this);
					}
				}

				// Cleared for every request code, including ones not handled above.
				activityResult = null;
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override public void onDestroyView() {
		super.onDestroyView();
	}

	@Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtil.debug(logTag, "requestCode : " + requestCode + ", " + resultCode + ", data : " + data);
		// Only records the result; onResume applies it.
		activityResult = new ActivityResultHolder();
		activityResult.requestCode = requestCode;
		activityResult.resultCode = resultCode;
		activityResult.data = data;
	}

	@OnClick(R.id.btn_add)
	void onClickAdd() {
		showPasteButton(false);
		// Passes the raw input, which may still hold dashes and the "*281" prefix.
		getActivity().startActivityForResult(ActivityContactAdd.createIntent(getContext(), this.numberType, tv_input.getText().toString()), 3003);
	}

	@OnClick(R.id.btn_delete)
	void onClickDelete() {

		// Deletes the last digit of the unformatted number and formats again; for example
		// "010-123" becomes "010123", then "01012", then is reformatted. The prefix is removed
		// first so it is never trimmed and applyPlusPrefix puts it back.
		String text = tv_input.getText().toString().replaceAll("-", "");
		text = text.replaceAll("\\*281", "");

		// Empty input stays as it is.
		if ( text.length() > 0 ) {
			String showing = text.substring(0, text.length() - 1);
			showing = KoreanTextUtil.formatPhoneNumber(showing);
			tv_input.setText(KoreanTextUtil.formatPhoneNumber(showing));
		}

		applyPlusPrefix();
	}

	@OnLongClick(R.id.btn_delete)
	boolean onLongClickDelete() {
		tv_input.setText("");
		applyPlusPrefix();
		showSearchResult(false);
		return false;
	}

	/**
	 * Returns null on empty input so every caller does nothing. In PLUSNUMBER mode any "*281" is
	 * removed and exactly one is put in front. URLEncoder leaves "*" as is but turns "+" into
	 * "%2B" and "#" into "%23", so "+8210" becomes "%2B8210" inside the tel: URI. If encoding
	 * fails, the unencoded text is returned.
	 */
	private String buildDialNumber() {

		String dialText = tv_input.getText().toString().replaceAll("-","");

		if ( dialText.length() == 0 ) {
			return null;
		}

		String number;
		// 플러스 번호인경우, prefix 붙여준다.
		if ( this.numberType == NumberType.PLUSNUMBER ) {
			dialText = dialText.replaceAll("\\*281","");
			dialText = "*281"+dialText;
		}
		number = dialText;

		try {
			number = URLEncoder.encode(number, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			number = dialText;
		}

		return number;
	}

	@OnClick(R.id.btn_videocall)
	void onClickVideoCall() {

		String number = buildDialNumber();
		if ( number == null ) {
			return;
		}

		Intent videocall = new Intent("com.android.phone.videocall");
		videocall.putExtra("videocall", true);
		videocall.setData(Uri.parse("tel:"+number));
		startActivity(videocall);

		showPasteButton(false);
		tv_input.setText(null);
	}

	@OnClick(R.id.btn_call)
	void onClickCall() {

		String number = buildDialNumber();
		if ( number == null ) {
			return;
		}

		try {
			// If starting ACTION_CALL throws, for instance a SecurityException when call
			// permission is not granted, ACTION_DIAL opens the dialer with the number filled in.
			startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number)));
		} catch (Exception ex) {
			startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
		}

		showPasteButton(false);
		// Clearing the input goes through the watcher, which searches with an empty query and
		// hides the result.
		tv_input.setText(null);
	}

	@OnClick(R.id.btn_sms)
	void onClickSMS() {
		String number = buildDialNumber();
		if ( number == null ) {
			return;
		}

		Intent sms = new Intent(Intent.ACTION_SENDTO);
		sms.setData(Uri.parse("sms:"+number));
		startActivity(sms);
		showPasteButton(false);
		tv_input.setText(null);
	}

	private void showSearchResult(boolean show) {
		v_serach_result.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	private void showExpandButton(boolean show) {
		btn_serach_result_expand.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	@OnClick(R.id.v_serach_result)
	void onClickSearchResult() {

		// Copies the shown number, which may carry a "*281-" prefix from onContactsLoaded, into
		// the input; dashes and the prefix are removed and the prefix is added again only in
		// PLUSNUMBER mode.
		String text = tv_serach_result_number.getText().toString().replaceAll("-", "");

		if ( this.numberType == NumberType.PLUSNUMBER) {
			text = text.replaceAll("\\*281","");
			text = "*281"+text;
		}

		tv_input.setText(KoreanTextUtil.formatPhoneNumber(text));
	}

	@OnClick(R.id.btn_serach_result_expand)
	void onClickExpand() {
		showPasteButton(false);
		String text = tv_input.getText().toString().replaceAll("-", "");
		text = text.replaceAll("\\*281","");
		// Sends the bare digits to the picker; the choice returns with request code 3001 and is
		// handled in onResume.
		getActivity().startActivityForResult(DialogContactPicker.createIntent(getContext(), this.numberType, text), 3001);
	}

	/**
	 * Repeated calls have no further effect: the prefix is added only to non-empty text that lacks
	 * it, so "010" becomes "*281010" and empty input never shows the prefix alone.
	 */
	private void applyPlusPrefix() {
		if ( this.numberType == NumberType.PLUSNUMBER ) {
			String text = tv_input.getText().toString();
			if (!TextUtils.isEmpty(text)) {
				if ( !text.startsWith("*281") ) {
					tv_input.setText("*281" + text);
				}
			}
		}
	}

	@OnClick(R.id.btn_paste)
	void onPaste() {
		// Reached after onLongClickPasteDialer has found a plain-text primary clip.
		ClipData clip = clipboard.getPrimaryClip();
 		ClipData.Item item = clip.getItemAt(0);

		boolean valid = false;
		try {
			// The clip is accepted only if it parses as an int once dashes are removed; "123-456"
			// passes and is appended with its dashes, without reformatting or the prefix.
			Integer.parseInt(item.getText().toString().replaceAll("-", ""));
			valid = true;
		} catch (Exception ex) {

		}

		if ( valid ) {
			if ( tv_input.getText() != null  ) {
				tv_input.setText(tv_input.getText().toString()+item.getText());
			} else {
				tv_input.setText(item.getText());
			}
		}
		showPasteButton(false);
	}

	private void showPasteButton(boolean show) {
		v_paste.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	@OnLongClick(R.id.tv_input)
	boolean onLongClickPasteDialer() {

		// Returns true when there is nothing to paste, and false once the paste button is shown.
		if (!clipboard.hasPrimaryClip()) {
			return true;
		}

		// Gets the MIME types available on the ClipBoard
		ClipDescription description = clipboard.getPrimaryClipDescription();

		// Checks whether the ClipBoard contains text
		if (!description.hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
			return true;
		}

		// Shows the paste button, since the ClipBoard contains plain text.
		showPasteButton(true);
		return false;
	}

	private void bindDialButtons() {
		btn_0.setOnClickListener(new DialButtonListener("0"));
		btn_1.setOnClickListener(new DialButtonListener("1"));
		btn_2.setOnClickListener(new DialButtonListener("2"));
		btn_3.setOnClickListener(new DialButtonListener("3"));
		btn_4.setOnClickListener(new DialButtonListener("4"));
		btn_5.setOnClickListener(new DialButtonListener("5"));
		btn_6.setOnClickListener(new DialButtonListener("6"));
		btn_7.setOnClickListener(new DialButtonListener("7"));
		btn_8.setOnClickListener(new DialButtonListener("8"));
		btn_9.setOnClickListener(new DialButtonListener("9"));
	}

	/**
	 * Repeats the watcher's stripping so an outside caller gets the same query as typing would.
	 */
	public void refreshSearch() {
		String text = tv_input.getText().toString();
		text = text.replaceAll("-", "");
		text = text.replaceAll("\\*281","");
		searchContacts(text);
	}

	/**
	 * Appends "+" to the dash-free text and formats again; returning true consumes the long press,
	 * so the "0" click listener does not also add a digit.
	 */
	@OnLongClick(R.id.btn_0)
	boolean onLongClickDialZero() {
		String text = tv_input.getText().toString();
		text = text.replaceAll("-", "");

		text += "+";
		text = KoreanTextUtil.formatPhoneNumber(text);

		tv_input.setText(text);
		applyPlusPrefix();
		return true;
	}

	@Override public void onTabSelected(ActivityMain activityMain) {
		LogUtil.debug(logTag, "initFloatingButton.........");
		// The dialer tab hides the activity's floating button.
		activityMain.setFloatingButtonVisible(false);
	}

	@Override public void onFloatingButtonClicked(ActivityMain activityMain) {
		LogUtil.debug(logTag, "onClickFloatingButton.........");
	}

	/**
	 * Bound to each keypad button with its digit; a press vibrates for 20 ms, appends the digit to
	 * the dash-free text, formats it and restores the prefix. Exceptions are printed, not
	 * rethrown.
	 */
	private class DialButtonListener implements View.OnClickListener {
		private String digit;

		DialButtonListener(String digit) {
			this.digit = digit;
		}

		@Override public void onClick(View v) {
			try {
				Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
				vibrator.vibrate(20L);

				String text = tv_input.getText().toString();
				text = text.replaceAll("-", "");
				text += digit;

				text = KoreanTextUtil.formatPhoneNumber(text);

				tv_input.setText(text);
				applyPlusPrefix();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Until the fragment is added, a new thread sleeps 100 ms and calls this again. The first load
	 * carries only the mode flag, with no search key.
	 */
	private void initLoader() {
		LogUtil.info(logTag, "#### initLoader() ####");

		if ( !isAdded() ) {
			new Thread(new Runnable() {
				@Override public void run() {
					SystemClock.sleep(100);
					initLoader();
				}
			}).start();
			return;
		}

		Bundle b = new Bundle();
		b.putBoolean("plus", numberType == NumberType.PLUSNUMBER);
		getLoaderManager().initLoader(4123, b, this);
	}

	/**
	 * Every id gets a ContactsLoader that reads the bundle's "search" and "plus" keys.
	 */
	@Override public Loader<List<ContactInfo>> onCreateLoader(int id, Bundle b) {
		LogUtil.info(logTag, "+++ onCreateLoader() called! +++ id : " + id + ", b : " + b);
		return new ContactsLoader(this.getActivity(), b);
	}

	/**
	 * Set through requestReload; the next PLUSNUMBER load rebuilds the cached contacts and clears
	 * it.
	 */
	private static boolean reloadRequired = false;

	public static void requestReload() {
		reloadRequired = true;
	}

	@Override public void onLoadFinished(Loader loader, Object data) {
		// The raw LoaderCallbacks result is forwarded with an unchecked cast.
		onContactsLoaded(loader, (List) data);
	}

	/**
	 * Shows the first matching contact of the loaded list for the current input.
	 */
	public void onContactsLoaded(Loader<List<ContactInfo>> loader, List<ContactInfo> loaded) {
		LogUtil.info(logTag, "+++ onLoadFinished() called! +++");

		LogUtil.debug(logTag, "fetched size : " + loaded.size());
		// The loaded list is copied so merging and filtering leave the loader's own list
		// untouched.
		List<ContactInfo> lstContacts = new ArrayList<>();
		lstContacts.addAll(loaded);

		if ( this.numberType == NumberType.PLUSNUMBER ) {

			// Builds one ContactInfo per phone number: column 1 is the id and column 2 the name of
			// each contact, and columns 0 and 1 are the type and number of each phone. Only ids
			// above 899999 are kept. The do-while reads a row before moving, so it needs
			// ContactsDao cursors that are already on their first row.
			if ( this.contacts == null || reloadRequired) {
				reloadRequired = false;
				this.contacts = new CopyOnWriteArrayList<>();
				plusCursor = this.contactDatabase.queryAllContacts();
				if (plusCursor.getCount() > 0) {
					do {
						ContactInfo contact;
						long id = plusCursor.getInt(1);
						String displayName = plusCursor.getString(2);

						numberCursor = this.contactDatabase.queryPhones(id);

						if (numberCursor.getCount() > 0) {
							do {
								contact = new ContactInfo();
								contact.id = id;
								contact.displayName = displayName;
								contact.type = numberCursor.getInt(0);
								contact.number = numberCursor.getString(1);

								if (contact.id > 899999) {
									this.contacts.add(contact);
								}
							} while (numberCursor.moveToNext());
						}
						numberCursor.close();
					} while (plusCursor.moveToNext());
				}

				plusCursor.close();
			}
			// Loader results and cached contacts are merged, then sorted by display name with the
			// default locale's Collator.
			lstContacts.addAll(this.contacts);

			// 정렬
			Collections.sort(lstContacts, new Comparator<ContactInfo>() {

				Collator collator = Collator.getInstance();

				@Override public int compare(ContactInfo o, ContactInfo t1) {
					return compareNames(o,t1);
				}

				public int compareNames(ContactInfo o, ContactInfo t1) {
					return this.collator.compare(o.displayName, t1.displayName);
				}
			});

			// A query that parses as an int keeps contacts whose number contains it, so "010"
			// matches any number containing "010"; any other query is matched against name
			// initials through KoreanTextUtil.matchesInitials.
			if ( !TextUtils.isEmpty(this.searchQuery) ) {

				List<ContactInfo> filteredContacts = new ArrayList<ContactInfo>();
				try {
					Integer.parseInt(this.searchQuery);

					// 숫자
					for ( ContactInfo lstContact : lstContacts ) {
						if ( lstContact.number.contains(this.searchQuery) ) {
							filteredContacts.add(lstContact);
						}
					}

				} catch (Exception ex) {
					// 이름 매치시킨다.
					for ( ContactInfo lstContact : lstContacts ) {
						if ( KoreanTextUtil.matchesInitials(lstContact.displayName, this.searchQuery) ) {
							filteredContacts.add(lstContact);
						}
					}
				}

				lstContacts.clear();
				lstContacts.addAll(filteredContacts);
			}
		}


		// The expand button shows when more than one contact matches; the result row only when
		// there is a match and the input is not empty.
		showExpandButton(lstContacts.size() > 1);
		showSearchResult(lstContacts.size() != 0 && !TextUtils.isEmpty(tv_input.getText()));

		if (lstContacts.size() == 0) {
			return;
		}

		// Only the first contact is shown. Its prefix is removed before the highlight offsets are
		// computed.
		String number = lstContacts.get(0).number;
		boolean isPlus = number.startsWith("*281");
		number = number.replaceAll("\\*281", "");

		// 매칭되는자리를 하일라이트 시킨다.
		try {
			String input = tv_input.getText().toString().replaceAll("\\*281", "");
			input = input.replaceAll("-", "");
			String matched = KoreanTextUtil.findInitialMatch(number, input);

			// Offsets are found in the unformatted number and then moved past each dash that
			// formatting inserts before them. If findInitialMatch returns "0101" for
			// "01012345678", the span is 0 to 4; if formatting yields "010-1234-5678", the first
			// dash at 3 moves the end to 5, giving "010-1".
			int position = number.indexOf(matched);
			int end = position + matched.length();

			number = KoreanTextUtil.formatPhoneNumber(number);

			int firstDashPosition = number.indexOf("-");
			int lastDashPosition = number.lastIndexOf("-");

			if ( firstDashPosition > -1 && lastDashPosition > -1 ) {
				if ( firstDashPosition <= position ) {
					++position;
				}
				if ( firstDashPosition <= end ) {
					++end;
				}

				if ( lastDashPosition <= position ) {
					++position;
				}

				if ( lastDashPosition <= end ) {
					++end;
				}
			}

			// Shifts by the four prefix characters plus the dash added after them.
			if ( isPlus ) {
				position = position + "*281".length() + 1;
				end = end + "*281".length() + 1;
				number = "*281" + "-" + number;
			}

			int color;
			if ( this.numberType == NumberType.MYNUMBER ) {
				color = DeviceUtil.getColorCompat(this.getContext(),R.color.colorAccentMy);
			} else {
				color = DeviceUtil.getColorCompat(this.getContext(),R.color.colorAccentPlus);
			}

			tv_serach_result_number.setText(number, TextView.BufferType.SPANNABLE);
			Spannable spn = (Spannable) tv_serach_result_number.getText();
			spn.setSpan(new ForegroundColorSpan(color), position, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

		} catch (Exception ex) {

			try {
				number = KoreanTextUtil.formatPhoneNumber(number);

				if ( isPlus ) {
					number = "*281" + "-" + number;
				}

			} catch (Exception exx) {

			}

			tv_serach_result_number.setText(number);
		}

		// The name is cut to 20 characters by KoreanTextUtil.truncate.
		tv_serach_result_name.setText(KoreanTextUtil.truncate(lstContacts.get(0).displayName, 20));

		tv_serach_result_type.setText(getCallTypeLabel(lstContacts.get(0).type));

		// In PLUSNUMBER mode a contact without a lookupKey, such as the ContactsDao contacts built
		// above, gets its photo from a Base64 string in ContactsDao, decoded and drawn as a circle
		// by Glide; an empty string loads nothing. All other contacts load by id through
		// photoLoader.
		if ( this.numberType == NumberType.PLUSNUMBER ) {
			if ( lstContacts.get(0).lookupKey == null ) {
				String imageString = this.contactDatabase.getImage(lstContacts.get(0).id);
				if ( !"".equals(imageString) ) {
					byte[] decodedString = Base64.decode(imageString, Base64.NO_WRAP);

					Glide.with(this.getContext())
							.load(decodedString)
							.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
							.placeholder(R.drawable.ic_profile_small)
							.bitmapTransform(new jp.wasabeef.glide.transformations.CropCircleTransformation(Glide.get(this.getContext()).getBitmapPool()))
							.into(iv_serach_result);
				}
			} else {
				photoLoader.loadImage(lstContacts.get(0).id, iv_serach_result);
			}
		} else {
			photoLoader.loadImage(lstContacts.get(0).id, iv_serach_result);
		}
	}

	@Override public void onLoaderReset(Loader loader) {
		LogUtil.info(logTag, "+++ onLoadReset() called! +++");
	}

	/**
	 * Hides the result at once for empty text, then restarts loader 4123 with the new query;
	 * results arrive in onContactsLoaded.
	 */
	public void searchContacts(String text) {
		this.searchQuery = text.replaceAll("-", "");

		if ( TextUtils.isEmpty(text) ) {
			showSearchResult(false);
		}

		Bundle b = new Bundle();
		b.putString("search", this.searchQuery);
		b.putBoolean("plus", this.numberType == NumberType.PLUSNUMBER);

		getLoaderManager().restartLoader(4123, b, this);
	}

	/**
	 * Sets up the loader for the contact photos of the search result.
	 */
	private void initPhotoLoader() {
		// Set up the photo fetcher.
		photoLoader = new ImageLoader(getContext(),
				(int) getContext().getResources().getDimension(R.dimen.default_list_item_contact_photo_diameter_small)) {
			@Override
			protected Bitmap processBitmap(Object data) {
				if ( this == null || FragmentDialer.this.getHost() == null || FragmentDialer.this.isAdded() == false ) {
					return null;
				}

				Bitmap bm = ContactSmsQuery.loadContactPhoto(FragmentDialer.this.getContext(), (Long) data, getImageSize());

				if ( bm != null ) {
					bm = BitmapUtils.toCircle(bm);
				}

				return bm;
			}
		};
		photoLoader.setPlaceholder(R.drawable.ic_profile_small);
		photoLoader.setImageCache(getFragmentManager(), 0.1f);
	}



	/**
	 * Maps the home, mobile and work phone types to labels; every other type, custom ones
	 * included, gets the "other" label.
	 */
	private String getCallTypeLabel(int type) {

		String typeLabel = null;

		switch (type) {
			case CommonDataKinds.Phone.TYPE_HOME:
				typeLabel = getString(R.string.call_type_home);
				break;
			case CommonDataKinds.Phone.TYPE_MOBILE:
				typeLabel = getString(R.string.call_type_phone);
				break;
			case CommonDataKinds.Phone.TYPE_WORK:
				typeLabel = getString(R.string.call_type_work);
				break;
			default:
				typeLabel = getString(R.string.call_type_other);
				break;
		}

		return typeLabel;
	}
}
