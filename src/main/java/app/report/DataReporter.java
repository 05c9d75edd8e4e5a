package app.report;

import com.alipay.tscenter.biz.rpc.report.general.model.DataReportRequest;
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportResult;

import org.json.JSONException;

/**
 * tscenter 接口类
 *
 */
public interface DataReporter {

    /**
     * 上报数据，阻塞等待结果
     * @throws InterruptedException
     */
    DataReportResult report(DataReportRequest request) throws InterruptedException;

    /**
     * 上传日志(阻塞调用)
     *@param log 日志
     * @throws JSONException  如果返回结果不是合法的 JSON
     * @return 是否日志调用上报成功
    */
    boolean uploadLog(String log) throws JSONException;

}
