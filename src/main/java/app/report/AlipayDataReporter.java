/*
 * Singleton DataReporter backed by two RPC service proxies, one for reports and one for bug-track
 * logs, both obtained in the constructor for the given context and hook URL. report runs the RPC
 * on a new thread through ReportTask and blocks, polling the static lastResult that the task
 * writes. uploadLog calls the log service on the caller's thread and reads "success" from its JSON
 * reply.
 */
package app.report;

import android.content.Context;

import com.alipay.android.phone.mrpc.core.aa;
import com.alipay.android.phone.mrpc.core.h_2;
import com.alipay.android.phone.mrpc.core.w_2;
import com.alipay.tscenter.biz.rpc.deviceFp.BugTrackMessageService;
import com.alipay.tscenter.biz.rpc.report.general.DataReportService;
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportRequest;
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportResult;

import org.json.JSONException;
import org.json.JSONObject;

import common.CommonUtils;

/**
 * DataReporter的RPC实现
 * 使用单例模式
 *
 */
public final class AlipayDataReporter implements DataReporter {

    private w_2 rpcFactory = null;
    private BugTrackMessageService bugTrackService = null;
    /**
     * Static and volatile so the worker thread's write is seen by the polling loop; reset to null
     * before each report.
     */
    static volatile DataReportResult lastResult;
	DataReportService reportService = null;
	private static AlipayDataReporter instance;

    private AlipayDataReporter(Context context, String hookUrl){
    	aa rpcConfig = new aa();
    	rpcConfig.a(hookUrl);
        rpcFactory = new h_2(context);
        bugTrackService = rpcFactory.a(BugTrackMessageService.class, rpcConfig);
        reportService = rpcFactory.a(DataReportService.class, rpcConfig);
    }

    /**
     * Only the first call's context and hookUrl are used; later arguments are ignored.
     */
    public synchronized static AlipayDataReporter getInstance(Context context, String hookUrl) {
        if(instance == null) {
        	instance = new AlipayDataReporter(context, hookUrl);
        }
        return instance;
    }
    @Override
    public final synchronized DataReportResult report(DataReportRequest request) throws InterruptedException {
        if(reportService != null) {
            lastResult = null;
            ReportTask reportTask = new ReportTask(this, request);
            Thread thread = new Thread(reportTask);
            thread.start();
            //阻塞接口，等待获取结果
            int waitTime = 1000 * 60 * 5;//300秒未获得响应，认为执行失败
            int timeSlice = 50;//等待结果时间粒度 50毫秒
            // The budget is 300000 ms in 50 ms slices. The loop still runs when waitTime reaches
            // 0, so it makes at most 6001 sleeps. On timeout, or when reportService is null, the
            // method returns null.
            while(lastResult == null && waitTime >= 0) {
                Thread.sleep(timeSlice);
                waitTime = waitTime - timeSlice;
            }
        }
        return lastResult;
    }

    @Override
    public final boolean uploadLog(String encryptString) throws JSONException {
        if (CommonUtils.isBlank(encryptString)) {
            return false;
        }
        boolean result = false;
        if (bugTrackService != null) {
            String logResult = null;
            try {
                logResult = bugTrackService.logCollect(CommonUtils.prepareLog(encryptString));
            } catch (Throwable e) {
                logResult = null;
            }
            if (CommonUtils.isBlank(logResult)){
                result = false;
            } else{
                JSONObject jsonObject = new JSONObject(logResult);
                // A reply without "success" throws JSONException, and a non-boolean value throws
                // ClassCastException.
                result = (Boolean) jsonObject.get("success");
            }
        }
        return result;
    }
}
