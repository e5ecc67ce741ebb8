// Stand-in for the AWS Mobile SDK's API Gateway runtime (aws-android-sdk-apigateway-core), which
// no Maven repository serves; the real aws-android-sdk-core supplies credentials, regions, HttpMethodName
// and IOUtils. Nothing is sent: every call is answered {"validated":false} (receipt not validated).
// ApiRequest: a request built by chained calls; it is only logged.
package com.amazonaws.mobileconnectors.apigateway;

import com.amazonaws.http.HttpMethodName;

import java.util.LinkedHashMap;
import java.util.Map;

public class ApiRequest {
    String path;
    HttpMethodName httpMethod;
    String body;
    final Map<String, String> headers = new LinkedHashMap<String, String>();

    public ApiRequest withPath(String path) {
        this.path = path;
        return this;
    }

    public ApiRequest withHttpMethod(HttpMethodName httpMethod) {
        this.httpMethod = httpMethod;
        return this;
    }

    public ApiRequest withBody(String body) {
        this.body = body;
        return this;
    }

    public ApiRequest addHeader(String name, String value) {
        headers.put(name, value);
        return this;
    }
}
