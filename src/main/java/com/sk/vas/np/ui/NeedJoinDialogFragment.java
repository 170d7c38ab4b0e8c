/*
 * Shows a non-cancelable dialog with a fixed HTML message and two buttons whose actions come from
 * the caller. showDialog first checks that the activity is in the foreground and neither finishing
 * nor changing configuration. It then records the theme name and both listeners in static fields
 * and shows a new instance under the class's simple name. onCreate chooses the dialog style from
 * that theme name, and onCreateView inflates the layout and attaches the stored listeners.
 * dismissDialog removes the shown dialog by the same tag.
 */
package com.sk.vas.np.ui;

import android.app.Dialog;
import android.content.res.Resources.Theme;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.sk.vas.np.R;
import com.sk.vas.np.base.BaseActivity;
import com.sk.vas.np.prefs.ScreenInfo;
import com.sk.vas.np.util.DeviceUtil;
import com.sk.vas.np.util.LogTag;
import com.sk.vas.np.util.LogUtil;

/**
 * Non-cancelable dialog with two buttons. Its theme name and listeners live in static fields set
 * by showDialog, so every instance uses the values from the most recent call.
 */
public class NeedJoinDialogFragment extends DialogFragment {
	private static LogTag logger = new LogTag(NeedJoinDialogFragment.class.getName(), NeedJoinDialogFragment.class.getSimpleName(), Thread.currentThread());
	
	private static CharSequence themeName;
	private static View.OnClickListener positiveListener;
	private static View.OnClickListener negativeListener;
	
	private static NeedJoinDialogFragment newInstance() {
		NeedJoinDialogFragment dialog = new NeedJoinDialogFragment();
		
		return dialog;
	}
	
	/**
	 * Returns null and shows nothing if the activity cannot host a dialog right now; because the
	 * check comes first, the previously stored theme and listeners stay untouched in that case.
	 */
	public static NeedJoinDialogFragment showDialog(BaseActivity activity, final FragmentManager fragmentManager, View.OnClickListener positiveListener, View.OnClickListener negativeListener) {
		LogUtil.info(logger, "showDialog(" + fragmentManager + ", " + positiveListener + ", " + negativeListener + ")");
		
		LogUtil.debug(logger, "activity.isFinishing() : " + activity.isFinishing());
		LogUtil.debug(logger, "activity.isChangingConfigurations() : " + activity.isChangingConfigurations());
		LogUtil.debug(logger, "activity.isForground : " + activity.isForeground);

		if (activity.isFinishing() || activity.isChangingConfigurations() || !activity.isForeground) {
			return null;
		}
		
		TypedValue value = new TypedValue();
		Theme theme = activity.getTheme();
		// Resolves the theme's themeName attribute, following references; if the attribute holds
		// no string, value.string stays null and onCreate picks the PlusNumber style.
		theme.resolveAttribute(R.attr.themeName, value, true);
		themeName = value.string;

		LogUtil.debug(logger, "activity.themeName : " + value.string);
		
		NeedJoinDialogFragment.positiveListener = positiveListener;		
		NeedJoinDialogFragment.negativeListener = negativeListener;		
		

		NeedJoinDialogFragment dialog = NeedJoinDialogFragment.newInstance();
		dialog.show(fragmentManager, NeedJoinDialogFragment.class.getSimpleName());
		return dialog;
	}
	
	/**
	 * Looks up the fragment by the same simple-name tag that showDialog uses; does nothing if
	 * none is attached.
	 */
	public static void dismissDialog(final FragmentManager fragmentManager) {
		Fragment prev = fragmentManager.findFragmentByTag(NeedJoinDialogFragment.class.getSimpleName());
        if (prev != null) {
        	DialogFragment dialogFragmant = (DialogFragment) prev;
        	dialogFragmant.dismiss();
        }
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Retaining the instance keeps the same fragment, and the listeners wired into its view,
		// across a configuration change.
		setRetainInstance(true);
		
		// Only the exact string my selects the MyNumber style; any other value, including null,
		// gives PlusNumber.
		if("my".equals(themeName)){
			setStyle(DialogFragment.STYLE_NO_TITLE, R.style.AppDialog_MyNumber);
		} else {
			setStyle(DialogFragment.STYLE_NO_TITLE, R.style.AppDialog_PlusNumber);
		}
		
		// Back presses and outside taps cannot close it, so it must be dismissed by the listeners
		// or by dismissDialog.
		setCancelable(false);

		// One the system restores after the process was killed has no listeners, so its buttons
		// would do nothing; it goes, and the screen shows a new one when it asks again.
		if (savedInstanceState != null && positiveListener == null) {
			dismissAllowingStateLoss();
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
		Dialog dialog = getDialog();
		
		if (dialog != null) {
			// Widens the window to the full screen width while keeping its height to its content.
			dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.dialog_need_join_alert, container, false);

		// The app's default font is applied to the whole tree first, then the message alone is
		// reset to the system default typeface.
		DeviceUtil.applyTypefaceRecursively((ViewGroup) v, ScreenInfo.fontDefault);

		TextView tv_message = (TextView) v.findViewById(R.id.tv_message);
		tv_message.setTypeface(Typeface.DEFAULT);
		tv_message.setText(Html.fromHtml(getString(R.string.dialog_msg_need_join)));
				
		Button btn_negative = (Button) v.findViewById(R.id.btn_negative);
		Button btn_positive = (Button) v.findViewById(R.id.btn_positive);
		
		// A null listener leaves its button with no click action; the buttons do not dismiss the
		// dialog on their own.
		btn_negative.setOnClickListener(negativeListener);
		btn_positive.setOnClickListener(positiveListener);

		return v;
	}
}
