/*
 * Shows a titled message dialog whose content is supplied per call. showDialog resolves the
 * activity's theme name and returns null when the activity is finishing, changing configuration or
 * in the background. Otherwise it copies its arguments into static fields and shows a new instance
 * under the caller's tag. onCreate turns the theme name and cancelable flag into dialog settings.
 * onCreateView builds the view from the static fields, hiding the message area, negative button,
 * checkbox or title when their inputs are absent. dismissDialog closes the dialog found under a
 * given tag.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.sk.vas.np.R;
import com.sk.vas.np.base.BaseActivity;
import com.sk.vas.np.prefs.ScreenInfo;
import com.sk.vas.np.util.DeviceUtil;
import com.sk.vas.np.util.LogTag;
import com.sk.vas.np.util.LogUtil;

/**
 * General message dialog. Title, message, buttons, checkbox and flags are all static, so each
 * instance that builds its view uses the values from the most recent showDialog call.
 */
public class MessageDialogFragment extends DialogFragment {
	private static LogTag logger = new LogTag(MessageDialogFragment.class.getName(), MessageDialogFragment.class.getSimpleName(), Thread.currentThread());
	
	private static CharSequence themeName;
	private static String title;
	/**
	 * After showDialog, at most one of message and messageSpanned is non-null; both are null when
	 * the message argument was null.
	 */
	private static String message;
	private static Spanned messageSpanned;
	private static String positiveText;
	private static View.OnClickListener positiveListener;
	private static String negativeText;
	private static View.OnClickListener negativeListener;
	private static CompoundButton.OnCheckedChangeListener checkedListener;
	private static boolean cancelable;
	private static boolean showImage;
	
	private static MessageDialogFragment newInstance() {
		return new MessageDialogFragment();
	}

	/**
	 * The same fragmentTag has to be passed to dismissDialog later; message must be a Spanned, a
	 * String or null.
	 */
	public static MessageDialogFragment showDialog(BaseActivity activity, final FragmentManager fragmentManager, String fragmentTag, 
			String title, Object message, 
			String positiveText, View.OnClickListener positiveListener, 
			String negativeText, View.OnClickListener negativeListener, 
			CompoundButton.OnCheckedChangeListener checkedListener, 
			boolean cancelable, boolean showImage) {
		LogUtil.info(logger, "showDialog(" + fragmentManager + 
						", " + fragmentTag + ", " + title + ", " + message + 
						", " + positiveText + ", " + positiveListener + 
						", " + negativeText + ", " + negativeListener + 
						", " + checkedListener + 
						", " + cancelable + 
						", " + showImage +
						")");
		
		LogUtil.debug(logger, "activity.isFinishing() : " + activity.isFinishing());
		LogUtil.debug(logger, "activity.isChangingConfigurations() : " + activity.isChangingConfigurations());
		LogUtil.debug(logger, "activity.isForground : " + activity.isForeground);
		
		// The theme name is stored before the guard below, so even a call that then returns null
		// updates it, while every other static field keeps its previous value.
		TypedValue value = new TypedValue();
		Theme theme = activity.getTheme();
		theme.resolveAttribute(R.attr.themeName, value, true);
		themeName = value.string;
		
		LogUtil.debug(logger, "activity.themeName : " + value.string);

		if (activity.isFinishing() || activity.isChangingConfigurations() || !activity.isForeground) {
			return null;
		}
		
		MessageDialogFragment.title = title;
		// A null or empty title falls back to the dialog_title_info string.
		if (TextUtils.isEmpty(MessageDialogFragment.title)) {
			MessageDialogFragment.title = activity.getString(R.string.dialog_title_info);
		}
		
		// A Spanned message keeps its styling; anything else is cast to String, so an Integer, for
		// example, would throw ClassCastException here.
		if (message instanceof Spanned) {
			MessageDialogFragment.messageSpanned = (Spanned) message;
			MessageDialogFragment.message = null;
		} else {
			messageSpanned = null;
			MessageDialogFragment.message = (String) message;
		}
		
		MessageDialogFragment.positiveText = positiveText;
		MessageDialogFragment.positiveListener = positiveListener;
		
		MessageDialogFragment.negativeText = negativeText;
		MessageDialogFragment.negativeListener = negativeListener;
		
		MessageDialogFragment.checkedListener = checkedListener;
		
		MessageDialogFragment.cancelable = cancelable;
		MessageDialogFragment.showImage = showImage;
		

		MessageDialogFragment dialog = MessageDialogFragment.newInstance();
		dialog.show(fragmentManager, fragmentTag);
		return dialog;
	}
	
	public static void dismissDialog(final FragmentManager fragmentManager, final String fragmentTag) {
		Fragment prev = fragmentManager.findFragmentByTag(fragmentTag);
        if (prev != null) {
        	((DialogFragment) prev).dismiss();
        }
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRetainInstance(true);
		
		if("my".equals(themeName)){
			setStyle(DialogFragment.STYLE_NO_TITLE, R.style.AppDialog_MyNumber);
		} else {
			setStyle(DialogFragment.STYLE_NO_TITLE, R.style.AppDialog_PlusNumber);
		}
		
		// Applies the cancelable flag from the latest showDialog call; false stops back presses
		// and outside taps from closing the dialog.
		setCancelable(cancelable);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.dialog_fragment, container, false);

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
			// With neither message form set, the whole scrolling message container is hidden
			// rather than shown empty.
			v.findViewById(R.id.sv_message).setVisibility(View.GONE);
		}
		
		Button btn_negative = (Button) v.findViewById(R.id.btn_negative);
		Button btn_positive = (Button) v.findViewById(R.id.btn_positive);
		
		// A missing negative listener hides the negative button and the spacer between the
		// buttons, so negativeText is ignored and only the positive button remains.
		if (negativeListener == null) {
			btn_negative.setVisibility(View.GONE);
			v.findViewById(R.id.space_buttons).setVisibility(View.GONE);
		} else {
			btn_negative.setVisibility(View.VISIBLE);
			btn_negative.setText(negativeText);
			btn_negative.setOnClickListener(negativeListener);
		}
		
		// The positive button is shown in every case; with a null listener it has no click action.
		btn_positive.setText(positiveText);
		btn_positive.setOnClickListener(positiveListener);
		
		CheckBox cb_notshow = (CheckBox) v.findViewById(R.id.cb_not_show);
		// The checkbox appears only when a listener is given to receive its changes.
		if (checkedListener == null) {
			cb_notshow.setVisibility(View.GONE);
		} else {
			
			cb_notshow.setVisibility(View.VISIBLE);
			cb_notshow.setOnCheckedChangeListener(checkedListener);
		}

		// The image replaces the title; Marshmallow or higher gets the img_permission_m drawable,
		// older versions get img_permission.
		if (showImage) {
			ImageView iv_image = (ImageView) v.findViewById(R.id.iv_image);

			tv_title.setVisibility(View.GONE);
			iv_image.setVisibility(View.VISIBLE);

			if (DeviceUtil.isMarshmallowOrHigher()) {
				iv_image.setImageResource(R.drawable.img_permission_m);
			} else {
				iv_image.setImageResource(R.drawable.img_permission);
			}
		}

		LogUtil.debug(logger, "NPDialogFragment onCreateView themeName : " + themeName);

		return v;
	}

}
