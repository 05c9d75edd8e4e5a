package app.report;

import com.alipay.tscenter.biz.rpc.report.general.model.DataReportRequest;
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportResult;

import common.CommonUtils;

/**
 * 用于实现非阻塞调用的线程
 *
 */
final class ReportTask implements Runnable {

	final AlipayDataReporter owner;
	final DataReportRequest request;

    ReportTask (AlipayDataReporter owner, DataReportRequest request) {
    	this.owner = owner;
    	this.request = request;
    }

    /**
     * 调用rpc，并将结果保存在lastResult中
     */
    @Override
    public final void run() {
        try {
            // Stores the result where report() is polling.
            AlipayDataReporter.lastResult = owner.reportService.reportData(request);
        } catch (Throwable e) {
        	// On any error a failed result is still stored, so the polling loop ends at once
        	// instead of waiting for the timeout. The stack trace goes into resultCode.
        	// Filled before it is stored, so the poll never sees a half-built result.
        	DataReportResult failed = new DataReportResult();
        	failed.success = false;
        	failed.resultCode = "static data rpc upload error, " + CommonUtils.getStackTrace(e);
        	AlipayDataReporter.lastResult = failed;
        	CommonUtils.getStackTrace(e);
		}
    }
}
