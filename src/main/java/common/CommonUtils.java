package common;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 数据上报用的通用工具
 */
public class CommonUtils {

    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    /**
     * 异常的完整堆栈文本
     */
    public static String getStackTrace(Throwable e) {
        StringWriter writer = new StringWriter();
        e.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

    /**
     * 上传前整理日志内容：去掉首尾空白
     */
    public static String prepareLog(String log) {
        return log == null ? "" : log.trim();
    }
}
