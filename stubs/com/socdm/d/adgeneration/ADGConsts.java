/* Stand-in for the ADG banner SDK (not served by any registry): the error codes the app tells apart. */
package com.socdm.d.adgeneration;

public class ADGConsts {
    public enum ADGErrorCode { NEED_CONNECTION, EXCEED_LIMIT, UNKNOWN }
}
