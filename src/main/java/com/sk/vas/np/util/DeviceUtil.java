/*
 * Static helpers that query the device (SIM, airplane mode, connectivity, network operator, line
 * number, installed activities), style views, show one shared toast, and check and encode phone
 * numbers. The number path runs from isMobileNumber, which accepts a digit string by its length
 * and leading prefix, into encodeNumber and encodeNumberList. Those drop dashes, put a single
 * "*281" in front for NumberType.PLUSNUMBER and URL-encode the result as UTF-8. The toast and the
 * last-toast timestamp are static, so every caller shares them.
 */
package com.sk.vas.np.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.sk.vas.np.prefs.NumberType;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Random;

/**
 * 디바이스 유틸
 */
public class DeviceUtil
{
	/**
	 * Created on the first showToast call and reused afterwards; later calls only change its text,
	 * so the duration passed then has no effect.
	 */
	private static Toast toast;
	/**
	 * Set by setLastTime and read by getElapsedTime; it is 0 until setLastTime runs, so
	 * getElapsedTime then returns the whole current epoch time in milliseconds.
	 */
	private static long lastToastTime;
	private static LogTag log = new LogTag(DeviceUtil.class.getName(), DeviceUtil.class.getSimpleName(), Thread.currentThread());

	public static boolean isMarshmallowOrHigher()
    {
        return Build.VERSION.SDK_INT >= 23;
    }

    public static boolean isSimReady(Context context)
    {
        TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Only an absent SIM counts as not ready; locked, unknown and all other states return
        // true.
        if (telManager.getSimState() == TelephonyManager.SIM_STATE_ABSENT)
        {
            return false;
        }
        return true;
    }

    public static boolean isAirplaneModeOn(Context context)
    {
        boolean result = true;
        
        // Below API 17 the airplane-mode flag lives in Settings.System, and from 17 on in
        // Settings.Global; a missing value reads as 0, meaning off.
        if (Build.VERSION.SDK_INT < 17)
        {
            result = Settings.System.getInt(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) != 0;
        }
        else
        {
            result = Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
        }
        return result;
    }

    public static boolean isNetworkConnected(Context context)
    {
        ConnectivityManager connectivityManager = (ConnectivityManager) 
                context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // Only the Wi-Fi and mobile network types are checked, and either one being connected is
        // enough; a type the device lacks gives null and counts as disconnected.
        NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        boolean wifi = wifiInfo != null && wifiInfo.isConnected();
        boolean mobile = mobileInfo != null && mobileInfo.isConnected();
        
        return (wifi || mobile);
    }

    /**
     * SKT 통신사 MNC 확인
     */
    public static boolean isSkTelecomMnc(Context context) 
    {
    	// The operator string is the MCC followed by the MNC, so substring(3) yields the MNC
    	// digits.
    	String networkOperator = ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperator();
    	try 
    	{
    		// Parsing as an int drops leading zeros, so an MNC of "05" and one of "5" both compare
    		// equal to 5.
    		int mnc = Integer.parseInt(networkOperator.substring(3));
    		LogUtil.error(log, "networkOperator : " + networkOperator);
    		LogUtil.error(log, "mnc : " + mnc);
			return (mnc == 5);
		} 
    	catch(Exception e) 
    	{
			// An empty or non-numeric operator string makes substring or parseInt throw, and the
			// result then falls back to an exact match against the full operator literal.
			return ("45005".equals(networkOperator));
		}

    }
    
    public static String getPhoneNumber(Context context)
    {
        String phoneNumber = "";
        TelephonyManager telManager;
        try
        {
        	telManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        	// If getLine1Number returns null, replaceAll throws and the method returns that null;
        	// the empty string comes back only when the call itself fails, for example without
        	// permission.
        	phoneNumber = telManager.getLine1Number();
        	phoneNumber = phoneNumber.replaceAll("-", "");
        	// Turns the +82 international prefix into a leading 0: "+82-10-1234-5678" becomes
        	// "01012345678" after both replacements.
        	phoneNumber = phoneNumber.replaceAll("[+]82", "0");
        }
        catch (Exception e)
        {

		}
        return phoneNumber;
    }
    
    public static boolean isOneStoreInstalled(Context context)
    {
        boolean installFlag = false;
        
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Any activity that resolves a VIEW intent for this custom-scheme URI counts as installed;
        // MATCH_ALL also includes activities without the default category.
        intent.setData(Uri.parse("onestore://common/"));

        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> resolvInfoList = packageManager.queryIntentActivities(intent, PackageManager.MATCH_ALL);

        for (ResolveInfo resolveInfo : resolvInfoList)
        {
            String packageName = resolveInfo.activityInfo.applicationInfo.packageName;

            if (TextUtils.isEmpty(packageName) == false)
            {
                installFlag = true;
                break;
            }
        }
        return installFlag;
    }

    public static void setTypeface(TextView view, Typeface typeface)
    {
        if (typeface == null || view == null)
        {
            return;
        }
        view.setTypeface(typeface);
    }

    public static void applyTypefaceRecursively(ViewGroup vg, Typeface typeface)
    {
        if (typeface == null)
        {
            return;
        }

        // vg must not be null. TextView subclasses such as Button and EditText also get the
        // typeface, and nested groups are walked depth-first.
        for (int i = 0; i < vg.getChildCount(); i++)
        {
            View child = vg.getChildAt(i);
            if (child instanceof TextView)
            {
                ((TextView) child).setTypeface(typeface);
            }
            else if (child instanceof ViewGroup)
            {
                applyTypefaceRecursively((ViewGroup) child, typeface);
            }
        }
    }

    /**
     * 영어 소문자로 구성된 랜덤 문자열 생성
     * @return 랜덤 문자열
     */
    public static String randomLowercaseString()
    {
        // Builds 24 characters, each drawn uniformly from a-z with java.util.Random.
        final char[] chars = "abcdefghijklmnopqrstuvwxyz".toCharArray();
        final int STRING_LEN = 24;

        StringBuilder sb = new StringBuilder();
        Random random = new Random();

        for (int i = 0; i < STRING_LEN; i++)
        {
            char c = chars[random.nextInt(chars.length)];
            sb.append(c);
        }

        return sb.toString();
    }

    /**
     * API 버전에 따라 색상값 가져오기
     * @param context 현재 실행중인 context
     * @param id 색상
     * @return 해당 색상값
     */
    @SuppressWarnings("deprecation")
    @TargetApi(Build.VERSION_CODES.M)
    public static int getColorCompat(Context context, int id)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            // Context.getColor exists from API 23; older versions fall back to the Resources
            // lookup.
            return context.getColor(id);
        }
        else
        {
            return context.getResources().getColor(id);
        }
    }

    /**
     * 액션을 처리할 수 있는 액티비티가 등록되어 있는지 확인
     * @param context 현재 실행중인 context
     * @param action 액션명
     * @return action 보유 여부 (true : 등록됨, false : 등록 안됨)
     */
    public static boolean isActivityAvailable(Context context, String action)
    {
        PackageManager packageManager = context.getPackageManager();
        Intent intent = new Intent(action);
        // MATCH_DEFAULT_ONLY keeps only activities that declare the default category, which is the
        // set an implicit startActivity can reach.
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }

    public static String getRealPathFromUri(Activity activity, Uri contentUri)
    {
        String[] proj = { MediaStore.Images.Media.DATA };
        // The cursor is managed by the activity, so it is not closed here; the path comes from the
        // DATA column of the first row.
        Cursor cursor = activity.managedQuery(contentUri, proj, null, null, null);
        activity.startManagingCursor(cursor);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }

    /** 지역번호 또는 휴대폰번호 형식의 번호인지 검사한다. */
    public static boolean isMobileNumber(String number)
    {
        // Any text that Long.parseLong rejects, including null, leaves the flag false.
        boolean flag = false;
        try
        {
            Long.parseLong(number);
            
            if (number.length() > 8 && number.length() < 12)
            {
                // A "02" number passes at 9 or 10 digits, e.g. 0212345678. The listed prefixes
                // need 10 or 11 digits, e.g. 01012345678, and any other prefix fails.
                if (number.startsWith("02"))
                {
                    if (number.length() < 11)
                    {
                        flag = true;
                    }
                }
                else if (number.startsWith("010") || number.startsWith("011") || 
                            number.startsWith("016") || number.startsWith("017") || 
                            number.startsWith("018") || number.startsWith("019") || 
                            number.startsWith("031") || number.startsWith("032") || 
                            number.startsWith("033") || number.startsWith("041") || 
                            number.startsWith("042") || number.startsWith("043") || 
                            number.startsWith("044") || number.startsWith("051") || 
                            number.startsWith("052") || number.startsWith("053") || 
                            number.startsWith("054") || number.startsWith("055") || 
                            number.startsWith("061") || number.startsWith("062") || 
                            number.startsWith("063") || number.startsWith("064") || 
                            number.startsWith("070"))
                {                   
                    if (number.length() > 9)
                    {
                        flag = true;
                    }
                }
            }
        }
        catch (Exception e)
        {
             
        }
        return flag;
    }
    
    public static void showToast(Context context, String messageToast, int duration)
    {
        if (toast == null)
        {
            toast = new Toast(context);
            toast = Toast.makeText(context, messageToast, duration);
        }
        else
        {
            toast.setText(messageToast);
        }
        // Text toasts have no view when targeting API 30 or later.
        TextView messageTextView = toast.getView() == null ? null : (TextView) toast.getView().findViewById(android.R.id.message);
        if (messageTextView != null)
        {
            messageTextView.setGravity(Gravity.CENTER); 
        }

        toast.show();
    }
    
    /** 긴 메시지를 표시하는 toast 띄운다. */
    public static void showLongToast(Context context, String messageToast)
    {
        showToast(context, messageToast, Toast.LENGTH_LONG);
    }

    /** 짧은 메시지를 표시하는 toast 띄운다. */
    public static void showShortToast(Context context, String messageToast)
    {        
        showToast(context, messageToast, Toast.LENGTH_SHORT);
    }

    public static long setLastTime()
    {
        lastToastTime = System.currentTimeMillis();
        
        return lastToastTime;
    }
    
    public static long getElapsedTime()
    {
        return System.currentTimeMillis() - lastToastTime;
    }
    
    /**
     * 단일 전화번호 정보를 가공하여 반환하는 유틸 함수
     * @param numberType
     * @param number
     * @return 인코딩된 전화번호 문자열
     */
    public static String encodeNumber(NumberType numberType, String number)
    {
    	String result = null;
    	// 숫자변환을 통해 mobile number check
    	try 
    	{
			// A number that parses as an int, such as "1234", skips the mobile-number check
			// entirely. Anything else, including a dashed number, must pass isMobileNumber after
			// dash removal or already start with "*281".
			Integer.parseInt(number);
		} 
    	catch (Exception e) 
    	{
    		// Mobile number 확인
    		if(!DeviceUtil.isMobileNumber(number.replaceAll("-", "")) && !number.startsWith("*281")) 
    		{
    			// result is still null here, so rejected input returns null.
    			return result;
    		}
    	}    	
    	
		result = number;
		result = result.replaceAll("-", "");
		
		if (result.length() == 0)
		{
		    return null;
		}
		
		// Example with PLUSNUMBER: "010-1234-5678" becomes "01012345678" and then
		// "*28101012345678". An input already starting with "*281" first has every "*281" removed,
		// so the prefix is never doubled.
		if (numberType == NumberType.PLUSNUMBER)
		{
		    if (result.startsWith("*281") == true)
		    {
		        result = result.replaceAll("\\*281", "");
		    }
		    result = "*281" + result;
		}

		// URLEncoder keeps digits and '*' unchanged, so the example above passes through as is;
		// other characters, such as '#', become percent escapes.
		try
		{
			// Android, UTF-8
			result = URLEncoder.encode(result, "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{

		}

		return result;
    }

    /**
     * 다중 전화번호 정보를 가공하여 반환하는 유틸 함수
     * @param numberType
     * @param inNumber
     * @return 인코딩된 전화번호 문자열
     */
    public static String encodeNumberList(NumberType numberType, String inNumber)
    {
    	String result = null;
    	
		result = inNumber;
		result = result.replaceAll("-", "");
	
		// Empty input, or input made only of dashes, returns null.
		if (result.length() == 0)
		{
		    return null;
		}
		
		if (numberType == NumberType.PLUSNUMBER)
		{
		    // Entries are separated by ';'. With two or more entries, each one loses every "*281"
		    // and gets a single "*281" in front, so "0101;*2810102" becomes "*2810101;*2810102".
		    String number[] = inNumber.split("\\;");
		    if (number.length > 1)
		    {
		        String tempNumber = "";
		        for (int i = 0; i < number.length; i++)
		        {
		            number[i] = number[i].replaceAll("\\*281", "");

		            if ("".equals(tempNumber) == true)
		            {
		                tempNumber = "*281" + number[i];
		            }
		            else
		            {
		                tempNumber = tempNumber + ";" + "*281" + number[i];
		            }
		        }
		        result = tempNumber;
		    }
		    else
		    {
		        // A single entry is prefixed the same way, using the dash-stripped text.
		        result = "*281" + result.replaceAll("\\*281", "");
		    }
		}

		// URL encoding turns each ';' separator into %3B, so "*2810101;*2810102" leaves as
		// "*2810101%3B*2810102".
		try
		{
			// Android, UTF-8
			result = URLEncoder.encode(result, "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{

		}

    	return result;
    }
}
