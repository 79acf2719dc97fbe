// Stand-in for the Tapjoy SDK's action request (purchase/reward requests from a placement).
package com.tapjoy;

public class TJActionRequest {
}
