/*
 * Passes each ReportListener callback unchanged to the wrapped delegate; report places one between
 * ReportCallback and the caller's listener.
 */
package app.stats.report;

import app.report.response.ResponseData;

/**
 * 转发给另一个监听器
 */
public class ForwardingReportListener implements EventReporter.ReportListener{
    public final EventReporter.ReportListener delegate;
    public ForwardingReportListener(EventReporter.ReportListener delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onSuccess(ResponseData responseData) {
        delegate.onSuccess(responseData);
    }

    @Override
    public void onFailure(int code, String message) {
        delegate.onFailure(code, message);
    }
}
