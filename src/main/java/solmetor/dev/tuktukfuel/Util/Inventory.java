/*
 * Filled by IabHelper.queryInventory through addPurchase and read by callers through getPurchase;
 * a second purchase of the same SKU replaces the first in the map.
 */
package solmetor.dev.tuktukfuel.Util;

import java.util.HashMap;
import java.util.Map;

/**
 * The purchases owned at the time of an inventory query, by SKU.
 */
public class Inventory {
    Map<String, Purchase> mPurchaseMap = new HashMap<>();

    /**
     * Returns the owned purchase of the given SKU, or null when it is not owned.
     */
    public Purchase getPurchase(String sku) {
        return mPurchaseMap.get(sku);
    }

    void addPurchase(Purchase p) {
        mPurchaseMap.put(p.getSku(), p);
    }
}
