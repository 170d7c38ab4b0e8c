/*
 * Shows a searchable contact list with sticky letter headers, in a mode read from the fragment
 * arguments. PLUSNUMBER rows are read from a ContactsDao into the contactBeans cache by
 * loadContactList, which either filters them by the search text or sorts them, then hands the
 * result to ContactsAdapter and updateEmptyState. Other modes get their rows from a LoaderManager
 * loader with id 3123, whose results arrive in showLoadedContacts. onActivityResult only stores
 * each result in a static holder, and the next onResume acts on it, invalidating caches and
 * reloading. Edit mode keeps a check flag on each ContactBean, and DeleteContactsTask deletes the
 * checked contacts from the DAO in the background.
 */
package com.sk.vas.np.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindDrawable;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.sk.vas.np.ActivityResultHolder;
import com.sk.vas.np.R;
import com.sk.vas.np.base.BaseActivity;
import com.sk.vas.np.query.ContactSmsQuery;
import com.sk.vas.np.calllog.CallLogLoader;
import com.sk.vas.np.contacts.ContactLoader;
import com.sk.vas.np.contacts.ContactsLoader;
import com.sk.vas.np.contacts.ImageLoader;
import com.sk.vas.np.contacts.IndexScroller;
import com.sk.vas.np.contacts.ObservingFragment;
import com.sk.vas.np.logs.ConversationLogsLoader;
import com.sk.vas.np.storage.model.ContactBean;
import com.sk.vas.np.storage.model.PhoneEntry;
import com.sk.vas.np.database.ContactsDao;
import com.sk.vas.np.prefs.NumberType;
import com.sk.vas.np.prefs.PrefStore;
import com.sk.vas.np.ui.dialog.MessageDialogFragment;
import com.sk.vas.np.util.BitmapUtils;
import com.sk.vas.np.util.DeviceUtil;
import com.sk.vas.np.util.KoreanTextUtil;
import com.sk.vas.np.util.LogTag;
import com.sk.vas.np.util.LogUtil;
import com.sk.vas.np.widget.EditText;
import com.sk.vas.np.widget.HeadersListView;
import com.sk.vas.np.widget.ItemClickListener;
import com.sk.vas.np.widget.SectionAdapter;
import com.sk.vas.np.widget.StickyHeaderAdapter;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class FragmentContacts extends ObservingFragment implements LoaderManager.LoaderCallbacks<List<ContactBean>>, ActivityMain.MainFragmentListener {

	/**
	 * Injected by ButterKnife.bind in onCreateView. Entering edit mode swaps v_left, v_right,
	 * v_search_bar and imgbtn_bring_list for check_all and v_edit_options, and cancelling swaps
	 * them back.
	 */
	@BindView(R.id.contacts_v_left) RelativeLayout v_left;
	@BindView(R.id.contacts_v_right) LinearLayout v_right;
	@BindView(R.id.contacts_v_empty_search) RelativeLayout v_empty_search;
	@BindView(R.id.contacts_v_empty) RelativeLayout v_empty;
	@BindView(R.id.contacts_hlv) HeadersListView hlv;
	@BindView(R.id.contacts_btn_edit) TextView btn_edit;
	@BindView(R.id.contacts_v_edit) LinearLayout v_edit;
	@BindView(R.id.contacts_v_edit_options) LinearLayout v_edit_options;
	@BindView(R.id.contacts_check_all) CheckBox check_all;
	@BindView(R.id.contacts_v_search) RelativeLayout v_search_bar;
	@BindView(R.id.contacts_et_search) EditText et_search;
	@BindView(R.id.contacts_v_search_focus) RelativeLayout v_search_focus;
	@BindView(R.id.tv_search_empty) TextView tv_search_empty;
	@BindView(R.id.tv_bring_list) TextView tv_bring_list;

	/**
	 * Static, so it is shared by every instance of this fragment. It holds one pending result from
	 * onActivityResult until onResume handles it and sets it back to null.
	 */
	private static ActivityResultHolder activityResult;
	@BindView(R.id.contacts_imgbtn_bring_list) ImageButton imgbtn_bring_list;
	/**
	 * The edit, cancel and delete handlers act only while this is 0. When it is not 0, getView
	 * uses 0 ms row animations instead of 300 ms.
	 */
	private int animationState = 0;
	/**
	 * Stays MYNUMBER when the arguments carry no NumberType under the mode key.
	 */
	private NumberType mode = NumberType.MYNUMBER;
	private ContactsAdapter adapter;
	/**
	 * Tracks the focus of et_search. updateEmptyState uses it to choose between the search-empty
	 * panel and the plain empty panel.
	 */
	private boolean searchFocused = false;
	/**
	 * When true, getView shows row checkboxes, and in modes other than MYNUMBER a row click
	 * toggles its check instead of opening the detail screen.
	 */
	private boolean editMode;

	/**
	 * Registered only in PLUSNUMBER mode, for the local SQL-change action. Each broadcast forces a
	 * fresh read from the DAO.
	 */
	BroadcastReceiver contactsChangedReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			reloadContacts();
		}
	};
	private ContactsDao contactDatabase;
	/**
	 * Cache of the PLUSNUMBER rows read from the DAO. It is re-read only when it is null or
	 * needsReload is set. After an unfiltered load, it refers to the sorted list.
	 */
	private List<ContactBean> contactBeans;
	/**
	 * Set by every path that knows the DAO changed, before loadContactList runs. loadContactList
	 * clears it once the re-read is done.
	 */
	private Boolean needsReload = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_contacts, container, false);
		ButterKnife.bind(this, v);

		// getArguments() must be non-null here. A missing or differently typed mode extra leaves
		// the MYNUMBER default in place.
		Object o = getArguments().get("com.sk.vas.np.extra.SWITCHMODE_MODE");
		if (o instanceof NumberType) {
			mode = (NumberType) o;
		}

		// The bring-list button is shown in every mode except MYNUMBER.
		imgbtn_bring_list.setVisibility(mode == NumberType.MYNUMBER ? View.GONE : View.VISIBLE);

		et_search.addTextChangedListener(searchWatcher);
		// The keyboard back key hides the soft keyboard and moves focus to the list, which in turn
		// triggers the focus listener below.
		et_search.setImeBackListener(new EditText.ImeBackListener() {
			@Override
			public void onBack() {
				toggleSearchKeyboard(false);
			}
		});
		et_search.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The v_search_focus overlay is hidden while the field has focus. On blur it comes
				// back only if the field is empty, so typed text stays visible.
				if (hasFocus) {
					searchFocused = true;
					v_search_focus.setVisibility(View.GONE);
				} else {
					searchFocused = false;
					if (TextUtils.isEmpty(et_search.getText().toString())) {
						v_search_focus.setVisibility(View.VISIBLE);
					}
				}
			}
		});

		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// setupListView needs the activity, and it creates the adapter. Anything that touches the
		// adapter therefore has to run after this point.
		setupListView();
	}

	private void reloadContacts() {
		// Marks the cache as stale, so loadContactList re-reads the DAO instead of filtering the
		// old contactBeans.
		needsReload = true;
		loadContactList();
	}

	@Override
	public void onStart() {
		super.onStart();
		// PLUSNUMBER builds a new DAO on every start and loads from it, and reloads on its change
		// notice. Other modes go through the loader.
		if(mode == NumberType.PLUSNUMBER) {
			LocalBroadcastManager.getInstance(getContext()).registerReceiver(contactsChangedReceiver, new IntentFilter("com.sk.vas.np.SQL_CHANGE_RES"));
			LogUtil.debug(logTag, "R___________________________________________________________________________ realm");
			contactDatabase = new ContactsDao(getContext());
			loadContactList();
		} else {
			initLoader();
		}
	}

	@Override public void onResume() {
		super.onResume();
		LogUtil.debug(logTag, "FragmentContacts activityResultData : " + activityResult);
		try {
			// Handles the stored result once: both branches end by setting activityResult to null.
			// If any step throws, the catch skips that reset, and the same result is handled again
			// on the next resume.
			if (activityResult != null) {
				// 3002 is the request code used by onClickBringList. On RESULT_OK the contact,
				// call-log and conversation caches are reset, the DAO list is re-read, and the
				// dialer is asked to reload.
				if (activityResult.requestCode == 3002) {
					if (activityResult.resultCode == Activity.RESULT_OK) {
						LogUtil.debug(logTag, "----------------- onResume REQ_BRING_LIST -----------------");
						ActivityMain.instance.setProgress(true);
						ContactLoader.invalidate();
						CallLogLoader.resetQueryState();
						ContactsLoader.notifyContentChanged();
						ConversationLogsLoader.resetCache();
						needsReload = true;
						loadContactList();
						FragmentDialer.requestReload();
					}
				} else if (activityResult.requestCode == 3003) {
					if (activityResult.resultCode == Activity.RESULT_OK) {
						LogUtil.debug(logTag, "----------------- onResume REQ_CONTACT_UPDATE -----------------");
						ActivityMain.instance.setProgress(true);
						ContactLoader.invalidate();
						CallLogLoader.resetQueryState();
						ContactsLoader.notifyContentChanged();
						ConversationLogsLoader.resetCache();

						if (mode == NumberType.PLUSNUMBER) {
							FragmentDialer.requestReload();
							needsReload = true;
							loadContactList();
						} else {
							onContentChanged();
							// The restarted loader gets a null bundle, so neither the plus flag
							// from initLoader nor the search text from onSearchChanged is passed
							// to ContactLoader.
							getLoaderManager().restartLoader(3123, null, this);
						}
					}
				}
				activityResult = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Called in every mode, including modes that never registered the receiver in onStart.
		LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(contactsChangedReceiver);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtil.debug(logTag, "requestCode : " + requestCode +", "+resultCode+", data : " + data);
		// The result is only stored here. onResume does the reloading once the fragment is
		// resumed.
		activityResult = new ActivityResultHolder();
		activityResult.requestCode = requestCode;
		activityResult.resultCode = resultCode;
		activityResult.data = data;
	}

	@Override protected void onContentChanged() {
		LogUtil.debug(logTag, "----------------- ContactsObserver onChanged -----------------");
		// The work is posted to the UI thread because it updates the adapter and, in PLUSNUMBER
		// mode, the views that loadContactList changes.
		getActivity().runOnUiThread(new Runnable() {
			@Override public void run() {
				if (mode ==NumberType.PLUSNUMBER) {
					needsReload = true;
					loadContactList();
				}
				ContactSmsQuery.queryContacts(getContext());
				adapter.notifyDataSetChanged();
			}
		});
	}


	//--[ list view methods ]----------------------------------------------------------------------
	private void setupListView() {
		adapter = new ContactsAdapter();

		// The index scroller is attached to the list's wrapper view, and it finds rows through the
		// adapter's findSectionPosition.
		hlv.setIndexScroller(new IndexScroller(getActivity(), hlv.getWrapper()));
		hlv.setAreHeadersSticky(true);
		hlv.setAdapter(adapter);
		// The adapter also serves as the scroll listener, so it can pause photo loading while the
		// list flings.
		hlv.setOnScrollListener(adapter);
		hlv.setOnItemClickListener(itemClickListener);

		// setup list view footer
		View footer = getBaseActivity().getLayoutInflater().inflate(R.layout.list_item_footer, null, false);
		// The footer is added as not selectable, so taps on it are not reported as item clicks.
		hlv.getWrapper().addFooterView(footer, null, false);

		adapter.setHeaderListView(hlv);
	}

	private ItemClickListener itemClickListener = new ItemClickListener() {
		@Override public void onItemClick(View view, int position, long id) {
			try {
				// Positions index the adapter's contacts directly. numbers.get(0) needs at least
				// one phone; a contact with none throws, the catch swallows it, and the click is
				// ignored.
				Object o = adapter.getItem(position);
				if(o instanceof ContactBean) {
					ContactBean contactBean = (ContactBean) o;
					LogUtil.debug(logTag, "ContactBean : " + contactBean);
					List<PhoneEntry> numbers = new ArrayList<>(contactBean.phones);
					// MYNUMBER always opens the detail screen with request code 3003. Other modes
					// open it only outside edit mode.
					if(mode == NumberType.MYNUMBER) {
						LogUtil.verbose(logTag, "###cont id : " + contactBean.id);
						getActivity().startActivityForResult(
								ActivityDetail.createIntent(getContext(), mode, contactBean.id, numbers.get(0).number, false),
								3003
						);
					} else {
						if(editMode) { //edit mode
							contactBean.check = !contactBean.check;
							adapter.notifyDataSetChanged();
							// Keeps the select-all box in step with the rows. Unchecking it in
							// code would fire onCheckedChangedAll and clear every contact, so
							// checkAllListening is lowered first to swallow that one callback.
							// Checking it when every row is checked fires checkAll(true), which
							// changes nothing.
							if(adapter.allChecked()) {
								check_all.setChecked(true);
							} else {
								if(check_all.isChecked()) {
									checkAllListening = false;
									check_all.setChecked(false);
								}
							}
						} else {
							getActivity().startActivityForResult(
									ActivityDetail.createIntent(getContext(), mode, contactBean.id, numbers.get(0).number, false),
									3003
							);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Filled by FragmentContacts$HeaderHolder_ViewBinding through ButterKnife.bind. One is stored
	 * as the tag of each header view that gets recycled.
	 */
	static class HeaderHolder {
		@BindView(R.id.tv_header_title) TextView tv_header_title;
		HeaderHolder(View view) { ButterKnife.bind(this, view); }
	}

	/**
	 * Filled by FragmentContacts$ViewHolder_ViewBinding. The ListView adapter keeps one in each
	 * row view's tag, not through a RecyclerView.
	 */
	static class ViewHolder extends RecyclerView.ViewHolder {
		@BindView(R.id.contacts_item_v) LinearLayout contacts_item_v;
		@BindView(R.id.contacts_item_image) ImageView iv_image;
		@BindView(R.id.multi_item_name) TextView tv_name;
		@BindView(R.id.contacts_item_number) TextView tv_number;
		@BindView(R.id.contacts_item_checkbox) CheckBox check;
		@BindDrawable(R.drawable.ic_profile_small) Drawable ic_profile_small;
		public ViewHolder(View itemView) {
			super(itemView);
			ButterKnife.bind(this, itemView);
		}
	}

	/**
	 * Feeds the HeadersListView. It holds the rows currently shown and the search state used for
	 * highlighting. It derives sticky headers and index positions from each name's first
	 * character, and pauses photo loading while the list flings.
	 */
	private class ContactsAdapter extends BaseAdapter implements AbsListView.OnScrollListener, SectionAdapter, StickyHeaderAdapter {
		private LogTag logger = new LogTag(getClass().getName(), getClass().getSimpleName(), Thread.currentThread());

		/**
		 * A CopyOnWriteArrayList: its iterators walk a snapshot, so DeleteContactsTask can iterate
		 * it on a background thread while the UI thread replaces the contents, without a
		 * ConcurrentModificationException.
		 */
		private List<ContactBean> contacts = new CopyOnWriteArrayList<>();
		private String searchText;
		private boolean searchIsNumber;
		private ImageLoader imageLoader;
		private HeadersListView headerListView;

		public ContactsAdapter() {
			initImageLoader();
		}

		public void setHeaderListView(HeadersListView headerListView) {
			this.headerListView = headerListView;
		}

		public List<ContactBean> getContacts() {
			return contacts;
		}

		/**
		 * Copies the given list one element at a time, so later changes to the caller's list do
		 * not reach the adapter. A null list leaves the adapter empty. Callers must call
		 * notifyDataSetChanged afterwards.
		 */
		public void setContacts(List<ContactBean> contacts) {
			this.contacts.clear();
			if (contacts == null) return;
			for (ContactBean contact : contacts) {
				this.contacts.add(contact);
			}
		}

		public void clearContacts() {
			this.contacts.clear();
		}

		@Override public long getItemId(final int position) {
			return position;
		}

		@Override public int getCount() {
			return contacts.size();
		}

		@Override public Object getItem(final int position) {
			return contacts.get(position);
		}

		@Override
		public View getView(final int position, View convertView, final ViewGroup parent) {
			try {
				ViewHolder holder;
				if (convertView != null) { // reuse views
					holder = (ViewHolder) convertView.getTag();
				} else {
					convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_contacts, parent, false);
					holder = new ViewHolder(convertView);
					convertView.setTag(holder);
				}

				// Rows animate over 300 ms, or snap with 0 ms while animationState is not 0.
				int animLength = 300;
				//set check item visible when edit mode
				if(animationState != 0) {
					animLength = 0;
				}
				// The checkbox alpha serves as the row's animation state: a row animates only when
				// its alpha is still at the other mode's end value. When leaving edit mode, diff
				// is 30 dp in pixels; at density 3.0 the row slides to -90 px, and the checkbox
				// fades out over 300 ms after a 150 ms delay.
				if(editMode) {
					holder.check.setVisibility(View.VISIBLE);
					if(holder.check.getAlpha() == 0) {
						holder.contacts_item_v.animate().translationX(0).setDuration(animLength);
						holder.check.animate().alpha(1.0f).setDuration(animLength);
						holder.check.setEnabled(true);
					}
				} else {
					holder.check.setVisibility(View.GONE);
					if(holder.check.getAlpha() == 1) {
						float diff = 30 * Resources.getSystem().getDisplayMetrics().density;
						holder.contacts_item_v.animate().translationX(-1 * diff).setDuration(animLength);
						holder.check.animate().alpha(0.0f).setDuration(animLength).setStartDelay(animLength / 2);
						holder.check.setEnabled(false);
					}
				}

				// Every contact needs at least one phone. Otherwise numbers.get(0) throws, the
				// outer catch logs it, and the view is returned only partly filled.
				final ContactBean contact = contacts.get(position);

				List<PhoneEntry> numbers = new ArrayList<>(contact.phones);

				// The name is cut at 30 characters by KoreanTextUtil.truncate before it is shown
				// or highlighted.
				String rtnName = KoreanTextUtil.truncate(contact.displayName, 30);

				LogUtil.verbose(logger, "### rtn name : " + rtnName);
				if (TextUtils.isEmpty(searchText)) {
					holder.tv_name.setText(rtnName);
					holder.tv_number.setText(KoreanTextUtil.formatPhoneNumber(numbers.get(0).number));
				} else if (searchIsNumber) { //search number
					try {
						holder.tv_number.setText(numbers.get(0).number, TextView.BufferType.SPANNABLE);
						Spannable spannable = (Spannable) holder.tv_number.getText();
						String initialNum = KoreanTextUtil.findInitialMatch(numbers.get(0).number, searchText);
						int startIdx = numbers.get(0).number.indexOf(initialNum);
						int endIdx = initialNum.length() + startIdx;
						spannable.setSpan(new ForegroundColorSpan(getSearchColor(mode)), startIdx, endIdx, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

					} catch (Exception e) {
						holder.tv_number.setText(KoreanTextUtil.formatPhoneNumber(numbers.get(0).number));
					}
					holder.tv_name.setText(rtnName);
				} else { //search korean or english text
					try {
						holder.tv_name.setText(rtnName, TextView.BufferType.SPANNABLE);

						Spannable spannable = (Spannable) holder.tv_name.getText();
						String initialText = KoreanTextUtil.findInitialMatch(rtnName, searchText);
						int startIdx = rtnName.indexOf(initialText);
						int endIdx = initialText.length() + startIdx;
						spannable.setSpan(new ForegroundColorSpan(getSearchColor(mode)), startIdx, endIdx, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					} catch (Exception e) {
						holder.tv_name.setText(rtnName);
					}
					holder.tv_number.setText(KoreanTextUtil.formatPhoneNumber(numbers.get(0).number));
				}


				// MYNUMBER photos come from imageLoader by contact id. Other modes read a Base64
				// string from contactDatabase: an empty string leaves the view cleared, and any
				// other string is decoded and drawn circle-cropped by Glide. Glide.clear runs
				// first, so a recycled row does not show the previous contact's request.
				if(mode == NumberType.MYNUMBER) {
					imageLoader.loadImage(contact.id, holder.iv_image);
				} else {
					String imageBase64 = contactDatabase.getImage(contact.id);
					if("".equals(imageBase64)) {
						Glide.clear(holder.iv_image);
					} else {
						try {
							Glide.clear(holder.iv_image);
							Glide.with(getContext())
									.load(Base64.decode(imageBase64, Base64.NO_WRAP))
									.placeholder(R.drawable.ic_profile_small)
									.bitmapTransform(new Transformation[]{new CropCircleTransformation(Glide.get(getContext()).getBitmapPool())})
									.into(holder.iv_image);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}


				// The listener is replaced before setChecked. Otherwise the recycled checkbox's
				// old listener would write this contact's state into the contact the row showed
				// before.
				holder.check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						contact.check = isChecked;
					}
				});
				holder.check.setChecked(contact.check);
				// Clicks arrive after the checked-change listener has updated contact.check, so
				// allChecked already sees the new value.
				holder.check.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(adapter.allChecked()) {
							check_all.setChecked(true);
						} else {
							if(check_all.isChecked()) {
								checkAllListening = false;
								check_all.setChecked(false);
							}
						}
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}

			return convertView;
		}

		public void checkAll(boolean checked) {
			if(contacts != null) {
				for (Object o : contacts) {
					if (o instanceof ContactBean) {
						ContactBean contactBean = (ContactBean) o;
						contactBean.check = checked;
					}
				}
			}
		}

		/**
		 * Counts checked contacts whose first number is non-null. Each contact needs at least one
		 * phone; there is no catch here.
		 */
		public int countChecked() {
			int checkCnt = 0;
			if(contacts != null) {
				for (Object o: contacts) {
					if(o instanceof ContactBean) {
						ContactBean contactBean = (ContactBean) o;
						List<PhoneEntry> numbers = new ArrayList<>(contactBean.phones);
						if(contactBean.check && numbers.get(0).number != null) {
							checkCnt++;
						}
					}
				}
			}
			return checkCnt;
		}

		/**
		 * Returns true for an empty list, since no unchecked contact is found.
		 */
		private boolean allChecked() {
			if(contacts != null) {
				for (Object o : contacts) {
					if(o instanceof ContactBean) {
						ContactBean data = (ContactBean) o;
						if(!data.check) {
							return false;
						}
					}
				}
			}

			return true;
		}

		//--[ stickyHeader methods ]-----------------------------------------------------------------
		@Override public long getHeaderId(int position) {
			return getSectionLetter(position);
		}

		/**
		 * Takes the upper-cased first character of the name. Hangul syllables map to their initial
		 * consonant, and any non-letter, such as '0' or '+', groups under '#'. The display name
		 * must be non-empty.
		 */
		private char getSectionLetter(int position) {
			char c = contacts.get(position).displayName.toUpperCase().charAt(0);

			if (Character.isLetter(c)) {
				if (KoreanTextUtil.isHangulSyllable(c)) {
					c = KoreanTextUtil.getInitialConsonant(c);
				}
			} else {
				c = '#';
			}

			return c;
		}

		@Override public View getHeaderView(int position, View convertView, ViewGroup parent) {
			HeaderHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_header, parent, false);
				holder = new HeaderHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (HeaderHolder) convertView.getTag();
			}

			if(mode == NumberType.MYNUMBER) {
				holder.tv_header_title.setTextColor(DeviceUtil.getColorCompat(getContext(), R.color.colorAccentMy));
			} else {
				holder.tv_header_title.setTextColor(DeviceUtil.getColorCompat(getContext(), R.color.colorAccentPlus));
			}

			holder.tv_header_title.setText("" + getSectionLetter(position));
			return convertView;
		}


		//-- [ functional methods ] ---------------------------------------------------------------
		private void initImageLoader() {
			// processBitmap returns null while the fragment has no activity or is not added, so no
			// photo is fetched for a detached screen. Otherwise it loads the contact photo at
			// getImageSize() and turns it into a circle.
			imageLoader = new ImageLoader(getContext(), (int) getContext().getResources().getDimension(R.dimen.default_list_item_contact_photo_diameter_large)) {
				@Override protected Bitmap processBitmap(Object data) {
					if (this == null || getBaseActivity() == null) return null;
					if (!isAdded()) return null;

					Bitmap original = ContactSmsQuery.loadContactPhoto(getContext(), (long) data, getImageSize());
					if (original == null) return null;
					else return BitmapUtils.toCircle(original);
				}
			};
			imageLoader.setPlaceholder(R.drawable.ic_profile_small);
			imageLoader.setImageCache(getBaseActivity().getSupportFragmentManager(), 0.1f);
		}


		//-- [ scroll listener ] ------------------------------------------------------------------
		@Override public void onScrollStateChanged(final AbsListView view, final int scrollState) {
			// Pauses image work only during a fling, and resumes it in the idle and touch-scroll
			// states.
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
				imageLoader.setPauseWork(true);
			} else {
				imageLoader.setPauseWork(false);
			}
		}

		@Override public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) { }

		//-- [ section index methods ]------------------------------------------------------------------

		@Override public boolean hasStableIds() {
			return true;
		}

		@Override public Object[] getSections() {
			return null; // no operation
		}

		@Override public int getPositionForSection(int i) {
			return 0;
		}

		@Override public int getSectionForPosition(int i) {
			return 0;
		}

		/**
		 * Starting at index i of the given letters, returns the first row whose section letter
		 * matches that letter's first character. If no row matches, it steps back one letter at a
		 * time. For example, with {"#","A","B"} and i=2 but no 'B' rows, it returns the first 'A'
		 * row. It returns 0 when nothing matches or something throws.
		 */
		@Override public int findSectionPosition(int i, String[] strings) {
			try {
				int count = getCount();

				while (i >= 0) {
					for (int j = 0; j < count; j++) {
						if (getSectionLetter(j) == strings[i].charAt(0)) {
							return j;
						}
					}
					i--;
				}
			} catch (Exception e) {
				LogUtil.warn(logger, " : " + strings);
				LogUtil.logThrowable(e);
			}
			return 0;
		}

		/**
		 * Returns the raw upper-cased first character, without the Hangul and '#' mapping that
		 * getSectionLetter applies.
		 */
		@Override public char getSectionChar(final int position) {
			return contacts.get(position).displayName.toUpperCase().charAt(0);
		}

		//--[ others ]-------------------------------------------------------------------------------
		public void setSearchText(String search) {
			LogUtil.info(logger, "+++ setSearch +++ search : " + search);
			searchText = search;
			try {
				Integer.parseInt(searchText);
				searchIsNumber = true;
			} catch (Exception e) {
				searchIsNumber = false;
			}
		}

		private int getSearchColor(NumberType type) {
			return type== NumberType.MYNUMBER ? DeviceUtil.getColorCompat(getContext(), R.color.colorAccentMy) :
					DeviceUtil.getColorCompat(getContext(), R.color.colorAccentPlus);
		}
	}

	/**
	 * One-shot suppression flag. When it is false, the next onCheckedChangedAll callback is
	 * ignored and the flag is set back to true.
	 */
	private boolean checkAllListening = true;
	@OnCheckedChanged(R.id.contacts_check_all) void onCheckedChangedAll(boolean isChecked) {
		if(checkAllListening) {
			adapter.checkAll(isChecked);
			adapter.notifyDataSetChanged();
		} else {
			checkAllListening = true;
		}
	}

	/**
	 * Enters edit mode. The header views slide out, and select-all slides in. The option bar
	 * slides in only after the right slide-out ends. The floating button is hidden, and every
	 * check is cleared.
	 */
	@OnClick(R.id.contacts_btn_edit) void onClickEdit() {
		if (animationState != 0) return;

		// animate slide out from right
		Animation animationOut_right = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_right);
		Animation animationOut_left = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_left);
		animationOut_right.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {	}

			@Override
			public void onAnimationEnd(Animation animation) {
				Animation animationIn_right = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_right);
				v_edit_options.startAnimation(animationIn_right);
				v_edit_options.setVisibility(View.VISIBLE);

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
		v_left.startAnimation(animationOut_left);
		v_left.setVisibility(View.GONE);

		v_right.startAnimation(animationOut_right);
		v_right.setVisibility(View.GONE);

		v_search_bar.startAnimation(animationOut_left);
		v_search_bar.setVisibility(View.GONE);
		imgbtn_bring_list.startAnimation(animationOut_right);
		imgbtn_bring_list.setVisibility(View.GONE);

		Animation check_all_animationIn_left = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_left);
		check_all.startAnimation(check_all_animationIn_left);
		check_all.setVisibility(View.VISIBLE);
		check_all.setChecked(false);

		editMode = true;
		((ActivityMain)getBaseActivity()).setFloatingButtonVisible(false);
		adapter.checkAll(false);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Leaves edit mode. The option bar slides out, and the header views slide back once that
	 * animation ends. Checks stay on the beans until the next edit entry clears them.
	 */
	@OnClick(R.id.contacts_btn_cancel_edit) void OnClickCancelEdit() {
		if(animationState != 0) return;

		// animate slide right to left
		Animation animationOut = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_right);
		animationOut.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {	}

			@Override
			public void onAnimationEnd(Animation animation) {
				Animation animationIn_right = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_right);
				Animation animationIn_left = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_left);
				v_left.startAnimation(animationIn_left);
				v_left.setVisibility(View.VISIBLE);
				v_right.startAnimation(animationIn_right);
				v_right.setVisibility(View.VISIBLE);
				imgbtn_bring_list.startAnimation(animationIn_right);
				imgbtn_bring_list.setVisibility(View.VISIBLE);
				v_search_bar.startAnimation(animationIn_left);
				v_search_bar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
		v_edit_options.startAnimation(animationOut);
		v_edit_options.setVisibility(View.GONE);


		// animate slide out from left
		Animation check_all_animationOut_left = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_left);
		check_all.startAnimation(check_all_animationOut_left);
		check_all.setVisibility(View.GONE);

		editMode = false;
		((ActivityMain)getBaseActivity()).setFloatingButtonVisible(true);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Shows a toast when nothing is checked. Otherwise it asks for confirmation: yes runs
	 * DeleteContactsTask, no leaves edit mode.
	 */
	@OnClick(R.id.contacts_btn_delete) void onClickDelete() {
		if(animationState != 0) return;
		int checkedCount = adapter.countChecked();
		LogUtil.debug(logTag, "checkedCount : " + checkedCount);
		if (checkedCount == 0) {
			DeviceUtil.showShortToast(getContext(), getString(R.string.contacts_alert_delete));
		} else {
			MessageDialogFragment.showDialog((BaseActivity) getActivity(), getFragmentManager(), "alert_contact_delete"
					, getString(R.string.contacts_dialog_delete_title)
					, getString(R.string.contacts_dialog_delete_sub2)
					, getString(R.string.dialog_btn_yes), new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							MessageDialogFragment.dismissDialog(getFragmentManager(), "alert_contact_delete");
							new DeleteContactsTask().execute();
						}
					}
					, getString(R.string.dialog_btn_no), new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							MessageDialogFragment.dismissDialog(getFragmentManager(), "alert_contact_delete");
							OnClickCancelEdit();
						}
					}, null, false, false);
		}
	}

	/**
	 * Written by the task's background thread and reset at the start of each run.
	 */
	int deletedCount = 0;
	/**
	 * onPreExecute shows progress and blocks back on the UI thread. The deletes run in the
	 * background, and onPostExecute reports the count back on the UI thread.
	 */
	private class DeleteContactsTask extends AsyncTask {
		@Override
		protected void onPreExecute() {
			ActivityMain.instance.setProgress(true);
			ActivityMain.instance.backBlocked = true;
		}

		@Override
		protected Object doInBackground(Object[] objects) {
			return deleteSelectedContacts(objects);
		}

		@Override
		protected void onPostExecute(Object result) {
			onDeleteFinished((Integer) result);
		}

		/**
		 * Runs off the UI thread over a snapshot of the adapter's rows. It deletes each checked id
		 * through contactDatabase and counts only successful deletes. contactDatabase is created
		 * only by PLUSNUMBER onStart.
		 */
		protected Integer deleteSelectedContacts(Object... params) {
			deletedCount = 0;
			for (ContactBean contact : adapter.getContacts()) {
				if(contact.check) {
					boolean suc_delete = contactDatabase.deleteContact(contact.id);
					LogUtil.debug(logTag, "suc_delete : " + suc_delete);
					if(suc_delete) deletedCount++;
				}
			}
			return deletedCount;
		}

		/**
		 * On success it clears the search, which fires searchWatcher, leaves edit mode, and
		 * re-reads the DAO; loadContactList then hides the progress. With 0 deletions it hides the
		 * progress itself. Back is unblocked in both cases.
		 */
		protected void onDeleteFinished(Integer result) {
			LogUtil.debug(logTag, "### del_suc_count : " + result);
			if(result > 0) { //if delete success
				DeviceUtil.showLongToast(getContext(), getString(R.string.contacts_alert_delete_suc));
				et_search.setText("");
				v_search_focus.setVisibility(View.VISIBLE);
				ContactsLoader.notifyContentChanged();
				OnClickCancelEdit();
				reloadContacts();
			} else { //if delete fail
				DeviceUtil.showLongToast(getContext(), getString(R.string.contacts_alert_delete_fail));
				OnClickCancelEdit();
				ActivityMain.instance.setProgress(false);
			}
			ActivityMain.instance.backBlocked = false;
 		}
	}

	@OnClick(R.id.contacts_imgbtn_bring_list) void onClickBringList() {
		getActivity().startActivityForResult(
				ActivityContactBring.createIntent(getContext()),
				3002
		);
	}

	/**
	 * Marks the database for first load or update, then runs the query on a new thread and posts
	 * the refresh back. If the fragment is detached by then, getActivity() is null, the empty
	 * catch swallows the failure, and no toast is shown.
	 */
	@OnClick(R.id.tv_bring_list) void BringPlusNumberList() {
		ActivityMain.instance.setProgress(true);
		PrefStore.setDbFirstOrUpdate(getContext(), true);
		try {
			new Thread(new Runnable() {
				@Override
				public void run() {
					ContactSmsQuery.queryContacts(getContext());

					try {
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								ActivityMain.instance.setProgress(false);
								adapter.notifyDataSetChanged();
								DeviceUtil.showLongToast(getContext(), getString(R.string.toast_bring_plus_number));
							}
						});
					} catch (Exception e) {}
				}
			}).start();
		} catch(Exception e) {
			LogUtil.logThrowable(e);
		}
	}

	/**
	 * Called when this tab is selected: shows the floating button with the add icon.
	 */
	@Override
	public void onTabSelected(ActivityMain activity) {
		LogUtil.debug(logTag, "initFloatingButton.........");
		activity.setFloatingButtonVisible(true);
		activity.setFloatingButtonResource(R.drawable.ic_add_white_36dp);
	}

	/**
	 * Opens the add screen with request code 3003, so onResume reloads afterwards. If a start
	 * attempt throws, the next one retries through isAdded()/getActivity() or getBaseActivity().
	 */
	@Override
	public void onFloatingButtonClicked(ActivityMain activity) {
		LogUtil.debug(logTag, "onClickFloatingButton.........");
		try {
			getActivity().startActivityForResult(
					ActivityContactAdd.createIntent(getActivity(), mode, ""),
					3003
			);
		} catch (Exception e) {
			try {
				if(isAdded()) {
					getActivity().startActivityForResult(
							ActivityContactAdd.createIntent(getContext(), mode, ""),
							3003
					);
				} else {
					getBaseActivity().startActivityForResult(
							ActivityContactAdd.createIntent(getContext(), mode, ""),
							3003
					);
				}
			} catch (Exception ex) {
				Activity baseActivity = getBaseActivity();
				if(baseActivity instanceof BaseActivity) {
					baseActivity.startActivityForResult(
							ActivityContactAdd.createIntent(baseActivity, mode, ""),
							3003
					);
				}
			}
		}
	}

	/**
	 * Trims the text and ignores a repeat of the last value. Numeric text shorter than 3
	 * characters does not search, so "01" waits while "010" searches. Any other text, including
	 * empty, clears the shown rows and searches; empty ends filtering.
	 */
	private final TextWatcher searchWatcher = new TextWatcher() {
		String lastText = "";

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override public void afterTextChanged(Editable s) {
			String txt = s.toString().trim();
			if (lastText.equals(txt)) return; // if same text
			else lastText = txt;

			try {
				Integer.parseInt(txt);
				if(txt.length() < 3) {
					return;
				}
			} catch (Exception e) {
				//it's not number
			}

			adapter.getContacts().clear();
			adapter.notifyDataSetChanged();
			onSearchChanged(txt);
		}
	};



	//--[ QUERY ]--------------------------------------------------------------------------------------
	private void initLoader() {
		LogUtil.info(logTag, "#### initLoader() ####");
		if(isAdded()) {
			Bundle b = new Bundle();
			// Tells ContactLoader whether this fragment is in PLUSNUMBER mode.
			b.putBoolean("plus", mode == NumberType.PLUSNUMBER);
			getLoaderManager().initLoader(3123, b, this);
		} else {
			// retry until the fragment is attached
			new Thread(new Runnable() {
				@Override public void run() {
					SystemClock.sleep(100);
					initLoader();
				}
			}).start();
		}
	}

	@Override public Loader<List<ContactBean>> onCreateLoader(final int id, final Bundle b) {
		LogUtil.info(logTag, "+++ onCreateLoader() called! +++ id : "+id+", b : "+b);
		return new ContactLoader(getActivity(), b);
	}

	@Override public void onLoadFinished(Loader<List<ContactBean>> loader, List<ContactBean> data) {
		showLoadedContacts(loader, data);
	}

	@Override public void onLoaderReset(Loader<List<ContactBean>> loader) {
		LogUtil.info(logTag, "+++ onLoadReset() called! +++");
		if (adapter == null) return;
		adapter.clearContacts();
	}

	/**
	 * data must be non-null. The rows replace the adapter contents, the empty panels are updated,
	 * and the progress indicator is hidden.
	 */
	public void showLoadedContacts(Loader<List<ContactBean>> loader, List<ContactBean> data) {
		LogUtil.info(logTag, "+++ onLoadFinished() called! +++");
		LogUtil.debug(logTag, "fetched size : "+data.size());

		//show contacts queried
		ActivityMain.instance.setProgress(false);
		adapter.setContacts(data);
		updateEmptyState(data);
		adapter.notifyDataSetChanged();
	}

	/**
	 * With no rows and focused search, both modes show the search-empty panel. Unfocused MYNUMBER
	 * shows v_empty instead, while other modes reuse the search-empty panel with the plus empty
	 * text and the bring-list link. With rows, MYNUMBER hides all four panels, and other modes
	 * show only v_edit.
	 */
	private void updateEmptyState(List<ContactBean> data) {
		boolean isEmpty = data.size() == 0;
		boolean isMine = mode == NumberType.MYNUMBER;
		if (isEmpty) {
			if (isMine) {
				if (searchFocused) {
					v_empty_search.setVisibility(View.VISIBLE);
					v_edit.setVisibility(View.GONE);
					v_empty.setVisibility(View.GONE);
					tv_bring_list.setVisibility(View.GONE);
				} else {
					v_empty_search.setVisibility(View.GONE);
					v_edit.setVisibility(View.GONE);
					v_empty.setVisibility(View.VISIBLE);
					tv_bring_list.setVisibility(View.GONE);
				}
			} else {
				if (searchFocused) {
					v_empty_search.setVisibility(View.VISIBLE);
					v_edit.setVisibility(View.GONE);
					v_empty.setVisibility(View.GONE);
					tv_bring_list.setVisibility(View.GONE);
					tv_search_empty.setText(getString(R.string.contacts_empty_search));
				} else {
					v_empty_search.setVisibility(View.VISIBLE);
					v_edit.setVisibility(View.GONE);
					v_empty.setVisibility(View.GONE);
					tv_bring_list.setVisibility(View.VISIBLE);
					tv_search_empty.setText(getString(R.string.contacts_tv_empty_text_plus));
				}
			}
		} else {
			if (isMine) {
				if (searchFocused) {
					v_empty_search.setVisibility(View.GONE);
					v_edit.setVisibility(View.GONE);
					v_empty.setVisibility(View.GONE);
					tv_bring_list.setVisibility(View.GONE);
				} else {
					v_empty_search.setVisibility(View.GONE);
					v_edit.setVisibility(View.GONE);
					v_empty.setVisibility(View.GONE);
					tv_bring_list.setVisibility(View.GONE);
				}
			} else {
				if (searchFocused) {
					v_empty_search.setVisibility(View.GONE);
					v_edit.setVisibility(View.VISIBLE);
					v_empty.setVisibility(View.GONE);
					tv_bring_list.setVisibility(View.GONE);
				} else {
					v_empty_search.setVisibility(View.GONE);
					v_edit.setVisibility(View.VISIBLE);
					v_empty.setVisibility(View.GONE);
					tv_bring_list.setVisibility(View.GONE);
				}
			}
		}
	}

	public void onSearchChanged(String search) {
		LogUtil.info(logTag, "+++ onSearchChanged +++ search : "+search);
		adapter.setSearchText(search);
		// PLUSNUMBER filters the cached DAO rows. Other modes restart loader 3123 with only the
		// search text in the bundle.
		if(mode == NumberType.PLUSNUMBER) {
			loadContactList();
		} else {
			Bundle b = new Bundle();
			b.putString("search", search);
			getLoaderManager().restartLoader(3123, b, this);
		}
	}

	private void loadContactList() {
		LogUtil.debug(logTag, "----------------- initPlusDBList ----------------- : "+(contactBeans == null)+", "+needsReload);
		// Rows are read before moveToNext, so each DAO cursor must already be on its first row.
		// Contact columns used: id at 1, name at 2. Phone columns used: type at 0, number at 1.
		if(contactBeans == null || needsReload) {
			contactBeans = new ArrayList<>();
			Cursor cr = contactDatabase.queryAllContacts();
			if(cr.getCount() > 0) {
				do {
					ContactBean pcBean = new ContactBean();
					pcBean.id = cr.getInt(1);
					pcBean.displayName = cr.getString(2);
					Cursor phoneCr = contactDatabase.queryPhones(cr.getInt(1));
					if(phoneCr.getCount() > 0) {
						do {
							PhoneEntry entry = new PhoneEntry();
							entry.type = phoneCr.getInt(0);
							entry.number = phoneCr.getString(1);
							pcBean.phones.add(entry);
						} while(phoneCr.moveToNext());
					}
					phoneCr.close();
					// Checks are reset on every re-read, so edit selections do not survive a
					// reload.
					pcBean.check = false;
					contactBeans.add(pcBean);
				} while (cr.moveToNext());
			}
			cr.close();
			needsReload = false;
		}

		// The LinkedHashSet keeps each contact once, in its first-match order. For example, a
		// contact with two numbers that both contain "010" is added only once.
		Set<ContactBean> tempList = new LinkedHashSet<>();
		if(!TextUtils.isEmpty(adapter.searchText)) { //has search text
			List<ContactBean> returnThis = new ArrayList<>();
			try {
				// Uses the same parseInt test as setSearchText. Numbers match by substring of the
				// raw number, and names match through KoreanTextUtil.matchesInitials. Results
				// follow the order of contactBeans, which is sorted only after an earlier
				// unfiltered load.
				Integer.parseInt(adapter.searchText);
				//search by number
				for (ContactBean pcBean: contactBeans) {
					for (PhoneEntry pEntry : pcBean.phones) {
						if(pEntry.number.contains(adapter.searchText)) {
							tempList.add(pcBean);
						}
					}
				}
			} catch (Exception e) {
				//search by korean or english text
				for(ContactBean pcBean : contactBeans) {
					if(KoreanTextUtil.matchesInitials(pcBean.displayName, adapter.searchText)) {
						tempList.add(pcBean);
					}
				}
			}
			returnThis.addAll(tempList);
			LogUtil.debug(logTag, "returnThis.size search : " + returnThis.size());
			adapter.setContacts(returnThis);
			updateEmptyState(returnThis);
			adapter.notifyDataSetChanged();
		} else {
			//sort contact list in ascending order
			Comparator byName = new Comparator() {
				private Collator collator = Collator.getInstance();
				@Override public int compare(final Object lhs, final Object rhs) {
					return compareContacts((ContactBean) lhs, (ContactBean) rhs);
				}

				public int compareContacts(ContactBean lhs, ContactBean rhs) {
					return collator.compare(lhs.displayName, rhs.displayName);
				}
			};
			Collections.sort(contactBeans, byName);

			List<ContactBean> sortedList = new ArrayList<>();
			List<ContactBean> onlyNumList = new ArrayList<>();

			for(ContactBean contact : contactBeans) {
				// Every display name must be non-empty for substring(0,1). The regex then tests
				// that single character.
				String firstStr = contact.displayName.substring(0,1);
				if(firstStr.matches("[0-9#]+$")) { //if starts with a digit or '#'
					onlyNumList.add(contact);
				} else {
					sortedList.add(contact);
				}
			}

			for(ContactBean numcontact : onlyNumList) { //add number contacts to end of list
				sortedList.add(numcontact);
			}

			contactBeans.clear();
			// contactBeans now refers to the sorted list, so later searches filter it in sorted
			// order.
			contactBeans = sortedList;
			LogUtil.debug(logTag, "pcBeans.size all : " + contactBeans.size());
			adapter.setContacts(contactBeans);
			updateEmptyState(contactBeans);
			adapter.notifyDataSetChanged();
		}
		// runOnUiThread runs at once when already on the UI thread, and posts the call otherwise.
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ActivityMain.instance.setProgress(false);
			}
		});
	}

	private void toggleSearchKeyboard(boolean enable) {
		InputMethodManager im =
				(InputMethodManager) getBaseActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (enable) {
			et_search.requestFocus();
			im.showSoftInput(et_search, InputMethodManager.SHOW_FORCED);
		} else {
			// Moving focus to the list clears focus from et_search, so its focus listener shows
			// the overlay again if the field is empty.
			hlv.requestFocus();
			im.hideSoftInputFromWindow(et_search.getWindowToken(), 0);
		}
	}
}
