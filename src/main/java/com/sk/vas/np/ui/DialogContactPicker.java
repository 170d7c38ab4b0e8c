/*
 * Contact picker shown as a dimmed screen. Once BaseActivity marks it ready, onSetupContent starts
 * a ContactsLoader. onLoadFinished merges plus contacts when needed, filters them by the digits
 * and feeds the ContactAdapter, and a tap on an item returns that row's number. The mode read in
 * onCreate picks the theme, decides whether ContactsDao is opened and sets how row photos load, so
 * it must be read before setContentView and the loader run.
 */
package com.sk.vas.np.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.sk.vas.np.R;
import com.sk.vas.np.base.BaseActivity;
import com.sk.vas.np.contacts.ContactsLoader;
import com.sk.vas.np.contacts.ImageLoader;
import com.sk.vas.np.database.ContactsDao;
import com.sk.vas.np.prefs.NumberType;
import com.sk.vas.np.query.ContactSmsQuery;
import com.sk.vas.np.storage.model.ContactInfo;
import com.sk.vas.np.util.BitmapUtils;
import com.sk.vas.np.util.KoreanTextUtil;
import com.sk.vas.np.util.LogUtil;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

/**
 * Lists one row per contact number whose digits contain the given digits (every number when they
 * are empty) and returns the picked number as extra "selected_number" with RESULT_OK. MYNUMBER
 * lists the device contacts; PLUSNUMBER adds the plus contacts of ContactsDao (ids above 899999)
 * and sorts by name, as FragmentDialer's search does.
 */
public class DialogContactPicker extends BaseActivity implements LoaderManager.LoaderCallbacks<List<ContactInfo>> {
	@BindView(R.id.contact_picker_lv)
	ListView lv;
	@BindView(R.id.contact_picker_v_empty)
	RelativeLayout v_empty;

	private NumberType mode;
	/**
	 * Never null after onCreate; the empty string matches every number.
	 */
	private String digits;
	private ContactAdapter adapter;
	/** Exists in PLUSNUMBER mode only. */
	private ContactsDao contactDatabase;

	public static Intent createIntent(Context context, NumberType type, String digits) {
		Intent intent = new Intent(context, DialogContactPicker.class);
		intent.putExtra("com.sk.vas.np.extra.SWITCHMODE_MODE", type);
		intent.putExtra("com.sk.vas.np.extra.STRING_NUMBER", digits);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mode = (NumberType) getIntent().getSerializableExtra("com.sk.vas.np.extra.SWITCHMODE_MODE");
		digits = getIntent().getStringExtra("com.sk.vas.np.extra.STRING_NUMBER");
		if (digits == null) {
			digits = "";
		}
		// The theme has to be set before setContentView so that the layout inflates with it.
		if (mode == NumberType.MYNUMBER) {
			setTheme(R.style.AppTheme_NoActionBar_Translucent_Dim_MyNumber);
		} else {
			setTheme(R.style.AppTheme_NoActionBar_Translucent_Dim_PlusNumber);
		}
		setContentView(R.layout.dialog_contact_picker);
		if (mode == NumberType.PLUSNUMBER) {
			contactDatabase = new ContactsDao(getApplicationContext());
		}

		adapter = new ContactAdapter();
		lv.setAdapter(adapter);
		// adapter.getItem reads the filtered list, so the position maps to the row that is shown.
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent data = new Intent();
				data.putExtra("selected_number", adapter.getItem(position).number);
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}

	@TargetApi(Build.VERSION_CODES.M)
	@Override
	protected List<String> getRequiredPermissions() {
		// Nothing is requested, so the screen is ready on its first resume and onSetupContent runs
		// then.
		return null;
	}

	/** Loads once the screen is ready, so the contacts are read with their permission held. */
	@Override
	protected void onSetupContent() {
		Bundle b = new Bundle();
		b.putBoolean("plus", mode == NumberType.PLUSNUMBER);
		// initLoader reuses a loader already registered under this id and delivers its last result
		// again instead of starting a new load.
		getSupportLoaderManager().initLoader(4123, b, this);
	}

	@OnClick(R.id.contact_picker_btn_close)
	void onClickClose() {
		setResult(RESULT_CANCELED);
		finish();
	}

	@Override
	public Loader<List<ContactInfo>> onCreateLoader(int id, Bundle b) {
		LogUtil.info(TAG, "+++ onCreateLoader() called! +++ id : " + id + ", b : " + b);
		return new ContactsLoader(this, b);
	}

	@Override
	public void onLoadFinished(Loader<List<ContactInfo>> loader, List<ContactInfo> data) {
		// Copied because the loader owns its list, and this method adds to and sorts the merged
		// list.
		List<ContactInfo> all = new ArrayList<>(data);
		if (mode == NumberType.PLUSNUMBER) {
			all.addAll(queryPlusContacts());
			// Collator compares names by the default locale's rules, so device and plus contacts
			// interleave by name rather than by raw character code.
			Collections.sort(all, new Comparator<ContactInfo>() {
				Collator collator = Collator.getInstance();

				@Override
				public int compare(ContactInfo o, ContactInfo t1) {
					return collator.compare(o.displayName, t1.displayName);
				}
			});
		}
		List<ContactInfo> matching = new ArrayList<>();
		for (ContactInfo contact : all) {
			// Hyphens are stripped before matching. Example: "010-1234-5678" becomes
			// "01012345678", which contains the digits "1234", so it is kept; entries without a
			// number never match.
			if (contact.number != null && contact.number.replaceAll("-", "").contains(digits)) {
				matching.add(contact);
			}
		}
		adapter.contacts = matching;
		adapter.notifyDataSetChanged();
		v_empty.setVisibility(matching.isEmpty() ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onLoaderReset(Loader<List<ContactInfo>> loader) {
		adapter.contacts = new ArrayList<>();
		adapter.notifyDataSetChanged();
	}

	/** One entry per phone row of each ContactsDao contact whose id is above 899999. */
	private List<ContactInfo> queryPlusContacts() {
		// Column 1 is read as the contact id and column 2 as the name; each phone row, with the
		// type in column 0 and the number in column 1, becomes its own entry, so a contact with
		// two numbers yields two entries.
		List<ContactInfo> list = new ArrayList<>();
		Cursor cr = contactDatabase.queryAllContacts();
		if (cr.getCount() > 0) {
			do {
				long id = cr.getInt(1);
				// Only ids above 899999 are taken as plus contacts; other ids are skipped.
				if (id > 899999) {
					Cursor phoneCr = contactDatabase.queryPhones(id);
					if (phoneCr.getCount() > 0) {
						do {
							ContactInfo contact = new ContactInfo();
							contact.id = id;
							contact.displayName = cr.getString(2);
							contact.type = phoneCr.getInt(0);
							contact.number = phoneCr.getString(1);
							list.add(contact);
						} while (phoneCr.moveToNext());
					}
					// Each phone cursor is closed before the next contact is read, and the outer
					// cursor is closed after the loop.
					phoneCr.close();
				}
			} while (cr.moveToNext());
		}
		cr.close();
		return list;
	}

	/**
	 * Rows of list_item_contacts. Device contacts (with a lookupKey) load their photo by id; the
	 * plus contacts show the Base64 image ContactsDao stores.
	 */
	private class ContactAdapter extends BaseAdapter {
		private List<ContactInfo> contacts = new ArrayList<>();
		private ImageLoader imageLoader;

		ContactAdapter() {
			imageLoader = new ImageLoader(getApplicationContext(), (int) getResources().getDimension(R.dimen.default_list_item_contact_photo_diameter_small)) {
				@Override
				protected Bitmap processBitmap(Object data) {
					// No photo is loaded once the screen is finishing.
					if (isFinishing()) {
						return null;
					}
					// data is the contact id that getView passes to loadImage; the photo is
					// fetched at the loader's image size and cropped to a circle.
					Bitmap image = ContactSmsQuery.loadContactPhoto(getApplicationContext(), (Long) data, getImageSize());
					return image != null ? BitmapUtils.toCircle(image) : null;
				}
			};
			imageLoader.setPlaceholder(R.drawable.ic_profile_small);
			imageLoader.setImageCache(getSupportFragmentManager(), 0.1f);
		}

		@Override
		public int getCount() {
			return contacts.size();
		}

		@Override
		public ContactInfo getItem(int position) {
			return contacts.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			FragmentContacts.ViewHolder holder;
			// Rows are recycled: a new view gets a FragmentContacts.ViewHolder stored in its tag,
			// and a reused view gets its holder back.
			if (convertView == null) {
				convertView = LayoutInflater.from(DialogContactPicker.this).inflate(R.layout.list_item_contacts, parent, false);
				holder = new FragmentContacts.ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (FragmentContacts.ViewHolder) convertView.getTag();
			}

			ContactInfo contact = contacts.get(position);
			holder.tv_name.setText(KoreanTextUtil.truncate(contact.displayName, 20));
			holder.tv_number.setText(KoreanTextUtil.formatPhoneNumber(contact.number));

			// Device contacts, recognised by a lookupKey or by MYNUMBER mode, go through
			// imageLoader. Plus contacts read their image from ContactsDao, which exists only in
			// PLUSNUMBER mode.
			if (mode == NumberType.MYNUMBER || contact.lookupKey != null) {
				imageLoader.loadImage(contact.id, holder.iv_image);
			} else {
				String image = contactDatabase.getImage(contact.id);
				// Clearing first cancels a Glide load still pending for the recycled row, which
				// would otherwise land on the wrong contact.
				Glide.clear(holder.iv_image);
				// A null or empty stored image shows the holder's placeholder drawable without
				// starting a load.
				if (image == null || "".equals(image)) {
					holder.iv_image.setImageDrawable(holder.ic_profile_small);
				} else {
					// The stored string is Base64-decoded to bytes, which Glide decodes and crops
					// to a circle using its bitmap pool.
					Glide.with(DialogContactPicker.this)
							.load(Base64.decode(image, Base64.NO_WRAP))
							.placeholder(R.drawable.ic_profile_small)
							.bitmapTransform(new Transformation[]{new CropCircleTransformation(Glide.get(DialogContactPicker.this).getBitmapPool())})
							.into(holder.iv_image);
				}
			}
			return convertView;
		}
	}
}
