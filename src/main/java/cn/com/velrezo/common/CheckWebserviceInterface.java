/*
 * Static checks on strings, objects and email addresses, plus parsing of "language_country"
 * strings into a Locale, used by the web service, file and download helpers.
 */
package cn.com.velrezo.common;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 验证web service 相关操作
 */
public class CheckWebserviceInterface {

    /**
     * 检验对象是否为空
     * 
     * @param obj
     * @return
     */
    public static boolean isNullObj(Object obj)
    {

        // Only null or a zero-length String counts as empty; "  " does not, unlike with isNullStr.
        if (obj == null || "".equals(obj))
        {
            return true;
        }
        return false;
    }

    /**
     * 检验字符是否为空
     * 
     * @param str
     * @return
     */
    public static boolean isNullStr(String str)
    {

        // The "null" check is case-sensitive, so "NULL" is not empty.
        if (str == null || str.trim().length() == 0 || "null".equals(str))
        {
            return true;
        }
        return false;
    }

    /**
     * 检验字符串长度是否大于等于限制
     * 
     * @param str
     * @param maxLeng
     * @return
     */
    public static boolean checkStrLength(String str, int maxLeng)
    {

        // Returns true when the trimmed length reaches maxLeng: " abc " with 3 is true, while "ab"
        // is false.
        if (str == null || str.trim().length() < maxLeng)
        {
            return false;
        }
        return true;
    }

    /**
     * 邮件格式检验
     * 
     * @param email
     * @return
     */
    public static boolean checkEmail(String email)
    {

        boolean flag = true;
        // 用户名由字母或数字组成，可含"-"或"."，接着匹配"@"和域名，最后一个"."后跟至少2个字母;
        Pattern pattern = Pattern.compile("^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$");
        Matcher matcher = pattern.matcher(email);
        if (!matcher.find())
        {
            flag = false;
        }
        return flag;
    }

    /**
     * 获取location
     * 
     * @param locale
     * @return
     */
    public static Locale getLocale(String locale)
    {

        Locale locale_ = Locale.getDefault();
        if (!isNullStr(locale))
        {
            // "zh_CN" gives Locale("zh", "CN"), while "zh" keeps the default locale. Parts after
            // the second are ignored, so "en_US_x" gives en_US.
            String[] localeTmp_ = locale.split("_");
            if (localeTmp_.length >= 2)
            {
                locale_ = new Locale(localeTmp_[0], localeTmp_[1]);
            }
        }
        return locale_;
    }
}
