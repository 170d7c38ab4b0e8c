/*
 * Matches text against patterns that may mix Hangul initial consonants with plain characters,
 * formats and toggles the "*281" number prefix, checks four-digit patterns and truncates text.
 * matchesInitials and findInitialMatch share one comparison rule. When the pattern character is
 * one of the nineteen initial consonants and the text character is a precomposed syllable, the
 * syllable's initial consonant is compared; otherwise the two characters are compared ignoring
 * case.
 */
package com.sk.vas.np.util;

import android.os.Build;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

/**
 * Contains utility methods related to Korean text.
 */
public class KoreanTextUtil
{
    /**
     * Sequence of initial consonants.
     */
    private static final char[] HANGUL_JAMO = 
    {
        'ㄱ', 'ㄲ', 'ㄴ', 'ㄷ', 'ㄸ', 
        'ㄹ', 'ㅁ', 'ㅂ', 'ㅃ', 'ㅅ', 
        'ㅆ', 'ㅇ', 'ㅈ', 'ㅉ', 'ㅊ', 
        'ㅋ', 'ㅌ', 'ㅍ', 'ㅎ'
    };
   
    /** 텍스트가 초성 또는 문자 단위로 주어진 문자열과 연속하여 일치하는지 검사한다. */
    public static boolean matchesInitials(String text, String initials)
    {
        if (text == null || initials == null) {
            return false;
        }
        
        // A pattern longer than the text can never match; an empty pattern always matches, because
        // pi already equals its length.
        if (initials.length() > text.length()) {
            return false;
        }
        
        int pi = 0;
        int ti = 0;
        
        while (ti < text.length() && pi < initials.length()) {
            // Example: with text "홍길동" and pattern "ㄱㄷ", 홍 starts with ㅎ so ti moves on, then 길
            // matches ㄱ and 동 matches ㄷ, giving true. The match must be contiguous, so "ㅎㄷ" fails.
            if (isHangulSyllable(text.charAt(ti)) && isJamo(initials.charAt(pi))) {
                if (initials.charAt(pi) == getInitialConsonant(text.charAt(ti))) {
                    ++pi;
                    ++ti;
                } else {
                    // a broken partial match starts again one character after its start
                    if (pi > 0) { ti -= pi; pi = 0; }
                    ++ti;
                }
            }

            else if (Character.toUpperCase(initials.charAt(pi)) == Character.toUpperCase(text.charAt(ti))) {
                ++pi;
                ++ti;
            }
            else {
                // Backtracking example: with text "aab" and pattern "ab", the second 'a' fails
                // against 'b', so ti drops back to 0 and advances to 1, and the retry from there
                // matches.
                if (pi > 0) { ti -= pi; pi = 0; }
                
                ++ti;
            }
        }
        return (pi == initials.length());
    }

    /** Jamo 목록의 문자에 해당하는 부울 테스트 */
    public static boolean isJamo(char ch)
    {
        for (char jamo : HANGUL_JAMO)
        {
            if (jamo == ch) 
                return true;
        }
        return false;
    }
    
    /** 문자의 초기 자음을 반환합니다. */
    public static char getInitialConsonant(char ch)
    {
        // Each initial consonant covers 21 vowels times 28 finals, that is 588 syllables from
        // 0xAC00. So 길 (0xAE38, offset 568) gives index 0, 동 (0xB3D9, offset 2009) gives index 3,
        // and the last syllable 0xD7A3 gives 18, the final index.
        int index = (ch - 0xAC00) / (28 * 21);

        try
        {
            return HANGUL_JAMO[index];
        }
        catch (ArrayIndexOutOfBoundsException e)
        {
            // Characters above the syllable block give an index past 18 and return the zero char,
            // which equals no table entry.
            return 0;
        }
    }
    
    /** 텍스트에서 일치하는 영역을 반환합니다. 일치 내용이 없는 경우 null을 반환합니다. */
    public static String findInitialMatch(String text, String match)
    {
        if (text == null || match == null) 
            return null;
        int diff = text.length() - match.length();
        int jLen = match.length();
        
        /* Short-circuit some attempts. */
        if (diff < 0) 
            return null;

        /* Iterate through the text to find the first match. */
        int i, j = 0;
        // Returns the matched slice of the text, not the pattern: text "홍길동" with match "ㄱ동" fails
        // at offset 0 and returns "길동" from offset 1. An empty match returns "" at offset 0.
        for (i = 0; i <= diff; i++) 
        {
            /* Matched letter */
            StringBuffer buf = new StringBuffer();

            /* Adjust each letter by the start point and length of the match. */
            for (j = 0; j < jLen; j++) 
            {
                char tch = text.charAt(i + j);
                char mch = match.charAt(j);

                if (isJamo(mch) && isHangulSyllable(tch)) 
                {
                    /* Handle syllable-wise comparison for case when initials are used. */
                    if (getInitialConsonant(tch) != mch) break;
                    
                } 
                else if (!(""+tch).equalsIgnoreCase(""+mch))  
                    break;
                // j is declared outside the inner loop so that j == jLen afterwards shows that no
                // character broke the comparison.
                buf.append(tch);
            }

            /* If all the characters match then we found a string. */
            if (j == jLen) return buf.toString();
        }
        return null;
    }
    
    
    /** Returns true, if the given char is between [0xAC00, 0xD7A3] */
    public static boolean isHangulSyllable(char ch)
    {
        return (ch >= 0xAC00 && ch <= 0xD7A3);
    }
    
    /**
     * 전화 번호의 형식을 서식에 맞게 표시한다.
     * 숫자만 표시하는 경우 -> 02-1111-1111, 010-1111-1111 지역번호와 휴대폰번호에 맞게 표시한다.
     * *281 프로토콜이 붙어오면 *281-의 형식으로 출력한다.
     */
    public static String formatPhoneNumber(String number)
    {
        boolean startsWith = (number.startsWith("*281") ? true : false);
        // Every "*281" is removed, not only a leading one, before formatting; the flag records
        // whether the input started with it, so that "*281-" can be put back in front.
        String result = number.replaceAll("\\*281", "");
        
    	try 
    	{
    		int osVersion = Build.VERSION.SDK_INT;
    	  
			// Below API 21 the single-argument formatNumber is used. From 21 on, the two-argument
			// form formats for the KR region, except on one listed manufacturer, which keeps the
			// single-argument form.
			if (osVersion < 21) 
			{
				  result = PhoneNumberUtils.formatNumber(result);
			}
			else if (!"FOXCONN".equals(Build.MANUFACTURER.toUpperCase()))
			{
                result = PhoneNumberUtils.formatNumber(result, "KR");
            }
			else
			{
				result = PhoneNumberUtils.formatNumber(result);
			}
		} 
    	catch (Exception e) 
    	{
    		
		}
        
    	// If formatting yields null or an empty string, the untouched input, prefix included, is
    	// returned; number itself must be non-null, because startsWith runs outside the try.
    	if (TextUtils.isEmpty(result) == true)
    	{
    		 return number;
         }
    	else
    	{
    		if (startsWith == true)
    		{
    			return "*281-" + result;
    		}
    		else
    		{
    			return result;
    		}
    	}
    }
    
    /** 전화번호에 *281이 붙어 있으면 삭제하고, 없으면 앞에 *281을 붙인다. */ 
    public static String togglePlusPrefix(String number)
    {
        // replaceAll removes every "*281" in the string, so "*281*2810101" toggles to "0101".
        if (number.startsWith("*281") == true)
        {
            return number.replaceAll("\\*281", "");
        }
        else
        {
            return "*281" + number;
        }
    }
    
    /** 전화번호에 Plus Prefix가 붙었으면 Plus Prefix를 삭제한다. 일반번호는 삭제하지 않는다. */ 
    public static String removePlusPrefix(String number)
    {
        if (number.startsWith("*281") == true)
        {
            return number.replaceAll("\\*281", "");
        }
        else
        {
            return number;
        }
    }
    
    /**
	 * @desc 반복되는 번호 체크 정책 적용
	 * @param digits 검사할 번호
	 * @return TRUE , FALSE
	 */
	public static boolean isRepeatedDigits(String digits)
	{
		// Matches only these exact four-character strings: a null argument throws inside the try
		// and yields false, and "00000" is not a match.
		boolean returnFlag = false;
		
		try 
		{
			if (( digits.equals("0000") == true) || 
				( digits.equals("1111") == true) || ( digits.equals("2222") == true) ||
				( digits.equals("3333") == true) || ( digits.equals("4444") == true) ||
				( digits.equals("5555") == true) || ( digits.equals("6666") == true) ||
				( digits.equals("7777") == true) || ( digits.equals("8888") == true) ||
				( digits.equals("9999") == true))
			{
				returnFlag = true;
			}
		}
		catch (Exception e)
		{
			returnFlag = false;
		}	
		return returnFlag;
	}
	
	/**
	 * @desc 연속되는 번호 체크 정책 적용
	 * @param digits 검사할 번호
	 * @return TRUE , FALSE
	 */
	public static boolean isSequentialDigits(String digits)
	{
		// Covers ascending and descending runs that wrap between 9 and 0, such as "7890", "8901"
		// and "2109"; null yields false, as in isRepeatedDigits.
		boolean returnFlag = false;
		
		try 
		{
			//sequence
			if (( digits.equals("0123") == true) || ( digits.equals("1234") == true) ||
				( digits.equals("2345") == true) || ( digits.equals("3456") == true) ||
				( digits.equals("4567") == true) || ( digits.equals("5678") == true) ||
				( digits.equals("6789") == true) || ( digits.equals("7890") == true) ||
				( digits.equals("8901") == true) || ( digits.equals("9012") == true) ||				
				//reverse sequence			
				( digits.equals("9876") == true) || ( digits.equals("8765") == true) ||
				( digits.equals("7654") == true) || ( digits.equals("6543") == true) ||
				( digits.equals("5432") == true) || ( digits.equals("4321") == true) ||
				( digits.equals("3210") == true) || ( digits.equals("2109") == true) ||
				( digits.equals("1098") == true) || ( digits.equals("0987") == true)) 
			{
				returnFlag = true;
			}
		}
		catch (Exception e)
		{
			returnFlag = false;
		}	
		return returnFlag;
	}
	
	/** 텍스트 길이가 리스트에 보여줄 수 있는 길이보다 길경우 말줄임 처리. */
	public static String truncate(String text, int truncateLength)
	{
		try 
		{
			if (text.length() > truncateLength)
			{
				// The result is exactly truncateLength characters long, so "abcdefghij" with 8
				// gives "abcde...". A length below 3 makes substring throw, and the text comes
				// back unchanged, as null does.
				text  = text.substring(0, truncateLength-3) + "...";
			}
		} 
		catch (Exception e) 
		{
			
		}
		return text;
	}
}
