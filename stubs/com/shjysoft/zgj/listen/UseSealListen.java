/* Stand-in for the shjysoft seal SDK (com.shjysoft.zgj), which no registry serves: the events a handle
 * seal reports on its own (handBack: 1 long press, 2 cancelled, 4 stamp finished). */
package com.shjysoft.zgj.listen;

public interface UseSealListen {
    void handBack(int code, String message);

    void tiltGive(String message);

    void sealIllegalUse(String message);

    void automaticMove(String message);

    void automaticStatic(String message);

    void autoLoction(String message);

    void autoStamp(String message);
}
