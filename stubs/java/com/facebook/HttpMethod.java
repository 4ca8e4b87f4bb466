// Stand-in for the Facebook SDK's Graph request methods (Facebook sign-in is not rebuilt).
package com.facebook;

public enum HttpMethod {
    DELETE
}
