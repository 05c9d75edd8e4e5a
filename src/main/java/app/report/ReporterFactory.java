/*
 * Returns ReportClientProvider.getInstance for the context and gateway URL, or null when context
 * is null.
 */
package app.report;

import android.content.Context;

import client.ReportClient;
import client.ReportClientProvider;

/**
 * 客户端工厂方法，提供创建 ReportClient 的方法
 *
 */
public final class ReporterFactory {

    /**
     * 创建客户端实例，context 为空时返回 null
     */
    public static ReportClient create(Context context, String gatewayUrl) {
        if (context == null) {
            return null;
        }
        return ReportClientProvider.getInstance(context, gatewayUrl);
    }

}
