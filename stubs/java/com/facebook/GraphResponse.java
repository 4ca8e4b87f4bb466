// Stand-in for the Facebook SDK's Graph answer (Facebook sign-in is not rebuilt).
package com.facebook;

public class GraphResponse {
}
