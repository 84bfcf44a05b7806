package pelmelix.common.gourd.vine;

import java.util.Map;

/**
 * A box of named cables: each cable answers a key (with optional parameters) with a value.
 */
public interface ICableBox {

    ICable getCable(String name);

    void pull(String name);

    void push(String name, ICable cable);

    interface ICable {
        Object charging(String key, Map<String, String> params);
    }
}
