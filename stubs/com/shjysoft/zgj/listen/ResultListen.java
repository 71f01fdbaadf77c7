/* Stand-in for the shjysoft seal SDK (com.shjysoft.zgj), which no registry serves: the device's answer
 * to a connect or an order ("0" is success). */
package com.shjysoft.zgj.listen;

public interface ResultListen {
    void onResult(String code, String message);
}
