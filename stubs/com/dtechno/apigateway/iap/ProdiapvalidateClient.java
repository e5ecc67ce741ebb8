// Stand-in for the API Gateway client generated for the maker's receipt validation API; it was never
// published anywhere. ApiClientFactory's stand-in builds it and answers {"validated":false}.
package com.dtechno.apigateway.iap;

import com.amazonaws.mobileconnectors.apigateway.ApiRequest;
import com.amazonaws.mobileconnectors.apigateway.ApiResponse;

public interface ProdiapvalidateClient {
    ApiResponse execute(ApiRequest request);
}
