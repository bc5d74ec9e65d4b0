/*
 * Holds a server reply's request id and payload text; report listeners compare the payload against
 * "success".
 */
package app.report.response;

public class ResponseData {
    public String requestId;
    public String data;

    public ResponseData(String requestId, String data) {
        this.requestId = requestId;
        this.data = data;
    }

    @Override
    public String toString() {
        return "ResponseData{requestId='" + this.requestId + '\'' + ", data='" + this.data + '\'' + '}';
    }
}
