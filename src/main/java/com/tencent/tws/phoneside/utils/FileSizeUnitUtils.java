/*
 * Formats a byte count as text with a binary-scaled unit prefix and chooses the number of decimal
 * places by magnitude.
 */
package com.tencent.tws.phoneside.utils;

import java.util.Locale;

public final class FileSizeUnitUtils {
    
    public static String humanReadableByteCount(long bytes, boolean si) {
        int unit = 1024;
        if (bytes < unit) return bytes + " B";
        // Example: 1536 bytes gives exp 1 and, with si false, prefix "Ki"; the value 1.5 is
        // formatted with two decimals as "1.50KiB".
        int exp = (int) (Math.log(bytes) / Math.log(unit));
        String pre = "KMGTPE".charAt(exp-1) + (si ? "" : "i");
        float value = (float) (bytes / Math.pow(unit, exp));
        /*
                - %.3g发送三个有效数字，如果这两个数字的小数部分为0，可以不显示，如果有小数部分,会显示两位或者三位小数,进行四舍五入.如:155.79671564747854 把它转为字符串，
                   相关的格式为  155
                   
                -%.4g 发送四个有效数字，小数的话还包含一个.号,相关的格式为  155.8
                 
                -%.2f  %.3f  后者，便是保留三位小数
         */
        String hrValue =null;
        // Values below 10 get two decimals, 10 to under 100 get one, and 100 and above get none.
        if(value <10.00){
            hrValue ="%.2f";    
        }else if(value >= 100.00){
            hrValue ="%.0f";  
        }else{
            hrValue ="%.1f";
        }
        return String.format(Locale.getDefault(),hrValue+"%sB", value, pre);
    }

}
