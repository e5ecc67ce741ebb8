// Stand-in for the AWS Mobile SDK's API Gateway runtime (aws-android-sdk-apigateway-core), which
// no Maven repository serves; the real aws-android-sdk-core supplies credentials, regions, HttpMethodName
// and IOUtils. Nothing is sent: every call is answered {"validated":false} (receipt not validated).
// ApiResponse: the answer's content.
package com.amazonaws.mobileconnectors.apigateway;

import java.io.InputStream;

public class ApiResponse {
    private final InputStream content;

    ApiResponse(InputStream content) {
        this.content = content;
    }

    public InputStream getContent() {
        return content;
    }
}
