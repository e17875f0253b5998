/*
 * Validates 18-character identity numbers: the first 17 digits are weighted and summed, the sum is
 * reduced modulo 11, and the mapped check character must equal the last character, ignoring case.
 * isValidIdCard runs isNumeric, toDigits, weightedSum and checkCodeOf in that order; the numeric
 * test must come first because toDigits throws on non-digits. Two unrelated helpers also live
 * here, a dash-separated version comparison and a mobile-number pattern check.
 */
package app.mine.cert;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IdCardValidator {
    /**
     * One weight per body digit; weightedSum requires its input to have this same length of 17.
     */
    public static int[] WEIGHTS = new int[] { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };

    public static String checkCodeOf(int PStart) {
        String PReturn = null;
        // Maps remainder r to 12 - r for r from 3 to 10, with 0 to "1", 1 to "0" and 2 to
        // lowercase "x"; a negative argument leaves a negative remainder, matches no case and
        // yields null.
        switch (PStart % 11) {
            case 0:
                PReturn = "1";
                break;

            case 1:
                PReturn = "0";
                break;

            case 2:
                PReturn = "x";
                break;

            case 3:
                PReturn = "9";
                break;

            case 4:
                PReturn = "8";
                break;

            case 5:
                PReturn = "7";
                break;

            case 6:
                PReturn = "6";
                break;

            case 7:
                PReturn = "5";
                break;

            case 8:
                PReturn = "4";
                break;

            case 9:
                PReturn = "3";
                break;

            case 10:
                PReturn = "2";
                break;

        }
        return PReturn;
    }

    public static int[] toDigits(char[] PBody) throws NumberFormatException {
        int[] PReturn = new int[PBody.length];
        int i = 0;
        for (char ch : PBody) {
            PReturn[i++] = Integer.parseInt(String.valueOf(ch));
        }
        return PReturn;
    }

    public static boolean isNumeric(String str) {
        if (str == null || "".equals(str)) {
            return false;
        } else {
            Pattern pattern = Pattern.compile("^[0-9]*$");
            Matcher match = pattern.matcher(str);
            return match.matches();
        }
    }

    public static int weightedSum(int[] PDigits) {
        if (WEIGHTS.length != PDigits.length) {
            // A length mismatch yields 0, which checkCodeOf would map to "1" rather than report an
            // error.
            return 0;
        }
        int PReturn = 0;
        for (int i = 0; i < PDigits.length; i++) {
            for (int j = 0; j < WEIGHTS.length; j++) {
                if (i == j) {
                    // Adding only when i equals j makes the sum each digit times the weight at the
                    // same index.
                    PReturn += PDigits[i] * WEIGHTS[j];
                }
            }
        }
        return PReturn;
    }

    public static boolean isValidIdCard(String PId) {
        // A null argument throws NullPointerException here; only strings of exactly 18 characters
        // go on.
        if (PId.length() != 18) {
            return false;
        }
        String PBody = PId.substring(0, 17);
        String PCheckCode = PId.substring(17, 18);
        if (!isNumeric(PBody)) {
            return false;
        }
        char[] chars = PBody.toCharArray();
        if (chars != null) {
            int[] digits = new int[PBody.length()];
            digits = toDigits(chars);
            // Example: a body of seventeen 1s sums to the total of WEIGHTS, 100; 100 % 11 is 1, so
            // the last character must be "0" for the number to pass.
            int weightedSum = weightedSum(digits);
            String checkcod = checkCodeOf(weightedSum);
            if (checkcod == null) {
                return false;
            }
            if (!PCheckCode.equalsIgnoreCase(checkcod)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 验证身份证
     */
    public static boolean checkIdCard(String idCard) {
        return isValidIdCard(idCard);
    }

    /***
     * 比较app版本大小
     * 此方法只适用于以下版本格式：
     * 14-0-0
     * 14-0-10
     * @return  true ：oldtVersion < newVersion
     *          false： oldtVersion >= newVersion
     */
    public static boolean isVersionOlder(String oldtVersion, String newVersion){
        try {
            String[] s1 = oldtVersion.split("-");
            String[] s2 = newVersion.split("-");

            // Compares major, then minor, then patch as integers: 14-0-0 against 14-0-10 ties
            // twice and 0 < 10 gives true. Parts past the third are ignored, and short-circuiting
            // lets a smaller major return true even with fewer than three parts.
            if((Integer.parseInt(s1[0]) < Integer.parseInt(s2[0])) ||
                    ((Integer.parseInt(s1[0]) == Integer.parseInt(s2[0])) && (Integer.parseInt(s1[1]) < Integer.parseInt(s2[1]))) ||
                    ((Integer.parseInt(s1[0]) == Integer.parseInt(s2[0])) && ((Integer.parseInt(s1[1]) == Integer.parseInt(s2[1])) && (Integer.parseInt(s1[2]) < Integer.parseInt(s2[2])))) ){

                return true;
            }
            else
                return false;
        }catch (Exception e){
            // Non-numeric parts, a null argument or too few parts for the comparison reached all
            // end here as false.
            return false;
        }

    }

    /**
     * 判断是否是电话号码
     */
    public static boolean isPhoneNumber(String number)
    {
        final String REG_PHONE = "^((13)|(14)|(15)|(16)|(18)|(17)|(19))\\d{9}$";
        // The anchors make find() require the whole string: exactly 11 digits beginning 13 through
        // 19.
        return Pattern.compile(REG_PHONE).matcher(number).find();
    }

}
