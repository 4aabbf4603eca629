/*
 * Builds one multipart/form-data body from two sources: text fields from getParams() and file
 * parts from getByteData(), each framed by the boundary that getBodyContentType() announces.
 * Volley asks the request for its headers, content type and body, then parses the reply with
 * parseNetworkResponse and hands the resulting JSONObject to deliverResponse. The boundary is
 * fixed once per request object, so the header and every delimiter in the body agree on it.
 */
package ir.oblenix.gardeshgaryar.webservice;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * POSTs getParams() as text fields and getByteData() as file parts in one multipart/form-data
 * body, and delivers the answer parsed as a JSONObject. Subclasses override getByteData() to add
 * files.
 */
public class VolleyMultipartRequest extends Request<JSONObject> {
    private static final String LINE_END = "\r\n";
    /**
     * The clock time makes the boundary differ between requests; this one value must appear in the
     * Content-Type header and in every part delimiter.
     */
    private final String boundary = "multipart-" + System.currentTimeMillis();
    private final Map<String, String> headers;
    private final Response.Listener<JSONObject> listener;

    /**
     * headers may be null, for no extra headers.
     */
    public VolleyMultipartRequest(int method, String url, Map<String, String> headers,
                                  Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.headers = headers;
        this.listener = listener;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // A non-null map replaces Volley's default headers entirely rather than adding to them.
        return headers != null ? headers : super.getHeaders();
    }

    /**
     * The file parts to send, by form field name; null sends none.
     */
    protected Map<String, DataPart> getByteData() {
        return null;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + boundary;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        // Worked body for one field name=Sara with boundary multipart-5: "--multipart-5", CRLF,
        // the Content-Disposition line and its CRLF, an empty line, "Sara", CRLF, then
        // "--multipart-5--" and a final CRLF.
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try {
            Map<String, String> params = getParams();
            // Text fields are written before file parts; their values use getParamsEncoding(),
            // while delimiters and part headers are always UTF-8.
            if (params != null)
                for (Map.Entry<String, String> entry : params.entrySet())
                    writePart(body, "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINE_END,
                            entry.getValue().getBytes(getParamsEncoding()));
            Map<String, DataPart> data = getByteData();
            if (data != null)
                for (Map.Entry<String, DataPart> entry : data.entrySet()) {
                    DataPart part = entry.getValue();
                    // A file part adds a filename to its Content-Disposition line and a
                    // Content-Type line, both ahead of the blank line that starts its raw bytes.
                    writePart(body, "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"; filename=\"" + part.fileName + "\"" + LINE_END
                            + "Content-Type: " + part.mimeType + LINE_END, part.content);
                }
            // The closing delimiter is the boundary followed by two dashes; it is written even
            // when there are no parts at all.
            body.write(("--" + boundary + "--" + LINE_END).getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        }
        // If a write throws, the bytes buffered up to that point are what gets sent.
        return body.toByteArray();
    }

    /**
     * Each part: the opening delimiter, the part headers (which already end in CRLF), a blank
     * line, the raw content, then CRLF.
     */
    private void writePart(ByteArrayOutputStream body, String partHeaders, byte[] content) throws IOException {
        body.write(("--" + boundary + LINE_END + partHeaders + LINE_END).getBytes("UTF-8"));
        body.write(content);
        body.write(LINE_END.getBytes("UTF-8"));
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the response's Content-Type header, falling back to utf-8; a
            // reply that is not a JSON object becomes a ParseError for the error listener.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
            return Response.success(new JSONObject(json), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JSONException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        listener.onResponse(response);
    }

    /**
     * One file part: its file name, its bytes and its MIME type.
     */
    public static class DataPart {
        private final String fileName;
        private final byte[] content;
        private final String mimeType;

        public DataPart(String fileName, byte[] content, String mimeType) {
            this.fileName = fileName;
            this.content = content;
            this.mimeType = mimeType;
        }
    }
}
