/*
 * Empty base type the request classes extend; their calls are all static.
 */
package com.sk.vas.np.net;

public class NetRequest {
}
