package app.plugin.update;

import com.tv.rclear.util.codestring.DesCodeUtil;

final class PayloadDecoder {

    /** The payload is encoded with the same cipher as the rule paths. */
    static String decode(final String key, final String data) {
        return DesCodeUtil.decodeValue(key, data);
    }
}
