/*
 * Static string helpers for the webview package. They cover date formatting, splitting and
 * joining, hex and UTF-8 byte conversion, and width-aware cutting where a char below 0xFF counts
 * one and any other char counts two. They also mask account, card, phone and name strings, run
 * regex validators, and parse numbers and version strings. The class has no instances and no state
 * beyond constants and the shared hex table `digital`. The methods call one another: `isEmpty`
 * guards the splitters, `overlay`, `areNotEmpty` and `stringToDouble`; `getAlipayAcct` tries
 * `isEmailFormat`, then `isMobilePhone`, before a plain mask; `isNumber` combines `isInteger` and
 * `isDouble`.
 */
package com.lorvebex.fantasy.webview;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串处理工具
 * 
 */
public final class StringUtil {
    public static final String TAG = "StringUtil";
	
	public static final String EMPTY_STRING = "";
	public static final String CHARSET_NAME_UTF8 = "UTF-8";
    /**
     * 默认时间格式
     */
    public static final String DEFAULT_DATA_TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";
	
	/**
	 * Private constructor so the class is used only through its static members.
	 */
	private StringUtil() {}
	
	/**
	 * A new SimpleDateFormat is built per call in the default locale and time zone, ending in
	 * millis and a numeric offset such as "+0800". Any exception is logged and the empty string is
	 * returned instead.
	 */
	public static String format(Date date) {
		String result = "";
		try {
			DateFormat df = new SimpleDateFormat(DEFAULT_DATA_TIME_FORMAT);
			result = df.format(date);
		} catch (Exception e) {
		  Log.e(TAG, e.toString());
		  e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Each element is prefixed with a comma and the first char is cut off, so [a, b] builds ",a,b"
	 * and returns "a,b". An empty collection returns "". Every element must be non-null because
	 * toString is called on it.
	 */
	public static String toStr(Collection collection) {
		StringBuilder builder = new StringBuilder();
		for (Object o : collection) {
			builder.append(",");
			builder.append(o.toString());
		}
		if (builder.length() == 0) {
			return EMPTY_STRING;
		}
		return builder.substring(1);
	}
	/**
	 * spiltStr goes to String.split as a regex, so "." or "|" must be escaped, and split drops
	 * trailing empty fields. Null, blank or "null" input gives an empty list through isEmpty.
	 */
	public static ArrayList<String> getList(String str, String spiltStr) {
		ArrayList<String> datas = new ArrayList<String>();
		if(isEmpty(str)) {
			return datas;
		}
		String[] array = str.split(spiltStr);
		for(String data : array) {
			datas.add(data);
		}
		return datas;
	}
	
	/**
	 * Same split as getList, but duplicates collapse and element order is not kept.
	 */
	public static HashSet<String> getSet(String str, String spiltStr) {
		HashSet<String> datas = new HashSet<String>();
		if(isEmpty(str)) {
			return datas;
		}
		String[] array = str.split(spiltStr);
		for(String data : array) {
			datas.add(data);
		}
		return datas;
	}
	
	/**
	 * Uppercase digits indexed by nibble value 0 to 15, read by encodeHexStr.
	 */
	public static final char[] digital = "0123456789ABCDEF".toCharArray();
	/**
     * 将byte[]数组转化为16进制字符串
     * @param data
     * @return
     */
    public static String encodeHexStr(byte[] data) {
        if (data == null) {
            return null;
        }
        // Each byte becomes its high nibble, then its low nibble. Masking before the shift strips
        // sign extension, so byte -1 gives "FF".
        char[] encodeId = new char[data.length * 2];
        for (int i = 0; i < data.length; i++) {
            encodeId[i * 2] = digital[(data[i] & 0xf0) >> 4];
            encodeId[i * 2 + 1] = digital[(data[i] & 0xf)];
        }
        return new String(encodeId);
    }
    /**
     * 将16进制字符串转换为byte[]
     * @param str
     * @return
     */
    public static byte[] decodeHexStr(String str) {
        if (str == null) {
            return null;
        }
        char[] chars = str.toCharArray();
        if (chars.length % 2 != 0) {
            throw new RuntimeException("hex str length must can mod 2, str:" + str);
        }
        byte[] decodeId = new byte[chars.length / 2];
        // i advances twice per pair: once at the second-char read and once in the loop header.
        // After `++i`, i is odd, so i/2 is the pair number; i=3 writes byte 1. Only uppercase A-F
        // is accepted, so "0a" throws.
        for (int i = 0; i < chars.length; i++) {
            char c = chars[i];
            int n1;
            if (c >= '0' && c <= '9') {
                n1 = (c - '0') << 4;
            } else if (c >= 'A' && c <= 'F') {
                n1 = (c - 'A' + 10) << 4;
            } else {
                throw new RuntimeException("unsport hex str:" + str);
            }
            c = chars[++i];
            int n2;
            if (c >= '0' && c <= '9') {
                n2 = c - '0';
            } else if (c >= 'A' && c <= 'F') {
                n2 = c - 'A' + 10;
            } else {
                throw new RuntimeException("unsport hex str:" + str);
            }
            // The high nibble was already shifted left by 4, so OR joins the two: "7F" gives
            // 0x70|0x0F = 127, and "FF" casts 255 to byte -1.
            decodeId[i / 2] = (byte) (n1 | n2);
        }
        return decodeId;
    }
    /**
     * 使用utf-8将byte[]转化为String
     * @param bytes
     * @return
     */
    public static String toString(byte[] bytes) {
        if(bytes == null) {
            return null;
        }
        try {
            // UTF-8 is a charset every Java platform must support, so the wrapped exception is not
            // expected here.
            return new String(bytes, CHARSET_NAME_UTF8);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }
    /**
     * 根据特定的编码格式将byte[]转换为String
     * @param bytes
     * @param charsetName
     * @return
     */
    public static String toString(byte[] bytes, String charsetName) {
        if(bytes == null) {
            return null;
        }
        try {
            // An unknown charset name surfaces as an unchecked RuntimeException.
            return new String(bytes, charsetName);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }
    
    /**
     * 使用utf-8将String转换为byte[]
     * @param str
     * @return
     */
    public static byte[] toBytes(String str) {
        if (str == null) {
            return null;
        }
        try {
            return str.getBytes(CHARSET_NAME_UTF8);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }
    
    /**
     * 计算String字符串的字符长度,编码小于0xFF的字符计为1,其他字符(如中文)计为2
     * @param value
     * @return
     */
    public static int getCharLength(String value){
    	// A null value throws. The test is strict, so 0xFF itself counts two; "ab中" gives 1+1+2 =
    	// 4.
    	int len=0;

    	for(int index=0;index<value.length();index++){
    		
    		if(value.charAt(index)<0xFF){
    			len++;

    		}else{
    			len+=2;

    		}
    	}
    	return len;
    }
    
    /**
     * 用overlayStr替换str中从startIndex开始、长度为endIndex的部分,中英文混排时按英文字符数调整位置
     * @param str
     * @param overlayStr
     * @param startIndex
     * @param endIndex
     * @return
     */
    public static String overlay(String str ,String overlayStr ,int startIndex ,int endIndex){
    	
    	// Null, blank or "null" input returns "" through isEmpty.
    	if(isEmpty(str)){
    		return EMPTY_STRING;
    	}
    	
    	if(overlayStr == null){
    		overlayStr = EMPTY_STRING;
    	}
    	
    	// The width adjustment below runs only when the string mixes chars below 0xFF with chars
    	// from 0x4e00 upward.
    	boolean containseng = false;
    	boolean containschi = false;
    	
    	for(int index=0;index<str.length();index++){
    		char chart = str.charAt(index);
    		if(chart<0xFF){
    			containseng = true;
    		}else if(chart >= 0x4e00 && chart <= 0x29fa5){
    			containschi = true;
    		}
    	}
    	
    	int len=str.length(),indextmp=startIndex;
		
		// A negative start leaves the string untouched.
		if(startIndex<0){
			return str;
		}
		
		// A negative length means "to the end", that is len - startIndex, floored at 0.
		if(endIndex<0){
			endIndex=len-indextmp;
			if(endIndex<0){
				endIndex=0;
			}
		}
		
		// The empty branch keeps startIndex for text of one kind or a start past the end.
		// Otherwise the start shifts right by one for the 1st, 3rd, 5th... char below 0xFF before
		// it.
		if(len<=indextmp||!containseng||!containschi){
			
		}else{
			
			indextmp=startIndex;
			
			boolean first = false;
			
			for(int index=0;index<str.substring(0,startIndex).length();index++){
				
				if(str.charAt(index)<0xFF){
					if(!first){
						indextmp++;
						first=true;
					}else{
						first=false;
					}
				}	
			}
		}
		
		// Clamp so the prefix substring stays within the string.
		if(indextmp>len){
			indextmp=len;
		}
		
		if(endIndex>0){
			int endtemp = endIndex+startIndex;
			if(len>endtemp && containseng && containschi){
				boolean firsteng=false;
				// Every second char below 0xFF inside the overlaid part widens it by one.
				for(int index=0;index<str.substring(startIndex, endtemp).length();index++){
					if(str.charAt(startIndex+index)<0xFF){
						if(!firsteng){
							endIndex++;
							firsteng=true;
						}else{
							firsteng=false;
						}
					}
				}
			}
		}
		
		// Clamp the replaced length so it ends at the string end at most.
		if(len<indextmp+endIndex){
			endIndex=len-indextmp;
		}
		
		String overlay=EMPTY_STRING;
		// The tail is kept only if the replaced part is non-empty and ends before the string end.
		// When the length ends up 0, the result is just prefix plus overlayStr.
		if(endIndex>0&&len>indextmp+endIndex){
			overlay=str.substring(indextmp+endIndex);
		}
		
		// overlay("abcdef","**",1,2) gives "a**def". With mixed text, overlay("ab中文cd","**",1,2)
		// shifts the start to 2 and widens the length to 3, giving "ab" + "**" + "d".
		return new StringBuilder()
					.append(str.substring(0, indextmp))
					.append(overlayStr)
					.append(overlay)
					.toString();
    } 
    
    /**
     * 根据字符串长度进行截取
     * @param value
     * @param len
     * @return
     */
    public static String charSubString(String value, int len) {
    	// A null value throws. With len 0 or less, the first char already overshoots and is
    	// removed, so "" is returned.
    	StringBuffer buffer = new StringBuffer();
    	int realLength = 0;

    	for (int index = 0; index < value.length(); index++) {
    		char data = value.charAt(index);
    		buffer.append(data);
    		
		    // Chars below 0xFF count 1 and others count 2, matching getCharLength. A wide char
		    // that overshoots len is dropped, even the last one, so "ab中" with len 3 gives "ab".
		    if (data < 0xFF) {
			   realLength++;
		    } else {
			   realLength += 2;
		    }
		
		    if (realLength > len) {
			   buffer.delete(buffer.length() - 1,buffer.length());
			   break;
		    } else if (realLength == len) {
			   break;
		    }
    	}
    	
    	return buffer.toString();
    }
    
    /**
     * 根据参数截取字符串,并用指定的约定参数作为结尾
     * @param original 原始的String
     * @param maxLen 字符串的长度
     * @param endStr 最后的结束语
     * @return
     */
    public static String trimString(String original, int maxLen, String endStr) {
    	// Each invalid case returns "." rather than null. Otherwise the length is counted in
    	// chars, not width: ("abcdef", 4, "…") gives "abc…", exactly maxLen long.
    	if (endStr == null || endStr.length() <= 0) {
    		return ".";
	    } else if (maxLen < endStr.length()) {
		   return ".";
	    } else if (original == null) {
		   return ".";
	    } else if (original.length() > maxLen ) {
		return original.subSequence(0, maxLen - endStr.length()) + endStr;
	    } else {
		   return original;
	    }
    }
    
    /**
     * 根据字符串的指定长度进行截取 
     * 等同于{@link #trimString(java.lang.String, int, java.lang.String)}
     * @param s
     * @param maxLen
     * @return
     */
    public static String trimString(String s, int maxLen) {
    	// The single ellipsis char U+2026 uses one position of maxLen.
    	return trimString(s, maxLen, "\u2026");
    }
    
    /**
     * 判断文本是否为英文
     * @return boolean
     */
    public static boolean isMessageEnglish(String message) {
    	// Every char must be in 0x00-0x7F, and the empty string matches.
    	String regex = "^[\\x00-\\x7F]*$";
		boolean flag = Pattern.matches(regex, message);
		if (flag) {
			return true;
		} else {
			return false;
		}
    }
    
	/**
	 * The check uses toString of any object. It allows one leading '-' only when more chars
	 * follow, so "-" alone is false and "-5" is true. Character.isDigit also accepts non-ASCII
	 * digits, and length is unbounded, so values past the int range still pass.
	 */
	public static boolean isNumeric(Object value) {
		if (value == null) {
			return false;
		}
		char[] chars = value.toString().toCharArray();
		int length = chars.length;
		// 如果长度为0不属于数值
		if (length < 1)
			return false;
		
		// 如果第一个是-号,但长度为1,不属于数值
		int i = 0;
		if (length > 1 && chars[0] == '-')
			i = 1;
		for (; i < length; i++)

			if (!Character.isDigit(chars[i]))
				return false;

		return true;
	}
	
	/**
	 * 将字符串编码成 x-www-form-urlencoded formatted 格式
	 * @param value String to be translated.
	 * @return<code>value</code>转化后的结果
	 */
	public static String urlEncode(String value) {
		if (value == null) {
			return null;
		}
		try {
			// Form encoding turns spaces into "+" and other unsafe chars into UTF-8 percent
			// escapes.
			return URLEncoder.encode(value, "UTF-8");
		}catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return "";
		}
		
	}
	
	public static final Pattern EMAIL_ADDRESS_PATTERN = Pattern
			.compile("[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}" + "\\@"
					+ "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}" + "(" + "\\."
					+ "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25}" + ")+");

	/**
	 * 判断是否是正确的email格式
	 * 
	 * @param email
	 *            待判断的email
	 * @return true表示正确；false 表示错误
	 */
	public static boolean isEmailFormat(String email) {
		return EMAIL_ADDRESS_PATTERN.matcher(email).matches();
	}
	
	/**
	 * 如果登录账号是电子邮箱，则将@替换为****, @前面的字符长度不小于5时只显示开头3个<br>
	 * 如果登录账号是手机,隐藏账号第4-7位<br>
	 * 其他情况只显示账号前三位及第9位以后的字符
	 * @param string
	 * @return
	 */
	public static String getAlipayAcct(String string) {

		if (isEmailFormat(string)) {

			if (string.split("@")[0].length() < 5) {

				return string.split("@")[0] + "****" + string.split("@")[1];
			} else {
				return string.split("@")[0].substring(0, 3) + "****"
						+ string.split("@")[1];
			}
		}

		// Phone numbers are handled by getMobile.
		if (isMobilePhone(string)) {
			
			return getMobile(string);
		}

		// Below 8 chars there is nothing after the 8th, so only the first three chars show, or
		// all of them when there are fewer.
		if(string.length()<8){
			
			return string.substring(0,Math.min(3,string.length()))+"****";
		}
		
		// Chars 3 to 7 are hidden, so "abcdefghij" gives "abc****ij".
		return string.substring(0, 3) + "****" + string.substring(8);

	}

	/**
	 * 模糊显示银行账号，保留前4位和后四位
	 * @param string
	 * @return
	 */
	public static String getBankAcct(String string) {
		// Needs at least 4 chars or substring throws. "6222021234567890" gives "6222****
		// ****7890".
		return string.substring(0, 4) + "****" + " ****" + string.substring(string.length()-4, string.length());
	}
	
	/**
	 * 用户真实姓名模糊化
	 * @param string
	 * @return
	 */
	public static String getRealName(String string) {
		// Keeps only the first char, so an empty string throws.
		return string.substring(0, 1) + "**";
	}
	
	/**
	 * 将手机号码第4—7位数字替换成*号。比如：188****1234
	 * 
	 * @param phone
	 * @return
	 */
	public static String getMobile(String phone) {
		
		// Only the chars at positions 3 to 6 are masked.
		return phone.substring(0,3) + "****" + phone.substring(7);
	}

	/**
	 * 检查是否是手机号码。
	 * 
	 * @param mobilephone
	 * @return
	 */
	
	public static boolean isMobilePhone(String mobilephone) {
		
		// Accepts 11 digits starting with 1 and then 3, 4, 5, 7 or 8, with an optional "(ddd)" or
		// "ddd-" prefix. With a prefix, getMobile masks positions 3 to 6 of the whole string, not
		// of the number.
		return regexMatch("^((\\(\\d{3}\\))|(\\d{3}\\-))?1[34578]\\d{9}$",
				mobilephone);
	}
	
	
	/**
	 * 验证正则表达式
	 * @param regex
	 * @param compareString
	 * @return
	 */
	public static boolean regexMatch(String regex, String compareString) {

		// The pattern is compiled on every call, and matches() requires the entire input to match.
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(compareString);
		return matcher.matches();
	}

	// 昵称校验<br/>
	// 规则：只允许中文字符、字母和数字,长度4到10个字符
	public static boolean isNickNameValid(String nickName) {
		
		return regexMatch("[\u4e00-\u9fa5a-zA-Z0-9]{4,10}+$", nickName);
	}

	// 身份证校验<br/>
	// 规则：1-17为数字，第18位可为数字或大写X
	public static boolean isCertiNoValid(String certiNo) {
		// Lowercase x is rejected.
		return regexMatch("\\d{17}[0-9X]{1}", certiNo);
	}

	// 姓名校验<br/>
	// 规则：只允许汉字和间隔号（·），长度2到10个字符，不能以间隔号开头或结尾
	public static boolean isRealNameValid(String realName) {
		
		// The regex allows the middle dot U+00B7 anywhere, and the two string checks then forbid
		// it at either end.
		return regexMatch("[\u4e00-\u9fa5\u00b7]{2,10}+$", realName)
				&& !realName.startsWith("·") && !realName.endsWith("·");
	}

	// 登录密码/交易密码校验<br/>
	// 规则：只允许字母和数字（包含大小写字母）,长度8到16位
	public static boolean isPwdValid(String pwd) {
		return regexMatch("^[A-Za-z0-9]{8,16}$", pwd);
	}

	
	/**
	 * The birth date is read from chars 6 to 13 as yyyyMMdd. Age is elapsed millis divided into
	 * 365-day years, ignoring leap days, so it can be one off near a birthday. Any index or parse
	 * failure returns -1.
	 */
	public static int getAge(String idCard){
		
		try {
			
			String birthday = idCard.substring(6, 14);

			System.out.println(birthday);

			SimpleDateFormat sd = new SimpleDateFormat("yyyyMMdd");

			Calendar cd = Calendar.getInstance();

			cd.setTime(sd.parse(birthday));

			Date date_Birthday = cd.getTime();

			Date date_Now = new Date();

			long age = (date_Now.getTime() - date_Birthday.getTime()) / 1000 / 60 / 60 / 24 / 365;
			
			return (int) age;
			
		} catch (Exception e) {
			return -1;
		}
	}
	/**
	 * Null or no arguments give false. Otherwise true only if no value is empty by isEmpty's
	 * rules; every value is checked, without stopping early.
	 */
	public static boolean areNotEmpty(String... values) {
    if (values == null || values.length == 0) {
        return false;
    }
    boolean result = true;
    for (String value : values) {
        result &= !isEmpty(value);
    }
    return result;
	}
	/**
	 * The literal "null" counts as empty, but "NULL" does not. Any string made only of whitespace
	 * is empty.
	 */
	public static boolean isEmpty(String str) {
		if (str == null)
			return true;
		int len = str.length();
		if(len == 0 || "null".equals(str)) {
			return true;
		}
		for (int i = 0; i < len; i++) {
			if (!Character.isWhitespace(str.charAt(i))) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Each pair is split at its first "=" only, so "a=b=c" maps a to "b=c". Pairs without "=" are
	 * dropped, later duplicate keys overwrite earlier ones, and nothing is URL-decoded. A null
	 * query throws.
	 */
	public static Map<String, String> splitUrlQuery(String query) {
		Map<String, String> params =  new HashMap<String, String>();
		String[] values = query.split("&");
		if(values!=null && values.length > 0){
			for(String value:values){
				String[] params_string=value.split("=",2);
				if(params_string!=null && params_string.length==2){
					params.put(params_string[0], params_string[1]);
				}
			}
		}
		
		return params;
	}
	
	/**
	 * 比对版本号，version1>version2 返回1,相等返回0,否则或出错时返回-1
	 * 
	 */
	 public static int compareVersion(String version1, String version2) {
        // Segments compare as integers, so "1.10" is greater than "1.9".
        if (version1 == null || version2 == null) {
            return -1;
        }
        try {
            String[] v1Array = version1.split("\\.");
            String[] v2Array = version2.split("\\.");


            // A missing segment counts as 0: "1.0" vs "1.0.1" gives -1, "1.0.1" vs "1.0" gives 1
            // and "1.0" vs "1.0.0" gives 0. Non-numeric segments give -1.
            for (int i = 0; i < v1Array.length || i < v2Array.length; i++) {
                int v1 = i < v1Array.length ? Integer.valueOf(v1Array[i]) : 0;
                int v2 = i < v2Array.length ? Integer.valueOf(v2Array[i]) : 0;
                if (v1 > v2) {
                    return 1;
                } else if (v1 == v2) {
                    continue;
                } else { // 当前位，小于
                    return -1;
                }
            }
        } catch (Exception e) {
            //版本号不是数字
            e.printStackTrace();
            return -1;
        }
        return 0;

    }
    
    /**
     * Values outside the int range, such as "2147483648", give false.
     */
    public static boolean isInteger(String str) {
    	   try {
    	    Integer.parseInt(str);
    	    return true;
    	   } catch (NumberFormatException e) {
    	    return false;
    	   }
    }
    
    /**
     * True only for strings that parse as a double and contain a '.': "1.5" and "1." pass, while
     * "1e5" and "NaN" fail.
     */
    public static boolean isDouble(String str) {
    	boolean isInt = false; 
    	   try {
    	    Double.parseDouble(str);
    	    
    	    isInt = str.contains(".");
    	  	 
    	   } catch (NumberFormatException e) {
    		 return false;
    	   }
    	   
    	   if(isInt){
    		   return true;
    	   }
    	   
    	   return false;
    }
    
    /**
     * true代表是数字 false代表不是数字
     * @param str
     * @return
     */
    public static boolean isNumber(String str){
    	// "12" and "1.5" count as numbers; "1e5" does not.
    	if(isInteger(str) || isDouble(str)){
    		return true;
    	}else{
    		return false;
    	}
    }
    
    public static Double stringToDouble(String str){
    	try {
	    	// isEmpty runs first, so null and blank input return null without reaching the
	    	// parsers.
	    	if(!StringUtil.isEmpty(str) && StringUtil.isNumber(str)){
	    		double doubleStr = Double.parseDouble(str);
	    		BigDecimal bg = new BigDecimal(doubleStr);
	    		// Rounds to three decimals half-up, so "1.23456" gives 1.235.
	    		return bg.setScale(3, BigDecimal.ROUND_HALF_UP).doubleValue();
	    	} 
    	}
		catch (Exception e) {
			Log.e("stringToDouble", e.getMessage());
		}
    	
    	return null;
    }
    
    
    /**
	 * 
	 * ascii转换为十六进制字符串
	 * 
	 * @param value
	 * @return
	 */

	public static String parseAscii(String value) {

		// getBytes() uses the platform default charset; each byte becomes two hex digits.
		byte[] bt = value.getBytes();

		return encodeHexStr(bt);

	}

	/**
	 * Convert int to hex string
	 * 
	 * @param number
	 * @return
	 */
	public static String toHex(int number) {
		// Recurses on number/16 and appends the last digit: 255 gives "F" + "F", and 16 gives "1"
		// + "0". Non-negative input yields uppercase hex with no leading zeros.
		StringBuilder builder = new StringBuilder();
		int code = number / 16;
		if (code == 0) {
			return toHexUtil(number);
		}
		String a = toHex(code);
		int b = number % 16;
		builder.append(a).append(toHexUtil(b));
		return builder.toString();
	}

	/**
	 * 10 to 15 map to A-F. Any other value is appended as decimal, so 0 to 9 become their digit.
	 */
	private static String toHexUtil(int num) {
		String str = "";
		switch (num) {
		case 10:
			str += "A";
			break;
		case 11:
			str += "B";
			break;
		case 12:
			str += "C";
			break;
		case 13:
			str += "D";
			break;
		case 14:
			str += "E";
			break;
		case 15:
			str += "F";
			break;
		default:
			str += num;
		}
		return str;

	}
	
	
}
