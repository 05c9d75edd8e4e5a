package app.util;

import android.text.TextUtils;

import java.math.BigDecimal;

/**
 * 数字格式化
 */
public class NumberFormatter {

    /**
     * 格式化数字
     *
     * @param value 需要格式化的双精度值
     * @param scale 保留小数位数
     * @return 格式化的数字
     */
    public static String formatDecimal(Double value, int scale) {
        // Built from the double's canonical decimal string, so half-up applies to the value as
        // written: 2.675 rounds to 2.68. A null value throws on unboxing.
        BigDecimal decimal = BigDecimal.valueOf(value);
        BigDecimal rounded = decimal.setScale(scale, BigDecimal.ROUND_HALF_UP);
        return rounded.toString();
    }

    /**
     * 格式化数字
     *
     * @param value 需要格式化的双精度值
     * @param scale 保留小数位数
     * @return 格式化的数字
     */
    public static double roundDouble(Double value, int scale) {
        BigDecimal decimal = BigDecimal.valueOf(value);
        BigDecimal rounded = decimal.setScale(scale, BigDecimal.ROUND_HALF_UP);
        return rounded.doubleValue();
    }

    /**
     * 将双精度值四舍五入为整数
     *
     * @param value 需要格式化的双精度值
     * @return 格式化的整数值
     */
    public static int roundToInt(Double value) {
        BigDecimal decimal = BigDecimal.valueOf(value);
        BigDecimal rounded = decimal.setScale(0, BigDecimal.ROUND_HALF_UP);
        // Rounded values outside the int range do not come back intact from intValue.
        return rounded.intValue();
    }

    /**
     * 格式化数字,返回字符串
     *
     * @param value 需要格式化的双精度值
     * @param scale 保留小数位数
     * @return 格式化的数字
     */
    public static String formatDecimalText(Double value, int scale) {
        BigDecimal decimal = BigDecimal.valueOf(value);
        BigDecimal round = decimal.setScale(scale, BigDecimal.ROUND_HALF_UP);
        return round.toString();
    }

    /**
     * 格式化保留两位小数并去除末尾0
     *
     * @param num   需要格式化的双精度值
     * @param scale 保留小数位数(始终按两位处理)
     * @return 格式化的数字
     */
    public static String formatTrimZeros(Double num, int scale) {
        // Any scale is treated as 2. With exactly two decimals, removing every 0 only strips a
        // trailing one: 3.10 gives "3.1" and 3.00 gives "3".
        int newScale = scale == 2 ? scale : 2;
        String amount = BigDecimal.valueOf(num).setScale(newScale, BigDecimal.ROUND_HALF_UP).toString();
        if (amount.contains(".")) {
            String[] parts = amount.split("\\.");
            if (parts.length > 1)
                if (TextUtils.equals("00", parts[1])) //去小数
                    amount = parts[0];
                else if (parts[1].contains("0") && parts[1].endsWith("0")) { //去零
                    String newDecimal = parts[1].replace("0", "");
                    amount = parts[0] + "." + newDecimal;
                }
        }
        return amount;
    }
}
