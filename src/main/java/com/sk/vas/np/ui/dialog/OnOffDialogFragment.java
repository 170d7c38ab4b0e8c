/*
 * Shows a single-button message dialog with an optional checkbox. showDialog resolves the
 * activity's theme name and returns null when the activity is finishing, changing configuration or
 * not in the foreground. Otherwise it stores its arguments in static fields and shows a new
 * instance under the caller's tag. onCreate applies the style and cancelable flag, onCreateView
 * fills the layout from the static fields, and onDestroyView keeps the retained dialog alive
 * across a rotation. dismissDialog closes whatever dialog is found under a tag.
 */
package com.sk.vas.np.ui.dialog;

import android.content.res.Resources.Theme;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.sk.vas.np.R;
import com.sk.vas.np.base.BaseActivity;
import com.sk.vas.np.prefs.ScreenInfo;
import com.sk.vas.np.util.DeviceUtil;
import com.sk.vas.np.util.LogTag;
import com.sk.vas.np.util.LogUtil;

/**
 * Single-button variant of the message dialog. Its content lives in static fields set by
 * showDialog, so every instance uses the values from the most recent call.
 */
public class OnOffDialogFragment extends DialogFragment {
	private static LogTag logger = new LogTag(OnOffDialogFragment.class.getName(), OnOffDialogFragment.class.getSimpleName(), Thread.currentThread());
	
	private static CharSequence themeName;
	private static String title;
	private static String message;
	private static Spanned messageSpanned;
	private static String positiveText;
	private static View.OnClickListener positiveListener;
	private static CompoundButton.OnCheckedChangeListener checkedListener;
	private static boolean cancelable;
	
	private static OnOffDialogFragment newInstance() {
		return new OnOffDialogFragment();
	}
		
	/**
	 * message must be a Spanned, a String or null; the tag given here is the one dismissDialog
	 * needs.
	 */
	public static OnOffDialogFragment showDialog(BaseActivity activity, final FragmentManager fragmentManager, String fragmentTag, 
			String title, Object message, String positiveText, 
			View.OnClickListener positiveListener, CompoundButton.OnCheckedChangeListener checkedListener, 
			boolean cancelable) {
		LogUtil.info(logger, "showDialog(" + fragmentManager + 
				", " + fragmentTag + ", " + title + ", " + message + 
				", " + positiveText + ", " + positiveListener + 
				", " + checkedListener + 
				", " + cancelable + 
				")");

		LogUtil.debug(logger, "activity.isFinishing() : " + activity.isFinishing());
		LogUtil.debug(logger, "activity.isChangingConfigurations() : " + activity.isChangingConfigurations());
		LogUtil.debug(logger, "activity.isForground : " + activity.isForeground);

		// The theme name is recorded before the activity check, so a refused call still changes it
		// while the other static fields keep the previous call's values.
		TypedValue value = new TypedValue();
		Theme theme = activity.getTheme();
		theme.resolveAttribute(R.attr.themeName, value, true);
		themeName = value.string;
		
		LogUtil.debug(logger, "activity.themeName : " + value.string);

		if (activity.isFinishing() || activity.isChangingConfigurations() || !activity.isForeground) {
			return null;
		}
		
		
		
		OnOffDialogFragment.title = title;
		// A null or empty title is replaced by the dialog_title_info string.
		if (TextUtils.isEmpty(OnOffDialogFragment.title)) {
			OnOffDialogFragment.title = activity.getString(R.string.dialog_title_info);
		}
		
		// Only one message form is kept: a Spanned keeps its styling, a String or null goes to
		// message, and any other type throws ClassCastException on the cast.
		if (message instanceof Spanned) {
			OnOffDialogFragment.messageSpanned = (Spanned) message;
			OnOffDialogFragment.message = null;
		} else {
			messageSpanned = null;
			OnOffDialogFragment.message = (String) message;
		}
		
		OnOffDialogFragment.positiveText = positiveText;
		OnOffDialogFragment.positiveListener = positiveListener;
		
		OnOffDialogFragment.checkedListener = checkedListener;
		
		OnOffDialogFragment.cancelable = cancelable;

		OnOffDialogFragment dialog = OnOffDialogFragment.newInstance();
		dialog.show(fragmentManager, fragmentTag);
		return dialog;
	}
	
	public static void dismissDialog(final FragmentManager fragmentManager, final String fragmentTag) {
		Fragment prev = fragmentManager.findFragmentByTag(fragmentTag);
        // Does nothing when no fragment holds that tag; a fragment under the tag that is not a
        // DialogFragment fails the cast.
        if (prev != null) {
        	((DialogFragment) prev).dismiss();
        }
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Retains the instance across configuration changes, which onDestroyView relies on.
		setRetainInstance(true);
		
		// Only the exact string my selects the MyNumber style; null or any other value gives
		// PlusNumber.
		if("my".equals(themeName)){
			setStyle(DialogFragment.STYLE_NO_TITLE, R.style.AppDialog_MyNumber);
		} else {
			setStyle(DialogFragment.STYLE_NO_TITLE, R.style.AppDialog_PlusNumber);
		}
		
		// When false, back presses and outside taps do not close the dialog.
		setCancelable(cancelable);
	}
	
	@Override
	public void onDestroyView() {
		// The retained fragment keeps its dialog through a rotation: without its dismiss message,
		// the old dialog's dismissal does not remove the fragment.
		if (getDialog() != null && getRetainInstance()) {
			getDialog().setDismissMessage(null);
		}
		super.onDestroyView();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.dialog_onoff_fragment, container, false);

		DeviceUtil.applyTypefaceRecursively((ViewGroup) v, ScreenInfo.fontDefault);

		TextView tv_title = (TextView) v.findViewById(R.id.tv_title);
		tv_title.setText(title);

		TextView tv_message = (TextView) v.findViewById(R.id.tv_message);
		tv_message.setTypeface(Typeface.DEFAULT);
		
		if (message != null) {
			tv_message.setText(message);
		} else if (messageSpanned != null) {
			tv_message.setText(messageSpanned);
		} else {
			// When both message forms are absent, the scrolling message container is hidden.
			v.findViewById(R.id.sv_message).setVisibility(View.GONE);
		}
		
		Button btn_positive = (Button) v.findViewById(R.id.btn_positive);
		
		btn_positive.setText(positiveText);
		// The sole button does not dismiss the dialog by itself; a null listener leaves it without
		// a click action.
		btn_positive.setOnClickListener(positiveListener);
		
		CheckBox cb_notshow = (CheckBox) v.findViewById(R.id.cb_not_show);
		// The checkbox is shown only when a change listener is supplied.
		if (checkedListener == null) {
			cb_notshow.setVisibility(View.GONE);
		} else {
			
			cb_notshow.setVisibility(View.VISIBLE);
			cb_notshow.setOnCheckedChangeListener(checkedListener);
		}

		LogUtil.debug(logger, "NPDialogFragment onCreateView themeName : " + themeName);

		return v;
	}

}
