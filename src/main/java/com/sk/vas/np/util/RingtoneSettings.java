/*
 * Stores a digits string and a ringtone URI in a device-specific place and reads them back. For a
 * fixed set of manufacturers the values go out through a broadcast intent on API 23 and later, and
 * through Settings.System before that. On any other device they are written to a named row of the
 * phone app's CallSettingsProvider, in its value_str column. getSavedRingtone reads from wherever
 * resolveRingtoneTitle writes, and getRingtone and getRingtoneTitle turn a stored URI string into
 * a Ringtone or its title, giving null on any failure.
 */
package com.sk.vas.np.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * 플러스넘버 Ringtone을 설정한다.
 */
public class RingtoneSettings
{
	private static LogTag log = new LogTag(RingtoneSettings.class.getName(), RingtoneSettings.class.getSimpleName(), Thread.currentThread());

    public static boolean setNumberPlusDigits(Context context, String digits)
    {
        if ("SAMSUNG".equals(Build.MANUFACTURER.toUpperCase()))
        {
            // On API 23 and later only the broadcast is sent; either way true is returned without
            // any confirmation that the value was received or stored.
            if (DeviceUtil.isMarshmallowOrHigher())
            {
                Intent intent = new Intent();
                intent.setAction("sk.vas.intent.action.NUMBERPLUS_DIGITS_SET");
                intent.putExtra("number_plus_digits", digits);
                context.sendBroadcast(intent);
            }
            else
            {
                Settings.System.putString(context.getContentResolver(), "number_plus_digits", digits);
            }
            return true;
        }
        else if ("FOXCONN".equals(Build.MANUFACTURER.toUpperCase()) || "TCL".equals(Build.MANUFACTURER.toUpperCase()) ||
                "PANTECH".equals(Build.MANUFACTURER.toUpperCase()))
        {
            if (DeviceUtil.isMarshmallowOrHigher())
            {

                Intent intent = new Intent();
                intent.setAction("sk.vas.intent.action.NUMBERPLUS_DIGITS_SET");
                intent.putExtra("number_plus_digits", digits);
                context.sendBroadcast(intent);
            }
            else
            {
                // This branch writes the key number_plus_number, while the first branch writes
                // number_plus_digits.
                Settings.System.putString(context.getContentResolver(), "number_plus_number", digits);
            }
            return true;
        }
        else
        {
            try
            {
                ContentResolver resolver = context.getContentResolver();
                ContentValues values = new ContentValues();
                values.put("value_str", digits);
                // On other devices the row named another_dual_number is updated. Any Throwable,
                // such as an unknown provider or a permission error, gives false, but an update
                // that matches no row still returns true.
                resolver.update(Uri.parse("content://com.android.phone.CallSettingsProvider/callsettings"), values, "name='another_dual_number'", null);
                return true;
            }
            catch (Throwable e)
            {
            }
            return false;
        }
    }

    // 링톤을 설정하고 설정된 링톤의 제목을 반환한다.
    public static String resolveRingtoneTitle(Context context, Uri ringtone)
    {
        String ringtoneTitle = null;
        try
        {

        	String uri = ringtone.toString();
            
            LogUtil.error(log, "Build.MANUFACTURER.toUpperCase() : " + Build.MANUFACTURER.toUpperCase());
            LogUtil.error(log, "path : " + uri); 
            // This manufacturer list has the same four entries that getSavedRingtone checks, so
            // both methods agree on where the URI lives.
            if ("PANTECH".equals(Build.MANUFACTURER.toUpperCase()) || "TCL".equals(Build.MANUFACTURER.toUpperCase()) || "FOXCONN".equals(Build.MANUFACTURER.toUpperCase()) || 
            		("SAMSUNG".equals(Build.MANUFACTURER.toUpperCase())))  
            {
                if (DeviceUtil.isMarshmallowOrHigher())
                {
                    Intent intent = new Intent();
                    intent.setAction("sk.vas.intent.action.NUMBERPLUS_RINGTONE_SET");
                    intent.putExtra("number_plus_ringtone", uri);
                    context.sendBroadcast(intent);
                    // On API 23 and later the title is never resolved, and null is returned after
                    // the broadcast.
                    return ringtoneTitle;
                }
                Settings.System.putString(context.getContentResolver(), "number_plus_ringtone", uri);
                // The title comes from reading the setting back after the write, so it reflects
                // what was actually stored rather than the argument.
                String numberPlusRingtone = Settings.System.getString(context.getContentResolver(), "number_plus_ringtone");
                if (numberPlusRingtone != null)
                {
                    Ringtone ringtoneSettings = RingtoneManager.getRingtone(context, Uri.parse(numberPlusRingtone));
                    // If RingtoneManager returns null, getTitle throws and the catch below returns
                    // null.
                    return ringtoneSettings.getTitle(context);
                }
                return ringtoneTitle;
            }
            else
            {
                ContentResolver resolver = context.getContentResolver();
                ContentValues values = new ContentValues();
                values.put("value_str", uri);
                int resultValue = resolver.update(Uri.parse("content://com.android.phone.CallSettingsProvider/callsettings"), values, "name='another_dual_ringtone'", null);
                LogUtil.verbose(log, "update result : " + resultValue);

                String numberPlusRingtone = null;
                String[] projection = new String[] {"value_str"};

                // The row is queried back after the update for the same reason; if the update
                // matched no row, the query finds no value and the method returns null.
                Cursor cursor = resolver.query(Uri.parse("content://com.android.phone.CallSettingsProvider/callsettings"), projection, "name='another_dual_ringtone'", null, null);
                if (cursor != null)
                {
                    if (cursor.moveToNext())
                    {
                        numberPlusRingtone = cursor.getString(0);
                    }
                    cursor.close();
                }           

                LogUtil.verbose(log, "number_plus_ringtone" + " : " + numberPlusRingtone);
                if (numberPlusRingtone == null)
                {
                    return null;
                }
                Uri ringtoneUri = Uri.parse(numberPlusRingtone);
                LogUtil.verbose(log, "ringtoneUri : " + ringtoneUri);

                Ringtone ringtoneSettings = RingtoneManager.getRingtone(context, ringtoneUri);
                ringtoneTitle = ringtoneSettings.getTitle(context);
            }
        }
        catch (Exception e)
        {
            // Any failure, including a null ringtone argument, returns the title as it stood
            // before the failure, which in every branch is still null.
            return ringtoneTitle;
        }

        try 
        { 
        	LogUtil.verbose(log, "ringtone" + ".getTitle : " + ringtoneTitle);
        } 
        catch (Exception e) 
        {
        	
        } 	
        	
    	return ringtoneTitle;
    }
    
    // 저장된 문자열을 가져온다.
    public static String getSavedRingtone(Context context)
    {
        String numberPlusRingtone = null;
        // Reads without any API-level check, so on API 23 and later it returns whatever an earlier
        // Settings.System write left, because resolveRingtoneTitle only broadcasts there.
        if ("PANTECH".equals(Build.MANUFACTURER.toUpperCase()) || ("SAMSUNG".equals(Build.MANUFACTURER.toUpperCase())) ||
                "FOXCONN".equals(Build.MANUFACTURER.toUpperCase()) || "TCL".equals(Build.MANUFACTURER.toUpperCase()))
        {
            try
            {
                numberPlusRingtone = Settings.System.getString(context.getContentResolver(), "number_plus_ringtone");
            }
            catch (Exception ignored)
            {

            }
        }
        else
        {
            Cursor cursor = null;
            try
            {
                ContentResolver resolver = context.getContentResolver();
                String[] projection = new String[]{"value_str"};
                cursor = resolver.query(Uri.parse("content://com.android.phone.CallSettingsProvider/callsettings"), projection,
                        "name='another_dual_ringtone'", null, null);
                // Only the first row named another_dual_ringtone is read; a missing row, a missing
                // provider or a permission error gives null.
                if ((cursor != null) && (cursor.moveToNext()))
                {
                    numberPlusRingtone = cursor.getString(0);
                }
            }
            catch (Throwable e)
            {
            }
            finally
            {
                // The finally block closes the cursor on every path, including when getString
                // throws.
                if ((cursor != null) && (!cursor.isClosed()))
                {
                    cursor.close();
                }
            }
        }
        return numberPlusRingtone;
    }

    public static Ringtone getRingtone(Context context, String ringtoneUri)
    {
        try
        {
            // Uses the application context; a null URI string makes Uri.parse throw, which gives
            // null.
            return RingtoneManager.getRingtone(context.getApplicationContext(), Uri.parse(ringtoneUri));
        }
        catch (Exception e)
        {
        }
        return null;
    }

    public static String getRingtoneTitle(Context context, String ringtoneUri)
    {
        try
        {
            // A null Ringtone from getRingtone makes getTitle throw, which is caught and returned
            // as null.
            return getRingtone(context, ringtoneUri).getTitle(context.getApplicationContext());
        }
        catch (Exception e)
        {
        }
        return null;
    }
}
